/*
 * Builds in-memory descriptions of a report graph view and its layers from repository objects, for
 * later reading by report code. A view is built either from a persistent Report Graph View object,
 * reading its data source's graph set definition, its layers, element filters and style
 * conditions, or from an XML-derived description, where every subset of the graph set definition
 * becomes a layer and no filters or styles are read. A layer given a Report Graph Layer walks its
 * nodes, their properties and its arcs. It records which graph set node description, association
 * and property each report element points to, and packs each element's display settings into
 * delimited strings keyed by megaField values. Any other object is kept as a lone subset. All
 * state is filled in the constructors, setIsFiltered is the only setter, and the getters split
 * those strings by position or look up the maps.
 */
package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the two nested types only and has no state of its own.
 */
public class StudioReportV2Graph {
	
	/**
	 * Describes one graph view as reusable report content of kind GRAPH; getters hand back the
	 * internal lists themselves, so a caller that changes a returned list changes the view.
	 */
	public static class ReportGraphView extends StudioReportV2.ReportReusableContent{

		/**
		 * Set only by the persistent constructor; stays null for a view built from XML.
		 */
		private MegaObject m_mgobjReportGraphView=null;												// a Report Graph View object
		/**
		 * Stays null in the persistent constructor when the data source lookup fails or its type
		 * does not exist as a GraphSet Definition.
		 */
		private MegaObject m_mgobjReportGraphSetDefinition=null;										// a Graph Set Definition object
		/**
		 * Set only from XML; the persistent constructor leaves it null.
		 */
		private MegaObject m_mgobjReportGraphSet=null;												// a Graph Set object
		private boolean m_bIsVirtualGraphSet=false;												    // true if the Graph Set is virtual, false if a valid Graph Set object
		/**
		 * Both strings stay "" for a persistent view, which the getters report as "empty".
		 */
		private String m_sCollections = "";															// collections as defined in the XML file
		private String m_sProperties = "";															// properties as defined in the XML file
		/**
		 * Forward and reverse lists hold the same layer objects in opposite order; the reverse one
		 * is rebuilt once after the forward one is filled.
		 */
		private List<ReportGraphLayer> m_lReportGraphLayer = new ArrayList<ReportGraphLayer>(); 		// direct order of Data Source Element
		private List<ReportGraphLayer> m_lReportGraphLayerRev = new ArrayList<ReportGraphLayer>();	// reverse order of Data Source Element
		/**
		 * Holds every Use Style on Condition entry followed by every General Style entry, all
		 * typed GRAPH; stays empty for an XML view.
		 */
		private List <StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsGraph = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
				

		/**
		 * Reads, in this order, the id and name, the graph set definition through the first Report
		 * Data Source, the layers, the element filters and the style conditions.
		 */
		public ReportGraphView (MegaObject mgobjDataSource_)
		{
			// read the GraphView
			
			m_tContent = StudioReportV2.TypeOfReusableContent.GRAPH;
			
			// This hexa id is also passed to each ReportFilter below as its owner id.
			m_strReportReusableContentId = mgobjDataSource_.getProp("~H20000000550[_HexaIdAbs]");
			m_strReportReusableContentName = mgobjDataSource_.getProp("~hXFYOdOKsC00[_GUIName]");
			
			m_mgobjReportGraphView = mgobjDataSource_;

			
			MegaObject mgoCategorie = null;
			// Collections here are indexed from 1, so get(1) is the first data source; its type is
			// then taken.
			try{
				mgoCategorie = mgobjDataSource_.getCollection("~SIR8cLpEMD6E[Report Data Source]")
										       .get(1)
											   .getType(null);
				
			} catch (Exception e){
				// Any exception from the lookup is turned into an application-mode MegaException
				// that keeps the original stack trace and is reported through the root's error
				// manager, so construction goes on without a definition.
				String strErrorMessage =  	  "Report Graph View  "
										    + mgobjDataSource_.megaField()
										    + "  has no Report DataSource.";
				  
				MegaException megException = new MegaException(strErrorMessage,MegaException.Mode.APPLICATIF);
				megException.setStackTrace(e.getStackTrace());
				MegaErrorManager.getErrorManager(mgobjDataSource_.getRoot()).exceptionReport(megException);
			}
			// The type is kept only when its GraphSet Definition view exists; otherwise the
			// definition stays null and callers of getGraphSetDefinition must allow for that.
			if(mgoCategorie != null &&  mgoCategorie.getType("~ZHniVIROR9u2[GraphSet Definition]").exists())
				m_mgobjReportGraphSetDefinition = mgoCategorie.getType("~ZHniVIROR9u2[GraphSet Definition]");	
		
			
				// Graph Layer
			for (MegaObject oReportGraphLayer : m_mgobjReportGraphView.getCollection("~ptOhovAnRnlV[Report Graph Layer]","~410000000H00[Order]","~Z20000000D60[Short Name]")){
				// Each layer is built completely in its own constructor, so the list follows the
				// collection's Order then Short Name sort.
				m_lReportGraphLayer.add(new ReportGraphLayer(oReportGraphLayer));
			}
			// The copy is reversed in place, which leaves the forward list in its original order.
			m_lReportGraphLayerRev = new ArrayList<ReportGraphLayer>(m_lReportGraphLayer);
			Collections.reverse(m_lReportGraphLayerRev);
			
				// Report Element Filter
			for (MegaObject oReportFilter : m_mgobjReportGraphView.getCollection("~MbJXmSx5M5)K[Report Element Filter]","~410000000H00[Order]","~Z20000000D60[Short Name]")){
				// Filters go into the inherited filter list, each tagged with this view's id.
				StudioReportV2Toolbox.ReportFilter rhRF = new StudioReportV2Toolbox.ReportFilter(oReportFilter, m_strReportReusableContentId);
				m_lReportFilters.add(rhRF);
			}
			
				// Use Style on Condition
			for (MegaObject oUseStyleOnCondition : m_mgobjReportGraphView.getCollection("~PCIhkqhWMnYM[Use Style on Condition]","~410000000H00[Order]","~Z20000000D60[Short Name]")){
				// Conditional styles are added before general styles, so list position reflects
				// that order.
				StudioReportV2Style.ReportStyleCondition rSC = new StudioReportV2Style.ReportStyleCondition(oUseStyleOnCondition, m_mgobjReportGraphView, StudioReportV2.TypeOfCondition.GRAPH);
				m_lReportStyleConditionsGraph.add(rSC);
			}

				// General Style
			for (MegaObject oGeneralStyle : m_mgobjReportGraphView.getCollection("~L5LaknfZMTYN[General Style]","~410000000H00[Order]","~Z20000000D60[Short Name]")){
				// General styles use the same ReportStyleCondition type and GRAPH kind, and are
				// appended after the conditional ones.
				StudioReportV2Style.ReportStyleCondition rSC = new StudioReportV2Style.ReportStyleCondition(oGeneralStyle, m_mgobjReportGraphView, StudioReportV2.TypeOfCondition.GRAPH);
				m_lReportStyleConditionsGraph.add(rSC);
			}
			
		}
		
		/**
		 * Builds a view that has no repository object of its own; getReportGraphViewMegaObject
		 * returns null for it.
		 */
		public ReportGraphView (StudioReportV2XML.ReportGraphViewXML _rGV)
		{
			// the Graph View is a non persistent object
			
			m_tContent = StudioReportV2.TypeOfReusableContent.GRAPH;
			
			m_strReportReusableContentId = _rGV.m_strGraphViewId;
			m_strReportReusableContentName = _rGV.m_strGraphViewName;
			
			// The data source instance serves as the graph set, which the flag below may mark as
			// virtual.
			m_mgobjReportGraphSet = _rGV.m_mgobjReportDataSourceInstance;
			m_mgobjReportGraphSetDefinition = _rGV.m_mgobjReportDataSourceDefinition;
			
			m_bIsVirtualGraphSet = _rGV.m_bIsVirtualGraphSet;

			m_sCollections = _rGV.m_sCollections;
			m_sProperties = _rGV.m_sProperties;
				
			
				// create all the Graph Layer LAYERS for the graph view (ALL the Graph Subset => no filter on the graphset)
			for (MegaObject oReportGraphLayer : m_mgobjReportGraphSetDefinition.getCollection("~yGni0KRORb)2[GraphSubSet]","~410000000H00[Order]","~Z20000000D60[Short Name]")){
				// The definition must be non-null here, as its GraphSubSet collection is read
				// directly; a subset whose class is not Report Graph Layer takes the layer
				// constructor's lone-subset branch, so that layer is visible and has no nodes,
				// arcs or styles.
				m_lReportGraphLayer.add(new ReportGraphLayer(oReportGraphLayer));
			}
			// Same forward-then-reverse construction as in the persistent constructor.
			m_lReportGraphLayerRev = new ArrayList<ReportGraphLayer>(m_lReportGraphLayer);
			Collections.reverse(m_lReportGraphLayerRev); 	
			
			// there is no Conditional Style for a non persistent Graph View
			
		}
		
		public MegaObject getReportGraphViewMegaObject(){
			return m_mgobjReportGraphView;
		}
		
		public MegaObject getGraphSetDefinition(){
			return m_mgobjReportGraphSetDefinition;
		}
		
		public MegaObject getGraphSet(){
			return m_mgobjReportGraphSet;
		}

		public boolean isVirtualGraphSet(){
			return m_bIsVirtualGraphSet;
		}
		
		/**
		 * An empty value is reported as "empty", so for example a persistent view always answers
		 * "empty" here.
		 */
		public String getCollections(){
			String strRes = m_sCollections;
			if (strRes.equals("")) strRes="empty";
			return strRes;
		}
		
		public String getProperties(){
			String strRes = m_sProperties;
			if (strRes.equals("")) strRes="empty";
			return strRes;
		}
		
		/**
		 * true gives the Order/Short Name order and false the reverse; both are the internal
		 * lists, not copies.
		 */
		public List<ReportGraphLayer> getReportGraphLayers(boolean _bForward)
		{
			if (_bForward) return m_lReportGraphLayer;
			else return m_lReportGraphLayerRev;
		}
		
		public List <StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsGraph(){
			return m_lReportStyleConditionsGraph;
		}

    }

	/**
	 * 
	 *	ReportGraphLayer
	 * 
	 * This class contain the association :
	 * - Report Graph Layer -> Graph Set Sub Set in MOCA
	 * - Report Graph Arc -> GraphSet Association in MOCA
	 * - Report Graph Node -> GraphSet Node Description in MOCA
	 * - Report Graph Property -> GraphSet Property in MOCA
	 * 
	 */
	public static class ReportGraphLayer{

		// Variables de gestion des mapping
		private static final String strMAReportGraphNodeDisplay = "~ZvKjg4y(R9RR[Report Graph Node Display]";
		/**
		 * Keys of the arc attributes read into the "##"-separated arc settings string.
		 */
		private static final String strMAReportGraphArcDirection = "~bxKjx0z(RzWS[Report Graph Arc Direction]";
		private static final String strMAReportGraphArcDisplay = "~kxKjevy(RzES[Report Graph Arc Display]";
		private static final String strMAReportGraphArcGroupAbove = "~kuKj2)y(RDTS[Report Graph Arc Group Above]";
		/**
		 * The four property attributes are joined with "&&" in the order Replace Node Object,
		 * Display in Tooltips, Replace Name, Display Picture.
		 */
		private static final String strMAReportGraphPropertyReplaceNodeObject = "~mLy5jXJxSXe7[Replace Node Object]";
		private static final String strMAReportGraphPropertyDisplayInTooltips = "~wMy56YJxSbh7[Display in Tooltips]";
		private static final String strMAReportGraphPropertyReplaceName = "~yNy5QYJxSTk7[Replace Name]";
		private static final String strMAReportGraphPropertyDisplayPicture = "~zKy5iYJxSLn7[Display Picture]";
		/**
		 * Node attribute stored per node description for the node name shown on arcs.
		 */
		private static final String strMAReportGraphNodeNameDisplay = "~aNX5HRXfSfcP[Report Graph Node Name Display]";

		/**
		 * Null when the layer was built from a subset; the name, field and id getters check this.
		 */
		private MegaObject m_mgobjReportGraphLayer=null;																					/* Report Graph Layer */
		private MegaCollection m_mgcolReportGraphArc=null;																					/* Report Graph Arc */ 
		/**
		 * "V" is kept for subset layers; a Report Graph Layer overwrites it with its Report
		 * GraphView Visibility.
		 */
		private String m_strReportGraphLayerVisibility = "V";                                                  /* Report Graph Visibility */
		/**
		 * Becomes true only when the visibility read at construction is "H"; setIsFiltered can
		 * change it later.
		 */
		private boolean m_bIsFiltered = false;  																							/* Is Graph Layer filtered ? */
		/**
		 * These three public collections are filled by inserting whole related collections, so
		 * they may hold more objects than the maps below reference.
		 */
		public MegaCollection m_mgcolGraphSetNodeDescription; 																				/* Graph Set Node Description */
		public MegaCollection m_mgcolGraphSetSubSet; 																						/* Graph Set Sub Set */
		public MegaCollection m_mgcolGraphSetAssociation;																                    /* Graph Set Association */
		/**
		 * Report Graph Arc megaField to the megaField of its first GraphSet Association.
		 */
		private Map<String,String> m_mGraphSetArcDefinitionFromReportGraphArc = new HashMap<String,String>(); 			    /* Graph Set Arc Definition    <- Report Graph Arc  */	 //  1 -> 1
		private Map<String,String> m_mGraphSetNodeDefinitionFromReportGraphNode = new HashMap<String,String>(); 		    /* Graph Set Node Definition   <- Report Graph Node */	 //  1 -> 1
		/**
		 * Value is the GraphSet Property megaField plus "##" plus the property's 1-based position
		 * under its node or arc.
		 */
		private Map<String,String> m_mGraphSetFieldDefinitionFromReportGraphProperty = new HashMap<String,String>(); 	    /* Graph Set Property   <- Report Graph Property */	 // 1 -> n 
		/**
		 * Keyed by node description, so a later node pointing at the same description overwrites
		 * an earlier one.
		 */
		private Map<String,String> m_mReportGraphNodeProperties = new HashMap<String,String>();                             /* Properties of a Report Graph Node */                    // mapping <Graph Set Node Description.megaField(), Report Graph Node Display>
		/**
		 * Value holds eight arc attributes, each followed by "##".
		 */
		private Map<String,String> m_mReportGraphArcProperties = new HashMap<String,String>();                               /* Properties of a Report Graph Arc */                // mapping <Graph Set Association.megaField(), Concatenation of Report Graph Arc Properties>
		/**
		 * Key is a node description or association megaField directly followed by a GraphSet
		 * Property megaField; value holds four attributes separated by "&&".
		 */
		private Map<String,String> m_mReportGraphPropertyProperties = new HashMap<String,String>();                          /* Properties of a Report Graph Property */            // mapping <Graph Set Node Description or Graph Set Association concat with Graph Set Property, Concatenation of Report Graph Property Properties>
	    private Map<String,String> m_mReportGraphNodeNameProperties = new HashMap<String,String>();                          /* Properties of a Report Graph Node Name for arc*/            // mapping <Graph Set Node Description.megaField(), Report Graph Node Name Display>
		private List <StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsLayer = new ArrayList<StudioReportV2Style.ReportStyleCondition>(); 			/* Use Style on Condition for Layer */
		private List <StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsNode = new ArrayList<StudioReportV2Style.ReportStyleCondition>(); 			/* Use Style on Condition for Node */
		private List <StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsArc = new ArrayList<StudioReportV2Style.ReportStyleCondition>(); 			/* Use Style on Condition for Arc */
		private List <StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsProperty = new ArrayList<StudioReportV2Style.ReportStyleCondition>(); 		/* Use Style on Condition for Property */
		
		/**
		 * Fills the layer either as a lone subset or by walking a Report Graph Layer's nodes, arcs
		 * and style conditions.
		 */
		public ReportGraphLayer(MegaObject _mgoGL) {
				
			MegaRoot m_rRoot=  _mgoGL.getRoot();

			// All four collections come from the root's getSelection and are grown only by insert
			// below.
			m_mgcolGraphSetNodeDescription = m_rRoot.getSelection("");
			m_mgcolGraphSetSubSet = m_rRoot.getSelection("");
			m_mgcolGraphSetAssociation = m_rRoot.getSelection("");
			m_mgcolReportGraphArc = m_rRoot.getSelection("");
			
			// The class of the object's type decides the branch: anything other than Report Graph
			// Layer is stored as the layer's only subset and everything else keeps its default.
			if(!_mgoGL.getType(null).getClassObject().sameID("~syrM0eBmRLdC[Report Graph Layer]"))
			{
				// XML subset, _mgoGL 's the subset here 
				m_mgcolGraphSetSubSet.insert(_mgoGL);
			}
			else
			{
				// a Graph Layer
				m_mgobjReportGraphLayer = _mgoGL;
				
				// The layer's own visibility replaces the "V" default; "H" marks the layer as
				// filtered.
				m_strReportGraphLayerVisibility = m_mgobjReportGraphLayer.getProp("~LsOhZ3BnRb2W[Report GraphView Visibility]");
				if (m_strReportGraphLayerVisibility.equals("H")) m_bIsFiltered=true;
				
					// Get the Graph Layer Sub Set
				m_mgcolGraphSetSubSet.insert(m_mgobjReportGraphLayer.getCollection("~WJR8HPpEMfRE[Data Source Element]"));

				// get ALL the Graph Layer NODE(S) of the Graph Layer
				// AND ALL the Graph Layer DESCRIPTION(S) for EACH Graphset Node Description
				
					MegaCollection monMegaCol = m_mgobjReportGraphLayer.getCollection(	"~ZPosSBkqRnqA[Report Graph Node]",-1,
																				"~410000000H00[Order]",-1,
																				"~Z20000000D60[Short Name]");
			        // Size is read once and the loop runs from 1 to nSize because MegaCollection
			        // positions start at 1.
			        int nSize = monMegaCol.size();
			        for (int i = 1; i <= nSize; i++)							    /* for each Graph Set Node */
			        {
			            MegaObject _mgoNode = monMegaCol.get(i);	
				
						MegaObject monRGN = _mgoNode;
						// Every description of the node is inserted here, but the maps below use
						// only the first one.
						m_mgcolGraphSetNodeDescription.insert(monRGN.getCollection("~HRos1CkqRHvA[GraphSet Node Description]"));
						
				        // Only the first GraphSet Node Description counts as the node's target,
				        // giving the one-to-one mapping.
				        MegaObject _mgoGSND =  _mgoNode.getCollection(	"~HRos1CkqRHvA[GraphSet Node Description]").get(1);
				 		m_mGraphSetNodeDefinitionFromReportGraphNode.put(_mgoNode.megaField(), _mgoGSND.megaField());					/* --> 1 */ 
				        // Node display settings are keyed by the description's megaField, which is
				        // why getReportGraphNodeDisplay must be given the description, not the
				        // Report Graph Node.
				        m_mReportGraphNodeProperties.put(_mgoGSND.megaField(),_mgoNode.getProp(strMAReportGraphNodeDisplay));			/* Properties of the Report Graph Node */
				        m_mReportGraphNodeNameProperties.put(_mgoGSND.megaField(),_mgoNode.getProp(strMAReportGraphNodeNameDisplay));			/* Properties of the Report Graph Node Name for arc*/

						// Use Style on Condition
						for (MegaObject oUseStyleOnCondition : _mgoNode.getCollection("~PCIhkqhWMnYM[Use Style on Condition]","~410000000H00[Order]","~Z20000000D60[Short Name]")){
							// Node conditions are attached to the Report Graph Node itself.
							StudioReportV2Style.ReportStyleCondition rSC = new StudioReportV2Style.ReportStyleCondition(oUseStyleOnCondition, _mgoNode, StudioReportV2.TypeOfCondition.NODE);
							m_lReportStyleConditionsNode.add(rSC);
						}
				        
				        // The position counter restarts at 1 for each node.
				        int iFieldCurrent = 1;
				        for (MegaObject oReportGraphProperty : _mgoNode.getCollection("~kpZNAD7vRH2D[Report Graph Property]","~410000000H00[Order]","~Z20000000D60[Short Name]")) {
				        	
				    		// Use Style on Condition
				        	for (MegaObject oUseStyleOnCondition : oReportGraphProperty.getCollection("~PCIhkqhWMnYM[Use Style on Condition]","~410000000H00[Order]","~Z20000000D60[Short Name]")){
				        		StudioReportV2Style.ReportStyleCondition rSC = new StudioReportV2Style.ReportStyleCondition(oUseStyleOnCondition, oReportGraphProperty, StudioReportV2.TypeOfCondition.PROPERTY);
				        		// The owning node is recorded as reference element so a property
				        		// condition can be tied back to the node it belongs to.
				        		rSC.setReportReferenceElement(_mgoNode);
				        		m_lReportStyleConditionsProperty.add(rSC);
				        	}
				        	
				        	// Key for the property settings is the description field directly
				        	// followed by the GraphSet Property field, with no separator.
				        	String strFieldDefinitionID = _mgoGSND.megaField();
				        	MegaObject _mgoGSNFD = oReportGraphProperty.getCollection("~i)9sRWVqRzn5[GraphSet Property]").get(1);
				        	strFieldDefinitionID+=_mgoGSNFD.megaField();
				        	
							// a running index keeps twin report property fields (same graph set property) apart

				        	String strtwin = _mgoGSNFD.megaField().concat("##").concat(Integer.toString(iFieldCurrent));
				        	// For example, two properties of one node both on GraphSet Property
				        	// field "a" get "a##1" and "a##2", and stay apart because each report
				        	// property's own field is the key.
				        	m_mGraphSetFieldDefinitionFromReportGraphProperty.put(oReportGraphProperty.megaField(), strtwin);				/* --> n */
				        	// Incremented only after the put, so the first property of a node is
				        	// numbered 1.
				        	iFieldCurrent ++;
				        	
				        	// For example, values R, T, N and P give "R&&T&&N&&P".
				        	String strPropertiesToHandle = "";
				        	String strTemp = oReportGraphProperty.getProp(strMAReportGraphPropertyReplaceNodeObject);	
				        	strPropertiesToHandle = strTemp;
				        	strPropertiesToHandle += "&&";
				        	strPropertiesToHandle += oReportGraphProperty.getProp(strMAReportGraphPropertyDisplayInTooltips);
				        	strPropertiesToHandle += "&&";
				        	strPropertiesToHandle += oReportGraphProperty.getProp(strMAReportGraphPropertyReplaceName);
				        	strPropertiesToHandle += "&&";
				        	strPropertiesToHandle += oReportGraphProperty.getProp(strMAReportGraphPropertyDisplayPicture);
				        	// Twin properties share this key, so the last one read holds the
				        	// settings.
				        	m_mReportGraphPropertyProperties.put(strFieldDefinitionID, strPropertiesToHandle);				/* Properties of the Report Graph Nodes */
				        }
				     		           		
			        }
				        	
		        // get all the Report Graph Arcs
				        
				 	for (MegaObject _mgoCurrentRGA : m_mgobjReportGraphLayer.getCollection("~lQoslDkqRD0B[Report Graph Arc]")){			        	
				        // Each arc is kept in the layer's arc collection returned by
				        // getReportGraphArc.
				        m_mgcolReportGraphArc.insert(_mgoCurrentRGA);
				 		m_mgcolGraphSetAssociation.insert(_mgoCurrentRGA.getCollection("~qa)6L1oqRb4D[GraphSet Association]"));
						// Only the first GraphSet Association is mapped, although all of them were
						// inserted above.
						MegaObject _mgoRGA =  _mgoCurrentRGA.getCollection("~qa)6L1oqRb4D[GraphSet Association]").get(1); 
						m_mGraphSetArcDefinitionFromReportGraphArc.put(_mgoCurrentRGA.megaField(), _mgoRGA.megaField()); /* --> 1 */ 
						
						// Each of the eight values is followed by "##", so split("##",-1) yields
						// nine parts with an empty last one, and the -1 limit keeps blank values
						// in place so a getter's index always lands on the same attribute.
						String strPropertiesToHandle = "";
						String strTemp = _mgoCurrentRGA.getProp(strMAReportGraphArcDirection);
						strPropertiesToHandle = strTemp;
						strPropertiesToHandle += "##";
						strPropertiesToHandle += _mgoCurrentRGA.getProp(strMAReportGraphArcDisplay);
						strPropertiesToHandle += "##";
						strPropertiesToHandle += _mgoCurrentRGA.getProp("~lRflPIzRSD60[Report Graph Arc Group]");
						strPropertiesToHandle += "##";
						strPropertiesToHandle += _mgoCurrentRGA.getProp("~WPflBQzRSzT0[Report Graph Arc Path Display]");					
						strPropertiesToHandle += "##";
						strPropertiesToHandle += _mgoCurrentRGA.getProp(strMAReportGraphArcGroupAbove);
						strPropertiesToHandle += "##";
						strPropertiesToHandle += _mgoCurrentRGA.getProp("~jAuM4qbTSjcC[Report Graph Arc Group - Object or Field]");
			        	strPropertiesToHandle += "##";
			        	strPropertiesToHandle += _mgoCurrentRGA.getProp("~g1EhTsQjSXpI[Report Graph Arc Drilldow On]");
			        	strPropertiesToHandle += "##";
			        	strPropertiesToHandle += _mgoCurrentRGA.getProp("~H0EhFvQjSj2J[Report Graph Arc Group - Drilldown On - Object or Field]");
						strPropertiesToHandle += "##";
						// Keyed by association, so a later arc on the same association overwrites
						// an earlier one.
						m_mReportGraphArcProperties.put(_mgoRGA.megaField(), strPropertiesToHandle); // mapping <Graph Set Association, Report Graph Arc properties separated by "##">
						
				    		// Use Style on Condition
				        for (MegaObject oUseStyleOnCondition :_mgoCurrentRGA.getCollection("~PCIhkqhWMnYM[Use Style on Condition]","~410000000H00[Order]","~Z20000000D60[Short Name]")){
				        	// Arc conditions are attached to the Report Graph Arc itself.
				        	StudioReportV2Style.ReportStyleCondition rSC = new StudioReportV2Style.ReportStyleCondition(oUseStyleOnCondition, _mgoCurrentRGA, StudioReportV2.TypeOfCondition.ARC);
				        	m_lReportStyleConditionsArc.add(rSC);
				        }
	        		    		
				 		{
				 			
			    		    // The position counter restarts at 1 for each arc, as for nodes.
			    		    int iFieldCurrent = 1;
				            for (MegaObject oReportGraphProperty : _mgoCurrentRGA.getCollection("~kpZNAD7vRH2D[Report Graph Property]","~410000000H00[Order]","~Z20000000D60[Short Name]")) {
				            			
					    		// Use Style on Condition
					            for (MegaObject oUseStyleOnCondition :oReportGraphProperty.getCollection("~PCIhkqhWMnYM[Use Style on Condition]","~410000000H00[Order]","~Z20000000D60[Short Name]")){
					            	StudioReportV2Style.ReportStyleCondition rSC = new StudioReportV2Style.ReportStyleCondition(oUseStyleOnCondition, oReportGraphProperty, StudioReportV2.TypeOfCondition.PROPERTY);
					            	// The owning arc becomes the reference element of each
					            	// property condition.
					            	rSC.setReportReferenceElement(_mgoCurrentRGA);
					            	m_lReportStyleConditionsProperty.add(rSC);
					            }	   
					            
					        	MegaObject _mgoGSNFD = oReportGraphProperty.getCollection("~i)9sRWVqRzn5[GraphSet Property]").get(1);
					        	// Here strtwin is the settings key, association field followed by
					        	// property field, unlike the node loop where strtwin is the
					        	// numbered twin value.
					        	String strtwin = _mgoRGA.megaField().concat(_mgoGSNFD.megaField());
					        	// Same numbered twin format as for node properties, for example
					        	// "a##1".
					        	m_mGraphSetFieldDefinitionFromReportGraphProperty.put(oReportGraphProperty.megaField(),_mgoGSNFD.megaField().concat("##").concat(Integer.toString(iFieldCurrent)));				/* --> n */
					        	
					        	// Reusing this variable is harmless, as the arc settings string
					        	// has already been stored in the map.
					        	strPropertiesToHandle = "";
					        	
					        	String strTemppropt1 = oReportGraphProperty.getProp(strMAReportGraphPropertyReplaceNodeObject);
					        	strPropertiesToHandle = strTemppropt1;
					        	strPropertiesToHandle += "&&";
					        	strPropertiesToHandle += oReportGraphProperty.getProp(strMAReportGraphPropertyDisplayInTooltips);
					        	strPropertiesToHandle += "&&";
					        	strPropertiesToHandle += oReportGraphProperty.getProp(strMAReportGraphPropertyReplaceName);
					        	strPropertiesToHandle += "&&";
					        	strPropertiesToHandle += oReportGraphProperty.getProp(strMAReportGraphPropertyDisplayPicture);
					        	// Keyed by association plus property, so twin properties on one
					        	// arc overwrite each other here.
					        	m_mReportGraphPropertyProperties.put(strtwin, strPropertiesToHandle); 				/* Properties of the GraphSet Association */
					        	iFieldCurrent++;
							}
				        }
				}
				

		        // Use Style on Condition
				
				for (MegaObject oUseStyleOnCondition :m_mgobjReportGraphLayer.getCollection("~PCIhkqhWMnYM[Use Style on Condition]","~410000000H00[Order]","~Z20000000D60[Short Name]")){
					// Layer conditions are read only for a Report Graph Layer, after all nodes and
					// arcs.
					StudioReportV2Style.ReportStyleCondition rSC = new StudioReportV2Style.ReportStyleCondition(oUseStyleOnCondition, m_mgobjReportGraphLayer, StudioReportV2.TypeOfCondition.LAYER);
					m_lReportStyleConditionsLayer.add(rSC);
				}
			
			}
		}
		
		public MegaObject getReportGraphLayerMegaObject(){
			return m_mgobjReportGraphLayer;
		}
		
		public String getVisibility(){
			return m_strReportGraphLayerVisibility;
		}

		public void setIsFiltered(boolean _bIsFiltered_){
			m_bIsFiltered=_bIsFiltered_;
		}
		
		public boolean isFiltered(){
			return m_bIsFiltered;
		}
		
		/**
		 * Uses the GUI name, falls back to Short Name when that is empty, and for a subset layer
		 * takes the first subset object's Short Name.
		 */
		public String getReportGraphLayerName(){
			String strRes = "";
			if (m_mgobjReportGraphLayer!=null) {
				strRes = m_mgobjReportGraphLayer.getProp("~hXFYOdOKsC00[_GUIName]");
				if (strRes.equals("")) strRes = m_mgobjReportGraphLayer.getProp("~Z20000000D60[Short Name]");
			}
			else {
				strRes = m_mgcolGraphSetSubSet.get(1).getProp("~Z20000000D60[Short Name]");
			}	
			return strRes;
		}
		
		public String getReportGraphLayerField(){
			// A Report Graph Layer answers for itself; otherwise the single subset object is used.
			if (m_mgobjReportGraphLayer!=null) return m_mgobjReportGraphLayer.megaUnnamedField(); // in this case, the Data Source Element is associated to the Report Graph Layer
			return m_mgcolGraphSetSubSet.get(1).megaUnnamedField(); // Single DataSourceElement
		}
		
		/**
		 * Same choice as the field getter: layer id when present, else the first subset object's
		 * id.
		 */
		public Object getReportGraphLayerID(){
			if (m_mgobjReportGraphLayer!=null) return m_mgobjReportGraphLayer.getID();											// Graph Layer ID
			return m_mgcolGraphSetSubSet.get(1).getID();                                                                        // Single DataSourceElement ID
		}
		
		public MegaCollection getGraphSetSubSet(){
			return m_mgcolGraphSetSubSet;
		}
		
		
		public MegaCollection getReportGraphArc(){
			return m_mgcolReportGraphArc;
		}

		public List <StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsLayer(){
			return m_lReportStyleConditionsLayer;
		}
		
		public List <StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsNode(){
			return m_lReportStyleConditionsNode;
		}
		
		public List <StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsArc(){
			return m_lReportStyleConditionsArc;
		}
		
		public List <StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsProperty(){
			return m_lReportStyleConditionsProperty;
		}
		
		public Map<String,String> getGraphSetArcDefinitionFromReportGraphArc() {
			return m_mGraphSetArcDefinitionFromReportGraphArc;
		}

		public Map<String,String> getGraphSetNodeDefinitionFromReportGraphNode() {
			return m_mGraphSetNodeDefinitionFromReportGraphNode;
		}
		
		public Map<String,String> getGraphSetFieldDefinitionFromReportGraphProperty() {
			return m_mGraphSetFieldDefinitionFromReportGraphProperty;
		}
		
	    /**
	     * Returns null when the description is unknown, including for subset layers whose map
	     * stays empty.
	     */
	    public String getReportGraphNodeDisplay(MegaObject _mgoNode){
	    	String strRes = null;
	    	if (m_mReportGraphNodeProperties.containsKey(_mgoNode.megaField()))
	        strRes = m_mReportGraphNodeProperties.get(_mgoNode.megaField());
	    	return strRes;
	    }
	    
	    /**
	     * Same lookup as getReportGraphNodeDisplay, but on the node name setting used for arcs;
	     * null when absent.
	     */
	    public String getReportGraphNodeNameDisplay(MegaObject _mgoNode){
	    	String strRes = null;
	    	if (m_mReportGraphNodeNameProperties.containsKey(_mgoNode.megaField()))
	        strRes = m_mReportGraphNodeNameProperties.get(_mgoNode.megaField());
	    	return strRes;
	    }
	    
	    /**
	     * True only for an association recorded from a Report Graph Arc of this layer.
	     */
	    public boolean hasReportGraphArcProperties(MegaObject _mgoArc){
	    	boolean bRes = false;
	    	if (m_mReportGraphArcProperties.containsKey(_mgoArc.megaField()))
	    	bRes = true;
	    	return bRes;
	    }
	    
	    /**
	     * Part 0 of the arc settings string; "" when the association is unknown.
	     */
	    public String getReportGraphArcDirection(MegaObject _mgoArc){
	    	String strRes = "";
	    	if (m_mReportGraphArcProperties.containsKey(_mgoArc.megaField()))
	        strRes = (m_mReportGraphArcProperties.get(_mgoArc.megaField())).split("##",-1)[0];
	    	return strRes;
	    }	    

	    /**
	     * Part 1, the display setting; "" when absent.
	     */
	    public String getReportGraphArcDisplay(MegaObject _mgoArc){
	    	String strRes = "";
	    	if (m_mReportGraphArcProperties.containsKey(_mgoArc.megaField()))
	        strRes = (m_mReportGraphArcProperties.get(_mgoArc.megaField())).split("##",-1)[1];
	    	return strRes;
	    }	   
	    
	    /**
	     * Part 2, the Report Graph Arc Group value.
	     */
	    public String getReportGraphArcGroupingOn(MegaObject _mgoArc){
	    	String strRes = "";
	    	if (m_mReportGraphArcProperties.containsKey(_mgoArc.megaField()))
	        strRes = (m_mReportGraphArcProperties.get(_mgoArc.megaField())).split("##",-1)[2];
	    	return strRes;
	    }	

	    /**
	     * Part 3, the path display value.
	     */
	    public String getReportGraphArcPathDisplay(MegaObject _mgoArc){
	    	String strRes = "";
	    	if (m_mReportGraphArcProperties.containsKey(_mgoArc.megaField()))
	        strRes = (m_mReportGraphArcProperties.get(_mgoArc.megaField())).split("##",-1)[3];
	    	return strRes;
	    }
	   
	    /**
	     * Part 4, the group-above value.
	     */
	    public String getReportGraphArcGroupAbove(MegaObject _mgoArc){
	    	String strRes = "";
	    	if (m_mReportGraphArcProperties.containsKey(_mgoArc.megaField()))
	        strRes = (m_mReportGraphArcProperties.get(_mgoArc.megaField())).split("##",-1)[4];
	    	return strRes;
	    }
	    
	    /**
	     * Part 5, the group object-or-field value.
	     */
	    public String getReportGraphArcGroupingOnObjectOrField(MegaObject _mgoArc){
	    	String strRes = "";
	    	if (m_mReportGraphArcProperties.containsKey(_mgoArc.megaField()))
	        strRes = (m_mReportGraphArcProperties.get(_mgoArc.megaField())).split("##",-1)[5];
	    	return strRes;
	    }
	    
	    /**
	     * Part 6, the drilldown-on value; "" when the association is unknown.
	     */
	    public String getReportGraphArcDrillDownOn(MegaObject _mgoArc){
	    	String strRes = "";
	    	if (m_mReportGraphArcProperties.containsKey(_mgoArc.megaField()))
	        strRes = (m_mReportGraphArcProperties.get(_mgoArc.megaField())).split("##",-1)[6];
	    	return strRes;
	    }
	    
	}
	
	
}
