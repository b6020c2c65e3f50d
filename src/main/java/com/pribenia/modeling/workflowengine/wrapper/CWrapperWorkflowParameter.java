/*
 * Wraps a workflow parameter backed either by a COM object or by a Java CWorkflowParameter; each
 * constructor sets only one of the two fields, and property reads go to whichever one is set.
 */
package com.pribenia.modeling.workflowengine.wrapper;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.api.CWorkflowParameter;

public class CWrapperWorkflowParameter 
{
	MegaCOMObject m_mgComBaseObject;
	com.pribenia.modeling.workflowengine.api.CWorkflowParameter m_jvobjParameter = null;
	
	public CWrapperWorkflowParameter(MegaCOMObject mgWorkflowParameterCOM) 
	{
		m_mgComBaseObject = mgWorkflowParameterCOM;
	}
	
	public CWrapperWorkflowParameter(CWorkflowParameter jvobjWorkflowParameter) 
	{
		m_jvobjParameter = jvobjWorkflowParameter;
	}

	public MegaRoot getRoot()
	{
	    return (MegaRoot) m_mgComBaseObject.invokeFunction("getRoot");
		
	}
	
	/**
	 * The COM object wins when both are set, and the empty string is returned when neither is.
	 */
	public Object getProperty(String sName)
	{
		Object tmpValue = "";
		if (m_mgComBaseObject != null)
			tmpValue = m_mgComBaseObject.invokeFunction("getProperty", sName);
		else if (m_jvobjParameter != null)
			tmpValue = m_jvobjParameter.getProperty(sName);
		
		return tmpValue;
	}
}
