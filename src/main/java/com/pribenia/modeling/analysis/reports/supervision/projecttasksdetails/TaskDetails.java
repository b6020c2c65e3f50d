/*
 * A mutable data holder for one task's figures: each getter returns what its setter last stored,
 * and no field is derived from another here.
 */
package com.pribenia.modeling.analysis.reports.supervision.projecttasksdetails;

import com.pribenia.modeling.analysis.reports.supervision.projectsevolution.WorkMonth;

import java.util.Date;
import java.util.Map;

/**
 * One task of a project: its dates, its worked and remaining hours, and its hours by period
 * (the "Spent" and "Remaining" maps of WorkMonth by period key).
 */
public class TaskDetails {

	private String taskId;
	private String taskName;
	private Date startDate;
	private Date endDate;
	/**
	 * Worked and remaining are primitive doubles, so a value that is never set reads as 0.0;
	 * nothing here checks that they match the sums of the period maps.
	 */
	private double worked;
	private double remaining;
	/**
	 * Null until it is set; the setter keeps the caller's map itself, so later changes to that map
	 * show through getWorkedPeriods.
	 */
	private Map<String, Map<String, WorkMonth>> workedPeriods;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public double getWorked() {
		return worked;
	}

	public void setWorked(double worked) {
		this.worked = worked;
	}

	public double getRemaining() {
		return remaining;
	}

	public void setRemaining(double remaining) {
		this.remaining = remaining;
	}

	public Map<String, Map<String, WorkMonth>> getWorkedPeriods() {
		return workedPeriods;
	}

	public void setWorkedPeriods(Map<String, Map<String, WorkMonth>> workedPeriods) {
		this.workedPeriods = workedPeriods;
	}
}
