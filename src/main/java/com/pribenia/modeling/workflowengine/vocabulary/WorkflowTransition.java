/*
 * Gives the string keys for a workflow transition's attributes and association ends, and the codes
 * those attributes accept. It has only static constants, which code elsewhere reads directly. The
 * attribute keys have the same values as in WorkflowStatus, including the participant-mode codes,
 * so the two classes share one attribute vocabulary. The end keys belong to this class only. It
 * also adds a plain-text key for the users assigned to a transition.
 */
package com.pribenia.modeling.workflowengine.vocabulary;

public class WorkflowTransition implements GenericObjectSystem {
	public static String ID = "~x2(oqnym9HC0[Workflow Transition]";
	// attributes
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
	public static final String MAV_ObjectAvailability_Unavailable = "0";
	public static final String MAV_ObjectAvailability_Available = "1";
	public static final String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]";
	public static final String MA_ConfidentialityAreaName = "~030000000180[X]";
	public static final String MA_ConfidentialObject = "~930000000b80[X]";
	public static final String MAV_ConfidentialObject_Confidential = "1";
	public static final String MAV_ConfidentialObject_Public = "0";
	/**
	 * MA_ShortName and MA_ParticipantMode have the same values as in WorkflowStatus, so the same
	 * attribute key applies to both statuses and transitions.
	 */
	public static final String MA_ShortName = "~Z20000000D60[X]";
	public static final String MA_ParticipantMode = "~rlFkb7j4AH23[X]";
	public static final String MAV_ParticipantMode_AllUsers = "A";
	public static final String MAV_ParticipantMode_OneUser = "O";
	public static final String MAV_ParticipantMode_SomeUsers = "S";
	public static final String MA_WarningOfTransition = "~bWRx(uVOF5qK[X]";
	/**
	 * The mass-transition flag uses the codes "Y" and "N", not the "0" and "1" codes used by the
	 * availability and confidentiality attributes.
	 */
	public static final String MA_MassTransition = "~DFm3Zv1TFD3H[X]";
	public static final String MAV_MassTransition_Yes = "Y";
	public static final String MAV_MassTransition_No = "N";
	public static final String MA_PersonsAssignedForTransition = "~pCAtrcUGHDO0[X]";
	// association ends
	public static final String MAE_Participant = "~q86tMvDq9bA0[Workflow Transition.Participant]";
	public static final String MAE_TransitionReceivingUser = "~LUPeNLAx9n20[Workflow Transition.Transition Receiving User]";
	public static final String MAE_TransitionProvidingUser = "~MUPeNLAx9r20[Workflow Transition.Transition Providing User]";
	public static final String MAE_TriggeredAction = "~K2YHwPKq9H50[Workflow Transition.Triggered Action]";
	public static final String MAE_StatusNextTransition = "~2bPKbTrv9bs0[Workflow Transition.Status Next Transition]";
	public static final String MAE_OwnerWorkflow = "~Q3(ownym9rD0[Workflow Transition.Owner Workflow]";
	public static final String MAE_AttachementTaggedValue = "~3EncB)Bt91Y1[Workflow Transition.Attachement TaggedValue]";
	/**
	 * Target and source status ends are two separate keys, so each end of a transition is looked
	 * up under its own key.
	 */
	public static final String MAE_TargetStatus = "~k2jeCGwp9DN0[Workflow Transition.Target Status]";
	public static final String MAE_SourceStatus = "~J2jeoEwp9HB0[Workflow Transition.Source Status]";
	public static final String MAE_SystemDiagram = "~D)E60fXt9HK0[Workflow Transition.System diagram]";
	public static final String MAE_SystemNote = "~l)E61iXt9Dg0[Workflow Transition.System note]";
	public static final String MAE_SystemExternalReference = "~syE6fhXt9DW0[Workflow Transition.System external reference]";
	/**
	 * The last two ends have bracketed names without the "Workflow Transition." prefix that the
	 * other ends carry.
	 */
	public static final String MAE_WorkflowCondition = "~FqoOZNsGFvqL[Workflow Condition]";
	public static final String MAE_AttachementMotives = "~RulXPcu6GjvR[Attachement Motive]";
	/**
	 * Unlike every other constant here, this key is a plain word with no leading tilde identifier
	 * or bracketed suffix, so it is a different kind of key from the MA_ and MAE_ keys.
	 */
	public static final String KEY_USER_FOR_TRANSITION = "UsersAssignedForTransition";
}
