package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;

import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Renders a one-dimension dataset view (a master plan with its milestones, time periods and the
 * metaclasses to show, or with "Object Story" the selected time periods) as a Gantt chart in HTML.
 * The chart is built as a Gantt player XML: resources (rows) and periods (bars), dates written
 * dd/MM/yyyy, every row and bar with an "R_" or "P_" id followed by the hexa id of its object. The
 * interactive modes write the player script with that XML; the static modes (0 and 2) draw it as
 * an image through GanttXmlToChartDirector. The other Gantt renderers build their XML with the
 * helpers of this class.
 */
public class dynamicganttHTMLRenderer implements ViewRenderer
{
	public static enum Stereotype { Preparation , Production , Retirement , NoStereotype};

	/** Renderer id of the view parameters */
	static final String RENDERER = "~BCgdoRQqBv02[dynamicgantt]";
	/** Host date of 01/01/1970: a computed date with this value is not set */
	protected static final double NO_DATE = 25569.0;

	/** Display of the reference timespots, from the master plan: "E" one line per timeline, "A" one line for all */
	public static String sRefMilestoneDisplay = "";
	/** Time period presentation: 1 groups the periods of an object under a row of the object, 2 gives each period its own row named after its object */
	public static int iTPPResentation = 1;

	/** Master plan of the chart being built */
	private MegaObject m_oMasterPlan = null;

	@Override
	public boolean Generate(Object output, ReportContent content, Item item, MegaCOMObject context, Object data, MegaRoot root)
	{
		if (!(item instanceof View))
			return false;
		View view = (View) item;
		Dataset dataset = content.getDataset(view.getDatasetId());
		if (dataset.getDimensionCount() != 1)
			return false;
		short mode = AnalysisRenderingToolbox.getGenerationMode(context);
		Dimension dimension = dataset.getDimension(0);
		boolean bObjectStory = view.getParameterForRenderer("Object Story", RENDERER).equals("Yes");
		Document doc = DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);

		// Items: the first evolution plan, its milestones and time periods, and the metaclasses
		// whose objects are shown. With "Object Story" every item is a time period, shown without plan.
		MegaObject plan = null;
		MegaCollection periods = root.getSelection("");
		MegaCollection classes = root.getSelection("");
		List<MegaObject> milestones = new ArrayList<MegaObject>();
		for (int i = 0; i < dimension.getItemCount(); i++)
		{
			MegaObject obj = root.getObjectFromID(((MegaObjectProperty) dimension.getItem(i)).getObject());
			if (bObjectStory)
				periods.insert(obj);
			else if (obj.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]"))
			{
				if (plan == null)
					plan = obj;
			}
			else if (obj.getClassObject().sameID("~P20000000c10[MetaClass]"))
				classes.insert(obj);
			else if (obj.getClassObject().sameID("~ZodleDY)7Tf0[Milestone]"))
				milestones.add(obj);
			else if (obj.getClassObject().sameID("~7ChrtiDo4vb0[Time Period]"))
				periods.insert(obj);
		}
		boolean bBuilt = bObjectStory || plan != null;
		boolean bElementInPlan = bBuilt && (periods.size() + milestones.size() != 0);
		if (bBuilt)
		{
			createBaseXML(doc, mode, item, root, plan);
			for (MegaObject milestone : milestones)
				addMilestone(doc, milestone, mode);
			if (!bElementInPlan)
				addTemporaryTimePeriod(doc, root, plan);
			if (plan != null && view.getParameterForRenderer("Display of Conflicts", RENDERER).equals("No")
					&& root.getCollection("~R20000000k10[MetaAssociationEnd]").get("~QIh1Ngm9E1dM[Reference Timeline]").exists())
				addReferenceTimelines(doc, plan, mode);
			addSortedTimePeriods(doc, plan, periods, bObjectStory ? null : classes, mode);
		}

		StringBuffer sb = (StringBuffer) output;
		AnalysisRenderingToolbox.getShowHideStart(root, sb, content, view, dataset, context);
		if (bBuilt && mode != 0 && mode != 2)
			writeChartScript(sb, doc, mode, context, root);
		else if (bElementInPlan)
			sb.append("<p><img src=\"" + new GanttXmlToChartDirector(doc, root, context).generateChart() + "\"/></p>");
		else
			sb.append(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", root) + "</br>");
		if (plan != null && view.getParameterForRenderer("Display of Conflicts", RENDERER).equals("Yes"))
			addConflictTimePeriods(sb, plan);
		AnalysisRenderingToolbox.getShowHideEnd(sb, view);
		return true;
	}

	/**
	 * Adds the selected time periods, grouped by the object valid within them. Objects are sorted by
	 * the name of their class, then by the earliest start of their selected periods; equal keys keep
	 * the order of the selection. With classes given, only objects of these classes are shown.
	 */
	private void addSortedTimePeriods(Document doc, MegaObject plan, MegaCollection periods, MegaCollection classes, short mode)
	{
		MegaRoot root = periods.getRoot();
		MegaCollection objects = root.getSelection("");
		for (MegaObject period : periods)
		{
			MegaCollection valid = period.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]");
			if (valid.size() != 0)
			{
				MegaObject obj = valid.get(1).getType(null);
				if (classes == null || classes.get(obj.getClassObject().getID()).exists())
					objects.insert(obj);
			}
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		for (MegaObject obj : objects)
		{
			String sStart = "";
			for (MegaObject period : obj.getCollection("~YChrYpDo4ri0[Period Of Validity]"))
			{
				if (!periods.get(period.getID()).exists())
					continue;
				String sDate = (String) period.getProp("~DNS5)lXo4jC0[Absolute Start Date]", "Display");
				if (sDate.isEmpty())
					sDate = (String) period.getProp("~xt9j2ORHC560[Date de debut estimee]", "Display");
				if (!sDate.isEmpty() && (sStart.isEmpty() || isDateBefore(sDate, sStart)))
					sStart = sDate;
			}
			rows.add(new Object[] { obj.getClassObject().getProp("~Z20000000D60[Short Name]"), sStart, obj });
		}
		rows.sort((a, b) -> {
			int iCompare = ((String) a[0]).compareTo((String) b[0]);
			if (iCompare != 0)
				return iCompare;
			return isDateEqual((String) a[1], (String) b[1]) ? 0 : isDateBefore((String) a[1], (String) b[1]) ? -1 : 1;
		});
		for (Object[] row : rows)
			for (MegaObject period : ((MegaObject) row[2]).getCollection("~YChrYpDo4ri0[Period Of Validity]"))
				if (periods.get(period.getID()).exists())
					addTimePeriod(doc, plan, period, mode, false);
	}

	/**
	 * Adds the timespots of the reference timelines of the plan, as the plan's "Reference Milestones
	 * Display" asks: one line per timeline ("E") or one line for all ("A").
	 */
	private void addReferenceTimelines(Document doc, MegaObject plan, short mode)
	{
		sRefMilestoneDisplay = plan.getProp("~x2vyqI08EfDE[Reference Milestones Display]");
		if (!sRefMilestoneDisplay.equals("E") && !sRefMilestoneDisplay.equals("A"))
			return;
		MegaCollection timelines = getAllReferenceTimelines(plan, plan.getRoot().getSelection(""));
		for (int t = 1; t <= timelines.size(); t++)
		{
			int iLine = sRefMilestoneDisplay.equals("E") ? t : 0;
			for (MegaObject timespot : timelines.get(t).getCollection("~zdn9djIAELw3[Owned TimeSpot]"))
				addReferenceTimespot(doc, plan, timelines.get(t), timespot, iLine, mode);
			if (iLine != 0)
				addEmptyResource(doc, iLine);
		}
		if (sRefMilestoneDisplay.equals("A"))
			addEmptyResource(doc, 1);
	}

	/**
	 * Writes each conflict of the plan found by the conflict detection macro, or its message when
	 * there is none.
	 */
	private void addConflictTimePeriods(StringBuffer sb, MegaObject plan)
	{
		MegaRoot root = plan.getRoot();
		MegaCOMObject macro = (MegaCOMObject) root.currentEnvironment().getMacro("~(oJJqsqXC560[Conflict Detection For Master Plan]");
		short iConflicts = (Short) macro.invokeFunction("NumOfConflicts", plan);
		if (iConflicts == 0)
			sb.append("<p>" + macro.invokeFunction("GetMessageIfNoConflict", plan) + "</p>");
		for (int i = 0; i < iConflicts; i++)
		{
			sb.append("<p>" + AnalysisRenderingToolbox.getCodeTemplate("~5OAmV4y)CjM2[_Gantt Conflict]", root) + " " + (i + 1) + "<br/>");
			sb.append(AnalysisRenderingToolbox.getCodeTemplate("~BPAmi4y)CHQ2[_Gantt Start Date]", root) + " "
					+ getDateFormated(root, (Double) macro.invokeFunction("GetElementOfConflictStartDate", i)) + "<br/>");
			sb.append(AnalysisRenderingToolbox.getCodeTemplate("~FQAm15y)CDT2[_Gantt End Date]", root) + " "
					+ getDateFormated(root, (Double) macro.invokeFunction("GetElementOfConflictEndDate", i)) + "<br/>");
			sb.append(macro.invokeFunction("GetElementOfConflictTextToDisplay", i) + "</p>");
		}
		macro.release();
	}

	/**
	 * Writes the Gantt player: a div and the script that gives it the chart XML. Mode 1 loads the
	 * player files from the relative "script/" folder; modes 3 and 3000 refer to them by file URL.
	 */
	public void writeChartScript(StringBuffer sb, Document doc, short mode, MegaCOMObject context, MegaRoot root)
	{
		String chartId = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
		String swfFile = "AnyGantt/swf/AnyGantt.swf";
		String preloaderFile = "AnyGantt/swf/Preloader.swf";
		if (mode == 1)
		{
			swfFile = "script/" + swfFile;
			preloaderFile = "script/" + preloaderFile;
		}
		String swfUrl = AnalysisRenderingToolbox.getResourceURL(swfFile, context, root);
		String preloaderUrl = AnalysisRenderingToolbox.getResourceURL(preloaderFile, context, root);
		if (mode == 3000 || mode == 3)
		{
			swfUrl = "file:///" + swfUrl;
			preloaderUrl = "file:///" + preloaderUrl;
		}
		String divId = "chartDivFlash" + chartId;
		sb.append("<div  id=\"" + divId + "\"></div>\n");
		sb.append("<script type=\"text/javascript\" language=\"javascript\">\n");
		sb.append("AnyGantt.preloaderSWFFile = '" + preloaderUrl + "';\n");
		sb.append("AnyGantt.swfFile = '" + swfUrl + "';\n");
		sb.append("chart" + chartId + " = new AnyGantt();\n");
		sb.append("chart" + chartId + ".width = '100%';\n");
		sb.append("chart" + chartId + ".height = " + getChartSize(doc) + ";\n");
		sb.append("data" + chartId + " = '" + StringEscapeUtils.escapeJavaScript(domToString(doc)) + "';\n");
		sb.append("chart" + chartId + ".setData(data" + chartId + ");\n");
		sb.append("chart" + chartId + ".wMode = 'transparent';\n");
		sb.append("chart" + chartId + ".write('" + divId + "');\n");
		sb.append("</script>\n");
	}

	/**
	 * Starts the chart XML: settings (title and time scale from the plan when there is one), the
	 * period and row styles that the bars and rows name, and the empty "resources" and "periods"
	 * lists. The plan is given as an object, as its id, or null.
	 */
	public void createBaseXML(Document doc, short mode, Item item, MegaRoot root, Object plan)
	{
		m_oMasterPlan = plan instanceof String ? root.getObjectFromID(plan) : (MegaObject) plan;
		Element anygantt = doc.createElement("anygantt");
		doc.appendChild(anygantt);
		Element settings = addChild(doc, anygantt, "settings");
		addChild(doc, settings, "input_date_time_format").setTextContent("%dd/%MM/%yyyy");
		if (m_oMasterPlan != null && m_oMasterPlan.exists())
		{
			Element title = addChild(doc, settings, "title");
			title.setAttribute("enabled", "true");
			addChild(doc, title, "text").setTextContent(m_oMasterPlan.getProp("~Z20000000D60[Short Name]"));
			String sStart = dateOf(m_oMasterPlan, "~wUwyAZZS9D60[Master Plan Start Date]");
			String sEnd = dateOf(m_oMasterPlan, "~4rbsVqnUFvQM[Master Plan End Date]");
			if (!sStart.isEmpty() && !sEnd.isEmpty())
			{
				Element scale = addChild(doc, addChild(doc, settings, "timeline"), "scale");
				scale.setAttribute("start", sStart);
				scale.setAttribute("end", sEnd);
			}
		}
		Element styles = addChild(doc, anygantt, "styles");
		Element periodStyles = addChild(doc, styles, "period_styles");
		String[] colors = { "#A44805", "#5AE65A", "#E6675A", "#5AE65A" };
		for (Stereotype stereotype : Stereotype.values())
			for (String sFlags : new String[] { "11", "10", "01", "00" })
			{
				// An estimated start or end (flag 0) draws that side of the bar with a dashed border
				Element middle = addPeriodStyle(doc, periodStyles, "Period_" + stereotype + "_Style_" + sFlags, colors[stereotype.ordinal()]);
				Element border = addChild(doc, middle, "border");
				border.setAttribute("enabled", "true");
				border.setAttribute("dashed", sFlags.equals("11") ? "false" : "true");
			}
		addPeriodStyle(doc, periodStyles, "Object_Style", "#C0C0C0");
		addPeriodStyle(doc, periodStyles, "Milestone_Style", "#5883AD");
		Element resourceStyles = addChild(doc, styles, "resource_styles");
		String[][] rowStyles = { { "Default_Resource_Style", "#FFFFFF" }, { "NoStereotype_Resource_Style", "#EEEEEE" }, { "NoFill_Resource_Style", "" } };
		for (String[] rowStyle : rowStyles)
		{
			Element resourceStyle = addChild(doc, resourceStyles, "resource_style");
			resourceStyle.setAttribute("name", rowStyle[0]);
			Element fill = addChild(doc, addChild(doc, resourceStyle, "row_datagrid"), "fill");
			fill.setAttribute("enabled", rowStyle[1].isEmpty() ? "false" : "true");
			fill.setAttribute("color", rowStyle[1]);
		}
		Element chart = addChild(doc, anygantt, "resource_chart");
		addChild(doc, chart, "resources");
		addChild(doc, chart, "periods");
	}

	/** A period style whose bar is filled with the color: returns the "middle" of the bar */
	private Element addPeriodStyle(Document doc, Element periodStyles, String sName, String sColor)
	{
		Element periodStyle = addChild(doc, periodStyles, "period_style");
		periodStyle.setAttribute("name", sName);
		Element middle = addChild(doc, addChild(doc, periodStyle, "bar_style"), "middle");
		Element fill = addChild(doc, middle, "fill");
		fill.setAttribute("enabled", "true");
		fill.setAttribute("color", sColor);
		return middle;
	}

	private static Element addChild(Document doc, Element parent, String sName)
	{
		Element child = doc.createElement(sName);
		parent.appendChild(child);
		return child;
	}

	/** A date of an object (a plan, a timespot) as dd/MM/yyyy, "" when not set */
	private String dateOf(MegaObject object, String sAttribute)
	{
		if (((String) object.getProp(sAttribute, "Display")).isEmpty())
			return "";
		return convertDateToDDMMYYYYString((Date) object.getProp(sAttribute, "Internal"));
	}

	/** A row of the chart, created when absent */
	protected Element getResource(Document doc, String sId, String sName, String sParent, String sStyle)
	{
		Element resource = doc.getElementById(sId);
		if (resource == null)
		{
			resource = doc.createElement("resource");
			resource.setAttribute("id", sId);
			resource.setIdAttribute("id", true);
			resource.setAttribute("name", sName);
			resource.setAttribute("parent", sParent);
			if (sStyle != null)
				resource.setAttribute("style", sStyle);
			doc.getElementsByTagName("resources").item(0).appendChild(resource);
		}
		return resource;
	}

	/** A bar of the chart on the row sResourceId */
	protected Element addPeriod(Document doc, String sId, String sResourceId, String sName, String sStart, String sEnd, String sStyle)
	{
		Element period = doc.createElement("period");
		period.setAttribute("resource_id", sResourceId);
		period.setAttribute("id", sId);
		period.setIdAttribute("id", true);
		period.setAttribute("name", sName);
		period.setAttribute("start", sStart);
		period.setAttribute("end", sEnd);
		period.setAttribute("style", sStyle);
		doc.getElementsByTagName("periods").item(0).appendChild(period);
		return period;
	}

	/**
	 * Adds a milestone on the milestone row ("R_MLST"), as a period whose start and end are its
	 * date. A milestone already in the chart is not added again.
	 */
	public void addMilestone(Document doc, MegaObject milestone, short mode)
	{
		String sId = milestone.getProp("~H20000000550[_HexaIdAbs]");
		if (doc.getElementById("P_" + sId) != null)
			return;
		MegaRoot root = milestone.getRoot();
		getResource(doc, "R_MLST", AnalysisRenderingToolbox.getCodeTemplate("~Hm5Kpw649jE0[Milestones]", root), "", "Default_Resource_Style");
		String sDate = getDateFormated(root, (Double) milestone.getProp("~F76((mmW9zL0[Computed Start Date]", "Internal"));
		addPeriod(doc, "P_" + sId, "R_MLST", milestone.getProp("~Z20000000D60[Short Name]"), sDate, sDate, "Milestone_Style");
	}

	/**
	 * Adds a time period: a row for the metaclass of the object valid within it, and a bar with its
	 * dates on the row of the period. With iTPPResentation 1 the period row sits under a row of the
	 * object, is named after its life cycle status, and the object row gets a summary bar over all
	 * its periods; with 2 the period row sits under the metaclass row and is named after the object.
	 * A computed date that is not set is taken from the starting or ending milestone, else from
	 * getMissingDateValue. Mode 1 reads the dates from the plan's date computation, read only.
	 *
	 * @param bEditable whether the player lets the user move the bar
	 * @return the row of the period, null when no object is valid within it
	 */
	public Element addTimePeriod(Document doc, MegaObject plan, MegaObject period, short mode, boolean bEditable)
	{
		MegaRoot root = period.getRoot();
		MegaCollection valid = period.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]");
		if (valid.size() == 0)
			return null;
		MegaObject obj = valid.get(1).getType(null);
		MegaObject classObject = obj.getClassObject();
		String sClassRow = "R_" + classObject.getProp("~H20000000550[_HexaIdAbs]");
		getResource(doc, sClassRow, classObject.getProp("~Z20000000D60[Short Name]"), "", "NoFill_Resource_Style");

		Double dStart = (Double) period.getProp("~F76((mmW9zL0[Computed Start Date]", "Internal");
		Double dEnd = (Double) period.getProp("~H46(bnmW9fN0[Computed End Date]", "Internal");
		if (mode == 1 && plan != null)
		{
			MegaCOMObject macro = (MegaCOMObject) root.currentEnvironment().getMacro("~HkoGtVKPC9Z0[date computation for master plan]");
			macro.invokeFunction("DatesComputingReadOnly", plan);
			dStart = (Double) macro.invokeFunction("GetAbsoluteStartDateFromObject", period);
			if (dStart <= NO_DATE + 1)
				dStart = (Double) macro.invokeFunction("GetEstimatedStartDateFromObject", period);
			dEnd = (Double) macro.invokeFunction("GetAbsoluteEndDateFromObject", period);
			if (dEnd <= NO_DATE + 1)
				dEnd = (Double) macro.invokeFunction("GetEstimatedEndDateFromObject", period);
			macro.release();
		}
		String sStart = dateOrMilestone(doc, root, plan, period, dStart, "~2ndlVcY)7X)0[Starting Milestone]", "start", mode);
		String sEnd = dateOrMilestone(doc, root, plan, period, dEnd, "~opdlCeY)7b31[Ending Milestone]", "end", mode);

		MegaCollection statuses = period.getCollection("~xcDwIA488Xh1[Lifecycle Status]");
		String sStatus = (statuses.size() > 0 ? statuses.get(1).getType(null) : root.getObjectFromID("~FrZxkvJH9D(1[Production]")).getProp("~Z20000000D60[Short Name]");
		String sRowStyle = statuses.size() > 0 ? "Default_Resource_Style" : "NoStereotype_Resource_Style";
		String sObjectId = obj.getProp("~H20000000550[_HexaIdAbs]");
		String sPeriodId = period.getProp("~H20000000550[_HexaIdAbs]");
		Element row;
		if (iTPPResentation == 2)
			row = getResource(doc, "R_" + sPeriodId, obj.getProp("~Z20000000D60[Short Name]"), sClassRow, sRowStyle);
		else
		{
			getResource(doc, "R_" + sObjectId, obj.getProp("~Z20000000D60[Short Name]"), sClassRow, "Default_Resource_Style");
			row = getResource(doc, "R_" + sPeriodId, sStatus, "R_" + sObjectId, sRowStyle);
		}
		Element attributes = addChild(doc, row, "attributes");
		addChild(doc, attributes, "attribute").setAttribute("object", sObjectId);

		Element bar = addPeriod(doc, "P_" + sPeriodId, "R_" + sPeriodId, period.getProp("~Z20000000D60[Short Name]"), sStart, sEnd, "");
		bar.setAttribute("style", "Period_" + getStereotype(period) + "_Style_"
				+ (((String) period.getProp("~DNS5)lXo4jC0[Absolute Start Date]", "Display")).isEmpty() ? "0" : "1")
				+ (((String) period.getProp("~kKS50nXo4fE0[Absolute End Date]", "Display")).isEmpty() ? "0" : "1"));
		bar.setAttribute("allow_edit", bEditable ? "true" : "false");
		Element name = addChild(doc, addChild(doc, bar, "attributes"), "attribute");
		name.setAttribute("name", "TimePeriod_Name");
		name.setTextContent(sStatus);
		if (iTPPResentation != 2)
			updateObjectDuration(sStart, sEnd, obj, doc);
		return row;
	}

	/** The date as dd/MM/yyyy; when not set, the date of the milestone bounding the period, else a substitute */
	private String dateOrMilestone(Document doc, MegaRoot root, MegaObject plan, MegaObject period, Double dDate, String sMilestoneLeg, String sWhich, short mode)
	{
		if (dDate.doubleValue() != NO_DATE)
			return getDateFormated(root, dDate);
		MegaCollection milestones = period.getCollection(sMilestoneLeg);
		if (milestones.size() == 0)
			return getDateFormated(root, getMissingDateValue(root, plan, period, sWhich));
		addMilestone(doc, milestones.get(1), mode);
		return doc.getElementById("P_" + milestones.get(1).getProp("~H20000000550[_HexaIdAbs]")).getAttribute("start");
	}

	/**
	 * Adds a placeholder bar so that a chart without milestones or time periods is not blank: over
	 * the plan's dates when it has them, else over the coming month.
	 */
	public void addTemporaryTimePeriod(Document doc, MegaRoot root, MegaObject plan)
	{
		String sStart = plan == null ? "" : dateOf(plan, "~wUwyAZZS9D60[Master Plan Start Date]");
		String sEnd = plan == null ? "" : dateOf(plan, "~4rbsVqnUFvQM[Master Plan End Date]");
		if (sStart.isEmpty() || sEnd.isEmpty())
		{
			Calendar calendar = Calendar.getInstance();
			sStart = convertDateToDDMMYYYYString(calendar.getTime());
			calendar.add(Calendar.MONTH, 1);
			sEnd = convertDateToDDMMYYYYString(calendar.getTime());
		}
		getResource(doc, "R_TEMP", "", "", "NoFill_Resource_Style");
		addPeriod(doc, "P_TEMP", "R_TEMP", "", sStart, sEnd, "Object_Style");
	}

	/**
	 * Adds a timespot of a reference timeline on the reference line iLine ("R_REF" + iLine); line 0
	 * puts every timespot on the one shared line, numbered 1. A timespot has a date, or an earliest
	 * and a latest date that its bar spans.
	 */
	public void addReferenceTimespot(Document doc, MegaObject plan, MegaObject timeline, MegaObject timespot, int iLine, short mode)
	{
		String sStart = dateOf(timespot, "~VaaBixJAE5hL[Date of the Time spot]");
		String sEnd = sStart;
		if (sStart.isEmpty())
		{
			sStart = dateOf(timespot, "~BSktzFl9E1eO[Date at Earliest]");
			sEnd = dateOf(timespot, "~eTktGGl9EbiO[Date at the latest]");
		}
		if (sStart.isEmpty() || sEnd.isEmpty())
			return;
		m_oMasterPlan = plan;
		Element bar = addPeriod(doc, "P_" + timespot.getProp("~H20000000550[_HexaIdAbs]"), "R_REF" + Math.max(iLine, 1),
				timespot.getProp("~Z20000000D60[Short Name]"), sStart, sEnd, "Milestone_Style");
		bar.setAttribute("timeline", timeline.getProp("~Z20000000D60[Short Name]"));
		bar.setAttribute("allow_edit", "false");
	}

	/**
	 * Adds the row of the reference line iLine, which has no bar of its own: its timespots are drawn
	 * on it. It names the master plan of the timespots, and the timeline of its first timespot.
	 */
	public void addEmptyResource(Document doc, int iLine)
	{
		String sId = "R_REF" + iLine;
		String sName = "";
		NodeList periods = doc.getElementsByTagName("period");
		for (int i = 0; i < periods.getLength() && sName.isEmpty(); i++)
			if (((Element) periods.item(i)).getAttribute("resource_id").equals(sId))
				sName = ((Element) periods.item(i)).getAttribute("timeline");
		if (!sRefMilestoneDisplay.equals("E") && m_oMasterPlan != null)
			sName = AnalysisRenderingToolbox.getCodeTemplate("~e3vyHw08En1F[Reference TimeSpots]", m_oMasterPlan.getRoot());
		Element resource = getResource(doc, sId, sName, "", "Default_Resource_Style");
		addChild(doc, addChild(doc, resource, "attributes"), "attribute").setAttribute("refmasterplan",
				m_oMasterPlan == null ? "" : m_oMasterPlan.getProp("~H20000000550[_HexaIdAbs]"));
	}

	/**
	 * Collects the reference timelines of the plan, each followed by the timelines it refers to, at
	 * any depth.
	 */
	public MegaCollection getAllReferenceTimelines(MegaObject plan, MegaCollection result)
	{
		for (MegaObject timeline : plan.getCollection("~QIh1Ngm9E1dM[Reference Timeline]"))
		{
			result.insert(timeline);
			addReferredTimelines(timeline, result);
		}
		return result;
	}

	private void addReferredTimelines(MegaObject timeline, MegaCollection result)
	{
		for (MegaObject referred : timeline.getCollection("~SZ0JMTNAEro5[Refenrece Timeline]"))
		{
			if (result.get(referred.getID()).exists())
				continue;
			result.insert(referred);
			addReferredTimelines(referred, result);
		}
	}

	/**
	 * The reference timeline of the plan through which the timeline is reached, or null.
	 */
	public MegaObject goToMasterPlanFromTimeline(MegaObject plan, MegaObject timeline)
	{
		for (MegaObject reference : plan.getCollection("~QIh1Ngm9E1dM[Reference Timeline]"))
		{
			MegaCollection reached = plan.getRoot().getSelection("");
			addReferredTimelines(reference, reached);
			if (reference.sameID(timeline.getID()) || reached.get(timeline.getID()).exists())
				return reference;
		}
		return null;
	}

	/**
	 * Stretches the summary bar of the object ("P_" + its hexa id, on its row) to cover the dates,
	 * creating it when absent.
	 */
	public void updateObjectDuration(String sStart, String sEnd, MegaObject obj, Document doc)
	{
		String sId = obj.getProp("~H20000000550[_HexaIdAbs]");
		Element bar = doc.getElementById("P_" + sId);
		if (bar == null)
		{
			addPeriod(doc, "P_" + sId, "R_" + sId, obj.getProp("~Z20000000D60[Short Name]"), sStart, sEnd, "Object_Style").setAttribute("allow_edit", "false");
			return;
		}
		if (isDateBefore(sStart, bar.getAttribute("start")))
			bar.setAttribute("start", sStart);
		if (isDateBefore(bar.getAttribute("end"), sEnd))
			bar.setAttribute("end", sEnd);
	}

	/**
	 * Fills the style of a conflict bar: red, with the conflict's text as tooltip.
	 */
	public void createTimePeriodStyleForConflict(Element style, Document doc, String sText, MegaRoot root)
	{
		Element gradient = addChild(doc, addChild(doc, addChild(doc, addChild(doc, style, "bar_style"), "middle"), "fill"), "gradient");
		addChild(doc, gradient, "key").setAttribute("color", "#FF0000");
		Element tooltip = addChild(doc, style, "tooltip");
		tooltip.setAttribute("enabled", "true");
		addChild(doc, tooltip, "text").setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~GwtilhxyCT70[Conflict Period]", root) + "\n" + sText);
	}

	/**
	 * The stereotype of a time period, from its life cycle status.
	 */
	public Stereotype getStereotype(MegaObject period)
	{
		MegaCollection statuses = period.getCollection("~xcDwIA488Xh1[Lifecycle Status]");
		if (statuses.size() == 0)
			return Stereotype.NoStereotype;
		MegaObject status = statuses.get(1).getType(null);
		if (status.sameID("~MqZxJvJH9Ly1[Preparation]"))
			return Stereotype.Preparation;
		if (status.sameID("~FrZxkvJH9D(1[Production]"))
			return Stereotype.Production;
		if (status.sameID("~arZxsvJH91)1[Retirement]"))
			return Stereotype.Retirement;
		return Stereotype.NoStereotype;
	}

	/**
	 * A substitute for a date of the period that is not set: for "start" the plan's start date, for
	 * "end" its end date; without them the period's other computed date, else today.
	 */
	public Double getMissingDateValue(MegaRoot root, MegaObject plan, MegaObject period, String sWhich)
	{
		boolean bStart = sWhich.equals("start");
		if (plan != null)
		{
			String sDate = dateOf(plan, bStart ? "~wUwyAZZS9D60[Master Plan Start Date]" : "~4rbsVqnUFvQM[Master Plan End Date]");
			if (!sDate.isEmpty())
				return toHostDate(parse(sDate));
		}
		Double dOther = (Double) period.getProp(bStart ? "~H46(bnmW9fN0[Computed End Date]" : "~F76((mmW9zL0[Computed Start Date]", "Internal");
		if (dOther != null && dOther.doubleValue() > NO_DATE)
			return dOther;
		return toHostDate(parse(convertDateToDDMMYYYYString(new Date())));
	}

	/** A host date: days since 30/12/1899, the time of day as fraction */
	private static Double toHostDate(Date date)
	{
		return NO_DATE + date.getTime() / 86400000.0;
	}

	/**
	 * A host date as dd/MM/yyyy ("" when null).
	 */
	public String getDateFormated(MegaRoot root, Double dDate)
	{
		if (dDate == null)
			return "";
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(Math.round((dDate.doubleValue() - NO_DATE) * 86400000.0)));
	}

	/**
	 * The date as dd/MM/yyyy in the time zone of the JVM.
	 */
	public String convertDateToDDMMYYYYString(Date date)
	{
		return new SimpleDateFormat("dd/MM/yyyy").format(date);
	}

	/** A dd/MM/yyyy date read in UTC, null when the text is not one */
	private static Date parse(String sDate)
	{
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		try
		{
			return sDate == null ? null : format.parse(sDate.trim());
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * Whether the first dd/MM/yyyy date is strictly before the second. A text that is no date comes
	 * before every date.
	 */
	public boolean isDateBefore(String sFirst, String sSecond)
	{
		Date first = parse(sFirst);
		Date second = parse(sSecond);
		if (first == null)
			return second != null;
		return second != null && first.before(second);
	}

	/**
	 * Whether the two dd/MM/yyyy dates are the same day (two texts that are no date are equal).
	 */
	public boolean isDateEqual(String sFirst, String sSecond)
	{
		Date first = parse(sFirst);
		Date second = parse(sSecond);
		return first == null ? second == null : first.equals(second);
	}

	/**
	 * The chart XML as text, without XML declaration.
	 */
	public String domToString(Document doc)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		}
		catch (TransformerException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Height in pixels of the player: 25 per row, 60 for the time scale, at least 200.
	 */
	public int getChartSize(Document doc)
	{
		return Math.max(200, 60 + 25 * doc.getElementsByTagName("resource").getLength());
	}
}
