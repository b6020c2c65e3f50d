package com.pribenia.modeling.analysis.reports;

import static com.pribenia.modeling.analysis.reports.GroupReports.chapter;
import static com.pribenia.modeling.analysis.reports.GroupReports.generate;
import static com.pribenia.modeling.analysis.reports.GroupReports.macro;
import static com.pribenia.modeling.analysis.reports.GroupReports.report;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Repository;

/**
 * The UML 2 reports (reports/uml2): the use case views read the actors and use cases of each parameter
 * (a package gives those it owns at any depth; a "group of values" parameter gives one entry a value);
 * the object flow report counts the typed output pins of the activities of a package's use cases; the part
 * coupling report crosses the parts of a structured class by how they connect.
 */
class Uml2ReportsTest {

	private static void shows(String text, String chapter, String... blocks) {
		String c = chapter(text, chapter);
		for (String block : blocks)
			assertTrue(c.contains(block + "\n"), chapter + " lacks \"" + block + "\":\n" + c);
	}

	/** Intra view: a row a parameter entry, with its actors' participations and the links between its use cases (extends: green). */
	@Test
	void intraUseCaseViewShowsTheLinksInsideEachParameter() throws Exception {
		String text = report("~RptUmlUc0001");
		shows(text, "IntraUseCaseView", "# | Analysed parameter | Use case\n1\n[img:00C9E5EA438D168F.gif] | Front office\n[img:check_green.gif] | : Participation\n"
				+ "Actor | Open account | Close account\n[img:B88D76C72B6C244C.gif] | Clerk | [img:check_green.gif] | _",
				"Use case | Open account | Close account\n[img:D7ED88B8CEF971F1.gif] | Open account | _ | _\n[img:D7ED88B8CEF971F1.gif] | Close account | [img:check_green.gif] | _\n2",
				"2\n[img:00C9E5EA438D168F.gif] | Partners(1)\n[img:check_green.gif] | : Participation\nActor\n[img:B88D76C72B6C244C.gif] | Bank partner\n3",
				"3\n[img:00C9E5EA438D168F.gif] | Partners(2)");
	}

	/** The actors and use cases of a package at any depth, a collection that the start prints as its objects. */
	@Test
	void ownedElementsOfAPackageAtAnyDepth() throws Exception {
		assertEquals("~UmlActClerk1[Clerk]\n~UmlUcOpen001[Open account]\n~UmlUcClose01[Close account]\n",
				macro("com.pribenia.modeling.analysis.reports.uml2.UseCaseViewUtils", "getOwnedElements", "root", "~UmlPkgFront1"));
	}

	/** Inter view: a row a pair of parameter entries, crossing the actors of each with the use cases of the other. */
	@Test
	void interUseCaseViewCrossesThePairsOfParameters() throws Exception {
		String text = report("~RptUmlUc0001");
		shows(text, "InterUseCaseView", "[img:00C9E5EA438D168F.gif] | Partners(1)\nInter\n[img:00C9E5EA438D168F.gif] | Partners(2)\n[img:check_green.gif] | : Participation\n"
				+ "Actor | Check credit\n[img:B88D76C72B6C244C.gif] | Bank partner | [img:check_green.gif]",
				"[img:00C9E5EA438D168F.gif] | Front office\nInter\n[img:00C9E5EA438D168F.gif] | Partners(2)\n[img:check_green.gif] | : Participation\n"
						+ "Actor | Check credit\n[img:B88D76C72B6C244C.gif] | Clerk | _");
	}

	/** Three parameter entries make three pairs: the table has three rows, each pair written once. */
	@Test
	void interUseCaseViewWritesEachPairOnce() throws Exception {
		JSONObject datasets = new JSONArray(generate("~RptUmlUc0001", "JSON")).getJSONObject(0).getJSONObject("datasets");
		JSONObject table = datasets.getJSONObject(String.valueOf(datasets.length() - 1)).getJSONObject("items");
		assertTrue(table.has("3,3") && !table.has("4,1"), table.keySet().toString());
	}

	/** Object flows: per activity of the use cases (called activities first), its output pins by type; a pin of an action calling one of these activities is not counted. */
	@Test
	void objectFlowsCountTheOutputPinsByType() throws Exception {
		shows(report("~RptUmlFlow01"), "ObjectFlowByActivity", "[img:sort_asc.gif] | [img:391246ABD5E795D3.gif] | Order | [img:391246ABD5E795D3.gif] | Invoice\n"
				+ "[img:CE8D6C71AFE867E7.gif] | Check stock | 1 | 0\n[img:CE8D6C71AFE867E7.gif] | Handle order | 1 | 0");
	}

	/** An activity whose action calls the activity itself: each activity is walked once, and the report is made. */
	@Test
	void objectFlowsOfAnActivityCallingItself() throws Exception {
		Path file = Files.createTempFile("uml2-repository", ".json");
		Files.writeString(file, Files.readString(Path.of(GroupReports.REPOSITORY)).replace("\"target\": \"~UmlPinStck01\" } ] }",
				"\"target\": \"~UmlPinStck01\" }, { \"leg\": \"~oUiRD8eMC9a1[Element owned by an activity (UML)]\", \"target\": \"~UmlActnVal01\" } ] }"));
		String html = StrategyRepository.document(Repository.open(file.toString()), "~RptUmlFlow01", "HTML");
		assertTrue(html.contains("Check stock") && html.contains("Handle order"), html);
	}

	/** Part coupling: the kinds of connection of each ordered pair of parts joined (connector and port, interface), and the count of each part's connections charted. */
	@Test
	void partCouplingJoinsTheConnectionKindsOfEachPair() throws Exception {
		shows(report("~RptUmlPart01"), "PartCoupling", "[img:2A0CCBEE66A62491.gif] | Front | _ | [img:connection_via_connecteur_port.gif] | _\n"
				+ "[img:2A0CCBEE66A62491.gif] | Engine | [img:connection_via_connecteur_port.gif] | _ | [img:connection_via_interface.gif]\n"
				+ "[img:2A0CCBEE66A62491.gif] | Store | _ | [img:connection_via_interface.gif] | _");
		JSONObject bars = new JSONArray(generate("~RptUmlPart01", "JSON")).getJSONObject(0).getJSONObject("datasets").getJSONObject("1").getJSONObject("items");
		for (String[] count : new String[][] { { "1,1", "2.0" }, { "2,1", "3.0" }, { "3,1", "1.0" } })
			assertEquals(Double.valueOf(count[1]), bars.getJSONArray(count[0]).getJSONObject(1).getDouble("value"), count[0]);
	}
}
