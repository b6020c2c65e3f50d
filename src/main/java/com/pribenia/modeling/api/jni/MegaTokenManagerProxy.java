/*
 * Wraps a native token-manager object: each method forwards its arguments, preceded by the
 * inherited native_object handle, to the matching static MegaTokenManagerJNI method and returns
 * the result unchanged, except getTokenInfos, which turns a returned handle into a proxy.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaTokenManager;

public class MegaTokenManagerProxy extends ComObjectProxy implements MegaTokenManager {

	public MegaTokenManagerProxy(long nativeObj) {
		super(nativeObj);
	}
	
	public void connect(java.lang.String databaseServer) 
	{
		MegaTokenManagerJNI.connect(native_object, databaseServer);
	}
	public java.lang.String createToken(java.lang.Object optionalParameters) 
	{
		return MegaTokenManagerJNI.createToken(native_object, optionalParameters);
	}
	public long validateToken(java.lang.String activationTokenlocator) 
	{
		return MegaTokenManagerJNI.validateToken(native_object, activationTokenlocator);
	}
	public java.lang.Object getTokenInfos(java.lang.String activationTokenlocator, java.lang.Object infosID) 
	{
		long result = MegaTokenManagerJNI.getTokenInfos(native_object, activationTokenlocator, infosID);
		// A zero handle means no result and becomes null; any other handle is wrapped in a new
		// MegaTokenManagerProxy.
		return result == 0 ? null : new MegaTokenManagerProxy(result);
	}
}
