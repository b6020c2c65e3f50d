/*
 * Declares identifiers for a subtype of GenericObjectSystem: its own ID, a repeat of the shared
 * attribute keys and value codes, and one MAE_ key labelled with this type's name. The repeated
 * fields hide the inherited ones but hold identical strings. Keys not repeated, such as MA_Name or
 * MA_ObjectValidity, still reach callers through GenericObjectSystem.
 */
package com.pribenia.modeling.workflowengine.vocabulary;

public interface MegaComputedFilterableObject  extends GenericObjectSystem{
	
	/**
	 * Hides GenericObjectSystem.ID, so MegaComputedFilterableObject.ID names this type and not the
	 * base.
	 */
	String ID = "~"	+ "dRNmEDiRAPU0" + "[_Mega - Computed Filterable Object]";
	
	
	String MA_Comment = "~" + "f10000000b20" + "[X]";
	String MA_ObjectMetaClassIdAbs = "~" + "d20000000T60" + "[X]";
	String MA_Log = "~" + "f20000000b60" + "[X]";
	String MA_CommentHeader = "~" + "l20000000z60" + "[X]";
	String MA_CommentBody = "~" + "m20000000170" + "[X]";
	String MA_ObjectMetaClassName = "~" + "p20000000D70" + "[X]";
	String MA_Importance = "~" + "s20000000P70" + "[X]";
	String MAV_Importance_Primary               = "P";
	String MAV_Importance_Secondary             = "S";
	String MAV_Importance_Elementary            = "E";
	
	String MA_ObjectOriginIdAbs = "~" + "y20000000n70" + "[X]";
	String MA_ObjectAvailability = "~" + "z20000000r70" + "[X]";
	String MAV_ObjectAvailability_Available      = "1";
	String MAV_ObjectAvailability_Unavailable    = "0";
	
	String MA_ConfidentialityAreaIdentifier = "~" + ")20000000z70" + "[X]";
	String MA_ConfidentialityAreaName = "~" + "030000000180" + "[X]";
	String MA_ConfidentialObject = "~" + "930000000b80" + "[X]";
	String MAV_ConfidentialObject_Confidential   = "1";
	String MAV_ConfidentialObject_Public         = "0";
	
	
	
	
	String MAE_MegaComputedPrivateComponent                                         = "~" + "DQNm0EiRAbb0" + "[_Mega - Computed Filterable Object._Mega - Computed Private Component]";
	
}
