package com.pribenia.modeling.analysis.reports.businessstrategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.analysis.reports.StrategyRepository;
import com.pribenia.modeling.analysis.reports.bpmn.EndsAndMeansProcessMatrix;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * The ends and means reports on the "Growth plan" strategic model: each object of one side counted against the
 * objects of the other side that the analysis template links it to, as a gap (none), supported (one) or hog (two
 * or more).
 */
class EndsAndMeansTest {

	/** Each expected value is "coordinates value drilldown", or "value drilldown" for a bar by object (in no set order). */
	private static void assertValues(String report, String... expected) {
		List<String> values = StrategyRepository.values(report);
		for (String e : expected)
			assertTrue(values.stream().anyMatch(v -> v.equals(e) || v.substring(v.indexOf(' ') + 1).equals(e)), report + " should hold " + e + ": " + values);
	}

	/** The shares (stacked bar), the counts (pies) and the counts by object (bars), as the template's paths link the two sides. */
	@Test
	void endsAndMeansCountGapsSupportedAndHogs() {
		String goal = "~D7p5A4oEBnC2[Enterprise Goal]:", objective = "~nQ65TIXKp400[Objective]:", strategy = "~geghAYh5E5(I[Strategy]:";
		// goals quantified by objectives (a direct link)
		assertValues("~RpEnMeGoalOb", "1,1 33.3 " + goal + "~GoGreen00001[X]", "1,2 33.3 " + goal + "~GoCosts00001[X]",
				"1,3 33.3 " + goal + "~GoRevenue001[X]", "2,3 33.3 " + objective + "~ObShops00001[X]",
				"2.0 " + objective + "~ObSell000001[X],~ObShops00001[X]");
		// objectives against strategies, through their goals and through their tactics (each strategy once)
		assertValues("~RpEnMeObjStr", "1,2 66.7 " + objective + "~ObSell000001[X],~ObEnergy0001[X]", "1,3 33.3 " + objective + "~ObShops00001[X]",
				"2,3 100.0 " + strategy + "~StRetail0001[X],~StAutomate01[X]", "1,1 0.0");
		// processes against applications, through the process's sub-processes and the applications' sub-applications
		assertValues("~RpEnMeProces", "1,1 33.3 ~w)UB063C99h0[BPMN Process]:~OpShip000010[X]", "1,3 33.3 ~w)UB063C99h0[BPMN Process]:~OpAssemble01[X]",
				"2,1 33.3 ~MrUiM9B5iyM0[Application]:~ApCourier001[X]", "2.0 ~MrUiM9B5iyM0[Application]:~ApPlanner001[X],~ApCatalog001[X]");
	}

	/** The three kinds are named by their code templates (ids whose label holds a "/", such as "~kIfxED)BELJE[Hogs/Mules]"): in the web front end, the pies' areas show them. */
	@Test
	void endsAndMeansKindsNamedByTheirCodeTemplates() {
		MegaRoot root = StrategyRepository.open();
		root.getContextObject("GenerationContext").invokePropertyPut("GenerationMode", 4);
		String html = StrategyRepository.document(root, "~RpEnMeGoalOb", "HTML");
		assertTrue(html.contains("title=\"Gaps: ") && html.contains("title=\"Supported: ") && html.contains("title=\"Hogs: "), html);
	}

	/** One row per end, one column per mean: a green check where they are linked (and, for processes, a second row of checks for a path). */
	@Test
	void endsAndMeansMatrices() {
		assertTrue(StrategyRepository.text("~RpEnMeMatrix").contains(" Sell ten percent more Open two shops Reduce energy"
				+ " Grow revenue check_green.gif check_green.gif check_white.gif Cut costs check_white.gif check_green.gif check_white.gif"
				+ " Be green check_white.gif check_white.gif check_white.gif "));
		String processes = StrategyRepository.text("~RpEnMePrMatr");
		assertTrue(processes.contains(" Workshop planner Web shop app Courier portal Assemble bike check_green.gif check_white.gif"
				+ " check_white.gif check_white.gif check_white.gif check_white.gif Sell bikes check_white.gif check_white.gif check_green.gif "), processes);
	}

	/** A click on a check toggles the direct link between the two objects and gives the check to show. */
	@Test
	void endsAndMeansMatrixCallbacksToggleTheLink() throws Exception {
		MegaRoot root = StrategyRepository.open();
		MegaObject green = root.getObjectFromID("~GoGreen00001"), energy = root.getObjectFromID("~ObEnergy0001");
		String data = "E41EE69C4E2F556E::" + green.getID() + "::" + energy.getID();
		Object shown = Start.macro(root, EndsAndMeansMatrix.class.getName(), "Callback", "root", "", "null", "null", data);
		assertTrue(green.getCollection("~MML65lq5E9MK[Quantified by objective]").get(energy).exists());
		assertTrue(shown.toString().endsWith("\\Pictures\\check_green.gif\" /></span>"), shown.toString());
		shown = Start.macro(root, EndsAndMeansMatrix.class.getName(), "Callback", "root", "", "null", "null", data);
		assertFalse(green.getCollection("~MML65lq5E9MK[Quantified by objective]").get(energy).exists());
		assertEquals("<span style=\"width:20px\"></span>", shown);
		// a process matrix links an organizational process to the application
		MegaObject ship = root.getObjectFromID("~OpShip000010"), courier = root.getObjectFromID("~ApCourier001");
		Start.macro(root, EndsAndMeansProcessMatrix.class.getName(), "Callback", "root", "", "null", "null", "x::" + ship.getID() + "::" + courier.getID());
		assertTrue(ship.getCollection("~VsUis9B5iSf0[Application]").get(courier).exists());
	}

	/** Each strategy with the number of goals it supports, tactics implementing it, and objectives these reach (each once). */
	@Test
	void endsAndMeansBubbles() {
		assertTrue(StrategyRepository.text("~RpEnMeBubble").contains(" Expand retail 1 1 2 Automate 1 1 2 "));
	}
}
