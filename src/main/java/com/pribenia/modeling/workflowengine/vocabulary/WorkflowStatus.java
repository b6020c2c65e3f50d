/*
 * Holds the fixed string keys that name a workflow status's attributes and association ends, plus
 * the short codes those attributes can take. It has no methods or instance state; code elsewhere
 * reads the constants statically. Each MA_ key is followed by the MAV_ codes for that attribute.
 * The attribute keys here have the same values as the matching keys in WorkflowTransition and
 * WorkflowSubjectSystem. The MAE_ association-end keys differ from class to class, even when two
 * ends share a name.
 */
package com.pribenia.modeling.workflowengine.vocabulary;

public class WorkflowStatus implements GenericObjectSystem {
	public static String ID = "~P2(ofnym9rA0[Workflow Status]";
	// attributes
	public static final String MA_WorkflowStatusType = "~8HiwY6Fp9z(0[X]";
	/**
	 * These three single-letter codes belong to MA_WorkflowStatusType; they are listed final,
	 * initial, default, so the order they are declared in carries no meaning.
	 */
	public static final String MAV_WorkflowStatusType_WorkflowStatusTypeFinal = "F";
	public static final String MAV_WorkflowStatusType_WorkflowStatusTypeInitial = "I";
	public static final String MAV_WorkflowStatusType_WorkflowStatusTypeDefault = "D";
	public static final String MA_ParticipantMode = "~rlFkb7j4AH23[X]";
	/**
	 * The MA_ParticipantMode key and its codes A, O and S have the same values as in
	 * WorkflowTransition, so a status and a transition use one set of codes for this attribute.
	 */
	public static final String MAV_ParticipantMode_AllUsers = "A";
	public static final String MAV_ParticipantMode_OneUser = "O";
	/**
	 * The code "S" also stands for MAV_Importance_Secondary, so a stored code only has a meaning
	 * when it is read together with the attribute key it was stored under.
	 */
	public static final String MAV_ParticipantMode_SomeUsers = "S";
	public static final String MA_ShortName = "~Z20000000D60[X]";
	public static final String MA_Comment = "~f10000000b20[X]";
	public static final String MA_ObjectMetaClassIdAbs = "~d20000000T60[X]";
	public static final String MA_Log = "~f20000000b60[X]";
	public static final String MA_GenericLocalName = "~g20000000f60[X]";
	public static final String MA_CommentHeader = "~l20000000z60[X]";
	public static final String MA_CommentBody = "~m20000000170[X]";
	public static final String MA_ObjectMetaClassName = "~p20000000D70[X]";
	public static final String MA_Importance = "~s20000000P70[X]";
	public static final String MAV_Importance_Elementary = "E";
	public static final String MAV_Importance_Secondary = "S";
	public static final String MAV_Importance_Primary = "P";
	public static final String MA_ObjectOriginIdAbs = "~y20000000n70[X]";
	public static final String MA_ObjectAvailability = "~z20000000r70[X]";
	/**
	 * Availability and confidentiality both use "0" and "1" but in different senses: "1" means
	 * Available here and Confidential below, and "0" means Unavailable here but Public below.
	 */
	public static final String MAV_ObjectAvailability_Unavailable = "0";
	public static final String MAV_ObjectAvailability_Available = "1";
	public static final String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]";
	public static final String MA_ConfidentialityAreaName = "~030000000180[X]";
	public static final String MA_ConfidentialObject = "~930000000b80[X]";
	public static final String MAV_ConfidentialObject_Confidential = "1";
	public static final String MAV_ConfidentialObject_Public = "0";
	// association ends
	public static final String MAE_WorkflowStatusInstance = "~xituPRkv9n(0[Workflow Status.Workflow Status Instance]";
	public static final String MAE_OwnerWorkflow = "~11(owoym9DG0[Workflow Status.Owner Workflow]";
	public static final String MAE_IngoingTransition = "~l2jeCGwp9HN0[Workflow Status.Ingoing Transition]";
	public static final String MAE_OutgoingTransition = "~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]";
	public static final String MAE_SystemDiagram = "~ozE6FeXt9fH0[Workflow Status.System diagram]";
	public static final String MAE_SystemNote = "~9)E6yhXt9De0[Workflow Status.System note]";
	public static final String MAE_SystemExternalReference = "~GyE6ahXt9DU0[Workflow Status.System external reference]";
	/**
	 * The last two ends have bracketed names without the "Workflow Status." prefix that the other
	 * ends carry.
	 */
	public static final String MAE_Participant = "~45mXQV8yE9xQ[Participant]";
	public static final String MAE_WorkflowAction = "~KapEApZJF9wM[Action declenchee]";
}
