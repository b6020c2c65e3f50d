package com.pribenia.modeling.workflowengine.context;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Context handed to a macro that evaluates a workflow condition. It has the same workflow,
 * transition, subject and status accessors as IWorkflowContextAction. It offers no way to set an
 * error message, stop the action, change its run time or cancel. Instead it adds
 * getWorkflowCondition, getActivatorID and isBatchMode. getActivatorID may return null, so compare
 * it null-safely. In batch mode the macro must not open dialogs or messages. The status accessors
 * are only meaningful in sequential workflows.
 */
public interface IWorkflowContextCondition {
	/**
	 * 
	 * @return the root object
	 */
	MegaRoot getRoot();

	/**
	 * the activator who activate the macro in a workflow implementation, it could be an Id or null
	 * @return activator
	 */
	String getActivatorID();

	/**
	 * 
	 * @return the workflow action to execute
	 */
	String getWorkflowActionID();

	/**
	 * 
	 * @return the workflow action object
	 */
	MegaObject getWorkflowAction();

	/**
	 * 
	 * @return the workflow definition related to the current
	 */
	String getWorkflowDefinitionID();
	
	/**
	 * 
	 * @return the workflow definition related to the current, empty object if there is no parent workflow definition for the current object
	 */
	MegaObject getWorkflowDefinition();

	/**
	 * 
	 * @return the workflow transition which contains the action to execute
	 */
	String getWorkflowTransitionID();
	
	/**
	 * 
	 * @return the workflow transition object 
	 */
	MegaObject getWorkflowTransition();
	
	/**
	 * 
	 * @return the workflow subject for the current instance
	 */
	MegaObject getWorkflowSubject();

	/**
	 * 
	 * @return the workflow condtion for which this condition is valuate
	 */
	MegaObject getWorkflowCondition();

	/**
	 * @return the current status (only in sequential workflow)
	 * @throws MegaException if the call fail
	 */
	MegaObject getCurrentWorkflowStatusInstance() throws MegaException;

	/**
	 * @return the description of current workflow status instance (only if current instance is not empty, only in sequential workflow)
	 * @throws MegaException if the call fail
	 */
	MegaObject getCurrentWorkflowStatusInstanceDescription() throws MegaException;

	/**
	 * it is valorise only if the workflow action is in the transition execution step OR in phase 3<BR>
	 * if empty this mnean it is not defined<BR>
	 * if not empty check if the step is progress by check if the status instance is under analyze // 28 In progress phase
	 * @return the new status (only in sequential workflow)
	 */
	MegaObject getNewWorkflowStatusInstance();

	/**
	 * it is valorise only if the workflow action is in the transition execution step OR in phase 3<BR>
	 * if empty this mnean it is not defined<BR>
	 * if not empty check if the step is progress by check if the status instance is under analyze // 28 In progress phase
	 * @return the description of the new status instance (only if New instance is not empty, only in sequential workflow)
	 */
	MegaObject getNewWorkflowStatusInstanceDescription();
	
	/**
	 * 
	 * @return the identifier of the workflow instance which is execute
	 */
	MegaObject getWorkflowInstance();
	
	/**
	 * 
	 * @return the workflow instance description
	 */
	MegaObject getWorkflowInstanceDescription();

	/**
	 * 
	 * @param forcanceledTransitionKind "0" for current run only the transition instance with Final step is Cancle<br>
	 *  		"1" for the and it's preceding transition instance.<br>
	 *	        "2" for all transition of simulation workflow instance.<br>
	 *          
	 * @return collection of workflow transition instance
	 * @throws MegaException in case o f error
	 */
	MegaCollection getTransitionInstances(String forcanceledTransitionKind) throws MegaException;

	/**
	 * 
	 * @return true if the execution is batchmode (if yes, all user interaction are forbidden, like message or pop up)
	 */
	boolean isBatchMode();

}
