/*
 * Resolves the graph set behind a report graph view and turns it into displayable links. The
 * GraphSetComputer constructor picks the graph set out of an encoded reference string and aligns
 * its collection and property parameters with the linked report. It also collects the view's
 * report filters, an automatic layer filter and marked duplicates into m_lReportFilter.
 * getGraphSetValues then loads nodes and links from the graph set, builds GraphSetLink objects
 * through the recursive getGraphSetLink, and applies every collected filter and layer attribute to
 * each link. The constructor must run first, because getGraphSetValues reads the graph set and the
 * filter list that the constructor fills.
 */
package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Toolbox.ReportFilter;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only holds the nested GraphSetComputer.
 */
public class StudioReportV2Graph
{

	// Builds the graph set behind a report view: it merges report parameters, filters the
	// graph layers, and computes the links and their display attributes.
	public static class GraphSetComputer
	{

		/**
		 * View whose layers are read again in getGraphSetValues to mark filtered layers and to
		 * style each link.
		 */
		private ReportGraphView m_jvobjReportGraphView = null;

		/**
		 * Graph set resolved by the constructor, either from the repository or built as a virtual
		 * one. It stays null when the reference holds no record for this view, and
		 * getGraphSetValues then returns at once.
		 */
		private MegaObject m_mgobjGraphSet;

		/**
		 * Unnamed field of a repository graph set; left empty for a virtual graph set or when none
		 * is found.
		 */
		private String m_strMegaField = "";

		// indicate if these object is a real GraphSet from repository
		// or a virtual GraphSet
		private boolean m_bIsVirtual = false;

		/**
		 * Filters kept for this view, in the order they were accepted: the automatic layer filter,
		 * when created, comes before the view's own filters.
		 */
		private List<ReportFilter> m_lReportFilter = new ArrayList<ReportFilter>();

		private MegaRoot m_mgRoot = null;

		/**
		 * All work happens here; when no record matches, only a warning text is added to
		 * reportContent and the filter list stays empty.
		 */
		public GraphSetComputer(MegaRoot mgRoot, ReportGraphView jvobjReportGraphView,
				String strGraphSetReference, ReportContent reportContent,
				MegaObject linkedReportFromChapter, MegaObject analysisTemplateGUI,
				String strAnalysisXML, String strReportRefreshValue, MegaCOMObject comos)
		{
			m_mgRoot = mgRoot;
			m_jvobjReportGraphView = jvobjReportGraphView;
			// The part before the first "Y_Y" lists graph set records; an optional second part
			// names the filters to keep, checked further down.
			String[] astrGraphSetDescription = strGraphSetReference.split("Y_Y");

			String strID;
			String[] astrGraphSetInfos;
			int iIndex;
			boolean bGraphSetFound = false;
			// An empty or single-character first part is skipped and counts as not found.
			if (astrGraphSetDescription.length > 0 && astrGraphSetDescription[0].length() > 1)
			{
				// Records are flat runs of six tokens: the report content ID, the graph set ID,
				// and for a virtual graph set three more tokens passed to
				// buildVirtualReportGraphSet; the sixth token is not read here.
				astrGraphSetInfos = astrGraphSetDescription[0].split("%%_%%");

				iIndex = 0;
				// The loop stops at the first record whose content ID matches this view, so later
				// matching records are ignored.
				while (iIndex < astrGraphSetInfos.length && !bGraphSetFound)
				{
					if (astrGraphSetInfos[iIndex].equals(jvobjReportGraphView.getReportReusableContentId()))
					{
						strID = astrGraphSetInfos[iIndex + 1];
						if (!(strID.startsWith("VIRTUAL")))
						{
							// A non-virtual ID is converted by the toolkit and looked up in the
							// GraphSet collection of the root.
							m_mgobjGraphSet = m_mgRoot.getCollection("~ITbw(q(QRHBR[GraphSet]")
									.get(m_mgRoot.currentEnvironment().toolkit().getIDFromString(strID));
							m_strMegaField = m_mgobjGraphSet.megaUnnamedField();
						}
						else
						{
							// A virtual graph set has no repository field, so m_strMegaField stays
							// empty.
							m_bIsVirtual = true;
							m_mgobjGraphSet = buildVirtualReportGraphSet(mgRoot, astrGraphSetInfos[iIndex + 2],
									astrGraphSetInfos[iIndex + 3], astrGraphSetInfos[iIndex + 4]);
						}
						bGraphSetFound = true;
					}
					// Jumps to the content ID of the next six-token record.
					iIndex += 6;
				}
			}
			if (!bGraphSetFound)
			{
				// No merge or filter work happens in this case, and getGraphSetValues later
				// returns early because the graph set is still null.
				reportContent.addText(new Text("~JxoYGEC1O1qA[Warning : inconsistency]", true));
			}
			else
			{
				// We merge the report linked object parameters and the analysis
				// parameters
				boolean bConfigError = false;
				boolean bComputeAnalysis = false;
				// The analysis is rebuilt from its XML only when XML is given and either the
				// template or the linked report is absent; either check alone is enough.
				if ((analysisTemplateGUI == null || !analysisTemplateGUI.exists()) && !strAnalysisXML.equals(""))
				{
					bComputeAnalysis = true;
				}

				// Starts as the chapter's linked report and may be replaced by a Report chapter of
				// the rebuilt analysis.
				MegaObject linkedReport = linkedReportFromChapter;
				if ((linkedReport == null || !(linkedReport.exists())) && !strAnalysisXML.equals(""))
				{
					bComputeAnalysis = true;
				}

				if (bComputeAnalysis)
				{
					Analysis analysis = new AnalysisPlugin().newAnalysisFromXMLString(mgRoot, strAnalysisXML);
					// The rebuilt analysis supplies the template object, replacing the argument
					// for the rest of the constructor.
					analysisTemplateGUI = analysis.getAnalysisTemplateObject();

					List lChapters = analysis.getChapters();
					if (lChapters != null && lChapters.size() != 0)
					{
						for (Object chapterObject : lChapters)
						{
							MegaObject chapter = (MegaObject) chapterObject;
							// The first chapter whose class is Report becomes the linked report;
							// later Report chapters are ignored.
							if (chapter.getClassObject().sameID("~ezHXsMuE3fG0[Report]"))
							{
								linkedReport = chapter;
								break;
							}
						}
					}
				}

				// Parameter merging needs an existing Report as linked report and an existing
				// template; otherwise the graph set is left as stored.
				if (linkedReport != null && linkedReport.exists()
						&& linkedReport.getClassObject().sameID("~ezHXsMuE3fG0[Report]"))
				{
					if (analysisTemplateGUI != null && analysisTemplateGUI.exists())
					{
						MegaObject megaObjectRootReportParameter;

						MegaCollection mgcolPresentation;
						MegaObject megaObjectPresentation;
						MegaCollection reportContent2;
						MegaCollection mgcolReportParameterType;

						MegaObject mgobjGraphSetDefinition = null;
						try
						{
							// Only the first GraphSet Definition is used. If reading it throws,
							// the error is reported and mgobjGraphSetDefinition stays null, which
							// skips both merge passes below.
							mgobjGraphSetDefinition = m_mgobjGraphSet
									.getCollection("~lVw0GhmnRXHC[GraphSet Definition]").get(1).getType(null);
						}
						catch (Exception e)
						{
							String strMessage = "GraphSet '" + m_mgobjGraphSet.megaField()
									+ "' has no GraphSet Definition.";

							MegaException megaException = new MegaException(strMessage, MegaException.Mode.APPLICATIF);
							// I affect the stacktrace of the original exception
							// to the new MegaException
							megaException.setStackTrace(e.getStackTrace());
							MegaErrorManager.getErrorManager(m_mgRoot).exceptionReport(megaException);
						}
						MegaObject graphView = jvobjReportGraphView.getReportGraphViewMegaObject();
						// Both passes need the view object, since a presentation with Report
						// Content entries applies only when this view is among them.
						if (graphView != null && mgobjGraphSetDefinition != null)
						{
							MegaObject megaObjectClass;
							MegaCollection mgcolParameters = mgobjGraphSetDefinition
									.getCollection("~tqdgQpxbRn73[Defining Collection Parameter]");
							// Collection parameters: the graph set collection named by the
							// parameter is made to hold exactly the objects of the report
							// collection named by the presentation.
							for (MegaObject mgDefiningCollectionParameter : mgcolParameters)
							{
								mgcolPresentation = mgDefiningCollectionParameter
										.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]");
								for (MegaObject mgReportParameterPresentation : mgcolPresentation)
								{
									reportContent2 = mgReportParameterPresentation
											.getCollection("~1j38zGZXOLbG[Report Content]");
									// A presentation with no Report Content entries applies to
									// every view.
									if (reportContent2.size() == 0
											|| reportContent2.get(graphView.getID()).exists())
									{
										megaObjectPresentation = mgReportParameterPresentation;
										mgcolReportParameterType = megaObjectPresentation
												.getCollection("~46WHcebpEHMF[Element with Property]");
										for (MegaObject mgReportParameterType : mgcolReportParameterType)
										{
											megaObjectRootReportParameter = mgReportParameterType.getType(null);
											megaObjectClass = megaObjectRootReportParameter.getClassObject();
											// The property element must be the linked report
											// itself, the presentation must list this parameter as
											// data source, and it must carry a Collection Type.
											if (megaObjectClass.sameID("~ezHXsMuE3fG0[Report]")
													&& megaObjectRootReportParameter.sameID(linkedReport.getID())
													&& megaObjectPresentation
															.getCollection(
																	"~oDMr2TWnMb6R[Data Source Parameter]")
															.get(mgDefiningCollectionParameter.getID())
															.exists()
													&& megaObjectPresentation
															.getCollection("~KOTxwFGkELDU[Collection Type]")
															.size() > 0)
											{
												MegaCollection cReportRootType = linkedReport
														.getCollection(megaObjectPresentation.megaField());
												MegaCollection cGraphSet = m_mgobjGraphSet
														.getCollection(mgDefiningCollectionParameter.megaField());
												try
												{
													// First pass adds report objects missing from the
													// graph set.
													for (MegaObject megaObjectInGraphset : cReportRootType)
													{
														if (!cGraphSet.get(megaObjectInGraphset.getID())
																.exists())
														{
															m_mgobjGraphSet
																	.getCollection(mgDefiningCollectionParameter
																			.megaField())
																	.add(megaObjectInGraphset);
														}
													}
													// Objects absent from the report are collected first
													// and removed after the loop, so cGraphSet is not
													// changed while it is iterated. Example: report
													// holds A, B and graph set holds B, C; A is added
													// and C removed, leaving A, B.
													List<MegaObject> toRemove = new ArrayList<MegaObject>();
													for (MegaObject gs : cGraphSet)
													{
														if (!cReportRootType.get(gs.getID()).exists())
														{
															toRemove.add(gs);
														}
													}
													for (MegaObject toRemoveFromGraphset : toRemove)
													{
														toRemoveFromGraphset.remove();
													}
												}
												catch (Exception e)
												{
													// A failure only sets the flag; the remaining
													// parameters are still processed.
													bConfigError = true;
												}
											}
										}
									}
								}
							}

							// now we handle the 'PROPERTY' type
							mgcolParameters = mgobjGraphSetDefinition
									.getCollection("~IB(iFSBcRvc5[Defining Property Parameter]");
							// Property parameters: the graph set property named by the parameter
							// takes the linked report's value in internal format when the two
							// differ. No Collection Type is required here.
							for (MegaObject mgDefiningPropertyParameter : mgcolParameters)
							{
								mgcolPresentation = mgDefiningPropertyParameter
										.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]");
								for (MegaObject mgReportParameterPresentation : mgcolPresentation)
								{
									reportContent2 = mgReportParameterPresentation
											.getCollection("~1j38zGZXOLbG[Report Content]");
									if (reportContent2.size() == 0
											|| reportContent2.get(graphView.getID()).exists())
									{
										megaObjectPresentation = mgReportParameterPresentation;
										mgcolReportParameterType = megaObjectPresentation
												.getCollection("~46WHcebpEHMF[Element with Property]");
										for (MegaObject mgReportParameterType : mgcolReportParameterType)
										{
											megaObjectRootReportParameter = mgReportParameterType.getType(null);
											megaObjectClass = megaObjectRootReportParameter.getClassObject();
											if (megaObjectClass.sameID("~ezHXsMuE3fG0[Report]")
													&& megaObjectRootReportParameter.sameID(linkedReport.getID())
													&& megaObjectPresentation
															.getCollection(
																	"~oDMr2TWnMb6R[Data Source Parameter]")
															.get(mgDefiningPropertyParameter.getID()).exists())
											{
												Object valFromReport = linkedReport
														.getProp(megaObjectPresentation.megaField(), "internal");
												Object valFromGs = m_mgobjGraphSet
														.getProp(mgDefiningPropertyParameter.megaField(), "internal");
												try
												{
													// A null value read from the report makes this call
													// throw, which is caught and counted as a
													// configuration error.
													if (!valFromReport.equals(valFromGs))
													{
														m_mgobjGraphSet.setProp(
																mgDefiningPropertyParameter.megaField(), valFromReport,
																"internal");
													}
												}
												catch (Exception e)
												{
													bConfigError = true;
												}
											}
										}
									}
								}
							}
						}
					}
					// One merge warning is added however many parameters failed.
					if (bConfigError)
					{
						String message = "~iWG)JpX3N1x8[Report Parameter Merge Problem]";
						reportContent.addText(new Text(message, true));
					}
				}

				// VIRTUAL GraphSet
				// Creation of Automatic Graph Filter (definition graph layers)
				if (jvobjReportGraphView.getReportGraphLayers(true).size() > 1)
				{
					// Built only when the view has more than one layer. The "VIRTUAL" prefix of
					// the ID is what getGraphSetValues looks for when marking filtered layers.
					String strFilterID;
					strFilterID = "VIRTUAL_" + "RGL_" + jvobjReportGraphView.getReportReusableContentId();
					String strGuiName = mgRoot.currentEnvironment().resources()
							.name("~l(bsbjjxRDfM[Layers]", "GuiShortName");
					ReportFilter reportFilerGraphLayer = new ReportFilter(this.m_mgRoot,
							jvobjReportGraphView.getReportReusableContentId(), strFilterID, strGuiName);
					reportFilerGraphLayer.setDataSource(m_mgobjGraphSet);
					reportFilerGraphLayer.setContentAndDataSource(strGraphSetReference);

					// A non-empty refresh value is handed to the filter; only without one is the
					// selection built from the current layer visibility.
					if (!strReportRefreshValue.equals(""))
					{
						reportFilerGraphLayer.setImmediateRefreshValue(strReportRefreshValue);
					}
					else
					{
						// creation a MegaCollection of the visible layers (on the view)
						MegaCollection mgcolSelection = null;

						// An empty selection collection from the root receives the visible layers.
						mgcolSelection = m_mgRoot.getSelection("");

						boolean bHiddenLayersExist = false;

						for (ReportGraphLayer gl : jvobjReportGraphView.getReportGraphLayers(true))
						{
							// Visibility "V" or empty counts as visible; "H" only records that a
							// hidden layer exists; any other value is neither selected nor
							// flagged.
							if (gl.getVisibility().equals("V") || gl.getVisibility().equals(""))
							{
								// A layer without its own repository object is represented by its
								// graph set subset.
								if (gl.getReportGraphLayerMegaObject() != null)
								{
									mgcolSelection.insert(gl.getReportGraphLayerMegaObject());
								}
								else
								{
									// virtual filter for layers
									mgcolSelection.insert(gl.getGraphSetSubSet());
								}
							}
							else if (gl.getVisibility().equals("H"))
							{
								bHiddenLayersExist = true;
							}
						}
						reportFilerGraphLayer.setColObjects(mgcolSelection, bHiddenLayersExist);
					}
					// Called in both branches, after the filter's source and selection are set.
					buildVirtualReportGraphSetLayerFilter(reportFilerGraphLayer, jvobjReportGraphView, comos,
							m_mgRoot, false);
					m_lReportFilter.add(reportFilerGraphLayer);
				}

				// Manage duplicate filters for filters with the same name and the same source

				// step 1
				// Check filters with same name

				HashMap<String, List<ReportFilter>> mapFilterNameToFilters = new HashMap<String, List<ReportFilter>>();
				// Only filters whose data source item has a GraphSet Field Definition type take
				// part in duplicate detection.
				for (ReportFilter rFilter : jvobjReportGraphView.getReportFilters())
				{
					if (rFilter.getReportDataSourceItem() != null && rFilter.getReportDataSourceItem()
							.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists())
					{
						String strFilterName = rFilter.getReportFilterName();
						if (mapFilterNameToFilters.containsKey(strFilterName))
						{
							mapFilterNameToFilters.get(strFilterName).add(rFilter);
						}
						else
						{
							List<ReportFilter> lFilters = new ArrayList<ReportFilter>();
							lFilters.add(rFilter);
							mapFilterNameToFilters.put(strFilterName, lFilters);
						}
					}
				}
				// step 2
				// Check filters with the same Source
				for (Map.Entry<String, List<ReportFilter>> filterSameName : mapFilterNameToFilters.entrySet())
				{
					// The source map is rebuilt for each name, so filters with the same source but
					// different names are never grouped.
					HashMap<String, List<ReportFilter>> mapSourceToFilters = new HashMap<String, List<ReportFilter>>();
					if (filterSameName.getValue().size() > 1)
					{
						for (ReportFilter rFilter : filterSameName.getValue())
						{
							MegaObject moReportDataSourceItem = rFilter.getReportDataSourceItem();
							// The source is the first MetaAttribute, else the first TaggedValue,
							// else the first Implementation; a filter with none of them is left
							// out of grouping.
							MegaObject moMetaItem = moReportDataSourceItem
									.getCollection("~3V0JjtahRP)D[MetaAttribute]").get(1);
							if (!(moMetaItem.exists()))
							{
								moMetaItem = moReportDataSourceItem.getCollection("~S)zm2ViqRn3I[TaggedValue]").get(1);
								if (!(moMetaItem.exists()))
								{
									moMetaItem = moReportDataSourceItem
											.getCollection("~hVz4nBYoETvF[Implementation]").get(1);
								}
							}
							if (moMetaItem.exists())
							{
								// Sources are compared by absolute hexadecimal ID.
								String idMetaItem = moMetaItem.getProp("~H20000000550[_HexaIdAbs]");
								if (mapSourceToFilters.containsKey(idMetaItem))
								{
									mapSourceToFilters.get(idMetaItem).add(rFilter);
								}
								else
								{
									List<ReportFilter> lFilters = new ArrayList<ReportFilter>();
									lFilters.add(rFilter);
									mapSourceToFilters.put(idMetaItem, lFilters);
								}
							}
						}

						for (Map.Entry<String, List<ReportFilter>> filterSameSource : mapSourceToFilters.entrySet())
						{
							int iListSize = filterSameSource.getValue().size();
							if (iListSize > 1)
							{
								List<ReportFilter> ls = filterSameSource.getValue();
								// step 3
								// Declared the first filter as a master filter and others as duplicated
								// filters
								ReportFilter masterFilter = ls.get(0);

								// Example: filters F1, F2, F3 share a name and source; F1 stays
								// master and gets F2 and F3 as duplicates, which are hidden
								// further down.
								for (int i = 1; i < iListSize; ++i)
								{
									ReportFilter duplicatedFilter = ls.get(i);
									duplicatedFilter.setDuplicate(true);
									masterFilter.addDuplicateFilter(duplicatedFilter);
								}
							}
						}
					}
				}

				// Every filter of the view is considered, whether or not it was grouped above.
				for (ReportFilter rFilter : jvobjReportGraphView.getReportFilters())
				{

					boolean bAddFilter = true;
					// Selection applies only when the reference has exactly two parts and the
					// second mentions FILTERS; otherwise all filters are kept.
					if (astrGraphSetDescription.length == 2)
					{
						if (astrGraphSetDescription[1].contains("FILTERS"))
						{
							// Matching is by substring: a filter is kept if its ID or its source's
							// absolute hexadecimal ID occurs anywhere in the second part.
							if (!astrGraphSetDescription[1].contains(rFilter.getReportFilterID()))
							{
								bAddFilter = false;
							}

							if (!bAddFilter && rFilter.getReportFilterSource() != null)
							{
								if (astrGraphSetDescription[1].contains(
										rFilter.getReportFilterSource().getProp("~H20000000550[_HexaIdAbs]")))
								{
									bAddFilter = true;
								}
							}
						}
					}

					if (bAddFilter)
					{
						// Each kept filter is bound to the graph set and the full reference string
						// before its initial values are built.
						rFilter.setDataSource(m_mgobjGraphSet);
						rFilter.setContentAndDataSource(strGraphSetReference);
						if (rFilter.isXMLReportFilter())
						{
							rFilter.buildInitialValues_XML();
						}
						else
						{
							rFilter.buildInitialValues_MegaObject(strAnalysisXML);
						}

						if (!strReportRefreshValue.equals(""))
						{
							rFilter.setImmediateRefreshValue(strReportRefreshValue);
						}

						// Duplicates stay in the list, only hidden, so they are still passed to
						// every link check in getGraphSetValues.
						if (rFilter.isDuplicate())
						{
							rFilter.hideFilter();
						}

						m_lReportFilter.add(rFilter);
					}
				}
			}
		}

		/**
		 * True when the matched record named a VIRTUAL graph set.
		 */
		public boolean isVirtual()
		{
			return m_bIsVirtual;
		}

		public String getGraphSetField()
		{
			return m_strMegaField;
		}

		/**
		 * Returns the list itself, not a copy, so changes by the caller are seen by
		 * getGraphSetValues.
		 */
		public List<ReportFilter> getReportFilters()
		{
			return m_lReportFilter;
		}

		/**
		 * Turns one graph set link into a GraphSetLink appended to lLinks. iPathID is a
		 * one-element array so the path counter advanced in recursive calls is seen by every
		 * caller.
		 */
		private void getGraphSetLink(MegaCOMObject comos, MegaObject mgobjLink,
				Map<String, GraphsetNode> hmNodes, List<GraphSetLink> lLinks, int[] iPathID, int iLevel)
		{
			// Normal links hide super path links
			// there are links which are used to show the super path like a path (completely
			// invisible)
			boolean bAddToList = true;
			// At the top level a link with a GraphSet Super Path is skipped; at level 2 and below
			// every link is kept.
			if ((iLevel == 1
					&& mgobjLink.getCollection("~rVM2bdmISfdT[GraphSet Super Path]").size() == 0)
					|| iLevel > 1)
			{
				bAddToList = true;
			}
			else
			{
				bAddToList = false;
			}
			if (bAddToList)
			{
				// End nodes are found by absolute hexadecimal ID; a node missing from hmNodes
				// gives null.
				GraphsetNode nodeMaster = hmNodes.get(mgobjLink.getCollection("~lh9NRaMQRPqQ[Master]").get(1)
						.getProp("~H20000000550[_HexaIdAbs]"));
				GraphsetNode nodeSlave = hmNodes.get(mgobjLink.getCollection("~Ue9NmaMQR1sQ[Slave]").get(1)
						.getProp("~H20000000550[_HexaIdAbs]"));
				GraphSetLink linkAdd = new GraphSetLink(comos, mgobjLink, nodeMaster, nodeSlave);

				// Only links with path elements get a path ID here; later code treats a non-zero
				// path ID as a super path.
				if (mgobjLink.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]").size() != 0)
				{
					linkAdd.setPathId(iPathID[0]);
					String strOwnedPathID = "";
					// The path owned by the link's first arc definition gives the suffix for
					// path-owned node keys; without one the suffix is empty.
					MegaObject mgobjPath = mgobjLink.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]").get(1)
							.getCollection("~qTdhnTBDSrd6[Owned GraphSet Path]").get(1);
					if (mgobjPath.exists())
					{
						strOwnedPathID = mgobjPath.getProp("~H20000000550[_HexaIdAbs]");
					}
					for (MegaObject megaObjectLinkElement : mgobjLink
							.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]"))
					{
						// Only elements whose field does not resolve to an existing object are
						// turned into arcs.
						if (!mgobjLink.getRoot()
								.getObjectFromID(megaObjectLinkElement.megaField()).exists())
						{
							GraphsetNode nodeElementMaster = null;
							GraphsetNode nodeElementSlave = null;

							String masterID = megaObjectLinkElement.getCollection("~lh9NRaMQRPqQ[Master]").get(1)
									.getProp("~H20000000550[_HexaIdAbs]");
							String slaveID = megaObjectLinkElement.getCollection("~Ue9NmaMQR1sQ[Slave]").get(1)
									.getProp("~H20000000550[_HexaIdAbs]");

							// nodes owned by the path are keyed with the path ID
							if (hmNodes.containsKey(masterID + "_" + strOwnedPathID))
							{
								// Example: master ID X with owned path P is looked up first as
								// "X_P", then as plain "X".
								nodeElementMaster = hmNodes.get(masterID + "_" + strOwnedPathID);
							}
							else
							{
								nodeElementMaster = hmNodes.get(masterID);
							}
							if (hmNodes.containsKey(slaveID + "_" + strOwnedPathID))
							{
								nodeElementSlave = hmNodes.get(slaveID + "_" + strOwnedPathID);
							}
							else
							{
								nodeElementSlave = hmNodes.get(slaveID);
							}
							GraphSetLink linkElementAdd = new GraphSetLink(comos, megaObjectLinkElement,
									nodeElementMaster, nodeElementSlave);

							// Each element takes the path ID current at its creation.
							linkElementAdd.setPathId(iPathID[0]);
							linkAdd.addGraphPathElementArc(linkElementAdd);

							if (megaObjectLinkElement.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]")
									.size() != 0)
							{
								// Elements that are paths themselves are also processed at the
								// next level and appended to lLinks on their own, before this
								// link.
								getGraphSetLink(comos, megaObjectLinkElement, hmNodes, lLinks, iPathID, iLevel + 1);
							}
						}
					}
					// Example: the first path link gets ID 1 and the counter moves to 2; a nested
					// path handled during the loop has already advanced it further.
					iPathID[0] = iPathID[0] + 1;
				}
				// A link with path elements is appended after any links its recursion added.
				lLinks.add(linkAdd);
			}
		}

		/**
		 * Needs the constructor to have set the graph set; fills lGsLink with filtered, styled
		 * links and appends the raw node and link objects to the two other lists.
		 */
		public void getGraphSetValues(MegaCOMObject comos, List<GraphSetLink> lGsLink,
				List<MegaObject> lmgobjGSNode, List<MegaObject> lmgobjGSLink)
		{
			if (m_mgobjGraphSet == null)
			{
				return;
			}
			MegaRoot mgRoot = m_mgobjGraphSet.getRoot();

			MegaObject mgobjGraphSetCreate = m_mgobjGraphSet.getCollection("~zSbwyy(QRvPR[GraphSetCreate]").get(1);
			// LoadNodes is called before the node and link collections of the GraphSetCreate
			// object are read.
			mgobjGraphSetCreate.callMethod("~61RF8uLYRfV5[LoadNodes]");

			// nodes by absolute hexa ID (suffixed with the path ID for path nodes)
			Map<String, GraphsetNode> hmNodes = new HashMap<String, GraphsetNode>();

			for (MegaObject reportMessageMetaObject : mgobjGraphSetCreate
					.getCollection("~Lh9N(8MQR1nQ[GraphSet Node]"))
			{
				lmgobjGSNode.add(reportMessageMetaObject);
			}
			// Nodes in a super path with several definitions get one GraphsetNode per definition;
			// others get a single node.
			for (MegaObject no : lmgobjGSNode)
			{
				if (no.getCollection("~rVM2bdmISfdT[GraphSet Super Path]").size() > 0
						&& no.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]").size() > 1)
				{
					for (MegaObject nDefinition : no.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]"))
					{
						GraphsetNode n = new GraphsetNode(mgRoot, no, nDefinition);
						n.fillNodeProperties();

						String strIDPath = "";

						// The path ID comes from the arc definition to the slave if one exists,
						// else from the arc definition from the master; with neither, the
						// definition is keyed by plain ID.
						MegaObject mgobjArcFromSlave = nDefinition
								.getCollection("~TIni(RRORbL3[GraphSet Arc Definition to slave]").get(1);
						if (mgobjArcFromSlave.exists())
						{
							MegaObject mgobjGSPath = mgobjArcFromSlave
									.getCollection("~YMEezqQhSD)D[GraphSet Path Defined]").get(1);
							if (mgobjGSPath.exists())
							{
								strIDPath = mgobjGSPath.getProp("~H20000000550[_HexaIdAbs]");
							}
						}
						else
						{
							MegaObject mgobjArcFromMaster = nDefinition
									.getCollection("~iQy4tK1(Rbn6[GraphSet Arc Definition from master]").get(1);
							if (mgobjArcFromMaster.exists())
							{
								MegaObject mgobjGSPath = mgobjArcFromMaster
										.getCollection("~YMEezqQhSD)D[GraphSet Path Defined]").get(1);
								if (mgobjGSPath.exists())
								{
									strIDPath = mgobjGSPath.getProp("~H20000000550[_HexaIdAbs]");
								}
							}
						}

						// Path nodes use the key "hexaId_pathId", matching the lookup in
						// getGraphSetLink; two definitions with the same key leave only the last
						// one.
						if (!(strIDPath.equals("")))
						{
							hmNodes.put(
									n.getNodeObject().getProp("~H20000000550[_HexaIdAbs]") + "_" + strIDPath, n);
						}
						else
						{
							hmNodes.put(n.getNodeObject().getProp("~H20000000550[_HexaIdAbs]"), n);
						}
					}
				}
				else
				{
					GraphsetNode n = new GraphsetNode(mgRoot, no);
					n.fillNodeProperties();
					hmNodes.put(n.getNodeObject().getProp("~H20000000550[_HexaIdAbs]"), n);
				}
			}

			for (MegaObject reportMessageMetaObject : mgobjGraphSetCreate
					.getCollection("~bg9NpBMQRjoQ[GraphSet Link]"))
			{
				lmgobjGSLink.add(reportMessageMetaObject);
			}

			// Link ID
			int[] iPathID = new int[1];
			// Path IDs start at 1, and every top-level link begins at level 1.
			int iLevel = 1;
			iPathID[0] = 1;

			List<GraphSetLink> lAllLinks = new ArrayList<GraphSetLink>();
			for (MegaObject no : lmgobjGSLink)
			{
				getGraphSetLink(comos, no, hmNodes, lAllLinks, iPathID, iLevel);
			}

			// creation of fake links to show isolated nodes
			for (GraphsetNode n : hmNodes.values())
			{
				// Nodes that have no link and are not sub nodes get a single-node link so they
				// still appear.
				if (n.isNodeAlone() && !n.isSubNode())
				{
					lAllLinks.add(new GraphSetLink(comos, mgRoot, n));
				}
			}

			// mark the layers excluded by the virtual layer filter
			for (ReportFilter rf : m_lReportFilter)
			{
				// Only virtual filters with a layer selection mark layers; a layer counts as
				// filtered unless its ID is in the selection.
				if (rf.getReportFilterID().startsWith("VIRTUAL") && rf.getColObjects() != null)
				{
					for (ReportGraphLayer gl : m_jvobjReportGraphView.getReportGraphLayers(true))
					{
						boolean bIsFiltered = true;
						for (MegaObject mgobjRGLM : rf.getColObjects())
						{
							if (mgobjRGLM.sameID(gl.getReportGraphLayerID()))
							{
								bIsFiltered = false;
								break;
							}
						}
						if (bIsFiltered)
						{
							gl.setIsFiltered(true);
						}
						else
						{
							gl.setIsFiltered(false);
						}
					}
				}
			}

			// we have all ReportFilter and we look links to delete

			for (GraphSetLink gsl : lAllLinks)
			{
				// Every filter is checked against every link.
				for (ReportFilter rf : m_lReportFilter)
				{
					// The returned flag is discarded here; it is only used for the path elements
					// below.
					rf.isFilteredForGraphSet(m_jvobjReportGraphView, gsl);

					// filters for super path
					// all element of the super path must be filtered if one is filtered.
					if (gsl.getPathId() != 0)
					{
						boolean bFiltered = false;
						// Elements are checked in order until one is filtered; then the whole
						// super path arc is hidden.
						for (GraphSetLink pathLink : gsl.getGraphPathElementArc())
						{
							if (bFiltered)
							{
								break;
							}
							bFiltered = rf.isFilteredForGraphSet(m_jvobjReportGraphView, pathLink);
						}
						if (bFiltered)
						{
							gsl.setArcDisplayed(false);
						}
					}
				}

				// Definition attributes are applied first, then each layer's attributes to the
				// link and to each of its path elements.
				setAttributesFromGraphsetDefinition(gsl);

				for (ReportGraphLayer rgl : m_jvobjReportGraphView.getReportGraphLayers(true))
				{
					rgl.setReportGraphLayerAttributes(gsl);

					for (GraphSetLink glPath : gsl.getGraphPathElementArc())
					{
						rgl.setReportGraphLayerAttributes(glPath);
					}
				}

				// inverse master and slave when required
				if (gsl.isInvertMasterSlave())
				{
					// The swap comes after styling and before path elements are merged below.
					gsl.invertMasterSlave();
				}

				// If it is a super path
				if (gsl.getPathId() != 0)
				{

					List<GraphSetLink> lPathLink = gsl.getGraphPathElementArc();
					int iSize = lPathLink.size();
					if (iSize > 0)
					{
						// system label & param
						for (int i = 0; i < iSize; ++i)
						{
							// The first element is always kept; a later one is hidden when its
							// master node is not visible.
							if (i != 0 && !(lPathLink.get(i).isMasterVisible()))
							{
								lPathLink.get(i).setDisplayArcFromVisibility(false);
							}
						}

						// hidden arcs are merged into the last visible arc before them
						int idxSave = 0;
						// idxSave is the last displayed element; a hidden element's parameters are
						// copied into it, and its slave is moved to the end of the hidden run.
						// Example: A, B hidden, C hidden, D: B and C are copied into A, and at D,
						// A's slave becomes C's slave.
						for (int i = 0; i < iSize; ++i)
						{
							if (i > 0 && !(lPathLink.get(i).isDisplayArcFromVisibility()))
							{
								lPathLink.get(idxSave).copyArcParameters(lPathLink.get(i));
								// A hidden run at the end extends the saved element to the last
								// slave.
								if (i == iSize - 1)
								{
									lPathLink.get(idxSave)
											.setGraphsetNodeSlave(lPathLink.get(iSize - 1).getGraphsetNodeSlave());
								}
							}
							else
							{
								// Closes a hidden run that ends just before a displayed element.
								if (i > 0 && !(lPathLink.get(i - 1).isDisplayArcFromVisibility()))
								{
									lPathLink.get(idxSave).setGraphsetNodeSlave(lPathLink.get(i - 1).getGraphsetNodeSlave());
								}
								idxSave = i;
							}
						}
					}

				}

				// Links are hidden here when their parameters say so, but every link, hidden or
				// not, is added to lGsLink.
				if (!gsl.isDisplayArcFromParam())
				{
					gsl.setArcDisplayed(false);
				}
				lGsLink.add(gsl);
			}
		}
	}
}
