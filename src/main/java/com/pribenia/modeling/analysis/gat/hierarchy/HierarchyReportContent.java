package com.pribenia.modeling.analysis.gat.hierarchy;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.lang.reflect.InvocationTargetException;

/**
 * Counters and flags accumulate across calls, so each generateReportContent run expects a fresh
 * instance.
 */
public class HierarchyReportContent {

	// writemode
	private final static int cWriteIfAnyLib = 0;
	private final static int cWriteIfSameLibOnly = 1;
	private final static int cWriteIfSameLibAndAccessed = 2;
	private final static int cWriteIfSameLibAndAccessing = 3;

	private ReportContent reportContent;
	private GlobalHierarchyDefinition globalHierarchyDefinition;
	/** Root where the analysis is. */
	private MegaRoot root;
	private int MAXNBOBJECTS;
	private Analysis analysis;
	private short iContext;

	/**
	 * Holds the objects on the current path from a root down to the object being written. Each
	 * object is inserted on the way down and removed on the way back, so only an ancestor causes
	 * the "..." marker; the same object reached through two separate branches is written in both.
	 */
	private MegaCollection mgcAlreadySeenObjects;

	private int nbObjects = 0;
	private boolean bWriteRedundancyLegend = false;
	private boolean bWrite = true;
	private boolean bStop = false;
	private boolean bInsert = false;
	private int iNbLine = 0;

	/**
	 * Starts empty and is filled while the hierarchy is traversed. It is read only after the
	 * traversal loop in generateReportContent, so that loop must run first.
	 */
	private MegaCollection mgcAllDiagrams = null;

	/**
	 * Constructor of the report's content generator for hierarchy.
	 * 
	 * @param root
	 *            Root of the repository where to get data from
	 * @param globalHierarchyDefinition
	 *            Hierarchy definition description to use
	 * @param reportContent
	 *            Existing report content
	 * @param analysis
	 */
	public HierarchyReportContent(final MegaRoot root, final GlobalHierarchyDefinition globalHierarchyDefinition,
			final ReportContent reportContent, final Analysis analysis) {
		setGlobalHierarchyDefinition(globalHierarchyDefinition);
		this.root = root;
		this.mgcAlreadySeenObjects = null;
		if (null == reportContent) {
			// With no report content given, an empty one is created and returned.
			this.reportContent = new ReportContent("");
		} else {
			this.reportContent = reportContent;
		}
		this.analysis = analysis;
		// Read only when an intermediate object has an empty comment.
		this.iContext = AnalysisRenderingToolbox.getGenerationMode(this.analysis.getMegaContext());
		// NBOCCMAX must hold an integer, otherwise parseInt throws and no generator is built.
		this.MAXNBOBJECTS = Integer.parseInt(root.currentEnvironment().getUserOption("ERQL", "NBOCCMAX"));
		this.mgcAllDiagrams = root.getSelection("");
	}

	/**
	 * Setter of the value for the configuration of the report's content.
	 * 
	 * @param globalHierarchyDefinition
	 *            Value to set
	 */
	public void setGlobalHierarchyDefinition(final GlobalHierarchyDefinition globalHierarchyDefinition) {
		this.globalHierarchyDefinition = globalHierarchyDefinition;
	}

	/**
	 * Getter of the value for the configuration of the report's content.
	 * 
	 * @return Current value
	 */
	public GlobalHierarchyDefinition getGlobalHierarchyDefinition() {
		return globalHierarchyDefinition;
	}

	/**
	 * Phase2 : generating the dimensions and items, storing them in the report content.
	 * 
	 * @param rootCollection
	 *            Collection in which to search the data to display
	 * @param diagramCollection
	 *            Collection of diagrams to be shown
	 * @return Current report contents to be rendered.
	 */
	public ReportContent generateReportContent(final MegaCollection rootCollection,
			final MegaCollection diagramCollection) {

		// the items to display : object properties, links and diagrams;
		Dataset ds = new Dataset("");
		Dimension dx = new Dimension("");
		Dimension dy = new Dimension("");

		if ((null != globalHierarchyDefinition) && (null != rootCollection)) {
			// Collections are indexed from 1. get(1) not existing means the collection is empty.
			if (!rootCollection.get(1).exists()) {
				// no object found
				reportContent.addText(new Text(globalHierarchyDefinition.getNoObjectTxt(), true));
			} else {
				// add properties from the global properties (only object properties, not lnr)
				for (HierarchyProperty mop : globalHierarchyDefinition.getProperties()) {
					if ((null != mop.getTitle()) && (mop.getTitle().length() > 0)) {
						// forced title
						dy.addItem(new Text(mop.getTitle(), true));
					} else {
						dy.addItem(new Text(
								AnalysisRenderingToolbox.getMegaObjectText(mop.getMegaField(), "~Z20000000D60[Short Name]", null, root),
								false));
					}
				}
				// add comment
				dy.addItem(new Text(AnalysisRenderingToolbox.getMegaObjectText("~f10000000b20[Comment]", "~Z20000000D60[Short Name]", null, root),
						false));
				// start the already seen objects list
				mgcAlreadySeenObjects = root.getSelection("");
				int i = 1;
				// for all object starting the hierarchy
				for (MegaObject mgo : rootCollection) {
					addLevel(ds, dx, null, null, null, null, mgo.getType(null), i);
				}

				// add all related diagrams
				// intro diagram and diagrams loop
				// insert the context selection
				MegaCollection mgcDiagram = root.getSelection("");
				// insert the selection
				if (null != diagramCollection) {
					mgcDiagram.insert(diagramCollection);
				}

				// insert the diagrams from the phase 1 analysis

				// is a plugin diagram set?
				String sDiagramPlugin = globalHierarchyDefinition.getDiagramPlugin();
				// Runs after addLevel has collected the diagrams. If the plugin class cannot be
				// instantiated, the diagram is left out and no error is reported.
				for (MegaObject mgo : mgcAllDiagrams) {
					// add the object to the selection, check with the diagram plugin if set
					if ((null != sDiagramPlugin) && (sDiagramPlugin.length() > 0)) {
						try {
							// A new plugin instance is created for every diagram.
							InsertableDrawingPlugin idp = (InsertableDrawingPlugin) AnalysisSingleton.getNamedClass(sDiagramPlugin).newInstance();
							if (idp.insertDiagram(mgo)) {
								mgcDiagram.insert(mgo);
							}
						} catch (InstantiationException e) {
						} catch (IllegalAccessException e) {
						} catch (IllegalArgumentException e) {
						} catch (InvocationTargetException e) {
						}
					} else {
						// no filter
						mgcDiagram.insert(mgo);
					}
				}
				// get(1) and get(2) tell apart zero, one or several diagrams, which picks the
				// title text.
				if (!mgcDiagram.get(1).exists()) {
					// no diagram found
					Text title = new Text(globalHierarchyDefinition.getNoDiagramTxt(), true);
					reportContent.addText(title);
				} else {

					// Exactly one diagram uses the singular intro text.
					if (!mgcDiagram.get(2).exists()) {
						// only one diagram
						Text title = new Text(globalHierarchyDefinition.getIntroDiagramTxt(), true);
						reportContent.addText(title);
					} else {
						// multiple diagrams
						Text title = new Text(globalHierarchyDefinition.getIntroDiagramsTxt(), true);
						reportContent.addText(title);

					}

					// for all diagrams
					for (MegaObject mgo : mgcDiagram) {
						Dataset dsTemp = new Dataset("");
						Dimension dTempy = new Dimension("");
						dsTemp.addDimension(dTempy);
						// Each diagram gets its own dataset and view, added in collection order.
						dTempy.addItem(new MegaObjectProperty(mgo.megaUnnamedField(), "~Z20000000D60[Short Name]"));
						View vs = new View(reportContent.addDataset(dsTemp));
						if ((null != sDiagramPlugin) && (sDiagramPlugin.length() > 0)) {
							vs.addParameter("plugin", sDiagramPlugin);
						}
						vs.addRenderer("~EFgd7GQqBHi0[diagrams]");
						reportContent.addView(vs);
					}
				}

				// Text, datasets and views appear in the report in the order they are added, so
				// the intro comes after the diagrams and before the tree.
				Text intro = new Text(globalHierarchyDefinition.getIntroTxt(), true);
				// write intro text
				if ((intro.getText() != null) && (intro.getText().length() > 0)) {
					reportContent.addText(intro);
					// add a void line
					Text voidtxt = new Text(" ", false);
					reportContent.addText(voidtxt);
				}

				// Also true when the tree holds exactly MAXNBOBJECTS rows. %S% in the template is
				// replaced by the limit.
				if (nbObjects >= MAXNBOBJECTS) {
					// ~VDdP6aMDDL90[Warning the report is not complete]
					Dataset dstemp = new Dataset("");
					Dimension dtempx = new Dimension("");
					Dimension dtempy = new Dimension("");
					dtempx.setSize(1);
					dtempy.setSize(2);
					dstemp.addDimension(dtempx);
					dstemp.addDimension(dtempy);
					// Keys are "x,y": the icon takes the first cell and the message the second.
					dstemp.addItem(new Image("risk.gif", ""), "1,1");
					String mess = AnalysisRenderingToolbox.getCodeTemplate("~VDdP6aMDDL90[Warning the report is not complete]", root);
					String smess = mess.replace("%S%", String.valueOf(MAXNBOBJECTS));
					dstemp.addItem(new Text(smess, false), "1,2");

					View vtemp = new View(reportContent.addDataset(dstemp));
					// no border
					vtemp.addParameter("borderWidth", "0");
					vtemp.addRenderer("~WCgdfMQqBzc1[table]");
					reportContent.addView(vtemp);
				}
				// Set only when at least one "..." marker was written.
				if (bWriteRedundancyLegend) {
					Dataset dstemp = new Dataset("");
					Dimension dtempx = new Dimension("");
					Dimension dtempy = new Dimension("");
					dtempx.setSize(2);
					dtempy.setSize(2);
					dstemp.addDimension(dtempx);
					dstemp.addDimension(dtempy);
					String mess = AnalysisRenderingToolbox.getCodeTemplate("~1WHDZNJ75f30[Legend]", root);
					Text txtMess = new Text("<b>" + mess + "</b>", false);
					txtMess.isHtml(true);
					dstemp.addItem(txtMess, "1,1");
					dstemp.addItem(new Text("...: ", false), "2,1");
					dstemp.addItem(new Text("~6pexuxUbDH80[Redundancy Legend]", true), "2,2");

					View vtemp = new View(reportContent.addDataset(dstemp));
					// no border
					vtemp.addParameter("borderWidth", "0");
					vtemp.addRenderer("~WCgdfMQqBzc1[table]");
					reportContent.addView(vtemp);
				}

				// add the ds/view in the report

				ds.addDimension(dx);
				ds.addDimension(dy);
				View vs = new View(reportContent.addDataset(ds));
				vs.addRenderer("~IFgdENQqBnl1[tree]");
				reportContent.addView(vs);

				// add a void line
				Text voidtxt = new Text(" ", false);
				reportContent.addText(voidtxt);
			}
		}
		return reportContent;
	}

	/**
	 * Add element in the lines.
	 * 
	 * @param ds
	 * 
	 * @param dx
	 * @param mgoPred
	 * @param hlPred
	 * @param mgoPredPred
	 * @param hlPredPred
	 * @param mgo
	 * @param level
	 */
	private void addLevel(final Dataset ds, final Dimension dx, final MegaObject mgoPred, final HierarchyLink hlPred,
			final MegaObject mgoPredPred, final HierarchyLink hlPredPred, final MegaObject mgo, final int level) {

		// for all mgo
		if (nbObjects < MAXNBOBJECTS) {

			// do we nee to write this level??
			// active if mode is different to 0
			// check if the mgo has the same library as the caller

			bWrite = true;
			// These flags are instance fields shared by every recursive call, so they are reset
			// here before checkLib and the redundancy test set them for this object.
			bStop = false;
			bInsert = false;
			// Where an object has a target, the target is used both for the library test and for
			// writing the line.
			MegaObject mgoA = mgoPred;
			if ((null != mgoA) && (mgoA.getTarget().exists())) {
				mgoA = mgoA.getTarget();
			}
			MegaObject mgoB = mgo;
			if (mgoB.getTarget().exists()) {
				mgoB = mgoB.getTarget();
			}
			checkLib(mgoA, mgoB);

			if (bWrite) {
				writeLine(ds, dx, mgoA, hlPred, mgoPredPred, hlPredPred, mgoB, level);
				// The limit is tested only on entry to addLevel, so once it is reached, every
				// later call returns without writing. Rows written for redundant objects count
				// toward it.
				nbObjects++;

				// The object already appears higher on this path. A "..." row is written one level
				// deeper and the descent stops, which keeps cyclic links from recursing forever.
				if (mgcAlreadySeenObjects.get(mgoB.megaUnnamedField()).exists()) {
					// stop.
					bStop = true;
					dx.addItem(new Text("...", false), level + 1);
					bWriteRedundancyLegend = true;
					// The "..." takes a row of its own, so the row counter moves on even though
					// writeLine is not called.
					iNbLine += 1;
				} else {
					mgcAlreadySeenObjects.insert(mgoB);
					bInsert = true;
				}
				final boolean bInserted = bInsert;
				// bStop is also set by checkLib when the two objects belong to different
				// libraries, so such an object may be written but never expanded.
				if (!bStop) {
					if (null != globalHierarchyDefinition.getObjectHierarchyDefinitions()) {
						for (ObjectHierarchyDefinition obj : globalHierarchyDefinition.getObjectHierarchyDefinitions()) {
							MegaObject megaObject = mgoB.getType(obj.getMetaclassId());
							if (megaObject.exists()) {
								// add diagrams from this definition
								for (HierarchyDiagram hDiagram : obj.getDiagrams()) {
									for (MegaObject mgoDia : mgoB.getCollection(hDiagram.getLink(), "~Z20000000D60[Short Name]")) {
										// Only diagrams whose Nature equals the configured nature
										// are collected.
										if (hDiagram.getNature().compareTo(mgoDia.getProp("~PekPCSs3ii10[Nature]")) == 0) {
											// add to diagrams collection
											mgcAllDiagrams.add(mgoDia);
										}
									}
								}
								MegaCollection mgcProps;

								// These sets exist per object and per matching definition. A child
								// reached through two links of the same definition is listed only
								// once.
								MegaCollection mgcAlreadySeenLinks = root.getSelection("");
								MegaCollection mgcAlreadySeenLinksProps = root.getSelection("");

								// get the links
								if (null != obj.getLinks()) {
									for (HierarchyLink hl : obj.getLinks()) {
										if (!hl.getIsIndirect()) {
											MegaCollection mgc = mgoB.getCollection(hl.getLinkId(), "~Z20000000D60[Short Name]", "@INHERITED");
											// get the filter if any
											if ((null == hl.getMetaclassFilterId()) || (hl.getMetaclassFilterId().length() != 0)) {
												MegaCollection mgcFiltered = root.getSelection(hl.getMetaclassFilterId(), "~Z20000000D60[Short Name]");
												for (MegaObject mgoLinked : mgc) {
													if (mgoLinked.getType(hl.getMetaclassFilterId()).exists()) {
														mgcFiltered.insert(mgoLinked);
													}
												}
												mgcProps = mgcFiltered;
											} else {
												mgcProps = mgc;
											}
											for (MegaObject mgoT : mgcProps) {
												if (!mgcAlreadySeenLinks.get(mgoT).exists()) {
													// add to the seen links
													mgcAlreadySeenLinks.insert(mgoT);
													// write current level
													addLevel(ds, dx, mgoB, null, null, hl, mgoT.getType(null), level + 1);
												}
											}

										} else {
											// we have to get the sub link
											HierarchyLink hlResult = hl;
											// Indirect link: the children are reached in two hops,
											// first hl, then hl.getSubLink() from each object
											// found. The intermediate object is passed down as
											// mgoPredPred.
											MegaCollection mgc;
											MegaCollection mgcResult;
											MegaCollection mgcResultProps;
											MegaCollection mgcFiltered;
											// get a first level collection
											mgc = mgoB.getCollection(hlResult.getLinkId(), "~Z20000000D60[Short Name]", "@INHERITED");
											// get the filter if any
											if ((null != hlResult.getMetaclassFilterId()) && (hlResult.getMetaclassFilterId().length() > 0)) {
												mgcFiltered = root.getSelection(hlResult.getMetaclassFilterId(), "~Z20000000D60[Short Name]");
												for (MegaObject mgoLinked : mgc) {
													if (mgoLinked.getType(hlResult.getMetaclassFilterId()).exists()) {
														mgcFiltered.insert(mgoLinked);
													}
												}
												mgcResult = mgcFiltered;
											} else {
												mgcResult = mgc;
											}
											// for all objects get the second level
											for (MegaObject mgoIntermediate : mgcResult) {
												// we have the first level going, get the second
												mgc = mgoIntermediate.getType().getCollection(hlResult.getSubLink().getLinkId(), "~Z20000000D60[Short Name]",
														"@INHERITED");

												// get the filter if any
												if ((null != hl.getSubLink().getMetaclassFilterId()) && (hl.getSubLink().getMetaclassFilterId().length() > 0)) {
													mgcFiltered = root.getSelection(hlResult.getSubLink().getMetaclassFilterId(), "~Z20000000D60[Short Name]");
													for (MegaObject mgoSubLinked : mgc) {
														if (mgoSubLinked.getType(hl.getSubLink().getMetaclassFilterId()).exists()) {
															mgcFiltered.insert(mgoSubLinked);
														}
													}
													mgcResultProps = mgcFiltered;
												} else {
													mgcResultProps = mgc;
												}

												for (MegaObject mgoT : mgcResultProps) {
													// Shared by all indirect links of this definition,
													// so a child reached through several intermediates
													// is listed once under this object.
													if (!mgcAlreadySeenLinksProps.get(mgoT.megaUnnamedField()).exists()) {
														// add to the seen links
														mgcAlreadySeenLinksProps.insert(mgoT);
														// write current level
														addLevel(ds, dx, mgoB, hlResult, mgoIntermediate, hlResult.getSubLink(), mgoT.getType(null), level + 1);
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

				if (bInserted) {
					mgcAlreadySeenObjects.remove(mgoB);
				}
			}
		}
	}

	/**
	 * Write the line in the dataset.
	 * 
	 * @param ds
	 * @param dx
	 * @param mgoPred
	 * @param hlPred
	 * @param mgoPredPred
	 * @param hlPredPred
	 * @param mgo
	 * @param level
	 */
	private void writeLine(final Dataset ds, final Dimension dx, final MegaObject mgoPred, final HierarchyLink hlPred,
			final MegaObject mgoPredPred, final HierarchyLink hlPredPred, final MegaObject mgo, final int level) {

		// Every written object opens a new row. iNbLine is that row's index in the "row,column"
		// keys of ds.
		iNbLine += 1;
		// write the current level
		Item objectCell = new MegaObjectProperty(mgo.megaUnnamedField(), "~Z20000000D60[Short Name]");
		Item intermediateCell = null;
		// Both values are set only by the indirect branch, which also passes hlPred, so hlPred is not
		// null here. The object cell is then paired with the intermediate object in light gray.
		// When the two share a short name, the intermediate cell shows the link intro text with
		// %S% replaced by the predecessor's name instead.
		if ((null != mgoPredPred) && (null != mgoPred)) {
			String name = mgo.getProp("~Z20000000D60[Short Name]");
			String namefrom = mgoPredPred.getProp("~Z20000000D60[Short Name]");
			if (name.compareTo(namefrom) == 0) {
				intermediateCell = new MegaObjectProperty(mgoPredPred.megaUnnamedField(), "~Z20000000D60[Short Name]", false,
						"(" + AnalysisRenderingToolbox.getCodeTemplate(hlPred.getIntroTxt(), root).replace("%S%", mgoPred.getProp("~Z20000000D60[Short Name]")) + ")");
			} else {
				intermediateCell = new MegaObjectProperty(mgoPredPred.megaUnnamedField(), "~Z20000000D60[Short Name]", false, "(" + namefrom + ")");
			}
			Dataset tempds = new Dataset("");
			Dimension dtempx = new Dimension("");
			Dimension dtempy = new Dimension("");
			dtempx.setSize(2);
			dtempy.setSize(1);
			tempds.addDimension(dtempx);
			tempds.addDimension(dtempy);
			// light gray
			((MegaObjectProperty) objectCell).getItemRenderer().addParameter("color", "dcdcdc");
			((MegaObjectProperty) intermediateCell).getItemRenderer().addParameter("color", "dcdcdc");
			// add items
			tempds.addItem(objectCell, "1,1");
			tempds.addItem(intermediateCell, "2,1");

			// create view
			View tempview = new View(reportContent.addDataset(tempds));
			// no border
			tempview.addParameter("borderWidth", "0");
			tempview.addRenderer("~WCgdfMQqBzc1[table]");
			// add to main dataset
			dx.addItem(tempview, level);
		} else {
			dx.addItem(objectCell, level);
		}

		// write the properties
		int i = 1;
		// Column i follows the order of the headers in dy: properties first, then the comment. It
		// is incremented even when a cell stays empty, so later columns stay aligned.
		if (null != globalHierarchyDefinition.getProperties()) {
			for (HierarchyProperty mop : globalHierarchyDefinition.getProperties()) {

				Item objectValue = null;
				Item intermediateValue = null;
				// test if object has the attribute (for multiple objects selection)
				MegaObject tmp = mgo.getType(mop.getMetaclassFilterField());
				// Properties that do not apply to this object's metaclass leave the cell empty.
				if (tmp.exists()) {
					// first item => mgo value
					if (!mop.getIsCollection()) {
						if (!mop.getIsLinkProperty()) {
							// object property
							objectValue = new MegaObjectProperty(mgo.megaUnnamedField(), mop.getMegaField(), "");
						} else {
							// link property
							if (hlPredPred != null) {
								// In the direct branch the link comes in as hlPredPred with
								// mgoPredPred null, so the link row is read from the predecessor.
								// In the indirect branch it is read from the intermediate object
								// through the sub-link.
								if (mgoPredPred == null) {
									objectValue = new MegaObjectProperty(
											mgoPred.getCollection(hlPredPred.getLinkId(), "@INHERITED").get(mgo.megaUnnamedField()).megaUnnamedField(),
											mop.getMegaField(), "");
								} else {
									objectValue = new MegaObjectProperty(
											mgoPredPred.getCollection(hlPredPred.getLinkId(), "@INHERITED").get(mgo.megaUnnamedField())
													.megaUnnamedField(),
											mop.getMegaField(), "");
								}
							}
						}
					} else {
						// collection
						Dataset tempds = new Dataset("");
						Dimension dtempx = new Dimension("");
						Dimension dtempy = new Dimension("");
						dtempy.setSize(1);
						tempds.addDimension(dtempx);
						tempds.addDimension(dtempy);
						int itempnb = 1;
						// Shown as a one-column table with one row per linked object. itempnb ends
						// one past the count, e.g. 3 objects fill rows 1 to 3 and the size becomes
						// 4.
						for (MegaObject m : mgo.getType().getCollection(mop.getMegaField(), "~Z20000000D60[Short Name]", "@INHERITED")) {
							tempds.addItem(new MegaObjectProperty(m.megaUnnamedField(), "~Z20000000D60[Short Name]"), itempnb + ",1");
							itempnb++;
						}
						dtempx.setSize(itempnb);
						// create view
						View tempview = new View(reportContent.addDataset(tempds));
						// no border
						tempview.addParameter("borderWidth", "0");
						tempview.addRenderer("~WCgdfMQqBzc1[table]");
						// add to main dataset
						objectValue = tempview;

					}
					if (null != objectValue) {
						// add to main dataset
						ds.addItem(objectValue, "" + iNbLine + "," + i);
					}
				}

				// test if object has the attribute (for multiple objects selection)
				if (mgoPredPred != null) {
					tmp = mgoPredPred.getType(mop.getMetaclassFilterField());
					if (tmp.exists()) {
						// first item => mgo value
						if (!mop.getIsCollection()) {
							if (!mop.getIsLinkProperty()) {
								// object property
								intermediateValue = new MegaObjectProperty(mgoPredPred.megaUnnamedField(), mop.getMegaField(), "");
							} else {
								// link property

								if (hlPred != null) {
									intermediateValue = new MegaObjectProperty(
											mgoPred.getCollection(hlPred.getLinkId(), "@INHERITED").get(mgoPredPred.megaUnnamedField()).megaUnnamedField(),
											mop.getMegaField(), "");
								}
							}
						} else {
							// collection
							Dataset tempds = new Dataset("");
							Dimension dtempx = new Dimension("");
							Dimension dtempy = new Dimension("");
							dtempy.setSize(1);
							tempds.addDimension(dtempx);
							tempds.addDimension(dtempy);
							int itempnb = 1;
							for (MegaObject m : mgoPredPred.getType().getCollection(mop.getMegaField(), "~Z20000000D60[Short Name]", "@INHERITED")) {
								tempds.addItem(new MegaObjectProperty(m.megaUnnamedField(), "~Z20000000D60[Short Name]"), itempnb + ",1");
								itempnb++;
							}
							dtempx.setSize(itempnb);

							// create view
							View tempview = new View(reportContent.addDataset(tempds));
							// no border
							tempview.addParameter("borderWidth", "0");
							tempview.addRenderer("~WCgdfMQqBzc1[table]");
							// add to main dataset
							intermediateValue = tempview;
						}
					}
				}

				// With both values, the cell is a three-part table: the object's value, the bold
				// link title, then the intermediate object's value.
				if (objectValue != null) {
					if (intermediateValue != null) {
						// create table with hl as header
						Dataset tempds = new Dataset("");
						Dimension dtempx = new Dimension("");
						Dimension dtempy = new Dimension("");
						dtempy.setSize(1);
						dtempx.setSize(3);
						tempds.addDimension(dtempx);
						tempds.addDimension(dtempy);
						// add mgo, hl, and others at diffrent pos

						tempds.addItem(objectValue, "1,1");
						String title = AnalysisRenderingToolbox.getCodeTemplate(hlPred.getTitleTxt(), root);
						Text txtTitle = new Text("<b>" + title + "</b>", false);
						txtTitle.isHtml(true);
						tempds.addItem(txtTitle, "2,1");
						tempds.addItem(intermediateValue, "3,1");

						// create view
						View tempview = new View(reportContent.addDataset(tempds));
						// no border
						tempview.addParameter("borderWidth", "0");
						tempview.addRenderer("~WCgdfMQqBzc1[table]");
						// add to main dataset
						ds.addItem(tempview, "" + iNbLine + "," + i);
					} else {
						// add to main dataset
						ds.addItem(objectValue, "" + iNbLine + "," + i);
					}
				} else { // objectValue null
					if (intermediateValue != null) {
						// create table
						Dataset tempds = new Dataset("");
						Dimension dtempx = new Dimension("");
						Dimension dtempy = new Dimension("");
						dtempy.setSize(1);
						dtempx.setSize(2);
						tempds.addDimension(dtempx);
						tempds.addDimension(dtempy);
						// add mgo, hl, and others at diffrent pos

						String title = AnalysisRenderingToolbox.getCodeTemplate(hlPred.getTitleTxt(), root);
						Text txtTitle = new Text("<b>" + title + "</b>", false);
						txtTitle.isHtml(true);
						tempds.addItem(txtTitle, "1,1");
						tempds.addItem(intermediateValue, "2,1");

						// create view
						View tempview = new View(reportContent.addDataset(tempds));
						// no border
						tempview.addParameter("borderWidth", "0");
						tempview.addRenderer("~WCgdfMQqBzc1[table]");
						// add to main dataset
						ds.addItem(tempview, "" + iNbLine + "," + i);
					}
				}
				i++;
			}
		}

		// write the comment or change.comment if any
		if (null == mgoPredPred) {
			// object property
			ds.addItem(new MegaObjectProperty(mgo.megaUnnamedField(), "~f10000000b20[Comment]", ""), "" + iNbLine + "," + i);
		} else {
			// string property
			Dataset tempds = new Dataset("");
			Dimension dtempx = new Dimension("");
			Dimension dtempy = new Dimension("");
			dtempy.setSize(1);
			dtempx.setSize(3);
			tempds.addDimension(dtempx);
			tempds.addDimension(dtempy);
			// add mgo, hl, and others at diffrent pos
			String title = AnalysisRenderingToolbox.getCodeTemplate(hlPred.getTitleTxt(), root);
			Text txtTitle = new Text("<b>" + title + "</b>", false);
			txtTitle.isHtml(true);
			tempds.addItem(new MegaObjectProperty(mgo.megaUnnamedField(), "~f10000000b20[Comment]", ""), "1,1");
			// The comment is read in display format to test whether it is empty.
			if (!((String) mgoPredPred.getProp("~f10000000b20[Comment]", "display")).isEmpty()) {
				tempds.addItem(txtTitle, "2,1");
				tempds.addItem(new MegaObjectProperty(mgoPredPred.megaUnnamedField(), "~f10000000b20[Comment]", ""), "3,1");
			} else {
				// generation modes 0, 1 and 2 skip the empty comment
				if ((iContext != 1) && (iContext != 0) && (iContext != 2)) {
					tempds.addItem(txtTitle, "2,1");
					tempds.addItem(new MegaObjectProperty(mgoPredPred.megaUnnamedField(), "~f10000000b20[Comment]", ""), "3,1");
				}
			}

			// create view
			View tempview = new View(reportContent.addDataset(tempds));
			// no border
			tempview.addParameter("borderWidth", "0");
			tempview.addRenderer("~WCgdfMQqBzc1[table]");
			// add to main dataset
			ds.addItem(tempview, "" + iNbLine + "," + i);
		}

	}

	/**
	 * Set the bWrite value depending on the writeMode (with 0, ignore this test)
	 * 
	 * @param mgoA
	 * @param mgoB
	 */
	private void checkLib(final MegaObject mgoA, final MegaObject mgoB) {
		// libA is the owner library of the child (mgoB) and libB that of the predecessor. Only the
		// first owner library of each is compared. If either object is not a library element, has
		// no owner library, or is a root (mgoA null), nothing changes.
		if (globalHierarchyDefinition.getWriteMode() != cWriteIfAnyLib) {
			// test library
			if ((null != mgoA) && mgoA.getType("~1Knf6iQA8D20[Library Element]").exists() && (mgoB.getType("~1Knf6iQA8D20[Library Element]").exists())) {
				MegaObject libA = mgoB.getType().getCollection("~tYUyJ9nA8HW0[Owner Library]").get(1);
				MegaObject libB = mgoA.getType().getCollection("~tYUyJ9nA8HW0[Owner Library]").get(1);
				if ((libA.exists()) && (libB.exists()) && (!libA.sameID(libB.megaUnnamedField()))) {
					// not the same library
					bStop = true;
					int writeMode = globalHierarchyDefinition.getWriteMode();
					if (writeMode == cWriteIfSameLibOnly) {
						// don't write
						bWrite = false;
					} else if (writeMode == cWriteIfSameLibAndAccessed) {
						// if libB doesn't access libA, don't write
						if (!libB.getType().getCollection("~hPZ9G7p8zSw1[Accessed Library]").get(libA.getID()).exists()) {
							bWrite = false;
						}
					} else if (writeMode == cWriteIfSameLibAndAccessing) {
						if (!libB.getType().getCollection("~gPZ9G7p8zOw1[Accessing Library]").get(libA.getID()).exists()) {
							bWrite = false;
						}
					}
				}
			}
		}

	}
}
