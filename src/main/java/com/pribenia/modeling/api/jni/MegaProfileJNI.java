/*
 * Static native calls behind MegaProfileProxy, each taking the profile handle; the long results
 * are handles to child collections.
 */
package com.pribenia.modeling.api.jni;

/**
 * JNI Stub implementation
 */
public class MegaProfileJNI {
  public static native String getName (long nativeObject_);
  public static native Object getObjectID (long nativeObject_);
  public static native long Functionalities (long nativeObject_);
  public static native long Users (long nativeObject_);
}
