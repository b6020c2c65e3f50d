package com.pribenia.modeling.analysis.reports.supervision;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.monday;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.supervision.projectsevolution.WorkMonth;
import com.pribenia.modeling.api.MegaCollection;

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

	/** Last Friday at the end of the last month of the projects (3 days on is the next month): the months end there. */
	@Test
	void monthsEndWhenTheReportDatePlusThreeDaysIsInTheNextMonth() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
		MegaCollection projects = SupervisionRepository.ROOT.getSelection("");
		projects.insert(SupervisionRepository.ROOT.getCollection("Planned Project").get("Office move"));
		Map<String, Map<String, Map<String, WorkMonth>>> months = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> SupervisionMethodToolBox.getPlannedProjectsMap(projects, day.parse("2024/01/10"), day.parse("2024/03/15"),
						day.parse("2024/03/29"), SupervisionRepository.ROOT.getSelection("")));
		Map<String, Map<String, WorkMonth>> office = months.values().iterator().next();
		assertEquals(List.of("1-2024", "2-2024", "3-2024"), List.copyOf(office.get("Spent").keySet()));
		assertEquals(List.of("4-2024"), List.copyOf(office.get("Remaining").keySet()));
	}

	private static double sum(String[] cells, int from, int to) {
		double sum = 0;
		for (int i = from; i < to; i++)
			sum += Double.parseDouble(cells[i]);
		return sum;
	}
}
