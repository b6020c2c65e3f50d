/*
 * Exposes a native drawing brush to Java by forwarding each call to a static MegaDrawingJNI
 * function, together with the native_object handle inherited from ComObjectProxy. No brush state
 * is kept on the Java side, so every getter reads the current native value and every setter writes
 * straight through. Each colour property has three entry points: an int getter, an int setter, and
 * a four-short setter that goes to a separate native ...Set function. The deprecated short-named
 * methods only delegate to the get/set methods, so changing a get/set method changes its
 * deprecated twin too.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;

/** @hide */
public class DrawingBrushProxy extends ComObjectProxy implements MegaDrawing.DrawingBrush {
	
	/**
	 * The handle is handed to ComObjectProxy unchanged; every method below reads it back as
	 * native_object and passes it as the first argument to MegaDrawingJNI.
	 */
	public DrawingBrushProxy(long inst) {
		super(inst);
	}

	/**
	 * Nothing is cached, so two calls can return different values if the native brush changes
	 * between them.
	 */
	public int getColor() {
		return MegaDrawingJNI.BrushGetColor(native_object);
	}

	public void setColor(int TM_COLOR) {
		MegaDrawingJNI.BrushPutColor(native_object, TM_COLOR);
	}

	/**
	 * The four shorts go unchanged and in the same order to BrushColorSet, a different native
	 * entry point from the BrushPutColor used by the int overload.
	 */
	public void setColor(short line, short column, short red, short green) {
		MegaDrawingJNI.BrushColorSet(native_object, line, column, red, green);
	}

	public int getHatchColorBack() {
		return MegaDrawingJNI.BrushGetHatchColorBack(native_object);
	}

	public void setHatchColorBack(int TM_COLOR) {
		MegaDrawingJNI.BrushPutHatchColorBack(native_object, TM_COLOR);
	}

	/**
	 * Same pattern as setColor(short...): the four shorts are forwarded as-is to
	 * BrushHatchColorBackSet.
	 */
	public void setHatchColorBack(short line, short column, short red,
			short green) {
		MegaDrawingJNI.BrushHatchColorBackSet(native_object, line, column, red, green);
	}

	public int getHatchColorFore() {
		return MegaDrawingJNI.BrushGetHatchColorFore(native_object); 
	}

	public void setHatchColorFore(int TM_COLOR) {
		MegaDrawingJNI.BrushPutHatchColorFore(native_object, TM_COLOR);
	}

	public void setHatchColorFore(short line, short column, short red, short green ) {
		MegaDrawingJNI.BrushHatchColorForeSet(native_object, line, column, red, green);
	}

	public int getHatchStyle() {
		return MegaDrawingJNI.BrushGetHatchStyle(native_object);
	}

	/**
	 * The hatch style is a plain int passed through with no range check on the Java side.
	 */
	public void setHatchStyle(int TM_HATCH) {
		MegaDrawingJNI.BrushPutHatchStyle(native_object, TM_HATCH);
	}

	/**
	 * The id is read-only here: no setter forwards an id to the native side.
	 */
	public int getId() {
		return MegaDrawingJNI.BrushId(native_object);
	}

	/**
	 * Color1 and Color2 of the linear gradient each have their own get, put and ...Set native
	 * functions, so each must be set through its own method.
	 */
	public int getLinearGradientColor1() {
		return MegaDrawingJNI.BrushGetLinearGradientColor1(native_object); 
	}

	public void setLinearGradientColor1(int TM_COLOR) {
		MegaDrawingJNI.BrushPutLinearGradientColor1(native_object, TM_COLOR);
	}

	public void setLinearGradientColor1(short line, short column, short red, short green) {
		MegaDrawingJNI.BrushLinearGradientColor1Set(native_object, line, column, red, green);
	}

	public int getLinearGradientColor2() {
		return MegaDrawingJNI.BrushGetLinearGradientColor2(native_object); 
	}

	public void setLinearGradientColor2(int TM_COLOR) {
		MegaDrawingJNI.BrushPutLinearGradientColor2(native_object, TM_COLOR);
	}

	public void setLinearGradientColor2(short line, short column, short red,short green) {
		MegaDrawingJNI.BrushLinearGradientColor2Set(native_object, line, column, red, green);
	}

	public int getLinearGradientMode() {
		return MegaDrawingJNI.BrushGetLinearGradientMode(native_object); 
	}

	public void setLinearGradientMode(int TM_GRADIENT) {
		MegaDrawingJNI.BrushPutLinearGradientMode(native_object, TM_GRADIENT);
	}

	/**
	 * The path gradient has separate boundary and centre colours, each following the same int and
	 * four-short pattern as the plain colour.
	 */
	public int getPathGradientColorBoundary() {
		return MegaDrawingJNI.BrushGetPathGradientColorBoundary(native_object); 
	}

	public void setPathGradientColorBoundary(int TM_COLOR) {
		MegaDrawingJNI.BrushPutPathGradientColorBoundary(native_object, TM_COLOR);
	}

	public void setPathGradientColorBoundary(short line, short column, short red, short green) {
		MegaDrawingJNI.BrushPathGradientColorBoundarySet(native_object, line, column, red, green);
	}

	public int getPathGradientColorCenter() {
		return MegaDrawingJNI.BrushGetPathGradientColorCenter(native_object);
	}

	public void setPathGradientColorCenter(int TM_COLOR) {
		MegaDrawingJNI.BrushPutPathGradientColorCenter(native_object, TM_COLOR);
	}

	public void setPathGradientColorCenter(short line, short column, short red,short green) {
		MegaDrawingJNI.BrushPathGradientColorCenterSet(native_object, line, column, red, green);
	}

	/**
	 * Type uses short rather than the int used by the other properties, and goes to BrushPutType
	 * unchanged.
	 */
	public short getType() {
		return MegaDrawingJNI.BrushGetType(native_object);
	}

	public void setType(short TM_BRUSH) {
		MegaDrawingJNI.BrushPutType(native_object, TM_BRUSH);
	}
	// Deprecated methods call previous methods for compatibility
	@Deprecated
	public int color() {
		// Each deprecated method below is a one-line delegate: getters return the matching get
		// method, one-argument setters call the matching set method, and the ...Set names call the
		// four-short overload.
		return getColor();
	}

	@Deprecated
	public void color(int TM_COLOR) {
		setColor(TM_COLOR);
	}

	@Deprecated
	public void colorSet(short line, short column, short red, short green) {
		// Routes to the four-short overload, not to the int setter, because the argument types
		// pick the overload.
		setColor(line, column, red, green);
	}

	@Deprecated
	public int hatchColorBack() {
		return getHatchColorBack();
	}

	@Deprecated
	public void hatchColorBack(int TM_COLOR) {
		setHatchColorBack(TM_COLOR);
	}

	@Deprecated
	public void hatchColorBackSet(short line, short column, short red,short green) {
		setHatchColorBack(line, column, red, green);
	}

	@Deprecated
	public int hatchColorFore() {
		return getHatchColorFore();
	}

	@Deprecated
	public void hatchColorFore(int TM_COLOR) {
		setHatchColorFore(TM_COLOR);
	}

	@Deprecated
	public void hatchColorForeSet(short line, short column, short red ,short green) {
		setHatchColorFore(line, column, red, green);
	}

	@Deprecated
	public int hatchStyle() {
		return getHatchStyle();
	}

	@Deprecated
	public void hatchStyle(int TM_HATCH) {
		setHatchStyle(TM_HATCH);
	}

	@Deprecated
	public int id() {
		// No deprecated setter exists for id, matching the read-only getId.
		return getId();
	}

	@Deprecated
	public int linearGradientColor1() {
		return getLinearGradientColor1();
	}

	@Deprecated
	public void linearGradientColor1(int TM_COLOR) {
		setLinearGradientColor1(TM_COLOR);
	}

	@Deprecated
	public void linearGradientColor1Set(short line, short column, short red,short green) {
		setLinearGradientColor1(line, column, red, green);
	}

	@Deprecated
	public int linearGradientColor2() {
		return getLinearGradientColor2();
	}

	@Deprecated
	public void linearGradientColor2(int TM_COLOR) {
		setLinearGradientColor2(TM_COLOR);
	}

	@Deprecated
	public void linearGradientColor2Set(short line, short column, short red,short green) {
		setLinearGradientColor2(line, column, red, green);
	}

	@Deprecated
	public int linearGradientMode() {
		return getLinearGradientMode();
	}

	@Deprecated
	public void linearGradientMode(int TM_GRADIENT) {
		setLinearGradientMode(TM_GRADIENT);
	}

	@Deprecated
	public int pathGradientColorBoundary() { 
		return getPathGradientColorBoundary();
	}

	@Deprecated
	public void pathGradientColorBoundary(int TM_COLOR) {
		setPathGradientColorBoundary(TM_COLOR);
	}

	@Deprecated
	public void pathGradientColorBoundarySet(short line, short column, short red, short green) {
		setPathGradientColorBoundary(line, column, red, green);
	}

	@Deprecated
	public int pathGradientColorCenter() {
		return getPathGradientColorCenter();
	}

	@Deprecated
	public void pathGradientColorCenter(int TM_COLOR) {
		setPathGradientColorCenter(TM_COLOR);
	}

	@Deprecated
	public void pathGradientColorCenterSet(short line, short column, short red ,short green) {
		setPathGradientColorCenter(line, column, red, green);
	}

	@Deprecated
	public short type() {
		return getType();
	}

	@Deprecated
	public void type(short TM_BRUSH) {
		// Takes a short like setType; an int argument would need a cast to reach this method.
		setType(TM_BRUSH);
	}

}
