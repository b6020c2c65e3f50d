/*
 * Wraps a native collection of profile keys, adding keys by name and fetching them by index or
 * other key. Non-zero handles are wrapped in KeyProxy and zero maps to null. The collection acts
 * as its own Iterator, with a single cursor that starts at 1.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaPrivateProfile.Key;

import java.util.Iterator;

public class KeysProxy extends ComObjectProxy implements MegaPrivateProfile.Keys, Iterable<Key>, Iterator<Key> {
	public KeysProxy(long p_nativeObject) {
		super(p_nativeObject);
	}

	@Override
	public Key add(String keyName) {
		// Whatever handle KeysAdd returns is wrapped, and a zero handle becomes null, so callers
		// must check the result.
		long pNativeObject = MegaPrivateProfileJNI.KeysAdd(native_object, keyName);
		Key tmpComObjectKey = null;
		if (pNativeObject != 0) {
			tmpComObjectKey = new KeyProxy(pNativeObject);
		}

		return tmpComObjectKey;
	}

	@Override
	public int size() {
		return MegaPrivateProfileJNI.KeysCount(native_object);
	}

	@Override
	public Key get(Object index) {
		long pNativeObject = MegaPrivateProfileJNI.KeysItem(native_object, index);
		Key tmpComObjectKey = null;
		if (pNativeObject != 0) {
			tmpComObjectKey = new KeyProxy(pNativeObject);
		}

		return tmpComObjectKey;
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public Key item(Object index) {
		return get(index);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int count() {
		return size();
	}

	// Collection items are indexed from 1
	private int currentKey = 1;

	@Override
	public Iterator<Key> iterator() {
		// Resetting the shared cursor and returning this means each call restarts the one
		// iteration. Two loops over the same instance, including nested ones, move the same
		// cursor.
		currentKey = 1;
		return this;
	}

	@Override
	public boolean hasNext() {
		return (currentKey <= size());
	}

	@Override
	public Key next() {
		currentKey++;
		return get(currentKey - 1);
	}

	@Override
	public void remove() {
		new MegaException("You can not remove a " + Key.class.getSimpleName() + " into an iterator of a " + Key.class.getSimpleName() + "s collection.").printStackTrace();
	}

}
