/*
 * Declares, as an interface, the string keys for a workflow subject's attributes and association
 * ends. It has no methods. Every attribute key and code here has the same value as the matching
 * constant in WorkflowStatus and WorkflowTransition. The association-end keys are unique to this
 * type.
 */
package com.pribenia.modeling.workflowengine.vocabulary;

public interface WorkflowSubjectSystem extends GenericObject {
	/**
	 * Because this is an interface, ID and every other field here is implicitly public, static and
	 * final. The ID fields in the classes that implement GenericObjectSystem are not final.
	 */
	public static String ID = "~FQTx8(GkEDo2[Workflow Subject System]";
	/**
	 * This type has the shared attribute keys, but it declares no MA_ShortName and no
	 * MA_GenericLocalName.
	 */
	public static final String MA_Comment = "~f10000000b20[X]";
	public static final String MA_ObjectMetaClassIdAbs = "~d20000000T60[X]";
	public static final String MA_Log = "~f20000000b60[X]";
	public static final String MA_CommentHeader = "~l20000000z60[X]";
	public static final String MA_CommentBody = "~m20000000170[X]";
	public static final String MA_ObjectMetaClassName = "~p20000000D70[X]";
	public static final String MA_Importance = "~s20000000P70[X]";
	public static final String MAV_Importance_Elementary = "E";
	public static final String MAV_Importance_Secondary = "S";
	public static final String MAV_Importance_Primary = "P";
	public static final String MA_ObjectOriginIdAbs = "~y20000000n70[X]";
	public static final String MA_ObjectAvailability = "~z20000000r70[X]";
	public static final String MAV_ObjectAvailability_Unavailable = "0";
	public static final String MAV_ObjectAvailability_Available = "1";
	public static final String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]";
	public static final String MA_ConfidentialityAreaName = "~030000000180[X]";
	public static final String MA_ConfidentialObject = "~930000000b80[X]";
	public static final String MAV_ConfidentialObject_Confidential = "1";
	public static final String MAV_ConfidentialObject_Public = "0";
	// association ends
	public static final String MAE_WorkflowInstanceSystem = "~(RTxp0HkEP(2[Workflow Instance]";
	public static final String MAE_WorkflowStatus = "~QYRNCM64FjkI[Workflow Status]";
	/**
	 * The parallel-status and person ends come in System and Base pairs, and each end has its own
	 * key.
	 */
	public static final String MAE_WorkflowParallelStatusSystem = "~37uIPGcqJXTV[X]";
	public static final String MAE_WorkflowParallelStatusBase = "~fBDpYyCDFbfF[X]";
	public static final String MAE_TPSPersonBase = "~TADp1(CDFvkF[X]";
	public static final String MAE_TPSPersonSystem = "~37uIiKcqJDiV[X]";
}
