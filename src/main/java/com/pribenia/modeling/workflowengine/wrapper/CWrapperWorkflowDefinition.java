/*
 * Forwards calls by method name to a wrapped COM workflow definition object and casts each
 * returned value to the expected Java type, so all behaviour comes from that object.
 */
package com.pribenia.modeling.workflowengine.wrapper;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

public class CWrapperWorkflowDefinition
{
	MegaCOMObject m_mgComBaseObject;
	
	public CWrapperWorkflowDefinition(MegaCOMObject mgWorkflowDefinitionCOM) 
	{
		m_mgComBaseObject = mgWorkflowDefinitionCOM;
	}

	public void FillSelectionCollection(MegaObject megaObject, String sSelectionName, MegaCollection colResSelection)
	{
        m_mgComBaseObject.invokeMethod("FillSelectionCollection", megaObject, sSelectionName, colResSelection);		
	}

	public MegaObject getMegaObject()
	{
	    // The cast throws ClassCastException if the COM call returns some other type.
	    return (MegaObject) m_mgComBaseObject.invokeFunction("getMegaObject");
	}

	public String getName()
	{
	    return (String) m_mgComBaseObject.invokeFunction("getName");
	}	

}
