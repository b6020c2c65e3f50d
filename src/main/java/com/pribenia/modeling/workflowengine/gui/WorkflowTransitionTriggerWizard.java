package com.pribenia.modeling.workflowengine.gui;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaPropertyPage;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.modeling.workflowengine.WorkflowEngineUtility;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.api.WorkflowProgressManager;
import com.pribenia.modeling.workflowengine.object.CWorkflowCollection;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowReport;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatus;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransition;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransitionInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransitionInstanceCollection;
import com.pribenia.modeling.workflowengine.object.WizardContextTransition;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowNextTransition;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Connection Point Class for Workflow Transition Trigger Wizard
 */
public class WorkflowTransitionTriggerWizard implements MegaPropertyPageStandard.PageConnectionPoint
{
	//Cookie
	public final static String cookieMetaWizard = "~DutIllKV5X40[Meta Wizard]";
	/**
	 * Set as the wizard's description cookie in OnWizInitialize, and reused as the Map() source in
	 * the user-selection and properties templates built below.
	 */
	public final static String cookieDescription = "~35tuQCHEF1lI[Workflow Transition Trigger Collaboration]";
	/**
	 * Key of the wizard property holding the workflow instance collection; setContextTransition
	 * builds contexts only when this collection has exactly one member.
	 */
	public final static String cookieCurrentWorkflowInstance = "~yuLwsLVv9H52[Workflow Instance]";
	/**
	 * Receives either an empty selection, when the workflow context already fixes a transition, or
	 * the next-transition collection offered for choice.
	 */
	public final static String cookieCurrentWorkflowTransition = "~x2(oqnym9HC0[Workflow Transition]";
	/**
	 * Written with the ID of the current transition by setDefaultContext, together with
	 * cookieWorkflowTransitionSelectionId.
	 */
	public final static String cookieWorkflowTransitionSelection = "~ehvh05BFFfUE[Workflow Transition Selection]";
	/**
	 * Update flag read by isContextUpdating: "1" makes getCurrentContext switch contexts, "0"
	 * means nothing pending, and setDefaultContext stores "-1" when there is only one candidate.
	 */
	public final static String cookieWorkflowTransitionSelectionUpdate = "~GnYQojsGF5jU[Workflow Transition Selection Update]";
	/**
	 * Read back by getCurrentContext as a Double and compared with each candidate transition
	 * through sameID.
	 */
	public final static String cookieWorkflowTransitionSelectionId = "~bnYQR(uGFXvU[Workflow Transition Selection Id]";
	/**
	 * Key under which getTemplateForPropertiesPage stores its generated template; InvokeOnObject
	 * returns it for the attachment/tagged-value page.
	 */
	public final static String cookiePropertiesTemplate = "~AVjgMsAHFvM1[Properties Template]";
	/**
	 * Key under which getTemplateForUserSelectionPage stores its generated template;
	 * InvokeOnObject returns it for the user-selection page.
	 */
	public final static String cookieUserSelectionTemplate = "~(VjgasAHFHP1[User Selection Template]";
	/**
	 * Holds the transition's warning text, which the properties template shows through a
	 * HelpComment item read From(Cookies).
	 */
	public final static String cookieWarningOfTransition = "~4YRx9RWOFj0L[Warning of Transition]";

	//Codetemplate
	final static String codeTemplateActionRun = "~6VEIkcqIBf00[Next Status]";
	/**
	 * Name given to the middle group that lists the transition's property fields and comment
	 * field.
	 */
	final static String codeTemplateTransitionProperties = "~faAaU8h6ATR1[Transition Properties Values]";
	/**
	 * Name of the group holding the mandatory subject properties in
	 * getTemplateForSubjectProperties.
	 */
	final static String codeTemplateSubjectProperties = "~1XRxPsXOF5EL[Subject Properties]";
	/**
	 * Name of the bottom group listing the attachment motives as list views.
	 */
	final static String codeTemplateAttachedObjects = "~NqTWs9u7AX50[Attached Objects]";
	/**
	 * The next three labels head the status and transition lines that SetCurrentWhatThis writes
	 * into the help body.
	 */
	final static String codeTemplateCurrentStatus = "~uvtnMCTCBvC0[Current status]";
	final static String codeTemplateTriggeredTransition = "~tRD7eKYCBfJ0[Triggered transition]";
	final static String codeTemplateNextStatus = "~6VEIkcqIBf00[Next Status]";
	/**
	 * Text of the progress control shown while loadAutomaticUser links users, resolved with the
	 * "Translatable" kind.
	 */
	final static String codeTemplateWorkflowLinkUserInProgress = "~pA79gOoqGjsF[Workflow Link User in Progress]";


	//Condition
	final static String pageTransitionSelectionId = "{9919988B-4F3A-6A3B-FFFF-FFFFFFFFFFFF}";
	final static String pageAttachmentTaggedvalueId = "{993C988B-4F3A-6A74-FFFF-FFFFFFFFFFFF}";
	final static String pageUserSelectionId = "{4889480A-4F3E-545D-FFFF-FFFFFFFFFFFF}";
	final static String boolObjectSelected = "1";
	final static String boolObjectNotSelected = "0";

	//Structure Name
	final static String MA_GUIName = "~hXFYOdOKsC00[_GUIName]";

	//Cookie
	public final static String queryForSubjectPropertyPage = "~E82gTZAMFXCK[Workflow Subject for status Instance]";

	//Context
	private WizardContextTransition m_ojobjCurrentContext = null;
	/**
	 * All candidate contexts, rebuilt from scratch on each setContextTransition call; empty when
	 * the wizard did not receive exactly one workflow instance.
	 */
	private Vector<WizardContextTransition> m_ojcolContextTransition = null;

	/**
	 * Cache for getWorkflowExecutionUserId; resolved on first use and kept for the life of this
	 * object.
	 */
	private Object m_idWorkflowExecutionUserId = null;
	/**
	 * Message computed in OnWizBeforeTerminate; only its first line reaches the page status bar.
	 */
	private String strHelpMessageCaption = "";

	/**
	 * Becomes true once addAutomaticUser records an entry; loadAutomaticUser does nothing while it
	 * is false.
	 */
	private boolean m_bAutomaticUser = false;
	/**
	 * Candidate users to link later, keyed by a property of each transition instance's own object;
	 * created lazily by addAutomaticUser.
	 */
	private HashMap<String, MegaCollection> m_hAutomaticUser = null;

  /**
   * Function called before display of first property page to perform global initialization for Wizard
   * @param megaWizardContext WIZARD CONTEXT object
   * @throws MegaException megawise exception
   */
	public void OnWizInitialize(MegaWizardContext megaWizardContext) throws MegaException
	{
		// The progress part is entered here and left in the inner finally, and the control is
		// released in the outer one, so both happen even when initialization throws.
		MegaProgressControl mpcPartControl = null;
		MegaRoot megaRoot = megaWizardContext.template().getRoot();
		WorkflowProgressManager workflowProgressManager = new WorkflowProgressManager(megaRoot);

		try
		{
			mpcPartControl = workflowProgressManager.queryProgressControl();
			mpcPartControl.enterSubPart(1);

			try
			{
				mpcPartControl.text("Workflow transition");
				mpcPartControl.setRange(0, 1);
				mpcPartControl.addIcon("~OlFk7fh4AXC0[Workflow Instance]", 0);

				// Registers the description cookie before any template that references it through
				// Map() is built.
				megaWizardContext.cookieDescription(cookieDescription);

				// Order matters: contexts must exist before setDefaultContext chooses one, and the
				// status-instance link needs the current context's workflow instance.
				setContextTransition(megaWizardContext);
				setDefaultContext(megaWizardContext);
				addlinkToWorkflowStatusInstance(megaWizardContext);
				megaWizardContext.property("AuthorizeAuxHelp", new Boolean(true));

				//The wizard is aborted when no context was set or the transition has no target status
				if (getCurrentContext(megaWizardContext) == null)
				{
					// No current context means setContextTransition produced no candidates, so the
					// wizard aborts before showing any page.
					megaWizardContext.abort(true);
					megaWizardContext.mode(2);
				}
				else if (getCurrentTransition(megaWizardContext).getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]", new Object[0]).get(1).exists() == false)
				{
					// Same abort as above when the current transition's first target status does
					// not exist, with a trace recorded on the transition.
					megaWizardContext.abort(true);
					megaWizardContext.mode(2);
					WorkflowUtility.addTraceStringMessage(getCurrentTransition(megaWizardContext), "OnWizInitialize in WorkflowTransitionTriggerWizard", "Workflow Target Status from Workflow Transition not found");
				}

			}
			finally
			{
				mpcPartControl.leaveSubPart();
			}
		}
		finally
		{
			workflowProgressManager.releaseProgressControl();
		}
	}

  /**
   * Called before activating new page
   * @param megaWizardContext WIZARD CONTEXT object
   * @param megaPropertyPage Page to be displayed (must be derived from MegaPropertyPageStandard)
   * @throws MegaException megawise exception
   */
	public void OnWizPageInitialize(MegaWizardContext megaWizardContext, MegaPropertyPage megaPropertyPage) throws MegaException
	{
		// Pages are configured only once a context exists; otherwise the page stays unconnected.
		if (getCurrentContext(megaWizardContext) != null)
		{
			// connect(this) registers this object, the PageConnectionPoint it implements, on the
			// page.
			megaPropertyPage.component().toMegaPropertyPageStandard().setActiveValidation(true);
			megaPropertyPage.component().toMegaPropertyPageStandard().setTransactional(false);
			megaPropertyPage.component().toMegaPropertyPageStandard().connect(this);

			setWizardCaption(megaWizardContext,megaPropertyPage);
			SetCurrentWhatThis(megaWizardContext, megaPropertyPage.sourceID());
		}

	}


  /**
   * Called before activating NEXT page with, if current page validated, current page
   * @param megaWizardContext WIZARD CONTEXT object
   * @param megaPropertyPage Page validated and source page
   * @param toPage Page to be displayed
   * @throws MegaException megawise exception
   */
	public void OnWizNext(MegaWizardContext megaWizardContext, MegaPropertyPage megaPropertyPage, MegaPropertyPage toPage) throws MegaException
	{
		// Caption and help body describe the page about to be shown, not the page being left.
		setWizardCaption(megaWizardContext,toPage);
		SetCurrentWhatThis(megaWizardContext, toPage.sourceID());

		// Without a post-condition message, transition instances are loaded once
		// (loadWorkflowTransitionInstance checks its own flag) and getCurrentTransition applies
		// any pending selection; otherwise the message is shown.
		if (m_ojobjCurrentContext.getContext().getPostConditionMessage().isEmpty())
	    {
		  loadWorkflowTransitionInstance(megaWizardContext);
		  getCurrentTransition(megaWizardContext);
	    }
	    else
	    	ManageMessage(getCurrentContext(megaWizardContext).getContext());
		// Resets the iteration property to "1" on every forward move, as OnWizPrevious does for
		// backward moves.
		megaWizardContext.property("~enWVs1OIHTzT[Workflow Transition Iteration]", "1");

	}

  /**
   * Called before activating PREVIOUS page with, if current page validated, current page
   * @param megaWizardContext WIZARD CONTEXT object
   * @param megaPropertyPage Page validated and source page
   * @param toPage Page to be displayed
   * @throws MegaException megawise exception
   */
	public void OnWizPrevious(MegaWizardContext megaWizardContext, MegaPropertyPage megaPropertyPage, MegaPropertyPage toPage) throws MegaException
	{
		setWizardCaption(megaWizardContext,toPage);
		SetCurrentWhatThis(megaWizardContext, toPage.sourceID());
		// Called only for its side effect: it goes through getCurrentContext, which applies a
		// pending transition selection.
		getCurrentTransition(megaWizardContext);
		megaWizardContext.property("~enWVs1OIHTzT[Workflow Transition Iteration]", "1");
	}

  /**
   * Called before terminating wizard
   * @param megaWizardContext WIZARD CONTEXT object
   * @param megaPropertyPage Source page, can be null
   * @param piStopState_io Set to 1 to stop wizard processing
   * @throws MegaException megawise exception
   */
	public void OnWizBeforeTerminate(MegaWizardContext megaWizardContext, MegaPropertyPage megaPropertyPage, Integer[] piStopState_io) throws MegaException
	{
		// Defaults to 0; it is raised to 1 below only when a message must stop termination.
		piStopState_io[0] = new Integer(0);

		MegaRoot megaRoot = megaWizardContext.template().getRoot();
		// Informal query collection created in setContextTransition and filled by
		// getTemplateForUserSelectionPage, with one entry per transition shown on the user page.
		MegaCollection colMultipleTransition = (MegaCollection) megaWizardContext.property("~sh87frnHHzo0[Workflow Transition Informal Query]");
		for (Iterator it = colMultipleTransition.iterator(); it.hasNext();)
		{
			MegaObject megaObject = (MegaObject) it.next();
			// Each entry's unnamed field is looked up first among system next transitions, then
			// among base ones when no system object exists.
			MegaObject megaNextTransition = megaRoot.getCollection(WorkflowNextTransition.ID_System,new Object[0]).get(megaObject.megaUnnamedField());
			if (megaNextTransition.exists() == false)
				megaNextTransition = megaRoot.getCollection(WorkflowNextTransition.ID_Base,new Object[0]).get(megaObject.megaUnnamedField());

			CWorkflowTransitionInstance ojNextTransitionInstance = new CWorkflowTransitionInstance(megaNextTransition);
			// For every participant mode except "O", the persons chosen in the entry's person
			// query are assigned to the next transition instance.
			String sParticipantMode = ojNextTransitionInstance.getWorkflowTransition().getParticipantMode();

			if (sParticipantMode.compareTo("O") != 0)
				ojNextTransitionInstance.setPersonsAssignedForTransition(megaObject.getCollection("~8T0RT(6IHnDL[Workflow Person Informal Query]",new Object[0]), getCurrentContext(megaWizardContext).getContext().getWorkflowInstance(), null);
		}


		// A non-empty post-condition message always stops termination and becomes the status-bar
		// text.
		strHelpMessageCaption = m_ojobjCurrentContext.getContext().getPostConditionMessage();

	    if (strHelpMessageCaption.isEmpty())
	    {
	      // Instances must be loaded before getMessageForNextUser runs, because it reads their
	      // users and participant modes.
	      loadWorkflowTransitionInstance(megaWizardContext);

	      strHelpMessageCaption = getMessageForNextUser(megaWizardContext);
	      if (strHelpMessageCaption.length() > 0)
	    	  piStopState_io[0] = new Integer(1);
	    }
	    else
	    	piStopState_io[0] = new Integer(1);

	    //When the wizard is stopped, the first line of the message is shown in the status bar of the page
	    if ((piStopState_io[0] == 1) && (megaPropertyPage != null))
	    {
	    	megaWizardContext.property("~enWVs1OIHTzT[Workflow Transition Iteration]", "1");
	    	SetCurrentWhatThis(megaWizardContext, megaPropertyPage.sourceID());

			// Keeps only the first line and drops a trailing '\r'. For "No user\r\nMore", '\n' is
			// at index 8 and charAt(7) is '\r', so substring(0, 7) yields "No user".
			int nIndex = strHelpMessageCaption.indexOf("\n");
			if (nIndex > -1)
				strHelpMessageCaption = strHelpMessageCaption.substring(0, (nIndex > 0 && strHelpMessageCaption.charAt(nIndex - 1) == '\r') ? nIndex - 1 : nIndex);
			megaPropertyPage.component().toMegaPropertyPageStandard().setStatusMessage(strHelpMessageCaption);
	    }
	}

  /**
   * Called when the wizard terminates: triggers the selected transition
   * @param megaWizardContext WIZARD CONTEXT object
   * @throws MegaException megawise exception
   */
	public void OnWizTerminate(MegaWizardContext megaWizardContext) throws MegaException
	{
		// bContinue is reused: first as the scan condition of the lock loop, then as the result of
		// TriggerTransition.
		boolean bContinue = false;
		boolean bAbort = false;
		MegaProgressControl mpcPartControl = null;
		MegaRoot megaRoot = megaWizardContext.template().getRoot();
		WorkflowProgressManager workflowProgressManager = new WorkflowProgressManager(megaRoot);

		try
		{
			// Same progress bracket as OnWizInitialize: the part is left and the control released
			// in the finally blocks even on failure.
			mpcPartControl = workflowProgressManager.queryProgressControl();
			mpcPartControl.enterSubPart(1);

	    	try
	    	{
	    		mpcPartControl.text("Workflow transition");
	        	mpcPartControl.setRange(0, 1);
	        	mpcPartControl.addIcon("~OlFk7fh4AXC0[Workflow Instance]", 0);

				// Without a context nothing is triggered and the wizard is aborted below.
				if (getCurrentContext(megaWizardContext) == null)
				{
					bAbort = true;
				}
				else
				{
					// Instances are loaded first so loadAutomaticUser can find the users recorded
					// for them, and only then is the chosen transition pushed into the workflow
					// context.
					loadWorkflowTransitionInstance(megaWizardContext);
					loadAutomaticUser(megaWizardContext);
					getCurrentContext(megaWizardContext).getContext().setWorkflowTransition(getCurrentTransition(megaWizardContext));
					// A non-null next status instance on the current status means a transition was
					// already triggered on this instance.
					CWorkflowStatusInstance ojCurrentStatusInstance = (new CWorkflowInstance(getCurrentContext(megaWizardContext).getContext().getWorkflowInstance())).getCurrentWorkflowStatusInstance();
					CWorkflowStatusInstance ojNextStatusInstance = ojCurrentStatusInstance.getNextWorkflowStatusInstance();
					if (ojNextStatusInstance != null)
					{
						//For Multiple Transition Triggering, ensured this is only possible
						//for user to trigger already triggered multiple transition.
						if (ojNextStatusInstance.getMegaObject().getProp("~sSyZpbw1Cvs0[Multiple Transition Triggering / Workflow Status Instance]").equals("Y") == true)
						{
							// The already triggered transition's ID is read from a property of the
							// next status instance, prefixed with "~", and looked up; a different
							// existing transition aborts with a message box, a report entry and an
							// error-log entry.
							MegaObject megaTriggeredTransition = megaRoot.getCollection(WorkflowTransition.ID,new Object[0]).get("~" + ojNextStatusInstance.getMegaObject().getProp("~86RZwwedAf10[X]"));
							if ((megaTriggeredTransition.exists()) && (megaTriggeredTransition.sameID(getCurrentTransition(megaWizardContext).getID()) == false))
							{
								bAbort = true;
								String strMessage = megaRoot.currentEnvironment().resources().codeTemplate("~Ahb5dV1HJL7K[You can only trigger the already triggered multiple transition]","DefaultGui");
								megaRoot.callMethod("MessageBox", new Object[] { strMessage, megaRoot.currentEnvironment().resources().codeTemplate("~UA2CI53QGr01[Transition not possible]","DefaultGui")});
	                            getCurrentContext(megaWizardContext).getContext().addMessage(strMessage,CWorkflowReport.TypeMessage_Standard);

	                            Exception e = new Exception(strMessage);
	                            ErrorLogFormater errorLogFormater = new ErrorLogFormater();
	                            errorLogFormater.openSession(megaRoot);
	                            errorLogFormater.logError(e);
	                            errorLogFormater.closeSession();
							}
						}
					}
					else
					{
						// Otherwise the current status's next transitions are scanned. The first
						// locked instance whose transition differs from the chosen one aborts, and
						// the loop stops there because bContinue turns false.
						CWorkflowCollection ojCollection = ojCurrentStatusInstance.getNextTransitions();
						int lCount = ojCollection.count();
						bContinue = true;

						for (int i = 1; i <= lCount && bContinue; i++)
						{
							CWorkflowTransitionInstance ojNextTransitionInstance = (CWorkflowTransitionInstance) ojCollection.item(i);
							if (ojNextTransitionInstance.getLock().isEmpty() == false)
							{
								if (ojNextTransitionInstance.getWorkflowTransition().getMegaObject().sameID(getCurrentTransition(megaWizardContext).getID()) == false)
								{
									bAbort = true;
									bContinue = false;

									String strMessage = megaRoot.currentEnvironment().resources().codeTemplate("~Ahb5dV1HJL7K[You can only trigger the already triggered multiple transition]","DefaultGui");
									megaRoot.callMethod("MessageBox", new Object[] { strMessage, megaRoot.currentEnvironment().resources().codeTemplate("~UA2CI53QGr01[Transition not possible]","DefaultGui")});
		                            getCurrentContext(megaWizardContext).getContext().addMessage(strMessage,CWorkflowReport.TypeMessage_Standard);

		                            Exception e = new Exception(strMessage);
		                            ErrorLogFormater errorLogFormater = new ErrorLogFormater();
		                            errorLogFormater.openSession(megaRoot);
		                            errorLogFormater.logError(e);
		                            errorLogFormater.closeSession();
								}
							}
						}
					}

					// Reset so that bContinue reflects only TriggerTransition, which is skipped
					// when an abort was already decided.
					bContinue = false;
					if (bAbort == false)
					{
						bContinue = TriggerTransition(megaWizardContext, getCurrentContext(megaWizardContext).getContext().getWorkflowInstance(), getCurrentTransition(megaWizardContext), megaWizardContext.template());
					}
					// On success the context moves to its new current status; any failure becomes
					// an abort of the wizard.
					if (bContinue)
						getCurrentContext(megaWizardContext).getContext().setCurrentStatus();
					else
						bAbort = true;
				}

				if (bAbort)
				{
					// abort(true) is the only signal the framework receives that the termination
					// did not complete.
					megaWizardContext.abort(true);
				}
	    	}
	    	finally
	    	{
	    		mpcPartControl.leaveSubPart();
	    	}
		}
		finally
		{
			workflowProgressManager.releaseProgressControl();
		}
	}


  /**
   * Computes the state of the given page
   * @param megaWizardContext WIZARD CONTEXT object
   * @param megaPropertyPage Page to check
   * @param piStopState_io Page state returned to the wizard
   * @throws MegaException megawise exception
   */
	public void WizPageCheck(MegaWizardContext megaWizardContext, MegaPropertyPage megaPropertyPage, Integer[] piStopState_io) throws MegaException
	{
		// Without a context every page gets the state 16.
		if (getCurrentContext(megaWizardContext) == null)
		{
			piStopState_io[0] = new Integer(16);
		}
		else
		{
			//Initialize context
			getCurrentTransition(megaWizardContext);
			// Base value 0; the branches below add 1 or 4 to it, so the results are exactly 1, 4
			// or 16.
			piStopState_io[0] = new Integer(0);

			// Transition selection page: inactive gives 16, neither later page active gives 1,
			// otherwise 4.
			if (megaPropertyPage.getID().equals(pageTransitionSelectionId))
			{
				if (getCurrentContext(megaWizardContext).isPageTransitionSelectionActive() == false)
					piStopState_io[0] = new Integer(16);
				else if ((getCurrentContext(megaWizardContext).isPageUserSelectionActive() == false) &&
					 (getCurrentContext(megaWizardContext).isPagePropertiesActive() == false))
					piStopState_io[0] = new Integer(piStopState_io[0].intValue() + 1);
				else
					piStopState_io[0] = new Integer(piStopState_io[0].intValue() + 4);
			}
			else if (megaPropertyPage.getID().equals(pageAttachmentTaggedvalueId))
			{
				// Properties page: inactive gives 16, no active user-selection page after it gives
				// 1, otherwise 4.
				if (getCurrentContext(megaWizardContext).isPagePropertiesActive() == false)
					piStopState_io[0] = new Integer(16);
				else if (getCurrentContext(megaWizardContext).isPageUserSelectionActive() == false)
					piStopState_io[0] = new Integer(piStopState_io[0].intValue() + 1);
				else
					piStopState_io[0] = new Integer(piStopState_io[0].intValue() + 4);
			}
			else if (megaPropertyPage.getID().equals(pageUserSelectionId))
			{
				// User-selection page, the last one: 16 when inactive, otherwise 1.
				if (getCurrentContext(megaWizardContext).isPageUserSelectionActive() == false)
					piStopState_io[0] = new Integer(16);
				else
					piStopState_io[0] = new Integer(piStopState_io[0].intValue() + 1);
			}
		}
	}

 /**
  * GUI notification of user's action on Property Page
  * @param megaPropertyPageStandard Source page of the command
  * @param idCommand Identifier of user action
  * @param parameter Additional information (int)
  */
	public void OnCommand(MegaPropertyPageStandard megaPropertyPageStandard, int idCommand, int parameter)
	{
		// Only command 9 on the transition selection page is handled; all other commands and pages
		// are ignored.
		if (megaPropertyPageStandard.getID().equals(pageTransitionSelectionId))
		{
	        if (9 == idCommand)
	        {
	            // The wizard context is rebuilt from the Meta Wizard cookie on the page, since
	            // this callback receives only the page.
	            MegaWizardContext megaWizardContext = new MegaWizardContext(megaPropertyPageStandard.getCookie(cookieMetaWizard));
	            try
	            {
	            	// NEXT is enabled when a later page is active; otherwise PROCEED is enabled
	            	// instead, so exactly one of the two is usable.
	            	if ((getCurrentContext(megaWizardContext).isPageUserSelectionActive()) ||
	            		(getCurrentContext(megaWizardContext).isPagePropertiesActive()))
	            	{
	            		megaPropertyPageStandard.setButton("NEXT", "Enable");
	            		megaPropertyPageStandard.setButton("PROCEED", "Disable");
	            	}
	            	else
	            	{
	            		megaPropertyPageStandard.setButton("NEXT", "Disable");
	            		megaPropertyPageStandard.setButton("PROCEED", "Enable");
	            	}
				}
	            catch (MegaException e)
				{
	            	// The method declares no MegaException, so failures are only written to the
	            	// error log and the buttons stay unchanged.
	            	ErrorLogFormater errorLogFormater = new ErrorLogFormater();
	            	errorLogFormater.openSession(megaPropertyPageStandard.getRoot());
	            	errorLogFormater.logError(e);
	            	errorLogFormater.closeSession();
				}
	        }
		}
	}


	/**
	 * Provide the dynamic template of the page
	 * @param megaObject MegaObject on which the page is invoked
	 * @param iVersionNumber_NO_USE not used
	 * @param megaPropertyPageStandard Page instance
	 */
	public Object InvokeOnObject(MegaObject megaObject, Object iVersionNumber_NO_USE, MegaPropertyPageStandard megaPropertyPageStandard)
	{
		// Returns the template stored by the template builders for the page. Any other page, or a
		// missing property, yields "".
		String sTemplate = "";
		MegaWizardContext megaWizardContext = new MegaWizardContext( megaPropertyPageStandard.getCookie("~DutIllKV5X40[Meta Wizard]"));

		if (megaPropertyPageStandard.getID().equals(pageAttachmentTaggedvalueId))
			sTemplate = (String) megaWizardContext.property(cookiePropertiesTemplate);
		else if (megaPropertyPageStandard.getID().equals(pageUserSelectionId))
			sTemplate = (String) megaWizardContext.property(cookieUserSelectionTemplate);

		if (sTemplate == null)
			sTemplate = "";
		return sTemplate;
	}


	/**
	 * Build the dynamic template of the user selection page
	 * @throws MegaException megawise exception
	*/
	private String getTemplateForUserSelectionPage(MegaWizardContext megaWizardContext, boolean bForce) throws MegaException
	{
		// Returns the cached template unless bForce is set; loadWorkflowTransitionInstance forces
		// a rebuild once users have been resolved.
		MegaRoot megaRoot = megaWizardContext.template().getRoot();
		String sTemplate = "";


		if (getCurrentContext(megaWizardContext) != null)
		{
			//If the template already exist, will used it unless the flag bForce is on.
			if ((!bForce) && (getCurrentContext(megaWizardContext).getTemplateUserSelection() != null))
		    {
		      sTemplate = getCurrentContext(megaWizardContext).getTemplateUserSelection();
		    }
		    else
			{
		      CWorkflowTransitionInstanceCollection ojCollection = getCurrentContext(megaWizardContext).getWorkflowTransitionInstance(megaWizardContext);

		      // A user page is built only outside batch mode and when there is at least one
		      // transition instance.
		      boolean bEnableNextUserPage = (!getCurrentContext(megaWizardContext).getContext().isBatchMode());
		      boolean bHaveUserToSelect = ((ojCollection.count().intValue() > 0));
		      bEnableNextUserPage = bEnableNextUserPage & bHaveUserToSelect;
		      if (bEnableNextUserPage)
		      {
		        // It is also built only when getMessageForNextUser reports a problem, meaning some
		        // users still have to be chosen.
		        if (getMessageForNextUser(megaWizardContext).length() > 0)
		        {
		          sTemplate = "[Template]\n";
		          sTemplate = sTemplate + "Cookies=Map(" + cookieDescription + "),Cookie(" + cookieMetaWizard + ")\n";

		          // Before instances are loaded, the template keeps only the header and Cookies
		          // lines.
		          if (getCurrentContext(megaWizardContext).isWorkflowInstanceLoaded())
		          {
		            boolean bFirst = true;
		            boolean bOnePage = true;
		            String strOldMode = null;
		            int lSize = 0;
		            int lOldSize = 0;
		            int lOrder = 0;
		            String sFoundPageTemplate = "";
		            String sAggregatedTemplate = "";

		            Integer piCount = ojCollection.count();
		            // Empty selection that accumulates participants of every shown instance; lSize
		            // is its running size, not the size of one instance's participants.
		            MegaCollection colWorkflowPerson = megaRoot.getSelection("",new Object[0]);

		            for (int i = 1; i <= piCount.intValue(); i++)
		            {
		              CWorkflowTransitionInstance ojTransitionInstance = (CWorkflowTransitionInstance) ojCollection.item(i);

		              MegaCollection userc = ojTransitionInstance.getUsers();
		              // Instances that already have users, and those whose participant mode is
		              // "A", get no group and no informal query entry.
		              if ((userc.size() != 0))
		                continue;
		              MegaObject transition = ojTransitionInstance.getMegaObject();
		              Object objMegaVectorCollection = megaWizardContext.property("~sh87frnHHzo0[Workflow Transition Informal Query]");
		              CWorkflowTransition ojWorkflowTransition = ojTransitionInstance.getWorkflowTransition();
		              String strParticipantMode = ojWorkflowTransition.getParticipantMode();
		              if (strParticipantMode.compareTo("A") == 0)
		                continue;

		              // lOrder counts only shown instances, while the group suffix i counts all
		              // instances. If instance 1 is skipped, instance 2 gets Order "1" and suffix
		              // "2".
		              lOrder++;
		              MegaObject objInformalQuery = (MegaObject) ((MegaCOMObject) objMegaVectorCollection).invokeFunction("Create", new Object[]{transition.getID()});
		              objInformalQuery.setProp("~Z20000000D60[Short Name]", transition.getProp("~Z20000000D60[Short Name]"));
		              objInformalQuery.setProp("~410000000H00[Order]", String.valueOf(lOrder));

		              // Adds this transition's participants to the running selection before its
		              // size is compared with the previous one.
		              colWorkflowPerson.insert(ojWorkflowTransition.getTransitionParticipants().getMegaCollection());
		              lSize = colWorkflowPerson.size();
		              if (strParticipantMode.compareTo("O") == 0)
		                sAggregatedTemplate = sAggregatedTemplate + getTemplateForOneUserSelectionPage(Integer.toString(i), ojTransitionInstance.getName());
		              else
		                sAggregatedTemplate = sAggregatedTemplate + getTemplateForSeveralUserSelectionPage(Integer.toString(i), ojTransitionInstance.getName());


		              // bOnePage survives only when every shown instance has the same participant
		              // mode as the previous one and the running size did not change. Sizes 3 then
		              // 3 keep it; 3 then 4 clear it, and the per-instance groups are used.
		              if (bFirst)
		              {
		                if (strParticipantMode.compareTo("O") == 0)
		                  sFoundPageTemplate = getTemplateForOneUserSelectionPage("", "");
		                else
		                  sFoundPageTemplate = getTemplateForSeveralUserSelectionPage("", "");
		                bFirst = false;
		              }
		              else if ((strParticipantMode.compareTo(strOldMode) != 0) || (lSize != lOldSize))
		                bOnePage = false;

		              strOldMode = strParticipantMode;
		              lOldSize = lSize;
		            }

		            if (bOnePage)
		              sTemplate = sTemplate + sFoundPageTemplate;
		            else
		              sTemplate = sTemplate + sAggregatedTemplate;
		          }
		        }
		      }

		      // Cached in the context and stored in the wizard property so that InvokeOnObject can
		      // return it.
		      getCurrentContext(megaWizardContext).setTemplateUserSelection(sTemplate);
		      megaWizardContext.property(cookieUserSelectionTemplate, sTemplate);
		    }
		}

		return sTemplate;
	}

	/**
	 * Returns only group and item lines, without the header; empty when the list is null or empty,
	 * or when the subject object does not exist.
	 */
	private String getTemplateForSubjectProperties(MegaWizardContext megaWizardContext, Vector<String> vSubjectProperty, String sParametersRema)
			throws MegaException {

		String sTemplate = "";

		if (vSubjectProperty != null && vSubjectProperty.size() > 0) {
			
			//Template for dialog
			MegaObject megaWorkflowSubject = getCurrentContext(megaWizardContext).getContext().getWorkflowSubject();
			if (megaWorkflowSubject.exists()) {

				//Group
				sTemplate += "MiddleSubjectGroup=Group(VisibleBar),Pos(Middle),Name(" + WorkflowTransitionTriggerWizard.codeTemplateSubjectProperties + ")\n";

				//Map : id de l'objet et query associee
				sTemplate += "SubjectMap=Map(" + queryForSubjectPropertyPage + "),Child(~" + megaWorkflowSubject.getProp("~310000000D00[Absolute Identifier]") + "[X])\n";

				//Subject Property List
				for (int i = 0; i < vSubjectProperty.size(); i++) {
					// Items are numbered from 0 and get the caller's suffix. With
					// ",Mandatory(true),XRef(Yes)", the first line is
					// "Property_0=Item(id),From(SubjectMap),In(MiddleSubjectGroup),Mandatory(true),XRef(Yes)".
					sTemplate += "Property_" + i + "=Item(" + vSubjectProperty.get(i) + "),From(SubjectMap),In(MiddleSubjectGroup)" + sParametersRema + "\n";
				}

			}
		}

		return (sTemplate);
	}

	/**
	 * Builds a group, a map and a sub-page item whose names end in sIndex so several groups can
	 * coexist. sIndex "2" with name "Approve" gives "MiddleGroup2=...,Name(\"Approve\")"; an empty
	 * name leaves out Name().
	 */
	private String getTemplateForOneUserSelectionPage(String sIndex, String sGroupName)
	{
		String sTemplate = "";

	    if (sGroupName.length() > 0)
	    	sTemplate += "MiddleGroup" + sIndex + "=Group(VisibleBar),Pos(Middle),Name(\"" + sGroupName + "\")\n";
	    else
	    	sTemplate += "MiddleGroup" + sIndex + "=Group(VisibleBar),Pos(Middle)\n";

	    sTemplate += "UserMap" + sIndex + "=Map(~35tuQCHEF1lI[Workflow Transition Trigger Collaboration]),Cookie(~DutIllKV5X40[MetaWizard])\n";
	    sTemplate += "UserList" + sIndex + "=Item(~38iUiTPIHnkF[Transaction Sub Page]),From(UserMap" + sIndex + "),In(MiddleGroup" + sIndex + "),Control(SubPage)\n";

		return (sTemplate);
	}

	/**
	 * Builds the group, map and sub-page lines for an instance whose participant mode is not "O",
	 * with sIndex and sGroupName used as in the single-user variant.
	 */
	private String getTemplateForSeveralUserSelectionPage(String sIndex, String sGroupName)
	{
		String sTemplate = "";

	    if (sGroupName.length() > 0)
	    	sTemplate += "MiddleGroup" + sIndex + "=Group(VisibleBar),Pos(Middle),Name(\"" + sGroupName + "\")\n";
	    else
	    	sTemplate += "MiddleGroup" + sIndex + "=Group(VisibleBar),Pos(Middle)\n";

	    sTemplate += "UserMap" + sIndex + "=Map(~35tuQCHEF1lI[Workflow Transition Trigger Collaboration]),Cookie(~DutIllKV5X40[MetaWizard])\n";
	    sTemplate += "UserList" + sIndex + "=Item(~38iUiTPIHnkF[Transaction Sub Page]),From(UserMap" + sIndex + "),In(MiddleGroup" + sIndex + "),Control(SubPage)\n";

		return (sTemplate);
	}


	/**
	 * Build the dynamic template of the properties page
	 * @throws MegaException megawise exception
	*/
	private String getTemplateForPropertiesPage(MegaWizardContext megaWizardContext) throws MegaException
	{
		// Built once per context: a non-null cached template, even "", is reused instead of
		// rebuilt.
		String sTemplate = "";

		if (getCurrentContext(megaWizardContext) != null)
		{
			if (getCurrentContext(megaWizardContext).getTemplateProperties() == null)
			{
				CWorkflowInstance workflowInstance = new CWorkflowInstance(getCurrentContext(megaWizardContext).getContext().getWorkflowInstance());
				MegaObject currentTransition = getCurrentTransition(megaWizardContext);
				MegaCollection megaCollection = workflowInstance.getProperties(currentTransition);
				MegaCollection megaCollectionMotives = currentTransition.getCollection("~RulXPcu6GjvR[Attachement Motive]", new Object[] {"~410000000H00[Order]" , "~210000000900[Name]" });
				Vector<String> vSubjectStatusList = getCurrentContext(megaWizardContext).getWorkflowSubjectPropertyMandatory();
				// bForce starts true when mandatory subject properties or transition properties
				// exist; outside batch mode, comment writing, a warning or attachment motives can
				// also set it.
				boolean bForce = (vSubjectStatusList.size() > 0) || (megaCollection.size() > 0);

				// Context values are copied into the template object even in batch mode, where no
				// page template is produced.
				loadPropertiesFromContext(megaWizardContext, megaCollection);
				loadCommentFromContext(megaWizardContext);
				loadTransitionCommentFromContext(megaWizardContext);

				// Batch mode leaves the template empty, so the properties page has nothing to
				// show.
				if (getCurrentContext(megaWizardContext).getContext().isBatchMode() == false)
				{
					// Flags derived from the transition: comment writing only when its property is
					// exactly "1", a warning when the property read here is non-empty, attachments
					// when at least one motive exists.
					int enableCommentWriting = getCurrentTransition(megaWizardContext).getProp("~QjOQnksRD1d7[Enable Comment Writing]").compareTo("1") == 0 ? 1 : 0;
					int displayWarningProp = getCurrentTransition(megaWizardContext).getProp("~bWRx(uVOF5qK[X]").isEmpty() ? 0 : 1;
					int haveAttachedObject = megaCollectionMotives.size() > 0 ? 1 : 0;

					bForce = bForce || enableCommentWriting != 0 || displayWarningProp != 0 || haveAttachedObject != 0;

					if (bForce)
					{
						// The warning text is passed through the wizard property and shown in a
						// top group ahead of everything else.
						if (displayWarningProp == 1)
						{
							megaWizardContext.property(WorkflowTransitionTriggerWizard.cookieWarningOfTransition, getCurrentTransition(megaWizardContext).getProp("~bWRx(uVOF5qK[X]"));
							sTemplate += "TopGroup=Group(Bar),Pos(Top)\n";
							sTemplate += "WarningOfTransition=Item(" + cookieWarningOfTransition + "),From(Cookies),In(TopGroup),Control(HelpComment),Param(Info,Border,TextMode)\n";
						}



						//Group for mandatory subject properties
						sTemplate = sTemplate + getTemplateForSubjectProperties(megaWizardContext, vSubjectStatusList, ",Mandatory(true),XRef(Yes)");


						//Properties field is displayed if any are present including comment.
						String sPropertiesInMiddleGroup = "";
						if (megaCollection != null)
							if (megaCollection.size() > 0)
							{

								for (int j = 1; j < megaCollection.size() + 1; j++)
								{
									MegaObject megaPropertyDefinition = megaCollection.get(new Integer(j));
									String strPropertyID = "~" + megaPropertyDefinition.getProp("~310000000D00[Absolute Identifier]") + "[X]";

									// Permission per property: null and "U" give an editable item,
									// "M" adds Mandatory(true), "R" adds DisabledOn(Always), and
									// any other value leaves the property out. For j = 2 with "R":
									// "Tagged_2=Item(id),...,DisabledOn(Always),XRef(Yes)".
									String strAttributeAvailable = getCurrentContext(megaWizardContext).getContext().getPermissionPropertyForTransition(getCurrentContext(megaWizardContext).getCurrentTransition().getMegaObject(), strPropertyID);
									if (strAttributeAvailable == null)
									{
										sPropertiesInMiddleGroup = sPropertiesInMiddleGroup + "Tagged_" + j + "=Item(" + strPropertyID + "),In(MiddleGroup),Name(" + strPropertyID + "),XRef(Yes)\n";
									}
									else if (strAttributeAvailable.compareTo("M") == 0)
									{
										sPropertiesInMiddleGroup = sPropertiesInMiddleGroup + "Tagged_" + j + "=Item(" + strPropertyID + "),In(MiddleGroup),Name(" + strPropertyID + "),Mandatory(true),XRef(Yes)\n";
									}
									else if (strAttributeAvailable.compareTo("U") == 0)
									{
										sPropertiesInMiddleGroup = sPropertiesInMiddleGroup + "Tagged_" + j + "=Item(" + strPropertyID + "),In(MiddleGroup),Name(" + strPropertyID + "),XRef(Yes)\n";
									}
									else if (strAttributeAvailable.compareTo("R") == 0)
									{
										sPropertiesInMiddleGroup = sPropertiesInMiddleGroup + "Tagged_" + j + "=Item(" + strPropertyID + "),In(MiddleGroup),Name(" + strPropertyID + "),DisabledOn(Always),XRef(Yes)\n";
									}

								}
							}

						if (enableCommentWriting != 0)
						{
							// The comment field follows the same permission rules as the
							// properties, shown with a Text control.
							String strAttributeAvailable = getCurrentContext(megaWizardContext).getContext().getPermissionPropertyForTransition(getCurrentContext(megaWizardContext).getCurrentTransition().getMegaObject(), "~f10000000b20[X]");
							if (strAttributeAvailable == null)
							{
								sPropertiesInMiddleGroup = sPropertiesInMiddleGroup + "TaggedComment" + "=Item(" + "~f10000000b20[X]" + "),In(MiddleGroup),Control(Text),Name(" + "~f10000000b20[X]" + ")\n";
							}
							else if (strAttributeAvailable.compareTo("M") == 0)
							{
								sPropertiesInMiddleGroup = sPropertiesInMiddleGroup + "TaggedComment" + "=Item(" + "~f10000000b20[X]" + "),In(MiddleGroup),Control(Text),Name(" + "~f10000000b20[X]" + "),Mandatory(true)\n";
							}
							else if (strAttributeAvailable.compareTo("U") == 0)
							{
								sPropertiesInMiddleGroup = sPropertiesInMiddleGroup + "TaggedComment" + "=Item(" + "~f10000000b20[X]" + "),In(MiddleGroup),Control(Text),Name(" + "~f10000000b20[X]" + ")\n";
							}
							else if (strAttributeAvailable.compareTo("R") == 0)
							{
								sPropertiesInMiddleGroup = sPropertiesInMiddleGroup + "TaggedComment" + "=Item(" + "~f10000000b20[X]" + "),In(MiddleGroup),Control(Text),Name(" + "~f10000000b20[X]" + "),DisabledOn(Always)\n";
							}
						}

						if (sPropertiesInMiddleGroup.length() > 0)
						{
							// The group header is placed after the warning and subject lines but
							// before its own items, and only when at least one item was produced.
							sPropertiesInMiddleGroup = sTemplate + "MiddleGroup=Group(VisibleBar),Pos(Middle),Name(" + codeTemplateTransitionProperties + ")\n" + sPropertiesInMiddleGroup;
							sTemplate = sPropertiesInMiddleGroup;
						}

						//Populate associated objects group
						boolean bFirst = true;
						// The bottom group header is written once, before the first motive; each
						// motive becomes a ListView item.
						for (int i = 1; i < megaCollectionMotives.size() + 1; i++)
						{
							if (bFirst)
							{
								sTemplate = sTemplate + "AssociatedObjectGroup=Group(VisibleBar),Pos(Bottom),Name(" + codeTemplateAttachedObjects + ")\n";
								bFirst = false;
							}
							MegaObject attachementMotive = megaCollectionMotives.get(new Integer(i));
							sTemplate = sTemplate + "AssociatedObjectsList" + i + "=Item(~" + attachementMotive.getProp("~310000000D00[Absolute Identifier]") + "[X])" + "," + "In(AssociatedObjectGroup)" + "," + "Control(ListView)";

							// When the motive's first collection type exists, it is passed as
							// Param(Target=...); otherwise the item line ends without Param.
							MegaCollection colMotiveType = attachementMotive.getCollection("~KOTxwFGkELDU[Collection Type]",new Object[0]);
							MegaObject motiveType = colMotiveType.get(new Integer(1));
							if (motiveType.exists())
								sTemplate = sTemplate + ",Param(Target=" + "~" + motiveType.getProp("~310000000D00[Absolute Identifier]") + "[X])\n";
							else
								sTemplate = sTemplate + "\n";
						}

						/*
						 * Final composition
						 */
						if (sTemplate.length() > 0)
						{
							// The Cookies line and header are prepended only to a non-empty
							// template, so an empty result stays "".
							sTemplate = "Cookies=Map(" + cookieDescription + "),Cookie(" + cookieMetaWizard + ")\n" + sTemplate;
				    		sTemplate = "[Template]\n" + sTemplate;
						}
					}
				}

				// Cached even when empty, which makes later calls take the else branch.
				getCurrentContext(megaWizardContext).setTemplateProperties(sTemplate);
			}
			else
			{
				sTemplate = getCurrentContext(megaWizardContext).getTemplateProperties();
			}
			megaWizardContext.property(cookiePropertiesTemplate, sTemplate);
		}

		return (sTemplate);
	}

	/**
	 * Define the display name in window title
	 * @throws MegaException megawise exception
	*/
	private void setWizardCaption(MegaWizardContext megaWizardContext, MegaPropertyPage megaPropertyPage) throws MegaException
	{
		// The caption is "<action> - <target>". On the selection page the target is a resource
		// name; on the other two it is the first target status's short name; any other page gets
		// an empty target.
		String strActionName = megaWizardContext.template().getRoot().currentEnvironment().resources().name(codeTemplateActionRun, "GuiShortName");

		String strStatusTarget = "";
		if (megaPropertyPage.getID().equals(pageTransitionSelectionId))
		{
			strStatusTarget = megaWizardContext.template().getRoot().currentEnvironment().resources().name("~3i8cPafEFjZQ[Workflow Transition Trigger Wizard.TransitionSelection]", "GuiLocalName");
		}
		else if (megaPropertyPage.getID().equals(pageAttachmentTaggedvalueId))
		{
			MegaObject targetStatus = getCurrentTransition(megaWizardContext).getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]", new Object[0]).get(1);
			if (targetStatus.exists() == false)
				WorkflowUtility.addTraceStringMessage(getCurrentTransition(megaWizardContext), "setWizardCaption in WorkflowTransitionTriggerWizard", "Target Status from Workflow Transition not found");
			strStatusTarget = targetStatus.getProp("~Z20000000D60[X]");
		}
		else if (megaPropertyPage.getID().equals(pageUserSelectionId))
		{
			MegaObject targetStatus = getCurrentTransition(megaWizardContext).getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]", new Object[0]).get(1);
			if (targetStatus.exists() == false)
				WorkflowUtility.addTraceStringMessage(getCurrentTransition(megaWizardContext), "setWizardCaption in WorkflowTransitionTriggerWizard", "Target Status from Workflow Transition not found");
			strStatusTarget = targetStatus.getProp("~Z20000000D60[X]");
		}

		megaWizardContext.wizardCaption(strActionName + " - " + strStatusTarget);
	}

	/**
	 * Build the transition contexts from the workflow instance of the wizard
	 * @throws MegaException megawise exception
	*/
	 private void setContextTransition(MegaWizardContext megaWizardContext) throws MegaException
	 {
		 // The vector is reset on every call, so stale contexts from an earlier call never remain.
		 WizardContextTransition ojWizardContextTransition = null;
		 m_ojcolContextTransition = new Vector<WizardContextTransition>();
		 // Anything other than exactly one workflow instance leaves the vector empty, which later
		 // makes getCurrentContext return null and the wizard abort.
		 MegaCollection collWorkflowInstance = (MegaCollection) megaWizardContext.property(cookieCurrentWorkflowInstance);

		 if ((collWorkflowInstance != null) && (collWorkflowInstance.size() == 1))
		 {
			 // The workflow context kept in the instance's bag is also placed in the template's
			 // bag under the same name.
			 CWrapperWorkflowContext objWrapperWorkflowContext = WorkflowContext.getContextFromBag(collWorkflowInstance.get(1), "WorkflowContext");
			 objWrapperWorkflowContext.setContextInBag(megaWizardContext.template(),"WorkflowContext");
			 // Creates the informal query collection that the user-selection template fills and
			 // OnWizBeforeTerminate reads.
			 megaWizardContext.property("~sh87frnHHzo0[Workflow Transition Informal Query]",megaWizardContext.template().getRoot().getCollection("~sh87frnHHzo0[Workflow Transition Informal Query]",new Object[0]));
			 megaWizardContext.property("~enWVs1OIHTzT[Workflow Transition Iteration]", "1");
			 // A context that already fixes its transition yields a single candidate, unless it
			 // carries a post-condition message; then no candidate is added and the message is
			 // shown.
			 if (objWrapperWorkflowContext.getWorkflowTransition() != null)
			 {
				 CWorkflowTransition ojWorkflowTransition = new CWorkflowTransition(objWrapperWorkflowContext.getWorkflowTransition());
				 if (objWrapperWorkflowContext.getPostConditionMessage().isEmpty())
				 {
				     ojWizardContextTransition = new WizardContextTransition(ojWorkflowTransition, objWrapperWorkflowContext);
				     m_ojcolContextTransition.add(ojWizardContextTransition);
			         megaWizardContext.property(cookieCurrentWorkflowTransition, megaWizardContext.template().getRoot().getSelection("",new Object[0]));
				 }
				 else
				 {
			         megaWizardContext.property(cookieCurrentWorkflowTransition, megaWizardContext.template().getRoot().getSelection("",new Object[0]));
				     ManageMessage(objWrapperWorkflowContext);
				 }
			 }
			 else
			 {
			     // Otherwise one candidate is built per next transition of the context, in
			     // collection order.
			     MegaCollection colNextTransition = objWrapperWorkflowContext.getNextTransitionCollection();

			     for (int i = 1; i< colNextTransition.size() + 1; i++)
			     {
			         MegaObject megaNextTransition = colNextTransition.get(i);
			         ojWizardContextTransition = new WizardContextTransition(new CWorkflowTransition(megaNextTransition), objWrapperWorkflowContext);
			         m_ojcolContextTransition.add(ojWizardContextTransition);
			     }

			     megaWizardContext.property(cookieCurrentWorkflowTransition, colNextTransition);
			 }

		 }
	 }

	/**
	 * Execute Transition
	 * @throws MegaException megawise exception
	*/
	private boolean TriggerTransition(MegaWizardContext ctx, MegaObject objWorkflowInstance, MegaObject occurenceTransition, MegaObject megaGUITemplate) throws MegaException
	{
		// Nothing is triggered unless next users pass controlNextUser and the mandatory subject
		// properties pass the context's check.
		MegaRoot megaRoot = ctx.template().getRoot();
		boolean bContinue = false;
		if ((controlNextUser(ctx)) && (getCurrentContext(ctx).getContext().controlSubjectPropertyMandatory()))
		{
			CWrapperWorkflowContext objWrapperWorkflowContext = getCurrentContext(ctx).getContext();
			CWorkflowTransition ojWorkflowTransition = getCurrentContext(ctx).getCurrentTransition();
			CWorkflowStatus ojWorkflowStatus = ojWorkflowTransition.getTargetStatus();
	      	// Completes the target status first; the user handling and execution below run only
	      	// when this succeeds.
	      	bContinue = m_ojobjCurrentContext.getContext().completeStatus(ctx.template(), objWrapperWorkflowContext.getWorkflowInstance(), ojWorkflowTransition.getMegaObject(), ojWorkflowStatus.getMegaObject(), ojWorkflowStatus.getStatusType(), ojWorkflowTransition.isParticipationMultiple());
	      	if (bContinue)
	      	{
	      		bContinue = true;
	      		CWorkflowTransitionInstanceCollection ojTransitionInstanceColl = getCurrentContext(ctx).getWorkflowTransitionInstance(ctx);

		    	// Quick mode skips user propagation and saveNextUser and goes straight to
		    	// execution.
		    	if (m_ojobjCurrentContext.getContext().isQuickMode() == false)
		    	{
					// With several instances, the same one-page test as the template builders is
					// applied to those that are neither mode "A" nor automatic.
					if (ojTransitionInstanceColl.count().intValue() > 1)
					{
						boolean bFirst = true;
						boolean bOnePage = true;
						String strOldMode = null;
						int lSize = 0;
						int lOldSize = 0;
						CWorkflowTransitionInstance ojReferenceInstance = null;
			    		Vector<CWorkflowTransitionInstance> vInstance = new Vector<CWorkflowTransitionInstance>();
						Integer piCount = ojTransitionInstanceColl.count();
						MegaCollection colWorkflowPerson = megaRoot.getSelection("",new Object[0]);

						for (int i = 1; i <= piCount.intValue(); i++)
						{
							CWorkflowTransitionInstance ojTransitionInstance = (CWorkflowTransitionInstance) ojTransitionInstanceColl.item(i);
							CWorkflowTransition ojWorkflowTransitionInstance = ojTransitionInstance.getWorkflowTransition();
							String strParticipantMode = ojWorkflowTransitionInstance.getParticipantMode();
							if ((strParticipantMode.compareTo("A") != 0) && (ojTransitionInstance.getIsAutomatic() == false))
							{
								colWorkflowPerson.insert(ojWorkflowTransitionInstance.getTransitionParticipants().getMegaCollection());
								lSize = colWorkflowPerson.size();
								if (bFirst)
								{
									ojReferenceInstance = ojTransitionInstance;
									bFirst = false;
								}
								else
								{
									vInstance.add(ojTransitionInstance);
									if ((strParticipantMode.compareTo(strOldMode) != 0) || (lSize != lOldSize))
										bOnePage = false;
								}

								strOldMode = strParticipantMode;
								lOldSize = lSize;
							}
						}

						//Same participants everywhere: the users of the first instance are given to the others
						if ((bOnePage) && (bFirst == false) && (ojReferenceInstance != null))
						{
							MegaCollection colReferenceUser = ojReferenceInstance.getUsers();
							for (Iterator iterator = vInstance.iterator(); iterator.hasNext();)
							{
								ojReferenceInstance = (CWorkflowTransitionInstance) iterator.next();
								ojReferenceInstance.setPersonsAssignedForTransition(colReferenceUser, objWrapperWorkflowContext.getWorkflowInstance(), null);
							}
						}
			      	}

			      	// Runs whenever quick mode is off, including when there is only one instance.
			      	this.saveNextUser(ctx);
		    	}

	      		// Executes the status instance; a cancel, or any returned message, which is also
	      		// reported and shown, turns the result into false.
	      		CWorkflowStatusInstance ojCurrentStatusInstance = new CWorkflowStatusInstance(objWorkflowInstance);
	      		String sMessage = ojCurrentStatusInstance.execute(objWrapperWorkflowContext);
	      		if (objWrapperWorkflowContext.isCancel())
	      			bContinue = false;
	      		else if (!sMessage.isEmpty())
	      		{
	      			objWrapperWorkflowContext.addMessage(sMessage, CWorkflowReport.TypeMessage_Action);
	      			ManageMessage(objWrapperWorkflowContext);
	      			bContinue = false;
	      		}
	      	}
		}

		return (bContinue);
	}



	/**
	 * return WIZARD CONTEXT
	 */
	 private WizardContextTransition getCurrentContext(MegaWizardContext megaWizardContext) throws MegaException
	 {
		// A pending selection is applied only while isContextUpdating reports "1".
		if (isContextUpdating(megaWizardContext))
		{
			 Double dIdChoice = (Double) megaWizardContext.property(cookieWorkflowTransitionSelectionId);
			 int nIndex = 0;
			 WizardContextTransition ojWizardContextTransition = null;

			 while (nIndex < m_ojcolContextTransition.size())
			 {
				ojWizardContextTransition = m_ojcolContextTransition.get(nIndex);
				if (ojWizardContextTransition.getCurrentTransition().getMegaObject().sameID(dIdChoice))
				{
					// The flag is cleared before the template builders run, because they call
					// getCurrentContext again and would otherwise re-enter this switch.
					megaWizardContext.property(cookieWorkflowTransitionSelectionUpdate, "0");
					// The transition is written into the outgoing context's workflow context
					// before the field is replaced by the chosen one.
					m_ojobjCurrentContext.getContext().setWorkflowTransition(ojWizardContextTransition.getCurrentTransition().getMegaObject());
					m_ojobjCurrentContext = ojWizardContextTransition;

					if (m_ojobjCurrentContext.getContext().getPostConditionMessage().isEmpty())
					{
						if (m_ojobjCurrentContext.getContext().isBatchMode() == false)
							m_ojobjCurrentContext.setPageTransitionSelectionActive(true);
						// A context without a post-condition message gets the selection page
						// enabled (outside batch mode) and fresh templates; one with a message
						// gets empty templates and the message is shown.
						m_ojobjCurrentContext.setTemplateProperties(getTemplateForPropertiesPage(megaWizardContext));
						m_ojobjCurrentContext.setTemplateUserSelection(getTemplateForUserSelectionPage(megaWizardContext,false));
					}
					else
					{
						m_ojobjCurrentContext.setTemplateProperties("");
						m_ojobjCurrentContext.setTemplateUserSelection("");
						m_ojobjCurrentContext.getContext().setWorkflowTransition(ojWizardContextTransition.getCurrentTransition().getMegaObject());
						ManageMessage(m_ojobjCurrentContext.getContext());
					}

					break;
				}

				nIndex++;
			 }

			 // Cleared again even when no candidate matched, so an unmatched selection is not
			 // retried on the next call.
			 megaWizardContext.property(cookieWorkflowTransitionSelectionUpdate, "0");
		}

	    return m_ojobjCurrentContext;
	 }

	 private void SetCurrentWhatThis(MegaWizardContext megaWizardContext, Object idPage) throws MegaException
	 {
		// Help body: the page caption and its formatted comment when the page definition exists,
		// then the current status, and on pages other than transition selection also the triggered
		// transition and the next status.
		String strMessage = "";
		MegaRoot megaRoot = megaWizardContext.template().getRoot();
		MegaResources megaResources = megaRoot.currentEnvironment().resources();
		MegaObject megaPageDefinition = megaRoot.getCollection("~aJuQgkMgt000[MetaPropertyPage]",new Object[0]).get(idPage);

		if (megaPageDefinition.exists())
		{
			String strPageCaption = megaPageDefinition.getProp(MA_GUIName) + "\n";
			strMessage = strPageCaption + megaPageDefinition.getAttribute("~f10000000b20[X]").getFormated("ANSI", "") + "\n";
		}

		strMessage = strMessage + "- " + megaResources.name(codeTemplateCurrentStatus, "GuiShortName") + " : "  + getCurrentContext(megaWizardContext).getContext().getCurrentWorkflowStatus().megaField() + "\n";

		if (idPage.equals(pageTransitionSelectionId) == false)
		{
			strMessage = strMessage + "- " + megaRoot.currentEnvironment().resources().name(codeTemplateTriggeredTransition, "GuiShortName") + " : "  + getCurrentContext(megaWizardContext).getCurrentTransition().getMegaObject().megaField() + "\n";
			// Uses the first target status of the current transition; a missing one is traced and
			// its field still printed.
			MegaObject nextStatus = getCurrentTransition(megaWizardContext).getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]", new Object[0]).get(1);
			if (nextStatus.exists() == false)
				WorkflowUtility.addTraceStringMessage(getCurrentTransition(megaWizardContext), "SetCurrentWhatThis in WorkflowTransitionTriggerWizard", "Target Status from Workflow Transition not found");
			strMessage = strMessage + "- " + megaRoot.currentEnvironment().resources().name(codeTemplateNextStatus, "GuiShortName") + " : "  + nextStatus.megaField() + "\n";
		}

		megaWizardContext.mainHelpBody(strMessage);
	 }

	 private void setDefaultContext(MegaWizardContext megaWizardContext) throws MegaException
	 {
		MegaRoot megaRoot = megaWizardContext.template().getRoot();
		WizardContextTransition ojWizardContextTransition = null;
		// Clears the update flag so the first getCurrentContext calls below keep the context
		// chosen here.
		megaWizardContext.property(cookieWorkflowTransitionSelectionUpdate, "0");

		if (m_ojcolContextTransition.size() > 0)
		{
			// Outgoing transitions of the first candidate's source status, sorted by Order then
			// Short Name, fix the order in which the default is searched.
			MegaCollection colTransition = megaRoot.getSelection(WorkflowTransition.ID,new Object[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]" });
			MegaCollection colAllTransition = m_ojcolContextTransition.get(0).getCurrentTransition().getMegaObject().getCollection("~J2jeoEwp9HB0[Workflow Transition.Source Status]",new Object[0]).get(1).getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]",new Object[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]" });
			colTransition.insert(colAllTransition);
			boolean bFound = false;

			//The first outgoing transition in order that has a context becomes the current one
			for (int i = 1; i <= colTransition.size() && !bFound; i++)
			{
				MegaObject objTransition = colTransition.get(i);
				for (int j = 0; j < m_ojcolContextTransition.size() && !bFound; j++)
				{
					ojWizardContextTransition = m_ojcolContextTransition.get(j);
					if (ojWizardContextTransition.getCurrentTransition().getMegaObject().sameID(objTransition.getID()))
					{
						m_ojobjCurrentContext = m_ojcolContextTransition.get(j);
						bFound = true;
					}
				}
			}
			// Both selection properties get the default transition's ID; getCurrentContext
			// compares the second one when switching.
			megaWizardContext.property(cookieWorkflowTransitionSelection, m_ojobjCurrentContext.getCurrentTransition().getMegaObject().getID());
			megaWizardContext.property(cookieWorkflowTransitionSelectionId, m_ojobjCurrentContext.getCurrentTransition().getMegaObject().getID());
			m_ojobjCurrentContext.getContext().setWorkflowTransition(m_ojobjCurrentContext.getCurrentTransition().getMegaObject());
			// Templates are built now unless the context is in quick mode.
			if (m_ojobjCurrentContext.getContext().isQuickMode() == false)
			{
				m_ojobjCurrentContext.setTemplateProperties(getTemplateForPropertiesPage(megaWizardContext));
		    	m_ojobjCurrentContext.setTemplateUserSelection(getTemplateForUserSelectionPage(megaWizardContext,false));
			}

			// With several candidates the selection page is enabled outside batch mode; with one,
			// the update flag becomes "-1".
			if (m_ojcolContextTransition.size() > 1)
			{
				if (m_ojobjCurrentContext.getContext().isBatchMode() == false)
					m_ojobjCurrentContext.setPageTransitionSelectionActive(true);
			}
			else
		 		megaWizardContext.property(cookieWorkflowTransitionSelectionUpdate,"-1");

			// When the selection page is not shown, transition instances are loaded right away,
			// since no selection can change them.
			if (m_ojobjCurrentContext.isPageTransitionSelectionActive() == false)
				loadWorkflowTransitionInstance(megaWizardContext);
		}
	 }


	 /**
	  * Specify if the context must be updated after a transition selection
	  */
	 private boolean isContextUpdating(MegaWizardContext megaWizardContext)
	 {
	  	 // Only the exact string "1" means pending; "0" and "-1" both read as no update.
	  	 boolean bUpdating = false;
	     if (((String) megaWizardContext.property(cookieWorkflowTransitionSelectionUpdate)).compareTo("1") == 0)
	    	 bUpdating = true;

	 	 return (bUpdating);
	 }


	/**
	 * get message of Next User
	 * @throws MegaException megawise exception
	 */
	private String getMessageForNextUser(MegaWizardContext megaWizardContext) throws MegaException
	{
		// Returns the message of the last instance considered, or of the first one when all
		// considered instances fit one page; "" when none is considered.
		CWorkflowTransitionInstance ojTransitionInstance;
		CWorkflowTransition ojWorkflowTransition;
		String strMessage = "";
		String strMessageReference = "";
		MegaRoot megaRoot = megaWizardContext.template().getRoot();

		CWorkflowTransitionInstanceCollection ojTransitionInstanceColl = getCurrentContext(megaWizardContext).getWorkflowTransitionInstance(megaWizardContext);
		if (ojTransitionInstanceColl.count().intValue() > 0)
		{
			boolean bFirst = true;
			boolean bOnePage = true;
			String strOldMode = null;
			int lSize = 0;
			int lOldSize = 0;

			Integer piCount = ojTransitionInstanceColl.count();
			MegaCollection colWorkflowPerson = megaRoot.getSelection("",new Object[0]);

			for (int i = 1; i <= piCount.intValue(); i++)
			{
				ojTransitionInstance = (CWorkflowTransitionInstance) ojTransitionInstanceColl.item(i);
				ojWorkflowTransition = ojTransitionInstance.getWorkflowTransition();
				String strParticipantMode = ojWorkflowTransition.getParticipantMode();
				// Instances in mode "A" and automatic instances are ignored, as in the
				// user-selection template.
				if ((strParticipantMode.compareTo("A") != 0) && (ojTransitionInstance.getIsAutomatic() == false))
				{
					colWorkflowPerson.insert(ojWorkflowTransition.getTransitionParticipants().getMegaCollection());
					lSize = colWorkflowPerson.size();

					strMessage = ojTransitionInstance.getMessageError(getCurrentContext(megaWizardContext).getContext());
					if (bFirst)
					{
						strMessageReference = strMessage;
						bFirst = false;
					}
					else
					{
						if ((strParticipantMode.compareTo(strOldMode) != 0) || (lSize != lOldSize))
							bOnePage = false;
					}

					strOldMode = strParticipantMode;
					lOldSize = lSize;
				}
			}

			if (bOnePage)
				strMessage = strMessageReference;
		}


		return (strMessage);
	}

	/**
	 * get current transition
	 * @throws MegaException megawise exception
	 */
	private MegaObject getCurrentTransition(MegaWizardContext megaWizardContext) throws MegaException
	{
		// Goes through getCurrentContext, so any call may apply a pending selection and rebuild
		// templates.
		return getCurrentContext(megaWizardContext).getCurrentTransition().getMegaObject();
	}

	/**
	 * get user with Workflows execution User
	 * @param megaRoot MegaRoot
	 */
    public Object getWorkflowExecutionUserId(MegaRoot megaRoot)
    {
        // Resolved lazily from the "WORKFLOWS_EXECUTION_USER" user option and cached, so later
        // calls with a different root return the first value.
        if (m_idWorkflowExecutionUserId == null)
        {
            String strExecutionUser = megaRoot.currentEnvironment().getUserOption("CollaborativeEnvironment", "WORKFLOWS_EXECUTION_USER");
            m_idWorkflowExecutionUserId = megaRoot.currentEnvironment().toolkit().getIDFromString(strExecutionUser);
        }
        return m_idWorkflowExecutionUserId;
    }

	/**
	 * save next users
	 * @throws MegaException megawise exception
	 */
    private void saveNextUser(MegaWizardContext megaWizardContext) throws MegaException
    {
        MegaCollection colNextUsers = megaWizardContext.template().getRoot().getSelection("",new Object[0]);

        //Save Next user for all transitions triggered.
        MegaCollection colAllUser = null;
        // The next-transition-for-user collection comes from the system or base variant, depending
        // on the template's status instance type.
        if  (new CWorkflowStatusInstance(megaWizardContext.template()).isTypeSystem())
        	colAllUser = megaWizardContext.template().getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]",new Object[0]);
        else
        	colAllUser = megaWizardContext.template().getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]",new Object[0]);

        // Multiple participation holds if the current transition, or the transition of any
        // existing next-transition-for-user object, allows it; the scan stops at the first such
        // object.
        boolean bMultiple = getCurrentContext(megaWizardContext).getCurrentTransition().isParticipationMultiple();
        if (bMultiple == false)
        {
       		for (int i = 1; i < colAllUser.size() + 1; i++)
       		{
       			MegaObject megaObject = colAllUser.get(new Integer(i));
				CWorkflowTransitionInstance ojNextTransitionInstance = new CWorkflowTransitionInstance(megaObject);
				bMultiple = ojNextTransitionInstance.getWorkflowTransition().isParticipationMultiple();

				if (bMultiple)
					break;
       		}
        }

        // In the multiple case every existing object is queued for deletion; otherwise each one
        // only has its property cleared.
        for (int i = 1; i < colAllUser.size() + 1; i++)
        {
            MegaObject megaObject = colAllUser.get(new Integer(i));
            if (bMultiple)
            	colNextUsers.add(megaObject);
            else
            	megaObject.setProp("~eIXaJCfyhuJ0[X]", "");
        }

        //Save Next user for all transitions and if multiple followed
        if (bMultiple)
        {
        	// In the multiple case each transition instance's users are passed to
        	// manageNextTransitionForUser.
        	WorkflowEngineUtility workflowEngineUtility = new WorkflowEngineUtility();
        	CWorkflowTransitionInstanceCollection ojTransitionInstanceColl = getCurrentContext(megaWizardContext).getWorkflowTransitionInstance(megaWizardContext);
    		for (int i = 1; i < ojTransitionInstanceColl.count().intValue() + 1; i++)
    		{
    		   CWorkflowTransitionInstance ojTransitionInstance = (CWorkflowTransitionInstance) ojTransitionInstanceColl.item(i);
    		   workflowEngineUtility.manageNextTransitionForUser(megaWizardContext.template(),ojTransitionInstance.getWorkflowTransition().getMegaObject(),ojTransitionInstance.getUsers());
    		}
        }

       // Deletions run under the execution user as modifier, and the modifier is set back to the
       // current user afterwards.
       colNextUsers.getRoot().setModifier(getWorkflowExecutionUserId(megaWizardContext.template().getRoot()));
       for (int i = 1; i < colNextUsers.size() + 1; i++)
       {
           MegaObject megaObject = colNextUsers.get(new Integer(i));
           megaObject.delete(null);
       }
       colNextUsers.getRoot().setModifier(megaWizardContext.template().getRoot().currentEnvironment().getCurrentUserID());

    }

	/**
	 * check the 'Next User Mandatory Object' compliance in batch mode
	 * @throws MegaException megawise exception
	 */
    private boolean controlNextUser(MegaWizardContext ctx) throws MegaException
	{
		// Outside batch mode this check always passes; in batch mode it needs every next user to
		// be loaded and adds a report message when the resource text is non-empty.
		boolean bFound = true;

		if (getCurrentContext(ctx).getContext().isBatchMode())
		{
			bFound = getCurrentContext(ctx).isNextUserLoaded();
			if (bFound == false)
			{
                String strMessage = ctx.template().getRoot().currentEnvironment().resources().codeTemplate("~2WaJ1LciFL8G[Next User Mandatory]","DefaultGui");
                if (strMessage.isEmpty() == false)
                	getCurrentContext(ctx).getContext().addMessage(strMessage,CWorkflowReport.TypeMessage_Standard);
			}
		}

		return (bFound);
	}

    /**
	 * Manage error message
	 */
    private void ManageMessage(CWrapperWorkflowContext objWrapperWorkflowContext)
    {
      // A message box appears only for a non-empty message and never in batch mode.
      String strMessage = objWrapperWorkflowContext.getMessage();
      if ((strMessage.isEmpty() == false) && (objWrapperWorkflowContext.isBatchMode() == false))
        objWrapperWorkflowContext.getRoot().callMethod("MessageBox", new Object[]{strMessage, objWrapperWorkflowContext.getRoot().currentEnvironment().resources().codeTemplate("~UA2CI53QGr01[Transition not possible]","DefaultGui")});
    }

    /**
	 * load properties fields values coming from the workflow context
	 */
    private void loadPropertiesFromContext(MegaWizardContext megaWizardContext, MegaCollection megaCollectionArribute) throws MegaException
    {
    	// Each property definition's value from the workflow context is written onto the template
    	// object; a null value leaves the template's property as it was.
    	for (int i = 1; i < megaCollectionArribute.size() + 1; i++)
    	{
    		MegaObject megaObject = megaCollectionArribute.get(new Integer(i));
    		String strIdentifier = "~" + megaObject.getProp("~310000000D00[Absolute Identifier]") + "[X]";
    		String value = (String) getCurrentContext(megaWizardContext).getContext().getPropertyForTransition(getCurrentContext(megaWizardContext).getCurrentTransition().getMegaObject(), strIdentifier);

    		if (value != null)
    			megaWizardContext.template().setProp(strIdentifier, value);
    	}
    }

    /**
	 * load the next workflow transition instance
	 * @throws MegaException megawise exception
	 */
    private void loadWorkflowTransitionInstance(MegaWizardContext megaWizardContext) throws MegaException
	{
		// Runs once per context, guarded by its loaded flag.
		if (getCurrentContext(megaWizardContext).isWorkflowInstanceLoaded() == false)
		{
			CWorkflowTransitionInstance ojTransitionInstance;

			// Starts true and is ANDed per instance below.
			getCurrentContext(megaWizardContext).setNextUserLoaded(true);
			CWorkflowTransitionInstanceCollection ojTransitionInstanceColl = getCurrentContext(megaWizardContext).getWorkflowTransitionInstance(megaWizardContext);

			for (int i = 1; i < ojTransitionInstanceColl.count().intValue() + 1; i++)
			{
				ojTransitionInstance = (CWorkflowTransitionInstance) ojTransitionInstanceColl.item(i);
				boolean bAutomatique = false;

				// Each instance gets a new next-transition object under the template, named after
				// its transition and linked to its definition through the system or base
				// collection.
				if  (new CWorkflowStatusInstance(megaWizardContext.template()).isTypeSystem())
				{
					ojTransitionInstance.setMegaObject(megaWizardContext.template().getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]",new Object[0]).create(ojTransitionInstance.getWorkflowTransition().getName()));
					ojTransitionInstance.getMegaObject().getCollection("~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]",new Object[0]).add(ojTransitionInstance.getWorkflowTransition().getMegaObject());
				}
				else
				{
					ojTransitionInstance.setMegaObject(megaWizardContext.template().getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]",new Object[0]).create(ojTransitionInstance.getWorkflowTransition().getName()));
					ojTransitionInstance.getMegaObject().getCollection("~G4uINsbqJ9RU[Workflow Transition]",new Object[0]).add(ojTransitionInstance.getWorkflowTransition().getMegaObject());
				}
				// Users already held by the context are assigned directly. Otherwise exactly one
				// candidate is assigned and marks the instance automatic, while several candidates
				// in mode "A" are kept for loadAutomaticUser.
				MegaCollection colPerson = getCurrentContext(megaWizardContext).getContext().getNextUsers(ojTransitionInstance.getWorkflowTransition().getMegaObject(), ojTransitionInstance.getWorkflowTransition().getMegaObject());
		        if ((colPerson.size() > 0))
		        {
		        	ojTransitionInstance.setPersonsAssignedForTransition(colPerson, getCurrentContext(megaWizardContext).getContext().getWorkflowInstance(), null);
		        }
		        else
		        {
		        	ojTransitionInstance.setCandidateUser(getCurrentContext(megaWizardContext).getContext());
		        	MegaCollection colCandidateUser = ojTransitionInstance.getCandidateUser();

	                if (colCandidateUser.size() == 1)
	                {
			        	ojTransitionInstance.setPersonsAssignedForTransition(colCandidateUser, getCurrentContext(megaWizardContext).getContext().getWorkflowInstance(), null);
			        	ojTransitionInstance.setIsAutomatic(true);
	                }
	                else if (ojTransitionInstance.getWorkflowTransition().getParticipantMode().compareTo("A") == 0)
	                {
						bAutomatique = true;
						addAutomaticUser(colCandidateUser, ojTransitionInstance);
	                }
		        }

				// Stays true only if every instance got users or was deferred as mode "A". Two
				// instances, the second with no users and another mode, give false.
				getCurrentContext(megaWizardContext).setNextUserLoaded(getCurrentContext(megaWizardContext).isNextUserLoaded() && ((ojTransitionInstance.getUsers().size() > 0) || (bAutomatique)));
			}

			// The loaded flag is set before the forced rebuild, because the template builder adds
			// user groups only once instances are loaded.
			getCurrentContext(megaWizardContext).setWorkflowInstanceLoaded(true);
			this.m_ojobjCurrentContext.setTemplateUserSelection(getTemplateForUserSelectionPage(megaWizardContext,true));

		}
	}

    /**
	 * load comment coming from the workflow context
	 */
    private void loadCommentFromContext(MegaWizardContext megaWizardContext) throws MegaException
    {
		// A null value leaves the template's comment unchanged.
		String value = (String) getCurrentContext(megaWizardContext).getContext().getPropertyForTransition(getCurrentContext(megaWizardContext).getCurrentTransition().getMegaObject(), "~f10000000b20[X]");
		if (value != null)
			megaWizardContext.template().setProp("~f10000000b20[X]", value);
    }

    /**
	 * load Transition comment coming from the workflow context
	 */
    private void loadTransitionCommentFromContext(MegaWizardContext megaWizardContext) throws MegaException
    {
		// Same rule for the transition comment: only a non-null value from the context is copied.
		String value = (String) getCurrentContext(megaWizardContext).getContext().getPropertyForTransition(getCurrentContext(megaWizardContext).getCurrentTransition().getMegaObject(), "~k7anqXSOF1xI[Transition Comment]");
		if (value != null)
			megaWizardContext.template().setProp("~k7anqXSOF1xI[Transition Comment]", value);
    }

    /**
	 * link the automatic users to their transition instances
	 */
    private void loadAutomaticUser(MegaWizardContext megaWizardContext) throws MegaException
    {
    	MegaRoot megaRoot = getCurrentContext(megaWizardContext).getContext().getRoot();

    	// Does nothing unless addAutomaticUser recorded an entry during
    	// loadWorkflowTransitionInstance.
    	if (m_bAutomaticUser)
    	{
    		CWorkflowTransitionInstance ojTransitionInstance = null;
			CWorkflowTransitionInstanceCollection ojTransitionInstanceColl = getCurrentContext(megaWizardContext).getWorkflowTransitionInstance(megaWizardContext);
    		int piCount = ojTransitionInstanceColl.count();
    		MegaProgressControl megaProgressControl = null;
    		WorkflowProgressManager workflowProgressManager = null;

    		// The progress control is used only when the context asks for a progress bar; every
    		// call below is guarded against its absence.
    		if (getCurrentContext(megaWizardContext).getContext().isProgressBarDisplay())
			{
				workflowProgressManager = new WorkflowProgressManager(megaRoot);
				megaProgressControl = workflowProgressManager.queryProgressControl();
				megaProgressControl.text(megaRoot.currentEnvironment().resources().codeTemplate(WorkflowTransitionTriggerWizard.codeTemplateWorkflowLinkUserInProgress, "Translatable"));
				megaProgressControl.setRange(0, 1);
				megaProgressControl.addIcon("~OlFk7fh4AXC0[Workflow Instance]", 0);
			}

    		if (megaProgressControl != null)
    		{
    			megaProgressControl.enterSubPart(1);
    			megaProgressControl.setRange(0, piCount);
    		}

    		for (int i = 1; i <= piCount; i++)
			{
				// Each instance gets its own progress sub-part; the ones with recorded users are
				// linked between LINK_USER_START and LINK_USER_END debug messages.
				ojTransitionInstance = (CWorkflowTransitionInstance) ojTransitionInstanceColl.item(i);
				MegaCollection colAutomaticUser = getAutomaticUser(ojTransitionInstance);
				if (megaProgressControl != null)
	    			megaProgressControl.enterSubPart(1);
	    		if (colAutomaticUser != null)
	    		{
	    			int lCount = colAutomaticUser.size();
					getCurrentContext(megaWizardContext).getContext().addDebugMessage("LINK_USER_START", ojTransitionInstance.getMegaObject());
					if (megaProgressControl != null)
						megaProgressControl.setRange(0, lCount);
		        	ojTransitionInstance.setPersonsAssignedForTransition(colAutomaticUser, getCurrentContext(megaWizardContext).getContext().getWorkflowInstance(), megaProgressControl);
					getCurrentContext(megaWizardContext).getContext().addDebugMessage("LINK_USER_END", ojTransitionInstance.getMegaObject());
	    		}

	    		if (megaProgressControl != null)
	    			megaProgressControl.leaveSubPart();
			}
    		if (megaProgressControl != null)
    			megaProgressControl.leaveSubPart();
    		if (workflowProgressManager != null)
    			workflowProgressManager.releaseProgressControl();
    	}
    }

    private void addAutomaticUser(MegaCollection colAutomaticUser, CWorkflowTransitionInstance ojTransitionInstance)
    {
    	// The map is created on first use; a later entry with the same key replaces the earlier
    	// one.
    	if (m_hAutomaticUser == null)
    		m_hAutomaticUser = new HashMap<String, MegaCollection>();

    	m_bAutomaticUser = true;
    	m_hAutomaticUser.put(ojTransitionInstance.getMegaObject().getProp("~310000000D00[X]"), colAutomaticUser);
    }

    private MegaCollection getAutomaticUser( CWorkflowTransitionInstance ojTransitionInstance)
    {
    	// Returns null when the map was never created or holds nothing for this instance.
    	MegaCollection colAutomaticUser = null;
    	if (m_hAutomaticUser != null)
    		colAutomaticUser = m_hAutomaticUser.get(ojTransitionInstance.getMegaObject().getProp("~310000000D00[X]"));

    	return (colAutomaticUser);
    }

	private void addlinkToWorkflowStatusInstance(MegaWizardContext megaWizardContext) throws MegaException
    {
		// Runs only with a current context and an existing workflow instance; the owned-status
		// collection depends on the status instance type.
		if (getCurrentContext(megaWizardContext) != null)
		{
			MegaObject objWorkflowInstance = getCurrentContext(megaWizardContext).getContext().getWorkflowInstance();
			if (objWorkflowInstance.exists())
			{
				String strCollection = null;

				if  (new CWorkflowStatusInstance(megaWizardContext.template()).isTypeSystem())
					strCollection = "~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]";
				else
					strCollection = "~uxc2pUYqJnKD[Owned Status Instance Base]";

				// The link is created under the execution user as modifier, and the modifier is
				// set back to the current user afterwards.
				objWorkflowInstance.getRoot().setModifier(getWorkflowExecutionUserId(megaWizardContext.template().getRoot()));

				MegaCollection colMega = objWorkflowInstance.getCollection(strCollection,new Object[0]);
				MegaObject objMega = megaWizardContext.template();
				// add() runs before size() is evaluated, so Order is the size after adding: three
				// owned status instances before the call give "4".
				colMega.add(objMega).setProp("~410000000H00[Order]", Integer.toString(colMega.size()));

				objWorkflowInstance.getRoot().setModifier(megaWizardContext.template().getRoot().currentEnvironment().getCurrentUserID());
			}
		}
    }




}
