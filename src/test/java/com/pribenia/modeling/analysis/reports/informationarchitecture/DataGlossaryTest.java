package com.pribenia.modeling.analysis.reports.informationarchitecture;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;

/** The glossary of a library: its subject areas, their terms in the current language (English) and the definitions of the terms' concepts. */
class DataGlossaryTest {

	@Test
	void listsTheTermsOfEachSubjectAreaInTheCurrentLanguage() {
		String text = StrategyRepository.text("~RpDataGloss0");
		assertTrue(text.contains(" Sales vocabulary Words of the sales teams Orders How customers order Order Concept 1. A request to deliver goods "), text);
		assertFalse(text.contains("Commande"), text);
	}
}
