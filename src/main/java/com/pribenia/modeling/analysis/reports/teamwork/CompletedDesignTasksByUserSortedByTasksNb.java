/*
 * Builds the same report as CompletedDesignTasksByUser, with the same status and code-template
 * identifiers, but constructs DesignTasksByUser with SORTKIND_TASKSNUMBER; the context argument is
 * ignored.
 */
package com.pribenia.modeling.analysis.reports.teamwork;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;
import java.util.Map;

public class CompletedDesignTasksByUserSortedByTasksNb implements AnalysisReport {
	static final String WorkflowStatus_TaskCompleted = "jSnFI7qiB9C1";
	static final String codeTemplate_CompletedDesignTasks_Title = "~Fklf1VA4DLEH[Completed Design Tasks]";
	static final String codeTemplate_CompletedDesignTask= "~iVa(bvFRDbZL[Completed Task]";

	@Override
	public ReportContent getReportContent(MegaRoot mgr, Map<String, List<AnalysisParameter>> paramsList, Object context) {
		// The sort kind is the only input that differs from CompletedDesignTasksByUser, so
		// changing a constant in one class but not the other makes the two reports differ in
		// content, not just in order.
		return
			new DesignTasksByUser(DesignTasksByUser.ColumnsSortKind.SORTKIND_TASKSNUMBER)
				.getContent(mgr, paramsList,
						CompletedDesignTasksByUserSortedByTasksNb.WorkflowStatus_TaskCompleted,
						CompletedDesignTasksByUserSortedByTasksNb.codeTemplate_CompletedDesignTasks_Title,
						CompletedDesignTasksByUserSortedByTasksNb.codeTemplate_CompletedDesignTask);
	}
}
