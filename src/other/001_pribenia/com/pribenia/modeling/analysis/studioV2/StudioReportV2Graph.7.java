/*
 * Builds the arcs of a graph report: each GraphSetLink joins a master GraphsetNode to a slave
 * GraphsetNode and carries arc-level field maps, encoded info strings, grouping and drill-down
 * settings and display flags. The constructor fills the master node's own field maps by walking
 * the master's node definitions and their field definitions. Each field is classified by
 * getGraphSetItemType and stored as a display value, a type, and for some types a raw value, a
 * picture URL or a context-menu script. setAttributesFromGraphsetDefinition then reads arc
 * visibility and direction from the link's arc definition collection. Many accessors read and
 * write GraphsetNode fields directly, so a node shared by several links sees every link's changes.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StudioReportV2Graph {
	
	/**
	 * One arc between a master and a slave node, holding its own arc fields and delegating
	 * node-level state to the two GraphsetNode objects.
	 */
	public static class GraphSetLink {
		
		private GraphsetNode m_Master					= null;
		private GraphsetNode m_Slave					= null;
		private Text m_t												= null;
		private MegaCollection m_mgcolGraphSetArcDefinition 			= null;
		private MegaCollection m_mgcolGraphSetSubSet					= null;
		private MegaObject m_mgobjGraphSetSuperPath						= null;
		/**
		 * Filled only through addGraphPathElementArc and returned as the live list by
		 * getGraphPathElementArc.
		 */
		private List<GraphSetLink> m_lGraphPathElementArc 				= new ArrayList<GraphSetLink>();
		private int m_pathId 											= 0;
		private String m_strGroupOn										= "";
		private String m_strGroupOnObjectOrField						= "";
		private String m_strDrillDownOn									= "";
		private String m_strDrillDownOnObjectOrField					= "";
		/**
		 * Default of 5 until setArcGroupAbove is called; this class only stores and returns it.
		 */
		private int m_iGroupAbove										= 5;
		private String m_strPathDisplay									= "A";
		private boolean m_bDisplayArc									= true;
		private Map<String, String> m_mFieldsArc						= new HashMap<String, String>(); //<Field LiteralID, Value>
		private Map<String, String> m_mFieldsArcInternal					= new HashMap<String, String>(); //<Field LiteralID, Value> 
		private Map<String, StudioReportV2.TypeOfItem> m_mFieldsArcTypeOfItem				= new HashMap<String, StudioReportV2.TypeOfItem>(); //<Field LiteralID, TypeOfItem>  
		/**
		 * Values are built by setArcInfos as display, position and JS joined with "##".
		 */
		private Map<String, String> m_mArcInfos							= new HashMap<String, String>(); //<Info ID, Info Display + Info Position + Info JS>
		/**
		 * Set to true by setAttributesFromGraphsetDefinition for direction "R"; invertMasterSlave
		 * does not change this flag.
		 */
		private boolean m_bInvertMasterSlave							= false; //Control if arrows are inverted for this link
		private boolean m_bDisplayArcFromParam							= true; //Display Arc from GraphSet Arc definition parameter ~eeXo(nC4Sv3K[GraphSet Arc Visible]
		private boolean m_bDisplayArcFromVisibility						= true; //Display Arc from arc visibility in view
		
		/**
		 * Needs a master whose node definition collection and node object are already set, because
		 * both are read here and the master's field maps are written in place.
		 */
		public GraphSetLink(MegaCOMObject comObject, 
											MegaRoot root,
											GraphsetNode m_Master) {
			// Directed by default; setAttributesFromGraphsetDefinition or invertMasterSlave may
			// later replace this Text.
			this.m_t = new Text(graphchartEXTJSRenderer.MODE_DIRECTED,false);
			MegaObject _mgobjMaster = m_Master.getNodeObject();
			this.m_Master = m_Master;
			// Until setGraphsetNodeSlave is called, the slave is a node built from root with a
			// null second argument.
			this.m_Slave = new GraphsetNode(root, null);
			this.m_mgcolGraphSetArcDefinition = root.getSelection("");
			this.m_mgcolGraphSetSubSet = _mgobjMaster.getCollection("~Hg9NL8MQRPlQ[GraphSet Logical Group]");
			
			/*
			 * Compute Master fields and value
			 */
			Iterator<?> iteratorItemMaster = this.m_Master.m_mgcolGraphSetNodeDefinition.iterator();
			// Outer loop over node definitions, inner loop over their field definitions; maps are
			// keyed by megaField, so a field defined twice keeps the values from the last
			// definition visited.
			while(iteratorItemMaster.hasNext()) {
				MegaObject mgObjSelectedItemMaster = (MegaObject) iteratorItemMaster.next();						
				MegaCollection subType = mgObjSelectedItemMaster.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
				Iterator<?> iteratorSubItem = subType.iterator();								
				while(iteratorSubItem.hasNext()) {
					MegaObject mgObjSelectedSubItem = (MegaObject) iteratorSubItem.next();							
					
					// One-element arrays act as out-parameters that getGraphSetItemType fills;
					// mgObjItemType[0] stays null if no literal type is found.
					StudioReportV2.TypeOfItem mgTypeOfElement[] = new StudioReportV2.TypeOfItem[1];
					MegaObject mgObjItemType[]  = new MegaObject[1];
					
					getGraphSetItemType(mgObjSelectedSubItem, mgTypeOfElement, mgObjItemType);					
					
					String strItemValue = "";
					// OBJECT fields take the property in "display" form, every other type goes
					// through StudioReportV2Data.getValue.
					if (mgTypeOfElement[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
						strItemValue = (String) this.m_Master.m_mgobjNode.getProp(mgObjSelectedSubItem.megaField(),"display");
					} else {
						strItemValue = StudioReportV2Data.getValue(this.m_Master.m_mgobjNode, mgObjSelectedSubItem, mgTypeOfElement[0]);
					}
					this.m_Master.m_mFieldsNode.put(mgObjSelectedSubItem.megaField(), strItemValue);
					this.m_Master.m_mFieldsNodeTypeOfItem.put(mgObjSelectedSubItem.megaField(), mgTypeOfElement[0]);
					
					// For these four types the raw property value is also kept in the internal
					// map, so the node carries both the shown text and the underlying value.
					if (mgTypeOfElement[0].equals(StudioReportV2.TypeOfItem.ENUM) || 
						mgTypeOfElement[0].equals(StudioReportV2.TypeOfItem.DATE) || 
						mgTypeOfElement[0].equals(StudioReportV2.TypeOfItem.COLLECTION) || 
						mgTypeOfElement[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
					
						strItemValue = this.m_Master.m_mgobjNode.getProp(mgObjSelectedSubItem.megaField());
						this.m_Master.m_mFieldsNodeInternal.put(mgObjSelectedSubItem.megaField(), strItemValue);
						
						// ENUM: a picture URL is stored under "PIC_" plus the field id only when
						// getPicture finds one.
						if (mgTypeOfElement[0].equals(StudioReportV2.TypeOfItem.ENUM)) {
							String picture = getPicture(comObject,mgObjItemType[0],mgObjSelectedSubItem,strItemValue);
							if (!picture.equals(""))
								m_Master.m_mFieldsNodeInternal.put("PIC"+"_"+mgObjSelectedSubItem.megaField(), picture);
						} else {
							// OBJECT: the raw value is used as an object id; icon and menu entries
							// are added only if that object exists.
							if (mgTypeOfElement[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
								MegaObject mgobjTarget = root.getObjectFromID(strItemValue);
								if (mgobjTarget.exists()) {
									String objIcon = AnalysisRenderingToolbox.getObjectIconURL(mgobjTarget, comObject);						
									if (!objIcon.equals("")) {
										m_Master.m_mFieldsNodeInternal.put("PIC"+"_"+mgObjSelectedSubItem.megaField(), objIcon);
									}
									// The class id is passed through getString64FromID so the
									// script can name the object as "<value>.<classId>", which is
									// then stored under "MENU_" plus the field id.
									String strClassId = root.currentEnvironment().toolkit().getString64FromID(mgobjTarget.getClassID());
									String strContextMenu = "var event = d3.event; openAnywhereContextualMenu(event, [\""+strItemValue+"."+strClassId+"\"]);";
									m_Master.m_mFieldsNodeInternal.put("MENU"+"_"+mgObjSelectedSubItem.megaField(), strContextMenu);
								}
							}
						}
					}						
				}
			}
			
		}
		
		/**
		 * Returns "" when the item type is null or no matching value has a picture. Otherwise it
		 * picks the value collection by whether the type is a MetaAttribute, then returns the icon
		 * URL of the first MetaPicture on the first value whose Internal Value equals strValue.
		 */
		private String getPicture(MegaCOMObject comObject,MegaObject mgObjItemType, MegaObject mgObjSelectedSubItem, String strValue) {
			String strPictureTag = "";
			
			boolean bFoundPicture = false;
			MegaObject picture = null;
			if (mgObjItemType != null) {
				MegaCollection mgColPropValue = null;
				if (mgObjItemType.getType("~O20000000Y10[MetaAttribute]").exists()) {
					mgColPropValue = mgObjItemType.getCollection("~(0000000C830[MetaAttributeValue]");
				} else {
					mgColPropValue = mgObjItemType.getCollection("~LOTx87GkEjmT[Property Literal Value]");
				}
				// Indexes run from 1 to size, for example 1, 2, 3 for three values; the loop ends
				// at the first value whose picture exists, while a match without a picture lets
				// the scan go on.
				for(int iValue = 1; iValue <= mgColPropValue.size() && !bFoundPicture; iValue++) {
					MegaObject propValue = mgColPropValue.get(iValue);
					// Concatenating "" turns a null strValue into the string "null" before
					// comparing.
					if(propValue.getProp("~L20000000L50[Internal Value]").equals(strValue+"")) {
						MegaCollection mgColPicture = propValue.getCollection("~vBwTyQyoEHHC[MetaPicture]");
						picture = mgColPicture.get(1);
						if (picture.exists()) {
							bFoundPicture = true;
							strPictureTag = AnalysisRenderingToolbox.getObjectIconURL(picture, comObject);
							// Released once its URL has been built.
							picture.release();
						}
					}
				}
			}

			return strPictureTag;
		}
		
		public GraphsetNode getGraphsetNodeMaster () {
			return this.m_Master;
		}
		
		public GraphsetNode getGraphsetNodeSlave () {
			return this.m_Slave;
		}
		
		public void setGraphsetNodeMaster (GraphsetNode graphsetNodeMaster) {
			m_Master = graphsetNodeMaster;
		}
		
		public void setGraphsetNodeSlave (GraphsetNode graphsetNodeSlave) {
			m_Slave = graphsetNodeSlave;
		}
		
		public MegaObject getMaster () {
			return this.m_Master.m_mgobjNode;
		}
		
		public MegaObject getSlave () {
			return this.m_Slave.m_mgobjNode;
		}
		
		/**
		 * Only swaps the arrow Text to reverse mode; m_Master, m_Slave and m_bInvertMasterSlave
		 * stay as they are.
		 */
		public void invertMasterSlave () {
			this.m_t = new Text(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED,false);
		}
		
		/**
		 * Merges into new maps, this link's entries first and then gslInverted's, so on a shared
		 * key the other link wins. For example {a:1} merged with {a:2,b:3} gives {a:2,b:3}. Maps
		 * obtained earlier from this link's getters no longer reflect it afterwards.
		 */
		public void copyArcParameters (GraphSetLink gslInverted) {
			Map<String,String> mTemp 			 						= new HashMap<String, String>();
			Map<String,String> mTempInternal 	 						= new HashMap<String, String>(); 
			Map<String,String> mTempArcInfos	 						= new HashMap<String, String>();
			Map<String,StudioReportV2.TypeOfItem> mTempTypeOfItem		 		= new HashMap<String, StudioReportV2.TypeOfItem>();
			
			mTemp.putAll(this.m_mFieldsArc);
			mTemp.putAll(gslInverted.getFieldsArc());
			
			mTempInternal.putAll(this.m_mFieldsArcInternal);
			mTempInternal.putAll(gslInverted.getFieldsArcInternal());
			
			mTempArcInfos.putAll(this.m_mArcInfos);
			mTempArcInfos.putAll(gslInverted.getAllArcInfos());
			
			mTempTypeOfItem.putAll(this.m_mFieldsArcTypeOfItem);
			mTempTypeOfItem.putAll(gslInverted.getFieldsArcTypeOfItem());
			
			this.m_mFieldsArc = mTemp;
			this.m_mFieldsArcInternal = mTempInternal;
			this.m_mArcInfos = mTempArcInfos;
			this.m_mFieldsArcTypeOfItem = mTempTypeOfItem;
		}
		
		public void setInvertMasterSlave (boolean bInvertMasterSlave) {
			this.m_bInvertMasterSlave = bInvertMasterSlave;
		}
		
		public boolean isInvertMasterSlave () {
			return this.m_bInvertMasterSlave;
		}
		
		public void setDisplayArcFromParam (boolean bDisplayArcFromParam) {
			this.m_bDisplayArcFromParam = bDisplayArcFromParam;
		}
		
		public boolean isDisplayArcFromParam () {
			return this.m_bDisplayArcFromParam;
		}
		
		public void setDisplayArcFromVisibility (boolean bDisplayArcFromVisibility) {
			this.m_bDisplayArcFromVisibility = bDisplayArcFromVisibility;
		}
		
		public boolean isDisplayArcFromVisibility () {
			return this.m_bDisplayArcFromVisibility;
		}
		
		/**
		 * This setter and the node accessors below write to the GraphsetNode objects themselves,
		 * so every link holding the same node sees the change.
		 */
		public void setMasterDisplayed (boolean bDisplayNode) {
			this.m_Master.m_bDisplayNode = bDisplayNode;
		}
		
		public boolean isMasterDisplayed () {
			return this.m_Master.m_bDisplayNode;
		}
		
		public void setSlaveDisplayed (boolean bDisplayNode) {
			this.m_Slave.m_bDisplayNode = bDisplayNode;
		}
		
		public boolean isSlaveDisplayed () {
			return this.m_Slave.m_bDisplayNode;
		}
		
		public void setMasterNameDisplayed (boolean bDisplayNodeName) {
			this.m_Master.m_bDisplayNodeName = bDisplayNodeName;
		}
		
		public boolean isMasterNameDisplayed () {
			return this.m_Master.m_bDisplayNodeName;
		}
		
		public void setSlaveNameDisplayed (boolean bDisplayNodeName) {
			this.m_Slave.m_bDisplayNodeName = bDisplayNodeName;
		}
		
		public boolean isSlaveNameDisplayed () {
			return this.m_Slave.m_bDisplayNodeName;
		}
		
		public void setMasterVisibility (boolean bMasterVisibility) {
			this.m_Master.m_bVisibility = bMasterVisibility;
		}
		
		public boolean isMasterVisible () {
			return this.m_Master.m_bVisibility;
		}
		
		public void setSlaveVisibility (boolean bSlaveVisibility) {
			this.m_Slave.m_bVisibility = bSlaveVisibility;
		}
		
		public boolean isSlaveVisible () {
			return this.m_Slave.m_bVisibility;
		}
		
		public void setArcDisplayed (boolean bDisplayArc) {
			this.m_bDisplayArc = bDisplayArc;
		}
		
		/**
		 * True only when both nodes are displayed and visible and m_bDisplayArc is set; the two
		 * m_bDisplayArcFrom flags are read through their own getters instead.
		 */
		public boolean isArcDisplayed ()
		{
			return (this.m_Master.m_bDisplayNode && this.m_Master.m_bVisibility &&
					this.m_Slave.m_bDisplayNode && this.m_Slave.m_bVisibility && 
					this.m_bDisplayArc);
		}
		
		public MegaCollection getGraphSetArcDefinition() {
			return this.m_mgcolGraphSetArcDefinition;
		}
		
		public MegaCollection getGraphSetSubSet() {
			return this.m_mgcolGraphSetSubSet;
		}
		
		public boolean isRootMaster () {
			return this.m_Master.m_bIsRootNode;
		}
		
		public boolean isDuplicateMaster () {
			return this.m_Master.isDuplicate();
		}
		
		public MegaCollection getGraphSetArcMaster() {
			return this.m_Master.m_mgcolGraphSetArcNode;
		}
		
		public MegaCollection getGraphSetNodeDefinitionMaster() {
			return this.m_Master.m_mgcolGraphSetNodeDefinition;
		}
		
		public MegaCollection getGraphSetSubSetMaster() {
			return this.m_Master.m_mgcolGraphSetSubSetNode;
		}
		
		public boolean isRootSlave () {
			return this.m_Slave.m_bIsRootNode;
		}
		
		public boolean isDuplicateSlave () {
			return this.m_Slave.isDuplicate();
		}
		
		public MegaCollection getGraphSetArcSlave() {
			return this.m_Slave.m_mgcolGraphSetArcNode;
		}
		
		public MegaCollection getGraphSetNodeDefinitionSlave() {
			return this.m_Slave.m_mgcolGraphSetNodeDefinition;
		}
		
		public MegaCollection getGraphSetSubSetSlave() {
			return this.m_Slave.m_mgcolGraphSetSubSetNode;
		}
		
		/**
		 * These getters return the live maps, so callers that modify them change this link or
		 * node.
		 */
		public Map<String,String> getFieldsArc() {
			return this.m_mFieldsArc;
		}
		
		public Map<String,String> getFieldsMaster() {
			return this.m_Master.m_mFieldsNode;
		}
		
		public Map<String,String> getFieldsSlave() {
			return this.m_Slave.m_mFieldsNode;
		}
		
		public Map<String,String> getFieldsArcInternal() {
			return this.m_mFieldsArcInternal;
		}
		
		public Map<String,String> getFieldsMasterInternal() {
			return this.m_Master.m_mFieldsNodeInternal;
		}
		
		public Map<String,String> getFieldsSlaveInternal() {
			return this.m_Slave.m_mFieldsNodeInternal;
		}
		
		public Map<String,StudioReportV2.TypeOfItem> getFieldsArcTypeOfItem() {
			return this.m_mFieldsArcTypeOfItem;
		}
		
		public Map<String,StudioReportV2.TypeOfItem> getFieldsMasterTypeOfItem() {
			return this.m_Master.m_mFieldsNodeTypeOfItem;
		}
		
		public Map<String,StudioReportV2.TypeOfItem> getFieldsSlaveTypeOfItem() {
			return this.m_Slave.m_mFieldsNodeTypeOfItem;
		}
		
		public void setArrowDirection (Text t) {
			this.m_t = t;
		}
		
		public Text getArrowDirection () {
			return this.m_t;
		}
		
		/**
		 * Stores display, position and JS joined with "##". For example ("Name","top","f()") gives
		 * "Name##top##f()" under strFieldId, and a second call with the same id replaces it.
		 */
		public void setMasterInfos (String strFieldId, String strFieldDisplayed, String strFieldPosition, String strFieldJS) {
			this.m_Master.m_strNodeInfos.put(strFieldId, strFieldDisplayed.concat("##").concat(strFieldPosition).concat("##").concat(strFieldJS));
		}
		
		public String getMasterInfos (String strFieldId) {
			return this.m_Master.m_strNodeInfos.get(strFieldId);
		}
		
		public void setSlaveInfos (String strFieldId, String strFieldDisplayed, String strFieldPosition, String strFieldJS) {
			this.m_Slave.m_strNodeInfos.put(strFieldId, strFieldDisplayed.concat("##").concat(strFieldPosition).concat("##").concat(strFieldJS));
		}
		
		public String getSlaveInfos (String strFieldId) {
			return this.m_Slave.m_strNodeInfos.get(strFieldId);
		}
		
		public void setArcInfos (String strFieldId, String strFieldDisplayed, String strFieldPosition, String strFieldJS) {
			this.m_mArcInfos.put(strFieldId, strFieldDisplayed.concat("##").concat(strFieldPosition).concat("##").concat(strFieldJS));
		}
		
		public Map<String,String> getAllArcInfos () {
			return this.m_mArcInfos;
		}
		
		public String getArcInfos (String strFieldId) {
			return this.m_mArcInfos.get(strFieldId);
		}
		
		public void addGraphPathElementArc(GraphSetLink gslPath) {
			this.m_lGraphPathElementArc.add(gslPath);
		}
		
		public List<GraphSetLink> getGraphPathElementArc() {
			return this.m_lGraphPathElementArc;
		}
		
		public int getPathId() {
			return this.m_pathId;
		}
		
		public void setPathId(int pathId) {
			this.m_pathId = pathId;
		}
		
		/**
		 * True only when the super path object is non-null.
		 */
		public boolean isSubLink() {
			if (this.m_mgobjGraphSetSuperPath != null)
				return true;
			else
				return false;
		}
		
		public void setArcGroup(String strGroupOn) {
			this.m_strGroupOn = strGroupOn;
		}
		
		public void setArcDrillDownOn(String strDrillDownOn) {
			this.m_strDrillDownOn = strDrillDownOn;
		}
		
		public void setArcGroupAbove(int iGroupAbove) {
			this.m_iGroupAbove = iGroupAbove;
		}
		
		public void setPathDisplay(String strPathDisplay) {
			this.m_strPathDisplay = strPathDisplay;
		}
		
		public void setArcGroupObjectOrField(String strGroupOnObjectOrField) {
			this.m_strGroupOnObjectOrField = strGroupOnObjectOrField;
		}
		
		public void setArcDrillDownObjectOrField(String strDrillDownOnObjectOrField) {
			this.m_strDrillDownOnObjectOrField = strDrillDownOnObjectOrField;
		}
		
		public String getArcGroup() {
			return this.m_strGroupOn;
		}
		
		public String getArcDrillDownOn() {
			return this.m_strDrillDownOn;
		}
		
		public int getArcGroupAbove() {
			return this.m_iGroupAbove;
		}
		
		public String getPathDisplay() {
			return this.m_strPathDisplay;
		}
		
		public String getArcGroupObjectOrField() {
			return this.m_strGroupOnObjectOrField;
		}
		
		public String getArcDrillDownObjectOrField() {
			return this.m_strDrillDownOnObjectOrField;
		}
		
	}
	
	/**
	 * Applies every definition in turn, so their effects add up. Any "N" visibility clears the
	 * param flag and nothing here sets it back. Direction "N" replaces the arrow with a
	 * non-directed Text, "R" only sets the invert flag, and "D", empty or other values leave the
	 * link unchanged.
	 */
	public static void setAttributesFromGraphsetDefinition(GraphSetLink gsl) {
		MegaCollection mgColGSLinkDefinition = gsl.getGraphSetArcDefinition();
		Iterator<?> iItemGSLink = mgColGSLinkDefinition.iterator();
		
		while(iItemGSLink.hasNext()) {
			MegaObject mgObjSelectedItem = (MegaObject) iItemGSLink.next();
			
			// A switch on a String throws NullPointerException if getProp returns null.
			String strToDisplay = mgObjSelectedItem.getProp("~eeXo(nC4Sv3K[GraphSet Arc Visible]");
			switch (strToDisplay) {
				case "N":
					gsl.setDisplayArcFromParam(false);
					break;
				case "Y":
				case "":
				default:
					break;
			}
			
			String strDirection = mgObjSelectedItem.getProp("~vfXowiC4SPjJ[GraphSet Arc Direction]");
			switch (strDirection) {
				case "N":
					gsl.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED,false));
					break;
				case "R":
					gsl.setInvertMasterSlave(true);
					break;
				case "D":
				case "":
				default:
					break;
			}
		}
	}
	
	/**
	 * Starts as PROPERTY with format and type read from the item's type object. These are
	 * overridden by its first MetaAttribute literal or, failing that, its first TaggedValue
	 * literal, which is also returned in mgObjItemType[0]. Two checks then run in order.
	 */
	public static void getGraphSetItemType (MegaObject mgObjItem, StudioReportV2.TypeOfItem[] mgTypeOfElement, MegaObject[] mgObjItemType) {
		MegaObject mgObjType = mgObjItem.getType(null);
		mgTypeOfElement[0] = StudioReportV2.TypeOfItem.PROPERTY;
		String strFormat = mgObjType.getProp("~S10000000n10[MetaAttribute Format]");
		
		String strAbstractDataType = mgObjType.getProp("~Q10000000f10[MetaAttribute Type]");
		MegaCollection mgColType = mgObjType.getCollection("~3V0JjtahRP)D[MetaAttribute]");
		MegaObject mgObjMetaAttributeLiteral = mgColType.get(1);
		if (mgObjMetaAttributeLiteral.exists()) {
			strFormat = mgObjMetaAttributeLiteral.getProp("~S10000000n10[MetaAttribute Format]");
			strAbstractDataType = mgObjMetaAttributeLiteral.getProp("~Q10000000f10[MetaAttribute Type]");
			mgObjItemType[0] = mgObjMetaAttributeLiteral;
		} else {
			MegaCollection mgColTypeTaggedValue = mgObjType.getCollection("~S)zm2ViqRn3I[TaggedValue]");
			MegaObject mgObjTaggedValueLiteral = mgColTypeTaggedValue.get(1);
			if (mgObjTaggedValueLiteral.exists()) {
				strFormat = mgObjTaggedValueLiteral.getProp("~S10000000n10[MetaAttribute Format]");
				strAbstractDataType = mgObjTaggedValueLiteral.getProp("~Q10000000f10[MetaAttribute Type]");
				mgObjItemType[0] = mgObjTaggedValueLiteral;
			}
		}
		// First check, on format: "F" or "T" gives ENUM, "C" gives a currency type, "P" gives
		// PERCENTILE, and "O" or type "H" gives OBJECT.
		if (strFormat.equals("F") || strFormat.equals("T")) {
			mgTypeOfElement[0] = StudioReportV2.TypeOfItem.ENUM;
		} else if (strFormat.equals("C")) {
			// Format "C" with type "C" gives CURRENCYTYPECURRENCY; format "C" with any other type
			// gives CURRENCY.
			if (strAbstractDataType.equals("C"))
				mgTypeOfElement[0] = StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY;
			else
				mgTypeOfElement[0] = StudioReportV2.TypeOfItem.CURRENCY;
		} else if (strFormat.equals("P")) {
			mgTypeOfElement[0] = StudioReportV2.TypeOfItem.PERCENTILE;
		} else if (strFormat.equals("O") || strAbstractDataType.equals("H")) {
			mgTypeOfElement[0] = StudioReportV2.TypeOfItem.OBJECT;
		} 
		
		// Second check, on type, overrides the first when it matches. For example format "F" with
		// type "D" ends as DATE, not ENUM.
		if (strAbstractDataType.equals("1")) {
			mgTypeOfElement[0] = StudioReportV2.TypeOfItem.BOOLEAN;
		} else if (strAbstractDataType.equals("D") || strAbstractDataType.equals("W") || strAbstractDataType.equals("U")) {
			mgTypeOfElement[0] = StudioReportV2.TypeOfItem.DATE;
		} else if (strAbstractDataType.equals("A")) {
			mgTypeOfElement[0] = StudioReportV2.TypeOfItem.VARCHAR;
		} else if ((strFormat.equals("S") || strFormat.equals("")) && (strAbstractDataType.equals("S") || strAbstractDataType.equals("L"))) {
			mgTypeOfElement[0] = StudioReportV2.TypeOfItem.NUMINT;
		} else if ((strFormat.equals("S") || strFormat.equals("")) && strAbstractDataType.equals("X")) {
			mgTypeOfElement[0] = StudioReportV2.TypeOfItem.STRING;
		} 
		
	}
}
