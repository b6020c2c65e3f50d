/*
 * Reads capabilities, resources and periods from the chart XML and draws them with ChartDirector
 * as a horizontal timeline, saved as a JPEG in the generation folder. generateChart first assigns
 * rows. The R_MLST resource takes row 0, then addRows walks a parent-to-children map depth first
 * from the top level, giving each reached resource the next row and an indented label. Periods
 * with a known row and two valid dd/MM/yyyy dates become bars colored by getColor and labelled by
 * getLabel; periods on R_MLST become scatter symbols instead. All their dates set the axis range,
 * and getUnit picks the label spacing from that range.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BoxWhiskerLayer;
import ChartDirector.Chart;
import ChartDirector.ScatterLayer;
import ChartDirector.XYChart;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Draws the capability phasing chart XML (rows of capabilities, configurations, periods, resources
 * and conflicts, built by the capability phasing renderers) as an image: the milestones on a first
 * row, then one row per resource of the XML in tree order, each label indented by its depth, and
 * each period as a bar on the row of its resource, colored after its style.
 */
public class CapabilityPhasingChartDirector
{
	private final Document m_domXML;
	private final MegaRoot m_oRoot;
	private final MegaCOMObject m_oContext;

	public CapabilityPhasingChartDirector(Document p_domXML, MegaRoot p_oRoot, MegaCOMObject p_oContext)
	{
		m_domXML = p_domXML;
		m_oRoot = p_oRoot;
		m_oContext = p_oContext;
	}

	/**
	 * Draws the chart into the generation folder.
	 *
	 * @return the path to read the image
	 */
	public String generateChart()
	{
		AnalysisRenderingToolbox.setChartDirectorLicense(m_oRoot);

		// Rows: the milestone row first, then every resource under its parent, in document order
		List<String> labels = new ArrayList<String>();
		Map<String, Integer> rows = new HashMap<String, Integer>();
		Map<String, List<Element>> children = new HashMap<String, List<Element>>();
		NodeList resources = m_domXML.getElementsByTagName("resource");
		for (int i = 0; i < resources.getLength(); i++)
		{
			Element resource = (Element) resources.item(i);
			// R_MLST is inserted at label index 0 so the milestone row is drawn first. Because its
			// id is already in rows, addRows skips it later.
			if (resource.getAttribute("id").equals("R_MLST"))
			{
				rows.put("R_MLST", 0);
				labels.add(0, resource.getAttribute("name"));
			}
		}
		for (int i = 0; i < resources.getLength(); i++)
		{
			Element resource = (Element) resources.item(i);
			String sParent = resource.getAttribute("parent");
			// A parent the DOM cannot resolve by ID makes the resource top level, under the key
			// "". A resource whose parent chain never reaches a top-level one is never visited by
			// addRows, so it gets no row and its periods are dropped.
			if (m_domXML.getElementById(sParent) == null)
				sParent = "";
			children.computeIfAbsent(sParent, k -> new ArrayList<Element>()).add(resource);
		}
		addRows("", 0, children, rows, labels);

		// Bars and milestones
		List<Double> barRows = new ArrayList<Double>(), milestoneRows = new ArrayList<Double>();
		List<Date> barStarts = new ArrayList<Date>(), barEnds = new ArrayList<Date>(), milestoneDates = new ArrayList<Date>();
		List<Integer> barColors = new ArrayList<Integer>();
		List<String> barNames = new ArrayList<String>(), milestoneNames = new ArrayList<String>();
		Date dStart = null, dEnd = null;
		NodeList periods = m_domXML.getElementsByTagName("period");
		for (int i = 0; i < periods.getLength(); i++)
		{
			Element period = (Element) periods.item(i);
			Integer iRow = rows.get(period.getAttribute("resource_id"));
			Date dPeriodStart = parse(period.getAttribute("start"));
			Date dPeriodEnd = parse(period.getAttribute("end"));
			// A period is dropped when its resource has no row or when either date fails to parse
			// in parse.
			if (iRow == null || dPeriodStart == null || dPeriodEnd == null)
				continue;
			// The axis range runs from the earliest start to the latest end over all kept periods,
			// milestones included.
			dStart = dStart == null || dPeriodStart.before(dStart) ? dPeriodStart : dStart;
			dEnd = dEnd == null || dPeriodEnd.after(dEnd) ? dPeriodEnd : dEnd;
			if (period.getAttribute("resource_id").equals("R_MLST"))
			{
				// A milestone sits on row 0 at its start date. Its end date only widens the range.
				milestoneRows.add(0.0);
				milestoneDates.add(dPeriodStart);
				milestoneNames.add("<*block,maxwidth=80,truncate=1*>" + period.getAttribute("name") + "<*/*>");
				continue;
			}
			barRows.add((double) iRow);
			barStarts.add(dPeriodStart);
			barEnds.add(dPeriodEnd);
			barColors.add(getColor(period));
			barNames.add(getLabel(period));
		}
		// With no usable period the axis covers one month from now, so setDateScale still gets a
		// non-empty span.
		if (dStart == null)
		{
			Calendar calendar = Calendar.getInstance();
			dStart = calendar.getTime();
			calendar.add(Calendar.MONTH, 1);
			dEnd = calendar.getTime();
		}

		int iRows = Math.max(1, labels.size());
		// The chart gets 30 pixels per row plus 40 for the plot margins. For example, 4 rows give
		// a 160 pixel chart with a 120 pixel plot.
		int iHeight = 30 * iRows + 40;
		XYChart oChart = new XYChart(640, iHeight, 0xffffff, 0xffffff, 0);
		oChart.setPlotArea(150, 20, 460, iHeight - 40, 0xffffff, 0xeeeeee, -0x00ffff, 0xc0c0c0, 0xc0c0c0).setGridWidth(2, 1, 1, 1);
		// After swapXY the row axis runs vertically and the date axis horizontally. setReverse
		// then puts row 0 at the top.
		oChart.swapXY();
		oChart.yAxis().setDateScale(dStart, dEnd, getUnit(dStart, dEnd));
		oChart.yAxis().setMultiFormat(Chart.StartOfYearFilter(), "<*font=Arial bold*>{value|yyyy}", Chart.StartOfMonthFilter(), "<*font=Arial*>{value|mmm}");
		oChart.setYAxisOnRight();
		oChart.xAxis().setLabels(labels.toArray(new String[0]));
		oChart.xAxis().setReverse();
		oChart.xAxis().setTickOffset(0.5);

		if (!milestoneDates.isEmpty())
		{
			ScatterLayer oMilestones = oChart.addScatterLayer(toArray(milestoneRows), Chart.CTime(milestoneDates.toArray(new Date[0])), "", 2, 15, 0xc5d3e2, 0x5883ad);
			oMilestones.addExtraField(milestoneNames.toArray(new String[0]));
			oMilestones.setDataLabelFormat("{field0}");
			oMilestones.setDataLabelStyle("Arial", 7).setAlignment(Chart.Center);
		}
		int[] colors = new int[barColors.size()];
		for (int i = 0; i < colors.length; i++)
			colors[i] = barColors.get(i);
		BoxWhiskerLayer oBars = oChart.addBoxWhiskerLayer2(Chart.CTime(barStarts.toArray(new Date[0])), Chart.CTime(barEnds.toArray(new Date[0])), null, null, null, colors);
		oBars.setXData(toArray(barRows));
		oBars.setBorderColor(0x0c);
		oBars.addExtraField(barNames.toArray(new String[0]));
		oBars.setDataLabelFormat("{field0}");
		oBars.setDataLabelStyle("Arial", 7).setAlignment(Chart.Center);
		// Each bar is 80 percent of one row's share of the plot height, using integer division.
		// For example, 4 rows give 120*80/100/4 = 24 pixels. iRows is at least 1, so this never
		// divides by zero.
		oBars.setDataWidth((iHeight - 40) * 80 / 100 / iRows);

		// The file name comes from a freshly generated ID, so each call writes a new image. The
		// read path is returned for embedding.
		String sFileName = m_oRoot.currentEnvironment().toolkit().getStringFromID(m_oRoot.currentEnvironment().toolkit().generateID()) + ".jpg";
		oChart.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(m_oContext, m_oRoot) + sFileName);
		return AnalysisRenderingToolbox.getGenerationFolderRead(m_oContext, m_oRoot, sFileName);
	}

	/** Adds the rows under the parent, depth first */
	private void addRows(String sParent, int iDepth, Map<String, List<Element>> children, Map<String, Integer> rows, List<String> labels)
	{
		for (Element resource : children.getOrDefault(sParent, new ArrayList<Element>()))
		{
			String sId = resource.getAttribute("id");
			// This check skips R_MLST and any id already placed. The row index equals
			// labels.size() before the add, so it always matches the label's position. The indent
			// is two spaces per depth level.
			if (rows.containsKey(sId))
				continue;
			rows.put(sId, labels.size());
			labels.add("<*block,maxwidth=140,truncate=1*>" + "  ".repeat(iDepth) + resource.getAttribute("name") + "<*/*>");
			addRows(sId, iDepth + 1, children, rows, labels);
		}
	}

	/** The color of the bar: the key of its own style (conflicts), else after the name of its style */
	private int getColor(Element period)
	{
		// When the period holds key elements, the last one wins. Its color attribute loses its
		// first character and the rest is parsed as hexadecimal.
		NodeList keys = period.getElementsByTagName("key");
		if (keys.getLength() > 0)
			return Integer.parseInt(((Element) keys.item(keys.getLength() - 1)).getAttribute("color").substring(1), 16);
		String sStyle = period.getAttribute("style");
		// Style names are checked in this order: containing Preparation, containing Retirement,
		// then exactly Object_Style. Anything else gets the green default.
		if (sStyle.contains("Preparation"))
			return 0xa44805;
		if (sStyle.contains("Retirement"))
			return 0xe6675a;
		if (sStyle.equals("Object_Style"))
			return 0xc0c0c0;
		return 0x5ae65a;
	}

	/** The label of the bar: its TimePeriod_Name attribute, else its name */
	private String getLabel(Element period)
	{
		// The first attribute element named TimePeriod_Name, compared case-insensitively, supplies
		// the text content.
		NodeList attributes = period.getElementsByTagName("attribute");
		for (int i = 0; i < attributes.getLength(); i++)
			if (((Element) attributes.item(i)).getAttribute("name").equalsIgnoreCase("TimePeriod_Name"))
				return attributes.item(i).getTextContent();
		return period.getAttribute("name");
	}

	/** Spacing of the date labels in seconds, after the span of the chart */
	private static double getUnit(Date dStart, Date dEnd)
	{
		// Whole days between the two dates choose 1, 7, 30, 90, 180 or 360 days, expressed in
		// seconds. For example, a 100 day span falls under 360 and gives 2592000 (30 days).
		long lDays = (dEnd.getTime() - dStart.getTime()) / 86400000L;
		return lDays < 15 ? 86400 : lDays < 90 ? 604800 : lDays < 360 ? 2592000 : lDays < 1080 ? 7776000 : lDays < 1800 ? 15552000 : 31104000;
	}

	private static Date parse(String sDate)
	{
		try
		{
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			// Non-lenient parsing rejects impossible days such as 31/02. The ParseException turns
			// into null, and the caller skips that period.
			format.setLenient(false);
			return format.parse(sDate);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	private static double[] toArray(List<Double> values)
	{
		double[] result = new double[values.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = values.get(i);
		return result;
	}
}
