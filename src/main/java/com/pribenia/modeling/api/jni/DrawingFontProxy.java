/*
 * Exposes a native drawing font to Java, forwarding every getter and setter to a static
 * MegaDrawingJNI function along with the native_object handle from ComObjectProxy. No font state
 * is held in Java, so each read reflects the native object at the moment of the call. Background
 * and text colours can be set from an int or from four shorts through a separate native ...Set
 * function. sizeUp and sizeDown change the size natively without the caller giving a value, and
 * the deprecated short names only delegate to the get/set methods.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;

/** @hide */
public class DrawingFontProxy  extends ComObjectProxy implements MegaDrawing.DrawingFont{

	/**
	 * The handle goes to ComObjectProxy unchanged and is read back as native_object by every
	 * method.
	 */
	public DrawingFontProxy(long inst) {
		super(inst);
	}

	// Getters

	public int getBackgroundColor() {
		return MegaDrawingJNI.FontGetBackgroundColor(native_object);
	}

	public int getBackgroundMode() {
		return MegaDrawingJNI.FontGetBackgroundMode(native_object);
	}

	public boolean getBold() {
		return MegaDrawingJNI.FontGetBold(native_object);
	}

	public int getId() {
		return MegaDrawingJNI.FontId(native_object);
	}

	public boolean getItalic() {
		return MegaDrawingJNI.FontGetItalic(native_object);
	}

	public int getJustify() {
		return MegaDrawingJNI.FontGetJustify(native_object);
	}

	/**
	 * The String comes straight from FontGetName; no copy or null check is made here.
	 */
	public String getName() {
		return MegaDrawingJNI.FontGetName(native_object);
	}

	public int getSize() {
		return MegaDrawingJNI.FontGetSize(native_object);
	}

	public boolean getStrikeout() {
		return MegaDrawingJNI.FontGetStrikeout(native_object);
	}

	public boolean getWordWrap() {
		return MegaDrawingJNI.FontGetWordWrap(native_object); 
	}

	public boolean getAutoWidth() {
		return MegaDrawingJNI.FontGetAutoWidth(native_object);
	}

	public int getTextColor() {
		return MegaDrawingJNI.FontGetTextColor(native_object);
	}

	public boolean getUnderline() {
		return MegaDrawingJNI.FontGetUnderline(native_object); 
	}

	// Setters

	public void setBackgroundColor(int TM_COLOR) {
		MegaDrawingJNI.FontPutBackgroundColor(native_object, TM_COLOR);
	}

	/**
	 * The four shorts are forwarded in order to FontBackgroundColorSet, a different native
	 * function from FontPutBackgroundColor used by the int overload.
	 */
	public void setBackgroundColor(short line, short column, short red, short green) {
		MegaDrawingJNI.FontBackgroundColorSet(native_object, line, column, red, green);
	}

	public void setBackgroundMode(int TM_BKGDMODE) {
		MegaDrawingJNI.FontPutBackgroundMode(native_object, TM_BKGDMODE);
	}

	public void setBold(boolean BOOL) {
		MegaDrawingJNI.FontPutBold(native_object, BOOL);
	}

	public void setItalic(boolean BOOL) {
		MegaDrawingJNI.FontPutItalic(native_object, BOOL);
	}

	public void setJustify(int TM_JUSTIFY) {
		MegaDrawingJNI.FontPutJustify(native_object, TM_JUSTIFY);
	}

	/**
	 * The String is passed to FontPutName as-is; no null or empty check is done on the Java side.
	 */
	public void setName(String BSTR) {
		MegaDrawingJNI.FontPutName(native_object, BSTR);
	}

	/**
	 * The size is an int forwarded unchanged to FontPutSize, with no bounds check in Java.
	 */
	public void setSize(int long_) {
		MegaDrawingJNI.FontPutSize(native_object, long_);
	}

	public void setStrikeout(boolean BOOL) {
		MegaDrawingJNI.FontPutStrikeout(native_object, BOOL);
	}

	public void setWordWrap(boolean BOOL) {
		MegaDrawingJNI.FontPutWordWrap(native_object , BOOL);
	}

	public void setAutoWidth(boolean BOOL) {
		MegaDrawingJNI.FontPutAutoWidth(native_object, BOOL);
	}

	public void setTextColor(int TM_COLOR) {
		MegaDrawingJNI.FontPutTextColor(native_object, TM_COLOR);
	}

	public void setTextColor(short line, short column, short red, short green) {
		MegaDrawingJNI.FontTextColorSet(native_object, line, column, red, green);
	}

	public void setUnderline(boolean BOOL) {
		MegaDrawingJNI.FontPutUnderline(native_object , BOOL);
	}

	// Others

	public void sizeDown() {
		// Neither sizeDown nor sizeUp returns the new size; call getSize afterwards to read it.
		MegaDrawingJNI.FontSizeDown(native_object);
	}

	public void sizeUp() {
		MegaDrawingJNI.FontSizeUp(native_object);
	}

	// Deprecated

	@Deprecated
	public int backgroundColor()
	{
		// Each deprecated getter returns the result of the matching get method, and each
		// deprecated setter calls the matching set method.
		return getBackgroundColor();
	}

	@Deprecated
	public void backgroundColor(int TM_COLOR)
	{
		setBackgroundColor(TM_COLOR);
	}

	@Deprecated public void getBackgroundMode(int color)
	{
		backgroundColor(color);
	}

	/**
	 * Both setBackgroundColorSet and the overriding backgroundColorSet below route to the
	 * four-short setBackgroundColor, so either name gives the same result.
	 */
	@Deprecated public void setBackgroundColorSet(short line, short column, short red , short green) {
		setBackgroundColor(line, column, red, green);
	}

	@Override @Deprecated public void backgroundColorSet(short line, short column, short red , short green) {
		setBackgroundColor(line, column, red, green);
	}	

	@Deprecated
	public int backgroundMode()
	{
		return getBackgroundMode();
	}

	@Deprecated
	public void backgroundMode(int TM_BKGDMODE)
	{
		setBackgroundMode(TM_BKGDMODE);
	}

	@Deprecated
	public boolean bold()
	{
		return getBold();
	}

	@Deprecated
	public void bold(boolean BOOL)
	{
		setBold(BOOL);
	}

	@Deprecated
	public int id()
	{
		// No deprecated setter exists for id, matching the missing setId.
		return getId();
	}

	@Deprecated
	public boolean italic()
	{
		return getItalic();
	}

	@Deprecated
	public void italic(boolean BOOL)
	{
		setItalic(BOOL);
	}

	@Deprecated
	public int justify()
	{
		return getJustify();
	}

	@Deprecated
	public void justify(int TM_JUSTIFY)
	{
		setJustify(TM_JUSTIFY);
	}

	@Deprecated
	public String name()
	{
		return getName();
	}

	@Deprecated
	public void name(String BSTR)
	{
		setName(BSTR);
	}

	@Deprecated
	public int size()
	{
		return getSize();
	}

	@Deprecated
	public void size(int long_)
	{
		// Forwards to setSize, so any change to setSize applies here too.
		setSize(long_);
	}

	@Deprecated
	public boolean strikeout()
	{
		return getStrikeout();
	}

	@Deprecated
	public void strikeout(boolean BOOL)
	{
		setStrikeout(BOOL);
	}

	@Deprecated
	public boolean wordWrap()
	{
		return getWordWrap();
	}

	@Deprecated
	public void wordWrap(boolean BOOL)
	{
		setWordWrap(BOOL);
	}

	@Deprecated
	public boolean autoWidth()
	{
		return getAutoWidth();
	}

	@Deprecated
	public void autoWidth(boolean BOOL)
	{
		setAutoWidth(BOOL);
	}

	@Deprecated
	public int textColor()
	{
		return getTextColor();
	}

	@Deprecated
	public void textColor(int TM_COLOR)
	{
		setTextColor(TM_COLOR);
	}

	@Deprecated
	public void textColorSet(short line, short column, short red, short green)
	{
		// Goes to the four-short overload, not the int setter, because of the argument types.
		setTextColor(line, column, red, green);
	}

	@Deprecated
	public boolean underline()
	{
		return getUnderline();
	}

	@Deprecated
	public void underline(boolean BOOL)
	{
		// Last of the delegates; like the others it adds no checks of its own.
		setUnderline(BOOL);
	}

}
