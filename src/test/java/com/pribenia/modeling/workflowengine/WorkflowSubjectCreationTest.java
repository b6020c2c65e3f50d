package com.pribenia.modeling.workflowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.api.MegaObject;

/** J4: the automatic start of the workflows of a subject at the end of its creation wizard. */
class WorkflowSubjectCreationTest extends WorkflowJobTest {

	/** In batch mode the engine makes the instance and triggers it at once; in a user's wizard (mode 0) its own wizards do. */
	@Test
	void aNewSubjectStartsTheWorkflowsInstanciatedAtCreation() throws Exception {
		MegaObject laptop = root.getCollection("~Q5)Vx1uBALN0[Request for Change]").create("New laptop");
		laptop.setProp("Budget approved", "Y");
		String id = "~" + laptop.getProp("~310000000D00[Absolute Identifier]");

		assertEquals("", script("subjectCreated", id));
		assertEquals("In review", name(current(id).getCollection("~d7uI8naqJPFR[Workflow Status]")));

		MegaObject standard = root.getCollection("~TstStdChange[Standard Change]").create("Renew the licences");
		String standardId = "~" + standard.getProp("~310000000D00[Absolute Identifier]");
		assertEquals("", script("subjectCreated", standardId, "0"));
		assertEquals("Registered", name(current(standardId).getCollection("~d7uI8naqJPFR[Workflow Status]")));
	}
}
