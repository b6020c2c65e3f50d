package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;

/**
 * This class is responsible for generating an corresponding rendering for a
 * view of type tabHTML
 *
 */
public class tabHTMLRenderer implements ViewRenderer {
    /**
     * Method to generating rendered content for a View
     *
     */
    @Override
    public boolean Generate(Object documentHandle, ReportContent content, Item view, MegaCOMObject metamodelElement,
            Object renderingContext, MegaRoot myMacro) {
        // Only a View over a one-dimensional dataset is rendered; otherwise false is returned.
        if (!(view instanceof View))
            return false;
        Dataset dataset = content.getDataset(((View) view).getDatasetId());
        if (dataset.getDimensionCount() != 1)
            return false;

        short generationMode = AnalysisRenderingToolbox.getGenerationMode(metamodelElement);

        // Everything appended from here to getShowHideEnd sits inside the show/hide wrapper;
        // documentHandle must be a StringBuffer.
        AnalysisRenderingToolbox.getShowHideStart(myMacro, (StringBuffer) documentHandle, (View) view,
                dataset, metamodelElement);
        String strId = myMacro.currentEnvironment().toolkit().getStringFromID(myMacro
                .currentEnvironment().toolkit().generateID());
        String itemNames = "";
        Dimension dimXAxis = dataset.getDimension(0);
        int myTabNumber = 1;
        ((StringBuffer) documentHandle).append("<div id=\"" + strId + "_M\" class=\"NAEtabmenu\"></div>");
        for (int axis = 0; axis < dimXAxis.getItemCount(); axis++) {
            Item item = dimXAxis.getItem(axis);
            AnalysisRenderingToolbox.getItemHTML(item, myMacro, metamodelElement);
            String newLine = "";
            // Tab content is looked up by the 1-based item position as a string, so the third tab
            // reads key "3".
            Item xaxisItem = dataset.getItem("" + (axis + 1));
            newLine = newLine + "<div id=\"" + strId + "_" + myTabNumber + "\">";
			myTabNumber = myTabNumber+1;
			// Titles are joined with a trailing "|", so tabs A and B give "A|B|".
			itemNames = itemNames
					+ AnalysisRenderingToolbox.getItemHTML(item, myMacro, metamodelElement) + "|";
			if (xaxisItem instanceof View) {
				String strIdPieHtml = ((View) xaxisItem).getChartdentifier();
				if (!strIdPieHtml.equals("")) {
					newLine = newLine + "<span id=\"" + strIdPieHtml + "\">";
				}

				boolean bFoundRendition = false;
				// Renderers are tried in the view's order for this generation mode, and the loop
				// stops at the first Generate that returns true.
				ArrayList a = ((View) xaxisItem).getOrderedRenderers(generationMode);
				int i = 0;
				StringBuffer csvContent = new StringBuffer("");
				try {
					// A new HTML document renderer is created by reflection and started, and it
					// resolves renderer names to ViewRenderer instances.
					DocumentRenderer docRenderer = (DocumentRenderer) AnalysisSingleton
							.getNamedClass(
									"com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer")
							.newInstance();
					docRenderer.StartDocument(metamodelElement, renderingContext);
					while (!bFoundRendition && i < a.size()) {
						ViewRenderer renderer = docRenderer.getRenderer((String) a.get(i), myMacro);
						if (renderer != null) {
							// The nested view renders into its own buffer, whose text is copied
							// into the tab only on success.
							bFoundRendition = renderer.Generate(csvContent, content, (View) xaxisItem,
									metamodelElement, renderingContext, myMacro);
							if (bFoundRendition) {
								newLine = newLine + csvContent.toString(); // append rendered view to html
							}
						}
						i = i + 1;
					}
				} catch (Exception e) {
					// Any exception while rendering the nested view is logged, and the tab then
					// shows the error text because no rendition was found.
					ErrorLogFormater errorLog = new ErrorLogFormater();
					errorLog.openSession(myMacro);
					errorLog.addSessionInfo("Component", "Report Engine: tabHTMLRenderer");
					errorLog.logError(e);
					errorLog.closeSession();
				}
				if (!bFoundRendition) {
					newLine = newLine + "[ERROR: No renderer for this view in a view!]";
				}
				if (!strIdPieHtml.equals("")) {
					newLine = newLine + "</span>";
				}
				newLine = newLine + "</div>";
			} else {
				newLine = newLine + AnalysisRenderingToolbox.getItemHTML(xaxisItem, myMacro, metamodelElement);
				newLine = newLine + "</div>";
			}

            ((StringBuffer) documentHandle).append(newLine);
        }
        // Escaping lets titles go inside the single-quoted JavaScript argument without breaking
        // the string or the script element.
        String jsItemNames = toJavaScriptStringContent(itemNames);
        // Only in generation mode 4 with Ext JS in use is the call deferred to Ext.onReady;
        // otherwise it runs inline as the script is parsed. In both cases myTabNumber - 1 equals
        // the number of tabs written.
        if (generationMode == 4) {
            if (AnalysisRenderingToolbox.isUseExtJs(myMacro)) {
                ((StringBuffer) documentHandle).append("<script type=\"text/javascript\">" +
                        "Ext.onReady(function () {NAEmanageTabs('" + strId + "'," + (myTabNumber - 1)
                        + ",'" + jsItemNames
                        + "');});" + "</script>");
            } else {
                ((StringBuffer) documentHandle).append("<script type=\"text/javascript\">" +
                        "NAEmanageTabs('" + strId + "'," + (myTabNumber - 1) + ",'" + jsItemNames
                        + "');" + "</script>");
            }
        } else {
            ((StringBuffer) documentHandle).append("<script type=\"text/javascript\">" +
                    "NAEmanageTabs('" + strId + "'," + (myTabNumber - 1) + ",'" + jsItemNames + "');"
                    + "</script>");
        }

        AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) documentHandle, (View) view);
        return true;
    }

    private static String toJavaScriptStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '\\') {
                sb.append("\\\\");
            } else if (ch == '\'') {
                sb.append("\\'");
            } else if (ch == '"') {
                sb.append("\\\"");
            } else if (ch == '\n') {
                sb.append("\\n");
            } else if (ch == '\r') {
                sb.append("\\r");
            } else if (ch == '<' || ch == '>' || ch == '&' || ch == 0x2028 || ch == 0x2029) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
