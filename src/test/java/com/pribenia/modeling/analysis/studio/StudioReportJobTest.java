package com.pribenia.modeling.analysis.studio;

import static com.pribenia.modeling.analysis.StudioHost.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.StudioHost;

/** The report studio V1 job from the start on the studio repository. */
class StudioReportJobTest {

	/**
	 * The portfolio report's view: a row for each application chosen as the report's parameter, a column
	 * of the capabilities each supports (fetched through Supported Capability) and a column computed by a
	 * macro of the repository (the applications' total cost).
	 */
	@Test
	void portfolioReportShowsTheParameterApplicationsWithFetchedAndComputedCells() throws Exception {
		String page = new StudioHost(0).report("~StReptV10001");
		assertEquals(List.of(List.of("Supported capabilities", "Total cost"), List.of("CRM", "Ordering", "1200.0"), List.of("ERP", "Finance", "3400.0"),
				List.of("Invoicing")), rows(page.substring(page.indexOf("<table class=\"nae-table-visible\""))));
	}
}
