/*
 * Declares an empty class that has no fields or methods.
 */
package com.pribenia.modeling.workflowengine.gui;

public class WorkflowSubjectStatusImplementation
{
}
