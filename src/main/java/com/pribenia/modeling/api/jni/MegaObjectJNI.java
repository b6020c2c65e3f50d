package com.pribenia.modeling.api.jni;

/**
 * Native bindings for MegaObjectProxy; long results are handles, which the proxy maps to null when
 * zero.
 */
public class MegaObjectJNI {
	public static native Object getItem(long nativeObjectHandle);
	public static native Object getGetID(long nativeObjectHandle);
	public static native Object getGetClassID(long nativeObjectHandle);
	public static native void Remove(long nativeObjectHandle);
	public static native void Delete(long nativeObjectHandle, String arg1);
	public static native long getGetTarget(long nativeObjectHandle);	
	public static native long getGetRelationship(long nativeObjectHandle);	
	public static native Object getGetPropID(long nativeObjectHandle, Object arg1);
	public static native Object getGetCollectionID(long nativeObjectHandle, Object arg1);
	public static native long getGetType(long nativeObjectHandle, Object arg1);
	/**
	 * arg2 is the localization; the proxy's one-argument getProp passes null here.
	 */
	public static native Object getGetProp(long nativeObjectHandle, Object arg1, String arg2);
	public static native long getAttribute(long nativeObjectHandle, Object arg1);
	/**
	 * The slots are property, value and localization, in that order.
	 */
	public static native void SetProp(long nativeObjectHandle, Object arg1, Object arg2, String arg3);
	/**
	 * A collection identifier plus six argument slots, which the caller pads with null.
	 */
	public static native long getGetCollection(long nativeObjectHandle, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7);
	public static native long GetTypeObject(long nativeObjectHandle);
	public static native long GetClassObject(long nativeObjectHandle);
	public static native String MegaField(long nativeObjectHandle);
	public static native String MegaUnnamedField(long nativeObjectHandle);
	public static native boolean IsConfidential(long nativeObjectHandle);
	public static native boolean SameID(long nativeObjectHandle, Object id);
}
