/*
 * Checks host-script triggers on three requests for change. The first test covers what a trigger
 * builds: the next status instance, its link back, the context flags, the triggering transition,
 * the comment, and the assigned persons of each next transition. The others cover which transition
 * a trigger takes when none is named, and how a refusing budget action rolls back every instance
 * the trigger made and quotes the action's short name. Each test starts with instanciate, which
 * puts the subject at Draft.
 */
package com.pribenia.modeling.workflowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.WorkflowScript;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;

/** J2: a transition triggered on a workflow instance through the workflow API. */
class WorkflowTransitionTest extends WorkflowJobTest {

	@Test
	void triggerMakesTheNextStatusInstanceWithItsNextUsersAndProperties() throws Exception {
		script("instanciate", "~RFCprinter01");
		// Kept so that after the trigger it can be checked as left behind with context "C" and
		// linked as the previous one.
		MegaObject draft = current("~RFCprinter01");

		// After the user come the next transition and the user assigned to it, then a property and
		// the value written on the new status instance.
		assertEquals("", script("trigger", "~RFCprinter01", "~WTsubmit0001", "null", "~WTapprove001", "~UsrBob000001", "~f10000000b20[Comment]", "Urgent"));

		MegaObject review = current("~RFCprinter01");
		assertEquals("In review", name(review.getCollection("~d7uI8naqJPFR[Workflow Status]")));
		assertEquals("A", review.getProp("~Dl)PstMpBvk0[Context]"));
		// The status instance left behind turns from "A" to "C", so only the current one stays
		// "A".
		assertEquals("C", draft.getProp("~Dl)PstMpBvk0[Context]"));
		assertTrue(review.getCollection("~q4uI5WbqJ1dT[Previous Workflow Status Instance Base]").get(1).sameID(draft.getID()));
		assertEquals("WTsubmit0001", review.getProp("~86RZwwedAf10[Triggering Transition]"));
		assertEquals("Urgent", review.getProp("~f10000000b20[Comment]"));
		// Assigned persons are stored as a sectioned text with CRLF line ends: a header, then
		// numbered User and Participant keys.
		assertEquals("[UsersAssignedForTransition]\r\nUser1=UsrBob000001\r\nParticipant1=WPreviewer01\r\n",
				next(review, "~WTapprove001").getProp("~pCAtrcUGHDO0[Assigned Persons]"));
		assertTrue(next(review, "~WTreject0001").getProp("~pCAtrcUGHDO0[Assigned Persons]").contains("User2=UsrCarol0001"));
		// The subject holds its own Workflow Status link to the current status, besides the
		// instance's chain.
		assertEquals("In review", name(object("~RFCprinter01").getCollection("~zWRN)L64FjfI[Workflow Status]")));
		assertEquals("R", instance("~RFCprinter01").getProp("~ZmbawBvGAn10[State]"));

		// the users of one next transition, then of all: each call gives its own
		CWorkflowStatusInstance wrapped = new CWorkflowStatusInstance(review);
		// 1 for Approve alone, where the script assigned only Bob; 3 over all next transitions.
		assertEquals(1, wrapped.getNextUsers(object("~WTapprove001")).size());
		assertEquals(3, wrapped.getNextUsers().size());
	}

	/** A script that names no transition, with several offered, triggers the first one offered. */
	@Test
	void aTriggerWithoutTransitionTakesTheFirstOffered() throws Exception {
		script("instanciate", "~RFCnetwork01");
		// Brings the request to In review, where several transitions are offered.
		trigger("~RFCnetwork01", "~WTsubmit0001", "null");

		// No transition is named, and the trailing arguments are Java nulls rather than the "null"
		// strings the host passes.
		assertEquals("", WorkflowScript.trigger(root, object("~RFCnetwork01"), object(""), object("~UsrBob000001"), null, null, null, null));
		// Approve is offered first, so the request reaches Approved.
		assertEquals("Approved", name(current("~RFCnetwork01").getCollection("~d7uI8naqJPFR[Workflow Status]")));
	}

	/** A failing action of the transition deletes the new status instance and all its next transition instances. */
	@Test
	void aFailingActionUndoesTheTrigger() throws Exception {
		script("instanciate", "~RFCservers01");
		// Repository-wide counts taken before the trigger, so the rollback can be shown to restore
		// both exactly.
		int statusInstances = root.getCollection("~Nxc2wfYqJzrD[Workflow Status Instance Base]").size();
		int nextTransitions = root.getCollection("~F6uIkzaqJ57S[Workflow Next Transition Base]").size();

		// The budget action macro refuses, because this subject's Budget approved is not "Y", and
		// its message comes back in the trigger's result.
		assertTrue(trigger("~RFCservers01", "~WTsubmit0001", "null").contains("The budget is not approved"));

		assertEquals("Draft", name(current("~RFCservers01").getCollection("~d7uI8naqJPFR[Workflow Status]")));
		assertEquals(statusInstances, root.getCollection("~Nxc2wfYqJzrD[Workflow Status Instance Base]").size());
		assertEquals(nextTransitions, root.getCollection("~F6uIkzaqJ57S[Workflow Next Transition Base]").size());
		// The subject's own status link, which a successful trigger sets, stays empty.
		assertFalse(object("~RFCservers01").getCollection("~zWRN)L64FjfI[Workflow Status]").get(1).exists());
	}

	/** The report of a failing action copies a '$' of the action's name as it is. */
	@Test
	void theReportOfAFailingActionKeepsItsName() throws Exception {
		script("instanciate", "~RFCservers01");
		// The report quotes the action's short name, with its '$', followed by " of ".
		object("~WAbudget0001").setProp("~Z20000000D60[Short Name]", "Check the budget (US$)");
		assertTrue(trigger("~RFCservers01", "~WTsubmit0001", "null").contains("Check the budget (US$) of "));
	}
}
