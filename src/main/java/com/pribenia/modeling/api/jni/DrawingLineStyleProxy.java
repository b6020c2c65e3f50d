/*
 * Exposes a drawing element's line style as Java properties: each getter or setter hands the
 * inherited native_object handle to a matching MegaDrawingJNI Style call, so nothing is cached and
 * every read reflects the native state at that moment. BridgeStyle is the one property reached by
 * name, through invokePropertyGet and invokePropertyPut. The @Deprecated short-named methods call
 * the same native functions directly instead of delegating, so a change to one accessor must be
 * repeated in its twin.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;

public class DrawingLineStyleProxy extends ComObjectProxy implements MegaDrawing.DrawingLineStyle {

	/**
	 * Wraps an existing native handle, which every accessor below reads and writes through.
	 */
	public DrawingLineStyleProxy(long nativeObject) {
		super(nativeObject);

	}

	/**
	 * Only forwards the native flag and touches no Java-side state, so getters and setters can be
	 * called in any order.
	 */
	public boolean getDoubleLine() {
		return MegaDrawingJNI.StyleGetDouble(native_object);
	}

	public void setDoubleLine(final boolean _double) {
		MegaDrawingJNI.StylePutDouble(native_object, _double);
	}

	public boolean getEndOnFrame() {
		return MegaDrawingJNI.StyleGetEndOnFrame(native_object);
	}

	public void setEndOnFrame(final boolean endOnFrame) {
		MegaDrawingJNI.StylePutEndOnFrame(native_object, endOnFrame);
	}

	/**
	 * The int style codes pass through unchanged in both directions; no range check happens on the
	 * Java side, so the native side alone decides which values are accepted.
	 */
	public int getEndStyle() {
		return MegaDrawingJNI.StyleGetEndStyle(native_object);
	}

	public void setEndStyle(final int endStyle) {
		MegaDrawingJNI.StylePutEndStyle(native_object, endStyle);

	}

	public boolean getRoundCorner() {
		return MegaDrawingJNI.StyleGetRoundCorner(native_object);
	}

	public void setRoundCorner(final boolean roundCorner) {
		MegaDrawingJNI.StylePutRoundCorner(native_object, roundCorner);
	}

	public boolean getSpline() {
		return MegaDrawingJNI.StyleGetSpline(native_object);
	}

	public void setSpline(final boolean spline) {
		MegaDrawingJNI.StylePutSpline(native_object, spline);
	}

	/**
	 * Reads the same native flag as getStartOnFrame and startOnFrame, since all three end in
	 * StyleGetStartOnFrame.
	 */
	public boolean getSartOnFrame() {
		return MegaDrawingJNI.StyleGetStartOnFrame(native_object);
	}

	public void setStartOnFrame(final boolean startOnFrame) {
		MegaDrawingJNI.StylePutStartOnFrame(native_object, startOnFrame);
	}

	public int getStartStyle() {
		return MegaDrawingJNI.StyleGetStartStyle(native_object);
	}

	public void setStartStyle(final int startStyle) {
		MegaDrawingJNI.StylePutStartStyle(native_object, startStyle);
	}

	public boolean getStraightEnds() {
		return MegaDrawingJNI.StyleGetStraightEnds(native_object);
	}

	public void setStraightEnds(final boolean straightEnds) {
		MegaDrawingJNI.StylePutStraightEnds(native_object, straightEnds);
	}

	public int getStyle() {
		return MegaDrawingJNI.StyleGetStyle(native_object);
	}

	public void setStyle(final int style) {
		MegaDrawingJNI.StylePutStyle(native_object, style);
	}

	/**
	 * Read by property name rather than through a dedicated native call; the result is cast to
	 * Integer and unboxed, so a non-Integer result throws ClassCastException and a null one throws
	 * NullPointerException.
	 */
	public int getBridgeStyle() {
		return (Integer) invokePropertyGet("BridgeStyle");
	}

	/**
	 * Writes the same named property that getBridgeStyle reads, so the string BridgeStyle must
	 * match in both methods.
	 */
	public void setBridgeStyle(final int bridgeStyle) {
		invokePropertyPut("BridgeStyle", new Integer(bridgeStyle));
	}

	@Deprecated
	public boolean doubleLine() {
		return MegaDrawingJNI.StyleGetDouble(native_object);
	}

	@Deprecated
	public void doubleLine(final boolean _double) {
		MegaDrawingJNI.StylePutDouble(native_object, _double);
	}

	@Deprecated
	public boolean endOnFrame() {
		return MegaDrawingJNI.StyleGetEndOnFrame(native_object);
	}

	@Deprecated
	public void endOnFrame(final boolean endOnFrame) {
		MegaDrawingJNI.StylePutEndOnFrame(native_object, endOnFrame);
	}

	@Deprecated
	public int endStyle() {
		return MegaDrawingJNI.StyleGetEndStyle(native_object);
	}

	@Deprecated
	public void endStyle(final int endStyle) {
		MegaDrawingJNI.StylePutEndStyle(native_object, endStyle);

	}

	@Deprecated
	public boolean roundCorner() {
		return MegaDrawingJNI.StyleGetRoundCorner(native_object);
	}

	@Deprecated
	public void roundCorner(final boolean roundCorner) {
		MegaDrawingJNI.StylePutRoundCorner(native_object, roundCorner);
	}

	@Deprecated
	public boolean spline() {
		return MegaDrawingJNI.StyleGetSpline(native_object);
	}

	@Deprecated
	public void spline(final boolean spline) {
		MegaDrawingJNI.StylePutSpline(native_object, spline);
	}

	@Deprecated
	public boolean startOnFrame() {
		return MegaDrawingJNI.StyleGetStartOnFrame(native_object);
	}

	@Deprecated
	public void startOnFrame(final boolean startOnFrame) {
		MegaDrawingJNI.StylePutStartOnFrame(native_object, startOnFrame);
	}

	@Deprecated
	public int startStyle() {
		return MegaDrawingJNI.StyleGetStartStyle(native_object);
	}

	@Deprecated
	public void startStyle(final int startStyle) {
		MegaDrawingJNI.StylePutStartStyle(native_object, startStyle);
	}

	@Deprecated
	public boolean straightEnds() {
		return MegaDrawingJNI.StyleGetStraightEnds(native_object);
	}

	@Deprecated
	public void straightEnds(final boolean straightEnds) {
		MegaDrawingJNI.StylePutStraightEnds(native_object, straightEnds);
	}

	@Deprecated
	public int style() {
		return MegaDrawingJNI.StyleGetStyle(native_object);
	}

	@Deprecated
	public void style(final int style) {
		MegaDrawingJNI.StylePutStyle(native_object, style);
	}

	/**
	 * Delegates to the deprecated startOnFrame(), so removing that method means moving its
	 * StyleGetStartOnFrame call here.
	 */
	public boolean getStartOnFrame() {
		return startOnFrame();
	}

}
