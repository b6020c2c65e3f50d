/*
 * Renders a dataset as a hierarchical treemap: row items become nested JSON nodes and column cells
 * become per-node values, colours and tooltip text. Generate reads the rows in order and attaches
 * each node under the last node seen one level up. It then spreads each top node's values down the
 * tree, re-sums them from the leaves upward, and adds child percentages and descendant counts.
 * Finally it builds tooltip strings, puts everything into one configuration object, and writes
 * HTML controls plus a script block into the output buffer. The recursive helpers share the column
 * maps built in Generate, and the order of these passes matters.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaCurrencyToolkit;
import com.pribenia.toolkit.json.CommonJson;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * ViewRenderer for treemaps; it keeps no instance state, so every value it needs is passed between
 * Generate and its private helpers.
 */
public class treemapEXTJSRenderer implements ViewRenderer {
	/**
	 * Hex digits with no leading '#'; every use in this class prepends '#' itself.
	 */
	public static final String strTreeDefaultHexaColor = "4193AB";
	/**
	 * Used as the colour of uncoloured level-1 nodes, the chart background and the breadcrumb bar.
	 */
	public static final String strTreeBackgroundColor = "DDE7ED";

	/**
	 * How a column's values are shown in tooltips; STRINGFORTT columns are left out of all numeric
	 * aggregation and of the Display selector.
	 */
	public enum TypeOfDisplay {
		CURRENCY, INT, DOUBLE, DOUBLEFROMMOP, STRINGFORTT
	};

	/**
	 * Mutable tree holder used while rows are read: the JSON node plus the child holders appended
	 * to it; treatNodeItem later turns this into nested "children" arrays.
	 */
	public static class NodeItem {
		private ObjectNode oNode;
		private List<NodeItem> nodeList = new ArrayList<NodeItem>();

		public NodeItem(ObjectNode json_oNode) {
			oNode = json_oNode;
		}

		public ObjectNode getNode() {
			return oNode;
		}

		public List<NodeItem> getNodeList() {
			return nodeList;
		}
	};

	/**
	 * Indexed by depth through getHexaColor, which wraps around after the last entry.
	 */
	public static String[] colorPalette = { "#044754", "#006272", "#02A3BD ", "#2EC5CC", "#77D8D5", "#C1E0C7", "#91C69E", "#5AA972",
			"#488E5F", "#225838" };

	/**
	 * Returns false only when the dataset has no dimension; otherwise writes markup to output,
	 * which must be a StringBuffer, and returns true.
	 */
	public boolean Generate(Object output, ReportContent reportContent, Item item,
			MegaCOMObject megaCOMObject, Object r, MegaRoot r_root) {

		Dataset dataset = reportContent.getDataset(((View) item).getDatasetId());

		// Bail out before any output or framework registration is done.
		if (dataset.getDimensionCount() <= 0) {
			return false;
		}
		// add the javascript framework
		reportContent.setUsesFramework(0);
		reportContent.setUsesFramework(3);

		String strZoom = "";
		// The element id prefixes every DOM id written below (tooltip, options, selectors), so two
		// charts on one page need distinct ids; with no "id" parameter a freshly generated id is
		// used.
		String strID = ((View) item).getParameterForRenderer("id", "~fB0Rto6YTD4C[treemap]");
		String strElementID = "";

		if (strID != null && strID.length() > 0) {
			strElementID = "chart_" + strID;
		} else {
			strElementID = "chart_" + r_root.currentEnvironment().toolkit()
					.getStringFromID(r_root.currentEnvironment().toolkit().generateID());
		}
		ObjectMapper mapper = CommonJson.getJSONObjectMapper();
		
		String drilldownAction = ((View) item).getParameterForRenderer("drilldownaction", "~fB0Rto6YTD4C[treemap]");
		String drilldownBehavior = ((View) item).getParameterForRenderer("drilldownbehavior", "~fB0Rto6YTD4C[treemap]");
		ObjectNode confNode = mapper.createObjectNode();
		// "RO" marks the chart as read-only when the report is not clickable.
		if (reportContent.isNotClickable()) {
			confNode.put("RO", true);
		}

		String strHeaderFont= AnalysisRenderingToolbox.getDefaultFont();
		String strParentFont= AnalysisRenderingToolbox.getDefaultFont();
		String strChildrenFont= AnalysisRenderingToolbox.getDefaultFont();
		String strLabelFontName= AnalysisRenderingToolbox.getDefaultFont();
		String strHeaderFontWeight="Bold";
		String strParentFontWeight="Bold";
		String strChildrenFontWeight="Bold";
		String strLabelFontWeight="Bold";

			// Header, parent and children sizes are fixed; the default font size is only used for
			// the selector labels written at the end.
			int  fontHeaderSize= 16;
			int  fontParentSize= 10;
			int  fontChildrenSize= 14;
			int defaultFontSize = AnalysisRenderingToolbox.getDefaultFontSize();
			confNode.put("fontHeader", strHeaderFont);
			confNode.put("fontSizeHeader", fontHeaderSize);
			confNode.put("fontWeightHeader", strHeaderFontWeight);
			
			confNode.put("fontParent", strParentFont);
			confNode.put("fontSizeParent", fontParentSize);
			confNode.put("fontWeightParent", strParentFontWeight);
			
			confNode.put("fontChildren", strChildrenFont);
			confNode.put("fontSizeChildren", fontChildrenSize);
			confNode.put("fontWeightChildren", strChildrenFontWeight);
			int iWidth = 0;
			int iHeight = 0;
			String strWidth = ((View) item).getParameterForRenderer("width", "~fB0Rto6YTD4C[treemap]");

			// A non-numeric width or height makes Integer.parseInt throw; an absent value or 0
			// falls back to 800x600 below, and a negative value is passed through as given.
			if (strWidth != null && strWidth.length() > 0) {
				iWidth = Integer.parseInt(strWidth);
		    }
			String strHeight = ((View) item).getParameterForRenderer("height", "~fB0Rto6YTD4C[treemap]");
			if (strHeight != null && strHeight.length() > 0) {
				iHeight = Integer.parseInt(strHeight);
		    }			
			if (iWidth != 0) {
				confNode.put("width", iWidth);
	        } else {
	        	confNode.put("width", 800);
	        }
			if (iHeight != 0) {
				confNode.put("height", iHeight);
	        } else {
	        	confNode.put("height", 600);
	        }				
			// Zoom settings are only sent when the report is clickable.
			if (!reportContent.isNotClickable()) {
				confNode.put("zoom", false);
				confNode.put("resetzoom", r_root.currentEnvironment().resources().name("~9LhuZNk0QrLC[Reset zoom]", "GuiShortName"));
				confNode.put("resetzoomURL", AnalysisRenderingToolbox.getResourceURL("zoom-reset.png", megaCOMObject,
						r_root));
			}
			boolean boolhasData =false;
			boolean hasPic = false;
			String strPicture =((View) item).getParameterForRenderer("pictures", "~fB0Rto6YTD4C[treemap]");
			// Only the exact value "yes" turns pictures on; any other value, or none, leaves it
			// off.
			if (strPicture != null && strPicture.equals("yes")) {
				hasPic = true;
	        }
			confNode.put("pictures", hasPic);
			strPicture = "display";
			// proportionalFont is passed through as given, with "display" used when the parameter
			// is missing or empty.
			strPicture = ((View) item).getParameterForRenderer("proportionalFont", "~fB0Rto6YTD4C[treemap]");
			if (strPicture == null || strPicture.length() <= 0) {
				strPicture = "display";
	        }
			confNode.put("proportionalFont", strPicture);
			confNode.put("type", "treemap");
			confNode.put("ElementID", strElementID);
			confNode.put("backgroundColor", "#" + strTreeBackgroundColor);
			confNode.put("highlightColor", "#" +"A2C3D7");
			String strNoData=r_root.currentEnvironment().resources()
					.name("~T5kd(UgeUDXP[No data for this criteria]", "GuiShortName");
			// The two localized messages are joined with the "#_#" marker into a single noDataText
			// value.
			String strNoDataTag =strNoData + "#_#";
			confNode.put("noDataText", strNoDataTag + r_root.currentEnvironment().resources()
					.name("~IpdfnegfU1QC[Modify your criteria]", "GuiShortName"));
		 	// Dimension 0 supplies the hierarchy rows and dimension 1 the value columns.
		 	Dimension rowDimension = dataset.getDimension(0);	
		 	Dimension columnDimension = dataset.getDimension(1);
	
			ArrayNode arrNode = mapper.createArrayNode();
			List<NodeItem> lvlList = new ArrayList<NodeItem>();
		 	// Holds the most recent node seen at each level; a row's parent is whatever node this
		 	// map holds one level above it at that moment.
		 	Map<Integer, NodeItem> mpIdLevel = new HashMap<Integer, NodeItem>();
			int currLevel = 1;
			int maxLevel = 1;
			int iKey = 0;
			// Used both as the preselected option in the Visible levels selector and as
			// "displayedLevels" in the configuration.
			int iStartLevel= 2;
			int itemLevel=0;
			// count the items of the first level
			int nbRootItems = 0;
			// First pass: any row at all sets boolhasData, and the deepest level and the number of
			// level-1 rows are recorded.
			for (int i = 0; i < rowDimension.getItemCount(); i++)
			{boolhasData = true;
				itemLevel = rowDimension.getItem(i).getLevel();
				maxLevel = Math.max(itemLevel, maxLevel);
				if (itemLevel == 1) {
					nbRootItems++;
				}
			}

			// prepare the color array
			Map<Integer, Color> mpIdLevelColor = new HashMap<Integer, Color>();
			boolean bCreateRoot = false;
			Item rootItem = null;
			// Several level-1 rows get a synthetic parent at level 1 and every row is shifted down
			// one level. Example: row levels 1,2,1 give nbRootItems 2 and maxLevel 3, and the rows
			// are handled as levels 2,3,2.
			if (nbRootItems > 1) {
				bCreateRoot = true;
				maxLevel++;
				ObjectNode nodeRoot = mapper.createObjectNode();
				
				nodeRoot.put("key", "");
				nodeRoot.put("order", 1);
				nodeRoot.put("level", 1);
				nodeRoot.put("maxLevel", maxLevel);
				mpIdLevel.put(1, new NodeItem(nodeRoot));


			}
			// fill the hierarchical node node with value
			Map<Integer, String> mpIdxName = new HashMap<Integer, String>();
			Map<String, Integer> mpId = new HashMap<String, Integer>();
			// Display type per column index; later rows can overwrite it, so the last row that
			// sets a column decides its type.
			Map<Integer, TypeOfDisplay> mpIdxType = new HashMap<Integer, TypeOfDisplay>();
			boolean hasColor = false;
			boolean hasNumValue = false;
			// Second pass: build one JSON node per row, fill in its cells, then attach it to its
			// parent.
			for (int i = 0; i < rowDimension.getItemCount(); i++) {
				Item item_row = rowDimension.getItem(i);
				itemLevel = item_row.getLevel();
				if (bCreateRoot) {
					itemLevel++;
				}
				if (i < rowDimension.getItemCount()-1) {
					currLevel = rowDimension.getItem(i+1).getLevel();
					if (bCreateRoot) {
						currLevel++;
					}
				}
				ObjectNode node = mapper.createObjectNode();
				String strMapId = "";
				String strABSID = "";
				// Object rows get a contextual-menu script, a property-page command and an icon;
				// plain text rows only get a key and an optional image.
				if (item_row instanceof MegaObjectProperty) {
					node.put("key", AnalysisRenderingToolbox.getItemText(item_row, r_root));
					MegaObject currentObject = r_root.getObjectFromID(((MegaObjectProperty) item_row).getObject());
					String propAbsID = currentObject.getProp("~310000000D00[Absolute Identifier]");
					
					String strClassId = r_root.currentEnvironment().toolkit().getString64FromID(currentObject.getClassID());

					String strToOverloadId = item_row.getItemRenderer().getParameter("replace");
					// A "replace" parameter swaps in another object: its identifier and class are
					// used for the menu script and property page in place of the row's own object.
					if (strToOverloadId != null && strToOverloadId.length() > 0) {
						strABSID = strToOverloadId;
						MegaObject obj = r_root.getObjectFromID("~" + strABSID+"[]");
						strClassId = r_root.currentEnvironment().toolkit().getString64FromID(obj.getClassID());
					} else {
						strABSID = currentObject.getProp("~310000000D00[Absolute Identifier]");
						strClassId = r_root.currentEnvironment().toolkit().getString64FromID(currentObject.getClassID());
					}
					
					// The script receives the identifier and class joined by a dot, e.g.
					// "id.class".
					node.put("contextualmenu","var event = d3.event; openAnywhereContextualMenu(event, [\"" + strABSID + "." + strClassId + "\"]);");

					String strUrl = "";
					String strToOverloadImg = item_row.getItemRenderer().getParameter("overloadedImage");
					if (strToOverloadImg == null || strToOverloadImg.length() <= 0) {
						strUrl = AnalysisRenderingToolbox.getObjectIconURL(currentObject, megaCOMObject);
					}
					else {
						// Overridden image paths starting with "./" or "#" are used as given; any
						// other value is resolved as a resource URL.
						if (strToOverloadImg.startsWith("./") || strToOverloadImg.startsWith("#")) {
							strUrl = strToOverloadImg;
						}
						else {
							strUrl = AnalysisRenderingToolbox.getResourceURL(strToOverloadImg, megaCOMObject, r_root);
						}
					}
					node.put("image", strUrl);
				}
				else if (item_row instanceof Text) {
					node.put("key", AnalysisRenderingToolbox.getItemText(item_row, r_root));
					String strUrl = "";
					String strToOverloadImg = item_row.getItemRenderer().getParameter("overloadedImage");
					// Text rows get an image only when one is set explicitly, and it is always
					// resolved as a resource URL.
					if (strToOverloadImg != null && strToOverloadImg.length() > 0) {
						strUrl = AnalysisRenderingToolbox.getResourceURL(strToOverloadImg, megaCOMObject, r_root);
						node.put("image", strUrl);
					}
				}
				// Reset for every row; a "color" parameter on the row counts as an explicit
				// colour, but a colour found in a cell later on replaces it.
				hasColor = false;
				String strToOverloadColor = item_row.getItemRenderer().getParameter("color");
				if (strToOverloadColor != null && strToOverloadColor.length() > 0) {
					hasColor = true;
					node.put("color", "#"+strToOverloadColor);
					mpIdLevelColor.put(itemLevel, hex2Rgb( "#"+strToOverloadColor));/*format #000000*/
					
				}
				// treat drilldown
				String strToOverloadDrilldown = item_row.getItemRenderer().getParameter("drilldown");

				// Only drilldown values longer than 8 characters produce a script; single quotes
				// in the built script are turned into double quotes before it is stored.
				if (strToOverloadDrilldown != null && strToOverloadDrilldown.length() > 8) {
					String strJsCmd = AnalysisRenderingToolbox.buildDrillDownJavascript(r_root, strToOverloadDrilldown, drilldownAction, drilldownBehavior);
					strJsCmd = strJsCmd.replace("'", "\"");
					confNode.put("drilldown", true);
					node.put("drilldown", strJsCmd);
				}
				

				// strABSID is only filled for object rows, so text rows never get a property-page
				// command.
				if (!strABSID.equals("")) {
					String strCmd = AnalysisRenderingToolbox.buildCurrentPropertiesScript(strABSID);
					if (!strCmd.equals("")) {
						confNode.put("proppage", true);
						node.put("proppage", strCmd);
					}
				}
								
				// set the tooltip title
				String strTooltipTitle = item_row.getItemRenderer().getParameter("tooltipTitle");
				if (strTooltipTitle != null && strTooltipTitle.length() > 0) {
					node.put("tooltipTitle", strTooltipTitle);
				}
				// With no columns the row carries no values; only counts will be computed for it
				// later.
				if (columnDimension.getItemCount() == 0) {
					boolhasData = true;
				}
				else {
				// Cells use one-based "row,column" keys, so row index 0 and column index 0 read
				// cell "1,1".
				for (int j = 0; j < columnDimension.getItemCount(); j++)
				{
					Item item_col = columnDimension.getItem(j);
					
					String strNameCol = "";
					if (item_col instanceof MegaObjectProperty) {
						strNameCol = AnalysisRenderingToolbox.getItemText(item_col, r_root);
					}
					else if (item_col instanceof Text){
						strNameCol = AnalysisRenderingToolbox.getItemText(item_col, r_root);
					}
					Item item_added = dataset.getItem((i + 1) + "," + (j + 1));
					if (item_added != null) {
						boolean inTooltip = true;
						String strInTooltip = item_added.getItemRenderer().getParameter("inTooltip");
						// Only the exact value "no" keeps the cell out of the tooltip; this
						// affects the string-valued branches only.
						if (strInTooltip != null && strInTooltip.equals("no")) {
							inTooltip = false;
						}

						String strColor = "";
						String strValueParam = item_added.getItemRenderer().getParameter("value");
						// A colour is read from the cell only when it has no explicit "value"
						// parameter.
						if ((item_added instanceof Value) || (item_added instanceof MegaObjectProperty)) {
							if (strValueParam == null || strValueParam.length() == 0) {
								// retrieve color from the value or the attribute value
								strColor = getHexaColorFromDataSetItem(r_root, item_added);
							}
		                }

						// Writing "color" here replaces any row-level colour parameter put
						// earlier.
						if (!strColor.equals("")) {
							hasColor = true;
							node.put("color", strColor);
							mpIdLevelColor.put(itemLevel, hex2Rgb(strColor));
						}

						if (item_added instanceof MegaObjectProperty) {
							Object obj=0.0;
							// An explicit "value" parameter is parsed as a number (a non-numeric
							// string throws NumberFormatException) and marks the column
							// DOUBLEFROMMOP; its "tooltipExtra" text, when present, is shown in
							// the tooltip in place of the number.
							if (strValueParam != null && strValueParam.length()>0) {
								node.put("name" + j , strNameCol);
								if (!mpId.containsKey(strNameCol)) {
									mpId.put(strNameCol, j);
									mpIdxName.put(j, strNameCol);
								}
								Double value_added = Double.valueOf(strValueParam);
								if (value_added > 0) {
									boolhasData = true;
								}
								hasNumValue = true;
								node.put("value" + j, value_added);
								String strValueForTT = item_added.getItemRenderer().getParameter("tooltipExtra");
								if (strValueForTT != null) {
									node.put("valueForTT" + j, strValueForTT);
								}
								mpIdxType.put(j, TypeOfDisplay.DOUBLEFROMMOP);
							}
							// we handle complex case :get value (string) from property
							else if (inTooltip){
								node.put("name" + j, strNameCol);
								if (!mpId.containsKey(strNameCol)) {
									mpId.put(strNameCol, j);
									mpIdxName.put(j, strNameCol);
								}
								mpIdxType.put(j, TypeOfDisplay.STRINGFORTT);
								String strToOverloadValue = item_added.getItemRenderer().getParameter("tooltipExtra");
								String strToPutInTT = "";
								if (strToOverloadValue != null) {
									strToPutInTT = strToOverloadValue;
								} else {
									strToPutInTT = AnalysisRenderingToolbox.getItemHTML(item_added, r_root, megaCOMObject);
								}
								node.put("value" + j, strToPutInTT);
							}
						
						}
						else if (item_added instanceof Value) {
							Object valObj = ((Value) item_added).getValue();
							// STRINGFORTT is set only when the column has no type yet, and a
							// numeric value found just below replaces it.
							if (!mpIdxType.containsKey(j)) {
								mpIdxType.put(j, TypeOfDisplay.STRINGFORTT);
							}
							node.put("name" + j, strNameCol);
							if (!mpId.containsKey(strNameCol)) {
								mpId.put(strNameCol, j);
								mpIdxName.put(j, strNameCol);
							}
							if (valObj instanceof Double) {
								Double value_added = (Double) valObj;
			                    if (value_added > 0) {
									boolhasData = true;
								}
			                    hasNumValue = true;
								node.put("value" + j, value_added);
								mpIdxType.put(j, TypeOfDisplay.DOUBLE);
		                    }
							else if (valObj instanceof Integer) {
								// Integers are stored as doubles like every other numeric value,
								// but INT makes the tooltip show them without decimals.
								Double value_added = ((Integer) valObj).doubleValue();
								 if (value_added > 0) {
										boolhasData = true;
									}
								 hasNumValue = true;
		                         node.put("value" + j, value_added);
		                         mpIdxType.put(j, TypeOfDisplay.INT);
		                    }
							else if (valObj instanceof Object[]) {
							// Currency values come as an array whose third element is a Boolean
							// flag and whose first is the Double amount; with the flag false the
							// column name is recorded but no value is stored.
							int decimals = 0;
							Object[] values = (Object[]) valObj;
							if ((Boolean) values[2]) {
								Double value_added = (Double) values[0];
								 if (value_added > 0) {
										boolhasData = true;
									}
								 hasNumValue = true;
		                         node.put("value" + j, value_added);
		                         mpIdxType.put(j, TypeOfDisplay.CURRENCY);
							}
		                    }
						}
						else if (item_added instanceof Text && inTooltip){
							node.put("name" + j, strNameCol);
							if (!mpId.containsKey(strNameCol)) {
								mpId.put(strNameCol, j);
								mpIdxName.put(j, strNameCol);
							}
							mpIdxType.put(j, TypeOfDisplay.STRINGFORTT);
							String strToOverloadValue = item_added.getItemRenderer().getParameter("tooltipExtra");
							String strToPutInTT = "";
							if (strToOverloadValue != null) {
								strToPutInTT = strToOverloadValue;
							} else {
								strToPutInTT = ((Text) item_added).getText();
							}
							node.put("value" + j, strToPutInTT);
						}
					}
				}
				}
				// Uncoloured nodes take the background colour at level 1 and a palette colour by
				// depth below it: level 2 uses palette index 0 and level 12 wraps back to index 0.
				if (!hasColor) {
					if (itemLevel == 1) {
						node.put("color", "#" + strTreeBackgroundColor);	
					} else {
						node.put("color", getHexaColor(itemLevel-2));
					}					
				}
				node.put("order", i + 1);
				// The stored level is one less than the internal level. For example, with a
				// synthetic root an original level-1 row is handled as 2 but stored as 1.
				node.put("level", itemLevel - 1);
				node.put("maxLevel", maxLevel);

				// for text color in children
				node.put("textColor",  this.getAutomaticTextColor(node.get("color").asText()));
			
				NodeItem ni = new NodeItem(node);
				// Rows must come in depth-first order with each parent before its children; if no
				// node has been seen one level above, get returns null and the add throws a
				// NullPointerException.
				mpIdLevel.put(itemLevel, ni);				
				
				if (itemLevel == 1) {
					lvlList.add(ni);
				} else {
					mpIdLevel.get(itemLevel - 1).getNodeList().add(ni);
				}
			}
			// A live view over the column names, reused by every later pass and by the helpers.
			Set<Entry<Integer, String>> mpSet = mpIdxName.entrySet();

			// The synthetic root gets 0.0 for each numeric column so it has values to spread down;
			// it is the only top-level entry because no row stays at level 1.
			if (bCreateRoot) {
				NodeItem roiNode = mpIdLevel.get(1);
				ObjectNode node = roiNode.getNode();
				for (Entry<Integer, String> cel : mpSet) {
					if (!mpIdxType.get(cel.getKey()).equals(TypeOfDisplay.STRINGFORTT)) {
						node.put("value" + cel.getKey(), 0.0);
						node.put("name" + cel.getKey(), cel.getValue());
					}
				}
				lvlList.add(roiNode);
			}

			// Flatten the holder tree into JSON: the top-level nodes go into arrNode and their
			// descendants into nested "children" arrays.
			for (NodeItem obj : lvlList) {
				treatNodeItem(mapper, obj, arrNode);
			}
			// we have now to set the root values
			Iterator<JsonNode> rootChildCursor = arrNode.getElements();
			// For each top-level node, fill missing numeric columns with 0.0, then add an equal
			// share of its value to each child and, recursively, to every deeper level.
			while (rootChildCursor.hasNext()) {
				JsonNode rootChild = rootChildCursor.next();
				for (Entry<Integer, String> cel : mpSet) {

					if (!mpIdxType.get(cel.getKey()).equals(TypeOfDisplay.STRINGFORTT)) {
						if (rootChild.get("value" + cel.getKey()) == null) {
							((ObjectNode) rootChild).put("value" + cel.getKey(), 0.0);
							((ObjectNode) rootChild).put("name" + cel.getKey(), mpIdxName.get(cel.getKey()));
						}
					}
				}
				JsonNode chldNode = rootChild.get("children");
				if (chldNode != null) {
					int iNbChild = chldNode.size();
					Map<Integer, Double> mpVal = new HashMap<Integer, Double>();
					if (iNbChild != 0) {
						for (Entry<Integer, String> entry : mpSet) {
							if (!mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.STRINGFORTT)) {
								// The share is the parent's value divided by its number of direct
								// children; for example, 10 over 2 children adds 5 to each.
								mpVal.put(entry.getKey(),
										(rootChild.get("value" + entry.getKey()).asDouble() / iNbChild));
							}
						}
						Iterator<JsonNode> childCursor = chldNode.iterator();
						while (childCursor.hasNext()) {
							JsonNode child = childCursor.next();
							ComputeDistributionValues(child, mpSet, mpVal, mpIdxName, mpIdxType);
						}
					}
				}
			}
			boolean bNum = true;
			// Numeric aggregation runs only when at least one column holds a number; otherwise the
			// else branch computes descendant counts alone.
			if (mpSet.size() != 0 && hasNumValue) {
			// Each numeric column is re-summed from the leaves. Example: a top node of value 10
			// with leaf children 3 and 0 has them raised to 8 and 5 above, and it now becomes 13.
			for (Entry<Integer, String> cel : mpSet) {
				if (!mpIdxType.get(cel.getKey()).equals(TypeOfDisplay.STRINGFORTT)) {
					Iterator<JsonNode> iter = arrNode.getElements();
					while (iter.hasNext()) {
						JsonNode nodeItem = iter.next();
						double[] values = new double[2];
						values[0] = 0.0;
						values[1] = 0.0;
						JsonNode chldNode = nodeItem.get("children");
						if (chldNode != null) {
							// values[1] counts descendants: direct children plus whatever their
							// subtrees add, so a top node with a leaf child and a child holding
							// three leaves gets 5.
							values[1] = values[1] + chldNode.size();
							Iterator<JsonNode> iterChild = chldNode.iterator();
							while (iterChild.hasNext()) {
								JsonNode childNode = iterChild.next();
								ComputeFinalValues(values, childNode, cel.getKey(), bNum);
							}
						}
						((ObjectNode) nodeItem).put("value" + cel.getKey(), values[0]);
						if (bNum)
							((ObjectNode) nodeItem).put("valuenum", values[1]);
						// compute percentage of children values if any child
						if (chldNode != null) {
							int numbvalues=0;
							Iterator<JsonNode> iterChild = chldNode.iterator();
							while (iterChild.hasNext()) {
								JsonNode childNode = iterChild.next();
								if (values[0] != 0) {
									// Child percentages are truncated to int, so a child holding 1
									// of 3 gets 33; nothing is written when the sum is 0.
									Double pourcentage = childNode.get("value" + cel.getKey()).asDouble() * 100 / values[0];
									Integer index = (int) pourcentage.doubleValue();
									((ObjectNode) childNode).put("value%" + cel.getKey(), index);
								}
								if (bNum)
									numbvalues=numbvalues + childNode.get("valuenum").asInt();
							}
							if (bNum) {
								iterChild = chldNode.iterator();
								while (iterChild.hasNext()) {
									JsonNode childNode = iterChild.next();
									if (numbvalues != 0) {
										// Integer division: shares of the descendant count are
										// truncated, and they are skipped when no child has
										// descendants.
										Integer pourcentage = childNode.get("valuenum").asInt() * 100 / numbvalues;
										((ObjectNode) childNode).put("valuenum%", pourcentage);
									}
								}
							}
						}
					}
				// Counts and their percentages are computed only with the first numeric column,
				// because they are the same for every column.
				bNum = false;
				}
			}
			} 
			else {
				Iterator<JsonNode> iter = arrNode.getElements();
				while (iter.hasNext()) {
					JsonNode nodeItem = iter.next();
					double[] values = new double[2];
					values[0] = 0.0;
					values[1] = 0.0;

					JsonNode chldNode = nodeItem.get("children");
					// compute for current node and children if any
					if (chldNode != null) {
						values[1] = values[1] + chldNode.size();
						Iterator<JsonNode> iterChild = chldNode.iterator();
						while (iterChild.hasNext()) {
							JsonNode childNode = iterChild.next();
							// A null key makes ComputeFinalValues skip values and percentages and
							// compute only the "valuenum" counts.
							ComputeFinalValues(values, childNode, null, true);
						}
					}
					((ObjectNode) nodeItem).put("valuenum", values[1] );
				}
			}
	
		MegaCurrencyToolkit currToolkit= new MegaCurrencyToolkit(r_root.currentEnvironment().toolkit());
		// Tooltip decimals always use two digits and a '.' separator, whatever the default locale.
		DecimalFormat tooltipFormat = new DecimalFormat("0.00");
	    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
		tooltipFormat.setDecimalFormatSymbols(symbols);
		String labelComponent= r_root.currentEnvironment().resources()
				.name("~HPG12dmhTLWQ[Number of components]", "GuiLocalName");
		Iterator<JsonNode> iter = arrNode.getElements();
		// Tooltips are built only after all the sums above are final, because they read the stored
		// values.
		while (iter.hasNext()) {
			JsonNode nodeItem = iter.next();
			computeTooltip(nodeItem, mpSet, mpIdxType, currToolkit, tooltipFormat, labelComponent);
			}
			confNode.put("data", arrNode);
			boolean hasDefKey = false;
			iKey = 0;
			// The default criterion is the first numeric column in the map's iteration order; it
			// is remembered in iKey to preselect that column later.
			for (Entry<Integer, String> entry : mpSet) {
				if (!mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.STRINGFORTT)) {
					iKey = entry.getKey();
					hasDefKey = true;
					break;
				}
			}
		String strCriterion = ((View) item).getParameterForRenderer("criterion", "~fB0Rto6YTD4C[treemap]");
		String strDisplayed="";
			if (strCriterion != null && strCriterion.length() > 0) {
				strDisplayed = strCriterion;
			}
	
			// Any non-empty "criterion" parameter, or having no numeric column, makes the
			// component count ("num") the default display.
			if (hasDefKey && strDisplayed.equals("")) {
				confNode.put("defaultValue", iKey);
			} else {
				confNode.put("defaultValue", "num");
			}
			
			confNode.put("displayedLevels", iStartLevel);
			confNode.put("breadcrumbColor", "#" + strTreeBackgroundColor);
			confNode.put("breadcrumbTextColor", "#000000");
			confNode.put("breadcrumbPicture",
					AnalysisRenderingToolbox.getResourceURL("treemap_up.ico", megaCOMObject, r_root));
			confNode.put("breadcrumbPictureTT", r_root.currentEnvironment().resources()
					.name("~L4hNy0crTT24[Push the button to show the level above]", "GuiLocalName"));
			// With a synthetic root this is that root; otherwise it is the last level-1 row read.
			// An empty node is used when there were no rows, so the key reads as empty text.
			NodeItem rootNodeItem = mpIdLevel.get(1);
			if (rootNodeItem == null) {
				rootNodeItem = new NodeItem(mapper.createObjectNode());
			}
			confNode.put("breadcrumbKey", rootNodeItem.getNode().path("key").asText());
	
			String strValue="";
			// Entries are joined as "<b>name</b>&&value" and separated by "##"; unlike
			// computeTooltip, text entries stay in column order here rather than being grouped at
			// the end.
			String tooltipWrite = strValue.concat("<b>" + labelComponent + "</b>").concat("&&");/*number of comp*/
			if (rootNodeItem.getNode().has("valuenum")) {
				tooltipWrite = tooltipWrite.concat("" + rootNodeItem.getNode().get("valuenum").asInt());
			} else {
				tooltipWrite = tooltipWrite.concat("0");
			}
			
			for (Entry<Integer, String> entry : mpSet) {
				if (rootNodeItem.getNode().has("value" + entry.getKey())) {
					String name = rootNodeItem.getNode().get("name" + entry.getKey()).asText();

					String strDisplay = "";
					if (mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.DOUBLEFROMMOP)) {
						if (rootNodeItem.getNode().has("valueForTT" + entry.getKey())) {
			                 strDisplay = rootNodeItem.getNode().get("valueForTT" + entry.getKey()).asText();
		               }
					}	              
					else if (mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.CURRENCY)) {
						 strDisplay=currToolkit.format(rootNodeItem.getNode().get("value" + entry.getKey()).asDouble()); 
					}
					else if (mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.DOUBLE)) {
						double d = rootNodeItem.getNode().get("value" + entry.getKey()).asDouble();
						strDisplay=""+tooltipFormat.format(d);
					}
					else if (mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.INT)) {
						Double d = rootNodeItem.getNode().get("value" + entry.getKey()).asDouble();
						strDisplay=""+d.intValue();
					}
					else if (mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.STRINGFORTT)) {
						strDisplay = rootNodeItem.getNode().get("value" + entry.getKey()).asText();
					}
					if (!strDisplay.equals("")) {
						if (!tooltipWrite.equals("")) {
							tooltipWrite = tooltipWrite.concat("##");
						}
						tooltipWrite = tooltipWrite.concat("<b>" + StringEscapeUtils.escapeHtml(name) + "</b>").concat("&&").concat(strDisplay);				
					
					}
				}
			}
			confNode.put("tooltipData", tooltipWrite);
			// "static" is true only when the generation mode is 0.
			confNode.put("static", AnalysisRenderingToolbox.getGenerationMode(megaCOMObject) == 0);
			// reattach tooltip title of the root node to the configuration
			if (rootNodeItem.getNode().has("tooltipTitle")) {
				confNode.put("tooltipTitle", rootNodeItem.getNode().get("tooltipTitle"));
			}
			// The output argument is cast to StringBuffer here and below; any other type throws a
			// ClassCastException.
			AnalysisRenderingToolbox.getShowHideStart(r_root, (StringBuffer) output, reportContent, (View) item, dataset, megaCOMObject);
			
			// boolhasData is already true whenever the first pass found a row, so only an empty
			// row dimension gives the no-data message.
			if (boolhasData) {
				// The option bar appears when there is more than one level to choose or at least
				// one numeric column.
				if (maxLevel > 1 || hasDefKey)
				{
					
					((StringBuffer) output).append("<div class='d-flex justify-content-between align-items-end'>");	
					((StringBuffer) output).append("<div id='options_" + strElementID + "'>");
					
					if (maxLevel > 1) {

						((StringBuffer) output).append(
								"  <span " + "class='comboChoiceText' " + "style='font-size:" + defaultFontSize + "px; font-family:" + strLabelFontName + "; font-weight:" + strLabelFontWeight + ";'>"
										+ r_root.currentEnvironment().resources().name("~XI5kZgRhTD)E[Visible levels]", "GuiLocalName")
										+ "&nbsp;&nbsp;</span>");
						((StringBuffer) output)
								.append("  <select class='form-control form-control-sm d-inline selectChoiceText' " + "id='selectLevels_" + strElementID + "' " + "style='width: auto; font-size:" + defaultFontSize + "px; font-family:" + strLabelFontName + ";'>");
						// Offers levels 1 up to maxLevel-1 with iStartLevel preselected; maxLevel
						// 4 gives options 1, 2 and 3 with 2 selected.
						for (int levels = 1; levels < maxLevel; levels++) {
							((StringBuffer) output).append("  <option value='" + levels + "'");
							if (iStartLevel == levels) {
								((StringBuffer) output).append("  selected");
							}
							((StringBuffer) output).append(">" + levels + "</option>");
						}
						((StringBuffer) output).append("  </select>");
						((StringBuffer) output).append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
					}
					
					((StringBuffer) output).append(
							"  <span class='comboChoiceText' " + "style='font-size:" + defaultFontSize + "px; font-family:"	
									+ strLabelFontName + "; font-weight:" + strLabelFontWeight + ";'>" + r_root.currentEnvironment().resources()
									.name("~SJ5kpgRhTr1F[Display]", "GuiLocalName")
									+ "&nbsp;&nbsp;</span>");
					((StringBuffer) output)
							.append("  <select class='form-control form-control-sm d-inline selectChoiceText' " + "id='selectDisplay_" + strElementID + "' "	
			                           + "style='width: auto; font-size:"+ defaultFontSize + "px; font-family:" + strLabelFontName + ";'>");
					((StringBuffer) output).append("  <option value='num'");	
					// The preselection matches the "defaultValue" written to the configuration, so
					// the selector and the chart start on the same criterion.
					if (!hasDefKey || !strDisplayed.equals("")) {
						((StringBuffer) output).append("  selected");
					}
					((StringBuffer) output).append(">" + labelComponent + "</option>");	
					
					// Column names are listed alphabetically; each option's value is the column
					// index used in the node keys "value"+index.
					TreeSet<String> treeSet = new TreeSet<String>(mpId.keySet());
					for (String key : treeSet) {
						Integer val = mpId.get(key);
						if (!mpIdxType.get(val).equals(TypeOfDisplay.STRINGFORTT)) {
							((StringBuffer) output).append("  <option value='" + val + "'");	
	
							if (iKey == val && strDisplayed.equals("")) {
								((StringBuffer) output).append("  selected");
							}
							((StringBuffer) output).append(">" + StringEscapeUtils.escapeHtml(key) + "</option>");	
						}
					}
					((StringBuffer) output).append("  </select>");	
					((StringBuffer) output).append("</div>");	
					((StringBuffer) output).append("</div>");	
					((StringBuffer) output).append("<br/>");	
				}

				// The tooltip container and the chart div reuse the element id, so the generated
				// script can find them by id.
				String strToRet = "<div class='tooltip_Graph' id='tooltip" + strElementID + "'><span class='tooltip_title' " + "id='tooltipTitle" + strElementID + "'></span><div id='tooltipContent" + strElementID + "'></div></div>";
				((StringBuffer) output).append(strToRet);					
				((StringBuffer) output).append("<div id=\"" + strElementID + "\"></div>");
				((StringBuffer) output).append("\n<script id=\"extjs" + strElementID + "\" type=\"text/javascript\">\n");		
				String strConfNode = confNode.toString();		
				// The unescaped JSON is kept as report data, and only the copy embedded in the
				// script is Java-escaped.
				reportContent.setReportData(strConfNode);			
				strConfNode = StringEscapeUtils.escapeJava(strConfNode);
				((StringBuffer) output).append(AnalysisRenderingToolbox.writeExtJsChartsJs(strConfNode));		
				((StringBuffer) output).append("</script>\n");
			} else {
				((StringBuffer) output).append(AnalysisRenderingToolbox.getEmptyReportMessage(r_root, megaCOMObject, null,
						r_root.currentEnvironment().resources().codeTemplate("~LshNx7Mw6zE0[No Data To Display]", "")));
			}
			AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) output, (View) item);
			return true;
	}

	/**
	 * Recursively sets "tooltipData" on a node and all its descendants: the component count first,
	 * then numeric entries, then every text entry grouped at the end.
	 */
	private void computeTooltip(JsonNode nodeItem, Set<Entry<Integer, String>> mpSet, Map<Integer, TypeOfDisplay> mpIdxType, MegaCurrencyToolkit currToolkit, DecimalFormat tooltipFormat, String labelComponent) {
		
		String strValue="";
		String strTTFormat ="";/*for the other types of field than number*/
		String tooltipWrite = strValue.concat("<b>" + labelComponent + "</b>").concat("&&");/*nb comp*/
		if (nodeItem.has("valuenum")) {
			tooltipWrite = tooltipWrite.concat("" + nodeItem.get("valuenum").asInt());
		} else {
			tooltipWrite = tooltipWrite.concat("0");
		}
		for (Entry<Integer, String> entry : mpSet) { 
			if (nodeItem.has("value" + entry.getKey())) {
				String name = nodeItem.get("name" + entry.getKey()).asText();
				String strDisplay = "";
				// DOUBLEFROMMOP shows only its stored tooltip text; when there is none the column
				// is left out of the tooltip.
				if (mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.DOUBLEFROMMOP)) {
					if (nodeItem.has("valueForTT" + entry.getKey())) {
                       strDisplay = nodeItem.get("valueForTT" + entry.getKey()).asText();
					}
				}
				else if (mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.CURRENCY)) {
					 strDisplay = currToolkit.format(nodeItem.get("value" + entry.getKey()).asDouble());
				}
				else if (mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.DOUBLE)) {
					double d = nodeItem.get("value" + entry.getKey()).asDouble();
					strDisplay=tooltipFormat.format(d);
				}
				else if (mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.INT)) {
					Double d = nodeItem.get("value" + entry.getKey()).asDouble();
					// INT values are stored as doubles, so they are truncated back to whole
					// numbers for display.
					strDisplay=""+d.intValue();
				}
				else if (mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.STRINGFORTT)) {
					strDisplay = nodeItem.get("value" + entry.getKey()).asText();
				}
				// Empty displays are skipped; text entries are collected separately so they can be
				// appended after all numeric ones.
				if (!strDisplay.equals("")) {
					if (!mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.STRINGFORTT)) {
						if (!tooltipWrite.equals("")) {
							tooltipWrite = tooltipWrite.concat("##");
						}
						tooltipWrite = tooltipWrite.concat("<b>" + StringEscapeUtils.escapeHtml(name) + "</b>").concat("&&").concat(strDisplay);
					}
					else {
						if (!strTTFormat.equals("")) {
							strTTFormat = strTTFormat.concat("##");
						}
						strTTFormat = strTTFormat.concat("<b>" + StringEscapeUtils.escapeHtml(name) + "</b>").concat("&&").concat(strDisplay);
					}
				}
			}
		}
		if (!strTTFormat.equals("")) {
			tooltipWrite = tooltipWrite.concat("##").concat(strTTFormat);
		}
		((ObjectNode) nodeItem).put("tooltipData", tooltipWrite);
		if (nodeItem.has("tooltipTitle")) {
			((ObjectNode) nodeItem).put("tooltipTitle", nodeItem.get("tooltipTitle"));
		}
		// we do the same on the children
		JsonNode chldNode = nodeItem.get("children");
		if (chldNode != null) {
			Iterator<JsonNode> iterChild = chldNode.iterator();
			while (iterChild.hasNext()) {
				JsonNode childNode = iterChild.next();
				computeTooltip(childNode, mpSet, mpIdxType, currToolkit, tooltipFormat, labelComponent);
			}
		}
	}

	/**
	 * Adds mpVal's share for each numeric column to this node (a missing value counts as 0.0
	 * first), then passes its new value divided by its child count on to its children. Example: a
	 * node at 8 with 4 children passes 2 to each.
	 */
	private void ComputeDistributionValues(JsonNode node, Set<Entry<Integer, String>> mpSet, Map<Integer, Double> mpVal, Map<Integer, String> mpIdxName, Map<Integer, TypeOfDisplay> mpIdxType){
		for (Entry<Integer, String> entry : mpSet) {
			if (!mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.STRINGFORTT)) {			
				if (node.get("value" + entry.getKey()) == null) {
				((ObjectNode) node).put("value" + entry.getKey(), 0.0);
				((ObjectNode) node).put("name" + entry.getKey(), mpIdxName.get(entry.getKey()));
				}
				Double value = mpVal.get(entry.getKey());
				((ObjectNode) node).put("value" + entry.getKey(), node.get("value" + entry.getKey()).asDouble() + value);
			}
		}
		JsonNode chldNode = node.get("children");
		if (chldNode != null) {
			int iNbChild = chldNode.size();
			if (iNbChild != 0) {
				Map<Integer, Double> mpValTemp = new HashMap<Integer, Double>();
				for (Entry<Integer, String> entry : mpSet) {
					if (!mpIdxType.get(entry.getKey()).equals(TypeOfDisplay.STRINGFORTT)) {
						// The share is computed from the updated value, so amounts handed down by
						// ancestors also reach the deeper levels.
						mpValTemp.put(entry.getKey(), (node.get("value" + entry.getKey()).asDouble() / iNbChild));
					}
				}
				Iterator<JsonNode> childCursor = chldNode.iterator();
				while (childCursor.hasNext()) {
					JsonNode child = childCursor.next();
					ComputeDistributionValues(child, mpSet, mpValTemp, mpIdxName, mpIdxType);
				}
			}
		}
	}
	
	/**
	 * Adds this subtree's sum for column key into values[0] and its descendant count into
	 * values[1]. A node with children takes the sum of its children's results, a leaf keeps its
	 * own value, and leaves get valuenum 0.
	 */
	private void ComputeFinalValues(double[] values, JsonNode node, Integer key, boolean bNum){
		double[] valueTemp = {0, 0};
		JsonNode chldNode = node.get("children");
		if (chldNode != null) {
			valueTemp[1] = valueTemp[1] + chldNode.size();
			Iterator<JsonNode> iterChild = chldNode.iterator();
			while (iterChild.hasNext()) {
				JsonNode childNode = iterChild.next();
				double[] childValue = {0, 0};
				// Each child fills a fresh pair, so its totals are stored on the child before they
				// are added to this node's totals.
				ComputeFinalValues(childValue, childNode, key, bNum);
				valueTemp[0] += childValue[0];
				valueTemp[1] += childValue[1];
			}
			// A null key computes counts only; the percentage loop below then writes nothing,
			// since the sum stays 0.
			if (key != null) {
				((ObjectNode) node).put("value" + key, valueTemp[0]);			
			}
			if (bNum) {
				((ObjectNode) node).put("valuenum", valueTemp[1]);				
			}
		} else {
			if (key != null) {
				valueTemp[0] = node.get("value" + key).asDouble();
			}
			if (bNum) {				
				((ObjectNode) node).put("valuenum", 0.0);
			}
		}
		values[0] = values[0] + valueTemp[0];
		values[1] = values[1] + valueTemp[1];
		if (chldNode != null) {
			int iNb=0;
			Iterator<JsonNode> iterChild = chldNode.iterator();
			while (iterChild.hasNext()) {
				JsonNode childNode = iterChild.next();
				if (valueTemp[0] != 0) {
					// Same truncated percentages as Generate applies at the top level, here for
					// each inner node's children.
					Double pourcentage = childNode.get("value" + key).asDouble() * 100 / valueTemp[0];
					Integer index = (int) pourcentage.doubleValue();
					((ObjectNode) childNode).put("value%" + key, index);			
				}
				
				if (bNum) {
					iNb =iNb+ childNode.get("valuenum").asInt();
				}
			}
			if (bNum) {
				iterChild = chldNode.iterator();
				while (iterChild.hasNext()) {
					JsonNode childNode = iterChild.next();
					if (iNb != 0) {
						Integer pourcentage = childNode.get("valuenum").asInt() * 100 / iNb;
						((ObjectNode) childNode).put("valuenum%", pourcentage);				
					}
				}
			}
		}
	}
	
	/**
	 * Adds the node to arrNode before its children are converted, then sets "leaf" from the
	 * holder's child list; "children" is written only when the node has children.
	 */
	private void treatNodeItem(ObjectMapper mapper, NodeItem node, ArrayNode arrNode) {
		arrNode.add(node.getNode());
		ArrayNode children = mapper.createArrayNode(); 		
		for (NodeItem child : node.getNodeList()) {
			treatNodeItem(mapper, child, children);
		}
		if (node.getNodeList().size() == 0) {
			node.getNode().put("leaf", true);
		}
		else {
			node.getNode().put("leaf", false);
		}
		if (children.size() > 0) {
			node.getNode().put("children", children);
		}
		
	}

	
	/**
	 * Cycles through the palette: with 10 entries, index 13 gives entry 3; a negative index would
	 * make the modulo negative and the lookup throw.
	 */
	public static String getHexaColor(final int idx) {
		return colorPalette[idx % colorPalette.length];
	}


	/**
	 * Returns numCols colours that fade from col toward white in steps of 1/numCols; with 4 bands
	 * the white weights are 0, 0.25, 0.5 and 0.75, so pure white is never reached.
	 */
	public static List<Color> getColorBands(Color col, int numCols) {
		int nCol = numCols;
	    List<Color> colList = new ArrayList<Color>(numCols);
	    for (int i = 0; i < numCols; i++) {
	        double val = (double)i / (double)nCol;
	        colList.add(computeColors(col, val));
	    }
	    return colList;
	}
	/**
	 * Blends each channel toward white with weight num and truncates it: a channel of 0 at num 0.5
	 * gives 127; alpha is kept from col.
	 */
	public static Color computeColors(Color col, double num) {
		Color bkg = new Color(255, 255, 255);
		int red = (int)(num * bkg.getRed() + (1 - num) * col.getRed());
		int green = (int)(num * bkg.getGreen() + (1 - num) * col.getGreen());
		int blue = (int)(num * bkg.getBlue() + (1 - num) * col.getBlue());
		int alpha = col.getAlpha();

		return new Color(red, green, blue, alpha);
	}
	/**
	 * Expects "#RRGGBB": it reads characters 1 to 6 as three hex pairs, so "#0A0B0C" gives 10, 11,
	 * 12; a shorter string makes substring throw.
	 */
	public static Color hex2Rgb(String colorStr) {
	    return new Color(
	            Integer.valueOf( colorStr.substring( 1, 3 ), 16 ),
	            Integer.valueOf( colorStr.substring( 3, 5 ), 16 ),
	            Integer.valueOf( colorStr.substring( 5, 7 ), 16 ) );
	}
	/**
	 * Drops alpha and returns an upper-case "#RRGGBB" string.
	 */
	public static String color2Hex(Color col) {
		return String.format("#%02x%02x%02x", col.getRed(), col.getGreen(), col.getBlue()).toUpperCase();
	}
		/**
		 * Returns "" when no colour applies. A value item holding a short[] is read as red, green,
		 * blue; an object property gives a colour only if its object exists and its type matches
		 * the first identifier or is a subclass of the second.
		 */
		public static String getHexaColorFromDataSetItem(MegaRoot r_root, Item item_col)
		{
			String strColor = "";

			if (item_col instanceof Value)
			{
				Object valObj = ((Value) item_col).getValue();
				if (valObj instanceof short[])
				{
					short[] values = (short[]) valObj;
					strColor = color2Hex(new Color(values[0], values[1], values[2]));
				}
			}
			else
				if (item_col instanceof MegaObjectProperty)
				{
					MegaObject obj = r_root.getObjectFromID(((MegaObjectProperty) item_col).getObject());
					if ((obj.exists()) && ((obj.getType(null).getClassObject().sameID("~a20000000I20[MetaAttributeValue]")) || ((Boolean) obj.getType(null).getTypeObject().invokeFunction("IsSubClassOf", new Object[]{"~eOTxC5GkEjfT[Abstract PropertyLiteralValue]"}))))
					{
						strColor = AnalysisRenderingToolbox.getColorForMAV(obj);
					}
				}

			return strColor;
		}
		/**
		 * Picks black or white text for a background. The text from the first '#' must hold at
		 * least 7 characters, and only those 7 are parsed; "#FFFFFF" gives a luma of 255, above
		 * 186, so black. Empty input, input without '#' or input that is too short keeps black.
		 */
		private String getAutomaticTextColor(String bckground) {
			String strTextColor = "#000000";
			if (!bckground.equals("")) {
				String resString = "";
				int idx = bckground.indexOf("#");
				if (idx > -1) {
					String strCleanColor = bckground.substring(idx);
					if (strCleanColor.length() >= 7) {
					int color = Integer.parseInt(strCleanColor.substring(0, 7).replaceFirst("#", ""), 16);
					Color actualColor = new Color(color);
					double luma = 0.299 * actualColor.getRed() + (0.587 * actualColor.getGreen() + 0.114 * actualColor.getBlue());
					strTextColor = (luma > 186) ? "#000000" : "#FFFFFF";
					}
				}
			}
			return strTextColor;
		}
}
