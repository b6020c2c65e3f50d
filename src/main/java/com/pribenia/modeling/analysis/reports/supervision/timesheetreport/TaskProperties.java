package com.pribenia.modeling.analysis.reports.supervision.timesheetreport;

/**
 * One day's entry of a timesheet element: its project, phase and task names, the hours worked
 * that day and the day's comment.
 */
public class TaskProperties {

	private String project;
	private String phase;
	private String task;
	private String comment;
	private short hours;

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public short getHours() {
		return hours;
	}

	public void setHours(short hours) {
		this.hours = hours;
	}
}
