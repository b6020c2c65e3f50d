/*
 * Bundles a MegaRoot, its resources, a toolkit and, optionally, one workflow object so they can be
 * passed around as a single value. The getters return each value exactly as it was given to the
 * constructor. It also defines a comma separator and a ":T" suffix as public constants.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.MegaResources;

/**********************************************************************************
 * 
 * Class Workflow Scanner
 * 
 **********************************************************************************/
public class CWorkflowScanner
{
    public static final String SEPARATOR = ",";

    public static final String TARGET_PROPERTY = ":T";

    // Mega
    private MegaRoot m_megaRoot;

    private MegaResources m_megaResources;

    private MegaToolkit m_megaToolkit;

    private CWorkflowObject m_jvobjWorkflowObject;

    /*****************************************************************************
     * Constructor
     ***************************************************************************** */
    /**
     * Constructor
     * @param p_megaRoot
     * @param p_megaResources
     * @param p_megaToolkit
     */
    public CWorkflowScanner(MegaRoot p_megaRoot, MegaResources p_megaResources,
        MegaToolkit p_megaToolkit)
    {
        // This constructor leaves the workflow object null, so getWorkflowObject returns null for
        // scanners built this way.
        m_megaResources = p_megaResources;
        m_megaToolkit = p_megaToolkit;
        m_megaRoot = p_megaRoot;
    }

    /**
     * Constructor
     * @param p_megaRoot
     * @param p_megaResources
     * @param p_megaToolkit
     * @param p_ojWorkflowObject
     */
    public CWorkflowScanner(MegaRoot p_megaRoot, MegaResources p_megaResources,
        MegaToolkit p_megaToolkit, CWorkflowObject p_ojWorkflowObject)
    {
        m_megaResources = p_megaResources;
        m_megaToolkit = p_megaToolkit;
        m_megaRoot = p_megaRoot;
        // The four-argument form is the only way to attach a workflow object; there is no setter.
        m_jvobjWorkflowObject = p_ojWorkflowObject;
    }

    /*****************************************************************************
     * Accessors
     ***************************************************************************** */
    public MegaRoot getMegaRoot()
    {
        return m_megaRoot;
    }

    public MegaResources getMegaResources()
    {
        return m_megaResources;
    }

    public MegaToolkit getMegaToolkit()
    {
        return m_megaToolkit;
    }

    public CWorkflowObject getWorkflowObject()
    {
        return m_jvobjWorkflowObject;
    }
}
