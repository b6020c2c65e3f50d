/*
 * Works out which users may be chosen for a workflow participant, and caches facts read from the
 * participant's repository object. isAllUserMode and getWorkflowDefinition read the object once
 * and keep the answer in a field. getUsers either asks a macro named in the resources for the user
 * list or, when there is no macro, builds the list from the participant's own links. It brackets
 * that work with debug messages and, when the context asks for it, a progress bar.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.api.WorkflowProgressManager;
import com.pribenia.modeling.workflowengine.contextparticipant.CWrapperWorkflowContextParticipant;
import com.pribenia.modeling.workflowengine.vocabulary.User;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowInstance;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

/**********************************************************************************
 * 
 * Class Workflow Participant
 * 
 **********************************************************************************/
public class CWorkflowParticipant extends CWorkflowObject
{
    /**
     * Three-state cache for isAllUserMode: 0 means not read yet, 1 means the flag property equals
     * "Y", and -1 means any other value.
     */
    private int m_iAllUserMode = 0;
    /**
     * Owner workflow definition, filled on the first call to getWorkflowDefinition and reused
     * after that.
     */
    private CWorkflowDefinition m_jvobjWorkflowDefinition = null;
    private static final String CodeTemplate_WorkflowParticipantInProgress = 
            "~gB79TMoqG1pF[Workflow Participant in Progress]";

    /*****************************************************************************
     * Constructor
     *****************************************************************************/

    /**
     * Constructor
     * @param p_megaObject Mega Object used to store participant informations
     */
    public CWorkflowParticipant(MegaObject p_megaObject)
    {
        super(p_megaObject);
    }

    /**
     * Constructor
     * @param p_strObjectID Mega object ID "~XXXXXXXXXXXXxxx"
     * @param p_mgObject Initialized mega root object used to get the parent
     * MegaObject  
     */
    public CWorkflowParticipant(Object p_strObjectID, MegaRoot p_mgObject)
    {
        super(p_strObjectID, p_mgObject);
    }

    /**
     * Constructor
     * @param p_strObjectID String
     */
    public CWorkflowParticipant(String p_strObjectID)
    {
        super(p_strObjectID);
    }

    /*****************************************************************************
     * Is Participant in all users mode
     *****************************************************************************/

    /**
     * Is Participant in all users mode
     * @return compute internally if a user can manual select users or not
     */
    public boolean isAllUserMode()
    {
        // Only the first call reads the property; later calls answer from the cached 1 or -1.
        if (m_iAllUserMode == 0)
        {
            // The comparison is exact and case-sensitive: "Y" gives true, while "y", "N" or an
            // empty value give false.
            if (getMegaObject().getProp("~GP5qz7DbAv70[X]").compareTo("Y") == 0)
            {
                m_iAllUserMode = 1;
            }
            else
            {
                m_iAllUserMode = -1;
            }
        }

        return (m_iAllUserMode == 1);
    }

    /*****************************************************************************
     * Get Workflow Definition 
     *****************************************************************************/

    /**
     * Get Workflow Definition of this Workflow participant
     * @return CWorkflowDefinition : Workflow Definition (	supposed to be a single one )
     * @throws MegaException
     */
    public CWorkflowDefinition getWorkflowDefinition() throws MegaException
    {
        if (m_jvobjWorkflowDefinition == null)
        {
            // Takes the first item of the owner collection; any further owners are ignored.
            MegaObject moWorkflow =
                    getMegaObject().getCollection("~eevHc4rt9btB[Workflow Participant.Owner Workflow]").get(
                            1); // 1 = supposed to be the unique workflow definition
            // An empty owner collection yields an object that does not exist rather than null, so
            // existence is tested. The MegaException names the participant, and nothing is cached,
            // so the next call tries again.
            if (!moWorkflow.exists())
            {
                throw new MegaException("getWorkflowDefinition : Workflow Participant '"
                        + getMegaObject().megaField() + "' have no Workflow Definition.");
            }
            m_jvobjWorkflowDefinition = new CWorkflowDefinition(moWorkflow);
        }
        return m_jvobjWorkflowDefinition;
    }

    /*****************************************************************************
     * Get Users
     *****************************************************************************/

    /**
     * Get Users
     * @return	MegaCollection : The users matching the selection
     */
    public MegaCollection getUsers(CWrapperWorkflowContext p_ojWrapperWorkflowContext,
            CWorkflowTransition p_ojWorkflowTransition) throws MegaException
    {
        MegaCollection mcColUsersToSelect = null;
        MegaRoot mgRoot = p_ojWrapperWorkflowContext.getRoot();
        MegaCurrentEnvironment mgCurEnv = mgRoot.currentEnvironment();
        MegaResources resMgResources = mgCurEnv.resources();

        // Paired with the PARTICIPANT_END message below; if an exception leaves the try block, the
        // end message is not written.
        p_ojWrapperWorkflowContext.addDebugStringMessage(mgRoot, 
                "PARTICIPANT_START", getMegaObjectID());

        WorkflowProgressManager ojWorkflowProgressManager = null;
        MegaProgressControl pgcProgressCtrl = null;

        // progress bar depending on preference
        if (p_ojWrapperWorkflowContext.isProgressBarDisplay())
        {
            // The progress control is opened only when the context asks for a progress bar; the
            // finally block checks whether the manager is non-null to know if it must close it.
            ojWorkflowProgressManager = new WorkflowProgressManager(mgRoot);
            pgcProgressCtrl = ojWorkflowProgressManager.queryProgressControl();
            pgcProgressCtrl.text(mgRoot.currentEnvironment().resources().codeTemplate(
                    CodeTemplate_WorkflowParticipantInProgress, "Translatable"));
            // Range 0 to 1 with one sub-part entered; leaveSubPart in the finally block balances
            // the enterSubPart call.
            pgcProgressCtrl.setRange(0, 1);
            pgcProgressCtrl.addIcon(WorkflowInstance.PICTURE, 0);
            pgcProgressCtrl.enterSubPart(1);
        }

        try
        {
        // The macro name comes from the resources for this participant's ID and is looked up with
        // a "~" prefix; a null result selects the built-in rules below.
        String strMacroScanCollection =
                resMgResources.workflowParticipant(getMegaObjectID(), "MacroCollection");
        Object oMacro = mgCurEnv.getMacro("~" + strMacroScanCollection);
        if (oMacro == null)
        {
            // Same flag as isAllUserMode, read here directly rather than through its cache: "Y"
            // returns every user in the repository.
            if (getMegaObject().getProp("~GP5qz7DbAv70[X]").compareTo("Y") == 0)
            {
                mcColUsersToSelect = mgRoot.getCollection(User.ID);
            }
            else
            {
                // Otherwise the result starts from the users linked directly to the participant.
                mcColUsersToSelect =
                        getMegaObject().getCollection("~NBS5MPHr9P70[Workflow Participant.User]");
                MegaCollection mcColWorkflowParticipantProfile =
                        getMegaObject().getCollection("~nAS5HPHr9L50[Workflow Participant.Profile]");

                // Collections are 1-based, so i runs from 1 to size inclusive; with no profiles
                // the result holds only the directly linked users.
                for (int i = 1; i <= mcColWorkflowParticipantProfile.size(); i++)
                {
                    // The users of each linked profile are inserted into the same collection, so
                    // it ends up holding the direct users plus the profile users.
                    mcColUsersToSelect.insert(mcColWorkflowParticipantProfile.get(i).getCollection(
                            "~210000008e30[User]"));
                }
            }
        }
        else
        {
            // build participant context before call
            CWrapperWorkflowContextParticipant wrapperWorkflowContextParticipant =
                    WorkflowUtility.getWorkflowContextParticipant(this, p_ojWorkflowTransition,
                            p_ojWrapperWorkflowContext);
            // save current workflow transition instances in context before call
            p_ojWrapperWorkflowContext.setWorkflowTransitionInstances();

            // Tries the one-argument signature first. Any exception falls through to the
            // five-argument signature, including one thrown inside the macro or a
            // ClassCastException when the result is not a MegaCollection.
            try
            {
                // try new WorkflowParticipant structure parameters
                mcColUsersToSelect =
                        (MegaCollection) ((MegaCOMObject) oMacro).invokeFunction(
                                "GetUsersToSelect",
                                new Object[] { wrapperWorkflowContextParticipant });
            }
            catch (Exception e)
            {
                // if failed use old signature for user code
                MegaObject moWorkflowTransitionInstance = p_ojWrapperWorkflowContext.getWorkflowTransition();
                MegaObject moWorkflowInstance = p_ojWrapperWorkflowContext.getWorkflowInstance();
                CWorkflowStatusInstance ojWorkflowStatusInstance = null;
                
                // If the workflow instance exists, the variable is replaced by the object of its
                // current status instance, so the third argument is that status instance. If the
                // workflow instance does not exist, that non-existing object is passed unchanged.
                if (moWorkflowInstance.exists()) 
                {
                	ojWorkflowStatusInstance = new CWorkflowInstance(moWorkflowInstance).getCurrentWorkflowStatusInstance();
                	moWorkflowInstance = ojWorkflowStatusInstance.getMegaObject();
                }
                MegaObject moTransition = null;
                // A null ID string makes the lookup use the transition object's own ID; otherwise
                // the ID string is used with a "~" prefix.
                if ( p_ojWorkflowTransition.getMegaObjectID()==null)
                {
                	moTransition = mgRoot.getCollection(WorkflowTransition.ID).
                			get(p_ojWorkflowTransition.getMegaObject().getID());
                }
                else
                {
                    moTransition = mgRoot.getCollection(WorkflowTransition.ID).
                			get("~"+p_ojWorkflowTransition.getMegaObjectID());
                }
                // The transition's property is passed as the fifth argument. An exception from
                // this second call is not caught: it leaves the method once the finally block has
                // run.
                String m_strNewParticipantMode = moTransition.getProp("~rlFkb7j4AH23[X]");
                mcColUsersToSelect = 
                        (MegaCollection) ((MegaCOMObject) oMacro).invokeFunction(
                                "GetUsersToSelect",
                                new Object[] { getMegaObject(), moWorkflowTransitionInstance, moWorkflowInstance, moTransition, m_strNewParticipantMode });
            }
        }

        }
        finally
        {
            // progress bar depending on preference
            if (ojWorkflowProgressManager != null)
            {
                // Runs whether the lookup returned or threw, so once the progress control is
                // opened it is always released.
                pgcProgressCtrl.leaveSubPart();
                ojWorkflowProgressManager.releaseProgressControl();
            }
        }

        p_ojWrapperWorkflowContext.addDebugStringMessage(mgRoot, 
                "PARTICIPANT_END", getMegaObjectID());

        // Holds whatever the chosen rule or macro produced, which can be null if the macro returns
        // null.
        return mcColUsersToSelect;
    }
}
