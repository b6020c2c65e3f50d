package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is only a holder for ReportGraphLayer and keeps no state of its own.
 */
public class StudioReportV2Graph {

	/**
	 * This class retrieve all the info needed to generate the GraphSet from the
	 * report Graph Layer. It has to get the properties, the styles and the
	 * associated data from the GraphSet
	 */

	public static class ReportGraphLayer {
		/**
		 * This stays null unless the constructor received a Report Graph Layer. The name, field
		 * and ID getters use it to choose their source.
		 */
		private MegaObject m_mgobjReportGraphLayer = null;
		private MegaCollection m_mgcolReportGraphArc = null;
		/**
		 * "V" is kept when the constructor's object is not a layer.
		 */
		private String m_strReportGraphLayerVisibility = "V";
		private boolean m_bIsFiltered = false;

		// Store the data associated to the Report Graph Layer
		public MegaCollection m_mgcolGraphSetNodeDescription = null;
		public MegaCollection m_mgcolGraphSetAssociation = null;
		public MegaCollection m_mgcolGraphSetSubSet = null;
		private Map<String, String> m_mGraphSetArcDefinitionFromReportGraphArc = new HashMap<String, String>();
		private Map<String, String> m_mGraphSetNodeDefinitionFromReportGraphNode = new HashMap<String, String>();
		private Map<String, String> m_mGraphSetFieldDefinitionFromReportGraphProperty = new HashMap<String, String>();

		// Store the visual display settings for a node, arc or property
		private Map<String, String> m_mReportGraphNodeProperties = new HashMap<String, String>();
		private Map<String, String> m_mReportGraphArcProperties = new HashMap<String, String>();
		private Map<String, String> m_mReportGraphPropertyProperties = new HashMap<String, String>();
		private Map<String, String> m_mReportGraphNodeNameProperties = new HashMap<String, String>();

		// Store the style conditions of the Graph Layer
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsLayer = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsNode = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsArc = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsProperty = new ArrayList<StudioReportV2Style.ReportStyleCondition>();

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
			// All four collections start as empty selections from the object's root, so their
			// getters never return null, even for a Data Source Element.
			m_mgcolGraphSetNodeDescription = mrRoot.getSelection("");
			m_mgcolGraphSetSubSet = mrRoot.getSelection("");
			m_mgcolGraphSetAssociation = mrRoot.getSelection("");
			m_mgcolReportGraphArc = mrRoot.getSelection("");

			// Any object that is not a Report Graph Layer becomes the only member of the subset.
			// In that case m_mgobjReportGraphLayer stays null, the visibility stays "V", and every
			// map, list and the other collections stay empty.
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

				// Only the exact value "H" turns filtering on; any other value, including an empty
				// one, leaves it off. setIsFiltered can override the flag afterwards.
				if (m_strReportGraphLayerVisibility.equals("H"))
					m_bIsFiltered = true;

				m_mgcolGraphSetSubSet.insert(m_mgobjReportGraphLayer.getCollection(
						"~WJR8HPpEMfRE[Data Source Element]"));

				// Storing info on Report Graph Nodes
				MegaCollection mgcolReportGraphNode = m_mgobjReportGraphLayer
						.getCollection("~ZPosSBkqRnqA[Report Graph Node]",
								new Object[] { -1, "~410000000H00[Order]", -1, "~Z20000000D60[Short Name]" });

				// Indices run from 1 to size inclusive, matching the get(1) used elsewhere for a
				// first element. An empty collection skips the loop.
				for (int cInt = 1, cUB = mgcolReportGraphNode.size(); cInt <= cUB; cInt++) {
					MegaObject mgobjReportGraphNode = mgcolReportGraphNode.get(cInt);

					m_mgcolGraphSetNodeDescription.insert(
							mgobjReportGraphNode.getCollection("~HRos1CkqRHvA[GraphSet Node Description]"));
					// Only the first GraphSet Node Description of each node becomes the value and
					// key in the node maps, although all of them were added to the collection just
					// above.
					MegaObject mgobjGraphSetNodeDescription = mgobjReportGraphNode
							.getCollection("~HRos1CkqRHvA[GraphSet Node Description]").get(1);

					// Stores the association in a map for further processing
					m_mGraphSetNodeDefinitionFromReportGraphNode.put(mgobjReportGraphNode.megaField(),
							mgobjGraphSetNodeDescription.megaField());

					// Store the node properties in a map for further processing
					m_mReportGraphNodeProperties.put(mgobjGraphSetNodeDescription.megaField(),
							mgobjReportGraphNode.getProp("~ZvKjg4y(R9RR[Report Graph Node Display]"));

					// Both node display maps are keyed by the GraphSet Node Description's
					// megaField, not the Report Graph Node's. getReportGraphNodeDisplay and
					// getReportGraphNodeNameDisplay must therefore be given the description
					// object.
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
					// The position counter set just above restarts at 1 for every node, so the
					// same position can appear under several nodes.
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
							// Node and arc property conditions share one list. The constructor
							// receives the Report Graph Property, and the reference element set
							// here records the owning Report Graph Node.
							rscReportGraphProperty.setReportReferenceElement(mgobjReportGraphNode);
							m_lReportStyleConditionsProperty.add(rscReportGraphProperty);
						}

						MegaObject mgobjGraphSetNodeProperty = mgobjReportGraphNodePropertyStyleCondition
								.getCollection("~i)9sRWVqRzn5[GraphSet Property]").get(1);

						// The value is the GraphSet Property's megaField, then "##", then the
						// property's 1-based position among this node's properties, sorted by
						// Order then Short Name. For example, the third property gives its field
						// followed by "##3".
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

						// The four flags are joined by "&&" in this order: replace node object,
						// display in tooltips, replace name, display picture. Readers split them
						// by position, and the arc loop below uses the same order, so the two must
						// stay in step.
						String strNodeProperties = strObjectReplace.concat("&&").concat(strDisplayInTooltips)
								.concat("&&").concat(strNameObjectReplace).concat("&&").concat(strDisplayPicture);
						// The key is the node description's megaField directly followed by the
						// GraphSet Property's megaField, with no separator.
						// getReportGraphPropertyProperties rebuilds the key the same way. A second
						// property with the same GraphSet Property under the same description
						// overwrites the first.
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
					// This collection holds the Report Graph Arcs themselves, while the one filled
					// next holds their GraphSet Associations.
					m_mgcolReportGraphArc.insert(mgobjReportGraphArc);

					m_mgcolGraphSetAssociation.insert(mgobjReportGraphArc.getCollection(
							"~qa)6L1oqRb4D[GraphSet Association]"));

					// As for nodes, all associations are added to the collection above, but only
					// the first one keys the arc maps.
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
					// The eight arc settings are joined in a fixed order, each followed by "##":
					// direction, display, group, path display, group above, group object or field,
					// drilldown on, drilldown object or field. The getReportGraphArc getters below
					// read them back by positions 0 to 7, so this order and those indices must
					// change together. The key is the GraphSet Association's megaField, not the
					// Report Graph Arc's, so those getters must be given the association.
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
							// Same as for nodes, but the reference element is the owning Report
							// Graph Arc.
							rscReportGraphProperty.setReportReferenceElement(mgobjReportGraphArc);
							m_lReportStyleConditionsProperty.add(rscReportGraphProperty);
						}

						MegaObject mgobjGraphSetArcProperty = mgobjReportGraphArcPropertyStyleCondition
								.getCollection("~i)9sRWVqRzn5[GraphSet Property]").get(1);

						// The value has the same "field##position" form as for node properties.
						// The counter restarts at 1 for each arc and is advanced only at the end
						// of the loop body, after every use.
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
						// The key is the GraphSet Association's megaField followed by the
						// property's megaField, the same unseparated form as node entries, so node
						// and arc entries live in one map.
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
					// Layer conditions are collected last, and each one references the layer
					// itself.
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
			String strLayerName = "";
			// Without a layer, the subset holds only the constructor's object, so get(1) returns
			// that object.
			if (m_mgobjReportGraphLayer != null) {
				strLayerName = m_mgobjReportGraphLayer
						.getProp("~hXFYOdOKsC00[_GUIName]");
				// An empty _GUIName falls back to the Short Name.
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
			// This uses the same fallback to the constructor's object as getReportGraphLayerName.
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
			// This returns the collection itself, so inserts made by callers change this layer's
			// subset.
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
			// The style condition lists are returned directly, not copied, so callers that modify
			// them change this object's state.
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
			// The maps are returned directly; changes made by callers are seen by every later
			// reader.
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
			String strReportGraphNodeDisplay = null;
			// The key is a GraphSet Node Description's megaField, since that is how the map was
			// filled. The method returns null when the key is absent.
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
			// This is true only for an object whose megaField is a GraphSet Association key,
			// because that is how the arc map is keyed.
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
			String strReportGraphArcDirection = "";
			// The limit of -1 keeps empty segments. Because of the trailing "##", every stored
			// string splits into nine parts, the last one always empty. An arc with direction D,
			// display X and the other six settings empty splits into D, X and seven empty strings,
			// so index 7 still exists. Without the limit, trailing empty segments would be dropped
			// and the higher indices would throw.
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
			// The key must be built exactly as when stored: the owner's megaField followed
			// directly by the property's megaField.
			if (m_mReportGraphPropertyProperties
					.containsKey(strArcMegaField.concat(strPropertyField)))
				strReportGraphPropertyProperties = m_mReportGraphPropertyProperties
						.get(strArcMegaField.concat(strPropertyField));

			return strReportGraphPropertyProperties;
		}
	}

	
}
