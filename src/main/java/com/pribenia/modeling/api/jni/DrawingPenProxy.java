/*
 * Wraps a native pen, forwarding colour, dash style, width and id to MegaDrawingJNI Pen calls on
 * the inherited native_object handle. Each property has a get/set name and a deprecated bare name,
 * and both reach the same native function directly.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;

public class DrawingPenProxy extends ComObjectProxy implements MegaDrawing.DrawingPen {
	public DrawingPenProxy(long p_nativeObject) {
		super(p_nativeObject);
	}

	@Override
	public int getColor() {
		return MegaDrawingJNI.PenGetColor(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int color() {
		return MegaDrawingJNI.PenGetColor(native_object);
	}

	@Override
	public void setColor(int pColor) {
		MegaDrawingJNI.PenPutColor(native_object, pColor);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void color(int pColor) {
		MegaDrawingJNI.PenPutColor(native_object, pColor);
	}

	@Override
	public void setColor(short pRed, short pGreen, short pBlue, short pAlpha) {
		// Colour can be set as one int through PenPutColor or as four short components through the
		// separate PenColorSet call. The components are not combined on the Java side, and no
		// range check is made on them.
		MegaDrawingJNI.PenColorSet(native_object, pRed, pGreen, pBlue, pAlpha);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void colorSet(short pRed, short pGreen, short pBlue, short pAlpha) {
		MegaDrawingJNI.PenColorSet(native_object, pRed, pGreen, pBlue, pAlpha);
	}

	@Override
	public short getDashStyle() {
		// Dash style is a short in both directions, so a value read here can be passed back to
		// setDashStyle without a cast.
		return MegaDrawingJNI.PenGetDashStyle(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public short dashStyle() {
		return MegaDrawingJNI.PenGetDashStyle(native_object);
	}

	@Override
	public void setDashStyle(short pStyle) {
		MegaDrawingJNI.PenPutDashStyle(native_object, pStyle);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void dashStyle(short pStyle) {
		MegaDrawingJNI.PenPutDashStyle(native_object, pStyle);
	}

	@Override
	public int getId() {
		// The pen id is an int and read-only; no setter exists.
		return MegaDrawingJNI.PenId(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int id() {
		return MegaDrawingJNI.PenId(native_object);
	}

	@Override
	public int getWidth() {
		return MegaDrawingJNI.PenGetWidth(native_object);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public int width() {
		return MegaDrawingJNI.PenGetWidth(native_object);
	}

	@Override
	public void setWidth(int pWidth) {
		MegaDrawingJNI.PenPutWidth(native_object, pWidth);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void width(int pWidth) {
		MegaDrawingJNI.PenPutWidth(native_object, pWidth);
	}

}
