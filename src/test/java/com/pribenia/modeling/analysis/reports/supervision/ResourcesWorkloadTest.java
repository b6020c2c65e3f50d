package com.pribenia.modeling.analysis.reports.supervision;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.monday;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

/**
 * Resources workload: for each active person of the chosen group, by month from this Monday to the chosen end
 * date, the whole days of remaining work assigned (to the person, and a share of the group's tasks), the
 * working days, and their difference; the totals of each person and of each month.
 */
class ResourcesWorkloadTest {

	@Test
	void comparesAssignedAndWorkingDaysByMonth() {
		String text = SupervisionRepository.text("Resources workload");
		Calendar c = Calendar.getInstance();
		c.setTime(monday(0));
		String[] months = "January,February,March,April,May,June,July,August,September,October,November,December".split(",");
		assertTrue(text.contains("Month " + months[c.get(Calendar.MONTH)] + " " + months[(c.get(Calendar.MONTH) + 1) % 12] + " "), text);
		// Alice: Deploy 80 h and a third of Review's 120 h; Bob: a third of Review; 45 working days from this Monday to 60 days after
		assertTrue(text.matches(".* Alice( \\S+)* 15 30\\.0 45\\.0 Bob( \\S+)* 5 40\\.0 45\\.0( \\S+)* 20 70\\.0 90\\.0 "), text);
	}
}
