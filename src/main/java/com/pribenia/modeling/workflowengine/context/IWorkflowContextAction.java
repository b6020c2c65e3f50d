package com.pribenia.modeling.workflowengine.context;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * There is one instance of this class for each instance of Workflow Action under execution. <BR>
 * This instance is passed as Or parameter to execution context.<BR>
 * At the end of the execution, the methode getErrMessage will be check<BR>
 */

public interface IWorkflowContextAction {

	/**
	 *
	 * @return the current API root object
	 */
	MegaRoot getRoot();

	/**
	 *
	 * @return true if the action will be executed
	 */
	boolean isExecuteAction();

	/**
	 * stop the execution of the action. If used, no other macro will not execute for this action
	 */
	void desactivateExecuteAction();

	/**
	 * the script can change the duration of the execution of current action
	 *
	 * @param pdNewTimeMin of the duration
	 */
	void setActionRunTime(String pdNewTimeMin);

	/**
	 *
	 * @return the result, if it is empty no error
	 */
	String getErrMessage();

	/**
	 * if the message is not empty, a logic error is assume, the script should return 0 at the end of execution<BR>
	 * The message will be stored in log and in audit transition
	 *
	 * @param errMessage message to set
	 */
	void setErrMessage(String errMessage);

	/**
	 *
	 * @return the workflow action identifier
	 */
	String getWorkflowActionID();

	/**
	 *
	 * @return CWorkflowACtion object
	 */
	MegaObject getWorkflowAction();

	/**
	 *
	 * @return the workflow definiton where workflow action come from
	 */
	String getWorkflowDefinitionID();

	/**
	 *
	 * @return the workflow definition where workflow action come from
	 */
	MegaObject getWorkflowDefinition();

	/**
	 * the workflow transition containing the current action
	 *
	 * @return the identifier
	 */
	String getWorkflowTransitionID();

	/**
	 *
	 * @return the MegaObject CTransition
	 */
	MegaObject getWorkflowTransition();

	/**
	 *
	 * @return the workflow subject
	 */
	MegaObject getWorkflowSubject();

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
	 * it is valorised only if the workflow action is in the transition execution step OR in phase 3<BR>
	 * if empty this mean it is not defined<BR>
	 * if not empty check if the step is progress by check if the status instance is under analyze // 28 In progress phase
	 *
	 * @return the new status (only in sequential workflow)
	 */
	MegaObject getNewWorkflowStatusInstance();

	/**
	 * it is valorised only if the workflow action is in the transition execution step OR in phase 3<BR>
	 * if empty this mnean it is not defined<BR>
	 * if not empty check if the step is progress by check if the status instance is under analyze // 28 In progress phase
	 *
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
	 * "1" for the and it's preceding transition instance.<br>
	 * "2" for all transition of simulation workflow instance.<br>
	 *
	 * @return collection of workflow transition instance
	 * @throws MegaException in case o f error
	 */
	MegaCollection getTransitionInstances(String forcanceledTransitionKind) throws MegaException;

	/**
	 * execution of the transition is cancel
	 */
	void cancel();

	/**
	 * for action of workflow, we can retrieved the UserID who has execute the workflow
	 * @return the user identifier, -1 in case of error or na available information
	 */
	Double getWorkflowExecutionUserId();
}
