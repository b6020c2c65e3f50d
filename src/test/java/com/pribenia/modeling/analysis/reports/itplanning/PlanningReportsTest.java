package com.pribenia.modeling.analysis.reports.itplanning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;

/**
 * The planning reports on the evolution plan "Roadmap 2025": the web shop in production from January to June, the
 * workshop planner in preparation from April (dates that the plan's date computation gives its time periods).
 */
class PlanningReportsTest {

	/** At each date given, the items that the path reaches from the objects valid then, with the state of the period. */
	@Test
	void snapshots() {
		assertTrue(StrategyRepository.text("~RpFunctSnaps").contains(
				" Roadmap 2025 01/03/2025 Online payment Production 01/05/2025 Online payment Production Plan repairs Preparation "));
		assertTrue(StrategyRepository.text("~RpPlanItSnap").contains(
				" Roadmap 2025 01/03/2025 Web shop app Production Shop component Production 01/05/2025 Web shop app Production Workshop planner Preparation Shop component Production "));
		assertTrue(StrategyRepository.text("~RpObjectSnap").contains(
				" Roadmap 2025 01/03/2025 Sell ten percent more Production 01/05/2025 Sell ten percent more Production "));
	}

	/** One chart a plan, drawn when the path of the report reaches objects from those valid in its periods; one chart of the periods of an object. */
	@Test
	void ganttCharts() {
		for (String report : new String[] { "~RpFunctValue", "~RpStdForecas", "~RpObjectiveR", "~RpInfrastru0", "~RpPTCReport0" }) {
			String text = StrategyRepository.text(report);
			assertTrue(text.matches(".* Roadmap 2025 \\S+\\.jpg "), report + ": " + text);
			assertFalse(text.contains("The Gantt Chart is empty."), report + ": " + text);
		}
		for (String report : new String[] { "~RpObjStory00", "~RpAppGantt00" }) {
			assertTrue(StrategyRepository.text(report).matches(".* \\S+\\.jpg "), report);
			assertTrue(StrategyRepository.document(StrategyRepository.open(), report, "JSON").contains("~TpShopLive01[Web shop live]"), report);
		}
	}

	/** As JSON, a report whose dimension holds an extraction path: its chapter's content, with the path's criteria and not the repository. */
	@Test
	void ganttChartAsJson() {
		JSONArray chapters = new JSONArray(StrategyRepository.document(StrategyRepository.open(), "~RpFunctValue", "JSON"));
		assertEquals(1, chapters.length());
		assertTrue(chapters.toString().contains("\"sMcId\":\"~TsUiT9B5iyQ0[IT Service]\""), chapters.toString());
	}

	/** The timespots of the object's timelines that the computed dates of the periods they start or end miss. */
	@Test
	void timelineImpact() {
		String text = StrategyRepository.text("~RpTimeImpac0");
		assertTrue(text.contains(" Shop timeline Switch off 2025/06/15 Web shop live 45838 "), text);
		assertFalse(text.contains("Go live"), text);
	}

	/** The projects given that have no given project above them. */
	@Test
	void projectGantt() {
		String json = StrategyRepository.document(StrategyRepository.open(), "~RpProjGantt0", "JSON");
		assertTrue(json.contains("~PjRelaunch01[Shop relaunch]") && json.contains("~PjFleetTool1[Fleet tool]"), json);
		assertFalse(json.contains("Checkout revamp"), json);
	}
}
