package com.pribenia.modeling.workflowengine.contextcondition;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.context.IWorkflowContextCondition;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowAction;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

/**
 * Java condition context. Values that depend on the workflow context are read from m_jvobjContext
 * on every call, not cached; only the condition and the action are fixed at construction.
 */
public class WorkflowContextCondition  
implements IWorkflowContextCondition
{
    private CWrapperWorkflowContext   	m_jvobjContext             	= null;
    private MegaObject	                m_mgobjWorkflowCondition	= null;
    private MegaObject                  m_mgobjWorkflowAction    	= null;
    
    public WorkflowContextCondition (CWrapperWorkflowContext jvobjContextParam, MegaObject mgobjWorkflowCondition)
    {
    	m_jvobjContext				= jvobjContextParam;
        m_mgobjWorkflowCondition	= mgobjWorkflowCondition;
		// getRoot() reads m_jvobjContext, so the context must be assigned before this line. The
		// action is the first element of the root's selection for WorkflowAction.ID.
		m_mgobjWorkflowAction		= getRoot().getSelection(WorkflowAction.ID).get(1);
    }
    
    public WorkflowContextCondition (CWrapperWorkflowContext jvobjContextParam, 
									 MegaObject              mgobjWorkflowCondition, 
									 MegaObject              mgobjWorkflowAction)
    {
    	m_jvobjContext				= jvobjContextParam;
        m_mgobjWorkflowCondition	= mgobjWorkflowCondition;
		m_mgobjWorkflowAction		= mgobjWorkflowAction;
    }
    
    public MegaRoot getRoot ()
    {
        return m_jvobjContext.getRoot();
    }

    public MegaObject getWorkflowCondition ()
    {
        return m_mgobjWorkflowCondition;
    }
	
	public String getWorkflowActionID ()
	{		
		// Identifiers are built as "~" followed by the Absolute Identifier property, the same
		// format the COM wrapper uses for the activator.
		return "~" + m_mgobjWorkflowAction.getProp("~310000000D00[Absolute Identifier]");
	}
	
	public MegaObject getWorkflowAction ()
	{		
		return m_mgobjWorkflowAction;
	}
	
	public String getWorkflowDefinitionID ()
	{
		return "~" + m_jvobjContext.getWorkflowDefinition().getProp("~310000000D00[Absolute Identifier]");
	}
	
	public MegaObject getWorkflowDefinition ()
	{
		return m_jvobjContext.getWorkflowDefinition();
	}

    public String getWorkflowTransitionID ()
    {
		return "~" + m_jvobjContext.getWorkflowTransition().getProp("~310000000D00[Absolute Identifier]");
    }
	
	public MegaObject getWorkflowTransition ()
	{
		return m_jvobjContext.getWorkflowTransition();
	}
	
	public MegaObject getWorkflowSubject ()
	{
		return m_jvobjContext.getWorkflowSubject();
	}
	
	public String getActivatorID ()
	{
		return "~" + m_jvobjContext.getUser().getProp("~310000000D00[Absolute Identifier]");
	}

	public boolean isBatchMode ()
	{
		return m_jvobjContext.isBatchMode();
	}

	/**
	 * Returns the current workflow status instance, before the modification. 
	 * 
	 * @return current workflow status instance
	 * @throws MegaException 
	 * 			  If an error occurs
	 */
	public MegaObject getCurrentWorkflowStatusInstance () throws MegaException 
	{		
		return m_jvobjContext.getCurrentWorkflowStatusInstance();
	}

	/**
	 * Creates a description of the current workflow status instance.
	 * 
	 * @return the description, or null if there is no current status instance
	 * @throws MegaException 
	 * 			  If an error occurs
	 */
	public MegaObject getCurrentWorkflowStatusInstanceDescription () throws MegaException
	{		
		MegaObject mgobjCurrentWorkflowStatusInstanceDescription = null;
		MegaObject mgobjCurrentWorkflowStatusInstance = m_jvobjContext.getCurrentWorkflowStatusInstance();
		
		// Returns null when there is no current status instance, so callers must check for null
		// rather than call exists().
		if(mgobjCurrentWorkflowStatusInstance.exists())
		{
			// Every call creates a new description object, so two calls produce two objects. Each
			// one copies the property from the instance and is placed in the context bag under
			// "#Container".
			mgobjCurrentWorkflowStatusInstanceDescription = getRoot().getCollection("~9rw21p03Fb3C[Workflow Status Instance Description]").create();
			mgobjCurrentWorkflowStatusInstanceDescription.setProp("~310000000D00[X]", mgobjCurrentWorkflowStatusInstance.getProp("~310000000D00[X]"));
			m_jvobjContext.setContextInBag(mgobjCurrentWorkflowStatusInstanceDescription, "#Container");
		}
		
		return mgobjCurrentWorkflowStatusInstanceDescription;
	}

	/**
	 * Returns the new workflow status instance of the context.
	 * @return new workflow status instance
	 */
	public MegaObject getNewWorkflowStatusInstance () 
	{		
		return m_jvobjContext.getNewWorkflowStatusInstance();
	}
	
	/**
	 * Creates a description of the new workflow status instance.
	 * 
	 * @return the description, or null if there is no new status instance
	 */
	public MegaObject getNewWorkflowStatusInstanceDescription ()
	{	
		MegaObject mgobjNewWorkflowStatusInstanceDescription = null;
		MegaObject mgobjNewWorkflowStatusInstance = m_jvobjContext.getNewWorkflowStatusInstance();
		
		if(mgobjNewWorkflowStatusInstance.exists())
		{
			// Like the current-status variant, each call creates a new description, and null is
			// returned when there is no new status instance.
			mgobjNewWorkflowStatusInstanceDescription = getRoot().getCollection("~9rw21p03Fb3C[Workflow Status Instance Description]").create();
			mgobjNewWorkflowStatusInstanceDescription.setProp("~310000000D00[X]", mgobjNewWorkflowStatusInstance.getProp("~310000000D00[X]"));
			m_jvobjContext.setContextInBag(mgobjNewWorkflowStatusInstanceDescription, "#Container");
		}
		
		return mgobjNewWorkflowStatusInstanceDescription;
	}
	
	/**
	 * Returns the workflow instance of the context. 
	 * 
	 * @return Workflow Instance
	 */
	public MegaObject getWorkflowInstance ()
	{	
		return m_jvobjContext.getWorkflowInstance();
	}
	
	/**
	 * Creates a description of the workflow instance of the context. 
	 * 
	 * @return Workflow Instance Description
	 */
	public MegaObject getWorkflowInstanceDescription ()
	{
		// A new description is created on every call, with no existence check on the workflow
		// instance.
		MegaObject mgobjWorkflowInstanceDescription = getRoot().getCollection("~y1H7f3I6FXfH[X]").create();
		
		mgobjWorkflowInstanceDescription.setProp("~310000000D00[X]", m_jvobjContext.getWorkflowInstance().getProp("~310000000D00[X]"));
		m_jvobjContext.setContextInBag(mgobjWorkflowInstanceDescription, "#Container");
		
		return mgobjWorkflowInstanceDescription;
	}
	
	/**
	 * Selects the transition instances matching the given flag.
	 * 
	 * @param    strFlag
	 *      flag used to select the transition instance collection
	 *
	 * @return a collection of transition instances, empty if there are none.
	 * @throws MegaException 
	 * 			If an error occurs
	 */
	public MegaCollection getTransitionInstances (String strFlag)
        throws MegaException
    {
		// This root selection is returned as the result when the context returns "" for the flag.
		MegaCollection mgcollTransitionInstances = getRoot().getSelection("");
		String         strTransitionInstances    = m_jvobjContext.getWorkflowTransitionInstances(strFlag);
		
		if (!strTransitionInstances.equals(""))
			mgcollTransitionInstances = (MegaCollection) getRoot().callFunction("~FEHEEIOhJrAX[GetTransitionInstances]", strTransitionInstances);
		
		return mgcollTransitionInstances;
	}
}
