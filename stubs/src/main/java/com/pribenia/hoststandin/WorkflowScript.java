/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: a repository's scripts on the workflow API, and the host's steps around the workflow
 * engine's wizards and menus.
 */
package com.pribenia.hoststandin;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPage;
import com.pribenia.modeling.api.util.MegaWizard;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.modeling.workflowengine.api.CWorkflowParameter;
import com.pribenia.modeling.workflowengine.api.WorkflowEngine;
import com.pribenia.modeling.workflowengine.api.WorkflowEngineMethod;
import com.pribenia.modeling.workflowengine.api.WorkflowInstanceCreator;
import com.pribenia.modeling.workflowengine.api.WorkflowTransitionTrigger;
import com.pribenia.modeling.workflowengine.contextengine.CWrapperWorkflowContextEngine;
import com.pribenia.modeling.workflowengine.gui.WorkflowMassTransitionTriggerWizard;
import com.pribenia.modeling.workflowengine.gui.WorkflowSubjectWizard;

/**
 * The scripts that a repository's users run on the workflow API, as the host runs them (each gets the
 * engine by name, WorkflowEngineMethod.InvokeOnRoot, and drives it in batch mode), and the host's own
 * steps around the project's wizards and menus, with no UI (subjectCreated, massTrigger, subjectMenu, subjectCommand;
 * the engine's own wizards that these start are driven by the stand-in's WizardRun). Started with
 * {@code Start <repository> macro com.pribenia.hoststandin.WorkflowScript <method> root <ids…>}
 * ("null" for an argument left out); each returns "" or what the engine reports.
 */
public class WorkflowScript {

	/** J1: instanciates the first workflow definition that can start on the subject. */
	public static String instanciate(MegaRoot root, MegaObject subject) throws Exception {
		WorkflowEngine engine = new WorkflowEngineMethod().InvokeOnRoot(root);
		CWorkflowParameter parameter = engine.NewParameter();
		parameter.setPropertyObject(CWorkflowParameter.SubjectIdentifier, subject);
		parameter.setProperty("BatchMode", "1");
		MegaCollection definitions = engine.getInstanciableWorkflowDefinition(parameter);
		if (definitions.size() == 0)
			return "no workflow definition to instanciate";
		WorkflowInstanceCreator creator = engine.WorkflowInstanceCreator(definitions.get(1));
		creator.setBatchMode(true);
		creator.instanciate();
		return creator.getResult().getMessage();
	}

	/**
	 * J2: triggers a transition on the subject's workflow instance as a user (the current user when
	 * null), giving the users of a next transition (nextTransition, nextUser) and a value of the new
	 * status instance (property, value) when not null.
	 */
	public static String trigger(MegaRoot root, MegaObject subject, MegaObject transition, MegaObject user, MegaObject nextTransition,
			MegaObject nextUser, String property, String value) throws Exception {
		WorkflowEngine engine = new WorkflowEngineMethod().InvokeOnRoot(root);
		CWorkflowParameter parameter = engine.NewParameter();
		parameter.setPropertyObject(CWorkflowParameter.SubjectIdentifier, subject);
		parameter.setPropertyObject(CWorkflowParameter.UserIdentifier, user);
		parameter.setProperty("BatchMode", "1");
		MegaCollection instances = engine.getWorkflowInstances(parameter);
		if (instances.size() == 0)
			return "no workflow instance to trigger";
		WorkflowTransitionTrigger trigger = engine.WorkflowTransitionTrigger(instances.get(1));
		trigger.setBatchMode(true);
		if (nextUser != null) {
			MegaCollection users = root.getSelection("");
			users.insert(nextUser);
			trigger.setNextUserForTransition(transition, nextTransition, users);
		}
		if (property != null)
			trigger.setPropertyForTransition(transition, property, value);
		trigger.triggerTransition(transition);
		return trigger.getResult().isSucces() ? "" : trigger.getResult().getMessage().isEmpty() ? "not triggered" : trigger.getResult().getMessage();
	}

	/** J2: triggers a transition as the current user. */
	public static String trigger(MegaRoot root, MegaObject subject, MegaObject transition) throws Exception {
		return trigger(root, subject, transition, null, null, null, null, null);
	}

	/** J7: the names of the persons assigned to a next transition of the subject's workflow instance, read through the engine context. */
	public static String assignedPersons(MegaRoot root, MegaObject subject, MegaObject transition) throws Exception {
		WorkflowEngine engine = new WorkflowEngineMethod().InvokeOnRoot(root);
		CWorkflowParameter parameter = engine.NewParameter();
		parameter.setPropertyObject(CWorkflowParameter.WorkflowInstanceIdentifier, subject.getCollection("~qvc2AGYqJTdC[Workflow Instance]").get(1));
		CWrapperWorkflowContextEngine context = engine.getContext(parameter);
		StringBuilder names = new StringBuilder();
		for (MegaObject next : context.getCurrentWorkflowStatusInstance().getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]"))
			if (next.getCollection("~G4uINsbqJ9RU[Workflow Transition]").get(1).sameID(transition.getID()))
				for (MegaObject user : context.getAssignedPersonsFromTransitionInstance(next))
					names.append(names.length() > 0 ? ", " : "").append(user.getProp("~210000000900[Name]"));
		return names.toString();
	}

	/** J4: the end of a subject's creation wizard in batch mode (mode 3), as the host ends it; "aborted" when the wizard aborts. */
	public static String subjectCreated(MegaRoot root, MegaObject subject) throws Exception {
		return subjectCreated(root, subject, 3);
	}

	/** J4: the same in a wizard mode (0: a user's wizard, the engine's own wizards then start the workflows). */
	public static String subjectCreated(MegaRoot root, MegaObject subject, int mode) throws Exception {
		MegaWizardContext context = new MegaWizard(subject, subject.getClassID()).context();
		context.mode(mode);
		new WorkflowSubjectWizard().OnWizTerminate(context);
		return context.abort() ? "aborted" : "";
	}

	/**
	 * J3: the mass transition wizard on two subjects, as the host runs it: the transitions it offers,
	 * then, once the transition is chosen on the selection page, the result of each subject ("Name=result code");
	 * where the wizard answers the selection page 16 (inactive: no common transition), the host skips it and
	 * nothing is chosen.
	 */
	public static String massTrigger(MegaRoot root, MegaObject transition, MegaObject subject, MegaObject otherSubject) throws Exception {
		MegaWizardContext context = new MegaWizard(subject, "~ZP18rNIZFH)G").context();
		MegaCollection subjects = root.getSelection("");
		subjects.insert(subject);
		subjects.insert(otherSubject);
		context.property("~jvLwCZVv9bo2[Workflow Subject]", subjects);
		context.property("~FQTx8(GkEDo2[Workflow Subject System]", root.getSelection(""));
		context.property("~yuLwsLVv9H52[Workflow Instance]", root.getSelection(""));
		WorkflowMassTransitionTriggerWizard wizard = new WorkflowMassTransitionTriggerWizard();
		wizard.OnWizInitialize(context);
		StringBuilder out = new StringBuilder("offered:");
		for (MegaObject offered : (MegaCollection) context.property("~x2(oqnym9HC0[Workflow Transition]"))
			out.append(" ").append(offered.getProp("~210000000900[Name]"));
		MegaPropertyPage selection = page(root, "{25112016-4F8D-435E-FFFF-FFFFFFFFFFFF}");
		Integer[] state = { 0 };
		wizard.WizPageCheck(context, selection, state);
		if (state[0] != 16) {
			context.property("~DR18(bIZFzSH[Workflow Mass Transition Selection]", transition.getID());
			wizard.OnWizNext(context, selection, page(root, "{25242016-4F8D-438B-FFFF-FFFFFFFFFFFF}"));
		}
		wizard.OnWizTerminate(context);
		out.append("; results:");
		for (MegaObject row : (MegaCollection) context.property("~vYDjdG(ZFzJ1[Workflow Mass Transition - Subject Ok]"))
			out.append(" ").append(row.getProp("~210000000900[Name]")).append("=").append(row.getProp("~piZKj7NbFfa6[Workflow Mass Transition Result]"));
		return out.toString();
	}

	/** A page of the host's wizard, known by its id. */
	private static MegaPropertyPage page(MegaRoot root, String id) {
		MegaCOMObject page = (MegaCOMObject) root.currentEnvironment().toolkit().createMegaObject("MegaPropBag");
		page.invokePropertyPut("GetID", id);
		return new MegaPropertyPage(page);
	}

	/**
	 * J8: instanciates the workflow of the subject and reads the computed attributes of the instance description that the engine
	 * returns; "no workflow definition to instanciate" when none can start on the subject.
	 */
	public static String describe(MegaRoot root, MegaObject subject) throws Exception {
		WorkflowEngine engine = new WorkflowEngineMethod().InvokeOnRoot(root);
		CWorkflowParameter parameter = engine.NewParameter();
		parameter.setPropertyObject(CWorkflowParameter.SubjectIdentifier, subject);
		MegaCollection definitions = engine.getInstanciableWorkflowDefinition(parameter);
		if (definitions.size() == 0)
			return "no workflow definition to instanciate";
		WorkflowInstanceCreator creator = engine.WorkflowInstanceCreator(definitions.get(1));
		creator.setBatchMode(true);
		MegaObject description = creator.instanciate();
		return "subject=" + description.getProp("~k3gIKMrvEXi7[Subject Identifier]") + " state=" + description.getProp("27CB28234F95631A");
	}

	/** J4: the workflow menu of a subject, as the host builds it from the subject commands macro: its entries, "-" before a disabled one. */
	public static String subjectMenu(MegaRoot root, MegaObject subject) {
		return subjectCommand(root, subject, null);
	}

	/**
	 * J4: the workflow menu of a subject, then the first enabled entry of that name chosen, as the host invokes it on the same
	 * commands object (CmdInvoke); the menu that the host then builds anew. "no entry …" when the menu has no such enabled entry.
	 */
	public static String subjectCommand(MegaRoot root, MegaObject subject, String entry) {
		MegaCOMObject commands = (MegaCOMObject) root.currentEnvironment().getMacro("~Xmz6XoXtEDWF[Workflow Subject Commands]");
		Integer[] count = { 0 };
		commands.invokeMethod("CmdCount", subject, count);
		StringBuilder menu = new StringBuilder();
		int chosen = 0;
		for (int depth = 1; depth <= count[0]; depth++) {
			StringBuffer name = new StringBuffer();
			Integer[] visibility = { 0 }, state = { 0 };
			commands.invokeMethod("CmdInit", subject, depth, name, visibility);
			commands.invokeMethod("CmdCheck", subject, depth, state);
			menu.append(depth > 1 ? ", " : "").append((state[0] & 0x200) != 0 ? "-" : "").append(name);
			if (chosen == 0 && (state[0] & 0x200) == 0 && name.toString().equals(entry))
				chosen = depth;
		}
		if (entry == null)
			return menu.toString();
		if (chosen == 0)
			return "no entry " + entry + " in " + menu;
		commands.invokeMethod("CmdInvoke", subject, chosen);
		return subjectMenu(root, subject);
	}
}
