package com.pribenia.modeling.analysis.reports;

import static com.pribenia.modeling.analysis.reports.GroupReports.chapter;
import static com.pribenia.modeling.analysis.reports.GroupReports.generate;
import static com.pribenia.modeling.analysis.reports.GroupReports.report;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The NAF exchange reports (reports/naf): for each architecture of its parameter, each writes the
 * architecture's name, then hands the objects that the architecture gives through its NAF leg to an
 * exchangebalance or exchangecompliance view (seen in the chapter's content, generated as JSON), or writes
 * its own text when there is none; the renderer, finding no exchange among the objects, writes the view's text.
 */
class NafReportsTest {

	private static final String BALANCE = "~HstyzmMmDbJC[exchangebalance]", COMPLIANCE = "~7EmgcwyoD9q2[exchangecompliance]";

	/** Objects of the chapter's views: the "object" of every dimension item of its datasets. */
	private static String objects(JSONObject chapter) {
		return chapter.getJSONObject("datasets").toString().replaceAll("\"object\":\"~\\w{12}(\\[[^\\]]*\\])\"|.", "$1");
	}

	/** By report: the view's renderer, the objects of the logistics architecture, the text of the empty architecture, the text of the logistics one. */
	private static Map<String, String[]> expected() {
		Map<String, String[]> expected = new LinkedHashMap<>();
		expected.put("NOV2ONExchangeBalance", new String[] { BALANCE, "[Depot node][Fleet node]", "No operational node", "No exchange to display" });
		expected.put("NOV2ONExchangeCompliance", new String[] { COMPLIANCE, "[Depot node][Fleet node]", "No interaction to display", "No interaction to display" });
		expected.put("NOV5OAExchangeBalance", new String[] { BALANCE, "[Plan supply][Order parts]", "No functional activity", "No exchange to display" });
		expected.put("NOV6cOperationalEventTraceExchangeBalance", new String[] { BALANCE, "[Ship parts]", "No organizational process", "No exchange to display" });
		expected.put("NSV1ApplicationExchangeBalance", new String[] { BALANCE, "[Tracker]", "No application has been retrieved in the architecture.", "No exchange to display" });
		expected.put("NSV1ArtifactExchangeBalance", new String[] { BALANCE, "[Handset]", "No artifact has been retrieved in the architecture.", "No exchange to display" });
		expected.put("NSV1RAExchangeBalance", new String[] { BALANCE, "[Command post]", "No resource architecture has been retrieved in the architecture.", "No exchange to display" });
		expected.put("NSV1SystemExchangeCompliance", new String[] { COMPLIANCE, "[Tracker][Handset][Command post][Depot team][Stock base]", "No interaction to display", "No interaction to display" });
		expected.put("NSV4SystemFunctionExchangeBalance", new String[] { BALANCE, "[Track vehicles]", "No system process", "No exchange to display" });
		return expected;
	}

	@Test
	void eachReportHandsTheObjectsOfItsArchitectureToTheExchangeView() throws Exception {
		Map<String, String[]> expected = expected();
		JSONArray content = new JSONArray(generate("~RptNaf000001", "JSON"));
		String html = report("~RptNaf000001");
		int i = 0;
		for (Map.Entry<String, String[]> e : expected.entrySet()) {
			String[] x = e.getValue();
			JSONObject chapter = content.getJSONObject(i++);
			assertEquals(x[1], objects(chapter), e.getKey());
			assertTrue(chapter.toString().contains("\"defaultRenderers\":[\"" + x[0] + "\"]"), e.getKey());
			assertTrue(chapter(html, e.getKey()).endsWith("Empty architecture\n" + x[2] + "\n[img:391246ABD5E795D3.gif] | Logistics architecture\n" + x[3] + "\n"),
					e.getKey() + ":\n" + chapter(html, e.getKey()));
		}
	}

	/** The empty architecture after the logistics one gets none of the logistics objects. */
	@Test
	void eachArchitectureGetsOnlyItsOwnObjects() throws Exception {
		JSONArray content = new JSONArray(generate("~RptNaf000002", "JSON"));
		String html = report("~RptNaf000002");
		int i = 0;
		for (Map.Entry<String, String[]> e : expected().entrySet()) {
			String[] x = e.getValue();
			assertEquals(x[1], objects(content.getJSONObject(i++)), e.getKey());
			assertTrue(chapter(html, e.getKey()).endsWith("Logistics architecture\n" + x[3] + "\n[img:391246ABD5E795D3.gif] | Empty architecture\n" + x[2] + "\n"),
					e.getKey() + ":\n" + chapter(html, e.getKey()));
		}
	}

	/** Given operational nodes go to every target by their exact class: a business function itself, a diagram's business functions, an interaction's business functions used by the components at its end points; other objects add nothing. */
	@Test
	void givenOperationalNodesAreReadByTheirClass() throws Exception {
		JSONObject chapter = new JSONArray(generate("~RptNafSrc001", "JSON")).getJSONObject(0);
		assertEquals("[Planning function][Repair function][Buying function]".repeat(2), objects(chapter));
		assertFalse(chapter.toString().contains("Loose object"));
	}
}
