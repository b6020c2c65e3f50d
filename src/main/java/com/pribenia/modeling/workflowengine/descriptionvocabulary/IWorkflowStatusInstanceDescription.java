/*
 * Identifier constants for the attributes of a workflow status instance description: the
 * identifier, the status, two activator fields and a completion flag. The flag takes 0 or 1,
 * matching the "1" or "0" text that WorkflowStatusInstanceDescription appends.
 */
package com.pribenia.modeling.workflowengine.descriptionvocabulary;

public interface IWorkflowStatusInstanceDescription {
    
	public final static String MA_AbsoluteIdentifier                = "~310000000D00[X]";

	public final static String MA_StatusIdentifier    							= "~E8SyOA)9F5lQ[getIDFromString]"; 
	
	public final static String MA_ActivatorName						            = "~uJh4532BFv9D[Workflow Status Instance Description/Activator Name]";
	public final static String MA_ActivatorEmail						        = "~dti4NE1CFT6U[Workflow Status Instance Description/Activator E-Mail]";
	// description attribute (0 or 1)
	public final static String MA_MultipleTransitionTriggeringCompletion = "~FzWdABABGnf7[Workflow Status Instance Description/ Multiple Transition Triggering Completion]";
	
}
