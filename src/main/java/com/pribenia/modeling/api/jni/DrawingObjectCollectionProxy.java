/*
 * Presents a native collection of drawing objects as a Java Iterable that is its own iterator,
 * fetching each element by 1-based position from the native side as the loop advances.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaException;

import java.util.Iterator;

public class DrawingObjectCollectionProxy extends ComObjectProxy implements
		MegaDrawing.DrawingObjectCollection, Iterable<MegaDrawing.DrawingObject>, Iterator<MegaDrawing.DrawingObject> {

	/**
	 * Shared by every loop over this instance, since iterator() returns this and resets it to 1.
	 */
	private int currentDrawingObject = 1; // IMPORTANT : index starts to 1 !

	public DrawingObjectCollectionProxy(long nativeObject) {
		// the native object is a DrawingObjects
		super(nativeObject);
	}

	public int size() {
		return MegaDrawingJNI.CollectionCount(native_object);
	}

	public MegaDrawing.DrawingObject get(Object index) {
		long nativeObject = MegaDrawingJNI.CollectionObject(native_object, index);
		return nativeObject == 0 ? null : new DrawingObjectProxy(nativeObject);
	}

	public Iterator<MegaDrawing.DrawingObject> iterator() {
		currentDrawingObject = 1;
		return this;
	}

	public boolean hasNext() {
		// size() is a native call made on each check; with a count of 3, the loop yields positions
		// 1, 2 and 3 and stops once the cursor reaches 4.
		return currentDrawingObject <= size();
	}

	public MegaDrawing.DrawingObject next() {
		currentDrawingObject++;
		return get(currentDrawingObject - 1);
	}

	public void remove() {
		new MegaException(
				"You can not remove a DrawingObject into an iterator of a DrawingObjects collection.")
				.printStackTrace();
	}

	@Deprecated
	public MegaDrawing.DrawingObject item(Object index) {
		return get(index);
	}

	@Deprecated
	public int count() {
		return size();
	}

}
