package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.Paragraph;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Renders an object property placed directly in a report content (ReportContent.addMegaObject) as
 * one paragraph in a new PDF section; Analysis and ReportContent load it by name for the PDF format,
 * as MegaObjectPropertyHTMLRenderer for HTML.
 */
public class MegaObjectPropertyPDFRenderer implements ViewRenderer {

	public MegaObjectPropertyPDFRenderer(){};

	/**
	 * Adds nothing and returns false when the item is not a MegaObjectProperty. An object that is
	 * not available gives no paragraph.
	 */
	public boolean Generate(Object code, ReportContent content, Item item, MegaCOMObject objectAnalysis, Object optional, MegaRoot root) {
		if (item instanceof MegaObjectProperty) {
			Section section = ((Pdf)code).getSections().add();
			section.setIsNewPage(false);
			Paragraph paragraph = AnalysisRenderingToolbox.getItemPDFParagraph(item, root, objectAnalysis);
			if (paragraph != null)
				section.getParagraphs().add(paragraph);
			return true;
		} else {
			return false;
		}
	}

}
