/*
 * Holds one identifier constant, implicitly public static final, for all implementers.
 */
package com.pribenia.modeling.workflowengine.api;

//  Workflow subject wizard interface

public interface IWorkflowSubjectWizard {
    String WorkflowDisableAutomaticInstanciationCookie="~OMkKBCLzFbbP[WorkflowDisableAutomaticInstanciation]";
}
