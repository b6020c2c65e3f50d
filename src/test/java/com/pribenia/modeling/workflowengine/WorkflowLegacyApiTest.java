package com.pribenia.modeling.workflowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

/** J10: the legacy ("2.0") engine API, silent mode: start a workflow on a subject, then trigger its first transition. */
class WorkflowLegacyApiTest extends WorkflowJobTest {

	static final String ENGINE = "com.pribenia.modeling.workflowengine.WorkflowEngine";

	@Test
	void startsTheWorkflowAtItsInitialStatusThenTriggersATransition() throws Exception {
		// Alice and Bob are no administrators; the first transition is open to Anyone
		assertEquals("", Start.macro(root, ENGINE, "canWorkflowBeStarted", "~WDchange0001", "~RFCprinter01", "~UsrBob000001"));
		MegaObject instance = (MegaObject) Start.macro(root, ENGINE, "startWorkflowInstance", "~WDchange0001", "2", "~RFCprinter01");

		assertTrue(instance.exists());
		assertEquals("2.0", instance.getProp("~RejdHHw0Cz50[Workflow Engine Version]"));
		assertEquals("R", instance.getProp("~ZmbawBvGAn10[State]"));
		assertTrue(instance.getProp("~210000000900[Name]").startsWith("Change approval - "));
		assertEquals("Replace the printer", name(instance.getCollection("~rvc2AGYqJXdC[Subject]")));
		MegaObject draft = current("~RFCprinter01");
		assertEquals("Draft", name(draft.getCollection("~d7uI8naqJPFR[Workflow Status]")));
		assertEquals("1", draft.getProp("~410000000H00[Order]"));
		assertEquals("This subject's workflow is already running", Start.macro(root, ENGINE, "canWorkflowBeStarted", "~WDchange0001", "~RFCprinter01", "~UsrBob000001"));
		assertEquals(1, ((MegaCollection) Start.macro(root, ENGINE, "getWorkflowsInRunning", "root", "~RFCprinter01")).size());

		String id = "~" + instance.getProp("~310000000D00[Absolute Identifier]");
		assertEquals(Boolean.TRUE, Start.macro(root, ENGINE, "triggerWorkflowTransitionEx", id, "2", "~WTsubmit0001", "true"));
		MegaObject review = current("~RFCprinter01");
		assertEquals("In review", name(review.getCollection("~d7uI8naqJPFR[Workflow Status]")));
		assertEquals("WTsubmit0001", review.getProp("~86RZwwedAf10[Triggering Transition]"));
		assertEquals("2", review.getProp("~410000000H00[Order]"));
		assertEquals(1, outbox("mail").size());
	}

	/** The requester of a request for change, a user, becomes the activator of its workflow's current status. */
	@Test
	void theRequesterBecomesTheActivatorOfTheCurrentStatus() throws Exception {
		MegaObject instance = (MegaObject) Start.macro(root, ENGINE, "startWorkflowInstance", "~WDchange0001", "2", "~RFCprinter01");
		object("~RFCprinter01").setProp("~xt)IXn4JBz60[Requester]", "~UsrBob000001");

		Start.macro(root, ENGINE, "setActivatorForRFC", "~" + instance.getProp("~310000000D00[Absolute Identifier]"), "~RFCprinter01");
		assertEquals("Bob", name(current("~RFCprinter01").getCollection("~q6uIXuaqJPkR[Activator]")));
	}

	/** In administration mode a user who has not yet triggered a transition of multiple participation may run the instance. */
	@Test
	void anAdministratorMayRunATransitionOfMultipleParticipationNotYetTriggered() throws Exception {
		object("~WTclose00001").setProp("~9TvvSyUjB1C0[Multiple participation]", "Y");
		root.currentEnvironment().setUserParameter("CollaborativeEnvironment", "WORKFLOWS_EXECUTION_USER", "~UsrAlice0001");

		assertEquals(Boolean.TRUE, Start.macro(root, ENGINE, "isWorkflowInstanceRunForCurrentUser", "~WIrouter0001"));
	}
}
