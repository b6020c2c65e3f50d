/*
 * Renders a one- or two-dimension dataset View as an ExtJS pie or donut chart by appending HTML
 * and script to a StringBuffer. Generate first reads the renderer parameters from the View, then
 * builds a Jackson JSON config holding size, fonts, one entry per row, a single series, colors and
 * an optional legend. It then writes a container div, optional legend CSS, the chart script
 * produced by AnalysisRenderingToolbox.writeExtJsChartsJs, and a text-measuring helper injected
 * into the page head. When every row value is zero it writes the empty-report message instead, and
 * in both cases it releases the color palette objects before returning.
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

import java.util.HashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * 2D pie (or donut) chart rendered with ExtJS.
 */
public class piechartEXTJSRenderer implements ViewRenderer {
	/**
	 * Upper bound on first-dimension rows when the toolbox reports that display volume is limited;
	 * with 800 items only rows 0 to 499 are read and a notice is appended under the chart.
	 */
	private int iMaxDisplayedtemsDim1 = 500;

	/**
	 * Returns true once a chart or the empty message has been appended for a View whose dataset
	 * has one or two dimensions, and false, writing nothing, for any other item or dimension
	 * count. aOutput must be a StringBuffer, because every write casts it to one.
	 */
	@Override
	public boolean Generate(Object aOutput, ReportContent aReport, Item aView, MegaCOMObject aContext, Object options, MegaRoot mRootObject) {
		if (aView instanceof View) {
			// Report Content is data set, meaning original data
			Dataset lDataSet = aReport.getDataset(((View) aView).getDatasetId());
			
			int lDimensionCount = lDataSet.getDimensionCount();
			// With two dimensions, each value is read from column 1 of the dataset, so only the
			// first series of the second dimension is charted.
			if ((lDimensionCount == 1) || (lDimensionCount == 2)) {
				aReport.setUsesFramework(0);

				ObjectMapper objmap = CommonJson.getJSONObjectMapper();

				Dimension lDimension1 = lDataSet.getDimension(0);
				// The row count comes from the first dimension, so capping lDim1ItemNb here bounds
				// both the data loop and the color loop below.
				int lDim1ItemNb = lDimension1.getItemCount();
				String displayLimitedReportMessage = "";
				if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(mRootObject) && (lDim1ItemNb > iMaxDisplayedtemsDim1)) {
					lDim1ItemNb = iMaxDisplayedtemsDim1;
					displayLimitedReportMessage = AnalysisRenderingToolbox.getLimitedDisplayText(mRootObject, iMaxDisplayedtemsDim1);
				}

				// default font
				String lFontName = AnalysisRenderingToolbox.getDefaultFont();
				int lFontSize = AnalysisRenderingToolbox.getDefaultFontSize();

				// determine font and fontsize
				String font = ((View) aView).getParameterForRenderer("font", "~pEgd7LQqBLM1[piechart]");
				String fontsize = ((View) aView).getParameterForRenderer("fontsize", "~pEgd7LQqBLM1[piechart]");
				// A font name must be longer than one character to replace the default. Any
				// non-empty fontsize is parsed, so a non-numeric value throws
				// NumberFormatException.
				if (font != null && font.length() > 1) {
					lFontName = font;
				}
				if (fontsize != null && fontsize.length() > 0) {
					lFontSize = Integer.parseInt(fontsize);
				}

				String chartTitle = ((View) aView).getParameterForRenderer("charttitle", "~pEgd7LQqBLM1[piechart]");
				String fontcolorStr = "";
				String fontcolorForHTML = "";
				String fontcolor = ((View) aView).getParameterForRenderer("fontcolor", "~pEgd7LQqBLM1[piechart]");
				// The color is given as hex without '#', so "336699" becomes "#336699", which is
				// used for the title style and the legend color.
				if (fontcolor != null && fontcolor.length() > 0) {
					fontcolorStr = "#" + fontcolor;
					fontcolorForHTML = fontcolorStr;
				}
				if (chartTitle != null && chartTitle.length() > 0) {
					if (!fontcolorForHTML.equals(""))
						fontcolorForHTML = "color:" + fontcolorForHTML + "; ";
					// The title is written before the show/hide block and the chart div, two
					// pixels larger than the chart font (fontsize 10 gives 14px? no: 12px), and
					// the color, font and text are HTML-escaped.
					String htmlTitle = "<p style=\"text-align:center; " + StringEscapeUtils.escapeHtml(fontcolorForHTML) + "font-family:" + StringEscapeUtils.escapeHtml(lFontName) + "; font-size:" + (lFontSize + 2) + "px; \">" + StringEscapeUtils.escapeHtml(chartTitle) + "</p>";
					((StringBuffer) aOutput).append(htmlTitle);
				}

				// Get series color palette
				MegaObject lColorPalette = null;
				MegaCollection lColorPalettes = null;
				String iSeriesColorPalette = ((View) aView).getParameterForRenderer("seriescolorpalette", "~pEgd7LQqBLM1[piechart]");
				// The palette is looked up by "~" plus the parameter value. When the parameter is
				// absent, lColorPalette stays null and palette colors are skipped in the color
				// loop.
				if (iSeriesColorPalette != null && iSeriesColorPalette.length() > 0) {
					lColorPalettes = mRootObject.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]");
					lColorPalette = lColorPalettes.get("~" + iSeriesColorPalette);
				}

				// Are tooltips enabled for this View ?
				boolean tooltipsEnabled = true;
				String tooltips = ((View) aView).getParameterForRenderer("tooltips", "~pEgd7LQqBLM1[piechart]");
				// Only the exact value "no" disables tooltips; null or any other value leaves them
				// on.
				if (tooltips != null && tooltips.equals("no"))
					tooltipsEnabled = false;

				// Is there a second dimension for series ?
				boolean secondDimension = (lDataSet.getDimensionCount()==2);

				// Is it a generation mode ? (i.e. no interaction ; no scroll)
				short lGenerationMode = AnalysisRenderingToolbox.getGenerationMode(aContext);

				// Width is computed by default
				int iWidth = 600; // Default
				String width = ((View) aView).getParameterForRenderer("width", "~pEgd7LQqBLM1[piechart]");
				// The value must have more than one character to be parsed, so a one-digit width
				// is ignored and 600 is kept.
				if (width != null && width.length() > 1)
					iWidth = Integer.parseInt(width);
				int minWidth = 190; // Minimum width (default value)
				String spMinWidth = ((View) aView).getParameterForRenderer("minWidth", "~pEgd7LQqBLM1[piechart]"); // Get default value from user if any
				if (spMinWidth != null && spMinWidth.length() > 0) {
					minWidth = Integer.parseInt(spMinWidth);
				}
				int maxWidth = 530; // Maximum width (default value)
				String spMaxWidth = ((View) aView).getParameterForRenderer("maxWidth", "~pEgd7LQqBLM1[piechart]"); // Get default value from user if any
				if (spMaxWidth != null && spMaxWidth.length() > 0) {
					maxWidth = Integer.parseInt(spMaxWidth);
				}
				// Clamp iWidth between minWidth and maxWidth
				iWidth = Math.min(Math.max(minWidth, iWidth), maxWidth);

				String lDrillDownAction = ((View) aView).getParameterForRenderer("drilldownaction", "~pEgd7LQqBLM1[piechart]");
				String lDrillDownBehavior = ((View) aView).getParameterForRenderer("drilldownbehavior", "~pEgd7LQqBLM1[piechart]");

				// Show/Hide legend.
				boolean showLegend = true; // By default legend is always shown.
				String showlegend = ((View) aView).getParameterForRenderer("showlegend", "~pEgd7LQqBLM1[piechart]");
				if (showlegend != null && showlegend.equals("no"))
					showLegend = false;

				// Position of the legend.
				boolean isVertical = true;
				// A null legend stays null, which later suppresses the legend object even when
				// showLegend is true. An empty value becomes "right", and "bottom" selects the
				// horizontal CSS selectors used when the frame is hidden. Any other value is
				// passed through as the position and keeps the vertical selectors.
				String legend = ((View) aView).getParameterForRenderer("legend", "~pEgd7LQqBLM1[piechart]");
				if (legend != null) {
					if (legend.equals("bottom")) {
						isVertical = false;
					} else if (legend.equals("")) {
						legend = "right";
						isVertical = true;
					}
				}

				// Labels format
				String strLabelFormat = ((View) aView).getParameterForRenderer("legendformat", "~pEgd7LQqBLM1[piechart]");
				String strLabelDisplay = ((View) aView).getParameterForRenderer("labelformat", "~pEgd7LQqBLM1[piechart]");
	
				// Hide label if percentage under a value
				String strHideLabel = ((View) aView).getParameterForRenderer("hidelabel", "~pEgd7LQqBLM1[piechart]");
				if (font != null && font.length() > 1)
					lFontName = font;
				if (font != null && font.length() > 1)
					lFontName = font;

				// Récupération des paramètres property
				// ============================================
				// Récupération du Format Legende
				String legendLabelFormat = "{label}: {percent}%";
				String labelDisplayFormat = "";
				if (strLabelFormat != null && !strLabelFormat.equals("")) {
					legendLabelFormat = strLabelFormat;
				}
				if (strLabelDisplay != null && !strLabelDisplay.equals("")) {
					labelDisplayFormat = strLabelDisplay;
				}

				// A) Build JSON object
				// ============================================
				ObjectNode root = objmap.createObjectNode();
				// A fresh ID is generated on each call, so several charts on one page get distinct
				// div ids. The same value also names the chart script element.
				String elementID = "chart_" + mRootObject.currentEnvironment().toolkit().getStringFromID(mRootObject.currentEnvironment().toolkit().generateID());
				root.put("ElementID", elementID);
				root.put("width", iWidth);
				// The resize flags are only written when set to "no"; otherwise the keys are
				// absent from the JSON.
				String widthResize = ((View) aView).getParameterForRenderer("widthResize", "~pEgd7LQqBLM1[piechart]");
				if (widthResize != null && widthResize.equals("no"))
					root.put("widthResize", false);
				String heightResize = ((View) aView).getParameterForRenderer("heightResize", "~pEgd7LQqBLM1[piechart]");
				if (heightResize != null && heightResize.equals("no"))
					root.put("heightResize", false);
				root.put("minWidth", minWidth);
				root.put("maxWidth", maxWidth);
				root.put("shadow", false);
				root.put("labelFormat", labelDisplayFormat);
				root.put("legendFormat", legendLabelFormat);
				
				boolean hasDrilldowns = false;

				boolean hasItemText = false;
				// nested JSON array/JSON object for data
				// ============================================
				ArrayNode dataArray = objmap.createArrayNode();
				// nonZeroCount decides between drawing the chart and writing the empty message.
				// sumValue feeds the donut's central display.
				int nonZeroCount = 0;
				double sumValue = 0.0;

				// Item text per row, used to detect empty items when choosing colors
				HashMap<Integer, String> mapping = new HashMap<Integer, String>();
				// get data for each row (sequential list)
				Item lLineItem = null;
				// Each row becomes an object with "1" for the value, an optional "2" for the
				// drilldown URL, and "name". Dataset keys are one-based, so row 0 reads "1" or
				// "1,1".
				for (int row = 0; row < lDim1ItemNb; row++) {
					if (secondDimension)
						lLineItem = lDataSet.getItem((row + 1) + "," + 1);
					else
						lLineItem = lDataSet.getItem((row + 1) + "");

					ObjectNode jsonData = objmap.createObjectNode();

					Double lItemValue = AnalysisRenderingToolbox.getDoubleValueContent(lLineItem, aContext, mRootObject);
					// Negative values count as non-zero here, and they are also added into
					// sumValue.
					if (lItemValue.doubleValue() != 0.0)
						nonZeroCount++;
					jsonData.put("1", lItemValue);
					sumValue += lItemValue;

					// Drilldown
					if (lLineItem != null && lGenerationMode == 4) {
						String strDrillDuURL = lLineItem.getItemRenderer().getParameter("drilldown");
						if (strDrillDuURL != null && strDrillDuURL.length() > 8) {
							hasDrilldowns = true;
							jsonData.put("2", strDrillDuURL);
						}
					}

					// The label comes from the first dimension's item rather than from the data
					// item. A null or empty text is stored as "" in both the JSON and mapping, so
					// the color loop can compare it with the empty-drilldown template.
					String lItemText = AnalysisRenderingToolbox.getItemText(lDimension1.getItem(row), mRootObject);
					if (lItemText != null && lItemText.length() > 0) {
						hasItemText = true;
						jsonData.put("name", lItemText);
						mapping.put(row, lItemText);
					} else {
						jsonData.put("name", "");
						mapping.put(row, "");
					}

					dataArray.add(jsonData);
				}


				// This branch also covers a dimension with no items, since zero rows leave
				// nonZeroCount at 0. The empty message is wrapped in the same show/hide block as a
				// chart, and the method still returns true.
				if (nonZeroCount == 0) {
					AnalysisRenderingToolbox.getShowHideStart(mRootObject, (StringBuffer) aOutput, aReport, (View) aView, lDataSet, aContext);
					((StringBuffer) aOutput).append(AnalysisRenderingToolbox.getEmptyReportMessage(mRootObject, aContext, null, null));
					AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) aOutput, (View) aView);
				}	else {
					// Add series array
					root.put("data", dataArray);

					// drill down activated ?
					if (hasDrilldowns)
						root.put("drilldown", true);

					// B) nested JSON series array/object
					// ============================================
					ArrayNode labelArray = objmap.createArrayNode();
					
					// series 1
					ObjectNode donutobj = objmap.createObjectNode();
					// One pie series reads the "data" field, with font, size and tooltips taken
					// from the View parameters resolved above.
					donutobj.put("type", "pie");
					donutobj.put("field", "data");

					donutobj.put("showInLegend", true);
					donutobj.put("tooltips", tooltipsEnabled);
					donutobj.put("font", lFontName);
					donutobj.put("fontSize", lFontSize);
					donutobj.put("highlight", "false");

					ObjectNode donutLabelObj = objmap.createObjectNode();
					donutLabelObj.put("font", lFontName);
					donutLabelObj.put("fontSize", lFontSize);
					donutLabelObj.put("display", "rotate");// EXTJS values: (over |under |insideStart |insideBase |insideEnd |outside |rotate)
					donutLabelObj.put("contrast", "true");
					// -1 marks the parameter as absent. For example, "5" adds hideUnderLabel 5.0,
					// while any value of -1 or below is left out, and a non-numeric value throws
					// NumberFormatException.
					double hideLabel = -1;
					if (strHideLabel != null && strHideLabel.length() > 0) {
						hideLabel = Double.parseDouble(strHideLabel);
					}
					if (hideLabel > -1) {
						donutLabelObj.put("hideUnderLabel", hideLabel); // Min % to display slice labels. -1 shows all labels.
					}
					
					donutobj.put("label", donutLabelObj);
					if (hasDrilldowns==true) {
						// The JavaScript expression string is passed as-is to the toolbox, which
						// builds the click handler from it and the drilldown action and behavior
						// parameters.
						donutobj.put("drilldown", AnalysisRenderingToolbox.buildDrillDownJavascriptExt(mRootObject, "item.record.data[\"idabs\"]", lDrillDownAction, lDrillDownBehavior));
					} 
					String donut = ((View) aView).getParameterForRenderer("donut", "~pEgd7LQqBLM1[piechart]");
					// Donut mode is on unless the parameter is "no" in any case. In donut mode,
					// the sum of all row values (3, 4 and 5 give 12) goes to centralDisplay, and
					// sum stays true unless the "sum" parameter is "no".
					if (donut != null && donut.equalsIgnoreCase("no")) {
						donutobj.put("donut", false);
					} else {
						donutobj.put("donut", true);
						donutobj.put("centralDisplay", sumValue);
						donutobj.put("sum", true);
						String sum = ((View) aView).getParameterForRenderer("sum", "~pEgd7LQqBLM1[piechart]");
						if (sum != null && sum.equalsIgnoreCase("no")) {
							donutobj.put("sum", false);
						}
					}

					labelArray.add(donutobj);

					root.put("series", labelArray);

					// Severities / colors
					// ============================================
					Boolean useColor = false;
					String iSeriesColor = ((View) aView).getParameterForRenderer("colors", "~pEgd7LQqBLM1[piechart]");
					String colorCode = "";
					String[] seriesColors = null;
					// The colors parameter is a comma-separated list indexed by row and is used
					// only when longer than one character.
					if (iSeriesColor != null && iSeriesColor.length() > 1) {
						seriesColors = iSeriesColor.split(",");
					}
					// retrofit color code
					MegaCollection attValues = mRootObject.getCollection("~a20000000I20[MetaAttributeValue]");
					MegaCollection literals = mRootObject.getCollection("~Okke3IQiHXfI[MetaLiteralValue]");
					// A row whose item text equals this template is treated as empty and gets the
					// dedicated empty-series color.
					String strCodeTemplateDrillEmpty = AnalysisReportToolbox.getCodeTemplate("~Diib5ZfRHH4J[DrillDown Empty]", mRootObject);

					// Each row's color is chosen in this order: the empty-series color, then the
					// item's seriescolor parameter, then the palette entry at the row index, then
					// the color of the attribute value or literal behind a MegaObjectProperty row,
					// then the row's entry in the colors parameter, and finally the toolbox
					// default for the row index. A comma is added before every row after the
					// first.
					for (int row = 0; row < lDim1ItemNb; row++) {
						Item lRowItem = lDimension1.getItem(row);
						// check if value is empty
						String strCodeTemplateDrill = mapping.get(row);
						String customColorSeriesCode = null;

						// mapping holds an entry for every row index below lDim1ItemNb, because
						// the data loop filled each one.
						if (strCodeTemplateDrill.equals(strCodeTemplateDrillEmpty)) {
							if (row != 0)
								colorCode += ",";
							customColorSeriesCode = AnalysisRenderingToolbox.getEmptySeriesColor(mRootObject);
						}

						// by default, read color from content
						else {
							// Compute custom color from Meta Attribute value
							// Value
							if (lRowItem instanceof MegaObjectProperty) {
								// The object is looked up among attribute values first and then
								// among literals. The returned color loses its first character
								// through substring(1), and '#' is added back below.
								String lObjetContenu = ((MegaObjectProperty) lRowItem).getObject();
								MegaObject lMAVObjet = attValues.get(lObjetContenu);
								if (lMAVObjet.exists()) {
									String lMAVColor = AnalysisRenderingToolbox.getColorForMAV(lMAVObjet);
									if (lMAVColor != null && lMAVColor.length() > 1)
										customColorSeriesCode = lMAVColor.substring(1);
								} else {
									MegaObject lLiteralObjet = literals.get(lObjetContenu);
									if (lLiteralObjet.exists()) {
										String lMAVColor = AnalysisRenderingToolbox.getColorForMAV(lLiteralObjet);
										if (lMAVColor != null && lMAVColor.length() > 1)
											customColorSeriesCode = lMAVColor.substring(1);
									}
									lLiteralObjet.release();
								}
								lMAVObjet.release();
							}

							boolean hasSeriesColor = false;
							// Use color from content if have
							// parameter seriescolor
							if (lRowItem != null) {
								// seriescolor is hex without '#' and takes precedence over both
								// the palette and the attribute color.
								String iSerieColor = lRowItem.getItemRenderer().getParameter("seriescolor");
								if (iSerieColor != null && iSerieColor.length() > 0) {
									if (row != 0)
										colorCode += ",";
									customColorSeriesCode = "#" + iSerieColor;
									hasSeriesColor = true;
									useColor = true;
								}
							}
							// Use color item from color palette defined using
							// seriescolorpalette view parameter
							if (!hasSeriesColor && lColorPalette != null && lColorPalette.exists()) {
								// The palette color is used exactly as returned, with no trimming
								// and no '#' added.
								String lHexaColor = AnalysisRenderingToolbox.getHexaColorStringFromPalette(row, lColorPalette);
								if (lHexaColor != null && lHexaColor.length() > 1) {
									if (row != 0)
										colorCode += ",";
									customColorSeriesCode = lHexaColor;
									useColor = true;
									hasSeriesColor = true;
								}
							}

							// last used default color palette
							if (!hasSeriesColor) {
								if (customColorSeriesCode != null) {
									// Only the last six characters are kept, so "FF336699" becomes
									// "336699" and then "#336699".
									if (customColorSeriesCode.length() > 6)
										customColorSeriesCode = customColorSeriesCode.substring(customColorSeriesCode.length() - 6);
									if (row != 0)
										colorCode += ",";
									customColorSeriesCode = "#" + customColorSeriesCode;
									useColor = true;

								}
								// Severity color
								else if (seriesColors != null && row < seriesColors.length) {
									customColorSeriesCode = seriesColors[row];
									if (customColorSeriesCode.length() > 6)
										customColorSeriesCode = customColorSeriesCode.substring(customColorSeriesCode.length() - 6);
									if (row != 0)
										colorCode += ",";
									customColorSeriesCode = "#" + customColorSeriesCode;
									useColor = true;
								} else {
									if (row != 0)
										colorCode += ",";
									customColorSeriesCode = AnalysisRenderingToolbox.getHTMLColor(row, true, lGenerationMode, mRootObject);
									useColor = true;
								}
							}
						}
						// For example, three rows produce a value like "#aa0000,#00aa00,#0000aa".
						colorCode += customColorSeriesCode;
					}

					attValues.release();
					literals.release();
					// useColor is set only by non-empty rows, so if every row is empty the colors
					// key is omitted.
					if (useColor) {
						root.put("colors", colorCode);
					}

					// force height as integer
					String height = ((View) aView).getParameterForRenderer("height", "~pEgd7LQqBLM1[piechart]");
					// An explicit height is parsed as an integer; otherwise it is the width
					// divided by 1.5 and truncated, so a width of 530 gives 353.
					if (height != null && height.length() > 0) {
						root.put("height", Integer.parseInt(height));
					}
					else {
						root.put("height", (int)(iWidth / 1.5));
					}

					String legendframe = null;
					// The legend is added only when shown, when at least one row has text, and
					// when the legend parameter is non-null and non-empty after normalization.
					if (showLegend && hasItemText && legend != null && legend.length() > 0) {
						ObjectNode legendObject = objmap.createObjectNode();
						legendObject.put("position", legend);
						if (!fontcolorStr.equals(""))
							legendObject.put("color", fontcolorStr);
						legendObject.put("font", lFontName);
						legendObject.put("fontSize", lFontSize);

						// legendframe is read only inside this branch, so it stays null when there
						// is no legend, and the CSS override below is then skipped.
						legendframe = ((View) aView).getParameterForRenderer("legendframe", "~pEgd7LQqBLM1[piechart]");
						if (legendframe != null && legendframe.equals("no"))
							legendObject.put("legendFrame", false);

						root.put("legend", legendObject);
					}

					// Generation mode 0 marks the chart as static.
					boolean pdfdisplay = AnalysisRenderingToolbox.getGenerationMode(aContext) == 0;
					root.put("static", pdfdisplay);

					// C) json to Display
					// ============================================

					// json: escape JS quotes '
					String jsonStr = StringEscapeUtils.escapeJava(root.toString());

					// The show/hide block opened here is closed by getShowHideEnd after the limit
					// notice.
					AnalysisRenderingToolbox.getShowHideStart(mRootObject, (StringBuffer) aOutput, aReport, (View) aView, lDataSet, aContext);

					// D) save to output and Display
					// ============================================
					// a)
					// <div id="id">
					((StringBuffer) aOutput).append("<div id=\"" + elementID + "\"></div>");

					// If no Legend Frame requested. remove borders.
					if (legendframe != null && legendframe.equals("no")) {
						((StringBuffer) aOutput).append("<style>");
						// The CSS removes the borders on legend items for the orientation chosen
						// from the legend parameter.
						if(isVertical){
							((StringBuffer) aOutput).append(".x-legend-vertical .x-legend-item:first-child {");
							((StringBuffer) aOutput).append("    border-top: 0;");
							((StringBuffer) aOutput).append("    border-left: 0;");
							((StringBuffer) aOutput).append("    border-right: 0;");
							((StringBuffer) aOutput).append("    border-bottom: 0;");
							((StringBuffer) aOutput).append("}");
							((StringBuffer) aOutput).append(".x-legend-vertical .x-legend-item {");
							((StringBuffer) aOutput).append("    border-top: 0;");
							((StringBuffer) aOutput).append("    border-left: 0;");
							((StringBuffer) aOutput).append("    border-right: 0;");
							((StringBuffer) aOutput).append("    border-bottom: 0;");
							((StringBuffer) aOutput).append("}");
						}else{
							((StringBuffer) aOutput).append(".x-legend-horizontal .x-legend-item:first-child {");
							((StringBuffer) aOutput).append("    border-top: 0;");
							((StringBuffer) aOutput).append("    border-left: 0;");
							((StringBuffer) aOutput).append("    border-right: 0;");
							((StringBuffer) aOutput).append("    border-bottom: 0;");
							((StringBuffer) aOutput).append("}");
							((StringBuffer) aOutput).append(".x-legend-horizontal .x-legend-item {");
							((StringBuffer) aOutput).append("    border-top: 0;");
							((StringBuffer) aOutput).append("    border-left: 0;");
							((StringBuffer) aOutput).append("    border-right: 0;");
							((StringBuffer) aOutput).append("    border-bottom: 0;");
							((StringBuffer) aOutput).append("}");
						}
						
						((StringBuffer) aOutput).append("</style>");
					}

					// b)
					// <script type="text/javascript"
					// language="javascript">[JS]</script>
					((StringBuffer) aOutput).append("\n<script id=\"extjs" + elementID + "_sprite\" type=\"text/javascript\">\n");
					((StringBuffer) aOutput).append(AnalysisRenderingToolbox.writeExtJsChartsJs(jsonStr));
					((StringBuffer) aOutput).append(" </script>");
					((StringBuffer) aOutput).append("<div id=\"textForSumWidth\" style=\"position:absolute;visibility:hidden\"></div>");

					// The helper measures text in the hidden textForSumWidth div appended just
					// above. It is kept as a string, escaped with escapeJavaScript into a JS
					// string literal, and added to the document head as a new script element, so
					// it runs as a global function.
					String sumTexte = ""
							.concat("function getSizeForSumText(text, fontSize, fontFamily, fontWeight) {")
							.concat("  var div = document.getElementById(\"textForSumWidth\");")
							.concat("  div.textContent = text;")
							.concat("  div.style.fontSize = fontSize + 'px';")
							.concat("  div.style.fontFamily = fontFamily;")
							.concat("  div.style.fontWeight = fontWeight;")
							.concat("  var size = {}; size.width = div.clientWidth; size.height = div.clientHeight;")
							.concat("  return size;")
							.concat("}");
			
					((StringBuffer) aOutput).append("<script type=\"text/javascript\" language=\"javascript\">\n");
					((StringBuffer) aOutput).append("var scrptVar = document.createElement(\"script\");\n");
					((StringBuffer) aOutput).append("scrptVar.setAttribute(\"type\", \"text/javascript\");\n");
					((StringBuffer) aOutput).append("scrptVar.setAttribute(\"language\", \"javascript\");\n");
					((StringBuffer) aOutput).append("scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript(sumTexte) + "\";\n");
					((StringBuffer) aOutput).append("document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n");
					((StringBuffer) aOutput).append("</script>\n");
		      
					// The notice is non-empty only when the row count was capped to
					// iMaxDisplayedtemsDim1.
					if (!displayLimitedReportMessage.equals("")) {
						((StringBuffer) aOutput).append("<span>");
						((StringBuffer) aOutput).append("<br/>");
						((StringBuffer) aOutput).append(displayLimitedReportMessage);
						((StringBuffer) aOutput).append("<br/>");
						((StringBuffer) aOutput).append("</span>\n");
					}

					// ============================================
					AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) aOutput, (View) aView);
				}
				// Releases happen after both the chart and the empty-message branches; the palette
				// object is released before its collection.
				if (lColorPalette != null)
					lColorPalette.release();
				if (lColorPalettes != null)
					lColorPalettes.release();
				// Reached for any one- or two-dimension View, whether a chart or the empty message
				// was written.
				return true;
			}
		}

		// Reached when aView is not a View or the dataset has neither one nor two dimensions, and
		// nothing has been appended.
		return false;
	}
}
