/*
 * Declares an identifier, attribute identifiers with their codes, and two end identifiers that
 * implementers such as MetaClass inherit. As interface fields they are implicitly public, static
 * and final, so ID here is final even without the keyword.
 */
package com.pribenia.modeling.workflowengine.vocabulary;

public interface MetaClassifier extends SystemAnalysisValue {
	public static String ID = "~v20000000c30[MetaClassifier]";

	public static final String MA_Comment = "~f10000000b20[X]";
	public static final String MA_ObjectMetaClassIdAbs = "~d20000000T60[X]";
	public static final String MA_Log = "~f20000000b60[X]";
	public static final String MA_CommentHeader = "~l20000000z60[X]";
	public static final String MA_CommentBody = "~m20000000170[X]";
	public static final String MA_ObjectMetaClassName = "~p20000000D70[X]";
	/**
	 * Importance codes are single letters. P and S have other meanings under other attributes in
	 * MetaClass, so always match them together with MA_Importance.
	 */
	public static final String MA_Importance = "~s20000000P70[X]";
		public static final String MAV_Importance_Primary = "P";
		public static final String MAV_Importance_Secondary = "S";
		public static final String MAV_Importance_Elementary = "E";
	public static final String MA_ObjectOriginIdAbs = "~y20000000n70[X]";
	public static final String MA_ObjectAvailability = "~z20000000r70[X]";
		public static final String MAV_ObjectAvailability_Available = "1";
		public static final String MAV_ObjectAvailability_Unavailable = "0";
	public static final String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]";
	public static final String MA_ConfidentialityAreaName = "~030000000180[X]";
	public static final String MA_ConfidentialObject = "~930000000b80[X]";
		public static final String MAV_ConfidentialObject_Confidential = "1";
		public static final String MAV_ConfidentialObject_Public = "0";
	/**
	 * Only these two fields are not declared again in MetaClass; every other field here has a
	 * same-named copy there.
	 */
	public static final String MAE_ChangeItemPublic = "~w10000008870[MetaClassifier.ChangeItemPublic]";
	public static final String MAE_ChangeItemSystemPublic = "~x10000008C70[MetaClassifier.ChangeItemSystemPublic]";

}
