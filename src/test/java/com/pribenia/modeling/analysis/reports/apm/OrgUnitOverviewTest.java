package com.pribenia.modeling.analysis.reports.apm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;

/** An org-unit's properties (enumerated ones by their value's name), then its applications with their code and life dates. */
class OrgUnitOverviewTest {

	@Test
	void listsTheOrgUnitAndItsApplications() {
		String text = StrategyRepository.text("~RpOrgUnitOve");
		assertTrue(text.contains(" Retail customers Short Name : Retail customers : Org-Unit Type : Internal : E-mail : retail@bikes.example "), text);
		assertTrue(text.contains(" Application Code Begin Life date End life date Workshop planner WSP 2024-03-01 2029-12-31 "), text);
	}
}
