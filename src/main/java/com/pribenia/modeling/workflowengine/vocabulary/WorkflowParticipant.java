package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Identifiers for the Workflow Participant metaclass. MA_AllUsers stores the strings "Y" or "N".
 * The MAE_User and MAE_Profile links name the users and profiles that may perform actions or
 * transitions.
 */
public class WorkflowParticipant implements GenericObjectSystem {
	/**
	 * Metaclass identifier. It is not final, so it is read when the program runs rather than
	 * copied into calling classes when they are compiled.
	 */
	public static String ID = "~wB6tsuDq9z80[Workflow Participant]";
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
	 * String. Provide possibility to associate all users in the participant.
	 */
	public static final String MA_AllUsers = "~GP5qz7DbAv70[X]";
	/**
	 * Value for the provide possibility to associate all users in the participant. No.
	 */
	public static final String MAV_AllUsers_AllUsersNo = "N";
	/**
	 * Value for the provide possibility to associate all users in the participant. Yes.
	 */
	public static final String MAV_AllUsers_AllUsersYes = "Y";
	/**
	 * Connector. Toward Workflow decomposing the Participants.
	 */
	public static final String MAE_OwnerWorkflow = "~eevHc4rt9btB[Workflow Participant.Owner Workflow]";
	/**
	 * Tree Connector. Toward Profiles that may perform the Action(s), or execute one or more Transition(s).
	 */
	public static final String MAE_Profile = "~nAS5HPHr9L50[Workflow Participant.Profile]";
	/**
	 * Tree Connector. Toward Users that may perform the Action(s), or execute one or more Transition(s).
	 */
	public static final String MAE_User = "~NBS5MPHr9P70[Workflow Participant.User]";
	/**
	 * Tree Connector. Toward Notes linked to a subobject of the destination metaclass.
	 */
	public static final String MAE_SystemNote = "~tyE69iXt9Dk0[Workflow Participant.System note]";
	/**
	 * Tree Connector. Toward Diagrams linked to a subobject of the destination metaclass.
	 */
	public static final String MAE_SystemDiagram = "~NyE6AfXt9HO0[Workflow Participant.System diagram]";
	/**
	 * Tree Connector. Toward External references linked to a subobject of the destination metaclass.
	 */
	public static final String MAE_SystemExternalReference = "~0(E6phXt9Da0[Workflow Participant.System external reference]";
	/**
	 * Connector.
	 */
	public static final String MAE_ImplementationMacro = "~JRlU0mdBAvM0[Workflow Participant.Implementation Macro]";
}
