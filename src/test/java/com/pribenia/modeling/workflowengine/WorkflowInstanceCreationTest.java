/*
 * Checks the instance that the host script's instanciate makes for ~RFCprinter01: its metaclass,
 * running state, engine version, definition and short name, and the initial status instance, which
 * it names by absolute identifier. A second instanciate on the same subject must be refused and
 * must link no second instance.
 */
package com.pribenia.modeling.workflowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.api.MegaObject;

/** J1: a workflow instance created for a subject through the workflow API. */
class WorkflowInstanceCreationTest extends WorkflowJobTest {

	@Test
	void instanciatesTheDefinitionOfTheSubjectsMetaclassAtItsInitialStatus() throws Exception {
		assertEquals("", script("instanciate", "~RFCprinter01"));

		MegaObject instance = instance("~RFCprinter01");
		assertTrue(instance.getClassObject().sameID("~Kxc2VnXqJzOB"));
		assertEquals("R", instance.getProp("~ZmbawBvGAn10[State]"));
		assertEquals("3.0", instance.getProp("~RejdHHw0Cz50[Workflow Engine Version]"));
		assertEquals("Change approval", name(instance.getCollection("~wxc2S2YqJ9tB[Workflow Definition]")));
		// The short name begins with the definition's name; the rest is not pinned, hence
		// startsWith.
		assertTrue(instance.getProp("~Z20000000D60[Short Name]").startsWith("Change approval - "));
		MegaObject initial = current("~RFCprinter01");
		// The instance refers to its first status instance through a property holding that
		// instance's absolute identifier, not through a collection.
		assertEquals(initial.getProp("~310000000D00[Absolute Identifier]"), instance.getProp("~dcuUxkt0Cv10[Initial Workflow Status Instance]"));
		assertEquals("Draft", name(initial.getCollection("~d7uI8naqJPFR[Workflow Status]")));
		assertEquals("Alice", name(initial.getCollection("~q6uIXuaqJPkR[Activator]")));
		// The current status carries context "A"; WorkflowTransitionTest shows it turn to "C" once
		// a trigger leaves it.
		assertEquals("A", initial.getProp("~Dl)PstMpBvk0[Context]"));
	}

	@Test
	void aRunningInstanceOfTheDefinitionBlocksASecondOne() throws Exception {
		script("instanciate", "~RFCprinter01");
		assertEquals("no workflow definition to instanciate", script("instanciate", "~RFCprinter01"));
		// The refused call must not have linked a second instance to the subject.
		assertEquals(1, object("~RFCprinter01").getCollection("~qvc2AGYqJTdC[Workflow Subject.Workflow Instance]").size());
	}
}
