/*
 * Wraps a native functionalities collection handle and forwards count, lookup, flush and
 * section/entry value access to static MegaFunctionalitiesJNI calls on native_object. The proxy is
 * also its own iterator. Iteration walks 1-based indices from 1 up to size(), fetching each item
 * through get. The cursor is a single field on the instance, so every iterator() call resets it
 * and two loops over the same proxy share one position.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaFunctionalities;

import java.util.Iterator;

public class MegaFunctionalitiesProxy extends ComObjectProxy implements MegaFunctionalities,Iterable<MegaFunctionalities.Functionality>,Iterator<MegaFunctionalities.Functionality>{
	
	/**
	 * Next 1-based index that next() will fetch; iterator() puts it back to 1.
	 */
	private int currentFunctionality = 1;

	public MegaFunctionalitiesProxy(long nativeObject) {
		super(nativeObject);
	}

	public int size() {
		return MegaFunctionalitiesJNI.getCount(native_object);
	}

	@Override
	public Functionality get(Object keyOrIndex) {
		long nativeObjectHandle=MegaFunctionalitiesJNI.getItem(native_object, keyOrIndex);
		// A zero handle from the native lookup means no item and becomes null; any other handle
		// gets a new FunctionalityProxy.
		return nativeObjectHandle==0?null:new FunctionalityProxy(nativeObjectHandle);
	}

	public void flush() {
		MegaFunctionalitiesJNI.Flush(native_object);
	}

	public String getValue(String section, String entry) {
		return MegaFunctionalitiesJNI.GetValue(native_object, section, entry);
	}

	public void setValue(String section, String entry, String value) {
		MegaFunctionalitiesJNI.SetValue(native_object, section, entry, value);
	}
	
	
	@Override
	public Iterator<Functionality> iterator() {
		// reinitialize the iterator
		currentFunctionality = 1;
		return this;
	}
	@Override
	public boolean hasNext() {
		// size() asks the native side on each call, so a count change during a loop is seen at
		// once.
		return currentFunctionality <= size();
	}
	@Override
	public Functionality next() {
		// Advances first, then fetches the previous index: at 1 it becomes 2 and get(1) returns
		// the first item.
		currentFunctionality++;
		return get(currentFunctionality-1);
	}
	@Override
	public void remove() {
		// The exception is only built and printed, never thrown, so the call returns normally.
		new MegaException("You can not remove a Functionality into an iterator of a MegaFunctionalities collection.").printStackTrace();
	}
	//for compatibilities purpose
	@Override
	@Deprecated
	public int count() { return size(); }
	@Override
	public Functionality item(Object keyOrIndex) { return get(keyOrIndex); }
}
