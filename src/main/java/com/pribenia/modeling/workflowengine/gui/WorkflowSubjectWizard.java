/*
 * On wizard termination, instantiates and triggers every workflow definition the current user may
 * instantiate for the object the wizard produced. OnWizTerminate skips this when the wizard
 * context names workflow instanciation or when automatic instanciation is disabled. Otherwise
 * StartWorkflows builds a parameter from the subject, the current user and an origin context, and
 * asks the engine for instanciable definitions. It checks the environment permission, then creates
 * an instance and fires a transition for each definition while driving a progress control. The
 * wizard is aborted when an error stops the loop or when no transition fired, and the transition
 * object is cached in a field after first use.
 */
package com.pribenia.modeling.workflowengine.gui;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.modeling.workflowengine.api.CWorkflowParameter;
import com.pribenia.modeling.workflowengine.api.WorkflowEngine;
import com.pribenia.modeling.workflowengine.api.WorkflowInstanceCreator;
import com.pribenia.modeling.workflowengine.api.WorkflowProgressManager;
import com.pribenia.modeling.workflowengine.api.WorkflowTransitionTrigger;
import com.pribenia.modeling.workflowengine.vocabulary.User;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

public class WorkflowSubjectWizard
{
	static final String cookieWizardContext = "~P5SIrdKXGro3[X]"; 
	static final String WizardContext_Workflow = "Workflow Instanciation"; 

	private MegaObject m_mgobjWorkflowTransition = null;
	
	//*******************************************************************
	public void OnWizTerminate(MegaWizardContext ojobjWizardCtx) throws Exception
	{
		boolean bStartWorkflows = true;
		
		String sWizContext = (String) ojobjWizardCtx.property(cookieWizardContext);
		// The null check comes first, so a missing context property simply lets workflows start.
		if (sWizContext != null && sWizContext.compareTo(WizardContext_Workflow) == 0)
		{
			bStartWorkflows = false;
		}

		if (bStartWorkflows)
		{
		    Object ojobjDisableWorkflowInstanciation = ojobjWizardCtx.property("~OMkKBCLzFbbP[WorkflowDisableAutomaticInstanciation]");
		    // Any present value other than "0" disables automatic instanciation; the property must
		    // be a String, or the cast throws.
		    if (ojobjDisableWorkflowInstanciation != null && ((String) ojobjDisableWorkflowInstanciation).compareTo("0") != 0)
		    {
		    	bStartWorkflows = false;
		    }
		    
		    if (bStartWorkflows)
		    {
		    	// The wizard template is the workflow subject, and batch mode is derived from the
		    	// wizard mode bits.
		    	StartWorkflows(ojobjWizardCtx, ojobjWizardCtx.template(), isBatchMode(ojobjWizardCtx.mode()));	    	
		    }
		}
	}
	
	
	//*******************************************************************
	private void StartWorkflows(MegaWizardContext ojobjWizardCtx, MegaObject ojobjWorkflowSubject, boolean bBatchMode) throws Exception
	{
		String sErrorMessage = null;
		
		boolean bErrorFound = false;
		boolean bTransitionFound = false;

		MegaRoot ojobjMegaRoot = ojobjWorkflowSubject.getRoot();
		
		WorkflowEngine ojobjWorkflowEngine = new WorkflowEngine(ojobjMegaRoot);
		CWorkflowParameter ojobjWorkflowParameter = null;
		
		// Parametre
		ojobjWorkflowParameter = ojobjWorkflowEngine.NewParameter();
		ojobjWorkflowParameter.setPropertyObject("~k3gIKMrvEXi7[X]", ojobjWorkflowSubject);

		ojobjWorkflowParameter.setPropertyObject("~rOZRrAe9FzfH[X]", ojobjMegaRoot.getCollection(User.ID).get(ojobjMegaRoot.currentEnvironment().getCurrentUserID()));

		ojobjWorkflowParameter.setProperty("OriginContext", "SUBJECT CREATION");
		
		MegaCollection ojcoInstanciableDefinition = ojobjWorkflowEngine.getInstanciableWorkflowDefinition(ojobjWorkflowParameter);
		
		// Uniquement si l'instanciation est possible
		if (ojcoInstanciableDefinition.size() <= 0 || isWorkflowInstanciationAvailable(ojobjMegaRoot, ojobjWizardCtx.mode()) == false)
		{
			return;
		}
		
		MegaObject ojobjLastWorkflowInstance = null;
		
		bTransitionFound = false;
		if (ojcoInstanciableDefinition.size() == 0)
		{
			bTransitionFound = true;
		}
		
	    
	    // instancier + declencher sur tout les workflows que l'on a le droit d'instancier
	    int nStartIndex = 1;
	    int nEndIndex = ojcoInstanciableDefinition.size();
	    
	    MegaObject ojobjInstanciateWorkflow = null;
	    
	    WorkflowInstanceCreator ojobjWorkflowInstanceCreator = null;
	    WorkflowProgressManager ojobjProgressManager = null;
	    WorkflowTransitionTrigger ojobjWorkflowTransitionTrigger = null;
	    MegaProgressControl ojobjProgressControl = null;

	    ojobjProgressManager = new WorkflowProgressManager(ojobjMegaRoot);
	    ojobjProgressControl = ojobjProgressManager.queryProgressControl();
	    ojobjProgressControl.text("Workflow instanciation");
	    ojobjProgressControl.setRange(0, 1);
	    ojobjProgressControl.addIcon("~OlFk7fh4AXC0[Workflow Instance]", 0);
	    
	    // The range is three units per definition. For example, 4 definitions give a range from 0
	    // to 12.
	    ojobjProgressControl.setRange(0, nEndIndex * 3);
	    
	    for (int i = nStartIndex; i <= nEndIndex; i++)
	    {
	    	// instanciate
			ojobjInstanciateWorkflow = ojcoInstanciableDefinition.get(i);
			sErrorMessage = "";

	        // A fresh creator is built for each definition, so batch mode is set again on every
	        // iteration.
	        ojobjWorkflowInstanceCreator = ojobjWorkflowEngine.WorkflowInstanceCreator(ojobjInstanciateWorkflow);
	        ojobjWorkflowInstanceCreator.setBatchMode(bBatchMode);

	        // instanciation
		    ojobjProgressControl.enterSubPart(1);
		    ojobjLastWorkflowInstance = ojobjWorkflowInstanceCreator.instanciate();
			ojobjProgressControl.leaveSubPart();

			ojobjProgressControl.enterSubPart(2);
			
			// si une instance de workflow a été créé
			if (ojobjLastWorkflowInstance.exists())
	        {
		        // declenchement de la transition
		        ojobjWorkflowTransitionTrigger = ojobjWorkflowEngine.WorkflowTransitionTrigger(ojobjLastWorkflowInstance);
		        ojobjWorkflowTransitionTrigger.setBatchMode(bBatchMode);
		        
		        // Success is judged by whether the object returned by triggerTransition exists;
		        // the transition is the one cached by getWorkflowTransition.
		        if (ojobjWorkflowTransitionTrigger.triggerTransition(getWorkflowTransition(ojobjMegaRoot)).exists())
		        {
		        	bTransitionFound = true;
		        }
				else
				{
			        sErrorMessage = ojobjWorkflowTransitionTrigger.getResult().getMessage();
				}
	        }
	        else
	        {
				sErrorMessage = ojobjWorkflowInstanceCreator.getResult().getMessage();
			}
		    ojobjProgressControl.leaveSubPart();
	    
			// bTransitionFound stays true once any definition succeeded, so only a failure before
			// the first success breaks the loop. If definition 1 fails with a message, the loop
			// stops; if definition 1 succeeds and definition 2 fails, the loop continues. A
			// failure with an empty message never breaks it.
			if (bTransitionFound == false && sErrorMessage.isEmpty() == false)
			{
				bErrorFound = true;
				break;
			}
	    }
	    
	    ojobjWorkflowParameter = null;
	    ojobjWorkflowInstanceCreator = null;
		ojobjWorkflowTransitionTrigger = null;

		ojcoInstanciableDefinition = null;
	    // The engine is cleaned once after the loop; every creator and trigger was obtained from
	    // it.
	    ojobjWorkflowEngine.clean();
	    ojobjWorkflowEngine = null;

	    // Call to the GC
	    System.gc();
	    
	    // sErrorMessage holds the message of the iteration that broke the loop. It is logged
	    // through an error-log session that is opened and closed around the single call.
	    if (bErrorFound)
	    {
	    	ojobjWizardCtx.abort(true);
	    	
	    	Exception ojobjEx = new Exception(sErrorMessage);
	    	ErrorLogFormater ojobjErrorManager = new ErrorLogFormater();
			ojobjErrorManager.openSession(ojobjMegaRoot);
	        ojobjErrorManager.logError(ojobjEx);
	        ojobjErrorManager.closeSession();
	    }
		else
		{
			// With no logged error but also no fired transition, for example when every failure
			// came with an empty message, the wizard is aborted silently.
			if (bTransitionFound == false)
			{
				ojobjWizardCtx.abort(true);
			}
		}

		// free really the ProgressManager
		ojobjProgressManager.releaseProgressControl();
	}

	//*******************************************************************
	private boolean isWorkflowInstanciationAvailable(MegaRoot ojobjMegaRoot, int nMode)
	{
		boolean bIsAvailable = true;

        // Instanciation is allowed only when the environment reports this item as available.
        if (ojobjMegaRoot.currentEnvironment().isAvailable("~RZSC(EZjG5dU[Workflow Instanciation]") == false)
        {
			String sMessage = ojobjMegaRoot.currentEnvironment().resources().codeTemplate("~FMBjUNRmG5HS[Workflow instanciation is not authorized]","DefaultGui");
        	// Batch runs log the refusal, because no message box can be shown; interactive runs
        	// display it to the user.
        	if (isBatchMode(nMode))
        	{
            	Exception ojobjExc = new Exception(sMessage);
            	ErrorLogFormater ojobjErrorManager = new ErrorLogFormater();
    			ojobjErrorManager.openSession(ojobjMegaRoot);
    	        ojobjErrorManager.logError(ojobjExc);
    	        ojobjErrorManager.closeSession();
        	}
        	else
        	{
        		String sMessageBoxTitle = ojobjMegaRoot.currentEnvironment().resources().codeTemplate("~oMBjmKRmGDES[Workflow Instanciation not possible]","DefaultGui");
        		ojobjMegaRoot.callMethod("~U7afnoxbAPw0[MessageBox]", sMessage, sMessageBoxTitle);
        	}

        	bIsAvailable = false;
        }
		return bIsAvailable;
	}
	
	//*******************************************************************
	private boolean isBatchMode(int nMode)
	{
		boolean bIsBatchMode = false;

        // Both bit 1 and bit 2 must be set. For example, mode 3 or 7 gives true, while mode 2 or 1
        // gives false.
        if (((nMode & 2) == 2) && ((nMode & 1) == 1))
        {
            bIsBatchMode = true;
        } 
		return bIsBatchMode;
	}
	
	//*******************************************************************
	private MegaObject getWorkflowTransition(MegaRoot ojobjMegaRoot)
	{
		// The transition object is looked up once and then reused for every definition and every
		// later call on this wizard object.
		if (m_mgobjWorkflowTransition == null)
		{
			m_mgobjWorkflowTransition = ojobjMegaRoot.getObjectFromID("");
		}
		return m_mgobjWorkflowTransition;
	}
}
