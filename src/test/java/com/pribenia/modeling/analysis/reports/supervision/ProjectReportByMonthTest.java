package com.pribenia.modeling.analysis.reports.supervision;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DateFormatSymbols;

import org.junit.jupiter.api.Test;

/**
 * The project reports by month (007): the hours that each resource of the project's tasks worked on them in
 * each month of the project, the last one ending with the project; or in the month of the chosen date only,
 * nothing when it is outside the project's months.
 */
class ProjectReportByMonthTest {

	private static final String[] MONTHS = new DateFormatSymbols().getMonths();

	@Test
	void monthlyReportSplitsTheHoursOfEachResourceByMonth() {
		String text = SupervisionRepository.text("Depot monthly");
		// Bob's 7 hours a day of the week of March 18 stop with the project on the 20th
		assertTrue(text.contains("Depot extension " + month(0) + " " + month(1) + " " + month(2)
				+ " Alice 16.0 8.0 22.0 Bob 0.0 0.0 21.0 Total 16.0 8.0 43.0 "), text);
	}

	@Test
	void reportForAMonthShowsTheMonthOfTheChosenDate() {
		assertTrue(SupervisionRepository.text("Depot February").contains("Depot extension " + month(1) + " Alice 8.0 Bob 0.0 Total 8.0 "));
		assertTrue(SupervisionRepository.text("Depot May").contains("No Data to Display"));
	}

	private static String month(int month) {
		return MONTHS[month].toUpperCase() + " 2024";
	}
}
