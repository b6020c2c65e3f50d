package com.pribenia.modeling.analysis.reports;

import static com.pribenia.modeling.analysis.reports.GroupReports.chapter;
import static com.pribenia.modeling.analysis.reports.GroupReports.generate;
import static com.pribenia.modeling.analysis.reports.GroupReports.macro;
import static com.pribenia.modeling.analysis.reports.GroupReports.report;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

/**
 * The ArchiMate reports (reports/archimate): the diagrams of the selected object whose diagram type is the
 * viewpoint's (the report template's for the dictionary, the parameter's for the diagram report) go to a
 * full-page "diagrams" view (seen in the JSON content: no HTML renderer of that type is in the project); the
 * dictionary lists the objects of those diagrams that the viewpoint can hold, then a chapter for each.
 */
class ArchiMateReportsTest {

	@Test
	void dictionaryListsTheObjectsThatTheViewpointHolds() throws Exception {
		String text = chapter(report("~RptAmDict001"), "ArchiMateDictionary");
		assertTrue(text.contains("Contained objects (2)\nShort Name | [img:sort_asc.gif] | Name | [img:sort_asc.gif] | Comment\n"
				+ "[img:421052A20B50F35C.gif] | Billing | [img:421052A20B50F35C.gif] | Billing application | Invoices the customers\n"
				+ "[img:421052A20B50F35C.gif] | Payment gateway | [img:421052A20B50F35C.gif] | Payment gateway | _\n"
				+ "1.1. Billing | Billing application\n1.2. Payment gateway | Payment gateway\n"), text);
		assertFalse(text.contains("Finance team"), text);
		String content = new JSONArray(generate("~RptAmDict001", "JSON")).getJSONObject(0).toString();
		assertTrue(content.contains("\"object\":\"~AmDiagLay001[Billing layers]\"") && content.contains("\"defaultRenderers\":[\"~EFgd7GQqBHi0[diagrams]\"]"), content);
		assertFalse(content.contains("Billing organization"), content);
	}

	@Test
	void diagramReportShowsTheDiagramsOfTheSelectedTypesFullPage() throws Exception {
		String content = new JSONArray(generate("~RptAmDiag001", "JSON")).getJSONObject(0).getJSONObject("datasets").toString();
		assertEquals("[Billing layers]", content.replaceAll("\"object\":\"~\\w{12}(\\[[^\\]]*\\])\"|.", "$1"));
		assertTrue(generate("~RptAmDiag001", "JSON").contains("\"format\":\"fullpage\""));
		assertEquals("null\n", macro("com.pribenia.modeling.analysis.reports.archimate.ArchiMateDiagram", "Callback", "root", "cell", "null", "null", "null"));
	}
}
