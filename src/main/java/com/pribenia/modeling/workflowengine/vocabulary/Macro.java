/*
 * Holds the string identifiers of a macro type as public static fields: its ID, attribute keys
 * (MA_), value codes for some of those keys (MAV_), and keys labelled "Macro." plus a role (MAE_).
 * The class has no instance fields, constructors or methods, so it acts only as a namespace of
 * constants. The keys from MA_Comment through MA_ConfidentialObject repeat, string for string, the
 * ones in GenericObjectSystem, while MA_SystemComponent through MA_Settings and all the MAE_ keys
 * belong to this class alone.
 */
package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Redeclaring the shared keys in this class hides any same-named field the two interfaces bring
 * in, so Macro.MA_Comment and an unqualified MA_Comment here resolve to this class's copy without
 * ambiguity; each copy must keep the same string as GenericObjectSystem.
 */
public class Macro implements ElementWithSystemNote, ConfidentialGenericObjectSystem {
  
  /**
   * ID is the only field here without final, so it is not a compile-time constant: callers read it
   * from this class at run time instead of holding an inlined copy.
   */
  public static String ID = "~" + "PRjF04qYoSC0" + "[Macro]";



  /**
   * Keys in this block all carry the label [X]; only the code between "~" and "[" distinguishes
   * them.
   */
  public static final String MA_Comment = "~" + "f10000000b20" + "[X]";
  public static final String MA_ObjectMetaClassIdAbs = "~" + "d20000000T60" + "[X]";
  public static final String MA_Log = "~" + "f20000000b60" + "[X]";
  public static final String MA_CommentHeader = "~" + "l20000000z60" + "[X]";
  public static final String MA_CommentBody = "~" + "m20000000170" + "[X]";
  public static final String MA_ObjectMetaClassName = "~" + "p20000000D70" + "[X]";
  public static final String MA_Importance = "~" + "s20000000P70" + "[X]";
  /**
   * "E" means Elementary here but is also the value of MAV_SystemComponent_External, so a code is
   * only meaningful together with the key it belongs to.
   */
  public static final String MAV_Importance_Primary               = "P";
  public static final String MAV_Importance_Secondary             = "S";
  public static final String MAV_Importance_Elementary            = "E";
  public static final String MA_ObjectOriginIdAbs = "~" + "y20000000n70" + "[X]";
  public static final String MA_ObjectAvailability = "~" + "z20000000r70" + "[X]";
  /**
   * Availability and confidentiality both encode as "1" and "0"; compare against the constants of
   * the key the value came from.
   */
  public static final String MAV_ObjectAvailability_Available      = "1";
  public static final String MAV_ObjectAvailability_Unavailable    = "0";
  public static final String MA_ConfidentialityAreaIdentifier = "~" + ")20000000z70" + "[X]";
  public static final String MA_ConfidentialityAreaName = "~" + "030000000180" + "[X]";
  public static final String MA_ConfidentialObject = "~" + "930000000b80" + "[X]";
  public static final String MAV_ConfidentialObject_Confidential   = "1";
  public static final String MAV_ConfidentialObject_Public         = "0";
  /**
   * The component codes E, I, S and D are distinct within this group, and each belongs to
   * MA_SystemComponent alone.
   */
  public static final String MA_SystemComponent = "~" + "v3ZBOz2k1j10" + "[X]";
  public static final String MAV_SystemComponent_External          = "E";
  public static final String MAV_SystemComponent_Internal          = "I";
  public static final String MAV_SystemComponent_Scripts           = "S";
  public static final String MAV_SystemComponent_Dispatch          = "D";
  public static final String MA_ObjectFactory = "~" + "wQjFw3qYoyA0" + "[X]";
  /**
   * The execution option values are decimal strings of distinct powers of two: 1, 2, 4, 8, 16 and
   * 32, then 4096, 8192, 16384, 32768 and 262144. Because no two share a bit, any sum of a subset
   * can be split back into its members: Fields 1 + Batch 2 + Desktop 8 = 11, binary 1011. Being
   * strings, they must be parsed, for example with Integer.parseInt, before any bit arithmetic.
   */
  public static final String MA_ExecutionOptions = "~" + "kMOcXdPr)800" + "[X]";
  public static final String MAV_ExecutionOptions_ExecutionOptionsBatch = "2";

  public static final String MAV_ExecutionOptions_ExecutionOptionsFields = "1";

  public static final String MAV_ExecutionOptions_ExecutionOptionsDesktop = "8";

  public static final String MAV_ExecutionOptions_ExecutionOptionsJavaDebug = "262144";
  public static final String MAV_ExecutionOptions_ExecutionOptionsTypes = "16";

  /**
   * Unique 16384, Multithread 32768, SourceControl 4096 and ExtFile 8192 are bits 14, 15, 12 and
   * 13, and JavaDebug 262144 is bit 18, so no value in this set uses bits 6 to 11, 16 or 17.
   */
  public static final String MAV_ExecutionOptions_ExecutionOptionsUnique = "16384";

  public static final String MAV_ExecutionOptions_ExecutionOptionsMultithread = "32768";

  public static final String MAV_ExecutionOptions_ExecutionOptionsSourceControl = "4096";

  public static final String MAV_ExecutionOptions_ExecutionOptionsExtFile = "8192";

  /**
   * ConfidentialityLevel 32 and External 4 fill the low range, so the values 1 to 32 cover bits 0
   * to 5 with none missing.
   */
  public static final String MAV_ExecutionOptions_ExecutionOptionsConfidentialityLevel = "32";
  public static final String MAV_ExecutionOptions_ExecutionOptionsExternal = "4";
  /**
   * Unlike the keys above, these three have no MAV_ constants in this class.
   */
  public static final String MA_CLSID = "~" + "IxenZfy5rK00" + "[X]";
  public static final String MA_VBScript = "~" + "07u)W)F8xO00" + "[X]";
  /**
   * Codes may contain characters such as ")" and "(" besides letters and digits, as here and in
   * MA_VBScript and MA_ExecutionOptions, so code that parses identifiers must not assume
   * alphanumeric codes.
   */
  public static final String MA_Settings = "~" + "T000)))yNHQC" + "[X]";

  /**
   * Many labels put an underscore before the role, such as _Server, _Text or _CODE Generation
   * Rule, and the constant name drops it. Match on the full string value rather than rebuilding it
   * from the constant name.
   */
  public static final String MAE_Query                                                            = "~" + "kI72GdGwxK30" + "[Macro.Query]";
  public static final String MAE_PostProcessedDiagramTypeZoom                                     = "~" + "R8X2T0XF5z40" + "[Macro.PostProcessed DiagramTypeZoom]";
  public static final String MAE_WebSiteTemplate                                                  = "~" + "NQu383Xm)a20" + "[Macro.Web Site Template]";
  public static final String MAE_MetaAttributeGroupPropertyPage                                   = "~" + "b8u5aUXbsK00" + "[Macro.MetaAttributeGroupPropertyPage]";
  public static final String MAE_DefinedMetaTest                                                  = "~" + "2xh747IN1D60" + "[Macro.Defined MetaTest]";
  public static final String MAE_HTMLFormatter                                                    = "~" + "CgU8N8I1ru00" + "[Macro.HTML Formatter]";
  public static final String MAE_CODEControledGenerationRule                                      = "~" + "WZ59mHYYxi00" + "[Macro._CODE Controled Generation Rule]";
  public static final String MAE_PostProcessedMetaPattern                                         = "~" + "A2HB5woc1vB0" + "[Macro.PostProcessed MetaPattern]";
  public static final String MAE_MetaAttributeUpdateTool                                          = "~" + "hqvCwEJCuK00" + "[Macro.MetaAttributeUpdateTool]";
  public static final String MAE_LegUpdateTool                                                    = "~" + "qqvCwEJCuu00" + "[Macro._LegUpdateTool]";
  public static final String MAE_MacroType                                                        = "~" + "YU1D1HJQ0b30" + "[Macro.Macro Type]";
  public static final String MAE_ReferencingDescriptor                                            = "~" + "zPuC6Hp1yS00" + "[Macro.Referencing Descriptor]";
  /**
   * The label's role is lowercase _operator while the constant is MAE_Operator; other labels such
   * as "used executable" and "Using macro" vary in case too, so label text must be matched
   * exactly.
   */
  public static final String MAE_Operator                                                         = "~" + "rQGDMLZdxO10" + "[Macro._operator]";
  public static final String MAE_TaggedValue                                                      = "~" + "c6GEQaJttK00" + "[Macro.TaggedValue]";
  public static final String MAE_Server                                                           = "~" + "hRjF04qYoaD0" + "[Macro._Server]";
  public static final String MAE_MetaAttribute                                                    = "~" + "PwTGr7K2sK00" + "[Macro.MetaAttribute]";
  public static final String MAE_ImplementedMetaWizard                                            = "~" + "KwtIqmKV5b80" + "[Macro.Implemented Meta Wizard]";
  public static final String MAE_MetaCommand                                                      = "~" + "63tJh(Knt410" + "[Macro.MetaCommand]";
  public static final String MAE_MEGAOption                                                       = "~" + "Hn9JWM55)0I0" + "[Macro.MEGAOption]";
  public static final String MAE_SystemNote                                                       = "~" + "IJWOdDMs1X80" + "[Macro.System note]";
  public static final String MAE_MetaPropertyPage                                                 = "~" + "AGuQjkMgtC20" + "[Macro.MetaPropertyPage]";
  public static final String MAE_CODETargetFilenameSolver                                         = "~" + "GsZRxysxtCX0" + "[Macro._CODE Target Filename Solver]";
  public static final String MAE_CODETargetNameSolver                                             = "~" + "PsZRxysxtmX0" + "[Macro._CODE Target Name Solver]";
  public static final String MAE_SimulatedIndicator                                               = "~" + "sFbSNEdt71W0" + "[Macro.Simulated Indicator]";
  public static final String MAE_BehaviorOperator                                                 = "~" + "4O3MYZtJ3f80" + "[Macro._Behavior_Operator]";
  public static final String MAE_BehaviorMetaAssociation                                          = "~" + "CO3MYZtJ3990" + "[Macro._BehaviorMetaAssociation]";
  public static final String MAE_ImplementedWorkflowParticipant                                   = "~" + "IRlU0mdBArM0" + "[Macro.Implemented Workflow Participant]";
  public static final String MAE_DeprecatedInstall                                                         = "~" + "GAHhQ5uHNRgC" + "[Macro.Deprecated Install]";
          
  
  /**
   * MAE_MetaClassCreated and MAE_MetaClass (further down) have different codes; the shared word in
   * their names does not make them interchangeable.
   */
  public static final String MAE_MetaClassCreated                                                 = "~" + "n(2WWAOb(q00" + "[Macro.MetaClassCreated]";
  public static final String MAE_AnalysisReportGenerator                                          = "~" + "CGiRmC8A6Th0" + "[Macro.Analysis Report Generator]";
 

  public static final String MAE_CODEGeneratedRule                                                = "~" + "NdnXNWeFzq10" + "[Macro._CODE Generated Rule]";
  public static final String MAE_ParentFolder                                                     = "~" + "fVGZT8vY1fD0" + "[Macro.Parent Folder]";
  public static final String MAE_DefinedModelingRule                                              = "~" + "c)mXIQv51ry0" + "[Macro.Defined Modeling Rule]";
  public static final String MAE_UsedExecutable                                                   = "~" + "DEQdDufLy010" + "[Macro.used executable]";
  public static final String MAE_CODESolvedTag                                                    = "~" + "SzigwhA)tm00" + "[Macro._CODE Solved tag]";
  public static final String MAE_ServiceDefinedByMetaAssociationEnd                                   = "~" + "OdFhNsQN5r40" + "[Macro.Service defined by MetaAssociationEnd]";
  public static final String MAE_IncrementalManagedRule                                           = "~" + "O2dilCxLuK00" + "[Macro.Incremental managed rule]";
  public static final String MAE_MetaClass                                                        = "~" + "ZbDjpJhzqK00" + "[Macro.MetaClass]";
  public static final String MAE_ImplementedWorkflowAction                                        = "~" + "jEnc0zBt9PT1" + "[Macro.Implemented Workflow Action]";

  public static final String MAE_ReferencingWebSite                                               = "~" + "ZV5mF3Cf5H50" + "[Macro.Referencing Web Site]";
  public static final String MAE_WebSite                                                          = "~" + "lQDmr4Cl)W20" + "[Macro.Web Site]";
  public static final String MAE_ReferencingWebSiteTemplate                                       = "~" + "rV5mKACf5z90" + "[Macro.Referencing Web Site Template]";
  public static final String MAE_Text                                                             = "~" + "hSfmJCSgxW10" + "[Macro._Text]";
  public static final String MAE_TaggedValueUpdateTool                                            = "~" + "OpSnnNCLuK00" + "[Macro.TaggedValue Update Tool]";
  public static final String MAE_ImplementedPhase                                                 = "~" + "rPHbGsi8(q00" + "[Macro.Implemented phase]";
  public static final String MAE_Class                                                            = "~" + "USTpntCWtK00" + "[Macro._Class]";
  public static final String MAE_Matrix                                                           = "~" + "3TOlyvyA9540" + "[Macro.Matrix]";
  public static final String MAE_MetaAssociation                                                  = "~" + "yKupM5jPx020" + "[Macro.MetaAssociation]";
  public static final String MAE_CODEGenerationRule                                               = "~" + "9aIq(5zOz020" + "[Macro._CODE Generation Rule]";
  public static final String MAE_DocClient                                                        = "~" + "HhlqHDjfoa00" + "[Macro._DocClient]";
  public static final String MAE_ImplementedMetaService                                           = "~" + "RdUixDzBAbN0" + "[Macro.Implemented MetaService]";
  public static final String MAE_UsingMacro                                                       = "~" + "jsqrwTTx(q00" + "[Macro.Using macro]";
  public static final String MAE_UsedMacro                                                        = "~" + "ksqrwTTx(u00" + "[Macro.Used macro]";
  public static final String MAE_UpdatedPath                                                      = "~" + "uRwrQaT6z830" + "[Macro.Updated path]";
  /**
   * The name adds WithDiagram, which the label [Macro.Analysis Template] lacks, so constant names
   * do not always follow from labels; the string value is what identifies the key.
   */
  public static final String MAE_AnalysisTemplateWithDiagram                                      = "~" + "hYsKfJ(I9re0" + "[Macro.Analysis Template]";
  public static final String MAE_CodeTemplate                                                     = "~" + "baywymUuzi20" + "[Macro.Code Template]";
  public static final String MAE_Routine                                                          = "~" + "BnbwAq(K1f70" + "[Macro._Routine]";
  public static final String MAE_ConditioningSettingMetaAttribute                                 = "~" + "rBWy7F)45zE0" + "[Macro.Conditioning setting MetaAttribute]";
  public static final String MAE_ServerFile                                                       = "~" + "qnS(4eV9tK50" + "[Macro._ServerFile]";
  public static final String MAE_ImplementedMethod                                                = "~" + "kO9)NoFnzW00" + "[Macro.Implemented method]";
  public static final String MAE_Indicator                                                        = "~" + "78T(hslq6fd0" + "[Macro.Indicator]";
  
}
