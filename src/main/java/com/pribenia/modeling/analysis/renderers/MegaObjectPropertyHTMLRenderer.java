package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Renders an object property placed directly in a report content (ReportContent.addMegaObject)
 * as one HTML paragraph; Analysis loads it by name for the HTML format.
 */
public class MegaObjectPropertyHTMLRenderer implements ViewRenderer {

	public MegaObjectPropertyHTMLRenderer(){};

	/**
	 * Writes nothing and returns false when the item is not a MegaObjectProperty.
	 */
	public boolean Generate(Object oOutBuffer, ReportContent content, Item item, MegaCOMObject mage, Object oData, MegaRoot root) {
		if (item instanceof MegaObjectProperty) {
			((StringBuffer)oOutBuffer).append("<p>"+AnalysisRenderingToolbox.getItemHTML(item, root, mage)+"</p>");
			return true;
		} else {
			return false;
		}
	}

}
