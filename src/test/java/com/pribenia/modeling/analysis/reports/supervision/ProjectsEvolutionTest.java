package com.pribenia.modeling.analysis.reports.supervision;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.monday;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

/**
 * Projects evolution, in days of the user option's 8 hours, not rounded: for each open project of the chosen
 * nature, the days worked each month from its start to last Friday (from the timesheets), then the remaining
 * days of each month from this week to its end, each part summed, and the whole; a total row.
 */
class ProjectsEvolutionTest {

	@Test
	void splitsEachProjectsDaysByMonth() {
		String text = SupervisionRepository.text("Projects evolution");
		Calendar start = Calendar.getInstance();
		start.setTime(monday(-35));
		String firstMonth = (start.get(Calendar.MONTH) + 1) + "-" + start.get(Calendar.YEAR);
		assertTrue(text.contains(" " + firstMonth + " "), text);
		String[] headers = text.substring(text.indexOf(" " + firstMonth + " ") + 1, text.indexOf(" Total Fleet renewal")).split(" ");
		int spentMonths = Arrays.asList(headers).indexOf("Spent");
		String[] row = text.substring(text.indexOf("Fleet renewal ") + 14, text.indexOf(" Total ", text.indexOf("Fleet renewal"))).split(" ");
		// worked: Specify 40 h and Bob's 4 h on Review; remaining: Review 120 h (its group is in the selection, so counted as a person's task) and Deploy 80 h
		assertEquals(5.5, sum(row, 0, spentMonths));
		assertEquals("5.5", row[spentMonths]);
		assertEquals(25.0, sum(row, spentMonths + 1, row.length - 2));
		assertEquals("25.0 30.5", row[row.length - 2] + " " + row[row.length - 1]);
		assertTrue(text.endsWith(" 25.0 30.5 "), text);
		assertFalse(text.contains("Office move") || text.contains("Depot extension"), "another nature, a closed project: " + text);
	}

	private static double sum(String[] cells, int from, int to) {
		double sum = 0;
		for (int i = from; i < to; i++)
			sum += Double.parseDouble(cells[i]);
		return sum;
	}
}
