package com.pribenia.modeling.workflowengine.api;

import com.pribenia.modeling.api.MegaRoot;

/**
 * 
 * WorkflowEngineMethod creates the WorkflowEngine, entry point of the Workflow API. 
 * 
 */
public class WorkflowEngineMethod {
	
//	 Constructor
	public WorkflowEngineMethod() {}
	
	/**
	 * No arguments are expected, so InvokeOnRoot receives only the root.
	 */
	public Integer InvokeArgCount() {
		return 0;
	}
		
	/**
	 * Each call builds a separate engine; nothing is shared between calls.
	 */
	public WorkflowEngine InvokeOnRoot(MegaRoot mgroot) {
	    return new WorkflowEngine(mgroot);
	  }
}
