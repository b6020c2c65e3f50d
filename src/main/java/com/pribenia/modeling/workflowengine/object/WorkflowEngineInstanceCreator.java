/*
 * Creates workflow instances for a workflow definition and an optional workflow subject, and
 * decides which definitions may be instantiated. instanciate checks that instantiation and the
 * subject are available, then either builds the instance directly in batch mode through
 * createWorkflowInstance or runs a wizard with the definition in a selection. On success it hands
 * a new WorkflowEngineTransitionTrigger to the instance and returns a cookie object that carries
 * the instance identifier. canBeInstanciated caches its verdict in m_iWorkflowCanBeInstanciated
 * until restore clears it, and getInstanciableWorkflowDefinition builds one creator per candidate
 * definition and keeps those that pass.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaWizard;
import com.pribenia.modeling.workflowengine.WorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowDefinition;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowInstance;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowStatus;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowParameter;

import java.util.Iterator;

/**
 * Workflow Engine - Instance Creation Implementation
 */
public class WorkflowEngineInstanceCreator extends WorkflowContext
{
	/**
	 * Three-state cache for canBeInstanciated: -1 means not computed yet, 1 means the definition
	 * can be instantiated and 0 means it cannot; only restore sets it back to -1.
	 */
	int m_iWorkflowCanBeInstanciated = -1;

	/**
	 * Default Constructor
	 * 
	 * @param mgroot
	 *            Initialization
	 */
	public WorkflowEngineInstanceCreator(MegaRoot mgroot)
	{
		super(mgroot);
	}

	/**
	 * Constructor with workflow parameters
	 * 
	 * @param mgroot
	 *            Initialization
	 */
	public WorkflowEngineInstanceCreator(MegaRoot mgroot, CWrapperWorkflowParameter wrapperWorkflowParameter)
	{
		super(mgroot, wrapperWorkflowParameter);
	}

	/**
	 * Get All Workflow Instances that work on the workflow subject
	 * 
	 * @return List Of Workflow Instances
	 * @throws MegaException
	 */
	private CWorkflowCollection getWorkflowInstances() throws MegaException
	{
		// Starts empty and is returned empty when the subject does not exist, so callers can rely
		// on count() without a null check.
		CWorkflowCollection cWorkflowInstanceCollection = new CWorkflowInstanceCollection(getRoot());
		MegaObject mgWorkflowSubject = this.getWorkflowSubject();

		if (mgWorkflowSubject.exists() == false)
		{
			return cWorkflowInstanceCollection;
		}

		CWorkflowSubject cWorkflowSubject = new CWorkflowSubject(mgWorkflowSubject);
		// Wraps every instance attached to the subject; the loop then keeps only those whose
		// definition has the same ID as this context's definition.
		CWorkflowCollection cWorkflowCollection = new CWorkflowInstanceCollection(
				cWorkflowSubject.GetAllWorkflowInstancesFromWorkflowSubject());
		// Collection indexes are 1-based, so the loop runs from 1 to count() inclusive.
		for (int iIndexWorkflowInstance = 1; iIndexWorkflowInstance <= cWorkflowCollection.count(); iIndexWorkflowInstance++)
		{
			CWorkflowInstance cWorkflowInstance = (CWorkflowInstance) cWorkflowCollection
					.item(iIndexWorkflowInstance);
			// The context's definition may be known only by its ID with no loaded object, so the
			// comparison uses getMegaObjectID in that case; kept instances are given this
			// context's definition wrapper.
			if (null == getWorkflowDefinition().getMegaObject())
			{
				if (cWorkflowInstance.getWorkflowDefinition().getMegaObject()
						.sameID(getWorkflowDefinition().getMegaObjectID()))
				{
					cWorkflowInstance.setWorkflowDefinition(getWorkflowDefinition());
					cWorkflowInstanceCollection.add(cWorkflowInstance);
				}
			}
			else
			{
				if (cWorkflowInstance.getWorkflowDefinition().getMegaObject()
						.sameID(getWorkflowDefinition().getMegaObject().getID()))
				{
					cWorkflowInstance.setWorkflowDefinition(getWorkflowDefinition());
					cWorkflowInstanceCollection.add(cWorkflowInstance);
				}
			}

		}
		return cWorkflowInstanceCollection;
	}

	/**
	 * Get All Running Workflow Instances Series In Regard To The Workflow Def
	 * 
	 * @return List Workflow Instance Series
	 * @throws MegaException
	 */
	private CWorkflowCollection getRunningWorkflowInstances() throws MegaException
	{
		// Keeps ended instances only when they were canceled; unended ones are kept all, or only
		// the one matching the context's current instance when there is one. Example: unended A
		// and B plus ended and canceled C, with context instance A, gives {A, C}; with no context
		// instance it gives {A, B, C}.
		CWorkflowCollection cWorkflowInstanceCollection = new CWorkflowInstanceCollection(getRoot());
		CWorkflowCollection cWorkflowInstanceSCollection = getWorkflowInstances();
		for (int iIndexWorkflowInstance = 1; iIndexWorkflowInstance <= cWorkflowInstanceSCollection.count(); iIndexWorkflowInstance++)
		{
			CWorkflowInstance cWorkflowInstance = (CWorkflowInstance) cWorkflowInstanceSCollection
					.item(iIndexWorkflowInstance);
			if (cWorkflowInstance.isWorkflowInstanceEnded())
			{
				if (cWorkflowInstance.isWorkflowInstanceCanceled())
				{
					cWorkflowInstanceCollection.add(cWorkflowInstance);
				}
			}
			else if (getWorkflowInstance() != null)
			{
				if (cWorkflowInstance.getMegaObject().sameID(getWorkflowInstance().getMegaObject()))
				{
					cWorkflowInstanceCollection.add(cWorkflowInstance);
				}
			}
			else
			{
				cWorkflowInstanceCollection.add(cWorkflowInstance);
			}

		}
		return cWorkflowInstanceCollection;
	}

	/**
	 * Instanciate Workflow Definition
	 * 
	 * @return Context Transition Trigger
	 * @throws MegaException
	 */
	public MegaObject instanciate() throws MegaException
	{
		boolean isSuccess = true;
		MegaObject cookie = null;

		// Check If User Can Get The Instanciation Transition
		if (true == getRoot().currentEnvironment()
				.isAvailable("~RZSC(EZjG5dU[Workflow Instanciation]"))
		{
			// nothing
		}
		else
		{
			// The message is two resource templates joined by ": ", and the thrown MegaException
			// stops instantiation before anything is created.
			String strMessage = getRoot().currentEnvironment()
					.resources()
					.codeTemplate("~oMBjmKRmGDES[Workflow Instanciation not possible]",
							"DefaultGui");
			strMessage = strMessage
					+ ": "
					+ getRoot().currentEnvironment()
							.resources()
							.codeTemplate("~FMBjUNRmG5HS[Workflow instanciation is not authorized]",
									"DefaultGui");
			throw new MegaException(strMessage);
		}

		// isSujectAvailable returns true for a subject that does not exist, so only an existing
		// but unavailable subject is rejected here.
		if (false == isSujectAvailable(getWorkflowSubject()))
		{
			String strMessage = getRoot().currentEnvironment()
					.resources()
					.codeTemplate("~oMBjmKRmGDES[Workflow Instanciation not possible]",
							"DefaultGui");

			strMessage = strMessage
					+ ": "
					+ getRoot().currentEnvironment()
							.resources()
							.codeTemplate("~oXaIm58qGDAB[Subject not available]", "DefaultGui");
			throw new MegaException(strMessage);
		}

		// Creation of workflow instance
		addDebugMessage("INSTANCIATION_START", getWorkflowSubject());
		// Filter mode 0 is the mode in which canBeInstanciated runs its subject checks.
		setFilterMode(0);
		if (isBatchMode())
		{
			// Check workflow subject if mandatory
			if (!getWorkflowSubject().exists() && getWorkflowDefinition().isWorkflowSubjectMandatory())
			{
				// A missing subject fails only when the definition marks the subject as mandatory;
				// otherwise the instance is created without a subject link.
				isSuccess = false;
			}
			else
			{
				createWorkflowInstance();
			}
		}
		else
		{
			// Interactive path: the definition may be held only by ID, so its object is looked up
			// in the WorkflowDefinition collection with "~" prefixed to the ID before it goes into
			// the bag and the selection.
			MegaObject mgoWorkflowDefinition = getWorkflowDefinition().getMegaObject();
			if (mgoWorkflowDefinition == null)
			{
				mgoWorkflowDefinition = getRoot().getCollection(WorkflowDefinition.ID).get(
						"~" + getWorkflowDefinition().getMegaObjectID());
			}

			setContextInBag(mgoWorkflowDefinition, "WorkflowContext");

			// The selection carrying the definition is handed to the wizard as a context property.
			MegaCollection cltSelection = getRoot().getSelection("");
			cltSelection.add(mgoWorkflowDefinition);

			MegaWizard wizard = null;
			MegaCOMObject megaCOMObject = (MegaCOMObject) getRoot().callFunction(
					"~AfLYxbu47b00[WizardRun]", "~v3c(dVoQFvNM[Workflow Instance Creator]");
			wizard = new MegaWizard(megaCOMObject);
			wizard.context().cookieDescription("~d1c(SPoQFb7M[Workflow Engine Collaboration]");
			wizard.context().property("~yuLwsLVv9H52[Workflow Instance]", cltSelection);
			
			// Both a failed run and a run whose context reports abort count as failure; no
			// instance is created on this path by the code here.
			if (true == wizard.run())
			{
				if (true == wizard.context().abort())
				{
					isSuccess = false;
				}
			}
			else
			{
				isSuccess = false;
			}
		}

		// Success needs the flag and an existing instance object, so in wizard mode the instance's
		// existence decides the outcome.
		if ((true == isSuccess) && (true == getWorkflowInstance().getMegaObject().exists()))
		{
			String strAbsoluteIdentifier = "";
			// The definition's identifier comes from its ID when no object is loaded, otherwise
			// from the property read off the object; the trigger then gets a fresh
			// CWorkflowDefinition built from that identifier.
			if (getWorkflowDefinition().getMegaObject() == null)
			{
				strAbsoluteIdentifier = getWorkflowDefinition().getMegaObjectID();
			}
			else
			{
				strAbsoluteIdentifier = getWorkflowDefinition().getMegaObject().getProp(
						"~310000000D00[X]");
			}

			CWorkflowDefinition cWorkflowDefinition = new CWorkflowDefinition(
					strAbsoluteIdentifier, getRoot());
			// The trigger copies batch mode, user, subject, origin context, definition and
			// instance from this context, and the instance then stores the trigger as its own
			// workflow context.
			WorkflowEngineTransitionTrigger wrapperET = new WorkflowEngineTransitionTrigger(
					getRoot());
			wrapperET.setBatchMode(isBatchMode());
			wrapperET.setUser(getUser());
			wrapperET.setWorkflowSubject(getWorkflowSubject());
			wrapperET.setOriginContext(getOriginContext());
			wrapperET.setWorkflowDefinition(cWorkflowDefinition);

			wrapperET.setWorkflowInstance(getWorkflowInstance());

			// Store the workflow context in the workflow instance
			getWorkflowInstance().setWorkflowContext(wrapperET);

			// Structure to support cookie
			cookie = wrapperET
					.getRoot()
					.getCollection("~y1H7f3I6FXfH[X]")
					.create();
			
			// The cookie is a newly created object whose property is set to the same property read
			// from the instance, and it is put in the trigger's bag under "#Container".
			String strTempNameID = getWorkflowInstance().getMegaObject().getProp(
					"~310000000D00[X]");
			cookie.setProp("~310000000D00[X]", strTempNameID);
			wrapperET.setContextInBag(cookie, "#Container");
		}
		else
		{
			// Instance is not created
			setWorkflowInstance(null);
			// Failure path: the context instance is cleared, the returned value comes from
			// getObjectFromID, and the report is marked unsuccessful.
			cookie = getRoot().getObjectFromID("");

			getWorkflowReport().setSucces(false);
		}
		addDebugMessage("INSTANCIATION_END", getWorkflowSubject());

		return cookie;
	}

	/**
	 * Create the workflow instance with its definition link, initial status and subject link
	 */
	private MegaObject createWorkflowInstance()
	{
		MegaObject mgoWorkflowInstance = null;

		if (getWorkflowSubject().exists())
		{
			// An existing subject whose type is a subclass of the system subject metaclass gets an
			// instance from the System collection; every other case, including a missing subject,
			// uses the Base collection.
			if ((boolean) getWorkflowSubject().getTypeObject().invokeFunction("IsSubClassOf", "~FQTx8(GkEDo2[Workflow Subject System]"))
			{
				mgoWorkflowInstance = getRoot().getCollection(WorkflowInstance.ID_System).create();
			}
			else
			{
				if ((boolean) getWorkflowSubject().getTypeObject().invokeFunction("IsSubClassOf", "~jvLwCZVv9bo2[Workflow Subject]"))
				{
					mgoWorkflowInstance = getRoot().getCollection(WorkflowInstance.ID_Base).create();
				}
				else
				{
					mgoWorkflowInstance = getRoot().getCollection(WorkflowInstance.ID_Base).create();
				}
			}

		}
		else
		{
			// Use WI Base Pattern.
			mgoWorkflowInstance = getRoot().getCollection(WorkflowInstance.ID_Base).create();
		}

		// Workflow Engine version used for creation of the workflow instance
		mgoWorkflowInstance.setProp("~RejdHHw0Cz50[Workflow Engine Version]", "3.0");

		// Must come before the following steps, because each of them reads the new instance
		// through getWorkflowInstance.
		setNewWorkflowInstance(mgoWorkflowInstance);

		setContextInBag(mgoWorkflowInstance, "WorkflowContext");

		// Definition link, initial status, then the subject link, which is added only when the
		// subject exists.
		addLinkFromWorkflowInstanceToWorkflowDefinition();

		addInitialStatus();

		// linked WI to the subject
		if (getWorkflowSubject().exists())
		{
			addLinkFromWorkflowInstanceToWorkflowSubject();
		}

		return mgoWorkflowInstance;
	}

	/**
	 * Links workflow instance to workflow definition
	 */
	public void addLinkFromWorkflowInstanceToWorkflowDefinition()
	{
		// Resolves the definition object the same way as instanciate, then adds it through the
		// association chosen by the instance's type (system or base).
		MegaObject mgoWorkflowDefinition = getWorkflowDefinition().getMegaObject();
		if (mgoWorkflowDefinition == null)
		{
			mgoWorkflowDefinition = getWorkflowInstance().getMegaObject().getRoot() .getCollection(WorkflowDefinition.ID) .get("~"+ getWorkflowDefinition().getMegaObjectID());
		}

		if (true == getWorkflowInstance().isTypeSystem())
		{
			MegaCollection cltWICylinders;
			cltWICylinders = getWorkflowInstance().getMegaObject().getCollection(
					"~LltuDLkv9HX0[Workflow Instance.Workflow Definition]");
			cltWICylinders.add(mgoWorkflowDefinition);
		}
		else
		{
			MegaCollection cltWICylinders;
			cltWICylinders = getWorkflowInstance().getMegaObject().getCollection(
					"~wxc2S2YqJ9tB[Workflow Definition]");
			cltWICylinders.add(mgoWorkflowDefinition);
		}
		// Naming runs after the definition link and the wrapper are set on the instance.
		getWorkflowInstance().setWorkflowDefinition(getWorkflowDefinition());

		WorkflowUtility.setNameForWorkflowInstance(getWorkflowInstance().getMegaObject());

	}

	/**
	 * Create and Add Status Instance into Workflow Instance
	 */
	public void addInitialStatus()
	{
		// Creates the status instance in the System or Base collection to match the instance's
		// type, and stores its absolute identifier in the instance's initial status property.
		MegaObject mgoWorkflowStatusInstance = null;

		// Initial status
		if (true == getWorkflowInstance().isTypeSystem())
		{
			mgoWorkflowStatusInstance = getRoot().getCollection(WorkflowStatusInstance.ID_System).create();
		}
		else
		{
			mgoWorkflowStatusInstance = getRoot().getCollection(WorkflowStatusInstance.ID_Base).create();
		}

		// Visual Link initial status
		getWorkflowInstance().getMegaObject().setProp(
				"~dcuUxkt0Cv10[Initial Workflow Status Instance]",
				mgoWorkflowStatusInstance.getProp("~310000000D00[Absolute Identifier]"));

		// Workflow Status
		MegaObject mgoWorkflowStatus = getWorkflowDefinition().getInitialStatus().getMegaObject();
		// Falls back to a lookup by "~" plus the initial status ID when the definition's initial
		// status has no loaded object.
		if (mgoWorkflowStatus == null)
		{
			mgoWorkflowStatus = getWorkflowInstance().getMegaObject().getRoot().getCollection(WorkflowStatus.ID).get("~"+ getWorkflowDefinition().getInitialStatus().getMegaObjectID());
		}

		if (true == getWorkflowInstance().isTypeSystem())
		{
			// Initial Workflow Status
			MegaCollection cltWISCylinders;
			cltWISCylinders = mgoWorkflowStatusInstance
					.getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]");
			cltWISCylinders.add(mgoWorkflowStatus);

			// Activator
			cltWISCylinders = mgoWorkflowStatusInstance
					.getCollection("~8uLwMWVv9jd2[Workflow Status Instance.Activator]");
			// The activator is the current user's ID, taken from the environment at creation time.
			cltWISCylinders.add(getRoot().currentEnvironment().getCurrentUserID());

			// Owner Status
			cltWISCylinders = getWorkflowInstance().getMegaObject().getCollection(
					"~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]");
			// The receiver add(...) is evaluated before its argument, so Order is the collection
			// size after the add; for a new instance with no owned status the first status gets
			// Order "1".
			cltWISCylinders.add(mgoWorkflowStatusInstance).setProp("~410000000H00[Order]",
					Integer.toString(cltWISCylinders.size()));
		}
		else
		{
			MegaCollection cltWISCylinders;
			cltWISCylinders = mgoWorkflowStatusInstance.getCollection("~d7uI8naqJPFR[Workflow Status]");
			cltWISCylinders.add(mgoWorkflowStatus);

			// Activator
			cltWISCylinders = mgoWorkflowStatusInstance
					.getCollection("~q6uIXuaqJPkR[Activator]");
			cltWISCylinders.add(getRoot().currentEnvironment().getCurrentUserID());

			// Owner Status
			cltWISCylinders = getWorkflowInstance().getMegaObject().getCollection(
					"~uxc2pUYqJnKD[Owned Status Instance Base]");
			// Same Order rule as the system branch, on the base association.
			cltWISCylinders.add(mgoWorkflowStatusInstance).setProp("~410000000H00[Order]",
					Integer.toString(cltWISCylinders.size()));
		}

		// Context
		mgoWorkflowStatusInstance.setProp("~Dl)PstMpBvk0[X]", "A");

		// Rename the workflow status Instance
		nameWorkflowStatusInstance(mgoWorkflowStatusInstance, mgoWorkflowStatus,
				getWorkflowInstance().getMegaObject());

		// The new status instance becomes the context's current status before the instance's own
		// property is set.
		setCurrentWorkflowStatusInstanceFromMegaObject(mgoWorkflowStatusInstance);

		getWorkflowInstance().getMegaObject().setProp("~ZmbawBvGAn10[X]", "R");
	}

	/**
	 * Set back workflow instance created to workflow subject
	 */
	public void addLinkFromWorkflowInstanceToWorkflowSubject()
	{
		// Nothing is linked when the subject does not exist.
		MegaObject mgoWorkflowSubject = getWorkflowSubject();
		if (mgoWorkflowSubject.exists())
		{
			// The association end from subject to instance depends on the subject, and the
			// instance supplies it.
			String strMEndWorkflowInstance = getWorkflowInstance().GetMetaAssociationEndSubjectToWorkflowInstance(mgoWorkflowSubject);
			if (strMEndWorkflowInstance != "")
			{
				mgoWorkflowSubject.getCollection(strMEndWorkflowInstance).add(
						getWorkflowInstance().getMegaObject());
			}
		}
	}

	/**
	 * Check whether Can Be Instanciated The Workflow Definition
	 * 
	 * @return Test Result
	 * @throws MegaException
	 */
	public boolean canBeInstanciated() throws MegaException
	{
		// Computes the verdict once and returns the cached value afterwards. An inactive
		// definition fails; an active one passes outright unless filter mode is 0 and the subject
		// exists. With a subject, it needs an existing subject metaclass and a passing
		// isCheckInstanciation. For origin "SUBJECT CREATION" the definition's automatic property
		// decides; otherwise a unique definition needs no instance at all, and a non-unique one
		// needs no running instance.
		boolean isOK = false;

		if (-1 == m_iWorkflowCanBeInstanciated)
		{
			if (getWorkflowDefinition().isActiveWorkflowDefinition())
			{
				isOK = true;

				if (getFilterMode() == 0)
				{
					MegaObject mgoWorkflowSubject = getWorkflowSubject();

					if (mgoWorkflowSubject.exists())
					{
						MegaObject mgoSubjectMetaClass;
						mgoSubjectMetaClass = getWorkflowDefinition().getSubjectMetaClass(
								mgoWorkflowSubject);
						isOK = (mgoSubjectMetaClass != null && mgoSubjectMetaClass.exists());
						if (isOK)
						{
							isOK = getWorkflowDefinition().isCheckInstanciation(
									mgoWorkflowSubject, this);

							if (isOK)
							{
								if ("SUBJECT CREATION".compareTo(getOriginContext()) == 0)
								{
									isOK = getWorkflowDefinition().isInstanciationAutomaticProperty(
											mgoWorkflowSubject);
								}
								else
								{
									if (isOK)
									{

										if (getWorkflowDefinition().isUniqueInstanciation(
												mgoWorkflowSubject))
										{
											// Example: a unique definition with one ended instance
											// on the subject gives count 1, so it fails and a
											// translatable message is added with level 0.
											isOK = getWorkflowInstances().count() == 0;
											if (!isOK)
											{
												addMessage(
														getRoot()
																.currentEnvironment()
																.resources()
																.codeTemplate(
																		"~4BOByx2qGbfC[Unique Instanciation]",
																		"Translatable"), 0);
											}
										}
										else
										{
											// Example: a non-unique definition whose only instance
											// has ended without being canceled gives a running
											// count of 0, so instantiation is allowed.
											isOK = getRunningWorkflowInstances().count() == 0;
										}
									}

								}
							}
						}
					}
				}
			}
			if (isOK)
			{
				m_iWorkflowCanBeInstanciated = 1;
			}
			else
			{
				m_iWorkflowCanBeInstanciated = 0;
			}
		}
		else
		{
			// Cached path: no definition or subject checks run again until restore resets the
			// cache.
			isOK = (1 == m_iWorkflowCanBeInstanciated);
		}

		return isOK;
	}

	/**
	 * Get Workflow Definition Series That Can be Instanciated On The Workflow
	 * Subject
	 * 
	 * @param mgroot
	 *            MegaRoot
	 * @param cWrapperWorkflowParameter
	 *            Wrapper Workflow Parameter
	 * @param strOriginContext
	 *            Origin context, ignored when empty
	 * @return Instanciable Workflow Definition Series
	 * @throws MegaException
	 */
	public static CWorkflowCollection getInstanciableWorkflowDefinition(MegaRoot mgroot,
			CWrapperWorkflowParameter cWrapperWorkflowParameter, String strOriginContext)
			throws MegaException
	{
		// Candidates come from the parameter's definition when it exists, else from the
		// parameter's subject, else from all definitions available in the current environment.
		CWorkflowCollection cWorkflowDefinitionCollection = new CWorkflowDefinitionCollection(mgroot);
		CWorkflowDefinitionCollection cWorkflowParametrizedDefinitionCollection = new CWorkflowDefinitionCollection(
				mgroot);
		// Case 1 parameterized definition
		MegaObject mgoWorkflowDefinition = (MegaObject) cWrapperWorkflowParameter
				.getProperty("~458EBbZNFnkR[X]");
		// An existing parameterized definition is the only candidate, and the subject parameter is
		// not read.
		if (mgoWorkflowDefinition.exists())
		{
			CWorkflowDefinition cWorkflowDefinition = new CWorkflowDefinition(mgoWorkflowDefinition);
			cWorkflowParametrizedDefinitionCollection.add(cWorkflowDefinition);
		}
		else
		{
			// Case 2 definitions for a subject
			MegaObject mgoWorkflowSubject = (MegaObject) cWrapperWorkflowParameter
					.getProperty("~k3gIKMrvEXi7[X]");
			// The subject's collection replaces the empty one; if the subject has no definitions,
			// the fallback below still runs.
			if (mgoWorkflowSubject.exists())
			{
				CWorkflowSubject cWorkflowSubject = new CWorkflowSubject(mgoWorkflowSubject);
				cWorkflowParametrizedDefinitionCollection = cWorkflowSubject
						.getWorkflowDefinitionCollection();

			}
		}
		// Case 3 all available definitions
		if (cWorkflowParametrizedDefinitionCollection.count() == 0)
		{
			// Fallback: keeps only the definitions whose ID the current environment reports as
			// available.
			MegaCollection mgcWFDefinitions = mgroot.getCollection(WorkflowDefinition.ID);
			Iterator<MegaObject> it = mgcWFDefinitions.iterator();
			while (it.hasNext())
			{
				mgoWorkflowDefinition = it.next();
				if (mgroot.currentEnvironment().isAvailable(mgoWorkflowDefinition.getID()))
					cWorkflowParametrizedDefinitionCollection
							.add(new CWorkflowDefinition(mgoWorkflowDefinition));
			}
		}

		// Each candidate gets its own creator, so every cached verdict is per definition; a
		// passing definition keeps its creator as its workflow context for later use.
		for (int i = 1; i <= cWorkflowParametrizedDefinitionCollection.count(); i++)
		{
			CWorkflowDefinition cWorkflowDefinition = (CWorkflowDefinition) cWorkflowParametrizedDefinitionCollection
					.item(i);

			WorkflowEngineInstanceCreator wrapperI;
			wrapperI = new WorkflowEngineInstanceCreator(mgroot, cWrapperWorkflowParameter);
			wrapperI.setWorkflowDefinition(cWorkflowDefinition);
			// An empty origin context leaves the creator's origin context as the parameters set
			// it.
			if (!strOriginContext.isEmpty())
			{
				wrapperI.setOriginContext(strOriginContext);
			}
			boolean canBeInstanciated = wrapperI.canBeInstanciated();
			if (canBeInstanciated)
			{
				cWorkflowDefinitionCollection.add(cWorkflowDefinition);
				cWorkflowDefinition.setWorkflowContext(wrapperI);
			}
		}

		return cWorkflowDefinitionCollection;
	}

	/**
	 * Needed before asking canBeInstanciated again on the same creator after its definition,
	 * subject or filter mode changes; otherwise the first verdict is returned unchanged.
	 */
	public void restore()
	{
		// Restore the value cached by canBeInstanciated in case of iteration in
		// the same workflowContext
		m_iWorkflowCanBeInstanciated = -1;
	}

	/**
	 * A subject that does not exist counts as available; an existing one is checked by its ID
	 * against the current environment.
	 */
	private static boolean isSujectAvailable(MegaObject mgoWorkflowSubject)
	{
		boolean isSubjectAvailable = true;
		if (mgoWorkflowSubject.exists())
		{
			isSubjectAvailable = mgoWorkflowSubject.getRoot().currentEnvironment()
					.isAvailable(mgoWorkflowSubject.getID());
		}
		return isSubjectAvailable;
	}
}
