package com.pribenia.modeling.analysis.gat;

import static com.pribenia.modeling.analysis.StudioHost.text;
import static com.pribenia.modeling.analysis.StudioHost.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.StudioHost;

/**
 * The dictionary and hierarchy jobs (gat) from the start on the studio repository, through report
 * classes of part 006 that call them, as chapter macros: a DoDAF 2 service operation dictionary, the
 * ArchiMate dictionary and the specialization hierarchy, each over the objects chosen as its report's
 * parameter and the objects linked to them.
 */
class GatJobsTest {

	/**
	 * The operations; for each, its outcomes (direct link), the contents of its owned elements that are
	 * message flows (indirect link, through the flow: "as in" it; the note it owns is no flow), and its
	 * participants, split by kind (the same link, filtered on two metaclasses).
	 */
	@Test
	void objectDictionaryListsTheObjectsWithTheirDirectAndIndirectLinks() throws Exception {
		StudioHost host = new StudioHost(0);
		assertEquals("Service operations (2) Name Comment Cancel order Place order"
				+ " 1.1. Cancel order Cancel order Invokers (1) Short Name Name Comment Customer portal Customer portal"
				+ " 1.2. Place order Place order Owned outcomes (1) Short Name Name Comment Order placed Order placed"
				+ " Contents (1) Short Name Name Comment Order form As in (Order request) Order form"
				+ " Invokers (1) Short Name Name Comment Customer portal Customer portal Invoked (1) Short Name Name Comment Order service Order service",
				text(host.chapter(host.report("~StSvcRept001"), "~StSvcCh00000")));
	}

	/** The element types of the application co-operation diagrams describing the chosen application: the applications they show. */
	@Test
	void archiMateDictionaryListsTheElementTypesOfTheDiagrams() throws Exception {
		StudioHost host = new StudioHost(0);
		assertEquals("(2) Name Comment CRM ERP 1.1. CRM CRM 1.2. ERP ERP", text(host.chapter(host.report("~StArcRept001"), "~StArcCh00000")));
	}

	/** From the chosen product that varies no other (an extraction path finds those it varies), its variants down their variants; Truck, in another library, is left out. */
	@Test
	void hierarchyNestsTheVariantsOfTheSameLibrary() throws Exception {
		StudioHost host = new StudioHost(0);
		assertEquals(List.of("1 Vehicle", "1_1 Car", "1_1_1 Electric car"), tree(host.chapter(host.report("~StSpeRept001"), "~StSpeCh00000")));
	}

	/** Car, a variant of two chosen products, is expanded under each, though its last variant (Taxi, in another library) is left out. */
	@Test
	void hierarchyExpandsAVariantUnderEachOfItsProducts() throws Exception {
		StudioHost host = new StudioHost(0);
		assertEquals(List.of("1 Sports line", "1_1 Car", "1_1_1 Electric car", "2 Vehicle", "2_1 Car", "2_1_1 Electric car"),
				tree(host.chapter(host.report("~StSpeRept002"), "~StSpeCh00000")));
	}
}
