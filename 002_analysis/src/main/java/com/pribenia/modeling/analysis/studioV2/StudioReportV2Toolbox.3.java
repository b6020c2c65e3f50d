package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Tree.TreeSetNode;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2TreeUtilities.TreeNode;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Helpers for rendering the filters of a studio report as client-side JavaScript.
 */
public class StudioReportV2Toolbox {

	/**
	 * Settings of one report filter, and the rendering of that filter as a script for the report
	 * page.
	 */
	public static class ReportFilter {

		public enum TypeOfItemToolbox {
			COLLECTION, PROPERTY, ENUM, BOOLEAN, DATE, NUM, NUMDISPLAY, VARCHAR, STRING, OBJECT
		};

		public enum TypeOfDataSource {
			DATASET, GRAPHSET, TREESET
		};

		private MegaRoot m_mgRoot;

		private MegaObject m_mgobjDataSource;

		private MegaObject m_mgobjReportDataSourceItem;

		private String m_strReportFilterID;

		private String m_strFilterScriptExtJS = "";

		private String m_strContentAndDataSource = "";

		// RO for Read only and RW for editable (default) and H for hidden
		private String m_strVisibility = "RW";

		// S for single choice, M for multiple choice and C for conditions
		private String m_strInputType;

		/**
		 * The value fields use "UNDEFINED" as the no-value sentinel. For multiple choice,
		 * m_strValue may also hold "all" or a comma-separated list.
		 */
		private String m_strValueInferiorTo = "UNDEFINED";

		private String m_strValueSuperiorTo = "UNDEFINED";

		private String m_strValue = "UNDEFINED";

		// Show the empty values in the filter : Default/All/NonEmpty/OnlyEmpty
		private String m_strShowEmptyValues = "Default";

		// default object of a single choice filter on objects
		private MegaObject m_mgobjObject = null;

		// default objects of a multiple choice filter on objects
		private MegaCollection m_mgcolObjects = null;

		// candidate objects proposed by the filter
		private MegaCollection m_mgcolCandidateObjects = null;

		private TypeOfItemToolbox m_tTypeOfItemToolbox;

		private TypeOfDataSource m_tTypeOfDataSource;

		/**
		 * Builds the JavaScript for this filter: an object literal "filter<ID>", a script element
		 * that defines "filterdata<ID>", and the code that opens the filter tool. The input type
		 * and item type must be set before the call, because the equals calls on them fail on
		 * null. The data source type must be set in every path except the hidden or no-data-source
		 * return.
		 */
		public String getExtJSScript(MegaCOMObject mgobjCurrent, List<MegaObject> listNodes, List<MegaObject> listArcs,
				TreeNode<TreeSetNode> tnTreeSetNodeParent, boolean is_shouldShowLabels) {

			// return the cached script if there is one
			if (!this.m_strFilterScriptExtJS.equals("")) {
				// Any non-empty cached script is returned as is, so later changes to visibility,
				// values or candidates are not reflected until the cache is cleared.
				return this.m_strFilterScriptExtJS;
			}

			StringBuffer returnBuff = new StringBuffer();
			// A hidden filter or a filter with no data source produces an empty string. Neither
			// the object literal nor the filterdata script is emitted for it.
			if (this.m_mgobjDataSource == null || this.m_strVisibility.equals("H")) {
				return returnBuff.toString();
			}
			boolean disable = false;
			if (this.m_strVisibility.equals("RO")) {
				disable = true;
			}
			boolean immediateUpdate = true;
			// Only an editable filter that is not flagged for deferred refresh updates
			// immediately. Read-only always forces a deferred update.
			if (this.isNonImmediateRefresh() || disable) {
				immediateUpdate = false;
			}

			returnBuff.append("var filter" + this.m_strReportFilterID + " = {");
			returnBuff.append("    \"id\": \"filterdata" + this.m_strReportFilterID + "\"");
			// the tab label is displayed with a normal font weight
			returnBuff.append("    ,\"labelStyle\": \"font-weight: normal; font-family:"
					+ AnalysisRenderingToolbox.getDefaultFont() + "; font-size:"
					+ AnalysisRenderingToolbox.getDefaultFontSize() + "px;\"");
			returnBuff.append("    ,\"isDisabled\": " + disable);
			if (immediateUpdate) {

				returnBuff.append("  ,\"interval\": 3000");
				returnBuff.append("  ,\"immediateUpdate\": true");
			} else {
				returnBuff.append("  ,\"immediateUpdate\": false");
			}
			// This trailing comma lets each branch below start with "attributeType" without a
			// leading comma of its own.
			returnBuff.append(",");

			String strItemChooseByFilter = this.m_mgRoot.currentEnvironment().resources()
					.name("~BNmMTKMyMXdA[Display values defined by filter]", "GuiShortName");

			String strDisplayAll = this.m_mgRoot.currentEnvironment().resources().name("~8KmMuKMyMffA[Add empty values]",
					"GuiShortName");
			String strDisplayNotEmpty = this.m_mgRoot.currentEnvironment().resources()
					.name("~)KmM9LMyM1iA[Display only non empty values]", "GuiShortName");
			String strDisplayEmpty = this.m_mgRoot.currentEnvironment().resources()
					.name("~xsWh(4B)NP7I[Display only empty values]", "GuiShortName");

			String strLbOperatorContains = this.m_mgRoot.currentEnvironment().resources()
					.name("~5NmMzOMyM1rA[Contains]", "GuiShortName");
			String strLbOperatorBegins = this.m_mgRoot.currentEnvironment().resources()
					.name("~gcuIssK)MPc6[Begins with]", "GuiShortName");
			String strLbOperatorEnds = this.m_mgRoot.currentEnvironment().resources()
					.name("~sauIgtK)Mvh6[Ends with]", "GuiShortName");
			String strLbOperatorInferiorTo = this.m_mgRoot.currentEnvironment().resources()
					.name("~zNmMOMMyMvoA[Less than]", "GuiShortName");
			String strLbOperatorSuperiorTo = this.m_mgRoot.currentEnvironment().resources()
					.name("~oMmMtLMyMHmA[Greater than]", "GuiShortName");
			String strLbOperatorSupOrEqualTo = this.m_mgRoot.currentEnvironment().resources()
					.name("~8MmMmLMyM9kA[Equal to]", "GuiShortName");
			String strLbOperatorInferior = this.m_mgRoot.currentEnvironment().resources()
					.name("~FqtpA2TcNjc3[Before]", "GuiShortName");
			String strLbOperatorSuperior = this.m_mgRoot.currentEnvironment().resources()
					.name("~crtps2TcNPf3[After]", "GuiShortName");
			String strLbOperatorSame = this.m_mgRoot.currentEnvironment().resources().name("~Mstpz2TcNzh3[The]",
					"GuiShortName");
			String strLbModalTrue = this.m_mgRoot.currentEnvironment().resources().name("~jKmMcYMyMjKB[True]",
					"GuiShortName");
			String strLbModalFalse = this.m_mgRoot.currentEnvironment().resources().name("~LLmMiYMyMrMB[False]",
					"GuiShortName");
			String strLbModalChooseAValue = this.m_mgRoot.currentEnvironment().resources()
					.name("~0tbEZi3INPY1[No value selected]", "GuiShortName");

			// Set whenever a non-neutral default is written, including a non-"Default" empty-value
			// mode. When labels are shown, it decides whether the filter image gets a source.
			boolean bDefaultValue = false;
			// Condition filters always emit three operator entries and then the emptyValues entry.
			// The numeric and string branches put a fixed position code ("0", "1", "2") in
			// "internal" and the value in "external". The date branch puts the value itself in
			// "internal".
			if (this.m_strInputType.equals("C")) {
				if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM)
						|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY)) {

					returnBuff.append("    \"attributeType\": \"numeric\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
					returnBuff.append("    \"conditions\": [{");

					returnBuff.append("        \"operator\": \"inferior\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorInferiorTo + "\",");
					returnBuff.append("        \"value\": {");
					// "UNDEFINED" is the sentinel for no default, and it leaves the value object
					// as an empty "{}".
					if (!this.m_strValueInferiorTo.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"0\"");
						returnBuff.append("          ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValueInferiorTo) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
					// This closes the value and the condition and opens the next condition. The
					// final condition of each branch is left open for the emptyValues entry to
					// close.
					returnBuff.append("}, {");

					returnBuff.append("        \"operator\": \"superior\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorSuperiorTo + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValueSuperiorTo.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"1\"");
						returnBuff.append("          ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValueSuperiorTo) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
					returnBuff.append("}, {");

					returnBuff.append("        \"operator\": \"equal\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorSupOrEqualTo + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValue.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"2\"");
						returnBuff.append("          ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValue) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");

				} else if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {

					returnBuff.append("    \"attributeType\": \"date\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
					returnBuff.append("    \"conditions\": [{");

					returnBuff.append("        \"operator\": \"less\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorInferior + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValueInferiorTo.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValueInferiorTo) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
					returnBuff.append("}, {");

					returnBuff.append("        \"operator\": \"greater\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorSuperior + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValueSuperiorTo.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValueSuperiorTo) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
					returnBuff.append("}, {");

					returnBuff.append("        \"operator\": \"equal\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorSame + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValue.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValue) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");

				} else {
					returnBuff.append("    \"attributeType\": \"string\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
					returnBuff.append("    \"conditions\": [{");

					returnBuff.append("        \"operator\": \"contains\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorContains + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValue.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"0\"");
						returnBuff.append("          ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValue) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
					returnBuff.append("}, {");
					returnBuff.append("        \"operator\": \"begin\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorBegins + "\",");
					returnBuff.append("        \"value\": {");
					// In the string branch the "begin" operator reads the inferior-to field and
					// "ends" reads the superior-to field. The same three fields therefore serve
					// every attribute type.
					if (!this.m_strValueInferiorTo.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"1\"");
						returnBuff.append("          ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValueInferiorTo) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
					returnBuff.append("}, {");
					returnBuff.append("        \"operator\": \"ends\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorEnds + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValueSuperiorTo.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"2\"");
						returnBuff.append("          ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValueSuperiorTo) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");

				}

				// choice of the behaviour for empty values
				returnBuff.append("}, {");
				// The condition form offers four empty-value modes, including "empty" (add empty
				// values). The list and boolean forms further down offer only three.
				returnBuff.append("        \"operator\": \"emptyValues\",");
				returnBuff.append("        \"text\": \"\",");
				returnBuff.append("        \"value\": [");
				returnBuff.append("          {");
				returnBuff.append("          \"internal\":\"default\"");
				returnBuff.append("          ,\"external\":\"" + strItemChooseByFilter + "\"");
				returnBuff.append("          },{");
				returnBuff.append("          \"internal\":\"empty\"");
				returnBuff.append("          ,\"external\":\"" + strDisplayAll + "\"");
				returnBuff.append("          },{");
				returnBuff.append("          \"internal\":\"nonEmpty\"");
				returnBuff.append("          ,\"external\":\"" + strDisplayNotEmpty + "\"");
				returnBuff.append("          },{");
				returnBuff.append("          \"internal\":\"onlyEmpty\"");
				returnBuff.append("          ,\"external\":\"" + strDisplayEmpty + "\"");
				returnBuff.append("          }");
				returnBuff.append("]");

				// The match is case-insensitive. A value other than these four writes no
				// defaultValue at all. "Default" is treated as neutral and does not set
				// bDefaultValue.
				if (this.m_strShowEmptyValues.equalsIgnoreCase("Default")) {
					returnBuff.append("          ,\"defaultValue\":\"default\"");
				} else if (this.m_strShowEmptyValues.equalsIgnoreCase("All")) {
					returnBuff.append("          ,\"defaultValue\":\"empty\"");
					bDefaultValue = true;
				} else if (this.m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
					returnBuff.append("          ,\"defaultValue\":\"nonEmpty\"");
					bDefaultValue = true;
				} else if (this.m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
					returnBuff.append("          ,\"defaultValue\":\"onlyEmpty\"");
					bDefaultValue = true;
				}

				returnBuff.append("}");
				returnBuff.append("]");

				returnBuff.append("};\n");
			} else if ((this.m_strInputType.equals("S") && !this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))
					|| (this.m_strInputType.equals("M")
							&& !this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))) {

				// The key is the label the user sees and the value is the internal value sent
				// back. Entries that share a label keep only the internal value put last.
				HashMap<String, String> hashListObjectsForListbox = new HashMap<String, String>();
				List<String> sortedList = new ArrayList<String>();
				if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)
						|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {

					// Given candidate objects take precedence over any scan of the data source.
					if (this.m_mgcolCandidateObjects != null) {
						// the candidate objects are given
						for (MegaObject mgObject : this.m_mgcolCandidateObjects) {
							hashListObjectsForListbox.put(mgObject.getProp("~hXFYOdOKsC00[_GUIName]"),
									mgObject.megaUnnamedField());
						}

					} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET)) {
						// we want to list all the objects of a dataset
						if (listNodes == null) {
							MegaCollection mgcol = this.m_mgobjDataSource
									.getCollection("~HAEykNlBUvjS[DataSubSetCreateNoSortQuery]");
							for (MegaObject mgObject : mgcol) {

								String internalValue = this.getValue(mgObject, this.m_mgobjReportDataSourceItem.megaField(),
										this.m_tTypeOfItemToolbox);
								// empty values are skipped
								if (!internalValue.equals("")) {

									// The raw field value is wrapped into an identifier string for
									// getObjectFromID, e.g. "K1" becomes "~K1[X]".
									String sInternalValue = "~" + internalValue + "[X]";

									// Duplicates are removed by internal identifier, with a linear
									// scan of the map values. An identifier that resolves to no
									// existing object is skipped, but it is still released below.
									if (hashListObjectsForListbox.containsValue(sInternalValue) == false) {
										MegaObject mgobjReportDataSourceItems = this.m_mgRoot
												.getObjectFromID(sInternalValue);
										if (mgobjReportDataSourceItems.exists()) {
											hashListObjectsForListbox.put(
													mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
													sInternalValue);
										}
										mgobjReportDataSourceItems.release();
									}
								}
							}
						} else {
							for (MegaObject mgObject : listNodes) {

								String internalValue = this.getValue(mgObject, this.m_mgobjReportDataSourceItem.megaField(),
										this.m_tTypeOfItemToolbox);
								// empty values are skipped
								if (!internalValue.equals("")) {

									String sInternalValue = "~" + internalValue + "[X]";

									if (hashListObjectsForListbox.containsValue(sInternalValue) == false) {
										MegaObject mgobjReportDataSourceItems = this.m_mgRoot
												.getObjectFromID(sInternalValue);
										if (mgobjReportDataSourceItems.exists()) {
											hashListObjectsForListbox.put(
													mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
													sInternalValue);
										}
										mgobjReportDataSourceItems.release();
									}
								}
							}
						}
					} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.GRAPHSET)) {

						// the user sees the short names of the objects
						String internalValue;
						MegaObject mgobjReportDataSourceItems;
						boolean metaProp = true;
						// The item counts as a meta property only when its class is that exact
						// class. Every other item is read as a field of the nodes and arcs.
						if (this.m_mgobjReportDataSourceItem.getClassObject().sameID("~YJniMLRORX43[]") == false) {
							metaProp = false;
						}

						// The given lists are used only when both are non-null. If either is null,
						// the whole GraphSet is loaded instead.
						if (listNodes != null && listArcs != null) {

							// the nodes and arcs are given
							if (metaProp == true) {
								// Meta Prop
								for (MegaObject mgNode : listNodes) {
									if (mgNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]")
											.get(this.m_mgobjReportDataSourceItem.getID()).exists()) {
										mgobjReportDataSourceItems = this.m_mgRoot
												.getObjectFromID(mgNode.getProp("~310000000D00[_idAbs]"));
										hashListObjectsForListbox.put(
												mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
												"~" + mgNode.getProp("~310000000D00[_idAbs]") + "[X]");
										mgobjReportDataSourceItems.release();
									}
								}
							} else {
								// Property
								boolean bFound = false;
								// The break only leaves the node-definition loop, so every node is
								// still read. Arcs are scanned only when no node definition
								// carries the field at all.
								for (MegaObject mgNode : listNodes) {
									MegaCollection mgcolNodeDefs = mgNode
											.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
									for (MegaObject nodedef : mgcolNodeDefs) {

										MegaCollection mgcolLinkFieldDefs = nodedef
												.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
										MegaObject mgobjProp = mgcolLinkFieldDefs
												.get(this.m_mgobjReportDataSourceItem.megaField());
										if (mgobjProp.exists()) {
											String internalValue1 = mgNode
													.getProp(this.m_mgobjReportDataSourceItem.megaField());
											if (!internalValue1.equals("")) {

												// The display form of the value becomes the label,
												// and the raw value, wrapped as an identifier,
												// becomes the internal value.
												String strDisplayValue = (String) mgNode
														.getProp(this.m_mgobjReportDataSourceItem.megaField(), "display");
												hashListObjectsForListbox.put(strDisplayValue, "~" + internalValue1 + "[X]");
											}
											bFound = true;
											break;
										}
									}

								}

								if (!bFound) {
									for (MegaObject mgArc : listArcs) {
										MegaCollection mgcolArcDef = mgArc
												.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
										for (MegaObject linkdef : mgcolArcDef) {

											MegaCollection mgcolLinkFieldDefs = linkdef
													.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
											MegaObject mgobjProp = mgcolLinkFieldDefs
													.get(this.m_mgobjReportDataSourceItem.megaField());
											if (mgobjProp.exists()) {
												String internalValue1 = mgArc
														.getProp(this.m_mgobjReportDataSourceItem.megaField());
												if (!internalValue1.equals("")) {

													String strDisplayValue = (String) mgArc.getProp(
															this.m_mgobjReportDataSourceItem.megaField(), "display");
													hashListObjectsForListbox.put(strDisplayValue, "~" + internalValue1 + "[X]");
												}
												break;
											}
										}

									}

								}

							}

						} else {

							// the nodes and arcs are computed from the whole GraphSet
							MegaCollection mgcolGraphSet = this.m_mgobjDataSource
									.getCollection("~zSbwyy(QRvPR[GraphSetCreate]");
							// MEGA collections are indexed from 1, so this takes the first
							// GraphSet.
							MegaObject mgGraphSet = mgcolGraphSet.get(1);
							// Nodes are loaded before the node and link collections are read, so
							// that those collections are read only after loading.
							mgGraphSet.callMethod("~61RF8uLYRfV5[LoadNodes]");
							MegaCollection mgcolNodes = mgGraphSet.getCollection("~Lh9N(8MQR1nQ[GraphSet Node]");
							MegaCollection mgcolLinks = mgGraphSet.getCollection("~bg9NpBMQRjoQ[GraphSet Link]");

							MegaCollection mgcolNodeDef = null;
							MegaCollection mgcolLinkDef = null;
							if (metaProp == true) {
								// Meta Prop
								for (MegaObject megaObject : mgcolNodes) {

									String idMetaProp = this.m_mgobjReportDataSourceItem.getID();
									if (megaObject.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]").get(idMetaProp)
											.exists()) {
										mgobjReportDataSourceItems = this.m_mgRoot
												.getObjectFromID(megaObject.getProp("~310000000D00[_idAbs]"));
										hashListObjectsForListbox.put(
												mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
												"~" + megaObject.getProp("~310000000D00[_idAbs]") + "[X]");
										mgobjReportDataSourceItems.release();

									}
								}
							} else {
								// Property
								boolean bFound = false;
								for (MegaObject megaObject : mgcolNodes) {
									mgcolNodeDef = megaObject.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
									for (MegaObject nodedef : mgcolNodeDef) {
										MegaCollection mgcolFieldDefs = nodedef
												.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
										MegaObject mgobjProp = mgcolFieldDefs
												.get(this.m_mgobjReportDataSourceItem.megaField());
										if (mgobjProp.exists()) {
											internalValue = megaObject.getProp(this.m_mgobjReportDataSourceItem.megaField());
											if (!internalValue.equals("")) {
												String strDisplayValue = (String) megaObject
														.getProp(this.m_mgobjReportDataSourceItem.megaField(), "display");
												hashListObjectsForListbox.put(strDisplayValue, "~" + internalValue + "[X]");
											}
											bFound = true;
											break;
										}
									}
								}

								if (!bFound) {

									for (MegaObject megaObject : mgcolLinks) {
										mgcolLinkDef = megaObject.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
										for (MegaObject linkdef : mgcolLinkDef) {
											MegaCollection mgcolFieldDef = linkdef
													.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
											MegaObject mgobjProp = mgcolFieldDef
													.get(this.m_mgobjReportDataSourceItem.megaField());
											if (mgobjProp.exists()) {
												internalValue = megaObject
														.getProp(this.m_mgobjReportDataSourceItem.megaField());
												if (!internalValue.equals("")) {
													String strDisplayValue = (String) megaObject
															.getProp(this.m_mgobjReportDataSourceItem.megaField(), "display");
													hashListObjectsForListbox.put(strDisplayValue, "~" + internalValue + "[X]");
												}
												break;
											}
										}
									}
								}
							}
							mgcolGraphSet.release();
							mgGraphSet.release();
							mgcolNodes.release();
							mgcolLinks.release();

						}
					} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.TREESET)) {
						boolean metaProp = false;
						// For a TreeSet, the item is a meta property only when its class is
						// TreeSet Collection.
						if (this.m_mgobjReportDataSourceItem.getClassObject().sameID("~m9yPO1t7TnuT[TreeSet Collection]")) {
							metaProp = true;
						}
						// we want to list all the objects of a TreeSet
						if (tnTreeSetNodeParent == null) {
							if (metaProp) {
								// meta prop = TreeSet Collection

								List<String> listIdAllCollections = new ArrayList<String>();
								// The item's own collection and those of its duplicate filters are
								// listed together, so one filter proposes the nodes of all of
								// them.
								listIdAllCollections.add(this.m_mgobjReportDataSourceItem.getProp("~310000000D00[_idAbs]"));
								if (this.getDuplicateFilters() != null) {
									for (ReportFilter reportFilter : this.getDuplicateFilters()) {
										listIdAllCollections
												.add(reportFilter.getReportDataSourceItem().getProp("~310000000D00[_idAbs]"));
									}
								}

								for (MegaObject mgTreeSetNodes : StudioReportV2Tree
										.getAllTreeSetNodesForFilters(this.m_mgobjDataSource, null)) {

									if (listIdAllCollections.contains(mgTreeSetNodes.getProp("~Zj)04HmCULu1[TreeSet Collection]")) == true) {

										MegaObject mgobjReportDataSourceItems = this.m_mgRoot
												.getObjectFromID(mgTreeSetNodes.getProp("~310000000D00[_idAbs]"));
										hashListObjectsForListbox.put(
												mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
												"~" + mgobjReportDataSourceItems.getProp("~310000000D00[_idAbs]") + "[X]");
										mgobjReportDataSourceItems.release();
									}
								}

							} else {

								List<MegaObject> listTreeSetNodes = StudioReportV2Tree
										.getAllTreeSetNodesForFilters(this.m_mgobjDataSource, this.m_mgobjReportDataSourceItem);
								for (MegaObject mgObject : listTreeSetNodes) {

									String internalValue = this.getValue(mgObject,
											this.m_mgobjReportDataSourceItem.megaField(), this.m_tTypeOfItemToolbox);
									// empty values are skipped
									if (!internalValue.equals("")) {
										String sInternalValue = "~" + internalValue + "[X]";

										if (hashListObjectsForListbox.containsValue(sInternalValue) == false) {
											MegaObject mgobjReportDataSourceItems = this.m_mgRoot
													.getObjectFromID(sInternalValue);
											if (mgobjReportDataSourceItems.exists()) {
												hashListObjectsForListbox.put(
														mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
														sInternalValue);
											}
											mgobjReportDataSourceItems.release();
										}
									}
								}

							}

						} else {

							if (metaProp == true) {
								// meta prop = TreeSet Collection
								List<String> listIdAllCollections = new ArrayList<String>();
								listIdAllCollections.add(this.m_mgobjReportDataSourceItem.getProp("~310000000D00[_idAbs]"));

								if (this.getDuplicateFilters() != null) {
									for (ReportFilter reportFilterDuplicated : this.getDuplicateFilters()) {
										listIdAllCollections.add(
												reportFilterDuplicated.getReportDataSourceItem().getProp("~310000000D00[_idAbs]"));
									}
								}

								for (TreeNode<TreeSetNode> tnCurNode : tnTreeSetNodeParent) {

									// Virtual and folder nodes carry no object to list and are
									// skipped. The property branch below does not test for them.
									if (tnCurNode.getData().isVirtual() == true || tnCurNode.getData().isFolder() == true) {
										continue;
									}

									if (listIdAllCollections.contains(tnCurNode.getData().getTreeSetNode().getProp("~Zj)04HmCULu1[TreeSet Collection]")) == true) {

										MegaObject mgTreeSetNodes = tnCurNode.getData().getTreeSetNode();
										MegaObject mgobjReportDataSourceItems = this.m_mgRoot
												.getObjectFromID(mgTreeSetNodes.getProp("~310000000D00[_idAbs]"));
										hashListObjectsForListbox.put(
												mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
												"~" + mgobjReportDataSourceItems.getProp("~310000000D00[_idAbs]") + "[X]");
										mgobjReportDataSourceItems.release();
									}
								}
							} else {

								for (TreeNode<TreeSetNode> tnCurNode : tnTreeSetNodeParent) {
									// The value comes from the node's cached internal properties,
									// and nodes without the field are ignored.
									if (tnCurNode.getData().getNodePropertiesInternal()
											.containsKey(this.m_mgobjReportDataSourceItem.megaField())) {
										String sInternalValue = (String) tnCurNode.getData().getNodePropertiesInternal()
												.get(this.m_mgobjReportDataSourceItem.megaField());
										if (!sInternalValue.equals("")) {
											sInternalValue = "~" + sInternalValue + "[X]";
											if (hashListObjectsForListbox.containsValue(sInternalValue) == false) {
												MegaObject mgobjReportDataSourceItems = this.m_mgRoot
														.getObjectFromID(sInternalValue);
												if (mgobjReportDataSourceItems.exists()) {
													hashListObjectsForListbox.put(
															mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
															sInternalValue);
												}
												mgobjReportDataSourceItems.release();
											}
										}
									}
								}
							}
						}
					}

					// objects are ordered alphabetically
					sortedList = new ArrayList<String>(hashListObjectsForListbox.keySet());
					Collections.sort(sortedList);

				} else if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
					MegaObject mgmetaAttr = null;
					// The meta attribute is looked up differently for a GraphSet field definition
					// than for other items. Only the second path falls back to the tagged value's
					// literals.
					if (this.m_mgobjReportDataSourceItem.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
						mgmetaAttr = this.m_mgobjReportDataSourceItem.getCollection("~3V0JjtahRP)D[MetaAttribute]").get(1);
						if (mgmetaAttr.exists()) {
							MegaCollection mgcolMetaAttributeValue = mgmetaAttr
									.getCollection("~(0000000C830[MetaAttributeValue]");
							for (MegaObject mgAttrValue : mgcolMetaAttributeValue) {
								hashListObjectsForListbox.put(
										this.m_mgRoot.currentEnvironment().resources().name(mgAttrValue, "ShortName"),
										mgAttrValue.getProp("~L20000000L50[Internal Value]"));
							}
						}
					} else {
						mgmetaAttr = this.m_mgobjReportDataSourceItem.getCollection("~DesjBwSxK5HG[MetaAttribute]").get(1);
						if (mgmetaAttr.exists()) {
							MegaCollection mgcolMetaAttributeValue = mgmetaAttr
									.getCollection("~(0000000C830[MetaAttributeValue]");
							for (MegaObject mgAttrValue : mgcolMetaAttributeValue) {
								hashListObjectsForListbox.put(
										this.m_mgRoot.currentEnvironment().resources().name(mgAttrValue, "ShortName"),
										mgAttrValue.getProp("~L20000000L50[Internal Value]"));

							}

						} else {

							// try with literal value associated to the tagged value
							MegaCollection mgcol = this.m_mgobjReportDataSourceItem
									.getCollection("~ntVivNBKLzQG[TaggedValue]");
							// The tagged value is stored in mgmetaAttr, so the check below also
							// tests whether a tagged value was found.
							mgmetaAttr = mgcol.get(1);
							if (mgmetaAttr.exists()) {

								MegaCollection mgcolListValueLit = mgmetaAttr
										.getCollection("~LOTx87GkEjmT[Property Literal Value]");
								for (MegaObject mgobjliteral : mgcolListValueLit) {

									// literal value associated to the property
									MegaObject mgobjClass = mgobjliteral.getType(null);
									hashListObjectsForListbox.put(
											this.m_mgRoot.currentEnvironment().resources().name(mgobjClass, "ShortName"),
											mgobjClass.getProp("~L20000000L50[Internal Value]"));

								}

							}

						}

					}
					// This is the last fallback, used when no meta attribute or tagged value
					// exists. It also runs after the GraphSet field definition path when that path
					// found nothing.
					if (!mgmetaAttr.exists()) {
						MegaCollection mgcol = this.m_mgobjReportDataSourceItem
								.getCollection("~LOTx87GkEjmT[Property Literal Value]");
						for (MegaObject mgobjliteral : mgcol) {
							// literal value associated to the property
							MegaObject mgobjClass = mgobjliteral.getType(null);
							hashListObjectsForListbox.put(
									(String) this.m_mgRoot.currentEnvironment().resources().name(mgobjClass, "ShortName"),
									(String) mgobjClass.getProp("~L20000000L50[Internal Value]"));
						}

					}

					// numeric values are sorted in numeric order, the other ones alphabetically
					boolean bNumericField = true;
					// Numeric ordering applies only if every internal value passes isDoubleValue.
					// An empty map counts as numeric and yields an empty list either way.
					for (Map.Entry<String, String> hashEntryListValues : hashListObjectsForListbox.entrySet()) {
						// we detect if each value of the fetish list is a number
						if (!StudioReportV2Data.isDoubleValue(hashEntryListValues.getValue())) {
							bNumericField = false;
							break;
						}
					}

					if (bNumericField == false) // non numeric fetish list => we order alphabetically the fetish values
					{
						sortedList = new ArrayList<String>(hashListObjectsForListbox.keySet());
						Collections.sort(sortedList);
					} else // all Fetish value are numeric values
					{
						// This orders the labels by their internal numbers, not by the labels
						// themselves. For example, Low=3, High=10 and Mid=5 give Low, Mid, High,
						// where alphabetical order would give High, Low, Mid.
						sortedList = new ArrayList<String>(hashListObjectsForListbox.keySet());

						// we order the fetish list by numerical order
						boolean bOrdered = false;
						boolean bMustInvert;
						int iLengthListValueFetish = sortedList.size();
						// Passes repeat until one pass makes no swap. The starting order is the
						// HashMap key order, so labels with equal numbers keep no defined order.
						while (!bOrdered) {
							bOrdered = true;
							for (int iIndexValueFetish = 0; iIndexValueFetish < iLengthListValueFetish
									- 1; iIndexValueFetish++) {
								String strValue1 = hashListObjectsForListbox.get(sortedList.get(iIndexValueFetish));
								String strValue2 = hashListObjectsForListbox.get(sortedList.get(iIndexValueFetish + 1));
								bMustInvert = false;

								Double dDoubleValue1 = Double.valueOf(strValue1);
								Double dDoubleValue2 = Double.valueOf(strValue2);
								if (dDoubleValue1 > dDoubleValue2) {
									bMustInvert = true;
								}
								if (bMustInvert == true) {

									// swap the positions of the objects
									String strValueFetish1 = sortedList.get(iIndexValueFetish + 1);
									String strValueFetish2 = sortedList.get(iIndexValueFetish);
									sortedList.set(iIndexValueFetish, strValueFetish1);
									sortedList.set(iIndexValueFetish + 1, strValueFetish2);

									bOrdered = false;
								}
							}
						}

					}

				} else {
					// For plain properties, the label and the internal value are the same raw
					// string.
					if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET)) {
						// we want to list all the values of a dataset
						if (listNodes == null) {
							MegaCollection mgcol = this.m_mgobjDataSource.getCollection("~HAEykNlBUvjS[DataSubSetCreateNoSortQuery]");
							for (MegaObject mgObject : mgcol) {
								String internalValue = this.getValue(mgObject, this.m_mgobjReportDataSourceItem.megaField(),
										this.m_tTypeOfItemToolbox);
								// empty values are skipped
								if (!internalValue.equals("")
										&& hashListObjectsForListbox.containsValue(internalValue) == false) {
									hashListObjectsForListbox.put(internalValue, internalValue);
								}
							}
						} else {
							for (MegaObject mgObject : listNodes) {
								String internalValue = this.getValue(mgObject, this.m_mgobjReportDataSourceItem.megaField(),
										this.m_tTypeOfItemToolbox);
								// empty values are skipped
								if (!internalValue.equals("")
										&& hashListObjectsForListbox.containsValue(internalValue) == false) {
									hashListObjectsForListbox.put(internalValue, internalValue);
								}
							}
						}
					} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.GRAPHSET)) {

						MegaObject node = null;
						MegaObject arc = null;
						MegaObject mgPropDefinition = null;
						String internalValue;
						if (listNodes != null && listArcs != null) {

							// the nodes and arcs are given
							boolean bFound = false;
							for (MegaObject mgNode : listNodes) {
								MegaCollection mgcolNodeDef = mgNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
								for (MegaObject nodedef : mgcolNodeDef) {
									mgPropDefinition = nodedef.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]")
											.get(this.m_mgobjReportDataSourceItem.megaField());
									if (mgPropDefinition.exists()) {
										internalValue = mgNode.getProp(this.m_mgobjReportDataSourceItem.megaField());
										if (!internalValue.equals("")
												&& hashListObjectsForListbox.containsValue(internalValue) == false) {
											hashListObjectsForListbox.put(internalValue, internalValue);
										}
										bFound = true;
										break;
									}
								}
							}

							if (!bFound) {
								for (MegaObject mgArc : listArcs) {
									MegaCollection mgcolArcDef = mgArc.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
									for (MegaObject linkdef : mgcolArcDef) {
										mgPropDefinition = linkdef.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]")
												.get(this.m_mgobjReportDataSourceItem.megaField());
										if (mgPropDefinition.exists()) {
											internalValue = mgArc.getProp(this.m_mgobjReportDataSourceItem.megaField());
											if (!internalValue.equals("")
													&& hashListObjectsForListbox.containsValue(internalValue) == false) {
												hashListObjectsForListbox.put(internalValue, internalValue);
											}
											break;
										}
									}
								}

							}

						} else {

							// the nodes and arcs are computed from the whole GraphSet
							MegaCollection mgcolGraphSet = this.m_mgobjDataSource
									.getCollection("~zSbwyy(QRvPR[GraphSetCreate]");
							MegaObject mgGraphSet = mgcolGraphSet.get(1);
							mgGraphSet.callMethod("~61RF8uLYRfV5[LoadNodes]");
							MegaCollection mgcolNodes = mgGraphSet.getCollection("~Lh9N(8MQR1nQ[GraphSet Node]");
							MegaCollection mgcolLinks = mgGraphSet.getCollection("~bg9NpBMQRjoQ[GraphSet Link]");

							MegaCollection mgcolNodeDef = null;
							MegaCollection mgcolLinkDef = null;
							boolean bFound = false;
							for (MegaObject mgNode : mgcolNodes) {

								mgcolNodeDef = mgNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
								for (MegaObject nodedef : mgcolNodeDef) {
									mgPropDefinition = nodedef.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]")
											.get(this.m_mgobjReportDataSourceItem.megaField());
									if (mgPropDefinition.exists()) {
										internalValue = mgNode.getProp(this.m_mgobjReportDataSourceItem.megaField());
										if (!internalValue.equals("")
												&& hashListObjectsForListbox.containsValue(internalValue) == false) {
											hashListObjectsForListbox.put(internalValue, internalValue);
										}
										bFound = true;
										break;
									}
								}
							}

							if (!bFound) {
								for (MegaObject megaObject : mgcolLinks) {

									mgcolLinkDef = megaObject.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
									for (MegaObject linkdef : mgcolLinkDef) {
										mgPropDefinition = linkdef.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]")
												.get(this.m_mgobjReportDataSourceItem.megaField());
										if (mgPropDefinition.exists()) {
											internalValue = megaObject.getProp(this.m_mgobjReportDataSourceItem.megaField());
											if (!internalValue.equals("")
													&& hashListObjectsForListbox.containsValue(internalValue) == false) {
												hashListObjectsForListbox.put(internalValue, internalValue);
											}
											break;
										}
									}
								}
							}

							mgcolGraphSet.release();
							mgGraphSet.release();
							mgcolNodes.release();
							mgcolLinks.release();

						}
					} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.TREESET)) {

						// we want to list all the values of the TreeSet
						if (tnTreeSetNodeParent == null) {
							List<MegaObject> listTreeSetNodes = StudioReportV2Tree
									.getAllTreeSetNodesForFilters(this.m_mgobjDataSource, this.m_mgobjReportDataSourceItem);
							for (MegaObject mgObject : listTreeSetNodes) {
								String internalValue = this.getValue(mgObject, this.m_mgobjReportDataSourceItem.megaField(),
										this.m_tTypeOfItemToolbox);
								if (!internalValue.equals("")
										&& hashListObjectsForListbox.containsValue(internalValue) == false) {
									hashListObjectsForListbox.put(internalValue, internalValue);
								}
							}
						} else {
							for (TreeNode<TreeSetNode> tnCurNode : tnTreeSetNodeParent) {
								if (tnCurNode.getData().getNodePropertiesInternal()
										.containsKey(this.m_mgobjReportDataSourceItem.megaField())) {
									String sInternalValue = (String) tnCurNode.getData().getNodePropertiesInternal()
											.get(this.m_mgobjReportDataSourceItem.megaField());
									if (!sInternalValue.equals("")
											&& hashListObjectsForListbox.containsValue(sInternalValue) == false) {
										hashListObjectsForListbox.put(sInternalValue, sInternalValue);
									}
								}
							}
						}
					}

					// if all the values are numbers, we sort them numerically, else alphabetically
					boolean bNumericField = true;
					// Same rule as for enumerations. For example, "2", "10" and "9" sort as 2, 9,
					// 10 numerically, but as "10", "2", "9" alphabetically.
					for (Map.Entry<String, String> hashEntryListValues : hashListObjectsForListbox.entrySet()) {

						// we detect if each value of the list is a number
						if (StudioReportV2Data.isDoubleValue(hashEntryListValues.getValue()) == false) {
							bNumericField = false;
							break;
						}
					}
					if (bNumericField == false) {
						// non numeric dataset property value => we order alphabetically list values
						sortedList = new ArrayList<String>(hashListObjectsForListbox.keySet());
						Collections.sort(sortedList);
					} else {
						sortedList = new ArrayList<String>(hashListObjectsForListbox.keySet());

						// we order the list by numerical order
						boolean bOrdered = false;
						boolean bMustInvert;
						int iLengthListValueFetish = sortedList.size();
						while (bOrdered == false) {
							bOrdered = true;
							for (int iIndexValueFetish = 0; iIndexValueFetish < iLengthListValueFetish
									- 1; iIndexValueFetish++) {
								String strValue1 = hashListObjectsForListbox.get(sortedList.get(iIndexValueFetish));
								String strValue2 = hashListObjectsForListbox.get(sortedList.get(iIndexValueFetish + 1));
								bMustInvert = false;

								Double dDoubleValue1 = Double.valueOf(strValue1);
								Double dDoubleValue2 = Double.valueOf(strValue2);
								if (dDoubleValue1 > dDoubleValue2) {
									bMustInvert = true;
								}

								if (bMustInvert == true) {

									// swap the positions of the objects
									String strValueFetish1 = sortedList.get(iIndexValueFetish + 1);
									String strValueFetish2 = sortedList.get(iIndexValueFetish);
									sortedList.set(iIndexValueFetish, strValueFetish1);
									sortedList.set(iIndexValueFetish + 1, strValueFetish2);

									bOrdered = false;
								}
							}
						}
					}
				}

				if (this.m_strInputType.equals("S")) {
					returnBuff.append("    \"attributeType\": \"singleChoice\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
				} else if (this.m_strInputType.equals("M")) {
					returnBuff.append("    \"attributeType\": \"multipleChoice\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
				}

				returnBuff.append("    \"conditions\": [{");
				if (this.m_strInputType.equals("S")) {
					returnBuff.append("        \"operator\": \"singleChoice\",");
				} else if (this.m_strInputType.equals("M")) {
					returnBuff.append("        \"operator\": \"multipleChoice\",");
				}
				returnBuff.append("        \"text\": \"\",");
				returnBuff.append("        \"value\": [");

				// let the choice between choosing a value or not choosing a value (single choice)
				boolean first = false;
				if (this.m_strInputType.equals("S")) {
					// we add a line : no value selected
					first = true;
					returnBuff.append("{");
					returnBuff.append("              \"internal\":\"\"");
					returnBuff.append("              ,\"external\":\"" + strLbModalChooseAValue + "\"");
					returnBuff.append("}");
				}

				// Items are emitted in sortedList order with both parts escaped, and the label is
				// looked up back to its internal value.
				for (String strItem : sortedList) {

					if (!first) {
						first = true;
					} else {
						returnBuff.append(",");
					}
					returnBuff.append("{");

					if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)
							|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {

						returnBuff.append("            \"internal\":\"" + StringEscapeUtils.escapeJavaScript(hashListObjectsForListbox.get(strItem)) + "\"");
						returnBuff.append("            ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(strItem) + "\"");
					} else if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
						returnBuff.append(
								"            \"internal\":\"" + StringEscapeUtils.escapeJavaScript(hashListObjectsForListbox.get(strItem)) + "\"");
						returnBuff.append("            ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(strItem) + "\"");
					} else {

						returnBuff.append("            \"internal\":\"" + StringEscapeUtils.escapeJavaScript(hashListObjectsForListbox.get(strItem)) + "\"");
						returnBuff.append("            ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(strItem) + "\"");
					}
					returnBuff.append("}");
				}
				returnBuff.append("                   ]");

				// A single-choice default is written only if it is one of the listed internal
				// values. Otherwise an empty defaultValue is written.
				if (this.m_strInputType.equals("S")) {
					boolean bDefaultValueFound = false;
					// if the default value is not in the available values then we do not set any
					// default value
					if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)
							|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
						if ((this.m_mgobjObject != null)
								&& (hashListObjectsForListbox.containsValue(this.m_mgobjObject.megaUnnamedField()) == true)) {
							bDefaultValueFound = true;
							returnBuff.append(
									"          ,\"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(this.m_mgobjObject.megaUnnamedField()) + "\"");
							bDefaultValue = true;
						}
					} else if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
						if (!this.m_strValue.equals("UNDEFINED")
								&& hashListObjectsForListbox.containsValue(this.m_strValue) == true) {

							bDefaultValueFound = true;
							returnBuff.append("          ,\"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValue) + "\"");
							bDefaultValue = true;
						}
					} else {
						// all Property field with SINGLE CHOICE
						if (!this.m_strValue.equals("UNDEFINED")
								&& hashListObjectsForListbox.containsValue(this.m_strValue) == true) {
							bDefaultValueFound = true;
							returnBuff.append("           ,\"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValue) + "\"");
							bDefaultValue = true;
						}
					}
					if (bDefaultValueFound == false) {
						returnBuff.append("          ,\"defaultValue\":\"\"");
					}
				} else if (this.m_strInputType.equals("M")) {
					// multiple choice
					returnBuff.append("          ,\"defaultValues\": [");
					// The accumulator goes from 0 to 1 after the first default, so commas are
					// placed only between entries.
					String[] strTabDefaultValue;
					int accumulator = 0;
					// if the default value is not in the available values then we do not set any
					// default value
					if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)
							|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
						// collection and Object case
						if ((this.m_mgcolObjects != null) && !this.m_strValue.equals("all")) {
							int iSize = this.m_mgcolObjects.size();
							for (int iIndex = 1; iIndex <= iSize; iIndex++) {
								MegaObject mgobjFilterObject = this.m_mgcolObjects.get(iIndex);
								if (hashListObjectsForListbox.containsValue(mgobjFilterObject.megaUnnamedField()) == true) {
									if (accumulator == 0) {
										accumulator = 1;
									} else {
										returnBuff.append(",");
									}
									returnBuff.append("{");
									returnBuff.append("            \"defaultValue\":\""
											+ StringEscapeUtils.escapeJavaScript(mgobjFilterObject.megaUnnamedField()) + "\"");
									bDefaultValue = true;
									returnBuff.append("}");
								}
							}
						} else if (this.m_strValue.equals("all")) {

							boolean atLeastOneAdded = false;
							for (String entry : sortedList) {

								if (accumulator == 0) {
									accumulator = 1;
									atLeastOneAdded = true;
								} else {
									returnBuff.append(",");
								}
								returnBuff.append("{");
								// the internal value of the object
								returnBuff.append("            \"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(hashListObjectsForListbox.get(entry)) + "\"");
								bDefaultValue = true;
								returnBuff.append("}");
							}
						}

					} else if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
						if (!this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("all")) {

							// The default is a comma-separated list of internal values that is not
							// trimmed. For example, "1,3" selects items valued "1" or "3", but "1,
							// 3" does not select "3". Defaults follow sortedList order, not the
							// order in the string.
							strTabDefaultValue = this.m_strValue.split(",");
							for (String entry : sortedList) {
								if (Arrays.asList(strTabDefaultValue).contains(hashListObjectsForListbox.get(entry))) {

									if (accumulator == 0) {
										accumulator = 1;
									} else {
										returnBuff.append(",");
									}
									returnBuff.append("{");
									returnBuff.append("            \"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(hashListObjectsForListbox.get(entry)) + "\"");
									bDefaultValue = true;
									returnBuff.append("}");
								}
							}
						} else if (this.m_strValue.equals("all")) {

							boolean atLeastOneAdded = false;
							for (String entry : sortedList) {

								if (accumulator == 0) {
									accumulator = 1;
									atLeastOneAdded = true;
								} else {
									returnBuff.append(",");
								}
								returnBuff.append("{");
								// entry is the key (the text part visible by the user)
								returnBuff.append("            \"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(entry) + "\"");
								bDefaultValue = true;
								returnBuff.append("}");
							}
						}

					} else {
						if (!this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("all")) {
							strTabDefaultValue = this.m_strValue.split(",");

							for (String entry : sortedList) {
								if (Arrays.asList(strTabDefaultValue).contains(hashListObjectsForListbox.get(entry))) {
									if (accumulator == 0) {
										accumulator = 1;
									} else {
										returnBuff.append(",");
									}
									returnBuff.append("{");
									returnBuff.append("            \"defaultValue\":\""
											+ StringEscapeUtils.escapeJavaScript(hashListObjectsForListbox.get(entry)) + "\"");
									bDefaultValue = true;
									returnBuff.append("}");
								}
							}
						} else if (this.m_strValue.equals("all")) {

							boolean atLeastOneAdded = false;
							for (String entry : sortedList) {

								if (accumulator == 0) {
									accumulator = 1;
									atLeastOneAdded = true;
								} else {
									returnBuff.append(",");
								}
								returnBuff.append("{");
								// entry is the key (the text part visible by the user)
								returnBuff.append("            \"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(entry) + "\"");
								bDefaultValue = true;
								returnBuff.append("}");
							}
						}
					}

					returnBuff.append("                             ]");
				}
				returnBuff.append("}");

				// choice of the behaviour for empty values, for dataset case and for enum
				if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET)
						|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {

					returnBuff.append(", {");
					returnBuff.append("        \"operator\": \"emptyValues\",");
					returnBuff.append("        \"text\": \"\",");
					returnBuff.append("        \"value\": [");

					returnBuff.append("          {");
					returnBuff.append("          \"internal\":\"default\"");
					returnBuff.append("          ,\"external\":\"" + strItemChooseByFilter + "\"");
					returnBuff.append("          },{");
					returnBuff.append("          \"internal\":\"nonEmpty\"");
					returnBuff.append("          ,\"external\":\"" + strDisplayNotEmpty + "\"");
					returnBuff.append("          },{");
					returnBuff.append("          \"internal\":\"onlyEmpty\"");
					returnBuff.append("          ,\"external\":\"" + strDisplayEmpty + "\"");
					returnBuff.append("          }");
					returnBuff.append("                   ]");
					if (this.m_strShowEmptyValues.equalsIgnoreCase("Default")) {
						returnBuff.append("          ,\"defaultValue\":\"default\"");
					} else if (this.m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
						returnBuff.append("          ,\"defaultValue\":\"nonEmpty\"");
						bDefaultValue = true;
					} else if (this.m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
						returnBuff.append("          ,\"defaultValue\":\"onlyEmpty\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
				}

				returnBuff.append("]");
				returnBuff.append("};\n");
			} else if (this.m_strInputType.equals("S")
					&& this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN)
					|| this.m_strInputType.equals("M")
							&& this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN)) {

				if (this.m_strInputType.equals("S")) {
					returnBuff.append("    \"attributeType\": \"singleChoice\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
				} else if (this.m_strInputType.equals("M")) {
					returnBuff.append("    \"attributeType\": \"multipleChoice\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
				}

				returnBuff.append("    \"conditions\": [{");
				if (this.m_strInputType.equals("S")) {
					returnBuff.append("        \"operator\": \"singleChoice\",");
				} else if (this.m_strInputType.equals("M")) {
					returnBuff.append("        \"operator\": \"multipleChoice\",");
				}
				returnBuff.append("        \"text\": \"\",");
				returnBuff.append("        \"value\": [");
				if (this.m_strInputType.equals("S")) {
					// let the choice between choosing a value or not choosing a value
					returnBuff.append("              {");
					returnBuff.append("              \"internal\":\"\"");
					returnBuff.append("              ,\"external\":\"" + strLbModalChooseAValue + "\"");
					returnBuff.append("              },");
				}
				returnBuff.append("                {");
				returnBuff.append("                \"internal\":\"0\"");
				returnBuff.append("                ,\"external\":\"" + strLbModalFalse + "\"");
				returnBuff.append("                },");
				returnBuff.append("                {");
				returnBuff.append("                \"internal\":\"1\"");
				returnBuff.append("                ,\"external\":\"" + strLbModalTrue + "\"");
				returnBuff.append("                }");
				returnBuff.append("                   ]");

				if (this.m_strInputType.equals("S")) {
					// The test is a substring match. For single choice "0" wins when both digits
					// appear, so "0,1" gives a default of "0".
					if (!this.m_strValue.equals("UNDEFINED") && this.m_strValue.contains("0")) {
						returnBuff.append("            ,\"defaultValue\":\"0\"");
						bDefaultValue = true;
					} else if (!this.m_strValue.equals("UNDEFINED") && this.m_strValue.contains("1")) {
						returnBuff.append("            ,\"defaultValue\":\"1\"");
						bDefaultValue = true;
					}
				} else if (this.m_strInputType.equals("M")) {
					returnBuff.append("          ,\"defaultValues\": [");
					boolean atLeastOneAdded = false;
					// For multiple choice, each digit found anywhere in the value adds a default.
					// For example, "0,1" gives both.
					if (!this.m_strValue.equals("UNDEFINED") && this.m_strValue.contains("0")) {

						atLeastOneAdded = true;
						returnBuff.append("          {");
						returnBuff.append("            \"defaultValue\":\"0\"");
						bDefaultValue = true;
						returnBuff.append("          }");
					}
					if (!this.m_strValue.equals("UNDEFINED") && this.m_strValue.contains("1")) {

						if (atLeastOneAdded) {
							returnBuff.append(",");
						}

						atLeastOneAdded = true;
						returnBuff.append("          {");
						returnBuff.append("            \"defaultValue\":\"1\"");
						bDefaultValue = true;
						returnBuff.append("          }");

					}
					returnBuff.append("                   ]");
				}
				returnBuff.append("}");

				// choice of the behaviour for empty values, for boolean case
				returnBuff.append(",{");
				returnBuff.append("        \"operator\": \"emptyValues\",");
				returnBuff.append("        \"text\": \"\",");
				returnBuff.append("        \"value\": [");

				returnBuff.append("          {");
				returnBuff.append("          \"internal\":\"default\"");
				returnBuff.append("          ,\"external\":\"" + strItemChooseByFilter + "\"");
				returnBuff.append("          },{");
				returnBuff.append("          \"internal\":\"nonEmpty\"");
				returnBuff.append("          ,\"external\":\"" + strDisplayNotEmpty + "\"");
				returnBuff.append("          },{");
				returnBuff.append("          \"internal\":\"onlyEmpty\"");
				returnBuff.append("          ,\"external\":\"" + strDisplayEmpty + "\"");
				returnBuff.append("          }");
				returnBuff.append("                   ]");

				if (this.m_strShowEmptyValues.equalsIgnoreCase("Default")) {
					returnBuff.append("          ,\"defaultValue\":\"default\"");
				} else if (this.m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
					returnBuff.append("          ,\"defaultValue\":\"nonEmpty\"");
					bDefaultValue = true;
				} else if (this.m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
					returnBuff.append("          ,\"defaultValue\":\"onlyEmpty\"");
					bDefaultValue = true;
				}
				returnBuff.append("}");
				returnBuff.append("]");

				returnBuff.append("};\n");
			}

			// GraphSet filters call the rendering-update function, and datasets and TreeSets call
			// the result function.
			String strFunction = "";
			if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET)) {
				strFunction = "studioreport_getResult";
			} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.GRAPHSET)) {
				strFunction = "studioreport_updateRenderingData";
			} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.TREESET)) {
				strFunction = "studioreport_getResult";
			}
			// EXEC THE FILTERS
			String strTools = this.computeBindedContentsAndDataSets();

			String strDuplicateFilters = "";
			// Duplicate filter IDs are sent only for TreeSets and GraphSets, joined by "#D#". For
			// example, "A" and "B" give "A#D#B". Datasets send an empty field.
			if (getTypeOfDataSource().equals(TypeOfDataSource.TREESET)
					|| getTypeOfDataSource().equals(TypeOfDataSource.GRAPHSET)) {
				if (this.getDuplicateFilters() != null) {
					for (ReportFilter reportFilterDuplicated : this.getDuplicateFilters()) {
						if (!strDuplicateFilters.equals("")) {
							strDuplicateFilters = strDuplicateFilters.concat("#D#");
						}
						strDuplicateFilters = strDuplicateFilters.concat(reportFilterDuplicated.getReportFilterID());
					}
				}
			}

			// These are five positional, comma-joined fields, e.g.
			// "true,<tools>,<content>,ENUM,A#D#B". The fields are not quoted, so a comma inside
			// one shifts every later position.
			String strData = immediateUpdate + "," + strTools + "," + this.m_strContentAndDataSource + ","
					+ this.m_tTypeOfItemToolbox + "," + strDuplicateFilters;

			strData = "var filterdata" + this.m_strReportFilterID + " = \"" + strData + "\";\n";
			// Adding a script element to the head defines filterdata<ID> in the document's global
			// scope, where the launch code can reach it.
			returnBuff.append("var scrptVar = document.createElement(\"script\");\n");
			returnBuff.append("scrptVar.setAttribute(\"type\", \"text/javascript\");\n");
			returnBuff.append("scrptVar.setAttribute(\"language\", \"javascript\");\n");
			// strData already contains a quoted string literal, so it is escaped once more to sit
			// inside scrptVar.text. An inner " is emitted as \" and evaluates back to ".
			returnBuff.append("scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript(strData) + "\";\n");
			returnBuff.append("document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n");
			// Without labels the tool is launched at once. With labels, click handlers on three
			// elements launch it instead.
			if (!is_shouldShowLabels) {
				returnBuff.append(
						"  parent.mega_global_launchReportTool(\"\", filter" + this.m_strReportFilterID + "," + strFunction + ");");
			} else {

				String strInitCode = "";

				String strURLImageFilter = AnalysisRenderingToolbox.getResourceURL("report_filter_white.png", mgobjCurrent,
						this.m_mgRoot);

				String retScript = strInitCode + "var filterImage = document.getElementById(\"FilterClickImage"
						+ this.getReportFilterID() + "\");\n";
				// Only the image is null-checked. The span and HDPOD elements are used inside this
				// block without a check, so they must exist whenever the image does.
				retScript += "if (filterImage != null){ \n";

				// the filter image is only shown when the filter has a value
				if (bDefaultValue == false) {
					// An empty source hides the icon when no default value is set.
					retScript += " filterImage.src = \"\";";
				} else {
					retScript += " filterImage.src = \"" + strURLImageFilter + "\";";
				}

				retScript += "filterImage.onclick = function(){parent.mega_global_launchReportTool(\"\", filter"
						+ this.m_strReportFilterID + "," + strFunction + ");};\n";

				retScript += "var filterSpan = document.getElementById(\"FilterClick" + this.getReportFilterID() + "\");\n";
				retScript += "filterSpan.onclick = function(){parent.mega_global_launchReportTool(\"\", filter"
						+ this.m_strReportFilterID + "," + strFunction + ");};\n";
				retScript += "var filterHDPOD = document.getElementById(\"FilterClickHDPOD" + this.getReportFilterID()
						+ "\");\n";
				retScript += "filterHDPOD.onclick = function(){parent.mega_global_launchReportTool(\"\", filter"
						+ this.m_strReportFilterID + "," + strFunction + ");};\n";

				returnBuff.append(retScript + " } \n");

			}
			return returnBuff.toString();
		}
	}

}
