/*
 * Wraps a COM workflow transition object and exposes only the call that forwards a selection
 * request to it by name.
 */
package com.pribenia.modeling.workflowengine.wrapper;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

public class CWrapperWorkflowTransition 
{
	MegaCOMObject m_mgComBaseObject;
	
	public CWrapperWorkflowTransition(MegaCOMObject mgWorkflowTransitionCOM) 
	{
		m_mgComBaseObject = mgWorkflowTransitionCOM;
	}

	public void FillSelectionCollection(MegaObject megaObject, String sSelectionName, MegaCollection colResSelection)
	{
        // The object, selection name and collection are passed through unchanged, and nothing is
        // returned.
        m_mgComBaseObject.invokeMethod("FillSelectionCollection", megaObject, sSelectionName, colResSelection);
	}
}
