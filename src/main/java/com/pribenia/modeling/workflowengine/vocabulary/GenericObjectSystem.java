/*
 * Defines string identifiers for a base object type: its own ID, attribute keys (MA_), the allowed
 * values of some of those keys (MAV_), and keys whose labels put this type's name before a dot and
 * a role (MAE_). Each identifier is "~", a twelve-character code and a bracketed label, joined
 * from literals only. That makes every field a compile-time constant that the compiler copies into
 * each class using it, so such classes must be recompiled after a value here changes. Interfaces
 * extending this one inherit every field they do not redeclare.
 */
package com.pribenia.modeling.workflowengine.vocabulary;

public interface GenericObjectSystem {
	
	/**
	 * Subtypes redeclare ID, which hides this one, so GenericObjectSystem.ID and
	 * MegaFilterableObject.ID hold different strings; reach ID through the type that is meant.
	 */
	String ID = "~"	+ "q20000000I30" + "[Generic Object System]";
	
	
	String MA_AbsoluteIdentifier = "~" + "310000000D00" + "[Absolute Identifier]";
	String MA_Name = "~" + "210000000900" + "[Name]";
	String MA_ShortName = "~" + "Z20000000D60" + "[Short Name]";
	/**
	 * From here most keys share the label [X], so only the code between "~" and "[" tells them
	 * apart; compare the whole string, never the label alone.
	 */
	String MA_Comment = "~" + "f10000000b20" + "[X]";
	String MA_ObjectMetaClassIdAbs = "~" + "d20000000T60" + "[X]";
	String MA_Log = "~" + "f20000000b60" + "[X]";
	String MA_CommentHeader = "~" + "l20000000z60" + "[X]";
	String MA_CommentBody = "~" + "m20000000170" + "[X]";
	String MA_ObjectMetaClassName = "~" + "p20000000D70" + "[X]";
	String MA_Importance = "~" + "s20000000P70" + "[X]";
	/**
	 * Allowed one-letter values of MA_Importance; the MAV_ prefix plus the key name ties each
	 * group to the key above it.
	 */
	String MAV_Importance_Elementary               = "E";
	String MAV_Importance_Secondary                = "S";
	String MAV_Importance_Primary                  = "P";
	
	String MA_ObjectOriginIdAbs = "~" + "y20000000n70" + "[X]";
	String MA_ObjectAvailability = "~" + "z20000000r70" + "[X]";
	/**
	 * Availability and confidentiality both use "1" and "0", so a stored value has meaning only
	 * next to the key it was read from.
	 */
	String MAV_ObjectAvailability_Available        = "1";
	String MAV_ObjectAvailability_Unavailable      = "0";
	
	String MA_ConfidentialityAreaIdentifier = "~" + ")20000000z70" + "[X]";
	String MA_ConfidentialityAreaName = "~" + "030000000180" + "[X]";
	String MA_ConfidentialObject = "~" + "930000000b80" + "[X]";
	String MAV_ConfidentialObject_Confidential     = "1";
	String MAV_ConfidentialObject_Public           = "0";
	
	String MA_TranslationRequirement = "~" + "rOcwckE07r00" + "[X]";
	String MAV_TranslationRequirement_TranslationRequirementOnlyComment = "OC";
	String MAV_TranslationRequirement_TranslationRequirementTranslate = "TR";
	String MAV_TranslationRequirement_TranslationRequirementTranscribe = "TB";
	String MAV_TranslationRequirement_TranslationRequirementDoNotTranslate = "UN";
	
	String MA_ObjectValidityReport = "~" + "eg6JrB6F1rH0" + "[X]";
	String MA_ObjectValidity = "~" + "rr0pynS5yC00" + "[X]";
	/**
	 * All three validity codes start with O and differ only in the second letter, so a test on the
	 * first character alone cannot tell them apart.
	 */
	String MAV_ObjectValidity_Valid                = "OV";
	String MAV_ObjectValidity_Error                = "OU";
	String MAV_ObjectValidity_Warning              = "OW";
	
	
	
	/**
	 * None of the MAE_ keys has value constants; each label is "Generic Object System." followed
	 * by a role name.
	 */
	String MAE_Publication                                                          = "~" + ")10000008S70" + "[Generic Object System._Publication]";
	String MAE_FolderOfFavorites                                                    = "~" + "lWq)M7GD5T90" + "[Generic Object System.Folder of Favorites]";
	
	String MAE_ChangeItemDataLog                                                    = "~" + "P10000008450" + "[Generic Object System.ChangeItemData Log]";
	String MAE_ChangeItemSystemLog                                                  = "~" + "Q10000008850" + "[Generic Object System.ChangeItemSystem Log]";
	String MAE_ChangeItemSystemPublicLog                                            = "~" + "b1000000Ca50" + "[Generic Object System.ChangeItemSystemPublic Log]";
	String MAE_ChangeItemSystemTechnicalLog                                         = "~" + "w1000000Cu60" + "[Generic Object System.ChangeItemSystemTechnical log]";
	String MAE_ChangeItemTechnicalLog                                               = "~" + "v1000000Cq60" + "[Generic Object System.ChangeItemTechnical Log]";
	String MAE_ChangeItemDataPublicLog                                              = "~" + "a1000000CW50" + "[Generic Object System.ChangeItemDataPublic Log]";
	String MAE_ReferencedGenericObjectSystem                                        = "~" + "qYERU37k5HH0" + "[Generic Object System.Referenced Generic Object System]";
	String MAE_ReferencingGenericObjectSystem                                       = "~" + "pYERU37k5DH0" + "[Generic Object System.Referencing Generic Object System]";
	String MAE_IncludingTopic                                                       = "~" + "jCvJa2rU6P90" + "[Generic Object System.Including Topic]";
}
