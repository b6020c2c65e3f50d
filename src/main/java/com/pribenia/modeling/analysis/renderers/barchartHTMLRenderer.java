/*
 * Renders a two-dimension dataset view as a ChartDirector bar chart, writing a PNG file to the
 * generation folder and appending an img tag plus an HTML image map to the output buffer. Generate
 * reads every renderer parameter from the view first, then builds the chart in a fixed order: size
 * estimate, axes, line layer, bar layer, one data set per series, legend, plot area, image. One
 * dimension gives the category labels, the other gives the series, and the invertaxes parameter
 * swaps them. Colors, currency formats and drill-down strings are gathered per series while the
 * values are copied. These then drive the axis labels and the image map.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BarLayer;
import ChartDirector.Chart;
import ChartDirector.DataSet;
import ChartDirector.LegendBox;
import ChartDirector.LineLayer;
import ChartDirector.PlotArea;
import ChartDirector.TextBox;
import ChartDirector.XYChart;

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
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;

/**
 * Renders a view on a two-dimension dataset as a ChartDirector bar chart
 * (PNG image plus HTML image map for drill-down).
 */

public class barchartHTMLRenderer implements ViewRenderer {

	/**
	 * Passed with every parameter lookup so that the view returns the values set for this
	 * renderer.
	 */
	private final String m_sRendererKey = "~)Cgd65QqBjF0[barchart]";

	public barchartHTMLRenderer () {	
	}

	/**
	 * Returns true only after writing the chart, and false when the item is not a View or its
	 * dataset does not have exactly two dimensions. oOutputBuffer must be a StringBuffer. Numeric
	 * parameters go through Integer.parseInt, Long.parseLong or Double.parseDouble, so a
	 * non-numeric value throws out of the method.
	 */
	@Override
	public boolean Generate(Object oOutputBuffer, ReportContent oContent, Item oItem, MegaCOMObject oCOMCurrentViewpoint, Object oContext, MegaRoot oRoot) {

	  int i, j;
	  if (oItem instanceof View) {
		Dataset oDataset = oContent.getDataset(((View)oItem).getDatasetId());
		if (oDataset.getDimensionCount() == 2){
	    AnalysisRenderingToolbox.setChartDirectorLicense(oRoot);
	    // The mode is compared with 4 further down, where it enables drill-down fields, and it is
	    // also passed to the default color lookup.
	    short nMode = AnalysisRenderingToolbox.getGenerationMode(oCOMCurrentViewpoint);
	    String sDirection = ((View)oItem).getParameterForRenderer("direction", this.m_sRendererKey);
	    String sStacked = ((View)oItem).getParameterForRenderer("stacked", this.m_sRendererKey);
	    String sBarShape = ((View)oItem).getParameterForRenderer("barshape", this.m_sRendererKey);
	    String sFontAngle = ((View)oItem).getParameterForRenderer("fontangle", this.m_sRendererKey);
	    String sPercent = ((View)oItem).getParameterForRenderer("percentage", this.m_sRendererKey);
	    String sDataLabelFormat = ((View)oItem).getParameterForRenderer("DataLabelFormat", this.m_sRendererKey);
	    String sAggregateLabelFormat = ((View)oItem).getParameterForRenderer("AggregateLabelFormat", this.m_sRendererKey);
	    String sMarks = ((View)oItem).getParameterForRenderer("marks", this.m_sRendererKey);
	    
	    String sSoftLighting = ((View)oItem).getParameterForRenderer("softlighting", this.m_sRendererKey);
	    String sMaximum = ((View)oItem).getParameterForRenderer("maximum", this.m_sRendererKey);
	    String sMaximumY2 = ((View)oItem).getParameterForRenderer("maximumY2", this.m_sRendererKey);
	    String sShowLegend = ((View)oItem).getParameterForRenderer("showlegend", this.m_sRendererKey);
	    
	    // nSoftLighting is read only when bHasSoftLighting is true, so its -1 start value never
	    // reaches the chart.
	    int nSoftLighting = -1;
	    boolean bHasSoftLighting = false;
	    if ((sSoftLighting != null) && (sSoftLighting.length() > 0)){
	    	bHasSoftLighting = true;
	    	nSoftLighting = Integer.parseInt(sSoftLighting);
	    }
	    
	    int nWidth = 600;
	    String sWidth = ((View)oItem).getParameterForRenderer("width", this.m_sRendererKey);
	    // The value must be longer than one character, so a one-digit width is ignored and the 600
	    // default stays.
	    if ((sWidth != null) && (sWidth.length() > 1))
	      nWidth = Integer.parseInt(sWidth);
	    
	    String sFont = "Arial Bold";
	    String sFontParam = ((View)oItem).getParameterForRenderer("font", this.m_sRendererKey);
	    int FontSize = 10;
	    String sFontSize = ((View)oItem).getParameterForRenderer("fontsize", this.m_sRendererKey);
	    if ((sFontParam != null) && (sFontParam.length() > 1))
	    	sFont = sFontParam;
	    if ((sFontSize != null) && (sFontSize.length() > 0))
	    	FontSize = Integer.parseInt(sFontSize);
	    
	    String sFontColor = "";
	    String sFontC = ((View)oItem).getParameterForRenderer("fontcolor", this.m_sRendererKey);
	    
	    if ((sFontC != null) && (sFontC.length() > 0))
	    	sFontColor = sFontC;
	    
	    double nDivisor = 1;
	    String sDivisor = ((View)oItem).getParameterForRenderer("scale", this.m_sRendererKey);
	    if ((sDivisor != null) && (sDivisor.length() > 0)){
	    	int exponent = Integer.parseInt(sDivisor);
	    	// The scale parameter is a power of ten that every value is divided by. For example,
	    	// scale 3 gives a divisor of 1000, so 2500 is plotted as 2.5.
	    	nDivisor = Math.pow(10, exponent);
	    }
	    
	    double nDivisorY2 = 1;
	    String sDivisorY2 = ((View)oItem).getParameterForRenderer("scaleY2", this.m_sRendererKey);
	    if ((sDivisorY2 != null) && (sDivisorY2.length() > 0)){
	    	int exponentY2 = Integer.parseInt(sDivisorY2);
	    	nDivisorY2 = Math.pow(10, exponentY2);
	    }
	    String sDrillDown = ((View)oItem).getParameterForRenderer("drilldownaction", this.m_sRendererKey);
	    String sDrillDownBehavior = ((View)oItem).getParameterForRenderer("drilldownbehavior", this.m_sRendererKey);
	    
	    boolean bTruncation = false;
	    String sTruncate = ((View)oItem).getParameterForRenderer("truncate", this.m_sRendererKey);
	    if ((sTruncate != null) && (sTruncate.equals("true"))) {
	      bTruncation = true;
	    }
	    // The legend is shown unless the parameter is exactly "no".
	    Boolean bShowLegend = Boolean.valueOf(true);
	    if ((sShowLegend != null) && 
	      (sShowLegend.equals("no"))) {
	      bShowLegend = Boolean.valueOf(false);
	    }
	    boolean bVertical = true;
	    boolean bInvert = false;
	    if ((sDirection != null) && 
	      (sDirection.length() > 1) && 
	      (sDirection.equals("horizontal"))) {
	      bVertical = false;
	    }
	    
	    String sOrder = ((View)oItem).getParameterForRenderer("labelorder", this.m_sRendererKey);
	    // With labelorder "1", categories are reversed. Labels here and values at the x index in
	    // the series loop use the same reversed order, so they stay aligned.
	    if ((sOrder != null) && (sOrder.equals("1"))) {
	      bInvert = true;
	    }
	    
	    boolean bShowAxes = true;
	    String sShowAxes = ((View)oItem).getParameterForRenderer("showaxes", this.m_sRendererKey);
	    if ((sShowAxes != null) && (sShowAxes.equals("no"))) {
	      bShowAxes = false;
	    }
	    
	    Dimension oDSDimX = oDataset.getDimension(0);
	    Dimension oDSDimY = oDataset.getDimension(1);
	    
	    boolean bInvertAxes = false;
	    String sInvertAxes = ((View)oItem).getParameterForRenderer("invertaxes", this.m_sRendererKey);
	    // Swapping the dimension references makes the second dimension supply the categories and
	    // the first the series. The dataset item keys are swapped to match in the value loop.
	    if ((sInvertAxes != null) && (sInvertAxes.equals("yes"))){
	      bInvertAxes = true;
	      oDSDimX = oDataset.getDimension(1);
	      oDSDimY = oDataset.getDimension(0);
	    }
	    
	    int nDimXCount = oDSDimX.getItemCount();
	    
	    int nDimYCount = oDSDimY.getItemCount();
	    
	    String sDimXLabel[] = new String[nDimXCount];
	    int nLabelLength = 0;
	    // The longest category label is kept because the horizontal layout adds height for every
	    // 25 characters of it.
	    for (i = 0; i < nDimXCount; i++) {
	    	if (bInvert)
	    		sDimXLabel[i] = AnalysisRenderingToolbox.getItemText(oDSDimX.getItem(nDimXCount-i-1), oRoot);	
	    	else
	    		sDimXLabel[i] = AnalysisRenderingToolbox.getItemText(oDSDimX.getItem(i), oRoot);	
	    	if (sDimXLabel[i] != null)
	    		nLabelLength = Math.max(nLabelLength, sDimXLabel[i].length());
	    }
	    
	    int nSerieNameLength = 0;
	    for (i = 0; i < nDimYCount; i++) {
			String sItemText = AnalysisRenderingToolbox.getItemText(oDSDimY.getItem(i), oRoot);	
			if (sItemText != null)
				nSerieNameLength = Math.max(nSerieNameLength, sItemText.length());
	    }
	    
	    //legend=bottom
	    boolean bLegendBottom = false;
	    String sLegend = ((View)oItem).getParameterForRenderer("legend", this.m_sRendererKey);
	    int nLegendHeight = 20;
	    
	    if ((sLegend != null) && (sLegend.equals("bottom"))) {
	    	bLegendBottom = true;
	    	// A bottom legend reserves 24 pixels per series instead of the fixed 20.
	    	nLegendHeight = 24 * nDimYCount;
	    }
	    
	    int bar_break = 0;
	    
	    int chartGroup = 1;
	    // ChartDirector data combine method: 4 = percentage, 1 = stack, 3 = side by side
	    int nStackType;
	    if ((sPercent != null) && (sPercent.length() > 1) && (sPercent.equals("yes"))) {
	      nStackType = 4;
	    }	
	    else if ((sStacked != null) && (sStacked.length() > 1) && (sStacked.equals("yes"))) {
	      nStackType = 1;
	    }	
	    else {
		  // Only the side-by-side mode widens each category group: one group unit per two series,
		  // with a minimum of 1. For example, 5 series give 2, which doubles the per-category
		  // height in the horizontal layout.
		  chartGroup = Math.max(1, nDimYCount / 2);
	      nStackType = 3;
	    }
	    
	    MegaObject oPaletteObject = null;
	    String sSeriesColorPalette = ((View)oItem).getParameterForRenderer("seriescolorpalette", this.m_sRendererKey);
	    if ((sSeriesColorPalette != null) && (sSeriesColorPalette.length() > 0)) {

	    	MegaCollection oCol = oRoot.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]");
	    	// The palette is looked up by its identifier with a "~" prefix. The collection is
	    	// released at once, and the palette object is released after the series loop.
	    	oPaletteObject = oCol.get("~"+sSeriesColorPalette);
	    	oCol.release();
	    }
	    
	    // Estimates the height needed for series names. With 4 series, font size 10, longest name
	    // 25 and width 600: 1.5*4*10 = 60, times (1 + 25/25) = 120, plus 90 gives 210. A vertical
	    // chart then gets 20 + max(600/2.3 = 260, 210) = 280 pixels of height.
	    int nLabelHeight = (int)((1.5 * nDimYCount * FontSize) * (1 + ((nSerieNameLength * (600.0/nWidth))/25)))+90;

	    XYChart ch;
	    if (bVertical){
	    	ch = new XYChart(nWidth, nLegendHeight + Math.max( (int)(nWidth/2.3), nLabelHeight));
	    }
	    else{
	    	// In the horizontal layout each category needs 13 pixels per group unit, plus one more
	    	// step for every full 25 characters of label (integer division). For example, 5
	    	// categories, chartGroup 1 and labels of 30 characters give 70 + 5*13*1*2 = 200.
	    	nLabelHeight =  Math.max(nLabelHeight, 70 + nDimXCount * 13 * chartGroup * (1 + (nLabelLength /25)));
	    	ch = new XYChart(nWidth, nLegendHeight + nLabelHeight);
	    	ch.swapXY();
	    }
	    
	    ch.setTransparentColor(0xffffff);
	    
	    if (!sFontColor.equals(""))
	    	ch.getLegend().setFontColor((int)Long.parseLong(sFontColor, 16));    
	    
	    // The axis title comes from the dimension's code template when there is one; otherwise it
	    // is the dimension's title item text.
	    String sCoordinate = AnalysisRenderingToolbox.getCodeTemplate(oDSDimX.getCodeTemplateID(), oRoot);
	    if ((sCoordinate == null) || (sCoordinate.length() == 0)){
	      
	      sCoordinate = AnalysisRenderingToolbox.getItemText(oDSDimX.getTitleItem(), oRoot);
	    }
	    String sCoordinateY = AnalysisRenderingToolbox.getCodeTemplate(oDSDimY.getCodeTemplateID(), oRoot);
	    if ((sCoordinateY == null) || (sCoordinateY.length() == 0)){
	      
	      sCoordinateY = AnalysisRenderingToolbox.getItemText(oDSDimY.getTitleItem(), oRoot);
	    }
	    
	    if (nDivisor != 1) {
	    	String sNewCoordinateY;
	    	if (sCoordinateY == null || sCoordinateY.length() == 0)
	    		sNewCoordinateY = "%scale%";
	    	else
	    		sNewCoordinateY = sCoordinateY + " (%scale%)";
	    	// The scale unit text from the toolbox either becomes the whole title or is appended
	    	// in parentheses, for example "Cost" becomes "Cost (unit)".
	    	sCoordinateY = sNewCoordinateY.replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(oRoot, sDivisor));
	    }
	    
	    ch.yAxis().setTitle(sCoordinateY);
	    ch.yAxis().setMinTickInc(1);
	    if (!bShowAxes)
	    	ch.yAxis().setColors(Chart.Transparent);
	    TextBox oTB = ch.yAxis().setLabelStyle();
	    if (!sFontColor.equals(""))  
	    	oTB.setFontColor((int)Long.parseLong(sFontColor, 16));
	    
	    ch.xAxis().setTitle(sCoordinate);

	    String sColorsRaw = ((View)oItem).getParameterForRenderer("colors", this.m_sRendererKey);
	    
	    String repeat[] = null;

	    // The comma-separated hex colors are cycled by series index when no other color source
	    // applies. For example, with 3 colors, series 4 uses the second color.
	    if ((sColorsRaw != null) && (sColorsRaw.length() > 1))
	    	repeat = sColorsRaw.split(",");
	    
	    String s3DDepth = ((View)oItem).getParameterForRenderer("3Ddepth", this.m_sRendererKey);
	    int n3dDepth = 3;
	    if ((s3DDepth != null) && (s3DDepth.length() > 1))
	    	n3dDepth = Integer.parseInt(s3DDepth);
	    // Hidden axes also remove the 3D depth, whatever 3Ddepth says.
	    if (!bShowAxes)
	    	n3dDepth = 0;
	    
	    // Add Line layer, to make sure the line is place above bars. The data
	    // will be added in the follwoing code
	    LineLayer oLineLayer = ch.addLineLayer2();
	    oLineLayer.setLineWidth(2);
	    
	    if (!sFontColor.equals(""))
	    	oLineLayer.setDataLabelStyle().setFontColor((int)Long.parseLong(sFontColor, 16));
	    
	    BarLayer layer = ch.addBarLayer2( nStackType, n3dDepth);

	    String sSeriesName;
	    
	    if ((sDataLabelFormat != null) && (sDataLabelFormat.length() > 0)){
	    	layer.setDataLabelFormat(sDataLabelFormat);
    	    if (!sFontColor.equals(""))
    	    	layer.setDataLabelStyle().setFontColor((int)Long.parseLong(sFontColor, 16));
    	}
	    
	    if ((sAggregateLabelFormat != null) && (sAggregateLabelFormat.length() > 0))
	    	layer.setAggregateLabelFormat(sAggregateLabelFormat);
    	
	    if ((sMarks != null) && (sMarks.length() > 0)){
	    	
	    	// Marks replace the numeric axis labels. Each entry has the form value:label, and an
	    	// entry shorter than 3 characters or without exactly one colon is skipped. For
	    	// example, "100:Low,200:High" adds two marks and fixes the scale to 0..200. Mark
	    	// values are not divided by the scale divisor.
	    	ch.yAxis().setLabelFormat("");
	    	double nMax = 1;
	    	String[] oParams = sMarks.split(",");
	    	for (String oParam :  oParams){
	    		
	    		if (oParam.length() < 3)
	    			continue;
	    		
	    	    String[] oMark = oParam.split(":");
	    	    if (oMark.length != 2)
	    	    	continue;
	    	    
	    	    double nMark = Double.parseDouble(oMark[0]);
	    	    ch.yAxis().addMark(nMark, 0, oMark[1]);
    	    	nMax = Math.max(nMax, nMark);
	    	    
	    	}

	    	ch.yAxis().setLinearScale(0, nMax);
	    }	    
	    else if ((sMaximum != null) && (sMaximum.length() > 0)){
	    	// Unlike marks, the maximum is given in unscaled units. For example, 5000 with scale 3
	    	// sets the axis top to 5.
	    	double nMax = Double.parseDouble(sMaximum);
	    	nMax = nMax / nDivisor;
	    	ch.yAxis().setLinearScale(0, nMax);
	    }
	    
	    if ((sBarShape != null) && (sBarShape.length() > 0))
	    	layer.setBarShape(Integer.parseInt(sBarShape));
	    
	    boolean bDrillDown = false;
	    boolean bHasTextForLegend = false;
	   	// Tracks the largest plotted value, after scaling, across all series. It is later used
	   	// only to estimate tick label width. Because it starts at 0, all-negative data leaves it
	   	// at 0.
	   	double nMax = 0;
	    
	    boolean bHasY2 = false;
	    boolean bHasY = false;
	    boolean bHasY2Currency = false;
	    Object oCurrency = null;
	    
	    MegaCollection oMetaAttrCol = oRoot.getCollection("~a20000000I20[MetaAttributeValue]");
	    
	    for (i = 0; i < nDimYCount; i++) {
	    	      
	      double nValue[] = new double[nDimXCount];
	      String sFields[] = new String[nDimXCount];
	      boolean bIsCurrency = false;
	      
	      Item oSerieItem = oDSDimY.getItem(i);
	      String sAxisY2 = "";
	      if (oSerieItem != null){
	    	  // The AxisY2 parameter both moves the series to the secondary axis and supplies that
	    	  // axis title. Values of such series are divided by the Y2 divisor instead of the
	    	  // primary one.
	    	  sAxisY2 = oSerieItem.getItemRenderer().getParameter("AxisY2");
	      }
	      
	      for (j = 0; j < nDimXCount; j++) {
	    	  
	    	int x;
	    	if (bInvert)
	    		x = (nDimXCount-j-1);
	    	else
	    		x = j;
	    	
	        Item oItemData = null;
	        double nItemData = 0;
	        // Dataset items are keyed "category,series" with 1-based indexes. The order is
	        // reversed when axes are inverted, so the key always follows the dataset's own
	        // dimension order.
	        if (!bInvertAxes)
	        	oItemData = oDataset.getItem(""+(x+1)+","+(i+1));
	        else
	        	oItemData = oDataset.getItem(""+(i+1)+","+(x+1));
	        
	        nItemData = AnalysisRenderingToolbox.getDoubleValueContent(oItemData, oCOMCurrentViewpoint, oRoot);
	        if ((sAxisY2 != null)&&(sAxisY2.length() > 0))
	        	nItemData = nItemData /nDivisorY2;
	        else
	        	nItemData = nItemData / nDivisor;
	        
			Object oObject = null;
			// A Value holding an Object[] carries a Boolean currency flag at index 2 and, when the
			// array has four entries, the currency at index 3. Only the first currency found in
			// the whole chart is kept. The flag is reset per series, and once it is set the
			// remaining cells of that series are not inspected.
			if ((oItemData instanceof Value) && (!bIsCurrency) && (((Value)oItemData).getType().equals(Object[].class))){
			  oObject = ((Value)oItemData).getValue();
			  Boolean bIsCurr = (Boolean)((Object[])oObject)[2];
			  if (bIsCurr){
				  bIsCurrency = true;
				  if ((oCurrency == null) && ((((Object[])oObject).length == 4))){
					  oCurrency = ((Object[])oObject)[3];				  
				  }
			  }
			}  
			nMax = Math.max(nMax, nItemData);
	        nValue[j] = nItemData;
	        sFields[j] = "";
	        // Drill-down strings are collected only in generation mode 4 and only when longer than
	        // 8 characters. Other cells keep an empty string so that the field array stays aligned
	        // with the values.
	        if ((oItemData != null) && (nMode == 4)){
			  String sData = oItemData.getItemRenderer().getParameter("drilldown");

			  if ((sData != null) && (sData.length() > 8)){
				  bDrillDown = true;
				  sFields[j] = sData;
			  }
	        }
	      }
	      

			String sItemText = AnalysisRenderingToolbox.getItemText(oSerieItem, oRoot);
	    	if ((sItemText != null) && (sItemText.length() > 0))
	    		bHasTextForLegend = true;
	    	
	    	String sLine = null;
	    	if (oSerieItem != null)
	    		sLine = oSerieItem.getItemRenderer().getParameter("line");
	    	boolean bLine = false;
	    	if ((sLine != null) && (sLine.equals("true")))
	    		bLine = true;
	    	
	    	DataSet oDataSet = null;
		    sSeriesName = sItemText;
		    
		    // Line series go to the line layer, which was added before the bar layer. Their color
		    // comes from the item's own seriescolor, then the palette, then the colors list, then
		    // the toolbox default.
		    if (bLine){
				boolean bSeriesColor = false;
				if (oSerieItem != null){
					String sSerieColor = oSerieItem.getItemRenderer().getParameter("seriescolor");
					if ((sSerieColor != null) && (sSerieColor.length() > 0)){
						oDataSet = oLineLayer.addDataSet(nValue, (int)Long.parseLong(sSerieColor, 16), sSeriesName);
						bSeriesColor = true;
					}
				}
				if ((!bSeriesColor) &&(oPaletteObject != null) && (oPaletteObject.exists())){
					oDataSet= oLineLayer.addDataSet(nValue,AnalysisRenderingToolbox.getHexaColorFromPalette(i, oPaletteObject), sSeriesName);
					bSeriesColor = true;
				}
				
				if (!bSeriesColor) {
					if (repeat != null) 
						oDataSet = oLineLayer.addDataSet(nValue, (int)Long.parseLong(repeat[i % repeat.length], 16), sSeriesName); 
					else {
						oDataSet = oLineLayer.addDataSet(nValue, AnalysisRenderingToolbox.getHexaColor(i, false, nMode, oRoot), sSeriesName);					            
					}
				}
				
				// The per-series drill-down strings are attached as an extra field. The image map
				// reads them back through the {dsdiField0} placeholder.
				oLineLayer.addExtraField(sFields);
		    }
		    else{	    
			    
				boolean bSeriesColor = false;
				if (oSerieItem != null){
					String sSerieColor = oSerieItem.getItemRenderer().getParameter("seriescolor");
					if ((sSerieColor != null) && (sSerieColor.length() > 0)){
						oDataSet = layer.addDataSet(nValue, (int)Long.parseLong(sSerieColor, 16), sSeriesName);
						bSeriesColor = true;
					}
				}
				if ((!bSeriesColor) &&(oPaletteObject != null) && (oPaletteObject.exists())){
					oDataSet= layer.addDataSet(nValue,AnalysisRenderingToolbox.getHexaColorFromPalette(i, oPaletteObject), sSeriesName);
					bSeriesColor = true;
				}
				
				// Bar series have one more color source before the fallbacks: the RGB color
				// property of the meta attribute value behind a MegaObjectProperty item. The first
				// character of that string is dropped and the rest is parsed as hex.
				if ((!bSeriesColor) && (oSerieItem instanceof MegaObjectProperty)){
					MegaObject oObject = oMetaAttrCol.get(((MegaObjectProperty)oSerieItem).getObject());
					if (oObject.exists()){
						String sRGB = (String)(oObject.getProp("~i30000000nA0[RGBColor]", "External"));
						if ((sRGB != null) && (sRGB.length() > 1)){
							oDataSet=layer.addDataSet(nValue,(int)Long.parseLong(sRGB.substring(1),16), sSeriesName);
						}
					}
					oObject.release();
				}
				
				// A null data set at this point means no earlier source matched, so the colors
				// list or the toolbox default color is used.
				if (oDataSet == null) {
					if (repeat != null) 
						oDataSet = layer.addDataSet(nValue, (int)Long.parseLong(repeat[i % repeat.length], 16), sSeriesName); 
					else {
						oDataSet = layer.addDataSet(nValue, AnalysisRenderingToolbox.getHexaColor(i, false, nMode, oRoot), sSeriesName);					            
					}
				}
				
				layer.addExtraField(sFields);
			    
				if (bHasSoftLighting){
					// Applied to the whole bar layer on every bar series, so the result is the
					// same however many series there are.
					layer.setBorderColor(Chart.Transparent, Chart.softLighting(nSoftLighting));
				}
		    }
		    
		    if (oSerieItem != null){
		    	
		    	String sSerieDataLabel = oSerieItem.getItemRenderer().getParameter("DataLabelFormat");
		    	// Each secondary-axis series sets the Y2 title and scale again, so the last such
		    	// series decides them. The Y2 scale unit is appended when scaleY2 is not 0.
		    	if ((sAxisY2 != null) && (sAxisY2.length() > 0)){
		    		if (nDivisorY2 != 1){
		    			String sScaleUnit = AnalysisRenderingToolbox.getScaleUnit(oRoot, sDivisorY2);
		    			sAxisY2 = sAxisY2 + " " + sScaleUnit;
		    		}
		    		ch.yAxis2().setTitle(sAxisY2);
		    		if (!bShowAxes)
		    			ch.yAxis2().setColors(Chart.Transparent);
		    		
		    		if (!sFontColor.equals(""))
		    			ch.yAxis2().setLabelStyle().setFontColor((int)Long.parseLong(sFontColor, 16));
		    		
		    		// oDataSet is non-null here because both branches above end with a fallback
		    		// assignment.
		    		oDataSet.setUseYAxis2();
		    		if ((sMaximumY2 != null) && (sMaximumY2.length() > 0)){
		    			double nMaxY2 = Double.parseDouble(sMaximumY2);
		    			nMaxY2 = nMaxY2 / nDivisorY2;
		    			ch.yAxis2().setLinearScale(0, nMaxY2);
		    		}
		    		
		    		bHasY2 = true;
		    		if (bIsCurrency)
		    			bHasY2Currency = true;
		    		
		    	}
		    	// A per-series label format overrides the layer-wide DataLabelFormat for this
		    	// series only.
		    	if ((sSerieDataLabel != null) && (sSerieDataLabel.length() > 0)){
		    		oDataSet.setDataLabelFormat(sSerieDataLabel);
		    	}
		    }
		    
		    // A currency series not on the secondary axis gives the primary axis the currency format.
		    if (bIsCurrency && ((sAxisY2 == null) || (sAxisY2.length() == 0))){
		    	bHasY = true;
		    }
		}
	    
	    oMetaAttrCol.release();
	    if (oPaletteObject != null)
	    	oPaletteObject.release();
	    
		// The currency label format is set only when a currency series was found. It is skipped in
		// percentage mode (4), which keeps that mode's axis labels.
		if (bHasY || bHasY2Currency){
			String sCurrency = AnalysisRenderingToolbox.getChartDirectorCurrencyString(oRoot, oCurrency);
			if (bHasY && nStackType != 4){
				ch.yAxis().setLabelFormat(sCurrency);
			}
	
			if (bHasY2Currency && nStackType != 4){
				ch.yAxis2().setLabelFormat(sCurrency);			
			}
	    }
	    
	    // The plot width starts with a 40 pixel margin. A right-side legend shrinks it to two
	    // thirds of the chart width.
	    int nPlotWidth = nWidth - 40;
	    
	    if (bShowLegend && bHasTextForLegend){

            LegendBox oTS;
	    	if (bLegendBottom){
	    		int nY;
	    		// A bottom legend is placed just below the chart height estimated earlier, and
	    		// that estimate differs between vertical and horizontal charts.
	    		if (bVertical)
	    			nY = Math.max( (int)(nWidth/2.3), nLabelHeight);
	    		else
	    			nY = nLabelHeight;
	    		
	            oTS = ch.addLegend2(20, nY, -2, sFont, FontSize);
	            oTS.setWidth(nWidth -50);
	            oTS.setBackground(Chart.silverColor(), Chart.Transparent, 1);
	    	    nPlotWidth = nWidth - 40;
	    	}
	    	else{
	            oTS = ch.addLegend(nWidth - 30, 30, true, sFont, FontSize);
	            oTS.setMaxWidth((nWidth/3) - 40);
	            oTS.setAlignment(Chart.TopRight);
	    	    oTS.setBackground(Chart.silverColor(), Chart.Transparent, 1);
	    	    nPlotWidth = (int)(nWidth /1.5) ;
	    	}
	    }
	    
	    // The character count of the largest value approximates the tick label width at 5 pixels
	    // per character. For example, 1234.5 gives 6 characters, so a vertical plot starts at x =
	    // 30 + 30 = 60, and a secondary axis takes 10 + 30 = 40 pixels off the plot width.
	    String sTickLabel = Double.toString(nMax);
	    int nTickWidth = sTickLabel.length();
	    
	    if (bHasY2)
	    	nPlotWidth = nPlotWidth - (10 + (nTickWidth * 5));
	    
	    TextBox oXLabelStyle = ch.xAxis().setLabels(sDimXLabel);
	    if (!bShowAxes)
	    	ch.xAxis().setColors(Chart.Transparent);
	    
	    if (!sFontColor.equals("")){	 
	    	oXLabelStyle.setFontColor((int)Long.parseLong(sFontColor, 16));
	    }

	    int nYPos = 30;
	    PlotArea p;
	    
	    if (bVertical){
	    	
	    	nYPos =nYPos +(nTickWidth * 5);
	    	// Vertical category labels are limited to 70 pixels wide and cut to that width only
	    	// when truncate is "true". A font angle raises the space below the plot from 80 to 120
	    	// pixels.
	    	oXLabelStyle.setMaxWidth(70);
	    	if (bTruncation){
	    	  oXLabelStyle.setTruncate(70);
	    	}
	    	int nLabelPadding = 80;
	    	if (sFontAngle != null && sFontAngle.length() > 0) {
		      int nFontAngle = Integer.parseInt(sFontAngle);
		      nLabelPadding = 120;
		      oXLabelStyle.setFontAngle(nFontAngle);
		    }
	    	
	    	if (bShowAxes){
	    		p = ch.setPlotArea(nYPos, 30, nPlotWidth - nYPos, (int)(nWidth / 2.3) - nLabelPadding);
	    	}
	    	else{	    	
	    		p = ch.setPlotArea(nYPos, 30, nPlotWidth - nYPos, (int)(nWidth / 2.3) - nLabelPadding, Chart.Transparent, -1, Chart.Transparent);
	    	}
	    }
	    else{
	    	// In the horizontal layout the category labels sit on the left with 160 pixels
	    	// reserved. A font angle is applied to the value-axis label style instead of the
	    	// category labels.
	    	oXLabelStyle.setMaxWidth(140);
	    	int nLabelPadding = 160;
		    if (sFontAngle != null && sFontAngle.length() > 0) {
		      int nFontAngle = Integer.parseInt(sFontAngle);	      
			  oTB.setFontAngle(nFontAngle);
		    }
		    if (bShowAxes)
	    		p = ch.setPlotArea(nLabelPadding, 30, nPlotWidth - nLabelPadding, (1 + (nLabelLength /25)) * 13 * nDimXCount * chartGroup);
	    	else
	    		p = ch.setPlotArea(nLabelPadding, 30, nPlotWidth - nLabelPadding, (1 + (nLabelLength /25)) * 13 * nDimXCount * chartGroup, Chart.Transparent, -1, Chart.Transparent);
	    }
	    
	    String sDisplayGrid = ((View)oItem).getParameterForRenderer("displaygrid", this.m_sRendererKey);
	    if ((sDisplayGrid != null) && (sDisplayGrid.equals("no"))){
	    	p.setGridColor(Chart.Transparent);			
	    }
	    
	    // A newly generated identifier names both the PNG file and the image map. This keeps
	    // several charts on one page from overwriting each other or sharing a map.
	    MegaCurrentEnvironment oEnvironment = oRoot.currentEnvironment();
	    MegaToolkit oToolkit = oEnvironment.toolkit();
	    String sImage = oToolkit.getStringFromID(oToolkit.generateID());
	    oToolkit.release();
	    oEnvironment.release();
	    
	    String sImageFile = sImage+".png";
	    ch.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(oCOMCurrentViewpoint, oRoot)+sImageFile);
	    String sImageMap = "";

	    if (bDrillDown)
	    	sImageMap = ch.getHTMLImageMap("", " ", "onclick=\""+AnalysisRenderingToolbox.buildDrillDownJavascript(oRoot, "{dsdiField0}", sDrillDown, sDrillDownBehavior)+"\" style=\"cursor:pointer;\"");
	    
	  	// The img and map tags are written between the show/hide start and end markup produced by
	  	// the toolbox for this view.
	  	AnalysisRenderingToolbox.getShowHideStart(oRoot, (StringBuffer)oOutputBuffer,(View) oItem, oDataset, oCOMCurrentViewpoint);
	    
	      ((StringBuffer)oOutputBuffer).append("<p><img src=\"" +AnalysisRenderingToolbox.getGenerationFolderRead(oCOMCurrentViewpoint, oRoot, sImageFile) + "\" usemap=\"#map"+sImage+"\"/></p>");

	      ((StringBuffer)oOutputBuffer).append("<map name=\"map"+sImage+ "\">" + sImageMap + "</map>");

	  	AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)oOutputBuffer, (View) oItem);
		  return true;
		}
		return false;
	  }
	  return false;
	}
}
