/*
 * Wraps a native language handle. Core properties go through MegaLanguageJNI, while interface
 * flag, ISO names and arbitrary properties are read by name through the inherited
 * invokePropertyGet and invokeFunction with "GetProp" and a key string. The deprecated short-named
 * methods delegate to the getters.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaLanguage;

public class MegaLanguageProxy extends ComObjectProxy implements MegaLanguage{

	public MegaLanguageProxy(long nativeObject) {
		super(nativeObject);
	}

	@Override
	public String getName(){
		return MegaLanguageJNI.Name(native_object);
	}

	@Override
	public Object getObjectID(){
		return MegaLanguageJNI.getObjectID(native_object);
	}

	@Override
	public String getAbbreviationName(){
		return MegaLanguageJNI.Abbreviation(native_object);
	}

	@Override
	public int getLocaleID(){
		return MegaLanguageJNI.LocaleID(native_object);
	}

	@Override
	public String megaUpper(String text){
		return MegaLanguageJNI.MegaUpper(native_object, text);

	}

	@Override
	public short megaStringCompare(String text1, String text2){
		return MegaLanguageJNI.MegaStringCompare(native_object, text1, text2);
	}

	@Override
	public String getDBCSSpecificUpper(short arg1){
		return MegaLanguageJNI.DBCSSpecificUpperGet(native_object, arg1);
	}

	public String getProp(Object prop){
		// The result is cast to String, so a non-String value from the host throws
		// ClassCastException.
		return (String)this.invokePropertyGet("GetProp", prop);
	}
	//for compatibilities purpose
	@Override
	@Deprecated
	public String name() { return getName(); }
	@Override
	@Deprecated
	public Object objectID() { return getObjectID(); }
	@Override
	@Deprecated
	public String abbreviation() { return getAbbreviationName(); }
	@Override
	@Deprecated
	public int localeID() { return getLocaleID(); }

	@Override
	public boolean isGuiLanguage() {
		// Any GetProp "Interface" result other than "0" counts as a GUI language, so "1" gives
		// true. A null result throws NullPointerException at equals.
		return !invokeFunction("GetProp", "Interface").equals("0"); 
	}

	@Override
	public String getISO639Name() {
		// Uses invokeFunction, not invokePropertyGet as getProp does, and casts the result to
		// String.
		return (String)invokeFunction("GetProp", "ISO639LANGNAME");
	}

	@Override
	public String getISO3166Name() {
		return (String)invokeFunction("GetProp", "ISO3166CTRYNAME");
	}
}
