package com.pribenia.modeling.analysis.reports.supervision;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

/**
 * Timesheet report: the timesheet of the parameter (its week and status), then for each approver (the
 * manager of each project worked on) the days of the week with their tasks, hours and comments.
 */
class TimesheetReportTest {

	@Test
	void showsTheWeeksTasksByApprover() throws Exception {
		String text = SupervisionRepository.text("Timesheet");
		SimpleDateFormat file = new SimpleDateFormat("yyyy/MM/dd");
		String monday = SupervisionRepository.shortDate(file.parse("2024/03/04")), tuesday = SupervisionRepository.shortDate(file.parse("2024/03/05"));
		String wednesday = SupervisionRepository.shortDate(file.parse("2024/03/06")), friday = SupervisionRepository.shortDate(file.parse("2024/03/08"));
		String header = " Date Project Phase Task Hours Comment ";
		assertTrue(text.contains("TimesheetReport Date " + monday + " Time period " + monday + " to " + friday + " Status S For Paul" + header + monday
				+ " Depot extension Earthworks Excavate 8 Site survey " + tuesday + " Depot extension Earthworks Excavate 6 For Quinn" + header + wednesday
				+ " Office move Pack 4 Boxes labels "), text);
	}
}
