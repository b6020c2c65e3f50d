/*
 * Turns an analysis described by XML into report content. getReportContent walks the analysis's
 * report containers and builds a StudioReportV2.ReportContainerSimpleOrGroup for each, numbered
 * from 1. It encodes every reusable view into one of three "%%_%%"-delimited id strings: one for
 * table and matrix views, one for graph views and one for tree views. It then adds a script
 * holding the escaped XML analysis string and hands all of this to StudioReportV2.buildRootTable.
 * Any exception becomes an error text in the report plus a log entry. The nested classes are plain
 * holders for the parsed XML, and the virtual set holders serialize their collections and
 * properties into key/value strings.
 */
package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Keeps the analysis given to the constructor and reads its containers from it, while the XML
 * string, context and DR id come from the analysis passed to getReportContent.
 */
public class StudioReportV2XML implements AnalysisReportWithContext {
	
	public static final String strMCReportContainer = "~p(mwwnG8MfcK[Report Container]";

	/**
	 * Source of the container map read in getReportContent, fixed at construction.
	 */
	private Analysis m_jvobjAnalysis = null;
	/**
	 * Context of the analysis passed to the latest getReportContent call; used for the generation
	 * mode, the root table and error messages.
	 */
	private MegaCOMObject m_context = null;
	/**
	 * Replaced with a new, empty ReportContent at the start of each getReportContent call, so one
	 * instance keeps only the result of its latest call.
	 */
	private ReportContent reportContent = null;
	private MegaRoot mgRoot = null;
	
	/**
	 * The analysis stored here is only read by getReportContent, whose own analysis argument may
	 * be a different object.
	 */
	public StudioReportV2XML(Analysis theAnalysis) {
		m_jvobjAnalysis = theAnalysis;
	}

	/**
	 * Builds and returns a fresh ReportContent. On success it holds the script text and whatever
	 * buildRootTable adds; on any exception it holds an error text instead, appended after
	 * anything added before the failure. Each call also overwrites m_context and mgRoot on the
	 * instance.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot mgRoot, Map<String, List<AnalysisParameter>> hshAnalysisParameters, Analysis theAnalysis,
			Object oHtmlExchangeObject) {

		// Created before the try block so the catch block can always add its error text, and the
		// method returns it in both cases.
		reportContent = new ReportContent("");
		this.mgRoot = mgRoot;

		// Must be read before the try block, because the catch block also uses m_context to build
		// the error message.
		m_context = theAnalysis.getMegaContext();

		// For ExtJS display the content's framework flag is set to 0; otherwise it keeps whatever
		// ReportContent sets by default.
		if (StudioReportV2Toolbox.isExtJSDisplay(mgRoot)) {
			reportContent.setUsesFramework(0);
		}
		
		// Any exception thrown from here on, including from getProp or buildRootTable, ends up in
		// the catch block below.
		try {

			// The values are copied into a list. HashMap iteration order is unspecified, so the
			// container numbers handed out below follow that order rather than the order in which
			// containers were added.
			HashMap<String, ReportContainerSimpleOrGroupXML> hsReportContainerSimpleOrGroupXML = m_jvobjAnalysis.getAllReportContainerSimpleOrGroupXML();
			List<ReportContainerSimpleOrGroupXML> lReportContainerSimpleOrGroupXML = new ArrayList<ReportContainerSimpleOrGroupXML>(hsReportContainerSimpleOrGroupXML.values());
			// Matrix views and table views share the same id list
			String strReportTableViewId = "";
			// Each view adds six "%%_%%"-terminated fields to its id string: content id, set id,
			// definition id, collections, properties and container id.
			String strReportGraphViewId = "";
			String strReportTreeViewId = "";
			// The first container gets number 1, the next 2, and so on; each
			// ReportContainerSimpleOrGroup receives its number when built.
			int intContainerId = 1;
			// Collects the built containers in loop order; buildRootTable receives them as a list.
			List<StudioReportV2.ReportContainerSimpleOrGroup> m_lReportContainerSimpleOrGroup = new ArrayList<StudioReportV2.ReportContainerSimpleOrGroup>();
	
			// For each container, every reusable content it exposes is encoded into the id string
			// matching its view type.
			for (ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML: lReportContainerSimpleOrGroupXML) {
				// The container is built against the shared reportContent, so it is tied to this
				// call's result.
				StudioReportV2.ReportContainerSimpleOrGroup reportContainerSimpleOrGroup =  new StudioReportV2.ReportContainerSimpleOrGroup(reportContent, reportContainerSimpleOrGroupXML, intContainerId);
				List<StudioReportV2.ReportReusableContent> lReportReusableContent = reportContainerSimpleOrGroup.getReportReusableContent();
				// Holds whether the current view is backed by a virtual set; each view type reads
				// it from a different method.
				boolean bIsVirtual = false;
				
				for (StudioReportV2.ReportReusableContent reportReusableContent: lReportReusableContent) {
					
					// Reset on every view so a true left by the previous view never carries over;
					// a content of none of the four types stays false and adds nothing.
					bIsVirtual = false;
					// The matrix check must come before the table check so a matrix view is
					// encoded by the matrix branch.
					if(reportReusableContent instanceof StudioReportV2Data.ReportMatrixView) bIsVirtual = ((StudioReportV2Data.ReportMatrixView)reportReusableContent).isVirtualDataSet();
					else if(reportReusableContent instanceof StudioReportV2Data.ReportTableView) bIsVirtual = ((StudioReportV2Data.ReportTableView)reportReusableContent).isVirtualDataSet();
					else if(reportReusableContent instanceof StudioReportV2Graph.ReportGraphView) bIsVirtual = ((StudioReportV2Graph.ReportGraphView)reportReusableContent).isVirtualGraphSet();
					else if(reportReusableContent instanceof StudioReportV2Tree.ReportTreeView) bIsVirtual = ((StudioReportV2Tree.ReportTreeView)reportReusableContent).isVirtualTreeSet();
					
					// Non-virtual example: content id M1, set id S, definition id D, container id
					// 2 gives "M1%%_%%S%%_%%D%%_%%empty%%_%%empty%%_%%2%%_%%".
					if (reportReusableContent instanceof StudioReportV2Data.ReportMatrixView) {
						// The virtual form writes "VIRTUAL" directly before the virtual set id,
						// e.g. "M1%%_%%VIRTUALV9%%_%%", so a reader can split on "%%_%%" and test
						// the prefix.
						if(!bIsVirtual){
							strReportTableViewId+= reportReusableContent.getReportReusableContentId()+"%%_%%"+((StudioReportV2Data.ReportMatrixView)reportReusableContent).getDataSet().getProp("~H20000000550[_HexaIdAbs]")+"%%_%%";
						}
						else
							strReportTableViewId+= reportReusableContent.getReportReusableContentId()+"%%_%%VIRTUAL"+((StudioReportV2Data.ReportMatrixView)reportReusableContent).getVirtualDataSetId()+"%%_%%";
						
						// The definition id is written for both virtual and non-virtual views, so
						// the field count stays at six either way.
						strReportTableViewId+= ((StudioReportV2Data.ReportMatrixView)reportReusableContent).getDataSetDefinition().getProp("~H20000000550[_HexaIdAbs]")+"%%_%%";
						// The literal "empty" takes the place of collections and properties for
						// non-virtual sets. The virtual getters also return "empty" when their
						// maps are empty, so both cases share the same placeholder.
						if(!bIsVirtual)
							strReportTableViewId+= "empty"+"%%_%%"+"empty"+"%%_%%";
						else
							strReportTableViewId+= ((StudioReportV2Data.ReportMatrixView)reportReusableContent).getCollections()+"%%_%%"+((StudioReportV2Data.ReportMatrixView)reportReusableContent).getProperties()+"%%_%%";
						// The container id is the last field of every entry and links the view to
						// the container that owns it.
						strReportTableViewId+= reportContainerSimpleOrGroup.getContainerID()+"%%_%%";
					} else if (reportReusableContent instanceof StudioReportV2Data.ReportTableView) {
						// Table views go into the same string as matrix views and use the same
						// six-field layout.
						if(!bIsVirtual)
							strReportTableViewId+= reportReusableContent.getReportReusableContentId()+"%%_%%";
						else
							strReportTableViewId+= reportReusableContent.getReportReusableContentId()+"%%_%%VIRTUAL";
						if(!bIsVirtual){
							// In a virtual entry, "VIRTUAL" is glued to the start of the virtual set
							// id.
							strReportTableViewId+= ((StudioReportV2Data.ReportTableView)reportReusableContent).getDataSet().getProp("~H20000000550[_HexaIdAbs]")+"%%_%%";
						}
						else
							strReportTableViewId+= ((StudioReportV2Data.ReportTableView)reportReusableContent).getVirtualDataSetId()+"%%_%%";
						strReportTableViewId+= ((StudioReportV2Data.ReportTableView)reportReusableContent).getDataSetDefinition().getProp("~H20000000550[_HexaIdAbs]")+"%%_%%";
						if(!bIsVirtual)
							strReportTableViewId+= "empty"+"%%_%%"+"empty"+"%%_%%";
						else
							strReportTableViewId+= ((StudioReportV2Data.ReportTableView)reportReusableContent).getCollections()+"%%_%%"+((StudioReportV2Data.ReportTableView)reportReusableContent).getProperties()+"%%_%%";
						strReportTableViewId+= reportContainerSimpleOrGroup.getContainerID()+"%%_%%";
					} else if (reportReusableContent instanceof StudioReportV2Graph.ReportGraphView) {
						// Graph views go into their own string with the same six-field layout,
						// written from the graph-set getters.
						if(!bIsVirtual)
							strReportGraphViewId+= reportReusableContent.getReportReusableContentId()+"%%_%%";
						else
							strReportGraphViewId+= reportReusableContent.getReportReusableContentId()+"%%_%%VIRTUAL";
						// For a virtual graph, no id follows "VIRTUAL", so the second field reads
						// just "VIRTUAL", e.g. "G1%%_%%VIRTUAL%%_%%D%%_%%...".
						if(!bIsVirtual){
							strReportGraphViewId+= ((StudioReportV2Graph.ReportGraphView)reportReusableContent).getGraphSet().getProp("~H20000000550[_HexaIdAbs]")+"%%_%%";
						}
						else
							strReportGraphViewId+= "%%_%%";
						strReportGraphViewId+= ((StudioReportV2Graph.ReportGraphView)reportReusableContent).getGraphSetDefinition().getProp("~H20000000550[_HexaIdAbs]")+"%%_%%";
						if(!bIsVirtual)
							strReportGraphViewId+= "empty"+"%%_%%"+"empty"+"%%_%%";
						else
							strReportGraphViewId+= ((StudioReportV2Graph.ReportGraphView)reportReusableContent).getCollections()+"%%_%%"+((StudioReportV2Graph.ReportGraphView)reportReusableContent).getProperties()+"%%_%%";
						strReportGraphViewId+= reportContainerSimpleOrGroup.getContainerID()+"%%_%%";
					} else if (reportReusableContent instanceof StudioReportV2Tree.ReportTreeView) {
						// Tree views go into their own string and follow the graph layout,
						// including the bare "VIRTUAL" field for virtual tree sets.
						if(!bIsVirtual)
							strReportTreeViewId+= reportReusableContent.getReportReusableContentId()+"%%_%%";
						else
							strReportTreeViewId+= reportReusableContent.getReportReusableContentId()+"%%_%%VIRTUAL";
						// Only a non-virtual tree reads its tree set object, so a virtual tree
						// never calls getTreeSet here.
						if(!bIsVirtual){
							strReportTreeViewId+= ((StudioReportV2Tree.ReportTreeView)reportReusableContent).getTreeSet().getProp("~H20000000550[_HexaIdAbs]")+"%%_%%";
						}
						else
							strReportTreeViewId+= "%%_%%";
						strReportTreeViewId+= ((StudioReportV2Tree.ReportTreeView)reportReusableContent).getTreeSetDefinition().getProp("~H20000000550[_HexaIdAbs]")+"%%_%%";
						if(!bIsVirtual)
							strReportTreeViewId+= "empty"+"%%_%%"+"empty"+"%%_%%";
						else
							strReportTreeViewId+= ((StudioReportV2Tree.ReportTreeView)reportReusableContent).getCollections()+"%%_%%"+((StudioReportV2Tree.ReportTreeView)reportReusableContent).getProperties()+"%%_%%";
						strReportTreeViewId+= reportContainerSimpleOrGroup.getContainerID()+"%%_%%";
					}
				}
				
				// The container is added only after all its views are encoded, so an exception
				// inside the inner loop leaves it out of the list.
				m_lReportContainerSimpleOrGroup.add(reportContainerSimpleOrGroup);
				// Incremented once per container, whether or not the container had any views.
				intContainerId++;
			}
	
			// The XML string comes from the method's analysis argument, not from the one stored at
			// construction.
			String strXMLAnalysisString = theAnalysis.getXMLAnalysisString();
	
			// Holds the JavaScript source that is later embedded as the body of a script element.
			StringBuffer strjs = new StringBuffer();
			// XML-escaped first and JavaScript-escaped second, so the value can sit inside the
			// single-quoted literal without breaking it.
			strjs.append("var reportxml = '" + StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeXml(strXMLAnalysisString)) + "';");
			// xmlreport is always the string '1' here.
			strjs.append("var xmlreport = '" + "1" + "';");
			String strRplRes = "";
			
			// When run in the browser, the snippet creates a script element, sets its text to
			// strjs and appends it to the document head, which defines reportxml and xmlreport in
			// page scope.
			strRplRes += "" + "<script type=\"text/javascript\" language=\"javascript\">\n";
			// Quotes inside the snippet are single quotes, so the body text can be wrapped in
			// double quotes further down.
			strRplRes += "var scrptVar = document.createElement(\'script\');\n";
			strRplRes += "scrptVar.setAttribute(\'type\', \'text/javascript\');\n";
			strRplRes += "scrptVar.setAttribute(\'language\', \'javascript\');\n";
			// strjs is escaped for JavaScript and then inlined inside a double-quoted JavaScript
			// string.
			strRplRes += "scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript(strjs.toString()) + "\";\n"
				   + "document.getElementsByTagName(\'head\')[0].appendChild(scrptVar);\n"
				   + "</script>\n";
			
			// The script is added to the report before buildRootTable runs, so it appears ahead of
			// the table output.
			Text theTextSimple =  new Text(strRplRes, false);
			theTextSimple.isHtml(true);
			reportContent.addText(theTextSimple);
			
			// The generation mode is read from the context and becomes the second part of the DR
			// id.
			short strGenerationMode = AnalysisRenderingToolbox.getGenerationMode(m_context);
			// Format: DR text, then "#_#", then the mode. For example, a DR that prints as "D"
			// with mode 3 gives "D#_#3".
			String strDrId = theAnalysis.getDr().toString()+"#_#"+strGenerationMode;
			// Starts empty and is passed to buildRootTable as the footer filter list.
			ArrayList<StudioReportV2Toolbox.ReportFilter> m_reportTextFooter = new ArrayList<StudioReportV2Toolbox.ReportFilter>();
			// A one-element array acts as a mutable holder, so buildRootTable can read and replace
			// its slot, which starts at NONE.
			StudioReportV2.TypeOfContainerWithoutView[] typeOfContainers = new StudioReportV2.TypeOfContainerWithoutView[1];
			typeOfContainers[0] = StudioReportV2.TypeOfContainerWithoutView.NONE;
			// Receives the containers, the three id strings, the raw XML string and the DR id
			// built above. Two argument pairs are passed as null.
			StudioReportV2.buildRootTable(mgRoot, m_context, reportContent, typeOfContainers, null, m_lReportContainerSimpleOrGroup, m_reportTextFooter, strReportTableViewId, strReportGraphViewId, strReportTreeViewId, null, null, strXMLAnalysisString, strDrId);
		
		} catch(Exception e) {
			
			// The error text comes from a code template looked up through the root and is built
			// with the same context as a normal run.
			String strReportErrorMessage = AnalysisRenderingToolbox.buildReportErrorMessage(mgRoot, m_context, AnalysisRenderingToolbox.getCodeTemplate("~4r9j5QBsUXZI[Report generation failed]", mgRoot));
			Text theTextSimple =  new Text(strReportErrorMessage, false);
			theTextSimple.isHtml(true);
			reportContent.addText(theTextSimple);
			
			// The session is opened, given the component tag, then used to log the message and the
			// exception, and closed; the log calls rely on the session being open.
			ErrorLogFormater err = new ErrorLogFormater();
			err.openSession(mgRoot);
			err.addSessionInfo("Component", "Report Engine: StudioReportV2XML: getReportContent");
			err.logMessage("Report generation failed, please check your report template modeling. Error details: " + e);
			err.logError(e);
			err.closeSession();
		}
		
		// Returned in both the success and the failure case, never null.
		return reportContent;
	}
	
	/**
	 * Holds the definition, virtual id, view id and the collection and property maps of one
	 * virtual data set, and renders the maps as strings.
	 */
	public static class VirtualDataSetXML {
		
		/**
		 * Set only by the constructor.
		 */
		public String m_strDefinitionId = "";
		public String m_strVirtualId = "";
		public String m_strViewId = "";
		/**
		 * Keyed by collection id. A second add with the same id replaces the earlier scope.
		 */
		public HashMap<String, String> m_mCollections = new HashMap<String, String>();
		public HashMap<String, String> m_mProperties = new HashMap<String, String>();
		
		
		/**
		 * The other ids start as empty strings and the maps start empty.
		 */
		public VirtualDataSetXML(String strDefinitionId) {
			m_strDefinitionId = strDefinitionId;
		}
		
		/**
		 * HashMap.put, so a duplicate id keeps only the latest scope.
		 */
		public void addCollection(String strCollectionId, String strCollectionScope) {
			m_mCollections.put(strCollectionId, strCollectionScope);
		}
		
		/**
		 * Joins each entry as key, "_Val_", value, "_End_". For example, {c1=s1} gives
		 * "c1_Val_s1_End_". An empty map gives "empty".
		 */
		public String getCollections() {
			String strCollectionIds = "";
			// Iteration follows HashMap order, so with two or more entries the order of the
			// segments is unspecified. A null key or value makes String.concat throw a
			// NullPointerException.
			for (Map.Entry<String, String> hsEntry : m_mCollections.entrySet()) {
				strCollectionIds = strCollectionIds.concat(hsEntry.getKey()).concat("_Val_").concat(m_mCollections.get(hsEntry.getKey())).concat("_End_");
			}	
			
			// An empty result is replaced by "empty", the same placeholder the encoder writes for
			// non-virtual sets.
			if(strCollectionIds.equals("")) strCollectionIds="empty";
			
			return strCollectionIds;
		}
		
		/**
		 * A duplicate property id keeps only the latest value.
		 */
		public void addProperty(String strPropertyId, String strPropertyValue) {
			m_mProperties.put(strPropertyId, strPropertyValue);
		}
		
		/**
		 * Same format and edge cases as getCollections, e.g. {p=v} gives "p_Val_v_End_" and an
		 * empty map gives "empty".
		 */
		public String getProperties() {
			String strPropertyIds = "";
			for (Map.Entry<String, String> hsEntry : m_mProperties.entrySet()) {
				strPropertyIds = strPropertyIds.concat(hsEntry.getKey()).concat("_Val_").concat(m_mProperties.get(hsEntry.getKey())).concat("_End_");
			}	
			
			if(strPropertyIds.equals("")) strPropertyIds="empty";
			
			return strPropertyIds;
		}
	}
	
	/**
	 * Holds the parsed views of one container, each view type in its own map keyed by view id.
	 */
	public static class ReportContainerSimpleOrGroupXML {

		public String m_strContainerId = "";
		/**
		 * Boxed from the constructor's boolean argument, so it is never null once constructed.
		 */
		public Boolean m_bIsSimple;
		/**
		 * Keyed by view id. Adding a view with an existing id replaces the earlier one.
		 */
		public HashMap<String, ReportTableViewXML> m_mReportTableViewXML = new HashMap<String, ReportTableViewXML>();
		public HashMap<String, ReportMatrixViewXML> m_mReportMatrixViewXML = new HashMap<String, ReportMatrixViewXML>();  
		public HashMap<String, ReportGraphViewXML> m_mReportGraphViewXML = new HashMap<String, ReportGraphViewXML>();   
		public HashMap<String, ReportTreeViewXML> m_mReportTreeViewXML = new HashMap<String, ReportTreeViewXML>();   
		
		/**
		 * All four view maps start empty.
		 */
		public ReportContainerSimpleOrGroupXML(String strContainerId, boolean bIsSimple) {
			m_strContainerId = strContainerId;
			m_bIsSimple = bIsSimple;
		}
		
		public void addReportTableViewXML(String theId, ReportTableViewXML reportTableViewXML) {
			m_mReportTableViewXML.put(theId, reportTableViewXML);
		}
		
		/**
		 * Returns null when no table view has that id.
		 */
		public ReportTableViewXML getReportTableViewXML(String theId) {
			return m_mReportTableViewXML.get(theId);
		}
		
		/**
		 * Returns a fresh list, so changes to it don't affect the map; its order follows HashMap
		 * iteration.
		 */
		public List<ReportTableViewXML> getReportTableViewXML() {
			return new ArrayList<ReportTableViewXML>(m_mReportTableViewXML.values());
		}
		
		public void addReportMatrixViewXML(String theId, ReportMatrixViewXML reportMatrixViewXML) {
			m_mReportMatrixViewXML.put(theId, reportMatrixViewXML);
		}
		
		public ReportMatrixViewXML getReportMatrixViewXML(String theId) {
			return m_mReportMatrixViewXML.get(theId);
		}
		
		public List<ReportMatrixViewXML> getReportMatrixViewXML() {
			return new ArrayList<ReportMatrixViewXML>(m_mReportMatrixViewXML.values());
		}
		
		public void addReportGraphViewXML(String theId, ReportGraphViewXML reportGraphViewXML) {
			m_mReportGraphViewXML.put(theId, reportGraphViewXML);
		}
		
		public ReportGraphViewXML getReportGraphViewXML(String theId) {
			return m_mReportGraphViewXML.get(theId);
		}
		
		public List<ReportGraphViewXML> getReportGraphViewXML() {
			return new ArrayList<ReportGraphViewXML>(m_mReportGraphViewXML.values());
		}
		
		public void addReportTreeViewXML(String theId, ReportTreeViewXML reportTreeViewXML) {
			m_mReportTreeViewXML.put(theId, reportTreeViewXML);
		}
		
		public ReportTreeViewXML getReportTreeViewXML(String theId) {
			return m_mReportTreeViewXML.get(theId);
		}
		
		public List<ReportTreeViewXML> getReportTreeViewXML() {
			return new ArrayList<ReportTreeViewXML>(m_mReportTreeViewXML.values());
		}

		public String getContainerId() {
			return m_strContainerId;
		}
	}
	
	/**
	 * Holds one parsed table view: its source objects, its virtual flags and strings, and its
	 * columns, filters and subtotals.
	 */
	public static class ReportTableViewXML {
		
		public String m_strTableViewId = "";
		public String m_strTableViewName = "";
		public MegaObject m_mgobjReportDataSourceDefinition = null;
		public MegaObject m_mgobjReportDataSourceInstance = null;
		/**
		 * Used alongside m_bIsVirtualDataSet; it stays empty unless set by the code that parses
		 * the XML.
		 */
		public String m_strVirtualDataSourceInstanceId = "";
		public String m_strReportTableViewContent = "";
		public String m_strReportTableViewGraphic = "";
		public String m_strLegend="";
		public String m_strValues="";
		public String m_strCategory="";
		/**
		 * Kept in the order added, unlike the view maps in the container.
		 */
		public List<ReportTableColumnXML> m_lReportTableColumnXML= new ArrayList<ReportTableColumnXML>();
		public List<ReportFilterXML> m_lReportFilterXML= new ArrayList<ReportFilterXML>();
		public List<ReportTableSubTotalXML> m_lReportTableSubTotalXML = new ArrayList<ReportTableSubTotalXML>();
		public boolean m_bIsVirtualDataSet =  false;
		public String m_sCollections = "";
		public String m_sProperties = "";
		/**
		 * Defaults to the string "0", not to an empty string.
		 */
		public String m_strLineLimit = "0";
		
		/**
		 * Only the id is set here; every other field keeps its default until assigned directly.
		 */
		public ReportTableViewXML(String theId) {
			m_strTableViewId = theId;
		}
		
		public void addReportTableColumnXML(ReportTableColumnXML reportTableColumnXML) {
			m_lReportTableColumnXML.add(reportTableColumnXML);
		}
		
		/**
		 * Returns the field itself, so changes made by callers affect this view.
		 */
		public List<ReportFilterXML> getReportFilterXML() {
			return m_lReportFilterXML;
		}
	}
	
	public static class ReportTableColumnXML {
		
		public String m_strTableColumnId = "";
		public String m_strTableColumnName = "";
		public MegaObject m_mgobjReportDataSetItem;
		public String m_strReportColumnDisplayOrder = "";
		public String m_strReportColumnFunction = "";
		public String m_strReportColumnGroup = "";
		public String m_strReportColumnGroupOrder = "";
		public String m_strReportColumnSort = "";
		public String m_strReportColumnSortOrder = "";
		public String m_strReportColumnVisibility = "";
		public String m_strShowAllValues = "";
		public String m_strReportTableSubTotal = "";
		
		public ReportTableColumnXML(String strTableColumnId) {
			m_strTableColumnId = strTableColumnId;
		}
	}
	
	/**
	 * Holds one parsed filter: its data set item, input type, behaviour, visibility, owning view
	 * id and bound values.
	 */
	public static class ReportFilterXML {
		
		public String m_strReportFilterId = "";
		public String m_strReportFilterName = "";
		public MegaRoot m_mgRoot;
		public MegaObject m_mgobjReportDataSetItem;
		public String m_strReportFilterInputType = "";
		public String m_strReportFilterBehavior="";
		public String m_strReportFilterVisibility="";
		public String m_strViewId="";
		public String m_strValueInferiorTo = "";
		public String m_strValueSuperiorTo = "";
		public String m_strValue = "";
		public String m_strShowEmptyValues = "";
		
		
		public ReportFilterXML(String strReportFilterId) {
			m_strReportFilterId = strReportFilterId;
		}
		
		/**
		 * Returns the id given to the constructor unless the public field was reassigned.
		 */
		public String getReportFilterXMLId() {
			return m_strReportFilterId;
		}
		
		public String getViewId() {
			return m_strViewId;
		}
	}
	
	/**
	 * Holds one subtotal definition and its operations, kept in the order added.
	 */
	public static class ReportTableSubTotalXML {
		
		public MegaRoot m_mgRoot;
		public String m_strReportTableSubTotalId = "";
		public String m_strReportTableSubTotalName = "";
		public String m_strReportOperationTitleDisplay="";
		public String m_strGrandTotalTitleDisplay="";
		public String m_strReportSubtotalType = "";
		/**
		 * The public list is filled directly, since this class has no add method.
		 */
		public List<ReportSubTotalOperationXML> m_lReportSubTotalOperationXML = new ArrayList<ReportSubTotalOperationXML>();
		
		public ReportTableSubTotalXML(String strReportTableSubTotalId) {
			m_strReportTableSubTotalId = strReportTableSubTotalId;
		}
	}
	
	/**
	 * Holds one subtotal operation: its value function and the id of the column it concerns.
	 */
	public static class ReportSubTotalOperationXML {
		
		public String m_strReportTableSubTotalOperationId = "";
		public String m_strReportTableSubTotalOperationName = "";
		public String m_strReportValueFunction="";
		public String m_strColumnConcernedId = "";
		
		public ReportSubTotalOperationXML(String strReportTableSubTotalOperationId) {
			m_strReportTableSubTotalOperationId = strReportTableSubTotalOperationId;
		}
		
		public String getReportSubTotalOperationId() {
			return m_strReportTableSubTotalOperationId;
		}
	}
	
	/**
	 * Holds one parsed matrix view; rows, columns, cells and filters are public lists kept in the
	 * order added.
	 */
	public static class ReportMatrixViewXML {
		
		public String m_strMatrixViewId = "";
		public String m_strMatrixViewName = "";
		public MegaObject m_mgobjReportDataSourceDefinition = null;
		public MegaObject m_mgobjReportDataSourceInstance = null;
		public String m_strVirtualDataSourceInstanceId = "";
		public String m_strReportMatrixViewContent = "";
		public String m_strReportMatrixViewGraphic = "";
		public boolean m_bIsVirtualDataSet =  false;
		public String m_sCollections = "";
		public String m_sProperties = "";
		public List<ReportMatrixRowsXML> m_lReportMatrixRowsXML = new ArrayList<ReportMatrixRowsXML>();
		public List<ReportMatrixColumnsXML> m_lReportMatrixColumnsXML = new ArrayList<ReportMatrixColumnsXML>();
		public List<ReportMatrixCellXML> m_lReportMatrixCellXML = new ArrayList<ReportMatrixCellXML>(); 
		public List<ReportFilterXML> m_lReportFilterXML = new ArrayList<ReportFilterXML>();
		
		public ReportMatrixViewXML(String theId) {
			m_strMatrixViewId = theId;
		}
		
		/**
		 * Returns the live list, not a copy.
		 */
		public List<ReportFilterXML> getReportFilterXML() {
			return m_lReportFilterXML;
		}
	}
	
	/**
	 * Holds one matrix cell: its data set item, display setting and value function.
	 */
	public static class ReportMatrixCellXML {
		
		public String m_strMatrixCellId = "";
		public String m_strMatrixCellName = "";
		public MegaObject m_mgobjReportDataSetItem;
		public String m_strCellDisplay = "";
		public String m_strValueFunction = "";
		
		
		public ReportMatrixCellXML(String strMatrixCellId) {
			m_strMatrixCellId = strMatrixCellId;
		}
	}
	
	/**
	 * Holds one matrix row axis entry: its sort, show-all-values and title settings.
	 */
	public static class ReportMatrixRowsXML {
		
		public String m_strMatrixRowId = "";
		public String m_strMatrixRowName = "";
		public MegaObject m_mgobjReportDataSetItem;
		public String m_strReportColumnSort = "";
		public String m_strShowAllValues = "";
		public String m_sShowTitle = "";
		
		
		public ReportMatrixRowsXML(String strMatrixRowId) {
			m_strMatrixRowId = strMatrixRowId;
		}
	}
	
	/**
	 * Mirrors ReportMatrixRowsXML for the column axis.
	 */
	public static class ReportMatrixColumnsXML {
		
		public String m_strMatrixColumnId = "";
		public String m_strMatrixColumnName = "";
		public MegaObject m_mgobjReportDataSetItem;
		public String m_strReportColumnSort = "";
		public String m_strShowAllValues = "";
		public String m_sShowTitle = "";
		
		
		public ReportMatrixColumnsXML(String strMatrixColumnId) {
			m_strMatrixColumnId = strMatrixColumnId;
		}
	}
	
	/**
	 * Holds one parsed graph view: its source objects, its virtual flag and strings, and its
	 * filters.
	 */
	public static class ReportGraphViewXML {
		
		public String m_strGraphViewId = "";
		public String m_strGraphViewName = "";
		public MegaObject m_mgobjReportDataSourceDefinition = null;
		public MegaObject m_mgobjReportDataSourceInstance = null;
		/**
		 * Counterpart of m_bIsVirtualDataSet for graph views.
		 */
		public boolean m_bIsVirtualGraphSet=  false;
		public String m_sCollections = "";
		public String m_sProperties = "";
		public List<ReportFilterXML> m_lReportFilterXML = new ArrayList<ReportFilterXML>();
		
		public ReportGraphViewXML(String strGraphViewId) {
			m_strGraphViewId = strGraphViewId;
		}
		
		public List<ReportFilterXML> getReportFilterXML() {
			return m_lReportFilterXML;
		}
	}
	
	/**
	 * Virtual graph set holder. Unlike VirtualDataSetXML it has no virtual id, which matches the
	 * bare "VIRTUAL" field written for graph views.
	 */
	public static class VirtualGraphSetXML {
		
		public String m_strDefinitionId = "";
		public String m_strViewId = "";
		public HashMap<String, String> m_mCollections = new HashMap<String, String>();
		public HashMap<String, String> m_mProperties = new HashMap<String, String>();
		
		
		public VirtualGraphSetXML(String strDefinitionId) {
			m_strDefinitionId = strDefinitionId;

		}
		
		/**
		 * A duplicate collection id keeps only the latest scope.
		 */
		public void addCollection(String strCollectionId, String strCollectionScope) {
			m_mCollections.put(strCollectionId, strCollectionScope);
		}
		
		/**
		 * Same "key_Val_value_End_" format as VirtualDataSetXML, with "empty" for an empty map and
		 * HashMap iteration order.
		 */
		public String getCollections() {
			String strCollectionIds = "";
			for (Map.Entry<String, String> hsEntry : m_mCollections.entrySet()) {
				strCollectionIds = strCollectionIds.concat(hsEntry.getKey()).concat("_Val_").concat(m_mCollections.get(hsEntry.getKey())).concat("_End_");
			}	
			
			if(strCollectionIds.equals("")) strCollectionIds="empty";
			
			return strCollectionIds;
		}
		
		public void addProperty(String strPropertyId, String strPropertyValue) {
			m_mProperties.put(strPropertyId, strPropertyValue);
		}
		
		public String getProperties() {
			String strPropertyIds = "";
			for (Map.Entry<String, String> hsEntry : m_mProperties.entrySet()) {
				strPropertyIds = strPropertyIds.concat(hsEntry.getKey()).concat("_Val_").concat(m_mProperties.get(hsEntry.getKey())).concat("_End_");
			}	
			
			if(strPropertyIds.equals("")) strPropertyIds="empty";
			
			return strPropertyIds;
		}
	}
	
	/**
	 * Holds one parsed tree view; same layout as ReportGraphViewXML, with a tree-set flag.
	 */
	public static class ReportTreeViewXML {
		
		public String m_strTreeViewId = "";
		public String m_strTreeViewName = "";
		public MegaObject m_mgobjReportDataSourceDefinition = null;
		public MegaObject m_mgobjReportDataSourceInstance = null;
		public boolean m_bIsVirtualTreeSet = false;
		public String m_sCollections = "";
		public String m_sProperties = "";
		public List<ReportFilterXML> m_lReportFilterXML = new ArrayList<ReportFilterXML>();
		
		
		public ReportTreeViewXML(String strTreeViewId) {
			 m_strTreeViewId= strTreeViewId;
		}
		
		public List<ReportFilterXML> getReportFilterXML() {
			return m_lReportFilterXML;
		}
	}
	
	/**
	 * Virtual tree set holder with the same structure and serialization as VirtualGraphSetXML.
	 */
	public static class VirtualTreeSetXML {
		
		public String m_strDefinitionId = "";
		public String m_strViewId = "";
		public HashMap<String, String> m_mCollections = new HashMap<String, String>();
		public HashMap<String, String> m_mProperties = new HashMap<String, String>();
		
		
		public VirtualTreeSetXML(String strDefinitionId) {
			m_strDefinitionId = strDefinitionId;

		}
		
		public void addCollection(String strCollectionId, String strCollectionScope) {
			m_mCollections.put(strCollectionId, strCollectionScope);
		}
		
		/**
		 * An empty map gives "empty", and a null key or value makes concat throw a
		 * NullPointerException.
		 */
		public String getCollections() {
			String strCollectionIds = "";
			for (Map.Entry<String, String> hsEntry : m_mCollections.entrySet()) {
				strCollectionIds = strCollectionIds.concat(hsEntry.getKey()).concat("_Val_").concat(m_mCollections.get(hsEntry.getKey())).concat("_End_");
			}	
			
			if(strCollectionIds.equals("")) strCollectionIds="empty";
			
			return strCollectionIds;
		}
		
		public void addProperty(String strPropertyId, String strPropertyValue) {
			m_mProperties.put(strPropertyId, strPropertyValue);
		}
		
		public String getProperties() {
			String strPropertyIds = "";
			for (Map.Entry<String, String> hsEntry : m_mProperties.entrySet()) {
				strPropertyIds = strPropertyIds.concat(hsEntry.getKey()).concat("_Val_").concat(m_mProperties.get(hsEntry.getKey())).concat("_End_");
			}	
			
			if(strPropertyIds.equals("")) strPropertyIds="empty";
			
			return strPropertyIds;
		}
	}
}
