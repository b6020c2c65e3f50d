/*
 * Declares the native entry points for a database object. Every method is static and takes the
 * database's native handle first, so callers must hold a live handle. Calls yielding another
 * native object, such as Language, Open and Log, return long handles for the caller to wrap, while
 * plain values arrive as Java strings, ints, booleans and Dates.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaLanguage;

import java.util.Date;

public class MegaDatabaseJNI {
	

	public static native String getName(long _this);
	public static native Object getObjectID(long _this);
	public static native boolean getIsSystem(long _this);
	public static native String getBaseFileName(long _this);
	public static native String getSemaphoreFileName(long _this);
	public static native String getPath(long _this);
	public static native String getWorkingDirectory(long _this);
	public static native int getStateNumber(long _this);
	public static native int getDiskSize(long _this);
	public static native String getFormat(long _this);
	public static native boolean getHasTransaction(long _this);
	public static native Date getCreationDate(long _this);
	public static native Date getLastFlushDate(long _this);
	/**
	 * Returns a raw handle, whereas getLanguage further down returns a MegaLanguage object built
	 * on the native side.
	 */
	public static native long Language(long _this);
	public static native void Unreference(long _this);
	public static native long Open(long _this);
	/**
	 * The password is forwarded to the native side as given; Check below takes it the same way,
	 * along with an options string.
	 */
	public static native void Destroy(long _this, String password);
	public static native int Check(long _this, String password, String options);
	public static native void LogicalSave(long _this, String newName, String Options);
	public static native int Import(long _this, String fileName, String Options, String size);
	public static native void HistoryReset(long _this, Date dateHistory, String Options);
	public static native long Log(long _this);
	public static native void Reset(long _this);
	public static native void ChangeLanguage(long _this,  Object langId);
	public static native void LockPurge(long _this, String faults);
	public static native String GetProp(long _this, Object Name);
	public static native MegaLanguage getLanguage(long _this);
	public static native String getUserAccess(long _this, Object Name);
	/**
	 * The long returned here is a size value, not a native handle like the ones from Language,
	 * Open and Log.
	 */
	public static native long getUsedSize(long _this, Object Type);
}
