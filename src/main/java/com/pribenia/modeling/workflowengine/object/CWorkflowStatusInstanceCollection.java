/*
 * Wraps each element of a repository collection as a CWorkflowStatusInstance and stores the
 * wrappers in the inherited list, keeping the collection's order.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaRoot;

/**********************************************************************************
 * 
 * Class Workflow status Instance collection
 * 
 **********************************************************************************/
public class CWorkflowStatusInstanceCollection extends CWorkflowCollection
{
    // Constructor
    /**
     * CWorkflowStatusInstanceCollection
     * @param p_mgRoot             : MegaRoot
     */
    public CWorkflowStatusInstanceCollection(MegaRoot p_mgRoot)
    {
        super(p_mgRoot);
    }

    /**
     * CWorkflowStatusInstanceCollection
     * @param p_megaCollection : MegaCollection
     */
    public CWorkflowStatusInstanceCollection(MegaCollection p_megaCollection)
    {
        super(p_megaCollection);

        // The index runs from 1 to size inclusive because repository collections are 1-based; an
        // empty collection adds nothing. For example, a size of 2 adds the wrappers for items 1
        // and 2, in that order.
        for (int i = 1; i < (p_megaCollection.size() + 1); i++)
        {
            m_ojCollection.add(new CWorkflowStatusInstance(p_megaCollection.get(Integer.valueOf(i))));
        }
    }
}
