package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class StudioReportV2Graph {

	// Retire le préfixe de tri placé avant le séparateur "#_#"
	public static String removeSortCharacters(String laChaine) {
		// Only the first "#_#" counts, and the 3 skips the separator itself: "A#_#B" gives "B",
		// while a five-part groupByField token "A#_#B#_#C#_#D#_#E" gives "B#_#C#_#D#_#E". Input
		// without the separator comes back unchanged, and null throws.
		int i = laChaine.indexOf("#_#");
		if (i > -1) {
			laChaine = laChaine.substring(i + 3);
		}
		return laChaine;
	}

	/**
	 * Files the link under "group object#_#arc group object" when that object is the master of any
	 * path element after the first, or the slave of any path element before the last. Nothing
	 * happens when the path is empty or the object does not exist.
	 */
	public static void groupByObject(MegaRoot megaRoot, GraphSetLink graphSetLink, MegaObject megaGroupObject,
			HashMap<String, List<GraphSetLink>> groupedGraphSetLinks) {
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
				// The group object comes first in the key, so removeSortCharacters strips it and
				// leaves the arc group object's name for display. Links with the same key share
				// one list in arrival order.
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
			// Released whether or not the object exists or was found, so every getObjectFromID
			// here has exactly one release.
			megaArcGroupObjectOnGraph.release();
		}
	}

	/**
	 * Looks for the first non-empty value of the field in this order: the link's own arc, then
	 * each path element's master, slave and arc. The first hit files the whole link under one
	 * five-part token and returns, so one call adds the link to at most one group. If nothing
	 * matches, the map is left untouched.
	 */
	public static void groupByField(MegaRoot megaRoot, GraphSetLink graphSetLink,
			MegaObject megaGroupObject, MegaObject megaGroupField,
			HashMap<String, List<GraphSetLink>> groupedGraphSetLinks) {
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
				// A picture wins over a colour when both are present. megaFieldValueInternal stays
				// empty when neither is present, leaving the token's last part blank.
				if (graphSetLink.getFieldsArcInternal().containsKey("PIC_" + megaGroupField.megaField())) {
					megaFieldValueInternal = graphSetLink.getFieldsArcInternal().get(
							"PIC_" + megaGroupField.megaField());
				} else if (graphSetLink.getFieldsArcInternal().containsKey(
						"COLOR_" + megaGroupField.megaField())) {
					megaFieldValueInternal = graphSetLink.getFieldsArcInternal().get(
							"COLOR_" + megaGroupField.megaField());
				}
			}
			// An empty formatted value forms no group. The search then falls through to the path
			// elements with the support object released.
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
				// looked at. megaArcObject is only released when the search goes on, as on the
				// next line.
				return;
			}
			megaArcObject.release();
		}

		List<GraphSetLink> graphSetLinks = graphSetLink.getGraphPathElementArc();
		int nombreElements = graphSetLinks.size();
		for (int i = 0; i < nombreElements; i++) {
			GraphSetLink graphSetLinkIterate = graphSetLinks.get(i);
			// The first element's master and the last element's slave are skipped, so only nodes
			// inside the path are examined. The arc fields of every element are still examined.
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
						return;
					}
					megaArcObject.release();
				}
			}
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
					return;
				}
				megaArcObject.release();
			}
		}
	}

	/**
	 * Returns HTML for a tooltip. For an enum it is a 16x16 picture or colour square followed by
	 * the value; for an object it is a picture only. zeType must be "master", "slave" or "arc".
	 * Any other type, or a missing PIC_/COLOR_ entry, returns the value unchanged. A null zeType
	 * or itemArc throws.
	 */
	public static String getTooltipString(StudioReportV2.TypeOfItem itemArc,
			GraphSetLink graphSetLinkIterate, String megaArcFormattedValue,
			String megaGroupField, String zeType) {
		if (itemArc.equals(StudioReportV2.TypeOfItem.ENUM)) {
			switch (zeType) {
			case "master":
				if (graphSetLinkIterate.getFieldsMasterInternal().containsKey(
						"PIC_" + megaGroupField)) {
					// ".concat" binds tighter than "+", so the span is built first and then
					// appended after the img tag. The result is the same as plain concatenation.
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
	 * Builds the name with <IMG> and <MENU> marker tags instead of HTML. With addText false, only
	 * the markers remain, or the value itself if no entry matched.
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
					// The colour goes inside <IMG> just like a picture path, so the reader of
					// these markers sees both in the same place.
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
			switch (zeType) {
			case "master":
				if (graphSetLinkIterate.getFieldsMasterInternal().containsKey(
						"MENU_" + megaGroupField)) {
					// Only the MENU_ entry is checked. The PIC_ entry is read without a check and
					// inserted as is.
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
	 * Writes a script that declares "filter<id>" as a checkbox group of the visible layers and
	 * "filterdata<id>" as a data string, then either opens the filter tool at once or, for PNG
	 * rendering, wires the click handlers. The "id" property must name the same variable that
	 * dataString declares.
	 */
	public static void buildVirtualReportGraphSetLayerFilter(
			StudioReportV2Toolbox.ReportFilter reportFilterIterate, ReportGraphView currentReportGraphView,
			MegaCOMObject megaMegaCOMObject, MegaRoot megaRoot, boolean renderPNG) {
		// The type is set to COLLECTION here and must match the "COLLECTION" appended to the data
		// string below.
		reportFilterIterate.setTypeOfItem(StudioReportV2Toolbox.ReportFilter.TypeOfItemToolbox.COLLECTION);
		StringBuffer publishDocumentScript = new StringBuffer();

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
		// Layers whose visibility is "N" are left out. Keys are layer names, so a repeated name
		// keeps the last layer's field.
		for (ReportGraphLayer graphLayer : currentReportGraphView.getReportGraphLayers(true)) {
			if (!graphLayer.getVisibility().equals("N")) {
				hmReportGraphLayer.put(graphLayer.getReportGraphLayerName(),
						graphLayer.getReportGraphLayerField());
			}
		}
		ArrayList<String> reportGraphLayerList = new ArrayList<String>(hmReportGraphLayer.keySet());
		// Sorting by name gives the checkboxes a fixed order independent of HashMap iteration.
		Collections.sort(reportGraphLayerList);
		// Pour tous les calques
		publishDocumentScript.append("    \"attributeType\": \"checkboxGroup\",");
		publishDocumentScript.append("    \"title\": \""
				+ StringEscapeUtils.escapeJavaScript(reportFilterIterate.getReportFilterName())
				+ "\",");
		publishDocumentScript.append("    \"conditions\": [{");
		publishDocumentScript.append("        \"operator\": \"checkboxGroup\",");
		publishDocumentScript.append("        \"text\": \"\",");
		publishDocumentScript.append("        \"value\": [");
		// The flag tracks whether a value has been written, so commas go only between entries and
		// never lead or trail.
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
		if (reportFilterIterate.getColObjects() != null) {
			// The filter icon is shown when there are no defaults, or when the count of defaults
			// differs from the count of visible layers. The count includes defaults that match no
			// visible layer.
			if (reportFilterIterate.getColObjects().size() != hmReportGraphLayer.size()) {
				boolShowFilterIfNeeded = true;
			}
			int inputReportGraphLayerVisible = reportFilterIterate.getColObjects().size();
			// The loop runs from 1 to size inclusive, so getColObjects() is read with 1-based
			// indexes.
			for (int h = 1; h <= inputReportGraphLayerVisible; h++) {
				MegaObject currentReportGraphLayerDefaultValues = reportFilterIterate
						.getColObjects().get(h);
				// Only defaults whose field belongs to a visible layer are emitted. Others are
				// dropped without breaking the comma sequence.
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
		String bindedContents = reportFilterIterate.computeBindedContentsAndDataSets();
		// Makes "true,<bound contents>,<content and data source>,COLLECTION"; visible is always
		// true.
		String ReportFilterScriptData = visible + ","
				+ bindedContents + "," + reportFilterIterate.getContentAndDataSource()
				+ "," + "COLLECTION";
		String dataString = "var filterdata" + reportFilterIterate.getReportFilterID()
				+ " = \"" + ReportFilterScriptData + "\";\n";
		publishDocumentScript.append("var scrptVar = document.createElement(\"script\");\n");
		publishDocumentScript
				.append("scrptVar.setAttribute(\"type\", \"text/javascript\");\n");
		publishDocumentScript.append("scrptVar.setAttribute(\"language\", \"javascript\");\n");
		// dataString is itself JavaScript source. It is escaped again here because it sits inside
		// the quoted text of the injected script element.
		publishDocumentScript.append("scrptVar.text = \""
				+ StringEscapeUtils.escapeJavaScript(dataString) + "\";\n");
		publishDocumentScript
				.append("document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n");
		// Without PNG rendering the tool opens immediately. With it, the page must already contain
		// elements FilterClickImage<id>, FilterClick<id> and FilterClickHDPOD<id>, or the onclick
		// assignments fail on null.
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
			// An empty src leaves the icon without a picture when the filter needs no attention,
			// but its click handler is still attached.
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
		reportFilterIterate.setExtJSScript(publishDocumentScript.toString());
		reportFilterIterate.setHTMLScript(" ");
	}
}
