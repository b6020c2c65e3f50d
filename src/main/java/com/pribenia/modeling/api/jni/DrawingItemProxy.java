package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;

/**
 * Proxy for a native drawing item.
 * <p>
 * Gives access to the item's position, size, pen, brush, font, shadow,
 * line style, color matrix, sub-items and properties.
 */
public class DrawingItemProxy extends ComObjectProxy implements MegaDrawing.DrawingItem {
    /**
     * Wraps a handle that already exists on the native side, and nothing here checks it. Every
     * getter in this class that builds a proxy tests the returned handle for 0 first, so the
     * proxies this class creates never wrap 0.
     */
    public DrawingItemProxy(long native_object) {
        super(native_object);
    }

    /**
     * Returns the absolute horizontal starting position of the item as expressed in millimeters.
     *
     * @return The resulting infos.
     */
    @Override
    public int getAbscissa() {
        // This is an absolute position in millimeters. getPLeft and the other p-getters report
        // pixels through separate native calls, so the two unit systems must not be mixed when
        // computing offsets or sizes.
        return MegaDrawingJNI.ItemGetAbscissa(native_object);
    }

    /**
     * Change the starting position horizontally of the object.
     *
     * @param value New position as expressed in millimeters.
     */
    @Override
    public void setAbscissa(int value) {
        MegaDrawingJNI.ItemPutAbscissa(native_object, value);
    }

    /**
     * Returns the horizontal starting position of the object relative to the container of the item.
     *
     * @return The position as expressed in millimeters.
     */
    @Override
    public int getAbscissaRelative() {
        // Relative reads are not deprecated, while every relative write in this class is, in both
        // naming styles. Reading a container-relative coordinate therefore stays supported.
        return MegaDrawingJNI.ItemGetAbscissaRelative(native_object);
    }

    /**
     * Change the starting position horizontally of the object relative to the object container.
     *
     * @param value New position as expressed in millimeters.
     */
    @Override
    @Deprecated
    public void setAbscissaRelative(int value) {
        // The value is forwarded unconverted and taken as relative to the container. It uses the
        // same int type as setAbscissa but a different reference point, so an absolute coordinate
        // passed here is not translated.
        MegaDrawingJNI.ItemPutAbscissaRelative(native_object, value);
    }

    /**
     * Returns the bottom coordinate of the object in millimeters.
     *
     * @return The resulting infos.
     */
    @Override
    public int getBottom() {
        return MegaDrawingJNI.ItemGetBottom(native_object);
    }

    /**
     * Change the bottom coordinate of the object in millimeters.
     *
     * @param value New position as expressed in millimeters.
     */
    @Override
    public void setBottom(int value) {
        MegaDrawingJNI.ItemPutBottom(native_object, value);
    }

    /**
     * Returns the bottom of the object relative to the container of the item, in millimeters.
     *
     * @return The resulting infos.
     */
    @Override
    public int getBottomRelative() {
        return MegaDrawingJNI.ItemGetBottomRelative(native_object);
    }

    /**
     * Change the bottom of the object relative to the container of the item, in millimeters.
     *
     * @param value New position as expressed in millimeters.
     */
    @Override
    @Deprecated
    public void setBottomRelative(int value) {
        MegaDrawingJNI.ItemPutBottomRelative(native_object, value);
    }

    /**
     * Returns the collection of points in the outline that defines the shape of the object.
     *
     * @return The resulting bounding polygon.
     */
    @Override
    public MegaDrawing.DrawingPointCollection getBoundPolygon() {
        // A native handle of 0 is the only case mapped to null. Callers must null-check the result
        // rather than expect an empty collection.
        long nativeObject = MegaDrawingJNI.ItemBoundPolygon(native_object);
        // A new proxy is built on every call, so two calls for the same item return different Java
        // objects and == between them is false.
        return nativeObject == 0 ? null : new DrawingPointCollectionProxy(nativeObject);
    }

    /**
     * Returns the brush used for painting the object.
     *
     * @return The resulting brush.
     */
    @Override
    public MegaDrawing.DrawingBrush getBrush() {
        // This follows the same 0-to-null rule as the other object getters. A null brush means the
        // native side returned no handle.
        long nativeObject = MegaDrawingJNI.ItemGetBrush(native_object);
        return nativeObject == 0 ? null : new DrawingBrushProxy(nativeObject);
    }

    /**
     * Change the brush used for painting the object.
     *
     * @param value new brush.
     */
    @Override
    public void setBrush(MegaDrawing.DrawingBrush value) {
        // A null value is sent as handle 0, the same value the getters turn back into null. Only
        // value.Native() crosses the boundary, so this proxy keeps no reference to the Java brush
        // object.
        long nativeObject = value == null ? 0 : value.Native();
        MegaDrawingJNI.ItemPutBrush(native_object, nativeObject);
    }

    /**
     * Returns the color matrix applied to the object (if supported ...).
     *
     * @return The resulting matrix color.
     */
    @Override
    public MegaDrawing.ColorMatrix getColorMatrix() {
        long nativeObject = MegaDrawingJNI.ItemColorMatrix(native_object);
        return nativeObject == 0 ? null : new ColorMatrixProxy(nativeObject);
    }

    /**
     * Returns the class of the object in the database.
     *
     * @return The resulting infos.
     */
    @Override
    public Object getDrawClass() {
        // The native result is returned as a plain Object with no cast or check here. Callers must
        // test its runtime type themselves.
        return MegaDrawingJNI.ItemDrawClass(native_object);
    }

    /**
     * Returns the name of the object in the database.
     *
     * @return The resulting infos.
     */
    @Override
    public String getDrawClassName() {
        return MegaDrawingJNI.ItemDrawClassName(native_object);
    }

    /**
     * Returns the font used for the text.
     *
     * @return The resulting font.
     */
    @Override
    public MegaDrawing.DrawingFont getFont() {
        long nativeObject = MegaDrawingJNI.ItemGetFont(native_object);
        return nativeObject == 0 ? null : new DrawingFontProxy(nativeObject);
    }

    /**
     * Change the font used for the text.
     *
     * @param value New font.
     */
    @Override
    public void setFont(MegaDrawing.DrawingFont value) {
        // This has the same null-to-0 rule as setBrush. Only the handle of the font is passed.
        long nativeObject = value == null ? 0 : value.Native();
        MegaDrawingJNI.ItemPutFont(native_object, nativeObject);
    }

    /**
     * Returns the height of the object in millimeters.
     *
     * @return The resulting infos.
     */
    @Override
    public int getHeight() {
        return MegaDrawingJNI.ItemGetHeight(native_object);
    }

    /**
     * Change the height of the object in millimeters.
     *
     * @param value New height as expressed in millimeters.
     */
    @Override
    public void setHeight(int value) {
        MegaDrawingJNI.ItemPutHeight(native_object, value);
    }

    /**
     * Returns the item highlighted in the drawing when the cursor is placed on this one (if specified).
     *
     * @return The resulting drawing item.
     */
    @Override
    public MegaDrawing.DrawingItem getHighlight() {
        long nativeObject = MegaDrawingJNI.ItemHighlight(native_object);
        // A new proxy is created even if the native side returns this item's own handle, so the
        // result is never == this.
        return nativeObject == 0 ? null : new DrawingItemProxy(nativeObject);
    }

    /**
     * Returns the ID of the object.
     *
     * @return The resulting infos.
     */
    @Override
    public Object getId() {
        return MegaDrawingJNI.ItemId(native_object);
    }

    /**
     * Returns a named property of the drawing item.
     *
     * @param propertyName the name of the property that
     *                     indicates the related information requested
     * @return the property value
     */
    @Override
    public Object getItemProperty(String propertyName) {
        // propertyName is forwarded unchanged, including null. The accepted names and the result
        // for an unknown name are decided on the native side.
        return MegaDrawingJNI.ItemGetItemProperty(native_object, propertyName);
    }

    /**
     * Sets a named property of the drawing item.
     *
     * @param propertyName       a name of property
     * @param propertyBasedInfos the new property value
     */
    @Override
    public void setItemProperty(String propertyName, Object propertyBasedInfos) {
        // Any Object is accepted as the value and no conversion is done here. The caller must
        // supply the type the native side expects for the given property.
        MegaDrawingJNI.ItemPutItemProperty(native_object, propertyName, propertyBasedInfos);
    }

    /**
     * Returns the absolute horizontal starting position of the item as expressed in millimeters.
     * <p>
     * {@link MegaDrawing.DrawingItem#getAbscissa}
     *
     * @return The resulting infos.
     */
    @Override
    public int getLeft() {
        // This uses its own native call, ItemGetLeft, separate from ItemGetAbscissa despite the
        // doc link. The deprecated left() uses the same call and has to be kept in step.
        return MegaDrawingJNI.ItemGetLeft(native_object);
    }

    /**
     * Change the starting position horizontally of the object.
     *
     * @param value new horizontal left position as expressed in millimeters.
     */
    @Override
    public void setLeft(int value) {
        MegaDrawingJNI.ItemPutLeft(native_object, value);
    }

    /**
     * Returns the horizontal starting position of the item relative to the container of the item.
     *
     * @return The resulting infos.
     */
    @Override
    public int getLeftRelative() {
        return MegaDrawingJNI.ItemGetLeftRelative(native_object);
    }

    /**
     * Change the starting position horizontally of the object relative to the object container.
     *
     * @param value base Horizontal position relative to the container
     */
    @Override
    @Deprecated
    public void setLeftRelative(int value) {
        MegaDrawingJNI.ItemPutLeftRelative(native_object, value);
    }

    /**
     * Returns the style of line used for drawing of the shape.
     *
     * @return The resulting line style.
     */
    @Override
    public MegaDrawing.DrawingLineStyle getLineStyle() {
        long nativeObject = MegaDrawingJNI.ItemGetLineStyle(native_object);
        return nativeObject == 0 ? null : new DrawingLineStyleProxy(nativeObject);
    }

    /**
     * Change the style of line used for drawing of the shape.
     *
     * @param value a line style
     */
    @Override
    public void setLineStyle(MegaDrawing.DrawingLineStyle value) {
        // A null style is sent as handle 0. The getter maps a 0 handle back to null.
        long nativeObject = value == null ? 0 : value.Native();
        MegaDrawingJNI.ItemPutLineStyle(native_object, nativeObject);
    }

    /**
     * Returns the vertical starting position of the object as expressed in millimeters from the top of the drawing.
     *
     * @return The resulting infos.
     */
    @Override
    public int getOrdinate() {
        return MegaDrawingJNI.ItemGetOrdinate(native_object);
    }

    /**
     * Changes the starting vertical position of the object as expressed in millimeters from the top of the drawing.
     *
     * @param value base Vertical position as expressed in millimeters from the top of the drawing
     */
    @Override
    public void setOrdinate(int value) {
        MegaDrawingJNI.ItemPutOrdinate(native_object, value);
    }

    /**
     * Returns the vertical starting position of the object relative to the container of the item.
     *
     * @return The resulting infos.
     */
    @Override
    public int getOrdinateRelative() {
        return MegaDrawingJNI.ItemGetOrdinateRelative(native_object);
    }

    /**
     * Change the starting position vertically of the object relative to the object container.
     *
     * @param value base Vertical position relative to the container
     */
    @Override
    @Deprecated
    public void setOrdinateRelative(int value) {
        MegaDrawingJNI.ItemPutOrdinateRelative(native_object, value);
    }

    /**
     * Returns the pen used for drawing the form line.
     *
     * @return The resulting infos.
     */
    @Override
    public MegaDrawing.DrawingPen getPen() {
        long nativeObject = MegaDrawingJNI.ItemGetPen(native_object);
        return nativeObject == 0 ? null : new DrawingPenProxy(nativeObject);
    }

    /**
     * Change the pen used for drawing the form line.
     *
     * @param value the new pen for drawing
     */
    @Override
    public void setPen(MegaDrawing.DrawingPen value) {
        long nativeObject = value == null ? 0 : value.Native();
        MegaDrawingJNI.ItemPutPen(native_object, nativeObject);
    }

    /**
     * Returns a reference to the object used by the drawing item.
     *
     * @return The resulting infos.
     */
    @Override
    public MegaObject getRepositoryObject() {
        long nativeObject = MegaDrawingJNI.ItemRepositoryObject(native_object);
        // The repository object is wrapped in a new MegaObjectProxy on each call, or null is
        // returned when the native handle is 0.
        return nativeObject == 0 ? null : new MegaObjectProxy(nativeObject);
    }

    /**
     * Returns the horizontal end position of the object as expressed in millimeters from the left side of the drawing.
     *
     * @return The resulting infos.
     */
    @Override
    public int getRight() {
        return MegaDrawingJNI.ItemGetRight(native_object);
    }

    /**
     * Change the horizontal position of the end of the object as expressed in millimeters from the left side of the drawing.
     *
     * @param value base Horizontal position as expressed in millimeters from the left side of the drawing
     */
    @Override
    public void setRight(int value) {
        MegaDrawingJNI.ItemPutRight(native_object, value);
    }

    /**
     * Returns the horizontal end position of the object relative to the container of the item.
     *
     * @return The resulting infos.
     */
    @Override
    public int getRightRelative() {
        return MegaDrawingJNI.ItemGetRightRelative(native_object);
    }

    /**
     * Change the horizontal end position of the object relative to the object container.
     *
     * @param value base Horizontal position relative to the container
     */
    @Override
    @Deprecated
    public void setRightRelative(int value) {
        MegaDrawingJNI.ItemPutRightRelative(native_object, value);
    }

    /**
     * Returns the shadow used for the item display.
     *
     * @return The resulting shadow.
     */
    @Override
    public MegaDrawing.DrawingShadow getShadow() {
        long nativeObject = MegaDrawingJNI.ItemGetShadow(native_object);
        return nativeObject == 0 ? null : new DrawingShadowProxy(nativeObject);
    }

    /**
     * Change the shadow used for the item display.
     *
     * @param value the new shadow
     */
    @Override
    public void setShadow(MegaDrawing.DrawingShadow value) {
        long nativeObject = value == null ? 0 : value.Native();
        MegaDrawingJNI.ItemPutShadow(native_object, nativeObject);
    }

    /**
     * Returns a collection of sub-drawings items.
     *
     * @return a collection of sub-drawings items.
     */
    @Override
    public MegaDrawing.DrawingItemCollection getSubDrawingItems() {
        long nativeObject = MegaDrawingJNI.ItemSubDrawingItems(native_object);
        // A null result means the native side returned handle 0. It is not an empty collection, so
        // callers iterating the result must check for null first.
        return nativeObject == 0 ? null : new DrawingItemCollectionProxy(nativeObject);
    }

    /**
     * Returns the vertical starting position of the item as expressed in millimeters.
     *
     * @return The resulting infos.
     */
    @Override
    public int getTop() {
        return MegaDrawingJNI.ItemGetTop(native_object);
    }

    /**
     * Change the vertical starting position of the object.
     *
     * @param value new Vertical top position as expressed in millimeters
     */
    @Override
    public void setTop(int value) {
        MegaDrawingJNI.ItemPutTop(native_object, value);
    }

    /**
     * Returns the vertical starting position of the object relative to the container of the item.
     *
     * @return The resulting infos.
     */
    @Override
    public int getTopRelative() {
        return MegaDrawingJNI.ItemGetTopRelative(native_object);
    }

    /**
     * Change the vertical starting position of the object relative to the object container.
     *
     * @param value new Vertical top relative position as expressed in millimeters
     */
    @Override
    @Deprecated
    public void setTopRelative(int value) {
        MegaDrawingJNI.ItemPutTopRelative(native_object, value);
    }

    /**
     * Returns the width of the object in millimeters.
     *
     * @return The resulting infos.
     */
    @Override
    public int getWidth() {
        return MegaDrawingJNI.ItemGetWidth(native_object);
    }

    /**
     * Change the width of the object in millimeters.
     *
     * @param value a Width as expressed in millimeters
     */
    @Override
    public void setWidth(int value) {
        MegaDrawingJNI.ItemPutWidth(native_object, value);
    }

    /**
     * Compares two objects in their zOrder positions.
     *
     * @param item object to compare.
     * @return the comparison result. */
    public int getZOrderCompare(MegaDrawing.DrawingItem item) {
        // A null item is passed as handle 0. The comparison is always delegated to the native
        // side, even when item is this proxy itself.
        long nativeObject = item == null ? 0 : item.Native();
        return MegaDrawingJNI.ItemZOrderCompare(native_object, nativeObject);
    }

    /**
     * Moves this item in the z-order relative to another item.
     *
     * @param after insertion side relative to the given item.
     * @param item object to use as insert point.
     */
    public void setZOrderInsert(boolean after, MegaDrawing.DrawingItem item) {
        long nativeObject = item == null ? 0 : item.Native();
        // The after flag is passed straight through, and a null item becomes handle 0. The
        // argument order is this item, then after, then the target.
        MegaDrawingJNI.ItemZOrderInsert(native_object, after, nativeObject);
    }

    /**
     * Returns the bottom of the item in pixels.
     *
     * @return The resulting infos.
     */
    @Override
    public int getPBottom() {
        // This pixel value comes from its own native call and is not derived from getBottom here.
        // No millimeter-to-pixel conversion happens in this class.
        return MegaDrawingJNI.ItempBottom(native_object);
    }

    /**
     * Returns the left of the item in pixels.
     *
     * @return The resulting infos.
     */
    @Override
    public int getPLeft() {
        return MegaDrawingJNI.ItempLeft(native_object);
    }

    /**
     * Returns the right of the item in pixels.
     *
     * @return The resulting infos.
     */
    @Override
    public int getPRight() {
        return MegaDrawingJNI.ItempRight(native_object);
    }

    /**
     * Returns the top of the item in pixels.
     *
     * @return The resulting infos.
     */
    @Override
    public int getPTop() {
        return MegaDrawingJNI.ItempTop(native_object);
    }

    /**
     * Returns a named collection of the object.
     *
     * @param propertyName a property name
     * @return The resulting infos.
     */
    @Override
    public Object getCollection(String propertyName) {
        // The result is a raw Object, not a typed collection. The deprecated GetCollection, with a
        // capital G, calls the same native function and must stay in step.
        return MegaDrawingJNI.ItemGetCollection(native_object, propertyName);
    }

    /**
     * Returns the absolute horizontal starting position of the item as expressed in millimeters.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int abscissa() {
        // From here on, the deprecated aliases call exactly the same native functions as the
        // get/set methods above. A change to one accessor's native call has to be repeated in its
        // alias.
        return MegaDrawingJNI.ItemGetAbscissa(native_object);
    }

    /**
     * Change the starting position horizontally of the object.
     *
     * @param value an abscissa
     */
    @Override
    @Deprecated
    public void abscissa(int value) {
        MegaDrawingJNI.ItemPutAbscissa(native_object, value);
    }

    /**
     * Returns the horizontal starting position of the object relative to the container of the item.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int abscissaRelative() {
        return MegaDrawingJNI.ItemGetAbscissaRelative(native_object);
    }

    /**
     * Change the starting position horizontally of the object relative to the object container.
     *
     * @param value a base Horizontal position relative to the container
     */
    @Override
    @Deprecated
    public void abscissaRelative(int value) {
        MegaDrawingJNI.ItemPutAbscissaRelative(native_object, value);
    }

    /**
     * Returns the bottom coordinate of the object in millimeters.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int bottom() {
        return MegaDrawingJNI.ItemGetBottom(native_object);
    }

    /**
     * Change the bottom coordinate of the object in millimeters.
     *
     * @param value a new position as expressed in millimeters.
     */
    @Override
    @Deprecated
    public void bottom(int value) {
        MegaDrawingJNI.ItemPutBottom(native_object, value);
    }

    /**
     * Returns the bottom of the object relative to the container of the item, in millimeters.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int bottomRelative() {
        return MegaDrawingJNI.ItemGetBottomRelative(native_object);
    }

    /**
     * Change the bottom of the object relative to the container of the item, in millimeters.
     *
     * @param value a New position as expressed in millimeters.
     */
    @Override
    @Deprecated
    public void bottomRelative(int value) {
        MegaDrawingJNI.ItemPutBottomRelative(native_object, value);
    }

    /**
     * Returns the collection of points in the outline that defines the shape of the object.
     *
     * @return The resulting bounding polygon.
     */
    @Override
    @Deprecated
    public MegaDrawing.DrawingPointCollection boundPolygon() {
        long nativeObject = MegaDrawingJNI.ItemBoundPolygon(native_object);
        return nativeObject == 0 ? null : new DrawingPointCollectionProxy(nativeObject);
    }

    /**
     * Returns the brush used for painting the object.
     *
     * @return The resulting brush.
     */
    @Override
    @Deprecated
    public MegaDrawing.DrawingBrush brush() {
        long nativeObject = MegaDrawingJNI.ItemGetBrush(native_object);
        return nativeObject == 0 ? null : new DrawingBrushProxy(nativeObject);
    }

    /**
     * Change the brush used for painting the object.
     *
     * @param value new brush.
     */
    @Override
    @Deprecated
    public void brush(MegaDrawing.DrawingBrush value) {
        long nativeObject = value == null ? 0 : value.Native();
        MegaDrawingJNI.ItemPutBrush(native_object, nativeObject);
    }

    /**
     * Returns the color matrix applied to the object (if supported ...).
     *
     * @return The resulting matrix color.
     */
    @Override
    @Deprecated
    public MegaDrawing.ColorMatrix colorMatrix() {
        long nativeObject = MegaDrawingJNI.ItemColorMatrix(native_object);
        return nativeObject == 0 ? null : new ColorMatrixProxy(nativeObject);
    }

    /**
     * Returns the class of the object in the database.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public Object drawClass() {
        return MegaDrawingJNI.ItemDrawClass(native_object);
    }

    /**
     * Returns the name of the object in the database.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public String drawClassName() {
        return MegaDrawingJNI.ItemDrawClassName(native_object);
    }

    /** Destroy the drawing item. */
    @Override
    public void erase() {
        // native_object is left unchanged here, so any later call on this proxy still passes the
        // same handle to the native side.
        MegaDrawingJNI.ItemErase(native_object);
    }

    /**
     * Returns the font used for the text.
     *
     * @return The resulting font.
     */
    @Override
    @Deprecated
    public MegaDrawing.DrawingFont font() {
        long nativeObject = MegaDrawingJNI.ItemGetFont(native_object);
        return nativeObject == 0 ? null : new DrawingFontProxy(nativeObject);
    }

    /**
     * Change the font used for the text.
     *
     * @param value a New font.
     */
    @Override
    @Deprecated
    public void font(MegaDrawing.DrawingFont value) {
        long nativeObject = value == null ? 0 : value.Native();
        MegaDrawingJNI.ItemPutFont(native_object, nativeObject);
    }

    /**
     * Returns the height of the object in millimeters.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int height() {
        return MegaDrawingJNI.ItemGetHeight(native_object);
    }

    /**
     * Change the height of the object in millimeters.
     *
     * @param value a New height as expressed in millimeters.
     */
    @Override
    @Deprecated
    public void height(int value) {
        MegaDrawingJNI.ItemPutHeight(native_object, value);
    }

    /**
     * Returns the item highlighted in the drawing when the cursor is placed on this one (if specified).
     *
     * @return The resulting drawing item.
     */
    @Override
    @Deprecated
    public MegaDrawing.DrawingItem highlight() {
        long nativeObject = MegaDrawingJNI.ItemHighlight(native_object);
        return nativeObject == 0 ? null : new DrawingItemProxy(nativeObject);
    }

    /**
     * Returns the ID of the object.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public Object id() {
        return MegaDrawingJNI.ItemId(native_object);
    }

    /**
     * Indicates whether the object is visible in the drawing.
     *
     * @return the visibility.
     */
    @Override
    public boolean isVisible() {
        // The value is read from the native side on every call; nothing is cached in this proxy.
        return MegaDrawingJNI.ItemIsVisible(native_object);
    }

    /**
     * Returns a named property of the drawing item.
     *
     * @param propertyName the name of the property that
     *                     indicates the related information requested
     * @return the property value
     */
    @Override
    @Deprecated
    public Object itemProperty(String propertyName) {
        return MegaDrawingJNI.ItemGetItemProperty(native_object, propertyName);
    }

    /**
     * Sets a named property of the drawing item.
     *
     * @param propertyName       a name of property
     * @param propertyBasedInfos the new property value
     */
    @Override
    @Deprecated
    public void itemProperty(String propertyName, Object propertyBasedInfos) {
        MegaDrawingJNI.ItemPutItemProperty(native_object, propertyName, propertyBasedInfos);
    }

    /**
     * Adds an item to the lane.
     *
     * @param drawingItem an object as parameter
     */
    @Override
    public void laneAdd(MegaDrawing.DrawingItem drawingItem) {
        long nativeObject = drawingItem == null ? 0 : drawingItem.Native();
        // A null drawingItem is sent as handle 0. Only the handle is passed, so this proxy keeps
        // no reference to the Java object.
        MegaDrawingJNI.ItemLaneAdd(native_object, nativeObject);
    }

    /**
     * Returns the absolute horizontal starting position of the item as expressed in millimeters.
     * <p>
     * {@link MegaDrawing.DrawingItem#getAbscissa}
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int left() {
        return MegaDrawingJNI.ItemGetLeft(native_object);
    }

    /**
     * Change the starting position horizontally of the object.
     *
     * @param value a New horizontal left position as expressed in millimeters.
     */
    @Override
    @Deprecated
    public void left(int value) {
        MegaDrawingJNI.ItemPutLeft(native_object, value);
    }

    /**
     * Returns the horizontal starting position of the item relative to the container of the item.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int leftRelative() {
        return MegaDrawingJNI.ItemGetLeftRelative(native_object);
    }

    /**
     * Change the starting position horizontally of the object relative to the object container.
     *
     * @param value a base Horizontal position relative to the container
     */
    @Override
    @Deprecated
    public void leftRelative(int value) {
        MegaDrawingJNI.ItemPutLeftRelative(native_object, value);
    }

    /**
     * Returns the style of line used for drawing of the shape.
     *
     * @return The resulting line style.
     */
    @Override
    @Deprecated
    public MegaDrawing.DrawingLineStyle lineStyle() {
        long nativeObject = MegaDrawingJNI.ItemGetLineStyle(native_object);
        return nativeObject == 0 ? null : new DrawingLineStyleProxy(nativeObject);
    }

    /**
     * Change the style of line used for drawing of the shape.
     *
     * @param value a line style
     */
    @Override
    @Deprecated
    public void lineStyle(MegaDrawing.DrawingLineStyle value) {
        long nativeObject = value == null ? 0 : value.Native();
        MegaDrawingJNI.ItemPutLineStyle(native_object, nativeObject);
    }

    /**
     * Returns the vertical starting position of the object as expressed in millimeters from the top of the drawing.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int ordinate() {
        return MegaDrawingJNI.ItemGetOrdinate(native_object);
    }

    /**
     * Changes the starting vertical position of the object as expressed in millimeters from the top of the drawing.
     *
     * @param value a base Vertical position as expressed in millimeters from the top of the drawing
     */
    @Override
    @Deprecated
    public void ordinate(int value) {
        MegaDrawingJNI.ItemPutOrdinate(native_object, value);
    }

    /**
     * Returns the vertical starting position of the object relative to the container of the item.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int ordinateRelative() {
        return MegaDrawingJNI.ItemGetOrdinateRelative(native_object);
    }

    /**
     * Change the starting position vertically of the object relative to the object container.
     *
     * @param value a base Vertical position relative to the container
     */
    @Override
    @Deprecated
    public void ordinateRelative(int value) {
        MegaDrawingJNI.ItemPutOrdinateRelative(native_object, value);
    }

    /**
     * Returns the pen used for drawing the form line.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public MegaDrawing.DrawingPen pen() {
        long nativeObject = MegaDrawingJNI.ItemGetPen(native_object);
        return nativeObject == 0 ? null : new DrawingPenProxy(nativeObject);
    }

    /**
     * Change the pen used for drawing the form line.
     *
     * @param value a new pen for drawing
     */
    @Override
    @Deprecated
    public void pen(MegaDrawing.DrawingPen value) {
        long nativeObject = value == null ? 0 : value.Native();
        MegaDrawingJNI.ItemPutPen(native_object, nativeObject);
    }

    /**
     * Returns a reference to the object used by the drawing item.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public MegaObject repositoryObject() {
        long nativeObject = MegaDrawingJNI.ItemRepositoryObject(native_object);
        return nativeObject == 0 ? null : new MegaObjectProxy(nativeObject);
    }

    /**
     * Returns the horizontal end position of the object as expressed in millimeters from the left side of the drawing.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int right() {
        return MegaDrawingJNI.ItemGetRight(native_object);
    }

    /**
     * Change the horizontal position of the end of the object as expressed in millimeters from the left side of the drawing.
     *
     * @param value a base Horizontal position as expressed in millimeters from the left side of the drawing
     */
    @Override
    @Deprecated
    public void right(int value) {
        MegaDrawingJNI.ItemPutRight(native_object, value);
    }

    /**
     * Returns the horizontal end position of the object relative to the container of the item.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int rightRelative() {
        return MegaDrawingJNI.ItemGetRightRelative(native_object);
    }

    /**
     * Change the horizontal end position of the object relative to the object container.
     *
     * @param value a base Horizontal position relative to the container
     */
    @Override
    @Deprecated
    public void rightRelative(int value) {
        MegaDrawingJNI.ItemPutRightRelative(native_object, value);
    }

    /**
     * Defines the position of the drawing item.
     *
     * @param left   the left of the drawing item.
     * @param top    the top of the drawing item.
     * @param right  the right of the drawing item.
     * @param bottom the bottom of the drawing item.
     */
    @Override
    public void setPos(int left, int top, int right, int bottom) {
        // The four ints go in left, top, right, bottom order in a single native call, and swapping
        // any two still compiles. This replaces four separate setLeft, setTop, setRight and
        // setBottom calls with one.
        MegaDrawingJNI.ItemSetPos(native_object, left, top, right, bottom);
    }

    /**
     * Returns the shadow used for the item display.
     *
     * @return The resulting shadow.
     */
    @Override
    @Deprecated
    public MegaDrawing.DrawingShadow shadow() {
        long nativeObject = MegaDrawingJNI.ItemGetShadow(native_object);
        return nativeObject == 0 ? null : new DrawingShadowProxy(nativeObject);
    }

    /**
     * Change the shadow used for the item display.
     *
     * @param value the new shadow
     */
    @Override
    @Deprecated
    public void shadow(MegaDrawing.DrawingShadow value) {
        long nativeObject = value == null ? 0 : value.Native();
        MegaDrawingJNI.ItemPutShadow(native_object, nativeObject);
    }

    /**
     * Returns a collection of sub-drawings items.
     *
     * @return a collection of sub-drawings items.
     */
    @Override
    @Deprecated
    public MegaDrawing.DrawingItemCollection subDrawingItems() {
        long nativeObject = MegaDrawingJNI.ItemSubDrawingItems(native_object);
        return nativeObject == 0 ? null : new DrawingItemCollectionProxy(nativeObject);
    }

    /**
     * Returns the vertical starting position of the item as expressed in millimeters.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int top() {
        return MegaDrawingJNI.ItemGetTop(native_object);
    }

    /**
     * Change the vertical starting position of the object.
     *
     * @param value an new Vertical top position as expressed in millimeters
     */
    @Override
    @Deprecated
    public void top(int value) {
        MegaDrawingJNI.ItemPutTop(native_object, value);
    }

    /**
     * Returns the vertical starting position of the object relative to the container of the item.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int topRelative() {
        return MegaDrawingJNI.ItemGetTopRelative(native_object);
    }

    /**
     * Change the vertical starting position of the object relative to the object container.
     *
     * @param value an New Vertical top relative position as expressed in millimeters
     */
    @Override
    @Deprecated
    public void topRelative(int value) {
        MegaDrawingJNI.ItemPutTopRelative(native_object, value);
    }

    /**
     * Returns the width of the object in millimeters.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int width() {
        return MegaDrawingJNI.ItemGetWidth(native_object);
    }

    /**
     * Change the width of the object in millimeters.
     *
     * @param value a Width as expressed in millimeters
     */
    @Override
    @Deprecated
    public void width(int value) {
        MegaDrawingJNI.ItemPutWidth(native_object, value);
    }

    /**
     * Compares two objects in their zOrder positions.
     *
     * @param item object to compare.
     * @return the comparison result. */
    @Override
    @Deprecated
    public int zOrderCompare(MegaDrawing.DrawingItem item) {
        long nativeObject = item == null ? 0 : item.Native();
        // This is the deprecated form of getZOrderCompare. Both must keep calling
        // ItemZOrderCompare with this item first and the other handle second.
        return MegaDrawingJNI.ItemZOrderCompare(native_object, nativeObject);
    }

    /**
     * Moves this item in the z-order relative to another item.
     *
     * @param after insertion side relative to the given item.
     * @param item object to use as insert point.
     */
    @Override
    @Deprecated
    public void zOrderInsert(boolean after, MegaDrawing.DrawingItem item) {
        long nativeObject = item == null ? 0 : item.Native();
        // This is the deprecated form of setZOrderInsert, with the same argument order: this item,
        // the after flag, then the target handle.
        MegaDrawingJNI.ItemZOrderInsert(native_object, after, nativeObject);
    }

    /**
     * Returns the bottom of the item in pixels.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int pBottom() {
        return MegaDrawingJNI.ItempBottom(native_object);
    }

    /**
     * Returns the left of the item in pixels.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int pLeft() {
        return MegaDrawingJNI.ItempLeft(native_object);
    }

    /**
     * Returns the right of the item in pixels.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int pRight() {
        return MegaDrawingJNI.ItempRight(native_object);
    }

    /**
     * Returns the top of the item in pixels.
     *
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public int pTop() {
        return MegaDrawingJNI.ItempTop(native_object);
    }

    /**
     * Returns a named collection of the object.
     *
     * @param propertyName a property name
     * @return The resulting infos.
     */
    @Override
    @Deprecated
    public Object GetCollection(String propertyName) {
        // The capital-G name is kept as a deprecated alias of getCollection, and both call
        // ItemGetCollection.
        return MegaDrawingJNI.ItemGetCollection(native_object, propertyName);
    }
}
