package com.pribenia.modeling.analysis.reports.dodaf2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * CV-3 capability phasing: for each master plan of the capability, a dataset of the plan, its milestones,
 * time periods, plannable types and the capability, shown by the capabilityphasing view when a time period
 * holds a capability (else the plan's name and a message); given plans, only those that plan capabilities.
 */
class CapabilityPhasingTest {

	private static final String FLEET = "capabilityphasing{\"Display of Conflicts\":\"Yes\"}: Fleet plan, Fleet go-live, Operate period, Capability, Operate";

	@Test
	void eachMasterPlanOfTheCapabilityIsPhased() {
		assertEquals(List.of("Operate", "Fleet plan", FLEET, "Sales plan", "~1OrbPa90EXDF[There is no capability in the master plan.]"),
				Dodaf2Repository.outline(Dodaf2Repository.content("Phasing", "CV3CapabilityPhasing")));
	}

	@Test
	void givenPlansThatPlanNoCapabilityAreLeftOut() {
		assertEquals(List.of("Operate", FLEET), Dodaf2Repository.outline(Dodaf2Repository.content("Phasing of plans", "CV3CapabilityPhasing")));
	}
}
