/*
 * Builds a graph-chart View from a list of GraphSetLink master/slave pairs and registers its
 * Dataset in the ReportContent. Masters go into the first Dimension and slaves into the second,
 * each object once, and every displayed arc is added to the dataset with a "start,end" pair of the
 * 1-based node ids. On the first level only, parallel arcs between the same two objects are
 * counted and may be replaced by one shared Text arc whose thickness follows the count. Links that
 * stand for a path are expanded by a recursive call on their inner arcs, and the result is nested
 * in the same dataset. Style conditions from the report view and its visible, unfiltered layers
 * are applied to the view, then to each node and each arc.
 */
package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.renderers.graphchartEXTJSRenderer;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfItem;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Style.ReportStyleCondition;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * Holds only static code; buildGraphSetView is private and recursive, so each call adds one more
 * Dataset to the shared ReportContent.
 */
public class StudioReportV2Graph {

	/**
	 * Generate a graph chart view
	 * 
	 * @param root
	 * @param _content
	 * @param _reportGraphView
	 * @param imagePath
	 * @param _links
	 * @param nbIteration
	 * @return a graph chart view
	 */
	private static View buildGraphSetView(MegaRoot root, ReportContent _content, ReportGraphView _reportGraphView, String imagePath,
			List<GraphSetLink> _links, int nbIteration) {
		// The result starts with no items and fills up in order: view-level styles, the
		// arc-grouping tables (level 1 only), then one pass over the links that adds nodes, arcs,
		// path sub-views and group arcs. nbIteration is 1 on the outer call and grows by one for
		// each nested path; grouping runs only when it is 1.
		View _view;

		// The dataset gets two dimensions in a fixed order: dimension1 takes the master nodes and
		// dimension2 the slave nodes, and the arc items later point into them by position.
		Dataset dataset = new Dataset("");
		Dimension dimension1 = new Dimension("");
		Dimension dimension2 = new Dimension("");
		dataset.addDimension(dimension1);
		dataset.addDimension(dimension2);
		// The dataset must be registered before the View is created, because the View is bound to
		// the id the content returns.
		int idDataset = _content.addDataset(dataset);

		_view = new View(idDataset);
		_view.addRenderer("~AO7C4ApvQPnL[graphchart]");

		// Ties the view to the reusable-content id of the report graph view, so each nested path
		// view carries the same id.
		_view.addParameter("id", _reportGraphView.getReportReusableContentId());

		// Each map is keyed by an object's megaUnnamedField, so an object that is master in
		// several links gives one node. Masters and slaves use separate maps and counters, so an
		// object seen on both sides gets one node in each dimension.
		Map<String, Integer> hMasterId = new HashMap<String, Integer>();
		Map<String, Integer> hSlaveId = new HashMap<String, Integer>();
		// Both counters start at 1 and go up only when a node is added to its dimension. Id n is
		// therefore the n-th item of that dimension, and 0 means the node was not drawn.
		int nodeId1 = 1;
		int nodeId2 = 1;

		/* Apply style */
		for (ReportStyleCondition reportStyleCondition : _reportGraphView.getReportStyleConditionsGraph()) {
			// This first pass has no item, so the conditions can only set view-wide parameters;
			// imagePath is set on the condition just before each completeGraphViewWithParameters
			// call.
			reportStyleCondition.setReportXML(imagePath);
			reportStyleCondition.completeGraphViewWithParameters(_view, _reportGraphView, null, null, null, null);
		}

		/* Grouping the arcs if necessary */
		HashMap<Integer, Text> hGroupArcId = new HashMap<Integer, Text>();
		// Both maps share the same groupId key: hGroupArcId holds the single Text drawn for a
		// group, and hGroupArcNb holds its link count as a string for the arc tooltip title.
		HashMap<Integer, String> hGroupArcNb = new HashMap<Integer, String>();

		// Arcs are grouped only on the first level (not inside paths)
		if (nbIteration == 1) {
			// Group ids start at 1 and go up only when a group is created. They are written as the
			// "groupId" parameter on member arcs and read back in the arc pass.
			int groupId = 1;
			// Accumulates "##pair_class" markers so that a pair seen from the other direction is
			// not grouped twice; lookups are substring tests on this string.
			String readKeyList = "";

			// hArcGroup gathers links by "master_slave" key. hArcContraGroup gathers every link
			// whose ends differ under the reversed "slave_master" key, so its entry for "A_B"
			// holds the links that run from B to A.
			HashMap<String, List<GraphSetLink>> hArcGroup = new HashMap<String, List<GraphSetLink>>();
			HashMap<String, List<GraphSetLink>> hArcContraGroup = new HashMap<String, List<GraphSetLink>>();

			for (GraphSetLink link : _links) {
				MegaObject masterMega = link.getMaster();
				MegaObject slaveMega = link.getSlave();

				if (slaveMega != null) {
					// Links without a slave have no arc and never enter the grouping tables.
					String arcGroup = masterMega.megaUnnamedField() + "_" + slaveMega.megaUnnamedField();

					if (hArcGroup.containsKey(arcGroup)) {
						// Liste d'arcs
						List<GraphSetLink> list = hArcGroup.get(arcGroup);
						list.add(link);
					} else {
						List<GraphSetLink> list = new ArrayList<GraphSetLink>();
						list.add(link);
						hArcGroup.put(arcGroup, list);
					}

					// Si l'arc est biderectionnelle, on fait un mirror
					if (!masterMega.sameID(slaveMega.getID())) {
						String arcContraGroupInverse = slaveMega.megaUnnamedField() + "_"
								+ masterMega.megaUnnamedField();
						if (hArcContraGroup.containsKey(arcContraGroupInverse)) {
							// Liste d'arcs
							List<GraphSetLink> list = hArcContraGroup.get(arcContraGroupInverse);
							list.add(link);
						} else {
							List<GraphSetLink> list = new ArrayList<GraphSetLink>();
							list.add(link);
							hArcContraGroup.put(arcContraGroupInverse, list);
						}
					}
				}
			}

		
			// Each direction pair is processed on its own. Its links are split by class key into
			// graphSetLinkByClasse, and matching reverse links go into graphSetLinkByContreClasse
			// under the same class key.
			for (Entry<String, List<GraphSetLink>> entry : hArcGroup.entrySet()) {
				String arcGroup = "";
				String keyReverse = "";
				String readContraKeyList = "";

				String key = entry.getKey();

				String[] keyArr = key.split("_", -1);
				// Swaps the two halves of the key, so "A_B" gives "B_A", which later detects that
				// the reverse pair was already counted.
				keyReverse = keyArr[1].concat("_").concat(keyArr[0]);
				List<GraphSetLink> list = entry.getValue();

				if (list.size() > 0) {
					HashMap<String, List<GraphSetLink>> graphSetLinkByClasse = new HashMap<String, List<GraphSetLink>>();
					HashMap<String, List<GraphSetLink>> graphSetLinkByContreClasse = new HashMap<String, List<GraphSetLink>>();

					for (GraphSetLink link : list) {
						// Links whose arc is hidden are neither counted nor grouped; the grouping
						// mode comes from each displayed link.
						if (link.isArcDisplayed()) {
							arcGroup = link.getArcGroup();
							// The class is the first element of the link's arc-definition
							// collection and gives the default bucket key for modes "A" and "".
							MegaObject classe = link.getGraphSetArcDefinition().get(1);
							if (arcGroup.equals("A")) {
								if (graphSetLinkByClasse.containsKey(classe.megaUnnamedField())) {
									// Arcs de même classes (peut varier à cause des niveaux
									// d'expansion)
									List<GraphSetLink> listGraphSetLink = graphSetLinkByClasse
											.get(classe.megaUnnamedField());
									listGraphSetLink.add(link);
								} else {
									List<GraphSetLink> listGraphSetLink = new ArrayList<GraphSetLink>();
									listGraphSetLink.add(link);
									graphSetLinkByClasse.put(classe.megaUnnamedField(), listGraphSetLink);
								}
								// readContraKeyList is reset for each pair entry, so the reverse
								// links of a pair are scanned only once: on the first displayed
								// "A" link. Only reverse links whose class has the same id as that
								// first link's class, and whose own mode is "A", are kept.
								if (!readContraKeyList.contains(key)) {
									if (hArcContraGroup.containsKey(key)) {
										readContraKeyList = readContraKeyList.concat(key);
										List<GraphSetLink> listContre = hArcContraGroup.get(key);

										for (GraphSetLink contreLink : listContre) {
											if (contreLink.isArcDisplayed()) {
												String contreArcGroup = contreLink.getArcGroup();
												MegaObject slaveClasse = contreLink.getGraphSetArcDefinition().get(1);
												if (classe.sameID(slaveClasse.getID())) {
													if (contreArcGroup.equals("A")) {
														if (graphSetLinkByContreClasse
																.containsKey(classe.megaUnnamedField())) {
															// Arcs de même types (peut varier à cause des niveaux
															// d'expansions)
															List<GraphSetLink> listGraphSetLink = graphSetLinkByContreClasse
																	.get(classe.megaUnnamedField());
															listGraphSetLink.add(contreLink);
														} else {
															List<GraphSetLink> listGraphSetLink = new ArrayList<GraphSetLink>();
															listGraphSetLink.add(contreLink);
															graphSetLinkByContreClasse.put(classe.megaUnnamedField(),
																	listGraphSetLink);
														}
													}
												}
											}
										}
									}
								}
							} else if (arcGroup.equals("O")) {

								// Mode "O" hands the bucketing to groupByObject. The reverse links
								// are then scanned once per pair in the same way, keeping only
								// those whose own mode is also "O".
								groupByObject(root, link, classe, graphSetLinkByClasse);

								if (!readContraKeyList.contains(key)) {
									if (hArcContraGroup.containsKey(key)) {
										readContraKeyList = readContraKeyList.concat(key);
										List<GraphSetLink> listContre = hArcContraGroup.get(key);

										for (GraphSetLink contreLink : listContre) {
											if (contreLink.isArcDisplayed()) {
												String contreArcGroup = contreLink.getArcGroup();
												MegaObject slaveClasse = contreLink.getGraphSetArcDefinition().get(1);

												if (contreArcGroup.equals("O")) {

													groupByObject(root, contreLink, slaveClasse,
															graphSetLinkByContreClasse);

												}
											}
										}
									}
								}
							} else if (arcGroup.equals("F")) {
								// Mode "F" needs the object named by getArcGroupObjectOrField. If
								// it does not exist, the link is dropped from grouping, and so are
								// its reverse links when this is the first "F" link of the pair.
								MegaObject object = root.getObjectFromID(link.getArcGroupObjectOrField());
								if (object.exists()) {
									groupByField(root, link, classe, object, graphSetLinkByClasse);

									if (!readContraKeyList.contains(key)) {
										if (hArcContraGroup.containsKey(key)) {
											readContraKeyList = readContraKeyList.concat(key);
											List<GraphSetLink> listContre = hArcContraGroup.get(key);

											for (GraphSetLink contreLink : listContre) {
												if (contreLink.isArcDisplayed()) {
													String contreArcGroup = contreLink.getArcGroup();
													MegaObject slaveClasse = contreLink.getGraphSetArcDefinition()
															.get(1);
													if (contreArcGroup.equals("F")) { // F-> object is equals!!

														groupByField(root, contreLink, slaveClasse, object,
																graphSetLinkByContreClasse);

													}
												}
											}
										}
									}
								}
							} else if (arcGroup.equals("")) {
								// Arcs de même classes
								if (graphSetLinkByClasse.containsKey(classe.megaUnnamedField())) {
									// With no grouping mode, links are bucketed by class only, and
									// reverse links are never added, so only same-direction arcs
									// can merge.
									List<GraphSetLink> listGraphSetLink = graphSetLinkByClasse
											.get(classe.megaUnnamedField());
									listGraphSetLink.add(link);
								} else {
									List<GraphSetLink> listGraphSetLink = new ArrayList<GraphSetLink>();
									listGraphSetLink.add(link);
									graphSetLinkByClasse.put(classe.megaUnnamedField(), listGraphSetLink);
								}
							}
						}
					}

					// Copie des arcs à GC => attention aux expansions!
					for (Entry<String, List<GraphSetLink>> entryArc : graphSetLinkByClasse.entrySet()) {

						// Each class bucket of the pair is a grouping candidate; its reverse list
						// is empty when no matching reverse link was found.
						String keyArc = entryArc.getKey();

						List<GraphSetLink> listArc = entryArc.getValue();

						List<GraphSetLink> listContreArc;
						if (graphSetLinkByContreClasse.containsKey(keyArc)) {
							listContreArc = graphSetLinkByContreClasse.get(keyArc);
						} else {
							listContreArc = new ArrayList<GraphSetLink>();
						}

						// The mode and threshold are read from the first link of the bucket, so
						// every link in it is treated with that link's settings.
						String classeArcGroup = listArc.get(0).getArcGroup();
						// Without a grouping mode, arcs merge only when their count exceeds
						// getArcGroupAbove. With any mode it is forced to 1, so two or more links
						// merge. Example: mode "" with a threshold of 3 and 4 links gives a group;
						// 3 links do not.
						int grouiNbIteratorNbLink = listArc.get(0).getArcGroupAbove();
						if (!classeArcGroup.equals("")) {
							grouiNbIteratorNbLink = 1;
						}

						// With a grouping mode, the reverse links count too. If
						// "keyReverse_keyArc" is already in readKeyList, the same bucket was
						// handled from the other direction. The count is then set to 0, so the
						// bucket is not grouped a second time.
						int nbTotalLink = listArc.size();
						if (!classeArcGroup.equals("")) {
							nbTotalLink += listContreArc.size();
							if (readKeyList.contains(keyReverse.concat("_").concat(keyArc))) {
								nbTotalLink = 0;
							} else {
								readKeyList = readKeyList.concat("##").concat(key).concat("_").concat(keyArc);
							}
						}

						// Every member arc, forward and reverse, gets the same groupId parameter.
						// The arc pass uses it to find the shared Text in hGroupArcId.
						if (nbTotalLink > grouiNbIteratorNbLink) {
							for (GraphSetLink link : listArc) {
								// Marquage des arcs qui seront à grouper
								link.getArrowDirection().getItemRenderer().addParameter("groupId", groupId + "");
							}

							if (!classeArcGroup.equals("")) {
								if (listContreArc.size() > 0) {
									for (GraphSetLink link : listContreArc) {
										// Marquage des arcs qui seront à grouper
										link.getArrowDirection().getItemRenderer().addParameter("groupId", groupId + "");
									}
								}
							}
							// Creation d'une flêche unique
							Text text = null;
							// The shared arrow takes the first link's direction. A directed or
							// reverse-directed bucket that also holds reverse links (grouping mode
							// set) becomes bi-directed, and any other direction becomes
							// non-directed.
							if (listArc.get(0).getArrowDirection().getText().equals(graphchartEXTJSRenderer.MODE_DIRECTED)) {
								if (!classeArcGroup.equals("") && listContreArc.size() > 0) {
									// Cas 1!
									text = new Text(graphchartEXTJSRenderer.MODE_BI_DIRECTED, false);
								} else {
									text = new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false);
								}

							} else if (listArc.get(0).getArrowDirection().getText().equals(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED)) {
								if (!classeArcGroup.equals("") && listContreArc.size() > 0) {
									// Cas 2!
									text = new Text(graphchartEXTJSRenderer.MODE_BI_DIRECTED, false);
								} else {
									text = new Text(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED, false);
								}
							} else {
								text = new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false);
							}
							text.getItemRenderer().addParameter("groupId", groupId + "");
							String weight = "";
							// Thickness grows with the count: up to 4 links give "1", otherwise
							// round(n/4.0). Example: 6 links give round(1.5) = 2, 10 give
							// round(2.5) = 3, 12 give 3.
							if (nbTotalLink <= 4) {
								weight = "1";
							} else {
								weight = "" + Math.round(nbTotalLink / 4.0);
							}
							text.getItemRenderer().addParameter("thickness", weight);

							String tooltipArc = "";
							// Group by object / field: special display
							MegaObject objectField = null;

							if (classeArcGroup.equals("A")) {
								// OK
							} else if (classeArcGroup.equals("O")) {
								// OK
							} else if (classeArcGroup.equals("F")) {
								// For field grouping the bucket key is read as five
								// "#_#"-separated parts: item type, field text, item kind, object
								// id and icon. The object's first "Report Graph Property Owner"
								// supplies the tooltip title.
								String[] arcKey = keyArc.split("#_#", -1);

								String arcType = arcKey[0];
								String arcField = arcKey[1];
								String arcTypeItem = arcKey[2];
								MegaObject myObject = root.getObjectFromID(arcKey[3]);
								String myIcon = arcKey[4];
								objectField = myObject.getCollection("~jpZNAD7vRD2D[Report Graph Property Owner]").get(1);

								String drillObjectName = myObject.getProp("~hXFYOdOKsC00[_GUIName]");
								if (drillObjectName.equals("")) {
									drillObjectName = myObject.getProp("~Z20000000D60[Short Name]");
								}
								// The code template's XX marker is replaced by the object's GUI
								// name, or by its short name when that is empty, and YY by the
								// field text.
								tooltipArc = AnalysisRenderingToolbox.getCodeTemplate("~py1zTJ)SSLs6[Arcs are grouped on field]",root).replace("XX",
										drillObjectName);
								tooltipArc = tooltipArc.replace("YY", arcField);

								// The icon is added only for ENUM fields with a non-empty icon
								// whose internal arc fields hold a "PIC_" entry for the item type.
								if (arcTypeItem.equals("ENUM") && !myIcon.equals("")) {
									if (listArc.get(0).getFieldsArcInternal().containsKey("PIC_" + arcType)) {
										tooltipArc += " " + "<img src=\"" + myIcon + "\"/>&nbsp;";
									}
								}
							}

							String objectFieldText = "";
							// The title is the count followed by the owner type's GUI name. When
							// there is no such name, or no owner, the "links" resource name is
							// used instead. Example: 7 links give "7 " followed by that name.
							if (objectField != null && objectField.exists()) {
								objectFieldText = objectField.getType(null).getProp("~hXFYOdOKsC00[_GUIName]");
								if (!objectFieldText.equals("")) {
									objectFieldText = Integer.toString(nbTotalLink).concat(" ").concat(objectFieldText);
									text.getItemRenderer().addParameter("tooltipTitle", objectFieldText);
								} else {
									objectFieldText = Integer.toString(nbTotalLink).concat(" ").concat(root.currentEnvironment().resources().name("~0cwBRaqjSTkI[links]",
											"GuiShortName"));
									text.getItemRenderer().addParameter("tooltipTitle", objectFieldText);
								}
							} else {
								objectFieldText = Integer.toString(nbTotalLink).concat(" ").concat(root.currentEnvironment().resources().name("~0cwBRaqjSTkI[links]",
										"GuiShortName"));
								text.getItemRenderer().addParameter("tooltipTitle", objectFieldText);
							}
							text.getItemRenderer().addParameter("tooltip", tooltipArc);

							// On va dessiner ce groupedArc
							hGroupArcId.put(groupId, text);
							// The count is kept as text so the arc pass can put it in front of an
							// arc's tooltip title without recomputing it.
							hGroupArcNb.put(groupId, "" + nbTotalLink);

							groupId++;
						}
					}
				}
			}
		}
		// The main pass runs over the same links again. The grouping tables must already be
		// complete, because arcs read their groupId back from them here.
		for (GraphSetLink link : _links) {
			// Both ids stay 0 when that end is not drawn, and the arc is still added with a 0 in
			// that position.
			Integer startNodeId = 0,
					endNodeId = 0;
			if (link.isMasterDisplayed() && link.isMasterVisible()) {
				MegaObject MOmaster = link.getMaster();
				// A null lookup means the master has not been drawn yet. Only then is its node
				// built, so its fields, tooltip and styles come from the first link that shows it.
				startNodeId = hMasterId.get(MOmaster.megaUnnamedField());
				if (startNodeId == null) {
					startNodeId = nodeId1;
					hMasterId.put(MOmaster.megaUnnamedField(), nodeId1);
					nodeId1++;

					// Node
					String nodeDisplayedInformations = "";
					String nodeTooltipInformations = "";
					String nodeTooltipTitleInformations = "";
					String nodeIcon = "";
					String nodeReplace = "";
					// TreeMaps keep the entries sorted by key, which sets the order of the joined
					// strings. With layers, keys are "position#_#display name" and positions
					// compare as strings, so "10" comes before "9" unless widths match. A repeated
					// key keeps only the last value.
					Map<String, String> hNodeInformations = new TreeMap<String, String>();
					Map<String, String> hNodeToolTip = new TreeMap<String, String>();
					Map<String, String> hNodeToolTipTitle = new TreeMap<String, String>();

					// Node: master side
					for (Entry<String, String> entry : link.getFieldsMaster().entrySet()) {

						MegaObject MOproperty = root.getObjectFromID(entry.getKey());
						// The item type is looked up by the property's megaField, while the field
						// maps are keyed by the raw id from the entry.
						TypeOfItem tItem = link.getFieldsMasterTypeOfItem().get(MOproperty.megaField());

						String value = entry.getValue();
						if (!value.equals("")) {
							// With no layers, every non-empty field goes to the tooltip under the
							// property's short name and takes no position; none of the label, icon
							// or replace logic runs.
							if (_reportGraphView.getReportGraphLayers(false).size() == 0) {
								hNodeToolTip.put(MOproperty.getProp("~Z20000000D60[Short Name]"),
										getTooltipString(tItem, link, value, entry.getKey(), "master"));
							} else {
								if (link.getMasterInfos(entry.getKey()) != null) {
									// The infos string is read as three "##" parts: condition
									// object id, four "&&" flags, position. Example:
									// "P##Y&&TI&&N&&R##3" gives field flag Y, tooltip TI, title
									// flag N, replace R, position 3.
									String masterInformations = link.getMasterInfos(entry.getKey()).split("##",
											-1)[1];
									String[] masterinformationArr = masterInformations.split("&&", -1);
									String masterInformationsField = masterinformationArr[0];
									String masterInformationsTooltip = masterinformationArr[1];
									String masterInformationsTooltipTitle = masterinformationArr[2];
									String masterInformationsReplace = masterinformationArr[3];
									String masterInformationsReplacePosition = link.getMasterInfos(entry.getKey())
											.split("##", -1)[2];
									MegaObject MOpropertyCond = root
											.getObjectFromID(link.getMasterInfos(entry.getKey()).split("##", -1)[0]);
									String MOpropertyCondDisplay = MOpropertyCond
											.getProp("~hXFYOdOKsC00[_GUIName]");
									// The label shown for the field is the condition object's GUI
									// name, or its short name when the GUI name is empty.
									if (MOpropertyCondDisplay.equals("")) {
										MOpropertyCondDisplay = MOpropertyCond.getProp("~Z20000000D60[Short Name]");
									}

									// Remplacement du nom dans la propriété!
									if (masterInformationsField.equals("Y")
											&& tItem.equals(TypeOfItem.OBJECT)) {
										// Field flag Y on an OBJECT field makes the field's
										// internal value replace the node's name. If several
										// fields qualify, the last one wins.
										nodeReplace = link.getFieldsMasterInternal().get(entry.getKey());
									}

									// Puis le tooltip
									if (masterInformationsTooltip.equals("") || masterInformationsTooltip.equals("TO")) {
										// Tooltip flag "" or "TO" puts the formatted value in the
										// tooltip body, while "TI" puts the raw value in the
										// tooltip title instead.
										hNodeToolTip.put(masterInformationsReplacePosition + "#_#" + MOpropertyCondDisplay,
												getTooltipString(tItem, link, value, entry.getKey(), "master"));
									} else if (masterInformationsTooltip.equals("TI")) {
										hNodeToolTipTitle.put(masterInformationsReplacePosition + "#_#" + MOpropertyCondDisplay,
												value);
									}

									// Si champs ALIAS
									if (masterInformationsTooltipTitle.equals("Y")) {
										// Title flag Y adds the raw value to the node's displayed
										// label.
										hNodeInformations.put(masterInformationsReplacePosition + "#_#" + MOpropertyCondDisplay,
												value);
									}

									if (tItem.equals(TypeOfItem.OBJECT)
											|| tItem.equals(TypeOfItem.ENUM)) {
										// Only OBJECT and ENUM fields use the replace flag. "R"
										// takes the field's "PIC_" internal value as the node
										// icon. "D" writes a name string under the same key, so it
										// replaces any raw value written just above.
										if (masterInformationsReplace.equals("R")) {
											nodeIcon = link.getFieldsMasterInternal().get("PIC_" + entry.getKey());
										} else if (masterInformationsReplace.equals("D")) {
											if (masterInformationsTooltipTitle.equals("Y")) {
												hNodeInformations.put(masterInformationsReplacePosition + "#_#" + MOpropertyCondDisplay,
														getNameString(tItem, link, value, entry.getKey(), "master", true));
											} else {
												hNodeInformations.put(masterInformationsReplacePosition + "#_#" + MOpropertyCondDisplay,
														getNameString(tItem, link, value, entry.getKey(), "master", false));
											}
										}
									}
								} else {
									hNodeToolTip.put(MOproperty.getProp("~Z20000000D60[Short Name]"),
											getTooltipString(tItem, link, value, entry.getKey(), "master"));
								}
							}

						}
					}
					// Displayed label parts are joined with "##", title parts with ",", and
					// tooltip entries as "<b>key</b>&&value" joined with "##". Example: two
					// entries give "<b>K1</b>&&v1##<b>K2</b>&&v2"; removeSortCharacters is applied
					// to each key.
					if (hNodeInformations.size() != 0) {
						for (Entry<String, String> hEntry : hNodeInformations.entrySet()) {
							if (!nodeDisplayedInformations.equals("")) {
								nodeDisplayedInformations = nodeDisplayedInformations.concat("##");
							}
							nodeDisplayedInformations = nodeDisplayedInformations.concat(hEntry.getValue());
						}
					}
					if (hNodeToolTipTitle.size() != 0) {
						for (Entry<String, String> hEntry : hNodeToolTipTitle.entrySet()) {
							if (!nodeTooltipTitleInformations.equals("")) {
								nodeTooltipTitleInformations = nodeTooltipTitleInformations.concat(",");
							}
							nodeTooltipTitleInformations = nodeTooltipTitleInformations.concat(hEntry.getValue());
						}
					}
					if (hNodeToolTip.size() != 0) {
						for (Entry<String, String> hEntry : hNodeToolTip.entrySet()) {
							if (!nodeTooltipInformations.equals("")) {
								nodeTooltipInformations = nodeTooltipInformations.concat("##");
							}
							nodeTooltipInformations = nodeTooltipInformations.concat("<b>"+removeSortCharacters(hEntry.getKey())+"</b>").concat("&&").concat(hEntry.getValue());
						}
					}

					MegaObjectProperty node = null;
					String objectName = "";
					objectName = MOmaster.getProp("~Z20000000D60[Short Name]");

					// A node with no displayed parts uses the two-argument MegaObjectProperty
					// constructor; otherwise the joined label is passed with the flag set.
					if (nodeDisplayedInformations.equals("")) {
						node = new MegaObjectProperty(MOmaster.megaField(), "");
					} else {
						node = new MegaObjectProperty(MOmaster.megaField(), "", true, nodeDisplayedInformations);
					}

					// The node is added here, right after its id was reserved, which keeps id n
					// equal to its position in dimension1.
					dimension1.addItem(node);

					// A title built from "TI" fields takes precedence; otherwise the object's
					// short name is used, and an empty short name leaves no title.
					if (!nodeTooltipTitleInformations.equals("")) {
						node.getItemRenderer().addParameter("tooltipTitle", nodeTooltipTitleInformations);
					} else if (!objectName.equals("")) {
						// Par défaut: le nom du MO est mis en titre
						node.getItemRenderer().addParameter("tooltipTitle", objectName);
					}
					if (!nodeTooltipInformations.equals("")) {
						node.getItemRenderer().addParameter("tooltip", nodeTooltipInformations);
					}

					if (!nodeIcon.equals("")) {
						node.getItemRenderer().addParameter("url", nodeIcon);
					}
					if (!nodeReplace.equals("")) {
						node.getItemRenderer().addParameter("replace", nodeReplace);
					}

					if (!link.isMasterNameDisplayed()) {
						node.getItemRenderer().addParameter("labelDislay", "no");
					}

					// Si c'est l'item principal
					if (link.isRootMaster()) {
						// Nodes for the root object get a red border.
						node.getItemRenderer().addParameter("borderColor", "ff0000");
					}
					/* Apply style */
					for (ReportStyleCondition reportStyleCondition : _reportGraphView.getReportStyleConditionsGraph()) {
						// Node styling runs in three stages: graph-wide conditions, then for each
						// layer that is visible and not filtered, its layer-wide conditions, its
						// node conditions and its property conditions.
						reportStyleCondition.setReportXML(imagePath);
						reportStyleCondition.completeGraphViewWithParameters(_view, _reportGraphView, node, null, null,
								null);
					}
					/* Apply style to layers */
					List<ReportGraphLayer> reportGraphLayers = _reportGraphView.getReportGraphLayers(false);
					for (ReportGraphLayer reportLayer : reportGraphLayers) {
						if (!reportLayer.getVisibility().equals("N")) {
							if (!reportLayer.isFiltered()) {
								for (ReportStyleCondition reportStyleCondition : reportLayer
										.getReportStyleConditionsLayer()) {
									reportStyleCondition.setReportXML(imagePath);
									reportStyleCondition.completeGraphViewWithParameters(_view, _reportGraphView, node,
											null, null, null);
								}
								for (ReportStyleCondition reportStyleCondition : reportLayer
										.getReportStyleConditionsNode()) {
									// A node condition applies only when its report graph node
									// maps to a node definition and this link's master holds an
									// existing object for that definition.
									MegaObject reportGraphNode = reportStyleCondition.getReportDisplayedElement();
									String graphSetNodeId = reportLayer.getGraphSetNodeDefinitionFromReportGraphNode()
											.get(reportGraphNode.megaField());
									if (graphSetNodeId != null) {
										MegaObject nodeMaster = link.getGraphSetNodeDefinitionMaster()
												.get(graphSetNodeId);
										if (nodeMaster.exists()) {
											reportStyleCondition.setReportXML(imagePath);
											reportStyleCondition.completeGraphViewWithParameters(_view,
													_reportGraphView, node, null, null, null);
										}
									}
								}
								for (ReportStyleCondition reportStyleCondition : reportLayer
										.getReportStyleConditionsProperty()) {
									MegaObject reportGraphNode = reportStyleCondition.getReportReferenceElement();
									String graphSetNodeId = reportLayer.getGraphSetNodeDefinitionFromReportGraphNode()
											.get(reportGraphNode.megaField());
									if (graphSetNodeId != null) {
										MegaObject nodeMaster = link.getGraphSetNodeDefinitionMaster()
												.get(graphSetNodeId);
										if (nodeMaster.exists()) {
											MegaObject reportGraphProperty = reportStyleCondition
													.getReportDisplayedElement();
											// The field code is the first "##" part of the
											// property's mapping. The condition gets the value
											// only when the master has that field, using the
											// internal value for ENUM and DATE fields and the
											// displayed value otherwise.
											String fieldCode = reportLayer.getGraphSetFieldDefinitionFromReportGraphProperty()
													.get(reportGraphProperty.megaField()).split("##", -1)[0];
											if (fieldCode != null) {
												if (link.getFieldsMaster().containsKey(fieldCode)) {
													reportStyleCondition.setReportXML(imagePath);
													TypeOfItem tItem = link.getFieldsMasterTypeOfItem().get(fieldCode);
													String value = "";
													if (tItem.equals(TypeOfItem.ENUM)
															|| tItem.equals(TypeOfItem.DATE)) {
														value = link.getFieldsMasterInternal().get(fieldCode);
													} else {
														value = link.getFieldsMaster().get(fieldCode);
													}
													reportStyleCondition.completeGraphViewWithParameters(_view,
															_reportGraphView, node, fieldCode, value, tItem);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// Links without a slave end here: they add a master node only and never an arc.
			if (link.getSlave() != null) {

				if (link.isSlaveDisplayed() && link.isSlaveVisible()) {
					MegaObject MOslave = link.getSlave();
					// Mirrors the master side against hSlaveId and nodeId2, so the first link that
					// shows the slave builds its node in dimension2.
					endNodeId = hSlaveId.get(MOslave.megaUnnamedField());
					if (endNodeId == null) {
						endNodeId = nodeId2;
						hSlaveId.put(MOslave.megaUnnamedField(), nodeId2);
						nodeId2++;

						// Node
						String nodeDisplayedInformations = "";
						String nodeTooltipInformations = "";
						String nodeTooltipTitleInformations = "";
						String nodeIcon = "";
						String nodeReplace = "";
						// The same label, title and tooltip rules as the master side apply,
						// reading the slave field maps and getSlaveInfos.
						Map<String, String> hNodeInformations = new TreeMap<String, String>();
						Map<String, String> hNodeToolTip = new TreeMap<String, String>();
						Map<String, String> hNodeToolTipTitle = new TreeMap<String, String>();

						// Node: slave side
						for (Entry<String, String> entry : link.getFieldsSlave().entrySet()) {

							MegaObject MOproperty = root.getObjectFromID(entry.getKey());
							TypeOfItem tItem = link.getFieldsSlaveTypeOfItem().get(MOproperty.megaField());

							String value = entry.getValue();
							if (!value.equals("")) {
								if (_reportGraphView.getReportGraphLayers(false).size() == 0) {
									hNodeToolTip.put((MOproperty.getProp("~Z20000000D60[Short Name]")),
											getTooltipString(tItem, link, value, entry.getKey(), "slave"));
								} else {
									if (link.getSlaveInfos(entry.getKey()) != null) {
										String slaveInformations = link.getSlaveInfos(entry.getKey()).split("##",
												-1)[1];
										String[] slaveinformationArr = slaveInformations.split("&&", -1);
										String slaveInformationsField = slaveinformationArr[0];
										String slaveInformationsTooltip = slaveinformationArr[1];
										String slaveInformationsTooltipTitle = slaveinformationArr[2];
										String slaveInformationsReplace = slaveinformationArr[3];
										String slaveInformationsReplacePosition = link.getSlaveInfos(entry.getKey())
												.split("##", -1)[2];
										MegaObject MOpropertyCond = root
												.getObjectFromID(link.getSlaveInfos(entry.getKey()).split("##", -1)[0]);
										String MOpropertyCondDisplay = MOpropertyCond
												.getProp("~hXFYOdOKsC00[_GUIName]");
										if (MOpropertyCondDisplay.equals("")) {
											MOpropertyCondDisplay = MOpropertyCond.getProp("~Z20000000D60[Short Name]");
										}

										// Remplacement du nom dans la propriété!
										if (slaveInformationsField.equals("Y")
												&& tItem.equals(TypeOfItem.OBJECT)) {
											nodeReplace = link.getFieldsSlaveInternal().get(entry.getKey());
										}

										// Puis le tooltip

										if (slaveInformationsTooltip.equals("") || slaveInformationsTooltip.equals("TO")) {
											hNodeToolTip.put(slaveInformationsReplacePosition + "#_#" + MOpropertyCondDisplay,
													getTooltipString(tItem, link, value, entry.getKey(), "slave"));
										} else if (slaveInformationsTooltip.equals("TI")) {
											hNodeToolTipTitle.put(slaveInformationsReplacePosition + "#_#" + MOpropertyCondDisplay,
													value);
										}

										// Si champs ALIAS
										if (slaveInformationsTooltipTitle.equals("Y")) {
											hNodeInformations.put(slaveInformationsReplacePosition + "#_#" + MOpropertyCondDisplay,
													value);
										}

										if (tItem.equals(TypeOfItem.OBJECT)
												|| tItem.equals(TypeOfItem.ENUM)) {
											if (slaveInformationsReplace.equals("R")) {
												nodeIcon = link.getFieldsSlaveInternal().get("PIC_" + entry.getKey());
											} else if (slaveInformationsReplace.equals("D")) {
												if (slaveInformationsTooltipTitle.equals("Y")) {
													hNodeInformations.put(slaveInformationsReplacePosition + "#_#" + MOpropertyCondDisplay,
															getNameString(tItem, link, value, entry.getKey(), "slave", true));
												} else {
													hNodeInformations.put(slaveInformationsReplacePosition + "#_#" + MOpropertyCondDisplay,
															getNameString(tItem, link, value, entry.getKey(), "slave", false));
												}
											}
										}
									} else {
										hNodeToolTip.put((MOproperty.getProp("~Z20000000D60[Short Name]")),
												getTooltipString(tItem, link, value, entry.getKey(), "slave"));
									}
								}
							}
						}
						if (hNodeInformations.size() != 0) {
							for (Entry<String, String> hEntry : hNodeInformations.entrySet()) {
								if (!nodeDisplayedInformations.equals("")) {
									nodeDisplayedInformations = nodeDisplayedInformations.concat("##");
								}
								nodeDisplayedInformations = nodeDisplayedInformations.concat(hEntry.getValue());
							}
						}
						if (hNodeToolTipTitle.size() != 0) {
							for (Entry<String, String> hEntry : hNodeToolTipTitle.entrySet()) {
								if (!nodeTooltipTitleInformations.equals("")) {
									nodeTooltipTitleInformations = nodeTooltipTitleInformations.concat(",");
								}
								nodeTooltipTitleInformations = nodeTooltipTitleInformations.concat(hEntry.getValue());
							}
						}
						if (hNodeToolTip.size() != 0) {
							for (Entry<String, String> hEntry : hNodeToolTip.entrySet()) {
								if (!nodeTooltipInformations.equals("")) {
									nodeTooltipInformations = nodeTooltipInformations.concat("##");
								}
								nodeTooltipInformations = nodeTooltipInformations.concat("<b>"
										+ removeSortCharacters(hEntry.getKey()) + "</b>")
										.concat("&&").concat(hEntry.getValue());
							}
						}

						MegaObjectProperty node = null;
						String objectName = "";
						objectName = MOslave.getProp("~Z20000000D60[Short Name]");

						if (nodeDisplayedInformations.equals("")) {
							node = new MegaObjectProperty(MOslave.megaField(), "");
						} else {
							node = new MegaObjectProperty(MOslave.megaField(), "", true,
									nodeDisplayedInformations);
						}

						// Added immediately after its id is taken, keeping id n equal to the n-th
						// item of dimension2.
						dimension2.addItem(node);

						if (!nodeTooltipTitleInformations.equals("")) {
							node.getItemRenderer().addParameter("tooltipTitle", nodeTooltipTitleInformations);
						} else if (!objectName.equals("")) {
							// Par défaut: le nom du MO est mis en titre
							node.getItemRenderer().addParameter("tooltipTitle", objectName);
						}
						if (!nodeTooltipInformations.equals("")) {
							node.getItemRenderer().addParameter("tooltip", nodeTooltipInformations);
						}

						if (!nodeIcon.equals("")) {
							node.getItemRenderer().addParameter("url", nodeIcon);
						}
						if (!nodeReplace.equals("")) {
							node.getItemRenderer().addParameter("replace", nodeReplace);
						}

						if (!link.isSlaveNameDisplayed()) {
							node.getItemRenderer().addParameter("labelDislay", "no");
						}

						// Si c'est l'item principal
						if (link.isRootSlave()) {
							node.getItemRenderer().addParameter("borderColor", "ff0000");
						}

						/* Apply style */
						for (ReportStyleCondition reportStyleCondition : _reportGraphView
								.getReportStyleConditionsGraph()) {
							reportStyleCondition.setReportXML(imagePath);
							reportStyleCondition.completeGraphViewWithParameters(_view, _reportGraphView, node, null,
									null, null);
						}
						/* Apply style to layers */
						List<ReportGraphLayer> reportGraphLayers = _reportGraphView.getReportGraphLayers(false);
						for (ReportGraphLayer reportLayer : reportGraphLayers) {
							if (!reportLayer.getVisibility().equals("N")) {
								if (!reportLayer.isFiltered()) {
									for (ReportStyleCondition reportStyleCondition : reportLayer
											.getReportStyleConditionsLayer()) {
										reportStyleCondition.setReportXML(imagePath);
										reportStyleCondition.completeGraphViewWithParameters(_view, _reportGraphView,
												node, null, null, null);
									}
									for (ReportStyleCondition reportStyleCondition : reportLayer
											.getReportStyleConditionsNode()) {
										MegaObject reportGraphNode = reportStyleCondition
												.getReportDisplayedElement();
										String graphSetNodeId = reportLayer
												.getGraphSetNodeDefinitionFromReportGraphNode()
												.get(reportGraphNode.megaField());
										if (graphSetNodeId != null) {
											MegaObject nodeSlave = link.getGraphSetNodeDefinitionSlave()
													.get(graphSetNodeId);
											if (nodeSlave.exists()) {
												reportStyleCondition.setReportXML(imagePath);
												reportStyleCondition.completeGraphViewWithParameters(_view,
														_reportGraphView, node, null, null, null);
											}
										}
									}
									for (ReportStyleCondition reportStyleCondition : reportLayer
											.getReportStyleConditionsProperty()) {
										MegaObject reportGraphNode = reportStyleCondition.getReportReferenceElement();
										String graphSetNodeId = reportLayer
												.getGraphSetNodeDefinitionFromReportGraphNode()
												.get(reportGraphNode.megaField());
										if (graphSetNodeId != null) {
											MegaObject nodeSlave = link.getGraphSetNodeDefinitionSlave()
													.get(graphSetNodeId);
											if (nodeSlave.exists()) {
												MegaObject reportGraphProperty = reportStyleCondition
														.getReportDisplayedElement();
												String fieldCode = reportLayer
														.getGraphSetFieldDefinitionFromReportGraphProperty()
														.get(reportGraphProperty.megaField()).split("##", -1)[0];
												if (fieldCode != null) {
													if (link.getFieldsSlave().containsKey(fieldCode)) {
														reportStyleCondition.setReportXML(imagePath);
														TypeOfItem tItem = link.getFieldsSlaveTypeOfItem()
																.get(fieldCode);
														String value = "";
														if (tItem.equals(TypeOfItem.ENUM)
																|| tItem.equals(TypeOfItem.DATE)) {
															value = link.getFieldsSlaveInternal().get(fieldCode);
														} else {
															value = link.getFieldsSlave().get(fieldCode);
														}
														reportStyleCondition.completeGraphViewWithParameters(_view,
																_reportGraphView, node, fieldCode, value, tItem);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

				// Arcs need both the displayed flag and the visibility flag; the arc item itself
				// is the link's arrow-direction Text, so the parameters below are written onto it.
				if (link.isArcDisplayed() && link.isDisplayArcFromVisibility()) {
					Text arcDirection = link.getArrowDirection();
					String pathDisplay = link.getPathDisplay();
					String levelPath = link.getArcDrillDownOn();
					List<String> drillDownList = new ArrayList<String>();

					// The drill-down target is fetched once per arc. Its use depends on levelPath:
					// "O" collects internal values of fields that are this object, and "N"
					// collects path nodes whose node definition for it exists.
					MegaObject MOdrillDownArc = root.getObjectFromID(link.getArcDrillDownObjectOrField());
					String arcDisplayedInformations = "";
					Text groupText = null;

					// Only level-1 arcs can belong to a group; the groupId written during grouping
					// selects the shared Text and its count.
					if (nbIteration == 1) {
						// Grouper les arcs!
						String groupIdStr = arcDirection.getItemRenderer().getParameter("groupId");
						if (groupIdStr != null && groupIdStr.length() > 0) {
							int groupId = Integer.valueOf(groupIdStr);
							groupText = hGroupArcId.get(groupId);
							arcDisplayedInformations = hGroupArcNb.get(groupId);
						}
					}
					Map<String, String> hArcTooltip = new TreeMap<String, String>();
					Map<String, String> hArcTooltipTitle = new TreeMap<String, String>();
					String tooltipTitle = "";
					MegaObject objectField = null;
					// Arc displayed informations
					for (Entry<String, String> entry : link.getFieldsArc().entrySet()) {

						MegaObject MOproperty = root.getObjectFromID(entry.getKey());
						TypeOfItem tItem = link.getFieldsArcTypeOfItem().get(MOproperty.megaField());

						String value = entry.getValue();
						if (!value.equals("")) {
							if (tItem.equals(TypeOfItem.COLLECTION)
									|| tItem.equals(TypeOfItem.OBJECT)) {
								// For "O" drill-down, an OBJECT or COLLECTION field whose property
								// is the drill-down object contributes its internal value.
								if (levelPath.equals("O")) {
									if (MOproperty.sameID(MOdrillDownArc.getID())) {
										drillDownList.add(link.getFieldsArcInternal().get(entry.getKey()));
									}
								}
							}
							if (_reportGraphView.getReportGraphLayers(false).size() == 0) {
								hArcTooltip.put(MOproperty.getProp("~Z20000000D60[Short Name]"),
										getTooltipString(tItem, link, value, entry.getKey(), "arc"));
							} else {
								if (link.getArcInfos(entry.getKey()) != null) {
									// Arc infos follow the same "id##flags##position" layout as
									// node infos, but the first flag is not read for arcs.
									String arcInformations = link.getArcInfos(entry.getKey()).split("##", -1)[1];
									String[] arcinformationArr = arcInformations.split("&&", -1);

									String arcInformationsTooltip = arcinformationArr[1];
									String arcInformationsTooltipTitle = arcinformationArr[2];
									String arcInformationsTooltipTitlePosition = arcinformationArr[3];
									String arcInformationsTooltipTitlePositionValue = link
											.getArcInfos(entry.getKey()).split("##", -1)[2];
									// A non-empty position gets nine leading zeros. The same
									// position then sorts before path-arc keys (six zeros), inner
									// master keys (three) and inner slave keys (none). Example:
									// "0000000002#_#X" precedes "0002#_#Y".
									if (!arcInformationsTooltipTitlePositionValue.equals("")) {
										arcInformationsTooltipTitlePositionValue = "000000000"
												+ arcInformationsTooltipTitlePositionValue;
									}
									MegaObject MOpropertyCond = root
											.getObjectFromID(link.getArcInfos(entry.getKey()).split("##", -1)[0]);

									// objectField is overwritten by every arc field that has
									// infos, so the owner of the last such field decides the arc's
									// tooltip title.
									objectField = MOpropertyCond
											.getCollection("~jpZNAD7vRD2D[Report Graph Property Owner]").get(1);

									String MOpropertyCondDisplay = MOpropertyCond
											.getProp("~hXFYOdOKsC00[_GUIName]");
									if (MOpropertyCondDisplay.equals("")) {
										MOpropertyCondDisplay = MOpropertyCond.getProp("~Z20000000D60[Short Name]");
									}

									// Puis le tooltip
									if (arcInformationsTooltip.equals("") || arcInformationsTooltip.equals("TO")) {
										hArcTooltip
												.put(arcInformationsTooltipTitlePositionValue + "#_#" + MOpropertyCondDisplay,
														getTooltipString(tItem, link, value, entry.getKey(), "arc"));
									}

									// Si champs ALIAS
									if (arcInformationsTooltipTitle.equals("Y")) {
										hArcTooltipTitle.put(
												arcInformationsTooltipTitlePositionValue + "#_#" + MOpropertyCondDisplay,
												value);
									}

									if (tItem.equals(TypeOfItem.OBJECT)
											|| tItem.equals(TypeOfItem.ENUM)) {
										if (arcInformationsTooltipTitlePosition.equals("D")) {
											if (arcInformationsTooltipTitle.equals("Y")) {
												hArcTooltipTitle.put(
														arcInformationsTooltipTitlePositionValue + "#_#"
																+ MOpropertyCondDisplay,
														getNameString(tItem, link, value, entry.getKey(), "arc", true));
											} else {
												hArcTooltipTitle.put(
														arcInformationsTooltipTitlePositionValue + "#_#"
																+ MOpropertyCondDisplay,
														getNameString(tItem, link, value, entry.getKey(), "arc",
																false));
											}
										}

									}

								} else {
									hArcTooltip.put(MOproperty.getProp("~Z20000000D60[Short Name]"),
											getTooltipString(tItem, link, value, entry.getKey(), "arc"));
								}
							}
						}
					}

					// tooltipDone holds the megaUnnamedField of inner nodes already added to this
					// arc's tooltip, so a node shared by two path elements is listed once.
					List<String> tooltipDone = new ArrayList<String>();
					// Add Master and Slave of the inner links in the path
					if (link.getPathId() != 0) {
						List<GraphSetLink> linkPathArc = link.getGraphPathElementArc();

						// linkNb counts only visibly displayed path elements, so first and last
						// are judged among those, not the full list.
						int linkNb = 0;

						for (GraphSetLink linkElement : linkPathArc) {
							if (linkElement.isDisplayArcFromVisibility()) {
								linkNb++;
							}
						}
						// Masters are added only when compteur is not 0 and slaves only when it is
						// below linkNb-1, so the path's outer ends are skipped. Example: A→B→C→D
						// adds B and C once each.
						int compteur = 0;

						for (GraphSetLink linkElement : linkPathArc) {

							if (linkElement.isDisplayArcFromVisibility()) {
								// Arc displayed informations
								for (Entry<String, String> entry : linkElement.getFieldsArc().entrySet()) {
									MegaObject MOproperty = root.getObjectFromID(entry.getKey());
									TypeOfItem tItem = linkElement.getFieldsArcTypeOfItem().get(MOproperty.megaField());
									String value = entry.getValue();
									if (!value.equals("")) {
										if (tItem.equals(TypeOfItem.COLLECTION)
												|| tItem.equals(TypeOfItem.OBJECT)) {
											if (levelPath.equals("O")) {
												if (MOproperty.sameID(MOdrillDownArc.getID())) {
													drillDownList.add(linkElement.getFieldsArcInternal().get(entry.getKey()));
												}
											}
										}
										if (_reportGraphView.getReportGraphLayers(false).size() == 0) {
											hArcTooltip.put(MOproperty.getProp("~Z20000000D60[Short Name]"),
													getTooltipString(tItem, linkElement, value, entry.getKey(), "arc"));
										} else {
											if (linkElement.getArcInfos(entry.getKey()) != null) {
												String arcInformations = linkElement.getArcInfos(entry.getKey())
														.split("##", -1)[1];
												String[] arcinformationArr = arcInformations.split("&&", -1);
												// et ensuite le tooltip
												String arcInformationsTooltip = arcinformationArr[1];
												String arcInformationsTooltipTitle = arcinformationArr[2];
												String arcInformationsTooltipTitlePosition = arcinformationArr[3];
												String arcInformationsTooltipTitlePositionValue = linkElement
														.getArcInfos(entry.getKey()).split("##", -1)[2];
												if (!arcInformationsTooltipTitlePositionValue.equals("")) {
													// Path-arc fields use six leading zeros, so they
													// sort after the outer arc's own fields with the
													// same position.
													arcInformationsTooltipTitlePositionValue = "000000"
															+ arcInformationsTooltipTitlePositionValue;
												}
												MegaObject MOpropertyCond = root.getObjectFromID(
														linkElement.getArcInfos(entry.getKey()).split("##", -1)[0]);
												String MOpropertyCondDisplay = MOpropertyCond
														.getProp("~hXFYOdOKsC00[_GUIName]");
												if (MOpropertyCondDisplay.equals("")) {
													MOpropertyCondDisplay = MOpropertyCond
															.getProp("~Z20000000D60[Short Name]");
												}

												// Puis le tooltip
												if (arcInformationsTooltip.equals("") || arcInformationsTooltip.equals("TO")) {
													hArcTooltip.put(arcInformationsTooltipTitlePositionValue + "#_#"
															+ MOpropertyCondDisplay,
															getTooltipString(tItem, linkElement, value, entry.getKey(),
																	"arc"));
												}

												// Si champs ALIAS
												if (arcInformationsTooltipTitle.equals("Y")) {
													hArcTooltipTitle.put(arcInformationsTooltipTitlePositionValue + "#_#"
															+ MOpropertyCondDisplay, value);
												}

												if (tItem.equals(TypeOfItem.OBJECT)
														|| tItem.equals(TypeOfItem.ENUM)) {
													if (arcInformationsTooltipTitlePosition.equals("D")) {
														if (arcInformationsTooltipTitle.equals("Y")) {
															hArcTooltipTitle.put(arcInformationsTooltipTitlePositionValue
																	+ "#_#" + MOpropertyCondDisplay, getNameString(tItem,
																			linkElement, value, entry.getKey(), "arc", true));
														} else {
															hArcTooltipTitle.put(arcInformationsTooltipTitlePositionValue
																	+ "#_#" + MOpropertyCondDisplay, getNameString(tItem,
																			linkElement, value, entry.getKey(), "arc", false));
														}
													}
												}
											} else {
												hArcTooltip.put(MOproperty.getProp("~Z20000000D60[Short Name]"),
														getTooltipString(tItem, linkElement, value, entry.getKey(), "arc"));
											}
										}

									}
								}

								// Objects master => check if not already done!

								if (compteur != 0) {
									// For "N" drill-down, an inner master whose node definition
									// for the drill-down id exists is itself added to the list.
									String MOname = linkElement.getMaster().megaUnnamedField();
									if (!tooltipDone.contains(MOname)) {
										tooltipDone.add(MOname);
										if (levelPath.equals("N")) {
											if (linkElement.getGraphSetNodeDefinitionMaster()
													.get(MOdrillDownArc.getID()).exists()) {
												drillDownList.add(MOname);
											}
										}

										for (Entry<String, String> entry : linkElement.getFieldsMaster().entrySet()) {
											MegaObject MOproperty = root.getObjectFromID(entry.getKey());
											TypeOfItem tItem = linkElement.getFieldsMasterTypeOfItem()
													.get(MOproperty.megaField());
											String value = entry.getValue();
											if (!value.equals("")) {
												if (tItem.equals(TypeOfItem.COLLECTION)
														|| tItem.equals(TypeOfItem.OBJECT)) {
													if (levelPath.equals("O")) {
														if (MOproperty.sameID(MOdrillDownArc.getID())) {
															drillDownList.add(
																	linkElement.getFieldsMasterInternal().get(entry.getKey()));
														}
													}
												}
												if (_reportGraphView.getReportGraphLayers(false).size() == 0) {
													hArcTooltip.put(MOproperty.getProp("~Z20000000D60[Short Name]"),
															getTooltipString(tItem, linkElement, value, entry.getKey(),
																	"master"));
												} else {
													if (linkElement.getMasterInfos(entry.getKey()) != null) {
														String nodeInformations = linkElement
																.getMasterInfos(entry.getKey()).split("##", -1)[1];
														String[] nodeinformationArr = nodeInformations.split("&&", -1);
														String nodeInformationsField = nodeinformationArr[0];
														// et ensuite le tooltip'
														String nodeInformationsTooltip = nodeinformationArr[1];
														String nodeInformationsTooltipTitle = nodeinformationArr[2];
														String nodeInformationsTooltipTitlePosition = nodeinformationArr[3];
														String nodeInformationsTooltipTitlePositionValue = linkElement
																.getMasterInfos(entry.getKey()).split("##", -1)[2];
														if (!nodeInformationsTooltipTitlePositionValue.equals("")) {
															// Inner master positions get three leading zeros,
															// placing them after arc fields and before inner
															// slave fields with the same position.
															nodeInformationsTooltipTitlePositionValue = "000"
																	+ nodeInformationsTooltipTitlePositionValue;
														}
														MegaObject MOpropertyCond = root.getObjectFromID(
																linkElement.getMasterInfos(entry.getKey()).split("##", -1)[0]);

														String MOpropertyCondDisplay = MOpropertyCond
																.getProp("~hXFYOdOKsC00[_GUIName]");

														if (MOpropertyCondDisplay.equals("")) {
															MOpropertyCondDisplay = MOpropertyCond
																	.getProp("~Z20000000D60[Short Name]");
														}

														// Puis le tooltip
														if (nodeInformationsTooltip.equals("") || nodeInformationsTooltip.equals("TO")) {
															hArcTooltip.put(nodeInformationsTooltipTitlePositionValue + "#_#"
																	+ MOpropertyCondDisplay, getTooltipString(tItem,
																			linkElement, value, entry.getKey(), "master"));
														}

														// Si l'objet est une source d'alias et que  cet objet n'est pas
														// affiché, alors, il ne faut pas l'afficher dans le tooltip
														boolean masterTooltipObjectAllowed = true;
														// An OBJECT field that replaces the node name is
														// left out of the label when this element's master
														// name is hidden; the tooltip body above still gets
														// it.
														if (nodeInformationsField.equals("Y")
																&& tItem.equals(TypeOfItem.OBJECT)) {
															if (!linkElement.isMasterNameDisplayed()) {
																masterTooltipObjectAllowed = false;
															}
														}

														if (masterTooltipObjectAllowed) {
															// Si champs ALIAS
															if (nodeInformationsTooltipTitle.equals("Y")) {
																hArcTooltipTitle.put(
																		nodeInformationsTooltipTitlePositionValue
																				+ "#_#" + MOpropertyCondDisplay,
																		value);
															}
															if (tItem.equals(TypeOfItem.OBJECT)
																	|| tItem.equals(TypeOfItem.ENUM)) {
																if (nodeInformationsTooltipTitlePosition.equals("D")) {
																	if (nodeInformationsTooltipTitle.equals("Y")) {
																		hArcTooltipTitle.put(
																				nodeInformationsTooltipTitlePositionValue + "#_#"
																						+ MOpropertyCondDisplay,
																				getNameString(tItem, linkElement, value,
																						entry.getKey(), "master", true));
																	} else {
																		hArcTooltipTitle.put(
																				nodeInformationsTooltipTitlePositionValue + "#_#"
																						+ MOpropertyCondDisplay,
																				getNameString(tItem, linkElement, value,
																						entry.getKey(), "master", false));
																	}
																}
															}
														}
													} else {
														hArcTooltip.put(MOproperty.getProp("~Z20000000D60[Short Name]"),
																getTooltipString(tItem, linkElement, value, entry.getKey(),
																		"master"));
													}
												}
											}
										}
									}
								}
								// Objects slave => check if not already done!
								if (compteur != linkNb - 1) {
									// Repeats the master logic for the element's slave under the
									// same tooltipDone check, except for the last displayed
									// element.
									String MOname = linkElement.getSlave().megaUnnamedField();
									if (!tooltipDone.contains(MOname)) {
										tooltipDone.add(MOname);
										if (levelPath.equals("N")) {
											if (linkElement.getGraphSetNodeDefinitionSlave()
													.get(MOdrillDownArc.getID()).exists()) {
												drillDownList.add(MOname);
											}
										}
										for (Entry<String, String> entry : linkElement.getFieldsSlave().entrySet()) {
											MegaObject MOproperty = root.getObjectFromID(entry.getKey());
											TypeOfItem tItem = linkElement.getFieldsSlaveTypeOfItem()
													.get(MOproperty.megaField());
											String value = entry.getValue();
											if (!value.equals("")) {
												if (tItem.equals(TypeOfItem.COLLECTION)
														|| tItem.equals(TypeOfItem.OBJECT)) {
													if (levelPath.equals("O")) {
														if (MOproperty.sameID(MOdrillDownArc.getID())) {
															drillDownList.add(
																	linkElement.getFieldsSlaveInternal().get(entry.getKey()));
														}
													}
												}
												if (_reportGraphView.getReportGraphLayers(false).size() == 0) {
													hArcTooltip.put(MOproperty.getProp("~Z20000000D60[Short Name]"),
															getTooltipString(tItem, linkElement, value, entry.getKey(),
																	"slave"));
												} else {
													if (linkElement.getSlaveInfos(entry.getKey()) != null) {
														String slaveInformations = linkElement
																.getSlaveInfos(entry.getKey()).split("##", -1)[1];
														String[] slaveinformationArr = slaveInformations.split("&&", -1);
														String slaveInformationsField = slaveinformationArr[0];
														// et ensuite le tooltip'
														String slaveInformationsTooltip = slaveinformationArr[1];
														String slaveInformationsTooltipTitle = slaveinformationArr[2];
														String slaveInformationsTooltipTitlePosition = slaveinformationArr[3];
														// Slave positions get no padding, so with equal
														// positions they sort last.
														String slaveInformationsTooltipTitlePositionValue = linkElement
																.getSlaveInfos(entry.getKey()).split("##", -1)[2];
														MegaObject MOpropertyCond = root.getObjectFromID(
																linkElement.getSlaveInfos(entry.getKey()).split("##", -1)[0]);

														String MOpropertyCondDisplay = MOpropertyCond
																.getProp("~hXFYOdOKsC00[_GUIName]");
														if (MOpropertyCondDisplay.equals("")) {
															MOpropertyCondDisplay = MOpropertyCond
																	.getProp("~Z20000000D60[Short Name]");
														}

														if (slaveInformationsTooltip.equals("") || slaveInformationsTooltip.equals("TO")) {
															hArcTooltip.put(slaveInformationsTooltipTitlePositionValue + "#_#"
																	+ MOpropertyCondDisplay, getTooltipString(tItem,
																			linkElement, value, entry.getKey(), "slave"));
														}

														// Si l'objet est une source d'alias et que  cet objet n'est pas
														// affiché, alors, il ne faut pas l'afficher dans le tooltip
														boolean masterTooltipObjectAllowed = true;
														if (slaveInformationsField.equals("Y")
																&& tItem.equals(TypeOfItem.OBJECT)) {
															if (!linkElement.isSlaveNameDisplayed()) {
																masterTooltipObjectAllowed = false;
															}
														}

														if (masterTooltipObjectAllowed) {
															// Si champs ALIAS
															if (slaveInformationsTooltipTitle.equals("Y")) {
																hArcTooltipTitle.put(
																		slaveInformationsTooltipTitlePositionValue
																				+ "#_#" + MOpropertyCondDisplay,
																		value);
															}
															if (tItem.equals(TypeOfItem.OBJECT)
																	|| tItem.equals(TypeOfItem.ENUM)) {
																if (slaveInformationsTooltipTitlePosition.equals("D")) {
																	if (slaveInformationsTooltipTitle.equals("Y")) {
																		hArcTooltipTitle.put(
																				slaveInformationsTooltipTitlePositionValue + "#_#"
																						+ MOpropertyCondDisplay,
																				getNameString(tItem, linkElement, value,
																						entry.getKey(), "slave", true));
																	} else {
																		hArcTooltipTitle.put(
																				slaveInformationsTooltipTitlePositionValue + "#_#"
																						+ MOpropertyCondDisplay,
																				getNameString(tItem, linkElement, value,
																						entry.getKey(), "slave", false));
																	}
																}
															}
														}
													} else {
														hArcTooltip.put(MOproperty.getProp("~Z20000000D60[Short Name]"),
																getTooltipString(tItem, linkElement, value, entry.getKey(),
																		"slave"));
													}
												}
											}
										}
									}
								}
								compteur++;
							}
						}
						// The drill-down parameter is written only for path arcs. Entries are
						// joined with a trailing comma after the fixed prefix, e.g. "x,y,".
						if (drillDownList.size() > 0) {
							String drillDownArray = "";
							for (String drillDownField : drillDownList) {
								drillDownArray = drillDownArray.concat(drillDownField).concat(",");
							}
							arcDirection.getItemRenderer().addParameter("drilldown", "~P20000000c10[]:" + drillDownArray);
						}
					}

					// nestedTooltip records whether a title or tooltip was set; if none was, a
					// placeholder may be added below.
					boolean nestedTooltip = false;
					if (hArcTooltipTitle.size() != 0) {
						String labelValue = "";
						for (Entry<String, String> hEntry : hArcTooltipTitle.entrySet()) {
							if (!labelValue.equals("")) {
								labelValue = labelValue.concat("##");
							}
							labelValue = labelValue.concat(hEntry.getValue());
						}
						arcDirection.getItemRenderer().addParameter("label", labelValue);
					}

					// ":" is the placeholder tooltip for arcs that have no other tooltip.
					String arcDirectionToolTip = ":";

					// With an owner object, the title is the group count (empty when not grouped,
					// giving a leading space) plus the owner type's GUI name; otherwise a grouped
					// arc reuses the group Text's title.
					if (objectField != null && objectField.exists()) {
						tooltipTitle = objectField.getType(null).getProp("~hXFYOdOKsC00[_GUIName]");
						if (!tooltipTitle.equals("")) {
							arcDirection.getItemRenderer().addParameter("tooltipTitle",  arcDisplayedInformations+" "+tooltipTitle);
							nestedTooltip = true;
						}
					} else {
						// pas de titre par defaut
						if (groupText != null) {
							arcDirection.getItemRenderer().addParameter("tooltipTitle",
									groupText.getItemRenderer().getParameter("tooltipTitle"));
							nestedTooltip = true;
						}
					}

					// The tooltip body uses the same "<b>key</b>&&value" format joined with "##"
					// as node tooltips.
					if (hArcTooltip.size() != 0) {
						String labelValue = "";
						for (Entry<String, String> hEntry : hArcTooltip.entrySet()) {
							if (!labelValue.equals("")) {
								labelValue = labelValue.concat("##");
							}
							labelValue = labelValue.concat("<b>" + removeSortCharacters(hEntry.getKey()) + "</b>").concat("&&")
									.concat(hEntry.getValue());
						}
						if (!labelValue.equals("")) {
							arcDirection.getItemRenderer().addParameter("tooltip", labelValue);
							nestedTooltip = true;
						}
					}

					// Si pas de tooltip et paths!

					if (nestedTooltip == false) {
						// The placeholder is set when the arc is grouped, or is a path arc whose
						// display mode is not "A", or has drill-down entries.
						if ( (groupText!= null) || (!(link.getPathId() == 0) && (!pathDisplay.equals("A")) || (drillDownList.size()>0))) {
							arcDirection.getItemRenderer().addParameter("tooltip", arcDirectionToolTip);
						}
					}
			
					/* Apply style */
					for (ReportStyleCondition reportStyleCondition : _reportGraphView.getReportStyleConditionsGraph()) {
						// Arc styling follows the node order: graph-wide conditions, then
						// layer-wide, arc and property conditions of each layer that is visible
						// and not filtered.
						reportStyleCondition.setReportXML(imagePath);
						reportStyleCondition.completeGraphViewWithParameters(_view, _reportGraphView, arcDirection, null,
								null, null);
					}
					/* Apply style to layers */
					List<ReportGraphLayer> reportGraphLayers = _reportGraphView.getReportGraphLayers(false);
					for (ReportGraphLayer reportLayer : reportGraphLayers) {
						if (!reportLayer.getVisibility().equals("N")) {
							if (!reportLayer.isFiltered()) {
								for (ReportStyleCondition reportStyleCondition : reportLayer
										.getReportStyleConditionsLayer()) {
									reportStyleCondition.setReportXML(imagePath);
									reportStyleCondition.completeGraphViewWithParameters(_view, _reportGraphView,
											arcDirection, null, null, null);
								}
								for (ReportStyleCondition reportStyleCondition : reportLayer
										.getReportStyleConditionsArc()) {
									MegaObject reportGraphArc = reportStyleCondition.getReportDisplayedElement();
									// An arc condition applies only when its report arc maps to an
									// arc definition that exists in this link's arc-definition
									// collection.
									String graphSetArcId = reportLayer.getGraphSetArcDefinitionFromReportGraphArc()
											.get(reportGraphArc.megaField());
									if (graphSetArcId != null) {
										MegaObject arcDef = link.getGraphSetArcDefinition().get(graphSetArcId);
										if (arcDef.exists()) {
											reportStyleCondition.setReportXML(imagePath);
											reportStyleCondition.completeGraphViewWithParameters(_view,
													_reportGraphView, arcDirection, null, null, null);
										}
									}
								}

								for (ReportStyleCondition reportStyleCondition : reportLayer
										.getReportStyleConditionsProperty()) {
									MegaObject reportGraphArc = reportStyleCondition.getReportReferenceElement();
									String graphSetArcId = reportLayer.getGraphSetArcDefinitionFromReportGraphArc()
											.get(reportGraphArc.megaField());
									if (graphSetArcId != null) {
										MegaObject arcDef = link.getGraphSetArcDefinition().get(graphSetArcId);
										if (arcDef.exists()) {
											MegaObject reportGraphProperty = reportStyleCondition
													.getReportDisplayedElement();
											String fieldCode = reportLayer
													.getGraphSetFieldDefinitionFromReportGraphProperty()
													.get(reportGraphProperty.megaField()).split("##", -1)[0];
											if (fieldCode != null) {
												if (link.getFieldsArc().containsKey(fieldCode)) {
													reportStyleCondition.setReportXML(imagePath);
													TypeOfItem tItem = link.getFieldsArcTypeOfItem().get(fieldCode);
													String value = "";
													if (tItem.equals(TypeOfItem.ENUM)
															|| tItem.equals(TypeOfItem.DATE)) {
														value = link.getFieldsArcInternal().get(fieldCode);
													} else {
														value = link.getFieldsArc().get(fieldCode);
													}
													reportStyleCondition.completeGraphViewWithParameters(_view,
															_reportGraphView, arcDirection, fieldCode, value, tItem);
												}
											}
										}
									}
								}
							}
						}
					}

					// Each member arc passes its tooltip parameters to the group Text via
					// copySomeParameters and adds its drill-down entries to the group's drilldown
					// string.
					if (groupText != null) {
						String drillDownText = "~P20000000c10[]:";
						String drillDownTextFromElements = groupText.getItemRenderer().getParameter("drilldown");
						if (drillDownTextFromElements != null && drillDownTextFromElements.length() > 0) {
							drillDownText = drillDownTextFromElements;
						}

						// Tooltip
						groupText.getItemRenderer().copySomeParameters(arcDirection.getItemRenderer(),
								"tooltip,tooltipTitle");
						// This arc's drill-down entries are appended to the group text's
						// drilldown. Prefix "P:a," plus entry b gives "P:a,b,".
						if (!drillDownText.equals("")) {
							if ((drillDownList.size() > 0)) {
								String drillDownArray = "";
								for (String drillDownField : drillDownList) {
									drillDownArray = drillDownArray.concat(drillDownField).concat(",");
								}
								groupText.getItemRenderer().addParameter("drilldown", drillDownText + drillDownArray);
							}
						}
					}

					// A path arc with inner elements and a display mode other than "NE" gets a
					// nested view built one level deeper. It is added to this dataset under the
					// same node pair and tagged with the path id.
					if (!(link.getPathId() == 0) && ((link.getGraphPathElementArc().size() > 0))
							&& !pathDisplay.equals("NE")) {
						View _innerView = buildGraphSetView(root, _content, _reportGraphView, imagePath,
								link.getGraphPathElementArc(), nbIteration + 1);
						_innerView.getItemRenderer().addParameter("pathId", link.getPathId()+"");

						// "A" shows the inner view always, "D" shows it, "NO" hides it; other
						// modes give no show parameter.
						if (pathDisplay.equals("A")) {
							_innerView.getItemRenderer().addParameter("show", "always");
						} else if (pathDisplay.equals("D")) {
							_innerView.getItemRenderer().addParameter("show", "yes");
						} else if (pathDisplay.equals("NO")) {
							_innerView.getItemRenderer().addParameter("show", "no");
						}
						_innerView.setEditable(false);
						dataset.addItem(_innerView, startNodeId + "," + endNodeId);
						arcDirection.getItemRenderer().addParameter("pathId", link.getPathId()+"");
					}
					// The arc's own visibility is the opposite: "D" hides the arc and "NO" shows
					// it, while "A" and other values set nothing.
					if (!pathDisplay.equals("A")) {
						if (pathDisplay.equals("D")) {
							arcDirection.getItemRenderer().addParameter("show", "no");
						} else if (pathDisplay.equals("NO")) {
							arcDirection.getItemRenderer().addParameter("show", "yes");
						}
					}
					// The arc is added after its styles, with start and end node ids, where 0
					// means that end was not drawn.
					dataset.addItem(arcDirection, startNodeId + "," + endNodeId);

					if (groupText != null) {
						// The "group" parameter marks a group Text as added, so the first member
						// arc adds it with its node pair and later members add nothing.
						String groupDone = groupText.getItemRenderer().getParameter("group");
						if (groupDone == null || groupDone.length() == 0) {
							groupText.getItemRenderer().addParameter("group", "yes");
							dataset.addItem(groupText, startNodeId + "," + endNodeId);

						}
					}
				}
			}
		}
		return _view;
	}

}
