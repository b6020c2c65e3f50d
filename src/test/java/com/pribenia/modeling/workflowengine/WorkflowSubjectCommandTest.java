package com.pribenia.modeling.workflowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** J4: the workflow menu of a subject (the subject commands macro, found through the MetaCommand of its metaclass). */
class WorkflowSubjectCommandTest extends WorkflowJobTest {

	@Test
	void theMenuOffersTheInitialTransitionThenTheNextOnesOfTheRunningInstance() throws Exception {
		assertEquals("Standard change(New), Standard change(New), Register", script("subjectMenu", "~STDcert00001"));

		script("instanciate", "~STDcert00001");
		trigger("~STDcert00001", "~WTregister01", "null");

		assertEquals("-Standard change(Registered), -Standard change(Registered), -Register, Standard change(Registered), Close",
				script("subjectMenu", "~STDcert00001"));
	}

	/** The host invokes a chosen entry on the commands object that built the menu: the engine's wizards create the instance and trigger its transitions. */
	@Test
	void theMenuCommandsStartTheWorkflowThenTriggerItsTransition() throws Exception {
		assertEquals("-Standard change(Registered), -Standard change(Registered), -Register, Standard change(Registered), Close",
				script("subjectCommand", "~STDcert00001", "Register"));
		assertEquals("Registered", name(current("~STDcert00001").getCollection("~d7uI8naqJPFR[Workflow Status]")));
		assertEquals(2, instance("~STDcert00001").getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]").size());

		assertEquals("Standard change(Done), Standard change(Done), Register", script("subjectCommand", "~STDcert00001", "Close"));
		assertEquals("Done", name(current("~STDcert00001").getCollection("~d7uI8naqJPFR[Workflow Status]")));
		assertEquals("E", instance("~STDcert00001").getProp("~ZmbawBvGAn10[State]"));
	}
}
