package com.pribenia.modeling.workflowengine.contextaction;

import com.pribenia.modeling.api.MegaException;

/**
 * This class is used to add a job 
 */
public class WorkflowActionInPublic
{
  /**
   * Add a job
   */
  public static String Add( CWrapperWorkflowContextAction wrapperContextAction, String strParam )  throws MegaException
  {
    // The dispatch add job
    return WorkflowActionScheduled.AddEx( wrapperContextAction, strParam, true );
  }
}
