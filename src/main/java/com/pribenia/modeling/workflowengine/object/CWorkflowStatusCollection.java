/*
 * Wraps each element of a repository collection as a CWorkflowStatus and stores the wrappers in
 * the inherited list, keeping the collection's order.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaRoot;

/**********************************************************************************
 * 
 * Class Workflow status collection
 * 
 **********************************************************************************/
public class CWorkflowStatusCollection extends CWorkflowCollection
{
    // Constructor
    /**
     * CWorkflowStatusCollection
     * @param p_mgRoot             : MegaRoot
     */
    public CWorkflowStatusCollection(MegaRoot p_mgRoot)
    {
        super(p_mgRoot);
    }

    /**
     * CWorkflowStatusCollection
     * @param p_megaCollection : MegaCollection
     */
    public CWorkflowStatusCollection(MegaCollection p_megaCollection)
    {
        super(p_megaCollection);

        // The index runs from 1 to size inclusive because repository collections are 1-based; an
        // empty collection adds no wrappers. Each status wrapper takes its root from the element
        // itself.
        for (int i = 1; i < (p_megaCollection.size() + 1); i++)
        {
            m_ojCollection.add(new CWorkflowStatus(p_megaCollection.get(Integer.valueOf(i))));
        }
    }
}
