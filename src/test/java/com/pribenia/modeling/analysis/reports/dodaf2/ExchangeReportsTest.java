package com.pribenia.modeling.analysis.reports.dodaf2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The exchange balance and compliance reports: each puts the objects that the architecture gives it in a
 * one-dimension dataset whose view names the exchangebalance or exchangecompliance renderer (seen in the
 * chapter's content, generated as JSON); the renderer, finding no exchange among them, writes the view's
 * "No Exchange" text.
 */
class ExchangeReportsTest {

	private static final String BALANCE = "~HstyzmMmDbJC[exchangebalance]", COMPLIANCE = "~7EmgcwyoD9q2[exchangecompliance]";

	private static final Map<String, String[]> EXPECTED = Map.of(
			"OV2ONExchangeBalance", new String[] { BALANCE, "Logistics node" },
			"OV2ONExchangeCompliance", new String[] { COMPLIANCE, "Logistics node" },
			"OV5bOAExchangeBalance", new String[] { BALANCE, "Plan supply", "Order parts" },
			"OV6cOperationalEventTraceExchangeBalance", new String[] { BALANCE, "Handle request" },
			"SV1ApplicationExchangeBalance", new String[] { BALANCE, "Archive", "Tracker" },
			"SV1ArtifactExchangeBalance", new String[] { BALANCE, "Handset" },
			"SV1RAExchangeBalance", new String[] { BALANCE, "Command post" },
			"SV1SystemExchangeCompliance", new String[] { COMPLIANCE, "Archive", "Tracker", "Handset", "Command post" },
			"SV4SystemFunctionExchangeBalance", new String[] { BALANCE, "Track vehicles" });

	@Test
	void eachReportHandsItsObjectsToTheExchangeRenderer() {
		for (Map.Entry<String, String[]> e : EXPECTED.entrySet()) {
			String content = Dodaf2Repository.chapter("Exchanges", e.getKey(), "JSON");
			String[] expected = e.getValue();
			assertTrue(content.contains("\"defaultRenderers\":[\"" + expected[0] + "\"]"), e.getKey() + ": " + content);
			for (int i = 1; i < expected.length; i++)
				assertTrue(content.contains("[" + expected[i] + "]\""), e.getKey() + " should hand over " + expected[i] + ": " + content);
			String html = Dodaf2Repository.text(Dodaf2Repository.chapter("Exchanges", e.getKey()));
			String none = expected[0].equals(BALANCE) ? "No exchange to display" : "No interaction to display";
			assertTrue(html.contains(none), e.getKey() + ": " + html);
		}
	}

	/** Without an application parameter, each architecture hands over its own applications, not those of the architectures before it. */
	@Test
	void eachArchitectureHandsOverOnlyItsOwnApplications() {
		List<String> outline = Dodaf2Repository.outline(Dodaf2Repository.content("Exchanges of two architectures", "SV1ApplicationExchangeBalance"));
		assertEquals("exchangebalance{\"Intro of Report\":\"~rMzCVPa0DnP7[Application Balance Exchange Intro]\",\"No Exchange\":\"~1oZ3ND1)AT80[No exchange to display]\"}: Dispatcher",
				outline.get(outline.size() - 1), outline.toString());
	}
}
