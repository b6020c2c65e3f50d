package com.pribenia.modeling.analysis.reports.teamwork;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository;

/** The next executions of the system trigger of the analysis (a data source property), numbered, until its schedule has no more. */
class SystemTriggerNextExecutionsReportTest {

	@Test
	void listsTheTriggersExecutions() {
		String text = SupervisionRepository.text("Trigger executions");
		assertTrue(text.contains("Execution Number Execution Date &amp; Time 1 2024/03/04 09:00:00 (UTC) 2 2024/03/11 09:00:00 (UTC) 3 2024/03/18 09:00:00 (UTC) "), text);
		assertTrue(!text.contains(" 4 "), text);
	}
}
