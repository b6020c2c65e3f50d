package com.pribenia.modeling.workflowengine;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaLock;
import com.pribenia.modeling.workflowengine.object.CWorkflowCollection;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransition;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransitionInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransitionInstanceCollection;
import com.pribenia.modeling.workflowengine.vocabulary.User;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class to manage the dynamic of a status
 */
public class WorkflowManagementStatus {

	/**
	 * Class which allows to save/load/access to the next status instance information
	 */
	public class NextStatusInstanceInformation {

		private String m_strNextStatusInstanceFieldId = "";
		/**
		 * Keys are absolute identifiers of transition definitions, values are field IDs of the
		 * transition instances to create.
		 */
		private Hashtable<String, String> m_htNextTransitionInstancesFieldIds = new Hashtable<String, String>(); // key=Absoute Id of the transition def, value=field ID (string) of the new transition instance

		/**
		 * To generate the next status instance information for each outgoing transition of the target status of the transition
		 * @param megaTransition
		 * @param megaNextStatusInstance
		 */
		public void saveNextStatusInstanceInformation(MegaObject megaTransition, MegaObject megaNextStatusInstance) {
			// Builds a private-profile text: one [NextStatusInstance] section, then one
			// [NextTransitionInstance.n] section per outgoing transition of the target status,
			// with n counted from 1. For example, a target with two outgoing transitions gives
			// three sections. IDs are generated now so that parallel branches can later create or
			// reuse objects under these same IDs.
			String strInformation = "";
			MegaRoot megaRoot = megaNextStatusInstance.getRoot();
			
			// Section saving the next status instance information
			strInformation = strInformation.concat("[NextStatusInstance]" + "\r\n"); 
			Object objectIdNextState = megaRoot.currentEnvironment().toolkit().generateID();
			String strIdNextState = megaRoot.currentEnvironment().toolkit().fieldID(objectIdNextState);
			strInformation = strInformation.concat("InstanceId=" + strIdNextState + "\r\n");
			
			// Sections saving the next transition instances information
			MegaObject megaTargetStatus = megaTransition.getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]", new Object[0]).item(1);
			// When the transition has no target status, only the [NextStatusInstance] section is
			// written.
			if (megaTargetStatus.exists()) {
				MegaCollection megaOutgoingTransitions = megaTargetStatus.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]", new Object[0]);
				for (int nTransition = 1, nbrTransition = megaOutgoingTransitions.count(); nTransition <= nbrTransition; nTransition++) {
					MegaObject megaOutgoingTransition = megaOutgoingTransitions.item(nTransition);
						
					strInformation = strInformation.concat("[NextTransitionInstance." + String.valueOf(nTransition) + "]" + "\r\n"); 
					strInformation = strInformation.concat("TransitionId=" + megaOutgoingTransition.getProp("~310000000D00[Absolute Identifier]") + "\r\n");
					
					Object objectIdNextTransition = megaRoot.currentEnvironment().toolkit().generateID();
					String strIdNextTransition = megaRoot.currentEnvironment().toolkit().fieldID(objectIdNextTransition);
					strInformation = strInformation.concat("InstanceId=" + strIdNextTransition + "\r\n"); 
				}
			}
						
			// The information is saved into the next Status Instance
			megaNextStatusInstance.setProp("~3zHcgbf0Cf30[_NextStatusInstanceInformation]", strInformation);
		}
		
		/**
		 * Method which load the Ids information of the next status and transition instances <BR/>
		 * The initial Id (field id string) is generated during the transition just ending this status
		 * @param megaNextStatusInstance
		 */
		public void loadNextStatusInstanceInformation(MegaObject megaNextStatusInstance) {
			
			// Reset first so that loading into a reused object keeps no entries from a previous
			// load. With no matching section, the field id stays "" and the table stays empty.
			m_strNextStatusInstanceFieldId = "";
			m_htNextTransitionInstancesFieldIds.clear();
			
			MegaPrivateProfile megaPP = megaNextStatusInstance.getAttribute("~3zHcgbf0Cf30[_NextStatusInstanceInformation]").getAsPrivateProfile();
			MegaPrivateProfile.Sections megaPPSections = megaPP.sections();
			for (int nSection = 1, nNbrSection = megaPPSections.count(); nSection <= nNbrSection; nSection++) {
				MegaPrivateProfile.Section megaPPSection = megaPPSections.item(nSection);
				// Transition sections are matched by name prefix, whatever their number suffix.
				// Two sections with the same TransitionId keep only the later InstanceId.
				if (megaPPSection.name().startsWith("NextTransitionInstance")) {
					String strTransitionId = megaPPSection.getString("TransitionId");
					String strTransitionInstanceId = megaPPSection.getString("InstanceId");
					
					m_htNextTransitionInstancesFieldIds.put(strTransitionId, strTransitionInstanceId);
				}
				else if (megaPPSection.name().compareTo("NextStatusInstance") == 0) {
					m_strNextStatusInstanceFieldId = megaPPSection.getString("InstanceId"); 
				}
			}
		}
		
		public String getNextStatusInstanceFieldId() {
			return m_strNextStatusInstanceFieldId;
		}

		/**
		 * Returns the live table, not a copy; the next load clears it.
		 */
		public Hashtable<String, String> getNextTransitionInstancesFieldIds() {
			return m_htNextTransitionInstancesFieldIds;
		}

	} /* end of inner class NextStatusInstanceInformation */
	
	static final String FunctionCalledForRule = "RuleApply";
	static final String MAE_ImplementingMacro = "~d)mXIQv51vy0[Implementing Macro]";
	
	private WorkflowEngineUtility workflowEngineUtility = null;

	/**
	 * Constructor
	 * @param utility the {@link WorkflowEngineUtility} object
	 */
	public WorkflowManagementStatus(WorkflowEngineUtility utility) {
		workflowEngineUtility = utility;
	}
	
	/**
	 * To get the WorkflowEngineUtility reference
	 * @return the WorkflowEngineUtility reference
	 */
	private WorkflowEngineUtility getWorkflowEngineUtility() {
		// Created lazily when the constructor received null.
		if (workflowEngineUtility == null)
			workflowEngineUtility = new WorkflowEngineUtility();
		return workflowEngineUtility;
	}
	
	/**
	 * To create a new Workflow status instance which correspond to the status specified by the input chosen transition
	 * @param megaWorkflowInstance the Workflow instance to create the status instance
	 * @param megaChosenTransition the Chosen Transition to execute (can be null)
	 * @param nCreationMode the creation mode
	 * @return the MegaObject which correspond to the new status created
	 * @throws MegaException
	 */
	public MegaObject createNewStatusInstance(MegaObject megaWorkflowInstance, MegaObject megaChosenTransition, int nCreationMode) throws MegaException {
		return createNewStatusInstance(megaWorkflowInstance, megaChosenTransition, null, nCreationMode);
	}

	/**
	 * To create a new Workflow status instance which correspond to the status specified by the input chosen transition
	 * @param megaWorkflowInstance the Workflow instance to create the status instance
	 * @param megaChosenTransition the Chosen Transition to execute (can be null)
	 * @param megaNewStatusInstance the Workflow status instance in a reserved state, or null if no Workflow status already created
	 * @param nCreationMode the creation mode
	 * @return the MegaObject which correspond to the new status created
	 * @throws MegaException
	 */
	public MegaObject createNewStatusInstance(MegaObject megaWorkflowInstance, MegaObject megaChosenTransition, MegaObject megaNewStatusInstance, int nCreationMode) throws MegaException {
		boolean blnWorkflowTypeSystem = false;
		MegaRoot megaRoot = megaWorkflowInstance.getRoot();
		// We determine if the workflow instance is a system
		blnWorkflowTypeSystem = new CWorkflowInstance(megaWorkflowInstance).isTypeSystem();

		// No creation when the workflow is started while transitions are already current
		boolean blnCreationToDo = true;
		// In mode 2 with no chosen transition, nothing is created while transitions are current,
		// and the method returns null.
		if  (megaChosenTransition == null && WorkflowEngineUtility.SILENT_MODE == nCreationMode) {
			MegaCollection megaTransitionsCurrent = getWorkflowEngineUtility().getCurrentTransitions(megaWorkflowInstance);
			if  (megaTransitionsCurrent != null && megaTransitionsCurrent.count() > 0)
				blnCreationToDo = false;
		}

		MegaObject megaNewReturnedStatusInstance = null;
		if (blnCreationToDo) {
			// Changes are made as the workflow execution user. The current user is restored as
			// modifier at the end of this block.
			megaWorkflowInstance.getRoot().setModifier(getWorkflowEngineUtility().getWorkflowExecutionUserId(megaRoot));
			MegaObject megaWorkflowStatusInstance = WorkflowUtility.getCurrentStatusInstance(megaWorkflowInstance);

			Object nCurrentUserID = megaRoot.currentEnvironment().getCurrentUserID();

			megaNewReturnedStatusInstance = megaNewStatusInstance;
			if (megaNewStatusInstance == null) {
				if(new CWorkflowInstance(megaWorkflowInstance).isTypeSystem())
					megaNewReturnedStatusInstance = megaNewStatusInstance = megaWorkflowInstance.getRoot().getCollection(WorkflowStatusInstance.ID_System, new Object[0]).create();
				else
					megaNewReturnedStatusInstance = megaNewStatusInstance = megaWorkflowInstance.getRoot().getCollection(WorkflowStatusInstance.ID_Base, new Object[0]).create();
			}

			boolean blnFirstStatus = false;
			MegaObject megaInitialStatus = null;
			// The instance created above is added to the owned collection only later, so a size of
			// zero means no status instance existed before this one.
			if (blnWorkflowTypeSystem) {
				if (megaWorkflowInstance.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]", new Object[0]).size() == 0)
					blnFirstStatus = true;

				MegaObject megaWorkflowDefinition = megaWorkflowInstance.getCollection("~LltuDLkv9HX0[Workflow Instance.Workflow Definition]", new Object[0]).get(1);
				
				if (blnFirstStatus) {
					megaInitialStatus = getStatusInitial(megaWorkflowDefinition);
					megaWorkflowInstance.setProp("~dcuUxkt0Cv10[Initial Workflow Status Instance]", megaNewStatusInstance.getProp("~310000000D00[Absolute Identifier]"));
				}
				else
					megaInitialStatus = megaChosenTransition.getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]", new Object[0]).get(1);
			}
			else {
				if (megaWorkflowInstance.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]", new Object[0]).size() == 0)
					blnFirstStatus = true;
				
				MegaObject megaWorkflowDefinition = megaWorkflowInstance.getCollection("~wxc2S2YqJ9tB[Workflow Definition]", new Object[0]).get(1);

				if (blnFirstStatus) {
					megaInitialStatus = getStatusInitial(megaWorkflowDefinition);
					megaWorkflowInstance.setProp("~dcuUxkt0Cv10[Initial Workflow Status Instance]", megaNewStatusInstance.getProp("~310000000D00[Absolute Identifier]"));
				}
				else
					megaInitialStatus = megaChosenTransition.getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]", new Object[0]).get(1);
			}

			// If the following status is the final status, we close the workflow instance
			if (megaInitialStatus.getProp("~8HiwY6Fp9z(0[X]").compareTo("F") == 0)
				getWorkflowEngineUtility().setWorkflowInstanceStatus(megaWorkflowInstance, "E");
			
			if (new CWorkflowStatusInstance(megaNewStatusInstance).isTypeSystem()) {
				megaNewStatusInstance.getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]", new Object[0]).add(megaInitialStatus);
				megaNewStatusInstance.getCollection("~8uLwMWVv9jd2[Workflow Status Instance.Activator]", new Object[0]).add(nCurrentUserID);
			}
			else {
				megaNewStatusInstance.getCollection("~d7uI8naqJPFR[Workflow Status]", new Object[0]).add(megaInitialStatus);
				megaNewStatusInstance.getCollection("~q6uIXuaqJPkR[Activator]", new Object[0]).add(nCurrentUserID);
			}

			if (megaChosenTransition != null) {
				// We save the ID of the transition (physical) which implements the new status
				megaNewStatusInstance.setProp("~86RZwwedAf10[X]", megaChosenTransition.getID(), "Physical");
			}

			// With multiple participation "Y", the new status instance is neither added to the
			// owned collection nor given a state here. Instead each matching next transition leads
			// to a shared next status instance, found or created under a pre-generated ID and
			// linked as its upper parallel instance.
			boolean blnToBeUsedOnly = megaChosenTransition != null && megaChosenTransition.getProp("~9TvvSyUjB1C0[Multiple participation]").compareTo("Y") == 0;
			if (blnToBeUsedOnly) {
				// We get the next transitions for user of the current status instance
				MegaCollection megaTransitions = null;
				if (blnWorkflowTypeSystem)
					megaTransitions = megaWorkflowStatusInstance.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]", new Object[0]);
				else
					megaTransitions = megaWorkflowStatusInstance.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]", new Object[0]);
				
				for (int nTransition = 1, nbrTransition = megaTransitions.size(); nTransition <= nbrTransition; nTransition++) {
					MegaObject megaNextTransition = megaTransitions.get(nTransition);

					MegaObject megaTransitionDefinition = null;
					if (blnWorkflowTypeSystem) {
						megaTransitionDefinition = megaNextTransition.getCollection("~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]", new Object[0]).get(1);
					}
					else {
						megaTransitionDefinition = megaNextTransition.getCollection("~G4uINsbqJ9RU[Workflow Transition]", new Object[0]).get(1);
					}

					if (megaTransitionDefinition.exists() && megaTransitionDefinition.sameID(megaChosenTransition.getID())) {

						NextStatusInstanceInformation nextStatusInstanceInformation = new NextStatusInstanceInformation();

						CWorkflowStatusInstance currentStatusInstance = new CWorkflowStatusInstance(megaWorkflowStatusInstance);
						// When the current status instance is itself multiple, the information is
						// read from the next transition of its first lower parallel instance, so
						// all branches share one set of IDs. With no lower parallel instance,
						// nothing is loaded.
						if (currentStatusInstance.isParticipationMultiple()) {
							CWorkflowCollection lowerParallelTransitions = currentStatusInstance.getLowerParallelWorkflowStatusInstance();
							if (lowerParallelTransitions.count() >= 1) {
								nextStatusInstanceInformation.loadNextStatusInstanceInformation(((CWorkflowStatusInstance) lowerParallelTransitions.item(1)).getNextTransition(new CWorkflowTransition(megaChosenTransition)).getMegaObject());
							}
						} else {
							nextStatusInstanceInformation.loadNextStatusInstanceInformation(megaNextTransition);
						}
						
						// We retrieve the 'next status instance' already created
						String strIDNextStatusId = nextStatusInstanceInformation.getNextStatusInstanceFieldId();
						Object nIDNextStatusID = megaRoot.currentEnvironment().toolkit().getIDFromString(strIDNextStatusId);
	
						MegaObject megaNextStatusInstance = null;
						if (blnWorkflowTypeSystem)
							megaNextStatusInstance = megaRoot.getCollection(WorkflowStatusInstance.ID_System, new Object[0]).get(nIDNextStatusID);
						else
							megaNextStatusInstance = megaRoot.getCollection(WorkflowStatusInstance.ID_Base, new Object[0]).get(nIDNextStatusID);
				        
						// The first parallel branch to arrive creates the shared next status
						// instance under the ID saved in the next status information. Later
						// branches find it already there and skip to the activator and parallel
						// link below, so the instance and its transitions are built once.
						if (!megaNextStatusInstance.exists()) {
							// If it is the first transition 'created', we have to create the 'next status instance' else we reuse it
							if( new CWorkflowInstance(megaWorkflowInstance).isTypeSystem()) {
								megaNextStatusInstance = megaWorkflowInstance.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]", new Object[0]).create(nIDNextStatusID);
								// Order is the collection size read after the create. For example,
								// with three existing instances it becomes "4".
								megaNextStatusInstance.setProp("~410000000H00[Order]", Integer.toString(megaWorkflowInstance.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]", new Object[0]).size()));
							}
							else {
								megaNextStatusInstance = megaWorkflowInstance.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]", new Object[0]).create(nIDNextStatusID);
								megaNextStatusInstance.setProp("~410000000H00[Order]", Integer.toString(megaWorkflowInstance.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]", new Object[0]).size()));
							}

							if (blnWorkflowTypeSystem)
								megaNextStatusInstance.getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]", new Object[0]).add(megaInitialStatus);
							else
								megaNextStatusInstance.getCollection("~d7uI8naqJPFR[Workflow Status]", new Object[0]).add(megaInitialStatus);

							if (megaChosenTransition != null) {
								// We save the ID of the transition (physical) which implements the new status
								megaNextStatusInstance.setProp("~86RZwwedAf10[X]", megaChosenTransition.getID(), "Physical");
							}
	
							if (blnWorkflowTypeSystem) {
								megaNextStatusInstance.getCollection("~WyFfoLAx9530[Workflow Status Instance.Previous Workflow Status Instance]", new Object[0]).add(megaWorkflowStatusInstance);
								megaNextStatusInstance.getCollection("~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]", new Object[0]).add(megaWorkflowInstance);
							}
							else {
								megaNextStatusInstance.getCollection("~q4uI5WbqJ1dT[Previous Workflow Status Instance Base]", new Object[0]).add(megaWorkflowStatusInstance);
								megaNextStatusInstance.getCollection("~txc2pUYqJjKD[Workflow Instance Base]", new Object[0]).add(megaWorkflowInstance);
							}
	
							// The state here is "AP", while a status instance created on the other
							// path gets "A".
							megaNextStatusInstance.setProp("~Dl)PstMpBvk0[Workflow Status Instance State]", "AP");
		
							nameStatusInstanceName(megaNextStatusInstance, megaWorkflowInstance);

							// For each transition newly created, we generate their corresponding instance
							Hashtable<String, String> htTransitionInstances = nextStatusInstanceInformation.getNextTransitionInstancesFieldIds();
							Enumeration<String> enumTransitionKeys = htTransitionInstances.keys();
	
							MegaCollection megaNextTransitionForUser = null;
							if (blnWorkflowTypeSystem)
								megaNextTransitionForUser = megaNextStatusInstance.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]", new Object[0]);
							else
								megaNextTransitionForUser = megaNextStatusInstance.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]", new Object[0]);
	
							// Hashtable enumeration order is unspecified, so transition instances
							// are created in no fixed order. Each one takes the ID generated in
							// saveNextStatusInstanceInformation, so every branch that reads the
							// same information refers to the same objects.
							while (enumTransitionKeys.hasMoreElements()) {
								String strTransition = enumTransitionKeys.nextElement();
								String strTransitionInstance = htTransitionInstances.get(strTransition);
		
								Object objectIdCurrentTransition = megaRoot.currentEnvironment().toolkit().getIDFromString(strTransition);
								MegaObject megaNewTransitionInstance = megaNextTransitionForUser.create(megaRoot.currentEnvironment().toolkit().getIDFromString(strTransitionInstance));
								MegaObject megaCurrentTransition = null;
								if (blnWorkflowTypeSystem) {
									megaCurrentTransition = megaNewTransitionInstance.getCollection("~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]", new Object[0]).add(objectIdCurrentTransition);
								}
								else {
									megaCurrentTransition = megaNewTransitionInstance.getCollection("~G4uINsbqJ9RU[Workflow Transition]", new Object[0]).add(objectIdCurrentTransition);
								}
								megaNewTransitionInstance.setProp("~Z20000000D60[X]", megaCurrentTransition.getProp("~Z20000000D60[X]"));
		
								// Unlock the newly generated transition when there is no current shared work area
								MegaCurrentEnvironment megaEnv = megaRoot.currentEnvironment();
								MegaObject megaSWA = megaEnv.currentSharedWorkArea();
								// The lock is released only when there is no current shared work
								// area. Otherwise only the shared work area reference is released.
								// The environment reference is released on every iteration.
								if (megaSWA == null) {
									MegaLock megaLock = new MegaLock((MegaCOMObject) megaNewTransitionInstance.callFunction("protection", new Object[0])); // to avoid pb of Modifier
									megaLock.unlock();
									megaLock.destroyLock();
									megaLock.destroyMessage();
								}
								else
									megaSWA.release();
								megaEnv.release();
							}
	
							// To mark transition for user as not to be executed by any user to avoid conflict in case of multiple's transitions used
							CWorkflowCollection megaNextTransitionForUserInCurrentStatus = null;
							if (blnWorkflowTypeSystem)
								megaNextTransitionForUserInCurrentStatus = new CWorkflowTransitionInstanceCollection(megaWorkflowStatusInstance.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]", new Object[0]));
							else
								megaNextTransitionForUserInCurrentStatus = new CWorkflowTransitionInstanceCollection(megaWorkflowStatusInstance.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]", new Object[0]));

							// Stops at the first transition instance for user in the current
							// status that uses the chosen transition. It is locked only if valid
							// and not yet locked, so later branches do not execute it again.
							boolean blnFirst = true;
							for (int nNextTrans = 1,	nNbrNextTrain = megaNextTransitionForUserInCurrentStatus.count(); nNextTrans <= nNbrNextTrain && blnFirst; nNextTrans++) {
								CWorkflowTransitionInstance megaTempTransitionInstance = (CWorkflowTransitionInstance) megaNextTransitionForUserInCurrentStatus.item(nNextTrans);
								if (megaTempTransitionInstance.getWorkflowTransition().getMegaObject().sameID(megaChosenTransition.getID())) {
									blnFirst = false;
									
									if (WorkflowUtility.isMegaObjectValid(megaTempTransitionInstance.getMegaObject()) && megaTempTransitionInstance.getLock().isEmpty()) {
										megaTempTransitionInstance.setLock(); // to mark transitions proposed to user which are not completed
									}
								}
							}
						}
						
						// Runs whether the next status instance was just created or reused, so
						// each branch adds its own activator and its own upper parallel link.
						if (blnWorkflowTypeSystem) {
							megaNextStatusInstance.getCollection("~8uLwMWVv9jd2[Workflow Status Instance.Activator]", new Object[0]).add(nCurrentUserID);
							// We set the current next status as a parallel state of the first next status created
							megaNewStatusInstance.getCollection("~DwIbsLf0C570[Upper Parallel Workflow Status Instance System]", new Object[0]).add(megaNextStatusInstance);
						}
						else {
							megaNextStatusInstance.getCollection("~q6uIXuaqJPkR[Activator]", new Object[0]).add(nCurrentUserID);
							// We set the current next status as a parallel state of the first next status created
							megaNewStatusInstance.getCollection("~t6uIzabqJbxT[Upper Parallel Workflow Status Instance Base]", new Object[0]).add(megaNextStatusInstance);
						}

						// Unlock the next status created when there is no current shared work area
						MegaCurrentEnvironment megaEnv = megaRoot.currentEnvironment();
						MegaObject megaSWA = megaEnv.currentSharedWorkArea();
						if (megaSWA == null) {
							MegaLock megaLock = new MegaLock((MegaCOMObject) megaNextStatusInstance.callFunction("protection", new Object[0])); // to avoid pb of Modifier
							megaLock.unlock();
							megaLock.destroyLock();
							megaLock.destroyMessage();
						}
						else
							megaSWA.release();
						megaEnv.release();
					}
				}
			}
			else {
				if (megaWorkflowStatusInstance != null) {
					if (blnWorkflowTypeSystem)
						megaNewStatusInstance.getCollection("~WyFfoLAx9530[Workflow Status Instance.Previous Workflow Status Instance]", new Object[0]).add(megaWorkflowStatusInstance);
					else
						megaNewStatusInstance.getCollection("~q4uI5WbqJ1dT[Previous Workflow Status Instance Base]", new Object[0]).add(megaWorkflowStatusInstance);
				}
		
				if (blnWorkflowTypeSystem) {
					MegaCollection megaOwnedSTInstance = megaWorkflowInstance.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]", new Object[0]);
					// add returns the added object. Order is read after the add, so with two
					// instances already owned the new one gets "3".
					megaOwnedSTInstance.add(megaNewStatusInstance).setProp("~410000000H00[Order]", Integer.toString(megaOwnedSTInstance.size()));
				}
				else {
					MegaCollection megaOwnedSTInstance = megaWorkflowInstance.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]", new Object[0]);
					megaOwnedSTInstance.add(megaNewStatusInstance).setProp("~410000000H00[Order]", Integer.toString(megaOwnedSTInstance.size()));
				}

				megaNewStatusInstance.setProp("~Dl)PstMpBvk0[Workflow Status Instance State]", "A");
			}

			megaWorkflowInstance.getRoot().setModifier(megaRoot.currentEnvironment().getCurrentUserID());
		}
		return megaNewReturnedStatusInstance;
	}

	/**
	 * @param megaWorkflowDefinition
	 * @return the initial status of the workflow, null if not found
	 */
	public MegaObject getStatusInitial(MegaObject megaWorkflowDefinition) {
		MegaObject megaInitialStatus = null;
		
		if (megaWorkflowDefinition != null) {
			MegaCollection megaAllStatus = megaWorkflowDefinition.getCollection("~21(owoym9HG0[Workflow Definition.Owned Status]", new Object[0]);
			// Stops at the first owned status flagged "I". Returns null for a null definition or
			// when no status has the flag.
			for (int nStatus = 1; nStatus <= megaAllStatus.size() && megaInitialStatus == null; nStatus++) {
				MegaObject megaStatus = megaAllStatus.get(nStatus);
				if (megaStatus != null && megaStatus.getProp("~8HiwY6Fp9z(0[X]").compareTo("I") == 0)
					megaInitialStatus = megaStatus;
			}
		}
		return megaInitialStatus;
	}
	
	/**
	 * <BR/>Rules applying : it sets Name of a status instance
	 * <BR/>
	 * <BR/>Apply modifiable : Name
	 * <BR/>Apply on input : Status Instance (Ssi)
	 * <BR/>Apply on output : Status Instance (Ssi)
	 * <BR/>Apply parameters : None
	 * @param megaStatusInstance
	 * @param megaWorkflowInstance
	 * @return status
	 */
	public boolean nameStatusInstanceName(MegaObject megaStatusInstance, MegaObject megaWorkflowInstance) {

		boolean blnReturnStatus = false;
		MegaRoot megaRoot = megaStatusInstance.getRoot();
		boolean blnWorkflowTypeSystem = new CWorkflowInstance(megaWorkflowInstance).isTypeSystem();
		MegaObject megaCurrentStatus = null;
		if (blnWorkflowTypeSystem)
			megaCurrentStatus = megaStatusInstance.getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]", new Object[0]).get(1);
		else
			megaCurrentStatus = megaStatusInstance.getCollection("~d7uI8naqJPFR[Workflow Status]", new Object[0]).get(1);
		
		if (megaCurrentStatus.exists()) {
			int nNbrStatusInstance = 0;
			MegaCollection megaAllStatusInstance = null;
			if(new CWorkflowInstance(megaWorkflowInstance).isTypeSystem())
				megaAllStatusInstance = megaWorkflowInstance.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]", new Object[0]);
			else
				megaAllStatusInstance = megaWorkflowInstance.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]", new Object[0]);
			
			if (megaAllStatusInstance != null) {
				// The count includes the instance being named when it is already owned by the
				// workflow instance, as it is when called from createNewStatusInstance.
				for (int nAllStatusInstanceNumber = 1; nAllStatusInstanceNumber <= megaAllStatusInstance.size(); nAllStatusInstanceNumber++) {
					MegaObject megaStatus = null;
					if (blnWorkflowTypeSystem)
						megaStatus = megaAllStatusInstance.get(nAllStatusInstanceNumber).getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]", new Object[0]).get(1);
					else
						megaStatus = megaAllStatusInstance.get(nAllStatusInstanceNumber).getCollection("~d7uI8naqJPFR[Workflow Status]", new Object[0]).get(1);
					
					if (!megaStatus.exists())
						WorkflowUtility.addTraceStringMessage(megaAllStatusInstance.get(nAllStatusInstanceNumber), "nameStatusInstanceName", "Workflow Status from Workflow Status Instance not found");
					else if(megaStatus.sameID(megaCurrentStatus.getID()))
						nNbrStatusInstance++;
				}
			}

			String strNameStatusIn = "" + megaCurrentStatus.getProp("~Z20000000D60[X]");
			// The name is the status name, then "-n" when more than one instance uses that status,
			// then the workflow name in brackets. For example, the third instance of "Review" in
			// "WF1" gives "Review-3 (WF1)", and the only one gives "Review (WF1)".
			strNameStatusIn = strNameStatusIn + (nNbrStatusInstance > 1 ? "-" + nNbrStatusInstance : "") + " (" + megaWorkflowInstance.getProp("~Z20000000D60[X]") + ")";

			// Any exception while renaming is swallowed, and the method still returns true. It
			// returns false only when the status instance has no status.
			try {
				megaStatusInstance.getRoot().setModifier(getWorkflowEngineUtility().getWorkflowExecutionUserId(megaRoot));
				megaStatusInstance.setProp("~Z20000000D60[X]", strNameStatusIn);
				megaStatusInstance.getRoot().setModifier(megaRoot.currentEnvironment().getCurrentUserID());
			} catch (Exception e) {}
			
			blnReturnStatus = true;
		}
		else
			WorkflowUtility.addTraceStringMessage(megaStatusInstance, "nameStatusInstanceName", "Workflow Status from Workflow Status Instance not found");
		
		return blnReturnStatus;
	}

	/**
	 * To manage the next (outgoing) transition for user
	 * @param megaCurrentStatusInstance the Current status instance
	 * @param megaTransitionDefinition the outgoing transition definition
	 * @param megaUserReceiver the user receiver who will have to perform the task.
	 * @return the status of the operation
	 * @throws MegaException
	 */
	public boolean manageNextTransitionForUser(MegaObject megaCurrentStatusInstance, MegaObject megaTransitionDefinition, MegaCollection megaUserReceiver) throws MegaException {
		
		boolean blnReturnStatus = true;
		MegaRoot megaRoot = megaCurrentStatusInstance.getRoot();
		MegaCollection megaTransitionToUserRelation = megaTransitionDefinition.getCollection("~MUPeNLAx9r20[Workflow Transition.Transition Providing User]", new Object[0]);

		// With no providing-user relation, the given receivers are used. Otherwise
		// megaUserReceiver is ignored and the user comes from the first relation. When no user is
		// resolved, nothing is created, but true is still returned.
		if (megaTransitionToUserRelation.count() == 0) {
			createNextTransitionForUser(megaCurrentStatusInstance, megaTransitionDefinition, megaUserReceiver);
		}
		else {
			MegaObject megaTransitionToUserInstance = megaTransitionToUserRelation.item(1);
			MegaObject megaWorkflowInstance = null;
			if(new CWorkflowStatusInstance(megaCurrentStatusInstance).isTypeSystem())
				megaWorkflowInstance = megaCurrentStatusInstance.getCollection("~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]", new Object[0]).get(1);
			else
				megaWorkflowInstance = megaCurrentStatusInstance.getCollection("~txc2pUYqJjKD[Workflow Instance Base]", new Object[0]).get(1);

			// A missing workflow instance is only traced, and the user lookup still runs.
			if(!megaWorkflowInstance.exists())
				WorkflowUtility.addTraceStringMessage(megaCurrentStatusInstance, "manageNextTransitionForUser", "Workflow Instance from Workflow Status Instance not found");

			MegaObject megaUserProvidingTransitionInstance = getWorkflowEngineUtility().getWorkflowManagementUser().getUserProvidingTransitionForUser(megaTransitionToUserInstance, megaWorkflowInstance);
			if (megaUserProvidingTransitionInstance != null) {
				// The selection holds only the resolved user, and it is passed on as the
				// receivers.
				MegaCollection megaSelectedUser = megaRoot.getSelection(User.ID, new Object[0]);
				megaSelectedUser.insert(megaUserProvidingTransitionInstance); 

				createNextTransitionForUser(megaCurrentStatusInstance, megaTransitionDefinition, megaSelectedUser);
			}
		}
		return blnReturnStatus;
	}

	/**
	 * Method which completes the termination of the next status instance (parallel workflow) 
	 * @param megaCurrentTransition 
	 * @param megaCurrentStatusInstance
	 * @param megaMailToNextStatusInstance 
	 */
	public void completeNextStatusInstanceInformation(MegaObject megaCurrentTransition, MegaObject megaCurrentStatusInstance, MegaObject megaMailToNextStatusInstance) {
		boolean blnSystem = new CWorkflowStatusInstance(megaCurrentStatusInstance).isTypeSystem();

		boolean blnToBeUsedOnly = megaCurrentTransition.getProp("~9TvvSyUjB1C0[Multiple participation]").compareTo("Y") == 0;
		// The information is saved on megaMailToNextStatusInstance only for a transition with
		// multiple participation "Y".
		if (blnToBeUsedOnly) // if the corresponding transition to be completed is a duplicable one
			new NextStatusInstanceInformation().saveNextStatusInstanceInformation(megaCurrentTransition, megaMailToNextStatusInstance);

		// We try to get the upper parallel workflow status instance 
		MegaObject megaUpperParallelWorkflowStatus = null;

		if (blnSystem)
			megaUpperParallelWorkflowStatus = megaCurrentStatusInstance.getCollection("~DwIbsLf0C570[Upper Parallel Workflow Status Instance System]", new Object[0]).get(1);
		else
			megaUpperParallelWorkflowStatus = megaCurrentStatusInstance.getCollection("~t6uIzabqJbxT[Upper Parallel Workflow Status Instance Base]", new Object[0]).get(1);

		// Only a status instance that has an upper parallel instance gets a matching transition
		// instance there.
		if (megaUpperParallelWorkflowStatus.exists()) { 
			// If the transition to create is one already created for user
			Object nIDNextTransition = getUpperParallelWorkflowTransitionInstanceId(megaCurrentTransition.getRoot(), megaUpperParallelWorkflowStatus, megaCurrentTransition);

			if (nIDNextTransition != null) {
				MegaCollection megaTransitions = null;
				if (blnSystem)
					megaTransitions = megaUpperParallelWorkflowStatus.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]", new Object[0]);
				else
					megaTransitions = megaUpperParallelWorkflowStatus.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]", new Object[0]);

				// Looked up by the ID pre-generated in the master's information. A transition
				// instance is created only if no instance with that ID exists yet.
				MegaObject megaTransition = megaTransitions.get(nIDNextTransition);
				if (!megaTransition.exists()) {
					MegaObject megaNewTransition = megaTransitions.create(nIDNextTransition);
					megaNewTransition.setProp("~Z20000000D60[X]", megaCurrentTransition.getProp("~Z20000000D60[X]"));

					if (blnSystem)
						megaNewTransition.getCollection("~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]", new Object[0]).add(megaCurrentTransition);
					else
						megaNewTransition.getCollection("~G4uINsbqJ9RU[Workflow Transition]", new Object[0]).add(megaCurrentTransition);

					if (blnToBeUsedOnly) // if the corresponding transition to be completed is a duplicable one
						new NextStatusInstanceInformation().saveNextStatusInstanceInformation(megaCurrentTransition, megaNewTransition);					
				}
			}
		}
	}

	/**
	 * To create the next transition for not automatic transitons, for users
	 * @param megaCurrentStatusInstance the current status instance to be completed
	 * @param megaTransitionDefinition the outgoing transition definition corresponding to the next transition and next status instance to be created
	 * @param megaUserReceiver the user(s) who will have to perform the task.
	 * @return the status of the operation
	 * @throws MegaException
	 */
	private boolean createNextTransitionForUser(MegaObject megaCurrentStatusInstance, MegaObject megaTransitionDefinition, MegaCollection megaUserReceiver) throws MegaException {
		
		boolean blnReturnStatus = true;
		MegaRoot megaRoot = megaCurrentStatusInstance.getRoot();
		// Nothing is created for empty or missing receivers, and the method returns true either
		// way.
		if (megaCurrentStatusInstance != null && megaTransitionDefinition != null && megaUserReceiver != null && megaUserReceiver.count() > 0) {
			megaCurrentStatusInstance.getRoot().setModifier(getWorkflowEngineUtility().getWorkflowExecutionUserId(megaRoot));
			MegaObject megaNextTransitionInstance = null;

			if (new CWorkflowStatusInstance(megaCurrentStatusInstance).isTypeSystem()) {
				// The transition instance is named after its definition.
				megaNextTransitionInstance = megaCurrentStatusInstance.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]", new Object[0]).create(megaTransitionDefinition.getProp("~Z20000000D60[X]"));
				megaNextTransitionInstance.getCollection("~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]", new Object[0]).add(megaTransitionDefinition);
			}
			else {
				megaNextTransitionInstance = megaCurrentStatusInstance.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]", new Object[0]).create(megaTransitionDefinition.getProp("~Z20000000D60[X]"));
				megaNextTransitionInstance.getCollection("~G4uINsbqJ9RU[Workflow Transition]", new Object[0]).add(megaTransitionDefinition);
			}

			boolean blnToBeUsedOnly = megaTransitionDefinition.getProp("~9TvvSyUjB1C0[Multiple participation]").compareTo("Y") == 0;
			if (blnToBeUsedOnly) // if the corresponding transition to be completed is a duplicable one
				new NextStatusInstanceInformation().saveNextStatusInstanceInformation(megaTransitionDefinition, megaNextTransitionInstance);

			// When multiple participation is "Y", this call saves the information again on
			// megaNextTransitionInstance. The IDs kept there are the ones generated by this second
			// save.
			completeNextStatusInstanceInformation(megaTransitionDefinition, megaCurrentStatusInstance, megaNextTransitionInstance);

			CWorkflowTransitionInstance megaWTransitionInstance = new CWorkflowTransitionInstance(megaNextTransitionInstance);
			megaWTransitionInstance.setPersonsAssignedForTransition(megaUserReceiver, null, null);

			megaCurrentStatusInstance.getRoot().setModifier(megaRoot.currentEnvironment().getCurrentUserID());
		}

		return blnReturnStatus;
	}

	/**
	 * To retrieve the Id of the next transition from the upper parallel status if it exists
	 * @param megaRoot the root used to convert the field id
	 * @param megaUpperParallelStatusInstance the upper parallel status instance
	 * @param megaCurrentTransition the current transition to be completed
	 * @return the id of the next transition if it exists, else null
	 */
	private Object getUpperParallelWorkflowTransitionInstanceId(MegaRoot megaRoot, MegaObject megaUpperParallelStatusInstance, MegaObject megaCurrentTransition) {

		boolean blnSystem = new CWorkflowStatusInstance(megaUpperParallelStatusInstance).isTypeSystem();

		Object strIDNextTransitionInstance = null;
		Object strPhysicalId = megaUpperParallelStatusInstance.getProp("~86RZwwedAf10[X]", "PHYSICAL");
		// The physical transition ID is stored on the upper parallel instance when it is created.
		// Its previous status instance is the master whose next transitions hold the saved
		// information.
		if (strPhysicalId != null) { // the correct master status instance is the parent of the upper parallel one
			MegaObject megaMasterStatusInstance = null;

			if (blnSystem)
				megaMasterStatusInstance = megaUpperParallelStatusInstance.getCollection("~WyFfoLAx9530[Workflow Status Instance.Previous Workflow Status Instance]", new Object[0]).get(1);
			else
				megaMasterStatusInstance = megaUpperParallelStatusInstance.getCollection("~q4uI5WbqJ1dT[Previous Workflow Status Instance Base]", new Object[0]).get(1);

			if (megaMasterStatusInstance.exists()) {
				NextStatusInstanceInformation nextStatusInstanceInformation = new NextStatusInstanceInformation();

				MegaCollection megaTransitions = null;
				if (blnSystem)
					megaTransitions = megaMasterStatusInstance.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]", new Object[0]);
				else
					megaTransitions = megaMasterStatusInstance.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]", new Object[0]);

				boolean blnFind = false;
				MegaObject megaMasterTransitionDef = null;
				// No break, so when several transitions match, the last one is used.
				for (int nMasterTransition = 1, nNbrMasterTransition = megaTransitions.size(); nMasterTransition <= nNbrMasterTransition; nMasterTransition++) {
					MegaObject megaMasterTransition = megaTransitions.get(nMasterTransition);

					String strTemp = "";
					if (blnSystem)
						strTemp = "~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]";
					else
						strTemp = "~G4uINsbqJ9RU[Workflow Transition]";

					if (megaMasterTransition.getCollection(strTemp, new Object[0]).get(strPhysicalId).exists()) {
						megaMasterTransitionDef = megaMasterTransition;
						blnFind = true;
					}
				}

				if (blnFind) {
					nextStatusInstanceInformation.loadNextStatusInstanceInformation(megaMasterTransitionDef);

					// We retrieve the next transition instance about the current transition
					Hashtable<String, String> htTransitionInstances = nextStatusInstanceInformation.getNextTransitionInstancesFieldIds();
					String strTransitionAbsoluteIdentifier = megaCurrentTransition.getProp("~310000000D00[Absolute Identifier]");
					// The result stays null unless every step finds its object and the current
					// transition's absolute identifier is a key in the loaded table.
					if(htTransitionInstances.containsKey(strTransitionAbsoluteIdentifier)) {
						String strTransitionInstanceFieldId = htTransitionInstances.get(strTransitionAbsoluteIdentifier);
						strIDNextTransitionInstance = megaRoot.currentEnvironment().toolkit().getIDFromString(strTransitionInstanceFieldId);
					}
				}
			}
		}
		
		return strIDNextTransitionInstance;
	}

}
