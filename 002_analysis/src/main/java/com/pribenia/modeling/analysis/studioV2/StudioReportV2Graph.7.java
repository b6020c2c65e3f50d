package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.renderers.graphchartEXTJSRenderer;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StudioReportV2Graph {

	/**
	 * Graph-set data for one node: its collections, display flags and field values. The field maps
	 * are filled once, by the first GraphSetLink that uses the node.
	 */
	public static class GraphsetNode {
		public MegaObject m_mgobjNode						= null;		// GraphSet Link Node
		public boolean m_bIsRootNode						= false;
		public boolean m_bIsAlone							= true;
		public boolean m_bIsDuplicate						= false;
		public MegaCollection m_mgcolGraphSetArcNode		= null;
		public MegaCollection m_mgcolGraphSetNodeDefinition	= null;
		public MegaCollection m_mgcolGraphSetSubSetNode		= null;
		public MegaObject m_mgobjGraphSetSuperPath			= null;
		
		public boolean m_bDisplayNode						= true;
		public boolean m_bDisplayNodeName					= true;
		public boolean m_bVisibility						= true;
		public Map<String, String> m_mFieldsNode			= new HashMap();
		public Map<String, String> m_strNodeInfos			= new HashMap<String, String>();	// Les informations du noeud qui seront affichées géré dans l'edit graph set et dans le graph
		public Map<String, String> m_mFieldsNodeInternal	= new HashMap();
		public Map<String, StudioReportV2.TypeOfItem> m_mFieldsNodeTypeOfItem	= new HashMap();
		public boolean m_bAlreadyComputed					= false;
		
		
		// Constructeur par défaut : collections vides.
		public GraphsetNode(MegaRoot mgobjRoot, MegaObject mgobjNode) {
			m_mgobjNode						= mgobjNode;
			// Empty selections rather than null, so the size() == 0 tests in fillNodeProperties
			// fall through to the node's own repository collections.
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
			// The definition collection holds only mgobjNodeInit, so fillNodeProperties keeps it;
			// the subsets taken from mgobjNodeInit are kept too unless that collection is empty.
			m_mgcolGraphSetNodeDefinition.insert(mgobjNodeInit);
			m_mgcolGraphSetSubSetNode		= mgobjNodeInit.getCollection("~AIni6NROR183[GraphSubSet]", new Object[0]);
			m_bIsDuplicate					= true;
			return;
		}


		public void fillNodeProperties() {			
			// Only the value "1" makes the node a root; any other value, empty included, leaves it
			// false.
			m_bIsRootNode					= (m_mgobjNode.getProp("~IHniAYRORzd3[IsGraphSetRoot]").equals("1") ? true : false); 
			// Always replaced, whatever the constructor put there.
			m_mgcolGraphSetArcNode			= m_mgobjNode.getCollection("~bg9NpBMQRjoQ[GraphSet Link]", new Object[0]);
			
			// Filled from the node only when still empty, so a duplicate node keeps the subsets
			// and definition given by its constructor.
			if (m_mgcolGraphSetSubSetNode.size() == 0) {
				m_mgcolGraphSetSubSetNode	= m_mgobjNode.getCollection("~Hg9NL8MQRPlQ[GraphSet Logical Group]", new Object[0]);
			}
			
			if (m_mgcolGraphSetNodeDefinition.size() == 0) {
				m_mgcolGraphSetNodeDefinition	= m_mgobjNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]", new Object[0]);
			}
			
			if (m_mgobjGraphSetSuperPath == null) {
				// Only the first item is read, and it is kept only if it exists; isSubNode() stays
				// false otherwise. Once set it is never looked up again.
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
	
	/**
	 * Applies the report graph settings of master, slave and arc definitions onto one
	 * GraphSetLink.
	 */
	public static class ReportGraphLayer {
	
		// Mettre a jour les propriétés des noeuds et des arcs d'un lien
		public void setReportGraphLayerAttributes(GraphSetLink grphSetLk) {
			String strLstGraphSetNodeHidden	= "";
			for (Iterator<MegaObject> it = grphSetLk.getGraphSetNodeDefinitionMaster().iterator(); it.hasNext();) {
				MegaObject MgobjGraphSetMaster	= (MegaObject)it.next();
				
				String strReportGraphNodeDisplay	= "";
				// A null display means no report graph setting for this definition, so neither
				// visibility, name display nor field infos change.
				if ((strReportGraphNodeDisplay = getReportGraphNodeDisplay(MgobjGraphSetMaster)) != null) {

					// N (None): le noeud n'est pas affiché.
					switch (strReportGraphNodeDisplay) {
					case "N":
						// Visibility is only ever turned off here. With several master
						// definitions, one "N" is enough to hide the node, and no later value
						// turns it back on.
						grphSetLk.setMasterVisibility(false);
						break;
					default:
						break;
					}

					// "H" hides the name; "S" and any other value leave the current setting.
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
						
						// Each value is "Id##Type". split with limit -1 keeps a trailing empty
						// part, so "id##" gives ["id", ""] and Type is "". A value without "##"
						// has no index 1 and throws ArrayIndexOutOfBoundsException.
						grphSetLk.setMasterInfos((entry.getValue().split("##", -1))[0]				// Value=Id
													, entry.getKey(), strValTxt						// Key = Name
													, (entry.getValue().split("##", -1))[1]);		// Type

					}
				}
			}

			String strLstGraphSetNodeDefinitionHidden	= "";
			// Same rules as for the master definitions, applied to the slave side of the link.
			for (Iterator<MegaObject> it = grphSetLk.getGraphSetNodeDefinitionSlave().iterator(); it.hasNext();) {
				MegaObject MgobjGraphSetSlave	= (MegaObject)it.next();
				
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
			
			for (Iterator<MegaObject> it = grphSetLk.getGraphSetArcDefinition().iterator(); it.hasNext();) {
				MegaObject mgobjGraphSetArc	= (MegaObject)it.next();
				
				// Arcs without report graph properties leave the link's display, direction,
				// grouping and drill-down values as they are.
				if (hasReportGraphArcProperties(mgobjGraphSetArc)) {
					String strVisibilityArcInTheGraph		= mgobjGraphSetArc.getProp("~eeXo(nC4Sv3K[GraphSet Arc Visible]");
					// "Y" and "N" overwrite the flag, so with several arc definitions the last one
					// processed wins.
					switch (getReportGraphArcDisplay(mgobjGraphSetArc)) {
						case "Y":
							grphSetLk.setDisplayArcFromParam(true);
							break;
						case "N":
							grphSetLk.setDisplayArcFromParam(false);
							break;
						case "D":
						case "":	// Attributs non remplis : on reprend la visibilité de l'arc.
							// Only an arc Visible value of "N" hides the arc; "Y" or empty keeps
							// the current flag.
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
					// "D" or empty follows the arc's own Direction property; an explicit "N" or
					// "R" in the report graph overrides it.
					switch (getReportGraphArcDirection(mgobjGraphSetArc)) {
						case "D":							
						case "": // Attributs non remplis : on reprend la direction de l'arc.
							if (strDirectionArcInTheGraph.equals("N")) {
								grphSetLk.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false));
							} else if (strDirectionArcInTheGraph.equals("R")) {
								// "R" swaps master and slave but leaves the arrow mode as it was,
								// directed by default.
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
					// An empty string means the report graph does not set this value, so the link
					// keeps its own, "" by default.
					if (!strGroupingOnInTheGraph.equals("")) {		// Prioritaire sur le champ Grouping On de l'arc de l'editeur
						grphSetLk.setArcGroup(strGroupingOnInTheGraph);
					}
					
					strGroupingOnInTheGraph			= getReportGraphArcGroupingOnObjectOrField(mgobjGraphSetArc);
					if (!strGroupingOnInTheGraph.equals("")) {		// Prioritaire sur le champ Grouping On de l'arc de l'editeur
						grphSetLk.setArcGroupObjectOrField(strGroupingOnInTheGraph);
					}
					
					strGroupingOnInTheGraph			= getReportGraphArcGroupAbove(mgobjGraphSetArc);
					if (!strGroupingOnInTheGraph.equals("")) {		// Prioritaire sur le champ Grouping On de l'arc de l'editeur
						// The value must be a decimal integer string, for example "10" gives 10;
						// anything else throws NumberFormatException. When empty, the default of 5
						// stays.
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
					
					// Path display only matters for links that carry path elements; other links
					// keep "A".
					if (grphSetLk.getGraphPathElementArc().size() > 0) {
						String strPathDisplay			= getReportGraphArcPathDisplay(mgobjGraphSetArc);
						if (!strPathDisplay.equals("")) {
							grphSetLk.setPathDisplay(strPathDisplay);			
						} else {
							// An empty setting resets to "A", the same as the field default.
							grphSetLk.setPathDisplay("A");
						}
					}
				}

			}
			
			return;
		}

	}
	
	/**
	 * One arc between a master and a slave node, with the arc's field values and the display
	 * settings later applied by ReportGraphLayer.
	 */
	public static class GraphSetLink {
		private Text m_t							= null;
		private GraphsetNode m_Master				= null;
		private GraphsetNode m_Slave				= null;
		private MegaCollection m_mgcolGraphSetArcDefinition	= null;
		private MegaCollection m_mgcolGraphSetSubSet		= null;
		private MegaObject m_mgobjGraphSetSuperPath			= null;								// Si le lien est sur un SousSet
		
		private List<GraphSetLink> m_lGraphPathElementArc	= new ArrayList();
		private int m_pathId						= 0;
		private String m_strGroupOn					= "";
		private String m_strGroupOnObjectOrField	= "";
		private String m_strDrillDownOn				= "";
		private String m_strDrillDownOnObjectOrField	= "";
		/**
		 * Used unless the report graph gives a GroupAbove value.
		 */
		private int m_iGroupAbove					= 5;
		private String m_strPathDisplay				= "A";								
		private boolean m_bDisplayArc				= true;							// Pour supprimer des Gsl
		private Map<String, String> m_mFieldsArc	= new HashMap();
		private Map<String, String> m_mFieldsArcInternal	= new HashMap();
		private Map<String, StudioReportV2.TypeOfItem> m_mFieldsArcTypeOfItem	= new HashMap();
		private Map<String, String> m_mArcInfos		= new HashMap<String, String>();	// Les informations de l'arc qui seront affichées géré dans l'edit graph set et dans le graph
		private boolean m_bInvertMasterSlave		= false;
		private boolean m_bDisplayArcFromParam		= true;								// Si dans le Report Graph on demande d'afficher l'Arc ou non
		private boolean m_bDisplayArcFromVisibility	= true;								// Si l'arc est bien fléché et affiché dans le graphique...
		private Item m_ItemForMaster				= null;
		private Item m_ItemForSlave					= null;
		
		// Graph set node produit par un avant traitement de l'ensemble des objets a présenter sous forme de graphe
		public GraphSetLink(MegaCOMObject MgobjToolkit,MegaObject arc, GraphsetNode NodeMaster, GraphsetNode NodeSlave) {
			// Arrow mode is directed until ReportGraphLayer sets otherwise.
			m_t				= new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false);

			m_Master	= NodeMaster;
			// Any node used by a link is marked as not alone; nothing here sets it back.
			m_Master.setIsNodeAlone(false);

			m_Slave		= NodeSlave;		
			m_Slave.setIsNodeAlone(false);
			
			m_mgcolGraphSetArcDefinition	= arc.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]", new Object[0]);
			m_mgcolGraphSetSubSet			= arc.getCollection("~Hg9NL8MQRPlQ[GraphSet Logical Group]", new Object[0]);
			// Same rule as for nodes: the super path is kept only if its first item exists.
			MegaObject mgobjGraphSetSuperPath	= arc.getCollection("~rVM2bdmISfdT[GraphSet Super Path]", new Object[0]).get(1);
			if (mgobjGraphSetSuperPath.exists()) {
				m_mgobjGraphSetSuperPath	= mgobjGraphSetSuperPath;
			}
			
			// Les valeurs des champs du Node - Calculée une seule fois par Node !!!
			if (!m_Master.m_bAlreadyComputed) {
				// The flag is set before filling, so a node shared by several links has its fields
				// computed only by the first link; the others reuse the maps already filled.
				m_Master.m_bAlreadyComputed	= true;
				for (Iterator itGrpNode = m_Master.m_mgcolGraphSetNodeDefinition.iterator(); itGrpNode.hasNext();) {
					MegaObject mgobjGraphSetNode	= (MegaObject)itGrpNode.next();
					for (Iterator itFldsDef = mgobjGraphSetNode.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]", new Object[0]).iterator(); itFldsDef.hasNext();) {
						MegaObject mgobjGraphSetFieldDefinition	= (MegaObject)itFldsDef.next();
						StudioReportV2.TypeOfItem[] type		= new StudioReportV2.TypeOfItem[1];
						MegaObject[] objTemplate				= new MegaObject[1];
						// type[0] is filled by getGraphSetItemType. All maps are keyed by the
						// field definition's megaField.
						getGraphSetItemType(mgobjGraphSetFieldDefinition, type, objTemplate);
						String strValue						= "";
						if (type[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
							// OBJECT fields store the display form of the property; every other
							// type goes through StudioReportV2Data.getValue.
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
							// The raw property value is kept next to the display text for these
							// four types.
							String strValueInternal	= m_Master.m_mgobjNode.getProp(mgobjGraphSetFieldDefinition.megaField());
							m_Master.m_mFieldsNodeInternal.put(mgobjGraphSetFieldDefinition.megaField(), strValueInternal);

							// si l'élément a une couleur (uniquement pour ENUM pour le moment)
							if (type[0].equals(StudioReportV2.TypeOfItem.ENUM)) {
								// Récupérer la couleur associée si elle existe
								m_Master.m_mFieldsNodeInternal.put("COLOR_" + mgobjGraphSetFieldDefinition.megaField(),
										StudioReportV2Toolbox.getColorFromInternalValue(mgobjGraphSetFieldDefinition, strValueInternal));
								
								// Ajouter l'image dans mFieldsNodeInternal...
								String[] strPictoObjs	= { "", "" };	// Première image à utiliser pour le binding et image pour les imports
								// strPictoObjs has two slots: the first picture for binding, the
								// second for imports.
								getPicture(MgobjToolkit, strPictoObjs, m_Master.m_mgobjNode, mgobjGraphSetFieldDefinition);
								fillMapWithPicAndColor(strPictoObjs, m_Master.m_mFieldsNodeInternal, mgobjGraphSetFieldDefinition);
							} else if (type[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
								// Récupérer l'url de l'image de l'objet et le contextmenu
								MegaObject mgobjGraphCurrentNode	= arc.getRoot().getObjectFromID(strValueInternal);
								// For OBJECT fields the internal value is an object id. If it does
								// not resolve to an existing object, no PIC_ or MENU_ entry is
								// added.
								if (mgobjGraphCurrentNode.exists()) {
									String strPicUrl	= AnalysisRenderingToolbox.getObjectIconURL(mgobjGraphCurrentNode, MgobjToolkit);
									// An empty icon URL adds no PIC_ entry.
									if (!strPicUrl.equals("")) {
										m_Master.m_mFieldsNodeInternal.put("PIC_" + mgobjGraphSetFieldDefinition.megaField(), strPicUrl);
									}
									
									String strClass64	= arc.getRoot().currentEnvironment().toolkit().getString64FromID(mgobjGraphCurrentNode.getClassID());
									// Script text run on the client, carrying the object id and
									// its class id in string64 form joined by ".".
									String strContextMenuScript	= "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strValueInternal + "." + strClass64 + "\"]);";
									m_Master.m_mFieldsNodeInternal.put("MENU_" + mgobjGraphSetFieldDefinition.megaField(), strContextMenuScript);
								}  
								// Released whether or not the object exists.
								mgobjGraphCurrentNode.release();
							}
						}
					}
				}
			}
			
			// Same one-time filling for the slave node.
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
						
			// Arc fields have no once-only guard. They are read from this link's arc on every
			// construction and stored in the link's own maps.
			for (Iterator itGrpField = m_mgcolGraphSetArcDefinition.iterator(); itGrpField.hasNext();) {
				MegaObject mgobjGraphSetArcDefinition	= (MegaObject)itGrpField.next();

				for (Iterator itFldsDef = mgobjGraphSetArcDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]", new Object[0]).iterator(); itFldsDef.hasNext();) {
					MegaObject mgobjGraphSetFieldDefinition	= (MegaObject)itFldsDef.next();
					StudioReportV2.TypeOfItem[] type		= new StudioReportV2.TypeOfItem[1];
					MegaObject[] objTemplate				= new MegaObject[1];
					getGraphSetItemType(mgobjGraphSetFieldDefinition, type, objTemplate);
					String strValue						= "";
					if (type[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
						// Same split as for nodes: display form for OBJECT, getValue for the rest.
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

	}

}
