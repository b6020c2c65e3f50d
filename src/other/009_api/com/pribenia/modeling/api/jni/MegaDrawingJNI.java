package com.pribenia.modeling.api.jni;

/**
 * The Class MegaDrawingJNI.
 */
public class MegaDrawingJNI {

  /**
   * Collection count.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int CollectionCount(long reference);

  /**
   * Collection item.
   *
   * @param reference
   *          the reference
   * @param index
   *          the index
   * @return the long
   */
  public static native long CollectionItem(long reference, Object index);

  /**
   * Collection point.
   *
   * @param reference
   *          the reference
   * @param index
   *          the index
   * @return the long
   */
  public static native long CollectionPoint(long reference, Object index);

  /**
   * Collection link.
   *
   * @param reference
   *          the reference
   * @param index
   *          the index
   * @return the long
   */
  public static native long CollectionLink(long reference, Object index);

  /**
   * Collection object.
   *
   * @param reference
   *          the reference
   * @param index
   *          the index
   * @return the long
   */
  public static native long CollectionObject(long reference, Object index);

  /**
   * Collection hot zone.
   *
   * @param reference
   *          the reference
   * @param index
   *          the index
   * @return the long
   */
  public static native long CollectionHotZone(long reference, Object index);

  /**
   * Point abscissa.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int PointAbscissa(long reference);

  /**
   * Point ordinate.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int PointOrdinate(long reference);

  /**
   * Hot zone get prop.
   *
   * @param reference
   *          the reference
   * @param aPropertyName
   *          the a property name
   * @return the object
   */
  public static native Object HotZoneGetProp(long reference, String aPropertyName);

  /**
   * Color matrix getm.
   *
   * @param reference
   *          the reference
   * @param xIndex
   *          the x index
   * @param y
   *          the y
   * @return the float
   */
  public static native float ColorMatrixGetm(long reference, short xIndex, short y);

  /**
   * Color matrix putm.
   *
   * @param reference
   *          the reference
   * @param xIndex
   *          the x index
   * @param y
   *          the y
   * @param lp
   *          the lp
   */
  public static native void ColorMatrixPutm(long reference, short xIndex, short y, float lp);

  /**
   * Color matrix initialize.
   *
   * @param reference
   *          the reference
   */
  public static native void ColorMatrixInitialize(long reference);

  /**
   * Color matrix target color set.
   *
   * @param reference
   *          the reference
   * @param forRed
   *          the for red
   * @param forGreen
   *          the for green
   * @param forBlue
   *          the for blue
   */
  public static native void ColorMatrixTargetColorSet(long reference, short forRed, short forGreen,
      short forBlue);

  /**
   * Color matrix grayscale matrix.
   *
   * @param reference
   *          the reference
   */
  public static native void ColorMatrixGrayscaleMatrix(long reference);

  /**
   * Color matrix flush.
   *
   * @param reference
   *          the reference
   */
  public static native void ColorMatrixFlush(long reference);

  /**
   * Pen get dash style.
   *
   * @param reference
   *          the reference
   * @return the short
   */
  public static native short PenGetDashStyle(long reference);

  /**
   * Pen put dash style.
   *
   * @param reference
   *          the reference
   * @param sStyle
   *          the s style
   */
  public static native void PenPutDashStyle(long reference, short sStyle);

  /**
   * Pen get color.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int PenGetColor(long reference);

  /**
   * Pen put color.
   *
   * @param reference
   *          the reference
   * @param sColor
   *          the s color
   */
  public static native void PenPutColor(long reference, int sColor);

  /**
   * Pen color set.
   *
   * @param reference
   *          the reference
   * @param forRed
   *          the for red
   * @param forGreen
   *          the for green
   * @param forBlue
   *          the for blue
   * @param forAlpha
   *          the for alpha
   */
  public static native void PenColorSet(long reference, short forRed, short forGreen, short forBlue,
      short forAlpha);

  /**
   * Pen get width.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int PenGetWidth(long reference);

  /**
   * Pen put width.
   *
   * @param reference
   *          the reference
   * @param iWidth
   *          the i width
   */
  public static native void PenPutWidth(long reference, int iWidth);

  /**
   * Pen id.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int PenId(long reference);

  /**
   * Brush get type.
   *
   * @param reference
   *          the reference
   * @return the short
   */
  public static native short BrushGetType(long reference);

  /**
   * Brush put type.
   *
   * @param reference
   *          the reference
   * @param sType
   *          the s type
   */
  public static native void BrushPutType(long reference, short sType);

  /**
   * Brush get color.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int BrushGetColor(long reference);

  /**
   * Brush put color.
   *
   * @param reference
   *          the reference
   * @param sColor
   *          the s color
   */
  public static native void BrushPutColor(long reference, int sColor);

  /**
   * Brush color set.
   *
   * @param reference
   *          the reference
   * @param forRed
   *          the for red
   * @param forGreen
   *          the for green
   * @param forBlue
   *          the for blue
   * @param forAlpha
   *          the for alpha
   */
  public static native void BrushColorSet(long reference, short forRed, short forGreen,
      short forBlue, short forAlpha);

  /**
   * Brush get hatch style.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int BrushGetHatchStyle(long reference);

  /**
   * Brush put hatch style.
   *
   * @param reference
   *          the reference
   * @param iStyle
   *          the i style
   */
  public static native void BrushPutHatchStyle(long reference, int iStyle);

  /**
   * Brush get hatch color fore.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int BrushGetHatchColorFore(long reference);

  /**
   * Brush put hatch color fore.
   *
   * @param reference
   *          the reference
   * @param sColor
   *          the s color
   */
  public static native void BrushPutHatchColorFore(long reference, int sColor);

  /**
   * Brush hatch color fore set.
   *
   * @param reference
   *          the reference
   * @param forRed
   *          the for red
   * @param forGreen
   *          the for green
   * @param forBlue
   *          the for blue
   * @param forAlpha
   *          the for alpha
   */
  public static native void BrushHatchColorForeSet(long reference, short forRed, short forGreen,
      short forBlue, short forAlpha);

  /**
   * Brush get hatch color back.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int BrushGetHatchColorBack(long reference);

  /**
   * Brush put hatch color back.
   *
   * @param reference
   *          the reference
   * @param sColor
   *          the s color
   */
  public static native void BrushPutHatchColorBack(long reference, int sColor);

  /**
   * Brush hatch color back set.
   *
   * @param reference
   *          the reference
   * @param forRed
   *          the for red
   * @param forGreen
   *          the for green
   * @param forBlue
   *          the for blue
   * @param forAlpha
   *          the for alpha
   */
  public static native void BrushHatchColorBackSet(long reference, short forRed, short forGreen,
      short forBlue, short forAlpha);

  /**
   * Brush get linear gradient mode.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int BrushGetLinearGradientMode(long reference);

  /**
   * Brush put linear gradient mode.
   *
   * @param reference
   *          the reference
   * @param iMode
   *          the i mode
   */
  public static native void BrushPutLinearGradientMode(long reference, int iMode);

  /**
   * Brush get linear gradient color1.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int BrushGetLinearGradientColor1(long reference);

  /**
   * Brush put linear gradient color1.
   *
   * @param reference
   *          the reference
   * @param sColor
   *          the s color
   */
  public static native void BrushPutLinearGradientColor1(long reference, int sColor);

  /**
   * Brush linear gradient color1 set.
   *
   * @param reference
   *          the reference
   * @param forRed
   *          the for red
   * @param forGreen
   *          the for green
   * @param forBlue
   *          the for blue
   * @param forAlpha
   *          the for alpha
   */
  public static native void BrushLinearGradientColor1Set(long reference, short forRed,
      short forGreen, short forBlue, short forAlpha);

  /**
   * Brush get linear gradient color2.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int BrushGetLinearGradientColor2(long reference);

  /**
   * Brush put linear gradient color2.
   *
   * @param reference
   *          the reference
   * @param sColor
   *          the s color
   */
  public static native void BrushPutLinearGradientColor2(long reference, int sColor);

  /**
   * Brush linear gradient color2 set.
   *
   * @param reference
   *          the reference
   * @param forRed
   *          the for red
   * @param forGreen
   *          the for green
   * @param forBlue
   *          the for blue
   * @param forAlpha
   *          the for alpha
   */
  public static native void BrushLinearGradientColor2Set(long reference, short forRed,
      short forGreen, short forBlue, short forAlpha);

  /**
   * Brush get path gradient color boundary.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int BrushGetPathGradientColorBoundary(long reference);

  /**
   * Brush put path gradient color boundary.
   *
   * @param reference
   *          the reference
   * @param sColor
   *          the s color
   */
  public static native void BrushPutPathGradientColorBoundary(long reference, int sColor);

  /**
   * Brush path gradient color boundary set.
   *
   * @param reference
   *          the reference
   * @param forRed
   *          the for red
   * @param forGreen
   *          the for green
   * @param forBlue
   *          the for blue
   * @param forAlpha
   *          the for alpha
   */
  public static native void BrushPathGradientColorBoundarySet(long reference, short forRed,
      short forGreen, short forBlue, short forAlpha);

  /**
   * Brush get path gradient color center.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int BrushGetPathGradientColorCenter(long reference);

  /**
   * Brush put path gradient color center.
   *
   * @param reference
   *          the reference
   * @param sColor
   *          the s color
   */
  public static native void BrushPutPathGradientColorCenter(long reference, int sColor);

  /**
   * Brush path gradient color center set.
   *
   * @param reference
   *          the reference
   * @param forRed
   *          the for red
   * @param forGreen
   *          the for green
   * @param forBlue
   *          the for blue
   * @param forAlpha
   *          the for alpha
   */
  public static native void BrushPathGradientColorCenterSet(long reference, short forRed,
      short forGreen, short forBlue, short forAlpha);

  /**
   * Brush id.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int BrushId(long reference);

  /**
   * Shadow get style.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ShadowGetStyle(long reference);

  /**
   * Shadow put style.
   *
   * @param reference
   *          the reference
   * @param sStyle
   *          the s style
   */
  public static native void ShadowPutStyle(long reference, short sStyle);

  /**
   * Shadow get color.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ShadowGetColor(long reference);

  /**
   * Shadow put color.
   *
   * @param reference
   *          the reference
   * @param sColor
   *          the s color
   */
  public static native void ShadowPutColor(long reference, int sColor);

  /**
   * Shadow color set.
   *
   * @param reference
   *          the reference
   * @param forRed
   *          the for red
   * @param forGreen
   *          the for green
   * @param forBlue
   *          the for blue
   * @param forAlpha
   *          the for alpha
   */
  public static native void ShadowColorSet(long reference, short forRed, short forGreen,
      short forBlue, short forAlpha);

  /**
   * Shadow get size cx.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ShadowGetSizeCx(long reference);

  /**
   * Shadow put size cx.
   *
   * @param reference
   *          the reference
   * @param lp
   *          the lp
   */
  public static native void ShadowPutSizeCx(long reference, int lp);

  /**
   * Shadow get size cy.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ShadowGetSizeCy(long reference);

  /**
   * Shadow put size cy.
   *
   * @param reference
   *          the reference
   * @param lp
   *          the lp
   */
  public static native void ShadowPutSizeCy(long reference, int lp);

  /**
   * Shadow id.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ShadowId(long reference);

  /**
   * Line points count.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinePointsCount(long reference);

  /**
   * Line points get abscissa.
   *
   * @param reference
   *          the reference
   * @param long1
   *          the long 1
   * @return the int
   */
  public static native int LinePointsGetAbscissa(long reference, int long1);

  /**
   * Line points put abscissa.
   *
   * @param reference
   *          the reference
   * @param long1
   *          the long 1
   * @param lp
   *          the lp
   */
  public static native void LinePointsPutAbscissa(long reference, int long1, int lp);

  /**
   * Line points get ordinate.
   *
   * @param reference
   *          the reference
   * @param long1
   *          the long 1
   * @return the int
   */
  public static native int LinePointsGetOrdinate(long reference, int long1);

  /**
   * Line points put ordinate.
   *
   * @param reference
   *          the reference
   * @param long1
   *          the long 1
   * @param lp
   *          the lp
   */
  public static native void LinePointsPutOrdinate(long reference, int long1, int lp);

  /**
   * Line points insert point before.
   *
   * @param reference
   *          the reference
   * @param lpAbscissa
   *          the lp abscissa
   * @param lpOrdinate
   *          the lp ordinate
   * @param lpInsertBefore
   *          the lp insert before
   */
  public static native void LinePointsInsertPointBefore(long reference, int lpAbscissa,
      int lpOrdinate, int lpInsertBefore);

  /**
   * Line points removes the point.
   *
   * @param reference
   *          the reference
   * @param LpIndex
   *          the lp index
   */
  public static native void LinePointsRemovePoint(long reference, int LpIndex);

  /**
   * Style get double.
   *
   * @param reference
   *          the reference
   * @return true, if successful
   */
  public static native boolean StyleGetDouble(long reference);

  /**
   * Style put double.
   *
   * @param reference
   *          the reference
   * @param pvbData
   *          the pvb data
   */
  public static native void StylePutDouble(long reference, boolean pvbData);

  /**
   * Style get spline.
   *
   * @param reference
   *          the reference
   * @return true, if successful
   */
  public static native boolean StyleGetSpline(long reference);

  /**
   * Style put spline.
   *
   * @param reference
   *          the reference
   * @param pvbData
   *          the pvb data
   */
  public static native void StylePutSpline(long reference, boolean pvbData);

  /**
   * Style get round corner.
   *
   * @param reference
   *          the reference
   * @return true, if successful
   */
  public static native boolean StyleGetRoundCorner(long reference);

  /**
   * Style put round corner.
   *
   * @param reference
   *          the reference
   * @param pvbData
   *          the pvb data
   */
  public static native void StylePutRoundCorner(long reference, boolean pvbData);

  /**
   * Style get straight ends.
   *
   * @param reference
   *          the reference
   * @return true, if successful
   */
  public static native boolean StyleGetStraightEnds(long reference);

  /**
   * Style put straight ends.
   *
   * @param reference
   *          the reference
   * @param pvbData
   *          the pvb data
   */
  public static native void StylePutStraightEnds(long reference, boolean pvbData);

  /**
   * Style get style.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int StyleGetStyle(long reference);

  /**
   * Style put style.
   *
   * @param reference
   *          the reference
   * @param lpStyle
   *          the lp style
   */
  public static native void StylePutStyle(long reference, int lpStyle);

  /**
   * Style get start style.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int StyleGetStartStyle(long reference);

  /**
   * Style put start style.
   *
   * @param reference
   *          the reference
   * @param lpStartStyle
   *          the lp start style
   */
  public static native void StylePutStartStyle(long reference, int lpStartStyle);

  /**
   * Style get end style.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int StyleGetEndStyle(long reference);

  /**
   * Style put end style.
   *
   * @param reference
   *          the reference
   * @param lpEndStyle
   *          the lp end style
   */
  public static native void StylePutEndStyle(long reference, int lpEndStyle);

  /**
   * Style get start on frame.
   *
   * @param reference
   *          the reference
   * @return true, if successful
   */
  public static native boolean StyleGetStartOnFrame(long reference);

  /**
   * Style put start on frame.
   *
   * @param reference
   *          the reference
   * @param pvbData
   *          the pvb data
   */
  public static native void StylePutStartOnFrame(long reference, boolean pvbData);

  /**
   * Style get end on frame.
   *
   * @param reference
   *          the reference
   * @return true, if successful
   */
  public static native boolean StyleGetEndOnFrame(long reference);

  /**
   * Style put end on frame.
   *
   * @param reference
   *          the reference
   * @param pvbData
   *          the pvb data
   */
  public static native void StylePutEndOnFrame(long reference, boolean pvbData);

  /**
   * Font get text color.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int FontGetTextColor(long reference);

  /**
   * Font put text color.
   *
   * @param reference
   *          the reference
   * @param sColor
   *          the s color
   */
  public static native void FontPutTextColor(long reference, int sColor);

  /**
   * Font text color set.
   *
   * @param reference
   *          the reference
   * @param forRed
   *          the for red
   * @param forGreen
   *          the for green
   * @param forBlue
   *          the for blue
   * @param forAlpha
   *          the for alpha
   */
  public static native void FontTextColorSet(long reference, short forRed, short forGreen,
      short forBlue, short forAlpha);

  /**
   * Font get background color.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int FontGetBackgroundColor(long reference);

  /**
   * Font put background color.
   *
   * @param reference
   *          the reference
   * @param sColor
   *          the s color
   */
  public static native void FontPutBackgroundColor(long reference, int sColor);

  /**
   * Font background color set.
   *
   * @param reference
   *          the reference
   * @param forRed
   *          the for red
   * @param forGreen
   *          the for green
   * @param forBlue
   *          the for blue
   * @param forAlpha
   *          the for alpha
   */
  public static native void FontBackgroundColorSet(long reference, short forRed, short forGreen,
      short forBlue, short forAlpha);

  /**
   * Font get background mode.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int FontGetBackgroundMode(long reference);

  /**
   * Font put background mode.
   *
   * @param reference
   *          the reference
   * @param sMode
   *          the s mode
   */
  public static native void FontPutBackgroundMode(long reference, int sMode);

  /**
   * Font get size.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int FontGetSize(long reference);

  /**
   * Font put size.
   *
   * @param reference
   *          the reference
   * @param lpSize
   *          the lp size
   */
  public static native void FontPutSize(long reference, int lpSize);

  /**
   * Font size up.
   *
   * @param reference
   *          the reference
   */
  public static native void FontSizeUp(long reference);

  /**
   * Font size down.
   *
   * @param reference
   *          the reference
   */
  public static native void FontSizeDown(long reference);

  /**
   * Font get bold.
   *
   * @param reference
   *          the reference
   * @return true, if successful
   */
  public static native boolean FontGetBold(long reference);

  /**
   * Font put bold.
   *
   * @param reference
   *          the reference
   * @param pvbData
   *          the pvb data
   */
  public static native void FontPutBold(long reference, boolean pvbData);

  /**
   * Font get italic.
   *
   * @param reference
   *          the reference
   * @return true, if successful
   */
  public static native boolean FontGetItalic(long reference);

  /**
   * Font put italic.
   *
   * @param reference
   *          the reference
   * @param pvbData
   *          the pvb data
   */
  public static native void FontPutItalic(long reference, boolean pvbData);

  /**
   * Font get underline.
   *
   * @param reference
   *          the reference
   * @return true, if successful
   */
  public static native boolean FontGetUnderline(long reference);

  /**
   * Font put underline.
   *
   * @param reference
   *          the reference
   * @param pvbData
   *          the pvb data
   */
  public static native void FontPutUnderline(long reference, boolean pvbData);

  /**
   * Font get strikeout.
   *
   * @param reference
   *          the reference
   * @return true, if successful
   */
  public static native boolean FontGetStrikeout(long reference);

  /**
   * Font put strikeout.
   *
   * @param reference
   *          the reference
   * @param pvbData
   *          the pvb data
   */
  public static native void FontPutStrikeout(long reference, boolean pvbData);

  /**
   * Font get word wrap.
   *
   * @param reference
   *          the reference
   * @return true, if successful
   */
  public static native boolean FontGetWordWrap(long reference);

  /**
   * Font put word wrap.
   *
   * @param reference
   *          the reference
   * @param pvbData
   *          the pvb data
   */
  public static native void FontPutWordWrap(long reference, boolean pvbData);

  /**
   * Font get auto width.
   *
   * @param reference
   *          the reference
   * @return true, if successful
   */
  public static native boolean FontGetAutoWidth(long reference);

  /**
   * Font put auto width.
   *
   * @param reference
   *          the reference
   * @param pvbData
   *          the pvb data
   */
  public static native void FontPutAutoWidth(long reference, boolean pvbData);

  /**
   * Font get justify.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int FontGetJustify(long reference);

  /**
   * Font put justify.
   *
   * @param reference
   *          the reference
   * @param sJustify
   *          the s justify
   */
  public static native void FontPutJustify(long reference, int sJustify);

  /**
   * Font get name.
   *
   * @param reference
   *          the reference
   * @return the string
   */
  public static native String FontGetName(long reference);

  /**
   * Font put name.
   *
   * @param reference
   *          the reference
   * @param lpName
   *          the lp name
   */
  public static native void FontPutName(long reference, String lpName);

  /**
   * Font id.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int FontId(long reference);

  /**
   * Item id.
   *
   * @param reference
   *          the reference
   * @return the object
   */
  public static native Object ItemId(long reference);

  /**
   * Item draw class.
   *
   * @param reference
   *          the reference
   * @return the object
   */
  public static native Object ItemDrawClass(long reference);

  /**
   * Item draw class name.
   *
   * @param reference
   *          the reference
   * @return the string
   */
  public static native String ItemDrawClassName(long reference);

  /**
   * Item sub drawing items.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long ItemSubDrawingItems(long reference);

  /**
   * Item get width.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetWidth(long reference);

  /**
   * Item put width.
   *
   * @param reference
   *          the reference
   * @param iWidth
   *          the i width
   */
  public static native void ItemPutWidth(long reference, int iWidth);

  /**
   * Item get height.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetHeight(long reference);

  /**
   * Item put height.
   *
   * @param reference
   *          the reference
   * @param iHeight
   *          the i height
   */
  public static native void ItemPutHeight(long reference, int iHeight);

  /**
   * Item get abscissa.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetAbscissa(long reference);

  /**
   * Item put abscissa.
   *
   * @param reference
   *          the reference
   * @param iAbscissa
   *          the i abscissa
   */
  public static native void ItemPutAbscissa(long reference, int iAbscissa);

  /**
   * Item get ordinate.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetOrdinate(long reference);

  /**
   * Item put ordinate.
   *
   * @param reference
   *          the reference
   * @param iOrdinate
   *          the i ordinate
   */
  public static native void ItemPutOrdinate(long reference, int iOrdinate);

  /**
   * Item get top.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetTop(long reference);

  /**
   * Item put top.
   *
   * @param reference
   *          the reference
   * @param iTop
   *          the i top
   */
  public static native void ItemPutTop(long reference, int iTop);

  /**
   * Item get left.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetLeft(long reference);

  /**
   * Item put left.
   *
   * @param reference
   *          the reference
   * @param iLeft
   *          the i left
   */
  public static native void ItemPutLeft(long reference, int iLeft);

  /**
   * Item get bottom.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetBottom(long reference);

  /**
   * Item put bottom.
   *
   * @param reference
   *          the reference
   * @param iBottom
   *          the i bottom
   */
  public static native void ItemPutBottom(long reference, int iBottom);

  /**
   * Item get right.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetRight(long reference);

  /**
   * Item put right.
   *
   * @param reference
   *          the reference
   * @param iRight
   *          the i right
   */
  public static native void ItemPutRight(long reference, int iRight);

  /**
   * Item get abscissa relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetAbscissaRelative(long reference);

  /**
   * Item put abscissa relative.
   *
   * @param reference
   *          the reference
   * @param iAbscissa
   *          the i abscissa
   */
  public static native void ItemPutAbscissaRelative(long reference, int iAbscissa);

  /**
   * Item get ordinate relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetOrdinateRelative(long reference);

  /**
   * Item put ordinate relative.
   *
   * @param reference
   *          the reference
   * @param iOrdinate
   *          the i ordinate
   */
  public static native void ItemPutOrdinateRelative(long reference, int iOrdinate);

  /**
   * Item get top relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetTopRelative(long reference);

  /**
   * Item put top relative.
   *
   * @param reference
   *          the reference
   * @param iTop
   *          the i top
   */
  public static native void ItemPutTopRelative(long reference, int iTop);

  /**
   * Item get left relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetLeftRelative(long reference);

  /**
   * Item put left relative.
   *
   * @param reference
   *          the reference
   * @param iLeft
   *          the i left
   */
  public static native void ItemPutLeftRelative(long reference, int iLeft);

  /**
   * Item get bottom relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetBottomRelative(long reference);

  /**
   * Item put bottom relative.
   *
   * @param reference
   *          the reference
   * @param iBottom
   *          the i bottom
   */
  public static native void ItemPutBottomRelative(long reference, int iBottom);

  /**
   * Item get right relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItemGetRightRelative(long reference);

  /**
   * Item put right relative.
   *
   * @param reference
   *          the reference
   * @param iRight
   *          the i right
   */
  public static native void ItemPutRightRelative(long reference, int iRight);

  /**
   * Item get item property.
   *
   * @param reference
   *          the reference
   * @param aProperty
   *          the a property
   * @return the object
   */
  public static native Object ItemGetItemProperty(long reference, String aProperty);

  /**
   * Item put item property.
   *
   * @param reference
   *          the reference
   * @param aProperty
   *          the a property
   * @param aValue
   *          the a value
   */
  public static native void ItemPutItemProperty(long reference, String aProperty, Object aValue);

  /**
   * Item get pen.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long ItemGetPen(long reference);

  /**
   * Item put pen.
   *
   * @param reference
   *          the reference
   * @param lpPen
   *          the lp pen
   */
  public static native void ItemPutPen(long reference, long lpPen);

  /**
   * Item color matrix.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long ItemColorMatrix(long reference);

  /**
   * Item repository object.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long ItemRepositoryObject(long reference);

  /**
   * Item get brush.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long ItemGetBrush(long reference);

  /**
   * Item put brush.
   *
   * @param reference
   *          the reference
   * @param lpBrush
   *          the lp brush
   */
  public static native void ItemPutBrush(long reference, long lpBrush);

  /**
   * Item get shadow.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long ItemGetShadow(long reference);

  /**
   * Item put shadow.
   *
   * @param reference
   *          the reference
   * @param lpShadow
   *          the lp shadow
   */
  public static native void ItemPutShadow(long reference, long lpShadow);

  /**
   * Item get font.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long ItemGetFont(long reference);

  /**
   * Item put font.
   *
   * @param reference
   *          the reference
   * @param lpFont
   *          the lp font
   */
  public static native void ItemPutFont(long reference, long lpFont);

  /**
   * Item set pos.
   *
   * @param reference
   *          the reference
   * @param lpLeft
   *          the lp left
   * @param lpTop
   *          the lp top
   * @param lpRight
   *          the lp right
   * @param lpBottom
   *          the lp bottom
   */
  public static native void ItemSetPos(long reference, int lpLeft, int lpTop, int lpRight,
      int lpBottom);

  /**
   * Item highlight.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long ItemHighlight(long reference);

  /**
   * Item ptop.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItempTop(long reference);

  /**
   * Item pleft.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItempLeft(long reference);

  /**
   * Item pbottom.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItempBottom(long reference);

  /**
   * Item pright.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ItempRight(long reference);

  /**
   * Item erase.
   *
   * @param reference
   *          the reference
   */
  public static native void ItemErase(long reference);

  /**
   * Item bound polygon.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long ItemBoundPolygon(long reference);

  /**
   * Item checks if is visible.
   *
   * @param reference
   *          the reference
   * @return true, if successful
   */
  public static native boolean ItemIsVisible(long reference);

  /**
   * Item z order insert.
   *
   * @param reference
   *          the reference
   * @param bOn
   *          the b on
   * @param under
   *          the under
   */
  public static native void ItemZOrderInsert(long reference, boolean bOn, long under);

  /**
   * Item z order compare.
   *
   * @param reference
   *          the reference
   * @param item1
   *          the item1
   * @return the int
   */
  public static native int ItemZOrderCompare(long reference, long item1);

  /**
   * Item gets the line style.
   *
   * @param reference
   *          the reference
   * @return the line style
   */
  public static native long ItemGetLineStyle(long reference);

  /**
   * Item put line style.
   *
   * @param reference
   *          the reference
   * @param lpLineStyle
   *          the lp line style
   */
  public static native void ItemPutLineStyle(long reference, long lpLineStyle);

  /**
   * Item lane add.
   *
   * @param reference
   *          the reference
   * @param lpViewPlan
   *          the lp view plan
   */
  public static native void ItemLaneAdd(long reference, long lpViewPlan);

  /**
   * Item get collection.
   *
   * @param reference
   *          the reference
   * @param aRelationshipName
   *          the a relationship name
   * @return the object
   */
  public static native Object ItemGetCollection(long reference, String aRelationshipName);

  /**
   * Object id.
   *
   * @param reference
   *          the reference
   * @return the object
   */
  public static native Object ObjectId(long reference);

  /**
   * Object name.
   *
   * @param reference
   *          the reference
   * @return the string
   */
  public static native String ObjectName(long reference);

  /**
   * Object get seg id.
   *
   * @param reference
   *          the reference
   * @return the object
   */
  public static native Object ObjectGetSegId(long reference);

  /**
   * Object get seg name.
   *
   * @param reference
   *          the reference
   * @return the string
   */
  public static native String ObjectGetSegName(long reference);

  /**
   * Object get width.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetWidth(long reference);

  /**
   * Object put width.
   *
   * @param reference
   *          the reference
   * @param iWidth
   *          the i width
   */
  public static native void ObjectPutWidth(long reference, int iWidth);

  /**
   * Object get height.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetHeight(long reference);

  /**
   * Object put height.
   *
   * @param reference
   *          the reference
   * @param iHeight
   *          the i height
   */
  public static native void ObjectPutHeight(long reference, int iHeight);

  /**
   * Object get abscissa.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetAbscissa(long reference);

  /**
   * Object put abscissa.
   *
   * @param reference
   *          the reference
   * @param iAbscissa
   *          the i abscissa
   */
  public static native void ObjectPutAbscissa(long reference, int iAbscissa);

  /**
   * Object get ordinate.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetOrdinate(long reference);

  /**
   * Object put ordinate.
   *
   * @param reference
   *          the reference
   * @param iOrdinate
   *          the i ordinate
   */
  public static native void ObjectPutOrdinate(long reference, int iOrdinate);

  /**
   * Object get top.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetTop(long reference);

  /**
   * Object put top.
   *
   * @param reference
   *          the reference
   * @param iTop
   *          the i top
   */
  public static native void ObjectPutTop(long reference, int iTop);

  /**
   * Object get left.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetLeft(long reference);

  /**
   * Object put left.
   *
   * @param reference
   *          the reference
   * @param iLeft
   *          the i left
   */
  public static native void ObjectPutLeft(long reference, int iLeft);

  /**
   * Object get bottom.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetBottom(long reference);

  /**
   * Object put bottom.
   *
   * @param reference
   *          the reference
   * @param iBottom
   *          the i bottom
   */
  public static native void ObjectPutBottom(long reference, int iBottom);

  /**
   * Object get right.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetRight(long reference);

  /**
   * Object put right.
   *
   * @param reference
   *          the reference
   * @param iRight
   *          the i right
   */
  public static native void ObjectPutRight(long reference, int iRight);

  /**
   * Object get abscissa relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetAbscissaRelative(long reference);

  /**
   * Object put abscissa relative.
   *
   * @param reference
   *          the reference
   * @param iAbscissa
   *          the i abscissa
   */
  public static native void ObjectPutAbscissaRelative(long reference, int iAbscissa);

  /**
   * Object get ordinate relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetOrdinateRelative(long reference);

  /**
   * Object put ordinate relative.
   *
   * @param reference
   *          the reference
   * @param iOrdinate
   *          the i ordinate
   */
  public static native void ObjectPutOrdinateRelative(long reference, int iOrdinate);

  /**
   * Object get top relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetTopRelative(long reference);

  /**
   * Object put top relative.
   *
   * @param reference
   *          the reference
   * @param iTop
   *          the i top
   */
  public static native void ObjectPutTopRelative(long reference, int iTop);

  /**
   * Object get left relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetLeftRelative(long reference);

  /**
   * Object put left relative.
   *
   * @param reference
   *          the reference
   * @param iLeft
   *          the i left
   */
  public static native void ObjectPutLeftRelative(long reference, int iLeft);

  /**
   * Object get bottom relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetBottomRelative(long reference);

  /**
   * Object put bottom relative.
   *
   * @param reference
   *          the reference
   * @param iBottom
   *          the i bottom
   */
  public static native void ObjectPutBottomRelative(long reference, int iBottom);

  /**
   * Object get right relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int ObjectGetRightRelative(long reference);

  /**
   * Object put right relative.
   *
   * @param reference
   *          the reference
   * @param iRight
   *          the i right
   */
  public static native void ObjectPutRightRelative(long reference, int iRight);

  /**
   * Object get repository object.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long ObjectGetRepositoryObject(long reference);

  /**
   * Object get shape.
   *
   * @param reference
   *          the reference
   * @return the string
   */
  public static native String ObjectGetShape(long reference);

  /**
   * Object put shape.
   *
   * @param reference
   *          the reference
   * @param lpName
   *          the lp name
   */
  public static native void ObjectPutShape(long reference, String lpName);

  /**
   * Object get drawing item.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long ObjectGetDrawingItem(long reference);

  /**
   * Object get collection.
   *
   * @param reference
   *          the reference
   * @param aCollectionName
   *          the a collection name
   * @return the object
   */
  public static native Object ObjectGetCollection(long reference, String aCollectionName);

  /**
   * Link direct leg id.
   *
   * @param reference
   *          the reference
   * @return the object
   */
  public static native Object LinkDirectLegId(long reference);

  /**
   * Link direct leg name.
   *
   * @param reference
   *          the reference
   * @return the string
   */
  public static native String LinkDirectLegName(long reference);

  /**
   * Link opposite leg id.
   *
   * @param reference
   *          the reference
   * @return the object
   */
  public static native Object LinkOppositeLegId(long reference);

  /**
   * Link opposite leg name.
   *
   * @param reference
   *          the reference
   * @return the string
   */
  public static native String LinkOppositeLegName(long reference);

  /**
   * Link direct drawing object.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long LinkDirectDrawingObject(long reference);

  /**
   * Link opposite drawing object.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long LinkOppositeDrawingObject(long reference);

  /**
   * Link width.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkWidth(long reference);

  /**
   * Link height.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkHeight(long reference);

  /**
   * Link abscissa.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkAbscissa(long reference);

  /**
   * Link ordinate.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkOrdinate(long reference);

  /**
   * Link top.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkTop(long reference);

  /**
   * Link left.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkLeft(long reference);

  /**
   * Link bottom.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkBottom(long reference);

  /**
   * Link right.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkRight(long reference);

  /**
   * Link abscissa relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkAbscissaRelative(long reference);

  /**
   * Link ordinate relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkOrdinateRelative(long reference);

  /**
   * Link top relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkTopRelative(long reference);

  /**
   * Link left relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkLeftRelative(long reference);

  /**
   * Link bottom relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkBottomRelative(long reference);

  /**
   * Link right relative.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LinkRightRelative(long reference);

  /**
   * Link drawing points.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long LinkDrawingPoints(long reference);

  /**
   * Link drawing item.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long LinkDrawingItem(long reference);

  /**
   * Id.
   *
   * @param reference
   *          the reference
   * @return the object
   */
  public static native Object Id(long reference);

  /**
   * Name.
   *
   * @param reference
   *          the reference
   * @return the string
   */
  public static native String Name(long reference);

  /**
   * Gets the top.
   *
   * @param reference
   *          the reference
   * @return the top
   */
  public static native int GetTop(long reference);

  /**
   * Put top.
   *
   * @param reference
   *          the reference
   * @param iTop
   *          the i top
   */
  public static native void PutTop(long reference, int iTop);

  /**
   * Gets the left.
   *
   * @param reference
   *          the reference
   * @return the left
   */
  public static native int GetLeft(long reference);

  /**
   * Put left.
   *
   * @param reference
   *          the reference
   * @param iLeft
   *          the i left
   */
  public static native void PutLeft(long reference, int iLeft);

  /**
   * Gets the bottom.
   *
   * @param reference
   *          the reference
   * @return the bottom
   */
  public static native int GetBottom(long reference);

  /**
   * Put bottom.
   *
   * @param reference
   *          the reference
   * @param iBottom
   *          the i bottom
   */
  public static native void PutBottom(long reference, int iBottom);

  /**
   * Gets the right.
   *
   * @param reference
   *          the reference
   * @return the right
   */
  public static native int GetRight(long reference);

  /**
   * Put right.
   *
   * @param reference
   *          the reference
   * @param iRight
   *          the i right
   */
  public static native void PutRight(long reference, int iRight);

  /**
   * Drawing links.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long DrawingLinks(long reference);

  /**
   * Drawing objects.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long DrawingObjects(long reference);

  /**
   * Copy to clipboard.
   *
   * @param reference
   *          the reference
   */
  public static native void CopyToClipBoard(long reference);

  /**
   * Top margin.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int TopMargin(long reference);

  /**
   * Left margin.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int LeftMargin(long reference);

  /**
   * Bottom margin.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int BottomMargin(long reference);

  /**
   * Right margin.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int RightMargin(long reference);

  /**
   * Number of vertical pages.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int NumberOfVerticalPages(long reference);

  /**
   * Number of horizontal pages.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int NumberOfHorizontalPages(long reference);

  /**
   * Put number of vertical pages.
   *
   * @param reference
   *          the reference
   * @param iNumberOfVerticalPages
   *          the i number of vertical pages
   */
  public static native void PutNumberOfVerticalPages(long reference, int iNumberOfVerticalPages);

  /**
   * Put number of horizontal pages.
   *
   * @param reference
   *          the reference
   * @param iNumberOfHorizontalPages
   *          the i number of horizontal pages
   */
  public static native void PutNumberOfHorizontalPages(long reference,
      int iNumberOfHorizontalPages);

  /**
   * Page width.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int PageWidth(long reference);

  /**
   * Page height.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int PageHeight(long reference);

  /**
   * Gets the orientation.
   *
   * @param reference
   *          the reference
   * @return the orientation
   */
  public static native int GetOrientation(long reference);

  /**
   * Put orientation.
   *
   * @param reference
   *          the reference
   * @param iOrientation
   *          the i orientation
   */
  public static native void PutOrientation(long reference, int iOrientation);

  /**
   * Flush.
   *
   * @param reference
   *          the reference
   */
  public static native void Flush(long reference);

  /**
   * Object.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long Object(long reference);

  /**
   * Drawing items.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long DrawingItems(long reference);

  /**
   * Creates the drawing item.
   *
   * @param reference
   *          the reference
   * @param lpDrawClassName
   *          the lp draw class name
   * @param lpParameters
   *          the lp parameters
   * @param parentItem
   *          the parent item
   * @param iMode
   *          the i mode
   * @return the long
   */
  public static native long CreateDrawingItem(long reference, String lpDrawClassName,
      String lpParameters, long parentItem, int iMode);

  /**
   * Insert.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long longInsert(long reference);

  /**
   * Drawing bound width.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int DrawingBoundWidth(long reference);

  /**
   * Drawing bound height.
   *
   * @param reference
   *          the reference
   * @return the int
   */
  public static native int DrawingBoundHeight(long reference);

  /**
   * Selected drawing items.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long SelDrawingItems(long reference);

  /**
   * Gets the root.
   *
   * @param reference
   *          the reference
   * @return the root
   */
  public static native long GetRoot(long reference);

  /**
   * Gets the shapes and details.
   *
   * @param reference
   *          the reference
   * @return the shapes and details
   */
  public static native long GetShapesAndDetails(long reference);

  /**
   * Described object.
   *
   * @param reference
   *          the reference
   * @return the long
   */
  public static native long DescribedObject(long reference);

  /**
   * Arrange layout.
   *
   * @param reference
   *          the reference
   * @param spacingHor
   *          the spacing hor
   * @param spacingVer
   *          the spacing ver
   */
  public static native void ArrangeLayout(long reference, int spacingHor, int spacingVer);

  /**
   * Gets the view plan visibility.
   *
   * @param activeObject
   *          the active object
   * @param ViewPlanId
   *          the view plan id
   * @return true, if successful
   */
  public static native boolean GetViewPlanVisibility(long activeObject, Object ViewPlanId);

  /**
   * Put view plan visibility.
   *
   * @param activeObject
   *          the active object
   * @param ViewPlanId
   *          the view plan id
   * @param bVisibility
   *          the b visibility
   */
  public static native void PutViewPlanVisibility(long activeObject, Object ViewPlanId,
      boolean bVisibility);

  /**
   * Mega object insert.
   * 
   * @param reference
   *          the drawing
   * @param megaObject
   *          the mega object
   * @return the long
   */
  public static native long MegaObjectInsert(long reference, long megaObject);

  /**
   * Gets the prop.
   *
   * @param reference
   *          the reference
   * @param aName
   *          the a name
   * @return the prop
   */
  public static native Object GetProp(long reference, String aName);

  /**
   * Sets the prop.
   *
   * @param reference
   *          the reference
   * @param aName
   *          the a name
   * @param aValue
   *          the a value
   */
  public static native void SetProp(long reference, String aName, Object aValue);

  /**
   * Reset shapes.
   *
   * @param reference
   *          the reference
   */
  public static native void ResetShapes(long reference);

  /**
   * Gets the paper width.
   *
   * @param reference
   *          the reference
   * @return the paper width
   */
  public static native int GetPaperWidth(long reference);

  /**
   * Gets the paper height.
   *
   * @param reference
   *          the reference
   * @return the paper height
   */
  public static native int GetPaperHeight(long reference);

  /**
   * Put paper width.
   *
   * @param reference
   *          the reference
   * @param width
   *          the width
   */
  public static native void PutPaperWidth(long reference, int width);

  /**
   * Put paper height.
   *
   * @param reference
   *          the reference
   * @param height
   *          the height
   */
  public static native void PutPaperHeight(long reference, int height);

  /**
   * Substitute.
   *
   * @param reference
   *          the reference
   * @param drawing
   *          the drawing
   * @return the long
   */
  public static native long substitute(long reference, long drawing);

  /**
   * Save as ajax.
   *
   * @param reference
   *          the reference
   * @param pictureFilePath
   *          the picture file path
   * @param format
   *          the format
   * @param quality
   *          the quality
   * @return the string
   */
  public static native String saveAsAjax(long reference, String pictureFilePath, Object format,
      int quality);

  /**
   * Save as picture.
   *
   * @param reference
   *          the reference
   * @param filePath
   *          the file path
   * @param iFormat
   *          the i format
   * @param iTop
   *          the i top
   * @param iLeft
   *          the i left
   * @param iBottom
   *          the i bottom
   * @param iRight
   *          the i right
   * @param iResolution
   *          the i resolution
   * @param pLeft
   *          the p left
   * @param pTop
   *          the p top
   * @param aProperties
   *          the a properties
   */
  public static native void SaveAsPicture(long reference, String filePath, int iFormat, int iTop,
      int iLeft, int iBottom, int iRight, int iResolution, int[] pLeft, int[] pTop,
      Object aProperties);

  /**
   * Save as picture cropping.
   *
   * @param reference
   *          the reference
   * @param filePath
   *          the file path
   * @param iFormat
   *          the i format
   * @param iTop
   *          the i top
   * @param iLeft
   *          the i left
   * @param iBottom
   *          the i bottom
   * @param iRight
   *          the i right
   * @param iResolution
   *          the i resolution
   * @param iCropLeft
   *          the i crop left
   * @param iCropTop
   *          the i crop top
   * @param iCropBottom
   *          the i crop bottom
   * @param iCropRight
   *          the i crop right
   * @param pLeft
   *          the p left
   * @param pTop
   *          the p top
   * @param aProperties
   *          the a properties
   */
  public static native void SaveAsPictureCropping(long reference, String filePath, int iFormat,
      int iTop, int iLeft, int iBottom, int iRight, int iResolution, int iCropLeft, int iCropTop,
      int iCropBottom, int iCropRight, int[] pLeft, int[] pTop, Object aProperties);

}
