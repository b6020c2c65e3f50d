package com.pribenia.modeling.workflowengine.gui;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaWizard;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.modeling.workflowengine.WorkflowEngineUtility;
import com.pribenia.modeling.workflowengine.WorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowDefinition;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowInstance;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

public class WorkflowEngineImplementation {
	public static final String wizardTransitionTriggerId= "~P3c(ZilQF5rL[Workflow Transition Trigger]";
	public static final String wizardInstanceCreatorId = "~v3c(dVoQFvNM[Workflow Instance Creator]";
	
	//cookie for workflow instance
	public static final String cookieDescription = "~d1c(SPoQFb7M[Workflow Engine Collaboration]";
	public static final String cookieWorkflowInstance = "~yuLwsLVv9H52[Workflow Instance]";

	public WorkflowEngineImplementation() {
	}
	
	/**
	 *   Triggering: when the wizard has ended.
	 *   Runs the instance creator wizard or the transition trigger wizard for the workflow instance of the context.
	 */
public void OnWizTerminate(MegaWizardContext pMegawizardcontext) throws MegaException
{
	pMegawizardcontext.cookieDescription(WorkflowEngineImplementation.cookieDescription);
	MegaCollection oWorkflowInstance = (MegaCollection) pMegawizardcontext.property(WorkflowEngineImplementation.cookieWorkflowInstance);
	// Exactly one workflow instance must come through the cookie. Otherwise the calling wizard is
	// aborted before anything is created.
	if (oWorkflowInstance == null || oWorkflowInstance.size() != 1)
	{
		pMegawizardcontext.abort(false);
		return;
	}
	
	//Retrieve context construct from /created
	CWrapperWorkflowContext oContext = WorkflowContext.getContextFromBag(oWorkflowInstance.get(1), "WorkflowContext");
	// The context is read from the instance bag under "WorkflowContext". Without it, nothing can
	// run.
	if (oContext == null)
	{
		pMegawizardcontext.abort(false);
		return;		
	}

	MegaObject oWidzardObjectToRemove = null;
	MegaCOMObject oComObject = null;
	MegaWizard oWizard = null;

	//display a progress bar
	oContext.setProgressBarDisplay(true);
	//if the sub-wizard is called during an instance creation
	if (oContext.isInstanceCreatorContext())
	{
		//retrieve conext class value
		MegaObject oCreatedWorkflowInstance = null;
		// With a subject, a System subject gets a System instance and any other subject type gets
		// a Base instance.
		MegaObject oWorkflowSubject = oContext.getWorkflowSubject();
		if (oWorkflowSubject.exists())
		{
			//compute context class
			if( (Boolean)oContext.getWorkflowSubject().getTypeObject().invokeFunction("IsSubClassOf", "~FQTx8(GkEDo2[Workflow Subject System]") == true)
			{
				oCreatedWorkflowInstance = oContext.getRoot().getCollection(WorkflowInstance.ID_System).create();
			}
			else	if( (Boolean)oContext.getWorkflowSubject().getTypeObject().invokeFunction("IsSubClassOf", "~jvLwCZVv9bo2[Workflow Subject]") == true)
			{
				oCreatedWorkflowInstance = oContext.getRoot().getCollection(WorkflowInstance.ID_Base).create();
			}
			else
			{
				oCreatedWorkflowInstance = oContext.getRoot().getCollection(WorkflowInstance.ID_Base).create();			
			}
		}
		else
		{
			//compute context of instance creation using the location of the workflow definition
			CWorkflowDefinition oWorkflowDefinition = new CWorkflowDefinition(oContext.getWorkflowDefinition());
			String lWorkflowInstanceLoc = oWorkflowDefinition.getLocation();
			// Without a subject, the definition location decides: "D" gives Base and "S" gives
			// System. Any other value aborts, no instance or wizard is created, and only the
			// progress bar is reset.
			if (lWorkflowInstanceLoc.equals("D"))
			{
				oCreatedWorkflowInstance = oContext.getRoot().getCollection(WorkflowInstance.ID_Base).create();
			}
			else if (lWorkflowInstanceLoc.equals("S"))
			{		
				oCreatedWorkflowInstance = oContext.getRoot().getCollection(WorkflowInstance.ID_System).create();
			}
			else
			{
				//unepected MC
				pMegawizardcontext.abort(true);
			}	
		}
				
		//set the newly create instance in the context
		if (null != oCreatedWorkflowInstance)
		{
			// The engine version is stamped before the instance is stored in the context.
			oCreatedWorkflowInstance.setProp("~RejdHHw0Cz50[Workflow Engine Version]", "3.0");
			oContext.setNewWorkflowInstance(oCreatedWorkflowInstance);			
			//reset the context
			oContext.setContextInBag(oCreatedWorkflowInstance, "WorkflowContext");
			
			//the created workflow instance is removed if the wizard fails
			oWidzardObjectToRemove = oCreatedWorkflowInstance;
		
			//create the wzard in context of the instance creation
			oComObject = (MegaCOMObject) oCreatedWorkflowInstance.callFunction("~AfLYxbu47b00[WizardRun]" , "~n6tuAJEEF5(H[Workflow Instance Creator Wizard]");
			oWizard = new MegaWizard(oComObject);
			oWizard.context().cookieDescription("~r6tu8TEEF9MI[Workflow Instance Creator Wizard Collaboration]");
			/** Associattion of the collaboration and the context to the wizard **/
			MegaCollection oColl = oContext.getRoot().getSelection("");
			// The creator wizard receives the new instance as a one-element selection, the same
			// single-instance form that is checked on entry.
			oColl.add(oCreatedWorkflowInstance);       
			oWizard.context().property(WorkflowEngineImplementation.cookieWorkflowInstance, oColl);  
		}
	}
	else
	{
		//push a new wizard in the session
		MegaObject oTransitionTriggerStatusInstance = null;

		// For a transition trigger, the new status instance follows the type of the current
		// workflow instance, System or Base.
		MegaObject oFirstWorkflowInstance = oWorkflowInstance.get(Integer.valueOf(1));
		CWorkflowInstance oCWorkflowInstance = new CWorkflowInstance(oFirstWorkflowInstance);
		if (oCWorkflowInstance.isTypeSystem())
		{
			oTransitionTriggerStatusInstance = oContext.getRoot().getCollection(WorkflowStatusInstance.ID_System).create();
		}
		else
		{
			oTransitionTriggerStatusInstance = oContext.getRoot().getCollection(WorkflowStatusInstance.ID_Base).create();
		}
			
		//keep the transitino trigger
		oContext.setNewWorkflowStatusInstance(oTransitionTriggerStatusInstance);
		oComObject = (MegaCOMObject) oTransitionTriggerStatusInstance.callFunction("~AfLYxbu47b00[WizardRun]" , "~k7tuFFEEFfnH[Workflow Transition Trigger Wizard]");
		oWizard = new MegaWizard(oComObject);
		oWizard.context().cookieDescription("~35tuQCHEF1lI[Workflow Transition Trigger Collaboration]");
		/** Associattion of the collaboration and the context to the wizard **/
		oWizard.context().property(cookieWorkflowInstance, oWorkflowInstance);
		// This status instance is deleted if the trigger wizard fails or aborts.
		oWidzardObjectToRemove = oTransitionTriggerStatusInstance;
	}

	//run the wizard
	if (oWizard != null)
	{				
		//if the workflow batch mde, forces it to the wizard
		if (oContext.isBatchMode())
		{
			// Batch mode is passed on to the sub-wizard.
			oWizard.context().mode(3);
		}
		// A run that returns false and a run that ends aborted are handled the same way. The
		// created object is deleted, the workflow instance gets "R" when only a transition was
		// triggered, and the calling wizard is aborted.
		if (oWizard.run())
		{
			//check if the wizard has failed
			if (oWizard.context().abort())
			{
				//delete the workflow status isntance or workfow instance
				WorkflowEngineUtility oWEWUtility = new WorkflowEngineUtility();
				MegaRoot oRoot = oWidzardObjectToRemove.getRoot();
				// The modifier is switched to the workflow execution user before the deletion and
				// the status change are made.
				oRoot.setModifier(oWEWUtility.getWorkflowExecutionUserId(oWidzardObjectToRemove.getRoot()));
				oWidzardObjectToRemove.delete(null);
				//change the workflow status of the instance if not created
				if(!oContext.isInstanceCreatorContext())
				{
					MegaObject oCurrentWorkflowInstance = oContext.getWorkflowInstance();
					oRoot = oCurrentWorkflowInstance.getRoot();
					oRoot.setModifier(oWEWUtility.getWorkflowExecutionUserId(oWidzardObjectToRemove.getRoot()));
					oCurrentWorkflowInstance.setProp("~ZmbawBvGAn10[X]", "R");
				}
				pMegawizardcontext.abort(true);
			}
		}
		else
		{
			//wizard execution as failed remove the workflow instance
			WorkflowEngineUtility oWEWUtility = new WorkflowEngineUtility();
			MegaRoot oRoot = oWidzardObjectToRemove.getRoot();
			oRoot.setModifier(oWEWUtility.getWorkflowExecutionUserId(oWidzardObjectToRemove.getRoot()));
			oWidzardObjectToRemove.delete(null);
			//change the workflow status of the instance if not created
			if(!oContext.isInstanceCreatorContext())
			{
				oContext.getWorkflowInstance().getRoot().setModifier(oWEWUtility.getWorkflowExecutionUserId(oWidzardObjectToRemove.getRoot()));
				oContext.getWorkflowInstance().setProp("~ZmbawBvGAn10[X]", "R");
			}
			pMegawizardcontext.abort(true);			
		}
	}
	//erase progress bar
	oContext.setProgressBarDisplay(false);
	return;
}

}
