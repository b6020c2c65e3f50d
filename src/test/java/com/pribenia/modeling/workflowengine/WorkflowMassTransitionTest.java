package com.pribenia.modeling.workflowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** J3: the mass transition wizard starts the workflow of each selected subject with its initial transition. */
class WorkflowMassTransitionTest extends WorkflowJobTest {

	@Test
	void startsTheWorkflowOfEachSubjectWithTheChosenInitialTransition() throws Exception {
		assertEquals("offered: Submit; results: Replace the printer=S Upgrade the network=S",
				script("massTrigger", "~WTsubmit0001", "~RFCprinter01", "~RFCnetwork01"));

		assertEquals("In review", name(current("~RFCprinter01").getCollection("~d7uI8naqJPFR[Workflow Status]")));
		assertEquals("In review", name(current("~RFCnetwork01").getCollection("~d7uI8naqJPFR[Workflow Status]")));
	}

	/** With no transition common to the selection the wizard makes its selection page inactive: the host skips it, no transition is chosen and nothing is triggered. */
	@Test
	void triggersNothingWhereTheSelectionHasNoCommonTransition() throws Exception {
		assertEquals("offered:; results:", script("massTrigger", "~WTsubmit0001", "~RFCprinter01", "~STDcert00001"));

		assertEquals(0, object("~RFCprinter01").getCollection("~qvc2AGYqJTdC[Workflow Subject.Workflow Instance]").size());
		assertEquals(0, outbox("mail").size());
	}
}
