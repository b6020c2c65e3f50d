/*
 * Binds one reusable report content to its report dataset and prepares the dataset's rows for
 * display. The constructor finds the content's dataset entry in a delimited content string. It
 * either loads a stored dataset or builds a virtual one with buildVirtualReportDataSet. It then
 * copies the report's collection and property parameter values into that dataset and resets cached
 * structures when anything changed. Finally it keeps the report filters that apply.
 * getDataSetValues must run after construction: it reads the dataset rows, reusing a collection
 * cached under a memo key, and splits them into selected and displayed lists using those filters.
 */
package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudioReportV2DataSetComputer {
	
	/**
	 * Dataset the content reads from; stays null when no matching entry is found in the content
	 * string, which makes getDataSetValues return at once.
	 */
	private MegaObject m_mgobjDataSet; 
	/**
	 * Field name of a stored dataset; left empty for a virtual dataset because only the stored
	 * branch assigns it.
	 */
	private String m_strMegaField = "";
	/**
	 * Filters kept by the constructor for this dataset; getDataSetValues applies only those whose
	 * isFilterInitialized is true.
	 */
	private List<StudioReportV2Toolbox.ReportFilter> m_lReportFilter = new ArrayList<> ();
	private boolean m_bIsVirtual = false;
	/**
	 * Parsed virtual source description, non-null exactly when m_bIsVirtual is true; used later to
	 * build the memo key.
	 */
	private StudioReportV2Toolbox.VirtualDataSource m_jvobjVirtualDataSet = null;
	
	public StudioReportV2DataSetComputer (MegaRoot root, StudioReportV2.ReportReusableContent reusableContent, String strContent, ReportContent repContent, MegaObject megaReport, MegaObject megaTemplate, String strXMLAnalysis, String strImmediateRefresh, MegaCOMObject MTComRoot) throws Exception {
		// check the integrity of the content
		boolean bFound = false;
		// The part before the first "Y_Y" holds dataset entries; an optional second part is
		// searched for the filter list.
		String[] astrContent = strContent.split ("Y_Y");
		// An empty string or a one-character first part is treated as having no entries, so the
		// inconsistency warning is shown.
		if (astrContent.length > 0 && astrContent[0].length () > 1) {
			// Entries come in groups of six tokens. Token i is the reusable content id, i+1 the
			// dataset id, and i+2 to i+4 the virtual definition id, collections and properties;
			// token i+5 is not read here. The loop steps by six and stops at the first id match.
			String[] astrToken = astrContent[0].split ("%%_%%");
			for (int i= 0; i< astrToken.length && !bFound; i= i+ 6) 
				if (astrToken[i].equals (reusableContent.getReportReusableContentId ())) {					
					String id = astrToken[i+ 1];
					// Example: token "VIRTUALabc" gives instance id "abc" after substring(7), the
					// length of the prefix; any other token is read as the id of a stored dataset.
					if (!id.startsWith ("VIRTUAL")) {
						// The textual id is converted to a repository ID and looked up in the
						// dataset collection.
						m_mgobjDataSet = root.getCollection ("~)ilXTIGrKPiB[Report DataSet]").get (root.currentEnvironment ().toolkit ().getIDFromString (id));
						m_strMegaField = m_mgobjDataSet.megaUnnamedField ();
					} else {
						m_bIsVirtual = true;
						String strIDVirtualDataSourceDefinition = astrToken[i+ 2];
						String strIDVirtualDataSetInstance = id.substring (7);
						String strCollections = astrToken[i+ 3];
						String strProperties = astrToken[i+ 4];			
						
						// The virtual description is kept so getDataSetValues can later derive a
						// memo key from the same definition, collections and properties.
						m_jvobjVirtualDataSet = new StudioReportV2Toolbox.VirtualDataSource (strIDVirtualDataSetInstance, strIDVirtualDataSourceDefinition, strCollections, strProperties);
						m_mgobjDataSet = buildVirtualReportDataSet (root, m_jvobjVirtualDataSet);
					}					
					bFound = true;
				}
		} if (!bFound) {
			// Without a matching entry no dataset is bound, no filters are kept and only this
			// warning text is added.
			Text text = new Text ("~JxoYGEC1O1qA[Warning : inconsistency]", true);
			repContent.addText (text);
		} else {
			// we verify if the simple report parameters have changed since the last calculation - we update the dataset if needed...
			boolean bHasChanged = false;
			// Set when a collection or property copy throws. The merge continues, and a warning
			// text is added at the end instead of throwing.
			boolean bMergeProblem = false;
			boolean bReportError = false;
			MegaObject megaDataSetDefinition = null;
			
			// when the template or the report is missing, rebuild them from the XML analysis
			if (megaTemplate == null || !megaTemplate.exists ()) {
				// A missing template forces a rebuild only when an XML analysis string is
				// available; otherwise the merge below is skipped.
				if (!strXMLAnalysis.equals ("")) {
					bReportError = true;
				}
			} if (!bReportError && (megaReport == null || !megaReport.exists ())) {
				if (!strXMLAnalysis.equals ("")) {
					bReportError = true;
				}
			} if (bReportError) {
				// Rebuilds the analysis from its XML. The report becomes the first chapter whose
				// class matches the Report id; if none matches, megaReport keeps its earlier
				// value.
				Analysis analysis = new AnalysisPlugin ().newAnalysisFromXMLString (root, strXMLAnalysis);
				megaTemplate = analysis.getAnalysisTemplateObject ();
				List chapters = analysis.getChapters ();
				if (chapters != null && chapters.size () != 0) {
					Iterator iterChapter = chapters.iterator ();
					while (iterChapter.hasNext ()) {
						MegaObject megaChapter = (MegaObject) iterChapter.next ();
						if (megaChapter.getClassObject ().sameID ("~ezHXsMuE3fG0[Report]")) {
							megaReport = megaChapter;
							break;
						}
					}
				}
			}
			
			// Parameter merging needs an existing object of the Report class and an existing
			// template; otherwise the dataset is used as it stands.
			if (megaReport != null && megaReport.exists () && megaReport.getClassObject ().sameID ("~ezHXsMuE3fG0[Report]")) {
				if (megaTemplate != null && megaTemplate.exists ()) {
					//navigate the template 
					try {
						// Takes the first definition linked to the dataset. Any failure is
						// reported to the error manager and then rethrown as a plain Exception
						// with the same message, aborting construction.
						megaDataSetDefinition = m_mgobjDataSet.getCollection ("~rLU9sCZtKLx6[Report DataSet Definition]").get (1).getType (null);
					} catch (Exception ex) {
						String strMsg = "Report DataSet '" + m_mgobjDataSet.megaField () + "' has no Report DataSet Definition.";
						MegaException me = new MegaException (strMsg, MegaException.Mode.APPLICATIF);
						me.setStackTrace (ex.getStackTrace ());
						MegaErrorManager e = MegaErrorManager.getErrorManager (root);
						e.exceptionReport (me);
						throw new Exception (strMsg);
					} MegaObject megaView = null;
					// update the properties and collections to have the corresponding value
					if (reusableContent instanceof StudioReportV2Data.ReportMatrixView) 
						megaView = ((StudioReportV2Data.ReportMatrixView) reusableContent).getReportMatrixViewMegaObject ();
					else if (reusableContent instanceof StudioReportV2Data.ReportTableView) 
						megaView = ((StudioReportV2Data.ReportTableView) reusableContent).getReportTableViewMegaObject ();
					// The view comes only from matrix or table view contents; other content kinds
					// skip the whole merge.
					if (megaView != null && megaDataSetDefinition != null) {
						// For each collection parameter of the definition, finds presentations
						// that link this exact report and name this parameter as their data source
						// parameter, then makes the dataset collection mirror the report
						// collection.
						Iterator iterColParam = megaDataSetDefinition.getCollection ("~wqnIy8rwKTeV[Collection Parameter]").iterator ();
						while (iterColParam.hasNext ()) {
							MegaObject mgobjCollectionParameter = ((MegaObject) iterColParam.next ());
							Iterator iterCollectionParam = mgobjCollectionParameter.getCollection ("~nDMr2TWnMX6R[Report Parameter Presentation]").iterator ();
							while (iterCollectionParam.hasNext ()) {
								MegaObject mgobjParamReportCollectionPresentation = ((MegaObject) iterCollectionParam.next ());
								MegaCollection reportContents = mgobjParamReportCollectionPresentation.getCollection ("~1j38zGZXOLbG[Report Content]");
								// A presentation limited to some report contents is skipped unless
								// the current view is one of them; an empty restriction applies to
								// every view.
								if (reportContents.size () != 0 && !reportContents.get (megaView.getID ()).exists ()) 
									continue;
								Iterator iterElmtWithProp = mgobjParamReportCollectionPresentation.getCollection ("~46WHcebpEHMF[Element with Property]").iterator ();
								while (iterElmtWithProp.hasNext ()) {
									MegaObject mgobjElementWithProperty = ((MegaObject) iterElmtWithProp.next ());
									MegaObject mgobjwithPropertyLinkType = mgobjElementWithProperty.getType (null);
									if (!mgobjwithPropertyLinkType.getClassObject ().sameID ("~ezHXsMuE3fG0[Report]"))
										continue;
									if (!mgobjwithPropertyLinkType.sameID (megaReport.getID ()))
										continue;
									if (!mgobjParamReportCollectionPresentation.getCollection ("~oDMr2TWnMb6R[Data Source Parameter]").get (mgobjCollectionParameter.getID ()).exists ())
										continue;
									// Only presentations with a collection type are merged as
									// collections.
									if (mgobjParamReportCollectionPresentation.getCollection ("~KOTxwFGkELDU[Collection Type]").size () > 0) {
										// we have a hit
										//feed the collection of the MetaMapping to the dataset if it has changed...
										MegaCollection reportCollection = megaReport.getCollection (mgobjParamReportCollectionPresentation.megaField ());
										MegaCollection dataSetCollection = m_mgobjDataSet.getCollection (mgobjCollectionParameter.megaField ());
										try {
											// First pass adds report members missing from the
											// dataset collection, matching members by ID.
											Iterator it1 = reportCollection.iterator ();
											while (it1.hasNext ()) {
												MegaObject mo = (MegaObject) it1.next ();
												MegaObject dataSetMember = dataSetCollection.get (mo.getID ());
												if (!dataSetMember.exists ()) {
													m_mgobjDataSet.getCollection (mgobjCollectionParameter.megaField ()).add (mo);
													bHasChanged = true;	
												}
											} List<MegaObject> lmotoRemove = new ArrayList<MegaObject> ();
											Iterator it2 = dataSetCollection.iterator ();
											while (it2.hasNext ()) {
												MegaObject mo = (MegaObject) it2.next ();
												MegaObject reportMember = reportCollection.get (mo.getID ());
												if (!reportMember.exists ()) 
													lmotoRemove.add (mo);
											} Iterator it3 = lmotoRemove.iterator ();
											while (it3.hasNext ()) {
												MegaObject mo = (MegaObject) it3.next ();
												mo.remove ();
												bHasChanged = true;
											}
										} catch (Exception ex) {
											// Any failure during this collection merge marks a
											// merge problem and moves on to the next presentation.
											bMergeProblem = true;
										}
									}
								}
							}
						}
						
						// Same matching rules as for collection parameters, but a single property
						// value is copied from the report to the dataset.
						Iterator iterPropParam = megaDataSetDefinition.getCollection ("~TM4IfYsvK5vC[Property Parameter]").iterator ();
						while (iterPropParam.hasNext ()) {
							MegaObject mgobjPropParam = ((MegaObject) iterPropParam.next ());
							Iterator iterPropertyParam = mgobjPropParam.getCollection ("~nDMr2TWnMX6R[Report Parameter Presentation]").iterator ();
							while (iterPropertyParam.hasNext ()) {
								MegaObject mgobjParamReportPropertyPresentation = ((MegaObject) iterPropertyParam.next ());
								MegaCollection reportContents = mgobjParamReportPropertyPresentation.getCollection ("~1j38zGZXOLbG[Report Content]");
								if (reportContents.size () != 0 && !reportContents.get (megaView.getID ()).exists ()) 
									continue;
								Iterator iterElmtWithProp = mgobjParamReportPropertyPresentation.getCollection ("~46WHcebpEHMF[Element with Property]").iterator ();
								while (iterElmtWithProp.hasNext ()) {
									MegaObject mgobjElementWithProperty = ((MegaObject) iterElmtWithProp.next ());
									MegaObject mgobjwithPropertyLinkType = mgobjElementWithProperty.getType (null);
									if (!mgobjwithPropertyLinkType.getClassObject ().sameID ("~ezHXsMuE3fG0[Report]"))
										continue;
									if (!mgobjwithPropertyLinkType.sameID (megaReport.getID ()))
										continue;
									if (!mgobjParamReportPropertyPresentation.getCollection ("~oDMr2TWnMb6R[Data Source Parameter]").get (mgobjPropParam.getID ()).exists ())
										continue;
									// we have a hit
									//feed the property of the MetaMapping to the dataset if it has changed...
									Object oReportValue = megaReport.getProp (mgobjParamReportPropertyPresentation.megaField (), "internal");
									Object oDataSetValue = m_mgobjDataSet.getProp (mgobjPropParam.megaField (), "internal");
									try {
										// Values are compared in internal format. A write happens
										// only on a difference, and any failure in comparing or
										// writing marks a merge problem.
										if (!oReportValue.equals (oDataSetValue)) {
											m_mgobjDataSet.setProp (mgobjPropParam.megaField (), oReportValue, "internal");
											bHasChanged = true;	
										}
									} catch (Exception ex) {
										bMergeProblem = true;
									}
								}
							}
						}
					}
				}
			}
			// After any change, the first structure of the dataset definition is discarded and the
			// collection cache of this dataset is reset, so later reads see recomputed rows.
			if (bHasChanged) {
				// we need to update the content
				MegaObject dataSetDefinition = m_mgobjDataSet.getCollection ("~rLU9sCZtKLx6[Report DataSet Definition]").get (1);
				MegaObject megaStructure = dataSetDefinition.getCollection ("~NMU9ZfYtKHh6[Report DataSet Structure]").get (1);				
				root.currentEnvironment ().resources ().basedObj.invokeMethod ("DiscardObject", new Object []{megaStructure.megaField ()});
				root.invokeMethod ("CollectionCacheReset", new Object[]{m_mgobjDataSet.megaField (), megaStructure.megaField ()});
			} if (bMergeProblem) {
				Text text = new Text ("~iWG)JpX3N1x8[Report Parameter Merge Problem]", true);
				repContent.addText (text);
			}
			for (StudioReportV2Toolbox.ReportFilter studioReportFilter: reusableContent.getReportFilters ()) {
				boolean bUse = true;
				// When a second content part mentions FILTERS, a filter is kept only if that part
				// contains its filter id or the hexa id of its source. Otherwise every filter of
				// the reusable content is kept.
				if (astrContent.length== 2 && astrContent[1].contains ("FILTERS")) {
					if (!astrContent[1].contains (studioReportFilter.getReportFilterID ()))
						bUse = false;
					if (!bUse && studioReportFilter.getReportFilterSource () != null && astrContent[1].contains (studioReportFilter.getReportFilterSource ().getProp ("~H20000000550[_HexaIdAbs]")))
						bUse = true;
				} if (bUse) {
					// Each kept filter is bound to this dataset and the full content string before
					// its initial values are built, as XML or from repository objects.
					studioReportFilter.setDataSource (m_mgobjDataSet);
					studioReportFilter.setContentAndDataSource (strContent);
					if (studioReportFilter.isXMLReportFilter ()) 
						studioReportFilter.buildInitialValues_XML ();
					else 
						studioReportFilter.buildInitialValues_MegaObject (strXMLAnalysis);
					// An empty refresh string leaves the filter's immediate refresh value
					// untouched.
					if (!strImmediateRefresh.equals (""))
						studioReportFilter.setImmediateRefreshValue (strImmediateRefresh);
					m_lReportFilter.add (studioReportFilter);
				}
			}
		}	
	}
	
	public boolean isVirtual () {
		return m_bIsVirtual;
	}
	
	public String getDataSetField () {
		return m_strMegaField;
	}
	
	/**
	 * Appends rows to the two caller-supplied lists and writes any empty-result message into sb.
	 * lmoToSelect receives every row; lmoToDisplay receives only rows that no initialized filter
	 * excludes.
	 */
	public void getDataSetValues (
		final MegaRoot root, 
		final ReportContent rc,
		final boolean bRecompute, 
		List<MegaObject> lmoToDisplay,
		List<MegaObject> lmoToSelect,
		final StringBuffer sb) 
	{
		if (m_mgobjDataSet == null)
			return;
		// Stays empty when bRecompute is true, so the cache is neither read nor written.
		String strMemoKey = "";
		MegaCollection imcColl = null;
		if (!bRecompute) {
			if (isVirtual ())
				strMemoKey = StudioReportV2StatefulServer.getKeyForVirtualReportDataSourceInstance (root, m_jvobjVirtualDataSet.getVirtualDataSourceDefinitionId (), m_jvobjVirtualDataSet.getCollections (), m_jvobjVirtualDataSet.getProperties ());
			else 
				strMemoKey = StudioReportV2StatefulServer.getKeyForReportDataSourceInstance (m_mgobjDataSet);
			// The memo key is emitted in a hidden div, both as its id suffix and as a comment, so
			// it is present in the rendered page.
			String strDiv = "<div id=\"dataSourceInstanceIds" + strMemoKey + "\" style=\"visibility:hidden;display:none;\"><!--" + strMemoKey + "--></div>";
			Text textKey = new Text (strDiv, false);
			textKey.isHtml (true);
			textKey.getItemRenderer ().addParameter ("div", "yes");
			rc.addText (textKey);
			// Reuses a collection stored under the memo key; a null result falls through to a
			// fresh query.
			imcColl = (MegaCollection) StudioReportV2StatefulServer.get (root, strMemoKey);
		} if (imcColl == null)  {
			// Queries the dataset afresh; when caching is enabled the result is stored under the
			// same key for later calls.
			imcColl = m_mgobjDataSet.getCollection ("~HAEykNlBUvjS[DataSubSetCreateNoSortQuery]");
			if (!bRecompute)
				StudioReportV2StatefulServer.set (root, strMemoKey, imcColl);
		} boolean bFilter = false;
		// A single initialized filter is enough to switch to per-row filtering.
		for (StudioReportV2Toolbox.ReportFilter observableFilter: m_lReportFilter) 
			if (observableFilter.isFilterInitialized ()) {
				bFilter = true;	
				break;
			} if (!bFilter) {
				Iterator it = imcColl.iterator ();
				while (it.hasNext ()) {
					MegaObject mo = ((MegaObject) it.next ());
					lmoToDisplay.add (mo);
					lmoToSelect.add (mo);
				}
			} else {
				Iterator it = imcColl.iterator ();
				while (it.hasNext ()) {
					MegaObject mo = ((MegaObject) it.next ());
					lmoToSelect.add (mo);
					boolean bRetainLine = true;
					// A row is hidden when any initialized filter reports it as filtered; rows are
					// never removed from lmoToSelect.
					for (StudioReportV2Toolbox.ReportFilter observableFilter: m_lReportFilter) 
						if (observableFilter.isFilterInitialized () && observableFilter.isFilteredForDataSet (mo))
							bRetainLine = false;					
					if (bRetainLine)
						lmoToDisplay.add (mo);
				}
		} if (m_mgobjDataSet.getProp ("~gBGNwDcfWX6G[Report DataSet generation error]").equals ("GWE")) {
			String strMsg = StudioReportV2Tree.buildGenerationErrorMessage (root, "D");
			Text t = new Text (strMsg, false);
			t.isHtml (true);			
			rc.addText (t);
		} else if (m_mgobjDataSet.getProp ("~PzranKf8VfiL[Report DataSet is truncated]").equals ("ITRC")) {
			String strMsg = buildDataSetLimitMessage (m_mgobjDataSet.getRoot ());
			Text t = new Text (strMsg, false);
			t.isHtml (true);			
			rc.addText (t);
		} if (imcColl.size () == 0) {
			sb.append (AnalysisRenderingToolbox.getCodeTemplate ("~4t)2QpmlNzOC[No data to display because the dataset is empty]", m_mgobjDataSet.getRoot ()));
			return;
		} if (lmoToDisplay.size () == 0) {
			sb.append (AnalysisRenderingToolbox.getCodeTemplate ("~7s)27pmlNLMC[No data to display because they are all filtered]", m_mgobjDataSet.getRoot ()));
		}
	}
	
	/**
	 * Builds a full-width, single-cell HTML table holding the localized line count limit text in
	 * the default font and size.
	 */
	public static String buildDataSetLimitMessage (MegaRoot megaRoot) {
		String str = "";
		str = str + "<table style=\"width:100%;\">";
		str = str + "<tr>";
		str = str + "<td align=\"center\" style=\"font-family:" + AnalysisRenderingToolbox.getDefaultFont () + ";font-size:" + AnalysisRenderingToolbox.getDefaultFontSize () + "px;\">";
		str = str + AnalysisRenderingToolbox.getCodeTemplate ("~NSffE9hCV1UQ[DataSet Line Count Limit]", megaRoot);
		str = str + "</td>";
		str = str + "</tr>";
		str = str + "</table>";
		return str;
	}
	
	public List<StudioReportV2Toolbox.ReportFilter> getReportFilters () {
		return m_lReportFilter;
	}
	
	public StudioReportV2Toolbox.VirtualDataSource getVirtualDataSource () {
		return m_jvobjVirtualDataSet;
	}
	
	/**
	 * Creates a transient dataset result from a virtual source description. It first links the
	 * result to its definition, then fills collections and properties parsed from the encoded
	 * strings. Failures on single entries are reported and skipped rather than thrown.
	 */
	public static MegaObject buildVirtualReportDataSet (MegaRoot megaRoot, StudioReportV2Toolbox.VirtualDataSource vds) {
		MegaObject megaDataSourceDefinition = megaRoot.getCollection ("~1LU9GTYtKP76[Report DataSet Definition]").get (megaRoot.currentEnvironment ().toolkit ().getIDFromString (vds.getVirtualDataSourceDefinitionId ()));
		// The result object comes from the definition's result collection via its createTemplate
		// function.
		MegaObject megaDataSourceResult = (MegaObject) megaDataSourceDefinition.getCollection ("~sLU9sCZtKPx6[Report DataSet Result]").invokeFunction ("createTemplate");
		megaDataSourceResult.getCollection ("~rLU9sCZtKLx6[Report DataSet Definition]").add (megaDataSourceDefinition);
		String strIDVirtualDataSourceInstance = vds.getVirtualDataSourceInstanceId ();
		if (!strIDVirtualDataSourceInstance.equals ("")) {
			// A non-empty instance id becomes the absolute id of the result, so its cache can be
			// reset under that id below.
			megaDataSourceResult.setProp ("~310000000D00[_idAbs]", "~" + megaRoot.currentEnvironment ().toolkit ().getString64FromID (strIDVirtualDataSourceInstance) + "[X]");
		} if (!vds.getCollections ().equals ("empty")) {	
			String[] astrCollections = vds.getCollections ().split ("_End_");
			for (String strCollections: astrCollections) {
				if (!strCollections.equals ("")) {
					String[] astrCollecContents = strCollections.split ("_Val_");
					// Entries that do not split into exactly two parts, or whose definition does
					// not exist, are ignored.
					if (astrCollecContents.length == 2) {
						MegaObject moColDefinition = megaRoot.getObjectFromID (megaRoot.currentEnvironment ().toolkit ().getIDFromString (astrCollecContents[0]));
						if (moColDefinition.exists ()) {
							String[] astrLinked = astrCollecContents[1].split (":");
							for (String megaField: astrLinked) {
								MegaObject moLinked = megaRoot.getObjectFromID (megaRoot.currentEnvironment ().toolkit ().getIDFromString (megaField));
								// Linked ids that resolve to no existing object are skipped
								// silently.
								if (moLinked.exists ()) {
									try {
										megaDataSourceResult.getCollection (moColDefinition.megaField ()).add (moLinked);
									} catch (Exception ex) {
										MegaException me = new MegaException ("Virtual Report DataSet: object '" + megaField + "' could not be added to collection '" + moColDefinition.megaField () + "'.", MegaException.Mode.APPLICATIF);
										me.setStackTrace (ex.getStackTrace ());
										MegaErrorManager.getErrorManager (megaRoot).exceptionReport (me);
									}
								}
							}
						} moColDefinition.release ();
					}
				}
			}
		} if (!vds.getProperties ().equals ("empty")) {	
			String[] astrProperties = vds.getProperties ().split ("_End_");
			for (String strProperty: astrProperties) {
				if (!strProperty.equals ("")) {
					String[] astrValues = strProperty.split ("_Val_");
					if (astrValues.length == 2) {
						MegaObject moProDefinition = megaRoot.getObjectFromID (megaRoot.currentEnvironment ().toolkit ().getIDFromString (astrValues[0]));
						if (moProDefinition.exists ()) {
							String strValue = astrValues[1];
							try {
								// The raw string value is set without the "internal" format used
								// by the constructor's property merge.
								megaDataSourceResult.setProp (moProDefinition.megaField (), strValue);
							} catch (Exception ex) {
								MegaException me = new MegaException ("Virtual Report DataSet: value of property '" + moProDefinition.megaField () + "' could not be set.", MegaException.Mode.APPLICATIF);
								me.setStackTrace (ex.getStackTrace ());
								MegaErrorManager.getErrorManager (megaRoot).exceptionReport (me);
							}
						} moProDefinition.release ();
					}
				}
			}
		}
		// Like the constructor's refresh, this discards the definition's first structure and
		// resets the cache, keyed by the instance's absolute id rather than by the result's field.
		if (!strIDVirtualDataSourceInstance.equals ("")) {
			MegaObject megaStructure = megaDataSourceDefinition.getCollection ("~NMU9ZfYtKHh6[Report DataSet Structure]").get (1);				
			megaRoot.currentEnvironment ().resources ().basedObj.invokeMethod ("DiscardObject", new Object []{megaStructure.megaField ()});
			megaRoot.invokeMethod ("CollectionCacheReset", new Object[]{"~" + megaRoot.currentEnvironment ().toolkit ().getString64FromID (strIDVirtualDataSourceInstance) + "[X]", megaStructure.megaField ()});
		}		
		return megaDataSourceResult;
	}
}
