package com.pribenia.modeling.analysis.reports.supervision;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.monday;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.shortDate;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Projects tasks details, by week in hours: the tasks of the project that meet the chosen period, under their
 * parent, with the hours worked each week before this one, the remaining hours of each week from this one, the
 * sums and the whole; a sub total a parent and a total.
 */
class ProjectsTasksDetailsTest {

	@Test
	void splitsEachTasksHoursByWeek() {
		String text = SupervisionRepository.text("Tasks details");
		assertTrue(text.contains("Concerned Period: " + shortDate(monday(-21)) + " to " + shortDate(monday(25)) + " Data Validity Date: " + shortDate(monday(0))), text);
		String weeks = "";
		for (int week = -21; week <= 21; week += 7)
			weeks += " " + shortDate(monday(week)) + (week == -7 ? " Spent" : "");
		assertTrue(text.contains("Start Date End Date" + weeks + " To Spend Total Design Specify " + dates(-21, -10)
				+ " 0.0 40.0 0.0 40.0 0.0 0.0 0.0 0.0 0.0 40.0 Prototype " + dates(-7, 4) + " 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0"
				+ " Sub Total 0.0 40.0 0.0 40.0 0.0 0.0 0.0 0.0 0.0 40.0 Fleet renewal Review " + dates(7, 11)
				+ " 0.0 4.0 0.0 4.0 0.0 120.0 0.0 0.0 120.0 124.0 Deploy " + dates(14, 25) + " 0.0 0.0 0.0 0.0 0.0 0.0 40.0 40.0 80.0 80.0"
				+ " Sub Total 0.0 4.0 0.0 4.0 0.0 120.0 40.0 40.0 200.0 204.0 Total 0.0 44.0 0.0 44.0 0.0 120.0 40.0 40.0 200.0 244.0"), text);
	}

	private static String dates(int start, int end) {
		return shortDate(monday(start)) + " " + shortDate(monday(end));
	}
}
