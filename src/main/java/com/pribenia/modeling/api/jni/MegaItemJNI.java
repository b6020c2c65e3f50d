/*
 * Static native entry points for a generic item handle, called by MegaItemProxy with its
 * native_object. They cover root, source, type id, nature and default value, method lookup and
 * invocation, and a group of Token calls. Root and source come back as raw long handles, which the
 * proxy turns into objects or null.
 */
package com.pribenia.modeling.api.jni;

public class MegaItemJNI {
	public static native long getGetRoot(long nativeObjectHandle);
	public static native Object getGetTypeID(long nativeObjectHandle);
	public static native String getGetNature(long nativeObjectHandle, String nature);
	public static native long getGetSource(long nativeObjectHandle);	
	public static native Object getGetMethodID(long nativeObjectHandle, Object methodName);
	/**
	 * Takes exactly six data slots; MegaItemProxy.callMethod fills the unused ones with null.
	 */
	public static native void CallMethod(long nativeObjectHandle, Object methodID, Object data1, Object data2, Object data3, Object data4, Object data5, Object data6);
	/**
	 * Same six-slot layout as CallMethod, but it returns the native result to
	 * MegaItemProxy.callFunction.
	 */
	public static native Object getCallFunction(long nativeObjectHandle, Object methodID, Object data1, Object data2, Object data3, Object data4, Object data5, Object data6);
	public static native void SetDefault(long nativeObjectHandle, String value);
	public static native void TokenLock(long nativeObjectHandle, long token);
	public static native void TokenRevoke(long nativeObjectHandle);
	public static native long TokenGetAddedObject(long nativeObjectHandle);
	public static native int TokenGetData(long nativeObjectHandle);
	public static native long TokenGetObject(long nativeObjectHandle);
	public static native String TokenGetStamp(long nativeObjectHandle);
	public static native void TokenPutData(long nativeObjectHandle, int data);
	public static native void TokenPutStamp(long nativeObjectHandle, String stamp);
}
