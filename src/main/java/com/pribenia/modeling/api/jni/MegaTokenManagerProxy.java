package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaTokenManager;

/**
 * Every call forwards this proxy's native handle to MegaTokenManagerJNI.
 */
public class MegaTokenManagerProxy extends ComObjectProxy implements MegaTokenManager {

	public MegaTokenManagerProxy(long nativeObj) {
		super(nativeObj);
	}
	
	public void connect(java.lang.String obj1) 
	{
		MegaTokenManagerJNI.connect(native_object, obj1);
	}
	public java.lang.String createToken(java.lang.Object obj1) 
	{
		return MegaTokenManagerJNI.createToken(native_object, obj1);
	}
	public long validateToken(java.lang.String obj1) 
	{
		return MegaTokenManagerJNI.validateToken(native_object, obj1);
	}
	public java.lang.Object getTokenInfos(java.lang.String obj1, java.lang.Object obj2) 
	{
		long result = MegaTokenManagerJNI.getTokenInfos(native_object, obj1, obj2);
		// A zero handle from the native side means no result and becomes null, so callers must
		// check before use.
		return result == 0 ? null : new MegaTokenManagerProxy(result);
	}
}
