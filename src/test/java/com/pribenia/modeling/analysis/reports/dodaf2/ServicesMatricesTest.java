package com.pribenia.modeling.analysis.reports.dodaf2;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The SV-CV3a matrices: for each service definition of the architecture, a table of the agents that own its
 * service and request points (service points first, each kind headed once) with the operation and process
 * that a point executes; the systems matrix keeps the points of applications, artifacts and resource
 * architectures, the operational one those of business functions and org-units.
 */
class ServicesMatricesTest {

	@Test
	void eachServiceDefinitionListsItsAgentsAndTheirPoints() {
		String systems = Dodaf2Repository.text(Dodaf2Repository.chapter("Matrices", "SVCV3aSystemsServicesMatrix"));
		assertTrue(systems.contains(" Agent Service Port Tracker Offered: Position provider Get position Track vehicles Requested: Archive feed Archive Requested: Position consumer "),
				systems);
		String operational = Dodaf2Repository.text(Dodaf2Repository.chapter("Matrices", "SVCV3aOperationalServicesMatrix"));
		assertTrue(operational.contains(" Agent Service Port Supply office Offered: Supply desk Logistics node Requested: Supply order "), operational);
		assertFalse(operational.contains("Supply tracker"), operational);
	}
}
