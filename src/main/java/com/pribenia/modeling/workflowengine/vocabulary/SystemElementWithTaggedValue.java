package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Value for System Element with TaggedValue from System Element with Tagged Value Repository.
 */
public interface SystemElementWithTaggedValue extends GenericObjectSystem {
    /**
     * As an interface, every field is a constant that implementing types inherit unless they
     * redeclare it.
     */
    public static final String ID = "~Mv4C5upt9nM0[System Element with TaggedValue]";

    public static final String MA_Comment = "~f10000000b20[X]"; // Comment

    public static final String MA_ObjectMetaClassIdAbs = "~d20000000T60[X]"; // Object Metaclass Absolute Identifier

    public static final String MA_Log = "~f20000000b60[X]"; // Log

    public static final String MA_CommentHeader = "~l20000000z60[X]"; // Comment Header

    public static final String MA_CommentBody = "~m20000000170[X]"; // Comment Body

    public static final String MA_ObjectMetaClassName = "~p20000000D70[X]"; // Object Metaclass Name

    /**
     * Importance, availability and confidentiality codes match those of the other vocabulary types
     * value for value.
     */
    public static final String MA_Importance = "~s20000000P70[X]"; // Importance

    public static final String MAV_Importance_Primary = "P"; // Primary

    public static final String MAV_Importance_Secondary = "S"; // Secondary

    public static final String MAV_Importance_Elementary = "E"; // Elementary

    public static final String MA_ObjectOriginIdAbs = "~y20000000n70[X]"; // Object Origin Absolute Identifier

    public static final String MA_ObjectAvailability = "~z20000000r70[X]"; // Object Availability

    public static final String MAV_ObjectAvailability_Available = "1"; // Available

    public static final String MAV_ObjectAvailability_Unavailable = "0"; // Unavailable

    public static final String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]"; // Confidentiality Area Identifier

    public static final String MA_ConfidentialityAreaName = "~030000000180[X]"; // Confidentiality Area Name

    public static final String MA_ConfidentialObject = "~930000000b80[X]"; // Confidential Object

    public static final String MAV_ConfidentialObject_Confidential = "1"; // Confidential

    public static final String MAV_ConfidentialObject_Public = "0"; // Public

    /**
     * TaggedValue.MAE_SystemElementWithTaggedValue has a near-identical identifier that differs in
     * two characters, so copy either one exactly.
     */
    public static final String MAE_TaggedValue = "~bx4Cmypt9ry0[System Element with TaggedValue.TaggedValue]"; // Tagged Value

}
