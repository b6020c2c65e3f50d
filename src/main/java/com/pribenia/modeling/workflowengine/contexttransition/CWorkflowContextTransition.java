/*
 * Pairs a workflow transition with the workflow context it belongs to, and exposes the context's
 * root and the transition's underlying MegaObject. Both fields are set only by the constructor and
 * never reassigned, so each getter dereferences whatever was passed in; a null argument makes the
 * matching getter throw a NullPointerException.
 */
package com.pribenia.modeling.workflowengine.contexttransition;

import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

public class CWorkflowContextTransition
{

	private CWrapperWorkflowContext m_jvobjContext	= null;
	
	private CWorkflowTransition m_jvobjWorkflowTransition	= null;
	
	
	/**
	 * Constructor
	 */
	public CWorkflowContextTransition
		(CWorkflowTransition p_jvobjWorkflowTransition,
		 CWrapperWorkflowContext p_jvobjContext)
	{
		m_jvobjContext = p_jvobjContext;
		m_jvobjWorkflowTransition = p_jvobjWorkflowTransition;
	}
	
    public MegaRoot getRoot() {
    	return m_jvobjContext.getRoot();
    }
	
	public MegaObject getWorkflowTransition(){
		return m_jvobjWorkflowTransition.getMegaObject();
	}
	
	
}
