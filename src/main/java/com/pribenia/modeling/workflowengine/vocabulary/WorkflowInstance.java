package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * A workflow instance has two metaclass identifiers, ID_Base and ID_System, and its links come in
 * matching pairs. MAE_InstanceSystem... names pair with MAE_InstanceBase... names.
 * MA_WorkflowInstanceStatus takes "R", "C" or "E", compared as strings. "E" is also the Elementary
 * importance code.
 */
public class WorkflowInstance implements GenericObject {
	/**
	 * Base form of the instance metaclass. Use the MAE_InstanceBase... links with it.
	 */
	public static String ID_Base = "~Kxc2VnXqJzOB[X]";
	/**
	 * System form of the instance metaclass. Use the MAE_InstanceSystem... links with it.
	 */
	public static String ID_System = "~yuLwsLVv9H52[Workflow Instance]";
	/**
	 * Picture identifier, not a metaclass. It shares the bracketed label of ID_System, but the
	 * identifier part differs, so the two are not interchangeable.
	 */
	public static String PICTURE = "~OlFk7fh4AXC0[Workflow Instance]";

	/**
	 * String. Short name. Single-line graphic text field. Maximum length of 255 characters.
	 */
	public static final String MA_ShortName = "~Z20000000D60[X]";
	/**
	 * String. Description.
	 */
	public static final String MA_Comment = "~f10000000b20[X]";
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
	 * String. Status of the workflow instance.
	 */
	public static final String MA_WorkflowInstanceStatus = "~ZmbawBvGAn10[X]";
	/**
	 * Value for the status of the workflow instance. Running.
	 */
	public static final String MAV_WorkflowInstanceStatus_WorkflowInstanceStatusRunning = "R";
	/**
	 * Value for the status of the workflow instance. Canceled.
	 */
	public static final String MAV_WorkflowInstanceStatus_WorkflowInstanceStatusCanceled = "C";
	/**
	 * Value for the status of the workflow instance. Ended.
	 */
	public static final String MAV_WorkflowInstanceStatus_WorkflowInstanceStatusEnded = "E";
	/**
	 * Connector. Toward Definition of the Workflow.
	 */
	public static final String MAE_InstanceSystemWorkflowDefinition = "~LltuDLkv9HX0[Workflow Instance.Workflow Definition]";
	/**
	 * Base counterpart of MAE_InstanceSystemWorkflowDefinition.
	 */
	public static final String MAE_InstanceBaseWorkflowDefinition = "~wxc2S2YqJ9tB[Workflow Definition]";
	/**
	 * Tree Connector. Toward State of the instance.
	 */
	public static final String MAE_InstanceSystemOwnedStatusInstanceSystem = 
			"~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]";
	/**
	 * Base counterpart of MAE_InstanceSystemOwnedStatusInstanceSystem.
	 */
	public static final String MAE_InstanceBaseOwnedStatusInstanceBase = "~uxc2pUYqJnKD[Owned Status Instance Base]";
	/**
	 * Connector. Toward Subject that is executed on the System tree.
	 */
	public static final String MAE_InstanceSystemSubjectBase = "~sxLwpZVv9ju2[Workflow Instance.Subject]";
	/**
	 * Connector. Toward Subject that is executed on an System tree.
	 */
	public static final String MAE_InstanceSystemSubjectSystem = "~)RTxp0HkET(2[Workflow Instance.Subject System]";
	/**
	 * Base subject link. The System side has two subject links, MAE_InstanceSystemSubjectBase and
	 * MAE_InstanceSystemSubjectSystem, while the Base side has only this one.
	 */
	public static final String MAE_InstanceBaseSubjectBase = "~rvc2AGYqJXdC[Subject]";
}
