/*
 * Turns a GraphSet into the dataset and view that a graph chart renderer draws inside a studio
 * report. buildReportGraphView drives one pass. It creates a GraphSetComputer, which finds the
 * GraphSet named for the graph view, can merge report parameters into it and builds the report
 * filters. getGraphSetValues then loads the nodes and links and wraps them as GraphsetNode and
 * GraphSetLink objects, with filters, definition attributes and layer settings applied.
 * buildGraphSetView turns those links into row items for masters, column items for slaves and cell
 * items for arcs. At the top level it groups parallel arcs, and it calls itself for path arcs to
 * draw them as nested views. Links that touch the same node share one GraphsetNode, so its display
 * flags and field maps are shared by every such link.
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
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.renderers.graphchartEXTJSRenderer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Collections;
import org.apache.commons.lang.StringEscapeUtils;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.util.Iterator;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.api.MegaAttribute;


/**
 * Only static members and nested types live here; the unchecked suppression covers the raw List,
 * Map, Iterator and HashMap uses throughout the file.
 */
@SuppressWarnings("unchecked")
public class StudioReportV2Graph
{
/**
 * Builds the graph part of a report for one graph view. It returns a view only when there is no
 * container or the container is only refreshing; otherwise it registers the view and its filter
 * with the container and returns null. It also returns null, after adding a message, when windows
 * mode cannot show the chosen generation mode or when the GraphSet yields no link.
 */
static final View buildReportGraphView(MegaRoot root, ReportContent report, StudioReportV2.TypeOfContainerWithoutView[] containerSimpleViews,
                                       StringBuffer arrayUsedObjects, StudioReportV2.ReportContainerSimpleOrGroup container, String filterPrefix,
                                       ReportGraphView reportGraphView, MegaObject callerFrom, MegaObject callerTo, String specificRootWhenDrilling,
                                       String specificConnector, MegaCOMObject connectorObject, String presentationMode) throws Exception
  {
    // The generation mode is read once and used twice: to refuse windows mode and to decide
    // whether a filter toolbox and container filter are produced.
    short svgDisplay = AnalysisRenderingToolbox.getGenerationMode(connectorObject);
    // In windows mode any generation mode other than 0 stops here with a message, before any
    // container registration or GraphSet computation.
    if ((root.currentEnvironment().isWindowsMode()) && (svgDisplay != 0))
    {
      report.addText(new Text("~BjECj9JzRnH9[This feature is not available in windows frontend]", true));
      return null;
    }
    // A container that is refreshing already holds this view object, so the graph view is
    // registered with it only on a first build.
    if ((container != null) && (!container.getIsForRefresh())) {
      container.addViewObjectForContainerSimple(reportGraphView);
    }
    String filterRootOid = "";
    String filterConnectorOidAndRootOid = "";
    String filterRootOidAndConnectorOidAndCallerToOid;
    // Outside drilling the filter key is the prefix, the "Y_Y" separator GraphSetComputer splits
    // on, and the displayed container filters. Example: prefix P with filters F gives "PY_YF";
    // with no container or a refreshing one it is just "PY_Y".
    if (specificRootWhenDrilling.equals(""))
    {
      filterConnectorOidAndRootOid = filterPrefix + "Y_Y";
      if (container != null)
      {
        // A refreshing container contributes no displayed filters, so only the prefix part reaches
        // GraphSetComputer.
        if (container.getIsForRefresh()) {
          filterRootOid = "";
        } else {
          filterRootOid = container.getDisplayedContainerFilters(containerSimpleViews, arrayUsedObjects);
        }
      }
      filterRootOidAndConnectorOidAndCallerToOid = filterConnectorOidAndRootOid + filterRootOid;
    }
    else
    {
      // when drilling, the filter key is the second "##"-separated field
      String[] fields = specificRootWhenDrilling.split("##", -1);
      // fields[1] exists only when the drilling value holds at least one "##"; for "a##b##c" the
      // key is "b".
      filterRootOidAndConnectorOidAndCallerToOid = fields[1];
    }
    // The computer must exist before values are read: its constructor resolves the GraphSet and
    // builds the report filters that getGraphSetValues applies and the toolbox below displays.
    GraphSetComputer graphSetComputer = new GraphSetComputer(root, reportGraphView, filterRootOidAndConnectorOidAndCallerToOid, report, callerFrom,
                                                             callerTo, specificConnector, specificRootWhenDrilling,
                                                             connectorObject);

    // Output lists filled by getGraphSetValues: the prepared links, the raw GraphSet node objects
    // and the raw GraphSet link objects; the last two only feed the ExtJS toolbox.
    List<GraphSetLink> graphSetLinks = new ArrayList<>();
    List<MegaObject> rootObjects = new ArrayList<>();
    List<MegaObject> nodeObjects = new ArrayList<>();

    // filled by getGraphSetValues; [0] == 1 when the node count limit was reached
    int[] limitInfo = { 0, 0, 0 };
    // Loads the GraphSet; a failed generation is logged there and rethrown, which ends this method
    // with an exception.
    graphSetComputer.getGraphSetValues(connectorObject, graphSetLinks, rootObjects, nodeObjects, limitInfo);


    // Stays null unless a toolbox is built; padding and the filter registered with the container
    // depend on whether it is null.
    View toolboxFilter = null;

    // A toolbox is built only outside drilling and only for generation modes other than 0 and 2.
    if ((specificRootWhenDrilling.equals("")) && (svgDisplay != ((short)2)) &&
        (svgDisplay != ((short)0)))
    {
      // ExtJS display gets the ExtJS toolbox with the collected root and node objects, otherwise
      // the HTML filter form is built; the drilling flag passed here is always false since
      // drilling was ruled out by the enclosing test.
      if (StudioReportV2Toolbox.isExtJSDisplay(root)) {
        toolboxFilter = StudioReportV2Toolbox.getExtJSHTML(root, connectorObject, reportGraphView, report, !specificRootWhenDrilling.equals(""), graphSetComputer
                                                                                                                                                      .getReportFilters(), filterRootOidAndConnectorOidAndCallerToOid, container, rootObjects, nodeObjects, null);
      } else {
        toolboxFilter = StudioReportV2Toolbox.getFilterHTML(root, connectorObject, report, graphSetComputer.getReportFilters(), filterRootOidAndConnectorOidAndCallerToOid, container, null);
      }
    }
    // The limit message is added before the empty check, so a truncated graph with no links shows
    // both the limit text and the empty message. The numbers come from indices 1 and 2 of
    // limitInfo.
    if (limitInfo[0] == 1)
    {
      String limitationMessage = buildNodeCountLimitMessage(root, limitInfo[1], limitInfo[2]);
      Text limitationText = new Text(limitationMessage, false);
      limitationText.isHtml(true);
      report.addText(limitationText);
    }
    // No link means nothing to draw: the empty message is added and null is returned, so the
    // container receives neither view nor filter.
    if (graphSetLinks.size() == 0)
    {
      AnalysisRenderingToolbox.addEmptyReportMessage(root, connectorObject, report, null, null);
      return null;
    }
    // Level 1 marks the top-level view; buildGraphSetView groups arcs and styles paths only at
    // this level and passes higher levels to its nested path views.
    int contentType = 1;


    // specificConnector travels on as the report XML handed to every style condition that
    // buildGraphSetView applies.
    View myView = buildGraphSetView(root, report, reportGraphView, specificConnector, graphSetLinks, contentType);
    // With at least one report filter the renderer is told to place its buttons in a separate div.
    if (graphSetComputer.getReportFilters().size() > 0) {
      myView.addParameter("useSpecificDivForButtons", "yes");
    }
    // A width of 0, the value without a container, adds no width parameter.
    int dim = 0;
    if (container != null) {
      dim = container.getMaxWidthOfEachElement();
    }
    // In presentation-table mode the graph view becomes the single cell of a one-by-one table
    // view.
    if (StudioReportV2.putInPresentationTable(presentationMode))
    {
      if (dim != 0) {
        myView.addParameter("width", dim + "");
      }
      // The padding call differs only in its third argument, true when no toolbox was built.
      if (toolboxFilter == null) {
        StudioReportV2.setPadding(container, myView, true, false);
      } else {
        StudioReportV2.setPadding(container, myView, false, false);
      }
      // Two dimensions of size 1 make a one-cell table; the graph view is placed at "1,1" below.
      Dataset dataset = new Dataset("");
      Dimension dimension = new Dimension("");
      dimension.setSize(1);
      dataset.addDimension(dimension);

      Dimension dimension2 = new Dimension("");
      dimension2.setSize(1);
      dataset.addDimension(dimension2);

      // The table view is read-only and has a zero border width so only the graph shows.
      View myView2 = new View(report.addDataset(dataset));
      myView2.setEditable(false);
      myView2.addRenderer("~WCgdfMQqBzc1[table]");
      myView2.addParameter("borderWidth", "0");

      // The table takes the div id of the graph view so the container can find it.
      myView2.addParameter("tabledivid", StudioReportV2.getDivID(reportGraphView));
      // An empty div style is set only outside drilling.
      if (specificRootWhenDrilling.equals("")) {
        myView2.addParameter("tabledivstyle", "");
      }
      // The graph view is the table's only item, at row 1, column 1.
      dataset.addItem(myView, "1,1");

      // Without a container, or while refreshing, the caller gets the table view to place itself.
      if ((container == null) || (container.getIsForRefresh())) {
        return myView2;
      }
      // View and filter are registered as a pair: the toolbox for generation modes other than 0
      // and 2, null otherwise.
      container.addViewForContainerSimple(myView2);
      if ((svgDisplay != ((short)2)) &&
          (svgDisplay != ((short)0))) {
        container.addHTMLFilterForView(toolboxFilter);
      } else {
        container.addHTMLFilterForView(null);
      }
    }
    else
    {
      // Same rule as in table mode: the bare view is returned when there is no container to take
      // it.
      if ((container == null) || (container.getIsForRefresh())) {
        return myView;
      }
      // Outside presentation-table mode no filter is registered, even when a toolbox was built.
      container.addViewForContainerSimple(myView);
      container.addHTMLFilterForView(null);
    }

    // Clearing drops the objects collected for the toolbox once the container owns the view.
    rootObjects.clear();
    nodeObjects.clear();

    // the view has been handed over to the container
    return null;
  }
  
  
  /**
   * Repository identifier strings kept as public constants; the methods below write the same
   * identifier strings inline.
   */
  public static final String strMAttShortName = "~Z20000000D60[Short Name]";
  
  /**
   * Read inline by buildGraphSetView from the graph view object: the 3D value "0" disables 3D, and
   * the default value picks which mode opens first.
   */
  public static final String strGraph3DIllustration = "~dynd71ABT5F2[3D Illustration]";
  public static final String strGraphDefaultIllustration = "~Z)ndi3ABTPW2[Default Illustration]";

  /**
   * GraphSet, definition, node and field identifiers used when resolving and building GraphSets.
   */
  public static final String strMCReportGraphSetDefinition = "~ZHniVIROR9u2[GraphSet Definition]";

  public static final String strMCReportGraphSet = "~ITbw(q(QRHBR[GraphSet]";

  public static final String strMCGraphSetNodeDefinition = "~YJniMLRORX43[GraphSet Node Definition]";

  public static final String strMCGraphSetFieldDefinition = "~PDpaZWvgRjrT[GraphSet Field Definition]";

  /**
   * Identifiers of the report graph layer, its nodes, arcs and their links to GraphSet node
   * descriptions, properties and associations, read inline by ReportGraphLayer.
   */
  public static final String strMAEReportGraphLayer = "~ptOhovAnRnlV[Report Graph Layer]";
  
  public static final String strMAEGraphSetSubSet = "~h(9stTVqRHe5[GraphSet Logical Group]";
  
  public static final String strMAReportGraphViewVisibility = "~LsOhZ3BnRb2W[Report GraphView Visibility]";
  public static final String strMAEReportGraphNode = "~ZPosSBkqRnqA[Report Graph Node]";
  public static final String strMAEGraphSetNodeDescription = "~HRos1CkqRHvA[GraphSet Node Description]";
  public static final String strMAEGraphSetProperty = "~i)9sRWVqRzn5[GraphSet Property]";
  public static final String strMAEReportGraphArc = "~lQoslDkqRD0B[Report Graph Arc]";
  public static final String strMAEGraphSetAssociation = "~qa)6L1oqRb4D[GraphSet Association]";
  public static final String strMAEGraphSetFieldDefinition = "~KCpamXvgRbyT[GraphSet Field Definition]";

  /**
   * Link collections of a GraphSet link: its arcs, arc definitions, logical groups and the master
   * and slave ends, read inline by getGraphSetLink and GraphSetLink.
   */
  public static final String strMAELLinkGraphSetLink = "~bg9NpBMQRjoQ[GraphSet Link]";
  public static final String strMAELinkGraphSetArcDefinition = "~S2yS6m7oRfcM[GraphSet Arc Definition]";
  public static final String strMAELinkGraphSetSubSet = "~Hg9NL8MQRPlQ[GraphSet Logical Group]";
  public static final String strMAELinkMaster = "~lh9NRaMQRPqQ[Master]";
  public static final String strMAELinkSlave = "~Ue9NmaMQR1sQ[Slave]";

  /**
   * Read inline by fillNodeProperties, where the value "1" marks a GraphSet root node.
   */
  public static final String strMAIsGraphSetRoot = "~IHniAYRORzd3[IsGraphSetRoot]";


  public static final String strMAEGraphSetNodeDefinition = "~Fx)ZjAPoRHvI[GraphSet Node Definition]";
  /**
   * Read inline by getGraphSetValues from the GraphSetCreate object: the truncation flag, "1" when
   * truncated, and the node and arc limits reported in the limit message.
   */
  public static final String strMAttIsTruncated = "~2gYu4HkeUf35[IsTruncated]";
  public static final String strMAttNodesLimit = "~sfYuzGkeUL35[Nodes limit]";
  public static final String strMAttArcsLimit = "~0gYu4HkeUX35[Arcs limit]";

	/**
	 * Builds one graph chart view from a list of links. Masters become items of the row dimension,
	 * slaves items of the column dimension, and each arc is a cell item at
	 * "masterIndex,slaveIndex". At level 1 it first groups parallel arcs; each path arc gets a
	 * nested view from a call with level+1, placed in the same cell. reportXML is handed to every
	 * style condition applied.
	 */
	private static View buildGraphSetView(MegaRoot root, ReportContent reportContent, ReportGraphView reportGraphView, String reportXML, List<GraphSetLink> graphSet, int level) {

		// Dimension order matters: the first dimension supplies the row index and the second the
		// column index of every cell coordinate.
		Dataset dataset = new Dataset("");
		Dimension dimensionRow = new Dimension("");
		Dimension dimensionColumn=new Dimension("");
		dataset.addDimension(dimensionRow);
		dataset.addDimension(dimensionColumn);
		int datasetIndex = reportContent.addDataset(dataset);
		View view =new View(datasetIndex);
		
		view.addRenderer("~AO7C4ApvQPnL[graphchart]");
		// The view id is the reusable content id of the graph view, the same id GraphSetComputer
		// matches in the filter key.
		view.addParameter("id", reportGraphView.getReportReusableContentId());
		
		// Defaults used when the graph view has no repository object, as for views built from XML:
		// 3D allowed and 2D shown first.
		String val1="1", val2="2D";
		if (reportGraphView.getReportGraphViewMegaObject() != null) {
			val1 = (String) reportGraphView.getReportGraphViewMegaObject().getProp("~dynd71ABT5F2[3D Illustration]", "internal");
			val2 = (String) reportGraphView.getReportGraphViewMegaObject().getProp("~Z)ndi3ABTPW2[Default Illustration]", "internal");
		}
		// Example: 3D "1" with default "3D" gives 3DAvailable yes and default 3D; 3D "0" always
		// gives 2D, whatever the default says.
		if (val1.equals("0")) {
			view.addParameter("3DAvailable", "no");
			view.addParameter("default", "2D");
		} else {
			if (val2.equals("2D")) {
				view.addParameter("3DAvailable", "yes");
				view.addParameter("default", "2D");
			} else {
				view.addParameter("3DAvailable", "yes");
				view.addParameter("default", "3D");
			}
		}
		
		// map1 and map2 give each master and slave object, by unnamed field, a 1-based index; a
		// repeated object reuses its index and adds no new item. Masters and slaves are counted
		// apart, so an object that is both gets one row item and one column item.
		Map<String,Integer> map1=new HashMap<String,Integer>();
		Map<String,Integer> map2=new HashMap<String,Integer>();
	    int nextMasterIndex=1;
	    int nextSlaveIndex=1;
	    
	    // Graph-level style conditions run once on the view with no item, before any item exists,
	    // and run again below for every item created.
	    for(StudioReportV2Style.ReportStyleCondition sc : reportGraphView.getReportStyleConditionsGraph()) {
	    	sc.setReportXML(reportXML);
			sc.completeGraphViewWithParameters(view,  reportGraphView,null, null, null, null, null, null, null,0);
		}
	    
	    // Grouped arc texts and their arc counts by group id; filled only at level 1 and found
	    // again in the link loop through each arc's groupId parameter.
	    HashMap<Integer,Text> allGroupedArcs = new HashMap<Integer,Text>();
	    HashMap<Integer,String> allGroupedArcsSize = new HashMap<Integer,String>();
	    // Grouping happens only for the top-level view; nested path views draw every arc they get.
	    if (level==1) {
	    	// Group ids start at 1 and rise by one per grouped arc created.
	    	int gId=1;
		    // linksByMasterSlave keys links by "master_slave". linksBySlaveMaster keys the same links by "slave_master", so
		    // linksBySlaveMaster.get("A_B") returns the links running B→A.
		    Map<String,List<GraphSetLink>> linksByMasterSlave = new HashMap<String,List<GraphSetLink>>();
		    Map<String,List<GraphSetLink>> linksBySlaveMaster = new HashMap<String,List<GraphSetLink>>();
		    // Links without a slave are single-node links and take no part in grouping.
		    for(GraphSetLink graphSetLink : graphSet) {
		    	MegaObject master = graphSetLink.getMaster();
		    	MegaObject slave = graphSetLink.getSlave();
		    	String onLinks = "";
		    	if (slave!=null) {
		    		// The pair key joins the unnamed fields of both ends with "_"; the reverse key
		    		// below is built by splitting it again.
		    		onLinks = master.megaUnnamedField()+"_"+slave.megaUnnamedField();
		    		if (linksByMasterSlave.containsKey(onLinks)) {
		    			linksByMasterSlave.get(onLinks).add(graphSetLink);
		    		} else {
		    			List<GraphSetLink> gsl = new ArrayList<GraphSetLink>();
		    			gsl.add(graphSetLink);
		    			linksByMasterSlave.put(onLinks, gsl);
		    		}
		    		// Self-loops are left out of linksBySlaveMaster so that a loop is never counted as its own
		    		// reverse.
		    		if (!master.sameID(slave.getID())) {
			    		String onLinks2 = slave.megaUnnamedField()+"_"+master.megaUnnamedField();
			    		if (linksBySlaveMaster.containsKey(onLinks2)) {
			    			linksBySlaveMaster.get(onLinks2).add(graphSetLink);
			    		} else {
			    			List<GraphSetLink> gsl = new ArrayList<GraphSetLink>();
			    			gsl.add(graphSetLink);
			    			linksBySlaveMaster.put(onLinks2, gsl);
			    		}
		    		}
		    	}  	
		    }
		    // treated accumulates "##pairKey_groupKey" markers for direction-aware groups already
		    // made, so the reverse pair cannot make the same group a second time.
		    String treated = "";
		    // HashMap iteration order decides which of two opposite pairs is met first, and so
		    // which one makes the group and which one is skipped.
		    for (Map.Entry<String,List<GraphSetLink>> mapElement: linksByMasterSlave.entrySet()) {
		    	String oOnLinks = "";
		    	String pairKey = mapElement.getKey();
		    	// Example: key "A_B" gives reversePairKey "B_A". Each side must be a single segment
		    	// with no "_" for the split to hold.
		    	String[] nodeIds = pairKey.split("_",-1);
		    	String reversePairKey = nodeIds[1].concat("_").concat(nodeIds[0]);
		    	List<GraphSetLink> myarcs = mapElement.getValue();
		    	if (myarcs.size()>0) {
		    		// agroup collects this pair's displayed links by group key; agroup2 collects
		    		// the reverse pair's matching links under the same keys.
		    		Map<String,List<GraphSetLink>> agroup = new HashMap<String,List<GraphSetLink>>();
		    		Map<String,List<GraphSetLink>> agroup2 = new HashMap<String,List<GraphSetLink>>();
		    		for (GraphSetLink ll : myarcs) {
		    			// isArcDisplayed also needs both ends displayed and visible, so arcs to
		    			// hidden nodes are never grouped.
		    			if (ll.isArcDisplayed()) {
			    			String arcGroup = ll.getArcGroup(); 
				    		// The first arc definition of a link is its grouping identity.
				    		MegaObject arcDefinition = ll.getGraphSetArcDefinition().get(1);
				    		// "A" groups by arc definition and collects same-definition reverse
				    		// links; "O" groups by an object on the path; "F" by a field value; ""
				    		// by arc definition with no reverse links. Any other group value
				    		// leaves the link ungrouped.
				    		if (arcGroup.equals("A")) {
						    	if (agroup.containsKey(arcDefinition.megaUnnamedField())) {
						    		agroup.get(arcDefinition.megaUnnamedField()).add(ll);
						    	} else {
						    		List<GraphSetLink> gsl = new ArrayList<GraphSetLink>();
					    			gsl.add(ll);
					    			agroup.put(arcDefinition.megaUnnamedField(), gsl);
						    	}	
						    	// oOnLinks only ever holds pairKey, so it acts as a once-per-pair
						    	// flag shared by the "A", "O" and "F" branches. The reverse links
						    	// are scanned once, at the first grouped link met. For "A" only
						    	// those sharing that link's arc definition are collected.
						    	if (!oOnLinks.contains(pairKey)) {
						    		if (linksBySlaveMaster.containsKey(pairKey)) {
						    			oOnLinks = oOnLinks.concat(pairKey);
						    			List<GraphSetLink> myarcs2 = linksBySlaveMaster.get(pairKey);
						    			for (GraphSetLink reverseLink : myarcs2) {
						    				if (reverseLink.isArcDisplayed()) {
							    				String arcGroup2 = reverseLink.getArcGroup();
							    				if (arcDefinition.sameID(reverseLink.getGraphSetArcDefinition().get(1).getID()) && arcGroup2.equals("A")) {
									    			if (agroup2.containsKey(arcDefinition.megaUnnamedField())) {
									    				agroup2.get(arcDefinition.megaUnnamedField()).add(reverseLink);
									    			} else {
									    				List<GraphSetLink> gsl = new ArrayList<GraphSetLink>();
									    				gsl.add(reverseLink);
									    				agroup2.put(arcDefinition.megaUnnamedField(),gsl);
									    			}   	
								    			}
						    				}
								    	}
						    		}
						    	}
				    		} else if (arcGroup.equals("O")) {
						    	// groupByObject adds the link only when the configured object is a
						    	// node definition on one of its path's interior nodes.
						    	groupByObject(root,ll,arcDefinition,agroup);
						    	if (!oOnLinks.contains(pairKey)) {
						    		if (linksBySlaveMaster.containsKey(pairKey)) {
						    			oOnLinks = oOnLinks.concat(pairKey);
						    			List<GraphSetLink> myarcs2 = linksBySlaveMaster.get(pairKey);
						    			for (GraphSetLink reverseLink : myarcs2) {
						    				if (reverseLink.isArcDisplayed()) {
							    				String arcGroup2 = reverseLink.getArcGroup();
							    				if (arcGroup2.equals("O")) {
							    					groupByObject(root,reverseLink,reverseLink.getGraphSetArcDefinition().get(1),agroup2);
							    				}
								    	    }
						    			}
						    		}	
						    	}
				    		} else if (arcGroup.equals("F")) {
				    			// For "F" the grouping field is the link's object-or-field
				    			// setting; when that field does not exist the link is not grouped,
				    			// but the object is still released.
				    			MegaObject groupField = root.getObjectFromID(ll.getArcGroupObjectOrField());
				    			if (groupField.exists()) {	
				    				groupByField(root,ll,arcDefinition,groupField,agroup);
							    	if (!oOnLinks.contains(pairKey)) {
							    		if (linksBySlaveMaster.containsKey(pairKey)) {
							    			oOnLinks = oOnLinks.concat(pairKey);
							    			List<GraphSetLink> myarcs2 = linksBySlaveMaster.get(pairKey);
							    			for (GraphSetLink reverseLink : myarcs2) {
							    				if (reverseLink.isArcDisplayed()) {
								    				String arcGroup2 = reverseLink.getArcGroup();
								    				if (arcGroup2.equals("F")) {
								    					groupByField(root,reverseLink,reverseLink.getGraphSetArcDefinition().get(1),groupField,agroup2);	
								    				}
							    				}
									    	}
							    		}
							    	}
				    			}
				    			// groupField is released whether or not it exists.
				    			groupField.release();
				    		} else if (arcGroup.equals("")) {
				    			// For "" only this pair's own links are counted, against the
				    			// threshold of the first link.
				    			if (agroup.containsKey(arcDefinition.megaUnnamedField())) {
						    		agroup.get(arcDefinition.megaUnnamedField()).add(ll);
						    	} else {
						    		List<GraphSetLink> gsl = new ArrayList<GraphSetLink>();
					    			gsl.add(ll);
					    			agroup.put(arcDefinition.megaUnnamedField(), gsl);
						    	}	
				    		}
		    			} 	
		    		}
		    		
		    		// Each group key yields at most one grouped arc.
		    		for (Map.Entry<String,List<GraphSetLink>> mapElement2: agroup.entrySet()) {
		    			String groupKey = mapElement2.getKey();
		    			List<GraphSetLink> linksTo = mapElement2.getValue();
		    			List<GraphSetLink> linksFrom = new ArrayList<GraphSetLink>();
		    			if (agroup2.containsKey(groupKey))
		    				linksFrom = agroup2.get(groupKey);
		    			else {
		    				linksFrom = new ArrayList<GraphSetLink>();
		    			}
	    				MegaObject targetRootObj = null;
	    				// The group setting and threshold are taken from the group's first link.
	    				String orient = linksTo.get(0).getArcGroup();
	    				// Direction-aware groups ("A", "O", "F") need only two links; "" uses the
	    				// link's group-above value, 5 unless a layer changes it. Example: six
	    				// parallel "" arcs of one definition are grouped, five are not.
	    				int minLinks = linksTo.get(0).getArcGroupAbove();
	    				if (!orient.equals(""))
	    					minLinks=1;
	    				
	    				// The count starts with this direction's links; for direction-aware groups
	    				// the reverse links are added below.
	    				int arcNb = linksTo.size();
	    				// Worked example: links A→B twice and B→A once, all of arc definition d
	    				// and group "A". Processing key "A_B" gives arcNb 2+1=3 and records
	    				// "##A_B_d". Processing "B_A" finds "A_B_d" in treated through reversePairKey,
	    				// so arcNb becomes 0 and no second group is made.
	    				if (!orient.equals("")) {
	    					arcNb = arcNb + linksFrom.size();
	    					// the reverse pair has already been grouped
	    					if (treated.contains(reversePairKey.concat("_").concat(groupKey)))
	    								arcNb=0;
	    					else
	    								treated=treated.concat("##").concat(pairKey).concat("_").concat(groupKey);
	    				}
	    					
	    				// Every member, in both directions, is tagged with the same groupId; the
	    				// link loop uses it to find the grouped text and its count.
	    				if (arcNb>minLinks) {
			    			for (GraphSetLink link : linksTo) {
			    				link.getArrowDirection().getItemRenderer().addParameter("groupId", ""+gId);
							}
			    			if (!orient.equals("")) {
			    				if (linksFrom.size()>0) {
					    			for (GraphSetLink link : linksFrom) {
					    				link.getArrowDirection().getItemRenderer().addParameter("groupId", ""+gId);
									}
			    				}
			    			}
			    			
			    			Text groupedText=null;
			    			// The grouped arc's direction follows the first member: directed or
			    			// reverse-directed becomes bi-directed when reverse links are in the
			    			// group, and any other direction gives non-directed.
			    			if (linksTo.get(0).getArrowDirection().getText().equals(graphchartEXTJSRenderer.MODE_DIRECTED)) {
			    				if (!orient.equals("")) {
			        				if (linksFrom.size()>0) { 
			        					groupedText = new Text(graphchartEXTJSRenderer.MODE_BI_DIRECTED,false);
			        				} else 
			        					groupedText = new Text(graphchartEXTJSRenderer.MODE_DIRECTED,false);       
			            		} else
			            			groupedText = new Text(graphchartEXTJSRenderer.MODE_DIRECTED,false);
			    			} else if (linksTo.get(0).getArrowDirection().getText().equals(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED)) {
			    				if (!orient.equals("")) {
			        				if (linksFrom.size()>0) { 
			        					groupedText = new Text(graphchartEXTJSRenderer.MODE_BI_DIRECTED,false);
			        				} else 
			        					groupedText = new Text(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED,false);       
			            		} else
			            			groupedText = new Text(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED,false);
			    			} else
			    				groupedText = new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED,false);
			    			// thickness holds the arc count, so a group of 3 arcs is drawn 3
			    			// thick; the group-level arc style conditions also receive this
			    			// number.
			    			groupedText.getItemRenderer().addParameter("groupId", ""+gId);
			    			groupedText.getItemRenderer().addParameter("thickness", ""+arcNb);
			    			
			    			// Tooltip title and tooltip text of the grouped arc; both start empty.
			    			String ttTitle="";
			    			
			    			String rootObjects = "";
			    			
			    			// For field groups the key is split back into its parts: [1] the
			    			// formatted value, [2] the item type, [3] the field of the object
			    			// holding the attribute, [4] the picture or colour. Example:
			    			// "d#_#High#_#ENUM#_#f#_##ff0000" gives High, ENUM, f and #ff0000.
			    			if (orient.equals("F")) {	
				    			String[] stringArray = groupKey.split("#_#",-1);
				    			String strXX = stringArray[1];
				    			String strYY = stringArray[2];
				    			String strfieldOrigID = stringArray[3];
				    			String strfieldColor = stringArray[4];
				    			MegaObject groupField = root.getObjectFromID(strfieldOrigID);
				    			// The first owner of the report graph property gives the type name
				    			// used in the tooltip title.
				    			targetRootObj = groupField.getCollection("~jpZNAD7vRD2D[Report Graph Property Owner]").get(1);
				    			String groupFieldName = groupField.getProp("~hXFYOdOKsC00[_GUIName]");
				    			if (groupFieldName.equals(""))
				    				groupFieldName = groupField.getProp("~Z20000000D60[Short Name]");
				    			// The template's XX and YY are replaced by the field name and the
				    			// value; "&&" ends the first part of the tooltip.
				    			String tooltipGroupedOnField = AnalysisRenderingToolbox.getCodeTemplate("~py1zTJ)SSLs6[Arcs are grouped on field]", root);
				    			tooltipGroupedOnField = tooltipGroupedOnField.replace("XX", groupFieldName).replace("YY",strXX);
				    			rootObjects = tooltipGroupedOnField.concat("&&");
				    			
				    			// Only enumeration values get a marker: a value starting with "#"
				    			// is drawn as a 16 px coloured square, anything else as a 16 px
				    			// image from that URL.
				    			if (strYY.equals("ENUM") && !strfieldColor.equals("")) {
				    				if (!strfieldColor.startsWith("#")) {
				    					rootObjects = rootObjects.concat(" <img src=\"").concat(strfieldColor).concat("\" width=\"16\" height=\"16\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;");
				    					rootObjects = rootObjects.concat("&nbsp;");
				    				} else {
				    					rootObjects = rootObjects.concat(" <div style=\"background-color:").concat(strfieldColor).concat(";width:16px;height:16px;float:left;\"></div>");
				    					rootObjects = rootObjects.concat("&nbsp;");
				    				}
				    			}
				    			groupField.release();
			    			}
			    			
			    			// The title is "<count> <type name>", using the owner's type name when
			    			// it is non-empty and the resource label otherwise; non-field groups
			    			// have no owner and always use the label.
			    			if (targetRootObj!=null && targetRootObj.exists()) {
				    			String icoNameConn = targetRootObj.getType(null).getProp("~hXFYOdOKsC00[_GUIName]");
				    			if (!icoNameConn.equals("")) {
				    				ttTitle =  Integer.toString(arcNb).concat(" ").concat(icoNameConn);
				    				groupedText.getItemRenderer().addParameter("tooltipTitle", ttTitle);
				    			} else {
				    				ttTitle =  Integer.toString(arcNb).concat(" ").concat(root.currentEnvironment().resources().name("~0cwBRaqjSTkI[links]","GuiShortName"));
					    			groupedText.getItemRenderer().addParameter("tooltipTitle", ttTitle);
				    			}
				    			targetRootObj.release();
			    			} else {
			    				ttTitle =  Integer.toString(arcNb).concat(" ").concat(root.currentEnvironment().resources().name("~0cwBRaqjSTkI[links]","GuiShortName"));
			    				groupedText.getItemRenderer().addParameter("tooltipTitle", ttTitle);
			    			}
			    			
			    			// The tooltip is empty for non-field groups.
			    			groupedText.getItemRenderer().addParameter("tooltip", rootObjects);
			    			// The grouped text is not placed in the dataset here; the first member
			    			// arc met in the link loop adds it at its own cell.
			    			allGroupedArcs.put(gId,groupedText);
			    			allGroupedArcsSize.put(gId, ""+arcNb);
			    			
			    			gId=gId+1;
	    				}
		    		}
		    	}
		    }
	    }

	    // Second pass: every link adds its master, its slave and its arc, then releases its own
	    // collections at the end of its iteration.
	    for (GraphSetLink graphSetLink : graphSet) {
	    	
	    	// An index stays 0 for a hidden or undisplayed end, so the arc cell then uses row or
	    	// column 0.
	    	Integer masterIndex = 0, slaveIndex = 0;  
	    	
	    	// if master is revealed
	    	if ((graphSetLink.isMasterDisplayed()) && (graphSetLink.isMasterVisible())) {    
	    		MegaObject master = graphSetLink.getMaster();   
    			// A master already indexed keeps its index and skips all item building below.
    			masterIndex = map1.get(master.megaUnnamedField());
	    		if (masterIndex == null) {
	    			masterIndex = nextMasterIndex;
	    			map1.put(master.megaUnnamedField(), nextMasterIndex);
	    			nextMasterIndex++;
	    			String dataItemInfos_forGraph="";
	    			String dataItemInfos_forTooltip="";
	    			String dataItemInfos_forTooltipTitle="";
	    			
	    			String dataItemInfos_forURL="";
	    			String dataItemInfos_forReplace="";
	    			
	    			// TreeMaps order the parts by key; keys prefixed with the property order let
	    			// the configured order decide the output, and removeSortCharacters strips the
	    			// prefix before display.
	    			Map<String,String> treeItemInfos_forGraph = new TreeMap<String,String>();
	    			
	    			Map<String,String> treeItemInfos_forTooltip = new TreeMap<String,String>();
	    			Map<String,String> treeItemInfos_forTooltipTitle = new TreeMap<String,String>();
	    			
	    			// Field values were computed once per node in the GraphSetLink constructor;
	    			// keys are field definition fields.
	    			for (Map.Entry<String,String> m : graphSetLink.getFieldsMaster().entrySet()) {
	    				
	    				MegaObject field = root.getObjectFromID(m.getKey());
	    				StudioReportV2.TypeOfItem fType = graphSetLink.getFieldsMasterTypeOfItem().get(field.megaField());
	    				
	    				String value = m.getValue();
	    				
	    				// Empty values add nothing to label, tooltip or title.
	    				if (!value.equals("")) {

	    					// Without layers every non-empty field goes into the tooltip under its
	    					// short name. The false argument asks for the reversed layer list.
	    					if (reportGraphView.getReportGraphLayers(false).size()==0) {
	    						treeItemInfos_forTooltip.put(field.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,graphSetLink,value,m.getKey(),"master"));
	    					} else {
	    						if (graphSetLink.getMasterInfos(m.getKey())!=null) {
		    						// The infos hold "reportPropertyField##flags##order", as
		    						// written by setReportGraphLayerAttributes; flags are four
		    						// "&&" values, Replace Node Object, Display in Tooltips,
		    						// Replace Name and Display Picture, and the order becomes the
		    						// sort prefix of the keys below.
		    						String flags = graphSetLink.getMasterInfos(m.getKey()).split("##",-1)[1];
		    						String forLabel = flags.split("&&",-1)[0];
		    						String tToltip = flags.split("&&",-1)[1];
		    						String forComputation = flags.split("&&",-1)[2];
		    						String coding = flags.split("&&",-1)[3];
		    						String rootAttribute = graphSetLink.getMasterInfos(m.getKey()).split("##",-1)[2];
		    						MegaObject rootObjectOfAttribute = root.getObjectFromID(graphSetLink.getMasterInfos(m.getKey()).split("##",-1)[0]);
		    						String attributeName = rootObjectOfAttribute.getProp("~hXFYOdOKsC00[_GUIName]");
									if (attributeName.equals(""))
										attributeName = rootObjectOfAttribute.getProp("~Z20000000D60[Short Name]");
		    						
			    					// A Replace Node Object flag on an object field makes the
			    					// field's internal value the node's replace parameter.
			    					if (forLabel.equals("Y")) {
				    					if (fType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
			    							dataItemInfos_forReplace = graphSetLink.getFieldsMasterInternal().get(m.getKey());
			    						}
			    					}
			    					// Display in Tooltips "" or "TO" puts the value in the
			    					// tooltip, "TI" in the tooltip title; any other value shows it
			    					// in neither.
			    					if (tToltip.equals("") || tToltip.equals("TO")) {
			    						treeItemInfos_forTooltip.put(rootAttribute.concat("#_#").concat(attributeName),getTooltipString(fType,graphSetLink,value,m.getKey(),"master"));
			    					} else if (tToltip.equals("TI")) {
			    						treeItemInfos_forTooltipTitle.put(rootAttribute.concat("#_#").concat(attributeName), value);
			    					}
			    					// Replace Name "Y" puts the raw value into the label parts;
			    					// for object and enumeration fields with picture coding "D"
			    					// that entry is overwritten just below.
			    					if (forComputation.equals("Y")) {
			    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),value);
			    					}
			    					
			    					if (fType.equals(StudioReportV2.TypeOfItem.OBJECT) || fType.equals(StudioReportV2.TypeOfItem.ENUM)){
			    						
			    		    			// Picture coding "R" sets the node's url from the field's
			    		    			// picture, else its colour; "D" puts picture markup in the
			    		    			// label, followed by the text only when Replace Name is
			    		    			// "Y".
			    		    			if (coding.equals("R")) {
			    		    				if (graphSetLink.getFieldsMasterInternal().containsKey("PIC_".concat(m.getKey())))
			    		    					dataItemInfos_forURL = graphSetLink.getFieldsMasterInternal().get("PIC_".concat(m.getKey()));
			    		    				else if (graphSetLink.getFieldsMasterInternal().containsKey("COLOR_".concat(m.getKey())))
			    		    					dataItemInfos_forURL = graphSetLink.getFieldsMasterInternal().get("COLOR_".concat(m.getKey()));
			    		    			} else if (coding.equals("D")) {
			    		    				if (forComputation.equals("Y"))
			    		    					treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,graphSetLink,value,m.getKey(),"master",true));
			    		    				else
			    		    					treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,graphSetLink,value,m.getKey(),"master",false));
			    		    			} 
			    						
			    					} 
			    					rootObjectOfAttribute.release();
	    						} else {
	    							// Fields with no infos in this layer setup fall back to a
	    							// short-name tooltip entry.
	    							treeItemInfos_forTooltip.put(field.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,graphSetLink,value,m.getKey(),"master"));
	    						}
	    					}
    					}
	    				field.release();
	    			}
	    			
	    			// Label parts are joined with "##" in key order, tooltip titles with commas,
	    			// and tooltip entries as "<b>name</b>&&value" joined with "##". Example:
	    			// entries 1#_#Cost to 10 and 2#_#Owner to Ann give
	    			// "<b>Cost</b>&&10##<b>Owner</b>&&Ann".
	    			if (!(treeItemInfos_forGraph.size()==0)) {
		    			for (Map.Entry<String,String> element : treeItemInfos_forGraph.entrySet()) {
		    				if (!dataItemInfos_forGraph.equals(""))
		    					dataItemInfos_forGraph=dataItemInfos_forGraph.concat("##");
		    				dataItemInfos_forGraph=dataItemInfos_forGraph.concat(element.getValue());
		    			}
	    			}
	    			
	    			if (!(treeItemInfos_forTooltipTitle.size()==0)) {
		    			for (Map.Entry<String,String> element : treeItemInfos_forTooltipTitle.entrySet()) {
		    				if (!dataItemInfos_forTooltipTitle.equals(""))
		    					dataItemInfos_forTooltipTitle=dataItemInfos_forTooltipTitle.concat(",");
		    				dataItemInfos_forTooltipTitle=dataItemInfos_forTooltipTitle.concat(element.getValue());
		    			}
	    			}

	    			if (!(treeItemInfos_forTooltip.size()==0)) {			    		
		    			for (Map.Entry<String,String> element : treeItemInfos_forTooltip.entrySet()) {
		    				if (!dataItemInfos_forTooltip.equals(""))
		    					dataItemInfos_forTooltip=dataItemInfos_forTooltip.concat("##");
		    				dataItemInfos_forTooltip=dataItemInfos_forTooltip.concat("<b>"+removeSortCharacters(element.getKey())+"</b>").concat("&&").concat(element.getValue());
		    			}
	    			}

	    			// The object's own text is the tooltip title fallback when no field asks for
	    			// one.
	    			String objectText = StudioReportV2Toolbox.getMegaObjectText(master);
	    			MegaObjectProperty dataItem2=null;
	    			
	    			// The four-argument form carries the computed label; without label parts the
	    			// item keeps the plain form.
	    			if (dataItemInfos_forGraph.equals("")) {
	    				dataItem2 = new MegaObjectProperty(master.megaField(),"");
	    			} else {
	    				dataItem2 = new MegaObjectProperty(master.megaField(),"",true,dataItemInfos_forGraph);
	    			}
	    			
	    			// Nested path views record the item on the link so the level-1 pass can style
	    			// the path's interior nodes through it.
	    			if (level>1 && graphSetLink.getPathId()!=0) {
		    			graphSetLink.setItemForMaster(dataItem2);
		    		}
	    			
	    			// The row item is added once per master object.
	    			dimensionRow.addItem(dataItem2);
	    			if (!dataItemInfos_forTooltipTitle.equals("")) {
	    				dataItem2.getItemRenderer().addParameter("tooltipTitle", dataItemInfos_forTooltipTitle);
	    			} else if (!objectText.equals("")) {
	    				dataItem2.getItemRenderer().addParameter("tooltipTitle", objectText);
	    			}
	    			if (!dataItemInfos_forTooltip.equals(""))
	    				dataItem2.getItemRenderer().addParameter("tooltip", dataItemInfos_forTooltip);
	    			if (!dataItemInfos_forURL.equals(""))
	    				dataItem2.getItemRenderer().addParameter("url", dataItemInfos_forURL);
	    			if (!dataItemInfos_forReplace.equals(""))
	    				dataItem2.getItemRenderer().addParameter("replace", dataItemInfos_forReplace);
	    			
	    			// A hidden name removes the label while the node stays drawn.
	    			if (!graphSetLink.isMasterNameDisplayed()) 
		    			dataItem2.getItemRenderer().addParameter("labelDislay", "no");
	    			
	    			// GraphSet root nodes are marked as entry points.
	    			if (graphSetLink.isRootMaster()) 
	    	    		dataItem2.getItemRenderer().addParameter("entryPoint", "yes");
	    			
	    			List<MegaObjectProperty> myList = new ArrayList<MegaObjectProperty>();
	    			myList.add(dataItem2);
	    			
	    			// Graph-level conditions run again with this item, before any layer condition.
	    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphView.getReportStyleConditionsGraph()) {
	    		    	sc.setReportXML(reportXML);
	    				sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, null, null, null,0);
	    			}
	    			
	    			// Layers are walked in reversed order; a layer with visibility "N" or filtered
	    			// out by the layer filter adds no style to this node.
	    			for (ReportGraphLayer reportGraphLayer : reportGraphView.getReportGraphLayers(false)) {
	    				
		    			if (reportGraphLayer.getVisibility().equals("N") || reportGraphLayer.isFiltered())
		    				continue;
	    				
	    				for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsLayer()) {
	    					sc.setReportXML(reportXML);
	    					sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, null, null, null,0);
		    			}
		    			
		    			// Node conditions apply only when the condition's report graph node maps
		    			// to a node definition this master belongs to.
		    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsNode()) {
		    				MegaObject displayedElement = sc.getReportDisplayedElement();
		    				String thisID = reportGraphLayer.getGraphSetNodeDefinitionFromReportGraphNode().get(displayedElement.megaField());
		    				if (thisID!=null) {
		    					if (graphSetLink.getGraphSetNodeDefinitionMaster().get(thisID).exists()) {
		    						sc.setReportXML(reportXML);
		    						sc.completeGraphViewWithParameters(view,  reportGraphView, myList, displayedElement, null, null, graphSetLink.getFieldsMasterTypeOfItem(), graphSetLink.getFieldsMaster(), graphSetLink.getFieldsMasterInternal(), 0);
		    					}
		    				}
		    			}
		    			
		    			// Property conditions need the owning node definition on the master and
		    			// the property's field among its fields; the map value "field##order" is
		    			// cut down to its field.
		    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsProperty()) {
		    				MegaObject ref = sc.getReportReferenceElement();
		    				String thisID = reportGraphLayer.getGraphSetNodeDefinitionFromReportGraphNode().get(ref.megaField());
		    				if (thisID!=null) {
		    					if (graphSetLink.getGraphSetNodeDefinitionMaster().get(thisID).exists()) {
		    						MegaObject displayedElement = sc.getReportDisplayedElement();
		    						String thisIDProp = reportGraphLayer.getGraphSetFieldDefinitionFromReportGraphProperty().get(displayedElement.megaField()).split("##",-1)[0];
		    						if (thisIDProp!=null) {
			    						if (graphSetLink.getFieldsMaster().containsKey(thisIDProp)) {
				    						sc.setReportXML(reportXML);
				    						StudioReportV2.TypeOfItem fType = graphSetLink.getFieldsMasterTypeOfItem().get(thisIDProp); 
				    						String val = "";
				    						// For master properties, enumerations, dates,
				    						// collections and objects are compared on their
				    						// internal value.
				    						if (fType.equals(StudioReportV2.TypeOfItem.ENUM) || fType.equals(StudioReportV2.TypeOfItem.DATE) || fType.equals(StudioReportV2.TypeOfItem.COLLECTION) || fType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
				    							val = graphSetLink.getFieldsMasterInternal().get(thisIDProp);
				    						} else {
				    							val = graphSetLink.getFieldsMaster().get(thisIDProp);
				    						}
				    						sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, val, fType, null, null, null, 0);
			    						}
		    						}
		    					}
		    				}
		    			}
	    			}
	    		}
	    	}	
	    		
	    	// Single-node links have a null slave and skip slave and arc output; their master was
	    	// added above.
	    	if (graphSetLink.getSlave() != null) {
	    	
		    	// if slave is revealed
		    	if ((graphSetLink.isSlaveDisplayed()) && (graphSetLink.isSlaveVisible())) {    
		    		MegaObject slave = graphSetLink.getSlave();
		    		// Slave indices are counted apart from master indices, so one object can be
		    		// row 2 and column 1.
		    		slaveIndex = map2.get(slave.megaUnnamedField());
		    		if (slaveIndex==null) {
		    			slaveIndex = nextSlaveIndex;
		    			map2.put(slave.megaUnnamedField(), nextSlaveIndex);
		    			nextSlaveIndex++;
		    			String dataItemInfos_forGraph="";
		    			String dataItemInfos_forTooltip="";
		    			String dataItemInfos_forTooltipTitle="";
		    			String dataItemInfos_forURL = "";
		    			String dataItemInfos_forReplace = "";
		    			
		    			Map<String,String> treeItemInfos_forGraph = new TreeMap<String,String>();
		    			
		    			Map<String,String> treeItemInfos_forTooltip = new TreeMap<String,String>();
		    			Map<String,String> treeItemInfos_forTooltipTitle = new TreeMap<String,String>();
		    			
		    			// Built the same way as the master item, from the slave's field maps and
		    			// infos.
		    			for (Map.Entry<String,String> m : graphSetLink.getFieldsSlave().entrySet()) {
		    			
		    				MegaObject field = root.getObjectFromID(m.getKey());
		    				StudioReportV2.TypeOfItem fType = graphSetLink.getFieldsSlaveTypeOfItem().get(field.megaField()); 
		    				String value = m.getValue();
		    				
		    				if (!value.equals("")) {
		    	
		    					if (reportGraphView.getReportGraphLayers(false).size()==0) {
		    						treeItemInfos_forTooltip.put(field.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,graphSetLink,value,m.getKey(),"slave"));
		    					} else {
		    						if (graphSetLink.getSlaveInfos(m.getKey())!=null) {
			    						String flags = graphSetLink.getSlaveInfos(m.getKey()).split("##",-1)[1];
			    						String forLabel = flags.split("&&",-1)[0];
			    						String tToltip = flags.split("&&",-1)[1];
			    						String forComputation = flags.split("&&",-1)[2];
			    						String coding = flags.split("&&",-1)[3];
			    						String rootAttribute = graphSetLink.getSlaveInfos(m.getKey()).split("##",-1)[2];
			    						MegaObject rootObjectOfAttribute = root.getObjectFromID(graphSetLink.getSlaveInfos(m.getKey()).split("##",-1)[0]);
			    						String attributeName = rootObjectOfAttribute.getProp("~hXFYOdOKsC00[_GUIName]");
										if (attributeName.equals(""))
											attributeName = rootObjectOfAttribute.getProp("~Z20000000D60[Short Name]");
			    					
				    					if (forLabel.equals("Y")) {
					    					if (fType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
				    							dataItemInfos_forReplace = graphSetLink.getFieldsSlaveInternal().get(m.getKey());
				    						}
				    					}
				    					if (tToltip.equals("") || tToltip.equals("TO")) {
				    						treeItemInfos_forTooltip.put(rootAttribute.concat("#_#").concat(attributeName),getTooltipString(fType,graphSetLink,value,m.getKey(),"slave"));
				    					} else if (tToltip.equals("TI")) {
				    						treeItemInfos_forTooltipTitle.put(rootAttribute.concat("#_#").concat(attributeName), value);
				    					}
				    					if (forComputation.equals("Y")) {
				    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),value);
				    					}
			    					
			    						if (fType.equals(StudioReportV2.TypeOfItem.OBJECT) || fType.equals(StudioReportV2.TypeOfItem.ENUM)){
			    							
			    							if (coding.equals("R")) {
			    				    			if (graphSetLink.getFieldsSlaveInternal().containsKey("PIC_".concat(m.getKey())))
		    				    					dataItemInfos_forURL = graphSetLink.getFieldsSlaveInternal().get("PIC_".concat(m.getKey()));
		    				    				else if (graphSetLink.getFieldsSlaveInternal().containsKey("COLOR_".concat(m.getKey())))
			    				    					dataItemInfos_forURL = graphSetLink.getFieldsSlaveInternal().get("COLOR_".concat(m.getKey()));
			    							} else if (coding.equals("D")) {
			    				    			if (forComputation.equals("Y"))
			    				    				treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,graphSetLink,value,m.getKey(),"slave",true));
			    				    			else
			    				    				treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,graphSetLink,value,m.getKey(),"slave",false));
			    				    		} 
			    							
			    						} 
			    						rootObjectOfAttribute.release();
			    					} else {
			    						treeItemInfos_forTooltip.put(field.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,graphSetLink,value,m.getKey(),"slave"));
			    					}
		    					}
	    					}
		    				field.release();	
		    			}
		    			if (!(treeItemInfos_forGraph.size()==0)) {	
			    			for (Map.Entry<String,String> element : treeItemInfos_forGraph.entrySet()) {
			    				if (!dataItemInfos_forGraph.equals(""))
			    					dataItemInfos_forGraph=dataItemInfos_forGraph.concat("##");
			    				dataItemInfos_forGraph=dataItemInfos_forGraph.concat(element.getValue());
			    			}
		    			}
		    			if (!(treeItemInfos_forTooltipTitle.size()==0)) {	
			    			for (Map.Entry<String,String> element : treeItemInfos_forTooltipTitle.entrySet()) {
			    				if (!dataItemInfos_forTooltipTitle.equals(""))
			    					dataItemInfos_forTooltipTitle=dataItemInfos_forTooltipTitle.concat(",");
			    				dataItemInfos_forTooltipTitle=dataItemInfos_forTooltipTitle.concat(element.getValue());
			    			}
		    			}

		    			if (!(treeItemInfos_forTooltip.size()==0)) {			    		
			    			for (Map.Entry<String,String> element : treeItemInfos_forTooltip.entrySet()) {
			    				if (!dataItemInfos_forTooltip.equals(""))
			    					dataItemInfos_forTooltip=dataItemInfos_forTooltip.concat("##");
			    				dataItemInfos_forTooltip=dataItemInfos_forTooltip.concat("<b>"+removeSortCharacters(element.getKey())+"</b>").concat("&&").concat(element.getValue());
			    			}
		    			}
		    			
		    			String objectText = StudioReportV2Toolbox.getMegaObjectText(slave);
		    			MegaObjectProperty dataItem2=null;
		    			
		    			if (dataItemInfos_forGraph.equals("")) {
		    				dataItem2 = new MegaObjectProperty(slave.megaField(),"");
		    			} else {
		    				dataItem2 = new MegaObjectProperty(slave.megaField(),"",true,dataItemInfos_forGraph);
		    			}
		    			
		    			if (level>1 && graphSetLink.getPathId()!=0) {
			    			graphSetLink.setItemForSlave(dataItem2);
			    		}
		    			
		    			// The column item is added once per slave object.
		    			dimensionColumn.addItem(dataItem2);
		    			if (!dataItemInfos_forTooltipTitle.equals("")) {
		    				dataItem2.getItemRenderer().addParameter("tooltipTitle", dataItemInfos_forTooltipTitle);
		    			} else if (!objectText.equals("")) {
		    				dataItem2.getItemRenderer().addParameter("tooltipTitle", objectText);
		    			}
		    			if (!dataItemInfos_forTooltip.equals(""))
		    				dataItem2.getItemRenderer().addParameter("tooltip", dataItemInfos_forTooltip);
		    			if (!dataItemInfos_forURL.equals(""))
		    				dataItem2.getItemRenderer().addParameter("url", dataItemInfos_forURL);
		    			if (!dataItemInfos_forReplace.equals(""))
		    				dataItem2.getItemRenderer().addParameter("replace", dataItemInfos_forReplace);
		    			
		    			if (!graphSetLink.isSlaveNameDisplayed()) 
			    			dataItem2.getItemRenderer().addParameter("labelDislay", "no");
		    			
		    			if (graphSetLink.isRootSlave()) 
		    	    		dataItem2.getItemRenderer().addParameter("entryPoint", "yes");
		    			
		    			// Style conditions run for the slave item in the same order as for the
		    			// master: graph, then each active layer's layer, node and property
		    			// conditions.
		    			List<MegaObjectProperty> myList = new ArrayList<MegaObjectProperty>();
		    			myList.add(dataItem2);
		    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphView.getReportStyleConditionsGraph()) {
		    		    	sc.setReportXML(reportXML);
		    				sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, null, null, null,0);
		    			}
		    			for (ReportGraphLayer reportGraphLayer : reportGraphView.getReportGraphLayers(false)) {
		    				
		    				if (reportGraphLayer.getVisibility().equals("N") || reportGraphLayer.isFiltered())
			    				continue;
		    				for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsLayer()) {
		    					sc.setReportXML(reportXML);
		    					sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, null, null, null,0);
			    			}
			    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsNode()) {
			    				MegaObject displayedElement = sc.getReportDisplayedElement();
			    				String thisID = reportGraphLayer.getGraphSetNodeDefinitionFromReportGraphNode().get(displayedElement.megaField());
			    				if (thisID!=null) {
			    					if (graphSetLink.getGraphSetNodeDefinitionSlave().get(thisID).exists()) {
			    						sc.setReportXML(reportXML);
			    						sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, graphSetLink.getFieldsSlaveTypeOfItem(), graphSetLink.getFieldsSlave(), graphSetLink.getFieldsSlaveInternal(), 0);
			    					}
			    				} 
			    			}
			    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsProperty()) {
			    				MegaObject ref = sc.getReportReferenceElement();
			    				String thisID = reportGraphLayer.getGraphSetNodeDefinitionFromReportGraphNode().get(ref.megaField());
			    				if (thisID!=null) {
			    					if (graphSetLink.getGraphSetNodeDefinitionSlave().get(thisID).exists()) {
			    						MegaObject displayedElement = sc.getReportDisplayedElement();
			    						String thisIDProp = reportGraphLayer.getGraphSetFieldDefinitionFromReportGraphProperty().get(displayedElement.megaField()).split("##",-1)[0];
			    						if (thisIDProp!=null) {
				    						if (graphSetLink.getFieldsSlave().containsKey(thisIDProp)) {
					    						sc.setReportXML(reportXML);
					    						StudioReportV2.TypeOfItem fType = graphSetLink.getFieldsSlaveTypeOfItem().get(thisIDProp); 
					    						String val = "";
					    						if (fType.equals(StudioReportV2.TypeOfItem.ENUM) || fType.equals(StudioReportV2.TypeOfItem.DATE) || fType.equals(StudioReportV2.TypeOfItem.COLLECTION) || fType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
					    							val = graphSetLink.getFieldsSlaveInternal().get(thisIDProp);
					    						} else {
					    							val = graphSetLink.getFieldsSlave().get(thisIDProp);
					    						}
					    						sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, val, fType, null, null, null, 0);
				    						}
			    						}
			    					}
			    				}
			    			}
		    			}
		    		}
		    	}
	    	
				// ARC
				if (graphSetLink.isArcDisplayed() && (graphSetLink.isDisplayArcFromVisibility())) {
		    		// The arrow Text is the arc's cell item; every parameter below lands on its
		    		// renderer, which already carries any groupId set during grouping.
		    		Text dataArc = graphSetLink.getArrowDirection();
					
		    		String pathDisplay = graphSetLink.getPathDisplay();
		    		String arcDrillDownOn = graphSetLink.getArcDrillDownOn();
		    		List<String> listForDrillDown = new ArrayList<String>();
		    		// nodeXX is the drilldown target named by the arc's drilldown object-or-field
		    		// setting; it is released at the end of this arc's block.
		    		MegaObject nodeXX = root.getObjectFromID(graphSetLink.getArcDrillDownObjectOrField());
		    		Text GroupedRender = null;
		    		String prefix2 ="";
		    		
		    		// Only level-1 arcs look up their group; prefix2 is the group's arc count,
		    		// used in the tooltip title below.
		    		if (level==1) {
		    			String prefix1 = dataArc.getItemRenderer().getParameter("groupId");
			    		if (prefix1!=null && prefix1.length()>0) {
			    			GroupedRender = allGroupedArcs.get(Integer.valueOf(prefix1));
			    			prefix2 = allGroupedArcsSize.get(Integer.valueOf(prefix1));
			    		}
		    		}
		    		
		    		Map<String,String> treeItemInfos_forGraph = new TreeMap<String,String>();
		    		Map<String,String> treeItemInfos_forTooltip = new TreeMap<String,String>();
		    		MegaObject groupInfo = null;
	    			// Fields on the arc itself; with drilldown on objects, object or collection
	    			// fields equal to the target add their internal values.
	    			for (Map.Entry<String,String> m : graphSetLink.getFieldsArc().entrySet()) {
	    				MegaObject field = root.getObjectFromID(m.getKey());	    				
	    				StudioReportV2.TypeOfItem fType = graphSetLink.getFieldsArcTypeOfItem().get(field.megaField()); 
	    				String value = m.getValue();
	    				
	    				if (!value.equals("")) {
	    					
	    					if ( (fType.equals(StudioReportV2.TypeOfItem.COLLECTION) || fType.equals(StudioReportV2.TypeOfItem.OBJECT)) && (arcDrillDownOn.equals("O")) )  {
	    						if (field.sameID(nodeXX.getID()))
	    							listForDrillDown.add(graphSetLink.getFieldsArcInternal().get(m.getKey()));
	    					}
	    					
	    					if (reportGraphView.getReportGraphLayers(false).size()==0) {
	    						treeItemInfos_forTooltip.put(field.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,graphSetLink,value,m.getKey(),"arc"));
	    					} else {
	    						// Arc infos use the node layout, but here index 1 of the flags,
	    						// Display in Tooltips, decides the tooltip and index 2, Replace
	    						// Name, the label.
	    						if (graphSetLink.getArcInfos(m.getKey())!=null) {
		    						String flags = graphSetLink.getArcInfos(m.getKey()).split("##",-1)[1];
		    						String forLabel = flags.split("&&",-1)[1];
		    						String forComputation = flags.split("&&",-1)[2];
		    						String coding = flags.split("&&",-1)[3];
		    						String rootAttribute = graphSetLink.getArcInfos(m.getKey()).split("##",-1)[2];
		    						// Zero prefixes order the TreeMap keys by source: own arc
		    						// fields get nine, path arcs six, path masters three, path
		    						// slaves none. Example with order 1: "0000000001" sorts before
		    						// "0000001", which sorts before "0001" and "1".
		    						if (!rootAttribute.equals(""))
		    							rootAttribute = "000000000"+rootAttribute;
		    						MegaObject rootObjectOfAttribute = root.getObjectFromID(graphSetLink.getArcInfos(m.getKey()).split("##",-1)[0]);
		    						// groupInfo keeps the owner of the last arc property met; its
		    						// type name titles the tooltip below.
		    						groupInfo = rootObjectOfAttribute.getCollection("~jpZNAD7vRD2D[Report Graph Property Owner]").get(1);
		    						String attributeName = rootObjectOfAttribute.getProp("~hXFYOdOKsC00[_GUIName]");
									if (attributeName.equals(""))
										attributeName = rootObjectOfAttribute.getProp("~Z20000000D60[Short Name]");
			    					
			    					if (forLabel.equals("") || forLabel.equals("TO"))
		    							treeItemInfos_forTooltip.put(rootAttribute.concat("#_#").concat(attributeName),getTooltipString(fType,graphSetLink,value,m.getKey(),"arc"));
			    					
			    					if (forComputation.equals("Y"))
			    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),value);
			    					
			    					if (fType.equals(StudioReportV2.TypeOfItem.OBJECT) || fType.equals(StudioReportV2.TypeOfItem.ENUM)){
			    				
				    					if (coding.equals("D")) {
				    						if (forComputation.equals("Y"))
				    							treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,graphSetLink,value,m.getKey(),"arc",true));
					    					else
					    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,graphSetLink,value,m.getKey(),"arc",false));
			    						} 
			    				
			    					}
			    					rootObjectOfAttribute.release();
		    					} else {
		    						treeItemInfos_forTooltip.put(field.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,graphSetLink,value,m.getKey(),"arc"));
		    					}
	    					}	
						}
	    				field.release();
	    			}
	    			
	    			// allNodes stops an interior node shared by two consecutive path arcs from
	    			// being described twice.
	    			List<String> allNodes = new ArrayList<String>();
		    		// Path arcs also feed this arc's label, tooltip and drilldown list.
		    		if (graphSetLink.getPathId()!=0) {
		    			List<GraphSetLink> pathArcs = graphSetLink.getGraphPathElementArc();
		    			// size counts only visible path arcs, and i advances only on them, so
		    			// first and last below refer to visible arcs.
		    			int size = 0;
		    			for (GraphSetLink q : pathArcs) {
			    			if (q.isDisplayArcFromVisibility())
			    				size++;
			    		}
		    			 
		    			int i=0;
		    			for (GraphSetLink q : pathArcs) {
		    				if (!q.isDisplayArcFromVisibility())
		    					continue;
		    				for (Map.Entry<String, String> m : q.getFieldsArc().entrySet()) {
		    					MegaObject field = root.getObjectFromID(m.getKey());
		    					StudioReportV2.TypeOfItem fType = q.getFieldsArcTypeOfItem().get(field.megaField());
		    					String value = m.getValue();
		    					if (!value.equals("")) {
		    						
		    						if ( (fType.equals(StudioReportV2.TypeOfItem.COLLECTION) || fType.equals(StudioReportV2.TypeOfItem.OBJECT)) && (arcDrillDownOn.equals("O")) )  {
		    				    		if (field.sameID(nodeXX.getID()))
		    				    			listForDrillDown.add(q.getFieldsArcInternal().get(m.getKey()));
		    				    	}
		    						
		    						if (reportGraphView.getReportGraphLayers(false).size()==0) {
		    							treeItemInfos_forTooltip.put(field.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,q,value,m.getKey(),"arc"));
		    						} else {
		    							if (q.getArcInfos(m.getKey())!=null) {
		    								String flags = q.getArcInfos(m.getKey()).split("##",-1)[1];
				    						String forLabel = flags.split("&&",-1)[1];
				    						String forComputation = flags.split("&&",-1)[2];
				    						String coding = flags.split("&&",-1)[3];
				    						String rootAttribute = q.getArcInfos(m.getKey()).split("##",-1)[2];
				    						if (!rootAttribute.equals(""))
				    							rootAttribute = "000000"+rootAttribute;
				    						MegaObject rootObjectOfAttribute = root.getObjectFromID(q.getArcInfos(m.getKey()).split("##",-1)[0]);
				    						String attributeName = rootObjectOfAttribute.getProp("~hXFYOdOKsC00[_GUIName]");
											if (attributeName.equals(""))
												attributeName = rootObjectOfAttribute.getProp("~Z20000000D60[Short Name]");
				    						rootObjectOfAttribute.release();
				    						
											if (forLabel.equals("") || forLabel.equals("TO"))
		    									treeItemInfos_forTooltip.put(rootAttribute.concat("#_#").concat(attributeName),getTooltipString(fType,q,value,m.getKey(),"arc"));
				    				
				    						if (forComputation.equals("Y"))
				    							treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),value);
				    						
				    						if (fType.equals(StudioReportV2.TypeOfItem.OBJECT) || fType.equals(StudioReportV2.TypeOfItem.ENUM)){
						    					if (coding.equals("D")) {
						    						if (forComputation.equals("Y"))
				    									treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,q,value,m.getKey(),"arc",true));
							    					else
							    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,q,value,m.getKey(),"arc",false));
					    						} 
				    						}
		    							} else {
		    								treeItemInfos_forTooltip.put(field.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,q,value,m.getKey(),"arc"));
		    							}	
		    						}
		    						
		    					}
		    					field.release();
		    				}
			    					    		
		    				// Only interior nodes are described: the first visible arc's master
		    				// and the last visible arc's slave are the outer arc's own ends.
		    				// Example with A→X, X→Y, Y→B: X and Y come from the slaves of arcs 0
		    				// and 1, and the masters of arcs 1 and 2 are already in allNodes.
		    				if (i!=0) {		    				
		    					MegaObject master = q.getMaster();
			    				if (!allNodes.contains(master.megaUnnamedField())) {
			    					allNodes.add(master.megaUnnamedField());
			    					
			    					// With drilldown on nodes, the node itself is added when its
			    					// node definitions include the target.
			    					if (arcDrillDownOn.equals("N")) {
			    						if (q.getGraphSetNodeDefinitionMaster().get(nodeXX.getID()).exists()) {
			    							listForDrillDown.add(master.megaUnnamedField());
			    						}
			    					}
			    					
			    					for (Map.Entry<String, String> m : q.getFieldsMaster().entrySet()) {
				    					MegaObject field = root.getObjectFromID(m.getKey());
				    					StudioReportV2.TypeOfItem fType = q.getFieldsMasterTypeOfItem().get(field.megaField());
				    					
				    					String value = m.getValue();
				    					if (!value.equals("")) {	
				    						if ( (fType.equals(StudioReportV2.TypeOfItem.COLLECTION) || fType.equals(StudioReportV2.TypeOfItem.OBJECT)) && (arcDrillDownOn.equals("O")) )  {
						    					if (field.sameID(nodeXX.getID())) {
						    						listForDrillDown.add(q.getFieldsMasterInternal().get(m.getKey()));
						    					}
						    				}
				    						
				    						if (reportGraphView.getReportGraphLayers(false).size()==0) {
				    							treeItemInfos_forTooltip.put(field.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,q,value,m.getKey(),"master"));
											} else {
												// Master infos keep the node layout: index 0 of the
												// flags is Replace Node Object and index 1 Display
												// in Tooltips.
												if (q.getMasterInfos(m.getKey())!=null) {
													String flags = q.getMasterInfos(m.getKey()).split("##",-1)[1];
													String forLabel = flags.split("&&",-1)[0]; 
													String tToltip = flags.split("&&",-1)[1]; 
						    						String forComputation = flags.split("&&",-1)[2];
						    						String coding = flags.split("&&",-1)[3];
				    								String rootAttribute = q.getMasterInfos(m.getKey()).split("##",-1)[2];
				    								if (!rootAttribute.equals(""))
				    									rootAttribute = "000"+rootAttribute;
				    								MegaObject rootObjectOfAttribute = root.getObjectFromID(q.getMasterInfos(m.getKey()).split("##",-1)[0]);
				    								String attributeName = rootObjectOfAttribute.getProp("~hXFYOdOKsC00[_GUIName]");
													if (attributeName.equals(""))
														attributeName = rootObjectOfAttribute.getProp("~Z20000000D60[Short Name]");
						    						
						    						if (tToltip.equals("") || tToltip.equals("TO"))
				    									treeItemInfos_forTooltip.put(rootAttribute.concat("#_#").concat(attributeName),getTooltipString(fType,q,value,m.getKey(),"master"));
						    						
						    						// an object field used as label is skipped when the node name is hidden
						    						boolean proceed = true;
						    						if (forLabel.equals("Y")) { 
						    							if (fType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
						    								if (!q.isMasterNameDisplayed())
						    									proceed = false;
						    							}
						    						}
						    						if (proceed) {
					    	    						if (forComputation.equals("Y"))
				    	    								treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),value);
						    						
						    							if (fType.equals(StudioReportV2.TypeOfItem.OBJECT) || fType.equals(StudioReportV2.TypeOfItem.ENUM)){
							    	    					if (coding.equals("D")) {
							    	    						if (forComputation.equals("Y"))
					    				    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,q,value,m.getKey(),"master",true));
										    					else
										    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,q,value,m.getKey(),"master",false));
								    						} 
							    						}	 
						    						}
				    								rootObjectOfAttribute.release();
												} else {
													treeItemInfos_forTooltip.put(field.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,q,value,m.getKey(),"master"));
												}
											}
					    				}	
				    					field.release();
				    				}
			    				}
		    				}
		    				if (i!=size-1) {
		    					MegaObject slave = q.getSlave();
		    					if (!allNodes.contains(slave.megaUnnamedField())) {
			    					allNodes.add(slave.megaUnnamedField());
			    					
			    					if (arcDrillDownOn.equals("N")) {
			    						if (q.getGraphSetNodeDefinitionSlave().get(nodeXX.getID()).exists())
			    							listForDrillDown.add(slave.megaUnnamedField());
			    					}
			    					
			    					for (Map.Entry<String, String> m : q.getFieldsSlave().entrySet()) {
				    					MegaObject field = root.getObjectFromID(m.getKey());
				    					StudioReportV2.TypeOfItem fType = q.getFieldsSlaveTypeOfItem().get(field.megaField());
				    					String value = m.getValue();
				    					if (!value.equals("")) {
				    						
				    						if ( (fType.equals(StudioReportV2.TypeOfItem.COLLECTION) || fType.equals(StudioReportV2.TypeOfItem.OBJECT)) && (arcDrillDownOn.equals("O")) )  {
						    					if (field.sameID(nodeXX.getID())) {
						    						listForDrillDown.add(q.getFieldsSlaveInternal().get(m.getKey()));
						    					}
						    				}
				    						
				    						if (reportGraphView.getReportGraphLayers(false).size()==0) {
				    							treeItemInfos_forTooltip.put(field.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,q,value,m.getKey(),"slave"));
				    						} else {
				    							// Slave keys get no zero prefix, so they sort after
				    							// every other source.
				    							if (q.getSlaveInfos(m.getKey())!=null) {
				    								String flags = q.getSlaveInfos(m.getKey()).split("##",-1)[1];
				    								String forLabel = flags.split("&&",-1)[0]; 
													String tToltip = flags.split("&&",-1)[1]; 
						    						String forComputation = flags.split("&&",-1)[2];
						    						String coding = flags.split("&&",-1)[3];
				    								String rootAttribute = q.getSlaveInfos(m.getKey()).split("##",-1)[2];
				    								MegaObject rootObjectOfAttribute = root.getObjectFromID(q.getSlaveInfos(m.getKey()).split("##",-1)[0]);
				    								String attributeName = rootObjectOfAttribute.getProp("~hXFYOdOKsC00[_GUIName]");
													if (attributeName.equals(""))
														attributeName = rootObjectOfAttribute.getProp("~Z20000000D60[Short Name]");
					    			
					    							if (tToltip.equals("") || tToltip.equals("TO"))
					    								treeItemInfos_forTooltip.put(rootAttribute.concat("#_#").concat(attributeName),getTooltipString(fType,q,value,m.getKey(),"slave"));
					    				
					    							// an object field used as label is skipped when the node name is hidden
					    							boolean proceed = true;
						    						if (forLabel.equals("Y")) { 
						    							if (fType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
						    								if (!q.isSlaveNameDisplayed())
						    									proceed = false;
						    							}
						    						}
						    						if (proceed) {
							    						if (forComputation.equals("Y"))
		    	    										treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),value);
						    							
						    	    					if (fType.equals(StudioReportV2.TypeOfItem.OBJECT) || fType.equals(StudioReportV2.TypeOfItem.ENUM)){
							    	    					if (coding.equals("D")) {
							    	    						if (forComputation.equals("Y"))
							    	    							treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,q,value,m.getKey(),"slave",true));
										    					else
										    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,q,value,m.getKey(),"slave",false));
								    						} 
							    						}
						    						}	
						    						rootObjectOfAttribute.release();
				    							} else {
				    								treeItemInfos_forTooltip.put(field.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,q,value,m.getKey(),"slave"));
				    							}
				    						}	
				    					}
				    					field.release();
				    				}
			    				}
		    				}
		    				i=i+1;
		    			}
		    			// The drilldown parameter is the fixed prefix followed by each value and a
		    			// comma. Example: values a and b give the prefix plus "a,b,".
		    			if (listForDrillDown.size()>0) {
		    				String a = "";			    			
			    			for (String s : listForDrillDown) {
			    				a = a.concat(s).concat(",");
			    			}
			    			dataArc.getItemRenderer().addParameter("drilldown","~P20000000c10[]:".concat(a));
		    			}
		    		} 
	    		
	    			// Label parts from the arc, its path arcs and path nodes are joined with "##"
	    			// in key order.
	    			if (treeItemInfos_forGraph.size()!=0) {
	    				String dataItemInfos_forGraph = "";
	    				
			    		for (Map.Entry<String,String> element : treeItemInfos_forGraph.entrySet()) {
			    			if (!dataItemInfos_forGraph.equals(""))
			    				dataItemInfos_forGraph=dataItemInfos_forGraph.concat("##");
			    			dataItemInfos_forGraph=dataItemInfos_forGraph.concat(element.getValue());
			    		}
			    		dataArc.getItemRenderer().addParameter("label", dataItemInfos_forGraph);
	    			}
	    			
	    			// isTT records whether the arc got any tooltip or tooltip title.
	    			boolean isTT = false;
	    			// A property owner with a type name gives the title "<group count> <type
	    			// name>"; prefix2 is empty for ungrouped arcs, leaving a title that starts
	    			// with a space.
	    			if (groupInfo!=null && groupInfo.exists()) {
		    			String icoNameConn = groupInfo.getType(null).getProp("~hXFYOdOKsC00[_GUIName]");
		    			if (!icoNameConn.equals("")) {
		    				String ttTitle =  prefix2 + " " + icoNameConn;
		    				dataArc.getItemRenderer().addParameter("tooltipTitle", ttTitle);
		    				isTT = true;
		    			}
	    			} else if (GroupedRender!=null) {
	    				dataArc.getItemRenderer().addParameter("tooltipTitle",GroupedRender.getItemRenderer().getParameter("tooltipTitle"));
	    				isTT = true;
	    			}
	    			if (!(treeItemInfos_forTooltip.size()==0)) {
			    		String dataItemInfos_forTooltip="";
			    		
			    		for (Map.Entry<String,String> element : treeItemInfos_forTooltip.entrySet()) {
			    			if (!dataItemInfos_forTooltip.equals(""))
			    				dataItemInfos_forTooltip=dataItemInfos_forTooltip.concat("##");
			    			dataItemInfos_forTooltip=dataItemInfos_forTooltip.concat("<b>"+removeSortCharacters(element.getKey())+"</b>").concat("&&").concat(element.getValue());
		    			}
			    		if (!dataItemInfos_forTooltip.equals("")) {
			    			dataArc.getItemRenderer().addParameter("tooltip", dataItemInfos_forTooltip);
			    			isTT = true;
			    		}
	    			}
	    			// An arc that is grouped, carries a path not always shown, or has drilldown
	    			// values gets ":" as tooltip so it still has one.
	    			if (!isTT) { 
		    			if ((GroupedRender!=null) || ((graphSetLink.getPathId()!=0) && (!pathDisplay.equals("A"))) || (listForDrillDown.size()>0))
		    				dataArc.getItemRenderer().addParameter("tooltip", ":");
			    	}
		    		
		    		// Paths with display "NE" or no elements get no nested view.
		    		if (graphSetLink.getPathId()!=0) {
		    			if ( (graphSetLink.getGraphPathElementArc().size()>0)  &&  (!pathDisplay.equals("NE"))) { // and there is at least one arc
	    					// The nested view is built from the path's own links at level+1; at
	    					// that level items are recorded on those links, and the level-1 path
	    					// styling below reads them, so this call must come first.
	    					View view3 = buildGraphSetView(root, reportContent, reportGraphView, reportXML, graphSetLink.getGraphPathElementArc(), level+1);
	    					view3.getItemRenderer().addParameter("pathId", ""+graphSetLink.getPathId());
			    			// "A" always shows the path view; "D" and "NO" give the path view and,
			    			// further down, the arc itself opposite show values, so only one of
			    			// the two shows.
			    			if (pathDisplay.equals("A"))
			    				view3.getItemRenderer().addParameter("show", "always");
		    				else if (pathDisplay.equals("D"))
		    					view3.getItemRenderer().addParameter("show", "yes");
		    				else if (pathDisplay.equals("NO"))
		    					view3.getItemRenderer().addParameter("show", "no");
		    				
			    			view3.setEditable(false);
			    			// The nested view shares the cell of its arc, and both carry the path
			    			// id.
			    			dataset.addItem(view3, masterIndex+","+slaveIndex);
		    				dataArc.getItemRenderer().addParameter("pathId", ""+graphSetLink.getPathId());
		    			}
		    		}
		    		
	    			// Arc styling: graph conditions first, then for each active layer its layer,
	    			// arc and property conditions.
	    			List<Text> myList = new ArrayList<Text>();
	    			myList.add(dataArc);
	    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphView.getReportStyleConditionsGraph()) {
	    		    	sc.setReportXML(reportXML);
	    				sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, null, null, null,0);
	    			}
	    			
	    			for (ReportGraphLayer reportGraphLayer : reportGraphView.getReportGraphLayers(false)) {
	    				
	    				if (reportGraphLayer.getVisibility().equals("N") || reportGraphLayer.isFiltered())
				    		continue;
	    				
	    				for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsLayer()) {
	    					sc.setReportXML(reportXML);
	    					sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, null, null, null,0);
		    			}
	    				
	    				// Group arc conditions are applied only until the grouped text is placed
	    				// in the dataset, which sets its group parameter; they receive the group's
	    				// arc count as thickness.
	    				if (GroupedRender != null) {
		    				String groupMark = GroupedRender.getItemRenderer().getParameter("group");
		    				if (groupMark == null || groupMark.length() == 0) {
		    					List<Text> myList2 = new ArrayList<Text>();
		    					myList2.add(GroupedRender);
				    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsArc()) {
				    				MegaObject displayedElement = sc.getReportDisplayedElement();
				    				String thisID = reportGraphLayer.getGraphSetArcDefinitionFromReportGraphArc().get(displayedElement.megaField());
				    				if (thisID!=null) {
				    					if (graphSetLink.getGraphSetArcDefinition().get(thisID).exists()) {
				    						sc.completeGraphViewWithParameters(view,  reportGraphView, myList2, null, null, null, null, null, null,Integer.valueOf(GroupedRender.getItemRenderer().getParameter("thickness")));
				    					}
				    				}
				    			}
		    				}
	    				}
		    			// has to be applied on path
		    			if ((graphSetLink.getPathId()!=0) && (level==1)) {
		    				
			    			// Level-1 path arcs: every arc condition matching this arc's
			    			// definition is applied per path element, with that element's arc
			    			// field maps.
			    			List<GraphSetLink> pathArcs = graphSetLink.getGraphPathElementArc();
			    			int size = 0;
			    			for (GraphSetLink q : pathArcs) {
				    			if (q.isDisplayArcFromVisibility())
				    				size++;
				    		}
			    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsArc()) {
			    				MegaObject displayedElement = sc.getReportDisplayedElement();
			    				String thisID = reportGraphLayer.getGraphSetArcDefinitionFromReportGraphArc().get(displayedElement.megaField());
			    				if (thisID!=null) {
			    					if (graphSetLink.getGraphSetArcDefinition().get(thisID).exists()) {
			    						sc.setReportXML(reportXML);
			    						// Here i counts every path element, and decides which
			    						// recorded node items are styled: masters from the second
			    						// element on, slaves up to the one before last.
			    						int i=0;
			    						for (GraphSetLink q : pathArcs) {
			    							List<Text> myList2 = new ArrayList<Text>();
					    					myList2.add(dataArc);
					    					myList2.add(q.getArrowDirection());
			    							
			    							// Each call passes the outer arc together with the
			    							// element's arrow, and the element's arc field maps.
			    							sc.completeGraphViewWithParameters(view,  reportGraphView, myList2, null, null, null, q.getFieldsArcTypeOfItem(), q.getFieldsArc(), q.getFieldsArcInternal(),0);
			    							if (i!=0) {
		    									List myList3 = new ArrayList();
						    					myList3.add(dataArc);
						    					myList3.add(q.getItemForMaster());
		    									sc.completeGraphViewWithParameters(view,  reportGraphView, myList3, q.getMaster(), null, null, q.getFieldsMasterTypeOfItem(), q.getFieldsMaster(), q.getFieldsMasterInternal(),0);
				    		    			}
		    								
		    								if (i!=size-1) {
		    									List myList4 = new ArrayList();
						    					myList4.add(dataArc);
						    					myList4.add(q.getItemForSlave());
		    									sc.completeGraphViewWithParameters(view,  reportGraphView, myList4, q.getSlave(), null, null, q.getFieldsSlaveTypeOfItem(), q.getFieldsSlave(), q.getFieldsSlaveInternal(),0);
				    		    			}
		    								i=i+1;
			    						}
			    					}
			    				}
			    			}
		    			} else if (graphSetLink.getPathId()==0) {
		    				// An arc without a path gets its matching arc conditions with no field
		    				// maps.
		    				List<Text> myList2 = new ArrayList<Text>();
	    					myList2.add(dataArc);
	    					for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsArc()) {
	    						MegaObject displayedElement = sc.getReportDisplayedElement();
	    						String thisID = reportGraphLayer.getGraphSetArcDefinitionFromReportGraphArc().get(displayedElement.megaField());
	    						if (thisID!=null) {
	    							if (graphSetLink.getGraphSetArcDefinition().get(thisID).exists()) {
	    								sc.setReportXML(reportXML);
	    								sc.completeGraphViewWithParameters(view,  reportGraphView, myList2, null, null, null, null, null, null,0);
	    							}
	    						}
	    					}
		    			}
		    			
		    			// has to be applied on arc
		    			List<Text> myList2 = new ArrayList<Text>();
		    			// Property conditions apply when the property's owning arc maps to one of
		    			// this arc's definitions and its field is on the arc; the value compared
		    			// is internal for enumerations, dates, collections and objects.
		    			myList2.add(dataArc);
		    			
		    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsProperty()) {
		    				MegaObject ref = sc.getReportReferenceElement();
		    				String thisID = reportGraphLayer.getGraphSetArcDefinitionFromReportGraphArc().get(ref.megaField());
		    				if (thisID!=null) {
		    					if (graphSetLink.getGraphSetArcDefinition().get(thisID).exists()) {
		    						MegaObject displayedElement = sc.getReportDisplayedElement();
		    						String thisIDProp = reportGraphLayer.getGraphSetFieldDefinitionFromReportGraphProperty().get(displayedElement.megaField()).split("##",-1)[0];
		    						if (thisIDProp!=null) {
			    						if (graphSetLink.getFieldsArc().containsKey(thisIDProp)) {
				    						sc.setReportXML(reportXML);
				    						StudioReportV2.TypeOfItem fType = graphSetLink.getFieldsArcTypeOfItem().get(thisIDProp); 
				    						String val = "";
				    						if (fType.equals(StudioReportV2.TypeOfItem.ENUM) || fType.equals(StudioReportV2.TypeOfItem.DATE) || fType.equals(StudioReportV2.TypeOfItem.COLLECTION) || fType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
				    							val = graphSetLink.getFieldsArcInternal().get(thisIDProp);
				    						} else {
				    							val = graphSetLink.getFieldsArc().get(thisIDProp);
				    						}
				    						sc.completeGraphViewWithParameters(view,  reportGraphView, myList2, null, val, fType, null, null, null, 0);
			    						}
		    						}
		    					}
		    				}
		    			}
		    			
		    		}
		    		
		    		// Each member arc copies the thickness, tooltip and tooltipTitle parameters
		    		// between its renderer and the group's, then appends its drilldown values to
		    		// the group's drilldown list.
		    		if (GroupedRender!=null) { 
			    		String groupLabel2_l="~P20000000c10[]:";
			    		String drilldown = GroupedRender.getItemRenderer().getParameter("drilldown");
		    			if (drilldown!=null && drilldown.length()>0)
		    				groupLabel2_l = drilldown;
			    		GroupedRender.getItemRenderer().copySomeParameters(dataArc.getItemRenderer(),"thickness,tooltip,tooltipTitle");
			    		// Each member arc adds its drill-down values to the grouped item's
			    		// drilldown, so the group's list builds up across members.
			    		if ((!groupLabel2_l.equals("")) && (listForDrillDown.size()>0)){
					    	String a = "";
			    			for (String s : listForDrillDown) {
			    				a = a.concat(s).concat(",");
			    			}
			    			GroupedRender.getItemRenderer().addParameter("drilldown",groupLabel2_l.concat(a));
			    		}
		    		}
		    		
		    		// The arc's own show value is the opposite of the one set on its path view;
		    		// "A" sets nothing here.
		    		if (!pathDisplay.equals("A")) {
		    			if (pathDisplay.equals("D"))
		    				dataArc.getItemRenderer().addParameter("show", "no");
		    			else if (pathDisplay.equals("NO"))
		    				dataArc.getItemRenderer().addParameter("show", "yes");
		    		}
		    				    		
		    		// The arc goes into its cell only after all its parameters are set.
		    		dataset.addItem(dataArc, masterIndex+","+slaveIndex);
		    		// The grouped text is added once, at the cell of the first member met; its
		    		// group mark stops later members from adding it again.
		    		if (GroupedRender!=null) { 
		    			String groupMark = GroupedRender.getItemRenderer().getParameter("group");
			    		if (groupMark == null || groupMark.length() == 0) {
				    		GroupedRender.getItemRenderer().addParameter("group", "yes");
				    		dataset.addItem(GroupedRender, masterIndex+","+slaveIndex);
			    		}
		    		}
		    		nodeXX.release();
		    	}
	    	}
	    	// Releases this link's arc definitions, logical groups and super path; its node
	    	// objects stay for other links.
	    	graphSetLink.releaseLink();
	    }
	    return view;
	}

	// Retire le préfixe de tri placé avant le séparateur "#_#"
	public static String removeSortCharacters(String laChaine) {
		// Example: "0001#_#Owner" gives "Owner"; a string without "#_#" comes back unchanged.
		int i = laChaine.indexOf("#_#");
		if (i > -1) {
			laChaine = laChaine.substring(i + 3);
		}
		return laChaine;
	}

	/**
	 * Puts a path link into the group keyed "arcDefinitionField#_#groupObjectField" when the
	 * link's object-or-field setting names a node definition found on an interior node of its
	 * path. Links with no path elements, or whose group object does not exist, are left out of
	 * every group.
	 */
	public static void groupByObject(MegaRoot megaRoot, GraphSetLink graphSetLink, MegaObject megaGroupObject,
			Map<String, List<GraphSetLink>> groupedGraphSetLinks) {
		// Si on a un arc sur la ligne
		if (graphSetLink.getGraphPathElementArc().size() > 0) {
			// L'objet qu'il faudra parcourir pour regrouper est il égal à celui
			// situé sur le master.
			MegaObject megaArcGroupObjectOnGraph = megaRoot
					.getObjectFromID(graphSetLink.getArcGroupObjectOrField());
			if (megaArcGroupObjectOnGraph.exists()) {
				boolean founded = false;
				// On recherche l'objet de regroupement sur les éléments de la ligne
				List<GraphSetLink> graphSetLinks = graphSetLink
						.getGraphPathElementArc();
				int nombreElements = graphSetLinks.size();
				// The first element's master and the last element's slave are the path ends, so
				// they are not checked.
				for (int i = 0; i < nombreElements; i++) {
					GraphSetLink graphSetLinkIterate = graphSetLinks.get(i);
					if (i != 0) {
						if (graphSetLinkIterate.getGraphSetNodeDefinitionMaster()
								.get(megaArcGroupObjectOnGraph.getID()).exists()) {
							founded = true;
							break;
						}
					}
					// L'objet sur lequel est l'extrémité est il égal à celui
					// situé sur le slave
					if (i != nombreElements - 1) {
						if (graphSetLinkIterate.getGraphSetNodeDefinitionSlave()
								.get(megaArcGroupObjectOnGraph.getID()).exists()) {
							founded = true;
							break;
						}
					}
				}
				// All links of one arc definition grouped on the same object share a key,
				// whichever interior node matched.
				if (founded) {
					String MGNToken = megaGroupObject.megaUnnamedField() + "#_#"
							+ megaArcGroupObjectOnGraph.megaUnnamedField();
					if (groupedGraphSetLinks.containsKey(MGNToken)) {
						groupedGraphSetLinks.get(MGNToken).add(graphSetLink);
					} else {
						List<GraphSetLink> graphSetLinkArray = new ArrayList<GraphSetLink>();
						graphSetLinkArray.add(graphSetLink);
						groupedGraphSetLinks.put(MGNToken, graphSetLinkArray);
					}
				}
			}
			megaArcGroupObjectOnGraph.release();
		}
	}

	/**
	 * Finds the grouping field's first non-empty value: first on the link's own arc, then along
	 * the path, element by element, interior master, interior slave, then the element's arc. The
	 * key joins group object, value, item type, holder object and picture or colour with "#_#", so
	 * links with the same value of the same field share a group. A link with no value anywhere is
	 * not grouped.
	 */
	public static void groupByField(MegaRoot megaRoot, GraphSetLink graphSetLink,
			MegaObject megaGroupObject, MegaObject megaGroupField,
			Map<String, List<GraphSetLink>> groupedGraphSetLinks) {
		// Permet d'obtenir le type de l'element
		String typeOfArcItem = "";
		// Object pour le tri
		MegaObject megaArcObject = null;
		// Texte pour le regroupement
		String megaArcFormattedValue = "";
		// Image ou couleur à inclure dans le token
		String megaFieldValueInternal = "";

		// Le champ est il situé sur l'arc
		if (graphSetLink.getFieldsArc().containsKey(megaGroupField.megaField())) {
			StudioReportV2.TypeOfItem itemArc = graphSetLink.getFieldsArcTypeOfItem().get(
					megaGroupField.megaField());
			typeOfArcItem = itemArc.toString();
			// ci oui il faut definir l'objet support
			megaArcObject = megaRoot.getObjectFromID(
					graphSetLink.getArcInfos(megaGroupField.megaField()).split("##", -1)[0]);
			// Selon si c'est un objet ou un enum
			megaArcFormattedValue = graphSetLink.getFieldsArc().get(megaGroupField.megaField());
			// Permet de compléter et chapeauter le token
			if (itemArc.equals(StudioReportV2.TypeOfItem.ENUM)) {
				if (graphSetLink.getFieldsArcInternal().containsKey("PIC_" + megaGroupField.megaField())) {
					megaFieldValueInternal = graphSetLink.getFieldsArcInternal().get(
							"PIC_" + megaGroupField.megaField());
				} else if (graphSetLink.getFieldsArcInternal().containsKey(
						"COLOR_" + megaGroupField.megaField())) {
					megaFieldValueInternal = graphSetLink.getFieldsArcInternal().get(
							"COLOR_" + megaGroupField.megaField());
				}
			}
			if (!megaArcFormattedValue.equals("")) {
				String MGNToken = megaGroupObject.megaUnnamedField() + "#_#"
						+ megaArcFormattedValue + "#_#" + typeOfArcItem + "#_#"
						+ megaArcObject.megaUnnamedField() + "#_#" + megaFieldValueInternal;
				if (groupedGraphSetLinks.containsKey(MGNToken)) {
					groupedGraphSetLinks.get(MGNToken).add(graphSetLink);
				} else {
					List<GraphSetLink> tmpArray = new ArrayList<GraphSetLink>();
					tmpArray.add(graphSetLink);
					groupedGraphSetLinks.put(MGNToken, tmpArray);
				}
				// The first non-empty value decides the group, so later path elements are never
				// looked at. megaArcObject is released before returning.
				megaArcObject.release();
				return;
			}
			megaArcObject.release();
		}

		List<GraphSetLink> graphSetLinks = graphSetLink.getGraphPathElementArc();
		int nombreElements = graphSetLinks.size();
		for (int i = 0; i < nombreElements; i++) {
			GraphSetLink graphSetLinkIterate = graphSetLinks.get(i);
			// i != 0 and i != last skip the path's end nodes, as in groupByObject.
			if (i != 0) {
				if (graphSetLinkIterate.getFieldsMaster().containsKey(
						megaGroupField.megaField())) {
					StudioReportV2.TypeOfItem itemArc = graphSetLinkIterate.getFieldsMasterTypeOfItem().get(
							megaGroupField.megaField());
					typeOfArcItem = itemArc.toString();
					megaArcObject = megaRoot.getObjectFromID(graphSetLinkIterate
							.getMasterInfos(megaGroupField.megaField()).split("##", -1)[0]);
					// Selon si c'est un objet ou un enum
					megaArcFormattedValue = graphSetLinkIterate.getFieldsMaster().get(
							megaGroupField.megaField());
					// Permet de compléter et chapeauter le token
					if (itemArc.equals(StudioReportV2.TypeOfItem.ENUM)) {
						if (graphSetLinkIterate.getFieldsMasterInternal().containsKey(
								"PIC_" + megaGroupField.megaField())) {
							megaFieldValueInternal = graphSetLinkIterate
									.getFieldsMasterInternal().get(
											"PIC_" + megaGroupField.megaField());
						} else if (graphSetLinkIterate.getFieldsMasterInternal()
								.containsKey("COLOR_" + megaGroupField.megaField())) {
							megaFieldValueInternal = graphSetLinkIterate
									.getFieldsMasterInternal().get(
											"COLOR_" + megaGroupField.megaField());
						}
					}
					if (!megaArcFormattedValue.equals("")) {
						String MGNToken = megaGroupObject.megaUnnamedField() + "#_#"
								+ megaArcFormattedValue + "#_#" + typeOfArcItem + "#_#"
								+ megaArcObject.megaUnnamedField() + "#_#"
								+ megaFieldValueInternal;
						if (groupedGraphSetLinks.containsKey(MGNToken)) {
							groupedGraphSetLinks.get(MGNToken).add(graphSetLink);
						} else {
							List<GraphSetLink> tmpArray = new ArrayList<GraphSetLink>();
							tmpArray.add(graphSetLink);
							groupedGraphSetLinks.put(MGNToken, tmpArray);
						}
						megaArcObject.release();
						return;
					}
					megaArcObject.release();
				}
			}
			if (i != nombreElements - 1) {
				if (graphSetLinkIterate.getFieldsSlave().containsKey(
						megaGroupField.megaField())) {
					StudioReportV2.TypeOfItem itemArc = graphSetLinkIterate.getFieldsSlaveTypeOfItem().get(
							megaGroupField.megaField());
					typeOfArcItem = itemArc.toString();
					megaArcObject = megaRoot.getObjectFromID(graphSetLinkIterate
							.getSlaveInfos(megaGroupField.megaField()).split("##", -1)[0]);
					// Selon si c'est un objet ou un enum
					megaArcFormattedValue = graphSetLinkIterate.getFieldsSlave().get(
							megaGroupField.megaField());
					// Permet de compléter et chapeauter le token
					if (itemArc.equals(StudioReportV2.TypeOfItem.ENUM)) {
						if (graphSetLinkIterate.getFieldsSlaveInternal().containsKey(
								"PIC_" + megaGroupField.megaField())) {
							megaFieldValueInternal = graphSetLinkIterate
									.getFieldsSlaveInternal().get(
											"PIC_" + megaGroupField.megaField());
						} else if (graphSetLinkIterate.getFieldsSlaveInternal()
								.containsKey("COLOR_" + megaGroupField.megaField())) {
							megaFieldValueInternal = graphSetLinkIterate
									.getFieldsSlaveInternal().get(
											"COLOR_" + megaGroupField.megaField());
						}
					}
					if (!megaArcFormattedValue.equals("")) {
						String MGNToken = megaGroupObject.megaUnnamedField() + "#_#"
								+ megaArcFormattedValue + "#_#" + typeOfArcItem + "#_#"
								+ megaArcObject.megaUnnamedField() + "#_#"
								+ megaFieldValueInternal;
						if (groupedGraphSetLinks.containsKey(MGNToken)) {
							groupedGraphSetLinks.get(MGNToken).add(graphSetLink);
						} else {
							List<GraphSetLink> tmpArray = new ArrayList<GraphSetLink>();
							tmpArray.add(graphSetLink);
							groupedGraphSetLinks.put(MGNToken, tmpArray);
						}
						megaArcObject.release();
						return;
					}
					megaArcObject.release();
				}
			}
			// Each path element's own arc fields are checked after its nodes.
			if (graphSetLinkIterate.getFieldsArc().containsKey(megaGroupField.megaField())) {
				StudioReportV2.TypeOfItem itemArc = graphSetLinkIterate.getFieldsArcTypeOfItem().get(
						megaGroupField.megaField());
				typeOfArcItem = itemArc.toString();
				megaArcObject = megaRoot.getObjectFromID(graphSetLinkIterate.getArcInfos(
						megaGroupField.megaField()).split("##", -1)[0]);
				// Selon si c'est un objet ou un enum
				megaArcFormattedValue = graphSetLinkIterate.getFieldsArc().get(
						megaGroupField.megaField());
				// Permet de compléter et chapeauter le token
				if (itemArc.equals(StudioReportV2.TypeOfItem.ENUM)) {
					if (graphSetLinkIterate.getFieldsArcInternal().containsKey(
							"PIC_" + megaGroupField.megaField())) {
						megaFieldValueInternal = graphSetLinkIterate
								.getFieldsArcInternal().get(
										"PIC_" + megaGroupField.megaField());
					} else if (graphSetLinkIterate.getFieldsArcInternal().containsKey(
							"COLOR_" + megaGroupField.megaField())) {
						megaFieldValueInternal = graphSetLinkIterate
								.getFieldsArcInternal().get(
										"COLOR_" + megaGroupField.megaField());
					}
				}
				if (!megaArcFormattedValue.equals("")) {
					String MGNToken = megaGroupObject.megaUnnamedField() + "#_#"
							+ megaArcFormattedValue + "#_#" + typeOfArcItem + "#_#"
							+ megaArcObject.megaUnnamedField() + "#_#" + megaFieldValueInternal;
					if (groupedGraphSetLinks.containsKey(MGNToken)) {
						groupedGraphSetLinks.get(MGNToken).add(graphSetLink);
					} else {
						List<GraphSetLink> tmpArray = new ArrayList<GraphSetLink>();
						tmpArray.add(graphSetLink);
						groupedGraphSetLinks.put(MGNToken, tmpArray);
					}
					megaArcObject.release();
					return;
				}
				megaArcObject.release();
			}
		}
	}

	/**
	 * Wraps an enumeration value with its picture or a colour swatch, or an object value with its
	 * icon, taking the marker from the master, slave or arc internal map chosen by zeType.
	 * Example: an ENUM with only a COLOR_ entry gives a 16 by 16 px square of that colour followed
	 * by the value in a span.
	 */
	public static String getTooltipString(StudioReportV2.TypeOfItem itemArc,
			GraphSetLink graphSetLinkIterate, String megaArcFormattedValue,
			String megaGroupField, String zeType) {
		// Only ENUM and OBJECT values are decorated; other types, an unknown zeType or a missing
		// marker return the value unchanged.
		if (itemArc.equals(StudioReportV2.TypeOfItem.ENUM)) {
			switch (zeType) {
			case "master":
				if (graphSetLinkIterate.getFieldsMasterInternal().containsKey(
						"PIC_" + megaGroupField)) {
					megaArcFormattedValue = "<img src=\""
							+ graphSetLinkIterate.getFieldsMasterInternal().get(
									"PIC_" + megaGroupField)
							+ "\" width=\"16\" height=\"16\" "
							+ "style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"
							.concat(megaArcFormattedValue).concat("</span>");
				} else if (graphSetLinkIterate.getFieldsMasterInternal().containsKey(
						"COLOR_" + megaGroupField)) {
					megaArcFormattedValue = "<div style=\"background-color:"
							+ graphSetLinkIterate.getFieldsMasterInternal().get(
									"COLOR_" + megaGroupField)
							+ ";width:16px;height:16px;float:left;\"></div>"
							+ "<span style=\"vertical-align:middle;\">&nbsp;".concat(
									megaArcFormattedValue).concat("</span>");
				}
				break;
			case "slave":
				if (graphSetLinkIterate.getFieldsSlaveInternal().containsKey(
						"PIC_" + megaGroupField)) {
					megaArcFormattedValue = "<img src=\""
							+ graphSetLinkIterate.getFieldsSlaveInternal().get(
									"PIC_" + megaGroupField)
							+ "\" width=\"16\" height=\"16\" "
							+ "style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"
							.concat(megaArcFormattedValue).concat("</span>");
				} else if (graphSetLinkIterate.getFieldsSlaveInternal().containsKey(
						"COLOR_" + megaGroupField)) {
					megaArcFormattedValue = "<div style=\"background-color:"
							+ graphSetLinkIterate.getFieldsSlaveInternal().get(
									"COLOR_" + megaGroupField)
							+ ";width:16px;height:16px;float:left;\"></div>"
							+ "<span style=\"vertical-align:middle;\">&nbsp;".concat(
									megaArcFormattedValue).concat("</span>");
				}
				break;
			case "arc":
				if (graphSetLinkIterate.getFieldsArcInternal().containsKey(
						"PIC_" + megaGroupField)) {
					megaArcFormattedValue = "<img src=\""
							+ graphSetLinkIterate.getFieldsArcInternal().get(
									"PIC_" + megaGroupField)
							+ "\" width=\"16\" height=\"16\" "
							+ "style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"
							.concat(megaArcFormattedValue).concat("</span>");
				} else if (graphSetLinkIterate.getFieldsArcInternal().containsKey(
						"COLOR_" + megaGroupField)) {
					megaArcFormattedValue = "<div style=\"background-color:"
							+ graphSetLinkIterate.getFieldsArcInternal().get(
									"COLOR_" + megaGroupField)
							+ ";width:16px;height:16px;float:left;\"></div>"
							+ "<span style=\"vertical-align:middle;\">&nbsp;".concat(
									megaArcFormattedValue).concat("</span>");
				}
				break;
			}
		} else if (itemArc.equals(StudioReportV2.TypeOfItem.OBJECT)) {
			switch (zeType) {
			case "master":
				if (graphSetLinkIterate.getFieldsMasterInternal().containsKey(
						"PIC_" + megaGroupField)) {
					megaArcFormattedValue = "<img width=\"16\" height=\"16\" src=\""
							+ graphSetLinkIterate.getFieldsMasterInternal().get(
									"PIC_" + megaGroupField)
							+ "\" "
							+ "style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"
							.concat(megaArcFormattedValue).concat("</span>");
				}
				break;
			case "slave":
				if (graphSetLinkIterate.getFieldsSlaveInternal().containsKey(
						"PIC_" + megaGroupField)) {
					megaArcFormattedValue = "<img width=\"16\" height=\"16\" src=\""
							+ graphSetLinkIterate.getFieldsSlaveInternal().get(
									"PIC_" + megaGroupField)
							+ "\" "
							+ "style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"
							.concat(megaArcFormattedValue).concat("</span>");
				}
				break;
			case "arc":
				if (graphSetLinkIterate.getFieldsArcInternal().containsKey(
						"PIC_" + megaGroupField)) {
					megaArcFormattedValue = "<img width=\"16\" height=\"16\" src=\""
							+ graphSetLinkIterate.getFieldsArcInternal().get(
									"PIC_" + megaGroupField)
							+ "\" "
							+ "style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"
							.concat(megaArcFormattedValue).concat("</span>");
				}
				break;
			}
		}
		return megaArcFormattedValue;
	}

	/**
	 * Builds label markup: enumerations as "<IMG>picture-or-colour</IMG>", objects with a
	 * context-menu script as "<MENU>script</MENU><IMG>icon</IMG>", followed by the value only when
	 * addText is true. Example: an ENUM with PIC_ u and addText false gives "<IMG>u</IMG>".
	 */
	public static String getNameString(StudioReportV2.TypeOfItem itemArc,
			GraphSetLink graphSetLinkIterate, String megaArcFormattedValue,
			String megaGroupField, String zeType, boolean addText) {
		if (itemArc.equals(StudioReportV2.TypeOfItem.ENUM)) {
			switch (zeType) {
			case "master":
				if (graphSetLinkIterate.getFieldsMasterInternal().containsKey(
						"PIC_" + megaGroupField)) {
					megaArcFormattedValue = "<IMG>"
							+ graphSetLinkIterate.getFieldsMasterInternal().get(
									"PIC_" + megaGroupField) + "</IMG>"
							+ (addText ? megaArcFormattedValue : "");
				} else if (graphSetLinkIterate.getFieldsMasterInternal().containsKey(
						"COLOR_" + megaGroupField)) {
					megaArcFormattedValue = "<IMG>"
							+ graphSetLinkIterate.getFieldsMasterInternal().get(
									"COLOR_" + megaGroupField) + "</IMG>"
							+ (addText ? megaArcFormattedValue : "");
				}
				break;
			case "slave":
				if (graphSetLinkIterate.getFieldsSlaveInternal().containsKey(
						"PIC_" + megaGroupField)) {
					megaArcFormattedValue = "<IMG>"
							+ graphSetLinkIterate.getFieldsSlaveInternal().get(
									"PIC_" + megaGroupField) + "</IMG>"
							+ (addText ? megaArcFormattedValue : "");
				} else if (graphSetLinkIterate.getFieldsSlaveInternal().containsKey(
						"COLOR_" + megaGroupField)) {
					megaArcFormattedValue = "<IMG>"
							+ graphSetLinkIterate.getFieldsSlaveInternal().get(
									"COLOR_" + megaGroupField) + "</IMG>"
							+ (addText ? megaArcFormattedValue : "");
				}
				break;
			case "arc":
				if (graphSetLinkIterate.getFieldsArcInternal().containsKey(
						"PIC_" + megaGroupField)) {
					megaArcFormattedValue = "<IMG>"
							+ graphSetLinkIterate.getFieldsArcInternal().get(
									"PIC_" + megaGroupField) + "</IMG>"
							+ (addText ? megaArcFormattedValue : "");
				} else if (graphSetLinkIterate.getFieldsArcInternal().containsKey(
						"COLOR_" + megaGroupField)) {
					megaArcFormattedValue = "<IMG>"
							+ graphSetLinkIterate.getFieldsArcInternal().get(
									"COLOR_" + megaGroupField) + "</IMG>"
							+ (addText ? megaArcFormattedValue : "");
				}
				break;
			}
		} else if (itemArc.equals(StudioReportV2.TypeOfItem.OBJECT)) {
			// Object markup is triggered by the MENU_ entry, which the link constructors store
			// whenever the field's object exists.
			switch (zeType) {
			case "master":
				if (graphSetLinkIterate.getFieldsMasterInternal().containsKey(
						"MENU_" + megaGroupField)) {
					megaArcFormattedValue = "<MENU>"
							+ graphSetLinkIterate.getFieldsMasterInternal().get(
									"MENU_" + megaGroupField)
							+ "</MENU>"
							+ "<IMG>"
							+ graphSetLinkIterate.getFieldsMasterInternal().get(
									"PIC_" + megaGroupField) + "</IMG>"
							+ (addText ? megaArcFormattedValue : "");
				}
				break;
			case "slave":
				if (graphSetLinkIterate.getFieldsSlaveInternal().containsKey(
						"MENU_" + megaGroupField)) {
					megaArcFormattedValue = "<MENU>"
							+ graphSetLinkIterate.getFieldsSlaveInternal().get(
									"MENU_" + megaGroupField)
							+ "</MENU>"
							+ "<IMG>"
							+ graphSetLinkIterate.getFieldsSlaveInternal().get(
									"PIC_" + megaGroupField) + "</IMG>"
							+ (addText ? megaArcFormattedValue : "");
				}
				break;
			case "arc":
				if (graphSetLinkIterate.getFieldsArcInternal().containsKey(
						"MENU_" + megaGroupField)) {
					megaArcFormattedValue = "<MENU>"
							+ graphSetLinkIterate.getFieldsArcInternal().get(
									"MENU_" + megaGroupField)
							+ "</MENU>"
							+ "<IMG>"
							+ graphSetLinkIterate.getFieldsArcInternal().get(
									"PIC_" + megaGroupField) + "</IMG>"
							+ (addText ? megaArcFormattedValue : "");
				}
				break;
			}
		}
		return megaArcFormattedValue;
	}

	/**
	 * Builds the layer filter as client script: a filter object with one checkbox per visible
	 * layer, the selected layers as defaults, and a data string injected as a script element.
	 * Without renderPNG the script opens the filter tool at once; with it, the script wires the
	 * filter image, span and HD element to open the tool and shows the image only when some layer
	 * is unselected.
	 */
	public static void buildVirtualReportGraphSetLayerFilter(
			StudioReportV2Toolbox.ReportFilter reportFilterIterate, ReportGraphView currentReportGraphView,
			MegaCOMObject megaMegaCOMObject, MegaRoot megaRoot, boolean renderPNG) {
		// The layer filter is typed as a collection filter, matching the COLLECTION tag at the end
		// of its data string.
		reportFilterIterate.setTypeOfItem(StudioReportV2Toolbox.ReportFilter.TypeOfItemToolbox.COLLECTION);
		StringBuffer publishDocumentScript = new StringBuffer();

		// The variable filter<id> and the id filterdata<id> tie this object to the data variable
		// defined further down.
		publishDocumentScript.append("var filter" + reportFilterIterate.getReportFilterID() + " = {");
		publishDocumentScript.append("    \"id\": \"filterdata" + reportFilterIterate.getReportFilterID() + "\"");
		publishDocumentScript
				.append("    ,\"labelStyle\": \"font-weight: normal; font-family:"
						+ AnalysisRenderingToolbox.getDefaultFont() + "; font-size: "
						+ AnalysisRenderingToolbox.getDefaultFontSize() + "px;\"");
		publishDocumentScript.append("    ,\"isDisabled\": false");
		publishDocumentScript.append("    ,\"interval\": 3000");
		publishDocumentScript.append("    ,\"immediateUpdate\": true");
		publishDocumentScript.append(",");

		boolean boolShowFilterIfNeeded = false;

		// Calques visibles : nom du calque -> champ du calque
		HashMap<String, String> hmReportGraphLayer = new HashMap<String, String>();
		// Layers with visibility "N" are left out; names are keys, so two layers with one name
		// keep only the last one's field.
		for (ReportGraphLayer graphLayer : currentReportGraphView.getReportGraphLayers(true)) {
			if (!graphLayer.getVisibility().equals("N")) {
				hmReportGraphLayer.put(graphLayer.getReportGraphLayerName(),
						graphLayer.getReportGraphLayerField());
			}
		}
		// Sorting by name fixes the checkbox order.
		ArrayList<String> reportGraphLayerList = new ArrayList<String>(hmReportGraphLayer.keySet());
		Collections.sort(reportGraphLayerList);
		// Pour tous les calques
		publishDocumentScript.append("    \"attributeType\": \"checkboxGroup\",");
		// Names and values go through JavaScript escaping because they sit inside quoted script
		// strings.
		publishDocumentScript.append("    \"title\": \""
				+ StringEscapeUtils.escapeJavaScript(reportFilterIterate.getReportFilterName())
				+ "\",");
		publishDocumentScript.append("    \"conditions\": [{");
		publishDocumentScript.append("        \"operator\": \"checkboxGroup\",");
		publishDocumentScript.append("        \"text\": \"\",");
		publishDocumentScript.append("        \"value\": [");
		// firstValue suppresses the comma before the first entry.
		boolean firstValue = false;
		for (String currentReportGraphLayerIterate : reportGraphLayerList) {
			if (firstValue == false) {
				firstValue = true;
			} else {
				publishDocumentScript.append(",");
			}
			publishDocumentScript.append("{");
			publishDocumentScript.append("            \"internal\":\""
					+ StringEscapeUtils.escapeJavaScript(hmReportGraphLayer.get(currentReportGraphLayerIterate))
					+ "\"");
			publishDocumentScript.append("            ,\"external\":\""
					+ StringEscapeUtils.escapeJavaScript(currentReportGraphLayerIterate) + "\"");
			publishDocumentScript.append("}");
		}
		publishDocumentScript.append("                   ]");
		publishDocumentScript.append("          ,\"defaultValues\": [");
		boolean firstValueDefaultValues = false;
		// Defaults are the selected layer objects found among the visible layers; the icon must
		// show when there is no selection or its size differs from the visible layer count.
		// Example: 3 visible layers and 2 selected give 2 defaults and a shown icon.
		if (reportFilterIterate.getColObjects() != null) {
			if (reportFilterIterate.getColObjects().size() != hmReportGraphLayer.size()) {
				boolShowFilterIfNeeded = true;
			}
			int inputReportGraphLayerVisible = reportFilterIterate.getColObjects().size();
			// Selections are read 1-based, from 1 to size.
			for (int h = 1; h <= inputReportGraphLayerVisible; h++) {
				MegaObject currentReportGraphLayerDefaultValues = reportFilterIterate
						.getColObjects().get(h);
				if (hmReportGraphLayer.containsValue(currentReportGraphLayerDefaultValues
						.megaUnnamedField())) {
					if (firstValueDefaultValues == false) {
						firstValueDefaultValues = true;
					} else {
						publishDocumentScript.append(",");
					}
					publishDocumentScript.append("{");
					publishDocumentScript
							.append("            \"defaultValue\":\""
									+ StringEscapeUtils.escapeJavaScript(
											currentReportGraphLayerDefaultValues.megaUnnamedField())
									+ "\"");
					publishDocumentScript.append("}");
				}
			}
		} else {
			boolShowFilterIfNeeded = true;
		}

		publishDocumentScript.append("                             ]");
		publishDocumentScript.append("}");
		publishDocumentScript.append("]");
		publishDocumentScript.append("};" + "\n");

		boolean visible = true;
		// The data string is "visible,bindedContents,contentAndDataSource,COLLECTION", with
		// visible always true here.
		String bindedContents = reportFilterIterate.computeBindedContentsAndDataSets();
		String ReportFilterScriptData = visible + ","
				+ bindedContents + "," + reportFilterIterate.getContentAndDataSource()
				+ "," + "COLLECTION";
		String dataString = "var filterdata" + reportFilterIterate.getReportFilterID()
				+ " = \"" + ReportFilterScriptData + "\";\n";
		// The data assignment is escaped again because it becomes the text of a new script element
		// appended to the document head.
		publishDocumentScript.append("var scrptVar = document.createElement(\"script\");\n");
		publishDocumentScript
				.append("scrptVar.setAttribute(\"type\", \"text/javascript\");\n");
		publishDocumentScript.append("scrptVar.setAttribute(\"language\", \"javascript\");\n");
		publishDocumentScript.append("scrptVar.text = \""
				+ StringEscapeUtils.escapeJavaScript(dataString) + "\";\n");
		publishDocumentScript
				.append("document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n");
		// Direct launch: the script opens the filter tool with the rendering-data updater.
		if (!renderPNG) {
			publishDocumentScript.append("  parent.mega_global_launchReportTool(\"\", filter"
					+ reportFilterIterate.getReportFilterID()
					+ ",studioreport_updateRenderingData);");
		} else {
			String preScript = "";

			String megaLinkSrc = AnalysisRenderingToolbox.getResourceURL(
					"report_filter_white.png", megaMegaCOMObject, megaRoot);
			preScript = preScript + "var filterImage = document.getElementById(\"FilterClickImage"
					+ reportFilterIterate.getReportFilterID() + "\");\n";
			// An empty src hides the filter image when every visible layer is already selected.
			if (boolShowFilterIfNeeded == false) {
				preScript = preScript + " filterImage.src = \"\";";
			} else {
				preScript = preScript + " filterImage.src = \"" + megaLinkSrc + "\";";
			}

			preScript = preScript
					+ "filterImage.onclick = function(){parent.mega_global_launchReportTool(\"\", filter"
					+ reportFilterIterate.getReportFilterID()
					+ ",studioreport_updateRenderingData);};\n";

			preScript = preScript + "var filterSpan = document.getElementById(\"FilterClick"
					+ reportFilterIterate.getReportFilterID() + "\");\n";
			preScript = preScript
					+ "filterSpan.onclick = function(){parent.mega_global_launchReportTool(\"\", filter"
					+ reportFilterIterate.getReportFilterID()
					+ ",studioreport_updateRenderingData);};\n";

			preScript = preScript + "var filterHDPOD = document.getElementById(\"FilterClickHDPOD"
					+ reportFilterIterate.getReportFilterID() + "\");\n";
			publishDocumentScript
					.append(preScript
							+ "filterHDPOD.onclick = function(){parent.mega_global_launchReportTool(\"\", filter"
							+ reportFilterIterate.getReportFilterID()
							+ ",studioreport_updateRenderingData);};\n");
		}
		// Only the ExtJS script carries content; the HTML script is a single space.
		reportFilterIterate.setExtJSScript(publishDocumentScript.toString());
		reportFilterIterate.setHTMLScript(" ");
	}
 



	/** 
	 * Builds a virtual GraphSet from its GraphSet Definition and the encoded parameter values.
	 * @param mgaRoot   an active MegaRoot
	 * @param jvGraphSetDefinitionId the id of the GraphSet Definition
	 * @param jvColngDataParamOnRelatedObject_String the collection parameters and their related objects, or "empty"
	 * @param jvFldngDataParamOnRelatedProps_String the property parameters and their values, or "empty"
	 * @return the virtual GraphSet
	 */
	public static MegaObject buildVirtualReportGraphSet(MegaRoot mgaRoot, String jvGraphSetDefinitionId,
			String jvColngDataParamOnRelatedObject_String, String jvFldngDataParamOnRelatedProps_String) {
		// The definition is found by its id in string form; a new GraphSet comes from the template
		// of the definition's GraphSet collection, and its GraphSet type is linked back to the
		// definition.
		MegaObject mgobjGraphSetDefinition = mgaRoot.getCollection("~ZHniVIROR9u2[GraphSet Definition]").get(mgaRoot.currentEnvironment().toolkit().getIDFromString(jvGraphSetDefinitionId));
		//create his graph (virtual)
		MegaObject mgobjGraphSet = (MegaObject)
		mgobjGraphSetDefinition.getCollection("~kVw0GhmnRTHC[GraphSet]").
		invokeFunction("createTemplate");
		MegaObject mgaGraphSet = mgobjGraphSet.getType("~ITbw(q(QRHBR[GraphSet]");
		mgaGraphSet.getCollection("~lVw0GhmnRXHC[GraphSet Blueprint]").add(mgobjGraphSetDefinition);
		// Collection parameters are encoded as "paramId_Val_obj1:obj2_End_" repeated, and "empty"
		// means none. Example: "P_Val_O1:O2_End_Q_Val_O3_End_" links O1 and O2 through P and O3
		// through Q.
		if (!jvColngDataParamOnRelatedObject_String.equals("empty")) {
			for (String strDataParam : jvColngDataParamOnRelatedObject_String.split("_End_")) {
				if (!strDataParam.equals("")) {
					String[] uTab = strDataParam.split("_Val_");
					// Entries that do not split into exactly two parts, and parameters or objects
					// that do not exist, are skipped.
					if (uTab.length == 2) {
						String strDataParamID = uTab[0];
						MegaObject mgobjDataParam = mgaRoot.getObjectFromID(mgaRoot.currentEnvironment().toolkit().
								getIDFromString(strDataParamID));
						if (mgobjDataParam.exists()) {
							String strTheRelatedObjects = uTab[1];
							for (String strTheRelatedObject : strTheRelatedObjects.split(":")) {
								MegaObject mgobjTheRelatedObject = mgaRoot.getObjectFromID(mgaRoot.currentEnvironment().toolkit().
										getIDFromString(strTheRelatedObject));
								if (mgobjTheRelatedObject.exists()) {
									try { //errors on adding are ignored
										mgaGraphSet.getCollection(mgobjDataParam.megaField()).add(mgobjTheRelatedObject);
									}
									catch (Exception e) {}
								}
							}
						}
						mgobjDataParam.release();
					}
				}
			}
		}
		// Property parameters use the same encoding with one value after "_Val_", set as the
		// property; a value containing "_Val_" splits into three parts and is skipped, and set
		// failures are ignored.
		if (!jvFldngDataParamOnRelatedProps_String.equals("empty")) {
			for (String strPropParam : jvFldngDataParamOnRelatedProps_String.split("_End_")) {
				if (!strPropParam.equals("")) {
					String[] uTab = strPropParam.split("_Val_");
					if (uTab.length == 2) {
						String strDataParamID = uTab[0];
						MegaObject mgobjDataParam = mgaRoot.getObjectFromID(mgaRoot.currentEnvironment().toolkit().
								getIDFromString(strDataParamID));
						if (mgobjDataParam.exists()) {
							String strTheRelatedProp = uTab[1];
							try {
								mgaGraphSet.setProp(mgobjDataParam.megaField(), strTheRelatedProp);
							}
							catch (Exception e) {}
						}
						mgobjDataParam.release();
					}
				}
			}
		}
		// The GraphSet-typed object is returned, not the raw template result.
		return mgaGraphSet;
	}


	/**  
	 * Resolves the GraphSet of a report graph view and collects its report filters.
	 */
	public static class GraphSetComputer {
	
	 	 /**
	 	  * Report filters from the constructor, in order: the layer filter first when the view has
	 	  * more than one layer, then the view's own filters kept by the filter key.
	 	  * getGraphSetValues applies them and buildReportGraphView reads them for the toolbox.
	 	  */
	 	 private List<StudioReportV2Toolbox.ReportFilter> m_lReportFilter=null;
		
		private MegaRoot m_mgRoot = null;
		
		/**
		 * The graph view whose layers and filters both the constructor and getGraphSetValues use.
		 */
		private ReportGraphView m_jvobjReportGraphView = null;
		
		/**
		 * Resolves the GraphSet named for this graph view in the filter key, can merge the
		 * report's parameter values into it, and builds the report filters.
		 * mgobjMergeWithMegaObject is the report to merge from and AnalysisTemplate the template;
		 * page_XML supplies both when needed. No match adds an inconsistency warning and builds no
		 * filter.
		 */
		public GraphSetComputer(MegaRoot mgRoot, 
							    ReportGraphView jvobjReportGraphView,
                                String strGraphView_GraphSet, 
                                ReportContent contentWeb,
                                MegaObject mgobjMergeWithMegaObject,
                                MegaObject AnalysisTemplate, 
                                String page_XML,
                                String immediateRefresh,
                             MegaCOMObject mcomObject) throws Exception{
			 this.m_mgRoot = mgRoot;
			 this.m_lReportFilter = new ArrayList<StudioReportV2Toolbox.ReportFilter>();
			 this.m_jvobjReportGraphView = jvobjReportGraphView; 			  
			 
			MegaObject mgobjMergeWith = null;
			
		    //Figure out the target graphset 
		    String [] pgItems = strGraphView_GraphSet.split("Y_Y");		
		       
		    boolean bOneGraphSetFound = false;
		    // A first part of length 0 or 1 names no GraphSet, which leads to the warning.
		    if (pgItems.length>0 && pgItems[0].length()>1) {
		    	 String [] strRVCItems=pgItems[0].split("%%_%%");
		    	 for (int i=0; i<strRVCItems.length && !bOneGraphSetFound;i+=6) {
		    		 String strRVCId = strRVCItems[i];
				     if (strRVCId.equals(jvobjReportGraphView.getReportReusableContentId()))
				     {	
				    	 bOneGraphSetFound=true;
				    	 String strGraphSetId=strRVCItems[i+1];
				    	 // A named GraphSet is taken from the GraphSet collection and its field
				    	 // kept for getGraphSetField; a virtual one is built from the next three
				    	 // values and keeps an empty field.
				    	 if (!strGraphSetId.startsWith("VIRTUAL")) {
				    		 m_mgobjGraphSet =    
				    				 mgRoot.getCollection("~ITbw(q(QRHBR[GraphSet]").
				    				get(mgRoot.currentEnvironment().
				    						toolkit().getIDFromString(strGraphSetId));
				    		 m_strMegaField = m_mgobjGraphSet.megaUnnamedField();
				    	 }
				    	 else {
				    		 m_bIsVirtual = true;
				    		 
				    		 m_mgobjGraphSet = buildVirtualReportGraphSet(mgRoot,
				    				 strRVCItems[i+2],
				    				 strRVCItems[i+3],
				    				 strRVCItems[i+4]);
				    	 }
				     }
		    	 }
		    }
		    if (!bOneGraphSetFound) {
		    	contentWeb.addText(new Text("~JxoYGEC1O1qA[Warning : inconsistency]",true));
		    }
		    else {
		    
			   	 //Are we set to merge graphset parameters
			   		    boolean bIssueHappends = false;
			   		    MegaObject mom=mgobjMergeWithMegaObject;  	
			   		    mgobjMergeWith = AnalysisTemplate;
			   		    //Read the page XML when the template or the report is missing
			   		    boolean bReadPage = false;
			   		    // The page XML is parsed only when it is non-empty and either the template
			   		    // or the report is missing; it then supplies the template and the first
			   		    // chapter whose class is Report.
			   		    if ((mgobjMergeWith!=null && mgobjMergeWith.exists()) || page_XML.equals("")) {
			   		    	if ((mom==null || !mom.exists()) && !page_XML.equals(""))
			   		    		bReadPage = true;
			   		    } else {
			   		    	bReadPage = true;
			   		    }
			   		    if (bReadPage) {
			   		    		AnalysisPlugin mgapImporter=new AnalysisPlugin();
			   		    		Analysis mgaAnalysis = mgapImporter.newAnalysisFromXMLString(mgRoot, page_XML);
			   		    		mgobjMergeWith = mgaAnalysis.getAnalysisTemplateObject();	    	
			   		    		List lChapters = mgaAnalysis.getChapters();
			   		    		if (lChapters!=null && lChapters.size() != 0){		    			
			   		    			for (Iterator it = lChapters.iterator(); it.hasNext(); ){
			   		    				MegaObject chapter=(MegaObject)it.next();		    			
			   		    				if (chapter.getClassObject().sameID("~ezHXsMuE3fG0[Report]")){    				
			   		    					mom = chapter;	    				
			   		    					break;	    		    				
			   		    				}
			   		    			}
			   		    		}
			   		    }
			   		    // Merging needs an existing report and template; a GraphSet without a
			   		    // definition is logged and ends the constructor with an exception.
			   		    if(mom!= null && mom.exists() && mom.getClassObject().sameID("~ezHXsMuE3fG0[Report]")){
			   		    	if (mgobjMergeWith!=null && mgobjMergeWith.exists() ){
			   		    		MegaObject jvobImplementationElementWeb = null;
			   		    		try {
			   		    			jvobImplementationElementWeb =m_mgobjGraphSet.getCollection("~lVw0GhmnRXHC[GraphSet Definition]").get(1).getType(null);
			   		    		}
			   		    		catch (Exception esx) {
			   		                  //Log exception into the ErrorMgr
			   		                  String strMessage = "GraphSet '" + m_mgobjGraphSet.megaField() + "' has no GraphSet Definition.";
			   		                  MegaException mgxException = new MegaException(strMessage, MegaException.Mode.APPLICATIF);
			   		                  mgxException.setStackTrace(esx.getStackTrace());
			   		                  MegaErrorManager.getErrorManager(mgRoot).exceptionReport(mgxException);
			   		                  throw new Exception (strMessage);
			   		    		}
			   		    		MegaObject mgobjGraphSetView = jvobjReportGraphView.getReportGraphViewMegaObject(); 
			   		    		if (mgobjGraphSetView!=null && jvobImplementationElementWeb!=null) {
			   		    				    			
						   		    			for (Iterator it = jvobImplementationElementWeb.getCollection("~tqdgQpxbRn73[Defining Collection Parameter]").iterator(); it.hasNext();) {
						   		    				MegaObject mgobjGraphSetDefinition_DefiningCollectionParameter=(MegaObject)it.next();
						   		    				for (Iterator it1 = mgobjGraphSetDefinition_DefiningCollectionParameter.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]").iterator(); it1.hasNext();) {
						   		    					MegaObject mgobjCollectionParameterPresentation=(MegaObject)it1.next();
						   		    					
						   		    					MegaCollection mcol_jvobjGraphSetView = mgobjCollectionParameterPresentation.getCollection("~1j38zGZXOLbG[Report Content]");
						   		    			        // A parameter presentation applies when it names no
						   		    			        // report content or names this graph view.
						   		    			        if (mcol_jvobjGraphSetView.size() == 0 || mcol_jvobjGraphSetView.get(mgobjGraphSetView.getID()).exists()) {
								   		    				for (Iterator it2 = mgobjCollectionParameterPresentation.getCollection("~46WHcebpEHMF[Element with Property]").iterator(); it2.hasNext();) {
								   		    					MegaObject mgobjElementWithProperty=(MegaObject)it2.next();
								   		    					MegaObject jvELTPRP_TYPE = mgobjElementWithProperty.getType(null);
								   		    					// Only presentations held by this report, and tied
								   		    					// to this definition parameter, are merged.
								   		    					if (jvELTPRP_TYPE.getClassObject().sameID("~ezHXsMuE3fG0[Report]") &&
								   		    						jvELTPRP_TYPE.sameID(mom.getID())){
								   		    						if(mgobjCollectionParameterPresentation.getCollection("~oDMr2TWnMb6R[Data Source Parameter]").get(mgobjGraphSetDefinition_DefiningCollectionParameter.getID()).exists())		    					
								   		    						{
								   		    							if(mgobjCollectionParameterPresentation.getCollection("~KOTxwFGkELDU[Collection Type]").size() > 0){
									   		    							MegaCollection jvColArticleMergeWith = mom.getCollection(mgobjCollectionParameterPresentation.megaField());
									   		    							MegaCollection jvColObjectGraphSet = m_mgobjGraphSet.getCollection(mgobjGraphSetDefinition_DefiningCollectionParameter.megaField());  
									   		    							try {
									   		    								// Collection merge: report objects missing from the
									   		    								// GraphSet are added, then GraphSet objects absent
									   		    								// from the report are removed, so the two
									   		    								// collections end equal. Example: report {a,b} and
									   		    								// GraphSet {b,c} give {a,b}.
									   		    								for (Iterator itx = jvColArticleMergeWith.iterator();itx.hasNext();) {        		    								
									   		    									MegaObject mgobjObjectColArticleMergeWith_SubElement=(MegaObject)itx.next();
									   		    									if (! jvColObjectGraphSet.get(mgobjObjectColArticleMergeWith_SubElement.getID()).exists())
									   		    										(m_mgobjGraphSet.getCollection(mgobjGraphSetDefinition_DefiningCollectionParameter.megaField())).add(mgobjObjectColArticleMergeWith_SubElement);
									   		    								}
									   		    								// Removals are collected first so the GraphSet
									   		    								// collection is not changed while it is being
									   		    								// iterated.
									   		    								List arSupp = new ArrayList();
									   		    								for (Iterator ity = jvColObjectGraphSet.iterator();ity.hasNext();) {        		    								
									   		    									MegaObject mgobjObjectColArticleMergeWith_SubElement_1=(MegaObject)ity.next();
									   		    									if (! jvColArticleMergeWith.get(mgobjObjectColArticleMergeWith_SubElement_1.getID()).exists())
									   		    										arSupp.add(mgobjObjectColArticleMergeWith_SubElement_1);
									   		    								}		    	
									   		    								for (Iterator it3 = arSupp.iterator(); it3.hasNext();) {
									   		    									MegaObject mgobjObjectSupp=(MegaObject)it3.next();
									   		    									mgobjObjectSupp.remove();
									   		    								}
									   		    							}
									   		    							catch (Exception ev) {
									   		    								// A failure stops this parameter's merge and only
									   		    								// raises the merge-problem message.
									   		    								bIssueHappends = true;
									   		    							}	
								   		    							}
								   		    						}
								   		    					}
													   		}
						   		    					}
						   		    				}
										   		} // fin Article
						   		    			
						   		    			for (Iterator it1 = jvobImplementationElementWeb.getCollection("~IB(iFSBcRvc5[Defining Property Parameter]").iterator(); it1.hasNext();) {
						   		    				MegaObject mgobjGraphSetDefinition_DefinningPropertyParameter=(MegaObject)it1.next();
							   		    		    for (Iterator it2 = mgobjGraphSetDefinition_DefinningPropertyParameter.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]").iterator(); it2.hasNext();) {
						   		    					MegaObject mgobjPropertyParameterPresentation=(MegaObject)it2.next();
						   		    					
						   		    					MegaCollection mcol_jvobjReportContent = mgobjPropertyParameterPresentation.getCollection("~1j38zGZXOLbG[Report Content]") ;
						   		    			        if (mcol_jvobjReportContent.size() == 0 || mcol_jvobjReportContent.get(mgobjGraphSetView.getID()).exists()) {        			        	
							   		    					for (Iterator it3 = mgobjPropertyParameterPresentation.getCollection("~46WHcebpEHMF[Element with Property]").iterator(); it3.hasNext();) {
							   		    						MegaObject mgobjElementWithProperty=(MegaObject)it3.next();
							   		    						MegaObject jvELTPRP_TYPE = mgobjElementWithProperty.getType(null);
							   		    						if (jvELTPRP_TYPE.getClassObject().sameID("~ezHXsMuE3fG0[Report]") &&
							   		    							jvELTPRP_TYPE.sameID(mom.getID())){
							   		    							if(mgobjPropertyParameterPresentation.getCollection("~oDMr2TWnMb6R[Data Source Parameter]").get(mgobjGraphSetDefinition_DefinningPropertyParameter.getID()).exists())		    					
							   		    							{
							   		    								// Property merge copies the report's internal value
							   		    								// onto the GraphSet when the two differ.
							   		    								Object jvPRP_Article = mom.getProp(mgobjPropertyParameterPresentation.megaField(),"internal");
								   		    							Object jvPRP_Object = m_mgobjGraphSet.getProp(mgobjGraphSetDefinition_DefinningPropertyParameter.megaField(),"internal");
									   		    						try {
									   		    							if (!jvPRP_Article.equals(jvPRP_Object))
									   		    								m_mgobjGraphSet.setProp(mgobjGraphSetDefinition_DefinningPropertyParameter.megaField(), jvPRP_Article, "internal");
									   		    						}
									   		    						catch (Exception ev) {
									   		    							bIssueHappends = true;
									   		    						}
									   		    						
							   		    							}
							   		    						}
							   		    					}
						   		    			        } // report content on graph view
						   		    					
						   		    				}
						   		    			
						   		    			}
	
			   		    		}
			   	    	} // use article params
				   		    	
			   		  
			   		    // The merge-problem message is added once, however many parameters failed.
			   		    if(bIssueHappends) {
			   		    	contentWeb.addText(new Text("~iWG)JpX3N1x8[Report Parameter Merge Problem]",true));
			   		    }   		
			   		        
			   		    }   		    
			
			   		    ///Report Filters build
						//Are there to many Layers ?
			   	        	if (jvobjReportGraphView.getReportGraphLayers(true).size()>1) {
							StudioReportV2Toolbox.ReportFilter jvobjNativeFilter_ReportFilter = new StudioReportV2Toolbox.ReportFilter(this.m_mgRoot,jvobjReportGraphView.getReportReusableContentId(),"VIRTUAL_RGL_"+jvobjReportGraphView.getReportReusableContentId(),m_mgRoot.currentEnvironment().resources().name("~l(bsbjjxRDfM[Layers]", "GuiShortName") );
							jvobjNativeFilter_ReportFilter.setDataSource(m_mgobjGraphSet);
							jvobjNativeFilter_ReportFilter.setContentAndDataSource(strGraphView_GraphSet);
							// An immediate refresh value replaces the default selection; otherwise
							// layers with visibility "V" or "" are preselected, by layer object
							// or, for data source layers, by subset, and any "H" layer is reported
							// to the filter.
							if (!immediateRefresh.equals(""))
								jvobjNativeFilter_ReportFilter.setImmediateRefreshValue(immediateRefresh);
							else {
								boolean bOneLayerToHide = false;
						           MegaCollection jvCol_HideObjects = m_mgRoot.getSelection("");
						           for (ReportGraphLayer jvobjLayer : jvobjReportGraphView.getReportGraphLayers(true)) {
						        	   if (jvobjLayer.getVisibility().equals("V") || jvobjLayer.getVisibility().equals(""))	{
						        		   if (jvobjLayer.getReportGraphLayerMegaObject()!=null)
						        			   jvCol_HideObjects.insert(jvobjLayer.getReportGraphLayerMegaObject());
						        		   else jvCol_HideObjects.insert(jvobjLayer.getGraphSetSubSet()); 
						        	} 
						        	   else if (jvobjLayer.getVisibility().equals("H")) {
					    			bOneLayerToHide = true;
					    		}
					    	}
					            jvobjNativeFilter_ReportFilter.setColObjects(jvCol_HideObjects,bOneLayerToHide);
											
							}
			   		 	 // renderPNG false makes the filter script launch the tool directly.
			   		 	 StudioReportV2Graph.buildVirtualReportGraphSetLayerFilter(jvobjNativeFilter_ReportFilter,
			   		 			   		 			jvobjReportGraphView,
			   		 			   		 			mcomObject,
			   		 			   		 			m_mgRoot,
			   		 			   		 			false);
			   		 			   		 	m_lReportFilter.add(jvobjNativeFilter_ReportFilter);
		        	}
				  
				   		    
				   		    //Filters
				   		 
				   		 HashMap htFilterFGrouping = new HashMap();
				   		 // Filters on GraphSet field definitions are grouped by filtering group;
				   		 // one with no group gets the unique key "no_group_<index>" and stays
				   		 // alone. Groups of one are skipped below.
				   		 int iVirtualIndex = 0;
				   		 for (StudioReportV2Toolbox.ReportFilter reportFilter:jvobjReportGraphView.getReportFilters()) {		
							if (reportFilter.getReportDataSourceItem()!=null) {
								if (reportFilter.getReportDataSourceItem().getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()){
									String strFilteringGroupId = reportFilter.getFilteringGroupId();
									if (strFilteringGroupId.equals(""))
									{
										//on invente un group unique puisqu'il ne peut doublonner
										List hgLFGr = new ArrayList();
										hgLFGr.add(reportFilter);
										htFilterFGrouping.put("no_group_"+iVirtualIndex, hgLFGr);
									}
									else if (htFilterFGrouping.containsKey(strFilteringGroupId)) {
										((List)htFilterFGrouping.get(strFilteringGroupId)).add(reportFilter);
									}
									else {
										List hgLFGr = new ArrayList();
										hgLFGr.add(reportFilter);
										htFilterFGrouping.put(strFilteringGroupId, hgLFGr);
									} 
								}
							}
							++iVirtualIndex;
						}
						
						for (Object x: htFilterFGrouping.entrySet()) {
							Map.Entry entry = (Map.Entry)x;
							HashMap hmFilterFApp = new HashMap();
							
							if (((List)entry.getValue()).size() <= 1)
								continue;
							
							for (StudioReportV2Toolbox.ReportFilter reportFilter:(List<StudioReportV2Toolbox.ReportFilter>)entry.getValue()) {
								MegaObject ddItmeImpl=reportFilter.getReportDataSourceItem();
								// Within a group, filters are split by the hex id of their item's
								// MetaAttribute, else TaggedValue, else Implementation; items with
								// none of these are dropped from the split.
								MegaObject mgobjCollItem = ddItmeImpl.getCollection("~3V0JjtahRP)D[MetaAttribute]").get(1);	
								if (! mgobjCollItem.exists()){	
									mgobjCollItem = ddItmeImpl.getCollection("~S)zm2ViqRn3I[TaggedValue]").get(1);	
									if (!mgobjCollItem.exists())
										mgobjCollItem = ddItmeImpl.getCollection("~hVz4nBYoETvF[Implementation]").get(1);	
								}
								if (mgobjCollItem.exists()) {
									String jvArticleColItem_Depending = mgobjCollItem.getProp("~H20000000550[_HexaIdAbs]");
									if (hmFilterFApp.containsKey(jvArticleColItem_Depending ))
											((List)hmFilterFApp.get(jvArticleColItem_Depending)).add(reportFilter);						
									else {
										List lrf = new ArrayList();
										lrf.add(reportFilter);
										hmFilterFApp.put(jvArticleColItem_Depending, lrf);
									}
								}
							}
			
							for (Object y : hmFilterFApp.entrySet()) {
								Map.Entry entry_HmFldApp = (Map.Entry)y;
								int iElmtInHm = ((List)entry_HmFldApp.getValue()).size();
								// Among filters on one item the first stays and collects the
								// others as duplicates, which are hidden when added below.
								// Example: three filters on one attribute leave one visible filter
								// holding two duplicates.
								if (iElmtInHm>1) {
									List<StudioReportV2Toolbox.ReportFilter> lFilters = (List<StudioReportV2Toolbox.ReportFilter>)entry_HmFldApp.getValue();
									StudioReportV2Toolbox.ReportFilter tmpReturn = lFilters.get(0);
									for ( int i = 1 ;i<iElmtInHm;++i) {
										StudioReportV2Toolbox.ReportFilter jvdupObj = lFilters.get(i);
										jvdupObj.setDuplicate(true);
										tmpReturn.addDuplicateFilter(jvdupObj);
									}
								}					
							}			
						}
				   		   
				   	                  
				   	                 
				   	 // When the second key part contains "FILTERS", only filters whose id, or
				   	 // their source's hex id, appears in it are kept; otherwise every filter is
				   	 // kept.
				   	 for (StudioReportV2Toolbox.ReportFilter jvFilter : jvobjReportGraphView.getReportFilters()) {
			    		boolean bFFilter = true;
			    		if ((pgItems.length==2 && pgItems[1].contains("FILTERS") ) && 
			    			!pgItems[1].contains(jvFilter.getReportFilterID()))
			    		{
			    			bFFilter = false;
			    			if (jvFilter.getReportFilterSource()!=null && 
			    					pgItems[1].contains(jvFilter.getReportFilterSource().getProp("~H20000000550[_HexaIdAbs]")))
			    					bFFilter = true;
			    		}
			    		if (bFFilter)
			    		{
			    			// Each kept filter is bound to the resolved GraphSet and the full key,
			    			// then initialised from XML or from the page XML.
			    			jvFilter.setDataSource(m_mgobjGraphSet);
			    			jvFilter.setContentAndDataSource(strGraphView_GraphSet);
			    			if (jvFilter.isXMLReportFilter())
			    				jvFilter.buildInitialValues_XML();
					   		else {
					   			jvFilter.buildInitialValues_MegaObject(page_XML); 
					   		}	    	 

							if (!immediateRefresh.equals(""))
								jvFilter.setImmediateRefreshValue(immediateRefresh);
							
							if (jvFilter.isDuplicate())
								jvFilter.hideFilter();
							
								m_lReportFilter.add(jvFilter);
			    		}
			    	}
			    }
		    }

		 public boolean isVirtual() {
			return m_bIsVirtual;
		}

		 /**
		  * Empty for a virtual GraphSet, which has no repository field.
		  */
		 public String getGraphSetField() {
			return m_strMegaField;
		}

		/**
		 * Set by the constructor; null when no GraphSet matched, in which case getGraphSetValues
		 * does nothing.
		 */
		private MegaObject m_mgobjGraphSet=null;
		private String m_strMegaField = "";
		private boolean m_bIsVirtual=false;
	
	
		public List<StudioReportV2Toolbox.ReportFilter> getReportFilters(){
			return m_lReportFilter; 
		}
   	
		/**
		 * Wraps one GraphSet link object as a GraphSetLink and appends it to the output list. At
		 * level 1 links on a super path are skipped. A link with path elements gets the current
		 * path id and one GraphSetLink per path element; elements with their own path elements are
		 * handled recursively at the next level, and the shared counter iId[0] then advances.
		 */
		private void getGraphSetLink(MegaCOMObject mcomObject, 
									MegaObject mgobjArc, 
									 Map<String, GraphsetNode> hGN, 
									 List<GraphSetLink> m_jvtabTab_GraphSetLiens, 
									 int[] iId, 
									 int _iLevel) {
		//Cas 1 : Chemin simple
		if ((_iLevel==1 && mgobjArc.getCollection("~rVM2bdmISfdT[GraphSet Super Path]").size()==0) ||
			_iLevel>1){
			// Ends are found by the hex ids of the master and slave objects, the keys
			// getGraphSetValues uses for plain nodes.
			GraphsetNode jvGSLien=hGN.get(mgobjArc.getCollection("~lh9NRaMQRPqQ[Master]").get(1).getProp("~H20000000550[_HexaIdAbs]"));
			GraphsetNode jvGSVisited=hGN.get(mgobjArc.getCollection("~Ue9NmaMQR1sQ[Slave]").get(1).getProp("~H20000000550[_HexaIdAbs]"));
			GraphSetLink jvGSObjLien = new GraphSetLink(mcomObject,mgobjArc,jvGSLien,jvGSVisited);	
			
			if(mgobjArc.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]").size()!=0) {
			
				jvGSObjLien.setPathId(iId[0]);
				// For path elements a node is first looked up as "hexId_definingPathHexId", the
				// key of duplicated nodes, and else by the plain hex id.
				String strArtikelDefiningRelation = "";
				MegaObject jvGraphSetDefinition_OwnedRelation = mgobjArc.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]").get(1);
				MegaObject jvGraphSetArcDefinition = jvGraphSetDefinition_OwnedRelation.getCollection("~qTdhnTBDSrd6[Owned GraphSet Path]").get(1);
				if (jvGraphSetArcDefinition.exists())
					strArtikelDefiningRelation = jvGraphSetArcDefinition.getProp("~H20000000550[_HexaIdAbs]");
				for (Iterator it = mgobjArc.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]").iterator(); it.hasNext();) {
					MegaObject mgobjGraphSetLinkElement = (MegaObject)it.next();
					// Only path elements the root cannot resolve by their field are wrapped here.
					if (!mgobjArc.getRoot().getObjectFromID(mgobjGraphSetLinkElement.megaField()).exists())
					{
						GraphsetNode jvGSObject_LienArticle_Master = null;
						GraphsetNode jvGSObject_LienArticle_Slave = null;
						GraphSetLink jvgsLienArticle = null;
						MegaObject jvGraphSetElement_Master = mgobjGraphSetLinkElement.getCollection("~lh9NRaMQRPqQ[Master]").get(1);
						String strmasterTypeLien = jvGraphSetElement_Master.getProp("~H20000000550[_HexaIdAbs]");
						MegaObject jvGraphSetElement_Slave = mgobjGraphSetLinkElement.getCollection("~Ue9NmaMQR1sQ[Slave]").get(1);
						String strvisitorTypeLien = jvGraphSetElement_Slave.getProp("~H20000000550[_HexaIdAbs]");
						if (hGN.containsKey(strmasterTypeLien+"_"+strArtikelDefiningRelation))
							jvGSObject_LienArticle_Master = hGN.get(strmasterTypeLien+"_"+strArtikelDefiningRelation);
						else jvGSObject_LienArticle_Master = hGN.get(strmasterTypeLien);
	
						if (hGN.containsKey(strvisitorTypeLien+"_"+strArtikelDefiningRelation))
							jvGSObject_LienArticle_Slave = hGN.get(strvisitorTypeLien+"_"+strArtikelDefiningRelation);	
						else jvGSObject_LienArticle_Slave = hGN.get(strvisitorTypeLien);	
						
						jvgsLienArticle=new GraphSetLink(mcomObject,mgobjGraphSetLinkElement,	
						jvGSObject_LienArticle_Master,
						jvGSObject_LienArticle_Slave);
						jvgsLienArticle.setPathId(iId[0]);			
						jvGSObjLien.addGraphPathElementArc(jvgsLienArticle);
						// The recursive call appends nested path links to the same output list.
						if( mgobjGraphSetLinkElement.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]").size()!=0) 
							getGraphSetLink(mcomObject,mgobjGraphSetLinkElement, hGN,m_jvtabTab_GraphSetLiens,iId, _iLevel + 1);						
					}	
				}		
			// The increment follows the path elements so the next path link gets a new id; nested
			// paths advance the same counter.
			++iId[0];
			}
			m_jvtabTab_GraphSetLiens.add(jvGSObjLien);	
		}
		return;		
	}
		/**
		 * method used to get the list of GraphSetNode and the list of GraphSetLink according
		 * to the report filter
		 * @param _Appli
		 * @param listOfGraphSetArcs : receives the computed links
		 * @param listOfGraphSetNodes : receives the graph set node objects
		 * @param listOfGraphSetLinks : receives the graph set link objects
		 * @param varTrunkNodesLinks : truncation flag, nodes limit and arcs limit
		 */
		public void getGraphSetValues(MegaCOMObject _Appli,List<GraphSetLink> listOfGraphSetArcs, List<MegaObject> listOfGraphSetNodes, List<MegaObject> listOfGraphSetLinks, int[] varTrunkNodesLinks) throws Exception
		{
			// The GraphSetCreate object whose LoadNodes call computes the nodes and links.
			MegaObject mgobjGraphSetFilt = null;
			
			if (m_mgobjGraphSet != null) {
				MegaRoot mgrMegaRoot = m_mgobjGraphSet.getRoot();
	
				try {
					mgobjGraphSetFilt = m_mgobjGraphSet.getCollection("~zSbwyy(QRvPR[GraphSetCreate]").get(1);
					// A failure is logged and rethrown with a message naming the GraphSet.
					mgobjGraphSetFilt.callMethod("~61RF8uLYRfV5[LoadNodes]");
				} catch (Exception e) {
					String strErrorMessage = "GraphSet '" + m_mgobjGraphSet.megaField() + "' generation failed.";
					MegaException mgException = new MegaException(strErrorMessage,MegaException.Mode.APPLICATIF);
					mgException.setStackTrace(e.getStackTrace());
					MegaErrorManager errorManager = MegaErrorManager.getErrorManager(mgrMegaRoot);
					errorManager.exceptionReport(mgException);
					throw new Exception(strErrorMessage);
				}
				// define if the graphset is truncated (too many objects)
				varTrunkNodesLinks[0] = mgobjGraphSetFilt.getProp("~2gYu4HkeUf35[IsTruncated]").equals("1") ? 1 : 0;
				// Limits are read only when truncated; otherwise indices 1 and 2 keep the caller's
				// values.
				if (varTrunkNodesLinks[0] == 1) {
					varTrunkNodesLinks[1] = Integer.valueOf(mgobjGraphSetFilt.getProp("~sfYuzGkeUL35[Nodes limit]"));
					varTrunkNodesLinks[2] = Integer.valueOf(mgobjGraphSetFilt.getProp("~0gYu4HkeUX35[Arcs limit]"));
				}
		
				// collects nodes
				Map<String, GraphsetNode> mapNodes = new HashMap <String, GraphsetNode> ();
				// Raw node objects go to the caller's list before being wrapped.
				MegaCollection lists = mgobjGraphSetFilt.getCollection("~Lh9N(8MQR1nQ[GraphSet Node]");
				for(Iterator iter = lists.iterator(); iter.hasNext();) {
					MegaObject obj = (MegaObject)iter.next();
					listOfGraphSetNodes.add(obj);
				}
				
				for( MegaObject mgobjNode : listOfGraphSetNodes) {
					// A super-path node with several node definitions becomes one GraphsetNode per
					// definition, keyed by hex id plus the path hex id found through the arc to
					// slave or else the arc from master; other nodes get one GraphsetNode keyed by
					// hex id alone.
					if (mgobjNode.getCollection("~rVM2bdmISfdT[GraphSet Super Path]").size() > 0 && mgobjNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]").size() > 1) { 
						MegaCollection lListSuperNodes = mgobjNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
						for(Iterator itSuper = lListSuperNodes.iterator(); itSuper.hasNext();) {
							MegaObject mgobjSuperNode = (MegaObject)itSuper.next();
							
							GraphsetNode nodeTemp = new GraphsetNode(mgrMegaRoot,mgobjNode,mgobjSuperNode);
							nodeTemp.fillNodeProperties();
							
							String strIdPath = "";
							MegaObject mgobjTempPath = mgobjSuperNode.getCollection("~TIni(RRORbL3[GraphSet Arc Definition to slave]").get(1); // get the IP back to the independent path
							if (mgobjTempPath.exists()) {
								
								MegaObject mgobjTemp = mgobjTempPath.getCollection("~YMEezqQhSD)D[GraphSet Path Defined]").get(1);
								if (mgobjTemp.exists()) {
									strIdPath = mgobjTemp.getProp("~H20000000550[_HexaIdAbs]");
								} 	
							}
							else { //get the P2 independent path for the LastSlaveSuperNode
								mgobjTempPath = mgobjSuperNode.getCollection("~iQy4tK1(Rbn6[GraphSet Arc Definition from master]").get(1);
								if (mgobjTempPath.exists()) {
									MegaObject mgobjTemp = mgobjTempPath.getCollection("~YMEezqQhSD)D[GraphSet Path Defined]").get(1);
									if (mgobjTemp.exists()) {
										strIdPath = mgobjTemp.getProp("~H20000000550[_HexaIdAbs]");
									}
								}
							}
							if (!strIdPath.equals("")) {
								mapNodes.put(nodeTemp.getNodeObject().getProp("~H20000000550[_HexaIdAbs]") + "_" + strIdPath, nodeTemp);
							}
							else {
								mapNodes.put(nodeTemp.getNodeObject().getProp("~H20000000550[_HexaIdAbs]"), nodeTemp);
							}
						}
					} 
					else {
						GraphsetNode nodeTemp = new GraphsetNode(mgrMegaRoot,mgobjNode);
						nodeTemp.fillNodeProperties();
						mapNodes.put(nodeTemp.getNodeObject().getProp("~H20000000550[_HexaIdAbs]"), nodeTemp);
					}
				}
				
				// collects links
				MegaCollection listLinks = mgobjGraphSetFilt.getCollection("~bg9NpBMQRjoQ[GraphSet Link]");
				for(Iterator iter = listLinks.iterator(); iter.hasNext();) {
					MegaObject obj = (MegaObject)iter.next();
					listOfGraphSetLinks.add(obj);
				}
				
				// Path ids start at 1; 0 means a link has no path.
				int[] indice_link = new int[1];
				indice_link[0] = 1;
				List<GraphSetLink> listSuperArc = new ArrayList<GraphSetLink>();
				for( MegaObject link : listOfGraphSetLinks) { 
					getGraphSetLink(_Appli,link, mapNodes, listSuperArc, indice_link, 1);
				}
				// get non linked nodes (alone)
				for( GraphsetNode nodeTemp : mapNodes.values()) { 
					if (nodeTemp.isNodeAlone() && !nodeTemp.isSubNode()) {
						GraphSetLink gsl = new GraphSetLink(_Appli,mgrMegaRoot,nodeTemp);
						listSuperArc.add(gsl);
					} 
				}

				// Set filter parameter
				for( StudioReportV2Toolbox.ReportFilter mgObjReportFilter : m_lReportFilter) {
					
					// A virtual layer filter marks each layer filtered unless its id is among the
					// filter's selected objects.
					if (mgObjReportFilter.getReportFilterID().startsWith("VIRTUAL")) {
						if ( mgObjReportFilter.getColObjects()!=null) {
							for( ReportGraphLayer mgLayer :   m_jvobjReportGraphView.getReportGraphLayers(true))
							{
								boolean isFiltered = true;
								for (Iterator itLayObj = mgObjReportFilter.getColObjects().iterator(); itLayObj.hasNext();) {
									MegaObject mgLayObj = (MegaObject)itLayObj.next();
									if (mgLayObj.sameID(mgLayer.getReportGraphLayerID()))
										isFiltered = false;
								}
								if (isFiltered == true)
									mgLayer.setIsFiltered(true);
								else 
									mgLayer.setIsFiltered(false);										
							}
						}
	
					}
				}
				
				// test et affectation des paramètres son
				for( GraphSetLink level_link :  listSuperArc) {
					// Each initialised filter checks the link; a path link is also hidden when any
					// path element is filtered, and the first filtered element stops the scan.
					for( StudioReportV2Toolbox.ReportFilter mgFilter :  m_lReportFilter) {
						// add filter for Reflexive relation
						if (mgFilter.isFilterInitialized())
						{
							mgFilter.isFilteredForGraphSet(m_jvobjReportGraphView,level_link);
							// rule to filter independent arc link to masters
							if (level_link.getPathId() != 0)
							{
								int bPathFilter = 0;
								List<GraphSetLink> nodeArcPathElements = level_link.getGraphPathElementArc() ;
								int nbElms = nodeArcPathElements.size();
								for (int i=0; i<nbElms && bPathFilter == 0; i++) {
									GraphSetLink subArc = nodeArcPathElements.get(i);
									bPathFilter = mgFilter.isFilteredForGraphSet(m_jvobjReportGraphView,subArc) ? 1 : 0;
								}
								if (bPathFilter > 0)
									level_link.setArcDisplayed(false);
							}
							//Fin add filter for Reflexive relation
						}
					}
					// define property for graphset
					StudioReportV2Graph.setAttributesFromGraphsetDefinition(level_link) ;

					// surcharge des attributs par les styles attaché au graph view
					for( ReportGraphLayer mgLayerRef : m_jvobjReportGraphView.getReportGraphLayers(true)) {
						// Layer settings come after the definition's, for the link and each path
						// element, in layer order, so a later layer overrides an earlier one on
						// the same setting.
						mgLayerRef.setReportGraphLayerAttributes(level_link);
						for (GraphSetLink subArc : level_link.getGraphPathElementArc()) {
							mgLayerRef.setReportGraphLayerAttributes(subArc);
						}
					}
					// Reversal only switches the arrow to reverse-directed; master and slave keep
					// their roles.
					if (level_link.isInvertMasterSlave())
						level_link.invertMasterSlave() ;
					
					if (level_link.getPathId() != 0)
					{
						// Path compaction: an element whose master is hidden is hidden too, the
						// first element excepted, and its fields merge into the last visible
						// element, which also takes the slave ending the hidden run. Example: A→X
						// and X→Y with X hidden leave the first with both field sets and Y as
						// slave.
						List<GraphSetLink> nodeArcPathElements = level_link.getGraphPathElementArc() ;
						int nbElms = nodeArcPathElements.size();
						if(nbElms>0) {
							for (int i=0; i<nbElms; i++) {
								if (i!=0 && nodeArcPathElements.get(i).isMasterVisible() == false)
									nodeArcPathElements.get(i).setDisplayArcFromVisibility(false);
							}
							// get slave of last phantom for arc slave visible
							int last_mnode_visible = 0;
							for (int i=0; i<nbElms; i++) {
								if (i > 0) {
									if (nodeArcPathElements.get(i).isDisplayArcFromVisibility() == false) {
										nodeArcPathElements.get(last_mnode_visible).copyArcParameters(nodeArcPathElements.get(i));
										if (i == nbElms-1)
											nodeArcPathElements.get(last_mnode_visible).setGraphsetNodeSlave(nodeArcPathElements.get(nbElms-1).getGraphsetNodeSlave());
									}
									else {
										if (i > 0 && nodeArcPathElements.get(i-1).isDisplayArcFromVisibility() == false)
											nodeArcPathElements.get(last_mnode_visible).setGraphsetNodeSlave(nodeArcPathElements.get(i-1).getGraphsetNodeSlave());
										last_mnode_visible = i;
									}
								}
							}
						}
					}
					// Arcs switched off by a definition or layer stay in the list but are not
					// drawn.
					if (level_link.isDisplayArcFromParam() == false )
						level_link.setArcDisplayed(false);
					listOfGraphSetArcs.add(level_link);
				}
			}
		}
	}	
	
	/**Report Graph View class
	 * 
	 */
	public static class ReportGraphView extends StudioReportV2.ReportReusableContent {
		
		/**
		 * The repository graph view; null for views built from XML, which then skip the
		 * illustration properties and the parameter merge.
		 */
		private MegaObject						 				m_mgobjReportGraphView  = null;
		private MegaObject 										m_mgobjReportGraphSetDefinition =  null;
		/**
		 * Set only by the XML constructor.
		 */
		private MegaObject										m_mgobjReportGraphSet = null;
		private boolean 										m_bIsVirtualGraphSet = false;
		/**
		 * Encoded parameters from XML; getCollections and getProperties turn "" into "empty", the
		 * value buildVirtualReportGraphSet skips.
		 */
		private String 											m_sCollections = "";
		private String 											m_sProperties = "";
		/**
		 * Layers in Order then Short Name order, and the same list reversed; getReportGraphLayers
		 * returns one or the other.
		 */
		private List<ReportGraphLayer>	 						m_lReportGraphLayer = new ArrayList<ReportGraphLayer>();
		private List<ReportGraphLayer>		 					m_lReportGraphLayerRev = new ArrayList<ReportGraphLayer>();
		
		/**
		 * Report-level style conditions followed by general style conditions.
		 */
		private	List<StudioReportV2Style.ReportStyleCondition> 	m_lReportStyleConditionsGraph		= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		
		/**creates a Report Graph View
		 * 
		 * @param mgobjReportGraphView : a mega object
		 */
		public ReportGraphView(MegaObject mgobjReportGraphView) throws Exception {
			// The data source must be readable; otherwise the error is logged and rethrown.
			m_tContent = StudioReportV2.TypeOfReusableContent.GRAPH;
			m_strReportReusableContentId = mgobjReportGraphView.getProp("~H20000000550[_HexaIdAbs]");
			m_strReportReusableContentName = mgobjReportGraphView.getProp("~hXFYOdOKsC00[_GUIName]");			
			m_mgobjReportGraphView = mgobjReportGraphView;
			
			// get the graph set by the data source
			MegaObject mgCurrentDataSource = null;
			try {
				mgCurrentDataSource = mgobjReportGraphView.getCollection("~SIR8cLpEMD6E[Report Data Source]").get(1);
				mgCurrentDataSource = mgCurrentDataSource.getType(null);
			} catch (Exception e) {
				String strErrorMessage = "Report Graph View  " + mgobjReportGraphView.megaField() + "  has no Report DataSource.";
				MegaException mgException = new MegaException(strErrorMessage,MegaException.Mode.APPLICATIF);
				mgException.setStackTrace(e.getStackTrace());
				MegaErrorManager errorManager = MegaErrorManager.getErrorManager(mgobjReportGraphView.getRoot());			
				errorManager.exceptionReport(mgException);
				throw new Exception(strErrorMessage);				
			}
			
			// get the graphset definition
			if (mgCurrentDataSource != null && mgCurrentDataSource.getType("~ZHniVIROR9u2[GraphSet Definition]").exists())
				m_mgobjReportGraphSetDefinition = mgCurrentDataSource.getType("~ZHniVIROR9u2[GraphSet Definition]");
			else
				m_mgobjReportGraphSetDefinition = null;
			
			//collecte des layers
			MegaCollection lLayers = m_mgobjReportGraphView.getCollection("~ptOhovAnRnlV[Report Graph Layer]", new String[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
			// Each Report Graph Layer is wrapped in Order then Short Name order.
			for(Iterator iter1 = lLayers.iterator(); iter1.hasNext();) {
				MegaObject mgobjReportGraphLayer = (MegaObject)iter1.next();
				m_lReportGraphLayer.add(new ReportGraphLayer( mgobjReportGraphLayer));
			}
			// The reversed copy lets buildGraphSetView apply layers from last to first.
			m_lReportGraphLayerRev = new ArrayList<ReportGraphLayer>(m_lReportGraphLayer);
			Collections.reverse(m_lReportGraphLayerRev);
			
			// create report Filter
			MegaCollection lFilters = m_mgobjReportGraphView.getCollection("~MbJXmSx5M5)K[Report Element Filter]", new String[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
			// The view's filters keep the view id so filter keys can be matched later.
			for(Iterator iter1 = lFilters.iterator(); iter1.hasNext();) {
				MegaObject mgobjReportReportFilter = (MegaObject)iter1.next();
				StudioReportV2Toolbox.ReportFilter mgObjReportFilter = new StudioReportV2Toolbox.ReportFilter(mgobjReportReportFilter,m_strReportReusableContentId);
				m_lReportFilters.add(mgObjReportFilter);
			}
			
			// collecte report style conditions
			MegaCollection listReportStyleCond = m_mgobjReportGraphView.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", new String[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"});	
			// Use Style on Condition entries come before General Style entries in the condition
			// list.
			for(Iterator iterStyle = listReportStyleCond.iterator(); iterStyle.hasNext();) 
			{
				MegaObject objReportStyleCond = (MegaObject)iterStyle.next();
				StudioReportV2Style.ReportStyleCondition mgObjReportStyleCond = new StudioReportV2Style.ReportStyleCondition( objReportStyleCond,m_mgobjReportGraphView,StudioReportV2.TypeOfCondition.GRAPH);
				m_lReportStyleConditionsGraph.add(mgObjReportStyleCond);
			}			
			// collecte graph view style conditions
			MegaCollection listGraphviewStyleCond = m_mgobjReportGraphView.getCollection("~L5LaknfZMTYN[General Style]", new String[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"});	
			for(Iterator iterStyle = listGraphviewStyleCond.iterator(); iterStyle.hasNext();) 
			{
				MegaObject objGraphviewStyleCond = (MegaObject)iterStyle.next();
				StudioReportV2Style.ReportStyleCondition mgObjStyleCond = new StudioReportV2Style.ReportStyleCondition( objGraphviewStyleCond,m_mgobjReportGraphView,StudioReportV2.TypeOfCondition.GRAPH);
				m_lReportStyleConditionsGraph.add(mgObjStyleCond);
			}				
		}
		
		/**creates a Report Graph View
		 * 
		 * @param jvobjReportGraphView : the XML description of the graph view
		 */
		public ReportGraphView(StudioReportV2XML.ReportGraphViewXML jvobjReportGraphView) {
			m_tContent = StudioReportV2.TypeOfReusableContent.GRAPH;
			m_strReportReusableContentId = jvobjReportGraphView.m_strGraphViewId;
			m_strReportReusableContentName = jvobjReportGraphView.m_strGraphViewName;		
			m_mgobjReportGraphSet = jvobjReportGraphView.m_mgobjReportDataSourceInstance;	
			m_mgobjReportGraphSetDefinition = jvobjReportGraphView.m_mgobjReportDataSourceDefinition;	
			m_bIsVirtualGraphSet = jvobjReportGraphView.m_bIsVirtualGraphSet;
			m_sCollections = jvobjReportGraphView.m_sCollections;
			m_sProperties = jvobjReportGraphView.m_sProperties;
			
			//collecte des layers
			MegaCollection lLayers = m_mgobjReportGraphSetDefinition.getCollection("~yGni0KRORb)2[GraphSubSet]", new String[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
			for(Iterator iter1 = lLayers.iterator(); iter1.hasNext();) {
				MegaObject mgobjReportGraphLayer = (MegaObject)iter1.next();
				m_lReportGraphLayer.add(new ReportGraphLayer( mgobjReportGraphLayer));
			}
			m_lReportGraphLayerRev = new ArrayList<ReportGraphLayer>(m_lReportGraphLayer);
			Collections.reverse(m_lReportGraphLayerRev);
		}
		
		/**return mega oject ReportGraphView
		 * 
		 */
		public MegaObject getReportGraphViewMegaObject() 
		{
			return(m_mgobjReportGraphView);
		}
		
		/**return mega object Graph set Definition
		 * 
		 */
		public MegaObject getGraphSetDefinition() 
		{
			return(m_mgobjReportGraphSetDefinition);
		}
		
		/**return mega object Graph set 
		 * 
		 */
		public MegaObject getGraphSet() 
		{
			return(m_mgobjReportGraphSet);
		}
		
		public boolean isVirtualGraphSet()
		{
			return m_bIsVirtualGraphSet;
		}
		
		public String getCollections()
		{
			String m_sCollections2 = m_sCollections;
			// "" becomes "empty", the value buildVirtualReportGraphSet treats as no parameter.
			if (m_sCollections.equals("")) 
			{
				m_sCollections2 = "empty";
			}
			return m_sCollections2;
		}
		
		public String getProperties()
		{
			String m_sProperties2 = m_sProperties;
			if (m_sProperties.equals("")) 
			{
				m_sProperties2 = "empty";
			}
			return m_sProperties2;
		}		
		
		/**
		 * return report graph layers
		 * @param bOrder : boolean to define if the layer are sorted in case of the layer the downest one are displayed over the upper layer
		 * @return
		 */
		public List<ReportGraphLayer> getReportGraphLayers(boolean bOrder)
		{
			// true gives layer order, false the reversed copy.
			if (bOrder==true)
				return m_lReportGraphLayer;
			else
				return m_lReportGraphLayerRev;
		}
		
		/**return Graph conditions
		 * 
		 */
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsGraph() 
		{
			return(m_lReportStyleConditionsGraph);
		}
	}
	/**Report Graph Layer class
	 * 
	 */
	/*
	 * This class retrieve all the info needed to generate the GraphSet from the
	 * report Graph Layer. It has to get the properties, the styles and the
	 * associated data from the GraphSet
	 */
	public static class ReportGraphLayer {	
		/**
		 * Identifier constants; the constructor writes the same strings inline.
		 */
		private static final String strMAReportGraphNodeDisplay = "~ZvKjg4y(R9RR[Report Graph Node Display]";
		private static final String strMAReportGraphArcDirection = "~bxKjx0z(RzWS[Report Graph Arc Direction]";
		private static final String strMAReportGraphArcDisplay = "~kxKjevy(RzES[Report Graph Arc Display]";
		private static final String strMAReportGraphArcGroupAbove = "~kuKj2)y(RDTS[Report Graph Arc Group Above]";

		public static final String strMAReportPropertyReplaceNodeObject = "~mLy5jXJxSXe7[Replace Node Object]";
		public static final String strMAReportPropertyDisplayInTooltips = "~wMy56YJxSbh7[Display in Tooltips]";
		public static final String strMAReportPropertyReplaceName = "~yNy5QYJxSTk7[Replace Name]";
		public static final String strMAReportPropertyDisplayPicture = "~zKy5iYJxSLn7[Display Picture]";		
		private static final String strMAReportGraphNodeNameDisplay = "~aNX5HRXfSfcP[Report Graph Node Name Display]";
		
		private MegaObject								m_mgobjReportGraphLayer = null;		
		private MegaCollection							m_mgcolReportGraphArc = null;		
		/**
		 * Stays "V" for data source layers; "H" starts filtered.
		 */
		private String 									m_strReportGraphLayerVisibility = "V"; 	// permit to choose the visibilty of the layer
		private boolean 								m_bIsFiltered = false;
		
		private Map <String,String>						m_mGraphSetArcDefinitionFromReportGraphArc = new HashMap <String,String>(); // used to store the ArcDefinition of the ReportGraphArc
		private Map <String,String>						m_mGraphSetNodeDefinitionFromReportGraphNode = new HashMap <String,String>(); // used to store the NodeDefinition of the ReportGraphNode
		private Map <String,String>						m_mGraphSetFieldDefinitionFromReportGraphProperty = new HashMap <String,String>(); // used to store the Field definition of the ReportGraphProperty
		
		// Store the visual display settings for a node, arc or property
		private Map <String,String>						m_mReportGraphNodeProperties = new HashMap <String, String>(); 	// permit to get the report graph properties of the report graph orders
		/**
		 * Arc settings as eight "##"-separated values, read by index 0 to 7 in the getters below,
		 * keyed by GraphSet Association field.
		 */
		private Map <String,String>						m_mReportGraphArcProperties = new HashMap <String, String>(); 	// permit to get the report graph properties of the report graph orders
		/**
		 * Four "&&" flags per property, keyed by owner field followed by property field.
		 */
		private Map <String,String>						m_mReportGraphPropertyProperties = new HashMap <String, String>(); // permit to get the report graph properties of the report graph properties
		private Map <String,String>						m_mReportGraphNodeNameProperties = new HashMap <String, String>(); 	// permit to get the report graph properties of the report graph orders
		
		// Store the data associated to the Report Graph Layer
		public MegaCollection							m_mgcolGraphSetNodeDescription;   
		public MegaCollection							m_mgcolGraphSetSubSet;		  
		public MegaCollection							m_mgcolGraphSetAssociation; 		  		
		
		// Store the style conditions of the Graph Layer
		private	List<StudioReportV2Style.ReportStyleCondition> 	m_lReportStyleConditionsLayer  	= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private	List<StudioReportV2Style.ReportStyleCondition> 	m_lReportStyleConditionsNode  	= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private	List<StudioReportV2Style.ReportStyleCondition> 	m_lReportStyleConditionsArc	= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private	List<StudioReportV2Style.ReportStyleCondition> 	m_lReportStyleConditionsProperty	= new ArrayList<StudioReportV2Style.ReportStyleCondition>();


		/**
		 * Constructor for the Report Graph Layer. If the MegaObject provided is
		 * not a Report Graph Layer, it is treated as a Data Source Element.
		 * 
		 * @param mgobjGraphObject
		 *            the Report Graph Layer MegaObject to retrieve info from
		 */
		public ReportGraphLayer(MegaObject mgobjGraphObject) {
			// Initialize the storage collections from the root
			MegaRoot mrRoot = mgobjGraphObject.getRoot();
			// Empty selections are made first so the getters work for both kinds of layer.
			m_mgcolGraphSetNodeDescription = mrRoot.getSelection("");
			m_mgcolGraphSetSubSet = mrRoot.getSelection("");
			m_mgcolGraphSetAssociation = mrRoot.getSelection("");
			m_mgcolReportGraphArc = mrRoot.getSelection("");

			// Objects that are not Report Graph Layers are kept as the subset and nothing more is
			// read.
			if (!mgobjGraphObject.getType(null).getClassObject()
					.sameID("~syrM0eBmRLdC[Report Graph Layer]")) // Info
				// from
				// Data
				// Source
				// Element
				m_mgcolGraphSetSubSet.insert(mgobjGraphObject);
			else {
				m_mgobjReportGraphLayer = mgobjGraphObject;

				// Determine the visibility of the Graph, i.e. whether empty nodes
				// and arcs are displayed or not...
				m_strReportGraphLayerVisibility = m_mgobjReportGraphLayer
						.getProp("~LsOhZ3BnRb2W[Report GraphView Visibility]");

				if (m_strReportGraphLayerVisibility.equals("H"))
					m_bIsFiltered = true;

				m_mgcolGraphSetSubSet.insert(m_mgobjReportGraphLayer.getCollection(
						"~WJR8HPpEMfRE[Data Source Element]"));

				// Storing info on Report Graph Nodes
				MegaCollection mgcolReportGraphNode = m_mgobjReportGraphLayer
						.getCollection("~ZPosSBkqRnqA[Report Graph Node]",
								new Object[] { -1, "~410000000H00[Order]", -1, "~Z20000000D60[Short Name]" });

				// Nodes are read 1-based, in Order then Short Name order.
				for (int cInt = 1, cUB = mgcolReportGraphNode.size(); cInt <= cUB; cInt++) {
					MegaObject mgobjReportGraphNode = mgcolReportGraphNode.get(cInt);

					m_mgcolGraphSetNodeDescription.insert(
							mgobjReportGraphNode.getCollection("~HRos1CkqRHvA[GraphSet Node Description]"));
					// Only the first node description of a report graph node feeds the maps.
					MegaObject mgobjGraphSetNodeDescription = mgobjReportGraphNode
							.getCollection("~HRos1CkqRHvA[GraphSet Node Description]").get(1);

					// Stores the association in a map for further processing
					m_mGraphSetNodeDefinitionFromReportGraphNode.put(mgobjReportGraphNode.megaField(),
							mgobjGraphSetNodeDescription.megaField());

					// Store the node properties in a map for further processing
					m_mReportGraphNodeProperties.put(mgobjGraphSetNodeDescription.megaField(),
							mgobjReportGraphNode.getProp("~ZvKjg4y(R9RR[Report Graph Node Display]"));

					m_mReportGraphNodeNameProperties.put(mgobjGraphSetNodeDescription.megaField(),
							mgobjReportGraphNode.getProp("~aNX5HRXfSfcP[Report Graph Node Name Display]"));

					// Store the node style conditions in a list for further
					// processing
					for (Iterator<MegaObject> itrReportGraphNodeStyleCondition = mgobjReportGraphNode
							.getCollection("~PCIhkqhWMnYM[Use Style on Condition]",
									new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" })
							.iterator(); itrReportGraphNodeStyleCondition
									.hasNext();) {
						MegaObject mgobjReportGraphNodeStyleCondition = itrReportGraphNodeStyleCondition
								.next();

						StudioReportV2Style.ReportStyleCondition rscReportGraphNodeStyleCondition = new StudioReportV2Style.ReportStyleCondition(
								mgobjReportGraphNodeStyleCondition,
								mgobjReportGraphNode,
								StudioReportV2.TypeOfCondition.NODE);
						m_lReportStyleConditionsNode.add(rscReportGraphNodeStyleCondition);
					}

					// Storing info on the properties of the node
					int iPropertyOrder = 1;
					// Property order restarts at 1 per node and counts properties in Order then
					// Short Name order; it becomes the "##order" suffix used to sort display
					// parts.
					for (Iterator<MegaObject> itrReportGraphNodePropertyStyleCondition = mgobjReportGraphNode
							.getCollection("~kpZNAD7vRH2D[Report Graph Property]",
									new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" })
							.iterator(); itrReportGraphNodePropertyStyleCondition
									.hasNext();) {
						MegaObject mgobjReportGraphNodePropertyStyleCondition = itrReportGraphNodePropertyStyleCondition
								.next();

						for (Iterator<MegaObject> itrReportGraphNodepropertyStyleCondition = mgobjReportGraphNodePropertyStyleCondition
								.getCollection("~PCIhkqhWMnYM[Use Style on Condition]",
										new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" })
								.iterator(); itrReportGraphNodepropertyStyleCondition
										.hasNext();) {
							MegaObject mgobjReportGraphNodepropertyStyleCondition = itrReportGraphNodepropertyStyleCondition
									.next();
							StudioReportV2Style.ReportStyleCondition rscReportGraphProperty = new StudioReportV2Style.ReportStyleCondition(
									mgobjReportGraphNodepropertyStyleCondition,
									mgobjReportGraphNodePropertyStyleCondition,
									StudioReportV2.TypeOfCondition.PROPERTY);
							// Property conditions remember their owning node, which
							// buildGraphSetView checks against the link's node definitions.
							rscReportGraphProperty.setReportReferenceElement(mgobjReportGraphNode);
							m_lReportStyleConditionsProperty.add(rscReportGraphProperty);
						}

						MegaObject mgobjGraphSetNodeProperty = mgobjReportGraphNodePropertyStyleCondition
								.getCollection("~i)9sRWVqRzn5[GraphSet Property]").get(1);

						// The value is "propertyField##order"; setReportGraphLayerAttributes
						// splits it back into field and order.
						m_mGraphSetFieldDefinitionFromReportGraphProperty.put(
								mgobjReportGraphNodePropertyStyleCondition.megaField(),
								mgobjGraphSetNodeProperty.megaField().concat("##")
										.concat(Integer.toString(iPropertyOrder)));
						iPropertyOrder++;

						// Replace Node Object && Display in Tooltips && Replace
						// Name && Display Picture
						String strObjectReplace = mgobjReportGraphNodePropertyStyleCondition
								.getProp("~mLy5jXJxSXe7[Replace Node Object]");

						String strDisplayInTooltips = mgobjReportGraphNodePropertyStyleCondition
								.getProp("~wMy56YJxSbh7[Display in Tooltips]");

						String strNameObjectReplace = mgobjReportGraphNodePropertyStyleCondition
								.getProp("~yNy5QYJxSTk7[Replace Name]");

						String strDisplayPicture = mgobjReportGraphNodePropertyStyleCondition
								.getProp("~zKy5iYJxSLn7[Display Picture]");

						// Flags are joined as Replace Node Object, Display in Tooltips, Replace
						// Name, Display Picture; buildGraphSetView reads them by index.
						String strNodeProperties = strObjectReplace.concat("&&").concat(strDisplayInTooltips)
								.concat("&&").concat(strNameObjectReplace).concat("&&").concat(strDisplayPicture);
						// The key is the node description field followed by the property field,
						// the form getReportGraphPropertyProperties rebuilds.
						m_mReportGraphPropertyProperties.put(
								mgobjGraphSetNodeDescription.megaField().concat(mgobjGraphSetNodeProperty.megaField()),
								strNodeProperties);
					}
				}

				// Storing info on Report Graph Arcs
				for (Iterator<MegaObject> itrReportGraphArc = m_mgobjReportGraphLayer.getCollection(
						"~lQoslDkqRD0B[Report Graph Arc]").iterator(); itrReportGraphArc
								.hasNext();) {
					MegaObject mgobjReportGraphArc = itrReportGraphArc
							.next();
					m_mgcolReportGraphArc.insert(mgobjReportGraphArc);

					m_mgcolGraphSetAssociation.insert(mgobjReportGraphArc.getCollection(
							"~qa)6L1oqRb4D[GraphSet Association]"));

					MegaObject mgobjGraphSetAssociation = mgobjReportGraphArc
							.getCollection("~qa)6L1oqRb4D[GraphSet Association]").get(1);

					// Stores the association in a map for further processing
					m_mGraphSetArcDefinitionFromReportGraphArc.put(mgobjReportGraphArc.megaField(),
							mgobjGraphSetAssociation.megaField());

					// Store the arc properties in a map for further processing
					String strArcProperties = mgobjReportGraphArc.getProp("~bxKjx0z(RzWS[Report Graph Arc Direction]")
							.concat("##")
							.concat(mgobjReportGraphArc.getProp(
									"~kxKjevy(RzES[Report Graph Arc Display]"))
							.concat("##")
							.concat(mgobjReportGraphArc.getProp(
									"~lRflPIzRSD60[Report Graph Arc Group]"))
							.concat("##")
							.concat(mgobjReportGraphArc.getProp(
									"~WPflBQzRSzT0[Report Graph Arc Path Display]"))
							.concat("##")
							.concat(mgobjReportGraphArc.getProp(
									"~kuKj2)y(RDTS[Report Graph Arc Group Above]"))
							.concat("##")
							.concat(mgobjReportGraphArc.getProp(
									"~jAuM4qbTSjcC[Report Graph Arc Group - Object or Field]"))
							.concat("##")
							.concat(mgobjReportGraphArc.getProp(
									"~g1EhTsQjSXpI[Report Graph Arc Drilldow On]"))
							.concat("##")
							.concat(mgobjReportGraphArc.getProp(
									"~H0EhFvQjSj2J[Report Graph Arc Group - Drilldown On - Object or Field]"))
							.concat("##");
					// Eight values plus a trailing "##", so the -1 split in the getters yields
					// nine parts of which 0 to 7 are used.
					m_mReportGraphArcProperties.put(mgobjGraphSetAssociation.megaField(), strArcProperties);

					// Store the arc style conditions in a list for further
					// processing
					for (Iterator<MegaObject> itrReportGraphArcStyleCondition = mgobjReportGraphArc
							.getCollection("~PCIhkqhWMnYM[Use Style on Condition]",
									new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" })
							.iterator(); itrReportGraphArcStyleCondition.hasNext();) {
						MegaObject mgobjReportGraphArcStyleCondition = itrReportGraphArcStyleCondition
								.next();

						StudioReportV2Style.ReportStyleCondition rscReportGraphArcStyleCondition = new StudioReportV2Style.ReportStyleCondition(
								mgobjReportGraphArcStyleCondition,
								mgobjReportGraphArc, StudioReportV2.TypeOfCondition.ARC);
						m_lReportStyleConditionsArc.add(rscReportGraphArcStyleCondition);
					}

					// Storing info on Report Graph Arc And their associated
					// Properties

					int iArcPropertyOrder = 1;
					// All the properties contained in a Report Graph Arc
					for (Iterator<MegaObject> itrReportGraphArcPropertyStyleCondition = mgobjReportGraphArc
							.getCollection("~kpZNAD7vRH2D[Report Graph Property]",
									new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" })
							.iterator(); itrReportGraphArcPropertyStyleCondition
									.hasNext();) {
						MegaObject mgobjReportGraphArcPropertyStyleCondition = itrReportGraphArcPropertyStyleCondition
								.next();

						for (Iterator<MegaObject> itrReportGraphArcpropertyStyleCondition = mgobjReportGraphArcPropertyStyleCondition
								.getCollection("~PCIhkqhWMnYM[Use Style on Condition]",
										new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" })
								.iterator(); itrReportGraphArcpropertyStyleCondition
										.hasNext();) {
							MegaObject mgobjReportGraphArcpropertyStyleCondition = itrReportGraphArcpropertyStyleCondition
									.next();
							StudioReportV2Style.ReportStyleCondition rscReportGraphProperty = new StudioReportV2Style.ReportStyleCondition(
									mgobjReportGraphArcpropertyStyleCondition,
									mgobjReportGraphArcPropertyStyleCondition,
									StudioReportV2.TypeOfCondition.PROPERTY);
							// Arc property conditions reference their arc for the owner check.
							rscReportGraphProperty.setReportReferenceElement(mgobjReportGraphArc);
							m_lReportStyleConditionsProperty.add(rscReportGraphProperty);
						}

						MegaObject mgobjGraphSetArcProperty = mgobjReportGraphArcPropertyStyleCondition
								.getCollection("~i)9sRWVqRzn5[GraphSet Property]").get(1);

						// Arc property orders restart at 1 per arc and share the same map as node
						// properties.
						m_mGraphSetFieldDefinitionFromReportGraphProperty.put(
								mgobjReportGraphArcPropertyStyleCondition.megaField(),
								mgobjGraphSetArcProperty.megaField().concat("##")
										.concat(Integer.toString(iArcPropertyOrder)));

						// Replace Node Object && Display in Tooltips && Replace
						// Name && Display Picture
						String strObjectReplace = mgobjReportGraphArcPropertyStyleCondition
								.getProp("~mLy5jXJxSXe7[Replace Node Object]");

						String strDisplayInTooltips = mgobjReportGraphArcPropertyStyleCondition
								.getProp("~wMy56YJxSbh7[Display in Tooltips]");

						String strNameObjectReplace = mgobjReportGraphArcPropertyStyleCondition
								.getProp("~yNy5QYJxSTk7[Replace Name]");

						String strDisplayPicture = mgobjReportGraphArcPropertyStyleCondition
								.getProp("~zKy5iYJxSLn7[Display Picture]");
						String strNodeProperties = strObjectReplace.concat("&&").concat(strDisplayInTooltips)
								.concat("&&").concat(strNameObjectReplace).concat("&&").concat(strDisplayPicture);
						m_mReportGraphPropertyProperties.put(
								mgobjGraphSetAssociation.megaField().concat(mgobjGraphSetArcProperty.megaField()),
								strNodeProperties);

						iArcPropertyOrder++;
					}
				}

				// Store the style conditions of the layer itself
				for (Iterator<MegaObject> itrReportGraphStyleCondition = m_mgobjReportGraphLayer.getCollection(
						"~PCIhkqhWMnYM[Use Style on Condition]",
						new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" }).iterator(); itrReportGraphStyleCondition
								.hasNext();) {
					// Layer conditions apply to every node and arc drawn while the layer is
					// active.
					MegaObject mgobjGraphStyleCondition = itrReportGraphStyleCondition
							.next();

					StudioReportV2Style.ReportStyleCondition rscGraphStyleCondition = new StudioReportV2Style.ReportStyleCondition(
							mgobjGraphStyleCondition, m_mgobjReportGraphLayer,
							StudioReportV2.TypeOfCondition.LAYER);
					m_lReportStyleConditionsLayer.add(rscGraphStyleCondition);
				}
			}
		}

		/* Getters and Setters to only retrieve necessary info */
		/**
		 * Get the MegaObject for the Report Graph Layer
		 * 
		 * @return the Report Graph Layer MegaObject, null if the MegaObject that
		 *         was passed was not a Report Graph Layer
		 */
		public MegaObject getReportGraphLayerMegaObject() {
			return m_mgobjReportGraphLayer;
		}

		/**
		 * Get the Visibility criterion to assess whether to hide some empty
		 * nodes and arcs...
		 * 
		 * @return the visibility of the Report Graph Layer, "H" if the Layer is
		 *         hidden, "V" by default
		 */
		public String getVisibility() {
			return m_strReportGraphLayerVisibility;
		}

		/**
		 * Manually sets the flag for the display on the Report Graph Layer
		 * object...
		 * 
		 * @param bIsFiltered
		 *            the boolean value that triggers the choice to apply
		 *            visibility
		 */
		public void setIsFiltered(boolean bIsFiltered) {
			m_bIsFiltered = bIsFiltered;
		}

		/**
		 * Get the flag telling whether the visibility filter applies to the
		 * Report Graph Layer
		 * 
		 * @return true if the layer visibility is "H" or the flag has been set
		 *         by setIsFiltered, false otherwise
		 */
		public boolean isFiltered() {
			return m_bIsFiltered;
		}

		/**
		 * Get the name of the Report Graph Layer Object
		 * 
		 * @return The name of the Report Graph Layer
		 */
		public String getReportGraphLayerName() {
			// The GUI name falls back to the Short Name; data source layers use the first subset
			// object's Short Name.
			String strLayerName = "";
			if (m_mgobjReportGraphLayer != null) {
				strLayerName = m_mgobjReportGraphLayer
						.getProp("~hXFYOdOKsC00[_GUIName]");
				if (strLayerName.equals(""))
					strLayerName = m_mgobjReportGraphLayer
							.getProp("~Z20000000D60[Short Name]");
			} else
				strLayerName = m_mgcolGraphSetSubSet.get(1).getProp(
						"~Z20000000D60[Short Name]");

			return strLayerName;
		}

		/**
		 * Get the Field of the Report Graph Layer
		 * 
		 * @return The field of the Report Graph Layer object
		 */
		public String getReportGraphLayerField() {
			if (m_mgobjReportGraphLayer != null)
				return m_mgobjReportGraphLayer.megaUnnamedField();
			else
				return m_mgcolGraphSetSubSet.get(1).megaUnnamedField();
		}

		/**
		 * Get the ID of the Report Graph Layer
		 * 
		 * @return The ID of the Report Graph Layer object
		 */
		public Object getReportGraphLayerID() {
			if (m_mgobjReportGraphLayer != null)
				return m_mgobjReportGraphLayer.getID();
			else
				return m_mgcolGraphSetSubSet.get(1).getID();
		}

		/**
		 * Get the Data Source Elements of the Graph, it provide the subset of
		 * the Graph that is necessary to run the GraphSet
		 * 
		 * @return The collection of Data Source Elements
		 */
		public MegaCollection getGraphSetSubSet() {
			return m_mgcolGraphSetSubSet;
		}

		/**
		 * Get the Report Graph Arcs of the Report Graph Layer, to iterate
		 * through for instance, and retrieve all associated properties and
		 * style conditions
		 * 
		 * @return The collection of Report Graph Arcs for the Report Graph Layer
		 */
		public MegaCollection getReportGraphArc() {
			return this.m_mgcolReportGraphArc;
		}

		/**
		 * Get the list containing the style conditions associated to the Report
		 * Graph Layer, to loop through when building the style variables and
		 * style conditions...
		 * 
		 * @return The list of style conditions of the Report Graph Layer
		 */
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsLayer() {
			return this.m_lReportStyleConditionsLayer;
		}

		/**
		 * Get the list containing the style conditions of the Report Graph
		 * Nodes, to loop through when building the style variables and style
		 * conditions...
		 * 
		 * @return The list of style conditions of the Report Graph Layer Nodes
		 */
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsNode() {
			return this.m_lReportStyleConditionsNode;
		}

		/**
		 * Get the list containing the style conditions of the Report Graph
		 * Arcs, to loop through when building the style variables and style
		 * conditions...
		 * 
		 * @return The list of style conditions of the Report Graph Layer Arcs
		 */
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsArc() {
			return this.m_lReportStyleConditionsArc;
		}

		/**
		 * Get the list containing the style conditions of the properties
		 * displayed on Report Graph Nodes and Arcs, to loop through when
		 * building the style variables and style conditions...
		 * 
		 * @return The list of style conditions of the properties for Arcs and
		 *         nodes
		 */
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsProperty() {
			return this.m_lReportStyleConditionsProperty;
		}

		/**
		 * Returns the map containing the GraphSet Arc that will be used in the
		 * GraphSet to display an Arc from this Report Graph Layer
		 * 
		 * @return the map containing the definitions for the GraphSet, the key
		 *         being the MegaField of the Report Graph Arc, and the value
		 *         being the MegaField of the GraphSet Association
		 */
		public Map<String, String> getGraphSetArcDefinitionFromReportGraphArc() {
			return m_mGraphSetArcDefinitionFromReportGraphArc;
		}

		/**
		 * Returns the map containing the GraphSet Node that will be used in the
		 * GraphSet to display a node from this Report Graph Layer
		 * 
		 * @return the map containing the definitions for the GraphSet, the key
		 *         being the MegaField of the Report Graph Node, and the value
		 *         being the MegaField of the GraphSet Node Description
		 */
		public Map<String, String> getGraphSetNodeDefinitionFromReportGraphNode() {
			return m_mGraphSetNodeDefinitionFromReportGraphNode;
		}

		/**
		 * Returns the map containing the GraphSet Field that will be used in
		 * the GraphSet to display a field from this Report Graph Layer
		 * 
		 * @return the map containing the definitions for the GraphSet, the key
		 *         being the MegaField of the Report Graph Property, and the
		 *         value being the MegaField of the GraphSet Property followed
		 *         by "##" and its order
		 */
		public Map<String, String> getGraphSetFieldDefinitionFromReportGraphProperty() {
			return m_mGraphSetFieldDefinitionFromReportGraphProperty;
		}

		/**
		 * Returns the display setting stored for the node whose MegaField is
		 * given as an input
		 * 
		 * @param mgobjReportGraphNode
		 *            The MegaObject whose MegaField is used as the key
		 * @return the Report Graph Node Display Type for the specific node,
		 *         null if not stored in the map
		 */
		public String getReportGraphNodeDisplay(
				MegaObject mgobjReportGraphNode) {
			// Returns null, not "", when the node has no setting; setReportGraphLayerAttributes
			// uses null to skip the node.
			String strReportGraphNodeDisplay = null;
			if (m_mReportGraphNodeProperties.containsKey(mgobjReportGraphNode
					.megaField()))
				strReportGraphNodeDisplay = m_mReportGraphNodeProperties
						.get(mgobjReportGraphNode.megaField());

			return strReportGraphNodeDisplay;
		}

		/**
		 * Returns the name display setting stored for the node whose MegaField
		 * is given as an input
		 * 
		 * @param mgobjReportGraphNode
		 *            The MegaObject whose MegaField is used as the key
		 * @return the Report Graph Node Name Display for the specific node,
		 *         null if not stored in the map
		 */
		public String getReportGraphNodeNameDisplay(
				MegaObject mgobjReportGraphNode) {
			String strReportGraphNodeNameDisplay = null;
			if (m_mReportGraphNodeNameProperties
					.containsKey(mgobjReportGraphNode.megaField()))
				strReportGraphNodeNameDisplay = m_mReportGraphNodeNameProperties
						.get(mgobjReportGraphNode.megaField());

			return strReportGraphNodeNameDisplay;
		}

		/**
		 * Assesses whether this specific arc has some properties associated in
		 * the graphSet
		 * 
		 * @param mgobjReportGraphArc
		 *            the megaObject representing the GraphSet Arc
		 * @return true if the Arc is stored in the map, false if it is not
		 */
		public boolean hasReportGraphArcProperties(
				MegaObject mgobjReportGraphArc) {
			boolean bHasArcProperties = false;
			if (m_mReportGraphArcProperties.containsKey(mgobjReportGraphArc
					.megaField()))
				bHasArcProperties = true;
			return bHasArcProperties;
		}

		/**
		 * Returns the Report Graph Arc direction for the specific arc
		 * 
		 * @param mgobjReportGraphArc
		 *            the megaObject representing the GraphSet Arc whose
		 *            MegaField is used as the key to fetch the arc properties
		 *            stored in the map
		 * @return the Report Graph Arc Direction for the specific arc, an empty
		 *         string if not stored in the map
		 */
		public String getReportGraphArcDirection(MegaObject mgobjReportGraphArc) {
			// Every arc getter splits the stored string with -1 and reads a fixed index; an
			// unknown arc gives "".
			String strReportGraphArcDirection = "";
			if (m_mReportGraphArcProperties.containsKey(mgobjReportGraphArc
					.megaField()))
				strReportGraphArcDirection = m_mReportGraphArcProperties.get(
						mgobjReportGraphArc.megaField()).split("##", -1)[0];
			return strReportGraphArcDirection;
		}

		/**
		 * Returns the Report Graph Arc Display for the specific arc
		 * 
		 * @param mgobjReportGraphArc
		 *            the megaObject representing the GraphSet Arc whose
		 *            MegaField is used as the key to fetch the arc properties
		 *            stored in the map
		 * @return the Report Graph Arc Display for the specific arc, an empty
		 *         string if not stored in the map
		 */
		public String getReportGraphArcDisplay(MegaObject mgobjReportGraphArc) {
			String strReportGraphArcDisplay = "";
			if (m_mReportGraphArcProperties.containsKey(mgobjReportGraphArc
					.megaField()))
				strReportGraphArcDisplay = m_mReportGraphArcProperties.get(
						mgobjReportGraphArc.megaField()).split("##", -1)[1];
			return strReportGraphArcDisplay;
		}

		/**
		 * Returns the Report Graph Arc Group setting for the specific arc
		 * 
		 * @param mgobjReportGraphArc
		 *            the megaObject representing the GraphSet Arc whose
		 *            MegaField is used as the key to fetch the arc properties
		 *            stored in the map
		 * @return the Report Graph Arc Group for the specific arc, an empty
		 *         string if not stored in the map
		 */
		public String getReportGraphArcGroupingOn(
				MegaObject mgobjReportGraphArc) {
			String strReportGraphArcGroupingOn = "";
			if (m_mReportGraphArcProperties.containsKey(mgobjReportGraphArc
					.megaField()))
				strReportGraphArcGroupingOn = m_mReportGraphArcProperties.get(
						mgobjReportGraphArc.megaField()).split("##", -1)[2];
			return strReportGraphArcGroupingOn;
		}

		/**
		 * Returns the Report Graph Arc Path Display setting for the specific
		 * arc
		 * 
		 * @param mgobjReportGraphArc
		 *            the megaObject representing the GraphSet Arc whose
		 *            MegaField is used as the key to fetch the arc properties
		 *            stored in the map
		 * @return the Report Graph Arc Path Display for the specific arc, an
		 *         empty string if not stored in the map
		 */
		public String getReportGraphArcPathDisplay(
				MegaObject mgobjReportGraphArc) {
			String strReportGraphArcPathDisplay = "";
			if (m_mReportGraphArcProperties.containsKey(mgobjReportGraphArc
					.megaField()))
				strReportGraphArcPathDisplay = m_mReportGraphArcProperties
						.get(mgobjReportGraphArc.megaField()).split("##", -1)[3];

			return strReportGraphArcPathDisplay;
		}

		/**
		 * Returns the Report Graph Arc Group Above setting for the specific
		 * arc
		 * 
		 * @param mgobjReportGraphArc
		 *            the megaObject representing the GraphSet Arc whose
		 *            MegaField is used as the key to fetch the arc properties
		 *            stored in the map
		 * @return the Report Graph Arc Group Above for the specific arc, an
		 *         empty string if not stored in the map
		 */
		public String getReportGraphArcGroupAbove(
				MegaObject mgobjReportGraphArc) {
			String strReportGraphArcGroupAbove = "";
			if (m_mReportGraphArcProperties.containsKey(mgobjReportGraphArc
					.megaField()))
				strReportGraphArcGroupAbove = m_mReportGraphArcProperties.get(
						mgobjReportGraphArc.megaField()).split("##", -1)[4];
			return strReportGraphArcGroupAbove;
		}

		/**
		 * Returns the Report Graph Arc Group - Object or Field setting for the
		 * specific arc
		 * 
		 * @param mgobjReportGraphArc
		 *            the megaObject representing the GraphSet Arc whose
		 *            MegaField is used as the key to fetch the arc properties
		 *            stored in the map
		 * @return the Report Graph Arc Group - Object or Field for the
		 *         specific arc, an empty string if not stored in the map
		 */
		public String getReportGraphArcGroupingOnObjectOrField(
				MegaObject mgobjReportGraphArc) {
			String strReportGraphArcGroupingOnObjectOrField = "";
			if (m_mReportGraphArcProperties.containsKey(mgobjReportGraphArc
					.megaField()))
				strReportGraphArcGroupingOnObjectOrField = m_mReportGraphArcProperties
						.get(mgobjReportGraphArc.megaField()).split("##", -1)[5];

			return strReportGraphArcGroupingOnObjectOrField;
		}

		/**
		 * Returns the Report Graph Arc Drilldown On setting for the specific
		 * arc
		 * 
		 * @param mgobjReportGraphArc
		 *            the megaObject representing the GraphSet Arc whose
		 *            MegaField is used as the key to fetch the arc properties
		 *            stored in the map
		 * @return the Report Graph Arc Drilldown On for the specific arc, an
		 *         empty string if not stored in the map
		 */
		public String getReportGraphArcDrillDownOn(
				MegaObject mgobjReportGraphArc) {
			String strReportGraphArcDrillDownOn = "";
			if (m_mReportGraphArcProperties.containsKey(mgobjReportGraphArc
					.megaField()))
				strReportGraphArcDrillDownOn = m_mReportGraphArcProperties
						.get(mgobjReportGraphArc.megaField()).split("##", -1)[6];

			return strReportGraphArcDrillDownOn;
		}

		/**
		 * Returns the Report Graph Arc Group - Drilldown On - Object or Field
		 * setting for the specific arc
		 * 
		 * @param mgobjReportGraphArc
		 *            the megaObject representing the GraphSet Arc whose
		 *            MegaField is used as the key to fetch the arc properties
		 *            stored in the map
		 * @return the Report Graph Arc Group - Drilldown On - Object or Field
		 *         for the specific arc, an empty string if not stored in the
		 *         map
		 */
		public String getReportGraphArcDrillDownOnObjectOrField(
				MegaObject mgobjReportGraphArc) {
			String strReportGraphArcDrillDownOnObjectOrField = "";
			if (m_mReportGraphArcProperties.containsKey(mgobjReportGraphArc
					.megaField()))
				strReportGraphArcDrillDownOnObjectOrField = m_mReportGraphArcProperties
						.get(mgobjReportGraphArc.megaField()).split("##", -1)[7];

			return strReportGraphArcDrillDownOnObjectOrField;
		}

		/**
		 * Extracts the properties stored in the cache for a specific property
		 * of a node or arc, i.e. the properties for "replace node object",
		 * "display in tooltip", "replace name" and "display picture"
		 * 
		 * @param strArcMegaField
		 *            The megaField of the GraphSet Node Description or
		 *            GraphSet Association that owns the property
		 * @param strPropertyField
		 *            The megaField of the GraphSet Property
		 * @return the string representing the four properties for the
		 *         combination, separated by "&&", or an empty string if none
		 *         is stored
		 */
		public String getReportGraphPropertyProperties(String strArcMegaField,
				String strPropertyField) {
			String strReportGraphPropertyProperties = "";
			if (m_mReportGraphPropertyProperties
					.containsKey(strArcMegaField.concat(strPropertyField)))
				strReportGraphPropertyProperties = m_mReportGraphPropertyProperties
						.get(strArcMegaField.concat(strPropertyField));

			return strReportGraphPropertyProperties;
		}
	
		// Mettre a jour les propriétés des noeuds et des arcs d'un lien
		public void setReportGraphLayerAttributes(GraphSetLink grphSetLk) {
			String strLstGraphSetNodeHidden	= "";
			// For each master node definition this layer configures, "N" hides the master, name
			// display "H" hides its name, and every property in the layer's map is stored in the
			// master's infos as "reportPropertyField##flags##order", with empty flags when the
			// property does not belong to that node definition.
			for (Iterator<MegaObject> it = grphSetLk.getGraphSetNodeDefinitionMaster().iterator(); it.hasNext();) {
				MegaObject MgobjGraphSetMaster	= it.next();
				
				String strReportGraphNodeDisplay	= "";
				if ((strReportGraphNodeDisplay = getReportGraphNodeDisplay(MgobjGraphSetMaster)) != null) {

					// N (None): le noeud n'est pas affiché.
					switch (strReportGraphNodeDisplay) {
					case "N":
						grphSetLk.setMasterVisibility(false);
						break;
					default:
						break;
					}

					switch (getReportGraphNodeNameDisplay(MgobjGraphSetMaster)) {
					case "H":
						grphSetLk.setMasterNameDisplayed(false);
						break;
					case "S":
					default:
						break;
					}
					
					// Ajouter les propriétés du noeud au lien...
					for (Map.Entry<String, String> entry : getGraphSetFieldDefinitionFromReportGraphProperty().entrySet()) {
			    		//************************
			    		// Key = Name ; value = Id##Type
			    		//************************
						
						// Récupérer la valeur texte du champ/prop de MgobjGraphSetMaster...
						String strValTxt	= getReportGraphPropertyProperties(MgobjGraphSetMaster.megaField()		// Id de la propriété/champ du report Graph property
																			, (entry.getValue().split("##", -1))[0]);
						
						grphSetLk.setMasterInfos((entry.getValue().split("##", -1))[0]				// Value=Id
													, entry.getKey(), strValTxt						// Key = Name
													, (entry.getValue().split("##", -1))[1]);		// Type

					}
				}
			}

			String strLstGraphSetNodeDefinitionHidden	= "";
			// The slave receives the same treatment; infos live on the shared node, so every link
			// touching it sees them.
			for (Iterator<MegaObject> it = grphSetLk.getGraphSetNodeDefinitionSlave().iterator(); it.hasNext();) {
				MegaObject MgobjGraphSetSlave	= it.next();
				
				String strReportGraphNodeDisplay	= "";
				if ((strReportGraphNodeDisplay = getReportGraphNodeDisplay(MgobjGraphSetSlave)) != null) {

					// N (None): le noeud n'est pas affiché.
					switch (strReportGraphNodeDisplay) {
					case "N":
						grphSetLk.setSlaveVisibility(false);
						break;
					default:
						break;
					}

					switch (getReportGraphNodeNameDisplay(MgobjGraphSetSlave)) {
					case "H":
						grphSetLk.setSlaveNameDisplayed(false);
						break;
					case "S":
					default:
						break;
					}

					// Ajouter les propriétés du noeud au lien...
					for (Map.Entry<String, String> entry : getGraphSetFieldDefinitionFromReportGraphProperty().entrySet()) {
			    		//************************
			    		// Key = Name ; value = Id##Type
			    		//************************
						
						// Récupérer la valeur texte du champ/prop de MgobjGraphSetSlave...
						String strValTxt	= getReportGraphPropertyProperties(MgobjGraphSetSlave.megaField()		// Id de la propriété/champ du report Graph property
																			, (entry.getValue().split("##", -1))[0]);
						grphSetLk.setSlaveInfos((entry.getValue().split("##", -1))[0]				// Value=Id
												, entry.getKey(), strValTxt							// Key = Name
												, (entry.getValue().split("##", -1))[1]);			// Type
					}
				}
			}
			
			// Arc settings apply only for arc definitions this layer configures.
			for (Iterator<MegaObject> it = grphSetLk.getGraphSetArcDefinition().iterator(); it.hasNext();) {
				MegaObject mgobjGraphSetArc	= it.next();
				
				if (hasReportGraphArcProperties(mgobjGraphSetArc)) {
					String strVisibilityArcInTheGraph		= mgobjGraphSetArc.getProp("~eeXo(nC4Sv3K[GraphSet Arc Visible]");
					// Arc display "Y" or "N" forces the flag; "D" or "" keep the definition's
					// visibility, hiding the arc only when the definition says "N".
					switch (getReportGraphArcDisplay(mgobjGraphSetArc)) {
						case "Y":
							grphSetLk.setDisplayArcFromParam(true);
							break;
						case "N":
							grphSetLk.setDisplayArcFromParam(false);
							break;
						case "D":
						case "":	// Attributs non remplis : on reprend la visibilité de l'arc.
							if (strVisibilityArcInTheGraph.equals("N")) {
								grphSetLk.setDisplayArcFromParam(false);
							} else {
								// Visibility=Y ou vide...
							}
							
							break;
						default:
							break;
					}

					String strDirectionArcInTheGraph		= mgobjGraphSetArc.getProp("~vfXowiC4SPjJ[GraphSet Arc Direction]");
					// Direction "D" or "" follows the definition: "N" non-directed, "R" reversed,
					// anything else directed and not reversed; layer values "N" and "R" force
					// those outcomes.
					switch (getReportGraphArcDirection(mgobjGraphSetArc)) {
						case "D":							
						case "": // Attributs non remplis : on reprend la direction de l'arc.
							if (strDirectionArcInTheGraph.equals("N")) {
								grphSetLk.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false));
							} else if (strDirectionArcInTheGraph.equals("R")) {
								grphSetLk.setInvertMasterSlave(true);
							} else {
								// Direction toujours DIRECTED. meme lorsque Direction=D 
								grphSetLk.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false));
								grphSetLk.setInvertMasterSlave(false);
							}
							break;
						case "N":
							grphSetLk.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false));
							break;
						case "R":
							grphSetLk.setInvertMasterSlave(true);
							break;
						default:
							break;
					}

					// Ajouter les propriétés de l'arc au lien...
					for (Map.Entry<String, String> entry : getGraphSetFieldDefinitionFromReportGraphProperty().entrySet()) {
			    		//************************
			    		// Key = Name ; value = Id##Type
			    		//************************
						
						// Récupérer la valeur texte du champ/prop de mgobjGraphSetArc...
						String strValTxt	= getReportGraphPropertyProperties(mgobjGraphSetArc.megaField()		// Id de la propriété/champ du report Graph property
																			, (entry.getValue().split("##", -1))[0]);
						
						grphSetLk.setArcInfos((entry.getValue().split("##", -1))[0]				// Value=Id
												, entry.getKey(), strValTxt							// Key = Name
												, (entry.getValue().split("##", -1))[1]);			// Type
											

					}
					
					
					// Ajouter les propriétés spécifiques...
					// Regroupement des arcs...
					String strGroupingOnInTheGraph		= getReportGraphArcGroupingOn(mgobjGraphSetArc);
					// Non-empty layer values override the link's group, group object or field,
					// group threshold and drilldown settings; empty ones leave them.
					if (!strGroupingOnInTheGraph.equals("")) {		// Prioritaire sur le champ Grouping On de l'arc de l'editeur
						grphSetLk.setArcGroup(strGroupingOnInTheGraph);
					}
					
					strGroupingOnInTheGraph			= getReportGraphArcGroupingOnObjectOrField(mgobjGraphSetArc);
					if (!strGroupingOnInTheGraph.equals("")) {		// Prioritaire sur le champ Grouping On de l'arc de l'editeur
						grphSetLk.setArcGroupObjectOrField(strGroupingOnInTheGraph);
					}
					
					strGroupingOnInTheGraph			= getReportGraphArcGroupAbove(mgobjGraphSetArc);
					if (!strGroupingOnInTheGraph.equals("")) {		// Prioritaire sur le champ Grouping On de l'arc de l'editeur
						// The threshold is parsed as a number; "3" sets 3.
						grphSetLk.setArcGroupAbove(Integer.valueOf(strGroupingOnInTheGraph));
					}					
					
					// DrillDown on ...
					String strDrillDownOnInTheGraph			= getReportGraphArcDrillDownOn(mgobjGraphSetArc);
					if (!strDrillDownOnInTheGraph.equals("")) {
						grphSetLk.setArcDrillDownOn(strDrillDownOnInTheGraph);
					}
					
					strDrillDownOnInTheGraph			= getReportGraphArcDrillDownOnObjectOrField(mgobjGraphSetArc);
					if (!strDrillDownOnInTheGraph.equals("")) {
						grphSetLk.setArcDrillDownObjectOrField(strDrillDownOnInTheGraph);
					}
					
					// Path display is set only for links with path elements, "A" when the layer
					// leaves it empty.
					if (grphSetLk.getGraphPathElementArc().size() > 0) {
						String strPathDisplay			= getReportGraphArcPathDisplay(mgobjGraphSetArc);
						if (!strPathDisplay.equals("")) {
							grphSetLk.setPathDisplay(strPathDisplay);			
						} else {
							grphSetLk.setPathDisplay("A");
						}
					}
				}

			}
			
			return;
		}
	}

	public static class GraphsetNode {
		public MegaObject m_mgobjNode						= null;		// GraphSet Link Node
		public boolean m_bIsRootNode						= false;
		/**
		 * True until a GraphSetLink constructor uses the node as an end; nodes still alone become
		 * single-node links.
		 */
		public boolean m_bIsAlone							= true;
		public boolean m_bIsDuplicate						= false;
		public MegaCollection m_mgcolGraphSetArcNode		= null;
		public MegaCollection m_mgcolGraphSetNodeDefinition	= null;
		public MegaCollection m_mgcolGraphSetSubSetNode		= null;
		public MegaObject m_mgobjGraphSetSuperPath			= null;
		
		/**
		 * Display, name and visibility flags belong to the node, so hiding it through one link
		 * hides it for every link using it.
		 */
		public boolean m_bDisplayNode						= true;
		public boolean m_bDisplayNodeName					= true;
		public boolean m_bVisibility						= true;
		/**
		 * Field maps keyed by field definition field: display values, internal values with PIC_,
		 * COLOR_ and MENU_ extras, and item types.
		 */
		public Map<String, String> m_mFieldsNode			= new HashMap();
		public Map<String, String> m_strNodeInfos			= new HashMap<String, String>();	// Les informations du noeud qui seront affichées géré dans l'edit graph set et dans le graph
		public Map<String, String> m_mFieldsNodeInternal	= new HashMap();
		public Map<String, StudioReportV2.TypeOfItem> m_mFieldsNodeTypeOfItem	= new HashMap();
		/**
		 * Set by the first GraphSetLink that computes the field maps, so they are computed once
		 * per node.
		 */
		public boolean m_bAlreadyComputed					= false;
		
		
		// Constructeur par défaut : collections vides.
		public GraphsetNode(MegaRoot mgobjRoot, MegaObject mgobjNode) {
			m_mgobjNode						= mgobjNode;
			m_mgcolGraphSetArcNode			= mgobjRoot.getSelection("", new Object[0]);
			m_mgcolGraphSetSubSetNode		= mgobjRoot.getSelection("", new Object[0]);
			m_mgcolGraphSetNodeDefinition	= mgobjRoot.getSelection("", new Object[0]);
			
			return;
		}
		
		// Noeud dupliqué : la définition de noeud est fournie, ses sous-ensembles sont repris de cette définition.
		public GraphsetNode(MegaRoot mgobjRoot, MegaObject mgobjNode, MegaObject mgobjNodeInit) {
			m_mgobjNode						= mgobjNode;
			m_mgcolGraphSetArcNode			= mgobjRoot.getSelection("", new Object[0]);
			m_mgcolGraphSetNodeDefinition	= mgobjRoot.getSelection("", new Object[0]);
			// The given definition is the only one, and fillNodeProperties keeps it because the
			// collection is not empty.
			m_mgcolGraphSetNodeDefinition.insert(mgobjNodeInit);
			m_mgcolGraphSetSubSetNode		= mgobjNodeInit.getCollection("~AIni6NROR183[GraphSubSet]", new Object[0]);
			m_bIsDuplicate					= true;
			return;
		}


		/**
		 * Sets the root flag and arc collection every time; subset, node definitions and super
		 * path only when still empty or unset, which keeps what the duplicate constructor set.
		 */
		public void fillNodeProperties() {			
			m_bIsRootNode					= (m_mgobjNode.getProp("~IHniAYRORzd3[IsGraphSetRoot]").equals("1") ? true : false); 
			m_mgcolGraphSetArcNode			= m_mgobjNode.getCollection("~bg9NpBMQRjoQ[GraphSet Link]", new Object[0]);
			
			if (m_mgcolGraphSetSubSetNode.size() == 0) {
				m_mgcolGraphSetSubSetNode	= m_mgobjNode.getCollection("~Hg9NL8MQRPlQ[GraphSet Logical Group]", new Object[0]);
			}
			
			if (m_mgcolGraphSetNodeDefinition.size() == 0) {
				m_mgcolGraphSetNodeDefinition	= m_mgobjNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]", new Object[0]);
			}
			
			if (m_mgobjGraphSetSuperPath == null) {
				MegaObject mgobjGraphSetSuperPath	= m_mgobjNode.getCollection("~rVM2bdmISfdT[GraphSet Super Path]", new Object[0]).get(1);
				if (mgobjGraphSetSuperPath.exists()) {
					m_mgobjGraphSetSuperPath	= mgobjGraphSetSuperPath;
				}
			}
			
			return;
		}
		
		public MegaObject getNodeObject() {
			return m_mgobjNode;
		}
		
		public void setIsNodeAlone(boolean bIsAlone) {
			m_bIsAlone	= bIsAlone;
			return;
		}
		
		public boolean isNodeAlone() {
			return m_bIsAlone;
		}
		
		public boolean isSubNode() {
			return !(m_mgobjGraphSetSuperPath == null);
		}
		
		public boolean isDuplicate() {
			return m_bIsDuplicate;
		}
	}
	
	public static class GraphSetLink {
		/**
		 * The arrow Text: its text is the direction mode and its renderer collects every parameter
		 * of the arc's cell item.
		 */
		private Text m_t							= null;
		/**
		 * Ends come from the node map and are shared with other links.
		 */
		private GraphsetNode m_Master				= null;
		private GraphsetNode m_Slave				= null;
		private MegaCollection m_mgcolGraphSetArcDefinition	= null;
		private MegaCollection m_mgcolGraphSetSubSet		= null;
		private MegaObject m_mgobjGraphSetSuperPath			= null;								// Si le lien est sur un SousSet
		
		/**
		 * Path element links in path order; non-empty only for path links.
		 */
		private List<GraphSetLink> m_lGraphPathElementArc	= new ArrayList();
		private int m_pathId						= 0;
		private String m_strGroupOn					= "";
		private String m_strGroupOnObjectOrField	= "";
		private String m_strDrillDownOn				= "";
		private String m_strDrillDownOnObjectOrField	= "";
		/**
		 * Threshold used when the group setting is "".
		 */
		private int m_iGroupAbove					= 5;
		private String m_strPathDisplay				= "A";								
		/**
		 * Switched off by filters and by definition or layer settings; isArcDisplayed also needs
		 * both ends shown.
		 */
		private boolean m_bDisplayArc				= true;							// Pour supprimer des Gsl
		private Map<String, String> m_mFieldsArc	= new HashMap();
		private Map<String, String> m_mFieldsArcInternal	= new HashMap();
		private Map<String, StudioReportV2.TypeOfItem> m_mFieldsArcTypeOfItem	= new HashMap();
		private Map<String, String> m_mArcInfos		= new HashMap<String, String>();	// Les informations de l'arc qui seront affichées géré dans l'edit graph set et dans le graph
		private boolean m_bInvertMasterSlave		= false;
		private boolean m_bDisplayArcFromParam		= true;								// Si dans le Report Graph on demande d'afficher l'Arc ou non
		/**
		 * Cleared by path compaction for elements whose master is hidden.
		 */
		private boolean m_bDisplayArcFromVisibility	= true;								// Si l'arc est bien fléché et affiché dans le graphique...
		private Item m_ItemForMaster				= null;
		private Item m_ItemForSlave					= null;
		
		// Graph set node produit par un avant traitement de l'ensemble des objets a présenter sous forme de graphe
		public GraphSetLink(MegaCOMObject MgobjToolkit,MegaObject arc, GraphsetNode NodeMaster, GraphsetNode NodeSlave) {
			// Marks both nodes as linked, reads the arc's definitions, logical groups and super
			// path, computes node field maps once per node and the arc's own field maps each time.
			m_t				= new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false);

			m_Master	= NodeMaster;
			m_Master.setIsNodeAlone(false);

			m_Slave		= NodeSlave;		
			m_Slave.setIsNodeAlone(false);
			
			m_mgcolGraphSetArcDefinition	= arc.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]", new Object[0]);
			m_mgcolGraphSetSubSet			= arc.getCollection("~Hg9NL8MQRPlQ[GraphSet Logical Group]", new Object[0]);
			MegaObject mgobjGraphSetSuperPath	= arc.getCollection("~rVM2bdmISfdT[GraphSet Super Path]", new Object[0]).get(1);
			if (mgobjGraphSetSuperPath.exists()) {
				m_mgobjGraphSetSuperPath	= mgobjGraphSetSuperPath;
			}
			
			// Les valeurs des champs du Node - Calculée une seule fois par Node !!!
			if (!m_Master.m_bAlreadyComputed) {
				m_Master.m_bAlreadyComputed	= true;
				for (Iterator itGrpNode = m_Master.m_mgcolGraphSetNodeDefinition.iterator(); itGrpNode.hasNext();) {
					MegaObject mgobjGraphSetNode	= (MegaObject)itGrpNode.next();
					for (Iterator itFldsDef = mgobjGraphSetNode.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]", new Object[0]).iterator(); itFldsDef.hasNext();) {
						MegaObject mgobjGraphSetFieldDefinition	= (MegaObject)itFldsDef.next();
						// One-element arrays receive getGraphSetItemType's results.
						StudioReportV2.TypeOfItem[] type		= new StudioReportV2.TypeOfItem[1];
						MegaObject[] objTemplate				= new MegaObject[1];
						getGraphSetItemType(mgobjGraphSetFieldDefinition, type, objTemplate);
						String strValue						= "";
						// Object fields take the display form of the property; others go through
						// StudioReportV2Data.getValue by type.
						if (type[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
							strValue					= (String)m_Master.m_mgobjNode.getProp(mgobjGraphSetFieldDefinition.megaField(), "display");
						} else {
							strValue					= StudioReportV2Data.getValue(m_Master.m_mgobjNode, mgobjGraphSetFieldDefinition, type[0]);
						}
						m_Master.m_mFieldsNode.put(mgobjGraphSetFieldDefinition.megaField(), strValue);
						m_Master.m_mFieldsNodeTypeOfItem.put(mgobjGraphSetFieldDefinition.megaField(), type[0]);
						
						// Champs de type OBJET/ENUM/COLLECTION et 'date' : la valeur interne est aussi conservée
						if (type[0].equals(StudioReportV2.TypeOfItem.ENUM) || type[0].equals(StudioReportV2.TypeOfItem.DATE) 
																			|| type[0].equals(StudioReportV2.TypeOfItem.COLLECTION) 
																			|| type[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
							String strValueInternal	= m_Master.m_mgobjNode.getProp(mgobjGraphSetFieldDefinition.megaField());
							m_Master.m_mFieldsNodeInternal.put(mgobjGraphSetFieldDefinition.megaField(), strValueInternal);

							// si l'élément a une couleur (uniquement pour ENUM pour le moment)
							if (type[0].equals(StudioReportV2.TypeOfItem.ENUM)) {
								// Récupérer la couleur associée si elle existe
								m_Master.m_mFieldsNodeInternal.put("COLOR_" + mgobjGraphSetFieldDefinition.megaField(),
										StudioReportV2Toolbox.getColorFromInternalValue(mgobjGraphSetFieldDefinition, strValueInternal));
								
								// Ajouter l'image dans mFieldsNodeInternal...
								String[] strPictoObjs	= { "", "" };	// Première image à utiliser pour le binding et image pour les imports
								getPicture(MgobjToolkit, strPictoObjs, m_Master.m_mgobjNode, mgobjGraphSetFieldDefinition);
								fillMapWithPicAndColor(strPictoObjs, m_Master.m_mFieldsNodeInternal, mgobjGraphSetFieldDefinition);
							} else if (type[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
								// Récupérer l'url de l'image de l'objet et le contextmenu
								MegaObject mgobjGraphCurrentNode	= arc.getRoot().getObjectFromID(strValueInternal);
								// Object fields store the icon URL as PIC_ when non-empty, and as
								// MENU_ a context-menu script with the object id and the class id
								// in string64 form.
								if (mgobjGraphCurrentNode.exists()) {
									String strPicUrl	= AnalysisRenderingToolbox.getObjectIconURL(mgobjGraphCurrentNode, MgobjToolkit);
									if (!strPicUrl.equals("")) {
										m_Master.m_mFieldsNodeInternal.put("PIC_" + mgobjGraphSetFieldDefinition.megaField(), strPicUrl);
									}
									
									String strClass64	= arc.getRoot().currentEnvironment().toolkit().getString64FromID(mgobjGraphCurrentNode.getClassID());
									String strContextMenuScript	= "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strValueInternal + "." + strClass64 + "\"]);";
									m_Master.m_mFieldsNodeInternal.put("MENU_" + mgobjGraphSetFieldDefinition.megaField(), strContextMenuScript);
								}  
								mgobjGraphCurrentNode.release();
							}
						}
					}
				}
			}
			
			if (!m_Slave.m_bAlreadyComputed) {
				m_Slave.m_bAlreadyComputed	= true;
				for (Iterator itGrpNode = m_Slave.m_mgcolGraphSetNodeDefinition.iterator(); itGrpNode.hasNext();) {
					MegaObject mgobjGraphSetNode	= (MegaObject)itGrpNode.next();
					for (Iterator itFldsDef = mgobjGraphSetNode.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]", new Object[0]).iterator(); itFldsDef.hasNext();) {
						MegaObject mgobjGraphSetFieldDefinition	= (MegaObject)itFldsDef.next();
						StudioReportV2.TypeOfItem[] type		= new StudioReportV2.TypeOfItem[1];
						MegaObject[] objTemplate				= new MegaObject[1];
						getGraphSetItemType(mgobjGraphSetFieldDefinition, type, objTemplate);
						String strValue						= "";
						if (type[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
							strValue					= (String)m_Slave.m_mgobjNode.getProp(mgobjGraphSetFieldDefinition.megaField(), "display");
						} else {
							strValue					= StudioReportV2Data.getValue(m_Slave.m_mgobjNode, mgobjGraphSetFieldDefinition, type[0]);
						}
						m_Slave.m_mFieldsNode.put(mgobjGraphSetFieldDefinition.megaField(), strValue);
						m_Slave.m_mFieldsNodeTypeOfItem.put(mgobjGraphSetFieldDefinition.megaField(), type[0]);
						
						// Champs de type OBJECT/ENUM/COLLECTION et 'date' : la valeur interne est aussi conservée
						if (type[0].equals(StudioReportV2.TypeOfItem.ENUM) || type[0].equals(StudioReportV2.TypeOfItem.DATE) 
																			|| type[0].equals(StudioReportV2.TypeOfItem.COLLECTION) 
																			|| type[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
							String strValueInternal	= m_Slave.m_mgobjNode.getProp(mgobjGraphSetFieldDefinition.megaField());
							m_Slave.m_mFieldsNodeInternal.put(mgobjGraphSetFieldDefinition.megaField(), strValueInternal);

							// si l'élément a une couleur (uniquement pour ENUM pour le moment)
							if (type[0].equals(StudioReportV2.TypeOfItem.ENUM)) {
								// Récupérer la couleur associée si elle existe
								m_Slave.m_mFieldsNodeInternal.put("COLOR_" + mgobjGraphSetFieldDefinition.megaField(),
										StudioReportV2Toolbox.getColorFromInternalValue(mgobjGraphSetFieldDefinition, strValueInternal));
								
								// Ajouter l'image dans mFieldsNodeInternal...
								String[] strPictoObjs	= { "", "" };	// Première image à utiliser pour le binding et image pour les imports
								getPicture(MgobjToolkit, strPictoObjs, m_Slave.m_mgobjNode, mgobjGraphSetFieldDefinition);
								fillMapWithPicAndColor(strPictoObjs, m_Slave.m_mFieldsNodeInternal, mgobjGraphSetFieldDefinition);
							} else if (type[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
								// Récupérer l'url de l'image de l'objet et le contextmenu
								MegaObject mgobjGraphCurrentNode	= arc.getRoot().getObjectFromID(strValueInternal);
								if (mgobjGraphCurrentNode.exists()) {
									String strPicUrl	= AnalysisRenderingToolbox.getObjectIconURL(mgobjGraphCurrentNode, MgobjToolkit);
									if (!strPicUrl.equals("")) {
										m_Slave.m_mFieldsNodeInternal.put("PIC_" + mgobjGraphSetFieldDefinition.megaField(), strPicUrl);
									}
									
									String strClass64	= arc.getRoot().currentEnvironment().toolkit().getString64FromID(mgobjGraphCurrentNode.getClassID());
									String strContextMenuScript	= "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strValueInternal + "." + strClass64 + "\"]);";
									m_Slave.m_mFieldsNodeInternal.put("MENU_" + mgobjGraphSetFieldDefinition.megaField(), strContextMenuScript);
								}  
								mgobjGraphCurrentNode.release();
							}
						}
					}
				}
			}
						
			// Arc fields belong to this link alone, so they are computed every time.
			for (Iterator itGrpField = m_mgcolGraphSetArcDefinition.iterator(); itGrpField.hasNext();) {
				MegaObject mgobjGraphSetArcDefinition	= (MegaObject)itGrpField.next();

				for (Iterator itFldsDef = mgobjGraphSetArcDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]", new Object[0]).iterator(); itFldsDef.hasNext();) {
					MegaObject mgobjGraphSetFieldDefinition	= (MegaObject)itFldsDef.next();
					StudioReportV2.TypeOfItem[] type		= new StudioReportV2.TypeOfItem[1];
					MegaObject[] objTemplate				= new MegaObject[1];
					getGraphSetItemType(mgobjGraphSetFieldDefinition, type, objTemplate);
					String strValue						= "";
					if (type[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
						strValue					= (String)arc.getProp(mgobjGraphSetFieldDefinition.megaField(), "display");
					} else {
						strValue					= StudioReportV2Data.getValue(arc, mgobjGraphSetFieldDefinition, type[0]);
					}
					m_mFieldsArc.put(mgobjGraphSetFieldDefinition.megaField(), strValue);
					m_mFieldsArcTypeOfItem.put(mgobjGraphSetFieldDefinition.megaField(), type[0]);

					// Champs de type OBJECT/ENUM/COLLECTION et 'date' : la valeur interne est aussi conservée
					if (type[0].equals(StudioReportV2.TypeOfItem.ENUM) || type[0].equals(StudioReportV2.TypeOfItem.DATE) 
																		|| type[0].equals(StudioReportV2.TypeOfItem.COLLECTION) 
																		|| type[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
						String strValueInternal	= arc.getProp(mgobjGraphSetFieldDefinition.megaField());
						m_mFieldsArcInternal.put(mgobjGraphSetFieldDefinition.megaField(), strValueInternal);

						// si l'élément a une couleur (uniquement pour ENUM pour le moment)
						if (type[0].equals(StudioReportV2.TypeOfItem.ENUM)) {
							// Récupérer la couleur associée si elle existe
							m_mFieldsArcInternal.put("COLOR_" + mgobjGraphSetFieldDefinition.megaField(),
									StudioReportV2Toolbox.getColorFromInternalValue(mgobjGraphSetFieldDefinition, strValueInternal));
							
							// Ajouter l'image dans mFieldsArcInternal...
							String[] strPictoObjs	= { "", "" };	// Première image à utiliser pour le binding et image pour les imports
							getPicture(MgobjToolkit, strPictoObjs, arc, mgobjGraphSetFieldDefinition);
							fillMapWithPicAndColor(strPictoObjs, m_mFieldsArcInternal, mgobjGraphSetFieldDefinition);
						} else if (type[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
							// Récupérer l'url de l'image de l'objet et le contextmenu
							MegaObject mgobjGraphCurrentNode	= arc.getRoot().getObjectFromID(strValueInternal);
							if (mgobjGraphCurrentNode.exists()) {
								String strPicUrl	= AnalysisRenderingToolbox.getObjectIconURL(mgobjGraphCurrentNode, MgobjToolkit);
								if (!strPicUrl.equals("")) {
									m_mFieldsArcInternal.put("PIC_" + mgobjGraphSetFieldDefinition.megaField(), strPicUrl);
								}
								
								String strClass64	= arc.getRoot().currentEnvironment().toolkit().getString64FromID(mgobjGraphCurrentNode.getClassID());
								String strContextMenuScript	= "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strValueInternal + "." + strClass64 + "\"]);";
								m_mFieldsArcInternal.put("MENU_" + mgobjGraphSetFieldDefinition.megaField(), strContextMenuScript);
								
							}  
							mgobjGraphCurrentNode.release();
						}
					}
				}
			}
			
			return;
		}

		/**
		 * Builds a link with only a master: the slave is an empty GraphsetNode with no object, so
		 * getSlave returns null, and the arc has an empty definition collection. The master's
		 * field maps are computed here without the once-per-node check.
		 */
		public GraphSetLink(MegaCOMObject studioApplication, MegaRoot megaroot, StudioReportV2Graph.GraphsetNode Master) {
			m_t = new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false);
			m_Master = Master;
			m_Slave = new StudioReportV2Graph.GraphsetNode(megaroot, null);
			m_mgcolGraphSetArcDefinition = megaroot.getSelection("", new Object[] {});
			m_mgcolGraphSetSubSet = m_Master.getNodeObject().getCollection(
					"~Hg9NL8MQRPlQ[GraphSet Logical Group]", new Object[] {});
			// Take care of GraphSet Field Definition
			for (Iterator iterator = m_Master.m_mgcolGraphSetNodeDefinition.iterator(); iterator.hasNext();) {
				MegaObject megaobject = (MegaObject) iterator.next();

				for (Iterator fieldIterator = megaobject.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]", new Object[] {}).iterator(); fieldIterator.hasNext();) {
					MegaObject megaobjectField = (MegaObject) fieldIterator.next();
					String strField;

					StudioReportV2.TypeOfItem[] rTypeOfItem = new StudioReportV2.TypeOfItem[1];
					MegaObject[] rRefMegaObject = new MegaObject[1];
					StudioReportV2Graph.getGraphSetItemType(megaobjectField, rTypeOfItem, rRefMegaObject);
					if (rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
						strField = (String) m_Master.m_mgobjNode.getProp(megaobjectField.megaField(), "display");
					} else {
						strField = StudioReportV2Data.getValue(m_Master.m_mgobjNode, megaobjectField, rTypeOfItem[0]);
					}
					m_Master.m_mFieldsNode.put(megaobjectField.megaField(), strField);
					m_Master.m_mFieldsNodeTypeOfItem.put(megaobjectField.megaField(), rTypeOfItem[0]);
					if (rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.ENUM) || rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.DATE) || rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.COLLECTION)
							|| rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
						strField = m_Master.m_mgobjNode.getProp(megaobjectField.megaField());
						m_Master.m_mFieldsNodeInternal.put(megaobjectField.megaField(), strField);
						if (rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.ENUM)) {
							String strColor = StudioReportV2Toolbox.getColorFromInternalValue(megaobjectField, strField);
							m_Master.m_mFieldsNodeInternal.put("COLOR_" + megaobjectField.megaField(), strColor);
							String[] rRefPicture = { "", "" };
							StudioReportV2Graph.getPicture(studioApplication, rRefPicture, m_Master.m_mgobjNode, megaobjectField);
							StudioReportV2Graph.fillMapWithPicAndColor(rRefPicture, m_Master.m_mFieldsNodeInternal, megaobjectField);
						} else if (rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
							MegaObject megaObject = megaroot.getObjectFromID(strField);
							if (megaObject.exists()) {
								String strPicture = AnalysisRenderingToolbox.getObjectIconURL(megaObject, studioApplication);
								if (!strPicture.equals("")) {
									m_Master.m_mFieldsNodeInternal.put("PIC_" + megaobjectField.megaField(), strPicture);
								}
								String strMenu = megaroot.currentEnvironment().toolkit().getString64FromID(megaObject.getClassID());
								strMenu = "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strField + "." + strMenu + "\"]);";
								m_Master.m_mFieldsNodeInternal.put("MENU_" + megaobjectField.megaField(), strMenu);
							}
							megaObject.release();
						}
					}
				}
			}
		}

		/**
		 * Releases the master's object and collections, which other links may share.
		 */
		public void releaseMaster() {
			if (m_Master != null) {
				m_Master.m_mgobjNode.release();
				if (m_Master.m_mgcolGraphSetArcNode != null) {
					m_Master.m_mgcolGraphSetArcNode.release();
				}
				if (m_Master.m_mgcolGraphSetNodeDefinition != null) {
					m_Master.m_mgcolGraphSetNodeDefinition.release();
				}
				if (m_Master.m_mgcolGraphSetSubSetNode != null) {
					m_Master.m_mgcolGraphSetSubSetNode.release();
				}
				if (m_Master.m_mgobjGraphSetSuperPath != null) {
					m_Master.m_mgobjGraphSetSuperPath.release();
				}
			}
		}

		public void releaseSlave() {
			if (m_Slave != null) {
				m_Slave.m_mgobjNode.release();
				if (m_Slave.m_mgcolGraphSetArcNode != null) {
					m_Slave.m_mgcolGraphSetArcNode.release();
				}
				if (m_Slave.m_mgcolGraphSetNodeDefinition != null) {
					m_Slave.m_mgcolGraphSetNodeDefinition.release();
				}
				if (m_Slave.m_mgcolGraphSetSubSetNode != null) {
					m_Slave.m_mgcolGraphSetSubSetNode.release();
				}
				if (m_Slave.m_mgobjGraphSetSuperPath != null) {
					m_Slave.m_mgobjGraphSetSuperPath.release();
				}
			}
		}

		/**
		 * Releases only the link's own collections, leaving node objects usable by other links.
		 */
		public void releaseLink() {
			if (m_mgcolGraphSetArcDefinition != null) {
				m_mgcolGraphSetArcDefinition.release();
			}
			if (m_mgcolGraphSetSubSet != null) {
				m_mgcolGraphSetSubSet.release();
			}
			if (m_mgobjGraphSetSuperPath != null) {
				m_mgobjGraphSetSuperPath.release();
			}
		}

		public StudioReportV2Graph.GraphsetNode getGraphsetNodeMaster() {
			return m_Master;
		}

		public StudioReportV2Graph.GraphsetNode getGraphsetNodeSlave() {
			return m_Slave;
		}

		public void setGraphsetNodeMaster(StudioReportV2Graph.GraphsetNode Master) {
			m_Master = Master;
		}

		public void setGraphsetNodeSlave(StudioReportV2Graph.GraphsetNode slave) {
			m_Slave = slave;
		}

		public MegaObject getMaster() {
			return m_Master.m_mgobjNode;
		}

		public MegaObject getSlave() {
			return m_Slave.m_mgobjNode;
		}

		/**
		 * Only the arrow changes; the nodes keep their roles.
		 */
		public void invertMasterSlave() {
			m_t = new Text(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED, false);
		}

		/**
		 * Merges another link's arc maps into this one; on equal keys the other link's values win.
		 * New maps are built, so maps handed out earlier stay as they were.
		 */
		public void copyArcParameters(GraphSetLink duplicateArc) {
			Map<String, String> rmFieldsArc = new HashMap<String, String>();
			Map<String, String> rmFieldsArcInternal = new HashMap<String, String>();
			Map<String, String> rmArcInfos = new HashMap<String, String>();
			Map<String, StudioReportV2.TypeOfItem> rmFieldsArcTypeOfItem = new HashMap<String, StudioReportV2.TypeOfItem>();
			rmFieldsArc.putAll(m_mFieldsArc);
			rmFieldsArc.putAll(duplicateArc.getFieldsArc());
			rmFieldsArcInternal.putAll(m_mFieldsArcInternal);
			rmFieldsArcInternal.putAll(duplicateArc.getFieldsArcInternal());
			rmArcInfos.putAll(m_mArcInfos);
			rmArcInfos.putAll(duplicateArc.getAllArcInfos());
			rmFieldsArcTypeOfItem.putAll(m_mFieldsArcTypeOfItem);
			rmFieldsArcTypeOfItem.putAll(duplicateArc.getFieldsArcTypeOfItem());
			m_mFieldsArc = rmFieldsArc;
			m_mFieldsArcInternal = rmFieldsArcInternal;
			m_mArcInfos = rmArcInfos;
			m_mFieldsArcTypeOfItem = rmFieldsArcTypeOfItem;
		}

		public void setInvertMasterSlave(boolean bInvertMasterSlave) {
			m_bInvertMasterSlave = bInvertMasterSlave;
		}

		public boolean isInvertMasterSlave() {
			return m_bInvertMasterSlave;
		}

		public void setDisplayArcFromParam(boolean bDisplayArcFromParam) {
			m_bDisplayArcFromParam = bDisplayArcFromParam;
		}

		public boolean isDisplayArcFromParam() {
			return m_bDisplayArcFromParam;
		}

		public void setDisplayArcFromVisibility(boolean bDisplayArcFromVisibility) {
			m_bDisplayArcFromVisibility = bDisplayArcFromVisibility;
		}

		public boolean isDisplayArcFromVisibility() {
			return m_bDisplayArcFromVisibility;
		}

		public void setMasterDisplayed(boolean bDisplayNode) {
			m_Master.m_bDisplayNode = bDisplayNode;
		}

		public boolean isMasterDisplayed() {
			return m_Master.m_bDisplayNode;
		}

		public void setSlaveDisplayed(boolean bDisplayNode) {
			m_Slave.m_bDisplayNode = bDisplayNode;
		}

		public boolean isSlaveDisplayed() {
			return m_Slave.m_bDisplayNode;
		}

		public void setMasterNameDisplayed(boolean b) {
			m_Master.m_bDisplayNodeName = b;
		}

		public boolean isMasterNameDisplayed() {
			return m_Master.m_bDisplayNodeName;
		}

		public void setSlaveNameDisplayed(boolean b) {
			m_Slave.m_bDisplayNodeName = b;
		}

		public boolean isSlaveNameDisplayed() {
			return m_Slave.m_bDisplayNodeName;
		}

		public void setMasterVisibility(boolean bVisibility) {
			m_Master.m_bVisibility = bVisibility;
		}

		public boolean isMasterVisible() {
			return m_Master.m_bVisibility;
		}

		public void setSlaveVisibility(boolean bVisibility) {
			m_Slave.m_bVisibility = bVisibility;
		}

		public boolean isSlaveVisible() {
			return m_Slave.m_bVisibility;
		}

		public void setArcDisplayed(boolean bDisplayArc) {
			m_bDisplayArc = bDisplayArc;
		}

		/**
		 * Hiding a shared node hides every arc touching it.
		 */
		public boolean isArcDisplayed() {
			return m_Master.m_bDisplayNode && m_Master.m_bVisibility && m_Slave.m_bDisplayNode && m_Slave.m_bVisibility && m_bDisplayArc;
		}

		public MegaCollection getGraphSetArcDefinition() {
			return m_mgcolGraphSetArcDefinition;
		}

		public MegaCollection getGraphSetSubSet() {
			return m_mgcolGraphSetSubSet;
		}

		public boolean isRootMaster() {
			return m_Master.m_bIsRootNode;
		}

		public boolean isDuplicateMaster() {
			return m_Master.isDuplicate();
		}

		public MegaCollection getGraphSetArcMaster() {
			return m_Master.m_mgcolGraphSetArcNode;
		}

		public MegaCollection getGraphSetNodeDefinitionMaster() {
			return m_Master.m_mgcolGraphSetNodeDefinition;
		}

		public MegaCollection getGraphSetSubSetMaster() {
			return m_Master.m_mgcolGraphSetSubSetNode;
		}

		public boolean isRootSlave() {
			return m_Slave.m_bIsRootNode;
		}

		public boolean isDuplicateSlave() {
			return m_Slave.isDuplicate();
		}

		public MegaCollection getGraphSetArcSlave() {
			return m_Slave.m_mgcolGraphSetArcNode;
		}

		public MegaCollection getGraphSetNodeDefinitionSlave() {
			return m_Slave.m_mgcolGraphSetNodeDefinition;
		}

		public MegaCollection getGraphSetSubSetSlave() {
			return m_Slave.m_mgcolGraphSetSubSetNode;
		}

		public Map<String, String> getFieldsArc() {
			return m_mFieldsArc;
		}

		public Map<String, String> getFieldsMaster() {
			return m_Master.m_mFieldsNode;
		}

		public Map<String, String> getFieldsSlave() {
			return m_Slave.m_mFieldsNode;
		}

		public Map<String, String> getFieldsArcInternal() {
			return m_mFieldsArcInternal;
		}

		public Map<String, String> getFieldsMasterInternal() {
			return m_Master.m_mFieldsNodeInternal;
		}

		public Map<String, String> getFieldsSlaveInternal() {
			return m_Slave.m_mFieldsNodeInternal;
		}

		public Map<String, StudioReportV2.TypeOfItem> getFieldsArcTypeOfItem() {
			return m_mFieldsArcTypeOfItem;
		}

		public Map<String, StudioReportV2.TypeOfItem> getFieldsMasterTypeOfItem() {
			return m_Master.m_mFieldsNodeTypeOfItem;
		}

		public Map<String, StudioReportV2.TypeOfItem> getFieldsSlaveTypeOfItem() {
			return m_Slave.m_mFieldsNodeTypeOfItem;
		}

		public void setArrowDirection(Text t) {
			m_t = t;
		}

		public Text getArrowDirection() {
			return m_t;
		}

		/**
		 * Stores the three values joined with "##" under id; setReportGraphLayerAttributes passes
		 * property field, flags and order, read back as indices 0, 1 and 2.
		 */
		public void setMasterInfos(String id, String color, String pict, String menu) {
			m_Master.m_strNodeInfos.put(id, color.concat("##").concat(pict).concat("##").concat(menu));
		}

		public String getMasterInfos(String id) {
			return m_Master.m_strNodeInfos.get(id);
		}

		public void setSlaveInfos(String id, String color, String pict, String menu) {
			m_Slave.m_strNodeInfos.put(id, color.concat("##").concat(pict).concat("##").concat(menu));
		}

		public String getSlaveInfos(String id) {
			return m_Slave.m_strNodeInfos.get(id);
		}

		/**
		 * Arc infos follow the same layout as node infos.
		 */
		public void setArcInfos(String id, String color, String pict, String menu) {
			m_mArcInfos.put(id, color.concat("##").concat(pict).concat("##").concat(menu));
		}

		public Map<String, String> getAllArcInfos() {
			return m_mArcInfos;
		}

		public String getArcInfos(String id) {
			return m_mArcInfos.get(id);
		}

		public void addGraphPathElementArc(StudioReportV2Graph.GraphSetLink slink) {
			m_lGraphPathElementArc.add(slink);
		}

		public List<StudioReportV2Graph.GraphSetLink> getGraphPathElementArc() {
			return m_lGraphPathElementArc;
		}

		public int getPathId() {
			return m_pathId;
		}

		public void setPathId(int id) {
			m_pathId = id;
		}

		public boolean isSubLink() {
			return m_mgobjGraphSetSuperPath != null;
		}

		public void setArcGroup(String strGroup) {
			m_strGroupOn = strGroup;
		}

		public void setArcDrillDownOn(String strDrillDownOn) {
			m_strDrillDownOn = strDrillDownOn;
		}

		public void setArcGroupAbove(int iGroupAbove) {
			m_iGroupAbove = iGroupAbove;
		}

		public void setPathDisplay(String strDisplay) {
			m_strPathDisplay = strDisplay;
		}

		public void setArcGroupObjectOrField(String strGroupObjectOrField) {
			m_strGroupOnObjectOrField = strGroupObjectOrField;
		}

		public void setArcDrillDownObjectOrField(String strDrillDownObjectOrField) {
			m_strDrillDownOnObjectOrField = strDrillDownObjectOrField;
		}

		public String getArcGroup() {
			return m_strGroupOn;
		}

		public String getArcDrillDownOn() {
			return m_strDrillDownOn;
		}

		public int getArcGroupAbove() {
			return m_iGroupAbove;
		}

		public String getPathDisplay() {
			return m_strPathDisplay;
		}

		public String getArcGroupObjectOrField() {
			return m_strGroupOnObjectOrField;
		}

		public String getArcDrillDownObjectOrField() {
			return m_strDrillDownOnObjectOrField;
		}

		public void setItemForMaster(Item itemMaster) {
			m_ItemForMaster = itemMaster;
		}

		public Item getItemForMaster() {
			return m_ItemForMaster;
		}

		public void setItemForSlave(Item itemSlave) {
			m_ItemForSlave = itemSlave;
		}

		public Item getItemForSlave() {
			return m_ItemForSlave;
		}
	}
  /**
   * Studio V2 report rendered as a graph.
   */


	/**
	 * Applies the visibility and direction parameters of the GraphSet arc definitions to the given link.
	 * 
	 * @param slSlaveLink the link to update
	 */
	public static void setAttributesFromGraphsetDefinition(StudioReportV2Graph.GraphSetLink slSlaveLink) {
		// Applies each arc definition's own settings: visibility "N" switches the arc off,
		// direction "N" makes it non-directed, "R" sets the reverse flag; other values change
		// nothing.
		for (Iterator iGraphSetArcDefinitionIterator = slSlaveLink.getGraphSetArcDefinition().iterator(); iGraphSetArcDefinitionIterator.hasNext();) {
			MegaObject arcDefinition = (MegaObject) iGraphSetArcDefinitionIterator.next();
			String strPropertyToAnalyse = "";

			strPropertyToAnalyse = arcDefinition.getProp("~eeXo(nC4Sv3K[GraphSet Arc Visible]");
			switch (strPropertyToAnalyse) {
				case "N":
					slSlaveLink.setDisplayArcFromParam(false);
					break;
				default:
				case "Y":
					break;
			}
			strPropertyToAnalyse = arcDefinition.getProp("~vfXowiC4SPjJ[GraphSet Arc Direction]");

			switch (strPropertyToAnalyse) {
				case "N":
					slSlaveLink.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false));
					break;
				case "R":
					slSlaveLink.setInvertMasterSlave(true);
				case "D":
				default:
					break;
			}
		}
	}

	/**
	 * Looks up the attribute value for the node's internal value: an existing picture gives its
	 * icon URL in slot 0, and only without it does a display colour go into slot 1. With no
	 * attribute value both slots stay as passed.
	 */
	public static void getPicture(MegaCOMObject studioApplication, String[] rRefPicture, MegaObject megaobjectNode, MegaObject megaobjectProperty) {
		String strPictureIcoUrl = null;

		MegaAttribute megaAttribute = megaobjectNode.getAttribute(megaobjectProperty.megaUnnamedField());
		MegaCOMObject megaAttributeValue = megaAttribute.getAttributeValue(megaobjectNode.getProp(megaobjectProperty.megaUnnamedField(), "Internal"));
		megaAttribute.release();
		if (megaAttributeValue != null) {
			String strColor = (String) megaAttributeValue.invokePropertyGet("Color", new Object[] { "Display" });
			String strPicture = (String) megaAttributeValue.invokePropertyGet("Picture", new Object[] {});
			if (strPicture.length() > 0) {
				MegaObject megaObject = megaobjectProperty.getRoot().getObjectFromID(strPicture);
				if (megaObject.exists()) {
					strPictureIcoUrl = AnalysisRenderingToolbox.getObjectIconURL(megaObject, studioApplication);
					rRefPicture[0] = strPictureIcoUrl;
				}
				megaObject.release();
			}
			if (rRefPicture[0].length() == 0) {
				if (strColor.length() > 0) {
					rRefPicture[1] = strColor;
				}
			}
			megaAttributeValue.release();
		}
	}

	/**
	 * The picture wins over the colour; with neither, the map is unchanged.
	 */
	public static void fillMapWithPicAndColor(String[] rRefPicture, Map<String, String> mFieldsNodeInternal, MegaObject megaobjectField) {
		if (!rRefPicture[0].equals("")) {
			mFieldsNodeInternal.put("PIC_" + megaobjectField.megaField(), rRefPicture[0]);
		} else if (!rRefPicture[1].equals("")) {
			mFieldsNodeInternal.put("COLOR_" + megaobjectField.megaField(), rRefPicture[1]);
		}
	}

	/**
	 * Wraps the node-count template in a centred one-cell table with the default font and replaces
	 * #NUMNODES# and #NUMARCS#. Example: 500 and 800 put those numbers into the text.
	 */
	public static String buildNodeCountLimitMessage(MegaRoot r, int iNbNodes, int iNbLinks) {
		String strTable = "";

		strTable += "<table style=\"width:100%;\">";
		{
			strTable += "<tr>";
			{
				strTable += "<td align=\"center\" style=\"font-family:" + AnalysisRenderingToolbox.getDefaultFont() + ";font-size:" + AnalysisRenderingToolbox.getDefaultFontSize() + "px;\">";
				{
					strTable += AnalysisRenderingToolbox.getCodeTemplate("~j)lZU(OeUDGC[Node Count Limit Graph]", r);
				}
				strTable += "</td>";
			}
			strTable += "</tr>";
		}
		strTable += "</table>";

		strTable = strTable.replace("#NUMNODES#", (new Integer(iNbNodes)).toString());
		strTable = strTable.replace("#NUMARCS#", (new Integer(iNbLinks)).toString());

		return strTable;
	}

	/**
	 * Derives the item type from the format and type of the field definition's MetaAttribute, else
	 * its TaggedValue, else its own class. Format decides first, then a matching type value
	 * overrides it. Example: format "F" with type "D" ends as DATE; format "F" with type "X" stays
	 * ENUM since the "X" rule needs format "S" or "". Default is PROPERTY.
	 */
	public static void getGraphSetItemType(MegaObject colGraphSetFieldDefinition, StudioReportV2.TypeOfItem[] rTypeOfItem, MegaObject[] rRefMegaObject) {
		MegaObject megaobjectMetaclass = colGraphSetFieldDefinition.getType(null);
		MegaObject megaobjectMetaAttribute = null;
		rTypeOfItem[0] = StudioReportV2.TypeOfItem.PROPERTY;
		String strMetaAttributeFormat = megaobjectMetaclass.getProp("~S10000000n10[MetaAttribute Format]");
		String strMetaAttributeType = megaobjectMetaclass.getProp("~Q10000000f10[MetaAttribute Type]");
		megaobjectMetaAttribute = megaobjectMetaclass.getCollection("~3V0JjtahRP)D[MetaAttribute]", new Object[] {}).get(1);
		if (megaobjectMetaAttribute.exists()) {
			strMetaAttributeFormat = megaobjectMetaAttribute.getProp("~S10000000n10[MetaAttribute Format]");
			strMetaAttributeType = megaobjectMetaAttribute.getProp("~Q10000000f10[MetaAttribute Type]");
			// The reference slot is filled only when a MetaAttribute or TaggedValue exists;
			// otherwise it is left as passed.
			rRefMegaObject[0] = megaobjectMetaAttribute;
		} else {
			megaobjectMetaAttribute = megaobjectMetaclass.getCollection("~S)zm2ViqRn3I[TaggedValue]", new Object[] {}).get(1);
			if (megaobjectMetaAttribute.exists()) {
				strMetaAttributeFormat = megaobjectMetaAttribute.getProp("~S10000000n10[MetaAttribute Format]");
				strMetaAttributeType = megaobjectMetaAttribute.getProp("~Q10000000f10[MetaAttribute Type]");
				rRefMegaObject[0] = megaobjectMetaAttribute;
			}
		}
		if (strMetaAttributeFormat.equals("F") || strMetaAttributeFormat.equals("T")) {
			rTypeOfItem[0] = StudioReportV2.TypeOfItem.ENUM;
		} else if (strMetaAttributeFormat.equals("C")) {
			if (strMetaAttributeType.equals("C")) {
				rTypeOfItem[0] = StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY;
			} else {
				rTypeOfItem[0] = StudioReportV2.TypeOfItem.CURRENCY;
			}
		} else if (strMetaAttributeFormat.equals("P")) {
			rTypeOfItem[0] = StudioReportV2.TypeOfItem.PERCENTILE;
		} else if (strMetaAttributeFormat.equals("O") || strMetaAttributeType.equals("H")) {
			rTypeOfItem[0] = StudioReportV2.TypeOfItem.OBJECT;
		}
		if (strMetaAttributeType.equals("1")) {
			rTypeOfItem[0] = StudioReportV2.TypeOfItem.BOOLEAN;
		} else if (strMetaAttributeType.equals("D") || strMetaAttributeType.equals("W") || strMetaAttributeType.equals("U")) {
			rTypeOfItem[0] = StudioReportV2.TypeOfItem.DATE;
		} else if (strMetaAttributeType.equals("A")) {
			rTypeOfItem[0] = StudioReportV2.TypeOfItem.VARCHAR;
		} else if ((strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals("")) && (strMetaAttributeType.equals("S") || strMetaAttributeType.equals("L"))) {
			rTypeOfItem[0] = StudioReportV2.TypeOfItem.NUMINT;
		} else if ((strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals("")) && strMetaAttributeType.equals("X")) {
			rTypeOfItem[0] = StudioReportV2.TypeOfItem.STRING;
		}
	}
}
