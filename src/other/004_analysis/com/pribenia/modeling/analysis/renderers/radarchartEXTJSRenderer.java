/*
 * Turns a two-dimension dataset into an HTML span plus an inline script that draws an Ext JS radar
 * chart. Generate reads renderer parameters from the view and picks one dimension for the store
 * records (the chart's spokes) and the other for the series. It then builds the store field list,
 * the series definitions and the data store. Last it appends a color theme whose list must follow
 * the series order, an override of the radial-axis labels, and the chart configuration. StrValue
 * is reused for every parameter read, and paletteColorObject is looked up early and released only
 * after both color passes.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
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

/*
 * EXTJS Renderer
 * Generate HTML radar chart script
 *
 */
public class radarchartEXTJSRenderer implements ViewRenderer {
	// limits only the items of the first displayed dimension
	private int iMaxDisplayedtemsDim1=2200 ;
	
	/**
	 * The buffer must be a StringBuffer because every write casts to it. notused is passed on to
	 * the toolbox for the generation mode, the data-volume limit, the show/hide wrapper and
	 * reading cell values.
	 */
	public boolean Generate(Object buffer, ReportContent report, Item item, MegaCOMObject notused, Object generationsessionobject, MegaRoot root) {
		
		// Stays null unless the seriescolorpalette parameter is set, and is released only after
		// the theme colors are written.
		MegaObject paletteColorObject=null;
		String StrValue=null;
		
		if (item instanceof View) {
			Dataset ds = report.getDataset(((View) item).getDatasetId());
			// Only datasets with exactly two dimensions are rendered
			if (ds.getDimensionCount() == 2) {
				// Used here only for the toolbox fallback color when neither a palette nor a
				// colors list gives one.
				final short iGenerationMode = AnalysisRenderingToolbox.getGenerationMode(notused);
				int iWidth = 600;
				int iSeriesLineWidth = 2;
				int iHideArea = 0;
				int iShowLegend = 1;
				String strLegendPos="right";
				int iLegendPosBottom = 0;
				// Set to 1 once any series gets a title, and the legend block is emitted only when
				// this is non-zero.
				int iTitleDefined=0;
				//////////////////////////////////////
				// Retrieve custom renderer user parameters
				StrValue=((View)item).getParameterForRenderer("width", "~xDgdAMQqBfU1[radarchart]");
				// A value that does not parse keeps the 600 default.
				if (StrValue!=null && StrValue.length()>1) {
					try {
						iWidth=Integer.parseInt(StrValue);
					} catch (NumberFormatException e) {
						// keep the default width
					}
				}
				StrValue=((View)item).getParameterForRenderer("linewidth", "~xDgdAMQqBfU1[radarchart]");
				if (StrValue!=null && StrValue.length()>0) {
					try {
						iSeriesLineWidth=Integer.parseInt(StrValue);
					} catch (NumberFormatException e) {
						// keep the default line width
					}
				}
				// Only the exact string "true" hides the filled area, and only the exact string
				// "no" turns the legend off below.
				StrValue=((View)item).getParameterForRenderer("hidearea", "~xDgdAMQqBfU1[radarchart]");
				if (StrValue!=null && StrValue.equals("true")) {
					iHideArea=1;
				}

				StrValue=((View)item).getParameterForRenderer("showlegend", "~xDgdAMQqBfU1[radarchart]");
				if (StrValue!=null && StrValue.equals("no")) {
					iShowLegend=0;
				}
				// Any non-null value becomes the legend position, and it is escaped before it is
				// written into the script. "bottom" also sets iLegendPosBottom, and an empty
				// string falls back to "right".
				StrValue=((View)item).getParameterForRenderer("legend", "~xDgdAMQqBfU1[radarchart]");
				if (StrValue!=null) {
					strLegendPos=StrValue;
					if (StrValue.equals("bottom")) {
						iLegendPosBottom=1;
						strLegendPos="bottom";
					}
					else if (StrValue.equals("")) {
						strLegendPos="right";
						iLegendPosBottom=0;
					}
				}

				// With a legend that is shown and not at the bottom, the height follows the width.
				// For example, 600 / 2.4 gives 250. Otherwise the height stays at 400.
				int iHeight=400;
				if (iShowLegend!=0 && iLegendPosBottom==0) {
					iHeight=(int) (iWidth/2.4);
				}

				// retrieve the selected color palette if any
				StrValue=((View)item).getParameterForRenderer("seriescolorpalette", "~xDgdAMQqBfU1[radarchart]");
				if (StrValue!=null && StrValue.length()>0) {
					// The palette is found by prefixing the parameter value with "~". The
					// collection is released at once, while the object it returned is kept.
					MegaCollection paletteColl=root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]");
					paletteColorObject=paletteColl.get("~"+StrValue);
					paletteColl.release();
				}
				
				String chartFont="Roboto";
				int chartFontSize=12;			
				
				// Dimension 0 gives the spokes and dimension 1 gives the series, unless invertaxes
				// is "yes". intExchangeAxes also flips the order of the cell key used when values
				// are read.
				Dimension dimX = ds.getDimension(0);
				Dimension dimY = ds.getDimension(1);				
				int intExchangeAxes = 0;
				StrValue=((View)item).getParameterForRenderer("invertaxes", "~xDgdAMQqBfU1[radarchart]");
				if ((StrValue!=null) && (StrValue.equals("yes"))) {
					intExchangeAxes = 1;
					dimX = ds.getDimension(1);
					dimY = ds.getDimension(0);
				}
				int iItemsCount = dimX.getItemCount();
				int iItemsCountY = dimY.getItemCount();
				
				// Limit the number of displayed items if the data volume is restricted
				
				String LimitedDisplayTxt="";
				// Only the spoke dimension is capped. The message counts the cap times the series
				// count, so 3 series give 2200 * 3 = 6600.
				if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(root, notused) && iItemsCount>iMaxDisplayedtemsDim1) {
					iItemsCount=iMaxDisplayedtemsDim1;
					LimitedDisplayTxt=AnalysisRenderingToolbox.getLimitedDisplayText(root,(iMaxDisplayedtemsDim1*iItemsCountY));
				}
				
				//Possibility to force Item / serie color on a specific type of palette
				//Replacement palette 
				String PaletteList[]=null;
				// The colors parameter is a comma-separated list of hex colors, used when no
				// palette color applies.
				StrValue=((View)item).getParameterForRenderer("colors", "~xDgdAMQqBfU1[radarchart]");
				if (StrValue!=null && StrValue.length()>1) {
					PaletteList=StrValue.split(",");
				}
				//JSON Object creation for Radar Chart
				//Use jackson object mapper
				ObjectMapper oMapper = CommonJson.getJSONObjectMapper();
				
				//EXTJS side Fields declaration
				String strStoreFields="['name','shortname'" ;			
				// Declares one field per series after name and shortname. For example, 3 series
				// give ['name','shortname','data1','data2','data3'].
				for (int ir = 1; ir <= iItemsCountY; ir++) {
					strStoreFields +=",";				
					strStoreFields +="'data"+ir+"'"+"";						
				}
				strStoreFields +="]";
				
				int ir;
				// Series definition for EXTJS
				String strSeries="[";
				// Each series is appended with %color%, %font% and %LineWidth% placeholders that
				// are filled before the next series starts. replaceAll runs on the whole string
				// built so far, so filling them per pass keeps each series' own color. Earlier
				// series have no placeholders left to match.
				for (ir = 1; ir <= iItemsCountY; ir++) {
					if (ir!=1) {
						strSeries +=",";
					}
					strSeries +="{";
					strSeries +="\"type\":\"radar\"";
					// With a legend at the right, the spokes are labelled with shortname, which is
					// the name cut to 19 characters.
					if (iShowLegend!=0 && iLegendPosBottom==0) {
						strSeries += ",\"xField\":\"shortname\",\"yField\":\"data"+ir+"\"";
					}
					else {
						strSeries += ",\"xField\":\"name\",\"yField\":\"data"+ir+"\"";
					}

					String SeriesName=AnalysisRenderingToolbox.getItemText(dimY.getItem(ir-1), root);
					if (SeriesName!=null && SeriesName.length()>0) {
						// Names of 26 characters or more keep their first 25 plus "...". For
						// example, a 30-character name becomes 28 characters.
						if (SeriesName.length()>=26) SeriesName=SeriesName.substring(0,25)+"...";
						// escape the name for the JavaScript string literal
						SeriesName=SeriesName.replace("\\","\\\\").replace("\"","\\\"").replace("<","\\u003c").replace(">","\\u003e").replace("\r","\\r").replace("\n","\\n").replace("\u2028","\\u2028").replace("\u2029","\\u2029");
						strSeries += ",\"title\":\""+SeriesName+"\"";
						iTitleDefined=1;
						strSeries += ",\"showInLegend\":true";
					}
					else {
						// A series without a name is kept out of the legend and does not set
						// iTitleDefined.
						strSeries += ",\"showInLegend\":false";
					}
					strSeries += ",\"label\":{%font%}";
					strSeries += ",\"showMarkers\":true";						
					strSeries += ",\n\"markerConfig\":{\"fill\":%color%,\"type\":\"circle\",\"size\":2,\"radius\":2}";
					
					// Callback definition for radar chart tips display
					strSeries +="\n,tips:{\n";
					strSeries += "trackMouse: true,";
					strSeries += "renderer: function(storeItem, item) {\n";
					strSeries += "this.setTitle(storeItem.get('name') + ': ' + storeItem.get(\"data"+ir+"\"));";
					strSeries += "}\n"; // renderer
					strSeries += "}\n"; // tips

					
					// A hidden area draws only the outline, with no fill and a higher opacity.
					if (iHideArea==0) {
						strSeries += ",\"style\":{fill:%color%,stroke:%color%,\"stroke-width\":%LineWidth%, opacity: 0.4}";
					}
					else {
						strSeries += ",\"style\":{fill:'none',stroke:%color%,\"stroke-width\":%LineWidth%, opacity: 0.8}";
					}

					
					boolean bPaletteColorDone = false;
					
					// Series color order: the palette entry at this index, then the colors list,
					// then the toolbox color for this index.
					if (paletteColorObject!=null && paletteColorObject.exists()) {						
						StrValue=AnalysisRenderingToolbox.getHexaColorStringFromPalette(ir-1,paletteColorObject);
						if (StrValue!=null && StrValue.length()>1) {
	      			strSeries= strSeries.replaceAll("%color%","\'"+StrValue+"\'");
	      			bPaletteColorDone=true;
	    			}	
	
					}
					
					if (bPaletteColorDone == false) {
						//Check for personal color palette if defined
						if (PaletteList!=null) {
							// The list is cycled by series index. With 2 colors, series 3 reuses
							// the first one. Longer entries keep their last 6 characters, so
							// "FF00AA33" becomes "00AA33".
							String Color= PaletteList[(ir-1) % PaletteList.length];
							int nbrchar=Color.length();
							if (nbrchar>6) {
								Color=Color.substring(nbrchar-6,nbrchar);
							}
	  						strSeries = strSeries.replaceAll("%color%","'#"+Color+"\'");
						}
						else {
							strSeries = strSeries.replaceAll("%color%","'"+AnalysisRenderingToolbox.getHTMLColor(ir - 1, false, iGenerationMode, root)+"'");
						}
					}
					// Plain replace is used here because these replacement texts are fixed.
					strSeries = strSeries.replace("%font%","\"font\":'"+chartFontSize+"px "+chartFont+"'");
					strSeries = strSeries.replace("%LineWidth%",Integer.toString(iSeriesLineWidth));					
					
					strSeries +="}";
				}
				strSeries +="]";
				
				// DataStore for EXTJS JSON			
				ArrayNode datastore=oMapper.createArrayNode();			
				
				// Tracks the largest cell value read, starting from 0, and the radial axis uses it
				// as its maximum.
				double maxYVal=0;
				int jc, ic;
				for (ic = 0; ic < iItemsCount; ic++) {
					//Create x line by line JSON	
					ObjectNode xline_rootNode=oMapper.createObjectNode();
					String StrTitle = AnalysisRenderingToolbox.getItemText(dimX.getItem(ic), root);
					if (StrTitle!=null && StrTitle.length() > 0) {
						String strShortTitleValue;
						strShortTitleValue=StrTitle;

						// Spoke short names are cut the same way as the labels: 20 or more
						// characters give the first 19 plus "...".
						if (iShowLegend!=0 && iLegendPosBottom==0 && StrTitle.length()>=20) {
							strShortTitleValue=StrTitle.substring(0,19)+"...";
						}
						xline_rootNode.put("name",StrTitle);
						xline_rootNode.put("shortname",strShortTitleValue);
					}
					// No title - need one to avoid exception
					else {
						// An empty name still writes both fields, so every record has name and
						// shortname.
						xline_rootNode.put("name","");
						xline_rootNode.put("shortname","");
					}
					for (jc = 0; jc < iItemsCountY; jc++) {
						// Find item
						Item item2Read = null;
						if(intExchangeAxes==0){
							// Cells are keyed "row,column" counting from 1. For example, ic = 0
							// and jc = 2 read "1,3", or "3,1" when the axes are inverted.
							item2Read = ds.getItem((ic + 1) + "," + (jc + 1));						
						}
						else{
							item2Read = ds.getItem((jc + 1) + "," + (ic + 1));
						}
					    StrValue="data" + (jc + 1);
					    double dblValue=AnalysisRenderingToolbox.getDoubleValueContent(item2Read, notused, root);
	    				
	    				if (dblValue>=maxYVal) {
	    					maxYVal=dblValue;
	    				}
					    xline_rootNode.put(StrValue,dblValue);							
					}
					datastore.add(xline_rootNode);
				}
			
				// The %font% replacement ends with a comma so that display:true follows as the
				// next label property.
				String strFieldsAxes="[{type: 'Radial', position: 'radial', label:{%font% display:true}, maximum:"+maxYVal+"}]";
				
				strFieldsAxes=strFieldsAxes.replace("%font%","\"font\":'"+chartFontSize+"px "+chartFont+"',");
				
				//Add style in case of hide / show object to buffer ~ Menu validation
				AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer) buffer, (View)item,ds,notused);

				//Chart creation
				String strRendererName="chart_"+root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());		
				
				((StringBuffer) buffer).append("<span id=\""+strRendererName+"\"></span>");
				
				((StringBuffer) buffer).append("\n<script type=\"text/javascript\">\n");				
				((StringBuffer) buffer).append("Ext.onReady(function () {\n");
				
				//Data Store creation
				((StringBuffer) buffer).append("var store = Ext.create('Ext.data.JsonStore', {\n");
				((StringBuffer) buffer).append("fields:"+strStoreFields+",\n");
				((StringBuffer) buffer).append("data:"+datastore.toString().replace("<","\\u003c").replace(">","\\u003e").replace("\u2028","\\u2028").replace("\u2029","\\u2029"));
				((StringBuffer) buffer).append("\n});\n");	
				
				// Create Theme for series colors
				String strGUID=root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
				
				// A fresh ID per call gives each chart on a page its own theme name.
				String strThemeName="Theme"+strGUID;
				((StringBuffer) buffer).append("Ext.define('Ext.chart.theme."+strThemeName+"', {\n");
				((StringBuffer) buffer).append("extend: 'Ext.chart.theme.Base',\n");
				((StringBuffer) buffer).append("constructor: function(config) {\n");
				((StringBuffer) buffer).append("this.callParent([Ext.apply({\n");
				((StringBuffer) buffer).append("colors: [ ");

				// Gives access to each series item's RGBColor when the item is a
				// MegaObjectProperty.
				MegaCollection coll = root.getCollection("~a20000000I20[MetaAttributeValue]");
				
				// Must write exactly one color per series in series order, because the theme
				// colors are matched to series by position. The order tried is the palette entry,
				// then the item's RGBColor, then the colors list, then the toolbox color.
				for (ir = 1; ir <= iItemsCountY; ir++) {
					if (ir!=1) ((StringBuffer) buffer).append(",");					
					Item dimitem =dimY.getItem(ir-1);
					boolean bPaletteColorDone = false;

					if (paletteColorObject!=null && paletteColorObject.exists()) {						
						StrValue=AnalysisRenderingToolbox.getHexaColorStringFromPalette(ir-1,paletteColorObject);
						if (StrValue!=null && StrValue.length()>1) {
				    	  	((StringBuffer) buffer).append("'"+StrValue+"'");
				    	  	bPaletteColorDone=true;
				    	}	

					}
					
					if (bPaletteColorDone == false) {
						if (dimitem instanceof MegaObjectProperty) {							
							// The looked-up object is released whether or not it exists.
							MegaObject metaValueObj=coll.get(((MegaObjectProperty) dimitem).getObject());
							if (metaValueObj.exists()) {
								StrValue=(String)metaValueObj.getProp("~i30000000nA0[RGBColor]","External");
								if (StrValue!=null && StrValue.length()>1) {
						    	  	((StringBuffer) buffer).append("'"+StrValue+"'");
						    	  	bPaletteColorDone=true;
						    	}
							}
							metaValueObj.release();						
						}
					}					
					if (bPaletteColorDone==false) {

						//Check for personal color palette if defined
						if (PaletteList!=null) {
							String Color= PaletteList[(ir-1) % PaletteList.length];
							int nbrchar=Color.length();
							if (nbrchar>6) {
								// Keeps the last 6 characters, the same trim as in the series
								// loop.
								Color=Color.substring(nbrchar-6);
							}
							((StringBuffer) buffer).append("\'#"+Color+"\'");
						}
						else {
							((StringBuffer) buffer).append("'"+AnalysisRenderingToolbox.getHTMLColor(ir - 1, false, iGenerationMode, root)+"'");
						}
					}
				}
				// Released only here, because both the series loop and the theme loop read the
				// palette object.
				coll.release();
				if (paletteColorObject!=null) {
					paletteColorObject.release();
				}
				((StringBuffer) buffer).append("]\n");				
				((StringBuffer) buffer).append("}, config)]);\n");				
				((StringBuffer) buffer).append("}\n");
				((StringBuffer) buffer).append(" });\n");
				
				// Allow radial axis to be custom with accurate format number / and label rotation / etc
				((StringBuffer) buffer).append("Ext.define('Override.chart.axis.Radial', {\n"); 
				((StringBuffer) buffer).append("  override: 'Ext.chart.axis.Radial',\n"); 
				((StringBuffer) buffer).append("  drawLabel: function() {\n"); 
				((StringBuffer) buffer).append("      var me = this,\n"); 
			    ((StringBuffer) buffer).append("          maxValue = me.maximum || 0,\n"); 
			    ((StringBuffer) buffer).append("          steps = me.steps, \n"); 
			    ((StringBuffer) buffer).append("          round = function(v) {\n"); 
			    ((StringBuffer) buffer).append("              //return me.roundToDecimal(v, me.decimals);\n"); 
			    ((StringBuffer) buffer).append("              return Ext.Number.correctFloat(v).toString();\n"); 
			    ((StringBuffer) buffer).append("          };\n"); 
			    ((StringBuffer) buffer).append("      me.callParent(arguments);\n"); 
			    ((StringBuffer) buffer).append("      if(me.labelArray && me.label.display != 'categories'){\n"); 
			    ((StringBuffer) buffer).append("          for (var i = 0; i < steps; i++) {\n"); 
			    ((StringBuffer) buffer).append("              me.labelArray[i].setAttributes({\n"); 
			    ((StringBuffer) buffer).append("                  text: round((i + 1) / steps * maxValue)\n"); 
			    ((StringBuffer) buffer).append("              }, true);\n"); 
			    ((StringBuffer) buffer).append("          }\n");
			    ((StringBuffer) buffer).append("     }\n");
			    ((StringBuffer) buffer).append("  }\n");
				((StringBuffer) buffer).append("});\n");
				// Chart creation
				((StringBuffer) buffer).append("var chart = Ext.create('Ext.chart.Chart', {\n");
				((StringBuffer) buffer).append("renderTo:\""+strRendererName+"\",\n");
				((StringBuffer) buffer).append("shadow:false,\n");
				((StringBuffer) buffer).append("animate:true,\n");
				((StringBuffer) buffer).append("theme: '"+strThemeName+"',\n");				
				((StringBuffer) buffer).append("width:"+iWidth+",\n");
				((StringBuffer) buffer).append("minHeight:"+iHeight+",\n");
				((StringBuffer) buffer).append("store:store,\n");
				((StringBuffer) buffer).append("listeners:{\n");
				((StringBuffer) buffer).append(" boxready: function(){\n");
				((StringBuffer) buffer).append("  var hash = window.location.hash;\n");
				((StringBuffer) buffer).append("  parent.mega_global_fireevent( hash + '_rendered');\n");
				((StringBuffer) buffer).append(" }\n");
				((StringBuffer) buffer).append("},\n");
				((StringBuffer) buffer).append("insetPadding: 20,\n");				
				// The legend is written only when it is enabled and at least one series has a
				// title.
				if (iShowLegend!=0 && iTitleDefined!=0) {
					((StringBuffer) buffer).append("legend:{\n");
					((StringBuffer) buffer).append("     position:'"+strLegendPos.replace("\\","\\\\").replace("'","\\'").replace("\"","\\\"").replace("<","\\u003c").replace(">","\\u003e").replace("\r","\\r").replace("\n","\\n").replace("\u2028","\\u2028").replace("\u2029","\\u2029")+"'\n");
					((StringBuffer) buffer).append(",     labelFont:'"+chartFontSize+"px "+chartFont+"'\n");					
					// "no" removes the legend border by setting its stroke width to 0.
					StrValue=((View)item).getParameterForRenderer("legendframe", "~xDgdAMQqBfU1[radarchart]");
					if (StrValue!=null && StrValue.equals("no")) {
						((StringBuffer) buffer).append(",     boxStrokeWidth:0\n");
					}
					((StringBuffer) buffer).append("},\n");
				}
				((StringBuffer) buffer).append(" axes:"+strFieldsAxes);
				((StringBuffer) buffer).append("\n, series:"+strSeries);
				((StringBuffer) buffer).append("\n});\n");	
				((StringBuffer) buffer).append("}, this, {single:true});\n" );
				((StringBuffer) buffer).append("</script>\n" );

				//Add limited display message
				if (!LimitedDisplayTxt.equals("")) {
					((StringBuffer) buffer).append("<span>");
					((StringBuffer) buffer).append("<br/>");
					((StringBuffer) buffer).append(LimitedDisplayTxt);
					((StringBuffer) buffer).append("<br/>");
					((StringBuffer) buffer).append("</span>\n");
				}
				// Closes the show/hide wrapper opened before the chart span, so the two calls must
				// stay paired.
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) buffer, (View)item);
				return true;

			}
		}
		// False lets the caller move on to another renderer for items that are not views or
		// datasets without exactly two dimensions.
		return false;
	}

}
