package com.pribenia.modeling.workflowengine.context;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Context available in various engine methods<br>
 * This object is part of engine parameter, it is available during all engine process
 */
public interface IWorkflowContextEngine {
	/**
	 * Root of the API session this engine process runs in.
	 */
	MegaRoot getRoot();

	/**
	 * Identifier form of the definition returned by getWorkflowDefinition.
	 */
	String getWorkflowDefinitionID();

	MegaObject getWorkflowDefinition();

	/**
	 * Identifier form of the subject returned by getWorkflowSubject.
	 */
	String getWorkflowSubjectID();

	MegaObject getWorkflowSubject();


	/**
	 * in BatchMode, interaction (dialog, message) are forbidden
	 * @return true if the mode is in batch mode
	 */
	boolean isBatchMode();
	
	/**
	 * For the current analyze
	 * @return the workflow instance
	 */
	MegaObject getWorkflowInstance();

	/**
	 * For the current analyze
	 * @return the workflow instance description
	 */
	MegaObject getWorkflowInstanceDescription();

	/**
	 * the current status instance
	 * @return CStatusInstance (only in sequential workflow)
	 * @throws MegaException in case of error
	 */
	MegaObject getCurrentWorkflowStatusInstance() throws MegaException;

	/**
	 * Description of the current status instance. Like the instance itself, it is only meaningful
	 * in sequential workflows and may throw MegaException.
	 */
	MegaObject getCurrentWorkflowStatusInstanceDescription() throws MegaException;

	/**
	 * return the list of current transition instance run for the workflow
	 * @return CWorkflowTransitionInstance a list of current transition instance or empty 
	 * @throws MegaException in case of error
	 */
	MegaCollection getTransitionInstances(String isTemporary) throws MegaException;

	/**
	 * In case of Sequential workflow tihs give the number of transition. For each node it count only one
	 * @return count of workflow transition
	 */
	int getTransitionCount();

	/**
	 * Returns a collection, not a single object, so callers must check what it holds rather than
	 * assume exactly one transition for transitionId.
	 */
	MegaCollection getTransition(String transitionId) throws MegaException;

	/**
	 * return a collection of person assume to be the player of the transition
	 * @param transitionInstance to evaluate
	 * @return list of user<br>
	 * Care, if the parameter ReturnPerson is set to True, this method return a collection of person<br> 
	 * without restriction for absolute identifier, otherwise the method return a collection of user
	 * @throws MegaException in case of error
	 * @see IWorkflowParameter#getParameterReturnPerson()
	 */
	MegaCollection getAssignedPersonsFromTransitionInstance(MegaObject transitionInstance) throws MegaException;

}
