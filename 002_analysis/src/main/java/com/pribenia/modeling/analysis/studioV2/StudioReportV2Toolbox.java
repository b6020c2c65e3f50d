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

public class StudioReportV2Toolbox {

	// Meta-Object Attribute

	public static final String strMAttDisplay = "display";
	public static final String strMAttShortName = "~Z20000000D60[Short Name]";
	public static final String strMAttGUIName = "~hXFYOdOKsC00[_GUIName]";
	public static final String strMAttOrder = "~410000000H00[Order]";
	public static final String strMAttHexaIdAbs = "~H20000000550[_HexaIdAbs]";
	public static final String strMAttSettings = "~T000)))yNHQC[_Settings]";
	public static final String strMAttReportFilterBehavior = "~wfjZaawCMjP8[Report Filter Behavior]";
	public static final String strMAttReportFilterInputType = "~oJUvz6mQMndB[Report Filter Input Type]";
	public static final String strMAttReportFilterVisibility = "~mWAqP4z6M50N[Report Filter Visibility]";
	public static final String strMAttFilteringGroupId = "~yGuXWURfTjOJ[Filtering Group Id]";
	public static final String strMAEFromReportDataViewElementToReportDataSourceElement = "~WJR8HPpEMfRE[Report Data Source Element]";
	public static final String strMCReportDataSetCollection = "~yklXYXArK5EA[Report DataSet Collection]";
	public static final String strMCReportDataSetProperty = "~rllXkXArKrGA[Report DataSet Property]";
	public static final String strMAEFromReportDataViewToReportElementFilter = "~MbJXmSx5M5)K[Report Element Filter]";
	public static final String strMAEDataSetCreate = "~HAEykNlBUvjS[DataSubSetCreateNoSortQuery]";

	// Préfixes des vues dans le XML
	public static final String strXMLTableViewPrefix = "T_";
	public static final String strXMLMatrixViewPrefix = "M_";
	public static final String strXMLGraphViewPrefix = "G_";
	public static final String strXMLTreeViewPrefix = "R_";

	/**
	 * Indique si la classe de l'objet est une sous-classe de la classe donnée
	 */
	public static boolean IsSubClass(MegaObject object, String s) {
		// The result is unboxed to boolean, so a null result from invokeFunction throws a
		// NullPointerException.
		return (Boolean) object.getType(null).getTypeObject().invokeFunction("IsSubClassOf", new Object[] { s });
	}

	/**
	 * Indique si la chaîne est un nombre (un point final est toléré)
	 */
	public static boolean isDoubleValue(String s) {
		String strValue = s;
		// A trailing point is completed with a zero, so "12." is checked as "12.0". A null string
		// throws at endsWith.
		if (s.endsWith("."))
			strValue = strValue + "0";
		return NumberUtils.isNumber(strValue);
	}

	public static class ReportFilter {

		/**
		 * Les types d'item possible auquel un report filter peut être associé
		 */
		public enum TypeOfItemToolbox {
			COLLECTION, PROPERTY, ENUM, BOOLEAN, DATE, NUM, NUMDISPLAY, VARCHAR, STRING, OBJECT
		}

		/**
		 * Les types d'objet source possible pour un report filter
		 */
		public enum TypeOfDataSource {
			DATASET, GRAPHSET, TREESET
		}

		private MegaObject m_mgobjReportFilter = null;
		// preview_XML
		private StudioReportV2XML.ReportFilterXML m_jvobjReportFilter = null;

		private MegaObject m_mgobjReportFilterSource = null;

		private String m_strContentAndDataSource = "";
		private String m_strBindedContentsAndDataSets = "";
		private String m_strFilterScriptExtJS = "";
		private String m_strFilterScriptHTML = "";

		private MegaRoot m_mgRoot;

		private MegaObject m_mgobjDataSource;
		private MegaObject m_mgobjReportDataSourceItem;
		private MegaCollection m_mgcolReportGraphLayer;

		private String m_strReportFilterID;
		private String m_strReportFilterName;
		private String m_strViewId;

		// true lorsque le comportement vaut N : Non-Immediate Refresh
		private boolean m_bNonImmediateRefresh = false;
		// S : Single-Selection
		// M : Multiple-Selection
		private String m_strInputType;

		// RO or RW
		private String m_strVisibility = "RW";

		/**
		 * "UNDEFINED" marks a value that no setting has supplied. The build methods test for it
		 * before appending.
		 */
		private String m_strValueInferiorTo = "UNDEFINED";
		private String m_strValueSuperiorTo = "UNDEFINED";
		private String m_strValue = "UNDEFINED";
		private String m_strShowEmptyValues = "Default";

		private MegaObject m_mgobjObject = null;
		private MegaCollection m_mgcolObjects = null;
		private MegaCollection m_mgcolCandidateObjects = null;

		private TypeOfItemToolbox m_tTypeOfItemToolbox;
		private TypeOfDataSource m_tTypeOfDataSource;

		/**
		 * This flag is set whenever any default value, bound or candidate list is taken from the
		 * settings or the XML.
		 */
		private boolean m_bFilterInitialized = false;

		private List<ReportFilter> m_lDuplicateFilters = null;

		private boolean m_bIsDuplicate = false;

		private String m_strFilteringGroupId = "";
		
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

			m_mgobjReportFilter = p_mgReportFilter;

			m_mgRoot = p_mgReportFilter.getRoot();

			try {
				// Only the first Report Data Source Element is used. Any failure to read it is
				// reported through the error manager with the original stack trace, then rethrown
				// as a plain Exception with the same message.
				m_mgobjReportDataSourceItem = p_mgReportFilter
						.getCollection(StudioReportV2Toolbox.strMAEFromReportDataViewElementToReportDataSourceElement).get(1)
						.getType(null);
			} catch (Exception e) {

				String strLabelError = "Report Filter '" + p_mgReportFilter.megaField() + "' has no DataSource Element.";

				MegaException mgException = new MegaException(strLabelError, MegaException.Mode.APPLICATIF);
				mgException.setStackTrace(e.getStackTrace());
				MegaErrorManager.getErrorManager(m_mgRoot).exceptionReport(mgException);

				throw new Exception(strLabelError);
			}
			
			// The loop flag is set only for a TreeSet Collection item that has at least one
			// TreeSet Collection loop.
			if(m_mgRoot.getObjectFromID(m_mgobjReportDataSourceItem.getType(null).getClassID()).sameID("~m9yPO1t7TnuT[TreeSet Collection]")) {
				if(m_mgobjReportDataSourceItem.getCollection("~4SVFjI59Tf41[TreeSet Collection loop]").size() > 0) {
					m_bIsFromLoop = true;
				}
			}

			m_strReportFilterID = p_mgReportFilter.getProp(StudioReportV2Toolbox.strMAttHexaIdAbs);
			m_strReportFilterName = p_mgReportFilter.getProp(StudioReportV2Toolbox.strMAttGUIName);
			// An empty GUI name falls back to the short name.
			if (m_strReportFilterName.equals(""))
				m_strReportFilterName = p_mgReportFilter.getProp(StudioReportV2Toolbox.strMAttShortName);

			m_strFilteringGroupId = p_mgReportFilter.getProp(StudioReportV2Toolbox.strMAttFilteringGroupId);

			m_strViewId = p_strViewId;

			m_bNonImmediateRefresh = p_mgReportFilter.getProp(StudioReportV2Toolbox.strMAttReportFilterBehavior).equals("N");

			m_strInputType = p_mgReportFilter.getProp(StudioReportV2Toolbox.strMAttReportFilterInputType);

			m_tTypeOfItemToolbox = getDataSetItemType(m_mgobjReportDataSourceItem);

			// An input type of "A" or empty is resolved from the item type: text, date, number and
			// property items get "C", collection and object items get "M", and boolean and enum
			// items get "S". NUMDISPLAY matches no case, so it keeps "A" or "".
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
				// When a binding has several inputs, the last one read becomes the filter source.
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
			// This constructor leaves the report filter object, the data source item and the item
			// type null, and fixes the input type to "M". It is therefore not suited to
			// buildInitialValues_MegaObject, which reads those fields.
			m_mgRoot = p_mgRoot;

			m_strReportFilterID = p_ReportFilterId;
			m_strReportFilterName = p_ReportFilterName;

			m_strViewId = p_strViewId;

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
			m_jvobjReportFilter = p_jvReportFilter;

			m_mgRoot = m_jvobjReportFilter.m_mgRoot;
			m_mgobjReportDataSourceItem = p_jvReportFilter.m_mgobjReportDataSetItem;

			m_strReportFilterID = p_jvReportFilter.m_strReportFilterId;
			m_strReportFilterName = p_jvReportFilter.m_strReportFilterName;

			m_strViewId = p_strViewId;

			m_bNonImmediateRefresh = p_jvReportFilter.m_strReportFilterBehavior.equals("N");

			// A null input type is treated as "", so the same defaulting by item type applies.
			m_strInputType = p_jvReportFilter.m_strReportFilterInputType == null ? ""
					: p_jvReportFilter.m_strReportFilterInputType;

			m_tTypeOfItemToolbox = getDataSetItemType(m_mgobjReportDataSourceItem);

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
			MegaPrivateProfile ppMishmash = null;

			// Les réglages sont lus sur la source du binding si elle existe,
			// sinon sur le report filter lui-même
			if (m_mgobjReportFilterSource == null)
				ppMishmash = m_mgobjReportFilter.getAttribute(StudioReportV2Toolbox.strMAttSettings).getAsPrivateProfile();
			else
				ppMishmash = m_mgobjReportFilterSource.getAttribute(StudioReportV2Toolbox.strMAttSettings)
						.getAsPrivateProfile();

			if (ppMishmash != null) {
				MegaPrivateProfile.Section sDefaultValue = ppMishmash.getSections().get("DefaultValue");
				if (sDefaultValue != null) {

					String strKeyReference = sDefaultValue.getKeyValue("Query");
					String strKeyParameter = sDefaultValue.getKeyValue("Parameter");

					if (strKeyReference != null && !strKeyReference.isEmpty()) {
						// Ids in the settings may be written without the leading "~", so it is
						// added before lookup.
						if (!strKeyReference.startsWith("~"))
							strKeyReference = "~" + strKeyReference;
						if (strKeyParameter != null && !strKeyParameter.isEmpty()) {
							if (!strKeyParameter.startsWith("~"))
								strKeyParameter = "~" + strKeyParameter;

							String rpRefId = "";
							MegaObject parameter = m_mgRoot
									.getCollection("~T(HX7NuE3vI0[Report Parameter]").get(strKeyParameter);
							// If the Report Parameter does not exist, rpRefId stays "" and the
							// default query is only applied through a parameter keyed by "".
							if (parameter.exists()) {
								rpRefId = parameter.getProp(StudioReportV2Toolbox.strMAttHexaIdAbs);

								AnalysisPlugin analysisPlugin = new AnalysisPlugin();
								Map<String, List<AnalysisParameter>> mapParameters = analysisPlugin
										.newAnalysisFromXMLString(m_mgRoot, analysisXml).getParameters();
								for (Map.Entry<String, List<AnalysisParameter>> e : mapParameters.entrySet()) {
									// A match needs a parameter key equal to the Report
									// Parameter's hexadecimal absolute id. When several values
									// exist, the collection taken from the last value wins.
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
							// Without a Parameter key, the query is run from the repository root
							// rather than from a parameter value.
							m_mgcolObjects = m_mgRoot.getCollection(strKeyReference);
							m_bFilterInitialized = true;
						}
					} else {
						if (strKeyParameter != null && !strKeyParameter.isEmpty()) {
							String rpRefId = "";
							MegaObject parameter = m_mgRoot
									.getCollection("~T(HX7NuE3vI0[Report Parameter]").get(strKeyParameter);
							if (parameter.exists()) {
								rpRefId = parameter.getProp(StudioReportV2Toolbox.strMAttHexaIdAbs);
							}

							// Only collection items get a selection to fill, so m_mgcolObjects is
							// not replaced for other item types.
							if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)) {
								m_mgcolObjects = m_mgRoot.getSelection("");
							}

							AnalysisPlugin analysisPlugin = new AnalysisPlugin();
							Map<String, List<AnalysisParameter>> mapParameters = analysisPlugin
									.newAnalysisFromXMLString(m_mgRoot, analysisXml).getParameters();

							for (Map.Entry<String, List<AnalysisParameter>> e : mapParameters.entrySet()) {
								if (e.getKey().equals(rpRefId)) {
									for (AnalysisParameter p : mapParameters.get(e.getKey())) {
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
												// Simple values are joined with commas. For values 3
												// then 5 the result is "3,5", and the first value
												// replaces the "UNDEFINED" marker.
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

					String strKeyValue = sDefaultValue.getKeyValue("Value");
					if (strKeyValue != null && !strKeyValue.isEmpty()) {
						// String.split drops trailing empty entries, so "a,b," gives two values.
						String[] strValues = strKeyValue.split(",");

						if (m_strInputType.equals("S")) {
							String strSingleValue = strValues[0];

							if (strSingleValue.startsWith("&")) {
								// A single value is resolved in this order: an "&" form through
								// getAndObject, then the raw id, then the id with "~" prefixed. If
								// none of these matches, the text is kept as a literal value. Only
								// the first comma-separated entry is considered.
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

							// Each entry goes through the same resolution as the single-value
							// case. Entries that resolve are added to the selection, and the rest
							// are appended to m_strValue after a comma.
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

							if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
								m_strValue = getDateInFormat(m_mgRoot, m_strValue, "yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
							}

							m_bFilterInitialized = true;
						}
					}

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

					String strKeyValueShowValues = sDefaultValue.getKeyValue("ShowValues");

					if (strKeyValueShowValues != null && !strKeyValueShowValues.isEmpty()) {
						m_strShowEmptyValues = strKeyValueShowValues;
						// A "Default" value, in any letter case, is stored but does not mark the
						// filter as initialized.
						if (!strKeyValueShowValues.equalsIgnoreCase("Default"))
							m_bFilterInitialized = true;
					}

				}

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

							// Candidates read the Parameter key as an object id directly, not
							// through the analysis parameters used for the default value.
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

			// Visibility is read from this filter's link under the first Report Container. If
			// there is no container, it stays "RW".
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
			// Unlike the repository version, XML values for date items are taken as written and
			// are not reformatted.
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

			// Visibility is copied as given in the XML, replacing the "RW" default even when the
			// XML value is null.
			m_strVisibility = m_jvobjReportFilter.m_strReportFilterVisibility;
		}
	}
}
