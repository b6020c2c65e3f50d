package com.pribenia.modeling.workflowengine.context;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * this object is send to macro involved in a participant definition
 */
public interface IWorkflowContextParticipant {
	
	/**
	 * Root of the API session in which the participant macro runs.
	 */
	MegaRoot getRoot();

	/**
	 * @return the identifier of the participant to determine
	 */
	String getWorkflowParticipantID();
	
	/**
	 * if the workflow engine tell that a workflow action is the situation for determination,
	 * this is the related transition of the couple transition-workflow action
	 * @return the identifier of the transition
	 */
	String getParticipantWorkflowTransitionID();

	/**
	 * @return the workflow definition where workflow subject is running
	 */
	String getWorkflowDefinitionID();
	
	/**
	 * @return the workflow definition where workflow subject is running
	 */
	MegaObject getWorkflowDefinition();
	
	/**
	 * @return the workflow subject identifier
	 */
	String getWorkflowSubjectID();
	
	/** 
	 * @return the workflow subject.<br>
	 * It will be primarily the result of the packageSubject parameter wich must not be empty, 
	 *  or<br>
	 *  using the composition relation starting from the default workflow subject<br>
	 *  or the default workflow-subject
	 */
	MegaObject getWorkflowSubject();
	
	/**
	 * @return the activator  identifier, empty if no activator
	 */
	String getActivatorID();

	/**
	 * @return the workflow transition identifier which is in participant scope
	 */
	String getWorkflowTransitionID();

	/**
	 * @return the workflow transition which is in participant scope
	 */
	MegaObject getWorkflowTransition();
	
	/**
	 *  return a collection of person assume to be the player of the transition, the transition is not already run<BR>
	 *  This return a union of all players. 
	 *  @param currentTransition the transition to calculate becarful to pass an empty definition. for example CompWorkflowDefinitionTransition
	 * @return list of user
	 * @throws MegaException in case of error
	 * @see IWorkflowContextParticipant#getWorkflowParticipantID()
	 */
	MegaCollection getUserFromProvidingTransition(  String currentTransition) throws MegaException;
	
	/**
	 * Workflow instance under analysis, paired with its description below, as in the action and
	 * condition contexts.
	 */
	MegaObject getWorkflowInstance();
	MegaObject getWorkflowInstanceDescription();
	// in sequential Workflow only
	MegaObject getCurrentWorkflowStatusInstance() throws MegaException;
	/**
	 * Description of the current status instance; it throws MegaException like its instance
	 * accessor.
	 */
	MegaObject getCurrentWorkflowStatusInstanceDescription() throws MegaException;
	/**
	 * Unlike the current-status pair, the new-status accessors declare no MegaException.
	 */
	MegaObject getNewWorkflowStatusInstance();
	/**
	 * Description of the new status instance, only meaningful when getNewWorkflowStatusInstance is
	 * not empty.
	 */
	MegaObject getNewWorkflowStatusInstanceDescription();

	/**
	 * @return the list of current transition instance run for the workflow
	 * @param forcanceledTransitionKind "0" for current run only the transition instance with Final step is Cancle<br>
	 *  		"1" for the and it's preceding transition instance.<br>
	 *	        "2" for all transition of simulation workflow instance.<br>
	 *        
	 * @throws MegaException in case of error
	 */
	MegaCollection getTransitionInstances(String forcanceledTransitionKind) throws MegaException;


}
