/*
 * Checks the monthly progress history that the supervision reports build for action plans. Two
 * tests generate a chapter by title and read its JSON content through the supervision repository
 * helpers: a dimension's labels as lists, and a dataset's items as a map keyed "row,column". The
 * third test drives the date analyser directly at quarter scale. The series helper turns a plan's
 * name into its column before it reads the items.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.ROOT;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.analysis;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.content;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.dimension;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.items;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The progress history of action plans by month, from the month of their first progress update: each month
 * shows the percentage of the last update inside it, the last month that of the month before. Action plans
 * progress charts every chosen plan; the progress report tab the first one, under the Gantt of its actions.
 */
class ProgressHistoryTest {

	@Test
	void chartsEachPlansProgressByMonth() {
		JSONObject content = content(analysis("Action plans history", 1));
		// Dimension 0 of dataset 0 holds the month labels (the rows) and dimension 1 holds the
		// plan fields (the columns).
		List<String> months = dimension(content, 0, 0), plans = dimension(content, 0, 1);
		assertEquals(List.of("2-2024", "3-2024", "4-2024", "5-2024", "6-2024", "7-2024", "8-2024", "9-2024", "10-2024", "11-2024", "12-2024"), months);
		// Eleven values, one for each month label and in label order.
		assertEquals(List.of("20.0", "50.0", "80.0", "0.0", "0.0", "0.0", "0.0", "0.0", "0.0", "0.0", "0.0"), series(content, plans, "Backup policy", months.size()));
		assertEquals(List.of("0.0", "0.0", "0.0", "0.0", "10.0", "0.0", "0.0", "60.0", "0.0", "0.0", "0.0"), series(content, plans, "Data retention", months.size()));
	}

	@Test
	void progressTabShowsTheFirstPlansActionsAndItsProgressOverYears() {
		JSONObject content = content(analysis("Long program progress", 1));
		assertEquals(List.of("Kick-off", "Migration"), ActionPlanGanttTest.names(dimension(content, 0, 0)), "actions by planned begin");
		// Rows are actions; column 1 is the effective period and column 2 the planned one, so
		// Migration has only a planned bar.
		assertEquals(Map.of("1,1", "2023/11/01-2023/11/30", "1,2", "2023/10/15-2023/11/15", "2,2", "2024/01/08-2024/12/20"), items(content, 0));
		// Seventeen labels in all: two for 2023, twelve for 2024 and three for 2025.
		List<String> months = new ArrayList<>(List.of("11-2023", "12-2023"));
		for (int month = 1; month <= 12; month++)
			months.add(month + "-2024");
		months.addAll(List.of("1-2025", "2-2025", "3-2025"));
		assertEquals(months, dimension(content, 1, 0));
		Map<String, String> values = items(content, 1);
		// Row 8 is 6-2024, row 16 is 2-2025 and row 17 is 3-2025, the last label.
		assertEquals(List.of("10.0", "40.0", "90.0", "90.0"), List.of(values.get("1,1"), values.get("8,1"), values.get("16,1"), values.get("17,1")));
	}

	@Test
	void quarterLabelsGoOnIntoTheNextYear() {
		ProgressHistoryDateAnalyser analyser = new ProgressHistoryDateAnalyser(ProgressHistoryDateAnalyser.Scale.QUARTER);
		analyser.setMinDate(new GregorianCalendar(2024, Calendar.MARCH, 10).getTime());
		analyser.setMaxDate(new GregorianCalendar(2025, Calendar.FEBRUARY, 10).getTime());
		analyser.scaleXAnalyse();
		// Labels step by three months from March 2024, and the last one, 3-2025, lies past the
		// February 2025 maximum.
		assertEquals(List.of("3-2024", "6-2024", "9-2024", "12-2024", "3-2025"), analyser.getInterval());
	}

	/** The values of a plan's column, month by month. */
	private static List<String> series(JSONObject content, List<String> plans, String plan, int months) {
		// Item coordinates count from 1, hence the +1; a plan whose field is absent gets column 0
		// and so only null values.
		int column = plans.indexOf(ROOT.getCollection("Action Plan").get(plan).megaUnnamedField()) + 1;
		Map<String, String> items = items(content, 0);
		List<String> values = new ArrayList<>();
		for (int month = 1; month <= months; month++)
			values.add(items.get(month + "," + column));
		return values;
	}
}
