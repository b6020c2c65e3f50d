/*
 * Static native calls on a shape handle: width, height and code, plus saving the shape as a
 * picture with palette, transparency and resolution settings.
 */
package com.pribenia.modeling.api.jni;

public class MegaShapeJNI {
	public static native int getWidth(long nativeObject);

	public static native int getHeight(long nativeObject);

	public static native String getCode(long nativeObject);

	public static native void SaveAsPicture(long nativeObject,String filename,int width,int height,int palettemethod,int transparentmethod,int dpi,int saveMegaMetaData,Object[] Palette,Object[] TransparentColor,Object tag);

}
