package com.pribenia.modeling.workflowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** J7: the persons assigned to the next transitions, from users, profiles and a participant macro, read through the engine context. */
class WorkflowParticipantTest extends WorkflowJobTest {

	@Test
	void nextTransitionsAreAssignedToTheUsersOfTheirParticipants() throws Exception {
		script("instanciate", "~RFCprinter01");
		trigger("~RFCprinter01", "~WTsubmit0001", "null");

		assertEquals("Bob, Carol", script("assignedPersons", "~RFCprinter01", "~WTapprove001"));
		assertEquals("Bob, Carol, Dave", script("assignedPersons", "~RFCprinter01", "~WTreject0001"));
		assertEquals("not triggered", trigger("~RFCprinter01", "~WTapprove001", "~UsrDave00001"));
	}
}
