package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudioReportV2Data {

	/**
	 * Table view read either from a repository object or from its XML form. The two constructors
	 * fill different fields: only the repository one sets the table view object, the root and the
	 * gauge settings, and only the XML one sets the data set instance, line limit, collections,
	 * properties and virtual data set fields.
	 */
	public static class ReportTableView extends StudioReportV2.ReportReusableContent {

		private MegaRoot m_mgRoot = null;

		// Def, Instance
		private MegaObject m_mgobjReportTableView = null;

		private List<TableColumn> m_lDisplayedColumns = new ArrayList<TableColumn>();
		private List<ReportTableSubTotal> m_lReportTableSubTotal = new ArrayList<ReportTableSubTotal>();
		private MegaObject m_mgobjReportDataSetInstance = null;
		private MegaObject m_mgobjReportDataSetDefinition = null;

		private String m_strVirtualDataSetInstanceId = "";

		// Def
		private String m_strReportTableViewContent = "";

		private String m_strReportTableViewGraphic = "";
		/**
		 * Stays 0 when built from the repository object.
		 */
		private int m_iLineLimit = 0;
		private String m_strLegendColumn = "";
		private String m_strValuesColumn = "";
		private String m_strAllLegendColumn = "";
		private String[] m_straAllLegendColumn = null;
		private String m_strAllSecondScaleColumn = "";
		private String[] m_straAllSecondScaleColumn = null;
		private String m_strCategoryColumn = "";

		private boolean m_bSecondScale = false;

		private boolean m_bIsVirtualDataSet = false;

		private String m_sCollections = "";
		private String m_sProperties = "";
		private String m_strSetTitlesColumn;

		//
		// REPORT GAUGE
		//

		private MegaObject m_mgobjMaxValue = null;
		private MegaObject m_mgobjMinValue = null;
		private MegaObject m_mgobjTooltipText = null;
		private String m_strColors = "";
		private StudioReportV2Value.Computation m_Computation = StudioReportV2Value.Computation.Default;
		private MegaObject m_mgobjSpecificDrillDown = null;
		private boolean m_bDrillDown = true;
		private boolean m_bDisplayGaugeAsValue = true;
		private boolean m_bDisplayValueInText = false;

		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();

		/**
		 * Throws when the view has no report data source. Graphic settings are read only when the
		 * content code contains "G".
		 */
		public ReportTableView(MegaObject p_mgobjReportTableView) throws Exception {
			m_tContent = StudioReportV2.TypeOfReusableContent.TABLE;
			m_strReportReusableContentId = p_mgobjReportTableView.getProp("~H20000000550[_HexaIdAbs]");
			m_strReportReusableContentName = p_mgobjReportTableView.getProp("~hXFYOdOKsC00[_GUIName]");

			// Table View object
			m_mgobjReportTableView = p_mgobjReportTableView;
			m_mgRoot = p_mgobjReportTableView.getRoot();

			m_strReportTableViewContent = p_mgobjReportTableView.getProp("~LrMqvKTJM5IH[Report Table View Content]");
			m_strReportTableViewGraphic = p_mgobjReportTableView.getProp("~ktMq(NTJMLVH[Report Table View Graphic]");

			MegaCollection mgcolSubTotal = p_mgobjReportTableView.getCollection("~)hjZ55wCMjG7[Report Table Subtotal]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			for (Iterator iterator = mgcolSubTotal.iterator(); iterator.hasNext();) {
				MegaObject mgobjReportTableSubTotal = (MegaObject) iterator.next();
				m_lReportTableSubTotal.add(new ReportTableSubTotal(mgobjReportTableSubTotal));
			}

			MegaCollection mgcolDisplayedColumns = p_mgobjReportTableView.getCollection("~W8pNS7OwLbyA[Columns Displayed]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			for (Iterator iterator = mgcolDisplayedColumns.iterator(); iterator.hasNext();) {
				MegaObject mgobjDisplayedColumns = (MegaObject) iterator.next();
				TableColumn col = new TableColumn(mgobjDisplayedColumns);
				// Receives the whole subtotal collection, so subtotals must be loaded before the
				// columns.
				col.setReportTableSubTotal(mgcolSubTotal); // Post-traitement pour lister les totaux
				m_lDisplayedColumns.add(col);
			}

			MegaObject mgobjReportDataSet = null;
			try {
				// Any failure here, including an empty data source collection, is treated as a
				// missing data source. It is reported through the error manager and then rethrown
				// as a plain Exception with the same message.
				mgobjReportDataSet = p_mgobjReportTableView.getCollection("~SIR8cLpEMD6E[Report Data Source]").get(1).getType(null);
			} catch (Exception e) {
				String sErr = "Report Table View '" + p_mgobjReportTableView.megaField() + "' has no Report DataSource.";
				MegaException megaException = new MegaException(sErr, MegaException.Mode.APPLICATIF);
				megaException.setStackTrace(e.getStackTrace());
				MegaErrorManager.getErrorManager(p_mgobjReportTableView.getRoot()).exceptionReport(megaException);
				throw new Exception(sErr);
			}

			// The definition is kept only when the data source has that type; otherwise it stays
			// null.
			if ((mgobjReportDataSet != null) && (mgobjReportDataSet.getType("~1LU9GTYtKP76[Report DataSet Definition]").exists())) {
				m_mgobjReportDataSetDefinition = mgobjReportDataSet.getType("~1LU9GTYtKP76[Report DataSet Definition]");
			}

			// Display colors and values of Graphic
			if (m_strReportTableViewContent.contains("G")) {
				MegaPrivateProfile settings = p_mgobjReportTableView.getAttribute("~T000)))yNHQC[_Settings]").getAsPrivateProfile();
				if (settings != null) {
					// Pie chart
					if (m_strReportTableViewGraphic.equals("P")) {
						MegaPrivateProfile.Section gaugeChart = settings.getSections().get("TablePieChart");
						if (gaugeChart != null) {
							m_strLegendColumn = gaugeChart.getKeyValue("Legend");
							m_strValuesColumn = gaugeChart.getKeyValue("Values");

							// Settings may hold ids without the leading "~", so "abc" becomes
							// "~abc" before the lookup. The result is then replaced by the
							// object's _HexaIdAbs, the same form getColumnFromProperty matches
							// against.
							if (!m_strLegendColumn.startsWith("~")) {
								m_strLegendColumn = "~" + m_strLegendColumn;
							}
							m_strLegendColumn = m_mgRoot.getObjectFromID(m_strLegendColumn).getProp("~H20000000550[_HexaIdAbs]");

							if (!m_strValuesColumn.startsWith("~")) {
								m_strValuesColumn = "~" + m_strValuesColumn;
							}
							m_strValuesColumn = m_mgRoot.getObjectFromID(m_strValuesColumn).getProp("~H20000000550[_HexaIdAbs]");
						}
					}
					// WordCloud
					else if (m_strReportTableViewGraphic.equals("W")) {
						MegaPrivateProfile.Section wordCloud = settings.getSections().get("TableWordCloud");
						if (wordCloud != null) {
							m_strLegendColumn = wordCloud.getKeyValue("Legend");
							m_strValuesColumn = wordCloud.getKeyValue("Values");

							if (!m_strLegendColumn.startsWith("~")) {
								m_strLegendColumn = "~" + m_strLegendColumn;
							}
							m_strLegendColumn = m_mgRoot.getObjectFromID(m_strLegendColumn).getProp("~H20000000550[_HexaIdAbs]");

							if (!m_strValuesColumn.startsWith("~")) {
								m_strValuesColumn = "~" + m_strValuesColumn;
							}
							m_strValuesColumn = m_mgRoot.getObjectFromID(m_strValuesColumn).getProp("~H20000000550[_HexaIdAbs]");
						}
					}
					// GaugeChart and GaugeCollectionChart
					else if (m_strReportTableViewGraphic.equals("G") || m_strReportTableViewGraphic.equals("S")) {
						MegaPrivateProfile.Section gaugeChart = null;
						if (m_strReportTableViewGraphic.equals("G")) {
							gaugeChart = settings.getSections().get("Gauge");
						} else if (m_strReportTableViewGraphic.equals("S")) {
							gaugeChart = settings.getSections().get("Gauges");
						}

						if (gaugeChart != null) {
							MegaCollection codeTemplates = m_mgRoot.getCollection("~W42uX0Uuz000[_Code Template]");
							if (m_strReportTableViewGraphic.equals("G")) {
								m_strValuesColumn = gaugeChart.getKeyValue("Values");
								if (!m_strValuesColumn.startsWith("~"))
									m_strValuesColumn = "~" + m_strValuesColumn;
								m_strValuesColumn = m_mgRoot.getObjectFromID(m_strValuesColumn).getProp("~H20000000550[_HexaIdAbs]");
							} else if (m_strReportTableViewGraphic.equals("S")) {
								m_strValuesColumn = gaugeChart.getKeyValue("Values");
								if (!m_strValuesColumn.startsWith("~"))
									m_strValuesColumn = "~" + m_strValuesColumn;
								m_strValuesColumn = m_mgRoot.getObjectFromID(m_strValuesColumn).getProp("~H20000000550[_HexaIdAbs]");
								m_strSetTitlesColumn = gaugeChart.getKeyValue("Titles");
								if (!m_strSetTitlesColumn.startsWith("~"))
									m_strSetTitlesColumn = "~" + m_strSetTitlesColumn;
								m_strSetTitlesColumn = m_mgRoot.getObjectFromID(m_strSetTitlesColumn).getProp("~H20000000550[_HexaIdAbs]");
							}

							// Max, Min and DrillDownValues are looked up as given, without adding
							// "~". A blank key or a missing object leaves the field null.
							String max = gaugeChart.getKeyValue("Max");
							if (!max.equals("")) {
								MegaObject mgobjMax = m_mgRoot.getObjectFromID(max);
								if (mgobjMax.exists()) {
									m_mgobjMaxValue = mgobjMax;
								}
							}

							String min = gaugeChart.getKeyValue("Min");
							if (!min.equals("")) {
								MegaObject mgobjMin = m_mgRoot.getObjectFromID(min);
								if (mgobjMin.exists()) {
									m_mgobjMinValue = mgobjMin;
								}
							}

							// A blank key keeps the default of true; any value other than "1"
							// gives false.
							String DisplayGaugeAsValue = gaugeChart.getKeyValue("DisplayGaugeAsValue");
							if (!DisplayGaugeAsValue.equals("")) {
								m_bDisplayGaugeAsValue = DisplayGaugeAsValue.equals("1") ? true : false;
							}

							String DisplayValueInText = gaugeChart.getKeyValue("DisplayValueInText");
							if (!DisplayValueInText.equals("")) {
								m_bDisplayValueInText = DisplayValueInText.equals("1") ? true : false;
							}

							// A blank or unknown value falls back to Default.
							String Computation = gaugeChart.getKeyValue("ValueComputation");
							switch (Computation) {
							case "added to min":
								m_Computation = StudioReportV2Value.Computation.AddedToMin;
								break;
							case "substracted from max":
								m_Computation = StudioReportV2Value.Computation.SubstrFromMax;
								break;
							case "default":
							default:
								m_Computation = StudioReportV2Value.Computation.Default;
							}

							// Only "no" disables drill-down; a blank or any other value keeps it
							// enabled.
							String DrillDownGaugeChart = gaugeChart.getKeyValue("DrillDown");
							switch (DrillDownGaugeChart) {
							case "yes":
								m_bDrillDown = true;
								break;
							case "no":
								m_bDrillDown = false;
								break;
							default:
								m_bDrillDown = true;
							}

							String DrillDownValues = gaugeChart.getKeyValue("DrillDownValues");
							if (!DrillDownValues.equals("")) {
								MegaObject mgobjDrillDownValues = m_mgRoot.getObjectFromID(DrillDownValues);
								if (mgobjDrillDownValues.exists()) {
									m_mgobjSpecificDrillDown = mgobjDrillDownValues;
								}
							}

							String TooltipText = gaugeChart.getKeyValue("TooltipText");
							if (!TooltipText.equals("")) {
								// The tooltip is found by key within the code template collection,
								// not by object id.
								MegaObject mgobjTooltipText = codeTemplates.get(TooltipText);
								if (mgobjTooltipText.exists()) {
									m_mgobjTooltipText = mgobjTooltipText;
								}
							}

							m_strColors = gaugeChart.getKeyValue("Colors");
							// Released only on this path, the only one that fetches the
							// collection.
							codeTemplates.release();
						}
					}
					// Other 2D Chart
					else {
						MegaPrivateProfile.Section chart2DChart = settings.getSections().get("Table2DChart");
						if (chart2DChart != null) {
							// Legend and Scale2 hold comma-separated column ids, and each entry is
							// normalised like the single columns.
							m_strAllLegendColumn = chart2DChart.getKeyValue("Legend");
							m_strAllSecondScaleColumn = chart2DChart.getKeyValue("Scale2");
							m_strCategoryColumn = chart2DChart.getKeyValue("Category");

							if (!m_strCategoryColumn.startsWith("~")) {
								m_strCategoryColumn = "~" + m_strCategoryColumn;
							}
							m_strCategoryColumn = m_mgRoot.getObjectFromID(m_strCategoryColumn).getProp("~H20000000550[_HexaIdAbs]");
							
							if (m_strAllLegendColumn != null && !m_strAllLegendColumn.equals("")) {
								m_straAllLegendColumn = m_strAllLegendColumn.split(",");
								for (int i = 0; i < m_straAllLegendColumn.length; i++) {
									String colId = m_straAllLegendColumn[i];
									if (!colId.startsWith("~"))
										colId = "~" + colId;

									m_straAllLegendColumn[i] = m_mgRoot.getObjectFromID(colId).getProp("~H20000000550[_HexaIdAbs]");
								}
							}

							if (m_strAllSecondScaleColumn != null && !m_strAllSecondScaleColumn.equals("")) {
								m_straAllSecondScaleColumn = m_strAllSecondScaleColumn.split(",");
								for (int i = 0; i < m_straAllSecondScaleColumn.length; i++) {
									String colId = m_straAllSecondScaleColumn[i];
									if (!colId.startsWith("~"))
										colId = "~" + colId;

									m_straAllSecondScaleColumn[i] = m_mgRoot.getObjectFromID(colId).getProp("~H20000000550[_HexaIdAbs]");
									// Set only when at least one entry survives the split. For
									// ",", split returns an empty array, so the flag stays false.
									m_bSecondScale = true;
								}
							}
						}
					}
				}
			}

			// Loading Report Filters
			MegaCollection mgcolReportFilter = p_mgobjReportTableView.getCollection("~MbJXmSx5M5)K[Report Element Filter]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			for (Iterator iteFilters = mgcolReportFilter.iterator(); iteFilters.hasNext();) {
				MegaObject mgobjReportFilter = (MegaObject) iteFilters.next();
				// Filters go into the inherited filter list, tagged with this content's id.
				StudioReportV2Toolbox.ReportFilter reportFilter = new StudioReportV2Toolbox.ReportFilter(mgobjReportFilter, m_strReportReusableContentId);
				m_lReportFilters.add(reportFilter);
			}

			// Loading style conditions
			MegaCollection mgcolReportTableViewStyle;
			// Conditional styles and general styles share one list: conditions first, then general
			// styles, each ordered by Order and then Short Name.
			mgcolReportTableViewStyle = p_mgobjReportTableView.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			for (Iterator iteReportTableViewConditions = mgcolReportTableViewStyle.iterator(); iteReportTableViewConditions.hasNext();) {
				MegaObject mgobjReportTableViewStyle = (MegaObject) iteReportTableViewConditions.next();
				StudioReportV2Style.ReportStyleCondition ReportStyleCondition = new StudioReportV2Style.ReportStyleCondition(mgobjReportTableViewStyle, p_mgobjReportTableView, StudioReportV2.TypeOfCondition.TABLE);
				m_lReportStyleConditions.add(ReportStyleCondition);
			}

			// Loading Report Table View Style
			mgcolReportTableViewStyle = p_mgobjReportTableView.getCollection("~L5LaknfZMTYN[General Style]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			for (Iterator iteReportTableViewConditions = mgcolReportTableViewStyle.iterator(); iteReportTableViewConditions.hasNext();) {
				MegaObject mgobjReportTableViewStyle = (MegaObject) iteReportTableViewConditions.next();
				StudioReportV2Style.ReportStyleCondition ReportStyleCondition = new StudioReportV2Style.ReportStyleCondition(mgobjReportTableViewStyle, p_mgobjReportTableView, StudioReportV2.TypeOfCondition.TABLE);
				m_lReportStyleConditions.add(ReportStyleCondition);
			}
		}

		/**
		 * Values from XML are used as stored. There is no "~" prefixing and no id lookup, so they
		 * must already be in the final id form. Second scale and gauge options keep their defaults
		 * here.
		 */
		public ReportTableView(StudioReportV2XML.ReportTableViewXML p_tableXML) {
			m_tContent = StudioReportV2.TypeOfReusableContent.TABLE;
			m_strReportReusableContentId = p_tableXML.m_strTableViewId;
			m_strReportReusableContentName = p_tableXML.m_strTableViewName;

			m_strReportTableViewContent = p_tableXML.m_strReportTableViewContent;
			m_strReportTableViewGraphic = p_tableXML.m_strReportTableViewGraphic;

			m_mgobjReportDataSetInstance = p_tableXML.m_mgobjReportDataSourceInstance;
			m_mgobjReportDataSetDefinition = p_tableXML.m_mgobjReportDataSourceDefinition;

			// Integer.parseInt throws NumberFormatException if the stored limit is null or not
			// numeric.
			m_iLineLimit = Integer.parseInt(p_tableXML.m_strLineLimit);

			for (StudioReportV2XML.ReportTableColumnXML tableColumnXML : p_tableXML.m_lReportTableColumnXML) {
				TableColumn col = new TableColumn(tableColumnXML);
				col.setReportTableSubTotal(p_tableXML.m_lReportTableSubTotalXML); // Post-traitement pour lister les totaux
				m_lDisplayedColumns.add(col);
			}

			// Must run after the columns are built. A subtotal is global unless some displayed
			// column lists it among its on-value-change subtotals.
			for (StudioReportV2XML.ReportTableSubTotalXML tableSubTotalXML : p_tableXML.m_lReportTableSubTotalXML) {
				boolean isGlobal = true;
				for (TableColumn tableColumn : m_lDisplayedColumns) {
					if (tableColumn.getOnColumnValueChangeSubTotalIds().contains(tableSubTotalXML.m_strReportTableSubTotalId)) {
						isGlobal = false;
						break;
					}
				}
				m_lReportTableSubTotal.add(new ReportTableSubTotal(tableSubTotalXML, isGlobal));
			}

			// Loading Report Filters
			for (StudioReportV2XML.ReportFilterXML reportFilterXML : p_tableXML.m_lReportFilterXML) {
				StudioReportV2Toolbox.ReportFilter reportFilter = new StudioReportV2Toolbox.ReportFilter(reportFilterXML, m_strReportReusableContentId);
				m_lReportFilters.add(reportFilter);
			}

			// Display colors and values of Graphic
			if (m_strReportTableViewContent.contains("G")) {
				// Pie chart
				if (m_strReportTableViewGraphic.equals("P")) {
					m_strLegendColumn = p_tableXML.m_strLegend;
					m_strValuesColumn = p_tableXML.m_strValues;
				}

				// WordCloud
				else if (m_strReportTableViewGraphic.equals("W")) {
					m_strLegendColumn = p_tableXML.m_strLegend;
					m_strValuesColumn = p_tableXML.m_strValues;
				}
				// GaugeChart and GaugeCollectionChart
				else if (m_strReportTableViewGraphic.equals("G") || m_strReportTableViewGraphic.equals("S")) {
					if (m_strReportTableViewGraphic.equals("G")) {
						m_strValuesColumn = p_tableXML.m_strValues;
					} else if (m_strReportTableViewGraphic.equals("S")) {
						m_strValuesColumn = p_tableXML.m_strValues;
						// For "S", the titles column is stored in the XML legend field.
						m_strSetTitlesColumn = p_tableXML.m_strLegend;
					}
				}
				// Other 2D Chart
				else {
					m_strAllLegendColumn = p_tableXML.m_strLegend;
					m_strCategoryColumn = p_tableXML.m_strCategory;

					if (m_strAllLegendColumn != null && !m_strAllLegendColumn.equals("")) {
						// Entries are kept as stored, without normalisation.
						m_straAllLegendColumn = m_strAllLegendColumn.split(",");
					}
				}
			}

			m_bIsVirtualDataSet = p_tableXML.m_bIsVirtualDataSet;
			// Without the virtual flag the instance id stays "".
			if (m_bIsVirtualDataSet) {
				m_strVirtualDataSetInstanceId = p_tableXML.m_strVirtualDataSourceInstanceId;
			}

			m_sCollections = p_tableXML.m_sCollections;
			m_sProperties = p_tableXML.m_sProperties;
		}

		public boolean isVirtualDataSet() {
			return m_bIsVirtualDataSet;
		}

		public String getVirtualDataSetId() {
			return m_strVirtualDataSetInstanceId;
		}

		public int getLineLimit() {
			return m_iLineLimit;
		}

		/**
		 * An empty value is returned as the literal "empty", never as "".
		 */
		public String getCollections() {
			String sCollections = m_sCollections;
			if (sCollections.equals("")) {
				sCollections = "empty";
			}
			return sCollections;
		}

		/**
		 * An empty value is returned as the literal "empty", never as "".
		 */
		public String getProperties() {
			String sProperties = m_sProperties;
			if (sProperties.equals("")) {
				sProperties = "empty";
			}
			return sProperties;
		}

		/**
		 * Null when built from XML.
		 */
		public MegaObject getReportTableViewMegaObject() {
			return m_mgobjReportTableView;
		}

		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions() {
			return m_lReportStyleConditions;
		}

		public List<ReportTableSubTotal> getReportTableSubTotal() {
			return m_lReportTableSubTotal;
		}

		public String getLegendColumn() {
			return m_strLegendColumn;
		}

		public String getValuesColumn() {
			return m_strValuesColumn;
		}

		/**
		 * Null unless the graphic is "S" and its settings were read.
		 */
		public String getTitlesColumn() {
			return m_strSetTitlesColumn;
		}

		/**
		 * Null when no legend list was configured.
		 */
		public String[] getAllLegendColumn() {
			return m_straAllLegendColumn;
		}

		/**
		 * Null when built from XML or when no second-scale list was configured.
		 */
		public String[] getAllSecondScaleColumn() {
			return m_straAllSecondScaleColumn;
		}

		public String getCategoryColumn() {
			return m_strCategoryColumn;
		}

		public boolean hasSecondScale() {
			return m_bSecondScale;
		}

		public MegaObject getMaxValue() {
			return m_mgobjMaxValue;
		}

		public MegaObject getMinValue() {
			return m_mgobjMinValue;
		}

		public boolean isDisplayGaugeAsValue() {
			return m_bDisplayGaugeAsValue;
		}

		public boolean isDisplayValueInText() {
			return m_bDisplayValueInText;
		}

		public StudioReportV2Value.Computation getComputation() {
			return m_Computation;
		}

		public boolean isDrillDownForGaugeChart() {
			return m_bDrillDown;
		}

		public MegaObject getSpecificDrillDownForGaugeChart() {
			return m_mgobjSpecificDrillDown;
		}

		public MegaObject getTooltipText() {
			return m_mgobjTooltipText;
		}

		public String getColors() {
			return m_strColors;
		}

		/**
		 * Null when built from the repository object.
		 */
		public MegaObject getDataSet() {
			return m_mgobjReportDataSetInstance;
		}

		public MegaObject getDataSetDefinition() {
			return m_mgobjReportDataSetDefinition;
		}

		public List<TableColumn> getDisplayedColumns() {
			return m_lDisplayedColumns;
		}

		public String getReportTableViewContent() {
			return m_strReportTableViewContent;
		}

		public String getReportTableViewGraphic() {
			return m_strReportTableViewGraphic;
		}

		// The source collection is the data set item that has no parent collection
		public MegaObject getDataSetDefinitionSourceCollection() {
			MegaObject sourceCollection = null;
			MegaObject structure = m_mgobjReportDataSetDefinition.getCollection("~NMU9ZfYtKHh6[Report DataSet Structure]").get(1);
			MegaCollection items = structure.getCollection("~pjlXeYArK5LA[Report DataSet Item]");
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				MegaObject item = (MegaObject) iterator.next();
				MegaCollection subParents = item.getCollection("~E9ZyIBVzKHRQ[Parent Report DataSet Collection]");
				if (subParents.size() == 0) {
					sourceCollection = item;
					break;
				}
			}

			return sourceCollection;
		}

		/**
		 * Matches on _HexaIdAbs and returns the first displayed column with that id, or null if
		 * none matches.
		 */
		public TableColumn getColumnFromProperty(MegaObject mgobjColumn) {
			TableColumn ret = null;

			String columnId = mgobjColumn.getProp("~H20000000550[_HexaIdAbs]");
			for (TableColumn col : m_lDisplayedColumns) {
				if (col.getColumnId().equals(columnId)) {
					ret = col;
					break;
				}
			}
			return ret;
		}
	}
}
