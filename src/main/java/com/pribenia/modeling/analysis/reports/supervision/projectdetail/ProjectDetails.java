package com.pribenia.modeling.analysis.reports.supervision.projectdetail;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class ProjectDetails.
 *
 */
public class ProjectDetails implements AnalysisReportWithContext {

	//attributes 
	private ReportContent reportContent;
	private MegaObject project;
	private boolean isExcel;

	//   Methods  

	public ReportContent getReportContent(MegaRoot mgRoot,
										  Map<String, List<AnalysisParameter>> reportParametersMap,
										  Analysis targetAnalysis,
										  Object environment) {

		//initializing
		reportContent = new ReportContent("");
		// Reset on every call, because the field persists between calls on the same instance and
		// an earlier Excel run would otherwise leak into this one.
		isExcel = false;

		//checking if theoutput is excel
		if (targetAnalysis.getDr().toString().contains("XLS")) {
			isExcel = true;
		}

		//set the report parameters
		setReportParameters(reportParametersMap);

		//build a tree with the elements and its children
		ArrayList<ProjectElement> projectElements = SupervisionMethodToolBox.getProjectTree(project);

		//get the view of the report content - the tree
		ProjectDetailsAnalysisView projectDetailsView = new ProjectDetailsAnalysisView();

		// The view receives the report content because, outside Excel, each project cell registers
		// its own nested dataset on it.
		reportContent.addView(projectDetailsView.createReportTable(mgRoot, reportContent, projectElements, isExcel));

		return reportContent;

	}

	/**
	 * Only values under this key whose class is a planned project are kept, and the last match
	 * wins. If nothing matches, project keeps its earlier value, which is null on a fresh
	 * instance.
	 */
	private void setReportParameters(Map<String, List<AnalysisParameter>> reportParametersMap) {

		for (String parameterKey : reportParametersMap.keySet()) {

			for (AnalysisParameter param : reportParametersMap.get(parameterKey)) {

				// Get the parameter applicable to the planned projects
				if (parameterKey.equals("4E3C8A39536B1819")) {
					for (MegaObject mgParameter : (ArrayList<MegaObject>) (ArrayList) param.getValues()) {
						MegaObject mgParamMeta = mgParameter.getClassObject();
						if (mgParamMeta.sameID("~h(79GtLFJHnD[Planned Project]")) {
							// The selected mgParameter is a planned project
							project = mgParameter;

						}
						// Released whether or not the class matched.
						mgParamMeta.release();
					}


				}

			}
		}

	}
}
