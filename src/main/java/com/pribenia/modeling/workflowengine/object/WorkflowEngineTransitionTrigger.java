/*
 * Moves a workflow instance from its current status to a new status instance along one transition,
 * and lists the workflow instances on which such a move is possible. The public triggerTransition
 * checks the instance lock and availability and records the transition and the current status
 * instance. It then hands over to the private triggerTransition, which checks candidacy,
 * post-conditions and, in batch mode, mandatory subject properties. After those checks it either
 * builds the status instance directly through createWorkflowStatusInstance and completeStatus, or
 * runs a wizard. The static getWorkflowInstances filters candidates by subject, definition, status
 * and activator, and keeps those whose own context reports canBeTriggered. Each context caches its
 * can-be-triggered answer and its pre- and post-condition messages; setTransitionToTrigger clears
 * the condition caches but not the can-be-triggered one.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaWizard;
import com.pribenia.modeling.workflowengine.WorkflowEngine;
import com.pribenia.modeling.workflowengine.WorkflowEngineUtility;
import com.pribenia.modeling.workflowengine.WorkflowManagementStatus;
import com.pribenia.modeling.workflowengine.WorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.api.WorkflowProgressManager;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowInstance;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowParameter;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Vector;

/**
 * Trigger context for one workflow instance. The fields below cache results that later calls
 * reuse, so after a successful trigger the public triggerTransition builds a new context for the
 * reloaded instance instead of reusing this one.
 */
public class WorkflowEngineTransitionTrigger extends WorkflowContext {

    /**
     * Three-state cache for canBeTriggered: -1 means not yet computed, 1 means true and 0 means
     * false. Nothing in this class resets it, so once set, the answer holds for the life of this
     * object even if the filter mode or the transition to trigger changes later.
     */
    int m_iWorkflowCanBeTriggered = -1;
    /**
     * Last pre-condition text for the transition to trigger, meaningful only while
     * m_bPreConditionMessage is true; an empty string means the pre-condition passed.
     */
    String m_strPreConditionMessage = "";
    /**
     * Last post-condition text; the private triggerTransition lets a chosen transition go ahead
     * only when this is empty.
     */
    String m_strPostConditionMessage = "";
    /**
     * Set once the pre-condition has been evaluated for the current transition.
     * setTransitionToTrigger and removePreConditionMessage set it back to false, so the next
     * getPreConditionMessage evaluates again.
     */
    boolean m_bPreConditionMessage = false;
    /**
     * Set once the post-condition has been evaluated; within this class only
     * setTransitionToTrigger clears it.
     */
    boolean m_bPostConditionMessage = false;
    /**
     * Within this class only getWorkflowInstances sets it, to true when the parameter string is
     * exactly 1 and to false otherwise; callers read it through isMultipleTransitionToComplete.
     */
    boolean m_bMultipleTransitionToComplete = false;
    
    /**
     * Held for callers through its getter and setter; no other method in this class reads or
     * writes it.
     */
    MegaObject m_mgobjCanceledWorkflowAction = null;

    /**
     * Bare context: before triggering, the caller must supply the workflow instance, definition,
     * subject and the rest through setters, as the public triggerTransition does for the context
     * it builds.
     */
    public WorkflowEngineTransitionTrigger(MegaRoot root) {
        super(root);
    }

    /**
     * Passes the workflow parameter on to the parent context; getWorkflowInstances uses this
     * constructor for each candidate instance.
     */
    public WorkflowEngineTransitionTrigger(MegaRoot root, CWrapperWorkflowParameter workflowParameter) {
        super(root, workflowParameter);
    }

    /**
     * Resolves the transition from a transition instance object by reading its property labelled
     * Absolute Identifier elsewhere in this class and building the transition from that ID. When
     * the object does not exist, null is passed on; the private triggerTransition then picks the
     * transition itself when exactly one candidate exists, and in batch mode it picks the first
     * candidate.
     */
    public MegaObject triggerTransitionFromMegaObject(MegaObject megaTransitionInstance) throws MegaException {
        CWorkflowTransition workflowTransition = null;
        if (megaTransitionInstance.exists()) {
            String strTransitionID = megaTransitionInstance.getProp("~310000000D00[X]");
            workflowTransition = new CWorkflowTransition(strTransitionID, megaTransitionInstance.getRoot());
        }
        return triggerTransition(workflowTransition);
    }

    /**
     * Writes C to the current status instance, on the same property that completeStatus writes C
     * to for a previous status instance. No lock, report entry or other object is touched.
     */
    public void completeMultipleTransition() throws MegaException {
        MegaObject megaWorkflowStatusInstance = getWorkflowInstance().getCurrentWorkflowStatusInstance().getMegaObject();
        //Complete the multiple transition
        megaWorkflowStatusInstance.setProp("~Dl)PstMpBvk0[X]", "C");
    }

    //this public trigger transition is used when an workflow TD is triggered
    public MegaObject triggerTransition(CWorkflowTransition workflowTransition) throws MegaException {
        // Stays null if an exception is caught before any branch assigns it. The refusal branches
        // assign the object returned by getObjectFromID instead, so a failed call can return
        // either kind of result.
        MegaObject megaReturnedStatusInstance = null;
        try {

            // A non-empty lock string means the instance is locked; the locked branch below shows
            // that same text to the user and adds it to the report.
            String strWorkflowLock = getWorkflowInstance().getLock();
            if (strWorkflowLock.isEmpty()) {
                if (getWorkflowInstance().isAvailable()) {
                    // Goes through the override in this class, which also clears the cached pre-
                    // and post-condition messages, so checks left over from an earlier transition
                    // are not reused.
                    setTransitionToTrigger(workflowTransition);
                    // Stores the instance's current status instance on the context before the
                    // private triggerTransition and createWorkflowStatusInstance read the context.
                    setCurrentWorkflowStatusInstance(getWorkflowInstance().getCurrentWorkflowStatusInstance());

                    // Null whenever the transition is refused, the wizard is aborted or fails, or
                    // the status instance could not be created; otherwise a new wrapper of the
                    // same workflow instance.
                    CWorkflowInstance newWorkflowInstance = triggerTransition();

                    if (newWorkflowInstance == null) {
                        megaReturnedStatusInstance = getRoot().getObjectFromID(""); // Return an empty mega object
                    } else {
                        // On success a new context is built for the reloaded instance, because
                        // this one holds the cached can-be-triggered answer and condition messages
                        // of the transition just fired. The definition is re-created from its ID,
                        // and batch mode, user, subject and origin context are copied across.
                        CWorkflowDefinition wfDefinition = new CWorkflowDefinition(getWorkflowDefinition().getMegaObject().getID(),getRoot());
                        WorkflowEngineTransitionTrigger wfEngineTransitionTrigger = new WorkflowEngineTransitionTrigger(getRoot());
                        wfEngineTransitionTrigger.setBatchMode(isBatchMode());
                        wfEngineTransitionTrigger.setUser(getUser());
                        wfEngineTransitionTrigger.setWorkflowSubject(getWorkflowSubject());
                        wfEngineTransitionTrigger.setOriginContext(getOriginContext());
                        wfEngineTransitionTrigger.setWorkflowDefinition(wfDefinition);
                        wfEngineTransitionTrigger.setWorkflowInstance(newWorkflowInstance);
                        newWorkflowInstance.setWorkflowContext(wfEngineTransitionTrigger);

                        // The caller receives this return-message object rather than a status
                        // instance. It carries the workflow instance's property labelled Absolute
                        // Identifier elsewhere in this class and is put into the new context's bag
                        // under #Container.
                        MegaCollection cEntryReturnMessage = wfEngineTransitionTrigger.getRoot().getCollection("~y1H7f3I6FXfH[X]");
                        MegaObject wfRetunMessage = cEntryReturnMessage.create();
                        wfRetunMessage.setProp("~310000000D00[X]", newWorkflowInstance.getMegaObject().getProp("~310000000D00[X]"));
                        wfEngineTransitionTrigger.setContextInBag(wfRetunMessage, "#Container");

                        megaReturnedStatusInstance = wfRetunMessage;

                    }
                } else {
                    // Instance not available: the message is shown only in interactive mode, but
                    // it is added to the report and written to the error log in both modes.
                    String strErrorMessage = getRoot().currentEnvironment().resources().codeTemplate("~FMBjUNRmG5HS[Workflow instanciation is not authorized]", "DefaultGui");

                    if (isBatchMode() == false) {
                        String strTitle = getRoot().currentEnvironment().resources().codeTemplate("~UA2CI53QGr01[Transition not possible]", "DefaultGui");
                        getRoot().callMethod("MessageBox", new Object[]{strErrorMessage, strTitle});
                    }

                    getWorkflowReport().addMessage(strErrorMessage, CWorkflowReport.TypeMessage_Standard);

                    megaReturnedStatusInstance = getRoot().getObjectFromID(""); // Return an empty mega object
                    // The exception is built only so ErrorLogFormater can log the message in its
                    // usual form; it is never thrown.
                    Exception e = new Exception(strErrorMessage);
                    ErrorLogFormater errorLogFormater = new ErrorLogFormater();
                    errorLogFormater.openSession(getRoot());
                    errorLogFormater.logError(e);
                    errorLogFormater.closeSession();
                }
            } else {
                // Locked instance: the dialog combines the lock text with a retry hint and appears
                // only outside batch mode. The debug logging is nested inside this test, so batch
                // runs write no debug entry here.
                if (isBatchMode() == false) {
                    String strErrorMessage = getRoot().currentEnvironment().resources().codeTemplate("~KOkWuM8OKnqR[Impossible To Modify]", "DefaultGui") + "\n" + strWorkflowLock;
                    strErrorMessage += "\n" + getRoot().currentEnvironment().resources().codeTemplate("~hgkULkdHKr2S[Try again later]", "DefaultGui");
                    String strTitle = getRoot().currentEnvironment().resources().codeTemplate("~XA2Cy83QGL21[Workflow is Locked]", "DefaultGui");
                    getRoot().callMethod("MessageBox", new Object[]{strErrorMessage, strTitle});

                    //in debug mode write the message to the error log
                    if (isDebugMode() == true) {
                        // Reuses the variable to build a separate, more detailed text for the site
                        // error log, naming the failed transition and the lock; the dialog has
                        // already been shown by then.
                        strErrorMessage = "\n\n" + getFailedWorkflowTransitionString(workflowTransition);
                        strErrorMessage += "\n" + "Because the Workflow Instance is locked: ";
                        strErrorMessage += "\n" + strWorkflowLock;

                        MegaErrorManager megaErrorManager = new MegaErrorManager(getRoot().currentEnvironment().site());
                        megaErrorManager.logWrite(strErrorMessage);
                    }
                }
                // The raw lock text goes into the report in both modes, so batch callers can still
                // read why nothing happened.
                getWorkflowReport().addMessage(strWorkflowLock, CWorkflowReport.TypeMessage_Standard);

                megaReturnedStatusInstance = getRoot().getObjectFromID(""); // Return an empty mega object
            }
        } catch (Exception exc) {
            // Any exception from the steps above is caught and logged, with a description of the
            // transition first and then the exception itself; nothing is rethrown.
            MegaRoot root = getRoot();
            ErrorLogFormater errorLogFormater = new ErrorLogFormater();
            errorLogFormater.openSession(root);
            errorLogFormater.logMessage(getFailedWorkflowTransitionString(workflowTransition));
            errorLogFormater.logError(exc);
            errorLogFormater.closeSession();
        }
        return megaReturnedStatusInstance;
    }

    public boolean isMultipleTransitionToComplete()
    {
        return m_bMultipleTransitionToComplete;
    }
    
    /**
     * Private: within this class only getWorkflowInstances calls it, on the per-instance context
     * it builds.
     */
    private void setMultipleTransitionToComplete(boolean bVal)
    {
        m_bMultipleTransitionToComplete = bVal;
    }
    
    /**
     * Runs its checks in a fixed order, each only while the previous ones passed: canBeTriggered,
     * membership of the chosen transition among the next transitions, its post-condition, then in
     * batch mode the mandatory subject properties and any pending multiple transitions. It then
     * creates the status instance in batch mode or runs the wizard in interactive mode. On success
     * it locks the instance unless the transition allows multiple participation; on failure it
     * marks the report unsuccessful.
     */
    private CWorkflowInstance triggerTransition() throws Exception {
        // Debug markers bracket the whole trigger; the end marker is written on both success and
        // refusal, but not when an exception escapes.
        addDebugMessage("TRIGGER_START", getWorkflowSubject());

        CWorkflowInstance newWorkflowInstance = null;

        // Filter mode 0 makes canBeTriggered compute the real next-transition collection used
        // below. It has no effect when an answer is already cached in m_iWorkflowCanBeTriggered.
        setFilterMode(0);

        int nCollaborationLevel = 0;
        boolean isTransitionCanBeTriggered = canBeTriggered();

        //Control if the transition to trigger can be trigger on current workflow instance status.
        if (isTransitionCanBeTriggered == true) {
            // An explicitly chosen transition must also be one of the next transitions. The lookup
            // key is the loaded object when there is one, otherwise the string ~ followed by its
            // ID; for an ID abc the key is ~abc.
            if (getTransitionToTrigger() != null) {
                Object transitionKeyVal = null;
                if (getTransitionToTrigger().getMegaObject() == null) {
                    transitionKeyVal = "~" + getTransitionToTrigger().getMegaObjectID();
                } else {
                    transitionKeyVal = getTransitionToTrigger().getMegaObject();
                }
                isTransitionCanBeTriggered = getNextTransitionCollection().getMegaCollection().get(transitionKeyVal).exists();
            } else if (getNextTransitionCollection().count() == 1) {
                // No transition chosen and exactly one candidate: that candidate is taken. With
                // two or more candidates and none chosen, the transition stays null and the
                // post-condition check below is skipped.
                setTransitionToTrigger((CWorkflowTransition) getNextTransitionCollection().item(1));
            }
        }

        if (isTransitionCanBeTriggered == true && getTransitionToTrigger() != null) {
            // Evaluating the post-condition caches its text and, when that text is non-empty, adds
            // it to the report; any non-empty text refuses the trigger.
            isTransitionCanBeTriggered = getPostConditionMessage().isEmpty();
        }
            
        // The mandatory subject property check runs only in batch mode;
        // controlSubjectPropertyMandatory also returns true outside batch mode.
        if(isTransitionCanBeTriggered==true && isBatchMode()) {
            // No transition chosen yet: the first candidate is used, as when the status instance is created.
            if (getTransitionToTrigger() == null) {
                setTransitionToTrigger((CWorkflowTransition) getNextTransitionCollection().item(1));
            }
        	isTransitionCanBeTriggered = controlSubjectPropertyMandatory();
        }
        //Display error message if transition cannot be triggered
        if (isTransitionCanBeTriggered == false) {
            // The report text gathers the messages added by earlier checks. An empty text shows no
            // dialog, and batch mode never shows one.
            String strErrorMessage = getWorkflowReport().getMessage();
            if ( !strErrorMessage.isEmpty() &&  isBatchMode() == false) {
                String strTitle = getRoot().currentEnvironment().resources().codeTemplate("~UA2CI53QGr01[Transition not possible]", "DefaultGui");
                getRoot().callMethod("MessageBox", new Object[]{strErrorMessage, strTitle});
            }
        }

        if (isTransitionCanBeTriggered) {

            MegaObject megaWorkflowInstance = getWorkflowInstance().getMegaObject();

            // When no subject was set on the context, the subject stored on the workflow instance
            // is used.
            if (getWorkflowSubject().exists() == false) {
                setWorkflowSubject(getWorkflowInstance().getWorkflowSubject());
            }

            // Stores the workflow instance in the context bag under the key WorkflowContext before
            // either branch below runs.
            setContextInBag(megaWorkflowInstance, "WorkflowContext");

            if (isBatchMode()) {
                String strMultipleTransitionInstanceState;
                // When the current status instance already has a next one, that next one's
                // transition property is the one completeStatus writes with the transition ID,
                // which lets this check find the transition that was fired there.
                CWorkflowStatusInstance currentWSIInstance = getWorkflowInstance().getCurrentWorkflowStatusInstance();
                CWorkflowStatusInstance nextCWSIInstance = currentWSIInstance.getNextWorkflowStatusInstance();

                if (nextCWSIInstance != null) {
                    // When that next status instance is marked Y for multiple triggering, only the
                    // same transition may be fired again. Any other existing transition is refused
                    // with a report message and a log entry.
                    strMultipleTransitionInstanceState = nextCWSIInstance.getMegaObject().getProp("~sSyZpbw1Cvs0[Multiple Transition Triggering / Workflow Status Instance]");
                    if (strMultipleTransitionInstanceState.equals("Y")) {
                        MegaCollection cTransition = getRoot().getCollection(WorkflowTransition.ID);
                        MegaObject mgoTransition = cTransition.get("~" + nextCWSIInstance.getMegaObject().getProp("~86RZwwedAf10[X]"));
                        //Check if another different workflow transition is launching.
                        if(mgoTransition.exists()!=false && mgoTransition.sameID((getTransitionToTrigger().getMegaObject().getID()))==false)
                        {
                            isTransitionCanBeTriggered=false;
                            getWorkflowReport().setSucces(false);                   
                            String strErrorMessage = getRoot().currentEnvironment().resources().codeTemplate("~Ahb5dV1HJL7K[You can only trigger the already triggered multiple transition]", "DefaultGui");
                            getWorkflowReport().addMessage(strErrorMessage, CWorkflowReport.TypeMessage_Standard);
                            Exception exc = new Exception(strErrorMessage);
                            ErrorLogFormater errorLogFormater = new ErrorLogFormater();
                            errorLogFormater.openSession(getRoot());
                            errorLogFormater.logError(exc);
                            errorLogFormater.closeSession();                         
                        }
                        
                    }
                } else {
                    // Check if multiple transition are pending.
                    CWorkflowCollection outgoingTDForActivator = currentWSIInstance.getNextTransitions();
                    // Without a next status instance, each outgoing transition instance is
                    // scanned. The first one with a non-empty lock that belongs to a different
                    // transition refuses the trigger and stops the loop through the flag. Example:
                    // with three instances where the second is locked for another transition, the
                    // loop runs twice and refuses.
                    int nNumberOfTransition = outgoingTDForActivator.count();
                    boolean bMultipleTransitionPending = true;
                    for (int nTransitionIndex = 1; nTransitionIndex <= nNumberOfTransition && bMultipleTransitionPending==true; nTransitionIndex++) {
                        CWorkflowTransitionInstance transitionInstance = (CWorkflowTransitionInstance) outgoingTDForActivator.item(nTransitionIndex);
                        String multipleTriggeringLock = transitionInstance.getLock();
                        if (multipleTriggeringLock.isEmpty()==false
                            && transitionInstance.getWorkflowTransition().getMegaObject().sameID((getTransitionToTrigger().getMegaObject().getID()))==false ) {
                            isTransitionCanBeTriggered = false;
                            bMultipleTransitionPending = false;
                            getWorkflowReport().setSucces(false);                   
                            String strErrorMessage = getRoot().currentEnvironment().resources().codeTemplate("~Ahb5dV1HJL7K[You can only trigger the already triggered multiple transition]", "DefaultGui");
                            getWorkflowReport().addMessage(strErrorMessage, CWorkflowReport.TypeMessage_Standard);
                            Exception exc = new Exception(strErrorMessage);
                            ErrorLogFormater errorLogFormater = new ErrorLogFormater();
                            errorLogFormater.openSession(getRoot());
                            errorLogFormater.logError(exc);
                            errorLogFormater.closeSession();                         
                        }
                    }
                }

                // Creation can still fail here: createWorkflowStatusInstance returns null when
                // completeStatus fails, when execution asks for a cancel, or when execution
                // returns a message.
                if (isTransitionCanBeTriggered) {
                    //in batch mode create directly the status instance instead of opening the information
                    //composer panel
                    MegaObject megaStatusInstance = createWorkflowStatusInstance();

                    if (megaStatusInstance == null) {
                        isTransitionCanBeTriggered = false;
                    } else {
                        // A new wrapper of the same workflow instance, looked up by its ID, not a
                        // different instance.
                        newWorkflowInstance = new CWorkflowInstance(getWorkflowInstance().getMegaObject().getID(), getRoot());
                    }
                }
            } else {
                //Use the wizard information composer
                String strTitle = "~P3c(ZilQF5rL[Workflow Transition Trigger]";
                // The wizard receives the workflow instance through a selection holding just that
                // object, which is passed as a wizard context property below.
                MegaCollection col = getRoot().getSelection("");
                col.add(megaWorkflowInstance);
                
                // The wizard object is obtained through a function call on the root and wrapped in
                // MegaWizard before its context is configured.
                final MegaCOMObject comWizard_ = (MegaCOMObject)getRoot().callFunction("~AfLYxbu47b00[WizardRun]", new Object[] { strTitle });
                MegaWizard mgwWizard = new MegaWizard(comWizard_);
                
                // To set the workflow context cookie description
                mgwWizard.context().cookieDescription("~d1c(SPoQFb7M[Workflow Engine Collaboration]");
                
                
                mgwWizard.context().property("~yuLwsLVv9H52[Workflow Instance]", col);
                // To execute the wizard
                if (mgwWizard.run()) {

                    // The wizard execution was aborted
                    if (mgwWizard.context().abort()) {
                        // An aborted wizard counts as a refusal; a run that returns false is also
                        // treated as a refusal, in the else branch.
                        isTransitionCanBeTriggered = false;
                    }
                    else {
                        if(isTransitionCanBeTriggered) {
                            newWorkflowInstance = new CWorkflowInstance(getWorkflowInstance().getMegaObject().getID(), getRoot());
                        }
                    }
                    
                }else
                {
                    isTransitionCanBeTriggered = false;
                }
            }
        }

        // Only a successful trigger of a transition without multiple participation sets the lock
        // on the instance; transitions with multiple participation leave it unset.
        if (isTransitionCanBeTriggered) {
            if (getTransitionToTrigger().isParticipationMultiple() == false) {
                getWorkflowInstance().setLock();
            }
        } else {
            // Every refusal path ends here and marks the report unsuccessful, even when an earlier
            // step already did so.
            getWorkflowReport().setSucces(false);
            
        }

        addDebugMessage("TRIGGER_END", getWorkflowSubject());

        return newWorkflowInstance;
    }

    /**
     * Indicates whether a transition can be triggered on the workflow instance.
     * The result is computed once and then cached.
     *
     * @return True if so; otherwise false.
     */
    public boolean canBeTriggered() throws MegaException {
        boolean bCanBeTriggered = false;

        // -1 means not computed yet: the first call decides and stores 1 or 0, and later calls
        // only read that stored value.
        if (m_iWorkflowCanBeTriggered == -1) {
            // Any non-zero filter mode reports true without looking at the instance, and in that
            // case this call does not set the next-transition collection.
            if (getFilterMode() != 0) {
                bCanBeTriggered = true;
            } else {
                // An ended instance yields false with no report message. For an instance that has
                // not ended, this fills the next-transition collection that the private
                // triggerTransition and createWorkflowStatusInstance read.
                if (getWorkflowInstance().isWorkflowInstanceEnded() == false) {
                    setNextTransitionCollection((CWorkflowTransitionCollection) getWorkflowInstance().getNextTransitions(this));
                    if (getNextTransitionCollection().count() > 0) {
                        bCanBeTriggered = true;
                    } else {
                        // With no next transition, the report gets the definition name after a
                        // colon, tagged as an instantiation message.
                        getWorkflowReport().addMessage(" : " + getWorkflowInstance().getWorkflowDefinition().getName(), CWorkflowReport.TypeMessage_Instanciation);
                    }
                }
            }
            if (bCanBeTriggered) {
                m_iWorkflowCanBeTriggered = 1;
            } else {
                m_iWorkflowCanBeTriggered = 0;
            }
        } else {
            bCanBeTriggered = (m_iWorkflowCanBeTriggered == 1);
        }

        return bCanBeTriggered;
    }

    /**
     * Builds candidate instances from the parameter. In candidate order, it keeps each one that
     * passes the status and activator filters and whose new per-instance context answers
     * canBeTriggered. Each kept instance gets that context attached. A failure on one candidate is
     * logged, that candidate is dropped and the loop continues.
     */
    public static CWorkflowCollection getWorkflowInstances(MegaRoot root, CWrapperWorkflowParameter workflowParameter, String strOriginContext) throws MegaException {

        String strStatusType;
        CWorkflowCollection aWSubjectCollection = null;

        CWorkflowCollection aWorkflowInstanceCollection = new CWorkflowInstanceCollection(root);
        CWorkflowCollection aCandidateCollection;

        MegaCollection selectedObjects = null;
        
        
        // The parameter holds plain objects; each of subject, definition and status is wrapped
        // only when it exists, and a null wrapper means that filter is not used.
        MegaObject megaWorkflowSubject = (MegaObject) workflowParameter.getProperty("~k3gIKMrvEXi7[X]");
        CWorkflowSubject workflowSubject = null;
        if ( megaWorkflowSubject.exists() ) {
            workflowSubject = new CWorkflowSubject(megaWorkflowSubject);
        }

        MegaObject megaWorkflowDefinition = (MegaObject) workflowParameter.getProperty("~458EBbZNFnkR[X]");
        CWorkflowDefinition workflowDefinition = null;
        if ( megaWorkflowDefinition.exists() ) {
            workflowDefinition = new CWorkflowDefinition(megaWorkflowDefinition);
        }

        MegaObject megaWorkflowStatus = (MegaObject) workflowParameter.getProperty("~iL7YbFARFLxT[X]");
        CWorkflowStatus workflowStatus = null;
        if ( megaWorkflowStatus.exists() ) {
            workflowStatus = new CWorkflowStatus(megaWorkflowStatus);
        }
        
        // A missing activator becomes null, which the activator test below treats as no filter.
        MegaObject megaWorkflowActivator = (MegaObject) workflowParameter.getProperty("~zgxDfX3SFzGN[X]");
        if(megaWorkflowActivator.exists()==false)
        {
            megaWorkflowActivator = null;
        }
        
        // These three values are used as read; the two strings must not be null, since length and
        // compareTo are called on them outside the per-candidate try.
        MegaObject megaCollaborator = (MegaObject) workflowParameter.getProperty("~rOZRrAe9FzfH[X]");
        String strMultipleTransitionToComplete = (String) workflowParameter.getProperty("~bRwsMnFBGXcB[X]");      
        String strFilterMode = (String) workflowParameter.getProperty("~TX9dewv9FzWN[X]");              
        
        // Candidate source: subject and definition together give the subject's instances of that
        // definition. A subject alone gives all of the subject's instances. A definition alone
        // gives its instances filtered by status type. With neither, the selected instance is used
        // when it exists; otherwise all system and base instances are used.
        if (workflowSubject != null) {
            if (workflowDefinition != null) {
                aCandidateCollection = new CWorkflowInstanceCollection(root.getSelection("~p20000000E30[Generic Object]"));

                aWSubjectCollection = new CWorkflowInstanceCollection(workflowSubject.GetAllWorkflowInstancesFromWorkflowSubject());
                for (int nWfSubject = 1; nWfSubject <= aWSubjectCollection.count(); nWfSubject++) {
                    CWorkflowInstance workflowInstance = (CWorkflowInstance) aWSubjectCollection.item(nWfSubject);
                    // Candidates are matched to the requested definition by the definition's ID.
                    if (workflowInstance.getWorkflowDefinition().getMegaObject().sameID(workflowDefinition.getMegaObject().getID())) {
                        aCandidateCollection.add(workflowInstance);
                    }
                }
            } else {
                aCandidateCollection = new CWorkflowInstanceCollection(workflowSubject.GetAllWorkflowInstancesFromWorkflowSubject());
            }
        } else if (workflowDefinition != null) {
            // Only a one-character status type of C, E or R is passed on, and anything else
            // becomes null. Example: E is kept, while CE and X both become null.
            strStatusType = (String) workflowParameter.getProperty("~HexDMY3SFPJN[X]");

            if (strStatusType.length() == 1) {
                if (strStatusType.equals("C")
                        || strStatusType.equals("E")
                        || strStatusType.equals("R")) {
                } else {
                    strStatusType = null;
                }
            } else {
                strStatusType = null;
            }

            aCandidateCollection = workflowDefinition.getWorkflowInstances(strStatusType);
        } else {
            MegaObject mSelWorkflowInstance = (MegaObject) workflowParameter.getProperty("~uh0I(bdFFrSL[X]");
            if (mSelWorkflowInstance.exists()) {
                aCandidateCollection = new CWorkflowInstanceCollection(root);
                aCandidateCollection.add(new CWorkflowInstance(mSelWorkflowInstance));
            }else
            {
                aCandidateCollection = new CWorkflowInstanceCollection(root.getCollection(WorkflowInstance.ID_System));
                aCandidateCollection.addCollection(new CWorkflowInstanceCollection(root.getCollection(WorkflowInstance.ID_Base)), false);
            }
        }

        //Keep the instances matching the filters (status, activator) which can be triggered
        if(aCandidateCollection!=null)
        {
            int i;
            // The count is read once before the loop; candidates are only read inside it.
            Integer collectionCount = aCandidateCollection.count();
            for (i = 1; i <= collectionCount; i++) {
                CWorkflowInstance aWorkflowInstance = (CWorkflowInstance) aCandidateCollection.item(i);	
                // Each candidate is handled in its own try, so one faulty instance is logged and
                // skipped while the rest are still examined.
                try{                

                    // An instance without a definition is logged by its field text and left out.
                    if(aWorkflowInstance.getWorkflowDefinition()==null){
                        ErrorLogFormater errorLogFormater = new ErrorLogFormater();
                        errorLogFormater.openSession( root );
                        String strErrorMsg = aWorkflowInstance.getMegaObject().megaField()+" : Workflow Definition not found.";
                        errorLogFormater.logMessage(strErrorMsg);
                        errorLogFormater.closeSession();
                        
                    }else{
                        
                        // With a status filter, the current status instance is taken for the
                        // collaborator when one exists, otherwise with null. A missing current
                        // status instance, or one with a different status, skips the candidate.
                        if(workflowStatus!=null)
                        {
                            MegaObject megaCurrentWorkflowStatus = null;                    
                            CWorkflowStatusInstance currentWorkflowStatusInstance=null;
                            if(megaCollaborator.exists())
                            {
                                currentWorkflowStatusInstance = aWorkflowInstance.getCurrentWorkflowStatusInstanceForUser(megaCollaborator);                        
                            }else
                            {
                                currentWorkflowStatusInstance = aWorkflowInstance.getCurrentWorkflowStatusInstanceForUser(null);                        
                            }
                            if(currentWorkflowStatusInstance==null || currentWorkflowStatusInstance.getWorkflowStatus().getMegaObject().sameID(workflowStatus.getMegaObject().getID())==false)
                            {
                                continue;
                            }
                        }
                        // The activator filter looks in the activators of the instance's initial
                        // status, not its current one.
                        if(megaWorkflowActivator==null || aWorkflowInstance.getInitialStatus().getActivators().get(megaWorkflowActivator).exists())
                        {
                            // A new context is created per candidate, so each canBeTriggered
                            // answer is cached for that instance alone.
                            WorkflowEngineTransitionTrigger aWorkflowEngineTransitionTrigger = new WorkflowEngineTransitionTrigger(root, workflowParameter);
                            aWorkflowEngineTransitionTrigger.setWorkflowInstance(aWorkflowInstance);       
                            aWorkflowEngineTransitionTrigger.setOriginContext(strOriginContext);
                            // The instance's own subject is set on the context only when the
                            // parameter held no subject.
                            if(megaWorkflowSubject.exists()==false)
                            {
                               aWorkflowEngineTransitionTrigger.setWorkflowSubject(aWorkflowInstance.getWorkflowSubject());
                            }
                            aWorkflowEngineTransitionTrigger.setWorkflowDefinition(aWorkflowInstance.getWorkflowDefinition());
                            // A non-empty filter mode is parsed as an integer, and any non-zero
                            // value makes canBeTriggered true without checking transitions. For
                            // example, 2 keeps a candidate that passed the filters above. A
                            // non-numeric value throws, and the catch below logs and drops the
                            // candidate.
                            if(strFilterMode.length()>0)
                            {
                               aWorkflowEngineTransitionTrigger.setFilterMode(new Integer(strFilterMode));                            
                            }
                            //force the multiple transition triggering
                            if(strMultipleTransitionToComplete.compareTo("1")==0)
                            {
                                aWorkflowEngineTransitionTrigger.setMultipleTransitionToComplete(true);
                            }else
                            {
                                aWorkflowEngineTransitionTrigger.setMultipleTransitionToComplete(false);
                            }
                            // A kept candidate has its pre-condition cache cleared and the context
                            // attached to the instance; the cached can-be-triggered answer of 1
                            // stays with that context.
                            if(aWorkflowEngineTransitionTrigger.canBeTriggered()==true)
                            {
                                aWorkflowInstanceCollection.add(aWorkflowInstance);
                                aWorkflowEngineTransitionTrigger.removePreConditionMessage();
                                aWorkflowInstance.setWorkflowContext(aWorkflowEngineTransitionTrigger);

                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    // The log names the instance, its definition and its subject, each by short
                    // name and hex identifier when it exists, then logs the exception itself.
                    ErrorLogFormater errorLogFormater = new ErrorLogFormater();
                    errorLogFormater.openSession( root );
                    String strErrorMsg = "";
                    strErrorMsg="A Workflow Instance is incorrect: ";
                    MegaObject megaWorkflowInstance = aWorkflowInstance.getMegaObject();
                    if(megaWorkflowInstance.exists())
                    {
                        strErrorMsg += megaWorkflowInstance.getProp("~Z20000000D60[Short Name]") +" ("+megaWorkflowInstance.getProp("~H20000000550[_HexaIdAbs]")+")";
                    }
                    MegaObject megaInstanceDefinition = aWorkflowInstance.getWorkflowDefinition().getMegaObject();
                    if(megaInstanceDefinition.exists())
                    {
                        strErrorMsg += " \n"+"In workflow definition: "+megaInstanceDefinition.getProp("~Z20000000D60[Short Name]") +" ("+megaInstanceDefinition.getProp("~H20000000550[_HexaIdAbs]")+")"+" \n";
                    }
                    MegaObject megaInstanceSubject = aWorkflowInstance.getWorkflowSubject();
                    if(megaInstanceSubject.exists())
                    {
                        strErrorMsg += " \n"+"With workflow subject: "+megaInstanceSubject.getProp("~Z20000000D60[Short Name]") +" ("+megaInstanceSubject.getProp("~H20000000550[_HexaIdAbs]")+")"+" \n";
                    }
                    errorLogFormater.logMessage(strErrorMsg);
                    errorLogFormater.logError(e);
                    errorLogFormater.closeSession();
                    
                }
            }
        }
        
        
        return aWorkflowInstanceCollection;
    }

    /**
     * Evaluates the transition's pre-condition at most once per transition, using a wrapper of
     * this context. A non-empty result is added to the report only on that evaluation. A
     * transition to trigger must be set before calling.
     */
    public String getPreConditionMessage() throws MegaException {
        if (m_bPreConditionMessage == false) {
            m_strPreConditionMessage = getTransitionToTrigger().CheckPreCondition(new CWrapperWorkflowContext(this));
            
            if(m_strPreConditionMessage.length()>0)
            {
                getWorkflowReport().addMessage(m_strPreConditionMessage, CWorkflowReport.TypeMessage_PreCondition);
            }
            
            m_bPreConditionMessage = true;
        }
        return m_strPreConditionMessage;
    }

    /**
     * Same lazy scheme for the post-condition; the private triggerTransition treats any non-empty
     * result as a refusal.
     */
    public String getPostConditionMessage() throws MegaException {
        if (m_bPostConditionMessage == false) {
            m_strPostConditionMessage = getTransitionToTrigger().CheckPostCondition(new CWrapperWorkflowContext(this));
            
            if(m_strPostConditionMessage.length()>0)
            {
                getWorkflowReport().addMessage(m_strPostConditionMessage, CWorkflowReport.TypeMessage_PostCondition);
            }
            
            m_bPostConditionMessage = true;
        }
        return m_strPostConditionMessage;

    }

    /**
     * Creates and fills the next status instance in batch mode. The object is made in the system
     * or base collection, matching the workflow instance, and linked through completeStatus. One
     * next-transition instance with its participants is created per outgoing transition of the
     * target status, then the status instance is executed. Returns the new object, or null after
     * deleting it when linking fails, execution asks to cancel or execution returns a message; the
     * progress control is released in every case.
     */
    private MegaObject createWorkflowStatusInstance() throws MegaException {
        MegaObject megaNewStatusInstance = null;
        MegaObject megaOutgoingObject = null;

        if (getWorkflowInstance().isTypeSystem()) {
            megaNewStatusInstance = getRoot().getCollection(WorkflowStatusInstance.ID_System).create();
        } else {
            megaNewStatusInstance = getRoot().getCollection(WorkflowStatusInstance.ID_Base).create();
        }
        MegaCollection cOutgoingCol = null;

        MegaProgressControl progressControl = null;

        megaOutgoingObject = null;
        cOutgoingCol = null;

        // Set on the context before anything else fills the new status instance.
        setNewWorkflowStatusInstance(megaNewStatusInstance);

        //Initialise Progress bar
        WorkflowProgressManager workflowProgressManager = new WorkflowProgressManager(getRoot());
        // The progress control may be absent; every use below checks it for null first.
        progressControl = workflowProgressManager.queryProgressControl();
        if(progressControl!=null)
        {
            progressControl.text("Transition triggering");
            // One unit overall for the status instance. The loop below enters a sub-part sized by
            // the number of outgoing transitions, and each transition enters one sized by its
            // participants.
            progressControl.setRange(0, 1); // total number of workflow instance
            progressControl.addIcon("~OlFk7fh4AXC0[Workflow Instance]", 0);
        }
        try {

        // Falls back to the first next transition when none was chosen; this relies on the
        // next-transition collection set by canBeTriggered.
        if(getTransitionToTrigger() == null)
        {
            setTransitionToTrigger((CWorkflowTransition)this.getNextTransitionCollection().item(1));
        }

        CWorkflowTransition aCWorkflowTransition = getTransitionToTrigger();
        CWorkflowStatus aTargetStatus = aCWorkflowTransition.getTargetStatus();

        // completeStatus links the new object to the instance, the transition and the target
        // status; when it answers false, the object is deleted and null is returned.
        if (this.completeStatus(megaNewStatusInstance, getWorkflowInstance().getMegaObject(), aCWorkflowTransition.getMegaObject(), aTargetStatus.getMegaObject(), aTargetStatus.getStatusType(), aCWorkflowTransition.isParticipationMultiple())) {
            cOutgoingCol =  getTransitionToTrigger().getTargetStatus().getOutgoingTransitions().getMegaCollection();

            int nNumberOfOutgoingTransitions = 0;

            // One next-transition instance is created per outgoing transition of the target
            // status: a target with three outgoing transitions gets three, and one with none gets
            // none.
            nNumberOfOutgoingTransitions = cOutgoingCol.size();

            if(progressControl!=null)
            {
                progressControl.enterSubPart(1);
                progressControl.setRange(0, nNumberOfOutgoingTransitions);
            }


            int nIndexPart;

            //Create a WorkflowTransitionInstance for each outgoing transitions
            for (nIndexPart = 1; nIndexPart <= nNumberOfOutgoingTransitions; nIndexPart ++) {
                if(progressControl!=null) progressControl.enterSubPart(1);
                MegaObject megaTransition = cOutgoingCol.get(nIndexPart);
                MegaObject megaNextWfti = null;

                // System and base status instances use different link names for the
                // next-transition instance and for its transition.
                if(new CWorkflowStatusInstance(megaNewStatusInstance).isTypeSystem()){
                    megaNextWfti = megaNewStatusInstance.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]").create();
                    MegaCollection megaCollection = megaNextWfti.getCollection("~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]") ;
                    megaCollection.add(megaTransition);
                }else{
                    megaNextWfti = megaNewStatusInstance.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]").create();
                    MegaCollection megaCollection = megaNextWfti.getCollection("~G4uINsbqJ9RU[Workflow Transition]");
                    megaCollection.add(megaTransition);

                }
                // Copies the transition's property labelled Short Name elsewhere in this class
                // onto the new next-transition instance.
                megaNextWfti.setProp("~Z20000000D60[X]", megaTransition.getProp("~Z20000000D60[X]"));
                // Participants come from the next users for the pair of fired and outgoing
                // transitions; only when none are found are the participant users for the next
                // transition asked instead.
                MegaCollection cParticipants = getNextUserForTransition(getTransitionToTrigger().getMegaObject(), megaTransition);
                int nParticipants = cParticipants.size();

                if (nParticipants == 0) {
                    cParticipants = getUserParticipantForNextTransition(getTransitionToTrigger().getMegaObject(), megaTransition);
                    nParticipants = cParticipants.size();
                }
                addDebugMessage("LINK_USER_START", megaTransition);
                if(progressControl!=null) progressControl.setRange(0, nParticipants);

                //Create new transition instance
                CWorkflowTransitionInstance cwti = new CWorkflowTransitionInstance(megaNextWfti);
                // Assigns the participants to the new next-transition instance, passing the
                // progress control for its sub-part.
                cwti.setPersonsAssignedForTransition(cParticipants, getWorkflowInstance().getMegaObject(),progressControl);
                // Batch mode also completes the next status instance's details and copies the
                // subject property values the context holds for the fired transition.
                if(isBatchMode())
                {
                    WorkflowManagementStatus workflowManagementStatus = new WorkflowManagementStatus(new WorkflowEngineUtility());
                    workflowManagementStatus.completeNextStatusInstanceInformation(megaTransition, megaNewStatusInstance, cwti.getMegaObject());

                    //get subject properties mandatory and set their value.
                    CWorkflowInstance workflowInstance = getWorkflowInstance();
                    MegaObject transition = getTransitionToTrigger().getMegaObject();
                    MegaCollection subjectProperties = workflowInstance.getProperties(transition);
                    CWrapperWorkflowContext wrapperWorkflowParameter = new CWrapperWorkflowContext(this);
                    for(int i=1;i<subjectProperties.size()+1;i++)
                    {
                        MegaObject megaProperty = subjectProperties.get(Integer.valueOf(i));
                        // Builds the property address from its absolute identifier: for an
                        // identifier abc, the address is ~abc[X]. Properties without a value from
                        // the context are left untouched, and a non-null value is cast to String.
                        String strSystemAdressProperty = "~"+megaProperty.getProp("~310000000D00[Absolute Identifier]")+"[X]";
                        Object valueProperty = wrapperWorkflowParameter.getPropertyForTransition(transition, strSystemAdressProperty);
                        if(valueProperty!=null)
                        {
                            megaNewStatusInstance.setProp(strSystemAdressProperty,(String)valueProperty);
                        }
                    }
                }
                addDebugMessage("LINK_USER_END", megaTransition);
                if(progressControl!=null) progressControl.leaveSubPart();
            }

            CWrapperWorkflowContext wrapperWorkflowParameter = new CWrapperWorkflowContext(this);

            //Execute the new workflow status instance
            String strStatusInstanceInfo = (new CWorkflowStatusInstance(megaNewStatusInstance)).execute(wrapperWorkflowParameter);

            if(wrapperWorkflowParameter.isCancel())
            {
                //automatically cancel the creation
                deleteWorkflowStatusInstance(megaNewStatusInstance);
                megaNewStatusInstance = null;
            }
            else if(strStatusInstanceInfo.isEmpty())
            {
                setCurrentStatus();
            }else{
                //Cancel Transition
                wrapperWorkflowParameter.addMessage(strStatusInstanceInfo,CWorkflowReport.TypeMessage_Action);

                // A non-empty message is recorded as an action message and the new status instance
                // is deleted, so the trigger fails.
                deleteWorkflowStatusInstance(megaNewStatusInstance);
                megaNewStatusInstance = null;
            }

            if(progressControl!=null) progressControl.leaveSubPart();
        }else
        {
            // Linking failed: the new status instance is deleted and null is returned.
            deleteWorkflowStatusInstance(megaNewStatusInstance);
            megaNewStatusInstance = null;
        }

        } finally {
            // Released on success and failure, and also when an exception escapes.
            workflowProgressManager.releaseProgressControl();
        }
        return megaNewStatusInstance;
    }


    /**
     * Writes the new status instance under the workflow execution user as modifier on both roots,
     * then restores the current user, also when an exception is thrown in between.
     * Returns true only when the status instance was linked and completed.
     */
    public boolean completeStatus( MegaObject megaNewStatusInstance,
                                   MegaObject megaActiveWorkflowInstance,
                                   MegaObject megaTransition,
                                   MegaObject megaTargetStatus, String strTargetStatusType, boolean bIsParticipationMultiple) throws MegaException{
        boolean bStatus = false;

        MegaRoot megaRoot = megaNewStatusInstance.getRoot();
        //Set the workflow execution user as modifier
        megaRoot.setModifier(getWorkflowExecutionUserId());
        megaActiveWorkflowInstance.getRoot().setModifier(getWorkflowExecutionUserId());
        try {

        //If the transition is a multiple one
        if (bIsParticipationMultiple) {
            // Multiple participation: the first object in the new status instance's
            // workflow-instance link is fetched, and remove is called on it when it exists. The
            // management status then creates the status instance link in silent mode, and a null
            // result leaves the answer false.
            MegaObject mgoPreviousWorkflowStatusInstance = null;
            if (new CWorkflowStatusInstance(megaNewStatusInstance).isTypeSystem()) {

                mgoPreviousWorkflowStatusInstance = megaNewStatusInstance.getCollection("~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]").get(1);
            } else {
                mgoPreviousWorkflowStatusInstance = megaNewStatusInstance.getCollection("~txc2pUYqJjKD[Workflow Instance Base]").get(1);
            }

            if (mgoPreviousWorkflowStatusInstance.exists()) {
                mgoPreviousWorkflowStatusInstance.remove();
            }

            WorkflowManagementStatus workflowManagementStatus = new WorkflowEngineUtility().getWorkflowManagementStatus();
            MegaObject megaWFTI = workflowManagementStatus.createNewStatusInstance(megaActiveWorkflowInstance, megaTransition,megaNewStatusInstance, WorkflowEngine.SILENT_MODE);
            if (megaWFTI == null) {
                //the status instance could not be created
            } else {
                bStatus = true;
            }

        } else {
            // Single participation: the new status instance is added to the context's status
            // instances and given its state directly.
            this.addStatusInstance(megaNewStatusInstance);
            //Set Workflow Instance status
            if (strTargetStatusType.compareTo("F") == 0) {
                // Target status type F: the workflow instance gets E, on the property that
                // stopTransition sets to C, and the new status instance gets C; any other type
                // gives the new status instance A.
                megaActiveWorkflowInstance.setProp("~ZmbawBvGAn10[X]", "E");

                // closing current status instance if the workflow ends
                megaNewStatusInstance.setProp("~Dl)PstMpBvk0[X]", "C");

            }else{
                megaNewStatusInstance.setProp("~Dl)PstMpBvk0[X]", "A");
            }

            //Set CurrentStatus
            MegaCollection megaCollection = null;
            // Close the previous status instance of the workflow
            MegaObject mgoPreviousWorkflowStatusInstance = null;
            // Links the target status, the current user as activator and the workflow instance,
            // stores the transition ID physically on the property that the batch
            // multiple-transition check reads back, and fetches the previous status instance,
            // using system or base link names.
            if (new CWorkflowStatusInstance(megaNewStatusInstance).isTypeSystem()) {
                megaNewStatusInstance.getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]").add(megaTargetStatus);
                megaNewStatusInstance.getCollection("~8uLwMWVv9jd2[Workflow Status Instance.Activator]").add(getRoot().currentEnvironment().getCurrentUserID());

                megaNewStatusInstance.setProp("~86RZwwedAf10[X]", megaTransition.getID(), "Physical");

                megaCollection = megaNewStatusInstance.getCollection("~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]");
                megaCollection.add(megaActiveWorkflowInstance);

                mgoPreviousWorkflowStatusInstance = megaNewStatusInstance.getCollection("~WyFfoLAx9530[Workflow Status Instance.Previous Workflow Status Instance]").get(1);
            } else {
                megaNewStatusInstance.getCollection("~d7uI8naqJPFR[Workflow Status]").add(megaTargetStatus);
                megaNewStatusInstance.getCollection("~q6uIXuaqJPkR[Activator]").add(getRoot().currentEnvironment().getCurrentUserID());

                megaNewStatusInstance.setProp("~86RZwwedAf10[X]", megaTransition.getID(), "Physical");

                megaCollection = megaNewStatusInstance.getCollection("~txc2pUYqJjKD[Workflow Instance Base]");
                megaCollection.add(megaActiveWorkflowInstance);

                mgoPreviousWorkflowStatusInstance = megaNewStatusInstance.getCollection("~q4uI5WbqJ1dT[Previous Workflow Status Instance Base]").get(1);
            }

            // The previous status instance, when present, gets the same C value that
            // completeMultipleTransition writes.
            if (mgoPreviousWorkflowStatusInstance.exists()) {
                //CLOSE it history
                mgoPreviousWorkflowStatusInstance.setProp("~Dl)PstMpBvk0[X]", "C");
            }
            
            // Batch mode also sets values on the new status instance for the fired transition.
            if(isBatchMode())
            {
                setPropertyToWorkflowStatusInstance(megaNewStatusInstance,megaTransition);
            }

            // The single-participation branch succeeds whenever it reaches this point without an
            // exception.
            bStatus = true;

        }

        if(bStatus == true)
        {
            // Naming happens only on success, while the workflow execution user is still the
            // modifier.
            nameWorkflowStatusInstance(megaNewStatusInstance, megaTargetStatus, megaActiveWorkflowInstance);
        }
        } finally {
            //Restore the current user as modifier
            megaNewStatusInstance.getRoot().setModifier( getRoot().currentEnvironment().getCurrentUserID() );
            megaActiveWorkflowInstance.getRoot().setModifier( getRoot().currentEnvironment().getCurrentUserID() );
        }

        return bStatus;
    }

    @Override
    public void setTransitionToTrigger(CWorkflowTransition workflowTransition) {
        // The parent stores the transition; the lines below then clear both condition caches so
        // that the next getPreConditionMessage and getPostConditionMessage evaluate the new
        // transition.
        super.setTransitionToTrigger(workflowTransition);
        m_strPreConditionMessage = "";
        m_strPostConditionMessage = "";
        //pre and post conditions must be checked again for the new transition
        m_bPreConditionMessage = false;
        m_bPostConditionMessage = false;
    }

    @Override
    public void setTransitionToTriggerFromMegaObject(MegaObject megaTransition) {
        // Goes through the override so the condition caches are cleared here too.
        setTransitionToTrigger(new CWorkflowTransition(megaTransition));
    }

    
    //test if the mandatory subject properties are filled before creating the workflow Status Instance
    public boolean controlSubjectPropertyMandatory() throws MegaException
    {
        // Returns true outside batch mode and when the subject does not exist. Otherwise each
        // mandatory property name for the transition is read on the subject's type, and the first
        // null or empty value gives false with one report message. Example: with two names where
        // the first is filled and the second empty, the result is false after two reads.
        boolean bStatus=true;
        String strErrorMessage;
        if(isBatchMode())
        {
            if(getWorkflowSubject().exists())
            {
                Vector vPropertySystemName = getWorkflowSubjectPropertyMandatory(getTransitionToTrigger().getMegaObject());
                String strPropertyValue = ""; 
                for(int i = 0; i<vPropertySystemName.size();i++)
                {
                    strPropertyValue = getWorkflowSubject().getType().getProp((String)vPropertySystemName.get(i));
                    if( strPropertyValue==null || strPropertyValue.isEmpty())
                    {
                        bStatus=false;
                        break;
                    }
                }
            }
            
            if(bStatus==false)
            {
                strErrorMessage = getRoot().currentEnvironment().resources().codeTemplate("~nN1ZTneiFXlR[Property Mandatory]", "DefaultGui");
                getWorkflowReport().addMessage(strErrorMessage, CWorkflowReport.TypeMessage_Standard);
            }
        }
        
        
        
        return bStatus;
    }    
    
    
    /**
     * Cancels a running, unlocked workflow instance by setting its state property to C under the
     * execution user, then restores the current user as modifier and returns true. A locked
     * instance adds its lock text to the report; one that is not running adds a translated
     * message; both cases return false.
     */
    public boolean stopTransition() {
        boolean bstopTransitionStatus = false;
        String strStopTransitionErrorMessage = "";

        if (getWorkflowInstance().isWorkflowInstanceRunning()) {
            String strWorkflowLock;
            strWorkflowLock = getWorkflowInstance().getLock();
            if (getWorkflowInstance().getLock().isEmpty()) {

                //cancel the workflow instance
                getWorkflowInstance().getMegaObject().getRoot().setModifier(getWorkflowExecutionUserId());
                getWorkflowInstance().getMegaObject().setProp("~ZmbawBvGAn10[X]", "C");
                getWorkflowInstance().getMegaObject().getRoot().setModifier(getRoot().currentEnvironment().getCurrentUserID());

                bstopTransitionStatus = true;
            } else {
                strStopTransitionErrorMessage = strWorkflowLock;
                getWorkflowReport().addMessage(strStopTransitionErrorMessage, CWorkflowReport.TypeMessage_Standard);

            }
        } else {
            strStopTransitionErrorMessage = getRoot().currentEnvironment().resources().codeTemplate("~aoybWtPoA5B0[The workflow is not in running]", "Translatable");
            getWorkflowReport().addMessage(strStopTransitionErrorMessage, CWorkflowReport.TypeMessage_Standard);
        }

        return bstopTransitionStatus;
    }
    
    /**
     * Plain accessors; the value is only held here for callers.
     */
    public MegaObject getCanceledWorkflowAction()
    {
        return m_mgobjCanceledWorkflowAction;
    }
    public void setCanceledWorkflowAction(MegaObject mgobjCanceledWorkflowAction)
    {
        this.m_mgobjCanceledWorkflowAction=mgobjCanceledWorkflowAction;
    }
    
    
    /**
     * Tells whether the post-condition has been evaluated for the current transition, not whether
     * it passed; getPostConditionMessage gives the text.
     */
    public boolean isPostConditionMessage()
    {
        return m_bPostConditionMessage;
    }
    
    //This method remove the already done pre-condition in order to reactualise it 
    public void removePreConditionMessage()
    {
        // After clearing, the next getPreConditionMessage evaluates again and adds any non-empty
        // result to the report once more.
        m_bPreConditionMessage=false;
        m_strPreConditionMessage="";
    }
    
    
}
