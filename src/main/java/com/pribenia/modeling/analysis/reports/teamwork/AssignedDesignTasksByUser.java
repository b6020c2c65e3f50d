/*
 * Builds the assigned-design-tasks report. It passes the analysis parameters, a fixed workflow
 * status identifier and two code-template identifiers to DesignTasksByUser.getContent, on an
 * instance made with the no-argument constructor, and ignores the context argument.
 */
package com.pribenia.modeling.analysis.reports.teamwork;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;
import java.util.Map;

public class AssignedDesignTasksByUser implements AnalysisReport {
	/**
	 * The Completed reports pass a different status identifier through this same argument of
	 * getContent.
	 */
	static final String WorkflowStatus_TaskAssigned = "4SnFm3qiBvd0";
	static final String codeTemplate_AssignedDesignTasks_Title = "~2llfTVA4DnFH[Assigned Design Tasks]";
	static final String codeTemplate_AssignedDesignTask= "~QTa(2wFRDfeL[Assigned Task]";

	@Override
	public ReportContent getReportContent(MegaRoot mgr, Map<String, List<AnalysisParameter>> paramsList, Object context) {
		return 
			new DesignTasksByUser()
				.getContent(mgr, paramsList,
						WorkflowStatus_TaskAssigned,
						codeTemplate_AssignedDesignTasks_Title, 
						codeTemplate_AssignedDesignTask);
	}
}
