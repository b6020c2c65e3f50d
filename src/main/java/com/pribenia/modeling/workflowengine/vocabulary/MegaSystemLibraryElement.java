/*
 * Declares identifiers for a direct subtype of GenericObjectSystem: its own ID, the same attribute
 * keys and value codes as the base with identical strings, and one MAE_ key. Fields it does not
 * redeclare, such as MA_Name and the translation and validity keys, come from GenericObjectSystem
 * unchanged.
 */
package com.pribenia.modeling.workflowengine.vocabulary;

public interface MegaSystemLibraryElement extends GenericObjectSystem {

	/**
	 * Hides GenericObjectSystem.ID, so this interface's ID names this type.
	 */
	String ID = "~"	+ "sKMcz0Aq9940" + "[_Mega - System Library Element]";


	String MA_Comment = "~" + "f10000000b20" + "[X]";
	String MA_ObjectMetaClassIdAbs = "~" + "d20000000T60" + "[X]";
	String MA_Log = "~" + "f20000000b60" + "[X]";
	String MA_CommentHeader = "~" + "l20000000z60" + "[X]";
	String MA_CommentBody = "~" + "m20000000170" + "[X]";
	String MA_ObjectMetaClassName = "~" + "p20000000D70" + "[X]";
	String MA_Importance = "~" + "s20000000P70" + "[X]";
	String MAV_Importance_Primary = "P";
	String MAV_Importance_Secondary = "S";
	String MAV_Importance_Elementary = "E";

	String MA_ObjectOriginIdAbs = "~" + "y20000000n70" + "[X]";
	String MA_ObjectAvailability = "~" + "z20000000r70" + "[X]";
	String MAV_ObjectAvailability_Available = "1";
	String MAV_ObjectAvailability_Unavailable = "0";

	String MA_ConfidentialityAreaIdentifier = "~" + ")20000000z70" + "[X]";
	String MA_ConfidentialityAreaName = "~" + "030000000180" + "[X]";
	String MA_ConfidentialObject = "~" + "930000000b80" + "[X]";
	String MAV_ConfidentialObject_Confidential = "1";
	String MAV_ConfidentialObject_Public = "0";



	/**
	 * The label's role is "System Library" while the constant says InstallingSystemLibrary, so the
	 * constant name is not derived from the label.
	 */
	String MAE_InstallingSystemLibrary                                                  = "~" + ")DvQqMf6AfbU" + "[_Mega - System Library Element.System Library]";
	
}
