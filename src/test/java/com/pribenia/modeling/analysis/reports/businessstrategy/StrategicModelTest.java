package com.pribenia.modeling.analysis.reports.businessstrategy;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;

/** The strategic model reports on the "Growth plan" model: its owner, ends, means, directives and their cross tables. */
class StrategicModelTest {

	private static void assertShows(String report, String... sequences) {
		String text = StrategyRepository.text(report);
		for (String s : sequences)
			assertTrue(text.contains(" " + s + " "), report + " should show \"" + s + "\": " + text);
	}

	/** The model, its vision and mission, its means and ends (with those of other models on its diagrams, and their owner), and the crosses of them. */
	@Test
	void description() {
		assertShows("~RpSmDescript", "Growth plan", "Sales Grow the bike business", "Regional leader First bike shop of the region",
				"Serve riders Every rider rides safe", "Expand retail Automate Train mechanics", "Workshop plan 1.3.2. Launch web shop Lean warehouse",
				"Launch web shop Lean warehouse Expand retail analysis_testyes.gif Automate analysis_testyes.gif Train mechanics",
				"Sell ten percent more Open two shops Reduce energy Cut waste Grow revenue analysis_testyes.gif analysis_testyes.gif Cut costs analysis_testyes.gif Be green");
	}

	/** The policies and rules governing the model's strategies and tactics; recursive, also those of the models of its owner's components (by name). */
	@Test
	void directives() {
		assertShows("~RpSmDirectiv", "Business Policy Price policy 1.2.2. Business Rule Discount cap", "Business Policy x Business Rule Discount cap Price policy analysis_testyes.gif",
				"Strategy x Business Policy sort_asc.gif Price policy Expand retail analysis_testyes.gif Automate",
				"Tactic x Business Rule sort_asc.gif Discount cap Launch web shop analysis_testyes.gif Lean warehouse");
		assertShows("~RpSmDirectRe", "Workshop plan Owner Org-Unit: Sales desk", "Business Rule Discount cap Stock rule",
				"Price policy Expand retail network analysis_testyes.gif Automate Train mechanics");
	}

	/** The model's objectives and those on its objective alignment diagrams, numbered, each with its contributing elements. */
	@Test
	void objectiveAlignment() {
		String text = StrategyRepository.text("~RpSmObjAlign");
		assertTrue(text.contains(" 1. Sell ten percent more Contributing element: Sell bikes Web shop app Sell online 2. Open two shops 3. Reduce energy 4. Cut waste "), text);
	}
}
