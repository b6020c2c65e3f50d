package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Identifiers for the Workflow Definition metaclass. Its yes/no attributes
 * MA_AllowSubjectMetaClassCreation and MA_ActiveWorkflowDefinition store the strings "Y" and "N",
 * not booleans. MA_SubjectMetaClassMandatory is documented as Boolean, so it is read differently
 * from those two. As in the other classes, the common attributes at the top share their identifier
 * strings across the whole package.
 */
public class WorkflowDefinition implements GenericObjectSystem {
	/**
	 * Metaclass identifier. It is not final, so other classes read the field when they run instead
	 * of using a copied value.
	 */
	public static String ID = "~R1(o6nym9990[Workflow Definition]";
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
	 * String. Value which indicates whether instances of the workflow can be associated with instances of other metaclasses. Allow Subject MetaClass creation.
	 */
	public static final String MA_AllowSubjectMetaClassCreation = "~jxTPvPcDAj40[X]";
	/**
	 * Value for the value which indicates whether instances of the workflow can be associated with instances of other metaclasses. Allow Subject MetaClass creation. No.
	 */
	public static final String MAV_AllowSubjectMetaClassCreation_AllowSubjectMetaClassCreationNo = "N";
	/**
	 * Value for the value which indicates whether instances of the workflow can be associated with instances of other metaclasses. Allow Subject MetaClass creation. Yes.
	 */
	public static final String MAV_AllowSubjectMetaClassCreation_AllowSubjectMetaClassCreationYes = "Y";
	/**
	 * Boolean. Allow the designer to eventually define a subject MetaClass Mandatory.
	 */
	public static final String MA_SubjectMetaClassMandatory = "~0KY)WqGEAr20[X]";
	/**
	 * String. Indicates if the workflow definition is active.
	 */
	public static final String MA_ActiveWorkflowDefinition = "~PymSDEN1FjFI[ActiveWorkflowDefinition]";
	/**
	 * Value for the indicates if the workflow definition is active. Yes.
	 */
	public static final String MAV_ActiveWorkflowDefinition_Yes = "Y";
	/**
	 * Value for the indicates if the workflow definition is active. No.
	 */
	public static final String MAV_ActiveWorkflowDefinition_No = "N";
	/**
	 * String.
	 */
	public static final String MA_WorkflowConditionInstanciate = "~Bcf0Y7HJFTlQ[WorkflowConditionInstanciate]";
	/**
	 * Tree Connector. Toward Instances linked to the Workflow.
	 */
	public static final String MAE_WorkflowInstanceSystem = "~KltuDLkv9DX0[Workflow Definition.Workflow Instance]";
	/**
	 * Counterpart of MAE_WorkflowInstanceSystem for the Base form of Workflow Instance, whose
	 * metaclass is WorkflowInstance.ID_Base. The two constants are different identifiers, so code
	 * handling both forms cannot use one for the other.
	 */
	public static final String MAE_WorkflowInstanceBase = "~xxc2S2YqJDtB[Workflow Instance Base]";
	/**
	 * Tree Connector. Toward Internal detailed description of the Workflow.
	 */
	public static final String MAE_Description = "~xm4IXYKp9XA0[Workflow Definition.Description]";
	/**
	 * Tree Connector. Toward Characters who can participate in defining Actions and Transitions.
	 */
	public static final String MAE_OwnedParticipant = "~fevHc4rt9ftB[Workflow Definition.Owned Participant]";
	/**
	 * Tree Connector. Toward Actions linked to Transitions defined in the Workflow.
	 */
	public static final String MAE_OwnedAction = "~ievH3Drt9r5C[Workflow Definition.Owned Action]";
	/**
	 * String. Metaclass Subject to which the Workflow can be associated.
	 */
	public static final String MAE_SubjectMetaclass = "~s3(oiqym9LK0[Workflow Definition.Subject Metaclass]";
	/**
	 * Tree Connector. Toward Transitions defined in the Workflow.
	 */
	public static final String MAE_OwnedTransition = "~R3(ownym9vD0[Workflow Definition.Owned Transition]";
	/**
	 * Tree Connector. Toward States defined in the Workflow.
	 */
	public static final String MAE_OwnedStatus = "~21(owoym9HG0[Workflow Definition.Owned Status]";
	/**
	 * Tree Connector. Toward Notes linked to a subobject of the destination metaclass.
	 */
	public static final String MAE_SystemNote = "~4vLwx0Wv9Hu3[Workflow Definition.System note]";
	/**
	 * Tree Connector. Toward External references linked to a subobject of the destination metaclass.
	 */
	public static final String MAE_SystemExternalReference = "~5xLwQ1Wv9P(3[Workflow Definition.System external reference]";
}
