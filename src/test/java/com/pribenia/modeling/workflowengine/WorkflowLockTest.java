/*
 * Checks that a trigger takes the instance's lock for the triggering user, and that the legacy
 * engine's getLock answers empty for that holder and "Locked by" with the name for another. A
 * trigger by a user other than the holder must be refused with that message and leave the status
 * at In review.
 */
package com.pribenia.modeling.workflowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;

/** J11: the lock of a workflow instance, taken by each trigger, read and freed through the legacy API. */
class WorkflowLockTest extends WorkflowJobTest {

	@Test
	void anInstanceLockedByAnotherUserRefusesTheTrigger() throws Exception {
		script("instanciate", "~RFCnetwork01");
		trigger("~RFCnetwork01", "~WTsubmit0001", "null");
		String instance = "~" + instance("~RFCnetwork01").getProp("~310000000D00[Absolute Identifier]");
		assertEquals("UsrAlice0001", instance("~RFCnetwork01").getProp("LockedBy"));
		// Empty while the holder is the user the trigger recorded, UsrAlice0001.
		assertEquals("", Start.macro(root, WorkflowLegacyApiTest.ENGINE, "getLock", instance));

		// Bob's session holds the lock now
		Start.macro(root, WorkflowLegacyApiTest.ENGINE, "setWorkflowInstanceLock", instance, "false");
		// The lock is freed first, and then Bob's ID written into LockedBy, to model his session
		// holding it.
		instance("~RFCnetwork01").setProp("LockedBy", "UsrBob000001");
		assertEquals("Locked by Bob", Start.macro(root, WorkflowLegacyApiTest.ENGINE, "getLock", instance));

		assertTrue(trigger("~RFCnetwork01", "~WTapprove001", "~UsrBob000001").contains("Locked by Bob"));
		assertEquals("In review", name(current("~RFCnetwork01").getCollection("~d7uI8naqJPFR[Workflow Status]")));
	}
}
