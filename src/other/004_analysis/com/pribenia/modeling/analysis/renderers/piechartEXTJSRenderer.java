/*
 * Renders a dataset view with one or two dimensions as an Ext JS pie chart, appending an HTML span
 * and an inline script to a StringBuffer output. Generate reads the View's renderer parameters
 * (fonts, colors, palette, legend, label formats, width, drilldown) and builds the series
 * configuration from a text template whose placeholders it replaces one by one. It then fills a
 * JSON store with one row per item of the first dimension and picks one color per slice from
 * several sources in a fixed order. The emitted script computes each slice's percent and short
 * name in the browser before creating the chart, and the whole output sits between the toolbox's
 * show/hide start and end calls.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class piechartEXTJSRenderer implements ViewRenderer {

	/**
	 * Cap on the number of first-dimension items drawn when the toolbox reports that display
	 * volume is limited; extra items are dropped and a notice is written after the chart.
	 */
	private int iMaxDisplayedtemsDim1=500;

	private static String escapeJs(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '%' || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean Generate(Object _output, ReportContent report, Item _item, MegaCOMObject _params, Object _filter, MegaRoot _root) {
		if (_item instanceof View) {
			Dataset oDataset = report.getDataset(((View)_item).getDatasetId());
			// With two dimensions, only the first column of the second dimension is read, so the
			// pie still has one slice per first-dimension item.
			if (oDataset.getDimensionCount() == 1 || oDataset.getDimensionCount() == 2) {
				// 'percent' and 'shortname' are not filled here; the emitted script sets them on
				// each store record in the browser.
				String strFields = "['name', 'shortname', 'data', 'idabs', 'percent']";
				ObjectMapper mapper = CommonJson.getJSONObjectMapper();

				
				String displayMessage = "";
				Dimension oDim = oDataset.getDimension(0);
				int iDim1Length = oDim.getItemCount();
				// Example: a dimension of 750 items under a limited display is cut to 500 rows,
				// and the notice text is kept for the end of the output.
				if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(_root, _params)) {
					if (iDim1Length>iMaxDisplayedtemsDim1) {
						iDim1Length=iMaxDisplayedtemsDim1;
						displayMessage = AnalysisRenderingToolbox.getLimitedDisplayText(_root, iMaxDisplayedtemsDim1);
					}
				}
				
				
				String strFontColorParameterValue = "";
				String strColorParameterValue = ((View) _item).getParameterForRenderer("fontcolor", "~pEgd7LQqBLM1[piechart]");
				if (strColorParameterValue != null && strColorParameterValue.length() > 0) {
					// The parameter is expected without a leading '#', which is added here; the
					// same prefixed value is reused for the legend label color.
					strFontColorParameterValue = "#" + escapeJs(strColorParameterValue);
				}

				/* get Color Palette */
				MegaObject moPalette = null;
				strColorParameterValue = ((View) _item).getParameterForRenderer("seriescolorpalette", "~pEgd7LQqBLM1[piechart]");
				if (strColorParameterValue != null && strColorParameterValue.length() > 0) {
					MegaCollection moPalettes = _root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]", new Object[0]);
	        		// The palette is fetched by "~" plus the parameter value and stays open until
	        		// the color loop has used it.
	        		moPalette = moPalettes.get("~" + strColorParameterValue);
					moPalettes.release();
				}


				// Placeholders are filled in a chain: %fontcolor% gives strLabelFontColor, %font%
				// and %%tipsExtra%% give strFont, %highlight% gives strDatas, then %%serieExtra%%
				// and %%labelExtra%% give strSerieExtra, so each later step must start from the
				// latest variable.
				String strJsonTemplate = "[  {\"type\":\"pie\"";
				strJsonTemplate += ", \"field\":\"data\"";
				strJsonTemplate += ", \"showInLegend\":true, \"tips\":{ \"trackMouse\":true %%tipsExtra%%},\"highlight\":%highlight%,";
				strJsonTemplate += " \"label\":{%fontcolor% %font% \"field\":\"shortname\",\"display\":\"rotate\", \"contrast\":true%%labelExtra%%}%%serieExtra%%}]";
				String strLabelFontColor="";
				if (strFontColorParameterValue.equals("")) {
					strLabelFontColor = strJsonTemplate.replace("%fontcolor%","");
				}
				else {
					strLabelFontColor = strJsonTemplate.replace("%fontcolor%","\"color\":'" + strFontColorParameterValue + "',");
					
				}

				String strFontFamily = "Roboto";
				int strFontSIze = 12;
				String strFontParameterValue = ((View) _item).getParameterForRenderer("font", "~pEgd7LQqBLM1[piechart]");
				String strFontSizeParameterValue = ((View) _item).getParameterForRenderer("fontsize", "~pEgd7LQqBLM1[piechart]");
				// A font name needs at least two characters to replace the default, while any
				// non-empty size is used; a non-numeric size makes parseInt throw
				// NumberFormatException out of Generate.
				if (strFontParameterValue != null && strFontParameterValue.length() > 1) {
					strFontFamily = strFontParameterValue;
				}
				if (strFontSizeParameterValue != null && strFontSizeParameterValue.length() > 0) {
					strFontSIze = Integer.parseInt(strFontSizeParameterValue);
				}
				
				// Example: size 12 and family Roboto insert "font":'12px Roboto', using single
				// quotes, so the series text is a JavaScript object literal rather than strict
				// JSON.
				String strFont = strLabelFontColor.replace("%font%", "\"font\":'" + strFontSIze + "px " + escapeJs(strFontFamily) + "',");
				// Mode 2 switches the item keys from "row" to "row,1".
				int iMode = 1;
				if (oDataset.getDimensionCount() == 2) {
					iMode=2;
				}
				// Mode 4 is the mode in which per-item drilldown ids are put into the store; the
				// mode is also passed to the default color lookup.
				short _generationMode = AnalysisRenderingToolbox.getGenerationMode(_params);

				int iWidth = 600;
				String strWidthParameterValue = ((View) _item).getParameterForRenderer("width", "~pEgd7LQqBLM1[piechart]");
				// Like the font name, the width must have at least two characters to override the
				// default of 600.
				if (strWidthParameterValue != null && strWidthParameterValue.length() > 1) {
					iWidth = Integer.parseInt(strWidthParameterValue);
				}

				/* get Drill Down Action & behavior */
				String strDrilldownAction = ((View) _item).getParameterForRenderer("drilldownaction", "~pEgd7LQqBLM1[piechart]");
				String strDrilldownBehavior = ((View) _item).getParameterForRenderer("drilldownbehavior", "~pEgd7LQqBLM1[piechart]");
							
				
				/* get show legend */
				int iShowLegend=1;
				String strShowLegendParameterValue = ((View) _item).getParameterForRenderer("showlegend", "~pEgd7LQqBLM1[piechart]");
				// Only the exact value "no" hides the legend; any other value or null keeps it.
				if (strShowLegendParameterValue != null && strShowLegendParameterValue.equals("no")) {
					iShowLegend=0;
				}

				boolean bLabels = false;
				String strLegendPositionParamaterValue = ((View) _item).getParameterForRenderer("legend", "~pEgd7LQqBLM1[piechart]");
				boolean bLabelPositionOptionActive=false;
				// "bottom" and the empty string both become "right"; other values pass through
				// unchanged, and null stays null and reaches escapeJs as the text null.
				if (strLegendPositionParamaterValue != null) {
					if (strLegendPositionParamaterValue.equals("bottom")) {
						bLabelPositionOptionActive=false;
						strLegendPositionParamaterValue="right";
					} else if (strLegendPositionParamaterValue.equals("")) {
						bLabelPositionOptionActive=false;
						strLegendPositionParamaterValue="right";
					}
				}

				/* get Hide label */
				double dValue = -1;
				// Default format for tooltips and for the label that the browser truncates into
				// 'shortname'; a non-empty legendformat parameter replaces it.
				String strHideLabelValue = "{label}: {percent}%";
				
				String strLabelPositionParamaterValue = "";
				String strLegendBackgroundColor = ((View) _item).getParameterForRenderer("legendbgcolor", "~pEgd7LQqBLM1[piechart]");
				String strLegendFormat = ((View) _item).getParameterForRenderer("legendformat", "~pEgd7LQqBLM1[piechart]");
				
				
				String strLabelFormat = ((View) _item).getParameterForRenderer("labelformat", "~pEgd7LQqBLM1[piechart]");
				String strHideLabelParameterValue = ((View) _item).getParameterForRenderer("hidelabel", "~pEgd7LQqBLM1[piechart]");
				String strlFieldText = ((View) _item).getParameterForRenderer("explodesector", "~pEgd7LQqBLM1[piechart]");
				if (strFontParameterValue != null && strFontParameterValue.length() > 1) {
					strFontFamily = strFontParameterValue;
				}

				if (strFontParameterValue != null && strFontParameterValue.length() > 1) {
					strFontFamily = strFontParameterValue;
				}

				if (strLegendBackgroundColor != null && strLegendBackgroundColor.length() > 1) {
					Long.parseLong(strLegendBackgroundColor, 16);
				}

				if (strLegendFormat != null && !strLegendFormat.equals("")) {
					strHideLabelValue = strLegendFormat;
				}
				if (strLabelFormat != null && !strLabelFormat.equals("")) {
					strLabelPositionParamaterValue = strLabelFormat;
				}
				// The tooltip renderer calls this.update with the legend format passed through
				// replaceFormatFieldExt, so tooltips and short names use the same format.
				strFont = strFont.replace("%%tipsExtra%%", ",\"renderer\":function (storeItem, item) {\n  this.update(" + AnalysisRenderingToolbox.replaceFormatFieldExt(strHideLabelValue) + ");  \n}");

				// A non-integer sectorstyle or explodesector value makes parseInt throw
				// NumberFormatException and Generate ends without output.
				String strSectorStyle = ((View) _item).getParameterForRenderer("sectorstyle", "~pEgd7LQqBLM1[piechart]");
				if (strSectorStyle != null && strSectorStyle.length() > 0) {
					Integer.parseInt(strSectorStyle);
				}

				if (strlFieldText != null && strlFieldText.length() > 0) {
					Integer.parseInt(strlFieldText);
				}

				// Slices whose value is at or below this threshold get an empty label; -1 means no
				// parameter was given, and the label renderer then uses 0.0 instead.
				if (strHideLabelParameterValue != null && strHideLabelParameterValue.length() > 0) {
					dValue = Double.parseDouble(strHideLabelParameterValue);
				}

				ArrayNode rootJsonArrayNode = mapper.createArrayNode();
				String strDrillDown = "";
				String currentDrilldown = "";
				boolean bDatas = false;
				boolean bDrilldown = false;
				Item oItem = null;
				ObjectNode jsonObjectNode=null;
				int iNonZero = 0;
				
				/* remplir le DataSet */
				for (int j = 0; j < iDim1Length; j++) {
					if (iMode==2) {
						// Dataset keys are 1-based text while dimension items are 0-based: for j =
						// 0 the value is "1,1" (two dimensions) or "1" (one), and the name comes
						// from oDim.getItem(0).
						oItem = oDataset.getItem((j + 1) + "," + ((1)));
					}
					else {
						oItem = oDataset.getItem((j + 1) + "" );
					}
					jsonObjectNode = mapper.createObjectNode();
					Double _val = AnalysisRenderingToolbox.getDoubleValueContent(oItem, _params, _root);
					// Counts non-zero slices for the highlight choice and the empty-chart case
					// below.
					if (_val.doubleValue()!=0d) {
						iNonZero++;
					}
					jsonObjectNode.put("data", _val);
					if (oItem != null && _generationMode == 4) {
						currentDrilldown = oItem.getItemRenderer().getParameter("drilldown");
						// A drilldown id is kept only if it is longer than 8 characters; one such
						// row is enough to attach the click listener to the whole series.
						if (currentDrilldown!=null && currentDrilldown.length()>8) {
							bDrilldown=true;
							jsonObjectNode.put("idabs",currentDrilldown);
						}
					}
					Item localItem = oDim.getItem(j);
					// currentDrilldown is reused here for the item's text; bLabels becomes true as
					// soon as one item has a non-empty text.
					currentDrilldown = AnalysisRenderingToolbox.getItemText(localItem, _root);
					if (currentDrilldown!=null && currentDrilldown.length()>0) {
						bLabels=true;
						jsonObjectNode.put("name",currentDrilldown);
					}
					else {
						jsonObjectNode.put("name","");
					}
					rootJsonArrayNode.add(jsonObjectNode);
				}
				String strDatas = "";
				// Hover highlighting, which moves a segment out by 20, is disabled with a single
				// slice or at most one non-zero value; for example values 0, 5, 0 give iNonZero =
				// 1 and highlight false.
				if (iDim1Length==1 || iNonZero<=1) {
					strDatas = strFont.replace("%highlight%", "false");
				}
				else {
					strDatas = strFont.replace("%highlight%", "{\"segment\":{\"margin\":20}}");
				}

				

				// With only zero values the store is replaced by one slice of value 1 named by the
				// empty-drilldown template, and iDim1Length becomes 1 so the color loop and height
				// use one slice.
				if (iNonZero==0) {
					rootJsonArrayNode = mapper.createArrayNode();
					jsonObjectNode = mapper.createObjectNode();
					jsonObjectNode.put("data",1d);
					jsonObjectNode.put("name",AnalysisReportToolbox.getCodeTemplate("~Diib5ZfRHH4J[DrillDown Empty]", _root) );
					rootJsonArrayNode.add(jsonObjectNode);
					iDim1Length=1;
				}


				
				
				
				/* Renseigner les couleurs */
				String strSerieExtra = "";
				Boolean bDefinitionSuccessful=false;
				strColorParameterValue = ((View) _item).getParameterForRenderer("colors", "~pEgd7LQqBLM1[piechart]");
				String strTmp="[", strdescriptionMetaAttVal=null;
				String[] strTableau=null;
				// A comma-separated list of fallback colors, indexed by slice position.
				if (strColorParameterValue != null && strColorParameterValue.length() > 1) {
					strTableau = strColorParameterValue.split(",");
				}

				MegaObject moMetaAttValue;
				MegaCollection moMetaAttValues = _root.getCollection("~a20000000I20[MetaAttributeValue]", new Object[0]);
				// Color order for each slice: the item's seriescolor parameter, then the palette
				// color at index j, then the RGBColor of the matching MetaAttributeValue, then
				// entry j of the colors list, then getHTMLColor(j); every branch sets a color, so
				// the list has one entry per slice.
				for (int j = 0; j < iDim1Length; j++) {
					oItem = oDim.getItem(j);
					String strColor=null;
					bDatas = false;
					if (oItem instanceof MegaObjectProperty) {
						// The RGBColor is read first but used only when neither the seriescolor
						// parameter nor the palette supplies a color, since both overwrite
						// strColor.
						moMetaAttValue = moMetaAttValues.get(((MegaObjectProperty) oItem).getObject());
						if (moMetaAttValue.exists()) {
							strColor = (String) moMetaAttValue.getProp("~i30000000nA0[RGBColor]", "External");
							if (strColor != null && strColor.length() > 1) {
								// Drops the first character of the stored value; a value of length
								// one is kept as it is.
								strColor = strColor.substring(1);
							}
						}
						moMetaAttValue.release();
					}
					if (oItem != null) {
						strColorParameterValue = oItem.getItemRenderer().getParameter("seriescolor");
						if (strColorParameterValue != null && strColorParameterValue.length() > 0) {
							// Each branch adds the separating comma itself, before every entry
							// except the first, because strColor is appended only after the
							// branches.
							if (j != 0) {
								strTmp += ",";
							}
							strColor = "'#" + escapeJs(strColorParameterValue) + "'";
							bDatas = true;
							bDefinitionSuccessful=true;
						}
					}
					if (!bDatas) {
						if (moPalette!=null && moPalette.exists()) {
							strdescriptionMetaAttVal=AnalysisRenderingToolbox.getHexaColorStringFromPalette(j, moPalette);
					           if (strdescriptionMetaAttVal!=null && strdescriptionMetaAttVal.length()>1) {
									if (j != 0) {
										strTmp += ",";
									}
									strColor = "'" + escapeJs(strdescriptionMetaAttVal) + "'";
									bDefinitionSuccessful=true;
									bDatas = true;
					           }
						}
					}
					if (!bDatas) {
						if (strColor != null) {
							// Keeps only the last six characters, for example "12FF8800" becomes
							// "FF8800"; the colors-list branch trims the same way.
							if (strColor.length()>6) {
								strColor = strColor.substring(strColor.length() - 6);
							}
							if (j != 0) {
								strTmp += ",";
							}
							strColor = "'#" + escapeJs(strColor) + "'";
							bDefinitionSuccessful=true;
							bDatas = true;
						} else if (strTableau != null && strTableau.length > (j)) {
							strdescriptionMetaAttVal = strTableau[j];
							if (strdescriptionMetaAttVal.length()>6) {
								strdescriptionMetaAttVal = strdescriptionMetaAttVal.substring(strdescriptionMetaAttVal.length() - 6);
							}
							if (j != 0) {
								strTmp += ",";
							}
							strColor = "'#" + escapeJs(strdescriptionMetaAttVal) + "'";
							bDefinitionSuccessful=true;
							bDatas = true;
						}
						else {
							if (j != 0) {
								strTmp += ",";
							}
							strColor = "'" + AnalysisRenderingToolbox.getHTMLColor(j, true, _generationMode, _root) + "'";
							bDefinitionSuccessful=true;
							bDatas=true;
						}
					}
					strTmp += strColor;
				}
				String strColors = strTmp+ "]";
				// Both collections are released only after the loop, since every slice may need
				// them.
				moMetaAttValues.release();
				if (moPalette != null) {
					moPalette.release();
				}
				
				
				if (bDefinitionSuccessful) {
					// An Ext JS colorSet gives the colors in slice order, which matches the store
					// rows built above.
					strSerieExtra += ",\"colorSet\":" + strColors;
				}
				
				if (bDrilldown) {
					// A click passes the slice's 'idabs' field to the drilldown script built from
					// the action and behavior parameters.
					strDrillDown = AnalysisRenderingToolbox.buildDrillDownJavascriptExt(_root, "item.storeItem.get('idabs')", strDrilldownAction, strDrilldownBehavior);
					strSerieExtra+=",\n listeners: {itemclick:\n{\n fn: function(item){\n" + strDrillDown + "\n}\n}}";
				}
				strSerieExtra = strDatas.replace("%%serieExtra%%", strSerieExtra);				
				
				// Example: hidelabel "5" blanks the labels of slices with values up to 5; without
				// the parameter only slices at 0 or below lose their label.
				if (dValue > -1) {
					strDrillDown= ", \n renderer:function(value, label, storeItem, item, i, display, animate, index){\n if (storeItem.get('data') <= " + dValue + "){\n return ''; \n} \n var result = " + AnalysisRenderingToolbox.replaceFormatFieldExt(strLabelPositionParamaterValue) + ";\n return result;\n}";
				} else {
					strDrillDown= ", \n renderer:function(value, label, storeItem, item, i, display, animate, index){\n if (storeItem.get('data') <= 0.0){\n return ''; \n} \n var result = " + AnalysisRenderingToolbox.replaceFormatFieldExt(strLabelPositionParamaterValue) + ";\n return result;\n}";
				}
				strSerieExtra = strSerieExtra.replace("%%labelExtra%%", strDrillDown);
				
				/*
				 * La hauteur du pie est dimensionné automatiquement en fonction
				 * du nombre de série ainsi que de la taille de la police utilisée pour afficher les séries.
				 * La police utilisée pour afficher les labels est utilisée comme base.
				 */
				int iMinimumHeight = (int) (iWidth/1.5);
				if(bLabels==true && !bLabelPositionOptionActive){iMinimumHeight = Math.max((int)(strFontSIze * 2.1) * iDim1Length, iMinimumHeight);}

				
				
				// Must run before the chart span is written, as it opens the wrapper that
				// getShowHideEnd closes at the end.
				AnalysisRenderingToolbox.getShowHideStart(_root, (StringBuffer) _output, (View) _item, oDataset, _params);

				// A generated toolkit ID makes the div id unique, so several charts on one page
				// each render into their own span. The script that follows writes the store data
				// with '<' escaped so no name can close the script element early, sums 'data' into
				// a total, sets each 'percent' (0 when the total is 0), and, when any label
				// exists, truncates the formatted label to 28 counted characters as 'shortname'.
				String strRenderToDivID = "chart_"+_root.currentEnvironment().toolkit().getStringFromID(_root.currentEnvironment().toolkit().generateID());

				((StringBuffer) _output).append("<span id=\"" + strRenderToDivID + "\"></span>");				
				((StringBuffer) _output).append("\n");
				((StringBuffer) _output).append("<script type=\"text/javascript\">\n");
				((StringBuffer) _output).append("Ext.onReady(function () {\n");
				((StringBuffer) _output).append("var store = Ext.create('Ext.data.JsonStore', {\n");
				((StringBuffer) _output).append("fields:" + strFields + ",\n");
				((StringBuffer) _output).append("data:" + rootJsonArrayNode.toString().replace("<", "\\u003c"));
				((StringBuffer) _output).append("\n});\n");

				/* calculer le pourcentage */
				((StringBuffer) _output).append("var total = 0;\n");
				((StringBuffer) _output).append("store.each(function(storeItem) {\n");
				((StringBuffer) _output).append("total += storeItem.get('data');\n");
				((StringBuffer) _output).append("});\n");
				((StringBuffer) _output).append("store.each(function(storeItem) {\n");
				((StringBuffer) _output).append("if (total != 0) { \n");
				((StringBuffer) _output).append("storeItem.set('percent', storeItem.get('data') / total * 100);\n");
				((StringBuffer) _output).append("} else {storeItem.set('percent', 0);} \n");
				// '&' stops counting and ';' resumes it before the count check, so "&amp;" counts
				// as one. " ..." is appended whenever the count reaches 28, even when the label is
				// exactly 28 long.
				if(bLabels == true){
				  /* truncate the label to 28 visible characters, HTML entities counting as one */
				  ((StringBuffer) _output).append("var shortname = new String(" + AnalysisRenderingToolbox.replaceFormatFieldExt(strHideLabelValue) + "); \n");
				  ((StringBuffer) _output).append("var cutname = \"\"; \n");
				  ((StringBuffer) _output).append("var iCount; \n");
				  ((StringBuffer) _output).append("var iLimit = 0; \n");
				  ((StringBuffer) _output).append("var iSpecialchar = 0; \n");
				  ((StringBuffer) _output).append("for(iCount=0;(iCount<shortname.length) && (iLimit < 28);iCount++) \n");
				  ((StringBuffer) _output).append("  { \n ");
				  ((StringBuffer) _output).append("  var currchar = shortname.charAt(iCount); \n");
				  ((StringBuffer) _output).append("  if (currchar == \"&\") \n");
				  ((StringBuffer) _output).append("  { \n");
				  ((StringBuffer) _output).append("    iSpecialchar = 1; \n");
				  ((StringBuffer) _output).append("  } \n ");
				  ((StringBuffer) _output).append("  else if (currchar == \";\") \n");
				  ((StringBuffer) _output).append("  { \n");
				  ((StringBuffer) _output).append("    iSpecialchar = 0; \n");
				  ((StringBuffer) _output).append("} \n");
				  ((StringBuffer) _output).append("  if (iSpecialchar == 0) \n");
				  ((StringBuffer) _output).append("  { \n");
				  ((StringBuffer) _output).append("    iLimit = iLimit + 1;  \n");
				  ((StringBuffer) _output).append("  }   \n");
				  ((StringBuffer) _output).append("  cutname = cutname + currchar; \n");
				  ((StringBuffer) _output).append("} \n");
				  ((StringBuffer) _output).append("if (iLimit == 28) \n");
				  ((StringBuffer) _output).append("{ \n");
				  ((StringBuffer) _output).append("  cutname = cutname + ' ...'; \n");
				  ((StringBuffer) _output).append("} \n");
				  ((StringBuffer) _output).append("storeItem.set('shortname', cutname); \n");
				}
				((StringBuffer) _output).append("});\n");

				((StringBuffer) _output).append("var chart = Ext.create('Ext.chart.Chart', {\n");
				((StringBuffer) _output).append("renderTo:\"" + strRenderToDivID + "\",\n");
				((StringBuffer) _output).append("shadow:false,\n");
				((StringBuffer) _output).append("animate:true,\n");
				((StringBuffer) _output).append("theme: 'Base:gradients',\n");
				((StringBuffer) _output).append("width:" + iWidth + ",\n");
				((StringBuffer) _output).append("minHeight:" + iMinimumHeight + ",\n");
				((StringBuffer) _output).append("store:store,\n");
				((StringBuffer) _output).append("listeners:{boxready: function(){\n");
				((StringBuffer) _output).append("  var hash = window.location.hash;\n");
				((StringBuffer) _output).append("  parent.mega_global_fireevent( hash + '_rendered');\n");
				((StringBuffer) _output).append("}},\n");
				// The legend is written only when it is not turned off and at least one item has a
				// text, since otherwise it would have no entries.
				if(iShowLegend!=0 && bLabels == true){
					((StringBuffer) _output).append("legend:{\n");
				    ((StringBuffer) _output).append("     position:'" + escapeJs(strLegendPositionParamaterValue) + "'\n");
					// The legend label color reuses the '#'-prefixed font color.
					if(!strFontColorParameterValue.equals("")){((StringBuffer) _output).append("     ,labelColor:'" + strFontColorParameterValue + "'\n");}
				    ((StringBuffer) _output).append(",     labelFont:'"+ strFontSIze  + "px "+ escapeJs(strFontFamily) + "'\n");
				    
					String strFrameOption = ((View) _item).getParameterForRenderer("legendframe", "~pEgd7LQqBLM1[piechart]");
					// Only the exact value "no" removes the legend border.
					if(strFrameOption != null && strFrameOption.equals("no")){((StringBuffer) _output).append(",     boxStrokeWidth:0\n");}
				    ((StringBuffer) _output).append("},\n");
				}
				((StringBuffer) _output).append(" series:" + strSerieExtra);
				((StringBuffer) _output).append("\n});\n");
				((StringBuffer) _output).append("}, this, {single:true});\n");

				((StringBuffer) _output).append("</script>\n");
	
				// The limited-display notice follows the script, so it appears below the chart.
				if (!displayMessage.equals("")) {
					((StringBuffer) _output).append("<span>");
					((StringBuffer) _output).append("<br/>");
					((StringBuffer) _output).append(displayMessage);
					((StringBuffer) _output).append("<br/>");
					((StringBuffer) _output).append("</span>\n");
				}
				

				// Closes the wrapper opened by getShowHideStart, after the chart and the notice
				// have been written.
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) _output, (View) _item);
				return true;
			}
		}
		return false;
	}
		
}
