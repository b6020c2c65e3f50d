package com.pribenia.modeling.analysis.studio;

import static com.pribenia.modeling.analysis.StudioHost.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.StudioHost;

/** The report studio V1 job from the start on the studio repository. */
class StudioReportJobTest {

	/**
	 * The portfolio report's view: a row for each application chosen as the report's parameter, a column
	 * of the capabilities each supports (fetched through Supported Capability), a column computed by a
	 * macro of the repository (the applications' total cost) and a condition column (whether the application
	 * meets a MetaTest: costs over 2000, shown as a test picture).
	 */
	@Test
	void portfolioReportShowsTheParameterApplicationsWithFetchedAndComputedCells() throws Exception {
		String page = new StudioHost(0).report("~StReptV10001");
		assertEquals(List.of(List.of("Supported capabilities", "Total cost", "Costly"), List.of("CRM", "Ordering", "1200.0", ""), List.of("ERP", "Finance", "3400.0", ""),
				List.of("Invoicing")), rows(page.substring(page.indexOf("<table class=\"nae-table-visible\""))));
		assertEquals(List.of("analysis_testno.gif", "analysis_testyes.gif"), Pattern.compile("analysis_test\\w+\\.gif").matcher(page).results().map(MatchResult::group).toList());
	}
}
