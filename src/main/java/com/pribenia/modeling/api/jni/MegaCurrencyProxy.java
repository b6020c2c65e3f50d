/*
 * Exposes a native currency object by member name. Every method forwards a fixed member name and
 * its arguments to the inherited invokeMethod, invokeFunction or invokePropertyGet. Results are
 * cast to the declared Java type (Double, Short, String or Date). A result of another type throws
 * ClassCastException, while a null result passes through the cast unchanged.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaCurrency;

import java.util.Date;

public class MegaCurrencyProxy extends ComObjectProxy implements MegaCurrency {

	public MegaCurrencyProxy(long pHandle) {
		super(pHandle);
	}

	@Override
	public void synchronize() {
		invokeMethod("Synchronize");
	}

	@Override
	public Double getInternalAmount(double pCurrencyAmount, Object pFromCurrencyID, Object pToCurrencyID, Date pExchDate) {
		// The result is cast to the wrapper Double rather than unboxed, so a null result reaches
		// the caller as null.
		return (Double) invokeFunction("GetInternalAmount", pCurrencyAmount, pFromCurrencyID, pToCurrencyID, pExchDate);
	}

	@Override
	public String getExternalAmount(double pCurrencyAmount, Object pFromCurrencyID, Object pToCurrencyID, Date pExchDate) {
		return (String) invokeFunction( "GetExternalAmount", pCurrencyAmount, pFromCurrencyID, pToCurrencyID, pExchDate );
	}

	@Override
	public Object getUserCurrencyId() {
		// Read as a property named "GetUserCurrencyId", while setUserCurrency is called as a
		// function.
		return invokePropertyGet( "GetUserCurrencyId" );
	}

	@Override
	public String getUserCurrencyCode() {
		return (String) invokePropertyGet( "GetUserCurrencyCode" );
	}

	@Override
	public void setUserCurrency(Object pCurrencyID) {
		// Invoked as a function, and its result is discarded.
		invokeFunction( "SetUserCurrency", pCurrencyID );
	}

	@Override
	public Object getEnvironmentCurrencyId() {
		return invokePropertyGet( "GetEnvironmentCurrencyId" );
	}

	@Override
	public String getEnvironmentCurrencyCode() {
		return (String) invokePropertyGet( "GetEnvironmentCurrencyCode" );
	}

	@Override
	public Double getExchangeRate(Object pCurrencyID, Object pTargetCurrencyID, Date pExchDate) {
		return (Double) invokePropertyGet( "GetExchangeRate", pCurrencyID, pTargetCurrencyID, pExchDate );
	}

	@Override
	public Double getAmount(String pFormatedCurrency) {
		return (Double) invokePropertyGet( "GetAmount", pFormatedCurrency );
	}

	@Override
	public Object getCurrencyId(String pFormatedCurrency) {
		// Called as a function, whereas the other getters that take a formatted currency read
		// properties with arguments.
		return invokeFunction( "GetCurrencyId", pFormatedCurrency );
	}

	@Override
	public String getCurrencyCode(String pFormatedCurrency) {
		return (String) invokePropertyGet( "GetCurrencyCode", pFormatedCurrency );
	}

	@Override
	public Date getDate(String pFormatedCurrency) {
		return (Date) invokePropertyGet( "GetDate", pFormatedCurrency );
	}

	@Override
	public String buildCurrency(double pCurrencyAmount, Object pCurrencyID, Date pDate) {
		return (String) invokePropertyGet( "BuildCurrency", pCurrencyAmount, pCurrencyID, pDate );
	}

	@Override
	public String getFormatedCurrency(String pCurrencyCode) {
		return (String) invokePropertyGet( "GetFormatedCurrency", pCurrencyCode );
	}

	@Override
	public Short getCurrencyPositivePattern(Object pLCID) {
		// The cast requires a Short result, so a native value returned as another integer type
		// throws ClassCastException.
		return (Short) invokePropertyGet( "GetCurrencyPositivePattern", pLCID );
	}

	@Override
	public Short getCurrencyNegativePattern(Object pLCID) {
		return (Short) invokePropertyGet( "GetCurrencyNegativePattern", pLCID );
	}

	@Override
	public String getCurrencySymbol(Object pLCID) {
		return (String) invokePropertyGet( "GetCurrencySymbol", pLCID );
	}

}
