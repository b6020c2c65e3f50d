package com.pribenia.modeling.analysis.reports.webregulation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;

/**
 * The regulation reports on "Documentation rules": its modeling rules applied to an application and, by
 * propagation, to the objects it is linked to; and to org-units, showing those that break a rule. The
 * repository file does not declare the MetaTests' _Select: the host has it.
 */
class RegulationReportsTest {

	@Test
	void regulationAppliedToAnApplicationAndItsLinkedObjects() {
		String text = StrategyRepository.text("~RpRegApply01");
		// the application is planned (one of two tests is enough), so the rule that this conditions is applied too; each result shows its picture
		assertTrue(text.contains(" rule-ok.gif Recommendation An application has an end of life date or cost lines. This rule is verified."
				+ " rule-ok.gif Suggestion Planned application follows a standard This rule is verified. "), text);
		// its functionality has no comment
		assertTrue(text.contains(" Objects checked by propagation Functionality ") && text.contains(" Online payment ")
				&& text.contains(" rule-err.gif Requirement Functionality described Describe the functionality. test-err.gif Comment given "), text);
	}

	@Test
	void orgUnitsBreakingARuleOfTheRegulation() {
		String text = StrategyRepository.text("~RpPersChk001");
		// Retail customers give an e-mail address, Sales and Wholesalers do not
		assertTrue(text.contains(" Sales ") && text.contains(" Wholesalers ") && !text.contains("Retail customers"), text);
		assertTrue(text.contains(" Requirement An org-unit gives an e-mail address. Give the org-unit an e-mail address. test-err.gif E-mail given "), text);
	}
}
