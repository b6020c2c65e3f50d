package com.pribenia.modeling.workflowengine.wrapper;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.object.WorkflowEngineInstanceCreator;
import com.pribenia.modeling.workflowengine.object.WorkflowEngineTransitionTrigger;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;

/**
 * WorkflowEngine Library - This Class contains functions on Workflow Context.
 *
 */
public class CWrapperWorkflowContext {

    /**
     * Set only by the COM constructor. When it is non-null, every call goes through invokeFunction
     * or invokeMethod using the method name as a string.
     */
    MegaCOMObject m_mgComBaseObject = null;
    /**
     * Set only by the Java constructor. Some methods cast it to WorkflowEngineTransitionTrigger or
     * WorkflowEngineInstanceCreator, so the concrete type decides which methods can be used.
     */
    WorkflowContext m_jvobjContext = null;

    /**
     * Constructor
     *
     */
    public CWrapperWorkflowContext(MegaCOMObject comObj) {
        // Passing null leaves both backends null, and every method then falls back to its default.
        m_mgComBaseObject = comObj;
    }

    /**
     * Constructor
     *
     */
    public CWrapperWorkflowContext(WorkflowContext jvObj) {
        // Passing null leaves both backends null, and every method then falls back to its default.
        m_jvobjContext = jvObj;
    }

    public MegaCOMObject getComBaseObject() {
        return m_mgComBaseObject;
    }


    public WorkflowContext getWorkflowContext() {
        return m_jvobjContext;
    }

    /**
     * Cleans fields.
     *
     */
    public void clean() {
        if (m_mgComBaseObject != null) {
            // COM clean is called through invokeMethod, not invokeFunction, so no return value is
            // read.
            m_mgComBaseObject.invokeMethod("clean");
        } else if (m_jvobjContext != null) {
            m_jvobjContext.clean();
        }
    }

    /**
     * Returns the Root Object in which is the definition of the Workflow.
     *
     * @return The Root Object
     */
    public MegaRoot getRoot() {
        MegaRoot root = null;
        if (m_mgComBaseObject != null) {
            root = (MegaRoot) m_mgComBaseObject.invokeFunction("getRoot");
        } else if (m_jvobjContext != null) {
            root = m_jvobjContext.getRoot();

        }
        return root;
    }

    /**
     * Returns the Workflow Subject (Object for which the Workflow Instance is instanciated) of the Workflow Context
     *
     * @return workflowSubject Object
     */
    public MegaObject getWorkflowSubject() {
        MegaObject subject = null;
        if (m_mgComBaseObject != null) {
            subject = (MegaObject) m_mgComBaseObject.invokeFunction("getWorkflowSubject");
        } else if (m_jvobjContext != null) {
            subject = m_jvobjContext.getWorkflowSubject();
        }
        return subject;
    }

    /**
     * Returns the User who executes the Workflow
     *
     * @return user Object
     */
    public MegaObject getUser() {
        MegaObject user = null;
        if (m_mgComBaseObject != null) {
            user = (MegaObject) m_mgComBaseObject.invokeFunction("getUser");
        } else if (m_jvobjContext != null) {
            user = m_jvobjContext.getUser();
        }

        return user;
    }

    /**
     * Returns the Workflow Definition of the Object.
     *
     * @return workflowDefinition Object
     */
    public MegaObject getWorkflowDefinition() {
        MegaObject definition = null;
        if (m_mgComBaseObject != null) {
            // The COM definition is unwrapped only when it is non-null, so the COM branch can
            // return null.
            MegaCOMObject comDefinition = (MegaCOMObject) m_mgComBaseObject.invokeFunction("getWorkflowDefinition");
            if (comDefinition != null)
                definition = (MegaObject) comDefinition.invokeFunction("getMegaObject");
        } else if (m_jvobjContext != null) {
            // The Java branch has no null check and expects the context to hold a workflow
            // definition.
            definition = m_jvobjContext.getWorkflowDefinition().getMegaObject();
        }

        return definition;
    }

    /**
     * Sets the Workflow Subject in the Context.
     *
     * @param workflowSubject Object
     */
    public void setWorkflowSubject(MegaObject workflowSubject) {
        if (m_mgComBaseObject != null) {
            // The subject is passed to either backend as is, including null.
            m_mgComBaseObject.invokeFunction("setWorkflowSubject", new Object[]{workflowSubject});
        } else if (m_jvobjContext != null) {
            m_jvobjContext.setWorkflowSubject(workflowSubject);
        }
    }

    /**
     * Returns the Transition to trigger of the Context.
     *
     * @return transition Object
     */
    public MegaObject getWorkflowTransition() {
        MegaObject transition = null;
        if (m_mgComBaseObject != null) {
            MegaCOMObject comTransition = (MegaCOMObject) m_mgComBaseObject.invokeFunction("getTransitionToTrigger");
            if (comTransition != null) {
                // The COM transition is resolved in one of two ways. When it exposes a MegaObject
                // identifier, the object is fetched again from the root's WorkflowTransition
                // collection using that identifier with a "~" prefix. When the identifier is null,
                // the wrapper's own getMegaObject result is used directly. The identifier path
                // depends on getRoot() returning a non-null root.
                Object id = comTransition.invokeFunction("getMegaObjectID");
                if (id == null)
                    transition = (MegaObject) comTransition.invokeFunction("getMegaObject");
                else
                    transition = getRoot().getCollection(WorkflowTransition.ID).get("~" + id);
            }
        } else if (m_jvobjContext != null) {
            // The Java branch has no null check and expects a transition to trigger to be set.
            transition = m_jvobjContext.getTransitionToTrigger().getMegaObject();
        }
        return transition;
    }

    /**
     * Sets the Transition to trigger in Context
     *
     * @param transition Object
     */
    public void setWorkflowTransition(MegaObject transition) {
        if (m_mgComBaseObject != null) {
            // Only the MegaObject form of the transition is accepted. The backend derives the
            // transition to trigger from it.
            m_mgComBaseObject.invokeFunction("setTransitionToTriggerFromMegaObject", new Object[]{transition});
        } else if (m_jvobjContext != null) {
            m_jvobjContext.setTransitionToTriggerFromMegaObject(transition);
        }
    }

    /**
     * Sets the current Workflow Status Instance of the Context.
     *
     * @param statusInstance Object
     */
    public void setCurrentWorkflowStatusInstance(MegaObject statusInstance) {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("setCurrentWorkflowStatusInstanceFromMegaObject", new Object[]{statusInstance});
        } else if (m_jvobjContext != null) {
            m_jvobjContext.setCurrentWorkflowStatusInstanceFromMegaObject(statusInstance);
        }
    }

    /**
     * Returns the Workflow Instance of the Object.
     *
     * @return workflowInstance Object
     */
    public MegaObject getWorkflowInstance() {
        MegaObject instance = null;
        if (m_mgComBaseObject != null) {
            // Both branches chain through the workflow instance without a null check, so a context
            // with no workflow instance throws NullPointerException.
            instance = (MegaObject) ((MegaCOMObject) m_mgComBaseObject.invokeFunction("getWorkflowInstance")).invokeFunction("getMegaObject");
        } else if (m_jvobjContext != null) {
            instance = m_jvobjContext.getWorkflowInstance().getMegaObject();
        }

        return instance;
    }

    /**
     * Returns the current Workflow Status Instance of the Object.
     *
     * @return currentWorkflowStatusInstance Object
     */
    public MegaObject getCurrentWorkflowStatusInstance() throws MegaException {
        MegaObject statusInstance = null;
        if (m_mgComBaseObject != null) {
            MegaCOMObject comStatusInstance = (MegaCOMObject) m_mgComBaseObject.invokeFunction("getCurrentWorkflowStatusInstance");
            // A missing COM status instance yields null.
            if (comStatusInstance != null)
                statusInstance = (MegaObject) comStatusInstance.invokeFunction("getMegaObject");
        } else if (m_jvobjContext != null) {
            // The status instance is fetched twice, once for the null check and once to unwrap it.
            if (m_jvobjContext.getCurrentWorkflowStatusInstance() != null)
                statusInstance = m_jvobjContext.getCurrentWorkflowStatusInstance().getMegaObject();
        }

        return statusInstance;
    }

    /**
     * Returns the new Workflow Status Instance of the Context
     *
     * @return newStatusInstance Object
     */
    public MegaObject getNewWorkflowStatusInstance() {
        MegaObject newStatusInstance = null;
        if (m_mgComBaseObject != null) {
            MegaCOMObject comNewStatusInstance = (MegaCOMObject) m_mgComBaseObject.invokeFunction("getNewWorkflowStatusInstance");
            if (comNewStatusInstance != null)
                newStatusInstance = (MegaObject) comNewStatusInstance.invokeFunction("getMegaObject");
        } else if (m_jvobjContext != null) {
            if (m_jvobjContext.getNewWorkflowStatusInstance() != null)
                newStatusInstance = m_jvobjContext.getNewWorkflowStatusInstance().getMegaObject();
        }
        return newStatusInstance;
    }

    /**
     * Returns the new Workflow Status of the Context.
     *
     * @return newStatus Object
     */
    public MegaObject getNewWorkflowStatus() throws MegaException {
        MegaObject status = null;
        if (m_mgComBaseObject != null) {
            // The COM branch reads the target status of the transition to trigger and needs that
            // transition to be non-null. A null target status gives a null result.
            MegaCOMObject comStatus = (MegaCOMObject) ((MegaCOMObject) m_mgComBaseObject.invokeFunction("getTransitionToTrigger")).invokeFunction("getTargetStatus");
            if (comStatus != null)
                status = (MegaObject) comStatus.invokeFunction("getMegaObject");
        } else if (m_jvobjContext != null) {
            // In the Java branch, whether a value is returned depends on a new status instance
            // being present, not on the transition. When that check passes, the transition to
            // trigger and its target status must both be non-null.
            if (m_jvobjContext.getNewWorkflowStatusInstance() != null)
                status = m_jvobjContext.getTransitionToTrigger().getTargetStatus().getMegaObject();
        }
        return status;
    }

    /**
     * Returns the current Workflow Status the Context
     *
     * @return currentWorkflowStatus Object
     */
    public MegaObject getCurrentWorkflowStatus() throws MegaException {
        MegaObject status = null;
        if (m_mgComBaseObject != null) {
            MegaCOMObject comStatusInstance = (MegaCOMObject) m_mgComBaseObject.invokeFunction("getCurrentWorkflowStatusInstance");
            // The status instance's getWorkflowStatus result is unwrapped without a check, so it
            // must be non-null whenever a status instance exists.
            if (comStatusInstance != null)
                status = (MegaObject) ((MegaCOMObject) comStatusInstance.invokeFunction("getWorkflowStatus")).invokeFunction("getMegaObject");
        } else if (m_jvobjContext != null) {
            if (m_jvobjContext.getCurrentWorkflowStatusInstance() != null)
                status = m_jvobjContext.getCurrentWorkflowStatusInstance().getWorkflowStatus().getMegaObject();
        }
        return status;
    }

    /**
     * Returns all the certain transitions from the current Status of the Context.
     *
     * @return nextTransitionCollection Collection
     */
    public MegaCollection getNextTransitionCollection() throws MegaException {
        MegaCollection transitions = null;
        if (m_mgComBaseObject != null) {
            // The COM collection wrapper must be non-null before getMegaCollection is called on
            // it. The Java branch has the same requirement.
            transitions = (MegaCollection) ((MegaCOMObject) m_mgComBaseObject.invokeFunction("getNextTransitionCollection")).invokeFunction("getMegaCollection");
        } else if (m_jvobjContext != null) {
            transitions = m_jvobjContext.getNextTransitionCollection().getMegaCollection();
        }
        return transitions;
    }

    /**
     * Returns all the initial transitions the Context.
     *
     * @return initialTransitions Collection
     */
    public MegaCollection getInitialTransitions() {
        MegaCollection transitions = null;
        if (m_mgComBaseObject != null) {
            // The context must provide a non-null initial-transition collection on either branch.
            transitions = (MegaCollection) ((MegaCOMObject) m_mgComBaseObject.invokeFunction("getInitialTransitions")).invokeFunction("getMegaCollection");
        } else if (m_jvobjContext != null) {
            transitions = m_jvobjContext.getInitialTransitions().getMegaCollection();
        }
        return transitions;
    }

    /**
     * Returns all the outgoing transitions of the new Workflow Status of the Context.
     *
     * @return outGoingTransitions Collection
     */
    public MegaCollection getOutgoingTransitions() throws MegaException {
        MegaCollection transitions = null;
        if (m_mgComBaseObject != null) {
            // The target status of the transition to trigger is the starting point. When it is
            // null the method returns null rather than an empty collection.
            MegaCOMObject targetStatus = (MegaCOMObject) ((MegaCOMObject) m_mgComBaseObject.invokeFunction("getTransitionToTrigger")).invokeFunction("getTargetStatus");
            if (targetStatus != null)
                transitions = (MegaCollection) ((MegaCOMObject) targetStatus.invokeFunction("getOutgoingTransitions")).invokeFunction("getMegaCollection");
        } else if (m_jvobjContext != null) {
            // The target status is fetched again on the next line rather than kept, so each call
            // goes back to the context.
            if (m_jvobjContext.getTransitionToTrigger().getTargetStatus() != null) {
                transitions = m_jvobjContext.getTransitionToTrigger().getTargetStatus().getOutgoingTransitions().getMegaCollection();
            }
        }

        return transitions;
    }

    /**
     * Returns users which can execute the Transition.
     *
     * @return userCollection Collection
     */
    public MegaCollection getUserForTransition(String transitionName) {
        MegaCollection users = null;
        if (m_mgComBaseObject != null) {
            users = (MegaCollection) m_mgComBaseObject.invokeFunction("getUserForTransition", new Object[]{transitionName});
        } else if (m_jvobjContext != null) {
            users = m_jvobjContext.getUserForTransition(transitionName);
        }
        return users;
    }

    /**
     * Sets users who can execute the Transition.
     *
     */
    public void setUserForTransition(String transitionName, MegaCollection users) {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeMethod("setUserForTransition", new Object[]{transitionName, users});
        } else if (m_jvobjContext != null) {
            m_jvobjContext.setUserForTransition(transitionName, users);
        }
    }

    /**
     * Returns all the users who have executed a Transition of the current Workflow.
     *
     * @param providingTransitionName Transition name
     * @return User Collection
     */
    public MegaCollection getUserFromProvidingUser(String providingTransitionName) throws MegaException {
        MegaCollection users = null;
        // The transition is looked up by name in the root's WorkflowTransition collection, so
        // getRoot() must return a non-null root here. A name that matches nothing still yields an
        // object, but its exists() returns false, and the method then returns null without asking
        // either backend.
        MegaObject providingTransition = getRoot().getCollection(WorkflowTransition.ID).get(providingTransitionName);

        // Both backends are skipped for an unknown transition name, so null means either "no such
        // transition" or "no users".
        if (providingTransition.exists()) {
            if (m_mgComBaseObject != null) {
                // The users come from the current status instance of the workflow instance, not
                // from the context's own current status instance. The workflow instance returned
                // by the COM context must be non-null for this chain to work.
                users = (MegaCollection) ((MegaCOMObject) ((MegaCOMObject) m_mgComBaseObject.invokeFunction("getWorkflowInstance")).invokeFunction("getCurrentWorkflowStatusInstance")).invokeFunction("getUserFromProvidingTransition", new Object[]{providingTransition});
            } else if (m_jvobjContext != null) {
                users = m_jvobjContext.getWorkflowInstance().getCurrentWorkflowStatusInstance().getUserFromProvidingTransition(providingTransition);
            }
        }
        return users;
    }

    /**
     * Returns true if the Transition has no restriction when several outgoing certain transitions must be triggered.
     *
     * @return sameParticipantForNextTransitions boolean
     */
    public boolean isSameParticipantForNextTransitions() throws MegaException {
        boolean sameParticipant = false;

        if (m_mgComBaseObject != null) {
            // The COM result is unboxed to a primitive boolean, so a null return from the COM side
            // throws NullPointerException. The transition to trigger must also be non-null on both
            // branches.
            sameParticipant = (boolean) ((MegaCOMObject) m_mgComBaseObject.invokeFunction("getTransitionToTrigger")).invokeFunction("isSameParticipantForNextTransitions");
        } else if (m_jvobjContext != null) {
            sameParticipant = m_jvobjContext.getTransitionToTrigger().isSameParticipantForNextTransitions();
        }
        return sameParticipant;
    }

    /**
     * Returns true if the Workflow Status Instance can be completed with several Transitions.
     *
     * @return multipleTransitionTriggeringCompletion or multipleTransitionToComplete boolean
     */
    public boolean isMultipleTransitionTriggeringCompletion() throws MegaException {
        boolean multiple = false;

        if (m_mgComBaseObject != null) {
            // The context-level flag is checked first. The current status instance is asked only
            // when that flag is false, so a true value from the context is enough on its own. The
            // fallback call needs a current status instance to exist.
            multiple = (boolean) m_mgComBaseObject.invokeFunction("isMultipleTransitionToComplete");
            if (!multiple)
                multiple = (boolean) ((MegaCOMObject) m_mgComBaseObject.invokeFunction("getCurrentWorkflowStatusInstance")).invokeFunction("isMultipleTransitionTriggeringCompletion");
        } else if (m_jvobjContext != null) {
            // The Java context is cast to WorkflowEngineTransitionTrigger. A context of any other
            // type throws ClassCastException here, so call this only on transition-trigger
            // contexts.
            multiple = ((WorkflowEngineTransitionTrigger) m_jvobjContext).isMultipleTransitionToComplete();
            if (!multiple)
                multiple = m_jvobjContext.getCurrentWorkflowStatusInstance().isMultipleTransitionTriggeringCompletion();
        }
        return multiple;
    }

    /**
     * Completes the multiple Transition
     *
     * @return void
     */
    public void completeMultipleTransition() throws MegaException {
        // The Java branch casts the context to WorkflowEngineTransitionTrigger. Instance-creator
        // contexts of another type throw ClassCastException.
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("completeMultipleTransition");
        } else if (m_jvobjContext != null) {
            ((WorkflowEngineTransitionTrigger) m_jvobjContext).completeMultipleTransition();
        }
    }

    /**
     * Sets the Context in a Bag
     *
     * @param bagObj  container of the Context
     * @param bagName name of the Bag
     * @return void
     */
    public void setContextInBag(MegaObject bagObj, String bagName) {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("setContextInBag", new Object[]{bagObj, bagName});
        } else if (m_jvobjContext != null) {
            m_jvobjContext.setContextInBag(bagObj, bagName);
        }
    }

    /**
     * Instanciates a Workflow for Class Instance Creator Context
     *
     * @return workflowInstance Object
     */
    public MegaObject instanciate() throws MegaException {
        MegaObject instance = null;
        if (m_mgComBaseObject != null) {
            instance = (MegaObject) m_mgComBaseObject.invokeFunction("instanciate");

        } else if (m_jvobjContext != null) {
            // Only WorkflowEngineInstanceCreator contexts can be instantiated on the Java side.
            // Any other context type throws ClassCastException.
            instance = ((WorkflowEngineInstanceCreator) m_jvobjContext).instanciate();
        }
        return instance;
    }

    /**
     * Trigger a Transition.
     *
     * @param transition Object (can be null)
     * @return MegaObject
     */
    public MegaObject triggerTransition(MegaObject transition) throws MegaException {
        MegaObject triggered = null;

        if (m_mgComBaseObject != null) {
            triggered = (MegaObject) m_mgComBaseObject.invokeFunction("triggerTransitionFromMegaObject", new Object[]{transition});
        } else if (m_jvobjContext != null) {
            // The transition may be null and is passed to either backend unchanged. The Java
            // branch requires a WorkflowEngineTransitionTrigger context.
            triggered = ((WorkflowEngineTransitionTrigger) m_jvobjContext).triggerTransitionFromMegaObject(transition);
        }
        return triggered;
    }

    /**
     * Stops the Transition.
     *
     * @return boolean
     */
    public boolean stopTransition() {
        boolean stopped = false;
        if (m_mgComBaseObject != null) {
            // A null COM return throws NullPointerException when it is unboxed. The Java branch
            // requires a WorkflowEngineTransitionTrigger context.
            stopped = (boolean) m_mgComBaseObject.invokeFunction("stopTransition");
        } else if (m_jvobjContext != null) {
            stopped = ((WorkflowEngineTransitionTrigger) m_jvobjContext).stopTransition();
        }
        return stopped;
    }

    /**
     * sets canceled flag.
     *
     * @return void
     */
    public void cancel() {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("cancel");
        } else if (m_jvobjContext != null) {
            m_jvobjContext.cancel();
        }
    }

    /**
     * Returns true if the Workflow Subject is mandatory.
     *
     * @return isWorkflowSubjectMandatory boolean
     */
    public boolean isWorkflowSubjectMandatory() {
        boolean mandatory = false;


        if (m_mgComBaseObject != null) {
            // The COM and Java branches both need a workflow definition. The COM result is unboxed
            // to a boolean.
            mandatory = (boolean) ((MegaCOMObject) m_mgComBaseObject.invokeFunction("getWorkflowDefinition")).invokeFunction("isWorkflowSubjectMandatory");
        } else if (m_jvobjContext != null) {
            mandatory = m_jvobjContext.getWorkflowDefinition().isWorkflowSubjectMandatory();
        }
        return mandatory;
    }

    /**
     * Returns true if the Workflow can be instanciated
     *
     * @return canBeInstanciated boolean
     */
    public boolean canBeInstanciated() throws MegaException {
        boolean instanciable = false;
        if (m_mgComBaseObject != null) {
            instanciable = (boolean) m_mgComBaseObject.invokeFunction("canBeInstanciated");
        } else if (m_jvobjContext != null) {
            // The Java branch requires a WorkflowEngineInstanceCreator context.
            instanciable = ((WorkflowEngineInstanceCreator) m_jvobjContext).canBeInstanciated();
        }
        return instanciable;
    }

    /**
     * Returns true if the Workflow is in Quick Mode
     *
     * @return quickMode boolean
     */
    public boolean isQuickMode() {
        boolean quickMode = false;

        if (m_mgComBaseObject != null) {
            // A null COM return throws NullPointerException when it is unboxed. The same applies
            // to the other boolean flag getters below.
            quickMode = (boolean) m_mgComBaseObject.invokeFunction("isQuickMode");
        } else if (m_jvobjContext != null) {
            quickMode = m_jvobjContext.isQuickMode();
        }
        return quickMode;
    }

    /**
     * Returns true if the Workflow is in Batch Mode
     *
     * @return batchMode boolean
     */
    public boolean isBatchMode() {
        boolean batchMode = false;
        if (m_mgComBaseObject != null) {
            batchMode = (boolean) m_mgComBaseObject.invokeFunction("isBatchMode");
        } else if (m_jvobjContext != null) {
            batchMode = m_jvobjContext.isBatchMode();
        }
        return batchMode;
    }

    /**
     * Returns true if the Workflow has to display a progression bar.
     *
     * @return progressBarDisplay boolean
     */
    public boolean isProgressBarDisplay() {
        boolean progressBarDisplay = false;
        if (m_mgComBaseObject != null) {
            progressBarDisplay = (boolean) m_mgComBaseObject.invokeFunction("isProgressBarDisplay");
        } else if (m_jvobjContext != null) {
            progressBarDisplay = m_jvobjContext.isProgressBarDisplay();
        }
        return progressBarDisplay;
    }

    /**
     * Returns true if the Context is canceled.
     *
     * @return isCancel boolean
     */
    public boolean isCancel() {
        boolean canceled = false;
        if (m_mgComBaseObject != null) {
            canceled = (boolean) m_mgComBaseObject.invokeFunction("isCancel");
        } else if (m_jvobjContext != null) {
            canceled = m_jvobjContext.isCancel();
        }
        return canceled;
    }

    /**
     * Returns true if the Context is a Workflow InstanceCreator
     *
     * @return isInstanceCreatorContext boolean
     */
    public boolean isInstanceCreatorContext() {
        boolean instanceCreatorContext = false;
        if (m_mgComBaseObject != null) {
            instanceCreatorContext = (boolean) m_mgComBaseObject.invokeFunction("isInstanceCreatorContext");

        } else if (m_jvobjContext != null) {
            instanceCreatorContext = m_jvobjContext.isInstanceCreatorContext();
        }
        return instanceCreatorContext;
    }

    /**
     * Sets True if the Workflow is in Batch Mode
     *
     * @param value boolean
     */
    public void setBatchMode(boolean value) {
        if (m_mgComBaseObject != null) {
            // The primitive boolean is autoboxed to Boolean inside the argument array.
            m_mgComBaseObject.invokeFunction("setBatchMode", new Object[]{value});
        } else if (m_jvobjContext != null) {
            m_jvobjContext.setBatchMode(value);
        }
    }

    /**
     * Sets True if the Workflow has to display a progression bar.
     *
     * @param value boolean
     */
    public void setProgressBarDisplay(boolean value) {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("setProgressBarDisplay", new Object[]{value});
        } else if (m_jvobjContext != null) {
            m_jvobjContext.setProgressBarDisplay(value);
        }
    }

    /**
     * Returns the Filter Mode of the Workflow Instance Creator in UI
     *
     * @return filterMode int
     */
    public int getFilterMode() {
        int filterMode = 0;
        if (m_mgComBaseObject != null) {
            // The COM result is unboxed to an int, so the COM side must return a non-null Integer.
            // The default of 0 is used only when there is no backend.
            filterMode = (int) m_mgComBaseObject.invokeFunction("getFilterMode");
        } else if (m_jvobjContext != null) {
            filterMode = m_jvobjContext.getFilterMode();
        }
        return filterMode;
    }

    /**
     * Sets the Mode of the Workflow Instance Creator in UI
     *
     * @param value int
     */
    public void setFilterMode(int value) {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("setFilterMode", new Object[]{value});
        } else if (m_jvobjContext != null) {
            m_jvobjContext.setFilterMode(value);
        }
    }

    /**
     * Creates debug message for a root or a project.
     *
     * @param message String
     */
    public void addDebugMessage(String message, MegaObject object) {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("addDebugMessage", new Object[]{message, object});
        } else if (m_jvobjContext != null) {
            m_jvobjContext.addDebugMessage(message, object);
        }
    }

    /**
     * Creates debug message for an object.
     *
     * @param root     MegaRoot
     * @param objectId String
     * @param message  String
     */
    public void addDebugStringMessage(MegaRoot root, String objectId, String message) {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("addDebugStringMessage", new Object[]{root, objectId, message});
        } else if (m_jvobjContext != null) {
            m_jvobjContext.addDebugStringMessage(root, objectId, message);
        }
    }

    /**
     * Add a Link from a Workflow Instance to it's  Workflow definition.
     *
     */
    public void addLinkFromWorkflowInstanceToWorkflowDefinition() {
        // The Java branch requires a WorkflowEngineInstanceCreator context.
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("addLinkFromWorkflowInstanceToWorkflowDefinition");

        } else if (m_jvobjContext != null) {
            ((WorkflowEngineInstanceCreator) m_jvobjContext).addLinkFromWorkflowInstanceToWorkflowDefinition();
        }
    }

    /**
     * Add a Link from a Workflow Instance to it's Workflow Subject.
     *
     */
    public void addLinkFromWorkflowInstanceToWorkflowSubject() {
        // The Java branch requires a WorkflowEngineInstanceCreator context.
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("addLinkFromWorkflowInstanceToWorkflowSubject");

        } else if (m_jvobjContext != null) {
            ((WorkflowEngineInstanceCreator) m_jvobjContext).addLinkFromWorkflowInstanceToWorkflowSubject();
        }
    }

    /**
     * Adds status instance in the Workflow Instance.
     *
     * @throws MegaException
     */
    public void addStatusInstance(MegaObject statusInstanceObj) throws MegaException {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeMethod("addStatusInstance", new Object[]{statusInstanceObj});

        } else if (m_jvobjContext != null) {
            m_jvobjContext.addStatusInstance(statusInstanceObj);
        }
    }

    /**
     * Returns the users of a transition given in parameter
     *
     * @param transitionObj
     * @param previousStatusInstanceObj
     * @return MegaCollection
     * @throws MegaException
     */
    public MegaCollection getNextUsers(MegaObject transitionObj, MegaObject previousStatusInstanceObj) throws MegaException {
        MegaCollection users = null;
        if (m_mgComBaseObject != null) {
            users = (MegaCollection) m_mgComBaseObject.invokeFunction("getNextUserForTransition", new Object[]{transitionObj, previousStatusInstanceObj});

        } else if (m_jvobjContext != null) {
            users = m_jvobjContext.getNextUserForTransition(transitionObj, previousStatusInstanceObj);
        }
        return users;
    }

    /**
     * Sets the current Status Instance as new Status Instance
     *
     */
    public void setNewWorkflowStatusInstance(MegaObject statusInstanceObj) {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeMethod("setNewWorkflowStatusInstance", new Object[]{statusInstanceObj});

        } else if (m_jvobjContext != null) {
            m_jvobjContext.setNewWorkflowStatusInstance(statusInstanceObj);
        }
    }

    /**
     * Sets the current Workflow Instance as new Workflow Instance
     *
     */
    public void setNewWorkflowInstance(MegaObject workflowInstanceObj) {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeMethod("setNewWorkflowInstance", new Object[]{workflowInstanceObj});

        } else if (m_jvobjContext != null) {
            m_jvobjContext.setNewWorkflowInstance(workflowInstanceObj);
        }
    }

    /**
     * Sets the user of a transition
     *
     * @param transitionObj
     * @param previousStatusInstanceObj
     * @param userCollection
     * @throws MegaException
     */
    public void setNextUserForTransition(MegaObject transitionObj, MegaObject previousStatusInstanceObj, MegaCollection userCollection) throws MegaException {
        // The Java branch requires a WorkflowEngineInstanceCreator context, even though
        // getNextUsers on the same data needs no cast.
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeMethod("setNextUserForTransition", new Object[]{transitionObj, previousStatusInstanceObj, userCollection});

        } else if (m_jvobjContext != null) {
            ((WorkflowEngineInstanceCreator) m_jvobjContext).setNextUserForTransition(transitionObj, previousStatusInstanceObj, userCollection);
        }
    }

    /**
     * Returns the property of a transition
     *
     * @param transitionObj
     * @param propertyName
     * @return property value Object
     */
    public Object getPropertyForTransition(MegaObject transitionObj, String propertyName) throws MegaException {
        Object value = null;
        if (m_mgComBaseObject != null) {
            value = m_mgComBaseObject.invokeFunction("getPropertyForTransition", new Object[]{transitionObj, propertyName});

        } else if (m_jvobjContext != null) {
            value = m_jvobjContext.getPropertyForTransition(transitionObj, propertyName);
        }
        return value;
    }

    /**
     * Returns the permissioned property of a transition
     *
     * @param transitionObj
     * @param propertyName
     * @return permission String
     */
    public String getPermissionPropertyForTransition(MegaObject transitionObj, String propertyName) throws MegaException {
        String permission = null;
        if (m_mgComBaseObject != null) {
            permission = (String) m_mgComBaseObject.invokeFunction("getPermissionPropertyForTransition", new Object[]{transitionObj, propertyName});

        } else if (m_jvobjContext != null) {
            permission = m_jvobjContext.getPermissionPropertyForTransition(transitionObj, propertyName);
        }
        return permission;
    }

    /**
     * Sets the property of a transition
     *
     * @param transitionObj
     * @param propertyName
     * @param propertyValue
     * @throws MegaException
     */
    public void setPropertyForTransition(MegaObject transitionObj, String propertyName, Object propertyValue) throws MegaException {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeMethod("setPropertyForTransition", new Object[]{transitionObj, propertyName, propertyValue});

        } else if (m_jvobjContext != null) {
            m_jvobjContext.setPropertyForTransition(transitionObj, propertyName, propertyValue);
        }
    }

    /**
     * Sets the permissioned property of a transition
     *
     * @param transitionObj
     * @param propertyName
     * @param permission
     * @throws MegaException
     */
    public void setPermissionPropertyForTransition(MegaObject transitionObj, String propertyName, String permission) throws MegaException {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeMethod("setPermissionPropertyForTransition", new Object[]{transitionObj, propertyName, permission});

        } else if (m_jvobjContext != null) {
            m_jvobjContext.setPermissionPropertyForTransition(transitionObj, propertyName, permission);
        }
    }

    /**
     * Returns the property definition of the workflow subject object
     *
     * @param workflowSubjectPropertyObj
     * @return propertyDefinition Object
     * @throws MegaException
     */
    public Object getWorkflowSubjectPropertyMandatory(MegaObject workflowSubjectPropertyObj) throws MegaException {
        Object value = null;
        if (m_mgComBaseObject != null) {
            value = m_mgComBaseObject.invokeFunction("getWorkflowSubjectPropertyMandatory", new Object[]{workflowSubjectPropertyObj});

        } else if (m_jvobjContext != null) {
            value = m_jvobjContext.getWorkflowSubjectPropertyMandatory(workflowSubjectPropertyObj);
        }
        return value;
    }

    /**
     * Returns the participant user associated to a transition
     *
     * @param transitionObj
     * @return userCollection
     * @throws MegaException
     */
    public MegaCollection getUserParticipantForTransition(MegaObject transitionObj) throws MegaException {
        MegaCollection userCollection = null;
        if (m_mgComBaseObject != null) {
            userCollection = (MegaCollection) m_mgComBaseObject.invokeFunction("getUserParticipantForTransition", new Object[]{transitionObj});

        } else if (m_jvobjContext != null) {
            userCollection = m_jvobjContext.getUserParticipantForTransition(transitionObj);
        }

        return userCollection;
    }

    /**
     * Returns the participant user associated to the next transition
     *
     * @param transitionObj
     * @param statusInstanceObj
     * @return userCollection
     * @throws MegaException
     */
    public MegaCollection getUserParticipantForNextTransition(MegaObject transitionObj, MegaObject statusInstanceObj) throws MegaException {
        MegaCollection userCollection = null;
        if (m_mgComBaseObject != null) {
            userCollection = (MegaCollection) m_mgComBaseObject.invokeFunction("getUserParticipantForNextTransition", new Object[]{transitionObj, statusInstanceObj});

        } else if (m_jvobjContext != null) {
            userCollection = m_jvobjContext.getUserParticipantForNextTransition(transitionObj, statusInstanceObj);
        }

        return userCollection;
    }

    /**
     * Returns a field of the table of the transition instances
     *
     * @param transitionName
     * @return instancesString String
     * @throws MegaException
     */
    public String getWorkflowTransitionInstances(String transitionName) throws MegaException {
        // The default is an empty string rather than null when there is no backend. A null return
        // from either backend is passed through unchanged.
        String instancesString = "";
        if (m_mgComBaseObject != null) {
            instancesString = (String) m_mgComBaseObject.invokeFunction("getWorkflowTransitionInstances", new Object[]{transitionName});

        } else if (m_jvobjContext != null) {
            instancesString = m_jvobjContext.getWorkflowTransitionInstances(transitionName);
        }
        return instancesString;
    }

    /**
     * Sets all the transitions instances linked to the workflow instance in  transition instances table
     *
     * @throws MegaException
     */
    public void setWorkflowTransitionInstances() throws MegaException {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("setWorkflowTransitionInstances");
        } else if (m_jvobjContext != null) {
            m_jvobjContext.setWorkflowTransitionInstances();
        }
    }

    /**
     * Returns the number of transitions in the transition instances table
     *
     * @return count integer
     */
    public int getTransitionCount() {
        int count = 0;
        if (m_mgComBaseObject != null) {
            // The COM result is unboxed to an int and must be a non-null Integer. The count is 0
            // when there is no backend.
            count = (int) m_mgComBaseObject.invokeFunction("getTransitionCount");
        } else if (m_jvobjContext != null) {
            count = m_jvobjContext.getTransitionCount();
        }
        return count;
    }

    /**
     * Returns the transition at the position of the index in the field of the table
     *
     * @param index
     * @return transition string
     * @throws MegaException
     */
    public String getTransition(String index) throws MegaException {
        String transitionString = "";
        if (m_mgComBaseObject != null) {
            // The index is passed as a String, not an int, to both backends.
            transitionString = (String) m_mgComBaseObject.invokeFunction("getTransition", new Object[]{index});
        } else if (m_jvobjContext != null) {
            transitionString = m_jvobjContext.getTransition(index);
        }
        return transitionString;
    }

    /**
     * Returns the Post-Condition message
     *
     * @return message String
     * @throws MegaException
     */
    public String getPostConditionMessage() throws MegaException {
        String message = "";
        if (m_mgComBaseObject != null) {
            message = (String) m_mgComBaseObject.invokeFunction("getPostConditionMessage");
        } else if (m_jvobjContext != null) {
            // The Java branch requires a WorkflowEngineTransitionTrigger context.
            message = ((WorkflowEngineTransitionTrigger) m_jvobjContext).getPostConditionMessage();
        }
        return message;
    }

    /**
     * Returns the Pre-Condition message
     *
     * @return message String
     * @throws MegaException
     */
    public String getPreConditionMessage() throws MegaException {
        String message = "";
        if (m_mgComBaseObject != null) {
            message = (String) m_mgComBaseObject.invokeFunction("getPreConditionMessage");
        } else if (m_jvobjContext != null) {
            // The Java branch requires a WorkflowEngineTransitionTrigger context.
            message = ((WorkflowEngineTransitionTrigger) m_jvobjContext).getPreConditionMessage();
        }
        return message;
    }

    /**
     * Returns the workflow action canceled by the user
     *
     * @return workflowAction Object
     */
    public MegaObject getCanceledWorkflowAction() {
        MegaObject workflowAction = null;
        if (m_mgComBaseObject != null) {
            workflowAction = (MegaObject) m_mgComBaseObject.invokeFunction("getCanceledWorkflowAction");
        } else if (m_jvobjContext != null) {
            // The Java branch requires a WorkflowEngineTransitionTrigger context.
            workflowAction = ((WorkflowEngineTransitionTrigger) m_jvobjContext).getCanceledWorkflowAction();
        }
        return workflowAction;
    }

    /**
     * Sets the workflow action canceled by the user
     *
     * @param workflowAction Object
     */
    public void setCanceledWorkflowAction(MegaObject workflowAction) {
        // The Java branch requires a WorkflowEngineTransitionTrigger context.
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("setCanceledWorkflowAction", new Object[]{workflowAction});
        } else if (m_jvobjContext != null) {
            ((WorkflowEngineTransitionTrigger) m_jvobjContext).setCanceledWorkflowAction(workflowAction);
        }
    }

    /**
     * Adds the initial status instance in the current workflow instance
     *
     */
    public void addInitialStatus() {
        // The Java branch requires a WorkflowEngineInstanceCreator context.
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("addInitialStatus");

        } else if (m_jvobjContext != null) {
            ((WorkflowEngineInstanceCreator) m_jvobjContext).addInitialStatus();
        }
    }

    /**
     * Add message for dialog box with type of the message.
     *
     * @param message String
     * @param type    int
     */
    public void addMessage(String message, Integer type) {
        if (m_mgComBaseObject != null) {
            // The type is an Integer, not an int, so null is passed to the backend unchanged.
            m_mgComBaseObject.invokeMethod("addMessage", new Object[]{message, type});
        } else if (m_jvobjContext != null) {
            m_jvobjContext.addMessage(message, type);
        }
    }

    /**
     * Returns the Message in the Context
     *
     * @return String
     */
    public String getMessage() {
        String message = "";
        if (m_mgComBaseObject != null) {
            // The report object must be non-null on both branches. The empty-string default
            // applies only when there is no backend.
            message = (String) ((MegaCOMObject) m_mgComBaseObject.invokeFunction("getWorkflowReport")).invokeFunction("getMessage");
        } else if (m_jvobjContext != null) {
            message = m_jvobjContext.getWorkflowReport().getMessage();
        }
        return message;
    }

    /**
     * Returns the Warning Message in the Context
     *
     * @return String
     */
    public String getWarningMessage() {
        String message = "";
        if (m_mgComBaseObject != null) {
            message = (String) ((MegaCOMObject) m_mgComBaseObject.invokeFunction("getWorkflowReport")).invokeFunction("getWarningMessage");
        } else if (m_jvobjContext != null) {
            message = m_jvobjContext.getWorkflowReport().getWarningMessage();
        }
        return message;
    }

    /**
     * Returns the type of the Message in the Context
     *
     * @return int
     */
    public int getTypeMessage() {
        int type = 0;
        if (m_mgComBaseObject != null) {
            // The COM result is unboxed to an int from the report. The report must exist and
            // return a non-null value.
            type = (int) ((MegaCOMObject) m_mgComBaseObject.invokeFunction("getWorkflowReport")).invokeFunction("getTypeMessage");
        } else if (m_jvobjContext != null) {
            type = m_jvobjContext.getWorkflowReport().getTypeMessage();
        }
        return type;
    }

    /**
     * Resets the error message in the Context
     *
     */
    public void resetMessage() {
        // Both branches reset the message on the report object, which must be non-null.
        if (m_mgComBaseObject != null) {
            ((MegaCOMObject) m_mgComBaseObject.invokeFunction("getWorkflowReport")).invokeMethod("resetMessage");
        } else if (m_jvobjContext != null) {
            m_jvobjContext.getWorkflowReport().resetMessage();
        }
    }

    /**
     * Returns the report
     *
     * @return String
     */
    public String getReport() {
        // This returns exactly the same value as getMessage.
        return getMessage();
    }

    /**
     * Sets the new Status as Current Status of the Workflow Instance
     *
     */
    public void setCurrentStatus() {
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeMethod("setCurrentStatus");
        } else if (m_jvobjContext != null) {
            m_jvobjContext.setCurrentStatus();
        }
    }

    /**
     * Completes the Status
     *
     * @param previousStatusInstanceObj  Object
     * @param previousWorkflowInstanceObj Object
     * @param nextStatusInstanceObj      Object
     * @param nextStatusObj              Object
     * @param comment                    String
     * @param isTriggerComplete          boolean
     * @return boolean
     * @throws MegaException
     */
    public boolean completeStatus(MegaObject previousStatusInstanceObj,
                                  MegaObject previousWorkflowInstanceObj,
                                  MegaObject nextStatusInstanceObj,
                                  MegaObject nextStatusObj,
                                  String comment,
                                  boolean isTriggerComplete) throws MegaException {
        boolean completed = false;
        if (m_mgComBaseObject != null) {
            completed = (boolean) m_mgComBaseObject.invokeFunction("completeStatus", new Object[]{previousStatusInstanceObj,
                    previousWorkflowInstanceObj,
                    nextStatusInstanceObj,
                    nextStatusObj,
                    comment,
                    isTriggerComplete});
        } else if (m_jvobjContext != null) {
            // The Java branch requires a WorkflowEngineTransitionTrigger context. Both branches
            // get the six arguments in the same order.
            completed = ((WorkflowEngineTransitionTrigger) m_jvobjContext).completeStatus(previousStatusInstanceObj,
                    previousWorkflowInstanceObj,
                    nextStatusInstanceObj,
                    nextStatusObj,
                    comment,
                    isTriggerComplete);
        }
        return completed;
    }

    /**
     * Controls the mandatory property of the workflow subject object
     *
     * @throws MegaException
     */
    public boolean controlSubjectPropertyMandatory() throws MegaException {
        boolean controlled = false;
        if (m_mgComBaseObject != null) {
            controlled = (boolean) m_mgComBaseObject.invokeFunction("controlSubjectPropertyMandatory");
        } else if (m_jvobjContext != null) {
            // The Java branch requires a WorkflowEngineTransitionTrigger context.
            controlled = ((WorkflowEngineTransitionTrigger) m_jvobjContext).controlSubjectPropertyMandatory();
        }
        return controlled;
    }

    /**
     * Restores the data saved in the Context
     *
     */
    public void restore() {
        // The Java branch requires a WorkflowEngineInstanceCreator context.
        if (m_mgComBaseObject != null) {
            m_mgComBaseObject.invokeFunction("restore");
        } else if (m_jvobjContext != null) {
            ((WorkflowEngineInstanceCreator) m_jvobjContext).restore();
        }
    }

    /**
     * Returns the Workflow execution user ID value.
     *
     * @return Double
     */
    public Double getWorkflowExecutionUserId() {

        // The default is 0.0 when no backend is set. The COM result must be a Double or null,
        // because any other type throws ClassCastException. A null from COM is returned as null.
        Double userId = new Double(0);
        if (m_mgComBaseObject != null) {
            userId = (Double) m_mgComBaseObject.invokeFunction("getWorkflowExecutionUserId");
        } else if (m_jvobjContext != null) {
            // The Java value is cast to Double, so it must be a Double or null.
            userId = (Double) m_jvobjContext.getWorkflowExecutionUserId();
        }

        return userId;
    }
}
