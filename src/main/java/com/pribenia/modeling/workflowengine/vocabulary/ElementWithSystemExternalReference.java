package com.pribenia.modeling.workflowengine.vocabulary;

/**
* A element with an external referencementMeta-class refer to the system URL or MetaService in relation to an element of the repository. 
*/
public interface ElementWithSystemExternalReference extends GenericObjectSystem {

	/**
	 * Fields are implicitly public, static and final. Each name declared here hides any inherited
	 * field of the same name, so ElementWithSystemExternalReference.ID resolves to this metaclass.
	 * The MAV_ values are plain codes compared with their MA_ attribute: MA_ConfidentialObject
	 * holds "1" for a confidential object and "0" for a public one. As compile-time constants, the
	 * strings are copied into every class that reads them, so a changed value needs those classes
	 * recompiled.
	 */
	String ID = "~SOWDlQpRA940[Element with System External Reference]";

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

	/** Link between an object system and the external reference.<=>4800000)- Cardinality : 1,1
<br/> ID:Element with System External Reference.System external reference
<br/> GenericObjectSystem : Generic object system
<br/> ()x : Element with System External Reference
*/
	String MAE_SystemExternalReference = "~QRWD)UpRAzE0[Element with System External Reference.System external reference]";


}
