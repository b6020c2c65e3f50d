/*
 * Holds only constant strings and no behaviour: an identifier for the class itself (ID),
 * identifiers for attributes (MA_), tagged values (TV_) and ends (MAE_), and, indented under some
 * attributes, the codes that attribute may take (MAV_, TVV_). Nothing is computed here; callers
 * read the fields and compare stored text against them with String.equals. The same code text
 * recurs under different attributes, so a code means something only when paired with the attribute
 * constant declared just above it. The class also redeclares names inherited from MetaClassifier,
 * and its own declarations are the ones an unqualified name inside it reaches.
 */
package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Interface fields are inherited, so a field name declared in two of these interfaces would be
 * ambiguous if used unqualified here; declaring that name in this class hides the inherited ones
 * and removes the ambiguity. As a result MetaClass.ID and MetaClassifier.ID are two different
 * fields holding different strings.
 */
public class MetaClass implements MetaClassifier, ElementWithSystemExternalReference, ElementWithSystemNote, MegaFilterableObject, AuthorizationGenericObjectSystem, MegaSystemLibraryElement {
	
	/**
	 * Distinct from MetaClassifier.ID; inside this class an unqualified ID reaches only this
	 * field, and reading MetaClassifier's value needs the qualified name.
	 */
	public static String ID = "~P20000000c10[MetaClass]";
	
	/**
	 * MetaLayer codes are numbers written as text, so string order and numeric order disagree:
	 * "5".compareTo("10") is positive although 5 < 10. Ordering layers needs Integer.parseInt
	 * first.
	 */
	public static final String MA_MetaLayer = "~I10000000910[X]";
		public static final String MAV_MetaLayer_Kernel = "10";
		public static final String MAV_MetaLayer_MetaMetamodelMOF = "20";
		public static final String MAV_MetaLayer_Metamodel = "30";
		public static final String MAV_MetaLayer_AbstractionLevel0 = "5";
	/**
	 * The single letters used as codes repeat across groups: S is a Proprietor code, a Savability
	 * code, a Location code and a TechnicalLevel code, and P appears under Proprietor,
	 * TechnicalLevel, Longevity and Importance. Match a code only together with its attribute.
	 */
	public static final String MA_Proprietor = "~J10000000D10[X]";
		public static final String MAV_Proprietor_MEGAInternational = "S";
		public static final String MAV_Proprietor_Customer = "P";
	/**
	 * Loggability, Savability and Translatability all use U for their second code, so a U read on
	 * its own cannot tell which of the three attributes it belongs to.
	 */
	public static final String MA_Loggability = "~K10000000H10[X]";
		public static final String MAV_Loggability_Loggable = "L";
		public static final String MAV_Loggability_Unloggable = "U";
	public static final String MA_Savability = "~L10000000L10[X]";
		public static final String MAV_Savability_Savable = "S";
		public static final String MAV_Savability_Unsavable = "U";
	public static final String MA_Translatability = "~M10000000P10[X]";
		public static final String MAV_Translatability_Translatable = "T";
		public static final String MAV_Translatability_Untranslatable = "U";
	/**
	 * Each Permission code is a distinct power of two written in decimal, so any set of them sums
	 * to a unique total that can be tested bit by bit after parsing. For example, creation,
	 * reading and update give 1 + 2 + 4 = 7, and (7 & 4) != 0 shows update is in the set.
	 */
	public static final String MA_Permission = "~N10000000T10[X]";
		public static final String MAV_Permission_CreationEnabled = "1";
		public static final String MAV_Permission_ReadingEnabled = "2";
		public static final String MAV_Permission_UpdateEnabled = "4";
		public static final String MAV_Permission_DeletionEnabled = "8";
		public static final String MAV_Permission_CreationEnabledInReadOnly = "16";
		public static final String MAV_Permission_UpdateEnabledInReadOnly = "64";
		public static final String MAV_Permission_DeletionEnabledInReadOnly = "128";
		public static final String MAV_Permission_CreationEnabledInGUI = "256";
		public static final String MAV_Permission_ActivateGUISpecification = "512";
		public static final String MAV_Permission_UpdateEnabledInGUI = "1024";
		public static final String MAV_Permission_DeletionEnabledInGUI = "2048";
	public static final String MA_Abbreviation = "~T10000000r10[X]";
	/**
	 * This attribute and the others also declared in MetaClassifier (comment, log, origin,
	 * availability, confidentiality and so on) hold identical strings in both places, so
	 * MetaClass.MA_Comment.equals(MetaClassifier.MA_Comment) is true. A change to one copy has to
	 * be made to the other, or the two lookups would diverge.
	 */
	public static final String MA_Comment = "~f10000000b20[X]";
	public static final String MA_MtType = "~m10000000130[X]";
	public static final String MA_Location = "~p10000000D30[X]";
		public static final String MAV_Location_System = "S";
		public static final String MAV_Location_Data = "D";
		public static final String MAV_Location_External = "L";
	public static final String MA_TechnicalLevel = "~z10000000r30[X]";
		public static final String MAV_TechnicalLevel_Intermediate = "S";
		public static final String MAV_TechnicalLevel_Advanced = "P";
		public static final String MAV_TechnicalLevel_System = "K";
		public static final String MAV_TechnicalLevel_Expert = "A";
		public static final String MAV_TechnicalLevel_Beginner = "U";
	public static final String MA_NameLength = "~B20000000j40[X]";
	public static final String MA_NameCaseSensivity = "~C20000000n40[X]";
	/**
	 * The name-character attributes come in first, current and last triples, one triple for
	 * excluded and one for included characters. None of them has code constants under it.
	 */
	public static final String MA_NameFirstCharExclude = "~D20000000r40[X]";
	public static final String MA_NameCurrentCharExclude = "~E20000000v40[X]";
	public static final String MA_NameLastCharExclude = "~F20000000z40[X]";
	public static final String MA_Protection = "~I20000000950[X]";
		public static final String MAV_Protection_Active = "A";
		public static final String MAV_Protection_Unactive = "U";
		public static final String MAV_Protection__Active = "";
	public static final String MA_NameFirstCharInclude = "~O20000000X50[X]";
	public static final String MA_NameCurrentCharInclude = "~P20000000b50[X]";
	public static final String MA_NameLastCharInclude = "~Q20000000f50[X]";
	public static final String MA_NameSpaceSeparator = "~U20000000v50[X]";
	public static final String MA_ObjectMetaClassIdAbs = "~d20000000T60[X]";
	public static final String MA_Log = "~f20000000b60[X]";
	public static final String MA_CommentHeader = "~l20000000z60[X]";
	public static final String MA_CommentBody = "~m20000000170[X]";
	public static final String MA_ObjectMetaClassName = "~p20000000D70[X]";
	public static final String MA_Longevity = "~q20000000H70[X]";
		public static final String MAV_Longevity_Temporary = "T";
		public static final String MAV_Longevity_Permanent = "P";
	public static final String MA_Importance = "~s20000000P70[X]";
		public static final String MAV_Importance_Primary = "P";
		public static final String MAV_Importance_Secondary = "S";
		public static final String MAV_Importance_Elementary = "E";
	/**
	 * ExtendedProperties codes are decimal text of large flag values; after Long.parseLong,
	 * 1048576 is 2^20 and 2097152 is 2^21, so OR-ing them gives 3145728 and each bit can still be
	 * tested on its own.
	 */
	public static final String MA_ExtendedProperties = "~t20000000T70[X]";
		public static final String MAV_ExtendedProperties_IgnoreReference = "1000";
		public static final String MAV_ExtendedProperties_OrderOnCreation = "8192";
		public static final String MAV_ExtendedProperties_ExcludeFromCache = "32768";
		public static final String MAV_ExtendedProperties_CompiledMetaData = "1048576";
		public static final String MAV_ExtendedProperties_CompiledTechnicalData = "2097152";
		public static final String MAV_ExtendedProperties_Restriction = "2";
		public static final String MAV_ExtendedProperties_NeverAppearsInListColumns = "1";
		public static final String MAV_ExtendedProperties_InAdministrationTab = "4";
		public static final String MAV_ExtendedProperties_StandardOnAllMetaclasses = "16";
		public static final String MAV_ExtendedProperties_StandardOnAllMetaassociations = "32";
		public static final String MAV_ExtendedProperties_ExcludeFromHistoric = "256";
		public static final String MAV_ExtendedProperties_ExcludeFromFavorites = "512";
		public static final String MAV_ExtendedProperties_ExcludeFromLocks = "1024";
		public static final String MAV_ExtendedProperties_ExcludeValueFromHistoric = "2048";
		public static final String MAV_ExtendedProperties_KeepsUserLanguage = "64";
		public static final String MAV_ExtendedProperties_DefaultChecked = "4096";
		public static final String MAV_ExtendedProperties_CompiledAuthorizationGraph = "4194304";
		public static final String MAV_ExtendedProperties_CompiledConfidentialityGraph = "8388608";
		public static final String MAV_ExtendedProperties_Reification = "65536";
		public static final String MAV_ExtendedProperties_Substitutable = "128";
		public static final String MAV_ExtendedProperties_HideDefaultButton = "268435456";
		/**
		 * 2147483648 is 2^31, one above Integer.MAX_VALUE (2147483647). Integer.parseInt throws
		 * NumberFormatException on this string, while Long.parseLong returns 2147483648L; cast to
		 * an int the value becomes the sign bit, Integer.MIN_VALUE.
		 */
		public static final String MAV_ExtendedProperties_UseOfNameServerAsIndexForListOrNot = "2147483648";
		public static final String MAV_ExtendedProperties_DefaultColumn = "2";
		public static final String MAV_ExtendedProperties_HideOnEdit = "536870912";
		public static final String MAV_ExtendedProperties_ActivateImages = "16384";
		public static final String MAV_ExtendedProperties_ReflexiveLink = "8";
	public static final String MA_ObjectOriginIdAbs = "~y20000000n70[X]";
	/**
	 * Codes here are the strings "1" and "0", not numbers or booleans: "1".equals(1) and
	 * "1".equals(Boolean.TRUE) are both false. Compare stored text against these constants.
	 */
	public static final String MA_ObjectAvailability = "~z20000000r70[X]";
		public static final String MAV_ObjectAvailability_Available = "1";
		public static final String MAV_ObjectAvailability_Unavailable = "0";
	public static final String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]";
	public static final String MA_ConfidentialityAreaName = "~030000000180[X]";
	/**
	 * The two codes differ only in their second letter, so a check on the first character alone
	 * cannot tell them apart; compare the whole string.
	 */
	public static final String MA_MetaClassSensitivity = "~230000000980[X]";
		public static final String MAV_MetaClassSensitivity_High = "SE";
		public static final String MAV_MetaClassSensitivity_Standard = "ST";
	public static final String MA_ConfidentialObject = "~930000000b80[X]";
		public static final String MAV_ConfidentialObject_Confidential = "1";
		public static final String MAV_ConfidentialObject_Public = "0";
	public static final String MA_ConfidentialityUpdatable = "~C30000000n80[X]";
		public static final String MAV_ConfidentialityUpdatable_Yes = "Y";
		public static final String MAV_ConfidentialityUpdatable_No = "N";
	/**
	 * The same "1" and "0" codes are used by ObjectAvailability and ConfidentialObject, which
	 * again ties each code to its own attribute.
	 */
	public static final String MA_NameAppearance = "~L693)umAzC40[X]";
		public static final String MAV_NameAppearance_LongName = "1";
		public static final String MAV_NameAppearance_ShortName = "0";
	/**
	 * Create, read, update and delete each appear three times here: plain, for the user interface,
	 * and for read-only. None of these attributes has code constants under it.
	 */
	public static final String MA_CreatePermission = "~U0f6Oi10)800[X]";
	public static final String MA_ReadPermission = "~V1f62j10)a10[X]";
	public static final String MA_UpdatePermission = "~(2f64k10)O30[X]";
	public static final String MA_DeletePermission = "~d3f6Mk10)q40[X]";
	public static final String MA_CreatePermissionUserInterface = "~G0f6ek10)G60[X]";
	public static final String MA_ReadPermissionUserInterface = "~T1f6Ol10)480[X]";
	public static final String MA_UpdatePermissionUserInterface = "~72f6hl10)W90[X]";
	public static final String MA_DeletePermissionUserInterface = "~j2f6wl10)yA0[X]";
	public static final String MA_CreatePermissionReadOnly = "~k3f6dp10)4G0[X]";
	public static final String MA_ReadPermissionReadOnly = "~U0f6zp10)iH0[X]";
	public static final String MA_UpdatePermissionReadOnly = "~k0f6)p10)aI0[X]";
	public static final String MA_DeletePermissionReadOnly = "~)0f61q10)SJ0[X]";
	/**
	 * All three RecycleBin codes end in B, and only the first letter tells them apart.
	 */
	public static final String MA_RecycleBin = "~CM7LDI5fy800[X]";
		public static final String MAV_RecycleBin_Direct = "DB";
		public static final String MAV_RecycleBin_Not = "UB";
		public static final String MAV_RecycleBin_Indirect = "IB";
	public static final String MA_ConfidentialityLevelDisplayInDiagram = "~Tp4yU2lm5n00[X]";
		public static final String MAV_ConfidentialityLevelDisplayInDiagram_ConfidentialObjectsAreHidden = "72";
		public static final String MAV_ConfidentialityLevelDisplayInDiagram_ConfidentialObjectsAreVisible = "86";
	public static final String MA_Settings = "~T000)))yNHQC[X]";
	/**
	 * TV_ constants form a separate group. Of the TV_ constants here, only
	 * DiagramTypePropertyChoiceList has codes under it, named TVV_.
	 */
	public static final String TV_MacroSourceControlActivation = "~X6IJcDL73bH0[X]";
	public static final String TV_DiagramTypePropertyChoiceList = "~at4Hvqrn9rA0[X]";
		/**
		 * The three codes are declared in the order 3, 1, 2. For single digits, string order and
		 * numeric order agree, so sorting by either gives 1, 2, 3.
		 */
		public static final String TVV_DiagramTypePropertyChoiceList_AddAnAttributOfAnObjectConnectedByQueryToTheMetaClassInstance = "3";
		public static final String TVV_DiagramTypePropertyChoiceList_AddAnAttributeOfTheMetaClass = "1";
		public static final String TVV_DiagramTypePropertyChoiceList_AddAnAttributeOfAnObjectConnectedByMetaAssociationEndToTheMetaClassInstance = "2";
	public static final String TV_DiagramTypePropertyExportFileName = "~hHROIBsn9910[X]";
	public static final String TV_DiagramTypePropertyExportReportFileName = "~D97Pvrsn9580[X]";
	public static final String TV_MacroSourceControlDirectory = "~53WRa1N73D20[X]";
	public static final String TV_MacrosWorkAreaDirectory = "~7YFSn6dh4j00[X]";
	public static final String TV_ExternalFilesWorkAreaDirectory = "~lcKTXXdh4P20[X]";
	public static final String TV_MacroUserCode = "~dYsX2gui4LB0[X]";
	public static final String TV_MacroExternalFilesDirectory = "~L7rsy4k73j20[X]";
	/**
	 * Each MAE_ value ends in a bracketed label of the form MetaClass.<text>. That text follows
	 * the field name only loosely: MAE_Descriptor carries _Dossier and MAE_Routine carries
	 * _Brique. Look an end up through the field, not through its label.
	 */
	public static final String MAE_Command = "~Q00000008810[MetaClass._Command]";
	public static final String MAE_MetaOppositeAssociationEnd = "~e00000008020[MetaClass.MetaOppositeAssociationEnd]";
	public static final String MAE_MetaAssociationEnd = "~f00000008420[MetaClass.MetaAssociationEnd]";
	public static final String MAE_MetaAttribute = "~k0000000C820[MetaClass.MetaAttribute]";
	public static final String MAE_Operator = "~r00000008q20[MetaClass._Operator]";
	public static final String MAE_MetaModel = "~t00000008y20[MetaClass.MetaModel]";
	/**
	 * Labels can contain spaces and parentheses, and the identifier part itself can contain '(' or
	 * ')', as in this value and MA_ConfidentialityAreaIdentifier. Splitting these strings on
	 * whitespace or brackets would cut them apart, so handle each one as a whole string.
	 */
	public static final String MAE_MetaClassComputed = "~(00000008O30[MetaClass.MetaClass (Computed)]";
	public static final String MAE_MetaClassPhysical = "~21000000CO30[MetaClass.MetaClass (Physical)]";
	public static final String MAE_SubMetaClass = "~B10000008C40[MetaClass.SubMetaClass]";
	public static final String MAE_SuperMetaClass = "~F1000000CC40[MetaClass.SuperMetaClass]";
	public static final String MAE_DeprecatedInstall = "~5100L10UlYPC[MetaClass.Deprecated Install]";
	public static final String MAE_DiagramType = "~4100L1WmOHQC[MetaClass.DiagramType]";
	public static final String MAE_DiagramTypeObject = "~k100L1mwPHQC[MetaClass.DiagramTypeObject]";
	public static final String MAE_MetaTreeNode = "~b250p5WT(q20[MetaClass.MetaTreeNode]";
	public static final String MAE_MetaPattern = "~TlV1LOWRo820[MetaClass.MetaPattern]";
	public static final String MAE_Type = "~l5J28b0goe00[MetaClass._Type]";
	public static final String MAE_DocumentTemplate = "~3fW2rkGAr410[MetaClass._Document_Template]";
	public static final String MAE_MetaMethod = "~3c53KqWdxG20[MetaClass.MetaMethod]";
	public static final String MAE_Class = "~MaA3NqW(hSH0[MetaClass._Class]";
	public static final String MAE_ChangeManagementDomain = "~R8m1ksGv3vI0[MetaClass.Change Management Domain]";
	public static final String MAE_UsingChangeManagementDomain = "~M8m1FvGv3TO0[MetaClass.Using Change Management Domain]";
	public static final String MAE_Control = "~zAx4NF18jyh0[MetaClass._Dossier_Control]";
	public static final String MAE_Edition = "~lBx4PF18jyk0[MetaClass._Dossier_Edition]";
	public static final String MAE_MetaClassMetaTreeBranch = "~2xR25t198nQ0[MetaClass.MetaClass (MetaTreeBranch)]";
	public static final String MAE_HTMLFormatter = "~6kj7KyH1r020[MetaClass.HTML Formatter]";
	public static final String MAE_Generator = "~5TvBs(Y9we30[MetaClass.Generator]";
	public static final String MAE_SystemNote = "~JVUDbfpl0XH0[MetaClass.System note]";
	public static final String MAE_MetaList = "~4iYBbmZ31fV0[MetaClass.MetaList]";
	public static final String MAE_StereotypeMetaAssociation = "~6z2FZqJGpS00[MetaClass.StereotypeMetaAssociation]";
	public static final String MAE_TypeMetaAssociation = "~Gz2FaqJGp010[MetaClass.TypeMetaAssociation]";
	/**
	 * MAE__SystemDiagram, with two underscores, and MAE_SystemDiagram further down are different
	 * fields with different strings, even though their names differ only by one underscore.
	 */
	public static final String MAE__SystemDiagram = "~ahCGT34Ox820[MetaClass._SystemDiagram]";
	public static final String MAE_ValidBehavior = "~fL6E0FqS9nG0[MetaClass.Valid Behavior]";
	public static final String MAE_SiteWeb = "~tS3CrI4n7by0[MetaClass.Site Web]";
	public static final String MAE_MetaWizardCreator = "~(vtIkmKV5b70[MetaClass.Meta Wizard Creator]";
	public static final String MAE_MetaCommand = "~(2tJh(Knta00[MetaClass.MetaCommand]";
	public static final String MAE_Backup = "~igXEd1rdyKS0[MetaClass._Backup]";
	public static final String MAE_MetaTest = "~AhtscCbN(CL3[MetaClass.MetaTest]";
	public static final String MAE_MetaAttributeGroup = "~mbOPZMsBsK10[MetaClass.MetaAttributeGroup]";
	public static final String MAE_AnimationMask = "~aExOMOMIzm80[MetaClass.Animation Mask]";
	public static final String MAE_MetaPropertyPage = "~uJuQikMgt810[MetaClass.MetaPropertyPage]";
	public static final String MAE_Deliverable = "~yJ6O7xs6yeg0[MetaClass.Deliverable]";
	public static final String MAE_GenerationRule = "~xbaT2idqtO30[MetaClass._Generation rule]";
	public static final String MAE_Column = "~MU0VvmtwjO40[MetaClass._Column]";
	public static final String MAE_Row = "~cU0VwmtwjK50[MetaClass.Row]";
	public static final String MAE_QueryEnd = "~hg(UcqNJxi10[MetaClass.Query End]";
	public static final String MAE_Description = "~gRgRCsNHveK1[MetaClass._Description]";
	public static final String MAE_Diagram = "~dWRV(t7Dp010[MetaClass.Diagram]";
	public static final String MAE_PopulatedMetaTreeBranch = "~(AhS7wN5)0K0[MetaClass.Populated MetaTreeBranch]";
	public static final String MAE_AppliableModelingRegulation = "~HvrDbw7A2fI1[MetaClass.Appliable Modeling Regulation]";
	public static final String MAE_SystemDiagram = "~y)qVC48Mxu00[MetaClass.System diagram]";
	public static final String MAE_ToolCreator = "~o(2WWAOb(u00[MetaClass.ToolCreator]";
	public static final String MAE_AnalysisParameter = "~8yHXTTuE31W0[MetaClass.Analysis Parameter]";
	public static final String MAE_Query = "~2IXaHCfyheH0[MetaClass.Query]";
	public static final String MAE_Target = "~IIXaICfyhaI0[MetaClass._Target]";
	public static final String MAE_MetaPicture = "~Wd9bfIvErO00[MetaClass.MetaPicture]";
	public static final String MAE_DefinedModelingRule = "~ilsZUOPu0nH0[MetaClass.Defined Modeling Rule]";
	public static final String MAE_WebTemplatePage = "~9MtZ1PPe7PC0[MetaClass.Web Template Page]";
	public static final String MAE_WebPage = "~DNtZaPPe7TE0[MetaClass.Web Page]";
	public static final String MAE_MetaAttributeReferencingMetaClass = "~2IWamiPV5rb0[MetaClass.MetaAttribute Referencing MetaClass]";
	public static final String MAE_Descriptor = "~McAeE3gyh8C0[MetaClass._Dossier]";
	public static final String MAE_Routine = "~5dAeG3gyhyE0[MetaClass._Brique]";
	public static final String MAE_WebSiteTemplate = "~84nhZ4hzqe40[MetaClass.Web Site Template]";
	public static final String MAE_Server = "~abDjpJhzqO00[MetaClass.Server]";
	public static final String MAE_ReferencingDescriptor = "~LApiEOx)1nA0[MetaClass.Referencing Descriptor]";
	public static final String MAE_ApplicableMetaAttributeValue = "~QBLkVrhD2fJ0[MetaClass.Applicable MetaAttributeValue]";
	public static final String MAE_DiagramTypeZoom = "~N90hCFCF5XP0[MetaClass.DiagramTypeZoom]";
	public static final String MAE_MegaInstallTemplat = "~beaoigCOpW00[MetaClass._Mega - Install _Templat]";
	public static final String MAE_WorkflowDefinition = "~r3(oiqym9HK0[MetaClass.Workflow Definition]";
	public static final String MAE_SystemExternalReference = "~swxpguDR8fs0[MetaClass.System external reference]";
	public static final String MAE_QueryParameter = "~qt2tqCUHxG50[MetaClass.Query Parameter]";
	public static final String MAE_TaggedValue = "~i5rubNEDqO00[MetaClass.TaggedValue]";
	public static final String MAE_LegAttributes = "~46rudNEDqm10[MetaClass._LegAttributes]";
	public static final String MAE_MEGAUserRole = "~dZ3tpYUg7X40[MetaClass.MEGA User Role]";
	public static final String MAE_Object = "~JoknDZEQjqd6[MetaClass._Object]";
	public static final String MAE_Template = "~wpknGZEQj4k6[MetaClass._Template]";
	public static final String MAE_RelatingTemplate = "~YmknMZEQj407[MetaClass._Relating_Template]";
	public static final String MAE_HelpPage = "~KlVm4kEzxSt0[MetaClass.Help Page]";
	public static final String MAE_DescribingSystemDiagram = "~UuAv5zkQx8R0[MetaClass.Describing _SystemDiagram]";
	/**
	 * This final field and the other final String fields with literal values are compile-time
	 * constants, so Java copies their values into the class files of callers. After changing a
	 * value here, those callers must be recompiled to see the new value.
	 */
	public static final String MAE_ComponentTemplate = "~Y1xwLHl8uG20[MetaClass._Component Template]";
}
