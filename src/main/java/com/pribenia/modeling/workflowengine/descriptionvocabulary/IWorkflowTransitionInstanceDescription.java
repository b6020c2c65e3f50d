/*
 * Identifier constants for next-transition descriptions: the identifier attribute, the description
 * type, and the mandatory-property and user candidate collections filled under it.
 */
package com.pribenia.modeling.workflowengine.descriptionvocabulary;

public interface IWorkflowTransitionInstanceDescription {

	public final static String MA_AbsoluteIdentifier								= "~310000000D00[X]";

	public final static String MAE_WorflowNextTransitionDescription				= "~ist4bGn7FTXN[X]";
	public final static String MAE_WorkflowSubjectPropertyMandatory     = "~0NwCGgZLFPnO[X]";	
	public final static String MAE_UserCandidate = "~T20000000s10[X]";
}
