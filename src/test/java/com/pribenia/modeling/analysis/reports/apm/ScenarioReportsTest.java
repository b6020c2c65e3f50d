package com.pribenia.modeling.analysis.reports.apm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;

/**
 * The scenario reports on "Growth scenario": each roadmap not rejected, with the initiatives not rejected of it and of its
 * sub-configurations not rejected, summed by cost nature and type (read in the JSON document: the HTML draws them as bars).
 */
class ScenarioReportsTest {

	private static void assertValues(String report, String... expected) {
		List<String> values = StrategyRepository.values(report);
		for (String e : expected)
			assertTrue(values.contains(e), e + " in " + values);
	}

	@Test
	void roadmapCostsByNatureAndType() {
		// "Fast track": the web shop renewal, and the planner upgrade of its second phase (not the rejected CRM)
		assertValues("~RpScenCompar", "1,1 1500.0", "1,2 2000.0", "1,3 300.0", "1,4 400.0", "1,1 3000.0", "1,2 700.0");
	}

	/** A roadmap's reference costs (row 1) against its costs (row 2). */
	@Test
	void roadmapCostsAgainstTheReference() {
		assertValues("~RpScenCosts0", "1,1 900.0", "2,1 1500.0", "1,4 500.0", "2,4 400.0", "1,1 2300.0", "2,1 3000.0", "1,2 800.0", "2,2 700.0");
	}
}
