package com.pribenia.modeling.analysis.reports.pmo;

import static com.pribenia.modeling.analysis.reports.DrillDownRepository.cells;
import static com.pribenia.modeling.analysis.reports.DrillDownRepository.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Map;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.DrillDownRepository;

/**
 * The portfolio reports on "Transformation", which owns the ERP upgrade (business value 8, risk 6, budget
 * 300) and the sub-portfolio Digital (Mobile app 6, 3, 120; Web portal 4, 2, 80). Each portfolio's value
 * for a criterion is the computed "Aggregated Value" of its criterion link, by the link's policy: Digital
 * sums values and budgets and takes the minimum risk; Transformation averages values weighted by the
 * initiatives owned, takes the maximum risk and sums budgets.
 */
class PmoReportsTest {

	static final String PMO = "com.pribenia.modeling.analysis.reports.pmo.";
	final DrillDownRepository repository = new DrillDownRepository();

	@Test
	void assessmentSheetShowsTheCriteriaOfEachInitiativeAndTheAggregatedValuesOfEachPortfolio() {
		assertEquals("Sub Portfolio (Initiatives) \\ Creterion Business value Risk level Budget Digital 10.0 2.0 200.0 Mobile app 6.0 3.0 120.0"
				+ " Web portal 4.0 2.0 80.0 ERP upgrade 8.0 6.0 300.0 Total 9.0 6.0 500.0",
				text(repository.chapter("Portfolio assessment sheet", "PortfolioAssessmentSheet")));
	}

	@Test
	void aggregatedValueIsComputedByThePolicyOfTheCriterionLink() {
		String value = "~btbsFwjUF9YL[Aggregated Value]", policy = "~qsbs5sjUFvFL[Aggregation Policy]";
		var criterion = repository.object("~PmPfTrans001").getCollection("~snv6Jrn2EXiB[Critertion]").get("~PmTagCost001");
		assertEquals("500", criterion.getProp(value));
		for (String[] p : new String[][] { { "V", "233" }, { "X", "300" }, { "M", "200" }, { "?", "(long) 0" } }) {
			criterion.setProp(policy, p[0]);
			assertEquals(p[1], criterion.getProp(value), p[0]);
		}
	}

	@Test
	void maximumOfNegativeValuesIsTheLargestOfThem() {
		// budgets given as savings: ERP upgrade -300, Digital -200 (Mobile app -120, Web portal -80)
		for (String[] v : new String[][] { { "~PmInitErp001", "-300" }, { "~PmInitMob001", "-120" }, { "~PmInitWeb001", "-80" } })
			repository.object(v[0]).setProp("~PmTagCost001", v[1]);
		var criterion = repository.object("~PmPfTrans001").getCollection("~snv6Jrn2EXiB[Critertion]").get("~PmTagCost001");
		criterion.setProp("~qsbs5sjUFvFL[Aggregation Policy]", "X");
		assertEquals("-200", criterion.getProp("~btbsFwjUF9YL[Aggregated Value]"));
	}

	@Test
	void eachChartShowsTheCriteriaOfTheInitiativesAndSubPortfoliosOfThePortfolio() {
		// the first dataset of each: ERP upgrade (1), then Digital (2)
		Map<String, String[]> expected = Map.of(
				// one bar chart a criterion: business value
				"Portfolio bar chart", new String[] { "PortfolioBarChartAnalysis", "1,1=8.0 2,1=10.0" },
				// the three criteria stacked
				"Portfolio stacked bar", new String[] { "PortfolioStackedBarAnalysis", "1,1=8.0 1,2=6.0 2,1=10.0 1,3=300.0 2,2=2.0 2,3=200.0" },
				// each one's share of the criterion's total (18)
				"Portfolio pie chart", new String[] { "PortfolioPieChartAnalysis", "1=44.44444444444444 2=55.55555555555556" },
				// one radar an initiative
				"Portfolio radar", new String[] { "PortfolioRadarAnalysis", "1,1=8.0 2,1=6.0 3,1=300.0" },
				// x, y, size, then the colour: the risk over the highest risk
				"Portfolio bubbles", new String[] { "PortfolioBubbleAnalysis", "1,1=8.0 1,2=6.0 2,1=10.0 1,3=300.0 2,2=2.0 1,4=1.0 2,3=200.0 2,4=0.3333333333333333" });
		for (Map.Entry<String, String[]> e : expected.entrySet()) {
			String content = repository.chapter(e.getKey(), e.getValue()[0], "JSON", 0);
			assertEquals(e.getValue()[1], cells(content), e.getKey());
		}
		assertEquals("Business value : 18.0 Risk level : 8.0 Budget : 500.0", text(repository.chapter("Portfolio pie chart", "PortfolioPieChartAnalysis")));
	}

	@Test
	void barChartLeavesOutAnInitiativeWithoutValue() {
		// ERP upgrade has no business value: the first chart shows Digital alone, with its own value
		repository.object("~PmInitErp001").setProp("~PmTagValue01", "");
		String first = repository.chapter("Portfolio bar chart", "PortfolioBarChartAnalysis", "JSON", 0).split("itemEntries")[0];
		assertEquals("1,1=10.0", cells(first));
		assertFalse(first.contains("ERP upgrade"), first);
	}

	@Test
	void costEstimationSumsTheStandardFormulaOfTheCostLinesOfTheNatureAndType() {
		// Licences: 100 a month, stepping up 10 a month from January, and a 500 fee in February; Consulting: 1000 a quarter
		String[] all = { "~PmInitErp001", "", "2024/01/01", "2024/03/31", "", "", "0" };
		assertEquals(1830.0, repository.call(PMO + "CostEstimation", "InvokeOnObject", all));
		all[4] = "Software";
		assertEquals(830.0, repository.call(PMO + "CostEstimation", "InvokeOnObject", all));
		all[4] = "";
		all[5] = "CAPEX";
		assertEquals(1000.0, repository.call(PMO + "CostEstimation", "InvokeOnObject", all));
		// the formula over a year (and both fees), then over the build phase alone: April to June, steps 3 to 5
		assertEquals(3060.0, repository.call(PMO + "StandardFormula", "InvokeOnObject", "~PmCostLic001", "", "2024/01/01", "2024/12/31", "1"));
		assertEquals(420.0, repository.call(PMO + "StandardFormula", "InvokeOnObject", "~PmCostLic001", "~PmPeriod0001", "2024/01/01", "2024/12/31", "1"));
	}

	@Test
	void standardFormulaChargesTheStepsOfAPartLastPeriodByItsShare() {
		// January to mid-March, 2.5 months: 250, steps 0 + 10 + half of 20, and the fee of February
		assertEquals(770.0, repository.call(PMO + "StandardFormula", "InvokeOnObject", "~PmCostLic001", "", "2024/01/01", "2024/03/15", "1"));
	}

	@Test
	void bubbleChartWithoutAnXAxisKeepsEachLabelOverItsColumn() {
		repository.object("~PmBubblVal01").getCollection("~MM5O99cQ3b80[Analysis Value]").remove("~PmTagValue01");
		JSONArray labels = new JSONArray(repository.chapter("Portfolio bubbles", "PortfolioBubbleAnalysis", "JSON", 0)).getJSONObject(0)
				.getJSONObject("datasets").getJSONObject("0").getJSONArray("dimensions").getJSONObject(1).getJSONArray("items");
		StringBuilder columns = new StringBuilder();
		for (int i = 0; i < labels.length(); i++)
			columns.append(' ').append(labels.getJSONArray(i).getJSONObject(1).optString("object", labels.getJSONArray(i).getString(0)));
		// x, y, size, colour
		assertEquals(" BlankItem ~PmTagRisk001[X] ~PmTagCost001[X] ~PmTagRisk001[X]", columns.toString());
	}
}
