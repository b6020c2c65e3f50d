package com.pribenia.modeling.api.jni;

public class MegaTransactionsJNI {
	public native static long getEnumeration(long megaCOMObject);
	/**
	 * getItem and Create return native handles, with zero when nothing is found or created.
	 */
	public native static long getItem(long megaCOMObject, java.lang.Object obj1);
	public native static int getCount(long megaCOMObject);
	public native static long Create(long megaCOMObject, java.lang.Object obj1, java.lang.Object obj2);
}
