/*
 * Identifier constants used with workflow instance descriptions; the next-transition type holds
 * the same value as its counterpart in the transition instance vocabulary.
 */
package com.pribenia.modeling.workflowengine.descriptionvocabulary;

public interface IWorkflowInstanceDescription {

	public final static String MA_AbsoluteIdentifier								= "~310000000D00[X]";
	public final static String MA_SubjectIdentifier                 = "~k3gIKMrvEXi7[X]";
	
	public final static String MA_NewStatusIdentifier = "~Ek7Br8ZCFzE4[X]";
	
	public final static String MAE_WorkflowNextTransitionDescription				= "~ist4bGn7FTXN[X]";
	
	
}
