package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.Color;
import aspose.pdf.Heading;
import aspose.pdf.Paragraph;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Segment;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Renders a text placed directly in a report content (ReportContent.addText) in a new PDF section:
 * a text with a level as a heading, any other as a paragraph. Analysis and ReportContent load it by
 * name for the PDF format, as TextHTMLRenderer for HTML.
 */
public class TextPDFRenderer implements ViewRenderer {

	public TextPDFRenderer(){};

	/**
	 * Adds nothing and returns false when the item is not a Text. oAnalysis is the analysis when
	 * Analysis calls, "" when ReportContent does.
	 */
	public boolean Generate(Object code, ReportContent content, Item item, MegaCOMObject objectAnalysis, Object oAnalysis, MegaRoot root) {
		if (item instanceof Text) {
			Section section = ((Pdf)code).getSections().add();
			section.setIsNewPage(false);

			int level = ((Text)item).getLevel();
			if (level > 0) {
				// As in HTML, the heading depth is offset by the analysis level and numbered unless
				// the parameter "numbered" is "no". Without an analysis, the item's level is kept
				// and no number is added.
				int hLevel = level;
				String numbering = "";
				if (oAnalysis instanceof Analysis) {
					hLevel = level-1+((Analysis)oAnalysis).getLevel();
					String dynNumber = ((Text)item).getItemRenderer().getParameter("numbered");
					if (dynNumber==null || !dynNumber.equals("no"))
						numbering = ((Analysis)oAnalysis).getNumbering(hLevel);
				}
				Heading heading = new Heading((Pdf)code, section, hLevel);
				Segment headingSegment = new Segment(numbering+AnalysisRenderingToolbox.getText((Text)item, root, false));
				headingSegment.getTextInfo().setFontName(AnalysisRenderingToolbox.font);
				headingSegment.getTextInfo().setIsUnicode(true);
				heading.getSegments().add(headingSegment);
				heading.setIsInList(true);
				// Same look as the document renderer's headings of that level.
				heading.getTextInfo().setFontSize(Math.max(24 - (4 * hLevel), 12));
				heading.getTextInfo().setIsTrueTypeFontBold(true);
				heading.getTextInfo().setColor(new Color((short) 54, (short) 95, (short) 145));
				section.getParagraphs().add(heading);
			} else {
				// A link, an icon and HTML are handled by the toolbox as in table cells.
				Paragraph paragraph = AnalysisRenderingToolbox.getItemPDFParagraph(item, root, objectAnalysis);
				section.getParagraphs().add(paragraph);
			}
			return true;
		} else {
			return false;
		}
	}

}
