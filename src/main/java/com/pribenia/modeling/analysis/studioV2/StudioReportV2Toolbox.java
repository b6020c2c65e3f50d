package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.math.NumberUtils;
import java.util.ArrayList;
import java.util.Iterator;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Tree.TreeSetNode;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2TreeUtilities.TreeNode;
import com.pribenia.modeling.api.MegaCOMObject;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import org.apache.commons.lang.StringEscapeUtils;
import java.util.Calendar;
import java.util.Date;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.ReportContainerSimpleOrGroup;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.ReportMatrixView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.ReportTableView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Graph.ReportGraphView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Tree.ReportTreeView;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import java.io.StringReader;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;


public class StudioReportV2Toolbox {

	/**
	 * The value of an attribute on the first element of that name in an XML text; "" when the text
	 * holds no such element or attribute, or does not parse.
	 */
	public static String getXMLAttributeValueStat(String strXML, final String strElement, final String strAttribute) {
		// A one-element array holds the result because the anonymous handler below can only
		// capture effectively final locals; writing into slot 0 lets the callback hand its value
		// back to this method after parse returns.
		final String[] jvobjValue = { "" };
		try {
			SAXParserFactory jvobjSAXParserFactory = SAXParserFactory.newInstance();
			// External general and parameter entities are switched off on the factory, so entity
			// references inside the text are not resolved by fetching outside resources while
			// parsing.
			jvobjSAXParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			jvobjSAXParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			jvobjSAXParserFactory.newSAXParser().parse(new InputSource(new StringReader(strXML)), new DefaultHandler() {
				// bFound is set on the first element with the wanted name whether or not that
				// element carries the attribute, so later elements with the same name are never
				// read. For example, in <a/><a x="1"/> a lookup of attribute x on element a
				// returns "".
				private boolean bFound = false;

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					// The comparison uses the qualified name as written in the text, so a prefixed
					// element such as p:item does not match a request for item.
					if (!bFound && qName.equals(strElement)) {
						bFound = true;
						String strValue = attributes.getValue(strAttribute);
						if (strValue != null) jvobjValue[0] = strValue;
					}
				}
			});
		} catch (Exception e) {
			// Any exception, from factory setup or from malformed text, ends in "", so a caller
			// cannot tell a parse failure from a missing element or attribute.
			return "";
		}
		return jvobjValue[0];
	}


	// Meta-Object Attribute

	public static final String strMAttDisplay = "display";
	/**
	 * Repository identifiers written as a tilde, an id and a bracketed readable name; each is
	 * passed verbatim to getProp, getCollection or getType on repository objects, and the
	 * bracketed part is kept for readability.
	 */
	public static final String strMAttShortName = "~Z20000000D60[Short Name]";
	public static final String strMAttGUIName = "~hXFYOdOKsC00[_GUIName]";
	public static final String strMAttOrder = "~410000000H00[Order]";
	public static final String strMAttHexaIdAbs = "~H20000000550[_HexaIdAbs]";
	/**
	 * The Settings attribute is read as a private profile in buildInitialValues_MegaObject, whose
	 * DefaultValue and Candidates sections supply the filter's defaults and its proposed objects.
	 */
	public static final String strMAttSettings = "~T000)))yNHQC[_Settings]";
	public static final String strMAttReportFilterBehavior = "~wfjZaawCMjP8[Report Filter Behavior]";
	public static final String strMAttReportFilterInputType = "~oJUvz6mQMndB[Report Filter Input Type]";
	public static final String strMAttReportFilterVisibility = "~mWAqP4z6M50N[Report Filter Visibility]";
	/**
	 * Read once by the repository constructor into m_strFilteringGroupId and returned by
	 * getFilteringGroupId.
	 */
	public static final String strMAttFilteringGroupId = "~yGuXWURfTjOJ[Filtering Group Id]";
	/**
	 * The link from a filter to its data source element; the repository constructor takes the
	 * first element of this collection and throws when it cannot be resolved.
	 */
	public static final String strMAEFromReportDataViewElementToReportDataSourceElement = "~WJR8HPpEMfRE[Report Data Source Element]";
	public static final String strMCReportDataSetCollection = "~yklXYXArK5EA[Report DataSet Collection]";
	public static final String strMCReportDataSetProperty = "~rllXkXArKrGA[Report DataSet Property]";
	public static final String strMAEFromReportDataViewToReportElementFilter = "~MbJXmSx5M5)K[Report Element Filter]";
	/**
	 * The same query identifier appears as a literal where getExtJSScript, getFilterHTML and
	 * DataSetComputer read the rows of a report data set.
	 */
	public static final String strMAEDataSetCreate = "~HAEykNlBUvjS[DataSubSetCreateNoSortQuery]";

	// Préfixes des vues dans le XML
	public static final String strXMLTableViewPrefix = "T_";
	/**
	 * These prefixes, with T_ just above, are the same literals that getReportDataViewCodeXML,
	 * getReportFilterCodeXML and XmlDataViewHandler test to choose table, matrix, graph or tree
	 * handling.
	 */
	public static final String strXMLMatrixViewPrefix = "M_";
	public static final String strXMLGraphViewPrefix = "G_";
	public static final String strXMLTreeViewPrefix = "R_";

	/**
	 * Indique si la classe de l'objet est une sous-classe de la classe donnée
	 */
	public static boolean IsSubClass(MegaObject object, String s) {
		// The check is delegated through a dynamic call on the object's type object; the result is
		// cast to Boolean and unboxed, so the call must return a Boolean.
		return (Boolean) object.getType(null).getTypeObject().invokeFunction("IsSubClassOf", new Object[] { s });
	}

	/**
	 * Indique si la chaîne est un nombre (un point final est toléré)
	 */
	public static boolean isDoubleValue(String s) {
		// A value ending with a dot gets a zero appended before the check, so "12." is tested as
		// "12.0" and accepted; NumberUtils.isNumber then decides. A null argument throws at
		// endsWith.
		String strValue = s;
		if (s.endsWith("."))
			strValue = strValue + "0";
		return NumberUtils.isNumber(strValue);
	}

	/*
	 * One report filter. Visibility is "RW", "RO" or "H". The bound and value fields hold the
	 * literal "UNDEFINED" when unset.
	 */
	// Filter applied to the links of a report graph view.
	/*
	 * Filter on one attribute of a graph link. Each of the three criteria is stored as a string,
	 * and "UNDEFINED" or "" means the criterion is unset.
	 */
	//--------------------------------------------------------------------------
	//	Class
	public static class ReportFilter {

		/**
		 * Les types d'item possible auquel un report filter peut être associé
		 */
		/*
		 * The item type picks which controls getFilterHTML builds. COLLECTION and OBJECT fill a list
		 * from objects, ENUM fills it from attribute values, and BOOLEAN uses fixed options.
		 */
		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *
		// BLOCK : Class attributes
		// Type of field to display
		public enum TypeOfItemToolbox {
			/**
			 * The constant picked by getDataSetItemType drives the default input type chosen in
			 * the constructors, which raw or display value getValue reads, the controls rendered,
			 * and which comparisons the isFiltered methods apply.
			 */
			COLLECTION, PROPERTY, ENUM, BOOLEAN, DATE, NUM, NUMDISPLAY, VARCHAR, STRING, OBJECT
		}

		/**
		 * Les types d'objet source possible pour un report filter
		 */
		public enum TypeOfDataSource {
			/**
			 * Set by setDataSource from the class of the bound source object; it stays null when
			 * the source matches none of the three classes.
			 */
			DATASET, GRAPHSET, TREESET
		}

		/**
		 * The repository filter object; it stays null for filters built from XML and for virtual
		 * layer filters, and computeBindedContentsAndDataSets reads bindings only when it is set.
		 */
		private MegaObject m_mgobjReportFilter = null;
		// preview_XML
		private StudioReportV2XML.ReportFilterXML m_jvobjReportFilter = null;

		/**
		 * Set by the repository constructor to the object behind the last Binding Input found on
		 * the filter's binding outputs. When present, buildInitialValues_MegaObject reads Settings
		 * from it instead of from the filter, and DataSetComputer also accepts its hex id in a
		 * FILTERS list.
		 */
		private MegaObject m_mgobjReportFilterSource = null;

		/**
		 * The content-and-data-source string given by setContentAndDataSource;
		 * computeBindedContentsAndDataSets splits it on %%_%% into six-field records, and
		 * getExtJSScript and getFilterHTML pass it to the page unchanged.
		 */
		private String m_strContentAndDataSource = "";
		/**
		 * A binding string supplied from outside; when it is non-empty,
		 * computeBindedContentsAndDataSets returns it instead of walking the filter's bindings.
		 */
		private String m_strBindedContentsAndDataSets = "";
		/**
		 * Caches of rendered ExtJS script and HTML. They are filled only through setExtJSScript
		 * and setHTMLScript, and while non-empty the render methods return them without building
		 * anything.
		 */
		private String m_strFilterScriptExtJS = "";
		private String m_strFilterScriptHTML = "";

		private MegaRoot m_mgRoot;

		/**
		 * The data set, graph set or tree set that the filter reads candidate values from; both
		 * render methods produce an empty string while it is null.
		 */
		private MegaObject m_mgobjDataSource;
		// Filter criteria
		private MegaObject m_mgobjReportDataSourceItem;
		/**
		 * Filled by setReportGraphLayer with the layers reachable from the data source element,
		 * and returned by getReportGraphLayer.
		 */
		private MegaCollection m_mgcolReportGraphLayer;

		/**
		 * Hex absolute id of the filter, or a VIRTUAL-prefixed id for a layer filter. It names
		 * HTML inputs and script variables, and setImmediateRefreshValue picks this filter's
		 * record from the posted string by comparing with it.
		 */
		private String m_strReportFilterID;
		private String m_strReportFilterName;
		/**
		 * Id of the report view owning the filter; returned by getReportReusableContentId and
		 * written as the first field of the binding string.
		 */
		private String m_strViewId;

		// true lorsque le comportement vaut N : Non-Immediate Refresh
		private boolean m_bNonImmediateRefresh = false;
		// S : Single-Selection
		// M : Multiple-Selection
		// S for single choice, M for multiple choice and C for conditions
		private String m_strInputType;

		// RO or RW
		// RO for Read only and RW for editable (default) and H for hidden
		private String m_strVisibility = "RW";

		/**
		 * Lower bound or begins-with text, according to the item type. Numeric and date rows are
		 * kept only when strictly below it, text rows only when they start with it; "UNDEFINED" or
		 * "" disables it.
		 */
		private String m_strValueInferiorTo = "UNDEFINED";
		/**
		 * Upper bound or ends-with text. Numeric and date rows are kept only when strictly above
		 * it, so a lower bound of 10 with an upper bound of 2 keeps 5 but drops 2 and 10.
		 */
		private String m_strValueSuperiorTo = "UNDEFINED";
		/**
		 * Exact value for numbers and dates, contains-text for strings, a comma-separated list of
		 * selected internal values for enumerations and booleans, or "all" to select everything in
		 * a choice list.
		 */
		private String m_strValue = "UNDEFINED";
		/*
		 * "Default" does not mark the filter as initialized when it arrives through an EV_ item.
		 */
		// Show the empty values in the filter : Default/All/NonEmpty/OnlyEmpty
		private String m_strShowEmptyValues = "Default";

		// default object of a single choice filter on objects
		//specific filter for collection
		private MegaObject m_mgobjObject = null;
		// default objects of a multiple choice filter on objects
		private MegaCollection m_mgcolObjects = null;
		// candidate objects proposed by the filter
		private MegaCollection m_mgcolCandidateObjects = null;

		/**
		 * Item type derived by getDataSetItemType; it stays null for virtual filters until
		 * setTypeOfItem is called.
		 */
		private TypeOfItemToolbox m_tTypeOfItemToolbox;
		private TypeOfDataSource m_tTypeOfDataSource;

		/**
		 * True once any default or posted value has been applied. DataSetComputer filters rows
		 * only when at least one of its filters has this set, and getFilterViewExtJS shows the
		 * filter icon from it.
		 */
		private boolean m_bFilterInitialized = false;

		/**
		 * Other filters sharing this filter's control. setImmediateRefreshValue copies posted
		 * values into them, getExtJSScript lists their ids, and tree-set listings include their
		 * collections. Created on first add, so null means there are none.
		 */
		private List<ReportFilter> m_lDuplicateFilters = null;

		/**
		 * Marks a filter created as the duplicate of another in getReportFilterCode.
		 */
		private boolean m_bIsDuplicate = false;

		private String m_strFilteringGroupId = "";
		
		/**
		 * True when the data source element is a TreeSet Collection with at least one TreeSet
		 * Collection loop; returned by isFromLoop.
		 */
		private Boolean m_bIsFromLoop = false;

		/**
		 * Constructeur de la toolbox
		 * 
		 * @param p_mgReportFilter
		 *            - le report filter à toolboxer
		 * @param p_strViewId
		 *            - l'id (abs en hexa) de la vue graphique à laquelle il est
		 *            associé
		 * @throws Exception
		 */
		public ReportFilter(MegaObject p_mgReportFilter, String p_strViewId) throws Exception {

			// Everything is read from the repository filter; a filter without a resolvable data
			// source element is reported through the error manager and rejected with an exception,
			// so no half-built filter is returned.
			m_mgobjReportFilter = p_mgReportFilter;

			m_mgRoot = p_mgReportFilter.getRoot();

			try {
				// get(1) takes the first element, as collections here are indexed from 1, and
				// getType(null) reaches the object behind the link. Any exception while resolving
				// the element is caught below.
				m_mgobjReportDataSourceItem = p_mgReportFilter
						.getCollection(StudioReportV2Toolbox.strMAEFromReportDataViewElementToReportDataSourceElement).get(1)
						.getType(null);
			} catch (Exception e) {

				String strLabelError = "Report Filter '" + p_mgReportFilter.megaField() + "' has no DataSource Element.";

				MegaException mgException = new MegaException(strLabelError, MegaException.Mode.APPLICATIF);
				mgException.setStackTrace(e.getStackTrace());
				MegaErrorManager.getErrorManager(m_mgRoot).exceptionReport(mgException);

				// The rethrown exception carries only the readable message; the original stack
				// trace goes to the error manager report above.
				throw new Exception(strLabelError);
			}
			
			// getObjectFromID on the element's class id yields the class object, which is compared
			// with the TreeSet Collection class before looking for loops.
			if(m_mgRoot.getObjectFromID(m_mgobjReportDataSourceItem.getType(null).getClassID()).sameID("~m9yPO1t7TnuT[TreeSet Collection]")) {
				if(m_mgobjReportDataSourceItem.getCollection("~4SVFjI59Tf41[TreeSet Collection loop]").size() > 0) {
					m_bIsFromLoop = true;
				}
			}

			m_strReportFilterID = p_mgReportFilter.getProp(StudioReportV2Toolbox.strMAttHexaIdAbs);
			m_strReportFilterName = p_mgReportFilter.getProp(StudioReportV2Toolbox.strMAttGUIName);
			// A filter without a GUI name falls back to its Short Name for display.
			if (m_strReportFilterName.equals(""))
				m_strReportFilterName = p_mgReportFilter.getProp(StudioReportV2Toolbox.strMAttShortName);

			m_strFilteringGroupId = p_mgReportFilter.getProp(StudioReportV2Toolbox.strMAttFilteringGroupId);

			m_strViewId = p_strViewId;

			// Behavior "N" means non-immediate refresh, where a refresh button applies the filter;
			// any other value, including empty, means immediate refresh.
			m_bNonImmediateRefresh = p_mgReportFilter.getProp(StudioReportV2Toolbox.strMAttReportFilterBehavior).equals("N");

			m_strInputType = p_mgReportFilter.getProp(StudioReportV2Toolbox.strMAttReportFilterInputType);

			// The item type must be known before the input-type default below can be chosen.
			m_tTypeOfItemToolbox = getDataSetItemType(m_mgobjReportDataSourceItem);

			// Input type "A" or empty means automatic: text, date, numeric and generic property
			// items get conditions "C", collections and object links multiple choice "M", booleans
			// and enumerations single choice "S". NUMDISPLAY reaches the default branch and keeps
			// the "A" or "" it had.
			if (m_strInputType.equals("A") || m_strInputType.equals("")) {

				switch (m_tTypeOfItemToolbox) {

				case STRING:
					m_strInputType = "C";
					break;

				case VARCHAR:
					m_strInputType = "C";
					break;

				case DATE:
					m_strInputType = "C";
					break;

				case NUM:
					m_strInputType = "C";
					break;

				case PROPERTY:
					m_strInputType = "C";
					break;

				case COLLECTION:
					m_strInputType = "M";
					break;

				case BOOLEAN:
					m_strInputType = "S";
					break;

				case ENUM:
					m_strInputType = "S";
					break;

				case OBJECT:
					m_strInputType = "M";
					break;

				default:
					break;
				}
			}

			// La source du filtre est l'entrée de son binding
			for (MegaObject object : m_mgobjReportFilter.getCollection("~KgTX9EwDMzGR[Output of Filter Binding]")) {
				// Both loops run to the end, so the source ends as the object behind the last
				// Binding Input of the last binding; with no binding it stays null.
				for (MegaObject o : object.getCollection("~f8CmFaCEMnJ1[Binding Input]")) {
					m_mgobjReportFilterSource = o.getType(null);
				}
			}

		}

		/**
		 * Constructeur de la toolbox
		 * 
		 * @param p_mgRoot
		 *            - la racine du référentiel
		 * @param p_strViewId
		 *            - l'id (abs en hexa) de la vue graphique à laquelle il est
		 *            associé
		 * @param p_ReportFilterId
		 *            - l'id du report filter
		 * @param p_ReportFilterName
		 *            - le nom du report filter
		 */
		public ReportFilter(MegaRoot p_mgRoot, String p_strViewId, String p_ReportFilterId,
				String p_ReportFilterName) {
			// This form has no repository object and no data source element; it serves VIRTUAL
			// layer filters. The input type is fixed to multiple choice and the item type stays
			// null unless setTypeOfItem is called.
			m_mgRoot = p_mgRoot;

			m_strReportFilterID = p_ReportFilterId;
			m_strReportFilterName = p_ReportFilterName;

			m_strViewId = p_strViewId;

			// Virtual filters refresh immediately; no behavior setting exists to read.
			m_bNonImmediateRefresh = false;

			m_strInputType = "M";
		}

		/**
		 * Constructeur de la toolbox
		 * 
		 * @param p_jvReportFilter
		 *            - le report filter à toolboxer
		 * @param p_strViewId
		 *            - l'id (abs en hexa) de la vue graphique à laquelle il est
		 *            associé
		 */
		public ReportFilter(StudioReportV2XML.ReportFilterXML p_jvReportFilter, String p_strViewId) {
			// Keeping the XML model makes isXMLReportFilter true, which tells DataSetComputer to
			// call buildInitialValues_XML rather than the repository variant.
			m_jvobjReportFilter = p_jvReportFilter;

			m_mgRoot = m_jvobjReportFilter.m_mgRoot;
			// The data source element comes from the ReportDataSourceElementId attribute resolved
			// by XmlDataViewHandler.
			m_mgobjReportDataSourceItem = p_jvReportFilter.m_mgobjReportDataSetItem;

			m_strReportFilterID = p_jvReportFilter.m_strReportFilterId;
			m_strReportFilterName = p_jvReportFilter.m_strReportFilterName;

			m_strViewId = p_strViewId;

			// The same "N" rule as the repository constructor, applied to the ReportFilterBehavior
			// attribute.
			m_bNonImmediateRefresh = p_jvReportFilter.m_strReportFilterBehavior.equals("N");

			// A missing ReportFilterInputType attribute is treated as empty, which the switch
			// below resolves to an automatic input type.
			m_strInputType = p_jvReportFilter.m_strReportFilterInputType == null ? ""
					: p_jvReportFilter.m_strReportFilterInputType;

			m_tTypeOfItemToolbox = getDataSetItemType(m_mgobjReportDataSourceItem);

			// Same automatic input-type rule as the repository constructor, so XML and repository
			// filters of the same item type render alike.
			if (m_strInputType.equals("A") || m_strInputType.equals("")) {

				switch (m_tTypeOfItemToolbox) {

				case STRING:
					m_strInputType = "C";
					break;

				case VARCHAR:
					m_strInputType = "C";
					break;

				case DATE:
					m_strInputType = "C";
					break;

				case NUM:
					m_strInputType = "C";
					break;

				case PROPERTY:
					m_strInputType = "C";
					break;

				case COLLECTION:
					m_strInputType = "M";
					break;

				case BOOLEAN:
					m_strInputType = "S";
					break;

				case ENUM:
					m_strInputType = "S";
					break;

				case OBJECT:
					m_strInputType = "M";
					break;

				default:
					break;
				}
			}

		}

		/**
		 * Indique si le report filter provient d'une définition XML
		 * 
		 * @return boolean
		 */
		public boolean isXMLReportFilter() {
			return m_jvobjReportFilter != null;
		}

		/**
		 * Construction des valeurs par défaut du filtre à partir de ses réglages
		 * 
		 * @param analysisXml
		 *            - le XML de l'analyse contenant les paramètres
		 */
		public void buildInitialValues_MegaObject(String analysisXml) {
			// Defaults come from the DefaultValue section and proposed objects from the Candidates
			// section of the private-profile Settings; visibility then comes from the filter's
			// container link. Each step that finds a usable value sets m_bFilterInitialized.
			MegaPrivateProfile ppMishmash = null;

			// Les réglages sont lus sur la source du binding si elle existe,
			// sinon sur le report filter lui-même
			if (m_mgobjReportFilterSource == null)
				ppMishmash = m_mgobjReportFilter.getAttribute(StudioReportV2Toolbox.strMAttSettings).getAsPrivateProfile();
			else
				ppMishmash = m_mgobjReportFilterSource.getAttribute(StudioReportV2Toolbox.strMAttSettings)
						.getAsPrivateProfile();

			if (ppMishmash != null) {
				// DefaultValue may name a Query, a collection id, and a Parameter, a report
				// parameter id. Ids without a leading tilde get one added, so "abc" becomes "~abc"
				// before use.
				MegaPrivateProfile.Section sDefaultValue = ppMishmash.getSections().get("DefaultValue");
				if (sDefaultValue != null) {

					String strKeyReference = sDefaultValue.getKeyValue("Query");
					String strKeyParameter = sDefaultValue.getKeyValue("Parameter");

					if (strKeyReference != null && !strKeyReference.isEmpty()) {
						if (!strKeyReference.startsWith("~"))
							strKeyReference = "~" + strKeyReference;
						if (strKeyParameter != null && !strKeyParameter.isEmpty()) {
							if (!strKeyParameter.startsWith("~"))
								strKeyParameter = "~" + strKeyParameter;

							String rpRefId = "";
							// The parameter is looked up among the Report Parameters; its hex id
							// is the key under which the analysis built from analysisXml stores
							// that parameter's values.
							MegaObject parameter = m_mgRoot
									.getCollection("~T(HX7NuE3vI0[Report Parameter]").get(strKeyParameter);
							if (parameter.exists()) {
								rpRefId = parameter.getProp(StudioReportV2Toolbox.strMAttHexaIdAbs);

								// The analysis is parsed from analysisXml only to read its
								// parameter values.
								AnalysisPlugin analysisPlugin = new AnalysisPlugin();
								Map<String, List<AnalysisParameter>> mapParameters = analysisPlugin
										.newAnalysisFromXMLString(m_mgRoot, analysisXml).getParameters();
								for (Map.Entry<String, List<AnalysisParameter>> e : mapParameters.entrySet()) {
									// For each object value of the matching parameter,
									// m_mgcolObjects is replaced by that object's Query
									// collection, so with several values the last one wins.
									if (e.getKey().equals(rpRefId)) {
										for (AnalysisParameter p : mapParameters.get(e.getKey())) {
											for (MegaObject o : (p).getValues()) {
												m_mgcolObjects = o.getCollection(strKeyReference);
												m_bFilterInitialized = true;
											}
										}
									}
								}
							}

						} else {
							// Query without Parameter: the Query collection is taken directly from
							// the root.
							m_mgcolObjects = m_mgRoot.getCollection(strKeyReference);
							m_bFilterInitialized = true;
						}
					} else {
						// Parameter without Query: the parameter's own values become the defaults,
						// objects for collections and simple values for enumerations and numbers.
						if (strKeyParameter != null && !strKeyParameter.isEmpty()) {
							String rpRefId = "";
							MegaObject parameter = m_mgRoot
									.getCollection("~T(HX7NuE3vI0[Report Parameter]").get(strKeyParameter);
							if (parameter.exists()) {
								rpRefId = parameter.getProp(StudioReportV2Toolbox.strMAttHexaIdAbs);
							}

							if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)) {
								// Collections start from an empty selection into which each object
								// value of the parameter is inserted below.
								m_mgcolObjects = m_mgRoot.getSelection("");
							}

							AnalysisPlugin analysisPlugin = new AnalysisPlugin();
							Map<String, List<AnalysisParameter>> mapParameters = analysisPlugin
									.newAnalysisFromXMLString(m_mgRoot, analysisXml).getParameters();

							for (Map.Entry<String, List<AnalysisParameter>> e : mapParameters.entrySet()) {
								if (e.getKey().equals(rpRefId)) {
									for (AnalysisParameter p : mapParameters.get(e.getKey())) {
										// beg marks the first simple value of a parameter: that
										// value replaces "UNDEFINED" by "" before being appended,
										// and later values get a comma first. Simple values 3 and
										// 5 give "3,5".
										int beg = 0;
										for (MegaObject o : (p).getValues()) {
											if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)) {
												m_mgcolObjects.insert(o);
												m_bFilterInitialized = true;
											}
										}

										for (AnalysisParameter.AnalysisSimpleTypeValue v : (p).getSimpleValues()) {
											if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)
													|| m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM)
													|| m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY)) {
												if (beg == 0) {
													beg = 1;
													if (m_strValue.equals("UNDEFINED"))
														m_strValue = "";
												} else
													m_strValue = m_strValue + ",";
												m_strValue = m_strValue + v.getValue();
												m_bFilterInitialized = true;
											}
										}
									}
								}
							}
						}
					}

					// Value is a comma-separated list interpreted according to the input type. It
					// is read after the Query and Parameter keys, so it can overwrite defaults
					// they set.
					String strKeyValue = sDefaultValue.getKeyValue("Value");
					if (strKeyValue != null && !strKeyValue.isEmpty()) {
						String[] strValues = strKeyValue.split(",");

						if (m_strInputType.equals("S")) {
							// Single choice keeps only the first entry. It is tried as an "&"
							// token, then as an object id, then as an id with a tilde added;
							// anything else is kept as a literal value.
							String strSingleValue = strValues[0];

							if (strSingleValue.startsWith("&")) {
								// getAndObject returns null for an "&" token it does not know,
								// which leaves no default object.
								m_mgobjObject = getAndObject(strSingleValue);
							} else if (m_mgRoot.getObjectFromID(strSingleValue).exists()) {
								m_mgobjObject = m_mgRoot.getObjectFromID(strSingleValue);
							} else if (m_mgRoot.getObjectFromID("~" + strSingleValue).exists()) {
								m_mgobjObject = m_mgRoot.getObjectFromID("~" + strSingleValue);
							} else
								m_strValue = strSingleValue;

							m_bFilterInitialized = true;
						} else if (m_strInputType.equals("M")) {
							// Multiple choice builds a new selection from the entries that resolve
							// to objects. Unresolved entries are appended to m_strValue each after
							// a comma, so entries "a,b" that resolve to nothing give ",a,b".
							m_mgcolObjects = m_mgRoot.getSelection("");

							for (String strValue : strValues) {
								if (strValue.startsWith("&")) {
									m_mgcolObjects.insert(getAndObject(strValue));
								} else if (m_mgRoot.getObjectFromID(strValue).exists()) {
									m_mgcolObjects.insert(m_mgRoot.getObjectFromID(strValue));
								} else if (m_mgRoot.getObjectFromID("~" + strValue).exists()) {
									m_mgcolObjects.insert(m_mgRoot.getObjectFromID("~" + strValue));
								} else {
									if (m_strValue.equals("UNDEFINED")) {
										m_strValue = "";
									}
									m_strValue = m_strValue + "," + strValue;
								}
								m_bFilterInitialized = true;
							}
						} else if (m_strInputType.equals("C")) {
							// Conditions keep the first entry as the exact or contains value. For
							// dates it is parsed as year/month/day and rewritten as yyyy/MM/dd
							// HH:mm:ss, with the time part taken from the Calendar used for
							// parsing.
							m_strValue = strValues[0];

							if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
								m_strValue = getDateInFormat(m_mgRoot, m_strValue, "yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
							}

							m_bFilterInitialized = true;
						}
					}

					// Bounds are copied as written, then reformatted the same way when the item is
					// a date.
					String strKeyValueInferiorTo = sDefaultValue.getKeyValue("ValueInferiorTo");

					if (strKeyValueInferiorTo != null && !strKeyValueInferiorTo.isEmpty()) {
						m_strValueInferiorTo = strKeyValueInferiorTo;
						if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
							m_strValueInferiorTo = getDateInFormat(m_mgRoot, m_strValueInferiorTo, "yyyy/mm/dd",
									"yyyy/MM/dd HH:mm:ss");
						}
						m_bFilterInitialized = true;
					}

					String strKeyValueSuperiorTo = sDefaultValue.getKeyValue("ValueSuperiorTo");

					if (strKeyValueSuperiorTo != null && !strKeyValueSuperiorTo.isEmpty()) {
						m_strValueSuperiorTo = strKeyValueSuperiorTo;
						if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
							m_strValueSuperiorTo = getDateInFormat(m_mgRoot, m_strValueSuperiorTo, "yyyy/mm/dd",
									"yyyy/MM/dd HH:mm:ss");
						}
						m_bFilterInitialized = true;
					}

					// ShowValues sets the empty-value mode; "Default" is stored but does not count
					// as an initialisation, since it leaves rows unchanged.
					String strKeyValueShowValues = sDefaultValue.getKeyValue("ShowValues");

					if (strKeyValueShowValues != null && !strKeyValueShowValues.isEmpty()) {
						m_strShowEmptyValues = strKeyValueShowValues;
						if (!strKeyValueShowValues.equalsIgnoreCase("Default"))
							m_bFilterInitialized = true;
					}

				}

				// Candidates restrict the values proposed by the list controls. With a Parameter,
				// the Query collection is read from the parameter object itself; without one, from
				// the root.
				MegaPrivateProfile.Section sCandidates = ppMishmash.getSections().get("Candidates");
				if (sCandidates != null) {
					String strKeyReference = sCandidates.getKeyValue("Query");

					if (strKeyReference != null && !strKeyReference.isEmpty()) {
						if (!strKeyReference.startsWith("~"))
							strKeyReference = "~" + strKeyReference;

						String strKeyParameter = sCandidates.getKeyValue("Parameter");
						if (strKeyParameter != null && !strKeyParameter.isEmpty()) {
							if (!strKeyParameter.startsWith("~"))
								strKeyParameter = "~" + strKeyParameter;

							m_mgcolCandidateObjects = m_mgRoot.getObjectFromID(strKeyParameter)
									.getCollection(strKeyReference);
							m_bFilterInitialized = true;
						} else {
							m_mgcolCandidateObjects = m_mgRoot.getCollection(strKeyReference);
							m_bFilterInitialized = true;
						}
					}
				}
			}

			// Visibility is stored on the link between the filter's first Report Container and the
			// filter; when there is no container, the "RW" default stays.
			MegaObject objectReportView = m_mgobjReportFilter
					.getCollection("~7PHQ2iNyM5(8[Report Container]").get(1);

			if (objectReportView.exists()) {
				MegaObject objectReportViewRF = objectReportView.getCollection("~8PHQ2iNyM9(8[Report Filter]")
						.get(m_mgobjReportFilter.getID());

				m_strVisibility = objectReportViewRF.getProp(StudioReportV2Toolbox.strMAttReportFilterVisibility);
			}

		}

		/**
		 * Construction des valeurs par défaut du filtre à partir de sa définition XML
		 */
		public void buildInitialValues_XML() {
			// Applies the parsed Value, bounds and ShowValues with the same input-type rules as
			// buildInitialValues_MegaObject, but without dates reformatting, parameters,
			// candidates or queries.
			String strKeyValue = m_jvobjReportFilter.m_strValue;
			if (strKeyValue != null && !strKeyValue.isEmpty()) {
				String[] strValues = strKeyValue.split(",");

				if (m_strInputType.equals("S")) {
					String strSingleValue = strValues[0];

					if (strSingleValue.startsWith("&")) {
						m_mgobjObject = getAndObject(strSingleValue);
					} else if (m_mgRoot.getObjectFromID(strSingleValue).exists()) {
						m_mgobjObject = m_mgRoot.getObjectFromID(strSingleValue);
					} else if (m_mgRoot.getObjectFromID("~" + strSingleValue).exists()) {
						m_mgobjObject = m_mgRoot.getObjectFromID("~" + strSingleValue);
					} else
						m_strValue = strSingleValue;

					m_bFilterInitialized = true;
				} else if (m_strInputType.equals("M")) {
					m_mgcolObjects = m_mgRoot.getSelection("");

					for (String strValue : strValues) {
						if (strValue.startsWith("&")) {
							m_mgcolObjects.insert(getAndObject(strValue));
						} else if (m_mgRoot.getObjectFromID(strValue).exists()) {
							m_mgcolObjects.insert(m_mgRoot.getObjectFromID(strValue));
						} else if (m_mgRoot.getObjectFromID("~" + strValue).exists()) {
							m_mgcolObjects.insert(m_mgRoot.getObjectFromID("~" + strValue));
						} else {
							if (m_strValue.equals("UNDEFINED")) {
								m_strValue = "";
							}
							m_strValue = m_strValue + "," + strValue;
						}
						m_bFilterInitialized = true;
					}
				} else if (m_strInputType.equals("C")) {
					m_strValue = strValues[0];

					m_bFilterInitialized = true;
				}
			}

			String strKeyValueInferiorTo = m_jvobjReportFilter.m_strValueInferiorTo;

			if (strKeyValueInferiorTo != null && !strKeyValueInferiorTo.isEmpty()) {
				m_strValueInferiorTo = strKeyValueInferiorTo;
				m_bFilterInitialized = true;
			}

			String strKeyValueSuperiorTo = m_jvobjReportFilter.m_strValueSuperiorTo;

			if (strKeyValueSuperiorTo != null && !strKeyValueSuperiorTo.isEmpty()) {
				m_strValueSuperiorTo = strKeyValueSuperiorTo;
				m_bFilterInitialized = true;
			}

			String strKeyValueShowValues = m_jvobjReportFilter.m_strShowEmptyValues;

			if (strKeyValueShowValues != null && !strKeyValueShowValues.isEmpty()) {
				m_strShowEmptyValues = strKeyValueShowValues;
				if (!strKeyValueShowValues.equalsIgnoreCase("Default"))
					m_bFilterInitialized = true;
			}

			// Visibility is copied as parsed from the ReportFilterVisibility attribute.
			m_strVisibility = m_jvobjReportFilter.m_strReportFilterVisibility;
		}

		public void setDataSource(MegaObject mgobjDataSource)
		{
			// The source is classified by asking getType for each set class in turn; the first
			// class that exists wins.
			m_mgobjDataSource = mgobjDataSource;

			if (m_mgobjDataSource.getType("~)ilXTIGrKPiB[Report DataSet]").exists())
				m_tTypeOfDataSource = TypeOfDataSource.DATASET;
			else if (m_mgobjDataSource.getType("~ITbw(q(QRHBR[GraphSet]").exists())
				m_tTypeOfDataSource = TypeOfDataSource.GRAPHSET;
			else if (m_mgobjDataSource.getType("~L9yPyws7T1XT[TreeSet]").exists())
				m_tTypeOfDataSource = TypeOfDataSource.TREESET;
		}

		public void setReportGraphLayer()
		{
			// A new selection collects the layers. For a field definition, each Report Graph
			// Property whose display flag is not "N" leads to its owners, and layers come from
			// whichever owner is a node or an arc. For a node definition, the layers of each
			// Report Graph Node are added.
			m_mgcolReportGraphLayer = m_mgRoot.getSelection("");
			if (m_mgobjReportDataSourceItem.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists())
			{
				for (Iterator iterRepGraphProperty = m_mgobjReportDataSourceItem.getType(null).getCollection("~h)9sRWVqRvn5[Report Graph Property]", new Object[]{}).iterator(); iterRepGraphProperty.hasNext();)
				{
					MegaObject mgobjRepGraphProperty = (MegaObject) iterRepGraphProperty.next();
					String strRepGraphPropertyDisplay = mgobjRepGraphProperty.getType(null).getProp("~fvKjDJz(Rn)S[Report Graph Property Display]");
					if (!strRepGraphPropertyDisplay.equals("N"))
					{
						for (Iterator iterRepGraphPropertyOwner = mgobjRepGraphProperty.getType(null).getCollection("~jpZNAD7vRD2D[Report Graph Property Owner]", new Object[]{}).iterator(); iterRepGraphPropertyOwner.hasNext();)
						{
							MegaObject mgobjRepGraphPropertyOwner = (MegaObject) iterRepGraphPropertyOwner.next();
							if (mgobjRepGraphPropertyOwner.getType("~)y9sHTVqRvZ5[Report Graph Node]").exists())
								m_mgcolReportGraphLayer.insert(mgobjRepGraphPropertyOwner.getType(null).getCollection("~YPosSBkqRjqA[Report Graph Layer]", new Object[]{}));
							else if (mgobjRepGraphPropertyOwner.getType("~4y9sMJVqR9O5[Report Graph Arc]").exists())
								m_mgcolReportGraphLayer.insert(mgobjRepGraphPropertyOwner.getType(null).getCollection("~kQoslDkqR90B[Report Graph Layer]", new Object[]{}));
						}
					}
				}
			}
			else if (m_mgobjReportDataSourceItem.getType("~YJniMLRORX43[GraphSet Node Definition]").exists())
			{
				for (Iterator iterRepGraphNode = m_mgobjReportDataSourceItem.getType(null).getCollection("~GRos1CkqRDvA[Report Graph Node]", new Object[]{}).iterator(); iterRepGraphNode.hasNext();)
				{
					MegaObject mgobjRepGraphNode = (MegaObject) iterRepGraphNode.next();
					m_mgcolReportGraphLayer.insert(mgobjRepGraphNode.getType(null).getCollection("~YPosSBkqRjqA[Report Graph Layer]", new Object[]{}));
				}
			}
		}

		public MegaCollection getReportGraphLayer()
		{
			return m_mgcolReportGraphLayer;
		}

		public void setContentAndDataSource(String strContentAndDataSource)
		{
			m_strContentAndDataSource = strContentAndDataSource;
		}
		
		public String getContentAndDataSource()
		{
			return m_strContentAndDataSource;
		}
		
		public void setBindedContentsAndDataSets(String strBindedContentsAndDataSets)
		{
			m_strBindedContentsAndDataSets = strBindedContentsAndDataSets;
		}
		
		public String getBindedContentsAndDataSets()
		{
			return m_strBindedContentsAndDataSets;
		}

		public String getReportReusableContentId()
		{
			return m_strViewId;
		}

		public MegaObject getReportDataSource()
		{
			return m_mgobjDataSource;
		}
		
		public TypeOfDataSource getTypeOfDataSource()
		{
		  return m_tTypeOfDataSource;
		}

		public MegaObject getReportDataSourceItem()
		{
			return m_mgobjReportDataSourceItem;
		}

		public void setDuplicate(boolean bDuplicate)
		{
			m_bIsDuplicate = bDuplicate;
		}

		public boolean isDuplicate()
		{
			return m_bIsDuplicate;
		}

		public void addDuplicateFilter(ReportFilter repFilDuplicate)
		{
			if (m_lDuplicateFilters == null)
				m_lDuplicateFilters = new ArrayList<ReportFilter>();

			m_lDuplicateFilters.add(repFilDuplicate);
		}

		public List<ReportFilter> getDuplicateFilters()
		{
			return m_lDuplicateFilters;
		}

		public String getVisibility()
		{
			return m_strVisibility;
		}

		public void hideFilter()
		{
			m_strVisibility = "H";
		}

		public void setImmediateRefreshValue(String strImmediateRefreshValue)
		{
			// The flag is reset first, so only values found for this filter in the posted string
			// count as initialising it.
			m_bFilterInitialized = false;
			
			// Posted form: three parts joined by "##". The third holds filter records joined by
			// "&_&"; each record is fields joined by "%_%", the first being the filter id and the
			// others a three-character key followed by a value. For "x##y##F1%_%VA_12%_%EV_All",
			// filter F1 gets value 12 and show mode All. Other part counts are ignored.
			String[] listFilters = strImmediateRefreshValue.split("##");
			if (listFilters.length == 3)
			{
				String[] listFilter = listFilters[2].split("&_&");
				for (int iICpt = 0; iICpt < listFilter.length; iICpt++)
				{
					String[] listElmtFil = listFilter[iICpt].split("%_%");

					if (listElmtFil[0].equals(m_strReportFilterID))
					{
						for (int iJCpt = 1; iJCpt < listElmtFil.length; iJCpt++)
						{
							// Each field after the id must be at least three characters long for
							// substring to succeed; the key is the first three characters and the
							// rest is the value.
							String strKey = listElmtFil[iJCpt].substring(0, 3);
							String strValue = listElmtFil[iJCpt].substring(3);

							switch (strKey)
							{
								// IT_ sets the lower bound, ST_ the upper, VA_ the value, EV_ the
								// empty-value mode, OB_ a single object by id and CO_ a comma list
								// of object ids. An empty value resets the field to "UNDEFINED" or
								// null; EV_ ignores an empty value.
								case "IT_" :
									if (!strValue.equals(""))
									{
										// isExtJSDisplay is false in Windows mode; there date
										// values are converted with the same yyyy/mm/dd to
										// yyyy/MM/dd HH:mm:ss rule as the defaults.
										if (!isExtJSDisplay(m_mgRoot) && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
										{
											// Dates are reformatted when not displayed with ExtJS; duplicates are left unchanged
											m_strValueInferiorTo = getDateInFormat(m_mgRoot, strValue, "yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
											m_bFilterInitialized = true;
											break;
										}
										else
											m_strValueInferiorTo = strValue;

										m_bFilterInitialized = true;
										
										// Duplicate filters receive the raw posted text and are
										// marked initialised as well.
										if (getDuplicateFilters() != null)
										{
											Iterator iterReportFilterDuplicate = getDuplicateFilters().iterator();
											while(iterReportFilterDuplicate.hasNext())
											{
												ReportFilter repFil = (ReportFilter) iterReportFilterDuplicate.next();
												repFil.m_strValueInferiorTo = strValue;
												repFil.m_bFilterInitialized = true;
											}
										}
									}
									else
										m_strValueInferiorTo = "UNDEFINED";
									break;
								case "ST_" :
									if (!strValue.equals(""))
									{
										if (!isExtJSDisplay(m_mgRoot) && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
										{
											m_strValueSuperiorTo = getDateInFormat(m_mgRoot, strValue, "yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
											m_bFilterInitialized = true;
											break;
										}
										else
											m_strValueSuperiorTo = strValue;

										m_bFilterInitialized = true;
										
										if (getDuplicateFilters() != null)
										{
											Iterator iterReportFilterDuplicate = getDuplicateFilters().iterator();
											while(iterReportFilterDuplicate.hasNext())
											{
												ReportFilter repFil = (ReportFilter) iterReportFilterDuplicate.next();
												repFil.m_strValueSuperiorTo = strValue;
												repFil.m_bFilterInitialized = true;
											}
										}
									}
									else
										m_strValueSuperiorTo = "UNDEFINED";
									break;
								case "VA_" :
									if (!strValue.equals(""))
									{
										if (!isExtJSDisplay(m_mgRoot) && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
										{
											m_strValue = getDateInFormat(m_mgRoot, strValue, "yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
											m_bFilterInitialized = true;
											break;
										}
										else
											m_strValue = strValue;

										m_bFilterInitialized = true;
										
										if (getDuplicateFilters() != null)
										{
											Iterator iterReportFilterDuplicate = getDuplicateFilters().iterator();
											while(iterReportFilterDuplicate.hasNext())
											{
												ReportFilter repFil = (ReportFilter) iterReportFilterDuplicate.next();
												repFil.m_strValue = strValue;
												repFil.m_bFilterInitialized = true;
											}
										}
									}
									else
										m_strValue = "UNDEFINED";
									break;
								case "EV_" :
								  if (!strValue.equals(""))
								  {
										m_strShowEmptyValues = strValue;										
										if (!strValue.equalsIgnoreCase("Default"))
											m_bFilterInitialized = true;
								    
										if (getDuplicateFilters() != null)
										{
											Iterator iterReportFilterDuplicate = getDuplicateFilters().iterator();
											while(iterReportFilterDuplicate.hasNext())
											{
												ReportFilter repFil = (ReportFilter) iterReportFilterDuplicate.next();
												repFil.m_strShowEmptyValues = strValue;
												
												if (!strValue.equalsIgnoreCase("Default"))
													repFil.m_bFilterInitialized = true;
											}
										}
								  }
								  break;
								case "OB_" :
									if (!strValue.equals(""))
									{
										MegaObject mgobject = m_mgRoot.getObjectFromID(strValue);
										m_mgobjObject = mgobject;
										m_bFilterInitialized = true;
										
										if (getDuplicateFilters() != null)
										{
											Iterator iterReportFilterDuplicate = getDuplicateFilters().iterator();
											while(iterReportFilterDuplicate.hasNext())
											{
												ReportFilter repFil = (ReportFilter) iterReportFilterDuplicate.next();
												repFil.m_mgobjObject = mgobject;
												repFil.m_bFilterInitialized = true;
											}
										}
									}
									else
										m_mgobjObject = null;
									break;
								case "CO_" :
									if (!strValue.equals(""))
									{
										String[] listObjID = strValue.split(",");
										// The new selection is shared by reference with each
										// duplicate filter, so all of them test against the same
										// collection object.
										MegaCollection mgColObjectsToShow = m_mgRoot.getSelection("");

										for (int iObjCpt = 0; iObjCpt < listObjID.length; iObjCpt++)
										{
											String strObjID = listObjID[iObjCpt];
											// Empty ids, as produced by two commas in a row, are
											// skipped.
											if (!strObjID.equals(""))
												mgColObjectsToShow.insert(m_mgRoot.getObjectFromID(strObjID));
										}

										m_mgcolObjects = mgColObjectsToShow;
										m_bFilterInitialized = true;
										
										if (getDuplicateFilters() != null)
										{
											Iterator iterReportFilterDuplicate = getDuplicateFilters().iterator();
											while(iterReportFilterDuplicate.hasNext())
											{
												ReportFilter repFil = (ReportFilter) iterReportFilterDuplicate.next();
												repFil.m_mgcolObjects = mgColObjectsToShow;
												repFil.m_bFilterInitialized = true;
											}
										}
									}
									else
										m_mgcolObjects = null;
									break;
								default :
									break;
							}
						}
					}
				}
			}
		}
		
		public String getReportFilterName()
		{
			return m_strReportFilterName;
		}
		
		public String getReportFilterID()
		{
			return m_strReportFilterID;
		}
		
		public String getFilteringGroupId()
      {
        return m_strFilteringGroupId;
      }

		public boolean isNonImmediateRefresh()
		{
			return m_bNonImmediateRefresh;
		}

		public boolean isFilterInitialized()
		{
			return m_bFilterInitialized;
		}

		public MegaObject getReportFilterSource()
		{
			return m_mgobjReportFilterSource;
		}

		public MegaRoot getRoot()
		{
			return m_mgRoot;
		}

		public MegaCollection getColObjects()
		{
			return m_mgcolObjects;
		}

		public void setColObjects(MegaCollection m_mgcolObjects, boolean m_bFilterInitialized)
		{
			// The caller decides whether these objects count as an initialisation.
			this.m_mgcolObjects = m_mgcolObjects;
			this.m_bFilterInitialized = m_bFilterInitialized;
		}

		public void setTypeOfItem(TypeOfItemToolbox m_tTypeOfItem)
		{
			this.m_tTypeOfItemToolbox = m_tTypeOfItem;
		}

		public boolean isFromLoop()
    {
      return m_bIsFromLoop;
    }
		
		/**
		 * The type comes from the class of the element behind the link: node definitions and the
		 * two collection classes give COLLECTION; TreeSet properties, GraphSet fields and Report
		 * DataSet properties are typed from a MetaAttribute Format and Type pair; anything else
		 * stays PROPERTY.
		 */
		private TypeOfItemToolbox getDataSetItemType (MegaObject mgObjectAtrrOrProp)
		{
			TypeOfItemToolbox tTypeOfItem = TypeOfItemToolbox.PROPERTY;
      // getType(null) reaches the element definition, and getType with a class name then tells
      // whether it belongs to that class.
      MegaObject  mgObjectMetapropOfItemDef =  mgObjectAtrrOrProp.getType(null);
		  if(mgObjectMetapropOfItemDef.getType("~YJniMLRORX43[GraphSet Node Definition]").exists() ) //Collection
		    tTypeOfItem = TypeOfItemToolbox.COLLECTION;
		  else if (mgObjectMetapropOfItemDef.getType("~yklXYXArK5EA[Report DataSet Collection]").exists())   // Report DataSet Collection
		    tTypeOfItem = TypeOfItemToolbox.COLLECTION;
		  else if (mgObjectMetapropOfItemDef.getType("~m9yPO1t7TnuT[TreeSet Collection]").exists()) // TreeSet Collection
        tTypeOfItem = TypeOfItemToolbox.COLLECTION;
		  else if (mgObjectMetapropOfItemDef.getType("~rAyPc1t7TDyT[TreeSet Property]").exists()) // TreeSet Property
      {
        tTypeOfItem = TypeOfItemToolbox.PROPERTY;
        
        //
        // Get meta attribute
        //
        String strMetaAttributeFormat = mgObjectMetapropOfItemDef.getProp("~S10000000n10[MetaAttribute Format]");
        // Format and Type are first read on the element and replaced by those of its first
        // MetaAttribute when one exists.
        String strMetaAttributeType = mgObjectMetapropOfItemDef.getProp("~Q10000000f10[MetaAttribute Type]");
        
        MegaCollection mgColMetaAttribute = mgObjectMetapropOfItemDef.getCollection("~HTjxG9l8T5dM[MetaAttribute]", new Object[]{});
        MegaObject metaAttribute = mgColMetaAttribute.get(1);
        // Example: Format "F" with Type "1" first gives ENUM from the format checks, and the type
        // checks below turn it into BOOLEAN. Format "C" with Type "C" gives NUMDISPLAY, and Format
        // "C" with any other type NUM.
        if(metaAttribute.exists())
        {
          strMetaAttributeFormat = metaAttribute.getProp("~S10000000n10[MetaAttribute Format]");
          strMetaAttributeType = metaAttribute.getProp("~Q10000000f10[MetaAttribute Type]");
        }
        
        //
        // Data type
        //
        if ( strMetaAttributeFormat.equals("F")    // ENUM
             || strMetaAttributeFormat.equals("T") ) 
          tTypeOfItem = TypeOfItemToolbox.ENUM;
        else if (strMetaAttributeFormat.equals("D") // Numeric
            || strMetaAttributeFormat.equals("P") 
            || strMetaAttributeFormat.equals("E") 
            || strMetaAttributeFormat.equals("Z") )
          tTypeOfItem = TypeOfItemToolbox.NUM;
        else if (strMetaAttributeFormat.equals("O")) //Object link
          tTypeOfItem = TypeOfItemToolbox.OBJECT;
        else if (strMetaAttributeFormat.equals("C"))
          if (strMetaAttributeType.equals("C"))
            tTypeOfItem = TypeOfItemToolbox.NUMDISPLAY;
          else 
            tTypeOfItem = TypeOfItemToolbox.NUM;
        
        // The type-based checks below override the format-based one above
        if  (strMetaAttributeType.equals("1")) //BOOLEAN
          tTypeOfItem = TypeOfItemToolbox.BOOLEAN;                                         
        else if (strMetaAttributeType.equals("D") //Date
                 || strMetaAttributeType.equals("W")
                 || strMetaAttributeType.equals("U"))   
          tTypeOfItem = TypeOfItemToolbox.DATE;
        else if (strMetaAttributeType.equals("A"))
          tTypeOfItem = TypeOfItemToolbox.VARCHAR;
        else if (strMetaAttributeType.equals("S") || strMetaAttributeType.equals("L")
            || strMetaAttributeType.equals("F"))
        {
          // With Type S, L or F, only an empty or "S" format makes the item numeric; other formats
          // keep the result of the format checks.
          if (strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals(""))
            tTypeOfItem = TypeOfItemToolbox.NUM;
        }
        else if (strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals(""))
        {
          // Type X with an empty or "S" format gives STRING.
          if (strMetaAttributeType.equals("X"))
            tTypeOfItem = TypeOfItemToolbox.STRING;
        }
      }
		  else if (mgObjectMetapropOfItemDef.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists() ) //Properties	
		  {
		    tTypeOfItem = TypeOfItemToolbox.PROPERTY;
		    
		    //
        // Get meta attribute
        //
		    String strMetaAttributeFormat = mgObjectMetapropOfItemDef.getProp("~S10000000n10[MetaAttribute Format]");
        String strMetaAttributeType = mgObjectMetapropOfItemDef.getProp("~Q10000000f10[MetaAttribute Type]");
        
        // GraphSet fields reach their MetaAttribute through another link, and fall back to the
        // first TaggedValue when there is none.
        MegaCollection mgColMetaAttribute = mgObjectMetapropOfItemDef.getCollection("~3V0JjtahRP)D[MetaAttribute]", new Object[]{});
        MegaObject metaAttribute = mgColMetaAttribute.get(1);
        if(metaAttribute.exists())
        {
          strMetaAttributeFormat = metaAttribute.getProp("~S10000000n10[MetaAttribute Format]");
          strMetaAttributeType = metaAttribute.getProp("~Q10000000f10[MetaAttribute Type]");
        }
        else                      
        {
          MegaCollection megaColTV = mgObjectMetapropOfItemDef.getCollection("~S)zm2ViqRn3I[TaggedValue]", new Object[]{});
          MegaObject taggedValue = megaColTV.get(1);
          if(taggedValue.exists()) {
            strMetaAttributeFormat = taggedValue.getProp("~S10000000n10[MetaAttribute Format]");
            strMetaAttributeType = taggedValue.getProp("~Q10000000f10[MetaAttribute Type]");
          }
        }
        
        //
        // Data type
        //
        if ( strMetaAttributeFormat.equals("F")    // ENUM
             || strMetaAttributeFormat.equals("T") ) 
          tTypeOfItem = TypeOfItemToolbox.ENUM;
        else if (strMetaAttributeFormat.equals("D") // Numeric
            || strMetaAttributeFormat.equals("P") 
            || strMetaAttributeFormat.equals("E") 
            || strMetaAttributeFormat.equals("Z") )
          tTypeOfItem = TypeOfItemToolbox.NUM;
        else if (strMetaAttributeFormat.equals("O")) //Object link
          tTypeOfItem = TypeOfItemToolbox.OBJECT;
        else if (strMetaAttributeFormat.equals("C"))
          if (strMetaAttributeType.equals("C"))
            tTypeOfItem = TypeOfItemToolbox.NUMDISPLAY;
          else 
            tTypeOfItem = TypeOfItemToolbox.NUM;
        
        // The type-based checks below override the format-based one above
        if  (strMetaAttributeType.equals("1")) //BOOLEAN
          tTypeOfItem = TypeOfItemToolbox.BOOLEAN;                                         
        else if (strMetaAttributeType.equals("D") //Date
            || strMetaAttributeType.equals("W")
            || strMetaAttributeType.equals("U"))   
          tTypeOfItem = TypeOfItemToolbox.DATE;
        else if (strMetaAttributeType.equals("A"))
          tTypeOfItem = TypeOfItemToolbox.VARCHAR;
        else if (strMetaAttributeType.equals("S") || strMetaAttributeType.equals("L")
            || strMetaAttributeType.equals("F"))
        {
          if (strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals(""))
            tTypeOfItem = TypeOfItemToolbox.NUM;
        }                 
        else if (strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals(""))
        {
          if (strMetaAttributeType.equals("X"))
            tTypeOfItem = TypeOfItemToolbox.STRING;
        }
      }
		  else if (mgObjectMetapropOfItemDef.getType("~rllXkXArKrGA[Report DataSet Property]").exists() ) //Report DataSet Properties 
      {
        tTypeOfItem = TypeOfItemToolbox.PROPERTY;

        MegaObject mgoReportDataSourceItem = mgObjectMetapropOfItemDef;
        // Property type "2" is numeric without further checks; "1" reads Format and Type on the
        // property itself; other values go through the MetaAttribute link, then the TaggedValue.
        // When none exists both stay "", which leaves PROPERTY.
        if (mgoReportDataSourceItem.getProp("~arWnMSjzKHWL[Property type]").equals("2"))
          tTypeOfItem = TypeOfItemToolbox.NUM;
        else
        {
          String strMetaAttributeFormat = "";
          String strMetaAttributeType = "";
          if (mgoReportDataSourceItem.getProp("~arWnMSjzKHWL[Property type]").equals("1"))
          {
            // Get meta attribute
            strMetaAttributeFormat = mgoReportDataSourceItem.getProp("~S10000000n10[MetaAttribute Format]");
            strMetaAttributeType = mgoReportDataSourceItem.getProp("~Q10000000f10[MetaAttribute Type]");
          }
          else
          {
            MegaCollection mgColMetaAttribute = mgoReportDataSourceItem.getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[]{});
            MegaObject metaAttribute = mgColMetaAttribute.get(1);
            if(metaAttribute.exists())
            {
              strMetaAttributeFormat = metaAttribute.getProp("~S10000000n10[MetaAttribute Format]");
              strMetaAttributeType = metaAttribute.getProp("~Q10000000f10[MetaAttribute Type]");
            }
            else                      
            {
              MegaCollection megaColTV = mgoReportDataSourceItem.getCollection("~ntVivNBKLzQG[TaggedValue]", new Object[]{});
              MegaObject taggedValue = megaColTV.get(1);
              if(taggedValue.exists()) {
                strMetaAttributeFormat = taggedValue.getProp("~S10000000n10[MetaAttribute Format]");
                strMetaAttributeType = taggedValue.getProp("~Q10000000f10[MetaAttribute Type]");
              }
            }
          }

          //
          // Data type
          //
          if ( strMetaAttributeFormat.equals("F")    // ENUM
               || strMetaAttributeFormat.equals("T") ) 
            tTypeOfItem = TypeOfItemToolbox.ENUM;
          else if (strMetaAttributeFormat.equals("D") // Numeric
              || strMetaAttributeFormat.equals("P") 
              || strMetaAttributeFormat.equals("E") 
              || strMetaAttributeFormat.equals("Z") )
            tTypeOfItem = TypeOfItemToolbox.NUM;
          else if (strMetaAttributeFormat.equals("O")) //Object link
            tTypeOfItem = TypeOfItemToolbox.OBJECT;
          else if (strMetaAttributeFormat.equals("C"))
            if (strMetaAttributeType.equals("C"))
              tTypeOfItem = TypeOfItemToolbox.NUMDISPLAY;
            else 
              tTypeOfItem = TypeOfItemToolbox.NUM;

          // The type-based checks below override the format-based one above
          if  (strMetaAttributeType.equals("1")) //BOOLEAN
            tTypeOfItem = TypeOfItemToolbox.BOOLEAN;                                         
          else if (strMetaAttributeType.equals("D") //Date
                   || strMetaAttributeType.equals("W")
                   || strMetaAttributeType.equals("U"))   
            tTypeOfItem = TypeOfItemToolbox.DATE;
          else if (strMetaAttributeType.equals("A"))
            tTypeOfItem = TypeOfItemToolbox.VARCHAR;
          else if (strMetaAttributeType.equals("S") || strMetaAttributeType.equals("L")
              || strMetaAttributeType.equals("F"))
          {
            if (strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals(""))
              tTypeOfItem = TypeOfItemToolbox.NUM;
          }
          else if (strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals(""))
          {
            if (strMetaAttributeType.equals("X"))
              tTypeOfItem = TypeOfItemToolbox.STRING;
          }
        }
      }
		  
		  // With no matching class the initial PROPERTY is returned.
		  return tTypeOfItem;
		}
		
		private MegaObject getAndObject (String strAndObject)
		{
		  // Resolves the tokens &CurrentLanguage and &CurrentProfile to the current environment's
		  // language or profile object; any other text gives null, which callers store or insert
		  // as is.
		  MegaObject mgObject = null;
		  
		  switch (strAndObject)
		  {
		    case "&CurrentLanguage" :
		      mgObject = m_mgRoot.getObjectFromID(m_mgRoot.currentEnvironment().getCurrentLanguageID());
		      break;
		    case "&CurrentProfile" :
	        mgObject = m_mgRoot.getObjectFromID(m_mgRoot.currentEnvironment().getCurrentProfileID());
          break;
        default :
          break;
		  }
		  
		  return mgObject;
		}


		public String getExtJSScript(MegaCOMObject mgobjCurrent, List<MegaObject> listNodes, List<MegaObject> listArcs,
				TreeNode<TreeSetNode> tnTreeSetNodeParent, boolean is_shouldShowLabels) {

			// return the cached script if there is one
			if (!this.m_strFilterScriptExtJS.equals("")) {
				return this.m_strFilterScriptExtJS;
			}

			// The script is built into a buffer; hidden filters and filters without a data source
			// return it empty.
			StringBuffer returnBuff = new StringBuffer();
			if (this.m_mgobjDataSource == null || this.m_strVisibility.equals("H")) {
				return returnBuff.toString();
			}
			// Read-only filters are rendered disabled, and neither disabled nor non-immediate
			// filters update automatically.
			boolean disable = false;
			if (this.m_strVisibility.equals("RO")) {
				disable = true;
			}
			boolean immediateUpdate = true;
			if (this.isNonImmediateRefresh() || disable) {
				immediateUpdate = false;
			}

			// The script declares a JavaScript object named filter followed by the filter id,
			// whose properties describe the control; each rendering branch below closes it with
			// "};".
			returnBuff.append("var filter" + this.m_strReportFilterID + " = {");
			returnBuff.append("    \"id\": \"filterdata" + this.m_strReportFilterID + "\"");
			// the tab label is displayed with a normal font weight
			returnBuff.append("    ,\"labelStyle\": \"font-weight: normal; font-family:"
					+ AnalysisRenderingToolbox.getDefaultFont() + "; font-size:"
					+ AnalysisRenderingToolbox.getDefaultFontSize() + "px;\"");
			returnBuff.append("    ,\"isDisabled\": " + disable);
			if (immediateUpdate) {

				// Immediate filters declare an interval of 3000 together with immediateUpdate.
				returnBuff.append("  ,\"interval\": 3000");
				returnBuff.append("  ,\"immediateUpdate\": true");
			} else {
				returnBuff.append("  ,\"immediateUpdate\": false");
			}
			returnBuff.append(",");

			// Labels are localised resource names read through the current environment.
			String strItemChooseByFilter = this.m_mgRoot.currentEnvironment().resources()
					.name("~BNmMTKMyMXdA[Display values defined by filter]", "GuiShortName");

			String strDisplayAll = this.m_mgRoot.currentEnvironment().resources().name("~8KmMuKMyMffA[Add empty values]",
					"GuiShortName");
			String strDisplayNotEmpty = this.m_mgRoot.currentEnvironment().resources()
					.name("~)KmM9LMyM1iA[Display only non empty values]", "GuiShortName");
			String strDisplayEmpty = this.m_mgRoot.currentEnvironment().resources()
					.name("~xsWh(4B)NP7I[Display only empty values]", "GuiShortName");

			String strLbOperatorContains = this.m_mgRoot.currentEnvironment().resources()
					.name("~5NmMzOMyM1rA[Contains]", "GuiShortName");
			String strLbOperatorBegins = this.m_mgRoot.currentEnvironment().resources()
					.name("~gcuIssK)MPc6[Begins with]", "GuiShortName");
			String strLbOperatorEnds = this.m_mgRoot.currentEnvironment().resources()
					.name("~sauIgtK)Mvh6[Ends with]", "GuiShortName");
			String strLbOperatorInferiorTo = this.m_mgRoot.currentEnvironment().resources()
					.name("~zNmMOMMyMvoA[Less than]", "GuiShortName");
			String strLbOperatorSuperiorTo = this.m_mgRoot.currentEnvironment().resources()
					.name("~oMmMtLMyMHmA[Greater than]", "GuiShortName");
			String strLbOperatorSupOrEqualTo = this.m_mgRoot.currentEnvironment().resources()
					.name("~8MmMmLMyM9kA[Equal to]", "GuiShortName");
			String strLbOperatorInferior = this.m_mgRoot.currentEnvironment().resources()
					.name("~FqtpA2TcNjc3[Before]", "GuiShortName");
			String strLbOperatorSuperior = this.m_mgRoot.currentEnvironment().resources()
					.name("~crtps2TcNPf3[After]", "GuiShortName");
			String strLbOperatorSame = this.m_mgRoot.currentEnvironment().resources().name("~Mstpz2TcNzh3[The]",
					"GuiShortName");
			String strLbModalTrue = this.m_mgRoot.currentEnvironment().resources().name("~jKmMcYMyMjKB[True]",
					"GuiShortName");
			String strLbModalFalse = this.m_mgRoot.currentEnvironment().resources().name("~LLmMiYMyMrMB[False]",
					"GuiShortName");
			String strLbModalChooseAValue = this.m_mgRoot.currentEnvironment().resources()
					.name("~0tbEZi3INPY1[No value selected]", "GuiShortName");

			// bDefaultValue records whether any default was emitted; it later decides whether the
			// filter icon gets an image source.
			boolean bDefaultValue = false;
			// Condition filters emit three operators followed by an empty-value chooser. For
			// numbers they are inferior, superior and equal, backed by the lower bound, the upper
			// bound and the value, with internal tags 0, 1 and 2.
			if (this.m_strInputType.equals("C")) {
				if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM)
						|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY)) {

					returnBuff.append("    \"attributeType\": \"numeric\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
					returnBuff.append("    \"conditions\": [{");

					returnBuff.append("        \"operator\": \"inferior\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorInferiorTo + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValueInferiorTo.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"0\"");
						returnBuff.append("          ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValueInferiorTo) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
					returnBuff.append("}, {");

					returnBuff.append("        \"operator\": \"superior\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorSuperiorTo + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValueSuperiorTo.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"1\"");
						returnBuff.append("          ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValueSuperiorTo) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
					returnBuff.append("}, {");

					returnBuff.append("        \"operator\": \"equal\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorSupOrEqualTo + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValue.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"2\"");
						returnBuff.append("          ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValue) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");

				} else if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {

					// Date conditions pass the stored date text as the internal value and have no
					// external part.
					returnBuff.append("    \"attributeType\": \"date\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
					returnBuff.append("    \"conditions\": [{");

					returnBuff.append("        \"operator\": \"less\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorInferior + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValueInferiorTo.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValueInferiorTo) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
					returnBuff.append("}, {");

					returnBuff.append("        \"operator\": \"greater\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorSuperior + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValueSuperiorTo.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValueSuperiorTo) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
					returnBuff.append("}, {");

					returnBuff.append("        \"operator\": \"equal\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorSame + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValue.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValue) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");

				} else {
					// Text conditions map contains to m_strValue, begin to the lower bound and
					// ends to the upper bound, the same fields that hold numeric bounds for other
					// types.
					returnBuff.append("    \"attributeType\": \"string\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
					returnBuff.append("    \"conditions\": [{");

					returnBuff.append("        \"operator\": \"contains\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorContains + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValue.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"0\"");
						returnBuff.append("          ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValue) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
					returnBuff.append("}, {");
					returnBuff.append("        \"operator\": \"begin\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorBegins + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValueInferiorTo.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"1\"");
						returnBuff.append("          ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValueInferiorTo) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
					returnBuff.append("}, {");
					returnBuff.append("        \"operator\": \"ends\",");
					returnBuff.append("        \"text\": \"" + strLbOperatorEnds + "\",");
					returnBuff.append("        \"value\": {");
					if (!this.m_strValueSuperiorTo.equals("UNDEFINED")) {
						returnBuff.append("          \"internal\":\"2\"");
						returnBuff.append("          ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValueSuperiorTo) + "\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");

				}

				// choice of the behaviour for empty values
				returnBuff.append("}, {");
				// The condition branch offers four empty-value modes, including "empty" for adding
				// empty values, which the list branches below do not offer.
				returnBuff.append("        \"operator\": \"emptyValues\",");
				returnBuff.append("        \"text\": \"\",");
				returnBuff.append("        \"value\": [");
				returnBuff.append("          {");
				returnBuff.append("          \"internal\":\"default\"");
				returnBuff.append("          ,\"external\":\"" + strItemChooseByFilter + "\"");
				returnBuff.append("          },{");
				returnBuff.append("          \"internal\":\"empty\"");
				returnBuff.append("          ,\"external\":\"" + strDisplayAll + "\"");
				returnBuff.append("          },{");
				returnBuff.append("          \"internal\":\"nonEmpty\"");
				returnBuff.append("          ,\"external\":\"" + strDisplayNotEmpty + "\"");
				returnBuff.append("          },{");
				returnBuff.append("          \"internal\":\"onlyEmpty\"");
				returnBuff.append("          ,\"external\":\"" + strDisplayEmpty + "\"");
				returnBuff.append("          }");
				returnBuff.append("]");

				// Stored modes Default, All, NonEmpty and OnlyEmpty map case-insensitively to
				// default, empty, nonEmpty and onlyEmpty; any other text emits no defaultValue.
				if (this.m_strShowEmptyValues.equalsIgnoreCase("Default")) {
					returnBuff.append("          ,\"defaultValue\":\"default\"");
				} else if (this.m_strShowEmptyValues.equalsIgnoreCase("All")) {
					returnBuff.append("          ,\"defaultValue\":\"empty\"");
					bDefaultValue = true;
				} else if (this.m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
					returnBuff.append("          ,\"defaultValue\":\"nonEmpty\"");
					bDefaultValue = true;
				} else if (this.m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
					returnBuff.append("          ,\"defaultValue\":\"onlyEmpty\"");
					bDefaultValue = true;
				}

				returnBuff.append("}");
				returnBuff.append("]");

				returnBuff.append("};\n");
			} else if ((this.m_strInputType.equals("S") && !this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))
					|| (this.m_strInputType.equals("M")
							&& !this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))) {

				// List branch: a map from displayed label to internal value is filled, a sorted
				// label list is built from it, and one option is emitted per label. Because labels
				// are keys, two values sharing a label collapse into one, the later one winning.
				HashMap<String, String> hashListObjectsForListbox = new HashMap<String, String>();
				List<String> sortedList = new ArrayList<String>();
				if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)
						|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {

					// Explicit candidate objects take priority over values scanned from the data
					// source.
					if (this.m_mgcolCandidateObjects != null) {
						// the candidate objects are given
						for (MegaObject mgObject : this.m_mgcolCandidateObjects) {
							// Candidate internal values use megaUnnamedField, the same form the
							// default-value checks below compare with.
							hashListObjectsForListbox.put(mgObject.getProp("~hXFYOdOKsC00[_GUIName]"),
									mgObject.megaUnnamedField());
						}

					} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET)) {
						// we want to list all the objects of a dataset
						if (listNodes == null) {
							// Without given rows, the data set's no-sort query is scanned;
							// otherwise listNodes is used as the row list.
							MegaCollection mgcol = this.m_mgobjDataSource
									.getCollection("~HAEykNlBUvjS[DataSubSetCreateNoSortQuery]");
							for (MegaObject mgObject : mgcol) {

								String internalValue = this.getValue(mgObject, this.m_mgobjReportDataSourceItem.megaField(),
										this.m_tTypeOfItemToolbox);
								// empty values are skipped
								if (!internalValue.equals("")) {

									// The raw value is wrapped as ~value[X] to form an object id,
									// so "abc" becomes "~abc[X]". Only ids that resolve to
									// existing objects are listed, labelled by their Short Name.
									String sInternalValue = "~" + internalValue + "[X]";

									// containsValue scans the map's values, so each object id is
									// resolved at most once.
									if (hashListObjectsForListbox.containsValue(sInternalValue) == false) {
										MegaObject mgobjReportDataSourceItems = this.m_mgRoot
												.getObjectFromID(sInternalValue);
										if (mgobjReportDataSourceItems.exists()) {
											hashListObjectsForListbox.put(
													mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
													sInternalValue);
										}
										// The lookup object is released whether or not it exists.
										mgobjReportDataSourceItems.release();
									}
								}
							}
						} else {
							for (MegaObject mgObject : listNodes) {

								String internalValue = this.getValue(mgObject, this.m_mgobjReportDataSourceItem.megaField(),
										this.m_tTypeOfItemToolbox);
								// empty values are skipped
								if (!internalValue.equals("")) {

									String sInternalValue = "~" + internalValue + "[X]";

									if (hashListObjectsForListbox.containsValue(sInternalValue) == false) {
										MegaObject mgobjReportDataSourceItems = this.m_mgRoot
												.getObjectFromID(sInternalValue);
										if (mgobjReportDataSourceItems.exists()) {
											hashListObjectsForListbox.put(
													mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
													sInternalValue);
										}
										mgobjReportDataSourceItems.release();
									}
								}
							}
						}
					} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.GRAPHSET)) {

						// the user sees the short names of the objects
						String internalValue;
						MegaObject mgobjReportDataSourceItems;
						boolean metaProp = true;
						// metaProp is true when the element is of the node-definition class,
						// meaning the list shows the nodes themselves rather than a property
						// value.
						if (this.m_mgobjReportDataSourceItem.getClassObject().sameID("~YJniMLRORX43[]") == false) {
							metaProp = false;
						}

						// Given nodes and arcs are used as they are; otherwise the whole graph set
						// is built below.
						if (listNodes != null && listArcs != null) {

							// the nodes and arcs are given
							if (metaProp == true) {
								// Meta Prop
								for (MegaObject mgNode : listNodes) {
									// A node is listed when one of its node definitions is the
									// filter's element.
									if (mgNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]")
											.get(this.m_mgobjReportDataSourceItem.getID()).exists()) {
										mgobjReportDataSourceItems = this.m_mgRoot
												.getObjectFromID(mgNode.getProp("~310000000D00[_idAbs]"));
										hashListObjectsForListbox.put(
												mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
												"~" + mgNode.getProp("~310000000D00[_idAbs]") + "[X]");
										mgobjReportDataSourceItems.release();
									}
								}
							} else {
								// Property
								boolean bFound = false;
								// For a property, values come from nodes whose definition declares
								// the field. bFound is set at the first such node, and once it is
								// set the arcs are not scanned.
								for (MegaObject mgNode : listNodes) {
									MegaCollection mgcolNodeDefs = mgNode
											.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
									for (MegaObject nodedef : mgcolNodeDefs) {

										MegaCollection mgcolLinkFieldDefs = nodedef
												.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
										MegaObject mgobjProp = mgcolLinkFieldDefs
												.get(this.m_mgobjReportDataSourceItem.megaField());
										if (mgobjProp.exists()) {
											String internalValue1 = mgNode
													.getProp(this.m_mgobjReportDataSourceItem.megaField());
											if (!internalValue1.equals("")) {

												// getProp with "display" gives the formatted text
												// used as label, while the raw value wrapped in
												// ~...[X] becomes the internal value.
												String strDisplayValue = (String) mgNode
														.getProp(this.m_mgobjReportDataSourceItem.megaField(), "display");
												hashListObjectsForListbox.put(strDisplayValue, "~" + internalValue1 + "[X]");
											}
											bFound = true;
											break;
										}
									}

								}

								if (!bFound) {
									for (MegaObject mgArc : listArcs) {
										MegaCollection mgcolArcDef = mgArc
												.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
										for (MegaObject linkdef : mgcolArcDef) {

											MegaCollection mgcolLinkFieldDefs = linkdef
													.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
											MegaObject mgobjProp = mgcolLinkFieldDefs
													.get(this.m_mgobjReportDataSourceItem.megaField());
											if (mgobjProp.exists()) {
												String internalValue1 = mgArc
														.getProp(this.m_mgobjReportDataSourceItem.megaField());
												if (!internalValue1.equals("")) {

													String strDisplayValue = (String) mgArc.getProp(
															this.m_mgobjReportDataSourceItem.megaField(), "display");
													hashListObjectsForListbox.put(strDisplayValue, "~" + internalValue1 + "[X]");
												}
												break;
											}
										}

									}

								}

							}

						} else {

							// the nodes and arcs are computed from the whole GraphSet
							MegaCollection mgcolGraphSet = this.m_mgobjDataSource
									.getCollection("~zSbwyy(QRvPR[GraphSetCreate]");
							// The graph set is created from the source and its nodes loaded before
							// nodes and links are read; these objects are released after the scan.
							MegaObject mgGraphSet = mgcolGraphSet.get(1);
							mgGraphSet.callMethod("~61RF8uLYRfV5[LoadNodes]");
							MegaCollection mgcolNodes = mgGraphSet.getCollection("~Lh9N(8MQR1nQ[GraphSet Node]");
							MegaCollection mgcolLinks = mgGraphSet.getCollection("~bg9NpBMQRjoQ[GraphSet Link]");

							MegaCollection mgcolNodeDef = null;
							MegaCollection mgcolLinkDef = null;
							if (metaProp == true) {
								// Meta Prop
								for (MegaObject megaObject : mgcolNodes) {

									Object idMetaProp = this.m_mgobjReportDataSourceItem.getID();
									if (megaObject.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]").get(idMetaProp)
											.exists()) {
										mgobjReportDataSourceItems = this.m_mgRoot
												.getObjectFromID(megaObject.getProp("~310000000D00[_idAbs]"));
										hashListObjectsForListbox.put(
												mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
												"~" + megaObject.getProp("~310000000D00[_idAbs]") + "[X]");
										mgobjReportDataSourceItems.release();

									}
								}
							} else {
								// Property
								boolean bFound = false;
								for (MegaObject megaObject : mgcolNodes) {
									mgcolNodeDef = megaObject.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
									for (MegaObject nodedef : mgcolNodeDef) {
										MegaCollection mgcolFieldDefs = nodedef
												.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
										MegaObject mgobjProp = mgcolFieldDefs
												.get(this.m_mgobjReportDataSourceItem.megaField());
										if (mgobjProp.exists()) {
											internalValue = megaObject.getProp(this.m_mgobjReportDataSourceItem.megaField());
											if (!internalValue.equals("")) {
												String strDisplayValue = (String) megaObject
														.getProp(this.m_mgobjReportDataSourceItem.megaField(), "display");
												hashListObjectsForListbox.put(strDisplayValue, "~" + internalValue + "[X]");
											}
											bFound = true;
											break;
										}
									}
								}

								if (!bFound) {

									for (MegaObject megaObject : mgcolLinks) {
										mgcolLinkDef = megaObject.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
										for (MegaObject linkdef : mgcolLinkDef) {
											MegaCollection mgcolFieldDef = linkdef
													.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
											MegaObject mgobjProp = mgcolFieldDef
													.get(this.m_mgobjReportDataSourceItem.megaField());
											if (mgobjProp.exists()) {
												internalValue = megaObject
														.getProp(this.m_mgobjReportDataSourceItem.megaField());
												if (!internalValue.equals("")) {
													String strDisplayValue = (String) megaObject
															.getProp(this.m_mgobjReportDataSourceItem.megaField(), "display");
													hashListObjectsForListbox.put(strDisplayValue, "~" + internalValue + "[X]");
												}
												break;
											}
										}
									}
								}
							}
							mgcolGraphSet.release();
							mgGraphSet.release();
							mgcolNodes.release();
							mgcolLinks.release();

						}
					} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.TREESET)) {
						boolean metaProp = false;
						// For a TreeSet, a TreeSet Collection element lists the tree nodes
						// belonging to that collection and to its duplicates' collections; any
						// other element lists the property's values.
						if (this.m_mgobjReportDataSourceItem.getClassObject().sameID("~m9yPO1t7TnuT[TreeSet Collection]")) {
							metaProp = true;
						}
						// we want to list all the objects of a TreeSet
						if (tnTreeSetNodeParent == null) {
							if (metaProp) {
								// meta prop = TreeSet Collection

								List<String> listIdAllCollections = new ArrayList<String>();
								listIdAllCollections.add(this.m_mgobjReportDataSourceItem.getProp("~310000000D00[_idAbs]"));
								if (this.getDuplicateFilters() != null) {
									for (ReportFilter reportFilter : this.getDuplicateFilters()) {
										listIdAllCollections
												.add(reportFilter.getReportDataSourceItem().getProp("~310000000D00[_idAbs]"));
									}
								}

								// Nodes whose TreeSet Collection property equals one of the
								// collected ids are listed by Short Name with their ~...[X] id.
								for (MegaObject mgTreeSetNodes : StudioReportV2Tree
										.getAllTreeSetNodesForFilters(this.m_mgobjDataSource, null)) {

									if (listIdAllCollections.contains(mgTreeSetNodes.getProp("~Zj)04HmCULu1[TreeSet Collection]")) == true) {

										MegaObject mgobjReportDataSourceItems = this.m_mgRoot
												.getObjectFromID(mgTreeSetNodes.getProp("~310000000D00[_idAbs]"));
										hashListObjectsForListbox.put(
												mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
												"~" + mgobjReportDataSourceItems.getProp("~310000000D00[_idAbs]") + "[X]");
										mgobjReportDataSourceItems.release();
									}
								}

							} else {

								List<MegaObject> listTreeSetNodes = StudioReportV2Tree
										.getAllTreeSetNodesForFilters(this.m_mgobjDataSource, this.m_mgobjReportDataSourceItem);
								for (MegaObject mgObject : listTreeSetNodes) {

									String internalValue = this.getValue(mgObject,
											this.m_mgobjReportDataSourceItem.megaField(), this.m_tTypeOfItemToolbox);
									// empty values are skipped
									if (!internalValue.equals("")) {
										String sInternalValue = "~" + internalValue + "[X]";

										if (hashListObjectsForListbox.containsValue(sInternalValue) == false) {
											MegaObject mgobjReportDataSourceItems = this.m_mgRoot
													.getObjectFromID(sInternalValue);
											if (mgobjReportDataSourceItems.exists()) {
												hashListObjectsForListbox.put(
														mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
														sInternalValue);
											}
											mgobjReportDataSourceItems.release();
										}
									}
								}

							}

						} else {

							if (metaProp == true) {
								// meta prop = TreeSet Collection
								List<String> listIdAllCollections = new ArrayList<String>();
								listIdAllCollections.add(this.m_mgobjReportDataSourceItem.getProp("~310000000D00[_idAbs]"));

								if (this.getDuplicateFilters() != null) {
									for (ReportFilter reportFilterDuplicated : this.getDuplicateFilters()) {
										listIdAllCollections.add(
												reportFilterDuplicated.getReportDataSourceItem().getProp("~310000000D00[_idAbs]"));
									}
								}

								// With a given tree, nodes obtained by iterating the parent are
								// used; virtual and folder nodes are skipped.
								for (TreeNode<TreeSetNode> tnCurNode : tnTreeSetNodeParent) {

									if (tnCurNode.getData().isVirtual() == true || tnCurNode.getData().isFolder() == true) {
										continue;
									}

									if (listIdAllCollections.contains(tnCurNode.getData().getTreeSetNode().getProp("~Zj)04HmCULu1[TreeSet Collection]")) == true) {

										MegaObject mgTreeSetNodes = tnCurNode.getData().getTreeSetNode();
										MegaObject mgobjReportDataSourceItems = this.m_mgRoot
												.getObjectFromID(mgTreeSetNodes.getProp("~310000000D00[_idAbs]"));
										hashListObjectsForListbox.put(
												mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
												"~" + mgobjReportDataSourceItems.getProp("~310000000D00[_idAbs]") + "[X]");
										mgobjReportDataSourceItems.release();
									}
								}
							} else {

								for (TreeNode<TreeSetNode> tnCurNode : tnTreeSetNodeParent) {
									// Tree nodes keep raw property values in
									// getNodePropertiesInternal, keyed by the field.
									if (tnCurNode.getData().getNodePropertiesInternal()
											.containsKey(this.m_mgobjReportDataSourceItem.megaField())) {
										String sInternalValue = tnCurNode.getData().getNodePropertiesInternal()
												.get(this.m_mgobjReportDataSourceItem.megaField());
										if (!sInternalValue.equals("")) {
											sInternalValue = "~" + sInternalValue + "[X]";
											if (hashListObjectsForListbox.containsValue(sInternalValue) == false) {
												MegaObject mgobjReportDataSourceItems = this.m_mgRoot
														.getObjectFromID(sInternalValue);
												if (mgobjReportDataSourceItems.exists()) {
													hashListObjectsForListbox.put(
															mgobjReportDataSourceItems.getProp("~Z20000000D60[Short Name]"),
															sInternalValue);
												}
												mgobjReportDataSourceItems.release();
											}
										}
									}
								}
							}
						}
					}

					// objects are ordered alphabetically
					sortedList = new ArrayList<String>(hashListObjectsForListbox.keySet());
					// Labels sort in String natural order, which puts uppercase before lowercase,
					// so "Zeta" comes before "alpha".
					Collections.sort(sortedList);

				} else if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
					// Enumeration options come from the MetaAttribute values; for elements that
					// are not GraphSet fields, a TaggedValue's literal values are tried next.
					// Labels are localised Short Names and internal values are Internal Values.
					MegaObject mgmetaAttr = null;
					if (this.m_mgobjReportDataSourceItem.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
						mgmetaAttr = this.m_mgobjReportDataSourceItem.getCollection("~3V0JjtahRP)D[MetaAttribute]").get(1);
						if (mgmetaAttr.exists()) {
							MegaCollection mgcolMetaAttributeValue = mgmetaAttr
									.getCollection("~(0000000C830[MetaAttributeValue]");
							for (MegaObject mgAttrValue : mgcolMetaAttributeValue) {
								hashListObjectsForListbox.put(
										this.m_mgRoot.currentEnvironment().resources().name(mgAttrValue, "ShortName"),
										mgAttrValue.getProp("~L20000000L50[Internal Value]"));
							}
						}
					} else {
						mgmetaAttr = this.m_mgobjReportDataSourceItem.getCollection("~DesjBwSxK5HG[MetaAttribute]").get(1);
						if (mgmetaAttr.exists()) {
							MegaCollection mgcolMetaAttributeValue = mgmetaAttr
									.getCollection("~(0000000C830[MetaAttributeValue]");
							for (MegaObject mgAttrValue : mgcolMetaAttributeValue) {
								hashListObjectsForListbox.put(
										this.m_mgRoot.currentEnvironment().resources().name(mgAttrValue, "ShortName"),
										mgAttrValue.getProp("~L20000000L50[Internal Value]"));

							}

						} else {

							// try with literal value associated to the tagged value
							MegaCollection mgcol = this.m_mgobjReportDataSourceItem
									.getCollection("~ntVivNBKLzQG[TaggedValue]");
							mgmetaAttr = mgcol.get(1);
							if (mgmetaAttr.exists()) {

								MegaCollection mgcolListValueLit = mgmetaAttr
										.getCollection("~LOTx87GkEjmT[Property Literal Value]");
								for (MegaObject mgobjliteral : mgcolListValueLit) {

									// literal value associated to the property
									MegaObject mgobjClass = mgobjliteral.getType(null);
									hashListObjectsForListbox.put(
											this.m_mgRoot.currentEnvironment().resources().name(mgobjClass, "ShortName"),
											mgobjClass.getProp("~L20000000L50[Internal Value]"));

								}

							}

						}

					}
					// When the last MetaAttribute or TaggedValue tried does not exist, the
					// property's own literal values are used.
					if (!mgmetaAttr.exists()) {
						MegaCollection mgcol = this.m_mgobjReportDataSourceItem
								.getCollection("~LOTx87GkEjmT[Property Literal Value]");
						for (MegaObject mgobjliteral : mgcol) {
							// literal value associated to the property
							MegaObject mgobjClass = mgobjliteral.getType(null);
							hashListObjectsForListbox.put(
									this.m_mgRoot.currentEnvironment().resources().name(mgobjClass, "ShortName"),
									mgobjClass.getProp("~L20000000L50[Internal Value]"));
						}

					}

					// numeric values are sorted in numeric order, the other ones alphabetically
					boolean bNumericField = true;
					// When every internal value is numeric the options are ordered by value,
					// otherwise by label.
					for (Map.Entry<String, String> hashEntryListValues : hashListObjectsForListbox.entrySet()) {
						// we detect if each value of the fetish list is a number
						if (!StudioReportV2Data.isDoubleValue(hashEntryListValues.getValue())) {
							bNumericField = false;
							break;
						}
					}

					if (bNumericField == false) // non numeric fetish list => we order alphabetically the fetish values
					{
						sortedList = new ArrayList<String>(hashListObjectsForListbox.keySet());
						Collections.sort(sortedList);
					} else // all Fetish value are numeric values
					{
						sortedList = new ArrayList<String>(hashListObjectsForListbox.keySet());

						// we order the fetish list by numerical order
						boolean bOrdered = false;
						// Bubble sort on labels keyed by their numeric internal values: passes
						// repeat until one makes no swap. Values 10, 2 and 7 end as 2, 7 and 10.
						boolean bMustInvert;
						int iLengthListValueFetish = sortedList.size();
						while (!bOrdered) {
							bOrdered = true;
							for (int iIndexValueFetish = 0; iIndexValueFetish < iLengthListValueFetish
									- 1; iIndexValueFetish++) {
								String strValue1 = hashListObjectsForListbox.get(sortedList.get(iIndexValueFetish));
								String strValue2 = hashListObjectsForListbox.get(sortedList.get(iIndexValueFetish + 1));
								bMustInvert = false;

								Double dDoubleValue1 = Double.valueOf(strValue1);
								Double dDoubleValue2 = Double.valueOf(strValue2);
								if (dDoubleValue1 > dDoubleValue2) {
									bMustInvert = true;
								}
								if (bMustInvert == true) {

									// swap the positions of the objects
									String strNextItem = sortedList.get(iIndexValueFetish + 1);
									String strCurrentItem = sortedList.get(iIndexValueFetish);
									sortedList.set(iIndexValueFetish, strNextItem);
									sortedList.set(iIndexValueFetish + 1, strCurrentItem);

									bOrdered = false;
								}
							}
						}

					}

				} else {
					// Other item types list distinct raw values, each used both as label and as
					// internal value.
					if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET)) {
						// we want to list all the values of a dataset
						if (listNodes == null) {
							MegaCollection mgcol = this.m_mgobjDataSource.getCollection("~HAEykNlBUvjS[DataSubSetCreateNoSortQuery]");
							for (MegaObject mgObject : mgcol) {
								String internalValue = this.getValue(mgObject, this.m_mgobjReportDataSourceItem.megaField(),
										this.m_tTypeOfItemToolbox);
								// empty values are skipped
								if (!internalValue.equals("")
										&& hashListObjectsForListbox.containsValue(internalValue) == false) {
									hashListObjectsForListbox.put(internalValue, internalValue);
								}
							}
						} else {
							for (MegaObject mgObject : listNodes) {
								String internalValue = this.getValue(mgObject, this.m_mgobjReportDataSourceItem.megaField(),
										this.m_tTypeOfItemToolbox);
								// empty values are skipped
								if (!internalValue.equals("")
										&& hashListObjectsForListbox.containsValue(internalValue) == false) {
									hashListObjectsForListbox.put(internalValue, internalValue);
								}
							}
						}
					} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.GRAPHSET)) {

						MegaObject node = null;
						MegaObject arc = null;
						MegaObject mgPropDefinition = null;
						String internalValue;
						// Given nodes and arcs are scanned directly; otherwise the whole graph set
						// is loaded, as for collections.
						if (listNodes != null && listArcs != null) {

							// the nodes and arcs are given
							boolean bFound = false;
							for (MegaObject mgNode : listNodes) {
								MegaCollection mgcolNodeDef = mgNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
								for (MegaObject nodedef : mgcolNodeDef) {
									mgPropDefinition = nodedef.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]")
											.get(this.m_mgobjReportDataSourceItem.megaField());
									if (mgPropDefinition.exists()) {
										internalValue = mgNode.getProp(this.m_mgobjReportDataSourceItem.megaField());
										if (!internalValue.equals("")
												&& hashListObjectsForListbox.containsValue(internalValue) == false) {
											hashListObjectsForListbox.put(internalValue, internalValue);
										}
										bFound = true;
										break;
									}
								}
							}

							if (!bFound) {
								for (MegaObject mgArc : listArcs) {
									MegaCollection mgcolArcDef = mgArc.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
									for (MegaObject linkdef : mgcolArcDef) {
										mgPropDefinition = linkdef.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]")
												.get(this.m_mgobjReportDataSourceItem.megaField());
										if (mgPropDefinition.exists()) {
											internalValue = mgArc.getProp(this.m_mgobjReportDataSourceItem.megaField());
											if (!internalValue.equals("")
													&& hashListObjectsForListbox.containsValue(internalValue) == false) {
												hashListObjectsForListbox.put(internalValue, internalValue);
											}
											break;
										}
									}
								}

							}

						} else {

							// the nodes and arcs are computed from the whole GraphSet
							MegaCollection mgcolGraphSet = this.m_mgobjDataSource
									.getCollection("~zSbwyy(QRvPR[GraphSetCreate]");
							MegaObject mgGraphSet = mgcolGraphSet.get(1);
							mgGraphSet.callMethod("~61RF8uLYRfV5[LoadNodes]");
							MegaCollection mgcolNodes = mgGraphSet.getCollection("~Lh9N(8MQR1nQ[GraphSet Node]");
							MegaCollection mgcolLinks = mgGraphSet.getCollection("~bg9NpBMQRjoQ[GraphSet Link]");

							MegaCollection mgcolNodeDef = null;
							MegaCollection mgcolLinkDef = null;
							boolean bFound = false;
							for (MegaObject mgNode : mgcolNodes) {

								mgcolNodeDef = mgNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
								for (MegaObject nodedef : mgcolNodeDef) {
									mgPropDefinition = nodedef.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]")
											.get(this.m_mgobjReportDataSourceItem.megaField());
									if (mgPropDefinition.exists()) {
										internalValue = mgNode.getProp(this.m_mgobjReportDataSourceItem.megaField());
										if (!internalValue.equals("")
												&& hashListObjectsForListbox.containsValue(internalValue) == false) {
											hashListObjectsForListbox.put(internalValue, internalValue);
										}
										bFound = true;
										break;
									}
								}
							}

							if (!bFound) {
								for (MegaObject megaObject : mgcolLinks) {

									mgcolLinkDef = megaObject.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
									for (MegaObject linkdef : mgcolLinkDef) {
										mgPropDefinition = linkdef.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]")
												.get(this.m_mgobjReportDataSourceItem.megaField());
										if (mgPropDefinition.exists()) {
											internalValue = megaObject.getProp(this.m_mgobjReportDataSourceItem.megaField());
											if (!internalValue.equals("")
													&& hashListObjectsForListbox.containsValue(internalValue) == false) {
												hashListObjectsForListbox.put(internalValue, internalValue);
											}
											break;
										}
									}
								}
							}

							mgcolGraphSet.release();
							mgGraphSet.release();
							mgcolNodes.release();
							mgcolLinks.release();

						}
					} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.TREESET)) {

						// we want to list all the values of the TreeSet
						if (tnTreeSetNodeParent == null) {
							List<MegaObject> listTreeSetNodes = StudioReportV2Tree
									.getAllTreeSetNodesForFilters(this.m_mgobjDataSource, this.m_mgobjReportDataSourceItem);
							for (MegaObject mgObject : listTreeSetNodes) {
								String internalValue = this.getValue(mgObject, this.m_mgobjReportDataSourceItem.megaField(),
										this.m_tTypeOfItemToolbox);
								if (!internalValue.equals("")
										&& hashListObjectsForListbox.containsValue(internalValue) == false) {
									hashListObjectsForListbox.put(internalValue, internalValue);
								}
							}
						} else {
							for (TreeNode<TreeSetNode> tnCurNode : tnTreeSetNodeParent) {
								if (tnCurNode.getData().getNodePropertiesInternal()
										.containsKey(this.m_mgobjReportDataSourceItem.megaField())) {
									String sInternalValue = tnCurNode.getData().getNodePropertiesInternal()
											.get(this.m_mgobjReportDataSourceItem.megaField());
									if (!sInternalValue.equals("")
											&& hashListObjectsForListbox.containsValue(sInternalValue) == false) {
										hashListObjectsForListbox.put(sInternalValue, sInternalValue);
									}
								}
							}
						}
					}

					// if all the values are numbers, we sort them numerically, else alphabetically
					boolean bNumericField = true;
					// The same numeric-or-alphabetic ordering as for enumerations; here label and
					// internal value are the same string.
					for (Map.Entry<String, String> hashEntryListValues : hashListObjectsForListbox.entrySet()) {

						// we detect if each value of the list is a number
						if (StudioReportV2Data.isDoubleValue(hashEntryListValues.getValue()) == false) {
							bNumericField = false;
							break;
						}
					}
					if (bNumericField == false) {
						// non numeric dataset property value => we order alphabetically list values
						sortedList = new ArrayList<String>(hashListObjectsForListbox.keySet());
						Collections.sort(sortedList);
					} else {
						sortedList = new ArrayList<String>(hashListObjectsForListbox.keySet());

						// we order the list by numerical order
						boolean bOrdered = false;
						boolean bMustInvert;
						int iLengthListValueFetish = sortedList.size();
						while (bOrdered == false) {
							bOrdered = true;
							for (int iIndexValueFetish = 0; iIndexValueFetish < iLengthListValueFetish
									- 1; iIndexValueFetish++) {
								String strValue1 = hashListObjectsForListbox.get(sortedList.get(iIndexValueFetish));
								String strValue2 = hashListObjectsForListbox.get(sortedList.get(iIndexValueFetish + 1));
								bMustInvert = false;

								Double dDoubleValue1 = Double.valueOf(strValue1);
								Double dDoubleValue2 = Double.valueOf(strValue2);
								if (dDoubleValue1 > dDoubleValue2) {
									bMustInvert = true;
								}

								if (bMustInvert == true) {

									// swap the positions of the objects
									String strNextItem = sortedList.get(iIndexValueFetish + 1);
									String strCurrentItem = sortedList.get(iIndexValueFetish);
									sortedList.set(iIndexValueFetish, strNextItem);
									sortedList.set(iIndexValueFetish + 1, strCurrentItem);

									bOrdered = false;
								}
							}
						}
					}
				}

				// attributeType and operator follow the input type S or M.
				if (this.m_strInputType.equals("S")) {
					returnBuff.append("    \"attributeType\": \"singleChoice\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
				} else if (this.m_strInputType.equals("M")) {
					returnBuff.append("    \"attributeType\": \"multipleChoice\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
				}

				returnBuff.append("    \"conditions\": [{");
				if (this.m_strInputType.equals("S")) {
					returnBuff.append("        \"operator\": \"singleChoice\",");
				} else if (this.m_strInputType.equals("M")) {
					returnBuff.append("        \"operator\": \"multipleChoice\",");
				}
				returnBuff.append("        \"text\": \"\",");
				returnBuff.append("        \"value\": [");

				// let the choice between choosing a value or not choosing a value (single choice)
				boolean first = false;
				// Single choice starts with a "no value selected" entry whose internal value is
				// empty; first is set so that the next entry gets a leading comma.
				if (this.m_strInputType.equals("S")) {
					// we add a line : no value selected
					first = true;
					returnBuff.append("{");
					returnBuff.append("              \"internal\":\"\"");
					returnBuff.append("              ,\"external\":\"" + strLbModalChooseAValue + "\"");
					returnBuff.append("}");
				}

				for (String strItem : sortedList) {

					if (!first) {
						first = true;
					} else {
						returnBuff.append(",");
					}
					returnBuff.append("{");

					if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)
							|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {

						returnBuff.append("            \"internal\":\"" + StringEscapeUtils.escapeJavaScript(hashListObjectsForListbox.get(strItem)) + "\"");
						returnBuff.append("            ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(strItem) + "\"");
					} else if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
						returnBuff.append(
								"            \"internal\":\"" + StringEscapeUtils.escapeJavaScript(hashListObjectsForListbox.get(strItem)) + "\"");
						returnBuff.append("            ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(strItem) + "\"");
					} else {

						returnBuff.append("            \"internal\":\"" + StringEscapeUtils.escapeJavaScript(hashListObjectsForListbox.get(strItem)) + "\"");
						returnBuff.append("            ,\"external\":\"" + StringEscapeUtils.escapeJavaScript(strItem) + "\"");
					}
					returnBuff.append("}");
				}
				returnBuff.append("                   ]");

				if (this.m_strInputType.equals("S")) {
					// A stored default is emitted only when it matches one of the listed internal
					// values; otherwise an empty defaultValue is written.
					boolean bDefaultValueFound = false;
					// if the default value is not in the available values then we do not set any
					// default value
					if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)
							|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
						if ((this.m_mgobjObject != null)
								&& (hashListObjectsForListbox.containsValue(this.m_mgobjObject.megaUnnamedField()) == true)) {
							bDefaultValueFound = true;
							returnBuff.append(
									"          ,\"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(this.m_mgobjObject.megaUnnamedField()) + "\"");
							bDefaultValue = true;
						}
					} else if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
						if (!this.m_strValue.equals("UNDEFINED")
								&& hashListObjectsForListbox.containsValue(this.m_strValue) == true) {

							bDefaultValueFound = true;
							returnBuff.append("          ,\"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValue) + "\"");
							bDefaultValue = true;
						}
					} else {
						// all Property field with SINGLE CHOICE
						if (!this.m_strValue.equals("UNDEFINED")
								&& hashListObjectsForListbox.containsValue(this.m_strValue) == true) {
							bDefaultValueFound = true;
							returnBuff.append("           ,\"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(this.m_strValue) + "\"");
							bDefaultValue = true;
						}
					}
					if (bDefaultValueFound == false) {
						returnBuff.append("          ,\"defaultValue\":\"\"");
					}
				} else if (this.m_strInputType.equals("M")) {
					// multiple choice
					returnBuff.append("          ,\"defaultValues\": [");
					String[] strTabDefaultValue;
					int accumulator = 0;
					// if the default value is not in the available values then we do not set any
					// default value
					if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)
							|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
						// collection and Object case
						if ((this.m_mgcolObjects != null) && !this.m_strValue.equals("all")) {
							// Each stored object whose unnamed field is among the listed values
							// becomes one defaultValues entry; accumulator decides where commas
							// go. Value "all" instead selects every listed entry.
							int iSize = this.m_mgcolObjects.size();
							for (int iIndex = 1; iIndex <= iSize; iIndex++) {
								MegaObject mgobjFilterObject = this.m_mgcolObjects.get(iIndex);
								if (hashListObjectsForListbox.containsValue(mgobjFilterObject.megaUnnamedField()) == true) {
									if (accumulator == 0) {
										accumulator = 1;
									} else {
										returnBuff.append(",");
									}
									returnBuff.append("{");
									returnBuff.append("            \"defaultValue\":\""
											+ StringEscapeUtils.escapeJavaScript(mgobjFilterObject.megaUnnamedField()) + "\"");
									bDefaultValue = true;
									returnBuff.append("}");
								}
							}
						} else if (this.m_strValue.equals("all")) {

							boolean atLeastOneAdded = false;
							for (String entry : sortedList) {

								if (accumulator == 0) {
									accumulator = 1;
									atLeastOneAdded = true;
								} else {
									returnBuff.append(",");
								}
								returnBuff.append("{");
								// the internal value of the object
								returnBuff.append("            \"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(hashListObjectsForListbox.get(entry)) + "\"");
								bDefaultValue = true;
								returnBuff.append("}");
							}
						}

					} else if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
						// m_strValue is split on commas and compared with internal values, so
						// "1,3" selects the entries whose internal value is 1 or 3.
						if (!this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("all")) {

							strTabDefaultValue = this.m_strValue.split(",");
							for (String entry : sortedList) {
								if (Arrays.asList(strTabDefaultValue).contains(hashListObjectsForListbox.get(entry))) {

									if (accumulator == 0) {
										accumulator = 1;
									} else {
										returnBuff.append(",");
									}
									returnBuff.append("{");
									returnBuff.append("            \"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(hashListObjectsForListbox.get(entry)) + "\"");
									bDefaultValue = true;
									returnBuff.append("}");
								}
							}
						} else if (this.m_strValue.equals("all")) {

							boolean atLeastOneAdded = false;
							for (String entry : sortedList) {

								if (accumulator == 0) {
									accumulator = 1;
									atLeastOneAdded = true;
								} else {
									returnBuff.append(",");
								}
								returnBuff.append("{");
								// the internal value of the enumeration value
								returnBuff.append("            \"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(hashListObjectsForListbox.get(entry)) + "\"");
								bDefaultValue = true;
								returnBuff.append("}");
							}
						}

					} else {
						if (!this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("all")) {
							strTabDefaultValue = this.m_strValue.split(",");

							for (String entry : sortedList) {
								if (Arrays.asList(strTabDefaultValue).contains(hashListObjectsForListbox.get(entry))) {
									if (accumulator == 0) {
										accumulator = 1;
									} else {
										returnBuff.append(",");
									}
									returnBuff.append("{");
									returnBuff.append("            \"defaultValue\":\""
											+ StringEscapeUtils.escapeJavaScript(hashListObjectsForListbox.get(entry)) + "\"");
									bDefaultValue = true;
									returnBuff.append("}");
								}
							}
						} else if (this.m_strValue.equals("all")) {

							// With "all", the label is emitted; in these lists label and internal
							// value are the same raw value.
							boolean atLeastOneAdded = false;
							for (String entry : sortedList) {

								if (accumulator == 0) {
									accumulator = 1;
									atLeastOneAdded = true;
								} else {
									returnBuff.append(",");
								}
								returnBuff.append("{");
								// entry is the key (the text part visible by the user)
								returnBuff.append("            \"defaultValue\":\"" + StringEscapeUtils.escapeJavaScript(entry) + "\"");
								bDefaultValue = true;
								returnBuff.append("}");
							}
						}
					}

					returnBuff.append("                             ]");
				}
				returnBuff.append("}");

				// choice of the behaviour for empty values, for dataset case and for enum
				if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET)
						|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {

					// The list branch offers the empty-value chooser only for data-set sources and
					// enumerations, and without the "empty" mode.
					returnBuff.append(", {");
					returnBuff.append("        \"operator\": \"emptyValues\",");
					returnBuff.append("        \"text\": \"\",");
					returnBuff.append("        \"value\": [");

					returnBuff.append("          {");
					returnBuff.append("          \"internal\":\"default\"");
					returnBuff.append("          ,\"external\":\"" + strItemChooseByFilter + "\"");
					returnBuff.append("          },{");
					returnBuff.append("          \"internal\":\"nonEmpty\"");
					returnBuff.append("          ,\"external\":\"" + strDisplayNotEmpty + "\"");
					returnBuff.append("          },{");
					returnBuff.append("          \"internal\":\"onlyEmpty\"");
					returnBuff.append("          ,\"external\":\"" + strDisplayEmpty + "\"");
					returnBuff.append("          }");
					returnBuff.append("                   ]");
					if (this.m_strShowEmptyValues.equalsIgnoreCase("Default")) {
						returnBuff.append("          ,\"defaultValue\":\"default\"");
					} else if (this.m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
						returnBuff.append("          ,\"defaultValue\":\"nonEmpty\"");
						bDefaultValue = true;
					} else if (this.m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
						returnBuff.append("          ,\"defaultValue\":\"onlyEmpty\"");
						bDefaultValue = true;
					}
					returnBuff.append("}");
				}

				returnBuff.append("]");
				returnBuff.append("};\n");
			} else if (this.m_strInputType.equals("S")
					&& this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN)
					|| this.m_strInputType.equals("M")
							&& this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN)) {

				// Booleans offer fixed choices 0 for false and 1 for true.
				if (this.m_strInputType.equals("S")) {
					returnBuff.append("    \"attributeType\": \"singleChoice\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
				} else if (this.m_strInputType.equals("M")) {
					returnBuff.append("    \"attributeType\": \"multipleChoice\",");
					returnBuff.append("    \"title\": \"" + StringEscapeUtils.escapeJavaScript(this.getReportFilterName()) + "\",");
				}

				returnBuff.append("    \"conditions\": [{");
				if (this.m_strInputType.equals("S")) {
					returnBuff.append("        \"operator\": \"singleChoice\",");
				} else if (this.m_strInputType.equals("M")) {
					returnBuff.append("        \"operator\": \"multipleChoice\",");
				}
				returnBuff.append("        \"text\": \"\",");
				returnBuff.append("        \"value\": [");
				if (this.m_strInputType.equals("S")) {
					// let the choice between choosing a value or not choosing a value
					returnBuff.append("              {");
					returnBuff.append("              \"internal\":\"\"");
					returnBuff.append("              ,\"external\":\"" + strLbModalChooseAValue + "\"");
					returnBuff.append("              },");
				}
				returnBuff.append("                {");
				returnBuff.append("                \"internal\":\"0\"");
				returnBuff.append("                ,\"external\":\"" + strLbModalFalse + "\"");
				returnBuff.append("                },");
				returnBuff.append("                {");
				returnBuff.append("                \"internal\":\"1\"");
				returnBuff.append("                ,\"external\":\"" + strLbModalTrue + "\"");
				returnBuff.append("                }");
				returnBuff.append("                   ]");

				if (this.m_strInputType.equals("S")) {
					// Defaults are tested by substring: a value containing "0" selects false
					// before true is tested, so "0,1" selects only false in single choice but both
					// entries in multiple choice.
					if (!this.m_strValue.equals("UNDEFINED") && this.m_strValue.contains("0")) {
						returnBuff.append("            ,\"defaultValue\":\"0\"");
						bDefaultValue = true;
					} else if (!this.m_strValue.equals("UNDEFINED") && this.m_strValue.contains("1")) {
						returnBuff.append("            ,\"defaultValue\":\"1\"");
						bDefaultValue = true;
					}
				} else if (this.m_strInputType.equals("M")) {
					returnBuff.append("          ,\"defaultValues\": [");
					boolean atLeastOneAdded = false;
					if (!this.m_strValue.equals("UNDEFINED") && this.m_strValue.contains("0")) {

						atLeastOneAdded = true;
						returnBuff.append("          {");
						returnBuff.append("            \"defaultValue\":\"0\"");
						bDefaultValue = true;
						returnBuff.append("          }");
					}
					if (!this.m_strValue.equals("UNDEFINED") && this.m_strValue.contains("1")) {

						if (atLeastOneAdded) {
							returnBuff.append(",");
						}

						atLeastOneAdded = true;
						returnBuff.append("          {");
						returnBuff.append("            \"defaultValue\":\"1\"");
						bDefaultValue = true;
						returnBuff.append("          }");

					}
					returnBuff.append("                   ]");
				}
				returnBuff.append("}");

				// choice of the behaviour for empty values, for boolean case
				returnBuff.append(",{");
				returnBuff.append("        \"operator\": \"emptyValues\",");
				returnBuff.append("        \"text\": \"\",");
				returnBuff.append("        \"value\": [");

				returnBuff.append("          {");
				returnBuff.append("          \"internal\":\"default\"");
				returnBuff.append("          ,\"external\":\"" + strItemChooseByFilter + "\"");
				returnBuff.append("          },{");
				returnBuff.append("          \"internal\":\"nonEmpty\"");
				returnBuff.append("          ,\"external\":\"" + strDisplayNotEmpty + "\"");
				returnBuff.append("          },{");
				returnBuff.append("          \"internal\":\"onlyEmpty\"");
				returnBuff.append("          ,\"external\":\"" + strDisplayEmpty + "\"");
				returnBuff.append("          }");
				returnBuff.append("                   ]");

				if (this.m_strShowEmptyValues.equalsIgnoreCase("Default")) {
					returnBuff.append("          ,\"defaultValue\":\"default\"");
				} else if (this.m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
					returnBuff.append("          ,\"defaultValue\":\"nonEmpty\"");
					bDefaultValue = true;
				} else if (this.m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
					returnBuff.append("          ,\"defaultValue\":\"onlyEmpty\"");
					bDefaultValue = true;
				}
				returnBuff.append("}");
				returnBuff.append("]");

				returnBuff.append("};\n");
			}

			String strFunction = "";
			// The page callback depends on the source type: graph sets refresh rendering data,
			// while data sets and tree sets fetch results.
			if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET)) {
				strFunction = "studioreport_getResult";
			} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.GRAPHSET)) {
				strFunction = "studioreport_updateRenderingData";
			} else if (this.m_tTypeOfDataSource.equals(TypeOfDataSource.TREESET)) {
				strFunction = "studioreport_getResult";
			}
			// EXEC THE FILTERS
			String strTools = this.computeBindedContentsAndDataSets();

			// Duplicate ids are joined with "#D#" for tree and graph sources; getReportFilterCode
			// splits them back.
			String strDuplicateFilters = "";
			if (getTypeOfDataSource().equals(TypeOfDataSource.TREESET)
					|| getTypeOfDataSource().equals(TypeOfDataSource.GRAPHSET)) {
				if (this.getDuplicateFilters() != null) {
					for (ReportFilter reportFilterDuplicated : this.getDuplicateFilters()) {
						if (!strDuplicateFilters.equals("")) {
							strDuplicateFilters = strDuplicateFilters.concat("#D#");
						}
						strDuplicateFilters = strDuplicateFilters.concat(reportFilterDuplicated.getReportFilterID());
					}
				}
			}

			// Five comma-joined fields go to the page: immediate flag, binding string, content
			// string, item type name and duplicate ids, for example
			// "true,<binding>,<content>,ENUM,".
			String strData = immediateUpdate + "," + strTools + "," + this.m_strContentAndDataSource + ","
					+ this.m_tTypeOfItemToolbox + "," + strDuplicateFilters;

			// The data becomes a var statement that is escaped again to be the text of a new
			// script element appended to the document head, so it runs when inserted.
			strData = "var filterdata" + this.m_strReportFilterID + " = \"" + strData + "\";\n";
			returnBuff.append("var scrptVar = document.createElement(\"script\");\n");
			returnBuff.append("scrptVar.setAttribute(\"type\", \"text/javascript\");\n");
			returnBuff.append("scrptVar.setAttribute(\"language\", \"javascript\");\n");
			returnBuff.append("scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript(strData) + "\";\n");
			returnBuff.append("document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n");
			// Without labels the filter tool opens directly; with labels, click handlers are
			// attached to the image, label and HD icon elements created by getFilterViewExtJS.
			if (!is_shouldShowLabels) {
				returnBuff.append(
						"  parent.mega_global_launchReportTool(\"\", filter" + this.m_strReportFilterID + "," + strFunction + ");");
			} else {

				String strInitCode = "";

				// Only the first of these elements is checked for null; the label and HD elements
				// are expected to exist when the image does.
				String strURLImageFilter = AnalysisRenderingToolbox.getResourceURL("report_filter_white.png", mgobjCurrent,
						this.m_mgRoot);

				String retScript = strInitCode + "var filterImage = document.getElementById(\"FilterClickImage"
						+ this.getReportFilterID() + "\");\n";
				retScript += "if (filterImage != null){ \n";

				// the filter image is only shown when the filter has a value
				if (bDefaultValue == false) {
					retScript += " filterImage.src = \"\";";
				} else {
					retScript += " filterImage.src = \"" + strURLImageFilter + "\";";
				}

				retScript += "filterImage.onclick = function(){parent.mega_global_launchReportTool(\"\", filter"
						+ this.m_strReportFilterID + "," + strFunction + ");};\n";

				retScript += "var filterSpan = document.getElementById(\"FilterClick" + this.getReportFilterID() + "\");\n";
				retScript += "filterSpan.onclick = function(){parent.mega_global_launchReportTool(\"\", filter"
						+ this.m_strReportFilterID + "," + strFunction + ");};\n";
				retScript += "var filterHDPOD = document.getElementById(\"FilterClickHDPOD" + this.getReportFilterID()
						+ "\");\n";
				retScript += "filterHDPOD.onclick = function(){parent.mega_global_launchReportTool(\"\", filter"
						+ this.m_strReportFilterID + "," + strFunction + ");};\n";

				returnBuff.append(retScript + " } \n");

			}
			return returnBuff.toString();
		}

    /**
     * Builds the HTML of the filter controls.
     * @param listSelectedObjects objects whose values fill the list, or null to query the data set
     * @return the filter HTML
     */
    public String getFilterHTML(List<MegaObject> listSelectedObjects) {
      // Returns the HTML cached by setHTMLScript, if any.
      if (!m_strFilterScriptHTML.equals("")) {
      //To avoid re-compute the filter if exists
      return m_strFilterScriptHTML;
    }

   String strFilterHTML = "";
   String visibilityRO = "";

   // Output stays empty for hidden filters or when no data source was set.
   if (m_mgobjDataSource != null && !m_strVisibility.equals("H")) {

      //Process Visibility property
      if (m_strVisibility.equals("RO")) {
        // RO adds a bare disabled attribute to text inputs and disabled="disabled" to each option.
        visibilityRO = "disabled";
      } else {
        visibilityRO = "";
      }

      //For the function studioreport_ComputeFilter
      boolean bFollowRefresh = true;
      // bFollowRefresh is passed to the page handlers as the immediate-refresh flag.
      if (isNonImmediateRefresh()) {
      bFollowRefresh = false;
      }

      String strDefaultValue = m_mgRoot.currentEnvironment().resources().name("~BNmMTKMyMXdA[Display values defined by filter]", "GuiShortName");
      String strAllValue = m_mgRoot.currentEnvironment().resources().name("~8KmMuKMyMffA[Add empty values]", "GuiShortName");
      String strNonEmptyValue = m_mgRoot.currentEnvironment().resources().name("~)KmM9LMyM1iA[Display only non empty values]", "GuiShortName");
      String strOnlyEmptyValue = m_mgRoot.currentEnvironment().resources().name("~xsWh(4B)NP7I[Display only empty values]", "GuiShortName");

      String strContainsValue = m_mgRoot.currentEnvironment().resources().name("~5NmMzOMyM1rA[Contains]", "GuiShortName");
      String strBeginsWithValue = m_mgRoot.currentEnvironment().resources().name("~gcuIssK)MPc6[Begins with]", "GuiShortName");
      String strEndsWithValue = m_mgRoot.currentEnvironment().resources().name("~sauIgtK)Mvh6[Ends with]", "GuiShortName");
      String strInferiorToValue = m_mgRoot.currentEnvironment().resources().name("~zNmMOMMyMvoA[Less than]", "GuiShortName");
      String strSuperiorToValue = m_mgRoot.currentEnvironment().resources().name("~oMmMtLMyMHmA[Greater than]", "GuiShortName");
      String strEqualToValue = m_mgRoot.currentEnvironment().resources().name("~8MmMmLMyM9kA[Equal to]", "GuiShortName");
      String strBeforeValue = m_mgRoot.currentEnvironment().resources().name("~FqtpA2TcNjc3[Before]", "GuiShortName");
      String strAfterValue = m_mgRoot.currentEnvironment().resources().name("~crtps2TcNPf3[After]", "GuiShortName");
      String strTheValue = m_mgRoot.currentEnvironment().resources().name("~Mstpz2TcNzh3[The]", "GuiShortName");
      String strTrueValue = m_mgRoot.currentEnvironment().resources().name("~jKmMcYMyMjKB[True]", "GuiShortName");
      String strFalseValue = m_mgRoot.currentEnvironment().resources().name("~LLmMiYMyMrMB[False]", "GuiShortName");
      String strNoValueSelected = m_mgRoot.currentEnvironment().resources().name("~0tbEZi3INPY1[No value selected]", "GuiShortName");

      String strContentSourceList = computeBindedContentsAndDataSets();
      // strParam is the argument prefix of every studioreport_ComputeFilter handler: refresh flag,
      // binding string and content string, the last two in single quotes, for example
      // true,'<binding>','<content>'.
      String strParam = bFollowRefresh + ",'" + strContentSourceList + "','" + m_strContentAndDataSource + "'";

      if (m_strInputType.equals("C")) {
      //Enable Text field
      strFilterHTML += "<table>";
      // Numeric text boxes feed the InferiorTo, SuperiorTo and EqualTo handlers; all boxes share
      // the filter id as name.
      if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY)) {
        //Inferior to
         strFilterHTML += "<tr><td>" + strInferiorToValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValueInferiorTo.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(m_strValueInferiorTo) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_InferiorTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";

         //Superior to
         strFilterHTML += "<tr><td>" + strSuperiorToValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(m_strValueSuperiorTo) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_SuperiorTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";

         //Equal to
         strFilterHTML += "<tr><td>" + strEqualToValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValue.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(m_strValue) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_EqualTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";
       } else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
         //Before
         strFilterHTML += "<tr><td>" + strBeforeValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValueInferiorTo.equals("UNDEFINED")) {
         // Stored dates are reformatted from year/month/day to yyyy/MM/dd, and only their first
         // ten characters are parsed, so "2020/03/07 10:00:00" shows as "2020/03/07".
         strFilterHTML += "value=\"" + encodeHtml(getDateInFormat(m_mgRoot, m_strValueInferiorTo, "yyyy/mm/dd", "yyyy/MM/dd")) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_InferiorTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";

         //After
         strFilterHTML += "<tr><td>" + strAfterValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(getDateInFormat(m_mgRoot, m_strValueSuperiorTo, "yyyy/mm/dd", "yyyy/MM/dd")) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_SuperiorTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";

         //The
         strFilterHTML += "<tr><td>" + strTheValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValue.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(getDateInFormat(m_mgRoot, m_strValue, "yyyy/mm/dd", "yyyy/MM/dd")) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_EqualTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";
       } else {
         //Begins with
         strFilterHTML += "<tr><td>" + strBeginsWithValue + "</td><td>";
         // For text, Begins with uses the lower bound, Ends with the upper bound and Contains the
         // value, matching the operators used by the isFiltered methods.
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValueInferiorTo.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(m_strValueInferiorTo) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_InferiorTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";

         //Ends with
         strFilterHTML += "<tr><td>" + strEndsWithValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(m_strValueSuperiorTo) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_SuperiorTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";

         //Contains
         strFilterHTML += "<tr><td>" + strContainsValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValue.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(m_strValue) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_EqualTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";
       }

       //Select to display or no empty values
       strFilterHTML += "<tr>";
       strFilterHTML += "<td>";
       strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";
       strFilterHTML += "onchange=\"studioreport_ComputeFilter_EmptyValues(" + strParam + ",this)\"" + " ";
       strFilterHTML += ">";

       // The HTML empty-value selector offers four modes, including All.
       strFilterHTML += "<option value=\"Default\" ";
       if (m_strVisibility.equals("RO")) {
         strFilterHTML += "disabled=\"disabled\" ";
       }
       if (m_strShowEmptyValues.equalsIgnoreCase("Default")) {
         strFilterHTML += "selected ";
       }
       strFilterHTML += ">";
       strFilterHTML += strDefaultValue;
       strFilterHTML += "</option>";

       strFilterHTML += "<option value=\"All\" ";
       if (m_strVisibility.equals("RO")) {
         strFilterHTML += "disabled=\"disabled\" ";
       }
       if (m_strShowEmptyValues.equalsIgnoreCase("All")) {
         strFilterHTML += "selected ";
       }
       strFilterHTML += ">";
       strFilterHTML += strAllValue;
       strFilterHTML += "</option>";

       strFilterHTML += "<option value=\"NonEmpty\" ";
       if (m_strVisibility.equals("RO")) {
         strFilterHTML += "disabled=\"disabled\" ";
       }
       if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
         strFilterHTML += "selected ";
       }
       strFilterHTML += ">";
       strFilterHTML += strNonEmptyValue;
       strFilterHTML += "</option>";

       strFilterHTML += "<option value=\"OnlyEmpty\" ";
       if (m_strVisibility.equals("RO")) {
         strFilterHTML += "disabled=\"disabled\" ";
       }
       if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
         strFilterHTML += "selected ";
       }
       strFilterHTML += ">";
       strFilterHTML += strOnlyEmptyValue;
       strFilterHTML += "</option>";

       strFilterHTML += "</select>";
       strFilterHTML += "</td><td></td>";
       strFilterHTML += "</tr>";
       strFilterHTML += "</table>";

      } else if ((m_strInputType.equals("S") && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))
        || (m_strInputType.equals("M") && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))) {
      //Enable combobox with standard display "Display values define by the filter"
      strFilterHTML += "<table>";
      strFilterHTML += "<tr>";
      strFilterHTML += "<td>";
      strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";

      // Label-to-value map for the select options, filled by object or enumeration branch below.
      HashMap<String, String> hmOfCollectionFilter = new HashMap<String, String>();
      if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
      // Candidates come first; otherwise values are scanned from the data set rows or from the
      // given objects.
      if (m_mgcolCandidateObjects != null) {
      //Fill from the collection of candidate objects
      for (Iterator iterator = m_mgcolCandidateObjects.iterator(); iterator.hasNext();) {
      MegaObject mgobjCandidate = (MegaObject) iterator.next();
      hmOfCollectionFilter.put(mgobjCandidate.getProp("~hXFYOdOKsC00[_GUIName]"), mgobjCandidate.megaField());
      }
      } else if (m_mgobjDataSource.getType("~)ilXTIGrKPiB[Report DataSet]").exists()) {
      if (listSelectedObjects == null) {
       for (Iterator iterator = m_mgobjDataSource.getCollection("~HAEykNlBUvjS[DataSubSetCreateNoSortQuery]").iterator(); iterator.hasNext();) {
       MegaObject megaobject = (MegaObject) iterator.next();
       String strValue = getValue(megaobject, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
       if (!strValue.equals("")) {
       // Here the option value is "~" plus the raw value, without the [X] suffix added by
       // getExtJSScript.
       String strMegaField = "~" + strValue;
       if (!hmOfCollectionFilter.containsValue(strMegaField)) {
       MegaObject megaObj = m_mgRoot.getObjectFromID(strMegaField);
       if (megaObj.exists()) {
       hmOfCollectionFilter.put(megaObj.getProp("~Z20000000D60[Short Name]"), strMegaField);
      }
       megaObj.release();
      }
      }
      }
      } else {
      for (MegaObject ologicobject : listSelectedObjects) {
      String strValue = getValue(ologicobject, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
      if (!strValue.equals("")) {
      String strMegaField = "~" + strValue;
      if (!hmOfCollectionFilter.containsValue(strMegaField)) {
      MegaObject megaObj = m_mgRoot.getObjectFromID(strMegaField);
      if (megaObj.exists()) {
      hmOfCollectionFilter.put(megaObj.getProp("~Z20000000D60[Short Name]"), strMegaField);
      }
      megaObj.release();
      }
      }
      }
      }
      }
      // Multiple selection uses the Collection handler and single selection the Object handler.
      if (m_strInputType.equals("M")) {
      strFilterHTML += "onchange=\"studioreport_ComputeFilter_Collection(" + strParam + ",this)\"" + " ";
      } else {
      strFilterHTML += "onchange=\"studioreport_ComputeFilter_Object(" + strParam + ",this)\"" + " ";
      }

      // Multiple lists are sized to show every option plus the no-value entry.
      if (m_strInputType.equals("M")) {
      strFilterHTML += "multiple=\"multiple\"" + " ";
      //Set height by this way
      strFilterHTML += "SIZE=" + (hmOfCollectionFilter.size() + 1);
      }
      strFilterHTML += ">";
      ArrayList<String> alSortedValues = new ArrayList<String>(hmOfCollectionFilter.keySet());
      Collections.sort(alSortedValues);

      // The no-value option is preselected while no default objects, or no default object, is set.
      if (m_strInputType.equals("M")) {
      if (m_mgcolObjects != null) {
      strFilterHTML += "<option value=\"\">" + strNoValueSelected + "</option>";
      } else {
      strFilterHTML += "<option value=\"\" selected>" + strNoValueSelected + "</option>";
      }
      } else if (m_strInputType.equals("S")) {
      if (m_mgobjObject != null) {
      strFilterHTML += "<option value=\"\">" + strNoValueSelected + "</option>";
      } else {
      strFilterHTML += "<option value=\"\" selected>" + strNoValueSelected + "</option>";
      }
      }

      for (String strValue : alSortedValues) {
      strFilterHTML += "<option value=\"" + encodeHtml(hmOfCollectionFilter.get(strValue)) + "\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      if (m_strInputType.equals("M")) {
      // An option is selected when the stored collection contains its object or when the value is
      // "all".
      if ((m_mgcolObjects != null && m_mgcolObjects.get(hmOfCollectionFilter.get(strValue)).exists()) || m_strValue.equals("all")) {
      strFilterHTML += "selected ";
      }
      } else if (m_strInputType.equals("S")) {
      // Single choice compares the stored object's id with the option's id.
      if (m_mgobjObject != null && m_mgobjObject.sameID(hmOfCollectionFilter.get(strValue))) {
      strFilterHTML += "selected ";
      }
      }
      strFilterHTML += ">";
      strFilterHTML += encodeHtml(strValue);
      strFilterHTML += "</option>";
      }
      } else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
      // Enumerations use the Enum handler whatever the input type.
      strFilterHTML += "onchange=\"studioreport_ComputeFilter_Enum(" + strParam + ",this)\"" + " ";
      ArrayList<String> alSortedValues = new ArrayList<String>();

      //Values of the MetaAttribute, or else its literal values
      MegaObject mgobjMetaAttribute = m_mgobjReportDataSourceItem.getCollection("~DesjBwSxK5HG[MetaAttribute]").get(1);
      // Enumeration HTML reads the MetaAttribute link used for Report DataSet properties, falling
      // back to the property's literal values.
      if (mgobjMetaAttribute.exists()) {
      for (Iterator iterator = mgobjMetaAttribute.getCollection("~(0000000C830[MetaAttributeValue]").iterator(); iterator.hasNext();) {
      MegaObject mgobjAttributeValue = (MegaObject) iterator.next();
      hmOfCollectionFilter.put(m_mgRoot.currentEnvironment().resources().name(mgobjAttributeValue, "ShortName"),
        mgobjAttributeValue.getProp("~L20000000L50[Internal Value]"));
      }
      } else {
      for (Iterator iterator = m_mgobjReportDataSourceItem.getCollection("~LOTx87GkEjmT[Property Literal Value]").iterator(); iterator.hasNext();) {
      MegaObject mgobjLiteralValue = (MegaObject) iterator.next();
      MegaObject mgobjLiteralType = mgobjLiteralValue.getType(null);
      hmOfCollectionFilter.put(m_mgRoot.currentEnvironment().resources().name(mgobjLiteralType, "ShortName"),
        mgobjLiteralType.getProp("~L20000000L50[Internal Value]"));
      }
      }

      //Sort by number when all internal values are numbers, else by name
      boolean bNumericValues = true;
      // Ordering follows the same numeric-or-alphabetic rule as the ExtJS script.
      for (Map.Entry<String, String> entry : hmOfCollectionFilter.entrySet()) {
      if (!StudioReportV2Data.isDoubleValue(entry.getValue())) {
      bNumericValues = false;
      break;
      }
      }
      if (!bNumericValues) {
      alSortedValues = new ArrayList<String>(hmOfCollectionFilter.keySet());
      Collections.sort(alSortedValues);
      } else {
      alSortedValues = new ArrayList<String>(hmOfCollectionFilter.keySet());
      boolean bSorted = false;
      int iSize = alSortedValues.size();
      while (!bSorted) {
      bSorted = true;
      for (int i = 0; i < iSize - 1; i++) {
      Double dValue = Double.valueOf(hmOfCollectionFilter.get(alSortedValues.get(i)));
      Double dNextValue = Double.valueOf(hmOfCollectionFilter.get(alSortedValues.get(i + 1)));
      if (dValue > dNextValue) {
      // set returns the element it replaced, so this one statement swaps positions i and i+1.
      alSortedValues.set(i + 1, alSortedValues.set(i, alSortedValues.get(i + 1)));
      bSorted = false;
      }
      }
      }
      }

      if (m_strInputType.equals("M")) {
      strFilterHTML += "multiple=\"multiple\"" + " ";
      //Set height by this way
      strFilterHTML += "SIZE=" + (hmOfCollectionFilter.size() + 1);
      }
      strFilterHTML += ">";
      // The no-value option is preselected only when m_strValue is exactly ""; the initial
      // "UNDEFINED" does not preselect it.
      if (!m_strValue.equals("")) {
      strFilterHTML += "<option value=\"\">" + strNoValueSelected + "</option>";
      } else {
      strFilterHTML += "<option value=\"\" selected>" + strNoValueSelected + "</option>";
      }

      for (String strValue : alSortedValues) {
      strFilterHTML += "<option value=\"" + encodeHtml(hmOfCollectionFilter.get(strValue)) + "\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      // An option is selected when m_strValue contains its internal value as a substring; "all"
      // selects every option in multiple mode.
      if ((!m_strValue.equals("UNDEFINED") && m_strValue.contains(hmOfCollectionFilter.get(strValue)))
        || (m_strValue.equals("all") && m_strInputType.equals("M"))) {
      strFilterHTML += "selected ";
      }
      strFilterHTML += ">";
      strFilterHTML += encodeHtml(strValue);
      strFilterHTML += "</option>";
      }
      }
      strFilterHTML += "</select>";
      strFilterHTML += "</td><td></td>";
      strFilterHTML += "</tr>";

      //Select to display or no empty values
      strFilterHTML += "<tr>";
      strFilterHTML += "<td>";
      strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";
      strFilterHTML += "onchange=\"studioreport_ComputeFilter_EmptyValues(" + strParam + ",this)\"" + " ";
      strFilterHTML += ">";

      strFilterHTML += "<option value=\"Default\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      if (m_strShowEmptyValues.equalsIgnoreCase("Default")) {
      strFilterHTML += "selected ";
      }
      strFilterHTML += ">";
      strFilterHTML += strDefaultValue;
      strFilterHTML += "</option>";

      strFilterHTML += "<option value=\"NonEmpty\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
      strFilterHTML += "selected ";
      }
      strFilterHTML += ">";
      strFilterHTML += strNonEmptyValue;
      strFilterHTML += "</option>";

      strFilterHTML += "<option value=\"OnlyEmpty\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
      strFilterHTML += "selected ";
      }
      strFilterHTML += ">";
      strFilterHTML += strOnlyEmptyValue;
      strFilterHTML += "</option>";

      strFilterHTML += "</select>";
      strFilterHTML += "</td><td></td>";
      strFilterHTML += "</tr>";
      strFilterHTML += "</table>";

      } else if ((m_strInputType.equals("S") && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))
        || (m_strInputType.equals("M") && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))) {
      //Enable combobox with standard display "Display values define by the filter"
      strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";
      // Booleans use the Enum handler with fixed values 0 and 1.
      strFilterHTML += "onchange=\"studioreport_ComputeFilter_Enum(" + strParam + ",this)\"" + " ";

      if (m_strInputType.equals("M")) {
      strFilterHTML += "multiple=\"multiple\"" + " ";
      //Set height by this way
      strFilterHTML += "SIZE=3";
      }

      strFilterHTML += ">";
      // The no-value option is written as selected in every case.
      strFilterHTML += "<option value=\"\" selected>" + strNoValueSelected + "</option>";
      strFilterHTML += "<option value=\"0\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      // The same substring test as the ExtJS script marks false and true.
      if (!m_strValue.equals("UNDEFINED") && m_strValue.contains("0")) {
      strFilterHTML += "selected ";
      }
      strFilterHTML += ">";
      strFilterHTML += strFalseValue;
      strFilterHTML += "</option>";

      strFilterHTML += "<option value=\"1\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      if (!m_strValue.equals("UNDEFINED") && m_strValue.contains("1")) {
      strFilterHTML += "selected ";
      }
      strFilterHTML += ">";
      strFilterHTML += strTrueValue;
      strFilterHTML += "</option>";
      strFilterHTML += "</select>";
     }
    }
      return strFilterHTML;
    }

    /**
     * Escapes the five characters that matter in element text and in quoted attributes. For
     * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null comes back as null, which string
     * concatenation writes as "null".
     */
    private static String encodeHtml(String strText) {
      if (strText == null) {
        return null;
      }
      // Capacity starts at the input length; escapes grow the builder as needed.
      StringBuilder sbEncoded = new StringBuilder(strText.length());
      for (char c : strText.toCharArray()) {
        switch (c) {
          case '&': sbEncoded.append("&amp;"); break;
          case '<': sbEncoded.append("&lt;"); break;
          case '>': sbEncoded.append("&gt;"); break;
          case '"': sbEncoded.append("&quot;"); break;
          case '\'': sbEncoded.append("&#39;"); break;
          default: sbEncoded.append(c);
        }
      }
      return sbEncoded.toString();
    }
  // The nested ReportFilter class computes bindings between report contents and data sets and decides
  // whether an item is filtered out of a data set according to the filter values.

		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *


		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *
		// BLOCK : get and set methods
		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *
		/**
		 * @param m_strFilterScriptExtJS The extJSCode
		 */
		public void setExtJSScript(String m_strFilterScriptExtJS) {
			// Filling this cache makes getExtJSScript return it instead of rendering.
			this.m_strFilterScriptExtJS = m_strFilterScriptExtJS;
		}
		
		/**
		 * @param m_strFilterScriptHTML The HTMLCode
		 */
		public void setHTMLScript(String m_strFilterScriptHTML) {
			// Filling this cache makes getFilterHTML return it instead of rendering.
			this.m_strFilterScriptHTML = m_strFilterScriptHTML;
		}
		
		
		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *
		// BLOCK : Other class methods
		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *
		public String computeBindedContentsAndDataSets() {
			// Builds viewId%%_%%sourceId%%_%%filterId%%_%% followed by one three-field record per
			// bound output whose Report DataSet View appears in the content string. For view V,
			// source D, filter F and a bound view W with source E and output O, the result is
			// V%%_%%D%%_%%F%%_%%W%%_%%E%%_%%O%%_%%.
			String strContentAndDataSets = "";
			if (m_mgobjDataSource != null) {
				if (getBindedContentsAndDataSets().equals("")) {
					String strSourceDataID = "";
					if (m_mgobjDataSource.exists()) {
						strSourceDataID = m_mgobjDataSource.getProp("~H20000000550[_HexaIdAbs]");
					}
					else {
						// A data source not stored in the repository, such as a virtual set, is
						// marked VIRTUAL.
						strSourceDataID = "VIRTUAL";
					}
					strContentAndDataSets = m_strViewId + "%%_%%" + strSourceDataID + "%%_%%" + m_strReportFilterID + "%%_%%";
					// The content string is read as six-field records, the view id first and its
					// data source second.
					String[] strContentAndDataSourceList = m_strContentAndDataSource.split("%%_%%");
					if (m_mgobjReportFilter != null) {
						// Bindings are read only for repository filters; XML and virtual filters
						// return just the first record.
						Iterator iterInputBinding = m_mgobjReportFilter.getCollection("~g8CmFaCEMrJ1[Input of Filter Binding]", new Object[0]).iterator();
						while (iterInputBinding.hasNext()) {
							MegaObject mgobjInputBinding = (MegaObject) iterInputBinding.next();
							Iterator iterBindingOutput = mgobjInputBinding.getCollection("~JgTX9EwDMvGR[Binding Output]", new Object[0]).iterator();
							while (iterBindingOutput.hasNext()) {
								MegaObject mgobjBindingOutput = (MegaObject) iterBindingOutput.next();
								MegaObject mgobjDataSetView = mgobjBindingOutput.getCollection("~LbJXmSx5M1)K[Report DataSet View]", new Object[0]).get(1);
								if (mgobjDataSetView.exists()) {
									boolean bNoMoreIteration = false;
									// The search for a bound view stops at its first record.
									for (int i = 0; i < strContentAndDataSourceList.length && !bNoMoreIteration; i = i + 6) {
										String strOneID = strContentAndDataSourceList[i];
										if (strOneID.equals(mgobjDataSetView.getProp("~H20000000550[_HexaIdAbs]"))) {
											strContentAndDataSets = strContentAndDataSets.concat(strOneID).concat("%%_%%").concat(strContentAndDataSourceList[i +1]).concat("%%_%%").concat(mgobjBindingOutput.getProp("~H20000000550[_HexaIdAbs]")).concat("%%_%%");
											bNoMoreIteration = true;
										}
									}
								}
							}
						}
					}
				} 
				else {
					strContentAndDataSets = getBindedContentsAndDataSets();
				}
			}

			return strContentAndDataSets;
		}

		public boolean isFilteredForDataSet(MegaObject mgobjOneItem) {
			// Returns true when the row should be dropped.
			boolean bIsFilteredForDataSet = false;
			// The row's value for the filter's field is read by getValue, raw or display according
			// to the item type.
			String strValueFound1 = getValue(mgobjOneItem, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
			switch (m_tTypeOfItemToolbox) {
				case ENUM :
					// For choice enumerations the display label is mapped back to its internal
					// value and compared with each comma-separated selection. Empty values pass
					// here, and "all" or "UNDEFINED" pass every row.
					if (!m_strInputType.equals("C")) {
						if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("all")) {
							bIsFilteredForDataSet = true;
							String strValueFound2 = getInternalValueFromValueName(m_mgobjReportDataSourceItem, strValueFound1);
							String [] strValueList = m_strValue.split(",");
							for (String strValue : strValueList) {
								if (strValueFound2.equals(strValue)) {
									bIsFilteredForDataSet = false;
									break;
								}
							}
						}
						if (strValueFound1.equals("")) {
							bIsFilteredForDataSet = false;
						}
					}
					else {
						// Condition enumerations compare the label text case-insensitively:
						// contains, begins with, then ends with.
						if (!bIsFilteredForDataSet && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
							if (!strValueFound1.toLowerCase().contains(m_strValue.toLowerCase())) {
								bIsFilteredForDataSet = true;
							}
						}
						if (!bIsFilteredForDataSet && !m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
							if (!strValueFound1.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase())) {
								bIsFilteredForDataSet = true;
							}
						}
						if (!bIsFilteredForDataSet && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
							if (!strValueFound1.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase())) {
								bIsFilteredForDataSet = true;
							}
						}
					}
					// Enumerations with numeric raw values are also range-checked: bounds 5 and 2
					// keep 3 or 4 but drop 5 and 2. A bound that is not a number ends these
					// checks.
					String strValue3 = mgobjOneItem.getProp(m_mgobjReportDataSourceItem.megaField());
					if (NumberUtils.isNumber(strValue3)) {
						try {
							double dValue = Double.parseDouble(strValue3);
							if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
								if (dValue >= Double.parseDouble(m_strValueInferiorTo)) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
								if (dValue <= Double.parseDouble(m_strValueSuperiorTo)) {
									bIsFilteredForDataSet = true;
								}
							}
						} 
						catch (Exception e) {
							// A bound that is not a number leaves the filter as it is
						}
					}
					break;
				case BOOLEAN :
					// Booleans drop empty values and, when a value is set, rows whose display text
					// is not contained in it.
					if (strValueFound1.equals("")) {
						bIsFilteredForDataSet = true;
					}
					else if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
						if (!m_strValue.contains(strValueFound1)) {
							bIsFilteredForDataSet = true;
						}
					}
					break;
				case DATE :
					if (!strValueFound1.equals("")) {
						// Row dates are parsed from their first ten characters as year/month/day;
						// values that do not split into three parts leave the row unfiltered here.
						Calendar calendarSelectedValue= getDateFromValueString(m_mgRoot, strValueFound1, "yyyy/mm/dd");
						if (calendarSelectedValue != null) {
							Date dateSelected = calendarSelectedValue.getTime();
							Date dateInferiorTo = null;
							Date dateSuperiorTo = null;
							Calendar calendarExactValue = null;
							if (!m_strValueInferiorTo.equals("UNDEFINED")) {
								Calendar calendarValue = getDateFromValueString(m_mgRoot, m_strValueInferiorTo, "yyyy/mm/dd");
								if (calendarValue != null) {
									dateInferiorTo = calendarValue.getTime();
								}
							}
							if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
								Calendar calendarValue = getDateFromValueString(m_mgRoot, m_strValueSuperiorTo, "yyyy/mm/dd");
								if (calendarValue != null) {
									dateSuperiorTo = calendarValue.getTime();
								}
							}
							if (!m_strValue.equals("UNDEFINED")) {
								calendarExactValue = getDateFromValueString(m_mgRoot, m_strValue, "yyyy/mm/dd");
							}
							// The lower bound keeps dates strictly before it, the upper bound
							// strictly after it, and the exact value compares day, month and year
							// only.
							if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")){
								if (dateInferiorTo != null && !dateSelected.before(dateInferiorTo)) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
								if (dateSuperiorTo != null && !dateSelected.after(dateSuperiorTo)) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")){
								if (dateSelected != null && calendarExactValue != null) {
									if (calendarSelectedValue.get(Calendar.DAY_OF_MONTH) != calendarExactValue.get(Calendar.DAY_OF_MONTH)) {
										bIsFilteredForDataSet = true;
									}
									else if (calendarSelectedValue.get(Calendar.MONTH) != calendarExactValue.get(Calendar.MONTH)) {
										bIsFilteredForDataSet = true;
									}
									else if (calendarSelectedValue.get(Calendar.YEAR) != calendarExactValue.get(Calendar.YEAR)) {
										bIsFilteredForDataSet = true;
									}
								}
							}
						}

					}
					else {
						// A row without a date is dropped once any date criterion is set.
						if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")
								|| !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")
								|| !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
							bIsFilteredForDataSet = true;
						}
					}
					break;
				case PROPERTY :
				case NUMDISPLAY :
				case NUM :
				case VARCHAR :
				case STRING :
					// Numeric comparison applies when the row value is numeric and the type is not
					// STRING or VARCHAR; bounds that are not numbers are ignored. A lower bound of
					// 10 and an upper bound of 2 keep 5 but drop 10 and 2.
					if (StudioReportV2Toolbox.isDoubleValue(strValueFound1) && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.STRING) && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR) ) {
						double dValue = Double.parseDouble(strValueFound1);
						if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
							if (StudioReportV2Toolbox.isDoubleValue(m_strValueInferiorTo)) {
								if (dValue >= Double.parseDouble(m_strValueInferiorTo)) {
									bIsFilteredForDataSet = true;
								}
							}
						}
						if (!bIsFilteredForDataSet && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
							if (StudioReportV2Toolbox.isDoubleValue(m_strValueSuperiorTo)) {
								if (dValue <= Double.parseDouble(m_strValueSuperiorTo)) {
									bIsFilteredForDataSet = true;
								}							
							}
						}
						if (!bIsFilteredForDataSet && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
							if (StudioReportV2Toolbox.isDoubleValue(m_strValue)) {
								if (dValue != Double.parseDouble(m_strValue)) {
									bIsFilteredForDataSet = true;
								}							
							}
						}
					}
					else {
						// Otherwise text rules apply; VARCHAR values lose CR and LF first so
						// multi-line text can match.
						if (!strValueFound1.equals("")) {
							if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR)) {
								strValueFound1 = strValueFound1.replaceAll("(\\r|\\n)", "");
							}
							if (!bIsFilteredForDataSet && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
								if (!strValueFound1.toLowerCase().contains(m_strValue.toLowerCase())) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
								if (!strValueFound1.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase())) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
								if (!strValueFound1.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase())) {
									bIsFilteredForDataSet = true;
								}
							}
						}
						else {
							// An empty row value is dropped when any text criterion is set.
							if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
								bIsFilteredForDataSet = true;
							}
							else if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
								bIsFilteredForDataSet = true;
							}
							else if (!m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
								bIsFilteredForDataSet = true;
							}
						}
					}
					break;
				case COLLECTION :
				case OBJECT :
					// Collections and object links hold an id; "~" is added to resolve it.
					MegaObject mgObject = m_mgRoot.getObjectFromID("~" + strValueFound1);
					if (mgObject.exists()) {
						if (!m_strInputType.equals("C")) {
							// A single stored object must be the row's object and a stored
							// collection must contain it; "all" overrides both.
							if (m_mgobjObject != null && !m_mgobjObject.sameID(mgObject.getID())) {
								bIsFilteredForDataSet = true;
							}
							if (m_mgcolObjects != null && !m_mgcolObjects.get(mgObject.getID()).exists()) {
								bIsFilteredForDataSet = true;
							}
							if (m_strValue.equals("all")) {
								bIsFilteredForDataSet = false;
							}
						}
						else {
							// Conditions on objects match their Short Name.
							strValueFound1 = mgObject.getProp("~Z20000000D60[Short Name]");
							if (!bIsFilteredForDataSet && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
								if (!strValueFound1.toLowerCase().contains(m_strValue.toLowerCase())) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
								if (!strValueFound1.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase())) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
								if (!strValueFound1.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase())) {
									bIsFilteredForDataSet = true;
								}
							}
						}
						mgObject.release();
					}
					else {
						// Rows whose object does not resolve are dropped when a condition value or
						// any bound is set.
						if ((m_strInputType.equals("C") && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) 
								|| (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) 
								|| (!m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals(""))) {
							bIsFilteredForDataSet = true;
						}
					}
					break;
				default :
					break;
			}
			// Empty-value mode for conditions and choice types: All keeps empty rows, NonEmpty
			// drops them, OnlyEmpty keeps only them, overriding the tests above; Default changes
			// nothing.
			if (m_strInputType.equalsIgnoreCase("C") || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN)) {
				if (m_strShowEmptyValues.equalsIgnoreCase("All")) {
					if (strValueFound1.equals("")) {
						bIsFilteredForDataSet = false;
					}
				}
				else if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
					if (strValueFound1.equals("")) {
						bIsFilteredForDataSet = true;
					}
				}
				else if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
					if (!strValueFound1.equals("")) {
						bIsFilteredForDataSet = true;
					}
					else {
						bIsFilteredForDataSet = false;
					}
				}
			}
			return bIsFilteredForDataSet;
		}
		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *

		
		public boolean isFilteredForGraphSet(StudioReportV2Graph.ReportGraphView p_report_view,StudioReportV2Graph.GraphSetLink p_graph_set_link)
		{
			// Hides parts of the link by setting its master, slave and arc display flags. The
			// returned flag is the value after the last step that assigned it, while the link's
			// flags carry the per-part outcome.
			boolean filtered=false;
			// Virtual filter: hide the link's nodes when a hidden layer contains its subset
			if(m_strReportFilterID.startsWith("VIRTUAL"))
			{
				// A layer with visibility "N" is hidden; the link's subset is the first entry of
				// its GraphSet subsets.
				List l_arl_layers=p_report_view.getReportGraphLayers(true);
				boolean l_boo_filtered_out=false;
				for(StudioReportV2Graph.ReportGraphLayer l_graph_layer:(List<StudioReportV2Graph.ReportGraphLayer>)l_arl_layers)
				{
					if(l_graph_layer.getVisibility().equals("N"))
					{
						if(l_graph_layer.getGraphSetSubSet().get(p_graph_set_link.getGraphSetSubSet().get(1).getID()).exists())
						{
							// The virtual filter, set nodes and arc to not displayed. Exit
							p_graph_set_link.setMasterDisplayed(false);
							p_graph_set_link.setSlaveDisplayed(false);
							l_boo_filtered_out=true;						
							break;
						}
					}
				}
				if(!l_boo_filtered_out)
				{
					// When layers are selected, each selected object is matched to a view layer by
					// id, and that layer is checked for the link's subset and for any subset of
					// the master's and slave's node definitions.
					if(m_mgcolObjects!=null)
					{
						boolean l_boo_master_or_slave_present=false;
						boolean l_boo_master_present = false;
						boolean l_boo_slave_present = false;
						for(Iterator l_iterator=m_mgcolObjects.iterator();l_iterator.hasNext();)
						{
							MegaObject l_mgobj_object=(MegaObject)l_iterator.next();
							StudioReportV2Graph.ReportGraphLayer l_report_graph_layer=null;
							// Find the layer matching this object
							for(StudioReportV2Graph.ReportGraphLayer l_graph_layer:(List<StudioReportV2Graph.ReportGraphLayer>)l_arl_layers)
							{
								if(l_mgobj_object.sameID(l_graph_layer.getReportGraphLayerID()))
								{
									l_report_graph_layer=l_graph_layer;
									break;
								}
							}
							if(l_report_graph_layer!=null)
							{
								// Check if the master or slave is present in the filtered list
								if(l_report_graph_layer.getGraphSetSubSet().get(p_graph_set_link.getGraphSetSubSet().get(1).getID()).exists())
								{
									l_boo_master_or_slave_present=true;
								}
								
								MegaCollection l_mgcolGraphSetNodeDefinition = p_graph_set_link.getGraphSetNodeDefinitionMaster();
								for(int i = 1;i <= l_mgcolGraphSetNodeDefinition.size() && !l_boo_master_present ; i++)
								{
									MegaObject l_mgobjGraphSetNodeDefinition = l_mgcolGraphSetNodeDefinition.get(i);							
									MegaCollection l_mgcolGraphSetSubSet = l_mgobjGraphSetNodeDefinition.getCollection("~AIni6NROR183[GraphSubSet]");
									for (int j=1; j<=l_mgcolGraphSetSubSet.size() && !l_boo_master_present; j++)
									{
										MegaObject l_mgobjGraphSetSubSet = l_mgcolGraphSetSubSet.get(j);									
										if(l_report_graph_layer.getGraphSetSubSet().get(l_mgobjGraphSetSubSet.getID()).exists())
										{
											l_boo_master_present=true;
											break;
										}
									}								
								}
								
								l_mgcolGraphSetNodeDefinition = p_graph_set_link.getGraphSetNodeDefinitionSlave();
								for(int i = 1;i <= l_mgcolGraphSetNodeDefinition.size() && !l_boo_slave_present ; i++)
								{
									MegaObject l_mgobjGraphSetNodeDefinition = l_mgcolGraphSetNodeDefinition.get(i);							
									MegaCollection l_mgcolGraphSetSubSet = l_mgobjGraphSetNodeDefinition.getCollection("~AIni6NROR183[GraphSubSet]");
									for (int j=1; j<=l_mgcolGraphSetSubSet.size() && !l_boo_slave_present; j++)
									{
										MegaObject l_mgobjGraphSetSubSet = l_mgcolGraphSetSubSet.get(j);									
										if(l_report_graph_layer.getGraphSetSubSet().get(l_mgobjGraphSetSubSet.getID()).exists())
										{
											l_boo_slave_present=true;
											break;
										}
									}								
								}
																
								// Check if the link is present in the filtered list
								if(l_report_graph_layer.getGraphSetSubSet().get(p_graph_set_link.getGraphSetSubSet().get(1).getID()).exists())
								{
									l_boo_master_or_slave_present=true;
								}
							}
						}	

						// If no selected layer holds the link, the arc is hidden; an end found in
						// no layer takes the same visibility as the link.
						if(!l_boo_master_or_slave_present)
						{
							p_graph_set_link.setArcDisplayed(false);
							filtered=true;
						}
						
						if(!l_boo_master_present)
							p_graph_set_link.setMasterDisplayed(l_boo_master_or_slave_present);
						if(!l_boo_slave_present)
							p_graph_set_link.setSlaveDisplayed(l_boo_master_or_slave_present);
					}
				}
			}
			else
			{
				// For collections and objects in choice mode, ends whose node definition is the
				// filter's element must be in the stored collection or be the stored object; field
				// values holding ids are checked the same way with "~" added.
				if(m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT))
				{
					if(!m_strInputType.equals("C"))
					{
						if(m_mgcolObjects!=null)
						{
							// Check if the collection contains one of the master or slave
							if(p_graph_set_link.getGraphSetNodeDefinitionMaster().get(m_mgobjReportDataSourceItem.getID()).exists())
							{
								MegaObject l_mgobjDestination=p_graph_set_link.getMaster();
								if(!m_mgcolObjects.get(l_mgobjDestination.getID()).exists())
								{
									p_graph_set_link.setMasterDisplayed(false);
									filtered=true;
								}
							}
							if(p_graph_set_link.getGraphSetNodeDefinitionSlave().get(m_mgobjReportDataSourceItem.getID()).exists())
							{
								MegaObject l_mgobjDestination=p_graph_set_link.getSlave();
								// A link without a slave has nothing to hide on that side.
								if(p_graph_set_link.getSlave()!=null)
								{
									if(!m_mgcolObjects.get(l_mgobjDestination.getID()).exists())
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}
								}
							}					
							// Field checks use the internal maps, which hold raw ids.
							if(p_graph_set_link.getFieldsMasterInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								String l_str_to_filter =p_graph_set_link.getFieldsMasterInternal().get(m_mgobjReportDataSourceItem.megaField());
								if(!l_str_to_filter.equals(""))
									if(!m_mgcolObjects.get("~"+l_str_to_filter).exists())
									{
										p_graph_set_link.setMasterDisplayed(false);
										filtered=true;
									}
								
							}
							if(p_graph_set_link.getFieldsSlaveInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								String l_str_to_filter =p_graph_set_link.getFieldsSlaveInternal().get(m_mgobjReportDataSourceItem.megaField());
								if(!l_str_to_filter.equals(""))
									if(!m_mgcolObjects.get("~"+l_str_to_filter).exists())
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}	
							}
							// Arc presence is checked in getFieldsArc, and the value is read from
							// getFieldsArcInternal.
							if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								String l_str_to_filter =p_graph_set_link.getFieldsArcInternal().get(m_mgobjReportDataSourceItem.megaField());
								if(!l_str_to_filter.equals(""))
									if(!m_mgcolObjects.get("~"+l_str_to_filter).exists())
									{
										p_graph_set_link.setArcDisplayed(false);
										filtered=true;
									}	
							}
						}
						// The stored single object is checked against the same places as the
						// collection above.
						if(m_mgobjObject!=null)
						{
							// Check if the object is the master or the slave
							if(p_graph_set_link.getGraphSetNodeDefinitionMaster().get(m_mgobjReportDataSourceItem.getID()).exists())
							{
								MegaObject l_mgobjDestination=p_graph_set_link.getMaster();
								if(!m_mgobjObject.sameID(l_mgobjDestination.getID()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									filtered=true;
								}
							}
							if(p_graph_set_link.getGraphSetNodeDefinitionSlave().get(m_mgobjReportDataSourceItem.getID()).exists())
							{
								MegaObject l_mgobjDestination=p_graph_set_link.getSlave();
								if(p_graph_set_link.getSlave()!=null)
								{
									if(!m_mgobjObject.sameID(l_mgobjDestination.getID()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}
								}
							}
							if(p_graph_set_link.getFieldsMasterInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								String l_str_to_filter =p_graph_set_link.getFieldsMasterInternal().get(m_mgobjReportDataSourceItem.megaField());
								if(!l_str_to_filter.equals(""))
									if(!m_mgobjObject.sameID("~"+l_str_to_filter))
									{
										p_graph_set_link.setMasterDisplayed(false);
										filtered=true;
									}
							}
							if(p_graph_set_link.getFieldsSlaveInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								String l_str_to_filter =p_graph_set_link.getFieldsSlaveInternal().get(m_mgobjReportDataSourceItem.megaField());
								if(!l_str_to_filter.equals(""))
									if(!m_mgobjObject.sameID("~"+l_str_to_filter))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}
							}
							if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								String l_str_to_filter =p_graph_set_link.getFieldsArcInternal().get(m_mgobjReportDataSourceItem.megaField());
								if(!l_str_to_filter.equals(""))
									if(!m_mgobjObject.sameID("~"+l_str_to_filter))
									{
										p_graph_set_link.setArcDisplayed(false);
										filtered=true;
									}
							}
						}
						// "all" displays every matching node and arc again
						if(m_strValue.equals("all"))
						{
							if(p_graph_set_link.getGraphSetNodeDefinitionMaster().get(m_mgobjReportDataSourceItem.getID()).exists())
							{
								p_graph_set_link.setMasterDisplayed(true);
								filtered=false;
							}
							if(p_graph_set_link.getGraphSetNodeDefinitionSlave().get(m_mgobjReportDataSourceItem.getID()).exists())
							{
								p_graph_set_link.setSlaveDisplayed(true);
								filtered=false;
							}
							if(p_graph_set_link.getFieldsMasterInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								p_graph_set_link.setMasterDisplayed(true);
								filtered=false;
							}
							if(p_graph_set_link.getFieldsSlaveInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								p_graph_set_link.setSlaveDisplayed(true);
								filtered=false;
							}
							if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								p_graph_set_link.setArcDisplayed(true);
								filtered=false;
							}
						}
					}
					else
					{
						// Match the short names of master and slave against the text criteria
						if(p_graph_set_link.getGraphSetNodeDefinitionMaster().get(m_mgobjReportDataSourceItem.getID()).exists())
						{
							// Conditions on collections match the Short Name of the ends and the
							// display text of fields; l_ContainsParam stops testing after the
							// first failed criterion.
							boolean l_ContainsParam = true;
							String l_str = p_graph_set_link.getMaster().getProp("~Z20000000D60[Short Name]");
							if(l_ContainsParam&&!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
								if(!l_str.toLowerCase().contains(m_strValue.toLowerCase()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
								if(!l_str.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
								if(!l_str.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									filtered=true;
								}
						}
						if(p_graph_set_link.getGraphSetNodeDefinitionSlave().get(m_mgobjReportDataSourceItem.getID()).exists())
						{
							boolean l_ContainsParam = true;
							if(p_graph_set_link.getSlave()!=null)
							{
								String l_str = p_graph_set_link.getSlave().getProp("~Z20000000D60[Short Name]");
								if(l_ContainsParam&&!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
									if(!l_str.toLowerCase().contains(m_strValue.toLowerCase()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(!l_str.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(!l_str.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}
							}
						}
						if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							boolean l_ContainsParam = true;
							String l_str = "";
							String l_str_to_filter =p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
							if(l_str_to_filter!=null&&!l_str_to_filter.equals(""))
							{
								l_str = l_str_to_filter;
								if(l_ContainsParam&&!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
									if(!l_str.toLowerCase().contains(m_strValue.toLowerCase()))
									{
										p_graph_set_link.setMasterDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(!l_str.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
									{
										p_graph_set_link.setMasterDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(!l_str.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
									{
										p_graph_set_link.setMasterDisplayed(false);
										filtered=true;
									}
								
							}
						}
						if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							boolean l_ContainsParam = true;
							String l_str = "";
							String l_str_to_filter =p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
							if(l_str_to_filter!=null&&!l_str_to_filter.equals(""))
							{
								l_str = l_str_to_filter;
								if(l_ContainsParam&&!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
									if(!l_str.toLowerCase().contains(m_strValue.toLowerCase()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(!l_str.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(!l_str.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}
								
							}
						}
						if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							boolean l_ContainsParam = true;
							String l_str = "";
							String l_str_to_filter =p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
							if(l_str_to_filter!=null&&!l_str_to_filter.equals(""))
							{
								l_str = l_str_to_filter;
								if(l_ContainsParam&&!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
									if(!l_str.toLowerCase().contains(m_strValue.toLowerCase()))
									{
										p_graph_set_link.setArcDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(!l_str.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
									{
										p_graph_set_link.setArcDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(!l_str.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
									{
										p_graph_set_link.setArcDisplayed(false);
										filtered=true;
									}
								
							}
						}
					}
				}
				else if(m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM))
				{
					// Enumeration conditions apply text criteria to display texts, then numeric
					// bounds to internal values.
					if(m_strInputType.equals("C"))
					{
						if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							boolean l_ContainsParam = true;
							String l_str_to_filter =p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
							
							if(!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
								if(!l_str_to_filter.toLowerCase().contains(m_strValue.toLowerCase()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
								if(!l_str_to_filter.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
								if(!l_str_to_filter.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									filtered=true;
								}
						}
						if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							boolean l_ContainsParam = true;
							String l_str_to_filter =p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
							
							if(!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
								if(!l_str_to_filter.toLowerCase().contains(m_strValue.toLowerCase()))
								{
									p_graph_set_link.setSlaveDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
								if(!l_str_to_filter.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
								{
									p_graph_set_link.setSlaveDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
								if(!l_str_to_filter.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
								{
									p_graph_set_link.setSlaveDisplayed(false);
									filtered=true;
								}
						}
						if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							boolean l_ContainsParam = true;
							String l_str_to_filter =p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
							
							if(!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
								if(!l_str_to_filter.toLowerCase().contains(m_strValue.toLowerCase()))
								{
									p_graph_set_link.setArcDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
								if(!l_str_to_filter.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
								{
									p_graph_set_link.setArcDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
								if(!l_str_to_filter.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
								{
									p_graph_set_link.setArcDisplayed(false);
									filtered=true;
								}
						}
						if(p_graph_set_link.getFieldsMasterInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =p_graph_set_link.getFieldsMasterInternal().get(m_mgobjReportDataSourceItem.megaField());
							if(NumberUtils.isNumber(l_str_to_filter))
							{
								try
								{
								// A bound that is not a number throws in parseDouble, and the
								// catch skips the remaining bound test for that part.
								boolean l_ContainsParam = true;
								double l_dbl = Double.parseDouble(l_str_to_filter);
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(l_dbl>=Double.parseDouble(m_strValueInferiorTo))
									{
										p_graph_set_link.setMasterDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(l_dbl<=Double.parseDouble(m_strValueSuperiorTo))
									{
										p_graph_set_link.setMasterDisplayed(false);
										filtered=true;
									}
								}catch (Exception e)
								{
								}
							}
								
						}
						if(p_graph_set_link.getFieldsSlaveInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =p_graph_set_link.getFieldsSlaveInternal().get(m_mgobjReportDataSourceItem.megaField());
							if(NumberUtils.isNumber(l_str_to_filter))
							{
								try
								{
								boolean l_ContainsParam = true;
								double l_dbl = Double.parseDouble(l_str_to_filter);
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(l_dbl>=Double.parseDouble(m_strValueInferiorTo))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(l_dbl<=Double.parseDouble(m_strValueSuperiorTo))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}
								}catch (Exception e)
								{
								}
							}
							
						}
						if(p_graph_set_link.getFieldsArcInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =p_graph_set_link.getFieldsArcInternal().get(m_mgobjReportDataSourceItem.megaField());
							if(NumberUtils.isNumber(l_str_to_filter))
							{
								try
								{
								boolean l_ContainsParam = true;
								double l_dbl = Double.parseDouble(l_str_to_filter);
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(l_dbl>=Double.parseDouble(m_strValueInferiorTo))
									{
										p_graph_set_link.setArcDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(l_dbl<=Double.parseDouble(m_strValueSuperiorTo))
									{
										p_graph_set_link.setArcDisplayed(false);
										filtered=true;
									}
								}catch (Exception e)
								{
								}
							}
						}
					}
					else if(!m_strValue.equals("UNDEFINED")&&!m_strValue.equals("all"))
					{
						// Choice enumerations map each display text back to its internal value and
						// hide the part when it matches no comma-separated selection.
						if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
							if(!l_str_to_filter.equals(""))
							{
								boolean l_ContainsParam = false;
								String l_str_internal_value = StudioReportV2Toolbox.getInternalValueFromValueName(m_mgobjReportDataSourceItem,l_str_to_filter);
								// The filter value may hold several comma-separated values
								String[] aStatus=m_strValue.split(",");
								
								for(String s:aStatus)
								{
									if(l_str_internal_value.equals(s))
									{
										l_ContainsParam = true;
										break;
									}
								}
								if(!l_ContainsParam)
								{
									p_graph_set_link.setMasterDisplayed(l_ContainsParam);
									filtered=true;
								}
							}
						}
						if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
							if(!l_str_to_filter.equals(""))
							{
								boolean l_ContainsParam = false;
								String l_str_internal_value = StudioReportV2Toolbox.getInternalValueFromValueName(m_mgobjReportDataSourceItem,l_str_to_filter);
								
								String[] aStatus=m_strValue.split(",");
								
								for(String s:aStatus)
								{
									if(l_str_internal_value.equals(s))
									{
										l_ContainsParam = true;
										break;
									}
								}
								
								if(!l_ContainsParam)
								{
									p_graph_set_link.setSlaveDisplayed(l_ContainsParam);
									filtered=true;
								}
							}
							
						}
						if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
							if(!l_str_to_filter.equals(""))
							{
								boolean l_ContainsParam = false;
								String l_str_internal_value = StudioReportV2Toolbox.getInternalValueFromValueName(m_mgobjReportDataSourceItem,l_str_to_filter);
								
								String[] aStatus=m_strValue.split(",");
								
								for(String s:aStatus)
								{
									if(l_str_internal_value.equals(s))
									{
										l_ContainsParam = true;
										break;
									}
								}
								
								if(!l_ContainsParam)
								{
									p_graph_set_link.setArcDisplayed(l_ContainsParam);
									filtered=true;
								}
							}
						}
					}
				}
				else if(m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
				{
						// Dates go through isFilteredForDate on internal values for master, slave
						// and arc in turn, so filtered keeps the result of the last part present.
						if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =p_graph_set_link.getFieldsMasterInternal().get(m_mgobjReportDataSourceItem.megaField());
							filtered=isFilteredForDate(p_graph_set_link,l_str_to_filter,"master");
						}
						if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter = p_graph_set_link.getFieldsSlaveInternal().get(m_mgobjReportDataSourceItem.megaField());
							filtered=isFilteredForDate(p_graph_set_link,l_str_to_filter,"slave");
						}
						if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter = p_graph_set_link.getFieldsArcInternal().get(m_mgobjReportDataSourceItem.megaField());
							filtered=isFilteredForDate(p_graph_set_link,l_str_to_filter , "arc");
						}
				}
				else if(m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.PROPERTY)||m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.STRING)||m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR)||m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM)||m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY))
				{
					// Property conditions go through isFilteredForProperty on display texts, again
					// keeping the last result.
					if(m_strInputType.equals("C"))
					{
						if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
							filtered=isFilteredForProperty(p_graph_set_link,l_str_to_filter,"master");
						}
						if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter = p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
							filtered=isFilteredForProperty(p_graph_set_link,l_str_to_filter,"slave");
						}
						if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter = p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
							filtered=isFilteredForProperty(p_graph_set_link,l_str_to_filter,"arc");
						}
					}
					else if(!m_strValue.equals("UNDEFINED")&&!m_strValue.equals("all"))
					{
						// Property choices compare the display text with each comma-separated
						// selection.
						if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
							if(!l_str_to_filter.equals(""))
							{
								boolean l_ContainsParam = false;
								String l_str_internal_value = m_strValue;
								
								// The filter value may hold several comma-separated values
								String[] aStatus=l_str_internal_value.split(",");
								
								for(String s:aStatus)
								{
									if(l_str_to_filter.equals(s))
									{
										l_ContainsParam = true;
										break;
									}
								}
								
								if(!l_ContainsParam)
								{
									p_graph_set_link.setMasterDisplayed(l_ContainsParam);
									filtered=true;
								}
							}
						}
						if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
							if(!l_str_to_filter.equals(""))
							{
								boolean l_ContainsParam = false;
								String l_str_internal_value = m_strValue;
								
								String[] aStatus=l_str_internal_value.split(",");
								
								for(String s:aStatus)
								{
									if(l_str_to_filter.equals(s))
									{
										l_ContainsParam = true;
										break;
									}
								}
								
								if(!l_ContainsParam)
								{
									p_graph_set_link.setSlaveDisplayed(l_ContainsParam);
									filtered=true;
								}
							}
							
						}
						if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
							if(!l_str_to_filter.equals(""))
							{
								boolean l_ContainsParam = false;
								String l_str_internal_value = m_strValue;
								
								String[] aStatus=l_str_internal_value.split(",");
								
								for(String s:aStatus)
								{
									if(l_str_to_filter.equals(s))
									{
										l_ContainsParam = true;
										break;
									}
								}
								
								if(!l_ContainsParam)
								{
									p_graph_set_link.setArcDisplayed(l_ContainsParam);
									filtered=true;
								}
							}	
						}
					}
				}
				else if(m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))
				{
					// Booleans hide parts whose display text differs from m_strValue.
					if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
						if(!m_strValue.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
							if(!l_str_to_filter.equals(m_strValue))
							{
								p_graph_set_link.setMasterDisplayed(false);
								filtered=true;
							}
					}
					if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
						if(!m_strValue.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
							if(!l_str_to_filter.equals(m_strValue))
							{
								p_graph_set_link.setSlaveDisplayed(false);
								filtered=true;
							}
					}
					if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
						if(!m_strValue.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
							if(!l_str_to_filter.equals(m_strValue))
							{
								p_graph_set_link.setArcDisplayed(false);
								filtered=true;
							}
						
					}
					
				}
			}
			// Apply the display option for empty values
			if(m_strInputType.equalsIgnoreCase("C")||m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM))
			{
				// The graph empty-value mode applies to conditions and enumerations: All shows
				// empty parts, NonEmpty hides them, OnlyEmpty shows only them.
				if(m_strShowEmptyValues.equalsIgnoreCase("All"))
				{
					if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
						if(l_str_to_filter.equals(""))
						{
							p_graph_set_link.setMasterDisplayed(true);
							filtered=false;
						}
					}
					if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
						if(l_str_to_filter.equals(""))
						{
							p_graph_set_link.setSlaveDisplayed(true);
							filtered=false;
						}
					}
					if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
						if(l_str_to_filter.equals(""))
						{
							p_graph_set_link.setArcDisplayed(true);
							filtered=false;
						}
					}
					
				}
				else if(m_strShowEmptyValues.equalsIgnoreCase("NonEmpty"))
				{
					if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
						if(l_str_to_filter.equals(""))
						{
							p_graph_set_link.setMasterDisplayed(false);
							filtered=true;
						}
					}
					if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
						if(l_str_to_filter.equals(""))
						{
							p_graph_set_link.setSlaveDisplayed(false);
							filtered=true;
						}
					}
					if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
						if(l_str_to_filter.equals(""))
						{
							p_graph_set_link.setArcDisplayed(false);
							filtered=true;
						}
					}
					
				}
				else if(m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty"))
				{
					if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
						if(!l_str_to_filter.equals(""))
						{
							p_graph_set_link.setMasterDisplayed(false);
							filtered=true;
						}
						else
						{
							p_graph_set_link.setMasterDisplayed(true);
							filtered=false;
						}
					}
					if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
						if(!l_str_to_filter.equals(""))
						{
							p_graph_set_link.setSlaveDisplayed(false);
							filtered=true;
						}
						else
						{
							p_graph_set_link.setSlaveDisplayed(true);
							filtered=false;
						}
					}
					if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
						if(!l_str_to_filter.equals(""))
						{
							p_graph_set_link.setArcDisplayed(false);
							filtered=true;
						}
						else
						{
							p_graph_set_link.setArcDisplayed(true);
							filtered=false;
						}
					}
					
				}
			}
			return filtered;
		}
		
		private boolean isFilteredForProperty(StudioReportV2Graph.GraphSetLink p_graphLink, String p_strCompared, String p_strObjectToBeFiltered)
		{
			// Tests one part of a link, named "master", "slave" or "arc", and hides that part on
			// the link. b_alreadyTested stops the checks after the first one that hides.
			boolean  b_isFiltered	= false;
			boolean	b_alreadyTested	= false;
			
			// Numbers follow the data-set rules: kept only when strictly below the lower bound,
			// strictly above the upper bound and equal to the exact value.
			if (isDoubleValue (p_strCompared) && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.STRING) && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR))
			{
				double 	dbl_compared	= Double.parseDouble(p_strCompared);
				
				//cas ou il y a une valeur de filtre pour nombre argument "inferieur inclus"
				if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("") && isDoubleValue(m_strValueInferiorTo))
				{
					if (dbl_compared >= Double.parseDouble(m_strValueInferiorTo)) 
					{
						if(p_strObjectToBeFiltered.equals("master"))
						{
							p_graphLink.setMasterDisplayed(false);
							b_isFiltered = true;
						}
						else if(p_strObjectToBeFiltered.equals("slave"))
						{
							p_graphLink.setSlaveDisplayed(false);
							b_isFiltered = true;
						}
						else if(p_strObjectToBeFiltered.equals("arc"))
						{
							p_graphLink.setArcDisplayed(false);
							b_isFiltered = true;						
						}
						
						b_alreadyTested = true;
					}
				}
					
				//cas ou il y a une valeur de filtre pour nombre argument "superieur inclus"
				if (!b_alreadyTested && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("") && isDoubleValue(m_strValueSuperiorTo))
				{
					if (dbl_compared <= Double.parseDouble(m_strValueSuperiorTo)) 
					{
						if(p_strObjectToBeFiltered.equals("master"))
						{
							p_graphLink.setMasterDisplayed(false);
							b_isFiltered = true;
						}
						else if(p_strObjectToBeFiltered.equals("slave"))
						{
							p_graphLink.setSlaveDisplayed(false);
							b_isFiltered = true;
						}
						else if(p_strObjectToBeFiltered.equals("arc"))
						{
							p_graphLink.setArcDisplayed(false);
							b_isFiltered = true;	
						}
						
						b_alreadyTested = true;
					}
				}
							
				//cas ou la valeur est differente, il ne faut ni la prendre dans les inferieurs ni dans le superieurs
				if (!b_alreadyTested && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("") && isDoubleValue(m_strValue))
				{
					if (dbl_compared != Double.parseDouble(m_strValue)) 
					{
						if(p_strObjectToBeFiltered.equals("master"))
						{	
							p_graphLink.setMasterDisplayed(false);
							b_isFiltered = true;
						}
						else if(p_strObjectToBeFiltered.equals("slave"))
						{
							p_graphLink.setSlaveDisplayed(false);
							b_isFiltered = true;
						}
						else if(p_strObjectToBeFiltered.equals("arc"))
						{
							p_graphLink.setArcDisplayed(false);
							b_isFiltered = true;
						}
						b_alreadyTested = true;
					}
				}
			}
			else if (!p_strCompared.equals(""))
			{
				// Text follows contains, begins-with and ends-with rules, case-insensitively.
				String 	str_compared	= p_strCompared;
				if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR))
					str_compared = p_strCompared.replaceAll("(\\r|\\n)", "");		//dans le cas d'un varchar, enlever le saut de ligne

				//cas ou il y a une valeur de filtre pour string argument
				if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("") && (!str_compared.toLowerCase().contains(m_strValue.toLowerCase())))
				{
					if(p_strObjectToBeFiltered.equals("master"))
					{	
						p_graphLink.setMasterDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("slave"))
					{
						p_graphLink.setSlaveDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("arc"))
					{
						p_graphLink.setArcDisplayed(false);
						b_isFiltered = true;
					}
					b_alreadyTested = true;
				}
				
				//cas ou il y a une valeur de filtre pour string argument "commence par"
				if (!b_alreadyTested && !m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("") && !str_compared.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase()))
				{
					if(p_strObjectToBeFiltered.equals("master"))
					{
						p_graphLink.setMasterDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("slave"))
					{
						p_graphLink.setSlaveDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("arc"))
					{
						p_graphLink.setArcDisplayed(false);	
						b_isFiltered = true;
					}
					b_alreadyTested = true;
				}
							
				//cas ou il y a une valeur de filtre pour string argument "finit par"
				if(!b_alreadyTested && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("") && !str_compared.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase()))
				{
					if(p_strObjectToBeFiltered.equals("master"))
					{
						p_graphLink.setMasterDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("slave"))
					{
						p_graphLink.setSlaveDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("arc"))
					{
						p_graphLink.setArcDisplayed(false);	
						b_isFiltered = true;
					}
				}
			}
			else
			{
				//si string ou nombre vide et qu'on a une valeur differente , inferieur ou superieur d'un caractère qui n'est pas l'attribut, le filtrer du graphe
				if (( (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) || (!this.m_strValueInferiorTo.equals("UNDEFINED") && !this.m_strValueInferiorTo.equals(""))|| (!this.m_strValueSuperiorTo.equals("UNDEFINED") &&!this.m_strValueSuperiorTo.equals("") ))	)
				{
					// An empty value is hidden when any criterion is set.
					if(p_strObjectToBeFiltered.equals("master"))
					{	
						p_graphLink.setMasterDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("slave"))
					{
						p_graphLink.setSlaveDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("arc"))
					{
						p_graphLink.setArcDisplayed(false);		
						b_isFiltered = true;
					}
				}
			}
				
			return b_isFiltered;
		}
				
		private boolean isFilteredForDate(StudioReportV2Graph.GraphSetLink p_graphLink, String p_strCompared, String p_strObjectToBeFiltered)
		{
		   // Same pattern for dates: the lower bound keeps dates strictly before it, the upper
		   // strictly after it, the exact value compares day, month and year, and an empty value
		   // is hidden when any criterion is set.
		   boolean     b_isFiltered = false;
					
		   if (!p_strCompared.equals(""))
		   {
		       String strAspectedFormat = "yyyy/mm/dd";
		       //cas ou l'attribut est une date correctement formée
		       Calendar calHour = getDateFromValueString(this.m_mgRoot, p_strCompared, strAspectedFormat);
		       // A value that does not split into three parts is neither hidden nor reported
		       // filtered.
		       if(calHour != null)
		       {
		          Calendar calInferior    = null;
		          Calendar calSuperior    = null;
		          Calendar calMother      = null;
		          Date     dateHour       = calHour.getTime();
		          Date     dateInferior   = null;
		          Date     dateSuperior   = null;
		       
		          //parse les inferieurs vers date
		          if(!this.m_strValueInferiorTo.equals("UNDEFINED"))
		          {
		             calInferior = getDateFromValueString(this.m_mgRoot, this.m_strValueInferiorTo, strAspectedFormat);
		             if(calInferior != null)
		                dateInferior = calInferior.getTime();
		          }
		          //parse les superieurs vers date
		          if(!this.m_strValueSuperiorTo.equals("UNDEFINED"))
		          {
		             calSuperior = getDateFromValueString(this.m_mgRoot, this.m_strValueSuperiorTo, strAspectedFormat);
		             if(calSuperior != null)
		                dateSuperior = calSuperior.getTime();
		          }
		          //parse la mother vers calendrier
		          if(!this.m_strValue.equals("UNDEFINED"))
		          {
		             calMother   = getDateFromValueString(this.m_mgRoot, this.m_strValue, strAspectedFormat);
		          }
		       
		          boolean  b_alreadyTested = false;
		       
		          //cas ou il y a une valeur de filtre pour date argument "inferieur inclus"
		          if (!this.m_strValueInferiorTo.equals("UNDEFINED") && !this.m_strValueInferiorTo.equals("") && null != dateInferior && !dateHour.before(dateInferior))
		          {
		              if(p_strObjectToBeFiltered.equals("master"))
		              {
		                 p_graphLink.setMasterDisplayed(false);
		                 b_isFiltered = true;
		              }
		              else if(p_strObjectToBeFiltered.equals("slave"))
		              {
		                 p_graphLink.setSlaveDisplayed(false);
		                 b_isFiltered = true;
		              }
		              else if(p_strObjectToBeFiltered.equals("arc"))
		              {
		                 p_graphLink.setArcDisplayed(false);
		                 b_isFiltered = true;
		              }
		       
		              b_alreadyTested = true;
		          }
				
		          //cas ou il y a une valeur de filtre pour date argument "superieur inclus"
		          if (!b_alreadyTested && !this.m_strValueSuperiorTo.equals("UNDEFINED") && !this.m_strValueSuperiorTo.equals("") && null != dateSuperior && !dateHour.after(dateSuperior))
		          {
		              if(p_strObjectToBeFiltered.equals("master"))
		              {
		                  p_graphLink.setMasterDisplayed(false);
		                  b_isFiltered = true;
		              }
		              else if(p_strObjectToBeFiltered.equals("slave"))
		              {
		                  p_graphLink.setSlaveDisplayed(false);
		                  b_isFiltered = true;
		              }
		              else if(p_strObjectToBeFiltered.equals("arc"))
		              {
		                  p_graphLink.setArcDisplayed(false);
		                  b_isFiltered = true;
		              }
		       
		              b_alreadyTested = true;
		          }
							
		          //cas ou la valeur est differente, il ne faut ni la prendre dans les inferieurs ni dans le superieurs
		          if (!b_alreadyTested && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("") && null != dateHour && null != calMother)
		          {
		              if (calHour.get(Calendar.DAY_OF_MONTH) != calMother.get(Calendar.DAY_OF_MONTH))
		              {
		                  if(p_strObjectToBeFiltered.equals("master"))
		                  {
		                      p_graphLink.setMasterDisplayed(false);
		                      b_isFiltered = true;
		                  }
		                  else if(p_strObjectToBeFiltered.equals("slave"))
		                  {
		                      p_graphLink.setSlaveDisplayed(false);
		                      b_isFiltered = true;
		                  }
		                  else if(p_strObjectToBeFiltered.equals("arc"))
		                  {
		                      p_graphLink.setArcDisplayed(false);
		                      b_isFiltered = true;
		                  }
		              }
		              else if (calHour.get(Calendar.MONTH) != calMother.get(Calendar.MONTH))
		              {
		                  if(p_strObjectToBeFiltered.equals("master"))
		                  {	
		                      p_graphLink.setMasterDisplayed(false);
		                      b_isFiltered = true;
		                  }
		                  else if(p_strObjectToBeFiltered.equals("slave"))
		                  {
		                      p_graphLink.setSlaveDisplayed(false);
		                      b_isFiltered = true;
		                  }
		                  else if(p_strObjectToBeFiltered.equals("arc"))
		                  {
		                      p_graphLink.setArcDisplayed(false);
		                      b_isFiltered = true;
		                  }
		              }
		              else if (calHour.get(Calendar.YEAR) != calMother.get(Calendar.YEAR))
		              {
		                  if(p_strObjectToBeFiltered.equals("master"))
		                  {	
		                      p_graphLink.setMasterDisplayed(false);
		                      b_isFiltered = true;
		                  }
		                  else if(p_strObjectToBeFiltered.equals("slave"))
		                  {
		                      p_graphLink.setSlaveDisplayed(false);
		                      b_isFiltered = true;
		                  }
		                  else if(p_strObjectToBeFiltered.equals("arc"))
		                  {
		                      p_graphLink.setArcDisplayed(false);
		                      b_isFiltered = true;
		                  }
		              }
		          }
		       }
		    }
		             
		    else
		    {
		       //si date vide et qu'on a une valeur differente , inferieur ou superieur d'un caractère ou qui n'est pas inclue a "mother", filtrer dans le graphe
		       if (( (!this.m_strValueInferiorTo.equals("UNDEFINED") && !this.m_strValueInferiorTo.equals("")) || (!this.m_strValueSuperiorTo.equals("UNDEFINED") &&!this.m_strValueSuperiorTo.equals("")) || (!this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) )	)
		       {
		          if(p_strObjectToBeFiltered.equals("master"))
		          {	
		             p_graphLink.setMasterDisplayed(false);
		             b_isFiltered = true;
		          }
		          else if(p_strObjectToBeFiltered.equals("slave"))
		          {
		             p_graphLink.setSlaveDisplayed(false);
		             b_isFiltered = true;
		          }
		          else if(p_strObjectToBeFiltered.equals("arc"))
		          {
		             p_graphLink.setArcDisplayed(false);
		             b_isFiltered = true;
		          }
		       }
		    }
		    
		    return b_isFiltered;
		}

		// aFilterResults[0] receives whether the target is filtered out
		public void isFilteredForTreeSet(MegaObject mgobjTarget, boolean[] aFilterResults) {
			// Writes results into the caller's array: slot 0 tells whether the target is skipped,
			// slot 1 whether this filter applies to it, and slot 2 is set for property filters.
			// The array needs at least three entries.
			boolean bSkipTarget = false;

			// A TreeSet Collection filter applies only to nodes of that collection; other nodes
			// get slot 1 false and are not skipped.
			if (m_mgobjReportDataSourceItem.getClassObject().sameID("~m9yPO1t7TnuT[TreeSet Collection]")) {
				// forTreeSet
				if (mgobjTarget.getProp("~Zj)04HmCULu1[TreeSet Collection]")
						.equals(m_mgobjReportDataSourceItem.getProp("~310000000D00[_idAbs]"))) {
					aFilterResults[1] = true;

					if (!m_strInputType.equals("C")) {
						// The node's Absolute Identifier resolves to the object behind it, which
						// is compared with the stored object or collection.
						Object oTargetID = m_mgRoot.getObjectFromID(mgobjTarget.getProp("~310000000D00[Absolute Identifier]"))
								.getID();
						// launch a second check : are we in the scope selection
						if ((this.m_mgobjObject != null) && (!this.m_mgobjObject.sameID(oTargetID)))
						{
							bSkipTarget = true;
						}

						if (this.m_mgcolObjects != null) {
							MegaObject mgobjValidObject = this.m_mgcolObjects.get(oTargetID);
							if (!mgobjValidObject.exists())
							{
								bSkipTarget = true;
							}
						}
						if (this.m_strValue.equals("all"))
							bSkipTarget = false;
					} else {
						// Conditions match the Short Name of that object.
						String sZ20000000D60 = m_mgRoot.getObjectFromID(mgobjTarget.getProp("~310000000D00[Absolute Identifier]")).getProp("~Z20000000D60[Short Name]");
						if (!bSkipTarget && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) {
							// search the value
							if (!sZ20000000D60.toLowerCase().contains(this.m_strValue.toLowerCase())) {
								bSkipTarget = true;
							}
						}
						// in case of letter filter, test
						if (!bSkipTarget && !this.m_strValueInferiorTo.equals("UNDEFINED")
								&& !this.m_strValueInferiorTo.equals("")) {
							if (!sZ20000000D60.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())) {
								bSkipTarget = true;

							}
						}
						// in case of letter filter, test
						if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED")
								&& !this.m_strValueSuperiorTo.equals("")) {
							if (!sZ20000000D60.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())) {
								bSkipTarget = true;

							}
						}
					}

				} else
					aFilterResults[1] = false;
			} else {
				// Property filters apply to every target, but only targets whose type object lists
				// the field among its Properties are tested.
				aFilterResults[1] = true;
				aFilterResults[2] = true;
				if (mgobjTarget.getTypeObject()
						.getCollection("~7fs9P58ig1fC[Properties]").get(m_mgobjReportDataSourceItem.megaField()).exists()) {
					String sValue = this.getValue(mgobjTarget, m_mgobjReportDataSourceItem.megaField(),
							this.m_tTypeOfItemToolbox);
					switch (this.m_tTypeOfItemToolbox) {
					case COLLECTION:
					case OBJECT: {
						// Object values follow the same rules as isFilteredForDataSet.
						MegaObject mgobjObject = m_mgRoot.getObjectFromID("~" + sValue);
						if (mgobjObject.exists()) {
							// launch a second check : are we in the scope selection
							if (!this.m_strInputType.equals("C")) {
								if ((this.m_mgobjObject != null) && (!this.m_mgobjObject.sameID(mgobjObject.getID())))
								{
									bSkipTarget = true;
								}

								if (this.m_mgcolObjects != null) {
									MegaObject mgobjValidObject = this.m_mgcolObjects.get(mgobjObject.getID());
									if (!mgobjValidObject.exists())
									{
										bSkipTarget = true;
									}
								}
								if (this.m_strValue.equals("all"))
									bSkipTarget = false;
							} else {
								sValue = mgobjObject.getProp("~Z20000000D60[Short Name]");
								if (!bSkipTarget && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) {
									// search the value
									if (!sValue.toLowerCase().contains(this.m_strValue.toLowerCase())) {
										bSkipTarget = true;
									}
								}
								// in case of letter filter, test
								if (!bSkipTarget && !this.m_strValueInferiorTo.equals("UNDEFINED")
										&& !this.m_strValueInferiorTo.equals("")) {
									if (!sValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())) {
										bSkipTarget = true;

									}
								}
								// in case of letter filter, test
								if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED")
										&& !this.m_strValueSuperiorTo.equals("")) {
									if (!sValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())) {
										bSkipTarget = true;

									}
								}
							}
							mgobjObject.release();
						} else {
							// no value but filter not empty... -> unselect
							if ((this.m_strInputType.equals("C") && !this.m_strValue.equals("UNDEFINED")
									&& !this.m_strValue.equals("")) || !this.m_strValueInferiorTo.equals("UNDEFINED")
									&& !this.m_strValueInferiorTo.equals("")
									|| !this.m_strValueSuperiorTo.equals("UNDEFINED")
											&& !this.m_strValueSuperiorTo.equals("")) {
								bSkipTarget = true;
							}
						}
						break;
					}
					case ENUM: {
						if (!this.m_strInputType.equals("C")) {
							if (!this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("all")) {
								bSkipTarget = true;
								// explode the selected values
								String sInternalValue = getInternalValueFromValueName(m_mgobjReportDataSourceItem, sValue);
								// The selections are compared with the internal value of the
								// target's display label.
								String[] aValues = this.m_strValue.split(",");
								for (String oneValue : aValues) {
									// keep the target when it matches one selected value
									if (sInternalValue.equals(oneValue)) {
										bSkipTarget = false; 
										break;
									}
								}
							}
							// Targets with an empty value are kept here, the empty-value mode
							// below deciding them.
							if (sValue.equals("")) 
							{
								bSkipTarget = false;
							}
						} else {
							if (!bSkipTarget && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) {
								// search the value
								if (!sValue.toLowerCase().contains(this.m_strValue.toLowerCase())) {
									bSkipTarget = true;
								}
							}
							// in case of letter filter, test
							if (!bSkipTarget && !this.m_strValueInferiorTo.equals("UNDEFINED")
									&& !this.m_strValueInferiorTo.equals("")) {
								if (!sValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())) {
									bSkipTarget = true;

								}
							}
							// in case of letter filter, test
							if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED")
									&& !this.m_strValueSuperiorTo.equals("")) {
								if (!sValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())) {
									bSkipTarget = true;

								}
							}
						}

						// we also check range selection
						String sPropInternalValue = mgobjTarget.getProp(m_mgobjReportDataSourceItem.megaField());
						// Numeric raw values are also range-checked with strict bounds.
						if (NumberUtils.isNumber(sPropInternalValue)) {
							try {
								double dPropInternalValue = Double.parseDouble(sPropInternalValue);
								if (!this.m_strValueInferiorTo.equals("UNDEFINED")
										&& !this.m_strValueInferiorTo.equals("")) {
									if (dPropInternalValue >= Double.parseDouble(this.m_strValueInferiorTo)) {
										bSkipTarget = true;
									}
								}
								// in case of numeric filter, test
								if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED")
										&& !this.m_strValueSuperiorTo.equals("")) {
									if (dPropInternalValue <= Double.parseDouble(this.m_strValueSuperiorTo)) {
										bSkipTarget = true;
									}
								}
							} catch (Exception e) {

							}
						}
						break;
					}
					case BOOLEAN: 
					{
						// Booleans skip empty values.
						if(sValue.equals(""))
						{
							bSkipTarget = true;
						}
						else
						{
							// filter only when a choice is given
							if (!this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) 
							{
								// search the value
								if (!m_strValue.contains(sValue)) {
									bSkipTarget = true;
								}
							}
						}
						break;
					}
					// Numeric and text values
					case PROPERTY:
					case NUM:
					case VARCHAR:
					case STRING:
					case NUMDISPLAY:
					{
						// Numeric comparison applies when the value is numeric and the type is not
						// STRING or VARCHAR.
						if (isDoubleValue(sValue)
								&& !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.STRING)
								&& !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR))
						{
							double dValue = Double.parseDouble(sValue);

							// in case of a particular value filter, test
							if (!this.m_strValueInferiorTo.equals("UNDEFINED") && !this.m_strValueInferiorTo.equals(""))
							{
								if (isDoubleValue(this.m_strValueInferiorTo)) 
								{									
									if (dValue >= Double.parseDouble(this.m_strValueInferiorTo)) 
									{
										bSkipTarget = true;
									}
								}
							}

							// in case of a particular value filter, test
							if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED"))
							{
								if (!this.m_strValueSuperiorTo.equals("")) 
								{
									if (isDoubleValue(this.m_strValueSuperiorTo)) 
									{										
										if (dValue <= Double.parseDouble(this.m_strValueSuperiorTo)) 
										{
											bSkipTarget = true;
										}
									}
								}
							}

							// in case of an exact value filter, make sure the numeric value is equal
							if (!bSkipTarget && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) 
							{
								if (isDoubleValue(this.m_strValue)) 
								{
									if (dValue != Double.parseDouble(this.m_strValue)) 
									{
										bSkipTarget = true;
									}
								}
							}
						} 
						else 
						{
							// Text values are compared case-insensitively.
							if (!sValue.equals("")) 
							{
								if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR))
								{
									sValue = sValue.replaceAll("(\\r|\\n)", "");
								}
								if (!bSkipTarget && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) 
								{
									// search the value
									if (!sValue.toLowerCase().contains(this.m_strValue.toLowerCase())) 
									{
										bSkipTarget = true;
									}
								}
								// in case of letter filter, test
								if (!bSkipTarget && !this.m_strValueInferiorTo.equals("UNDEFINED")
										&& !this.m_strValueInferiorTo.equals("")) 
								{
									if (!sValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())) 
									{
										bSkipTarget = true;

									}
								}
								// in case of letter filter, test
								if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED")
										&& !this.m_strValueSuperiorTo.equals("")) 
								{
									if (!sValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())) 
									{
										bSkipTarget = true;
									}
								}
							} 
							else 
							{
								if ((!this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) || !this.m_strValueInferiorTo.equals("UNDEFINED")
										&& !this.m_strValueInferiorTo.equals("") || !this.m_strValueSuperiorTo.equals("UNDEFINED")
										&& !this.m_strValueSuperiorTo.equals("")) 
								{
									bSkipTarget = true;
								}
							}
						}
						break;
					}
					case DATE: {

						// Get the TRUE values for these dates and format them in yyyy/mm/dd
						// Values are always send in yyyy/mm/dd by inputs to be sure to get the same
						// format
						// proceed only when a real value is in there
						if (!sValue.equals("")) {
							// Dates are parsed as year/month/day from their first ten characters.
							Calendar cRealDate = getDateFromValueString(this.m_mgRoot, sValue, "yyyy/mm/dd");
							if (cRealDate != null) {
								Date dTrueValue = cRealDate.getTime();

								Date dTrueInferiorTo = null;
								Date dTrueSuperiorTo = null;
								Date dTrueExactValue = null;
								Calendar cInferiorTo = null;
								Calendar cSuperiorTo = null;
								Calendar cExactValue = null;
								
								// Get date intervals
								if (!m_strValueInferiorTo.equals("UNDEFINED")) {
									cInferiorTo = getDateFromValueString(this.m_mgRoot, this.m_strValueInferiorTo,
											"yyyy/mm/dd");
									if (cInferiorTo != null) {
										dTrueInferiorTo = cInferiorTo.getTime();
									}
								}
								if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
									cSuperiorTo = getDateFromValueString(this.m_mgRoot, this.m_strValueSuperiorTo,
											"yyyy/mm/dd");
									if (cSuperiorTo != null) {
										dTrueSuperiorTo = cSuperiorTo.getTime();
									}
								}
								
								// Get exact value
								if (!m_strValue.equals("UNDEFINED")) {
									cExactValue = getDateFromValueString(this.m_mgRoot, this.m_strValue, "yyyy/mm/dd");
								}
								
								// Test date intervals
								if (!m_strValueInferiorTo.equals("UNDEFINED") && !this.m_strValueInferiorTo.equals("")) {
									// Make sure current date is before
									if ((dTrueInferiorTo != null) && (!dTrueValue.before(dTrueInferiorTo))) {
										bSkipTarget = true;
									}
								}

								if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED")
										&& !this.m_strValueSuperiorTo.equals("")) {
									// Make sure current date is after
									if ((dTrueSuperiorTo != null) && (!dTrueValue.after(dTrueSuperiorTo))) {
										bSkipTarget = true;
									}
								}
								
								// For exact value test, compare day, month and year only
								if (!bSkipTarget && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) {
									if ((dTrueValue != null) && (cExactValue != null)) {
										// A break here leaves the switch, skipping the remaining
										// date checks but not the empty-value mode below.
										if (cRealDate.get(Calendar.DAY_OF_MONTH) != cExactValue
												.get(Calendar.DAY_OF_MONTH)) {
											bSkipTarget = true;
											break;
										}
										if (cRealDate.get(Calendar.MONTH) != cExactValue.get(Calendar.MONTH)) {
											bSkipTarget = true;
											break;
										}
										if (cRealDate.get(Calendar.YEAR) != cExactValue.get(Calendar.YEAR)) {
											bSkipTarget = true;
											break;
										}
									}
								}
							}
						} 
						else {
							// no value but filter not empty... -> unselect
							if ((!this.m_strValueInferiorTo.equals("UNDEFINED") && !this.m_strValueInferiorTo.equals("")) || !this.m_strValueSuperiorTo.equals("UNDEFINED")
									&& !this.m_strValueSuperiorTo.equals("") || !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) 
							{
								bSkipTarget = true;
							}
						}
						break;
					}
					default:
						break;
					}

					// finally we apply to all case the test of empty values in case of the filter
					// applies on the values only
					if (this.m_strInputType.equalsIgnoreCase("C") || this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)
							|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)
							|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)
							|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))
					// currently, only empty value management is implemented only for
					// COLLECTIONS,...
					{
						// Empty-value mode with the same rules as for data sets.
						if (this.m_strShowEmptyValues.equalsIgnoreCase("All")) {
							if (sValue.equals("")) {
								bSkipTarget = false;
							}
						} else if (this.m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
							if (sValue.equals("")) {
								bSkipTarget = true;
							}
						} else if (this.m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
							if (!sValue.equals("")) {
								bSkipTarget = true;
							} else {
								bSkipTarget = false;
							}
						}
					}
				}
			}
			// Slot 0 is written in every case, including when the filter does not apply.
			aFilterResults[0] = bSkipTarget;
	}
	
	private String getValue(final MegaObject objDataSourceItem, final String strMegaField, TypeOfItemToolbox tTypeOfItemToolbox) 
	{

		// Raw internal values are returned for collections, objects, properties, numbers and
		// dates; display strings for enumerations, booleans, strings and varchars.
		String strReturnedValue = "";
		// COLLECTION, PROPERTY, ENUM, BOOLEAN, DATE, NUM, VARCHAR,STRING, OBJECT
		// means we need to get the internal field value
		if (tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)
				|| tTypeOfItemToolbox.equals(TypeOfItemToolbox.PROPERTY) || tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM)
				|| tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
			strReturnedValue = objDataSourceItem.getProp(strMegaField);
		} 
		else if (tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY)) {
			strReturnedValue = (String) objDataSourceItem.getProp(strMegaField, "display");
			// The negated class keeps digits, dots, spaces, '|' and parentheses; spaces are then
			// removed, so "1 234.50 kg" becomes "1234.50".
			Pattern pattern = Pattern.compile("[^(\\d | \\.)]");

			if (strReturnedValue.length() != 0) {
				strReturnedValue = pattern.matcher(strReturnedValue).replaceAll("").replaceAll(" ", "");
			}

		}// means we need to get the display string
		else {
			strReturnedValue = (String) objDataSourceItem.getProp(strMegaField, "display");
		}

		return strReturnedValue;
	}

		
	private Calendar getDateFromValueString(final MegaRoot mgRoot, final String strDateValue, final String strTargetedFormat)
	{
		// Parses three slash-separated parts in the order given by the format; an empty format
		// reads the locale's windate setting, lowercased. Non-numeric parts throw
		// NumberFormatException.
		Calendar cReturnedDate = null;

		// initialize the value
		String strDateFormat = ""; // Mo/Da/An
		if (strTargetedFormat.equals("")) {
			strDateFormat = (String) (mgRoot.currentEnvironment().toolkit().invokeFunction("getlocalestring",
					new Object[] { "windate" }));
			strDateFormat = strDateFormat.toLowerCase();
		} else {
			strDateFormat = strTargetedFormat;
		}

		String strDateToTest = strDateValue;
		// Only the first ten characters are parsed, so "2020/03/07 10:00:00" parses as 2020/03/07.
		if (strDateValue.length() > 10) {
			strDateToTest = strDateValue.substring(0, 10);
		}
		String[] aDateValues = strDateToTest.split("/");

		// Any other number of parts returns null. An unrecognised format name returns the Calendar
		// at the current date.
		if (aDateValues.length == 3) {
			cReturnedDate = Calendar.getInstance();
			// Calendar months count from zero, hence the minus one; the lenient default Calendar
			// rolls a month of 13 into the next year.
			if (strDateFormat.equals("m/d/yyyy")) {
				cReturnedDate.set(Calendar.DATE, Integer.parseInt(aDateValues[1]));
				cReturnedDate.set(Calendar.MONTH, Integer.parseInt(aDateValues[0]) - 1);
				cReturnedDate.set(Calendar.YEAR, Integer.parseInt(aDateValues[2]));
			} else if (strDateFormat.equals("mm/dd/yyyy")) {
				cReturnedDate.set(Calendar.DATE, Integer.parseInt(aDateValues[1]));
				cReturnedDate.set(Calendar.MONTH, Integer.parseInt(aDateValues[0]) - 1);
				cReturnedDate.set(Calendar.YEAR, Integer.parseInt(aDateValues[2]));
			} else if (strDateFormat.equals("d/m/yyyy")) {
				cReturnedDate.set(Calendar.DATE, Integer.parseInt(aDateValues[0]));
				cReturnedDate.set(Calendar.MONTH, Integer.parseInt(aDateValues[1]) - 1);
				cReturnedDate.set(Calendar.YEAR, Integer.parseInt(aDateValues[2]));
			} else if (strDateFormat.equals("dd/mm/yyyy")) {
				cReturnedDate.set(Calendar.DATE, Integer.parseInt(aDateValues[0]));
				cReturnedDate.set(Calendar.MONTH, Integer.parseInt(aDateValues[1]) - 1);
				cReturnedDate.set(Calendar.YEAR, Integer.parseInt(aDateValues[2]));
			} else if (strDateFormat.equals("yyyy/mm/dd")) {
				cReturnedDate.set(Calendar.DATE, Integer.parseInt(aDateValues[2]));
				cReturnedDate.set(Calendar.MONTH, Integer.parseInt(aDateValues[1]) - 1);
				cReturnedDate.set(Calendar.YEAR, Integer.parseInt(aDateValues[0]));
			} else if (strDateFormat.equals("yyyy/m/d")) {
				cReturnedDate.set(Calendar.DATE, Integer.parseInt(aDateValues[2]));
				cReturnedDate.set(Calendar.MONTH, Integer.parseInt(aDateValues[1]) - 1);
				cReturnedDate.set(Calendar.YEAR, Integer.parseInt(aDateValues[0]));
			}
		}

		return cReturnedDate;
	}	
		
	private String getDateInFormat(final MegaRoot mgRoot, final String strDateValue, final String strTargetedFormat, final String strFormatLanguage)
	{
		// Parses, then formats with SimpleDateFormat; returns "" when the value does not split
		// into three parts.
		String strReturnedDate = "";
		Calendar cRealDateValue = getDateFromValueString(mgRoot,strDateValue,strTargetedFormat);

		if (cRealDateValue != null) 
		{
			Date dTrueValue = cRealDateValue.getTime();
			SimpleDateFormat dfThatDate = new SimpleDateFormat(strFormatLanguage);
			strReturnedDate = dfThatDate.format(dTrueValue);
		}
		return strReturnedDate;
	}
	}
	/**
	 * Resolves the data set for one report view, keeps it in step with the report's parameters,
	 * attaches the view's filters, and returns the rows that pass them.
	 */
	public static class DataSetComputer {
		private MegaObject m_mgobjDataSet ;
		private ReportContent m_reportContent ;
		private String m_strMegaField = "" ;
		/**
		 * Set when the data set was built from a VIRTUAL record instead of read from the
		 * repository.
		 */
		private boolean m_bIsVirtual = false ;
		/**
		 * Filters attached in the constructor, in the order the view lists them.
		 */
		private List<ReportFilter> m_lReportFilter = new ArrayList<ReportFilter>() ;
		
		public DataSetComputer(MegaRoot root, StudioReportV2.ReportReusableContent reportReusableContent, String megaObjectDataSource, ReportContent reportContent,
				MegaObject report, MegaObject template,
				String analysisXMLString, String strImmediateRefreshContentsAndDataSets, MegaCOMObject megaView) throws Exception {
			m_reportContent = reportContent ;
			boolean bDataSetFound = false ;
			// The string may carry a second part after "Y_Y"; when it contains FILTERS, it
			// restricts which filters are attached.
			String tabMegaObjectDataSource[] = megaObjectDataSource.split("Y_Y") ;
			// On prend la première partie
			if (tabMegaObjectDataSource.length>0 && tabMegaObjectDataSource[0].length() > 1) {
				// Entrées de 6 champs séparés par %%_%%
				String tabPart[] = tabMegaObjectDataSource[0].split("%%_%%") ;
				// Records have six fields: view id, data set id, and for virtual sets the
				// definition id, the values and the option properties passed to
				// buildVirtualReportDataSet.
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
							// The text after the seven-character VIRTUAL prefix is the previous
							// result id, so "VIRTUAL42" passes "42".
							m_mgobjDataSet = buildVirtualReportDataSet(root, tabPart[iPart+2],
									idDataSet.substring(7), tabPart[iPart+3], 
									tabPart[iPart+4]) ;
						}
					}
				}
			}
			// A view missing from the string gets a warning text and no filters.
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
				// A new analysis is parsed from the XML when there is XML and either no template,
				// or a template without an existing report.
				if ((template == null || !template.exists()) && !analysisXMLString.equals(""))
					bDetectNewCB = true ;
				else {
					if ((report != null && report.exists()) || analysisXMLString.equals("")) {
						// Dans ces cas là, aucune analyse ne va avoir lieu
					}
					else bDetectNewCB = true ;
				}
				if (bDetectNewCB == true) {
					// The report is taken from the first chapter of class Report.
					analysisTMP = new AnalysisPlugin().newAnalysisFromXMLString(root, analysisXMLString) ;
					mgobjTMPTemplate = analysisTMP.getAnalysisTemplateObject() ;
					List<?> lChapters2 = analysisTMP.getChapters() ;
					if (lChapters2 != null && lChapters2.size() != 0) {
						for (Object chapter : lChapters2) {
							MegaObject mgobjRoot = (MegaObject) chapter ;
							if (mgobjRoot.getClassObject().sameID("~ezHXsMuE3fG0[Report]")) {
								mgobjTMPReport = mgobjRoot ;
								break ;
							}
						}
					}
				}
				// Synchronisation needs an existing report and template.
				if (mgobjTMPReport != null && mgobjTMPReport.exists() && mgobjTMPReport.getClassObject().sameID("~ezHXsMuE3fG0[Report]")) {
					if (mgobjTMPTemplate != null && mgobjTMPTemplate.exists()) {
						MegaObject reportDataSetDefinition = null ;
						try {
							// A data set without a Report DataSet Definition is reported and
							// rejected.
							reportDataSetDefinition = m_mgobjDataSet.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]").get(1).getType(null) ;
						} catch (Exception e) {
							String strMessage = "Report DataSet '"+m_mgobjDataSet.megaField()+"' has no Report DataSet Definition." ;
							MegaException megaException = new MegaException(strMessage, MegaException.Mode.APPLICATIF) ;
							megaException.setStackTrace(e.getStackTrace());
							MegaErrorManager.getErrorManager(root).exceptionReport(megaException);
							throw new Exception(strMessage) ;
						}
						MegaObject mgobjReportTMPReportVersion = null ;
						// Only matrix and table views provide the report content object used to
						// match parameter presentations.
						if (reportReusableContent instanceof StudioReportV2Data.ReportMatrixView) mgobjReportTMPReportVersion = ((StudioReportV2Data.ReportMatrixView) reportReusableContent).getReportMatrixViewMegaObject() ;
						else if (reportReusableContent instanceof StudioReportV2Data.ReportTableView) mgobjReportTMPReportVersion = ((StudioReportV2Data.ReportTableView) reportReusableContent).getReportTableViewMegaObject() ;
						if (mgobjReportTMPReportVersion != null && reportDataSetDefinition != null) {
							for (MegaObject mgobjParam : reportDataSetDefinition.getCollection("~wqnIy8rwKTeV[Collection Parameter]")) {
								for (MegaObject mgobjReportPresentation : mgobjParam.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]")) {
									MegaCollection mgcolReportContentTMP = mgobjReportPresentation.getCollection("~1j38zGZXOLbG[Report Content]") ;
									// Presentations tied to other report contents are skipped; one
									// with no Report Content applies to every content.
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
												// Collection parameters are synchronised both ways:
												// report items missing from the data set are added,
												// and data set items no longer on the report are
												// collected and removed after the scan.
												for (MegaObject mgobjItemFromReport : mgcolReportType) {
													if (!mgcolReportDataSetType.get(mgobjItemFromReport.getID()).exists()) {
														m_mgobjDataSet.getCollection(mgobjParam.megaField()).add(mgobjItemFromReport); 
														bSynchroDone = true ;
													}
												}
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
											// Property parameters copy the report's internal value
											// into the data set when the two differ.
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
						if (bSynchroDone == true) {
							// On vide le cache de la structure du jeu de données et des collections pour prendre en compte la synchronisation
							MegaObject mgobjReportDataSetStructure = m_mgobjDataSet.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]").get(1).getCollection("~NMU9ZfYtKHh6[Report DataSet Structure]").get(1) ;
							root.currentEnvironment().resources().basedObj.invokeMethod("DiscardObject",new Object[]{mgobjReportDataSetStructure.megaField()});
							root.invokeMethod("CollectionCacheReset",new Object[]{m_mgobjDataSet.megaField(),mgobjReportDataSetStructure.megaField()});
						}
					}
					// Any exception during the merge adds a warning text.
					if (bErrorParameterMerge == true) { 
						m_reportContent.addText(new Text("~iWG)JpX3N1x8[Report Parameter Merge Problem]",true)) ;
					}
				}

				for (ReportFilter reportFilter : reportReusableContent.getReportFilters()) {
					boolean bAdd = true ;
					// With a FILTERS section, a filter is kept when its id, or its source's hex
					// id, appears as a substring of that section.
					if (tabMegaObjectDataSource.length == 2 && tabMegaObjectDataSource[1].contains("FILTERS")) {
						if(tabMegaObjectDataSource[1].contains(reportFilter.getReportFilterID())) bAdd=true; else bAdd=false;
						if (bAdd == false && reportFilter.getReportFilterSource() != null) {
							if (tabMegaObjectDataSource[1].contains(reportFilter.getReportFilterSource().getProp("~H20000000550[_HexaIdAbs]")))
								bAdd = true ;
						}
					}
					if (bAdd) {
						// Attachment order: data source, content string, defaults, then posted
						// refresh values, which overwrite defaults.
						reportFilter.setDataSource(m_mgobjDataSet) ;
						reportFilter.setContentAndDataSource(megaObjectDataSource) ;
						if (reportFilter.isXMLReportFilter()) reportFilter.buildInitialValues_XML() ;
						else reportFilter.buildInitialValues_MegaObject(analysisXMLString) ;
						if (!strImmediateRefreshContentsAndDataSets.equals("")) reportFilter.setImmediateRefreshValue(strImmediateRefreshContentsAndDataSets) ;
						m_lReportFilter.add(reportFilter) ;
					}
				}
			}
		}

		public boolean isVirtual() {return m_bIsVirtual ;}
		public String getDataSetField() {return m_strMegaField ;}
		public void getDataSetValues(List<MegaObject> lDataSetMegaObjects, boolean bComputeFilters, StringBuffer stringBufferError) {
			if (m_mgobjDataSet != null) {            	
				// Rows come from the no-sort query; with no initialised filter, every row is added
				// unfiltered.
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
							// A row is dropped when any initialised filter drops it; with
							// bComputeFilters false every row is kept.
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
					// A truncated data set, marked ITRC, adds the line-limit notice to the report
					// content.
					if (m_mgobjDataSet.getProp("~PzranKf8VfiL[Report DataSet is truncated]").equals("ITRC")) {
						String strDataSetLimitMessage = buildDataSetLimitMessage(m_mgobjDataSet.getRoot()) ;
						Text textDataSetLimitMessage = new Text(strDataSetLimitMessage,false);
						textDataSetLimitMessage.isHtml(true);
						m_reportContent.addText(textDataSetLimitMessage) ;
					}
					// Messages go into the caller's buffer, an empty data set taking precedence
					// over rows that were all filtered out.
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
		public static String buildDataSetLimitMessage(MegaRoot root) {
			// A single centred cell in the default font, holding the localised line-limit text.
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
		// Lays visible filters out in a table view: each filter cell is followed by a refresh
		// button or a blank cell, and optionally by a spacing cell. Returns null when every filter
		// is hidden.
		View view = null ;
		
		// Filtres visibles
		List<ReportFilter> list_ReportFilterVisible = new ArrayList<ReportFilter>() ;
		for (ReportFilter reportFilter : filters) {
			if (!reportFilter.getVisibility().equals("H"))
				list_ReportFilterVisible.add(reportFilter) ;
		}
		
		if (list_ReportFilterVisible.size()>0) {
			// uniquement si des ReportFilter sont visibles
			Dataset dataset = new Dataset("") ;
            int nMaxNumberOfElemPerLine = 0 ;
            int nFilterElementSpacing = 0 ;
		
			if (reportContainerSimpleOrGroup != null) {
				// A container with no reusable contents uses its maximum per line; otherwise every
				// filter goes on one row.
				if (reportContainerSimpleOrGroup.getReportReusableContent().size() == 0) nMaxNumberOfElemPerLine = reportContainerSimpleOrGroup.getMaxNumberOfElemPerLine() ;
				else nMaxNumberOfElemPerLine = list_ReportFilterVisible.size() ;
				nFilterElementSpacing = reportContainerSimpleOrGroup.getFilterElementSpacing() ;
			}
			
			BlankItem blankItem = new BlankItem() ;
			blankItem.getItemRenderer().addParameter("columnwidth", nFilterElementSpacing + "px");
			
			// Pour le round refresh
			BlankItem blankItemRoundRefresh = new BlankItem() ;
			blankItemRoundRefresh.getItemRenderer().addParameter("columnwidth", "0px");

			BlankItem blankItemMain = new BlankItem() ;

			Text textMain = new Text("&nbsp;",false) ;
			textMain.isHtml(true);

			// Pour le round refresh
			Text textTMP = new Text("",false) ;
			textTMP.isHtml(false);
			
			view = new View(reportContent.addDataset(dataset)) ;
			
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
            // One row when no limit is set or there are fewer filters than the limit. Three
            // filters with spacing need 3*3-1 = 8 columns, without spacing 6.
            if (nMaxNumberOfElemPerLine == 0 || list_ReportFilterVisible.size() / nMaxNumberOfElemPerLine == 0) {
            	// Tous les filtres sur une seule ligne
            	dimensionY.setSize(1);
            	int nSizeLabels = 0 ;
            	if (nFilterElementSpacing != 0) {nSizeLabels = (list_ReportFilterVisible.size()*3)-1 ;}
            	else {nSizeLabels = list_ReportFilterVisible.size() * 2 ;}
            	dimensionYLabels.setSize(nSizeLabels) ;
            	int i = 1 ;
            	for (ReportFilter reportFilterTMP : list_ReportFilterVisible) { 
                    String strFilterName = reportFilterTMP.getReportFilterName() ;
                    
                    dataset.addItem(getFilterViewExtJS(megaCOMObject, reportContent, reportFilterTMP, strFilterName, bWithResource, boundReportsData, boundReportDataSetsData, reportConverterForContentName),"1," + i);
    				dimensionYLabels.addItem(blankItemMain);
    				i++ ;
    				
    				// Non-immediate filters get a refresh image that calls the page handler with
    				// the filter id, binding string and scope.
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
    				// The spacing cell is skipped after the last filter so the row fits the
    				// computed width.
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
                // Rows = ceiling of filters over per-line limit, so 7 filters at 3 per line need 3
                // rows.
                nRow = list_ReportFilterVisible.size() / nMaxNumberOfElemPerLine + (list_ReportFilterVisible.size() % nMaxNumberOfElemPerLine != 0 ? 1 : 0) ;
            	int nSizeLabels = 0 ;
            	if (nFilterElementSpacing != 0) {nSizeLabels = (nMaxNumberOfElemPerLine*3)-1;}
            	else {nSizeLabels = nMaxNumberOfElemPerLine * 2; }
            	dimensionYLabels.setSize(nSizeLabels) ;
                
                int i = 0 ;
                for (int nPos=1;nPos <= nRow;nPos++) {
                	int j = 1 ;
                	// With 3 per line and spacing, filters land in columns 1, 4 and 7, refresh
                	// cells in 2, 5 and 8, and spacers in 3 and 6; the loop increment supplies the
                	// third step.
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

	/* FOR THE FILTER */
		public static Item getFilterViewExtJS(MegaCOMObject currentObj,ReportContent reportcontent,ReportFilter reportfilter,String filterlabel,boolean contentOnly, List<MegaObject> listLayers, List<MegaObject> listfields, TreeNode<TreeSetNode> rootnode)
		{
			// Builds the clickable cell: an icon whose image appears once the filter is
			// initialised, the escaped label, and an HD icon, all running the filter's ExtJS
			// script on click.
			String site="<img id=\"FilterClickImage"+reportfilter.getReportFilterID()+ "\" style=\"cursor:pointer; vertical-align:middle;\" ";
			if(reportfilter.isFilterInitialized())
			{
				String urlImage=AnalysisRenderingToolbox.getResourceURL("report_filter_white.png", currentObj, reportfilter.getRoot());
				site+=" src=\""+urlImage+"\"";
			}
			String javascript=reportfilter.getExtJSScript(currentObj,listLayers,listfields,rootnode,false);
			// The script sits inside single-quoted onClick attributes, so each apostrophe becomes
			// &apos;, since a raw one would end the attribute early. The browser decodes the
			// entity back before running the script.
			javascript=javascript.replace("'", "&apos;");
			site += " onClick='" + javascript + "' ></img>";
			site+="<span "
					+ "     id=\"FilterClick"+reportfilter.getReportFilterID()+ "\""
					+ " style=\"cursor:pointer; vertical-align:middle; font-family:"+AnalysisRenderingToolbox.getDefaultFont()+"; font-size:"+AnalysisRenderingToolbox.getDefaultFontSize()+"px; font-weight:normal;  \""
					+ " onClick='"+javascript+"'>"
			+ "&nbsp;&nbsp;&nbsp;"+StringEscapeUtils.escapeHtml(filterlabel)+"&nbsp;&nbsp;&nbsp;" + "</span>";
			String site2="<img id=\"FilterClickHDPOD"+reportfilter.getReportFilterID()+ "\" style=\"cursor:pointer; vertical-align:middle;\"" ;
			String urlImage=AnalysisRenderingToolbox.getResourceURL("report_filter_hd_pop.png", currentObj, reportfilter.getRoot());
			site2+=" src=\""+urlImage+"\"";
			site2+=" onClick='" + javascript + "' ></img>";
			Text hd2itemhtml = new Text(site+site2,false);
			hd2itemhtml.isHtml(true);
			
			Item it=null;
			// A one-by-one table dataset, bordered and marked invisible, wraps the HTML.
			Dataset dataset = new Dataset("");
			
			Dimension dim = new Dimension("");
			dim.setSize(1);
			dataset.addDimension(dim);
			Dimension dim2 = new Dimension("");
			dim2.setSize(1);
			dataset.addDimension(dim2);
			
			it=new View(reportcontent.addDataset(dataset));
			((View)it).setEditable(false);
			
			((View)it).addRenderer("~WCgdfMQqBzc1[table]");
			((View)it).addParameter("borderWidth", "1");
			((View)it).addParameter("bordercolor", "DCDCDC");
			((View)it).addParameter("backgroundcolor", "FFFFFF");
			((View)it).addParameter("invisible", "yes");
			
			dataset.addItem(hd2itemhtml,"1,1");
			return it;	
		}
		
		public static View getFilterHTML(MegaRoot root,MegaCOMObject mgobj,ReportContent reportcontent,List<ReportFilter> listfilter,String refresflag,ReportContainerSimpleOrGroup group,List<MegaObject> listLayers)
		{	
			// Same layout as getExtJSHTML for the HTML display, but over every given filter; a row
			// ends when k reaches its width.
			View it=null;
			if(listfilter.size()>0)
			{
				Dataset dataset = new Dataset("");
				int nb=listfilter.size();
				int maxfilperligne=0;
				int vspace=0;
				if(group!=null)
				{
					if(group.getReportReusableContent().size()==0) maxfilperligne =group.getMaxNumberOfElemPerLine();
					else maxfilperligne=nb;
					vspace =group.getElementSpacing();
				}
				BlankItem spaceitem=new BlankItem();
				spaceitem.getItemRenderer().addParameter("columnwidth", vspace+"px");
				
				BlankItem nullitem=new BlankItem();
				nullitem.getItemRenderer().addParameter("columnwidth", "0px");
				
				BlankItem colitem=new BlankItem();
				Item sepitem=new Text("&nbsp;",false);
				((Text)sepitem).isHtml(true);
			
				it=new View(reportcontent.addDataset(dataset));
				it.setEditable(false);
				
				it.addRenderer("~WCgdfMQqBzc1[table]");
				it.addParameter("borderWidth", "0");
			
				Dimension dim1 = new Dimension("");
				dataset.addDimension(dim1);
				Dimension dim2 = new Dimension("");
				dataset.addDimension(dim2);
				
				int k=0;
				if((maxfilperligne==0)||(nb/maxfilperligne==0)) 
				{
					dim1.setSize(1);
					int ttlravancement=0,nbmaxperligne=0;
					if(vspace!=0)
					{
						ttlravancement = nb*3-1;
						nbmaxperligne=ttlravancement;
						dim2.setSize(ttlravancement);
					}
					else
					{
						ttlravancement = 2*nb;
						nbmaxperligne=ttlravancement;
						dim2.setSize(ttlravancement);
					}	
					for(ReportFilter reportfilt:listfilter)
					{
						String nom=reportfilt.getReportFilterName();
						Item htmlitem=getFilterViewHTML(reportcontent,reportfilt,nom,listLayers);
						dataset.addItem(htmlitem,"1,"+(k+1));
						dim2.addItem(colitem);
						k++;
						if(reportfilt.isNonImmediateRefresh())
						{
							String contentnadataset=reportfilt.computeBindedContentsAndDataSets();
							// jsArg quotes and escapes each argument, and escapeHtml protects the
							// result inside the double-quoted onClick attribute.
							String datastring=jsArg(reportfilt.getReportFilterID())+","+jsArg(contentnadataset)+","+jsArg(refresflag);
							String site="&nbsp;&nbsp;&nbsp;"+"<img style=\"cursor:pointer\" onClick=\"studioreport_ComputeFilter_NonImmediateRefresh("+StringEscapeUtils.escapeHtml(datastring)+")\" src=\""+AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", mgobj, root)+"\"/>";
							Text htmlitem2=new Text(site,false);
							htmlitem2.isHtml(true);
							dataset.addItem(htmlitem2,"1,"+(k+1));
							dim2.addItem(colitem);	
							k++;
						}
						else
						{
							dataset.addItem(sepitem,"1,"+(k+1));
							dim2.addItem(nullitem);
							k++;
						}
						if((vspace!=0)&&(k+1<=nbmaxperligne))
						{
							dataset.addItem(sepitem,"1,"+(k+1));
							dim2.addItem(spaceitem);
							k++;
						}
					}
				}
				else
				{
					dim1.setSize(nb/maxfilperligne+(nb%maxfilperligne!=0?1:0));
					int ttlravancement=0,nbmaxperligne=0;
					if(vspace!=0)
					{
						ttlravancement = 3*maxfilperligne-1;
						dim2.setSize(ttlravancement);
						nbmaxperligne=ttlravancement;
					}
					else
					{
						ttlravancement = 2*maxfilperligne;
						dim2.setSize(ttlravancement);
						nbmaxperligne=ttlravancement;
					}
					int r=1;
					for(ReportFilter reportfilt:listfilter)
					{
						String nom=reportfilt.getReportFilterName();
						Item htmlitem=getFilterViewHTML(reportcontent,reportfilt,nom,listLayers);
						dataset.addItem(htmlitem,r+","+(k+1));
						dim2.addItem(colitem);
						k++;
						if(reportfilt.isNonImmediateRefresh())
						{
							String contentnadataset=reportfilt.computeBindedContentsAndDataSets();
							String datastring=jsArg(reportfilt.getReportFilterID())+","+jsArg(contentnadataset)+","+jsArg(refresflag);
							String site="&nbsp;&nbsp;&nbsp;"+"<img style=\"cursor:pointer\" onClick=\"studioreport_ComputeFilter_NonImmediateRefresh("+StringEscapeUtils.escapeHtml(datastring)+")\" src=\""+AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", mgobj, root)+"\"/>";
							Text htmlitem2=new Text(site,false);
							htmlitem2.isHtml(true);
							dataset.addItem(htmlitem2,r+","+(k+1));
							dim2.addItem(colitem);	
							k++;
						}
						else
						{
							dataset.addItem(sepitem,r+","+(k+1));
							dim2.addItem(nullitem);	
							k++;
						}
						if((vspace!=0)&&(k+1<=nbmaxperligne))
						{
							dataset.addItem(sepitem,r+","+(k+1));
							dim2.addItem(spaceitem);
							k++;
						}
						// Reaching the row width starts the next row at column 1.
						if(k==ttlravancement)
						{
							r++;
							k=0;	
						}
					}
				}
			}
			return it;
		}
		
		public static View getFilterViewHTML(ReportContent reportcontent,ReportFilter reportfilter,String filterlabel,List<MegaObject> listLayers)
		{
			// Wraps the label and the filter controls in a borderless table.
			View htmlitem=null;
			String label="<span style=\"background-color:#DCDCDC;\">"+StringEscapeUtils.escapeHtml(filterlabel)+"</span>";
			Text htmlitem2=new Text(label,false);
			htmlitem2.isHtml(true); 
			Dataset dataset = new Dataset(htmlitem2);
			Dimension dim = new Dimension("");
			dim.setSize(1);
			dataset.addDimension(dim);
			Dimension dim2 = new Dimension("");
			dim2.setSize(1);
			dataset.addDimension(dim2);
			
			htmlitem=new View(reportcontent.addDataset(dataset),true,false);
			htmlitem.setEditable(false);
			
			htmlitem.addRenderer("~WCgdfMQqBzc1[table]");
			htmlitem.addParameter("borderWidth", "0");
			
			Item t=new Text(reportfilter.getFilterHTML(listLayers),false);
			((Text)t).isHtml(true);
			// The controls cell gets div id Refresh_Filter_<id> so that a refresh can replace it.
			String nameresfilter="Refresh_Filter_"+reportfilter.getReportFilterID();
			t.getItemRenderer().addParameter("tabledivid", nameresfilter);
			dataset.addItem(t,"1,1");
			return htmlitem;
		}
		
		public static String getValueNameFromInternalValue(MegaObject mgobj_ds,String internalValue)
		{
			// Finds the localised Short Name of the enumeration value with the given Internal
			// Value, looking in MetaAttribute values, then tagged-value literals, then property
			// literals; returns "" when nothing matches.
			String theValue = "";
			int flagfound=0;
			MegaRoot r=mgobj_ds.getRoot();
			 MegaCollection colfield = null;
			 MegaObject datasrc=null;
			 if (mgobj_ds.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
					colfield = mgobj_ds.getCollection("~3V0JjtahRP)D[MetaAttribute]");
					datasrc = colfield.get(1);
					if (datasrc.exists()) {
						colfield = datasrc.getCollection("~(0000000C830[MetaAttributeValue]");
					}
			 } else {
				 colfield = mgobj_ds.getCollection("~DesjBwSxK5HG[MetaAttribute]");
				 
				datasrc = colfield.get(1);
				if (datasrc.exists()) {
					colfield = datasrc.getCollection("~(0000000C830[MetaAttributeValue]");
				} else {
					colfield = mgobj_ds.getCollection("~ntVivNBKLzQG[TaggedValue]");
				
					datasrc = colfield.get(1);
					if (datasrc.exists()) {
						colfield = datasrc.getCollection("~LOTx87GkEjmT[Property Literal Value]");
					}
				}
			}
			if (!datasrc.exists()) {
				colfield = mgobj_ds.getCollection("~LOTx87GkEjmT[Property Literal Value]");
			}
			if (colfield != null) {
				int cpt = colfield.size();
				for(int f=1;(f<=cpt)&&(flagfound==0);f++) {
					// getType(null) reaches the value object behind each item, and the loop stops
					// at the first match.
					if (colfield.get(f).getType(null).getProp("~L20000000L50[Internal Value]").equals(internalValue)) {
						flagfound = 1;
						theValue = 
						r.currentEnvironment().resources()
						.name(colfield.get(f).getType(null), 
						"ShortName");
					}
				}
			}
			return theValue;
		}
		
		public static String getColorFromInternalValue(MegaObject mgobj_ds, String internalValue)
		{
			// Returns the colour of the matching value without a leading "#", so "#FF0000" becomes
			// "FF0000"; "" when none matches.
			String theColor = "";
			int flagfound=0;
			MegaObject datasrc=null;
			MegaCollection colfield = null;
			if (mgobj_ds.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
				colfield = mgobj_ds.getCollection("~3V0JjtahRP)D[MetaAttribute]");
				datasrc = colfield.get(1);
			} else {
				colfield = mgobj_ds.getCollection("~DesjBwSxK5HG[MetaAttribute]");
				datasrc = colfield.get(1);
			}
			if (datasrc.exists()) {
				colfield = datasrc.getCollection("~(0000000C830[MetaAttributeValue]");
			} else {
				colfield = mgobj_ds.getCollection("~LOTx87GkEjmT[Property Literal Value]");
			}
			int cpt = colfield.size();
			for(int f=1;(f<=cpt)&&(flagfound==0);f++) {
				if (colfield.get(f).getType(null).getProp("~L20000000L50[Internal Value]").equals(internalValue)) {
					flagfound = 1;
					theColor = AnalysisRenderingToolbox.getColorForMAV(colfield.get(f).getType(null));
					if (theColor.startsWith("#"))
					{
						theColor = theColor.substring(1);			
					}
				}
			}
			return theColor;
		}
		
		public static String getInternalValueFromValueName(MegaObject mgobj_ds, String valueName)
		{
			// Reverse of getValueNameFromInternalValue: compares localised Short Names with
			// valueName and returns the first match's Internal Value, else "".
			String theValue = "";
			int flagfound=0;
			MegaRoot r=mgobj_ds.getRoot();
			MegaCollection colfield=null;
			MegaObject datasrc=null;
			if (mgobj_ds.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
				colfield = mgobj_ds.getCollection("~3V0JjtahRP)D[MetaAttribute]");
				datasrc = colfield.get(1);
				if (datasrc.exists()) {
					colfield = datasrc.getCollection("~(0000000C830[MetaAttributeValue]");
				}
			} else {
				colfield = mgobj_ds.getCollection("~DesjBwSxK5HG[MetaAttribute]");
				datasrc = colfield.get(1);
				if (datasrc.exists()) {
					colfield = datasrc.getCollection("~(0000000C830[MetaAttributeValue]");
				} else {
					colfield = mgobj_ds.getCollection("~ntVivNBKLzQG[TaggedValue]");
					
					datasrc = colfield.get(1);
					if (datasrc.exists()) {
						colfield = datasrc.getCollection("~LOTx87GkEjmT[Property Literal Value]");
					}
				}
			}
			if (!datasrc.exists()) {
				colfield = mgobj_ds.getCollection("~LOTx87GkEjmT[Property Literal Value]");
			}
			if (colfield != null) {
				int cpt = colfield.size();
				for(int f=1;(f<=cpt)&&(flagfound==0);f++) {
					String mavname=r.currentEnvironment().resources().name(colfield.get(f).getType(null), "ShortName");
					if(mavname.equals(valueName))
					{
						flagfound=1;
						theValue=((colfield.get(f))).getType(null).getProp("~L20000000L50[Internal Value]");
					}
				}
			}
			return theValue;
		}
		
		public static String getMegaObjectText(MegaObject mgo)
		{
				// Confidential objects show as x's and unavailable ones as spaces; other objects
				// show their Short Name.
				boolean isconf=(Boolean) mgo.invokeFunction("isConfidential", new Object[] { "USERLEVEL" });
				if(isconf)
				{
					return "xxxxxx";
				}
				else
				{
				if(!(Boolean)mgo.invokePropertyGet("isAvailable", new Object[0]))
				{
						return "        ";
				}
				return mgo.getProp("~Z20000000D60[Short Name]");
				}
		}
		
		private static String jsArg(Object value)
		{
			// O'Brien becomes 'O\'Brien'; null becomes 'null' through String.valueOf.
			return "'"+StringEscapeUtils.escapeJavaScript(String.valueOf(value))+"'";
		}
		
		public static boolean isExtJSDisplay(MegaRoot root)
		{
			// ExtJS rendering is used in every mode except Windows mode.
			if(root.currentEnvironment().isWindowsMode())
				return false;
			else return true;
		}
		
	/*==============================================*/	
	
	/* FUNCTION TO WRITE FOR REFRESH*/	
		public String getReportDataViewCode(MegaRoot root,MegaCOMObject mgobj,String viewPart,String entityID) throws Exception 
		{
			// Rebuilds one view for a refresh: entityID is "viewId##records", the records being
			// six-field %%_%% entries whose sixth field names the view's container.
			String result="";
			MegaObject rmgo=root.getObjectFromID(entityID.split("##")[0]);
			ReportContent rc=new ReportContent("");
			View it=null;
			String type="";
			// viewPart arrives XML-escaped and is decoded before use.
			viewPart=StringEscapeUtils.unescapeXml(viewPart);
			if(rmgo.exists())
	        	{
	        		ReportContainerSimpleOrGroup rcg=null;
	        		String replinecode=null;
	        		replinecode=entityID.split("##")[1];
	        		String[] r=replinecode.split("%%_%%");
	        		int flag=0;
	        		for(int u=0;(u<r.length)&&(flag==0);u+=6)
	        		{
	        			String idrep=entityID.split("##")[0];
	        			if(idrep.equals(r[u]))
	        			{
	        				// The sixth field of the matching record is the container, rebuilt and
	        				// marked for refresh.
	        				MegaObject rsoord=root.getObjectFromID(r[u+5]);
	        				rcg=new ReportContainerSimpleOrGroup(rc,rsoord,true,0);
	        				rcg.setIsForRefresh(true);
	        				flag=1;
	        			}
	        		} 
	        		// The view's class picks the builder and the prefix passed to getViewString.
	        		if(rmgo.getType("~nPEETn7wLzhV[Report Table View]").exists())
	        		{
	        				ReportTableView rtw=new ReportTableView(rmgo);
	        				it=StudioReportV2Data.buildReportTableView(root,rc, null, null, rcg,"",rtw, null,null, entityID,viewPart,mgobj, "");
	        				type="T_";
	        		}
	        		else if(rmgo.getType("~yREEik4wLLJT[Report Matrix View] ").exists())
	        		{
	        				ReportMatrixView rmw=new ReportMatrixView(rmgo);
							it=StudioReportV2Data.buildReportMatrixView(root,rc, null, null, rcg,"",rmw, null,null, entityID,viewPart,mgobj, "");
							type="M_";
	        		}
	        		else if(rmgo.getType("~9vSVYbucRzjF[Report Graph View]").exists())
	        		{
	        						ReportGraphView rgw=new ReportGraphView(rmgo);
	        						it=StudioReportV2Graph.buildReportGraphView(root,rc, null, null, rcg,"",rgw, null,null, entityID,viewPart,mgobj, "");
	        						type="G_";
	        		}
	        		else if(rmgo.getType("~S8Qdd6AfT9bG[Report TreeView]").exists())
	        		{
	        						ReportTreeView rtw=new ReportTreeView(rmgo);
	        						it=StudioReportV2Tree.buildReportTreeView(root,rc,null, null, rcg,"",rtw, null,null, entityID,viewPart,mgobj, "");
	        						type="R_";
	        		}
	        	}
			if (it!=null)
				result = getViewString(type, it, rc, root, mgobj, viewPart);
			return result;
		}

		public String getReportFilterCode(MegaRoot root,MegaCOMObject mcmgobj,String tab,String immref,String reportfilid,String dio,String rsoid,String conts,String dupflags) throws Exception 
		{
			//rsoid: id of the RSO layer or VIRTUAL
			String result = "";
			// Set for VIRTUAL filters, which get their layer filter from the graph view below.
			boolean flagispartoflayer=false;
			ReportFilter objfilter=null;
			// A non-VIRTUAL id loads the filter object; a VIRTUAL id builds a layer filter.
			if(!rsoid.startsWith("VIRTUAL"))
			{
				MegaObject layerobj=root.getObjectFromID(rsoid);
				objfilter = new ReportFilter(layerobj,reportfilid);
			}
			else
			{
				flagispartoflayer=true;
				objfilter=new ReportFilter(root,reportfilid,rsoid,"");
			}
			// immref must contain "##"; its second part is the content string.
			String tabvalue=immref.split("##")[1];
			MegaObject filod=root.getObjectFromID(dio);
			// When the data source no longer exists it is rebuilt from the matching content
			// record, read here as five fields.
			if(!filod.exists())
			{
				String[] contentandsourcesplit=tabvalue.split("Y_Y");
				int flag=0;
				if((contentandsourcesplit.length>0)&&(contentandsourcesplit[0].length()>1))
				{
					String threestring=contentandsourcesplit[0];
					String[] astrFields=threestring.split("%%_%%");
					for(int u=0;(u<astrFields.length)&&(flag==0);u+=5)
					{
						String idrep=reportfilid;
						if(idrep.equals(astrFields[u]))
						{
							String id_reset=astrFields[u+2];//in table, graph or tree
							String repnameid=astrFields[u+3];
							String folderid=astrFields[u+4];
							String idnumberforvirtualdataset="";
							// The VIRTUAL prefix has seven characters; the rest is the virtual
							// result id.
							if(astrFields[u+1].startsWith("VIRTUAL"))//index taken from the virtual dataset id
								idnumberforvirtualdataset=astrFields[u+1].substring(7);
							MegaObject reportobj=root.getObjectFromID(root.currentEnvironment().toolkit().getIDFromString(id_reset));
							// The reset object's class picks a virtual data set, graph set or tree
							// set.
							if(reportobj.getType("~1LU9GTYtKP76[Report DataSet Definition]").exists())
							{
								filod=buildVirtualReportDataSet(root,id_reset,idnumberforvirtualdataset,repnameid,folderid);
							}
							else if(reportobj.getType("~ZHniVIROR9u2[GraphSet Blueprint]").exists())
							{
								filod=StudioReportV2Graph.buildVirtualReportGraphSet(root,id_reset,repnameid,folderid);
							}
							else if(reportobj.getType("~wAyPnvs7T5ST[TreeSet Definition]").exists())
							{
								filod=StudioReportV2Tree.buildVirtualReportTreeSet(root,id_reset,repnameid,folderid);
							}
							flag=1;
						}
					} 
				}
			}
			objfilter.setDataSource(filod);
			objfilter.setContentAndDataSource(tabvalue);
			objfilter.setBindedContentsAndDataSets(conts);
			if (!dupflags.equals("")) 
			{
				// Duplicate ids arrive joined by "#D#", as produced by getExtJSScript.
				String[] dupid=dupflags.split("#D#");
				for(int dup=0;dup<dupid.length;dup++)
				{
					MegaObject dupfiloblo=root.getObjectFromID(dupid[dup]);
					if(dupfiloblo.exists())
					{
						ReportFilter dupfil = new ReportFilter(dupfiloblo,reportfilid); 
						dupfil.setDuplicate(true);
						objfilter.addDuplicateFilter(dupfil);			
					}
				}
			}
			if (!immref.equals(""))
				objfilter.setImmediateRefreshValue(immref);
			if(flagispartoflayer)
			{
				StudioReportV2Graph.buildVirtualReportGraphSetLayerFilter(objfilter,new ReportGraphView(root.getObjectFromID(root.currentEnvironment().toolkit().getIDFromString(reportfilid))),mcmgobj,root,true);
			}
		
			// Windows mode gets HTML controls, other modes the ExtJS script with label handlers.
			if(!StudioReportV2Toolbox.isExtJSDisplay(root))
			{
				result=objfilter.getFilterHTML(null);
			}
			else
			{
				result=objfilter.getExtJSScript(mcmgobj,null,null,null,true);
			}
			return result;
		}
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
		// The part before "##" names the view with its prefix, for example "T_abc" for a table.
		String strContentAndDataSource = strContentType.split("##")[0];			
		ReportContent jvobjReportContent = new ReportContent("");
		View jvobjMainView = null;	
		// Report XML arrives escaped, so "&lt;" becomes "<" before parsing. The unescaped text is
		// also what the builders receive and what the error log shows.
		String strReportXMLScreen = StringEscapeUtils.unescapeXml(strReportXML);		
		try {
			XmlDataViewHandler jvobjXmlDataViewHandler = null;
			// The handler keeps only elements inside the view element whose prefixed ViewId equals
			// this id.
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
			jvobjSAXParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			jvobjSAXParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser jvobjSAXParser = jvobjSAXParserFactory.newSAXParser();
			StringReader jvobjStringReader = new StringReader(strReportXMLScreen);
			InputSource jvobjSource = new InputSource(jvobjStringReader);
			jvobjSource.setEncoding("ISO-8859-15");
			jvobjSAXParser.parse(jvobjSource, jvobjXmlDataViewHandler);
			String strDataSource = "";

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
			// A view that was built is rendered; otherwise "" is returned.
			if (jvobjMainView != null)
				strReportHTML = getViewString(strDataSource, jvobjMainView, jvobjReportContent, jvobjMegaRoot,	 jvobjConfiguration, strReportXMLScreen);
		} 
		catch (Exception e) 
		{
			// Any failure is logged with the decoded XML, and null is returned.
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
		// Rebuilds one filter from report XML: the content string holds the view id before "##"
		// and refresh data after it.
		String strReportXMLScreen = StringEscapeUtils.unescapeXml(strReportXML);
		String strFilterHTML = "";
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
						if (jvobjReportFilterXML.getReportFilterXMLId().equals(strReportFilterId))
						{
							// strExistingFilterValuesCode is passed where the constructor expects
							// the view id.
							ReportFilter jvobjReportFilter	=	new ReportFilter(jvobjReportFilterXML, strExistingFilterValuesCode);
							String	strTypeRefresh		=	strContentAndDataSource.split("##")[1];
							// The data source is looked up by the report id.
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
					// Virtual layer filters are built from the graph view of the parsed XML.
					ReportFilter jvobjReportFilter	=	new ReportFilter(jvobjMegaRoot, strExistingFilterValuesCode, strReportFilterId, "");
					String	strTypeRefresh		=	strContentAndDataSource.split("##")[1];
					jvobjReportFilter.setDataSource(jvobjMegaRoot.getObjectFromID(strReportId)); 
					
					jvobjReportFilter.setContentAndDataSource(strTypeRefresh);
					if(!strContentAndDataSource.equals(""))
					{
						jvobjReportFilter.setImmediateRefreshValue(strContentAndDataSource);
					}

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
		// Renders the view with the HTML document renderer, trying the view's renderers in order
		// until one succeeds; graph views return the report data gathered in the content, other
		// views the generated buffer.
		String 	strReportHTML = "";

		short	nGenerationMode	=	AnalysisRenderingToolbox.getGenerationMode(jvobjConfiguration);
	
		StringBuffer strBufGenerated 	=	new StringBuffer("");
		try {
			String strDocumentRenderClassName	=	"com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer";		
			DocumentRenderer 	jvobjDocumentRenderer 	=	(DocumentRenderer) AnalysisSingleton.getNamedClass(strDocumentRenderClassName).newInstance();
			jvobjDocumentRenderer.StartDocument(jvobjConfiguration, null);
			boolean done = false;		
			ArrayList<String>	jvobjOrderedRenderers	=	jvobjMainView.getOrderedRenderers(nGenerationMode);
			for (int nRendererIndex = 0; (!done && nRendererIndex < jvobjOrderedRenderers.size()); nRendererIndex++) {
				String 			strRendererName 		= jvobjOrderedRenderers.get(nRendererIndex);
				ViewRenderer	jvobjViewRenderer	=	jvobjDocumentRenderer.getRenderer(strRendererName, jvobjMegaRoot);	
				if (jvobjViewRenderer != null)
				{
					// The analysis is parsed again from the XML for each renderer tried.
					Analysis jvobjAnalysis = (new AnalysisPlugin()).newAnalysisFromXMLString(jvobjMegaRoot, strReportXML);
					jvobjAnalysis.setDr(jvobjDocumentRenderer);
					MegaObject 		jvobjReportChapter			=	null;
					MegaObject 		jvobjReportObject			=	null;
					MegaObject 		jvobjAnalysisObjectEdition	=	null;

					// Find the report chapter and the report among the analysis chapters
					List jvobjChapters = jvobjAnalysis.getChapters();
					// The last Report Chapter and the last Report among the chapters are kept.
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
					
					// Objects come from the stored report when the analysis has an id, otherwise
					// from the edition object; editability follows the report's flag or the
					// template.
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

					// Windows mode generates without the configuration object.
					if (jvobjMegaRoot.currentEnvironment().isWindowsMode())
						done = jvobjViewRenderer.Generate(strBufGenerated, jvobjReportContent, jvobjMainView, null, null, jvobjMegaRoot);
					else
						done = jvobjViewRenderer.Generate(strBufGenerated, jvobjReportContent, jvobjMainView, jvobjConfiguration, null, jvobjMegaRoot);

					if (done) {
						if (strDataSource.equals("G_"))
							strReportHTML	=	jvobjReportContent.getReportData();
						else
							strReportHTML	=	strReportHTML + strBufGenerated.toString();
					}
				}
			}
		} 
		catch (Exception e) 
		{
			// Errors are logged and whatever HTML was built so far is returned.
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
			// A non-empty result id fixes the new object's absolute id, converted with
			// getString64FromID and wrapped in ~...[X].
			jvobjDataSet.setProp("~310000000D00[_idAbs]", 
									"~"
									+ jvobjMegaRoot.currentEnvironment().toolkit().getString64FromID(idDSResult)
									+"[X]");
		}
		// build the splitted string, values formating are : ID=x_Val_Val1:Val2:Val3_End_ ; 'empty' when there is nothing
		if(!strValues.equals("empty"))
		{
			// Values are entries separated by _End_, each "sourceId_Val_id1:id2";
			// "P1_Val_A:B_End_" links A and B into the collection named by P1's field.
			String[] strInputTab=strValues.split("_End_");	// get all input objects (here propterties/links)
			for(String strCurrInputTab : strInputTab)
			{
				if(!strCurrInputTab.equals(""))
				{
					// Entries that do not split into exactly two parts are ignored.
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
										// field. A failure on one value is reported, and the
										// remaining values are still linked.
										jvobjDataSet.getCollection(jvobjSrcObject.megaField(), new Object[0]).add(jvobjLinkValue);
									}
									catch(Exception jvobjE)
									{
										MegaException megaException = new MegaException("Virtual Report DataSet: object '" + IdLink + "' could not be added to collection '" + jvobjSrcObject.megaField() + "'.", MegaException.Mode.APPLICATIF);
										megaException.setStackTrace(jvobjE.getStackTrace());
										MegaErrorManager.getErrorManager(jvobjMegaRoot).exceptionReport(megaException);
									}
								}
							}
						}
						jvobjSrcObject.release();
					}
				}
			}
		}
		if(!strOptionSystProp.equals("empty"))
		{
			// Options use the same entry form but set the property named by the source's field to
			// the text after _Val_.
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
								MegaException megaException = new MegaException("Virtual Report DataSet: value of property '" + jvobjSrcObject.megaField() + "' could not be set.", MegaException.Mode.APPLICATIF);
								megaException.setStackTrace(jvobjE.getStackTrace());
								MegaErrorManager.getErrorManager(jvobjMegaRoot).exceptionReport(megaException);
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
			// For a reused result id, the structure and collection cache are reset so queries see
			// the new values.
			MegaObject 	jvobjStructure =	jvobjMegaObjectDSDefinition.getCollection("~NMU9ZfYtKHh6[Report DataSet Structure]", new Object[0]).get(1);
			jvobjMegaRoot.currentEnvironment().resources().basedObj.invokeMethod("DiscardObject",new Object[] {jvobjStructure.megaField()});
			jvobjMegaRoot.invokeMethod("CollectionCacheReset", new Object[] {"~" + jvobjMegaRoot.currentEnvironment().toolkit().getString64FromID(idDSResult) + "[X]", jvobjStructure.megaField() });
		}
		return jvobjDataSet;
	}

	/**
	 * XML reader with SAX 2.0
	 */
	public static class XmlDataViewHandler extends DefaultHandler {
		public StudioReportV2XML.ReportTableViewXML jvobjReportTableView;
		public StudioReportV2XML.ReportMatrixViewXML jvobjReportMatrixView;
		public StudioReportV2XML.ReportGraphViewXML jvobjReportGraphView;
		public StudioReportV2XML.ReportTreeViewXML jvobjReportTreeView;

		private final MegaRoot root;
		
		/**
		 * True while inside the wanted view element, which the next view element resets; child
		 * elements are read only while it is set.
		 */
		private boolean m_bConsider = false;
		private String m_strSearchedReportDataViewId = "";
		/**
		 * Id of the last subtotal read, so the operations that follow attach to it.
		 */
		private String m_strCurReportTableSubTotalId = "";

		/**
		 * Only the model for the requested kind is created; the others stay null.
		 */
		public XmlDataViewHandler(MegaRoot root, StudioReportV2.TypeOfReusableContent jenuReusableContent, String strReportDataViewId) {
			this.root  = root;
			this.m_strSearchedReportDataViewId = strReportDataViewId;
			if (jenuReusableContent.equals(StudioReportV2.TypeOfReusableContent.TABLE)) {
				jvobjReportTableView = new StudioReportV2XML.ReportTableViewXML(strReportDataViewId);
			} else if (jenuReusableContent.equals(StudioReportV2.TypeOfReusableContent.MATRIX)) {
				jvobjReportMatrixView = new StudioReportV2XML.ReportMatrixViewXML(strReportDataViewId);
			} else if (jenuReusableContent.equals(StudioReportV2.TypeOfReusableContent.GRAPH)) {
				jvobjReportGraphView = new StudioReportV2XML.ReportGraphViewXML(strReportDataViewId);
			} else if (jenuReusableContent.equals(StudioReportV2.TypeOfReusableContent.TREE)) {
				jvobjReportTreeView = new StudioReportV2XML.ReportTreeViewXML(strReportDataViewId);
			}
		}

		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void endDocument() throws SAXException {
		}


		@Override
		public void startElement(String uri, String jstrLocalName, String jstrQualifiedName, Attributes jobjAttributes) throws SAXException {
			MegaObject jmgobjMegaObject;

			if (jstrQualifiedName.equals("ReportTableView")) {
				// ViewId is compared after adding the T_ prefix.
				if (m_strSearchedReportDataViewId.equals("T_" + jobjAttributes.getValue("", "ViewId"))) {
					m_bConsider = true;
					jvobjReportTableView.m_strReportTableViewContent = jobjAttributes.getValue("", "ReportTableViewContent");
					jvobjReportTableView.m_strReportTableViewGraphic = jobjAttributes.getValue("", "ReportTableViewGraphic");
					if (jobjAttributes.getValue("", "Legend")!= null) jvobjReportTableView.m_strLegend = jobjAttributes.getValue("", "Legend");
					if (jobjAttributes.getValue("", "Values")!= null) jvobjReportTableView.m_strValues = jobjAttributes.getValue("", "Values");
					if (jobjAttributes.getValue("", "Category")!= null) jvobjReportTableView.m_strCategory = jobjAttributes.getValue("", "Category");
				} else m_bConsider = false;
			} else if (jstrQualifiedName.equals("ReportMatrixView")) {
				if (m_strSearchedReportDataViewId.equals("M_" + jobjAttributes.getValue("", "ViewId"))) {
					m_bConsider = true;
					jvobjReportMatrixView.m_strReportMatrixViewContent = jobjAttributes.getValue("", "ReportMatrixViewContent");
					jvobjReportMatrixView.m_strReportMatrixViewGraphic = jobjAttributes.getValue("", "ReportMatrixViewGraphic");
				} else m_bConsider = false;
			} else if (jstrQualifiedName.equals("ReportGraphView")) {
				if (m_strSearchedReportDataViewId.equals("G_" + jobjAttributes.getValue("", "ViewId"))) {
					m_bConsider = true;
				} else m_bConsider = false;
			} else if (jstrQualifiedName.equals("ReportTreeView")) {
				if (m_strSearchedReportDataViewId.equals("R_" + jobjAttributes.getValue("", "ViewId"))) {
					m_bConsider = true;
				} else m_bConsider = false;

			} else if (jstrQualifiedName.equals("ReportTableColumn")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportTableColumnXML jvobjReportTableColumn = new StudioReportV2XML.ReportTableColumnXML(jobjAttributes.getValue("", "ColumnId"));
					if (jobjAttributes.getValue("", "DisplayOrder") != null) jvobjReportTableColumn.m_strReportColumnDisplayOrder = jobjAttributes.getValue("", "DisplayOrder");
					if (jobjAttributes.getValue("", "ReportColumnGroup") != null) jvobjReportTableColumn.m_strReportColumnGroup = jobjAttributes.getValue("", "ReportColumnGroup");
					if (jobjAttributes.getValue("", "ReportColumnGroupOrder") != null) jvobjReportTableColumn.m_strReportColumnGroupOrder = jobjAttributes.getValue("", "ReportColumnGroupOrder");
					if (jobjAttributes.getValue("", "ReportColumnSort") != null) jvobjReportTableColumn.m_strReportColumnSort = jobjAttributes.getValue("", "ReportColumnSort");
					if (jobjAttributes.getValue("", "ReportColumnSortOrder") != null) jvobjReportTableColumn.m_strReportColumnSortOrder = jobjAttributes.getValue("", "ReportColumnSortOrder");
					if (jobjAttributes.getValue("", "ReportColumnVisibility") != null) jvobjReportTableColumn.m_strReportColumnVisibility = jobjAttributes.getValue("", "ReportColumnVisibility");
					if (jobjAttributes.getValue("", "ReportShowAllValues") != null) jvobjReportTableColumn.m_strShowAllValues = jobjAttributes.getValue("", "ReportShowAllValues");
					if (jobjAttributes.getValue("", "ReportValueFunction") != null) jvobjReportTableColumn.m_strReportColumnFunction = jobjAttributes.getValue("", "ReportValueFunction");
					if (jobjAttributes.getValue("", "ReportTableSubTotal") != null) jvobjReportTableColumn.m_strReportTableSubTotal = jobjAttributes.getValue("", "ReportTableSubTotal");
					// The data source element id is resolved, and Name is unescaped.
					jmgobjMegaObject = this.root.getObjectFromID(jobjAttributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportTableColumn.m_mgobjReportDataSetItem = jmgobjMegaObject;
					// The parser has already decoded entities once, and unescapeXml decodes again.
					// For example, "&amp;amp;lt;" in the file arrives as "&amp;lt;" and ends as
					// "&lt;" after this call.
					jvobjReportTableColumn.m_strTableColumnName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					this.jvobjReportTableView.addReportTableColumnXML(jvobjReportTableColumn);
				}
			} else if (jstrQualifiedName.equals("ReportDataSet")) {
				if (m_bConsider) {
					// ReportDataSet fills the table model when it exists, otherwise the matrix
					// model.
					if (jvobjReportTableView != null) {
						jvobjReportTableView.m_mgobjReportDataSourceDefinition = this.root.getObjectFromID(jobjAttributes.getValue("", "DefinitionId"));
						jvobjReportTableView.m_mgobjReportDataSourceInstance = this.root.getObjectFromID(jobjAttributes.getValue("", "InstanceId"));
					} else {
						jvobjReportMatrixView.m_mgobjReportDataSourceDefinition = this.root.getObjectFromID(jobjAttributes.getValue("", "DefinitionId"));
						jvobjReportMatrixView.m_mgobjReportDataSourceInstance = this.root.getObjectFromID(jobjAttributes.getValue("", "InstanceId"));
					}
				}
			} else if (jstrQualifiedName.equals("ReportGraphSet")) {
				if (m_bConsider) {
					if (jvobjReportGraphView != null) {
						jvobjReportGraphView.m_mgobjReportDataSourceDefinition = this.root.getObjectFromID(jobjAttributes.getValue("", "DefinitionId"));
						jvobjReportGraphView.m_mgobjReportDataSourceInstance = this.root.getObjectFromID(jobjAttributes.getValue("", "InstanceId"));
					} 
				}
			} else if (jstrQualifiedName.equals("ReportTreeSet")) {
				if (m_bConsider) {
					if (jvobjReportTreeView != null) {
						jvobjReportTreeView.m_mgobjReportDataSourceDefinition = this.root.getObjectFromID(jobjAttributes.getValue("", "DefinitionId"));
						jvobjReportTreeView.m_mgobjReportDataSourceInstance = this.root.getObjectFromID(jobjAttributes.getValue("", "InstanceId"));
					} 
				}
			} else if (jstrQualifiedName.equals("ReportFilter")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportFilterXML jvobjReportFilter = new StudioReportV2XML.ReportFilterXML(jobjAttributes.getValue("", "FilterId"));   
					jvobjReportFilter.m_mgRoot = this.root;
					jvobjReportFilter.m_strReportFilterName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					jmgobjMegaObject = this.root.getObjectFromID(jobjAttributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportFilter.m_mgobjReportDataSetItem = jmgobjMegaObject;
					jvobjReportFilter.m_strReportFilterBehavior = jobjAttributes.getValue("", "ReportFilterBehavior");
					jvobjReportFilter.m_strReportFilterInputType = jobjAttributes.getValue("", "ReportFilterInputType");
					jvobjReportFilter.m_strReportFilterVisibility = jobjAttributes.getValue("", "ReportFilterVisibility");
					if (jobjAttributes.getValue("", "Value") != null ) jvobjReportFilter.m_strValue = jobjAttributes.getValue("", "Value");
					if (jobjAttributes.getValue("", "ValueInferiorTo") != null ) jvobjReportFilter.m_strValueInferiorTo = jobjAttributes.getValue("", "ValueInferiorTo");
					if (jobjAttributes.getValue("", "ValueSuperiorTo") != null ) jvobjReportFilter.m_strValueSuperiorTo = jobjAttributes.getValue("", "ValueSuperiorTo");
					if (jobjAttributes.getValue("", "ShowValues") != null ) jvobjReportFilter.m_strShowEmptyValues = jobjAttributes.getValue("", "ShowValues");
					// Goes to the view that was built: table, graph or tree, otherwise matrix.
					if (jvobjReportTableView != null) jvobjReportTableView.m_lReportFilterXML.add(jvobjReportFilter);
					else if (jvobjReportGraphView != null) jvobjReportGraphView.m_lReportFilterXML.add(jvobjReportFilter);
					else if (jvobjReportTreeView != null) jvobjReportTreeView.m_lReportFilterXML.add(jvobjReportFilter);
					else jvobjReportMatrixView.m_lReportFilterXML.add(jvobjReportFilter);
				}

			} else if (jstrQualifiedName.equals("ReportTableSubTotal")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportTableSubTotalXML jvobjReportTableSubTotal = new StudioReportV2XML.ReportTableSubTotalXML(jobjAttributes.getValue("", "SubTotalId"));
					jvobjReportTableSubTotal.m_mgRoot = this.root;
					jvobjReportTableSubTotal.m_strReportTableSubTotalName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					jvobjReportTableSubTotal.m_strReportOperationTitleDisplay = jobjAttributes.getValue("", "ReportOperationTitleDisplay");
					jvobjReportTableSubTotal.m_strReportSubtotalType = jobjAttributes.getValue("", "ReportSubtotalType");
					if (jobjAttributes.getValue("", "ReportSubtotalGrandTotalTitle") != null ) jvobjReportTableSubTotal.m_strGrandTotalTitleDisplay = jobjAttributes.getValue("", "ReportSubtotalGrandTotalTitle");
					this.jvobjReportTableView.m_lReportTableSubTotalXML.add(jvobjReportTableSubTotal);
					m_strCurReportTableSubTotalId = jobjAttributes.getValue("", "SubTotalId");
				}
			} else if (jstrQualifiedName.equals("ReportSubTotalOperation")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportSubTotalOperationXML jvobjReportSubTotalOperation= new StudioReportV2XML.ReportSubTotalOperationXML(jobjAttributes.getValue("", "SubTotalOperationId"));
					jvobjReportSubTotalOperation.m_strReportTableSubTotalOperationName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					jvobjReportSubTotalOperation.m_strReportValueFunction = jobjAttributes.getValue("", "ValueComputation");
					jvobjReportSubTotalOperation.m_strColumnConcernedId = jobjAttributes.getValue("", "ColumnConcernedId");
					// Operations before any subtotal are dropped.
					if (m_strCurReportTableSubTotalId != null && !m_strCurReportTableSubTotalId.equals("")) {
						for (StudioReportV2XML.ReportTableSubTotalXML jvobjReportTableSubTotal : this.jvobjReportTableView.m_lReportTableSubTotalXML) {
							if (jvobjReportTableSubTotal.m_strReportTableSubTotalId.equals(m_strCurReportTableSubTotalId)) {
								jvobjReportTableSubTotal.m_lReportSubTotalOperationXML.add(jvobjReportSubTotalOperation);
								break;
							}
						}
					}
				}
			} else if (jstrQualifiedName.equals("ReportMatrixRows")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportMatrixRowsXML jvobjReportMatrixRows = new StudioReportV2XML.ReportMatrixRowsXML(jobjAttributes.getValue("", "RowId"));
					if (jobjAttributes.getValue("", "ReportColumnSort") != null) jvobjReportMatrixRows.m_strReportColumnSort = jobjAttributes.getValue("", "ReportColumnSort");
					if (jobjAttributes.getValue("", "ReportShowAllValues") != null) jvobjReportMatrixRows.m_strShowAllValues = jobjAttributes.getValue("", "ReportShowAllValues");
					jmgobjMegaObject = this.root.getObjectFromID(jobjAttributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportMatrixRows.m_mgobjReportDataSetItem = jmgobjMegaObject;
					jvobjReportMatrixRows.m_strMatrixRowName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					this.jvobjReportMatrixView.m_lReportMatrixRowsXML.add(jvobjReportMatrixRows);
				}
			} else if (jstrQualifiedName.equals("ReportMatrixColumns")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportMatrixColumnsXML jvobjReportMatrixColumns = new StudioReportV2XML.ReportMatrixColumnsXML(jobjAttributes.getValue("", "ColumnId"));
					if (jobjAttributes.getValue("", "ReportColumnSort") != null) jvobjReportMatrixColumns.m_strReportColumnSort = jobjAttributes.getValue("", "ReportColumnSort");
					if (jobjAttributes.getValue("", "ReportShowAllValues") != null) jvobjReportMatrixColumns.m_strShowAllValues = jobjAttributes.getValue("", "ReportShowAllValues");
					jmgobjMegaObject = this.root.getObjectFromID(jobjAttributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportMatrixColumns.m_mgobjReportDataSetItem = jmgobjMegaObject;
					jvobjReportMatrixColumns.m_strMatrixColumnName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					this.jvobjReportMatrixView.m_lReportMatrixColumnsXML.add(jvobjReportMatrixColumns);
				}
			} else if (jstrQualifiedName.equals("ReportMatrixCell")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportMatrixCellXML jvobjReportMatrixCell = new StudioReportV2XML.ReportMatrixCellXML(jobjAttributes.getValue("", "ColumnId"));
					if (jobjAttributes.getValue("", "ReportCellDisplay") != null) jvobjReportMatrixCell.m_strCellDisplay = jobjAttributes.getValue("", "ReportCellDisplay");
					if (jobjAttributes.getValue("", "ReportValueFunction") != null) jvobjReportMatrixCell.m_strValueFunction = jobjAttributes.getValue("", "ReportValueFunction");
					jmgobjMegaObject = this.root.getObjectFromID(jobjAttributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportMatrixCell.m_mgobjReportDataSetItem = jmgobjMegaObject;
					jvobjReportMatrixCell.m_strMatrixCellName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					this.jvobjReportMatrixView.m_lReportMatrixCellXML.add(jvobjReportMatrixCell);
				}
			} 
		}


		@Override
		public void endElement(String uri, String jstrLocalName, String jstrQualifiedName) throws SAXException {
		}
	}
	
	/**
	 * Virtual data set storing parameters
	 */
	public static class VirtualDataSet {
		/**
		 * An empty definition id marks an unclaimed entry that getVirtualDataSet can take.
		 */
		public String m_strDefinitionId = "";
		public String m_strViewId = "";
		public String m_strVirtualId = "";
		public HashMap<String, List<AnalysisParameter>> m_parameters = new HashMap<String, List<AnalysisParameter>>();
	}

	/**
	 * Search for virtual data set; the first unassigned one met is claimed for the given ids
	 */
	public static VirtualDataSet getVirtualDataSet(List<VirtualDataSet> jlVirtualDataSets, String strDefinitionId, String strViewId) {
		// Walks the list in order: the first unclaimed entry is claimed unless an earlier entry
		// already matched, and a matching definition with an empty view id matches any view. With
		// [A(d1,v1), unclaimed], (d1,v1) returns A and (d2,v2) claims the second. Returns null
		// when the list runs out.
		VirtualDataSet jvobjVirtualDataSet = null;
		for (VirtualDataSet jvobVirtualDataSet: jlVirtualDataSets) {
			if (jvobVirtualDataSet.m_strDefinitionId.equals("")) {
				jvobVirtualDataSet.m_strDefinitionId = strDefinitionId;
				jvobVirtualDataSet.m_strViewId = strViewId;
				jvobjVirtualDataSet = jvobVirtualDataSet;
				break;
			} else if (jvobVirtualDataSet.m_strDefinitionId.equals(strDefinitionId)) {
				if (strViewId.equals("")) {
					jvobjVirtualDataSet = jvobVirtualDataSet;
					break;
				} else if (jvobVirtualDataSet.m_strViewId.equals(strViewId)) {
					jvobjVirtualDataSet = jvobVirtualDataSet;
					break;
				}
			}
		}
		return jvobjVirtualDataSet;
	}

	/**
	 * Virtual graph set storing parameters
	 */
	public static class VirtualGraphSet {
		public String m_strDefinitionId = "";
		public String m_strViewId = "";
		public HashMap<String, List<AnalysisParameter>> m_parameters = new HashMap<String, List<AnalysisParameter>>();
	}

	/**
	 * Search for virtual graph set; the first unassigned one met is claimed for the given ids
	 */
	public static VirtualGraphSet getVirtualGraphSet(List<VirtualGraphSet> jlVirtualGraphSets, String strDefinitionId, String strViewId) {
		// Same claim rule as getVirtualDataSet.
		VirtualGraphSet jvobjVirtualGraphSet = null;
		for (VirtualGraphSet jvobVirtualGraphSet: jlVirtualGraphSets) {
			if (jvobVirtualGraphSet.m_strDefinitionId.equals("")) {
				jvobVirtualGraphSet.m_strDefinitionId = strDefinitionId;
				jvobVirtualGraphSet.m_strViewId = strViewId;
				jvobjVirtualGraphSet = jvobVirtualGraphSet;
				break;
			} else if (jvobVirtualGraphSet.m_strDefinitionId.equals(strDefinitionId)) {
				if (strViewId.equals("")) {
					jvobjVirtualGraphSet = jvobVirtualGraphSet;
					break;
				} else if (jvobVirtualGraphSet.m_strViewId.equals(strViewId)) {
					jvobjVirtualGraphSet = jvobVirtualGraphSet;
					break;
				}
			}
		}
		return jvobjVirtualGraphSet;
	}

	/**
	 * Virtual tree set storing parameters
	 */
	public static class VirtualTreeSet {
		public String m_strDefinitionId = "";
		public String m_strViewId = "";
		public HashMap<String, List<AnalysisParameter>> m_parameters = new HashMap<String, List<AnalysisParameter>>();
	}

	/**
	 * Search for virtual tree set; the first unassigned one met is claimed for the given ids
	 */
	public static VirtualTreeSet getVirtualTreeSet(List<VirtualTreeSet> jlVirtualTreeSets, String strDefinitionId, String strViewId) {
		// Same claim rule as getVirtualDataSet.
		VirtualTreeSet jvobjVirtualTreeSet = null;
		for (VirtualTreeSet jvobVirtualTreeSet: jlVirtualTreeSets) {
			if (jvobVirtualTreeSet.m_strDefinitionId.equals("")) {
				jvobVirtualTreeSet.m_strDefinitionId = strDefinitionId;
				jvobVirtualTreeSet.m_strViewId = strViewId;
				jvobjVirtualTreeSet = jvobVirtualTreeSet;
				break;
			} else if (jvobVirtualTreeSet.m_strDefinitionId.equals(strDefinitionId)) {
				if (strViewId.equals("")) {
					jvobjVirtualTreeSet = jvobVirtualTreeSet;
					break;
				} else if (jvobVirtualTreeSet.m_strViewId.equals(strViewId)) {
					jvobjVirtualTreeSet = jvobVirtualTreeSet;
					break;
				}
			}
		}
		return jvobjVirtualTreeSet;
	}

	/**
	 * Virtual data source read from a content record: the instance id, the Report DataSet
	 * Definition id, and the collections and properties ("id_Val_values" entries joined by "_End_",
	 * or "empty") that the virtual data set is built from
	 */
	public static class VirtualDataSource {
		private String m_strVirtualDataSourceInstanceId = "";
		private String m_strVirtualDataSourceDefinitionId = "";
		private String m_strCollections = "";
		private String m_strProperties = "";

		public VirtualDataSource(String strInstanceId, String strDefinitionId, String strCollections, String strProperties) {
			m_strVirtualDataSourceInstanceId = strInstanceId;
			m_strVirtualDataSourceDefinitionId = strDefinitionId;
			m_strCollections = strCollections;
			m_strProperties = strProperties;
		}

		public String getVirtualDataSourceInstanceId() {
			return m_strVirtualDataSourceInstanceId;
		}

		public String getVirtualDataSourceDefinitionId() {
			return m_strVirtualDataSourceDefinitionId;
		}

		public String getCollections() {
			return m_strCollections;
		}

		public String getProperties() {
			return m_strProperties;
		}
	}
}
