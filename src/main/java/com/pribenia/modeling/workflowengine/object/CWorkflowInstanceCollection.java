package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaRoot;

//
// CWorkflowInstanceCollection :
// Represent a collection of workflow instances (mega object)
//

public class CWorkflowInstanceCollection extends CWorkflowCollection {
	// Constructor
	public CWorkflowInstanceCollection(MegaRoot megaRoot) {
		// Starts empty. The other constructor fills from a mega collection.
		super(megaRoot);
	}

	// Constructs a CWorkflowCollection from a mega collection
	public CWorkflowInstanceCollection(MegaCollection megaCollectionReference) {
		super(megaCollectionReference);
		// Fill the collection
        for (int i = 1; i < (megaCollectionReference.size() + 1); i++) {
        	// Mega collections are 1-based, so i runs from 1 to size inclusive.
        	m_ojCollection.add(
        			new CWorkflowInstance(megaCollectionReference.get(Integer.valueOf(i))));
        }
	}
}
