package com.pribenia.modeling.analysis.reports.informationarchitecture;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;

/**
 * A data view to a depth of three levels, with the justifications and the embedded views: its comment, then each component
 * with its scope, its source concept, its comment (else its source's), the objects of its path that exist (the arrow between
 * them a picture), the parts of its source (by name only on the last level) and the view it embeds.
 */
class ViewReportTest {

	@Test
	void showsAViewsComponentsToTheDepthAsked() {
		String text = StrategyRepository.text("~RpViewRepor0").replace(" analysis_closereport.gif", "");
		assertTrue(text.contains(" Customer view What the shop shows of a customer and of the orders Customer name Mandatory Person name Full name of a person"
				+ " Justification: Customer .gif Person name Customer address Optional Address Where to deliver Street House number City"
				+ " Customer orders Optional Order view The orders of a customer Order number Mandatory "), text);
		assertFalse(text.contains("A postal address"), text);
		assertFalse(text.contains("suffix"), text);
	}
}
