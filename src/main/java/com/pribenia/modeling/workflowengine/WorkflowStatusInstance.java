/*
 * Wraps one workflow status instance object from the repository and holds the identifier constants
 * for its attributes, attribute values and links, each link as a System and a Base pair. The
 * constructor keeps the engine and utility it is given and takes the root and current environment
 * from the wrapped object. allocateUsersToOutgoingTransition calls
 * createWorkflowTransitionInstance to create a transition instance under the status instance,
 * linked back to its transition definition. It then adds each given user to the persons assigned
 * to that new instance. During the adds, the modifier on the new instance's root is switched to
 * the workflow execution user, then set back to the current environment's user.
 */
package com.pribenia.modeling.workflowengine;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;

//
//  Class : WorkflowStatusInstance
//

public class WorkflowStatusInstance {
    public static String ID_System               = "~QwLw4MVv9HA2[Workflow Status Instance]" ;
    public static String ID_Base                 = "~Nxc2wfYqJzrD[Workflow Status Instance Base]" ;

    //  Meta attributes
    //  ---------------

    // Attributes for metaclass :
    //      Workflow Status Instance base

    public static final String MA_Comment                                        = "~f10000000b20[X]" ;
    public static final String MA_ObjectMetaClassIdAbs                           = "~d20000000T60[X]" ;
    public static final String MA_Log                                            = "~f20000000b60[X]" ;

    public static final String MA_CommentHeader                                  = "~l20000000z60[X]" ;

    public static final String MA_CommentBody                                    = "~m20000000170[X]" ;

    public static final String MA_ObjectMetaClassName                            = "~p20000000D70[X]" ;
    public static final String MA_Importance                                     = "~s20000000P70[X]" ;
    /**
     * The MAV_Importance_ constants are the single-letter values stored in MA_Importance.
     */
    public static final String MAV_Importance_Elementary                         = "E" ;              // Elementary
    public static final String MAV_Importance_Secondary                          = "S" ;              // Secondary
    public static final String MAV_Importance_Primary                            = "P" ;              // Primary
    public static final String MA_ObjectOriginIdAbs                              = "~y20000000n70[X]" ;
    public static final String MA_ObjectAvailability                             = "~z20000000r70[X]" ;
    /**
     * Availability is stored as the text "0" or "1", not as a boolean, so compare it as a string.
     */
    public static final String MAV_ObjectAvailability_Unavailable                = "0" ;              // Unavailable
    public static final String MAV_ObjectAvailability_Available                  = "1" ;              // Available

    // Attributes for metaclass :
    //      Workflow Status Instance

    public static final String MA_ConfidentialityAreaIdentifier                  = "~)20000000z70[X]" ;
    public static final String MA_ConfidentialityAreaName                        = "~030000000180[X]" ;
    public static final String MA_ConfidentialObject                             = "~930000000b80[X]" ;
    public static final String MAV_ConfidentialObject_Confidential               = "1" ;              // Confidential
    public static final String MAV_ConfidentialObject_Public                     = "0" ;              // Public


    // Tagged values for metaclass :
    //      Workflow Status Instance

    public static final String MTV_ActivatorName   = "~TCh8TDYbAXE0[X]" ;          // Activator Name
    public static final String MTV_ActivatorEMail  = "~f2ROPecdAr20[X]" ;          // Activator E-Mail

    // Attributes for Metaclass :
    //      Workflow Status Instance base
    public static final String MA_TriggeringTransition                          = "~86RZwwedAf10[X]" ;
    public static final String MA_State                                         = "~Dl)PstMpBvk0[X]" ;
    /**
     * Values stored in MA_State. MAV_State_Multiple is the two-letter "AP", so a test against
     * MAV_State_Activated or MAV_State_Pending alone does not match it.
     */
    public static final String MAV_State_Pending                                = "P" ;           //Pending
    public static final String MAV_State_Activated                              = "A" ;           //Activated
    public static final String MAV_State_Completed                              = "C" ;           //Completed
    public static final String MAV_State_Multiple                               = "AP" ;           //Multiple Activation And Pending

    // Extremities for metaclass :
    //      WorkflowStatusInstance - WorkflowStatus (System / Base)
    public static final String MAE_WorkflowStatusSystem                           = "~yituPRkv9r(0[Workflow Status Instance.Workflow Status]" ;
    public static final String MAE_WorkflowStatusBase                             = "~d7uI8naqJPFR[Workflow Status]" ;
    // Extremities for metaclass :
    //      WorkflowStatusInstance - NextWorkflowStatusInstance (System / Base)
    public static final String MAE_NextWorkflowStatusInstanceSystem               = "~VyFfoLAx9130[Workflow Status Instance.Next Workflow Status Instance]" ;
    public static final String MAE_NextWorkflowStatusInstanceBase                 = "~r4uI5WbqJ5dT[Next Workflow Status Instance Base]" ;
    // Extremities for metaclass :
    //      WorkflowStatusInstance - PreviousWorkflowStatusInstance (System / Base)
    public static final String MAE_PreviousWorkflowStatusInstanceSystem           = "~WyFfoLAx9530[Workflow Status Instance.Previous Workflow Status Instance]" ;
    public static final String MAE_PreviousWorkflowStatusInstanceBase             = "~q4uI5WbqJ1dT[Previous Workflow Status Instance Base]" ;
    // Extremities for metaclass :
    //      WorkflowStatusInstance - User (System / Base)
    public static final String MAE_ActivatorSystem                                = "~8uLwMWVv9jd2[Workflow Status Instance.Activator]" ;
    public static final String MAE_ActivatorBase                                  = "~q6uIXuaqJPkR[Activator]" ;
    // Extremities for metaclass :
    //      WorkflowStatusInstance - WorkflowInstance (System / Base)
    public static final String MAE_WorkflowInstanceSystem                         = "~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]" ;
    public static final String MAE_WorkflowInstanceBase                           = "~txc2pUYqJjKD[Workflow Instance Base]" ;
    // Extremities for metaclass :
    //      WorkflowStatusInstance - NextTransition (System / Base)
    public static final String MAE_NextTransitionSystemForUser                            = "~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]";
    public static final String MAE_NextTransitionBaseForUser                              = "~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]";

    // Extremities for metaclass :
    //      WorkflowStatusInstance - Tagged Value
    public static final String MAE_TaggedValue                                    = "~bx4Cmypt9ry0[Tagged Value]" ;

    /**
     * Supplied by the caller. The utility is what supplies the workflow execution user id in
     * allocateUsersToOutgoingTransition.
     */
    WorkflowEngine          m_objWorkflowEngine = null;
    WorkflowEngineUtility   m_objWorkflowEngineUtility = null;

    /**
     * These are not passed in; the constructor derives them from the wrapped object.
     */
    MegaRoot                m_mgRoot = null;
    MegaCurrentEnvironment  m_mgCurrentEnvironment = null;
    MegaObject              m_mgobjWorkflowStatusInstance = null;

    public WorkflowStatusInstance (WorkflowEngine objWorkflowEngine, WorkflowEngineUtility objWorkflowEngineUtility, MegaObject mgobjObject) {
        m_objWorkflowEngine = objWorkflowEngine ;
        m_objWorkflowEngineUtility = objWorkflowEngineUtility ;
        m_mgobjWorkflowStatusInstance = mgobjObject ;
        // The constructor dereferences mgobjObject at once, so passing null throws
        // NullPointerException before any field after it is set.
        m_mgRoot = m_mgobjWorkflowStatusInstance.getRoot() ;
        m_mgCurrentEnvironment = m_mgRoot.currentEnvironment() ;
    }

    public MegaCollection getOutgoingTransitionInformation(WorkflowStatusInstance currentWorkflowStatusInstance) {
        return null;
    }

    public MegaCollection getUsersToAllocateToOutgoingTransition(MegaObject mgobjOutgoingTransition, MegaCollection usersToAllocate) {
        return null;
    }

    /**
     * Each call creates a new transition instance, so calling it twice for the same transition
     * gives two instances. Exceptions from the repository calls propagate to the caller.
     */
    public void allocateUsersToOutgoingTransition(MegaObject outgoingTransition, MegaCollection usersToAllocate) throws Exception {
        MegaObject newCreatedTransitionInstance = null;
        MegaCollection personsAssignedForTransition = null;

        newCreatedTransitionInstance = createWorkflowTransitionInstance(outgoingTransition);

        //  Set the workflow execution user as modifier of the created instance
        newCreatedTransitionInstance.getRoot().setModifier(m_objWorkflowEngineUtility.getWorkflowExecutionUserId(m_mgRoot));

        // Adding a user to this collection is what assigns that user to the new transition
        // instance.
        personsAssignedForTransition = WorkflowUtility.getPersonsAssignedForTransition(newCreatedTransitionInstance);

        //  Allocate users to the outgoing transition
        for (int j = 1; j <= usersToAllocate.size(); j++) {
            personsAssignedForTransition.add( usersToAllocate.get(j) );
        } // End for j

        //  Restore the currentenvironment user id as modifier
        newCreatedTransitionInstance.getRoot().setModifier(m_mgRoot.currentEnvironment().getCurrentUserID());
    }

    /**
     * Reads a property of the transition definition and uses it as the name of the new instance.
     * Creates the instance in the System or Base next-transition collection of the wrapped status
     * instance. Then adds it to a collection on the definition, so the result is reachable from
     * both objects.
     */
    private MegaObject createWorkflowTransitionInstance(MegaObject mgobjWorkflowTransition) {
        MegaObject mgobjWTransitionInstance = null;

        String transitionShortName = mgobjWorkflowTransition.getProp("~Z20000000D60[X]");

        // The type test decides which link family gets the new instance. The System and Base
        // branches differ only in the collection identifier used.
        if (new CWorkflowStatusInstance(this.m_mgobjWorkflowStatusInstance).isTypeSystem()) { //System
            MegaCollection nextTransitions = this.m_mgobjWorkflowStatusInstance.getCollection(WorkflowStatusInstance.MAE_NextTransitionSystemForUser);
            mgobjWTransitionInstance = nextTransitions.create(transitionShortName);
        } else {
            MegaCollection nextTransitions = this.m_mgobjWorkflowStatusInstance.getCollection(WorkflowStatusInstance.MAE_NextTransitionBaseForUser);
            mgobjWTransitionInstance = nextTransitions.create(transitionShortName);
        }
        // Without this add, the new instance would hang only under the status instance and would
        // not appear in the definition's collection.
        mgobjWorkflowTransition.getCollection("~2bPKbTrv9bs0[Workflow Transition.Status Next Transition]").add(mgobjWTransitionInstance);

        return mgobjWTransitionInstance;
    }
}
