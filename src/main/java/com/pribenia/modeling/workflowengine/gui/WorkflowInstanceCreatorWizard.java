/*
 * Wizard callbacks that create a workflow instance around a wrapped workflow context. The context
 * is taken from the wizard's current-workflow-instance cookie and stored in a field that every
 * later callback reads, so OnWizInitialize or InvokeOnObject must set it first. InvokeOnObject
 * returns a page description that offers a name and a subject selector only when no subject is set
 * and the context is not in batch mode. Before termination, the selected subject is pushed into
 * the context and instantiation is validated. At termination, the initial status and subject link
 * are added, and the wizard aborts when a required subject is missing or batch validation fails.
 */
package com.pribenia.modeling.workflowengine.gui;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPage;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

public class WorkflowInstanceCreatorWizard
{
	public final static String cookieMetaWizard = "~DutIllKV5X40[Meta Wizard]";
	public final static String cookieDescription = "~r6tu8TEEF9MI[Workflow Instance Creator Wizard Collaboration]";
	public final static String cookieWorkflowSubject = "~Y4tuXrIEFn6J[Workflow Subject Selection]";
	public final static String cookieCurrentWorkflowInstance = "~yuLwsLVv9H52[Workflow Instance]";
	
	/**
	 * Stays null until a wizard context holding exactly one workflow instance is seen; with zero
	 * or several instances, the field keeps its previous value.
	 */
	private CWrapperWorkflowContext m_ojobjWrapperWorkflowContext = null;
	
	//*******************************************************************
	public void OnWizInitialize(MegaWizardContext ojobjWizardCtx)
	{
		// Registers the collaboration description so that page items mapped to it share this
		// wizard's cookies.
		ojobjWizardCtx.cookieDescription(cookieDescription);
		
		setWorkflowContext(ojobjWizardCtx);

		// The link to the workflow definition is created at initialization, before any page is
		// shown.
		getWorkflowContext().addLinkFromWorkflowInstanceToWorkflowDefinition();
		ojobjWizardCtx.property("AuthorizeAuxHelp", new Boolean(true));
	}
	
	//*******************************************************************
	public void OnWizBeforeTerminate(MegaWizardContext ojobjWizardCtx, MegaPropertyPage ojobjPropertyPage, Integer[] nbAbort) throws MegaException
	{
		// nbAbort is a one-element out-parameter: 0 lets termination go ahead, and 1 stops it.
		nbAbort[0] = 0;
		
		//----------------------------------------------------------
        // Restauration du contexte
        //----------------------------------------------------------

        MegaRoot ojobjRoot = ojobjWizardCtx.template().getRoot();
        
		// The subject identifier comes from the cookie that the SelectSubject item in
		// InvokeOnObject's description is bound to.
		MegaObject ojobjWorkflowSubject= ojobjRoot.getObjectFromID(ojobjWizardCtx.property(cookieWorkflowSubject));
		if (ojobjWorkflowSubject.exists()) {
			// The context is restored and the subject is set only when the chosen subject exists.
			getWorkflowContext().restore();
			getWorkflowContext().setWorkflowSubject(ojobjWorkflowSubject);
		}
		
		if (!getWorkflowContext().canBeInstanciated())
		{
			nbAbort[0] = 1;
			// The status text falls back in order: the context message, then the warning message,
			// then the generic instanciation-failed template text.
			String sMessageBox = getWorkflowContext().getMessage();
			if (sMessageBox.isEmpty())
			{
				sMessageBox = getWorkflowContext().getWarningMessage();
				if (sMessageBox.isEmpty())
				{
					sMessageBox = ojobjWizardCtx.template().getRoot().currentEnvironment().resources().codeTemplate("~lgsce1AJFnvQ[Instanciation Failed]", "DefaultGui");
				}
			}
			ojobjPropertyPage.component().toMegaPropertyPageStandard().setStatusMessage(sMessageBox);
			getWorkflowContext().resetMessage();
		}
	}
	
	//*******************************************************************
	public void OnWizTerminate(MegaWizardContext ojobjWizardCtx) throws MegaException
	{
		boolean bAbort = false;
		
		// The initial status is added before the abort checks, so it is added even when this call
		// then aborts the wizard.
		getWorkflowContext().addInitialStatus();
		
		MegaObject ojobjLinkFromWorkflowInstanceToWorkflowSubject = getWorkflowContext().getWorkflowSubject();
		if (ojobjLinkFromWorkflowInstanceToWorkflowSubject.exists())
		{
			getWorkflowContext().addLinkFromWorkflowInstanceToWorkflowSubject();
		}
		
		// abort when the workflow subject is mandatory but missing
		if (getWorkflowContext().isWorkflowSubjectMandatory() && !ojobjLinkFromWorkflowInstanceToWorkflowSubject.exists())
		{
			bAbort = true;
		}

		// if batch mode
		if (!bAbort)
		{
			// This check runs only when the subject check did not already decide to abort.
			if (getWorkflowContext().isBatchMode() && !getWorkflowContext().canBeInstanciated())
			{
				bAbort = true;
			}
		}
		
		if (bAbort)
		{
			ojobjWizardCtx.abort(true);
		}
	}
	
	//*******************************************************************
	public Object InvokeOnObject(MegaObject ojobjObject, Object ojobjUnused, MegaPropertyPageStandard ojobjPropertyPage)
	{
		String sControlDescription = "";
		MegaCollection ojobjInstances = null;
		
		// The wizard context is rebuilt from the page's meta-wizard cookie, because this callback
		// receives only the page.
		MegaWizardContext ojobjWizardCtx = new MegaWizardContext(ojobjPropertyPage.getCookie(cookieMetaWizard));
		ojobjInstances = (MegaCollection)ojobjWizardCtx.property(cookieCurrentWorkflowInstance);
		
		if ((ojobjInstances != null) && (ojobjInstances.size() == 1)) {
			// Sets the same field as setWorkflowContext, so the terminate callbacks can also work
			// after a call to this method.
			m_ojobjWrapperWorkflowContext = WorkflowContext.getContextFromBag(ojobjInstances.get(1), "WorkflowContext");
			
			// In any other case an empty description is returned, and the page shows none of these
			// items.
			if (!m_ojobjWrapperWorkflowContext.getWorkflowSubject().exists() && !m_ojobjWrapperWorkflowContext.isBatchMode()) {
				// The description is made of newline-separated name=value lines. The last line is
				// left without a newline so that Mandatory can be appended to it.
				sControlDescription = "[Template]\n";
				sControlDescription += "BottomGroup=Group(Bar),Pos(Bottom)\n";
				sControlDescription += "Cookies=" + "Map(" + cookieDescription + "),Cookie(" + "~DutIllKV5X40[MetaWizard]" + ")\n";
				sControlDescription += "WorkflowInstanceName" + "=Item(~Z20000000D60[Short Name]),Name(~210000000900[Name]),Mandatory(Yes)\n";
				sControlDescription += "SelectSubject" + "=Item(" + cookieWorkflowSubject + "),From(Cookies),In(BottomGroup)";
				if (m_ojobjWrapperWorkflowContext.isWorkflowSubjectMandatory()) {
					sControlDescription += ",Mandatory(true)";
				}
			}
		}
		return sControlDescription;
	}

	//*******************************************************************
	private CWrapperWorkflowContext getWorkflowContext() {
		return m_ojobjWrapperWorkflowContext;
	}
	
	//*******************************************************************
	private void setWorkflowContext(MegaWizardContext ojobjWizardCtx)
	{
		MegaCollection ojcoCurrentWorkflowInstance = (MegaCollection)ojobjWizardCtx.property(cookieCurrentWorkflowInstance);
		// Only a collection holding exactly one workflow instance is used; an empty or larger one
		// leaves the field untouched.
		if ((ojcoCurrentWorkflowInstance != null) && (ojcoCurrentWorkflowInstance.size() == 1)) {
			m_ojobjWrapperWorkflowContext = WorkflowContext.getContextFromBag(ojcoCurrentWorkflowInstance.get(1), "WorkflowContext");
		}
	}
}
