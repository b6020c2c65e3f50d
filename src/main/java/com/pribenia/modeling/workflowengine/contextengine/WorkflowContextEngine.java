/*
 * Answers workflow-context questions by reading from a CWrapperWorkflowContext and the repository
 * root it exposes. Most getters forward directly. The ID getters put "~" in front of a property
 * read from the object. The description getters create a new object, copy one property into it and
 * register it in the context bag under "#Container". The transition getters turn the string the
 * context returns into a collection through a repository function, and the participant and person
 * lookups go to WorkflowUtility.
 */
package com.pribenia.modeling.workflowengine.contextengine;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.context.IWorkflowContextEngine;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

public class WorkflowContextEngine implements IWorkflowContextEngine {
	
	/**
	 * Source of every context value; the constructor stores it as given, and most methods
	 * dereference it.
	 */
	private CWrapperWorkflowContext m_jvobjContext  = null;
	
	public WorkflowContextEngine(CWrapperWorkflowContext jvobjWorkflowContextP) {
		m_jvobjContext = jvobjWorkflowContextP;
	}
	
	public MegaRoot getRoot() {
		return m_jvobjContext.getRoot();
	}
	
	public String getWorkflowDefinitionID() {
        // The ID is the property value with "~" in front; for example, a value abc gives ~abc.
        return "~"+m_jvobjContext.getWorkflowDefinition().getProp("~310000000D00[Absolute Identifier]");
	}
	
	public MegaObject getWorkflowDefinition() {
		return m_jvobjContext.getWorkflowDefinition();
	}
	
	public String getWorkflowSubjectID() {
		String strID = "";
		MegaObject mgSubject = m_jvobjContext.getWorkflowSubject();
		// A subject that does not exist gives the empty string instead of an ID.
		if (mgSubject.exists())
			strID = "~"+mgSubject.getProp("~310000000D00[Absolute Identifier]");
		
		return strID;
	}
	
	public MegaObject getWorkflowSubject() {
		return m_jvobjContext.getWorkflowSubject();
	}
	
	public boolean isBatchMode() {
	    return m_jvobjContext.isBatchMode(); 
    }
	
	public MegaObject getWorkflowInstance() {
		return m_jvobjContext.getWorkflowInstance();
	}
	
	public MegaObject getWorkflowInstanceDescription() {
		// Each call creates a new object in that collection, so two calls give two distinct
		// description objects.
		MegaObject mgInstanceDescriptionObject = m_jvobjContext.getRoot().getCollection("~y1H7f3I6FXfH[X]").create();
		mgInstanceDescriptionObject.setProp("~310000000D00[X]",m_jvobjContext.getWorkflowInstance().getProp("~310000000D00[X]"));
		// Registered in the context bag only after its property has been copied from the workflow
		// instance.
		m_jvobjContext.setContextInBag(mgInstanceDescriptionObject,"#Container");
		
		return mgInstanceDescriptionObject;
	}
	
	public MegaObject getCurrentWorkflowStatusInstance() throws MegaException {
		return m_jvobjContext.getCurrentWorkflowStatusInstance();
	}
	
	public MegaObject getCurrentWorkflowStatusInstanceDescription() throws MegaException {
		MegaObject mgStatusInstanceDesc = null;
		MegaObject mgCurrentStatusInstance = m_jvobjContext.getCurrentWorkflowStatusInstance();
		// When no current status instance exists, nothing is created and null is returned.
		if (mgCurrentStatusInstance.exists()) {
			mgStatusInstanceDesc = getRoot().getCollection("~9rw21p03Fb3C[Workflow Status Instance Description]").create();
			mgStatusInstanceDesc.setProp("~310000000D00[X]",mgCurrentStatusInstance.getProp("~310000000D00[X]"));
			m_jvobjContext.setContextInBag(mgStatusInstanceDesc,"#Container");
		}
		
		return mgStatusInstanceDesc;
	}
	
	
	public MegaCollection getTransitionInstances(String strSelectPropertiesP) throws MegaException {
		// The empty selection is the default, so an empty string from the context gives an empty
		// collection rather than null.
		MegaCollection mgFunctionResult = getRoot().getSelection("");
		String strTransistions = m_jvobjContext.getWorkflowTransitionInstances(strSelectPropertiesP);
		// For example, if the context returns "" the repository function is skipped; any other
		// string is passed whole as the function's only argument.
		if (strTransistions.equals("") == false)
			mgFunctionResult = (MegaCollection) getRoot().callFunction("~FEHEEIOhJrAX[GetTransitionInstances]", new Object [] {strTransistions});
		
		return mgFunctionResult;
	}
	
	public int getTransitionCount() {
		return m_jvobjContext.getTransitionCount();
	}
	
	public MegaCollection getTransition(String strSelectProperties) throws MegaException {
		MegaCollection mgFunctionResult = getRoot().getSelection("");
		// Follows the same path as getTransitionInstances, but the string comes from the context's
		// getTransition; the same repository function builds the collection.
		String strTransistions = m_jvobjContext.getTransition(strSelectProperties);
		if (strTransistions.equals("") == false)
			mgFunctionResult = (MegaCollection) getRoot().callFunction("~FEHEEIOhJrAX[GetTransitionInstances]", new Object [] {strTransistions});
		
		return mgFunctionResult;
	}
	
	/**
	 * Static helper; the context field is not used here.
	 */
	public MegaCollection getActivatorParticipantsFromTransitionInstance(MegaObject mgTransitionInstanceP,MegaObject mgStatusInstanceP) {
		return WorkflowUtility.getActivatorParticipantsFromTransitionInstance(mgTransitionInstanceP,mgStatusInstanceP);
	}
	
	public MegaCollection getActivatorParticipantsFromStatusInstance(MegaObject mgTransitionInstanceP, MegaObject mgStatusInstanceP) throws MegaException {
		return WorkflowUtility.getActivatorParticipantsFromStatusInstance(mgTransitionInstanceP, mgStatusInstanceP);
	}
	
	public MegaCollection getAssignedPersonsFromTransitionInstance(MegaObject mgTransitionInstanceP) throws MegaException {
		// Forwards to WorkflowUtility.getPersonsAssignedForTransition.
		return WorkflowUtility.getPersonsAssignedForTransition(mgTransitionInstanceP);
	}

}
