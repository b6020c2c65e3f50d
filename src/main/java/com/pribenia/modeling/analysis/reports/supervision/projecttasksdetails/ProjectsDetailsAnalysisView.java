/*
 * Builds the task-detail table of a supervision report as one Dataset added to a ReportContent.
 * createTableView stores the root, report content, time unit, remaining flag and Excel mode in
 * fields, and createView then fills cells by "row,column" coordinates. Row 1 holds the headers.
 * Each phase gets a header row, one row per task and a Sub Total row, and a final Total row sums
 * all phases. getTime converts hours and round keeps two decimals, while getText styles header
 * cells differently for Excel and HTML output. getDateText and getValidityDate read the Excel
 * flag, so they belong after createTableView.
 */
package com.pribenia.modeling.analysis.reports.supervision.projecttasksdetails;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.analysis.reports.supervision.projectsevolution.WorkMonth;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ProjectsDetailsAnalysisView {

	/**
	 * Dataset being filled. Every createTableView call replaces it, so an instance holds only its
	 * latest table.
	 */
	private Dataset ds;

	private MegaRoot mgRoot;

	/**
	 * First dimension of ds; at the end of createView its size is set to the number of rows.
	 */
	private Dimension columnDim;

	/**
	 * Second dimension of ds. It is sized to the column count at the end of createView, and it
	 * receives the No Tasks text when there are no phases.
	 */
	private Dimension rowDim;

	/**
	 * Compared with equalsIgnoreCase in getTime, so it must not be null.
	 */
	private String unitTime;

	/**
	 * Compared with equalsIgnoreCase for every task, so it must not be null when there are tasks.
	 */
	private String showRemaining;

	/**
	 * Receives the main dataset and also each nested phase-header dataset built by
	 * getItemTableView.
	 */
	private ReportContent reportcontent;

	private boolean isExcel;

	/**
	 * 
	 * Method called to create view.
	 * 
	 * @param mgr
	 *            the root
	 * @param rc
	 *            the report content receiving the dataset
	 * @param tasksDetails
	 *            the task details grouped by phase
	 * @param unitTime
	 *            "D" to show days, hours otherwise
	 * @param showRemaining
	 *            "Yes" to show the remaining time
	 * @param xlsReport
	 *            true when generating for Excel
	 * @return the table view
	 */
	public View createTableView(MegaRoot mgr, ReportContent rc, Map<String, ArrayList<TaskDetails>> tasksDetails,
			String unitTime, String showRemaining, Boolean xlsReport) {

		// Stores the arguments in fields shared with createView, getTime and getText, then builds
		// a fresh dataset with its two dimensions added in this order.
		this.mgRoot = mgr;
		this.isExcel = xlsReport;
		this.unitTime = unitTime;
		this.showRemaining = showRemaining;
		reportcontent = rc;
		ds = new Dataset("");
		columnDim = new Dimension("");
		rowDim = new Dimension("");

		ds.addDimension(columnDim);
		ds.addDimension(rowDim);

		View currView = new View(reportcontent.addDataset(ds));
		currView.addRenderer("~WCgdfMQqBzc1[table]");
		// An empty map skips createView, so no header row is written and no dimension sizes are
		// set; only the localized No Tasks text is added.
		if (tasksDetails.size() > 0)
			createView(tasksDetails);
		else {
			Text t = SupervisionMethodToolBox.getText("~z9MZXu92KD1O[No Tasks]", true, mgr);
			rowDim.addItem(t);
		}
		return currView;
	}

	/**
	 * Creates the View with data.
	 * 
	 * @param tasksDetails
	 *            the details of tasks.
	 */
	private void createView(Map<String, ArrayList<TaskDetails>> tasksDetails) {

		// Walks the phases in map order and writes each cell directly; the running column index
		// taskColumn decides where every value lands.
		Item phaseItem = null;
		Item taskText = null;
		MegaObjectProperty op = null;
		double total = 0.0;

		// Row 1 is the header row. Its column 1 stays empty, columns 2 and 3 label the task dates,
		// and the period headers from column 4 on are written while tasks are scanned.
		ds.addItem(getText("~b6TV7xdkJvz9[Start Date]", true, mgRoot), "1,2");
		ds.addItem(getText("~v7TVVxdkJb1A[End Date]", true, mgRoot), "1,3");

		// phaseRow is the next free row and starts under the header. taskRow keeps the current
		// phase's header row, so that row's blank cells can be filled once the column count is
		// known.
		int phaseRow = 2;
		int taskRow = phaseRow;
		int taskColumn = 3;
		// showSpent and showToSpend make the Spent and To Spend headers be written once, on the
		// first task. showPhaseTotal turns on with the first task when remaining time is shown and
		// then stays on for all later rows.
		boolean showSpent = true;
		boolean showToSpend = true;
		boolean showPhaseTotal = false;
		// phaseWise and remainingWise add up the rounded per-phase subtotals by key across phases.
		// phaseWiseSpent and phaseWiseToSpend hold one phase's sums and are cleared for each
		// phase. Insertion order fixes the order of the subtotal columns.
		Map<String, Double> phaseWise = new LinkedHashMap<String, Double>();
		Map<String, Double> remainingWise = new LinkedHashMap<String, Double>();
		Map<String, Double> phaseWiseSpent = new LinkedHashMap<String, Double>();
		Map<String, Double> phaseWiseToSpend = new LinkedHashMap<String, Double>();
		// Macro object handed to getTime, which asks it for the working hours per day.
		MegaCOMObject comTimeSheet = (MegaCOMObject)mgRoot.currentEnvironment().getMacro("~7Yblb1yNJzsA[Timesheet Elements Toolbox]");

		// Scanning phase-wise taskdetails
		for (String phase : tasksDetails.keySet()) {
			phaseWiseSpent.clear();
			phaseWiseToSpend.clear();
			// In Excel the header is a plain text filled with 247BDE. Otherwise it is bold white
			// HTML inside a nested borderless table that also shows the planned phase icon.
			if (isExcel) {
				Text t = new Text(phase, false);
				t.getItemRenderer().addParameter("color", "247BDE");
				phaseItem = t;
			} else {
				Text t = new Text("<font color=\"White\"><b> " + phase + "</b></font>", false);
				t.isHtml(true);
				phaseItem = getItemTableView("~Iy79bhMFJH5F[Planned Phase]", t);
				phaseItem.getItemRenderer().addParameter("color", "000099");
			}

			ds.addItem(phaseItem, phaseRow + ",1");
			// The phase header takes the current row, and phaseRow moves on to the first task row.
			taskRow = phaseRow++;
			taskColumn = 1;
			for (TaskDetails task : tasksDetails.get(phase)) {
				taskColumn = 1;
				if (isExcel)
					taskText = new Text(task.getTaskName(), false);
				else {
					// Outside Excel, the name cell is the Short Name property of the task object,
					// looked up by its id.
					op = new MegaObjectProperty(task.getTaskId(), "~Z20000000D60[Short Name]");
					taskText = op;
				}
				taskText.getItemRenderer().addParameter("color", "59A7FF");
				ds.addItem(taskText, phaseRow + "," + taskColumn++);

				ds.addItem(new Text(SupervisionMethodToolBox.getStringDate(task.getStartDate(), mgRoot), false),
						phaseRow + "," + taskColumn++);
				ds.addItem(new Text(SupervisionMethodToolBox.getStringDate(task.getEndDate(), mgRoot), false),
						phaseRow + "," + taskColumn++);
				// Phase Wise Worked Time
				Map<String, Map<String, WorkMonth>> workTime = task.getWorkedPeriods();
				Map<String, WorkMonth> spentWorkedTime = null;
				Map<String, WorkMonth> toSpendWorked = null;
				// Worked periods are keyed Spent and Remaining, each mapping a period label to a
				// WorkMonth. A null map or a missing key just skips those columns.
				if (workTime != null) {
					spentWorkedTime = workTime.get("Spent");
					toSpendWorked = workTime.get("Remaining");
				}

				double workedHours = 0.0;
				if (spentWorkedTime != null) {
					// Each period gets its own column from 4 on, and every task rewrites that
					// period's label in row 1. The columns therefore line up only when all tasks
					// yield the same period keys in the same order.
					for (String key : spentWorkedTime.keySet()) {
						WorkMonth month = spentWorkedTime.get(key);
						ds.addItem(getText(key, false, mgRoot), "1," + taskColumn);
						double timeSpent = getTime(comTimeSheet, month.getHours());
						workedHours += timeSpent;
						Text spent = new Text(String.valueOf(timeSpent), false);
						ds.addItem(spent, phaseRow + "," + taskColumn);
						if (phaseWiseSpent.get(key) != null)
							phaseWiseSpent.put(key, phaseWiseSpent.get(key) + timeSpent);
						else
							phaseWiseSpent.put(key, timeSpent);
						taskColumn++;
					}
				}
				if (showSpent) {
					ds.addItem(getText("~HQCSDLATJncD[Spent]", true, mgRoot), "1," + taskColumn);
					showSpent = false;
				}
				// When there are no period hours, or they sum to zero, the task's overall worked
				// hours are used instead. For example, no Spent periods with getWorked 16, unit D
				// and 8 hours a day gives 2.0.
				if (workedHours == 0)
					workedHours = getTime(comTimeSheet, task.getWorked());
				Text totalSpent = new Text(round(workedHours) + "", false);
				totalSpent.getItemRenderer().addParameter("color", "E8E6DE");
				ds.addItem(totalSpent, phaseRow + "," + taskColumn);

				// The Worked key collects the phase's spent total. It is inserted after the first
				// task's period keys, so in the subtotal rows it becomes the column right after
				// them.
				if (phaseWiseSpent.get("Worked") != null)
					phaseWiseSpent.put("Worked", phaseWiseSpent.get("Worked") + workedHours);
				else
					phaseWiseSpent.put("Worked", workedHours);

				taskColumn++;

				double remainingHours = 0.0;
				if (showRemaining.equalsIgnoreCase("Yes")) {
					showPhaseTotal = true;
					if (toSpendWorked != null) {
						for (String key : toSpendWorked.keySet()) {
							WorkMonth month = toSpendWorked.get(key);
							ds.addItem(getText(key, false, mgRoot), "1," + taskColumn);
							double timeSpent = getTime(comTimeSheet, month.getHours());
							remainingHours += timeSpent;
							Text spent = new Text(String.valueOf(timeSpent), false);
							ds.addItem(spent, phaseRow + "," + taskColumn);
							if (phaseWiseToSpend.get(key) != null)
								phaseWiseToSpend.put(key, phaseWiseToSpend.get(key) + timeSpent);
							else
								phaseWiseToSpend.put(key, timeSpent);
							taskColumn++;
						}
					}
					if (showToSpend) {
						ds.addItem(getText("~BOCSCMATJTgD[To Spend]", true, mgRoot), "1," + taskColumn);
						showToSpend = false;
					}

					// Same fallback as for spent time, using the task's overall remaining hours.
					if (remainingHours == 0)
						remainingHours = getTime(comTimeSheet, task.getRemaining());
					Text totalRemianing = new Text(round(remainingHours) + "", false);
					totalRemianing.getItemRenderer().addParameter("color", "E8E6DE");
					ds.addItem(totalRemianing, phaseRow + "," + taskColumn);
					taskColumn++;

					if (phaseWiseToSpend.get("Remaining") != null)
						phaseWiseToSpend.put("Remaining", phaseWiseToSpend.get("Remaining") + remainingHours);
					else
						phaseWiseToSpend.put("Remaining", remainingHours);

				}

				// The task total is worked plus remaining, e.g. 2.5 + 1.25 = 3.75. The Total
				// header is rewritten at this column for each task.
				if (showPhaseTotal) {
					ds.addItem(getText("~)PCS2NATJLkD[Total]", true, mgRoot), "1," + taskColumn);
					Text taskTotalText = new Text("<b>" + round(workedHours + remainingHours) + "</b>", false);
					taskTotalText.getItemRenderer().addParameter("color", "E8E6DE");
					taskTotalText.isHtml(true);
					ds.addItem(taskTotalText, phaseRow + "," + taskColumn);
				}
				phaseRow++;
			}

			// Display Phase-wise Total
			Text phaseTotalText = new Text("<b> " + AnalysisRenderingToolbox.getCodeTemplate("~XAMZ1k92KjzN[Sub Total]", mgRoot) + "</b>", false);
			phaseTotalText.isHtml(true);
			phaseTotalText.getItemRenderer().addParameter("color", "E8E6DE");
			phaseTotalText.getItemRenderer().addParameter("colspan", "3");
			ds.addItem(phaseTotalText, phaseRow + ",1");
			if (isExcel) {
				Text blankText = new Text("", false);
				blankText.getItemRenderer().addParameter("color", "E8E6DE");
				ds.addItem(blankText, phaseRow + ",2");
				ds.addItem(blankText, phaseRow + ",3");
			}
			// Subtotal values restart at column 4 and follow the map's insertion order, which
			// matches the task columns only when every task has the same keys.
			taskColumn = 4;
			double spentTotalPerPhase = 0;
			for (String key : phaseWiseSpent.keySet()) {
				double value = phaseWiseSpent.get(key);
				// Each subtotal is rounded before it is added to the grand totals, so the Total
				// row sums the rounded phase values.
				value = round(value);
				if (phaseWise.get(key) != null)
					phaseWise.put(key, phaseWise.get(key) + value);
				else
					phaseWise.put(key, value);
				Text subTotalText = new Text(String.valueOf(value), false);
				subTotalText.getItemRenderer().addParameter("color", "E8E6DE");
				ds.addItem(subTotalText, phaseRow + "," + taskColumn);
				taskColumn++;
			}

			// spentTotalPerPhase takes the unrounded Worked sum; the phase total cell rounds the
			// final sum.
			if (phaseWiseSpent.get("Worked") != null)
				spentTotalPerPhase = phaseWiseSpent.get("Worked");

			double remainingTotalPerPhase = 0;
			for (String key : phaseWiseToSpend.keySet()) {
				double value = phaseWiseToSpend.get(key);
				value = round(value);
				if (remainingWise.get(key) != null)
					remainingWise.put(key, remainingWise.get(key) + value);
				else
					remainingWise.put(key, value);
				Text subTotalText = new Text(String.valueOf(value), false);
				subTotalText.getItemRenderer().addParameter("color", "E8E6DE");
				ds.addItem(subTotalText, phaseRow + "," + taskColumn);
				taskColumn++;
			}
			if (phaseWiseToSpend.get("Remaining") != null)
				remainingTotalPerPhase = phaseWiseToSpend.get("Remaining");

			if (showPhaseTotal) {
				Text phaseTotalValueText = new Text("<b>" + round(spentTotalPerPhase + remainingTotalPerPhase) + "</b>", false);
				phaseTotalValueText.getItemRenderer().addParameter("color", "E8E6DE");
				phaseTotalValueText.isHtml(true);
				ds.addItem(phaseTotalValueText, phaseRow + "," + taskColumn);
			}

			// The phase header spans up to taskColumn. That is the last column written in the Sub
			// Total row when the total is shown, and one past it otherwise.
			phaseItem.getItemRenderer().addParameter("colspan", taskColumn + "");
			// In Excel the header row's cells from column 2 to taskColumn get blank 247BDE cells.
			if (isExcel) {
				// Setting Blue color to fill the gap
				for (int colind = 2; colind <= taskColumn; colind++) {
					Text blankText = new Text("", false);
					blankText.getItemRenderer().addParameter("color", "247BDE");
					ds.addItem(blankText, taskRow + "," + colind);
				}
			}
			// Skips past the Sub Total row to the row for the next phase header or the Total row.
			phaseRow++;
		}
		// The Total row repeats the subtotal layout, using the grand maps that were filled from
		// the rounded phase subtotals.
		Text totalLabel = getText("~)PCS2NATJLkD[Total]", true, mgRoot);
		totalLabel.getItemRenderer().addParameter("colspan", "3");
		ds.addItem(totalLabel, phaseRow + ",1");
		if (isExcel) {
			Text blankText = new Text("", false);
			blankText.getItemRenderer().addParameter("color", "247BDE");
			ds.addItem(blankText, phaseRow + ",2");
			ds.addItem(blankText, phaseRow + ",3");
		}
		taskColumn = 4;
		for (String key : phaseWise.keySet()) {
			double value = phaseWise.get(key);
			value = round(value);
			Text columnTotalText = new Text("<b>" + String.valueOf(value) + "</b>", false);
			columnTotalText.getItemRenderer().addParameter("color", "E8E6DE");
			columnTotalText.isHtml(true);
			ds.addItem(columnTotalText, phaseRow + "," + taskColumn);
			taskColumn++;
		}

		// The grand total adds the Worked sum and the Remaining sum of those rounded subtotals.
		if (phaseWise.get("Worked") != null)
			total = phaseWise.get("Worked");

		for (String key : remainingWise.keySet()) {
			double value = remainingWise.get(key);
			value = round(value);
			Text columnTotalText = new Text("<b>" + String.valueOf(value) + "</b>", false);
			columnTotalText.getItemRenderer().addParameter("color", "E8E6DE");
			columnTotalText.isHtml(true);
			ds.addItem(columnTotalText, phaseRow + "," + taskColumn);
			taskColumn++;
		}
		if (remainingWise.get("Remaining") != null)
			total = total + remainingWise.get("Remaining");
		if (showPhaseTotal) {
			Text totalText = new Text("<b>" + round(total) + "</b>", false);
			totalText.getItemRenderer().addParameter("color", "E8E6DE");
			totalText.isHtml(true);
			ds.addItem(totalText, phaseRow + "," + taskColumn);
		}

		// phaseRow now indexes the Total row, which equals the row count. taskColumn points one
		// past the last value cell unless the total was written there, hence the decrement. For
		// example, with one period key and no remaining time, columns 4 and 5 hold the period and
		// Worked, taskColumn ends at 6, and the size becomes 5.
		columnDim.setSize(phaseRow);
		if (!showPhaseTotal)
			taskColumn = taskColumn - 1;
		rowDim.setSize(taskColumn);
	}

	/**
	 * Keeps two decimals with half-up rounding through Math.round, e.g. 1.236 gives 123.6, then
	 * 124, then 1.24.
	 */
	private double round(double value) {
		return (Math.round(value * 100) / 100.0);
	}

	/**
	 * For D it divides by the working hours per day, queried from the macro on every call.
	 * Otherwise it only rounds the hours. An empty or zero reply, or any exception such as an
	 * unparsable reply, keeps the 8-hour default, so 20 hours gives 2.5.
	 */
	private double getTime(MegaCOMObject comTimeSheet, double hours) {

		double time = 0.0;
		if (unitTime.equalsIgnoreCase("D")) {
			Double workingHours = 8.0;
			try {
				String reprsult = (String) comTimeSheet.invokeFunction("GetWorkingHoursPerDay", new Object[] { mgRoot });
				if (!reprsult.equals("")) {
					double temp = (Double.valueOf(reprsult)).doubleValue();
					if (temp != 0.0)
						workingHours = temp;
				}
			} catch (Exception e) {

			}
			time = hours / workingHours;
			time = round(time);
		} else {
			time = round(hours);
		}
		return time;
	}

	/**
	 * Resolves the code template when asked, then styles the text as a header cell: filled with
	 * 247BDE in Excel, otherwise bold white centered HTML on 000099.
	 */
	private Text getText(String text, boolean createByTemplate, MegaRoot mgr) {

		Text t;
		if (createByTemplate) {
			text = AnalysisRenderingToolbox.getCodeTemplate(text, mgr);
		}

		if (isExcel) {
			t = new Text(text, false);
			t.getItemRenderer().addParameter("color", "247BDE");
		} else {
			text = "<font color=\"White\"><b><center> " + text + " </center></b></font>";
			t = new Text(text, false);
			t.isHtml(true);
			t.getItemRenderer().addParameter("color", "000099");
		}
		return t;
	}

	/**
	 * Returns Item View
	 */

	private View getItemTableView(String icon, Text text) {

		// Builds a borderless one-row table added to reportcontent, with the optional icon in
		// column 1 and the text in column 2. reportcontent must already have been set by
		// createTableView.
		Dataset tableDataset = new Dataset("");
		Dimension columnDimension = new Dimension("");
		Dimension rowDimension = new Dimension("");

		tableDataset.addDimension(columnDimension);
		tableDataset.addDimension(rowDimension);
		View currView = new View(reportcontent.addDataset(tableDataset));
		currView.addRenderer("~WCgdfMQqBzc1[table]");
		currView.addParameter("borderWidth", "0");
		columnDimension.setSize(1);
		rowDimension.setSize(2);
		if (icon != null && !icon.equalsIgnoreCase("")) {
			Image im = new Image(icon);
			im.getItemRenderer().addParameter("color", "000099");
			tableDataset.addItem(im, "1,1");
		}
		text.getItemRenderer().addParameter("color", "000099");
		tableDataset.addItem(text, "1,2");

		return currView;
	}

	/**
	 * Joins the localized Concerned Period and to words with both dates. Only the non-Excel label
	 * carries bold tags, though both texts are flagged as HTML.
	 */
	public Text getDateText(Date start, Date end, MegaRoot mgr) {

		String label = "";
		if (isExcel) {
			label = AnalysisRenderingToolbox.getCodeTemplate("~(BMZOf92K9sN[Concerned Period]", mgr) + ":" + SupervisionMethodToolBox.getStringDate(start, mgr) + " "
					+ AnalysisRenderingToolbox.getCodeTemplate("~FU2VcoNiJv7I[to]", mgr) + " " + SupervisionMethodToolBox.getStringDate(end, mgr);
		} else {
			label = "<b>" + AnalysisRenderingToolbox.getCodeTemplate("~(BMZOf92K9sN[Concerned Period]", mgr) + ":</b> " + SupervisionMethodToolBox.getStringDate(start, mgr) + " "
					+ AnalysisRenderingToolbox.getCodeTemplate("~FU2VcoNiJv7I[to]", mgr) + " " + SupervisionMethodToolBox.getStringDate(end, mgr);
		}
		Text tableText = new Text(label, false);
		tableText.isHtml(true);
		return tableText;
	}

	/**
	 * The validity date is what SupervisionMethodToolBox.getLastDayOfTheWeek returns for today
	 * with the argument 2.
	 */
	public Text getValidityDate(MegaRoot mgr) {
		Date now = new Date();
		Date validityDate = SupervisionMethodToolBox.getLastDayOfTheWeek(now, 2);
		String label = "";
		if (isExcel) {
			label = AnalysisRenderingToolbox.getCodeTemplate("~P9MZof92KDwN[Data Validity Date]", mgr) + ":" + SupervisionMethodToolBox.getStringDate(validityDate, mgr);
		} else {
			label = "<b>" + AnalysisRenderingToolbox.getCodeTemplate("~P9MZof92KDwN[Data Validity Date]", mgr) + ":</b> " + SupervisionMethodToolBox.getStringDate(validityDate, mgr);
		}
		Text tableText = new Text(label, false);
		tableText.isHtml(true);
		return tableText;
	}

}
