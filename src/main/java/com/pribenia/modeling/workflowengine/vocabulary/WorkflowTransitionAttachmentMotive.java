/*
 * Declares only an ID key, with no attribute or association-end keys of its own.
 */
package com.pribenia.modeling.workflowengine.vocabulary;

public class WorkflowTransitionAttachmentMotive implements GenericObjectSystem {
	public static String ID = "~vxlXSVu6GXpR[Workflow Transition Associated Object]";
}
