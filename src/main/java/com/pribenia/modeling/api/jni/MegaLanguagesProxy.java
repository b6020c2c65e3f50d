/*
 * Wraps a native languages collection handle and serves as its own iterator over 1-based indices.
 * get and size go straight to MegaLanguagesJNI. iterator() resets the one shared cursor and
 * returns this, so nested or parallel loops over one proxy disturb each other.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaLanguage;
import com.pribenia.modeling.api.MegaLanguages;

import java.util.Iterator;

 public class MegaLanguagesProxy extends ComObjectProxy implements MegaLanguages, Iterable<MegaLanguage> , Iterator<MegaLanguage>  {
	
	/**
	 * 1-based index of the next language to return; reset to 1 by iterator().
	 */
	private int currentMegaLanguage = 1;

	public MegaLanguagesProxy(long nativeObject) {
		super(nativeObject);
	}

	@Override
	public MegaLanguage get(Object index) {
		long nativeObjectHandle=MegaLanguagesJNI.getItem(native_object, index);
		// A zero native handle becomes null; any other handle becomes a new MegaLanguageProxy.
		return nativeObjectHandle==0?null:new MegaLanguageProxy(nativeObjectHandle);
	}
	
	@Override
	public int size() {
		return MegaLanguagesJNI.getCount(native_object);		
	}
	
	@Override
	public Iterator<MegaLanguage> iterator() {
		// reinitialize the iterator
		currentMegaLanguage = 1;
		return this;
	}
	@Override
	public boolean hasNext() {
		return currentMegaLanguage <= size();
	}
	@Override
	public MegaLanguage next() {
		// Increments before fetching, so with the cursor at 1 it returns get(1) and leaves the
		// cursor at 2. hasNext then stops once the cursor passes size().
		currentMegaLanguage++;
		return get(currentMegaLanguage-1);
	}
	@Override
	public void remove() {
		new MegaException("You can not remove a MegaLanguage into an iterator of a MegaLanguages collection.").printStackTrace();
	}
	
	//for compatibilities purpose
	@Override
	@Deprecated
	public MegaLanguage item(Object index) { return get(index); }
	@Override
	@Deprecated
	public int count() { return size(); }
}
