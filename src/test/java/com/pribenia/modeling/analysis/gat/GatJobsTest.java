package com.pribenia.modeling.analysis.gat;

import static com.pribenia.modeling.analysis.StudioHost.text;
import static com.pribenia.modeling.analysis.StudioHost.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.StudioHost;

/**
 * The dictionary and hierarchy jobs (gat) from the start on the studio repository: the architecture
 * report, whose chapter macros (GatChapters) build their content as the report classes of part 006 do,
 * over the applications chosen as the report's parameter and the objects linked to them.
 */
class GatJobsTest {

	static StudioHost host;
	static String page;

	@BeforeAll
	static void generate() throws Exception {
		host = new StudioHost(0);
		page = host.report("~StReptGat001");
	}

	/** The applications with their cost; for each, the capabilities it supports, then (indirect link) their parent capabilities, each "as in" the capability it comes through. */
	@Test
	void objectDictionaryListsTheApplicationsAndTheirDirectAndIndirectLinks() {
		assertEquals("(3) CRM 1200 ERP 3400 Legacy Billing 300"
				+ " 1.1. CRM CRM (1) Ordering Ordering (1) Sales As in (Ordering) Sales"
				+ " 1.2. ERP ERP (2) Finance Finance Invoicing Invoicing (1) Sales As in (Invoicing) Sales"
				+ " 1.3. Legacy Billing Legacy Billing (1) Invoicing Invoicing (1) Sales As in (Invoicing) Sales",
				text(host.chapter(page, "~StChapDict01")));
	}

	/** The applications; for each, the objects along its path of links (supported capabilities, then their parents) that the diagram type adds. */
	@Test
	void archiMateDictionaryListsTheObjectsAlongEachPath() {
		assertEquals("(3) CRM ERP Legacy Billing 2.1. CRM CRM (2) Ordering Ordering Sales Sales 2.2. ERP ERP (3) Finance Finance Invoicing Invoicing"
				+ " Sales Sales 2.3. Legacy Billing Legacy Billing (2) Invoicing Invoicing Sales Sales",
				text(host.chapter(page, "~StChapArch01")));
	}

	/** The top capabilities of those the applications support (Sales, Finance), each with its sub-capabilities below it. */
	@Test
	void hierarchyNestsTheSubCapabilitiesUnderTheirTops() {
		assertEquals(List.of("1 Sales", "1_1 Invoicing", "1_2 Ordering", "2 Finance"), tree(host.chapter(page, "~StChapHier01")));
	}
}
