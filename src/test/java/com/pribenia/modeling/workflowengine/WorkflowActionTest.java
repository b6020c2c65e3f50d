/*
 * Tests of workflow actions that set up an instance with script("instanciate", ...), fire
 * transitions with trigger, and then check the effects: the mail and notification outboxes, the
 * instance's State property, the root's DispatchJobs queue and the System Trigger collection's
 * scheduled jobs. The helpers (script, trigger, outbox, instance, current, name, object, root)
 * come from WorkflowJobTest. Each test follows the same order: it instantiates the workflow, then
 * triggers a transition, then runs any queued jobs.
 */
package com.pribenia.modeling.workflowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.workflowengine.contextaction.CWrapperWorkflowContextAction;
import com.pribenia.modeling.workflowengine.contextaction.StringContext;
import com.pribenia.modeling.workflowengine.contextaction.WorkflowContextAction;
import com.pribenia.modeling.workflowengine.object.CWorkflowDefinition;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

/** J5: the actions of transitions and statuses, run at once, at dispatch and by the scheduler. */
class WorkflowActionTest extends WorkflowJobTest {

	/**
	 * Submitting sends one mail to both reviewers at once. Approving then sends one notification
	 * to the requester, and no job has to run in between.
	 */
	@Test
	void immediateActionsSendTheMailAndTheNotification() throws Exception {
		script("instanciate", "~RFCnetwork01");
		// trigger returns "" when the transition goes through. The third argument is the acting
		// user, here the text "null".
		assertEquals("", trigger("~RFCnetwork01", "~WTsubmit0001", "null"));

		List<String> mails = outbox("mail");
		assertEquals(1, mails.size());
		assertTrue(mails.get(0).contains("To: bob@example.org, carol@example.org"), mails.get(0));
		assertTrue(mails.get(0).contains("Subject: A change waits for your review"), mails.get(0));

		// The approver's user id is passed as the actor. After this call the instance's State
		// property reads "E".
		assertEquals("", trigger("~RFCnetwork01", "~WTapprove001", "~UsrBob000001"));
		assertEquals("E", instance("~RFCnetwork01").getProp("~ZmbawBvGAn10[State]"));
		List<String> notifications = outbox("notification");
		assertEquals(1, notifications.size());
		assertTrue(notifications.get(0).contains("Subject: Your change is approved\r\nTo: ~UsrAlice0001[Alice]"), notifications.get(0));
	}

	/** The host runs the dispatch jobs, then the scheduler runs the jobs of the triggers added. */
	@Test
	void dispatchedAndScheduledActionsRunWhenTheHostRunsTheirJobs() throws Exception {
		script("instanciate", "~STDcert00001");
		assertEquals("", trigger("~STDcert00001", "~WTregister01", "null"));
		assertEquals("Registered", name(current("~STDcert00001").getCollection("~d7uI8naqJPFR[Workflow Status]")));

		// The register transition queues exactly one dispatch job. Element 0 is checked by its id
		// prefix, and element 1 is the argument handed to RunJobBeforeDispatch.
		MegaCOMObject jobs = (MegaCOMObject) root.invokeFunction("DispatchJobs");
		assertEquals(1, jobs.invokeFunction("Count"));
		String[] job = (String[]) jobs.invokeFunction("Item", 1);
		assertTrue(job[0].startsWith("~Z7HDVNpJFHuP"));
		Start.macro(root, "com.pribenia.modeling.workflowengine.contextaction.WorkflowActionAtBeforeDispatch", "RunJobBeforeDispatch", "root", job[1]);

		// Running the dispatch job alone moves the status from Registered to Done, with the
		// automatic transition label and no further trigger call.
		MegaObject done = current("~STDcert00001");
		assertEquals("Done", name(done.getCollection("~d7uI8naqJPFR[Workflow Status]")));
		assertEquals("Automatic transition at dispatch", done.getProp("~k7anqXSOF1xI[Transition Label]"));
		assertEquals("E", instance("~STDcert00001").getProp("~ZmbawBvGAn10[State]"));

		// The dispatch job also leaves an active system trigger whose first scheduled job holds
		// the macro. No notification exists until that job runs.
		MegaObject trigger = root.getCollection("System Trigger").get(1);
		assertEquals("1", trigger.getProp("Active"));
		MegaObject scheduledJob = trigger.getCollection("Scheduled Job").get(1);
		assertTrue(scheduledJob.getProp("~MXuU7x9TFLlD[Macro]").startsWith("~DdD9m0aLF9Q6"));
		assertEquals(0, outbox("notification").size());
		// the scheduler runs the job's macro with a new property bag for the result
		assertEquals(Boolean.TRUE, Start.macro(root, "com.pribenia.modeling.workflowengine.contextaction.WorkflowActionScheduled", "RunScheduledJob",
				scheduledJob.getProp("~310000000D00[Absolute Identifier]").replaceFirst("^", "~"), "context"));
		// The notification appears only after RunScheduledJob returns true. The job is passed as
		// its absolute identifier with a "~" prepended.
		List<String> notifications = outbox("notification");
		assertEquals(1, notifications.size());
		assertTrue(notifications.get(0).contains("Subject: Your standard change is done\r\nTo: ~UsrAlice0001[Alice]"), notifications.get(0));
	}

	/** The job of an action deleted since it was scheduled is handled: the scheduler removes its trigger. */
	@Test
	void theJobOfADeletedActionIsHandled() throws Exception {
		// Same setup as the previous test, up to running the dispatch job.
		script("instanciate", "~STDcert00001");
		trigger("~STDcert00001", "~WTregister01", "null");
		Start.macro(root, "com.pribenia.modeling.workflowengine.contextaction.WorkflowActionAtBeforeDispatch", "RunJobBeforeDispatch", "root",
				((String[]) ((MegaCOMObject) root.invokeFunction("DispatchJobs")).invokeFunction("Item", 1))[1]);
		MegaObject scheduledJob = root.getCollection("System Trigger").get(1).getCollection("Scheduled Job").get(1);
		// Deleting the action the scheduled job refers to must not make RunScheduledJob fail: it
		// still returns true.
		object("~WAnotify0002").delete("");
		assertEquals(Boolean.TRUE, Start.macro(root, "com.pribenia.modeling.workflowengine.contextaction.WorkflowActionScheduled", "RunScheduledJob",
				scheduledJob.getProp("~310000000D00[Absolute Identifier]").replaceFirst("^", "~"), "context"));
	}

	/** The context string of an action whose transition does not exist keeps no transition of the action written before it. */
	@Test
	void theContextOfAnActionKeepsNothingOfTheActionBefore() throws Exception {
		// One StringContext is reused across both rounds, so the second round shows whether
		// anything from the first round's action carries over.
		StringContext stringContext = new StringContext(root);
		// The second round passes an empty id to object for the transition.
		for (String transition : new String[] { "~WTregister01", "" }) {
			WorkflowContext context = new WorkflowContext(root);
			context.setWorkflowInstance(new CWorkflowInstance(object("~WIrouter0001")));
			context.setCurrentWorkflowStatusInstanceFromMegaObject(object("~WSIrouter001"));
			context.setNewWorkflowStatusInstance(object("~WSIrouter002"));
			context.setWorkflowDefinition(new CWorkflowDefinition(object("~WDstandard01")));
			context.setTransitionToTriggerFromMegaObject(object(transition));
			stringContext.setContextAction(new CWrapperWorkflowContextAction(new WorkflowContextAction(object("~WAclose00001"), new CWrapperWorkflowContext(context))));
			// getContext runs before checkContext. checkContext must be true only in the round
			// that has a transition id.
			stringContext.getContext();
			assertEquals(!transition.isEmpty(), stringContext.checkContext(), transition);
		}
	}
}
