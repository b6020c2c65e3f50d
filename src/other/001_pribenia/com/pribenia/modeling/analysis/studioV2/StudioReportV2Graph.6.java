/*
 * Models the nodes and links of a graph report and applies report-layer settings to the links.
 * ReportGraphLayer keeps "##"-joined property records keyed by field ids, and
 * setReportGraphLayerAttributes pushes visibility, name display, arrow direction, grouping,
 * drill-down and path settings into a GraphSetLink. GraphsetNode wraps a repository object
 * together with its link, subset and definition collections. Constructing a GraphSetLink marks
 * both end nodes as linked, fills each node's field maps only the first time that node is seen,
 * and fills the link's own arc field maps every time. A node built with the two-argument
 * constructor needs fillNodeProperties before any link is built on it, because the link
 * constructor walks m_mgcolGraphSetNodeDefinition, which that constructor leaves empty.
 */
package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.renderers.graphchartEXTJSRenderer;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static nested types and has no state of its own.
 */
public class StudioReportV2Graph {

	// Report GRAPH Layer properties
    public static class ReportGraphLayer {
        /**
         * Maps an arc definition's field id to a "##"-joined record of arc settings;
         * getReportGraphArcDrillDownOnObjectOrField reads segment 7 of that record.
         */
        private Map<String, String> m_mReportGraphArcProperties = new HashMap<String, String>();
        /**
         * Maps a node or arc definition field id, concatenated with a property field id, to the
         * stored property value.
         */
        private Map<String, String> m_mReportGraphPropertyProperties = new HashMap<String, String>();

        /**
         * Returns segment 7 of the arc's record, or "" when the arc has no record. The -1 limit
         * keeps trailing empty segments: "a##b##c##d##e##f##g##" splits into 8 parts and [7] is
         * "". A plain split would drop that trailing "", leaving 7 parts, and index 7 would throw
         * ArrayIndexOutOfBoundsException.
         */
        public String getReportGraphArcDrillDownOnObjectOrField(MegaObject mgobjArc) {
        	String strDrillDownOnObjectOrField = "";
        	if (m_mReportGraphArcProperties.containsKey(mgobjArc.megaField())) {
        		strDrillDownOnObjectOrField = m_mReportGraphArcProperties.get(mgobjArc.megaField()).split("##",-1)[7];
        	}
        	return strDrillDownOnObjectOrField;
        }
        
        /**
         * Get 'Report GRAPH Property' properties
         * @param strXMLKey Key of the tree 
         * @param strXMLField Field appended to the key
         * @return Value or an empty string for that property
         */
        public String getReportGraphPropertyProperties(String strXMLKey, String strXMLField) {
        	// The two ids are joined with no separator, so the code that fills the map must build
        	// its keys the same way; keys "X" and "Y" look up "XY".
        	String fullKey = strXMLKey.concat(strXMLField);
            String strValue = "";
            if (m_mReportGraphPropertyProperties.containsKey(fullKey)) {
                strValue = m_mReportGraphPropertyProperties.get(fullKey);
            }
            return strValue;
        }

        /**
         * Applies layer settings in three passes: master node definitions, then slave node
         * definitions, then arc definitions. Each pass only changes settings away from the link's
         * defaults. A later definition in the same collection can overwrite what an earlier one
         * set.
         */
        public void setReportGraphLayerAttributes(GraphSetLink mgglLink) {
            String strValue = "";

            // Master node
            for (MegaObject mgobjGraphSetMasterDefinition : mgglLink.getGraphSetNodeDefinitionMaster()) {
            	strValue = getReportGraphNodeDisplay(mgobjGraphSetMasterDefinition);
            	// A null display value skips the whole block for this definition, including the
            	// name-display and field-info steps below.
            	if (strValue != null) {
	                // Only "N" changes anything here; any other value leaves master visibility as
	                // it was.
	                switch (strValue) {
	                    case "N": // Not displayed
	                    	mgglLink.setMasterVisibility(false);
	                        break;
	                }
	                // Switching on a null String throws NullPointerException, so the name-display
	                // getter must return a non-null value for every definition that reaches this
	                // point.
	                strValue = getReportGraphNodeNameDisplay(mgobjGraphSetMasterDefinition);
	                // Only "H" hides the master name; "S" and any unlisted value leave it
	                // displayed.
	                switch (strValue) {
	                    case "H": // Not displayed
	                    	mgglLink.setMasterNameDisplayed(false);
	                        break;
	                    case "S":
	                        break;
	                }
	
	                // Each entry value is a "##" record: segment 0 is a property field id, used
	                // both for the lookup key and as the first argument, and segment 1 is passed
	                // as the last argument. The entry key goes in second position.
	                for (Map.Entry<String, String> currentEntry: getGraphSetFieldDefinitionFromReportGraphProperty().entrySet()) {
	                    String strProperty = getReportGraphPropertyProperties(mgobjGraphSetMasterDefinition.megaField(), currentEntry.getValue().split("##", -1)[0]);
	                    mgglLink.setMasterInfos(currentEntry.getValue().split("##", -1)[0], currentEntry.getKey(), strProperty, currentEntry.getValue().split("##", -1)[1]);
	                }
            	}
            }

            // Slave node
            for (MegaObject mgobjGraphSetSlaveDefinition : mgglLink.getGraphSetNodeDefinitionSlave()) {
            	// Same steps as the master pass, applied to the slave side of the link.
            	strValue = getReportGraphNodeDisplay(mgobjGraphSetSlaveDefinition);
            	if (strValue != null) {
	                switch (strValue) {
	                    case "N": // Not displayed
	                    	mgglLink.setSlaveVisibility(false);
	                        break;
	                }
	                strValue = getReportGraphNodeNameDisplay(mgobjGraphSetSlaveDefinition);
	                switch (strValue) {
	                    case "H": // Not displayed
	                    	mgglLink.setSlaveNameDisplayed(false);
	                        break;
	                    case "S":
	                        break;
	                }
	                
	                for (Map.Entry<String, String> currentEntry: getGraphSetFieldDefinitionFromReportGraphProperty().entrySet()) {
	                    String strProperty = getReportGraphPropertyProperties(mgobjGraphSetSlaveDefinition.megaField(), currentEntry.getValue().split("##", -1)[0]);
	                    mgglLink.setSlaveInfos(currentEntry.getValue().split("##", -1)[0], currentEntry.getKey(), strProperty, currentEntry.getValue().split("##", -1)[1]);
	                }
            	}
            }
            
            // Arc
            for (MegaObject mgobjGraphSetArcDefinition : mgglLink.getGraphSetArcDefinition()) {          	
                // Arc definitions without layer properties are skipped entirely, so the link keeps
                // its field defaults: group above 5, path display "A", arc displayed.
                if (hasReportGraphArcProperties(mgobjGraphSetArcDefinition)) {
                	// The repository visibility is only used as a fallback, when the layer's
                	// display value is "D" or empty.
                	String strGraphSetArcVisibility = mgobjGraphSetArcDefinition.getProp("~eeXo(nC4Sv3K[GraphSet Arc Visible]");
                	strValue = getReportGraphArcDisplay(mgobjGraphSetArcDefinition);
	                switch (strValue) { // Display arc set by the parameter : GraphSet Arc Display (D, Y, N)
	                    case "N": // Not displayed
	                    	mgglLink.setDisplayArcFromParam(false);
	                        break;
	                    case "Y": // Displayed
	                    	mgglLink.setDisplayArcFromParam(true);
                        	break;
	                    case "D":
	                    // For "D" or "", the arc is hidden only when the repository visibility is
	                    // "N"; any other visibility makes no setter call, so the display flag
	                    // keeps its earlier value.
	                    case "":
	                    	// DEFAULT : TAKE VALUE FROM VISIBILITY
	                    	if (strGraphSetArcVisibility.equals("N")) {
	                    		mgglLink.setDisplayArcFromParam(false);
	                    	}
	                    	break;
	                }

                	// The repository direction is read up front but only consulted when the layer
                	// direction is "D" or empty.
                	String strGraphSetArcDirection = mgobjGraphSetArcDefinition.getProp("~vfXowiC4SPjJ[GraphSet Arc Direction]");
	                strValue = getReportGraphArcDirection(mgobjGraphSetArcDefinition);
	                // "N" makes the arrow non-directed. "R" only inverts master and slave and
	                // leaves the arrow mode untouched. Values outside N, R, D and "" change
	                // nothing.
	                switch (strValue) {
	                	case "N" :
	                		mgglLink.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false));
	                		break;
	                	case "R" :
	                		mgglLink.setInvertMasterSlave(true);
	                		break;
	                    case "D":
	                    case "":
	                    	// The fallback mirrors the layer values: "N" gives non-directed and
	                    	// "R" gives inversion. Anything else explicitly sets a directed arrow
	                    	// and clears inversion, which undoes an inversion set by an earlier
	                    	// arc definition.
	                    	if (strGraphSetArcDirection.equals("N")) {
	                    		mgglLink.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false));
	                    	} else if (strGraphSetArcDirection.equals("R")) {
	                    		mgglLink.setInvertMasterSlave(true);
	                    	} else {
		                    	mgglLink.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false));
		                    	mgglLink.setInvertMasterSlave(false);
	                    	}
	                    	break;
	                }
	                
	                // Same field-info mapping as for the nodes, keyed by the arc definition's
	                // field id and passed to setArcInfos.
	                for (Map.Entry<String, String> currentEntry: getGraphSetFieldDefinitionFromReportGraphProperty().entrySet()) {
	                    String strProperty = getReportGraphPropertyProperties(mgobjGraphSetArcDefinition.megaField(), currentEntry.getValue().split("##", -1)[0]);
	                    mgglLink.setArcInfos(currentEntry.getValue().split("##", -1)[0], currentEntry.getKey(), strProperty, currentEntry.getValue().split("##", -1)[1]);
	                }
	                
                    // Arcs grouping on
                    String strArcGroupingOn = getReportGraphArcGroupingOn(mgobjGraphSetArcDefinition);
                    // An empty grouping value keeps the link's default of "", so no grouping is
                    // applied.
                    if (!strArcGroupingOn.equals("")) {
                    	mgglLink.setArcGroup(strArcGroupingOn);
                    }
                    
                    String strArcPropertyGroupingOnObjectOrField = getReportGraphArcGroupingOnObjectOrField(mgobjGraphSetArcDefinition);
                    if (!strArcPropertyGroupingOnObjectOrField.equals("")) {
                    	mgglLink.setArcGroupObjectOrField(strArcPropertyGroupingOnObjectOrField);
                    }
                    
                    // Arcs grouping above
                    String strArcGroupingAbove = getReportGraphArcGroupAbove(mgobjGraphSetArcDefinition);
                    if (!strArcGroupingAbove.equals("")) {
                    	// The stored value must be a decimal integer; Integer.valueOf throws
                    	// NumberFormatException otherwise, and an empty value keeps the default of
                    	// 5.
                    	mgglLink.setArcGroupAbove(Integer.valueOf(strArcGroupingAbove));
                    }
                    
                    String strArcPropertyDrillDownOn = getReportGraphArcDrillDownOn(mgobjGraphSetArcDefinition);
                    if (!strArcPropertyDrillDownOn.equals("")) {
                    	mgglLink.setArcDrillDownOn(strArcPropertyDrillDownOn);
                    }
                    
                    String strArcPropertyDrillDownOnObjectOrField = getReportGraphArcDrillDownOnObjectOrField(mgobjGraphSetArcDefinition);
                    if (!strArcPropertyDrillDownOnObjectOrField.equals("")) {
                    	mgglLink.setArcDrillDownObjectOrField(strArcPropertyDrillDownOnObjectOrField);
                    }
                    
                    // If some arcs are grouped, set the path display property
                    if (mgglLink.getGraphPathElementArc().size() > 0) {
	                	// The path display comes from this arc definition's layer record.
	                	String strArcPathDisplay = getReportGraphArcPathDisplay(mgobjGraphSetArcDefinition);
	                    if (!strArcPathDisplay.equals("")) {
	                    	mgglLink.setPathDisplay(strArcPathDisplay);
	                    }
	                    else {
	                    	// The path must have a display value
	                    	mgglLink.setPathDisplay("A");
	                    }
                    }
                }
            }
        }
    }
				
	// GraphSet node
	public static class GraphsetNode {
		/**
		 * Repository object this node stands for; fillNodeProperties reads all its collections
		 * from it.
		 */
		public MegaObject m_mgobjNode = null;
		public boolean m_bIsRootNode = false;
		/**
		 * Starts true; each GraphSetLink constructor sets it false for both ends, so it stays true
		 * only for a node that no link used.
		 */
		public boolean m_bIsAlone = true;
		/**
		 * Set to true only by the three-argument constructor.
		 */
		public boolean m_bIsDuplicate = false;
		/**
		 * Replaced on every fillNodeProperties call by the object's link collection.
		 */
		public MegaCollection m_mgcolGraphSetArcNode = null;
		public MegaCollection m_mgcolGraphSetNodeDefinition = null;	
		public MegaCollection m_mgcolGraphSetSubSetNode = null;
		/**
		 * Stays null unless fillNodeProperties finds an existing super path; isSubNode depends
		 * only on this.
		 */
		public MegaObject m_mgobjGraphSetSuperPath = null;
		
		public boolean m_bDisplayNode = true;
		public boolean m_bDisplayNodeName = true;
		public boolean m_bVisibility = true;
		/**
		 * Field id to display value, written by the GraphSetLink constructor.
		 */
		public Map<String, String> m_mFieldsNode = new HashMap<String, String>();
		public Map<String, String> m_strNodeInfos = new HashMap<String, String>();
		/**
		 * Field id to raw property value, plus "PIC_"+id entries holding picture or icon URLs and
		 * "MENU_"+id entries holding a context-menu script.
		 */
		public Map<String, String> m_mFieldsNodeInternal = new HashMap<String, String>();
		public Map<String, StudioReportV2.TypeOfItem> m_mFieldsNodeTypeOfItem = new HashMap<String, StudioReportV2.TypeOfItem>();
		
		/**
		 * Lets a node shared by several links have its field maps filled only once.
		 */
		public boolean m_bAlreadyComputed = false;
		
        /**
         * Starts the collections as empty selections so that fillNodeProperties sees size 0 and
         * loads them from the object.
         */
        public GraphsetNode(MegaRoot mrRoot, MegaObject mgobjGraph) {
        	m_mgobjNode = mgobjGraph;
        	m_mgcolGraphSetArcNode = mrRoot.getSelection("");
        	m_mgcolGraphSetSubSetNode = mrRoot.getSelection("");
    		m_mgcolGraphSetNodeDefinition = mrRoot.getSelection("");
        }
        
        /**
         * Builds a duplicate node limited to one node definition. Both the definition collection
         * and the subsets taken from that definition are non-empty here, so fillNodeProperties
         * will not replace them.
         */
        public GraphsetNode(MegaRoot mrRoot, MegaObject mgobjGraph, MegaObject mgobjGraphSetNodeDefinition) {
        	m_mgobjNode = mgobjGraph;
        	m_mgcolGraphSetArcNode = mrRoot.getSelection("");
        	m_mgcolGraphSetNodeDefinition = mrRoot.getSelection("");
        	m_mgcolGraphSetNodeDefinition.insert(mgobjGraphSetNodeDefinition);
        	m_mgcolGraphSetSubSetNode = mgobjGraphSetNodeDefinition.getCollection("~AIni6NROR183[GraphSubSet]");
        	m_bIsDuplicate = true;
        }
        
        /**
         * The root flag and the link collection are refreshed on every call. Subsets and
         * definitions are only loaded when still empty, which preserves what the duplicate
         * constructor set. The super path is only looked up while it is null.
         */
        public void fillNodeProperties() {
    		// Only the exact value "1" marks a root; any other value, including "", gives false.
    		m_bIsRootNode = m_mgobjNode.getProp("~IHniAYRORzd3[IsGraphSetRoot]").equals("1");    		
    		m_mgcolGraphSetArcNode = m_mgobjNode.getCollection("~bg9NpBMQRjoQ[GraphSet Link]");
    		// Falls back to the object's own logical groups when no subsets were set, as with the
    		// first constructor or a definition without subsets.
    		if (m_mgcolGraphSetSubSetNode.size() == 0) {
    			m_mgcolGraphSetSubSetNode = m_mgobjNode.getCollection("~Hg9NL8MQRPlQ[GraphSet Logical Group]");
    		}
    		if (m_mgcolGraphSetNodeDefinition.size() == 0) {
    			m_mgcolGraphSetNodeDefinition = m_mgobjNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
    		}
    		if (m_mgobjGraphSetSuperPath == null) {
    			// Takes the item at index 1 of the super-path collection.
    			MegaObject mgobjSuperPath = m_mgobjNode.getCollection("~rVM2bdmISfdT[GraphSet Super Path]").get(1);
    			// The item is kept only when it exists, so a node without a super path stays a
    			// non-sub node.
    			if (mgobjSuperPath.exists()) {
    				m_mgobjGraphSetSuperPath = mgobjSuperPath;
    			}
    		}
        }
        
        public MegaObject getNodeObject() {
        	return m_mgobjNode;
        }
        
        public void setIsNodeAlone(boolean bIsAlone) {
        	m_bIsAlone = bIsAlone;
        }
        
        public boolean isNodeAlone() {
        	return m_bIsAlone;
        }
        
    	/**
    	 * A node counts as a sub node exactly when fillNodeProperties stored a super path.
    	 */
    	public boolean isSubNode() {
    		return (m_mgobjGraphSetSuperPath == null ? false : true);
    	}
    	
    	public boolean isDuplicate() {
    		return m_bIsDuplicate;
    	}
	}
    
	// GraphSet Link and properties
	public static class GraphSetLink {
		private GraphsetNode m_Master = null;
		private GraphsetNode m_Slave = null;
		/**
		 * Initialised to the directed mode in the constructor.
		 */
		private Text m_t = null;
		
		private MegaCollection m_mgcolGraphSetArcDefinition = null;
		private MegaCollection m_mgcolGraphSetSubSet = null;
		private MegaObject m_mgobjGraphSetSuperPath = null;
		
		/**
		 * Path element arcs; setReportGraphLayerAttributes sets the path display only when this
		 * list is non-empty.
		 */
		private List<GraphSetLink> m_lGraphPathElementArc = new ArrayList<GraphSetLink>();
		private int m_pathId = 0;
		private String m_strGroupOn = "";
		private String m_strGroupOnObjectOrField = "";
		private String m_strDrillDownOn = "";
		private String m_strDrillDownOnObjectOrField = "";
		/**
		 * Default group-above threshold, replaced only by a non-empty numeric layer value.
		 */
		private int m_iGroupAbove = 5;
		/**
		 * Default path display, also forced by setReportGraphLayerAttributes when the layer value
		 * is empty.
		 */
		private String m_strPathDisplay = "A";
		private boolean m_bDisplayArc = true;
		
		private Map<String, String> m_mFieldsArc = new HashMap<String, String>();
		private Map<String, String> m_mFieldsArcInternal = new HashMap<String, String>();
		private Map<String, StudioReportV2.TypeOfItem> m_mFieldsArcTypeOfItem = new HashMap<String, StudioReportV2.TypeOfItem>();
		
		private Map<String, String> m_mArcInfos = new HashMap<String, String>();
		
		private boolean m_bInvertMasterSlave = false;
		private boolean m_bDisplayArcFromParam = true;
		private boolean m_bDisplayArcFromVisibility = true;
				
		/**
		 * Binds master and slave, reads the arc's definitions, logical groups and super path, then
		 * fills field values in order: master fields once, slave fields once, then this link's arc
		 * fields. All three use the same type dispatch and the same "PIC_" and "MENU_" extras.
		 */
		public GraphSetLink(MegaCOMObject crawlerSession, MegaObject mgobjGraphSetArc, GraphsetNode gnMaster, GraphsetNode gnSlave) {
			m_t = new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false);
			
			m_Master = gnMaster;
			m_Master.setIsNodeAlone(false);
			m_Slave = gnSlave;
			m_Slave.setIsNodeAlone(false);
			
			m_mgcolGraphSetArcDefinition = mgobjGraphSetArc.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
			m_mgcolGraphSetSubSet = mgobjGraphSetArc.getCollection("~Hg9NL8MQRPlQ[GraphSet Logical Group]");
			MegaObject mgobjSuperPath = mgobjGraphSetArc.getCollection("~rVM2bdmISfdT[GraphSet Super Path]").get(1);
			// The super path is kept only when the item at index 1 exists; otherwise the field
			// stays null.
			if (mgobjSuperPath.exists()) {
				m_mgobjGraphSetSuperPath = mgobjSuperPath;
			}
			
    		// The flag is set before the loop, so later links sharing this node skip it. When
    		// master and slave are the same node, the slave block below is skipped as well.
    		if (!m_Master.m_bAlreadyComputed) {
    			m_Master.m_bAlreadyComputed = true;
		        // With the first GraphsetNode constructor this collection is empty until
		        // fillNodeProperties has run, and the loop does nothing.
		        for (MegaObject mgobjGraphSetMasterDefinition : m_Master.m_mgcolGraphSetNodeDefinition) {
		        	MegaCollection mgcolGraphSetFieldDefinition = mgobjGraphSetMasterDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
		        	for (MegaObject mgobjGraphSetField : mgcolGraphSetFieldDefinition) {
		        		// One-element arrays act as out-parameters that getGraphSetItemType fills
		        		// with the field's type and its reference object.
		        		StudioReportV2.TypeOfItem[] TypeOfField = new StudioReportV2.TypeOfItem[1];
		        		MegaObject[] mgobjRef = new MegaObject[1];
		        		getGraphSetItemType(mgobjGraphSetField, TypeOfField, mgobjRef);
		        		String strValue = "";
		        		// OBJECT fields take the property in "display" format; every other type
		        		// goes through StudioReportV2Data.getValue.
		        		if (TypeOfField[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
		        			strValue = (String)m_Master.m_mgobjNode.getProp(mgobjGraphSetField.megaField(), "display");
		        		}
		        		else {
		        			strValue = StudioReportV2Data.getValue(m_Master.m_mgobjNode, mgobjGraphSetField, TypeOfField[0]);
		        		}
		        		// If two definitions of the node share a field id, the later value
		        		// overwrites the earlier one in both maps.
		        		m_Master.m_mFieldsNode.put(mgobjGraphSetField.megaField(), strValue);
		        		m_Master.m_mFieldsNodeTypeOfItem.put(mgobjGraphSetField.megaField(), TypeOfField[0]);
		        		
		        		// Enum, date, collection and object fields also keep the raw, unformatted
		        		// property under the plain field id in the internal map.
		        		if (TypeOfField[0].equals(StudioReportV2.TypeOfItem.ENUM) || TypeOfField[0].equals(StudioReportV2.TypeOfItem.DATE) || TypeOfField[0].equals(StudioReportV2.TypeOfItem.COLLECTION) || TypeOfField[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
		                	strValue = m_Master.m_mgobjNode.getProp(mgobjGraphSetField.megaField());
		                	m_Master.m_mFieldsNodeInternal.put(mgobjGraphSetField.megaField(), strValue);
		               		final String strType = "PIC_";
		           			if (TypeOfField[0].equals(StudioReportV2.TypeOfItem.ENUM)) {
			                	// For enums, a picture is stored under "PIC_"+field id only when
			                	// one is found (non-empty).
			                	String strPicture = getPicture(crawlerSession, mgobjRef[0], mgobjGraphSetField, strValue);
			                	if (!strPicture.equals("")) {
			                			m_Master.m_mFieldsNodeInternal.put(strType+mgobjGraphSetField.megaField(), strPicture);
			                	}
		           			}
		           			else if (TypeOfField[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
		           				// For objects, the raw value is resolved as an object id through
		           				// the arc's root. When no such object exists, neither the "PIC_"
		           				// nor the "MENU_" entry is written.
		           				MegaObject linkedObject = mgobjGraphSetArc.getRoot().getObjectFromID(strValue);
		           				if (linkedObject.exists()) {
				                	String objURL = AnalysisRenderingToolbox.getObjectIconURL(linkedObject, crawlerSession);
				                	if (!objURL.equals("")) {
				                			m_Master.m_mFieldsNodeInternal.put(strType+mgobjGraphSetField.megaField(), objURL);
				                	}
				               		final String strMenuType = "MENU_";
		                			// The menu script targets the raw id joined to the class id's
		                			// string64 form by a dot. A raw value "abc" with class string
		                			// "xyz" gives openAnywhereContextualMenu(event, ["abc.xyz"]).
		                			final String strClassId = mgobjGraphSetArc.getRoot().currentEnvironment().toolkit().getString64FromID(linkedObject.getClassID());
				               		final String strMenuContentScript = "var event = d3.event; openAnywhereContextualMenu(event, [\""+strValue+"."+strClassId+"\"]);";
				               		m_Master.m_mFieldsNodeInternal.put(strMenuType+mgobjGraphSetField.megaField(), strMenuContentScript);
		           				}
		           			}
		        		}
		        	}
		        }
    		}
    		
    		// Same computation as the master block, applied to the slave's maps and guarded by the
    		// slave's own flag.
    		if (!m_Slave.m_bAlreadyComputed) {
     			m_Slave.m_bAlreadyComputed = true;
		        for (MegaObject mgobjGraphSetSlaveDefinition : m_Slave.m_mgcolGraphSetNodeDefinition) {
		        	MegaCollection mgcolGraphSetFieldDefinition = mgobjGraphSetSlaveDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
		        	for (MegaObject mgobjGraphSetField : mgcolGraphSetFieldDefinition) {
		        		StudioReportV2.TypeOfItem[] TypeOfField = new StudioReportV2.TypeOfItem[1];
		        		MegaObject[] mgobjRef = new MegaObject[1];
		        		getGraphSetItemType(mgobjGraphSetField, TypeOfField, mgobjRef);
		        		String strValue = "";
		        		if (TypeOfField[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
		        			strValue = (String)m_Slave.m_mgobjNode.getProp(mgobjGraphSetField.megaField(), "display");
		        		}
		        		else {
		        			strValue = StudioReportV2Data.getValue(m_Slave.m_mgobjNode, mgobjGraphSetField, TypeOfField[0]);
		        		}
		        		m_Slave.m_mFieldsNode.put(mgobjGraphSetField.megaField(), strValue);
		        		m_Slave.m_mFieldsNodeTypeOfItem.put(mgobjGraphSetField.megaField(), TypeOfField[0]);
		        		if (TypeOfField[0].equals(StudioReportV2.TypeOfItem.ENUM) || TypeOfField[0].equals(StudioReportV2.TypeOfItem.DATE) || TypeOfField[0].equals(StudioReportV2.TypeOfItem.COLLECTION) || TypeOfField[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
		                	strValue = m_Slave.m_mgobjNode.getProp(mgobjGraphSetField.megaField());
		                	m_Slave.m_mFieldsNodeInternal.put(mgobjGraphSetField.megaField(), strValue);
		               		final String strType = "PIC_";
		           			if (TypeOfField[0].equals(StudioReportV2.TypeOfItem.ENUM)) {
			                	String strPicture = getPicture(crawlerSession, mgobjRef[0], mgobjGraphSetField, strValue);
			                	if (!strPicture.equals("")) {
			                			m_Slave.m_mFieldsNodeInternal.put(strType+mgobjGraphSetField.megaField(), strPicture);
			                	}
		           			}
		           			else if (TypeOfField[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
		           				// The object id is resolved through the arc's root here as well,
		           				// not through the slave's own object.
		           				MegaObject linkedObject = mgobjGraphSetArc.getRoot().getObjectFromID(strValue);
		           				if (linkedObject.exists()) {
				                	String objURL = AnalysisRenderingToolbox.getObjectIconURL(linkedObject, crawlerSession);
				                	if (!objURL.equals("")) {
				                			m_Slave.m_mFieldsNodeInternal.put(strType+mgobjGraphSetField.megaField(), objURL);
				                	}
				               		final String strMenuType = "MENU_";
		                			final String strClassId = mgobjGraphSetArc.getRoot().currentEnvironment().toolkit().getString64FromID(linkedObject.getClassID());
				               		final String strMenuContentScript = "var event = d3.event; openAnywhereContextualMenu(event, [\""+strValue+"."+strClassId+"\"]);";
				               		m_Slave.m_mFieldsNodeInternal.put(strMenuType+mgobjGraphSetField.megaField(), strMenuContentScript);
		           				}
		           			}
		        		}
		        	}
		        }
    		}
 	        
    		// Arc fields have no guard and are recomputed for every link. Values are read from the
    		// arc object itself into this link's private maps, not the node maps.
    		for (MegaObject mgobjGraphSetArcDefinition : m_mgcolGraphSetArcDefinition) {
	        	MegaCollection mgcolGraphSetFieldDefinition = mgobjGraphSetArcDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
	        	for (MegaObject mgobjGraphSetField : mgcolGraphSetFieldDefinition) {
	        		StudioReportV2.TypeOfItem[] TypeOfField = new StudioReportV2.TypeOfItem[1];
	        		MegaObject[] mgobjRef = new MegaObject[1];
	        		getGraphSetItemType(mgobjGraphSetField, TypeOfField, mgobjRef);
	        		String strValue = "";
	        		if (TypeOfField[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
	        			// OBJECT arc fields take the arc's property in "display" format, just as
	        			// for the nodes.
	        			strValue = (String)mgobjGraphSetArc.getProp(mgobjGraphSetField.megaField(), "display");
	        		}
	        		else {
	        			strValue = StudioReportV2Data.getValue(mgobjGraphSetArc, mgobjGraphSetField, TypeOfField[0]);
	        		}
	        		// If several arc definitions share a field id, the last one processed wins.
	        		m_mFieldsArc.put(mgobjGraphSetField.megaField(), strValue);
	        		m_mFieldsArcTypeOfItem.put(mgobjGraphSetField.megaField(), TypeOfField[0]);
	        		// Raw values for these four types go into m_mFieldsArcInternal, with the same
	        		// "PIC_" and "MENU_" extras as the nodes.
	        		if (TypeOfField[0].equals(StudioReportV2.TypeOfItem.ENUM) || TypeOfField[0].equals(StudioReportV2.TypeOfItem.DATE) || TypeOfField[0].equals(StudioReportV2.TypeOfItem.COLLECTION) || TypeOfField[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
	                	strValue = mgobjGraphSetArc.getProp(mgobjGraphSetField.megaField());
	                	m_mFieldsArcInternal.put(mgobjGraphSetField.megaField(), strValue);
	                	
		               	final String strType = "PIC_";
	           			if (TypeOfField[0].equals(StudioReportV2.TypeOfItem.ENUM)) {
			                String strPicture = getPicture(crawlerSession, mgobjRef[0], mgobjGraphSetField, strValue);
			                if (!strPicture.equals("")) {
			                	m_mFieldsArcInternal.put(strType+mgobjGraphSetField.megaField(), strPicture);
			                }
	           			}
	           			else if (TypeOfField[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
	           				// A raw value that does not resolve to an existing object adds no icon
	           				// and no menu entry for this arc field.
	           				MegaObject linkedObject = mgobjGraphSetArc.getRoot().getObjectFromID(strValue);
	           				if (linkedObject.exists()) {
			                	String objURL = AnalysisRenderingToolbox.getObjectIconURL(linkedObject, crawlerSession);
			                	if (!objURL.equals("")) {
			                		m_mFieldsArcInternal.put(strType+mgobjGraphSetField.megaField(), objURL);
			                	}
			               		final String strMenuType = "MENU_";
			               		final String strClassId = mgobjGraphSetArc.getRoot().currentEnvironment().toolkit().getString64FromID(linkedObject.getClassID());
			               		final String strMenuContentScript = "var event = d3.event; openAnywhereContextualMenu(event, [\""+strValue+"."+strClassId+"\"]);";
		                		m_mFieldsArcInternal.put(strMenuType+mgobjGraphSetField.megaField(), strMenuContentScript);
	           				}
	           			}
	        		}
	        	}
    		}
		}
	}
}
