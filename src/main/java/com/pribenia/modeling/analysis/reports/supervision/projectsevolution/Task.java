/*
 * Mutable holder pairing a task identifier with its workload, both set in the constructor and
 * replaceable through setters.
 */
package com.pribenia.modeling.analysis.reports.supervision.projectsevolution;

public class Task {
	
	private String taskId;
	/**
	 * Boxed Double, so null is accepted and returned unchanged by the getter.
	 */
	private Double workload;

	public String getTaskId() {
		return taskId;
	}
	
	public Task(String taskId, Double workload){
		this.taskId = taskId;
		this.workload = workload;
	}
	
	
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public Double getWorkload() {
		return workload;
	}
	public void setWorkload(Double workload) {
		this.workload = workload;
	}

}
