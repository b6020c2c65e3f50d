package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Value for Modeling Rule from ModelingRule Repository.
 */
public class ModelingRule implements AuthorizationGenericObjectSystem, MegaSystemLibraryElement {
    /**
     * Each MAE_ identifier below carries this class's bracketed name before its leg name, e.g.
     * "[Modeling Rule.Ruled MetaClass]".
     */
    public static String ID = "~blYZhvOu0910[Modeling Rule]";

    /**
     * MA_ identifiers end in "[X]" and repeat verbatim across the vocabulary types. The Comment
     * value is the same in all six types here, so one attribute keeps one identifier wherever it
     * is declared.
     */
    public static final String MA_Comment = "~f10000000b20[X]"; // Comment

    public static final String MA_ObjectMetaClassIdAbs = "~d20000000T60[X]"; // Object Metaclass Absolute Identifier

    public static final String MA_Log = "~f20000000b60[X]"; // Log

    public static final String MA_CommentHeader = "~l20000000z60[X]"; // Comment Header

    public static final String MA_CommentBody = "~m20000000170[X]"; // Comment Body

    public static final String MA_ObjectMetaClassName = "~p20000000D70[X]"; // Object Metaclass Name

    public static final String MA_Importance = "~s20000000P70[X]"; // Importance

    /**
     * Importance codes are single letters compared as strings. "S" means Secondary only for this
     * attribute; other attributes reuse the letter.
     */
    public static final String MAV_Importance_Primary = "P"; // Primary

    public static final String MAV_Importance_Secondary = "S"; // Secondary

    public static final String MAV_Importance_Elementary = "E"; // Elementary

    public static final String MA_ObjectOriginIdAbs = "~y20000000n70[X]"; // Object Origin Absolute Identifier

    public static final String MA_ObjectAvailability = "~z20000000r70[X]"; // Object Availability

    /**
     * Availability and confidentiality flags are the strings "1" and "0", not booleans or numbers.
     */
    public static final String MAV_ObjectAvailability_Available = "1"; // Available

    public static final String MAV_ObjectAvailability_Unavailable = "0"; // Unavailable

    public static final String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]"; // Confidentiality Area Identifier

    public static final String MA_ConfidentialityAreaName = "~030000000180[X]"; // Confidentiality Area Name

    public static final String MA_ConfidentialObject = "~930000000b80[X]"; // Confidential Object

    public static final String MAV_ConfidentialObject_Confidential = "1"; // Confidential

    public static final String MAV_ConfidentialObject_Public = "0"; // Public

    public static final String MA_RuleDescription = "~Sts8Kcqg1D80[X]"; // Rule Description

    public static final String MA_RuleLevel = "~ruKar5Pu0z20[X]"; // Rule Level

    /**
     * All three rule level codes start with "D", so compare the whole two-letter value.
     */
    public static final String MAV_RuleLevel_Requirement = "DE"; // Requirement

    public static final String MAV_RuleLevel_Recommendation = "DW"; // Recommendation

    public static final String MAV_RuleLevel_Suggestion = "DC"; // Suggestion

    public static final String MA_WhenRuleIsNotValid = "~vxKaP7Pu0z80[X]"; // When Rule Is Not Valid

    public static final String MA_LogicalOperator = "~jrNreQTN(800[X]"; // Logical Operator

    /**
     * Only the exact uppercase strings "A" and "O" match these constants.
     */
    public static final String MAV_LogicalOperator_And = "A"; // And

    public static final String MAV_LogicalOperator_Or = "O"; // OR

    public static final String MAE_ImplementingMetaTest = "~A(mXghu51PY0[Modeling Rule.Implementing MetaTest]"; // Implementing MetaTest

    public static final String MAE_FilteringMetaTest = "~rymXkiu51ne0[Modeling Rule.Filtering MetaTest]"; // Filtering Test

    /**
     * These two leg identifiers differ in only a few characters; copy them whole.
     */
    public static final String MAE_ConditionningModelingRule = "~f)mX4Ov51vr0[Modeling Rule.Conditionning Modeling Rule]"; // Conditionning Rule

    public static final String MAE_ConditionnedModelingRule = "~g)mX4Ov51zr0[Modeling Rule.Conditionned Modeling Rule]"; // Conditionned Rule

    public static final String MAE_RuledMetaClass = "~jlsZUOPu0rH0[Modeling Rule.Ruled MetaClass]"; // Ruled MetaClass

    public static final String MAE_ImplementingMacro = "~d)mXIQv51vy0[Modeling Rule.Implementing Macro]"; // Implementing Macro

    public static final String MAE_WorkflowTransition = "~wnIcievFAHc0[Modeling Rule.Workflow Transition]"; // Workflow Transition

    public static final String MAE_WorkflowAction = "~3oIcyivFAbL1[Modeling Rule.Workflow Action]"; // Workflow Action

    public static final String MAE_DeprecatedInstall = "~AMak8xhF1LO0[Modeling Rule.Deprecated _Install]"; // Deprecated _Install

    public static final String MAE_ModelingRegulation = "~gaTih(RM1n90[Modeling Rule.Modeling Regulation]"; // Modeling Regulation

}
