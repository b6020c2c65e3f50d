package com.pribenia.modeling.analysis.reports.apm.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * The capability map of a portfolio: its generated diagrams are made again, one for each background diagram shown in the
 * report, with its drawing and city planning areas (read in the JSON document: the HTML has no renderer for diagrams).
 */
class CapabilityMapReportTest {

	@Test
	void generatesADiagramForEachBackgroundDiagramShown() {
		MegaRoot root = StrategyRepository.open();
		String json = StrategyRepository.document(root, "~RpCapMapRepo", "JSON");
		MegaCollection descriptions = root.getObjectFromID("~PfBikes00001").getCollection("~HIedE)fyADy0[Description]");
		assertEquals(1, descriptions.size());
		MegaObject diagram = descriptions.get(1);
		assertTrue(json.contains(diagram.megaField()), json);
		assertEquals("City map.AutoGen.1", diagram.getProp("~Z20000000D60[Name]"));
		assertEquals("PFCPZONE", diagram.getProp("~PekPCSs3ii10[Nature]"));
		assertTrue(diagram.getCollection("~wCy8SnY(yCv0[City Planning Area]").get("~CpaDowntown1").exists());
		// the diagram generated before is gone, the hidden background has none
		assertFalse(root.getObjectFromID("~DgOldGen0001").exists());
		assertFalse(json.contains("Hidden map"), json);
	}
}
