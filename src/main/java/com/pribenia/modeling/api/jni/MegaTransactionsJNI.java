/*
 * Native calls for a transaction collection, each taking its handle; getItem and Create return
 * item handles, with zero for none.
 */
package com.pribenia.modeling.api.jni;

public class MegaTransactionsJNI {
	public native static long getEnumeration(long megaCOMObject);
	public native static long getItem(long megaCOMObject, java.lang.Object objectOrIndex);
	public native static int getCount(long megaCOMObject);
	public native static long Create(long megaCOMObject, java.lang.Object megaID, java.lang.Object name);
}
