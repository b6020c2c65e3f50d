/*
 * Wraps one workflow status instance stored in the repository and answers questions about it: its
 * workflow instance, status, triggering transition, neighbouring status instances, activators,
 * parallel branches and the transitions and users that can come next. Every navigation getter
 * first asks isTypeSystem and then reads either the "System" or the "Base" form of the same link,
 * caching the result in a field for the life of the wrapper. The execute path runs the triggered
 * actions of the transition being crossed, then the actions of the new status, sending each
 * through checkAction, executeAction and, for immediate jobs, actionRun. The
 * multiple-participation helpers at the end compare counts of parallel instances and expected
 * users to decide whether a transition may fire.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.workflowengine.WorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.api.WorkflowProgressManager;
import com.pribenia.modeling.workflowengine.contextaction.CWrapperWorkflowContextAction;
import com.pribenia.modeling.workflowengine.contextaction.WorkflowActionAddJob;
import com.pribenia.modeling.workflowengine.contextaction.WorkflowActionInPublic;
import com.pribenia.modeling.workflowengine.contextaction.WorkflowActionScheduled;
import com.pribenia.modeling.workflowengine.contextcondition.CWrapperWorkflowContextCondition;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Date;
import java.util.Iterator;

/**
 * Holds no state beyond the wrapped repository object and the lazy caches below, so a fresh
 * wrapper is needed to see repository changes made after a getter has cached its answer.
 */
public class CWorkflowStatusInstance extends CWorkflowObject {

	/**
	 * Code template whose translated text labels the progress control shown by execute outside
	 * batch mode.
	 */
	private static final String CodeTemplate_WorkflowActionInProgress = "~5mJ6LhXIGfTJ[Workflow Action in Progress]";

	/**
	 * Re-reads the object's type on every call; its answer decides which of each pair of
	 * collection identifiers the getters below navigate.
	 */
	public boolean isTypeSystem() {
		if (megaObject.getType(null).getClassObject()
				.sameID(WorkflowStatusInstance.ID_System))
			return true;
		return false;
	}
	
	/**
	 * Lazy caches, each filled on the first successful call of its getter and never cleared; only
	 * stateProperty is rewritten later, by setMultipleTransitionTriggeringCompletion.
	 */
	private CWorkflowStatus m_jvobjWorkflowStatus = null;
	private CWorkflowInstance m_jvobjWorkflowInstance = null;
	private CWorkflowTransition m_jvobjTriggeringTransition = null;
	private String stateProperty = null;
	private CWorkflowStatusInstance previousWorkflowStatusInstance = null;
	private CWorkflowStatusInstance nextWorkflowStatusInstance = null;
	private MegaCollection activators = null;
	private CWorkflowCollection nextTransitions = null;
	private CWorkflowCollection lowerParallelWorkflowStatusInstance = null;
	private MegaCollection nextUsers = null;
	
	/**
	 * Paired identifiers for the parallel links; getLowerParallelWorkflowStatusInstance picks the
	 * System or Base one using isTypeSystem.
	 */
	public static final String MAE_LowerParallelWorkflowStatusInstanceSystem = "~EwIbsLf0C970[Lower Parallel Workflow Status Instance System]";
	public static final String MAE_UpperParallelWorkflowStatusInstanceSystem = "~DwIbsLf0C570[Upper Parallel Workflow Status Instance System]";
	public static final String MAE_LowerParallelWorkflowStatusInstanceBase = "~u6uIzabqJfxT[Lower Parallel Workflow Status Instance Base]";
	public static final String MAE_UpperParallelWorkflowStatusInstanceBase = "~t6uIzabqJbxT[Upper Parallel Workflow Status Instance Base]";

	public CWorkflowStatusInstance(MegaObject jgrobjWorkflowStatusInstance) {
		super(jgrobjWorkflowStatusInstance);	
	}
	
	public CWorkflowStatusInstance(Object objectIdentifier, MegaRoot jgrobjRoot) {
		super(objectIdentifier, jgrobjRoot);	
	}

	public CWorkflowInstance getWorkflowInstance() throws MegaException {
		if (m_jvobjWorkflowInstance == null) {
			MegaObject jgrobjWorkflowInstance = null;			
			String strCollectionToEvaluate=null;
			
			if (isTypeSystem()) strCollectionToEvaluate="~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]";
			else strCollectionToEvaluate="~txc2pUYqJjKD[Workflow Instance Base]";
			
			// Only the first linked object is taken; exists() is checked because get(1) hands back
			// an object even when the collection is empty.
			jgrobjWorkflowInstance = getMegaObject().getCollection(strCollectionToEvaluate).get(1);
			if (!jgrobjWorkflowInstance.exists())
				throw new MegaException("getWorkflowInstance : Workflow Status Instance '"
						+ getMegaObject().megaField()
						+ "' have no Workflow Instance");

			m_jvobjWorkflowInstance = new CWorkflowInstance(jgrobjWorkflowInstance);
		}

		return m_jvobjWorkflowInstance;
	}

	public String getStateProperty() {
		
		if (this.stateProperty == null) {
			// Cached raw state value; isMultipleStatusProperty tests it against "AP" and
			// isMultipleTransitionTriggeringCompletion against "C".
			this.stateProperty = getMegaObject().getProp("~Dl)PstMpBvk0[X]");
		}

		return this.stateProperty;
	}

	public CWorkflowTransition getTriggeringTransition() {
		if (m_jvobjTriggeringTransition == null) {			
			// The property holds the transition's identifier as a string, so it is turned into an
			// ID by the toolkit and then looked up in the root's transition collection; the
			// wrapper is cached even when no such transition exists.
			this.m_jvobjTriggeringTransition = new CWorkflowTransition(getMegaObject().
				getRoot().getCollection(WorkflowTransition.ID).get(
					getMegaObject().getRoot().currentEnvironment().toolkit().getIDFromString(getMegaObject().getProp("~86RZwwedAf10[X]"))
				)
			);
		}
		return m_jvobjTriggeringTransition;
	}
	
	/**
	 *  Check if this Workflow Status Instance has 'Multiple' participation
	 *  mode to avoid Triggering other Workflow Transitions Instances, but
	 * 	Triggered once all the Parallel stuff has been done
	 */
	public boolean isMultipleStatusProperty() {
		// Exact string match: only the value "AP" counts as multiple participation.
		return this.getStateProperty().compareTo("AP") == 0;
	}
	
	/**
	 * if we are in Multiple Participation mode because of the 
	 * Triggering Transition participation mode, or our current status 
	 */
	public boolean isParticipationMultiple() {
		boolean isParticipationMultiple = isMultipleStatusProperty();
		// The triggering transition is consulted only when the own state is not "AP" and the
		// transition object really exists in the repository.
		if ((!isParticipationMultiple) && 
			(this.getTriggeringTransition().getMegaObject().exists())) 
			isParticipationMultiple = this.getTriggeringTransition().isParticipationMultiple();		
		return isParticipationMultiple;
	}

	public CWorkflowStatusInstance getPreviousWorkflowStatusInstance() throws MegaException {

		// When no previous instance is linked the cache stays null, so the collection is read
		// again on every later call and null is returned each time.
		if (previousWorkflowStatusInstance == null //
				&& getMegaObject() != null) {

			MegaObject jgrobjWorkflowStatusInstance = null;
			String strCollectionToEvaluate=null;
			
			if (isTypeSystem()) strCollectionToEvaluate="~WyFfoLAx9530[Workflow Status Instance.Previous Workflow Status Instance]";
			else strCollectionToEvaluate="~q4uI5WbqJ1dT[Previous Workflow Status Instance Base]";

			jgrobjWorkflowStatusInstance = getMegaObject().getCollection(strCollectionToEvaluate).get(1);

			// Only an existing object is wrapped, so callers get null rather than a wrapper around
			// a missing object.
			if (jgrobjWorkflowStatusInstance.exists())
				previousWorkflowStatusInstance = new CWorkflowStatusInstance(jgrobjWorkflowStatusInstance);
		}

		return previousWorkflowStatusInstance;
	}

	public CWorkflowStatusInstance getNextWorkflowStatusInstance() throws MegaException {

		if (nextWorkflowStatusInstance == null //
				&& getMegaObject() != null) {

			MegaObject jgrobjWorkflowStatusInstance = null;
			String strCollectionToEvaluate=null;
			
			// Same pattern as the previous-instance lookup, following the "next" link instead.
			if (isTypeSystem()) strCollectionToEvaluate="~VyFfoLAx9130[Workflow Status Instance.Next Workflow Status Instance]";
			else strCollectionToEvaluate="~r4uI5WbqJ5dT[Next Workflow Status Instance Base]";

			jgrobjWorkflowStatusInstance = getMegaObject().getCollection(strCollectionToEvaluate).get(1);

			if (jgrobjWorkflowStatusInstance.exists())
				nextWorkflowStatusInstance = new CWorkflowStatusInstance(jgrobjWorkflowStatusInstance);
		}

		return nextWorkflowStatusInstance;
	}

	public MegaCollection getActivators() {
		if (activators == null //
				&& getMegaObject() != null) {
			
			// The raw collection is cached, not a copy; callers use get(user) on it to test
			// whether a user activated this instance.
			if (isTypeSystem()) activators = getMegaObject().getCollection("~8uLwMWVv9jd2[Workflow Status Instance.Activator]");
			else activators = getMegaObject().getCollection("~q6uIXuaqJPkR[Activator]");
		}
		return activators;
	}

	public CWorkflowStatus getWorkflowStatus() throws MegaException {
		if (m_jvobjWorkflowStatus == null && getMegaObject() != null) {
			MegaObject jgrobjWorkflowStatus = null;
			
			String strCollectionToEvaluate=null;
			
			if (isTypeSystem()) strCollectionToEvaluate="~yituPRkv9r(0[Workflow Status Instance.Workflow Status]";
			else strCollectionToEvaluate="~d7uI8naqJPFR[Workflow Status]";
			
			jgrobjWorkflowStatus = getMegaObject().getCollection(strCollectionToEvaluate).get(1);

			// Mapping through the workflow definition's status collection returns that
			// definition's entry for this status rather than a new, unrelated wrapper.
			if (jgrobjWorkflowStatus.exists()) {
				CWorkflowStatus temp = new CWorkflowStatus(jgrobjWorkflowStatus);
				m_jvobjWorkflowStatus = (CWorkflowStatus) this
						.getWorkflowInstance().getWorkflowDefinition()
						.getStatus().itemFromObject(temp);
			} else {
				// no status yet: only an error if the instance is older than one day
				long dtInstance = ((Date) getMegaObject().getProp("~510000000L00[Creation Date]",
						"internal")).getTime();
				long dtCurrent = new Date().getTime();
				// 24 * 60 * 60 * 1000 = 86,400,000 ms, so an instance created 25 hours ago without
				// a status throws, while one created an hour ago just returns null.
				if (dtCurrent > dtInstance + (24 * 60 * 60 * 1000))
					throw new MegaException("getWorkflowStatus : Workflow Status Instance '"
									+ getMegaObject().megaField()
									+ "' have no Workflow Status.");
			}
		}

		return m_jvobjWorkflowStatus;
	}
		
	/**
	 * Get Next Workflow Transition Instances for current user
	 * 
	 * @return CWorkflowCollection<CWorkflowTransitionInstance>
	 * @throws MegaException 
	 */
	public CWorkflowCollection getNextTransitions() throws MegaException {
		if (nextTransitions == null && getMegaObject() != null ) {
			MegaCollection jvcol;
			
			// A new collection is filled and cached, so the per-user filtering of the collection
			// read below happens once per wrapper.
			nextTransitions = new CWorkflowTransitionInstanceCollection(getMegaObject().getRoot());
			
			// Both branches pass the same sort attribute, so the order of transition instances is
			// the same whichever link is used.
			if (isTypeSystem()) jvcol =  getMegaObject().getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]",new Object[] { "~Z20000000D60[X]" });
			else jvcol =  getMegaObject().getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]",new Object[] { "~Z20000000D60[X]" });
			
			Iterator<MegaObject> jviteTransInst = jvcol.iterator();

			while (jviteTransInst.hasNext()) {
				CWorkflowTransitionInstance temp = new CWorkflowTransitionInstance(jviteTransInst.next());
				
				// Transition instances whose workflow transition is missing or no longer exists
				// are dropped here, so later callers can call getWorkflowTransition on every item
				// without a null check.
				if (temp.getWorkflowTransition()!=null 
						&& temp.getWorkflowTransition().getMegaObject().exists())
							nextTransitions.add(temp);					
			}
		}

		return nextTransitions;
	}

	public CWorkflowTransitionInstance getNextTransition(
			CWorkflowTransition jgrobjWorkflowTransition) throws MegaException {
		CWorkflowTransitionInstance jgrobjWorkflowTransitionInstance = null;

		// Collections are 1-based; the loop walks the cached next transitions and stops at the
		// first whose transition has the given ID, returning null if none matches.
		for (int intWkfTransInstanceIndex = 1; //
				intWkfTransInstanceIndex <= this.getNextTransitions().count(); //
				intWkfTransInstanceIndex++) {
			
			CWorkflowTransitionInstance temp = (CWorkflowTransitionInstance) this.getNextTransitions().item(intWkfTransInstanceIndex);

			if (temp.getWorkflowTransition().getMegaObject().
					sameID(jgrobjWorkflowTransition.getMegaObject().getID())) {
				jgrobjWorkflowTransitionInstance = temp;
				break;
			}
		}
		return jgrobjWorkflowTransitionInstance;
	}

	
	public CWorkflowCollection getLowerParallelWorkflowStatusInstance() {
		if (lowerParallelWorkflowStatusInstance == null && getMegaObject() != null ) {
			if (isTypeSystem()) lowerParallelWorkflowStatusInstance = new CWorkflowStatusInstanceCollection(getMegaObject().getCollection(CWorkflowStatusInstance.MAE_LowerParallelWorkflowStatusInstanceSystem));
			else lowerParallelWorkflowStatusInstance = new CWorkflowStatusInstanceCollection(getMegaObject().getCollection(CWorkflowStatusInstance.MAE_LowerParallelWorkflowStatusInstanceBase));
		}
		return lowerParallelWorkflowStatusInstance;
	}	
	
	protected CWorkflowStatusInstance getLowerParallelWorkflowStatusInstance(MegaObject user) {
		CWorkflowStatusInstance result = null;
		// Returns the first lower parallel status instance whose activators include the given
		// user, or null when none does.
		for (int i = 1; i <= this.getLowerParallelWorkflowStatusInstance().count(); ++i) {
			CWorkflowStatusInstance statInst = (CWorkflowStatusInstance) this.getLowerParallelWorkflowStatusInstance().item(i);
			if (statInst.getActivators().get(user).exists()) {
				result = statInst;
				break;
			}
		}
		return result;
	}	
	
	public CWorkflowTransitionInstanceCollection getLowerWorkflowTransitionInstance(MegaObject jgrobjUser) throws MegaException
	{
		CWorkflowTransitionInstanceCollection jvcolWorkflowTransitionsInstance = new CWorkflowTransitionInstanceCollection(jgrobjUser.getRoot());
		CWorkflowStatusInstanceCollection jvcolWorkflowStatusInstances = new CWorkflowStatusInstanceCollection(jgrobjUser.getRoot());
		
		// add the parallels
		jvcolWorkflowStatusInstances.addCollection(getLowerParallelWorkflowStatusInstance(),true);
		
		int intCount = jvcolWorkflowStatusInstances.count();
		boolean boolFound = false;

		// With parallels, only the first parallel activated by the user contributes its next
		// transitions; if the user activated none of them the result stays empty.
		if (intCount > 0) {
			for (int intWFSIIndex = 1; 
				(intWFSIIndex <= intCount) && (!boolFound); 
				intWFSIIndex++) {
            
				CWorkflowStatusInstance jvobjWorkflowStatusInstance = (CWorkflowStatusInstance) jvcolWorkflowStatusInstances.item(intWFSIIndex);
				
				// Setting boolFound ends the loop through its condition, so later parallels are
				// not read.
				if(jvobjWorkflowStatusInstance.getActivators().get(jgrobjUser.getID()).exists())
				{
					// concat WTI so current status has priority
					jvcolWorkflowTransitionsInstance.addCollection(
							jvobjWorkflowStatusInstance.getNextTransitions(), true);
					boolFound = true;
				}
			}
		} else {
			// no parallels: use the next transitions of the current status instance
			jvcolWorkflowTransitionsInstance.addCollection(getNextTransitions(),true);
		}
		
		return jvcolWorkflowTransitionsInstance;
	}

	/**
	 * 
	 * @return List of next users.
	 * @throws MegaException
	 */
	public MegaCollection getNextUsers() throws MegaException {

		if (nextUsers == null) {
			// Built once and cached: the users of every next transition instance are inserted in
			// turn, so a user allowed on several transitions is inserted several times into the
			// selection.
			nextUsers = getMegaObject().getRoot().getSelection("");

			for (int intWkfTransInstanceIndex = 1; //
					intWkfTransInstanceIndex <= this.getNextTransitions().count(); //
					intWkfTransInstanceIndex++) {
				CWorkflowTransitionInstance temp = (CWorkflowTransitionInstance) this.getNextTransitions().item(intWkfTransInstanceIndex);
				nextUsers.insert(temp.getUsers());
			}
		}

		return nextUsers;
	}

	/**
	 * 
	 * @param jgrobjWfTransition
	 * @return List of next users associated with a specific Workflow_Transition
	 * @throws MegaException
	 */
	public MegaCollection getNextUsers(MegaObject jgrobjWfTransition) throws MegaException {
		
		// Same as getNextUsers(), but only transition instances whose workflow transition has the
		// given ID add their users. The result depends on the transition, so it is built anew on
		// every call and the nextUsers field stays getNextUsers()'s cache alone.
		MegaCollection transitionUsers = getMegaObject().getRoot().getSelection("");

		for (int intWkfTransInstanceIndex = 1; //
				intWkfTransInstanceIndex <= this.getNextTransitions().count(); //
				intWkfTransInstanceIndex++) {

			CWorkflowTransitionInstance temp = (CWorkflowTransitionInstance) this.getNextTransitions().item(intWkfTransInstanceIndex);

			if (temp.getWorkflowTransition().getMegaObject().sameID(jgrobjWfTransition.getID()))
				transitionUsers.insert(temp.getUsers());
		}

		return transitionUsers;
	}
	
	/**
	 * Get 'User Task Transition' inside this status instance
	 * 
	 * @param jvobjUser the user
	 * @return the workflow transitions the user can still trigger
	 * @throws MegaException 
	 */
	public CWorkflowCollection getNextUserTransitions(MegaObject jvobjUser) throws MegaException
	{
		CWorkflowCollection jvcolWfTransNextForAUser = new CWorkflowTransitionInstanceCollection(
				jvobjUser.getRoot());

		// A user that does not exist in the repository yields an empty collection.
		if (jvobjUser.exists()) {
			int intNxtTransInstCount = this.getNextTransitions().count();

			for (int i = 1; //
					i <= intNxtTransInstCount; //
					i++) {

				CWorkflowTransitionInstance jvobjWfTransNext = (CWorkflowTransitionInstance) this.getNextTransitions().item(i);

				if (!hasUserAlreadyTriggeredTransition(jvobjUser.getID(), jvobjWfTransNext.getWorkflowTransition())) {
					// The user's absolute identifier is matched as a substring of the transition
					// instance's users string; a hit adds the workflow transition itself, not the
					// transition instance.
					String strAbsIdentifierOfUser = jvobjUser.getProp("~310000000D00[Absolute Identifier]").toString();

					// this transition is executable by the user
					if (jvobjWfTransNext.getUsersString().indexOf(
							strAbsIdentifierOfUser) != -1) {
						jvcolWfTransNextForAUser.add(jvobjWfTransNext.getWorkflowTransition());
					}
				}
			}
		}
		return jvcolWfTransNextForAUser;
	}

	private boolean hasUserAlreadyTriggeredTransition(Object userID, CWorkflowTransition tr) throws MegaException {
		boolean result = false;
		// Only transitions in multiple-participation mode are checked; for others, or when no next
		// status instance exists, the user is treated as not having triggered anything yet.
		if (tr.isParticipationMultiple() && this.getNextWorkflowStatusInstance() != null) {
			if (this.getNextWorkflowStatusInstance().getActivators().get(userID).exists())
				result = true;
			else 
				result = false;
		}
		return result;
	}
	
		
	/**
	 * The User that triggered a Transition that is involved in the
	 * completion of this workflow status instance.
	 * @param jgrobjWfTransitionInst the workflow transition to look for
	 * @return the activators of the status instance reached through the transition,
	 * an empty selection if the transition is not found
	 * @throws MegaException
	 */
	public MegaCollection getUserFromProvidingTransition(MegaObject jgrobjWfTransitionInst) throws MegaException {
		MegaCollection jvcolResult = getMegaObject().getRoot().getSelection("");
		boolean isTransitFound = false;
		CWorkflowTransition jvobjTransit = new CWorkflowTransition(jgrobjWfTransitionInst);
		CWorkflowStatus jvobjTransitSource = jvobjTransit.getSourceStatus();
		CWorkflowStatus jvobjTransitTarget = jvobjTransit.getTargetStatus();
		CWorkflowStatusInstance statusInstanceToScrutinize = this;
		
		// An initial status has no previous instance, so the transition can only be found among
		// the definition's initial transitions; then this instance's own activators are returned.
		if (statusInstanceToScrutinize.getWorkflowStatus().isInitialStatus()) {
			MegaObject jgrcolWorkflowInstance = null;
			CWorkflowCollection jicolInitialTransition = getWorkflowInstance().getWorkflowDefinition().getInitialTransitions();
			for (int i= 1; i <= jicolInitialTransition.count(); i++) {
				CWorkflowTransition jvobTransit = 
						(CWorkflowTransition)jicolInitialTransition.item(i);
				if (jvobTransit.getMegaObject().sameID(jgrobjWfTransitionInst.getID())) {
					isTransitFound = true;
				}
			}
		} else {
			// Walks back one status instance at a time until a step from the transition's source
			// status to its target status is met, or the walk reaches an initial status.
			while (!isTransitFound && !statusInstanceToScrutinize.getWorkflowStatus().isInitialStatus()) {
				CWorkflowStatusInstance previousStatusInstance = statusInstanceToScrutinize
														.getPreviousWorkflowStatusInstance();
				CWorkflowStatus prevWorkflowStatus = previousStatusInstance.getWorkflowStatus();
				if ((prevWorkflowStatus.getMegaObject().sameID(jvobjTransitSource.getMegaObject().getID()))
						&&
					(statusInstanceToScrutinize.getWorkflowStatus().getMegaObject().
							sameID(jvobjTransitTarget.getMegaObject().getID()))) {
					isTransitFound = true;
				} else {
					// Not matched: the previous instance becomes the one examined, so the next
					// pass checks the step before it.
					statusInstanceToScrutinize = previousStatusInstance;
				}
			}
		}			
		if (isTransitFound) {
			// The activators of the instance reached by the matching step are returned; if no
			// match was found the initial selection is kept.
			jvcolResult = statusInstanceToScrutinize.getActivators();
		}		

		return jvcolResult;
	}
	
	public String executeAction(MegaObject jgrobjWkAction, CWrapperWorkflowContext jvobjWkContext)
			throws MegaException {
		String strError = "";
		// Conditions are checked first; when any fails the action is skipped and the empty error
		// string is returned.
		if (checkAction(jgrobjWkAction, jvobjWkContext)) {
			// An action with no implementation macro is skipped silently.
			MegaObject jgrobjMacro = jgrobjWkAction.getCollection("~kEnc0zBt9TT1[Workflow Action.Implementation Macro]").get(1);

			if (jgrobjMacro.exists()) {			
				CWrapperWorkflowContextAction jvobjWFContextAction;
				jvobjWFContextAction = WorkflowUtility.getWorkflowContextAction(jgrobjWkAction, jvobjWkContext);

				jvobjWkContext.setWorkflowTransitionInstances();
				
				String strScheduleTime = "";
				// The execution kind decides the route: "I" runs the macro now through actionRun,
				// "D", "S" and "P" go to the matching job helper, and any other value does nothing
				// after preparation.
				String strJobKind = ( jgrobjWkAction.getProp( "~faHN(D65Fn)S[Execution Kind]").toString() );
				
				if (strJobKind.compareTo("I")==0) {
					strError = actionRun(jgrobjWkAction,jvobjWkContext,jgrobjMacro, "");
				} else {
					// The macro object is looked up by "~" followed by its absolute identifier,
					// the same form actionRun uses.
					Object obj = getMegaObject().getRoot().currentEnvironment().getMacro("~" + (jgrobjMacro).getProp("~310000000D00[Absolute Identifier]"));
				
					// PrepareAction is optional; when present its return value is used as the
					// schedule time handed to the job helper, and when it throws, the error is
					// logged and a macro error message replaces the empty string.
					if ((obj != null) && (((MegaCOMObject)obj).isMemberName("PrepareAction"))) {
						try {
							strScheduleTime = (String)((MegaCOMObject)obj).invokeFunction("PrepareAction", new Object[] {jvobjWFContextAction});
						}
						catch (Exception ex) {
							MegaRoot root = this.getMegaObject().getRoot();
							ErrorLogFormater errorLog = new ErrorLogFormater();
							errorLog.openSession(root);

							String strError_Root = ex.getMessage();

							errorLog.logMessage(strError_Root);
							errorLog.logError(ex);
							errorLog.closeSession();

							strError = WorkflowUtility.getErrMessageForMacro(root, jgrobjMacro, "PrepareAction");
						}
					}
					// A preparation failure, or an error message left on the context action by the
					// macro, stops scheduling; scheduling also needs the context action to still
					// ask for execution.
					if (strError.isEmpty()) {
						strError = jvobjWFContextAction.getErrMessage();
						if (strError.isEmpty()) {
							if (jvobjWFContextAction.isExecuteAction()) {		
								if (strJobKind.compareTo("D") == 0)
									strError = WorkflowActionAddJob.Add(jvobjWFContextAction, strScheduleTime);
								else if (strJobKind.compareTo("S") == 0)
									strError = WorkflowActionScheduled.Add(jvobjWFContextAction, strScheduleTime);
								else if (strJobKind.compareTo("P") == 0)
									strError = WorkflowActionInPublic.Add(jvobjWFContextAction, strScheduleTime);
							}
						}
					}
				}
			}
		}
		return strError;
	}
	
	public boolean checkAction(MegaObject jgrobjWkAction, CWrapperWorkflowContext jvobjWkContext) throws MegaException {
		Object jgrobjMacro = null;
		boolean istOK = true;
				
		// Conditions are read ordered by their Order attribute and checked in that order.
		MegaCollection jgrcolWKCondition = jgrobjWkAction.getCollection("~1soO4OsGFvvL[Workflow Condition]", //
				new Object[]{"~410000000H00[Order]"} //
				);
		for (int i = 1; i <= jgrcolWKCondition.size(); i++) {

			MegaObject jgrobjWKCondition = jgrcolWKCondition.get(i);
			jgrobjMacro = CWorkflowObject.getMacroAboutLeg(jgrobjWKCondition, "~jXd7F)ZGF9WD[Macro]");
			
			if (jgrobjMacro != null) {
				Object macro = jgrobjMacro;
				CWrapperWorkflowContextCondition wkCnd = WorkflowUtility.getWorkflowContextCondition(jvobjWkContext, jgrobjWKCondition);
				String str = "";
				jvobjWkContext.setWorkflowTransitionInstances();
				try {
					// A condition fails when its CheckCondition call returns a non-empty string;
					// the first failure returns false at once without running later conditions.
					str = (String) ((MegaCOMObject) macro).invokeFunction("CheckCondition", new Object[]{wkCnd});

				} catch (Exception e) {
					MegaRoot root = this.getMegaObject().getRoot();

					ErrorLogFormater errorLog = new ErrorLogFormater();
					errorLog.openSession(root);

					String strError_Root = "";
					strError_Root += "Error happened when executing Workflow Condition: "
							+ jgrobjWKCondition.getProp("~Z20000000D60[Short Name]") + " ("
							+ jgrobjWKCondition.getProp("~H20000000550[_HexaIdAbs]") + ")" + " \n";
					strError_Root += "In macro: " + jgrobjWKCondition.getCollection("~jXd7F)ZGF9WD[Macro]").get(1).getProp("~H20000000550[_HexaIdAbs]");

					errorLog.logMessage(strError_Root);
					errorLog.logError(e);
					errorLog.closeSession();
				}
				if (!str.isEmpty()) {
					return false;
				}
			}
		}		
		return istOK;
	}
	
	
	/**
	 * Checks the scheduled conditions of a workflow action.
	 */
	public boolean actionScheduledCheck(MegaObject jgrobjWkAction, CWrapperWorkflowContext jvobjWkContext) throws MegaException {
		// Same loop as checkAction, run over the action's scheduled conditions instead of its
		// ordinary conditions.
		Object jgrobjMacro = null;
				
		MegaCollection jgrcolWKCondition = jgrobjWkAction.getCollection("~ObD9)WYLFXp5[Workflow Scheduled Condition]", //
				new Object[]{"~410000000H00[Order]"} //
				);
		for (int i = 1; i <= jgrcolWKCondition.size(); i++) {

			MegaObject jgrobjWKCondition = jgrcolWKCondition.get(i);
			jgrobjMacro = CWorkflowObject.getMacroAboutLeg(jgrobjWKCondition, "~jXd7F)ZGF9WD[Macro]");
			
			if (jgrobjMacro != null) {
				Object macro = jgrobjMacro;
				CWrapperWorkflowContextCondition wkCnd = WorkflowUtility.getWorkflowContextCondition(jvobjWkContext, jgrobjWKCondition);
				String str = "";
				jvobjWkContext.setWorkflowTransitionInstances();
				try {
					str = (String) ((MegaCOMObject) macro).invokeFunction("CheckCondition", new Object[]{wkCnd});

				} catch (Exception e) {
					MegaRoot root = this.getMegaObject().getRoot();

					ErrorLogFormater errorLog = new ErrorLogFormater();
					errorLog.openSession(root);

					String strError_Root = "";
					strError_Root += "Error happened when executing Workflow Condition: "
							+ jgrobjWKCondition.getProp("~Z20000000D60[Short Name]") + " ("
							+ jgrobjWKCondition.getProp("~H20000000550[_HexaIdAbs]") + ")" + " \n";
					strError_Root += "In macro: " + jgrobjWKCondition.getCollection("~jXd7F)ZGF9WD[Macro]").get(1).getProp("~H20000000550[_HexaIdAbs]");

					errorLog.logMessage(strError_Root);
					errorLog.logError(e);
					errorLog.closeSession();
				}
				if (!str.isEmpty()) {
					return false;
				}
			}
		}		
		return true;
	}
	
	/**
	 * Execute 'job' actions of the new workflow status and 'Triggered Action's of the workflow transition 
	 * to be traversed.
	 * @param jvobjWkContext wrapper object giving all the useful data
	 * @return error message if any, empty string otherwise 
	 * @throws MegaException
	 */
	public String execute(CWrapperWorkflowContext jvobjWkContext) throws MegaException {

		MegaRoot root = jvobjWkContext.getRoot();
		String strError = "";
		MegaObject jgrobjWkAction;
		// Actions of the new status and actions triggered by the transition are both read sorted
		// by Order and then Name.
		MegaCollection jgrcolWKAction = jvobjWkContext.getNewWorkflowStatus()
				.getCollection("~KapEApZJF9wM[Action declenchee]", new Object[]{"~410000000H00[Order]", "~210000000900[Name]"});

		MegaCollection jgrcolWKFTrAction = jvobjWkContext.getWorkflowTransition().getCollection("~K2YHwPKq9H50[Workflow Transition.Triggered Action]", //
				new Object[]{"~410000000H00[Order]", "~210000000900[Name]"});
		WorkflowProgressManager jvobjWorkProgMgr = null;
		MegaProgressControl jgrobjControl = null;
		// progress management
		if (!jvobjWkContext.isBatchMode()) {
			jvobjWorkProgMgr = new WorkflowProgressManager(root);
			jgrobjControl = jvobjWorkProgMgr.queryProgressControl();
			// set the browser text
			String strText = root.currentEnvironment().resources().codeTemplate(
					CWorkflowStatusInstance.CodeTemplate_WorkflowActionInProgress, "Translatable");
			jgrobjControl.text(strText);
			// The range is 0 to 1 while each action enters a sub-part of size 1 and leaves it
			// afterwards.
			jgrobjControl.setRange(0, 1);
			jgrobjControl.addIcon("~OlFk7fh4AXC0[Workflow Instance]", 0);
		} // else in batch no problem
		try {
		// give precedence to 'triggered by transitions' actions

		for (int i = 1; strError.isEmpty() && i <= jgrcolWKFTrAction.size(); i++) {
			// +1 progression
			if (jgrobjControl != null) {
				jgrobjControl.enterSubPart(1);
			}
			jgrobjWkAction = jgrcolWKFTrAction.get(i);
			strError = executeAction(jgrobjWkAction, jvobjWkContext);

			// An abort from the user cancels the workflow context but does not by itself stop the
			// loop.
			if (jgrobjControl != null && jgrobjControl.isAborted()) {
				jvobjWkContext.cancel();
			}
			// leave the progression step
			if (jgrobjControl != null) {
				jgrobjControl.leaveSubPart();
			}
			// A null result from executeAction is turned into an empty string so the loop
			// conditions can call isEmpty; a non-empty one records the failing action on the
			// context.
			if (strError != null) {
				if (!strError.isEmpty()) {
					jvobjWkContext.setCanceledWorkflowAction(jgrcolWKFTrAction.get(i));
				}
			} else {
				strError = "";
			}
		}
		// Status actions run only if every transition action succeeded, with the same error,
		// progress and cancel handling.
		if (strError.isEmpty()) {
			// one by one
			for (int i = 1; strError.isEmpty() && i <= jgrcolWKAction.size(); i++) {
				// +1 progression
				if (jgrobjControl != null) {
					jgrobjControl.enterSubPart(1);
				}
				jgrobjWkAction = jgrcolWKAction.get(i);
				strError = executeAction(jgrobjWkAction, jvobjWkContext);

				if (jgrobjControl != null && jgrobjControl.isAborted()) {
					jvobjWkContext.cancel();
				}
				// leave the progression step
				if (jgrobjControl != null) {
					jgrobjControl.leaveSubPart();
				}
				if (strError != null) {
					if (!strError.isEmpty()) {
						jvobjWkContext.setCanceledWorkflowAction(jgrcolWKAction.get(i));
					}
				} else {
					strError = "";
				}
			}
		}
		} finally {
			// progression management
			if (jvobjWorkProgMgr != null)
				jvobjWorkProgMgr.releaseProgressControl();
		}
		return strError;
	}

	/**
	 * Runs the implementation macro of a workflow action.
	 * @param jgrobjWkAction Workflow Action to execute 
	 * @param jvobjWkContext wrapper object giving all the useful data
	 * @param jgrobjMacro macro to be used 
	 * @param strScheduleTime schedule time used by some jobs
	 * @return an 'empty string if everything ran fine, an explanation otherwise
	 */
	public String actionRun(MegaObject jgrobjWkAction, CWrapperWorkflowContext jvobjWkContext, MegaObject jgrobjMacro, String strScheduleTime) {
		String strError = "";
			jvobjWkContext.addDebugMessage("ACTION_START", jgrobjWkAction);
            Object macro;
            boolean handledByExecuteAction = false;
            // If no macro is found for the identifier, nothing is invoked and the empty error
            // string is returned between the two debug messages.
            macro = getMegaObject().getRoot().currentEnvironment().getMacro("~" + jgrobjMacro.getProp("~310000000D00[Absolute Identifier]"));

            if (macro != null)
            {
                // A macro offering ExecuteAction receives the context action and schedule time;
                // only macros without that member fall back to TriggerAction.
                if (((MegaCOMObject)macro).isMemberName("ExecuteAction"))
                {
                    handledByExecuteAction = true;
                    try
                    {
                		CWrapperWorkflowContextAction jvobjWFContextAction;
                		jvobjWFContextAction = WorkflowUtility.getWorkflowContextAction(jgrobjWkAction, jvobjWkContext);
                		jvobjWkContext.setWorkflowTransitionInstances();
                        strError = (String)((MegaCOMObject)macro).invokeFunction("ExecuteAction", new Object[] {jvobjWFContextAction, strScheduleTime} );
                    }
                    catch (Exception ex)
                    {
                        MegaRoot root = this.getMegaObject().getRoot();
                        ErrorLogFormater errorLog = new ErrorLogFormater();
                        errorLog.openSession(root);
                        errorLog.logError(ex);
                        errorLog.closeSession();

                        // On failure the exception is logged and a message built for this macro
                        // and entry point is returned instead.
                        strError = WorkflowUtility.getErrMessageForMacro(getMegaObject().getRoot(), jgrobjMacro, "ExecuteAction");
                    }
                }
                if (!handledByExecuteAction)
                {
                    try
                    {
                        MegaObject workTransInst = jvobjWkContext.getWorkflowTransition();
                        MegaObject workInst = jvobjWkContext.getWorkflowInstance();
                        MegaObject currWfStatusInst =  null;
                        // The current status instance is passed only when the context's workflow
                        // instance exists; otherwise TriggerAction receives null for it.
                        if (workInst.exists())
                            currWfStatusInst = (new CWorkflowInstance(workInst)).getCurrentWorkflowStatusInstance().getMegaObject();
                        strError = (String)((MegaCOMObject)macro).invokeFunction("TriggerAction", new Object[] {jgrobjWkAction, workTransInst, currWfStatusInst});
                            
                    }
                    catch (Exception ex)
                    {
                        MegaRoot root = this.getMegaObject().getRoot();                                               

                        ErrorLogFormater errorLog = new ErrorLogFormater();
                        errorLog.openSession(root);

                        String strError_Root = ex.getMessage();

                        errorLog.logMessage(strError_Root);
                        errorLog.logError(ex);
                        errorLog.closeSession();

                        strError = WorkflowUtility.getErrMessageForMacro(getMegaObject().getRoot(), jgrobjMacro, "TriggerAction");
                    }
                }
            }

			jvobjWkContext.addDebugMessage("ACTION_END", jgrobjWkAction);
		return strError;

	}
		
	public String getActivatorName() {
		// Read in the "Physical" format and converted with toString.
		return getMegaObject().getProp("~TCh8TDYbAXE0[X]","Physical").toString();
	}
	
	/**
	 * In multiple participation mode, checks whether all parallels concerned with
	 * this transition have done their job before Triggering transitions is authorised.
	 */
	public boolean isMultipleTransitionTriggeringCompletion() throws MegaException {
		boolean isMultipleTransitionTriggeringCompletion = false;
		
		// Outside multiple participation the answer is always false.
		if (this.isParticipationMultiple()) {
			// A state already set to "C" by setMultipleTransitionTriggeringCompletion counts as
			// complete without counting parallels.
			if (this.getStateProperty().compareTo("C") == 0)
				/* Completed status. */ {
				isMultipleTransitionTriggeringCompletion = true;
			} else {
				// the impacted status instance is the previous
				isMultipleTransitionTriggeringCompletion = (this.getMultipleTransitionTriggeringCompleted() == 
						this.getPreviousWorkflowStatusInstance().getMultipleTransitionTriggeringToComplete());
			}
		}

		return isMultipleTransitionTriggeringCompletion;
	}
	
	/**
	 * Writes the repository property and the cache together so getStateProperty returns "C"
	 * without reading the object again.
	 */
	public void setMultipleTransitionTriggeringCompletion() {
		this.getMegaObject().setProp("~Dl)PstMpBvk0[X]", "C");
		this.stateProperty = "C";
	}
	
	/**
	 * number of lower parallel status instances
	 */
	public int getMultipleTransitionTriggeringCompleted() {
		int result = 0;
		// only mean something if we are in a parallel
		if (this.isParticipationMultiple())
			result = this.getLowerParallelWorkflowStatusInstance().count();
		return result;
	}
	
	public int getMultipleTransitionTriggeringToComplete() throws MegaException {
		int result = 0;
		CWorkflowStatusInstance nextStatInst = this.getNextWorkflowStatusInstance();
		// the next status instance exists and is in multiple participation: count the next users
		if (nextStatInst != null && nextStatInst.isParticipationMultiple())
			result = this.getNextUsers().size();
		return result;
	}
	
}
