/*
 * Presents a database log through MegaDatabase.Log by forwarding to MegaDatabaseLogJNI with the
 * inherited native_object handle. Advanced object tracking goes instead through name-based
 * dispatch, using the inherited invokePropertyGet, invokePropertyPut and invokeFunction.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDatabase;

public class MegaDatabaseLogProxy extends ComObjectProxy implements MegaDatabase.Log {
	public MegaDatabaseLogProxy(long nativeObject) {
		super(nativeObject);
	}
	@Override
	public String getSecureFileName() {
		return MegaDatabaseLogJNI.getSecureFileName( native_object);
	}
	
	@Override
	public int getSecureActivation() {
		return MegaDatabaseLogJNI.getSecureActivation( native_object);
	}
	
	@Override
	public void setSecureActivation(int secure) {
		MegaDatabaseLogJNI.setSecureActivation(native_object, secure);
		
	}
	
	@Override
	public void export(String fileTo, String dateFormat) {
		MegaDatabaseLogJNI.Export( native_object, fileTo, dateFormat);
		
	}
	
	@Override
	public void reset() {
		MegaDatabaseLogJNI.Reset( native_object);
		
	}
	
	@Override
	public void consolidate() {
		MegaDatabaseLogJNI.Consolidate(native_object);
		
	}
	
	/**
	 * Delegates to getSecureFileName, so both names reach the same native call.
	 */
	@Override
	@Deprecated
	public String secureFileName() {
		return getSecureFileName();
	}
	
	@Override	public boolean getAdvancedObjectTracking(){
		// The property value is cast to Boolean and auto-unboxed, so a null result throws
		// NullPointerException.
		return (Boolean)invokePropertyGet("AdvancedObjectTracking");
	}
	@Override	public void setAdvancedObjectTracking(boolean activate){
		invokePropertyPut("AdvancedObjectTracking", activate);
	}
	@Override	public void resetAdvancedObjectTracking(){
		// Called through function dispatch, with the returned value ignored.
		invokeFunction("AdvancedObjectTrackingReset");
	}
}
