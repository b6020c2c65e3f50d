/*
 * Puts one IWorkflowContextEngine interface over two possible back ends. One is a MegaCOMObject
 * called by name through invokeFunction; the other is a WorkflowContextEngine called directly.
 * Each constructor sets only one of the two fields. Every getter checks the COM object first, then
 * the Java engine, and casts the COM result to the interface's return type. The COM function name
 * is the same as the Java method name, with any arguments packed in order into an Object array.
 * When neither back end is set, each getter returns its starting default: null, an empty string,
 * false or zero.
 */
package com.pribenia.modeling.workflowengine.contextengine;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.context.IWorkflowContextEngine;

public class CWrapperWorkflowContextEngine implements IWorkflowContextEngine {
	
	/**
	 * COM back end; when it is non-null, every getter uses it and ignores the Java engine, even if
	 * both fields have been set.
	 */
	MegaCOMObject m_mgComBaseObject                     = null; 
	/**
	 * In-process back end, used only when the COM object is null.
	 */
	WorkflowContextEngine m_jvobjWorkflowContextWorkflow = null;
	
	/**
	 * Builds a wrapper that sends every call through late-bound COM invocation; the Java engine
	 * field stays null.
	 */
	public CWrapperWorkflowContextEngine(MegaCOMObject mgCOMBaseObjectP) {
		m_mgComBaseObject = mgCOMBaseObjectP;
	}
	
	/**
	 * Builds a wrapper over an in-process engine, so no COM call is made by any getter.
	 */
	public CWrapperWorkflowContextEngine(WorkflowContextEngine jvobjWorkflowContextWorkflowP) {
		m_jvobjWorkflowContextWorkflow = jvobjWorkflowContextWorkflowP;
	}
	
	public MegaRoot getRoot() {
		MegaRoot mgRoot = null;
		// Only the first non-null back end is asked; the other one is never called for this value.
		if (m_mgComBaseObject != null)
			mgRoot = (MegaRoot) m_mgComBaseObject.invokeFunction("getRoot");
		else if(m_jvobjWorkflowContextWorkflow != null)
			mgRoot = m_jvobjWorkflowContextWorkflow.getRoot();
		
		return mgRoot;
	}
		
	public String getWorkflowDefinitionID() {
		// With no back end set, callers get the empty string here, not null.
		String strWorkflowDefinitionID = "";
		if (m_mgComBaseObject != null)
			strWorkflowDefinitionID = (String)m_mgComBaseObject.invokeFunction("getWorkflowDefinitionID");
		else if (m_jvobjWorkflowContextWorkflow != null)
			strWorkflowDefinitionID = m_jvobjWorkflowContextWorkflow.getWorkflowDefinitionID();
		
		return strWorkflowDefinitionID;
	}
	
	public MegaObject getWorkflowDefinition() {
		MegaObject mgDefinition = null;
		if (m_mgComBaseObject != null)
			mgDefinition = (MegaObject) m_mgComBaseObject.invokeFunction("getWorkflowDefinition");
		else if (m_jvobjWorkflowContextWorkflow != null)
			mgDefinition = m_jvobjWorkflowContextWorkflow.getWorkflowDefinition();
		
		return mgDefinition;
	}
	
	public MegaObject getWorkflowSubject() {
		MegaObject mgSubject = null;
		if (m_mgComBaseObject != null)
			mgSubject = (MegaObject) m_mgComBaseObject.invokeFunction("getWorkflowSubject");
		else if (m_jvobjWorkflowContextWorkflow != null)
			mgSubject = m_jvobjWorkflowContextWorkflow.getWorkflowSubject();
		
		return mgSubject;
	}
	
	public String getWorkflowSubjectID() {
		String strWorkflowSubjectID = "";
		// Same COM-first choice as above; the COM result is cast to String, and the empty string
		// remains when neither back end is set.
		if (m_mgComBaseObject != null)
			strWorkflowSubjectID = (String)m_mgComBaseObject.invokeFunction("getWorkflowSubjectID");
		else if (m_jvobjWorkflowContextWorkflow != null)
			strWorkflowSubjectID = m_jvobjWorkflowContextWorkflow.getWorkflowSubjectID();
		
		return strWorkflowSubjectID;
	}
	
	public boolean isBatchMode() {
		boolean bBatchMode = false;		
		// The COM result arrives as an Object and is unboxed through the Boolean cast; the Java
		// path returns the primitive directly.
		if (m_mgComBaseObject != null)
			bBatchMode = (Boolean)m_mgComBaseObject.invokeFunction("isBatchMode");
		else if (m_jvobjWorkflowContextWorkflow != null)
			bBatchMode = m_jvobjWorkflowContextWorkflow.isBatchMode();
		
		return bBatchMode;
	}
	
	public MegaObject getCurrentWorkflowStatusInstance() throws MegaException {
		MegaObject mgStatusInstance = null;
		if (m_mgComBaseObject != null)
			mgStatusInstance = (MegaObject) m_mgComBaseObject.invokeFunction("getCurrentWorkflowStatusInstance");
		else if (m_jvobjWorkflowContextWorkflow != null)
			mgStatusInstance = m_jvobjWorkflowContextWorkflow.getCurrentWorkflowStatusInstance();
				
		return mgStatusInstance;
	}
	
	public MegaObject getCurrentWorkflowStatusInstanceDescription() throws MegaException {
		MegaObject mgStatusInstanceDescription = null;
		// The COM path forwards to a remote function of the same name; the Java path builds a new
		// description object on each call.
		if (m_mgComBaseObject != null)
			mgStatusInstanceDescription = (MegaObject) m_mgComBaseObject.invokeFunction("getCurrentWorkflowStatusInstanceDescription");
		else if (m_jvobjWorkflowContextWorkflow != null)
			mgStatusInstanceDescription = m_jvobjWorkflowContextWorkflow.getCurrentWorkflowStatusInstanceDescription();
		
		return mgStatusInstanceDescription;
	}
	
	public MegaObject getWorkflowInstance() {
		MegaObject mgWorkflowInstance = null;
		// COM result is cast to MegaObject; null is returned when neither back end is set.
		if (m_mgComBaseObject != null)
			mgWorkflowInstance = (MegaObject) m_mgComBaseObject.invokeFunction("getWorkflowInstance");
		else if (m_jvobjWorkflowContextWorkflow != null)
			mgWorkflowInstance = m_jvobjWorkflowContextWorkflow.getWorkflowInstance();
		
		return mgWorkflowInstance;
	}
	
	public MegaObject getWorkflowInstanceDescription() {
		MegaObject mgWorkflowInstanceDescription = null;
		if (m_mgComBaseObject != null)
			mgWorkflowInstanceDescription = (MegaObject) m_mgComBaseObject.invokeFunction("getWorkflowInstanceDescription");
		else if (m_jvobjWorkflowContextWorkflow != null)
			mgWorkflowInstanceDescription = m_jvobjWorkflowContextWorkflow.getWorkflowInstanceDescription();
		
		return mgWorkflowInstanceDescription;
	}
	
	
	public MegaCollection getTransitionInstances(String strSelectProperties) throws MegaException {
		MegaCollection mgTransitionInstances = null;
		// The selection string is wrapped in a one-element array, so the COM side receives it as
		// its first and only argument.
		if (m_mgComBaseObject != null)
			mgTransitionInstances = (MegaCollection) m_mgComBaseObject.invokeFunction("getTransitionInstances", new Object [] {strSelectProperties});
		else if (m_jvobjWorkflowContextWorkflow != null)
			mgTransitionInstances = m_jvobjWorkflowContextWorkflow.getTransitionInstances(strSelectProperties);
		
		return mgTransitionInstances;
	}
	
	public MegaCollection getActivatorParticipantsFromTransitionInstance(MegaObject transitionInstance,MegaObject statusInstance) throws MegaException {
		MegaCollection mgParticipants = null;
		// Both objects are passed in order, transition instance first and status instance second,
		// matching the Java method's parameter order.
		if (m_mgComBaseObject != null)
			mgParticipants = (MegaCollection) m_mgComBaseObject.invokeFunction("getActivatorParticipantsFromTransitionInstance", new Object [] {transitionInstance,statusInstance});
		else if (m_jvobjWorkflowContextWorkflow != null)
			mgParticipants = m_jvobjWorkflowContextWorkflow.getActivatorParticipantsFromTransitionInstance(transitionInstance,statusInstance);
		
		return mgParticipants;
	}
	
	/**
	 * Takes the same two arguments as the transition-instance variant; only the COM function name
	 * and the Java method chosen differ.
	 */
	public MegaCollection getActivatorParticipantsFromStatusInstance(MegaObject transitionInstance,MegaObject statusInstance) throws MegaException {
		MegaCollection mgParticipants = null;
		if (m_mgComBaseObject != null)
			mgParticipants = (MegaCollection) m_mgComBaseObject.invokeFunction("getActivatorParticipantsFromStatusInstance", new Object [] {transitionInstance,statusInstance});
		else if (m_jvobjWorkflowContextWorkflow != null)
			mgParticipants = m_jvobjWorkflowContextWorkflow.getActivatorParticipantsFromStatusInstance(transitionInstance,statusInstance);
		
		return mgParticipants;
	}
	
	public int getTransitionCount() {
		int nTransitionCount = 0;		
		// A COM result comes back boxed and is unboxed through the Integer cast; with no back end
		// the count stays 0.
		if (m_mgComBaseObject != null)
			nTransitionCount = (Integer)m_mgComBaseObject.invokeFunction("getTransitionCount");
		else if (m_jvobjWorkflowContextWorkflow != null)
			nTransitionCount = m_jvobjWorkflowContextWorkflow.getTransitionCount();
		
		return nTransitionCount;
	}
	
	public MegaCollection getTransition(String strSelectProperties) throws MegaException {
		MegaCollection mgTransitionInstances = null;
		// Forwarded under the COM name getTransition, not getTransitionInstances, so the two
		// selection-based calls reach different functions on either back end.
		if (m_mgComBaseObject != null)
			mgTransitionInstances = (MegaCollection) m_mgComBaseObject.invokeFunction("getTransition", new Object [] { strSelectProperties });
		else if (m_jvobjWorkflowContextWorkflow != null)
			mgTransitionInstances = m_jvobjWorkflowContextWorkflow.getTransition(strSelectProperties);
		
		return mgTransitionInstances;
	}
	
	public MegaCollection getAssignedPersonsFromTransitionInstance(MegaObject mgTransitionInstanceP) throws MegaException {
		MegaCollection mgPersonsForTransition = null;

		// The transition instance is passed as the single element of the argument array for the
		// COM call.
		if (m_mgComBaseObject != null)
			mgPersonsForTransition = (MegaCollection) m_mgComBaseObject.invokeFunction("getAssignedPersonsFromTransitionInstance", new Object [] {mgTransitionInstanceP});
		else if (m_jvobjWorkflowContextWorkflow != null)
			mgPersonsForTransition = m_jvobjWorkflowContextWorkflow.getAssignedPersonsFromTransitionInstance(mgTransitionInstanceP);

		return mgPersonsForTransition;
	}
	
	
}
