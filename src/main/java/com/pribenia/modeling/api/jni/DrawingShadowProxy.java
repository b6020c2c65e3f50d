/*
 * Wraps a native shadow, forwarding its colour, id, two size components and style to
 * MegaDrawingJNI Shadow calls on the inherited native_object handle. Each property has a get/set
 * name and a deprecated bare name that call the same native function directly, and nothing is
 * cached on the Java side.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;

public class DrawingShadowProxy extends ComObjectProxy implements MegaDrawing.DrawingShadow {
	public DrawingShadowProxy(long p_nativeObject) {
		super(p_nativeObject);
	}

	@Override
	public int getColor() {
		return MegaDrawingJNI.ShadowGetColor(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int color() {
		return MegaDrawingJNI.ShadowGetColor(native_object);
	}

	@Override
	public void setColor(int pColor) {
		MegaDrawingJNI.ShadowPutColor(native_object, pColor);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void color(int pColor) {
		MegaDrawingJNI.ShadowPutColor(native_object, pColor);
	}

	@Override
	public void setColor(short pRed, short pGreen, short pBlue, short pAlpha) {
		// The four short components go through ShadowColorSet, a native call separate from
		// ShadowPutColor, so Java does no packing of them into the int form.
		MegaDrawingJNI.ShadowColorSet(native_object, pRed, pGreen, pBlue, pAlpha);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void colorSet(short pRed, short pGreen, short pBlue, short pAlpha) {
		MegaDrawingJNI.ShadowColorSet(native_object, pRed, pGreen, pBlue, pAlpha);
	}

	@Override
	public int getId() {
		return MegaDrawingJNI.ShadowId(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int id() {
		return MegaDrawingJNI.ShadowId(native_object);
	}

	@Override
	public int getSizeCx() {
		// SizeCx and SizeCy are separate native properties, each read and written through its own
		// get and put call.
		return MegaDrawingJNI.ShadowGetSizeCx(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int sizeCx() {
		return MegaDrawingJNI.ShadowGetSizeCx(native_object);
	}

	@Override
	public void setSizeCx(int pSize) {
		MegaDrawingJNI.ShadowPutSizeCx(native_object, pSize);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void sizeCx(int pSize) {
		MegaDrawingJNI.ShadowPutSizeCx(native_object, pSize);
	}

	@Override
	public int getSizeCy() {
		return MegaDrawingJNI.ShadowGetSizeCy(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int sizeCy() {
		return MegaDrawingJNI.ShadowGetSizeCy(native_object);
	}

	@Override
	public void setSizeCy(int pSize) {
		MegaDrawingJNI.ShadowPutSizeCy(native_object, pSize);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void sizeCy(int pSize) {
		MegaDrawingJNI.ShadowPutSizeCy(native_object, pSize);
	}

	@Override
	public int getStyle() {
		// getStyle returns an int, while setStyle and style(short) take a short. A value read back
		// therefore needs an explicit cast before it can be passed to a setter, and values outside
		// the short range cannot be written.
		return MegaDrawingJNI.ShadowGetStyle(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int style() {
		return MegaDrawingJNI.ShadowGetStyle(native_object);
	}

	@Override
	public void setStyle(short pStyle) {
		MegaDrawingJNI.ShadowPutStyle(native_object, pStyle);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void style(short pStyle) {
		MegaDrawingJNI.ShadowPutStyle(native_object, pStyle);
	}

}
