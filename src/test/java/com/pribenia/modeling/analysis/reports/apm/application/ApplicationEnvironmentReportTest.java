package com.pribenia.modeling.analysis.reports.apm.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.jni.MegaDrawingProxy;

/**
 * The environment diagram of each application chosen (not of the portfolio chosen with it): made again, named and of the
 * nature of the diagram type, filled by the type's post-creation macro, and shown (read in the JSON document).
 */
class ApplicationEnvironmentReportTest {

	@Test
	void makesTheEnvironmentDiagramOfEachApplicationAgain() {
		MegaRoot root = StrategyRepository.open();
		String json = StrategyRepository.document(root, "~RpAppEnvir00", "JSON");
		MegaCollection descriptions = root.getObjectFromID("~ApShopFront1").getCollection("~Zk)gumQ9p4C0[Description]");
		// the earlier one (its name in another case) is no longer a description; the flow diagram stays
		assertFalse(descriptions.get("~DgFrontEnv01").exists());
		assertEquals(2, descriptions.size());
		MegaObject diagram = descriptions.get(2);
		assertEquals("Environment", diagram.getProp("~Z20000000D60[Short Name]"));
		assertEquals("APPENV", diagram.getProp("~PekPCSs3ii10[Nature]"));
		// the macro ran on the new diagram for the application (the stand-in draws the application)
		assertTrue(new MegaDrawingProxy(diagram).drawingObjects().get(1).getRepositoryObject().sameID("~ApShopFront1"));
		assertTrue(json.contains(diagram.megaField()), json);
		assertEquals(1, json.split("EFgd7GQqBHi0").length - 1, json);
	}
}
