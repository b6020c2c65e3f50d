/*
 * Wraps a native advise-token handle and forwards each operation to a static token function of
 * MegaItemJNI, always passing the inherited native_object handle first. When a result is another
 * handle, a new proxy is built around it, and a zero handle comes back as null. Data and stamp
 * values pass through unchanged.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaItem;
import com.pribenia.modeling.api.MegaObject;

/**
 * Advise Token.
 */
public class MegaAdviseTokenProxy extends ComObjectProxy implements MegaItem.MegaAdviseToken {

	// CONSTRUCTORS
	
	/**
	 * Default Constructor.
	 */
	public MegaAdviseTokenProxy( long pHandle ) {
		super( pHandle );
	}

	// METHODS
	
	@Override
	public void lock(MegaItem.MegaAdviseToken pToken) {
		// A null token is not rejected; it is sent to the native side as handle 0.
		long tokenHandle = 0;
		if( pToken != null ) {
			tokenHandle = pToken.Native();
		}
		MegaItemJNI.TokenLock( native_object, tokenHandle );
	}

	@Override
	public void revoke() {
		MegaItemJNI.TokenRevoke( native_object );
	}

	@Override
	public MegaObject getAddedObject() {
		long loAddedObject = MegaItemJNI.TokenGetAddedObject( native_object );
		return loAddedObject == 0 ? null : new MegaObjectProxy( loAddedObject );
	}

	@Override
	public int getData() {
		return MegaItemJNI.TokenGetData( native_object );
	}

	@Override
	public MegaItem getItem() {
		long loItem = MegaItemJNI.TokenGetObject( native_object );
		return loItem == 0 ? null : new MegaItemProxy( loItem );
	}

	@Override
	public String getStamp() {
		return MegaItemJNI.TokenGetStamp( native_object );
	}

	@Override
	public void setData(int pData) {
		MegaItemJNI.TokenPutData( native_object, pData );
	}

	@Override
	public void setStamp(String pStamp) {
		MegaItemJNI.TokenPutStamp( native_object, pStamp );
	}

}
