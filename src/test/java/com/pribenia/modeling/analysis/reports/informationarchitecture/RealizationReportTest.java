package com.pribenia.modeling.analysis.reports.informationarchitecture;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;

/**
 * The realization of the composites Customer and Order by the logical data areas (the dimension chosen: the physical CRM
 * database does not count), three levels deep, with the realizers and their coverage ratios: each composite and component
 * in the colour of its number of realizers (one, several, none), read before its name.
 */
class RealizationReportTest {

	@Test
	void coloursTheCompositesAndComponentsByTheirRealizersInTheDimensionsChosen() {
		String html = StrategyRepository.document(StrategyRepository.open(), "~RpRealizRep0", "HTML");
		// the realizers' cells (their background, their picture) left out
		String text = StrategyRepository.coloured(html).replace(" #CCCCFF", "").replace(" .gif", "");
		assertTrue(text.contains(" #0083D7 Covered #003399 Covered by multiple #990000 Not Covered Realizer "), text);
		assertTrue(text.contains(" #0083D7 Customer #003399 Order Customer data domain 75% Order data domain 100% Sales data domain 40% "), text);
		// the identity is realized in the context of Customer's logical realization, the address in that of the CRM; the address uses Address
		assertTrue(text.contains(" #0083D7 Customer identity Party identity #990000 Customer address #0083D7 Address Geography data domain 50% "), text);
		assertFalse(text.contains("CRM"), text);
	}
}
