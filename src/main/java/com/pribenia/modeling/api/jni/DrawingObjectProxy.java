/*
 * Wraps one native drawing object behind the MegaDrawing.DrawingObject interface, turning each
 * call into a static MegaDrawingJNI function that takes the inherited native_object handle. The
 * class keeps no Java-side state of its own, so every read goes to native code and every write is
 * applied there at once. Each property appears twice, under a get/set name and under an older
 * deprecated bare name, and both forms call the same JNI function. Calls that yield other native
 * objects wrap a non-zero handle in DrawingItemProxy or MegaObjectProxy and return null for zero.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaDrawing.DrawingItem;
import com.pribenia.modeling.api.MegaObject;

public class DrawingObjectProxy extends ComObjectProxy implements MegaDrawing.DrawingObject {
	/**
	 * The raw handle goes straight to ComObjectProxy and is not checked here. The wrapping methods
	 * below, by contrast, test a returned handle for zero before building a proxy.
	 */
	public DrawingObjectProxy(long p_nativeObject) {
		super(p_nativeObject);
	}

	@Override
	public int getAbscissa() {
		// Nothing is cached, and each call crosses into native code, so a read after setAbscissa
		// sees whatever the native side now holds.
		return MegaDrawingJNI.ObjectGetAbscissa(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int abscissa() {
		// This deprecated alias calls ObjectGetAbscissa itself rather than delegating to
		// getAbscissa, so a change made to getAbscissa does not carry over here; the same holds
		// for every alias in this class.
		return MegaDrawingJNI.ObjectGetAbscissa(native_object);
	}

	@Override
	public void setAbscissa(int pAbscissa) {
		// The value is forwarded unchanged, with no range check in Java, so any int, negatives
		// included, reaches native code.
		MegaDrawingJNI.ObjectPutAbscissa(native_object, pAbscissa);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void abscissa(int pAbscissa) {
		MegaDrawingJNI.ObjectPutAbscissa(native_object, pAbscissa);
	}

	@Override
	public int getAbscissaRelative() {
		// Relative and non-relative positions are separate native properties, read by different
		// JNI functions, and this class converts nothing between them.
		return MegaDrawingJNI.ObjectGetAbscissaRelative(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int abscissaRelative() {
		return MegaDrawingJNI.ObjectGetAbscissaRelative(native_object);
	}

	@Override
	@Deprecated
	public void setAbscissaRelative(int pAbscissa) {
		// Unlike setAbscissa, this relative setter is deprecated under both of its names, while
		// the relative getter keeps a non-deprecated form for reading.
		MegaDrawingJNI.ObjectPutAbscissaRelative(native_object, pAbscissa);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void abscissaRelative(int pAbscissa) {
		MegaDrawingJNI.ObjectPutAbscissaRelative(native_object, pAbscissa);
	}

	@Override
	public int getBottom() {
		// Bottom, left, right and top each have their own native get and put calls, independent of
		// height and width; no arithmetic links them on the Java side.
		return MegaDrawingJNI.ObjectGetBottom(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int bottom() {
		return MegaDrawingJNI.ObjectGetBottom(native_object);
	}

	@Override
	public void setBottom(int pBottom) {
		MegaDrawingJNI.ObjectPutBottom(native_object, pBottom);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void bottom(int pBottom) {
		MegaDrawingJNI.ObjectPutBottom(native_object, pBottom);
	}

	@Override
	public int getBottomRelative() {
		return MegaDrawingJNI.ObjectGetBottomRelative(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int bottomRelative() {
		return MegaDrawingJNI.ObjectGetBottomRelative(native_object);
	}

	@Override
	@Deprecated
	public void setBottomRelative(int pBottom) {
		MegaDrawingJNI.ObjectPutBottomRelative(native_object, pBottom);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void bottomRelative(int pBottom) {
		MegaDrawingJNI.ObjectPutBottomRelative(native_object, pBottom);
	}

	@Override
	public DrawingItem getDrawingItem() {
		// A zero handle from native code means there is no drawing item and maps to null, so
		// callers must check the result. A non-zero handle gets a new DrawingItemProxy on each
		// call, so two calls return distinct Java objects.
		long pNativeObject = MegaDrawingJNI.ObjectGetDrawingItem(native_object);
		DrawingItem tmpComObjectDrawingItem = null;
		if (pNativeObject != 0) {
			tmpComObjectDrawingItem = new DrawingItemProxy(pNativeObject);
		}

		return tmpComObjectDrawingItem;
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public DrawingItem drawingItem() {
		// This repeats the body of getDrawingItem rather than calling it, so the two must be kept
		// in step if the wrapping rule changes.
		long pNativeObject = MegaDrawingJNI.ObjectGetDrawingItem(native_object);
		DrawingItem tmpComObjectDrawingItem = null;
		if (pNativeObject != 0) {
			tmpComObjectDrawingItem = new DrawingItemProxy(pNativeObject);
		}

		return tmpComObjectDrawingItem;
	}

	@Override
	public int getHeight() {
		return MegaDrawingJNI.ObjectGetHeight(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int height() {
		return MegaDrawingJNI.ObjectGetHeight(native_object);
	}

	@Override
	public void setHeight(int pHeight) {
		MegaDrawingJNI.ObjectPutHeight(native_object, pHeight);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void height(int pHeight) {
		MegaDrawingJNI.ObjectPutHeight(native_object, pHeight);
	}

	@Override
	public Object getId() {
		// The identifier comes back as a plain Object, unlike the int ids of pens and shadows; its
		// runtime type is whatever the JNI layer returns.
		return MegaDrawingJNI.ObjectId(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public Object id() {
		return MegaDrawingJNI.ObjectId(native_object);
	}

	@Override
	public int getLeft() {
		return MegaDrawingJNI.ObjectGetLeft(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int left() {
		return MegaDrawingJNI.ObjectGetLeft(native_object);
	}

	@Override
	public void setLeft(int pLeft) {
		MegaDrawingJNI.ObjectPutLeft(native_object, pLeft);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void left(int pLeft) {
		MegaDrawingJNI.ObjectPutLeft(native_object, pLeft);
	}

	@Override
	public int getLeftRelative() {
		return MegaDrawingJNI.ObjectGetLeftRelative(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int leftRelative() {
		return MegaDrawingJNI.ObjectGetLeftRelative(native_object);
	}

	@Override
	@Deprecated
	public void setLeftRelative(int pLeft) {
		MegaDrawingJNI.ObjectPutLeftRelative(native_object, pLeft);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void leftRelative(int pLeft) {
		MegaDrawingJNI.ObjectPutLeftRelative(native_object, pLeft);
	}

	@Override
	public String getName() {
		// The name is read-only here: only ObjectName is called, and no setter exists.
		return MegaDrawingJNI.ObjectName(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public String name() {
		return MegaDrawingJNI.ObjectName(native_object);
	}

	@Override
	public int getOrdinate() {
		return MegaDrawingJNI.ObjectGetOrdinate(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int ordinate() {
		return MegaDrawingJNI.ObjectGetOrdinate(native_object);
	}

	@Override
	public void setOrdinate(int pOrdinate) {
		MegaDrawingJNI.ObjectPutOrdinate(native_object, pOrdinate);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void ordinate(int pOrdinate) {
		MegaDrawingJNI.ObjectPutOrdinate(native_object, pOrdinate);
	}

	@Override
	public int getOrdinateRelative() {
		return MegaDrawingJNI.ObjectGetOrdinateRelative(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int ordinateRelative() {
		return MegaDrawingJNI.ObjectGetOrdinateRelative(native_object);
	}

	@Override
	@Deprecated
	public void setOrdinateRelative(int pOrdinate) {
		MegaDrawingJNI.ObjectPutOrdinateRelative(native_object, pOrdinate);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void ordinateRelative(int pOrdinate) {
		MegaDrawingJNI.ObjectPutOrdinateRelative(native_object, pOrdinate);
	}

	@Override
	public MegaObject getRepositoryObject() {
		// This follows the same zero-to-null rule as getDrawingItem but wraps the handle as
		// MegaObjectProxy. For example, a native return of 0 yields null, and any other value
		// yields a fresh proxy.
		long pNativeObject = MegaDrawingJNI.ObjectGetRepositoryObject(native_object);
		MegaObject tmpComObjectMegaObject = null;
		if (pNativeObject != 0) {
			tmpComObjectMegaObject = new MegaObjectProxy(pNativeObject);
		}

		return tmpComObjectMegaObject;
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public MegaObject repositoryObject() {
		// This repeats the body of getRepositoryObject and must be kept in step with it.
		long pNativeObject = MegaDrawingJNI.ObjectGetRepositoryObject(native_object);
		MegaObject tmpComObjectMegaObject = null;
		if (pNativeObject != 0) {
			tmpComObjectMegaObject = new MegaObjectProxy(pNativeObject);
		}

		return tmpComObjectMegaObject;
	}

	@Override
	public int getRight() {
		return MegaDrawingJNI.ObjectGetRight(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int right() {
		return MegaDrawingJNI.ObjectGetRight(native_object);
	}

	@Override
	public void setRight(int pRight) {
		MegaDrawingJNI.ObjectPutRight(native_object, pRight);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void right(int pRight) {
		MegaDrawingJNI.ObjectPutRight(native_object, pRight);
	}

	@Override
	public int getRightRelative() {
		return MegaDrawingJNI.ObjectGetRightRelative(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int rightRelative() {
		return MegaDrawingJNI.ObjectGetRightRelative(native_object);
	}

	@Override
	@Deprecated
	public void setRightRelative(int pRight) {
		MegaDrawingJNI.ObjectPutRightRelative(native_object, pRight);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void rightRelative(int pRight) {
		MegaDrawingJNI.ObjectPutRightRelative(native_object, pRight);
	}

	@Override
	public Object getSegId() {
		// Like getId, this returns an untyped Object; the segment id and segment name have getters
		// only.
		return MegaDrawingJNI.ObjectGetSegId(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public Object segId() {
		return MegaDrawingJNI.ObjectGetSegId(native_object);
	}

	@Override
	public String getSegName() {
		return MegaDrawingJNI.ObjectGetSegName(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public String segName() {
		return MegaDrawingJNI.ObjectGetSegName(native_object);
	}

	@Override
	public String getShape() {
		// The shape travels as a String in both directions, and setShape forwards pShape as given,
		// without checking it for null or emptiness.
		return MegaDrawingJNI.ObjectGetShape(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public String shape() {
		return MegaDrawingJNI.ObjectGetShape(native_object);
	}

	@Override
	public void setShape(String pShape) {
		MegaDrawingJNI.ObjectPutShape(native_object, pShape);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void shape(String pShape) {
		MegaDrawingJNI.ObjectPutShape(native_object, pShape);
	}

	@Override
	public int getTop() {
		return MegaDrawingJNI.ObjectGetTop(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int top() {
		return MegaDrawingJNI.ObjectGetTop(native_object);
	}

	@Override
	public void setTop(int pTop) {
		MegaDrawingJNI.ObjectPutTop(native_object, pTop);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void top(int pTop) {
		MegaDrawingJNI.ObjectPutTop(native_object, pTop);
	}

	@Override
	public int getTopRelative() {
		return MegaDrawingJNI.ObjectGetTopRelative(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int topRelative() {
		return MegaDrawingJNI.ObjectGetTopRelative(native_object);
	}

	@Override
	@Deprecated
	public void setTopRelative(int pTop) {
		MegaDrawingJNI.ObjectPutTopRelative(native_object, pTop);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void topRelative(int pTop) {
		MegaDrawingJNI.ObjectPutTopRelative(native_object, pTop);
	}

	@Override
	public int getWidth() {
		return MegaDrawingJNI.ObjectGetWidth(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int width() {
		return MegaDrawingJNI.ObjectGetWidth(native_object);
	}

	@Override
	public void setWidth(int pWidth) {
		MegaDrawingJNI.ObjectPutWidth(native_object, pWidth);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void width(int pWidth) {
		MegaDrawingJNI.ObjectPutWidth(native_object, pWidth);
	}

	@Override
	public Object getCollection(String pCollName) {
		// The native result is returned as a raw Object, not wrapped in a proxy, so callers must
		// cast it to the collection type that matches pCollName.
		return MegaDrawingJNI.ObjectGetCollection(native_object, pCollName);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public Object GetCollection(String pCollName) {
		// This capitalised deprecated alias of getCollection makes the same native call with the
		// same name argument.
		return MegaDrawingJNI.ObjectGetCollection(native_object, pCollName);
	}

}
