/*
 * Triggers one automatic transition on several workflow instances picked by a macro, as a workflow
 * action. executeAction reads the transition and a stop-on-first-error option from the action's
 * parameterization. It then calls getWorkflowInstanceTarget on the macro linked to the action,
 * which fills a selection with the target instances. If the macro returns no message, each target
 * gets the transition through ActionAutomaticTransition.TriggerAutomaticTransition, with the
 * interactive label and a comment built by getComment. Each error report is appended to the
 * result. A two-part progress control tracks selection and triggering.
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
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.api.WorkflowProgressManager;
import com.pribenia.modeling.workflowengine.object.CWorkflowObject;
import com.pribenia.modeling.workflowengine.vocabulary.CodeTemplate;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;

/**
 * object CWorkflowAction > Workflow Action De Transition Automatique
 *
 */
public class ActionAutomaticTransitionWithInteraction {
	

	private static final String SECTION_AUTOMATIC_WORKFLOW = "AutomaticTransition";
	private static final String KEY_WORKFLOW_TRANSITION = "WorkflowTransition";


	/**
	 * When this key holds First, the loop stops after the first target whose trigger reports an
	 * error; any other value lets it run through all targets.
	 */
	private static final String KEY_STOP_ON_FIRST_ERROR = "StopOnFirstError";
	private static final String KEYVAL_KEY_ERROR_MESSAGE_FIRST = "First";

	private static final String CodeTemplate_CommentForInteractiveWorkflow = "~qN8ih3BpF9vT[Comment on workflow instance - Interactive workflow]";

	/**
	 * Placeholders in the comment template, replaced with a hidden identifier and bold name of the
	 * subject or transition.
	 */
	private static final String TAG_WORKFLOWSUBJECT = "%WorkflowSubject%";
	private static final String TAG_WORKFLOWTRANSITION = "%WorkflowTransition%";

	/**
	 * @param workflowExecutionCOMObject	the context
	 * @param strIdDEfiniton				the definition id passed as action parameter
	 * @return								the message in case of error
	 * @throws MegaException				in case of unexpected error
	 */
	public String executeAction( MegaCOMObject workflowExecutionCOMObject, String strIdDEfiniton /* strIdDEfiniton is unused because no parameters */ ) throws MegaException {
		String pcFinalMessage = "";

        /* This macro is sent to execute an automatic transition in batch mode at the end of the workflow
         * action which initiates it. */

		CWrapperWorkflowContextAction contextAction = new CWrapperWorkflowContextAction(workflowExecutionCOMObject);

		MegaRoot hRoot = contextAction.getRoot();
		if(!hRoot.exists())
			return pcFinalMessage;

		WorkflowProgressManager progressManager = new WorkflowProgressManager(hRoot);
		MegaProgressControl progressTool = progressManager.queryProgressControl();
		// Two units of progress: one for target selection by the macro, one for the triggering
		// loop.
		progressTool.setRange(0, 2);

		try{

			MegaObject hWorkflowActionInstance = contextAction.getWorkflowAction();
			if(hWorkflowActionInstance.exists()) {
				// retrieve identifier of transition to trigger
				MegaAttribute workflowActionAttrParameterisation = hWorkflowActionInstance.getAttribute("~eIXaJCfyhuJ0[_Parameterization]");
				MegaPrivateProfile hWorkflowActionProfile = workflowActionAttrParameterisation.getAsPrivateProfile();
				String idWorkflowTransition = hWorkflowActionProfile.getKeyValue(SECTION_AUTOMATIC_WORKFLOW, KEY_WORKFLOW_TRANSITION);

				MegaCollection automaticTransitionsCollection = hRoot.getCollection(WorkflowTransition.ID);
				MegaObject automaticTransitionInstance = automaticTransitionsCollection.get(idWorkflowTransition);
				if(automaticTransitionInstance.exists()) {
					boolean bStopOnFirstError = false;
					String strExecutionStatus = hWorkflowActionProfile.getKeyValue(SECTION_AUTOMATIC_WORKFLOW, KEY_STOP_ON_FIRST_ERROR);
					if(strExecutionStatus.compareTo(KEYVAL_KEY_ERROR_MESSAGE_FIRST)==0) {
						bStopOnFirstError = true;
					}

					// Without the interaction macro no targets can be found, so the action ends
					// with an empty message.
					Object hCMacroRule = CWorkflowObject.getMacroAboutLeg(hWorkflowActionInstance, "~X)Rdz8g5Fv)G[Implementation For Workflow Interaction]");
					if(hCMacroRule!=null) {
						pcFinalMessage = "";

						// Selection that the macro fills with the workflow instances to act on.
						MegaCollection targetWorkflowInstancesToTriggerTransition = hRoot.getSelection("");
						progressTool.enterSubPart(1);
						try{
							pcFinalMessage  = (String)((MegaCOMObject)hCMacroRule).invokeFunction("getWorkflowInstanceTarget",new Object[]{workflowExecutionCOMObject, targetWorkflowInstancesToTriggerTransition});
						}finally{
							progressTool.leaveSubPart();
						}

						// A non-empty message from the macro is returned as is, and no transition
						// is triggered.
						if(pcFinalMessage.isEmpty())  {
							String strTransitionLabel = ActionAutomaticTransition.getTransitionLabel(hRoot, hWorkflowActionInstance, true /* Interactive mode */);

							String strComment = getComment(hRoot, contextAction);

							boolean bContinueOnError = true;

							progressTool.enterSubPart(1);
							// The triggering part is split into one unit for each target instance.
							progressTool.setRange(0, targetWorkflowInstancesToTriggerTransition.size());

							try{

								// Indexes run from 1 to size. Example with three targets where the
								// second fails: with StopOnFirstError set to First, only targets 1
								// and 2 are processed and the message is the second report;
								// otherwise target 3 is also processed and any report it gives is
								// appended.
								for(int itWorkflowInstanceInEdition=1; bContinueOnError && itWorkflowInstanceInEdition<=targetWorkflowInstancesToTriggerTransition.size(); itWorkflowInstanceInEdition ++)  {
									progressTool.enterSubPart(1);
									try{
										// On each selected workflow instance
										MegaObject hWorkflowInstance = targetWorkflowInstancesToTriggerTransition.get(itWorkflowInstanceInEdition);
										String pcCurrentReport = ActionAutomaticTransition.TriggerAutomaticTransition(hRoot, hWorkflowInstance, automaticTransitionInstance, strTransitionLabel, strComment);
										if(pcCurrentReport.length()>0) {
											pcFinalMessage += pcCurrentReport;

											if(bStopOnFirstError) {
												// Stop the transition trigger at the first error
												bContinueOnError = false;
											}
										}
									}finally{
										progressTool.leaveSubPart();
									}
								}
							}finally{
								progressTool.leaveSubPart();
							}
						}
					}
				}
			}
		}finally{
			progressManager.releaseProgressControl();
		}

		return pcFinalMessage;
	}

	/**
	 * this method allow to retrieve Comment for an 'Interactive' type of automatic transition
	 *
	 * @param hRoot		root
	 * @param contextAction CompWorkflowAction Action context
	 * @return 	Comment
	 */
	private String getComment(MegaRoot hRoot, CWrapperWorkflowContextAction contextAction) {
		// Starts from the translated RTF text of the code template, or empty text if that template
		// does not exist. Each tag found is replaced, in every occurrence, by hidden RTF text
		// holding the object's absolute identifier, then its name in bold. A tag whose object does
		// not exist stays in the text.
		String pcCommentString = "";

		MegaCollection codeTemplatesCollection = hRoot.getCollection(CodeTemplate.ID);
		MegaObject CodeTemplate_mnCommentForInteractiveWorkflow = codeTemplatesCollection.get(CodeTemplate_CommentForInteractiveWorkflow);
		if(CodeTemplate_mnCommentForInteractiveWorkflow.exists()) {
			// The comment attribute is translated into the GUI language and read in RTF format.
			pcCommentString = CodeTemplate_mnCommentForInteractiveWorkflow.getAttribute("~X52u0HUuzu10[X]").translate("GUILanguage").getFormated("~g3TCfAJnyq00[RTF (v 3.0)]", "");
		}


		if(pcCommentString.indexOf(TAG_WORKFLOWSUBJECT)>-1) {
			MegaObject contextWorkflowSubject = contextAction.getWorkflowSubject();
			if(contextWorkflowSubject.exists()) {
				MegaObject hCurrentWorkflow = contextWorkflowSubject;
				// For a subject named Demo, this gives \v ~<identifier>[\v0 \b Demo\b0 \v ]\v0, so
				// the identifier and brackets are hidden and only the bold name shows.
				String pcCurrentResult = "\\v ~" + hCurrentWorkflow.getProp("~310000000D00[Absolute Identifier]") + "[\\v0 \\b " + WorkflowUtility.getAttributeValue(hCurrentWorkflow,"~210000000900[Name]", false, "GUILanguage") + "\\b0 "+"\\v ]\\v0 ";
				pcCommentString = pcCommentString.replace(TAG_WORKFLOWSUBJECT, pcCurrentResult);
			}
		}

		if(pcCommentString.indexOf(TAG_WORKFLOWTRANSITION)>-1) {
			MegaObject contextWorkflowTransition = contextAction.getWorkflowTransition();
			if(contextWorkflowTransition.exists()) {
				// Same pattern for the transition, using its short name instead of its name.
				String pcCurrentResult = "\\v ~" + contextWorkflowTransition.getProp("~310000000D00[Absolute Identifier]") + "[\\v0 \\b " + WorkflowUtility.getAttributeValue(contextWorkflowTransition,"~Z20000000D60[Short Name]", false, "GUILanguage") + "\\b0 "+"\\v ]\\v0 ";
				pcCommentString = pcCommentString.replace(TAG_WORKFLOWTRANSITION, pcCurrentResult);
			}
		}

		return pcCommentString;
	}


}
