package com.pribenia.modeling.analysis.reports.businessstrategy;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;

/** The capability reports on "Sell online", "Repair bikes" and "Manage fleet". */
class CapabilityReportsTest {

	/** Each capability's ROI, revenue and cost, and the mean of its risks' likelihood/40 times absolute risk/10 (a risk with no likelihood counts 0.5). */
	@Test
	void costAnalysis() {
		String text = StrategyRepository.text("~RpCapCostAna");
		assertTrue(text.contains(" Sell online 12.5 200000.0 50000.0 0.18 ") && text.contains(" Repair bikes 0.0 40000.0 20000.0 0.0 "), text);
	}

	/** The capabilities counted by type, by application, by org-unit, by objective, and the projects delivering each (one row each). */
	@Test
	void dashboard() {
		List<String> values = StrategyRepository.values("~RpCapDashbrd");
		String capability = "~IcfsZhjW9T90[Capability]";
		for (String v : new String[] { "1 1.0 " + capability + ":~CpRepair0001[X]", "2 0.0 " + capability, "3 1.0 " + capability + ":~CpSellOnl001[X]",
				"4 1.0 " + capability + ":~CpFleet00001[X]", "2 2.0 " + capability + ":~CpRepair0001[X],~CpFleet00001[X]",
				"1 1.0 " + capability + ":~CpRepair0001[X]", "2 1.0 " + capability + ":~CpSellOnl001[X]", "3 1.0 " + capability + ":~CpFleet00001[X]",
				"1,1 0.0 ~qekPESs3iG30[Project]", "2,1 1.0 ~qekPESs3iG30[Project]:~PjRelaunch01[X]", "3,1 1.0 ~qekPESs3iG30[Project]:~PjFleetTool1[X]" })
			assertTrue(values.contains(v), v + " in " + values);
	}

	/**
	 * The capabilities of the model's objectives against the capability types: each cell lists the composed capabilities of
	 * that type, colored by their cost against the thresholds given (sorted).
	 */
	@Test
	void heatmap() {
		String html = StrategyRepository.document(StrategyRepository.open(), "~RpCapHeatmap", "HTML");
		String[][] cells = { { "Promote offers", "ff0000" }, { "Take payments", "ffff00" }, { "Order parts", "00ff00" } };
		for (String[] cell : cells) {
			Matcher m = Pattern.compile("background-color:#(\\w{6});[^>]*>(?:<[^>]*>|&nbsp;)*" + cell[0]).matcher(html);
			assertTrue(m.find() && m.group(1).equals(cell[1]), cell[0]);
		}
		String text = StrategyRepository.text("~RpCapHeatmap");
		assertTrue(text.contains("&lt; 25000.0 &gt; 25000.0 &lt; 60000.0 &gt; 60000.0 &lt; 100000.0 &gt; 100000.0 "), text);
		assertTrue(text.contains(" Sell online Repair bikes Strategic Promote offers Operational Take payments Support Order parts "), text);
	}
}
