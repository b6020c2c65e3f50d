package com.pribenia.modeling.workflowengine.api;

import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

/**
 * WorkflowInstanceCreator allows the creation of the Workflow instance.
 */
public class WorkflowInstanceCreator {

	/**
	 * Protected constructor for internal use only.
	 * @param CWrapperWorkflowContext wrapperWorkflowContext
	 */
	protected WorkflowInstanceCreator(CWrapperWorkflowContext wrapperWorkflowContext) {
		// This context is the only state the creator uses. WorkflowEngine takes it from the
		// "#Container" bag of a definition row.
		this.m_ojobjWrapperWorkflowContext = wrapperWorkflowContext;
	}
	
	/**
	 * Use this method at the end to release the workflow engine object. 
	 * @return void
	 */
	public void clean() {
		// After clean() the context is null, so any later call on this creator throws
		// NullPointerException, a second clean() included.
		this.m_ojobjWrapperWorkflowContext.clean();
		this.m_ojobjWrapperWorkflowContext = null;
		this.m_ojobjWorkflowResult = null;
	}

	/**
	 * Use the method canBeInstanciated to find out if workflow instance creation is allowed. 
	 * @return boolean
	 * @throws MegaException 
	 */
	 public boolean canBeInstanciated() throws MegaException {
		 return this.m_ojobjWrapperWorkflowContext.canBeInstanciated();
	 }
	
	 /**
	  * Use the method instanciate allows to create the workflow instance.
	  * If the workflow instance creation is allowed, the method instanciates the workflow instance 
	  * and returns it.
	  * @return MegaObject
	  * @throws MegaException 
	  */
	public MegaObject instanciate() throws MegaException {
		// Failure is reported by returning an object that does not exist, not by throwing. The
		// returned object must not be null, since exists() is called on it.
		MegaObject objworkflow = this.m_ojobjWrapperWorkflowContext.instanciate();
		// Each call replaces the previous result, so getResult reflects only the latest
		// instanciate.
		this.m_ojobjWorkflowResult =  new WorkflowResult();
		if (objworkflow.exists()) {
			this.m_ojobjWorkflowResult.setSucces(true);
		} else {
			// Message and type are copied only on failure. On success they keep their defaults: ""
			// and 0, which is TypeMessage_Standard.
			this.m_ojobjWorkflowResult.setMessage(this.m_ojobjWrapperWorkflowContext.getMessage());
			this.m_ojobjWorkflowResult.setTypeMessage(this.m_ojobjWrapperWorkflowContext.getTypeMessage());
		}
		// The returned object is stored whether or not it exists.
		this.m_ojobjWorkflowResult.setWorkflowInstanceDescription(objworkflow);
		return objworkflow;	  
	}

	/**
	 * Set the batch mode to true for terminate workflow process without confirmation of the user. 
	 * Set the batch mode to false for terminate workflow process with confirmation of the user. 
	 * @param boolean bIsBatch
	 * @return void
	 */
	public void setBatchMode(boolean bIsBatch) {
		this.m_ojobjWrapperWorkflowContext.setBatchMode(bIsBatch);
	}
	
	/**
	 * To return the information of the transition status of the workflow API : action failed, 
	 * failed pre-condition, failed post-condition, etc. This is specified by the getMessage, 
	 * getTypeMessage and isSucces methods
	 * @return WorkflowResult
	 */
	public WorkflowResult getResult(){
		// Null until instanciate has been called at least once.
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
	 * Returns the instance of the workflow created by the instanciate method.
	 * @return MegaObject
	 */
	public MegaObject getWorkflowInstance(){
		return this.m_ojobjWrapperWorkflowContext.getWorkflowInstance();
	}
	
	private CWrapperWorkflowContext m_ojobjWrapperWorkflowContext = null;
	private WorkflowResult m_ojobjWorkflowResult = null;
	
}
