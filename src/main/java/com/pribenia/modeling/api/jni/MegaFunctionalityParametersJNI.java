/*
 * Static native count, indexed item and enumeration calls for a functionality parameters
 * collection handle.
 */
package com.pribenia.modeling.api.jni;

public class MegaFunctionalityParametersJNI {
	public static native long getEnumeration(long nativeObjectHandle);
	public static native long getItem(long nativeObjectHandle, Object index);
	public static native int getCount(long nativeObjectHandle);
}
