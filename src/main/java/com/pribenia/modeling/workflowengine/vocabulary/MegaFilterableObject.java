/*
 * Declares identifiers for a subtype of MegaComputedFilterableObject, and through it of
 * GenericObjectSystem: its own ID, the shared attribute keys again, and two MAE_ keys labelled
 * with this type's name. MAE_MegaComputedPrivateComponent and the base keys not redeclared stay
 * reachable as MegaFilterableObject members through inheritance, and every redeclared key must
 * keep the base string.
 */
package com.pribenia.modeling.workflowengine.vocabulary;

public interface MegaFilterableObject extends MegaComputedFilterableObject {
	
	/**
	 * Each level of this chain redeclares ID, so this value hides both parent IDs when reached
	 * through MegaFilterableObject.
	 */
	String ID = "~"	+ "ZunWB49HALr0" + "[_Mega - Filterable Object]";
	
	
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
	
	
	
	
	String MAE_OptionnalComponent                                                  = "~" + "mr2Bqt3OALp1" + "[_Mega - Filterable Object.Optionnal Component]";
	String MAE_MegaPrivateComponent                                                = "~" + "dxnWi59HAXx0" + "[_Mega - Filterable Object._Mega - Private Component]";
	
}
