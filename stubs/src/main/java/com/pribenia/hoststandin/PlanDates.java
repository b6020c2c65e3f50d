/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the host's "date computation for master plan" macro, as the planning reports call it.
 */
package com.pribenia.hoststandin;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import com.pribenia.modeling.api.MegaObject;

/**
 * DatesComputing(plan): each time period of the plan gets as Computed Start Date and Computed End Date its
 * Absolute Start Date and Absolute End Date (yyyy-MM-dd), as the host's dates (days since 30 December 1899);
 * a period with no absolute date keeps its computed one.
 */
public class PlanDates {

	public void DatesComputing(MegaObject plan) {
		for (MegaObject period : plan.getCollection("~jBkX7VOo5b20[Time Period]")) {
			compute(period, "~DNS5)lXo4jC0[Absolute Start Date]", "~F76((mmW9zL0[Computed Start Date]");
			compute(period, "~kKS50nXo4fE0[Absolute End Date]", "~H46(bnmW9fN0[Computed End Date]");
		}
	}

	private static void compute(MegaObject period, String absolute, String computed) {
		String date = period.getProp(absolute);
		if (!date.isEmpty())
			period.setProp(computed, String.valueOf(ChronoUnit.DAYS.between(LocalDate.of(1899, 12, 30), LocalDate.parse(date))));
	}
}
