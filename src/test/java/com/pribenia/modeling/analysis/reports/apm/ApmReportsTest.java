package com.pribenia.modeling.analysis.reports.apm;

import static com.pribenia.modeling.analysis.reports.StrategyRepository.money;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;

class ApmReportsTest {

	/** An org-unit's properties (enumerated ones by their value's name), then its applications with their code and life dates. */
	@Test
	void orgUnitOverview() {
		String text = StrategyRepository.text("~RpOrgUnitOve");
		assertTrue(text.contains(" Retail customers Short Name : Retail customers : Org-Unit Type : Internal : E-mail : retail@bikes.example "), text);
		assertTrue(text.contains(" Application Code Begin Life date End life date Workshop planner WSP 2024/03/01 2029/12/31 "), text);
	}

	/**
	 * The host's product check stays in force (here: the product is not available), and both reports run behind it on
	 * the portfolio's Applications alone: the list with their business lines; the positioning with the application whose
	 * support and business value are high and whose efficiency is low to renovate, the one not rated unevaluated.
	 */
	@Test
	void applicationListAndPositioning() {
		String list = StrategyRepository.text("~RpAppList001"), positioning = StrategyRepository.text("~RpAppPositio");
		assertTrue(list.contains(" Web shop app Online sales Workshop planner "), list);
		assertTrue(positioning.contains(" Renovate - - 1 applications (50%) analysis_openreport.gif Application Web shop app 16400 "), positioning);
		assertTrue(positioning.contains(" Unevaluated 1 applications (50%) analysis_openreport.gif Application Workshop planner 900 cost 900 (5%) Total 2 applications (100%) "), positioning);
	}

	/** The positioning begins with the portfolio's study period, the dates its costs are taken over. */
	@Test
	void applicationPositioningShowsTheStudyDates() {
		String positioning = StrategyRepository.text("~RpAppPositio");
		assertTrue(positioning.contains(" Study Start Date 2025/01/01 Study End Date 2025/03/31 "), positioning);
	}

	/**
	 * The portfolio's applications over its study period: the cost of each with its deployments (in a tree), and the value
	 * that the application's initiative of the portfolio gives each tagged value.
	 */
	@Test
	void costsAggregation() {
		String text = StrategyRepository.text("~RpCostsAggre");
		assertTrue(text.contains(" Development Costs analysis_openreport.gif Web shop app " + money(16400) + " " + money(1000) + " treeelem.gif Shop in the cloud "
				+ money(1800) + " Workshop planner " + money(900) + " " + money(1000) + " "), text);
	}
}
