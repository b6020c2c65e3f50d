package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class StudioReportV2Graph  {
	
	public static class GraphSetComputer {
		
		private MegaObject m_mgobjGraphSet ;  		
		
		private List<StudioReportV2Toolbox.ReportFilter>	m_lReportFilter = new ArrayList<StudioReportV2Toolbox.ReportFilter>();
		private ReportGraphView					m_jvobjReportGraphView = null;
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
			MegaObject mgobjGraphSetFilt = null;
			
			if (m_mgobjGraphSet != null) {
				MegaRoot mgrMegaRoot = m_mgobjGraphSet.getRoot();
	
				try {
					// Any failure while creating the filtered graph set or loading its nodes is
					// reported and then stops the whole computation.
					mgobjGraphSetFilt = m_mgobjGraphSet.getCollection("~zSbwyy(QRvPR[GraphSetCreate]").get(1);
					mgobjGraphSetFilt.callMethod("~61RF8uLYRfV5[LoadNodes]");
				} catch (Exception e) {
					String strErrorMessage = "GraphSet '" + m_mgobjGraphSet.megaField() + "' generation failed.";
					MegaException mgException = new MegaException(strErrorMessage,MegaException.Mode.APPLICATIF);
					mgException.setStackTrace(e.getStackTrace());
					MegaErrorManager errorManager = MegaErrorManager.getErrorManager(mgrMegaRoot);
					errorManager.exceptionReport(mgException);
					// The cause's stack trace goes only to the reported MegaException; the thrown
					// exception carries just the message.
					throw new Exception(strErrorMessage);
				}
				// define if the graphset is truncated (too many objects)
				varTrunkNodesLinks[0] = mgobjGraphSetFilt.getProp("~2gYu4HkeUf35[IsTruncated]").equals("1") ? 1 : 0;
				if (varTrunkNodesLinks[0] == 1) {
					varTrunkNodesLinks[1] = Integer.valueOf(mgobjGraphSetFilt.getProp("~sfYuzGkeUL35[Nodes limit]"));
					varTrunkNodesLinks[2] = Integer.valueOf(mgobjGraphSetFilt.getProp("~0gYu4HkeUX35[Arcs limit]"));
				}
		
				// collects nodes
				Map<String, GraphsetNode> mapNodes = new HashMap <String, GraphsetNode> ();
				MegaCollection lists = mgobjGraphSetFilt.getCollection("~Lh9N(8MQR1nQ[GraphSet Node]");
				for(Iterator iter = lists.iterator(); iter.hasNext();) {
					MegaObject obj = (MegaObject)iter.next();
					listOfGraphSetNodes.add(obj);
				}
				
				for( MegaObject mgobjNode : listOfGraphSetNodes) {
					if (mgobjNode.getCollection("~rVM2bdmISfdT[GraphSet Super Path]").size() > 0 && mgobjNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]").size() > 1) { 
						MegaCollection lListSuperNodes = mgobjNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
						for(Iterator itSuper = lListSuperNodes.iterator(); itSuper.hasNext();) {
							MegaObject mgobjSuperNode = (MegaObject)itSuper.next();
							
							GraphsetNode nodeTemp = new GraphsetNode(mgrMegaRoot,mgobjNode,mgobjSuperNode);
							nodeTemp.fillNodeProperties();
							
							String strIdPath = "";
							// The path id is looked up first through the arc to the slave, and
							// only if that arc does not exist through the arc from the master.
							// Results are tested with exists() rather than against null.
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
								// A node with several definitions yields one GraphsetNode per
								// definition. The path id is appended to keep the keys apart, e.g.
								// "A1B2_C3D4". Without a path id the key equals the plain node id,
								// so a later entry with that key replaces the earlier one.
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
				
				// The counter is passed as a one-element array so the callee can update one value
				// shared across all links; it starts at 1.
				int[] indice_link = new int[1];
				indice_link[0] = 1;
				List<GraphSetLink> listSuperArc = new ArrayList<GraphSetLink>();
				for( MegaObject link : listOfGraphSetLinks) { 
					getGraphSetLink(_Appli,link, mapNodes, listSuperArc, indice_link, 1);
				}
				// get non linked nodes (alone)
				for( GraphsetNode nodeTemp : mapNodes.values()) { 
					// Nodes without any link that are not sub-nodes get a link of their own so
					// they still reach the output.
					if (nodeTemp.isNodeAlone() && !nodeTemp.isSubNode()) {
						GraphSetLink gsl = new GraphSetLink(_Appli,mgrMegaRoot,nodeTemp);
						listSuperArc.add(gsl);
					} 
				}

				// Set filter parameter
				for( StudioReportV2Toolbox.ReportFilter mgObjReportFilter : m_lReportFilter) {
					
					// Only VIRTUAL filters that hold objects change layer filtering. A layer is
					// marked filtered unless one of the filter's objects has its ID. Each such
					// filter rewrites every layer's flag, so with several of them the last one
					// decides.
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
									GraphSetLink subArc = (GraphSetLink)nodeArcPathElements.get(i);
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
						mgLayerRef.setReportGraphLayerAttributes(level_link);
						for (GraphSetLink subArc : level_link.getGraphPathElementArc()) {
							mgLayerRef.setReportGraphLayerAttributes(subArc);
						}
					}
					// Master and slave are swapped only after all attributes are applied, so the
					// attributes are taken with the original orientation.
					if (level_link.isInvertMasterSlave())
						level_link.invertMasterSlave() ;
					
					if (level_link.getPathId() != 0)
					{
						List<GraphSetLink> nodeArcPathElements = level_link.getGraphPathElementArc() ;
						int nbElms = nodeArcPathElements.size();
						if(nbElms>0) {
							// Element 0 is never hidden by master visibility; every later element
							// is hidden when its master node is not visible.
							for (int i=0; i<nbElms; i++) {
								if (i!=0 && nodeArcPathElements.get(i).isMasterVisible() == false)
									nodeArcPathElements.get(i).setDisplayArcFromVisibility(false);
							}
							// get slave of last phantom for arc slave visible
							int last_mnode_visible = 0;
							// Collapses hidden path segments onto the last visible one. Each
							// hidden element's parameters are copied onto it. Its slave becomes
							// the slave of the last hidden element before the next visible one, or
							// the final slave if the hidden run reaches the end. Example with four
							// elements V,H,H,V: elements 1 and 2 copy onto 0, then at i=3 element
							// 0 takes element 2's slave. With V,H,H,H, element 0 takes element 3's
							// slave.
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
					// Hiding by parameter is applied last, after the path handling above has used
					// the visibility flags.
					if (level_link.isDisplayArcFromParam() == false )
						level_link.setArcDisplayed(false);
					// Every link is added, hidden ones included; hiding is only recorded with
					// setArcDisplayed(false).
					listOfGraphSetArcs.add(level_link);
				}
			}
		} 
	}	
	
	/**Report Graph View class
	 * 
	 */
	public static class ReportGraphView extends StudioReportV2.ReportReusableContent {
		
		private MegaObject						 				m_mgobjReportGraphView  = null;
		private MegaObject 										m_mgobjReportGraphSetDefinition =  null;
		private MegaObject										m_mgobjReportGraphSet = null;
		private boolean 										m_bIsVirtualGraphSet = false;
		private String 											m_sCollections = "";
		private String 											m_sProperties = "";
		private List<ReportGraphLayer>	 						m_lReportGraphLayer = new ArrayList<ReportGraphLayer>();
		private List<ReportGraphLayer>		 					m_lReportGraphLayerRev = new ArrayList<ReportGraphLayer>();
		
		private	List<StudioReportV2Style.ReportStyleCondition> 	m_lReportStyleConditionsGraph		= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		
		/**creates a Report Graph View
		 * 
		 * @param mgobjReportGraphView : a mega object
		 */
		public ReportGraphView(MegaObject mgobjReportGraphView) throws Exception {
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
			for(Iterator iter1 = lLayers.iterator(); iter1.hasNext();) {
				MegaObject mgobjReportGraphLayer = (MegaObject)iter1.next();
				m_lReportGraphLayer.add(new ReportGraphLayer( mgobjReportGraphLayer));
			}
			// The reversed list is built once and holds the same layer objects, so a flag set on a
			// layer shows in both lists. Both lists are returned directly to callers.
			m_lReportGraphLayerRev = new ArrayList<ReportGraphLayer>(m_lReportGraphLayer);
			Collections.reverse(m_lReportGraphLayerRev);
			
			// create report Filter
			MegaCollection lFilters = m_mgobjReportGraphView.getCollection("~MbJXmSx5M5)K[Report Element Filter]", new String[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
			for(Iterator iter1 = lFilters.iterator(); iter1.hasNext();) {
				MegaObject mgobjReportReportFilter = (MegaObject)iter1.next();
				StudioReportV2Toolbox.ReportFilter mgObjReportFilter = new StudioReportV2Toolbox.ReportFilter(mgobjReportReportFilter,m_strReportReusableContentId);
				m_lReportFilters.add(mgObjReportFilter);
			}
			
			// collecte report style conditions
			MegaCollection listReportStyleCond = m_mgobjReportGraphView.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", new String[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"});	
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
		
		/**
		 * An empty value is returned as "empty". A null value is not handled and throws
		 * NullPointerException.
		 */
		public String getCollections()
		{
			String m_sCollections2 = m_sCollections;
			if (m_sCollections.equals("")) 
			{
				m_sCollections2 = "empty";
			}
			return m_sCollections2;
		}
		
		/**
		 * An empty value is returned as "empty". A null value is not handled and throws
		 * NullPointerException.
		 */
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
	public static class ReportGraphLayer {	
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
		 * Layers are visible ("V") until set otherwise.
		 */
		private String 									m_strReportGraphLayerVisibility = "V"; 	// permit to choose the visibilty of the layer
		private boolean 								m_bIsFiltered = false;
		
		private Map <String,String>						m_mGraphSetArcDefinitionFromReportGraphArc = new HashMap <String,String>(); // used to store the ArcDefinition of the ReportGraphArc
		private Map <String,String>						m_mGraphSetNodeDefinitionFromReportGraphNode = new HashMap <String,String>(); // used to store the NodeDefinition of the ReportGraphNode
		private Map <String,String>						m_mGraphSetFieldDefinitionFromReportGraphProperty = new HashMap <String,String>(); // used to store the Field definition of the ReportGraphProperty
		
		private Map <String,String>						m_mReportGraphNodeProperties = new HashMap <String, String>(); 	// permit to get the report graph properties of the report graph orders
		private Map <String,String>						m_mReportGraphArcProperties = new HashMap <String, String>(); 	// permit to get the report graph properties of the report graph orders
		private Map <String,String>						m_mReportGraphPropertyProperties = new HashMap <String, String>(); // permit to get the report graph properties of the report graph properties
		private Map <String,String>						m_mReportGraphNodeNameProperties = new HashMap <String, String>(); 	// permit to get the report graph properties of the report graph orders
		
		public MegaCollection							m_mgcolGraphSetNodeDescription;   
		public MegaCollection							m_mgcolGraphSetSubSet;		  
		public MegaCollection							m_mgcolGraphSetAssociation; 		  		
		
		private	List<StudioReportV2Style.ReportStyleCondition> 	m_lReportStyleConditionsLayer  	= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private	List<StudioReportV2Style.ReportStyleCondition> 	m_lReportStyleConditionsNode  	= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private	List<StudioReportV2Style.ReportStyleCondition> 	m_lReportStyleConditionsArc	= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private	List<StudioReportV2Style.ReportStyleCondition> 	m_lReportStyleConditionsProperty	= new ArrayList<StudioReportV2Style.ReportStyleCondition>();		
		
	}
}
