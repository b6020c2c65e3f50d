package com.pribenia.modeling.analysis.reports.supervision;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.monday;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.shortDate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.analysis.reports.supervision.mymissingtimesheets.MyMissingTimesheets;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaRoot;

/**
 * My missing timesheets: the current user's weeks from two months ago to this week, oldest first (approved,
 * the status of another timesheet, or missing); the callback of a missing week's create icon makes that
 * week's timesheet.
 */
class MyMissingTimesheetsTest {

	@Test
	void showsTheCurrentUsersWeeks() {
		String text = SupervisionRepository.text("My timesheets");
		assertTrue(text.contains(shortDate(monday(-28)) + " Missing " + shortDate(monday(-21)) + " Approved " + shortDate(monday(-14)) + " S "
				+ shortDate(monday(-7)) + " O " + shortDate(monday(0)) + " Missing"), text);
	}

	@Test
	void itsCallbackCreatesTheTimesheetOfAMissingWeek() throws Exception {
		MegaRoot root = SupervisionRepository.open();
		MegaCollection timesheets = root.getCollection("Timesheet");
		int before = timesheets.size();
		String week = new SimpleDateFormat("dd/MM/yyyy").format(monday(0));
		Start.macro(root, MyMissingTimesheets.class.getName(), "Callback", "root", "images/cicreate.png", "null", "null", week);
		timesheets = root.getCollection("Timesheet");
		assertEquals(before + 1, timesheets.size());
		assertEquals(new Date(monday(0).getTime() + 12 * 3600_000L), timesheets.get(before + 1).getProp("~C64dN2wHJLT2[Week Start Date]", "Internal"));
	}
}
