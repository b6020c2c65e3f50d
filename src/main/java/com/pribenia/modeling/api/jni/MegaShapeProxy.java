/*
 * Exposes a native shape as MegaShape by passing each call, with its handle, to MegaShapeJNI.
 * saveAsPicture passes its ten arguments through in the same order, so the caller's palette and
 * transparency arrays reach the native side as given. The deprecated width, height and code
 * methods delegate to the getters.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaShape;

public class MegaShapeProxy extends ComObjectProxy implements MegaShape {
	/**
	 * JNI Constructor
	 */
	public MegaShapeProxy(long pointer) {
		super(pointer);
	}

	public int getWidth() {
		return MegaShapeJNI.getWidth(this.native_object);
	}

	public int getHeight() {
		return MegaShapeJNI.getHeight(this.native_object);
	}

	public String getCode() {
		return MegaShapeJNI.getCode(this.native_object);
	}

	public void saveAsPicture(String filename,int width,int height,int palettemethod,int transparentmethod,int dpi,int saveMegaMetaData,Object[] Palette,Object[] TransparentColor,Object tag) {
		MegaShapeJNI.SaveAsPicture(this.native_object,filename,width, height, palettemethod, transparentmethod, dpi, saveMegaMetaData, Palette, TransparentColor, tag);
	}

	/**
	 * @deprecated
	 * @see #getWidth()
	 */
	public int width() {
		return getWidth();
	}

	/**
	 * @deprecated
	 * @see #getHeight()
	 */
	public int height() {
		return getHeight();
	}
	
	/**
	 * @deprecated
	 * @see #getCode()
	 */
	public String code() {
		return getCode();
	}
}
