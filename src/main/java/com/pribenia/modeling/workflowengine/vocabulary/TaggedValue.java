package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Value for TaggedValue from TaggedValue Repository.
 */
public class TaggedValue implements AuthorizationGenericObjectSystem {
    /**
     * The MA_, MAV_ and MAE_ fields are compile-time constants, copied into every class that reads
     * them. A changed value reaches that code only after it is rebuilt.
     */
    public static String ID = "~BsUiR9B5iyP0[TaggedValue]";

    /**
     * Permission codes are distinct powers of two from 1 to 2048, one bit each, with no constant
     * for 32. They are decimal strings, so parse them before combining. Creation "1" with reading
     * "2" gives mask 3, and all eleven together give 4063.
     */
    public static final String MA_Permission = "~N10000000T10[X]"; // Permission

    public static final String MAV_Permission_DeletionEnabled = "8"; // [Deletion enabled]

    public static final String MAV_Permission_DeletionEnabledInReadOnly = "128"; // [Deletion enabled in read-only mode]

    public static final String MAV_Permission_UpdateEnabledInGUI = "1024"; // [Update enabled in the graphical user interface]

    public static final String MAV_Permission_ActivateGUISpecification = "512"; // [Activate GUI Specification]

    public static final String MAV_Permission_UpdateEnabled = "4"; // [Update enabled]

    public static final String MAV_Permission_UpdateEnabledInReadOnly = "64"; // [Update enabled in read-only mode]

    /**
     * Listing order is not numeric. Creation, reading, update and deletion are 1, 2, 4 and 8.
     * Read-only variants are the base bit shifted left by four (update 4 gives 64). GUI variants
     * are shifted left by eight (update 4 gives 1024).
     */
    public static final String MAV_Permission_CreationEnabled = "1"; // [Creation enabled]

    public static final String MAV_Permission_ReadingEnabled = "2"; // [Reading enabled]

    public static final String MAV_Permission_CreationEnabledInReadOnly = "16"; // [Creation enabled in read-only mode]

    public static final String MAV_Permission_CreationEnabledInGUI = "256"; // [Creation enabled in the graphical user interface]

    public static final String MAV_Permission_DeletionEnabledInGUI = "2048"; // [Deletion enabled in the graphical user interface]

    public static final String MA_MetaAttributeType = "~Q10000000f10[X]"; // Data type

    /**
     * Data type codes are mostly letters, but Boolean is "1". Test against these constants rather
     * than assuming a letter.
     */
    public static final String MAV_MetaAttributeType_Long = "L"; // [Long Integer]

    public static final String MAV_MetaAttributeType_Short = "S"; // [Short Integer]

    public static final String MAV_MetaAttributeType_Boolean = "1"; // [Boolean]

    public static final String MAV_MetaAttributeType_DateTime = "D"; // [Date-Time]

    public static final String MAV_MetaAttributeType_String = "X"; // [String]

    public static final String MAV_MetaAttributeType_VarChar = "A"; // [Variable String]

    public static final String MAV_MetaAttributeType_MegaIdentifier = "H"; // [MEGA IDENTIFIER]

    public static final String MAV_MetaAttributeType_Binary = "Q"; // [Binary]

    public static final String MAV_MetaAttributeType_VarBinary = "B"; // [Variable Binary]

    public static final String MAV_MetaAttributeType_Float = "F"; // [FLOAT]

    public static final String MA_MetaAttributeLength = "~R10000000j10[X]"; // Storage length

    public static final String MA_MetaAttributeFormat = "~S10000000n10[X]"; // Submission Format

    /**
     * Format codes reuse letters from the data type list with other meanings. "S" is Standard here
     * but Short there, "D" is Duration here but Date-Time there, and "F" is Enumeration here but
     * Float there. Always read a code together with its attribute.
     */
    public static final String MAV_MetaAttributeFormat_Double = "E"; // [Double]

    public static final String MAV_MetaAttributeFormat_Enumeration = "F"; // [Enumeration]

    public static final String MAV_MetaAttributeFormat_Percent = "P"; // [Percent]

    public static final String MAV_MetaAttributeFormat_Standard = "S"; // [Standard]

    public static final String MAV_MetaAttributeFormat_Duration = "D"; // [Duration]

    public static final String MAV_MetaAttributeFormat_EnumerationOpened = "T"; // [Enumeration number in open system]

    public static final String MAV_MetaAttributeFormat_AtExternalFormat8 = "O"; // [@External Format 8 Bit]

    public static final String MAV_MetaAttributeFormat_AtExternalFormat9 = "Z"; // [@ External Format 16 Bits]

    public static final String MA_Abbreviation = "~T10000000r10[X]"; // Abbreviation

    public static final String MA_Comment = "~f10000000b20[X]"; // Comment

    public static final String MA_ObjectMetaClassIdAbs = "~d20000000T60[X]"; // Object Metaclass Absolute Identifier

    public static final String MA_Log = "~f20000000b60[X]"; // Log

    public static final String MA_CommentHeader = "~l20000000z60[X]"; // Comment Header

    public static final String MA_CommentBody = "~m20000000170[X]"; // Comment Body

    public static final String MA_DefaultInternalValue = "~o20000000970[X]"; // Default internal value

    public static final String MA_ObjectMetaClassName = "~p20000000D70[X]"; // Object Metaclass Name

    public static final String MA_Importance = "~s20000000P70[X]"; // Importance

    /**
     * Secondary is listed first here; only the letter values matter, not their order.
     */
    public static final String MAV_Importance_Secondary = "S"; // Secondary

    public static final String MAV_Importance_Primary = "P"; // Primary

    public static final String MAV_Importance_Elementary = "E"; // Elementary

    public static final String MA_DefaultMetaTextFormat = "~v20000000b70[X]"; // Default Text Format

    /**
     * Unlike the other value lists, these values are 16-character hexadecimal strings. Compare the
     * whole string, case included.
     */
    public static final String MAV_DefaultMetaTextFormat_CSV = "11D8120F3BEC0026"; // [Text - Comma-Separated Values (*.csv)]

    public static final String MAV_DefaultMetaTextFormat_FIELD = "20A720DC3BAA0004"; // [Text - Fixed Field Unicode (*.txt)]

    public static final String MAV_DefaultMetaTextFormat_XML = "58785A033FD00010"; // [Text - Extensible Markup Language (*.xml)]

    public static final String MAV_DefaultMetaTextFormat_RTF = "31D032A93CC5000D"; // [Rich Text Format (*.rtf)]

    public static final String MAV_DefaultMetaTextFormat_HTML = "88D68158C658330D"; // [Hypertext Markup Language (*.html, *.htm)]

    public static final String MAV_DefaultMetaTextFormat_ANSI = "0000000060007000"; // [Text (*.txt)]

    public static final String MAV_DefaultMetaTextFormat_CONDITION = "14A216B744880066"; // [Condition]

    public static final String MAV_DefaultMetaTextFormat_XMLNotCompleted = "288D28A640960002"; // [XML Not Completed]

    public static final String MA_ObjectOriginIdAbs = "~y20000000n70[X]"; // Object Origin Absolute Identifier

    public static final String MA_ObjectAvailability = "~z20000000r70[X]"; // Object Availability

    /**
     * "1" and "0" are strings here, as for the confidentiality flag below.
     */
    public static final String MAV_ObjectAvailability_Available = "1"; // Available

    public static final String MAV_ObjectAvailability_Unavailable = "0"; // Unavailable

    public static final String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]"; // Confidentiality Area Identifier

    public static final String MA_ConfidentialityAreaName = "~030000000180[X]"; // Confidentiality Area Name

    public static final String MA_ConfidentialObject = "~930000000b80[X]"; // Confidential Object

    public static final String MAV_ConfidentialObject_Public = "0"; // Public

    public static final String MAV_ConfidentialObject_Confidential = "1"; // Confidential

    /**
     * Refers to is a plain attribute: its identifier ends in "[X]" like the other MA_ identifiers,
     * not in a leg name.
     */
    public static final String MA_RefersText = "~kGZC79p5u000[X]"; // Refers to

    /**
     * MAE_ identifiers embed "TaggedValue." and the leg name in brackets. Leading "$" and "_"
     * characters are part of the leg name and must be kept.
     */
    public static final String MAE_Resource = "~WtUia9B5iiU0[TaggedValue.$Resource]"; // $Resource

    public static final String MAE_ClusterIndex = "~Gmz2LXX96zK0[TaggedValue.Cluster index]"; // Cluster index

    public static final String MAE_ClusterColumn = "~cmz2RXX96zL0[TaggedValue.Cluster column]"; // Cluster column

    public static final String MAE_ElementWithTaggedValue = "~63vf7hwm9zm0[TaggedValue.Element with TaggedValue]"; // Element with Tagged Value

    public static final String MAE_Mapping = "~ev3S81tk)W00[TaggedValue.Mapping]"; // Mapping

    public static final String MAE_MappingType = "~qv3S81tk)G10[TaggedValue._MappingType]"; // _MappingType

    /**
     * The substituting and substituted legs share much of their identifiers and differ in a few
     * characters, so copy each one exactly.
     */
    public static final String MAE_SubstitutingLeg = "~ItI(0cFutm10[TaggedValue.Substituting Leg]"; // Substituting Leg

    public static final String MAE_Keyword = "~wsUiHAB5iOv0[TaggedValue.Keyword]"; // Keyword

    public static final String MAE_DefinedCategory = "~W1m0Xg0DuGa0[TaggedValue._Defined Category]"; // _Defined Category

    /**
     * The UML-related legs from Class to AssociationEnd share most of their characters; a
     * one-character slip yields another valid-looking identifier.
     */
    public static final String MAE_Class = "~u6GEQaJttS10[TaggedValue.Class]"; // Class

    public static final String MAE_Macro = "~d6GEQaJttO00[TaggedValue.Macro]"; // Macro

    public static final String MAE_Generalization = "~17GEQaJtt020[TaggedValue.Generalization]"; // Generalization

    public static final String MAE_AttributeUML = "~l6GEQaJttu00[TaggedValue.Attribute (UML)]"; // Attribute (UML)

    public static final String MAE_Package = "~J7GEQaJtt830[TaggedValue.Package]"; // Package

    public static final String MAE_Association = "~A7GEQaJtta20[TaggedValue.Association]"; // Association

    public static final String MAE_Component = "~V7GERaJttq30[TaggedValue.Component]"; // Component

    public static final String MAE_Method = "~e7GERaJttO40[TaggedValue.Method]"; // Method

    public static final String MAE_AssociationEnd = "~n7GERaJtty40[TaggedValue.AssociationEnd]"; // AssociationEnd

    public static final String MAE_ParameterUpdateTool = "~PpSnnNCLuO00[TaggedValue._ParameterUpdateTool]"; // _ParameterUpdateTool

    public static final String MAE_Parameter = "~3tCF3tJKu430[TaggedValue.Parameter]"; // Parameter

    public static final String MAE_SubstitutingTaggedValue = "~Q2E)J3WPvm40[TaggedValue.Substituting TaggedValue]"; // Substituting TaggedValue

    public static final String MAE_SubstitutedTaggedValue = "~P2E)J3WPvi40[TaggedValue.Substituted TaggedValue]"; // Substituted Tagged Value

    public static final String MAE_SubstitutingAttribute = "~c2E)J3WPvW50[TaggedValue.Substituting attribute]"; // Attribute

    public static final String MAE_Column = "~9JUzUOVZ0z00[TaggedValue.Column]"; // Column

    public static final String MAE_Server = "~YIKMCbr7xO00[TaggedValue.Server]"; // Server

    public static final String MAE_ParameterValue = "~uGZC89p5ua00[TaggedValue._ParameterValue]"; // _ParameterValue

    public static final String MAE_DBMSVersionForSqlName = "~UzFrOdzS0T20[TaggedValue.DBMS Version for SqlName]"; // DBMS Version for SqlName

    public static final String MAE_AnalysisParameterValue = "~MqtDUY3w9j50[TaggedValue.Analysis Parameter Value]"; // Analysis Parameter Value

    public static final String MAE_AttributeAAD = "~xtUiZBB5i8e1[TaggedValue.Attribute (AAD)]"; // Attribute (AAD)

    public static final String MAE_AnalysisParameter = "~1TZ9Znqv9DW0[TaggedValue.Analysis Parameter]"; // Analysis Parameter

    public static final String MAE_CODEConfiguredTarget = "~3)NADc2AuK00[TaggedValue._CODE Configured Target]"; // _CODE Configured Target

    public static final String MAE_Language = "~U)d5gQHGvy00[TaggedValue.Language]"; // Language

    public static final String MAE_Operation = "~j(NENcJtt410[TaggedValue.Operation]"; // Operation

    public static final String MAE_ConfiguredRule = "~C)NADc2Auu00[TaggedValue._Configured Rule]"; // _Configured Rule

    public static final String MAE_Diagram = "~4tUitBB5iOp1[TaggedValue.Diagram]"; // Diagram

    public static final String MAE_Record = "~LtUivBB5iKq1[TaggedValue.Record]"; // Record

    public static final String MAE_ReferencingDescriptor = "~MfKTKYt125K0[TaggedValue.Referencing Descriptor]"; // Referencing Descriptor

    public static final String MAE_Sequence = "~3PML6sra21D0[TaggedValue.Sequence]"; // Sequence

    public static final String MAE_Synonym = "~NQMLItra2XD0[TaggedValue.Synonym]"; // Synonym

    public static final String MAE_LiteralValue = "~uCeAbgYTuu00[TaggedValue.LiteralValue]"; // LiteralValue

    public static final String MAE_DBMSVersion = "~Wa3qQ2jJxG20[TaggedValue.DBMS_Version]"; // DBMS_Version

    /**
     * Compare SystemElementWithTaggedValue.MAE_TaggedValue: the two identifiers differ in two
     * characters.
     */
    public static final String MAE_SystemElementWithTaggedValue = "~ax4Cmypt9ny0[TaggedValue.System Element with TaggedValue]"; // System Element with TaggedValue

    public static final String MAE_Constraint = "~WaJwPeE5iSB1[TaggedValue.Constraint]"; // Constraint

    public static final String MAE_Database = "~t(UZrv8)tK00[TaggedValue.Database]"; // Database

    public static final String MAE_Rule = "~9cJwMdE5iOc0[TaggedValue.Rule]"; // Rule

    public static final String MAE_GenerationInitialisationValue = "~IR8Wo2eJuG10[TaggedValue.Generation Initialisation Value]"; // Generation Initialisation Value

    public static final String MAE_MetaAttributeGroup = "~4Uu5qUHttS00[TaggedValue.MetaAttributeGroup]"; // MetaAttributeGroup

    public static final String MAE_Cluster = "~Ubh5I6ol1Pj1[TaggedValue.Cluster]"; // Cluster

    public static final String MAE_CODEProgrammingLanguage = "~76rZR0vluK00[TaggedValue._CODE Programming Language]"; // _CODE Programming Language

    public static final String MAE_MetaClass = "~h5rubNEDqK00[TaggedValue.MetaClass]"; // MetaClass

    public static final String MAE_Key = "~4T2oKXS)tK00[TaggedValue.Key]"; // Key

    public static final String MAE_Index = "~PT2oUXS)t010[TaggedValue.Index]"; // Index

    public static final String MAE_Trigger = "~vU2oTYS)t430[TaggedValue.Trigger]"; // Trigger

    public static final String MAE_StoredProcedure = "~iT2ocXS)ti10[TaggedValue.Stored Procedure]"; // Stored Procedure

    public static final String MAE_Table = "~(T2ojXS)tO20[TaggedValue.Table]"; // Table

    public static final String MAE_LogicalView = "~CV2obYS)tm30[TaggedValue.Logical View]"; // Logical View

    public static final String MAE_DataGroup = "~VV2ojYS)tS40[TaggedValue.Data Group]"; // Data Group

    /**
     * The legs from Message Queue to EAI Event share most of their characters and differ near the
     * ends, so copy them whole.
     */
    public static final String MAE_MessageQueue = "~1YYNO2Mrw4z8[TaggedValue.Message Queue]"; // Message Queue

    public static final String MAE_Location = "~(YYNO2Mrwq09[TaggedValue.Location]"; // Location

    public static final String MAE_Broker = "~AZYNO2Mrwa19[TaggedValue.Broker]"; // Broker

    public static final String MAE_Content = "~MZYNO2MrwK29[TaggedValue.Content]"; // Content

    public static final String MAE_DataTransform = "~YZYNO2Mrw439[TaggedValue.Data Transform]"; // Data Transform

    public static final String MAE_Message = "~wZYNO2Mrwa49[TaggedValue.Message]"; // Message

    public static final String MAE_Application = "~6WYNO2MrwK59[TaggedValue.Application]"; // Application

    public static final String MAE_ITService = "~kZYNO2Mrwq39[TaggedValue.IT Service]"; // IT Service

    public static final String MAE_Instance = "~VBnIVprSyOe4[TaggedValue.Instance]"; // Instance

    public static final String MAE_Connector = "~oYYNO2Mrw409[TaggedValue.Connector]"; // Connector

    public static final String MAE_EAIEvent = "~DYYNO2Mrwqz8[TaggedValue.EAI Event]"; // EAI Event

    public static final String MAE_WorkflowTransition = "~2EncB)Bt9zX1[TaggedValue.Workflow Transition]"; // Workflow Transition

    public static final String MAE_SQLClause = "~nJrQAv6i1XO0[TaggedValue.SQL clause]"; // SQL Clause

    public static final String MAE_OrgUnit = "~MPV7avHSxK10[TaggedValue.Org-Unit]"; // Org-Unit

    /**
     * The leading underscore in the leg name is part of the identifier.
     */
    public static final String MAE_ParamItem = "~rH1PgGMCuO00[TaggedValue._ParamItem]"; // _ParamItem

}
