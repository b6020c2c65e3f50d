/*
 * Produces the project task-details report. getReportContent reads the analysis parameters into
 * fields through setReportParameters, gets the planned project's task details grouped by phase
 * from SupervisionMethodToolBox, and has ProjectsDetailsAnalysisView build the table. Excel mode
 * is chosen from the generation mode or an XLS report name, and it decides whether the period and
 * validity-date labels become the table title or separate texts above the table.
 */
package com.pribenia.modeling.analysis.reports.supervision.projecttasksdetails;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

	public class ProjectsTasksDetails implements AnalysisReportWithContext {

		private ReportContent reportContent;

		private MegaObject project;

		private boolean isExcel;

		private Date startDate;

		private Date endDate;

		/**
		 * Handed to the view's getTime, where D converts hours to days.
		 */
		private String timeUnit;

		/**
		 * Passed unchanged to getTasksDetails.
		 */
		private String timeScale;

		private String showRemaining;

		/*
		 * (non-Javadoc)
		 * @see
		 * com.pribenia.modeling.analysis.AnalysisReportWithContext#getReportContent
		 * (com.pribenia.modeling.api.MegaRoot, java.util.Map,
		 * com.pribenia.modeling.analysis.Analysis, java.lang.Object)
		 */
		@Override
		public ReportContent getReportContent(MegaRoot mgr, Map<String,List<AnalysisParameter>> params, Analysis analysis,Object parsers) {

				reportContent = new ReportContent("");
				isExcel = false;
				// Excel mode applies when the generation mode is 2 or the string form of getDr
				// contains XLS.
				short mod = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
				String dr = ((Object) analysis.getDr()).toString();
				if (dr.contains("XLS") || mod == 2)
						isExcel = true;

				// Parameters must be read first, because the project, dates and flags they set are
				// all used below.
				setReportParameters(params);
				Map<String, ArrayList<TaskDetails>> planedTasks = SupervisionMethodToolBox.getTasksDetails(project,
						SupervisionMethodToolBox.resetDateTime(startDate), SupervisionMethodToolBox.resetDateTime(endDate), timeScale, showRemaining);

				ProjectsDetailsAnalysisView pdetailsAnalysisView = new ProjectsDetailsAnalysisView();
				// createTableView has to run before getDateText and getValidityDate, since it sets
				// the Excel flag those two read.
				View dateView = pdetailsAnalysisView.createTableView(mgr, reportContent, planedTasks, timeUnit, showRemaining, isExcel);

				Text dateText = pdetailsAnalysisView.getDateText(startDate, endDate, mgr);
				Text validitytext = pdetailsAnalysisView.getValidityDate(mgr);
				// In Excel both labels are joined into the table title with spaces. Elsewhere they
				// are added as texts before the view.
				if (isExcel)
						dateView.addParameter("tabletitle", dateText.getText() + "          " + validitytext.getText());
				else {
						reportContent.addText(dateText);
						reportContent.addText(validitytext);
				}

				reportContent.addView(dateView);
				return reportContent;
		}

		/**
		 * Parameters are matched by fixed ids, and for the dates, unit, scale and remaining flag
		 * the last value in a list wins. Fields are not cleared first, so a reused instance keeps
		 * earlier values for any parameter that is absent.
		 */
		private void setReportParameters(Map<String, List<AnalysisParameter>> params) {

				Set<String> objects = params.keySet();
				for (String id : objects) {
						List<AnalysisParameter> simpleParameters = params.get(id);
						for (AnalysisParameter prm : simpleParameters) {
								// Planned project
								if (id.equals("3C5C3E4253FF41E1")) {
										// Among the selected objects, only those whose class is
										// Planned Project are kept, and the last one wins. Each
										// class object is released after the check.
										ArrayList<MegaObject> obj_array = (ArrayList<MegaObject>) (ArrayList) prm.getValues();
										for (MegaObject object : obj_array) {
												MegaObject metaClassObject = object.getClassObject();
												if (metaClassObject.sameID("~h(79GtLFJHnD[Planned Project]"))
														project = object;
												metaClassObject.release();
										}
								// Start date
								} else if (id.equals("3C5C3E7B53FF423E")) {

										List<AnalysisSimpleTypeValue> simpleValues = prm.getSimpleValues();
										for (AnalysisSimpleTypeValue value : simpleValues) {
												startDate = SupervisionMethodToolBox.resetDateTime((Date) value.getValue());
										}
								// End date
								} else if (id.equals("3C5C3E9453FF428C")) {

										List<AnalysisSimpleTypeValue> simpleValues = prm.getSimpleValues();
										for (AnalysisSimpleTypeValue value : simpleValues) {
												endDate = SupervisionMethodToolBox.resetDateTime((Date) value.getValue());
										}
								// Time unit
								} else if (id.equals("A561A60C54002FBD")) {
										List<AnalysisSimpleTypeValue> simpleValues = prm.getSimpleValues();
										for (AnalysisSimpleTypeValue value : simpleValues) {
												timeUnit = (String) value.getValue();
										}
								// Time scale
								} else if (id.equals("A561A6DA540031F0")) {
										List<AnalysisSimpleTypeValue> simpleValues = prm.getSimpleValues();
										for (AnalysisSimpleTypeValue value : simpleValues) {
												timeScale = (String) value.getValue();
										}
								// Show remaining
								} else if (id.equals("A561A6F754003252")) {
										List<AnalysisSimpleTypeValue> simpleValues = prm.getSimpleValues();
										for (AnalysisSimpleTypeValue value : simpleValues) {
												showRemaining = (String) value.getValue();
										}
								}
						}

				}

				// A missing start date, or one in 1970, counts as unset and falls back to the
				// project's planned start property, which needs a project to have been found.
				if (startDate == null || SupervisionMethodToolBox.getYear(startDate) == 1970)
						startDate = (Date) project.getProp("~lNzKpdgGJv4I[Start Date /Planned Project Component]", "Internal");

				// The end date uses the same rule, falling back to the project's planned end
				// property.
				if (endDate == null || SupervisionMethodToolBox.getYear(endDate) == 1970)
						endDate = (Date) project.getProp("~iKzKvdgGJL8I[End Date /Planned Project Component]", "Internal");
		}
}
