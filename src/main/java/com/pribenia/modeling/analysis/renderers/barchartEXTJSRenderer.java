/*
 * Builds an ExtJS bar chart from a two-dimensional dataset and appends it as HTML to the
 * StringBuffer passed in as uiRenderingParameter. Generate reads the view's renderer parameters
 * and picks the category and series dimensions, swapping them when axes are inverted. It caps how
 * many items are drawn, then scans the cells for the value maximum, negative values, and currency,
 * right-axis, line and drilldown series. From these it fills one Jackson ObjectNode with axes,
 * data rows, series, colors and legend settings. It then writes a title paragraph, a placeholder
 * span, optional legend CSS and a script carrying the escaped JSON; computeLegendItem shortens
 * each series title placed in a legend.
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
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Bar chart renderer to generate Bar charts in HTML format (using ExtJS HTML5 rendering).<BR>
 */
public class barchartEXTJSRenderer implements ViewRenderer {

	/**
	 * Caps the number of categories (items of the X-axis dimension) when the data volume limit is
	 * on. It applies both when there is a single series and as the category bound when several
	 * series exceed the total cap.
	 */
	private int iMaxDisplayedtemsDim1 = 500; // Max 500 items in the first dimension
	/**
	 * Caps series count times category count when there are several series; the series count is
	 * then reduced so that the product fits.
	 */
	private int iMaxDisplayedtemsTotal = 3500; // Max 3500 values displayed at once

	/**
	 * uiRenderingParameter must be a StringBuffer, because it is cast and appended to. The method
	 * returns false without appending anything when item is not a View or the dataset does not
	 * have exactly two dimensions. Otherwise it returns true once the whole chart fragment has
	 * been written.
	 */
	@Override
	public boolean Generate(Object uiRenderingParameter, ReportContent report, Item item, MegaCOMObject QueryObject,
			Object otherParameter, MegaRoot root) {


		if (item instanceof View) {
			// Dataset
			Dataset dataset = report.getDataset(((View)item).getDatasetId());

			// Renderer only accepts 2-dimensional datasets for the moment
			if (dataset.getDimensionCount()!=2) {
				// Nothing has been appended to the output buffer yet, so rejecting the dataset
				// here leaves the buffer untouched.
				return false;
			}

			// Renderer parameters
			String strWidth;
			String strHeight;
			String strStacked;
			String strPercentage;
			String strDirection;

			String strFont;
			String strFontSize;

			String strScale;
			String strScaleY2;

			String strFontAngle;
			String strValuesOrder;
			String strShowLegend;
			String strLegendPosition;
			String strhGridLines;
			String strvGridLines;
			String strInvertAxes;
			String strColors;
			String strBarShape;
			String strhGridLinesSpacing;
			String strvGridLinesSpacing;
			String strTitleOfTheGraph;
			String strTruncate;

			String strDisplayGrid;
			String strDrillDownAction;
			String strDrillDownBehavior;
			String strShowAxes;
			String strPanZoom;
			String strSelectZoom;
			String strDataLabelFormat;
			String strAggregateLabelFormat;

			String strTooltips;

			String strLabelOrder;
			String strSeriesColorPalette;

			// Generation mode
			short shGenerationMode = AnalysisRenderingToolbox.getGenerationMode(QueryObject);
			report.setUsesFramework(0);

			// Initializations
			StringBuffer sbFinalOutput = (StringBuffer)uiRenderingParameter;
			boolean bStacked = false;				// True: Stacked bars.
			boolean bInvertAxes = false;			// True: Invert horizontal and vertical axes
			boolean bShowLegend = true;				// True: legend displayed
			boolean bVerticalLegend = true;			// True: Right, False: bottom
			boolean bHorizontalLines = true;		// True: Horizontal lines
			boolean bVerticalLines = false;			// True: Vertical lines
			boolean bHorizontal = false;			// True: Horizontal bar charts
			boolean bTruncate = false;				// True: truncate labels
			boolean bTooltips = true;
			boolean bLabelOrder = false;			// True: reverse labels
			boolean panZoom = false;
			boolean selectZoom = true;

			// The width default is replaced by the width parameter. The height default is used
			// only for vertical charts with no height parameter, because horizontal charts compute
			// their own height from the item counts.
			int iWidth = 600;						// Default width
			int iHeight = 400;						// Default height
			String fontName = AnalysisRenderingToolbox.getDefaultFont();
			int fontSize = AnalysisRenderingToolbox.getDefaultFontSize();

			Dimension oDimensionAxisX; 			// Main dimension (category axis)
			Dimension oDimensionAxisY;			// Secondary dimension (series axis)
			MegaCurrency Currency = null;
			Object aCurrency = null;

			// START WORK
			// Output max limit message
			String maxLimitMessage = "";

			// Dealing with parameters
			// Width and height parameters
			strWidth = ((View) item).getParameterForRenderer("width", renderer_identifier);
			
			// The two resize flags go into the JSON only when they are exactly "no"; any other
			// value leaves them absent.
			String strWidthResize = ((View) item).getParameterForRenderer("widthResize", renderer_identifier);
			String strHeightResize = ((View) item).getParameterForRenderer("heightResize", renderer_identifier);
			
			// An empty or missing width keeps 600. A non-numeric width makes Integer.parseInt
			// throw NumberFormatException, which leaves Generate.
			if(strWidth == null || strWidth.length() <= 0) {
				iWidth = 600;
			} else {
					iWidth = Integer.parseInt(strWidth);
			}
			
			strHeight = ((View) item).getParameterForRenderer("height", renderer_identifier);
			
			// Font, font size, font color and title
			strFont = ((View) item).getParameterForRenderer("font", renderer_identifier);
			strFontSize = ((View) item).getParameterForRenderer("fontsize", renderer_identifier);

			// A font name must be longer than one character to replace the toolbox default, so a
			// one-letter value is ignored.
			if(strFont != null && strFont.length() >1) {
				fontName = strFont;
			}

			if(strFontSize != null && strFontSize.length() >0) {
				fontSize = Integer.parseInt(strFontSize);		
			}
			
			String fontColor = "";
			// Font color
			String strFontColor = ((View) item).getParameterForRenderer("fontcolor", renderer_identifier);
			String titleStyle = "";
			// The color parameter is given without a leading hash. For example "FF0000" becomes
			// "#FF0000", which is reused by every label style and the legend, and also seeds the
			// title CSS.
			if(strFontColor!= null && strFontColor.length() > 0){
				fontColor = "#"+ strFontColor;
				titleStyle = fontColor;
			}
			
			// Title of the graph
			strTitleOfTheGraph = ((View) item).getParameterForRenderer("charttitle", renderer_identifier);
			if(strTitleOfTheGraph != null && strTitleOfTheGraph.length() >0) {				
				if(!titleStyle.equals("")) {
					titleStyle = "color:" + titleStyle +"; ";
				}
				
				// Each piece inserted into the HTML is escaped with escapeHtml, and the title is
				// drawn two pixels larger than the label font (size 10 gives 12px). It is appended
				// before the show/hide wrapper is opened, so it sits outside it.
				String titleHtml = "<p style=\"text-align:center; "+ StringEscapeUtils.escapeHtml(titleStyle) +"font-family:"+StringEscapeUtils.escapeHtml(fontName)+"; font-size:" + (fontSize + 2 ) + "px; \">"+StringEscapeUtils.escapeHtml(strTitleOfTheGraph)+"</p>";
				sbFinalOutput.append(titleHtml);				
			}

			// The scale parameter is a power of ten, and main-axis values are later divided by it.
			// For example, scale 3 gives 1000, scale 0 gives 1, and scale -2 gives 0.01, which
			// multiplies values by 100.
			double dmultCoef = 1;
			strScale = ((View) item).getParameterForRenderer("scale", renderer_identifier);
			if(strScale != null && strScale.length() > 0) {
				int scale = Integer.parseInt(strScale);
				dmultCoef = Math.pow(10,scale);
			}
			
			//scaleY2 parameter
			double dmultCoefY2 = 1;
			// The right (Y2) axis has its own power-of-ten divisor, applied only to series flagged
			// with AxisY2.
			strScaleY2 = ((View) item).getParameterForRenderer("scaleY2", renderer_identifier);
			if(strScaleY2 != null && strScaleY2.length() > 0) {
				int scale = Integer.parseInt(strScaleY2);
				dmultCoefY2 = Math.pow(10,scale);
			}

			strStacked = ((View) item).getParameterForRenderer("stacked", renderer_identifier);
			// Stacking requires the exact value "yes"; the length test only rules out null and
			// one-character values before the comparison.
			if(strStacked != null && strStacked.length() > 1) {
				if(strStacked.equals(ENUM_YES)) {
					bStacked = true;
				}
			}

			// drillDownBehavior parameter and drillDownAction to compute the drilldown
			strDrillDownAction = ((View) item).getParameterForRenderer("drilldownaction", renderer_identifier);
			strDrillDownBehavior = ((View) item).getParameterForRenderer("drilldownbehavior", renderer_identifier);

			// truncate parameter

			strTruncate = ((View) item).getParameterForRenderer("truncate", renderer_identifier);
			if(strTruncate != null) {
				if(strTruncate.equals("true")) {
					bTruncate = true;
				}
			}

			// Select-zoom is on unless the parameter is exactly "no", while pan-zoom stays off
			// unless it is exactly "yes".
			strSelectZoom = ((View) item).getParameterForRenderer("selectzoom",renderer_identifier);
			if(strSelectZoom != null && strSelectZoom.equals(ENUM_NO)) {
				selectZoom = false;
			}

			strPanZoom = ((View) item).getParameterForRenderer("panzoom",renderer_identifier);
			if(strPanZoom != null && strPanZoom.equals(ENUM_YES)) {
				panZoom = true;
			}

			// Dimension 0 gives the categories and dimension 1 the series. Dataset item keys
			// always list the dimension-0 index first, so after inversion the loops below write
			// the key as "series,category" instead of "category,series".
			oDimensionAxisX = dataset.getDimension(0);
			oDimensionAxisY = dataset.getDimension(1);

			strInvertAxes = ((View) item).getParameterForRenderer("invertaxes", renderer_identifier);
			if(strInvertAxes != null && strInvertAxes.equals(ENUM_YES)) {
				bInvertAxes = true;
				oDimensionAxisX = dataset.getDimension(1);
				oDimensionAxisY = dataset.getDimension(0);
			}

			// The names run opposite to the dimension indexes: iDim2Max counts categories (one
			// data row each) and iDim1Max counts series (one value per row).
			int iDim2Max = oDimensionAxisX.getItemCount();
			int iDim1Max = oDimensionAxisY.getItemCount();

			// "A" and "D" later sort the rows by their first value, ascending or descending. Any
			// other value leaves the dataset order.
			strValuesOrder = "N"; // Default case 
			strValuesOrder = ((View)item).getParameterForRenderer("valuesorder", renderer_identifier);
			if(strValuesOrder == null || strValuesOrder.length() <= 0) {
				strValuesOrder = "N";
			}

			// Sorting moves whole rows by the first series only, so with more than one series the
			// order is forced back to "N".
			if(iDim1Max > 1) {
				strValuesOrder = "N"; // No values order for more than one dimension, otherwise, it breaks the logic
			}

			// Maximum values
			if(AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(root)) {
				// With a single series only the category count is limited. For example, 800
				// categories are cut to 500, and the limit text is queued for display under the
				// chart.
				if(iDim1Max == 1) {
					if(iDim2Max > iMaxDisplayedtemsDim1) {
						iDim2Max = iMaxDisplayedtemsDim1;

						//just a message to add after the Bar chart in order to alert the use that they are just a part of the values are displayed
						maxLimitMessage = AnalysisRenderingToolbox.getLimitedDisplayText(root, iMaxDisplayedtemsDim1);
					}
				}
				else if((iDim1Max * iDim2Max) > iMaxDisplayedtemsTotal) {
					// With several series over the total limit, categories are cut to at most 500
					// and series to at most 3500 divided by the kept categories. For example, 10
					// series × 600 categories = 6000 >
					// 3500, so 500 categories × 7 series are drawn.
					iDim2Max = Math.min(iDim2Max, iMaxDisplayedtemsDim1);
					// The series division uses the already capped category count. For example, 40
					// series × 100 categories = 4000 > 3500: categories stay at 100 and series
					// drop to 3500 / 100 = 35.
					iDim1Max = Math.min(iDim1Max, (iMaxDisplayedtemsTotal / iDim2Max));

					maxLimitMessage = AnalysisRenderingToolbox.getLimitedDisplayText(root, iMaxDisplayedtemsTotal);
				}
			}


			//Legend parameters
			strShowLegend = ((View) item).getParameterForRenderer("showlegend", renderer_identifier);
			if(strShowLegend != null && strShowLegend.equals(ENUM_NO)) {
				bShowLegend = false;
			}

			// A null position leaves the legend vertical and the position null. "bottom" makes it
			// horizontal, an empty string becomes "right", and any other text is passed through
			// unchanged while the vertical flag stays set.
			strLegendPosition = ((View) item).getParameterForRenderer("legend", renderer_identifier);
			if(strLegendPosition != null) {
				if(strLegendPosition.equals(ENUM_BOTTOM)) {
					bVerticalLegend = false;
				}
				else if (strLegendPosition.equals("")) {
					strLegendPosition = ENUM_RIGHT;
					bVerticalLegend = true;
				}
			}

			//direction parameter to compute if horizontal or vertical chart
			strDirection = ((View) item).getParameterForRenderer("direction", renderer_identifier);

			// A horizontal chart flips the default grid lines to vertical only. The hgridlines and
			// vgridlines parameters are read afterwards, so their explicit "yes" or "no" still
			// overrides this.
			if(strDirection != null && strDirection.length() > 1 ) {
				if(strDirection.equals("horizontal")) {
					bHorizontal = true;
					bHorizontalLines = false;
					bVerticalLines = true;
				}
			}

			//parameter barshape
			strBarShape = ((View) item).getParameterForRenderer("barshape", renderer_identifier);

			//parameter fontAngle
			strFontAngle = ((View) item).getParameterForRenderer("fontangle", renderer_identifier);

			//parameter percentage
			strPercentage = ((View) item).getParameterForRenderer("percentage", renderer_identifier);

			// Both label formats are copied into the series JSON only when non-empty; the
			// aggregate format is not given to line series.
			strDataLabelFormat = ((View) item).getParameterForRenderer("DataLabelFormat", renderer_identifier);
			strAggregateLabelFormat = ((View) item).getParameterForRenderer("AggregateLabelFormat", renderer_identifier);

			//marks parameter
			String strMarks = ((View) item).getParameterForRenderer("marks", renderer_identifier);

			//grid lines parameters
			strDisplayGrid = ((View) item).getParameterForRenderer("displaygrid", renderer_identifier);

			// Only the exact values "yes" and "no" change the grid flags; anything else keeps the
			// defaults set by the direction parameter.
			strhGridLines = ((View) item).getParameterForRenderer("hgridlines", renderer_identifier);
			if(strhGridLines != null) {
				if(strhGridLines.equals(ENUM_NO)) {
					bHorizontalLines = false;
				}
				else if(strhGridLines.equals(ENUM_YES)) {
					bHorizontalLines = true;
				}
			}

			strvGridLines = ((View) item).getParameterForRenderer("vgridlines", renderer_identifier);
			if(strvGridLines != null) {
				if(strvGridLines.equals(ENUM_NO)) {
					bVerticalLines = false;
				}
				else if(strvGridLines.equals(ENUM_YES)) {
					bVerticalLines = true;
				}
			}


			//grid lines spacing parameters
			strhGridLinesSpacing = ((View) item).getParameterForRenderer("hgridlinesspacing", renderer_identifier);
			// A spacing of 0, which is the value when the parameter is absent, means the tick
			// steps are not overridden later.
			long lhGridLinesSpacing = 0;
			if(strhGridLinesSpacing != null  && strhGridLinesSpacing.length() >0) {
				lhGridLinesSpacing = Long.valueOf(strhGridLinesSpacing).longValue();
			}

			strvGridLinesSpacing = ((View) item).getParameterForRenderer("vgridlinesspacing", renderer_identifier);
			long vGridLinesSpacing = 0;
			if(strvGridLinesSpacing != null  && strvGridLinesSpacing.length() >0) {
				vGridLinesSpacing = Long.valueOf(strvGridLinesSpacing).longValue();
			}

			// tooltips parameter
			strTooltips = ((View) item).getParameterForRenderer("tooltips", renderer_identifier);
			if(strTooltips != null && strTooltips.equals(ENUM_NO)) {
				bTooltips = false;
			}

			//label order to compute direction of labels
			strLabelOrder = ((View) item).getParameterForRenderer("labelorder", renderer_identifier);
			// Label order "1" walks the categories backwards, using xi = iDim2Max - i - 1. With 4
			// categories, the first row drawn is category index 3.
			if(strLabelOrder != null && strLabelOrder.equals("1")) {
				bLabelOrder = true;
			}

			//Series colors to build an array colors used for the colors definition
			strColors = ((View) item).getParameterForRenderer("colors", renderer_identifier);
			// Comma-separated colors are indexed by series number minus one. Entries longer than
			// six characters keep only their last six before a hash is added.
			String colors[] = null; 
			if(strColors != null && strColors.length() > 1) {
				colors = strColors.split(",");
			}

			// Series color palette
			MegaObject oPalette = null;
			// The palette is fetched from the color palette collection by "~" plus the parameter
			// value. It stays held until the colors list is built near the end, where it is
			// released.
			strSeriesColorPalette = ((View) item).getParameterForRenderer("seriescolorpalette", renderer_identifier);
			if(strSeriesColorPalette != null && strSeriesColorPalette.length() > 0) {
				MegaCollection cPalettes = root.getCollection(col_idabs_HOPEXColorPalette);
				oPalette = cPalettes.get("~" + strSeriesColorPalette);
				cPalettes.release();
			}

			// Now building the JSON renderer
			ObjectMapper jacksonMapper = CommonJson.getJSONObjectMapper();
			ObjectNode chart = jacksonMapper.createObjectNode();

			// Identifiant de l'élément
			String sElementID = "chart_" + root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
			chart.put("ElementID", sElementID);

			//width and height
			// Width
			chart.put("width", iWidth);
			
			// widthResize
			if(strWidthResize != null && strWidthResize.equals("no")) {
				chart.put("widthResize", false);
			}

			// heightResize
			if(strHeightResize != null && strHeightResize.equals("no")) {
				chart.put("heightResize", false);
			}

			// animate and shadows
			chart.put("animate", true);
			chart.put("shadow", false);
			
			if(panZoom) {
				chart.put("panzoom", true);
			}

			// Select-zoom and its reset label, taken from the environment resources, are emitted
			// only when the report is clickable.
			if(selectZoom && !report.isNotClickable()) {
				chart.put("selectzoom", true);
				chart.put("resetzoom", root.currentEnvironment().resources().name(str_ResetZoom, "GuiShortName"));
			}

			// Each axis title comes first from the dimension's code template, then from its title
			// item's text, and finally from the xaxistitle or yaxistitle parameter, which
			// overrides both when it is non-empty.
			String xTitle = null;
			xTitle = AnalysisRenderingToolbox.getCodeTemplate(oDimensionAxisX.getCodeTemplateID(), root);
			if(xTitle == null || xTitle.length() == 0) {
				xTitle = AnalysisRenderingToolbox.getItemText(oDimensionAxisX.getTitleItem(), root);
			}
			
			//if xaxistitle parameter is set
			String strXAxisTitle = ((View) item).getParameterForRenderer("xaxistitle", renderer_identifier);
			if(strXAxisTitle != null && strXAxisTitle.length() > 0) {
				xTitle = strXAxisTitle;
			}

			String yTitle = null;
			yTitle = AnalysisRenderingToolbox.getCodeTemplate(oDimensionAxisY.getCodeTemplateID(), root);
			if(yTitle == null || yTitle.length() == 0) {
				yTitle = AnalysisRenderingToolbox.getItemText(oDimensionAxisY.getTitleItem(), root);
			}
			
			//if yaxistitle parameter is set
			String strYAxisTitle = ((View) item).getParameterForRenderer("yaxistitle", renderer_identifier);
			if(strYAxisTitle != null && strYAxisTitle.length() > 0) {
				yTitle = strYAxisTitle;
			}

			// If there is a multiplicator coefficient, display it just after the main title
			if(dmultCoef != 1) {
				if(yTitle == null || yTitle.length() == 0) {
					yTitle = "%scale%";
				}
				else {
					yTitle = yTitle + " (%scale%)";
				}

				yTitle = yTitle.replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(root, strScale));
			}

			// Marks are "value:name" pairs separated by commas. For example, "10:Low,50:High"
			// stores two marks and leaves lastMark at 50, which later becomes the Y maximum. A
			// repeated value keeps the last name, and a non-numeric value makes parseInt throw.
			int imaxY = 0;
			int lastMark = 0;
			Map<Integer,String> oMarks = new HashMap<Integer,String>();
			if(strMarks != null && strMarks.length() > 0) {
				String[] parseValue = strMarks.split(",");

				for(String markStr : parseValue) {
					// "1:A" is the shortest usable entry, so anything under three characters is
					// skipped before splitting.
					if(markStr.length() < 3) {
						continue;
					}

					String[] markValue = markStr.split(":");

					if(markValue.length == 2) {
						oMarks.put(Integer.parseInt(markValue[0]), markValue[1]);
						imaxY = Integer.parseInt(markValue[0]);
						lastMark = Math.max(lastMark, imaxY);
					}
				}

				ArrayNode marksArray = jacksonMapper.createArrayNode();

				// Entries come from a HashMap, so the marks array follows hash order, not the
				// order given in the parameter.
				Set<Map.Entry<Integer, String>> set = oMarks.entrySet();
				for (Map.Entry<Integer, String> entryMark : set) {
					ObjectNode unMark = jacksonMapper.createObjectNode();
					unMark.put("YValueName", entryMark.getKey());
					unMark.put("markName", entryMark.getValue());
					marksArray.add(unMark);
				}
				chart.put("marks", marksArray);
			}

			int iMarksMaxLevel = oMarks.size();

			// The first pass over every drawn cell, right-axis and line series included, finds the
			// largest value and whether any value is negative. Non-stacked charts keep the largest
			// single cell; stacked charts keep the largest category sum. For example, a category
			// holding 3 and 4 counts as 7. Starting at 0 means all-negative data gives 0.
			boolean bNegatif = false;
			double dSeriesValueMax = 0;

			for (int i = 0; i < iDim2Max; i++)
			{

				double dTempSum = 0;
				for (int j = 0; j < iDim1Max; j++)
				{
					Item oItem = null;
					if(!bInvertAxes) {
						oItem = dataset.getItem(((i + 1) + "," + (j + 1)));
					}
					else {
						oItem = dataset.getItem(((j + 1) + "," + (i + 1)));
					}

					double dSeriesValueTmp = AnalysisRenderingToolbox.getDoubleValueContent(oItem, QueryObject, root);

					if(dSeriesValueTmp < 0) {
						bNegatif = true;
					}

					if(!bStacked) {
						dSeriesValueMax = Math.max(dSeriesValueMax, dSeriesValueTmp);
					}
					else {
						dTempSum += dSeriesValueTmp;
					}
				}

				if(bStacked) {
					dSeriesValueMax = Math.max(dSeriesValueMax, dTempSum);
				}
			}

			// Every series, Y2 ones included, is divided by the main coefficient here, because
			// this maximum only drives the left axis ticks.
			dSeriesValueMax = dSeriesValueMax / dmultCoef;

			boolean bDrilldown = false;
			boolean bCurrency04 = false;
			boolean bCurrencyY2 = false;
			ArrayList<Integer>aCurrencyY2 = new ArrayList<Integer>();

			ArrayList<Integer>y2Columns = new ArrayList<Integer>();
			ArrayList<Integer>lineColumns = new ArrayList<Integer>();
			boolean hasLine = false; 
			String title = "";
			boolean hasY2 = false;

			// check cols dynamic for Currency, Y2 and drilldown
			for (int i = 0; i < iDim2Max; i++)
			{
				int xi = i;
				if (bLabelOrder) {
					xi = iDim2Max - i - 1;
				}
				for (int j = 0; j < iDim1Max; j++)
				{
					boolean bCurrencyTmp = false;
					Item oItem = null;
					if(!bInvertAxes) {
						oItem = dataset.getItem(((xi + 1) + "," + (j + 1)));
					}
					else {
						oItem = dataset.getItem(((j + 1) + "," + (xi + 1)));
					}

					//if it is a currency get the ref
					if (oItem instanceof Value) {
						// Currency cells hold an Object[] whose element 2 is a Boolean currency
						// flag and, when the array has four elements, whose element 3 is a
						// currency reference. Only the first reference found is kept for the whole
						// chart.
						if(!bCurrencyTmp && ((Value) oItem).getType().equals(Object[].class)) {
							boolean bRefCurrency = ((Boolean)((Object[])((Value) oItem).getValue())[2]).booleanValue();
							
							if(bRefCurrency) {
								bCurrencyTmp = true;
								
								if(aCurrency == null && ((Object[])((Value) oItem).getValue()).length == 4) {
									aCurrency = ((Object[])((Value) oItem).getValue())[3];
								}
							}
						}
						
					}

					//if the dimension two is an Y2 col, display in Y2 scale
					Item oYItem = oDimensionAxisY.getItem(j);
					int iAxeY2 = 0;
					
					if(oYItem != null) {
						String strAxisY2 = oYItem.getItemRenderer().getParameter("AxisY2");
					    
						if(strAxisY2 != null && strAxisY2.length()>0) {
							title = strAxisY2;
							iAxeY2 = 1;
					        hasY2 = true;
					        //sets Y2 scale
					        chart.put("Y2",true);
						}
					}

					if(oItem instanceof Value && !bCurrencyTmp && ((Value) oItem).getType().equals(Object[].class)) {
						boolean bRefCurrency = (Boolean) ((Object[])((Value) oItem).getValue())[2];
						
						if(bRefCurrency) {
							bCurrencyTmp = true;
						}
					}
					

					if(iAxeY2==1) {
						if (!y2Columns.contains(j + 1)) { 
							y2Columns.add(j + 1);
						}
						if(bCurrencyTmp) {
							if (!aCurrencyY2.contains(j + 1)) { 
								aCurrencyY2.add(j + 1);
							}
							bCurrencyY2   = true;
						}
					}

					// Only currency values of main-axis columns set the main-axis currency flag.
					if(bCurrencyTmp && iAxeY2 == 0) {
						bCurrency04 = true;
					}
					
		    		//parameter drilldown computation
		    		if(oItem != null && shGenerationMode == 4) {
		    			String strDrilldown;
		    			strDrilldown = oItem.getItemRenderer().getParameter("drilldown");
		    			if(strDrilldown != null && strDrilldown.length() > 8) {
		    				bDrilldown = true;
			    			//sets the drilldown scale
			    			chart.put("drilldown", true);
		    			}
		    		}


				}
			}


			// check cols dynamic for line parameter
			for (int j = 0; j < iDim1Max; j++){

				// A series becomes a separate line series when its renderer parameter "line" is
				// "true" and the chart is vertical; horizontal charts keep every series as bars.
				Item oYItem = oDimensionAxisY.getItem(j);
				Object line ;
				boolean bline  = false;
				if(oYItem != null) {
					line = oYItem.getItemRenderer().getParameter("line");

					//if the dimension one is a line Col add to not include in the bar description
					if(line != null && line.equals("true") && bHorizontal==false) {
						bline   = true;
					}
				}

				if(bline) {
					if (!lineColumns.contains(j + 1)) { 
						lineColumns.add(j + 1);
					}
				}
			}

			// Stacked
			if(!bStacked) {
				chart.put("stacked", false);
			}
			else {
				chart.put("stacked", true);
			}

			// Horizontal
			if(!bHorizontal) {
				chart.put("horizontal", false);
			}
			else {
				chart.put("horizontal", true);
			}


			String strSeries="";
			String strSeriesY2="";
			String strBarSeries="";
			String strBarSeriesY2="";
			
			// Columns are ordered main bars first, then Y2 bars, then lines. The colors list is
			// built in this order so each color lines up with the series declarations. For
			// example, with 4 series where 2 is Y2 and 4 is a line, the bar fields are "1,3", the
			// Y2 bar fields are "2", and the order is 1, 3, 2, 4.
			List<Integer> iaColOrderFirst = new ArrayList<Integer>();
			
			// Fields : bars
			for (int i = 1; i <= iDim1Max; i++)
			{
				if(y2Columns.contains(i)) {
					if(!strSeriesY2.equals("")) {
						strSeriesY2 += ",";
					}
					strSeriesY2 += "" + i;
				}
				else {
					if (!strSeries.equals("")) {
						strSeries += ",";
					}
					strSeries += "" + i;
				}
				
				if(!y2Columns.contains(i) && !lineColumns.contains(i)) {
					if (!strBarSeries.equals("")) {
						strBarSeries += ",";
					}
					strBarSeries += "" + i;
				}
				else if(y2Columns.contains(i) && !lineColumns.contains(i)) {
					if (!strBarSeriesY2.equals("")) {
						strBarSeriesY2 += ",";
					}
					strBarSeriesY2 += "" + i;
				}
			}
			
			//order bars
			String[] sBarOrderSeries = strBarSeries.split(",");
			// Splitting an empty field string yields one empty element, which the loops below
			// skip.
			String[] sBarOrderSeriesY2 = strBarSeriesY2.split(",");
			
			for(String  sBarOrder : sBarOrderSeries) {
				if(sBarOrder.equals("")) {
					continue;
				}
				iaColOrderFirst.add(Integer.parseInt(sBarOrder));
			}
			
			for(String  sBarOrder : sBarOrderSeriesY2) {
				if(sBarOrder.equals("")) {
					continue;
				}
				iaColOrderFirst.add(Integer.parseInt(sBarOrder));
			}
			
			for(Integer  sLine : lineColumns) {
				iaColOrderFirst.add(sLine);
			}

			//axes
			ArrayNode axes = jacksonMapper.createArrayNode();

			ObjectNode yAxe = jacksonMapper.createObjectNode();
			yAxe.put("axe", "Y");
			if(bCurrency04 == true) {
				yAxe.put("isCurrencyAxe", true);
			}

			//parameters grid lines

			boolean bDisplayGridTmp = true;
			// displaygrid "no" turns the grid off on both axes, whatever the line flags say.
			if(strDisplayGrid != null && strDisplayGrid.equals(ENUM_NO)) {
				bDisplayGridTmp = false;
			}

			// The value axis takes the horizontal-lines flag on vertical charts and the
			// vertical-lines flag on horizontal charts, because turning the chart swaps which way
			// its grid runs.
			if(bHorizontal == false) {
				//bHorizontalLines
				if(bDisplayGridTmp && bHorizontalLines) {
					yAxe.put("grid", true);
				}
				else {
					yAxe.put("grid", false);
				}
			}
			else {
				//bVerticalLines
				if(bDisplayGridTmp && bVerticalLines) {
					yAxe.put("grid", true);
				}
				else {
					yAxe.put("grid", false);
				}
			}


			if(yTitle != null) {
				yAxe.put("title", yTitle);
			}

			// The font angle goes on Y labels only for horizontal charts, and on X labels only for
			// vertical ones, negated so that 45 becomes -45. The left axis starts at 0 unless some
			// value is negative.
			if (iMarksMaxLevel > 0) {

				//gridLabel parameter
				ObjectNode gridLabel = jacksonMapper.createObjectNode();
				ObjectNode labelStyle= jacksonMapper.createObjectNode();
				labelStyle.put("font", fontName);
				labelStyle.put("fontSize", fontSize);
				if(!fontColor.equals("")) {
					labelStyle.put("color",fontColor);
				}
				if(bHorizontal && strFontAngle != null && strFontAngle.length() >0) {
					labelStyle.put("fontAngle", -1 *  Integer.parseInt(strFontAngle));
				}	
				yAxe.put("label", labelStyle);
				
				yAxe.put("adjustMaximumByMajorUnit", true);
				
				if(bNegatif == false) {
					yAxe.put("minimum", 0);
				}
			}
			else {
				
				//gridLabel parameter
				ObjectNode gridLabel = jacksonMapper.createObjectNode();
				ObjectNode labelStyle= jacksonMapper.createObjectNode();
				labelStyle.put("font", fontName);
				labelStyle.put("fontSize", fontSize);
				if(!fontColor.equals("")) {
					labelStyle.put("color",fontColor);
				}
				if(bHorizontal && strFontAngle != null && strFontAngle.length() >0) {
					labelStyle.put("fontAngle", -1 *  Integer.parseInt(strFontAngle));
				}	
				yAxe.put("label", labelStyle);
				
				if(bNegatif == false) {
					yAxe.put("minimum", 0);
				}
				
				// Without marks, a small non-zero maximum sets the major step count to the maximum
				// itself. For example, a maximum of 1.5 gives majorTickSteps 1.5 with no minor
				// steps.
				if(dSeriesValueMax <= 2 && dSeriesValueMax != 0) {
					yAxe.put("majorTickSteps", Double.valueOf(dSeriesValueMax));
					yAxe.put("minorTickSteps", 0);
				}
			}
			
			//maximum parameter
			if (iMarksMaxLevel > 0) {
				yAxe.put("maximum", lastMark);
			}
			else {
				String strMax = ((View) item).getParameterForRenderer("maximum", renderer_identifier);
				if (strMax != null && strMax.length() > 0) {
					double maximum = Double.parseDouble(strMax); 
					maximum /= dmultCoef;
					dSeriesValueMax = maximum;
					yAxe.put("maximum", maximum);
					yAxe.put("constrain", false);
				}
				
				// The step count is maximum divided by spacing and is applied only when it is at
				// most 100. For example, a maximum of 50 with spacing 10 gives 5 major steps.
				// Vertical charts use the horizontal spacing; horizontal charts use the vertical
				// spacing.
				if(dSeriesValueMax > 2) {
					if (bHorizontal == false) {
						if(lhGridLinesSpacing != 0 && dSeriesValueMax / lhGridLinesSpacing <= 100) {
							yAxe.put("majorTickSteps", dSeriesValueMax / lhGridLinesSpacing);
							yAxe.put("minorTickSteps", 0);	
						}
					} else {
						if(vGridLinesSpacing != 0 && dSeriesValueMax / vGridLinesSpacing <= 100) {
							yAxe.put("majorTickSteps", dSeriesValueMax / vGridLinesSpacing);
							yAxe.put("minorTickSteps", 0);	
						}
					}
				}
			}

			axes.add(yAxe);

			//xAxe
			ObjectNode xAxe = jacksonMapper.createObjectNode();
			xAxe.put("axe", "X");

			//parameters grid lines

			if(bHorizontal == false) {
				//bVerticalLines
				if(bDisplayGridTmp && bVerticalLines) {
					xAxe.put("grid", true);
				}
				else {
					xAxe.put("grid", false);
				}
			}
			else {
				//bHorizontalLines
				if(bDisplayGridTmp && bHorizontalLines) {
					xAxe.put("grid", true);
				}
				else {
					xAxe.put("grid", false);
				}
			}


			if(xTitle != null) {
				xAxe.put("title", xTitle);
			}

			ObjectNode labelStyleX= jacksonMapper.createObjectNode();
			labelStyleX.put("font", fontName);
			labelStyleX.put("fontSize", fontSize);

			if(!fontColor.equals("")) {
				labelStyleX.put("color",fontColor);
			}

			if(bHorizontal==false && strFontAngle != null && strFontAngle.length() >0) {
				labelStyleX.put("fontAngle", -1 *  Integer.parseInt(strFontAngle));
			}	
			xAxe.put("label", labelStyleX);

			axes.add(xAxe);		

			// Y2 axe
			if(hasY2) {
				ObjectNode yAxe2 = jacksonMapper.createObjectNode();	
				yAxe2.put("axe", "Y2");
				
				if(bCurrencyY2 == true) {
					yAxe2.put("isCurrencyAxe", true);
				}	    	
				
				if(dmultCoefY2!=1) {
					title = (title + " (%scale%)").replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(root, strScaleY2));
				}
				
				yAxe2.put("title", title);
				yAxe2.put("grid", false);
				
				if(bNegatif == false) {
					yAxe2.put("minimum", 0);
				}
				
				String strMaxY2 = ((View) item).getParameterForRenderer("maximumY2", renderer_identifier);
				if (strMaxY2 != null && strMaxY2.length() > 0) {
					double maxY2 = Double.parseDouble(strMaxY2); 
					maxY2 = (maxY2 / dmultCoefY2);
					yAxe2.put("maximum", maxY2);
					yAxe2.put("constrain", false);
				}
				
				ObjectNode labelStyleY2= jacksonMapper.createObjectNode();
				labelStyleY2.put("font", fontName);
				labelStyleY2.put("fontSize", fontSize);
				if(!fontColor.equals("")) {
					labelStyleY2.put("color",fontColor);
				}	        	
				yAxe2.put("label", labelStyleY2);

				axes.add(yAxe2);
			}

			chart.put("axes", axes);			

			// Data
			Double Y2min = 0.0;
			Double Y2max = 0.0;
			boolean currency = true;
			
			
			ArrayNode dataList = jacksonMapper.createArrayNode();
			// Each category yields one row with "name" and numbered keys counted from 1 across the
			// series in order. When drilldown is on, a drilldown string, or an empty one, follows
			// each value, which shifts the numbering.
			for (int i = 0; i < iDim2Max; i++)
			{

				int xi = i;
				if (bLabelOrder) {
					xi = iDim2Max - i - 1;
				}

				ObjectNode map = jacksonMapper.createObjectNode();

				// Labels
				Item oItem = oDimensionAxisX.getItem(xi);
				String sName = AnalysisRenderingToolbox.getItemText(oItem, root);
				
				if(sName != null && sName.length()>0) {
					map.put("name", sName);
				}
				else {
					map.put("name", "");
				}

				// Values
				int iMapPos = 1;
				for (int j = 0; j < iDim1Max; j++)
				{
					oItem = null;
					if(!bInvertAxes) {
						oItem = dataset.getItem(((xi + 1) + "," + (j + 1)));
					}
					else {
						oItem = dataset.getItem(((j + 1) + "," + (xi + 1)));
					}

					Double dValue = AnalysisRenderingToolbox.getDoubleValueContent(oItem, QueryObject, root);



					// Putting the data
					int iAxeY2 = 0;
					String axisY2 = "";
					Item oYItem = oDimensionAxisY.getItem(j);
					if(oYItem != null) {
						axisY2 = oYItem.getItemRenderer().getParameter("AxisY2");

						if(axisY2 != null && axisY2.length()>0) {
							iAxeY2 = 1;
							// Y2 values use the right-axis coefficient with the same truncation as
							// the main axis. For example, scaleY2 2 turns 350 into 3.5 and then
							// into 3.
							dValue = dValue / dmultCoefY2;
							if(dmultCoefY2 > 1 && dValue > 1) {
								dValue = (double) dValue.intValue();	
							}
							Y2min = Double.min(dValue, Y2min);	
							Y2max = Double.max(dValue, Y2max);
							map.put(""+(iMapPos++), dValue);
						}
					}


					if(iAxeY2==0) {					
						// Main-axis values are divided by 10^scale. When the coefficient is above
						// 1, results above 1 lose their fraction; values keep their sign.
						// With scale 3: 2750 becomes 2, and -2500 becomes -2.5. A zero or negative
						// scale leaves values unrounded.
						dValue = dValue / dmultCoef;
						if(dmultCoef > 1 && dValue > 1) {
							dValue = (double) dValue.intValue();
						}
						map.put(""+(iMapPos++), dValue);
					}					

					if(bDrilldown == true) {
						//pDrilldown
						if(oItem != null && shGenerationMode == 4) {
							String strDrilldown;
							strDrilldown = oItem.getItemRenderer().getParameter("drilldown");
							if(strDrilldown != null && strDrilldown.length() > 8) {
								//sets drill down scale
								map.put(""+(iMapPos++), strDrilldown);
							}
							else {
								map.put(""+(iMapPos++), "");
							}
						}
						else {
							map.put(""+(iMapPos++), "");
						}
					}

				}
				dataList.add(map);

			}

			// Only single-series charts get here with "A" or "D", so every row is ordered by key
			// "1". The bubble sort repeats passes until one makes no swap; zero or one row needs
			// no pass.
			if(strValuesOrder.equals("A") || strValuesOrder.equals("D")) {
				boolean bTrie = false;
				int iMapSize = dataList.size();
				if(iMapSize <= 1) {
					bTrie = true;
				}

				while(!bTrie)
				{
					bTrie = true;
					for(int i = 0 ; i < iMapSize - 1 ; i++)
					{
						JsonNode oMapA = dataList.get(i);
						JsonNode oMapB = dataList.get(i+1);

						if(oMapA != null && oMapB != null) {						
							Double dValueA = oMapA.get("1").asDouble();
							Double dValueB = oMapB.get("1").asDouble();
							boolean bSwap = false;
							if(strValuesOrder.equals("A")) {
								if(dValueA > dValueB) {
									bSwap = true;
								}
							}
							else if(strValuesOrder.equals("D")) {
								if(dValueA < dValueB) {
									bSwap = true;
								}
							}

							if(bSwap) {
								bTrie = false;
								// ArrayNode.set returns the node it replaced, so this one
								// statement stores B at i and the old A at i+1.
								dataList.set(i+1, dataList.set(i, dataList.get(i+1)));
							}
						}
					}
				}
			}

			chart.put("data",dataList);

			//y2text
			if(hasY2) {
				String strY1 = "";
				// When a right axis exists, both scale captions are fetched from code templates
				// and sent as Y1Text and Y2Text.
				strY1 = AnalysisRenderingToolbox.getCodeTemplate("~gwMn21GYSzJ4[Left scale:]", root);
				chart.put("Y1Text", strY1);

				String strY2 = "";
				strY2 = AnalysisRenderingToolbox.getCodeTemplate("~tvMnv0GYSLH4[Right scale:]", root);
				chart.put("Y2Text", strY2);
			}
			
			// Series
			ArrayNode series = jacksonMapper.createArrayNode();

			//series bar
			ObjectNode seriesBar = jacksonMapper.createObjectNode();
			seriesBar.put("type", "bar");
			seriesBar.put("axe","Y");
			if(bCurrency04 == true) {
				seriesBar.put("isCurrencySeries", true);
			}
			
			if(hasY2) {
				// numOfNull tells the main bar series how many columns belong to the right axis.
				seriesBar.put("numOfNull", y2Columns.size());
			}
			
			seriesBar.put("fields", strBarSeries);


			//change to display title if there is value for series name
			boolean bTitle = false;
			boolean bFirst = true;
			String strBarTitle = "";
			// Titles are comma-joined in the same order as the bar fields, with an empty entry for
			// a series without text. bTitle turns true once any series yields text, and later
			// series and the legend share it.
			for (int i = 0; i < iDim1Max; i++)
			{
				if(y2Columns.contains(i+1) || lineColumns.contains(i+1)) {
					continue;
				}
				if(bFirst) {
					bFirst = false;
				}
				else {
					strBarTitle += ",";
				}
				String pTitleItem="";
				Item oYItem = oDimensionAxisY.getItem(i);

				if(oYItem != null) {
					pTitleItem = AnalysisRenderingToolbox.getItemText(oYItem, root);
					if(pTitleItem != null) {
						pTitleItem = computeLegendItem(pTitleItem);
						bTitle = true;
					}
					else {
						pTitleItem = "";
					}
				}
				strBarTitle += pTitleItem;
			}


			if(bTitle) {
				seriesBar.put("title", strBarTitle);
			}

			seriesBar.put("tooltips", bTooltips);
			if(strDataLabelFormat != null && strDataLabelFormat.length() > 0) {
				seriesBar.put("dataLabelFormat", strDataLabelFormat);	
			}

			if(strAggregateLabelFormat != null && strAggregateLabelFormat.length() > 0) {
				seriesBar.put("aggregateLabelFormat", strAggregateLabelFormat);
			}
				
			ObjectNode labelStyleBar= jacksonMapper.createObjectNode();
			labelStyleBar.put("font", fontName);
			labelStyleBar.put("fontSize", fontSize);
			if(!fontColor.equals("")) {
				labelStyleBar.put("color", fontColor);
			}	
			
			seriesBar.put("label", labelStyleBar);
			
			if (bDrilldown == true) {
				// The script drops the first four characters of the clicked field name, prefixes
				// the rest with "idabs", and reads that record entry as the drilldown target.
				seriesBar.put("drilldown", "var iYFieldNum = item.field.substring(4); var idabsindex = \"idabs\" + iYFieldNum;" + AnalysisRenderingToolbox.buildDrillDownJavascriptExt(root, "item.record.data[idabsindex]", strDrillDownAction, strDrillDownBehavior));       		
			}
			
			series.add(seriesBar);
			
			if(hasY2) {
				//series bar
				ObjectNode seriesBarY2 = jacksonMapper.createObjectNode();
				seriesBarY2.put("type", "bar");				
				seriesBarY2.put("axe","Y2");		
				
				if(bCurrencyY2 == true) {
					seriesBarY2.put("isCurrencySeries", true);
				}
				seriesBarY2.put("fields", strBarSeriesY2);			
				// The Y2 bar series is told how many columns are neither Y2 nor line. For example,
				// 5 series with 2 on Y2 and 1 line gives 2.
				seriesBarY2.put("numOfNull", iDim1Max - y2Columns.size() - lineColumns.size());

				String strBarTitle2 = "";
				bFirst = true;
				for (int i = 0; i < y2Columns.size(); i++)
				{	
					int y = y2Columns.get(i);
					if(lineColumns.contains(y)) continue;
					if(bFirst) {
						bFirst = false;
					}
					else {
						strBarTitle2 += ",";
					}
					String pTitleItem="";

					Item oYItem = oDimensionAxisY.getItem(y - 1);
					if(oYItem != null) {
						pTitleItem = AnalysisRenderingToolbox.getItemText(oYItem, root);
						if(pTitleItem != null) {
							pTitleItem = computeLegendItem(pTitleItem);
							bTitle = true;
						}
						else {
							pTitleItem = "";
						}
					}
					strBarTitle2 += pTitleItem;
				}
				

				if(bTitle) {
					seriesBarY2.put("title", strBarTitle2);
				}

				seriesBarY2.put("tooltips", bTooltips);
				if(strDataLabelFormat != null && strDataLabelFormat.length() > 0) {
					seriesBarY2.put("dataLabelFormat", strDataLabelFormat);	
				}

				if(strAggregateLabelFormat != null && strAggregateLabelFormat.length() > 0) {
					seriesBarY2.put("aggregateLabelFormat", strAggregateLabelFormat);
				}				
				ObjectNode labelStyleBarY2= jacksonMapper.createObjectNode();
				labelStyleBarY2.put("font", fontName);
				labelStyleBarY2.put("fontSize", fontSize);
				if(!fontColor.equals("")) {
					labelStyleBarY2.put("color", fontColor);
				}	
				seriesBarY2.put("label", labelStyleBarY2);
				
					if(strDataLabelFormat != null && strDataLabelFormat.length() > 0) {
						seriesBarY2.put("dataLabelFormat", strDataLabelFormat);	
					}

					if(strAggregateLabelFormat != null && strAggregateLabelFormat.length() > 0) {
						seriesBarY2.put("aggregateLabelFormat", strAggregateLabelFormat);
					}
				
				if (bDrilldown == true) {
		    		seriesBarY2.put("drilldown", "var iYFieldNum = item.field.substring(4); var idabsindex = \"idabs\" + iYFieldNum;" + AnalysisRenderingToolbox.buildDrillDownJavascriptExt(root, "item.record.data[idabsindex]", strDrillDownAction, strDrillDownBehavior));	
		    	}
				series.add(seriesBarY2);
			}

			// Lines
			for (int i = 0; i < lineColumns.size(); i++)
			{	
				ObjectNode seriesLine = jacksonMapper.createObjectNode();
				int x = lineColumns.get(i);
				
				String uneColor = "";
			    boolean bColor= false;
				
				String color="";
				Item oYItem = oDimensionAxisY.getItem(x - 1);
				if(oYItem != null) {
					
					color ="";
					color = oYItem.getItemRenderer().getParameter("seriescolor");
					
					String sTitleItem;
					sTitleItem = AnalysisRenderingToolbox.getItemText(oYItem, root);
					if(sTitleItem != null) {
						seriesLine.put("title", computeLegendItem(sTitleItem));
						bTitle = true;
					}
				}				
				if(color != null && color.length() >0) {
					uneColor = "#" + color;
					bColor = true;
				}
				
			    if(!bColor) {
			    	if(oPalette != null && oPalette.exists()) {
						String couleurExtraite = AnalysisRenderingToolbox.getHexaColorStringFromPalette(x - 1, oPalette);
						if(couleurExtraite != null && couleurExtraite.length()>1) {
							uneColor = couleurExtraite;
							bColor = true;
						}
					}
				}
				

				if(!bColor) {
					if(colors != null && x - 1 < colors.length) {
						String uneCouleur = colors[x - 1];
						int iQualiteur = 6;
						int iStringSize = uneCouleur.length();
						if(iStringSize > iQualiteur) {
							uneCouleur = uneCouleur.substring(iStringSize - iQualiteur, iStringSize);
						}
						uneColor = "#" + uneCouleur;
					}
					else {
						uneColor = AnalysisRenderingToolbox.getHTMLColor(x - 1, false, shGenerationMode, root);
					}
				}

				seriesLine.put("type", "line");	
			        				
				if(!aCurrencyY2.contains(x)) {
					seriesLine.put("isCurrencySeries", false);
				}
				else {
					seriesLine.put("isCurrencySeries", true);
				}

				seriesLine.put("fields", ""+x);
				if(!uneColor.equals("")) {
					seriesLine.put("color", uneColor);
				}	 
				seriesLine.put("lineWidth", 2);
				seriesLine.put("showInLegend", true);
				seriesLine.put("showMarkers", true);
				if(strDataLabelFormat != null && strDataLabelFormat.length() > 0) {
					seriesLine.put("dataLabelFormat", strDataLabelFormat);	
				}
				
				//line label format parameter
				ObjectNode labelStyleLine= jacksonMapper.createObjectNode();
				labelStyleLine.put("font", fontName);
				labelStyleLine.put("fontSize", fontSize);
				if(!fontColor.equals("")) {
					labelStyleLine.put("color", fontColor);
				}	
				seriesLine.put("label", labelStyleLine);

				if (bDrilldown == true) {
					seriesLine.put("drilldown", AnalysisRenderingToolbox.buildDrillDownJavascriptExt(root, "item.record.data[\"idabs"+x+"\"]", strDrillDownAction, strDrillDownBehavior));
				}
				series.add(seriesLine);
			}

			chart.put("series", series);

			// currencyPrecision first receives the locale's positive currency pattern, parsed as
			// an int. When a currency reference was found, that currency's own pattern replaces
			// it, and only then is the currency object fetched.
			if(bCurrency04 || bCurrencyY2) {
				int defaultSeparator = 1;
				defaultSeparator = Integer.parseInt((String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencyPositivePattern"));

				//format of the currency
				chart.put("currencyPrecision", defaultSeparator);
				if (aCurrency != null) {
				Currency =  root.currentEnvironment().getCurrency();
					defaultSeparator = Currency.getCurrencyPositivePattern(aCurrency).shortValue();
					chart.put("currencyPrecision", defaultSeparator);
				}

				// Pattern values 1 and 3 put the symbol after the amount and leave currencyAtEnd
				// true. Any other value sets it to false. A chart with no currency values keeps
				// true. The pattern number itself is what is sent as currencyPrecision.
				if(defaultSeparator != 1 && defaultSeparator != 3) {
					currency = false;
				}
			}
			
			// Height and title size
			boolean lblDecalage = false;
			// Horizontal charts ignore the height parameter and allow 20 pixels per row plus 100.
			// With a vertical legend and titles, the taller of series and categories wins: 10
			// categories and 15 series give max(300, 400) = 400.
			if(bHorizontal) {
				if(bVerticalLegend) {
					if(bTitle) {
						iHeight = Math.max(100+20*iDim1Max,100+20*iDim2Max);
					}
					else {
						iHeight = 100+ 20*iDim2Max;
					}
				}
				else {
					iHeight = 100+ 20*iDim2Max;
				}
				
				// Three categories or fewer set decreaseTitleSize to true; vertical charts always
				// send false.
				int tmpExVal = iDim2Max > 3 ? 36 : 14;
				if(tmpExVal == 14) {
					lblDecalage = true;
				}
				chart.put("height", iHeight);
				
			}
			else { // standard vertical rendering		    		
				// Height
				if(strHeight != null && strHeight.length() > 0) {
					chart.put("height", Integer.parseInt(strHeight));
				}
				else {
					chart.put("height", iHeight);
				}
			}
			
			// Decrease Title Size
			chart.put("decreaseTitleSize", lblDecalage);

			//defalt separator and symbole currency
			chart.put("thousandSeparator",((String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencyGroupSeparator")).substring(0, 1));
			chart.put("decimalSeparator",((String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencyDecimalSeparator")).substring(0, 1));

			if (aCurrency != null && Currency != null) {
				chart.put("currencySign", Currency.getCurrencySymbol(aCurrency));
			}
			else {
				chart.put("currencySign", (String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencySymbol"));
			}
			chart.put("currencyAtEnd", currency);

			//showAxes parameter
			strShowAxes = ((View) item).getParameterForRenderer("showaxes", renderer_identifier);
			if(strShowAxes  != null && strShowAxes .equals(ENUM_NO)) {
				chart.put("showAxes", false);
			}

			// Colors
			String colorListItems = "";
			boolean firstEntryFound = false;
			MegaCollection aMAVs = root.getCollection(col_idabs_MetaAttributeValues);
			for (int i = 0; i < iaColOrderFirst.size(); i++)
			{
				int x = iaColOrderFirst.get(i);
				
				if (firstEntryFound == true) {
					colorListItems += ",";
				}
				else {
					firstEntryFound = true;
				}
				boolean bHex = false;

				//try to get color per series
				Item oItem = oDimensionAxisY.getItem(x - 1);
				if(oItem != null) {
					String strColor;
					strColor = oItem.getItemRenderer().getParameter("seriescolor");
					if(strColor != null && strColor.length() > 0) {
						colorListItems += "#" + strColor;
						bHex = true;
					}
				}
				//if not set, get the color from the palette
				if(!bHex) {
					if(oPalette != null && oPalette.exists()) {
						String couleurExtraite = AnalysisRenderingToolbox.getHexaColorStringFromPalette(x - 1, oPalette);
						if(couleurExtraite != null && couleurExtraite.length() > 1) {
							colorListItems += couleurExtraite;
							bHex = true;
						}
					}
				}

				//if not set, get the color from the MAV
				if(!bHex) {
					if(oItem != null && oItem instanceof MegaObjectProperty) {
						// The meta attribute value is looked up by the property's object and
						// released after each series, whether or not it gave a color.
						MegaObject oMAV = aMAVs.get(((MegaObjectProperty)oItem).getObject());
						if(oMAV.exists()) {
							String couleurExtraite = AnalysisRenderingToolbox.getColorForMAV(oMAV);
							if(couleurExtraite != null && couleurExtraite.length() > 1) {
								colorListItems += couleurExtraite;
								bHex = true;
							}
						}
						oMAV.release();
					}
				}

				if(!bHex) {
					if(colors != null && x - 1 < colors.length) {
						String couleurExtraite = colors[x - 1];
						if (couleurExtraite.length() > 6) {
							couleurExtraite = couleurExtraite.substring(couleurExtraite.length() - 6);
						}
						colorListItems += "#" + couleurExtraite;
					}
					else {

						colorListItems = colorListItems + AnalysisRenderingToolbox.getHTMLColor(x-1, false, shGenerationMode, root);
					}
				}
			}
			// The palette is used by the line series above as well, so it is released only after
			// both color passes are done.
			aMAVs.release();
			if (oPalette != null) {
				oPalette.release();
			}

			if (!colorListItems.equals("")) {
				chart.put("colors", colorListItems);
			}

			String frame=null;
			// Legend
			if (bShowLegend && bTitle) {
				chart.put("showLegend", true);
				ObjectNode legendExt = jacksonMapper.createObjectNode();
				legendExt.put("position", strLegendPosition);
				legendExt.put("font", fontName);
				legendExt.put("fontSize", fontSize);
				if(!fontColor.equals("")) {
					legendExt.put("color", fontColor);
				}		
		        frame =((View)item).getParameterForRenderer("legendframe", renderer_identifier);
		        // legendframe parameter hides the legend frame
		        if(frame != null && frame.equals(ENUM_NO)) {
		        	legendExt.put("legendFrame", false);
		        }
		        else {
		        	legendExt.put("legendFrame", true);
		        }
				chart.put("legend", legendExt);
			} 
			else {
				chart.put("showLegend", false);
			}

			

			// Drawing template
			AnalysisRenderingToolbox.getShowHideStart(root, sbFinalOutput, report, (View) item, dataset, QueryObject);
			sbFinalOutput.append("<span id=\"" + sElementID + "\"></span>"); // Emplacement du graphe

			if (frame != null && frame.equals(ENUM_NO)) {
				sbFinalOutput.append("<style>");
				if(bVerticalLegend) {
					sbFinalOutput.append(".x-legend-vertical .x-legend-item:first-child {");
					sbFinalOutput.append("    border-top: 0;");
					sbFinalOutput.append("    border-left: 0;");
					sbFinalOutput.append("    border-right: 0;");
					sbFinalOutput.append("    border-bottom: 0;");
					sbFinalOutput.append("}");
		    		sbFinalOutput.append(".x-legend-vertical .x-legend-item {");
					sbFinalOutput.append("    border-top: 0;");
					sbFinalOutput.append("    border-left: 0;");
					sbFinalOutput.append("    border-right: 0;");
					sbFinalOutput.append("    border-bottom: 0;");
					sbFinalOutput.append("}");
		    	} else {
		    		sbFinalOutput.append(".x-legend-horizontal .x-legend-item:first-child {");
					sbFinalOutput.append("    border-top: 0;");
					sbFinalOutput.append("    border-left: 0;");
					sbFinalOutput.append("    border-right: 0;");
					sbFinalOutput.append("    border-bottom: 0;");
					sbFinalOutput.append("}");
		    		sbFinalOutput.append(".x-legend-horizontal .x-legend-item {");
					sbFinalOutput.append("    border-top: 0;");
					sbFinalOutput.append("    border-left: 0;");
					sbFinalOutput.append("    border-right: 0;");
					sbFinalOutput.append("    border-bottom: 0;");
					sbFinalOutput.append("}");
		    	}
		    	sbFinalOutput.append("</style>");
		    }
			
			// Generation mode 0 marks the chart static; every other mode sends false.
			if(shGenerationMode == 0)
	    	{
				chart.put("static", true);
	    	}
	    	else
	    	{
	    		chart.put("static", false);
	    	}

			// The JSON text is taken here, once the static flag is set. Entries put into chart
			// after this line are not part of it.
			String json = chart.toString();

			// escapeJava backslash-escapes quotes, backslashes, control characters and non-ASCII
			// characters, so a " in the JSON becomes \" before the text is handed to
			// writeExtJsChartsJs.
			json = StringEscapeUtils.escapeJava(json);
			sbFinalOutput.append("\n<script id=\"extjs" + sElementID + "\" type=\"text/javascript\">\n");
			sbFinalOutput.append(AnalysisRenderingToolbox.writeExtJsChartsJs(json));
			sbFinalOutput.append("</script>\n");

			// The limit message set by the volume caps is written after the script, still inside
			// the show/hide wrapper.
			if(!maxLimitMessage.equals("")) {
				sbFinalOutput.append("<span>");
				sbFinalOutput.append("<br/>");
				sbFinalOutput.append(maxLimitMessage);
				sbFinalOutput.append("<br/>");
				sbFinalOutput.append("</span>\n");
			}

			AnalysisRenderingToolbox.getShowHideEnd(sbFinalOutput, (View) item);
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Cuts legend text to 25 characters plus " ...", so a 30-character name keeps its first 25.
	 * Apostrophes are replaced by &#39;. The argument must not be null.
	 */
	public static String computeLegendItem(String sLegendItem) {
		String sLegendToDisplay = sLegendItem;

		int legendItemTruncSize = 25;
		if(sLegendToDisplay.length() >legendItemTruncSize)	sLegendToDisplay = sLegendToDisplay.substring(0, legendItemTruncSize) + " ...";
		// The replacement runs after the cut, so the 25-character limit counts each apostrophe as
		// one character even though it becomes five.
		sLegendToDisplay = sLegendToDisplay.replaceAll("'", "&#39;"); // Now deal with the apostrophe Special char

		return sLegendToDisplay;
	}

	/**
	 * Every getParameterForRenderer call passes this key, so all renderer parameters are read
	 * under the same identifier.
	 */
	private String renderer_identifier = "~)Cgd65QqBjF0[barchart]";
	/**
	 * Parameter values are compared to these constants with equals, so the match is exact and
	 * case-sensitive.
	 */
	private static final String ENUM_NO = "no";
	private static final String ENUM_YES = "yes";
	private static final String ENUM_RIGHT = "right";
	private static final String ENUM_BOTTOM = "bottom";
	/**
	 * Resource identifier whose GuiShortName gives the reset-zoom button label.
	 */
	private static final String str_ResetZoom = "~9LhuZNk0QrLC[Reset zoom]";

	/**
	 * Collection used to look up meta attribute values when series colors fall back to them.
	 */
	static private String col_idabs_MetaAttributeValues = "~a20000000I20[MetaAttributeValue]";

	/**
	 * Collection in which the seriescolorpalette parameter is looked up.
	 */
	private static final String col_idabs_HOPEXColorPalette = "~eiLa7G9zKTXG[HOPEX Color Palette]";

}
