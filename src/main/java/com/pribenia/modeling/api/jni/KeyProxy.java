/*
 * Wraps a native profile key, reading its name and reading or writing its value through
 * MegaPrivateProfileJNI on the inherited handle. The deprecated name(), value() and value(String)
 * delegate to getName, getValue and setValue, so changes to those methods carry over.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaPrivateProfile;

public class KeyProxy extends ComObjectProxy implements MegaPrivateProfile.Key {
	public KeyProxy(long p_nativeObject) {
		super(p_nativeObject);
	}

	@Override
	public String getName() {
		return MegaPrivateProfileJNI.KeyGetName(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public String name() {
		return getName();
	}

	@Override
	public String getValue() {
		return MegaPrivateProfileJNI.KeyGetValue(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public String value() {
		return getValue();
	}

	@Override
	public void setValue(String value) {
		MegaPrivateProfileJNI.KeyPutValue(native_object, value);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void value(String value) {
		setValue(value);
	}

}
