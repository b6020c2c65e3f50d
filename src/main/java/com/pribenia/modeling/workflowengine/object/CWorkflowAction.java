/*
 * Declares an empty class with no fields or methods.
 */
package com.pribenia.modeling.workflowengine.object;

public class CWorkflowAction
{
}
