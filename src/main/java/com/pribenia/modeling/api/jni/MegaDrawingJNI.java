/*
 * Declares static native functions whose bodies live in a native library, so the class holds no
 * state and its implicit constructor is never needed. Every function takes a long as its first
 * argument that designates the native object it acts on, and most read or write one value of that
 * object, usually as Get/Put pairs. Functions returning long yield values of the same type as that
 * handle argument, and pairs such as ItemGetPen and ItemPutPen fetch such a value and pass it
 * back. Nothing here loads a library, so each call throws UnsatisfiedLinkError until the matching
 * native library has been loaded, and no argument is checked on the Java side.
 */
package com.pribenia.modeling.api.jni;

public class MegaDrawingJNI {

    /**
     * CollectionCount yields an int, while the other lookups take an Object key and return a long;
     * even the CollectionPoint index is an Object, so a plain int is autoboxed to Integer before
     * it crosses into native code.
     */
    public static native int CollectionCount(long __MegaHandle);

    public static native long CollectionItem(long __MegaHandle, Object itemId);

    public static native long CollectionPoint(long __MegaHandle, Object index);

    public static native long CollectionLink(long __MegaHandle, Object linkedObjectId);

    public static native long CollectionObject(long __MegaHandle, Object objectId);

    public static native long CollectionHotZone(long __MegaHandle, Object hotZoneId);

    public static native int PointAbscissa(long __MegaHandle);

    public static native int PointOrdinate(long __MegaHandle);

    /**
     * The result is a plain Object, so the caller must cast it to whatever type the named property
     * holds.
     */
    public static native Object HotZoneGetProp(long __MegaHandle, String propertyName);

    /**
     * Row and column are shorts, so int loop counters need a cast, and a cast value above 32767
     * wraps: (short) 40000 becomes -25536.
     */
    public static native float ColorMatrixGetm(long __MegaHandle, short row, short column);

    public static native void ColorMatrixPutm(long __MegaHandle, short row, short column, float value);

    /**
     * These three take only the handle and return nothing, so any effect is visible only by
     * reading the matrix back with ColorMatrixGetm.
     */
    public static native void ColorMatrixInitialize(long __MegaHandle);

    public static native void ColorMatrixTargetColorSet(long __MegaHandle, short line, short column, short color);

    public static native void ColorMatrixGrayscaleMatrix(long __MegaHandle);

    public static native void ColorMatrixFlush(long __MegaHandle);

    /**
     * Dash style travels as a short both ways, while width and color are ints.
     */
    public static native short PenGetDashStyle(long __MegaHandle);

    public static native void PenPutDashStyle(long __MegaHandle, short value);

    public static native int PenGetColor(long __MegaHandle);

    /**
     * Pen color can be written either as one int here or as four shorts through PenColorSet, but
     * PenGetColor reads it back only in the int form.
     */
    public static native void PenPutColor(long __MegaHandle, int color);

    public static native void PenColorSet(long __MegaHandle, short red, short green, short blue, short transparency);

    public static native int PenGetWidth(long __MegaHandle);

    public static native void PenPutWidth(long __MegaHandle, int value);

    /**
     * Unlike the Object ids returned by ItemId or ObjectId, this id is a primitive int.
     */
    public static native int PenId(long __MegaHandle);

    /**
     * Brush type is a short both ways, unlike hatch style and gradient mode, which are ints.
     */
    public static native short BrushGetType(long __MegaHandle);

    public static native void BrushPutType(long __MegaHandle, short value);

    public static native int BrushGetColor(long __MegaHandle);

    public static native void BrushPutColor(long __MegaHandle, int color);

    /**
     * Every ...ColorSet function here takes its four components in the same order, with the fourth
     * named transparency, highlighting or hl depending on the function but always in the last
     * slot.
     */
    public static native void BrushColorSet(long __MegaHandle, short red, short green, short blue, short transparency);

    public static native int BrushGetHatchStyle(long __MegaHandle);

    public static native void BrushPutHatchStyle(long __MegaHandle, int value);

    public static native int BrushGetHatchColorFore(long __MegaHandle);

    public static native void BrushPutHatchColorFore(long __MegaHandle, int color);

    public static native void BrushHatchColorForeSet(long __MegaHandle, short red, short green, short blue,
            short transparency);

    public static native int BrushGetHatchColorBack(long __MegaHandle);

    public static native void BrushPutHatchColorBack(long __MegaHandle, int color);

    public static native void BrushHatchColorBackSet(long __MegaHandle, short r, short g, short b, short highlighting);

    /**
     * Each gradient color follows the same trio as the pen: an int getter, an int putter and a
     * four-short setter.
     */
    public static native int BrushGetLinearGradientMode(long __MegaHandle);

    public static native void BrushPutLinearGradientMode(long __MegaHandle, int value);

    public static native int BrushGetLinearGradientColor1(long __MegaHandle);

    public static native void BrushPutLinearGradientColor1(long __MegaHandle, int color);

    public static native void BrushLinearGradientColor1Set(long __MegaHandle, short r, short g, short b, short hl);

    public static native int BrushGetLinearGradientColor2(long __MegaHandle);

    public static native void BrushPutLinearGradientColor2(long __MegaHandle, int color);

    public static native void BrushLinearGradientColor2Set(long __MegaHandle, short r, short g, short b, short hl);

    public static native int BrushGetPathGradientColorBoundary(long __MegaHandle);

    public static native void BrushPutPathGradientColorBoundary(long __MegaHandle, int color);

    public static native void BrushPathGradientColorBoundarySet(long __MegaHandle, short r, short g, short b, short hl);

    public static native int BrushGetPathGradientColorCenter(long __MegaHandle);

    public static native void BrushPutPathGradientColorCenter(long __MegaHandle, int color);

    public static native void BrushPathGradientColorCenterSet(long __MegaHandle, short r, short g, short b, short hl);

    public static native int BrushId(long __MegaHandle);

    /**
     * The getter returns an int but the putter takes a short, so a style read back must be cast to
     * short before it is written again, and any value outside -32768 to 32767 would change in that
     * cast.
     */
    public static native int ShadowGetStyle(long __MegaHandle);

    public static native void ShadowPutStyle(long __MegaHandle, short value);

    public static native int ShadowGetColor(long __MegaHandle);

    public static native void ShadowPutColor(long __MegaHandle, int color);

    public static native void ShadowColorSet(long __MegaHandle, short red, short green, short blue, short transparency);

    /**
     * Shadow offsets are set one axis at a time, so changing both takes two calls.
     */
    public static native int ShadowGetSizeCx(long __MegaHandle);

    public static native void ShadowPutSizeCx(long __MegaHandle, int value);

    public static native int ShadowGetSizeCy(long __MegaHandle);

    public static native void ShadowPutSizeCy(long __MegaHandle, int value);

    public static native int ShadowId(long __MegaHandle);

    /**
     * Points are addressed by an int position, unlike the Object index of CollectionPoint; each
     * coordinate is read or written separately, so moving one point takes two Put calls.
     */
    public static native int LinePointsCount(long __MegaHandle);

    public static native int LinePointsGetAbscissa(long __MegaHandle, int index);

    public static native void LinePointsPutAbscissa(long __MegaHandle, int index, int abscissa);

    public static native int LinePointsGetOrdinate(long __MegaHandle, int index);

    public static native void LinePointsPutOrdinate(long __MegaHandle, int index, int ordinate);

    /**
     * Insertion is the only point call that takes both coordinates at once, which avoids a point
     * existing with only one coordinate set.
     */
    public static native void LinePointsInsertPointBefore(long __MegaHandle, int index, int abscissa, int ordinate);

    public static native void LinePointsRemovePoint(long __MegaHandle, int index);

    /**
     * The style flags are booleans, while the overall, start and end styles below are ints.
     */
    public static native boolean StyleGetDouble(long __MegaHandle);

    public static native void StylePutDouble(long __MegaHandle, boolean value);

    public static native boolean StyleGetSpline(long __MegaHandle);

    public static native void StylePutSpline(long __MegaHandle, boolean value);

    public static native boolean StyleGetRoundCorner(long __MegaHandle);

    public static native void StylePutRoundCorner(long __MegaHandle, boolean value);

    public static native boolean StyleGetStraightEnds(long __MegaHandle);

    public static native void StylePutStraightEnds(long __MegaHandle, boolean value);

    public static native int StyleGetStyle(long __MegaHandle);

    public static native void StylePutStyle(long __MegaHandle, int value);

    public static native int StyleGetStartStyle(long __MegaHandle);

    public static native void StylePutStartStyle(long __MegaHandle, int value);

    public static native int StyleGetEndStyle(long __MegaHandle);

    public static native void StylePutEndStyle(long __MegaHandle, int value);

    public static native boolean StyleGetStartOnFrame(long __MegaHandle);

    public static native void StylePutStartOnFrame(long __MegaHandle, boolean value);

    public static native boolean StyleGetEndOnFrame(long __MegaHandle);

    public static native void StylePutEndOnFrame(long __MegaHandle, boolean value);

    public static native int FontGetTextColor(long __MegaHandle);

    public static native void FontPutTextColor(long __MegaHandle, int color);

    /**
     * Same four-short component order as PenColorSet, with transparency last.
     */
    public static native void FontTextColorSet(long __MegaHandle, short red, short green, short blue, short transparency);

    public static native int FontGetBackgroundColor(long __MegaHandle);

    public static native void FontPutBackgroundColor(long __MegaHandle, int color);

    public static native void FontBackgroundColorSet(long __MegaHandle, short red, short green, short blue,
            short transparency);

    public static native int FontGetBackgroundMode(long __MegaHandle);

    public static native void FontPutBackgroundMode(long __MegaHandle, int value);

    public static native int FontGetSize(long __MegaHandle);

    public static native void FontPutSize(long __MegaHandle, int value);

    /**
     * These take no amount, so the size of each step is decided on the native side and can be read
     * afterwards only through FontGetSize.
     */
    public static native void FontSizeUp(long __MegaHandle);

    public static native void FontSizeDown(long __MegaHandle);

    public static native boolean FontGetBold(long __MegaHandle);

    public static native void FontPutBold(long __MegaHandle, boolean value);

    public static native boolean FontGetItalic(long __MegaHandle);

    public static native void FontPutItalic(long __MegaHandle, boolean value);

    public static native boolean FontGetUnderline(long __MegaHandle);

    public static native void FontPutUnderline(long __MegaHandle, boolean value);

    public static native boolean FontGetStrikeout(long __MegaHandle);

    public static native void FontPutStrikeout(long __MegaHandle, boolean value);

    public static native boolean FontGetWordWrap(long __MegaHandle);

    public static native void FontPutWordWrap(long __MegaHandle, boolean value);

    public static native boolean FontGetAutoWidth(long __MegaHandle);

    public static native void FontPutAutoWidth(long __MegaHandle, boolean value);

    public static native int FontGetJustify(long __MegaHandle);

    public static native void FontPutJustify(long __MegaHandle, int value);

    /**
     * The name crosses the boundary as a Java String, so the caller gets no length limit or
     * encoding detail from this signature.
     */
    public static native String FontGetName(long __MegaHandle);

    public static native void FontPutName(long __MegaHandle, String value);

    public static native int FontId(long __MegaHandle);

    /**
     * ItemId and ItemDrawClass return Object while ItemDrawClassName returns String, so the class
     * can be obtained both as an id and as a name.
     */
    public static native Object ItemId(long __MegaHandle);

    public static native Object ItemDrawClass(long __MegaHandle);

    public static native String ItemDrawClassName(long __MegaHandle);

    public static native long ItemSubDrawingItems(long __MegaHandle);

    /**
     * Item geometry comes in absolute (Width, Height, Abscissa, Ordinate, Top, Left, Bottom,
     * Right) and Relative variants, each an int Get/Put pair, and every edge is written on its
     * own.
     */
    public static native int ItemGetWidth(long __MegaHandle);

    public static native void ItemPutWidth(long __MegaHandle, int value);

    public static native int ItemGetHeight(long __MegaHandle);

    public static native void ItemPutHeight(long __MegaHandle, int value);

    public static native int ItemGetAbscissa(long __MegaHandle);

    public static native void ItemPutAbscissa(long __MegaHandle, int value);

    public static native int ItemGetOrdinate(long __MegaHandle);

    public static native void ItemPutOrdinate(long __MegaHandle, int value);

    public static native int ItemGetTop(long __MegaHandle);

    public static native void ItemPutTop(long __MegaHandle, int value);

    public static native int ItemGetLeft(long __MegaHandle);

    public static native void ItemPutLeft(long __MegaHandle, int value);

    public static native int ItemGetBottom(long __MegaHandle);

    public static native void ItemPutBottom(long __MegaHandle, int value);

    public static native int ItemGetRight(long __MegaHandle);

    public static native void ItemPutRight(long __MegaHandle, int value);

    public static native int ItemGetAbscissaRelative(long __MegaHandle);

    public static native void ItemPutAbscissaRelative(long __MegaHandle, int value);

    public static native int ItemGetOrdinateRelative(long __MegaHandle);

    public static native void ItemPutOrdinateRelative(long __MegaHandle, int value);

    public static native int ItemGetTopRelative(long __MegaHandle);

    public static native void ItemPutTopRelative(long __MegaHandle, int topRelative);

    public static native int ItemGetLeftRelative(long __MegaHandle);

    public static native void ItemPutLeftRelative(long __MegaHandle, int leftRelative);

    public static native int ItemGetBottomRelative(long __MegaHandle);

    public static native void ItemPutBottomRelative(long __MegaHandle, int value);

    public static native int ItemGetRightRelative(long __MegaHandle);

    public static native void ItemPutRightRelative(long __MegaHandle, int value);

    /**
     * The directive string selects the property, and the value is an Object both ways, so
     * primitives are autoboxed on write and must be cast on read.
     */
    public static native Object ItemGetItemProperty(long __MegaHandle, String directive);

    public static native void ItemPutItemProperty(long __MegaHandle, String directive, Object value);

    /**
     * Pen, brush, shadow, font and line style are exchanged with the item as long values, matching
     * the long handle the Pen..., Brush..., Shadow... and Font... functions take.
     */
    public static native long ItemGetPen(long __MegaHandle);

    public static native void ItemPutPen(long __MegaHandle, long mpen);

    public static native long ItemColorMatrix(long __MegaHandle);

    public static native long ItemRepositoryObject(long __MegaHandle);

    public static native long ItemGetBrush(long __MegaHandle);

    public static native void ItemPutBrush(long __MegaHandle, long mbrush);

    public static native long ItemGetShadow(long __MegaHandle);

    public static native void ItemPutShadow(long __MegaHandle, long mshadow);

    public static native long ItemGetFont(long __MegaHandle);

    public static native void ItemPutFont(long __MegaHandle, long mfont);

    /**
     * All four edges are ints in the order left, top, right, bottom, so swapped arguments still
     * compile and only change the result.
     */
    public static native void ItemSetPos(long __MegaHandle, int left, int top, int right, int bottom);

    public static native long ItemHighlight(long __MegaHandle);

    /**
     * These four have no Put counterparts and are separate functions from ItemGetTop and the other
     * edge getters.
     */
    public static native int ItempTop(long __MegaHandle);

    public static native int ItempLeft(long __MegaHandle);

    public static native int ItempBottom(long __MegaHandle);

    public static native int ItempRight(long __MegaHandle);

    public static native void ItemErase(long __MegaHandle);

    public static native long ItemBoundPolygon(long __MegaHandle);

    public static native boolean ItemIsVisible(long __MegaHandle);

    /**
     * Both this and ItemZOrderCompare take two longs, the acted-on object and ZByItem.
     */
    public static native void ItemZOrderInsert(long hObject, boolean MoveImmediateAfter, long ZByItem);

    public static native int ItemZOrderCompare(long hObject, long ZByItem);

    public static native long ItemGetLineStyle(long __MegaHandle);

    public static native void ItemPutLineStyle(long __MegaHandle, long mlinestyle);

    public static native void ItemLaneAdd(long __MegaHandle, long mlane);

    /**
     * Unlike the Collection... functions, which return long, this returns an Object keyed by a
     * link type name, so the caller must cast it.
     */
    public static native Object ItemGetCollection(long __MegaHandle, String linkTypeName);

    /**
     * Object functions mirror the Item geometry: an Object id, a String name and int Get/Put pairs
     * for each absolute and relative edge.
     */
    public static native Object ObjectId(long __MegaHandle);
    public static native String ObjectName(long __MegaHandle);

    public static native Object ObjectGetSegId(long __MegaHandle);

    public static native String ObjectGetSegName(long __MegaHandle);

    public static native int ObjectGetWidth(long __MegaHandle);
    public static native void ObjectPutWidth(long __MegaHandle, int width);

    public static native int ObjectGetHeight(long __MegaHandle);
    public static native void ObjectPutHeight(long __MegaHandle, int height);

    public static native int ObjectGetAbscissa(long __MegaHandle);
    public static native void ObjectPutAbscissa(long __MegaHandle, int abscissa);

    public static native int ObjectGetOrdinate(long __MegaHandle);
    public static native void ObjectPutOrdinate(long __MegaHandle, int ordinate);

    public static native int ObjectGetTop(long __MegaHandle);
    public static native void ObjectPutTop(long __MegaHandle, int top);

    public static native int ObjectGetLeft(long __MegaHandle);
    public static native void ObjectPutLeft(long __MegaHandle, int left);

    public static native int ObjectGetBottom(long __MegaHandle);
    public static native void ObjectPutBottom(long __MegaHandle, int bottom);

    public static native int ObjectGetRight(long __MegaHandle);
    public static native void ObjectPutRight(long __MegaHandle, int right);

    public static native int ObjectGetAbscissaRelative(long __MegaHandle);
    public static native void ObjectPutAbscissaRelative(long __MegaHandle, int abscissaRelative);

    public static native int ObjectGetOrdinateRelative(long __MegaHandle);
    public static native void ObjectPutOrdinateRelative(long __MegaHandle, int ordinateRelative);

    public static native int ObjectGetTopRelative(long __MegaHandle);
    public static native void ObjectPutTopRelative(long __MegaHandle, int topRelative);

    public static native int ObjectGetLeftRelative(long __MegaHandle);
    public static native void ObjectPutLeftRelative(long __MegaHandle, int leftRelative);

    public static native int ObjectGetBottomRelative(long __MegaHandle);
    public static native void ObjectPutBottomRelative(long __MegaHandle, int bottomRelative);

    public static native int ObjectGetRightRelative(long __MegaHandle);
    public static native void ObjectPutRightRelative(long __MegaHandle, int rightRelative);

    public static native long ObjectGetRepositoryObject(long __MegaHandle);

    /**
     * Shape is exchanged as a String, while most other object values here are ints or longs.
     */
    public static native String ObjectGetShape(long __MegaHandle);
    public static native void ObjectPutShape(long __MegaHandle, String shape);

    public static native long ObjectGetDrawingItem(long __MegaHandle);

    public static native Object ObjectGetCollection(long __MegaHandle, String linkTypeName);

    /**
     * A link has a direct and an opposite leg, each read as an Object id and a String name, and
     * each drawing object as a long.
     */
    public static native Object LinkDirectLegId(long __MegaHandle);
    public static native String LinkDirectLegName(long __MegaHandle);

    public static native Object LinkOppositeLegId(long __MegaHandle);
    public static native String LinkOppositeLegName(long __MegaHandle);

    public static native long LinkDirectDrawingObject(long __MegaHandle);

    public static native long LinkOppositeDrawingObject(long __MegaHandle);

    /**
     * Link geometry is read-only here, with no Put counterparts, unlike the Item and Object
     * groups.
     */
    public static native int LinkWidth(long __MegaHandle);

    public static native int LinkHeight(long __MegaHandle);
    
    public static native int LinkAbscissa(long __MegaHandle);

    public static native int LinkOrdinate(long __MegaHandle);
    
    public static native int LinkTop(long __MegaHandle);

    public static native int LinkLeft(long __MegaHandle);

    public static native int LinkBottom(long __MegaHandle);

    public static native int LinkRight(long __MegaHandle);
    
    public static native int LinkAbscissaRelative(long __MegaHandle);

    public static native int LinkOrdinateRelative(long __MegaHandle);

    public static native int LinkTopRelative(long __MegaHandle);

    public static native int LinkLeftRelative(long __MegaHandle);

    public static native int LinkBottomRelative(long __MegaHandle);

    public static native int LinkRightRelative(long __MegaHandle);

    public static native long LinkDrawingPoints(long __MegaHandle);

    public static native long LinkDrawingItem(long hObject);

    /**
     * These unprefixed functions act on whatever the handle designates rather than on a named
     * group.
     */
    public static native Object Id(long __MegaHandle);

    public static native String Name(long __MegaHandle);

    /**
     * Each edge has its own Get/Put pair with no combined setter like ItemSetPos, so a full resize
     * takes four calls.
     */
    public static native int GetTop(long __MegaHandle);
    
    public static native void PutTop(long __MegaHandle, int top);

    public static native int GetLeft(long __MegaHandle);

    public static native void PutLeft(long __MegaHandle, int left);

    public static native int GetBottom(long __MegaHandle);

    public static native void PutBottom(long __MegaHandle, int bottom);

    public static native int GetRight(long __MegaHandle);

    public static native void PutRight(long __MegaHandle, int right);

    public static native long DrawingLinks(long __MegaHandle);

    public static native long DrawingObjects(long __MegaHandle);

    public static native void CopyToClipBoard(long __MegaHandle);

    /**
     * Margins and page sizes are read-only, while the page counts below can be both read and
     * written.
     */
    public static native int TopMargin(long __MegaHandle);

    public static native int LeftMargin(long __MegaHandle);

    public static native int BottomMargin(long __MegaHandle);

    public static native int RightMargin(long __MegaHandle);

    public static native int NumberOfVerticalPages(long __MegaHandle);

    public static native int NumberOfHorizontalPages(long __MegaHandle);

    public static native void PutNumberOfVerticalPages(long __MegaHandle, int value);

    public static native void PutNumberOfHorizontalPages(long __MegaHandle, int value);

    public static native int PageWidth(long __MegaHandle);

    public static native int PageHeight(long __MegaHandle);

    /**
     * Orientation is an int here, while the shapes orientation at the end of the class is a
     * boolean.
     */
    public static native int GetOrientation(long __MegaHandle);

    public static native void PutOrientation(long __MegaHandle, int value);

    public static native void Flush(long __MegaHandle);

    /**
     * Java keeps method and type names apart, so a method named Object compiles and is called as
     * MegaDrawingJNI.Object(handle).
     */
    public static native long Object(long __MegaHandle);

    public static native long DrawingItems(long __MegaHandle);

    /**
     * The new item gets a name, a class name, a corresponding object passed as a long and an int
     * frame number, and comes back as a long.
     */
    public static native long CreateDrawingItem(long __MegaHandle, String itemName, String itemClassName,
            long correspondingObject, int frameNumber);

    public static native long longInsert(long __MegaHandle);

    public static native int DrawingBoundWidth(long __MegaHandle);

    public static native int DrawingBoundHeight(long __MegaHandle);
    
    public static native long SelDrawingItems(long __MegaHandle);
    
    public static native long GetRoot(long __MegaHandle);

    public static native long GetShapesAndDetails(long __MegaHandle);
    
    public static native long DescribedObject(long __MegaHandle);
    
    /**
     * Both layout arguments are plain ints, so their order is not checked by the compiler.
     */
    public static native void ArrangeLayout(long __MegaHandle, int A, int B);
    
    /**
     * The visibility key is an Object, so a primitive passed here is autoboxed before it crosses
     * into native code.
     */
    public static native boolean GetViewPlanVisibility(long __MegaHandle, Object corporation);
    
    public static native void PutViewPlanVisibility(long __MegaHandle, Object corporation, boolean value);
    
    public static native long MegaObjectInsert(long __MegaHandle, long object);
    
    /**
     * Property values are untyped Object in both directions, so callers must cast what GetProp
     * returns.
     */
    public static native Object GetProp(long __MegaHandle, String propName);
    
    public static native void SetProp(long __MegaHandle, String propName, Object value);
    
    public static native void ResetShapes(long __MegaHandle);
    
    /**
     * Paper size can be read and written, while PageWidth and PageHeight above are read-only.
     */
    public static native int GetPaperWidth(long __MegaHandle);
    
    public static native int GetPaperHeight(long __MegaHandle);
    
    public static native void PutPaperWidth(long __MegaHandle, int value);
    
    public static native void PutPaperHeight(long __MegaHandle, int value);
    
    /**
     * Both arguments are longs, the acted-on object first and the one to substitute second, so
     * swapping them still compiles.
     */
    public static native long substitute(long hObject, long ObjectToSubstitute);
    
    /**
     * Unlike the other functions, this names its first parameter with a single underscore, returns
     * a String and takes the section as an untyped Object.
     */
    public static native String saveAsAjax(long _MegaHandle, String tmpFile, Object Section, int FileType);
    
    /**
     * The four position ints come in the same left, top, right, bottom order as ItemSetPos. Width
     * and height are int arrays, so the native side can write into their elements and the caller
     * sees those writes after the call.
     */
    public static native void SaveAsPicture(long __MegaHandle, String fileName, int pictureFormat, int left, int top, int right, int bottom, int dpi, int[] width, int[] height,
            Object parameters);
    
    /**
     * This takes the SaveAsPicture list with four crop ints inserted after bottom and before
     * dpi. A SaveAsPicture argument list therefore cannot be reused by appending the crop
     * values at the end.
     */
    public static native void SaveAsPictureCropping(long __MegaHandle, String fileName, int pictureFormat, int left, int top, int right, int bottom, int cropLeft, int cropTop, int cropRight, int cropBottom, int dpi, int[] width, int[] height,
            Object parameters);
    
    /**
     * The shapes orientation is a boolean Get/Put pair, unlike the int page orientation.
     */
    public static native void PutShapesOrientation(long __MegaHandle, boolean value);
    
    public static native boolean GetShapesOrientation(long __MegaHandle);
}
