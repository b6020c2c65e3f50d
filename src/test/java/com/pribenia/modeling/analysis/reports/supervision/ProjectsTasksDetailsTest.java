package com.pribenia.modeling.analysis.reports.supervision;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.monday;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.shortDate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Projects tasks details: the tasks of the project that meet the chosen period, under their parent, with the
 * hours (or days) worked each week (or month) before this one, the remaining ones of each week (or month) from
 * this one, the sums and the whole; a sub total a parent and a total.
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

	@Test
	void splitsTheTasksDaysByMonth() {
		String text = SupervisionRepository.text("Tasks details by month");
		String[] headers = text.substring(text.indexOf("End Date ") + 9, text.indexOf(" To Spend Total")).split(" ");
		String[] total = text.substring(text.lastIndexOf(" Total ") + 7).trim().split(" ");
		int spent = java.util.Arrays.asList(headers).indexOf("Spent"), remaining = headers.length - spent - 1;
		// worked from the chosen start to last Friday: Specify 40 h, Review 4 h; remaining from this Monday: Review 120 h, Deploy 80 h
		assertEquals(5.5, sum(total, 0, spent), "the worked months: " + text);
		assertEquals(25.0, sum(total, spent + 1, spent + 1 + remaining), "the remaining months: " + text);
		assertEquals(List.of("5.5", "25.0", "30.5"), List.of(total[spent], total[spent + 1 + remaining], total[total.length - 1]));
	}

	private static double sum(String[] cells, int from, int to) {
		double sum = 0;
		for (int i = from; i < to; i++)
			sum += Double.parseDouble(cells[i].replaceAll("<[^>]*>", ""));
		return sum;
	}

	private static String dates(int start, int end) {
		return shortDate(monday(start)) + " " + shortDate(monday(end));
	}
}
