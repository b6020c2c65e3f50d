/*
 * Declares the native entry points for attribute access, each taking the attribute's native handle
 * first. The functions that return long give handles of other native objects, which
 * MegaAttributeProxy wraps in proxies and maps to null when the handle is zero.
 */
package com.pribenia.modeling.api.jni;

public class MegaAttributeJNI {

	public static native Object getValue( long pObj, String lang);
	public static native void putValue( long pObj, String lang, Object data );
	
	public static native String getDefaultFormat( long pObj );
	public static native void putDefaultFormat( long pObj, String Data );
	
	/**
	 * MegaAttributeProxy always calls this with a null second argument.
	 */
	public static native Object getTextType( long pObj, String data );
	
	public static native long getDescriptionObject( long pObj );
	public static native long getTranslate( long pObj, Object lang );
	public static native long getSourceObject( long pObj );
	public static native String getGetFormated( long pObj, String rien, Object lang, String data );
	public static native String TestValue( long pObj, Object lang, String data );
	
	public static native int Status( long pObj );
	public static native long GetAsPrivateProfile( long pObj );
	
	public static native long getAttributeValue( long pObj );
	
}
