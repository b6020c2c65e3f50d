/*
 * Collects workflow instances reached from a workflow action's subject through an association end
 * named in the action's INI-style parametrization profile. getWorkflowInstanceTarget wraps the COM
 * context and reads the profile. It resolves the association end and, through
 * inverseMetaAssociationEnd, its opposite end, then walks the objects linked to the subject. For
 * each linked object, WorkflowSourceCheck first tests the workflow instances of the objects linked
 * back to it against the source condition. Only if that passes does
 * getWorkflowInstanceFilterCollection append that object's instances that meet the target
 * condition to the caller's buffer. GetWorkflowStatus and IsInstanceStateCheck are helpers shared
 * by both checks.
 */
package com.pribenia.modeling.workflowengine.contextaction;

import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;

/**
 * Holds no instance fields, only constants naming sections and keys of the profile and the state
 * words Running, Ended and Canceled, which are matched as substrings of configured values.
 */
public class InteractionWorkflowWithSubjectLinkOnAction {
	// ----------------------------------------------------------------------------------------------------------
	// Constants
	// ----------------------------------------------------------------------------------------------------------
	/**
	 * Metaattribut
	 */
	private static final String MA_ParametrizationForInteractiveWorkflow = "~IlSC9D38FrdR[_ParametrizationForInteractiveWorkflow]";

	/**
	 * Section: "WorkflowInteraction"
	 */
	private static final String SECTION_INTERACTIVE_WORKFLOW = "WorkflowInteraction";
	/**
	 * Key: "SubjectLink"
	 */
	private static final String KEY_SUBJECT_LINK = "SubjectLink";

	/**
	 * Section: "WorkflowSourceCondition"
	 */
	private static final String SECTION_WORKFLOW_SOURCE_CONDITION = "WorkflowSourceCondition";
	/**
	 * Key: "WorkflowDefinition"
	 */
	private static final String KEY_WORKFLOW_SOURCE_DEFINITION = "WorkflowDefinition";
	/**
	 * Key: "WorkflowStatus"
	 */
	private static final String KEY_WORKFLOW_SOURCE_STATUS = "WorkflowStatus";
	/**
	 * Key: "WorkflowInstanceState"
	 */
	private static final String KEY_WORKFLOW_SOURCE_INSTANCE_STATE = "WorkflowInstanceState";

	/**
	 * Section: "WorkflowTargetCondition"
	 */
	private static final String SECTION_WORKFLOW_TARGET_CONDITION = "WorkflowTargetCondition";
	/**
	 * Key: "WorkflowDefinition"
	 */
	private static final String KEY_WORKFLOW_TARGET_DEFINITION = "WorkflowDefinition";
	/**
	 * Key: "WorkflowStatus"
	 */
	private static final String KEY_WORKFLOW_TARGET_STATUS = "WorkflowStatus";
	/**
	 * Key: "WorkflowInstanceState"
	 */
	private static final String KEY_WORKFLOW_TARGET_INSTANCE_STATE = "WorkflowInstanceState";
	/**
	 * Key / Value: "Running"
	 */
	private static final String KEY_WORKFLOW_INSTANCE_STATE_RUNNING = "Running";
	/**
	 * Key / Value: "Canceled"
	 */
	private static final String KEY_WORKFLOW_INSTANCE_STATE_CANCELED = "Canceled";
	/**
	 * Key / Value: "Ended"
	 */
	private static final String KEY_WORKFLOW_INSTANCE_STATE_ENDED = "Ended";

	public InteractionWorkflowWithSubjectLinkOnAction() {
		super();
	}

	/**
	 * Finds the status of an instance's last step: it scans the owned status instances in
	 * collection order and takes the first one that has no next status instance.
	 */
	private static MegaObject GetWorkflowStatus(MegaObject mgWorkflowInstance) {
		// The type-system flag picks which set of collection identifiers is used, both here and
		// when reading the next status and the status itself.
		boolean bTypeSystem = new CWorkflowInstance(mgWorkflowInstance).isTypeSystem();
		MegaCollection mgCollectionWorkflowStatusInstances = null;

		if (bTypeSystem) {
			// The status instances are requested with the order attribute as argument; the scan
			// below relies on the collection's order to reach the step without a successor.
			mgCollectionWorkflowStatusInstances = mgWorkflowInstance.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]", new Object[] { -1, "~410000000H00[Order]" });
		} else {
			mgCollectionWorkflowStatusInstances = mgWorkflowInstance.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]", new Object[] { -1, "~410000000H00[Order]" });
		}
		MegaObject mgWorkflowStatusInstance = null;
		MegaObject mgNextWorkflowStatusInstance = null;
		MegaObject mgWorkflowStatus = null;

		// Mega collections are indexed from 1 to size() inclusive, so the loop runs from 1 up to
		// and including size().
		for (int i = 1; i <= mgCollectionWorkflowStatusInstances.size(); i++) {
			mgWorkflowStatusInstance = mgCollectionWorkflowStatusInstances.get(i);

			if (bTypeSystem)
				mgNextWorkflowStatusInstance = mgWorkflowStatusInstance.getCollection("~VyFfoLAx9130[Workflow Status Instance.Next Workflow Status Instance]", new Object[] {}).get(1);
			else
				mgNextWorkflowStatusInstance = mgWorkflowStatusInstance.getCollection("~r4uI5WbqJ5dT[Next Workflow Status Instance Base]", new Object[] {}).get(1);

			// Presence is decided by exists(), not by a null check, because get(1) is used
			// directly on the successor collection.
			if (!mgNextWorkflowStatusInstance.exists()) {
				if (bTypeSystem)
					mgWorkflowStatus = mgWorkflowStatusInstance.getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]", new Object[] {}).get(1);
				else
					mgWorkflowStatus = mgWorkflowStatusInstance.getCollection("~d7uI8naqJPFR[Workflow Status]", new Object[] {}).get(1);

				// The method returns at the first status instance without a successor, even when
				// it has no status; later status instances are never examined.
				if (mgWorkflowStatus.exists())
					return mgWorkflowStatus;
				else
					return null;
			}
		}
		return null;
	}

	/**
	 * Returns true when the configured state list is empty, or when the instance's single-letter
	 * state matches a word in the list: R with Running, E with Ended, C with Canceled.
	 */
	public static boolean IsInstanceStateCheck(MegaObject mgWorkflowInstance, String strWorkflowInstanceState) {
		// hier auch alle in der INI angegebenen Stati checken
		if (strWorkflowInstanceState.isEmpty())
			return true;
		String strInstanceState = mgWorkflowInstance.getProp("~ZmbawBvGAn10[X]");
		// Example: state "E" with the configured value "Running;Ended" fails this test and passes
		// the next one, so the method returns true.
		if (strInstanceState.compareTo("R") == 0 && strWorkflowInstanceState.contains(KEY_WORKFLOW_INSTANCE_STATE_RUNNING))
			return true;
		if (strInstanceState.compareTo("E") == 0 && strWorkflowInstanceState.contains(KEY_WORKFLOW_INSTANCE_STATE_ENDED))
			return true;
		if (strInstanceState.compareTo("C") == 0 && strWorkflowInstanceState.contains(KEY_WORKFLOW_INSTANCE_STATE_CANCELED))
			return true;
		// Any other state letter, or a letter whose word is missing from the list, fails the
		// check.
		return false;
	}

	/**
	 * Appends to the output collection every input instance that passes the state check and then
	 * the status or definition condition.
	 */
	public static void getWorkflowInstanceFilterCollection(String strTargetWorkflowStatus, String strTargetWorkflowDefinition, String strTargetWorkflowInstanceState, MegaCollection mgCollectionWorkflowInstancesInput,
			MegaCollection mgCollectionWorkflowInstancesOutput) {
		MegaObject mgWorkflowInstance = null;

		for (int j = 1; j <= mgCollectionWorkflowInstancesInput.size(); j++) {
			mgWorkflowInstance = mgCollectionWorkflowInstancesInput.get(j);

			// Statusbedingung (TargetStatus)
			if (!IsInstanceStateCheck(mgWorkflowInstance, strTargetWorkflowInstanceState))
				continue;

			boolean bCondition = false;

			// Status takes precedence: when a target status is configured, the definition setting
			// is ignored, even if it is non-empty.
			if (strTargetWorkflowStatus.length() > 0) {
				MegaObject mgWorkflowStatus = GetWorkflowStatus(mgWorkflowInstance);
				// A null status (no final step, or a final step without a status) leaves
				// bCondition false, so the instance is not added.
				if (mgWorkflowStatus != null)
					if (strTargetWorkflowStatus.contains(mgWorkflowStatus.getProp("~310000000D00[Absolute Identifier]")))
						bCondition = true;
			}
			// Definitionsbedingung (TargetDefinition)
			else if (strTargetWorkflowDefinition.length() > 0) {
				MegaObject mgWorkflowDefinition = null;
				boolean bTypeSystem = new CWorkflowInstance(mgWorkflowInstance).isTypeSystem();
				if (bTypeSystem)
					mgWorkflowDefinition = mgWorkflowInstance.getCollection("~LltuDLkv9HX0[Workflow Instance.Workflow Definition]", new Object[] {}).get(1);
				else
					mgWorkflowDefinition = mgWorkflowInstance.getCollection("~wxc2S2YqJ9tB[Workflow Definition]", new Object[] {}).get(1);

				// The match is a substring test of the absolute identifier within the configured
				// string, so several identifiers can be listed in one value.
				if (mgWorkflowDefinition.exists())
					if (strTargetWorkflowDefinition.contains(mgWorkflowDefinition.getProp("~310000000D00[Absolute Identifier]")))
						bCondition = true;
			} else
				bCondition = true;
			// With neither status nor definition configured, every instance that passed the state
			// check is added.
			if (bCondition)
				mgCollectionWorkflowInstancesOutput.insert(mgWorkflowInstance);
		}
	}

	/**
	 * Returns true only if every instance in the collection, except the calling workflow's own,
	 * satisfies the state condition and then either the status or the definition condition; an
	 * empty collection yields true.
	 */
	public static boolean WorkflowSourceCheck(String strTargetWorkflowStatus, String strTargetWorkflowDefinition, String strTargetWorkflowInstanceState, MegaCollection mgCollectionWorkflowInstances, Object objIDThisWorkflow) {
		MegaObject mgWorkflowInstance = null;

		for (int j = 1; j <= mgCollectionWorkflowInstances.size(); j++) {
			mgWorkflowInstance = mgCollectionWorkflowInstances.get(j);

			// die eigene WorkflowInstance wird nicht geprueft
			if (mgWorkflowInstance.sameID(objIDThisWorkflow))
				continue;

			// Unlike the target filter, which only skips a failing instance, a single failing
			// instance fails the whole source check.
			if (!IsInstanceStateCheck(mgWorkflowInstance, strTargetWorkflowInstanceState))
				return false;

			if (strTargetWorkflowStatus.length() > 0) {
				MegaObject mgWorkflowStatus = GetWorkflowStatus(mgWorkflowInstance);
				// A missing or non-existent final status counts as failure whenever a source
				// status is configured.
				if (mgWorkflowStatus == null || !mgWorkflowStatus.exists())
					return false;
				// Example: the configured value "A,B" accepts a final status whose absolute
				// identifier is "B" and rejects one whose identifier is "C".
				if (!strTargetWorkflowStatus.contains(mgWorkflowStatus.getProp("~310000000D00[Absolute Identifier]")))
					return false;
			}
			// Definitionsbedingung (TargetDefinition)
			else if (strTargetWorkflowDefinition.length() > 0) {
				MegaObject mgWorkflowDefinition = null;
				boolean bTypeSystem = new CWorkflowInstance(mgWorkflowInstance).isTypeSystem();
				if (bTypeSystem)
					mgWorkflowDefinition = mgWorkflowInstance.getCollection("~LltuDLkv9HX0[Workflow Instance.Workflow Definition]", new Object[] {}).get(1);
				else
					mgWorkflowDefinition = mgWorkflowInstance.getCollection("~wxc2S2YqJ9tB[Workflow Definition]", new Object[] {}).get(1);

				if (!mgWorkflowDefinition.exists())
					return false;

				if (!strTargetWorkflowDefinition.contains(mgWorkflowDefinition.getProp("~310000000D00[Absolute Identifier]")))
					return false;
			}
		}
		// Reached only when no instance was rejected, including the case where the collection
		// holds only the calling workflow's own instance.
		return true;
	}

	// --------------------------------------------------------------------------------------
	// Sammelt die WorkflowInstances der ueber den SubjectLink verbundenen Objekte,
	// welche die Target-Bedingungen erfuellen, in den uebergebenen Buffer.
	// Rueckgabe ist immer ein leerer String.
	// --------------------------------------------------------------------------------------
	public String getWorkflowInstanceTarget(MegaCOMObject comContext, MegaCollection mgCollectionTargetWorkflowInstancesBuffer) {
		// Stays empty throughout; each early exit below returns it once a required object is
		// missing.
		String strObjID = "";
		// Building the wrapper from the COM context makes every context query below a late-bound
		// COM call.
		CWrapperWorkflowContextAction objContext = new CWrapperWorkflowContextAction(comContext);
		MegaRoot mgRoot = objContext.getRoot();
		if (!mgRoot.exists())
			return strObjID;
		MegaObject mgWorkflowAction = objContext.getWorkflowAction();
		if (!mgWorkflowAction.exists())
			return strObjID;

		// INI-Datei einlesen [_ParametrizationForInteractiveWorkflow]
		MegaAttribute mgAttributeParametrizationForInteractiveWorkflow = mgWorkflowAction.getAttribute(MA_ParametrizationForInteractiveWorkflow);

		// in MegaPrivateProfile casten
		MegaPrivateProfile mgPrivateProfileParametrizationForInteractiveWorkflow = mgAttributeParametrizationForInteractiveWorkflow.getAsPrivateProfile();

		String strSubjectLink = "";
		// This value is used next as the key into the root's MetaAssociationEnd collection; an
		// empty or unknown value ends the method at the exists() check that follows.
		strSubjectLink = mgPrivateProfileParametrizationForInteractiveWorkflow.getKeyValue(SECTION_INTERACTIVE_WORKFLOW, KEY_SUBJECT_LINK);

		// ----------------------------------------------------------------------------
		// MetaAssociationEnd, die den Link beschreibt, ueber den wir gehen wollen (SubjectLink)
		// ----------------------------------------------------------------------------
		MegaObject mgMetaAssociationEndLink = mgRoot.getCollection("~R20000000k10[MetaAssociationEnd] ", new Object[] {}).get(strSubjectLink);

		if (!mgMetaAssociationEndLink.exists())
			return strObjID;

		// ----------------------------------------------------------------------------
		// Subject: MegaObject , das ueber den SubjectLink verbunden ist
		// ----------------------------------------------------------------------------
		MegaObject mgSubject = objContext.getWorkflowSubject();

		if (!mgSubject.exists())
			return strObjID;

		// ----------------------------------------------------------------------------
		// MetaOppositeClass, nach der wir suchen
		// ----------------------------------------------------------------------------
		MegaObject mgMetaClassSearch = mgMetaAssociationEndLink.getCollection("~i0000000C020[MetaOppositeClass]", new Object[] {}).get(1);
		// The opposite class of the association end is the class whose instances the subject must
		// belong to for the link to be followed.
		if (!mgMetaClassSearch.exists())
			return strObjID;

		// ----------------------------------------------------------------------------
		// Subject in allen Objekten der MetaOppositeClass im Root suchen
		// ----------------------------------------------------------------------------
		MegaCollection mgCollectionMetaClassSearch = mgRoot.getCollection(mgMetaClassSearch.getID(), new Object[] {});
		// Looking up the subject's ID inside all objects of the opposite class confirms the
		// subject is such an object and gives a handle through which the link can be navigated.
		MegaObject mgSubjectSearch = mgCollectionMetaClassSearch.get(mgSubject.getID());
		if (!mgSubjectSearch.exists())
			return strObjID;

		// ----------------------------------------------------------------------------
		// Parameter aus INI-Datei einlesen
		// ----------------------------------------------------------------------------
		String strTargetWorkflowSourceDefinition = mgPrivateProfileParametrizationForInteractiveWorkflow.getKeyValue(SECTION_WORKFLOW_SOURCE_CONDITION, KEY_WORKFLOW_SOURCE_DEFINITION);
		// Only a source status or source instance state switches the source check on; a source
		// definition alone is never evaluated, but it is applied once one of the other two is set.
		String strTargetWorkflowSourceStatus = mgPrivateProfileParametrizationForInteractiveWorkflow.getKeyValue(SECTION_WORKFLOW_SOURCE_CONDITION, KEY_WORKFLOW_SOURCE_STATUS);
		String strTargetWorkflowSourceInstanceState = mgPrivateProfileParametrizationForInteractiveWorkflow.getKeyValue(SECTION_WORKFLOW_SOURCE_CONDITION, KEY_WORKFLOW_SOURCE_INSTANCE_STATE);

		String strTargetWorkflowTargetDefinition = mgPrivateProfileParametrizationForInteractiveWorkflow.getKeyValue(SECTION_WORKFLOW_TARGET_CONDITION, KEY_WORKFLOW_TARGET_DEFINITION);
		String strTargetWorkflowTargetStatus = mgPrivateProfileParametrizationForInteractiveWorkflow.getKeyValue(SECTION_WORKFLOW_TARGET_CONDITION, KEY_WORKFLOW_TARGET_STATUS);
		String strTargetWorkflowTargetInstanceState = mgPrivateProfileParametrizationForInteractiveWorkflow.getKeyValue(SECTION_WORKFLOW_TARGET_CONDITION, KEY_WORKFLOW_TARGET_INSTANCE_STATE);

		// ----------------------------------------------------------------------------
		// Inverse MetaAssociationEnd anhand der MetaAssociationEndLink bestimmen
		// ----------------------------------------------------------------------------
		MegaObject mgMetaAssociationEndInverse = inverseMetaAssociationEnd(mgMetaAssociationEndLink);

		MegaCollection mgWorkflowInstances = null;
		MegaObject mgWorkflowSubjectInverse = null;
		MegaCollection mgCollectionInversLink = null;
		MegaCollection mgCollectionInverse = null;

		// ----------------------------------------------------------------------------
		// Auswertung der SourceConditions
		// ----------------------------------------------------------------------------
		boolean bAlleSourceConditionsErfuellt = true;

		// The ID of the running workflow instance is passed to WorkflowSourceCheck so that this
		// instance never blocks its own source condition.
		Object mgThisWorkflowInstance = objContext.getWorkflowInstance().getID();

		// These are the objects linked to the subject through the configured association end; each
		// is a candidate whose own instances may end up in the buffer.
		mgCollectionInverse = mgSubjectSearch.getCollection(mgMetaAssociationEndLink.getID(), new Object[] {});
		for (int i = 1; i <= mgCollectionInverse.size(); i++) {
			MegaObject mgObjectInverse = mgCollectionInverse.get(i);

			if (strTargetWorkflowSourceStatus.length() > 0 || strTargetWorkflowSourceInstanceState.length() > 0) {

				// Reset to false so that a candidate whose back-linked objects include no workflow
				// subject at all is skipped instead of passing.
				bAlleSourceConditionsErfuellt = false;
				// Following the opposite end from the candidate returns the objects linked back to
				// it, whose workflow instances form the source condition.
				mgCollectionInversLink = mgObjectInverse.getCollection(mgMetaAssociationEndInverse.getID(), new Object[] {});
				for (int j = 1; j <= mgCollectionInversLink.size(); j++) {
					MegaObject mgWorkflowSubjectInverseObject = mgCollectionInversLink.get(j);

					// Workflow Subject
					mgWorkflowSubjectInverse = mgRoot.getCollection("~jvLwCZVv9bo2[Workflow Subject]", new Object[] {}).get(mgWorkflowSubjectInverseObject.getID());
					if (mgWorkflowSubjectInverse.exists()) {
						mgWorkflowInstances = mgWorkflowSubjectInverse.getCollection("~qvc2AGYqJTdC[Workflow Subject.Workflow Instance]", new Object[] {});

						// Example: if the first back-linked object is a Workflow Subject whose
						// instances pass, the flag stays true; a later object that is neither kind
						// of subject leaves it unchanged.
						bAlleSourceConditionsErfuellt = WorkflowSourceCheck(strTargetWorkflowSourceStatus, strTargetWorkflowSourceDefinition, strTargetWorkflowSourceInstanceState, mgWorkflowInstances,
								mgThisWorkflowInstance);
						if (!bAlleSourceConditionsErfuellt) {
							// A failure on the first Workflow Instance collection is retried on
							// the second; only if both fail does the loop stop with the flag
							// false.
							mgWorkflowInstances = mgWorkflowSubjectInverse.getCollection("~rxLwpZVv9fu2[Workflow Subject.Workflow Instance]", new Object[] {});
							bAlleSourceConditionsErfuellt = WorkflowSourceCheck(strTargetWorkflowSourceStatus, strTargetWorkflowSourceDefinition, strTargetWorkflowSourceInstanceState, mgWorkflowInstances,
									mgThisWorkflowInstance);
							if (!bAlleSourceConditionsErfuellt)
								break;
						}
					} else {
						// Workflow Subject System
						mgWorkflowSubjectInverse = mgRoot.getCollection("~FQTx8(GkEDo2[Workflow Subject System]", new Object[] {}).get(mgWorkflowSubjectInverseObject.getID());
						if (mgWorkflowSubjectInverse.exists()) {
							mgWorkflowInstances = mgWorkflowSubjectInverse.getCollection("~(RTxp0HkEP(2[Workflow Instance]", new Object[] {});

							bAlleSourceConditionsErfuellt = WorkflowSourceCheck(strTargetWorkflowSourceStatus, strTargetWorkflowSourceDefinition, strTargetWorkflowSourceInstanceState, mgWorkflowInstances,
									mgThisWorkflowInstance);
						}
						// The loop stops only when a Workflow Subject System was actually found
						// and failed; an object that is neither kind of subject is passed over.
						if (mgWorkflowSubjectInverse.exists() && !bAlleSourceConditionsErfuellt)
							break;
					}
				}
			}
			// Candidates whose source condition failed contribute nothing to the buffer.
			if (!bAlleSourceConditionsErfuellt)
				continue;

			// ----------------------------------------------------------------------------
			// Auswertung der TargetConditions
			// ----------------------------------------------------------------------------
			mgWorkflowSubjectInverse = mgRoot.getCollection("~jvLwCZVv9bo2[Workflow Subject]", new Object[] {}).get(mgObjectInverse.getID());
			// Target evaluation uses the candidate object itself, looked up first as a Workflow
			// Subject and otherwise as a Workflow Subject System.
			if (mgWorkflowSubjectInverse.exists()) {
				mgWorkflowInstances = mgWorkflowSubjectInverse.getCollection("~rxLwpZVv9fu2[Workflow Subject.Workflow Instance]", new Object[] {});
				// Both Workflow Instance collections of the subject are filtered into the same
				// buffer, one after the other.
				getWorkflowInstanceFilterCollection(strTargetWorkflowTargetStatus, strTargetWorkflowTargetDefinition, strTargetWorkflowTargetInstanceState, mgWorkflowInstances,
						mgCollectionTargetWorkflowInstancesBuffer);
				mgWorkflowInstances = mgWorkflowSubjectInverse.getCollection("~qvc2AGYqJTdC[Workflow Subject.Workflow Instance]", new Object[] {});
				getWorkflowInstanceFilterCollection(strTargetWorkflowTargetStatus, strTargetWorkflowTargetDefinition, strTargetWorkflowTargetInstanceState, mgWorkflowInstances,
						mgCollectionTargetWorkflowInstancesBuffer);
			} else {
				// Workflow Subject System
				mgWorkflowSubjectInverse = mgRoot.getCollection("~FQTx8(GkEDo2[Workflow Subject System]", new Object[] {}).get(mgObjectInverse.getID());
				// If the candidate is neither kind of subject, nothing is added for it.
				if (mgWorkflowSubjectInverse.exists()) {
					mgWorkflowInstances = mgWorkflowSubjectInverse.getCollection("~(RTxp0HkEP(2[Workflow Instance]", new Object[] {});
					getWorkflowInstanceFilterCollection(strTargetWorkflowTargetStatus, strTargetWorkflowTargetDefinition, strTargetWorkflowTargetInstanceState, mgWorkflowInstances,
							mgCollectionTargetWorkflowInstancesBuffer);
				}
			}
		}

		// The result is delivered only through mgCollectionTargetWorkflowInstancesBuffer, which
		// the caller owns and which is never cleared here.
		return strObjID;
	}

	// ------------------------------------------------------------------------
	// Bestimmung der inversen AssociationEnd
	// ------------------------------------------------------------------------
	public static MegaObject inverseMetaAssociationEnd(MegaObject mgMetaAssociationEnd) {
		// The association is taken from the given end, and its ends are compared by ID to find the
		// one that differs from the input.
		MegaObject mgMetaAssociation = mgMetaAssociationEnd.getCollection("~d00000008y10[MetaAssociation]", new Object[] {}).get(1);

		if (mgMetaAssociation.exists()) {
			// Example: for an association with ends A and B and input A, the first end is A, so
			// the second end, B, is returned; for input B, the first end, A, is returned at once.
			MegaObject mgMetaAssociationEndNext = mgMetaAssociation.getCollection("~h0000000Cy10[MetaAssociationEnd]", new Object[] {}).get(1);
			if (mgMetaAssociationEndNext.exists()) {
				// Link
				if (!mgMetaAssociationEnd.sameID(mgMetaAssociationEndNext.getID()))
					return mgMetaAssociationEndNext;
				else {
					// The second end is consulted only when the first end equals the input end.
					MegaObject mgMetaAssociationEndNextBack = mgMetaAssociation.getCollection("~h0000000Cy10[MetaAssociationEnd]", new Object[] {}).get(2);
					if (mgMetaAssociationEndNextBack.exists()) {
						// Link
						if (!mgMetaAssociationEnd.sameID(mgMetaAssociationEndNextBack.getID()))
							return mgMetaAssociationEndNextBack;
					}
				}
			}
		}
		// Returned when the association, or a differing end, cannot be found.
		return null;
	}
}
