/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.pribenia.modeling.workflowengine.wrapper;

public class CWrapperWorkflowGroupInstanceCreator 
{
}
