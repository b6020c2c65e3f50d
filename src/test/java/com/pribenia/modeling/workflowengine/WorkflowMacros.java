package com.pribenia.modeling.workflowengine;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.workflowengine.contextaction.CWrapperWorkflowContextAction;
import com.pribenia.modeling.workflowengine.contextcondition.CWrapperWorkflowContextCondition;
import com.pribenia.modeling.workflowengine.contextparticipant.CWrapperWorkflowContextParticipant;

/**
 * The test repository's own macros, as a repository's users write them: the repository file names
 * each class as the implementation of a Macro object, and the engine calls it by name.
 */
public class WorkflowMacros {

	/** Condition: the subject must have a comment. */
	public static class SubjectCommented {
		public String CheckCondition(MegaCOMObject context) {
			return new CWrapperWorkflowContextCondition(context).getWorkflowSubject().getProp("~f10000000b20[Comment]").isEmpty()
					? "The change needs a comment" : "";
		}
	}

	/** Participant: the owner of the subject. */
	public static class SubjectOwner {
		public MegaCollection GetUsersToSelect(MegaCOMObject context) {
			return new CWrapperWorkflowContextParticipant(context).getWorkflowSubject().getCollection("~TstRfcOwner0[Owner]");
		}
	}

	/** Action: refuses a subject whose budget is not approved. */
	public static class BudgetApproved {
		public String ExecuteAction(MegaCOMObject context, String parameter) {
			return new CWrapperWorkflowContextAction(context).getWorkflowSubject().getProp("Budget approved").equals("Y") ? "" : "The budget is not approved";
		}
	}
}
