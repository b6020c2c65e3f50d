/*
 * Collects the workflow instances of objects linked to the current workflow subject through a
 * configured association end, filtered by source and target conditions. The parameter values come
 * from a private profile stored on the workflow condition: the link identifier, plus definition,
 * status and instance-state values for the source and for the target. A chain of existence checks
 * resolves the link, its opposite class and the subject as a member of that class. Each object
 * linked through the association is then checked against the source conditions, using instances
 * found via the inverse association end. Instances of the objects that pass are filtered into the
 * caller's collection through helpers on InteractionWorkflowWithSubjectLinkOnAction.
 */
package com.pribenia.modeling.workflowengine.contextcondition;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.contextaction.InteractionWorkflowWithSubjectLinkOnAction;

public class InteractionWorkflowWithSubjectLinkOnCondition {

    /**
     * Attribute on the workflow condition whose value is read as a private profile holding all the
     * section and key pairs below.
     */
    private final static String MA_ParametrizationForInteractiveWorkflow = "~IlSC9D38FrdR[_ParametrizationForInteractiveWorkflow]";

    private final static String SECTION_INTERACTIVE_WORKFLOW = "WorkflowInteraction";
    private final static String KEY_SUBJECT_LINK = "SubjectLink";

    /**
     * The source and target key names are identical; only the section name tells the two sets of
     * conditions apart.
     */
    private final static String SECTION_WORKFLOW_SOURCE_CONDITION = "WorkflowSourceCondition";
    private final static String KEY_WORKFLOW_SOURCE_DEFINITION = "WorkflowDefinition";
    private final static String KEY_WORKFLOW_SOURCE_STATUS = "WorkflowStatus";
    private final static String KEY_WORKFLOW_SOURCE_INSTANCE_STATE = "WorkflowInstanceState";

    private final static String SECTION_WORKFLOW_TARGET_CONDITION = "WorkflowTargetCondition";
    private final static String KEY_WORKFLOW_TARGET_DEFINITION = "WorkflowDefinition";
    private final static String KEY_WORKFLOW_TARGET_STATUS = "WorkflowStatus";
    private final static String KEY_WORKFLOW_TARGET_INSTANCE_STATE = "WorkflowInstanceState";

    /**
     * Adds to the given collection the workflow instances of the objects linked to the
     * workflow subject that satisfy the configured source and target conditions.
     * @param mgobjContext
     *                           Workflow condition context
     * @param mgcollTargetSubjects
     *                           In/out collection receiving the matching workflow instances
     * @return always an empty string
     */
    public String getWorkflowInstanceTarget (MegaCOMObject mgobjContext, MegaCollection mgcollTargetSubjects)
    {
        // Always returned unchanged; callers receive the result through mgcollTargetSubjects, not
        // through this string.
        String strResult = "";

        // Wraps the COM context, so every query below goes through invokeFunction on mgobjContext.
        CWrapperWorkflowContextCondition wrapper = new CWrapperWorkflowContextCondition (mgobjContext);

        MegaRoot mgRoot = wrapper.getRoot();

        // Each nested existence check that fails ends the method, returning the empty string and
        // leaving mgcollTargetSubjects untouched.
        if (mgRoot.exists()) {
            MegaObject mgobjConditionDefinition = wrapper.getWorkflowCondition();

            if (mgobjConditionDefinition.exists()) {
                MegaPrivateProfile mgPP = mgobjConditionDefinition.getAttribute(MA_ParametrizationForInteractiveWorkflow).getAsPrivateProfile();

                String strErrorMessage = "";

                // The link identifier from the profile is used as the key for looking up the
                // association end in the repository's collection.
                String strCreationLinkID = mgPP.getKeyValue(SECTION_INTERACTIVE_WORKFLOW, KEY_SUBJECT_LINK);

                MegaCollection metaAssociationEndCollection = mgRoot.getCollection("~R20000000k10[MetaAssociationEnd] ");

                MegaObject mgCreationLink = metaAssociationEndCollection.get(strCreationLinkID);

                if (mgCreationLink.exists()) {
                    MegaObject mgobjTransitionSubject = wrapper.getWorkflowSubject();

                    if (mgobjTransitionSubject.exists()) {

                        MegaCollection metaOppositeClassCollection = mgCreationLink.getCollection("~i0000000C020[MetaOppositeClass]");
                        // Collections are indexed from 1, so this takes the first opposite class
                        // of the association end.
                        MegaObject mgSourceClass = metaOppositeClassCollection.get(1);

                        if (mgSourceClass.exists()) {
                            // Looking the subject up by its ID inside the opposite class's
                            // collection confirms that the subject belongs to that class before
                            // its links are followed.
                            MegaCollection classCollection = mgRoot.getCollection(mgSourceClass.getID());
                            MegaObject mgSourceObject = classCollection.get(mgobjTransitionSubject.getID());

                            if (mgSourceObject.exists()) {

                                String workflowSourceDefinition = mgPP.getKeyValue(SECTION_WORKFLOW_SOURCE_CONDITION, KEY_WORKFLOW_SOURCE_DEFINITION);

                                String workflowSourceStatus = mgPP.getKeyValue(SECTION_WORKFLOW_SOURCE_CONDITION, KEY_WORKFLOW_SOURCE_STATUS);

                                String workflowSourceInstanceState = mgPP.getKeyValue(SECTION_WORKFLOW_SOURCE_CONDITION, KEY_WORKFLOW_SOURCE_INSTANCE_STATE);

                                String workflowTargetDefinition = mgPP.getKeyValue(SECTION_WORKFLOW_TARGET_CONDITION, KEY_WORKFLOW_TARGET_DEFINITION);

                                String workflowTargetStatus = mgPP.getKeyValue(SECTION_WORKFLOW_TARGET_CONDITION, KEY_WORKFLOW_TARGET_STATUS);

                                String workflowTargetInstanceState = mgPP.getKeyValue(SECTION_WORKFLOW_TARGET_CONDITION, KEY_WORKFLOW_TARGET_INSTANCE_STATE);

                                // Get inverse source
                                MegaObject mgInverseCreationOperator = InteractionWorkflowWithSubjectLinkOnAction.inverseMetaAssociationEnd(mgCreationLink);

                                // Identifier of the current workflow instance, handed to every
                                // source check.
                                Object sourceInstanceID = wrapper.getWorkflowInstance().getID();

                                // Objects reached from the subject through the configured
                                // association end; each one is a candidate whose instances may be
                                // added.
                                MegaCollection creationLinkSourceCollection = mgSourceObject.getCollection(mgCreationLink.getID());

                                MegaCollection linkedSourceCollection;
                                MegaObject linkedSourceObject;
                                // The size is read once, and i walks the candidates from 1 to that
                                // size.
                                int nbSourcesLinked = creationLinkSourceCollection.size();
                                int i = 1;
                                boolean isCheckOK = true;
                                int n = 1;
                                while (i <= nbSourcesLinked) {
                                    // Reset for each candidate. With an empty source status no
                                    // source check runs, so the candidate passes unconditionally.
                                    isCheckOK = true;

                                    MegaObject mgSourceLinkedObject = creationLinkSourceCollection.get(i);

                                    // Only a non-empty source status enables the source check. A
                                    // source definition or instance state alone does not trigger
                                    // one.
                                    if (!workflowSourceStatus.equals("")) {
                                        // Starts false, so a candidate whose inverse collection is
                                        // empty, or holds only objects that are neither standard
                                        // nor system subjects, is rejected.
                                        isCheckOK = false;

                                        // Objects linked back to the candidate through the inverse
                                        // association end; each one that is a workflow subject
                                        // must satisfy the source conditions.
                                        linkedSourceCollection = mgSourceLinkedObject.getCollection(mgInverseCreationOperator.getID());

                                        n = 1;
                                        while (n <= linkedSourceCollection.size()) {
                                            linkedSourceObject = linkedSourceCollection.get(n);

                                            // check if it is a standard subject
                                            MegaCollection workflowSubjectCollection = mgRoot.getCollection("~jvLwCZVv9bo2[Workflow Subject]");
                                            MegaObject workflowSourceSubjectObject = workflowSubjectCollection.get(linkedSourceObject.getID());

                                            if (workflowSourceSubjectObject.exists()) {

                                                // Check attached instance
                                                MegaCollection workflowSourceInstanceCollection = workflowSourceSubjectObject.getCollection("~rxLwpZVv9fu2[Workflow Subject.Workflow Instance]");
                                                // Attached instances are checked first; hooked
                                                // instances are tried only if the attached ones
                                                // fail.
                                                isCheckOK = InteractionWorkflowWithSubjectLinkOnAction.WorkflowSourceCheck(workflowSourceStatus, workflowSourceDefinition, workflowSourceInstanceState, workflowSourceInstanceCollection, sourceInstanceID);

                                                if (!isCheckOK) {
                                                    // Check hooked instance
                                                    MegaCollection workflowHookedSourceInstanceCollection = workflowSourceSubjectObject.getCollection("~qvc2AGYqJTdC[Workflow Subject.Workflow Instance]");
                                                    isCheckOK = InteractionWorkflowWithSubjectLinkOnAction.WorkflowSourceCheck(workflowSourceStatus, workflowSourceDefinition, workflowSourceInstanceState, workflowHookedSourceInstanceCollection, sourceInstanceID);
                                                }
                                            }
                                            else {
                                                // A linked object that is not a standard subject is
                                                // tried as a system subject. If it is neither, it is
                                                // skipped and isCheckOK keeps the value it already had.
                                                MegaCollection workflowSystemSubjectCollection = mgRoot.getCollection("~FQTx8(GkEDo2[Workflow Subject System]");
                                                MegaObject workflowSourceSystemSubjectObject = workflowSystemSubjectCollection.get(linkedSourceObject.getID());

                                                // Check attached instance
                                                if (workflowSourceSystemSubjectObject.exists()) {
                                                    MegaCollection workflowSystemSourceInstanceCollection = workflowSourceSystemSubjectObject.getCollection("~(RTxp0HkEP(2[Workflow Instance]");
                                                    // A system subject has a single instance collection,
                                                    // so it gets one check.
                                                    isCheckOK = InteractionWorkflowWithSubjectLinkOnAction.WorkflowSourceCheck(workflowSourceStatus, workflowSourceDefinition, workflowSourceInstanceState, workflowSystemSourceInstanceCollection, sourceInstanceID);
                                                }
                                                else {
                                                    // n must be advanced before continue, otherwise the
                                                    // loop would revisit the same non-subject object
                                                    // forever.
                                                    n = n + 1;
                                                    continue;
                                                }
                                            }

                                            // Any failing subject rejects the candidate. For
                                            // example, if the inverse objects are A (passes), B
                                            // (not a subject, skipped) and C (fails), isCheckOK
                                            // ends false and the scan stops at C.
                                            if (!isCheckOK) {
                                                break;
                                            }

                                            n = n + 1;
                                        }
                                    }

                                    // Reached with true when there is no source status, or when
                                    // every subject checked in the inverse collection passed.
                                    if (isCheckOK) {
                                        MegaCollection workflowSubjectCollection = mgRoot.getCollection("~jvLwCZVv9bo2[Workflow Subject]");
                                        MegaObject workflowSubjectObject = workflowSubjectCollection.get(mgSourceLinkedObject.getID());

                                        if (workflowSubjectObject.exists()) {

                                            // Get Workflow Instance
                                            MegaCollection workflowInstanceCollection = workflowSubjectObject.getCollection("~rxLwpZVv9fu2[Workflow Subject.Workflow Instance]");
                                            // Adds the candidate's attached instances that match
                                            // the target filters to the caller's collection, then
                                            // does the same for the hooked instances below.
                                            InteractionWorkflowWithSubjectLinkOnAction.getWorkflowInstanceFilterCollection(workflowTargetStatus, workflowTargetDefinition, workflowTargetInstanceState, workflowInstanceCollection, mgcollTargetSubjects);

                                            MegaCollection workflowHookedInstanceCollection = workflowSubjectObject.getCollection("~qvc2AGYqJTdC[Workflow Subject.Workflow Instance]");
                                            InteractionWorkflowWithSubjectLinkOnAction.getWorkflowInstanceFilterCollection(workflowTargetStatus, workflowTargetDefinition, workflowTargetInstanceState, workflowHookedInstanceCollection, mgcollTargetSubjects);
                                        }
                                        else {
                                            // Reached when the candidate is not a standard
                                            // subject; if it is not a system subject either,
                                            // nothing is added for it.
                                            MegaCollection workflowSubjectSystemCollection = mgRoot.getCollection("~FQTx8(GkEDo2[Workflow Subject System]");

                                            MegaObject workflowSubjectSystemObject = workflowSubjectSystemCollection.get(mgSourceLinkedObject.getID());

                                            if (workflowSubjectSystemObject.exists()) {
                                                MegaCollection instanceCollection = workflowSubjectSystemObject.getCollection("~(RTxp0HkEP(2[Workflow Instance]");
                                                InteractionWorkflowWithSubjectLinkOnAction.getWorkflowInstanceFilterCollection(workflowTargetStatus, workflowTargetDefinition, workflowTargetInstanceState, instanceCollection, mgcollTargetSubjects);
                                            }
                                        }
                                    }
                                    // Advances to the next candidate whether or not it passed.
                                    i = i + 1;
                                }
                            }
                        }
                    }
                }
            }
        }
        return strResult;
    }
}
