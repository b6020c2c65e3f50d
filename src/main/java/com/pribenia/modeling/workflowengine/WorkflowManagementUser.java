package com.pribenia.modeling.workflowengine;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.object.CWorkflowCollection;
import com.pribenia.modeling.workflowengine.object.CWorkflowDefinition;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowParticipant;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransition;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.vocabulary.User;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

/**
 * This class manages the workflow user if user is allowed to trigger transition
 * or not.
 */
public class WorkflowManagementUser {
	/** MAE of user API property */
	static final String	MAE_User				= "~210000008e30[User]";

	/** Creation date API property */
	static final String	MA_CreationDate		= "~510000000L00[Creation Date]";

	private WorkflowEngineUtility	workflowEngine		= null;
	private MegaObject				userActivator		= null;

	/**
	 * Constructor
	 * 
	 * @param workflowEngine
	 */
	public WorkflowManagementUser(WorkflowEngineUtility workflowEngine) {
		super();
		this.workflowEngine = workflowEngine;
	}

	/**
	 * Returns the workflow engine.
	 * 
	 * @return WorkflowEngine
	 */
	private WorkflowEngineUtility getWorkflowEngine() {
		// Created lazily so that an instance constructed with a null engine still works.
		if (this.workflowEngine == null) {
			this.workflowEngine = new WorkflowEngineUtility();
		}
		return this.workflowEngine;
	}

	/**
	 * Retrieves all user for a transition.<br>
	 * 
	 * @param triggerTransition
	 *            Workflow Transition that has been involved to leave the
	 *            current status<br>
	 * @param transition
	 *            User transition for which result must be return<br>
	 * @param instance
	 *            Workflow Instance<br>
	 * @return a collection of user
	 */
	public MegaCollection getAllUserForTransition(MegaObject triggerTransition, MegaObject transition, MegaObject instance) throws MegaException {
		// The result is the union of the users resolved for each participant. Participant indexes
		// start at 1.
		MegaCollection userCollection = transition.getRoot().getSelection(User.ID);
		if (transition != null) {
			CWorkflowCollection participant = new CWorkflowTransition(transition).getParticipants();
			for (int i = 1; i <= participant.count().intValue(); i++) {
				MegaCollection transitionUserCollection = getAllUserForTransition(triggerTransition, transition, ((CWorkflowParticipant) participant.item(i)).getMegaObject(), instance);
				userCollection.insert(transitionUserCollection);
			}
		}// fin transition!=null
		return userCollection;
	}

	/**
	 * Retrieves all user for a transition.<br>
	 * 
	 * @param triggerTransition
	 *            Workflow Transition that has been involved to leave the
	 *            current status<br>
	 * @param transition
	 *            User transition for which result must be return<br>
	 * @param participant
	 *            participant for which user result must be return<br>
	 * @param instance
	 *            Workflow Instance<br>
	 * @return a collection of user
	 */
	public MegaCollection getAllUserForTransition(MegaObject triggerTransition, MegaObject transition, MegaObject participant, MegaObject instance) throws MegaException {
		// A context already stored in the instance's bag under "WorkflowContext" is reused as is.
		// Only when none exists is a new one built from the trigger transition.
		CWrapperWorkflowContext wrContext = WorkflowContext.getContextFromBag(instance, "WorkflowContext");
		WorkflowContext		  context   = null;

		if (wrContext == null) {
			context = new WorkflowContext(participant.getRoot());
			context.setTransitionToTrigger(new CWorkflowTransition(triggerTransition));
			MegaCollection col = triggerTransition.getCollection("~Q3(ownym9rD0[Workflow Transition.Owner Workflow]");
			// Only the first owner workflow is used. A missing owner is traced, but the definition
			// is still set from that non-existent object.
			MegaObject maOwnerWorkflow = col.get(1);
			if (!maOwnerWorkflow.exists()) {
				WorkflowUtility.addTraceStringMessage(instance, "getAllUserForTransition", "Owner Workflow from Transition not found");
			}
			context.setWorkflowDefinition(new CWorkflowDefinition(maOwnerWorkflow));
			if (instance != null) {
				context.setWorkflowInstance(new CWorkflowInstance(instance));
			}
			// The subject is taken from the instance only when the context has none and an
			// instance was given.
			if (!context.getWorkflowSubject().exists() && instance != null) {
				context.setWorkflowSubject(context.getWorkflowInstance().getWorkflowSubject());
			}
			wrContext = new CWrapperWorkflowContext(context);
		}

		CWorkflowTransition trans = new CWorkflowTransition(transition);
		return trans.getUsers(wrContext, trans);
	}

	/**
	 * Retrieves next transition after the triggering transition.<br>
	 * 
	 * @param transition
	 *            Transition non sought for which result must be return<br>
	 * @param instance
	 *            Workflow Instance<br>
	 * @return a MegaObject
	 */
	private MegaObject getNextTransitionForUser(MegaObject transition, MegaObject instance) {
		MegaObject nextTransition = null;

		if (WorkflowUtility.isMegaObjectValid(instance) && WorkflowUtility.isMegaObjectValid(transition)) {
			// on recupere la collection des next transition pour les user
			// correspondants au statut de l'instance
			MegaCollection	next_transition_collection = null;
			MegaCollection	current_status_instance_collection = null;
			MegaObject		ma_next_transition_instance;
			// System-type instances and other instances are reached through different links. Every
			// lookup below picks its link from this flag.
			boolean			currentInstanceIsTypeSystem = new CWorkflowInstance(instance).isTypeSystem();
			if (currentInstanceIsTypeSystem) {
				current_status_instance_collection = instance.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]", MA_CreationDate);
			} else {
				current_status_instance_collection = instance.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]", MA_CreationDate);
			}

			// The loop never breaks, and status instances are read in creation-date order. When
			// several next transition instances refer to the same transition, the last one found
			// wins. For example, if status instances created first and second both offer it, the
			// second one's instance is returned. The result is the transition instance, not the
			// transition definition.
			for (int i = 1; i <= current_status_instance_collection.size(); i++) {
				MegaObject		current_status_instance = current_status_instance_collection.get(i);
				MegaCollection	collection = null;
				if (new CWorkflowInstance(instance).isTypeSystem()) {
					collection = current_status_instance.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]");
				} else {
					collection = current_status_instance.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]");
				}
				for (int z = 1; z <= collection.size(); z++) {
					ma_next_transition_instance = collection.get(z);
					MegaObject ma_next_transition = null;
					if (currentInstanceIsTypeSystem) {
						next_transition_collection = ma_next_transition_instance
								.getCollection("~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]");
					} else {
						next_transition_collection = ma_next_transition_instance.getCollection("~G4uINsbqJ9RU[Workflow Transition]");
					}

					ma_next_transition = next_transition_collection.get(1);

					if (!WorkflowUtility.isMegaObjectValid(ma_next_transition)) {
						WorkflowUtility.addTraceStringMessage(ma_next_transition_instance, "getNextTransitionForUser", "Transition from Transition Instance not found");
					} else if (ma_next_transition.sameID(transition.getID())) {
						nextTransition = ma_next_transition_instance;
					}
				}
			}// fin boucle instance de statut
		}
		return nextTransition;
	}

	/**
	 * Checks if transition provides user.<br>
	 * 
	 * @param transition
	 *            transition non sought for which result must be return<br>
	 * @return boolean
	 */
	public boolean isProvidingTransitionForUser(MegaObject transition) {
		// True when at least one providing-user link exists.
		return (transition.getCollection("~MUPeNLAx9r20[Workflow Transition.Transition Providing User]").count() != 0);
	}

	/**
	 * Retrieves customize transition for a user.<br>
	 * 
	 * @param parameters
	 *            Workflow Transition being triggered<br>
	 * @param instance
	 *            Workflow Instance<br>
	 * @param transitionCollection
	 *            collection of transition<br>
	 * @return MegaCollection
	 */
	public MegaCollection getUserCustomizeTransitions(MegaObject parameters, MegaObject instance, MegaCollection transitionCollection) throws MegaException {
		MegaCollection usersCollection = null;
		if ((instance != null) && (transitionCollection != null)) {
			usersCollection = instance.getRoot().getSelection(WorkflowTransition.ID);
			for (int i = 1; i <= transitionCollection.count(); i++) {
				// Transitions for which isManageTransitionForUser is false are collected. The
				// result is null when the instance or the collection is null, and an empty
				// selection when none qualify.
				boolean b_isUser = getWorkflowEngine().getWorkflowManagementUser().isManageTransitionForUser(parameters, transitionCollection.item(i), instance);
				if (!b_isUser) {
					usersCollection.insert(transitionCollection.item(i));
				}
			}
		}
		return usersCollection;
	}

	/**
	 * Carries out the check whether it is a user or not for a transition.<br>
	 * 
	 * @param parameters
	 *            Workflow Transition being triggered<br>
	 * @param transition
	 *            Transition to whom result must be return<br>
	 * @param instance
	 *            Workflow Instance<br>
	 * @return boolean
	 */
	public boolean isManageTransitionForUser(MegaObject parameters, MegaObject transition, MegaObject instance) throws MegaException {
		// The rule returns true when the transition has a providing user, when its participant
		// mode is "A", or when exactly one user resolves. Zero users or two or more users give
		// false.
		boolean boolUser;
		if (isProvidingTransitionForUser(transition)) {
			boolUser = true;
		} else if ("A".equals(new CWorkflowTransition(transition).getParticipantMode())) {
			boolUser = true;
		} else {
			MegaCollection usersCollection = getAllUserForTransition(parameters, transition, instance);
			if ((usersCollection != null) && (usersCollection.size() == 1)) {
				boolUser = true;
			} else {
				boolUser = false;
			}
		}
		return boolUser;
	}

	/**
	 * Carries out the check whether it is valid or not for a transition.<br>
	 * 
	 * @param transition
	 *            Transition to whom result must be return<br>
	 * @param users
	 *            collection of user<br>
	 * @return String
	 */
	public String getUserValidTransition(MegaObject transition, MegaCollection users) throws MegaException {
		// An empty string means the user set is acceptable. Mode "O" needs exactly one user and
		// otherwise reports "O". Mode "S" and any other mode except "A" need at least one user and
		// otherwise report "S". Mode "A", a null mode or a null transition always give "".
		String validTransition = "";
		if (transition != null) {
			String strParticipantMode = new CWorkflowTransition(transition).getParticipantMode();
			if ((strParticipantMode != null) && (strParticipantMode.compareTo("O") == 0)) {
				if ((users == null) || (users.size() != 1)) {
					validTransition = "O";
				}
			} else if ((strParticipantMode != null) && (strParticipantMode.compareTo("S") == 0)) {
				if ((users == null) || (users.size() == 0)) {
					validTransition = "S";
				}
			} else if ((strParticipantMode != null) && (strParticipantMode.compareTo("A") != 0)) {
				if ((users == null) || (users.size() == 0)) {
					validTransition = "S";
				}
			}
		}
		return validTransition;
	}

	/**
	 * Returns user providing the sought transition.<br>
	 * 
	 * @param transition
	 *            Transition to whom result must be return<br>
	 * @param instance
	 *            Workflow Instance<br>
	 * @return MegaObject
	 */
	protected MegaObject getUserProvidingTransitionForUser(MegaObject transition, MegaObject instance) {
		MegaObject userProviding = null;

		MegaCollection	current_status_instance_collection = null;
		MegaCollection	collection				 		   = null;
		MegaObject		transitionTargetStatus				   = null;
		boolean			currentInstanceIsTypeSystem = new CWorkflowInstance(instance).isTypeSystem();

		if ((transition != null) && (instance != null)) {
			collection 		  = transition.getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]");
			transitionTargetStatus = collection.get(1);
			if (!transitionTargetStatus.exists()) {
				WorkflowUtility.addTraceStringMessage(transition, "getUserProvidingTransitionForUser", "Target Status from Workflow Transition not found");
			} else {
				if (new CWorkflowInstance(instance).isTypeSystem()) {
					current_status_instance_collection = instance.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]", MA_CreationDate);
				} else {
					current_status_instance_collection = instance.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]", MA_CreationDate);
				}
				if (current_status_instance_collection != null) {
					for (int i = 1; i <= current_status_instance_collection.size(); i++) {
						MegaObject workflowStatus = null;
						if (currentInstanceIsTypeSystem) {
							collection = current_status_instance_collection.get(i).getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]");
						} else {
							collection	= current_status_instance_collection.get(i).getCollection("~d7uI8naqJPFR[Workflow Status]");
						}
						workflowStatus = collection.get(1);
						if (!workflowStatus.exists()) {
							WorkflowUtility.addTraceStringMessage(current_status_instance_collection.get(i), "getUserProvidingTransitionForUser", "Workflow Status from Workflow Status Instance not found");
						} else if (workflowStatus.getID().equals(transitionTargetStatus.getID())) {
							if (getWorkflowEngine().isActivatorUserMegaForStatusInstance(current_status_instance_collection.get(i))) {
								if (currentInstanceIsTypeSystem) {
									collection = current_status_instance_collection.get(i).getCollection("~8uLwMWVv9jd2[Workflow Status Instance.Activator]");
								} else {
									collection = current_status_instance_collection.get(i).getCollection("~q6uIXuaqJPkR[Activator]");
								}
								userProviding = collection.get(1);
								if (!userProviding.exists()) {
									WorkflowUtility.addTraceStringMessage(current_status_instance_collection.get(i), "getUserProvidingTransitionForUser", "Activator from Status Instance not found");
								}
								return userProviding;
							}
						}
					}
				}
			}
		}

		return userProviding;
	}

	/**
	 * Returns user assigned to trigger the transition.<br>
	 * 
	 * @param transition
	 *            transition non sought for which result must be return<br>
	 * @param instance
	 *            Workflow Instance<br>
	 * @return MegaCollection
	 */
	public MegaCollection getTrigeringUsersForTransition(MegaObject transition, MegaObject instance) throws MegaException {
		// The result is null when the transition is null or when no matching next transition
		// instance exists for the current status instances.
		MegaCollection persons = null;

		if (transition != null) {
			MegaObject nextTransition = getNextTransitionForUser(transition, instance);
			if (nextTransition != null) {
				persons = WorkflowUtility.getPersonsAssignedForTransition(nextTransition);
			}
		}
		return persons;
	}

	/**
	 * Return true if it is a workflow user to start.<br>
	 * 
	 * @param workflowDefinition
	 *            Workflow Definition<br>
	 * @param workflowInstance
	 *            Workflow Instance<br>
	 * @param subject
	 *            Workflow Subject<br>
	 * @param isStart
	 *            boolean state if Workflow or transition start or not<br>
	 * @return boolean
	 */
	public boolean isWorkflowUserStart(MegaObject workflowDefinition, MegaObject workflowInstance, MegaObject subject, boolean isStart) throws MegaException {
		// Only the first outgoing transition of the initial status is passed as the incoming
		// transition, and isRun is forced to true.
		if (workflowDefinition != null) {
			MegaObject status = null;
			status = getWorkflowEngine().getWorkflowManagementStatus().getStatusInitial(workflowDefinition);

			if (status != null) {
				MegaObject transition_sortante = null;
				MegaCollection collection_transition_sortant = null;
				collection_transition_sortant = status.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]");
				transition_sortante = collection_transition_sortant.item(1);
				return isWorkflowUserStartForStatus(transition_sortante, status, workflowInstance, subject, isStart, true);
			}
		}
		return false;
	}

	/**
	 * Checks if the user has already triggered the current transition.<br>
	 * 
	 * @param status_current
	 *            Current Status Instance<br>
	 * @param activatorId
	 *            Id of the user<br>
	 * @param instanceTransitionMA
	 *            Workflow Transition<br>
	 * @return boolean
	 */
	private boolean hasUserAlreadyTriggeredTransition(MegaObject status_current, Object activatorId, MegaObject instanceTransitionMA) {
		// Only the first next status instance is examined. When there is none, the result is
		// false. Otherwise the activator is looked up by id among that status instance's
		// activators.
		boolean			res 				=	false;
		MegaCollection	collection			=	null;
		MegaObject 		next_status 		= 	null;
		boolean			typeSystemInstance	= 	new CWorkflowStatusInstance(status_current).isTypeSystem();

		if (typeSystemInstance) {
		 	collection = status_current.getCollection("~VyFfoLAx9130[Workflow Status Instance.Next Workflow Status Instance]");
		} else {
			collection = status_current.getCollection("~r4uI5WbqJ5dT[Next Workflow Status Instance Base]");
		}
		next_status = collection.get(1);
		if (next_status.exists()) {
			if (typeSystemInstance) {
				collection = next_status.getCollection("~8uLwMWVv9jd2[Workflow Status Instance.Activator]");
			} else {
				collection	= next_status.getCollection("~q6uIXuaqJPkR[Activator]");
			}
			// on verifie si l'id de l'activateur personne mega existe dans la
			// collection des activateurs
			if (collection.get(activatorId).exists()) {
			 	res = true;
			} else {
				res = false;
			}
		}
		return res;
	}

	/**
	 * Checks if user can trigger a transition.<br>
	 * 
	 * @param triggerTransition
	 *            Workflow Transition that has been involved to leave current
	 *            status<br>
	 * @param transition
	 *            User transition for which result must be return<br>
	 * @param instance
	 *            Workflow Instance<br>
	 * @param statusInstance
	 *            Status Instance from which is checked if the user can trigger
	 *            the transition<br>
	 * @param isStart
	 *            boolean state if Workflow or transition start or not<br>
	 * @param isRun
	 *            boolean state if transition must be run<br>
	 * @return boolean
	 */
	public boolean canCurrentUserTriggerTransition(MegaObject triggerTransition, MegaObject transition, MegaObject instance, MegaObject statusInstance, boolean isStart, boolean isRun) throws MegaException {
		// The result depends on the two flags. When starting without run, a transition with
		// multiple participation "Y" returns whether the user has not yet triggered it; without that
		// setting it returns true. When starting with run, it returns true. When not starting and
		// not running, the user must be among the persons assigned to the matching next transition
		// instance. When not starting and running, the user is checked against the providing user
		// or the participants.
		boolean			bool_user							= false;
		MegaCollection	transition_users_collection			= null;

		if (transition == null) {
			return bool_user;
		}

		Object currentUserId						= getUserActivatorId(transition.getRoot());

		if (isStart) {
			if (!isRun) {
				// Any value other than exactly "Y" counts as single participation.
				if (transition.getProp("~9TvvSyUjB1C0[Multiple participation]").compareTo("Y") == 0) {
					bool_user = !hasUserAlreadyTriggeredTransition(statusInstance, currentUserId, transition);
				} else {
					bool_user = true;
				}
			} else {
				bool_user = true;
			}
		} else {
			if (!isRun) {
				MegaObject ma_next_transition = getNextTransitionForUser(transition, instance);

				if (ma_next_transition != null) {
					boolean bMultipleParticipant = transition.getProp("~9TvvSyUjB1C0[Multiple participation]").compareTo("Y") == 0;
					// si c'est un multi-participant et que le user en cours a deja emis la transition, il ne peut pas la redeclencher
					if (bMultipleParticipant && hasUserAlreadyTriggeredTransition(statusInstance, currentUserId, transition)) {
						bool_user = false;
					} else {
						transition_users_collection = WorkflowUtility.getPersonsAssignedForTransition(ma_next_transition);
						// on parcours les user
						if (transition_users_collection != null) {
							// The loop stops at the first assigned person whose id matches.
							for (int i = 1; (!bool_user && i <= transition_users_collection.size()); i++) {
								if (transition_users_collection.get(i).getID().equals(currentUserId))
									bool_user = true;
							}// fin for
						}
					}
				} else {
					bool_user = false;
				}
			} else {
				if (transition.getCollection("~MUPeNLAx9r20[Workflow Transition.Transition Providing User]").size() != 0) {
					// This branch is reached only when isStart is false, so the
					// providing-transition check always takes its non-start path and compares the
					// target status activator.
					bool_user = isWorkflowUserStartForProvidingTransition(transition, instance, isStart);
				} else {
					CWorkflowCollection  participant      = null;
					CWorkflowParticipant monParticipant   = null;
					MegaCollection 		 transitionUserCol= null;
					participant = new CWorkflowTransition(transition).getParticipants();

					// sans participant, tout user peut declencher la transition
					if (participant.count().intValue() == 0) {
						bool_user = true;
					} else {
						for (int i = 1; (!bool_user && (i <= participant.count().intValue())); i++) {
							monParticipant = (CWorkflowParticipant) participant.item(i);
							// A participant whose "X" property is "Y" admits the user without
							// resolving its user list.
							if (monParticipant.getMegaObject().getProp("~GP5qz7DbAv70[X]").compareTo("Y") == 0) {
								bool_user = true;
							} else {
								transitionUserCol = getAllUserForTransition(triggerTransition, transition, monParticipant.getMegaObject(), instance);
								if (transitionUserCol != null) {
									for (int j = 1; (!bool_user && (j <= transitionUserCol.size())); j++) {
										MegaObject transition_user = transitionUserCol.get(j);
										if (transition_user.getID().equals(currentUserId)) {
											bool_user = true;
										}
									}
								}
							}
						}

					}
				}
			}
		}
		return bool_user;
	}

	/**
	 * Returns true if it is a workflow user start for a status.<br>
	 * 
	 * @param transitionEntrante
	 *            incoming transition<br>
	 * @param status
	 *            Workflow Status<br>
	 * @param instance
	 *            Workflow Instance<br>
	 * @param statusInstance
	 *            Status Instance<br>
	 * @param isStart
	 *            boolean state if Workflow or transition start or not<br>
	 * @param isRun
	 *            boolean state if transition must be run<br>
	 * @return boolean
	 */
	private boolean isWorkflowUserStartForStatus(MegaObject transitionEntrante, MegaObject status,
			MegaObject instance, MegaObject statusInstance, boolean isStart, boolean isRun) throws MegaException {
		// The status qualifies as soon as one outgoing transition can be triggered by the user.
		// The remaining transitions are not checked.
		if (status != null) {
			MegaCollection collection_transition_sortant = status.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]");
			if (collection_transition_sortant != null) {
				for (int i = 1; i <= collection_transition_sortant.count(); i++) {
					if (canCurrentUserTriggerTransition(transitionEntrante, collection_transition_sortant.item(i), instance, statusInstance, isStart, isRun)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true if it is a workflow user to run.<br>
	 * 
	 * @param instance
	 *            Workflow Instance<br>
	 * @param isStart
	 *            boolean state if Workflow or transition start or not<br>
	 * @return boolean
	 */
	public boolean isWorkflowUserRun(MegaObject instance, boolean isStart) throws MegaException {
		if (instance != null) {
			MegaObject 		currentInstanceStatus 					=	null;
			MegaObject		transitionEntrante	 					= 	null;
			MegaCollection	status_courant_collection				=	null;

			currentInstanceStatus 		= WorkflowUtility.getCurrentStatusInstance(instance);
			if (currentInstanceStatus != null) {
				if (new CWorkflowInstance(instance).isTypeSystem()) {
					status_courant_collection 				= currentInstanceStatus.getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]");
				} else {
					status_courant_collection 				= currentInstanceStatus.getCollection("~d7uI8naqJPFR[Workflow Status]");
				}
	
				// The check runs only when the current status instance links to exactly one
				// workflow status. Zero or several links give false. isRun is always false here.
				if (status_courant_collection != null && status_courant_collection.size() == 1) {
					MegaObject status = status_courant_collection.item(1);
					/* recuperation de du lien entrant */
					transitionEntrante = WorkflowUtility.getTriggeringTransition(currentInstanceStatus);

					return isWorkflowUserStartForStatus(transitionEntrante, status, instance, currentInstanceStatus, isStart, false);
				}
			}
		}
		return false;
	}

	
	
	/**
	 * Returns true if it is a workflow user to run.<br>
	 * 
	 * @param instance
	 *            Workflow Instance<br>
	 * @param activator
	 *            user used as activator instead of the current user<br>
	 * @param isStart
	 *            boolean state if Workflow or transition start or not<br>
	 * @return boolean
	 */
	public boolean isWorkflowUserRun(MegaObject instance, MegaObject activator, boolean isStart) throws MegaException {
		if (activator != null) {
			setUserActivator(activator);
		}
		
		boolean result;
		try {
			result = isWorkflowUserRun(instance, isStart);
		} finally {
			// The override is always cleared after the check, even if one was set before this call.
			// Later calls on this object then compare against the environment's current user again.
			setUserActivator(null);
		}
		
		return result;
	}

	
	/**
	 * Returns true if it is a workflow user start for providing transition.<br>
	 * 
	 * @param transition
	 *            transition to check<br>
	 * @param instance
	 *            Workflow Instance<br>
	 * @param bStart
	 *            boolean state if it is start<br>
	 * @return boolean
	 */
	private boolean isWorkflowUserStartForProvidingTransition(MegaObject transition, MegaObject instance, boolean bStart) {
		boolean		isStartForProvidingTransition 	= false;
		MegaObject	userProviding		= null;

		if (transition != null) {
			// In start mode, a providing transition is accepted without checking who provides it.
			if (bStart) {
				isStartForProvidingTransition = true;
			} else {
				MegaCollection userProvidingCollection = transition.getCollection("~MUPeNLAx9r20[Workflow Transition.Transition Providing User]");
				if (userProvidingCollection.count() != 0) {
					// Only the first providing transition is used. Its target status activator
					// must match the current user id.
					userProviding 	   = getUserProvidingTransitionForUser(userProvidingCollection.item(1), instance);
					if (userProviding != null) {
						if (userProviding.getID().equals(getUserActivatorId(transition.getRoot()))) {
							return true;
						}
					}
				}
			}
		}

		return isStartForProvidingTransition;
	}

	protected Object getUserActivatorId(MegaRoot root) {
		// Every user comparison in this class goes through this id. While an activator is set, its
		// id stands in for the environment's current user, so checks can be run on behalf of
		// another user.
		return (userActivator == null) ? (root.currentEnvironment().getCurrentUserID()) : userActivator.getID();
	}

	protected void setUserActivator(MegaObject userActivator) {
		this.userActivator = userActivator;
	}
}
