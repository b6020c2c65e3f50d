/*
 * Static native calls over a profile collection handle: lookup of an item by index, the count, and
 * an enumeration handle.
 */
package com.pribenia.modeling.api.jni;

/**
 * JNI stub implementation
 *
 */
public class MegaProfilesJNI {
  public static native long getEnumeration (long nativeObject_);
	
  public static native long getItem(long nativeObject_, Object index);

  public static native int getCount(long nativeObject_);
}
