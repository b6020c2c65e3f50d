/*
 * Renders a one-dimension View as a gauge chart. It reads renderer parameters from the View and
 * the numeric value of the dataset's first item, and builds a JSON chart description from them. It
 * then appends HTML and script for that chart to the output buffer. Generate builds the JSON in
 * sections: size, axis, one series with its colored sectors, data and currency formatting. It then
 * writes a show/hide wrapper, a placeholder span and script blocks that share one generated
 * element id. isValueAlreadyPresent keeps the axis labels taken from zone bounds free of repeats.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 *         gauge EXTJS Renderer with ExtJS Gauges
 */
public class gaugeEXTJSRenderer implements ViewRenderer
{

	/**
	 * Returns true only after the full markup is appended; any item that is not a View, or a
	 * dataset whose dimension count is not 1, returns false and writes nothing. The output
	 * argument is cast to StringBuffer throughout, so callers must pass one.
	 */
	@Override
	public boolean Generate(Object output, ReportContent report, Item item, MegaCOMObject oGenerationMode,
							Object prgInfo, MegaRoot root)
	{
		boolean bGenerated = false;

		if (item instanceof View)
		{
			// Retrieve the associated dataset.
			Dataset dataset = report.getDataset(((View) item).getDatasetId());

			// Only single-dimension datasets are handled, because the gauge shows exactly one
			// value taken from item 0.
			if (dataset.getDimensionCount() == 1)
			{
				// No framework is used by this renderer.
				report.setUsesFramework(0);

				//Chart width
				int iWidth = 600;
				// Numeric parameters use Integer.parseInt when non-empty, so a non-numeric setting
				// throws NumberFormatException out of Generate rather than falling back to the
				// default.
				String value = ((View)item).getParameterForRenderer("width", "~ZNVQgkMEIvx9[gauge]");
				if (value != null && value.length() > 0) {
					iWidth 		 = Integer.parseInt(value);	
				}
				int iMinWidth = 200;
				value = ((View)item).getParameterForRenderer("minWidth", "~ZNVQgkMEIvx9[gauge]");
				if (value != null && value.length() > 0) {
					iMinWidth 		 = Integer.parseInt(value);	
				}
				int iMaxWidth = 750;
				value = ((View)item).getParameterForRenderer("maxWidth", "~ZNVQgkMEIvx9[gauge]");
				if (value != null && value.length() > 0) {
					iMaxWidth 		 = Integer.parseInt(value);	
				}
				// The requested width is clamped between the minimum and maximum: width 900 with
				// bounds 200..750 gives 750, width 100 gives 200.
				int iChartWidth = Math.min(Math.max(iMinWidth, iWidth),iMaxWidth);
				
				String donut = ((View)item).getParameterForRenderer("donut", "~ZNVQgkMEIvx9[gauge]");
				String minimum = ((View)item).getParameterForRenderer("minimum", "~ZNVQgkMEIvx9[gauge]");
				String scale = ((View)item).getParameterForRenderer("scale", "~ZNVQgkMEIvx9[gauge]");
				String steps = ((View)item).getParameterForRenderer("steps", "~ZNVQgkMEIvx9[gauge]");
				String margin = ((View)item).getParameterForRenderer("margin", "~ZNVQgkMEIvx9[gauge]");
				String totalAngle = ((View)item).getParameterForRenderer("totalAngle", "~ZNVQgkMEIvx9[gauge]");

				int iDonut = 70;
				if (donut != null && donut.length() > 0) {
					iDonut 		 = Integer.parseInt(donut);	
				}
				int iMinimum = 0;
				if (minimum != null && minimum.length() > 0) {
					iMinimum 		 = Integer.parseInt(minimum);	
				}
				int iScale = 100;
				if (scale != null && scale.length() > 0) {
					iScale 		 = Integer.parseInt(scale);	
				}
				int iLimitsOnly = 0;
				String limitsOnly = ((View)item).getParameterForRenderer("limitsOnly", "~ZNVQgkMEIvx9[gauge]");
				// Only the exact string "yes" turns this on; any other value leaves it off.
				if (limitsOnly != null && limitsOnly.equals("yes"))
				{
					iLimitsOnly = 1;
				}

				
				// Optional custom axis labels, written as value#_#name pairs joined by "::", for
				// example "0#_#Low::50#_#Mid::100#_#High". Keys must parse as integers, and a
				// repeated key keeps the last name.
				Map<Integer, String> mapValuesName = new HashMap<Integer, String>();
				String valuesName = ((View) item).getParameterForRenderer("valuesname", "~ZNVQgkMEIvx9[gauge]");
				if (valuesName != null && valuesName.length() > 0) {
					String array[] = valuesName.split("::");
					for (String pair : array)
					{
						String valueAndName[] = pair.split("#_#");
						mapValuesName.put(Integer.parseInt(valueAndName[0]), valueAndName[1]);
					}
				}

				// The step count is chosen in order: one fewer than the number of custom labels (3
				// labels give 2 steps), else the scale itself when it is 10 or less (scale 5 gives
				// 5 steps), else 10. An explicit steps parameter overrides all of these, and the
				// limitsOnly path below can override it again.
				int iSteps = 10;
				if (mapValuesName.size()>0) {
					iSteps = mapValuesName.size()-1;	
				} else if (iScale <= 10) {
					iSteps = iScale;
				}
				if (steps != null && steps.length() > 0) {
					iSteps 		 = Integer.parseInt(steps);	
				}
				int iMargin = 10;
				if (margin != null && margin.length() > 0) {
					iMargin 		 = Integer.parseInt(margin);	
				}

				int currentValue = 0;		
				// Retrieve the a value of the current item.
				Item sub_item = dataset.getItem(0);
				Double dValCurrentValue = AnalysisRenderingToolbox.getDoubleValueContent(sub_item,oGenerationMode,root);

				// Only a positive value is kept, truncated toward zero through longValue (42.9
				// becomes 42); zero or negative values leave the needle at 0.
				if(dValCurrentValue > 0) {
					currentValue = (int) dValCurrentValue.longValue();
				}

				// Retrieve the title of the current series.
				String title = "";
				String tmp = ((View)item).getParameterForRenderer("title", "~ZNVQgkMEIvx9[gauge]");
				if (tmp != null) {
					title = tmp;
				}

				// Retrieve the parameters settings.
				String font = AnalysisRenderingToolbox.getDefaultFont();
				int fontSize = 15;

				tmp = ((View)item).getParameterForRenderer("font", "~ZNVQgkMEIvx9[gauge]");
				String fontSizeParam = ((View)item).getParameterForRenderer("fontsize", "~ZNVQgkMEIvx9[gauge]");

				// A font name must be longer than one character to replace the default.
				if(tmp != null && tmp.length() > 1) {
					font = tmp;
				}
				if(fontSizeParam != null && fontSizeParam.length() > 0) {
					fontSize = Integer.parseInt(fontSizeParam);
				}

				int iCurrency = 0;
				String currency = ((View)item).getParameterForRenderer("currency", "~ZNVQgkMEIvx9[gauge]");
				if (currency != null && currency.equals("yes"))
				{
					iCurrency = 1;
				}

				//JSON Initialization
				ObjectMapper objectMapper = CommonJson.getJSONObjectMapper();
				ObjectNode chart = objectMapper.createObjectNode();
				ArrayNode serie;
				// This id ties the JSON ElementID to the placeholder span and the script tag
				// written later, so all three must use the same string.
				String id = "chart_" + root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());

				//BEGIN OF THE JSON
				chart.put("ElementID",id);
				chart.put("width",iChartWidth);
				String widthResize = ((View)item).getParameterForRenderer("widthResize", "~ZNVQgkMEIvx9[gauge]");
				// The resize flags are written only when set to "no"; otherwise they are absent
				// from the JSON.
				if (widthResize!=null && widthResize.equals("no"))
				{
					chart.put("widthResize",false);
				}
				String heightResize = ((View)item).getParameterForRenderer("heightResize", "~ZNVQgkMEIvx9[gauge]");
				if (heightResize!=null && heightResize.equals("no"))
				{
					chart.put("heightResize",false);
				}
				chart.put("minWidth",iMinWidth);
				chart.put("maxWidth",iMaxWidth);
				chart.put("shadow",false);
				chart.put("insetPadding",30);
				chart.put("animate",true);
				chart.put("donut",iDonut);

				String sHeight = ((View)item).getParameterForRenderer("height", "~ZNVQgkMEIvx9[gauge]");
				// Without an explicit height, wide charts get a 3:2 ratio and narrower ones 5:4:
				// width 600 gives 400, width 300 gives 240.
				if (sHeight != null && sHeight.length() > 0) {
					chart.put("height", Integer.parseInt(sHeight));
				} else {
					int iHeight = 0;
					if (iChartWidth >= 600) {
						iHeight = (2 * iChartWidth)/3;
					} else {
						iHeight = (4 * iChartWidth)/5;
					}
					chart.put("height", iHeight);
				}

				//BEGIN OF THE AXES
				ArrayNode axes = objectMapper.createArrayNode();
				ObjectNode axe = objectMapper.createObjectNode();
				axe.put("steps",iSteps);
				axe.put("minimum",iMinimum);
				axe.put("maximum",iScale);
				axe.put("margin",iMargin);

				ObjectNode label = objectMapper.createObjectNode();
				label.put("font", font);
				label.put("fontSize", fontSize);
				label.put("fontColor", "#222C38");
				axe.put("label",label);
				// Custom labels go out in HashMap iteration order, which is not guaranteed to
				// follow the values; currency formatting on the axis applies only when no custom
				// labels exist.
				if (mapValuesName.size()>0) {
					ArrayNode valuesNameArray = objectMapper.createArrayNode();
					for (Map.Entry<Integer, String> entryMapValueName : mapValuesName.entrySet()) {
						ObjectNode valueName = objectMapper.createObjectNode();
						valueName.put("value",entryMapValueName.getKey()  );
						valueName.put("name",entryMapValueName.getValue()  );
						valuesNameArray.add(valueName);
					}
					axe.put("valuesName",valuesNameArray     );					
				} else if (iCurrency == 1) {
					axe.put("currency",true );					
				}

				axes.add(axe);
				chart.put("axes", axes);

				//END OF THE AXES

				// BEGIN OF THE  DATA 
				ArrayNode datas = objectMapper.createArrayNode();

				serie = objectMapper.createArrayNode();

				ObjectNode itemSerie = objectMapper.createObjectNode();
				ObjectNode data 	 = objectMapper.createObjectNode();

				itemSerie.put("title", title);
				itemSerie.put("font", font);
				itemSerie.put("fontSize", fontSize);
				itemSerie.put("fontColor", "#222C38");
				itemSerie.put("needleColor", "#222C38");

				itemSerie.put("minimum",iMinimum);
				itemSerie.put("maximum",iScale);
				itemSerie.put("margin",iMargin);

				ObjectNode labelSerie = objectMapper.createObjectNode();
				labelSerie.put("font", font);
				labelSerie.put("fontSize", fontSize);
				itemSerie.put("label",labelSerie);

				// The data row holds the needle value under key "1", alongside the single series
				// built here.
				data.put("1",currentValue);
				String drilldownAction = ((View)item).getParameterForRenderer("drilldownaction", "~ZNVQgkMEIvx9[gauge]");
				String drilldownBehavior = ((View)item).getParameterForRenderer("drilldownbehavior", "~ZNVQgkMEIvx9[gauge]");
				
				// Drill-down is attached only in generation mode 4, and only when the sub-item's
				// option string is longer than 8 characters. The option is wrapped in single
				// quotes before it is passed to the script builder.
				if(AnalysisRenderingToolbox.getGenerationMode(oGenerationMode) == 4) {
					String option = sub_item.getItemRenderer().getParameter("drilldown");		
					if (option != null && option.length() > 8) {
						chart.put("drilldown",true);
						itemSerie.put("drilldown", AnalysisRenderingToolbox.buildDrillDownJavascriptExt(root,"'" + option + "'", drilldownAction, drilldownBehavior ));
					}
				}
				itemSerie.put("type", "gauge");
				itemSerie.put("needle", true);
				itemSerie.put("donut", iDonut);
				// The angle defaults to 1.5. A negative value reverts to 1.5, and any value of 2
				// or more is capped at 2.0 and also sets wholeDisk.
				Double dTotalAngle = 1.5;
				if (totalAngle != null && totalAngle.length() > 0) {
					dTotalAngle = Double.parseDouble(totalAngle);	
					if (dTotalAngle < 0) {
						dTotalAngle = 1.5;
					} else if (dTotalAngle >= 2) {
						dTotalAngle = 2.0;
						itemSerie.put("wholeDisk", true);
					}
				}				
				itemSerie.put("totalAngle", dTotalAngle);

				String valueInPercent = ((View)item).getParameterForRenderer("valueInPercent", "~ZNVQgkMEIvx9[gauge]");
				if (valueInPercent!=null && valueInPercent.equals("yes"))
				{
					itemSerie.put("valueInPercent", true);
				}
				String valueInText = ((View)item).getParameterForRenderer("valueInText", "~ZNVQgkMEIvx9[gauge]");
				if (valueInText!=null && valueInText.length() > 0)
				{
					// The text value is parsed as a double and truncated, so "12.7" is stored as
					// 12.
					itemSerie.put("valueInText", Double.valueOf(valueInText).intValue());
				}

				String zone = ((View)item).getParameterForRenderer("zones", "~ZNVQgkMEIvx9[gauge]");


				if (zone != null && !zone.equals("")) {
					String toBuildSectors = "";
					
					// Without ':' the zones are a comma list of colors and percentage bounds,
					// converted here to start:color:end triples. For example "#ff0000,30%,#00ff00"
					// with scale 100 becomes "0:ff0000:30,30:00ff00:100". With ':' present, the
					// string is taken as those triples already.
					if (!zone.contains(":") ) {
						// Despite its name, this holds the previous bound, starting at 0, which
						// becomes the start of the next triple.
						String previousColor = "0";
						String[] aZones = zone.split(",");
						for (int i=0; i<aZones.length; i++) {
							String sZone = aZones[i];
							if (toBuildSectors.length() > 0 && !toBuildSectors.endsWith(",")) {
								toBuildSectors = toBuildSectors + ",";
							}
							// A color followed directly by another color with no '%' is skipped,
							// so "#a,#b,50%" yields only "0:b:50". Otherwise the next entry, with
							// '%' removed, is used as this zone's end, and i is advanced past it.
							if ( i<aZones.length-1 ) {
								String sNextZone = aZones[i+1];
								if ( !sNextZone.contains("%") && sNextZone.contains("#"))
								{
									continue;
								}								
								sNextZone = sNextZone.replace("%", "");
								// substring(1) drops the leading character of the color entry,
								// which the sector code later restores as '#'.
								toBuildSectors = toBuildSectors.concat(previousColor).concat(":").concat(sZone.substring(1)).concat(":").concat(sNextZone);
								previousColor = sNextZone;
								i++;
							}
							else {
								// The last color runs from the previous bound to the scale
								// maximum.
								toBuildSectors = toBuildSectors.concat(previousColor).concat(":").concat(sZone.substring(1)).concat(":").concat(String.valueOf(iScale));
							}							
						}
					} else {
						toBuildSectors = zone;
					}
					
					// Zones whose start equals their end are skipped.
					ArrayNode sectors = objectMapper.createArrayNode();
					String[] zArray = toBuildSectors.split(",");
					ArrayNode valuesToShow = objectMapper.createArrayNode();

					// Each triple becomes a sector holding only its end and color. Its start and
					// end are collected as axis labels, whole numbers stored as ints (30.0 becomes
					// 30) and others as doubles.
					for (int j=0, length=zArray.length; j<length; j++) {
						String[] subZArray = zArray[j].split(":");
						Double startZone = Double.parseDouble(subZArray[0]);
						Double endZone = Double.parseDouble(subZArray[2]);
						if (startZone.equals(endZone)) continue;
						ObjectNode sector = objectMapper.createObjectNode();
						sector.put("end",endZone);
						sector.put("color",'#' + subZArray[1]);
						sector.put("label","");
						sectors.add(sector);
						if(!isValueAlreadyPresent(valuesToShow, startZone)) {
							if (startZone.doubleValue() == Math.rint(startZone.doubleValue())) {
								valuesToShow.add(startZone.intValue());
							} else {
								valuesToShow.add(startZone);
							}
						}
						if (!isValueAlreadyPresent(valuesToShow, endZone)) {
							if (endZone.doubleValue() == Math.rint(endZone.doubleValue())) {
								valuesToShow.add(endZone.intValue());
							} else {
								valuesToShow.add(endZone);
							}
						}
					}
					itemSerie.put("sectors",sectors);
					// With limitsOnly, the axis shows only the zone bounds plus the minimum and
					// scale. The steps count becomes one fewer than that label count: bounds 0, 30
					// and 100 give 2 steps, replacing the earlier value.
					if (iLimitsOnly != 0) {
						if(!isValueAlreadyPresent(valuesToShow,iMinimum)) {
							valuesToShow.add(iMinimum);
						}
						if(!isValueAlreadyPresent(valuesToShow,iScale)){
							valuesToShow.add(iScale);	
						}
						axe.put("steps",valuesToShow.size()-1);
						axe.put("valuesToShow",valuesToShow);
					}
				} else {
					// With no zones, one sector covers the whole range up to the scale, in the
					// color at index 0 of the toolkit's palette.
					String colorAxes = AnalysisRenderingToolbox.getHTMLColor(0, false, root);
					ArrayNode sectors = objectMapper.createArrayNode();

					// Set the axe color.
					ObjectNode sector = objectMapper.createObjectNode();
					sector.put("end",iScale);
					sector.put("color",colorAxes);
					sector.put("label","");
					sectors.add(sector);
					itemSerie.put("sectors",sectors);
				}

				String tooltipText = ((View)item).getParameterForRenderer("tooltipText", "~ZNVQgkMEIvx9[gauge]");
				if (tooltipText!=null && tooltipText.length() > 0)
				{
					itemSerie.put("tooltipText", tooltipText);
				}

				serie.add(itemSerie);
				datas.add(data);
				chart.put("series", serie);
				chart.put("data", datas);

				// Currency formatting reads the locale through the toolkit. The positive pattern
				// number is stored as-is, and values 1 and 3 put the sign after the amount. Only
				// the first character of each separator is kept, so an empty separator string
				// would throw.
				if (iCurrency!=0) {
					int localePrecision = Integer.parseInt((String) root.currentEnvironment().toolkit()
							.invokeFunction("getlocalestring", new Object[]{"CurrencyPositivePattern"}));
					chart.put("currencyPrecision", localePrecision);

					boolean currencyAtEnd = false;
					if (localePrecision == 1 || localePrecision == 3)
						currencyAtEnd = true;
					chart.put("thousandSeparator",((String)root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[]{"CurrencyGroupSeparator"})).substring(0, 1));
					chart.put("decimalSeparator",((String)root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[]{"CurrencyDecimalSeparator"})).substring(0, 1));
					chart.put("currencySign",(String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[]{"CurrencySymbol"}));
					chart.put("currencyAtEnd",currencyAtEnd);
					chart.put("currency",true);
				}
				// Generation mode 0 marks the chart as static.
				chart.put("static",AnalysisRenderingToolbox.getGenerationMode(oGenerationMode) == 0);

				
				// JSON Building.
				AnalysisRenderingToolbox.getShowHideStart(root,(StringBuffer)output, report, ((View)item), dataset, oGenerationMode);
				((StringBuffer)output).append("<span id=\"" + id + "\"></span>");

				((StringBuffer)output).append("\n<script id=\"" + "extjs" + id + "_sprite\" type=\"text/javascript\">\n");
				// The JSON is Java-escaped before being handed to the script writer, so quotes and
				// backslashes in titles or labels survive being embedded in script text.
				String s = StringEscapeUtils.escapeJava(chart.toString());
				((StringBuffer)output).append(AnalysisRenderingToolbox.writeExtJsChartsJs(s));
				((StringBuffer)output).append("</script>\n");
				
				((StringBuffer)output).append("<div id=\"textForSumWidth\" style=\"position:absolute;visibility:hidden\"></div>");

				// Set the necessary javascript function.
				String scriptText = "";
				// The helper puts text into the hidden div with the given font settings and
				// returns the div's client width and height as the text's rendered size.
				scriptText = scriptText.concat("function getSizeForSumText(text, fontSize, fontFamily, fontWeight) {");
				scriptText = scriptText.concat("  var div = document.getElementById(\"textForSumWidth\");");
				scriptText = scriptText.concat("  div.textContent = text;");
				scriptText = scriptText.concat("  div.style.fontSize = fontSize + 'px';");
				scriptText = scriptText.concat("  div.style.fontFamily = fontFamily;");
				scriptText = scriptText.concat("  div.style.fontWeight = fontWeight;");
				scriptText = scriptText.concat("  var size = {}; size.width = div.clientWidth; size.height = div.clientHeight;");
				scriptText = scriptText.concat("  return size;");
				scriptText = scriptText.concat("}");

				((StringBuffer)output).append("<script type=\"text/javascript\" language=\"javascript\">\n");
				((StringBuffer)output).append("var scrptVar = document.createElement(\"script\");\n");
				((StringBuffer)output).append("scrptVar.setAttribute(\"type\", \"text/javascript\");\n");
				((StringBuffer)output).append("scrptVar.setAttribute(\"language\", \"javascript\");\n");

				((StringBuffer)output).append("scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript(scriptText) + "\";\n");
				((StringBuffer)output).append("document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n");
				((StringBuffer)output).append("</script>\n");



				// Closes the wrapper opened by getShowHideStart, so both calls must stay paired
				// around the chart markup.
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output, (View)item);

				bGenerated = true;			
			} 
		}
		return bGenerated;
	}

	/**
	 * Scans the array for an entry whose asDouble equals dVal exactly, so an int node 30 matches
	 * 30.0. Being a linear scan, it keeps each zone bound and limit from being added twice.
	 */
	private boolean isValueAlreadyPresent(ArrayNode arrayNode, double dVal) {
		boolean alreadyExist = false;
		for (Iterator iterator = arrayNode.iterator(); iterator.hasNext();) {
			JsonNode value = (JsonNode) iterator.next();
			if (value.asDouble() == dVal) {
				alreadyExist = true;
				break;
			}
		}
		return alreadyExist;
	}
}
