package com.pribenia.modeling.workflowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** J4: the workflow menu of a subject (the subject commands macro, found through the MetaCommand of its metaclass). */
class WorkflowSubjectCommandTest extends WorkflowJobTest {

	@Test
	void theMenuOffersTheInitialTransitionThenTheNextOnesOfTheRunningInstance() throws Exception {
		assertEquals("-Standard change(New), Standard change(New), Register", script("subjectMenu", "~STDcert00001"));

		script("instanciate", "~STDcert00001");
		trigger("~STDcert00001", "~WTregister01", "null");

		assertEquals("-Standard change(Registered), -Standard change(Registered), -Register, Standard change(Registered), Close",
				script("subjectMenu", "~STDcert00001"));
	}
}
