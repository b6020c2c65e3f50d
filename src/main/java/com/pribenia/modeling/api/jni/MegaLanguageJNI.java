/*
 * Static native entry points for a language handle: its name, object id, abbreviation and locale
 * id, plus upper-casing, string comparison and the DBCS upper lookup.
 */
package com.pribenia.modeling.api.jni;

public class MegaLanguageJNI {
	public static native String Name(long nativeObjectHandle);
	public static native Object getObjectID(long nativeObjectHandle);
	public static native String Abbreviation(long nativeObjectHandle);
	public static native int LocaleID(long nativeObjectHandle);
	public static native String MegaUpper(long nativeObjectHandle, String text);
	/**
	 * Returns the native comparison result as a short; MegaLanguageProxy.megaStringCompare passes
	 * it on unchanged.
	 */
	public static native short MegaStringCompare(long nativeObjectHandle, String text1, String text2);
	public static native String DBCSSpecificUpperGet(long nativeObjectHandle, short arg1);
}
