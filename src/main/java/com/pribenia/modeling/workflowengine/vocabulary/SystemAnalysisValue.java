package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Value for System Analysis Value from System Analysis Value Repository.
 */
public interface SystemAnalysisValue extends GenericObjectSystem {
    /**
     * Interface fields are implicitly public, static and final, so ID cannot be reassigned.
     */
    public static final String ID = "~e60TsN7q9zA0[System Analysis Value]";

    /**
     * These repeat the values used by the other vocabulary types and hide any same-named field
     * from GenericObjectSystem.
     */
    public static final String MA_Comment = "~f10000000b20[X]"; // Comment

    public static final String MA_ObjectMetaClassIdAbs = "~d20000000T60[X]"; // Object Metaclass Absolute Identifier

    public static final String MA_Log = "~f20000000b60[X]"; // Log

    public static final String MA_CommentHeader = "~l20000000z60[X]"; // Comment Header

    public static final String MA_CommentBody = "~m20000000170[X]"; // Comment Body

    public static final String MA_ObjectMetaClassName = "~p20000000D70[X]"; // Object Metaclass Name

    public static final String MA_Importance = "~s20000000P70[X]"; // Importance

    /**
     * Secondary is listed first here. Order is irrelevant; only the letters P, S and E matter.
     */
    public static final String MAV_Importance_Secondary = "S"; // Secondary

    public static final String MAV_Importance_Primary = "P"; // Primary

    public static final String MAV_Importance_Elementary = "E"; // Elementary

    public static final String MA_ObjectOriginIdAbs = "~y20000000n70[X]"; // Object Origin Absolute Identifier

    public static final String MA_ObjectAvailability = "~z20000000r70[X]"; // Object Availability

    public static final String MAV_ObjectAvailability_Available = "1"; // Available

    public static final String MAV_ObjectAvailability_Unavailable = "0"; // Unavailable

    public static final String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]"; // Confidentiality Area Identifier

    public static final String MA_ConfidentialityAreaName = "~030000000180[X]"; // Confidentiality Area Name

    public static final String MA_ConfidentialObject = "~930000000b80[X]"; // Confidential Object

    public static final String MAV_ConfidentialObject_Public = "0"; // Public

    public static final String MAV_ConfidentialObject_Confidential = "1"; // Confidential

    /**
     * This is the only leg declared here. Its bracketed part names the owner and the leg, like the
     * other MAE_ constants.
     */
    public static final String MAE_AnalysisParameterValueForSystemObjects = "~I50TYP7q9nE0[System Analysis Value.Analysis Parameter Value for System Objects]";

}
