/*
 * Job entry point for actions queued with the before-dispatch macro, following the same steps as
 * the after-dispatch job. It rebuilds the context and parameter from the string, resolves the
 * action and workflow context, and runs the action's first implementation macro on the current
 * status instance.
 */
package com.pribenia.modeling.workflowengine.contextaction;

import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

/**
 * This class is used to run the action
 */
public class WorkflowActionAtBeforeDispatch
{
  public void RunJobBeforeDispatch( MegaRoot mgRoot, String strContext ) throws MegaException
  {
    // Get the data
    if( strContext != null )
    {
      StringContext strCon = new StringContext( mgRoot );
      // A string missing its Parameter part still loads the context; the action then runs with an
      // empty parameter string.
      strCon.setContextParameter( strContext );
      
      MegaObject moAction = strCon.getAction();
      if( moAction.exists() == true )
      {
        CWrapperWorkflowContext wrapperContext = strCon.getContext();
        // Runs only when getContext resolved every link, including the transition.
        if( strCon.checkContext() == true )
        {
          // Execute the action
          MegaObject woCurrentWorkflowStatusInstance = wrapperContext.getCurrentWorkflowStatusInstance();
          CWorkflowStatusInstance cCurrentWorkflowStatusInstance = new CWorkflowStatusInstance( woCurrentWorkflowStatusInstance );
          MegaObject moMacro = 
            moAction.getCollection( "~kEnc0zBt9TT1[Workflow Action.Implementation Macro]", new Object[0] ).get( 1 );
          if( moMacro.exists() == true )
          {
            cCurrentWorkflowStatusInstance.actionRun( moAction, wrapperContext, moMacro, strCon.getParameter() );
          }
        }
      }
    }
  }
}
