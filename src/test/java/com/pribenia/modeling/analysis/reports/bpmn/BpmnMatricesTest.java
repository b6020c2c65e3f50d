package com.pribenia.modeling.analysis.reports.bpmn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.analysis.reports.StrategyRepository;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/** The BPMN matrices: each row object followed by the cells that the repository links to it. */
class BpmnMatricesTest {

	private static void assertShows(String text, String... sequences) {
		for (String s : sequences)
			assertTrue(text.contains(" " + s + " "), "should show \"" + s + "\": " + text);
	}

	/** Organizational processes against functional processes and activities: the contextualization, then (a tree) its contexts. */
	@Test
	void contextualizationMatrices() {
		String all = StrategyRepository.text("~RptCtxMatr10");
		assertShows(all, "Check stock Print label Ship goods Label at shipping", "Take order analysis_openreport.gif Stock check at order treeelem.gif Web shop");
		// from a business process: the processes it owns or owns a contextualization of
		String owned = StrategyRepository.text("~RptBPCtxMat0");
		assertShows(owned, "Check stock Invoice Take order analysis_openreport.gif Stock check at order treeelem.gif Web shop");
		assertFalse(owned.contains("Ship goods"), owned);
	}

	/** Markets against products: the offering of a participant of the market, then the processes producing it. */
	@Test
	void productMarketMatrices() {
		assertShows(StrategyRepository.text("~RpProdMarke0"), "Bicycle Helmet Retail customers analysis_openreport.gif Bike retail offer treeelem.gif Sell bikes Assemble bike",
				"Wholesalers Helmet trade offer");
		// from a business process: its products, and the markets of its participants that are not internal to it
		String owned = StrategyRepository.text("~RpBPProdMar0");
		assertShows(owned, "Bicycle Retail customers analysis_openreport.gif Bike retail offer treeelem.gif Sell bikes Assemble bike");
		assertFalse(owned.contains("Wholesalers") || owned.contains("Workshop"), owned);
	}

	/**
	 * Operations and processes against org-units: the RACI of the link (two letters for "T"), else a default
	 * for a participant of the org-unit, with the participant and its process. Each class gathers them its way.
	 */
	@Test
	void raciMatrices() {
		String rows = "Sales Sales desk Enter order R analysis_openreport.gif (R) treeelem.gif Desk clerk Take order";
		// the operations and processes given
		String text = StrategyRepository.text("~RpRaciManag0");
		assertShows(text, rows + " Take order RA");
		assertFalse(text.contains("Confirm order"), text);
		// from org-units: also their sub-units, and the operations owned by their processes
		text = StrategyRepository.text("~RpRaciOrgUn0");
		assertShows(text, rows + " Confirm order Pack parcel Take order RA");
		assertFalse(text.contains("Check payment"), text);
		// from a process: its sub-processes and operations down to the level given (2)
		assertShows(StrategyRepository.text("~RpRaciOrgPr0"), rows + " Confirm order Pack parcel Take order RA Check payment Verify card");
		// from a business process: its organizational processes and their sub-processes, one level by default
		text = StrategyRepository.text("~RpRaciBusPr0");
		assertShows(text, rows + " Confirm order Pack parcel Take order RA Check payment");
		assertFalse(text.contains("Verify card"), text);
	}

	/** A "T" link whose RACI holds a single letter shows that letter. */
	@Test
	void raciOfOneLetterForATLink() {
		MegaRoot root = StrategyRepository.open();
		root.getObjectFromID("~OuSales00001").getCollection("Organizational Process").get("~OpTakeOrd001").setProp("RACI BPMN Management", "R");
		assertShows(StrategyRepository.text(root, "~RpRaciManag0"), "Take order R");
	}

	/** A click on an empty cell links the org-unit to the operation with the RACI "E", and the confirmed wizard shows the cell again. */
	@Test
	void raciCallbackAssignsTheOperation() throws Exception {
		MegaRoot root = StrategyRepository.open();
		MegaObject workshop = root.getObjectFromID("~OuWorkshop01"), enterOrder = root.getObjectFromID("~OsEnterOrd01");
		Object shown = Start.macro(root, RaciManagementReport.class.getName(), "Callback", "root", "&nbsp;", "null", "null",
				workshop.getID() + "::" + enterOrder.getID());
		MegaObject link = workshop.getCollection("~dqUitAB5imD1[Operation]").get(enterOrder.getID());
		assertEquals("E", link.getProp("~kBiGYBqao400[RACI]"));
		assertEquals("", enterOrder.getProp("~kBiGYBqao400[RACI]"));
		assertEquals("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", shown);
	}
}
