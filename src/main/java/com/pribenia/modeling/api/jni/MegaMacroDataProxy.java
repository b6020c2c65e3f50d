/*
 * Wraps a macro data handle. It reads id, service id and bag as properties by name through
 * invokePropertyGet, and InitString through invokeFunction. Each result is cast to the type the
 * interface expects.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaMacroData;
import com.pribenia.modeling.api.util.MegaPropertyBag;

public class MegaMacroDataProxy extends ComObjectProxy implements MegaMacroData{

	public MegaMacroDataProxy(long nativeObject) {
		super(nativeObject);
	}


	@Override
	public Double getId() {
		// The cast needs the host to return a Double; any other type throws ClassCastException.
		return (Double)invokePropertyGet("GetID");
	}

	@Override
	public Double getServiceId() {
		return (Double)invokePropertyGet("ServiceID");
	}


	@Override
	public MegaPropertyBag getBag() {
		return (MegaPropertyBag)invokePropertyGet("GetBag");
	}


	@Override
	public String initString() {
		return (String)invokeFunction("InitString");
	}

}
