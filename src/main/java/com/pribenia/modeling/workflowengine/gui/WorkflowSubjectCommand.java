/*
 * Builds a context menu of workflow actions for a modeling object (the subject) and carries out
 * the action picked from it. The host is expected to call CmdCount first; it runs loadMenu once to
 * fill three parallel lists and an index-to-object map. CmdInit, CmdBitmap, CmdOrder, CmdStyle,
 * CmdPopup, CmdCheck and CmdInvoke then each add one to menuDepth to get a list index and read the
 * row stored there. Rows are typed 1 for a definition, 2 for an initial transition, 3 for an
 * instance, 4 for a transition and 5 for participants management. Labels and pictures come from
 * the "Workflow" section of the meta command's parameterization profile. The user, meta command,
 * resources, status collection, label formats and resolved contexts are cached in fields for the
 * life of the object.
 */
package com.pribenia.modeling.workflowengine.gui;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.modeling.api.util.MegaWizard;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.api.CWorkflowParameter;
import com.pribenia.modeling.workflowengine.object.CWorkflowCollection;
import com.pribenia.modeling.workflowengine.object.CWorkflowDefinition;
import com.pribenia.modeling.workflowengine.object.CWorkflowDefinitionCollection;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowObject;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatus;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowSubject;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransition;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransitionCollection;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.object.WorkflowEngineInstanceCreator;
import com.pribenia.modeling.workflowengine.object.WorkflowEngineTransitionTrigger;
import com.pribenia.modeling.workflowengine.vocabulary.MetaClass;
import com.pribenia.modeling.workflowengine.vocabulary.User;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowDefinition;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowInstance;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * Java Class for the  Workflow Subject Command.
 *
 */
public class WorkflowSubjectCommand
{

	// Menu parameters
	private final String MENU_SECTION_OPTION = "Workflow";
	/**
	 * With FilterMode set to "List", getWorkflowState returns an empty format for any definition
	 * not matched by a WorkflowState entry, and getWorkflowDefinitions then drops that definition
	 * from the menu.
	 */
	private final String WORKFLOW_FILTER_OPTION = "FilterMode";
	private final String FILTER_LIST_OPTION = "List";
	/**
	 * A DisplayMode of "Only transitions" makes loadMenu skip header rows and hang transitions
	 * directly at the top level, but only when exactly one definition is listed.
	 */
	private final String WORKFLOW_DISPLAY_OPTION = "DisplayMode";
	private final String DISPLAY_ONLY_TRANSITIONS_OPTION = "Only transitions";
	private final String WORKFLOW_INSTANCE_GUINAME_OPTION = "WorkflowState";
	private final String WORKFLOW_PICTURE_OPTION = "Picture";
	// end Menu parameters

	private MegaObject workflowMetaCommand = null;
	/**
	 * Filled by getCurrentUser on its first call and never refreshed.
	 */
	private MegaObject currentUser = null;
	/**
	 * Status collection of the first subject passed to getCurrentStatus(MegaObject); it is reused
	 * for every later subject.
	 */
	MegaCollection mgcolCurrentStatus = null;

	/**
	 * Filled by getMegaResources; every profile lookup in this class goes through it.
	 */
	private MegaResources mgResources = null;

	/**
	 * Maps a list index (menuDepth + 1) to the object behind that row: a CWorkflowDefinition for
	 * types 1, 3 and 5, and a transition for types 2 and 4. Only loadMenu writes it.
	 */
	private HashMap<Integer, CWorkflowObject> hWorkflowObjectMenuMap = null;
	/**
	 * Filled by loadMenu and CmdCheck for transition items and read by CmdInvoke, so an invoke
	 * acts only on levels that have already been stored.
	 */
	private HashMap<Integer, CWorkflowObject> hWorkflowObjectContextMenuMap = null;
	/**
	 * Resolved contexts, keyed by the bare definition id for definition contexts and by "I" plus
	 * the id for instance contexts, so both kinds share one map without clashing. When no unique
	 * match is found, an empty CWorkflowObject is stored so the search is not repeated.
	 */
	private HashMap<String, CWorkflowObject> hWorkflowObjectContextMap = null;

	/**
	 * Label format per definition id as returned by getWorkflowState. An empty string is cached
	 * too; it means the definition is left out of the menu.
	 */
	private HashMap<String, String> workflowMenuMap = null;

	// datas for menu

    /**
     * Menu line level
     */
	private List<Integer> lMenu;
    /**
     * Menu line Type
     */
	private List<Integer> lTypeMenu;
    /**
     * Menu line Style
     */
	private List<Integer> lStyleMenu;

	/**
	 * Is Menu is loaded
	 */
	private boolean bMenuLoaded = false;

	/**
	 * Only display Next Transition
	 */
	private boolean bMenuDisplayOnlyTransition = false;

	/**
	 * Looks up the session's current user in the User collection once. Later calls return the
	 * cached object even when a different root is passed.
	 */
	public MegaObject getCurrentUser(MegaRoot mgRoot)
	{
		if (currentUser == null)
		{
			MegaCollection mgUserCol = mgRoot.getCollection(User.ID);
			currentUser = mgUserCol.get(mgRoot.currentEnvironment().getCurrentUserID());
		}
		return currentUser;
	}

	/**
	 * Searches the subject's own MetaClass first, then each super metaclass in collection order,
	 * and stops at the first meta command that carries the workflow subject command macro. Only a
	 * non-null result is cached, so a failed search runs again on the next call, while a found
	 * command is reused for any later subject.
	 */
	public MegaObject getWorkflowMetaCommand(MegaObject mgObjSubject)
	{
		if (workflowMetaCommand == null)
		{
			MegaCollection mgColMetaClass = mgObjSubject.getRoot().getCollection(MetaClass.ID);
			MegaObject mgObjMetaClass = mgColMetaClass.get(mgObjSubject.getType().getClassID());
			if (mgObjMetaClass.exists())
			{
				workflowMetaCommand = this.getWorkflowMetaCommandForMetaClass(mgObjMetaClass,false);
				if (workflowMetaCommand == null)
				{
					MegaCollection mgColSuperMetaClass = mgObjMetaClass.getCollection("~F1000000CC40[SuperMetaClass]");
					for (int i=1;i<=mgColSuperMetaClass.size();i++)
					{
						workflowMetaCommand = this.getWorkflowMetaCommandForMetaClass(mgColSuperMetaClass.get(i),false);
						if (workflowMetaCommand != null)
						{
							// Pushing i past the size ends the loop, so the first super metaclass
							// with a matching command wins.
							i = mgColSuperMetaClass.size() + 1;
						}
					}
				}
			}
		}
		return workflowMetaCommand;
	}

	/**
	 * Returns the first MetaCommand of the metaclass whose Macro collection contains the workflow
	 * subject commands macro, or null if none does. When checkHeritability is true, commands whose
	 * Heritability property is not "1" are skipped; both callers in this class pass false.
	 */
	private MegaObject getWorkflowMetaCommandForMetaClass(MegaObject mgObjMetaClass, boolean checkHeritability)
	{
		MegaObject workflowMetaCommand = null;

		MegaCollection mgColMetaCommandMgCol = mgObjMetaClass.getCollection("~(2tJh(Knta00[MetaCommand]");
		for (int i=1;i<=mgColMetaCommandMgCol.size();i++)
		{
			MegaObject mgObjMetaCommand = mgColMetaCommandMgCol.get(i);

			if (!checkHeritability || (mgObjMetaCommand.getProp(")~)xUKiI5p5zA0[Heritability])").compareTo("1")==0))
			{
				// Is Workflow
				if (mgObjMetaCommand.getCollection("~73tJh(Knt810[Macro]").get("~Xmz6XoXtEDWF[Workflow Subject Commands]").exists())
				{
					workflowMetaCommand = mgObjMetaCommand;
					i = mgColMetaCommandMgCol.size() + 1;
				}
			}
		}

		return workflowMetaCommand;
	}

	/**
	 * True only when the CollaborativeEnvironment option
	 * AUTHORIZE_WORKFLOWS_ADMINISTRATOR_ADMINISTRATION is exactly "1". loadMenu uses it to decide
	 * whether to add a participants row under each instance.
	 */
	public boolean isParticipantsManagementAllowed(MegaRoot root)
	{
		boolean result = false;
		if (root.currentEnvironment().getUserOption("CollaborativeEnvironment", "AUTHORIZE_WORKFLOWS_ADMINISTRATOR_ADMINISTRATION").equals("1"))
		{
			result = true;
		}
		return result;
	}
// -----------------------------------------------------------------
	public void CmdInvoke(MegaObject mgObjSubject, Integer menuDepth) throws MegaException
	{
		// Index 0 and 1 hold placeholder rows, so menuDepth 1 maps to index 2, the first real row.
		// An index at or beyond the list size does nothing.
		Integer Level = menuDepth + 1;
        MegaRoot root = mgObjSubject.getRoot();

		if (Level < lTypeMenu.size())
		{
			// Types 1 and 2 need the Workflow Instanciation right; without it only a message box
			// is shown.
			if (lTypeMenu.get(Level)==1 || lTypeMenu.get(Level)==2)
			{
				// Check if Workflow Instantiation is autorized
				if (!root.currentEnvironment().isAvailable("~RZSC(EZjG5dU[Workflow Instanciation]"))
				{
					MegaRoot mgRoot = mgObjSubject.getRoot();
					mgRoot.callMethod("~U7afnoxbAPw0[MessageBox]", new Object[]{mgRoot.currentEnvironment().resources().codeTemplate("~FMBjUNRmG5HS[Workflow instanciation is not authorized]", "DefaultGui")
							,mgRoot.currentEnvironment().resources().codeTemplate("~oMBjmKRmGDES[Workflow Instanciation not possible]", "DefaultGui")});
				}
				else
				{
	 				// The context is read from hWorkflowObjectContextMenuMap, which CmdCheck fills
	 				// with the instanciable definition for enabled type-2 rows. A level with no
	 				// stored context does nothing.
	 				CWorkflowObject workflowObject = hWorkflowObjectContextMenuMap.get(Level);
					if (workflowObject  != null)
					{
						CWorkflowTransition workflowTransition =  (CWorkflowTransition) hWorkflowObjectMenuMap.get(Level);
						// The stored definition context is cast to WorkflowEngineInstanceCreator.
						// With batch mode off, instanciate runs its wizard; a null or nonexistent
						// result means no instance was created.
						WorkflowEngineInstanceCreator instanceCreator = (WorkflowEngineInstanceCreator)workflowObject.getWorkflowContext();
						instanceCreator.setBatchMode(false);
						// Call instance creator wizard
			            MegaObject mgObjInstance = instanceCreator.instanciate();

			            if (mgObjInstance != null && mgObjInstance.exists())
			            {
							// The instance id is captured before the transition runs, so the
							// instance can still be found by id if the trigger fails.
							Object mgObjIdInstance = mgObjSubject.getRoot().currentEnvironment().toolkit().getIDFromString(mgObjInstance.getProp("~310000000D00[Absolute Identifier]"));

							// The transition is re-read from the repository by its id and
							// triggered through the context kept in the new instance's
							// "#Container" bag.
							CWrapperWorkflowContext workflowContext = WorkflowContext.getContextFromBag(mgObjInstance,"#Container");

							// Trigger this transition
							MegaObject mgObjWFTransition = mgObjSubject.getRoot().getCollection(WorkflowTransition.ID).get("~" +  workflowTransition.getMegaObjectID());
							// Trigger transition
							MegaObject mgObjTriggerInstance = workflowContext.triggerTransition(mgObjWFTransition);

							// A nonexistent trigger result counts as a failure. The instance may
							// live in either the system or the base instance collection, so both
							// are tried before deleting it.
							if (!mgObjTriggerInstance.exists())
							{
								// the initial transition failed: remove the new instance
								MegaObject mgObjTemp = mgObjSubject.getRoot().getCollection(WorkflowInstance.ID_System).get(mgObjIdInstance);
								if (!mgObjTemp.exists())
								{
									mgObjTemp = mgObjSubject.getRoot().getCollection(WorkflowInstance.ID_Base).get(mgObjIdInstance);
								}
								if (mgObjTemp.exists())
								{
									mgObjTemp.delete(null);
								}
							}
						}
					}
				}
			}
			else if (lTypeMenu.get(Level)==3 || lTypeMenu.get(Level)==4)
			{
                // Only type-4 levels have a stored context, the owning instance put there by
                // loadMenu. Type-3 header levels have none, so invoking them does nothing.
                CWorkflowObject workflowObject = hWorkflowObjectContextMenuMap.get(Level);
				if (workflowObject  != null)
				{
					CWorkflowTransition workflowTransition =  (CWorkflowTransition) hWorkflowObjectMenuMap.get(Level);
					// The transition counts as available if its held MegaObject still exists or,
					// failing that, if a transition with its id exists in the repository.
					// Otherwise a warning box is shown and nothing is triggered.
					Boolean bTransitionIsNotAvailable = true;
					if (workflowTransition.getMegaObject() != null && workflowTransition.getMegaObject().exists())
					{
						bTransitionIsNotAvailable = false;
					}
					else if (workflowTransition.getMegaObjectID() != null)
					{
						MegaCollection mgColTransition = root.getCollection(WorkflowTransition.ID);
						MegaObject mgObjTransition = mgColTransition.get("~" + workflowTransition.getMegaObjectID());
						if (mgObjTransition.exists())
						{
							bTransitionIsNotAvailable = false;
						}
					}
					if (bTransitionIsNotAvailable)
					{
						// Warning: This transition is no more available
						mgObjSubject.getRoot().callMethod("MessageBox", new Object[]{"This transition is no more available.", mgObjSubject.getRoot().currentEnvironment().resources().codeTemplate("~UA2CI53QGr01[Transition not possible]", "DefaultGui")});
					}
					else // Trigger the transition
					{
						// The instance's context is cast to WorkflowEngineTransitionTrigger. The
						// transition is set on it and batch mode is turned off before triggering.
						WorkflowEngineTransitionTrigger workflowContext = ((WorkflowEngineTransitionTrigger)workflowObject.getWorkflowContext());

						workflowContext.setTransitionToTrigger(workflowTransition);
						workflowContext.setBatchMode(false);
						workflowContext.triggerTransition(workflowTransition);
					}
				}
			}
			else if (lTypeMenu.get(Level)==5)
			{
				// Builds the same subject, definition and current-user parameter used elsewhere,
				// then runs the Participants Management wizard only when exactly one running
				// instance is returned.
				CWorkflowDefinition workflowDefinition = (CWorkflowDefinition) hWorkflowObjectMenuMap.get(Level);
				CWorkflowParameter workflowParameter = new CWorkflowParameter(mgObjSubject.getRoot());
				workflowParameter.setPropertyObject("~k3gIKMrvEXi7[X]", mgObjSubject);
				workflowParameter.setPropertyObject("~458EBbZNFnkR[X]", mgObjSubject.getRoot().getCollection(WorkflowDefinition.ID).get("~" + workflowDefinition.getMegaObjectID()));
				// current user
				workflowParameter.setPropertyObject("~rOZRrAe9FzfH[X]", this.getCurrentUser(mgObjSubject.getRoot()));
				CWorkflowCollection wfColInstances = WorkflowEngineTransitionTrigger.getWorkflowInstances(mgObjSubject.getRoot(), new CWrapperWorkflowParameter(workflowParameter), "SUBJECT COMMAND");
				if (wfColInstances.count() == 1)
				{
					// Call the wizard
					MegaCOMObject mgObjWizard = ((MegaCOMObject) wfColInstances.item(1).getMegaObject().callFunction("~AfLYxbu47b00[WizardRun]", new Object[] {"~XstdUygHJXxP[Participants Management]"}));
					MegaWizard wizParticipantWizard = new MegaWizard(mgObjWizard);
					wizParticipantWizard.run();
				}
			}
		}
	}
// -----------------------------------------------------------------
	public void CmdCount(MegaObject mgObjSubject, Integer[] counter) throws MegaException
	{
		// loadMenu builds the lists only on its first call and returns the number of rows added.
		// Because bMenuLoaded is never cleared, any later call returns 0.
		counter[0]= loadMenu(mgObjSubject);
	}
// -----------------------------------------------------------------
	public void CmdInit(MegaObject mgObjSubject, Integer menuDepth, StringBuffer name, Integer[] visibility) throws MegaException
	{
		String sName = "";

		// This flag is set on every row, whatever its type or index.
		visibility[0] |= 0x400000;

        Integer Level = menuDepth + 1;
		if (Level < lTypeMenu.size())
		{
			// Definition and instance rows take their label from the cached format. The "~" field
			// tokens are localized first, then workflow tags are filled in for the subject. An
			// empty format or an empty result falls back to the definition name.
			if (lTypeMenu.get(Level)==1 || lTypeMenu.get(Level)==3)
			{
				CWorkflowDefinition workflowDefinition = (CWorkflowDefinition) hWorkflowObjectMenuMap.get(Level);

				// -- get initial main definition labeled by mode option
				sName = getWorkflowMenu(mgObjSubject, workflowDefinition);
				if ( sName.length() > 0 )
				{
					sName = replaceNextMegaField(sName, mgObjSubject);
					sName = replaceTagsWithSubject(sName, workflowDefinition, mgObjSubject);
				}
				if ( sName.length() == 0 )
				{
					sName = workflowDefinition.getName();
				}
			}
			else if (lTypeMenu.get(Level)==5)
			{
				// Participants rows use the fixed GuiShortName resource rather than any profile
				// format.
				sName = mgObjSubject.getRoot().currentEnvironment().resources().name("~MmYrgRDKJ1KS[Participants management]", "GuiShortName");
			}
			else
			{
				// Transition rows (types 2 and 4) use their own name. An out-of-range index
				// appends an empty name.
				sName = hWorkflowObjectMenuMap.get(Level).getName();
			}
		}
		name.append(sName);
	}
// -----------------------------------------------------------------
	public void CmdBitmap( MegaObject mgObjSubject, Integer menuDepth, StringBuffer strBitmap ) throws MegaException
	{
		// Definition and instance rows show the picture configured for the subject's current
		// status in that workflow. Transitions show the picture configured for the transition
		// itself, or else the one for their workflow's current status. Anything unmatched falls
		// back to this default.
		String sDefaultBitmapId = "~OlFk7fh4AXC0[Workflow Instance]";
		String sBitmapId = "";
		Integer Level = menuDepth + 1;
		if (Level < lTypeMenu.size())
		{
			MegaObject mgObjCurrentStatus = null;
			if (lTypeMenu.get(Level)==1 || lTypeMenu.get(Level)==3)
			{
				mgObjCurrentStatus = this.getCurrentStatus(mgObjSubject, hWorkflowObjectMenuMap.get(Level));
				if (mgObjCurrentStatus != null)
				{
					sBitmapId = getPictureId(mgObjSubject, mgObjCurrentStatus);
					// -- get icon from Current status
					if (sBitmapId.length() == 0)
					{
						sBitmapId = sDefaultBitmapId;
					}
				}
				else
				{
					sBitmapId = sDefaultBitmapId;
				}
			}
			else if (lTypeMenu.get(Level)==5)
			{
				sBitmapId = "~X96tr0Eq9LF0[Workflow Participant]"; //special case for participants management
			}
			else
			{
				if (hWorkflowObjectMenuMap.get(Level).getMegaObjectID() != null)
				{
					// A transition with an id is re-read by that id; otherwise its held MegaObject
					// is used for the picture lookup.
					sBitmapId = getPictureId(mgObjSubject, mgObjSubject.getRoot().getObjectFromID(hWorkflowObjectMenuMap.get(Level).getMegaObjectID()));
				}
				else
				{
					sBitmapId = getPictureId(mgObjSubject, hWorkflowObjectMenuMap.get(Level).getMegaObject());
				}
				if (sBitmapId.length() == 0)
				{
					mgObjCurrentStatus = this.getCurrentStatus(mgObjSubject, ((CWorkflowTransition)hWorkflowObjectMenuMap.get(Level)).getWorkflowDefinition());
					if (mgObjCurrentStatus != null)
					{
						sBitmapId = getPictureId(mgObjSubject, mgObjCurrentStatus);
						if (sBitmapId.length() == 0)
						{
							sBitmapId = sDefaultBitmapId;
						}
					}
					else
					{
						sBitmapId = sDefaultBitmapId;
					}
				}
			}
		}
	    strBitmap.append(sBitmapId);
	}
// -----------------------------------------------------------------
	public void CmdOrder(MegaObject mgObjSubject, Integer menuDepth, Integer[] order)
	{
        Integer Level = menuDepth + 1;
	    // The order is the list index itself, so rows keep the order in which loadMenu appended
	    // them.
	    order[0] = Level;
	}
// -----------------------------------------------------------------
	public void CmdStyle(MegaObject mgObjSubject,Integer menuDepth, Integer[] style)
	{
		// An out-of-range index gives style 0. loadMenu writes 8 for the first row of each
		// definition and for every child row, and 1 for the header rows that own children.
		Integer menuStyle = 0;
        Integer Level = menuDepth + 1;
        if (Level < lStyleMenu.size())
        {
        	menuStyle = lStyleMenu.get(Level);
        }
        style[0] = menuStyle;
	}
// -----------------------------------------------------------------
	public void CmdPopup(MegaObject mgObjSubject,Integer menuDepth, Integer[] level)
	{
        // lMenu holds the parent's list index, or 1 for a top-level row, so subtracting one gives
        // the parent's menuDepth. For example, a transition under the header at index 6 reports 5,
        // and the header itself reports 0.
        Integer popupLevel = 0;
        Integer Level = menuDepth + 1;
        if (Level < lMenu.size())
        {
        	popupLevel = lMenu.get(Level) - 1;
        }
        level[0] = popupLevel;
	}
// -----------------------------------------------------------------
// -----------------------------------------------------------------
	private MegaResources getMegaResources(MegaRoot mgRoot)
	{
		if (mgResources == null)
		{
			mgResources = mgRoot.currentEnvironment().resources();
		}
		return mgResources;
	}
	private String getWorkflowState(MegaObject mgObjSubject, CWorkflowDefinition workflowDefinition)
	{
		String sResult = "";
		String sKeyValue = "";

		int nWFindex = 0;
		boolean bContinue = true;

		MegaObject mgObjSubjectMetaCommand = getWorkflowMetaCommand(mgObjSubject);

		MegaPrivateProfile profObject = getMegaResources(mgObjSubject.getRoot()).profile(mgObjSubjectMetaCommand.getID(), "~eIXaJCfyhuJ0[_Parameterization]");
		MegaPrivateProfile.Sections profObjectSections = profObject.getSections();

		MegaPrivateProfile.Section profObjectSectionWorkflow = profObjectSections.get(this.MENU_SECTION_OPTION);

		if (profObjectSectionWorkflow == null)
		{
			return "[@WorkflowName@]([@StatusName@])";
		}
		String sFilterMode = profObjectSectionWorkflow.getKeyValue(this.WORKFLOW_FILTER_OPTION).trim();
		String mode = profObjectSectionWorkflow.getKeyValue(this.WORKFLOW_INSTANCE_GUINAME_OPTION).trim();

		if (mode.length() == 0)
		{
			while (bContinue)
			{
				String strKey = "";
				nWFindex++;
				sKeyValue = "";
				sKeyValue = profObjectSectionWorkflow.getKeyValue(this.WORKFLOW_INSTANCE_GUINAME_OPTION + nWFindex).trim();
				if (sKeyValue.length() == 0)
				{
					bContinue = false;
				}
				else
				{
					// Each entry is "<key>,<format>" or just "<key>". A comma at index 0 counts as
					// no comma. Characters 1 to 12 of the key are compared with the definition id,
					// so a key shorter than 13 characters makes substring throw. For example, a
					// key of "~", twelve id characters, then "[Name]" yields those twelve
					// characters.
					int nIdxSplitter = sKeyValue.indexOf(",");
					if (nIdxSplitter > 0)
					{
						strKey = sKeyValue.substring(0,sKeyValue.indexOf(","));
					}
					else
					{
						strKey = sKeyValue;
					}
					String strID = strKey.substring(1, 13);
					if (strID.compareTo(workflowDefinition.getMegaObjectID()) == 0)
					{
						if (nIdxSplitter > 0)
						{
							// A match returns the text after the first comma, or the default
							// format when there is no comma, and ends the scan.
							sResult = sKeyValue.substring(strKey.length()+1);
						}
						else
						{
							sResult = "[@WorkflowName@]([@StatusName@])";
						}
						bContinue = false;
					}
				}
			}
			// When nothing matched, List mode returns an empty string, which makes
			// getWorkflowDefinitions leave the definition out; any other mode uses the default
			// format.
			if (sResult.length() == 0)
			{
				if (sFilterMode.compareTo(this.FILTER_LIST_OPTION) == 0)
				{
					sResult = "";
				}
				else
				{
					sResult = "[@WorkflowName@]([@StatusName@])";
				}
			}

		}
		else
		{
			// A non-blank WorkflowState applies to every definition, except that List mode blanks
			// them all.
			if (sFilterMode.compareTo(this.FILTER_LIST_OPTION) != 0)
			{
				sResult = mode;
			}
		}
		return sResult;
	}
	private String getWorkflowMenu(MegaObject mgObjSubject, CWorkflowDefinition workflowDefinition)
	{
		// Caches the format per definition id. workflowMenuMap is created inside loadMenu, so this
		// must not run before loadMenu has started.
		String sResult = workflowMenuMap.get(workflowDefinition.getMegaObjectID());

		if (sResult == null)
		{
			sResult = getWorkflowState(mgObjSubject, workflowDefinition);
			workflowMenuMap.put(workflowDefinition.getMegaObjectID(), sResult);
		}
		return sResult;
	}

	/**
	 * For a definition, tags are filled from the current status instance of the subject's last
	 * instance of it, or from the definition's initial status when the subject has no instance.
	 * For an instance, they come from its own current status instance. If no status is found, the
	 * format is returned unchanged.
	 */
	private String replaceTagsWithSubject(String strFormat, CWorkflowObject workflowObject, MegaObject mgObjSubject) throws MegaException
	{
	    /**
	     * No replace
	     */
        boolean void_bReplace = false;

		String strNameFormat = strFormat;
		CWorkflowStatusInstance workflowStatusInstance = null;
		if (workflowObject instanceof CWorkflowDefinition)
		{
			CWorkflowDefinition workflowDefinition = (CWorkflowDefinition) workflowObject;

		    CWorkflowInstance workflowInstance = workflowDefinition.getLastWorkflowInstancesForSubject(mgObjSubject);
			if (workflowInstance == null)
			{
				CWorkflowStatus workflowStatus = workflowDefinition.getInitialStatus();
				if (workflowStatus != null)
				{
					return WorkflowUtility.replaceTags(strNameFormat, workflowDefinition, mgObjSubject, workflowStatus, "GUILanguage");
				}
			}
			else
			{
				workflowStatusInstance = workflowInstance.getCurrentWorkflowStatusInstance();
				if (workflowStatusInstance != null)
				{
					return WorkflowUtility.replaceTags(strNameFormat, workflowStatusInstance.getMegaObject(), null, "GUILanguage", null, void_bReplace, null);
				}
			}
		}
		else if (workflowObject instanceof CWorkflowInstance)
		{
			workflowStatusInstance = ((CWorkflowInstance) workflowObject).getCurrentWorkflowStatusInstance();
			if (workflowStatusInstance != null)
			{
				return WorkflowUtility.replaceTags(strNameFormat, workflowStatusInstance.getMegaObject(), null, "GUILanguage", null, void_bReplace, null);
			}
		}
		return strFormat;
	}

	/**
	 * Reads Picture1, Picture2 and so on until a value is blank or the section is missing. It
	 * returns the text after the comma of the first entry whose key characters 1 to 12 equal the
	 * object's absolute identifier, or "" if none matches. Each entry needs a comma and a key of
	 * at least 13 characters, or substring throws. The meta command and profile are read again on
	 * each pass.
	 */
	private String getPictureId(MegaObject mgObjSubject, MegaObject mgObject)
	{
		String sResult = "";

		int nWFindex = 0;
		boolean bContinue = true;

		while (bContinue)
		{
			String strKey = "";
			nWFindex++;
			String strKeyValue = "";

			MegaObject mgObjSubjectMetaCommand = getWorkflowMetaCommand(mgObjSubject);

			MegaPrivateProfile profObject = getMegaResources(mgObjSubject.getRoot()).profile(mgObjSubjectMetaCommand.getID(), "~eIXaJCfyhuJ0[_Parameterization]");
			MegaPrivateProfile.Sections profObjectSections = profObject.getSections();

			MegaPrivateProfile.Section profObjectSectionWorkflow = profObjectSections.get(this.MENU_SECTION_OPTION);

			strKeyValue = "";
			if (profObjectSectionWorkflow != null)
			{
				strKeyValue = profObjectSectionWorkflow.getKeyValue(this.WORKFLOW_PICTURE_OPTION + nWFindex).trim();
			}
			if (strKeyValue.length() == 0)
			{
				bContinue = false;
			}
			else
			{
				strKey = strKeyValue.substring(0,strKeyValue.indexOf(","));
				String strID = strKey.substring(1, 13);
				if (strID.compareTo(mgObject.getProp("~310000000D00[Absolute Identifier]")) == 0)
				{
					return sResult = strKeyValue.substring(strKey.length()+1);
				}
			}
		}
		return sResult;
	}


	/**
	 * Finds the first "~" and checks that "[" sits exactly 13 characters after it. The token then
	 * runs to the next "]", and every copy of it is replaced by its localized GUI name before
	 * recursing on the new string. Each pass restarts at the first "~", so once that one does not
	 * fit the pattern, any later tokens are left as they are.
	 */
	private String replaceNextMegaField(String strFormat, MegaObject mgObjSubject)
	{
		String strNameFormat = strFormat;
		// localize
		int nIdxID = strNameFormat.indexOf("~", 0);

		if (nIdxID >= 0 && strNameFormat.indexOf("[", nIdxID) == nIdxID+13)
		{
			// replace "~yyyyyyyyyyyy[]~ "
			int noFIdxID = strNameFormat.indexOf("]", nIdxID);

			String strLabel = "";

			String strMegaField = strNameFormat.substring(nIdxID, noFIdxID + 1);
			strLabel = mgObjSubject.getRoot().currentEnvironment().resources().name(strMegaField, "GUILocalName");
			strNameFormat = strNameFormat.replace(strMegaField, strLabel);
			// recursive //
			return replaceNextMegaField(strNameFormat, mgObjSubject);
		}
		return strNameFormat;
	}

	/**
	 * Returns the single running instance for this subject, definition and current user, cached
	 * under "I" plus the definition id. When zero or several instances are found, an empty
	 * CWorkflowObject is cached instead; callers detect it by a null getMegaObject.
	 */
	private CWorkflowObject getWorkflowInstanceContext(MegaObject mgObjSubject, CWorkflowDefinition workflowDefinition) throws MegaException
	{
		CWorkflowObject workflowObject = null;
		if (workflowDefinition.getMegaObjectID() == null)
		{
			// When the definition holds no id, the cache key is built from its MegaObject's
			// property instead.
			workflowObject = hWorkflowObjectContextMap.get("I"+workflowDefinition.getMegaObject().getProp("~310000000D00[X]"));
		}
		else
		{
			workflowObject = hWorkflowObjectContextMap.get("I"+workflowDefinition.getMegaObjectID());
		}

		if (workflowObject == null)
		{
		    CWorkflowParameter workflowParameter = new CWorkflowParameter(mgObjSubject.getRoot());
			workflowParameter.setPropertyObject("~k3gIKMrvEXi7[X]", mgObjSubject);
			workflowParameter.setPropertyObject("~458EBbZNFnkR[X]", mgObjSubject.getRoot().getCollection(WorkflowDefinition.ID).get("~" + workflowDefinition.getMegaObjectID()));
			// current user
			workflowParameter.setPropertyObject("~rOZRrAe9FzfH[X]", this.getCurrentUser(mgObjSubject.getRoot()));

			CWorkflowCollection wfCollInstances = WorkflowEngineTransitionTrigger.getWorkflowInstances(mgObjSubject.getRoot(), new CWrapperWorkflowParameter(workflowParameter), "SUBJECT COMMAND");
			if (wfCollInstances.count() == 1)
			{
				workflowObject = wfCollInstances.item(1);
			}
			else
			{
				workflowObject = new CWorkflowObject();
			}

			if (workflowDefinition.getMegaObjectID() == null)
			{
				hWorkflowObjectContextMap.put("I"+workflowDefinition.getMegaObject().getProp("~310000000D00[X]"), workflowObject);
			}
			else
			{
				hWorkflowObjectContextMap.put("I"+workflowDefinition.getMegaObjectID(), workflowObject);
			}
		}
		return workflowObject;
	}
	/**
	 * Uses the same cache scheme for the instanciable definition for this subject and user, keyed
	 * by the bare id. Zero or several results give an empty placeholder.
	 */
	private CWorkflowObject getWorkflowDefinitionContext(MegaObject mgObjSubject, CWorkflowDefinition workflowDefinition) throws MegaException
	{
		CWorkflowObject workflowObject = hWorkflowObjectContextMap.get(workflowDefinition.getMegaObjectID());

		if (workflowObject == null)
		{
		    CWorkflowParameter workflowParameter = new CWorkflowParameter(mgObjSubject.getRoot());
			workflowParameter.setPropertyObject("~k3gIKMrvEXi7[X]", mgObjSubject);
			workflowParameter.setPropertyObject("~458EBbZNFnkR[X]", mgObjSubject.getRoot().getCollection(WorkflowDefinition.ID).get("~" + workflowDefinition.getMegaObjectID()));

			// current user
			workflowParameter.setPropertyObject("~rOZRrAe9FzfH[X]", this.getCurrentUser(mgObjSubject.getRoot()));

			CWorkflowCollection wfCollInstanciableDef = WorkflowEngineInstanceCreator.getInstanciableWorkflowDefinition(mgObjSubject.getRoot(), new CWrapperWorkflowParameter(workflowParameter), "SUBJECT COMMAND");
			if (wfCollInstanciableDef.count() == 1)
			{
			    workflowObject = wfCollInstanciableDef.item(1);
			}
			else
			{
				workflowObject = new CWorkflowObject();
			}
			hWorkflowObjectContextMap.put(workflowDefinition.getMegaObjectID(), workflowObject);
		}
		return workflowObject;
	}
	/**
	 * Keeps, in their original order, the subject's definitions whose label format is non-empty.
	 * The formats computed here also fill workflowMenuMap for later CmdInit calls.
	 */
	private CWorkflowCollection getWorkflowDefinitions(MegaObject subject)
	{
		CWorkflowCollection collection = new CWorkflowDefinitionCollection(subject.getRoot());
	    CWorkflowSubject wfsubject = new CWorkflowSubject(subject);
	    CWorkflowCollection defColl = wfsubject.getWorkflowDefinitionCollection();
	    int i = 1;
	    while (i <= defColl.count())
	    {
	        CWorkflowDefinition definition = (CWorkflowDefinition)defColl.item(i);
	        // -- check if workflow definition has a workflow menu
	        String state = this.getWorkflowMenu(subject, definition);
	        if ( state.length() > 0 )
	        {
	            collection.add(definition);
	        }

	        i++;
	    }
	    return collection;
	}
// -----------------------------------------------------------------
	public void CmdCheck(MegaObject mgObjSubject, Integer menuDepth, Integer[] state) throws MegaException
	{
		// Enables or disables a row by OR-ing bits into state[0]. 0x200 is set to disable, 0x100
		// is added to participants rows and 0x400 is added in a read-only session.
		Integer Level = menuDepth + 1;

		CWorkflowObject workflowObject;

		// load Menu
		loadMenu(mgObjSubject);

		// loadMenu does nothing after its first run, so this call only builds the menu when
		// CmdCheck runs before CmdCount.
		workflowObject = hWorkflowObjectMenuMap.get(Level);

		if (Level < lTypeMenu.size())
		{
			if (lTypeMenu.get(Level)==1 || lTypeMenu.get(Level)==3)
			{
				// enable menu item only if Instanciable
				if (lStyleMenu.get(Level)==8)
				{
					// The style-8 definition row is the instantiate item. It is enabled only when
					// a unique instanciable definition exists, no running instance exists yet, and
					// the instanciation check passes.
					CWorkflowObject workflowObjectDef = getWorkflowDefinitionContext(mgObjSubject, (CWorkflowDefinition)workflowObject);
					if (workflowObjectDef.getMegaObject() != null)
					{
						if (this.getWorkflowInstanceContext(mgObjSubject, (CWorkflowDefinition)workflowObject).getMegaObject() != null)
						{
							// Disable
							state[0] |= 0x200;
						}
						else if (!this.isCheckCondition(mgObjSubject, (CWorkflowDefinition)workflowObject))
						{
							// Disable
							state[0] |= 0x200;
						}
					}
					else
					{
						// Disable
						state[0] |= 0x200;
					}
				}
				else if (lTypeMenu.get(Level)==1)
				{
					// The style-1 definition row heads the initial transitions and is enabled
					// whenever the definition is instanciable.
					CWorkflowObject workflowObjectDef = getWorkflowDefinitionContext(mgObjSubject, (CWorkflowDefinition)workflowObject);
					if (workflowObjectDef.getMegaObject() == null)
					{
						// Disable
						state[0] |= 0x200;
					}
				}
				else
				{
					// Instance header rows (type 3) are enabled only when a single running
					// instance is found.
					CWorkflowObject workflowObjectInstance = getWorkflowInstanceContext(mgObjSubject, (CWorkflowDefinition)workflowObject);

					if (workflowObjectInstance.getMegaObject() == null)
					{
						// Disable
						state[0] |= 0x200;
					}
				}
			}
            // -- check transitions and warn subject commands
			else if (lTypeMenu.get(Level)==2 || lTypeMenu.get(Level)==4)
			{
				if (lTypeMenu.get(Level)==2)
				{
					// An initial transition is enabled only when the definition is instanciable
					// and the transition is among the initial transitions reachable from that
					// definition's context. The context is then stored at this level for
					// CmdInvoke.
					CWorkflowObject workflowObjectDef = getWorkflowDefinitionContext(mgObjSubject, ((CWorkflowTransition) workflowObject).getWorkflowDefinition());
					if (workflowObjectDef.getMegaObject() == null)
					{
						// Disable
						state[0] |= 0x200;
					}
					else
					{
						// Check object in Initial transitions
						CWorkflowDefinition workflowDef = (CWorkflowDefinition) workflowObjectDef;
						if (workflowDef.getInitialTransitionFromContext(workflowObjectDef.getWorkflowContext()).itemFromObject(workflowObject) == null)
						{
							// Disable
							state[0] |= 0x200;
						}
						else
						{
							hWorkflowObjectContextMenuMap.put(Level, workflowObjectDef);
						}
					}
				}
				else
				{
					// Check menu map
					CWorkflowObject workflowObjectInstance = hWorkflowObjectContextMenuMap.get(Level);
					// Transition rows normally already hold their instance from loadMenu;
					// otherwise the instance context is resolved and stored here. Type-4 rows are
					// never disabled by this branch.
					if (workflowObjectInstance == null)
					{
						workflowObjectInstance = getWorkflowInstanceContext(mgObjSubject, ((CWorkflowTransition) workflowObject).getWorkflowDefinition());
						// keep the transition for later in menu map
						hWorkflowObjectContextMenuMap.put(Level, workflowObjectInstance);
					}
				}

			}
			else // menu items for participants management
			{
				// Participants rows are enabled only when a single running instance exists.
				state[0] |= 0x100;
				CWorkflowObject workflowObjectInstance = getWorkflowInstanceContext(mgObjSubject, (CWorkflowDefinition)workflowObject);
				if (workflowObjectInstance.getMegaObject() == null)
				{
					// Disable
					state[0] |= 0x200;
				}
			}
		}
		else
		{
			// Disable
			state[0] |= 0x200;
		}
		// The read-only bit is added on top of whatever was set above, including for out-of-range
		// rows.
		Boolean isReadOnly = (Boolean) mgObjSubject.getRoot().currentEnvironment().invokeFunction("IsReadOnlySession");
		if (isReadOnly.booleanValue())
		{
			// Read only
			state[0] |= 0x400;
		}
	}
// --------------------------- MENUS --------------------------------------------------
	private int loadMenu(MegaObject mgObjSubject) throws MegaException
	{
		// nLevel counts appended rows, and each new row lands at index nLevel + 1 in all three
		// lists and in the maps.
		int nLevel = 0;
		if (!bMenuLoaded)
		{
			hWorkflowObjectMenuMap = new HashMap<Integer, CWorkflowObject>();
			hWorkflowObjectContextMenuMap = new HashMap<Integer, CWorkflowObject>();
			hWorkflowObjectContextMap = new HashMap<String, CWorkflowObject>();

			workflowMenuMap = new HashMap<String, String>();

			// -- !!! should be called to configure menu also to filter the menu available
            CWorkflowCollection workflowMenuDefinitions = this.getWorkflowDefinitions(mgObjSubject);
            	// Transitions-only mode is considered only when exactly one definition passed the
            	// label filter.
            	if ( workflowMenuDefinitions.count() == 1 )
            	{
            	    this.setMenuDisplayOnlyTransition(mgObjSubject);
            	}

			lMenu = new ArrayList<Integer>();
			lTypeMenu = new ArrayList<Integer>();
			lStyleMenu = new ArrayList<Integer>();

			// These two placeholder rows keep index 0 and 1 unused, so the first real row is at
			// index 2.
			lMenu.add(0);
			lTypeMenu.add(0);
			lStyleMenu.add(0);

			lMenu.add(0);
			lTypeMenu.add(0);
			lStyleMenu.add(0);

			for (int i=1;i<=workflowMenuDefinitions.count();i++)
			{
				CWorkflowDefinition workflowDefinition = (CWorkflowDefinition) workflowMenuDefinitions.item(i);
				int nMenuDef = 0 ;
				nLevel++;
				// Definition on level 1
				nMenuDef = nLevel + 1;
				lMenu.add(1);
				lTypeMenu.add(1); // workflow Definition
				lStyleMenu.add(8);


				hWorkflowObjectMenuMap.put(new Integer(nMenuDef), workflowDefinition);

				CWorkflowCollection mgColInitialTransitionColl = workflowDefinition.getInitialTransitions();
				if (mgColInitialTransitionColl.count() > 0)
				{
					// In transitions-only mode no header row is added and the parent becomes 1, so
					// the transitions appear at the top level.
					if (this.isMenuDisplayOnlyTransition())
				    {
				        nMenuDef = 1;
				    }
				    else
				    {
				        nLevel++;
				        nMenuDef = nLevel + 1;
				        // Definition on level 1
				        lMenu.add(1);
				        lTypeMenu.add(1); // workflow Definition
				        lStyleMenu.add(1);
				        hWorkflowObjectMenuMap.put(new Integer(nMenuDef), workflowDefinition);
				    }

					for (int nTr = 1; nTr<=mgColInitialTransitionColl.count(); nTr++)
					{
						nLevel++;

						lMenu.add(nMenuDef);
						lTypeMenu.add(2); // initial transition
						// always submenu
						lStyleMenu.add(8);

						// The key is computed after nLevel++, so it matches the row just appended.
						hWorkflowObjectMenuMap.put(new Integer(nLevel + 1), mgColInitialTransitionColl.item(nTr));
					}
				}

				CWorkflowParameter workflowParameter = new CWorkflowParameter(mgObjSubject.getRoot());
				workflowParameter.setPropertyObject("~k3gIKMrvEXi7[X]", mgObjSubject);
				workflowParameter.setPropertyObject("~458EBbZNFnkR[X]", mgObjSubject.getRoot().getCollection(WorkflowDefinition.ID).get("~" + workflowDefinition.getMegaObjectID()));
				// current user
				workflowParameter.setPropertyObject("~rOZRrAe9FzfH[X]", this.getCurrentUser(mgObjSubject.getRoot()));


				CWorkflowCollection wfCollInstances = WorkflowEngineTransitionTrigger.getWorkflowInstances(mgObjSubject.getRoot(), new CWrapperWorkflowParameter(workflowParameter), "SUBJECT COMMAND");

				for (int j=1;j<=wfCollInstances.count();j++)
				{
					CWorkflowInstance wfActInstance = (CWorkflowInstance) wfCollInstances.item(j);
					// A next transition is kept only if its MegaObject exists and UI permission on
					// the Workflow Transition metaclass allows it.
					CWorkflowCollection wfActInstanceMgColNextTransition = wfActInstance.getNextTransitions(wfActInstance.getWorkflowContext());
					int nNbNextTr = wfActInstanceMgColNextTransition.count();
					CWorkflowTransitionCollection availableTransitions = new CWorkflowTransitionCollection(mgObjSubject.getRoot());
					for (int k=1;k<=nNbNextTr;k++)
					{
						CWorkflowObject transition = wfActInstanceMgColNextTransition.item(k);
						MegaObject mgWFTrans = transition.getMegaObject();
						if (mgWFTrans.exists() && WorkflowUtility.isObjectAvailableForUIPermission(mgObjSubject.getRoot(), mgWFTrans.megaField(), "~x2(oqnym9HC0[Workflow Transition]"))
						{
							availableTransitions.add(wfActInstanceMgColNextTransition.item(k));
						}
					}
					int nNbTransitionAvailable = availableTransitions.count();
					if (availableTransitions.count() > 0)
					{
						// Each instance with at least one kept transition gets its own header row,
						// unless transitions-only mode is on.
						if (this.isMenuDisplayOnlyTransition())
						{
						    nMenuDef = 1;
						}
						else
						{
    						nLevel++;
    						nMenuDef = nLevel + 1;
    						// Definition on level 1
    						lMenu.add(1);
    						lTypeMenu.add(3); // workflow Instance
    						lStyleMenu.add(1);
    						hWorkflowObjectMenuMap.put(new Integer(nMenuDef), workflowDefinition);
						}
						for (int nTr = 1; nTr<=nNbTransitionAvailable; nTr++)
						{
							nLevel++;

							lMenu.add(nMenuDef);
							lTypeMenu.add(4); // transition
							// always submenu
							lStyleMenu.add(8);
							CWorkflowObject transition = availableTransitions.item(nTr);

							hWorkflowObjectMenuMap.put(new Integer(nLevel + 1), transition);
							// The owning instance is stored with each transition row, so CmdCheck
							// and CmdInvoke can reach it without resolving it again.
							hWorkflowObjectContextMenuMap.put(new Integer(nLevel + 1), wfActInstance);
						}
						// Participants management
						if (this.isParticipantsManagementAllowed(mgObjSubject.getRoot()))
						{
							nLevel++;
							lMenu.add(nMenuDef);
							lTypeMenu.add(5); // participant management
							// always submenu
							lStyleMenu.add(8);
							hWorkflowObjectMenuMap.put(new Integer(nLevel + 1), workflowDefinition);
						}
					}
				}
			}
		}
		// Nothing clears this flag, so the menu always reflects the subject from the first call.
		bMenuLoaded = true;
		return nLevel;
	}
// ------------------------------------------------------------
	private MegaCollection getCurrentStatus(MegaObject mgObjSubject)
	{
		// Chooses the status collection from the subject's type: Workflow Subject and Workflow
		// Subject System each use their own status collection, and any other type falls back to a
		// root selection. The choice is cached for every later subject.
		if (mgcolCurrentStatus == null)
		{
			Boolean b = (Boolean)mgObjSubject.getType().getTypeObject().invokeFunction("IsSubClassOf", new Object[]{"~jvLwCZVv9bo2[Workflow Subject]"});
			if (b)
			{
				mgcolCurrentStatus = mgObjSubject.getCollection("~zWRN)L64FjfI[Workflow Status]");
			}
			else
			{
				b = (Boolean)mgObjSubject.getType().getTypeObject().invokeFunction("IsSubClassOf", new Object[]{"~FQTx8(GkEDo2[Workflow Subject System]"});
				if (b)
				{
					mgcolCurrentStatus = mgObjSubject.getCollection("~QYRNCM64FjkI[Workflow Status]");
				}
				else
				{
					mgcolCurrentStatus =  mgObjSubject.getRoot().getSelection("");
				}
			}
		}
		return mgcolCurrentStatus;
	}
	private MegaObject getCurrentStatus(MegaObject mgObjSubject, CWorkflowObject workflowObject)
	{
		//get current status
		MegaObject mgObjReturn = null;
		// Returns the first status whose owner workflow (the first item of its owner collection)
		// has the given object's id, or null if none does. For definition rows, this is the
		// subject's current status in that workflow.
		MegaCollection mgCol = getCurrentStatus(mgObjSubject);
		for (int i=1;i<=mgCol.size();i++)
		{
			if (mgCol.get(i).getCollection("~11(owoym9DG0[Workflow Status.Owner Workflow]").get(1).sameID(workflowObject.getMegaObjectID()))
			{
				mgObjReturn = mgCol.get(i);
				i = mgCol.size() + 1;
			}
		}
		return mgObjReturn;
	}
	private boolean isMenuDisplayOnlyTransition()
	{
	    return this.bMenuDisplayOnlyTransition;
	}
	/**
	 * Turns transitions-only mode on when the profile's DisplayMode equals "Only transitions";
	 * nothing here ever turns it off.
	 */
	private void setMenuDisplayOnlyTransition(MegaObject mgObjSubject)
	{
		MegaObject mgObjSubjectMetaCommand = getWorkflowMetaCommand(mgObjSubject);

		MegaPrivateProfile profObject = getMegaResources(mgObjSubject.getRoot()).profile(mgObjSubjectMetaCommand.getID(), "~eIXaJCfyhuJ0[_Parameterization]");
		MegaPrivateProfile.Sections profObjectSections = profObject.getSections();

		MegaPrivateProfile.Section profObjectSectionWorkflow = profObjectSections.get(MENU_SECTION_OPTION);

		if (profObjectSectionWorkflow != null)
		{
			String mode = profObjectSectionWorkflow.getKeyValue(this.WORKFLOW_DISPLAY_OPTION).trim();
			if (mode.compareTo(this.DISPLAY_ONLY_TRANSITIONS_OPTION) == 0)
			{
			    this.bMenuDisplayOnlyTransition = true;
			}
		}
	}
	/**
	 * Asks the definition whether the subject may be instanciated, using a new instance-creator
	 * context built from the subject, definition and current-user parameter.
	 */
	private boolean isCheckCondition(MegaObject subject, CWorkflowDefinition wfDefinition) throws MegaException
	{
	    CWorkflowParameter wfParameter = new CWorkflowParameter(subject.getRoot());
        wfParameter.setPropertyObject("~k3gIKMrvEXi7[X]", subject);
        wfParameter.setPropertyObject("~458EBbZNFnkR[X]", subject.getRoot().getCollection(WorkflowDefinition.ID).get("~" + wfDefinition.getMegaObjectID()));
        // current user
        wfParameter.setPropertyObject("~rOZRrAe9FzfH[X]", this.getCurrentUser(subject.getRoot()));

        WorkflowEngineInstanceCreator wfInstanceCreatorContext = new WorkflowEngineInstanceCreator(subject.getRoot(), new CWrapperWorkflowParameter(wfParameter));

        return wfDefinition.isCheckInstanciation(subject, wfInstanceCreatorContext);
	}
}
