/*
 * Builds a two-row table view for one timesheet: a summary block with the chapter name, week start
 * date, a five-day period and status, and below it a six-column grid of task lines grouped by
 * approver. createTableView must run first; it stores the report content and root and reads the
 * chapter name and current user id into fields before building the sub-views that read them. When
 * the current user is one of the approvers, blocks for the other approvers are greyed through the
 * shared setCustomStyle flag, which each approver block sets and then clears. Text from task data,
 * user names and chapter names is escaped before being put into HTML cells.
 */
package com.pribenia.modeling.analysis.reports.supervision.timesheetreport;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class TimesheetAnalysisView {
	/**
	 * Outer grid; createApproversView places its view at row 2 and resizes dimension1 to two rows.
	 */
	private Dataset globalDataset;
	private Dimension dimension1;
	private Dimension dimension2;
	private ReportContent reportContent;
	private MegaRoot root;
	private String chapterName = "";
	/**
	 * currentUserAsApprover is fixed per createTableView call, while setCustomStyle is toggled per
	 * approver block and read by getTitleText and getCustomText.
	 */
	private boolean currentUserAsApprover = false;
	private boolean setCustomStyle = false;
	/**
	 * Built as unnamed field, a colon, then short name, so it can be compared with the approver
	 * keys; stays empty when the current user object does not exist.
	 */
	private String currentUserId = "";

	public TimesheetAnalysisView(){}

	/**
	 * Returns the outer view; the summary goes in row 1 at once, and the approver grid goes in row
	 * 2 only if some day has tasks.
	 */
	public View createTableView(MegaRoot root, ReportContent reportContent, MegaObject timesheet, Map<String, Map<String, ArrayList<TaskProperties>>> tasksByApprover, Analysis analysis) {
		this.reportContent = reportContent;
		this.root = root;

		globalDataset = new Dataset("");
		dimension1 = new Dimension("");
		dimension2 = new Dimension("");
		globalDataset.addDimension(dimension1);
		globalDataset.addDimension(dimension2);
		// Single column, so the summary and approver blocks stack vertically.
		dimension2.setSize(1);
		View globalView = new View(this.reportContent.addDataset(globalDataset));
		globalView.addRenderer("~WCgdfMQqBzc1[table]");
		globalView.addParameter("borderWidth", "0");
		// The first chapter's short name becomes the summary heading; with no chapters the heading
		// stays empty.
		if (analysis.getChapters().size() > 0) {
			chapterName = analysis.getChapters().get(0).getProp("~Z20000000D60[Short Name]");
		}
		MegaObject currentUserObj = this.root.getObjectFromID(this.root.currentEnvironment().getCurrentUserID());
		if (currentUserObj.exists()) {
			currentUserId = currentUserObj.megaUnnamedField() + ":" + currentUserObj.getProp("~Z20000000D60[Short Name]");
			currentUserObj.release();
		}
		// Exact key match, so the user counts as an approver only if their id string is a key of
		// the map.
		currentUserAsApprover = currentUserCase(tasksByApprover);

		globalDataset.addItem(createSummaryView(timesheet), "1,1");
		createApproversView(tasksByApprover, timesheet);
		return globalView;
	}

	/**
	 * @param timesheet object
	 * @return summary view
	 */
	private View createSummaryView(MegaObject timesheet) {
		Dataset dataset = new Dataset("");
		Dimension dimension1 = new Dimension("");
		Dimension dimension2 = new Dimension("");
		dataset.addDimension(dimension1);
		dataset.addDimension(dimension2);
		// Four label/value rows; row 1 spans both columns for the heading.
		dimension1.setSize(4);
		dimension2.setSize(2);
		View view = new View(this.reportContent.addDataset(dataset));
		view.addRenderer("~WCgdfMQqBzc1[table]");
		view.addParameter("borderWidth", "0");

		Text text = new Text("<b>" + escapeHtml(chapterName) + "</b>", false);
		text.isHtml(true);
		text.getItemRenderer().addParameter("colspan", "2");
		dataset.addItem(text, "1,1");
		dataset.addItem(new Text("~NdRSG9NiJLdS[Date]", true), "2,1");
		Date startDate = (Date) timesheet.getProp("~C64dN2wHJLT2[Week Start Date]", "Internal");
		dataset.addItem(new Text(SupervisionMethodToolBox.getStringDate(startDate, root), false), "2,2");
		dataset.addItem(new Text("~zaRSx9NiJ1hS[Time period]", true), "3,1");
	    // The period ends four days after the start, e.g. a start on the 3rd gives "3rd to 7th" in
	    // the format of getStringDate.
	    Date endDate = SupervisionMethodToolBox.addTimeAmount(startDate, Calendar.DAY_OF_YEAR, 4);
	    String rangeDate = SupervisionMethodToolBox.getStringDate(startDate, root);
	    rangeDate += " " + AnalysisRenderingToolbox.getCodeTemplate("~FU2VcoNiJv7I[to]", root) + " " + SupervisionMethodToolBox.getStringDate(endDate, root);
	    dataset.addItem(new Text(rangeDate, false), "3,2");
		dataset.addItem(new Text("~KcRSNANiJjkS[Status]", true), "4,1");
		dataset.addItem(new Text((String) timesheet.getProp("~VT(LUk5ZJXHC[Timesheet Status]", "Display"), false), "4,2");

		return view;
	}

	/**
	 * @param tasksByDayObj map
	 * @param timesheet
	 */
	private void createApproversView(Map<String, Map<String, ArrayList<TaskProperties>>> tasksByDayObj, MegaObject timesheet) {
		Date startDate = (Date) timesheet.getProp("~C64dN2wHJLT2[Week Start Date]", "Internal");
		boolean hasTasks = false;
		//init indexes
		int indX = 3;
		// indX is the next free row and starts at 3. approverSize counts down once per approver,
		// so a spacer row follows every approver but the last, e.g. three approvers get spacers
		// after the first and second, even approvers with no tasks.
		int approverSize = tasksByDayObj.size() - 1;
		Dataset dataset = new Dataset("");
		Dimension dimension1 = new Dimension("");
		Dimension dimension2 = new Dimension("");
		dataset.addDimension(dimension1);
		dataset.addDimension(dimension2);
		dimension2.setSize(6);
		View view = new View(this.reportContent.addDataset(dataset));
		view.addRenderer("~WCgdfMQqBzc1[table]");

		Iterator<String> itrApprover = tasksByDayObj.keySet().iterator();
		while (itrApprover.hasNext()) {
			// Each approver's dates restart at the week start.
			Date dateTask = startDate;
			String approver = itrApprover.next();
			Map<String, ArrayList<TaskProperties>> tasksByDay = tasksByDayObj.get(approver);

			if (containsTasks(tasksByDay)) {
				// Keys are read as id:name and index 1 is shown as the name, so a key without a
				// colon throws here.
				String[] approverArray = approver.split(":");
				// Greys this block when the current user is an approver and this key, compared
				// ignoring case, is not theirs.
				if (currentUserAsApprover && !approver.equalsIgnoreCase(currentUserId)) {
					setCustomStyle = true;
				}
				Text text = getCustomText("<b>" + AnalysisRenderingToolbox.getCodeTemplate("~vdRS0BNiJPoS[For]", root) + "</b>" + "<br/>" + escapeHtml(approverArray[1]));
				text.isHtml(true);
				text.getItemRenderer().addParameter("colspan", "6");
				dataset.addItem(text, indX + ",1");
				indX++;
				//add line header
				dataset.addItem(getTitleText("~NdRSG9NiJLdS[Date]"), indX + ",1");
				dataset.addItem(getTitleText("~kcRS2CNiJXvS[Project]"), indX + ",2");
				dataset.addItem(getTitleText("~HbRSuCNiJH0T[Phase]"), indX + ",3");
				dataset.addItem(getTitleText("~mcRSPDNiJ94T[Task]"), indX + ",4");
				dataset.addItem(getTitleText("~2aRSmDNiJr7T[Hours]"), indX + ",5");
				dataset.addItem(getTitleText("~HbRS4ENiJXBT[Comment]"), indX + ",6");
				indX++;

				// Dates are given by position: the nth day key is labelled startDate plus n-1
				// days, so the map must iterate in day order with one key per day; empty days
				// still advance the date.
				Iterator<String> dayItr = tasksByDay.keySet().iterator();
				while (dayItr.hasNext()) {
					ArrayList<TaskProperties> value = tasksByDay.get(dayItr.next());
					String strDate = SupervisionMethodToolBox.getStringDate(dateTask, root);
					//create a line of data
					if (value.size() > 0) {
						hasTasks = true;
						// The date goes only in the day's first row; later tasks on the same day
						// leave column 1 blank.
						dataset.addItem(getCustomText(strDate), indX + ",1");
						Iterator<TaskProperties> taskItr = value.iterator();
						while (taskItr.hasNext()) {
							TaskProperties taskProperties = taskItr.next();
							dataset.addItem(getItemTableView("~G(794hMFJH)E[Planned Project]", getCustomText(escapeHtml(taskProperties.getProject()))), indX + ",2");
							// Phase and comment cells are left out when null or empty.
							if (taskProperties.getPhase() != null && !taskProperties.getPhase().equals("")) {
								dataset.addItem(getItemTableView("~Iy79bhMFJH5F[Planned Phase]", getCustomText(escapeHtml(taskProperties.getPhase()))), indX + ",3");
							}
							dataset.addItem(getItemTableView("~6)79kiMFJvBF[Planned Task]", getCustomText(escapeHtml(taskProperties.getTask()))), indX + ",4");
							// If hours are fractional, the cast truncates, e.g. 7.5 shows as 7.
							dataset.addItem(getCustomText((int) taskProperties.getHours() + ""), indX + ",5");
							if (taskProperties.getComment() != null && !taskProperties.getComment().equals("")) {
								// Escaping runs first and CRLF becomes <br/> afterwards, so the
								// inserted tags are not escaped.
								Text comment = getCustomText(escapeHtml(taskProperties.getComment()).replace("\r\n", "<br/>"));
								comment.isHtml(true);
								dataset.addItem(comment, indX + ",6");
							}
							indX++;
						}
					}
					dateTask = SupervisionMethodToolBox.addTimeAmount(dateTask, Calendar.DATE, 1);
				}
			}
			//add empty line between approver
			if (approverSize > 0) {
				Text cell = new Text("&nbsp;&nbsp;", false);
				cell.isHtml(true);
				cell.getItemRenderer().addParameter("colspan", "6");
				dataset.addItem(cell, indX + ",1");
				indX++;
			}
			approverSize--;
			// Clears greying so the next approver starts unstyled.
			setCustomStyle = false;
		}
		// If no approver has a non-empty day, the grid is built but never attached to the outer
		// dataset.
		if (hasTasks) {
			globalDataset.addItem(view, "2,1");
		}
		// The local dimension1 shadows the field: this grid gets the final indX, one past the last
		// row written, while the field sizes the outer grid to its two rows.
		dimension1.setSize(indX);
		this.dimension1.setSize(2);
	}

	/**
	 * @param timesheetEntry map
	 * @return true if exist task
	 */
	private boolean containsTasks(Map<String, ArrayList<TaskProperties>> timesheetEntry) {
		// True as soon as any day has a non-null, non-empty list; an empty map gives false.
		Iterator<ArrayList<TaskProperties>> itr = timesheetEntry.values().iterator();
		while (itr.hasNext()) {
			ArrayList<TaskProperties> objList = itr.next();
			if (objList != null && objList.size() > 0) {
				return true;
			}
		}
		return false;
	}


	private boolean currentUserCase(Map<String, Map<String, ArrayList<TaskProperties>>> tasksByApprovers) {
		if (tasksByApprovers.containsKey(currentUserId)) {
			return true;
		}
		return false;
	}

	private Text getTitleText(String style) {
		String text = "<b>" + AnalysisRenderingToolbox.getCodeTemplate(style, root) + "</b>";
		// Greyed blocks get greyed bold titles without the cell colour parameter used otherwise.
		if (setCustomStyle) {
			return getCustomText(text);
		} else {
			Text titleText = new Text(text, false);
			titleText.getItemRenderer().addParameter("color", "E8E6DE");
			titleText.isHtml(true);
			return titleText;
		}
	}

	/**
	 * Returns null for null input. Each character is handled once, so an existing "&amp;" becomes
	 * "&amp;amp;" rather than being left as is.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private Text getCustomText(String text) {
		String setText = text;
		// Greys the content when the current approver block belongs to someone other than the
		// current user.
		if (setCustomStyle) {
			setText = "<font color=#8F8F8F>" + text + "</font>";
		}
		Text dataText = new Text(setText, false);
		dataText.isHtml(true);
		return dataText;
	}

	/**
	 * Inner table of one row and two columns: the icon in column 1 when one is given, the data in
	 * column 2.
	 */
	private View getItemTableView(String icon, Text data) {
		Dataset dataset = new Dataset("");
		Dimension dim1 = new Dimension("");
		Dimension dim2 = new Dimension("");
		dataset.addDimension(dim1);
		dataset.addDimension(dim2);
		View view = new View(this.reportContent.addDataset(dataset));
		view.addRenderer("~WCgdfMQqBzc1[table]");
		view.addParameter("borderWidth", "0");
		dim1.setSize(1);
		dim2.setSize(2);

		if (icon != null && !icon.equalsIgnoreCase("")) {
			dataset.addItem(new Image(icon), "1,1");
		}
		dataset.addItem(data, "1,2");
		return view;
	}
}
