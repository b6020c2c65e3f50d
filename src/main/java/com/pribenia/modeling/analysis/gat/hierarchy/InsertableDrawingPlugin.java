package com.pribenia.modeling.analysis.gat.hierarchy;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;

/**
 * Drawing plugin of a dictionary or hierarchy report, named by its class: it decides which of the
 * diagrams met while the report is built are inserted, and it adapts each drawing when it is loaded.
 */
public interface InsertableDrawingPlugin extends MegaDrawing.DrawingPlugin {

	/**
	 * @param diagram a diagram met while the report is built
	 * @return true when the diagram is to be inserted in the report
	 */
	boolean insertDiagram(MegaObject diagram);
}
