/*
 * Runs an automatic workflow transition as a workflow action, in batch mode, on the workflow
 * instance the action belongs to. executeAction reads the transition identifier from the action's
 * parameterization and resolves the transition and the instance. It asks getTransitionLabel for a
 * translated label chosen from the action's execution kind, then hands everything to
 * TriggerAutomaticTransition. That method attaches the instance to a batch-mode engine parameter,
 * gets the instance's transition trigger, sets label and comment on the transition and fires it.
 * The interactive variant of this action calls both static helpers too.
 */
package com.pribenia.modeling.workflowengine.contextaction;

import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.workflowengine.api.CWorkflowParameter;
import com.pribenia.modeling.workflowengine.api.WorkflowEngine;
import com.pribenia.modeling.workflowengine.api.WorkflowProgressManager;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransition;
import com.pribenia.modeling.workflowengine.object.WorkflowEngineTransitionTrigger;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowParameter;

/**
 * object CWorkflowAction > Workflow Action De Transition Automatique
 *  
 */
public class ActionAutomaticTransition {
	
	/**
	 * Section and key of the action's parameterization profile that hold the identifier of the
	 * transition to trigger.
	 */
	private static final String SECTION_AUTOMATIC_WORKFLOW = "AutomaticTransition";
	private static final String KEY_WORKFLOW_TRANSITION = "WorkflowTransition";

	/**
	 * Property of the transition that receives the label passed to TriggerAutomaticTransition.
	 */
	private static final String MA_TransitionLabel = "~k7anqXSOF1xI[Transition Label]";

	/**
	 * Eight label templates, one for each pair of execution kind (dispatch, immediate, scheduling,
	 * public) and interaction flag; getTransitionLabel picks one and translates it.
	 */
	private static final String CodeTemplate_TransitionAtDispath = "~BPoyiMVOFjfH[Label on workflow instance - Automatic transition at dispatch]";
	private static final String CodeTemplate_TransitionAtDispathWithInteraction = "~IOoyYMVOFncH[Label on workflow instance - Automatic transition at dispatch with interaction]";
	private static final String CodeTemplate_TransitionImmediate = "~5QoyzLVOFHWH[Label on workflow instance - Automatic transition immediat]";
	private static final String CodeTemplate_TransitionImmediateWithInteraction = "~CRoyKMVOFHZH[Label on workflow instance - Automatic transition immediat with interaction]";
	private static final String CodeTemplate_TransitionScheduling = "~jQoyXYVOFHmH[Label on workflow instance - Automatic scheduling transition]";
	private static final String CodeTemplate_TransitionSchedulingWithInteraction = "~qPoyOYVOFLjH[Label on workflow instance - Automatic scheduling transition with interaction]";
	private static final String CodeTemplate_TransitionInPublic = "~m(SyeH)HJTxG[Label on workflow instance - Automatic transition in public]";
	private static final String CodeTemplate_TransitionInPublicWithInteraction = "~5ySy7I)HJr(G[Label on workflow instance - Automatic transition in public with interaction]";

	/**
	 * Status text shown on the progress control while the transition is triggered.
	 */
	private static final String CodeTemplate_WorkflowActionOfAutomatiTransitionInProgress = "~)EXG3hqJGDtI[Workflow Action of automatic transition in progress]";

	/**
	 * @param workflowExecutionCOMObject	the context
	 * @param strIdDEfiniton				the definition id passed as action parameter
	 * @return								the message in case of error
	 * @throws MegaException				in case of unexpected error
	 */
	public String executeAction(MegaCOMObject workflowExecutionCOMObject, String strIdDEfiniton) throws MegaException {
		// Stays empty unless triggering reports an error, so an empty return means success.
		String pcFinalMessage = "";

        /* This macro is sent to execute an automatic transition in batch mode at the end of the workflow action which initiates it. */

		CWrapperWorkflowContextAction contextAction = new CWrapperWorkflowContextAction(workflowExecutionCOMObject);

		MegaRoot hRoot = contextAction.getRoot();
		// Without a valid root nothing can be resolved, so the action ends with no error.
		if(!hRoot.exists())
			return pcFinalMessage;

		MegaObject hWorkflowActionInstance = contextAction.getWorkflowAction();
		if(hWorkflowActionInstance.exists()) {
			// retrieve identifier of transition to trigger
			MegaAttribute workflowActionAttrParameterisation = hWorkflowActionInstance.getAttribute("~eIXaJCfyhuJ0[_Parameterization]");
			MegaPrivateProfile hWorkflowActionProfile = workflowActionAttrParameterisation.getAsPrivateProfile();
			// If this identifier names no existing transition, the exists check below ends the
			// action with an empty message and nothing is triggered.
			String idWorkflowTransition = hWorkflowActionProfile.getKeyValue(SECTION_AUTOMATIC_WORKFLOW, KEY_WORKFLOW_TRANSITION);

			MegaCollection automaticTransitionsCollection = hRoot.getCollection(WorkflowTransition.ID)  ;
			MegaObject automaticTransitionToTrigger = automaticTransitionsCollection.get(idWorkflowTransition);
			if(automaticTransitionToTrigger.exists()) {
				// initiate a workflow progression on the workflow of the workflow (subject) of the action
				MegaObject workflowInstance = contextAction.getWorkflowInstance();
				if(workflowInstance.exists()) {
					// False selects the non-interactive label template. The empty last argument
					// means no comment is written on the transition.
					String strTransitionLabel = getTransitionLabel(hRoot, hWorkflowActionInstance, false /* in batch mode */);
					pcFinalMessage = TriggerAutomaticTransition(hRoot, workflowInstance, automaticTransitionToTrigger, strTransitionLabel, "");
				}
			}
		}

		return pcFinalMessage;
	}
	
	protected static String getTransitionLabel(MegaRoot hRoot, MegaObject hWorkflowActionInstance, boolean bInteractiveMode) {
		String strCodeTemplateLabelOnTransition = "";

		String pcExecutionKind = hWorkflowActionInstance.getProp("~faHN(D65Fn)S[Execution Kind]");
		if(pcExecutionKind.compareTo("I")==0) {
			if(bInteractiveMode) {
				strCodeTemplateLabelOnTransition = CodeTemplate_TransitionImmediateWithInteraction;
			}
			else {
				strCodeTemplateLabelOnTransition = CodeTemplate_TransitionImmediate;
			}
		}
		else 
			if(pcExecutionKind.compareTo("D")==0) {
			if(bInteractiveMode) {
				strCodeTemplateLabelOnTransition = CodeTemplate_TransitionAtDispathWithInteraction;
			}
			else {
				strCodeTemplateLabelOnTransition = CodeTemplate_TransitionAtDispath;
			}
		}
		else
			if(pcExecutionKind.compareTo("S")==0) {
				if(bInteractiveMode) {
					strCodeTemplateLabelOnTransition = CodeTemplate_TransitionSchedulingWithInteraction;
				}
				else {
					strCodeTemplateLabelOnTransition = CodeTemplate_TransitionScheduling;
				}
			}
			else 
				if(pcExecutionKind.compareTo("P")==0) {
				if(bInteractiveMode) {
					strCodeTemplateLabelOnTransition = CodeTemplate_TransitionInPublicWithInteraction;
				}
				else {
					strCodeTemplateLabelOnTransition = CodeTemplate_TransitionInPublic;
				}
			}

		if(!strCodeTemplateLabelOnTransition.isEmpty()) {
			// Only a chosen template is resolved, translated through the current environment's
			// code template resources.
			strCodeTemplateLabelOnTransition = hRoot.currentEnvironment().resources().codeTemplate(strCodeTemplateLabelOnTransition, "Translatable");
		}
		return strCodeTemplateLabelOnTransition;	
	}

	/**
	 * 
	 * @param hRoot					root
	 * @param workflowInstance		the workflow instance on which the transition is triggered
	 * @param automaticTransition	the transition to trigger
	 * @param strTransitionLabel	the label set on the transition, ignored if empty
	 * @param strComment			the comment set on the transition, ignored if empty
	 * @return						the report in case of error, empty otherwise
	 * @throws MegaException		in case of unexpected error
	 */
	protected static String TriggerAutomaticTransition(MegaRoot hRoot, MegaObject workflowInstance, MegaObject automaticTransition, String strTransitionLabel, String strComment) throws MegaException {
		String pcFinalMessage = "";
		
		WorkflowEngineTransitionTrigger hTransitionTrigger = null;

		// The progress control queried here is released in the finally block, even when triggering
		// throws.
		WorkflowProgressManager progressManager = new WorkflowProgressManager(hRoot);	
		MegaProgressControl progressTool = progressManager.queryProgressControl();
		progressTool.status(hRoot.currentEnvironment().resources().codeTemplate(CodeTemplate_WorkflowActionOfAutomatiTransitionInProgress, "Translatable"));

		try {
			CWorkflowParameter hWorkflowParameter = new WorkflowEngine(hRoot).NewParameter();
			// The workflow instance is attached to the engine parameter, from which
			// getWorkflowInstances builds the instance threads below.
			hWorkflowParameter.setPropertyObject("~uh0I(bdFFrSL[X]", workflowInstance);
			hWorkflowParameter.setProperty("BatchMode", "1");

			// in batchMode no dialog window in case of errors
			CWorkflowInstance hWorkflowInstanceThread = (CWorkflowInstance)WorkflowEngineTransitionTrigger.getWorkflowInstances(hRoot, new CWrapperWorkflowParameter(hWorkflowParameter), "").item(1);

			// Only the first item of the returned collection is used; when there is none, nothing
			// is triggered and the result stays empty.
			if(hWorkflowInstanceThread!=null) {
				CWorkflowTransition hWorkflowTransition = new CWorkflowTransition(automaticTransition);

				// The transition is set on the instance's trigger first, then label and comment
				// are attached to that same transition, then it is fired.
				hTransitionTrigger = (WorkflowEngineTransitionTrigger)hWorkflowInstanceThread.getWorkflowContext();
				hTransitionTrigger.setTransitionToTrigger(hWorkflowTransition);
				if(!strTransitionLabel.isEmpty()) {
					hTransitionTrigger.setPropertyForTransition(hWorkflowTransition.getMegaObject(), MA_TransitionLabel, strTransitionLabel);
				}
				if(!strComment.isEmpty()) {
					hTransitionTrigger.setPropertyForTransition(hWorkflowTransition.getMegaObject(), "~f10000000b20[X]", strComment);
				}

				// A result that does not exist is taken as failure, and the trigger's report
				// becomes the returned message.
				if(!hTransitionTrigger.triggerTransition(hWorkflowTransition).exists()) {
					// Error
					pcFinalMessage = hTransitionTrigger.getReport();  
				}
			}

		} finally {
			progressManager.releaseProgressControl();
		}

		return pcFinalMessage;
	}

}
