/*
 * Builds the view that renders a graph-set section of a studio report. In a Windows frontend it
 * only adds a notice text and returns null. Otherwise it derives a table key and lets a
 * GraphSetComputer fill lists of graph-set links and of previous and current objects. It may also
 * build a filter view, and it stops with a "nothing to show" text when no link was found. The view
 * from buildGraphSetView is then either wrapped in a one-by-one table view or used as is, and is
 * handed to the container when one exists and is not refreshing; otherwise it is returned to the
 * caller.
 */
package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;

public class StudioReportV2Graph  {

	
	/**
	 * Each constant pairs a tilde-prefixed identifier with a bracketed readable name for a
	 * graph-set class, link or attribute.
	 */
	public static final String strMAttShortName           = "~Z20000000D60[Short Name]"         ,
					    strMCReportGraphSetDefinition	= "~ZHniVIROR9u2[GraphSet Definition]",
					    strMCReportGraphSet				= "~ITbw(q(QRHBR[GraphSet]",
					    strMCGraphSetNodeDefinition		= "~YJniMLRORX43[GraphSet Node Definition]",
					    strMCGraphSetFieldDefinition	= "~PDpaZWvgRjrT[GraphSet Field Definition]",
	
	//Graph Set
					    strMAEReportGraphLayer         = "~ptOhovAnRnlV[Report Graph Layer]",
					    strMAEGraphSetSubSet           = "~h(9stTVqRHe5[GraphSet Logical Group]",
					    strMAReportGraphViewVisibility = "~LsOhZ3BnRb2W[Report GraphView Visibility]",

	//Node definition
					    strMAEReportGraphNode             = "~ZPosSBkqRnqA[Report Graph Node]",
					    strMAEGraphSetNodeDescription     = "~HRos1CkqRHvA[GraphSet Node Description]",
					    strMAEGraphSetProperty            = "~i)9sRWVqRzn5[GraphSet Property]",
				    
	//Arc origine et destination
					    strMAEReportGraphArc              = "~lQoslDkqRD0B[Report Graph Arc]",
					    strMAEGraphSetAssociation         = "~qa)6L1oqRb4D[GraphSet Association]",
				    
	//Branch Definition
					    strMAEGraphSetFieldDefinition       = "~KCpamXvgRbyT[GraphSet Field Definition]",
					    strMAELLinkGraphSetLink             = "~bg9NpBMQRjoQ[GraphSet Link]",          
					    strMAELinkGraphSetArcDefinition     = "~S2yS6m7oRfcM[GraphSet Arc Definition]",
					    strMAELinkGraphSetSubSet            = "~Hg9NL8MQRPlQ[GraphSet Logical Group]",
					    strMAELinkMaster                    = "~lh9NRaMQRPqQ[Master]",
					    strMAELinkSlave                     = "~Ue9NmaMQR1sQ[Slave]",
				    
						strMAIsGraphSetRoot                = "~IHniAYRORzd3[IsGraphSetRoot]",
				    
						strMAEGraphSetNodeDefinition        = "~Fx)ZjAPoRHvI[GraphSet Node Definition]";
	
						
	// Graph
    static final View buildReportGraphView(MegaRoot root,ReportContent content
                                          ,final StudioReportV2.TypeOfContainerWithoutView[] containersWithoutView
                                          ,final StringBuffer lastUsedNodeIDs
                                          ,final StudioReportV2.ReportContainerSimpleOrGroup container
                                          ,final String rootKey
                                          ,final ReportGraphView graphReportContent
                                          ,final MegaObject currentObject
                                          ,final MegaObject previousObject,String path,String treeCode,MegaCOMObject topic
                                          ,final String presentationStyle
    		                              ) {
    	
    	// This check runs before anything touches the container, so in Windows mode nothing is
    	// registered on it.
    	if (root.currentEnvironment().isWindowsMode()) {
			Text text = new Text("~BjECj9JzRnH9[This feature is not available in windows frontend]",true); 
			content.addText(text);
			return null;
    	}
    	
        // The generation mode later decides whether a filter view is built: modes 0 and 2 get
        // none.
        short debug_level = AnalysisRenderingToolbox.getGenerationMode(topic);

        // A container is used only when it exists and is not in refresh mode, and the same
        // condition guards every later container call.
        if(container != null && container.getIsForRefresh()==false){
            container.addViewObjectForContainerSimple(graphReportContent);
        }

        String tableKey = null;

        // An empty path marks a top-level call. The key is rootKey plus "Y_Y", followed by the
        // displayed container filters when registering; for example, rootKey "R" gives "RY_Y" plus
        // the filter string.
        if (path.equals("")) {
        	 tableKey = rootKey + "Y_Y";
        	 
        	 if (container != null && container.getIsForRefresh()==false) {
        		tableKey += container.getDisplayedContainerFilters(containersWithoutView, lastUsedNodeIDs);
        	 }     
        }else{
        	 // Otherwise the key is the second "##"-separated field of the path, so "a##K##b"
        	 // gives "K". A path without "##" throws an index exception here.
        	 tableKey = path.split("##",-1)[1];
        }

        GraphSetComputer computer = new GraphSetComputer(root,graphReportContent,tableKey, content, currentObject, previousObject, treeCode, path, topic);
        List<GraphSetLink> graphSetLinks     = new ArrayList<GraphSetLink>();
        List<MegaObject> setOfPreviousObject = new ArrayList<MegaObject>();
        List<MegaObject> setOfCurrentObject  = new ArrayList<MegaObject>();
        
        // The three lists are filled in place. The links decide whether anything is drawn, while
        // the object lists are only passed on to the ExtJS filter builder.
        computer.getGraphSetValues(topic,graphSetLinks,setOfPreviousObject,setOfCurrentObject);
        
        View filterContent = null;

        // no filter HTML for generation modes 2 and 0
        if(path.equals("") && debug_level != 2 && debug_level != 0) {
    		// Inside this branch the path is empty, so the flag passed to getExtJSHTML is always
    		// false.
    		if (!StudioReportV2Toolbox.isExtJSDisplay(root))
                 filterContent = StudioReportV2Toolbox.getFilterHTML(root, topic, content, computer.getReportFilters(), tableKey, container,null);
            else filterContent = StudioReportV2Toolbox.getExtJSHTML(root,topic,content,(path.equals("") == false),computer.getReportFilters(),tableKey,container,setOfPreviousObject,setOfCurrentObject);
          }
        
    	// A filter view built above is dropped together with the graph when no link was produced.
    	if (graphSetLinks.size()==0) {
    		Text text = new Text("~8u31sjG)RPtT[Nothing to show]",true); 
			content.addText(text);
			return null;
    	}
    	
        View graphSetView = buildGraphSetView(root, content, graphReportContent, treeCode, graphSetLinks, 1);

        // A width of 0, meaning there is no container or no maximum, leaves the width parameter
        // unset.
        int width = 0 ;
        if (container != null){
    		width = container.getMaxWidthOfEachElement() ;
    	}  
        if(StudioReportV2.putInPresentationTable(presentationStyle)){
	       if(width!=0){
	    	   graphSetView.addParameter("width", width+"");
	       }        

	       // The padding depends on whether a filter view accompanies the graph.
	       if (filterContent==null){
	    	   StudioReportV2.setPadding(container, graphSetView,true,false);
	       }else
	    	   StudioReportV2.setPadding(container, graphSetView,false,false);    	   
	
	       // A one-row, one-column dataset wraps the graph view in a table renderer, with the
	       // graph placed at cell "1,1".
	       Dataset selectReportViewDataset = new Dataset("");
	       Dimension rowsDimension   = new Dimension("");
	
	       rowsDimension.setSize(1);
	       selectReportViewDataset.addDimension(rowsDimension);
	
	       Dimension columnsDimension = new Dimension("");
	       columnsDimension.setSize(1);
	       selectReportViewDataset.addDimension(columnsDimension);
	
	       View showAlwaysMainView = new View(content.addDataset(selectReportViewDataset));
	       showAlwaysMainView.setEditable(false);
	       showAlwaysMainView.addRenderer("~WCgdfMQqBzc1[table]");
	       showAlwaysMainView.addParameter("borderWidth", "0");
	       showAlwaysMainView.addParameter("tabledivid", StudioReportV2.getDivID(graphReportContent));
	
	      // The empty tabledivstyle is set only for top-level calls.
	      if (path.equals(""))  showAlwaysMainView.addParameter("tabledivstyle", "");
	
	      selectReportViewDataset.addItem(graphSetView, "1,1");
	      
	      // An active container receives the wrapper plus the filter, or null in modes 0 and 2.
	      // Without such a container, the wrapper is returned instead.
	      if(container!=null && container.getIsForRefresh()==false ){                   
	            container.addViewForContainerSimple(showAlwaysMainView);
	            if (debug_level == 0 || debug_level == 2) container.addHTMLFilterForView(null);
	            else container.addHTMLFilterForView(filterContent);
	      }else return showAlwaysMainView;
        }else{                   
        	// Without the table wrapper, the container is given no filter even when one was built.
        	if(container!=null && container.getIsForRefresh()==false ){
        		container.addViewForContainerSimple(graphSetView); 
        		container.addHTMLFilterForView(null) ;
        	}else return graphSetView;
        }
        // Reached only after the view was handed to the container, so the caller gets null in that
        // case.
        return null;
    }
	
					
}
