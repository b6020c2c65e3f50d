/*
 * Wraps a native drawing behind the MegaDrawing interface and keeps its reference in the inherited
 * native_object. One constructor takes a native reference directly. The others ask a described
 * object for its drawing through callFunction, take over that result's native reference and then
 * release the temporary wrapper. Short accessor names such as top() or bottom(int) delegate to
 * get/set methods, which call static natives in MegaDrawingJNI with native_object as first
 * argument. Native results that are references come back as a new proxy object on each call, with
 * 0 mapped to null.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;

public class MegaDrawingProxy extends ComObjectProxy implements
		com.pribenia.modeling.api.MegaDrawing {

    /**
     * Adopts an existing native reference as it is; nothing is released here, unlike the
     * constructors that open the drawing from a described object.
     */
    public MegaDrawingProxy(long native_object) {
    	super(native_object);
    }

    public MegaDrawingProxy(MegaObject describedObject)
    {
    	// The superclass is built with reference 0 because the drawing's native reference is only
    	// available after the callFunction below, where it is handed to nativeCast.
    	super(0);
		// Opens the drawing with the fixed argument "RW"; if callFunction returns something other
		// than a MegaCOMObject the cast throws ClassCastException, and a null result fails with
		// NullPointerException on the next line.
		MegaCOMObject rdrawing = (MegaCOMObject)describedObject.callFunction("~JIQd0vPDz800[Drawing]", "RW");
		// The native reference is read from the returned wrapper and handed to nativeCast before
		// release() below, so the wrapper is released only after this proxy has taken the
		// reference from it.
		nativeCast(rdrawing.Native()) ;
		rdrawing.release();
	}

    /**
     * Opens the drawing of the described object with the given description.
     */
 	public MegaDrawingProxy(MegaObject describedObject,String defaultDescription)
 	{
    	super(0);
	    // Same sequence as the two-argument constructor, with the caller's description string
	    // passed where that one passes "RW".
	    MegaCOMObject rdrawing = (MegaCOMObject)describedObject.callFunction("~JIQd0vPDz800[Drawing]",defaultDescription);
	    nativeCast(rdrawing.Native()) ;
	    rdrawing.release();
 	}

    /**
     * Opens the drawing of the described object through a drawing plug-in.
     */
 	public MegaDrawingProxy(MegaObject describedObject, DrawingPlugin descirptionPlugIn)
	{
    	super(0);
	    // The plug-in goes in as a third argument after "RW"; the cast, nativeCast and release
	    // steps match the other constructors.
	    MegaCOMObject rdrawing = (MegaCOMObject)describedObject.callFunction("~JIQd0vPDz800[Drawing]","RW",descirptionPlugIn);
	    nativeCast(rdrawing.Native()) ;
	    rdrawing.release();
 	}

    /**
     * Opens the drawing of the described object through a plug-in COM object.
     */
 	public MegaDrawingProxy(MegaObject describedObject, MegaCOMObject plugInForDrawing)
	{
    	super(0);
	    // Identical to the DrawingPlugin form except that the plug-in is a MegaCOMObject, whose
	    // static type selects this overload at compile time.
	    MegaCOMObject rdrawing = (MegaCOMObject)describedObject.callFunction("~JIQd0vPDz800[Drawing]","RW",plugInForDrawing);
	    nativeCast(rdrawing.Native()) ;
	    rdrawing.release();
 	}

public void close()
{
	 // Dispatched by method name through the inherited invokeMethod rather than through a
	 // MegaDrawingJNI native, as is playRepositoryNotifications below.
	 invokeMethod("Close");
}

public void playRepositoryNotifications()
{
   invokeMethod("PlayRepositoryNotifications");
}

    /**
     * The unprefixed bounds accessors, here and for left, right and top, delegate to the get/set
     * methods further down, so both spellings reach the same MegaDrawingJNI native.
     */
    public int bottom()
    {
        return getBottom();
    }



    public void bottom(final int value)
    {
        setBottom(value);
    }

    public void flush()
    {
        MegaDrawingJNI.Flush(native_object);
    }

    public com.pribenia.modeling.api.MegaRoot getRoot()
    {
        long native_result = MegaDrawingJNI.GetRoot(native_object);
        // A native result of 0 means no root and becomes null; otherwise a new MegaRootProxy is
        // built on each call.
        return (native_result == 0) ? null : new MegaRootProxy(native_result);
    }

    public int left()
    {
        return getLeft();
    }

    public void left(final int value)
    {
        setLeft(value);
    }

    public int topMargin()
    {
        return getTopMargin();
    }

    public String name()
    {
        return getName();
    }

    public int leftMargin()
    {
        return getLeftMargin();
    }

    public com.pribenia.modeling.api.MegaObject object()
    {
        return getObject();
    }

    public int rightMargin()
    {
        return getRightMargin();
    }

    public com.pribenia.modeling.api.MegaObject describedObject()
    {
        return getDescribedObject();
    }

    public void copyToClipBoard()
    {
        MegaDrawingJNI.CopyToClipBoard(native_object);
    }

    public int right()
    {
        return getRight();
    }

    public void right(final int value)
    {
        setRight(value);
    }

    public int top()
    {
        return getTop();
    }

    public void top(final int value)
    {
        setTop(value);
    }

    public int numberOfHorizontalPages()
    {
        return getNumberOfHorizontalPages();
    }

    public void numberOfHorizontalPages(final int value)
    {
        setNumberOfHorizontalPages(value);
    }

    public int numberOfVerticalPages()
    {
        return getNumberOfVerticalPages();
    }

    public void numberOfVerticalPages(final int value)
    {
        setNumberOfVerticalPages(value);
    }

    public com.pribenia.modeling.api.MegaDrawing.DrawingItem megaObjectInsert(
			com.pribenia.modeling.api.MegaObject i_object)
    {
        // A null object is sent to the native side as reference 0 instead of failing here.
        long native_value = 0;
        if (i_object != null) {
            native_value = i_object.Native();
        }
        long native_result = MegaDrawingJNI.MegaObjectInsert(native_object,
                native_value);
        // A 0 result maps to null, any other value to a new DrawingItemProxy.
        return (native_result == 0) ? null : new DrawingItemProxy(
                native_result);
    }

    public com.pribenia.modeling.api.MegaDrawing.DrawingItemCollection selDrawingItems()
    {
        return getSelDrawingItems();
    }

    public int pageWidth()
    {
        return getPageWidth();
    }

    public int pageHeight()
    {
        return getPageHeight();
    }

    public int bottomMargin()
    {
        return getBottomMargin();
    }

    public int orientation()
    {
        return getOrientation();
    }

    public void orientation(final int value)
    {
        setOrientation(value);
    }

    public int drawingBoundWidth()
    {
        return getDrawingBoundWidth();
    }

    public int drawingBoundHeight()
    {
        return getDrawingBoundHeight();
    }

    public com.pribenia.modeling.api.MegaDrawing.DrawingObjectCollection drawingObjects()
    {
        return getDrawingObjects();
    }

    public boolean viewPlanVisibility(final java.lang.Object i_view)
    {
        return getViewPlanVisibility(i_view);
    }

    public void viewPlanVisibility(final java.lang.Object i_view,
			final boolean i_visible)
    {
        setViewPlanVisibility(i_view, i_visible);
    }

    public com.pribenia.modeling.api.MegaDrawing.DrawingItemCollection drawingItems()
    {
        return getDrawingItems();
    }

    public com.pribenia.modeling.api.MegaDrawing.DrawingLinkCollection drawingLinks()
    {
        return getDrawingLinks();
    }

    /**
     * The id is returned as a plain Object, taken unchanged from the native Id call.
     */
    public Object id()
    {
        return getId();
    }

    public void arrangeLayout(final int i_pageHeight,final int i_pageWidth)
    {
        // Parameter order is height then width, and the native receives them in that same order.
        MegaDrawingJNI.ArrangeLayout(native_object, i_pageHeight, i_pageWidth);
    }



    public com.pribenia.modeling.api.MegaObject getShapesAndDetails()
    {
        long native_result = MegaDrawingJNI
                .GetShapesAndDetails(native_object);
        return (native_result == 0) ? null : new MegaObjectProxy(
                native_result);
    }

    public com.pribenia.modeling.api.MegaDrawing.DrawingItem createDrawingItem(
			final String i_ObjectId, final String i_type,final com.pribenia.modeling.api.MegaDrawing.DrawingItem i_item,final int i_order)
    {
        // A null parent item is passed as reference 0; i_ObjectId, i_type and i_order go to the
        // native unchanged.
        long native_parent = 0;
        if (i_item != null) {
            native_parent = i_item.Native();
        }
        long native_result = MegaDrawingJNI.CreateDrawingItem(native_object,
                i_ObjectId, i_type, native_parent, i_order);
        return (native_result == 0) ? null : new DrawingItemProxy(
                native_result);
    }

    /**
     * Full form of saveAsPicture; the two shorter overloads below call the same native with null
     * for the arguments they omit, while this one hands the width and height arrays and parameters
     * over as given.
     */
    public void saveAsPicture(final String fileName, final int pictureFormat, final int left, final int top, final int right, final int bottom, final int dpi, final int width[], final int height[], final com.pribenia.modeling.api.MegaCOMObject parameters) {
        MegaDrawingJNI.SaveAsPicture(native_object, fileName,  pictureFormat,  left,  top,  right,  bottom,  dpi,  width,  height,  parameters);
    }


    /**
     * This shorter overload passes null for width, height and parameters, so all
     * three forms share one native entry.
     */
    public void saveAsPicture(final String fileName, final int pictureFormat, final int left, final int top, final int right, final int bottom, final int dpi) {
        MegaDrawingJNI.SaveAsPicture(native_object, fileName,  pictureFormat,  left,  top,  right,  bottom,  dpi,  null,  null,  null);
    }


    /**
     * Only parameters is left out here and passed as null.
     */
    public void saveAsPicture(final String fileName, final int pictureFormat, final int left, final int top, final int right, final int bottom, final int dpi, final int width[], final int height[]) {
        MegaDrawingJNI.SaveAsPicture(native_object, fileName,  pictureFormat,  left,  top,  right,  bottom,  dpi,  width,  height,  null);
    }



    /**
     * Like the full saveAsPicture, with cropLeft, cropTop, cropRight and cropBottom placed between
     * the bounds and dpi in the native call.
     */
    public void saveAsPictureCropping(final String fileName, final int pictureFormat, final int left, final int top, final int right, final int bottom, final int cropLeft, final int cropTop, final int cropRight, final int cropBottom, final int dpi, final int width[], final int height[], final com.pribenia.modeling.api.MegaCOMObject parameters) {
        MegaDrawingJNI.SaveAsPictureCropping(native_object, fileName,  pictureFormat,  left,  top,  right,  bottom,  cropLeft,  cropTop,  cropRight,  cropBottom,  dpi,  width,  height,  parameters);
    }


    /**
     * Same defaults as saveAsPicture: null width, height and parameters, with the cropping
     * coordinates still required.
     */
    public void saveAsPictureCropping(final String fileName, final int pictureFormat, final int left, final int top, final int right, final int bottom, final int cropLeft, final int cropTop, final int cropRight, final int cropBottom, final int dpi) {
        MegaDrawingJNI.SaveAsPictureCropping(native_object, fileName,  pictureFormat,  left,  top,  right,  bottom,  cropLeft,  cropTop,  cropRight,  cropBottom,  dpi,  null,  null,  null);
    }


    /**
     * Omits only parameters, which reaches the native as null.
     */
    public void saveAsPictureCropping(final String fileName, final int pictureFormat, final int left, final int top, final int right, final int bottom, final int cropLeft, final int cropTop, final int cropRight, final int cropBottom, final int dpi, final int width[], final int height[]) {
        MegaDrawingJNI.SaveAsPictureCropping(native_object, fileName,  pictureFormat,  left,  top,  right,  bottom,  cropLeft,  cropTop,  cropRight,  cropBottom,  dpi,  width,  height,  null);
    }


    public java.lang.Object getProperty(final String name)
    {
    	// Properties are read by name through the drawing's own GetProp native, not the inherited
    	// invokePropertyGet used by getPaperWidth.
    	return MegaDrawingJNI.GetProp(native_object, name);

    }

    public void setProperty(final String name,final java.lang.Object value)
    {
    	MegaDrawingJNI.SetProp(native_object, name, value);

    }

    public com.pribenia.modeling.api.MegaDrawing.DrawingPoint getLastClick()
    {
        // The LastClick property is cast to DrawingPoint, so a value of any other type throws
        // ClassCastException, while null passes through as null.
        return (DrawingPoint) getProperty("LastClick");
    }

    public void resetShapes()
    {
        MegaDrawingJNI.ResetShapes(native_object);
    }


    public Object getId()
    {
        return MegaDrawingJNI.Id(native_object);
    }

    public java.lang.String getName()
    {
        return MegaDrawingJNI.Name(native_object);
    }

    public int getTop()
    {
        return MegaDrawingJNI.GetTop(native_object);
    }

    public void setTop(final int value)
    {
        MegaDrawingJNI.PutTop(native_object, value);
    }

    public int getLeft()
    {
        return MegaDrawingJNI.GetLeft(native_object);
    }

    public void setLeft(final int value)
    {
        MegaDrawingJNI.PutLeft(native_object, value);
    }

    public int getBottom()
    {
        return MegaDrawingJNI.GetBottom(native_object);
    }

    public void setBottom(final int value)
    {
        MegaDrawingJNI.PutBottom(native_object, value);
    }

    public int getRight()
    {
        return MegaDrawingJNI.GetRight(native_object);
    }

    public void setRight(final int value)
    {
        MegaDrawingJNI.PutRight(native_object, value);
    }

    public com.pribenia.modeling.api.MegaDrawing.DrawingObjectCollection getDrawingObjects()
    {
        long native_result = MegaDrawingJNI
                .DrawingObjects(native_object);
        // Returns null for a 0 reference, else a new DrawingObjectCollectionProxy;
        // drawingObjects() above delegates here.
        return (native_result == 0) ? null : new DrawingObjectCollectionProxy(
                native_result);
    }

    public int getTopMargin()
    {
        return MegaDrawingJNI.TopMargin(native_object);
    }

    public int getLeftMargin()
    {
        return MegaDrawingJNI.LeftMargin(native_object);
    }

    public int getBottomMargin()
    {
        return MegaDrawingJNI.BottomMargin(native_object);
    }

    public int getRightMargin()
    {
        return MegaDrawingJNI.RightMargin(native_object);
    }

    public int getNumberOfVerticalPages()
    {
        return MegaDrawingJNI.NumberOfVerticalPages(native_object);
    }

    public void setNumberOfVerticalPages(final int value)
    {
        MegaDrawingJNI.PutNumberOfVerticalPages(native_object, value);
    }

    public int getNumberOfHorizontalPages()
    {
        return MegaDrawingJNI.NumberOfHorizontalPages(native_object);
    }

    public void setNumberOfHorizontalPages(final int value)
    {
        // The page count is a plain int forwarded to the native; no range is checked on the Java
        // side.
        MegaDrawingJNI.PutNumberOfHorizontalPages(native_object, value);
    }

    public int getPageWidth()
    {
        return MegaDrawingJNI.PageWidth(native_object);
    }

    public int getPageHeight()
    {
        return MegaDrawingJNI.PageHeight(native_object);
    }

    public int getOrientation()
    {
        return MegaDrawingJNI.GetOrientation(native_object);
    }

    public void setOrientation(final int value)
    {
        MegaDrawingJNI.PutOrientation(native_object, value);
    }

    public boolean getShapesOrientation()
    {
        return MegaDrawingJNI.GetShapesOrientation(native_object);
    }

    public void setShapesOrientation(final boolean value)
    {
        MegaDrawingJNI.PutShapesOrientation(native_object, value);
    }

    public com.pribenia.modeling.api.MegaObject getObject()
    {
        // The object comes from the Object native and describedObject from DescribedObject; both
        // map 0 to null and wrap any other value in a new MegaObjectProxy.
        long native_result = MegaDrawingJNI.Object(native_object);
        return (native_result == 0) ? null : new MegaObjectProxy(
                native_result);
    }

    public com.pribenia.modeling.api.MegaDrawing.DrawingItemCollection getDrawingItems()
    {
        long native_result = MegaDrawingJNI
                .DrawingItems(native_object);
        // getDrawingItems and getSelDrawingItems both return DrawingItemCollectionProxy wrappers
        // and differ only in the native they call.
        return (native_result == 0) ? null
                : new DrawingItemCollectionProxy(native_result);
    }

    public int getDrawingBoundWidth()
    {
        return MegaDrawingJNI.DrawingBoundWidth(native_object);
    }

    public int getDrawingBoundHeight()
    {
        return MegaDrawingJNI.DrawingBoundHeight(native_object);
    }

    public com.pribenia.modeling.api.MegaDrawing.DrawingItemCollection getSelDrawingItems()
    {
        long native_result = MegaDrawingJNI
                .SelDrawingItems(native_object);
        return (native_result == 0) ? null
                : new DrawingItemCollectionProxy(native_result);
    }

    public com.pribenia.modeling.api.MegaObject getDescribedObject()
    {
        long native_result = MegaDrawingJNI
                .DescribedObject(native_object);
        return (native_result == 0) ? null : new MegaObjectProxy(
                native_result);
    }

    public boolean getViewPlanVisibility(final java.lang.Object i_view)
    {
        // The view argument is passed to the native as a Java Object, without taking a native
        // reference from it.
        return MegaDrawingJNI.GetViewPlanVisibility(native_object, i_view);
    }

    public void setViewPlanVisibility(final java.lang.Object i_view,
            final boolean i_visible)
    {
        MegaDrawingJNI.PutViewPlanVisibility(native_object, i_view,
                i_visible);
    }



	public int getPaperWidth() {
		// Read by name through invokePropertyGet and unboxed from Integer, so a null result throws
		// NullPointerException and a non-Integer result ClassCastException.
		return (Integer)invokePropertyGet("PaperWidth");
	}

	public void setPaperWidth(int value) {
		// Writes go through a dedicated native, while the matching read above goes through
		// invokePropertyGet.
		MegaDrawingJNI.PutPaperWidth(native_object, value);
	}

	public int getPaperHeight() {
		return (Integer)invokePropertyGet("PaperHeight");
	}

	public void setPaperHeight(int value) {
		MegaDrawingJNI.PutPaperHeight(native_object, value);
	}

    public void substitute(MegaObject... parameters) {
        // The varargs array is handed on as an Object[] after the method name; calling
        // substitute() with no objects passes an empty array.
        invokeMethod("Substitute", (java.lang.Object[]) parameters);
}

    public com.pribenia.modeling.api.MegaDrawing.DrawingLinkCollection getDrawingLinks() {
        long native_result = MegaDrawingJNI.DrawingLinks(native_object);
        // A 0 reference maps to null; any other value is wrapped in a new
        // DrawingLinkCollectionProxy.
        return (native_result == 0) ? null : new DrawingLinkCollectionProxy(native_result);
    }
}
