/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the host's macro "date computation for master plan", which the planning reports call
 * (DatesComputing) on a master plan before they chart it, and in generation mode 1 reads without writing them
 * (DatesComputingReadOnly, Get…DateFromObject); bound to its macro id in the repository file.
 */
package com.pribenia.hoststandin;

import com.pribenia.modeling.api.MegaObject;

/** Computes the dates that the Gantt renderers read on the time periods of a master plan. */
public class MasterPlanDates {

	static final String START = "~F76((mmW9zL0[Computed Start Date]", END = "~H46(bnmW9fN0[Computed End Date]";

	/** Each time period of the plan starts at its Absolute Start Date, else at its starting milestone; it ends likewise. */
	public void DatesComputing(MegaObject plan) {
		for (MegaObject period : plan.getCollection("~jBkX7VOo5b20[Time Period]")) {
			period.setProp(START, date(period, "~DNS5)lXo4jC0[Absolute Start Date]", "~2ndlVcY)7X)0[Starting Milestone]"));
			period.setProp(END, date(period, "~kKS50nXo4fE0[Absolute End Date]", "~opdlCeY)7b31[Ending Milestone]"));
		}
	}

	/** In generation mode 1 the renderers ask for the dates without having them written: each Get…FromObject computes its own. */
	public void DatesComputingReadOnly(MegaObject plan) {
	}

	/** The period's Absolute Start Date as a number (0 when it has none). */
	public Double GetAbsoluteStartDateFromObject(MegaObject period) {
		return number(period.getProp("~DNS5)lXo4jC0[Absolute Start Date]"));
	}

	public Double GetAbsoluteEndDateFromObject(MegaObject period) {
		return number(period.getProp("~kKS50nXo4fE0[Absolute End Date]"));
	}

	/** The start date that DatesComputing gives the period. */
	public Double GetEstimatedStartDateFromObject(MegaObject period) {
		return number(date(period, "~DNS5)lXo4jC0[Absolute Start Date]", "~2ndlVcY)7X)0[Starting Milestone]"));
	}

	public Double GetEstimatedEndDateFromObject(MegaObject period) {
		return number(date(period, "~kKS50nXo4fE0[Absolute End Date]", "~opdlCeY)7b31[Ending Milestone]"));
	}

	private static Double number(String date) {
		return date.isEmpty() ? 0.0 : Double.valueOf(date);
	}

	/** The period's absolute date, else the computed date of its first milestone of that leg ("" when none). */
	private static String date(MegaObject period, String absolute, String milestone) {
		String date = period.getProp(absolute);
		return date.isEmpty() ? period.getCollection(milestone).get(1).getProp(START) : date;
	}
}
