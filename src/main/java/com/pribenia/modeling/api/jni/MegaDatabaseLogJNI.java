/*
 * Declares static native calls for a database log, each taking the log's native handle as its
 * first argument.
 */
package com.pribenia.modeling.api.jni;

public  class MegaDatabaseLogJNI {
	public static native String getSecureFileName(long _this);
	public static native int getSecureActivation(long _this);
	public static native void setSecureActivation(long _this, int secure);
	public static native void Export(long _this, String fileTo, String dateFormat);
	public static native void Reset(long _this);
	public static native void Consolidate(long _this);
}
