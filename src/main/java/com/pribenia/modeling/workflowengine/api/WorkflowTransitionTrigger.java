package com.pribenia.modeling.workflowengine.api;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

/**
 * WorkflowTransitionTrigger allows the transfer of data to persons following the current user and 
 * the firing of transitions.
 */
public class WorkflowTransitionTrigger {
	/**
	 * Use this method for internal use only.
	 * @param CWrapperWorkflowContext wrapperWorkflowContext
	 */
	protected WorkflowTransitionTrigger(CWrapperWorkflowContext wrapperWorkflowContext) {
		// WorkflowEngine takes this context from the "#Container" bag of a row returned by
		// getWorkflowInstances.
		this.m_ojobjWrapperWorkflowContext = wrapperWorkflowContext;
	}
	
	/**
	 * Member for internal use only.
	 */
	private CWrapperWorkflowContext m_ojobjWrapperWorkflowContext = null;
	/**
	 * Member for internal use only.
	 */
	private WorkflowResult m_ojobjWorkflowResult = null;

	/**
	 * Use this method for internal use only.
	 * @return CWrapperWorkflowContext
	 */
	protected CWrapperWorkflowContext getWorkflowContext() {
		// Returns null after clean().
		return this.m_ojobjWrapperWorkflowContext;
	}
	
	/**
	 * Use this method at the end to release the workflow engine object.
	 * @return  void
	 */
	public void clean() {
		// WorkflowEngine.clean() calls this for every trigger it made. After it runs, any method
		// that uses the context throws NullPointerException, a second clean() included.
		this.m_ojobjWrapperWorkflowContext.clean();
		this.m_ojobjWrapperWorkflowContext = null;
		this.m_ojobjWorkflowResult = null;
	}
	
	/**
	 * Allows to perform the next stage of the workflow instance.
	 * @param  objTransitionSelected The transition we would like to fire
	 * @return The transition created (if success)
	 * @throws MegaException 
	 */
	public MegaObject triggerTransition(MegaObject objTransitionSelected) throws MegaException {
		// Failure is reported by returning an object that does not exist, not by throwing. The
		// returned object must not be null, since exists() is called on it.
		MegaObject objworkflow = this.m_ojobjWrapperWorkflowContext.triggerTransition(objTransitionSelected);
		// Each call replaces the previous result; the outcome of an earlier trigger or stop is
		// lost.
		this.m_ojobjWorkflowResult = new WorkflowResult();
		if (objworkflow.exists())
			this.m_ojobjWorkflowResult.setSucces(true);
		else {
			this.m_ojobjWorkflowResult.setMessage(this.m_ojobjWrapperWorkflowContext.getMessage());
			this.m_ojobjWorkflowResult.setTypeMessage(this.m_ojobjWrapperWorkflowContext.getTypeMessage());
		}
		// Stored even on failure, so callers can inspect what came back through getResult().
		this.m_ojobjWorkflowResult.setWorkflowInstanceDescription(objworkflow);    
		return objworkflow;
	}
	
	/**
	 * Transfer data to persons following the current user by saving the specified document being built.
	 * @param  objTransitionInstanceCurrent        The current transition instance
	 * @param  objObjectToDeliver The document to save
	 * @param  mgcSendDoc Person collection
	 * @throws MegaException 
	 */
	public void setNextUserForTransition(MegaObject objTransitionInstanceCurrent,
			MegaObject objObjectToDeliver, MegaCollection mgcSendDoc) throws MegaException {
		// Records no result; getResult still shows the last trigger or stop.
		this.m_ojobjWrapperWorkflowContext.setNextUserForTransition(objTransitionInstanceCurrent,objObjectToDeliver,mgcSendDoc);
	}	
	
	/**
	 * Sets property. Use to set the value of a property of a transition. 
	 * The named property must be defined for the transition whose instance is provided. 
	 * Defines the value with the support of the provided object.
	 * @param  objWorkflowTransitionInstance : workflow transition instance wrapper
	 * @param  strPropertyName property name
	 * @param  objPropertyValue property value
	 * @throws MegaException 
	 */
	public void setPropertyForTransition(MegaObject objWorkflowTransitionInstance,
			String strPropertyName, Object objPropertyValue) throws MegaException {
		// Like the other setters here, this leaves the stored result untouched.
		this.m_ojobjWrapperWorkflowContext.setPropertyForTransition(objWorkflowTransitionInstance,strPropertyName,objPropertyValue);
	}
	
	/**
	 * Sets a permission property of a transition.
	 * @param  objWorkflowTransitionInstance : workflow transition instance wrapper
	 * @param  strPropertyName property name
	 * @param  strPropertyValue property value
	 * @throws MegaException 
	 */
	public void setPermissionPropertyForTransition(MegaObject objWorkflowTransitionInstance, String strPropertyName, String strPropertyValue) throws MegaException{
		this.m_ojobjWrapperWorkflowContext.setPermissionPropertyForTransition(objWorkflowTransitionInstance,strPropertyName,strPropertyValue);
	}
	
	/**
	 * Set the batch mode to true for terminate workflow process without confirmation of the user. 
	 * Set the batch mode to false for terminate workflow process with confirmation of the user. 
	 * @param bIsBatch isBatch
	 * @return void
	 */
	public void setBatchMode(boolean bIsBatch) {
		this.m_ojobjWrapperWorkflowContext.setBatchMode(bIsBatch);
	}
	
	/**
	 * Completes the multiple transition for workflow instance. 
	 * @return void ;
	 * @throws MegaException 
	 */
	public void completeMultipleTransition() throws MegaException {
		// Also records no result; check getResult only after triggerTransition or stopTransition.
		this.m_ojobjWrapperWorkflowContext.completeMultipleTransition();
	}
	
	/**
	 * To return the information of the transition status of the workflow API : 
	 * action failed, failed pre-condition, failed post-condition, etc. 
	 * This is specified by the getMessage, getTypeMessage and isSucces methods
	 * @return WorkflowResult
	 */
	public WorkflowResult getResult() {
		// Null until triggerTransition or stopTransition has run.
		return this.m_ojobjWorkflowResult;
	}
	
	/**
	 * Returns the workflow subject on which the workflow is started.
	 * @return MegaObject
	 */
	public MegaObject getWorkflowSubject(){
		return this.m_ojobjWrapperWorkflowContext.getWorkflowSubject();
	}
	
	/**
	 * Returns the instance of the workflow.
	 * @return MegaObject
	 */
	public MegaObject getWorkflowInstance(){
		return this.m_ojobjWrapperWorkflowContext.getWorkflowInstance();
	}
	
	/**
	 * Stops the transition and records the outcome in the result.
	 * @return true if the transition was stopped
	 */
	public boolean stopTransition() {
		// Unlike triggerTransition, success here is a boolean, and the result gets no workflow
		// instance description.
		boolean bstop = this.m_ojobjWrapperWorkflowContext.stopTransition();
		this.m_ojobjWorkflowResult = new WorkflowResult();
		if (bstop) {
			this.m_ojobjWorkflowResult.setSucces(true);
		} else {
			this.m_ojobjWorkflowResult.setMessage(this.m_ojobjWrapperWorkflowContext.getMessage());
			this.m_ojobjWorkflowResult.setTypeMessage(this.m_ojobjWrapperWorkflowContext.getTypeMessage());
		}
		return bstop;
	}
}
