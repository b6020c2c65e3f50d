package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Identifiers for a transition instance, in a System form and a Base form like WorkflowInstance.
 * Each MAE_...System link has a MAE_...Base counterpart with a different identifier, so keep the
 * links matched to the metaclass of the object being read.
 */
public class WorkflowNextTransition implements GenericObject {
	/**
	 * System form of the transition instance metaclass. It pairs with
	 * MAE_TransitionDefinitionSystem and MAE_WorkflowStatusInstanceSystem.
	 */
	public static String ID_System = "~EvLwPhVv9j)2[Workflow Transition Instance]";
	/**
	 * Base form of the transition instance metaclass. It pairs with MAE_TransitionDefinitionBase
	 * and MAE_WorkflowStatusInstanceBase.
	 */
	public static String ID_Base = "~F6uIkzaqJ57S[Workflow Transition Instance Base]";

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
	 * MappedElement. IgnoredInCopy. Parameters of the object.
	 */
	public static final String MA_Parametrization = "~eIXaJCfyhuJ0[X]";
	/**
	 * Section and entry names used inside the MA_Parametrization value, not repository
	 * identifiers. They are plain names and must be kept exactly as written.
	 */
	public static final String MA_Parametrization_WorkflowSection = "WorkflowInformation";
	/**
	 * Entry name used with the WorkflowInformation section above.
	 */
	public static final String MA_Parametrization_User = "User";
	/**
	 * Connector. Toward Transition definition linked to the Transition Instance.
	 */
	public static final String MAE_TransitionDefinitionSystem = 
			"~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]";
	/**
	 * Connector. Toward Status to which this Transition Instance brings.
	 */
	public static final String MAE_WorkflowStatusInstanceSystem = 
			"~avLwsqVv9zQ3[Workflow Next Transition.Workflow Status Instance]";
	/**
	 * Connector. Toward Transition definition linked to the Transition Instance.
	 */
	public static final String MAE_TransitionDefinitionBase = "~G4uINsbqJ9RU[Workflow Transition]";
	/**
	 * Connector. Toward Status to which this Transition Instance brings.
	 */
	public static final String MAE_WorkflowStatusInstanceBase = "~C4uI31bqJTHS[Workflow Status Instance Base]";
	/**
	 * Tree Connector. Toward User that can perform this Transition.
	 */
	public static final String MAE_AllowedUsersForCompatibility = "~8xLw)hVv9v43[Workflow Next Transition.Allowed User - Deprecated]";
}
