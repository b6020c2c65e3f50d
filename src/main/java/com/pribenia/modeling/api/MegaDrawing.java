package com.pribenia.modeling.api;

import java.util.Iterator;

public interface MegaDrawing
extends MegaCOMObject, AutoCloseable {


/**
Drawing ID
	*/
	Object getId();

	@Deprecated
	Object id();


/**
Drawing name
	*/
	String getName();

	@Deprecated
	String name();


/**
Top
	*/
	int getTop();

	@Deprecated
	int top();

	/**
	 * Moves only the top edge. The drawing height follows as the gap between top and bottom; for
	 * example, top 0 and bottom 2000 span 2000 units.
	 */
	void setTop(int pTop);

	@Deprecated
	void top(int pTop);


/**
Left
	*/
	int getLeft();

	@Deprecated
	int left();

	/**
	 * Moves only the left edge. With left 100 and right 600, the drawing spans 500 units across.
	 */
	void setLeft(int pLeft);

	@Deprecated
	void left(int pLeft);


/**
Bottom
	*/
	int getBottom();

	@Deprecated
	int bottom();

	void setBottom(int pBottom);

	@Deprecated
	void bottom(int pBottom);


/**
Right
	*/
	int getRight();

	@Deprecated
	int right();

	void setRight(int pRight);

	@Deprecated
	void right(int pRight);


/**
Drawing links
@return collection of links within the drawing
	*/
	DrawingLinkCollection getDrawingLinks();

	@Deprecated
	DrawingLinkCollection drawingLinks();


/**
Drawing objects
@return collection of drawing objects within the drawing
	*/
	DrawingObjectCollection getDrawingObjects();

	@Deprecated
	DrawingObjectCollection drawingObjects();


/**
Save the drawing to a picture file
@param pFileName			Path of the file to create
@param pFilePictureFormat	Format of the file, value in DrawingFilePictureFormat
@param pLeft
@param pTop
@param pRight
@param pBottom				Area to save in the picture, in the drawing coordinates system
@param pDpi
@param pWidth
@param pHeight
@param pParameters
	*/
	void saveAsPicture(String pFileName, int pFilePictureFormat, int pLeft, int pTop, int pRight, int pBottom, int pDpi, int[] pWidth, int[] pHeight, MegaCOMObject pParameters);


/**
Save the drawing to a picture file.
@param pLeft
@param pTop
@param pRight
@param pBottom			Area to save in the picture, in the drawing coordinates system
@param pDpi
	*/
	void saveAsPicture(String pFileName, int pFilePictureFormat, int pLeft, int pTop, int pRight, int pBottom, int pDpi);


/**
Save the drawing to a picture file.
@param pLeft
@param pTop
@param pRight
@param pBottom			Area to save in the picture, in the drawing coordinates system
@param pDpi
@param pWidth
@param pHeight
	*/
	void saveAsPicture(String pFileName, int pFilePictureFormat, int pLeft, int pTop, int pRight, int pBottom, int pDpi, int[] pWidth, int[] pHeight);


/**
Save the drawing to a picture file
@param pFileName			Path of the file to create
@param pFilePictureFormat	Format of the file, value in DrawingFilePictureFormat
@param pLeft
@param pTop
@param pRight
@param pBottom				Full drawing coordinates
@param pLeftC
@param pTopC
@param pRightC
@param pBottomC				Cropping coordinates (crop the corners space)
@param pDpi
@param pWidth
@param pHeight
@param pParameters
	*/
	void saveAsPictureCropping(String pFileName, int pFilePictureFormat, int pLeft, int pTop, int pRight, int pBottom, int pLeftC, int pTopC, int pRightC, int pBottomC, int pDpi, int[] pWidth, int[] pHeight, MegaCOMObject pParameters);


/**
Save the drawing to a picture file with crop option.
@param pLeft
@param pTop
@param pRight
@param pBottom				Full drawing coordinates
@param pLeftC
@param pTopC
@param pRightC
@param pBottomC				Cropping coordinates (crop the corners space)
@param pDpi
	*/
	void saveAsPictureCropping(String pFileName, int pFilePictureFormat, int pLeft, int pTop, int pRight, int pBottom, int pLeftC, int pTopC, int pRightC, int pBottomC, int pDpi);


/**
Save the drawing to a picture file with crop option.
@param pLeft
@param pTop
@param pRight
@param pBottom				Full drawing coordinates
@param pLeftC
@param pTopC
@param pRightC
@param pBottomC				Cropping coordinates (crop the corners space)
@param pDpi
@param pWidth
@param pHeight
	*/
	void saveAsPictureCropping(String pFileName, int pFilePictureFormat, int pLeft, int pTop, int pRight, int pBottom, int pLeftC, int pTopC, int pRightC, int pBottomC, int pDpi, int[] pWidth, int[] pHeight);


/**
Send the entire drawing to the Windows Clip Board - An EMF format is inserted
	*/
	void copyToClipBoard();


/**
Page layout: Top margin of each page (in MEGA units)
	*/
	int getTopMargin();

	@Deprecated
	int topMargin();


/**
Page layout: Left margin of each page (in MEGA units)
	*/
	int getLeftMargin();

	@Deprecated
	int leftMargin();


/**
Page layout: Bottom margin of each page (in MEGA units)
	*/
	int getBottomMargin();

	@Deprecated
	int bottomMargin();


/**
Page layout: Right margin of each page (in MEGA units)
	*/
	int getRightMargin();

	@Deprecated
	int rightMargin();


/**
Page layout: Number of vertical pages for printing
	*/
	int getNumberOfVerticalPages();

	/**
	 * Sets, with setNumberOfHorizontalPages, how the printed drawing is split. For example, 2
	 * vertical by 3 horizontal covers 6 pages.
	 */
	void setNumberOfVerticalPages(int pVal);

	@Deprecated
	int numberOfVerticalPages();

	@Deprecated
	void numberOfVerticalPages(int pVal);


/**
Page layout: Number of horizontal pages for printing
	*/
	int getNumberOfHorizontalPages();

	/**
	 * Counterpart of setNumberOfVerticalPages; the two counts are set independently.
	 */
	void setNumberOfHorizontalPages(int pVal);

	@Deprecated
	int numberOfHorizontalPages();

	@Deprecated
	void numberOfHorizontalPages(int pVal);


/**
Page layout: Width of the page if the drawing was printed (in MEGA units)
	*/
	int getPageWidth();

	@Deprecated
	int pageWidth();


/**
Page layout: Height of the page if the drawing was printed (in MEGA units)
	*/
	int getPageHeight();

	@Deprecated
	int pageHeight();


/**
Page layout: Orientation, value in DrawingPageOrientation (see MegaDrawing.DrawingPageOrientation)
	*/
	int getOrientation();

	@Deprecated
	int orientation();

	/**
	 * Takes a DrawingPageOrientation constant: megaDPOPortrait is 0 and megaDPOLandscape is 1. Any
	 * other int is not one of the listed values.
	 */
	void setOrientation(int pOrientation);

	@Deprecated
	void orientation(int pOrientation);


/**
Flush the drawing (inside the repository)

<b>To use the configuration file "mwInterface.xml":</b>
<pre>
    &lt;Import>drawingClasses.xml&lt;/Import>
</pre>

<div>and create the file "<code>mega\mmas\classes\drawingClasses.xml</code>" with the following content:</div>

<pre>
&lt;?xml version="1.0" encoding="ISO-8859-1"?> 
&lt;config encoding="ISO-8859-1"> 
    &lt;comclass>
        &lt;path id="megaDrawing">com.pribenia.modeling.drawing.MegaDrawingImpl&lt;/path>
    &lt;/comclass>
&lt;/config> 
</pre>
	*/
	void flush();


/**
Get drawing object
	*/
	MegaObject getObject();

	@Deprecated
	MegaObject object();


/**
Drawing items (graphical objects like text, image, rectangle, etc.)
	*/
	DrawingItemCollection getDrawingItems();

	@Deprecated
	DrawingItemCollection drawingItems();


/**
Create drawing item

@param pClass		Use item class strings like "rectangle", "line", "picture", "polygon", etc.
@param pName		Name of the item that can be set to an empty string
@param pObject		Drawing object ot the item that can be set to Nothing
@param pPosition	Position, can be a value of DrawingINSERTMODE (see MegaDrawing.DrawingINSERTMODE) or anther item
	*/
	DrawingItem createDrawingItem(String pClass, String pName, DrawingItem pObject, int pPosition);


/**
Insert a drawing item based on a repository object (it must be the object present in the description table)

@param pObject	Repository object
@return Return the new drawing item
	*/
	DrawingItem megaObjectInsert(MegaObject pObject);


/**
this is the width of the smallest rectangle that contains all items of the drawing
	*/
	int getDrawingBoundWidth();

	@Deprecated
	int drawingBoundWidth();


/**
see drawingBoundWidth()
	*/
	int getDrawingBoundHeight();

	@Deprecated
	int drawingBoundHeight();


/**
this is a 'filtered' collection containing all items of a drawing that are currently in 'selected' state.<br>
<b>NOTE:</b> that there is no direct way of setting the selection status of a particular item.
Instead use the command megaDREditSelect with drawingItem().setProp("SELCMD", megaSelADD/megaSelTOGGLE/megaHITTEST).
	*/
	DrawingItemCollection getSelDrawingItems();

	@Deprecated
	DrawingItemCollection selDrawingItems();


/**
root
	*/
	MegaRoot getRoot();


/**
described object
	*/
	MegaObject getDescribedObject();

	@Deprecated
	MegaObject describedObject();


/**
Arrange the layout by putting isolated objects (not linked) in line
	*/
	void arrangeLayout(int pHoriGap, int pVertGap);


/**
Get diagram visibility info

@param pViewPlanId	Viewpoint id
@return Return the new state
	*/
	boolean getViewPlanVisibility(Object pViewPlanId);


/**
Get the Shapes And Details of the drawing, useful only in case of Rich Drawing
	*/
	MegaObject getShapesAndDetails();

	/**
	 * This is the deprecated form of getViewPlanVisibility(Object), not of getShapesAndDetails()
	 * just above it.
	 */
	@Deprecated
	boolean viewPlanVisibility(Object pViewPlanId);


/**
Set diagram visibility info

@param pViewPlanId	Viewpoint id
@param pNewState	New state
	*/
	void setViewPlanVisibility(Object pViewPlanId, boolean pNewState);

	/**
	 * This deprecated overload differs from the getter form only by its boolean argument, and it
	 * maps to setViewPlanVisibility.
	 */
	@Deprecated
	void viewPlanVisibility(Object pViewPlanId, boolean pNewState);


/**
Get property

@param pPropName	Property name
@return Property value
	*/
	Object getProperty(String pPropName);


/**
Set named property

@param pPropName	Property name
@param pVal			New property value
	*/
	void setProperty(String pPropName, Object pVal);


/**
Get last click coordinate
	*/
	DrawingPoint getLastClick();


/**
Reset modifications done on Shapes And Details, force to reset shapes And details to original state (as stored in DB).<BR>
This can be useful if you modify the shapes And details on purpose but do not save, and you want to ensure that nothing is saved.<BR>
<B>Important: </B>This method has an effect only during the transaction that contains diagram modifications (before calling MegaDiagram.Save or equivalent), and needs to be called explicitly, otherwise modifications will be saved.
e.g. 
<PRE>e.g. 
megaObj.createDiagram("");
megaObj.getDiagram().saveSurDisque(True, "");
megaObj.getDiagram().initialize(megaObj);
megaObj.getDiagram().getShapesAndDetails().createDrawingItem("rectangle", "", Nothing, megaDRAWINSERTLAST);
megaObj.getDiagram().resetShapesAndDetails;
megaObj.getDiagram().saveSurDisque(True, "");</PRE>	
	*/
	void resetShapes();


/**
Page layout: Page width in mms
	*/
	int getPaperWidth();

	/**
	 * The value is in millimetres, unlike the margins and page width, which use the drawing's own
	 * units. An A4 portrait sheet would be 210 wide.
	 */
	void setPaperWidth(int pWidth);


/**
Page layout: Page height in mms
	*/
	int getPaperHeight();

	/**
	 * The value is in millimetres; an A4 portrait sheet would be 297 high. It is set independently
	 * of setPaperWidth.
	 */
	void setPaperHeight(int pHeight);


/**
Manually execute all delayed/batched repository notifications for this diagram.<br>
This method is useful when the repository notifications are stopped for a diagram (using drawing.setProp("$stopnotify",true)), and when the "playback" needs to be done on user decision.<br>
Exemples where notifications are stopped: MegaObject.shapesAndDetailsEx() and MegaObject.openDiagram() with argument "StopNotification", and ActiveDiagram().
	*/
	void playRepositoryNotifications();


/**
release linked object
	*/
	@Override
	void close();


/**
Set flag whether Diag is display horizontally or vertically, True for horizontal shapes
	*/
	void setShapesOrientation(boolean pHorizontal);


/**
Get flag whether Diag is display horizontally or vertically, True for horizontal shapes
	*/
	boolean getShapesOrientation();


/**
Drawing object link
	*/
interface DrawingLink
extends MegaCOMObject {


/**
direct leg id
	*/
	Object getDirectLegId();

	/**
	 * DrawingLink exposes getters only, unlike DrawingObject and DrawingItem, so nothing on this
	 * interface moves a link.
	 */
	@Deprecated
	Object directLegId();


/**
direct leg name
	*/
	String getDirectLegName();

	@Deprecated
	String directLegName();


/**
opposite leg id
	*/
	Object getOppositeLegId();

	@Deprecated
	Object oppositeLegId();


/**
opposite leg name
	*/
	String getOppositeLegName();

	@Deprecated
	String oppositeLegName();


/**
direct drawing object
	*/
	DrawingObject getDirectDrawingObject();

	@Deprecated
	DrawingObject directDrawingObject();


/**
opposite drawing object
	*/
	DrawingObject getOppositeDrawingObject();

	@Deprecated
	DrawingObject oppositeDrawingObject();


/**
Width
	*/
	int getWidth();

	@Deprecated
	int width();


/**
Height
	*/
	int getHeight();

	@Deprecated
	int height();


/**
Absciss of the center of the item(current unit)
	*/
	int getAbscissa();

	/**
	 * The abscissa is the centre of the link's bounding rectangle, in the current unit; the
	 * Relative getters give logical units instead.
	 */
	@Deprecated
	int abscissa();


/**
Ordinate of the center of the item(current unit
	*/
	int getOrdinate();

	@Deprecated
	int ordinate();


/**
Top of the bounding rectangle ( current unit
	*/
	int getTop();

	@Deprecated
	int top();


/**
Left of the bounding rectangle ( current unit
	*/
	int getLeft();

	@Deprecated
	int left();


/**
Bottom of the bounding rectangle ( current unit
	*/
	int getBottom();

	@Deprecated
	int bottom();


/**
Right of the bounding rectangle ( current unit
	*/
	int getRight();

	@Deprecated
	int right();


/**
Abscissa of the center of the item(logical units)
	*/
	int getAbscissaRelative();

	@Deprecated
	int abscissaRelative();


/**
Ordinate of the center of the item(logical units)
	*/
	int getOrdinateRelative();

	@Deprecated
	int ordinateRelative();


/**
Top of the bounding rectangle ( logical units )
	*/
	int getTopRelative();

	@Deprecated
	int topRelative();


/**
Left of the bounding rectangle ( logical units )
	*/
	int getLeftRelative();

	@Deprecated
	int leftRelative();


/**
Bottom of the bounding rectangle ( logical units )
	*/
	int getBottomRelative();

	@Deprecated
	int bottomRelative();


/**
Right of the bounding rectangle ( logical units )
	*/
	int getRightRelative();

	@Deprecated
	int rightRelative();


/**
List of drawing points
	*/
	DrawingPointCollection getDrawingPoints();

	@Deprecated
	DrawingPointCollection drawingPoints();


/**
Spread the drawing item
@return The drawing item.
	*/
	DrawingItem getDrawingItem();

	/**
	 * Deprecated form of getDrawingItem(); it returns the same type.
	 */
	@Deprecated
	DrawingItem drawingItem();
}


/**
Drawing object
	*/
interface DrawingObject
extends MegaCOMObject {


/**
Object id
	*/
	Object getId();

	@Deprecated
	Object id();


/**
Object name
	*/
	String getName();

	@Deprecated
	String name();


/**
Segment id
	*/
	Object getSegId();

	@Deprecated
	Object segId();


/**
Segment name
	*/
	String getSegName();

	@Deprecated
	String segName();


/**
Width
	*/
	int getWidth();

	@Deprecated
	int width();

	/**
	 * Changes the size only. The centre, top and left are separate properties of the same object.
	 */
	void setWidth(int pWidth);

	@Deprecated
	void width(int pWidth);


/**
Height
	*/
	int getHeight();

	@Deprecated
	int height();

	void setHeight(int pHeight);

	@Deprecated
	void height(int pHeight);


/**
Absciss of the center of the item(current unit)
	*/
	int getAbscissa();

	@Deprecated
	int abscissa();

	/**
	 * The abscissa is the centre in the current unit. With left 100 and right 300 it is 200.
	 */
	void setAbscissa(int pAbscissa);

	@Deprecated
	void abscissa(int pAbscissa);


/**
Ordinate of the center of the item(current unit
	*/
	int getOrdinate();

	@Deprecated
	int ordinate();

	/**
	 * The ordinate is the centre in the current unit. With top 50 and bottom 150 it is 100.
	 */
	void setOrdinate(int pOrdinate);

	@Deprecated
	void ordinate(int pOrdinate);


/**
Top of the bounding rectangle ( current unit
	*/
	int getTop();

	@Deprecated
	int top();

	void setTop(int pTop);

	@Deprecated
	void top(int pTop);


/**
Left of the bounding rectangle ( current unit
	*/
	int getLeft();

	@Deprecated
	int left();

	void setLeft(int pLeft);

	@Deprecated
	void left(int pLeft);


/**
Bottom of the bounding rectangle ( current unit
	*/
	int getBottom();

	@Deprecated
	int bottom();

	void setBottom(int pBottom);

	@Deprecated
	void bottom(int pBottom);


/**
Right of the bounding rectangle ( current unit
	*/
	int getRight();

	@Deprecated
	int right();

	void setRight(int pRight);

	@Deprecated
	void right(int pRight);


/**
Abscissa of the center of the item(logical units)
	*/
	int getAbscissaRelative();

	@Deprecated
	int abscissaRelative();

	/**
	 * The Relative setters work in logical units and the plain ones in the current unit. Do not
	 * feed a value read from one family into a setter of the other.
	 */
	void setAbscissaRelative(int pAbscissa);

	@Deprecated
	void abscissaRelative(int pAbscissa);


/**
Ordinate of the center of the item(logical units)
	*/
	int getOrdinateRelative();

	@Deprecated
	int ordinateRelative();

	void setOrdinateRelative(int pOrdinate);

	@Deprecated
	void ordinateRelative(int pOrdinate);


/**
Top of the bounding rectangle ( logical units )
	*/
	int getTopRelative();

	@Deprecated
	int topRelative();

	void setTopRelative(int pTop);

	@Deprecated
	void topRelative(int pTop);


/**
Left of the bounding rectangle ( logical units )
	*/
	int getLeftRelative();

	@Deprecated
	int leftRelative();

	void setLeftRelative(int pLeft);

	@Deprecated
	void leftRelative(int pLeft);


/**
Bottom of the bounding rectangle ( logical units )
	*/
	int getBottomRelative();

	@Deprecated
	int bottomRelative();

	void setBottomRelative(int pBottom);

	@Deprecated
	void bottomRelative(int pBottom);


/**
Right of the bounding rectangle ( logical units )
	*/
	int getRightRelative();

	@Deprecated
	int rightRelative();

	void setRightRelative(int pRight);

	@Deprecated
	void rightRelative(int pRight);


/**
Spread the object
@return The object.
	*/
	MegaObject getRepositoryObject();

	@Deprecated
	MegaObject repositoryObject();


/**
Shape Name (rectangle by default)
	*/
	String getShape();

	@Deprecated
	String shape();

	void setShape(String pShape);

	@Deprecated
	void shape(String pShape);


/**
Spread the drawing item
@return The drawing item.
	*/
	DrawingItem getDrawingItem();

	@Deprecated
	DrawingItem drawingItem();


/**
Spread the GenColl
@return The GenColl.
	*/
	Object getCollection(String pCollName);

	/**
	 * This differs from getCollection only by the capital G. Java names are case-sensitive, so
	 * these are two separate methods that every implementation must provide.
	 */
	@Deprecated
	Object GetCollection(String pCollName);
}


/**
Drawing item
	*/
interface DrawingItem
extends MegaCOMObject {


/**
Object id
	*/
	Object getId();

	@Deprecated
	Object id();


/**
Drawing class (rectangle, line, picture,polygon, etc)
	*/
	Object getDrawClass();

	@Deprecated
	Object drawClass();


/**
Drawing class name
	*/
	String getDrawClassName();

	@Deprecated
	String drawClassName();


/**
List of sub drawing items
	*/
	DrawingItemCollection getSubDrawingItems();

	@Deprecated
	DrawingItemCollection subDrawingItems();


/**
Width
	*/
	int getWidth();

	@Deprecated
	int width();

	/**
	 * Changes only the width. To set position and size in one call, setPos(left, top, right,
	 * bottom) takes all four edges.
	 */
	void setWidth(int pWidth);

	@Deprecated
	void width(int pWidth);


/**
Height
	*/
	int getHeight();

	@Deprecated
	int height();

	void setHeight(int pHeight);

	@Deprecated
	void height(int pHeight);


/**
Absciss of the center of the item(current unit)
	*/
	int getAbscissa();

	@Deprecated
	int abscissa();

	/**
	 * The abscissa is the centre in the current unit. For an item with left 100 and right 300 it
	 * reads 200.
	 */
	void setAbscissa(int pAbscissa);

	@Deprecated
	void abscissa(int pAbscissa);


/**
Ordinate of the center of the item(current unit
	*/
	int getOrdinate();

	@Deprecated
	int ordinate();

	/**
	 * The ordinate is the centre in the current unit. For top 50 and bottom 150 it reads 100.
	 */
	void setOrdinate(int pOrdinate);

	@Deprecated
	void ordinate(int pOrdinate);


/**
Top of the bounding rectangle ( current unit
	*/
	int getTop();

	@Deprecated
	int top();

	void setTop(int pTop);

	@Deprecated
	void top(int pTop);


/**
Left of the bounding rectangle ( current unit
	*/
	int getLeft();

	@Deprecated
	int left();

	void setLeft(int pLeft);

	@Deprecated
	void left(int pLeft);


/**
Bottom of the bounding rectangle ( current unit
	*/
	int getBottom();

	@Deprecated
	int bottom();

	void setBottom(int pBottom);

	@Deprecated
	void bottom(int pBottom);


/**
Right of the bounding rectangle ( current unit
	*/
	int getRight();

	@Deprecated
	int right();

	void setRight(int pRight);

	@Deprecated
	void right(int pRight);


/**
Abscissa of the center of the item(logical units)
	*/
	int getAbscissaRelative();

	@Deprecated
	int abscissaRelative();

	/**
	 * Works in logical units, like the other Relative setters. The plain setAbscissa uses the
	 * current unit.
	 */
	void setAbscissaRelative(int pAbscissa);

	@Deprecated
	void abscissaRelative(int pAbscissa);


/**
Ordinate of the center of the item(logical units)
	*/
	int getOrdinateRelative();

	@Deprecated
	int ordinateRelative();

	void setOrdinateRelative(int pOrdinate);

	@Deprecated
	void ordinateRelative(int pOrdinate);


/**
Top of the bounding rectangle ( logical units )
	*/
	int getTopRelative();

	@Deprecated
	int topRelative();

	void setTopRelative(int pTop);

	@Deprecated
	void topRelative(int pTop);


/**
Left of the bounding rectangle ( logical units )
	*/
	int getLeftRelative();

	@Deprecated
	int leftRelative();

	void setLeftRelative(int pLeft);

	@Deprecated
	void leftRelative(int pLeft);


/**
Bottom of the bounding rectangle ( logical units )
	*/
	int getBottomRelative();

	@Deprecated
	int bottomRelative();

	void setBottomRelative(int pBottom);

	@Deprecated
	void bottomRelative(int pBottom);


/**
Right of the bounding rectangle ( logical units )
	*/
	int getRightRelative();

	@Deprecated
	int rightRelative();

	void setRightRelative(int pRight);

	@Deprecated
	void rightRelative(int pRight);


/**
Item property
	*/
	Object getItemProperty(String pPropName);

	@Deprecated
	Object itemProperty(String pPropName);

	/**
	 * The property name is a plain string, so a misspelt name is not caught at compile time. Pair
	 * it with getItemProperty using the same string.
	 */
	void setItemProperty(String pPropName, Object pPropValue);

	@Deprecated
	void itemProperty(String pPropName, Object pPropValue);


/**
Pen
	*/
	DrawingPen getPen();

	@Deprecated
	DrawingPen pen();

	void setPen(DrawingPen pPen);

	@Deprecated
	void pen(DrawingPen pPen);


/**
Matrix Color Picture
	*/
	ColorMatrix getColorMatrix();

	@Deprecated
	ColorMatrix colorMatrix();


/**
Spread the object
@return The object.
	*/
	MegaObject getRepositoryObject();

	@Deprecated
	MegaObject repositoryObject();


/**
Brush
	*/
	DrawingBrush getBrush();

	@Deprecated
	DrawingBrush brush();

	void setBrush(DrawingBrush pBrush);

	@Deprecated
	void brush(DrawingBrush pBrush);


/**
Shadow
	*/
	DrawingShadow getShadow();

	@Deprecated
	DrawingShadow shadow();

	void setShadow(DrawingShadow pShadow);

	@Deprecated
	void shadow(DrawingShadow pShadow);


/**
Font
	*/
	DrawingFont getFont();

	@Deprecated
	DrawingFont font();

	void setFont(DrawingFont pFont);

	@Deprecated
	void font(DrawingFont pFont);


/**
Modify the item position and size

@param pLeft
@param pTop
@param pRight
@param pBottom	Coordinates
	*/
	void setPos(int pLeft, int pTop, int pRight, int pBottom);


/**
Highlight (rectangle covering the item)
	*/
	DrawingItem getHighlight();

	@Deprecated
	DrawingItem highlight();


/**
Projected top
	*/
	int getPTop();

	@Deprecated
	int pTop();


/**
Projected left
	*/
	int getPLeft();

	@Deprecated
	int pLeft();


/**
Projected bottom
	*/
	int getPBottom();

	@Deprecated
	int pBottom();


/**
Projected right
	*/
	int getPRight();

	@Deprecated
	int pRight();


/**
Delete The Object
	*/
	void erase();


/**
Bound polygon
	*/
	DrawingPointCollection getBoundPolygon();

	@Deprecated
	DrawingPointCollection boundPolygon();


/**
Visibility
	*/
	boolean isVisible();


/**
Move an item to a new position in the drawing (in the Z order)

@param pSibling	Sibling item in the drawing
@param pAbove	
	*/
	void zOrderInsert(boolean pAbove, DrawingItem pSibling);


/**
Compare and return the position between two drawing items  (in the Z order)

@param pSibling		Sibling item to compare
@return 0 = both items equal
1 = sibling is in front
-1 = sibling is in back
	*/
	int zOrderCompare(DrawingItem pSibling);


/**
Properties of the line style
	*/
	DrawingLineStyle getLineStyle();

	@Deprecated
	DrawingLineStyle lineStyle();

	void setLineStyle(DrawingLineStyle pValue);

	@Deprecated
	void lineStyle(DrawingLineStyle pValue);


/**
Add a drawing item to the lane whose drawing item is Self (the method is no longer available in the Macro language)
@param pItem	The drawing item that should be added to the lane that represents Self.<ul><li>If pItem is a lane, the pItem lane items are all added to Self.</li><li>If pItem is an item within a lane, which is not Self or part of Self, then only that one item is added to Self.</li><li>If pItem is outside to Self, or a group that contains Self, then this method has no effect.</li><li></li></ul>
	*/
	void laneAdd(DrawingItem pItem);


/**
Spread the GenColl
@return The GenColl.
	*/
	Object getCollection(String pCollName);

	/**
	 * Like DrawingObject, DrawingItem has both getCollection and the deprecated GetCollection. The
	 * case of the first letter is the only difference.
	 */
	@Deprecated
	Object GetCollection(String pCollName);
}


/**
DrawingHotZone collection
	*/
interface DrawingHotZoneCollection
extends MegaCOMObject, Iterable<DrawingHotZone>, Iterator<DrawingHotZone> {

	/**
	 * The lookup key is an untyped Object, so the compiler does not check what is passed.
	 */
	DrawingHotZone get(Object id);

	int size();

	/**
	 * This is overridden only to narrow the element type. The collection is also an Iterator with
	 * its own hasNext() and next(). This interface does not fix whether those share a position
	 * with iterator(), so use one style of traversal per instance.
	 */
	@Override
	Iterator<DrawingHotZone> iterator();

	@Deprecated
	DrawingHotZone item(Object id);

	@Deprecated
	int count();
}


/**
DrawingObject collection
	*/
interface DrawingObjectCollection
extends MegaCOMObject, Iterable<DrawingObject>, Iterator<DrawingObject> {

	/**
	 * The key is an untyped Object, as in the other collections here.
	 */
	DrawingObject get(Object id);

	int size();

	/**
	 * This narrows iterator() to DrawingObject. The same note on the collection being its own
	 * Iterator applies.
	 */
	@Override
	Iterator<DrawingObject> iterator();

	@Deprecated
	DrawingObject item(Object id);

	@Deprecated
	int count();
}


/**
DrawingLink collection
	*/
interface DrawingLinkCollection
extends MegaCOMObject, Iterable<DrawingLink>, Iterator<DrawingLink> {

	/**
	 * The key is an untyped Object; the compiler accepts any value.
	 */
	DrawingLink get(Object id);

	int size();

	/**
	 * This narrows iterator() to DrawingLink. The collection also implements Iterator directly.
	 */
	@Override
	Iterator<DrawingLink> iterator();

	@Deprecated
	DrawingLink item(Object id);

	@Deprecated
	int count();
}


/**
Drawing point collection
	*/
interface DrawingPointCollection
extends MegaCOMObject, Iterable<DrawingPoint>, Iterator<DrawingPoint> {

	/**
	 * The key is an untyped Object; the result is a single point.
	 */
	DrawingPoint get(Object id);

	int size();

	@Override
	Iterator<DrawingPoint> iterator();

	@Deprecated
	DrawingPoint item(Object id);

	@Deprecated
	int count();
}


/**
Drawing item collection
	*/
interface DrawingItemCollection
extends MegaCOMObject, Iterable<DrawingItem>, Iterator<DrawingItem> {

	/**
	 * The key is an untyped Object, as for the other drawing collections.
	 */
	DrawingItem get(Object id);

	int size();

	/**
	 * This narrows iterator() to DrawingItem, so a for-each loop over the collection yields
	 * DrawingItem without casts.
	 */
	@Override
	Iterator<DrawingItem> iterator();

	@Deprecated
	DrawingItem item(Object id);

	@Deprecated
	int count();
}


/**
Font
	*/
interface DrawingFont
extends MegaCOMObject {


/**
Value in RGB
	*/
	int getTextColor();

	@Deprecated
	int textColor();

	/**
	 * The colour is packed into one int, documented as RGB. The short overload below takes the
	 * channels separately, including alpha.
	 */
	void setTextColor(int pColor);

	@Deprecated
	void textColor(int pColor);


/**
Set the Value in RGB
@param pRed		The red.
@param pGreen	The green.
@param pBlue	The blue.
@param pAlpha	The alpha.
	*/
	void setTextColor(short pRed, short pGreen, short pBlue, short pAlpha);

	/**
	 * This is the deprecated form of setTextColor(short, short, short, short). The name differs,
	 * not just the case.
	 */
	@Deprecated
	void textColorSet(short pRed, short pGreen, short pBlue, short pAlpha);


/**
Value in RGB
	*/
	int getBackgroundColor();

	@Deprecated
	int backgroundColor();

	void setBackgroundColor(int pColor);

	@Deprecated
	void backgroundColor(int pColor);

	/**
	 * This takes the four channels as separate shorts instead of one packed int.
	 */
	void setBackgroundColor(short pRed, short pGreen, short pBlue, short pAlpha);

	/**
	 * This is the deprecated setter form of setBackgroundMode(int). It is an overload of
	 * backgroundMode(), separated only by its argument.
	 */
	@Deprecated
	void backgroundMode(int pPropValue);

	@Deprecated
	void getBackgroundMode(int pBackgroundMode);

	@Deprecated
	void backgroundColorSet(short pRed, short pGreen, short pBlue, short pAlpha);


/**
megaFRGNGMODETRANSPARENT or megaFRGNGMODEOPAQUE
	*/
	int getBackgroundMode();

	@Deprecated
	int backgroundMode();

	/**
	 * Takes megaFRGNGMODETRANSPARENT or megaFRGNGMODEOPAQUE, as listed on getBackgroundMode().
	 */
	void setBackgroundMode(int pBackgroundMode);


/**
Value in Pixel
	*/
	int getSize();

	@Deprecated
	int size();

	/**
	 * The value is in pixels. sizeUp() and sizeDown() change it without naming a target value.
	 */
	void setSize(int pPropValue);

	@Deprecated
	void size(int pPropValue);


/**
Increase font size
	*/
	void sizeUp();


/**
Diminish font size
	*/
	void sizeDown();


/**
Bold
	*/
	boolean getBold();

	@Deprecated
	boolean bold();

	void setBold(boolean pBp);

	@Deprecated
	void bold(boolean pBp);


/**
Italic
	*/
	boolean getItalic();

	@Deprecated
	boolean italic();

	void setItalic(boolean pI);

	@Deprecated
	void italic(boolean pI);


/**
Underline
	*/
	boolean getUnderline();

	@Deprecated
	boolean underline();

	void setUnderline(boolean pU);

	@Deprecated
	void underline(boolean pU);


/**
Strike out
	*/
	boolean getStrikeout();

	@Deprecated
	boolean strikeout();

	void setStrikeout(boolean pS);

	@Deprecated
	void strikeout(boolean pS);


/**
Wrap word
	*/
	boolean getWordWrap();

	@Deprecated
	boolean wordWrap();

	void setWordWrap(boolean pW);

	@Deprecated
	void wordWrap(boolean pW);


/**
Auto width
	*/
	boolean getAutoWidth();

	boolean autoWidth();

	void setAutoWidth(boolean pA);

	void autoWidth(boolean pA);


/**
Alignment (megaDRAWALIGNCENTER,...)
	*/
	int getJustify();

	@Deprecated
	int justify();

	void setJustify(int pPropValue);

	@Deprecated
	void justify(int pPropValue);


/**
Font name
	*/
	String getName();

	@Deprecated
	String name();

	/**
	 * The font name is a plain string, so an unknown face name is not caught at compile time.
	 */
	void setName(String pPropValue);

	@Deprecated
	void name(String pPropValue);


/**
Identifier
	*/
	int getId();

	@Deprecated
	int id();
}


/**
Line style for connection
	*/
interface DrawingLineStyle
extends MegaCOMObject {


/**
Double line. Default is True
	*/
	boolean getDoubleLine();

	@Deprecated
	boolean doubleLine();

	void setDoubleLine(boolean pPropValue);

	@Deprecated
	void doubleLine(boolean pPropValue);


/**
Straight line. Default is True
	*/
	boolean getSpline();

	@Deprecated
	boolean spline();

	void setSpline(boolean pPropValue);

	@Deprecated
	void spline(boolean pPropValue);


/**
Rounded corner. Default is True
	*/
	boolean getRoundCorner();

	@Deprecated
	boolean roundCorner();

	void setRoundCorner(boolean pPropValue);

	@Deprecated
	void roundCorner(boolean pPropValue);


/**
Straight ends. Default is False
	*/
	boolean getStraightEnds();

	@Deprecated
	boolean straightEnds();

	void setStraightEnds(boolean pPropValue);

	@Deprecated
	void straightEnds(boolean pPropValue);


/**
Connection style.
Any of the following constants:
<ul>
<li>megaCONSTYLESQUARE</li>
<li>megaCONSTYLEROUNDED</li>
</ul>
Default is megaCONSTYLEROUNDED
	*/
	int getStyle();

	@Deprecated
	int style();

	void setStyle(int pPropValue);

	@Deprecated
	void style(int pPropValue);


/**
Start style of the line
Any of the following constants:
<ul>
<li>megaDRSENDSTYLELINE</li>
<li>megaDRSENDSTYLEARROW</li>
<li>megaDRSENDSTYLESQOL</li>
<li>megaDRSENDSTYLERHOMBUS</li>
<li>megaDRSENDSTYLEFHOMBUS</li>
<li>megaDRSENDSTYLESTEREOTYPE</li>
</ul>
Default is megaDRSENDSTYLELINE
	*/
	int getStartStyle();

	@Deprecated
	int startStyle();

	void setStartStyle(int pPropValue);

	@Deprecated
	void startStyle(int pPropValue);


/**
Bridge style
 Any of the following constants:
<ul>
<li>megaDRBRIDGESTYLENONE</li>
<li>megaDRBRIDGESTYLESGNMNUS</li>
<li>megaDRBRIDGESTYLESGNPLUS</li>
<li>megaDRBRIDGESTYLESGPLSNM</li>
<li>megaDRBRIDGESTYLESGPLSPL</li>
<li>megaDRBRIDGESTYLESQUARE</li>
</ul>
Default is megaDRBRIDGESTYLENONE
	*/
	int getBridgeStyle();

	/**
	 * Bridge style has no deprecated short form, unlike the other line style properties.
	 */
	void setBridgeStyle(int pPropValue);


/**
End style of the line
Any of the following constants:
<ul>
<li>megaDRSENDSTYLELINE</li>
<li>megaDRSENDSTYLEARROW</li>
<li>megaDRSENDSTYLESQOL</li>
<li>megaDRSENDSTYLERHOMBUS</li>
<li>megaDRSENDSTYLEFHOMBUS</li>
<li>megaDRSENDSTYLESTEREOTYPE</li>
</ul>
Default is megaDRSENDSTYLEARROW
	*/
	int getEndStyle();

	@Deprecated
	int endStyle();

	/**
	 * The default end is megaDRSENDSTYLEARROW while the default start is megaDRSENDSTYLELINE.
	 * Setting one end leaves the other as it was.
	 */
	void setEndStyle(int pPropValue);

	@Deprecated
	void endStyle(int pPropValue);


/**
Start of the line on the Box frame. Default is False
	*/
	boolean getStartOnFrame();

	@Deprecated
	boolean startOnFrame();

	void setStartOnFrame(boolean pPropValue);

	@Deprecated
	void startOnFrame(boolean pPropValue);


/**
End of the line on the Box frame. Default is False
	*/
	boolean getEndOnFrame();

	@Deprecated
	boolean endOnFrame();

	void setEndOnFrame(boolean pPropValue);

	@Deprecated
	void endOnFrame(boolean pPropValue);
}


/**
Points of a line
	*/
interface DrawingLinePoints
extends MegaCOMObject {


/**
Count
	*/
	int count();


/**
Absciss of point
	*/
	int getAbscissa(int pPointId);

	@Deprecated
	int abscissa(int pPointId);

	/**
	 * pPointId selects the point. The ordinate of the same point is set with setOrdinate, so
	 * moving one point takes two calls.
	 */
	void setAbscissa(int pPointId, int pNewVal);

	/**
	 * This deprecated overload of abscissa(int) differs only by the extra new-value argument.
	 */
	@Deprecated
	void abscissa(int pPointId, int pNewVal);


/**
Ordinate of point
	*/
	int getOrdinate(int pPointId);

	@Deprecated
	int ordinate(int pPointId);

	/**
	 * The counterpart of setAbscissa(int, int) for the same pPointId.
	 */
	void setOrdinate(int pPointId, int pNewVal);

	@Deprecated
	void ordinate(int pPointId, int pNewVal);


/**
To insert point

@param pPointId	Point id.
@param pAbscissa		Absciss and ordinate of the first point to insert
@param pOrdinate	Absciss and ordinate of the first point to insert
	*/
	void insertPointBefore(int pPointId, int pAbscissa, int pOrdinate);


/**
Remove point

@param pIndex	Index of point.
	*/
	void removePoint(int pIndex);
}


/**
Drawing shadow
	*/
interface DrawingShadow
extends MegaCOMObject {


/**
Same as brush
	*/
	int getStyle();

	@Deprecated
	int style();

	/**
	 * getStyle() returns int but this setter takes short. A value read back must be cast, and
	 * anything above 32767 cannot be passed.
	 */
	void setStyle(short pStyle);

	@Deprecated
	void style(short pStyle);


/**
RGB color
	*/
	int getColor();

	@Deprecated
	int color();

	void setColor(int pColor);

	@Deprecated
	void color(int pColor);

	/**
	 * This takes the four channels separately instead of the packed int of setColor(int).
	 */
	void setColor(short pRed, short pGreen, short pBlue, short pAlpha);

	@Deprecated
	void colorSet(short pRed, short pGreen, short pBlue, short pAlpha);


/**
Shadow size CX
	*/
	int getSizeCx();

	@Deprecated
	int sizeCx();

	/**
	 * The two shadow sizes are independent, so setting Cx leaves Cy unchanged.
	 */
	void setSizeCx(int pSize);

	@Deprecated
	void sizeCx(int pSize);


/**
Shadow size CY
	*/
	int getSizeCy();

	@Deprecated
	int sizeCy();

	void setSizeCy(int pSize);

	@Deprecated
	void sizeCy(int pSize);


/**
Identifier
	*/
	int getId();

	@Deprecated
	int id();
}


/**
Background brush
	*/
interface DrawingBrush
extends MegaCOMObject {


/**
Brush style.
Any of the following constants:
<ul>
<li>megaBRUSHSolid</li>
<li>megaBRUSHHatches</li>
<li>megaBRUSHLinearGradient</li>
<li>megaBRUSHPathGradient</li>
</ul>
	*/
	short getType();

	@Deprecated
	short type();

	/**
	 * The type is a short in both getter and setter. It takes one of the megaBRUSH constants
	 * listed on getType().
	 */
	void setType(short pStyle);

	@Deprecated
	void type(short pStyle);


/**
RGB color
	*/
	int getColor();

	@Deprecated
	int color();

	void setColor(int pColor);

	@Deprecated
	void color(int pColor);

	/**
	 * The four-channel overload of setColor(int). The deprecated colorSet below has the same
	 * parameters.
	 */
	void setColor(short pRed, short pGreen, short pBlue, short pAlpha);

	@Deprecated
	void colorSet(short pRed, short pGreen, short pBlue, short pAlpha);


/**
Hatch style
	*/
	int getHatchStyle();

	@Deprecated
	int hatchStyle();

	/**
	 * The hatch style and the hatch fore and back colours relate to the megaBRUSHHatches type.
	 */
	void setHatchStyle(int pStyle);

	@Deprecated
	void hatchStyle(int pStyle);


/**
RGB color Fore
	*/
	int getHatchColorFore();

	@Deprecated
	int hatchColorFore();

	void setHatchColorFore(int pColor);

	@Deprecated
	void hatchColorFore(int pColor);

	void setHatchColorFore(short pRed, short pGreen, short pBlue, short pAlpha);

	@Deprecated
	void hatchColorForeSet(short pRed, short pGreen, short pBlue, short pAlpha);


/**
RGB color Back
	*/
	int getHatchColorBack();

	@Deprecated
	int hatchColorBack();

	void setHatchColorBack(int pColor);

	@Deprecated
	void hatchColorBack(int pColor);

	void setHatchColorBack(short pRed, short pGreen, short pBlue, short pAlpha);

	@Deprecated
	void hatchColorBackSet(short pRed, short pGreen, short pBlue, short pAlpha);


/**
Gradient Mode.
Any of the following constants:
<ul>
<li>megaBRUSHLGMODEHorizontal</li>
<li>megaBRUSHLGMODEVetical</li>
<li>megaBRUSHLGMODEBackwardDiagonal</li>
<li>megaBRUSHLGMODEForwardDiagonal</li>
<li></li>
</ul>
	*/
	int getLinearGradientMode();

	@Deprecated
	int linearGradientMode();

	/**
	 * Takes one of the megaBRUSHLGMODE constants listed on getLinearGradientMode().
	 */
	void setLinearGradientMode(int pMode);

	@Deprecated
	void linearGradientMode(int pMode);


/**
Value in RGB
	*/
	int getLinearGradientColor1();

	@Deprecated
	int linearGradientColor1();

	/**
	 * This is one of two linear gradient colours; setLinearGradientColor2 sets the other.
	 */
	void setLinearGradientColor1(int pColor);

	@Deprecated
	void linearGradientColor1(int pColor);


/**
Value in RGB (by handle)
	*/
	void setLinearGradientColor1(short pRed, short pGreen, short pBlue, short pAlpha);

	@Deprecated
	void linearGradientColor1Set(short pRed, short pGreen, short pBlue, short pAlpha);


/**
Value in RGB
	*/
	int getLinearGradientColor2();

	@Deprecated
	int linearGradientColor2();

	void setLinearGradientColor2(int pColor);

	@Deprecated
	void linearGradientColor2(int pColor);


/**
Value in RGB (by handle)
	*/
	void setLinearGradientColor2(short pRed, short pGreen, short pBlue, short pAlpha);

	@Deprecated
	void linearGradientColor2Set(short pRed, short pGreen, short pBlue, short pAlpha);


/**
Value in RGB
	*/
	int getPathGradientColorBoundary();

	@Deprecated
	int pathGradientColorBoundary();

	/**
	 * This is one of two path gradient colours; setPathGradientColorCenter sets the other.
	 */
	void setPathGradientColorBoundary(int pColor);

	@Deprecated
	void pathGradientColorBoundary(int pColor);


/**
Value in RGB (by handle)
	*/
	void setPathGradientColorBoundary(short pRed, short pGreen, short pBlue, short pAlpha);

	@Deprecated
	void pathGradientColorBoundarySet(short pRed, short pGreen, short pBlue, short pAlpha);


/**
Value in RGB
	*/
	int getPathGradientColorCenter();

	@Deprecated
	int pathGradientColorCenter();

	void setPathGradientColorCenter(int pColor);

	@Deprecated
	void pathGradientColorCenter(int pColor);


/**
Value in RGB (by handle)
	*/
	void setPathGradientColorCenter(short pRed, short pGreen, short pBlue, short pAlpha);

	@Deprecated
	void pathGradientColorCenterSet(short pRed, short pGreen, short pBlue, short pAlpha);


/**
Identifier
	*/
	int getId();

	@Deprecated
	int id();
}


/**
Drawing pen
	*/
interface DrawingPen
extends MegaCOMObject {


/**
Same as brush
	*/
	short getDashStyle();

	@Deprecated
	short dashStyle();

	/**
	 * The dash style is a short in both getter and setter.
	 */
	void setDashStyle(short pStyle);

	@Deprecated
	void dashStyle(short pStyle);


/**
Value in RGB
	*/
	int getColor();

	@Deprecated
	int color();

	void setColor(int pColor);

	@Deprecated
	void color(int pColor);

	/**
	 * This takes the four channels separately instead of the packed int of setColor(int).
	 */
	void setColor(short pRed, short pGreen, short pBlue, short pAlpha);

	@Deprecated
	void colorSet(short pRed, short pGreen, short pBlue, short pAlpha);


/**
Width of the pen (in pixels)
	*/
	int getWidth();

	@Deprecated
	int width();

	void setWidth(int pWidth);

	@Deprecated
	void width(int pWidth);


/**
Identifier
	*/
	int getId();

	@Deprecated
	int id();
}


/**
Matrix Color Picture
	*/
interface ColorMatrix
extends MegaCOMObject {


/**
Rows
	*/
	float m(short pRow, short pCol);


/**
Rows
	*/
	void m(short pRow, short pCol, float pPropValue);


/**
Initialize
	*/
	void initialize();


/**
Target ColorSet

@param pRed		The red.
@param pGreen	The green.
@param pBlue	The blue.
	*/
	void targetColorSet(short pRed, short pGreen, short pBlue);


/**
Grayscale Matrix
	*/
	void grayscaleMatrix();


/**
Flush
	*/
	void flush();
}


/**
DrawingHotZone
	*/
interface DrawingHotZone
extends MegaCOMObject {


/**
Get Hot Zone properties

@param pPropName	see HotZone
DrawClassName		string		returns the item type that corresponds to this Hot Zone
RepositoryObject	object		returns the object attached to the Diagram this Hot Zone is meant for
							object must be of type "MetaObject" or "Object"
@return Return the found object.
	*/
	Object GetProp(String pPropName);
}


/**
DrawingPoint
	*/
interface DrawingPoint
extends MegaCOMObject {


/**
Absciss
	*/
	int getAbscissa();

	/**
	 * Deprecated form of getAbscissa(); DrawingPoint has no setters.
	 */
	@Deprecated
	int abscissa();


/**
Ordinate
	*/
	int getOrdinate();

	@Deprecated
	int ordinate();
}


/**
Insertion mode
	*/
interface DrawingINSERTMODE {


/**
After last in the children
	*/
	int DRWINSERT_LAST = 0;


/**
Before first in the children
	*/
	int DRWINSERT_FIRST = 1;


/**
Impact after a drawing object
	*/
	int DRWINSERT_AFTER = 2;


/**
Impact before a drawing object
	*/
	int DRWINSERT_BEFORE = 3;
}


/**
Constants for saveAsPicture()
	*/
interface DrawingFilePictureFormat {


/**
Bitmap
	*/
	int megaFPFbmp = 0;


/**
Png
	*/
	int megaFPFpng = 1;


/**
Jpg
	*/
	int megaFPFjpg = 2;


/**
Svg
	*/
	int megaFPFsvg = 3;


/**
Emf
	*/
	int megaFPFemf = 4;
}


/**
Plug-in substitute method.
	*/
	interface DrawingObjectSubstitute {


/**
Substitution method that is used to get a substitute for a MegaObject
@param pObjOri	An Object of your choice.
@return A MegaObject substitute.
	*/
	MegaObject substitute(MegaObject pObjOri);
}


/**
Constants for pageOrientation property.
	*/
interface DrawingPageOrientation {


/**
Portrait
	*/
	int megaDPOPortrait = 0;


/**
Landscape
	*/
	int megaDPOLandscape = 1;
}


/**
Macro interface for drawing plugin
	*/
interface DrawingPlugin {


/**
JSpread onchargementdiagram event (called when a Drawing is opened). This method aims to allow the developer to render specific drawing modification. As drawing opening can be used by all MEGA components (Publisher, Wizard, API, etc), this method can be used to provide these modifications to all components. This can be used for instance to apply the last transformation to match evolution of the last Modeler version.

@param pDrawing	A Macro Drawing object.
	*/
	void OnLoadDrawing(MegaDrawing pDrawing);
}


}
