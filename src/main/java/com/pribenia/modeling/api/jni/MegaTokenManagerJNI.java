/*
 * Static native calls for a token manager handle: connecting with a settings string, and creating,
 * validating and describing tokens.
 */
package com.pribenia.modeling.api.jni;

public class MegaTokenManagerJNI {
  public static native void connect(long nativeObject_,String settings);
  public static native String createToken(long nativeObject_,Object infos);
  public static native long validateToken(long nativeObject_,String token);
  public static native long getTokenInfos(long nativeObject_,String token,Object reserved);
}
