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
