package com.pribenia.modeling.analysis.reports.supervision.resourceworkload;

import java.util.Date;

/**
 * A resource's workload over one month: the period, the days planned for it and the days it can
 * work, and the ids of the planned tasks.
 */
public class ResourceInfo {

	private Date beginDate;
	private Date endDate;
	private int plannedDays;
	private double workableDays;
	private String plannedTasks;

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

	public int getPlannedDays() {
		return plannedDays;
	}

	public void setPlannedDays(int plannedDays) {
		this.plannedDays = plannedDays;
	}

	public double getWorkableDays() {
		return workableDays;
	}

	public void setWorkableDays(double workableDays) {
		this.workableDays = workableDays;
	}

	public String getPlannedTasks() {
		return plannedTasks;
	}

	public void setPlannedTasks(String plannedTasks) {
		this.plannedTasks = plannedTasks;
	}
}
