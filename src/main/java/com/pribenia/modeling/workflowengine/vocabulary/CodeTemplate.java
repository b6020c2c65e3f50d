package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Implements the interface only for its constants; there are no methods to provide. Each field
 * redeclared here hides the inherited one of the same name. The shown values repeat those of
 * AuthorizationGenericObjectSystem, so naming either type gives the same string. Fields found only
 * here, such as MA_GenericLocalName, MA_RTFCodeTemplate, MA_TemplateHTMLDisplay,
 * MA_TranslatableCodeTemplate, MA_CodeTemplate and the MAE_ links, are reachable only through
 * CodeTemplate. The value fields are plain codes read against their MA_ attribute: MA_Importance
 * holds "P", "S" or "E", and MA_ObjectAvailability holds "1" or "0".
 */
public class CodeTemplate implements AuthorizationGenericObjectSystem {

	/**
	 * Unlike every other field here, ID is static but not final, so it is not a compile-time
	 * constant and readers fetch it at run time. It hides the inherited ID, which names a
	 * different metaclass, so CodeTemplate.ID and AuthorizationGenericObjectSystem.ID give
	 * different strings.
	 */
	public static String ID = "~W42uX0Uuz000[_Code Template]";

	/** Comments of the object */
	public static final String MA_Comment = "~f10000000b20[X]";

	/** Unique identifier of the parent-child relationships dead class */
	public static final String MA_ObjectMetaClassIdAbs = "~d20000000T60[X]";

	/** Log of the object */
	public static final String MA_Log = "~f20000000b60[X]";

	/** Internal name of the object of the repository */
	public static final String MA_GenericLocalName = "~g20000000f60[X]";

	/** Implicit comment */
	public static final String MA_CommentHeader = "~l20000000z60[X]";

	/** Contents of the notes */
	public static final String MA_CommentBody = "~m20000000170[X]";

	/** Name of the object of the repository */
	public static final String MA_ObjectMetaClassName = "~p20000000D70[X]";

	/** Primary object. A primary object is an AnalysisObject directly created in the hierarchy of the packages. It will be automatically deleted if the package is deleted. */
	public static final String MA_Importance = "~s20000000P70[X]";

	/** Value of the MA_Importance meta attribute for a primary object. A primary object is an AnalysisObject directly created in the hierarchy of the packages. It will be automatically deleted if the package is deleted. */
	public static final String MAV_Importance_Primary = "P";

	/** Value of the MA_Importance meta attribute for a secondary object. A secondary object is an AnalysisObject linked with an AnalysisLinkMetaAssociationExternalLink relationship that is a causer of deletion.<=> The flag of deletion can be modified  by the user ("~=200000001v80[Extra Delete Flag]")for secondary external link. When "~=200000001v80[Extra Delete Flag]"=1, a secondary external link is a causer of deletion (C_TypeCauseDelete=1). To delete the secondary object, it is necessary and sufficient ton destroy all the secondary links that are causer of deletion.Universal MetaClasses are usually secondary objects. */
	public static final String MAV_Importance_Secondary = "S";

	/** Value of the MA_Importance meta attribute for a elementary object. A elementary object is an AnalysisObject that does not contain other object.Any new AnalysisObject contains other object and an AnalysisObject becomes a elementary object when it does no longer contain any other object except from the Master, if it is a secondary object.Objects representing data are usually elementary objects. */
	public static final String MAV_Importance_Elementary = "E";

	/** Unique identifier of the system object that created the meta object */
	public static final String MA_ObjectOriginIdAbs = "~y20000000n70[X]";

	/** Indicator of the object availability code'Available' */
	public static final String MA_ObjectAvailability = "~z20000000r70[X]";

	/** Value of the MA_ObjectAvailability meta attribute for a available object. */
	public static final String MAV_ObjectAvailability_Available = "1";

	/** Value of the MA_ObjectAvailability meta attribute for a unavailable object. */
	public static final String MAV_ObjectAvailability_Unavailable = "0";

	/** Unique Identifier of the confidential area set to this object */
	public static final String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]";

	/** Description of the confidentiality area for this object */
	public static final String MA_ConfidentialityAreaName = "~030000000180[X]";

	/** Confidential nature object Indicates if the object is at a confidential account, or public on the user'System forbidden' */
	public static final String MA_ConfidentialObject = "~930000000b80[X]";

	/** Value of the MA_ConfidentialObject meta attribute for a confidential object. */
	public static final String MAV_ConfidentialObject_Confidential = "1";

	/** Value of the MA_ConfidentialObject meta attribute for a public object. */
	public static final String MAV_ConfidentialObject_Public = "0";

	/** Rich text format */
	public static final String MA_RTFCodeTemplate = "~a39BPM4U(8f0[X]";

	/** HTML for 3-tiers */
	public static final String MA_TemplateHTMLDisplay = "~OL3tkuj()800[X]";

	/** Translatable code template */
	public static final String MA_TranslatableCodeTemplate = "~X52u0HUuzu10[X]";

	/** Code template */
	public static final String MA_CodeTemplate = "~262ugZUuzye0[X]";

	/** Link between a code template and an escalade descriptor.<=>5200000)1= Descriptor of the code template
<br/> Cardinality : *,*
<br/> ID:_Code Template._CODE Dossier
<br/> _CodeDescriptor : _Code Descriptor
<br/> GenericObjectSystem : Generic object system
<br/> CodeTemplateEx : _Code Template
*/
	public static final String MAE_Descriptor = "~k20GbYrwza40[_Code Template._CODE Dossier]";

	/** Link between an escalade code template and a folder code.<=>52000009qR0 Folder to which the code template is attached
<br/> Cardinality : *,1
<br/> ID:_Code Template._Code Template Folder
<br/> GenericObjectSystem : Generic object system
<br/> CodeTemplateEx : _Code Template
<br/> _CodeTemplateFolder : _Code Template Folder
*/
	public static final String MAE_CodeTemplateFolder = "~MfUSDANH1P70[_Code Template._Code Template Folder]";

	/** Link between an code template and an used XDocument.<=>4800000XlW0 Code template used
<br/> Cardinality : *,*
<br/> ID:_Code Template.Using template
<br/> _CodeAuthoringDocument : _Authoring Document
<br/> GenericObjectSystem : Generic object system
<br/> CodeTemplateEx : _Code Template
*/
	public static final String MAE_UsingTemplate = "~8HATVMtq(i00[_Code Template.Using template]";

	/** Authoring document using the code template.<=>4800000XlW1 Authoring document using the code template
<br/> Cardinality : *,*
<br/> ID:_Code Template.Used template
<br/> _CodeAuthoringDocument : _Authoring Document
<br/> GenericObjectSystem : Generic object system
<br/> CodeTemplateEx : _Code Template
*/
	public static final String MAE_UsedTemplate = "~9HATVMtq(m00[_Code Template.Used template]";

	/** Link between a template XCodeTemplateExInTheXCodeTemplateExSet and the macros that it uses.<=>5200000Ot_0 Macro of the code template
<br/> Cardinality : *,*
<br/> ID:_Code Template.Macro
<br/> GenericObjectSystem : Generic object system
<br/> CodeTemplateEx : _Code Template
<br/> () : _Macro Sequence
*/
	public static final String MAE_Macro = "~aaywymUuze20[_Code Template.Macro]";


}
