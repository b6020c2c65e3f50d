package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.AlignmentType;
import aspose.pdf.Image;
import aspose.pdf.PageSetup;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Text;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DiagramProcessor;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaServiceBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Renders each View item as diagram pictures in an Aspose Pdf document. The "format" parameter
 * picks one of four layouts: fullpage, multipage, boundmultipage, or the default titled layout.
 */
public class diagramsPDFRenderer implements ViewRenderer {

    // Conversion parameters
    public static float PtToPx = (float) (96.0 / 72); // Converting from point
														// (unit for Aspose) to
														// pixels (unit for MEGA
														// graphic rendering
														// engine)
    public static float SCALE = (float) 1.18; // For nicer rendering in
												// multipage (avoid cutting the
												// largest objects on edges)
    public static float SCALEDOWN = (float) 0.55; // Reduce size if small and
													// single page
    public static float EPSILON = -0.001F; // Tolerance when rounding up page counts

    // This is the rendering function, called for each line in the content list
    @Override
    public boolean Generate(Object outputDocument, ReportContent content, Item item, MegaCOMObject virtualFile,
	    Object outputFile, MegaRoot root) {
	// get the items and handle the object
	// The object is the value content of the Item (for a View item)
	// content is the full content
	// Extract the main things we deal with / that give us some,
	// information
	if (!(item instanceof View))
	    return false; // if not a View (no dataset) ignore the line
	Dataset dataset = content.getDataset(((View) item).getDatasetId());
	// we only handle 1 or 2 dimensions
	int nbDim = dataset.getDimensionCount();
	// Any other dimension count makes the line count as not handled, and nothing is added to the
	// document.
	if ((nbDim != 1) && (nbDim != 2))
	    return false;

	// Extract some parameters
	boolean showComment = false;
	String ShowCommentParam = ((View) item).getParameterForRenderer("showComment", "~EFgd7GQqBHi0[diagrams]");
	// Only values longer than two characters are checked, and only "true" turns comments on.
	// Empty, short or other values leave the default false.
	if ((ShowCommentParam != null) && (ShowCommentParam.length() > 2)) {
	    if (ShowCommentParam.equals("true")) {
		showComment = true;
	    } else {
		showComment = false;
	    }
	}

	// -------------------------------------------------
	// Main loop : generate a diagram for each input element
	// ------------------------------------------------
	// view is handles as many times as there are elements on the firts
	// dimension
	// For a 2-dimension dataset, different elements of the second dimension
	// are put in the same diagram
	// first dimension
	Dimension dim = dataset.getDimension(0);
	// Each first-dimension item gives one drawing. Items that are not MEGA objects are skipped
	// without output.
	for (int i = 0; i < dim.getItemCount(); ++i) {
	    Item dimItem = dim.getItem(i);
	    // we handle only MEGA objects
	    if (!(dimItem instanceof MegaObjectProperty))
		continue;
	    MegaObject megaObject = root.getObjectFromID(((MegaObjectProperty) dimItem).getObject());

	    // Generate the drawing
	    // first dimension, single value (for example: selection of a process
	    // for the diagram)
	    // ---------------------------------------------------------------------------------------------------------------
	    MegaDrawing drawing;
	    if (nbDim == 2) {
		// 2D dataset: tag the diagram with the values of the second dimension
		Map tags = new HashMap();
		DiagramProcessor diagramProcessorGETS = new DiagramProcessor(tags);
		Dimension dim2 = dataset.getDimension(1);
		for (int i2 = 0; i2 < dim2.getItemCount(); ++i2) {
		    if (!(dim2.getItem(i2) instanceof MegaObjectProperty))
			continue;
		    MegaObject obj = root.getObjectFromID(((MegaObjectProperty) dim2.getItem(i2)).getObject());
		    // Dataset cells are addressed by one-based "row,column" keys. For example, i=0 and
		    // i2=2 read cell "1,3".
		    tags.put(obj.getProp("~H20000000550[_HexaIdAbs]"), ((short[]) ((Value) dataset.getItem(""
			    + (i + 1) + "," + (i2 + 1))).getValue()));
		}
		drawing = MegaServiceBuilder.getDrawingOf(megaObject, diagramProcessorGETS);
	    } else {
		drawing = DiagramRendererUtils.getDrawing(megaObject, (View) item);
	    }
	    // ---------------------------------------------------------------------------------------------------------------

	    // generate the temporary file for the drawing as picture
	    String tempFicToDelete = root.currentEnvironment().toolkit()
		    .getStringFromID(root.currentEnvironment().toolkit().generateID())
		    + ".png";
	    File ficToDelete = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(virtualFile, root)
		    + tempFicToDelete);
	    // The image only receives this path, so the file is kept until the JVM exits rather than
	    // deleted after use.
	    ficToDelete.deleteOnExit();

	    String format = ((View) item).getParameterForRenderer("format", "~EFgd7GQqBHi0[diagrams]");
	    if (format.equals("fullpage")) {
		// full page format <=> no title header or comment will be added

		// create a new page and a new image (goes full page)
		Pdf pdf = (Pdf) outputDocument;
		Section sec = pdf.getSections().add();

		// save the drawing
		AnalysisRenderingToolbox.SaveAsPicture(drawing, ficToDelete.getAbsolutePath());

		// add the drawing
		sec.setIsNewPage(true); // one per page
		Image img = new Image(sec);

		// rescale to fit to full page size not the image
		// Limits
		float dim_x_max_page = 0;
		float dim_y_max_page = 0;
		PageSetup ps = pdf.getPageSetup();
		// Printable area in points, converted to pixels. For example, 500 pt times 96/72 gives
		// about 666.7 px.
		dim_x_max_page = (ps.getPageWidth() - (ps.getMargin().getLeft() + ps.getMargin().getRight()))
			* PtToPx;
		dim_y_max_page = (ps.getPageHeight() - (ps.getMargin().getTop() + ps.getMargin().getBottom()))
			* PtToPx;
		// Landscape if necessary
		if (drawing.getOrientation() == 1) {
		    sec.setIsLandscape(true);
		}
		// adjust picture dimensions
		img.setImageHeight(dim_y_max_page);
		img.getImageInfo().setFixWidth(dim_x_max_page);

		// Add the picture to the document
		sec.getParagraphs().add(img);
		sec.getParagraphs().add(new Text(" "));
		img.getImageInfo().setFile(ficToDelete.getAbsolutePath());
	    } else if (format.equals("multipage")) {
		// full page format allowign for multiple pages

		// Multipage coeff user option : scales how the drawing is
		// spread on multiple pages
		String CoeffParam = ((View) item).getParameterForRenderer("coeff", "~EFgd7GQqBHi0[diagrams]");
		double coeff = 1.0; // default
		if ((CoeffParam != null) && (CoeffParam.length() > 0)) {
		    // A non-numeric coeff throws NumberFormatException out of Generate.
		    coeff = Double.parseDouble(CoeffParam);
		}

		// Multi-page rendering for large diagrams
		for (int y_page = 1; y_page <= Math.ceil(EPSILON + drawing.getNumberOfVerticalPages() * coeff); y_page++) {
		    for (int x_page = 1; x_page <= Math.ceil(EPSILON + drawing.getNumberOfHorizontalPages() * coeff); x_page++) {
			String tempFicToDelete_loc = root.currentEnvironment().toolkit()
				.getStringFromID(root.currentEnvironment().toolkit().generateID())
				+ ".png";
			File ficToDelete_loc = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(
				virtualFile, root) + tempFicToDelete_loc);
			ficToDelete_loc.deleteOnExit();

			// Tiles are pageWidth/coeff wide, so there are about pages*coeff of them. For example,
			// pageWidth 1000 and coeff 2 give tile 2 spanning x 500 to 1000.
			int x1 = (int) ((x_page - 1) * (drawing.getPageWidth()) / coeff);
			int y1 = (int) ((y_page - 1) * (drawing.getPageHeight()) / coeff);
			int x2 = (int) (x_page * (drawing.getPageWidth()) / coeff);
			int y2 = (int) (y_page * (drawing.getPageHeight()) / coeff);

			// save the cropped drawing
			AnalysisRenderingToolbox.SaveAsPictureCropping(drawing, ficToDelete_loc.getAbsolutePath(), x1, y1,
				x2, y2);

			// create a new page
			Pdf pdf = (Pdf) outputDocument;
			Section sec = pdf.getSections().add();
			sec.setIsNewPage(true); // one per page

			// add the drawing to the page
			Image img = new Image(sec);

			// Landscape if necessary
			if (drawing.getOrientation() == 1) {
			    sec.setIsLandscape(true);
			}
			// Picture dim : same scale in x and y, no need
			// to adjust (scaled to avoid cutting at the edges)
			img.setImageScale(SCALE);

			// Add the picture to the document
			sec.getParagraphs().add(img);
			img.getImageInfo().setFile(ficToDelete_loc.getAbsolutePath());
		    }
		}
	    } else if (format.equals("boundmultipage")) {
		// bounding box multipage : only the area covered by the
		// drawing is spread on the pages

		// Multipage coeff user option : scales how the drawing is
		// spread on multiple pages
		String CoeffParam = ((View) item).getParameterForRenderer("coeff", "~EFgd7GQqBHi0[diagrams]");
		double coeff = 1.0; // default
		if ((CoeffParam != null) && (CoeffParam.length() > 0)) {
		    coeff = Double.parseDouble(CoeffParam);
		}

		// Binding box computation
		int dim_x_bb = drawing.getRight() - drawing.getLeft();
		int dim_y_bb = drawing.getBottom() - drawing.getTop();
		// Page count comes from the bounding box, not the full sheet. For example, a box 2500 wide
		// with coeff 1 and pageWidth 1000 gives ceil(2.499) = 3 columns.
		int x_pages = (int) Math.ceil(EPSILON + (dim_x_bb * coeff) / drawing.getPageWidth());
		int y_pages = (int) Math.ceil(EPSILON + (dim_y_bb * coeff) / drawing.getPageHeight());

		for (int y_page = 1; y_page <= y_pages; y_page++) {
		    for (int x_page = 1; x_page <= x_pages; x_page++) {
			String tempFicToDelete_loc = root.currentEnvironment().toolkit()
				.getStringFromID(root.currentEnvironment().toolkit().generateID())
				+ ".png";
			File ficToDelete_loc = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(
				virtualFile, root) + tempFicToDelete_loc);
			ficToDelete_loc.deleteOnExit();

			int x1 = drawing.getLeft() + (int) ((x_page - 1) * (drawing.getPageWidth()) / coeff);
			int y1 = drawing.getTop() + (int) ((y_page - 1) * (drawing.getPageHeight()) / coeff);
			// The last tile is clipped to the bounding box, so it carries no blank area past the
			// drawing.
			int x2 = Math.min(drawing.getRight(),
				drawing.getLeft() + (int) (x_page * (drawing.getPageWidth()) / coeff));
			int y2 = Math.min(drawing.getBottom(),
				drawing.getTop() + (int) (y_page * (drawing.getPageHeight()) / coeff));

			// save the cropped drawing
			AnalysisRenderingToolbox.SaveAsPictureCropping(drawing, ficToDelete_loc.getAbsolutePath(), x1, y1,
				x2, y2);

			// create a new page
			Pdf pdf = (Pdf) outputDocument;
			Section sec = pdf.getSections().add();
			sec.setIsNewPage(true); // one per page

			// add the drawing to the page
			Image img = new Image(sec);

			// Landscape if necessary
			if (drawing.getOrientation() == 1) {
			    sec.setIsLandscape(true);
			}
			// A single tile is sized to the printable area times SCALEDOWN. For example, 666.7 px
			// times 0.55 is about 366.7 px. Multiple tiles instead share one image scale.
			if ((x_pages * y_pages) == 1) {
			    // This is a single page : rescale so that
			    // less empty place
			    // compute factor so no cropping
			    float dim_x_max_page = 0;
			    float dim_y_max_page = 0;
			    PageSetup ps = pdf.getPageSetup();
			    dim_x_max_page = (ps.getPageWidth() - (ps.getMargin().getLeft() + ps.getMargin().getRight()))
				    * PtToPx;
			    dim_y_max_page = (ps.getPageHeight() - (ps.getMargin().getTop() + ps.getMargin().getBottom()))
				    * PtToPx;
			    img.setImageHeight(dim_y_max_page * SCALEDOWN);
			    img.getImageInfo().setFixWidth(dim_x_max_page * SCALEDOWN);
			} else {
			    // multi-page: set same factor for all pages
			    img.setImageScale((float) coeff);
			}

			// Add the picture to the document
			sec.getParagraphs().add(img);
			img.getImageInfo().setFile(ficToDelete_loc.getAbsolutePath());
		    }
		}
	    } else {
		// default : reduced size with title and comment

		// save the drawing
		AnalysisRenderingToolbox.SaveAsPicture(drawing, ficToDelete.getAbsolutePath());

		// create a new section and a new image
		Pdf pdf = (Pdf) outputDocument;
		Section sec = pdf.getSections().add();
		// No page break here, so successive default-format diagrams flow on the same pages.
		sec.setIsNewPage(false);
		Image img = new Image(sec);

		// add the text that is the object name
		img.getImageInfo().setTitle(
			AnalysisRenderingToolbox.getMegaObjectText(megaObject.megaField(),
				"~210000000900[Name]", null, root));

		// Retrieve bounding box from MEGA and compute
		// its height/width ratio
		float dimx = drawing.getRight() - drawing.getLeft();
		float dimy = 0F;
		// A zero-width box leaves the ratio at 0, which falls to the fixed-width branch.
		if (dimx != 0) {
		    dimy = (drawing.getBottom() - drawing.getTop()) / dimx;
		}
		// The ratio is height over width. For example, a box 300 wide and 600 tall gives 2, so
		// height is fixed at 600 and the image centred. Otherwise width is fixed at 400.
		if (dimy > 1.5) {
		    // fix image height (tall models)
		    img.getImageInfo().setFixHeight(600);

		    // center image
		    img.getImageInfo().setAlignment(AlignmentType.Center);
		} else {
		    // fix image size (screen format)
		    img.getImageInfo().setFixWidth(400);
		}

		// Add comment
		String textComment = " ";
		if (showComment) {
		    // The comment is formatted as HTML and wrapped in a paragraph. The Text below enables
		    // HTML tags so the markup is interpreted.
		    textComment = "<p>" + megaObject.getAttribute("~f10000000b20[Comment]").getFormated("~LQDYO58M6tmC[HTML]", "NOFONT")
			    + "</p>";
		}

		// Add picture and comment to paragraphs
		sec.getParagraphs().add(img);
		Text t = new Text(textComment);
		t.setIsHtmlTagSupported(true);
		sec.getParagraphs().add(t);
		img.getImageInfo().setFile(ficToDelete.getAbsolutePath());
	    }

	} // for dims

	// Returns true even when every first-dimension item was skipped.
	return true;
    }
}
