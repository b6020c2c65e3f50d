/*
 * Exposes a native attribute through its handle, sending reads, writes, validation and formatting
 * to MegaAttributeJNI. When a call returns another native object, a zero handle becomes null;
 * otherwise the handle is wrapped in a new MegaObjectProxy, MegaAttributeProxy or
 * MegaPrivateProfileProxy. Members without their own native function go through the inherited
 * invokeFunction and invokePropertyGet by member name. The deprecated methods only delegate to
 * their get-prefixed counterparts.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;

/**
 * <b>Attribute.</b>
 */
public class MegaAttributeProxy extends ComObjectProxy implements MegaAttribute {
	
	// CONSTRUCTORS

	/**
	 * Default Constructor.
	 * @param pHandle initial handle
	 */
	public MegaAttributeProxy( long pHandle ) {
		super( pHandle );
	}

	// IMPLEMENTATION OF MegaAttribute INTERFACE
	
	@Override
	public String getValue() {
		// No language code is passed, and a null result is turned into an empty string, so this
		// overload never returns null.
		Object o = MegaAttributeJNI.getValue( native_object, null );
		return o != null ? o.toString() : "";
	}
	
	@Override
	public Object getValue( String pLDC ) {
		// Unlike getValue(), the raw native object is returned as is, including null.
		return MegaAttributeJNI.getValue( native_object, pLDC );
	}
	
	@Override
	public void setValue ( Object pValue, String pLDC ) {
		// The arguments are reordered because the native function takes the language before the
		// value.
		MegaAttributeJNI.putValue( native_object, pLDC, pValue );
	}
	
	@Override
	public void setValue ( String pValue ) {
		MegaAttributeJNI.putValue( native_object, null, pValue );
	}

	@Override
	public Object getTextType() {
		return MegaAttributeJNI.getTextType( native_object, null );
	}

	@Override
	public MegaObject getDescriptionObject() {
		long loDescriptionObject = MegaAttributeJNI.getDescriptionObject( native_object );
		return loDescriptionObject == 0 ? null : new MegaObjectProxy( loDescriptionObject );
	}

	@Override
	public int getStatus() {
		return MegaAttributeJNI.Status( native_object );
	}

	@Override
	public MegaObject getSourceObject() {
		long loSourceObject = MegaAttributeJNI.getSourceObject( native_object );
		return loSourceObject == 0 ? null : new MegaObjectProxy( loSourceObject );
	}

	@Override
	public MegaAttribute translate(Object pLDC) {
		long loTranslate = MegaAttributeJNI.getTranslate( native_object, pLDC );
		// A zero handle means no translation came back and yields null. Otherwise the result is a
		// new attribute proxy over the returned handle.
		return loTranslate == 0 ? null : new MegaAttributeProxy( loTranslate );
	}

	@Override
	public String testValue(Object pNewValue, String pLDC) {
		return MegaAttributeJNI.TestValue( native_object, pNewValue, pLDC );
	}
	
	@Override
	public String testValue(String pNewValue) {
		return MegaAttributeJNI.TestValue( native_object, pNewValue, null );
	}

	@Override
	public String getFormated(String pFormat, String pLDC) {
		// This overload passes null in the native function's third slot, where the other overload
		// passes pRemTramp.
		return MegaAttributeJNI.getGetFormated( native_object, pFormat, null, pLDC );
	}

	@Override
	public String getFormated(String pFormat, String pLDC, Object pRemTramp) {
		return MegaAttributeJNI.getGetFormated( native_object, pFormat, pRemTramp, pLDC );
	}

	@Override
	public MegaPrivateProfile getAsPrivateProfile() {
		long loPrivateProfile = MegaAttributeJNI.GetAsPrivateProfile( native_object );
		return loPrivateProfile == 0 ? null : new MegaPrivateProfileProxy( loPrivateProfile );
	}
	
	// IMPLEMENTATION OF MISSING METHODS
	
	@Override
	public MegaCOMObject getAttributeValue(Object identifier) {
		// Dispatched by member name through the inherited invokeFunction. The cast throws
		// ClassCastException if the result is neither a MegaCOMObject nor null.
		return (MegaCOMObject) invokeFunction( "GetAttributeValue", identifier );
	}

	// IMPLEMENTATION OF OBSOLETE METHODS
	
	@Deprecated
	@Override
	public String value() {
		return getValue();
	}
	
	@Deprecated
	@Override
	public Object value( String pLDC ) {
		return getValue(pLDC);
	}
	
	@Deprecated
	@Override
	public Object textType() {
		return getTextType();
	}

	@Deprecated
	@Override
	public MegaObject descriptionObject() {
		return getDescriptionObject();
	}

	@Deprecated
	@Override
	public int status() {
		return getStatus();
	}

	@Deprecated
	@Override
	public MegaObject sourceObject() {
		return getSourceObject();
	}
	
	// GET PROPERTIES

	@Override
	public MegaAttribute getGUILanguage() {
		// Member names are passed as written, so the root language is read through "RootLanguage".
		return (MegaAttribute) invokePropertyGet( "GUILanguage" );
	}
	
	/**
	 * Reads the property named "RootLanguage" by name. The cast requires the result to be a
	 * MegaAttribute or null.
	 */
	@Override
	public MegaAttribute getRootLanguage() {
		return (MegaAttribute) invokePropertyGet( "RootLanguage" );
	}

}
