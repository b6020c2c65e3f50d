package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Base metaclass of the objects a workflow runs on; the counterpart of WorkflowSubjectSystem. As
 * an interface, every field here is implicitly public static final.
 */
public interface WorkflowSubject extends GenericObject {
	public static final String ID = "~jvLwCZVv9bo2[Workflow Subject]";
}
