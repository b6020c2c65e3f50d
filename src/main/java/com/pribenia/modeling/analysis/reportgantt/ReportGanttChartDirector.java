package com.pribenia.modeling.analysis.reportgantt;

import ChartDirector.BoxWhiskerLayer;
import ChartDirector.Chart;
import ChartDirector.XYChart;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds a horizontal Gantt image from the resource and period elements of the XML. There is one
 * bar per period, with rows ordered by resource label, then by start date.
 */
public class ReportGanttChartDirector {

	// XML Document contains the Data
	private final Document m_domXML;
	// MetaModel root 
	private final MegaRoot m_oRoot;
	// MegaCOMObject Context
	private final MegaCOMObject m_oContext;

	/**
	 * ReportGanttChartDirector Constructor
	 * 
	 * @param p_domXML
	 *            XML Document contains the Data
	 * @param p_oRoot
	 *            MetaModel root 
	 * @param p_oContext
	 *            MegaCOMObject Context			
	 */
	public ReportGanttChartDirector(final Document p_domXML,
			final MegaRoot p_oRoot, final MegaCOMObject p_oContext) {

		m_domXML = p_domXML;
		m_oRoot = p_oRoot;
		m_oContext = p_oContext;
	}

	/**
	 * Structure used by ReportGanttChartDirector
	 */
	private static class CDBarSet {
		
		// BarSet list
		private ArrayList<CDBar> m_lstBarSet = new ArrayList<CDBar>();

		/**
		 * CDBarSet Constructor
		 */
		public CDBarSet() {
			super();
		}

		/**
		 * Add CDBar object to the list
		 * @param p_Element CDBar object
		 */
		public void addBar(CDBar p_Element) {
			
			// Variable use to add the new Element at ordered position.
			// (Order by Resource Label)
			String sTempResourceLabel = p_Element.m_sResourceLabel;
			// The counter is incremented even on the pass that finds the slot, so the insertion
			// index is iCurrentElement - 1. Example: with labels [A, C], adding B stops at C with
			// the counter at 2, so B goes to index 1.
			int iCurrentElement = 0;
			boolean bAddedAtCorrectPosition = false;
			Iterator itExistingResources = m_lstBarSet.iterator();
			while (itExistingResources.hasNext()
					&& !bAddedAtCorrectPosition) {
				// Get the CDBar
				CDBar oCurrentElement = (CDBar) itExistingResources.next();

				// Compare current Bar resource label and new Bar resource
				// label
				int iResult = sTempResourceLabel
						.compareToIgnoreCase(oCurrentElement.m_sResourceLabel);
				// If new Bar resource label < current Bar resource
				// label add at the correct position and stop the loop
				if (iResult <= 0) {
					// If new Bar resource label = current Bar resource
					// label use the date to add it at the correct
					// position.
					if (iResult == 0) {
						// For the same label (case ignored), the new bar goes before the first bar
						// that starts later. With an equal start date it goes after, so equal keys
						// keep their arrival order.
						if (p_Element.m_dStartDate
								.before(oCurrentElement.m_dStartDate)) {
							bAddedAtCorrectPosition = true;
						}
					} else {
						bAddedAtCorrectPosition = true;
					}
				}
				iCurrentElement++;
			}

			// The new Bar is the last one in the list
			if (!bAddedAtCorrectPosition) {
				m_lstBarSet.add(p_Element);
			} else {
				m_lstBarSet.add(iCurrentElement - 1, p_Element);
			}
		}

		/**
		 * Get the Bar List
		 * @return ArrayList<CDBar> Bar list 
		 */
		public List<CDBar> getPeriodList() {
			return m_lstBarSet;
		}
	}

	/**
	 * Bar object
	 */
	private static class CDBar {
		public String m_sResourceLabel;
		public String m_sPeriodLabel;
		public Date m_dStartDate;
		public Date m_dEndDate;
		public int m_iColor;

		/**
		 * CDBar Constructor
		 * @param p_sResourceLabel Resource Label
		 * @param p_sPeriodLabel Period Label
		 * @param p_dStartDate Period Start Date  
		 * @param p_dEndDate Period End Date
		 * @param p_iColor Color
		 */
		public CDBar(String p_sResourceLabel, String p_sPeriodLabel,
				Date p_dStartDate, Date p_dEndDate, int p_iColor) {
			super();
			this.m_sResourceLabel = p_sResourceLabel;
			this.m_sPeriodLabel = p_sPeriodLabel;
			this.m_dStartDate = p_dStartDate;
			this.m_dEndDate = p_dEndDate;
			this.m_iColor = p_iColor;
		}

	}

	/**
	 * Create the Bar Chart using ChartDirector using the CDBarSet object and
	 * start date/ end date of the Chart
	 * 
	 * @param p_oCDBarSet
	 *            CDBarSet object contains Resources, periods, start date and
	 *            end date
	 * @param p_dStartDate
	 *            Chart start date
	 * @param p_dEndDate
	 *            Chart end date
	 * @return String Chart Image name
	 */
	private String createBars(CDBarSet p_oCDBarSet, Date p_dStartDate,
			Date p_dEndDate) {

		// License Chart Director
		AnalysisRenderingToolbox.setChartDirectorLicense(m_oRoot);

		// Get the list of periods (including resource information)
		int iChartItemCount = p_oCDBarSet.getPeriodList().size();
		// There is one extra label slot: index 0 is an empty label and bar i sits at position i +
		// 1, so n bars give n + 1 axis slots.
		String[] sCharBarNameList = new String[iChartItemCount + 1];
		String[] sPeriodNameList = new String[iChartItemCount];
		double[] dlstPosition = new double[iChartItemCount];
		Date[] dlstStartDate = new Date[iChartItemCount];
		Date[] dlstEndDate = new Date[iChartItemCount];
		int[] ilstColor = new int[iChartItemCount];

		Iterator itGanttDatas = p_oCDBarSet.getPeriodList().iterator();
		int iCpt = 0;
		sCharBarNameList[iCpt] = "";
		while (itGanttDatas.hasNext()) {

			// Get the information from the CDBarSet Bar
			CDBar oCurrentData = (CDBar) itGanttDatas.next();
			sCharBarNameList[iCpt + 1] = "<*block,maxwidth=120,truncate=1*>"
					+ oCurrentData.m_sResourceLabel + "<*/*>";
			sPeriodNameList[iCpt] = oCurrentData.m_sPeriodLabel;
			dlstPosition[iCpt] = iCpt + 1;
			dlstStartDate[iCpt] = oCurrentData.m_dStartDate;
			dlstEndDate[iCpt] = oCurrentData.m_dEndDate;
			ilstColor[iCpt] = oCurrentData.m_iColor;
			iCpt++;
		}

		// Height of the image to generate
		int chartHeight = 40 + (30 * (iChartItemCount + 1));

		// Height is 30 px per slot, the empty one included, plus 40 px. Three bars give 40 + 30 *
		// 4 = 160 px, leaving a 120 px plot area.
		XYChart c = new XYChart(640, chartHeight, 0xFFFFFF, 0xFFFFFF, 0);

		// The plot starts 150 px from the left to leave room for resource labels truncated at 120
		// px. 150 + 445 stays within the 640 px width.
		c.setPlotArea(150, 20, 445, chartHeight - 40, 0xFFFFFF, 0xEEEEEE, -65535,
				0xC0C0C0, 0xC0C0C0).setGridWidth(2, 1, 1, 1);
		// After swapXY the resource axis runs vertically and the date axis horizontally, so bars
		// are horizontal.
		c.swapXY(); 

		// Date scale with a tick every 30 days
		c.yAxis().setDateScale(p_dStartDate, p_dEndDate, 30 * 24 * 3600);
		// A tick falls every 30 days (2,592,000 s). Year starts show the year in bold, and other
		// month starts show the month abbreviation.
		c.yAxis().setMultiFormat(Chart.StartOfYearFilter(),
				"<*font=Arial bold*>{value|yyyy}",
				Chart.StartOfMonthFilter(), "<*font=Arial*>{value|mmm}");

		// Specify Y-Axis Label Location.
		c.setYAxisOnRight();

		// Get Resource Name as X-Axis Labels.
		c.xAxis().setLabels(sCharBarNameList);

		// Labels are in Reverse Order.
		c.xAxis().setReverse();

		// Set the Offset
		c.xAxis().setTickOffset(0.5);


		// Add a box-whisker layer using the simple mode
		BoxWhiskerLayer layer = c.addBoxWhiskerLayer2(Chart.CTime(dlstStartDate),
				Chart.CTime(dlstEndDate), null, null, null, ilstColor);
		// Each box spans from period start to period end, with no whiskers or median. Positions
		// 1..n line up with labels 1..n, so the empty label at 0 gets no bar.
		layer.setXData(dlstPosition);
		layer.setBorderColor(-65529);
		// field0 is the period name, drawn as the data label of each bar.
		layer.addExtraField(sPeriodNameList);
		layer.setDataLabelFormat("{field0}");
		layer.setDataLabelStyle("Arial", 8).setAlignment(Chart.Center);
		// Bar thickness is 90% of one slot, using integer division from left to right. With 3
		// bars: 120 * 9 / 10 / 4 = 27 px.
		layer.setDataWidth((chartHeight - 40) * 9 / 10 / sCharBarNameList.length);
		
		// A freshly generated ID makes the file name unique per call. The image is written under
		// the write folder, and the read path is returned.
		String sChartName = m_oRoot.currentEnvironment().toolkit()
				.getStringFromID(
						m_oRoot.currentEnvironment().toolkit().generateID())
				+ ".jpg";

		// Create the chart
		c.makeChart(AnalysisRenderingToolbox
				.getGenerationFolderWrite(m_oContext, m_oRoot)
				+ sChartName);
		return AnalysisRenderingToolbox.getGenerationFolderRead(
				m_oContext, m_oRoot, sChartName);
	}

	/**
	 * Convert a String date of format "[DD/MM/YYYY]" to a real Date
	 * 
	 * @param p_strDate
	 *            String representation of date
	 * @return Date Java representation of the date
	 */
	@SuppressWarnings("deprecation")
	private Date convertStringToDate(String p_strDate) {

		// Fixed offsets for DD/MM/YYYY, with the separators not checked. Fewer than 10 characters
		// throws StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		String sYear = p_strDate.substring(6, 10);
		String sMonth = p_strDate.substring(3, 5);
		String sDay = p_strDate.substring(0, 2);

		return new GregorianCalendar(Integer.parseInt(sYear), Integer
				.parseInt(sMonth) - 1, Integer.parseInt(sDay)).getTime();
	}

	/**
	 * Generate the Gantt Chart image
	 * @return String path to read the Chart image
	 */
	public String generateChart() {

		ErrorLogFormater oErrorFormater = new ErrorLogFormater();
		oErrorFormater.openSession(m_oRoot);
		oErrorFormater.addSessionInfo("Component",
				"(Java) New Analysis Engine: ReportGanttChartDirector: generateChart");

		// These track the widest range over all matched periods: the earliest start and the latest
		// end. Both stay null when no period matches.
		Date dReportStartDate = null;
		Date dReportEndDate = null;

		// Initialize CDBarSet
		CDBarSet oCDBarSet = new CDBarSet();

		// Get the list of resources
		String sTempResourceID = "";
		NodeList lstResources = m_domXML.getElementsByTagName("resource");
		int iCptResource = lstResources.getLength();

		// Retrieve the information from each resources
		for (int iCptResources = 0; iCptResources < iCptResource; iCptResources++) {

			Element eResource = (Element) lstResources.item(iCptResources);
			// Resources with an empty parent attribute get no bars.
			if (!eResource.getAttribute("parent").contentEquals("")) {

				// Get the Resource MetaObject and filter out the MetaClass
				// objects
				String sInputMetalobjectID = eResource.getAttribute("id");
				// The first two characters of the id are dropped before the lookup. Periods are
				// matched on the same suffix.
				MegaObject oTempResource = m_oRoot
						.getObjectFromID(sInputMetalobjectID.substring(2));
				// Resources whose class object is MetaClass are skipped.
				if (!oTempResource.getClassObject().sameID(
						"~P20000000c10[MetaClass]")) {

					// Get all the period define for the resource
					NodeList lstPeriodGP = m_domXML
							.getElementsByTagName("period");
					int iCptPeriodGP = lstPeriodGP.getLength();

					// The whole period list is rescanned for every resource, so the work grows
					// with resources times periods.
					for (int iCptPeriod = 0; iCptPeriod < iCptPeriodGP; iCptPeriod++) {
						Element ePeriod = (Element) lstPeriodGP
								.item(iCptPeriod);

						// resource_id needs at least two characters, and the comparison ignores
						// case.
						String sLowerResourceID = ePeriod.getAttribute(
								"resource_id").substring(2);

						// use to be sure: resource MO ID is equals to period
						// resource id (in case same Caption)
						int iSameID = sLowerResourceID
								.compareToIgnoreCase(eResource.getAttribute(
										"id").substring(2));

						// Retrieve the date of the period
						if (iSameID == 0) {
							// Retrieve the period information
							String sStartDate = ePeriod.getAttribute("start");
							String sEndDate = ePeriod.getAttribute("end");
							String sResourceLabel = "";
							String sPeriodLabel = ePeriod.getAttribute("name");

							// Set the Date to Java Date type
							Date dStartDate = convertStringToDate(sStartDate);
							Date dEndDate = convertStringToDate(sEndDate);

							// Set the Start Date Range
							if ((dReportStartDate == null)
									|| (dReportStartDate.after(dStartDate))) {
								dReportStartDate = dStartDate;
							}

							// Set the End Date Range
							if ((dReportEndDate == null)
									|| (dReportEndDate.before(dEndDate))) {
								dReportEndDate = dEndDate;
							}

							// The row label is the resource Short Name, so all periods of one
							// resource sort together.
							sResourceLabel = oTempResource
									.getProp("~Z20000000D60[Short Name]");

							// Bars are default green unless the Production object gives a color.
							// The same color then applies to every bar.
							int iColor = 0x5AE65A;
							String myColor = "";

							// Period color fixed on the Production object
							MegaCOMObject oColor = oTempResource.getRoot().getObjectFromID("~FrZxkvJH9D(1[Production]").getAttribute("~faJBOms0EDxE[TimePeriodColorFixed]").getAttributeValue(oTempResource.getRoot().getObjectFromID("~FrZxkvJH9D(1[Production]").getProp("~faJBOms0EDxE[TimePeriodColorFixed]","Internal"));
							if (oColor != null){
								myColor = (String) oColor.invokePropertyGet("Color", "Display");
							}
							
							// Color is given as "#RRGGBB"
							if (!StringUtils.isBlank(myColor)) {
								  // Example: #FF8000 becomes 0xFF8000. Text that is not # followed
								  // by hex digits throws NumberFormatException.
								  iColor = Integer.parseInt(myColor.substring(1), 16);
							}

							// Create CDBar Object of the current period
							CDBar oCDBarRoot = new CDBar(sResourceLabel,
									sPeriodLabel,
									dStartDate,
									dEndDate, iColor);

							// Add the CDBar to the CDBarSet
							oCDBarSet.addBar(oCDBarRoot);
						}
					}
				}
			}
		}

		// Without any matched period, show one 30-day tick from today
		if (dReportStartDate == null || dReportEndDate == null) {
			dReportStartDate = new Date();
			dReportEndDate = new Date(dReportStartDate.getTime() + 30L * 24 * 3600 * 1000);
		}

		// Output Chart
		return createBars(oCDBarSet, dReportStartDate, dReportEndDate);
	}
}
