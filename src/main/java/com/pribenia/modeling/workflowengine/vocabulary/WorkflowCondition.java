package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Identifiers for a Workflow Condition. MA_ConditionKind holds "R" for pre-transition or "O" for
 * post-transition.
 */
public class WorkflowCondition implements GenericObjectSystem {
	public static String ID = "~VWd7LoYGF9GD[Workflow Condition]";
	/**
	 * String. File containing the parameterization of an object, put in tabular format. (Indicates the changes to be made on objects described in the File part of the table)
	 */
	public static final String MA_Parametrization = "~eIXaJCfyhuJ0[_Parameterization]";
	/**
	 * String. Defines if the condition applies before or after the Transition.
	 */
	public static final String MA_ConditionKind = "~groOUBtGFffN[ConditionKind]";
	/**
	 * Value for the defines if the condition applies before or after the Transition. Post transition.
	 */
	public static final String MAV_ConditionKind_Post = "O";
	/**
	 * Value for the defines if the condition applies before or after the Transition. Pre transition.
	 */
	public static final String MAV_ConditionKind_Pre = "R";
	/**
	 * Synchronization Connector. Toward Implementation Macro.
	 */
	public static final String MAE_Macro = "~jXd7F)ZGF9WD[Macro]";
	/**
	 * Function name, used as written and kept with the same exact spelling rule as the
	 * FunctionCalledFor names in WorkflowAction.
	 */
	public static final String FunctionCalledForCheckCondition = "CheckCondition";
}
