/*
 * Wraps a native functionality parameter handle. Name, type, value, default value, section and
 * localized properties go through MegaFunctionalityParameterJNI. The remaining attributes are read
 * by upper-case names through the inherited invokePropertyGet and cast to String. The deprecated
 * short-named methods delegate to the getters.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaFunctionalities;

public class MegaParameterProxy extends ComObjectProxy implements MegaFunctionalities.MegaParameter{

	public MegaParameterProxy(long nativeObject) {
		super(nativeObject);
	}

	@Override
	public String getName() {
		return MegaFunctionalityParameterJNI.getName(native_object);
	}
	@Override
	public String getInternalName() {
		return MegaFunctionalityParameterJNI.getInternalName(native_object);
	}
	@Override
	public String getType() {
		return MegaFunctionalityParameterJNI.getType(native_object);
	}
	@Override
	public Object getValue() {
		return MegaFunctionalityParameterJNI.getValue(native_object);
	}
	@Override
	public Object getDefaultValue() {
		return MegaFunctionalityParameterJNI.getDefaultValue(native_object);
	}
	@Override
	public String getSection() {
		return MegaFunctionalityParameterJNI.getSection(native_object);
	}
	@Override
	public void setValue(Object value) {
		MegaFunctionalityParameterJNI.setValue(native_object, value);
	}
	@Override
	public String getProp(String prop, String localization) {
		// The native names carry a "Get" prefix for both directions: reading uses getGetProp and
		// setProp below uses setGetProp.
		return MegaFunctionalityParameterJNI.getGetProp(native_object, prop, localization);
	}
	@Override
	public void setProp(String prop, String value, String localization) {
		MegaFunctionalityParameterJNI.setGetProp(native_object, prop, value, localization);
	}
	//for compatibilities purpose
	@Override
	@Deprecated
	public String name() { return getName(); }
	@Override
	@Deprecated
	public String internalName() { return getInternalName(); }
	@Override
	@Deprecated
	public String type() { return getType(); }
	@Override
	@Deprecated
	public Object value() { return getValue(); }
	@Override
	@Deprecated
	public Object defaultValue() { return getDefaultValue(); }
	@Override
	@Deprecated
	public String section() { return getSection(); }
	
	public String getStringValue()
	{
		// This and the similar getters below cast the host result to String, so a value of any
		// other type throws ClassCastException.
		return (String)invokePropertyGet("STRINGVALUE");
	}
	public String getFormat()
	{
		return (String)invokePropertyGet("FORMAT");
	}
	public String getLevel()
	{
		return (String)invokePropertyGet("LEVEL");
	}
	public String getId()
	{
		return (String)invokePropertyGet("ID");
	}
	public boolean getLocked()
	{
		// parseBoolean gives true only for "true" in any letter case. A null result or any other
		// text, such as "1", gives false.
		return java.lang.Boolean.parseBoolean((String)invokePropertyGet("LOCKED"));
	}
	public String getLocalisation()
	{
		return (String)invokePropertyGet("LOCALISATION");
	}
	public String getKey()
	{
		return (String)invokePropertyGet("KEY");
	}
	public String getDisplayMode()
	{
		return (String)invokePropertyGet("DISPLAYMODE");
	}
	public String getFoundLocalisation()
	{
		return (String)invokePropertyGet("FOUNDLOCALISATION");
	}
}
