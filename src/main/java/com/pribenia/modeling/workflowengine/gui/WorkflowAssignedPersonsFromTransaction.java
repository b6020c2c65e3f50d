package com.pribenia.modeling.workflowengine.gui;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransitionInstance;

public class WorkflowAssignedPersonsFromTransaction {
	
	
	/**
	 * @param pTransactionInstance: a transaction instance
	 * @param pMACollection: The collection to return.
	 */
	public void FillSelectionCollection(MegaObject pTransactionInstance, Double pContext, MegaCollection pMACollection) throws MegaException {
		//retrieve all associated users
		CWorkflowTransitionInstance oTransInst = new CWorkflowTransitionInstance(pTransactionInstance);
		// Every user of the transition instance is inserted into the caller's collection, which is
		// filled rather than returned.
		MegaCollection oUsers = oTransInst.getUsers();
		pMACollection.insert(oUsers);
	}
 	
}
