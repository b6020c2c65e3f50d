/*
 * Holds the identifier attribute key that each mandatory property name is written to.
 */
package com.pribenia.modeling.workflowengine.descriptionvocabulary;

public interface IWorkflowTransitionPropertyDescription {
    
    public final static String MA_AbsoluteIdentifier                = "~310000000D00[X]";
    
}
