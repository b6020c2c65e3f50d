package com.pribenia.modeling.workflowengine.vocabulary;

/**
* Empty meta-class
*/
public interface ElementWithSystemNote extends GenericObjectSystem {

	/**
	 * Fields are implicitly public, static and final. Each declaration hides any inherited field
	 * of the same name, so ElementWithSystemNote.ID and ElementWithSystemNote.MAE_SystemNote
	 * resolve here. MAV_ values are codes for their MA_ attribute: MA_Importance holds "P", "S" or
	 * "E", and MA_ObjectAvailability holds "1" or "0". Compile-time constant strings are inlined
	 * into readers, which must be recompiled after a value changes.
	 */
	String ID = "~WbxRMI7SAH70[Element with System Note]";

	/** Comments of the object */
	String MA_Comment = "~f10000000b20[X]";

	/** Unique identifier of the parent-child relationships dead class */
	String MA_ObjectMetaClassIdAbs = "~d20000000T60[X]";

	/** Log of the object */
	String MA_Log = "~f20000000b60[X]";

	/** Implicit comment */
	String MA_CommentHeader = "~l20000000z60[X]";

	/** Contents of the notes */
	String MA_CommentBody = "~m20000000170[X]";

	/** Name of the object of the repository */
	String MA_ObjectMetaClassName = "~p20000000D70[X]";

	/** Primary object. A primary object is an AnalysisObject directly created in the hierarchy of the packages. It will be automatically deleted if the package is deleted. */
	String MA_Importance = "~s20000000P70[X]";

	/** Value of the MA_Importance meta attribute for a primary object. A primary object is an AnalysisObject directly created in the hierarchy of the packages. It will be automatically deleted if the package is deleted. */
	String MAV_Importance_Primary = "P";

	/** Value of the MA_Importance meta attribute for a secondary object. A secondary object is an AnalysisObject linked with an AnalysisLinkMetaAssociationExternalLink relationship that is a causer of deletion.<=> The flag of deletion can be modified  by the user ("~=200000001v80[Extra Delete Flag]")for secondary external link. When "~=200000001v80[Extra Delete Flag]"=1, a secondary external link is a causer of deletion (C_TypeCauseDelete=1). To delete the secondary object, it is necessary and sufficient ton destroy all the secondary links that are causer of deletion.Universal MetaClasses are usually secondary objects. */
	String MAV_Importance_Secondary = "S";

	/** Value of the MA_Importance meta attribute for a elementary object. A elementary object is an AnalysisObject that does not contain other object.Any new AnalysisObject contains other object and an AnalysisObject becomes a elementary object when it does no longer contain any other object except from the Master, if it is a secondary object.Objects representing data are usually elementary objects. */
	String MAV_Importance_Elementary = "E";

	/** Unique identifier of the system object that created the meta object */
	String MA_ObjectOriginIdAbs = "~y20000000n70[X]";

	/** Indicator of the object availability code'Available' */
	String MA_ObjectAvailability = "~z20000000r70[X]";

	/** Value of the MA_ObjectAvailability meta attribute for a available object. */
	String MAV_ObjectAvailability_Available = "1";

	/** Value of the MA_ObjectAvailability meta attribute for a unavailable object. */
	String MAV_ObjectAvailability_Unavailable = "0";

	/** ID MEGA of confidentiality area related to this object */
	String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]";

	/** Description of the confidentiality area for this object */
	String MA_ConfidentialityAreaName = "~030000000180[X]";

	/** Indicator of the confidentiality status code.'System excluded' */
	String MA_ConfidentialObject = "~930000000b80[X]";

	/** Value of the MA_ConfidentialObject meta attribute for a public object. */
	String MAV_ConfidentialObject_Public = "0";

	/** Value of the MA_ConfidentialObject meta attribute for a confidential object. */
	String MAV_ConfidentialObject_Confidential = "1";

	/** Contains the system note for this object.<=>5000000)w Cardinality : 0,1
<br/> ID:Element with System Note.System note
<br/> GenericObjectSystem : Generic object system
<br/> ()x : Element with System Note
*/
	String MAE_SystemNote = "~naxR(M7SAjH0[Element with System Note.System note]";


}
