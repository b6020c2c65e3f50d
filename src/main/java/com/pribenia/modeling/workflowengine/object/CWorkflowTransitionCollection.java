/*
 * A transition collection whose MegaCollection constructor wraps every item, in order from 1 to
 * size, in a CWorkflowTransition; the root constructor adds no items.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaRoot;

public class CWorkflowTransitionCollection extends CWorkflowCollection{
	public CWorkflowTransitionCollection ( MegaRoot p_jvobjMegaRoot ) {
		super (p_jvobjMegaRoot);
	}	
	
	public CWorkflowTransitionCollection(MegaCollection p_jvcollMegaCollection){
		super(p_jvcollMegaCollection);
		// Fill in Object
		for (int i = 1 ; i < p_jvcollMegaCollection.size()+1 ; i++)
		{
			m_ojCollection.add (new CWorkflowTransition (p_jvcollMegaCollection.get(Integer.valueOf(i))));
		}
	}
}
