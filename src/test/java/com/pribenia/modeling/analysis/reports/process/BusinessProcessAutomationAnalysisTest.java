package com.pribenia.modeling.analysis.reports.process;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;

/** The operations of "Take order" that follow one another (by a sequence flow, or through a gateway) while no message links their IT services. */
class BusinessProcessAutomationAnalysisTest {

	@Test
	void listsTheOperationPairsWhoseServicesDoNotCommunicate() {
		String text = StrategyRepository.text("~RpProcAutoma");
		// with the diagrams of the two operations
		assertTrue(text.contains(" Enter order Confirm order analysis_openreport.gif Order flow "), text);
		// the mail service of "Confirm order" sends a message to the stock service that "Pack parcel" uses
		assertFalse(text.contains("Pack parcel"), text);
	}
}
