/*
 * Renders a View item's first dataset dimension as an interactive dendrogram. Generate reads
 * renderer parameters into a JSON config object and turns the dimension's flat list of leveled
 * items into a nested node tree. It then appends to the output StringBuffer a tooltip div, the
 * chart container div, an options panel with two sliders, and a script that passes the escaped
 * JSON to the chart script writer. Items are linked to parents through a map keyed by level, and
 * treatNodeItem then walks the tree depth-first to build the nested "data" array. Generate writes
 * nothing and returns false unless the item is a View whose dataset has at least one dimension,
 * and the output object must be a StringBuffer.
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
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class dendrogramEXTJSRenderer implements ViewRenderer
{

	/**
	 * Cap on the items taken from the first dimension, used only when the toolbox reports that
	 * display volume is limited; items past it are dropped and a notice is appended after the
	 * script.
	 */
	private int						iMaxDisplayedtemsDim1 = 30000;

	@Override
	public boolean Generate(Object output, ReportContent infosReport, Item item, MegaCOMObject megaRegistry, Object errorMessage ,
			MegaRoot megaRoot)
	{	
		Dataset dataContent;
		if (item instanceof View)
		{	
			dataContent = infosReport.getDataset(((View) item).getDatasetId());
			if (dataContent.getDimensionCount() > 0)
			{	
				infosReport.setUsesFramework(0);
				ObjectMapper mapper = CommonJson.getJSONObjectMapper();
			    // Read once here: the value 4 enables the per-node drill-down, property page and
			    // callback entries below, while the "static" flag near the end makes its own call
			    // and compares the result to 0.
			    short reportMode =  AnalysisRenderingToolbox.getGenerationMode(megaRegistry);
			    String drillDownAction = ((View)item).getParameterForRenderer("drilldownaction","~FsQuNJUXOXHK[dendrogram]");
			    String drillDownBehavior = ((View)item).getParameterForRenderer("drilldownbehavior","~FsQuNJUXOXHK[dendrogram]");
			   
			    String strTruncationLabel = ((View)item).getParameterForRenderer("truncation", "~FsQuNJUXOXHK[dendrogram]");
			    // Defaults to 30 when the parameter is missing or empty; otherwise
			    // Integer.parseInt throws NumberFormatException on non-numeric text. The same
			    // value seeds the label-length slider, whose range is 0 to 120.
			    Integer iTruncationLabel = 30;
			    if ((strTruncationLabel != null) && (strTruncationLabel.length() > 0))
			    {
			    	iTruncationLabel =  Integer.parseInt(strTruncationLabel);
			    }
			    // An unfold level of 0 expands every node; for N > 0 only nodes whose level is
			    // below N start expanded. For example, N = 2 expands level-1 nodes and collapses
			    // level 2 and deeper.
			    int    iUnfoldLevel = 0;
			    String strUnfoldLevel = ((View)item).getParameterForRenderer("unfoldlevel","~FsQuNJUXOXHK[dendrogram]");
			    if ((strUnfoldLevel != null) && (strUnfoldLevel.length() > 0))
			    {
			    	iUnfoldLevel =  Integer.parseInt(strUnfoldLevel);
			    }
				ObjectNode levelData = mapper.createObjectNode();
				levelData.put("truncation" , iTruncationLabel);
				 
				// Zoom is offered only on clickable reports; the reset label and its icon URL come
				// from environment resources.
				if (!infosReport.isNotClickable())
				{
					levelData.put("zoom" , true);
					levelData.put("resetzoom", megaRoot.currentEnvironment().resources().name("~9LhuZNk0QrLC[Reset zoom]", "GuiShortName"));
					levelData.put("resetzoomURL", AnalysisRenderingToolbox.getResourceURL("zoom-reset.png", megaRegistry , megaRoot));
				}
				String strExpandAll = ((View)item).getParameterForRenderer("expandAll","~FsQuNJUXOXHK[dendrogram]");
				if ((strExpandAll != null) && (strExpandAll.length() > 0))
				{
					// Boolean.parseBoolean gives true only for "true" in any case, so any other
					// non-empty text writes false.
					levelData.put("expandAll" , Boolean.parseBoolean(strExpandAll));
				}
				String strLayout = ((View)item).getParameterForRenderer("layout","~FsQuNJUXOXHK[dendrogram]");
				if ((strLayout != null) && (strLayout.length() > 0))
				{
					// Only "C" writes a layout key; any other value leaves layout unset, and the
					// same test later picks the size defaults and the extra line break.
					if (strLayout.equals("C"))
					{
						levelData.put("layout" , "circular");
					}
				}
				String strTreeType  = ((View)item).getParameterForRenderer("treeType","~FsQuNJUXOXHK[dendrogram]");
				if ((strTreeType  != null) && (strTreeType .length() > 0))
				{
					// Any non-empty value other than "T" selects "cluster"; a missing or empty
					// value writes no treeType at all.
					if (strTreeType.equals("T"))
					{
						levelData.put("treeType" , "tree");
					}
					else
					{
						levelData.put("treeType" , "cluster");
					}
					
				}
				String strWidth = ((View)item).getParameterForRenderer("width","~FsQuNJUXOXHK[dendrogram]");
				// A width or height of 0 means "not given" and is replaced by the layout default
				// below.
				int iWidth = 0;;
				if ((strWidth != null) && (strWidth.length() > 0))
				{
					iWidth = Integer.parseInt(strWidth);
				}
				String strheight = ((View)item).getParameterForRenderer("height","~FsQuNJUXOXHK[dendrogram]");
				int iHeight = 0;
				if ((strheight != null) && (strheight.length() > 0))
				{
					iHeight = Integer.parseInt(strheight);
				}
				String strNodeSpacing = ((View)item).getParameterForRenderer("nodeSpacing","~FsQuNJUXOXHK[dendrogram]");
				Integer iNodeSpacing =  0;
				// Defaults depend on layout: circular uses 600x600 with spacing 100, and any other
				// layout uses 800x600 with spacing 200. A non-zero parameter replaces its default,
				// so layout "C" with width 0 and height 450 gives 600x450.
				if ((strLayout != null) && (strLayout.equals("C")))
				{
					if (iWidth == 0)
					{
						levelData.put("width" , 600);
					}
					else
					{
						levelData.put("width" , iWidth);
					}
					if (iHeight == 0)
					{
						levelData.put("height" , 600);
					}
					else
					{
						levelData.put("height" , iHeight);	
					}
					iNodeSpacing = 100;
				}
				else
				{
					if (iWidth == 0)
					{
						levelData.put("width" , 800);
					}
					else
					{
						levelData.put("width" , iWidth);
					}
					if (iHeight == 0)
					{
						levelData.put("height" , 600);
					}
					else
					{
						levelData.put("height" , iHeight);	
					}
					iNodeSpacing = 200;
				}
				// This explicit nodeSpacing must stay after the layout branch, because it
				// overrides the spacing default that branch has just set.
				if ((strNodeSpacing != null) && (strNodeSpacing.length() > 0))
				{
					iNodeSpacing= Integer.parseInt(strNodeSpacing);
				}
				levelData.put("nodeSpacing" , iNodeSpacing);
				
				String strHeightResize = ((View)item).getParameterForRenderer("heightResize","~FsQuNJUXOXHK[dendrogram]");
				// Only the exact text "no" writes heightResize false; any other value leaves the
				// key out.
				if ((strHeightResize != null) && (strHeightResize.equals("no")))
				{
					levelData.put("heightResize" , false);
				}
				
				// Only the first dimension is drawn, and each of its items must come after an item
				// one level above it, because the linking loop below relies on that order.
				Dimension dim = dataContent.getDimension(0);

				// We set JSON general informations
				levelData.put("type" , "dendrogram");
				String id = "";
				//id of the view is contained in metadata of the chartItem
				String strParamID = ((View)item).getParameterForRenderer("id","~FsQuNJUXOXHK[dendrogram]");
				// A non-empty id parameter becomes the HTML element id; otherwise a freshly
				// generated ID is converted to a string, so the id changes on each generation.
				if ((strParamID != null) && (strParamID.length() > 0))
				{
					id = strParamID;
				}
				else
				{
					id = megaRoot.currentEnvironment().toolkit().getStringFromID(megaRoot.currentEnvironment().toolkit().generateID());
				}
				//We associate html id in report ExtJS id in chart
				levelData.put("ElementID" , id);
				
				String idCallback = dataContent.getCallbackID();
				// Generated once per call and used as a prefix in every callback cell name, so
				// those names belong to this rendering only.
				String uid = megaRoot.currentEnvironment().toolkit().getStringFromID(megaRoot.currentEnvironment().toolkit().generateID());
				
				// Create nodes
				ArrayNode jsonData = mapper.createArrayNode();
				// Roots are the level-1 nodes. For each level, nodesMap keeps the last node seen
				// at that level, and that node becomes the parent of the next item one level
				// deeper.
				List<NodeItem>      listFirsLevelsNodes = new ArrayList<NodeItem>();
				Map<Integer, NodeItem> nodesMap           = new HashMap<Integer, NodeItem>();
				
				int iMaxItem = dim.getItemCount();
				String strLimitedItemText = "";
				// Under limitation, 45000 items would be cut to 30000 and the notice text filled
				// in; without limitation every item is rendered.
				if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(megaRoot))
				{
					if (iMaxItem > iMaxDisplayedtemsDim1)
					{
						iMaxItem = iMaxDisplayedtemsDim1;
						strLimitedItemText = AnalysisRenderingToolbox.getLimitedDisplayText(megaRoot , iMaxDisplayedtemsDim1);
					}
				}
				for (int iItem = 0; iItem < iMaxItem; iItem++)
				{
					Item itemNode = dim.getItem(iItem);
					int iLevelNode = itemNode.getLevel();
					ObjectNode currentNodeData = mapper.createObjectNode();
					String strText = "";
					// Starts empty so that Text items and other non-object items still carry the
					// key.
					currentNodeData.put("contextualmenu" , "");
					String strMegaID = "";
					if (itemNode instanceof MegaObjectProperty)
					{
						strText = AnalysisRenderingToolbox.getItemText(itemNode, megaRoot);
						MegaObjectProperty megapropertiem = (MegaObjectProperty)itemNode;
						MegaObject objectProp = megaRoot.getObjectFromID(megapropertiem.getObject());
						String strReplace =   itemNode.getItemRenderer().getParameter("replace");
						String strMegaIDClass = "";
						// A non-empty "replace" parameter substitutes another object id for both
						// the menu id and the class, and that object is fetched by wrapping the id
						// as "~id[]". The replaced id also feeds the property page script later.
						if ((strReplace != null) && (strReplace.length() > 0))
						{
							strMegaID = strReplace;
							MegaObject newMegaObject = megaRoot.getObjectFromID("~"+strMegaID+"[]");
							strMegaIDClass = megaRoot.currentEnvironment().toolkit().getString64FromID(newMegaObject.getClassID());
						}
						else
						{
							strMegaID = objectProp.getProp("~310000000D00[Absolute Identifier]");
							strMegaIDClass = megaRoot.currentEnvironment().toolkit().getString64FromID(objectProp.getClassID());
						}
						//We set anywhere on contextualmenu on clic
			    	    currentNodeData.put("contextualmenu" , "var event = d3.event; openAnywhereContextualMenu(event, [\"" + StringEscapeUtils.escapeJavaScript(strMegaID) + "." + StringEscapeUtils.escapeJavaScript(strMegaIDClass) +"\"]);");
			    	    
						String overloadImage = "";
						//We overload object image
						String strOverloadImage =   itemNode.getItemRenderer().getParameter("overloadedImage");
						String strURL = "";
						if ((strOverloadImage != null) && (strOverloadImage.length() > 0))
						{
							// Overload paths starting with "./" or "#" are used as given, and
							// other values are resolved as resources. With no overload, the
							// object's own icon URL is used.
							if (strOverloadImage.startsWith("./") || strOverloadImage.startsWith("#"))
							{
								strURL = strOverloadImage;
							}
							else
							{
								strURL = AnalysisRenderingToolbox.getResourceURL(strOverloadImage, megaRegistry, megaRoot);	
							}							
						}
						else
						{
							strURL = AnalysisRenderingToolbox.getObjectIconURL(objectProp , megaRegistry);
						}
						currentNodeData.put("image" ,strURL );
					}
					else if (itemNode instanceof Text)
					{
						// Text items get their label, plus an image only when overloadedImage is
						// set; that image always goes through getResourceURL with no "./" or "#"
						// pass-through. Item types that are neither object nor Text keep empty
						// text and no image.
						strText = AnalysisRenderingToolbox.getItemText(itemNode, megaRoot);
						//We overload object image
						String strOverloadImage =   itemNode.getItemRenderer().getParameter("overloadedImage");
						if ((strOverloadImage != null) && (strOverloadImage.length() > 0))
						{
							String strURL = AnalysisRenderingToolbox.getResourceURL(strOverloadImage, megaRegistry, megaRoot);					
							currentNodeData.put("image" , strURL);
						}
					}					
					// One label fills text, name and the default tooltip title; a tooltipTitle
					// parameter later replaces only the tooltip.
					currentNodeData.put("text" , strText );
					currentNodeData.put("name" , strText );
					currentNodeData.put("tooltipTitle" , strText );
					String strTooltipTitle =   itemNode.getItemRenderer().getParameter("tooltipTitle");
					if((strTooltipTitle != null) && (strTooltipTitle.length() > 0))
					{
				    	currentNodeData.put("tooltipTitle" , strTooltipTitle);
					}
					String strTooltipData =   itemNode.getItemRenderer().getParameter("tooltipData");
					if((strTooltipData != null) && (strTooltipData.length() > 0))
					{
				    	currentNodeData.put("tooltipData" , strTooltipData);
					}	
					String strDrillDowncript = "";
					// Only mode 4 adds the drilldown, proppage and callback keys to nodes; in
					// other modes these keys are absent.
					if (reportMode ==  4)
					{			
						String strDrillDown = itemNode.getItemRenderer().getParameter("drilldown");
						// A drill-down parameter of 8 characters or fewer counts as absent. In the
						// built script, single quotes become double quotes, and the chart-level
						// drilldown flag turns true once any node has a drill-down.
						if((strDrillDown != null) && (strDrillDown.length() > 8))
						{
							strDrillDowncript = AnalysisRenderingToolbox.buildDrillDownJavascript(megaRoot, strDrillDown, drillDownAction , drillDownBehavior).replace("'" , "\"");
							// Since i have at least one drill down item, i set this parameter
							levelData.put("drilldown" , true);
						}
						currentNodeData.put("drilldown" , strDrillDowncript);	
					
						//If drill down is empty, we set the property page script
						if (strDrillDowncript.equals(""))
						{
							// Used only when the node has no drill-down; strMegaID is still empty
							// for Text items, and the key is written only when the built script is
							// non-empty.
							String currentProperties = AnalysisRenderingToolbox.buildCurrentPropertiesScript(strMegaID);
							if (!currentProperties.equals(""))
							{
								currentNodeData.put("proppage" , currentProperties);
								levelData.put("proppage" , true);
							}
						}
						currentNodeData.put("callback" , "");
						String strTmpCallback = "";
						String callbackdata = itemNode.getItemRenderer().getParameter("callbackdata");
						// A callback is added only when the dataset has a callback id. The call
						// names the cell C_<uid>_<item index>_0, since the column is fixed at 0,
						// passes an empty class, and passes the object id only for object items.
						// Each argument is JavaScript-escaped because it sits inside single
						// quotes.
						if (idCallback.length() > 0)
						{
							int column = 0;
							String strClassCallback = "";
						    String strItemMegaID = "";					
							if (itemNode instanceof MegaObjectProperty)
							{
								MegaObjectProperty megapropertiem = (MegaObjectProperty)itemNode;
								strItemMegaID = megapropertiem.getObject();
							}
							currentNodeData.put("callback" , "NAECallback('" + StringEscapeUtils.escapeJavaScript(idCallback) + "', 'C_" + StringEscapeUtils.escapeJavaScript(uid) + "_" + iItem + "_" + column + "','" + StringEscapeUtils.escapeJavaScript(strClassCallback) + "','" + StringEscapeUtils.escapeJavaScript(strItemMegaID) + "','" + StringEscapeUtils.escapeJavaScript(callbackdata) + "')");
							levelData.put("callback" , true);
						}	
					}
				    String strRGB =   itemNode.getItemRenderer().getParameter("stroke");
				    if((strRGB != null) && (strRGB.length() > 0))
					{
				    	// The colour gets a "#" prefix, so "FF0000" becomes "#FF0000".
				    	currentNodeData.put("stroke" , ("#"+strRGB));
					}
				    String strDashArray =   itemNode.getItemRenderer().getParameter("dasharray");
				    if((strDashArray != null) && (strDashArray.length() > 0))
					{
				    	currentNodeData.put("dasharray" , Boolean.parseBoolean(strDashArray));
					}
				    if (iUnfoldLevel == 0)
				    {
				    	currentNodeData.put("expanded" , true);	
				    }
				    else
				    {
				    	if (iLevelNode < iUnfoldLevel)
					    {
					    	currentNodeData.put("expanded" , true);
					    }
					    else
					    {
					    	currentNodeData.put("expanded" , false);
					    }
				    }
					
					// Construction of Items path
					NodeItem currentNodeData1 = new NodeItem(currentNodeData);
					// The new node replaces the previous entry for its level. Level-1 nodes become
					// roots, and deeper nodes attach to the latest node one level up. For levels
					// 1,2,2,1,2, the two level-2 items go under the first root and the last one
					// goes under the second root.
					nodesMap.put(iLevelNode, currentNodeData1);
					if (iLevelNode == 1)
					{
						listFirsLevelsNodes.add(currentNodeData1);
					}
					else
					{
						NodeItem ancestorLevel = nodesMap.get(iLevelNode - 1);
						ancestorLevel.nodeList.add(currentNodeData1);
					}
				}
				// Roots are serialized in dimension order, and treatNodeItem recursively fills
				// each root's children.
				for(NodeItem fistLevelChild : listFirsLevelsNodes)
				{
					this.treatNodeItem(mapper, fistLevelChild, jsonData);
				}
				// The tree is complete here, and output writing starts with the show-hide zone
				// opening, which getShowHideEnd closes at the end.
				levelData.put("data", jsonData);
				
				//If show hide zone defined, we write show hide
				AnalysisRenderingToolbox.getShowHideStart (megaRoot, (StringBuffer)output, infosReport, ((View) item), dataContent, megaRegistry);		
				// The circular layout gets an extra line break before the chart.
				if ((strLayout != null) && (strLayout.equals("C")))
				{
					((StringBuffer)output).append ("<br>");
				}
				// The id is HTML-escaped once and reused in the tooltip, chart div, options icon,
				// options panel and slider ids, while the JSON keeps the unescaped id in
				// ElementID.
				String htmlId = StringEscapeUtils.escapeHtml(id);
				String strDivTootip = "<div class='tooltip_Graph' id='tooltip"+htmlId+"'><span class='tooltip_title' id='tooltipTitle"+htmlId+"'></span><div id='tooltipContent"+htmlId+"'></div></div>";
				((StringBuffer)output).append (strDivTootip);
				((StringBuffer)output).append ("<div id=\""+htmlId+"\"></div>");
				((StringBuffer)output).append ("<br/>");
				
				
				// Builds a hidden options panel behind a clickable icon. It holds a node-spacing
				// slider from 20 to 300 and a label-length slider from 0 to 120, seeded from the
				// computed values; labels come from code templates. Values outside a slider's
				// range still go to the chart unchanged in the JSON.
				String strOptionsLabel = "";
				strOptionsLabel += "<div align=\"right\"><table><tr>";
				strOptionsLabel += "<td class=\"noselect\" style=\"padding:0px;\">";
				strOptionsLabel += "<img style=\"width:16px;height:16px;\" id='clickable_label"+htmlId+"' src=\"" + AnalysisRenderingToolbox.getResourceURL("optionsgroup.ico", megaRegistry, megaRoot) + "\">&nbsp;";
				strOptionsLabel += "<span id=\"label_options\">"+AnalysisRenderingToolbox.getCodeTemplate("~yot7F0YARfq8[ Options Title]",  megaRoot)+"</span>";
				strOptionsLabel += "<div class='graph-options' id='graph-options"+htmlId+"' style=\"display:none; height:auto; width:auto;\">";
				strOptionsLabel += "<table style=\"display:inline;\">";
				strOptionsLabel += "<tr>";
				strOptionsLabel += "<td>";
				strOptionsLabel += "<span class=\"span_node_space\">"+AnalysisRenderingToolbox.getCodeTemplate("~kmt7D1YARvt8[Graph Renderer Label Node Space]",  megaRoot);
				strOptionsLabel += "</span>";
				strOptionsLabel += "</td>";
				strOptionsLabel += "</tr>";
				strOptionsLabel += "<tr>";
				strOptionsLabel += "<td>";
				strOptionsLabel += "<span class='slider_container_node_space'>";
				String nodespace = "";
				nodespace += "<input type='range' min='20' max='300' value='" + iNodeSpacing +
				             "' class='slider' id='Node_Spacing_" + htmlId + "'>";
				strOptionsLabel += nodespace;
				strOptionsLabel += "</span>";
				strOptionsLabel += "</td>";
				strOptionsLabel += "</tr>";
				strOptionsLabel += "</table>";
				strOptionsLabel += "<table style=\"display:inline;\">";
				strOptionsLabel += "<tr>";
				strOptionsLabel += "<td>";
				strOptionsLabel += "<span class=\"span_label_length\">"+AnalysisRenderingToolbox.getCodeTemplate("~Oot752YAR1x8[Graph Renderer Label Length Of Label]",  megaRoot);
				strOptionsLabel += "</span>";
				strOptionsLabel += "</td>";
				strOptionsLabel += "</tr>";
				strOptionsLabel += "<tr>";
				strOptionsLabel += "<td>";
				strOptionsLabel += "<span class='slider_container_label_length'>";			
				String truncationSlider = "";
				truncationSlider += "<input type='range' min='0' max='120' value='" + iTruncationLabel +
				        "' step=\"1\" class='slider' id='Label_Length_" + htmlId + "'" + ">";
				strOptionsLabel += truncationSlider;
				strOptionsLabel += "</span>";
				strOptionsLabel += "</td>";
				strOptionsLabel += "</tr>";
				strOptionsLabel += "</table>";
				strOptionsLabel += "</div>";
				strOptionsLabel += "</td>";
				strOptionsLabel += "</tr></table></div>";

				((StringBuffer)output).append (strOptionsLabel);
				
				
				((StringBuffer)output).append ("\n<script id=\"extjs" + htmlId + "\" type=\"text/javascript\">\n");
	            // static is true only when the generation mode is 0.
	            levelData.put("static", (AnalysisRenderingToolbox.getGenerationMode(megaRegistry) == 0)
            		?true:false);
				// Serialized only after every key, including static, is set. The unescaped JSON is
				// stored on the report, and a Java-escaped copy is passed to the script writer.
				String strProps = levelData.toString();
				//Sauvegarde des données du flux.
				infosReport.setReportData(strProps);
				strProps = StringEscapeUtils.escapeJava(strProps);
				((StringBuffer)output).append(AnalysisRenderingToolbox.writeExtJsChartsJs(strProps));					
				((StringBuffer)output).append("</script>\n");
				// The notice is written only when the item count was capped above.
				if (!strLimitedItemText.equals(""))
				{
					((StringBuffer)output).append("<span>");
					((StringBuffer)output).append("<br/>");
					((StringBuffer)output).append(strLimitedItemText);
					((StringBuffer)output).append("<br/>");
					((StringBuffer)output).append("</span>\n");
				}
				// Closes the show-hide zone opened before the chart, and true reports that output
				// was written.
				AnalysisRenderingToolbox.getShowHideEnd  ((StringBuffer)output, ((View) item));
				return true;
			}
		}
		// Reached when the item is not a View or its dataset has no dimensions; nothing has been
		// written to output.
		return false;
	}

	/**
	 * Adds the node's JSON object to the parent array, then recurses into its children in
	 * insertion order to build a fresh children array. It marks leaf as true exactly when there
	 * are no children, and always attaches a children array, which is empty for leaves. Recursion
	 * depth equals tree depth.
	 */
	static void treatNodeItem(ObjectMapper mapper , NodeItem itemNode, ArrayNode parentNode) 
	{

		parentNode.add(itemNode.oNode);
		ArrayNode children = mapper.createArrayNode();
		for (NodeItem item : itemNode.nodeList)
		{
			treatNodeItem(mapper, item, children);
		}
		if( itemNode.nodeList.size() == 0)
		{
			itemNode.oNode.put("leaf" , true);
		}
		else
		{
			itemNode.oNode.put("leaf" , false);
		}
		itemNode.oNode.put("children", children);
		
	}

	/**
	 * Pairs one node's JSON object with its child NodeItems in dimension order. Generate fills
	 * nodeList while linking levels, and treatNodeItem reads it to nest the JSON.
	 */
	public static class NodeItem
	{
		ObjectNode oNode;
		List<NodeItem> nodeList = new ArrayList<NodeItem>();

		public NodeItem (ObjectNode node)
		{
			oNode = node;
		}
	}


}
