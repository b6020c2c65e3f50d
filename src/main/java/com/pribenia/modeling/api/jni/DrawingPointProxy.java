/*
 * Wraps a native drawing point as a read-only pair of coordinates. Abscissa and ordinate each come
 * from their own MegaDrawingJNI call on the inherited handle, each has a deprecated bare-name
 * alias, and there are no setters.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;

public class DrawingPointProxy extends ComObjectProxy implements MegaDrawing.DrawingPoint {
	public DrawingPointProxy(long p_nativeObject) {
		super(p_nativeObject);
	}

	@Override
	public int getAbscissa() {
		return MegaDrawingJNI.PointAbscissa(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int abscissa() {
		return MegaDrawingJNI.PointAbscissa(native_object);
	}

	@Override
	public int getOrdinate() {
		return MegaDrawingJNI.PointOrdinate(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int ordinate() {
		return MegaDrawingJNI.PointOrdinate(native_object);
	}

}
