package com.pribenia.modeling.analysis.reports.dodaf2;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;

/** AV-1: the summary of each architecture under its key (its properties, then the site and repository it was made in); its callback answers nothing. */
class AV1OverviewSummaryInformationTest {

	@Test
	void summarisesTheArchitecture() throws Exception {
		String text = Dodaf2Repository.text(Dodaf2Repository.chapter("Overview", "AV1OverviewSummaryInformation"));
		for (String shown : new String[] { " EA ", "Completion Status: Draft", "Northern region", "Plan the fleet renewal", "Cost: 125000",
				"host stand-in(0 - 0)", "DoDAF 2 repository" })
			assertTrue(text.contains(shown), shown + " in " + text);
		assertNull(Start.macro(Dodaf2Repository.ROOT, AV1OverviewSummaryInformation.class.getName(), "Callback", "root", "name", "null", "null", "null"));
	}
}
