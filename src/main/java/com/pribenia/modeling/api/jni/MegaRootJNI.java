/*
 * Declares the static native entry points used by MegaRootProxy, each taking the root's native
 * handle as its first argument. MegaRootProxy treats each long it wraps as a handle to another
 * native object and turns a zero handle into null before wrapping it.
 */
package com.pribenia.modeling.api.jni;

/**
 * JNI Stub implementation.
 */
public class MegaRootJNI {
  public static native void MegaCommit (long nativeObject_);
  public static native void MegaRollback (long nativeObject_);
  public static native Object getEnterPrivilege (long nativeObject_, String privilege);
  public static native void LeavePrivilege (long nativeObject_);
  public static native Object getTryPrivilege (long nativeObject_, String[] privileges_);
  public static native long getGetObjectFromID (long nativeObject_, Object objectID);
  public static native void Print (long nativeObject_, Object text);
  /**
   * Takes exactly six optional parameters. MegaRootProxy fills unused slots with null and passes
   * only the first six entries of a longer array.
   */
  public static native long getGetSelection (long nativeObject_, String stereotype, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6);
  public static native int getGetExecutionStatus (long nativeObject_);
  public static native long getCurrentEnvironment (long nativeObject_);
  public static native void SetOpenToken (long nativeObject_, String token);
  public static native boolean SetModifier (long nativeObject_, Object modifier);
  public static native long ContextObject(long nativeObject_, String name);
  /**
   * Receives the raw handle obtained from the value's Native() rather than a Java object.
   */
  public static native void SetContextObject(long nativeObject_, String name, long rawValue);
  public static native boolean CanClose(long nativeObject_);
  public static native void Close(long nativeObject_);
  public static native long GetSystemRoot(long nativeObject_);
  public static native long GetClassDescription(long nativeObject_, Object className);
  public static native long GetCollectionDescription(long nativeObject_, Object collectionName);
  
  public static native long test(long nativeObject_);
}
