/*
 * Receives advise callbacks for added, changed, destroyed and removed items and logs each one to
 * standard output. Each callback prints the event name, then the "Name" property of the token's
 * item after converting that item to a MegaObject. It keeps no state, so each callback runs on its
 * own, and test() only prints a marker line.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaItem;
import com.pribenia.modeling.api.MegaObject;

public class MegaAdviseTargetProxy implements MegaItem.MegaAdviseTarget {

	@Override
	public void onAdd(MegaItem.MegaAdviseToken pToken) {
		System.out.println("add");
		MegaObject loObj = pToken.getItem().toMegaObject();
		System.out.println( loObj.getProp("Name") );
	}

	@Override
	public void onChange(MegaItem.MegaAdviseToken pToken) {
		System.out.println("change");
		System.out.println( pToken.getItem().toMegaObject().getProp("Name") );
	}

	@Override
	public void onDestroy(MegaItem.MegaAdviseToken pToken) {
		System.out.println("destroy");
		System.out.println( pToken.getItem().toMegaObject().getProp("Name") );
	}

	@Override
	public void onRemove(MegaItem.MegaAdviseToken pToken) {
		System.out.println("remove");
		System.out.println( pToken.getItem().toMegaObject().getProp("Name") );
	}
	
	public void test() {
		System.out.println("test");
	}

}
