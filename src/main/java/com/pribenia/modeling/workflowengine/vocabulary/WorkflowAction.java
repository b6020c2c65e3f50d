package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Identifiers for the Workflow Action metaclass, in the same MA_, MAV_ and MAE_ layout as User.
 * MA_ExecutionKind takes "I", "D", "S" or "P". "S" and "P" are also MAV_Importance codes, so
 * compare each code only against the attribute it belongs to. The constants at the end of the
 * class are function names, not repository identifiers.
 */
public class WorkflowAction implements GenericObjectSystem {
	/**
	 * Metaclass identifier. It is not final, so callers read the current field value rather than a
	 * copy fixed when they were compiled.
	 */
	public static String ID = "~71YHBPKq9P30[Workflow Action]";
	/**
	 * String. Description.
	 */
	public static final String MA_Comment = "~f10000000b20[X]";
	/**
	 * String. Short name. Single-line graphic text field. Maximum length of 255 characters.
	 */
	public static final String MA_ShortName = "~Z20000000D60[X]";
	/**
	 * String. Abstract identifier of the metaclass.
	 */
	public static final String MA_ObjectMetaClassIdAbs = "~d20000000T60[X]";
	/**
	 * String. Activity log.
	 */
	public static final String MA_Log = "~f20000000b60[X]";
	/**
	 * ReadOnlyString. Header of comment.
	 */
	public static final String MA_CommentHeader = "~l20000000z60[X]";
	/**
	 * ReadOnlyString. Textual body of comment.
	 */
	public static final String MA_CommentBody = "~m20000000170[X]";
	/**
	 * ExecuteOnStringTrans. Name of the metaclass.
	 */
	public static final String MA_ObjectMetaClassName = "~p20000000D70[X]";
	/**
	 * String. Importance of an element or of a link in the graphics.
	 */
	public static final String MA_Importance = "~s20000000P70[X]";
	/**
	 * Value for the importance of an element or of a link in the graphics. Elementary.
	 */
	public static final String MAV_Importance_Elementary = "E";
	/**
	 * Value for the importance of an element or of a link in the graphics. Secondary.
	 */
	public static final String MAV_Importance_Secondary = "S";
	/**
	 * Value for the importance of an element or of a link in the graphics. Primary.
	 */
	public static final String MAV_Importance_Primary = "P";
	/**
	 * String. Identifier of the element at the origin of the creation of the object.
	 */
	public static final String MA_ObjectOriginIdAbs = "~y20000000n70[X]";
	/**
	 * String. Availability of the object for the user.
	 */
	public static final String MA_ObjectAvailability = "~z20000000r70[X]";
	/**
	 * Value for the availability of the object for the user. Unavailable.
	 */
	public static final String MAV_ObjectAvailability_Unavailable = "0";
	/**
	 * Value for the availability of the object for the user. Available.
	 */
	public static final String MAV_ObjectAvailability_Available = "1";
	/**
	 * String. Identifier of the confidentiality area.
	 */
	public static final String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]";
	/**
	 * String. Name of the confidentiality area.
	 */
	public static final String MA_ConfidentialityAreaName = "~030000000180[X]";
	/**
	 * ReadOnlyString. Confidentiality of the object.
	 */
	public static final String MA_ConfidentialObject = "~930000000b80[X]";
	/**
	 * Value for the confidentiality of the object. Confidential.
	 */
	public static final String MAV_ConfidentialObject_Confidential = "1";
	/**
	 * Value for the confidentiality of the object. Public.
	 */
	public static final String MAV_ConfidentialObject_Public = "0";
	/**
	 * String. Execution type.
	 */
	public static final String MA_ExecutionKind = "~faHN(D65Fn)S[Execution Kind]";
	/**
	 * Value for the execution type. Immediately.
	 */
	public static final String MAV_ExecutionKind_Immediate = "I";
	/**
	 * Value for the execution type. At dispatch.
	 */
	public static final String MAV_ExecutionKind_AtDispatch = "D";
	/**
	 * Value for the execution type. Planned.
	 */
	public static final String MAV_ExecutionKind_Scheduled = "S";
	/**
	 * Value for the execution type. In public.
	 */
	public static final String MAV_ExecutionKind_InPublic = "P";
	/**
	 * String. File containing the parameterization of an object, put in tabular format. (Indicates the changes to be made on objects described in the File part of the table)
	 */
	public static final String MA_Parametrization = "~eIXaJCfyhuJ0[_Parameterization]";
	/**
	 * ControlDisplay. Display of the Subjects linked to the Workflow.
	 */
	public static final String MA_JoinSubject = "~CU9GBa4SGPpQ[Join the subject]";
	/**
	 * Tree Connector. Toward Transition decomposing the Instance.
	 */
	public static final String MAE_Transition = "~J2YHwPKq9D50[Workflow Action.Transition]";
	/**
	 * Connector. Toward Workflow having Action owns.
	 */
	public static final String MAE_OwnerWorkflow = "~hevH3Drt9n5C[Workflow Action.Owner Workflow]";
	/**
	 * Tree Connector. Toward Macro that is executed on an action.
	 */
	public static final String MAE_ImplementationMacro = "~kEnc0zBt9TT1[Workflow Action.Implementation Macro]";
	/**
	 * Tree Connector. Toward Notes linked to a subobject of the destination metaclass.
	 */
	public static final String MAE_SystemNote = "~TzE6EiXt9Dm0[Workflow Action.System note]";
	/**
	 * Tree Connector. Toward Diagrams linked to a subobject of the destination metaclass.
	 */
	public static final String MAE_SystemDiagram = "~yyE6FfXt9HQ0[Workflow Action.System diagram]";
	/**
	 * Tree Connector. Toward External references linked to a subobject of the destination metaclass.
	 */
	public static final String MAE_SystemExternalReference = "~c(E6vhXt9Dc0[Workflow Action.System external reference]";
	/**
	 * Connector. Toward Condition linked to the Action.
	 */
	public static final String MAE_WorkflowCondition = "~1soO4OsGFvvL[Workflow Condition]";
	/**
	 * Connector. Toward Scheduled Conditions linked to a Transition.
	 */
	public static final String MAE_WorkflowScheduledCondition = "~ObD9)WYLFXp5[Workflow Scheduled Condition]";
	/**
	 * ReadOnlySelect.
	 */
	public static final String MAE_ImplementationForWorkflowInteraction = 
			"~X)Rdz8g5Fv)G[Implementation For Workflow Interaction]";
	/**
	 * ReadOnlySelect.
	 */
	public static final String MAE_ImplementationForScheduling = "~9Ng3q1nPFDPI[Implementation For Scheduling]";
	/**
	 * Tree Connector. Toward files attached to the action.
	 */
	public static final String MAE_Attachment = "~NxtHmp4KGrH6[Attachment]";
	/**
	 * From here on the values are plain function names with no identifier part. The first four
	 * start with a capital letter and the rest with a lower-case one. Each value must stay exactly
	 * as written to keep naming the same function. This one is kept next to ExecuteAction under a
	 * name marked Deprecated.
	 */
	public static final String FunctionCalledForActionDeprecated = "TriggerAction";
	/**
	 * Name for executing an action; see also CheckAction and PrepareAction below.
	 */
	public static final String FunctionCalledForExecuteAction = "ExecuteAction";
	public static final String FunctionCalledForCheckAction = "CheckAction";
	public static final String FunctionCalledForPrepareAction = "PrepareAction";
	/**
	 * Unlike the action names above, this and the following names start in lower case.
	 */
	public static final String FunctionCalledForGetWorkflowInstanceTarget = "getWorkflowInstanceTarget";
	/**
	 * Date and hour of scheduling are fetched through two separate function names.
	 */
	public static final String FunctionCalledForSchedulingDate = "getSchedulingDate";
	public static final String FunctionCalledForSchedulingHour = "getSchedulingHour";
	public static final String FunctionCalledForGetAttachments = "getAttachments";
	public static final String FunctionCalledForGetUrlObject = "getUrlObject";
	public static final String FunctionCalledForGetBody = "getBody";
}
