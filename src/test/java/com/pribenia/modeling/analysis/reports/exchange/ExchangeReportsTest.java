/*
 * Opens each exchange report chapter of the "Exchanges" analysis as JSON and checks that it names
 * one renderer and passes the expected objects by their short names. The rendered texts then show
 * the renderers' messages for finding no exchange, and emptying a report's parameter shows the
 * message the report writes itself.
 */
package com.pribenia.modeling.analysis.reports.exchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.DrillDownRepository;

/**
 * The exchange reports (analysis "Exchanges", one chapter a class): each puts the objects of its parameter
 * in a one-dimension dataset whose view names the exchange balance or compliance renderer, which finds no
 * exchange between them; with no object, the report writes its own text.
 */
class ExchangeReportsTest {

	static final String BALANCE = "~HstyzmMmDbJC[exchangebalance]", COMPLIANCE = "~7EmgcwyoD9q2[exchangecompliance]";

	@Test
	void eachReportHandsTheObjectsOfItsParameterToItsExchangeRenderer() {
		// The renderer comes first, then the names its parameter holds; only the business process
		// balance has two.
		Map<String, String[]> expected = Map.ofEntries(Map.entry("ActivityExchangeBalance", new String[] { BALANCE, "Pick items" }),
				Map.entry("AgentExchangeBalance", new String[] { BALANCE, "Warehouse clerk" }),
				Map.entry("AgentExchangeCompliance", new String[] { COMPLIANCE, "Carrier" }),
				Map.entry("ApplicationExchangeBalance", new String[] { BALANCE, "Billing system" }),
				Map.entry("ApplicationExchangeCompliance", new String[] { COMPLIANCE, "Stock ledger" }),
				Map.entry("BusinessFunctionExchangeCompliance", new String[] { COMPLIANCE, "Invoicing" }),
				Map.entry("BusinessProcessExchangeBalance", new String[] { BALANCE, "Order to cash", "Procure to pay" }),
				Map.entry("FunctionalProcessExchangeBalance", new String[] { BALANCE, "Check credit" }),
				Map.entry("OrganizationalProcessExchangeBalance", new String[] { BALANCE, "Approve order" }),
				Map.entry("SiteExchangeCompliance", new String[] { COMPLIANCE, "Lyon plant" }),
				Map.entry("SystemProcessExchangeBalance", new String[] { BALANCE, "Nightly batch" }));
		DrillDownRepository repository = new DrillDownRepository();
		for (Map.Entry<String, String[]> e : expected.entrySet()) {
			String content = repository.chapter("Exchanges", e.getKey(), "JSON", 0);
			String[] objects = e.getValue();
			assertTrue(content.contains("\"defaultRenderers\":[\"" + objects[0] + "\"]"), e.getKey() + ": " + content);
			// Splitting on the Short Name property gives one piece more than its occurrences, so
			// two objects yield three pieces.
			assertEquals(objects.length - 1, content.split("\"property\":\"~Z20000000D60\\[Short Name\\]\"").length - 1, e.getKey());
			// A name followed by a closing bracket and a quote is the end of an object reference
			// such as "~id[name]".
			for (int i = 1; i < objects.length; i++)
				assertTrue(content.contains("[" + objects[i] + "]\""), e.getKey() + " should hand over " + objects[i]);
		}
		// the renderers find no exchange between these objects
		assertEquals("No exchange to display", DrillDownRepository.text(repository.chapter("Exchanges", "BusinessProcessExchangeBalance")));
		// The compliance renderer writes a different message from the balance one.
		assertEquals("No needline", DrillDownRepository.text(repository.chapter("Exchanges", "BusinessFunctionExchangeCompliance")));
	}

	@Test
	void withNoObjectTheReportWritesItsOwnText() {
		// A fresh repository keeps the removals below from reaching the other test.
		DrillDownRepository repository = new DrillDownRepository();
		// Removing both business processes from the parameter's values leaves the report with no
		// object, so it writes its own text instead of handing objects to its renderer.
		repository.object("~ExValBusPro1").getCollection("~MM5O99cQ3b80[Analysis Value]").remove("~ExBusProc001");
		repository.object("~ExValBusPro1").getCollection("~MM5O99cQ3b80[Analysis Value]").remove("~ExBusProc002");
		assertEquals("No business process for balance", DrillDownRepository.text(repository.chapter("Exchanges", "BusinessProcessExchangeBalance")));
	}
}
