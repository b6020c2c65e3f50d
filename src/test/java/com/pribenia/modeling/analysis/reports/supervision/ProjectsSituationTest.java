package com.pribenia.modeling.analysis.reports.supervision;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.monday;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.shortDate;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Projects situation, in hours rounded: for each open project, the hours worked from its start to last
 * Friday, the remaining hours of each week from this Monday to the last project's end, their sum, the whole,
 * the budget and what is left of it; a total row.
 */
class ProjectsSituationTest {

	@Test
	void comparesEachProjectsHoursWithItsBudget() {
		String text = SupervisionRepository.text("Projects situation");
		String weeks = shortDate(monday(0)) + " " + shortDate(monday(7)) + " " + shortDate(monday(14)) + " " + shortDate(monday(21));
		assertTrue(text.contains("Spent " + weeks + " To Spend Spent + To Spend Budget"), text);
		assertTrue(text.contains(" Budget Fleet renewal 44 0 120 40 40 200 244 200 -44 Office move 0 0 0 0 0 0 0 50 50 Total 44 0 120 40 40 200 244 250 6 "), text);
	}
}
