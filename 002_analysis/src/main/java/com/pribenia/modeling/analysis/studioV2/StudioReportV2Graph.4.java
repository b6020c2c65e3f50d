package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class StudioReportV2Graph {
 



	/** 
	 * Builds a virtual GraphSet from its GraphSet Definition and the encoded parameter values.
	 * @param mgaRoot   an active MegaRoot
	 * @param jvGraphSetDefinitionId the id of the GraphSet Definition
	 * @param jvColngDataParamOnRelatedObject_String the collection parameters and their related objects, or "empty"
	 * @param jvFldngDataParamOnRelatedProps_String the property parameters and their values, or "empty"
	 * @return the virtual GraphSet
	 */
	public static MegaObject buildVirtualReportGraphSet(MegaRoot mgaRoot, String jvGraphSetDefinitionId,
			String jvColngDataParamOnRelatedObject_String, String jvFldngDataParamOnRelatedProps_String) {
		MegaObject mgobjGraphSetDefinition = (MegaObject) mgaRoot.getCollection("~ZHniVIROR9u2[GraphSet Definition]").get(mgaRoot.currentEnvironment().toolkit().getIDFromString(jvGraphSetDefinitionId));
		//create his graph (virtual)
		MegaObject mgobjGraphSet = (MegaObject)
		mgobjGraphSetDefinition.getCollection("~kVw0GhmnRTHC[GraphSet]").
		invokeFunction("createTemplate");
		MegaObject mgaGraphSet = mgobjGraphSet.getType("~ITbw(q(QRHBR[GraphSet]");
		mgaGraphSet.getCollection("~lVw0GhmnRXHC[GraphSet Blueprint]").add(mgobjGraphSetDefinition);
		// Each entry is "<param id>_Val_<ids joined by :>", and entries are joined by "_End_";
		// "empty" means none. Entries that do not split into exactly two parts are skipped.
		if (!jvColngDataParamOnRelatedObject_String.equals("empty")) {
			for (String strDataParam : jvColngDataParamOnRelatedObject_String.split("_End_")) {
				if (!strDataParam.equals("")) {
					String[] uTab = strDataParam.split("_Val_");
					if (uTab.length == 2) {
						String strDataParamID = uTab[0];
						MegaObject mgobjDataParam = mgaRoot.getObjectFromID(mgaRoot.currentEnvironment().toolkit().
								getIDFromString(strDataParamID));
						if (mgobjDataParam.exists()) {
							String strTheRelatedObjects = uTab[1];
							// Related objects that do not exist are skipped. The others are added
							// one by one, so a failing add does not stop the rest.
							for (String strTheRelatedObject : strTheRelatedObjects.split(":")) {
								MegaObject mgobjTheRelatedObject = mgaRoot.getObjectFromID(mgaRoot.currentEnvironment().toolkit().
										getIDFromString(strTheRelatedObject));
								if (mgobjTheRelatedObject.exists()) {
									try { //errors on adding are ignored
										mgaGraphSet.getCollection(mgobjDataParam.megaField()).add(mgobjTheRelatedObject);
									}
									catch (Exception e) {}
								}
							}
						}
						// Released whether or not the parameter exists.
						mgobjDataParam.release();
					}
				}
			}
		}
		if (!jvFldngDataParamOnRelatedProps_String.equals("empty")) {
			// Same encoding as above, but the value after "_Val_" is written as a single property
			// value.
			for (String strPropParam : jvFldngDataParamOnRelatedProps_String.split("_End_")) {
				if (!strPropParam.equals("")) {
					String[] uTab = strPropParam.split("_Val_");
					if (uTab.length == 2) {
						String strDataParamID = uTab[0];
						MegaObject mgobjDataParam = mgaRoot.getObjectFromID(mgaRoot.currentEnvironment().toolkit().
								getIDFromString(strDataParamID));
						if (mgobjDataParam.exists()) {
							String strTheRelatedProp = uTab[1];
							try {
								mgaGraphSet.setProp(mgobjDataParam.megaField(), strTheRelatedProp);
							}
							catch (Exception e) {}
						}
						mgobjDataParam.release();
					}
				}
			}
		}
		return mgaGraphSet;
	}


	/**  
	 * Resolves the GraphSet of a report graph view and collects its report filters.
	 */
	public static class GraphSetComputer {
	
	 	 private List<StudioReportV2Toolbox.ReportFilter> m_lReportFilter=null;
		
		private MegaRoot m_mgRoot = null;
		
		private ReportGraphView m_jvobjReportGraphView = null;
		
		public GraphSetComputer(MegaRoot mgRoot, 
							    ReportGraphView jvobjReportGraphView,
                                String strGraphView_GraphSet, 
                                ReportContent contentWeb,
                                MegaObject mgobjMergeWithMegaObject,
                                MegaObject AnalysisTemplate, 
                                String page_XML,
                                String immediateRefresh,
                             MegaCOMObject mcomObject) throws Exception{
			 this.m_mgRoot = mgRoot;
			 // Created before parsing, so getReportFilters returns a list even when nothing
			 // matches.
			 this.m_lReportFilter = new ArrayList<StudioReportV2Toolbox.ReportFilter>();
			 this.m_jvobjReportGraphView = jvobjReportGraphView; 			  
			 
			MegaObject mgobjMergeWith = null;
			
		    //Figure out the target graphset 
		    String [] pgItems = strGraphView_GraphSet.split("Y_Y");		
		       
		    boolean bOneGraphSetFound = false;
		    // A first part of zero or one character is treated as holding no records.
		    if (pgItems.length>0 && pgItems[0].length()>1) {
		    	 String [] strRVCItems=pgItems[0].split("%%_%%");
		    	 // Each record has six fields: content id, GraphSet id or a VIRTUAL marker,
		    	 // definition id, collection parameters, property parameters, and one field not
		    	 // read here. Only the first record whose content id matches is used.
		    	 for (int i=0; i<strRVCItems.length && !bOneGraphSetFound;i+=6) {
		    		 String strRVCId = strRVCItems[i];
				     if (strRVCId.equals(jvobjReportGraphView.getReportReusableContentId()))
				     {	
				    	 bOneGraphSetFound=true;
				    	 String strGraphSetId=strRVCItems[i+1];
				    	 if (!strGraphSetId.startsWith("VIRTUAL")) {
				    		 m_mgobjGraphSet =    
				    				 (MegaObject)mgRoot.getCollection("~ITbw(q(QRHBR[GraphSet]").
				    				get(mgRoot.currentEnvironment().
				    						toolkit().getIDFromString(strGraphSetId));
				    		 // Set only for a stored GraphSet; it stays "" for a virtual one or
				    		 // when no record matches.
				    		 m_strMegaField = m_mgobjGraphSet.megaUnnamedField();
				    	 }
				    	 else {
				    		 // The virtual GraphSet is built from fields 2 to 4 of the record.
				    		 m_bIsVirtual = true;
				    		 
				    		 m_mgobjGraphSet = buildVirtualReportGraphSet(mgRoot,
				    				 strRVCItems[i+2],
				    				 strRVCItems[i+3],
				    				 strRVCItems[i+4]);
				    	 }
				     }
		    	 }
		    }
		    if (!bOneGraphSetFound) {
		    	// Construction continues after this warning, and the filters below are still
		    	// built.
		    	contentWeb.addText(new Text("~JxoYGEC1O1qA[Warning : inconsistency]",true));
		    }
		    else {
		    
			   	 //Are we set to merge graphset parameters
			   		    boolean bIssueHappends = false;
			   		    MegaObject mom=mgobjMergeWithMegaObject;  	
			   		    mgobjMergeWith = AnalysisTemplate;
			   		    //Read the page XML when the template or the report is missing
			   		    boolean bReadPage = false;
			   		    // The page XML is read only when it is non-empty and either the template
			   		    // or the report is missing. For example, with the template present, the
			   		    // report null and the page "<a/>", it is read. With both present it is not
			   		    // read, and an empty page is never read.
			   		    if ((mgobjMergeWith!=null && mgobjMergeWith.exists()) || page_XML.equals("")) {
			   		    	if ((mom==null || !mom.exists()) && !page_XML.equals(""))
			   		    		bReadPage = true;
			   		    } else {
			   		    	bReadPage = true;
			   		    }
			   		    if (bReadPage) {
			   		    		AnalysisPlugin mgapImporter=new AnalysisPlugin();
			   		    		Analysis mgaAnalysis = mgapImporter.newAnalysisFromXMLString(mgRoot, page_XML);
			   		    		// The page's template replaces the one passed in, even if that one
			   		    		// existed.
			   		    		mgobjMergeWith = mgaAnalysis.getAnalysisTemplateObject();	    	
			   		    		List lChapters = mgaAnalysis.getChapters();
			   		    		if (lChapters!=null && lChapters.size() != 0){		    			
			   		    			for (Iterator it = lChapters.iterator(); it.hasNext(); ){
			   		    				MegaObject chapter=(MegaObject)it.next();		    			
			   		    				if (chapter.getClassObject().sameID("~ezHXsMuE3fG0[Report]")){    				
			   		    					// Only the first Report chapter is taken; if there is
			   		    					// none, mom keeps the object passed in.
			   		    					mom = chapter;	    				
			   		    					break;	    		    				
			   		    				}
			   		    			}
			   		    		}
			   		    }
			   		    if(mom!= null && mom.exists() && mom.getClassObject().sameID("~ezHXsMuE3fG0[Report]")){
			   		    	if (mgobjMergeWith!=null && mgobjMergeWith.exists() ){
			   		    		MegaObject jvobImplementationElementWeb = null;
			   		    		try {
			   		    			// The definition is read through the same link id that
			   		    			// buildVirtualReportGraphSet fills, taking its first element.
			   		    			jvobImplementationElementWeb =(MegaObject)m_mgobjGraphSet.getCollection("~lVw0GhmnRXHC[GraphSet Definition]").get(1).getType(null);
			   		    		}
			   		    		catch (Exception esx) {
			   		                  //Log exception into the ErrorMgr
			   		                  String strMessage = "GraphSet '" + m_mgobjGraphSet.megaField() + "' has no GraphSet Definition.";
			   		                  MegaException mgxException = new MegaException(strMessage, MegaException.Mode.APPLICATIF);
			   		                  mgxException.setStackTrace(esx.getStackTrace());
			   		                  MegaErrorManager.getErrorManager(mgRoot).exceptionReport(mgxException);
			   		                  // The original stack trace goes only to the error manager.
			   		                  // The caller gets a plain Exception with the same message,
			   		                  // and construction stops.
			   		                  throw new Exception (strMessage);
			   		    		}
			   		    		MegaObject mgobjGraphSetView = jvobjReportGraphView.getReportGraphViewMegaObject(); 
			   		    		if (mgobjGraphSetView!=null && jvobImplementationElementWeb!=null) {
			   		    				    			
						   		    			for (Iterator it = jvobImplementationElementWeb.getCollection("~tqdgQpxbRn73[Defining Collection Parameter]").iterator(); it.hasNext();) {
						   		    				MegaObject mgobjGraphSetDefinition_DefiningCollectionParameter=(MegaObject)it.next();
						   		    				for (Iterator it1 = mgobjGraphSetDefinition_DefiningCollectionParameter.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]").iterator(); it1.hasNext();) {
						   		    					MegaObject mgobjCollectionParameterPresentation=(MegaObject)it1.next();
						   		    					
						   		    					MegaCollection mcol_jvobjGraphSetView = mgobjCollectionParameterPresentation.getCollection("~1j38zGZXOLbG[Report Content]");
						   		    			        // A presentation with no Report Content applies to
						   		    			        // every view; otherwise it must list this graph
						   		    			        // view.
						   		    			        if (mcol_jvobjGraphSetView.size() == 0 || mcol_jvobjGraphSetView.get(mgobjGraphSetView.getID()).exists()) {
								   		    				for (Iterator it2 = mgobjCollectionParameterPresentation.getCollection("~46WHcebpEHMF[Element with Property]").iterator(); it2.hasNext();) {
								   		    					MegaObject mgobjElementWithProperty=(MegaObject)it2.next();
								   		    					MegaObject jvELTPRP_TYPE = mgobjElementWithProperty.getType(null);
								   		    					if (jvELTPRP_TYPE.getClassObject().sameID("~ezHXsMuE3fG0[Report]") &&
								   		    						jvELTPRP_TYPE.sameID(mom.getID())){
								   		    						if(mgobjCollectionParameterPresentation.getCollection("~oDMr2TWnMb6R[Data Source Parameter]").get(mgobjGraphSetDefinition_DefiningCollectionParameter.getID()).exists())		    					
								   		    						{
								   		    							if(mgobjCollectionParameterPresentation.getCollection("~KOTxwFGkELDU[Collection Type]").size() > 0){
									   		    							MegaCollection jvColArticleMergeWith = (MegaCollection)mom.getCollection(mgobjCollectionParameterPresentation.megaField());
									   		    							MegaCollection jvColObjectGraphSet = (MegaCollection)m_mgobjGraphSet.getCollection(mgobjGraphSetDefinition_DefiningCollectionParameter.megaField());  
									   		    							// Any failure stops syncing this collection,
									   		    							// possibly after partial changes, and only raises
									   		    							// the merge-problem flag.
									   		    							try {
									   		    								for (Iterator itx = jvColArticleMergeWith.iterator();itx.hasNext();) {        		    								
									   		    									MegaObject mgobjObjectColArticleMergeWith_SubElement=(MegaObject)itx.next();
									   		    									if (! jvColObjectGraphSet.get(mgobjObjectColArticleMergeWith_SubElement.getID()).exists())
									   		    										(m_mgobjGraphSet.getCollection(mgobjGraphSetDefinition_DefiningCollectionParameter.megaField())).add(mgobjObjectColArticleMergeWith_SubElement);
									   		    								}
									   		    								// Objects to drop are gathered first and removed
									   		    								// after the scan, so the collection being iterated
									   		    								// is not changed during iteration. After both passes
									   		    								// the GraphSet collection holds the same objects as
									   		    								// the report's.
									   		    								List arSupp = new ArrayList();
									   		    								for (Iterator ity = jvColObjectGraphSet.iterator();ity.hasNext();) {        		    								
									   		    									MegaObject mgobjObjectColArticleMergeWith_SubElement_1=(MegaObject)ity.next();
									   		    									if (! jvColArticleMergeWith.get(mgobjObjectColArticleMergeWith_SubElement_1.getID()).exists())
									   		    										arSupp.add(mgobjObjectColArticleMergeWith_SubElement_1);
									   		    								}		    	
									   		    								for (Iterator it3 = arSupp.iterator(); it3.hasNext();) {
									   		    									MegaObject mgobjObjectSupp=(MegaObject)it3.next();
									   		    									mgobjObjectSupp.remove();
									   		    								}
									   		    							}
									   		    							catch (Exception ev) {
									   		    								bIssueHappends = true;
									   		    							}	
								   		    							}
								   		    						}
								   		    					}
													   		}
						   		    					}
						   		    				}
										   		} // fin Article
						   		    			
						   		    			for (Iterator it1 = jvobImplementationElementWeb.getCollection("~IB(iFSBcRvc5[Defining Property Parameter]").iterator(); it1.hasNext();) {
						   		    				MegaObject mgobjGraphSetDefinition_DefinningPropertyParameter=(MegaObject)it1.next();
							   		    		    for (Iterator it2 = mgobjGraphSetDefinition_DefinningPropertyParameter.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]").iterator(); it2.hasNext();) {
						   		    					MegaObject mgobjPropertyParameterPresentation=(MegaObject)it2.next();
						   		    					
						   		    					MegaCollection mcol_jvobjReportContent = mgobjPropertyParameterPresentation.getCollection("~1j38zGZXOLbG[Report Content]") ;
						   		    			        if (mcol_jvobjReportContent.size() == 0 || mcol_jvobjReportContent.get(mgobjGraphSetView.getID()).exists()) {        			        	
							   		    					for (Iterator it3 = mgobjPropertyParameterPresentation.getCollection("~46WHcebpEHMF[Element with Property]").iterator(); it3.hasNext();) {
							   		    						MegaObject mgobjElementWithProperty=(MegaObject)it3.next();
							   		    						MegaObject jvELTPRP_TYPE = mgobjElementWithProperty.getType(null);
							   		    						if (jvELTPRP_TYPE.getClassObject().sameID("~ezHXsMuE3fG0[Report]") &&
							   		    							jvELTPRP_TYPE.sameID(mom.getID())){
							   		    							if(mgobjPropertyParameterPresentation.getCollection("~oDMr2TWnMb6R[Data Source Parameter]").get(mgobjGraphSetDefinition_DefinningPropertyParameter.getID()).exists())		    					
							   		    							{
							   		    								Object jvPRP_Article = mom.getProp(mgobjPropertyParameterPresentation.megaField(),"internal");
								   		    							Object jvPRP_Object = m_mgobjGraphSet.getProp(mgobjGraphSetDefinition_DefinningPropertyParameter.megaField(),"internal");
									   		    						try {
									   		    							// Values are compared in internal format and written
									   		    							// only when they differ.
									   		    							if (!jvPRP_Article.equals(jvPRP_Object))
									   		    								m_mgobjGraphSet.setProp(mgobjGraphSetDefinition_DefinningPropertyParameter.megaField(), jvPRP_Article, "internal");
									   		    						}
									   		    						catch (Exception ev) {
									   		    							bIssueHappends = true;
									   		    						}
									   		    						
							   		    							}
							   		    						}
							   		    					}
						   		    			        } // report content on graph view
						   		    					
						   		    				}
						   		    			
						   		    			}
	
			   		    		}
			   	    	} // use article params
				   		    	
			   		  
			   		    // One warning covers all parameter merge failures, however many occurred.
			   		    if(bIssueHappends) {
			   		    	contentWeb.addText(new Text("~iWG)JpX3N1x8[Report Parameter Merge Problem]",true));
			   		    }   		
			   		        
			   		    }   		    
			
			   		    ///Report Filters build
						//Are there to many Layers ?
			   	        	if (jvobjReportGraphView.getReportGraphLayers(true).size()>1) {
							StudioReportV2Toolbox.ReportFilter jvobjNativeFilter_ReportFilter = new StudioReportV2Toolbox.ReportFilter(this.m_mgRoot,jvobjReportGraphView.getReportReusableContentId(),"VIRTUAL_RGL_"+jvobjReportGraphView.getReportReusableContentId(),m_mgRoot.currentEnvironment().resources().name("~l(bsbjjxRDfM[Layers]", "GuiShortName") );
							jvobjNativeFilter_ReportFilter.setDataSource(m_mgobjGraphSet);
							jvobjNativeFilter_ReportFilter.setContentAndDataSource(strGraphView_GraphSet);
							// A non-empty immediateRefresh is used instead of computing the layer
							// selection.
							if (!immediateRefresh.equals(""))
								jvobjNativeFilter_ReportFilter.setImmediateRefreshValue(immediateRefresh);
							else {
								boolean bOneLayerToHide = false;
						           MegaCollection jvCol_HideObjects = m_mgRoot.getSelection("");
						           for (ReportGraphLayer jvobjLayer : jvobjReportGraphView.getReportGraphLayers(true)) {
						        	   // An empty visibility counts as visible. Any value other
						        	   // than V, empty or H neither adds the layer nor sets the
						        	   // hidden flag.
						        	   if (jvobjLayer.getVisibility().equals("V") || jvobjLayer.getVisibility().equals(""))	{
						        		   if (jvobjLayer.getReportGraphLayerMegaObject()!=null)
						        			   jvCol_HideObjects.insert(jvobjLayer.getReportGraphLayerMegaObject());
						        		   else jvCol_HideObjects.insert(jvobjLayer.getGraphSetSubSet()); 
						        	} 
						        	   else if (jvobjLayer.getVisibility().equals("H")) {
					    			bOneLayerToHide = true;
					    		}
					    	}
					            jvobjNativeFilter_ReportFilter.setColObjects(jvCol_HideObjects,bOneLayerToHide);
											
							}
			   		 	 StudioReportV2Graph.buildVirtualReportGraphSetLayerFilter(jvobjNativeFilter_ReportFilter,
			   		 			   		 			jvobjReportGraphView,
			   		 			   		 			mcomObject,
			   		 			   		 			m_mgRoot,
			   		 			   		 			false);
			   		 			   		 	m_lReportFilter.add(jvobjNativeFilter_ReportFilter);
		        	}
				  
				   		    
				   		    //Filters
				   		 
				   		 HashMap htFilterFGrouping = new HashMap();
				   		 int iVirtualIndex = 0;
				   		 for (StudioReportV2Toolbox.ReportFilter reportFilter:jvobjReportGraphView.getReportFilters()) {		
							if (reportFilter.getReportDataSourceItem()!=null) {
								if (reportFilter.getReportDataSourceItem().getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()){
									String strFilteringGroupId = reportFilter.getFilteringGroupId();
									if (strFilteringGroupId.equals(""))
									{
										//on invente un group unique puisqu'il ne peut doublonner
										List hgLFGr = new ArrayList();
										hgLFGr.add(reportFilter);
										// The index counts every filter, including skipped ones,
										// so each ungrouped filter gets its own key, such as
										// "no_group_3". The size check below then drops it.
										htFilterFGrouping.put("no_group_"+iVirtualIndex, hgLFGr);
									}
									else if (htFilterFGrouping.containsKey(strFilteringGroupId)) {
										((List)htFilterFGrouping.get(strFilteringGroupId)).add(reportFilter);
									}
									else {
										List hgLFGr = new ArrayList();
										hgLFGr.add(reportFilter);
										htFilterFGrouping.put(strFilteringGroupId, hgLFGr);
									} 
								}
							}
							++iVirtualIndex;
						}
						
						for (Object x: htFilterFGrouping.entrySet()) {
							Map.Entry entry = (Map.Entry)x;
							HashMap hmFilterFApp = new HashMap();
							
							// A group with a single filter has nothing to deduplicate.
							if (((List)entry.getValue()).size() <= 1)
								continue;
							
							for (StudioReportV2Toolbox.ReportFilter reportFilter:(List<StudioReportV2Toolbox.ReportFilter>)entry.getValue()) {
								MegaObject ddItmeImpl=reportFilter.getReportDataSourceItem();
								// A filter's underlying item is its first MetaAttribute, else its
								// first TaggedValue, else its first Implementation. Filters with
								// none of these are not bucketed and are never marked duplicate.
								MegaObject mgobjCollItem = (MegaObject) ddItmeImpl.getCollection("~3V0JjtahRP)D[MetaAttribute]").get(1);	
								if (! mgobjCollItem.exists()){	
									mgobjCollItem = (MegaObject) ddItmeImpl.getCollection("~S)zm2ViqRn3I[TaggedValue]").get(1);	
									if (!mgobjCollItem.exists())
										mgobjCollItem = (MegaObject) ddItmeImpl.getCollection("~hVz4nBYoETvF[Implementation]").get(1);	
								}
								if (mgobjCollItem.exists()) {
									String jvArticleColItem_Depending = mgobjCollItem.getProp("~H20000000550[_HexaIdAbs]");
									if (hmFilterFApp.containsKey(jvArticleColItem_Depending ))
											((List)hmFilterFApp.get(jvArticleColItem_Depending)).add(reportFilter);						
									else {
										List lrf = new ArrayList();
										lrf.add(reportFilter);
										hmFilterFApp.put(jvArticleColItem_Depending, lrf);
									}
								}
							}
			
							for (Object y : hmFilterFApp.entrySet()) {
								Map.Entry entry_HmFldApp = (Map.Entry)y;
								int iElmtInHm = ((List)entry_HmFldApp.getValue()).size();
								if (iElmtInHm>1) {
									List<StudioReportV2Toolbox.ReportFilter> lFilters = (List<StudioReportV2Toolbox.ReportFilter>)entry_HmFldApp.getValue();
									// The first filter in list order is kept as the main one. The
									// others are marked duplicate and attached to it, and later
									// hidden rather than dropped.
									StudioReportV2Toolbox.ReportFilter tmpReturn = lFilters.get(0);
									for ( int i = 1 ;i<iElmtInHm;++i) {
										StudioReportV2Toolbox.ReportFilter jvdupObj = lFilters.get(i);
										jvdupObj.setDuplicate(true);
										tmpReturn.addDuplicateFilter(jvdupObj);
									}
								}					
							}			
						}
				   		   
				   	                  
				   	                 
				   	 for (StudioReportV2Toolbox.ReportFilter jvFilter : jvobjReportGraphView.getReportFilters()) {
			    		boolean bFFilter = true;
			    		// A "FILTERS" list in the second part limits which filters are kept.
			    		// Matching is by substring on the filter id or on its source's absolute
			    		// id. Without such a list, every filter is kept.
			    		if ((pgItems.length==2 && pgItems[1].contains("FILTERS") ) && 
			    			!pgItems[1].contains(jvFilter.getReportFilterID()))
			    		{
			    			bFFilter = false;
			    			if (jvFilter.getReportFilterSource()!=null && 
			    					pgItems[1].contains(jvFilter.getReportFilterSource().getProp("~H20000000550[_HexaIdAbs]")))
			    					bFFilter = true;
			    		}
			    		if (bFFilter)
			    		{
			    			jvFilter.setDataSource(m_mgobjGraphSet);
			    			jvFilter.setContentAndDataSource(strGraphView_GraphSet);
			    			if (jvFilter.isXMLReportFilter())
			    				jvFilter.buildInitialValues_XML();
					   		else {
					   			jvFilter.buildInitialValues_MegaObject(page_XML); 
					   		}	    	 

							if (!immediateRefresh.equals(""))
								jvFilter.setImmediateRefreshValue(immediateRefresh);
							
							if (jvFilter.isDuplicate())
								jvFilter.hideFilter();
							
								m_lReportFilter.add(jvFilter);
			    		}
			    	}
			    }
		    }

		 public boolean isVirtual() {
			return m_bIsVirtual;
		}

		 /**
		  * Returns "" for a virtual GraphSet or when none was found.
		  */
		 public String getGraphSetField() {
			return m_strMegaField;
		}

		private MegaObject m_mgobjGraphSet=null;
		private String m_strMegaField = "";
		private boolean m_bIsVirtual=false;
	
	
		public List<StudioReportV2Toolbox.ReportFilter> getReportFilters(){
			return m_lReportFilter; 
		}
   	
		/**
		 * Recursively adds links for a GraphSet arc and its nested path elements to the list.
		 * Top-level arcs with a super path are skipped; deeper levels are always processed. iId is
		 * a one-element array used as a counter shared across the recursion.
		 */
		private void getGraphSetLink(MegaCOMObject mcomObject, 
									MegaObject mgobjArc, 
									 Map<String, GraphsetNode> hGN, 
									 List<GraphSetLink> m_jvtabTab_GraphSetLiens, 
									 int[] iId, 
									 int _iLevel) {
		//Cas 1 : Chemin simple
		if ((_iLevel==1 && mgobjArc.getCollection("~rVM2bdmISfdT[GraphSet Super Path]").size()==0) ||
			_iLevel>1){
			GraphsetNode jvGSLien=hGN.get(mgobjArc.getCollection("~lh9NRaMQRPqQ[Master]").get(1).getProp("~H20000000550[_HexaIdAbs]"));
			GraphsetNode jvGSVisited=hGN.get(mgobjArc.getCollection("~Ue9NmaMQR1sQ[Slave]").get(1).getProp("~H20000000550[_HexaIdAbs]"));
			GraphSetLink jvGSObjLien = new GraphSetLink(mcomObject,mgobjArc,jvGSLien,jvGSVisited);	
			
			if(mgobjArc.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]").size()!=0) {
			
				jvGSObjLien.setPathId(iId[0]);
				String strArtikelDefiningRelation = "";
				MegaObject jvGraphSetDefinition_OwnedRelation = mgobjArc.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]").get(1);
				MegaObject jvGraphSetArcDefinition = jvGraphSetDefinition_OwnedRelation.getCollection("~qTdhnTBDSrd6[Owned GraphSet Path]").get(1);
				if (jvGraphSetArcDefinition.exists())
					strArtikelDefiningRelation = jvGraphSetArcDefinition.getProp("~H20000000550[_HexaIdAbs]");
				for (Iterator it = mgobjArc.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]").iterator(); it.hasNext();) {
					MegaObject mgobjGraphSetLinkElement = (MegaObject)it.next();
					// Only path elements whose megaField does not resolve to an existing object
					// become links.
					if (!mgobjArc.getRoot().getObjectFromID(mgobjGraphSetLinkElement.megaField()).exists())
					{
						GraphsetNode jvGSObject_LienArticle_Master = null;
						GraphsetNode jvGSObject_LienArticle_Slave = null;
						GraphSetLink jvgsLienArticle = null;
						MegaObject jvGraphSetElement_Master = mgobjGraphSetLinkElement.getCollection("~lh9NRaMQRPqQ[Master]").get(1);
						String strmasterTypeLien = jvGraphSetElement_Master.getProp("~H20000000550[_HexaIdAbs]");
						MegaObject jvGraphSetElement_Slave = mgobjGraphSetLinkElement.getCollection("~Ue9NmaMQR1sQ[Slave]").get(1);
						String strvisitorTypeLien = jvGraphSetElement_Slave.getProp("~H20000000550[_HexaIdAbs]");
						// Node keys prefer the endpoint's absolute id joined to the id of the arc
						// definition's first owned path, for example "ABC_XYZ", falling back to
						// "ABC". With no owned path the suffix is empty, so "ABC_" is tried first.
						if (hGN.containsKey(strmasterTypeLien+"_"+strArtikelDefiningRelation))
							jvGSObject_LienArticle_Master = hGN.get(strmasterTypeLien+"_"+strArtikelDefiningRelation);
						else jvGSObject_LienArticle_Master = hGN.get(strmasterTypeLien);
	
						if (hGN.containsKey(strvisitorTypeLien+"_"+strArtikelDefiningRelation))
							jvGSObject_LienArticle_Slave = hGN.get(strvisitorTypeLien+"_"+strArtikelDefiningRelation);	
						else jvGSObject_LienArticle_Slave = hGN.get(strvisitorTypeLien);	
						
						jvgsLienArticle=new GraphSetLink(mcomObject,mgobjGraphSetLinkElement,	
						jvGSObject_LienArticle_Master,
						jvGSObject_LienArticle_Slave);
						jvgsLienArticle.setPathId(iId[0]);			
						jvGSObjLien.addGraphPathElementArc(jvgsLienArticle);
						// Nested elements add their own links to the list before this arc's link
						// is added.
						if( mgobjGraphSetLinkElement.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]").size()!=0) 
							getGraphSetLink(mcomObject,mgobjGraphSetLinkElement, hGN,m_jvtabTab_GraphSetLiens,iId, _iLevel + 1);						
					}	
				}		
			// Incremented once per arc with path elements, after nested calls may already have
			// advanced it.
			++iId[0];
			}
			m_jvtabTab_GraphSetLiens.add(jvGSObjLien);	
		}
		return;		
	}

	

}

}
