/*
 * Queues a workflow action to run later. It serializes the action's context and parameter through
 * StringContext and inserts them as a job into the root's DispatchJobs object, tagged with one of
 * two macro identifiers. Nothing is queued when the root or the DispatchJobs object is null.
 */
package com.pribenia.modeling.workflowengine.contextaction;

import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.jni.ComObjectProxy;

/**
 * This class is used to add a job 
 */
public class WorkflowActionAddJob
{
  /**
   * Macro id of the job run when the action run time is "BD"; every other run time uses the
   * after-dispatch id below.
   */
  private final static String MacroWorkflowActionAtBeforeDispatchId = "~Z7HDVNpJFHuP[WorkflowActionAtBeforeDispatch]";
  private final static String MacroWorkflowActionAtAfterDispatchId = "~7)7iyAhKIXZJ[WorkflowActionAtAfterDispatch]";

  /**
   * Initialize and store the context
   */
  public static String Add( CWrapperWorkflowContextAction wrapperContextAction, String strParam )  throws MegaException
  {
    // we do the dispatch job
    String strError = "";   
    MegaRoot mgRoot = wrapperContextAction.getRoot();
    if( mgRoot != null )
    {
      Object dispatchJobs = mgRoot.invokeFunction( "DispatchJobs", new Object[0] );
      if( dispatchJobs != null)
      {
        // Constructing StringContext clears its shared static state, so the context and parameter
        // set next are the ones serialized.
        StringContext strContext = new StringContext( mgRoot );
        strContext.setContextAction( wrapperContextAction );
        strContext.setParameter( strParam );
        String strActionRunTime = wrapperContextAction.getActionRunTime();
        if( strActionRunTime.equals( "BD" ) == true )
        {
          ComObjectProxy executor = (ComObjectProxy)dispatchJobs;
          executor.invokeMethod( 
            "insert", new Object[] { MacroWorkflowActionAtBeforeDispatchId, strContext.getContextParameter() } ); 
        }
        else
        {
          ComObjectProxy executor = (ComObjectProxy)dispatchJobs;
          executor.invokeMethod( 
            "insert", new Object[] { MacroWorkflowActionAtAfterDispatchId, strContext.getContextParameter() } ); 
        }
      }
    }

    return strError;
  }
}
