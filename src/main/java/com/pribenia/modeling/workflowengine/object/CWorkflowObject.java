package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaLock;
import com.pribenia.modeling.workflowengine.vocabulary.User;

/**********************************************************************************
 * 
 * Workflow Object
 * 
 **********************************************************************************/
public class CWorkflowObject
{
    // Predefined property
    public static final String MA_ShortName = "~Z20000000D60[X]";

    // Set by processor
    protected WorkflowContext m_ojWorkflowContext = null;

    // Class data
    protected MegaObject megaObject = null;
    /**
     * Filled on the first call to getCurrentUser and kept for the lifetime of this object.
     */
    protected MegaObject currentUser = null;
    /**
     * Holds the ID given to the String constructor, or the absolute identifier cached by
     * getMegaObjectID. Once set it is never recomputed, even if setMegaObject later swaps the
     * wrapped object.
     */
    protected String m_strMegaObject = null;
    /**
     * Used only while no MegaObject is wrapped; see getName.
     */
    protected String m_sName = "";

    /*****************************************************************************
     * Constructor
     *****************************************************************************/

    /**
     * Constructor
     */
    public CWorkflowObject()
    {
    }

    /**
     * Constructor
     * @param p_megaObject MegaObject
     */
    public CWorkflowObject(MegaObject p_megaObject)
    {
        megaObject = p_megaObject;
    }

    /**
     * Constructor
     * @param p_strObjectID Mega object ID "~XXXXXXXXXXXXxxx"
     * @param p_mgObject Initialized mega root object used to get the parent
     * MegaObject  
     */
    public CWorkflowObject(Object p_strObjectID, MegaRoot p_mgObject)
    {
        megaObject = p_mgObject.getObjectFromID(p_strObjectID);

        // If required object does not exist (object with parameter id not known)
        // get back a void MegaObject object which have to be converted in 
        // initialization " megaObject = null " ( instead megaObject.exists()=fase )  
        if (!megaObject.exists())
        {
            megaObject = null;
        }
    }

    /**
     * Constructor
     * @param p_strObjectID String
     */
    public CWorkflowObject(String p_strObjectID)
    {
        m_strMegaObject = p_strObjectID;
    }

    /*****************************************************************************
     * Set Name
     *****************************************************************************/

    /**
     * Set Name
     * @param p_strName : String
     */
    public void setName(String p_strName)
    {
        m_sName = p_strName;
    }

    /*****************************************************************************
     * Get Name
     *****************************************************************************/

    /**
     * Get Name
     * @return : String
     */
    public String getName()
    {
        // The repository short name always wins over a name given to setName. m_sName is returned
        // only when no MegaObject is wrapped.
        if (getMegaObject() != null)
        {
            return getMegaObject().getProp(MA_ShortName);
        }

        return m_sName;
    }

    /*****************************************************************************
     * Get workflow context
     *****************************************************************************/

    /**
     * Get workflow context
     * @return m_ojWorkflowContext
     */
    public WorkflowContext getWorkflowContext()
    {
        return m_ojWorkflowContext;
    }

    /*****************************************************************************
     * Set workflow context
     *****************************************************************************/

    /**
     * Set workflow context
     * @param p_ojWorkflowContext WorkflowContext
     */
    public void setWorkflowContext(WorkflowContext p_ojWorkflowContext)
    {
        m_ojWorkflowContext = p_ojWorkflowContext;
    }

    /*****************************************************************************
     * Get Current User
     *****************************************************************************/

    /**
     * Get Current User
     * @return currentUser
     */
    public MegaObject getCurrentUser()
    {
        // The user is looked up once, by the environment's current user ID, in the User collection
        // of the wrapped object's root. Later calls return the cached object. This needs a wrapped
        // MegaObject.
        if (currentUser == null)
        {
            currentUser = 
                    getMegaObject().getRoot().getCollection(User.ID).get(
                            getMegaObject().getRoot().currentEnvironment().getCurrentUserID());
        }
        return currentUser;
    }

    /*****************************************************************************
     * Get Macro
     *****************************************************************************/

    /**
     * Get Macro about leg
     * @return macro : Object
     */
    public static Object getMacroAboutLeg(MegaObject p_megaObject, String p_strLegToScan)
    {
        // Only the first object of the leg is used. MEGA collections here are indexed from 1. If
        // the leg is empty, get(1) yields a non-existing object and null is returned.
        MegaObject moMacro = null;
        Object oMacro = null;
        MegaCollection collMacroDefinition;

        collMacroDefinition = p_megaObject.getCollection(p_strLegToScan);
        moMacro = collMacroDefinition.get(1);

        if (moMacro.exists())
        {
            // The ID passed to getMacro is "~" followed by the object's absolute identifier
            // property.
            oMacro =
                    p_megaObject.getRoot().currentEnvironment().getMacro("~"
                            + moMacro.getProp("~310000000D00[Absolute Identifier]"));
        }

        return oMacro;
    }

    /*****************************************************************************
     * Get MegaObject 
     *****************************************************************************/

    /**
     * Get Mega Object
     * @return MegaObject
     */
    public MegaObject getMegaObject()
    {
        return megaObject;
    }

    /*****************************************************************************
     * Get MegaObjectID 
     *****************************************************************************/

    /**
     * Get Mega Object ID
     * @return String
     */
    public String getMegaObjectID()
    {
        // The identifier is derived only when no ID was given to the constructor. With neither an
        // ID nor a MegaObject, the result is null.
        if ((m_strMegaObject == null) && (getMegaObject() != null))
        {
            m_strMegaObject = getMegaObject().getProp("~310000000D00[Absolute Identifier]");
        }

        return m_strMegaObject;
    }

    /*****************************************************************************
     * Set MegaObject 
     *****************************************************************************/

    /**
     * Set MegaObject
     * @param p_megaObject : MegaObject
     */
    protected void setMegaObject(MegaObject p_megaObject)
    {
        megaObject = p_megaObject;
    }

    /*****************************************************************************
     * GetLock
     *****************************************************************************/

    /**
     * Get Lock
     * @return Message if object is lock
     */
    public String getLock()
    {
        String strMessage = "";
        MegaLock mgLock;
        // Needs a wrapped MegaObject. The result of its "protection" function is wrapped in
        // MegaLock so its status can be read.
        mgLock = new MegaLock((MegaCOMObject) getMegaObject().callFunction("protection"));
        // lock statuses 20 and 50 carry an update message
        if ((mgLock.status() == 20) || (mgLock.status() == 50))
        {
            strMessage = mgLock.updateMessage();
        }
        // For any other status this is the empty string, never null.
        return strMessage;
    }

    /*****************************************************************************
     * SetLock
     *****************************************************************************/

    /**
     * Set Lock
     */
    public void setLock()
    {
        MegaLock mgLock;
        // Locks without first checking the current lock status.
        mgLock = new MegaLock((MegaCOMObject) getMegaObject().callFunction("protection"));
        mgLock.lock();
    }

}
