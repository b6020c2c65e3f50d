/*
 * Wraps a native functionality. Its name, comment, parameters and section/entry string settings go
 * through MegaFunctionalityJNI, while internal name, type and default value go through the
 * inherited invokePropertyGet with a property name. The deprecated aliases here delegate to the
 * get methods rather than calling native code themselves.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaFunctionalities;
import com.pribenia.modeling.api.MegaFunctionalities.Parameters;

public class FunctionalityProxy extends ComObjectProxy implements MegaFunctionalities.Functionality {
	public FunctionalityProxy(long p_nativeObject) {
		super(p_nativeObject);
	}

	@Override
	public String getName() {
		return MegaFunctionalityJNI.getName(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public String name() {
		return getName();
	}

	@Override
	public String getComment() {
		return MegaFunctionalityJNI.getComment(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public String comment() {
		return getComment();
	}

	@Override
	public Parameters getParameters() {
		// A zero handle means there are no parameters and yields null; any other handle gets a new
		// ParametersProxy on each call.
		long pNativeObject = MegaFunctionalityJNI.getParameters(native_object);
		Parameters tmpComObjectParameter = null;
		if (pNativeObject != 0) {
			tmpComObjectParameter = new ParametersProxy(pNativeObject);
		}

		return tmpComObjectParameter;
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public Parameters parameters() {
		return getParameters();
	}

	@Override
	public void flush() {
		MegaFunctionalityJNI.Flush(native_object);
	}

	@Override
	public String getValue(String section, String entry) {
		return MegaFunctionalityJNI.GetValue(native_object, section, entry);
	}

	@Override
	public void setValue(String section, String entry, String value) {
		MegaFunctionalityJNI.SetValue(native_object, section, entry, value);
	}

	@Override
	public String getInternalName() {
		// The result of invokePropertyGet is cast to String, so a non-String value throws
		// ClassCastException here, whereas getDefaultValue returns it uncast.
		return (String) invokePropertyGet("get_InternalName");
	}

	@Override
	public String getType() {
		return (String) invokePropertyGet("get_Type");
	}

	@Override
	public Object getDefaultValue() {
		return invokePropertyGet("get_DefaultValue");
	}

	int currentParameters = 1;

}
