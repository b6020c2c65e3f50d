package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Declared as an interface, so every field is implicitly public, static and final, and any
 * implementing type inherits these names. It holds only the common attributes found in the other
 * vocabulary types, with no MAE_ links and no function names.
 */
public interface WorkflowAttachement extends GenericObject {
	/**
	 * Final, as all interface fields are. The metaclass ID fields of the classes in this package
	 * are not.
	 */
	public static final String ID = "~EktuPNlv9rY1[Workflow Attachement]";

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
}
