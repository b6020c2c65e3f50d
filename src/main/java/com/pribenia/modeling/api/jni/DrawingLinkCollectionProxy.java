/*
 * Presents a native collection of drawing links as a Java Iterable whose iterator is the
 * collection itself, stepping through 1-based positions with native count and item lookups.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaException;

import java.util.Iterator;

public class DrawingLinkCollectionProxy extends ComObjectProxy implements
		MegaDrawing.DrawingLinkCollection, Iterable<MegaDrawing.DrawingLink>, Iterator<MegaDrawing.DrawingLink> {

	/**
	 * Next position to fetch; because iterator() returns this, every loop over one instance shares
	 * this cursor and each iterator() call resets it.
	 */
	private int currentDrawingLink = 1; // IMPORTANT : index starts to 1 !

	public DrawingLinkCollectionProxy(long nativeObject) {
		super(nativeObject);

	}

	public int size() {
		return MegaDrawingJNI.CollectionCount(native_object);
	}

	public MegaDrawing.DrawingLink get(Object index) {
		long nativeObject = MegaDrawingJNI.CollectionLink(native_object, index);
		return nativeObject == 0 ? null : new DrawingLinkProxy(nativeObject);
	}

	public Iterator<MegaDrawing.DrawingLink> iterator() {
		currentDrawingLink = 1;
		return this;
	}

	public boolean hasNext() {
		return currentDrawingLink <= size();
	}

	/**
	 * Advances first, then fetches the previous position: from cursor 1 it returns link 1 and
	 * leaves the cursor at 2.
	 */
	public MegaDrawing.DrawingLink next() {
		currentDrawingLink++;
		return get(currentDrawingLink - 1);
	}

	public void remove() {
		new MegaException(
				"You can not remove a DrawingLink into an iterator of a DrawingLink collection.")
				.printStackTrace();
	}

	@Deprecated
	public MegaDrawing.DrawingLink item(Object index) {
		return get(index);
	}

	@Deprecated
	public int count() {
		return size();
	}


}
