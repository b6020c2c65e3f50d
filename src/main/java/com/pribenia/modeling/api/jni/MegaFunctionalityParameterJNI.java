/*
 * Static native entry points for one functionality parameter handle, used by MegaParameterProxy:
 * descriptive string getters, the value and default value as Object, and a value setter.
 */
package com.pribenia.modeling.api.jni;

public class MegaFunctionalityParameterJNI {
	public static native String getName(long nativeObjectHandle);
	public static native String getInternalName(long nativeObjectHandle);
	public static native String getType(long nativeObjectHandle);
	public static native Object getValue(long nativeObjectHandle);
	public static native Object getDefaultValue(long nativeObjectHandle);
	public static native String getSection(long nativeObjectHandle);
	
	public static native void setValue(long nativeObjectHandle,Object value);
		
	/**
	 * MegaParameterProxy.getProp and setProp pass their prop, value and localization strings to
	 * these two calls unchanged.
	 */
	public static native String getGetProp(long nativeObjectHandle, String prop, String localization);
	public static native void setGetProp(long nativeObjectHandle,String prop, String value, String localization);
}
