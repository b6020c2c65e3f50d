package com.pribenia.modeling.api.jni;

/**
 * Native bindings behind MegaItemProxy; long results are native handles, which the proxy turns
 * into null when zero.
 */
public class MegaItemJNI {
	public static native long getGetRoot(long nativeObjectHandle);
	public static native Object getGetTypeID(long nativeObjectHandle);
	public static native String getGetNature(long nativeObjectHandle, String arg1);
	public static native long getGetSource(long nativeObjectHandle);	
	public static native Object getGetMethodID(long nativeObjectHandle, Object arg1);
	/**
	 * Fixed arity: a method identifier followed by six argument slots, which the caller pads with
	 * null.
	 */
	public static native void CallMethod(long nativeObjectHandle, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7);
	public static native Object getCallFunction(long nativeObjectHandle, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7);
	public static native void SetDefault(long nativeObjectHandle, String arg1);
	public static native void TokenLock(long nativeObjectHandle, long arg1);
	public static native void TokenRevoke(long nativeObjectHandle);
	public static native long TokenGetAddedObject(long nativeObjectHandle);
	public static native int TokenGetData(long nativeObjectHandle);
	public static native long TokenGetObject(long nativeObjectHandle);
	public static native String TokenGetStamp(long nativeObjectHandle);
	public static native void TokenPutData(long nativeObjectHandle, int arg1);
	public static native void TokenPutStamp(long nativeObjectHandle, String arg1);
}
