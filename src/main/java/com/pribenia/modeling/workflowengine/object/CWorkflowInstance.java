package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.vocabulary.User;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowInstance;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowStatus;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

//
// CWorkflowInstance : Represent a workflow instance (mega object)
//
public class CWorkflowInstance extends CWorkflowObject {

	// Workflow definition
	private CWorkflowDefinition m_jvobjWorkflowDefinition = null;

	// Initial and current status instances
	private CWorkflowStatusInstance m_jvobjWorkflowStatusInstanceInitial = null;
	private CWorkflowStatusInstance m_jvobjWorkflowStatusInstanceCurrent = null;

	// State property
	private String m_strStateProperty = null;

	// Collection containing all the status instances
	private CWorkflowCollection m_jvcollWorkflowStatusInstances = null;

	// Constructor
	public CWorkflowInstance() {
		super();
	}

	// Constructor
	public CWorkflowInstance(MegaObject megaObject) {
		super(megaObject);
	}

	// Constructor
	public CWorkflowInstance(Object jvobjReserved, MegaRoot megaRoot) {
		super(jvobjReserved, megaRoot);
	}

	// Constructor
	public CWorkflowInstance(String megaFieldWorkflowInstance) {
		super(megaFieldWorkflowInstance);
	}

	// Check if the workflow instance is part of System subject
	public boolean isTypeSystem() {
		// True only when the object's class is exactly WorkflowInstance.ID_System. A subclass does
		// not count, because sameID compares class identifiers rather than testing inheritance.
		if (megaObject.getType(null)
					.getClassObject()
					.sameID(WorkflowInstance.ID_System))
			return true;
		return false;
	}

	// Get the association end for workflow instance to subject
	public String GetMetaAssociationEndWorkflowInstanceToSubject(
													MegaObject megaObject) {
		// Stays empty when the subject's type is neither kind of workflow subject, so callers get
		// "" rather than null.
		String strAssocEndID = "";

		// The System subject kind is tested first. A type that is a subclass of both kinds
		// therefore gets the [Workflow Instance.Subject System] end.
		if ((Boolean)megaObject.getTypeObject()
								.invokeFunction("IsSubClassOf",
								"~FQTx8(GkEDo2[Workflow Subject System]"))
			strAssocEndID =
				"~)RTxp0HkET(2[Workflow Instance.Subject System]";
		else if ((Boolean)megaObject.getTypeObject()
									.invokeFunction("IsSubClassOf",
									"~jvLwCZVv9bo2[Workflow Subject]"))
			strAssocEndID = "~rvc2AGYqJXdC[Subject]";

		return strAssocEndID;
	}

	// Get the association end for subject to workflow instance
	public String GetMetaAssociationEndSubjectToWorkflowInstance(
													MegaObject megaObject) {
		// Association end towards the type of the subject
		String strAssocEndID = "";
		// Same test order as GetMetaAssociationEndWorkflowInstanceToSubject, so the two methods
		// always pick ends of the same subject kind.
		if ((Boolean)megaObject.getTypeObject()
								.invokeFunction("IsSubClassOf",
								"~FQTx8(GkEDo2[Workflow Subject System]"))
			strAssocEndID = "~(RTxp0HkEP(2[Workflow Instance]";
		else if ((Boolean)megaObject.getTypeObject()
									.invokeFunction("IsSubClassOf",
									"~jvLwCZVv9bo2[Workflow Subject]"))
			strAssocEndID = "~qvc2AGYqJTdC[Workflow Subject.Workflow Instance]";

		return strAssocEndID;
	}

	// Get the subject associated with the workflow
	public MegaObject getWorkflowSubject() {
		MegaObject megaObjectSubject = null;
		// System instances try [Workflow Instance.Subject] before [Workflow Instance.Subject
		// System]. Other instances use only [Subject].
		if (isTypeSystem()) {
			megaObjectSubject =
				getMegaObject().getCollection(
								"~sxLwpZVv9ju2[Workflow Instance.Subject]")
								.get(1);
			if (megaObjectSubject.exists())
				return megaObjectSubject.getType();
			megaObjectSubject =
				getMegaObject().getCollection(
								"~)RTxp0HkET(2[Workflow Instance.Subject System]")
								.get(1);
			if (megaObjectSubject.exists())
				return megaObjectSubject.getType();
		} else {
			megaObjectSubject =
				getMegaObject().getCollection("~rvc2AGYqJXdC[Subject]")
								.get(1);
			if (megaObjectSubject.exists())
				return megaObjectSubject.getType();
		}

		// Reached only when no candidate exists. The last non-existing object is returned rather
		// than null, so callers test exists().
		return megaObjectSubject;
	}

	// Get the definition of the workflow
	public CWorkflowDefinition getWorkflowDefinition() throws MegaException {
		// Resolved once and cached. A later call to setWorkflowDefinition replaces the cached
		// value without another lookup.
		if (m_jvobjWorkflowDefinition == null) {
			MegaObject megaObjectWorkflowDef = null;

			String strAssociationEnd = "";
			if (isTypeSystem())
				strAssociationEnd = "~LltuDLkv9HX0[Workflow Instance.Workflow Definition]";
			else
				strAssociationEnd = "~wxc2S2YqJ9tB[Workflow Definition]";
			megaObjectWorkflowDef =
				getMegaObject()
					.getCollection(strAssociationEnd)
					.get(1);
			// An instance must have a definition. Its absence is reported as a MegaException, not
			// as a null return.
			if (!megaObjectWorkflowDef.exists())
				throw new MegaException(
					"getWorkflowDefinition : Workflow Instance '"
						+ getMegaObject().megaField()
						+ "' have no Workflow Definition.");
			m_jvobjWorkflowDefinition =
				new CWorkflowDefinition(megaObjectWorkflowDef);
		}

		return m_jvobjWorkflowDefinition;
	}

	// Set the definition of the workflow
	public void setWorkflowDefinition(
							CWorkflowDefinition workflowDefinition) {
		m_jvobjWorkflowDefinition = workflowDefinition;
	}

	// Get all the status of the workflow
    public CWorkflowCollection getStatusInstances() {
        // Built once and cached, ordered by [Order]. getInitialStatus scans this order forward and
        // getLastWorkflowStatusInstance scans it backward.
        if (m_jvcollWorkflowStatusInstances == null) {
	    	if (isTypeSystem())
	        	m_jvcollWorkflowStatusInstances = new CWorkflowStatusInstanceCollection(
									getMegaObject()
									.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]",
											new Object[] { Integer.valueOf(1),
											"~410000000H00[Order]"} ));
	    	else
	        	m_jvcollWorkflowStatusInstances = new CWorkflowStatusInstanceCollection(
									getMegaObject()
									.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]",
											new Object[] { Integer.valueOf(1),
											"~410000000H00[Order]"} ));
        }

        return m_jvcollWorkflowStatusInstances;
    }

	// Get the initial status
	public CWorkflowStatusInstance getInitialStatus()
													throws MegaException {
		// Only a found status is cached. When no status is initial, the result stays null and
		// every call rescans the collection.
		if (m_jvobjWorkflowStatusInstanceInitial == null) {
			// For each status, check if it is an initial status
			CWorkflowCollection jvcollStatuses = getStatusInstances();
			int nNbStatuses = jvcollStatuses.count();
			// The collection is 1-based, so indexes run from 1 to count inclusive.
			for (int n = 1; n <= nNbStatuses; n++) {
				CWorkflowStatusInstance workflowStatusInstance =
					(CWorkflowStatusInstance)jvcollStatuses.item(n);
				CWorkflowStatus workflowStatus =
					workflowStatusInstance.getWorkflowStatus();
				if ((workflowStatus != null)
							&& workflowStatus.isInitialStatus()) {
					m_jvobjWorkflowStatusInstanceInitial =
						workflowStatusInstance;
					break;
				}
			}
		}

		return m_jvobjWorkflowStatusInstanceInitial;
	}

	// Get the current workflow status for current user
	public CWorkflowStatusInstance getCurrentWorkflowStatusInstance()
													throws MegaException {
		// A null user makes getCurrentWorkflowStatusInstanceForUser fall back to the current user.
		return getCurrentWorkflowStatusInstanceForUser(null);
	}

	// Get the current workflow status instance for the user put in parameter
	public CWorkflowStatusInstance getCurrentWorkflowStatusInstanceForUser(
						MegaObject userMegaObject) throws MegaException {
		// If the current status is not determined
		if (m_jvobjWorkflowStatusInstanceCurrent == null) {
			// Get the last status
			m_jvobjWorkflowStatusInstanceCurrent =
				getLastWorkflowStatusInstance();
			// The result is computed and cached on the first call only. A user passed on a later
			// call has no effect.
			if (m_jvobjWorkflowStatusInstanceCurrent != null) {
				if (m_jvobjWorkflowStatusInstanceCurrent
								.isMultipleStatusProperty()) {
					MegaObject jvobjUser;
					if (userMegaObject == null)
						jvobjUser = getCurrentUser();
					else
						jvobjUser = userMegaObject;
					// On a status with multiple participants, a user who is not among its
					// activators sees the previous status as current.
					if (!m_jvobjWorkflowStatusInstanceCurrent
								.getActivators()
								.get(jvobjUser.getID())
								.exists()) {
						m_jvobjWorkflowStatusInstanceCurrent =
							m_jvobjWorkflowStatusInstanceCurrent
									.getPreviousWorkflowStatusInstance();
					}
				}
			}
		}

		return m_jvobjWorkflowStatusInstanceCurrent;
	}

	// Get the last status
	public CWorkflowStatusInstance getLastWorkflowStatusInstance()
													throws MegaException {
		CWorkflowCollection statuses = getStatusInstances();
		int nNblastStatus = statuses.count();
		// The scan runs from the highest [Order] back to the first instance with no next status.
		// For example, with 3 instances where the 3rd has a next, the 2nd is checked next.
		for (int n = nNblastStatus; n >= 1; n--) {
			CWorkflowStatusInstance statusInstance =
				(CWorkflowStatusInstance)statuses.item(n);
			if (statusInstance.getNextWorkflowStatusInstance() == null) {
				// This also primes the cache used by getCurrentWorkflowStatusInstanceForUser,
				// ahead of its user filtering.
				m_jvobjWorkflowStatusInstanceCurrent = statusInstance;
				break;
			}
		}

		// When every instance has a next status, the previously cached current value is returned
		// unchanged.
		return m_jvobjWorkflowStatusInstanceCurrent;
	}

	// Get the state property
	public String getStateProperty() {
		// Read once and cached. Later changes to the property are not seen through this wrapper.
		if (m_strStateProperty == null)
			m_strStateProperty = getMegaObject().getProp("~ZmbawBvGAn10[X]");

		return m_strStateProperty;
	}

	// Check if the workflow instance is ended or canceled
	public boolean isWorkflowInstanceEnded() throws MegaException {
		boolean blnIsEnded = false;

		// A canceled instance ("C") also counts as ended, together with "E".
		if ((getStateProperty().compareTo("E") == 0))
			blnIsEnded = true;
		else if  ((getStateProperty().compareTo("C") == 0))
			blnIsEnded = true;

		return blnIsEnded;
	}

	// Check if the workflow instance is canceled
	public boolean isWorkflowInstanceCanceled() {
		boolean blnIsCanceled = false;

		if ((getStateProperty().compareTo("C") == 0))
			blnIsCanceled = true;

		return blnIsCanceled;
	}

	// Check if the workflow instance is still running
	public boolean isWorkflowInstanceRunning() {
		boolean blnIsRunning = false;

		if ((getStateProperty().compareTo("R") == 0))
			blnIsRunning = true;

		return blnIsRunning;
	}

	//
	// Compute and return the possible next transitions for the given current
	// status instance and execution mode
	// Filter mode 1 (or the administrator authorization) returns the available
	// transitions, the other modes return the transitions accessible by the user.
	// Pre-conditions are checked in filter mode 0.
	//
 	public CWorkflowCollection getNextTransitions(
									WorkflowContext jvwfctxWorkflowContext)
									throws MegaException {
 		// Collection of filtered transitions
 		// Set the initial return filtered collection
		CWorkflowCollection filteredTransitionsCollection =
				new CWorkflowTransitionCollection(jvwfctxWorkflowContext.getRoot());

		// No transition for a canceled workflow instance
		if (!isWorkflowInstanceCanceled()) {
			// The initial current status instance filtered transitions collection
			CWorkflowCollection transitionsCollection =
					new CWorkflowTransitionCollection(jvwfctxWorkflowContext.getRoot());

			// Current status instance
			CWorkflowStatusInstance currentStatusInstance = getCurrentWorkflowStatusInstance();

			//Get the setting for
	        //AUTHORIZE_WORKFLOWS_ADMINISTRATOR_ADMINISTRATION
	        String strIgnoreWorkflows = getMegaObject().getRoot().
	        		currentEnvironment().getUserOption("CollaborativeEnvironment",
	        									"AUTHORIZE_WORKFLOWS_ADMINISTRATOR_ADMINISTRATION");

	        // "1" means workflow rules are bypassed for the administrator: every available
	        // transition is offered and pre-conditions are skipped.
	        String strMustImposeWorkflowRules = strIgnoreWorkflows;

	        // Current status of the current status instance
			CWorkflowStatus currentStatus = null;

			if (currentStatusInstance != null) {
				// Current status
				currentStatus = currentStatusInstance.getWorkflowStatus();
				// The bypass is switched off on an initial status, so user and pre-condition
				// filtering still apply there.
				if ((currentStatus != null) && currentStatus.isInitialStatus()) { //No rules for initial status
					strMustImposeWorkflowRules = "0";
				}
			} else {
				// With no current status instance the bypass is also switched off. Only the
				// user-based branch can then run, and it requires a current status instance, so
				// the result is empty.
				strMustImposeWorkflowRules = "0";
			}

			////////////////////////////////////////////////////////
			// Filter mode is mode 1 (based on available transitions)
			// or the user has administrator authorization
			////////////////////////////////////////////////////////
			if (jvwfctxWorkflowContext.getFilterMode()
								== 1 || strMustImposeWorkflowRules.equals("1")) {
				// Loop on transitions (based on available collection)
				if (currentStatusInstance != null) {
					// Transitions which are available
					CWorkflowCollection nextTransitionInstancesCollection =
							 currentStatusInstance.getNextTransitions();
					int nNbNextTransitionInstances =
									nextTransitionInstancesCollection.count();
					// Mode 1 and the administrator bypass list every transition available from the
					// current status instance, whoever may activate it.
					for (int i = 1; i <= nNbNextTransitionInstances; i++) {
						// Current transition
						CWorkflowTransitionInstance transitionInstance =
							(CWorkflowTransitionInstance)nextTransitionInstancesCollection.item(i);
						CWorkflowTransition currentTransition =
							transitionInstance.getWorkflowTransition();
						transitionsCollection.add(currentTransition);
					}
				}
			}
			else
			////////////////////////////////////////////////////////
			// Other filter modes (based on user accessible transitions)
			////////////////////////////////////////////////////////
			{
				// Based on user criteria
				if (jvwfctxWorkflowContext.getUser().exists()
							&& (currentStatusInstance != null)) {
					// Check if it is a parallel status
					if (currentStatusInstance.isParticipationMultiple()) {
						// Retrieve the parallel status instances of this status
						CWorkflowCollection workflowStatusInstances =
								currentStatusInstance.getLowerParallelWorkflowStatusInstance();

						// Each lower parallel status instance adds the transitions the user may
						// trigger from it, merged into one collection.
						int nNbStatusInstances = workflowStatusInstances.count();
						for (int nIndex = 1; nIndex <= nNbStatusInstances; nIndex++) {
							CWorkflowStatusInstance workflowStatusInstance =
								(CWorkflowStatusInstance)workflowStatusInstances.item(nIndex);

							transitionsCollection.addCollection(
												workflowStatusInstance
												.getNextUserTransitions(
											jvwfctxWorkflowContext.getUser()),
											true);
						}
					} else if (currentStatus != null) {
						// For an initial status, transitions come from the status definition. Only
						// those whose users include the context user are kept.
						if (currentStatus.isInitialStatus()) {
							// Get the outgoing transitions for the initial status
							CWorkflowCollection workflowTransitions =
										currentStatus.getOutgoingTransitions();
							int nNbTransitions = workflowTransitions.count();
							for (int nIndex = 1; nIndex <= nNbTransitions; nIndex++) {
								CWorkflowTransition currentTransition =
									(CWorkflowTransition)workflowTransitions.item(nIndex);
								// A fresh wrapper is built for each transition around the same
								// context.
								CWrapperWorkflowContext wfctxWrapperContext =
									new CWrapperWorkflowContext(
											jvwfctxWorkflowContext);
								// Keep the transition if the user can activate it
								if (currentTransition.getUsers(
											wfctxWrapperContext,
											currentTransition)
										.get(jvwfctxWorkflowContext.getUser())
										.exists()) {
									transitionsCollection.add(currentTransition);
								}
							}
						} else {
							// Get the next user transition for current user
							transitionsCollection = currentStatusInstance
								.getNextUserTransitions(
										jvwfctxWorkflowContext.getUser());
						}
					}
				}
			}

			// Check if pre conditions are satisfied for each transition
			filteredTransitionsCollection =
						getCheckedNextTransitions(
								transitionsCollection,
								jvwfctxWorkflowContext,
								strMustImposeWorkflowRules);
		}

		// Return the result
		return filteredTransitionsCollection;
	}

 	//
	// Get the next checked transitions
	//
	private CWorkflowCollection getCheckedNextTransitions(
						CWorkflowCollection transitionsCollection,
						WorkflowContext jvwfctxWorkflowContext,
						String strMustImposeWorkflowRules)
						throws MegaException {
		// Filtered transitions
		CWorkflowCollection filteredTransitionsCollection =
				new CWorkflowTransitionCollection(jvwfctxWorkflowContext.getRoot());

		// Pre-condition message
		String strMessage = "";

		// Batch mode with a set transition keeps only that transition, and only if it is among the
		// candidates.
		if (jvwfctxWorkflowContext.isBatchMode()
					&& (jvwfctxWorkflowContext.getTransitionToTrigger() != null)) {
			for (int n = 1; n <= transitionsCollection.count().intValue(); n++) {
				CWorkflowTransition currentTransition =
					(CWorkflowTransition)transitionsCollection.item(n);

				// The transition to trigger is fixed here, so the lookup returns the same ID on
				// every pass.
				Object strTransitionToTriggerMegaObjectId =
					jvwfctxWorkflowContext
						.getTransitionToTrigger()
						.getMegaObject().getID();

				if (currentTransition.getMegaObject()
						.sameID(strTransitionToTriggerMegaObjectId)) {
					// Verify pre-conditions
					if ((jvwfctxWorkflowContext.getFilterMode() != 1)
								&& !strMustImposeWorkflowRules.equals("1")) {
						// Batch mode checks pre-conditions in every mode except 1. The non-batch
						// branch checks them only in mode 0.
						strMessage =
							((WorkflowEngineTransitionTrigger)
								jvwfctxWorkflowContext)
									.getPreConditionMessage();
					} else {
						strMessage = "";
					}
					// An empty message means the pre-conditions hold.
					if (strMessage.isEmpty()) {
						filteredTransitionsCollection.add(currentTransition);
					}
				}
			}

			// Message code 5 is reported only when the requested transition was not among the
			// candidates. A failed pre-condition leaves a non-empty message and adds nothing.
			if (strMessage.isEmpty()
					&& (filteredTransitionsCollection.count().intValue() == 0))
				jvwfctxWorkflowContext.getWorkflowReport().addMessage("", CWorkflowReport.TypeMessage_NextUser);
		} else {
			// Get the transition to trigger
			CWorkflowTransition initialTransitionToTrigger =
					jvwfctxWorkflowContext.getTransitionToTrigger();

			// Loop on transitions
			for (int i = 1; i <= transitionsCollection.count().intValue(); i++) {
				// Current transition
				CWorkflowTransition currentTransition =
						(CWorkflowTransition)transitionsCollection.item(i);

				// Set the current transition as the transition to trigger
				jvwfctxWorkflowContext.setTransitionToTrigger(
												currentTransition);

				// Verify pre-conditions
				if ((jvwfctxWorkflowContext.getFilterMode() == 0)
							&& !strMustImposeWorkflowRules.equals("1")) {
 					// With no transition set beforehand, only the first candidate may reuse the
 					// message the context already holds, unless a reload is forced.
 					if (initialTransitionToTrigger == null) {
 						if ((i == 1) && !jvwfctxWorkflowContext.isForceToReload()) {
 							strMessage =
									((WorkflowEngineTransitionTrigger)
										jvwfctxWorkflowContext).getPreConditionMessage();
  						} else {
							// CheckPreCondition reads the transition through the wrapped context.
							// This is why each candidate is first made the context's transition to
							// trigger.
							strMessage = currentTransition.CheckPreCondition(
									new CWrapperWorkflowContext(jvwfctxWorkflowContext));
 						}
 					} else {
						String strInitialTransitionToTriggerMegaObjectId;

						// The requested transition is identified by its [Absolute Identifier] when
						// it has a mega object, otherwise by its stored ID.
						if (initialTransitionToTrigger.getMegaObject() != null) {
							strInitialTransitionToTriggerMegaObjectId =
									initialTransitionToTrigger.getMegaObject()
									.getProp("~310000000D00[Absolute Identifier]");
 						} else {
							strInitialTransitionToTriggerMegaObjectId =
									initialTransitionToTrigger.getMegaObjectID();
 						}

 						// The context's message applies only to the transition it was computed
 						// for. Other candidates are checked again.
 						if (currentTransition.getMegaObject()
								.sameID(strInitialTransitionToTriggerMegaObjectId)
									&& !jvwfctxWorkflowContext.isForceToReload())
 							strMessage =
									((WorkflowEngineTransitionTrigger)
										jvwfctxWorkflowContext).getPreConditionMessage();
 						else
							strMessage = currentTransition.CheckPreCondition(
									new CWrapperWorkflowContext(jvwfctxWorkflowContext));
 					}
				} else {
					strMessage = "";
				}

				if (strMessage.isEmpty())
					filteredTransitionsCollection.add(currentTransition);

				// Cleared after each candidate so none leaks into the next pass. The caller's
				// transition is put back once the loop ends.
				jvwfctxWorkflowContext.setTransitionToTrigger(null);
			}

			// Restore the transition to trigger
			jvwfctxWorkflowContext.setTransitionToTrigger(
												initialTransitionToTrigger);
		}

		return filteredTransitionsCollection;
	}

	// Get the current status
	public CWorkflowStatus getCurrentWorkflowStatus()
			throws MegaException {
		// Return the current status
		return getCurrentWorkflowStatusInstance().getWorkflowStatus();
	}

	//
	// Set the current status. The source status of the transition to trigger
	// is removed, then the target status is added.
	//
	public void setCurrentStatus(WorkflowContext wfctxWorkflowContext)
			throws MegaException {
		// Subject
		MegaObject megaObjectSubject = wfctxWorkflowContext.
			getWorkflowInstance().getWorkflowSubject();

		// The execution user is recorded as modifier while the status changes. The current user is
		// restored at the end of this block. The source status is removed before the target is
		// added.
		if (megaObjectSubject.exists()) {
			// Set the workflow execution user as modifier
			megaObjectSubject.getRoot().setModifier(
							wfctxWorkflowContext.getWorkflowExecutionUserId());
			try {

			// Wrap the subject as a workflow subject
			CWorkflowSubject workflowSubject = new CWorkflowSubject(megaObjectSubject);

			// Remove the existing status
			workflowSubject.removeCurrentStatus(
					wfctxWorkflowContext.getTransitionToTrigger().
						getSourceStatus().getMegaObject());

			// Target status of the transition to trigger
			CWorkflowStatus newWorkflowStatus = wfctxWorkflowContext.getTransitionToTrigger().
					getTargetStatus();

			//Check if the workflow instance this state is attached is the main workflow of subject
			boolean bMainWorkflow = false;
			// Checked before the status is added, so the main-workflow flag applies to the new
			// status.
			if (getWorkflowDefinition().isMainWorkflow(megaObjectSubject)) {
				bMainWorkflow = true;
			}

			//format de la prop[Workflow Comment] :[WorkflowInformation]User1=~xxxxxxxxxxxx[]
			String strWorkFlowComment = "";

			//Entêtes des attribut stockant les informations
			String strSectionName = "WorkflowInformation";

			// add new title
			strWorkFlowComment += "[" + strSectionName + "]" + "\r\n";

			// The users come from the new status instance held by the context, not from this
			// instance's statuses.
			MegaCollection megaCollectionUsers =
						wfctxWorkflowContext
									.getNewWorkflowStatusInstance()
									.getNextUsers();

	        for (int j = 1; j <= megaCollectionUsers.size(); j++)
			{
				// Builds lines such as "[WorkflowInformation]\r\nUser1=<id>\r\nUser2=<id>\r\n".
				// getPersonsAssignedForWorkflowParallelStatus reads them back by these keys.
				strWorkFlowComment += "User" + j +
						"=" + megaCollectionUsers.get(j).getProp("~310000000D00[X]") + "\r\n";
			}

			// Add the new status
			workflowSubject.addCurrentStatus(newWorkflowStatus, strWorkFlowComment,  bMainWorkflow);
			} finally {
				// Restore the current user as modifier
				megaObjectSubject.getRoot().setModifier(
						getMegaObject().getRoot().currentEnvironment().getCurrentUserID());
			}
		}
	}

	//
	// Retreive the mega user objects that are listed in the user properties
	// (inside the [Workflow Comment] of the current state)
	//
	public static MegaCollection getPersonsAssignedForWorkflowParallelStatus(
			MegaObject megaObjectCurrentStatus) {
		MegaRoot megaRoot = megaObjectCurrentStatus.getRoot();
		// The result starts as an empty selection and is never null, even when the section is
		// missing.
		MegaCollection megaCollectionUser =
			megaRoot.getSelection("");
		MegaPrivateProfile privateProfileWorkflowComment =
			megaObjectCurrentStatus.getAttribute("~eIXaJCfyhuJ0[X]")
				.getAsPrivateProfile();

		MegaPrivateProfile.Section megaSectionWorkflowComment =
			privateProfileWorkflowComment.getSections().get("WorkflowInformation");
		if (megaSectionWorkflowComment != null)
		{
			int nIndex = 1;

			//Is true when all the users are got
			boolean bAllUsersFound = false;
			do {
				// find next user
				String strUserId = megaSectionWorkflowComment.getKeyValue("User" + nIndex++);
				// Reading stops at the first missing or empty User<n> key. With User1 and User3
				// only, User3 is never read.
				if ((strUserId == null) || (strUserId.isEmpty())) {
					bAllUsersFound = true;
				} else {
					// find object
					MegaObject jvobjUser =
						megaRoot.getCollection(User.ID).get("~" + strUserId + "[]");
					// An ID with no matching user is skipped, but the index still advances.
					if (jvobjUser.exists()) {
						megaCollectionUser.insert(jvobjUser);
					}
				}
			} while (!bAllUsersFound);
		}

		return megaCollectionUser;
	}

	//
	// Set the current status.
	// When workflow is joined by the definition of several workflows places using the same status,
	// this process copied the parallel status.
	//
	public void setCurrentStatusForMultipleTransition()
			throws MegaException {
		//Subject to update
		MegaObject megaObjectSubject = this.getWorkflowSubject();
		if (megaObjectSubject.exists())
		{
			// Wrap subject as a workflow subject
			CWorkflowSubject workflowSubject = new CWorkflowSubject(megaObjectSubject);

			// Current Workflowstatus insance
			CWorkflowStatusInstance currentWorkflowStatusInstance =
				this.getLastWorkflowStatusInstance();

			// Look for current status
			boolean bFound = false;
			boolean bFoundInParallelStatus = false;
			CWorkflowStatus currentWorkflowStatus = null;
			MegaObject megaObjectCurrentStatus = null;

			// Check if it is a parallel status
			CWorkflowCollection workflowStatusInstances =
				currentWorkflowStatusInstance.getLowerParallelWorkflowStatusInstance();
			// True when the last status instance has at least one lower parallel status instance.
			boolean bIsLowerMultiTransition = workflowStatusInstances.count() > 0;

			// First, a plain current status of the subject that belongs to this instance's
			// definition is looked for.
			for (int i = 1; i <= workflowSubject.getCurrentStatus().count(); i++) {
				currentWorkflowStatus =
					(CWorkflowStatus)workflowSubject.getCurrentStatus().item(i);

				if (currentWorkflowStatus.getWorkflowDefinition().
					getMegaObject().sameID(
						getWorkflowDefinition().getMegaObject().getID())) {
					bFound = true;
					break;
				}
			}

			if (!bFound) {
				// If the status is a parallele status
				MegaCollection megaCollectionCurrentStatus =
					workflowSubject.getCurrentParallelStatus();

				for (int i = 1; i <= megaCollectionCurrentStatus.size(); i++) {
					megaObjectCurrentStatus =
						megaCollectionCurrentStatus.get(i);
					MegaCollection megaCollectionWorkflowStatus =
				   megaObjectCurrentStatus.getRoot().getCollection(
						   WorkflowStatus.ID);
					// A parallel status records its status as an ID in [Workflow Current Status].
					// The "~" prefix turns it back into a lookup key.
					CWorkflowStatus parallelWorkflowStatus =
						new CWorkflowStatus(
								megaCollectionWorkflowStatus.get(
										"~" + megaObjectCurrentStatus.
												getProp("~2NaRYvdOHzL7[Workflow Current Status]")));

					if (parallelWorkflowStatus.getWorkflowDefinition().
							getMegaObject().sameID(
								this.getWorkflowDefinition().
													getMegaObject().getID())) {
						bFound = true;
						bFoundInParallelStatus = true;
						break;
					}
				}

				// Remove the current status
				if (bFound
					&& (!bIsLowerMultiTransition || workflowStatusInstances.count() == 1)) {
					// A parallel status is removed only without lower parallel instances, or when
					// exactly one remains.
					workflowSubject.removeCurrentStatusForMultipleTransition(
						megaObjectCurrentStatus);
				}
			}
			else
			{
				// Remove the current status
				workflowSubject.removeCurrentStatus(currentWorkflowStatus);
			}

			// Check if the workflow instance this state is attached is the
			// main workflow of subject
			boolean bMainWorkflow = false;
			if (this.getWorkflowDefinition().isMainWorkflow(megaObjectSubject))
				bMainWorkflow = true;

			//format de la prop[Workflow Comment] :[WorkflowInformation]User1=~xxxxxxxxxxxx[]
			String strWorkFlowComment = "";

			//Entêtes des attribut stockant les informations
			String strSectionName = "WorkflowInformation";

			// add new title
			strWorkFlowComment += "[" + strSectionName + "]" + "\r\n";

			MegaObject megaObjectNewCurrentStatus = null;
			MegaCollection megaCollectionUserCollection;

			if (bIsLowerMultiTransition) {
				// A parallel status matched above is reused. Otherwise a new one is created and
				// given the previous and current status IDs.
				if (bFoundInParallelStatus) {
					megaObjectNewCurrentStatus = megaObjectCurrentStatus;
				} else {
					// Process previous attributes
					CWorkflowStatusInstance jvobjInitialWorkflowStatusInstance =
							currentWorkflowStatusInstance
								.getPreviousWorkflowStatusInstance();
					CWorkflowStatus jvobjInitialWorkFlowStatus =
							jvobjInitialWorkflowStatusInstance.getWorkflowStatus();
					MegaObject megaObjectInitialWorkFlowStatus =
								jvobjInitialWorkFlowStatus.getMegaObject();
					CWorkflowStatus jvobjNewWorkFlowStatus =
							currentWorkflowStatusInstance.getWorkflowStatus();
					MegaObject megaObjectNewWorkFlowStatus =
							jvobjNewWorkFlowStatus.getMegaObject();

					// Add the new status
					megaObjectNewCurrentStatus =
						workflowSubject
							.addCurrentStatusForMultipleTransition(
									jvobjInitialWorkflowStatusInstance.getNextUsers(),
									bMainWorkflow);

					megaObjectNewCurrentStatus.setProp("~qLaREvdOHLI7[Workflow Previous Status]",
												megaObjectInitialWorkFlowStatus.getProp("~310000000D00[X]"));
					megaObjectNewCurrentStatus.setProp("~2NaRYvdOHzL7[Workflow Current Status]",
												megaObjectNewWorkFlowStatus.getProp("~310000000D00[X]"));
				}

				// Persons are taken from the [WorkflowInformation] lines already stored on the new
				// status.
				MegaCollection megaCollectionUser =
					CWorkflowInstance
								.getPersonsAssignedForWorkflowParallelStatus(megaObjectNewCurrentStatus);

				MegaObject megaObjectMegaUser =
					megaCollectionUser.get(getCurrentUser());

				// The current user is added only when listed in that status's comment. The comment
				// is then rewritten for that person's entry.
				if ((megaObjectNewCurrentStatus != null)
						&& megaObjectMegaUser.exists()) {
					// Add user in list of assigned persons to the state
					MegaObject megaObjectPersons = null;
					// The association used for persons depends on the exact class of the status
					// object.
					if (megaObjectNewCurrentStatus.getType(null)
							.getClassObject()
						.sameID("~b6uI9AcqJnKV[X]")) {
						megaObjectPersons =
							megaObjectNewCurrentStatus
									.getCollection("~37uIiKcqJDiV[X]")
									.add(megaObjectMegaUser);
					} else {
						megaObjectPersons =
							megaObjectNewCurrentStatus
									.getCollection("~TADp1(CDFvkF[Person]")
									.add(megaObjectMegaUser);
					}
					megaCollectionUserCollection =
						currentWorkflowStatusInstance
									.getLowerParallelWorkflowStatusInstance(
											getCurrentUser())
									.getNextUsers();
					for (int nCount = 1; nCount <= megaCollectionUserCollection.size(); nCount++) {
						strWorkFlowComment +=
							"User" +
							nCount + "=" +
							megaCollectionUserCollection.get(nCount)
										.getProp("~310000000D00[X]") + "\r\n";
					}

					// Feed the property "Workflow Comment"
					megaObjectPersons.setProp(
									"~TckhG(hW5zU0[X]",
									strWorkFlowComment);
				}
			} else {
				// Without lower parallel instances, the subject gets a single plain status with
				// the next users in its comment.
				megaCollectionUserCollection = currentWorkflowStatusInstance.getNextUsers();
		        for (int j = 1; j <= megaCollectionUserCollection.size(); j++)
				{
					strWorkFlowComment +=
							"User" + j +
							"=" + megaCollectionUserCollection.get(j).getProp("~310000000D00[X]") + "\r\n";
				}

				// Add the new status
				workflowSubject.addCurrentStatus(
						currentWorkflowStatusInstance.getWorkflowStatus(),
									strWorkFlowComment, bMainWorkflow);
			}
		}
	}

	public MegaCollection getProperties(MegaObject megaObjectWorkFlowStatus) {
		return new CWorkflowTransition(megaObjectWorkFlowStatus).getProperties();
	}

	// Verify if the workflow instance is available for current user
	public boolean isAvailable() {
		// Default is true
		boolean blnResult = true;

		// All except if the property Is Readable is 0
		if (getMegaObject()
				.getProp("~L30000000L90[Is Readable]").compareTo("0") == 0) {
			// Only an exact "0" makes the instance unavailable. Any other value, including empty,
			// leaves it available.
			blnResult = false;
		}

		return blnResult;
	}
}
