/*
 * Builds the completed-design-tasks report. It passes the analysis parameters, a fixed workflow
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

public class CompletedDesignTasksByUser implements AnalysisReport {
	/**
	 * The Assigned reports pass a different status identifier through this same argument of
	 * getContent.
	 */
	static final String WorkflowStatus_TaskCompleted = "jSnFI7qiB9C1";
	static final String codeTemplate_CompletedDesignTasks_Title = "~Fklf1VA4DLEH[Completed Design Tasks]";
	static final String codeTemplate_CompletedDesignTask= "~iVa(bvFRDbZL[Completed Task]";

	@Override
	public ReportContent getReportContent(MegaRoot mgr, Map<String, List<AnalysisParameter>> paramsList, Object context) {
		return
			new DesignTasksByUser()
				.getContent(mgr, paramsList,
						WorkflowStatus_TaskCompleted,
						codeTemplate_CompletedDesignTasks_Title, 
						codeTemplate_CompletedDesignTask);
	}
}
