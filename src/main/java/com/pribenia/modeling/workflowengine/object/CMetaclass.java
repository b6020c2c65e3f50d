/*
 * Turns a metaclass ID into the collection of active workflow definitions attached to it, and
 * holds private scanner classes that build a workflow model tree from collection scans.
 * getWorkflowDefinition reads the comma-separated definition IDs from the workflowMetaclass
 * resource. It keeps only the definitions that exist, are available in the current environment and
 * are flagged active, and it caches the result. Each scanner receives one OnItem callback per
 * scanned item and converts the item's ID to its string form. For nested links, it starts another
 * scanCollection from the same scanner context with a child scanner, then copies the child's list
 * into a typed workflow collection. The nesting goes from definition to statuses, transitions and
 * subject metaclasses, from status to outgoing transitions and participants, and from transition
 * to participants and its source status.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.MegaCollectionScannerContext;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CMetaclass
{
	private String m_sObjectID = "";
	private MegaRoot m_mgRoot = null;
	private MegaResources mrResources = null;
	private MegaToolkit mtToolkit = null;

	/**
	 * Cache filled by the first getWorkflowDefinition call. Later calls return this same
	 * collection without reading the repository again.
	 */
	private CWorkflowDefinitionCollection m_jvcollWorkflowDefinitions = null;

	/**
	 * Constructor with Mega Root reference and Object ID value
	 */
	public CMetaclass(MegaRoot _mgRoot, String _sObjectID)
	{
		// Resources and toolkit are taken from the root's current environment at construction
		// time, so the root must not be null.
		m_mgRoot = _mgRoot;
		m_sObjectID = _sObjectID;
		mrResources = m_mgRoot.currentEnvironment().resources();
		mtToolkit = m_mgRoot.currentEnvironment().toolkit();
	}

	/**
	 * Return the metaclass ID
	 */
	public String getMetaclassID()
	{
		return m_sObjectID;
	}

	/**
	 * Return the root reference
	 */
	public MegaRoot getRoot()
	{
		return m_mgRoot;
	}

	/**
	 * Return the workflow definitions collection
	 */
	public CWorkflowDefinitionCollection getWorkflowDefinition()
	{
		if (m_jvcollWorkflowDefinitions == null)
		{
			MegaCurrentEnvironment megacurrenv = getRoot().currentEnvironment();

			// 1. Retrieve the workflow definition IDS for the metaclass ID

			String[] swfDefinitionIDS =
					megacurrenv.resources().workflowMetaclass("~" + getMetaclassID(), "WorkflowDefinitionCollection")
							.split(",");

			m_jvcollWorkflowDefinitions = new CWorkflowDefinitionCollection(getRoot());

			// Each ID gets a "~" prefix to form the lookup key. For example, a resource value
			// "A,B" gives lookups of "~A" and then "~B", in the order of the resource string.
			for (String swfDefID : swfDefinitionIDS)
			{
				MegaObject mobjWorkflowDefinition =
						m_mgRoot.getCollection(WorkflowDefinition.ID).get("~" + swfDefID);

				// Vérifie que la definition est accessible

				if (mobjWorkflowDefinition.exists())
				{
					// A definition is added only when it exists, the current environment reports
					// its ID as available, and its ActiveWorkflowDefinition property is "Y". A
					// definition that fails any of these checks is skipped without notice.
					if (megacurrenv.isAvailable(mobjWorkflowDefinition.getID()))
					{
						if (mobjWorkflowDefinition.getProp("~PymSDEN1FjFI[ActiveWorkflowDefinition]").equals("Y"))
						{
							m_jvcollWorkflowDefinitions.add(new CWorkflowDefinition(mobjWorkflowDefinition));
						}
					}
				}
			}

			// The environment obtained above is released after the loop. The cached collection
			// keeps the CWorkflowDefinition wrappers built from the repository objects.
			megacurrenv.release();
		}
		return m_jvcollWorkflowDefinitions;
	}

	/**
	 * Scanner for workflow definitions. OnItem ignores items whose ActiveWorkflowDefinition is not
	 * "Y". For the others, it builds a CWorkflowDefinition with its statuses, its permitted
	 * transitions, its subject metaclass IDs and its GUI local name, and appends it to the list.
	 */
	private class CWorkflowDefinitionScanner extends CWorkflowScanner implements MegaResources.CollectionScanner
	{
		/**
		 * The list is synchronized, and each add also locks it explicitly. getObjects returns this
		 * same list, not a copy.
		 */
		public List<CWorkflowDefinition> m_lCWorkflowDefinition = Collections
				.synchronizedList(new ArrayList<CWorkflowDefinition>());

		public CWorkflowDefinitionScanner(MegaRoot mgRoot, MegaResources mrResources, MegaToolkit mtToolkit)
		{
			super(mgRoot, mrResources, mtToolkit);
		}

		public void OnItem(MegaCollectionScannerContext mcsc, Object objItem)
		{
			// Get the string representation of object ID
			String sItem = getMegaToolkit().getString64FromID(objItem);
			String sActiveWorkflowDefinition =
					mcsc.targetProperty("~PymSDEN1FjFI[ActiveWorkflowDefinition]");
			if (sActiveWorkflowDefinition.compareTo("Y") == 0)
			{
				CWorkflowDefinition cWorkflowDefinition =
						new CWorkflowDefinition(this.getMegaRoot(), sItem);
				cWorkflowDefinition.setActiveWorkflowDefinition(sActiveWorkflowDefinition);
				String sWorkflowSubjectMandatory = mcsc.targetProperty("~0KY)WqGEAr20[X]");
				cWorkflowDefinition.setWorkflowSubjectMandatory(sWorkflowSubjectMandatory);
				// Statut
				String sRequestSpecificStatuts = "~8HiwY6Fp9z(0[X]:T";
				// The status scanner receives this definition, so that the outgoing transitions
				// found under each status can be linked back to it.
				CWorkflowStatusScanner cWorkflowStatusScanner = new CWorkflowStatusScanner(getMegaRoot(),
						getMegaResources(), getMegaToolkit(), cWorkflowDefinition);
				// The request string asks the scan for the same property that the status scanner's
				// OnItem then reads with targetProperty.
				getMegaResources().scanCollection(mcsc, "~21(owoym9HG0[Workflow Definition.Owned Status]",
						cWorkflowStatusScanner, 1, sRequestSpecificStatuts);
				CWorkflowStatusCollection cWorkflowStatusCollection =
						new CWorkflowStatusCollection(getMegaRoot());
				for (int iCounter = 0; iCounter < cWorkflowStatusScanner.getObjects().size(); iCounter++)
				{
					cWorkflowStatusCollection.add(cWorkflowStatusScanner.getObjects().get(iCounter));
				}
				cWorkflowDefinition.setStatus(cWorkflowStatusCollection);
				// Transition
				String sRequestSpecificTransition = "~DFm3Zv1TFD3H[X]:T";
				CWorkflowTransitionScanner cWorkflowTransitionScanner = new CWorkflowTransitionScanner(getMegaRoot(),
						getMegaResources(), getMegaToolkit());
				getMegaResources().scanCollection(mcsc, "~R3(ownym9vD0[Workflow Definition.Owned Transition]",
						cWorkflowTransitionScanner, 1, sRequestSpecificTransition);
				CWorkflowTransitionCollection cWorkflowTransitionCollection =
						new CWorkflowTransitionCollection(getMegaRoot());
				// Transitions the user has no UI permission for are dropped. The kept ones get
				// their definition set here, because the transition scanner leaves it unset.
				for (int iCounter = 0; iCounter < cWorkflowTransitionScanner.getObjects().size(); iCounter++)
				{
					CWorkflowTransition cWorkflowTransition = cWorkflowTransitionScanner.getObjects().get(iCounter);
					if (WorkflowUtility.isObjectAvailableForUIPermission(this.getMegaRoot(),
							"~" + cWorkflowTransition.getMegaObjectID(),
							"~x2(oqnym9HC0[Workflow Transition]"))
					{
						cWorkflowTransition.setWorkflowDefinition(cWorkflowDefinition);
						cWorkflowTransitionCollection.add(cWorkflowTransition);
					}
				}
				cWorkflowDefinition.setTransitions(cWorkflowTransitionCollection);
				// MetaclassesScanner
				CSubjectMetaclassesScanner cSubjectMetaclassesScanner = new CSubjectMetaclassesScanner(
						getMegaRoot(), getMegaResources(), getMegaToolkit());
				getMegaResources().scanCollection(mcsc, "~s3(oiqym9LK0[Workflow Definition.Subject Metaclass]",
						cSubjectMetaclassesScanner, 1, "");
				// Subject metaclasses are kept as ID strings, not wrapped objects.
				cWorkflowDefinition.setSubjectMetaclasses(cSubjectMetaclassesScanner.getObjects());
				// Internal Name
				cWorkflowDefinition.setName(getMegaResources().name(mcsc, "GuiLocalName"));
				synchronized (m_lCWorkflowDefinition)
				{
					m_lCWorkflowDefinition.add(cWorkflowDefinition);
				}
			}
		}

		public List<CWorkflowDefinition> getObjects()
		{
			return m_lCWorkflowDefinition;
		}
	}

	/**
	 * Scanner for transitions. Each item becomes a CWorkflowTransition with its mass-transition
	 * property, its participants, its source status and its ShortName. It does not set the owning
	 * definition; callers do that after their permission check.
	 */
	private class CWorkflowTransitionScanner extends CWorkflowScanner
			implements MegaResources.CollectionScanner
	{
		public List<CWorkflowTransition>
				m_lCWorkflowTransition =
						Collections.synchronizedList(new ArrayList<CWorkflowTransition>());

		public CWorkflowTransitionScanner(MegaRoot mgRoot, MegaResources mrResources, MegaToolkit mtToolkit)
		{
			super(mgRoot, mrResources, mtToolkit);
		}

		public void OnItem(MegaCollectionScannerContext mcsc, Object objItem)
		{
			// Get the string representation of object ID
			String sItem = getMegaToolkit().getString64FromID(objItem);
			CWorkflowTransition cWorkflowTransition = new CWorkflowTransition(sItem);
			cWorkflowTransition.setMassTransition(mcsc.targetProperty("~DFm3Zv1TFD3H[X]"));
			// Participant
			CWorkflowParticipantScanner cWorkflowParticipantScanner = new CWorkflowParticipantScanner(
					getMegaRoot(), getMegaResources(), getMegaToolkit());
			getMegaResources().scanCollection(mcsc, "~q86tMvDq9bA0[Workflow Transition.Participant]",
					cWorkflowParticipantScanner, 1, "");
			CWorkflowParticipantCollection cWorkflowParticipantCollection =
					new CWorkflowParticipantCollection(getMegaRoot());
			for (int iCounter = 0; iCounter < cWorkflowParticipantScanner.getObjects().size(); iCounter++)
			{
				cWorkflowParticipantCollection
						.add(cWorkflowParticipantScanner.getObjects().get(iCounter));
			}
			cWorkflowTransition.setTransitionParticipants(cWorkflowParticipantCollection);
			// Workflow source statut
			CWorkflowSourceStatusScanner cWorkflowSourceStatusScanner = new CWorkflowSourceStatusScanner(
					getMegaRoot(), getMegaResources(), getMegaToolkit());
			getMegaResources().scanCollection(mcsc, "~J2jeoEwp9HB0[Workflow Transition.Source Status]",
					cWorkflowSourceStatusScanner, 1, "");
			// The value is null when the scan visits no source status. Otherwise it is the first
			// status visited, because the source status scanner aborts after one item.
			cWorkflowTransition.setSourceStatus(cWorkflowSourceStatusScanner.getObject());
			// Short Name
			cWorkflowTransition.setName(getMegaResources().name(mcsc, "ShortName"));
			synchronized (m_lCWorkflowTransition)
			{
				m_lCWorkflowTransition.add(cWorkflowTransition);
			}
		}

		public List<CWorkflowTransition> getObjects()
		{
			return m_lCWorkflowTransition;
		}
	}

	/**
	 * Captures at most one status. OnItem builds the status and its participants, then stops the
	 * scan.
	 */
	private class CWorkflowSourceStatusScanner extends CWorkflowScanner
			implements MegaResources.CollectionScanner
	{
		/**
		 * Stays null until OnItem runs.
		 */
		CWorkflowStatus m_CWorkflowStatus = null;

		public CWorkflowSourceStatusScanner(MegaRoot mgRoot, MegaResources mrResources,
				MegaToolkit mtToolkit)
		{
			super(mgRoot, mrResources, mtToolkit);
		}

		public void OnItem(MegaCollectionScannerContext mcsc, Object objItem)
		{
			// Get the string representation of object ID
			String sItem = getMegaToolkit().getString64FromID(objItem);
			m_CWorkflowStatus = new CWorkflowStatus(sItem, getMegaRoot());
			// Participant
			CWorkflowParticipantScanner cWorkflowParticipantScanner = new CWorkflowParticipantScanner(
					getMegaRoot(), getMegaResources(), getMegaToolkit());
			getMegaResources().scanCollection(mcsc, "~45mXQV8yE9xQ[Participant]",
					cWorkflowParticipantScanner, 1, "");
			CWorkflowParticipantCollection cWorkflowParticipantCollection =
					new CWorkflowParticipantCollection(getMegaRoot());
			for (int iCounter = 0; iCounter < cWorkflowParticipantScanner.getObjects().size(); iCounter++)
			{
				cWorkflowParticipantCollection
						.add(cWorkflowParticipantScanner.getObjects().get(iCounter));
			}
			m_CWorkflowStatus.setParticipants(cWorkflowParticipantCollection);
			// Aborting here stops the scan after the first item, so a transition linked to several
			// source statuses keeps only the first one visited.
			mcsc.Abort();
		}

		public CWorkflowStatus getObject()
		{
			return m_CWorkflowStatus;
		}
	}

	/**
	 * Scanner for the statuses owned by a definition. The workflow object given to the constructor
	 * must be a CWorkflowDefinition, because OnItem casts it when linking outgoing transitions.
	 */
	private class CWorkflowStatusScanner extends CWorkflowScanner implements MegaResources.CollectionScanner
	{
		public List<CWorkflowStatus>
				m_lCWorkflowStatus = Collections.synchronizedList(new ArrayList<CWorkflowStatus>());

		public CWorkflowStatusScanner(MegaRoot mgRoot, MegaResources mrResources,
				MegaToolkit mtToolkit, CWorkflowObject cWorkflowObject)
		{
			super(mgRoot, mrResources, mtToolkit, cWorkflowObject);
		}

		public void OnItem(MegaCollectionScannerContext mcsc, Object objItem)
		{
			// Get the string representation of object ID
			String sItem = getMegaToolkit().getString64FromID(objItem);
			CWorkflowStatus cWorkflowStatus = new CWorkflowStatus(sItem, getMegaRoot());
			// Statut
			cWorkflowStatus.setStatusType(mcsc.targetProperty("~8HiwY6Fp9z(0[X]"));
			// Transition
			String sRequestSpecificTransition = "~DFm3Zv1TFD3H[X]:T";
			CWorkflowTransitionScanner cWorkflowTransitionScanner = new CWorkflowTransitionScanner(getMegaRoot(),
					getMegaResources(), getMegaToolkit());
			// Outgoing transitions are filtered by UI permission, as in the definition scanner,
			// and linked to the definition given at construction.
			getMegaResources().scanCollection(mcsc, "~K2jeoEwp9LB0[Workflow Status.Outgoing Transition]",
					cWorkflowTransitionScanner, 1, sRequestSpecificTransition);
			CWorkflowTransitionCollection cWorkflowTransitionCollection =
					new CWorkflowTransitionCollection(getMegaRoot());
			for (int iCounter = 0; iCounter < cWorkflowTransitionScanner.getObjects().size(); iCounter++)
			{
				CWorkflowTransition cWorkflowTransition = cWorkflowTransitionScanner.getObjects().get(iCounter);
				if (WorkflowUtility.isObjectAvailableForUIPermission(this.getMegaRoot(),
						"~" + cWorkflowTransition.getMegaObjectID(), "~x2(oqnym9HC0[Workflow Transition]"))
				{
					cWorkflowTransition
							.setWorkflowDefinition((CWorkflowDefinition) getWorkflowObject());
					cWorkflowTransitionCollection.add(cWorkflowTransition);
				}
			}
			cWorkflowStatus.setOutgoingTransitions(cWorkflowTransitionCollection);
			// Internal Name
			cWorkflowStatus.setName(getMegaResources().name(mcsc, "GuiLocalName"));
			// Participant
			CWorkflowParticipantScanner cWorkflowParticipantScanner = new CWorkflowParticipantScanner(
					getMegaRoot(), getMegaResources(), getMegaToolkit());
			// Participants are scanned last and attached before the status is appended to the
			// list.
			getMegaResources().scanCollection(mcsc, "~45mXQV8yE9xQ[Participant]",
					cWorkflowParticipantScanner, 1, "");
			CWorkflowParticipantCollection cWorkflowParticipantCollection =
					new CWorkflowParticipantCollection(getMegaRoot());
			for (int iCounter = 0; iCounter < cWorkflowParticipantScanner.getObjects().size(); iCounter++)
			{
				cWorkflowParticipantCollection
						.add(cWorkflowParticipantScanner.getObjects().get(iCounter));
			}
			cWorkflowStatus.setParticipants(cWorkflowParticipantCollection);
			synchronized (m_lCWorkflowStatus)
			{
				m_lCWorkflowStatus.add(cWorkflowStatus);
			}
		}

		public List<CWorkflowStatus> getObjects()
		{
			return m_lCWorkflowStatus;
		}
	}

	/**
	 * Scanner that only wraps each participant item ID in a CWorkflowParticipant, in scan order.
	 */
	private class CWorkflowParticipantScanner extends CWorkflowScanner implements MegaResources.CollectionScanner
	{
		public List<CWorkflowParticipant>
				m_lCWorkflowParticipant =
						Collections.synchronizedList(new ArrayList<CWorkflowParticipant>());

		public CWorkflowParticipantScanner(MegaRoot mgRoot, MegaResources mrResources,
				MegaToolkit mtToolkit)
		{
			super(mgRoot, mrResources, mtToolkit);
		}

		public void OnItem(MegaCollectionScannerContext mcsc, Object objItem)
		{
			// Get the string representation of object ID
			String sItem = getMegaToolkit().getString64FromID(objItem);
			CWorkflowParticipant cWorkflowParticipant = new CWorkflowParticipant(sItem);
			synchronized (m_lCWorkflowParticipant)
			{
				m_lCWorkflowParticipant.add(cWorkflowParticipant);
			}
		}

		public List<CWorkflowParticipant> getObjects()
		{
			return m_lCWorkflowParticipant;
		}
	}

	/**
	 * Collects the string IDs of subject metaclasses, with no further lookup per item.
	 */
	private class CSubjectMetaclassesScanner extends CWorkflowScanner
			implements MegaResources.CollectionScanner
	{
		public List<String>
				m_lSubjectMetaclasses =
						Collections.synchronizedList(new ArrayList<String>());

		public CSubjectMetaclassesScanner(MegaRoot mgRoot, MegaResources mrResources,
				MegaToolkit mtToolkit)
		{
			super(mgRoot, mrResources, mtToolkit);
		}

		public void OnItem(MegaCollectionScannerContext mcsc, Object objItem)
		{
			// Get the string representation of object ID
			String sItem = getMegaToolkit().getString64FromID(objItem);
			synchronized (m_lSubjectMetaclasses)
			{
				m_lSubjectMetaclasses.add(sItem);
			}
		}

		public List<String> getObjects()
		{
			return m_lSubjectMetaclasses;
		}
	}
}
