/*
 * Builds the same report as AssignedDesignTasksByUser, with the same status and code-template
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

public class AssignedDesignTasksByUserSortedByTasksNb implements AnalysisReport {
	static final String WorkflowStatus_TaskAssigned = "4SnFm3qiBvd0";
	static final String codeTemplate_AssignedDesignTasks_Title = "~2llfTVA4DnFH[Assigned Design Tasks]";
	static final String codeTemplate_AssignedDesignTask= "~QTa(2wFRDfeL[Assigned Task]";

	@Override
	public ReportContent getReportContent(MegaRoot mgr, Map<String, List<AnalysisParameter>> paramsList, Object context) {
		// The sort kind is the only input that differs from AssignedDesignTasksByUser, so changing
		// a constant in one class but not the other makes the two reports differ in content, not
		// just in order.
		return 
			new DesignTasksByUser(DesignTasksByUser.ColumnsSortKind.SORTKIND_TASKSNUMBER)
				.getContent(mgr, paramsList,
						AssignedDesignTasksByUserSortedByTasksNb.WorkflowStatus_TaskAssigned,
						AssignedDesignTasksByUserSortedByTasksNb.codeTemplate_AssignedDesignTasks_Title, 
						AssignedDesignTasksByUserSortedByTasksNb.codeTemplate_AssignedDesignTask);
	}
}
