/*
 * Exposes a native collection of drawing points as a Java Iterable, fetching each point by index
 * through MegaDrawingJNI and wrapping non-zero handles in DrawingPointProxy. Both iteration paths
 * start at index 1 and stop once the index passes size(), which is asked of native code on every
 * hasNext call.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaDrawing.DrawingPoint;
import com.pribenia.modeling.api.MegaException;

import java.util.Iterator;

/**
 * The collection is its own Iterator, with one cursor. iterator() returns a new iterator with a
 * position of its own, so two loops running over the same instance do not share one.
 */
public class DrawingPointCollectionProxy extends ComObjectProxy implements MegaDrawing.DrawingPointCollection, Iterable<DrawingPoint>, Iterator<DrawingPoint> {
	public DrawingPointCollectionProxy(long p_nativeObject) {
		super(p_nativeObject);
	}

	@Override
	public DrawingPoint get(Object id) {
		// The id argument goes to native code as given; a returned zero handle becomes null rather
		// than a proxy.
		long pNativeObject = MegaDrawingJNI.CollectionPoint(native_object, id);
		DrawingPoint tmpComObjectDrawingPoint = null;
		if (pNativeObject != 0) {
			tmpComObjectDrawingPoint = new DrawingPointProxy(pNativeObject);
		}

		return tmpComObjectDrawingPoint;
	}

	@Override
	public int size() {
		return MegaDrawingJNI.CollectionCount(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public DrawingPoint item(Object id) {
		return get(id);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int count() {
		return size();
	}

	// Collection items are indexed from 1
	private int currentDrawingPoint = 1;

	@Override
	public Iterator<DrawingPoint> iterator() {
		return new Iterator<DrawingPoint>() {
			private int currentDrawingPoint = 1;
			public boolean hasNext() { return (currentDrawingPoint <= size()); }
			public DrawingPoint next() { return get(currentDrawingPoint++); }
			public void remove() { DrawingPointCollectionProxy.this.remove(); }
		};
	}

	@Override
	public boolean hasNext() {
		return (currentDrawingPoint <= size());
	}

	@Override
	public DrawingPoint next() {
		// The cursor advances before the fetch, so the point returned is the one at the old
		// position: with the cursor at 1, next() moves it to 2 and returns get(1). No bound check
		// is made here, so hasNext should be consulted first.
		currentDrawingPoint++;
		return get(currentDrawingPoint - 1);
	}

	@Override
	public void remove() {
		// The exception is only built and printed, never thrown, so remove() returns normally.
		new MegaException("You can not remove a " + DrawingPoint.class.getSimpleName() + " into an iterator of a " + DrawingPoint.class.getSimpleName() + "s collection.").printStackTrace();
	}

}
