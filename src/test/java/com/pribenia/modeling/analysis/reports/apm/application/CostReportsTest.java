package com.pribenia.modeling.analysis.reports.apm.application;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Year;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;
import com.pribenia.modeling.api.MegaRoot;

/**
 * The cost reports (CostViewFactory) on the "Bike portfolio" (studied from January to March 2025, so by month): the
 * host's CostObject of each object, by cost nature (Run, Build) and by period, with the totals.
 */
class CostReportsTest {

	private static String row(String head, double... amounts) {
		StringBuilder b = new StringBuilder(" " + head);
		for (double a : amounts)
			b.append(' ').append(StrategyRepository.money(a));
		return b.append(' ').toString();
	}

	private static void assertRows(String text, String... rows) {
		for (String r : rows)
			assertTrue(text.contains(r), r + " in " + text);
	}

	@Test
	void portfolioCostsByPeriod() {
		// the portfolio's applications, their deployments and its deployments: by month and nature
		assertRows(StrategyRepository.text("~RpPortCostNa"), row("Run Build Total Jan 2025", 4030, 1550, 5580), row("Feb 2025", 3640, 5600, 9240),
				row("Mar 2025", 4030, 0, 4030), row("Total", 11700, 7150, 18850));
		// by object and month: with (table) or without (period tree) the deployments of each application
		assertRows(StrategyRepository.text("~RpStdCostTab"), row("Web shop app", 3720, 8960, 3720, 16400), row("Planner in the warehouse", 1550, 0, 0, 1550),
				row("Total", 5580, 9240, 4030, 18850));
		assertRows(StrategyRepository.text("~RpStdCostPer"), row("Web shop app", 3100, 8400, 3100, 14600), row("Workshop planner", 310, 280, 310, 900));
		// the stacked bars: by month, one bar a nature
		List<String> values = StrategyRepository.values("~RpStdCostNat");
		for (String v : new String[] { "1,1 4030.0", "1,2 1550.0", "2,2 5600.0", "3,2 0.0" })
			assertTrue(values.contains(v), v + " in " + values);
	}

	/** An application with a life: from this year to its end of life, by year; a business line: its share of its applications. */
	@Test
	void applicationAndBusinessLineCostsByYear() {
		int year = Year.now().getValue();
		double run = Math.round(36500.0 * Year.of(year).length() / 365), cloud = Math.round(7300.0 * Year.of(year).length() / 365);
		MegaRoot root = StrategyRepository.open();
		root.getObjectFromID("~ApWebShop001").setProp("~ka7faPybFjfP[End life date]", (year + 1) + "/12/31");
		assertRows(StrategyRepository.text(root, "~RpStdCostTre"), row("Jan " + year, run, 0, run),
				"Shop in the cloud " + StrategyRepository.money(cloud + Math.round(7300.0 * Year.of(year + 1).length() / 365)));
		assertRows(StrategyRepository.text(root, "~RpBusLineCos"), " Web shop app 50%" + row("", (run + cloud) / 2).substring(1));
	}
}
