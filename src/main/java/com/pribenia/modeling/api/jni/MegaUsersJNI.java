/*
 * Native calls for a user collection; getItem returns an item handle, with zero for none.
 */
package com.pribenia.modeling.api.jni;

public class MegaUsersJNI {
	public native static long getEnumeration(long megaCOMObject);
	public native static long getItem(long megaCOMObject, java.lang.Object objectOrIndex);
	public native static int getCount(long megaCOMObject);
}
