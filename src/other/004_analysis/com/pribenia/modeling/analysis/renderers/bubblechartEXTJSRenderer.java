/*
 * Renders a two-dimension dataset view as an Ext JS bubble chart. The output is HTML spans and
 * inline script appended to the StringBuffer passed as chart options. Generate reads renderer
 * options from the View, then walks each first-dimension row to build a JSON store. Each store
 * record takes its X and Y position from columns 1 and 2, its bubble size from column 3 and its
 * fill color from column 4. The same pass fills placeholders left in hand-built axes and series
 * JavaScript strings, and text positions become 1-based indexes that generated label functions map
 * back to their text. When legends are shown, one or two small extra charts describe the size
 * range and the color scale, all between the toolbox show/hide start and end calls; getColor,
 * getHexFromRGB and two escape helpers turn values and text into colors and encoded strings.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Bubble chart renderer
 */
public class bubblechartEXTJSRenderer implements ViewRenderer
{
  /**
   * Cap on first-dimension rows drawn when the toolbox reports the display volume as limited; it
   * is also passed to the toolbox to build the note printed under the chart.
   */
  private int iMaxDisplayedtemsDim1 = 250;
  
  /**
   * Builds the chart into pChartOptions, which must be a StringBuffer since every append casts it.
   * Returns false with no output when pItem is not a View, when the dataset does not have exactly
   * two dimensions, or when the second dimension has fewer than two items. Returns true after the
   * main chart and any legends are appended. Every renderer option is read from the View with the
   * same second argument.
   */
  public boolean Generate(Object pChartOptions, ReportContent pContent, Item pItem, MegaCOMObject pZoneObject, Object pExtra, MegaRoot pRoot)
  {
    if ( ! (pItem instanceof View))
      return false;

    // The dataset is looked up by the View's dataset id; its dimension count decides below which
    // path runs.
    Dataset dataset = pContent.getDataset(((View)pItem).getDatasetId());
    // Only a mode equal to 4 makes rows collect drill-down targets in the store loop further down.
    short generationMode = AnalysisRenderingToolbox.getGenerationMode(pZoneObject);
    
    //
    //Charts options
    //
    //Shape
    int shapeIndex = 7; 
    // The shape option must be an integer string when present; an absent or empty value keeps
    // index 7.
    String shape = ((View)pItem).getParameterForRenderer("shape", "~cDgdSDQqBXW0[bubblechart]");     
    if ((shape != null) && (shape.length() > 0))
      shapeIndex = Integer.parseInt(shape);

    String sShape = "circle";
    // Indexes 1, 2 and 3 pick square, diamond and triangle; 7 and any other number keep the circle
    // default.
    switch (shapeIndex)
    {
    case 1: //Square
      sShape = "square";
      break;
    case 2: //Diamond
      sShape = "diamond";
      break;
    case 3: //Triangle
      sShape = "triangle";
      break;
    case 7: //Circle
      sShape = "circle";
      break;
    }      
    
    //Axes
    boolean bAxes = false;     
    // Only the exact text yes turns on centered axes, which adds axis maxima, an invisible center
    // record and two red line series.
    String axesOption = ((View)pItem).getParameterForRenderer("axes", "~cDgdSDQqBXW0[bubblechart]");     
    if ((axesOption != null) && (axesOption.length() > 1) && (axesOption.equals("yes")))
      bAxes = true;
    
    //Axes values
	boolean bAxesValues = false;     
	// Expects two comma-separated numbers giving the center, e.g. 5,10 gives centerX 5 and centerY
	// 10; any other count of parts leaves the center to be computed as half of each axis maximum.
	String axesValuesOption = ((View)pItem).getParameterForRenderer("axesvalues", "~cDgdSDQqBXW0[bubblechart]");     
	String[] axesValues = null;
	if ((axesValuesOption != null) && (axesValuesOption.length() > 0))
	{			
		axesValues = axesValuesOption.split(",");
		if (axesValues.length == 2)
			bAxesValues = true;
	}
		
    //Show Legend
    boolean bShowLegend = true; 
    // Legends are shown unless the option is exactly no.
    String showlegendOption = ((View)pItem).getParameterForRenderer("showlegend", "~cDgdSDQqBXW0[bubblechart]");     
    if ((showlegendOption != null) && (showlegendOption.equals("no")))
      bShowLegend = false;

    //Fonts
    String font = "Roboto";
  	int fontsize = 12;
    
    // Only this path produces output; every other dimension count returns false.
    if (dataset.getDimensionCount() == 2)
    { 
      //*********************************
      //
      //Two dimensions: bubblechart
      //
      //*********************************      
      AnalysisRenderingToolbox.setChartDirectorLicense(pRoot);
       
      //Width 
      int width = 600; 
      String widthOption = ((View)pItem).getParameterForRenderer("width", "~cDgdSDQqBXW0[bubblechart]");     
      // A width is parsed only when the option has at least two characters, so a one-digit value
      // keeps 600.
      if ((widthOption != null) && (widthOption.length() > 1))
        width = Integer.parseInt(widthOption);
      
      //Height 
      int height = 600; 
           
      //*********************************
      //
      //Drilldown
      //
      //*********************************      
      //Anchor on what will be drilled-down
      String drilldownaction = ((View)pItem).getParameterForRenderer("drilldownaction", "~cDgdSDQqBXW0[bubblechart]");
      //Drilldown behavior
      String drilldownbehavior = ((View)pItem).getParameterForRenderer("drilldownbehavior", "~cDgdSDQqBXW0[bubblechart]");

                   
      //*********************************
      //
      //Dim1 = label on X axis 
      //
      //*********************************         
      Dimension dim1 = dataset.getDimension(0);
      // Items 0 and 1 of the second dimension title the Y and X axes, and items 2 and 3 title the
      // size and color legends. Dataset cells use these as columns 1 to 4 under keys of the form
      // row,column with 1-based rows.
      Dimension dim2 = dataset.getDimension(1);
      
      //Get total number of values
      int iDim1count = dim1.getItemCount();
      int iDim2count = dim2.getItemCount();
      // Both axis titles read items 0 and 1, so fewer than two items is refused.
      if (iDim2count < 2)
        return false;

      //Modify step value if limit 
      String sLabel = "";
      // When limited, only the first 250 rows take part in every loop below and sLabel carries a
      // note printed after the chart; otherwise sLabel stays empty and nothing is printed.
      if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(pRoot, pZoneObject))
      {
        if (iDim1count > iMaxDisplayedtemsDim1)
        {
          iDim1count = iMaxDisplayedtemsDim1;
          sLabel = AnalysisRenderingToolbox.getLimitedDisplayText(pRoot, iMaxDisplayedtemsDim1);
        }
      }    
              
      //*********************************
      //
      //Build values
      //
      //*********************************          
      //Get size extremas
      double dColorCubeMin  = 0;
      double dColorCubeMax  = 0;
      // Min starts at Double.MAX_VALUE and takes only positive sizes, so it stays there if no size
      // is positive; max starts at 0, so negative sizes never raise it.
      dColorCubeMin = Double.MAX_VALUE;
      for (int jj=1; jj<= iDim1count; jj++)
      { 
        Item item = dataset.getItem(jj + "," + 3);
        if ((item != null) && (item instanceof Value))
        {
          // Size is parsed from the value's string form rather than cast, unlike the X and Y
          // values.
          double dSize = (Double.parseDouble(((Value)item).getValue().toString()));
          dColorCubeMax = Math.max(dColorCubeMax,dSize);
          if (dSize > 0)
            dColorCubeMin = Math.min(dColorCubeMin,dSize);
        }
      }  
             
      //Set unit of size
      double dSizeUnit = dColorCubeMax / 20;          
     
      //*********************************
      //
      //Use EXT JS rendering
      //
      //*********************************          
      //JSON rendering
      ObjectMapper mapperAxes = CommonJson.getJSONObjectMapper();
      
      //Fields for the store
      //This field will be used for the axes
      String sfields = "['name','idabs','Xaxe', 'XaxeName', 'Yaxe', 'YaxeName','Size','Color','XC','YC']";

      //X axis title
      String sX = AnalysisRenderingToolbox.getItemText(dim2.getItem(0), pRoot);
      //Y axis title
      String sY = AnalysisRenderingToolbox.getItemText(dim2.getItem(1), pRoot);
    
      //Axes definition
      String endOfKeyword = "";
      //Y axe
      String axes = "[{";
      // Percent-wrapped placeholders are filled by later replaces: the axis type and label
      // renderer by the first row whose cell is set, the tick steps after the loop, and the
      // maximum only in centered mode.
      axes += "\"type\":\"%LeftAxeType%\",\"position\":\"left\"";
      if (sY != null)
      {
        axes += ",\"title\":\"%sY%\"";
        // The title is escaped so quotes, backslashes, line breaks or a closing tag in the text
        // cannot end the JavaScript string.
        axes = axes.replace("%sY%", escapeJavaScript(sY));
      }
      axes += ",\"grid\":\"true\"";
      axes += "%TickStepsX%";
      axes += ",\"label\":{%font% %LeftAxeLabel%}";
      // %font% is replaced right away with a 12px Roboto font entry, including its trailing comma.
      axes = axes.replace("%font%", "\"font\":'" + fontsize + "px " + font + "',");
      axes += ",";
      // The left axis plots the Yaxe store field and the bottom axis plots Xaxe.
      axes += "\"fields\":\"Yaxe\"";
      // Only in centered mode does the axis get a maximum, filled with the value found in the
      // first pass over the rows.
      if (bAxes == true)
      	axes +=",\"maximum\":%YMaximum%";
      // The first axis object closes with a comma so the bottom axis follows in the same array;
      // the array itself ends with a comma because series is appended right after axes in the
      // chart config.
      endOfKeyword = "},";          
      axes += endOfKeyword;
      
      //X axe
      axes += "{";
      axes += "\"type\":\"%BottomAxeType%\",\"position\":\"bottom\"";
      if (sX != null)
      {
        axes += ",\"title\":\"%sX%\"";
        axes = axes.replace("%sX%", escapeJavaScript(sX));
      }
      axes += ",\"grid\":\"true\"";
      axes += "%TickStepsY%";
      axes += ",\"label\":{%font% %BottomAxeLabel%}";
      axes = axes.replace("%font%", "\"font\":'" + fontsize + "px " + font + "',");
      axes += ",";
      axes += "\"fields\":\"Xaxe\"";
      if (bAxes == true)
      	axes +=",\"maximum\":%XMaximum%";
      endOfKeyword = "}";
      axes += endOfKeyword;
      axes += "],";
    
      //Define the serie of point
      String series = "[{";
      series += "\"type\":\"Scatter\"";
      // The scatter renderer takes each point's radius and fill from the record's Size and Color
      // fields.
      series +=",renderer: function (sprite, record, attributes, index, store) {";
	  if (bAxes == true)
	  {
		// In centered mode the extra record holding only the center values is drawn with radius
		// and size 0. It stays invisible while the two line series use its XC and YC.
		series += "  if (record.get('name') == '_values_for_centered_axis_')";
		series += "  {";
		series += "    return Ext.apply(attributes, {";
		series += "    radius: 0,";
		series += "    size: 0,";
		series += "    });";
		series += "  }";
		series += "  else";
		series += "  {";
	  }
	  series += "      var sizeFromStore = record.get('Size');";
      series += "      var colorFromStore = record.get('Color');";
      series += "      return Ext.apply(attributes, {";
      series += "        radius: sizeFromStore,";
      series += "        size: sizeFromStore,";
      series += "        fill: colorFromStore";
      series += "      });";
	  // Closes the else block opened above; both brace pieces are added only in centered mode, so
	  // the braces stay balanced.
	  if (bAxes == true)
		series +="  }";	   
      series +="}";
      series += ",\"markerConfig\":{\"type\":\"%shape%\"}";
      series = series.replace("%shape%", sShape);
      series += ",\"label\":{%font% \"display\":\"over\",\"minMargin\":50}";
      series = series.replace("%font%", "\"font\":'" + fontsize + "px " + font + "',");
      series += ",\"axis\":\"left\"";
      series += ",\"xField\":\"Xaxe\"";
      series += ",\"yField\":\"Yaxe\"";
      series += "%sSeriesListeners%"; //Listener inserted by string replace further: can be drilldown behavior
      endOfKeyword = "}";
      series += endOfKeyword;
      
	  //Serie and axes for the center parameter
	  if (bAxes == true)
	  {
		// Two red line series draw the centered cross. One plots XC against Yaxe on the left axis,
		// the other plots Xaxe against YC on the bottom axis, and each record carries the same
		// center values.
		series += ",{";
		series += "\"type\":\"line\"";
		series += ",\"markerConfig\":{\"radius\":0,\"size\":0}";
		series += ",\"style\":{\"stroke\":'#f00',\"stroke-width\":1}";
		series += ",\"axis\":\"left\"";
		series += ",\"xField\":\"XC\"";
		series += ",\"yField\":\"Yaxe\"";      
		endOfKeyword = "}";
		series += endOfKeyword;
		series += ",{";
		series += "\"type\":\"line\"";
		series += ",\"markerConfig\":{\"radius\":0,\"size\":0}";
		series += ",\"style\":{\"stroke\":'#f00',\"stroke-width\":1}";
		series += ",\"axis\":\"bottom\"";
		series += ",\"xField\":\"Xaxe\"";
		series += ",\"yField\":\"YC\"";      
		endOfKeyword = "}";
		series += endOfKeyword; 
	  }
      // Closes the series array with no trailing comma, since series is the last entry of the
      // chart config.
      endOfKeyword = "]";
      series += endOfKeyword;      
    
      //Data for the EXT JS chart
      ArrayNode dataCollection = mapperAxes.createArrayNode();
      
      //*********************************
      //
      //Legends
      //
      //*********************************    
      boolean bDrilldown = false;
      // Legend flags are raised in the loop: size when any row has a numeric size, color when any
      // row has a color value. The current color starts as a fixed blue and carries over to rows
      // with no color value.
      boolean bSizeLegend = false;
      boolean bColorLegend = false;
      String sCurrentColor = "#3399ff";
      
      //**Center processing: calculate maximum
  	  Map<String,Integer> testTextPointsX = new HashMap<String,Integer>();
  	  Map<String,Integer> testTextPointsY = new HashMap<String,Integer>();
      // testXText and testYText map each text index back to its text, feeding the tick-step count
      // and the generated label functions.
      Map<Integer, String> testXText = new HashMap<Integer, String>();
      Map<Integer, String> testYText = new HashMap<Integer, String>();
      boolean isXTextUsed = false;
      boolean isYTextUsed = false;
      // Maxima start at 0, so an axis holding only negative numbers keeps 0 as its maximum.
      double YMaxisValue = 0.0;
      double XMaxisValue = 0.0;
      double centerX = 0.0;
      // Centers stay 0 outside centered mode, though XC and YC are still written on each record.
      double centerY = 0.0;
	  if (bAxes == true)
	  {
	  	  for (int i =0; i < iDim1count; i++) 
	  	  {
	  	     Item item = null;	
	  	     item = dataset.getItem((i+1)+","+1);	
	  	     if (item == null)	     
	  	    	 continue;
 	  		Item itemX = dataset.getItem((i+1)+","+1);		
	  		if (itemX != null)
	  		{
	  			if (itemX instanceof Value)
	  			{	
	  				double val = (Double)(((Value)itemX).getValue());
	  				XMaxisValue = Math.max(XMaxisValue,val);				
	  			}
	  			else if (itemX instanceof Text)
	  			{
	  				String stringName = AnalysisRenderingToolbox.getText((Text)itemX, pRoot, false);
					if (!stringName.equals("[Empty]") && !stringName.equals(""))
		         	{	           
						// A text is counted once, on its first appearance, so X texts A, B, A give
						// a maximum of 2.
						if (!testTextPointsX.containsKey(stringName))
							{	
								testTextPointsX.put(stringName, testTextPointsX.size()+1);	         
								XMaxisValue += 1.0;
							}           
		         	}          		
	  			}
	  		}
	  			
	  		Item itemY = dataset.getItem((i+1)+","+2);		
	  		if (itemY != null)
	  		{
	  			if (itemY instanceof Value)
	  			{	
	  				double val = (Double)(((Value)itemY).getValue());
	  				YMaxisValue = Math.max(YMaxisValue,val);
	  			}
	  			else if (itemY instanceof Text)
	  			{
	  				String stringName = AnalysisRenderingToolbox.getText((Text)itemY, pRoot, false);
		         	if (!stringName.equals("[Empty]") && !stringName.equals(""))
		         	{		           
		         		if (!testTextPointsY.containsKey(stringName))
		         		{	
		         			testTextPointsY.put(stringName, testTextPointsY.size()+1);	         
		         			YMaxisValue += 1.0;         			
		         		}           
		         	}     
	  			}
	  		}
	  	  }
	  	  
	  	  //Set center values
	  	  if (bAxesValues == true)
	  	  {
	  		  centerX = Double.parseDouble(axesValues[0]);
	  		  centerY = Double.parseDouble(axesValues[1]);
	  	  }
	  	  else
	  	  {
		      // With no explicit center, it sits at half of each maximum: an X maximum of 8 puts
		      // the vertical line at 4.
		      centerX = XMaxisValue / 2.0;
		      centerY = YMaxisValue / 2.0;
	  	  }
	  	  
	      //Place maximum in axe
	      axes = axes.replace("%YMaximum%", "" + YMaxisValue);
	      axes = axes.replace("%XMaximum%", "" + XMaxisValue);	      
	  }

      // Store-loop text indexes: the first distinct text on an axis gets 1, the next gets 2, and a
      // repeated text reuses its index, so texts North, South, North give Xaxe 1, 2, 1. Both
      // passes walk the same rows in the same order with the same empty-text filter, so their
      // indexes agree.
      Map<String,Integer> testTextPointsBottom = new HashMap<String,Integer>();
      Map<String,Integer> testTextPointsLeft = new HashMap<String,Integer>();
      
      //*******************************************************
      //
      //Navigate the values, axes and points
      //
      //*******************************************************
      for (int i =0; i < iDim1count; i++) 
      {
         Item item = null;	
         // Cleared when an X or Y cell holds empty text, so that row is built but left out of the
         // store.
         boolean includeInStore = true;
				
         item = dataset.getItem((i+1)+","+1);	
         // Rows with no X cell are skipped entirely and get no store record.
         if (item == null)	     
             continue;
        	
   	 
         //********************************************** 
         //1: Title
         //********************************************** 
         ObjectNode chartItem = mapperAxes.createObjectNode();
       
         // The label comes from the first-dimension item at the same 0-based position as the
         // 1-based cell row.
         String title = AnalysisRenderingToolbox.getItemText(dim1.getItem(i), pRoot);
         if ((title != null) && (title.length() > 0))
         {
         	//Break the title every three words if it is too long
          if (title.length() > 15)
          {
          	String sNewTitle = "";
          	String[] words = title.split(" ");
          	for (int j=0; j < words.length;j++)
          	{
          	  if (((j+1) % 3) == 0)
          	  	sNewTitle = sNewTitle.concat("\n").concat(words[j]); 
          	  else
          	  {
          	  	if (j != 0)
          	  	  sNewTitle = sNewTitle.concat(" ");
                sNewTitle = sNewTitle.concat(words[j]);
              }	          	
          	}
          	chartItem.put("name", sNewTitle);
          }
          else
            chartItem.put("name", title);        
         }         
         else
           chartItem.put("name", "");
         
         //********************************************** 
         //2: X Axe -Dim1
         //********************************************** 
         item = dataset.getItem((i+1)+","+1);	
         if (item != null)
         {
           // replaceAll on the first row that reaches here removes the placeholder, so that row
           // fixes the bottom axis type and label renderer for the whole chart.
           if (item instanceof Value)
           {
		         //No decimal in X labels
			      axes = axes.replaceAll("%BottomAxeType%", "Numeric");
			      axes = axes.replaceAll("%BottomAxeLabel%", "renderer: labelRendererNoDecimal");
             // X values are cast to Double, so numeric X cells must hold Double values.
             Double valX = (Double)(((Value)item).getValue());
             chartItem.put("Xaxe", valX);
           }
           else if (item instanceof Text)
           {           	 
             // Text on X switches the bottom axis to the labelRendererX function generated below,
             // which maps tick numbers back to these texts.
             isXTextUsed = true;
             //Text labels on X axis
		     axes = axes.replaceAll("%BottomAxeType%", "Numeric");
		     axes = axes.replaceAll("%BottomAxeLabel%", "renderer: labelRendererX");
             String stringName = AnalysisRenderingToolbox.getText((Text)item, pRoot, false);
             //Empty text is not stored, otherwise get or create the text index
             if (stringName.equals("[Empty]") || stringName.equals(""))
            	 includeInStore = false;
             else
             {
             	 //Check if string already exist in a <map>
             	 if (testTextPointsBottom.containsKey(stringName))
             	 {
             	 	 int iTextIndex = testTextPointsBottom.get(stringName);  
             	 	 chartItem.put("Xaxe",  iTextIndex);	    
             	 	 chartItem.put("XaxeName", stringName);	             	 	 
             	 }
              	 else
              	 {
              	   //Save text position
              	   int iTextIndex = testTextPointsBottom.size() + 1;       	
              	   chartItem.put("Xaxe", iTextIndex);	         
              	   chartItem.put("XaxeName", stringName);	 
	           	   testTextPointsBottom.put(stringName, iTextIndex);
             	   testXText.put(iTextIndex, stringName);
           		 }      
             } 
           } 

           //Set center
  	       chartItem.put("XC", centerX);        
         }         
         
         //********************************************** 
         //3: Y Axe -Dim2
         //********************************************** 
         item = dataset.getItem((i+1)+","+2);	
         if (item != null)
         {
           if (item instanceof Value)
           {           	  
              //No decimal in Y labels
		      axes = axes.replaceAll("%LeftAxeType%", "Numeric");
		      axes = axes.replaceAll("%LeftAxeLabel%", "renderer: labelRendererNoDecimal");
              // Y values are cast to Double like X values.
              Double valY = (Double)(((Value)item).getValue());
              chartItem.put("Yaxe", valY);
           }
           else if (item instanceof Text)
           {           	

              // Y text follows the same indexing as X, with its own maps and labelRendererY.
              isYTextUsed = true;
              //Text labels on Y axis
		      axes = axes.replaceAll("%LeftAxeType%", "Numeric");
		      axes = axes.replaceAll("%LeftAxeLabel%", "renderer: labelRendererY");
              String stringName = AnalysisRenderingToolbox.getText((Text)item, pRoot, false);
              //Empty text is not stored, otherwise get or create the text index
              if (stringName.equals("[Empty]") || stringName.equals(""))
            	 includeInStore = false;
              else
              {             
	             //Check if string already exist in a <map>
	             if (testTextPointsLeft.containsKey(stringName))
	             {
	             	 int iTextIndex = testTextPointsLeft.get(stringName);  
	             	 chartItem.put("Yaxe",  iTextIndex);	    
	             	 chartItem.put("YaxeName", stringName);	             	 
	             }
	             else
	             {
	             	//Save text position
	             	int iTextIndex = testTextPointsLeft.size() + 1;        	 
	             	chartItem.put("Yaxe",  iTextIndex);
	             	chartItem.put("YaxeName",  stringName);
		           	testTextPointsLeft.put(stringName, iTextIndex);
	             	testYText.put(iTextIndex, stringName);
	            }         
              }              
            }  
           
           //Set center
  	       chartItem.put("YC", centerY);        
         }       
         
         //********************************************** 
         //4: Size
         //********************************************** 
         item = dataset.getItem((i+1)+","+3);
         // A row with no numeric size keeps 0 and gets no Size field; 0 also stops a numeric color
         // from being applied below.
         Double valSize = 0.0;
         
         if ((item != null) && (item instanceof Value))
         {
           //get value in double for color analysis
           valSize = (Double.parseDouble(((Value)item).getValue().toString()));

           //If size is used, input a size legend
           bSizeLegend = true;

           //Reduce size to avoid too big size
           valSize = valSize / dSizeUnit;
           // Dividing by a twentieth of the largest size gives the largest bubble a size of 20:
           // with a maximum of 400 the unit is 20, so a size of 100 becomes 5.
           chartItem.put("Size", valSize);
         }
            
         //********************************************** 
         //5: Color
         //********************************************** 
         item = dataset.getItem((i+1)+","+4);            
         // Column 4 may hold either an RGB triple or a number.
         if ((item != null) && (item instanceof Value))
         {
       	   //Input a color legend
           bColorLegend = true;

           // The value is first cast to a short array; when that cast fails, the catch treats it
           // as a number.
           try
           {
             //For RGB colors
           	 short[] rgb = (short[])((Value)item).getValue();
           	 // Each of the three components prints as two hex digits, e.g. 51, 153, 255 gives
           	 // #3399ff.
           	 sCurrentColor = String.format("%02x%02x%02x", rgb[0], rgb[1], rgb[2]);
	       	 while (sCurrentColor.length() < 6)
	       	 	sCurrentColor = "0" + sCurrentColor;
           	 sCurrentColor = "#" + sCurrentColor;
             chartItem.put("Color", sCurrentColor);	    
           }
           catch (Exception ex)
           {
           	 //For numeric color values
             Double valColor = (Double.parseDouble(((Value)item).getValue().toString()));
             //Set point color
             if (valSize > 0)
             {
    	         // Numeric colors go through getColor only for rows with a positive size;
    	         // otherwise no Color is written for the row and the current color is left
    	         // unchanged.
    	         sCurrentColor = getColor(valColor);
                 chartItem.put("Color", sCurrentColor);	    
             }
           }
         }        
         //Use previous color
         else
           chartItem.put("Color", sCurrentColor);	           
         
       	 // When the mode is 4, a drilldown parameter longer than 8 characters is stored as idabs
       	 // and turns on the click listener for the whole series.
       	 if (generationMode == 4)
    	  {	
    	  	//Get drilldown string  
    	  	Item dim1Item = dim1.getItem((i+1)-1);
          	String p = dim1Item.getItemRenderer().getParameter("drilldown");
          	if ((p != null) && (p.length() > 8))
          	{
          		bDrilldown = true;           
          		chartItem.put("idabs", p);
          	}         	          	
    	  }

         //Add item
         if (includeInStore == true)
           dataCollection.add(chartItem);		   
      } //ENDFOR 1: store creation    
	  

	  // Added after all data rows: the extra record that the renderer hides and the line series
	  // read to draw the centered cross.
	  if (bAxes == true)
	  {
	  	ObjectNode chartItem = mapperAxes.createObjectNode();
        chartItem.put("name", "_values_for_centered_axis_");	   
        chartItem.put("XC", centerX);
        chartItem.put("YC", centerY);
        dataCollection.add(chartItem);
	  }
      
      //If X is a text value with discrete values -> set the steps
      if (isXTextUsed == true)
      {
        // Major tick steps are one more than the count of distinct texts, e.g. 3 texts give 4
        // steps.
        axes = axes.replaceAll("%TickStepsX%", ",\"majorTickSteps\":" + (testXText.size()+1) + ",\"minorTickSteps\":0");
      }
      else
      	axes = axes.replaceAll("%TickStepsX%", "");
      //If Y is a text value with discrete values -> set the steps
      if (isYTextUsed == true)
      {
        axes = axes.replaceAll("%TickStepsY%", ",\"majorTickSteps\":" + (testYText.size()+1) + ",\"minorTickSteps\":0");
      }
      else
      	axes = axes.replaceAll("%TickStepsY%", "");
      
      
      //Modify labels
      axes = axes.replaceAll("%BottomAxeType%", "Numeric");
      axes = axes.replaceAll("%BottomAxeLabel%", "{renderer: labelRendererNoDecimal}");

      axes = axes.replaceAll("%LeftAxeType%", "Numeric");
      axes = axes.replaceAll("%LeftAxeLabel%", "{renderer: labelRendererNoDecimal}");
      
      //Add listener in figure if enabled 
      String sSeriesListeners = "";
      // The listener reads idabs from the clicked store item and passes it to the toolbox-built
      // drill-down script along with the drill-down action and behavior options. Without
      // drill-down targets the placeholder becomes empty.
      if (bDrilldown)
      {
      	sSeriesListeners += ",\n listeners: {itemclick:\n{\n fn: function(item){\n";
      	sSeriesListeners += AnalysisRenderingToolbox.buildDrillDownJavascriptExt(pRoot, "item.storeItem.get('idabs')", drilldownaction, drilldownbehavior);
      	sSeriesListeners += "\n}\n}}";         	
      }         
      series = series.replace("%sSeriesListeners%",sSeriesListeners);
      
      //Show
      AnalysisRenderingToolbox.getShowHideStart(pRoot, (StringBuffer)pChartOptions, (View)pItem, dataset, pZoneObject);      
      // Each chart gets a fresh id from the toolkit so its renderTo targets its own span; the
      // legend charts do the same further down.
      String id = "chart_" + pRoot.currentEnvironment().toolkit().getStringFromID(pRoot.currentEnvironment().toolkit().generateID());
      ((StringBuffer)pChartOptions).append("<span style=\"display:block;\" id=\"" + id  + "\"></span>");            
      
      ((StringBuffer)pChartOptions).append("\n<script type=\"text/javascript\">\n");
      ((StringBuffer)pChartOptions).append("Ext.onReady(function () {\n");

      //Function for label rendering without decimals
      ((StringBuffer)pChartOptions).append("var labelRendererNoDecimal = function(value, label, storeItem, item, i, display, animate, index){\n");
      ((StringBuffer)pChartOptions).append("    return value == parseInt(value, 10) ? value : '';\n");
      ((StringBuffer)pChartOptions).append("\n};\n");
      //Function for label rendering for x axe when text
      ((StringBuffer)pChartOptions).append("var labelRendererX = function(value, label, storeItem, item, i, display, animate, index){\n");      
      ((StringBuffer)pChartOptions).append("var valuefixed = value.toFixed(0); \n");
      ((StringBuffer)pChartOptions).append("if (value == 0){value = '';} \n");
      // labelRendererNoDecimal shows only whole tick values. The X renderer blanks 0 and maps each
      // tick within 0.1 of index j to the j-th text, so with texts Low and High a tick of 2 shows
      // High and a tick of 1.5 shows nothing.
      for (int j=1; j <= testXText.size(); j++)
      { 
        ((StringBuffer)pChartOptions).append("else if ((value >= " + (j-0.1) + ") && (value <= " + (j+0.1) + ")) \n");         	       
        ((StringBuffer)pChartOptions).append("{value = \"" + escapeJavaScript(testXText.get(j)) +"\"} \n");  
      }
      ((StringBuffer)pChartOptions).append("else {value =''} \n");
      ((StringBuffer)pChartOptions).append("    return value;\n");
      ((StringBuffer)pChartOptions).append("\n};\n");
      //Function for label rendering for Y axe when text
      ((StringBuffer)pChartOptions).append("var labelRendererY = function(value, label, storeItem, item, i, display, animate, index){\n");      
      ((StringBuffer)pChartOptions).append("var valuefixed = value.toFixed(0); \n");
      ((StringBuffer)pChartOptions).append("if (value == 0){value = '';} \n");
      // Same mapping for the Y texts, in index order from 1.
      for (int j=1; j <= testYText.size(); j++)
      { 
        ((StringBuffer)pChartOptions).append("else if ((value >= " + (j-0.1) + ") && (value <= " + (j+0.1) + ")) \n");         	       
        ((StringBuffer)pChartOptions).append("{value = \"" + escapeJavaScript(testYText.get(j)) +"\"} \n");  
      }
      ((StringBuffer)pChartOptions).append("else {value =''} \n");
      ((StringBuffer)pChartOptions).append("    return value;\n");
      ((StringBuffer)pChartOptions).append("\n};\n");
      
      //Store 
      ((StringBuffer)pChartOptions).append("var store = Ext.create('Ext.data.JsonStore', {\n");
      //Fields
      ((StringBuffer)pChartOptions).append("fields:" + sfields + ",\n");
      //Data
      ((StringBuffer)pChartOptions).append("data:" + dataCollection.toString().replace("</", "<\\/"));
      ((StringBuffer)pChartOptions).append("\n});\n");
    
      //Chart 
      ((StringBuffer)pChartOptions).append("var chart = Ext.create('Ext.chart.Chart', {\n");
      ((StringBuffer)pChartOptions).append("renderTo:\"" + id + "\",\n");
      ((StringBuffer)pChartOptions).append("shadow:false,\n");
      
		//BACKGROUND
		String background = ((View)pItem).getParameterForRenderer("background", "~cDgdSDQqBXW0[bubblechart]");     
		// A background option of two or more characters is resolved to a resource URL; an empty
		// URL adds no background entry.
		if ((background != null) && (background.length() > 1))
		{
			String sURL = AnalysisRenderingToolbox.getResourceURL(background, pZoneObject, pRoot);
			if (!sURL.equals(""))
			{
				((StringBuffer)pChartOptions).append("background:{\n");
				((StringBuffer)pChartOptions).append("image:'" + sURL + "'\n");
				((StringBuffer)pChartOptions).append("},\n");
			}
		}      

      ((StringBuffer)pChartOptions).append("animate:true,\n");
      ((StringBuffer)pChartOptions).append("theme: 'Category2',\n");
      ((StringBuffer)pChartOptions).append("width:" + width + ",\n");
      ((StringBuffer)pChartOptions).append("minHeight:" + height + ",\n");
      ((StringBuffer)pChartOptions).append("store:store,\n");
	  //Add listener to get call on rendered
	  ((StringBuffer)pChartOptions).append("listeners:{boxready: function(){\n");
	  ((StringBuffer)pChartOptions).append("  var hash = window.location.hash;\n");
	  ((StringBuffer)pChartOptions).append("  parent.mega_global_fireevent( hash + '_rendered');\n");
	  ((StringBuffer)pChartOptions).append("}},\n");
      ((StringBuffer)pChartOptions).append(" axes:" + axes);
      ((StringBuffer)pChartOptions).append(" series:" + series);
      ((StringBuffer)pChartOptions).append("\n});\n"); 
      ((StringBuffer)pChartOptions).append("}, this, {single:true});\n");
      ((StringBuffer)pChartOptions).append("</script>\n");
      
      //Print or limit
      if (!sLabel.equals(""))
      {
        ((StringBuffer)pChartOptions).append("<span>");
        ((StringBuffer)pChartOptions).append("<br/>");
        ((StringBuffer)pChartOptions).append(sLabel);
        ((StringBuffer)pChartOptions).append("<br/>");
        ((StringBuffer)pChartOptions).append("</span>\n");
      }  
      
      //* * * * * * * * * * * * * *
      // Legend if size is used
      //* * * * * * * * * * * * * *
      //Legend shown?
      if ((bShowLegend == true) && (bSizeLegend == true))
      {
      	//
      	// Legend Configuration
      	//
      	int iWidthLegend = 300; 
      	// Size legend: three grey bubbles for the minimum, middle and maximum sizes. They are
      	// scaled by the same unit as the main chart, placed on one row by a constant Size0 of 10,
      	// and drawn with both axes hidden.
      	int iHeightLegend = 60;      	
      	
      	///////////////////////////
      	//SIZE legend
      	///////////////////////////
      	//Axes values
      	axes = "[{";
      	axes += "\"type\":\"Numeric\",\"position\":\"bottom\"";
      	axes += ",\"grid\":false";
      	axes += ",\"hidden\":true";
      	axes += ",\"fields\":\"Size\"";
      	axes += ",\"grid\":{\"odd\":{\"opacity\":0,'stroke-width':0},\"even\":{\"opacity\":0,'stroke-width':0}},\"majorTickSteps\":0,\"minorTickSteps\":0";
      	axes += "}";
      	//Axes values
      	axes += ",{";
      	axes += "\"type\":\"Numeric\",\"position\":\"left\"";
      	axes += ",\"grid\":false";
      	axes += ",\"hidden\":true";
      	axes += ",\"fields\":\"Size0\"";
      	axes += "}";
      	axes += "],";
	      
      	//Define the serie of point
      	series = "[{";
      	series += "\"type\":\"Scatter\"";
		series +=",renderer: function (sprite, record, attributes, index, store) {";
		series += "  var sizeFromStore = record.get('Size');";
		series += "  return Ext.apply(attributes, {";
		series += "      radius: sizeFromStore,";
		series += "      size: sizeFromStore,";
		series += "      fill: '#CCCCCC'";
		series += "  });";
		series +="}";      	
      	series += ",\"markerConfig\":{\"type\":\"circle\"}";
      	series += ",\"label\":{%font% \"display\":\"over\"}";
      	series = series.replace("%font%", "\"font\":'" + fontsize + "px " + font + "',");
      	series += ",\"axis\":\"bottom\"";
      	series += ",\"xField\":\"Size\"";
      	series += ",\"yField\":\"Size0\"";      
      	endOfKeyword = "}";
      	series += endOfKeyword;
      	series += "],";
     
      	//Fields for the store
      	sfields = "['name','Size','Size0']";
      	//Data for the EXT JS chart
      	ArrayNode sizeCollection = mapperAxes.createArrayNode();

      	//use Min-Middle-Max
     
      	//Min
      	ObjectNode chartItem = mapperAxes.createObjectNode();
      	// With sizes from 2 to 400 and a unit of 20, the legend bubbles get Size 0.1, 10.05 and
      	// 20, labelled 2, 201 and 400.
      	chartItem.put("name", dColorCubeMin);
      	chartItem.put("Size", dColorCubeMin/dSizeUnit);
      	chartItem.put("Size0", 10); 
      	sizeCollection.add(chartItem); 
      	
      	//Middle
      	chartItem = mapperAxes.createObjectNode();
      	chartItem.put("name", (dColorCubeMin + dColorCubeMax) / 2.0);
      	chartItem.put("Size", (dColorCubeMin + dColorCubeMax) / (2.0 * dSizeUnit));        	
      	chartItem.put("Size0", 10); 
      	sizeCollection.add(chartItem); 

      	//Max
      	chartItem = mapperAxes.createObjectNode();
      	chartItem.put("name", dColorCubeMax);
      	chartItem.put("Size", dColorCubeMax/dSizeUnit);
      	chartItem.put("Size0", 10); 
      	sizeCollection.add(chartItem);
      	
      	//FOR LEGEND ONLY
      	id = "chart_" + pRoot.currentEnvironment().toolkit().getStringFromID(pRoot.currentEnvironment().toolkit().generateID());
        //Name of z axe
        String title = AnalysisRenderingToolbox.getItemText(dim2.getItem(2), pRoot);
        // Item 2 of the second dimension titles the size legend, escaped for HTML.
        if (title != null)
        {
          ((StringBuffer)pChartOptions).append("<span/>");
          ((StringBuffer)pChartOptions).append(escapeHtml(title));
          ((StringBuffer)pChartOptions).append("</span>\n");
        }
		((StringBuffer)pChartOptions).append("<span style=\"display:block;\" id=\"" + id  + "\"/>");
        ((StringBuffer)pChartOptions).append("\n<script type=\"text/javascript\">\n");
        ((StringBuffer)pChartOptions).append("Ext.onReady(function () {\n");
        //Store 
        ((StringBuffer)pChartOptions).append("var store = Ext.create('Ext.data.JsonStore', {\n");
        //Fields
        ((StringBuffer)pChartOptions).append("fields:" + sfields + ",\n");
        //Data
        ((StringBuffer)pChartOptions).append("data:" + sizeCollection.toString());
        ((StringBuffer)pChartOptions).append("\n});\n");
      
        //Chart 
        ((StringBuffer)pChartOptions).append("var chart = Ext.create('Ext.chart.Chart', {\n");
        ((StringBuffer)pChartOptions).append("renderTo:\"" + id + "\",\n");
        ((StringBuffer)pChartOptions).append("shadow:false,\n");
        ((StringBuffer)pChartOptions).append("animate:true,\n");
        ((StringBuffer)pChartOptions).append("theme: 'Category2',\n");
        ((StringBuffer)pChartOptions).append("width:" + iWidthLegend + ",\n");
        ((StringBuffer)pChartOptions).append("minHeight:" + iHeightLegend + ",\n");
        ((StringBuffer)pChartOptions).append("store:store,\n");
        ((StringBuffer)pChartOptions).append(" axes:" + axes);
        ((StringBuffer)pChartOptions).append(" series:" + series);
        ((StringBuffer)pChartOptions).append("\n});\n"); 
        ((StringBuffer)pChartOptions).append("}, this, {single:true});\n");
        ((StringBuffer)pChartOptions).append("</script>\n"); 
        
        ((StringBuffer)pChartOptions).append("</span>\n");
      }
     
      ///////////////////////////
      //COLOR legend
      ///////////////////////////
      //Shown?
      if ((bShowLegend == true) && (bColorLegend == true))
      {
      	//
      	// Legend Configuration
      	//
      	int iWidthLegend = 300; 
      	// Color legend: eleven bubbles of the middle size for values 0, 0.1 and so on up to 1,
      	// each filled by getColor, so it shows the same green-to-red scale as numeric point
      	// colors.
      	int iHeightLegend = 50;      	
      	String sColorFieldName = "value";

      	//Axes values
      	axes = "[{";
      	axes += "\"type\":\"Numeric\",\"position\":\"bottom\"";
      	axes += ",\"grid\":false";
      	axes += ",\"hidden\":true";
      	axes += ",\"fields\":\"%COLOR_NAME_FIELD%\"";
      	axes = axes.replace("%COLOR_NAME_FIELD%", sColorFieldName);
      	axes += ",\"grid\":{\"odd\":{\"opacity\":0,'stroke-width':0},\"even\":{\"opacity\":0,'stroke-width':0}},\"majorTickSteps\":0,\"minorTickSteps\":0";
      	axes += "}";
      	//Axes values
      	axes += ",{";
      	axes += "\"type\":\"Numeric\",\"position\":\"left\"";
      	axes += ",\"grid\":false";
      	axes += ",\"hidden\":true";
      	axes += ",\"fields\":\"Y0\"";
      	axes += "}";
      	axes += "],";
      	
      	//Define the serie of point
      	series = "[{";
      	series += "\"type\":\"Scatter\"";
      	series +=",renderer: function (sprite, record, attributes, index, store) {";
      	series += "  var colorFromStore = record.get('Color');";
      	series += "  var sizeFromStore = record.get('Size');";
      	series += "  return Ext.apply(attributes, {";
      	series += "      radius: sizeFromStore,";
      	series += "      size: sizeFromStore,";
      	series += "      fill: colorFromStore";
      	series += "  });";
      	series +="}";      	
      	series += ",\"markerConfig\":{\"type\":\"circle\"}";
      	series += ",\"label\":{%font% \"display\":\"over\"}";
      	series = series.replace("%font%", "\"font\":'" + fontsize + "px " + font + "',");
      	series += ",\"axis\":\"bottom\"";
      	series += ",\"xField\":\"%COLOR_NAME_FIELD%\"";
      	series = series.replace("%COLOR_NAME_FIELD%", sColorFieldName);
      	series += ",\"yField\":\"Y0\"";      
      	endOfKeyword = "}";
      	series += endOfKeyword;
      	series += "],";
     
      	//Fields for the store
      	sfields = "['name', 'value', 'Size','Y0','Color']";
      	//Data for the EXT JS chart
      	ArrayNode colorCollection = mapperAxes.createArrayNode();
      	double iColorCubeSteps = 10;
	      	
      	// i runs from 0 to 10 inclusive. Only the end points are labelled, 0 and 1, and the rest
      	// get empty names.
      	for (int i=0; i <= iColorCubeSteps; i++)
      	{
      		String sColor = "#3399ff";
      		double range = ((double)i)/((double)iColorCubeSteps);
      		ObjectNode chartItem = mapperAxes.createObjectNode();
      		if (range == 0.0)
      			chartItem.put("name", "0");
      		else if (range == 1.0)
      			chartItem.put("name", "1");
      		else
      			chartItem.put("name","");
      		chartItem.put("Size", (dColorCubeMin + dColorCubeMax) / (2.0 * dSizeUnit));   
      		chartItem.put("Y0", 0); 
      		chartItem.put("value", ((double)range));
      		sColor = getColor(((double)range));      		
      		chartItem.put("Color", sColor);
      		colorCollection.add(chartItem);
      	}
      	
      	//FOR LEGEND ONLY
      	id = "chart_" + pRoot.currentEnvironment().toolkit().getStringFromID(pRoot.currentEnvironment().toolkit().generateID());
        //Name of z axe
        String title = AnalysisRenderingToolbox.getItemText(dim2.getItem(3), pRoot);
        // Item 3 titles the color legend; two line breaks separate it from a size legend shown
        // above.
        if (title != null)
        {
          //BR if other legend	
          ((StringBuffer)pChartOptions).append("<span>");
          if (bSizeLegend == true)
          {
            ((StringBuffer)pChartOptions).append("<br/>");
            ((StringBuffer)pChartOptions).append("<br/>");
          }
          ((StringBuffer)pChartOptions).append(escapeHtml(title));
          ((StringBuffer)pChartOptions).append("</span>\n");
        }
		((StringBuffer)pChartOptions).append("<span style=\"display:block;\" id=\"" + id  + "\"/>");
        ((StringBuffer)pChartOptions).append("\n<script type=\"text/javascript\">\n");
        ((StringBuffer)pChartOptions).append("Ext.onReady(function () {\n");
        //Store 
        ((StringBuffer)pChartOptions).append("var store = Ext.create('Ext.data.JsonStore', {\n");
        //Fields
        ((StringBuffer)pChartOptions).append("fields:" + sfields + ",\n");
        //Data
        ((StringBuffer)pChartOptions).append("data:" + colorCollection.toString());
        ((StringBuffer)pChartOptions).append("\n});\n");
      
        //Chart 
        ((StringBuffer)pChartOptions).append("var chart = Ext.create('Ext.chart.Chart', {\n");
        ((StringBuffer)pChartOptions).append("renderTo:\"" + id + "\",\n");
        ((StringBuffer)pChartOptions).append("shadow:false,\n");
        ((StringBuffer)pChartOptions).append("animate:true,\n");
        ((StringBuffer)pChartOptions).append("theme: 'Category2',\n");
        ((StringBuffer)pChartOptions).append("width:" + iWidthLegend + ",\n");
        ((StringBuffer)pChartOptions).append("minHeight:" + iHeightLegend + ",\n");
        ((StringBuffer)pChartOptions).append("store:store,\n");
        ((StringBuffer)pChartOptions).append(" axes:" + axes);
        ((StringBuffer)pChartOptions).append(" series:" + series);
        ((StringBuffer)pChartOptions).append("\n});\n"); 
        ((StringBuffer)pChartOptions).append("}, this, {single:true});\n");
        ((StringBuffer)pChartOptions).append("</script>\n"); 
        
        ((StringBuffer)pChartOptions).append("</span>\n");
      }
      
      //End show
      AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)pChartOptions, (View)pItem);  
      // Returns true only here, after the wrapper opened by getShowHideStart has been closed.
      return true;
    } //END IF 2 Dimension
    else if (dataset.getDimensionCount() == 3)
    {
      //*********************************
      //
      //Three dimensions: not rendered
      //
      //*********************************             
      return false;
    }    
    else
      return false;
  }

  /////////////////////////
  // getColor(double)
  //   color for a value between 0 and 1
  ////////////////////////
  private String getColor(double d)
  {
  	//Color: green to red, blue fixed
	double r = 2.0*d; if (r>1.0) r=1.0; if (r<0.0) r=0.0; r = r*255.0;
	// Red rises from 0 to 255 over the lower half of the range and green falls from 255 to 0 over
	// the upper half, with blue fixed at 128; values outside 0 to 1 clamp to the ends. For 0.25,
	// red is 127.5, rounded to 128, and green is 255, giving #80ff80; 0 gives #00ff80 and 1 gives
	// #ff0080.
	double g = 2.0*(1.0-d);	if (g>1.0) g=1.0; if (g<0.0) g=0.0; g = g*255.0;
	double b = 128.0;
	int iRed = (int)Math.round(r);
	int iGreen = (int)Math.round(g);
	int iBlue = (int)Math.round(b);
	// Arguments follow the helper's blue, green, red parameter order.
	String sColor = getHexFromRGB(iBlue, iGreen, iRed);
	return sColor;
  }
  
  private String getHexFromRGB(int iBlue,int iGreen,int iRed)
  {
  	String sColor = "";
  	// getRGB packs alpha into the top byte, which the mask removes. Leading zero bytes vanish from
  	// toHexString, so the loop pads back to six digits, e.g. red 0, green 0, blue 128 gives 80,
  	// padded to 000080.
  	sColor = Integer.toHexString(new java.awt.Color(iRed, iGreen, iBlue).getRGB() & 0xffffff);
	while (sColor.length() < 6)
	{
		sColor = "0" + sColor;
	}
	return "#"+sColor;
  }

  //Escape a text placed in a double-quoted JavaScript string
  private String escapeJavaScript(String s)
  {
	// The backslash is doubled first so the backslashes added by the later replaces are not
	// doubled again. Line breaks become escape sequences, and a closing-tag opener is split so the
	// text cannot end the enclosing script element; the main store data gets the same closing-tag
	// treatment when appended.
	return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n").replace("</", "<\\/");
  }

  //Encode a text placed in HTML content
  private String escapeHtml(String s)
  {
	// The ampersand is replaced first so the entities produced by the later replaces keep their
	// own ampersands.
	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
  }
  
}
