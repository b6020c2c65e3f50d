package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.WorkflowUtility;

import java.util.Iterator;

/**********************************************************************************
 * 
 * Class Workflow Status 
 * 
 **********************************************************************************/
public class CWorkflowStatus extends CWorkflowObject
{
    /**
     * Cache of the status type, where null means not yet read. setStatusType sets it without any
     * repository read.
     */
    private String m_strType = null;
    private String m_strParticipantMode = null;
    private CWorkflowDefinition m_WorkflowDefinition = null;
    private CWorkflowCollection m_jvcollIngoingTransitions = null;
    private CWorkflowCollection m_jvcollOutgoingTransitions = null;
    private CWorkflowCollection m_jvcollParticipants = null;
    /**
     * Set by every constructor. getStatusType and
     * getFilteredOutgoingTransitions use it.
     */
    private MegaRoot m_mgRoot = null;

    /*****************************************************************************
     * Constructor
     *****************************************************************************/

    /**
     * Constructor
     * @param p_megaObject MegaObject
     */
    public CWorkflowStatus(MegaObject p_megaObject)
    {
        super(p_megaObject);
        m_mgRoot = p_megaObject.getRoot();
    }

    /**
     * Constructor
     * @param p_strObjectID Mega object ID "~XXXXXXXXXXXXxxx"
     * @param p_mgObject Initialized mega root object used to get the parent
     * MegaObject  
     */
    public CWorkflowStatus(Object p_strObjectID, MegaRoot p_mgObject)
    {
        super(p_strObjectID, p_mgObject);
        m_mgRoot = p_mgObject;
    }

    /**
     * Constructor
     * @param p_strObjectID : String
     * @param p_mgRoot : Mega Root
     */
    public CWorkflowStatus(String p_strObjectID, MegaRoot p_mgRoot)
    {
        super(p_strObjectID);
        m_mgRoot = p_mgRoot;
    }

    /*****************************************************************************
     * Set status type 
     *****************************************************************************/

    /**
     * Set status type
     */
    public void setStatusType(String p_strStatusType)
    {
        m_strType = p_strStatusType;
    }

    /*****************************************************************************
     * Get status type 
     *****************************************************************************/

    /**
     * Get status type
     * @return String
     */
    public String getStatusType()
    {
        if (m_strType == null)
        {
            MegaCurrentEnvironment mgCurEnv = m_mgRoot.currentEnvironment();
            StringBuffer strpType = new StringBuffer();

            // GetSystemObjectProp writes the type into the StringBuffer passed as the third
            // argument. If nothing is written, the cached type is "".
            mgCurEnv.resources().basedObj.invokeMethod("GetSystemObjectProp", new Object[] {
                getMegaObject(), "~8HiwY6Fp9z(0[X]", strpType });

            m_strType = strpType.toString();
            // The environment obtained above is released once the type has been read.
            mgCurEnv.release();
        }

        return m_strType;
    }

    /*****************************************************************************
     * Is current status initial
     *****************************************************************************/

    /**
     * Is current status initial
     * @return boolean
     */
    public boolean isInitialStatus()
    {
        // Only the exact code "I" marks an initial status.
        return (getStatusType().compareTo("I") == 0);
    }

    /*****************************************************************************
     * Is current status same
     *****************************************************************************/

    /**
     * Is the current status the same as the one given in parameter
     * @param p_ojStatus CWorkflowStaus 
     * @return boolean
     */
    public boolean isSame(CWorkflowStatus p_ojStatus)
    {
        // Compares status types, not objects, so two different statuses of the same type count as
        // the same.
        return (getStatusType().compareTo(p_ojStatus.getStatusType()) == 0);
    }

    /*****************************************************************************
     * Get Workflow Definition 
     *****************************************************************************/

    /**
     * Get Workflow Definition of this Workflow status
     * @return CWorkflowDefinition : Workflow Definition (	supposed to be a single one )
     * @throws MegaException
     */
    public CWorkflowDefinition getWorkflowDefinition() throws MegaException
    {
        // The definition is cached only after a successful lookup, and only the first linked
        // workflow is used. A status without an owner workflow throws on every call.
        if (m_WorkflowDefinition == null)
        {
            MegaObject moWorkflow =
                getMegaObject().getCollection("~11(owoym9DG0[Workflow Status.Owner Workflow]").get(1); // 1 = supposed to be the unique workflow definition
            if (!moWorkflow.exists())
            {
                throw new MegaException("getWorkflowDefinition : Workflow Status '"
                    + getMegaObject().megaField() + "' have no Workflow Definition.");
            }
            m_WorkflowDefinition = new CWorkflowDefinition(moWorkflow);
        }
        return m_WorkflowDefinition;
    }

    /*****************************************************************************
     * Set WorkflowDefinition 
     *****************************************************************************/

    /**
     * Set Workflow Definition of this Workflow status
     */
    protected void setWorkflowDefinition(CWorkflowDefinition p_jvobjWorkflowDefinition)
    {
        m_WorkflowDefinition = p_jvobjWorkflowDefinition;
    }

    /*****************************************************************************
     * Get Ingoing transitions 
     *****************************************************************************/

    /**
     * Get Ingoing transitions
     * @return CWorkflowCollection
     */
    public CWorkflowCollection getIngoingTransitions()
    {
        if (m_jvcollIngoingTransitions == null)
        {
            // Built once from the ingoing leg and then reused.
            m_jvcollIngoingTransitions =
                new CWorkflowTransitionCollection(getMegaObject().getCollection(
                    "~l2jeCGwp9HN0[Workflow Status.Ingoing Transition]"));
        }
        return m_jvcollIngoingTransitions;
    }

    /*****************************************************************************
     * Set Outgoing transitions
     *****************************************************************************/

    /**
     * Set Outgoing transitions
     * @param p_jvcollOutgoingTransitions : CWorkflowTransitionCollection
     */
    public void setOutgoingTransitions(CWorkflowTransitionCollection p_jvcollOutgoingTransitions)
    {
        // Replaces the cache read by both getOutgoingTransitions and
        // getFilteredOutgoingTransitions.
        m_jvcollOutgoingTransitions = p_jvcollOutgoingTransitions;
    }

    /*****************************************************************************
     * Get Outgoing transitions 
     *****************************************************************************/

    /**
     * Get Outgoing transitions
     * @return CWorkflowCollection
     */
    public CWorkflowCollection getOutgoingTransitions()
    {
        if (m_jvcollOutgoingTransitions == null)
        {
            m_jvcollOutgoingTransitions =
                new CWorkflowTransitionCollection(getMegaObject().getCollection(
                    "~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]"));
        }
        return m_jvcollOutgoingTransitions;
    }
    
    /**
     * Get Outgoing transitions filtered by UI permission
     * @return CWorkflowCollection
     */
    public CWorkflowCollection getFilteredOutgoingTransitions()
    {
        // This fills the same field that getOutgoingTransitions caches. Whichever of the two runs
        // first decides the list that both of them return afterwards.
        if (m_jvcollOutgoingTransitions == null)
        {
        	m_jvcollOutgoingTransitions = new CWorkflowTransitionCollection(m_mgRoot);
        	MegaCollection mcTransitions = getMegaObject().getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]");
            for (Iterator iterator = mcTransitions.iterator(); iterator.hasNext();)
            {
            	MegaObject moTransition = (MegaObject) iterator.next();
            	String strTransitionID = moTransition.megaField();
            	// A transition is kept only if WorkflowUtility reports it available for UI
            	// permission, checked by its megaField identifier.
            	if (WorkflowUtility.isObjectAvailableForUIPermission(m_mgRoot, strTransitionID, "~x2(oqnym9HC0[Workflow Transition]"))
				{
            		m_jvcollOutgoingTransitions.add(new CWorkflowTransition(moTransition));
				}
            }
        }
        return m_jvcollOutgoingTransitions;
    }

    /*****************************************************************************
     * Set Participants
     *****************************************************************************/

    /**
     * Set Participants
     * @param p_jvcollParticipants : CWorkflowParticipantCollection
     */
    public void setParticipants(CWorkflowParticipantCollection p_jvcollParticipants)
    {
        m_jvcollParticipants = p_jvcollParticipants;
    }

    /*****************************************************************************
     * Get Participants
     *****************************************************************************/

    /**
     * Get Participants
     * @return CWorkflowCollection
     */
    public CWorkflowCollection getParticipantsXXX()
    {
        if (m_jvcollParticipants == null)
        {
            // The "~45mXQV8yE9xQ[Participant]" leg is read once. setParticipants replaces the
            // cached collection.
            m_jvcollParticipants =
                new CWorkflowParticipantCollection(getMegaObject().getCollection(
                    "~45mXQV8yE9xQ[Participant]"));
        }
        return m_jvcollParticipants;
    }

    /*****************************************************************************
     * Get Participants mode
     *****************************************************************************/

    /**
     * Get Participant mode
     * @return String : Participant mode
     */
    public String getParticipantMode()
    {
        if (m_strParticipantMode == null)
        {
            // Read once from the status and cached; later repository changes are not seen.
            m_strParticipantMode = getMegaObject().getProp("~rlFkb7j4AH23[X]");
        }
        return m_strParticipantMode;
    }

}
