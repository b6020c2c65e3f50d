/*
 * Checks that each hierarchy report of the "Hierarchies" analysis shows its expected root directly
 * followed by its child in the flattened HTML text. A second test checks that the goal hierarchy
 * also starts from goals given under the "Goals" analysis. Both tests read the shared
 * Dodaf2Repository model.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The hierarchies (GlobalHierarchyDefinition + HierarchyReportContent): each, given the architecture under its
 * parameter key, shows the tree of the root objects that the architecture gives it, a child under its root
 * (reached directly or through a component), and its property columns.
 */
class HierarchiesTest {

	/**
	 * Each value is a root name and a child name joined by one space. The check therefore passes
	 * only when the child comes right after its root in the text, with no column value or other
	 * name between them. For OV4OrgUnitCompositionHierarchy, three names must appear in a row.
	 */
	private static final Map<String, String> EXPECTED = Map.ofEntries(
			Map.entry("AV1LibraryOrganization", "Models library Drafts library"),
			Map.entry("CV1EnterpriseGoalHierarchy", "Win customers Retain customers"),
			Map.entry("CV2CapabilityCompositionHierarchy", "Command Control"),
			Map.entry("CV3CapabilityConfigurationCompositionHierarchy", "Mobile unit Radio kit"),
			Map.entry("DIV1ConceptualDataModelHierarchy", "Enterprise data Customer data"),
			Map.entry("DIV2LogicalDataModelHierarchy", "Physical data Order tables"),
			Map.entry("OV2OperationalNodeCompositionHierarchy", "Headquarters Forward base"),
			Map.entry("OV4OrgUnitCompositionHierarchy", "Division Internal Platoon"),
			Map.entry("OV5aOperationalActivityCompositionHierarchy", "Deploy forces Load trucks"),
			Map.entry("OV6cOperationalEventTraceCompositionHierarchy", "Serve citizen Register request"),
			Map.entry("PV1ProjectHierarchy", "Digital programme Pilot phase"),
			Map.entry("SV1ApplicationCompositionHierarchy", "Fleet manager Route planner"),
			Map.entry("SV1ArtifactCompositionHierarchy", "Vehicle Engine unit"),
			Map.entry("SV1ResourceArchitectureCompositionHierarchy", "Base station Antenna mast"),
			Map.entry("SV4SystemFunctionCompositionHierarchy", "Monitor fleet Poll sensors"),
			Map.entry("SVCV2OperationalServiceDefinitionHierarchy", "Logistics service Transport service"),
			Map.entry("SVCV2ServiceDefinitionHierarchy", "Messaging service Mail service"),
			Map.entry("SVCV4OperationalServiceDefinitionCompositionHierarchy", "Logistics service Logistics service result"),
			Map.entry("SVCV4ServiceDefinitionCompositionHierarchy", "Messaging service Messaging service result"));

	@Test
	void eachHierarchyShowsItsRootAndChild() {
		// Map.ofEntries iterates in no fixed order, so failures are identified by the key in the
		// message rather than by position.
		for (Map.Entry<String, String> e : EXPECTED.entrySet()) {
			String text = Dodaf2Repository.text(Dodaf2Repository.chapter("Hierarchies", e.getKey()));
			// Padding the expected run with spaces keeps it from matching inside longer names at
			// either end.
			assertTrue(text.contains(" " + e.getValue() + " "), e.getKey() + " should show " + e.getValue() + ": " + text);
		}
	}

	/** Goals given without an architecture: the enterprise goal hierarchy starts from them. */
	@Test
	void goalHierarchyOfGoalsGivenAlone() {
		// The same root-then-child run as in EXPECTED for CV1EnterpriseGoalHierarchy is expected
		// here, reached from the goals alone without an architecture.
		String text = Dodaf2Repository.text(Dodaf2Repository.chapter("Goals", "CV1EnterpriseGoalHierarchy"));
		assertTrue(text.contains(" Win customers Retain customers "), text);
	}
}
