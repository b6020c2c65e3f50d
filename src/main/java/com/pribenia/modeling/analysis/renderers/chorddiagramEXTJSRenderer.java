/*
 * Renders a two-dimension dataset view as a chord diagram. The first dimension's rows become
 * hierarchical nodes, and the row-by-column cells become a numeric matrix plus a parallel matrix
 * of drill-down scripts. These are packed with labels and sizes into one JSON object, and the HTML
 * controls, a script built from the escaped JSON by AnalysisRenderingToolbox.writeExtJsChartsJs,
 * and the CSS are appended to the StringBuffer context. Nodes are kept in nodeList keyed by row
 * index: createNode links each child to a parent already in the map, createDim2Elements then
 * stamps matching nodes with a column index, and colors are assigned level by level afterwards.
 * When 100 or more top-level rows exist, only a limit message is written.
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
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.toolkit.json.CommonJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Holds mgResources as instance state, set at the start of each rendering of a View and read later
 * in that same call.
 */
public class chorddiagramEXTJSRenderer implements ViewRenderer {
	
	/**
	 * Resource identifiers passed to mgResources.name or codeTemplate; for the two limit messages,
	 * %%chordLimit%% in the returned text is replaced by the limit value.
	 */
	private String CT_MAIN_LIMIT_MESSAGE="~PVRM58dkU1jQ[chord limit main message]";
	private String CT_CHILDRENS_LIMIT_MESSAGE="~6SRM2GdkUvlQ[chord sub element limit message]";
	private String CT_VIEW="~CURMIjdkUnoQ[View]";
	private String CT_ALL_FLOWS="~xURMLndkUTrQ[All flows]";
	private String CT_FLOWS_CURRENT_LEVEL="~7TRMwodkUvtQ[Only flows on current level]";
	private String CT_AGGREGATED_FLOWS="~cVRMlqdkUTwQ[Only aggregated flows]";
	private String CT_GO_BACK_MESSAGE="~(URMWtdkUvyQ[Go back]";

	/**
	 * Assigned from the root's environment inside Generate before any label lookup; the helper
	 * methods do not use it.
	 */
	private MegaResources mgResources;
	/**
	 * Returns false for items that are not a View or for datasets without exactly two dimensions,
	 * and true once either the chart or the limit message has been appended; pobj_Context is
	 * always cast to StringBuffer.
	 */
	@Override		
	public boolean Generate( Object pobj_Context, ReportContent pobj_Report, Item pobj_Item, MegaCOMObject pobj_Metamodel, Object pobj_NameSpace, MegaRoot obj_Root) 
	{
		if(pobj_Item instanceof View) {
			Dataset obj_Dataset = pobj_Report.getDataset (((View)pobj_Item).getDatasetId ());
		
			// Dimension 0 supplies the hierarchical row nodes and dimension 1 the columns of the
			// matrix.
			if(obj_Dataset.getDimensionCount () != 2)
				return false;
			
			
					
			mgResources = obj_Root.currentEnvironment().resources();
			Dimension objDimension1 = obj_Dataset.getDimension(0);
			Dimension objDimension2 = obj_Dataset.getDimension(1);
			// Strict upper bound on first-level rows: 99 passes, while 100 already produces only
			// the limit message. The same value is also sent to the client as chordLimit.
			Integer chordLimit=100;
			String strChord_ID = "chart_" + obj_Root.currentEnvironment().toolkit().getStringFromID(
					obj_Root.currentEnvironment().toolkit().generateID());
			
			// ElementId is the id of the container div and the suffix of the ids of the back
			// image, select, tooltip, drill-down buttons and script tag; a generated id replaces
			// an absent or empty parameter.
			String   ElementId = ((View) pobj_Item).getParameterForRenderer("id", "~POlWxEuSU95G[chorddiagram]");	
			if(ElementId==null||ElementId.length()<=0)
		    {	   
				ElementId = obj_Root.currentEnvironment().toolkit().getStringFromID(
						obj_Root.currentEnvironment().toolkit().generateID());
		    }	
		
			// Only level-1 rows count toward the limit; deeper rows are not bounded.
			if(countFirstLevelElements(objDimension1)<chordLimit) {
			
			pobj_Report.setUsesFramework(3);
			pobj_Report.setUsesFramework(0);
			ObjectMapper obj_mapper= CommonJson.getJSONObjectMapper();
			ObjectNode  ChordData = obj_mapper.createObjectNode();
			
			String drilldownAction = ((View) pobj_Item).getParameterForRenderer("drilldownaction", "~POlWxEuSU95G[chorddiagram]");
			String drilldownBehavior = ((View) pobj_Item).getParameterForRenderer(
					"drilldownbehavior", "~POlWxEuSU95G[chorddiagram]");
			String chordFontFamily="Verdana";
			String chordFontSize="15px";
			String parentFontSize="12px";
			String widthUser= ((View) pobj_Item).getParameterForRenderer("width", "~POlWxEuSU95G[chorddiagram]");
			int width = 0;
			String heightUser= ((View) pobj_Item).getParameterForRenderer("height", "~POlWxEuSU95G[chorddiagram]");
			int height = 0;
			// A non-empty value must parse as an integer or parseInt throws; an absent value
			// leaves 0, which later falls back to 600 pixels.
			if( widthUser!= null && widthUser.length() > 0)				
				width=Integer.parseInt(widthUser);
			if( heightUser!= null && heightUser.length() > 0)				
				height=Integer.parseInt(heightUser);
			
			ChordData.put("type","chorddiagram");
			ChordData.put(
					"ElementID",
					ElementId); 
			
			ArrayNode Dim1 = obj_mapper.createArrayNode();
			ArrayNode Dim2 = obj_mapper.createArrayNode();
			ArrayNode Dataset = obj_mapper.createArrayNode();
			ArrayNode DatasetDrillDown = obj_mapper.createArrayNode();
			
			
			ObjectNode objectNodeTmp;
			// Row index to node; filled by createNode for every row and read by setParent,
			// createDim2Elements and the color loop.
			Map<Integer,ObjectNode> nodeList=new HashMap<Integer,ObjectNode>();
			// Every row at any level gets its own matrix row, so Dataset has one entry per
			// dimension-1 item rather than one per entry of Dim1.
			for(int intI = 0; intI < objDimension1.getItemCount (); intI++)
			{	
				// Only level-1 nodes go directly into Dim1; deeper nodes are reachable only
				// through their parent's childrens array.
				if(objDimension1.getItem(intI).getLevel()==1) {
					objectNodeTmp=	createNode(objDimension1,obj_mapper,obj_Root,intI,nodeList);
					Dim1.add(objectNodeTmp);
					
				
				}
				else createNode(objDimension1,obj_mapper,obj_Root,intI,nodeList);
				ArrayNode Dims = obj_mapper.createArrayNode();	
				
				
				ArrayNode DimsDrillDown = obj_mapper.createArrayNode();
				for(int dim2i=0;dim2i<objDimension2.getItemCount();dim2i++) {

					double dblValue=0;
					String strDrill="";
					// Cells are keyed by one-based "row,column" strings, e.g. row index 0 and
					// column index 2 give "1,3".
					Item obj_CellItem = obj_Dataset.getItem((intI + 1) + "," + (dim2i+ 1));
					// Missing or non-Value cells keep 0 and an empty drill-down string, so both
					// matrices stay rectangular.
					if (obj_CellItem  != null && obj_CellItem  instanceof Value) {	
						try {							
							// The value is read as a Double first, and as an Integer when that
							// cast fails.
							dblValue=(Double)((Value) obj_CellItem).getValue();
							
						}
						catch(Exception e) {

							dblValue=(Integer)((Value) obj_CellItem).getValue();						
						}					
						String strDrillDown=obj_CellItem.getItemRenderer().getParameter("drilldown");
						// Drill-down parameters of 8 characters or fewer are ignored; single
						// quotes in the built script are turned into double quotes.
						if(strDrillDown!=null&&strDrillDown.length()>8)
							strDrill=	AnalysisRenderingToolbox.buildDrillDownJavascript(obj_Root, strDrillDown, drilldownAction, drilldownBehavior).replace("'", "\"");
						}
				
					Dims.add(dblValue);
					DimsDrillDown.add(strDrill);					
				}
				
				
				Dataset.add(Dims);
				DatasetDrillDown.add(DimsDrillDown);					
			
			}
			
			// Runs after all rows exist, so each column can be matched against every row node by
			// hexaIdabs.
			for(int dim2i=0;dim2i<objDimension2.getItemCount();dim2i++) {				
				objectNodeTmp=	createDim2Elements(dim2i,obj_mapper,obj_Root,objDimension2.getItem(dim2i) ,nodeList);
				Dim2.add(objectNodeTmp);				
			}
			
			int intIterator=0;
			
			// Colors go out level by level, all level-1 nodes first, then level 2 and so on, using
			// a running index into getHTMLColor; within a level the order follows nodeList's
			// iteration order.
			int max=getMaxLevel(objDimension1);
			
			for(int levelI=1; levelI<=max;levelI++ ) {
				
				for(ObjectNode item:nodeList.values()) {
					if(item.get("level").getIntValue()==levelI) {
						item.put("color",AnalysisRenderingToolbox.getHTMLColor(intIterator, true, obj_Root));
						intIterator++;
					}
				}
				
			}
			
		
			// Each of the three tooltip labels starts from a localized default that a non-empty
			// view parameter overrides.
			String strtooltipText=mgResources.name("~WasC0IpuUvJK[Current node Weight]", "GuiLocalName");
			String tooltipTextUser=((View) pobj_Item).getParameterForRenderer("tooltipText", "~POlWxEuSU95G[chorddiagram]");
			if(tooltipTextUser!=null&&tooltipTextUser.length()>0)
				strtooltipText=tooltipTextUser;
			
			String strsentText=mgResources.name("~EdsCiJpuU1OK[Node weight]", "GuiLocalName");
			String sentTextUser=((View) pobj_Item).getParameterForRenderer("sentText", "~POlWxEuSU95G[chorddiagram]");
			if(sentTextUser!=null&&sentTextUser.length()>0)
				strsentText=sentTextUser;			
			String strreceivedText = mgResources.name("~kdsCpLpuUTXK[Oppposite node weight]","GuiLocalName");
			String receivedTextUser=((View) pobj_Item).getParameterForRenderer("receivedText", "~POlWxEuSU95G[chorddiagram]");
			if(receivedTextUser!=null&&receivedTextUser.length()>0)
				strreceivedText=receivedTextUser;			
			
			ObjectNode data = obj_mapper.createObjectNode();
			data.put("dim1", Dim1);
			data.put("dim2", Dim2);
			data.put("dataset", Dataset);
			data.put("chordFontFamily", chordFontFamily);
			data.put("chordFontSize", chordFontSize);
			data.put("parentFontSize", parentFontSize);
			data.put("chordLimit",chordLimit);
			data.put("tooltipText",strtooltipText);
			data.put("sentText",strsentText);
			data.put("receivedText", strreceivedText);			
			// Sent for client-side use with the placeholder already replaced, e.g. by "100".
			data.put("childrensLimitMessage", mgResources.codeTemplate(CT_CHILDRENS_LIMIT_MESSAGE, "Translatable").replace("%%chordLimit%%",chordLimit.toString()));	
			
			// The two drill-down buttons differ only in id, each suffixed with the escaped
			// ElementId so several charts on one page keep distinct ids.
			String drillDownImageSent="<input type='image' title=\""+mgResources.name("~GNiGTh4rS1c4[Drill-Down]", "GuiLocalName") +"\" src='" + AnalysisRenderingToolbox.getResourceURL("drill-down.png", pobj_Metamodel, obj_Root) + "' class='tooltip_button large_tooltip_button' id='drillDownTooltipSent"+escapeHtmlAttribute(ElementId)+"'>";			
			String drillDownImageReceived="<input type='image' title=\""+mgResources.name("~GNiGTh4rS1c4[Drill-Down]", "GuiLocalName") +"\" src='" + AnalysisRenderingToolbox.getResourceURL("drill-down.png", pobj_Metamodel, obj_Root) + "' class='tooltip_button large_tooltip_button' id='drillDownTooltipReceived"+escapeHtmlAttribute(ElementId)+"'>";
			data.put("drillDownImageSent", drillDownImageSent);
			data.put("drillDownImageReceived", drillDownImageReceived);
			data.put("datasetDrillDown", DatasetDrillDown);
			
			ChordData.put("data", data);
			// Zero means the parameter was absent or explicitly 0; both give 600.
			if(width!=0)
				ChordData.put("width", width);
			else
				ChordData.put("width", 600);
			if(height!=0)
				ChordData.put("height", height);
			else
				ChordData.put("height", 600);						
			
			((StringBuffer) pobj_Context).append("<div class='d-flex justify-content-between align-items-end'>");
			((StringBuffer) pobj_Context).append("<div id='"+escapeHtmlAttribute(ElementId)+"' >");
			// These go into data after data was placed in ChordData; they still reach the output
			// because it is the same node object, serialized later.
			String backImage=	AnalysisRenderingToolbox.getResourceURL("back.ico", pobj_Metamodel, obj_Root);
			String backImageDisabled=	AnalysisRenderingToolbox.getResourceURL("back-disabled.ico", pobj_Metamodel, obj_Root);
			data.put("backImage", backImage);
			data.put("backImageDisabled",backImageDisabled);
			data.put("backImageMessage",mgResources.name(CT_GO_BACK_MESSAGE,"GuiLocalName"));
			
			((StringBuffer) pobj_Context).append("<img id='backImg"+escapeHtmlAttribute(ElementId)+"'  height='40' width='40' src=" +"" + "/>");	
			((StringBuffer) pobj_Context).append("  <select id='selectOptions"+escapeHtmlAttribute(ElementId)+"' style='float:right;width: auto;height:20px;font-size: 12px;font-family:Verdana;'>");						

			String strAllFlows=mgResources.name(CT_ALL_FLOWS, "GuiLocalName");
			String allFlowsUser=((View) pobj_Item).getParameterForRenderer("allFlows", "~POlWxEuSU95G[chorddiagram]");
			if(allFlowsUser!=null&&allFlowsUser.length()>0)
				strAllFlows=allFlowsUser;
			
			String strFlowsCurrentLevel=mgResources.name(CT_FLOWS_CURRENT_LEVEL, "GuiLocalName");
			String flowsCurrentLevelUser=((View) pobj_Item).getParameterForRenderer("flowsCurrentLevel", "~POlWxEuSU95G[chorddiagram]");
			if(flowsCurrentLevelUser!=null&&flowsCurrentLevelUser.length()>0)
				strFlowsCurrentLevel=flowsCurrentLevelUser;
			
			String strAggregatedFlows=mgResources.name(CT_AGGREGATED_FLOWS, "GuiLocalName");
			String aggFlowsUser=((View) pobj_Item).getParameterForRenderer("aggFlows", "~POlWxEuSU95G[chorddiagram]");
			if(aggFlowsUser!=null&&aggFlowsUser.length()>0)
				strAggregatedFlows=aggFlowsUser;
			
			((StringBuffer) pobj_Context).append("  <option value='1'>"+escapeHtmlAttribute(strAllFlows)+"</option>");
			((StringBuffer) pobj_Context).append("  <option value='2'>"+escapeHtmlAttribute(strFlowsCurrentLevel)+"</option>");	
			((StringBuffer) pobj_Context).append("  <option value='3'>"+escapeHtmlAttribute(strAggregatedFlows)+"</option>");	
			((StringBuffer) pobj_Context).append("  </select>");
					
			((StringBuffer) pobj_Context).append("  <span style='float:right;font-size: 12px;font-family:Verdana;font-weight:bold;margin-top:2px;padding-left:18px;'>"+
					mgResources.name(CT_VIEW, "GuiLocalName")+"&nbsp;&nbsp;</span>");
			String tooltip = "<div id='tooltip"+escapeHtmlAttribute(ElementId)+"'></div>";
			((StringBuffer) pobj_Context).append(tooltip);			

			((StringBuffer) pobj_Context).append("</div>");
			((StringBuffer) pobj_Context).append("</div>");
			AnalysisRenderingToolbox.getShowHideStart(obj_Root, (StringBuffer) pobj_Context, pobj_Report, ((View) pobj_Item), obj_Dataset, pobj_Metamodel);
			((StringBuffer) pobj_Context).append("\n<script id=\"extjs"+escapeHtmlAttribute(ElementId)+"\" type=\"text/javascript\">\n");
			// Serialized only after every field, including the back images, is set; the raw JSON
			// is stored as report data, while a Java-escaped copy is embedded in the script.
			String strChordData=ChordData.toString();
			pobj_Report.setReportData(strChordData);		
			strChordData=StringEscapeUtils.escapeJava(strChordData);			
			((StringBuffer) pobj_Context).append(AnalysisRenderingToolbox.writeExtJsChartsJs(strChordData));		
			((StringBuffer) pobj_Context).append("</script>\n");
			// The tooltip class and the rules below reuse the fixed font family and sizes defined
			// earlier.
			String strCss=".tooltip-chord {      \n"
		                   +"        position: absolute;\n"
		                   +"        z-index: 10;\n"
		                   +"        visibility: hidden;\n"
		                   +"        white-space: nowrap;\n"
		                   +"    padding: 10px;\n"
		                   +"    font-family: "+chordFontFamily +" ;\n"
		                   +"    border: 1px solid;\n"
		                   +"    color: #000;\n"
		                   +"    background-color: #fff;\n"
		                   +"      }";
			((StringBuffer) pobj_Context).append("<style>\n"
					+ "      body {\n"
					+ "  font-size: 10px; \n font-family: "+chordFontFamily +" ;\n"          
					+ "}\n"
					+ "\n"
					+ ".group-tick line {\n"
					+ "  stroke: #000;\n"
					+ "}\n"
					+ "\n"
					+ ".office-label {\n"
					+ "  font-size: "+chordFontSize +" ; \n font-family: "+chordFontFamily +" ;\n"
					+ "  \n"
					+ " "
					+ "}\n"
					+ ".parent-label {\n"
					+ "  font-size: "+parentFontSize +" ; \n font-family: "+chordFontFamily +" ;\n"
					+ "  \n"
					+ " "
					+ "}\n"
					+ "\n"
					+ ".ribbons {\n"
					+ "  fill-opacity: 0.6;\n"
					+ "}\n"
					+ strCss+"\n"
					+ ".chordButton{\n"
					+ "background-color: #1a53ff;\n"
					+ "    border: none;\n"
					+ "    color: #fff;\n"
					+ "    font-size: 12px;\n"
					+ "    font-weight: 700;\n"
					+ "    letter-spacing: 1px;\n"
					+ "    padding: 9px 20px;\n"
					+ "}"
					+ "    </style>");						
			// Closes the wrapper opened by getShowHideStart around the script and style.
			AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) pobj_Context, (View) pobj_Item);
			return true;
			}
			else {
				((StringBuffer) pobj_Context).append("<div id='limiteText"+escapeHtmlAttribute(ElementId)+"' style='font-family:Verdana;font-size:12px;text-align:center'> "+mgResources.codeTemplate(CT_MAIN_LIMIT_MESSAGE, "Translatable").replace("%%chordLimit%%",chordLimit.toString())+"</div>");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds the JSON node for one row with its index, level, display name, empty menu and
	 * property-page scripts and an empty children array, attaches it to its parent, and stores it
	 * in nodeList. For MegaObjectProperty rows it also fills those scripts from the model object.
	 * The node is returned so Generate can add level-1 nodes to Dim1.
	 */
	private ObjectNode createNode(Dimension objDimension1,
			ObjectMapper obj_mapper,MegaRoot obj_Root,int row,Map<Integer,ObjectNode> nodeList) {
		
		ObjectNode data = obj_mapper.createObjectNode();
		Item obj_RowItem=objDimension1.getItem(row);
		String strItemText = AnalysisRenderingToolbox.getItemText(obj_RowItem, obj_Root);		
		data.put("lineIndex",row);
		data.put("hexaIdabs", strItemText);
		data.put("contextualmenu","");
		data.put("proppage","");
		data.put("level", obj_RowItem.getLevel());
		data.put("name", strItemText );
		data.put("childrens",obj_mapper.createArrayNode());		
		// The parent is found only if it is already in nodeList, which holds when parents come
		// before their children in row order.
		if(objDimension1.getItem(row).getLevel()!=1) {
			setParent(objDimension1,row,nodeList,data);
		}	
		if (obj_RowItem instanceof MegaObjectProperty) {
			MegaObjectProperty item_object = (MegaObjectProperty) obj_RowItem;
			
			MegaObject	obj_Object=obj_Root.getObjectFromID(item_object.getObject());
			
				// hexaIdabs starts as the item text; for model objects it is overwritten with the
				// object's property value, so createDim2Elements can match columns by that value.
				data.put("hexaIdabs", obj_Object.getProp("~H20000000550[_HexaIdAbs]"));
				String strQueryArgument = "";
				String strTemplate = "";
				
				
				String strMetaClassAbsID = obj_Object.getProp("~310000000D00[Absolute Identifier]");
				String strMetaClassID = obj_Root.currentEnvironment().toolkit().getString64FromID(
						obj_Object.getClassID());
				
					data.put("contextualmenu", "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strMetaClassAbsID+"."+strMetaClassID +"\"]);");
					data.put("proppage",AnalysisRenderingToolbox.buildCurrentPropertiesScript(strMetaClassAbsID));
					data.put("subtituteName",item_object.getName());
			
		}	
		
		nodeList.put(row,data);
		return data;
	}	
	
	/**
	 * Computes a column key the same way createNode does (item text, or the object property for
	 * model objects). It returns the first row node whose hexaIdabs equals the key, ignoring case,
	 * after stamping colIndex on it, so the same node object appears under both dim1 and dim2.
	 * Without a match, a bare node holding only hexaIdabs and colIndex is returned. nodeList must
	 * be complete before the first call.
	 */
	private ObjectNode createDim2Elements(int row, ObjectMapper obj_mapper,
			MegaRoot obj_Root, Item obj_Item, Map<Integer,ObjectNode> nodeList) {
		
		String strItemText = AnalysisRenderingToolbox.getItemText(obj_Item, obj_Root);
		if (obj_Item instanceof MegaObjectProperty) {
			MegaObjectProperty item_object = (MegaObjectProperty) obj_Item;
			MegaObject	obj_Object=obj_Root.getObjectFromID(item_object.getObject());
			
			 strItemText=obj_Object.getProp("~H20000000550[_HexaIdAbs]");
			
		}
	
		
		for(Map.Entry<Integer,ObjectNode> nodeListi:nodeList.entrySet()) {
			if(nodeListi.getValue().get("hexaIdabs").asText().equalsIgnoreCase(strItemText)) {
				nodeListi.getValue().put("colIndex",row);
				return nodeListi.getValue();
			}
		}

		ObjectNode data = obj_mapper.createObjectNode();
		data.put("hexaIdabs", strItemText);
		data.put("colIndex",row);
		return data;
	}

	/**
	 * Does nothing when the computed parent index is not in nodeList, leaving the node unattached.
	 */
	private void setParent(Dimension objDimension1, int row,
			Map<Integer, ObjectNode> nodeList, ObjectNode data) {
		int idParent=getIdParent(objDimension1,row);
		if(nodeList.containsKey(idParent)) {
		((ArrayNode) nodeList.get(idParent).get("childrens")).add(data);		
			}
		
	}

	// Index of the nearest preceding item with a lower level, 0 if none
	private int getIdParent(Dimension objDimension1, int intI) {
		int parentId=0;
		// Example: for levels [1,2,3,2] and row 3 (level 2), rows 2 and 1 have levels 3 and 2,
		// neither lower, so row 0 (level 1) is returned.
		for(int levelParent=intI-1;levelParent>=0;levelParent--) {
			if(objDimension1.getItem(levelParent).getLevel()<objDimension1.getItem(intI).getLevel()) {
					parentId=levelParent;
					return parentId;
			}				
		}		
		return parentId;		
	}

	/**
	 * Starts at 1, so an empty dimension still yields one level for the color loop.
	 */
	private int getMaxLevel(Dimension dimension1) {
		int max=1;
		for(int i=0; i<dimension1.getItemCount();i++) {
			if(dimension1.getItem(i).getLevel()>max) max=dimension1.getItem(i).getLevel();
		}		
		return max;
	}
	
	/**
	 * Returns null for null input; apostrophes are escaped as well because the attributes built
	 * here are single-quoted.
	 */
	private static String escapeHtmlAttribute(String value) {
		if (value == null)
			return null;
		return StringEscapeUtils.escapeHtml(value).replace("'", "&#39;");
	}

	/**
	 * Counts level-1 items only; Generate compares this count with chordLimit.
	 */
	private Integer countFirstLevelElements(Dimension dimension1) {
		int i=0;
		for(int dim2i=0;dim2i<dimension1.getItemCount();dim2i++) {
			if(dimension1.getItem(dim2i).getLevel()==1) {
				i++;
			}
		}
		return i;
	}

}
