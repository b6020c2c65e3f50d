package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.renderers.graphchartEXTJSRenderer;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Studio V2 report rendered as a graph.
 */
public class StudioReportV2Graph {

	public static class GraphSetLink {
		private StudioReportV2Graph.GraphsetNode m_Master = null;
		private StudioReportV2Graph.GraphsetNode m_Slave = null;
		private Text m_t = null;
		private MegaCollection m_mgcolGraphSetArcDefinition = null;
		private MegaCollection m_mgcolGraphSetSubSet = null;
		private MegaObject m_mgobjGraphSetSuperPath = null;
		private List<StudioReportV2Graph.GraphSetLink> m_lGraphPathElementArc = new ArrayList<StudioReportV2Graph.GraphSetLink>();
		private int m_pathId = 0;
		private String m_strGroupOn = "";
		private String m_strGroupOnObjectOrField = "";
		private String m_strDrillDownOn = "";
		private String m_strDrillDownOnObjectOrField = "";
		/**
		 * Default grouping threshold used until setArcGroupAbove is called.
		 */
		private int m_iGroupAbove = 5;
		private String m_strPathDisplay = "A";
		private boolean m_bDisplayArc = true;
		private Map<String, String> m_mFieldsArc = new HashMap<String, String>();
		private Map<String, String> m_mFieldsArcInternal = new HashMap<String, String>();
		private Map<String, StudioReportV2.TypeOfItem> m_mFieldsArcTypeOfItem = new HashMap<String, StudioReportV2.TypeOfItem>();
		private Map<String, String> m_mArcInfos = new HashMap<String, String>();
		private boolean m_bInvertMasterSlave = false;
		private boolean m_bDisplayArcFromParam = true;
		private boolean m_bDisplayArcFromVisibility = true;
		private Item m_ItemForMaster = null;
		private Item m_ItemForSlave = null;

		public GraphSetLink(MegaCOMObject studioApplication, MegaRoot megaroot, StudioReportV2Graph.GraphsetNode Master) {
			m_t = new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false);
			m_Master = Master;
			m_Slave = new StudioReportV2Graph.GraphsetNode(megaroot, null);
			m_mgcolGraphSetArcDefinition = megaroot.getSelection("", new Object[] {});
			// The constructor requires a master whose node object and node definition collection
			// are set. The slave starts as a fresh node without a node object.
			m_mgcolGraphSetSubSet = m_Master.getNodeObject().getCollection(
					"~Hg9NL8MQRPlQ[GraphSet Logical Group]", new Object[] {});
			// Take care of GraphSet Field Definition
			for (Iterator iterator = m_Master.m_mgcolGraphSetNodeDefinition.iterator(); iterator.hasNext();) {
				MegaObject megaobject = (MegaObject) iterator.next();

				for (Iterator iterator1 = megaobject.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]", new Object[] {}).iterator(); iterator1.hasNext();) {
					MegaObject megaobjectField = (MegaObject) iterator1.next();
					String strField;

					StudioReportV2.TypeOfItem[] rTypeOfItem = new StudioReportV2.TypeOfItem[1];
					MegaObject[] rRefMegaObject = new MegaObject[1];
					StudioReportV2Graph.getGraphSetItemType(megaobjectField, rTypeOfItem, rRefMegaObject);
					if (rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
						// OBJECT fields keep the display form as the visible value. The internal
						// value, an object ID, is stored separately below.
						strField = (String) m_Master.m_mgobjNode.getProp(megaobjectField.megaField(), "display");
					} else {
						strField = StudioReportV2Data.getValue(m_Master.m_mgobjNode, megaobjectField, rTypeOfItem[0]);
					}
					m_Master.m_mFieldsNode.put(megaobjectField.megaField(), strField);
					m_Master.m_mFieldsNodeTypeOfItem.put(megaobjectField.megaField(), rTypeOfItem[0]);
					// Only these four types keep an internal value alongside the display value. It
					// is needed for colours, pictures and object lookups.
					if (rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.ENUM) || rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.DATE) || rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.COLLECTION)
							|| rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
						strField = m_Master.m_mgobjNode.getProp(megaobjectField.megaField());
						m_Master.m_mFieldsNodeInternal.put(megaobjectField.megaField(), strField);
						if (rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.ENUM)) {
							String strColor = StudioReportV2Toolbox.getColorFromInternalValue(megaobjectField, strField);
							m_Master.m_mFieldsNodeInternal.put("COLOR_" + megaobjectField.megaField(), strColor);
							String[] rRefPicture = { "", "" };
							StudioReportV2Graph.getPicture(studioApplication, rRefPicture, m_Master.m_mgobjNode, megaobjectField);
							// This runs after the COLOR_ entry above. When the attribute value has
							// no picture but has a colour, that colour replaces the one from
							// getColorFromInternalValue.
							StudioReportV2Graph.fillMapWithPicAndColor(rRefPicture, m_Master.m_mFieldsNodeInternal, megaobjectField);
						} else if (rTypeOfItem[0].equals(StudioReportV2.TypeOfItem.OBJECT)) {
							MegaObject megaObject = megaroot.getObjectFromID(strField);
							if (megaObject.exists()) {
								String strPicture = AnalysisRenderingToolbox.getObjectIconURL(megaObject, studioApplication);
								// PIC_ is written only for a non-empty icon URL, so renderers must
								// allow the key to be absent.
								if (!strPicture.equals("")) {
									m_Master.m_mFieldsNodeInternal.put("PIC_" + megaobjectField.megaField(), strPicture);
								}
								String strMenu = megaroot.currentEnvironment().toolkit().getString64FromID(megaObject.getClassID());
								// The menu entry is a script fragment that passes "<object
								// id>.<class id string>" to openAnywhereContextualMenu when the
								// node is clicked.
								strMenu = "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strField + "." + strMenu + "\"]);";
								m_Master.m_mFieldsNodeInternal.put("MENU_" + megaobjectField.megaField(), strMenu);
							}
							// Released whether or not the object exists, since getObjectFromID
							// returns an object in both cases.
							megaObject.release();
						}
					}
				}
			}
		}

		public void releaseMaster() {
			if (m_Master != null) {
				// The node object is released without a null check, so this must not be called
				// when the master's node object is unset. The node's collections are released too,
				// so getters that return them then hand back released objects.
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
				// Same rule as releaseMaster: the slave's node object must be set before this is
				// called.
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
		 * This only switches the arrow to reverse-directed. It neither swaps master and slave nor
		 * sets the invert flag read by isInvertMasterSlave.
		 */
		public void invertMasterSlave() {
			m_t = new Text(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED, false);
		}

		/**
		 * Entries from duplicateArc win on key collisions. Fresh maps replace the fields, so a map
		 * obtained earlier from getFieldsArc or similar getters does not see the merged entries.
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

		public boolean isArcDisplayed() {
			// The arc is drawn only when both nodes are displayed and visible and the arc flag is
			// set. The FromParam and FromVisibility flags are not part of this test.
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

		public void setMasterInfos(String id, String color, String pict, String menu) {
			// Infos are packed as "color##pict##menu", e.g. "red##icon.png##menuCode". None of the
			// three parts may be null, because concat rejects null and a null colour has no method
			// to call.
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
	 * Applies the visibility and direction parameters of the GraphSet arc definitions to the given link.
	 * 
	 * @param slSlaveLink the link to update
	 */
	public static void setAttributesFromGraphsetDefinition(StudioReportV2Graph.GraphSetLink slSlaveLink) {
		for (Iterator iGraphSetArcDefinitionIterator = slSlaveLink.getGraphSetArcDefinition().iterator(); iGraphSetArcDefinitionIterator.hasNext();) {
			MegaObject megaobject1 = (MegaObject) iGraphSetArcDefinitionIterator.next();
			String strPropertyToAnalyse = "";

			strPropertyToAnalyse = megaobject1.getProp("~eeXo(nC4Sv3K[GraphSet Arc Visible]");
			switch (strPropertyToAnalyse) {
				case "N":
					slSlaveLink.setDisplayArcFromParam(false);
					break;
				// The default label sits before "Y", so any value other than "N" leaves the
				// display flag untouched. An "N" on any one definition hides the arc, and no later
				// definition turns it back on.
				default:
				case "Y":
					break;
			}
			strPropertyToAnalyse = megaobject1.getProp("~vfXowiC4SPjJ[GraphSet Arc Direction]");

			switch (strPropertyToAnalyse) {
				case "N":
					slSlaveLink.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false));
					break;
				case "R":
					// "R" only raises the invert flag and then falls through to the shared break,
					// so the arrow mode set earlier is kept. Because this runs once per arc
					// definition, a later "N" can still switch the arrow to non-directed.
					slSlaveLink.setInvertMasterSlave(true);
				case "D":
				default:
					break;
			}
		}
	}

	public static void getPicture(MegaCOMObject studioApplication, String[] rRefPicture, MegaObject megaobjectNode, MegaObject megaobjectProperty) {
		String strPictureIcoUrl = null;

		MegaAttribute megaAttribute = megaobjectNode.getAttribute(megaobjectProperty.megaUnnamedField());
		MegaCOMObject megaAttributeValue = megaAttribute.getAttributeValue(megaobjectNode.getProp(megaobjectProperty.megaUnnamedField(), "Internal"));
		// The attribute is released as soon as its value is obtained. The value is released at the
		// end, and only when one was returned.
		megaAttribute.release();
		if (megaAttributeValue != null) {
			String strColor = (String) megaAttributeValue.invokePropertyGet("Color", new Object[] { "Display" });
			String strPicture = (String) megaAttributeValue.invokePropertyGet("Picture", new Object[] {});
			// The Picture property is used as an object ID. The icon URL is taken only when that
			// object exists, but the looked-up object is always released.
			if (strPicture.length() > 0) {
				MegaObject megaObject = megaobjectProperty.getRoot().getObjectFromID(strPicture);
				if (megaObject.exists()) {
					strPictureIcoUrl = AnalysisRenderingToolbox.getObjectIconURL(megaObject, studioApplication);
					rRefPicture[0] = strPictureIcoUrl;
				}
				megaObject.release();
			}
			// rRefPicture[0] must already hold a non-null string. The colour is stored only when
			// no icon URL was found, matching the precedence in fillMapWithPicAndColor.
			if (rRefPicture[0].length() == 0) {
				if (strColor.length() > 0) {
					rRefPicture[1] = strColor;
				}
			}
			megaAttributeValue.release();
		}
	}

	public static void fillMapWithPicAndColor(String[] rRefPicture, Map<String, String> mFieldsNodeInternal, MegaObject megaobjectField) {
		// A picture takes precedence over a colour, so at most one of PIC_ or COLOR_ is written.
		// Both slots must be non-null; callers start them as "".
		if (!rRefPicture[0].equals("")) {
			mFieldsNodeInternal.put("PIC_" + megaobjectField.megaField(), rRefPicture[0]);
		} else if (!rRefPicture[1].equals("")) {
			mFieldsNodeInternal.put("COLOR_" + megaobjectField.megaField(), rRefPicture[1]);
		}
	}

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

		// Placeholders in the template are replaced after the table is built, e.g. 120 nodes and
		// 80 arcs give "120" for #NUMNODES# and "80" for #NUMARCS#.
		strTable = strTable.replace("#NUMNODES#", (new Integer(iNbNodes)).toString());
		strTable = strTable.replace("#NUMARCS#", (new Integer(iNbLinks)).toString());

		return strTable;
	}

	public static void getGraphSetItemType(MegaObject colGraphSetFieldDefinition, StudioReportV2.TypeOfItem[] rTypeOfItem, MegaObject[] rRefMegaObject) {
		MegaObject megaobjectMetaclass = colGraphSetFieldDefinition.getType(null);
		MegaObject megaobjectMetaAttribute = null;
		// PROPERTY is the fallback when no format or type below matches.
		rTypeOfItem[0] = StudioReportV2.TypeOfItem.PROPERTY;
		String strMetaAttributeFormat = megaobjectMetaclass.getProp("~S10000000n10[MetaAttribute Format]");
		String strMetaAttributeType = megaobjectMetaclass.getProp("~Q10000000f10[MetaAttribute Type]");
		// The MetaAttribute is tried first, then the TaggedValue. If neither exists, format and
		// type come from the metaclass itself and rRefMegaObject[0] is left as the caller set it.
		megaobjectMetaAttribute = megaobjectMetaclass.getCollection("~3V0JjtahRP)D[MetaAttribute]", new Object[] {}).get(1);
		if (megaobjectMetaAttribute.exists()) {
			strMetaAttributeFormat = megaobjectMetaAttribute.getProp("~S10000000n10[MetaAttribute Format]");
			strMetaAttributeType = megaobjectMetaAttribute.getProp("~Q10000000f10[MetaAttribute Type]");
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
		// This second chain runs after the format chain and overrides it. For example, format "F"
		// (ENUM) with type "1" ends up as BOOLEAN, and format "O" with type "D" ends up as DATE.
		// If neither chain matches, the type stays PROPERTY.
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
