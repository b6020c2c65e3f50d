/*
 * Gives read-only access to one drawing link: its position and size values in absolute and
 * relative form, the drawing objects at its direct and opposite ends with their leg ids and names,
 * its drawing item and its points. Each getter passes the inherited native_object handle to a
 * matching MegaDrawingJNI Link call and caches nothing. Getters that return objects wrap a
 * non-zero native handle in a new proxy and turn a zero handle into null. The @Deprecated
 * short-named methods repeat the native calls rather than delegating, so a change to a getter must
 * be copied to its twin.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;

public class DrawingLinkProxy extends ComObjectProxy implements
		MegaDrawing.DrawingLink {

	public DrawingLinkProxy(long nativeObject) {
		super(nativeObject);

	}

	public int getAbscissa() {
		return MegaDrawingJNI.LinkAbscissa(native_object);
	}

	/**
	 * Each relative value comes from its own native call; none is computed from the absolute
	 * values in Java.
	 */
	public int getAbscissaRelative() {
		return MegaDrawingJNI.LinkAbscissaRelative(native_object);
	}

	public int getBottom() {
		return MegaDrawingJNI.LinkBottom(native_object);
	}

	public int getBottomRelative() {
		return MegaDrawingJNI.LinkBottomRelative(native_object);
	}

	public MegaDrawing.DrawingObject getDirectDrawingObject() {
		long nativeObject = MegaDrawingJNI.LinkDirectDrawingObject(native_object);
		// A zero handle means no object and yields null; otherwise a new DrawingObjectProxy is
		// built on each call, so two calls return distinct instances and == between them is false.
		return nativeObject == 0 ? null : new DrawingObjectProxy(nativeObject);
	}

	public Object getDirectLegId() {
		// The id comes back as a plain Object whose runtime type is set by the native side, so
		// callers must check it before casting.
		return MegaDrawingJNI.LinkDirectLegId(native_object);
	}

	public String getDirectLegName() {
		return MegaDrawingJNI.LinkDirectLegName(native_object);
	}

	public MegaDrawing.DrawingItem getDrawingItem() {
		long nativeObject = MegaDrawingJNI.LinkDrawingItem(native_object);
		return nativeObject == 0 ? null : new DrawingItemProxy(nativeObject);
	}

	public MegaDrawing.DrawingPointCollection getDrawingPoints() {
		long nativeObject = MegaDrawingJNI.LinkDrawingPoints(native_object);
		// Same zero-to-null rule, so callers must handle null before iterating the points.
		return nativeObject == 0 ? null
				: new DrawingPointCollectionProxy(nativeObject);
	}

	/**
	 * Height and width are read natively, not derived from top and bottom or from left and right.
	 */
	public int getHeight() {
		return MegaDrawingJNI.LinkHeight(native_object);
	}

	public int getLeft() {
		return MegaDrawingJNI.LinkLeft(native_object);
	}

	public int getLeftRelative() {
		return MegaDrawingJNI.LinkLeftRelative(native_object);
	}

	public MegaDrawing.DrawingObject getOppositeDrawingObject() {
		long nativeObject = MegaDrawingJNI.LinkOppositeDrawingObject(native_object);
		// Mirrors getDirectDrawingObject for the other end of the link, with the same null and
		// new-proxy behaviour.
		return nativeObject == 0 ? null : new DrawingObjectProxy(
				nativeObject);
	}

	public Object getOppositeLegId() {
		return MegaDrawingJNI.LinkOppositeLegId(native_object);
	}

	public String getOppositeLegName() {
		return MegaDrawingJNI.LinkOppositeLegName(native_object);
	}

	public int getOrdinate() {
		return MegaDrawingJNI.LinkOrdinate(native_object);
	}

	public int getOrdinateRelative() {
		return MegaDrawingJNI.LinkOrdinateRelative(native_object);
	}

	public int getRight() {
		return MegaDrawingJNI.LinkRight(native_object);
	}

	public int getRightRelative() {
		return MegaDrawingJNI.LinkRightRelative(native_object);
	}

	public int getTop() {
		return MegaDrawingJNI.LinkTop(native_object);
	}

	public int getTopRelative() {
		return MegaDrawingJNI.LinkTopRelative(native_object);
	}

	public int getWidth() {
		return MegaDrawingJNI.LinkWidth(native_object);
	}

	@Deprecated
	public int abscissa() {
		return MegaDrawingJNI.LinkAbscissa(native_object);
	}

	@Deprecated
	public int abscissaRelative() {
		return MegaDrawingJNI.LinkAbscissaRelative(native_object);
	}

	@Deprecated
	public int bottom() {
		return MegaDrawingJNI.LinkBottom(native_object);
	}

	@Deprecated
	public int bottomRelative() {
		return MegaDrawingJNI.LinkBottomRelative(native_object);
	}

	/**
	 * Keeps its own copy of the zero check; if null handling in getDirectDrawingObject changes,
	 * change it here too.
	 */
	@Deprecated
	public MegaDrawing.DrawingObject directDrawingObject() {
		long nativeObject = MegaDrawingJNI.LinkDirectDrawingObject(native_object);
		return nativeObject == 0 ? null : new DrawingObjectProxy(nativeObject);
	}

	@Deprecated
	public Object directLegId() {
		return MegaDrawingJNI.LinkDirectLegId(native_object);
	}

	@Deprecated
	public String directLegName() {
		return MegaDrawingJNI.LinkDirectLegName(native_object);
	}

	@Deprecated
	public MegaDrawing.DrawingItem drawingItem() {
		long nativeObject = MegaDrawingJNI.LinkDrawingItem(native_object);
		return nativeObject == 0 ? null : new DrawingItemProxy(nativeObject);
	}

	@Deprecated
	public MegaDrawing.DrawingPointCollection drawingPoints() {
		long nativeObject = MegaDrawingJNI.LinkDrawingPoints(native_object);
		return nativeObject == 0 ? null
				: new DrawingPointCollectionProxy(nativeObject);
	}

	@Deprecated
	public int height() {
		return MegaDrawingJNI.LinkHeight(native_object);
	}

	@Deprecated
	public int left() {
		return MegaDrawingJNI.LinkLeft(native_object);
	}

	@Deprecated
	public int leftRelative() {
		return MegaDrawingJNI.LinkLeftRelative(native_object);
	}

	/**
	 * Same duplication as directDrawingObject, tied to getOppositeDrawingObject.
	 */
	@Deprecated
	public MegaDrawing.DrawingObject oppositeDrawingObject() {
		long nativeObject = MegaDrawingJNI.LinkOppositeDrawingObject(native_object);
		return nativeObject == 0 ? null : new DrawingObjectProxy(
				nativeObject);
	}

	@Deprecated
	public Object oppositeLegId() {
		return MegaDrawingJNI.LinkOppositeLegId(native_object);
	}

	@Deprecated
	public String oppositeLegName() {
		return MegaDrawingJNI.LinkOppositeLegName(native_object);
	}

	@Deprecated
	public int ordinate() {
		return MegaDrawingJNI.LinkOrdinate(native_object);
	}

	@Deprecated
	public int ordinateRelative() {
		return MegaDrawingJNI.LinkOrdinateRelative(native_object);
	}

	@Deprecated
	public int right() {
		return MegaDrawingJNI.LinkRight(native_object);
	}

	@Deprecated
	public int rightRelative() {
		return MegaDrawingJNI.LinkRightRelative(native_object);
	}

	@Deprecated
	public int top() {
		return MegaDrawingJNI.LinkTop(native_object);
	}

	@Deprecated
	public int topRelative() {
		return MegaDrawingJNI.LinkTopRelative(native_object);
	}

	@Deprecated
	public int width() {
		return MegaDrawingJNI.LinkWidth(native_object);
	}



}
