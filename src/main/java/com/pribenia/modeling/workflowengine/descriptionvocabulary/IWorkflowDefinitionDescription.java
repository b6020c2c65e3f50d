/*
 * Identifier constants for workflow definition descriptions: the identifier attribute and the
 * next-transition description type.
 */
package com.pribenia.modeling.workflowengine.descriptionvocabulary;

public interface IWorkflowDefinitionDescription {

	public final static String MA_AbsoluteIdentifier								= "~310000000D00[X]";
	
	public final static String MAE_WorkflowNextTransitionDescription				= "~ist4bGn7FTXN[X]";
	
	
}
