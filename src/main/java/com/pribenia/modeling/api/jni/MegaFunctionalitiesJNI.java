/*
 * Declares the static natives for a native functionalities collection: enumeration, indexed item
 * and count reads, a Flush, and string values read and written by section and entry name.
 */
package com.pribenia.modeling.api.jni;

public class MegaFunctionalitiesJNI {
	public static native long getEnumeration(long i_nativeRef);

	public static native long getItem(long i_nativeRef,
			java.lang.Object i_index);

	public static native int getCount(long i_nativeRef);

	public static native void Flush(long i_nativeRef);

	public static native String GetValue(long i_nativeRef,
			java.lang.String i_section, java.lang.String i_entry);

	public static native void SetValue(long i_nativeRef,
			java.lang.String i_section, java.lang.String i_entry,
			java.lang.String i_value);
}
