/*
 * Wraps each element of a repository collection as a CWorkflowParticipant and stores the wrappers
 * in the inherited list, in collection order.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaRoot;

/**********************************************************************************
 * 
 * Class Workflow Participant collection
 * 
 **********************************************************************************/
public class CWorkflowParticipantCollection extends CWorkflowCollection
{
    // Constructor
    /**
     * CWorkflowParticipantCollection
     * @param p_mgRoot             : MegaRoot
     */
    public CWorkflowParticipantCollection(MegaRoot p_mgRoot)
    {
        super(p_mgRoot);
    }

    /**
     * CWorkflowParticipantCollection
     * @param p_megaCollection : MegaCollection
     */
    public CWorkflowParticipantCollection(MegaCollection p_megaCollection)
    {
        super(p_megaCollection);

        // The index runs from 1 to size inclusive because repository collections are 1-based; an
        // empty collection adds nothing. For example, a size of 3 adds the wrappers for items 1, 2
        // and 3.
        for (int i = 1; i < (p_megaCollection.size() + 1); i++)
        {
            m_ojCollection.add(new CWorkflowParticipant(p_megaCollection.get(Integer.valueOf(i))));
        }
    }
}
