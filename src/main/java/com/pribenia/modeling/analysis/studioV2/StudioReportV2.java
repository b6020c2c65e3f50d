/*
 * Turns one report chapter into ReportContent. getReportContent first flattens the chapter's
 * simple containers and links each of their data views to a data source. In a persisted report
 * these sources are dataset, graph set or tree set instances; otherwise they are the analysis's
 * virtual sets. The links are recorded as '%%_%%'-separated chain strings, and the method also
 * builds the analysis XML. ReportContainerSimpleOrGroup objects mirror the chapter's container
 * tree, with layout values taken from properties and a settings profile. getAllChapterFilters
 * fills the shared filter list and the one-element showWhat array. buildViewForEachContainerSimple
 * runs each content's builder, and getViewForThisContainer lays out the views each container
 * holds.
 */
package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.XmlAnalysisBuilder;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.ReportMatrixView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.ReportTableView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Graph.ReportGraphView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Toolbox.ReportFilter;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Tree.ReportTreeView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportContainerSimpleOrGroupXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportGraphViewXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportMatrixViewXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportTableViewXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportTreeViewXML;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Builds the report content of a report chapter from its containers and their views.
 */
public class StudioReportV2 implements AnalysisReportWithContext
{
	/**
	 * Repository identifiers handed to getProp, getCollection and getType; the bracketed text is
	 * only a readable label. Several constants hold the same identifier under different names, so
	 * changing one value does not change its twins.
	 */
	public static final String strMAttOrder                                                                    = "~410000000H00[Order]";
	public static final String strMAttShortName                                                                = "~Z20000000D60[Short Name]";
	public static final String strMAttHexaIdAbs                                                                = "~H20000000550[_HexaIdAbs]";
	public static final String strMAttDisplay                                                                  = "display"; 
	public static final String strMCReportParameter                                                            = "~T(HX7NuE3vI0[Report Parameter]";
	public static final String strMAEPropertyType                                                              = "~YSz4j6YoEDnF[Property Type]";
	public static final String strMCReportContainer                                                            = "~p(mwwnG8MfcK[Report Container]";
	public static final String strMCReportContainerGroup                                                       = "~qksN3qsDM57V[Report Container Group]";
	public static final String strMCReportContainerSimple                                                      = "~LBFDjhZ4MTVA[Report Container Simple]";
	public static final String strMCDataSourceInstanceIdentifier                                               = "~1FRIO3rnMH73[Data Source Instance Identifier]";
	public static final String strMAttReportContainerHTMLLayout                                                = "~d8FDJiZ4M5YA[Report Container HTML Layout]";
	public static final String strMAttShowAllFilters                                                           = "~Wzjs(SV6NvCD[Show All Filters]";
	/**
	 * This link and strMAEFromReportContainerGroupToReportContainer carry the same identifier, so
	 * chapter-to-container and group-to-container navigation follow one link; the private
	 * getAllReportContainerSimple passes the chapter constant for a group and works because of
	 * that.
	 */
	public static final String strMAEFromReportChapterToReportContainer                                        = "~OisNvqsDMz9V[Report Container]";
	public static final String strMAEFromReportContainerGroupToReportContainer                                 = "~OisNvqsDMz9V[Report Container]";
	public static final String strMAEFromReportContainerToReportFilter                                         = "~8PHQ2iNyM9(8[Report Filter]";
	public static final String strMAEGeneralStyle                                                              = "~L5LaknfZMTYN[General Style]";
	public static final String strMAEFromReportContainerSimpleToReportReusableContent                          = "~Pm8WGLuEMfP3[Report Reusable Content]";
	public static final String strMAEFromReportContainerSimpleToReportOwnedContent                             = "~xp8WwHuEMH53[Report Owned Content]";
	public static final String strMCReportTableView														     = "~nPEETn7wLzhV[Report Table View]";
	public static final String strMCReportReportMatrixView													 = "~yREEik4wLLJT[Report Matrix View] ";
	public static final String strMCReportReportGraphView													 = "~9vSVYbucRzjF[Report Graph View]";
	public static final String strMCReportReportTreeView													 = "~S8Qdd6AfT9bG[Report TreeView]";
	public static final String strMCReportReportValueView                                                         = "~rMSjLRxAV5VD[Value View]";
	public static final String strMCReportPictureView                                                         	  = "~aUB9YuZ5MftW[Report Picture View] ";
	public static final String strMAEFromReportDataViewToReportDataSource                                      = "~SIR8cLpEMD6E[Report Data Source]";
	public static final String strMAEDataSetCreate                                                             = "~HAEykNlBUvjS[DataSubSetCreateNoSortQuery]";
	public static final String strMCReportDataSetDefinition                                                    = "~1LU9GTYtKP76[Report DataSet Definition]";
	public static final String strMCReportDataSet                                                              = "~)ilXTIGrKPiB[Report DataSet]";
	public static final String strMCReportGraphSetDefinition                                                   = "~ZHniVIROR9u2[GraphSet Blueprint]";
	public static final String strMCReportGraphSet                                                             = "~ITbw(q(QRHBR[GraphSet]";
	public static final String strMCReportTreeSetDefinition													     = "~wAyPnvs7T5ST[TreeSet Definition]";
	public static final String strMCReportTreeSet															     = "~L9yPyws7T1XT[TreeSet]";
	public static final String strMAttReportDataViewSettings                                                   = "~T000)))yNHQC[_Settings]";
	public static final String strMAEFromReportTableViewToColumnsDisplayed                                     = "~W8pNS7OwLbyA[Columns Displayed]";
	public static final String strMCReportTableColumn                                                          = "~r8pN07OwLjlA[Report Table Column]";
	public static final String strMAttReportColumnDisplayOrder                                                 = "~pisNb3sDMvHU[Report Column Display Order]";
	/**
	 * strMAttReportColumnFunction, strMAttReportValueFunction and strMAttMatrixReportValueFunction
	 * are one attribute under three names; the Report Data Source Element link constants likewise
	 * share one value.
	 */
	public static final String strMAttReportColumnFunction                                                     = "~IdJXwvw5Mz2K[Report Value Function]";
	public static final String strMAttReportColumnGroup                                                        = "~FUB9)Wf5MXUY[Report Column Group]";
	public static final String strMAttReportColumnGroupOrder                                                   = "~tlsN3HsDM1OU[Report Column Group Order]";
	public static final String strMAttReportColumnSort                                                         = "~vUB92Xf5MvWY[Report Column Sort]";
	public static final String strMAttReportColumnSortOrder                                                    = "~rksNcGsDMjLU[Report Column Sort Order]";
	public static final String strMAttReportColumnVisibility                                                   = "~ocJXkWw5M9sJ[Report Column Visibility]";
	public static final String strMAttReportValueFunction                                                      = "~IdJXwvw5Mz2K[Report Value Function]";
	public static final String strMAttReportTableViewContent                                                   = "~LrMqvKTJM5IH[Report Table View Content]";
	public static final String strMAttReportTableViewGraphic                                                   = "~ktMq(NTJMLVH[Report Table View Graphic]";
	public static final String strMAEFromReportTableViewToReportElementFilter                                  = "~MbJXmSx5M5)K[Report Element Filter]";
	public static final String strMAEFromReportElementFilterToReportDataSourceElement                          = "~WJR8HPpEMfRE[Report Data Source Element]";
	public static final String strMCReportDataSetCollection                                                    = "~yklXYXArK5EA[Report DataSet Collection]";
	public static final String strMCReportDataSetProperty                                                      = "~rllXkXArKrGA[Report DataSet Property]";
	public static final String strMAEFromReportMatrixViewToReportMatrixCells                                   = "~rBpNhKQwLrHE[Report Matrix Cells]";
	public static final String strMAEFromReportMatrixViewToReportMatrixRows                                    = "~fBpN7wPwL9yC[Report Matrix Rows]";
	public static final String strMAEFromReportMatrixViewToReportMatrixColumns                                 = "~w8pNkCQwLHcD[Report Matrix Columns]";
	public static final String strMAEFromReportDataViewElementToReportDataSourceElement                        = "~WJR8HPpEMfRE[Report Data Source Element]";
	public static final String strMAttReportCellDisplay                                                   	   = "~y98XCWuCMfp7[Report Cell Display]";
	public static final String strMAttMatrixReportValueFunction                                                = "~IdJXwvw5Mz2K[Report Value Function]";
	public static final String strMAttMatrixReportColumnSort                                                   = "~vUB92Xf5MvWY[Report Column Sort]";
	public static final String strMAttMatrixTableViewContent                                                   = "~ZzZ9Gx3LMDmG[Report Matrix View Content]";
	public static final String strMAttReportMatrixViewGraphic                                                  = "~Y(Z9gx3LMXoG[Report Matrix View Graphic]";
	public static final String strMAttReportShowAllValues                                             	       = "~lmXLG(NPM1)0[Report show all values]";
	public final static String strMAEFromReportTemplateToReportTemplateParameter                               = "~lyHXAOuE3nN0[Report Template Parameter]";
	public final static String strMAEFromReportTemplateParameterToReportParameterBinding                       = "~bBCmMxCEMXI2[Report Parameter Binding]";
	public final static String strMAEFromReportParameterBindingToReportBindingOutput                           = "~8FKaetQQMH4N[Report Binding Output]";
	public final static String strMCMetaParameter                                                              = "~M3B1cWGAFH2M[MetaParameter]";
	public static final String strMAEFromTableColumnToReportDataSetItem                                        = "~WJR8HPpEMfRE[Report Data Source Element]";
	public static final String strMAEFromReportPictureViewToMetaPicture                                        = "~cTB9DwZ5M5zW[MetaPicture]";
	public static final String strMAEFromReportTableViewToReportTableSubtotal                                  = "~)hjZ55wCMjG7[Report Table Subtotal]";
	public static final String strMAEFromReportTableSubTotalToOnChangeValueColumn                              = "~VejZW8wCMva7[On Column value change]";
	public static final String strMAEFromReportTableSubTotalToReportSubTotalOperation                          = "~WYNUuaxBMTjO[Compute Operation]";
	public static final String strMAEFromReportSubTotalOperationToConcernedColumn                              = "~nZNUCbxBMDnO[Column Concerned]";
	public static final String strMAEFromReportSubTotalOperationToReportTableSubTotal                          = "~VYNUuaxBMPjO[Report Table Subtotal]";
	public static final String strMAEFromColumnToReportSubTotal                                                = "~UejZW8wCMra7[Report Table Subtotal]";
	public static final String strMAttGUIName                                                                  = "~hXFYOdOKsC00[_GUIName]";
	public static final String strMAttReportOperationTitleDisplay                                              = "~TXNUPHxBMf7O[Report Operation Title Display]";	
	public static final String strMAttReportSubtotalType                                                       = "~PgjZP9wCMze7[Report Subtotal Type]";
	public static final String strMAttObjectEditionMode                                                        = "~AUWkOMmpMPQO[]";
	public static final String strMAEUseStyleOnCondition							                           = "~PCIhkqhWMnYM[Use Style on Condition]";
	
	
	public static final String CHECK_IMAGE                                                                     = "~XRNWz9ONHPzP[check]";
	public static final String CROSS_IMAGE																	   = "~oPNWwDONHX6Q[cross]";
	public static final String UNDO_PADDING                                                                    = "";
	public static final String UNDO_PADDING_GRAPH                                                              = "";
	/**
	 * Kind of a ReportReusableContent; buildViewForEachContainerSimple switches on it to pick a
	 * builder, and PICTURE is the one kind for which no page variable script is emitted.
	 */
	public enum TypeOfReusableContent { TABLE, MATRIX, GRAPH, TREE, VALUE, PICTURE}
	public enum TypeOfRow { VALUE, SUBTOTAL, GRANDTOTAL }
	public enum TypeOfItem { COLLECTION, PROPERTY, NUMINT, CURRENCY, CURRENCYTYPECURRENCY, PERCENTILE, ENUM, COMPUTEDENUM, BOOLEAN, DATE, VARCHAR, STRING, OBJECT, RGBCOLOR, FLOAT}
	public enum TypeOfDisplay   {MEGAOBJECT, TEXT, NUM}
	public enum TypeOfCompare   {ASCENDING, DESCENDING}
	public enum TypeOfCondition { TABLE, COLUMN, ROW, TOTAL, OPERATION, CELL, GRAPH, NODE, ARC, PROPERTY, LAYER, TREE}
	/**
	 * Written into the one-element showWhat array by getAllChapterFilters: it stays NONE unless
	 * some simple container has no reusable content, and then takes the show-all choice of the
	 * last such container visited.
	 */
	public enum TypeOfContainerWithoutView { 
		NONE, 
		SHOWALLFILTERS, 
		SHOWSOMEFILTERS
		}
	/**Attributes.*/
	private MegaObject  m_mgobjChapter           				= null;            // Chapter is where the report is called.
	private Analysis    m_jvobjAnalysis                         = null;            // Analysis Object.
	private MegaObject  m_mgobjReportEditionObject             	= null;            // ReportEditionObject of Analysis.
	private String      m_strAnalysisId                         = null;       // Analysis ID. A non empty string ID means that generation is launch from a persistent Analysis.
	/**
	 * COM context of the analysis, refreshed on every getReportContent call; its generation mode
	 * decides whether scripts and filter HTML are produced.
	 */
	private MegaCOMObject m_context                             = null;
	private ReportContent reportContent                         = null;        // Report content being built.
	private MegaRoot              mgRoot                        = null;            // Mega Root. 
	
	/**
	 * Common base of the view descriptors a simple container holds, exposing kind, id, name and
	 * filters through getters that read the public fields directly.
	 */
	public static class ReportReusableContent
	{
		/**
		 * No default, so it must be set before buildViewForEachContainerSimple switches on it; a
		 * switch on a null enum throws NullPointerException.
		 */
		public TypeOfReusableContent m_tContent;
		/**
		 * The id feeds the page variable name 'view'+id and getDivID; a non-empty name makes
		 * getView draw a title row when this is the container's only content.
		 */
		public String m_strReportReusableContentId                  = "";
		public String m_strReportReusableContentName                = "";
		/**
		 * Starts empty; getAllChapterFilters gathers table, matrix, graph and tree filters through
		 * the subclasses' getReportFilters into the chapter-wide list.
		 */
		public List<ReportFilter> m_lReportFilters                  = new ArrayList<ReportFilter>();
		
		public TypeOfReusableContent getTypeOfReusableContent(){return m_tContent;}
		
		public String getReportReusableContentId(){return m_strReportReusableContentId;}
		
		public String getReportReusableContentName(){return m_strReportReusableContentName;}
		
		public List<ReportFilter> getReportFilters(){return m_lReportFilters;}
	}
	
	/**
	 * Stores the chapter and analysis and reads the edition object at once, so the analysis must
	 * not be null; a null or empty analysis id later routes getReportContent to the template
	 * branch instead of the persisted-report branch.
	 */
	public StudioReportV2(MegaObject i_mgobjChapter, Analysis i_jvobjAnalysis, String i_strAnalysisID)
	{
		m_mgobjChapter 								= i_mgobjChapter;
		m_jvobjAnalysis                             = i_jvobjAnalysis;
		m_strAnalysisId                             = i_strAnalysisID;
		m_mgobjReportEditionObject                 	= i_jvobjAnalysis.getAnalysisEditionObject();
	}
	
	/**
	 * Return createdReportContent.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot i_mgRoot, Map<String,List<AnalysisParameter>> i_pmapAllAnalysisParameters, Analysis i_jvobjAnalysis, Object i_objToReturn) {
		
		// Flow: flatten simple containers, resolve each data view's source into the three chain
		// strings, build the container tree and analysis XML, collect filters, then render through
		// buildRootTable. The content object is recreated here, so each call starts from an empty
		// report, and it is returned even after a failure because the catch appends an error text
		// instead.
		reportContent = new ReportContent("");
		mgRoot                                      = i_mgRoot;
		m_context 									= i_jvobjAnalysis.getMegaContext();
		
		// For ExtJS display the content is flagged with framework 0 before anything else is added
		// to it.
		if (StudioReportV2Toolbox.isExtJSDisplay(mgRoot)) {
			reportContent.setUsesFramework(0);
		}
		
		try {
			MegaObject mgobjReportTemplate 					= null;
			MegaObject mgobjReport 							= null;
			// Each chain collects six '%%_%%'-terminated fields per data view: view id, instance
			// id or VIRTUAL marker, definition id, collections, properties and container id;
			// buildContainerWithoutView later splits these strings back apart.
			String strDataSetchain						    = "";
			String strdGraphchain						    = "";
			String strTreeChain								= "";
			String strAccessObjId 							= "";
			
			// Empty selection used as a flat set of every simple container under the chapter,
			// including those nested in groups at any depth.
			MegaCollection mgColAllReportContainerSimple 	= mgRoot.getSelection("", new Object[0]);

			// Owned containers are read in typed mode; simple ones go straight into the selection,
			// and groups are walked recursively by the instance overload of
			// getAllReportContainerSimple.
			Iterator itReportOwnedContainer = m_mgobjChapter.getCollection("~OisNvqsDMz9V[Report Owned Container]", new Object[0]).iterator();
			while (itReportOwnedContainer.hasNext())
			{
				MegaObject mgobjOwnedContainer = (MegaObject) itReportOwnedContainer.next();
				MegaObject mgobjType = mgobjOwnedContainer.getType(null);
				if (mgobjType.getType("~LBFDjhZ4MTVA[Report Container]").exists()) {
					mgColAllReportContainerSimple.insert(mgobjType);
				}
				else if (mgobjType.getType(strMCReportContainerGroup).exists()) {
					 getAllReportContainerSimple(mgobjType, mgColAllReportContainerSimple);
				}	
			}
			
			// A non-empty analysis id means a persisted report exists and its data source
			// instances are used; otherwise the analysis's virtual sets are matched in the else
			// branch.
			if (this.m_strAnalysisId != null && !this.m_strAnalysisId.equals(""))
			{				
				// The report is looked up by the analysis id in the root's Report collection, and
				// get(1) takes the first template linked to it.
				mgobjReport 							= this.mgRoot.getCollection("~ezHXsMuE3fG0[Report]", new Object[0]).get(this.m_strAnalysisId);
				mgobjReportTemplate 					= mgobjReport.getCollection("~4(HXROuE31S0[Report Template]", new Object[0]).get(1);
					
				// mapDataSourceDef groups instances by the hexa id of their definition; the two
				// Integer maps index instances by their numeric Data Source Instance Identifier,
				// one for datasets and one shared by graph and tree sets.
				Map<String, MegaCollection> mapDataSourceDef 		= new HashMap<String, MegaCollection>();
				Map<Integer, MegaObject> mapDataSourceInstanceInType    = new HashMap<Integer, MegaObject>();
				Map<Integer, MegaObject> mapGraphSourceInstance         = new HashMap<Integer, MegaObject>();
				
				// Instance grouping, meta parameter propagation, chain building and dataset
				// deletion all happen only when the report object exists; otherwise the chains
				// stay empty.
				if (mgobjReport.exists())
				{
						//read the DatasetInstance in typed mode, create all group by dataSetDefinition
						MegaCollection mgcolDataSetInstances = mgobjReport.getCollection("~6EKa7CRQMjjN[Report DataSource Instance]",new Object[0]);
						
						Iterator itDataSetInstances = mgcolDataSetInstances.iterator();
						while (itDataSetInstances.hasNext()) {
							MegaObject objReportDataSetInstance = (MegaObject) itDataSetInstances.next();
							// Each instance falls into at most one of the dataset, graph set and
							// tree set branches below; instances of any other class are ignored.
							MegaObject objReportDataSetInstanceInTypeMode=objReportDataSetInstance.getType(null);
							
							//if instance is a Dataset, then get the datasetDefinition and get Identifier
							if (objReportDataSetInstanceInTypeMode.getType(strMCReportDataSet).exists())
							{
								MegaObject mgobjReportDataSetDefinition =null;
								// A missing definition link makes get(1) or getType fail; the
								// failure is reported through the error manager with the original
								// stack and rethrown as a plain Exception, which aborts generation
								// into the outer catch.
								try{
								 mgobjReportDataSetDefinition = objReportDataSetInstanceInTypeMode.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]", new Object[0]).get(1).getType(null);
								}catch (Exception cause){
									String textMessage = "Report DataSource Instance'" + objReportDataSetInstanceInTypeMode.megaField() + "' has no Definition.";
									MegaException toThrow = new MegaException(textMessage,MegaException.Mode.APPLICATIF);
									toThrow.setStackTrace(cause.getStackTrace());
									MegaErrorManager.getErrorManager(objReportDataSetInstanceInTypeMode.getRoot()).exceptionReport(toThrow);
									throw new Exception(textMessage);
								}
								
								String strDataSourceInstanceIdentifier = objReportDataSetInstanceInTypeMode.getProp(strMCDataSourceInstanceIdentifier);

								
								// Empty identifiers are skipped; a non-numeric one throws
								// NumberFormatException from parseInt, which also ends in the
								// outer catch. A later instance with the same number replaces the
								// earlier one in the map.
								if(!strDataSourceInstanceIdentifier.equals(""))
								{
									mapDataSourceInstanceInType.put(Integer.parseInt(strDataSourceInstanceIdentifier),objReportDataSetInstanceInTypeMode);
								}	
								
								// The first instance of a definition creates its group selection
								// and later ones join it, so the group's first member is the first
								// such instance met in the report's collection.
								if(mgobjReportDataSetDefinition!=null){
									//	if an ID exist, get the selection, then add all instance, else create Selection, add instance
									if (!mapDataSourceDef.containsKey(mgobjReportDataSetDefinition.getProp(strMAttHexaIdAbs)))
									{
										MegaCollection mgcolSelection = this.mgRoot.getSelection("", new Object[0]);
										mgcolSelection.insert(objReportDataSetInstanceInTypeMode);
										mapDataSourceDef.put(mgobjReportDataSetDefinition.getProp(strMAttHexaIdAbs), mgcolSelection);
									}
									else
									{
										mapDataSourceDef.get(mgobjReportDataSetDefinition.getProp(strMAttHexaIdAbs)).insert(objReportDataSetInstanceInTypeMode);
									}
								}
							} 
							//if instance is a graphSet, then get the graphSetDefinition and get the identifier
							else if (objReportDataSetInstanceInTypeMode.getType(strMCReportGraphSet).exists())
							{	
								MegaObject mgobjReportGraphSetDefinition =null;
									try{
										// Graph and tree sets reach their definition through the
										// Element defining parameters link instead of the dataset
										// definition link.
										mgobjReportGraphSetDefinition = objReportDataSetInstanceInTypeMode.getCollection("~7qdgQvxbRbS3[Element defining parameters]", new Object[0]).get(1).getType(null);
									}catch (Exception cause){
										String textMessage = "Report GraphSet '" + objReportDataSetInstanceInTypeMode.megaField() + "' has no Definition.";
										MegaException toThrow = new MegaException(textMessage,MegaException.Mode.APPLICATIF);
										toThrow.setStackTrace(cause.getStackTrace());
										MegaErrorManager.getErrorManager(objReportDataSetInstanceInTypeMode.getRoot()).exceptionReport(toThrow);
										throw new Exception(textMessage);
									}
								
									
								String strGraphSourceInstanceIdentifier = objReportDataSetInstanceInTypeMode.getProp(strMCDataSourceInstanceIdentifier);
								
								if(!strGraphSourceInstanceIdentifier.equals(""))
								{
									// Graph and tree sets share this map, so a graph set and a
									// tree set with the same identifier overwrite each other here.
									mapGraphSourceInstance.put(Integer.parseInt(strGraphSourceInstanceIdentifier), objReportDataSetInstanceInTypeMode);
								}	
								//	if an ID exist, get the selection, then add all instance, else create Selection, add instance
								if(mgobjReportGraphSetDefinition!=null){
									if (!mapDataSourceDef.containsKey(mgobjReportGraphSetDefinition.getProp(strMAttHexaIdAbs)))
									{
										MegaCollection mgcolSelection = this.mgRoot.getSelection("", new Object[0]);
										mgcolSelection.insert(objReportDataSetInstanceInTypeMode);
										mapDataSourceDef.put(mgobjReportGraphSetDefinition.getProp(strMAttHexaIdAbs), mgcolSelection);
									}
									else
									{
										mapDataSourceDef.get(mgobjReportGraphSetDefinition.getProp(strMAttHexaIdAbs)).insert(objReportDataSetInstanceInTypeMode);
									}
								}
								
							}
							//if instance is a treeSet, then get the treeSetDefinition and get the identifier
							else if (objReportDataSetInstanceInTypeMode.getType(strMCReportTreeSet).exists())
							{	
								MegaObject mgobjReportTreeSetDefinition =null;
									try{
										mgobjReportTreeSetDefinition = objReportDataSetInstanceInTypeMode.getCollection("~7qdgQvxbRbS3[Element defining parameters]", new Object[0]).get(1).getType(null);
									}catch (Exception cause){
										String textMessage = "Report TreeSet '" + objReportDataSetInstanceInTypeMode.megaField() + "' has no Definition.";
										MegaException toThrow = new MegaException(textMessage,MegaException.Mode.APPLICATIF);
										toThrow.setStackTrace(cause.getStackTrace());
										MegaErrorManager.getErrorManager(objReportDataSetInstanceInTypeMode.getRoot()).exceptionReport(toThrow);
										throw new Exception(textMessage);
									}
								
									
								String strGraphSourceInstanceIdentifier = objReportDataSetInstanceInTypeMode.getProp(strMCDataSourceInstanceIdentifier);
				
								if(!strGraphSourceInstanceIdentifier.equals(""))
								{
									mapGraphSourceInstance.put(Integer.parseInt(strGraphSourceInstanceIdentifier), objReportDataSetInstanceInTypeMode);
								}	
								//	if an ID exist, get the selection, then add all instance, else create Selection, add instance
								if(mgobjReportTreeSetDefinition!=null){
									if (!mapDataSourceDef.containsKey(mgobjReportTreeSetDefinition.getProp(strMAttHexaIdAbs)))
									{
										MegaCollection mgcolSelection = this.mgRoot.getSelection("", new Object[0]);
										mgcolSelection.insert(objReportDataSetInstanceInTypeMode);
										mapDataSourceDef.put(mgobjReportTreeSetDefinition.getProp(strMAttHexaIdAbs), mgcolSelection);
									}
									else
									{
										mapDataSourceDef.get(mgobjReportTreeSetDefinition.getProp(strMAttHexaIdAbs)).insert(objReportDataSetInstanceInTypeMode);
									}
								}
								
							}
					}			
				
					//peceirve the DATASETcollection filled 
					Iterator itmapDataSetDef= mapDataSourceDef.entrySet().iterator();
					
					// For each definition group, meta parameter values found on one dataset
					// instance are copied onto the sibling instances that carry none.
					while(itmapDataSetDef.hasNext()){
						 Map.Entry pairs = (Map.Entry)itmapDataSetDef.next();
						//check if a meta parameter exist in one of the instance.
						MegaCollection mgcolInstance = (MegaCollection) pairs.getValue();
						MegaObject mgobjDataSetWMetaParam = null;
						// Only groups of two or more are processed, and the Report DataSet test is
						// made on the group's first member only, so graph and tree groups fall
						// through.
						if(mgcolInstance.size()>1 && mgcolInstance.get(1).getType(strMCReportDataSet).exists()){
							Iterator itInstance = mgcolInstance.iterator();
							while(itInstance.hasNext()){
								MegaObject mgobjInstance = (MegaObject)itInstance.next();
								Iterator itInstanceProperty = mgobjInstance.getCollection("~56WHcebpELMF[Property contained]", new Object[0]).iterator();
								while(itInstanceProperty.hasNext()){
									MegaObject mgobjInstanceProperty = (MegaObject)itInstanceProperty.next();
									// The first instance having any MetaParameter property becomes
									// the source; the inner break leaves the property scan and the
									// check below leaves the instance scan.
									if(mgobjInstanceProperty.getType(strMCMetaParameter).exists()){
										mgobjDataSetWMetaParam = mgobjInstance;
										break;
									}
								}
								if(mgobjDataSetWMetaParam != null){
									break;
								}
							}
							//if a metaparameter exist on a instance
							if(mgobjDataSetWMetaParam!=null){
								//copy the meta parameter values to the instances that have none
								itInstance = mgcolInstance.iterator();
								while(itInstance.hasNext()){
									MegaObject mgobjInstance = (MegaObject) itInstance.next();
									// The source instance itself is skipped by comparing ids.
									if(!mgobjDataSetWMetaParam.sameID(mgobjInstance.getID())){
										boolean boolAddValue = true;
										Iterator itProperty =  mgobjInstance.getCollection("~56WHcebpELMF[Property contained]", new Object[0]).iterator();
										while(itProperty.hasNext()){
											// An instance with even one MetaParameter of its own
											// keeps all its values; only instances with none
											// receive copies.
											MegaObject mgobjProperty = (MegaObject)itProperty.next();
											if(mgobjProperty.getType(strMCMetaParameter).exists()){
												boolAddValue=false;
												break;
											}
										}
										if(boolAddValue){
											boolean errorAddValue = false;
											itProperty =  mgobjDataSetWMetaParam.getCollection("~56WHcebpELMF[Property contained]", new Object[0]).iterator();
											while(itProperty.hasNext()){
												MegaObject mgobjMetaParam = (MegaObject)itProperty.next();
												if(mgobjMetaParam.getType(strMCMetaParameter).exists()){
													// A meta parameter whose type has a Collection Type
													// is copied as linked objects, one add per value of
													// the source's collection; any other is copied as a
													// single property value in internal format.
													MegaObject mgobjMetaParamType = mgobjMetaParam.getType(strMCMetaParameter);
													// for each metaparameter!!!
													if(mgobjMetaParamType.getCollection("~KOTxwFGkELDU[Collection Type]", new Object[0]).size()>0){
														//meta param collection
														MegaCollection mgcolValuesToAdd = mgobjDataSetWMetaParam.getCollection(mgobjMetaParamType.megaField(), new Object[0]);
														try{
															//for each value of the metaparameter
															Iterator itmgcolValuesToAdd = mgcolValuesToAdd.iterator();
															while(itmgcolValuesToAdd.hasNext()){
																MegaObject mgobjValuetoAdd = (MegaObject)itmgcolValuesToAdd.next();
																//add the value
																MegaCollection mgcolAddedDataset = mgobjInstance.getCollection(mgobjMetaParamType.megaField(), new Object[0]);
																mgcolAddedDataset.add(mgobjValuetoAdd);
															}
														}catch(Exception e){
															// Copy failures are swallowed per parameter; the
															// flag only suppresses the cache refresh below, and
															// copying goes on with the next parameter.
															errorAddValue = true;
														}
													}
													else{
														Object objPropertyValue =  mgobjDataSetWMetaParam.getProp(mgobjMetaParamType.megaField(),"internal");
														try{
															mgobjInstance.setProp(mgobjMetaParamType.megaField(),objPropertyValue,"internal");
														}catch(Exception e){
															errorAddValue = true;
														}
													}
												}
											}
											//if instance has no error during MP transfer!!
											if(!errorAddValue){
												//refresh the cachecollections
												MegaObject mgobjDdef = mgobjInstance.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]", new Object[0]).get(1).getCollection("~NMU9ZfYtKHh6[Report DataSet Structure]", new Object[0]).get(1);
												// After a clean copy, the definition's structure
												// object is discarded from the environment and the
												// collection cache for this instance and structure
												// is reset, before chains are built and views read
												// the data.
												mgRoot.currentEnvironment().resources().basedObj.invokeMethod("DiscardObject", new Object[]{mgobjDdef.megaField()});
												mgRoot.invokeMethod("CollectionCacheReset", new Object[]{mgobjInstance.megaField(),mgobjDdef.megaField()});
											}
										}//end of if no-metaParam
									}//end if sameId 
								}//end itInstance_loop
							}//end if Meta param exist on a instance in typed
						}//end if presence of Meta param 
					}//loop of selection of same DATASET
					//now all dataset(templated or editionobject) hav the same set of metaparameter!!!
				
					//enum all collections 
					Iterator itReportDataSource;
					// Builds one chain entry per data view of every simple container; a data view
					// whose source matches no instance adds nothing to the chains.
					Iterator itSelectionOfContainer = mgColAllReportContainerSimple.iterator();
					//enum all container simple
					while (itSelectionOfContainer.hasNext()) {
						MegaObject mgobjContainer =  (MegaObject) itSelectionOfContainer.next();
						// The container's own Data Source Instance Identifier, when set and known,
						// pins a specific instance and takes precedence over the definition group.
						String strDataSourceInstanceIdentifier2 = mgobjContainer.getProp(strMCDataSourceInstanceIdentifier);
						MegaCollection mgobjReportDataSources = mgobjContainer.getCollection(strMAEFromReportContainerSimpleToReportReusableContent,new Object[0]);
					// foreach dataview in a container				
					itReportDataSource = mgobjReportDataSources.iterator();
						while (itReportDataSource.hasNext())
						{
							MegaObject mgobjReportDataViewTMP 	= (MegaObject) itReportDataSource.next();
							MegaObject mgobjReportDataView 		= mgobjReportDataViewTMP.getType(null);
							MegaObject objReportDataSource = null;
							try{
								// Data view in typed mode, then its first Report Data Source also
								// in typed mode; a missing source is reported and rethrown like a
								// missing definition.
								objReportDataSource = mgobjReportDataView.getCollection(strMAEFromReportDataViewToReportDataSource,new Object[0]).get(1).getType(null);
							}catch (Exception cause){
								String textMessage = "Report DataView '" + mgobjReportDataView.megaField() + "' has no Report DataSource.";
								MegaException toThrow = new MegaException(textMessage,MegaException.Mode.APPLICATIF);
								toThrow.setStackTrace(cause.getStackTrace());
								MegaErrorManager.getErrorManager(mgobjReportDataView.getRoot()).exceptionReport(toThrow);
								throw new Exception(textMessage);
							}
							if(objReportDataSource!=null){
								// The source is tested against dataset, graph set and tree set
								// definitions in that order; the first class it belongs to picks
								// which chain grows.
								MegaObject mgobjDataSetDefinition = objReportDataSource.getType(strMCReportDataSetDefinition);
								if(mgobjDataSetDefinition.exists()){
									if(!strDataSourceInstanceIdentifier2.equals("") && mapDataSourceInstanceInType.containsKey(Integer.parseInt(strDataSourceInstanceIdentifier2))){
											MegaObject mgobjDataSetInstance = mapDataSourceInstanceInType.get(Integer.parseInt(strDataSourceInstanceIdentifier2));
											strAccessObjId = mgobjDataSetInstance.getProp(strMAttHexaIdAbs);
											// Entry example: view V, instance A, definition D and
											// container C give
											// 'V%%_%%A%%_%%D%%_%%empty%%_%%empty%%_%%C%%_%%'. The
											// two 'empty' fields hold the places that the template
											// branch fills with collections and properties.
											strDataSetchain = strDataSetchain +mgobjReportDataView.getProp(strMAttHexaIdAbs)+"%%_%%"+strAccessObjId+"%%_%%"+
																			   mgobjDataSetInstance.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]",new Object[0]).get(Integer.valueOf(1)).getProp(strMAttHexaIdAbs)+"%%_%%"+
																			   "empty"+"%%_%%"+
																			   "empty"+"%%_%%";
											strDataSetchain= strDataSetchain+mgobjContainer.getProp(strMAttHexaIdAbs)+"%%_%%";
									}
									 else{
										 // Without a pinned instance, the first instance grouped
										 // under the view's definition is used; if the definition
										 // has no instance in the report, the view gets no entry.
										 if(mapDataSourceDef.containsKey(mgobjDataSetDefinition.getProp(strMAttHexaIdAbs))){
												MegaObject mgobjDataSetInstance = mapDataSourceDef.get(mgobjDataSetDefinition.getProp(strMAttHexaIdAbs)).get(1);
												if(mgobjDataSetInstance.exists())
												{
													strAccessObjId = mgobjDataSetInstance.getProp(strMAttHexaIdAbs);
													strDataSetchain = strDataSetchain +mgobjReportDataView.getProp(strMAttHexaIdAbs)+"%%_%%"+strAccessObjId+"%%_%%"+
																					   mgobjDataSetDefinition.getProp(strMAttHexaIdAbs)+"%%_%%"+
																					   "empty"+"%%_%%"+
																					   "empty"+"%%_%%";
													strDataSetchain= strDataSetchain+mgobjContainer.getProp(strMAttHexaIdAbs)+"%%_%%";
												}
											}
									}
								}
								else if(objReportDataSource.getType(strMCReportGraphSetDefinition).exists())
								{
									MegaObject mgobjGraphSetDefinition = objReportDataSource.getType(strMCReportGraphSetDefinition);
									if(mgobjGraphSetDefinition.exists()){
										// Graph views look up pinned instances in the shared graph
										// and tree map and write into strdGraphchain with the same
										// six-field layout.
										if(!strDataSourceInstanceIdentifier2.equals("") && mapGraphSourceInstance.containsKey(Integer.parseInt(strDataSourceInstanceIdentifier2))){
												MegaObject mgobjGraphSetInstance = mapGraphSourceInstance.get(Integer.parseInt(strDataSourceInstanceIdentifier2));
												strAccessObjId = mgobjGraphSetInstance.getProp(strMAttHexaIdAbs);
												strdGraphchain = strdGraphchain +mgobjReportDataView.getProp(strMAttHexaIdAbs)+"%%_%%"+strAccessObjId+"%%_%%"+
																				   mgobjGraphSetInstance.getCollection("~7qdgQvxbRbS3[Element defining parameters]",new Object[0]).get(Integer.valueOf(1)).getProp(strMAttHexaIdAbs)+"%%_%%"+
																				   "empty"+"%%_%%"+
																				   "empty"+"%%_%%";
												strdGraphchain= strdGraphchain+mgobjContainer.getProp(strMAttHexaIdAbs)+"%%_%%";
										}
										else	{
											if(mapDataSourceDef.containsKey(mgobjGraphSetDefinition.getProp(strMAttHexaIdAbs))){
												
												MegaObject mgobjGraphSetInstance = mapDataSourceDef.get(mgobjGraphSetDefinition.getProp(strMAttHexaIdAbs)).get(1);
												if(mgobjGraphSetInstance.exists())
												{
													strAccessObjId = mgobjGraphSetInstance.getProp(strMAttHexaIdAbs);
													strdGraphchain = strdGraphchain +mgobjReportDataView.getProp(strMAttHexaIdAbs)+"%%_%%"+strAccessObjId+"%%_%%"+
																					   mgobjGraphSetDefinition.getProp(strMAttHexaIdAbs)+"%%_%%"+
																					   "empty"+"%%_%%"+
																					   "empty"+"%%_%%";
													strdGraphchain= strdGraphchain+mgobjContainer.getProp(strMAttHexaIdAbs)+"%%_%%";
												}
											}
										}
									}//end of GraphSetDefExist - for editionobject													
								} 
								else if(objReportDataSource.getType(strMCReportTreeSetDefinition).exists()){
									MegaObject mgobjTreeSetDefinition = objReportDataSource.getType(strMCReportTreeSetDefinition);
									if(mgobjTreeSetDefinition.exists()){
										// Tree views use the same shared map and fill
										// strTreeChain.
										if(!strDataSourceInstanceIdentifier2.equals("") && mapGraphSourceInstance.containsKey(Integer.parseInt(strDataSourceInstanceIdentifier2))){
												MegaObject mgobjTreeSetInstance = mapGraphSourceInstance.get(Integer.parseInt(strDataSourceInstanceIdentifier2));
												strAccessObjId = mgobjTreeSetInstance.getProp(strMAttHexaIdAbs);
												strTreeChain = strTreeChain +mgobjReportDataView.getProp(strMAttHexaIdAbs)+"%%_%%"+strAccessObjId+"%%_%%"+
																				   mgobjTreeSetInstance.getCollection("~7qdgQvxbRbS3[Element defining parameters]",new Object[0]).get(Integer.valueOf(1)).getProp(strMAttHexaIdAbs)+"%%_%%"+
																				   "empty"+"%%_%%"+
																				   "empty"+"%%_%%";
												strTreeChain= strTreeChain+mgobjContainer.getProp(strMAttHexaIdAbs)+"%%_%%";
										}
										else	{
											if(mapDataSourceDef.containsKey(mgobjTreeSetDefinition.getProp(strMAttHexaIdAbs))){
												
												MegaObject mgobjTreeSetInstance = mapDataSourceDef.get(mgobjTreeSetDefinition.getProp(strMAttHexaIdAbs)).get(1);
												if(mgobjTreeSetInstance.exists())
												{
													strAccessObjId = mgobjTreeSetInstance.getProp(strMAttHexaIdAbs);
													strTreeChain = strTreeChain +mgobjReportDataView.getProp(strMAttHexaIdAbs)+"%%_%%"+strAccessObjId+"%%_%%"+
																					   mgobjTreeSetDefinition.getProp(strMAttHexaIdAbs)+"%%_%%"+
																					   "empty"+"%%_%%"+
																					   "empty"+"%%_%%";
													strTreeChain= strTreeChain+mgobjContainer.getProp(strMAttHexaIdAbs)+"%%_%%";
												}
											}
										}
									}//end of TreeSetDefExist - for editionobject													
								} 
							}
						}
					}
					
					//delete the datasets whose definition is not used by any chapter of the report
					MegaCollection mgcolReportChapters = mgobjReport.getCollection("~sJiRfC8A6Xg0[Report Chapter]", new Object[0]);
					// Datasets of this report are deleted when none of the chapters reached from
					// their definition belongs to this report; graph and tree sets are not
					// considered.
					List<MegaObject> listDataSetsToDelete = new ArrayList<MegaObject>();
					Iterator itDataSets = mgcolDataSetInstances.iterator();
					while (itDataSets.hasNext()) {
						MegaObject mgobjDataSet = ((MegaObject) itDataSets.next()).getType(strMCReportDataSet);
						if (mgobjDataSet.exists()) {
							MegaObject mgobjDataSetDef = mgobjDataSet.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]", new Object[0]).get(1);
							if (mgobjDataSetDef.exists()) {
								boolean boolIsUsed = false;
								// getChaptersFromDataSetDefinition climbs from the definition
								// through data views and containers up to chapters; one hit in
								// this report's chapter collection marks the dataset as used.
								Iterator itChapters = getChaptersFromDataSetDefinition(mgobjDataSetDef).iterator();
								while (itChapters.hasNext()) {
									MegaObject mgobjUsingChapter = (MegaObject) itChapters.next();
									if (mgcolReportChapters.get(mgobjUsingChapter.getID()).exists()) {
										boolIsUsed = true;
										break;
									}
								}
								if (!boolIsUsed) {
									listDataSetsToDelete.add(mgobjDataSet);
								}
							}
						}
					}
					// Deletion runs from a separate list after the scan of the report's instance
					// collection has finished; the list is drained from the front.
					while (listDataSetsToDelete.size() > 0) {
						MegaObject mgobjDataSet = listDataSetsToDelete.get(0);
						listDataSetsToDelete.remove(mgobjDataSet);
						mgobjDataSet.delete("");
					}
			}
		
			
			//------------------------------------------------------------------------------------------------------------
			// CASE : Template is used. 
			}
			else {
				// Template case: the analysis supplies virtual dataset, graph set and tree set
				// descriptors, and each data view is matched against them instead of persisted
				// instances.
				Collection colVirtualDataset                                       = this.m_jvobjAnalysis.getAllVirtualDataSetXML();
				Collection colVirtualGraphSet                                       = this.m_jvobjAnalysis.getAllVirtualGraphSetXML();
				Collection colVirtualTreeSet                                = this.m_jvobjAnalysis.getAllVirtualTreeSetXML();
				
					//enum all collections 
		Iterator itReportDataSource;
		Iterator itSelectionOfContainer = mgColAllReportContainerSimple.iterator();
		//enum all container
		while (itSelectionOfContainer.hasNext()) {
				MegaObject mgobjContainer =  (MegaObject) itSelectionOfContainer.next();
				MegaCollection mgobjReportDataSources = mgobjContainer.getCollection(strMAEFromReportContainerSimpleToReportReusableContent,new Object[0]);
			// foreach dataview in a container				
			itReportDataSource = mgobjReportDataSources.iterator();
				while (itReportDataSource.hasNext())
				{
					MegaObject mgobjReportDataViewTMP = (MegaObject) itReportDataSource.next();
					MegaObject mgobjReportDataView = mgobjReportDataViewTMP.getType(null);
					MegaObject objReportDataSource=null;
					try{
						objReportDataSource = mgobjReportDataView.getCollection(strMAEFromReportDataViewToReportDataSource,new Object[0]).get(1).getType(null);
					}catch (Exception cause){
						String textMessage = "Report DataView '" + mgobjReportDataView.megaField() + "' has no Report DataSource.";
						MegaException toThrow = new MegaException(textMessage,MegaException.Mode.APPLICATIF);
						toThrow.setStackTrace(cause.getStackTrace());
						MegaErrorManager.getErrorManager(mgobjReportDataView.getRoot()).exceptionReport(toThrow);
						throw new Exception(textMessage);
					}

					String strDataViewHexaId = mgobjReportDataView.getProp(strMAttHexaIdAbs);
					
					if(objReportDataSource!=null)
					{
						MegaObject mgobjDataSetDefinition = objReportDataSource.getType(strMCReportDataSetDefinition);
						if(mgobjDataSetDefinition.exists()){
							// The scan finds the first virtual dataset that maps to this view. An
							// empty definition id maps any view; otherwise the definition ids must
							// match, and a non-empty view id must also equal this view's id.
							// Example: descriptor (D1, '') maps every view of D1, while (D1, V2)
							// maps only view V2.
							Iterator itVirtualDataset =  colVirtualDataset.iterator();
							String strDataSetHexaId = mgobjDataSetDefinition.getProp(strMAttHexaIdAbs);
							//Foreach Dataset we check if he's templated or not, if he's not we still neeed to get the needed informations
							boolean boolIsMapped= false;
							while(itVirtualDataset.hasNext())
							{
								StudioReportV2XML.VirtualDataSetXML cpVD = (StudioReportV2XML.VirtualDataSetXML) itVirtualDataset.next();
								
								if(cpVD.m_strDefinitionId.equals(""))
								{
									boolIsMapped=true; 
								}
								else
								{
									if(strDataSetHexaId.equals(cpVD.m_strDefinitionId))
									{
										if(!cpVD.m_strViewId.equals(""))
										{
											if(cpVD.m_strViewId.equals(strDataViewHexaId))
											{
												boolIsMapped = true;
											}
										}
										else
										{		
											boolIsMapped=true;
										}
									}
								}
								
								//if there's a mapping between Definition and DataView, and it fits, we get all the porperties and save them in strDataSetChain.
								if(boolIsMapped)
								{
									// Mapped entry: the second field is 'VIRTUAL' joined directly
									// to the descriptor's virtual id, and the collections and
									// properties fields come from the descriptor rather than
									// 'empty'.
									strDataSetchain = strDataSetchain.concat(strDataViewHexaId).concat("%%_%%").concat("VIRTUAL").concat(cpVD.m_strVirtualId).concat("%%_%%").concat(mgobjDataSetDefinition.getProp(strMAttHexaIdAbs)).concat("%%_%%").concat(cpVD.getCollections()).concat("%%_%%").concat(cpVD.getProperties()).concat("%%_%%").concat(mgobjContainer.getProp(strMAttHexaIdAbs)).concat("%%_%%");
									// Only the first matching descriptor is used, and boolIsMapped
									// stays true after the break so the fallback below is skipped.
									break;
								}
							}
							//if no mapping has been found we use the definition to get the needed informations
							if(!boolIsMapped){
								
								// Unmapped views still get an entry with a bare 'VIRTUAL' marker
								// and 'empty' collections and properties, so every dataset view of
								// the chapter appears in the chain.
								strDataSetchain = strDataSetchain+strDataViewHexaId+"%%_%%"+"VIRTUAL"+"%%_%%";
								strDataSetchain = strDataSetchain+mgobjDataSetDefinition.getProp(strMAttHexaIdAbs)+"%%_%%";
								strDataSetchain = strDataSetchain+"empty"+"%%_%%";
								strDataSetchain = strDataSetchain+"empty"+"%%_%%";
								strDataSetchain= strDataSetchain+mgobjContainer.getProp(strMAttHexaIdAbs)+"%%_%%";
							}
						} 
						else if(objReportDataSource.getType(strMCReportGraphSetDefinition).exists()){
							MegaObject mgobjGraphSetDefinition = objReportDataSource.getType(strMCReportGraphSetDefinition);
							if(mgobjGraphSetDefinition.exists()){
								Iterator itVirtualGraphSet =  colVirtualGraphSet.iterator();
								String strGraphSetHexaId = mgobjGraphSetDefinition.getProp(strMAttHexaIdAbs);
									//Foreach Dataset we check if he's templated or not, if he's not we still neeed to get the needed informations
								boolean boolIsMapped= false;
								while(itVirtualGraphSet.hasNext())
								{
									StudioReportV2XML.VirtualGraphSetXML cpVD = (StudioReportV2XML.VirtualGraphSetXML) itVirtualGraphSet.next();
									
									if(cpVD.m_strDefinitionId.equals(""))
									{
										boolIsMapped=true;
									}
									else
									{
										if(strGraphSetHexaId.equals(cpVD.m_strDefinitionId))
										{
											if(!cpVD.m_strViewId.equals(""))
											{
												if(cpVD.m_strViewId.equals(strDataViewHexaId))
												{
													boolIsMapped = true;
												}
											}
											else
											{
												boolIsMapped=true;
											}
										}
									}
									//if there's a mapping and it fits, we get the needed informations and save them into strGraphSetChain
									if(boolIsMapped)
									{
										// Unlike datasets, graph entries carry a bare 'VIRTUAL'
										// marker with no virtual id appended; the matching rules
										// are the same.
										strdGraphchain = strdGraphchain.concat(strDataViewHexaId).concat("%%_%%").concat("VIRTUAL").concat("%%_%%").concat(mgobjGraphSetDefinition.getProp(strMAttHexaIdAbs)).concat("%%_%%").concat(cpVD.getCollections()).concat("%%_%%").concat(cpVD.getProperties()).concat("%%_%%").concat(mgobjContainer.getProp(strMAttHexaIdAbs)).concat("%%_%%");
										break;
									}
								}
								//if we don't have a mapping, we get the needed informations using the Definition
								if(!boolIsMapped)
								{
									strdGraphchain = strdGraphchain+strDataViewHexaId+"%%_%%"+"VIRTUAL"+"%%_%%";
									strdGraphchain = strdGraphchain+mgobjGraphSetDefinition.getProp(strMAttHexaIdAbs)+"%%_%%";
									strdGraphchain = strdGraphchain+"empty"+"%%_%%";
									strdGraphchain = strdGraphchain+"empty"+"%%_%%";
									strdGraphchain= strdGraphchain+mgobjContainer.getProp(strMAttHexaIdAbs)+"%%_%%";
								}
							}//end of GraphSetDefExist - for template													
						} 
						
							else if(objReportDataSource.getType(strMCReportTreeSetDefinition).exists()){
								MegaObject mgobjTreeSetDefinition = objReportDataSource.getType(strMCReportTreeSetDefinition);
								if(mgobjTreeSetDefinition.exists()){
									Iterator itVirtualTreeSet =  colVirtualTreeSet.iterator();
									String strTreeSetHexaId = mgobjTreeSetDefinition.getProp(strMAttHexaIdAbs);
										//Foreach Dataset we check if he's templated or not, if he's not we still neeed to get the needed informations
									boolean boolIsMapped= false;
									while(itVirtualTreeSet.hasNext())
									{
										StudioReportV2XML.VirtualTreeSetXML cpVD = (StudioReportV2XML.VirtualTreeSetXML) itVirtualTreeSet.next();
										
										if(cpVD.m_strDefinitionId.equals(""))
										{
											boolIsMapped=true;
										}
										else
										{
											if(strTreeSetHexaId.equals(cpVD.m_strDefinitionId))
											{
												if(!cpVD.m_strViewId.equals(""))
												{
													if(cpVD.m_strViewId.equals(strDataViewHexaId))
													{
														boolIsMapped = true;
													}
												}
												else
												{
													boolIsMapped=true;
												}
											}
										}
										//if there's a mapping and it fits, we get the needed informations and save them into strTreeChain
										if(boolIsMapped)
										{
											// Tree entries follow the graph layout: bare 'VIRTUAL'
											// marker, then the descriptor's collections and
											// properties.
											strTreeChain = strTreeChain.concat(strDataViewHexaId).concat("%%_%%").concat("VIRTUAL").concat("%%_%%").concat(mgobjTreeSetDefinition.getProp(strMAttHexaIdAbs)).concat("%%_%%").concat(cpVD.getCollections()).concat("%%_%%").concat(cpVD.getProperties()).concat("%%_%%").concat(mgobjContainer.getProp(strMAttHexaIdAbs)).concat("%%_%%");
											break;
										}
									}
									//if we don't have a mapping, we get the needed informations using the Definition
									if(!boolIsMapped)
									{
										strTreeChain = strTreeChain+strDataViewHexaId+"%%_%%"+"VIRTUAL"+"%%_%%";
										strTreeChain = strTreeChain+mgobjTreeSetDefinition.getProp(strMAttHexaIdAbs)+"%%_%%";
										strTreeChain = strTreeChain+"empty"+"%%_%%";
										strTreeChain = strTreeChain+"empty"+"%%_%%";
										strTreeChain= strTreeChain+mgobjContainer.getProp(strMAttHexaIdAbs)+"%%_%%";
									}
								}//end of TreeSetDefExist - for template													
							} 
						}
					}
			}
	}
			
			// Build the containers of the chapter
			//--------------------------------------------------------------------------------------------
			MegaCollection mgobjReportSimpleContainers 		= m_mgobjChapter.getCollection("~OisNvqsDMz9V[Report Container]", new String[] { strMAttOrder, strMAttShortName });
			// 1-based position among the chapter's simple and group containers; containers of any
			// other type are skipped without using up a number.
			int iObjectCounter 									= 1;
			List<ReportContainerSimpleOrGroup> listReportSimpleOrGroup 		= new ArrayList<ReportContainerSimpleOrGroup>();
			
			Iterator <MegaObject> iterator						= mgobjReportSimpleContainers.iterator();
			while (iterator.hasNext()) {
				MegaObject mgobjTMP = iterator.next();
				MegaObject mgobjReportSimpleContainer = mgobjTMP.getType(null);
				if(mgobjReportSimpleContainer.getType(strMCReportContainerSimple).exists()) {
					ReportContainerSimpleOrGroup cpToAdd = new ReportContainerSimpleOrGroup(this.reportContent, mgobjReportSimpleContainer, true , iObjectCounter);
					listReportSimpleOrGroup.add(cpToAdd);
					iObjectCounter++;
				}
				else if(mgobjReportSimpleContainer.getType(strMCReportContainerGroup).exists())
				{
					ReportContainerSimpleOrGroup cpToAdd = new ReportContainerSimpleOrGroup(this.reportContent, mgobjReportSimpleContainer, false , iObjectCounter);
					listReportSimpleOrGroup.add(cpToAdd);
					iObjectCounter++;
				}
			}
			
		    // strLangID packs the analysis getDr value and the generation mode as '<dr>#_#<mode>';
		    // putInPresentationTable reads both parts.
		    short iMode         = AnalysisRenderingToolbox.getGenerationMode(this.m_context);
		    String strLangID    = i_jvobjAnalysis.getDr().toString() + "#_#" + iMode;
		    
		    //create the xml analysis builder and put the parameter
			XmlAnalysisBuilder  xmlAnalysisBuilder = new AnalysisPlugin().getXmlAnalysisBuilder();
			
			// Every object value and every simple typed value of each parameter is added under the
			// parameter's map key.
			for (Map.Entry<String, List<AnalysisParameter>> allParam : i_pmapAllAnalysisParameters.entrySet()) {
			  	 List<AnalysisParameter> lstanalysisParams = i_pmapAllAnalysisParameters.get(allParam.getKey());
	       		for (AnalysisParameter analysisParameter : lstanalysisParams) {
	       			for (MegaObject mgobj:
			       			 analysisParameter.getValues()) {
		       			xmlAnalysisBuilder.addAnalysisParameterValue(allParam.getKey(),mgobj);
	       			 }
	       			 for (AnalysisParameter.AnalysisSimpleTypeValue mgobj:
	       			 analysisParameter.getSimpleValues()) {
		       			xmlAnalysisBuilder.addSimpleTypeAnalysisParameterValue(allParam.getKey(),
		       																   mgobj.getType(),
		       																   mgobj.getValue(),
		       																   this.mgRoot);
	       			 }
	       		}
			}
			
			// The template, the report and the chapter are passed to the builder; in the template
			// branch the template and report variables keep the null they were declared with.
			xmlAnalysisBuilder.setAnalysisType(mgobjReportTemplate);
			xmlAnalysisBuilder.addReportGenerator(mgobjReport);
			xmlAnalysisBuilder.addReportGenerator(m_mgobjChapter);
			xmlAnalysisBuilder.setAnalysisEditionObject(m_mgobjReportEditionObject);
	        // The same XML string is injected into the page below and passed on to every view
	        // builder.
	        String analysisXML = xmlAnalysisBuilder.xmlAnalysis();
	        
	        // Inject analysis XML in HTML document.
	        if (iMode != 2 && iMode != 0){
	        	
		        // Outside modes 0 and 2, a script element declaring the XML is appended to the
		        // page head.
		        StringBuffer buffer = new StringBuffer();
		        // The XML is first XML-escaped, then JavaScript-escaped to sit inside a
		        // single-quoted literal; the whole declaration is JavaScript-escaped again because
		        // it becomes the body of the double-quoted scrptVar.text string.
		        buffer.append("var reportxml = "+"'"+StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeXml(analysisXML))+"';");
		        buffer.append("var xmlreport = "+"'0';");
	        	
		        String strFctToExecute ="";
		        strFctToExecute += "<script type=\"text/javascript\" language=\"javascript\">\n";
		        strFctToExecute += "var scrptVar = document.createElement('script');\n";
		        strFctToExecute += "scrptVar.setAttribute('type', 'text/javascript');\n";
		        strFctToExecute += "scrptVar.setAttribute('language', 'javascript');\n";
		        strFctToExecute += "scrptVar.text = \""+ StringEscapeUtils.escapeJavaScript(buffer.toString()) + "\";\n";
		        strFctToExecute += "document.getElementsByTagName('head')[0].appendChild(scrptVar);\n";
		        strFctToExecute  += "</script>\n";
			    Text jvobjText = new Text(strFctToExecute,false);
			    jvobjText.isHtml(true);
			    reportContent.addText(jvobjText);
	        }
	        
	        // showWhat is a one-element array so getAllChapterFilters can hand back a value
	        // alongside the list and buffer it fills.
	        List<ReportFilter> chapterFilters = new ArrayList<ReportFilter>();
	        
	        TypeOfContainerWithoutView [] showWhat = new TypeOfContainerWithoutView[1];
	        showWhat[0] = TypeOfContainerWithoutView.NONE;
	        
	        StringBuffer stringFilterContainers = new StringBuffer();
	    	
	        // Must run before buildRootTable: it fills the chapter filter list, showWhat and the
	        // string of filter ids of empty containers that are passed on to the builders.
	        getAllChapterFilters(showWhat,stringFilterContainers ,chapterFilters,listReportSimpleOrGroup);
	        
	        buildRootTable (mgRoot,this.m_context, this.reportContent, showWhat, stringFilterContainers,listReportSimpleOrGroup,chapterFilters, strDataSetchain, strdGraphchain , strTreeChain, mgobjReport , mgobjReportTemplate, analysisXML,strLangID);

		} catch (Exception e) {
			// The following catch block is used to avoid null report result if execution ends before report result is set and any exception is thrown.
			// In such case an XML report content will be added to result so that Mega report processing will finish correctly with a document with an error message.
			Text jvobjText= new Text(AnalysisRenderingToolbox.buildReportErrorMessage(mgRoot, this.m_context, AnalysisRenderingToolbox.getCodeTemplate("~4r9j5QBsUXZI[Report generation failed]", i_mgRoot)),false);
			jvobjText.isHtml(true);
			reportContent.addText(jvobjText);
			//save the error in the error log
			ErrorLogFormater errorLog = null; 
		    // The session is opened before messages are logged and closed after, and the failing
		    // exception is logged both as text and through logError.
		    errorLog = new ErrorLogFormater();
		    errorLog.openSession(i_mgRoot);
		    errorLog.addSessionInfo("Component", "Report Engine: StudioReportV2: getReportContent"); 
		    errorLog.logMessage("Report generation failed, please check your report template modeling. Error details: " + e);
		    errorLog.logError(e);
			errorLog.closeSession();
		}
		
		return reportContent;
	}

	
	
	
	/**
	 * Renders the container tree: if no content was found, a No view to display text is added;
	 * otherwise containers are laid out in a one-column outer table when the output allows it, or
	 * added one after another.
	 */
	public static void buildRootTable(MegaRoot i_mgRoot, MegaCOMObject i_context, ReportContent report, TypeOfContainerWithoutView [] showWhat, StringBuffer stringFilterContainers , List<ReportContainerSimpleOrGroup> listChaptersSimpleOrGroup, List<ReportFilter> filters, String strDataSetChain,String strGraphChain,String strTreeChain, MegaObject mgobjReport, MegaObject mgobjTemplate,String strAnalysisXML, String strLangID) throws Exception
	{
		// buildViewForEachContainerSimple runs every view builder before any layout; it returns
		// false only when no simple container anywhere has reusable content.
		if(!buildViewForEachContainerSimple(i_mgRoot,i_context, report, showWhat, stringFilterContainers ,strDataSetChain,strGraphChain, strTreeChain,listChaptersSimpleOrGroup, filters, mgobjReport, mgobjTemplate, strAnalysisXML, strLangID))
		{
				Text newtext = new Text("~nt)2UpmlNXRC[No view to display]",true);
				report.addText(newtext);
		}
		else
		{
			if(putInPresentationTable(strLangID))
			{
			
				// Outer table: one row per top-level container and one column, full width with no
				// border; container i goes to cell 'i,1'.
				Dataset newDataSet = new Dataset("");
				Dimension rowDimension = new Dimension("");
				newDataSet.addDimension(rowDimension);
				Dimension columnDimension = new Dimension("");
				newDataSet.addDimension(columnDimension);
				
				
				View newView = new View(report.addDataset(newDataSet));
				newView.setEditable(false);
				newView.addRenderer("~WCgdfMQqBzc1[table]");
				newView.addParameter("borderWidth","0");
				newView.addParameter("tablewidth","100%");
				
				rowDimension.setSize(listChaptersSimpleOrGroup.size());
				columnDimension.setSize(1);
				
				for(int i=0;i<listChaptersSimpleOrGroup.size();i++)
				{
					getViewForThisContainer(report,newDataSet,i+1,1,listChaptersSimpleOrGroup.get(i),strLangID);
				}
				
				
				report.addView(newView);
			}
			else
			{
				// Without a presentation table the parent dataset is null and each container adds
				// its views straight to the report.
				for(int i=0;i<listChaptersSimpleOrGroup.size();i++)
				{
					getViewForThisContainer(report,null,i+1,1,listChaptersSimpleOrGroup.get(i),strLangID);
				}
			}
		}
		
	}
	
	/**
	 * Writes padding in top right bottom left order from the container margins; tb and lr zero the
	 * top and left sides. Example: margins of 10 with tb false and lr true give '0px 10px 10px
	 * 10px'. A null container leaves the view untouched.
	 */
	public static void setPadding(ReportContainerSimpleOrGroup container, View view, boolean tb, boolean lr) {
		if (container != null) {
			
			int top = 0;
			if (tb) {
				top = container.getLayoutMarginUp();
			}
			int bottom = container.getLayoutMarginDown();
			int left = 0;
			if (lr)	{
				left = container.getLayoutMarginLeft();
			}	
			int right = container.getLayoutMarginRight();
			String strPadding = top + "px " + right + "px " + bottom + "px " + left + "px";
			view.getItemRenderer().addParameter("padding",strPadding);
		}
	}

	/**
	 * Same as setPadding but adds offset[0..3] to top, right, bottom and left, so the array needs
	 * four entries. Example: margins of 10, both flags true, offset {5,0,0,-10} give '15px 10px
	 * 10px 0px'.
	 */
	public static void setPaddingWithOffset(ReportContainerSimpleOrGroup container, View view, boolean tb, boolean lr, int[] offset) {
		if (container != null) {
			
			int top = 0;
			if (tb) {
				top = container.getLayoutMarginUp();
			}
			int bottom = container.getLayoutMarginDown();
			int left = 0;
			if (lr)	{
				left = container.getLayoutMarginLeft();
			}	
			int right = container.getLayoutMarginRight();
			String strPadding = (top + offset[0]) + "px " + (right + offset[1]) + "px " + (bottom + offset[2]) + "px " + (left + offset[3]) + "px";
			view.getItemRenderer().addParameter("padding",strPadding);
		}
	}
	
	
	
	/**
	 * Places one container's views into the parent dataset at row numLigne and column numCol,
	 * recursing into group children. numCol 0 makes the item key just the row number, as the tab
	 * layout needs. With a presentation table and a null parent nothing is added; without one,
	 * views go straight to the report.
	 */
	public static void getViewForThisContainer(ReportContent jvobjReportContent,Dataset newDataSetParent, int numLigne, int numCol, ReportContainerSimpleOrGroup container, String strLangID)
	{
		if(putInPresentationTable(strLangID))
		{
			if(newDataSetParent != null)
			{
				//Mode HTML
				
				if(container.isSimple()){
					// ----------------- SIMPLE CONTAINER ------------------- //
					if(container.getViewSize()==0)
					{
						// A simple container holding no view shows only its filter view, or an
						// empty one-cell table.
						if (numCol!=0)
							newDataSetParent.addItem(container.getViewForFiltersOnly(),numLigne+","+numCol);
						else
							newDataSetParent.addItem(container.getViewForFiltersOnly(),""+numLigne);
					}
					else if(container.getViewSize()==1)
					{
						// A single view is placed directly and padded on all four sides.
						View singleView = container.getView(1,strLangID);
						if (numCol!=0) {
							newDataSetParent.addItem(singleView,numLigne+","+numCol);
							setPadding(container,singleView,true, true);
						}
						else {
							newDataSetParent.addItem(singleView,""+numLigne);
							setPadding(container,singleView,true, true);
						}
					}
					else
					{
					// Several views: an inner borderless table wraps them into rows of at most
					// getMaxNumberOfElemPerLine, with spacer columns between them when spacing is
					// non-zero.
					Dataset newDataSet = new Dataset("");
					Dimension rowDimension = new Dimension("");
					newDataSet.addDimension(rowDimension);
					Dimension columnDimension = new Dimension("");
					newDataSet.addDimension(columnDimension);
					
					View newView = new View(jvobjReportContent.addDataset(newDataSet));
					newView.setEditable(false);
					newView.addRenderer("~WCgdfMQqBzc1[table]");
					newView.addParameter("borderWidth","0");
					int intMaxNumberOfColumns = container.getMaxNumberOfElemPerLine();
					int intNumberOfListViewObject = container.getViewSize();
					
					int iNumberOfRows = 0; 
					int iWidthToPut=0;
					
					int intMaxWidthOfEachElement = container.getMaxWidthOfEachElement();
					int intElementSpacing = container.getElementSpacing();
					
					BlankItem spacing = new BlankItem();
					// Spacer columns are sized to the element spacing; content columns get a width
					// only when a maximum element width is set.
					spacing.getItemRenderer().addParameter("columnwidth",(intElementSpacing)+"px");
					
					BlankItem content = new BlankItem();
					if (intMaxWidthOfEachElement!=0)
						content.getItemRenderer().addParameter("columnwidth",intMaxWidthOfEachElement+"px");
					
					// Non-breaking space text fills each spacer cell.
					Text spaceText = new Text ("&nbsp;",false);
					spaceText.isHtml(true);
					
					// number of table columns, spacing columns included
					int iNumberOfColumns;
					
					// Taken when the per-line maximum is non-zero and there are at least that many
					// views; otherwise, including a maximum of 0, all views go on one row.
					if (intMaxNumberOfColumns!= 0 && (intNumberOfListViewObject/intMaxNumberOfColumns)!=0)
					{
						
						// Row count is the ceiling of views over the per-line maximum. Example: 5
						// views with a maximum of 3 give 1 row plus 1 for the remainder, so 2
						// rows.
						iNumberOfRows = (intNumberOfListViewObject/intMaxNumberOfColumns);
						if (intNumberOfListViewObject%intMaxNumberOfColumns!=0)
							iNumberOfRows++;
						
						rowDimension.setSize(iNumberOfRows);
						
						if (intElementSpacing!=0)
						{
							// With spacing, columns alternate content and spacer: a maximum of 3
							// gives 5 columns, with content at positions 1, 3 and 5.
							columnDimension.setSize(((intMaxNumberOfColumns*2)-1));
							iNumberOfColumns = (2*intMaxNumberOfColumns)-1;
						
							for(int i=0;i<(2*intMaxNumberOfColumns)-1;i++)
							{
								if (i%2==0)
									columnDimension.addItem(content);
								else
									columnDimension.addItem(spacing);
							}
						}	
						else {
							columnDimension.setSize(intMaxNumberOfColumns);
							iNumberOfColumns = intMaxNumberOfColumns;
							for(int i=0;i<intMaxNumberOfColumns;i++)
							{
								columnDimension.addItem(content);
							}
						}
							
						// Fixed table width is all content widths plus the spacers between them.
						// Example: maximum 3, width 200 and spacing 10 give 3*200 + 2*10 = 620 px.
						if (intMaxWidthOfEachElement!=0)
							iWidthToPut = (intMaxNumberOfColumns*intMaxWidthOfEachElement)+(((intMaxNumberOfColumns-1)*intElementSpacing));
						
						
							// xCounter is the 0-based view index, yCounter the row and xCounter2
							// the column. Each view fills a content cell, and a spacer follows
							// unless the view is in the last column. Example with 5 views and 5
							// columns: row 1 holds views 1 to 3 in columns 1, 3 and 5; row 2 holds
							// views 4 and 5 in columns 1 and 3, with spacers in 2 and 4.
							int xCounter = 0;
							int yCounter = 1;
							while (yCounter<=(iNumberOfRows))
							{
									
								int xCounter2 = 1;
								while(xCounter2 <= iNumberOfColumns && xCounter<intNumberOfListViewObject)
								{
									newDataSet.addItem(container.getView(xCounter+1,strLangID),yCounter+","+xCounter2);
									setPadding(container,container.getView(xCounter+1,strLangID),true, true);
								
								if (intElementSpacing!=0 && xCounter2!=iNumberOfColumns)
								{
									newDataSet.addItem(spaceText,yCounter+","+(xCounter2+1));
									xCounter2++;
								}
								
									xCounter++;
									xCounter2++;
								}
								
								yCounter++;
								
							}	
					}
					else
					{
						
						// Single row: the column count comes from the view count instead of the
						// maximum. Example: 2 views with spacing give 3 columns, with views in 1
						// and 3 and a spacer in 2.
						rowDimension.setSize(1);
						
						if (intElementSpacing!=0)
						{
							columnDimension.setSize(((intNumberOfListViewObject*2)-1));
							iNumberOfColumns = (2*intNumberOfListViewObject)-1;
						
							for(int i=0;i<(2*intNumberOfListViewObject)-1;i++)
							{
								if (i%2==0)
									columnDimension.addItem(content);
								else
									columnDimension.addItem(spacing);
							}
						}	
						else {
							columnDimension.setSize(intNumberOfListViewObject);
							iNumberOfColumns = intNumberOfListViewObject;
							for(int i=0;i<intNumberOfListViewObject;i++)
							{
								columnDimension.addItem(content);
							}	
						}
						
						if (intMaxWidthOfEachElement!=0)
							iWidthToPut = (intNumberOfListViewObject*intMaxWidthOfEachElement)+(((intNumberOfListViewObject-1)*intElementSpacing));
					
							int xCounter = 0;
							int yCounter = 1;
								
							int xCounter2 = 1;
							// The loop is bounded by the column count, which with or without
							// spacers makes the view index reach exactly the view count.
							while(xCounter2 <= iNumberOfColumns)
							{
								
								newDataSet.addItem(container.getView(xCounter+1,strLangID),yCounter+","+xCounter2);
								setPadding(container,container.getView(xCounter+1,strLangID),true, true);
								
								if (intElementSpacing!=0 && xCounter2!=iNumberOfColumns)
								{
									newDataSet.addItem(spaceText,yCounter+","+(xCounter2+1));
									xCounter2++;
								}	
								xCounter++;
								xCounter2++;
							}	
					}
					
					// A width is set only when a maximum element width was given; otherwise no
					// tablewidth parameter is added.
					if (iWidthToPut!=0)
						newView.addParameter("tablewidth",iWidthToPut+"px");
	
					if (numCol!=0)
						newDataSetParent.addItem(newView,numLigne+","+numCol);
					else
						newDataSetParent.addItem(newView,""+numLigne);
					}
				}
				else // -------------- CONTAINER GROUP ------------------- //
				{
					//get the layout type
					String strLayoutType = container.getContainerLayout();
					
					// An unset layout is treated as vertical 'V'.
					if(strLayoutType.equals(""))
						strLayoutType="V";
				
					
					Dataset dataSet = new Dataset("");
					Dimension dataSetLines = new Dimension("");
					Dimension dataSetColumns = new Dimension("");
					View view = null;
					
					// Only V and H add the two dimensions here; tab layout T builds its own
					// one-dimensional dataset.
					if(strLayoutType.equals("V") || strLayoutType.equals("H"))
					{
						dataSet.addDimension(dataSetLines);
						dataSet.addDimension(dataSetColumns);
					}
						
					switch(strLayoutType)
					{
						// Vertical: one column, with child i rendered recursively into row i of
						// the group's table.
						case "V" : 
							 view = new View(jvobjReportContent.addDataset(dataSet));
							 view.setEditable(false);
							 view.addRenderer("~WCgdfMQqBzc1[table]");
							 view.addParameter("borderWidth","0");
							
							 dataSetLines.setSize(container.getReportContainerSimpleOrGroupListSize());
							 dataSetColumns.setSize(1);
							
							for (int i=1;i<=container.getReportContainerSimpleOrGroupListSize();i++)
							{
								getViewForThisContainer(jvobjReportContent,dataSet,i,1,container.getReportContainerSimpleOrGroupList().get(i-1),strLangID);
							}
							
							// The group's table goes into the parent's 'row,col' cell and is
							// padded from the group's own margins.
							newDataSetParent.addItem(view,numLigne+","+numCol);
							setPadding(container,view,true, true);
							
							break;
							
						// Horizontal: same row wrapping and spacer rules as for a simple
						// container's views, but the per-line limit is getHorizontalMaxColumns
						// from the Horizontal settings section, and each cell holds a recursively
						// rendered child.
						case "H" : 
							
							
							 View htmlLayoutView = new View(jvobjReportContent.addDataset(dataSet));
							 htmlLayoutView.setEditable(false);
							 htmlLayoutView.addRenderer("~WCgdfMQqBzc1[table]");
							 htmlLayoutView.addParameter("borderWidth","0");
							 
							 int intElementSpacing = container.getElementSpacing();
							
							BlankItem spacing = new BlankItem();
							spacing.getItemRenderer().addParameter("columnwidth",(intElementSpacing)+"px");
							
							BlankItem content = new BlankItem();
							
							Text spaceText = new Text ("&nbsp;",false);
							spaceText.isHtml(true);
							
							// A limit of 0, the value when MaxColumns is absent, or fewer children
							// than the limit puts every child on one row.
							int iMax = container.getHorizontalMaxColumns();					 
							int intnumberofsimple = container.getReportContainerSimpleOrGroupListSize();
							
							// number of table columns, spacing columns included
							int iNumberOfColumns;
							
							 if (iMax!= 0 && (intnumberofsimple/iMax)!=0)
							 {
								int iNumberOfRows = (intnumberofsimple/iMax);
								if (intnumberofsimple%iMax!=0)
									iNumberOfRows++;
								dataSetLines.setSize(iNumberOfRows);
								if (intElementSpacing!=0)
								{
									dataSetColumns.setSize(((iMax*2)-1));
									iNumberOfColumns = (2*iMax)-1;
							
									for(int i=0;i<(2*iMax)-1;i++)
									{
										if (i%2==0)
											dataSetColumns.addItem(content);
										else
											dataSetColumns.addItem(spacing);
									}
								}	
								else {
									dataSetColumns.setSize(iMax);
									iNumberOfColumns = iMax;
									for(int i=0;i<iMax;i++)
									{
										dataSetColumns.addItem(content);
									}
								}
								
								int xCounter = 0;
								int yCounter = 1;
							
								while (yCounter<=(iNumberOfRows))
								{
									int xCounter2 = 1;
									while(xCounter2 <= iNumberOfColumns && xCounter<intnumberofsimple)
									{
										// Children are placed by recursion at (row, column), so
										// each child adds its own item to this dataset's cell.
										getViewForThisContainer(jvobjReportContent,dataSet,yCounter,xCounter2,container.getReportContainerSimpleOrGroupList().get(xCounter),strLangID);
										if (intElementSpacing!=0 && xCounter2!=iNumberOfColumns)
										{
											dataSet.addItem(spaceText,yCounter+","+(xCounter2+1));
											xCounter2++;
										}	
										xCounter++;
										xCounter2++;
									}
									yCounter++;
							
								}	
							}
							else
							{
								dataSetLines.setSize(1);
								if (intElementSpacing!=0)
								{
									dataSetColumns.setSize(((intnumberofsimple*2)-1));
									iNumberOfColumns = (2*intnumberofsimple)-1;
							
									for(int i=0;i<(2*intnumberofsimple)-1;i++)
									{
										if (i%2==0)
											dataSetColumns.addItem(content);
										else
											dataSetColumns.addItem(spacing);
									}
								}	
								else {
									dataSetColumns.setSize(intnumberofsimple);
									iNumberOfColumns = intnumberofsimple;
									for(int i=0;i<intnumberofsimple;i++)
									{
										dataSetColumns.addItem(content);
									}	
								}
								
								int xCounter = 0;
								
								int xCounter2 = 1;
								while(xCounter2 <= iNumberOfColumns)
								{
										getViewForThisContainer(jvobjReportContent,dataSet,1,xCounter2,container.getReportContainerSimpleOrGroupList().get(xCounter),strLangID);
										if (intElementSpacing!=0 && xCounter2!=iNumberOfColumns)
										{
											dataSet.addItem(spaceText,"1,"+(xCounter2+1));
											xCounter2++;
										}
										xCounter++;
										xCounter2++;
								}	
							}
							
							newDataSetParent.addItem(htmlLayoutView,numLigne+","+numCol);
							setPadding(container,htmlLayoutView,true, true);
							 
							break;
							
						// Tab layout: one label per child in a one-dimensional dataset, and each
						// child rendered by recursion with column 0 so its item key is just the
						// tab index.
						case "T" : 
							Dataset dataSetLabels = new Dataset("");
							Dimension dataSetLabelsLine = new Dimension("");
							
							dataSetLabelsLine.setSize(container.getReportContainerSimpleOrGroupListSize());
							dataSetLabels.addDimension(dataSetLabelsLine);
							
							for(int i=1;i<=container.getReportContainerSimpleOrGroupListSize();i++)
							{
								boolean boolIsReusableNamed = false;
								// The label is the child container's name, but it stays empty for
								// a simple child whose one reusable content has a name, since
								// getView then draws that name as a title row.
								if(container.getReportContainerSimpleOrGroupList().get(i-1).isSimple() && container.getReportContainerSimpleOrGroupList().get(i-1).getReportReusableContent().size()==1)
								{
										if(!container.getReportContainerSimpleOrGroupList().get(i-1).getReportReusableContent().get(0).getReportReusableContentName().equals(""))
											boolIsReusableNamed = true;
								}
								
								if(boolIsReusableNamed==false)
								{
									Text title = new Text(container.getReportContainerSimpleOrGroupList().get(i-1).getReportContainerName(),false);
									dataSetLabelsLine.addItem(title);
								}
								else
								{
									Text title = new Text("",false);
									dataSetLabelsLine.addItem(title);
								}
									getViewForThisContainer(jvobjReportContent,dataSetLabels,i,0,container.getReportContainerSimpleOrGroupList().get(i-1),strLangID);
							}
							View tabView = new View(jvobjReportContent.addDataset(dataSetLabels));
							// Rendered with the tab renderer and added to the parent cell without
							// padding.
							tabView.addRenderer("~nheZk(ugFLNB[tab]");
							tabView.setEditable(false);
							newDataSetParent.addItem(tabView,numLigne+","+numCol);
							
						break;
						
						// Any other layout value is drawn like the vertical layout.
						default:
							 View Vview = new View(jvobjReportContent.addDataset(dataSet));
							 Vview.setEditable(false);
							 Vview.addRenderer("~WCgdfMQqBzc1[table]");
							 Vview.addParameter("borderWidth","0");
							
							 dataSetLines.setSize(container.getReportContainerSimpleOrGroupListSize());
							dataSetColumns.setSize(1);
							
							for (int i=1;i<=container.getReportContainerSimpleOrGroupListSize();i++)
							{
								getViewForThisContainer(jvobjReportContent,dataSet,i,1,container.getReportContainerSimpleOrGroupList().get(i-1),strLangID);
							}
							
							newDataSetParent.addItem(Vview,numLigne+","+numCol);
							setPadding(container,Vview,true, true);
							
							break;
					}
					
				}
			}
		}
		else 
		{
			// No presentation table: a simple container's views are added to the report in index
			// order; a group adds its children in order with a '<br/>' text between consecutive
			// children.
			if(container.isSimple())
			{
				if(container.getViewSize()==1) {
					jvobjReportContent.addView(container.getView(1, strLangID));
				} else {
					for(int i=1;i<=container.getViewSize();i++)
					{
						jvobjReportContent.addView(container.getView(i, strLangID));
					}
				}
			}
			else
			{
				for(int i=1;i<=container.getReportContainerSimpleOrGroupListSize();i++)
				{
					if(i>1)
					{
						Text newtext = new Text("<br/>",false);
						newtext.isHtml(true);
						jvobjReportContent.addText(newtext);
					}
					getViewForThisContainer(jvobjReportContent,null,i,1,container.getReportContainerSimpleOrGroupList().get(i-1),strLangID);
				}
			}
		}
	}
	
	
	/**
	 * Runs the type-specific builder for every reusable content of every simple container, depth
	 * first through groups, and returns true once any simple container anywhere has content. Empty
	 * simple containers get a filter-only view instead.
	 */
	public static boolean buildViewForEachContainerSimple(MegaRoot i_mgRoot,MegaCOMObject i_context, ReportContent jvobjReportContent,TypeOfContainerWithoutView [] showWhat, StringBuffer stringFilterContainers ,String strDataSetChain, String strGraphChain,String strTreeChain, List<ReportContainerSimpleOrGroup> listChaptersSimpleOrGroups, List<ReportFilter> filters, MegaObject mgobjReport, MegaObject mgobjTemplate,String strAnalysisXML, String strLangID) throws Exception{
		boolean boolToReturn = false;
		
		Iterator <ReportContainerSimpleOrGroup> iterator						= listChaptersSimpleOrGroups.iterator();
		while (iterator.hasNext()) {
			ReportContainerSimpleOrGroup reportContainer = iterator.next();
			if(reportContainer.isSimple())
			{
				Iterator <ReportReusableContent> iteratorViewList						= reportContainer.getReportReusableContent().iterator();
				while (iteratorViewList.hasNext()) {
					ReportReusableContent reportReusableContent = iteratorViewList.next();
					// Set before the builder runs, so a content counts even if its builder adds
					// nothing.
					boolToReturn=true;
					
					// For each non-picture content, outside modes 0 and 2, a script declares an
					// empty page variable named 'view' plus the content id. Example: id AB12 gives
					// "var viewAB12 = '';".
					if(! (reportReusableContent.getTypeOfReusableContent().equals(TypeOfReusableContent.PICTURE)) ){
					
					    short iMode = AnalysisRenderingToolbox.getGenerationMode(i_context);
					    if (iMode != 2 && iMode != 0){
					    	
					        StringBuffer buffer = new StringBuffer();
					        buffer.append("var view"+reportReusableContent.getReportReusableContentId()+" = '';");
					        
					        String strFctToExecute ="";
					        strFctToExecute += "<script type=\"text/javascript\" language=\"javascript\">\n";
					        strFctToExecute += "var scrptVar = document.createElement('script');\n";
					        strFctToExecute += "scrptVar.setAttribute('type', 'text/javascript');\n";
					        strFctToExecute += "scrptVar.setAttribute('language', 'javascript');\n";
					        strFctToExecute += "scrptVar.text = \""+ buffer + "\";\n";
					        strFctToExecute += "document.getElementsByTagName('head')[0].appendChild(scrptVar);\n";
					        strFctToExecute  += "</script>\n";
						    Text jvobjText = new Text(strFctToExecute,false);
						    jvobjText.isHtml(true);
						    jvobjReportContent.addText(jvobjText);
					    }
					}
					
					// Table and matrix builders get the dataset chain, while graph and tree
					// builders get their own chains; value and picture builders get none. Each
					// cast matches the subclass that the container constructor created for that
					// type.
					switch(reportReusableContent.getTypeOfReusableContent())
					{
					
					case TABLE :
						StudioReportV2Data.buildReportTableView(i_mgRoot,jvobjReportContent, showWhat, stringFilterContainers ,reportContainer, strDataSetChain,(StudioReportV2Data.ReportTableView) reportReusableContent, mgobjReport, mgobjTemplate, "", strAnalysisXML, i_context, strLangID);
					break;
					
					case MATRIX : 
						
						StudioReportV2Data.buildReportMatrixView(i_mgRoot,jvobjReportContent, showWhat, stringFilterContainers ,reportContainer, strDataSetChain, (StudioReportV2Data.ReportMatrixView) reportReusableContent, mgobjReport, mgobjTemplate, "", strAnalysisXML, i_context, strLangID);
					break;
						
					case GRAPH : 
						StudioReportV2Graph.buildReportGraphView(i_mgRoot,jvobjReportContent, showWhat, stringFilterContainers ,reportContainer, strGraphChain,(StudioReportV2Graph.ReportGraphView) reportReusableContent, mgobjReport, mgobjTemplate, "", strAnalysisXML, i_context, strLangID);
					break;	
					
					case TREE : 
						StudioReportV2Tree.buildReportTreeView(i_mgRoot,jvobjReportContent, showWhat, stringFilterContainers ,reportContainer, strTreeChain,(StudioReportV2Tree.ReportTreeView) reportReusableContent, mgobjReport, mgobjTemplate, "", strAnalysisXML, i_context, strLangID);
					break;	
					
					case VALUE : StudioReportV2Value.buildReportValueView(i_mgRoot,jvobjReportContent,reportContainer,(StudioReportV2Value.ReportValueView) reportReusableContent,"", i_context, strLangID);
					break;
					
					case PICTURE : StudioReportV2Data.buildReportPictureView(jvobjReportContent,reportContainer,(StudioReportV2Data.ReportPictureView) reportReusableContent, strLangID);
					break;
					
					default:
					break;
					}
					
					
				}
				
				
				// An empty simple container declares 'container'+id in the page and gets its
				// filter-only view, both only outside modes 0 and 2.
				if(reportContainer.isSimple() && reportContainer.getReportReusableContent().size()==0){
					
					short iMode = AnalysisRenderingToolbox.getGenerationMode(i_context);
					if (iMode != 2 && iMode != 0){
					
				        StringBuffer buffer = new StringBuffer();
				        buffer.append("var container"+reportContainer.getContainerID()+" = '';");
				        
				        String strFctToExecute ="";
				        strFctToExecute += "<script type=\"text/javascript\" language=\"javascript\">\n";
				        strFctToExecute += "var scrptVar = document.createElement('script');\n";
				        strFctToExecute += "scrptVar.setAttribute('type', 'text/javascript');\n";
				        strFctToExecute += "scrptVar.setAttribute('language', 'javascript');\n";
				        strFctToExecute += "scrptVar.text = \""+ buffer + "\";\n";
				        strFctToExecute += "document.getElementsByTagName('head')[0].appendChild(scrptVar);\n";
				        strFctToExecute  += "</script>\n";
					    Text jvobjText = new Text(strFctToExecute,false);
					    jvobjText.isHtml(true);
					    jvobjReportContent.addText(jvobjText);
					    buildContainerWithoutView(i_mgRoot, jvobjReportContent, reportContainer, filters ,strDataSetChain, mgobjReport, mgobjTemplate, "", strAnalysisXML, i_context, strLangID);
					}
				}
				
			}
			else
			{
				
				// Groups recurse, and |= keeps the result true once any level has found content.
				boolToReturn|=buildViewForEachContainerSimple(i_mgRoot, i_context, jvobjReportContent,showWhat, stringFilterContainers ,strDataSetChain, strGraphChain, strTreeChain,reportContainer.getReportContainerSimpleOrGroupList(), filters, mgobjReport, mgobjTemplate, strAnalysisXML, strLangID);
				
			}
		}
		
		return boolToReturn;
		
	}
	
	/**
	 * Static flattening helper: adds a simple container in typed mode to the collection, or walks
	 * a group's containers recursively.
	 */
	public static void getAllReportContainerSimple(MegaCollection collReportSimpleContainers, MegaObject mgobjReportContainer)
	{
		MegaObject mgobjReportContainerFinal = mgobjReportContainer.getType(null);
		if(mgobjReportContainerFinal.getType(strMCReportContainerSimple).exists())
			collReportSimpleContainers.insert(mgobjReportContainerFinal);
		else if(mgobjReportContainerFinal.getType(strMCReportContainerGroup).exists())
		{
			Iterator <MegaObject> iter = mgobjReportContainerFinal.getCollection("~OisNvqsDMz9V[Report Container]", new Object[0]).iterator();
			while(iter.hasNext()) {
				getAllReportContainerSimple(collReportSimpleContainers, iter.next());
			}
		}
	}
	
	/**
	 * Walks the container tree and appends every table, matrix, graph and tree filter to filters
	 * in visit order; duplicates are kept. Each simple container without content overwrites
	 * showWhat[0] with its show-all choice and appends its '#_#'-prefixed shown filter ids to
	 * stringFilterContainer.
	 */
	public static void getAllChapterFilters(TypeOfContainerWithoutView [] showWhat, StringBuffer stringFilterContainer, List<ReportFilter> filters , List<ReportContainerSimpleOrGroup> listChaptersSimpleOrGroups)
	{
		Iterator <ReportContainerSimpleOrGroup> iterator						= listChaptersSimpleOrGroups.iterator();
		while (iterator.hasNext()) {
			ReportContainerSimpleOrGroup reportContainer = iterator.next();
			if(reportContainer.isSimple())
			{
				Iterator <ReportReusableContent> iteratorViewList						= reportContainer.getReportReusableContent().iterator();
				while (iteratorViewList.hasNext()) {
					ReportReusableContent jvobjReportContent = iteratorViewList.next();
					
					if(jvobjReportContent.getTypeOfReusableContent().equals(TypeOfReusableContent.TABLE))
						filters.addAll(((ReportTableView)jvobjReportContent).getReportFilters());
					else if(jvobjReportContent.getTypeOfReusableContent().equals(TypeOfReusableContent.MATRIX))
						filters.addAll(((ReportMatrixView)jvobjReportContent).getReportFilters());
					else if(jvobjReportContent.getTypeOfReusableContent().equals(TypeOfReusableContent.GRAPH))
						filters.addAll(((ReportGraphView)jvobjReportContent).getReportFilters());
					else if(jvobjReportContent.getTypeOfReusableContent().equals(TypeOfReusableContent.TREE))
							filters.addAll(((ReportTreeView)jvobjReportContent).getReportFilters());
				}
				
				
				if(reportContainer.isSimple() && reportContainer.getReportReusableContent().size()==0){
					//Detection containers vides
					
					if(reportContainer.showAllFilters())
					{
					
					 	showWhat[0] = TypeOfContainerWithoutView.SHOWALLFILTERS;
					}
					else
					{
						showWhat[0] = TypeOfContainerWithoutView.SHOWSOMEFILTERS;
					}
					if(stringFilterContainer!=null)
						stringFilterContainer.append(reportContainer.getDisplayedContainerFilters());
				}
				
			}
			else
			{
				getAllChapterFilters(showWhat, stringFilterContainer, filters,reportContainer.getReportContainerSimpleOrGroupList());
			}
		}
		
	}
	
	/**
	 * Builds the filter view of a content-less container, or of a refresh string. It packs the
	 * chain and the container's filter choice as '<chain>Y_YFILTERS#_#id'. For each filter it then
	 * finds the chain entry whose first field equals the filter's content id. The filter is kept
	 * when the FILTERS part names it or its source.
	 */
	static final View buildContainerWithoutView(MegaRoot i_mgRootOwner, ReportContent jvobjReportContent, ReportContainerSimpleOrGroup container, List<ReportFilter> filters, String strDataSetChain, MegaObject mgobjReportOwner, MegaObject mgobjTemplateOwner, String strRefresh, String strAnalysisXML, MegaCOMObject i_context, String strLangID)
	{
		
		View mapView = null;
		
		int iMode =AnalysisRenderingToolbox.getGenerationMode(i_context);
		
		String	str_strContainer    = "";
		
		// For a first build the string is the chain plus 'Y_Y'; a refresh string is split on '##'
		// and its second part used instead, so it must contain '##'.
		if(strRefresh.equals(""))
		{
			str_strContainer = strDataSetChain+"Y_Y";
			
			
			if(container!= null && ! container.getIsForRefresh()){
					
					
				// Show-all lists every chapter filter id; otherwise the container's own
				// '#_#'-prefixed ids are appended. A container flagged for refresh adds no FILTERS
				// part, so every filter that has a chain entry is kept.
				if(container.showAllFilters()){
					str_strContainer = str_strContainer + "FILTERS";
					for(ReportFilter rf : filters)
					{
						str_strContainer=str_strContainer.concat("#_#").concat(rf.getReportFilterID());
					}
				}
				else{
					str_strContainer =str_strContainer + "FILTERS" + container.getDisplayedContainerFilters();
					
				}
			}
		}	
		else
		{		
				str_strContainer = strRefresh.split("##")[1];
		}
		
		List<ReportFilter> toret = new ArrayList<ReportFilter>();
		
		String strSearchFilterId="";
		
		// Index 0 is the chain and index 1 the FILTERS part when present; the length checks cover
		// an empty chain.
		String[] strImmediateResult = str_strContainer.split("Y_Y");
		
		for(ReportFilter rf : filters)
		{
			boolean boolFound = false;
			
			if(strImmediateResult.length>0 && strImmediateResult[0].length()>1)
			{
				String strNotReplace = strImmediateResult[0];
				
				String [] strSplitResult = strNotReplace.split("%%_%%");  
				// Stepping by two reaches each entry's first field because every entry has six
				// fields, and i+1 then holds the instance id. Example:
				// 'V%%_%%A%%_%%D%%_%%empty%%_%%empty%%_%%C' splits into six parts, and a filter on
				// content V gets A.
				for(int i =0 ;i<strSplitResult.length && boolFound==false;i=i+2)
				{
					if(strSplitResult[i].equals(rf.getReportReusableContentId()))
					{
						strSearchFilterId = strSplitResult[i+1];
						
						// The dataset is looked up in the root's Report DataSet collection by the
						// id string; the first matching entry ends the search for this filter.
						MegaObject mgobjDataSet = i_mgRootOwner.getCollection("~)ilXTIGrKPiB[Report DataSet]", new Object[0]).get(i_mgRootOwner.currentEnvironment().toolkit().getIDFromString(strSearchFilterId));
						boolFound=true;
						boolean boolAddFilter=true;
						// With a FILTERS part, the filter stays only if its id or its source
						// object's hexa id occurs in that text; both are substring tests.
						if(strImmediateResult.length==2 && strImmediateResult[1].contains("FILTERS"))
						{
							if(!strImmediateResult[1].contains(rf.getReportFilterID()))
								boolAddFilter=false;
							
							if(!boolAddFilter && rf.getReportFilterSource()!=null
									&& strImmediateResult[1].contains(rf.getReportFilterSource().getProp(strMAttHexaIdAbs)))
								boolAddFilter=true;
						}
						
						
						// Setup order: data source, chain, initial values from XML or from the
						// analysis XML, then the refresh value when refreshing.
						if(boolAddFilter)
						{
							//set the dataset in the reportfilter
							rf.setDataSource(mgobjDataSet);
							//set the container in the reportfilter
							rf.setContentAndDataSource(strDataSetChain);
							//build the filter with his initial values
							if(rf.isXMLReportFilter())
								rf.buildInitialValues_XML();
							else
								rf.buildInitialValues_MegaObject(strAnalysisXML);
							//set the action refersh with refresh
							if(!strRefresh.equals(""))
								rf.setImmediateRefreshValue(strRefresh);
							toret.add(rf);
						}
					}
				}
			}
		
		}
		// HTML is produced only when some filter was kept and the mode is neither 0 nor 2,
		// choosing the ExtJS or the plain filter builder by display type.
		if(toret.size()>0 )
		{		
			if (iMode != 2 && iMode != 0)
			{
				if(!StudioReportV2Toolbox.isExtJSDisplay(i_mgRootOwner))
					mapView = StudioReportV2Toolbox.getFilterHTML(i_mgRootOwner, i_context, jvobjReportContent, toret, str_strContainer, container, null);
					
				else
					mapView = StudioReportV2Toolbox.getExtJSHTML(i_mgRootOwner, i_context,null,jvobjReportContent,! strRefresh.equals(""),toret, str_strContainer , container,null,null,null);
					
			}
			
		}
		
		// A non-refresh call stores the view, or null in modes 0 and 2, in the container's filter
		// list and returns null; a refresh call or a null container returns the view instead.
		if(container!=null && !container.getIsForRefresh())
		{
			if (iMode != 2 && iMode != 0)
			{
				container.addHTMLFilterForView(mapView);
				
			}
			else
				container.addHTMLFilterForView(null);
			
			return null;
			
		}
			else {
				return mapView;
			}
		
	}

	
		
	/**
	 * Mirror of a repository container: a simple one holds its reusable contents, views and filter
	 * views, while a group holds child objects built recursively plus a layout. Layout values
	 * start from defaults, then container properties, then the _Settings profile, each later
	 * source overriding the earlier.
	 */
	public static class ReportContainerSimpleOrGroup
	{
		private MegaObject m_mgobjContainer                           = null;
		/**
		 * Hexa id for repository containers, a random number for XML-built ones; used in the
		 * 'container' page variable name.
		 */
		private String  	m_strContainerId								= null;
		/**
		 * Only simple containers have this list and the view lists, and only groups have
		 * m_lReportContainerGroup; calling an accessor of the other kind reaches a null list.
		 */
		private List<ReportReusableContent> m_lReportReusableContent  = null;
		private ReportContent m_reportContent                         = null;		
		private int m_iOrderInSuperGroup;
		private Boolean m_bIsSimple;
		private String 	m_strContainerLayout						  = "";
		private List<ReportContainerSimpleOrGroup> m_lReportContainerGroup 	= null;
		/**
		 * m_lViews and m_lHTMLFilterView are read with the same 1-based index in getView, so entry
		 * i of both belongs to the same content.
		 */
		private List<View>  m_lViews                                   = null;
		private List<View>  m_lHTMLFilterView                          =null;        // Filter views of the container.
		/**
		 * Contents whose filters getDisplayedContainerFilters lists in the show-some case when
		 * this container shows all filters.
		 */
		private List<ReportReusableContent>  m_lViewObjects                  = null; 
		
		private boolean m_bIsForRefresh								= false;
		/**
		 * Per-line limit for the horizontal group layout; 0 unless the Horizontal section gives
		 * MaxColumns.
		 */
		private int m_iMax											= 0;
		
		private String m_strContainerName                    =  "";
		
		/**
		 * Per-line limit for a simple container's views, default 3.
		 */
		private int m_iMaxNumberOfElemPerLine                = 3;
		
		private int m_iMaxWidthOfEachElement                 = 0;
		
		private int m_iLayoutMarginUp                        = 10;
		private int m_iLayoutMarginDown                      = 10;
		private int m_iLayoutMarginLeft                      = 10;
		private int m_iLayoutMarginRight                     = 10;
		
		private int m_iElementSpacing                        = 10;
		private int m_iFilterElementSpacing                  = 0;
		
		private boolean 	m_bShowAllFilters 								=	true;
		private String 		m_strShownFilters 								=   "";
		
		/**
		 * Reads the repository container. Numeric properties and settings go through
		 * Integer.valueOf or parseInt, so a non-numeric value throws NumberFormatException, which
		 * getReportContent turns into its error text.
		 */
		public ReportContainerSimpleOrGroup(ReportContent jvobjReportContent,  MegaObject megaobjReportContainer, boolean boolIsSimple, int iOrderInSuperGroup) throws Exception 
		{
			m_mgobjContainer = megaobjReportContainer ;
			m_strContainerId = megaobjReportContainer.getProp(strMAttHexaIdAbs);
			m_reportContent = jvobjReportContent;
			m_iOrderInSuperGroup = iOrderInSuperGroup;
			m_bIsSimple = boolIsSimple;
			m_strContainerName = megaobjReportContainer.getProp(StudioReportV2.strMAttShortName);
			
			// Element spacing sets both view and filter spacing; an empty property keeps 10 and 0.
			String strElementSpacing = megaobjReportContainer.getProp("~xHBALA4mOvaO[HTML Element spacing]");
			if(!strElementSpacing.equals("")){
				m_iElementSpacing = Integer.valueOf(strElementSpacing);
				m_iFilterElementSpacing = Integer.valueOf(strElementSpacing);
			}
			
			// One layout margin value sets all four sides; the settings profile can still override
			// each side.
			String strLayoutMargin = megaobjReportContainer.getProp("~1JBAuy3mOPFO[HTML Layout Margin]");
			if(!strLayoutMargin.equals("")){
				int item = Integer.valueOf(strLayoutMargin);
				m_iLayoutMarginDown = item;
				m_iLayoutMarginUp = item;
				m_iLayoutMarginLeft = item;
				m_iLayoutMarginRight = item;
			}
			
			if(!m_bIsSimple)
			{
				
				m_lReportContainerGroup = new ArrayList<ReportContainerSimpleOrGroup>();
					// Child objects are created here, so the top-level constructor call builds the
					// whole subtree.
					getAllReportContainerSimple(megaobjReportContainer);
				m_strContainerLayout = megaobjReportContainer.getProp(strMAttReportContainerHTMLLayout);
			}
			else
			{
				m_lReportReusableContent = new ArrayList<ReportReusableContent>();
				MegaCollection reportViewList = megaobjReportContainer.getCollection(strMAEFromReportContainerSimpleToReportReusableContent, new Object[0]);
				
				
				Iterator <MegaObject> iter = reportViewList.iterator();
				while(iter.hasNext()) 
				{
					MegaObject mgobjReportViewTMP =  iter.next();
					MegaObject mgobjReportViewFinal = mgobjReportViewTMP.getType(null);
					
					// The typed view is tested against table, matrix, graph, tree, value and
					// picture classes in that order; the first match decides the subclass, and any
					// other type is dropped.
					if(mgobjReportViewFinal.getType(strMCReportTableView).exists())
					{
						m_lReportReusableContent.add(new StudioReportV2Data.ReportTableView(mgobjReportViewFinal));
					}
					else if(mgobjReportViewFinal.getType(strMCReportReportMatrixView).exists())
					{
						m_lReportReusableContent.add(new StudioReportV2Data.ReportMatrixView(mgobjReportViewFinal));
					}
					else if(mgobjReportViewFinal.getType(strMCReportReportGraphView).exists())
						m_lReportReusableContent.add(new StudioReportV2Graph.ReportGraphView(mgobjReportViewFinal));
					else
						if(mgobjReportViewFinal.getType(strMCReportReportTreeView).exists())
							m_lReportReusableContent.add(new StudioReportV2Tree.ReportTreeView(mgobjReportViewFinal));
						else if(mgobjReportViewFinal.getType(strMCReportReportValueView).exists())
						m_lReportReusableContent.add(new StudioReportV2Value.ReportValueView(mgobjReportViewFinal));
					else if(mgobjReportViewFinal.getType(strMCReportPictureView).exists())
						m_lReportReusableContent.add(new StudioReportV2Data.ReportPictureView(mgobjReportViewFinal));
					
					
				}
				
				m_lViews = new ArrayList<View>();
				m_lHTMLFilterView = new ArrayList<View>();
				m_lViewObjects = new ArrayList<ReportReusableContent>();
				
				// Show-all is on only for the exact property value '1'.
				m_bShowAllFilters= megaobjReportContainer.getProp(strMAttShowAllFilters).equals("1");
				
				if(!m_bShowAllFilters)
				{
					// When not all filters are shown, the linked filters' hexa ids are
					// concatenated as '#_#id1#_#id2'; with show-all the string stays empty.
					for(Iterator <MegaObject> iterFil = megaobjReportContainer.getCollection(strMAEFromReportContainerToReportFilter, new Object[0]).iterator(); iterFil.hasNext();)
					{
						MegaObject megaObjFilter = iterFil.next();
						m_strShownFilters=  m_strShownFilters + "#_#" + megaObjFilter.getProp(strMAttHexaIdAbs); 
					}
				}
			
				
				// Maximum number per line and maximum element width are read only for simple
				// containers.
				String strColums = megaobjReportContainer.getProp("~oIBAKt3mOr4O[Maximum number of elements per line]");
				if(!strColums.equals(""))
				{
					m_iMaxNumberOfElemPerLine = Integer.valueOf(strColums);
				}
				
				String strWidth = megaobjReportContainer.getProp("~mHBAvu3mOLAO[Maximum width of each element]");
				if(!strWidth.equals(""))
				{
					m_iMaxWidthOfEachElement = Integer.valueOf(strWidth);
				}
			}
			
			
			
			String str = null;
			
			// Get report chapter settings
			MegaPrivateProfile reportChapterSettings = megaobjReportContainer.getAttribute(strMAttReportDataViewSettings).getAsPrivateProfile();
			
			// The _Settings attribute read as a private profile: the Horizontal section's
			// MaxColumns, for groups only, and the Layout section's margins and spacing.
			if (reportChapterSettings != null){
				//Container Settings
				m_iMax              = 0;
				if(!m_bIsSimple)
				{
					MegaPrivateProfile.Section container = reportChapterSettings.getSections().get("Horizontal");
					if (container != null)
					{
						str = container.getKeyValue("MaxColumns");
						if (str != null && !str.isEmpty())
							m_iMax 				= Integer.parseInt(str);
					}
				}
				
				
				//Frame Settings
				MegaPrivateProfile.Section frame = reportChapterSettings.getSections().get("Layout");
				if (frame != null){
					
					// Margin sets all four sides first, then MarginUp, MarginDown, MarginLeft and
					// MarginRight override single sides. Example: Margin=8 and MarginUp=20 give 20
					// on top and 8 elsewhere.
					str = frame.getKeyValue("Margin");
					if (str!=null && !str.isEmpty())
					{
						int item = Integer.valueOf(str);
						m_iLayoutMarginDown = item;
						m_iLayoutMarginUp = item;
						m_iLayoutMarginLeft = item;
						m_iLayoutMarginRight = item;
					}
					
					str = frame.getKeyValue("MarginUp");
					if (str!=null && !str.isEmpty())
						m_iLayoutMarginUp = Integer.valueOf(str);
					
					str = frame.getKeyValue("MarginDown");
					if (str!=null && !str.isEmpty())
						m_iLayoutMarginDown = Integer.valueOf(str);
					
					str = frame.getKeyValue("MarginLeft");
					if (str!=null && !str.isEmpty())
						m_iLayoutMarginLeft = Integer.valueOf(str);
					
					str = frame.getKeyValue("MarginRight");
					if (str!=null && !str.isEmpty())
						m_iLayoutMarginRight = Integer.valueOf(str);
					
					// Spacing overrides the property spacing for both views and filters.
					str = frame.getKeyValue("Spacing");
					if (str!=null && !str.isEmpty()){
						m_iElementSpacing = Integer.valueOf(str);
						m_iFilterElementSpacing = Integer.valueOf(str);
					}
					
				}
				
			
		
			}
			
			
		}
		
		/**
		 * Builds a container from its XML description, with no repository object, an empty name
		 * and layout, and a random non-negative id. A simple one collects table, matrix, graph and
		 * tree views, grouped by type in that order. A group starts with no children. Filter
		 * settings and layout values keep their defaults.
		 */
		public ReportContainerSimpleOrGroup(ReportContent jvobjReportContent,  ReportContainerSimpleOrGroupXML cpContainer, int iOrderInSuperGroup)
		{
			Random r = new Random();
			m_strContainerId = ""+r.nextInt(Integer.MAX_VALUE);
			m_reportContent = jvobjReportContent;
			m_iOrderInSuperGroup = iOrderInSuperGroup;
			m_bIsSimple = cpContainer.m_bIsSimple;
			m_strContainerName = "";
			
			if(!m_bIsSimple)
			{
				
				m_lReportContainerGroup = new ArrayList<ReportContainerSimpleOrGroup>();
				m_strContainerLayout = "";
			}
			else
			{
				m_lReportReusableContent = new ArrayList<ReportReusableContent>();
				
				Iterator <ReportTableViewXML> iter = cpContainer.getReportTableViewXML().iterator();
				while(iter.hasNext()) 
				{
					ReportTableViewXML reportTableView =  iter.next();
					m_lReportReusableContent.add(new StudioReportV2Data.ReportTableView(reportTableView));
					
				}
				Iterator <ReportMatrixViewXML> iter2 = cpContainer.getReportMatrixViewXML().iterator();
				while(iter2.hasNext()) 
				{
					ReportMatrixViewXML reportMatrixView =  iter2.next();
					m_lReportReusableContent.add(new StudioReportV2Data.ReportMatrixView(reportMatrixView));
					
				}
				Iterator <ReportGraphViewXML> iter3 = cpContainer.getReportGraphViewXML().iterator();
				while(iter3.hasNext()) 
				{
					ReportGraphViewXML reportGraphView =  iter3.next();
					m_lReportReusableContent.add(new StudioReportV2Graph.ReportGraphView(reportGraphView));
					
				}
				Iterator <ReportTreeViewXML> iter4 = cpContainer.getReportTreeViewXML().iterator();
				while(iter4.hasNext()) 
				{
					ReportTreeViewXML reportTreeView =  iter4.next();
					m_lReportReusableContent.add(new StudioReportV2Tree.ReportTreeView(reportTreeView));
					
				}
				m_lViews = new ArrayList<View>();
				m_lHTMLFilterView = new ArrayList<View>();
				m_lViewObjects = new ArrayList<ReportReusableContent>();
			}
			

		}
		
		public Boolean isSimple(){return m_bIsSimple;}
		
		public String getContainerLayout(){return m_strContainerLayout;}
		
		public MegaObject getContainerObject(){return m_mgobjContainer;}
		
		public String getContainerID(){return m_strContainerId;} 
		
		public int getOrderInSuperGroup(){return m_iOrderInSuperGroup;}
		
		public int getHorizontalMaxColumns(){return m_iMax;}
		
		public int getMaxWidthOfEachElement(){return m_iMaxWidthOfEachElement;}
		
		public int getMaxNumberOfElemPerLine(){return m_iMaxNumberOfElemPerLine;}
		
		public int getLayoutMarginUp(){return m_iLayoutMarginUp;}
		public int getLayoutMarginDown(){return m_iLayoutMarginDown;}
		public int getLayoutMarginLeft(){return m_iLayoutMarginLeft;}
		public int getLayoutMarginRight(){return m_iLayoutMarginRight;}
		
		
		public int getElementSpacing(){return m_iElementSpacing;}
		public int getFilterElementSpacing(){return m_iFilterElementSpacing;}
		
		/**
		 * Refresh-flagged containers add no FILTERS part, and buildContainerWithoutView returns
		 * their filter view instead of storing it.
		 */
		public void setIsForRefresh(boolean boolIsForRefresh)
		{
			m_bIsForRefresh = boolIsForRefresh;
		}
		
		public boolean getIsForRefresh()
		{
			return m_bIsForRefresh;
		}
		
		public String getReportContainerName()
		{
			return m_strContainerName;
		}
		
		public List<ReportReusableContent> getReportReusableContent()
		{
			return m_lReportReusableContent;
		}
		/**
		 * Only for groups; a simple container has no child list.
		 */
		public int getReportContainerSimpleOrGroupListSize()
		{
			return m_lReportContainerGroup.size();
		}
		public List<ReportContainerSimpleOrGroup> getReportContainerSimpleOrGroupList()
		{
			return m_lReportContainerGroup;
		}
		
		public boolean showAllFilters()
		{
			return m_bShowAllFilters;
		}
		
		public String getDisplayedContainerFilters()
		{
			return m_strShownFilters;
		}
		
		/**
		 * Builds the FILTERS text from showWhat. NONE gives 'FILTERS' plus own ids when not
		 * showing all, else an empty string. SHOWALLFILTERS gives a bare 'FILTERS'.
		 * SHOWSOMEFILTERS gives 'FILTERS' plus ids not already in stringFilterContainer; a null
		 * buffer adds no ids.
		 */
		public String getDisplayedContainerFilters(TypeOfContainerWithoutView [] showWhat, StringBuffer stringFilterContainer)
		{
			
			String strToReturn="";
			if(showWhat[0].equals(TypeOfContainerWithoutView.NONE))
			{
				if(! (this.showAllFilters()))
				{
					
					strToReturn = strToReturn  + "FILTERS" + this.getDisplayedContainerFilters();
				}
			}
			else if(showWhat[0].equals(TypeOfContainerWithoutView.SHOWALLFILTERS))
			{
				strToReturn = strToReturn  + "FILTERS" + "";
			}
			else if(showWhat[0].equals(TypeOfContainerWithoutView.SHOWSOMEFILTERS))
			{
				
				strToReturn= strToReturn  + "FILTERS";
				if(! (this.showAllFilters()))
				{
					// Own filter links are read from the repository object, so this branch needs a
					// container built from the repository.
					for(Iterator <MegaObject> iterFil = this.m_mgobjContainer.getCollection(strMAEFromReportContainerToReportFilter, new Object[0]).iterator(); iterFil.hasNext();)
					{
						MegaObject megaObjFilter = iterFil.next();
						// indexOf is a substring test against the ids collected from empty
						// containers.
						if(stringFilterContainer != null && stringFilterContainer.indexOf(megaObjFilter.getProp(strMAttHexaIdAbs))==-1)
						{
							strToReturn=  strToReturn.concat("#_#").concat(megaObjFilter.getProp(strMAttHexaIdAbs)); 
						}
					}
				
				}
				else
				{
					// With show-all, the candidate ids come from the filters of the contents added
					// through addViewObjectForContainerSimple.
					for(ReportReusableContent jvobjReportContent : m_lViewObjects)
					{
						if(jvobjReportContent.getTypeOfReusableContent().equals(TypeOfReusableContent.MATRIX))
							for(ReportFilter rf : ((ReportMatrixView)jvobjReportContent).getReportFilters())
						{
							if(stringFilterContainer!=null && stringFilterContainer.indexOf(rf.getReportFilterID())==-1)
								strToReturn=strToReturn.concat("#_#").concat(rf.getReportFilterID());
							
						}
						else if(jvobjReportContent.getTypeOfReusableContent().equals(TypeOfReusableContent.TABLE))
							for(ReportFilter rf : ((ReportTableView)jvobjReportContent).getReportFilters())
							{
								if(stringFilterContainer!=null && stringFilterContainer.indexOf(rf.getReportFilterID())==-1)
									strToReturn=strToReturn.concat("#_#").concat(rf.getReportFilterID());
							}
						else if(jvobjReportContent.getTypeOfReusableContent().equals(TypeOfReusableContent.GRAPH))
							for(ReportFilter rf : ((ReportGraphView)jvobjReportContent).getReportFilters())
							{
								if(stringFilterContainer!=null && stringFilterContainer.indexOf(rf.getReportFilterID())==-1)
								strToReturn=strToReturn.concat("#_#").concat(rf.getReportFilterID());
							}
						else if(jvobjReportContent.getTypeOfReusableContent().equals(TypeOfReusableContent.TREE))
							for(ReportFilter rf : ((ReportTreeView)jvobjReportContent).getReportFilters())
							{
								if(stringFilterContainer!=null && stringFilterContainer.indexOf(rf.getReportFilterID())==-1)
								strToReturn=strToReturn.concat("#_#").concat(rf.getReportFilterID());
							}
					}
				}
			
			}
			
			return strToReturn;
		}
		
		public void addViewForContainerSimple(View v)
		{
			m_lViews.add(v);
		}
		
		public void addHTMLFilterForView(View v)
		{
			m_lHTMLFilterView.add(v);
		}
		
		public void addViewObjectForContainerSimple(ReportReusableContent obj)
		{
			m_lViewObjects.add(obj);
		}
		
		/**
		 * Number of views added through addViewForContainerSimple; getViewForThisContainer chooses
		 * filter-only, single or grid layout from it.
		 */
		public int getViewSize()
		{
			return m_lViews.size();
		}
		
		/**
		 * Returns the first filter view, or a fresh borderless one-cell table holding empty text
		 * when none was stored or the stored one is null.
		 */
		public View getViewForFiltersOnly()
		{
			
			if(m_lHTMLFilterView.size()==0 || (m_lHTMLFilterView.size()>0 && m_lHTMLFilterView.get(0)== null))
			{
				Dataset newDataSet = new Dataset("");
				Dimension rowDimension = new Dimension("");
				rowDimension.setSize(1);
				newDataSet.addDimension(rowDimension);
				Dimension columnDimension = new Dimension("");
				columnDimension.setSize(1);
				newDataSet.addDimension(columnDimension);
				
				View newView = new View(m_reportContent.addDataset(newDataSet));
				newView.setEditable(false);
				newView.addRenderer("~WCgdfMQqBzc1[table]");
				newView.addParameter("borderWidth","0");

				Text vide = new Text("",false);
				newDataSet.addItem(vide,"1,1");
				
				return newView;
			}
			else
			{
				return m_lHTMLFilterView.get(0);
			}
		}
		
		/**
		 * Returns the 1-based view iIndex, wrapped as needed. Without a filter view at that index
		 * it is the bare view. With one named content and a presentation table it is instead a
		 * two-row table with the title above. With a filter view it is a stacked one-column table.
		 */
		public View getView(int iIndex, String strLangID)
		{
			
			
			boolean boolCreateTable=false;
			// A filter view is missing when fewer filter views than iIndex exist or the slot holds
			// null.
			if(m_lHTMLFilterView.size()<iIndex)
			{
				boolCreateTable=true;
			}
			else{
				if(m_lHTMLFilterView.get(iIndex-1)==null)
					boolCreateTable= true;
			}
			
			if(boolCreateTable==true)
			{
				View toret = null;
				
				boolean boolConstructPresentationTable=false;
				if(m_lReportReusableContent.size()==1)
				{
					String strContainerName = m_lReportReusableContent.get(0).getReportReusableContentName();
					if(!(strContainerName.equals(""))){
						if(putInPresentationTable(strLangID))
						{
							boolConstructPresentationTable = true;
							// Title table: a one-row, zero-column dataset whose row label is the
							// content name.
							Dataset newDatasetTmp = new Dataset("");
							Dimension titleRowDimension = new Dimension("");
							
							titleRowDimension.setSize(1);
							
							titleRowDimension.addItem(new Text(strContainerName,false));
							newDatasetTmp.addDimension(titleRowDimension);
							Dimension titleColumnDimension = new Dimension("");
							titleColumnDimension.setSize(0);
							newDatasetTmp.addDimension(titleColumnDimension);
							
							View ViewTmp = new View(m_reportContent.addDataset(newDatasetTmp));
							ViewTmp.setEditable(true);
							ViewTmp.addRenderer("~WCgdfMQqBzc1[table]");
							ViewTmp.addParameter("borderWidth","0");
							ViewTmp.addParameter("sortablecol","false");
							
							Dataset newDataSet = new Dataset("");
							Dimension rowDimension = new Dimension("");
							rowDimension.setSize(2);
							newDataSet.addDimension(rowDimension);
							Dimension columnDimension = new Dimension("");
							columnDimension.setSize(1);
							newDataSet.addDimension(columnDimension);
							
							View newView = new View(m_reportContent.addDataset(newDataSet));
							newView.setEditable(false);
							newView.addRenderer("~WCgdfMQqBzc1[table]");
							newView.addParameter("borderWidth","0");
							newView.addParameter("sortablecol","false");
							newView.addParameter("tablewidth","100%");
							
							newDataSet.addItem(ViewTmp, "1,1");
							newDataSet.addItem(m_lViews.get(iIndex-1), "2,1");
							
							toret = newView;
						}
					}
				}
		
				if(!boolConstructPresentationTable)
					toret = m_lViews.get(iIndex-1);
			
				return toret;
			}
			else
			{
				// Stacked table rows: the filter view, then a '<br/>' when the filter view's table
				// renderer has a non-empty addSpaceBelow. An optional title follows, then the
				// view, then '<br/><br/>'. Example: with addSpaceBelow set and a titled content
				// there are 5 rows.
				Dataset newDataSet = new Dataset("");
				Dimension rowDimension = new Dimension("");
				newDataSet.addDimension(rowDimension);
				Dimension columnDimension = new Dimension("");
				columnDimension.setSize(1);
				newDataSet.addDimension(columnDimension);
				
				View newView = new View(m_reportContent.addDataset(newDataSet));
				newView.addRenderer("~WCgdfMQqBzc1[table]");
				newView.addParameter("borderWidth","0");
				newView.addParameter("sortablecol","false");
				newView.setEditable(false);
				
				Text t = new Text ("<br/>", false);
				t.isHtml(true);
				Text t2 = new Text ("<br/><br/>", false);
				t2.isHtml(true);
				int numline= 1;
				
				newDataSet.addItem(m_lHTMLFilterView.get(iIndex-1),""+numline+","+1);
				
				String strRenderParam = m_lHTMLFilterView.get(iIndex-1).getParameterForRenderer("addSpaceBelow",  "~WCgdfMQqBzc1[table]");
				if(strRenderParam != null && strRenderParam.length()>0){
					numline++;
					newDataSet.addItem(t,""+numline+","+1);
				}
				
				if(m_lReportReusableContent.size()==1)
				{
					String strContainerName = m_lReportReusableContent.get(0).getReportReusableContentName();
					if(!(strContainerName.equals(""))){
						if(putInPresentationTable(strLangID))
						{
							Dataset newDatasetTmp = new Dataset("");
							Dimension titleRowDimension = new Dimension("");
							
							titleRowDimension.setSize(1);
							
							titleRowDimension.addItem(new Text(strContainerName,false));
							newDatasetTmp.addDimension(titleRowDimension);
							Dimension titleColumnDimension = new Dimension("");
							titleColumnDimension.setSize(0);
							newDatasetTmp.addDimension(titleColumnDimension);
							
							View ViewTmp = new View(m_reportContent.addDataset(newDatasetTmp));
							ViewTmp.setEditable(true);
							ViewTmp.addRenderer("~WCgdfMQqBzc1[table]");
							ViewTmp.addParameter("borderWidth","0");
							ViewTmp.addParameter("sortablecol","false");
							
							numline++;
							newDataSet.addItem(ViewTmp,""+numline+","+1);
						}
					}
				}
				
				numline++;
				newDataSet.addItem(m_lViews.get(iIndex-1),""+numline+","+1);
				numline++;
				newDataSet.addItem(t2,""+numline+","+1);
				// Row count is set last, once numline has counted the rows actually added.
				rowDimension.setSize(numline);
				
				return newView;
			}
		}
		
		/**
		 * Builds child objects for a group in collection order, numbering simple and group
		 * children from 1 and skipping other types; each child's constructor recurses further.
		 */
		private void getAllReportContainerSimple(MegaObject mgobjReportContainer) throws Exception
		{
			
			MegaCollection collReportSimpleContainers 		= mgobjReportContainer.getCollection(strMAEFromReportChapterToReportContainer, new String[] { strMAttOrder, strMAttShortName });
			int NumberOfContainers = 1;
			Iterator <MegaObject> iter = collReportSimpleContainers.iterator();
			while(iter.hasNext()) 
			{
				MegaObject mgobjReportContainerTMP =  iter.next();
				MegaObject mgobjReportContainerFinal = mgobjReportContainerTMP.getType(null);
				if(mgobjReportContainerFinal.getType(strMCReportContainerSimple).exists())
				{
					ReportContainerSimpleOrGroup cpToAdd = new ReportContainerSimpleOrGroup(m_reportContent, mgobjReportContainerFinal, true , NumberOfContainers);
					m_lReportContainerGroup.add(cpToAdd);
					NumberOfContainers++;
				}
				else if(mgobjReportContainerFinal.getType(strMCReportContainerGroup).exists())
				{
					ReportContainerSimpleOrGroup cpToAdd = new ReportContainerSimpleOrGroup(m_reportContent, mgobjReportContainerFinal, false, NumberOfContainers);
					m_lReportContainerGroup.add(cpToAdd);
					NumberOfContainers++;
				}
			}
			
		}
	}
	
	/**
	 * Adds every simple container under a group to the collection, descending into nested groups;
	 * this fills the chapter's flat selection.
	 */
	public void getAllReportContainerSimple(MegaObject mgobjReportContainerGroup, MegaCollection collReportSimpleContainers)
	{
		
		Iterator <MegaObject> iter = mgobjReportContainerGroup.getCollection("~OisNvqsDMz9V[Report Container]", new Object[0]).iterator();
		while(iter.hasNext()) {
			MegaObject mgobjReportContainerTMP =  iter.next();
			MegaObject mgobjReportContainerFinal = mgobjReportContainerTMP.getType(null);
			if(mgobjReportContainerFinal.getType("~LBFDjhZ4MTVA[Report Container Simple]").exists())
				collReportSimpleContainers.insert(mgobjReportContainerFinal);
			else if(mgobjReportContainerFinal.getType("~qksN3qsDM57V[Report Container Group]").exists())
				getAllReportContainerSimple(mgobjReportContainerFinal, collReportSimpleContainers);
		}
		
	}
	
	
	
	/**
	 * Collects the chapters reached from a dataset definition: its data views, the simple
	 * containers using them, then each container's owners climbed through groups into a fresh
	 * selection.
	 */
	public MegaCollection getChaptersFromDataSetDefinition(MegaObject i_mgobjDataSetDefinion)
	{
		MegaCollection toret = i_mgobjDataSetDefinion.getRoot().getSelection("", new Object[0]);
		
		
		Iterator <MegaObject> iter = i_mgobjDataSetDefinion.getCollection("~RIR8cLpEM96E[Report Data View]", new Object[0]).iterator();
		while(iter.hasNext()) {
			
			MegaObject mgobjReportDataViewTMP =  iter.next();
			MegaObject mgobjReportDataViewFinal = mgobjReportDataViewTMP.getType(null);
		
			Iterator <MegaObject> iter2 = mgobjReportDataViewFinal.getCollection("~Om8WGLuEMbP3[Report Container Simple]", new Object[0]).iterator();
			while(iter2.hasNext()) {
				MegaObject mgobjReportContainerTMP =  iter2.next();
				
				Iterator <MegaObject> iter3 = mgobjReportContainerTMP.getCollection("~NisNvqsDMv9V[Container Owner]", new Object[0]).iterator();
				while(iter3.hasNext()) {
					MegaObject mgobjReportContainerGroupTMP =  iter3.next();
					getChaptersFromReportContainerGroup(mgobjReportContainerGroupTMP, toret);
				}
			}
		}

		
	
		return toret;
	}
	
	/**
	 * Adds the owner if it is a chapter, and if it is a group walks that group's own owners
	 * recursively until chapters are reached.
	 */
	public void getChaptersFromReportContainerGroup(MegaObject mgobjContainerOwner, MegaCollection toret)
	{
		
		if(mgobjContainerOwner.getType("~EJiRKC8A6Lf0[Report Chapter]").exists())
		{
			toret.insert(mgobjContainerOwner.getType("~EJiRKC8A6Lf0[Report Chapter]"));
		}
		
		if(mgobjContainerOwner.getType("~qksN3qsDM57V[Report Container Group]").exists())
		{
			Iterator <MegaObject> iter = mgobjContainerOwner.getType(null).getCollection("~NisNvqsDMv9V[Container Owner]", new Object[0]).iterator();
			while(iter.hasNext()) {	
				
				getChaptersFromReportContainerGroup(iter.next(),toret);
				
			}
		}
	}
	
	/**
	 * True unless the output id contains XLS or PDF or its mode part is '2'. Example: '<dr>#_#2'
	 * gives false. A non-empty id without '#_#' makes split return one part, and reading index 1
	 * then throws.
	 */
	public static boolean putInPresentationTable(String strLangID)
	{
		boolean boolToret= true;
		if (!strLangID.equals("")) {
			if (strLangID.contains("XLS") || strLangID.contains("PDF")){
				boolToret = false;
			}
			if (strLangID.split("#_#")[1].equals("2")) {
				boolToret = false;
			}
		}
		return boolToret;
	}
	
	/**
	 * Element id for a content's refresh area. Example: content id AB12 gives
	 * 'Immediate_Refresh_AB12'.
	 */
	public static String getDivID(ReportReusableContent i_obj){
		return "Immediate_Refresh_"+i_obj.getReportReusableContentId();
	}
	


}
