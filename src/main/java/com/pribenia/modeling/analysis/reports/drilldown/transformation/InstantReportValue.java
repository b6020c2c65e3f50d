/*
 * Holds one aggregated cell value together with the comma-joined absolute identifiers of the rows
 * it was computed from.
 */
package com.pribenia.modeling.analysis.reports.drilldown.transformation;

public class InstantReportValue {
	private Object value;
	private String idabses;

	/**
	 * Creates a new InstantReportValue.
	 */
	public InstantReportValue(final Object value, final String idabses) {
		this.value = value;
		this.idabses = idabses;
	}

	public Object getValue() {
		return this.value;
	}

	public String getIdabses() {
		return this.idabses;
	}
}
