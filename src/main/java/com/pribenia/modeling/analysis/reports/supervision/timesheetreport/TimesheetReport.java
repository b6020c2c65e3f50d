/*
 * Report entry point that finds the timesheet among the analysis parameters, groups its tasks by
 * approver and day through SupervisionMethodToolBox, and returns report content holding the single
 * view built by TimesheetAnalysisView. setReportParameters must run before the grouping because it
 * fills the timesheet field that the later steps read.
 */
package com.pribenia.modeling.analysis.reports.supervision.timesheetreport;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TimesheetReport implements AnalysisReportWithContext {
	private MegaRoot mgRoot;
	private ReportContent reportContent;
	private MegaObject timesheet;


	@SuppressWarnings("unused")
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> params, Analysis context, Object userData) {
		mgRoot = root;
		reportContent = new ReportContent("");
		setReportParameters(params);
		// If no parameter held a timesheet, the field keeps its earlier value, null on a fresh
		// instance, and is passed on as is.
		Map<String, Map<String, ArrayList<TaskProperties>>> tasksByDate = SupervisionMethodToolBox.getTaksByApprover(timesheet);
		TimesheetAnalysisView timesheetAnalysisView = new TimesheetAnalysisView();
		reportContent.addView(timesheetAnalysisView.createTableView(mgRoot, reportContent, timesheet, tasksByDate, context));
		return reportContent;
	}

	private void setReportParameters(Map<String, List<AnalysisParameter>> parameters) {
		@SuppressWarnings("rawtypes")
		Iterator it = parameters.keySet().iterator();
		while (it.hasNext()) {
			String paramId = (String) it.next();
			List<AnalysisParameter> parameterArray = parameters.get(paramId);
			Iterator<AnalysisParameter> paramIt = parameterArray.iterator();
			while (paramIt.hasNext()) {
				AnalysisParameter param = paramIt.next();
				// Only this parameter id is read; all others are ignored.
				if (paramId.equals("390D41C153AC6A95")) {
					Iterator<MegaObject> itr = ((ArrayList<MegaObject>) (ArrayList) param.getValues()).iterator();
					while (itr.hasNext()) {
						MegaObject mgObj = itr.next();
						MegaObject metaclass = mgObj.getClassObject();
						// Only values whose metaclass is the Timesheet class are kept, and with
						// several the last one wins; each metaclass handle is released after the
						// check.
						if (metaclass.sameID("~BTcZq3fFJfn9[Timesheet]")) {
							timesheet = mgObj;
						}
						metaclass.release();
					}
				}
			}
		}
	}
}
