package com.pribenia.modeling.analysis.reports.supervision;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.monday;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.shortDate;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Missing timesheets: the active persons of the chosen group and the persons chosen, over the chosen number
 * of weeks up to last week, with the status of their timesheet each week (blank when approved, a submitted
 * one with its approvers' logins, X when there is none); a person whose timesheets are all approved is left out.
 */
class MissingTimesheetsTest {

	@Test
	void showsTheStatusOfEachWeeksTimesheetByPerson() {
		String text = SupervisionRepository.text("Missing timesheets");
		String weeks = shortDate(monday(-21)) + " " + shortDate(monday(-14)) + " " + shortDate(monday(-7));
		assertTrue(text.contains(weeks + " Alice S [paul] O Carla X X X "), text);
		// Bob: all approved; Dan: his login is not active; Eve: neither in the group nor chosen
		for (String absent : new String[] { " Bob ", " Dan ", " Eve " })
			assertFalse(text.contains(absent), absent);
	}
}
