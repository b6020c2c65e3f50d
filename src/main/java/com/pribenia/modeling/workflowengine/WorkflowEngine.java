package com.pribenia.modeling.workflowengine;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaLock;
import com.pribenia.modeling.api.util.MegaWizard;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransition;
import com.pribenia.modeling.workflowengine.object.WorkflowEngineTransitionTrigger;
import com.pribenia.modeling.workflowengine.vocabulary.ModelingRule;
import com.pribenia.modeling.workflowengine.vocabulary.TaggedValue;
import com.pribenia.modeling.workflowengine.vocabulary.User;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowDefinition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class WorkflowEngine
{
    /**
     * Only these two values are tested; triggerWorkflowTransitionEx handles any other value as
     * described there.
     */
    public static final int      INTERACTIVE_MODE                                = 1;
    public static final int      SILENT_MODE                                     = 2;

    final static String          boolObjectSelected                              = "1";
    final static String          boolObjectNotSelected                           = "0";

    final static String          MA_Comment                                      = "~f10000000b20[Comment]";
    final static String          MA_RefersToTaggedValue                          = "~RqUiF9B5iiJ0[Refers-To]";
    final static String          MA_EMail                                        = "~Sy64inney0Y5[E-mail]";
    final static String          MA_RuleDescription                              = "~Sts8Kcqg1D80[Rule Description]";

    final static String          MA_RtfCodeTemplate                              = "~X52u0HUuzu10[Translatable Code Template]";

    final static String          MA_AbsoluteIdentifier                           = "~310000000D00[Absolute Identifier]";

    final static String          RuleDescriptionForInitialStatus                 = "~y3dAzqYv9bC0[A workflow definition must own one and only one initial status]";

    final static String          codeTemplateUserNotValidforstartWorkflow        = "~nF9gDawbAz10[User not valid for start workflow]";
    final static String          codeTemplateUserWorkflowExisteWithSubject       = "~zssWqmvfAjG0[A workflow instance in execution already exists with the same subject]";
    final static String          codeTemplateWorkflowNotInRunning                = "~aoybWtPoA5B0[The workflow is not in running]";

    final static String          cookieTxtWorkflowCurrentInstance                = "~PGWiR0DgAP80[Workflow Instance Current]";
    final static String          cookieTxtWorkflowEngineAdministration           = "~OaN8B9YkAr00[Workflow Engine Administration]";

    /**
     * getMessageForWorkflow matches these keys; any other key gives an empty message.
     */
    final static String          MESSAGE_FOR_INVALID_USER                        = "MESSAGE_FOR_INVALID_USER";
    final static String          MESSAGE_FOR_EXISTING_WORKFLOW                   = "MESSAGE_FOR_EXISTING_WORKFLOW";
    final static String          MESSAGE_FOR_WORKFLOW_WITHOUT_STATUS_INITIAL     = "MESSAGE_FOR_WORKFLOW_WITHOUT_STATUS_INITIAL";
    final static String          MESSAGE_FOR_WORKFLOW_NOT_IN_RUNNING             = "MESSAGE_FOR_WORKFLOW_NOT_IN_RUNNING";

    public class WorkflowEngineVersion
    {
        final static String      V_1_0                                           = "";
        final static String      V_2_0                                           = "2.0";

        /**
         * Written to each instance at start under Workflow Engine Version.
         */
        final static String      CURRENT                                         = V_2_0;
    }

    private WorkflowEngineUtility workflowEngine                                     = null;

    public WorkflowEngine()
    {
    }

    /**
     * Permet de rajouter une propriété à l'instance de status en cours du workflow.
     */
    public void addPropertyToWorkflowInstance(MegaObject workflowInstance, String propertyName, String propertyValue) throws MegaException
    {
        // Null arguments, or a workflow without a current status instance, leave everything
        // unchanged.
        if (workflowInstance != null && propertyName != null && propertyValue != null)
        {
            MegaRoot root = workflowInstance.getRoot();
            MegaObject currentStatusInstance = WorkflowUtility.getCurrentStatusInstance(workflowInstance);
            if (currentStatusInstance != null)
            {
                // Passe temporairement en mode connecter avec le user choisi pour créer la propriété
                currentStatusInstance.getRoot().setModifier(getWorkflowEngineUtility().getWorkflowExecutionUserId(root));
                
                // propertyName must be an identifier that resolves to a valid object. Otherwise no
                // value is set, though the modifier is still switched and restored.
                if ( WorkflowUtility.isMegaObjectValid(workflowInstance.getRoot().getObjectFromID(propertyName)))
                {
                    currentStatusInstance.setProp(propertyName, propertyValue);
                }
                
                // The connected user is restored here. Every switch to the execution user needs
                // this so that later changes are not made under the execution user.
                currentStatusInstance.getRoot().setModifier(root.currentEnvironment().getCurrentUserID());
            }
        }
    }

    public Boolean existRunningWorkflowForSubject(MegaObject workflowDefinition, MegaObject p_activatedObject) throws Exception
    {
        Boolean bolExcludeCurrentWorkflow = false;
        bolExcludeCurrentWorkflow = getWorkflowEngineUtility().existRunningWorkflowForSubject(workflowDefinition, p_activatedObject);
        return bolExcludeCurrentWorkflow;
    }

    public String getMessageForWorkflow(MegaRoot p_root, String messageKey)
    {
        // A null or unknown key gives an empty string, which the can-start and can-trigger checks
        // read as no error.
        String messageForWorkflow = "";
        if (messageKey != null)
        {
            if (messageKey.compareTo(MESSAGE_FOR_EXISTING_WORKFLOW) == 0)
            {
                messageForWorkflow = p_root.currentEnvironment().resources().codeTemplate(codeTemplateUserWorkflowExisteWithSubject, "Translatable");
            }
            else if (messageKey.compareTo(MESSAGE_FOR_WORKFLOW_WITHOUT_STATUS_INITIAL) == 0)
            {
                // This message comes from the modeling rule's description, not from a code
                // template. If the rule is not found, the result stays empty.
                MegaObject ruleWorkflow = p_root.getCollection(ModelingRule.ID).get(RuleDescriptionForInitialStatus);
                if (WorkflowUtility.isMegaObjectValid(ruleWorkflow))
                {
                    messageForWorkflow = ruleWorkflow.getAttribute(MA_RuleDescription).getFormated("ANSI", "");
                }
            }
            else if (messageKey.compareTo(MESSAGE_FOR_INVALID_USER) == 0)
            {
                messageForWorkflow = p_root.currentEnvironment().resources().codeTemplate(codeTemplateUserNotValidforstartWorkflow, "Translatable");
            }
            else if (messageKey.compareTo(MESSAGE_FOR_WORKFLOW_NOT_IN_RUNNING) == 0)
            {
                messageForWorkflow = p_root.currentEnvironment().resources().codeTemplate(codeTemplateWorkflowNotInRunning, "Translatable");
            }
        }

        return messageForWorkflow;
    }

    public String getNameActivatorForDisplay(String p_strInSentenceCase)
    {
        return getWorkflowEngineUtility().getNameActivatorForDisplay(p_strInSentenceCase);
    }

    public String getNameActivatorForStatusInstance(MegaObject p_statusInstance)
    {
        return getWorkflowEngineUtility().getNameActivatorForStatusInstance(p_statusInstance);
    }

    /**
     * This function returns the comment of the given status instance.
     * 
     * @param p_statusInstance
     * @return
     */
    public String getCommentFromStatusInstance(MegaObject p_statusInstance)
    {
        String strReturn = null;
        // A null status instance gives null rather than an empty string.
        if (p_statusInstance != null)
        {
            strReturn = p_statusInstance.getAttribute("~f10000000b20[X]").getFormated("ANSI", "");
        }
        return strReturn;
    }

    public MegaCollection getNextTransactionToTrigger(MegaObject p_workflowInstance, boolean p_bolSilentMode) throws MegaException
    {
        // The silent flag is inverted into the last argument: interactive callers get true there,
        // silent callers get false.
        return getWorkflowEngineUtility().getCurrentTransitions(p_workflowInstance, false, !p_bolSilentMode);
    }

    /**
     * Just return a collection of next transition to trigger for p_workflowInstance filters by next user
     * transitions
     * 
     * @param p_workflowInstance
     * @return
     * @throws MegaException
     */
    public MegaCollection getNextTransactionToTriggerForUser(MegaObject p_workflowInstance, boolean p_bolSilentMode, MegaObject p_user) throws MegaException
    {
        return getWorkflowEngineUtility().getCurrentTransitions(p_workflowInstance, p_user, true, !p_bolSilentMode);
    }

    /**
     * Just return a collection of next users candidate for p_workflowInstance
     * 
     * @param p_workflowInstance
     * @return
     * @throws MegaException
     */
    public MegaCollection getNextUserCandidateForWorkflow(MegaObject p_workflowInstance) throws MegaException
    {
        MegaCollection collectionUserCandidateForWorkflow = null;
        // Returns null for an invalid instance. An empty user selection comes back when the
        // initial status is missing or does not have exactly one outgoing transition.
        if (WorkflowUtility.isMegaObjectValid(p_workflowInstance))
        {
            collectionUserCandidateForWorkflow = p_workflowInstance.getRoot().getSelection(User.ID);
            // Get the status initial
            MegaObject status = getWorkflowEngineUtility().getWorkflowManagementStatus().getStatusInitial(p_workflowInstance);
            // Check if the status initial exist, and have one and only one
            // workflow transition
            if (WorkflowUtility.isMegaObjectValid(status) && status.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]").size() == 1)
            {
                // get the transition
                MegaObject transition = status.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]").get(new Integer(1));
                if (WorkflowUtility.isMegaObjectValid(transition))
                {
                    // get next status (only if one)
                    status = transition.getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]").get(new Integer(1));
                    if (WorkflowUtility.isMegaObjectValid(status))
                    {
                        // We get all transitions from this status
                        MegaCollection nextTransitions = status.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]");
                        if (nextTransitions != null)
                        {
                            // Collection indexes start at 1, so the loop runs from 1 to size()
                            // inclusive.
                            for (int i = 1; i <= nextTransitions.size(); i++)
                            {
                                // Users are gathered for each transition leaving the status
                                // reached by the initial transition. The initial transition is
                                // passed as the preceding one, and no workflow instance is given.
                                collectionUserCandidateForWorkflow.insert(getWorkflowEngineUtility().getAllUserForTransition(transition, nextTransitions.get(new Integer(i)), null));
                            }
                        }
                    }
                }
            }
        }
        return collectionUserCandidateForWorkflow;
    }

    public MegaCollection getPropertiesForStatusInstance(MegaObject p_statusInstance)
    {
        MegaObject workflowInstance = null;

        // System and base status instances reach their workflow instance through different
        // associations.
        if ((new CWorkflowStatusInstance(p_statusInstance)).isTypeSystem())
        {
            workflowInstance = p_statusInstance.getCollection("~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]").get(new Integer(1));
        }
        else
        {
            workflowInstance = p_statusInstance.getCollection("~txc2pUYqJjKD[Workflow Instance Base]").get(new Integer(1));
        }

        // A missing workflow instance is only traced, and the call goes on with it.
        if (!workflowInstance.exists())
        {
            WorkflowUtility.addTraceStringMessage(p_statusInstance, "getPropertiesForStatusInstance", "Workflow Instance from Status Instance not found");
        }
        return getPropertiesForTriggeringTransition(workflowInstance, WorkflowUtility.getTriggeringTransition(p_statusInstance));
    }

    /**
     * Returns the tagged values attached to the transition, or all tagged values if the transition has no
     * identifier.
     * 
     * @param p_workflowInstance
     * @param p_transition
     * @return
     */
    public MegaCollection getPropertiesForTriggeringTransition(MegaObject p_workflowInstance, MegaObject p_transition)
    {
        MegaRoot root = p_workflowInstance.getRoot();
        MegaCollection properties = null;

        if (p_transition.getID() != null)
        {
            properties = p_transition.getCollection("~3EncB)Bt91Y1[Workflow Transition.Attachement TaggedValue]", new Object[ ] { "~410000000H00[Order]", "~210000000900[Name]" });
        }
        else
        {
            properties = root.getSelection(TaggedValue.ID);
        }

        if (root != null)
        {
            root.release();
        }
        return properties;
    }

    /**
     * Get all transitions that admin can trigger. It can be different from the transitions the current
     * user can trigger.
     * 
     * @param p_workflowInstance the workflow instance
     * @return The collection of next transactions for the administrator.
     * @throws MegaException
     */
    public MegaCollection getTransitionToTriggerForAdministrator(MegaObject p_workflowInstance) throws MegaException
    {
        return getWorkflowEngineUtility().getCurrentTransitions(p_workflowInstance, false, false);
    }

    /**
     * getTransitionToTriggerForCurrentUser
     * 
     * @param p_workflowInstance
     * @return MegaCollection (of MegaObject)
     * @throws MegaException
     */
    public MegaCollection getTransitionToTriggerForCurrentUser(MegaObject p_workflowInstance) throws MegaException
    {
        return getWorkflowEngineUtility().getCurrentTransitions(p_workflowInstance);
    }

    /**
     * Return all users that can be allocated to the workflow object. <br/> getUserCandidateToTriggerTransition
     * 
     * @param p_workflowInstance the workflow instance
     * @param p_workflowTransition selected transition by shell (workflow transition instance in following
     *            statuses)
     * @return Collection of next transactions with only tasks allowed for the current user.
     * @throws MegaException
     */
    public MegaCollection getUserCandidateToTriggerTransition(MegaObject p_workflowInstance, MegaObject p_workflowTransition) throws MegaException
    {
        MegaObject currentStatusInstance;

        // Returns null when either argument is null. Users are computed from the transition that
        // led into the current status, together with the requested transition.
        if ((p_workflowTransition != null) && (p_workflowInstance != null))
        {
            // current status instance to get initial transition
            currentStatusInstance = WorkflowUtility.getCurrentStatusInstance(p_workflowInstance);

            // find initial transition from initial status instance
            return getWorkflowEngineUtility().getAllUserForTransition(WorkflowUtility.getTriggeringTransition(currentStatusInstance), p_workflowTransition, p_workflowInstance);
        }
        return null;
    }

    /**
     * Return the users that can trigger the given transition. If no valid transition is given, the users of
     * all next transitions of the workflow instance are returned.
     * 
     * @param p_workflowTransition
     * @param p_workflowInstance
     * @return
     * @throws MegaException
     */
    public MegaCollection getUserCanTriggeredTransition(MegaObject p_workflowTransition, MegaObject p_workflowInstance) throws MegaException
    {
        if (WorkflowUtility.isMegaObjectValid(p_workflowInstance))
        {
            if (WorkflowUtility.isMegaObjectValid(p_workflowTransition))
            {
                return getWorkflowEngineUtility().getTrigeringUsersForTransition(p_workflowTransition, p_workflowInstance);
            }
            // Silent mode is passed as true, so the last flag of getCurrentTransitions is false.
            // The method returns null when the instance is invalid or no next transitions come
            // back.
            MegaCollection nextTransitions = getNextTransactionToTrigger(p_workflowInstance, true);
            if (nextTransitions != null)
            {
                MegaCollection collectionUser = p_workflowInstance.getRoot().getSelection(User.ID);
                for (int i = 1; i <= nextTransitions.size(); i++)
                {
                    collectionUser.insert(getWorkflowEngineUtility().getTrigeringUsersForTransition(nextTransitions.get(i), p_workflowInstance));
                }
                return collectionUser;
            }
        }
        return null;
    }

    public MegaCollection getUsersAllocatedToStatusInstance(MegaObject p_workflowInstance, MegaObject p_Transition) throws MegaException
    {
        MegaCollection nextTransactions;
        MegaObject transition = null;

        MegaCollection collectionUser = p_workflowInstance.getRoot().getSelection(User.ID);

        // The argument's system or base type, read as a status instance, picks which
        // next-transition association is used.
        boolean bolIsSystem = (new CWorkflowStatusInstance(p_workflowInstance)).isTypeSystem();
        if (bolIsSystem == true)
        {
            nextTransactions = p_workflowInstance.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]");
        }
        else
        {
            nextTransactions = p_workflowInstance.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]");
        }

        boolean bolFindTransactionInStatus = false;

        // get all user allocated
        int intNextTransactionsSize = nextTransactions.size();

        // With p_Transition null, users of every next transition are collected. Otherwise the loop
        // stops at the first entry whose definition has the same identifier, and only that entry's
        // users are added.
        for (int i = 1; !bolFindTransactionInStatus && i <= intNextTransactionsSize; i++)
        {
            transition = nextTransactions.get(new Integer(i));
            // get user for the current transition
            if (p_Transition != null)
            {
                // Check if the transition collected is equal to that of the status
                MegaObject transitionDefinition;
                if (bolIsSystem == true)
                {
                    transitionDefinition = transition.getCollection("~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]").get(new Integer(1));
                }
                else
                {
                    transitionDefinition = transition.getCollection("~G4uINsbqJ9RU[Workflow Transition]").get(new Integer(1));
                }
                if (transitionDefinition.exists() && transitionDefinition.sameID(p_Transition.getID()))
                {
                    // if it so, even if there are other transitions we go out
                    bolFindTransactionInStatus = true;
                }
            }
            if (p_Transition == null || bolFindTransactionInStatus)
            {
                collectionUser.insert(WorkflowUtility.getPersonsAssignedForTransition(transition));
            }
        }
        return collectionUser;
    }

    public MegaCollection getUserCustomizeNextTransitions(MegaObject p_workflowInstance, MegaCollection p_Transitions) throws MegaException
    {
        // current status instance to get initial transition
        MegaObject p_statusInstance = WorkflowUtility.getCurrentStatusInstance(p_workflowInstance);

        // The triggering transition of the current status instance is passed as the preceding
        // transition.
        return getWorkflowEngineUtility().getUserCustomizeTransitions(WorkflowUtility.getTriggeringTransition(p_statusInstance), p_workflowInstance, p_Transitions);
    }

    private WorkflowEngineUtility getWorkflowEngineUtility()
    {
        // created on first use
        if (workflowEngine == null)
        {
            workflowEngine = new WorkflowEngineUtility();
        }
        return workflowEngine;
    }

    public MegaCollection getWorkflowsInRunning(MegaRoot root, MegaObject p_activatedObject) throws Exception
    {
        return getWorkflowsInRunningForUserEx(root, p_activatedObject, null);
    }

    public MegaCollection getWorkflowsInRunningForUser(MegaRoot root, MegaObject p_activatedObject, MegaObject p_user) throws Exception
    {
        MegaCollection collectionUserCandidateForWorkflow = null;

        // An invalid user falls back to the connected user, so this method filters by user, unlike
        // getWorkflowsInRunning.
        if (WorkflowUtility.isMegaObjectValid(p_user))
        {
            collectionUserCandidateForWorkflow = getWorkflowsInRunningForUserEx(root, p_activatedObject, p_user);
        }
        else
        {
            collectionUserCandidateForWorkflow = getWorkflowsInRunningForUserEx(root, p_activatedObject, root.getCollection(User.ID).get(root.currentEnvironment().getCurrentUserID()));
        }
        return collectionUserCandidateForWorkflow;
    }

    private MegaCollection getWorkflowsInRunningForUserEx(MegaRoot root, MegaObject p_activatedObject, MegaObject p_user) throws Exception
    {
        MegaObject runningWorkflow = null;
        MegaCollection runningWorkflows = null;

        // Collection of generic object
        MegaCollection userRunningWorkflows = root.getSelection("~p20000000E30[Generic Object]", new Object[ ] { "~510000000L00[Creation Date]" });

        runningWorkflows = getWorkflowEngineUtility().getWorkflowsInRunning(root, null, p_activatedObject);

        // With no valid user every running workflow is kept; otherwise only those that
        // isWorkflowUserRun accepts for that user. A null result from the utility leaves the
        // selection empty.
        if (runningWorkflows != null)
        {
            for (int i = 1; i <= runningWorkflows.count(); i++)
            {
                runningWorkflow = runningWorkflows.item(new Integer(i));

                // Check if workflow user is ok.
                if (!WorkflowUtility.isMegaObjectValid(p_user)
                        || getWorkflowEngineUtility().getWorkflowManagementUser().isWorkflowUserRun(runningWorkflow, p_user, false))
                {
                    userRunningWorkflows.insert(runningWorkflows.item(new Integer(i)));
                }
            }
        }

        return userRunningWorkflows;
    }

    public MegaCollection getWorkflowsToStart(MegaRoot root, MegaObject p_objectToActivate) throws MegaException
    {
        return getWorkflowsToStartForUserEx(root, p_objectToActivate, null);
    }

    /**
     * Return all actived workflow queries for the selected object and the the given user. <br/>
     * If the user is not set, we will get the workflows for the current user.
     * 
     * @param p_root
     * @param p_objectToActivate
     * @param p_currentUser
     * @return The list of workflow queries linked to p_currentUser
     * @throws MegaException
     */
    public MegaCollection getWorkflowsToStartForUser(MegaRoot p_root, MegaObject p_objectToActivate, MegaObject p_currentUser) throws MegaException
    {
        MegaCollection collectionUserCandidateForWorkflow = null;
        // An invalid user falls back to the connected user before the user-specific lookup runs.
        if (WorkflowUtility.isMegaObjectValid(p_currentUser))
        {
            collectionUserCandidateForWorkflow = getWorkflowsToStartForUserEx(p_root, p_objectToActivate, p_currentUser);
        }
        else
        {
            collectionUserCandidateForWorkflow = getWorkflowsToStartForUserEx(p_root, p_objectToActivate,
                    p_root.getCollection(User.ID).get(p_root.currentEnvironment().getCurrentUserID()));
        }
        return collectionUserCandidateForWorkflow;
    }

    private MegaCollection getWorkflowsToStartForUserEx(MegaRoot p_root, MegaObject p_objectToActivate, MegaObject p_user) throws MegaException
    {
        // check if have a p_objectToActivate
        boolean bolHaveActivateObject = WorkflowUtility.isMegaObjectValid(p_objectToActivate);

        // Collection of workflow to be started
        MegaCollection workflowsCollection = p_root.getRoot().getSelection(null);
        // Collection of all workflow
        MegaCollection listWorkflow = null;

        // return all workflow in listWorkflow
        listWorkflow = p_root.getCollection(WorkflowDefinition.ID);

        // Check if workflow's announce can be started by user
        for (int i = 1; i < (listWorkflow.count() + 1); i++)
        {
            Boolean bolCanBeStartedForUser = new Boolean(false);

            // Get workflow Definition
            MegaObject workflowDefinition = listWorkflow.get(new Integer(i));

            // check if a activateObject is send
            if (bolHaveActivateObject)
            {
                // Retrieve all metaclass linked to workflow
                MegaCollection metaAssoWorkflows = workflowDefinition.getCollection("~s3(oiqym9LK0[Workflow Definition.Subject Metaclass]");

                // Check if the table has values
                for (int i1 = 1; (i1 < (metaAssoWorkflows.count() + 1)); i1++)
                {
                    // Check if the activateObject is a subclass or a class of
                    // workflow metaclass
                    if (((Boolean) p_root.getCollectionDescription(p_objectToActivate.getClassID())
                            .invokeFunction("IsSubClassOf", new Object[ ] { metaAssoWorkflows.item(new Integer(i1)).getID() })).booleanValue())
                    {
                        // The Workflow considered may be started.
                        if (getWorkflowEngineUtility().getWorkflowManagementUser().isWorkflowUserStart(workflowDefinition, null, null,
                                (!WorkflowUtility.isMegaObjectValid(p_user))))
                        {
                            // One matching subject metaclass is enough, so the break skips the
                            // remaining ones.
                            bolCanBeStartedForUser = new Boolean(true);
                            break;
                        }
                    }
                }
            }
            else if (getWorkflowEngineUtility().getWorkflowManagementUser().isWorkflowUserStart(workflowDefinition, null, null, (!WorkflowUtility.isMegaObjectValid(p_user))))
            {
                // With no object to activate, the subject metaclasses are not checked at all; only
                // the start check applies.
                bolCanBeStartedForUser = new Boolean(true);
            }
            if (bolCanBeStartedForUser)
            {
                // The Workflow considered may be started.
                workflowsCollection.add(workflowDefinition);
            }
        }
        return workflowsCollection;
    }

    /**
     * Returns the identifier of the user executing the workflow.
     * 
     * @param root
     * @return
     */
    public Object GetWorkflowExecutionUserId(MegaRoot root)
    {
        return getWorkflowEngineUtility().getWorkflowExecutionUserId(root);
    }

    public String getWorkflowStatusInstanceDateGMT(MegaObject p_statusInstance)
    {
        String strFormattingForDate = "yyyy/MM/dd HH:mm:ss";
        // Add GMT in order to specify that the date returned is in GMT
        String strAddGMT = " GMT";
        Date dtMA_CreationDate = (Date) p_statusInstance.getProp("~510000000L00[Creation Date]", "PHYSICAL");
        SimpleDateFormat gmtFormat = new SimpleDateFormat(strFormattingForDate);
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return gmtFormat.format(dtMA_CreationDate).concat(strAddGMT);
    }

    public Boolean isActivatorUserMegaForStatusInstance(MegaObject p_statusInstance)
    {
        return getWorkflowEngineUtility().isActivatorUserMegaForStatusInstance(p_statusInstance);
    }

    /**
     * Return true if we are in administration filter mode.
     * 
     * @param p_bolModeAdministration true if we want to trigger the user, false if we want to trigger for another
     *            user.
     * @param p_root
     * @return true if we are in administration mode.
     */
    private boolean isModeAdministration(boolean p_bolModeAdministration, MegaRoot p_root)
    {
        boolean returnIsModeAdministration;

        int SESAME_MODE = 0x00000000;
        // An explicit true wins, and the user option is not read at all.
        if (p_bolModeAdministration == true)
        {
            returnIsModeAdministration = true;
        }
        else
        {
            // compareTo returns 0 only for equal strings, so the option must be exactly "1"
            // (boolObjectSelected); any other value means not administration mode.
            returnIsModeAdministration = p_root.currentEnvironment().getUserOption("Filter", "826C8AF14A651512").compareTo(boolObjectSelected) == SESAME_MODE;
        }

        return returnIsModeAdministration;
    }

    public Boolean isWorkflowCanBeStartedForUser(MegaObject p_workflowDefinition, MegaObject p_activatedObject, MegaObject p_user) throws MegaException
    {
        Boolean bolcanStart = new Boolean(false);
        if (WorkflowUtility.isMegaObjectValid(p_workflowDefinition))
        {
            MegaCollection workflows;

            // get eligible workflow instances for the user
            workflows = getWorkflowsToStartForUser(p_workflowDefinition.getRoot(), p_activatedObject, p_user);
            if (workflows != null)
            {
                for (int i = 1; i < (workflows.count() + 1); i++)
                {
                    // we check if the workflow instance is the same one.
                    if (p_workflowDefinition.sameID(workflows.item(new Integer(i)).getID()))
                    {
                        bolcanStart = new Boolean(true);
                        break;
                    }
                }
            }
        }
        return bolcanStart;
    }

    /**
     * This method returns all possible reasons that prevent a workflow to be started. start workflow for
     * the current user.
     * 
     * @param p_workflowDefinition The workflow definition for which we want to start a workflow
     * @param p_activatedObject The object on which the worflow instance will be applied (could be null)
     * @return
     */
    public String canWorkflowBeStarted(MegaObject p_workflowDefinition, MegaObject p_activatedObject, MegaObject p_user) throws Exception
    {
        return canWorkflowBeStartedEx(p_workflowDefinition, p_activatedObject, p_user, new Boolean(false));
    }

    public String canWorkflowBeStartedEx(MegaObject p_workflowDefinition, MegaObject p_activatedObject, MegaObject p_user, Boolean p_bolModeAdministration)
            throws Exception
    {
        // An empty result means the workflow can be started; a null definition also yields an
        // empty string.
        String strErrorMessage = "";
        if (p_workflowDefinition != null)
        {
            // Check if the status initial exist for the workflow
            MegaObject initialStatus = getWorkflowEngineUtility().getWorkflowManagementStatus().getStatusInitial(p_workflowDefinition);
            // The checks run in order and stop at the first failure: initial status, then a
            // workflow already running on the subject, then the user. Administration mode skips
            // only the user check, not the running-workflow check.
            if (WorkflowUtility.isMegaObjectValid(initialStatus))
            {
                // Check if another workflow exists and runs on the subject
                // check if we are in administration mode
                if (existRunningWorkflowForSubject(p_workflowDefinition, p_activatedObject))
                {
                    // ERROR : Can't start the workflow
                    strErrorMessage = getMessageForWorkflow(p_workflowDefinition.getRoot(), MESSAGE_FOR_EXISTING_WORKFLOW);
                }
                else if (!isModeAdministration(p_bolModeAdministration, p_workflowDefinition.getRoot())
                        && !isWorkflowCanBeStartedForUser(p_workflowDefinition, p_activatedObject, p_user))
                {
                    // ERROR : Current user cannot start this workflow.
                    strErrorMessage = getMessageForWorkflow(p_workflowDefinition.getRoot(), MESSAGE_FOR_INVALID_USER);

                }
            }
            else
            {
                // ERROR : Initial status not found.
                strErrorMessage = getMessageForWorkflow(p_workflowDefinition.getRoot(), MESSAGE_FOR_WORKFLOW_WITHOUT_STATUS_INITIAL);
            }
        }
        return strErrorMessage;
    }

    /**
     * this method returns all possible reasons that prevent a workflow of being triggered. Can the workflow
     * be triggered by the user?
     * 
     * @param p_workflowInstance the workflow instance we try to trigger
     * @param p_workflowTransitionDefinition The transition we want to trigger (could be null)
     * @return
     * @throws MegaException
     */
    public String canWorkflowBeTriggered(MegaObject p_workflowInstance, MegaObject p_workflowTransitionDefinition, MegaObject p_user, Boolean p_bolModeAdministration)
            throws MegaException
    {
        String lResultMessage = "";
        if (p_workflowInstance != null)
        {
            int intNbrOfStatusInstances = 0;
            // we know if we use the model object or instance object
            boolean bolIsSystem = (new CWorkflowStatusInstance(p_workflowInstance)).isTypeSystem();
            if (bolIsSystem == true)
            {
                intNbrOfStatusInstances = p_workflowInstance.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]").size();
            }
            else
            {
                intNbrOfStatusInstances = p_workflowInstance.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]").size();
            }

            // A workflow that is not running is refused only once it owns more than one status
            // instance. An instance with zero or one status instance can still be triggered.
            if (!isWorkflowInstanceRun(p_workflowInstance) && (intNbrOfStatusInstances > 1))
            {
                // ERROR : the workflow instance is not running
                lResultMessage = getMessageForWorkflow(p_workflowInstance.getRoot(), MESSAGE_FOR_WORKFLOW_NOT_IN_RUNNING);
            }
            else
            {
                // A lock message blocks the trigger unless a transition allows multiple
                // participation (property value Y), which clears it.
                lResultMessage = getLock(p_workflowInstance);
                // With a given transition only that transition's flag counts. Without one, any
                // outgoing transition of the current status definition with the flag clears the
                // message.
                if (p_workflowTransitionDefinition != null && p_workflowTransitionDefinition.exists())
                {
                    if (p_workflowTransitionDefinition.getProp("~9TvvSyUjB1C0[Multiple participation]").compareTo("Y") == 0)
                    {
                        lResultMessage = "";
                    }
                }
                else
                {
                    MegaObject p_currentStatusInstance = WorkflowUtility.getCurrentStatusInstance(p_workflowInstance);
                    if (p_currentStatusInstance != null)
                    {
                        MegaObject p_statusDefinition;
                        if (bolIsSystem == true)
                        {
                            p_statusDefinition = p_currentStatusInstance.getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]").get(new Integer(1));
                        }
                        else
                        {
                            p_statusDefinition = p_currentStatusInstance.getCollection("~d7uI8naqJPFR[Workflow Status]").get(new Integer(1));
                        }
                        MegaCollection outgoingTransitions = p_statusDefinition.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]");
                        // The loop stops as soon as the message is empty, including when the
                        // instance was not locked to begin with.
                        for (int i = 1; i <= outgoingTransitions.size() && !lResultMessage.isEmpty(); i++)
                        {
                            if (outgoingTransitions.get(new Integer(i)).getProp("~9TvvSyUjB1C0[Multiple participation]").compareTo("Y") == 0)
                            {
                                lResultMessage = "";
                            }
                        }
                    }
                }
            }
        }
        return lResultMessage;
    }

    /**
     * Return the current lock state of the workflow.
     * 
     * @param p_workflowInstance The workflow instance
     * @return an empty string if the instance is not locked else a string containing the lock information.
     */
    public String getLock(MegaObject p_workflowInstance)
    {
        String lockInformation = "";
        if (WorkflowUtility.isMegaObjectValid(p_workflowInstance))
        {
            MegaLock lock = new MegaLock((MegaCOMObject) p_workflowInstance.callFunction("protection", new Object[ ] {}));
            // Only lock statuses 20 and 50 produce a message. Every other status, and an invalid
            // instance, give an empty string, which callers read as not locked.
            if ((lock.status() == 20) || (lock.status() == 50))
            {
                lockInformation = lock.updateMessage();
            }
        }
        return lockInformation;
    }

    /**
     * isWorkflowInstanceRun
     * 
     * @param p_workflowInstance
     * @return Boolean true if the workflow instance is in execution
     */
    public Boolean isWorkflowInstanceRun(MegaObject p_workflowInstance)
    {
        return new Boolean(getWorkflowEngineUtility().isWorkflowInstanceRun(p_workflowInstance));
    }

    public Boolean isWorkflowInstanceRunForCurrentUser(MegaObject p_workflowInstance) throws MegaException
    {
        // Both identifiers are cast to Double. When the connected user is the workflow execution
        // user, administration mode applies whatever the filter option says.
        boolean bolIsEqualWorkflowExecutionUserIDandCurrentUser = (((Double) p_workflowInstance.getRoot().currentEnvironment().getCurrentUserID()).doubleValue() == ((Double) GetWorkflowExecutionUserId(p_workflowInstance
                .getRoot())).doubleValue());
        return getWorkflowEngineUtility().getWorkflowManagementUser().isWorkflowUserRun(p_workflowInstance, isModeAdministration(bolIsEqualWorkflowExecutionUserIDandCurrentUser, p_workflowInstance
                .getRoot()));
    }

    public Boolean isWorkflowManageAutomaticForNextUser(MegaObject p_workflowInstance) throws MegaException
    {
        MegaCollection workflowUser = null;
        MegaObject workflowTrans = null;
        MegaObject workflowStatus = null;
        boolean bolIsWorkflowMageAutomaticForNextUser = false;

        if (WorkflowUtility.isMegaObjectValid(p_workflowInstance))
        {
            // we find all the next user eligible
            MegaCollection resultCollection = null;
            MegaCollection NextUserCandidateForWorkflow = getNextUserCandidateForWorkflow(p_workflowInstance);
            // Zero or one candidate counts as automatic without looking at the transitions.
            if (NextUserCandidateForWorkflow != null)
            {
                // We check whether we need just one candidate
                if (NextUserCandidateForWorkflow.size() <= 1)
                {
                    // In this case we can manage automatically the next user
                    bolIsWorkflowMageAutomaticForNextUser = true;
                }
                else
                {
                    // Ok, we need to manage all the workflow for the same status
                    resultCollection = p_workflowInstance.getRoot().getSelection(User.ID);
                    // This walks the same path as getNextUserCandidateForWorkflow: initial status,
                    // its single outgoing transition, then the target status. Both collections
                    // therefore come from the same transitions.
                    MegaObject initialStatus = getWorkflowEngineUtility().getWorkflowManagementStatus().getStatusInitial(p_workflowInstance);
                    // Check if the status initial exist, and have one and only one
                    // workflow transition
                    if (WorkflowUtility.isMegaObjectValid(initialStatus) && initialStatus.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]").size() == 1)
                    {
                        // we get the first transition
                        workflowTrans = initialStatus.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]").get(new Integer(1));
                        if (WorkflowUtility.isMegaObjectValid(workflowTrans))
                        {
                            // We have the first transition
                            // Now we get the second status
                            workflowStatus = workflowTrans.getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]").get(new Integer(1));

                            if (WorkflowUtility.isMegaObjectValid(workflowStatus))
                            {
                                // We get all the Next Transition
                                MegaCollection nextTransitions = workflowStatus.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]");
                                // check for each transition if it has a user.
                                if (nextTransitions != null)
                                {
                                    for (int i = 1; i <= nextTransitions.size(); ++i)
                                    {
                                        CWorkflowTransition aTransition = new CWorkflowTransition(nextTransitions.get(new Integer(i)));
                                        // Mode A adds every user of the transition. Any other mode
                                        // adds users only when the transition has exactly one.
                                        String participantMode = aTransition.getParticipantMode();
                                        workflowUser = getWorkflowEngineUtility().getWorkflowManagementUser().getAllUserForTransition(workflowTrans,
                                                nextTransitions.get(new Integer(i)), null);
                                        if (workflowUser != null)
                                        {
                                            // Check if the participant mode is all
                                            if (participantMode != null && "A".compareTo(participantMode) == 0)
                                            {
                                                for (int j = 1; j <= workflowUser.size(); j++)
                                                {
                                                    resultCollection.insert(workflowUser.get(new Integer(j)));
                                                }
                                            }
                                            // Else the transition is simple, if it has only
                                            // one user,
                                            // we add it to the result collection.
                                            else if (workflowUser.size() == 1)
                                            {
                                                for (int j = 1; j <= workflowUser.size(); j++)
                                                {
                                                    resultCollection.insert(workflowUser.get(new Integer(j)));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Automatic only when every candidate was collected. Example: 3 candidates, T1
                    // in mode A with users U1 and U2, T2 in another mode with only U3, gives 3
                    // collected, so automatic. If T2 had U3 and U4, it would add nothing, leaving
                    // 2 of 4 candidates, so not automatic.
                    if (NextUserCandidateForWorkflow.size() == resultCollection.size())
                    {
                        bolIsWorkflowMageAutomaticForNextUser = true;
                    }
                }
            }
        }
        return new Boolean(bolIsWorkflowMageAutomaticForNextUser);
    }

    public void setActivatorForRFC(MegaObject p_workflowInstance, MegaObject p_subject) throws MegaException
    {
        getWorkflowEngineUtility().setActivatorForRFC(p_workflowInstance, p_subject);
    }

    /**
     * setUsersToTriggerNextTransition
     * 
     * @param p_workflowInstance
     * @param p_outgoingTransitionToTrigger
     * @param p_collectionUser
     * @throws MegaException
     */
    public void setUsersToTriggerNextTransition(MegaObject p_workflowInstance, MegaObject p_outgoingTransitionToTrigger, MegaCollection p_collectionUser) throws MegaException
    {
        MegaRoot root = p_workflowInstance.getRoot();
        MegaCollection nextUserCandidate;
        MegaObject statusInstance;

        // Nothing happens for a null or empty user collection, or for a workflow that is not
        // running.
        if (p_collectionUser != null && p_collectionUser.size() > 0)
        {
            if (getWorkflowEngineUtility().isWorkflowInstanceRun(p_workflowInstance))
            {
                // current status instance
                statusInstance = WorkflowUtility.getCurrentStatusInstance(p_workflowInstance);
                if (statusInstance != null)
                {
                    boolean bolProceed = true;
                    CWorkflowTransition aWorkflowTransition = new CWorkflowTransition(p_outgoingTransitionToTrigger);
                    String participantMode = aWorkflowTransition.getParticipantMode();
                    // Mode O accepts exactly one user; with more, the call does nothing.
                    if (participantMode != null && participantMode.compareTo("O") == 0)
                    {
                        // In the case of a OneAndOnly, the number of user must be equal to 1
                        bolProceed = (p_collectionUser.size() == 1) ? true : false;
                    }
                    if (bolProceed)
                    {
                        // initial transition for current status instance
                        MegaObject initialTransition = WorkflowUtility.getTriggeringTransition(statusInstance);
                        // get the eligible user collection for the requested
                        // transition
                        nextUserCandidate = getWorkflowEngineUtility().getAllUserForTransition(initialTransition, p_outgoingTransitionToTrigger, p_workflowInstance);
                        // If no user is eligible for the transition, existing assignments are left
                        // as they are.
                        if (nextUserCandidate != null && nextUserCandidate.size() > 0)
                        {
                            // Just add the allocated ones
                            MegaCollection finalUserCandidate = root.getSelection(User.ID);
                            // Requested users are looked up by identifier among the eligible ones.
                            // Users that are not eligible are dropped without notice, so
                            // finalUserCandidate may end up empty.
                            for (int i = 1; i <= p_collectionUser.size(); i++)
                            {
                                MegaObject anUser = nextUserCandidate.get(p_collectionUser.get(new Integer(i)).getID());
                                if (WorkflowUtility.isMegaObjectValid(anUser))
                                {
                                    finalUserCandidate.insert(anUser);
                                }
                            }

                            // Change user to the execution user instead of the connected user
                            statusInstance.getRoot().setModifier(getWorkflowEngineUtility().getWorkflowExecutionUserId(root));

                            // find next user to trigger datas
                            MegaCollection nextUserToTriggerTransition = null;
                            if(new CWorkflowStatusInstance(statusInstance).isTypeSystem())
                            {
                                nextUserToTriggerTransition = statusInstance.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]");
                            }
                            else
                            {
                                nextUserToTriggerTransition = statusInstance.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]");
                            }

                            // Remove the existing next transition for user
                            if (nextUserToTriggerTransition != null)
                            {
                                // Only the entry for this outgoing transition is removed, under
                                // the execution user; entries for other transitions stay.
                                MegaObject nextTransitionForUser = getWorkflowEngineUtility().getNextTransitionForUser(p_outgoingTransitionToTrigger, statusInstance);
                                if (nextTransitionForUser != null)
                                {
                                    nextUserToTriggerTransition.get(nextTransitionForUser.getID()).remove();
                                }
                            }

                            // Put back the connected user
                            statusInstance.getRoot().setModifier(root.currentEnvironment().getCurrentUserID());

                            // This runs after the connected user is restored, so it executes as
                            // the connected user.
                            getWorkflowEngineUtility().manageNextTransitionForUser(statusInstance, p_outgoingTransitionToTrigger, finalUserCandidate);
                        }
                    }
                }
            }
        }
    }

    public void setWorkflowInstanceCanceled(MegaObject p_workflowInstance)
    {
        getWorkflowEngineUtility().setWorkflowInstanceStatus(p_workflowInstance, "C");
    }

    /**
     * setWorkflowInstanceLock
     * 
     * @param p_workflowInstance
     * @param p_bolLock true : lock / false : unlock
     */
    public void setWorkflowInstanceLock(MegaObject p_workflowInstance, boolean p_bolLock)
    {
        if (WorkflowUtility.isMegaObjectValid(p_workflowInstance))
        {
            // A new MegaLock wrapper is built on each call from the object's protection, so this
            // class keeps no lock state.
            MegaLock lock = new MegaLock((MegaCOMObject) p_workflowInstance.callFunction("protection", new Object[ ] {}));
            if (p_bolLock)
            {
                lock.lock();
            }
            else
            {
                lock.unlock();
            }
        }
    }

    public void setWorkflowInstanceState(MegaObject p_workflowInstance, String p_strState)
    {
        getWorkflowEngineUtility().setWorkflowInstanceStatus(p_workflowInstance, p_strState);
    }

    /**
     * @param p_workflowDefinition
     * @param p_iMode
     * @param p_activatedObject
     * @return
     * @throws Exception
     */
    public MegaObject startWorkflowInstance(MegaObject p_workflowDefinition, int p_iMode, MegaObject p_activatedObject) throws Exception
    {
        return startWorkflowInstanceEx(p_workflowDefinition, p_iMode, p_activatedObject, new Boolean(false));
    }

    public MegaObject startGivenWorkflowInstance(MegaObject p_workflowDefinition, int p_iMode, MegaObject p_activatedObject, MegaObject p_wfInstance)
            throws Exception
    {
        return startWorkflowInstanceInternal(p_workflowDefinition, p_iMode, p_activatedObject, new Boolean(false), p_wfInstance);
    }

    public MegaObject startWorkflowInstanceEx(MegaObject p_workflowDefinition, int p_iMode, MegaObject p_activatedObject, Boolean p_bolModeAdministration)
            throws Exception
    {
        return startWorkflowInstanceInternal(p_workflowDefinition, p_iMode, p_activatedObject, p_bolModeAdministration, null);
    }

    /**
     * @param p_workflowDefinition
     * @param p_iMode
     * @param p_activatedObject
     * @param p_wfInstance is at null if you don't get an initial instance (generaly to start the first
     *            status) or if you get already initialised workflow in order to start the first transaction
     * @return
     * @throws Exception
     */
    private MegaObject startWorkflowInstanceInternal(MegaObject p_workflowDefinition, int p_iMode, MegaObject p_activatedObject, Boolean p_bolModeAdministration,
            MegaObject p_wfInstance) throws Exception
    {
        MegaObject aInstance = p_wfInstance;

        MegaRoot root = null;

        if (p_workflowDefinition != null)
        {
            root = p_workflowDefinition.getRoot();
            // check if the workflow can be started
            String strErrorMessage;
            // The user is passed as null, so the user check falls back to the connected user
            // inside getWorkflowsToStartForUser, unless administration mode skips it.
            strErrorMessage = canWorkflowBeStartedEx(p_workflowDefinition, p_activatedObject, null, p_bolModeAdministration);

            // If there are no strErrorMessage then we can start the workflow.
            if (strErrorMessage != null && strErrorMessage.length() == 0)
            {
                // A caller-supplied instance is reused; otherwise a new Generic Object is created.
                if (p_wfInstance == null)
                {
                    aInstance = p_workflowDefinition.getRoot().getCollection("~p20000000E30[Generic Object]").create();
                }
                else
                {
                    aInstance = p_wfInstance;
                }

                // Put the current version of the workflow
                aInstance.setProp("~RejdHHw0Cz50[Workflow Engine Version]", WorkflowEngineVersion.CURRENT);

                Boolean found = false;
                if ((new CWorkflowInstance(aInstance)).isTypeSystem())
                {
                    // The definition link uses the association that matches the instance's system
                    // or base type.
                    aInstance.getCollection("~LltuDLkv9HX0[Workflow Instance.Workflow Definition]").add(p_workflowDefinition);
                    found = true;
                }
                else
                {
                    aInstance.getCollection("~wxc2S2YqJ9tB[Workflow Definition]").add(p_workflowDefinition);
                    found = true;
                }
                if (found)
                {
                    // set the name of the new workflow
                    WorkflowUtility.setNameForWorkflowInstance(aInstance);

                    // Etablir les liens entre l'objet et le worfklow instance
                    if (WorkflowUtility.isMegaObjectValid(p_activatedObject))
                    {
                        String convertedName = new CWorkflowInstance().GetMetaAssociationEndWorkflowInstanceToSubject(p_activatedObject);
                        if (convertedName != "")
                        {
                            aInstance.getCollection(convertedName).add(p_activatedObject);
                        }
                    }

                    // trigger the first transition (initial) even for Wizard mode
                    if (!triggerWorkflowTransitionEx(aInstance, p_iMode, null, p_bolModeAdministration))
                    {
                        aInstance.delete(null);
                        aInstance = WorkflowUtility.getEmptyMegaObject(root);
                    }
                    else
                    {
                        // Change user to the execution user instead of the connected user
                        aInstance.getRoot().setModifier(getWorkflowEngineUtility().getWorkflowExecutionUserId(root));

                        // Workflow has been started
                        aInstance.setProp("~ZmbawBvGAn10[X]", "R");

                        // Put back the connected user
                        aInstance.getRoot().setModifier(root.currentEnvironment().getCurrentUserID());
                    }
                }
            }
            else
            {
                // On refusal an empty MegaObject from WorkflowUtility is returned, not null and
                // not the supplied instance.
                aInstance = WorkflowUtility.getEmptyMegaObject(p_workflowDefinition.getRoot());
            }
        }
        return aInstance;
    }

    // *****************************************************************************************************************************
    // METHODES PUBLIC
    // *****************************************************************************************************************************
    /***************************************************************************
     * MATHODE TO TRIGGER A TRANSITION
     **************************************************************************/
    public Boolean triggerWorkflowTransition(MegaObject p_workflowInstance, int p_mode, MegaObject p_TransitionToTrigger) throws MegaException
    {
        return triggerWorkflowTransitionEx(p_workflowInstance, p_mode, p_TransitionToTrigger, new Boolean(false));
    }

    /**
     * @param p_workflowInstance
     * @param p_mode
     * @param p_TransitionToTrigger
     * @param p_bolModeAdministration
     * @return true if the workflow transition has been triggered.
     * @throws MegaException
     */
    public Boolean triggerWorkflowTransitionEx(MegaObject p_workflowInstance, int p_mode, MegaObject p_TransitionToTrigger, Boolean p_bolModeAdministration)
            throws MegaException
    {
        boolean bolIsWorkflowTransitionTriggered = false;

        // Boolean in mode user ?
        boolean bolFilterByUser;
        // Boolean in mode role ?
        boolean bolFilterByRole;
        // significancy that will be used to start the automatic wizard
        boolean bolTriggerForCurrentUser = false;

        // Mode 0 administration trigger for any user
        p_bolModeAdministration = (isModeAdministration(p_bolModeAdministration, p_workflowInstance.getRoot()));
        // Mode 1 trigger with the certain role or user accreditation.
        bolFilterByUser = !p_bolModeAdministration;
        bolFilterByRole = !p_bolModeAdministration;

        // Any mode other than INTERACTIVE_MODE goes through the transition filter below, but only
        // SILENT_MODE takes the silent branches further down. Any other value is filtered like
        // silent mode and then runs the wizard.
        MegaRoot root = p_workflowInstance.getRoot();

        // Check which transition will be selected.
        if (p_mode != INTERACTIVE_MODE)
            // Silent mode set with check user filter
        {
            // Function to Get Workflow Outgoing Transitions corresponding to the current status
            // Return : Collection of transitions that can occure.
            MegaCollection collection = getWorkflowEngineUtility().getCurrentTransitions(p_workflowInstance, bolFilterByUser, bolFilterByRole);

            // A null collection lets the trigger go ahead. Otherwise a given transition must be
            // one of the collected ones, matched by identifier. With no given transition, the
            // collection must be empty.
            if (collection == null)
            {
                bolTriggerForCurrentUser = true;
            }
            else
            {
                bolTriggerForCurrentUser = false;
                // check if the given transition belong to the triggerable collection
                if (WorkflowUtility.isMegaObjectValid(p_TransitionToTrigger))
                {
                    for (int i = 1; i <= collection.count(); i++)
                    {
                        if (p_TransitionToTrigger.sameID((collection.item(new Integer(i)).getID())))
                        {
                            bolTriggerForCurrentUser = true;
                        }
                    }
                }
                else if (collection.count() == 0)
                {
                    bolTriggerForCurrentUser = true;
                }
            }
        }
        else
            // interactive mode trigger always allowed
        {
            bolTriggerForCurrentUser = true;
        }

        if (bolTriggerForCurrentUser)
        {
            // check if the workflow can be triggered by the current user
            MegaObject currentUser = root.getCollection(User.ID).get(root.currentEnvironment().getCurrentUserID());

            // An empty string is the only success result. Any other text is shown in a message box
            // in interactive mode, and nothing is triggered.
            String retour = canWorkflowBeTriggered(p_workflowInstance, p_TransitionToTrigger, currentUser, p_bolModeAdministration);
            if ("".compareTo(retour) == 0)
            {
                WorkflowEngineTransitionTrigger aContext = new WorkflowEngineTransitionTrigger(root);
                aContext.setBatchMode(false);
                aContext.setUser(currentUser);

                // current used storage
                CWorkflowInstance cworkflowInstance = new CWorkflowInstance(p_workflowInstance);
                aContext.setWorkflowInstance(cworkflowInstance);

                aContext.setWorkflowSubject(cworkflowInstance.getWorkflowSubject());
                aContext.setWorkflowDefinition(cworkflowInstance.getWorkflowDefinition());

                aContext.setTransitionToTrigger(new CWorkflowTransition(p_TransitionToTrigger));

                // current status instance is needed to store the transition in the created status
                if (cworkflowInstance.getStatusInstances().count() > 0)
                {
                    // This is set only when the instance already owns status instances; a new
                    // instance has no current one on its first trigger.
                    aContext.setCurrentWorkflowStatusInstance(cworkflowInstance.getCurrentWorkflowStatusInstance());
                }
                cworkflowInstance.setWorkflowContext(aContext);

                // Store the context Interface
                aContext.setContextInBag(p_workflowInstance, "WorkflowContext");

                // create a selection holding the workflow instance for the wizard parameters
                MegaCollection selection = root.getSelection("");
                // The wizard receives the workflow instance through this selection, set as its
                // Workflow Instance property.
                selection.add(p_workflowInstance);

                // lock the current instance
                setWorkflowInstanceLock(p_workflowInstance, true);

                // Without a transition, silent mode picks the transition itself and other modes
                // let the wizard choose it.
                if (!WorkflowUtility.isMegaObjectValid(p_TransitionToTrigger))
                {
                    if (p_mode == SILENT_MODE)
                        // Everything is done in Protocol
                    {
                        // owned status instances of the workflow instance
                        MegaCollection ownedStatusInstances;
                        if ((new CWorkflowInstance(p_workflowInstance)).isTypeSystem())
                        {
                            ownedStatusInstances = p_workflowInstance.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]");
                        }
                        else
                        {
                            ownedStatusInstances = p_workflowInstance.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]");
                        }

                        // the user filter only applies once the workflow owns more than one status instance
                        boolean bolFilterByUserForStatus = bolFilterByUser && ownedStatusInstances != null && ownedStatusInstances.size() > 1;
                        // A null collection means the next status instance is created with no
                        // transition. Exactly one transition is used as it is. Two or more leave
                        // nothing triggered, so the lock is released further down.
                        MegaCollection currentTransitions = getWorkflowEngineUtility().getCurrentTransitions(p_workflowInstance, bolFilterByUserForStatus, bolFilterByRole);

                        if (currentTransitions == null)
                        {
                            // Automatically create the next status instance
                            // with the technical initial workflow transition
                            MegaObject statusInstance_target = getWorkflowEngineUtility().getWorkflowManagementStatus().createNewStatusInstance(p_workflowInstance, null, p_mode);
                            // The trigger counts only when the status instance was both created
                            // and named.
                            if (statusInstance_target != null
                                    && getWorkflowEngineUtility().getWorkflowManagementStatus().nameStatusInstanceName(statusInstance_target, p_workflowInstance))
                            {
                                bolIsWorkflowTransitionTriggered = true;
                            }
                        }
                        else if (currentTransitions.size() == 1)
                        {
                            // Create the next status instance with the only available transition
                            MegaObject statusInstance_target = getWorkflowEngineUtility().getWorkflowManagementStatus().createNewStatusInstance(p_workflowInstance,
                                    currentTransitions.item(new Integer(1)), p_mode);
                            if (statusInstance_target != null
                                    && getWorkflowEngineUtility().getWorkflowManagementStatus().nameStatusInstanceName(statusInstance_target, p_workflowInstance))
                            {
                                bolIsWorkflowTransitionTriggered = true;
                            }
                        }
                    }// end if it's a silent mode
                    else
                        // technical automatic transition with user wizard
                    {
                        // wizard progression
                        // Create a status instance to start the initial and initial transisition
                        MegaObject statusInstance;
                        // The new status instance is created in the same storage kind (system or
                        // base) as the workflow instance. It is deleted again if the wizard does
                        // not complete.
                        if ((new CWorkflowInstance(p_workflowInstance)).isTypeSystem())
                        {
                            statusInstance = root.getCollection(WorkflowStatusInstance.ID_System).create();
                        }
                        else
                        {
                            statusInstance = root.getCollection(WorkflowStatusInstance.ID_Base).create();
                        }

                        MegaWizard wiz = new MegaWizard((MegaCOMObject) statusInstance.callFunction("~AfLYxbu47b00[WizardRun]",
                                new Object[ ] { "~7W62WIH4ATO0[Workflow Engine Wizard]" }));

                        // Internal parameter to allow including instance in the current wizard without any need to interact with user
                        String internalInstanceID = "" + p_workflowInstance.getProp(MA_AbsoluteIdentifier);
                        // Concatenating with an empty string turns the identifier into text; a
                        // null property becomes the text "null" rather than throwing.
                        wiz.context().property("~PGWiR0DgAP80[Workflow Instance Current]", internalInstanceID);

                        // p_bolModeAdministration already holds the resolved mode, so this repeats
                        // the earlier decision for the wizard context.
                        if (isModeAdministration(p_bolModeAdministration, root))
                        {
                            wiz.context().property("~OaN8B9YkAr00[Workflow Engine Administration]", "1");
                        }
                        else
                        {
                            wiz.context().property("~OaN8B9YkAr00[Workflow Engine Administration]", "0");
                        }

                        // retrieve a cookie description
                        wiz.context().cookieDescription("~XZ62xUH4A141[Workflow Engine Wizard Collaboration]");

                        // initialize the user parameter
                        wiz.context().property("~yuLwsLVv9H52[Workflow Instance]", selection);

                        // Precise the status instance object to manage transition process
                        aContext.setNewWorkflowStatusInstance(statusInstance);

                        // Execute the wizard associated with the transition
                        // check wizard process
                        if (wiz.run())
                        {
                            bolIsWorkflowTransitionTriggered = true;
                        }
                        else
                            // as the wizard is stopped
                        {
                            // delete new status instance
                            statusInstance.delete(null);
                        }
                    }
                }
                else
                {
                    // With a given transition, silent mode creates the target status instance
                    // directly. Other modes open the wizard with that transition pre-selected.
                    if (p_mode == SILENT_MODE)
                    {
                        // current status instance
                        MegaObject statusInstance_source = WorkflowUtility.getCurrentStatusInstance(p_workflowInstance);

                        // Create the new one
                        MegaObject statusInstance_target = getWorkflowEngineUtility().getWorkflowManagementStatus().createNewStatusInstance(p_workflowInstance, p_TransitionToTrigger,
                                p_mode);
                        if (statusInstance_target != null)
                        {
                            aContext.setNewWorkflowStatusInstance(statusInstance_target);
                            // The source status instance runs its step with the trigger context,
                            // and an empty result means success. Only then is the new target
                            // status instance named and the trigger counted.
                            if (new CWorkflowStatusInstance(statusInstance_source).execute(new CWrapperWorkflowContext(aContext)).isEmpty())
                            {
                                // Nommer le nouveau status instance
                                if (getWorkflowEngineUtility().getWorkflowManagementStatus().nameStatusInstanceName(statusInstance_target, p_workflowInstance))
                                {
                                    bolIsWorkflowTransitionTriggered = true;
                                }
                            }
                        }
                    }
                    else
                    {
                        // We launch the transition manually
                        // p_TransitionToTrigger is not be null
                        MegaObject statusInstance;
                        if ((new CWorkflowInstance(p_workflowInstance)).isTypeSystem())
                        {
                            statusInstance = root.getCollection(WorkflowStatusInstance.ID_System).create();
                        }
                        else
                        {
                            statusInstance = root.getCollection(WorkflowStatusInstance.ID_Base).create();
                        }

                        MegaWizard wiz = new MegaWizard((MegaCOMObject) statusInstance.callFunction("~AfLYxbu47b00[WizardRun]",
                                new Object[ ] { "~7W62WIH4ATO0[Workflow Engine Wizard]" }));

                        // Before to start the transition choice we store the current workflow instance so as it may be accessed from the
                        // following steps
                        // real internal id
                        String internalInstanceID = "" + p_workflowInstance.getProp(MA_AbsoluteIdentifier);
                        wiz.context().property("~PGWiR0DgAP80[Workflow Instance Current]", internalInstanceID);

                        // administration mode flag
                        if (isModeAdministration(p_bolModeAdministration, root))
                        {
                            wiz.context().property("~OaN8B9YkAr00[Workflow Engine Administration]", "1");
                        }
                        else
                        {
                            wiz.context().property("~OaN8B9YkAr00[Workflow Engine Administration]", "0");
                        }

                        // identifier of the transition chosen
                        // used to pre-select transition
                        wiz.context().property("~02KMDdrLA120[Workflow Transition Choice]", p_TransitionToTrigger.getProp(MA_AbsoluteIdentifier));

                        // identifier of the cookie
                        // used to retrieve collaboration environment
                        wiz.context().cookieDescription("~XZ62xUH4A141[Workflow Engine Wizard Collaboration]");

                        // this selection contains the current instance
                        wiz.context().property("~yuLwsLVv9H52[Workflow Instance]", selection);

                        // Precise the targeted status instance for the transition process
                        aContext.setNewWorkflowStatusInstance(statusInstance);

                        // Execute the wizard associated with the transition
                        // check wizard process
                        if (wiz.run())
                        {
                            bolIsWorkflowTransitionTriggered = true;
                        }
                        else
                            // as the wizard is stopped
                        {
                            // delete new status instance
                            statusInstance.delete(null);
                        }
                    }
                }

                // The lock taken before the trigger is released here only when nothing was
                // triggered; on success the instance stays locked.
                if (bolIsWorkflowTransitionTriggered == false)
                    // Unlock if an error occurs before a step
                {
                    setWorkflowInstanceLock(p_workflowInstance, false);
                }
            }
            else
            {
                // warning workflow not triggerable
                if (p_mode == INTERACTIVE_MODE)
                {
                    // Only interactive mode shows the refusal; silent callers see only the false
                    // result.
                    root.callMethod("MessageBox", new Object[ ] { retour, "" });
                }
            }
        }

        return new Boolean(bolIsWorkflowTransitionTriggered);
    }

    /**
     * getMailActivatorForStatusInstance
     * 
     * @param p_statusInstance
     * @return
     */
    public String getMailActivatorForStatusInstance(MegaObject p_statusInstance)
    {
        return WorkflowUtility.getMailActivatorForStatusInstance(p_statusInstance);
    }

    /**
     * getCurrentStatusInstance
     * 
     * @param p_workflowInstance
     * @return
     * @throws MegaException
     */
    public MegaObject getCurrentStatusInstance(MegaObject p_workflowInstance) throws MegaException
    {
        return WorkflowUtility.getCurrentStatusInstance(p_workflowInstance);
    }

}
