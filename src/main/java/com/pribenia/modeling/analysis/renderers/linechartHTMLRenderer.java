/*
 * Renders a two-dimension dataset view as a ChartDirector line chart saved as a PNG, then appends
 * an HTML img tag and image map to the writer. Generate first reads the view's renderer parameters
 * and maps the two dimensions to X categories and Y series, swapping them when asked. It then
 * builds one data set per series on a single line layer, picking colour, markers, scaling and axis
 * for each. Next it sizes the legend and plot area from the widest values, and writes the image to
 * the generation folder. Last, it emits the markup between the show/hide start and end blocks.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.DataSet;
import ChartDirector.LegendBox;
import ChartDirector.LineLayer;
import ChartDirector.Mark;
import ChartDirector.PlotArea;
import ChartDirector.TextBox;
import ChartDirector.XYChart;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;

/**
 * Stateless renderer: everything it needs comes in through the Generate arguments, so one instance
 * can serve any number of views.
 */
public class linechartHTMLRenderer implements ViewRenderer {

	/**
	 * Returns false without writing anything unless the item is a View whose dataset has exactly
	 * two dimensions. The writer argument must be a StringBuffer, because it is cast to one near
	 * the end.
	 */
	@Override
	public boolean Generate(Object writer, ReportContent content, Item item, MegaCOMObject hopexPortalSession, Object args, MegaRoot root) {

		if(item instanceof View) {
			Dataset dataset = content.getDataset(((View) item).getDatasetId());
			if(dataset.getDimensionCount() == 2) {
				// Set the ChartDirector license at the begining of each renderer
				AnalysisRenderingToolbox.setChartDirectorLicense(root);
				
				// Get generation mode
				short intSessionMode = AnalysisRenderingToolbox.getGenerationMode(hopexPortalSession);
				
				// Stays zero unless the legend parameter asks for the bottom area, in which case
				// the chart canvas grows by this many pixels.
				int intLegendHeight = 0;
				
				// Read the renderer parameters
				
				String strWidth = ((View) item).getParameterForRenderer("width", "~vFgdPIQqBj51[linechart]");

				String strFontAngle = ((View) item).getParameterForRenderer("fontangle", "~vFgdPIQqBj51[linechart]");				
				String strDataLabelFormat = ((View) item).getParameterForRenderer("DataLabelFormat", "~vFgdPIQqBj51[linechart]");
				String strMarkers = ((View) item).getParameterForRenderer("markers", "~vFgdPIQqBj51[linechart]");
				// Markers are turned on for every series only by the exact text "true"; any other
				// value leaves it to each series renderer.
				boolean bMarkers = false;
				if (strMarkers!=null)
					if (strMarkers.equals("true")) bMarkers = true; 	
				String str = ((View) item).getParameterForRenderer("showaxes", "~vFgdPIQqBj51[linechart]");	
				// Axes are drawn unless the parameter is exactly "no".
				boolean bshowaxe = true;
				if (str!=null)
					if (str.equals("no")) bshowaxe = false; 			
				str = ((View) item).getParameterForRenderer("truncate", "~vFgdPIQqBj51[linechart]");	
				boolean bTruncateXLegend = false;
				if (str!=null)
					if (str.equals("true")) bTruncateXLegend = true; 			

				int iWidth = 600;
				// A width value must have at least two characters to be used, so a one-character
				// value keeps 600; a non-numeric value throws NumberFormatException.
				if (strWidth != null && strWidth.length() > 1) {
					iWidth = Integer.parseInt(strWidth);
				}

				String fontName = "Arial Bold";
				int fontSize = 10;
				String strFont = ((View) item).getParameterForRenderer("font", "~vFgdPIQqBj51[linechart]");
				String strFontSize = ((View) item).getParameterForRenderer("fontsize", "~vFgdPIQqBj51[linechart]");
				if (strFont != null && strFont.length() > 1) {
					fontName = strFont;
				}
				if (strFontSize != null && strFontSize.length() > 0) {
					fontSize = Integer.parseInt(strFontSize);
				}
				
				// An empty string means the default colour; otherwise it is read as hexadecimal,
				// so "ff0000" becomes 0xff0000 for the legend, axis labels and data labels.
				String strFontColor = "";
				String strParam = ((View) item).getParameterForRenderer("fontcolor", "~vFgdPIQqBj51[linechart]");
				if (strParam != null && strParam.length() > 0) {
					strFontColor = strParam;
				}
				double dblScale = 1.0d;
				String strScale = ((View) item).getParameterForRenderer("scale", "~vFgdPIQqBj51[linechart]");
				if (strScale != null && strScale.length() > 0) {
					// Scale can contain a number like 3 (1000), 6 (1000000) ... and so on
					int intPow = Integer.parseInt(strScale);
					// Example: scale "3" gives 1000, so a value of 25000 is plotted as 25 on the
					// primary axis.
					dblScale = Math.pow(10, intPow);
				}
				
				double dblScaleY2 = 1.0d;
				String strScaleY2 = ((View) item).getParameterForRenderer("scaleY2", "~vFgdPIQqBj51[linechart]");
				if (strScaleY2 != null && strScaleY2.length() > 0) {
					// Scale can contain a number like 3 (1000), 6 (1000000) ... and so on
					int intPow = Integer.parseInt(strScaleY2);
					// Applies only to series whose renderer names a secondary Y axis; other series
					// use dblScale.
					dblScaleY2 = Math.pow(10, intPow);
				}
				
				String strMilestones = ((View) item).getParameterForRenderer("milestones", "~vFgdPIQqBj51[linechart]");
				String strDrillDownAction = ((View) item).getParameterForRenderer("drilldownaction", "~vFgdPIQqBj51[linechart]");
				String strDrillDownBehaviour = ((View) item).getParameterForRenderer("drilldownbehavior", "~vFgdPIQqBj51[linechart]");
				String strShowLegend = ((View) item).getParameterForRenderer("showlegend", "~vFgdPIQqBj51[linechart]");
							
				// Normally X are in columns and Y in rows but we support invertAxes to swap the axes
				Dimension dimensionX = dataset.getDimension(0);
				Dimension dimensionY = dataset.getDimension(1);
				String strInverted = ((View) item).getParameterForRenderer("invertaxes", "~vFgdPIQqBj51[linechart]");
				boolean boolInverted = false;
				// Only the exact text "yes" swaps the axes; boolInverted also changes how cell
				// keys are built in the data loop.
				if (strInverted != null && strInverted.equals("yes")) {
					boolInverted = true;
					
					dimensionX = dataset.getDimension(1);
					dimensionY = dataset.getDimension(0);
				}

				int iXCount = dimensionX.getItemCount();
				int iYCount = dimensionY.getItemCount();
				
				// Initialize the horizontal axis label
				String labels[] = new String[iXCount];
				
				//fill categories of the X axis
				for (int i = 0; i < iXCount; i++){
					Item categoryItem = dimensionX.getItem(i);
										
					String categoryValue = AnalysisRenderingToolbox.getItemText(categoryItem, root);
					
					// These labels also serve as the keys that milestone entries are matched
					// against.
					labels[i] = categoryValue;
				}
				
				int iPos = 24;
				Boolean showLegend = true;
				if (strShowLegend!=null)
					if (strShowLegend.equals("no"))
						showLegend = false;					
				
				// Check if legend parameter is present
				strParam = ((View) item).getParameterForRenderer("legend", "~vFgdPIQqBj51[linechart]");
				boolean bLegendInBottomArea = false;
				if (strParam != null && strParam.equals("bottom")) {
					bLegendInBottomArea = true;
					// Reserves 24 pixels of canvas height per series for a bottom legend.
					intLegendHeight = iPos * iYCount;
				}

				// Compute legend Y position
				int intLegendWidthRef = 600;
				int legendY = 60;
				int maxYAxisName = 0;
				for (int i = 0 ; i < iYCount ; i++) {
					Item lineItem = dimensionY.getItem(i);
					String itemTitle = AnalysisRenderingToolbox.getItemText(lineItem, root);
					if (itemTitle != null) {
						maxYAxisName = Math.max(maxYAxisName, itemTitle.length());
					}
				}
				// Worked example: fontSize 10, three series, longest name 20 characters, width 600
				// gives 10*1.5*3*(1+20*1/25) = 81, so legendY is 141. It is only used as a lower
				// bound for the bottom legend's position.
				legendY += (int)(fontSize*1.5*iYCount*(1.0+maxYAxisName*(intLegendWidthRef/(double)iWidth)/25.0));
				
				MegaObject oSeriesPalette = null;
				strParam = ((View) item).getParameterForRenderer("seriescolorpalette","~vFgdPIQqBj51[linechart]");
				if (strParam != null && strParam.length() > 0) {
					MegaCollection palettes = root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]");
					// The palette is looked up by prefixing the parameter with "~"; it is used
					// later only if the returned object exists.
					oSeriesPalette = palettes.get("~" + strParam);
				}
				
				// Canvas height is the width divided by 2.31 plus any bottom legend height; at
				// width 600 with no bottom legend that is 259 pixels.
				XYChart chart = new XYChart(iWidth, intLegendHeight+(int)(iWidth/2.31));
				chart.setTransparentColor(0xffffff);
				if (!strFontColor.equals("")){
					chart.getLegend().setFontColor((int)Long.parseLong(strFontColor,16));
				}
				
				// The code template takes precedence; the dimension's title item is the fallback
				// when the template yields null or an empty string.
				String xTitle = AnalysisRenderingToolbox.getCodeTemplate(dimensionX.getCodeTemplateID(), root);
				if(xTitle == null || xTitle.length() == 0) {
					xTitle = AnalysisRenderingToolbox.getItemText(dimensionX.getTitleItem(), root);
				}
				String yTitle = AnalysisRenderingToolbox.getCodeTemplate(dimensionY.getCodeTemplateID(), root);
				if(yTitle == null || yTitle.length() == 0) {
					yTitle = AnalysisRenderingToolbox.getItemText(dimensionY.getTitleItem(), root);
				}
				if(dblScale != 1.0d) {
					// When a scale is set, a title "Cost" becomes "Cost (unit)", while an empty
					// title becomes just the unit text returned by getScaleUnit.
					yTitle = (yTitle == null || yTitle.length() == 0 ? "" : yTitle + " (") + "%scale%" + (yTitle == null || yTitle.length() == 0 ? "" : ")");
					yTitle = yTitle.replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(root, strScale));
				}
				
				chart.yAxis().setTitle(yTitle);
				chart.yAxis().setMinTickInc(1);

				if (!strFontColor.equals("")){
					chart.yAxis().setLabelStyle().setFontColor((int)Long.parseLong(strFontColor,16));
				}
				
				chart.xAxis().setTitle(xTitle);

				// 0xff000000 is ChartDirector's transparent colour, so the axis line is hidden
				// rather than removed.
				if (!bshowaxe)
					chart.xAxis().setColors(0xff000000);								
				if (!strFontColor.equals("")){
					chart.xAxis().setLabelStyle().setFontColor((int)Long.parseLong(strFontColor,16));
				}	
				// The label text box is kept so that its width, truncation and angle can be set
				// after the plot area is known.
				TextBox xAxisTextBox = chart.xAxis().setLabels(labels);	

				
				//
				// Handle milestones
				//
				if(strMilestones != null && strMilestones.length() > 0) {
					// Each entry has the form "label:text" or just "label". Entries shorter than
					// three characters are skipped, and the label must equal an X category text
					// exactly.
					String[] strMarks = strMilestones.split(",");
					for (int i=0; i<strMarks.length;i++){
						String strMark =  strMarks[i];
						if (strMark.length()>=3){
							String strM[] = strMark.split(":");  
							boolean bXFound = false;
							int iX;

							// Locate X position
							for (iX=0; iX<iXCount && !bXFound; iX++){
								Mark m = null;								
								String strXvalue = labels[iX];		
								if (strM[0].equals(strXvalue)){
									if(strM.length==2)
										m = chart.xAxis().addMark(iX, 0xff0000, strM[1]);
									else
										m = chart.xAxis().addMark(iX, 0xff0000, "");
									
									// bXFound ends the search, so a milestone marks only the first
									// category whose label matches.
									m.setAlignment(Chart.BottomRight);
									bXFound = true;
								}

							}
						}
					}					
				}				
				
				// One layer holds all series, so the data sets, extra fields and data-label style
				// below are shared through it.
				LineLayer lineLayer = chart.addLineLayer2();
				if (!strFontColor.equals("")){
					lineLayer.setDataLabelStyle().setFontColor((int)Long.parseLong(strFontColor,16));
				}

				lineLayer.setLineWidth(2);
				if (strDataLabelFormat!=null){
					if (strDataLabelFormat.length()>0)
							lineLayer.setDataLabelFormat(strDataLabelFormat);
				}	
				
				String strColors = ((View) item).getParameterForRenderer("colors", "~vFgdPIQqBj51[linechart]");
				String arrColors[] = null;
				// A value of one character is ignored. Otherwise series i uses entry i modulo the
				// list length, so with three colours the fourth series reuses the first.
				if (strColors != null && strColors.length() > 1) {
					arrColors = strColors.split(",");
				}
				
				boolean bAddDrillDownExtraField = false;
				boolean bAddSeriesNameExtraField = false;
				boolean bSecondaryAxisUsed = false;
				boolean bAddCurrencyToPrimaryAxisFormat = false;
				boolean bAddCurrencyToSecondaryAxisFormat = false;
				double dblHigherValue = Double.MIN_VALUE;
				Object dataItemCurrencyExample = null;
				
				// Loop through the rows
				for (int i = 0 ; i < iYCount ; i++) {
					// Fresh arrays per series: one value and one drill-down string for each X
					// category.
					double data[] = new double[iXCount];
					String strDrillDownInfos[] = new String[iXCount];
					boolean bContainsCurrency = false;
					
					Item lineItem = dimensionY.getItem(i);

					String strAxis2Name = "";
					if(lineItem != null) {
						strAxis2Name = lineItem.getItemRenderer().getParameter("AxisY2");
					}
					
					// Loop through the columns
					for (int j=0 ; j<iXCount ; j++){
						// Cells are keyed "column,row" with 1-based indexes. Without inversion,
						// series 0 at category 2 reads "3,1"; with inversion it reads "1,3".
						Item dataItem = null;
						if(!boolInverted)
							dataItem = dataset.getItem((j+1) + "," + (i+1));
						else
							dataItem = dataset.getItem((i+1) + "," + (j+1));
						// 1.7E308 is the value used for missing data
						data[j] = (Double) AnalysisRenderingToolbox.getDoubleValueContent(dataItem, hopexPortalSession, root, 1.7E308);
						// The missing-data sentinel is left unscaled so ChartDirector still treats
						// it as no value, and it is kept out of the maximum below.
						if(data[j] == 1.7E308) {
							// A missing value keeps the sentinel
						} else if(strAxis2Name != null && strAxis2Name.length() > 0) {
							data[j] /= dblScaleY2;
						} else {
							data[j] /= dblScale;
						}
						
						// Value content: index 2 is the currency flag, index 3 the currency reference
						if (dataItem instanceof Value && !bContainsCurrency && ((Value)dataItem).getType().equals(Object[].class)) {
							Object[] values = (Object[]) ((Value)dataItem).getValue();
							Object isCurrency = values[2];
							if (((Boolean)isCurrency).booleanValue()) {
								bContainsCurrency = true;
								if(dataItemCurrencyExample == null && values.length == 4) {
									dataItemCurrencyExample = values[3];
								}
							}
						}
						
						if(data[j] != 1.7E308) {
							dblHigherValue = Math.max(dblHigherValue, data[j]);
						}
						strDrillDownInfos[j] = "";
						if(dataItem != null) {
							// Drill-down strings are collected only in generation mode 4, and only
							// when longer than eight characters; any such string turns on the
							// image map.
							if (intSessionMode == 4) {
								String strDDInfo = dataItem.getItemRenderer().getParameter("drilldown");
								if(strDDInfo != null && strDDInfo.length() > 8) {
									bAddDrillDownExtraField = true;
									strDrillDownInfos[j] = strDDInfo;
								}
							}
						}
						
					}
					
					// Get the label of this row
					String strDataSetName = AnalysisRenderingToolbox.getItemText(lineItem, root);
					// At least one non-empty series name is required before any legend is drawn.
					if(strDataSetName != null && strDataSetName.length() > 0) {
						bAddSeriesNameExtraField = true;
					}
					
					DataSet dataSet = null;
					
					// Check the serie renderer to see if we need a specific color
					boolean bSerieRendererColor = false;
					// Colour precedence is: the series renderer's hex colour, then the palette by
					// series index, then the colours parameter, then a generated colour.
					if(lineItem != null) {
						String strSerieRendererColor = lineItem.getItemRenderer().getParameter("seriescolor");
						if (strSerieRendererColor != null && strSerieRendererColor.length() > 0) {
							dataSet = lineLayer.addDataSet(data, (int)Long.parseLong(strSerieRendererColor, 16),strDataSetName);
							bSerieRendererColor =true;
						}
					}
					
					// If no serie renderer color and if we use a palette, get the color from the palette
					if(!bSerieRendererColor && oSeriesPalette != null && oSeriesPalette.exists()) {
						dataSet = lineLayer.addDataSet(data, AnalysisRenderingToolbox.getHexaColorFromPalette(i, oSeriesPalette), strDataSetName);
						bSerieRendererColor = true;
					}
					
					// Else if no serie renderer color, generate the color
					if (!bSerieRendererColor){
						if (arrColors!=null){
							// Use colors from the view parameters
							dataSet = lineLayer.addDataSet(data, (int)Long.parseLong(arrColors[i % arrColors.length],16),strDataSetName);
						}
						else {
							// Generate colors 
							dataSet = lineLayer.addDataSet(data, AnalysisRenderingToolbox.getHexaColor(i, false, intSessionMode, root),strDataSetName);
						}
					}
					
					// check if series renderer set the linewidth and the markers
					bSerieRendererColor = false;
					// bSerieRendererColor is reused from here on to mean that this series renderer
					// asked for markers.
					if(lineItem != null) {
						String strLineWidth = lineItem.getItemRenderer().getParameter("linewidth");
						if (strLineWidth != null && strLineWidth.length() > 0) {
							dataSet.setLineWidth(Integer.parseInt(strLineWidth));
						}
						String strSerieMarkers = lineItem.getItemRenderer().getParameter("markers");
						if (strSerieMarkers!=null)
							if (strSerieMarkers.equals("true"))
								bSerieRendererColor = true;
					}
									
					//
					//	set data point symbol
					//	CR: Cross, DI: diamond, SQ square, CI circle, TR triangle
					//	
					if (bMarkers || bSerieRendererColor) { 						
						// Without an explicit style, symbols cycle by series index through circle,
						// cross, diamond, square and triangle; series 6 gets 6 % 5 = 1, the cross.
						int iMarksStyle = Chart.CrossShape(0.20);
						int iCR =  iMarksStyle;
						// circle, cross, diamond, square, triangle
						int[] markStyles =new int [] { 7, iCR , 2, 1, 3};
						iMarksStyle = markStyles[i % markStyles.length];
						if(lineItem != null) {
							String strMarkerStyle = lineItem.getItemRenderer().getParameter("markersstyle");
							if (strMarkerStyle!=null && strMarkerStyle.length() >0){
		
								// An explicit style code overrides the cycle, and an unrecognised
								// code falls back to the circle, 7.
								switch (strMarkerStyle){
								case "CR":
									iMarksStyle = Chart.CrossShape(0.20);
									break;
								case "CI":
									iMarksStyle = 7;
									break;							
								case "DI":
									iMarksStyle = 2;
									break;							
								case "TR":
									iMarksStyle = 3;
									break;							
								case "SQ":
									iMarksStyle = 1;
									break;		
								default:
									iMarksStyle = 7;
								}
							}					
						}
						dataSet.setDataSymbol(iMarksStyle);
					}
				
					// One extra field is added per series, in series order, carrying that series'
					// drill-down strings for the image map.
					lineLayer.addExtraField(strDrillDownInfos);
					
					if(lineItem != null) {
						String strParamLabelFormat = lineItem.getItemRenderer().getParameter("DataLabelFormat");
						if (strParamLabelFormat!=null && strParamLabelFormat.length()>0)
							dataSet.setDataLabelFormat(strParamLabelFormat);

						// Every series naming a secondary axis sets the axis title again, so the
						// last such series decides the title and scale unit. maximumY2 is divided
						// by the Y2 scale to match the plotted values.
						if(strAxis2Name != null && strAxis2Name.length() > 0) {
							if (bContainsCurrency) {
								bAddCurrencyToSecondaryAxisFormat = true;
							}
							bSecondaryAxisUsed = true;
							if(dblScaleY2 != 1.0d) {
								String strUnit = AnalysisRenderingToolbox.getScaleUnit(root, strScaleY2);
								strAxis2Name += " " + strUnit;
							}
							chart.yAxis2().setTitle(strAxis2Name);
							if (!bshowaxe)
								chart.yAxis2().setColors(0xff000000);	
							if (!strFontColor.equals("")){
								chart.yAxis2().setLabelStyle().setFontColor((int)Long.parseLong(strFontColor,16));
							}
							dataSet.setUseYAxis2();
							
							String strMaximumY2 = ((View) item).getParameterForRenderer("maximumY2","~vFgdPIQqBj51[linechart]"); 
							if (strMaximumY2 != null && strMaximumY2.length() > 0) {
								double dblMaximumY2 = Double.parseDouble(strMaximumY2);
								dblMaximumY2 /= dblScaleY2;
								chart.yAxis2().setLinearScale(0, dblMaximumY2);
							}
						}
					}
					// Currency found on a series without a secondary axis switches the primary
					// axis labels to currency format.
					if (bContainsCurrency && (strAxis2Name == null || strAxis2Name.length() == 0)) {
						bAddCurrencyToPrimaryAxisFormat = true;
					}
				}			

				if(bAddCurrencyToPrimaryAxisFormat  || bAddCurrencyToSecondaryAxisFormat) {
					// Format the axis to display currency
					String strCurrencyFormat = AnalysisRenderingToolbox.getChartDirectorCurrencyString(root, dataItemCurrencyExample);
					if(bAddCurrencyToPrimaryAxisFormat) {
						chart.yAxis().setLabelFormat(strCurrencyFormat);
					}
					if(bAddCurrencyToSecondaryAxisFormat) {
						chart.yAxis2().setLabelFormat(strCurrencyFormat);
					} 
				}
					
				//
				//	Show legend area
				//
				int iIOffset = 0;
				// The legend is drawn unless showlegend is "no" and only if some series has a
				// name. Without a legend, the plot area extends to width minus 40.
				if (showLegend && bAddSeriesNameExtraField){
					
					if(bLegendInBottomArea){
						// The bottom legend starts at the lower of width/2.3 and legendY; at width
						// 600 with legendY 141 that is y = 260.
						LegendBox legend = chart.addLegend2(20, Math.max((int)(iWidth/2.3), legendY), -2, fontName, fontSize);
						// set the width of the legentbox
						legend.setWidth(iWidth-50);
						legend.setBackground(Chart.silverColor(), 0xff000000, 1);
						iIOffset = iWidth - 40;
					}
					else
					{
						// The plot area ends at two thirds of the width, and the legend is
						// anchored top-right at width minus 30. At width 600 its maximum width is
						// 160 pixels.
						iIOffset = (int)(iWidth/1.5);
						LegendBox legend = chart.addLegend(iWidth-30, 30,true , fontName, fontSize);
						legend.setMaxWidth((int) (iWidth/3.0)-40);
						legend.setAlignment(Chart.TopRight);
						legend.setBackground(Chart.silverColor(), 0xff000000, 1);
					}
				}
				else
				{
					iIOffset = iWidth-40;
				}

				// Decrease plot area size to make place to the possible axis2
				if (bSecondaryAxisUsed)
					iIOffset-=10+5*Double.toString(dblHigherValue).length();									

				// The minimum is taken as an unscaled integer, unlike the maximum, which is
				// divided by the primary scale.
				int iYMinimum=0;
				strParam = ((View) item).getParameterForRenderer("minimum", "~vFgdPIQqBj51[linechart]");
				if (strParam != null && strParam.length() > 0) {
					iYMinimum = Integer.parseInt(strParam);
				}
				
				// By default the axis top sits 10% above the highest plotted value; an explicit
				// maximum replaces it.
				double iYMaximum = dblHigherValue * 1.1;
				strParam = ((View) item).getParameterForRenderer("maximum", "~vFgdPIQqBj51[linechart]");
				if (strParam != null && strParam.length() > 0) {
					iYMaximum = Double.parseDouble(strParam);
					iYMaximum /= dblScale;
				}
				chart.yAxis().setLinearScale(iYMinimum, iYMaximum);
				
				if (!bshowaxe)
					chart.yAxis().setColors(0xff000000);

				// Category labels wrap at 70 pixels; with truncate set to "true", longer text is
				// cut instead.
				xAxisTextBox.setMaxWidth(70);
				if (bTruncateXLegend)
					xAxisTextBox.setTruncate(70);												

				// Check for rotation of x axe text
				int iHeightOffset = 80;
				// A rotated label needs more room, so the bottom margin grows from 80 to 130
				// pixels.
				if (strFontAngle!=null) {
					if(strFontAngle.length() >0){
						int iAngle = Integer.parseInt(strFontAngle);
						iHeightOffset = 130;
						xAxisTextBox.setFontAngle(iAngle);
					}
				}				

				PlotArea plotArea = null;
				// The left margin grows with the printed length of the highest value: 1250.0
				// prints as "1250.0", six characters, giving 50 pixels. Plot height is width/2.3
				// minus the bottom margin, so 600 gives 260 - 80 = 180.
				int iStartoffset = 20+5*Double.toString(dblHigherValue).length();
				
				if (bshowaxe)
					plotArea = chart.setPlotArea(iStartoffset, 30, iIOffset-iStartoffset, (int)(iWidth/2.3)-iHeightOffset);
				else
					plotArea = chart.setPlotArea(iStartoffset, 30, iIOffset-iStartoffset, (int)(iWidth/2.3)-iHeightOffset, 0xff000000, -1, 0xff000000);

				// The grid is hidden by giving it the transparent colour.
				strParam = ((View) item).getParameterForRenderer("displaygrid", "~vFgdPIQqBj51[linechart]");
				if (strParam != null && strParam.equals("no")) {
					plotArea.setGridColor(0xff000000);
				}
				MegaCurrentEnvironment currEnv = root.currentEnvironment();
				MegaToolkit kit = currEnv.toolkit();
				
				// A newly generated ID names both the PNG file and the HTML map, so several charts
				// on one page stay distinct. The toolkit and environment are released once the ID
				// string is obtained.
				String strImageID = kit.getStringFromID(kit.generateID());
				kit.release();
				currEnv.release();

				String strImageName = strImageID + ".png";

				//output the chart
				chart.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(hopexPortalSession, root) + strImageName);

				//Here we save it to the image map in case we have drilldowns
				String strImageMap = "";
				// The image map is built only when some cell has drill-down data; its onclick
				// script reads the first extra field through {dsdiField0}.
				if(bAddDrillDownExtraField) {
					//The onclick handler uses the drill-down extra field
					strImageMap = chart.getHTMLImageMap(""," ","onclick=\"" + AnalysisRenderingToolbox.buildDrillDownJavascript(root, "{dsdiField0}", strDrillDownAction ,strDrillDownBehaviour) + "\" style=\"cursor:pointer;\"");
				}
				
				// The image and map markup go inside the view's show/hide wrapper, so the start
				// and end calls must bracket the appends.
				AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)writer, (View) item, dataset, hopexPortalSession);
				// Produce the image
				((StringBuffer)writer).append("<p><img src=\"" + AnalysisRenderingToolbox.getGenerationFolderRead(hopexPortalSession, root, strImageName) + "\" usemap=\"#map" + strImageID + "\"/></p>");
				((StringBuffer)writer).append("<map name=\"map" + strImageID + "\">" + strImageMap +"</map>");
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)writer, (View) item);
				return true;
			}
		}
		return false;
	} 

}
