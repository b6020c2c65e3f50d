/*
 * Generate turns a two-dimensional dataset into an HTML span plus a script block that builds an
 * Ext JS column or bar chart when the page is ready. It reads the view's renderer parameters,
 * scales the cell values and stores one JSON record per first-dimension item. Axes and series are
 * assembled as JavaScript text containing %name% placeholders. These are filled only after the
 * data pass has found which series sit on the second axis, which are drawn as lines, and whether
 * currency formatting applies, so that pass must run before the placeholder substitutions. The
 * static helpers supply edit-button script, legend text and string escaping.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrency;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Renderer for bar and column charts. Its only state is the two display limits below, and Generate
 * does all the work in a single call.
 */
public class barchartEXTJSRenderer implements ViewRenderer {

	/**
	 * Cap on the number of first-dimension items kept when the toolbox reports that data volume is
	 * limited for display.
	 */
	private int iMaxDisplayedtemsDim1 = 500;
	/**
	 * Cap on the total number of cells, first-dimension items times series, kept when display is
	 * limited and there is more than one series.
	 */
	private int iMaxDisplayedtemsTotal = 3500;

	@SuppressWarnings({ "unused", "rawtypes" })
	@Override
	public boolean Generate(final Object reportGenerationOutput, ReportContent reportContent, Item reportItem, MegaCOMObject comObject, Object context, MegaRoot root) {
		// Callers must pass a StringBuffer; any other output object makes this cast throw
		// ClassCastException.
		StringBuffer out = (StringBuffer) reportGenerationOutput;
		// Returning false tells the caller this renderer did not handle the item; nothing has been
		// written yet.
		if (!(reportItem instanceof View)) {
			return false;
		}

		// Only datasets with exactly two dimensions are drawn: dimension 0 gives the categories
		// and dimension 1 gives the series.
		Dataset dataSet = reportContent.getDataset(((View) reportItem).getDatasetId());
		if (dataSet.getDimensionCount() != 2) {
			return false;
		}

		// render content
		short iGenerationMode = AnalysisRenderingToolbox.getGenerationMode(comObject);
		// Every parameter below is looked up with the same renderer key, and any of them may come
		// back null when it is not set.
		String strWidth = ((View) reportItem).getParameterForRenderer("width", "~)Cgd65QqBjF0[barchart]");
		String strdirection = ((View) reportItem).getParameterForRenderer("direction", "~)Cgd65QqBjF0[barchart]");
		String strStacked = ((View) reportItem).getParameterForRenderer("stacked", "~)Cgd65QqBjF0[barchart]");
		((View) reportItem).getParameterForRenderer("barshape", "~)Cgd65QqBjF0[barchart]");
		String strFontAngle = ((View) reportItem).getParameterForRenderer("fontangle", "~)Cgd65QqBjF0[barchart]");
		((View) reportItem).getParameterForRenderer("percentage", "~)Cgd65QqBjF0[barchart]");
		String strDataLabelFormat = ((View) reportItem).getParameterForRenderer("DataLabelFormat", "~)Cgd65QqBjF0[barchart]");
		String strAggregateLabelFormat = ((View) reportItem).getParameterForRenderer("AggregateLabelFormat", "~)Cgd65QqBjF0[barchart]");
		String strMarks = ((View) reportItem).getParameterForRenderer("marks", "~)Cgd65QqBjF0[barchart]");

		// The width is parsed only when the text has more than one character, so a one-digit width
		// keeps the default of 600. Non-numeric text throws NumberFormatException.
		boolean bStacked = false;
		int iImageWidth = 600;
		if (strWidth != null && strWidth.length() > 1) {
			iImageWidth = Integer.parseInt(strWidth);
		}
		int iImageHeight = 400;
		//variables for font style
		String fontFamily = "Roboto";
		int fontSize = 12;
		String fontColor = "";
		String strFont = ((View) reportItem).getParameterForRenderer("font", "~)Cgd65QqBjF0[barchart]");
		String strFontSize = ((View) reportItem).getParameterForRenderer("fontsize", "~)Cgd65QqBjF0[barchart]");
		// The font family and font color are escaped with jsString because they are pasted inside
		// quoted JavaScript strings.
		if (strFont != null && strFont.length() > 1) {
			fontFamily = jsString(strFont);
		}
		if (strFontSize != null && strFontSize.length() > 0) {
			fontSize = Integer.parseInt(strFontSize);
		}
		String strFontColor = ((View) reportItem).getParameterForRenderer("fontcolor", "~)Cgd65QqBjF0[barchart]");
		if (strFontColor != null && strFontColor.length() > 0) {
			// The '#' is added here, so the color parameter is taken as bare hex digits.
			fontColor = "#" + jsString(strFontColor);
		}
		// The scale parameter is a power-of-ten exponent: "3" gives 1000 and "-2" gives 0.01.
		// Left-axis values are later divided by it.
		double iScale = 1.0;
		String strScale = ((View) reportItem).getParameterForRenderer("scale", "~)Cgd65QqBjF0[barchart]");
		if (strScale != null && strScale.length() > 0) {
			iScale = Math.pow(10, Integer.parseInt(strScale));
		}

		// The same rule applies to series placed on the second axis.
		double iScaleY2 = 1.0;
		String strScaleY2 = ((View) reportItem).getParameterForRenderer("scaleY2", "~)Cgd65QqBjF0[barchart]");
		if (strScaleY2 != null && strScaleY2.length() > 0) {
			iScaleY2 = Math.pow(10, Integer.parseInt(strScaleY2));
		}

		// Stacking is switched on only by the exact text "yes".
		if (strStacked != null && strStacked.length() > 1) {
			if (strStacked.equals("yes")) {
				bStacked = true;
			}
		}

		String strDrillActionId = ((View) reportItem).getParameterForRenderer("drilldownaction", "~)Cgd65QqBjF0[barchart]");
		String strDrillBehavior = ((View) reportItem).getParameterForRenderer("drilldownbehavior", "~)Cgd65QqBjF0[barchart]");

		boolean bTruncate = false;
		String strTruncate = ((View) reportItem).getParameterForRenderer("truncate", "~)Cgd65QqBjF0[barchart]");
		if (strTruncate != null && strTruncate.equals("true")) {
			bTruncate = true;
		}
		// By default, cell "i,j" is category i of dimension 0 and series j of dimension 1.
		Dimension dimension0 = dataSet.getDimension(0);
		Dimension dimension1 = dataSet.getDimension(1);

		// "invertaxes" swaps the roles of the two dimensions. Every dataset lookup below swaps its
		// key the same way, so cell "i,j" then means series i and category j.
		boolean bInvertAxes = false;
		String strInvertAxes = ((View) reportItem).getParameterForRenderer("invertaxes", "~)Cgd65QqBjF0[barchart]");
		if (strInvertAxes != null && strInvertAxes.equals("yes")) {
			bInvertAxes = true;
			dimension0 = dataSet.getDimension(1);
			dimension1 = dataSet.getDimension(0);
		}

		// These counts may be lowered by the display limits. Every later loop uses the lowered
		// values, so trimmed items never reach the store.
		int iDim0Count = dimension0.getItemCount();
		int iDim1Count = dimension1.getItemCount();

		String strLimitedDisplayMessage = "";
		// check if data volume too large for display (only 500 on first dimension, only 3500 in total)
		if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(root, comObject)) {
			// first case: chart have one serie
			if (iDim1Count == 1) {
				// With a single series, only the category count is capped; for example, 800
				// categories become 500.
				if (iDim0Count > iMaxDisplayedtemsDim1) {
					iDim0Count = iMaxDisplayedtemsDim1;
					strLimitedDisplayMessage = AnalysisRenderingToolbox.getLimitedDisplayText(root, iMaxDisplayedtemsDim1);
				}
			} else {
				// second case: chart have several series
				if ((iDim1Count * iDim0Count) > iMaxDisplayedtemsTotal) {
					// Worked example: 600 categories and 10 series give 6000 cells, which is more
					// than 3500. Categories drop to 500 and series to min(10, 3500/500) = 7.
					iDim0Count = Math.min(iDim0Count, iMaxDisplayedtemsDim1);
					iDim1Count = Math.min(iDim1Count, iMaxDisplayedtemsTotal / iDim0Count);
					strLimitedDisplayMessage = AnalysisRenderingToolbox.getLimitedDisplayText(root, iMaxDisplayedtemsTotal);
				}
			}
		}

		// The legend is shown unless the parameter is exactly "no". It is also shown only if some
		// series text was found (bLegend).
		boolean bDisplayLegend = true;
		String strDisplayLegend = ((View) reportItem).getParameterForRenderer("showlegend", "~)Cgd65QqBjF0[barchart]");
		if (strDisplayLegend != null && strDisplayLegend.equals("no")) {
			bDisplayLegend = false;
		}
		String legend = ((View) reportItem).getParameterForRenderer("legend", "~)Cgd65QqBjF0[barchart]");
		boolean bBottom = false;
		// A null position stays null and is turned into "right" when the legend is written. An
		// empty string becomes "right" here. "bottom" sets bBottom, which changes the height of
		// horizontal charts.
		if (legend != null) {
			if (legend.equals("bottom"))
				bBottom = true;
			else if(legend.equals("")){
				legend = "right";
				bBottom = false;
			}
		}

		boolean bHorizontal = false;
		boolean bOrderInverted = false;

		// Horizontal charts use Ext "bar" series, with the numeric axis at the bottom and the
		// categories on the left. Line series are then not drawn.
		if (strdirection != null && strdirection.length() > 1) {
			if (strdirection.equals("horizontal")) {
				bHorizontal = true;
			}
		}

		// "labelorder" set to "1" reverses the category order in the store. It does not change
		// which categories are kept.
		String strOrder = ((View) reportItem).getParameterForRenderer("labelorder", "~)Cgd65QqBjF0[barchart]");
		// Descending or ascending
		if (strOrder != null && strOrder.equals("1")) {
			bOrderInverted = true;
		}

		String strColors = ((View) reportItem).getParameterForRenderer("colors", "~)Cgd65QqBjF0[barchart]");
		String[] tabColors = null;
		// A comma-separated list of colors, indexed by series position. It is used only when no
		// per-series color or palette color applies.
		if (strColors != null && strColors.length() > 1) {
			tabColors = strColors.split(",");
		}

		MegaObject colorPalette = null;
		String paletteID = ((View) reportItem).getParameterForRenderer("seriescolorpalette", "~)Cgd65QqBjF0[barchart]");
		// The palette is looked up by its id with a "~" prefix. The collection is released at
		// once, while the palette object itself is released after the colors array is written.
		if (paletteID != null && paletteID.length() > 0) {
			MegaCollection coll = root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]");
			colorPalette = coll.get("~" + paletteID);
			coll.release();
		}

		ObjectMapper jsonMapper = CommonJson.getJSONObjectMapper();
		// prepare JScript
		String fieldsArray = "['name','longname'";
		// Store fields are name, longname, then data/percent/idabs per series. With two series
		// this gives 'name','longname','data1','percent1','idabs1','data2','percent2','idabs2'.
		for (int i = 1; i <= iDim1Count; i++) {
			fieldsArray += "," + "'data" + i + "'";
			fieldsArray += "," + "'percent" + i + "'";
			fieldsArray += "," + "'idabs" + i + "'";
		}
		fieldsArray += "]";

		// Axis titles come from the dimension's code template and fall back to the text of its
		// title item.
		String strDim0Template = AnalysisRenderingToolbox.getCodeTemplate(dimension0.getCodeTemplateID(), root);
		if (strDim0Template == null || strDim0Template.length() == 0) {
			strDim0Template = AnalysisRenderingToolbox.getItemText(dimension0.getTitleItem(), root);
		}

		String strDimY1Template = AnalysisRenderingToolbox.getCodeTemplate(dimension1.getCodeTemplateID(), root);
		if (strDimY1Template == null || strDimY1Template.length() == 0) {
			strDimY1Template = AnalysisRenderingToolbox.getItemText(dimension1.getTitleItem(), root);
		}
		// When a scale is set, its unit is added in parentheses to the value-axis title, or used
		// alone if there is no title.
		if (iScale != 1) {
			if (strDimY1Template != null && strDimY1Template.length() != 0) {
				strDimY1Template += " (%scale%)";
			} else {
				strDimY1Template = "%scale%";
			}
			strDimY1Template = strDimY1Template.replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(root, strScale));
		}

		// Axis declaration
		String jsonaxes = "[" + "{";
		int iCountMarqueurs = 0;
		int iMaxMarque = 0;
		Map<Integer, String> values = new HashMap<Integer, String>();
		// Marks are comma-separated "value:label" pairs. For example, "1:Low,3:High" maps 1 to Low
		// and 3 to High, and iMaxMarque becomes 3. Entries shorter than three characters or
		// without exactly one colon are skipped, and a non-integer value throws.
		if (strMarks != null && strMarks.length() > 0) {
			String[] champ = strMarks.split(",");
			for (String item : champ) {
				if (item.length() < 3) {
					continue;
				}
				String[] subchamp = item.split(":");
				if (subchamp.length == 2) {
					values.put(Integer.parseInt(subchamp[0]), subchamp[1]);
					iMaxMarque = Math.max(iMaxMarque, Integer.parseInt(subchamp[0]));
				}
			}
		}
		iCountMarqueurs = values.size();
		// This finds the largest value the left axis must show. Unstacked, it is the largest
		// single cell. Stacked, it is the largest sum within one category: cells 2 and 3 give 5.
		// All series are included, and the values are not yet scaled.
		double dMaxAxeGauche = 0;
		for (int ileg = 0; ileg < iDim0Count; ileg++) {
			double iTotalSerie = 0.0;
			for (int iCol = 0; iCol < iDim1Count; iCol++) {
				Item itemData = null;
				if (bInvertAxes == false) {
					// Dataset keys are 1-based "row,column" strings, swapped when the axes are
					// inverted.
					itemData = dataSet.getItem(new Integer(ileg + 1).toString() + "," + new Integer(iCol + 1).toString());
				} else {
					itemData = dataSet.getItem(new Integer(iCol + 1).toString() + "," + new Integer(ileg + 1).toString());
				}
				if (bStacked == false) {
					dMaxAxeGauche = Math.max(dMaxAxeGauche, AnalysisRenderingToolbox.getDoubleValueContent(itemData, comObject, root));
				} else {
					iTotalSerie += AnalysisRenderingToolbox.getDoubleValueContent(itemData, comObject, root);
				}
			}
			if (bStacked == true) {
				dMaxAxeGauche = Math.max(dMaxAxeGauche, iTotalSerie);
			}
		}

		// The unscaled maximum divided by the scale decides below whether small-value tick
		// settings are needed.
		double iStepForSmallValue = dMaxAxeGauche / iScale;
		// The axes are built as JavaScript text rather than through the mapper because they
		// contain bare function names. %position% is replaced at once, since String.replace
		// changes every occurrence and the category axis appends its own %position% later.
		jsonaxes += "\"type\":\"Numeric\",\"position\":\"%position%\"";
		if (bHorizontal == false) {
			jsonaxes = jsonaxes.replace("%position%", "left");
		} else {
			jsonaxes = jsonaxes.replace("%position%", "bottom");
		}

		// Grid lines are on unless "displaygrid" is exactly "no".
		boolean bDisplayGrid = true;
		String  strDisplayGrid = ((View) reportItem).getParameterForRenderer("displaygrid", "~)Cgd65QqBjF0[barchart]");
		if (strDisplayGrid != null && strDisplayGrid.equals("no"))
		{
			bDisplayGrid = false;
		}
		
		if (bDisplayGrid == true) {
			jsonaxes += ",\"grid\":true";
		} else {
			jsonaxes += ",\"grid\":false";
		}
		// The title is escaped because it sits inside double quotes.
		if (strDimY1Template != null) {
			jsonaxes += ",\"title\":\"%sY%\"";
			jsonaxes = jsonaxes.replace("%sY%", jsString(strDimY1Template));
		}
		// Numeric axis = displays numeric data. 2 possibilities:
		// labelRendererY when using marks
		// or the renderer chosen later (currency or no decimal)
		if (iCountMarqueurs > 0) {
			// With marks, tick values are shown through labelRendererY, and the axis maximum is
			// set to the largest mark value further down.
			jsonaxes += ",\"label\":{%font% %fontcolor% %rotation% renderer: labelRendererY}";
			jsonaxes += ",\"adjustMaximumByMajorUnit\":true";
			jsonaxes += ",\"minimum\":" + 0 + "";
		} else {
			// %yAxis1% is filled after the data pass, with the currency renderer if left-axis
			// currency values were found, and otherwise with the no-decimal renderer.
			jsonaxes += ",\"label\":{%font% %fontcolor% %rotation% %yAxis1% }";
			jsonaxes += ",\"minimum\":" + 0 + "";
			// When small values, add setup to avoid strut labels
			if (iStepForSmallValue <= 2 && !(iStepForSmallValue == 0.0)) {
				// Example: a scaled maximum of 1.5 gives majorTickSteps 1.5 and no minor ticks. A
				// maximum of 0 or above 2 leaves the defaults.
				jsonaxes += ",\"majorTickSteps\":" + iStepForSmallValue + "";
				jsonaxes += ",\"minorTickSteps\":0";
			}
		}

		// Each template fills %fontcolor% and %font% itself. At this point the text holds only the
		// numeric axis, so these replacements do not reach the category axis appended later.
		if (!fontColor.equals("")) {
			jsonaxes = jsonaxes.replace("%fontcolor%", "\"fill\":'"+fontColor + "',");
		} else {
			jsonaxes = jsonaxes.replace("%fontcolor%", "");
		}
		
		jsonaxes = jsonaxes.replace("%font%", "\"font\":'"+fontSize+"px "+fontFamily + "',");
		if (iCountMarqueurs > 0) {
			jsonaxes += ",\"maximum\":" + iMaxMarque;
		} else {
			// A user maximum is divided by the scale in the same way as the data. For example,
			// 5000 with scale 1000 gives 5.0. Constrain false keeps bars that go past it.
			String strMaxValue = ((View) reportItem).getParameterForRenderer("maximum", "~)Cgd65QqBjF0[barchart]");
			if (strMaxValue != null && strMaxValue.length() > 0) {
				double strMaxValueScaled = Double.parseDouble(strMaxValue)/ iScale;
				jsonaxes += ",\"maximum\":" + strMaxValueScaled + "";
				jsonaxes += ",\"constrain\":false";
			}		
		}	
		// Label rotation applies to the numeric axis only on horizontal charts, where that axis is
		// at the bottom. The angle is negated, so "45" becomes -45 degrees.
		if (bHorizontal == true) {
			if (strFontAngle != null && strFontAngle.length() > 0) {
				int iRotation = -1 * Integer.parseInt(strFontAngle);
				jsonaxes = jsonaxes.replace("%rotation%","\"rotate\":{\"degrees\":" + iRotation + "},");
			} else {
				jsonaxes = jsonaxes.replace("%rotation%", "");
			}
		} else {
			jsonaxes = jsonaxes.replace("%rotation%", "");
		}
		// %dataLeftAxe% is filled with the left-axis field names after the data pass.
		jsonaxes += ",\"fields\":[";

		//Left Axis field	
		jsonaxes += "%dataLeftAxe%";
		jsonaxes += "]";
		jsonaxes += "}";
		jsonaxes += ",";
		// Category axis
		jsonaxes += "{";
		// This is the category axis. It takes the opposite side to the numeric axis.
		jsonaxes += "\"type\":\"Category\",\"position\":\"%position%\"";
		if (bHorizontal == false) {
			jsonaxes = jsonaxes.replace("%position%", "bottom");
		} else {
			jsonaxes = jsonaxes.replace("%position%", "left");
		}

		if (strDim0Template != null) {
			jsonaxes += ",\"title\":\"%sX%\"";
			jsonaxes = jsonaxes.replace("%sX%", jsString(strDim0Template));
		}

		// When no angle applies, %angle% is removed and leaves an empty "rotate":{} object.
		jsonaxes += ",\"label\":{%font% %fontcolor% \"rotate\":{%angle%} }";
		jsonaxes = jsonaxes.replace("%font%", "\"font\":'"+fontSize+"px "+fontFamily + "',");
		// Category labels are rotated only on vertical charts, where that axis runs along the
		// bottom.
		if (bHorizontal == false) {
			if (strFontAngle != null && strFontAngle.length() > 0) {
				int iRotation = -1 * Integer.parseInt(strFontAngle);
				jsonaxes = jsonaxes.replace("%angle%","\"degrees\":" + iRotation + "");
			} else {
				jsonaxes = jsonaxes.replace("%angle%", "");
			}
		} else {
			jsonaxes = jsonaxes.replace("%angle%", "");
		}
		if (!fontColor.equals("")) {
			jsonaxes = jsonaxes.replace("%fontcolor%", "\"fill\":'"+fontColor + "',");
		} else {
			jsonaxes = jsonaxes.replace("%fontcolor%", "");
		}
		
		// The category axis reads 'name', the possibly truncated text, while tooltips read
		// 'longname'.
		jsonaxes += ",\"fields\":['name']";
		jsonaxes += "}";
		//Right Axis
		jsonaxes += "%CurrencyAxe%";
		// %CurrencyAxe% is replaced by a second-axis definition during the data pass, or removed
		// afterwards if no series uses the second axis.
		jsonaxes += "]";
		jsonaxes += ",";

		String series = "";
		// BEGIN DATA
		series += "[" + "{";

			// This first series object draws every non-line series on the left axis as one
			// multi-field bar or column series.
			series += "\"type\":\"%type%\",\"axis\":\"%position%\"";
			if (bHorizontal == false) {
				series = series.replace("%type%", "column");
				series = series.replace("%position%", "left");
			} else {
				series = series.replace("%type%", "bar");
				series = series.replace("%position%", "bottom");
			}
			// %dataLeftSerie% is filled with the left bar fields, padded for right-axis series,
			// after the data pass.
			series += ",\"xField\":\"name\",\"yField\":%data%";
			series = series.replace("%data%", "[" + "%dataLeftSerie%" + "]");
			// It's a histogram
			boolean bHistogram = false;
			// A single vertical category with one series, or a stacked single category, is drawn
			// with a fixed bar width of 50.
			if (iDim0Count == 1 && bHorizontal == false) {
				if (iDim1Count == 1) {
					bHistogram = true;
				}
				if (bStacked == true) {
					bHistogram = true;
				}
			}
			if (bHistogram == true) {

				series += ",\"style\":" +
						"{\"width\":50" +
						"}";
			}
			series += ",\"stacked\":%stacked%";
			if (bStacked == true)
				series = series.replace("%stacked%", "true");
			else
				series = series.replace("%stacked%", "false");

			// create legend
			boolean bLegend = false;
			// The legend labels collect the text of each non-line series in order. bLegend becomes
			// true once any series has text.
			boolean bStarted = false;
			String legendLabel = "";
			for (int ilabel = 1; ilabel <= iDim1Count; ++ilabel) {
				Item itemDimension2 = dimension1.getItem(ilabel - 1);
				String sLineStyle = null;
				if (itemDimension2 != null) {
					sLineStyle = itemDimension2.getItemRenderer().getParameter("line");
				}
				boolean bLine = false;
				// A series is drawn as a line only on vertical charts and only when its "line"
				// parameter is exactly "true".
				if (sLineStyle != null && sLineStyle.equals("true") && bHorizontal == false) {
					bLine = true;
				}

				if (bLine == false) {
					if (bStarted == true) {
						legendLabel += ",";
					} else {
						bStarted = true;
					}

					String strItemText = AnalysisRenderingToolbox.getItemText(dimension1.getItem(ilabel - 1), root);
					if (strItemText != null) {
						strItemText = computeLegendItem(strItemText);
						bLegend = true;
					}
					legendLabel += "'" + strItemText + "'";
				}
			}
			String leftTitle = "";
			if (bLegend == true) {
				// %titleLeftSerie% is filled later. If right-axis bars exist, the title is rebuilt
				// from the first series only.
				series += ",\"title\":%titleLeftSerie%";
				leftTitle = "[" + legendLabel;
				leftTitle += "]";
			}
			series += ",\"highlight\":true";

			// Tooltips show the full untruncated text from 'longname'.
			series += ",\"tips\":{\"trackMouse\":true,"
					+ "renderer: function(storeItem, item) {"
					+ "this.setTitle(storeItem.get('longname'));"
					+ "}}";

			// The label object opened here is closed further down under the same condition. The
			// two tests must stay identical or the braces stop matching.
			if ((strDataLabelFormat != null && strDataLabelFormat.length() > 0) || (strAggregateLabelFormat != null && strAggregateLabelFormat.length() > 0)) {

				series += ",\"label\":{%font% %fontcolor% \"orientation\":\"horizontal\",\"text-anchor\":\"middle\"";
				series += ",\"field\":%field%";
			}

			if (strDataLabelFormat != null && strDataLabelFormat.length() > 0) {
				if (bStacked == true) {
					series += ",\"display\":'insideEnd'";
				} else {
					series += ",\"display\":'outside'";
				}

				// The generated label renderer returns the raw value when Ext passes no item.
				// Otherwise it takes the series number from the yField: "data3".substring(4) is
				// "3", which gives strDataY 'data3' and strPercentY 'percent3' for the expression
				// built by replaceFormat2FieldExt.
				series += ", \n renderer:function (value, label, storeItem, item, j, display, animate, index) \n";
				series += "{\n";
				series += "if (item === undefined) { \n";
				series += " return value; \n";
				series += "} else { \n";

				series += "var iYFieldNum = item.yField.substring(4); var strDataY = 'data' + iYFieldNum; var strPercentY = 'percent' + iYFieldNum; \n";
				series += " return " + AnalysisRenderingToolbox.replaceFormat2FieldExt(strDataLabelFormat) + "; \n";
				series += "} \n";

				series += "\n} \n";				
			}

			// With stacking, an aggregate format asks Ext to show the stack total.
			if (bStacked == true) {
				if (strAggregateLabelFormat != null && strAggregateLabelFormat.length() > 0) {
					series += ",\"stackedDisplay\":'total'";
				}
			}

			if ((strDataLabelFormat != null && strDataLabelFormat.length() > 0) || (strAggregateLabelFormat != null && strAggregateLabelFormat.length() > 0)) {
				series += "}";
			}
			
			// For series labels the font color goes into "color", whereas axis labels use "fill".
			if (!fontColor.equals("")) {
				series = series.replace("%fontcolor%", "\"color\":'"+fontColor + "',");
			} else {
				series = series.replace("%fontcolor%", "");
			}
			series = series.replace("%font%", "\"font\":'"+fontSize+"px "+fontFamily + "',");
						
			// Field declaration for label
			series = series.replace("%field%", "[" + "%dataLeftSerieWithNull%" + "]");

		// %sSeriesListeners% becomes the click listener if any cell carries a drill-down link, and
		// is removed otherwise.
		series += "%sSeriesListeners%";
		series += "}";
		series += "%CurrencySerie%";
		
		// Data population
		ArrayNode dataNodeTabConcat = jsonMapper.createArrayNode();
		// bLineDisplayed is set as soon as any cell in generation mode 4 has a drill-down URL
		// longer than 8 characters. It decides whether click listeners are emitted.
		boolean bLineDisplayed = false;
		boolean bLeftDataAvailable = false;
		boolean bRightDataAvailable = false;
		// The currency state gathered in the loop below chooses the axis label renderers and the
		// currency symbol position.
		boolean bCurrencyPlaceBefore = true;
		Object isoCode = null;
		MegaCurrency coll = null;

		List<Integer> listAxesY2 = new ArrayList<Integer>();
		List<Integer> listSeriesLine = new ArrayList<Integer>();
		// Each pass builds one store record for one category. With inverted order, ileg0 = 0 reads
		// the last kept category.
		for (int ileg0 = 0; ileg0 < iDim0Count; ++ileg0) {
			int iInd0 = ileg0;
			if (bOrderInverted == true) {
				iInd0 = iDim0Count - ileg0 - 1;
			}
			ObjectNode nodeLanguage = jsonMapper.createObjectNode();
			// 'longname' keeps the full text and 'name' is cut to 15 characters on vertical charts
			// or 28 on horizontal ones. For example, a 20-character label becomes its first 15
			// characters followed by " ...".
			String strBreak = AnalysisRenderingToolbox.getItemText(dimension0.getItem(iInd0), root);
			if (strBreak != null && strBreak.length() > 0) {

				nodeLanguage.put("longname", strBreak);

				int iTroncateLim = 28;
				if (bHorizontal == false) {
					iTroncateLim = 15;
				}
				if (strBreak.length() > iTroncateLim) {
					strBreak = strBreak.substring(0, iTroncateLim) + " ...";
				}
				nodeLanguage.put("name", strBreak);
			} else {
				nodeLanguage.put("longname", "");
				nodeLanguage.put("name", "");
			}
			// The first pass sums the scaled values per axis so that the second pass can write
			// each cell's percentage of its category total.
			Double dSumDataLeftAxis = 0.0;
			Double dSumDataRightAxis = 0.0;
			for (int ileg1 = 0; ileg1 < iDim1Count; ++ileg1) {
				Item itemData = null;
				if (bInvertAxes == false) {
					itemData = dataSet.getItem(new Integer(iInd0 + 1).toString() + "," + new Integer(ileg1 + 1).toString());
				} else {
					itemData = dataSet.getItem(new Integer(ileg1 + 1).toString() + "," + new Integer(iInd0 + 1).toString());
				}
				Item itemMdimension = dimension1.getItem(ileg1);
				boolean bRightAxis = false;	
				
				Double uneValeur = AnalysisRenderingToolbox.getDoubleValueContent(itemData, comObject, root);				
				if (itemMdimension != null) {
					String strParamAxeY2 = itemMdimension.getItemRenderer().getParameter("AxisY2");
					if (strParamAxeY2 != null && strParamAxeY2.length() > 0) {
						bRightAxis = true;
						// Values above 1 are cut to whole numbers when the scale is above 1: 12345
						// with scale 1000 gives 12.345, then 12. A value like 0.5 keeps its
						// decimals. This must match the second pass so the percentages add up.
						uneValeur = uneValeur / iScaleY2;
						if (iScaleY2 > 1 && uneValeur > 1) {
							uneValeur = Double.parseDouble(((Integer) uneValeur.intValue()).toString());
						}
						dSumDataRightAxis += uneValeur;
					}
				}
				if (bRightAxis == false) {
					uneValeur = uneValeur / iScale;
					if (iScale > 1 && uneValeur > 1) {
						uneValeur = Double.parseDouble(((Integer) uneValeur.intValue()).toString());
					}
					dSumDataLeftAxis += uneValeur;
				}
			}			

			// The second pass writes dataN and percentN and collects axis, currency and drill-down
			// information for each series.
			for (int ileg1 = 0; ileg1 < iDim1Count; ++ileg1) {
				boolean bCurrency = false;
				Object uneCurrency = null;
				Item itemData = null;
				if (bInvertAxes == false) {
					itemData = dataSet.getItem(new Integer(iInd0 + 1).toString() + "," + new Integer(ileg1 + 1).toString());
				} else {
					itemData = dataSet.getItem(new Integer(ileg1 + 1).toString() + "," + new Integer(iInd0 + 1).toString());
				}
				// The field names are 1-based, so that they match the fieldsArray entries.
				String dataNodeName = "data" + (ileg1+1);
				String dataNodeNamePercentage = "percent" + (ileg1+1);
				Double uneValeur = AnalysisRenderingToolbox.getDoubleValueContent(itemData, comObject, root);				
				String strParamAxeY2 = "";
				boolean bRightAxis = false;	
				Item itemMdimension = dimension1.getItem(ileg1);
				if (itemMdimension != null) {		
					strParamAxeY2 = itemMdimension.getItemRenderer().getParameter("AxisY2");
					if (strParamAxeY2 != null && strParamAxeY2.length() > 0) {
						bRightAxis = true;
						uneValeur = uneValeur / iScaleY2;
						if (iScaleY2 > 1 && uneValeur > 1) {
							uneValeur = Double.parseDouble(((Integer) uneValeur.intValue()).toString());
						}
						// Right-axis values are stored after dividing by the second-axis scale,
						// and their percentage uses the right-axis sum.
						nodeLanguage.put(dataNodeName, uneValeur);
						if(dSumDataRightAxis == 0.0){
							nodeLanguage.put(dataNodeNamePercentage, 100.0);
						} else {						
							nodeLanguage.put(dataNodeNamePercentage, (uneValeur/ dSumDataRightAxis)*100.0);
						}			
					}
				}
				
				if(bRightAxis == false){
					uneValeur = uneValeur / iScale;
					if (iScale > 1 && uneValeur > 1) {
						uneValeur = Double.parseDouble(((Integer) uneValeur.intValue()).toString());
					}
					nodeLanguage.put(dataNodeName, uneValeur);
					// Example: left values 30 and 10 sum to 40 and give percent1 75 and percent2
					// 25. A zero sum gives 100 for every series. With a scale above 1, the value's
					// absolute value is used for the percentage, after the store value has been
					// written.
					if(iScale > 1){
						uneValeur = Math.abs(uneValeur);
					}
					if( dSumDataLeftAxis == 0.0){
						nodeLanguage.put(dataNodeNamePercentage, 100.0);
					} else {
						nodeLanguage.put(dataNodeNamePercentage, (uneValeur/ dSumDataLeftAxis)*100.0);
					}					
				}

				// Manage currency
				if ((itemData instanceof Value) && bCurrency == false && ((Value) itemData).getType().equals(Object[].class) && ((Boolean) ((Object[]) ((Value) itemData).getValue())[2]) == true) {
					//Value is a currency
					bCurrency = true;
					// A Value counts as currency when its content is an Object[] whose element 2
					// is Boolean true. Element 3, present when the array has four entries, gives
					// the currency code, and only the first code found is kept.
					if(isoCode == null && ((Object[]) (((Value) itemData).getValue())).length == 4) {
						isoCode = ((Object[]) ((Value) itemData).getValue())[3];
					}						
				}

				if (itemData != null)
				{
					// Drill-down links are stored only in generation mode 4, as idabsN, which the
					// click listeners read back.
					if(iGenerationMode == 4) {
						String url = itemData.getItemRenderer().getParameter("drilldown");
						if (url != null && url.length() > 8) {
							bLineDisplayed = true;
							nodeLanguage.put("idabs" + (ileg1+1), url);
						}
					}
				}
				// Each series number is recorded once. The list later decides left or right
				// placement for lines, the field lists and the legend override.
				if(bRightAxis == true){				
					if(!listAxesY2.contains(ileg1 + 1)){
						listAxesY2.add(ileg1 + 1);
					}
				
					//Manage second axis markup
					String rightAxis = "" + ",{";
					// The second axis goes on the right, or on top for horizontal charts. Its
					// title is the series' AxisY2 text, plus a unit when the second-axis scale is
					// not 1.
					rightAxis += "\"type\":\"Numeric\",\"position\":\"%position%\"";
					if (bHorizontal == false) {
						rightAxis = rightAxis.replace("%position%", "right");
					} else {
						rightAxis = rightAxis.replace("%position%", "top");
					}
					if (iScaleY2 != 1) {
						strParamAxeY2 += " (%scale%)";
						strParamAxeY2 = strParamAxeY2.replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(root, strScaleY2));
					}

					rightAxis += ",\"title\":" + "\"" + jsString(strParamAxeY2) + "\"";
					rightAxis += ",\"minimum\":" + 0 + "";

					String strParamMaxY2 = ((View) reportItem).getParameterForRenderer("maximumY2", "~)Cgd65QqBjF0[barchart]");

					if (strParamMaxY2 != null && strParamMaxY2.length() > 0) {
						// maximumY2 is parsed as an integer, so text such as "2.5" throws
						// NumberFormatException. For example, "5000" with a second-axis scale of
						// 1000 gives 5.0.
						double strMaxValueY2Scaled = Integer.parseInt(strParamMaxY2) / iScaleY2;
						rightAxis += ",\"maximum\":" + strMaxValueY2Scaled + "";
						rightAxis += ",\"constrain\":false";
					}

					// %yAxis2% later becomes the currency renderer or the no-decimal renderer,
					// wrapped in an object.
					rightAxis += ",\"label\":%yAxis2%";
					rightAxis += ",\"fields\":[";
					//Right Axis field					
					rightAxis += "%dataRightAxe%";
					rightAxis += "]";
					// only the first right axis fills the placeholder
					jsonaxes = jsonaxes.replace("%CurrencyAxe%", rightAxis + "}");
				
					//Manage second serie
					String rightSerie = "" + ",{";
					
					rightSerie += "\"type\":\"%type%\",\"axis\":\"%position%\"";
					if (bHorizontal == false){
						rightSerie = rightSerie.replace("%type%", "column");
						rightSerie = rightSerie.replace("%position%", "right");
					} else {					
						rightSerie = rightSerie.replace("%type%", "bar");
						rightSerie = rightSerie.replace("%position%", "bottom");
					}
					
					rightSerie += ",\"xField\":\"name\",\"yField\":%data%";
					rightSerie = rightSerie.replace("%data%", "[" + "%dataRightSerie%" + "]");

					rightSerie += ",\"stacked\":%stacked%";
					if (bStacked == true)
						rightSerie = rightSerie.replace("%stacked%", "true");
					else
						rightSerie = rightSerie.replace("%stacked%", "false");
					
					// create legend
					String legendLabelRight = "";

					// The right series title is [null, label], so its first yField slot, which is
					// padding, has no legend text.
					String strLegendItem2 = AnalysisRenderingToolbox.getItemText(dimension1.getItem(ileg1 + 1 - 1), root);
					if (strLegendItem2 != null) {
						strLegendItem2 = computeLegendItem(strLegendItem2);
						bLegend = true;
					}
					legendLabelRight += "'" + strLegendItem2 + "'";					

					if (bLegend == true) {
						rightSerie += ",\"title\":%title%";
						String rightTitle = "";
						rightTitle = "[" + "null,";
						rightTitle += legendLabelRight;
						rightTitle += "]";
						rightSerie = rightSerie.replace("%title%", rightTitle);
					}			

					rightSerie += ",\"highlight\":true";
						
					rightSerie += ",\"tips\":{\"trackMouse\":true," + "renderer: function(storeItem, item) {" + "this.setTitle(storeItem.get('longname'));" + "}}";

					// itemMdimension is not null here, since bRightAxis is set only when it is.
					// Right-series labels use that item's own DataLabelFormat, while the aggregate
					// format is shared with the left series.
					String strParamLabelFormat = itemMdimension.getItemRenderer().getParameter("DataLabelFormat");

					if ((strParamLabelFormat != null && strParamLabelFormat.length() > 0) || (strAggregateLabelFormat != null && strAggregateLabelFormat.length() > 0)) {
						rightSerie += ",\"label\":{%font% %fontcolor% \"orientation\":\"horizontal\",\"text-anchor\":\"middle\"";
						rightSerie += ",\"field\":%field%";
					}
					if (strParamLabelFormat != null && strParamLabelFormat.length() > 0) {					

						if (bStacked == true) {
							rightSerie += ",\"display\":'insideEnd'";
						} else {
							rightSerie += ",\"display\":'outside'";
						}

						rightSerie += ", \n \"renderer\":function (value, label, storeItem, item, j, display, animate, index) \n";
						rightSerie += "{\n";
						rightSerie += "if (item === undefined) { \n";
						rightSerie += " return value; \n";
						rightSerie += "} else { \n";

						rightSerie += "var iYFieldNum = item.yField.substring(4); var strDataY = 'data' + iYFieldNum; \n";
						rightSerie += "var areaCount = " + iDim1Count + "; \n";
						rightSerie += " return " + AnalysisRenderingToolbox.replaceFormat2FieldExt(strParamLabelFormat) + "; \n";
						rightSerie += "} \n";

						rightSerie += "\n} \n";
					}

					if (bStacked == true) {
						if (strAggregateLabelFormat != null && strAggregateLabelFormat.length() > 0) {
							rightSerie += ",\"stackedDisplay\":'total'";
						}
					}

					if ((strParamLabelFormat != null && strParamLabelFormat.length() > 0) || (strAggregateLabelFormat != null && strAggregateLabelFormat.length() > 0)) {
						rightSerie += "}";
					}
					
					if (!fontColor.equals("")) {
						rightSerie = rightSerie.replace("%fontcolor%", "\"color\":'"+fontColor + "',");
					} else {
						rightSerie = rightSerie.replace("%fontcolor%", "");
					}
					rightSerie = rightSerie.replace("%font%", "\"font\":'"+fontSize+"px "+fontFamily + "',");
					// Field declaration for label
					rightSerie = rightSerie.replace("%field%", "[" + "%dataRightSerieWithNull%" + "]");
					rightSerie += "%sSeriesListeners%";
					// only the first right serie fills the placeholder
					series = series.replace("%CurrencySerie%", rightSerie + "}");
					// Currency seen on a right-axis cell switches the right axis to the currency
					// renderer.
					if (bCurrency == true) {
						bRightDataAvailable = true;
					}
				}

				// Currency on a cell marks the left axis for currency only while no right-axis
				// currency has been seen.
				if (bCurrency == true && bRightDataAvailable == false) {
					//Currency value while no currency was found on the right axis yet
					bLeftDataAvailable = true;
				}
			}
			// Categories whose text is empty still get a record, with blank name and longname.
			dataNodeTabConcat.add(nodeLanguage);				
		}
		
		//Manage line series
		for(int ileg1 = 0; ileg1 < iDim1Count; ++ileg1){
			// The line loop adds a separate line series after the bar series for every vertical
			// series with line set to "true". Being in listSeriesLine keeps these series out of
			// the bar fields and the colors array.
			String dataNodeName = "data" + (ileg1+1);
			Item itemMdimension1 = dimension1.getItem(ileg1);
			if (itemMdimension1 != null) {
				String sLineStyle = itemMdimension1.getItemRenderer().getParameter("line");
				boolean bLineStyle = false;
				if (sLineStyle != null && sLineStyle.equals("true") && bHorizontal == false) {
					bLineStyle = true;
				}
				if(bLineStyle == true){									
					listSeriesLine.add(ileg1 + 1);
					String lineSerie = "" + ",{";
						lineSerie += "\"type\":\"line\",\"axis\":\"%positionLine%\"";
						// A line series follows its data onto the right axis when that series was
						// recorded as right-axis during the data pass.
						if (!(listAxesY2.contains(ileg1 + 1))) {												
							lineSerie = lineSerie.replace("%positionLine%", "left");
						} else {															
							lineSerie = lineSerie.replace("%positionLine%", "right");
						}
						lineSerie += ",\"xField\":\"name\",\"yField\":\"%data%\"";
						lineSerie = lineSerie.replace("%data%", dataNodeName);	
						
						//manage title
						String strLegendItem2 = AnalysisRenderingToolbox.getItemText(dimension1.getItem(ileg1 + 1 - 1), root);
						if (strLegendItem2 != null) {
							strLegendItem2 = computeLegendItem(strLegendItem2);
							bLegend = true;
						}
						String legendLabelLine = "'" + strLegendItem2 + "'";
						if (bLegend == true) {							
							lineSerie += ",\"title\":%title%";
							lineSerie = lineSerie.replace("%title%", "[" + legendLabelLine + "]");
						}
										
						// %color% appears three times. String.replace changes every occurrence, so
						// one color fills the fill, stroke and marker.
						lineSerie += ",\"style\":{\"'fill'\":%color%,\"stroke\":%color%,\"stroke-width\":2}";							
						lineSerie += ",\"markerConfig\":{\"fill\":%color%,\"type\":\"circle\",\"size\":4,\"radius\":4}";					
						
						// Line labels read their own field directly, so strDataY is fixed in the
						// generated renderer instead of being derived from yField.
						if (strDataLabelFormat != null && strDataLabelFormat.length() > 0) {
							lineSerie += ",\"label\":{%font% %fontcolor% display:'over', orientation: 'horizontal', \"field\":'"+dataNodeName+"'";
							lineSerie += ", \n \"renderer\":function (value, label, storeItem, item, j, display, animate, index) \n";
							lineSerie += "{\n";

							lineSerie += "var strDataY = '" + dataNodeName + "'; \n";
							lineSerie += " return " + AnalysisRenderingToolbox.replaceFormat2FieldExt(strDataLabelFormat) + ";";

							lineSerie += "\n} \n";
							lineSerie += "}";
						}

						if(!fontColor.equals("")){
							lineSerie = lineSerie.replace("%fontcolor%","\"color\":'" + fontColor + "',");				
						} else {
							lineSerie = lineSerie.replace("%fontcolor%", "");	
						}
						lineSerie = lineSerie.replace("%font%","\"font\":'"+fontSize+"px "+fontFamily + "',");

						// Set user defined color
						boolean bColorInitialized = false;
						// Color precedence for lines is: the series' own "seriescolor", then the
						// palette entry at that index, then the colors list, then the toolbox
						// default for the index.
						String sItemColor = itemMdimension1.getItemRenderer().getParameter("seriescolor");
						if (sItemColor != null && sItemColor.length() > 0) {
							lineSerie = lineSerie.replace("%color%", "'#" + jsString(sItemColor) + "'");
							bColorInitialized = true;
						}
						// Get color from palette
						if (bColorInitialized == false) {
							if (colorPalette != null && colorPalette.exists()) {
								String defcolorID = AnalysisRenderingToolbox.getHexaColorStringFromPalette(ileg1, colorPalette);
								if (defcolorID != null && defcolorID.length() > 1) {
									lineSerie = lineSerie.replace("%color%", "'" + jsString(defcolorID) + "'");
									bColorInitialized = true;
								}
							}
						}
						if (bColorInitialized == false) {
							// Example: with the colors "FF0000,00FF00", a third series falls back
							// to the default color.
							if (tabColors != null && ileg1 < tabColors.length) {
								// A series past the end of the colors list takes the default
								// color. An entry longer
								// than six characters keeps its last six, so "0xFF8800" becomes
								// "FF8800".
								String strColor = tabColors[ileg1];
								int iLenColor = strColor.length();
								if (iLenColor > 6){
									strColor = strColor.substring(iLenColor - 6, iLenColor);
								}
								lineSerie = lineSerie.replace("%color%", "'#" + jsString(strColor) + "'");
							} else {
								lineSerie = lineSerie.replaceAll("%color%", "'" + AnalysisRenderingToolbox.getHTMLColor(ileg1, false, iGenerationMode, root) + "'");
							}
						}						
						lineSerie = lineSerie.replace("%font%", fontFamily);

						lineSerie += "%sSeriesListenersLine%";
						String strListeners = "";		
						//Add click listener
						if (bLineDisplayed == true) {				
							strListeners += ",\n listeners: {itemclick:\n{\n fn: function(item){\n";
							// Classic drill :
							strListeners += AnalysisRenderingToolbox.buildDrillDownJavascriptExt(root, "item.storeItem.get('idabs" + (ileg1+1) + "')", strDrillActionId, strDrillBehavior);						
							strListeners += "\n}\n}}";
						}
						lineSerie = lineSerie.replace("%sSeriesListenersLine%", strListeners);
						lineSerie += "}";
						series += lineSerie;
					}
				}
			
		}

		series += "]";

		// The locale's positive currency pattern is used, replaced by the currency's own pattern
		// when a currency code was found. Patterns 1 and 3 put the sign after the amount.
		if (bLeftDataAvailable == true || bRightDataAvailable == true) {
			int sLine = Integer.parseInt((String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencyPositivePattern"));
			if (isoCode != null) {
				coll = root.currentEnvironment().getCurrency();										
				sLine = coll.getCurrencyPositivePattern(isoCode).shortValue();
			}
			if (sLine == 1 || sLine == 3) {
				bCurrencyPlaceBefore = false;
			}				
			if (bLeftDataAvailable == true) {
				jsonaxes = jsonaxes.replace("%yAxis1%", "renderer: labelRenderer");
			}
			
			if (bRightDataAvailable == true) {
				jsonaxes = jsonaxes.replace("%yAxis2%", "{renderer: labelRenderer}");
			}			
		}
		// All remaining placeholders are cleared or given the no-decimal renderer. Without this,
		// literal %...% text would reach the browser.
		jsonaxes = jsonaxes.replace("%CurrencyAxe%","");
		series = series.replace("%CurrencySerie%","");
		jsonaxes = jsonaxes.replace("%yAxis1%", "renderer: labelRendererNoDecimal");
		jsonaxes = jsonaxes.replace("%yAxis2%", "{renderer: labelRendererNoDecimal}");

		String dataListLeft = "";
		String dataListRight = "";
		String legendItemLeft = "";
		String legendItemRight = "";
		String strLegendItemWithNull = "";
		String strLegendItem2WithNull="";
		
		// Example: three series, with series 2 on the right axis and series 3 a line on the left.
		// Then dataListLeft is 'data1','data3', legendItemLeft is 'data1', and dataListRight is
		// 'data2'.
		for (int jInd = 1; jInd <= iDim1Count; ++jInd) {
			if (!listAxesY2.contains(jInd)){
				if(dataListLeft.equals("")){
					dataListLeft = "";
				}else{
					dataListLeft += ",";				
				}
				dataListLeft += "'data"+ jInd +"'";
			
				if(!listSeriesLine.contains(jInd)){
					if(legendItemLeft.equals("")){
						legendItemLeft = "";
					}else{
						legendItemLeft += ",";				
					}
					legendItemLeft += "'data"+ jInd +"'";
				}
			}else{
				if(!listSeriesLine.contains(jInd)){
					if(dataListRight.equals("")){
						dataListRight = "";
					}else{
						dataListRight += ",";				
					}
					dataListRight += "'data"+ jInd +"'";
				}
			}			
		}

		//Manage series >> Array containing only the series composing the second axe / "Line" serie does not counted
		List<Integer> listAxesY2NoLine = new ArrayList<Integer>();
		// Only the size of this list is used below. It counts the right-axis series
		// that are not line series.
		for (int jInd : listAxesY2) {
			// A right-axis series drawn as a line is left out of this count.
			if (!(listSeriesLine.contains(jInd))){
				listAxesY2NoLine.add(jInd);
			}
		}

		// Continuing the example, with one right bar series: legendItemLeft becomes
		// 'data1','name', strLegendItemWithNull becomes 'data1','data3',null, and the right lists
		// become 'name','name','data2' and null,null,'data2'.
		strLegendItemWithNull = dataListLeft;
		if(listAxesY2NoLine.size()!=0){
			for (int jInd = 1; jInd <= listAxesY2NoLine.size(); ++jInd) {
				legendItemLeft += ",'name'";
				strLegendItemWithNull += ",null";
			}
		}
		if(listAxesY2NoLine.size()!=0){
			legendItemRight = dataListRight;
			strLegendItem2WithNull = dataListRight;
			for (int jInd = 1; jInd <= iDim1Count - listAxesY2NoLine.size(); ++jInd) {
				legendItemRight = "'name'," + legendItemRight;
				strLegendItem2WithNull = "null," + strLegendItem2WithNull;
			}
			// When right bars exist, the left series title is only the first series label followed
			// by null. This matches the legend override emitted further down.
			String strLegendItem0 = AnalysisRenderingToolbox.getItemText(dimension1.getItem(0), root);
			strLegendItem0 = strLegendItem0 == null ? null : computeLegendItem(strLegendItem0);
			series = series.replace("%titleLeftSerie%", "['"+strLegendItem0+"'"+",null]");

		} else {
			series = series.replace("%titleLeftSerie%", leftTitle);
		}

		// replaceAll reads its first argument as a regular expression; these placeholders contain
		// only plain characters.
		jsonaxes = jsonaxes.replaceAll("%dataLeftAxe%", dataListLeft);
		jsonaxes = jsonaxes.replaceAll("%dataRightAxe%", dataListRight);
		series = series.replaceAll("%dataLeftSerie%", legendItemLeft);
		series = series.replaceAll("%dataRightSerie%", legendItemRight);
		series = series.replaceAll("%dataLeftSerieWithNull%",strLegendItemWithNull);
		series = series.replaceAll("%dataRightSerieWithNull%",strLegendItem2WithNull);

		String strListeners = "";		
		//Add click listener
		if (bLineDisplayed == true) {			
			// The shared bar listener finds the clicked series from its yField ("data2" gives
			// 'idabs2') and passes that link to the drill-down script.
			strListeners += ",\n listeners: {itemclick:\n{\n fn: function(item){\n";
			strListeners += "var iYFieldNum = item.yField.substring(4); var idabsindex = 'idabs' + iYFieldNum; \n";
			// Classic drill :
			strListeners += AnalysisRenderingToolbox.buildDrillDownJavascriptExt(root, "item.storeItem.get(idabsindex)", strDrillActionId, strDrillBehavior);			
			strListeners += "\n}\n}}";
		}
		series = series.replaceAll("%sSeriesListeners%", strListeners);

		// ###################### HTML OUTPUT ########
		boolean bSmallGraph = false;
		// Horizontal charts grow with their content: 10 categories give 100 + 20 × 10 = 300. With
		// a side legend, the series count is also considered. Vertical charts keep 400.
		if (bHorizontal == true) {
			if (bBottom == true) {
				iImageHeight = 100 + 20 * iDim0Count;
			} else if (bLegend == true) {
				iImageHeight = Math.max(100 + 20 * iDim1Count, 100 + 20 * iDim0Count);
			} else {
				iImageHeight = 100 + 20 * iDim0Count;
			}
			if (iDim0Count <= 3) {
				bSmallGraph = true;
			}
		}

		// The show/hide start and end calls surround everything written for this view.
		AnalysisRenderingToolbox.getShowHideStart(root, out, (View) reportItem, dataSet, comObject);
		
		// A generated id keeps the span, the chart and the theme names unique when several charts
		// share a page.
		String strId = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());		
		String renderedID = "chart_" + strId; 
		

		out.append("<span id=\"" + renderedID + "\"></span>");
		out.append("\n<script type=\"text/javascript\">\n");
		out.append("Ext.onReady(function () {\n");

		// labelRendererY turns integer tick values into mark labels and blanks all others. With
		// marks 1:Low and 3:High, it emits an else-if branch for 1 and for 3 only.
		out.append("var labelRendererY = function(value, label, storeItem, item, i, display, animate, index){\n");
		out.append("if (value == 0){value = \"\";}");
		for (int iEl = 1; iEl <= iMaxMarque; iEl++) {
			if (values.containsKey(iEl)) {
				out.append("else if (value ==" + iEl + ")");
				out.append("{value = \"" + jsString(values.get(iEl)) + "\"}");
			}
		}
		out.append("else {value = \"\";}");
		out.append("    return value;\n");
		out.append("\n};\n");

		// The currency format settings are global in Ext. Only the first character of each locale
		// separator is used, and currency precision is 0.
		out.append("Ext.util.Format.currencyPrecision ='"+ 0 +"'" + ";\n");
		out.append("Ext.util.Format.thousandSeparator ='"+((String)root.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencyGroupSeparator")).substring(0, 1) + "'" + ";\n");
		out.append("Ext.util.Format.decimalSeparator ='"+((String)root.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencyDecimalSeparator")).substring(0, 1) + "'" + ";\n");

		if (isoCode != null && coll != null) {
			out.append("Ext.util.Format.currencySign ='" + coll.getCurrencySymbol(isoCode) + "'" + ";\n");
		}
		else {
			out.append("Ext.util.Format.currencySign ='" + (String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencySymbol") + "'" + ";\n");
		}	
		out.append("Ext.util.Format.currencyAtEnd =" + !bCurrencyPlaceBefore + ";\n");


		// labelRenderer formats a tick value with the currency settings just set.
		out.append("var labelRenderer = function(label, storeItem, item, i, display, animate, index){\n");		
		out.append("return Ext.util.Format.currency( label);");

		out.append("\n};\n");

		//function used for not showing decimal numbers
		out.append("var labelRendererNoDecimal = function(label, storeItem, item, i, display, animate, index){\n");
		// labelRendererNoDecimal blanks any tick that is not a whole number: 2.5 shows nothing,
		// while 3 shows "3".
		out.append("  var labelcut = parseInt(label); \n");
		out.append("  if(label != labelcut){label='';}  \n");
		out.append("  return label; \n");
		out.append("};\n");
		
		out.append("var store = Ext.create('Ext.data.JsonStore', {\n");
		out.append("fields:" + fieldsArray + ",\n");
		out.append("data:" + dataNodeTabConcat.toString().replace("<", "\\u003c"));
		out.append("\n});\n");

		//Override label placement of line series when line series are present
		if(listSeriesLine.size()>0){
		// This override is emitted only when line series exist. It changes how line labels are
		// placed, keeping them inside the chart box and flipping them to the other side of the
		// marker when they would overflow.
		out.append("Ext.define('EXTJS-13836.chart.series.Line', { \n");
		out.append("  override: 'Ext.chart.series.Line', \n");
		out.append("  onPlaceLabel: function(label, storeItem, item, i, display, animate, index) { \n");
		out.append("    var me = this, \n");
		out.append("    chart = me.chart, \n");
		out.append("    resizing = chart.resizing, \n");
		out.append("    config = me.label, \n");
		out.append("    format = config.renderer, \n");
		out.append("    field = config.field, \n");
		out.append("    bbox = me.bbox, \n");
		out.append("    x = Number(item.point[0]), \n");
		out.append("    y = Number(item.point[1]), \n");	
		out.append("    radius = item.sprite.attr.radius, \n");
		out.append("    labelBox, markerBox, width, height, xOffset, yOffset; \n");
		out.append("   label.setAttributes({ \n");
		out.append("      text: format(storeItem.get(field), label, storeItem, item, i, display, animate, index), \n");
		out.append("      hidden: true \n");
		out.append("    }, true); \n");
		out.append("    markerBox = item.sprite.getBBox(); \n");
		out.append("    markerBox.width = markerBox.width || (radius * 2); \n");
		out.append("    markerBox.height = markerBox.height || (radius * 2); \n");
		out.append("    labelBox = label.getBBox(); \n");
		out.append("    width = labelBox.width / 2; \n");
		out.append("    height = labelBox.height / 2; \n");
		
		out.append("    if (display == 'rotate') { \n");
		out.append("       xOffset = markerBox.width / 2 + width + height / 2; \n");
		out.append("      if (x + xOffset + width > bbox.x + bbox.width) { \n");
		out.append("        x -= xOffset; \n");
		out.append("                x += xOffset; \n");
		out.append("     } \n");
		out.append("      label.setAttributes({ \n");
		out.append("        'rotation': { \n");
		out.append("          x: x, \n");
		out.append("         y: y, \n");
		out.append("         degrees: -45 \n");
		out.append("       } \n");
		out.append("      }, true); \n");
		out.append("    } else if (display == 'under' || display == 'over') { \n");
		out.append("      label.setAttributes({ \n");
		out.append("        'rotation': { \n");
		out.append("          degrees: 0 \n");
		out.append("        } \n");
		out.append("      }, true); \n");
		// For 'over' and 'under' labels, x is clamped so that the half-width label stays within
		// the series box.
		out.append("     if (x < bbox.x + width) { \n");
		out.append("        x = bbox.x + width; \n");
		out.append("      } else if (x + width > bbox.x + bbox.width) { \n");
		out.append("        x = bbox.x + bbox.width - width; \n");
		out.append("      } \n");
		out.append("      yOffset = markerBox.height / 2 + height; \n");
		// 'over' moves the label above the marker. If that leaves the box, y moves by twice the
		// offset to the other side.
		out.append("      y = y + (display == 'over' ? -yOffset : yOffset); \n");
		out.append("      if (y < bbox.y + height) { \n");
		out.append("        y += 2 * yOffset; \n");
		out.append("      } else if (y + height > bbox.y + bbox.height) { \n");
		out.append("        y -= 2 * yOffset; \n");
		out.append("      } \n");
		out.append("    } \n");
		out.append("    if (me.chart.animate || !resizing) { \n");
		out.append("      label.show(true); \n");
		out.append("      me.onAnimate(label, { \n");
		out.append("        to: { \n");
		out.append("          x: x, \n");
		out.append("          y: y \n");
		out.append("        } \n");
		out.append("      }); \n");
		out.append("    } else { \n");
		out.append("      label.setAttributes({ \n");
		out.append("        x: x, \n");
		out.append("        y: y \n");
		out.append("      }, true); \n");
		out.append("      label.show(true); \n");
		out.append("    } \n");
		out.append("  } \n");
		out.append("}); \n");

		}
		
		//show serie on legend
		if(listAxesY2.size() != 0){
		// This legend override is emitted only when a second axis exists. It rebuilds legend items
		// from every yField of each series, so that padded fields can be filtered.
		out.append("Ext.override(Ext.chart.Legend, {  \n");
		out.append("createItems: function() {  \n");
		out.append("   var me = this,  \n");
		out.append("   seriesItems = me.chart.series.items,  \n");
		out.append("   items = me.items,  \n");	
		out.append("   fields, i, li, j, lj, series, item;  \n");	
		out.append("   me.removeItems();  \n");			

		out.append("   for (i = 0, li = seriesItems.length; i < li; i++) {  \n"); 
		out.append("      series = seriesItems[i];  \n"); 
			out.append("      if (series.showInLegend) {  \n"); 
				out.append("          fields = [].concat(series.yField);  \n"); 	
				out.append("          for (j = 0, lj = fields.length; j < lj; j++) {  \n"); 
			 
					// Charts with a second axis carry the "_BCW2A" suffix. For them, the first
					// series skips yField index 1 and the second series skips index 0. Other
					// charts list every field.
					out.append("            if (me.chart.id.indexOf(\"_BCW2A\") > -1){  \n"); 
						out.append("              if (((i == 0) && (j != 1)) || ((i == 1) && (j != 0))) \n");
						out.append("              {  \n");
							out.append("                item = me.createLegendItem(series, j);  \n");		
									out.append("                items.push(item);  \n");		
									out.append("              }  \n");		
							out.append("            } else {  \n");				
								out.append("              item = me.createLegendItem(series, j);  \n");		
									out.append("              items.push(item);  \n");		
									out.append("            }  \n");				
										out.append("          }  \n");			
												out.append("      }  \n");	
													out.append("   }  \n");		
														out.append("   me.alignItems();  \n");			
															out.append("} \n");			
																out.append("});  \n");
		}
		
		
		// Each render defines its own theme, so colors and axis styles do not leak between charts
		// on one page.
		String themeIdString = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
		themeIdString = "Theme" + themeIdString;
		out.append("Ext.define('Ext.chart.theme." + themeIdString + "', {\n");
			out.append("extend: 'Ext.chart.theme.Base',\n");
				out.append("constructor: function(config) {\n");
					out.append("this.callParent([Ext.apply({\n");
					
		String strShowAxes = ((View) reportItem).getParameterForRenderer("showaxes", "~)Cgd65QqBjF0[barchart]");
		// "showaxes" set to "no" hides the axis lines by setting their stroke width to 0.
		if (strShowAxes != null && strShowAxes.equals("no")) {
			out.append("axis: { \n");
			out.append("    'stroke-width':0 \n");
			out.append("}, \n");			
		}

		// Horizontal charts with three or fewer categories get fixed axis-title fonts.
		if(bSmallGraph == true){
			out.append("axisTitleLeft: { \n");			  
			out.append("    font: '12px Arial Bold' \n");				  
			out.append("}, \n");
	
		out.append("axisTitleRight: { \n");	 
			out.append("    font: '12px Arial Bold' \n");	  
		out.append("}, \n");

			out.append("axisTitleBottom: { \n"); 
				out.append("    font: '12px Arial Bold' \n");
				out.append("}, \n");
		}

			// Theme colors are emitted only for non-line series, in series order, so that they
			// line up with the bar fields. Lines get their colors in their own style.
			out.append("colors: [ ");	
			
			// This collection is used to look up the object behind a series item, so that its
			// stored color can be read.
			MegaCollection metaAttributeValueColl = root.getCollection("~a20000000I20[MetaAttributeValue]");			
			boolean iLeg1 = false;
			for (int ileg1=1;ileg1<= iDim1Count;++ileg1)
			{		
				Item itemDim1 = null;
				boolean bColorSet = false;
				// Commas are written only between emitted entries, since skipped line series must
				// not leave gaps.
				if (!listSeriesLine.contains(ileg1)){
					if (iLeg1 == true) {
						out.append(",");
					}
					itemDim1 = dimension1.getItem(ileg1 - 1);

					// Set user defined color
					if ((itemDim1 != null)) {
						String sItemColor = itemDim1.getItemRenderer().getParameter("seriescolor");
						if (sItemColor != null && sItemColor.length() > 0) {
							out.append("'#" + jsString(sItemColor) + "'");
							bColorSet = true;
						}
					}
					if (bColorSet == false && colorPalette != null && colorPalette.exists()) {
						String defcolorID = AnalysisRenderingToolbox.getHexaColorStringFromPalette(ileg1 - 1, colorPalette);
						if (defcolorID != null && defcolorID.length() > 1) {
							out.append("'" + jsString(defcolorID) + "'");
							bColorSet = true;
						}
					}					
					// Third in precedence, after "seriescolor" and the palette, is the color
					// stored on the object behind a MegaObjectProperty item.
					if (bColorSet == false && (itemDim1 != null) && (itemDim1 instanceof MegaObjectProperty)) {
						MegaObject oColorLabelInd1 = metaAttributeValueColl.get(((MegaObjectProperty) itemDim1).getObject());
						if (oColorLabelInd1.exists()) {
							String sRgbColor = (String) oColorLabelInd1.getProp("~i30000000nA0[RGBColor]", "External");
							if (sRgbColor != null && sRgbColor.length() > 1) {
								out.append("'" + jsString(sRgbColor) + "'");
								bColorSet = true;
							}
						}
						oColorLabelInd1.release();
					}					
					if(bColorSet == false){
						// Entries in the colors list keep their last six characters, as for line
						// colors, before the toolbox default applies.
						if (tabColors != null && ileg1 - 1 < tabColors.length) {
							String strColor = tabColors[ileg1 - 1];
							if (strColor.length() > 6) {
								strColor = strColor.substring(strColor.length() - 6);
							}
							out.append("'#" + jsString(strColor) + "'");
						} 
						else {
							out.append("'" + AnalysisRenderingToolbox.getHTMLColor(ileg1-1, false, iGenerationMode, root) + "'");
						}
					}
					iLeg1 = true;
				}		
			}
			metaAttributeValueColl.release();
			// The palette has been used by the line and bar color code, so it is released only
			// now.
			if (colorPalette != null) {
				colorPalette.release();
			}
			out.append("]\n");


			out.append("}, config)]);\n");
		out.append("}\n");
		out.append(" });\n");

		// The suffix added here is what the legend override tests for.
		String canvasId = renderedID;
		if(listAxesY2.size() != 0){
			canvasId += "_BCW2A";
		}
		out.append("var chart = Ext.create('Ext.chart.Chart', {\n");
		out.append("id:\"" + canvasId + "\",\n");
		out.append("xtype:'chart',\n");
		out.append("renderTo:\"" + renderedID + "\",\n");
		out.append("animate:true,\n");
		out.append("shadow:false,\n");
		out.append("theme: '" + themeIdString + "',\n");
		out.append("width:" + iImageWidth + ",\n");
		out.append("minHeight:" + iImageHeight + ",\n");
		out.append("store:store,\n");
		
		// Once the chart box is ready, it fires the page hash plus "_rendered" on the parent
		// window's global event function.
		out.append("listeners:{boxready: function(){\n");
			out.append("  var hash = window.location.hash;\n");
			out.append("  parent.mega_global_fireevent( hash + '_rendered');\n");
		out.append("}},\n");

		// A null legend position falls back to "right". The frame is removed when "legendframe" is
		// "no".
		if (bDisplayLegend == true && bLegend == true) {
			out.append("legend:{\n");
			out.append("     position:'" + jsString(legend == null ? "right" : legend) + "'\n");
			if (!fontColor.equals("")) {
				out.append(",     labelColor:'" + fontColor+"'\n");
			}
			out.append(",     labelFont:'"+fontSize+"px "+fontFamily +"'\n");
			String legendframe = ((View) reportItem).getParameterForRenderer("legendframe", "~)Cgd65QqBjF0[barchart]");	
			if (legendframe != null && legendframe.equals("no")) {
				out.append(",     boxStrokeWidth:" + 0 +"\n");
			}
			out.append("},\n");
		}
		
		// By this point every placeholder has been replaced or removed, so jsonaxes and series are
		// complete JavaScript array literals.
		out.append(" axes:"	+ jsonaxes + "\n");
		out.append(" series:" + series);
		out.append("\n});\n");
		// The listener options make the onReady callback run only once.
		out.append("}, this, {single:true});\n");
		out.append("</script>\n");
		
	
		// The limited-display notice is written under the chart only when a display limit trimmed
		// items.
		if (!strLimitedDisplayMessage.equals("")) {
			out.append("<span>");
			out.append("<br/>");
			out.append(strLimitedDisplayMessage);
			out.append("<br/>");
			out.append("</span>\n");
		}
		AnalysisRenderingToolbox.getShowHideEnd(out, (View) reportItem);	
		return true;
	}

	/**
	 * utility to get default buttons + their events
	 */
	public static String getDefaultMenuButtons(MegaRoot root, String id, MegaCOMObject mrc) {
		// Builds one script line calling NAEbuildEditButtons with the id, two image resource URLs
		// and two code templates. The values are placed inside single quotes exactly as returned.
		String output = "";

		String contentButtonURL = AnalysisRenderingToolbox.getResourceURL("reportedit_content.png",mrc, root);
		String styleButtonURL = AnalysisRenderingToolbox.getResourceURL("reportedit_style.png",mrc, root);
		String contentHtmlCode = AnalysisRenderingToolbox.getCodeTemplate("~LKuulR14Lz0D[Edit content parameter values]", root);
		String styleHtmlCode = AnalysisRenderingToolbox.getCodeTemplate("~ALuu3S14Lz2D[Edit style parameter values]", root);
		// Content and style buttons
		output = output + "  NAEbuildEditButtons('" + id + "','" + contentButtonURL + "','" + styleButtonURL + "','" + contentHtmlCode + "','" + styleHtmlCode + "'" + "); \n";
		return output;
	}

	/**
	 * utility to get destroy defaults buttons + their events
	 */
	public static String destroyDefaultMenuButtons(String id) {
		String output = "";
		// Builds the matching NAEdestroyEditButtons call for the same id.
		output = output + "  NAEdestroyEditButtons('" + id + "'" + "); \n";
		return output;
	}

	/*
	 * Compute label to correctly display legend if required
	 * Parameter :
	 * strLegendItem - text String from the item corresponding to the legend to be displayed
	 * Return : String to be displayed
	 */
	public static String computeLegendItem(String strLegendItem){

		String str = strLegendItem;
		int iLenMax = 25;
		if(str.length() > iLenMax){		
			str = str.substring(0,iLenMax) + " ...";
		}	
		//Replace simple apostrophy with "HTML CHAR" (in the case of apostrophy is present in the String)
		str = str.replaceAll("'","&#39;");
		return jsString(str);
	}

	/*
	 * Escapes a text value for use inside a quoted JavaScript string literal
	 * embedded in an HTML script block.
	 */
	private static String jsString(String s) {
		// Null is passed through, so callers that concatenate the result get the text "null".
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			default:
				if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
