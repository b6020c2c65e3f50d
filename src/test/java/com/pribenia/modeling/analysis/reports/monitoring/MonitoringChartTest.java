package com.pribenia.modeling.analysis.reports.monitoring;

import static com.pribenia.modeling.analysis.reports.DrillDownRepository.cells;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.DrillDownRepository;

/**
 * The monitoring chart of the web shop: its indicators Availability (97.5, for the objective "Be available"
 * of the web shop, targeting 99), Tickets (12, no objective) and Latency (200, for an objective of
 * another monitored object).
 */
class MonitoringChartTest {

	@Test
	void indicatorsWithAnObjectiveOfTheObjectAreChartedAgainstItsTargetAndTheOthersAlone() {
		String content = new DrillDownRepository().chapter("Monitoring", "MonitoringChart", "JSON", 0);
		// first the indicators with no objective of the web shop, then the objective's target beside its indicator
		assertEquals("1,1=12.0 2,1=200.0", cells(content));
		String linked = content.substring(content.indexOf("\"text\":\"Availability\""));
		assertEquals("1,1=99.0 1,2=97.5", cells(linked));
		assertTrue(content.indexOf("\"text\":\"Tickets\"") < content.indexOf("\"text\":\"Latency\""), content);
	}
}
