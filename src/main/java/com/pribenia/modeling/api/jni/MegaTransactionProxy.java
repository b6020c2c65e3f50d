/*
 * Represents one native transaction object to Java. Accessors forward the inherited native_object
 * handle to static MegaTransactionJNI methods and return the values as given. getOwnedUser and
 * getOwnedDatabase wrap the returned handles in new MegaUserProxy and MegaDatabaseProxy objects,
 * with zero giving null. Overloads without a name argument call the named form with an empty
 * string. The deprecated methods simply delegate to their get-style replacements, so the behaviour
 * lives only in the non-deprecated methods.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDatabase;
import com.pribenia.modeling.api.MegaTransaction;
import com.pribenia.modeling.api.MegaUser;

public class MegaTransactionProxy extends ComObjectProxy implements MegaTransaction
{
	public MegaTransactionProxy(long nativeObj)
	{
		super(nativeObj);
	}
	public java.lang.String getName() 
	{
		return MegaTransactionJNI.getName(native_object);
	}
	public java.lang.Object getObjectID() 
	{
		return MegaTransactionJNI.getObjectID(native_object);
	}
	public MegaUser getOwnedUser() 
	{
		// A new MegaUserProxy is created on each call, so two calls return distinct Java objects.
		long result = MegaTransactionJNI.getUser(native_object);
		return result == 0 ? null : new MegaUserProxy(result);
	}
	public MegaDatabase getOwnedDatabase() 
	{
		long result = MegaTransactionJNI.getDatabase(native_object);
		return result == 0 ? null : new MegaDatabaseProxy(result);
	}
	/**
	 * getActivity, getType and getOpeningMode each pass the caller's string through to the native
	 * side and return its string result; the proxy neither checks nor caches it.
	 */
	public java.lang.String getActivity(java.lang.String openingModeActivityName) 
	{
		return MegaTransactionJNI.Activity(native_object, openingModeActivityName);
	}
	public java.lang.String getType(java.lang.String openingModeTypeName) 
	{
		return MegaTransactionJNI.Type(native_object, openingModeTypeName);
	}
	public java.lang.String getOpeningMode(java.lang.String openingModeLibName) 
	{
		return MegaTransactionJNI.OpenMode(native_object, openingModeLibName);
	}
	/**
	 * The three date getters return whatever Date the native call produces, with no conversion
	 * done here.
	 */
	public java.util.Date getCreationDate() 
	{
		return MegaTransactionJNI.getCreationDate(native_object);
	}
	public java.util.Date getLastConnectionDate() 
	{
		return MegaTransactionJNI.getLastConnectionDate(native_object);
	}
	public java.util.Date getLastValidationDate() 
	{
		return MegaTransactionJNI.getLastValidationDate(native_object);
	}
	/**
	 * The no-argument form passes an empty transaction name; dispatch and refresh follow the same
	 * pattern below.
	 */
	public void abort()
	{
		abort("");
	}
	public void abort(java.lang.String transactionName) 
	{
		MegaTransactionJNI.Abort(native_object, transactionName);
	}
	public void dispatch()
	{
		dispatch("");
	}
	public void dispatch(java.lang.String transactionName) 
	{
		MegaTransactionJNI.Dispatch(native_object, transactionName);
	}
	public void refresh()
	{
		refresh("");
	}
	public void refresh(java.lang.String transactionName) 
	{
		MegaTransactionJNI.Refresh(native_object, transactionName);
	}
	/**
	 * Defaults attributeName to an empty string and returns the native integer result unchanged.
	 */
	public int check(java.lang.String networkID) 
	{
		return check(networkID, "");
	}
	public int check(java.lang.String networkID, java.lang.String attributeName)
	{
		return MegaTransactionJNI.Check(native_object, networkID, attributeName);
	}
	public java.lang.String getCode() 
	{
		return MegaTransactionJNI.getCode(native_object);
	}
	/**
	 * Returns the native boolean directly; no password state is kept in this proxy.
	 */
	public boolean passwordQuery() 
	{
		return MegaTransactionJNI.PasswordQuery(native_object);
	}
	public boolean isIdentificationAvailable() 
	{
		return MegaTransactionJNI.getIsIdentificationAvailable(native_object);
	}
	public java.lang.String getHostName() 
	{
		return MegaTransactionJNI.getHostName(native_object);
	}
	/**
	 * stateNumber holds the native call, and getStateNumber below only delegates to it, so a
	 * change here affects both.
	 */
	public int stateNumber() 
	{
		return MegaTransactionJNI.getStateNumber(native_object);
	}
	/**
	 * The password string is handed to the native side as is; this object does not keep it.
	 */
	public void setPassword(java.lang.String password) 
	{
		MegaTransactionJNI.setPassword(native_object, password);
	}
	/**
	 * The id may be any Object and is passed through untouched.
	 */
	public java.lang.String getProp(java.lang.Object id) 
	{
		return MegaTransactionJNI.GetProp(native_object, id);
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
	 * @deprecated Use getOwnedUser() instead.
	 */
	@Deprecated
	public MegaUser user() 
	{
		return this.getOwnedUser();
	}

	/**
	 * @deprecated Use getOwnedDatabase() instead.
	 */
	@Deprecated
	public MegaDatabase database() 
	{
		return this.getOwnedDatabase();
	}

	/**
	 * @deprecated Use getActivity(openingModeActivityName) instead.
	 */
	@Deprecated
	public java.lang.String activity(java.lang.String openingModeActivityName) 
	{
		return this.getActivity(openingModeActivityName);
	}

	/**
	 * @deprecated Use getType(openingModeTypeName) instead.
	 */
	@Deprecated
	public java.lang.String type(java.lang.String openingModeTypeName) 
	{
		return this.getType(openingModeTypeName);
	}

	/**
	 * @deprecated Use getOpeningMode(openingModeLibName) instead.
	 */
	@Deprecated
	public java.lang.String openMode(java.lang.String openingModeLibName) 
	{
		return this.getOpeningMode(openingModeLibName);
	}

	/**
	 * @deprecated Use getCreationDate() instead.
	 */
	@Deprecated
	public java.util.Date creationDate() 
	{
		return this.getCreationDate();
	}

	/**
	 * @deprecated Use getLastConnectionDate() instead.
	 */
	@Deprecated
	public java.util.Date lastConnectionDate() 
	{
		return this.getLastConnectionDate();
	}

	/**
	 * @deprecated Use getCode() instead.
	 */
	@Deprecated
	public java.lang.String code() 
	{
		return this.getCode();
	}

	/**
	 * @deprecated Use getLastValidationDate() instead.
	 */
	@Deprecated
	public java.util.Date lastValidationDate() 
	{
		return this.getLastValidationDate();
	}

	/**
	 * @deprecated Use getHostName() instead.
	 */
	@Deprecated
	public java.lang.String hostName() 
	{
		return this.getHostName();
	}

	/**
	 * Non-deprecated alias that delegates to stateNumber.
	 */
	public int getStateNumber() 
	{
		return this.stateNumber();
	}
}
