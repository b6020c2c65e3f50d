package com.pribenia.modeling.workflowengine.object;

/**
 * Workflow context data interface.
 */
public interface IWorkflowContext {

}
