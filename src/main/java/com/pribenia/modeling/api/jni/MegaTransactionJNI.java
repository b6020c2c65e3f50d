/*
 * Declares the static native functions that MegaTransactionProxy calls, one per transaction
 * operation, each given the proxy's native_object handle; no Java state is kept, so every result
 * is fetched from native code on each call.
 */
package com.pribenia.modeling.api.jni;

/**
 * Native entry points for one transaction. Each takes the transaction's native handle first, and
 * getUser and getDatabase return handles where zero means none.
 */
public class MegaTransactionJNI {
	public native static java.lang.String getName(long megaCOMObject);
	public native static java.lang.Object getObjectID(long megaCOMObject);
	public native static long getUser(long megaCOMObject);
	public native static long getDatabase(long megaCOMObject);
	/**
	 * The proxy exposes these three as getActivity, getType and getOpeningMode and passes the name
	 * argument through unchanged.
	 */
	public native static java.lang.String Activity(long megaCOMObject, java.lang.String openingModeActivityName);
	public native static java.lang.String Type(long megaCOMObject, java.lang.String openingModeTypeName);
	public native static java.lang.String OpenMode(long megaCOMObject, java.lang.String openingModeLibName);
	/**
	 * The dates are returned as java.util.Date values, and the proxy passes them on without any
	 * conversion.
	 */
	public native static java.util.Date getCreationDate(long megaCOMObject);
	public native static java.util.Date getLastConnectionDate(long megaCOMObject);
	public native static void Abort(long megaCOMObject, java.lang.String transactionName);
	public native static void Dispatch(long megaCOMObject, java.lang.String transactionName);
	public native static void Refresh(long megaCOMObject, java.lang.String transactionName);
	public native static int Check(long megaCOMObject, java.lang.String networkID, java.lang.String attributeName);
	public native static java.lang.String getCode(long megaCOMObject);
	public native static boolean PasswordQuery(long megaCOMObject);
	public native static boolean getIsIdentificationAvailable(long megaCOMObject);
	public native static java.util.Date getLastValidationDate(long megaCOMObject);
	public native static java.lang.String getHostName(long megaCOMObject);
	/**
	 * The proxy reaches this only through stateNumber, which its getStateNumber also calls.
	 */
	public native static int getStateNumber(long megaCOMObject);
	public native static void setPassword(long megaCOMObject, java.lang.String password);
	public native static java.lang.String GetProp(long megaCOMObject, java.lang.Object id);
}
