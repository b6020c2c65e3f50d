package com.pribenia.modeling.workflowengine.contextaction;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.object.CWorkflowObject;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Date;

// ************************************************************************************
// *** Purpose 	: trigger script of the schedule's action
// ************************************************************************************
public class WorkflowActionScheduled {

    // identifiants d'objets
    private final static String MacroWorkflowActionScheduledId = "~DdD9m0aLF9Q6[WorkflowActionScheduled]";
    // pour le planning du workflow action
    public final static String OBJ_Scheduling = "~e)PMRueCFbLR[Scheduling]"; // Class.Scheduling
    
    public final static String PROP_Scheduling_ReferenceDate = "~V(PMgweCF5OR[Reference date]"; // Scheduling.Reference.DateTime.Physical
    public final static String PROP_Scheduling_ReferenceDateAsSoonAsPossible = "~ROfm1nyGJfl9[Scheduling.Reference.DateTime.AsSoonAsPossible]"; // Scheduling.Reference.DateTime.AsSoonAsPossible
    public final static String VALUE_Scheduling_AsSoonAsPossible = "Y";

    // infos pour la creation du trigger
    public final static String PROP_SystemTrigger_Scheduling = "~iUhj4likEzJQ[Scheduling]"; // System Trigger.Scheduling
    public final static String LINK_SystemTrigger_SystemJob = "~pWuUJAATF5mD[Scheduled Job]"; // System Trigger.Scheduled Job
    public final static String PROP_SystemJob_Macro = "~MXuU7x9TFLlD[Macro]"; // Scheduled Job.Macro
    public final static String PROP_SystemJob_ExecutionMode = "~vHTo)(yBLXg8[ExecutionMode]"; // Scheduler Job.ExecutionMode
    public final static String PROP_SystemJob_SetContextString = "~zdj0fUG4GXRM[SetContextString]"; // Scheduler Job.SetContextString
    public final static String PROP_SystemJob_GetContextString = "~edj0QUG4G9RM[GetContextString]"; // Scheduler Job.GetContextString
    public final static String VALUE_SystemJob_Default = "DEFAULT"; // Scheduler Job.Default Enumerant

    // CodeTemplate : systeme de laboration calendaire
    public final static String CodeTemplate_ReferenceDateIsEmpty = "~eKYSsbNWGvuG[Reference date calculation is empty]";
    // System Trigger Error                
    public final static String CodeTemplate_AddTrigger = "~HsfWbBOWGrRV[Action is not scheduled]";

    /**
     * Create the trigger and job of the action schedule
     *
     * @param jvAction contextual action of the transition action
     * @param strStringParameter value of the parameter
     * @return Error message
     * @throws MegaException on repository access failure
     */
    public static String Add(CWrapperWorkflowContextAction jvAction, String strStringParameter) throws MegaException {

        // Add always passes false, so the reference date comes from the action's scheduling macro
        // rather than from the as-soon-as-possible settings.
        return AddEx(jvAction, strStringParameter, false);
    }

    /**
     * Returns "" on success, and also when root is null, the action does not exist or no
     * Scheduling is linked; any other result is a translated error message. The Scheduling object
     * is written to before the trigger is created, so those writes stay even if adding the trigger
     * fails.
     */
    public static String AddEx(CWrapperWorkflowContextAction jvAction, String strStringParameter, boolean bAsSoonAsPossible) throws MegaException {
        // Returns a not-empty string if an error occured
        String strErrMessage = "";

        //
        // Retrieves objects from jvAction.
        //
        MegaRoot root = jvAction.getRoot();
        MegaObject mgoWorkflowAction = jvAction.getWorkflowAction();

        // check context
        if (root != null && mgoWorkflowAction.exists()) {

            //
            // Gets the schedulebility.
            //
            MegaObject mgoSchedule = mgoWorkflowAction.getCollection(OBJ_Scheduling).get(1);
            // only when a scheduling is linked
            if (mgoSchedule.exists()) {
                //
                // Adds ReferenceDate to the Schedule.
                //
                if (bAsSoonAsPossible) {
                    //
                    // Immediate Action
                    //
                    mgoSchedule.setProp(PROP_Scheduling_ReferenceDateAsSoonAsPossible, VALUE_Scheduling_AsSoonAsPossible);
                    // The start is set zero days and zero hours from the reference date, and the
                    // repeat kind is set to "S".
                    mgoSchedule.setProp("~aS0elQgSFLXK[Scheduling.Start.RelativeDate.DayDef]", "DFR");
                    mgoSchedule.setProp("~UT0emQgSFrqK[Scheduling.Start.RelativeDate.DaysFromReference]", "0");
                    mgoSchedule.setProp("~W3tCiQZAGL8N[Scheduling.Start.Hour.Relative]", "R");
                    mgoSchedule.setProp("~iyPM9)eCFvUR[Scheduling.Start.Hour]", "0");
                    mgoSchedule.setProp("~h)PMS5fCFTXR[Scheduling.RepeatKind]", "S");
                } else {
                    // A null date can mean the leg has no macro, the macro threw (already logged)
                    // or the macro returned null. Any of these becomes the ReferenceDateIsEmpty
                    // message and no trigger is created.
                    Date scheduling_dateHour = getSchedulingDateHour(mgoWorkflowAction, jvAction);
                    if (scheduling_dateHour != null) {
                        mgoSchedule.setProp(PROP_Scheduling_ReferenceDate, scheduling_dateHour, "Physical");
                    } else {
                        strErrMessage = root.currentEnvironment().resources().codeTemplate(CodeTemplate_ReferenceDateIsEmpty, "Translatable");
                    }
                }

                // A trigger is built only once the reference date or the as-soon-as-possible
                // setting is in place.
                if (strErrMessage.isEmpty()) {
                    //
                    // Creates and configures the trigger.
                    //
                    MegaCOMObject mgjvScheduler = (MegaCOMObject)root.invokePropertyGet("SchedulerClient");

                    if (mgjvScheduler != null) {
                        // dans cette methode d'ajout de trigger, il faut rattacher l'objet schdeduling au trigger
                        MegaObject mgoTrigger = (MegaObject)mgjvScheduler.invokeFunction("NewTrigger");
                        // If NewTrigger gives an object that does not exist, nothing is added and
                        // the method still returns "".
                        if (mgoTrigger.exists()) {
                            try {
                                // A failure to attach the Scheduling is only logged. Processing
                                // goes on, so the trigger can still be added without its schedule.
                                mgoTrigger.getCollection(OBJ_Scheduling).add(mgoSchedule);
                            } catch ( Exception e ) {
                                ErrorLogFormater errorLogFormater = new ErrorLogFormater();
                                errorLogFormater.openSession(mgoWorkflowAction.getRoot());
                                errorLogFormater.logMessage(e.getMessage());
                                errorLogFormater.logError(e);
                                errorLogFormater.closeSession();
                            }

                            // configures the scheduled job of the trigger
                            MegaObject mgoScheduledJob = mgoTrigger.getCollection(LINK_SystemTrigger_SystemJob).get(1);
                            // The job is set up only when the trigger already has one linked. The
                            // macro set here is the one whose RunScheduledJob receives this job
                            // later.
                            if (mgoScheduledJob.exists()) {
                                mgoScheduledJob.setProp(PROP_SystemJob_Macro, MacroWorkflowActionScheduledId);
                                mgoScheduledJob.setProp(PROP_SystemJob_ExecutionMode, VALUE_SystemJob_Default);

                                // The context string holds the action context and the parameter.
                                // RunScheduledJob rebuilds both from it through GetContextString
                                // and setContextParameter.
                                StringContext ctxStringContext = new StringContext(root);
                                ctxStringContext.setContextAction(jvAction);
                                ctxStringContext.setParameter(strStringParameter);
                                mgoScheduledJob.callMethod(PROP_SystemJob_SetContextString, new Object[]{ctxStringContext.getContextParameter()});

                            }

                            //
                            // Adds the trigger to the scheduler.
                            //
                            try {
                                // A failure here gives the AddTrigger template, then a newline,
                                // then the exception text.
                                mgjvScheduler.invokeFunction("AddTrigger", new Object[]{mgoTrigger, "UpdateMode=Transactional"});
                            } catch (Exception e) {
                                String codeTemplate = root.currentEnvironment().resources().codeTemplate(CodeTemplate_AddTrigger, "Translatable");
                                strErrMessage = codeTemplate + "\n" + e.getMessage();
                            }

                        }

                    }

                }

            }

        }

        return strErrMessage;
    }
    
    /**
     * Returns null when no macro is found through the leg, when the macro call throws, or when it
     * gives a non-Date. The exception is logged, not passed on.
     */
    public static Date getSchedulingDateHour(MegaObject mgoWorkflowAction, CWrapperWorkflowContextAction jvAction){
        Date dtSchedulingDateHour = null;
        
        Object mgjvMacro = CWorkflowObject.getMacroAboutLeg(mgoWorkflowAction, "~9Ng3q1nPFDPI[Implementation For Scheduling]");
        
        if (mgjvMacro != null) {
            try {
                dtSchedulingDateHour = (Date)((MegaCOMObject) mgjvMacro).invokeFunction("getSchedulingDate", jvAction);
            } catch ( Exception e ) {
                ErrorLogFormater errorLogFormater = new ErrorLogFormater();
                errorLogFormater.openSession(mgoWorkflowAction.getRoot());
                errorLogFormater.logMessage(e.getMessage());
                errorLogFormater.logError(e);
                errorLogFormater.closeSession();
            }
        }
        
        return dtSchedulingDateHour;
    }

    /**
     * execute the action of the schedule job
     *
     * @param mgobjJob trigger job
     * @param mgjvInfo informations about the execution result
     * @return true if the action is running or no longer has to be processed, else false
     */
    public boolean RunScheduledJob(MegaObject mgobjJob, MegaCOMObject mgjvInfo) throws MegaException {

        //
        // Gets context and parameter from trigger job.
        //
        MegaRoot mgobjRoot = mgobjJob.getRoot();

        // With these defaults, a path that sets nothing returns false with no diagnostic and no
        // error, and the trigger is kept.
        String strDiagMessage = "";
        String strErrMessage = "";
        boolean bStopProcessingThisAction = false;
        boolean bRunning = false;

        // This text is the string written through SetContextString when the trigger was added.
        String strContext = mgobjJob.callFunction(PROP_SystemJob_GetContextString).toString();

        if (strContext != null) {
            StringContext ctxContext = new StringContext(mgobjRoot);
            ctxContext.setContextParameter(strContext);

            MegaObject mgobjWorkflowAction = ctxContext.getAction();
            // on regarde que l'action de workflow existe encore
            if (mgobjWorkflowAction.exists()) {
                CWrapperWorkflowContext jvObjContext = ctxContext.getContext();
                // When the context check fails, the trigger is removed and the job counts as
                // handled (true).
                if (ctxContext.checkContext()) {

                    //
                    // Gets CWorkflowStatusInstance object.
                    //
                    MegaObject mgobjWorkflowStatusInstanceCurrent = jvObjContext.getCurrentWorkflowStatusInstance();
                    CWorkflowStatusInstance jvObjStatusInstance = new CWorkflowStatusInstance(mgobjWorkflowStatusInstanceCurrent);

                    //
                    // Verify the action time constraint
                    //
                    if (jvObjStatusInstance.actionScheduledCheck(mgobjWorkflowAction, jvObjContext)) {
                        MegaObject mgobjMacro = mgobjWorkflowAction.getCollection("~kEnc0zBt9TT1[Workflow Action.Implementation Macro]").get(1);
                        // With no implementation macro, the result is false with an empty error,
                        // and the trigger is kept.
                        if (mgobjMacro.exists()) {
                            //
                            // Runs the implementation macro.
                            //
                            strErrMessage = jvObjStatusInstance.actionRun(mgobjWorkflowAction, jvObjContext, mgobjMacro, ctxContext.getParameter());

                            // An empty message from actionRun is the only sign of a successful
                            // start.
                            if (strErrMessage.length() == 0) {
                                bRunning = true;
                                strDiagMessage = "Action is running";
                            }

                        }

                    } else {
                        //
                        // Removes the scheduler trigger
                        //
                        bStopProcessingThisAction = true;
                        bRunning = true;
                    }

                } else {
                    bStopProcessingThisAction = true;
                    bRunning = true;
                }

            } else {
                // If the action was deleted, the trigger is removed with this message and the job
                // counts as handled (true).
                strErrMessage = "Action is not Found in context of Trigger Job";
                bStopProcessingThisAction = true;
                bRunning = true;
            }

        } else {
            strErrMessage = "Trigger job has no context";
        }

        // Output parameters
        mgjvInfo.invokePropertyPut("DiagMessage", strDiagMessage);
        mgjvInfo.invokePropertyPut("ErrorMessage", strErrMessage);
        // RemoveTrigger is true only on the paths that also return true without running the
        // action.
        mgjvInfo.invokePropertyPut("RemoveTrigger", bStopProcessingThisAction);

        return bRunning;
    }

}
