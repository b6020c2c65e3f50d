package com.pribenia.modeling.workflowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** J6: the pre-condition of Approve and the post-condition of Reject (the subject must have a comment). */
class WorkflowConditionTest extends WorkflowJobTest {

	@Test
	void conditionsRefuseTheTransitionsUntilTheSubjectHasAComment() throws Exception {
		script("instanciate", "~RFCprinter01");
		trigger("~RFCprinter01", "~WTsubmit0001", "null");

		assertTrue(trigger("~RFCprinter01", "~WTapprove001", "~UsrBob000001").contains("The change needs a comment"));
		assertTrue(trigger("~RFCprinter01", "~WTreject0001", "~UsrBob000001").contains("The change needs a comment"));
		assertEquals("In review", name(current("~RFCprinter01").getCollection("~d7uI8naqJPFR[Workflow Status]")));

		object("~RFCprinter01").setProp("~f10000000b20[Comment]", "Out of toner every week");
		assertEquals("", trigger("~RFCprinter01", "~WTreject0001", "~UsrBob000001"));
		assertEquals("Rejected", name(current("~RFCprinter01").getCollection("~d7uI8naqJPFR[Workflow Status]")));
	}

	/** A condition whose macro's implementation fails takes the engine's own error path: logged, and the transition goes on. */
	@Test
	void aConditionMacroThatFailsIsLoggedAndTheTransitionGoesOn() throws Exception {
		File log = new File("target/workflow-host/errors.log");
		log.delete();

		assertEquals("", trigger("~STDrouter001", "~WTclose00001", "null"));

		assertEquals("Done", name(current("~STDrouter001").getCollection("~d7uI8naqJPFR[Workflow Status]")));
		assertTrue(Files.readString(log.toPath()).contains("Error happened when executing Workflow Condition: Checked by a retired macro"));
	}
}
