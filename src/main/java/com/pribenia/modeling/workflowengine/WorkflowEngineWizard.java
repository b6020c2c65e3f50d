/*
 * Drives a multi-page wizard that starts or advances a workflow instance. When it opens, it
 * resolves the instance and that instance's current transitions. It then decides page by page
 * which pages are shown and lets the user pick a subject, a transition to trigger and the users
 * for the transitions that follow. On termination it creates the new status instance and assigns
 * participants. The wizard callbacks and page commands share state held in fields (the current
 * transition, the page flags in wizardCheck, the follow-on transitions and the per-transition user
 * selections) and in wizard context cookies. OnWizInitialize must run before the other callbacks,
 * because it creates the trace helper and resolves the instance and page flags they read.
 */
package com.pribenia.modeling.workflowengine;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import com.pribenia.modeling.api.util.MegaPropertyPage;
import com.pribenia.modeling.api.util.MegaPropertyPageComponent;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.vocabulary.User;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

/**
 * Each page passed to OnWizPageInitialize gets this object connected as its connection point, so
 * control commands on those pages arrive in OnCommand.
 */
public class WorkflowEngineWizard implements MegaPropertyPageStandard.PageConnectionPoint {
    /**
     * Page identifiers compared with page.getID() or sourceID() to recognise which wizard page is
     * involved; the subject page exists in a plain and a mandatory variant.
     */
    static final String pageSubjectId = "{15150868-4A11-01C5-FFFF-FFFFFFFFFFFF}"; //$NON-NLS-1$
    static final String pageSubjectMandatoryId = "{306E037A-4A68-007D-FFFF-FFFFFFFFFFFF}"; //$NON-NLS-1$
    static final String pageTransitionChoiceId = "{15690868-4A11-0210-FFFF-FFFFFFFFFFFF}"; //$NON-NLS-1$
    static final String pageAttachmentTaggedvalueId = "{158E0868-4A11-0254-FFFF-FFFFFFFFFFFF}"; //$NON-NLS-1$
    static final String pageUserId = "{15A90868-4A11-028E-FFFF-FFFFFFFFFFFF}"; //$NON-NLS-1$
    static final String pageUserByTransitionId = "{B6C5A447-4A2F-00C5-FFFF-FFFFFFFFFFFF}"; //$NON-NLS-1$
    /**
     * Indices into wizardCheck; both subject page variants share index 0, so one flag decides
     * whether either of them is active.
     */
    static final int pageSubjectIndex = 0;
    static final int pageTransitionChoiceIndex = 1;
    static final int pageAttachmentTaggedvalueIndex = 2;
    static final int pageUserIndex = 3;
    static final int pageUserByTransitionIndex = 4;
    /**
     * Keys for values stored in or read from the wizard context or its cookie object;
     * cookieWorkflowTransitionChoice holds the ID of the transition to trigger and
     * cookieWorkflowSubject the ID of the chosen subject.
     */
    public static final String cookieWorkflowTransitionChoice = "~02KMDdrLA120[Workflow Transition Choice]"; //$NON-NLS-1$
    public static final String cookieDescription = "~XZ62xUH4A141[Workflow Engine Wizard Collaboration]"; //$NON-NLS-1$
    public static final String cookieTxtWorkflowEngineAdministration = "~OaN8B9YkAr00[Workflow Engine Administration]"; //$NON-NLS-1$
    public static final String cookieCurrentWorkflowInstance = "~yuLwsLVv9H52[Workflow Instance]"; //$NON-NLS-1$
    static final String cookieTxtWorkflowEngineId = "~nvUQ8hs9AT70[Workflow Engine Id]"; //$NON-NLS-1$
    static final String cookieTxtWorkflowEngineName = "~UY629YH4ArI1[Workflow Engine Name]"; //$NON-NLS-1$
    static final String cookieTxtWorkflowCurrentInstance = "~PGWiR0DgAP80[Workflow Instance Current]"; //$NON-NLS-1$
    static final String cookieTxtWorkflowCurrentTransitionId = "~8Vnlv5CAAP40[Workflow Current Transition Id]"; //$NON-NLS-1$
    static final String cookieTxtWorkflowCurrentTransition = "~SbAaBMf6Az90[Workflow Current Transition]"; //$NON-NLS-1$
    static final String cookieWorkflowSubject = "~(wUQYhs9AfA0[Workflow Subject]"; //$NON-NLS-1$
    static final String cookieWorkflowNextTransition = "~LDnrQVz9Ab40[Workflow Engine Next Transition]"; //$NON-NLS-1$
    static final String cookieUser = "~T20000000s10[User]"; //$NON-NLS-1$
    static final String cookieUserDataSource = "~U0XXEhvDAz90[Workflow User DataSource]"; //$NON-NLS-1$
    static final String cookieWorkflowEngineSelected = "~ZVhzAVl4Ab10[Workflow Engine Selected]"; //$NON-NLS-1$
    static final String cookieMetaWizard = "~DutIllKV5X40[Meta Wizard]"; //$NON-NLS-1$
    /**
     * Resource keys passed to resources().name with the "GuiShortName" form to build captions and
     * help lines.
     */
    static final String codeTemplateCurrentStatus = "~uvtnMCTCBvC0[Current status]"; //$NON-NLS-1$
    static final String codeTemplateTriggeredTransition = "~tRD7eKYCBfJ0[Triggered transition]"; //$NON-NLS-1$
    static final String codeTemplateNextStatus = "~6VEIkcqIBf00[Next Status]"; //$NON-NLS-1$
    static final String codeTemplateActionStart = "~ZTEIwdqIBj50[Start workflow]"; //$NON-NLS-1$
    static final String codeTemplateActionRun = "~6VEIkcqIBf00[Next Status]"; //$NON-NLS-1$
    static final String codeTemplateHelpUserPageMessageOne = "~xCQDFiaEADe0[You must select only one user for next status.]"; //$NON-NLS-1$
    static final String codeTemplateHelpUserPageMessageSome = "~MEQDmiaEArh0[You must select at least one user for next status.]"; //$NON-NLS-1$
    /**
     * Marker compared with the administration cookie and the data source selection property, and
     * written back when a saved user selection is restored.
     */
    static final String boolObjectSelected = "1"; //$NON-NLS-1$
    static final String attclButtonNext = "Next"; //$NON-NLS-1$
    static final String ButtonEnable = "Enable"; //$NON-NLS-1$
    /**
     * Names of the property page metaclass and attributes used when building the help text;
     * SetCurrentWhatThis looks pages up by ID in the MC_MetaPropertyPage collection.
     */
    static final String MC_MetaPropertyPage = "~aJuQgkMgt000[MetaPropertyPage]"; //$NON-NLS-1$
    static final String MA_MetaPropertyPageGUID = "~8Ai9YwYZBPV0[MetaPropertyPage GUID]"; //$NON-NLS-1$
    static final String MA_GUIName = "~hXFYOdOKsC00[_GUIName]"; //$NON-NLS-1$

    /**
     * Writes indented progress lines to the error manager's log, but only when activated;
     * OnWizInitialize creates it with tracing off.
     */
    private class WizardTrace {
        boolean m_bActivateTrace;
        MegaRoot m_mgRoot;
        MegaErrorManager m_mgErrMngr;
        /**
         * Running nesting depth, changed by the delta each Trace call passes; START calls pass +1
         * and END calls pass -1.
         */
        int m_iIndent = 0;

        public WizardTrace(MegaRoot mgRoot, boolean bActivateTrace) {
            m_mgRoot = mgRoot;
            m_bActivateTrace = bActivateTrace;
            m_mgErrMngr = new MegaErrorManager(m_mgRoot.currentEnvironment().site());
        }

        /**
         * The depth is updated before the prefix is built, so a START line prints one level deeper
         * than its matching END. Example: from depth 0, Trace(1, "A") gives depth 1 and the prefix
         * " >>> " plus two spaces; Trace(-1, "B") then returns to depth 0 and prints " >>> B" with
         * no extra spaces.
         */
        public void Trace(int iIndent, String sText) {
            if (m_bActivateTrace) {
                String sIndent = " >>> "; //$NON-NLS-1$
                m_iIndent += iIndent;
                for (int k = 0; k < m_iIndent; k++)
                    sIndent = sIndent.concat("  "); //$NON-NLS-1$
                sText = sIndent.concat(sText).concat("\r\n"); //$NON-NLS-1$
                m_mgErrMngr.logWrite(sText);
            }
        }
    } //end of Class WizardTrace definition

    private WizardTrace wizardTrace = null;
    private WorkflowEngineUtility workflowEngine = null;
    private MegaObject workflowInstance = null;
    /**
     * One flag per page index telling whether that page takes part in the wizard; it is allocated
     * in OnWizInitialize and filled by manageCheckPage.
     */
    private boolean wizardCheck[];
    /**
     * Result returned by WizPageCheck for the mandatory subject page once the subject is no longer
     * required; it becomes 0x04 after the page has once been found required, so the page keeps
     * that result instead of falling back to 0x10.
     */
    private int checkMandatoryDefault = 0x10;
    /**
     * Base caption chosen in OnWizInitialize; setWizardCaption appends a page-specific suffix to
     * it.
     */
    private String wizardCaption = null;
    /**
     * Warning text computed by UserCountWarning when a user page is entered; OnWizBeforeTerminate
     * shows its first line in the page status bar.
     */
    private String helpMessageCaption = ""; //$NON-NLS-1$
    private MegaObject currentSubject = null;
    private MegaObject currentTransition = null;
    /**
     * Cache of the instance's current transitions, filled on the first call to
     * getWorkflowTransitions and not reset afterwards.
     */
    private MegaCollection workflowTransitions = null;
    private boolean workflowAdministration = false;
    /**
     * Outgoing transitions of the chosen transition's target status for which users are chosen; it
     * is null until a user page is entered, and setCurrentTransition resets it to null so it is
     * recomputed for a new transition.
     */
    private MegaCollection workflowUserTransitions = null;
    /**
     * Slot of userTransitionCheck holding the user selection now shown on the page; it is -1 until
     * updateUserForTransition runs and 0 when the same participants apply to every following
     * transition.
     */
    private int currentUserTransitionSelectedIndex = -1;
    /**
     * Saved user selections, sized one larger than workflowUserTransitions so that slot i matches
     * the 1-based position i of a transition, while slot 0 serves the same-participant case and
     * transitions that are not listed.
     */
    private MegaCollection[] userTransitionCheck = null;

    /**
     * Asks the engine whether the users saved for a following transition are acceptable; it
     * returns "" while no user transitions exist. With shared participants, every transition is
     * checked against the one selection in the current slot; otherwise slot iTransitionIndex is
     * used.
     */
    private String getUserValidTransition(MegaObject workflowTransitionForUser, int iTransitionIndex) throws MegaException
    {
        if (workflowUserTransitions == null || userTransitionCheck == null)
            return ""; //$NON-NLS-1$

        MegaCollection collectTransitionUser = null;
        if (getWorkflowEngine().isSameParticipantForNextTransitions(getCurrentTransition()))
            collectTransitionUser = userTransitionCheck[currentUserTransitionSelectedIndex];
        else
            collectTransitionUser = userTransitionCheck[iTransitionIndex];

        return getWorkflowEngine().getUserValidTransition(workflowTransitionForUser, collectTransitionUser);
    }

    /**
     * Turns the engine's check of the first following transition into a localized warning: "O"
     * gives the one-user message, "S" the at-least-one message, and any other code gives "". Slot
     * 0 is passed because this check only matters when participants are shared.
     */
    private String UserCountWarning(MegaWizardContext context) throws MegaException {
        String sHelpMessageCaption = ""; //$NON-NLS-1$

        String sWarning = getUserValidTransition(workflowUserTransitions.get(1), 0);
        if (sWarning.length() > 0) {
            if (sWarning.compareTo("O") == 0) //$NON-NLS-1$
                sHelpMessageCaption = context.template().getRoot().currentEnvironment().resources().name(codeTemplateHelpUserPageMessageOne, "GuiShortName"); //$NON-NLS-1$
            else if (sWarning.compareTo("S") == 0) //$NON-NLS-1$
                sHelpMessageCaption = context.template().getRoot().currentEnvironment().resources().name(codeTemplateHelpUserPageMessageSome, "GuiShortName"); //$NON-NLS-1$
        }
        return sHelpMessageCaption;
    }

    /**
     * Builds the help body shown beside a page: the page's GUI name and a formatted attribute of
     * the page, then the current status, and for every page except the transition choice page also
     * the triggered transition and its target status.
     */
    private void SetCurrentWhatThis(MegaWizardContext context, Object ID) throws MegaException {
        String sCurrentWhatThis = ""; //$NON-NLS-1$
        MegaRoot mgRoot = context.template().getRoot();
        MegaResources mgGuiResources = mgRoot.currentEnvironment().resources();

        if (true) {
            MegaCollection collectPages = mgRoot.getCollection(MC_MetaPropertyPage);
            MegaObject objectPage = collectPages.get(ID);
            // A page ID that matches no property page leaves the text empty, and the status lines
            // are still appended.
            if (objectPage.exists())
                sCurrentWhatThis = objectPage.getProp(MA_GUIName) + "\n" + objectPage.getAttribute("~f10000000b20[X]").getFormated("ANSI", "") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        }

        if (true) {
            MegaObject objectCurrentStatus = getCurrentStatusInstance();
            if (objectCurrentStatus.exists())
                sCurrentWhatThis = sCurrentWhatThis + "- " + mgGuiResources.name(codeTemplateCurrentStatus, "GuiShortName") + " : " + objectCurrentStatus.megaField() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        }

        // On the transition choice page the transition is not yet settled, so the transition and
        // next-status lines are left out.
        if (!ID.equals(pageTransitionChoiceId)) {
            sCurrentWhatThis = sCurrentWhatThis + "- " + mgRoot.currentEnvironment().resources().name(codeTemplateTriggeredTransition, "GuiShortName") + " : " + getCurrentTransition().megaField() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

            if (true) {
                MegaObject objectTargetStatus = getCurrentTransition().getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]").get(1); //$NON-NLS-1$
                // A missing target status is only traced; its line is still appended, using the
                // field of the missing object.
                if (!objectTargetStatus.exists())
                    WorkflowUtility.addTraceStringMessage(getCurrentTransition(), "SetCurrentWhatThis in WorkflowEngineWizard", "Target Status from Workflow Transition not found"); //$NON-NLS-1$ //$NON-NLS-2$
                sCurrentWhatThis = sCurrentWhatThis + "- " + mgRoot.currentEnvironment().resources().name(codeTemplateNextStatus, "GuiShortName") + " : " + objectTargetStatus.megaField() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            }
        }

        context.mainHelpBody(sCurrentWhatThis);
    }

    /**
     * Sets result[0] to 1 when any following transition fails the engine's user check, and
     * otherwise leaves it at 0. On failure it also refreshes the page help and shows the first
     * line of the stored warning as the page status message.
     */
    public void OnWizBeforeTerminate(MegaWizardContext context, MegaPropertyPage page, Integer[] result) throws MegaException {
        wizardTrace.Trace(1, "START OnWizBeforeTerminate (page = " + (page == null ? "" : page.name()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        result[0] = 0x00;

        if (workflowUserTransitions != null) {
            // The selection on the current page is saved into its slot first, so that the check
            // below sees the latest choices.
            updateUserTransition(context);

            // Positions run from 1 to size, matching the 1-based slots of userTransitionCheck; the
            // first failing transition stops the loop.
            for (int i = 1; i <= workflowUserTransitions.size(); i++)
                if (getUserValidTransition(workflowUserTransitions.get(i), i).length() > 0) {
                    result[0] = 1;
                    break;
                }

            if ((result[0] == 0x01) && (page != null)) {
                SetCurrentWhatThis(context, page.sourceID());

                page.component().toMegaPropertyPageStandard().Refresh(true);
                // Only the first line of the warning is kept, without a trailing carriage return.
                // Example: "Select one user\r\nmore" has '\n' at 16 and '\r' at 15, so
                // substring(0, 15) gives "Select one user".
                int index = helpMessageCaption.indexOf("\n"); //$NON-NLS-1$
                if (index > -1)
                    helpMessageCaption = helpMessageCaption.substring(0, (index > 0 && helpMessageCaption.charAt(index - 1) == '\r') ? index - 1 : index);
                page.component().toMegaPropertyPageStandard().setStatusMessage(helpMessageCaption);
            }
        }
        wizardTrace.Trace(-1, "END OnWizBeforeTerminate (result = " + Integer.toHexString(result[0]) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    }

    /**
     * Resolves the workflow instance and the administration flag, publishes the instance ID, an
     * empty name, the user selection and the user data source as context properties, then computes
     * the flags of the subject and transition choice pages.
     */
    public void OnWizInitialize(MegaWizardContext context) throws MegaException {
        MegaRoot mgNewRoot = context.template().getRoot();

        // Five flags, one per page index from 0 to 4; the flags for pages 2 to 4 are filled later
        // by setCurrentTransition.
        wizardCheck = new boolean[5];

        wizardTrace = new WizardTrace(mgNewRoot, false);
        wizardTrace.Trace(1, "START OnWizInitialize"); //$NON-NLS-1$

        context.cookieDescription(cookieDescription);
        // The instance must be resolved before the context properties and manageCheckPage below,
        // since they read getWorkflowInstance().
        setWorkflowInstance(context);
        setWorkflowAdministration(context);
        context.property(cookieTxtWorkflowEngineId, getWorkflowInstance().getID());
        context.property(cookieTxtWorkflowEngineName, ""); //$NON-NLS-1$
        context.property(cookieUser, context.template().getRoot().getSelection(User.ID));
        context.property(cookieUserDataSource, context.template().getRoot().getCollection(cookieUserDataSource));

        // Page 0 is checked first because that call may initialize the instance; page 1 then loads
        // the current transitions and may choose the current transition, which in turn sets the
        // flags of pages 2 to 4.
        manageCheckPage(mgNewRoot, context, pageSubjectIndex);//true by default
        manageCheckPage(mgNewRoot, context, pageTransitionChoiceIndex);

        // An active subject page means the instance is new, so the caption uses the start text;
        // otherwise it uses the run text.
        if (wizardCheck[pageSubjectIndex])
            wizardCaption = mgNewRoot.currentEnvironment().resources().name(codeTemplateActionStart, "GuiShortName"); //$NON-NLS-1$
        else
            wizardCaption = mgNewRoot.currentEnvironment().resources().name(codeTemplateActionRun, "GuiShortName"); //$NON-NLS-1$

        context.property("AuthorizeAuxHelp", new Boolean(true)); //$NON-NLS-1$

        wizardTrace.Trace(-1, "END OnWizInitialize"); //$NON-NLS-1$
    }

    /**
     * Applies the wizard: it triggers the chosen transition on the instance, links the subject,
     * assigns users to each transition now current, executes the new status instance and updates
     * the current status. Nothing is done without both an instance and a current transition.
     */
    public void OnWizTerminate(MegaWizardContext context) throws MegaException {
        wizardTrace.Trace(1, "START OnWizTerminate"); //$NON-NLS-1$

        // A subject chosen on a page that was never left through OnWizNext is taken from the
        // subject cookie here.
        if (getCurrentSubject() == null) {
            Object sWorkflowSubject = context.property(cookieWorkflowSubject);
            MegaObject subjectCurrent = context.template().getRoot().getObjectFromID(sWorkflowSubject);
            if (subjectCurrent.exists())
                setCurrentSubject(subjectCurrent);
        }

        MegaObject workflowInstance = getWorkflowInstance();
        MegaObject currentTransition = getCurrentTransition();
        MegaObject statusInstance = null;
        if ((workflowInstance != null) && (currentTransition != null)) {
            // The instance is renamed only when the subject page was active, which happens for a
            // new instance, and only when a non-empty name was entered.
            if (wizardCheck[pageSubjectIndex]) {
                String sText = (String) context.property(cookieTxtWorkflowEngineName);
                if ((sText != null) && (sText.length() > 0)) {
                    getWorkflowEngine().setWorkflowInstanceName(workflowInstance, sText);
                }
            }

            // The wizard template object is passed as the source of the new status instance; a
            // null result skips user assignment and execution below.
            statusInstance = TriggerTransition(workflowInstance, currentTransition, context.template());

            if (getCurrentSubject() != null) {
                // The association end to the subject depends on the subject's type; an empty name
                // means there is no suitable link and nothing is added.
                String sAssociationEndWorkflowInstanceToSubject = new CWorkflowInstance().GetMetaAssociationEndWorkflowInstanceToSubject(getCurrentSubject());
                if (!"".equals(sAssociationEndWorkflowInstanceToSubject)) //$NON-NLS-1$
                    workflowInstance.getCollection(sAssociationEndWorkflowInstanceToSubject).add(getCurrentSubject());
            }

            if (statusInstance != null) {
                boolean bSameUser = getWorkflowEngine().isSameParticipantForNextTransitions(currentTransition);
                // The instance's current transitions are read again after triggering, so they are
                // the transitions leaving the new status rather than the cached
                // workflowTransitions.
                MegaCollection collectCurrentTransitions = getWorkflowEngine().getCurrentTransitions(workflowInstance, false, false);
                for (int i = 1; i <= collectCurrentTransitions.size(); i++) {
                    if (workflowUserTransitions != null) {
                        // With shared participants, the one saved selection is applied, pairing
                        // position i of the current transitions with position i of
                        // workflowUserTransitions.
                        if (bSameUser) {
                            getWorkflowEngine().manageNextTransitionForUser(statusInstance, workflowUserTransitions.get(i), userTransitionCheck[currentUserTransitionSelectedIndex]);
                        } else {
                            //find index in workflowUserTransitions
                            int iIndex = getUserTransitionSelectedIndex(collectCurrentTransitions.get(i));
                            if (iIndex != 0x00) {
                                getWorkflowEngine().manageNextTransitionForUser(statusInstance, workflowUserTransitions.get(iIndex), userTransitionCheck[iIndex]);
                            } else {
                                MegaCollection collectUserChoice = getWorkflowEngine().getAllUserForTransition(currentTransition, collectCurrentTransitions.get(new Integer(i)), workflowInstance);
                                getWorkflowEngine().manageNextTransitionForUser(statusInstance, collectCurrentTransitions.get(i), collectUserChoice);
                            }
                        }
                    } else {
                        if (true) {
                            MegaCollection collectUserChoice = getWorkflowEngine().getAllUserForTransition(currentTransition, collectCurrentTransitions.get(new Integer(i)), workflowInstance);
                            getWorkflowEngine().manageNextTransitionForUser(statusInstance, collectCurrentTransitions.get(i), collectUserChoice);
                        }
                    }
                }

            }

            if (statusInstance != null) {
                // The status instance runs with the workflow context kept in the instance's bag
                // under "WorkflowContext".
                CWrapperWorkflowContext wrapperWorkflowContext = WorkflowContext.getContextFromBag(workflowInstance, "WorkflowContext"); //$NON-NLS-1$
                new CWorkflowStatusInstance(statusInstance).execute(wrapperWorkflowContext);
            }

            CWorkflowInstance cWorkflowInstance = new CWorkflowInstance(workflowInstance);
            // A failure while setting the current status is written to the error log instead of
            // being thrown, so the wizard still ends normally.
            try {
                cWorkflowInstance.setCurrentStatusForMultipleTransition();
            } catch (MegaException meEx) {
                ErrorLogFormater errorLogFormater = new ErrorLogFormater();
                errorLogFormater.openSession(context.template().getRoot());
                errorLogFormater.logError(meEx);
                errorLogFormater.closeSession();
            }
        }
        wizardTrace.Trace(-1, "END OnWizTerminate"); //$NON-NLS-1$
    }

    /**
     * Going back runs the same page-entry logic as going forward, with pageFrom and pageTo as
     * given.
     */
    public void OnWizPrevious(MegaWizardContext context, MegaPropertyPage pageFrom, MegaPropertyPage pageTo) throws MegaException {
        wizardTrace.Trace(1, "START OnWizPrevious" + " (pageFrom = " + (pageFrom == null ? "" : pageFrom.name()) + ", pageTo = " + (pageTo == null ? "" : pageTo.name()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
        OnWizNext(context, pageFrom, pageTo);
        wizardTrace.Trace(-1, "END OnWizPrevious"); //$NON-NLS-1$
    }

    /**
     * Runs the page-entry logic for pageTo: it saves a subject chosen on the page being left,
     * publishes the current transition for the attachment page, and the first time a user page is
     * entered for a transition it computes the following transitions and the warning. Nothing
     * happens when pageTo is null.
     */
    public void OnWizNext(MegaWizardContext context, MegaPropertyPage pageFrom, MegaPropertyPage pageTo) throws MegaException {
        wizardTrace.Trace(1, "START OnWizNext" + " (pageFrom = " + (pageFrom == null ? "" : pageFrom.name()) + ", pageTo = " + (pageTo == null ? "" : pageTo.name()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
        if (pageTo != null) {
            setWizardCaption(context, pageTo);

            // Only leaving a subject page with a subject cookie set changes the subject, and only
            // when that ID resolves to an existing object.
            if ((pageFrom != null) &&
                    (pageFrom.getID().equals(pageSubjectId) || pageFrom.getID().equals(pageSubjectMandatoryId))
                    && (context.property(cookieWorkflowSubject) != null)) {
                MegaObject objectSubjectCurrent = context.template().getRoot().getObjectFromID(context.property(cookieWorkflowSubject));
                if (objectSubjectCurrent.exists())
                    setCurrentSubject(objectSubjectCurrent);
            }

            if (pageTo.getID().equals(pageAttachmentTaggedvalueId)) {
                if (getCurrentTransition() != null) {
                    context.property(cookieTxtWorkflowCurrentTransition, getCurrentTransition().getProp("~Z20000000D60[X]")); //$NON-NLS-1$
                    context.property(cookieTxtWorkflowCurrentTransitionId, getCurrentTransition().getID());
                    SetCurrentWhatThis(context, pageTo.sourceID());

                    pageTo.component().toMegaPropertyPageStandard().Refresh(true);
                }
            } else if (pageTo.getID().equals(pageUserId)) {
                // The user transitions are computed only once for each current transition;
                // setCurrentTransition clears workflowUserTransitions, so choosing another
                // transition leads to a fresh computation here.
                if (wizardCheck[pageUserIndex]) {
                    if (workflowUserTransitions == null) {
                        if ((getWorkflowInstance() != null) && (getCurrentTransition() != null)) {
                            pageTo.component().toMegaPropertyPageStandard().Refresh(true);
                            MegaObject objectTargetStatus = getCurrentTransition().getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]").get(1); //$NON-NLS-1$
                            if (!objectTargetStatus.exists())
                                WorkflowUtility.addTraceStringMessage(getCurrentTransition(), "OnWizNext in WorkflowEngineWizard", "Workflow Target Status from Workflow Transition not found"); //$NON-NLS-1$ //$NON-NLS-2$
                            else {
                                context.property(cookieTxtWorkflowCurrentTransition, getCurrentTransition().getProp("~Z20000000D60[X]")); //$NON-NLS-1$
                                context.property(cookieTxtWorkflowCurrentTransitionId, getCurrentTransition().getID());

                                MegaCollection collectTransitionsLeaving = objectTargetStatus.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]");//$NON-NLS-1$
                                // The engine narrows the target status's outgoing transitions to
                                // those that need a choice of users.
                                workflowUserTransitions = getWorkflowEngine().getUserCustomizeTransitions(getCurrentTransition(), getWorkflowInstance(), collectTransitionsLeaving);
                                if ((workflowUserTransitions != null) && (workflowUserTransitions.size() > 0)) {
                                    // The extra element keeps slots aligned with 1-based
                                    // positions. The first transition's users are then loaded,
                                    // which also sets currentUserTransitionSelectedIndex and makes
                                    // slot 0 or 1 the active one.
                                    userTransitionCheck = new MegaCollection[workflowUserTransitions.size() + 1];
                                    updateUserForTransition(pageTo.component().toMegaPropertyPageStandard(), workflowUserTransitions.get(1));
                                }
                            }

                            // The warning is computed before any selection has been saved, so it
                            // reflects the state when the page is entered.
                            helpMessageCaption = UserCountWarning(context);
                            SetCurrentWhatThis(context, pageTo.sourceID());
                        }
                    }
                }
            } else if (pageTo.getID().equals(pageUserByTransitionId)) {
                // This page differs from the user page in not loading any users; they are loaded
                // when a transition is picked through the "SelectNextTransition" command.
                if ((wizardCheck[pageUserByTransitionIndex]) && (wizardCheck[pageUserByTransitionIndex])) {
                    if (workflowUserTransitions == null) {
                        if ((getWorkflowInstance() != null) && (getCurrentTransition() != null)) {
                            pageTo.component().toMegaPropertyPageStandard().Refresh(true);
                            MegaObject objectTargetStatus = getCurrentTransition().getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]").get(1); //$NON-NLS-1$
                            if (!objectTargetStatus.exists())
                                WorkflowUtility.addTraceStringMessage(getCurrentTransition(), "OnWizNext in WorkflowEngineWizard", "Target Status from Workflow Transition not found"); //$NON-NLS-1$ //$NON-NLS-2$
                            else {
                                context.property(cookieTxtWorkflowCurrentTransition, getCurrentTransition().getProp("~Z20000000D60[X]")); //$NON-NLS-1$
                                context.property(cookieTxtWorkflowCurrentTransitionId, getCurrentTransition().getID());

                                MegaCollection collectTransitionsLeaving = objectTargetStatus.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]");//$NON-NLS-1$
                                workflowUserTransitions = getWorkflowEngine().getUserCustomizeTransitions(getCurrentTransition(), getWorkflowInstance(), collectTransitionsLeaving);
                                if (workflowUserTransitions != null)
                                    userTransitionCheck = new MegaCollection[workflowUserTransitions.size() + 1];
                            }

                            helpMessageCaption = UserCountWarning(context);
                            SetCurrentWhatThis(context, pageTo.sourceID());
                        }
                    }
                }  //by transition
            }

        }
        wizardTrace.Trace(-1, "END OnWizNext"); //$NON-NLS-1$
    }

    /**
     * Prepares each page as it is created: it turns on active validation, turns off transactional
     * mode and connects this object for commands. It fills the subject cookies or the help text,
     * and runs the entry logic for the first page shown when no earlier page is active. Finally it
     * sets the caption.
     */
    public void OnWizPageInitialize(MegaWizardContext context, MegaPropertyPage page) throws MegaException {
        wizardTrace.Trace(1, "START OnWizPageInitialize" + " (page = " + page.name() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        MegaPropertyPageComponent ppPageComponent = page.component();

        ppPageComponent.toMegaPropertyPageStandard().setActiveValidation(true);
        ppPageComponent.toMegaPropertyPageStandard().setTransactional(false);
        ppPageComponent.toMegaPropertyPageStandard().connect(this);

        if (page.getID().equals(pageSubjectId) || page.getID().equals(pageSubjectMandatoryId)) {
            // The name field starts from the instance's current name, and the subject cookie
            // starts from a subject already linked to the instance.
            if (getWorkflowInstance() != null) {

                String sName = getWorkflowInstance().getProp("~Z20000000D60[X]"); //$NON-NLS-1$
                context.property(cookieTxtWorkflowEngineName, sName);

                CWorkflowInstance cWorkflowInstance = new CWorkflowInstance(getWorkflowInstance());
                MegaObject objectSubjectFromWorkflowInstance = cWorkflowInstance.getWorkflowSubject();
                if (objectSubjectFromWorkflowInstance.exists())
                    context.property(cookieWorkflowSubject, objectSubjectFromWorkflowInstance.getID());
                SetCurrentWhatThis(context, page.sourceID());
            }
        } else if (page.getID().equals(pageTransitionChoiceId)) {
            if (getWorkflowTransitions() != null) {
                SetCurrentWhatThis(context, page.sourceID()); //what this page transition
            }
        }

        // When every page before this one is inactive, no OnWizNext call will reach it, so its
        // entry logic is run here with a null source page.
        if (page.getID().equals(pageAttachmentTaggedvalueId)) {
            if (!wizardCheck[pageSubjectIndex] &&
                    !wizardCheck[pageTransitionChoiceIndex]) {
                OnWizNext(context, null, page);
            }
        } else if (page.getID().equals(pageUserId)) {
            if (!wizardCheck[pageSubjectIndex] &&
                    !wizardCheck[pageTransitionChoiceIndex] &&
                    !wizardCheck[pageAttachmentTaggedvalueIndex])
                OnWizNext(context, null, page);
        } else if (page.getID().equals(pageUserByTransitionId)) {
            if (!wizardCheck[pageSubjectIndex] &&
                    !wizardCheck[pageTransitionChoiceIndex] &&
                    !wizardCheck[pageAttachmentTaggedvalueIndex])
                OnWizNext(context, null, page);
        }

        setWizardCaption(context, page);
        wizardTrace.Trace(-1, "END OnWizPageInitialize"); //$NON-NLS-1$
    }

    /**
     * Writes the page's status code into result[0]: 0x10 when the page's flag is off, and
     * otherwise 0x04, or 0x01 for the attachment page without a following user page and for both
     * user pages. Unknown pages keep 0x10.
     */
    public void WizPageCheck(MegaWizardContext context, MegaPropertyPage page, Integer[] result) throws MegaException {
        wizardTrace.Trace(1, "START WizPageCheck" + " (page = " + page.name() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        result[0] = 0x10;
        if (page.getID().equals(pageSubjectId)) {
            result[0] = 0x00;
            if (!wizardCheck[pageSubjectIndex]) //not necessary the pageSubject
                result[0] = 0x10;
            else {
                // The plain subject page is given 0x10 while a subject is still required and 0x04
                // once none is needed.
                if (isSubjectRequired(context))
                    result[0] = 0x10;
                else
                    result[0] += 0x04;
            }
        } else if (page.getID().equals(pageSubjectMandatoryId)) {
            result[0] = 0x00;
            if (!wizardCheck[pageSubjectIndex]) //not necessary the pageSubject
                result[0] = 0x10;
            else {
                // When a subject is required, the mandatory page gets 0x04 and
                // checkMandatoryDefault is set to 0x04. For example, the first check without a
                // subject returns 0x04, and after a subject is chosen it still returns 0x04; a
                // page that was never required returns the initial 0x10.
                if (isSubjectRequired(context)) {
                    result[0] += 0x04;
                    checkMandatoryDefault = 0x04;
                } else
                    result[0] = checkMandatoryDefault;
            }
        } else if (page.getID().equals(pageTransitionChoiceId)) {
            result[0] = 0x00;
            if (!wizardCheck[pageTransitionChoiceIndex])
                result[0] = 0x10;
            else
                result[0] += 0x04;
        } else if (page.getID().equals(pageAttachmentTaggedvalueId)) {
            result[0] = 0x00;
            // The attachment page is also given 0x10 when the instance has no current transitions.
            if ((!wizardCheck[pageAttachmentTaggedvalueIndex]) || (getWorkflowTransitions() == null) || (getWorkflowTransitions().size() == 0))
                result[0] = 0x10;
            else {
                if ((wizardCheck[pageUserIndex]) || (wizardCheck[pageUserByTransitionIndex]))
                    result[0] += 0x04;
                else
                    result[0] += 0x01;
            }
        } else if (page.getID().equals(pageUserId)) {
            result[0] = 0x00;
            if (!wizardCheck[pageUserIndex])
                result[0] = 0x10;
            else
                result[0] += 0x01;
        } else if (page.getID().equals(pageUserByTransitionId)) {
            result[0] = 0x00;
            if (!wizardCheck[pageUserByTransitionIndex])
                result[0] = 0x10;
            else
                result[0] += 0x01;
        }
        wizardTrace.Trace(-1, "END WizPageCheck (result = " + Integer.toHexString(result[0]) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    }

    protected MegaObject getWorkflowInstance() {
        return workflowInstance;
    }

    protected boolean getWorkflowAdministration() {
        return workflowAdministration;
    }

    /**
     * Creates the engine helper on first use and reuses it afterwards.
     */
    private WorkflowEngineUtility getWorkflowEngine() {
        if (workflowEngine == null)
            workflowEngine = new WorkflowEngineUtility();
        return workflowEngine;
    }

    private MegaObject getCurrentTransition() {
        return currentTransition;
    }

    /**
     * Returns a workflow status, not a status instance: the initial status of the instance's
     * definition when the instance has no current status instance yet, or else the status linked
     * to the current status instance. Which association is followed depends on whether the object
     * is of the system type. Missing objects are only traced.
     */
    private MegaObject getCurrentStatusInstance() throws MegaException {
        MegaObject statusInstance = WorkflowUtility.getCurrentStatusInstance(getWorkflowInstance());

        if (statusInstance == null) {
            MegaObject definition = null;
            if (new CWorkflowInstance(getWorkflowInstance()).isTypeSystem())
                definition = getWorkflowInstance().getCollection("~LltuDLkv9HX0[Workflow Instance.Workflow Definition]").get(1); //$NON-NLS-1$
            else
                definition = getWorkflowInstance().getCollection("~wxc2S2YqJ9tB[Workflow Definition]").get(1); //$NON-NLS-1$
            if (!definition.exists())
                WorkflowUtility.addTraceStringMessage(getWorkflowInstance(), "getCurrentStatusInstance", "Workflow Definition from Instance not found"); //$NON-NLS-1$ //$NON-NLS-2$
            statusInstance = getWorkflowEngine().getStatusInitial(definition);
        } else {
            if (new CWorkflowStatusInstance(statusInstance).isTypeSystem())
                statusInstance = statusInstance.getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]").get(1); //$NON-NLS-1$
            else
                statusInstance = statusInstance.getCollection("~d7uI8naqJPFR[Workflow Status]").get(1); //$NON-NLS-1$
            if (!statusInstance.exists())
                WorkflowUtility.addTraceStringMessage(getWorkflowInstance(), "getCurrentStatusInstance", "Status from Workflow Status Instance not found"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return statusInstance;
    }

    /**
     * Makes the transition current and clears the user transitions, the saved selections and the
     * active slot, which all belong to the old transition. It updates the workflow context only
     * when the context holds no transition or a different one. It then recomputes the flags of
     * pages 2 to 4, which depend on the transition and so must come after the assignment.
     */
    public void setCurrentTransition(MegaRoot mgRoot, MegaWizardContext context, MegaObject workflowTransition) throws MegaException {
        currentTransition = workflowTransition;
        workflowUserTransitions = null;
        userTransitionCheck = null;
        currentUserTransitionSelectedIndex = -1;
        CWrapperWorkflowContext wrapperWorkflowContext = WorkflowContext.getContextFromBag(getWorkflowInstance(), "WorkflowContext"); //$NON-NLS-1$

        if (wrapperWorkflowContext != null) {
            MegaObject workflowTransitionInContext = wrapperWorkflowContext.getWorkflowTransition();
            if (workflowTransitionInContext == null || !workflowTransitionInContext.sameID(workflowTransition.getID()))
                wrapperWorkflowContext.setWorkflowTransition(workflowTransition);
        }

        manageCheckPage(mgRoot, context, pageAttachmentTaggedvalueIndex);
        manageCheckPage(mgRoot, context, pageUserIndex);
        manageCheckPage(mgRoot, context, pageUserByTransitionIndex);
    }

    /**
     * Entry point for page commands: it rebuilds the wizard context from the page's meta wizard
     * cookie before the transition is selected.
     */
    public void updateTransition(MegaObject object, MegaPropertyPageStandard page) throws MegaException {
        MegaRoot mgRoot = object.getRoot();
        MegaWizardContext context = new MegaWizardContext(page.getCookie(WorkflowEngineWizard.cookieMetaWizard));
        updateTransition(mgRoot, object, context);
    }

    /**
     * Only a transition found by ID among the current transitions becomes current; an invalid
     * object, an unknown ID or no transitions at all leave everything unchanged. The transition's
     * name and ID are published to the context.
     */
    private void updateTransition(MegaRoot mgRoot, MegaObject object, MegaWizardContext context) throws MegaException {
        if (!WorkflowUtility.isMegaObjectValid(object) || (getWorkflowTransitions() == null))
            return;

        for (int i = 1; i <= getWorkflowTransitions().size(); i++) {
            if (getWorkflowTransitions().get(i).sameID(object.getID())) {
                MegaObject workflowTransition = getWorkflowTransitions().get(i);
                setCurrentTransition(mgRoot, context, workflowTransition);
                context.property(cookieTxtWorkflowCurrentTransition, workflowTransition.getProp("~Z20000000D60[X]")); //$NON-NLS-1$
                context.property(cookieTxtWorkflowCurrentTransitionId, workflowTransition.getID());
                break;
            }
        }
    }

    private MegaObject getCurrentSubject() {
        return currentSubject;
    }

    /**
     * Also pushes the subject into the workflow context when one is in the instance's bag, so the
     * context stays in step with the field.
     */
    public void setCurrentSubject(MegaObject object) {
        currentSubject = object;
        setSubjectContext(object);
    }

    public void setSubjectContext(MegaObject object) {
        CWrapperWorkflowContext wrapperWorkflowContext = WorkflowContext.getContextFromBag(getWorkflowInstance(), "WorkflowContext"); //$NON-NLS-1$
        if (wrapperWorkflowContext != null) {
            wrapperWorkflowContext.setWorkflowSubject(object);
        }
    }

    /**
     * Which owned status instances are counted depends on the instance type. Outside
     * administration mode, more than one owned status instance makes the lookup parallel, and
     * transitions are looked up per instance. Example: 2 owned status instances and no
     * administration give (true, true), while administration mode gives (false, false).
     */
    protected MegaCollection getWorkflowTransitions() throws MegaException {
        if (workflowTransitions == null) {
            MegaCollection collectionOwnedStatusInstance = null;
            if (new CWorkflowInstance(getWorkflowInstance()).isTypeSystem())
                collectionOwnedStatusInstance = getWorkflowInstance().getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]"); //$NON-NLS-1$
            else
                collectionOwnedStatusInstance = getWorkflowInstance().getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]"); //$NON-NLS-1$

            boolean bIsParallel = (!getWorkflowAdministration() && (collectionOwnedStatusInstance != null) && (collectionOwnedStatusInstance.size() > 1));
            boolean byInstance = !getWorkflowAdministration();
            workflowTransitions = getWorkflowEngine().getCurrentTransitions(getWorkflowInstance(), bIsParallel, byInstance);
        }
        return workflowTransitions;
    }

    /**
     * The flag is true only when the administration cookie's text equals "1".
     */
    private void setWorkflowAdministration(MegaWizardContext context) {
        String sText = (String) context.property(cookieTxtWorkflowEngineAdministration);
        workflowAdministration = (sText.compareTo(boolObjectSelected) == 0);
    }

    /**
     * A cookie collection with exactly one object gives the instance directly. Otherwise every
     * generic object is scanned for an absolute identifier equal to the text cookie, and the first
     * match is taken; with no match, workflowInstance keeps its previous value.
     */
    private void setWorkflowInstance(MegaWizardContext context) {
        MegaCollection collectionCurrentObjects = (MegaCollection) context.property(cookieCurrentWorkflowInstance);
        if ((collectionCurrentObjects != null) && (collectionCurrentObjects.size() == 1))
            workflowInstance = collectionCurrentObjects.get(1);
        else {
            // String concatenation turns a null cookie or property into the text "null", so the
            // comparison never meets a null string.
            String sText = "" + context.property(cookieTxtWorkflowCurrentInstance); //$NON-NLS-1$
            MegaCollection collectionInstances = context.template().getRoot().getCollection("~p20000000E30[Generic Object]"); //$NON-NLS-1$
            if (collectionInstances != null) {
                for (int i = 1; i <= collectionInstances.size(); i++) {
                    String sAbsoluteID = "" + collectionInstances.get(new Integer(i)).getProp("~310000000D00[Absolute Identifier]"); //$NON-NLS-1$ //$NON-NLS-2$
                    if (sText.compareTo(sAbsoluteID) == 0) {
                        workflowInstance = collectionInstances.get(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The subject and transition choice pages append a localized page name to the base caption;
     * the attachment and user pages append the current transition's name, and keep the old caption
     * when no transition is current.
     */
    protected void setWizardCaption(MegaWizardContext context, MegaPropertyPage pageCurrent) {
        String sCaption = ""; //$NON-NLS-1$
        MegaRoot mgRoot = context.template().getRoot();

        if (pageCurrent.getID().equals(pageSubjectId)) //$NON-NLS-1$
        {
            if (true) {
                String s = mgRoot.currentEnvironment().resources().name("~xY62LKH4ALS0[WorkflowEngine.Subject]", "GuiLocalName"); //$NON-NLS-1$ //$NON-NLS-2$
                sCaption = wizardCaption + " - " + s; //$NON-NLS-1$
                context.wizardCaption(sCaption);
            }
        } else if (pageCurrent.getID().equals(pageSubjectMandatoryId)) //$NON-NLS-1$
        {
            if (true) {
                String s = mgRoot.currentEnvironment().resources().name("~Aft0k13QAr70[WorkflowEngine.SubjectMandatory]", "GuiLocalName"); //$NON-NLS-1$ //$NON-NLS-2$
                sCaption = wizardCaption + " - " + s; //$NON-NLS-1$
                context.wizardCaption(sCaption);
            }
        } else if (pageCurrent.getID().equals(pageTransitionChoiceId)) //$NON-NLS-1$
        {
            if (true) {
                String s = mgRoot.currentEnvironment().resources().name("~RX62fLH4A1X0[WorkflowEngine.TransitionChoice]", "GuiLocalName"); //$NON-NLS-1$ //$NON-NLS-2$
                sCaption = wizardCaption + " - " + s; //$NON-NLS-1$
                context.wizardCaption(sCaption);
            }
        } else if (pageCurrent.getID().equals(pageAttachmentTaggedvalueId)) //$NON-NLS-1$
        {
            if (getCurrentTransition() != null) {
                String s = getCurrentTransition().getProp("~Z20000000D60[X]"); //$NON-NLS-1$
                sCaption = wizardCaption + " - " + s; //$NON-NLS-1$
                context.wizardCaption(sCaption);
            }
        } else if (pageCurrent.getID().equals(pageUserId)) //$NON-NLS-1$
        {
            if (getCurrentTransition() != null) {
                String s = getCurrentTransition().getProp("~Z20000000D60[X]"); //$NON-NLS-1$
                sCaption = wizardCaption + " - " + s; //$NON-NLS-1$
                context.wizardCaption(sCaption);
            }
        } else if (pageCurrent.getID().equals(pageUserByTransitionId)) //$NON-NLS-1$
        {
            if (getCurrentTransition() != null) {
                String s = getCurrentTransition().getProp("~Z20000000D60[X]"); //$NON-NLS-1$
                sCaption = wizardCaption + " - " + s; //$NON-NLS-1$
                context.wizardCaption(sCaption);
            }
        }
    }


    /**
     * Creates the status instance reached through the transition in silent mode, and names it only
     * when creation succeeded; the result may be null.
     */
    private MegaObject TriggerTransition(MegaObject workflowInstance, MegaObject transition, MegaObject source) throws MegaException {
        MegaObject statusInstance = null;
        statusInstance = getWorkflowEngine().getWorkflowManagementStatus().createNewStatusInstance(workflowInstance, transition, source, WorkflowEngineUtility.SILENT_MODE);
        if (statusInstance != null)
            getWorkflowEngine().getWorkflowManagementStatus().nameStatusInstanceName(statusInstance, workflowInstance);

        return statusInstance;
    }

    /**
     * True when the target status of the current transition has at least one outgoing transition
     * for which isManageTransitionForUser returns false. It is false with no current transition, a
     * missing target status or no outgoing transitions. The result decides whether either user
     * page can be shown.
     */
    private boolean isTransitionNext() throws MegaException {
        boolean bTransitionNextForUser = false;

        if (getCurrentTransition() != null) {
            MegaObject objectTargetStatus = getCurrentTransition().getCollection("~k2jeCGwp9DN0[Workflow Transition.Target Status]").get(1); //$NON-NLS-1$
            if (!objectTargetStatus.exists())
                WorkflowUtility.addTraceStringMessage(getCurrentTransition(), "isTransitionNext", "Target Status from Current Transition not found"); //$NON-NLS-1$ //$NON-NLS-2$
            else {
                MegaCollection collectTransitionsLeaving = objectTargetStatus.getCollection("~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]");//$NON-NLS-1$
                if (collectTransitionsLeaving != null) {
                    for (int i = 1; i <= collectTransitionsLeaving.size(); i++) {
                        if (!(getWorkflowEngine().getWorkflowManagementUser().isManageTransitionForUser(getCurrentTransition(), collectTransitionsLeaving.get(i), getWorkflowInstance()))) {
                            bTransitionNextForUser = true;
                            break;
                        }
                    }
                }
            }
        }

        return bTransitionNextForUser;
    }


    /**
     * Resolves the instance first if needed, then reads the definition through the association
     * that fits the instance type.
     */
    private boolean isSubjectRequired(MegaWizardContext context) {
        if (getWorkflowInstance() == null)
            setWorkflowInstance(context);

        MegaObject workflowDefinition = null;
        if (new CWorkflowInstance(getWorkflowInstance()).isTypeSystem())
            workflowDefinition = getWorkflowInstance().getCollection("~LltuDLkv9HX0[Workflow Instance.Workflow Definition]").get(1); //$NON-NLS-1$
        else
            workflowDefinition = getWorkflowInstance().getCollection("~wxc2S2YqJ9tB[Workflow Definition]").get(1); //$NON-NLS-1$
        if (!workflowDefinition.exists())
            WorkflowUtility.addTraceStringMessage(getWorkflowInstance(), "isSubjectRequired", "Workflow Definition from Workflow Instance not found"); //$NON-NLS-1$ //$NON-NLS-2$
        // A subject is required when the definition's flag property is anything other than "N" and
        // no subject cookie has been set yet.
        return ((workflowDefinition.getProp("~0KY)WqGEAr20[X]").compareTo("N") != 0) && //$NON-NLS-1$ //$NON-NLS-2$
                (context.property(cookieWorkflowSubject) == null))
                ?
                true
                :
                false;
    }

    private void setCheck(int iIndex, boolean bValue) {
        wizardCheck[iIndex] = bValue;
    }

    /**
     * Rebuilds the selection from the page: each data source row whose selected property is "1"
     * and whose ID is found among the listed users adds that user. The result goes into the active
     * slot, but only when a slot is active (index 0 or more); nothing is saved while either
     * collection is missing.
     */
    private void updateUserTransition(MegaWizardContext context) {
        MegaCollection collectUserDataSource = (MegaCollection) context.property(cookieUserDataSource);
        MegaCollection collectUsers = (MegaCollection) context.property(cookieUser);
        if ((collectUserDataSource != null) && (collectUsers != null)) {
            MegaCollection collectUserSelected = context.template().getRoot().getSelection(User.ID);

            for (int i = 1; i < collectUserDataSource.size() + 1; i++) {
                MegaObject objectUserCurrent = collectUsers.get(collectUserDataSource.get(i).getID());
                if ((objectUserCurrent != null) &&
                        (collectUserDataSource.get(new Integer(i)).getProp(cookieWorkflowEngineSelected).compareTo(boolObjectSelected) == 0)
                )
                    collectUserSelected.insert(objectUserCurrent);
            }
            if (currentUserTransitionSelectedIndex > -1) {
                userTransitionCheck[currentUserTransitionSelectedIndex] = collectUserSelected;
            }
        }
    }

    /**
     * Switches the user list to another following transition. It saves the current choices first,
     * clears and refreshes both page collections, selects the slot for the new transition, lists
     * all users allowed for it, and re-marks the users saved in that slot as selected.
     */
    public void updateUserForTransition(MegaPropertyPageStandard page, MegaObject currentTransition) throws MegaException {
        if (currentTransition != null) {
            MegaWizardContext contextWizard = new MegaWizardContext(page.getCookie(WorkflowEngineWizard.cookieMetaWizard));
            MegaCollection collectUsers = (MegaCollection) contextWizard.property(cookieUser);
            MegaCollection collectUserDataSource = (MegaCollection) contextWizard.property(cookieUserDataSource);
            if ((collectUsers == null) || (collectUserDataSource == null))
                return;

            // The old selection must be saved before the collections are cleared and the slot
            // index changes, or it would be lost.
            updateUserTransition(contextWizard);

            MegaObject currenTransition = null;
            resetCollection(page, collectUsers);
            resetCollection(page, collectUserDataSource);
            // The slot defaults to 0, which is also what getUserTransitionSelectedIndex returns
            // for shared participants or an unlisted transition.
            currentUserTransitionSelectedIndex = 0;
            if (currentTransition.getID() != null) {
                currentUserTransitionSelectedIndex = getUserTransitionSelectedIndex(currentTransition);

                collectUsers.insert(getWorkflowEngine().getAllUserForTransition(getCurrentTransition(), currentTransition, getWorkflowInstance()));
                // For each listed user that also appears in the slot's saved selection, the
                // matching data source row is marked "1", and the row is created first when it is
                // missing.
                for (int j = 1; j <= collectUsers.size(); j++) {
                    MegaCollection collectUserCurrent = userTransitionCheck[currentUserTransitionSelectedIndex];
                    if (collectUserCurrent != null) {
                        for (int i = 1; i <= collectUserCurrent.size(); i++) {
                            if (collectUserCurrent.get(i).sameID(collectUsers.get(j).getID())) {
                                MegaObject objectDataSourceUser = collectUserDataSource.get(collectUsers.get(j).getID());
                                if ((objectDataSourceUser == null) || (objectDataSourceUser.getID() == null))
                                    objectDataSourceUser = collectUserDataSource.create(collectUsers.get(new Integer(j)).getID());
                                objectDataSourceUser.setProp(cookieWorkflowEngineSelected, "1");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the 1-based position of the transition in workflowUserTransitions. It returns 0 when
     * the transition is null, the list is not computed, the participants are shared, or the
     * transition is not in the list.
     */
    private int getUserTransitionSelectedIndex(MegaObject currentTransition) throws MegaException {
        int iIndex = 0x00;

        if ((currentTransition != null) &&
                (workflowUserTransitions != null) &&
                !getWorkflowEngine().isSameParticipantForNextTransitions(getCurrentTransition())) {
            for (int i = 1; i < workflowUserTransitions.size() + 1; i++) {
                if (workflowUserTransitions.get(i).sameID(currentTransition.getID())) {
                    iIndex = i;
                    break;
                }
            }
        }

        return iIndex;
    }

    /**
     * Removes the first element until the collection is empty, then redraws the page.
     */
    private void resetCollection(MegaPropertyPageStandard page, MegaCollection collection) {
        while (collection.size() > 0) {
            collection.remove(collection.get(1));
        }

        page.Refresh(true);
    }

    /**
     * Computes the flag of one page and may change state as a side effect: the subject check can
     * initialize the instance, and the transition choice check can set the current transition,
     * which recomputes pages 2 to 4.
     */
    private void manageCheckPage(MegaRoot mgRoot, MegaWizardContext context, int iPageIndex) throws MegaException {
        if (iPageIndex == pageSubjectIndex) {
            setCheck(pageSubjectIndex, true);
            CWorkflowInstance cWorkflowInstance = new CWorkflowInstance(getWorkflowInstance());
            // The subject page is shown only for an instance with no subject that is not yet
            // initialized. That first call initializes the instance, so a second call for page 0
            // would return false.
            if (cWorkflowInstance.getWorkflowSubject().exists())
                setCheck(pageSubjectIndex, false);
            if (getWorkflowEngine().isInitializedWorkflowInstance(getWorkflowInstance())) {
                setCheck(pageSubjectIndex, false);
            } else
                getWorkflowEngine().initializeWorkflowInstance(getWorkflowInstance());
        } else if (iPageIndex == pageTransitionChoiceIndex) {
            // Example: a transition choice cookie makes that transition current and hides the
            // page. Three current transitions and no cookie show the page and preselect the first
            // one through the cookie. A single transition becomes current directly and the page
            // stays hidden.
            setCheck(pageTransitionChoiceIndex, false);

            if ((getWorkflowTransitions() != null) && (getWorkflowTransitions().size() > 0)) {
                if (context.property(cookieWorkflowTransitionChoice) != null) {
                    String sWorkflowTransitionChoiceID = context.property(cookieWorkflowTransitionChoice).toString();
                    MegaCollection collectWorkflowTransitionRoot = mgRoot.getCollection(WorkflowTransition.ID);
                    MegaObject workflowTransitionChoice = collectWorkflowTransitionRoot.get(sWorkflowTransitionChoiceID);
                    updateTransition(mgRoot, workflowTransitionChoice, context);
                    setCurrentTransition(mgRoot, context, workflowTransitionChoice);
                } else if ((getWorkflowTransitions().size() > 1)) {
                    setCheck(pageTransitionChoiceIndex, true);
                    if (getWorkflowTransitions() != null && (getWorkflowTransitions().size() > 1)) {
                        MegaObject workflowTransitionChoice = getWorkflowTransitions().get(1);
                        if (true) {
                            context.property(cookieWorkflowTransitionChoice, workflowTransitionChoice.getID());
                            updateTransition(mgRoot, workflowTransitionChoice, context);
                        }
                    }
                } else
                    setCurrentTransition(mgRoot, context, getWorkflowTransitions().get(1));
            }
        } else if (iPageIndex == pageAttachmentTaggedvalueIndex) {
            // Shown when the current transition has attachment tagged values, has comment writing
            // enabled ("1"), or has at least one attachment motive.
            setCheck(pageAttachmentTaggedvalueIndex, false);

            if ((getWorkflowTransitions() != null) && (getWorkflowTransitions().size() > 0)) {
                int iTypeObject = 0;
                MegaObject objectTransition = getCurrentTransition();
                MegaCollection collectionTransitionTaggedValue = objectTransition.getCollection("~3EncB)Bt91Y1[Workflow Transition.Attachement TaggedValue]"); //$NON-NLS-1$
                boolean bIsTransitionAttachmentComment = ((objectTransition.getProp("~QjOQnksRD1d7[Enable Comment Writing]").compareTo("1") == 0) ? true : false); //$NON-NLS-1$ //$NON-NLS-2$
                MegaCollection collectionMotive = objectTransition.getCollection("~RulXPcu6GjvR[Attachement Motive]", new Object[]{"~410000000H00[Order]", "~210000000900[Name]"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                if ((collectionTransitionTaggedValue.size() > 0) || bIsTransitionAttachmentComment || (collectionMotive.size() > 0))
                    setCheck(pageAttachmentTaggedvalueIndex, true);
            }
        }
        /* user choice page */
        else if (iPageIndex == pageUserIndex) {
            // The two user pages exclude each other: this one is shown when following transitions
            // need users and the participants are shared, and the next one when they are not
            // shared.
            setCheck(pageUserIndex, false);
            if (isTransitionNext())
                setCheck(pageUserIndex, (getWorkflowEngine().isSameParticipantForNextTransitions(getCurrentTransition())));
        }
        /* user transition choice page */
        else if (iPageIndex == pageUserByTransitionIndex) {
            setCheck(pageUserByTransitionIndex, false);
            if (isTransitionNext())
                setCheck(pageUserByTransitionIndex, !(getWorkflowEngine().isSameParticipantForNextTransitions(getCurrentTransition())));
        }

    }

    /**
     * Handles control commands from connected pages by item name. Each branch rebuilds the wizard
     * context from the page cookie. Errors from the model API are written to the error log,
     * because this method declares no checked exception.
     */
    public void OnCommand(MegaPropertyPageStandard propertyPage, int executingState, int iCmd) {
        String sItemName = propertyPage.currentControl().getProp("ItemName"); //$NON-NLS-1$
        // Picking a following transition (when executingState is 1) reads its ID from the cookie
        // object and reloads that transition's users, saving the previous selection first.
        if (sItemName.equals("SelectNextTransition")) {
            if (executingState == 1) {
                MegaRoot mgRoot = propertyPage.getRoot();
                MegaWizardContext contextWizard = new MegaWizardContext(propertyPage.getCookie(WorkflowEngineWizard.cookieMetaWizard));
                String sTransitionChoiceID = contextWizard.cookieObject().getProp(cookieWorkflowNextTransition);
                MegaCollection collectWorkflowTransitionRoot = mgRoot.getCollection(WorkflowTransition.ID);
                MegaObject objectTranstionChoice = collectWorkflowTransitionRoot.get(sTransitionChoiceID);
                if (objectTranstionChoice.exists()) {
                    try {
                        updateUserForTransition(propertyPage, objectTranstionChoice);
                    } catch (com.pribenia.modeling.api.MegaException mgException) {
                        ErrorLogFormater errorLogFormater = new ErrorLogFormater();
                        errorLogFormater.openSession(mgRoot);
                        errorLogFormater.logError(mgException);
                        errorLogFormater.closeSession();
                    }
                }
            }
        } else if (sItemName.equals("TransitionToTrigger")) {
            // Picking the transition to trigger stores its ID as the choice and makes it current,
            // which clears the user state tied to the former transition.
            if (executingState == 1) {
                MegaRoot mgRoot = propertyPage.getRoot();
                String sTransitionChoiceID = propertyPage.currentControl().getProp("Value");

                MegaWizardContext contextWizard = new MegaWizardContext(propertyPage.getCookie(WorkflowEngineWizard.cookieMetaWizard));
                contextWizard.cookieObject().setProp(cookieWorkflowTransitionChoice, sTransitionChoiceID);

                MegaCollection collectWorkflowTransitionRoot = mgRoot.getCollection(WorkflowTransition.ID);
                MegaObject objectTranstionChoice = collectWorkflowTransitionRoot.get(sTransitionChoiceID);
                if (objectTranstionChoice.exists()) {
                    try {
                        updateTransition(objectTranstionChoice, propertyPage);
                    } catch (com.pribenia.modeling.api.MegaException mgException) {
                        ErrorLogFormater errorLogFormater = new ErrorLogFormater();
                        errorLogFormater.openSession(mgRoot);
                        errorLogFormater.logError(mgException);
                        errorLogFormater.closeSession();
                    }
                }
            }
        } else if (sItemName.equals("WorkflowWhatThis")) {
            // At executingState 0 the help text is rebuilt for the page's current state.
            if (executingState == 0) {
                MegaWizardContext context = new MegaWizardContext(propertyPage.getCookie(WorkflowEngineWizard.cookieMetaWizard));
                try {
                    SetCurrentWhatThis(context, propertyPage.getPageID());
                } catch (com.pribenia.modeling.api.MegaException mgException) {
                    ErrorLogFormater errorLogFormater = new ErrorLogFormater();
                    errorLogFormater.openSession(propertyPage.getRoot());
                    errorLogFormater.logError(mgException);
                    errorLogFormater.closeSession();
                }

            }
        }
    }    
}
