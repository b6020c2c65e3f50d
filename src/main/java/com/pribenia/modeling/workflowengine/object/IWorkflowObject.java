/*
 * Shared string constants: attribute keys paired with their "Y"/"N" values, plus function names
 * and other keys for the workflow code.
 */
package com.pribenia.modeling.workflowengine.object;

/**
 * Interface of the metamodel Workflow.
 */
public interface IWorkflowObject {
	/**
	 * Each MA_ key below is followed by its MAV_ values, "Y" for yes and "N" for no.
	 */
	public final static String MA_InstanciationAtSubjectCreation = "~Vaddp(9tEPZL[Instanciate At Creation]";
	public final static String MAV_InstanciationAtSubjectCreation_Yes= "Y";
	public final static String MAV_InstanciationAtSubjectCreation_No= "N";

	public final static String MA_UniqueInstanciation = "~xS2ai39yEXcO[Unique Instanciation]";
	public final static String MAV_UniqueInstanciation_Yes= "Y";
	public final static String MAV_UniqueInstanciation_No= "N";
	
	public final static String FunctionCalledForGetUsersToSelect = "GetUsersToSelect";
	
	public static final String MAE_User = "~210000008e30[User]";	

	public final static String FunctionCalledForRule = "RuleApply";	
	public static final String MAE_ImplementingMacro = "~d)mXIQv51vy0[Implementing Macro]";	
	
	public final static String MA_CreationDate = "~510000000L00[Creation Date]";
	
	/**
	 * Unlike the keys above, this one declares only its "Y" value.
	 */
	public final static String MA_MultiplePartcipation = "~9TvvSyUjB1C0[Multiple participation]";
	public final static String MAV_MultiplePartcipation_Yes = "Y";
}
