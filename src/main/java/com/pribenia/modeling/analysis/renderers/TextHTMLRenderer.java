/*
 * Writes a Text item as HTML into the StringBuffer output. Leveled text becomes a numbered heading
 * with an anchor, linked text becomes a paragraph link, and other text becomes a div or a
 * paragraph. For any other item it writes nothing and returns false.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

public class TextHTMLRenderer implements ViewRenderer {

	public TextHTMLRenderer(){};

	public boolean Generate(Object oOutBuffer, ReportContent content, Item item, MegaCOMObject mage, Object oAnalysis, MegaRoot root) {
		if (item instanceof Text) {
			StringBuffer sbHTMLOutput = (StringBuffer)oOutBuffer;
			// The "div" parameter affects only the plain body case, choosing a div over a p.
			int divTag = 0;
			String dynDiv = ((Text)item).getItemRenderer().getParameter("div");
			if (dynDiv!= null && dynDiv.equals("yes")){
				divTag=1;
			}

			int level = ((Text)item).getLevel();
			if (level > 0){
				// Heading depth adds the analysis level to the item level: item level 1 in an
				// analysis at level 2 gives h2, and item level 2 gives h3.
				int hLevel = level-1+((Analysis)oAnalysis).getLevel();

				String numbering="";
				String dynNumber = ((Text)item).getItemRenderer().getParameter("numbered");
				// Numbering is on unless "numbered" is exactly "no", so an absent parameter still
				// numbers the heading.
				if (dynNumber==null || !dynNumber.equals("no"))
				{
					numbering= ((Analysis)oAnalysis).getNumbering(hLevel);
				}
				// The anchor name is the item's UID, so links elsewhere can target the heading.
				sbHTMLOutput.append("<h"+hLevel+"><a name=\""+((Text)item).getUID(root)+"\">"+numbering+AnalysisRenderingToolbox.getText((Text)item, root, false)+"</a></h"+hLevel+">");
			} else {
				String link = ((Text)item).getLink();
				// An empty link string selects the unlinked body rendering below.
				if (link.length()>0){
					sbHTMLOutput.append("<p><a href=\""+link+"\">"+AnalysisRenderingToolbox.getText((Text)item, root, false)+"</a></p>");
				} else {
					if (divTag==1) {
						sbHTMLOutput.append("<div>"+AnalysisRenderingToolbox.getItemHTML(item, root, mage)+"</div>");
					}else {
						sbHTMLOutput.append("<p>"+AnalysisRenderingToolbox.getItemHTML(item, root, mage)+"</p>");
					}
				}
			}

			return true;
		} else {
			return false;
		}
	}

}
