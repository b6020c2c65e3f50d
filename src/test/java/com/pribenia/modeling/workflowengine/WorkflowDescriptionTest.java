/*
 * Checks, on the request for change ~RFCprinter01, what the host reads of a workflow instance
 * after its scripts describe it and trigger its first transition with an Urgency tag: the
 * description text, the status instance of the current-status query, the persons assigned to a
 * next transition, and the property page macro built for that status instance.
 */
package com.pribenia.modeling.workflowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.api.MegaObject;

/** J8: computed attributes of the instance description, the current status instance query, the assigned persons collection and the status instance property page. */
class WorkflowDescriptionTest extends WorkflowJobTest {

	@Test
	void theHostReadsTheInstanceDescriptionTheQueryAndThePropertyPage() throws Exception {
		assertEquals("subject=~RFCprinter01 state=R", script("describe", "~RFCprinter01"));
		// A second describe must give the refusal that a second instanciate gives, since the
		// instance the first call described is still running.
		assertEquals("no workflow definition to instanciate", script("describe", "~RFCprinter01"));
		// After the user come the next transition and its user, then a property and the value to
		// write on the new status instance; only the Urgency tag is given here.
		assertEquals("", script("trigger", "~RFCprinter01", "~WTsubmit0001", "null", "null", "null", "~TagUrgency01[Urgency]", "High"));

		MegaObject review = instance("~RFCprinter01").getCollection("Current Status Instance").get(1);
		// The query's first row must be the status instance with no next, the one current() finds.
		assertTrue(review.sameID(current("~RFCprinter01").getID()));
		assertEquals("High", review.getProp("~TagUrgency01[Urgency]"));
		assertEquals(3, next(review, "~WTreject0001").getCollection("Assigned Persons").size());
		// Collections are indexed from 1, so get(3) is the last of the three persons.
		assertEquals("Dave", next(review, "~WTreject0001").getCollection("Assigned Persons").get(3).getProp("~210000000900[Name]"));

		// The page macro takes the status instance as "~" followed by its absolute identifier, the
		// form in which these tests pass every ID.
		String page = (String) Start.macro(root, "com.pribenia.modeling.workflowengine.gui.StatusInstancePtyPage", "InvokeOnObject",
				"~" + review.getProp("~310000000D00[Absolute Identifier]"), "null", "null");
		assertTrue(page.startsWith("[Template]\nTopGroup=Group(Bar),Pos(Top)"), page);
		assertTrue(page.contains("Tagged_1=Item(~TagUrgency01[X]),In(TopGroup),Name(~TagUrgency01[X]),XRef(Yes)"), page);
	}
}
