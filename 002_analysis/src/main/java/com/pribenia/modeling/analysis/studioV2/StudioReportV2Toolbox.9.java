package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudioReportV2Toolbox {
	public static class DataSetComputer {
		private MegaObject m_mgobjDataSet ;
		private ReportContent m_reportContent ;
		private String m_strMegaField = "" ;
		private boolean m_bIsVirtual = false ;
		private List<ReportFilter> m_lReportFilter = new ArrayList<ReportFilter>() ;
		
		public DataSetComputer(MegaRoot root, StudioReportV2.ReportReusableContent reportReusableContent, String megaObjectDataSource, ReportContent reportContent,
				MegaObject report, MegaObject template,
				String analysisXMLString, String strImmediateRefreshContentsAndDataSets, MegaCOMObject megaView) throws Exception {
			m_reportContent = reportContent ;
			boolean bDataSetFound = false ;
			String tabMegaObjectDataSource[] = megaObjectDataSource.split("Y_Y") ;
			// On prend la première partie
			if (tabMegaObjectDataSource.length>0 && tabMegaObjectDataSource[0].length() > 1) {
				// Entrées de 6 champs séparés par %%_%%
				String tabPart[] = tabMegaObjectDataSource[0].split("%%_%%") ;
				// Each entry spans six fields: content id, data set id, then three values used
				// only for virtual data sets. The loop stops at the first entry whose content id
				// matches.
				for (int iPart = 0 ; iPart < tabPart.length && !bDataSetFound ; iPart = iPart + 6) {
					if (tabPart[iPart].equals(reportReusableContent.getReportReusableContentId())) {
						String idDataSet = tabPart[iPart+1] ;
						bDataSetFound = true ;
						// Jeu de données réel ou virtuel
						if (!idDataSet.startsWith("VIRTUAL")) {
							m_mgobjDataSet = root.getCollection("~)ilXTIGrKPiB[Report DataSet]").get(root.currentEnvironment().toolkit().getIDFromString(idDataSet)) ;
							m_strMegaField = m_mgobjDataSet.megaUnnamedField() ;
						}
						else {
							m_bIsVirtual = true ;
							// Stripping the seven characters of "VIRTUAL" leaves the id part, e.g.
							// "VIRTUALabc" gives "abc". A virtual data set keeps an empty field,
							// so getDataSetField returns "" for it.
							m_mgobjDataSet = buildVirtualReportDataSet(root, tabPart[iPart+2],
									idDataSet.substring(7), tabPart[iPart+3], 
									tabPart[iPart+4]) ;
						}
					}
				}
			}
			// With no matching entry the data set stays null, no filters are collected, and
			// getDataSetValues adds nothing.
			if (bDataSetFound == false) 
				m_reportContent.addText(new Text("~JxoYGEC1O1qA[Warning : inconsistency]",true)) ;
			else {
				// Cette méthode va vérifier/synchroniser le jeu de données d'un reporting v2 avec son template/report

				// Si le template est vide ou n'existe pas alors qu'il y a du XML à analyser,
				// alors on le créé à partir du XML
				Analysis analysisTMP = null ;
				boolean bErrorParameterMerge = false ;
				boolean bSynchroDone = false ;
				boolean bDetectNewCB = false ;
				MegaObject mgobjTMPTemplate = template ;
				MegaObject mgobjTMPReport = report ; 
				// A temporary analysis is built from the XML only when the XML is non-empty and
				// either the template or the report is null or does not exist.
				if ((template == null || !template.exists()) && !analysisXMLString.equals(""))
					bDetectNewCB = true ;
				else {
					if ((report != null && report.exists()) || analysisXMLString.equals("")) {
						// Dans ces cas là, aucune analyse ne va avoir lieu
					}
					else bDetectNewCB = true ;
				}
				if (bDetectNewCB == true) {
					analysisTMP = new AnalysisPlugin().newAnalysisFromXMLString(root, analysisXMLString) ;
					mgobjTMPTemplate = analysisTMP.getAnalysisTemplateObject() ;
					List<?> lChapters2 = analysisTMP.getChapters() ;
					if (lChapters2 != null && lChapters2.size() != 0) {
						for (Object chapter : lChapters2) {
							MegaObject mgobjRoot = (MegaObject) chapter ;
							// The first chapter of class Report stands in for the missing report.
							if (mgobjRoot.getClassObject().sameID("~ezHXsMuE3fG0[Report]")) {
								mgobjTMPReport = mgobjRoot ;
								break ;
							}
						}
					}
				}
				if (mgobjTMPReport != null && mgobjTMPReport.exists() && mgobjTMPReport.getClassObject().sameID("~ezHXsMuE3fG0[Report]")) {
					if (mgobjTMPTemplate != null && mgobjTMPTemplate.exists()) {
						MegaObject reportDataSetDefinition = null ;
						try {
							// Only the first definition is used. Its absence is reported through
							// the error manager and then rethrown, so the constructor fails.
							reportDataSetDefinition = m_mgobjDataSet.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]").get(1).getType(null) ;
						} catch (Exception e) {
							String strMessage = "Report DataSet '"+m_mgobjDataSet.megaField()+"' has no Report DataSet Definition." ;
							MegaException megaException = new MegaException(strMessage, MegaException.Mode.APPLICATIF) ;
							megaException.setStackTrace(e.getStackTrace());
							MegaErrorManager.getErrorManager(root).exceptionReport(megaException);
							throw new Exception(strMessage) ;
						}
						MegaObject mgobjReportTMPReportVersion = null ;
						// Only matrix and table views supply a version object. For other contents
						// no parameter merge happens.
						if (reportReusableContent instanceof StudioReportV2Data.ReportMatrixView) mgobjReportTMPReportVersion = ((StudioReportV2Data.ReportMatrixView) reportReusableContent).getReportMatrixViewMegaObject() ;
						else if (reportReusableContent instanceof StudioReportV2Data.ReportTableView) mgobjReportTMPReportVersion = ((StudioReportV2Data.ReportTableView) reportReusableContent).getReportTableViewMegaObject() ;
						if (mgobjReportTMPReportVersion != null && reportDataSetDefinition != null) {
							for (MegaObject mgobjParam : reportDataSetDefinition.getCollection("~wqnIy8rwKTeV[Collection Parameter]")) {
								for (MegaObject mgobjReportPresentation : mgobjParam.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]")) {
									MegaCollection mgcolReportContentTMP = mgobjReportPresentation.getCollection("~1j38zGZXOLbG[Report Content]") ;
									// An empty Report Content list means the presentation applies
									// to every content. Otherwise it must list this matrix or
									// table view.
									if (mgcolReportContentTMP.size() != 0 && !mgcolReportContentTMP.get(mgobjReportTMPReportVersion.getID()).exists()) continue ;
									for (MegaObject mgobjElementWithProperty : mgobjReportPresentation.getCollection("~46WHcebpEHMF[Element with Property]")) {
										MegaObject mgobjElementWithPropertyType = mgobjElementWithProperty.getType(null) ;
										if (mgobjElementWithPropertyType.getClassObject().sameID("~ezHXsMuE3fG0[Report]") && 
												mgobjElementWithPropertyType.sameID(mgobjTMPReport.getID()) && 
												mgobjReportPresentation.getCollection("~oDMr2TWnMb6R[Data Source Parameter]").get(mgobjParam.getID()).exists() && 
												mgobjReportPresentation.getCollection("~KOTxwFGkELDU[Collection Type]").size() > 0) {
											MegaCollection mgcolReportType = mgobjTMPReport.getCollection(mgobjReportPresentation.megaField()) ;
											MegaCollection mgcolReportDataSetType = m_mgobjDataSet.getCollection(mgobjParam.megaField()) ;
											try {
												for (MegaObject mgobjItemFromReport : mgcolReportType) {
													if (!mgcolReportDataSetType.get(mgobjItemFromReport.getID()).exists()) {
														m_mgobjDataSet.getCollection(mgobjParam.megaField()).add(mgobjItemFromReport); 
														bSynchroDone = true ;
													}
												}
												// Removals are gathered first so that the data set
												// collection is not changed while it is being
												// iterated.
												List<MegaObject> lRemoveItem = new ArrayList<MegaObject>();
												for (MegaObject mgobjItemFromReportDataSet : mgcolReportDataSetType) {
													if (!mgcolReportType.get(mgobjItemFromReportDataSet.getID()).exists())
														// On supprime cet item au niveau du jeu de données du reporting
														lRemoveItem.add(mgobjItemFromReportDataSet) ;
												}
												for (MegaObject mgobjItem : lRemoveItem) {
													mgobjItem.remove(); 
													bSynchroDone = true ;
												}
											} catch (Exception e) {bErrorParameterMerge = true ;}
										}
									}
								}
							}
							for (MegaObject mgobjPropParam : reportDataSetDefinition.getCollection("~TM4IfYsvK5vC[Property Parameter]")) {
								for (MegaObject mgobjReportPresentation : mgobjPropParam.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]")) {
									MegaCollection mgcolReportContentTMP = mgobjReportPresentation.getCollection("~1j38zGZXOLbG[Report Content]") ;
									if (mgcolReportContentTMP.size() != 0 && !mgcolReportContentTMP.get(mgobjReportTMPReportVersion.getID()).exists()) continue ;
									for (MegaObject mgobjElementWithProperty : mgobjReportPresentation.getCollection("~46WHcebpEHMF[Element with Property]")) {
										MegaObject mgobjElementWithPropertyType = mgobjElementWithProperty.getType(null) ;
										if (mgobjElementWithPropertyType.getClassObject().sameID("~ezHXsMuE3fG0[Report]") && 
												mgobjElementWithPropertyType.sameID(mgobjTMPReport.getID()) && 
												mgobjReportPresentation.getCollection("~oDMr2TWnMb6R[Data Source Parameter]").get(mgobjPropParam.getID()).exists()) {
											// Values are compared and copied in internal format,
											// so only real differences count as a synchronisation.
											Object varProperty = mgobjTMPReport.getProp(mgobjReportPresentation.megaField(),"internal") ;
											Object varPropertyFromReportDataSet = m_mgobjDataSet.getProp(mgobjPropParam.megaField(),"internal") ;
											try {
												if (!varProperty.equals(varPropertyFromReportDataSet)) {
													m_mgobjDataSet.setProp(mgobjPropParam.megaField(), varProperty, "internal"); 
													bSynchroDone = true ;
												}
											} catch (Exception e) {bErrorParameterMerge = true ;}
										}
									}
								}
							}
						}
						// Cached structure and collections are reset after any change, so that
						// later reads see the merged items and properties.
						if (bSynchroDone == true) {
							// On vide le cache de la structure du jeu de données et des collections pour prendre en compte la synchronisation
							MegaObject mgobjReportDataSetStructure = m_mgobjDataSet.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]").get(1).getCollection("~NMU9ZfYtKHh6[Report DataSet Structure]").get(1) ;
							root.currentEnvironment().resources().basedObj.invokeMethod("DiscardObject",new Object[]{mgobjReportDataSetStructure.megaField()});
							root.invokeMethod("CollectionCacheReset",new Object[]{m_mgobjDataSet.megaField(),mgobjReportDataSetStructure.megaField()});
						}
					}
					if (bErrorParameterMerge == true) { 
						m_reportContent.addText(new Text("~iWG)JpX3N1x8[Report Parameter Merge Problem]",true)) ;
					}
				}

				for (ReportFilter reportFilter : reportReusableContent.getReportFilters()) {
					boolean bAdd = true ;
					// Filters are narrowed only when the source has exactly two parts and the
					// second names FILTERS. A filter is kept if its id or its source's absolute
					// hex id occurs anywhere in that text.
					if (tabMegaObjectDataSource.length == 2 && tabMegaObjectDataSource[1].contains("FILTERS")) {
						if(tabMegaObjectDataSource[1].contains(reportFilter.getReportFilterID())) bAdd=true; else bAdd=false;
						if (bAdd == false && reportFilter.getReportFilterSource() != null) {
							if (tabMegaObjectDataSource[1].contains(reportFilter.getReportFilterSource().getProp("~H20000000550[_HexaIdAbs]")))
								bAdd = true ;
						}
					}
					if (bAdd) {
						reportFilter.setDataSource(m_mgobjDataSet) ;
						reportFilter.setContentAndDataSource(megaObjectDataSource) ;
						// Initial values are built after the data source is set, since they are
						// computed from it.
						if (reportFilter.isXMLReportFilter()) reportFilter.buildInitialValues_XML() ;
						else reportFilter.buildInitialValues_MegaObject(analysisXMLString) ;
						// An empty string leaves each filter's own refresh setting unchanged.
						if (!strImmediateRefreshContentsAndDataSets.equals("")) reportFilter.setImmediateRefreshValue(strImmediateRefreshContentsAndDataSets) ;
						m_lReportFilter.add(reportFilter) ;
					}
				}
			}
		}

		public boolean isVirtual() {return m_bIsVirtual ;}
		public String getDataSetField() {return m_strMegaField ;}
		/**
		 * Rows are appended to the caller's list without clearing it. A row is dropped only when
		 * filters are computed and at least one initialized filter excludes it. Without any
		 * initialized filter every row is kept.
		 */
		public void getDataSetValues(List<MegaObject> lDataSetMegaObjects, boolean bComputeFilters, StringBuffer stringBufferError) {
			if (m_mgobjDataSet != null) {            	
				MegaCollection mgcDataSubSetCreateNoSortQuery = m_mgobjDataSet.getCollection("~HAEykNlBUvjS[DataSubSetCreateNoSortQuery]") ;
				// Tout d'abord, on traite le filtre si au moins un des filtres a été initialisé.
				boolean bEnable = false ;
				for (ReportFilter reportFilter : m_lReportFilter) {
					if (reportFilter.isFilterInitialized()) {
						bEnable = true ;
						break ;
					}
				}            		

				if (bEnable == false)            		
					for (Iterator<MegaObject> iterDataSet = mgcDataSubSetCreateNoSortQuery.iterator() ; iterDataSet.hasNext() ; ) {
						MegaObject mgobjFilteredSubSet = iterDataSet.next() ;
						lDataSetMegaObjects.add(mgobjFilteredSubSet) ;
					}
				else {
					for (Iterator<MegaObject> iterDataSet = mgcDataSubSetCreateNoSortQuery.iterator() ; iterDataSet.hasNext() ; ) {
						MegaObject mgobjFilteredSubSet = iterDataSet.next() ;
						boolean bAdd = true ; 
						for (ReportFilter reportFilterTMP : m_lReportFilter) {
							if (reportFilterTMP.isFilterInitialized() && bComputeFilters == true && reportFilterTMP.isFilteredForDataSet(mgobjFilteredSubSet) == true) {
								// si on ne conserve pas cette ligne du jeu de données car cela est précisé dans le filtre,
								// on ne l'ajoute pas
								bAdd = false ;
							}
						}
						if (bAdd == true) lDataSetMegaObjects.add(mgobjFilteredSubSet) ;
					}
				}
				if (bComputeFilters == true) { 
					// "ITRC" marks a truncated data set. A limit notice is added to the content,
					// but the rows are still returned.
					if (m_mgobjDataSet.getProp("~PzranKf8VfiL[Report DataSet is truncated]").equals("ITRC")) {
						String strDataSetLimitMessage = buildDataSetLimitMessage(m_mgobjDataSet.getRoot()) ;
						Text textDataSetLimitMessage = new Text(strDataSetLimitMessage,false);
						textDataSetLimitMessage.isHtml(true);
						m_reportContent.addText(textDataSetLimitMessage) ;
					}
					// An empty data set is reported before the all-filtered case. The second check
					// counts the whole list passed in.
					if (mgcDataSubSetCreateNoSortQuery.size() == 0) {
						stringBufferError.append(AnalysisRenderingToolbox.getCodeTemplate("~4t)2QpmlNzOC[No data to display because the dataset is empty]",m_mgobjDataSet.getRoot())) ;
						return ;
					}
					if (lDataSetMegaObjects.size() == 0) {
						stringBufferError.append(AnalysisRenderingToolbox.getCodeTemplate("~7s)27pmlNLMC[No data to display because they are all filtered]",m_mgobjDataSet.getRoot())) ;
						return ;
					}
				}
			}
		}
		/**
		 * Builds a full-width, one-cell HTML table that centres the limit message in the default
		 * font and size.
		 */
		public static String buildDataSetLimitMessage(MegaRoot root) {
			String s = "";
			s = s + "<table style=\"" + "width:100%;\"" + ">";

			s = s + "<tr>";
			s = s + "<td align=\"center\" " + "style=\"" + "font-family:" + AnalysisRenderingToolbox.getDefaultFont() + ";";
			s = s + "font-size:" + AnalysisRenderingToolbox.getDefaultFontSize() + "px;" + "\"" + ">";
			s = s + AnalysisRenderingToolbox.getCodeTemplate("~NSffE9hCV1UQ[DataSet Line Count Limit]", root);
			s = s + "</td>";
			s = s + "</tr>";
			s = s + "</table>";

			return s;
		}

		public List<ReportFilter> getReportFilters() {return m_lReportFilter ;}
	}
		
	/**
	 * Lays out the visible filters as a table view with one filter cell, one refresh cell and an
	 * optional spacer per filter. Returns null when every filter is hidden.
	 */
	public static View getExtJSHTML(
			MegaRoot megaRoot, 
			MegaCOMObject megaCOMObject, 
			StudioReportV2.ReportReusableContent reportReusableContent, 
			ReportContent reportContent, 
			boolean bWithResource, 
			List<ReportFilter> filters,
			String strFilterScope,
			StudioReportV2.ReportContainerSimpleOrGroup reportContainerSimpleOrGroup,
			List<MegaObject> boundReportsData,
			List<MegaObject> boundReportDataSetsData,
			StudioReportV2TreeUtilities.TreeNode<StudioReportV2Tree.TreeSetNode> reportConverterForContentName) {
		View view = null ;
		
		// Filtres visibles
		List<ReportFilter> list_ReportFilterVisible = new ArrayList<ReportFilter>() ;
		for (ReportFilter reportFilter : filters) {
			// Visibility "H" hides a filter from the layout.
			if (!reportFilter.getVisibility().equals("H"))
				list_ReportFilterVisible.add(reportFilter) ;
		}
		
		if (list_ReportFilterVisible.size()>0) {
			// uniquement si des ReportFilter sont visibles
			Dataset dataset = new Dataset("") ;
            int nMaxNumberOfElemPerLine = 0 ;
            int nFilterElementSpacing = 0 ;
		
			if (reportContainerSimpleOrGroup != null) {
				// A container without reusable content uses its configured limit. Otherwise the
				// limit equals the filter count, which gives a single row in the multi-line
				// branch.
				if (reportContainerSimpleOrGroup.getReportReusableContent().size() == 0) nMaxNumberOfElemPerLine = reportContainerSimpleOrGroup.getMaxNumberOfElemPerLine() ;
				else nMaxNumberOfElemPerLine = list_ReportFilterVisible.size() ;
				nFilterElementSpacing = reportContainerSimpleOrGroup.getFilterElementSpacing() ;
			}
			
			BlankItem blankItem = new BlankItem() ;
			// Spacer width comes from the container. It is 0px when there is no container.
			blankItem.getItemRenderer().addParameter("columnwidth", nFilterElementSpacing + "px");
			
			// Pour le round refresh
			BlankItem blankItemRoundRefresh = new BlankItem() ;
			// A zero-width column keeps the refresh slot for filters that refresh immediately.
			blankItemRoundRefresh.getItemRenderer().addParameter("columnwidth", "0px");

			BlankItem blankItemMain = new BlankItem() ;

			Text textMain = new Text("&nbsp;",false) ;
			textMain.isHtml(true);

			// Pour le round refresh
			Text textTMP = new Text("",false) ;
			textTMP.isHtml(false);
			
			// The view renders the dataset that was just added to the report content.
			view = new View(reportContent.addDataset(dataset)) ;
			
			// The div id carries the content id, so each filter table can be told apart.
			if (reportReusableContent != null) view.addParameter("tabledivid", "filterTable_" + reportReusableContent.getReportReusableContentId());
			
		    view.addParameter("float","left") ;
			view.setEditable(false) ;
			view.addRenderer("~WCgdfMQqBzc1[table]") ;
			view.addParameter("borderWidth", "0");
			
			Dimension dimensionY = new Dimension("") ;
			dataset.addDimension(dimensionY) ;
			Dimension dimensionYLabels = new Dimension("") ;
			dataset.addDimension(dimensionYLabels) ;
			int nRow = 0 ;
            // Filters fit on one line when there is no limit or fewer filters than the limit, e.g.
            // 3 filters with a limit of 5 gives 3/5 = 0.
            if (nMaxNumberOfElemPerLine == 0 || list_ReportFilterVisible.size() / nMaxNumberOfElemPerLine == 0) {
            	// Tous les filtres sur une seule ligne
            	dimensionY.setSize(1);
            	int nSizeLabels = 0 ;
            	// Each filter takes a filter cell, a refresh cell and a spacer, minus the trailing
            	// spacer. 3 filters with spacing give 3*3-1 = 8 columns, without spacing 3*2 = 6.
            	if (nFilterElementSpacing != 0) {nSizeLabels = (list_ReportFilterVisible.size()*3)-1 ;}
            	else {nSizeLabels = list_ReportFilterVisible.size() * 2 ;}
            	dimensionYLabels.setSize(nSizeLabels) ;
            	int i = 1 ;
            	for (ReportFilter reportFilterTMP : list_ReportFilterVisible) { 
                    String strFilterName = reportFilterTMP.getReportFilterName() ;
                    
                    dataset.addItem(getFilterViewExtJS(megaCOMObject, reportContent, reportFilterTMP, strFilterName, bWithResource, boundReportsData, boundReportDataSetsData, reportConverterForContentName),"1," + i);
    				dimensionYLabels.addItem(blankItemMain);
    				i++ ;
    				
    				// Non-immediate filters get a refresh image that passes the filter id, the
    				// bound contents and the scope, each quoted, to the client function.
    				if (reportFilterTMP.isNonImmediateRefresh()) {
    					String strListOfContentsAndDataSets = reportFilterTMP.computeBindedContentsAndDataSets() ;
    					String strFunctionParameters = "'"+reportFilterTMP.getReportFilterID()+"','"+strListOfContentsAndDataSets+"','"+strFilterScope+"'" ;
    					String s = "&nbsp;&nbsp;&nbsp;<img " + 
    							"style=\"cursor:pointer\" " +
    								"onClick=\"" +
    									"studioreport_ComputeFilter_NonImmediateRefresh(" + strFunctionParameters + ")" +
    							"\" src=\"" +
    								AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", megaCOMObject, megaRoot) + "\"" +
    						"/>" ;
    					Text textTMP2 = new Text(s,false); textTMP2.isHtml(true) ;
    					dataset.addItem(textTMP2,"1," + i);
        				dimensionYLabels.addItem(blankItemMain);
    					i++ ;
    				}
    				else {
    					dataset.addItem(textTMP,"1," + i);
    					dimensionYLabels.addItem(blankItemRoundRefresh);
        				i++ ;
    				}
    				// A spacer is added only if two more columns still fit, so none follows the
    				// last filter. With 3 filters and 8 columns: filters at 1, 4, 7, refresh at 2,
    				// 5, 8, spacers at 3 and 6.
    				if (nFilterElementSpacing != 0 && i+1 <= nSizeLabels) {
    					dataset.addItem(textMain,"1," + i) ;
        				dimensionYLabels.addItem(blankItem);
        				i++ ;
    				}
            	}
            }
            else {
                // Les filtres sont répartis sur plusieurs lignes
                dimensionY.setSize(list_ReportFilterVisible.size() / nMaxNumberOfElemPerLine + (list_ReportFilterVisible.size() % nMaxNumberOfElemPerLine != 0 ? 1 : 0));
                nRow = list_ReportFilterVisible.size() / nMaxNumberOfElemPerLine + (list_ReportFilterVisible.size() % nMaxNumberOfElemPerLine != 0 ? 1 : 0) ;
            	int nSizeLabels = 0 ;
            	if (nFilterElementSpacing != 0) {nSizeLabels = (nMaxNumberOfElemPerLine*3)-1;}
            	else {nSizeLabels = nMaxNumberOfElemPerLine * 2; }
            	dimensionYLabels.setSize(nSizeLabels) ;
                
                // i walks all visible filters across rows, and j is the column inside the current
                // row. The refresh and spacer cells go at j+1 before j advances, so each row uses
                // at most nSizeLabels columns.
                int i = 0 ;
                for (int nPos=1;nPos <= nRow;nPos++) {
                	int j = 1 ;
                	for (;j <= nSizeLabels && i < list_ReportFilterVisible.size(); j++) {
                        
                        ReportFilter reportFilterTMP = list_ReportFilterVisible.get(i) ;
                        String strFilterName = reportFilterTMP.getReportFilterName() ;
                		i++ ;
                        dataset.addItem(getFilterViewExtJS(megaCOMObject, reportContent, reportFilterTMP, strFilterName, bWithResource, boundReportsData, boundReportDataSetsData, reportConverterForContentName),nPos + "," + j);
                		dimensionYLabels.addItem(blankItemMain);
                		
        				if (reportFilterTMP.isNonImmediateRefresh()) {
        					String strListOfContentsAndDataSets = reportFilterTMP.computeBindedContentsAndDataSets() ;
        					String strFunctionParameters = "'"+reportFilterTMP.getReportFilterID()+"','"+strListOfContentsAndDataSets+"','"+strFilterScope+"'" ;
        					String s = "&nbsp;&nbsp;&nbsp;<img " + 
        							"style=\"cursor:pointer\" " +
        								"onClick=\"" +
        									"studioreport_ComputeFilter_NonImmediateRefresh(" + strFunctionParameters + ")" +
        							"\" src=\"" +
        								AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", megaCOMObject, megaRoot) + "\"" +
        						"/>" ;
        					Text textTMP2 = new Text(s,false); textTMP2.isHtml(true) ;
        					dataset.addItem(textTMP2,nPos + "," + (j + 1));
            				dimensionYLabels.addItem(blankItemMain);
        					j++ ;
        				}
        				else {
        					dataset.addItem(textMain,nPos + "," + (j + 1));
        					dimensionYLabels.addItem(blankItemRoundRefresh);
            				j++ ;
        				}
    					if (nFilterElementSpacing != 0 && j != nSizeLabels) {
    						dataset.addItem(textMain,nPos + "," + (j + 1)) ;
            				dimensionYLabels.addItem(blankItem);
            				j++ ;
    					}
                	}
                }
            }
		}
		
		return view ;
	}
	

}
