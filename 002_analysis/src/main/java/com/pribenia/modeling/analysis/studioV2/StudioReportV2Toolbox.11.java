package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.InputSource;

public class StudioReportV2Toolbox {
	/**
	 * Get Report Data View Code from XML
	 * @param jvobjMegaRoot
	 * @param jvobjConfiguration
	 * @param strReportXML
	 * @param strContentType
	 * @return the generated view code, or null on error
	 */
	public String getReportDataViewCodeXML(MegaRoot jvobjMegaRoot, MegaCOMObject jvobjConfiguration, String strReportXML,String strContentType) 
	{		
		String strReportHTML = "";
		// Only the part before "##" picks the view kind. For "T_x##1" this is "T_x"; without "##"
		// the whole string is used.
		String strContentAndDataSource = strContentType.split("##")[0];			
		ReportContent jvobjReportContent = new ReportContent("");
		View jvobjMainView = null;	
		// Report XML arrives escaped, so "&lt;" becomes "<" before parsing. The unescaped text is
		// also what the builders receive and what the error log shows.
		String strReportXMLScreen = StringEscapeUtils.unescapeXml(strReportXML);		
		try {
			XmlDataViewHandler jvobjXmlDataViewHandler = null;
			// The prefix picks the handler type here and picks the builder again below. Both
			// chains must test the same prefixes in the same order.
			if (strContentAndDataSource.startsWith("T_")) {
				jvobjXmlDataViewHandler = new XmlDataViewHandler(jvobjMegaRoot, StudioReportV2.TypeOfReusableContent.TABLE, strContentAndDataSource);
			} else if (strContentAndDataSource.startsWith("M_")) {
				jvobjXmlDataViewHandler = new XmlDataViewHandler(jvobjMegaRoot, StudioReportV2.TypeOfReusableContent.MATRIX, strContentAndDataSource);
			} else if (strContentAndDataSource.startsWith("G_")) {
				jvobjXmlDataViewHandler = new XmlDataViewHandler(jvobjMegaRoot, StudioReportV2.TypeOfReusableContent.GRAPH, strContentAndDataSource);
			} else if (strContentAndDataSource.startsWith("R_")) {
				jvobjXmlDataViewHandler = new XmlDataViewHandler(jvobjMegaRoot, StudioReportV2.TypeOfReusableContent.TREE, strContentAndDataSource);
			}

			SAXParserFactory jvobjSAXParserFactory = SAXParserFactory.newInstance();
			// External general and parameter entities are turned off, so the parser does not
			// resolve entities declared outside the report XML.
			jvobjSAXParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			jvobjSAXParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser jvobjSAXParser = jvobjSAXParserFactory.newSAXParser();
			StringReader jvobjStringReader = new StringReader(strReportXMLScreen);
			InputSource jvobjSource = new InputSource(jvobjStringReader);
			// The source wraps a Reader, so the parser reads characters directly. This encoding
			// name only matters if the source becomes a byte stream.
			jvobjSource.setEncoding("ISO-8859-15");
			jvobjSAXParser.parse(jvobjSource, jvobjXmlDataViewHandler);
			String strDataSource = "";

			// strDataSource carries the view kind to getViewString, which reads graph output from
			// the report content instead of the generated buffer.
			if (strContentAndDataSource.startsWith("T_")) {
				strDataSource = "T_";
				jvobjMainView = StudioReportV2Data.buildReportTableView(jvobjMegaRoot, jvobjReportContent, null, null, null, "", new StudioReportV2Data.ReportTableView(jvobjXmlDataViewHandler.jvobjReportTableView), null, null, strContentType,strReportXMLScreen, jvobjConfiguration,"");
			} else if (strContentAndDataSource.startsWith("M_")) {
				strDataSource = "M_";
				jvobjMainView = StudioReportV2Data.buildReportMatrixView(jvobjMegaRoot, jvobjReportContent, null, null, null, "", new StudioReportV2Data.ReportMatrixView(jvobjXmlDataViewHandler.jvobjReportMatrixView) ,null, null,strContentType, strReportXMLScreen, jvobjConfiguration,"" );
			} else if (strContentAndDataSource.startsWith("G_")) {
				strDataSource = "G_";
				jvobjMainView = StudioReportV2Graph.buildReportGraphView(jvobjMegaRoot, jvobjReportContent, null, null, null, "", new StudioReportV2Graph.ReportGraphView(jvobjXmlDataViewHandler.jvobjReportGraphView), null, null, strContentType , strReportXMLScreen, jvobjConfiguration,"");
			} else if (strContentAndDataSource.startsWith("R_")) {
				StudioReportV2Tree.ReportTreeView	jvobjRTt	=	new StudioReportV2Tree.ReportTreeView(jvobjXmlDataViewHandler.jvobjReportTreeView);
				strDataSource	=	"R_";
				jvobjMainView	=	StudioReportV2Tree.buildReportTreeView(jvobjMegaRoot, jvobjReportContent, null,	null, null, "", jvobjRTt, null, null, strContentType,strReportXMLScreen, jvobjConfiguration,"");
			}
			// With no view built, the method returns "", while any exception returns null. Callers
			// can use this to tell empty output from failure.
			if (jvobjMainView != null)
				strReportHTML = getViewString(strDataSource, jvobjMainView, jvobjReportContent, jvobjMegaRoot,	 jvobjConfiguration, strReportXMLScreen);
		} 
		catch (Exception e) 
		{
			ErrorLogFormater jvobjErrorLogFormater	=	new ErrorLogFormater();
			jvobjErrorLogFormater.openSession(jvobjMegaRoot);
			jvobjErrorLogFormater.addSessionInfo("Component", "(Java) Report Engine: StudioReportV2Toolbox: getReportDataViewCodeXML");
			jvobjErrorLogFormater.logMessage("Report refresh failed [" + strReportXMLScreen + "] :");
			jvobjErrorLogFormater.logMessage(e.toString());
			jvobjErrorLogFormater.logError(e);
			jvobjErrorLogFormater.closeSession();
			return null;
		}
		return strReportHTML;
		
	}
	/**
	 * Gets Filter Code From Report XML
	 * @param jvobjMegaRoot
	 * @param jvobjConfiguration
	 * @param strReportXML
	 * @param strContentAndDataSource
	 * @param strExistingFilterValuesCode
	 * @param strReportId
	 * @param strReportFilterId
	 * @param strReportHTML
	 * @return the generated filter code, or null on error
	 */
	public String getReportFilterCodeXML(MegaRoot jvobjMegaRoot, MegaCOMObject jvobjConfiguration, String strReportXML,
			String strContentAndDataSource, String strExistingFilterValuesCode, String strReportId, String strReportFilterId, String strReportHTML)
	{
		String strReportXMLScreen = StringEscapeUtils.unescapeXml(strReportXML);
		String strFilterHTML = "";
		// Only the type prefix is used for parsing. The full string is kept, because the refresh
		// type after "##" is read from it later.
		String strContentAndDataSourceTemp = strContentAndDataSource.split("##")[0];			
		
		try {
			XmlDataViewHandler jvobjXmlDataViewHandler = null;
			if (strContentAndDataSourceTemp.startsWith("T_")) {
				jvobjXmlDataViewHandler = new XmlDataViewHandler(jvobjMegaRoot, StudioReportV2.TypeOfReusableContent.TABLE, strContentAndDataSourceTemp);
			} else if (strContentAndDataSourceTemp.startsWith("M_")) {
				jvobjXmlDataViewHandler = new XmlDataViewHandler(jvobjMegaRoot, StudioReportV2.TypeOfReusableContent.MATRIX, strContentAndDataSourceTemp);
			} else if (strContentAndDataSourceTemp.startsWith("G_")) {
				jvobjXmlDataViewHandler = new XmlDataViewHandler(jvobjMegaRoot, StudioReportV2.TypeOfReusableContent.GRAPH, strContentAndDataSourceTemp);
			} else if (strContentAndDataSourceTemp.startsWith("R_")) {
				jvobjXmlDataViewHandler = new XmlDataViewHandler(jvobjMegaRoot, StudioReportV2.TypeOfReusableContent.TREE, strContentAndDataSourceTemp);
			}

			// An unknown prefix leaves no handler, so nothing is parsed and the method returns "".
			if (jvobjXmlDataViewHandler != null){
				SAXParserFactory jvobjSAXParserFactory = SAXParserFactory.newInstance();
				jvobjSAXParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				jvobjSAXParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser jvobjSAXParser = jvobjSAXParserFactory.newSAXParser();
				StringReader jvobjStringReader = new StringReader(strReportXMLScreen);
				InputSource jvobjSource = new InputSource(jvobjStringReader);
				jvobjSource.setEncoding("ISO-8859-15");
				jvobjSAXParser.parse(jvobjSource, jvobjXmlDataViewHandler);
				List<StudioReportV2XML.ReportFilterXML>	jvobjListReportFilterXML				=	null;
				if (strContentAndDataSourceTemp.startsWith("T_")) {
					jvobjListReportFilterXML = jvobjXmlDataViewHandler.jvobjReportTableView.getReportFilterXML();
	            } else if (strContentAndDataSourceTemp.startsWith("M_")) {
	            	jvobjListReportFilterXML = jvobjXmlDataViewHandler.jvobjReportMatrixView.getReportFilterXML();
	            }else if (strContentAndDataSourceTemp.startsWith("G_")) {
	            	jvobjListReportFilterXML = jvobjXmlDataViewHandler.jvobjReportGraphView.getReportFilterXML();
	            }else if (strContentAndDataSourceTemp.startsWith("R_")) {
	            	jvobjListReportFilterXML = jvobjXmlDataViewHandler.jvobjReportTreeView.getReportFilterXML();
	            }
				if(jvobjListReportFilterXML	!=	null)
				{
					for (StudioReportV2XML.ReportFilterXML jvobjReportFilterXML : jvobjListReportFilterXML)
					{
						// Filters are matched by exact id. If several share the id, only the first
						// one produces output.
						if (jvobjReportFilterXML.getReportFilterXMLId().equals(strReportFilterId))
						{
							ReportFilter jvobjReportFilter	=	new ReportFilter(jvobjReportFilterXML, strExistingFilterValuesCode);
							// The full content string must contain "##". Otherwise this index
							// fails, the catch block runs and null is returned.
							String	strTypeRefresh		=	strContentAndDataSource.split("##")[1];
							// The data source is the object with the report id.
							jvobjReportFilter.setDataSource(jvobjMegaRoot.getObjectFromID(strReportId)); 
							
							jvobjReportFilter.setContentAndDataSource(strTypeRefresh);
							if(!strContentAndDataSource.equals(""))
							{
								jvobjReportFilter.setImmediateRefreshValue(strContentAndDataSource);
							}
							// Plain HTML display
							if(isExtJSDisplay(jvobjMegaRoot) == false)
							{
								
								strFilterHTML	=	jvobjReportFilter.getFilterHTML(null);
							}
							// ExtJS display
							else
							{
								strFilterHTML	=	jvobjReportFilter.getExtJSScript(jvobjConfiguration, null, null, null, true);
							}
							// Only the first matching filter is used
							break;
						}
					}
				}
				
				// Virtual layer filter, built from the graph view
				if (strReportFilterId.startsWith("VIRTUAL"))
				{
					// A virtual filter has no XML entry, so it is built from the root, the
					// existing values and its id.
					ReportFilter jvobjReportFilter	=	new ReportFilter(jvobjMegaRoot, strExistingFilterValuesCode, strReportFilterId, "");
					String	strTypeRefresh		=	strContentAndDataSource.split("##")[1];
					jvobjReportFilter.setDataSource(jvobjMegaRoot.getObjectFromID(strReportId)); 
					
					jvobjReportFilter.setContentAndDataSource(strTypeRefresh);
					if(!strContentAndDataSource.equals(""))
					{
						jvobjReportFilter.setImmediateRefreshValue(strContentAndDataSource);
					}

					// Layer filter values must be set before the HTML or script is generated,
					// because both read them.
					StudioReportV2Graph.buildVirtualReportGraphSetLayerFilter(jvobjReportFilter,new StudioReportV2Graph.ReportGraphView(jvobjXmlDataViewHandler.jvobjReportGraphView),jvobjConfiguration,jvobjMegaRoot, true);
					
					// Plain HTML display
					if(isExtJSDisplay(jvobjMegaRoot) == false)
					{
						
						strFilterHTML	=	jvobjReportFilter.getFilterHTML(null);
					}
					// ExtJS display
					else
					{
						strFilterHTML	=	jvobjReportFilter.getExtJSScript(jvobjConfiguration, null, null, null, true);
					}		
				}	
			}
		}
		catch (Exception e)
		{
			ErrorLogFormater jvobjErrorLogFormater	=	new ErrorLogFormater();
			jvobjErrorLogFormater.openSession(jvobjMegaRoot);
			jvobjErrorLogFormater.addSessionInfo("Component", "(Java) Report Engine: StudioReportV2Toolbox: getReportDataViewCodeXML");
			jvobjErrorLogFormater.logMessage("Report refresh failed [" + strReportXMLScreen + "] :");
			jvobjErrorLogFormater.logMessage(e.toString());
			jvobjErrorLogFormater.logError(e);
			jvobjErrorLogFormater.closeSession();
			return null;
		}
		
		return strFilterHTML;		
	}
	
	/**
	 *  generating document view HTML
	 * @param strDataSource
	 * @param jvobjMainView
	 * @param jvobjReportContent
	 * @param jvobjMegaRoot
	 * @param jvobjConfiguration
	 * @param strReportXML
	 * @return the generated view code
	 */
	public String getViewString(String									strDataSource,
							final View 									jvobjMainView,
							final ReportContent 						jvobjReportContent,
							final MegaRoot								jvobjMegaRoot,
							final MegaCOMObject 						jvobjConfiguration,						 
							final String 								strReportXML)
	{
		String 	strReportHTML = "";

		// The generation mode decides the order in which renderers are tried.
		short	nGenerationMode	=	AnalysisRenderingToolbox.getGenerationMode(jvobjConfiguration);
	
		StringBuffer strBufGenerated 	=	new StringBuffer("");
		try {
			String strDocumentRenderClassName	=	"com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer";		
			// The renderer is loaded by its fixed class name and must implement DocumentRenderer.
			DocumentRenderer 	jvobjDocumentRenderer 	=	(DocumentRenderer) AnalysisSingleton.getNamedClass(strDocumentRenderClassName).newInstance();
			jvobjDocumentRenderer.StartDocument(jvobjConfiguration, null);
			boolean done = false;		
			ArrayList<String>	jvobjOrderedRenderers	=	jvobjMainView.getOrderedRenderers(nGenerationMode);
			// Renderers are tried in order until one Generate call returns true. Names with no
			// renderer are skipped.
			for (int nRendererIndex = 0; (!done && nRendererIndex < jvobjOrderedRenderers.size()); nRendererIndex++) {
				String 			strRendererName 		= (String) jvobjOrderedRenderers.get(nRendererIndex);
				ViewRenderer	jvobjViewRenderer	=	jvobjDocumentRenderer.getRenderer(strRendererName, jvobjMegaRoot);	
				if (jvobjViewRenderer != null)
				{
					// The analysis is rebuilt from the XML for each renderer tried, so no state
					// carries over from a failed attempt.
					Analysis jvobjAnalysis = (new AnalysisPlugin()).newAnalysisFromXMLString(jvobjMegaRoot, strReportXML);
					jvobjAnalysis.setDr(jvobjDocumentRenderer);
					MegaObject 		jvobjReportChapter			=	null;
					MegaObject 		jvobjReportObject			=	null;
					MegaObject 		jvobjAnalysisObjectEdition	=	null;

					// Find the report chapter and the report among the analysis chapters
					List jvobjChapters = jvobjAnalysis.getChapters();
					// When several chapters match a class, the last one wins.
					if (jvobjChapters != null && jvobjChapters.size() != 0) {
						for (MegaObject jvobjChapter : (List<MegaObject>) jvobjChapters) {
							if (jvobjChapter.getClassObject().sameID("~EJiRKC8A6Lf0[Report Chapter]")) {
								jvobjReportChapter = jvobjChapter;
							}
							if (jvobjChapter.getClassObject().sameID("~ezHXsMuE3fG0[Report]")) {
								jvobjReportObject = jvobjChapter;
							}
						}
					}
					if (jvobjReportObject != null) {
						jvobjAnalysis.setAnalysisId(jvobjReportObject);
					}

					MegaCollection 			jvobjSelectedObjects		= jvobjMegaRoot.getSelection("", new Object[0]);
					// Editable context
					Object			 		jvobjEditableContext		= null;
					boolean					bIsEditable					= false;
					
					// With a report id, the objects come from the stored report, and the report is
					// editable only when its flag is exactly "1".
					if (jvobjAnalysis.getAnalysisId() != null && !jvobjAnalysis.getAnalysisId().equals("")) {
						MegaCollection jvobjReportList = jvobjMegaRoot.getCollection("~ezHXsMuE3fG0[Report]",new Object[0]);
						MegaObject jvobjReportItem = jvobjReportList.get(jvobjAnalysis.getAnalysisId());
						// In this case content comes from existing report
						jvobjSelectedObjects = jvobjReportItem.getCollection("~d5zSUn7xKXTC[]",new Object[0]);
						String strReportEditable = jvobjReportItem.getProp("~tavGnmb7Lj0K[is Report Editable <System>]");
						if (strReportEditable.equals("1")) {
							bIsEditable = true;
						}
					}
					else if (jvobjAnalysis.getAnalysisEditionObject()!=null) {
						// In this case content comes from edition dialog
						jvobjAnalysisObjectEdition = jvobjAnalysis.getAnalysisEditionObject();
						jvobjSelectedObjects = jvobjAnalysisObjectEdition.getCollection("~d5zSUn7xKXTC[]",new Object[0]);
						if (jvobjAnalysis.getAnalysisTemplateObject() != null && jvobjAnalysis.getAnalysisTemplateObject().exists())
						{
							// Reusable report: editability depends on the template
							bIsEditable	=	Analysis.isVirtualReportEditable(	 jvobjAnalysisObjectEdition,
									 jvobjAnalysis.getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]"));
						}
					}

					StringBuffer		jvobjOptionsBuffer	=	new StringBuffer("");
					boolean	bHeterogeneity		=	true;
					boolean	bReportEdition		=	true;
					boolean bIsWeb=false;
					
					jvobjAnalysis.buildReportEditionContent( jvobjSelectedObjects, 
							new ArrayList<>(),	// No link objects for the moment
							jvobjMegaRoot, jvobjMegaRoot.currentEnvironment(), 
							jvobjMainView, 
							strRendererName, jvobjViewRenderer, 
							jvobjReportChapter, 
							jvobjReportContent, 
							"HTML",
							jvobjMegaRoot.currentEnvironment().toolkit(), 
							null, 
							bIsEditable, 
							bHeterogeneity, 
							bIsWeb,
							bReportEdition, 
							jvobjOptionsBuffer);

					// In Windows mode the configuration is not passed to Generate.
					if (jvobjMegaRoot.currentEnvironment().isWindowsMode())
						done = jvobjViewRenderer.Generate(strBufGenerated, jvobjReportContent, jvobjMainView, null, null, jvobjMegaRoot);
					else
						done = jvobjViewRenderer.Generate(strBufGenerated, jvobjReportContent, jvobjMainView, jvobjConfiguration, null, jvobjMegaRoot);

					if (done) {
						// Graph output is read from the report content data. Other kinds append
						// the generated buffer.
						if (strDataSource.equals("G_"))
							strReportHTML	=	(String) jvobjReportContent.getReportData();
						else
							strReportHTML	=	strReportHTML + strBufGenerated.toString();
					}
				}
			}
		} 
		catch (Exception e) 
		{
			ErrorLogFormater jvobjErrorLogFormater	=	new ErrorLogFormater();
			jvobjErrorLogFormater.openSession(jvobjMegaRoot);
			jvobjErrorLogFormater.addSessionInfo("Component", "Report Studio V2: Error during Data View Refresh");
			jvobjErrorLogFormater.logError(e);
			jvobjErrorLogFormater.closeSession();
		}
		
		return strReportHTML;
	}
	/**
	 * Build Virtual Report DataSet 
	 * @param jvobjMegaRoot
	 * @param idDSDef	{input} ID of DataSet Definition selected 
	 * @param idDSResult {input} ID of DataSet Result previously existing else "" 
	 * @param strValues	{input}  add links of all object values
	 * @param strOptionSystProp	 {input} modify values of option in DataSet
	 * @return the DataSet Result object
	 */
	public static MegaObject buildVirtualReportDataSet(MegaRoot jvobjMegaRoot, String idDSDef, String idDSResult, String strValues, String strOptionSystProp) 
	{

		// Get DataSet definition (selected object by the user)
		MegaObject 	jvobjMegaObjectDSDefinition	= jvobjMegaRoot.getCollection("~1LU9GTYtKP76[Report DataSet Definition]",  new Object[0]).get(jvobjMegaRoot.currentEnvironment().toolkit().getIDFromString(idDSDef));
		// Empty DataSet
		MegaObject 	jvobjDataSet				= (MegaObject)(jvobjMegaObjectDSDefinition.getCollection("~sLU9sCZtKPx6[Report DataSet Result]",new Object[0]).invokeFunction("createTemplate", new Object[0]));
		// add link between DS and its definition
		jvobjDataSet.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]", new Object[0]).add(jvobjMegaObjectDSDefinition);
		// if DS are already created, keep the default created object and create const Abstract ID on the object
		if(idDSResult.equals(""))
		{
				
		}else{
			jvobjDataSet.setProp("~310000000D00[_idAbs]", 
									"~"
									+ jvobjMegaRoot.currentEnvironment().toolkit().getString64FromID(idDSResult)
									+"[X]");
		}
		// build the splitted string, values formating are : ID=x_Val_Val1:Val2:Val3_End_ ; 'empty' when there is nothing
		if(!strValues.equals("empty"))
		{
			String[] strInputTab=strValues.split("_End_");	// get all input objects (here propterties/links)
			for(String strCurrInputTab : strInputTab)
			{
				// Empty segments, such as one made by a leading "_End_", are skipped.
				if(!strCurrInputTab.equals(""))
				{
					String[] strCurrTabLinkParam=strCurrInputTab.split("_Val_");
					//must always be a length of 2
					if(strCurrTabLinkParam.length==2)
					{
						// get and test source object
						String strIdSource=strCurrTabLinkParam[0];
						MegaObject jvobjSrcObject = jvobjMegaRoot.getObjectFromID(jvobjMegaRoot.currentEnvironment().toolkit().getIDFromString(strIdSource));
						// all links are created on source parameters
						if (jvobjSrcObject.exists()) 
						{	
							// link values (ID:ID:ID)
							String[] strLinkValues=strCurrTabLinkParam[1].split(":");
							for(String IdLink : strLinkValues)
							{
								// get and test input link or property value
								MegaObject jvobjLinkValue =  jvobjMegaRoot.getObjectFromID(jvobjMegaRoot.currentEnvironment().toolkit().getIDFromString(IdLink)) ;
								if (jvobjLinkValue .exists()) 
								{
									try
									{	// add each object link i the Dataset object
										// The link collection is named by the source object's
										// field. A failure on one value is ignored, and the
										// remaining values are still linked.
										jvobjDataSet.getCollection(jvobjSrcObject.megaField(), new Object[0]).add(jvobjLinkValue);
									}
									catch(Exception jvobjE)
									{
										
									}
								}
							}
						}
						// The source is released whether or not it exists.
						jvobjSrcObject.release();
					}
				}
			}
		}
		// Same format as strValues, but each entry sets the property named by the source's field
		// to the text after "_Val_", e.g. "P_Val_1_End_".
		if(!strOptionSystProp.equals("empty"))
		{
			String[] strInputTab=strOptionSystProp.split("_End_");	// get all input objects (here propterties/links)
			for(String strCurrInputTab : strInputTab)
			{
				if(!strCurrInputTab.equals(""))
				{
					String[] strCurrTabLinkParam=strCurrInputTab.split("_Val_");
					//must always be a length of 2
					if(strCurrTabLinkParam.length==2)
					{
						// get and test source object
						String strIdSource=strCurrTabLinkParam[0];
						MegaObject jvobjSrcObject = jvobjMegaRoot.getObjectFromID(jvobjMegaRoot.currentEnvironment().toolkit().getIDFromString(strIdSource));
						// property values are set on source parameters
						if (jvobjSrcObject.exists()) 
						{	
							String strPropValue=strCurrTabLinkParam[1];
							try
							{
								jvobjDataSet.setProp(jvobjSrcObject.megaField(), strPropValue);
							}
							catch(Exception jvobjE)
							{
								
							}
						}
						jvobjSrcObject.release();
					}
				}
			}
		}

		// recompute structure
		if(!idDSResult.equals(""))
		{
			// This takes the structure at index 1 of the definition's structure collection.
			MegaObject 	jvobjStructure =	jvobjMegaObjectDSDefinition.getCollection("~NMU9ZfYtKHh6[Report DataSet Structure]", new Object[0]).get(1);
			jvobjMegaRoot.currentEnvironment().resources().basedObj.invokeMethod("DiscardObject",new Object[] {jvobjStructure.megaField()});
			jvobjMegaRoot.invokeMethod("CollectionCacheReset", new Object[] {"~" + jvobjMegaRoot.currentEnvironment().toolkit().getString64FromID(idDSResult) + "[X]", jvobjStructure.megaField() });
		}
		return jvobjDataSet;
	}

}
