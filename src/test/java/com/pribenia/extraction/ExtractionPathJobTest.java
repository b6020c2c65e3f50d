package com.pribenia.extraction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.StudioHost;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Extraction paths on the studio repository opened by the start, built and run as the report classes of
 * part 006 build them (the specialization hierarchy runs one through the start in GatJobsTest).
 */
class ExtractionPathJobTest {

	static final String APPLICATION = "~MrUiM9B5iyM0[Application]", CAPABILITY = "~IcfsZhjW9T90[Capability]";

	/** From an application: the capabilities it supports, and on from each the parent capabilities. */
	@Test
	void extractionFollowsThePathOfLinksFromTheRoots() throws Exception {
		MegaRoot root = new StudioHost(0).root;
		ExtractionPath path = new ExtractionPath();
		path.initExtractionPath(root, null);
		path.addPathItem(APPLICATION, "~StSuppCap001[Supported Capability]", true, true);
		path.addPathItem(CAPABILITY, "~StParCap0001[Parent Capability]", true, true);
		assertEquals(List.of("Legacy Billing", "Invoicing", "Sales"), names(path.extractDataFromPath(objects(root, "~StAppBill001"), true)));
	}

	/** Down the sub-capabilities of a capability to the applications supporting them: the reached types keep only the applications. */
	@Test
	void reachedTypesKeepOnlyTheirObjectsWhileThePathGoesThroughOthers() throws Exception {
		MegaRoot root = new StudioHost(0).root;
		MegaCollection applicationsOnly = objects(root, APPLICATION);
		ExtractionPath path = new ExtractionPath();
		path.initExtractionPath(root, null);
		path.addPathItemWithFilter(CAPABILITY, "~StSubCap0001[Sub Capability]", true, true, applicationsOnly);
		path.addPathItemWithFilter(CAPABILITY, "~StSuppApp001[Supporting Application]", true, false, applicationsOnly);
		assertEquals(List.of("CRM", "ERP", "Legacy Billing"), names(path.extractDataFromPath(objects(root, "~StCapSales01"), false)));
	}

	static MegaCollection objects(MegaRoot root, String... ids) {
		MegaCollection objects = root.getSelection("");
		for (String id : ids)
			objects.insert(root.getObjectFromID(id));
		return objects;
	}

	static List<String> names(MegaCollection objects) {
		List<String> names = new ArrayList<>();
		for (MegaObject o : objects)
			names.add(o.getProp("~210000000900[Name]"));
		return names;
	}
}
