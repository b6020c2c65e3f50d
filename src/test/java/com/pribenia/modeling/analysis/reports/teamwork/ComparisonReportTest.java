package com.pribenia.modeling.analysis.reports.teamwork;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.ROOT;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.dimension;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.items;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.reports.StrategyRepository;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaCompareTool;

/**
 * The comparison reports, on the comparison that the host hands to the analysis: the differences (overview),
 * the same with their attributes (list), and pie charts of the compared and different objects by metaclass
 * (statistics). Here the target has one person renamed (updated), one person less (created in the source) and
 * one more (deleted).
 */
class ComparisonReportTest {

	@Test
	void reportsTheDifferencesOfTwoRepositories() {
		MegaRoot source = SupervisionRepository.open(), target = SupervisionRepository.open();
		target.getCollection("Person (System)").get("Eve Laine").setProp("~210000000900[Name]", "Eve Durand");
		target.getCollection("Person (System)").get("Quinn Hale").delete("");
		target.getCollection("Person (System)").create("Zoe Park");
		MegaCompareTool tool = new MegaCompareTool(source, (Object) target);
		tool.compareAll();

		String overview = text("ComparisonReportDifferencesOverview", tool);
		String differences = "1 DiffObj Supervision repository Eve Laine Eve Durand 2 DiffObj Supervision repository Quinn Hale 3 DiffObj Supervision repository Zoe Park ";
		assertTrue(overview.contains("Difference Kind Target Object 1 Object 2 " + differences), overview);
		String list = text("ComparisonReportDifferenceList", tool);
		assertTrue(list.contains("Eve Laine Eve Durand Name Eve Laine Eve Durand 2 DiffObj"), list);
		assertTrue(list.matches(".*Quinn Hale( (Name|Short Name) Quinn( Hale)?){2} 3 DiffObj.*"), list);
		assertTrue(list.contains("Zoe Park Name Zoe Park "), list);

		JSONObject content = new JSONArray(SupervisionRepository.generate(analysis("ComparisonReportStatistics", tool), "JSON")).getJSONObject(0);
		List<String> compared = dimension(content, 0, 0);
		assertEquals("7.0", items(content, 0).get(String.valueOf(compared.indexOf("Person (System)") + 1)), "persons compared");
		assertEquals(List.of("Person (System)"), dimension(content, 1, 0));
		assertEquals(Map.of("1", "3.0"), items(content, 1), "persons different");
		for (int kind = 2; kind <= 4; kind++)
			assertEquals(Map.of("1", "1.0"), items(content, kind), "persons created, updated, deleted");
	}

	/**
	 * The start's report of the analysis whose parameter value names a second repository file (supervision-compared.json:
	 * a person renamed, one added, the rest missing): the differences of the two, and the persons updated and deleted.
	 */
	@Test
	void theStartReportsAComparisonWithTheRepositoryFileThatAParameterValueNames() throws Exception {
		JSONArray contents = new JSONArray(StrategyRepository.document(SupervisionRepository.open(), "~SvO000221A10[Comparison]", "JSON"));

		List<String> differences = differences(contents.getJSONObject(0));
		String target = "DiffObj | Supervision repository of last month | ";
		assertTrue(differences.contains(target + "Eve Laine | Eve Durand"), differences.toString());
		assertTrue(differences.contains(target + "Quinn Hale | "), differences.toString());
		assertTrue(differences.contains(target + " | Zoe Park"), differences.toString());
		JSONObject statistics = contents.getJSONObject(2);
		// the metaclasses compared are those of the files' objects: neither file holds a colour palette
		assertFalse(dimension(statistics, 0, 0).contains("Color Palette"), dimension(statistics, 0, 0).toString());
		for (int kind = 3; kind <= 4; kind++) {
			assertEquals(List.of("Person (System)"), dimension(statistics, kind, 0), "persons updated, deleted");
			assertEquals(Map.of("1", "1.0"), items(statistics, kind), "persons updated, deleted");
		}
	}

	/** The rows of the differences table of a report content: kind, target, object 1 and object 2 of each. */
	private static List<String> differences(JSONObject content) {
		Map<String, String> items = items(content, 0);
		List<String> rows = new ArrayList<>();
		for (int row = 1; items.containsKey(row + ",1"); row++) {
			List<String> cells = new ArrayList<>();
			for (int column = 2; column <= 5; column++)
				cells.add(items.getOrDefault(row + "," + column, ""));
			rows.add(String.join(" | ", cells));
		}
		return rows;
	}

	/** The analysis of a chapter that the host makes with the comparison as its parameter. */
	private static Analysis analysis(String chapter, MegaCompareTool tool) {
		Analysis analysis = new AnalysisPlugin().newAnalysisFromReportString(ROOT.getCollection("Report Chapter").get(chapter).megaField(), ROOT);
		analysis.addCOMParameter(ROOT.getCollection("Analysis Parameter").get("Differences"), tool.basedObj);
		return analysis;
	}

	private static String text(String chapter, MegaCompareTool tool) {
		return SupervisionRepository.generate(analysis(chapter, tool), "HTML").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}
}
