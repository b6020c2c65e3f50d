package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Value for Request for Change from RequestForChange Repository.
 */
public class RequestForChange implements WorkflowSubject {
    public static String ID = "~Q5)Vx1uBALN0[Request for Change]";

    /**
     * The trailing label and the field name differ; both refer to this one string value.
     */
    public static final String MA_ShortName = "~Z20000000D60[X]"; // Identifier

    public static final String MA_Comment = "~f10000000b20[X]"; // Comment

    public static final String MA_ObjectMetaClassIdAbs = "~d20000000T60[X]"; // Object Metaclass Absolute Identifier

    public static final String MA_Log = "~f20000000b60[X]"; // Log

    public static final String MA_CommentHeader = "~l20000000z60[X]"; // Comment Header

    public static final String MA_CommentBody = "~m20000000170[X]"; // Comment Body

    public static final String MA_ObjectMetaClassName = "~p20000000D70[X]"; // Object Metaclass Name

    public static final String MA_Importance = "~s20000000P70[X]"; // Importance

    public static final String MAV_Importance_Primary = "P"; // Primary

    public static final String MAV_Importance_Secondary = "S"; // Secondary

    public static final String MAV_Importance_Elementary = "E"; // Elementary

    public static final String MA_ObjectOriginIdAbs = "~y20000000n70[X]"; // Object Origin Absolute Identifier

    public static final String MA_ObjectAvailability = "~z20000000r70[X]"; // Object Availability

    /**
     * Unavailable is listed before Available here, unlike in ModelingRule. Declaration order
     * carries no meaning; only the strings "0" and "1" do.
     */
    public static final String MAV_ObjectAvailability_Unavailable = "0"; // Unavailable

    public static final String MAV_ObjectAvailability_Available = "1"; // Available

    public static final String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]"; // Confidentiality Area Identifier

    public static final String MA_ConfidentialityAreaName = "~030000000180[X]"; // Confidentiality Area Name

    public static final String MA_ConfidentialObject = "~930000000b80[X]"; // Confidential Object

    public static final String MAV_ConfidentialObject_Public = "0"; // Public

    public static final String MAV_ConfidentialObject_Confidential = "1"; // Confidential

    /**
     * Sender name, e-mail address and requester are declared in no other type here.
     */
    public static final String MA_SenderName = "~s0jKqEbCA590[X]"; // Sender Name

    public static final String MA_SenderEMail = "~K0jKaGbCAvF0[X]"; // eMail Address

    public static final String MA_Requester = "~xt)IXn4JBz60[X]"; // Requester

    /**
     * The leading underscore in the leg name is part of the bracketed identifier and must be kept.
     */
    public static final String MAE_RelatedObject = "~J6)VP7uBAjK1[Request for Change.Related Object]"; // _Related Object

    public static final String MAE_Recipient = "~y5)VYBuBAXo1[Request for Change.Recipient]"; // Recipient

}
