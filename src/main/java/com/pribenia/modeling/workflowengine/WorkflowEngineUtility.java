package com.pribenia.modeling.workflowengine;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.object.CWorkflowDefinition;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowSubject;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransition;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

public class WorkflowEngineUtility {
	
	/**
	 * Mode values passed to status instance creation. Initialisation always uses SILENT_MODE.
	 */
	static final int INTERACTIVE_MODE = 1;
	static final int SILENT_MODE = 2;



	// Constant for Modifior
	static final String MODIFIOR_WORKFLOW_ADMINISTRATOR = "MODIFIOR_WORKFLOW_ADMINISTRATOR";
	static final String MODIFIOR_CURRENT_USER = "MODIFIOR_CURRENT_USER";
	
	// Constant for contextualisation
	static final String FunctionCalledForAction = "TriggerAction";
	static final String FunctionCalledForJobs = "DispatchJobs";
	static final String MA_CreationDate = "~510000000L00[Creation Date]";
	static final String MAE_SubMetaclass = "~B10000008C40[SubMetaClass]";
	/**
	 * Splits a list of recipients received as one parameter string.
	 */
	static final String SeparatorForMail = ";"; // in parameter we receive this separator to send mail to the different user
	static final String MA_EMail = "~Sy64inney0Y5[E-mail]"; // to get email address from user object

	// Constant Rules
	static final String FunctionCalledForRule = "RuleApply";
	static final String MAE_ImplementingMacro = "~d)mXIQv51vy0[Implementing Macro]";
	static final String MA_AbsoluteIdentifier = "~310000000D00[Absolute Identifier]";

	// Parameter for XActionMacro call getOEbjectSelected
	static final String boolObjectSelected = "1";
	static final String boolObjectNotSelected = "0";
	
	// Special Separator for activator name in workflow status instance
	static final String SeparatorForActivator = ":::";
	
	
	// Workflow execution user Id
	private java.lang.Object midWorkflowExecutionUserId  = null;
	
	// Workflow managers
	private com.pribenia.modeling.workflowengine.WorkflowManagementUser workflowManagementUser = null;
	private com.pribenia.modeling.workflowengine.WorkflowManagementStatus workflowManagementStatus = null;

	protected com.pribenia.modeling.workflowengine.WorkflowManagementUser getWorkflowManagementUser() {
		// Created on first use and then reused. Activator state set on the user manager is kept
		// between calls on the same utility object.
		if (workflowManagementUser==null)
			workflowManagementUser = new WorkflowManagementUser(this);			   
		return workflowManagementUser;
	}
	/**
	 * @return the WorkflowManagementStatus
	 */
	public com.pribenia.modeling.workflowengine.WorkflowManagementStatus getWorkflowManagementStatus() {
		if (workflowManagementStatus==null)
			workflowManagementStatus = new WorkflowManagementStatus(this);			   
		return workflowManagementStatus;
	}
	

	/**
	 * Method that return all workflow instance in running
	 * Look for Workflow Instance created from WorkflowSubject
	 * @param oRoot
	 * @return
	 * @throws Exception 
	 */
	public MegaCollection getWorkflowsInRunning(MegaRoot oRoot, MegaObject WorkflowDef, MegaObject WorkflowSubject) throws Exception {
		// Returns running instances in creation-date order. Sources: instances of the subject
		// filtered by definition, all instances of the subject, instances of the definition, or
		// the root collection when neither is valid.
		MegaCollection ReturnCollection = null;
		MegaCollection selListInstSubject = null;
		if (oRoot!=null)
		{ // If root is Ok
			if (WorkflowUtility.isMegaObjectValid(WorkflowSubject))
			{ // if parent is workflowsubject
                ReturnCollection = oRoot.getSelection("~p20000000E30[Generic Object]", MA_CreationDate);
				selListInstSubject=null;
				CWorkflowSubject workflowSubject = new CWorkflowSubject(WorkflowSubject);
				
				// Verifying if the input object is Valid (well made ...)
				if (workflowSubject.GetMetaAssociationEndToWorkflowInstance(WorkflowSubject)=="")
				{
					String refActiveMeta = WorkflowSubject.getClassObject().getProp("~oKdcP5epmcfC[Name]");
					String strmetapassive = oRoot.getClassDescription("~jvLwCZVv9bo2[Workflow Subject]").getProp("~oKdcP5epmcfC[Name]");
					String labelError = refActiveMeta + " " + WorkflowSubject.getProp("~Z20000000D60[Short Name]") + " is not a WorkflowSubject instance : " + refActiveMeta + " MetaClass should inherit " + strmetapassive + " MetaClass";
					throw new Exception(labelError);
				}
				// end of verification
				
				// Get all the instance created from WorkflowSubject
				selListInstSubject = workflowSubject.GetAllWorkflowInstancesFromWorkflowSubject();
				
				// Is Parent is WorkflowDef 
				if (WorkflowUtility.isMegaObjectValid(WorkflowDef))
				{ // if parent is WorkflowDef
					MegaObject WorkflowInstanceTmp;
					for (int i=1;i<=selListInstSubject.size();i++)
					{
						WorkflowInstanceTmp = selListInstSubject.get(i);
						if (!isWorkflowInstanceEnd(WorkflowInstanceTmp))
						{
							MegaObject WorkflowDefUsed = null;
							CWorkflowInstance workflowInstance = new CWorkflowInstance(WorkflowInstanceTmp);
							// Two association sets exist, a system one and a base one.
							// isTypeSystem picks which one to read, and the same switch repeats
							// for every collection read in this class.
							if (workflowInstance.isTypeSystem())
								WorkflowDefUsed = WorkflowInstanceTmp.getCollection("~LltuDLkv9HX0[Workflow Instance.Workflow Definition]").get(1);
							else
								WorkflowDefUsed = WorkflowInstanceTmp.getCollection("~wxc2S2YqJ9tB[Workflow Definition]").get(1);
							// A missing definition is only traced. The ID comparison below still
							// runs on the object returned by get(1).
							if (!WorkflowDefUsed.exists())
								WorkflowUtility.addTraceStringMessage(WorkflowInstanceTmp,"getWorkflowsInRunning","Workflow Definition from Workflow Instance not found");
							
							if (WorkflowDefUsed.sameID(WorkflowDef.getID()))
							{
								ReturnCollection.insert(WorkflowInstanceTmp);
							}
						} // end if (!isWorkflowInstanceEnd(WorkflowInstanceTmp))
					} // end for
				}
				else
				{
					ReturnCollection = selListInstSubject;
				}
				// end of Parent Workflow def 
			}
			else
			{ // if parent is not workflow subject
				// If Parent an Workflow Def
				if (WorkflowUtility.isMegaObjectValid(WorkflowDef))
				{
					ReturnCollection = WorkflowDef.getCollection("~KltuDLkv9DX0[Workflow Definition.Workflow Instance]", MA_CreationDate);
					// add the new workflow managament object
					ReturnCollection.insert(WorkflowDef.getCollection("~xxc2S2YqJDtB[Workflow Instance Base]", MA_CreationDate));
				} // end if Parent an Workflow Def
				else
				{ // no parent 
					ReturnCollection = oRoot.getCollection("~p20000000E30[Generic Object]", MA_CreationDate);
				}; // end no parent
			} // end if parent is not workflow subjet
		} // end If root is Ok
		
		// Keep the running Instance : check Workflow Instance state
		MegaCollection ReturnCollectionInRunning = oRoot.getSelection("~p20000000E30[Generic Object]", MA_CreationDate);
		for (int i=1;i<=ReturnCollection.count();i++)
		{
			MegaObject WorkflowInstanceTmpInRunning = ReturnCollection.item(i);
			if (!isWorkflowInstanceEnd(WorkflowInstanceTmpInRunning)) // ignore End Workflow
				ReturnCollectionInRunning.insert(WorkflowInstanceTmpInRunning);

		}
		return ReturnCollectionInRunning;
	} // end getWorkflowsInRunning



    /**
     * To get the Execution User in mega option <SPAN ID="extension_oeuvre">*</SPAN>
     * @param oRoot
     * @return
     */
	public java.lang.Object getWorkflowExecutionUserId(MegaRoot oRoot) {
		// Read once and cached for the life of this utility object. A later change to the
		// WORKFLOWS_EXECUTION_USER option is not seen until a new instance is created.
		if (midWorkflowExecutionUserId==null)
		{
			// get the user who run all workflowengine batch and workflowengine master job scheduler
			String oUserExecutionWorkflowStrId = oRoot.currentEnvironment().getUserOption("CollaborativeEnvironment", "WORKFLOWS_EXECUTION_USER");
			midWorkflowExecutionUserId = oRoot.currentEnvironment().toolkit().getIDFromString(oUserExecutionWorkflowStrId);  
		}
		return midWorkflowExecutionUserId;
	} // end getWorkflowExecutionUserId





	/**
	 * @param currentWorkflowInstance
	 * @param transitionGroup
	 * @param selWorkflowTransitions
	 * @return
	 * @throws MegaException
	 */
	public MegaCollection getUserCustomizeTransitions(MegaObject currentWorkflowInstance, MegaObject transitionGroup, MegaCollection selWorkflowTransitions) throws MegaException
	{
		return getWorkflowManagementUser().getUserCustomizeTransitions(currentWorkflowInstance,transitionGroup,selWorkflowTransitions);
	}


	


	/**
	 * Get Status initial from Workflow Instance
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @param currentWorkflowInstance
	 * @return
	 */
	public MegaObject getStatusInitial(MegaObject currentWorkflowInstance)
	{
		 return getWorkflowManagementStatus().getStatusInitial(currentWorkflowInstance);
	 }// end getStatusInitial


	/**
	 * Method fulfills the Activator collection with the list of user according to the role associated to the transition group.

	 * @param WorkflowStatusInstance
	 * @param wTrGroup
	 * @throws MegaException 
	 */
	public MegaCollection  getTrigeringUsersForTransition(MegaObject WorkflowStatusInstance, MegaObject wTrGroup) throws MegaException
	{
		return getWorkflowManagementUser().getTrigeringUsersForTransition(WorkflowStatusInstance,wTrGroup);
	} // end getTrigeringUsersForTransition




	/**
	 * implement the code to manage activator when manual transition running 
	 * Just one activator
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @param WorkflowStatusInstance
	 * @param objectHere
	 * @throws MegaException 
	 */
	public void setActivatorForRFC(MegaObject WorkflowStatusInstance,MegaObject objectHere) throws MegaException {

		if (WorkflowStatusInstance!=null && objectHere!=null)
		{
			MegaRoot oRoot = WorkflowStatusInstance.getRoot();           
			MegaObject currentStatusInstance = WorkflowUtility.getCurrentStatusInstance(WorkflowStatusInstance);
			if (WorkflowUtility.isMegaObjectValid(currentStatusInstance))
			{
				//set execution user
				currentStatusInstance.getRoot().setModifier(getWorkflowExecutionUserId(oRoot));

				// Both properties are copied only when present, so a null value leaves the status
				// instance's existing value in place.
				String valID =  objectHere.getProp("~s0jKqEbCA590[X]");
				String valModif =  objectHere.getProp("~K0jKaGbCAvF0[X]");
				if (valID!=null)
					currentStatusInstance.setProp("~TCh8TDYbAXE0[X]", valID) ;
				if (valModif!=null)
					currentStatusInstance.setProp("~f2ROPecdAr20[X]", valModif) ;

				String activatorClassID = "~T20000000s10[User]";
				// The activator is looked up by the ID held in objectHere. When it is not valid,
				// the existing activator is left untouched.
				MegaObject activatorUserId = objectHere.getRoot().getCollection(activatorClassID).get(objectHere.getProp("~xt)IXn4JBz60[X]"));

				if (WorkflowUtility.isMegaObjectValid(activatorUserId))
				{
					// if an activator exist it is removed : only one role or user as activator
					MegaObject activatorToRemove = null;
					// Only one activator is allowed: the first linked one is removed before the
					// new one is added. When none is linked, a trace is written and the add still
					// happens.
					if (new CWorkflowStatusInstance(currentStatusInstance).isTypeSystem())
						activatorToRemove = currentStatusInstance.getCollection("~8uLwMWVv9jd2[Workflow Status Instance.Activator]").get(1);
					else
						activatorToRemove = currentStatusInstance.getCollection("~q6uIXuaqJPkR[Activator]").get(1);
					if (!activatorToRemove.exists())
						WorkflowUtility.addTraceStringMessage(currentStatusInstance,"setActivatorForRFC","Activator from Workflow Status Instance not found");
					else
						activatorToRemove.remove();

					if (new CWorkflowStatusInstance(currentStatusInstance).isTypeSystem())
						currentStatusInstance.getCollection("~8uLwMWVv9jd2[Workflow Status Instance.Activator]").add(activatorUserId);
					else
						currentStatusInstance.getCollection("~q6uIXuaqJPkR[Activator]").add(activatorUserId);
				} // end if (WorkflowUtility.isMegaObjectValid(activatorUserId))

				//correction - set back modifier
				currentStatusInstance.getRoot().setModifier(oRoot.currentEnvironment().getCurrentUserID());
			}
		} // end if ((WorkflowStatusInstance!=null) && (objectHere!=null))
	}// end setActivatorForRFC



	/**
	 * Method that send back all user list for a workflow transition.
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @param CurrentWorkflowInstance
	 * @param transition
	 * @param currentStatus
	 * @throws MegaException 
	 */
	public MegaCollection getAllUserForTransition(MegaObject CurrentWorkflowInstance, MegaObject transition, MegaObject currentStatus) throws MegaException
	{
		return getWorkflowManagementUser().getAllUserForTransition(CurrentWorkflowInstance, transition, currentStatus);
	}// end getAllUserForTransition


	
	public MegaCollection getAllUserForTransition(MegaObject CurrentWorkflowInstance, MegaObject transition, MegaObject currentStatus, MegaObject activator) throws MegaException
	{
		return getWorkflowManagementUser().getAllUserForTransition(CurrentWorkflowInstance, transition, currentStatus, activator);
	} // end getAllUserForTransition	
	
	

	/**
	 * Determines if a status is final, 
	 * 
	 * @param currentWorkflowInstanceOb 
	 * @throws MegaException 
	 */
	@SuppressWarnings("unused")
	public boolean isWorkflowInstanceEnd(MegaObject currentWorkflowInstanceOb) throws MegaException
	{
		boolean blnWorkflowInstanceEnd = false;
		if (currentWorkflowInstanceOb!=null)
		{
			// test de l'état de la transition
			String workflowQualification = currentWorkflowInstanceOb.getProp("~ZmbawBvGAn10[X]");
			// A qualification of "E" or "C" ends the instance without looking at its status.
			// Otherwise it counts as ended only when the current status has "F" in its attribute.
			if (workflowQualification.compareTo("E")==0)
				blnWorkflowInstanceEnd = true;
			else if (workflowQualification.compareTo("C")==0)
				blnWorkflowInstanceEnd = true;
			else
			{ // is not ending by X attribute - check final Status
				MegaObject statusInstanceOb = null;
				statusInstanceOb = WorkflowUtility.getCurrentStatusInstance(currentWorkflowInstanceOb);
				
				if (statusInstanceOb!=null)
				{
					MegaObject wStatusObject = null;
					if (new CWorkflowStatusInstance(statusInstanceOb).isTypeSystem())
						wStatusObject = statusInstanceOb.getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]").get(1);
					else
						wStatusObject = statusInstanceOb.getCollection("~d7uI8naqJPFR[Workflow Status]").get(1);
					if (!wStatusObject.exists())
						WorkflowUtility.addTraceStringMessage(statusInstanceOb,"isWorkflowInstanceEnd","Workflow Status from Workflow Instance not found");	
					else
						if (wStatusObject.getProp("~8HiwY6Fp9z(0[X]").compareTo("F")==0)
							blnWorkflowInstanceEnd = true;			
				}; // end  if (statusInstanceOb!=null)
			}; // end is not ending by in X attribute
		}
		return blnWorkflowInstanceEnd;
	} // end isWorkflowInstanceEnd



	/**
	 * Determines if a Instance is Running, 
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @param currentWorkflowInstanceOb
	 * @return
	 */
	public boolean isWorkflowInstanceRun(MegaObject currentWorkflowInstanceOb)
	{
		boolean blnWorkflowInstanceEnd = false;
		// test de l'état de la transition
		String workflowQualification = currentWorkflowInstanceOb.getProp("~ZmbawBvGAn10[X]");
		if (workflowQualification!=null) {
			// Only the value "R" counts as running. A null or any other value gives false.
			if (workflowQualification.compareTo("R")==0)
				blnWorkflowInstanceEnd = true;
		}
		
		return blnWorkflowInstanceEnd;
	}


	/**
	 * Set Workflow Instance Name 
	 * @param oWorkflowInstance
	 * @param strStatusName
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @return
	 */
	public boolean setWorkflowInstanceName(MegaObject oWorkflowInstance, String strStatusName)
	{
		boolean blnIsCorrect = false;
		if (oWorkflowInstance != null)
		{
			oWorkflowInstance.setProp("~Z20000000D60[X]", strStatusName) ;
			blnIsCorrect = true;
			// get status owned by Status Instance and set the accordingly goood name
			MegaCollection collStatusInstance;
			if (new CWorkflowInstance(oWorkflowInstance).isTypeSystem())
				collStatusInstance = oWorkflowInstance.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]");
			else
				collStatusInstance = oWorkflowInstance.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]");

			int statusInstanceCount = collStatusInstance.size();
			for (int i=1;i<=statusInstanceCount;i++)
			{
			    // Stops at the first status instance that cannot be named and returns false. The
			    // instance name and any status instances already renamed keep their new values.
			    if (!getWorkflowManagementStatus().nameStatusInstanceName(collStatusInstance.get(i),oWorkflowInstance))
					return false;
			}
		} // end if
		return blnIsCorrect;
	} // end setWorkflowInstanceName


	/**
	 * Set Workflow Instance Status
	 * @param oWorkflowInstance
	 * @param strInstanceStatus
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @return
	 */
	public boolean setWorkflowInstanceStatus(MegaObject oWorkflowInstance, String strInstanceStatus)
	{
		boolean blnIsCorrect = false;
		if ((oWorkflowInstance != null) && (strInstanceStatus!=null))
		{
			
			// Only "C", "E" and "R" are written. Any other non-null value leaves the instance
			// unchanged but still returns true.
			if ((strInstanceStatus.compareTo("C")==0) || (strInstanceStatus.compareTo("E")==0) || (strInstanceStatus.compareTo("R")==0)) {
				MegaRoot oRoot = oWorkflowInstance.getRoot();			
				//set execution user
				oWorkflowInstance.getRoot().setModifier(getWorkflowExecutionUserId(oRoot));
				oWorkflowInstance.setProp("~ZmbawBvGAn10[X]", strInstanceStatus);
				//correction - set back modifier
				oWorkflowInstance.getRoot().setModifier(oRoot.currentEnvironment().getCurrentUserID());
			} // end set executor
			blnIsCorrect = true;
		} // end if
		return blnIsCorrect;
	} // end setWorkflowInstanceStatus


	/**
	 * Determines if a Workflow Instance is initialized.
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @param oWorkflowInstance
	 * @return if Workflow Instance null or no Status Instance is owned by the Workflow Instance then return false
	 */
	public boolean isInitializedWorkflowInstance(MegaObject oWorkflowInstance)
	{
		boolean blnInitialised = false;
		if (oWorkflowInstance!=null)
		{
			// check if a status instance is owned. if Not the Instance is not initialized.
			MegaCollection collStatusInstance;
			if (new CWorkflowInstance(oWorkflowInstance).isTypeSystem())
				collStatusInstance = oWorkflowInstance.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]");
			else
				collStatusInstance = oWorkflowInstance.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]");
			if (collStatusInstance!=null)
			{
				// Initialised means at least one owned status instance. A null instance or an
				// empty collection gives false.
				if (collStatusInstance.size()>0)
					blnInitialised = true; // status instance owned
			}
		}; // end if (oWorkflowInstance!=null)
		return blnInitialised;
	} // end isInitializedWorkflowInstance



	/**
	 * Look for context linked to the transition (Transition)
     * True if next transition have the same participant as the current transition
	 * @param oCurrentTransitionToExecute
	 * @return true if next transition have the same participant as one user allowed to run the transition.
	 * @throws MegaException 
	 */
	public boolean isSameParticipantForNextTransitions(MegaObject oCurrentTransitionToExecute) throws MegaException
	{
		CWorkflowTransition currentWorkflowTransition = new CWorkflowTransition(oCurrentTransitionToExecute);
		return currentWorkflowTransition.isSameParticipantForNextTransitions();
	} // end isSameParticipantForNextTransitions


	/**
	 * Method that return the (automatic) Default transition done by the current user
	 * In case Selection <> SingleObjectSelected in ManageWorkflowPad 
	 * Evaluate all transition for a user - see get getUserAllowedTransitions with just on objects)
	 * This is the Default transition when selection count <> 1
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @param currentStatusInstance
	 * @param collTransitions
     * @return first transition second true if an automatisation rule exist
	 * @throws MegaException 
	 */
	public String getUserValidTransition(MegaObject currentStatusInstance, MegaCollection collTransitions) throws MegaException
	{
		return getWorkflowManagementUser().getUserValidTransition(currentStatusInstance,collTransitions);
	} // end getUserValidTransition



	/**
	 * Determine if getActivator of Workflow Instance name is a user
	 * true : getActivator is not text and not a group
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @param currentWorkflowInstanceOb
	 * @return 
	 */
	public Boolean isActivatorUserMegaForStatusInstance(MegaObject currentWorkflowInstanceOb)
	{
		if (currentWorkflowInstanceOb!=null)
		{
			// A non-empty text activator means the activator is not a user, so false. An empty
			// text or a null argument gives true.
			String activatorString = currentWorkflowInstanceOb.getProp("~TCh8TDYbAXE0[X]", "Physical").toString();
			if (activatorString!=null) {
				if (activatorString.length()>0)
					return new Boolean(false);
			}
		} // end if  
		
		return new Boolean(true); // is user
	} // end isActivatorUserMegaForStatusInstance

	
	/**
	 * Determine if the taggedValue window for entering some text has to be opened.  
	 * true : if attachement tagged value exist for this transition
	 * @param transitionOb
	 * @return true if pad TaggedValue  has to be opened for enter in edit field the value
	 */
	public boolean isAttachmentTaggedValue(MegaObject transitionOb)
	{
		boolean isOpenTaggedValuePad = false;
		if (transitionOb !=null)
		{
			MegaCollection collTaggedValueForTransition = transitionOb.getCollection("~3EncB)Bt91Y1[Workflow Transition.Attachement TaggedValue]");
			if (collTaggedValueForTransition!=null)
			{	
				// The pad is opened only when at least one attachment tagged value is linked to
				// the transition.
				if (collTaggedValueForTransition.count()>0)	isOpenTaggedValuePad = true;
			}
			
			
		} // end if (transitionOb !=null)
		return isOpenTaggedValuePad;
	}

	

	/**
	 * Return collection of possible transition for a WorkflowStatusInstance linked to a WorkflowInstance Object.
	 * Exclude unvallable transition.
	 * @param WorkflowInstance
	 * @return
	 * @throws MegaException 
	 */
	public MegaCollection getCurrentTransitions(MegaObject WorkflowInstance) throws MegaException
	{
		return getCurrentTransitions(WorkflowInstance,true, true); // valid and user oK
	} // end getCurrentTransitions
	
	
	/**
	 * Check if transition is valid
	 * @param transitionObject
	 * @param statusInstanceObject
	 * @return
	 * @throws MegaException 
	 */
	private boolean isTransitionValid(MegaObject transitionObject, MegaObject statusInstanceObject) throws MegaException {
		CWorkflowTransition wrappedTransition = new CWorkflowTransition(transitionObject);
		CWorkflowStatusInstance wrappedStatusInstance = new CWorkflowStatusInstance(statusInstanceObject);
		CWorkflowInstance workflowInstance = wrappedStatusInstance.getWorkflowInstance();
		CWorkflowDefinition workflowDefinition =  workflowInstance.getWorkflowDefinition();

		// The context is built fresh from the status instance's own chain (instance, definition,
		// subject), so the precondition sees that workflow rather than any context already in the
		// bag.
		WorkflowContext context = new WorkflowContext(wrappedTransition.getMegaObject().getRoot());
		
		context.setCurrentWorkflowStatusInstance(wrappedStatusInstance);
		context.setWorkflowInstance(workflowInstance);
		context.setWorkflowDefinition(workflowDefinition);
		context.setWorkflowSubject(workflowInstance.getWorkflowSubject());
	
		String precondition = wrappedTransition.CheckPreCondition(new CWrapperWorkflowContext(context));
		// An empty message from the precondition check means the transition may be taken. Any text
		// is treated as a failed condition.
		return precondition.length() == 0;
	}


	/**
	 * Function which return collection of possible transition for a WorkflowStatusInstance linked to a WorkflowInstance Object.
	 * @param WorkflowInstance
     * @param checkUser true : check user 
	 * @param checkValid true: check valid (return false for invalid user too !!!)
	 * @return collection of transitions
	 * @throws MegaException 
	 */
	public MegaCollection getCurrentTransitions(MegaObject WorkflowInstance, boolean checkUser, boolean checkValid) throws MegaException
	{
		MegaObject wStatusObject= null;
		MegaCollection finalCollTransitions = null;

		if (WorkflowInstance!=null)
		{
			MegaObject WorkflowStatusInstance = WorkflowUtility.getCurrentStatusInstance(WorkflowInstance);
		
			if (WorkflowStatusInstance!=null && WorkflowStatusInstance.exists())
			{
				// Prepare a collection to receive a list of possible output transitions
				MegaRoot oRoot = WorkflowInstance.getRoot();
				// Stays null when the instance or its current status instance is missing. Otherwise
				// an empty selection is returned when nothing qualifies.
				finalCollTransitions = oRoot.getSelection(WorkflowTransition.ID);

				if (new CWorkflowStatusInstance(WorkflowStatusInstance).isTypeSystem())
					wStatusObject = WorkflowStatusInstance.getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]").get(1);
				else 
					wStatusObject = WorkflowStatusInstance.getCollection("~d7uI8naqJPFR[Workflow Status]").get(1);

				if (wStatusObject!=null)
				{
					// retrieve out going transition from current Status
					MegaCollection collTransitions = wStatusObject.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]", "~410000000H00[Order]", "~210000000900[Name]");
					
					for (int i=1;i<=collTransitions.size();i++)
					{
				        MegaObject oTransitionTmp = collTransitions.item(i);
						boolean canTransition = true;
						
						if (checkUser)
							canTransition = getWorkflowManagementUser().canCurrentUserTriggerTransition(WorkflowUtility.getTriggeringTransition(WorkflowStatusInstance)
								, oTransitionTmp, WorkflowInstance, WorkflowStatusInstance, false, false);

						// The && means the precondition check runs only when the user check passed
						// or was not requested. Both flags false returns every outgoing
						// transition.
						if (checkValid)
							canTransition = canTransition && isTransitionValid(collTransitions.get(i), WorkflowStatusInstance);
					
						if (canTransition)
							finalCollTransitions.insert(collTransitions.get(i));
					} // end for
				}; // end if get workflow status
			} // end if
		} // end if
		return finalCollTransitions;
	} // end getCurrentTransitions


    /**
     * Function which return collection of possible transition for a WorkflowStatusInstance linked to a WorkflowInstance Object.
     * @param WorkflowInstance
     * @param activator
     * @param checkUser check user
     * @param checkValid check valie
     * @return collection of transition
     * @throws MegaException
     */
    public MegaCollection getCurrentTransitions(MegaObject WorkflowInstance, MegaObject activator, boolean checkUser, boolean checkValid) throws MegaException {
        MegaCollection currentTransitions = null;

        // set Activator if provided
        if (activator != null) {
            // The activator is stored on the shared WorkflowManagementUser, so it affects every
            // check made through that manager until it is reset.
            getWorkflowManagementUser().setUserActivator(activator);
        }

        try {
            currentTransitions = getCurrentTransitions(WorkflowInstance, checkUser, checkValid);
        } finally {
            // reset activator
            getWorkflowManagementUser().setUserActivator(null); // Do it at in every call
        }

        return currentTransitions;
    }



    /**
	 * Method that checks if an object is selected to run one workflow.
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @param WorkflowDefinition
	 * @param CurrentObjectSubject
	 * @return true if a running workflow exists for the subject
     * @throws Exception
	 */
	public Boolean existRunningWorkflowForSubject(MegaObject WorkflowDefinition, MegaObject CurrentObjectSubject) throws Exception {
		boolean blnIsRunning = false;

		// Both the definition and the subject must be valid, otherwise the answer is false without
		// any search.
		if ((WorkflowUtility.isMegaObjectValid(WorkflowDefinition) && (WorkflowUtility.isMegaObjectValid(CurrentObjectSubject))))
		{
			MegaCollection selWorkflowsInRunning = getWorkflowsInRunning(WorkflowDefinition.getRoot(), WorkflowDefinition, CurrentObjectSubject);
			if (selWorkflowsInRunning!=null)
			{
				blnIsRunning = (selWorkflowsInRunning.count()>0); 
			}; // end if
		}
		return new Boolean(blnIsRunning);
	}// end existRunningWorkflowForSubject

	
	/**
	 * Method that extracts the name of the activator (displayable).
	 * getActivator contains both name and modifior :name:::modifior
	 * getActivator can be empty.
	 * Treatment for WorkflowInstance list.
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @param nameActivatorString
	 * @return
	 */
	public String getNameActivatorForDisplay(String nameActivatorString)
	{
	 	String actName = "";
		if (nameActivatorString!=null)
		{
			if (nameActivatorString.length()>0)
			{
				int indexSeparator = nameActivatorString.indexOf(SeparatorForActivator);
				// The value has the form name:::modifior, so "reviewer:::MODIFIOR_CURRENT_USER"
				// gives "reviewer". The test is > 0, not >= 0, so a value starting with ":::" is
				// returned whole. A value with no separator is also returned whole.
				if (indexSeparator>0) 	actName = nameActivatorString.substring(0, indexSeparator);
				else actName = nameActivatorString;
			}; // end if
		}; // end if		
		return actName;
	} // end getNameActivatorForDisplay


	/**
	 * Method that extracts the (displayable) name of the activator
	 * Remarks :First test : the activator text attribute of the status instance
	 *          Second : if empty, get the name of the linked activator object
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @param currentWorkflowInstanceOb
	 * @return
	 */
	public String getNameActivatorForStatusInstance(MegaObject currentWorkflowInstanceOb)
	{
		String actName = "";
		if (currentWorkflowInstanceOb!=null)
		{
			actName = currentWorkflowInstanceOb.getProp("~TCh8TDYbAXE0[X]", "PHYSICALASCII").toString();
			// The text activator takes priority. The linked activator object's name is used only
			// when the text is empty, and "" is returned when neither exists.
			if (actName.compareTo("")==0)
			{ // get activator from activator attribute
				MegaObject ref = null;
				if (new CWorkflowStatusInstance(currentWorkflowInstanceOb).isTypeSystem())
					ref = currentWorkflowInstanceOb.getCollection("~8uLwMWVv9jd2[Workflow Status Instance.Activator]").get(1);
				else
					ref = currentWorkflowInstanceOb.getCollection("~q6uIXuaqJPkR[Activator]").get(1);
				if (WorkflowUtility.isMegaObjectValid(ref))
				{
					actName = ref.getProp("~Z20000000D60[X]");
				} 
				else
					WorkflowUtility.addTraceStringMessage(currentWorkflowInstanceOb,"getNameActivatorForStatusInstance","Activator from Status Instance not found");
			};
		}; // end if			
		return actName;
	} // end getNameActivatorForStatusInstance




	/**
	 * Get the next transition with the context (statusInstance) for the current user
	 * return null if no next transition.
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @param currentTransitionOb
	 * @param currentWorkflowOb
	 * @return
	 */
	public MegaObject getNextTransitionForUser(MegaObject currentTransitionOb, MegaObject currentWorkflowOb)
	{
		MegaObject currentNextTransitionOb = null;
		MegaCollection collNextTransition = null;
		if ((currentTransitionOb!= null) && (currentWorkflowOb!=null))
		{
			// The second argument is used as a status instance, not a workflow instance. Only the
			// first next-transition entry whose definition matches is returned.
			MegaObject statusInstanceOb = currentWorkflowOb;
			boolean isTypeSystem = new CWorkflowStatusInstance(statusInstanceOb).isTypeSystem();
			if (isTypeSystem)
				collNextTransition =  statusInstanceOb.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]");
			else 
				collNextTransition =  statusInstanceOb.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]");
			if (collNextTransition!=null)
				for (int i=1;i<=collNextTransition.size();i++)
				{
					MegaObject transitionObject = null;
					if (isTypeSystem)
						transitionObject = collNextTransition.get(i).getCollection("~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]").get(1);
					else
						transitionObject = collNextTransition.get(i).getCollection("~G4uINsbqJ9RU[Workflow Transition]").get(1);
					if (WorkflowUtility.isMegaObjectValid(transitionObject))
					{
						if (transitionObject.sameID(currentTransitionOb.getID()))
						{
							currentNextTransitionOb = collNextTransition.get(i);
							break;
						}
					}
					else
						WorkflowUtility.addTraceStringMessage(statusInstanceOb,"getNextTransitionForUser","Transition from Transition Instance not found");
				}
		} // end if (currentTransitionOb!= null)
		return currentNextTransitionOb;
	} // end getNextTransitionForUser


	/**
	 * Method that manage status instance items
	 * Create / remove WorkflowNextTransitionForUser
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @param statusInstance
	 * @param oActiveUser
	 * @param collManualTransitions
	 * @throws MegaException
	 */
	public boolean manageNextTransitionForUser(MegaObject statusInstance, MegaObject oActiveUser, MegaCollection collManualTransitions) throws MegaException
	{
		return getWorkflowManagementStatus().manageNextTransitionForUser(statusInstance,oActiveUser,collManualTransitions);
	}// end manageNextTransitionForUser


	/**
	 * Initialization of an Workflow Instance : creation of first status instance
	 * Remarks : use when no automatic transitions can be applied
	 * <SPAN ID="extension_oeuvre">*</SPAN>
	 * @param oWorkflowInstance
	 * @return boolean
	 * @throws MegaException 
	 */
	public boolean initializeWorkflowInstance(MegaObject oWorkflowInstance) throws MegaException
	{
		boolean state = false;
		if (oWorkflowInstance != null)
		{
			// get the Status Instance (first)
			if (!isInitializedWorkflowInstance(oWorkflowInstance)) // check not already initialized
			{
				MegaObject WorkflowStatusInstance = getWorkflowManagementStatus().createNewStatusInstance(oWorkflowInstance,null, WorkflowEngineUtility.SILENT_MODE);
				if (WorkflowStatusInstance != null)
				{
					// The context kept in the instance's bag is pointed at the new status
					// instance, so later steps that read the context see it.
					CWrapperWorkflowContext context = WorkflowContext.getContextFromBag(oWorkflowInstance, "WorkflowContext");

					if (context != null)
						context.setCurrentWorkflowStatusInstance(WorkflowStatusInstance);
				
					// The result reports whether the new status instance could be named, not only
					// whether it was created.
					state = getWorkflowManagementStatus().nameStatusInstanceName(WorkflowStatusInstance, oWorkflowInstance);
				}
			}
		}; // end if (oWorkflowInstance != null)
		return state;
	} // end initializeWorkflowInstance

} // end class
