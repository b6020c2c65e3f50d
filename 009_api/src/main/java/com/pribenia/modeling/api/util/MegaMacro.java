package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaMacroData;
import com.pribenia.modeling.api.jni.ComObjectProxy;
import com.pribenia.modeling.api.jni.MegaMacroDataProxy;

/**
 * 
 * Java macro base giving access to the MEGA macro data.
 *
 */
public class MegaMacro implements MegaMacroData {

	private MegaMacroDataProxy megaMacroData;
	/**
	 * KeepMacroMember passes this to keep(int). Nothing in this class changes it from -1.
	 */
	private int m__MacroIdentity = -1;

	/**
	 * Binds the macro data when the given global is "MegaMacroData".
	 * 
	 * @param name
	 * @param globals
	 */
	public void macroGlobals__set(String name, MegaCOMObject globals) {
		// Any other name, or null, is ignored and leaves megaMacroData unchanged.
		if (name != null && name.equals("MegaMacroData")) {
			megaMacroData = new MegaMacroDataProxy(0L);
			// The proxy starts on handle 0 and is then pointed at the globals' native object.
			// keep() holds it until macroGlobals__discard releases it.
			megaMacroData.nativeCast(globals.Native());
			megaMacroData.keep();
		}
	}

	public void macroGlobals__discard() {
		// Requires a prior macroGlobals__set with "MegaMacroData"; otherwise megaMacroData is null
		// and this throws NullPointerException. The getters below share this precondition.
		megaMacroData.release();
		megaMacroData = null;
	}

	public MegaCOMObject macroGlobals__get() {
		return megaMacroData;
	}

	@Override
	public Double getId() {
		return (Double) megaMacroData.invokeFunction("GetID");
	}

	@Override
	public Double getServiceId() {
		return (Double) megaMacroData.invokeFunction("ServiceID");
	}

	@Override
	public MegaPropertyBag getBag() {
		// Throws ClassCastException if GetBag returns anything but a ComObjectProxy.
		ComObjectProxy comObjectProxy = (ComObjectProxy) megaMacroData
				.invokeFunction("GetBag");
		return new MegaPropertyBag(comObjectProxy);
	}

	@Override
	public String initString() {
		return (String) megaMacroData.invokeFunction("InitString");
	}

	public int macroGlobals__identity() {
		return m__MacroIdentity;
	}

	public void KeepMacroMember(MegaCOMObject obj) {
		obj.keep(m__MacroIdentity);
	}

}
