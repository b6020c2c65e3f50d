package com.pribenia.modeling.analysis.reports.supervision.missingtimesheets;

/**
 * The timesheet of one person for one week: its status, its id and the logins of its expected
 * approvers. A week with no timesheet keeps the status "X" (Missing in the report's legend).
 */
public class MissingTSProp {

	private String status = "X";
	private String timesheetId;
	private String approvers;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTimesheetId() {
		return timesheetId;
	}

	public void setTimesheetId(String timesheetId) {
		this.timesheetId = timesheetId;
	}

	public String getApprovers() {
		return approvers;
	}

	public void setApprovers(String approvers) {
		this.approvers = approvers;
	}
}
