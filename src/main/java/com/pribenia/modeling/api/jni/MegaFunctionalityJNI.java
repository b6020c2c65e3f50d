/*
 * Static native entry points for one functionality handle: its name, comment and a parameters
 * handle, plus section/entry value reads, writes and Flush.
 */
package com.pribenia.modeling.api.jni;

public class MegaFunctionalityJNI {
	public static native String getName(long nativeObjectHandle);
	public static native String getComment(long nativeObjectHandle);
	public static native long getParameters(long nativeObjectHandle);
	
	public static native void Flush(long nativeObjectHandle);
	public static native String GetValue(long nativeObjectHandle, String section, String entry);
	public static native void SetValue(long nativeObjectHandle, String section,String entry, String value);
}
