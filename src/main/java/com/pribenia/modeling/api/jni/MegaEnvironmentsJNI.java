/*
 * Declares the static natives behind MegaEnvironmentsProxy; each takes the collection's native
 * reference, and getItem, Reference and Create return environment references, with 0 for none.
 */
package com.pribenia.modeling.api.jni;

public class MegaEnvironmentsJNI {
	public static native long getEnumeration(long i_nativeRef);

	public static native long getItem(long i_nativeRef,
			java.lang.Object i_index);

	public static native int getCount(long i_nativeRef);

	public static native long Reference(long i_nativeRef,
			java.lang.String i_prize);

	public static native long Create(long i_nativeRef, java.lang.String i_code,
			java.lang.String i_administrator);
}
