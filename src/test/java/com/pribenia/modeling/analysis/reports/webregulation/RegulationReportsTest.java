package com.pribenia.modeling.analysis.reports.webregulation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Repository;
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

	/** A conditioned rule that conditions a rule in its turn, then a second one: each rule application has its own row. */
	@Test
	void ruleApplicationsOfNestedConditionedRulesEachHaveARow() throws Exception {
		String rule = "\"metaclass\": \"Modeling Rule\", \"props\": { \"Rule Level\": \"DC\" }, \"links\": [ { \"leg\": \"Modeling Regulation\", \"target\": \"~RgDocRules01\" }, "
				+ "{ \"leg\": \"Ruled MetaClass\", \"target\": \"~MrUiM9B5iyM0\" } ] },\n";
		Path file = Files.createTempFile("strategy-repository", ".json");
		Files.writeString(file, Files.readString(Path.of("src/test/resources/strategy-repository.json"))
				.replace("\"target\": \"~RlApStd00001\" } ] },", "\"target\": \"~RlApStd00001\" }, { \"leg\": \"Conditionned Modeling Rule\", \"target\": \"~RlApOwner001\" } ] },")
				.replace("\"target\": \"~MtApStd00001\" } ] },\n", "\"target\": \"~MtApStd00001\" }, { \"leg\": \"Conditionned Modeling Rule\", \"target\": \"~RlApLife0001\" } ] },\n"
						+ "{ \"id\": \"~RlApLife0001\", \"name\": \"Standard application has a life cycle\", " + rule
						+ "{ \"id\": \"~RlApOwner001\", \"name\": \"Planned application has an owner\", " + rule));
		String text = StrategyRepository.text(Repository.open(file.toString()), "~RpRegApply01");
		assertTrue(text.contains(" Planned application follows a standard This rule is verified. rule-ok.gif Suggestion Standard application has a life cycle This rule is verified."
				+ " rule-ok.gif Suggestion Planned application has an owner This rule is verified. "), text);
	}
}
