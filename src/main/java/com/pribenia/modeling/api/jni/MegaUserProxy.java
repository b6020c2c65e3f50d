/*
 * Wraps a native user object. Most getters forward the inherited native_object handle to
 * MegaUserJNI. functionalities and profile wrap returned handles in new proxies, or give null for
 * zero. The last three getters read named properties through invokePropertyGet and cast them to
 * String.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaFunctionalities;
import com.pribenia.modeling.api.MegaProfile;
import com.pribenia.modeling.api.MegaUser;

public class MegaUserProxy extends ComObjectProxy implements MegaUser
{
	public MegaUserProxy(long nativeObj)
	{
		super(nativeObj);
	}
	public java.lang.String getName() 
	{
		return MegaUserJNI.getName(native_object);
	}
	public java.lang.Object getObjectID() 
	{
		return MegaUserJNI.getObjectID(native_object);
	}
	public MegaFunctionalities functionalities() 
	{
		long result = MegaUserJNI.Functionalities(native_object);
		return result == 0 ? null : new MegaFunctionalitiesProxy(result);
	}
	/**
	 * Returns the native int as is rather than a boolean, so callers interpret the value
	 * themselves.
	 */
	public int isAdministrator() 
	{
		return MegaUserJNI.getIsAdministrator(native_object);
	}
	public MegaProfile profile() 
	{
		long result = MegaUserJNI.Profile(native_object);
		return result == 0 ? null : new MegaProfileProxy(result);
	}
	public java.lang.String getProp(java.lang.Object varName) 
	{
		return MegaUserJNI.GetProp(native_object, varName);
	}
	public java.lang.String getType() 
	{
		return MegaUserJNI.Type(native_object);
	}


	/**
	 * @deprecated Use getName() instead.
	 */
	@Deprecated
	public java.lang.String name() 
	{
		return this.getName();
	}

	/**
	 * @deprecated Use getObjectID() instead.
	 */
	@Deprecated
	public java.lang.Object objectID() 
	{
		return this.getObjectID();
	}

	/**
	 * @deprecated Use getType() instead.
	 */
	@Deprecated
	public java.lang.String type() 
	{
		return this.getType();
	}
	/**
	 * These property getters bypass MegaUserJNI, and a property value that is not a String fails
	 * at the cast.
	 */
	public java.lang.String getCommandLine() 
	{
		return (java.lang.String)this.invokePropertyGet("CommandLine");
	}
	public java.lang.String getKeyAccess() 
	{
		return (java.lang.String)this.invokePropertyGet("KeyAccess");
	}
	public java.lang.String getWebKeyAccess() 
	{
		return (java.lang.String)this.invokePropertyGet("WebKeyAccess");
	}
}
