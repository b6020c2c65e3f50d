/*
 * Static native entry points for a private profile made of named sections holding key/value
 * strings. Calls reach single keys, key collections, single sections and section collections, and
 * the whole profile through a section and key pair. They also cover removal, a dirty flag and
 * loading or saving through a file name, a device object or plain Save. Add, item and collection
 * calls return long handles rather than proxies.
 */
package com.pribenia.modeling.api.jni;

public class MegaPrivateProfileJNI {
	public static native String KeyGetName(long nativeObjectHandle);
	public static native String KeyGetValue(long nativeObjectHandle);
	public static native void KeyPutValue(long nativeObjectHandle, String value);
	/**
	 * Returns a long handle for the key added under keyName.
	 */
	public static native long KeysAdd(long nativeObjectHandle, String keyName);
	public static native int KeysCount(long nativeObjectHandle);
	/**
	 * The index is an Object, passed to the native side as given.
	 */
	public static native long KeysItem(long nativeObjectHandle, Object index);
	public static native String SectionGetString(long nativeObjectHandle, String key);
	public static native long SectionKeys(long nativeObjectHandle);
	public static native String SectionGetName(long nativeObjectHandle);
	public static native void SectionSetString(long nativeObjectHandle, String key, String value);
	/**
	 * Returns a long handle for the added section, like KeysAdd does for keys.
	 */
	public static native long SectionsAdd(long nativeObjectHandle, String section);
	public static native int SectionsCount(long nativeObjectHandle);
	public static native long SectionsItem(long nativeObjectHandle, Object index);
	/**
	 * Reads a string by section and key in one call, without first fetching a section handle.
	 */
	public static native String GetString(long nativeObjectHandle, String section, String key);
	public static native boolean IsDirty(long nativeObjectHandle);
	public static native void LoadFromDevice(long nativeObjectHandle, Object device);
	public static native void LoadFromFile(long nativeObjectHandle, String fileName);
	public static native void RemoveSection(long nativeObjectHandle, String section);
	public static native void RemoveString(long nativeObjectHandle, String section, String key);
	/**
	 * Takes no file or device argument, unlike SaveToFile and SaveToDevice.
	 */
	public static native void Save(long nativeObjectHandle);
	public static native void SaveToDevice(long nativeObjectHandle, Object device);
	public static native void SaveToFile(long nativeObjectHandle, String fileName);
	public static native long Sections(long nativeObjectHandle);
	public static native void SetString(long nativeObjectHandle, String section, String key, String value);
}
