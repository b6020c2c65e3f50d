/*
 * Builds a transition instance collection, either empty from a root or by wrapping each item of a
 * given collection.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaRoot;

public class CWorkflowTransitionInstanceCollection extends CWorkflowCollection {
	public CWorkflowTransitionInstanceCollection(MegaRoot root) {
		super(root);
	}

	public CWorkflowTransitionInstanceCollection(MegaCollection ojCollection) {
		super(ojCollection);
		// Reads indexes 1 through size(), as the source collection is one-based.
		for (int i = 1; i < ojCollection.size() + 1; i++) {
			this.m_ojCollection.add(new CWorkflowTransitionInstance(ojCollection.get(i)));
		}
	}
}
