/*
 * Wraps a COM workflow instance object and forwards each call to it by method name, keeping no
 * state beyond the stored reference.
 */
package com.pribenia.modeling.workflowengine.wrapper;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

public class CWrapperWorkflowInstance 
{
		MegaCOMObject m_mgComBaseObject;
		
		public CWrapperWorkflowInstance(MegaCOMObject mgWorkflowInstanceCOM) 
		{
			m_mgComBaseObject = mgWorkflowInstanceCOM;
		}

		/**
		 * Hands the caller's collection to the COM method of the same name; this wrapper returns
		 * nothing.
		 */
		public void FillSelectionCollection(MegaObject megaObject, String sSelectionName, MegaCollection colResSelection)
		{
	        m_mgComBaseObject.invokeMethod("FillSelectionCollection", megaObject, sSelectionName, colResSelection);		
		}

		public MegaObject getMegaObject()
		{
		    return (MegaObject) m_mgComBaseObject.invokeFunction("getMegaObject");
		}
}
