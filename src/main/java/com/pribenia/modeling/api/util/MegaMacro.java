package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaMacroData;
import com.pribenia.modeling.api.MegaObject;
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

	// Menu command entry points the host calls by name on a command macro; a macro that
	// contributes commands overrides them. The base contributes none.

	public void CmdInvoke(MegaObject object, Integer cmdID) throws MegaException {
	}

	public void CmdCount(MegaObject object, Integer[] cmdCount) throws MegaException {
	}

	public void CmdInit(MegaObject object, Integer cmdID, StringBuffer label, Integer[] cmdStatus) throws MegaException {
	}

	public void CmdBitmap(MegaObject object, Integer cmdID, StringBuffer outBuffer) throws MegaException {
	}

	public void CmdOrder(MegaObject object, Integer cmdID, Integer[] cmdOrder) {
	}

	public void CmdStyle(MegaObject object, Integer cmdID, Integer[] cmdStyle) {
	}

	public void CmdPopup(MegaObject object, Integer cmdID, Integer[] cmdPopup) {
	}

	public void CmdCheck(MegaObject object, Integer cmdID, Integer[] cmdCheck) throws MegaException {
	}

}
