/*
 * Holds the parameters of a workflow call as a property bag keyed by identifier strings.
 * Object-valued parameters are kept as MegaObjects. setProperty turns a string value into an
 * object by looking it up in a root collection, or by ID for the subject; setPropertyObject stores
 * a given object as it is. getProperty dispatches on the identifier, matching repository IDs with
 * the toolkit's sameID and the plain names with exact string comparison. Object parameters that
 * were never set come back as one shared empty object fetched from the root. Every lookup goes
 * through the root given to the constructor.
 */
package com.pribenia.modeling.workflowengine.api;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.vocabulary.User;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowDefinition;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowInstance;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowStatus;

//  Workflow parameter Class

public class CWorkflowParameter {
    //  Description : Parameter object to management workflow

    // -+- Parameters -+-
    public static final String  UserIdentifier              = "~rOZRrAe9FzfH[X]";   // User
    /**
     * These public identifiers are matched with the toolkit's sameID, not with String equality.
     */
    public static final String  ActivatorIdentifier         = "~zgxDfX3SFzGN[X]";   // Activator
    public static final String  SubjectIdentifier           = "~k3gIKMrvEXi7[X]";   // Subject object
    public static final String  WorkflowDefinitionIdentifier= "~458EBbZNFnkR[X]";   // Workflow_definition object
    public static final String  WorkflowInstanceIdentifier  = "~uh0I(bdFFrSL[X]";   // Workflow_instance object
    public static final String  WorkflowStatusIdentifier    = "~iL7YbFARFLxT[X]";   // Workflow_status object
    public static final String  FilterMode                  = "~TX9dewv9FzWN[X]";   // Filter mode
    public static final String  MultipleTransitionToComplete= "~bRwsMnFBGXcB[X]"; // Multiple triggering transition to complete

    /**
     * These plain names are matched with compareTo, so a match needs exactly the same characters
     * and case.
     */
    private static final String OriginContext               = "OriginContext";      // Origin context associated with the tool object
    private static final String ProgressControl             = "ProgressControl";
    private static final String  BatchMode                  = "BatchMode";		    // Designate the automation tool mode

    /**
     * The state filter holds one of the single-letter codes below, stored as given through
     * setProperty.
     */
    public static final String  WorkflowInstanceState       = "~HexDMY3SFPJN[X]";   // Define the State filter for a workflow instance
    public static final String  WorkflowInstanceState_Canceled = "C" ;              // Canceled
    public static final String  WorkflowInstanceState_Ended = "E" ;                 // Ended
    public static final String  WorkflowInstanceState_Runing = "R" ;                // Running
    public static final String  WorkflowInstanceState_All   = "A" ;                 // All



    /**
     * Every method dereferences this root, so the constructor must receive a non-null root.
     */
    private MegaRoot m_mgobjRoot = null;

    // -+- properties -+-
    private String   m_strFilterMode = "";                          // Filter mode constant ID
    private String   m_strWorkflowInstanceState = "";
    private String   m_strOriginContext = "";                        // Origin context associated with the tool object
    private String   m_strMultipleTransitionToComplete = "";
    private String   m_strBatchMode = "";                            // Designate the automation tool mode

    private MegaCOMObject m_mgcoProgressControl = null;


    // -+- local variables -+-
    private MegaObject m_mgobjEmptyObject = null;                         // Empty object (memorization)
    private MegaObject m_mgobjUser = null;                                // User object
    private MegaObject m_mgobjActivator = null;                           // Activator object
    private MegaObject m_mgobjSubject = null;                             // Subject object
    private MegaObject m_mgobjWorkflowDefinition = null;                  // Workflow_definition object
    private MegaObject m_mgobjWorkflowInstance = null;                    // Workflow_instance object
    private MegaObject m_mgobjWorkflowStatus = null;                      // Workflow_status object

    // Constructor
    public CWorkflowParameter(MegaRoot p_mgobjRoot) {
        m_mgobjRoot = p_mgobjRoot;
    }

    // **************************************************************************
    //   Get default object from root
    // **************************************************************************
    private MegaObject getEmptyObject() {
        // Lazy fetch: the root is asked only on first use, and later calls reuse the stored
        // object.
        if (m_mgobjEmptyObject == null) {
            m_mgobjEmptyObject = m_mgobjRoot.getObjectFromID("");
        }

        return m_mgobjEmptyObject;
    }

    // **************************************************************************
    //   Get property
    // **************************************************************************
    public Object getProperty(String sPropertyId) {
        // An identifier that matches no branch returns this String "", so callers must check the
        // type before casting to MegaObject. The branches are tried in order and the first match
        // wins.
        Object obj = "";

        if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, UserIdentifier)) {
            // Reading an unset object parameter stores the empty object in its field. A later
            // setProperty or setPropertyObject replaces it.
            if (m_mgobjUser == null) {
                m_mgobjUser = getEmptyObject();
            }
            obj = m_mgobjUser;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, SubjectIdentifier)) {
            if (m_mgobjSubject == null) {
                m_mgobjSubject = getEmptyObject();
            }
            obj = m_mgobjSubject;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, WorkflowDefinitionIdentifier)) {
            if (m_mgobjWorkflowDefinition == null) {
                m_mgobjWorkflowDefinition = getEmptyObject();
            }
            obj = m_mgobjWorkflowDefinition;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, WorkflowInstanceIdentifier)) {
            if (m_mgobjWorkflowInstance == null) {
                m_mgobjWorkflowInstance = getEmptyObject();
            }
            obj = m_mgobjWorkflowInstance;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, WorkflowStatusIdentifier)) {
            if (m_mgobjWorkflowStatus == null) {
                m_mgobjWorkflowStatus = getEmptyObject();
            }
            obj = m_mgobjWorkflowStatus;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, FilterMode)) {
            obj = m_strFilterMode;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, WorkflowInstanceState)) {
            obj = m_strWorkflowInstanceState;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, MultipleTransitionToComplete)) {
            obj = m_strMultipleTransitionToComplete;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, ActivatorIdentifier)) {
            if (m_mgobjActivator == null) {
                m_mgobjActivator = getEmptyObject();
            }
            obj = m_mgobjActivator;
        } else if (OriginContext.compareTo(sPropertyId) == 0) {
            obj = m_strOriginContext;
        } else if (ProgressControl.compareTo(sPropertyId) == 0) {
            // Returned as stored, so it can be null.
            obj = m_mgcoProgressControl;
        } else if (BatchMode.compareTo(sPropertyId) == 0) {
            obj = m_strBatchMode;
        }

        return obj;
    }

    // **************************************************************************
    //   Set property
    // **************************************************************************
    public void setProperty(String sPropertyId, String strValue) {
        // The user and the activator are both resolved by name in the User.ID collection. Only the
        // workflow instance branch checks exists(); the others keep whatever get returns.
        if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, UserIdentifier)) {
            m_mgobjUser = m_mgobjRoot.getCollection(User.ID).get(strValue);
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, SubjectIdentifier)) {
            m_mgobjSubject = m_mgobjRoot.getObjectFromID(strValue);
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, WorkflowDefinitionIdentifier)) {
            m_mgobjWorkflowDefinition = m_mgobjRoot.getCollection(WorkflowDefinition.ID).get(strValue);
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, WorkflowInstanceIdentifier)) {
            // First tries the System collection; if no object is found there, the lookup falls
            // back to Base. If neither has it, the Base result is kept.
            m_mgobjWorkflowInstance = m_mgobjRoot.getCollection(WorkflowInstance.ID_System).get(strValue);
            if (!m_mgobjWorkflowInstance.exists())
                m_mgobjWorkflowInstance = m_mgobjRoot.getCollection(WorkflowInstance.ID_Base).get(strValue);
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, WorkflowStatusIdentifier)) {
            m_mgobjWorkflowStatus = m_mgobjRoot.getCollection(WorkflowStatus.ID).get(strValue);
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, FilterMode)) {
            m_strFilterMode = strValue;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, WorkflowInstanceState)) {
            m_strWorkflowInstanceState = strValue;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, ActivatorIdentifier)) {
            m_mgobjActivator = m_mgobjRoot.getCollection(User.ID).get(strValue);
        } else if (OriginContext.compareTo(sPropertyId) == 0) {
            m_strOriginContext = strValue;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, MultipleTransitionToComplete)) {
            m_strMultipleTransitionToComplete = strValue;
        } else if (BatchMode.compareTo(sPropertyId) == 0) {
            m_strBatchMode = strValue;
        }


    }

    // **************************************************************************
    //   Set property object
    // **************************************************************************
    public void setPropertyObject(String sPropertyId, MegaObject mgobjValue) {
        // Only the six object-valued parameters are accepted; any other identifier is ignored.
        // Storing null here means the next getProperty for that parameter puts the shared empty
        // object in its place.
        if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, UserIdentifier)) {
            m_mgobjUser = mgobjValue;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, SubjectIdentifier)) {
            m_mgobjSubject = mgobjValue;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, WorkflowDefinitionIdentifier)) {
            m_mgobjWorkflowDefinition = mgobjValue;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, WorkflowInstanceIdentifier)) {
            m_mgobjWorkflowInstance = mgobjValue;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, WorkflowStatusIdentifier)) {
            m_mgobjWorkflowStatus = mgobjValue;
        } else if (m_mgobjRoot.currentEnvironment().toolkit().sameID(sPropertyId, ActivatorIdentifier)) {
            m_mgobjActivator = mgobjValue;
        }
    }
}
