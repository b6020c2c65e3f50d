package com.pribenia.modeling.analysis.reports.supervision.projectsevolution;

import java.util.Date;

/**
 * One period (a month or a week) of a project or task: its dates, the hours spent or remaining in
 * it, and the comma-separated ids of the tasks that gave those hours.
 */
public class WorkMonth {

	private Date beginDate;
	private Date endDate;
	private double hours;
	private String tasksIds;

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public double getHours() {
		return hours;
	}

	public void setHours(double hours) {
		this.hours = hours;
	}

	public String getTasksIds() {
		return tasksIds;
	}

	public void setTasksIds(String tasksIds) {
		this.tasksIds = tasksIds;
	}
}
