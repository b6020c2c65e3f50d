package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Renders a dataset as an HTML graph with 2D/3D canvases, option controls and a JSON description
 * of nodes and links for the client script.
 */
public class graphchartEXTJSRenderer implements ViewRenderer {

  public static String MODE_DIRECTED = "0";
  public static String MODE_NON_DIRECTED = "1";
  public static String MODE_BI_DIRECTED = "2";
  public static String MODE_REVERSE_DIRECTED = "3";

  @Override
  public boolean Generate(Object object, ReportContent view, Item item, MegaCOMObject report, Object info, MegaRoot root) {
	  	
	view.setUsesFramework(0);
	// The caller must pass a StringBuffer. All HTML and script is appended to it.
	StringBuffer body = (StringBuffer) object;  
	
	short displayMode = AnalysisRenderingToolbox.getGenerationMode(report); 
	
	String canvasId = "";
	
	//Get Canvas ID
	canvasId = ((View)item).getParameterForRenderer("id", "~AO7C4ApvQPnL[graphchart]");
	// A given id is kept as is. The canvas id is suffixed onto every DOM id and JS variable below,
	// so two graphs on one page need different ids.
	if ( ( canvasId != null ) && ( canvasId.length() > 0 ) ){
		
	} else {
		//Generate random alphanumeric string which will be used as Canvas ID 
		canvasId = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
	}		
	
	//Get if graph will be displayed in 2D or 3D
	int displayIn3D = 0; 
	String displayIn3DStr = ((View)item).getParameterForRenderer("default", "~AO7C4ApvQPnL[graphchart]");
	if ( ( displayIn3DStr != null ) && ( displayIn3DStr.equals("3D") ) ){
		displayIn3D = 1;
	} 
	
	//Get if button for change the graph to 2D/3D mode should be shown
	int googleChart3DAvailable = 1; //By default it's available
	String googleChart3DAvailableStr = ((View)item).getParameterForRenderer("3DAvailable", "~AO7C4ApvQPnL[graphchart]");
	// Turning 3D off also forces 2D. This must run after the "default" read, so "3D" plus "no"
	// still renders in 2D.
	if ( ( googleChart3DAvailableStr != null ) && ( googleChart3DAvailableStr.equals("no") ) ){
		googleChart3DAvailable = 0;
		displayIn3D = 0;
	} 
	
	//Show red border for Entry Points
	boolean showEntryPoints = true;
	String entryPointsColor = ((View)item).getParameterForRenderer("entryPointsColor", "~AO7C4ApvQPnL[graphchart]");
	if ( ( entryPointsColor != null ) && ( entryPointsColor.equals("no") ) ){
		showEntryPoints = false;
	} 
	
	//Get graph width
	String widthStr = ((View)item).getParameterForRenderer("width", "~AO7C4ApvQPnL[graphchart]");
	int width = 960;
	if ( ( widthStr != null ) && ( widthStr.length() > 0 ) ){
		// A non-numeric width or height throws NumberFormatException out of Generate.
		width = Integer.parseInt(widthStr);
	}
	
	//Get graph height
	String heightStr = ((View)item).getParameterForRenderer("height", "~AO7C4ApvQPnL[graphchart]");
	int height = 600;
	int minHeight = 400; //Hardcoded minimum height
	if ( ( heightStr != null ) && ( heightStr.length() > 0 ) ){
		height = Integer.parseInt(heightStr);
	}
	
	// Only height has a floor. A height of 250 becomes 400, while width has no minimum.
	if ( height < minHeight ) {
		height = minHeight;
	}

	//Get render parameters added for supporting graph improvements 
	String curvature = ((View)item).getParameterForRenderer("curvature", "~AO7C4ApvQPnL[graphchart]"); //Curvature of arrows, by default is curved
	// "D" counts as unset. The global defaults are curved (C), solid line (LI), no begin arc (NO)
	// and filled end arrow (FA), and each link falls back to these.
	if ( curvature == null  || curvature.length() == 0 || curvature.equals("D") ){
		curvature = "C"; //by default is curved
	}
	
	String lineStyle = ((View)item).getParameterForRenderer("lineStyle", "~AO7C4ApvQPnL[graphchart]"); //Style of lines (arrows), by default is a solid line
	if ( lineStyle == null  || lineStyle.length() == 0 || lineStyle.equals("DE") ){
		lineStyle = "LI"; //by default is a solid line
	}
	
	String arcBegin = ((View)item).getParameterForRenderer("arcBegin", "~AO7C4ApvQPnL[graphchart]"); //Arc Begin, by default is a nothing
	if ( arcBegin == null  || arcBegin.length() == 0 || arcBegin.equals("DE") ){
		arcBegin = "NO"; //by default 
	}
	
	String arcEnd = ((View)item).getParameterForRenderer("arcEnd", "~AO7C4ApvQPnL[graphchart]"); //Arc End, by default is a filled arrow
	if ( arcEnd == null || arcEnd.length() == 0 || arcEnd.equals("DE") ){
		arcEnd = "FA"; //by default 
	}	
	
	//The default radius of the nodes
	int defaultRadius = 80;
	
	//Should top buttons be in the defined div id
	int useSpecificDivForButtons = 0;
	String useSpecificDivForButtonsStr = ((View)item).getParameterForRenderer("useSpecificDivForButtons", "~AO7C4ApvQPnL[graphchart]");	
	// Only the presence of the parameter counts, not its value, and only in non-static mode
	// (displayMode other than 0).
	if ( ( useSpecificDivForButtonsStr != null ) && ( useSpecificDivForButtonsStr.length() > 0 )  && ( displayMode != 0 ) ){
		useSpecificDivForButtons = 1;		
	}
	
	//Prepare the initial text for the button that changes the graph from 2D to 3D
	String changeGraphDefaultState = "3D";
	// The button shows the mode it switches to, not the current one.
	if ( displayIn3D == 1 ){
		changeGraphDefaultState = "2D";
	}

	//TOP BUTTONS CREATION	
	
	//Defining top buttons HTML
	String resetzoom = "<input type=\"image\" align=\"right\" title=\""
  			+ root.currentEnvironment().resources().name("~9LhuZNk0QrLC[Reset zoom]", "GuiLocalName")
  			+ "\" id=\"reset_zoom"+canvasId+"\" src=\"" + AnalysisRenderingToolbox.getResourceURL("zoom-reset.png", report, root) + "\" onClick=\"graph_resetZoom('"+canvasId+"');\" />";
    String changeGraph = "<span type=\"text\" align=\"right\" id=\"change_graph"+canvasId+"\"  onClick=\"graph_changeGraph('"+canvasId+"');\" style=\"cursor:pointer;\" ><font face=\"" + AnalysisRenderingToolbox.getDefaultFont() + "\">"+changeGraphDefaultState+"<font><span>";
    String hide_alone_nodes = "<input type='checkbox' class='checkbox_hideAloneNodes' id='hideAloneNodes"+canvasId+"' + \" onClick=\"graph_hideAloneNodes('"+canvasId+"');\"> <label class='label_hideAloneNodes' for='hideAloneNodes"+canvasId+"' >"+ AnalysisRenderingToolbox.getCodeTemplate("~So)Lgbb6SzPS[Graph Renderer Label Hide Alone Nodes]", root)+"</label>";
    String ungroup_all_links = "<input type='checkbox' class='checkbox_ungroupAllLinks' id='ungroupAllLinks"+canvasId+"' + \" onClick=\"graph_ungroupAllLinks('"+canvasId+"');\"> <label class='label_ungroupAllLinks' for='ungroupAllLinks"+canvasId+"' >"+root.currentEnvironment().resources().name("~r7ay4Dl9TjTB[Ungroup all Arcs]", "GuiLocalName")+"</label>";	

	//Defining tooltips buttons	
	String expandTooltipBtn = "<input type='image' title=\""+ root.currentEnvironment().resources().name("~6LiGbg4rSvW4[Expand]", "GuiLocalName")+ "\" src='" + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", report, root) + "' class='tooltip_button small_tooltip_button' id='expandTooltip"+canvasId+"' + \" onClick=\"graph_expandTooltip('"+canvasId+"');\">";
	String foldTooltipBtn = "<input type='image' title=\""+ root.currentEnvironment().resources().name("~NMiGCh4rSXZ4[Fold]", "GuiLocalName")+ "\" src='" + AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif", report, root) + "' class='tooltip_button small_tooltip_button' id='foldTooltip"+canvasId+"' + \" onClick=\"graph_foldTooltip('"+canvasId+"');\">";
	String drillDownTooltipBtn = "<input type='image' onClick=\"graph_drillDownTooltip('"+canvasId+"');\" title=\""+ root.currentEnvironment().resources().name("~GNiGTh4rS1c4[Drill-Down]", "GuiLocalName")+ "\" src='" + AnalysisRenderingToolbox.getResourceURL("drill-down.png", report, root) + "' class='tooltip_button large_tooltip_button' id='drillDownTooltip"+canvasId+"'>";		
	String focusTooltipBtn = "<input type='image' onClick=\"graph_focusTooltip('"+canvasId+"');\" title=\""+ root.currentEnvironment().resources().name("~6KiGhh4rSXe4[Focus]", "GuiLocalName")+ "\" src='" + AnalysisRenderingToolbox.getResourceURL("focus-sur-un-node.ico", report, root) + "' class='tooltip_button large_tooltip_button' id='focusTooltip"+canvasId+"'>";
	String plus_de_detailTooltipBtn = "<input type='image' title=\""+ root.currentEnvironment().resources().name("~6LiG2i4rS1h4[Show Path]", "GuiLocalName")+ "\" src='" + AnalysisRenderingToolbox.getResourceURL("plus-de-detail.png", report, root) + "' class='tooltip_button large_tooltip_button' id='showPathTooltip"+canvasId+"'>";
	String moins_de_detailTooltipBtn = "<input type='image' title=\""+ root.currentEnvironment().resources().name("~ENiGLw4rS5w4[Hide Path]", "GuiLocalName")+ "\" src='" + AnalysisRenderingToolbox.getResourceURL("moins-de-detail.png", report, root) + "' class='tooltip_button large_tooltip_button' id='hidePathTooltip"+canvasId+"'>";
	String groupTooltipBtn = "<input type='image' title=\""+ root.currentEnvironment().resources().name("~5MiGPi4rSXj4[Group Arcs]", "GuiLocalName")+ "\" src='" + AnalysisRenderingToolbox.getResourceURL("group.png", report, root) + "' class='tooltip_button large_tooltip_button' id='groupLinksTooltip"+canvasId+"' + \" onClick=\"graph_groupLinksTooltip('"+canvasId+"');\">";
	String ungroupTooltipBtn = "<input type='image' title=\""+ root.currentEnvironment().resources().name("~yMiGdi4rS1m4[Ungroup Arcs]", "GuiLocalName")+ "\" src='" + AnalysisRenderingToolbox.getResourceURL("ungroup.png", report, root) + "' class='tooltip_button large_tooltip_button' id='ungroupLinksTooltip"+canvasId+"' + \" onClick=\"graph_ungroupLinksTooltip('"+canvasId+"');\">";
	
	//Defining Tooltip HTML
	String tooltip = "<div class='tooltip_Graph' id='tooltip"+canvasId+"'><span class='tooltip_title' id='tooltipTitle"+canvasId+"'></span>" +
			"<div class='tooltip_buttons' id='tooltipButtons"+canvasId+"'>" +
				expandTooltipBtn + 
				foldTooltipBtn +
				drillDownTooltipBtn +
				focusTooltipBtn +
				plus_de_detailTooltipBtn +
				moins_de_detailTooltipBtn +
				groupTooltipBtn +
				ungroupTooltipBtn +
			"</div>" +
			"<div id='tooltipContent"+canvasId+"'></div>" +
					 "</div>";

	//start building html component
	body.append(tooltip); 	  					
	body.append("<div id='container"+canvasId+"'>");
	body.append("<table>");
	
	// When buttons go to the filter div, this row is skipped and the script further down injects
	// them instead.
	if ( useSpecificDivForButtons == 0 ){
			//Enable buttons to control graph view
			body.append("<tr>");
				body.append("<td>"); //Empty column to center the table
				body.append("</td>");
				body.append("<td>"); //Adding all buttons horizontally alligned to the right
					body.append("<table align=\"right\">");
						body.append("<tr>");
							//Add the button to change from 2D to 3D
							if ( googleChart3DAvailable != 0){
								body.append("<td style=\"text-align:right\">");
								body.append(changeGraph);
								body.append("</td>");
							}
							
							body.append("<td style=\"text-align:right\">");
							body.append(resetzoom);
							body.append("</td>");
						body.append("</tr>");
					body.append("</table>");					
				body.append("</td>");
			body.append("</tr>");
	}
	
			
		body.append("<tr>");
			//Graph canvas
			body.append("<td colspan=\"2\">");
				body.append("<div class='main-content'>");
				//Canvas areas - 2D and 3D
					// 2D Version
					if (displayIn3D == 0) {
						
						// Both the canvas and the hidden 3D div are emitted so the script can
						// toggle between them. Without 3D, only the canvas is written.
						if ( googleChart3DAvailable != 0){
							
							//Generate canvas area for 2D graph
							body.append("<canvas style=\"display:block;\" id='graph-canvas_" + canvasId + "'" + " width='" + width + "' height='" + height + "'>");
								
							body.append("</canvas>");
							
							//Generate canvas area for 3D graph, hidden initially
							body.append("<div id='graph3D_" + canvasId + "'" + " style="+"\"" + " width:" + width + "px; height:" + height + "px; display:none; " + "\">");
							
							body.append("</div>");
						} else {
							//Generate canvas area for 2D graph only, 3D is not available 
							body.append("<canvas style=\"display:block;\" id='graph-canvas_" + canvasId + "'" + " width='" + width + "' height='" + height + "'>");
								
							body.append("</canvas>");
							
							
						}

					} else{
						//Generate canvas area for 2D graph, hidden initially
						body.append("<canvas style=\"display:none;\" id='graph-canvas_" + canvasId + "'" + " width='" + width + "' height='" + height + "'>");
											
						body.append("</canvas>");

						//Generate canvas area for 3D graph
						body.append("<div id='graph3D_" + canvasId + "'" + " style="+"\"" + " width:" + width + "px; height:" + height + "px; display:block; " + "\">");
						
						body.append("</div>");
					}
				body.append("</div>");
			body.append("</td>");
		body.append("</tr>");	
		//second row for options
		body.append("<tr>");
		body.append("<td class='search_box'>");
				body.append("<div class='search_container'>");
				body.append("<img src=\"" + AnalysisRenderingToolbox.getResourceURL("search.png", report, root) + "\" alt=\"\" width=\"20\" height=\"20\">");
				body.append("<input class=\"deleticon\" type='text' id='search_input"+canvasId+"' " + "oninput=\"graph_searchInput('"+canvasId+"');\" placeholder=\""+AnalysisRenderingToolbox.getCodeTemplate("~v1M6rjXAR9RE[Graph Renderer Search Placeholder]", root)+"\">");
				body.append("</div>");
		body.append("<td class='noselect'>");
			body.append("<img style=\"width:16px;height:16px;\" class='clickable_label' id='clickable_label"+canvasId+"' onClick=\"graph_click_label('"+canvasId+"');\" src=\"" + AnalysisRenderingToolbox.getResourceURL("optionsgroup.ico", report, root) + "\" alt=\"\">&nbsp;<label class='label_options'>"+AnalysisRenderingToolbox.getCodeTemplate("~yot7F0YARfq8[ Options Title]", root)+"</label>");
			//options panel
			body.append("<div class='graph-options' id='graph-options"+canvasId+"' style=\"height:auto; width:auto; display:none;\">");
				//first column options
				body.append("<table style=\"display:inline;\">");
						//Label of node space
						body.append("<tr>");
							body.append("<td>");
								body.append("<span class=\"span_node_space\">"+AnalysisRenderingToolbox.getCodeTemplate("~kmt7D1YARvt8[Graph Renderer Label Node Space]", root));
								body.append("</span>");
							body.append("</td>");
						body.append("</tr>");
						//Slider node space
						body.append("<tr>");
							body.append("<td>");
								body.append("<span class='slider_container_node_space'>");
									// The slider starts at defaultRadius (80, inside 20–150). The
									// same value goes into the JSON as defaultRadius.
									body.append("<input type='range' min='20' max='150' value='"+defaultRadius+"' class='slider' id='collide_radius"+canvasId+"' oninput=\"graph_collide_radius('"+canvasId+"');\"" + ">");
								body.append("</span>");
							body.append("</td>");
						body.append("</tr>");					
				body.append("</table>");
				//second column Options
				body.append("<table style=\"display:inline;\">");
						//Label of label length
						body.append("<tr>");
							body.append("<td>");
								body.append("<span class=\"span_label_length\">"+AnalysisRenderingToolbox.getCodeTemplate("~Oot752YAR1x8[Graph Renderer Label Length Of Label]", root));
								body.append("</span>");
							body.append("</td>");
						body.append("</tr>");
						//Slider label length
						body.append("<tr>");
							body.append("<td>");
								body.append("<span class='slider_container_label_length'>");
									body.append("<input type='range' min='0' max='50' value='20' step=\"1\" class='slider' id='label_length"+canvasId+"' oninput=\"graph_labelLength('"+canvasId+"');\"" + ">");
								body.append("</span>");
							body.append("</td>");
						body.append("</tr>");					
				body.append("</table>");
				// hide_alone_nodes
				body.append("<table style=\"display:inline;\">");
						body.append("<tr>");
							body.append("<td>");
								body.append("<span class='hide_alone_nodes'>"+hide_alone_nodes+"</span>");										
							body.append("</td>");
						body.append("</tr>");					
				body.append("</table>");
				// ungroup_all_links
				body.append("<table style=\"display:inline;\">");
						body.append("<tr>");
							body.append("<td>");
								body.append("<span class='ungroupAllLinks'>"+ungroup_all_links+"</span>");	
							body.append("</td>");
						body.append("</tr>");					
				body.append("</table>");
			body.append("</div>");//end Options panel
		body.append("</td>");	
		body.append("</tr>");
	body.append("</table>");
	body.append("</div>");
	
	
	//Creating JSON for Graph
  	ObjectMapper mapper = CommonJson.getJSONObjectMapper();
  	ArrayNode relArray  = mapper.createArrayNode();
    ArrayNode objArray  = mapper.createArrayNode();    
    ObjectNode jsonDoc = mapper.createObjectNode();
    
    //Saving if it's static or dynamic
    boolean isStatic = (displayMode == 0);
    jsonDoc.put("static", isStatic);
    
    String stdPathDirected = "";
    String stdPathNonDirected = "";
    // StdPath is read only in static mode. Dynamic mode passes empty strings on.
    if ( isStatic ){
    	//Getting Path Default values
        stdPathDirected = (String)report.invokePropertyGet("StdPath", new Object[] { 1, true });
    	stdPathNonDirected = (String)report.invokePropertyGet("StdPath", new Object[] { 1, false });
    }
    
   	// Getting the graph dataset
   	Dataset dstNode = view.getDataset(((View)item).getDatasetId());	
		
	//getting drilldown actions and behavior
	String drilldown_action = ((View)item).getParameterForRenderer("drilldownaction", "~AO7C4ApvQPnL[graphchart]");
	String drilldown_behavior = ((View)item).getParameterForRenderer("drilldownbehavior", "~AO7C4ApvQPnL[graphchart]");
	
    //Selection of all elements to be displayed in the graph, nodes and relations
    MegaCollection objectsSelection =  root.getSelection("", new Object[] {});
    
    /**
     *  Populating Nodes
     *  Nodes are taken from all dimensions of the DataSet
     */  
   	if ( dstNode.getDimensionCount() > 0 ) {
   		 
   		//All dimensions
   		for(int i = 0; i < dstNode.getDimensionCount(); i++) {
			for(int c = 0; c < dstNode.getDimension(i).getItemCount(); c++) {
			  
				//By using the dimension, we get directly the properites. 
			    Item itm = dstNode.getDimension(i).getItem(c);
				// Every dimension item must be a MegaObjectProperty, or the cast fails.
				MegaObject obj = root.getObjectFromID(((MegaObjectProperty)itm).getObject());
    		  
				//Checking if object is not already in selection, 
				//otherwise it haves repeated nodes
				if ( !objectsSelection.get(obj.getID()).exists() ) {
					objectsSelection.insert(obj);
    			  
					//Adding node to main JSON nodes array
					objArray.add(getNode(showEntryPoints, itm, obj, "", mapper ,jsonDoc, report, root, isStatic, stdPathDirected, stdPathNonDirected));
    			  
				}     		  
			}     		 
		}		 
   	} else {
   		//Nothing to display without dimensions
   		return false;
   	}
   	//End of populating nodes
   	
    /**
     * Populating Links (Arrows)
     */  
   	//Counter of links having a path, used to suffix the path node ids
   	int pathIndex = 0;
   	// The item loop stops at the first null item rather than at the item count.
   	if ( dstNode.getItemCount() != 0 ){
   		//If Dataset one is not empty
   		//Get all items, each one is a link between objects
   		for(int i =0; dstNode.getItem(i) != null; i++) {	
   	 
   			Item itm = dstNode.getItem(i);
   	 		 
   	 		// Checking that Item is an instance of Text, just in case that on Text Label one unwanted view is placed
   	 		if ( itm instanceof Text ){
   	 					 
   	 			String text = AnalysisRenderingToolbox.getText((Text)itm, root, false); 
    	 
   		    	//Get links coords
   	 			String[] coords = itm.getCoords().split(",");
   	 					 
   	 			// Coords are "row,column" and 1-based. The row indexes dimension 0 (sources) and
   	 			// the column indexes dimension 1 (targets), so "3,2" takes source item 2 and
   	 			// target item 1.
   	 			MegaObjectProperty itemProps = (MegaObjectProperty)dstNode.getDimension(0).getItem(Integer.parseInt(coords[0])-1); //By using the dimension, we get directly the properites.
    	 		MegaObject objSrc = root.getObjectFromID(itemProps.getObject());
    	 		
    	 		MegaObjectProperty targetProps = (MegaObjectProperty)dstNode.getDimension(1).getItem(Integer.parseInt(coords[1])-1); //By using the dimension, we get directly the properites;
    	 		MegaObject objTgt = root.getObjectFromID(targetProps.getObject());	  
    	  	  
    	 			ObjectNode relObj = null;
    	 			String linkId = "";
    			 		
    	    		//Populating Predicate JSON Object
      		  		relObj = mapper.createObjectNode(); //Creating node in mapper	
      		  		// Appending the item index keeps parallel links between the same two objects
      		  		// distinct.
      		  		linkId = objSrc.megaUnnamedField() + objTgt.megaUnnamedField() + i;
      		  		relObj.put("id", linkId); //Taking ID from unnamed mega property field
      		  		relObj.put("source", objSrc.megaUnnamedField()); //Source								
      		  		relObj.put("target", objTgt.megaUnnamedField()); //Target			   	  	
      		  		relObj.put("nonDirected", text);
      		  				  						  	
      		  		//Get Link Parameters
      		  		
                	String tooltipTitleParameter = itm.getItemRenderer().getParameter("tooltipTitle");
          			if ( tooltipTitleParameter != null && tooltipTitleParameter.length() > 0 ){
          				relObj.put("tooltipTitle",tooltipTitleParameter);
          			}
                	
                	String tooltipParameter = itm.getItemRenderer().getParameter("tooltip");
          			if ( tooltipParameter != null && tooltipParameter.length() > 0 ){
          				relObj.put("tooltip",tooltipParameter);
          			}              			
      		  		
          			String group = itm.getItemRenderer().getParameter("groupId");
          			if ( group != null && group.length() > 0 ){
          				relObj.put("groupId",group);
          			}
          			          			
          			// The value of "group" is ignored. Any non-empty value marks this link as the
          			// main link of its group.
          			group = itm.getItemRenderer().getParameter("group");
          			if ( group != null && group.length() > 0 ){
          				relObj.put("mainGroupedLink", true);
          			}
          			
          			String drilldown = itm.getItemRenderer().getParameter("drilldown");
          			// Values of 8 characters or fewer are ignored. One link with a drill-down sets
          			// the document-wide flag.
          			if ( drilldown != null && drilldown.length() > 8 ){
          				relObj.put("drilldown",AnalysisRenderingToolbox.buildDrillDownJavascript(root, drilldown, drilldown_action,drilldown_behavior).replace("'", "\""));
							jsonDoc.put("drilldown", true);
          			}
          			          				          			
          			String labelParameter = itm.getItemRenderer().getParameter("label");
          			if ( ( labelParameter != null ) && ( labelParameter.length() > 0 ) ){
          				relObj.put("label",labelParameter);
          			}
          			        			
          			String labelColorParameter = itm.getItemRenderer().getParameter("labelColor");
          			if ( ( labelColorParameter != null ) && ( labelColorParameter.length() > 0 ) ){
          				// Link and node colors are given without "#" and always get it prepended.
          				// By contrast, background gets "#" only when it is missing.
          				relObj.put("labelColor","#"+labelColorParameter);
          			}              		         

          			String strokeParameter = itm.getItemRenderer().getParameter("stroke");
          			if ( ( strokeParameter != null ) && ( strokeParameter.length() > 0 ) ){
          				relObj.put("stroke","#"+strokeParameter);
          			}
          			          			
          			String thicknessParameter = itm.getItemRenderer().getParameter("thickness");
          			if ( ( thicknessParameter != null ) && ( thicknessParameter.length() > 0 ) ){
          				relObj.put("thickness",thicknessParameter);
          			} 
          			
          			//Getting Link Line Style
          			String linkLineStyle = itm.getItemRenderer().getParameter("lineStyle");
          			// "DE" or an empty value means the global style set above is used. Codes other
          			// than DA, DO and LI add no lineStyle key.
          			if ( linkLineStyle == null  || linkLineStyle.length() == 0 || linkLineStyle.equals("DE") ) {
          				linkLineStyle = lineStyle; //If it isn't set, the global value is used
          			} 
          			
          			if ( linkLineStyle.equals("DA")){ //Dashed
          				relObj.put("lineStyle","dashed");
          			} else if ( linkLineStyle.equals("DO") ){ //Dotted
          				relObj.put("lineStyle","dotted");
          			} else if ( linkLineStyle.equals("LI") ){ //Line
          				relObj.put("lineStyle","line");
          			}          			
          			
          			//Getting Link Curvature
          			String linkCurvature = itm.getItemRenderer().getParameter("curvature");
          			if ( linkCurvature == null  || linkCurvature.length() == 0 || linkCurvature.equals("D") ) {
          				linkCurvature = curvature; //If it isn't set, the global value is used
          			} 
          			
          			// Only "S" gives straight. Every other value, including unknown ones, gives
          			// curved.
          			if ( linkCurvature.equals("S")){ //Straight
          				relObj.put("curvature","straight");
          			} else{ //Curved
          				relObj.put("curvature","curved");
          			} 
          			
          			//Getting Link Begin Arc
          			String linkArcBegin = itm.getItemRenderer().getParameter("arcBegin");
          			if ( linkArcBegin == null  || linkArcBegin.length() == 0 || linkArcBegin.equals("DE") ) {
          				linkArcBegin = arcBegin; //If it isn't set, the global value is used
          			} 
          			
          			if ( linkArcBegin.equals("DO")){ //Dot
          				relObj.put("arcBegin","dot");
          			} else if ( linkArcBegin.equals("DE") ){ //Empty Dot
          				relObj.put("arcBegin","emptyDot");
          			} else if ( linkArcBegin.equals("EA") ){ //Empty Arrow
          				relObj.put("arcBegin","emptyArrow");
          			} else if ( linkArcBegin.equals("ED") ){ //Empty Diamond
          				relObj.put("arcBegin","emptyDiamond");
          			} else if ( linkArcBegin.equals("FA") ){ //Filled Arrow
          				relObj.put("arcBegin","filledArrow");
          			} else if ( linkArcBegin.equals("FD")){ //Filled Diamond
          				relObj.put("arcBegin","filledDiamond");
          			} else if ( linkArcBegin.equals("NO")){ //Nothing
          				relObj.put("arcBegin","nothing");
          			} else if ( linkArcBegin.equals("OA")){ //Open Arrow
          				relObj.put("arcBegin","openArrow");          				          				
          			}            			
          			
          			//Getting Link End Arc
          			String linkArcEnd = itm.getItemRenderer().getParameter("arcEnd");
          			if ( linkArcEnd == null  || linkArcEnd.length() == 0 || linkArcEnd.equals("DE") ) {
          				linkArcEnd = arcEnd; //If it isn't set, the global value is used
          			} 
          			
          			if ( linkArcEnd.equals("DO")){ //Dot
          				relObj.put("arcEnd","dot");
          			} else if ( linkArcEnd.equals("DE") ){ //Empty Dot
          				relObj.put("arcEnd","emptyDot");
          			} else if ( linkArcEnd.equals("EA") ){ //Empty Arrow
          				relObj.put("arcEnd","emptyArrow");
          			} else if ( linkArcEnd.equals("ED") ){ //Empty Diamond
          				relObj.put("arcEnd","emptyDiamond");
          			} else if ( linkArcEnd.equals("FA") ){ //Filled Arrow
          				relObj.put("arcEnd","filledArrow");
          			} else if ( linkArcEnd.equals("FD")){ //Filled Diamond
          				relObj.put("arcEnd","filledDiamond");
          			} else if ( linkArcEnd.equals("NO")){ //Nothing
          				relObj.put("arcEnd","nothing");
          			} else if ( linkArcEnd.equals("OA")){ //Open Arrow
          				relObj.put("arcEnd","openArrow");          				          				
          			}
          			
          			//Adding Paths if it is needed
          			String pathId = itm.getItemRenderer().getParameter("pathId");
          			
          			// Returns the first View item whose pathId matches, or null when pathId is
          			// null or nothing matches.
          			View viewPath = getViewPathFromPathId(dstNode,pathId);
	    		    if ( viewPath != null ){
          				
          				// The suffix keeps path node ids apart from the main node ids and from
          				// other links' paths. The first link with a path gets "_Path0", the next
          				// "_Path1".
          				String suffixPath = "_Path" + pathIndex;	    		    	
          				
          				//Associated path object and path link arrays
  	    		        ArrayNode pathObjArray  = mapper.createArrayNode();
  	    		        ArrayNode pathRelArray  = mapper.createArrayNode(); 
  	    		        
  	    		        //Getting Path Dataset
  	    		        Dataset dstPath = view.getDataset(viewPath.getDatasetId());
  	    		        
  	    		        //objId is to continue a chain on group to group nodes in path
  	    		        String objId = itemProps.getObject();
  	    		        boolean done = false;
  	    		        
  	    		        //Selection of path elements in case of reflexive relations
  	    		        MegaCollection objectsSelectionPath =  null;
  	    		        objectsSelectionPath =  root.getSelection("", new Object[] {});
  	    		        // This loop ends when a hop lands on the link's target object, when a pass
  	    		        // finds no further hop, or when a path node would be visited again, so the
  	    		        // full path needs a chain of hops from the link's source to its target.
  	    		        while ( !done ){
  	    		        	boolean advanced = false;
  	    		        
	  	    		        for(int z =0; z < dstPath.getItemCount(); z++) {	
	  	    		        	
	  	    		        	Item itata = dstPath.getItem(z);
	  	    		        	String[] coordsPath = itata.getCoords().split(",");
	  	    		        	
	  	    		        	MegaObjectProperty itemPropsPath = (MegaObjectProperty)dstPath.getDimension(0).getItem(Integer.parseInt(coordsPath[0])-1); //By using the dimension, we get directly the properites.
	  	    		        	
	  	    		        	if( itemPropsPath.getObject().equals(objId) ){  	    		        		
	  	    		        			  	    		        		
		  	    		        	advanced = true;
		  	    		        	//Switching node to continue the path
		  	    		        	itemPropsPath = (MegaObjectProperty)dstPath.getDimension(1).getItem(Integer.parseInt(coordsPath[1])-1); //By using the dimension, we get directly the properites;
		  	    		        	objId = itemPropsPath.getObject();
		  	    		        	
		  	    		        	if ( itemPropsPath.getObject().equals(targetProps.getObject()) ){ 	    		        				    		        		
		  	    		        		done = true;
		  	    		        		break;
		  	    		        	}	    		        	
		  	    		        	
		  	    		        	MegaObject objectFromPath = root.getObjectFromID(itemPropsPath.getObject());
		  	    		        	if ( objectsSelectionPath.get(objectFromPath.getID()).exists() ){
		  	    		        		done = true;
		  	    		        		break;
		  	    		        	}
		  	    		        	ObjectNode pathObjJSON = getNode(showEntryPoints, itemPropsPath, objectFromPath, suffixPath, mapper ,jsonDoc, report, root, isStatic, stdPathDirected, stdPathNonDirected);
		  	    		        	
		  	    	     	    	// Only intermediate path nodes go into this selection. Path
		  	    	     	    	// link ends found in it get the suffix, while the source and
		  	    	     	    	// target keep their plain ids and so attach to the main graph
		  	    	     	    	// nodes: A→B gives source "A" and target "B_Path0".
		  	    	     	    	objectsSelectionPath.insert(objectFromPath);	    	     	    	         	    	
		  	    	     	    	pathObjArray.add(pathObjJSON);
	  	    		        		
	  	    		        	}
	  	    		        }
	  	    		        
	  	    		        if ( !advanced ){
	  	    		        	done = true;
	  	    		        }
	  	    		      //Populating path links
	  	    		        for(int z =0; z < dstPath.getItemCount(); z++) {
	    		    		    	ObjectNode pathRelObj = mapper.createObjectNode(); //Creating node in mapper	
		  	    		        	Item itata = dstPath.getItem(z);		
		  	    		     	
			  	    		    String[] coordsPath = itata.getCoords().split(",");
			  	    			MegaObjectProperty itemPropsSrc = (MegaObjectProperty)dstPath.getDimension(0).getItem(Integer.parseInt(coordsPath[0])-1); //By using the dimension, we get directly the properites.
		    		    	 	MegaObject objPathSrc = root.getObjectFromID(itemPropsSrc.getObject());
		    		    	    
		    		    	 	MegaObjectProperty itemPropsTgt = (MegaObjectProperty)dstPath.getDimension(1).getItem(Integer.parseInt(coordsPath[1])-1); //By using the dimension, we get directly the properites;
		    		    	 	MegaObject objPathTgt = root.getObjectFromID(itemPropsTgt.getObject());
			  	
		    		    	    String pathLinkId = "";
		    		    	    pathLinkId = objPathSrc.megaUnnamedField() + objPathTgt.megaUnnamedField() + suffixPath;
		    		    	    
		    		    	    pathRelObj.put("id", pathLinkId);
		    		    	    pathRelObj.put("source", objPathSrc.megaUnnamedField() + ((objectsSelectionPath.get(objPathSrc.getID()).exists())?suffixPath:""));
		    		    	    pathRelObj.put("target", objPathTgt.megaUnnamedField() + ((objectsSelectionPath.get(objPathTgt.getID()).exists())?suffixPath:""));
		    		    	    pathRelObj.put("nonDirected", text);	    		    	    				
		    		    	    if ( tooltipTitleParameter != null && tooltipTitleParameter.length() > 0 ){
		    		    	    	pathRelObj.put("tooltipTitle",tooltipTitleParameter);
		    		    	    }		    		    	    
		    		    	    if ( tooltipParameter != null && tooltipParameter.length() > 0 ){
		    		    	    	pathRelObj.put("tooltip",tooltipParameter);
		    		    	    }
		    		    	    
		    		    	    // The label comes from the path item. Tooltip, colors and
		    		    	    // thickness come from the main link, and the style keys are copied
		    		    	    // from relObj so path links look like their link.
		    		    	    labelParameter = itata.getItemRenderer().getParameter("label");
		    		    	    if ( labelParameter != null && labelParameter.length() > 0 ){
		    		    	    	pathRelObj.put("label", labelParameter);
		    		    	    }
		    		    	    if ( ( labelColorParameter != null ) && ( labelColorParameter.length() > 0 ) ){
		    		    	    	pathRelObj.put("labelColor", "#"+labelColorParameter );
		    		    	    } 
		    		    	    if ( ( strokeParameter != null ) && ( strokeParameter.length() > 0 ) ){
		    		    	    	pathRelObj.put("stroke", "#"+strokeParameter);
		    		    	    }
		    		    	    if ( ( thicknessParameter != null ) && ( thicknessParameter.length() > 0 ) ){
		    		    	    	pathRelObj.put("thickness", thicknessParameter);
		    		    	    } 	  		    	    				  	    			          		
		    		    	    // relObj may lack lineStyle or an arc key when its code was not
		    		    	    // recognised, so the copy can carry a missing value.
		    		    	    pathRelObj.put("curvature", relObj.get("curvature"));
		    		    	    pathRelObj.put("lineStyle", relObj.get("lineStyle"));
		    		    	    pathRelObj.put("arcBegin", relObj.get("arcBegin"));
		    		    	    pathRelObj.put("arcEnd", relObj.get("arcEnd"));		    		    	    
		    		    	    pathRelArray.add(pathRelObj);		    		    	    	    
	  	    		        }
	  	    		     								
	  	    		        relObj.put("path", pathObjArray);
	  	    		        relObj.put("pathLinks", pathRelArray);
  	    		        	
  	    		        }
  	    		        // Counts only links that have a path view, so suffixes are consecutive
  	    		        // over those links.
  	    		        pathIndex++;
	    		       //End of getting and parsing SrcPath
          			   String ShowPath = viewPath.getItemRenderer().getParameter("show");
          			   if ( ( ShowPath != null ) && ( ShowPath.length() > 0 ) ){
          				   relObj.put("show", ShowPath);
	    		       }
	    		    }	  
      		  		//Adding relation  to main JSON relations array				   
      		  		relArray.add(relObj);	
      		  	}
   			}
    	 	
   	}
   	//End of populating relations
    
   	// setting up graph messages for JSON object
	jsonDoc.put("warning", AnalysisRenderingToolbox.getCodeTemplate("~g7zRF2t)SDJ7[Graph Warning]", root));
		
	jsonDoc.put("stop", AnalysisRenderingToolbox.getCodeTemplate("~Z4zRU2t)SrL7[Graph not displayed]", root));
			
   	//Adding if it is a 3D graph
	if ( displayIn3D == 1 ){
		jsonDoc.put("type", "graph3D");
	} else {
		jsonDoc.put("type", "graph");
	}
  			
   	//Adding if cubes are displayed
	boolean boxCubes = true;
	String boxCubesStr = ((View)item).getParameterForRenderer("cubes", "~AO7C4ApvQPnL[graphchart]");
	if ( ( boxCubesStr != null ) && ( boxCubesStr.equals("no") ) ){
		boxCubes = false;
	} 
	  jsonDoc.put("cubes", boxCubes);
		
   	//Adding background color
	String backgroundColor = ((View)item).getParameterForRenderer("background", "~AO7C4ApvQPnL[graphchart]");
	if ( ( backgroundColor != null ) && ( backgroundColor.length() > 0 ) ){
		if ( !backgroundColor.startsWith("#")){
			backgroundColor = "#".concat(backgroundColor);
		}
		jsonDoc.put("background", backgroundColor);
	} 
	
   	//Adding float connections options
	String floatConnections = ((View)item).getParameterForRenderer("connections", "~AO7C4ApvQPnL[graphchart]");
	// The key is written only when the parameter is set. "Y" gives true and any other value gives
	// false.
	if ( ( floatConnections != null ) && ( floatConnections.length() > 0 ) ){
		if ( floatConnections.equals("Y")){
			jsonDoc.put("connections", true);
		} else {
			jsonDoc.put("connections", false);
		}
	} 	
		
   	//Adding nodes and relations JSON arrays to main JSON
	jsonDoc.put("nodes", objArray);
	jsonDoc.put("links", relArray);
	
	//Other Values needed to print correct the view
	jsonDoc.put("canvasID", canvasId);
  	jsonDoc.put("width", width);
  	jsonDoc.put("height", height);
  	
  	//Default Radius and other paramaters
  	jsonDoc.put("defaultRadius", defaultRadius);
  	jsonDoc.put("defaultFillColor3D", "#4F6372");
   	
   	//Adding the option to disable the height resize of the view
   	String getHeightResize = ((View)item).getParameterForRenderer("heightResize", "~AO7C4ApvQPnL[graphchart]");
   	// The key is written only for "no", so its absence means resizing stays enabled.
   	if ( ( getHeightResize != null ) && ( getHeightResize.equals("no") ) ){
   		jsonDoc.put("heightResize", false);
  	} 
   	
    String jsonData = jsonDoc.toString();
    String variableScript = "";
        		
    //Saving data and changing values to JS variables
    view.setReportData(jsonData);
    // escapeJava lets the JSON sit inside the double-quoted JS literal built below. The report
    // data above keeps the unescaped form.
    String jsonDataJS = org.apache.commons.lang.StringEscapeUtils.escapeJava(jsonData);
    
    //Adding Graph JSON to JavaScript Variable
    if ( displayIn3D == 1 ){
    	variableScript += "var graphType" + canvasId + "= \"3D\";\n";
    	variableScript += "var firstDisplay2D" + canvasId + "= \"false\";\n";
    	variableScript += "var firstDisplay3D" + canvasId + "= \"true\";\n";
    }else {
    	variableScript += "var graphType" + canvasId + "= \"2D\";\n";
    	variableScript += "var firstDisplay2D" + canvasId + "= \"true\";\n";
    	variableScript += "var firstDisplay3D" + canvasId + "= \"false\";\n";
    }
    
    //Adding JavaScript width paramter 
    variableScript += "var width" + canvasId + "=" + width + ";\n"; 
    
    //Adding JavaScript height paramter 
    variableScript += "var height" + canvasId + "=" + height + ";\n";
            
    variableScript += "var graphJSON" + canvasId + "= \"" + jsonDataJS + "\";\n";
    
    //The button to change 2D to 3D should be in a specific div
    if ( useSpecificDivForButtons == 1 ){
    	// If no element with this id exists, the reset and 2D/3D buttons appear nowhere, because
    	// the top row was not emitted.
    	variableScript += "var filterDiv = document.getElementById(\"filterTable_" + canvasId + "\");\n";   
    	variableScript += "if (filterDiv != null){\n";   	    
	    variableScript += "  var elemReset  = document.createElement('span');\n";
	    variableScript += "  var elemChange = document.createElement('span');\n";
	    variableScript += "  var elemSpace = document.createElement('span');\n";
	    variableScript += "  var elemAlign = document.createElement('span');\n";		   
	    variableScript += "  elemReset.innerHTML = '"+ org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(resetzoom) + "<span>&nbsp;</span>';\n";
	    variableScript += "  elemChange.innerHTML = '"+ org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(changeGraph) + "';\n";
	    variableScript += "  elemSpace.innerHTML = '&nbsp;';\n";
	    variableScript += "  elemAlign.innerHTML = '&nbsp;';\n";    
	    variableScript += "  elemReset.style.float = \"right\";\n";
	    variableScript += "  elemReset.style.padding = \"25px 0px 0px 0px\";\n";
	    variableScript += "  elemSpace.style.float = \"right\";\n";
	    variableScript += "  elemChange.style.float = \"right\";\n";
	    variableScript += "  elemChange.style.padding = \"25px 0px 0px 0px\";\n";
	    variableScript += "  elemAlign.style.float = \"right\";\n";
	    variableScript += "  elemAlign.style.padding = \"0px 10px 0px 0px\";\n";
	    // Each span floats right, so the first one appended ends up rightmost: align, reset,
	    // space, then the 2D/3D switch.
	    variableScript += "  filterDiv.appendChild( elemAlign );";
	    variableScript += "  filterDiv.appendChild( elemReset );";
	    variableScript += "  filterDiv.appendChild( elemSpace );";
	    if ( googleChart3DAvailable != 0){
	    	variableScript += "  filterDiv.appendChild( elemChange );";
	    }
	    variableScript += "}\n";
    }
    
    body.append("<script type=\"text/javascript\" language=\"javascript\">\n");
	
    body.append("var scrptVar = document.createElement(\"script\");\n");
	body.append("scrptVar.setAttribute(\"type\", \"text/javascript\");\n");
	body.append("scrptVar.setAttribute(\"language\", \"javascript\");\n");
	// The variable script is escaped a second time and becomes the text of a new script element in
	// head, so its variables are global. The inner JSON string is decoded once by this outer
	// literal and once more when the inner script runs.
	body.append("scrptVar.text = \"" + org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(variableScript) + "\";\n");
	body.append("document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n");
    
	
	body.append("</script>\n");
	
	body.append("<script>");	
	// The chart script receives the escaped JSON, the same form as graphJSON.
	body.append(AnalysisRenderingToolbox.writeExtJsChartsJs(jsonDataJS));
    body.append("</script>");
	
	return true;
  }
  
  
  
  //Returning the chart view for a specific path
  private View getViewPathFromPathId(Dataset dstNode, String pathId) {
	  if ( pathId != null ){
		  for ( int i = 0; dstNode.getItem(i) != null; i++ ){
			    //getting the item
		        Item item = dstNode.getItem(i);
		        
		        String itemPathId = item.getItemRenderer().getParameter("pathId");
		        
		        if ( item instanceof View && itemPathId != null && itemPathId.equals(pathId) ){
		        	return (View)item;
		        }
		  }
	  }
	  return null;
  }
  
  
  //Function created for resuse code, return ObjectNode that represents the node
  private ObjectNode getNode( boolean showEntryPoints,Item itm, MegaObject obj ,String suffix, ObjectMapper mapper, ObjectNode jsonDoc, MegaCOMObject report, MegaRoot root, boolean isStatic, String stdPathDirected, String stdPathNonDirected ){
	  
	  ObjectNode objObj = mapper.createObjectNode();   //Creating node in mapper
	  
	  //Obtaining Labels
	  boolean showLabelNode = true;
	  String labelDislay = itm.getItemRenderer().getParameter("labelDislay");
	  if ( ( labelDislay != null ) && ( labelDislay.equals("no") ) ){   		    		 
		  showLabelNode = false;
	  } 
	  
	  String nodeLabel = obj.getProp("~Z20000000D60[Short Name]");
	  
	  String itemText = AnalysisRenderingToolbox.getItemText(itm, root);
	  // The item text wins, then the short name. Hiding labels overrides both with an empty name.
	  if ( !itemText.equals("") ){
		  objObj.put("name",itemText );
	  } else if ( showLabelNode == true ){
		  objObj.put("name",nodeLabel);
	  }
	  
	  if ( showLabelNode == false ){
		  objObj.put("name","");
	  } 
	  // Node ids are the unnamed field plus the suffix. Link source and target ids must be built
	  // the same way to connect.
	  objObj.put("id",obj.megaUnnamedField() + suffix );
	  
	  // Prepare Node icon
	  String nodeImage = itm.getItemRenderer().getParameter("url");
	  if ( ( nodeImage != null ) && ( nodeImage.length() > 0 ) ){
		  objObj.put("url", nodeImage);
	  } else{
		  objObj.put("url",AnalysisRenderingToolbox.getObjectIconURL(obj, report));
	  }

	  String replaceMOId = "";
	  String replaceMIId = "";
	  String exampleObjectMOID = "";
	  String exampleObjectMIID = ""; 
	  String replace = itm.getItemRenderer().getParameter("replace");
	   	      
	  //Getting needed MOID and MIID from object
	  if ( ( replace != null ) && ( replace.length() > 0 ) )
	  {
		  replaceMOId =  replace;
		  replaceMIId =  root.currentEnvironment().toolkit().getString64FromID(root.getObjectFromID("~"+replaceMOId+"[]").getClassID());
		  exampleObjectMOID = replaceMOId;
		  exampleObjectMIID = replaceMIId;
	  } 
	  else
	  {
			//Example object is the original one
			replaceMOId = obj.getProp("~310000000D00[Absolute Identifier]");
			replaceMIId = root.currentEnvironment().toolkit().getString64FromID(obj.getClassID());
			exampleObjectMOID = replaceMOId;
			exampleObjectMIID = replaceMIId;
	  } 
	  
	  // Adding Properties page
	  String showPropsScript = AnalysisRenderingToolbox.buildCurrentPropertiesScript(replaceMOId);
	  if ( !showPropsScript.equals("") ){	    		  
		  objObj.put("proppage", showPropsScript);
		  // The document-wide flag is set as soon as any node has a properties script.
		  jsonDoc.put("proppage", true);
	  }
	  
	  // Adding ContextualMenu
	  String contextualMenu = "var eventD3 = d3.event;";
	  contextualMenu +="if (eventD3) {";
	  contextualMenu +="openAnywhereContextualMenu(eventD3, [\"" + exampleObjectMOID + "." + exampleObjectMIID + "\"]);";
	  contextualMenu +="}";
	  contextualMenu +="else {";
	  contextualMenu +="openAnywhereContextualMenu(event, [\"" + exampleObjectMOID + "." + exampleObjectMIID + "\"]);";
	  contextualMenu +="}";
	  
	  objObj.put("contextualmenu", contextualMenu);
	  
	  //Recolect parameters Node Parameter
	  objObj.put("tooltipTitle",nodeLabel);  	          
	  String tooltipTitleParameter = itm.getItemRenderer().getParameter("tooltipTitle");
		if ( tooltipTitleParameter != null && tooltipTitleParameter.length() > 0 ){
			objObj.put("tooltipTitle",tooltipTitleParameter);
		}
		
		String tooltipParameter = itm.getItemRenderer().getParameter("tooltip");
		if ( tooltipParameter != null && tooltipParameter.length() > 0 ){
			objObj.put("tooltip",tooltipParameter);
		}
		
		//rules to get size, label and color properties
		String borderColorParameter = null;
		boolean colorSet = false; //Verifying that user didn't set manually color
		boolean entryPoint = false; //Verifying if it's entry point and it should be colored
	  	
		//Getting border color mannually
		borderColorParameter = itm.getItemRenderer().getParameter("borderColor");
   		if ( ( borderColorParameter != null ) && ( borderColorParameter.length() > 0 ) ){
   			colorSet = true;	   			
   			objObj.put("borderColor","#"+borderColorParameter);
   		}
   	
		//If it's require that the entry point must be colored in the color was not set
		String entry = itm.getItemRenderer().getParameter("entryPoint");
	   	// & binds tighter than &&, so equals is still only called when entry is non-null. The red
	   	// border applies only when entry points are shown and no borderColor was given.
	   	if ( ( entry != null ) && ( entry.equals("yes") ) & (showEntryPoints) & (colorSet == false) ){
	   		entryPoint = true;
	   		objObj.put("borderColor","#ff0000");
	   	}
	   	
	   	// An entry-point node keeps no labelColor, even when one is set.
	   	if ( entryPoint == false ){
	   		
		   	String labelColorParameter = itm.getItemRenderer().getParameter("labelColor");
			if ( ( labelColorParameter != null ) && ( labelColorParameter.length() > 0 ) ){
				objObj.put("labelColor","#"+labelColorParameter);
			}
	   	}
	   	
		String fillColorParameter = itm.getItemRenderer().getParameter("fillColor");
		if ( ( fillColorParameter != null ) && ( fillColorParameter.length() > 0 ) ){
			objObj.put("fillColor","#"+fillColorParameter);
			objObj.put("fillColor3D","#"+fillColorParameter);
		} else{
			// Same color as the document's defaultFillColor3D.
			objObj.put("fillColor3D","#4F6372");
		}
		
		String sizeParameter = itm.getItemRenderer().getParameter("size");
		if ( ( sizeParameter != null ) && ( sizeParameter.length() > 0 ) ){
			// size and borderThickness must be integers, while link thickness stays a string.
			objObj.put("size",Integer.parseInt(sizeParameter));
		}
		
		String borderThicknessParameter = itm.getItemRenderer().getParameter("borderThickness");
		if ( ( borderThicknessParameter != null ) && ( borderThicknessParameter.length() > 0 ) ){
			objObj.put("borderThickness",Integer.parseInt(borderThicknessParameter));
		}
		
	  
	  return objObj;
	  
  }
  
}
