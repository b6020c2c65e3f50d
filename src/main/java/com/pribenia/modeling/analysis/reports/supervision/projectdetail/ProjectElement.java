/*
 * A mutable data holder for one element of a project tree: each getter returns what its setter
 * last stored, and no field is checked against another or derived from one.
 */
package com.pribenia.modeling.analysis.reports.supervision.projectdetail;

import java.util.Date;

/**
 * One component of a project tree (project, phase or task) at its level in the tree, with its
 * dates, its budget, planned, worked and remaining figures and, for a task, its resource and
 * planning type.
 */
public class ProjectElement {

	private String id;
	private String name;
	/**
	 * A primitive int, so an element whose level is never set reads as 0.
	 */
	private int level;
	private String comment;
	private String resource;
	private Date startDate;
	private Date endDate;
	/**
	 * Budget, planned, worked and remaining are boxed Short values: one that is never set reads as
	 * null rather than 0, so a caller that unboxes it must check for null first, and each value
	 * fits in -32768 to 32767.
	 */
	private Short budget;
	private Short planned;
	private Short worked;
	private Short remaining;
	/**
	 * Kept as the text it was given; no percentage is computed here from planned and budget.
	 */
	private String plannedHoursPercentage;
	private String plannificationType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Stores the caller's Date object itself, so a later change to that object changes this
	 * element's date too; the end date and both getters work the same way.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Short getBudget() {
		return budget;
	}

	public void setBudget(Short budget) {
		this.budget = budget;
	}

	public Short getPlanned() {
		return planned;
	}

	public void setPlanned(Short planned) {
		this.planned = planned;
	}

	public Short getWorked() {
		return worked;
	}

	public void setWorked(Short worked) {
		this.worked = worked;
	}

	public Short getRemaining() {
		return remaining;
	}

	public void setRemaining(Short remaining) {
		this.remaining = remaining;
	}

	public String getPlannedHoursPercentage() {
		return plannedHoursPercentage;
	}

	public void setPlannedHoursPercentage(String plannedHoursPercentage) {
		this.plannedHoursPercentage = plannedHoursPercentage;
	}

	public String getPlannificationType() {
		return plannificationType;
	}

	public void setPlannificationType(String plannificationType) {
		this.plannificationType = plannificationType;
	}
}
