/*
 * Runs one workflow transition on many selected objects at once and reports the outcome for each
 * of them. OnWizInitialize creates a WorkflowEngine, then works out which mass transitions are
 * shared by every selected subject, subject-system item or instance. While doing so it queues
 * MassTransition entries in m_vMassTransition, holding a trigger for each existing instance or a
 * creator for each instanciable definition. WizPageCheck reads how many shared transitions there
 * are. When the user leaves the selection page, OnWizNext runs the chosen transition over the
 * matching entries, sorts the results by failure kind and writes report rows, and instances
 * created for failed transitions are deleted on cancel or terminate.
 */
package com.pribenia.modeling.workflowengine.gui;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaPropertyPage;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.api.CWorkflowParameter;
import com.pribenia.modeling.workflowengine.api.WorkflowEngine;
import com.pribenia.modeling.workflowengine.api.WorkflowInstanceCreator;
import com.pribenia.modeling.workflowengine.api.WorkflowResult;
import com.pribenia.modeling.workflowengine.api.WorkflowTransitionTrigger;
import com.pribenia.modeling.workflowengine.object.CWorkflowCollection;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransition;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransitionCollection;

import java.util.Vector;

/**
 * State built in OnWizInitialize is read later by WizPageCheck and OnWizNext, so those callbacks
 * rely on initialization having run first on the same object.
 */
public class WorkflowMassTransitionTriggerWizard
{
	static final String							cookieMetaWizard										= "~DutIllKV5X40[Meta Wizard]";
	static final String							cookieDescription										= "~ZP18rNIZFH)G[Workflow Mass Transition Trigger Collaboration]";
	/**
	 * Context property keys for the three possible selections; setWorkflowTransition uses the
	 * first of them that is non-empty, checked in this order.
	 */
	static final String							cookieWorkflowSubject									= "~jvLwCZVv9bo2[Workflow Subject]";
	static final String							cookieWorkflowSubjectSystem								= "~FQTx8(GkEDo2[Workflow Subject System]";
	static final String							cookieWorkflowInstance									= "~yuLwsLVv9H52[Workflow Instance]";
	/**
	 * Key of the context property that holds the shared transitions, and also the argument passed
	 * to WorkflowUtility.isObjectAvailableForUIPermission when transitions are filtered.
	 */
	static final String							cookieWorkflowMassTransition							= "~x2(oqnym9HC0[Workflow Transition]";
	/**
	 * Key under which the context holds the ID of the transition the user picked; OnWizNext
	 * resolves that ID with getObjectFromID.
	 */
	static final String							cookieWorkflowMassTransitionSelection					= "~DR18(bIZFzSH[Workflow Mass Transition Selection]";
	/**
	 * Key of the report collection: OnWizInitialize stores a root collection under it, and
	 * addSubjectInReport creates one row per processed target inside it.
	 */
	static final String							cookieWorkflowMassTransitionSubject						= "~vYDjdG(ZFzJ1[Workflow Mass Transition - Subject Ok]";
	/**
	 * Property keys that addSubjectInReport sets on each report row: the full message, its first
	 * line, and a result code.
	 */
	static final String							cookieWorkflowMassTransitionMessage						= "~HWDjgy)ZFXd1[Workflow Mass Transition Message]";
	static final String							cookieWorkflowMassTransitionMessageHeader				= "~ykZKlZObFbx6[Workflow Mass Transition Message Header]";
	static final String							cookieWorkflowMassTransitionResult						= "~piZKj7NbFfa6[Workflow Mass Transition Result]";
	static final String							cookieWorkflowMassTransitionConfirmation				= "~uapDw6aeFnB8[Confirmation for Mass Transition]";
	/**
	 * Key under which OnWizNext stores the summary text built from one of the two code templates
	 * below.
	 */
	static final String							cookieWorkflowMassTransitionSummary						= "~8PLjbshdFDwI[Workflow Mass Transition Summary]";
	
	static final String							cookieWorkflowMassTransitionCanceled					= "~)dpD4paeFrM8[Mass Transition Canceled]";
	/**
	 * Code-template keys read in OnWizNext: the failed template receives the failure count for
	 * %s%, and the succes template receives the selection size.
	 */
	static final String							cookieWorkflowMassTransitionFailed						= "~xapDXsaeFjS8[Mass Transition Failed]";
	static final String							cookieWorkflowMassTransitionSucces						= "~rbpDisaeFfV8[Mass Transition Succes]";
	
	/**
	 * Result codes written to each report row: S for success, and FU, FS, FC, FA or FI for a
	 * failure, as chosen in addSubjectInReport.
	 */
	static final String							cookieWorkflowMassTransitionResultSucces				= "S";
	static final String							cookieWorkflowMassTransitionResultFailed_User			= "FU";
	static final String							cookieWorkflowMassTransitionResultFailed_Standard		= "FS";
	static final String							cookieWorkflowMassTransitionResultFailed_Condition		= "FC";
	static final String							cookieWorkflowMassTransitionResultFailed_Action			= "FA";
	static final String							cookieWorkflowMassTransitionResultFailed_Instanciation	= "FI";
	static final String							cookieWorkflowMassTransitionResultWarning				= "W";
	/**
	 * Report row property set to "~" followed by the target's absolute identifier; the name
	 * property below is copied from the target unchanged.
	 */
	static final String							cookieWorkflowMassTransitionObject						= "~OZDj)v)ZFnU1[Workflow Mas Transition Object]";
	static final String							cookieWorkflowMassTransitionName						= "~210000000900[Name]";
	
	/**
	 * Page IDs compared against MegaPropertyPage.getID() in OnWizNext and WizPageCheck.
	 */
	static final String							pageUnchecked											= "{24F42016-4F8D-4330-FFFF-FFFFFFFFFFFF}";
	static final String							pageTransitionSelection									= "{25112016-4F8D-435E-FFFF-FFFFFFFFFFFF}";
	static final String							pageReport												= "{25242016-4F8D-438B-FFFF-FFFFFFFFFFFF}";
	
	static final String							codeTemplateConfirmation								= "~Nrwc2)hbFL3T[Confirmation to Mass Transition]";
	
	static final int							codeConfirmation_Yes									= 6;
	
	/**
	 * Created by setWorkflowEngine during OnWizInitialize; null before that point.
	 */
	private WorkflowEngine						m_ojobjWorkflowEngine									= null;
	
	/**
	 * Set only by setWorkflowTransitionForInstance; it tells OnWizNext to report the workflow
	 * instance rather than the subject as the target.
	 */
	private boolean								m_bMassTransitionForWorkflowInstance					= false;
	/**
	 * Set in OnWizNext when the chosen transition leaves an initial status; it switches the run to
	 * the instantiate-then-trigger path.
	 */
	private boolean								m_bMassTransitionToStartWorkflow						= false;
	/**
	 * Size of the selection that was used, for example 3 when three subjects were selected; it
	 * sets the progress range and the success count in the summary, however many entries actually
	 * run.
	 */
	int											m_iNbMassTransition										= 0;
	
	/**
	 * Transitions shared by all processed selections; this is what the selection page offers and
	 * what WizPageCheck counts.
	 */
	CWorkflowCollection							m_ojcolWorkflowTransition								= null;
	/**
	 * Work list built during initialization: each entry holds a trigger for an existing instance
	 * or a creator for a definition, together with the transitions available to it.
	 */
	Vector<MassTransition>						m_vMassTransition										= null;
	/**
	 * IDs of instances created during the run whose transition then failed; the list is created
	 * lazily by getInstanceToDelete.
	 */
	Vector<String>								m_vInstanceToDeleteId									= null;
	
	/**
	 * One unit of work. The add methods set either the trigger (for an existing instance) or the
	 * creator (for a definition), and OnWizNext later sets the target object shown in the report.
	 * On the creation path, the trigger is also filled in after instantiation so that the report
	 * can read its result.
	 */
	private class MassTransition
	{
		CWorkflowCollection			m_ojcolNextWorkflowTransition	= null;
		WorkflowTransitionTrigger	m_WorkflowTransitionTrigger		= null;
		WorkflowInstanceCreator		m_WorkflowInstanceCreator		= null;
		MegaObject					m_WorkflowObject				= null;
		
		public MassTransition(MegaRoot root)
		{
			// Starts with an empty collection; addWorkflowTransitionTrigger and
			// addWorkflowInstanceCreator replace it with the per-instance or per-definition
			// collection.
			m_ojcolNextWorkflowTransition = new CWorkflowTransitionCollection(root);
		}
		
		public CWorkflowCollection getWorkflowTransition()
		{
			return m_ojcolNextWorkflowTransition;
		}
		
		public void setWorkflowTransition(CWorkflowCollection ojcolWorkflowTransition)
		{
			m_ojcolNextWorkflowTransition = ojcolWorkflowTransition;
		}
		
		public WorkflowTransitionTrigger getWorkflowTransitionTrigger()
		{
			return m_WorkflowTransitionTrigger;
		}
		
		public void setWorkflowTransitionTrigger(WorkflowTransitionTrigger oWorkflowTransitionTrigger)
		{
			m_WorkflowTransitionTrigger = oWorkflowTransitionTrigger;
		}
		
		public WorkflowInstanceCreator getWorkflowInstanceCreator()
		{
			return m_WorkflowInstanceCreator;
		}
		
		public void setWorkflowInstanceCreator(WorkflowInstanceCreator oWorkflowInstanceCreator)
		{
			m_WorkflowInstanceCreator = oWorkflowInstanceCreator;
		}
		
		public MegaObject getWorkflowObject()
		{
			return m_WorkflowObject;
		}
		
		public void setWorkflowObject(MegaObject oWorkflowObject)
		{
			m_WorkflowObject = oWorkflowObject;
		}
		
	}
	
	private WorkflowEngine getWorkflowEngine()
	{
		return m_ojobjWorkflowEngine;
	}
	
	/**
	 * Must run before setWorkflowTransition, which queries this engine.
	 */
	private void setWorkflowEngine(MegaRoot root)
	{
		m_ojobjWorkflowEngine = new WorkflowEngine(root);
	}
	
	private CWorkflowCollection getWorkflowTransition()
	{
		return m_ojcolWorkflowTransition;
	}
	
	/**
	 * Picks the first non-empty selection among subjects, subject-system items and instances,
	 * computes the shared transitions for it, and publishes them under
	 * cookieWorkflowMassTransition.
	 */
	private void setWorkflowTransition(MegaWizardContext ctx) throws MegaException
	{
		// A fresh list on each call, so entries from an earlier initialization are not kept.
		m_vMassTransition = new Vector<MassTransition>();
		
		MegaCollection collectionWorkflowSubject = (MegaCollection) ctx.property(cookieWorkflowSubject);
		MegaCollection collectionWorkflowSubjectSystem = (MegaCollection) ctx.property(cookieWorkflowSubjectSystem);
		MegaCollection collectionWorkflowInstance = (MegaCollection) ctx.property(cookieWorkflowInstance);
		
		if (collectionWorkflowSubject.size() > 0)
		{
			m_iNbMassTransition = collectionWorkflowSubject.size();
			setWorkflowTransitionForSubject(ctx, (MegaCollection) ctx.property(cookieWorkflowSubject));
			// The property is replaced by a new root selection and then refilled with the items it
			// held, so afterwards it holds a selection with the original contents.
			ctx.property(cookieWorkflowSubject, ctx.template().getRoot().getSelection(cookieWorkflowSubject));
			((MegaCollection) ctx.property(cookieWorkflowSubject)).insert(collectionWorkflowSubject);
		}
		else if (collectionWorkflowSubjectSystem.size() > 0)
		{
			m_iNbMassTransition = collectionWorkflowSubjectSystem.size();
			setWorkflowTransitionForSubject(ctx, (MegaCollection) ctx.property(cookieWorkflowSubjectSystem));
			ctx.property(cookieWorkflowSubjectSystem, ctx.template().getRoot().getSelection(cookieWorkflowSubjectSystem));
			((MegaCollection) ctx.property(cookieWorkflowSubjectSystem)).insert(collectionWorkflowSubjectSystem);
		}
		else if (collectionWorkflowInstance.size() > 0)
		{
			m_iNbMassTransition = collectionWorkflowInstance.size();
			setWorkflowTransitionForInstance(ctx, (MegaCollection) ctx.property(cookieWorkflowInstance));
			ctx.property(cookieWorkflowInstance, ctx.template().getRoot().getSelection(cookieWorkflowInstance));
			((MegaCollection) ctx.property(cookieWorkflowInstance)).insert(collectionWorkflowInstance);
		}
		
		// A new selection is always stored here, but it is filled only when the shared set is
		// non-empty, so otherwise the selection page sees an empty list.
		ctx.property(cookieWorkflowMassTransition, ctx.template().getRoot().getSelection(""));
		if (m_ojcolWorkflowTransition.count() > 0)
		{
			((MegaCollection) ctx.property(cookieWorkflowMassTransition)).insert(getWorkflowTransition().getMegaCollection());
		}
	}
	
	/**
	 * For each selected instance, collects the mass transitions the engine reports as available
	 * and permitted, queues a trigger entry for it, and narrows m_ojcolWorkflowTransition to the
	 * transitions shared with every instance seen so far. Processing stops as soon as the shared
	 * set is empty.
	 */
	private void setWorkflowTransitionForInstance(MegaWizardContext ctx, MegaCollection collectionWorkflowInstances) throws MegaException
	{
		boolean bWorkflowTransitionFind = false;
		m_bMassTransitionForWorkflowInstance = true;
		
		// These collections are indexed from 1, so the loop runs from 1 to size inclusive.
		for (int iInstance = 1; iInstance < (collectionWorkflowInstances.size() + 1); iInstance++)
		{
			MegaObject objectWorkflowInstance = collectionWorkflowInstances.get(iInstance);
			
			CWorkflowParameter objWFParameters = getWorkflowEngine().NewParameter();
			objWFParameters.setPropertyObject("~uh0I(bdFFrSL[X]", objectWorkflowInstance);
			objWFParameters.setProperty("~TX9dewv9FzWN[X]", "1");
			MegaCollection collectionFindedInstance = getWorkflowEngine().getWorkflowInstances(objWFParameters);
			
			// Only an exact single match is processed; zero or several matches leave this instance
			// out of both the entry list and the intersection.
			if (collectionFindedInstance.size() == 1)
			{
				MegaObject objectInstance = collectionFindedInstance.get(1);
				
				// Transitions are read from the instance the engine found, not from the selected
				// object itself.
				MegaCollection ojcolAvailableWfTransitionsOnInstance = objectInstance.getCollection("~ist4bGn7FTXN[X]");
				CWorkflowCollection ojcolWorkflowTransition = new CWorkflowTransitionCollection(ctx.template().getRoot());
				for (int iCollAvailableWfTransit = 1; iCollAvailableWfTransit < (ojcolAvailableWfTransitionsOnInstance.size() + 1); iCollAvailableWfTransit++)
				{
					MegaObject objAvailableTransit = ojcolAvailableWfTransitionsOnInstance.get(iCollAvailableWfTransit);
					// Transitions that the user may not see in this UI context are skipped before
					// the mass-transition test.
					if (!WorkflowUtility.isObjectAvailableForUIPermission(objAvailableTransit.getRoot(), objAvailableTransit.megaField(), cookieWorkflowMassTransition))
					{
						continue;
					}
					
					CWorkflowTransition objTransition = new CWorkflowTransition(objAvailableTransit.getProp("~310000000D00[X]"), ctx.template().getRoot());
					if (objTransition.isMassTransition())
					{
						ojcolWorkflowTransition.add(objTransition);
						bWorkflowTransitionFind = true;
					}
					
				}
				
				// The flag is not reset for each instance, so once any transition has been found,
				// later instances also get an entry even if their own collection is empty;
				// OnWizNext skips such entries because the chosen transition is not found in them.
				if (bWorkflowTransitionFind)
				{
					addWorkflowTransitionTrigger(ctx, ojcolWorkflowTransition, getWorkflowEngine().WorkflowTransitionTrigger(objectInstance));
				}
				
				// The first instance seeds the shared set; later instances can only remove from
				// it.
				if (iInstance == 1)
				{
					m_ojcolWorkflowTransition = ojcolWorkflowTransition;
				}
				else
				{
					// Removes every shared transition that the current instance lacks. Example:
					// shared {A,B,C} and current {A,C}: at index 2, B is removed, the index steps
					// back to 1, the loop advances to 2 where C now sits, and C is kept, leaving
					// {A,C}.
					for (int iAllObjectTransition = 1; iAllObjectTransition < (m_ojcolWorkflowTransition.count() + 1); iAllObjectTransition++)
					{
						CWorkflowTransition objTransition = (CWorkflowTransition) m_ojcolWorkflowTransition.item(iAllObjectTransition);
						if (null == ojcolWorkflowTransition.itemFromObject(objTransition))
						{
							m_ojcolWorkflowTransition.remove(objTransition);
							
							bWorkflowTransitionFind = ((m_ojcolWorkflowTransition.count()) > 0 ? true : false);
							// Removing an item shifts the later items down by one, so the index
							// steps back to revisit the same position.
							iAllObjectTransition--;
							
							if (!bWorkflowTransitionFind)
							{
								// An empty shared set ends this scan, and the check below then
								// ends the outer loop too.
								break;
							}
						}
					}
				}
			}
			
			if (!bWorkflowTransitionFind)
			{
				break;
			}
		}
	}
	
	/**
	 * Applies the same narrowing as for instances, except that each subject may have several
	 * instances. A subject's set is the union over its instances, and one trigger entry is queued
	 * per instance with that instance's own transitions. Afterwards the set is emptied if nothing
	 * is shared, and then the transitions and creator entries from instanciable definitions are
	 * added.
	 */
	private void setWorkflowTransitionForSubject(MegaWizardContext ctx, MegaCollection collectionWorkflowSubjects) throws MegaException
	{
		boolean bWorkflowTransitionFind = false;
		for (int iSubject = 1; iSubject < (collectionWorkflowSubjects.size() + 1); iSubject++)
		{
			MegaObject objectWorkflowSubject = collectionWorkflowSubjects.get(iSubject);
			
			CWorkflowParameter objWFParameters = getWorkflowEngine().NewParameter();
			objWFParameters.setPropertyObject("~k3gIKMrvEXi7[X]", objectWorkflowSubject);
			objWFParameters.setProperty("~TX9dewv9FzWN[X]", "1");
			MegaCollection collectionFindedInstance = getWorkflowEngine().getWorkflowInstances(objWFParameters);
			
			// Union over all instances of this subject; it is what gets intersected across
			// subjects.
			CWorkflowCollection ojcolWorkflowTransition = new CWorkflowTransitionCollection(ctx.template().getRoot());
			for (int iInstance = 1; iInstance < (collectionFindedInstance.size() + 1); iInstance++)
			{
				MegaObject objectInstance = collectionFindedInstance.get(iInstance);
				
				MegaCollection ojcolAvailableWfTransitionsOnInstance = objectInstance.getCollection("~ist4bGn7FTXN[X]");
				// Per-instance set handed to that instance's trigger entry.
				CWorkflowCollection ojcolWorkflowTransitionByInstance = new CWorkflowTransitionCollection(ctx.template().getRoot());
				for (int iCollAvailableWfTransit = 1; iCollAvailableWfTransit < (ojcolAvailableWfTransitionsOnInstance.size() + 1); iCollAvailableWfTransit++)
				{
					MegaObject objAvailableTransit = ojcolAvailableWfTransitionsOnInstance.get(iCollAvailableWfTransit);
					if (!WorkflowUtility.isObjectAvailableForUIPermission(objAvailableTransit.getRoot(), objAvailableTransit.megaField(), cookieWorkflowMassTransition))
					{
						continue;
					}
					
					CWorkflowTransition objTransition = new CWorkflowTransition(objAvailableTransit.getProp("~310000000D00[X]"), ctx.template().getRoot());
					if (objTransition.isMassTransition())
					{
						ojcolWorkflowTransition.add(objTransition);
						ojcolWorkflowTransitionByInstance.add(objTransition);
						
						bWorkflowTransitionFind = true;
					}
					
				}
				
				if (bWorkflowTransitionFind)
				{
					addWorkflowTransitionTrigger(ctx, ojcolWorkflowTransitionByInstance, getWorkflowEngine().WorkflowTransitionTrigger(objectInstance));
				}
			}
			
			// The first subject seeds the shared set; later subjects only narrow it, in the same
			// way as in setWorkflowTransitionForInstance.
			if (iSubject == 1)
			{
				m_ojcolWorkflowTransition = ojcolWorkflowTransition;
			}
			else
			{
				for (int iAllObjectTransition = 1; iAllObjectTransition < (m_ojcolWorkflowTransition.count() + 1); iAllObjectTransition++)
				{
					CWorkflowTransition objTransition = (CWorkflowTransition) m_ojcolWorkflowTransition.item(iAllObjectTransition);
					if (null == ojcolWorkflowTransition.itemFromObject(objTransition))
					{
						m_ojcolWorkflowTransition.remove(objTransition);
						
						bWorkflowTransitionFind = ((m_ojcolWorkflowTransition.count()) > 0 ? true : false);
						iAllObjectTransition--;
						
						if (!bWorkflowTransitionFind)
						{
							break;
						}
					}
				}
			}
			
			if (!bWorkflowTransitionFind)
			{
				break;
			}
		}
		
		// Replaces a partly narrowed set with an empty one, so that the definition step starts
		// with iTotalTransition at 0.
		if (!bWorkflowTransitionFind)
		{
			m_ojcolWorkflowTransition = new CWorkflowTransitionCollection(ctx.template().getRoot());
		}
		
		// Runs after the instance transitions are settled, because it uses their count as a
		// boundary it leaves untouched.
		setWorkflowTransitionToInstanciateForSubject(ctx, collectionWorkflowSubjects);
	}
	
	/**
	 * Wraps a per-instance transition set and its trigger in a new entry and appends it to
	 * m_vMassTransition, which setWorkflowTransition must already have created.
	 */
	private void addWorkflowTransitionTrigger(MegaWizardContext ctx, CWorkflowCollection ojcolWorkflowTransitionTrigger, WorkflowTransitionTrigger objWorkflowTransitionTrigger)
	{
		MassTransition WorkflowTransit = new MassTransition(ctx.template().getRoot());
		WorkflowTransit.setWorkflowTransition(ojcolWorkflowTransitionTrigger);
		WorkflowTransit.setWorkflowTransitionTrigger(objWorkflowTransitionTrigger);
		
		m_vMassTransition.add(WorkflowTransit);
	}
	
	/**
	 * Adds transitions that would start a new workflow. For each subject, the engine's
	 * instanciable definitions are scanned the way instances are, and a creator entry is queued
	 * per definition. Their mass transitions are appended after the instance transitions and
	 * narrowed across subjects.
	 */
	private void setWorkflowTransitionToInstanciateForSubject(MegaWizardContext ctx, MegaCollection collectionWorkflowSubjects) throws MegaException
	{
		// The first iTotalTransition positions hold the instance transitions and are left out of
		// the narrowing below.
		int iTotalTransition = m_ojcolWorkflowTransition.count();
		// Starts true when instance transitions exist, so definition entries are queued and the
		// loop continues even if a definition offers none.
		boolean bWorkflowTransitionFind = (iTotalTransition > 0 ? true : false);
		for (int iSubject = 1; iSubject < (collectionWorkflowSubjects.size() + 1); iSubject++)
		{
			MegaObject objectWorkflowSubject = collectionWorkflowSubjects.get(iSubject);
			
			CWorkflowParameter objWFParameters = getWorkflowEngine().NewParameter();
			objWFParameters.setPropertyObject("~k3gIKMrvEXi7[X]", objectWorkflowSubject);
			objWFParameters.setProperty("~TX9dewv9FzWN[X]", "1");
			MegaCollection collectionFindedDefinition = getWorkflowEngine().getInstanciableWorkflowDefinition(objWFParameters);
			
			CWorkflowCollection ojcolWorkflowTransition = new CWorkflowTransitionCollection(ctx.template().getRoot());
			for (int iDefinition = 1; iDefinition < (collectionFindedDefinition.size() + 1); iDefinition++)
			{
				MegaObject objectDefinition = collectionFindedDefinition.get(iDefinition);
				
				MegaCollection ojcolAvailableWfTransitionsOnDefinition = objectDefinition.getCollection("~ist4bGn7FTXN[X]");
				CWorkflowCollection ojcolWorkflowTransitionByDefinition = new CWorkflowTransitionCollection(ctx.template().getRoot());
				for (int iCollAvailableWfTransit = 1; iCollAvailableWfTransit < (ojcolAvailableWfTransitionsOnDefinition.size() + 1); iCollAvailableWfTransit++)
				{
					MegaObject objAvailableTransit = ojcolAvailableWfTransitionsOnDefinition.get(iCollAvailableWfTransit);
					if (!WorkflowUtility.isObjectAvailableForUIPermission(objAvailableTransit.getRoot(), objAvailableTransit.megaField(), cookieWorkflowMassTransition))
					{
						continue;
					}
					
					CWorkflowTransition objTransition = new CWorkflowTransition(objAvailableTransit.getProp("~310000000D00[X]"), ctx.template().getRoot());
					if (objTransition.isMassTransition())
					{
						ojcolWorkflowTransition.add(objTransition);
						ojcolWorkflowTransitionByDefinition.add(objTransition);
						
						bWorkflowTransitionFind = true;
					}
					
				}
				
				if (bWorkflowTransitionFind)
				{
					addWorkflowInstanceCreator(ctx, ojcolWorkflowTransitionByDefinition, getWorkflowEngine().WorkflowInstanceCreator(objectDefinition));
				}
			}
			
			if (iSubject == 1)
			{
				// For the first subject, the definition transitions either become the whole set or
				// are appended after the instance transitions.
				if (iTotalTransition == 0)
				{
					m_ojcolWorkflowTransition = ojcolWorkflowTransition;
				}
				else
				{
					m_ojcolWorkflowTransition.addCollection(ojcolWorkflowTransition, true);
				}
			}
			else
			{
				// Narrowing starts at iTotalTransition + 1. Example: iTotalTransition is 2 and the
				// set is {A,B,X,Y}, with X and Y from definitions; the next subject offers {X}, so
				// positions 3 and 4 are checked, Y is removed, and A and B stay.
				for (int iAllObjectTransition = (iTotalTransition + 1); iAllObjectTransition < (m_ojcolWorkflowTransition.count() + 1); iAllObjectTransition++)
				{
					CWorkflowTransition objTransition = (CWorkflowTransition) m_ojcolWorkflowTransition.item(iAllObjectTransition);
					if (null == ojcolWorkflowTransition.itemFromObject(objTransition))
					{
						m_ojcolWorkflowTransition.remove(objTransition);
						
						// Only positions above iTotalTransition are removed, so when
						// iTotalTransition is above 0 the count cannot drop to zero here and the
						// flag stays true.
						bWorkflowTransitionFind = ((m_ojcolWorkflowTransition.count()) > 0 ? true : false);
						iAllObjectTransition--;
						
						if (!bWorkflowTransitionFind)
						{
							break;
						}
					}
				}
			}
			
			if (!bWorkflowTransitionFind)
			{
				break;
			}
		}
		
		if (!bWorkflowTransitionFind)
		{
			// With nothing shared, the set is emptied, and WizPageCheck then sees a count of 0.
			m_ojcolWorkflowTransition = new CWorkflowTransitionCollection(ctx.template().getRoot());
		}
	}
	
	/**
	 * Wraps a per-definition transition set and its creator in a new entry and appends it to
	 * m_vMassTransition.
	 */
	private void addWorkflowInstanceCreator(MegaWizardContext ctx, CWorkflowCollection ojcolWorkflowTransitionInstanciator, WorkflowInstanceCreator objWorkflowInstanceCreator)
	{
		MassTransition WorkflowTransit = new MassTransition(ctx.template().getRoot());
		WorkflowTransit.setWorkflowTransition(ojcolWorkflowTransitionInstanciator);
		WorkflowTransit.setWorkflowInstanceCreator(objWorkflowInstanceCreator);
		
		m_vMassTransition.add(WorkflowTransit);
	}
	
	/**
	 * Order matters: the report collection and the engine must exist before setWorkflowTransition
	 * runs.
	 */
	public void OnWizInitialize(MegaWizardContext ctx) throws MegaException
	{
		ctx.cookieDescription(cookieDescription);
		// The report collection starts as the root collection under the same key and is filled in
		// OnWizNext.
		ctx.property(cookieWorkflowMassTransitionSubject, ctx.template().getRoot().getCollection(cookieWorkflowMassTransitionSubject));
		setWorkflowEngine(ctx.template().getRoot());
		
		setWorkflowTransition(ctx);
	}
	
	/**
	 * Deletes the instances created during a run whose transition then failed.
	 */
	public void OnWizCancel(MegaWizardContext ctx)
	{
		clearInstanceToDelete(ctx.template().getRoot());
	}
	
	/**
	 * Acts only when leaving the transition selection page with a selected transition that exists.
	 * It triggers that transition for every entry whose own collection contains it, sorts the
	 * results into lists by failure kind, stores a summary and writes the report rows. If the user
	 * aborts the progress dialog, the wizard is aborted and no report is written.
	 */
	public void OnWizNext(MegaWizardContext ctx, MegaPropertyPage currentPage, MegaPropertyPage toPage) throws MegaException
	{
		if (currentPage.getID().equals(pageTransitionSelection))
		{
			// The selection property holds an ID, which is resolved against the root.
			MegaObject objectTransitionSelection = ctx.template().getRoot().getObjectFromID(ctx.property(cookieWorkflowMassTransitionSelection));
			if (objectTransitionSelection.exists())
			{
				CWorkflowTransition objCurrentWorkflowTransition = new CWorkflowTransition(objectTransitionSelection);
				// A transition leaving an initial status needs a new instance, so the run uses the
				// creator entries.
				if (objCurrentWorkflowTransition.getSourceStatus().isInitialStatus())
				{
					m_bMassTransitionToStartWorkflow = true;
				}
				Vector<MassTransition> vWorkflowTransitionSucceed = new Vector<MassTransition>();
				Vector<MassTransition> vWorkflowTransitionFaillure = new Vector<MassTransition>();
				Vector<MassTransition> vWorkflowTransitionFaillure_Cond = new Vector<MassTransition>();
				Vector<MassTransition> vWorkflowTransitionFaillure_Action = new Vector<MassTransition>();
				Vector<MassTransition> vWorkflowTransitionFaillure_Inst = new Vector<MassTransition>();
				Vector<MassTransition> vWorkflowTransitionFaillure_User = new Vector<MassTransition>();
				Vector<MassTransition> vWorkflowTransitionFaillure_Std = new Vector<MassTransition>();
				
				String strSummaryMessage = null;
				
				// iNbFailure counts failed targets for the summary; nbTransit counts processed
				// entries for the progress text.
				int iNbFailure = 0;
				int nbTransit = 0;
				
				boolean bProgressCanceled = false;
				
				MegaProgressControl	objProgressControl	= new MegaProgressControl(ctx.template().getRoot());
				objProgressControl.create();
				
				if (m_bMassTransitionToStartWorkflow)
				{
					// Progress runs from 0 to the selection size; each processed entry advances it
					// by 1 and shows text such as "2 / 5".
					objProgressControl.setRange(0, m_iNbMassTransition);
					objProgressControl.status("0 / " + m_iNbMassTransition);
					
					for (int iMassTransition = 0; iMassTransition < m_vMassTransition.size(); iMassTransition++)
					{
						// Abort is checked before each entry, so an entry already started always
						// finishes.
						if (objProgressControl.isAborted())
						{
							bProgressCanceled = true;
							break;
						}
						
						MassTransition objMassTransition = m_vMassTransition.get(iMassTransition);
						// Entries whose own transitions lack the chosen one are skipped without
						// being counted.
						MegaObject objectFindedWorkflowTransition = objMassTransition.getWorkflowTransition().getMegaCollection().get(objectTransitionSelection.getID());
						if (objectFindedWorkflowTransition.exists())
						{
							nbTransit++;
							
							MegaObject objectWorkInstanceCreated = null;
							MegaObject objectTargetWorkflowObject = null;
							WorkflowInstanceCreator objWorkflowInstanceCreator = objMassTransition.getWorkflowInstanceCreator();
							
							objProgressControl.incrementRange(1);
							objProgressControl.status(nbTransit + " / " + m_iNbMassTransition);
							
							// Batch mode is switched on for the creator here, and for each trigger
							// below, before they run.
							objWorkflowInstanceCreator.setBatchMode(true);
							
							// The report target is the instance or the subject, depending on which
							// selection was used at initialization.
							if (m_bMassTransitionForWorkflowInstance)
							{
								objectTargetWorkflowObject = objWorkflowInstanceCreator.getWorkflowInstance();
							}
							else
							{
								objectTargetWorkflowObject = objWorkflowInstanceCreator.getWorkflowSubject();
							}
							objectWorkInstanceCreated = objWorkflowInstanceCreator.instanciate();
							// A created object that does not exist counts as an instance creation
							// failure and is reported with the creator's result.
							if (objectWorkInstanceCreated.exists())
							{
								// The new instance's identifier is read before triggering, so it
								// can be queued for deletion if the transition fails.
								String strInstanceKey = objectWorkInstanceCreated.getProp("~310000000D00[Absolute Identifier]");
								WorkflowTransitionTrigger objWorkTransitTrigger = getWorkflowEngine().WorkflowTransitionTrigger(objectWorkInstanceCreated);
								objWorkTransitTrigger.setBatchMode(true);
								objWorkTransitTrigger.triggerTransition(objectTransitionSelection);
								objMassTransition.setWorkflowObject(objectTargetWorkflowObject);
								// The trigger is stored on the entry so that the report loops can
								// read its result.
								objMassTransition.setWorkflowTransitionTrigger(objWorkTransitTrigger);
								
								if (objWorkTransitTrigger.getResult().isSucces())
								{
									vWorkflowTransitionSucceed.add(objMassTransition);
								}
								else
								{
									// Pre- and post-condition failures share one list; any type
									// other than action, condition or next user goes to the
									// standard list.
									if (objWorkTransitTrigger.getResult().getTypeMessage() == WorkflowResult.TypeMessage_Action)
									{
										vWorkflowTransitionFaillure_Action.add(objMassTransition);
									}
									else if (objWorkTransitTrigger.getResult().getTypeMessage() == WorkflowResult.TypeMessage_PreCondition)
									{
										vWorkflowTransitionFaillure_Cond.add(objMassTransition);
									}
									else if (objWorkTransitTrigger.getResult().getTypeMessage() == WorkflowResult.TypeMessage_PostCondition)
									{
										vWorkflowTransitionFaillure_Cond.add(objMassTransition);
									}
									else if (objWorkTransitTrigger.getResult().getTypeMessage() == WorkflowResult.TypeMessage_NextUser)
									{
										vWorkflowTransitionFaillure_User.add(objMassTransition);
									}
									else
									{
										vWorkflowTransitionFaillure_Std.add(objMassTransition);
									}
									
									iNbFailure++;
									
									// Instances created for a failed transition are removed when the wizard closes
									addInstanceToDelete(strInstanceKey);
								}
							}
							else
							{
								objMassTransition.setWorkflowObject(objectTargetWorkflowObject);
								vWorkflowTransitionFaillure_Inst.add(objMassTransition);
								iNbFailure++;
							}
						}
					}
				}
				else
				{
					objProgressControl.setRange(0, m_iNbMassTransition);
					objProgressControl.status("0 / " + m_iNbMassTransition);

					for (int iMassTransition = 0; iMassTransition < m_vMassTransition.size(); iMassTransition++)
					{
						if (objProgressControl.isAborted())
						{
							bProgressCanceled = true;
							break;
						}
						
						MassTransition objMassTransition = m_vMassTransition.get(iMassTransition);
						MegaObject objectFindedWorkflowTransition = objMassTransition.getWorkflowTransition().getMegaCollection().get(objectTransitionSelection.getID());
						if (objectFindedWorkflowTransition.exists())
						{
							nbTransit++;
							
							// On this path, each entry already holds the trigger built during
							// initialization.
							WorkflowTransitionTrigger objWorkTransitTrigger = objMassTransition.getWorkflowTransitionTrigger();
							MegaObject objectTargetWorkflowObject = null;
							
							objProgressControl.incrementRange(1);
							objProgressControl.status(nbTransit + " / " + m_iNbMassTransition);
							
							objWorkTransitTrigger.setBatchMode(true);
							
							if (m_bMassTransitionForWorkflowInstance)
							{
								objectTargetWorkflowObject = objWorkTransitTrigger.getWorkflowInstance();
							}
							else
							{
								objectTargetWorkflowObject = objWorkTransitTrigger.getWorkflowSubject();
							}
							objWorkTransitTrigger.triggerTransition(objectTransitionSelection);
							objMassTransition.setWorkflowObject(objectTargetWorkflowObject);
							
							if (objWorkTransitTrigger.getResult().isSucces())
							{
								vWorkflowTransitionSucceed.add(objMassTransition);
							}
							else
							{
								if (objWorkTransitTrigger.getResult().getTypeMessage() == WorkflowResult.TypeMessage_Action)
								{
									vWorkflowTransitionFaillure_Action.add(objMassTransition);
								}
								else if (objWorkTransitTrigger.getResult().getTypeMessage() == WorkflowResult.TypeMessage_PreCondition)
								{
									vWorkflowTransitionFaillure_Cond.add(objMassTransition);
								}
								else if (objWorkTransitTrigger.getResult().getTypeMessage() == WorkflowResult.TypeMessage_PostCondition)
								{
									vWorkflowTransitionFaillure_Cond.add(objMassTransition);
								}
								else if (objWorkTransitTrigger.getResult().getTypeMessage() == WorkflowResult.TypeMessage_NextUser)
								{
									vWorkflowTransitionFaillure_User.add(objMassTransition);
								}
								else
								{
									vWorkflowTransitionFaillure_Std.add(objMassTransition);
								}
								
								iNbFailure++;
							}
						}
					}
				}
				// The progress control is destroyed before the abort check, so it closes in both
				// cases.
				objProgressControl.status("");
				objProgressControl.destroy();
				
				if (bProgressCanceled)
				{
					ctx.abort(true);
				}
				else
				{
					if (iNbFailure == 0)
					{
						// Success summary: %t% gets a property of the chosen transition and %s%
						// the selection size; for example, 4 subjects with no failures gives 4.
						strSummaryMessage = ctx.template().getRoot().currentEnvironment().resources().codeTemplate(cookieWorkflowMassTransitionSucces, "DefaultGui");
						strSummaryMessage = strSummaryMessage.replace("%t%", objectTransitionSelection.getProp("~Z20000000D60[X]") + "");
						strSummaryMessage = strSummaryMessage.replace("%s%", m_iNbMassTransition + "");
					}
					else
					{
						// Failure summary: %s% gets the failure count; for example, 1 failure out
						// of 4 gives 1.
						strSummaryMessage = ctx.template().getRoot().currentEnvironment().resources().codeTemplate(cookieWorkflowMassTransitionFailed, "DefaultGui");
						strSummaryMessage = strSummaryMessage.replace("%t%", objectTransitionSelection.getProp("~Z20000000D60[X]") + "");
						strSummaryMessage = strSummaryMessage.replace("%s%", iNbFailure + "");
					}
					
					ctx.property(cookieWorkflowMassTransitionSummary, strSummaryMessage);
					
					// Report rows get an order value per group: action failures 10, standard 20,
					// condition 30, user 40, instance creation 50, successes 100.
					for (int iWorkTransition = 0; iWorkTransition < vWorkflowTransitionFaillure_Action.size(); iWorkTransition++)
					{
						MassTransition objMassTransition = vWorkflowTransitionFaillure_Action.get(iWorkTransition);
						addSubjectInReport(ctx, objMassTransition.getWorkflowObject(), objMassTransition.getWorkflowTransitionTrigger().getResult(), "10");
					}
					
					for (int iWorkTransition = 0; iWorkTransition < vWorkflowTransitionFaillure_Std.size(); iWorkTransition++)
					{
						MassTransition objMassTransition = vWorkflowTransitionFaillure_Std.get(iWorkTransition);
						addSubjectInReport(ctx, objMassTransition.getWorkflowObject(), objMassTransition.getWorkflowTransitionTrigger().getResult(), "20");
					}
					
					for (int iWorkTransition = 0; iWorkTransition < vWorkflowTransitionFaillure_Cond.size(); iWorkTransition++)
					{
						MassTransition objMassTransition = vWorkflowTransitionFaillure_Cond.get(iWorkTransition);
						addSubjectInReport(ctx, objMassTransition.getWorkflowObject(), objMassTransition.getWorkflowTransitionTrigger().getResult(), "30");
					}
					
					for (int iWorkTransition = 0; iWorkTransition < vWorkflowTransitionFaillure_User.size(); iWorkTransition++)
					{
						MassTransition objMassTransition = vWorkflowTransitionFaillure_User.get(iWorkTransition);
						addSubjectInReport(ctx, objMassTransition.getWorkflowObject(), objMassTransition.getWorkflowTransitionTrigger().getResult(), "40");
					}
					
					for (int iWorkTransition = 0; iWorkTransition < vWorkflowTransitionFaillure_Inst.size(); iWorkTransition++)
					{
						MassTransition objMassTransition = vWorkflowTransitionFaillure_Inst.get(iWorkTransition);
						// Instance creation failures have no trigger, so the creator's result is
						// reported instead.
						addSubjectInReport(ctx, objMassTransition.getWorkflowObject(), objMassTransition.getWorkflowInstanceCreator().getResult(), "50");
					}
					
					for (int iWorkTransition = 0; iWorkTransition < vWorkflowTransitionSucceed.size(); iWorkTransition++)
					{
						MassTransition objMassTransition = vWorkflowTransitionSucceed.get(iWorkTransition);
						addSubjectInReport(ctx, objMassTransition.getWorkflowObject(), objMassTransition.getWorkflowTransitionTrigger().getResult(), "100");
					}
				}
			}
		}
	}
	
	/**
	 * Creates a report row keyed by the target object's ID and fills in its order, name, object
	 * reference, result code and messages from the given result.
	 */
	private void addSubjectInReport(MegaWizardContext ctx, MegaObject objectSubjectFindedInstance, WorkflowResult objMsfTransitionTriggerResult, String strOrderInReport)
	{
		MegaObject objectWorkflowSubject =
				((MegaCollection) ctx.property(cookieWorkflowMassTransitionSubject)).create(objectSubjectFindedInstance.getID());
		
		objectWorkflowSubject.setProp("~410000000H00[Order]", strOrderInReport);
		objectWorkflowSubject.setProp(cookieWorkflowMassTransitionName, objectSubjectFindedInstance.getProp(cookieWorkflowMassTransitionName));
		objectWorkflowSubject.setProp(cookieWorkflowMassTransitionObject, "~" + objectSubjectFindedInstance.getProp("~310000000D00[Absolute Identifier]"));
		// On success, both message fields are emptied and only the S code is set.
		if (objMsfTransitionTriggerResult.isSucces())
		{
			objectWorkflowSubject.setProp(cookieWorkflowMassTransitionResult, cookieWorkflowMassTransitionResultSucces);
			objectWorkflowSubject.setProp(cookieWorkflowMassTransitionMessageHeader, "");
			objectWorkflowSubject.setProp(cookieWorkflowMassTransitionMessage, "");
		}
		else
		{
			// Action gives FA, pre- or post-condition gives FC, next user gives FU, and any other
			// type gives FS.
			if (objMsfTransitionTriggerResult.getTypeMessage() == WorkflowResult.TypeMessage_Action)
			{
				objectWorkflowSubject.setProp(cookieWorkflowMassTransitionResult, cookieWorkflowMassTransitionResultFailed_Action);
			}
			else if (objMsfTransitionTriggerResult.getTypeMessage() == WorkflowResult.TypeMessage_PreCondition)
			{
				objectWorkflowSubject.setProp(cookieWorkflowMassTransitionResult, cookieWorkflowMassTransitionResultFailed_Condition);
			}
			else if (objMsfTransitionTriggerResult.getTypeMessage() == WorkflowResult.TypeMessage_PostCondition)
			{
				objectWorkflowSubject.setProp(cookieWorkflowMassTransitionResult, cookieWorkflowMassTransitionResultFailed_Condition);
			}
			else if (objMsfTransitionTriggerResult.getTypeMessage() == WorkflowResult.TypeMessage_Instanciation)
			{
				// Type 4 has its own result code here, although OnWizNext files it with the
				// standard failures when a transition trigger reports it.
				objectWorkflowSubject.setProp(cookieWorkflowMassTransitionResult, cookieWorkflowMassTransitionResultFailed_Instanciation);
			}
			else if (objMsfTransitionTriggerResult.getTypeMessage() == WorkflowResult.TypeMessage_NextUser)
			{
				objectWorkflowSubject.setProp(cookieWorkflowMassTransitionResult, cookieWorkflowMassTransitionResultFailed_User);
			}
			else
			{
				objectWorkflowSubject.setProp(cookieWorkflowMassTransitionResult, cookieWorkflowMassTransitionResultFailed_Standard);
			}
			
			// The full message is stored as is; the header below keeps only its first line.
			String strErrorMessage = objMsfTransitionTriggerResult.getMessage();
			objectWorkflowSubject.setProp(cookieWorkflowMassTransitionMessage, strErrorMessage);
			
			// The header is the first line of the message
			int iIndiceFin = strErrorMessage.indexOf("\r\n");
			// With "Condition not met\r\nDetails" the header is "Condition not met"; without CR LF
			// the header is the whole message.
			if (iIndiceFin >= 0)
			{
				strErrorMessage = strErrorMessage.substring(0, iIndiceFin);
			}
			objectWorkflowSubject.setProp(cookieWorkflowMassTransitionMessageHeader, strErrorMessage);
		}
	}
	
	/**
	 * Deletes the queued instances on terminate, as OnWizCancel does on cancel.
	 */
	public void OnWizTerminate(MegaWizardContext ctx)
	{
		clearInstanceToDelete(ctx.template().getRoot());
	}
	
	/**
	 * Answers through outResult[0], based on the page and on whether the shared transition set is
	 * empty. The unchecked page gets 0 when the set is empty and 0x10 otherwise, while the
	 * selection and report pages get 0x10 when it is empty and 4 or 1 otherwise.
	 */
	public void WizPageCheck(MegaWizardContext ctx, MegaPropertyPage page, Integer[] outResult)
	{
		if (page.getID().equals(pageUnchecked))
		{
			outResult[0] = 0;
			if (getWorkflowTransition().count().intValue() == 0)
			{
				outResult[0] = 0;
			}
			else
			{
				outResult[0] = 0 + 0x10;
			}
		}
		else if (page.getID().equals(pageTransitionSelection))
		{
			if (getWorkflowTransition().count().intValue() == 0)
			{
				outResult[0] = 0 + 0x10;
			}
			else
			{
				outResult[0] = 0;
				outResult[0] += 4;
			}
		}
		else if (page.getID().equals(pageReport))
		{
			if (getWorkflowTransition().count().intValue() == 0)
			{
				outResult[0] = 0 + 0x10;
			}
			else
			{
				outResult[0] = 0;
				outResult[0] += 1;
			}
		}
	}
	
	/**
	 * Creates the list on first use, so callers never see null.
	 */
	private Vector<String> getInstanceToDelete()
	{
		if (m_vInstanceToDeleteId == null)
		{
			m_vInstanceToDeleteId = new Vector<String>();
		}
		
		return m_vInstanceToDeleteId;
	}
	
	private void addInstanceToDelete(String strInstanceToDeleteId)
	{
		getInstanceToDelete().add(strInstanceToDeleteId);
	}
	
	/**
	 * Looks each queued ID up again and deletes only objects that still exist, so IDs whose
	 * objects are already gone are skipped.
	 */
	private void clearInstanceToDelete(MegaRoot root)
	{
		for (int iInstance = 0; iInstance < getInstanceToDelete().size(); iInstance++)
		{
			String strInstanceToDeleteId = getInstanceToDelete().get(iInstance);
			MegaObject objWorkflowInstance = root.getObjectFromID(strInstanceToDeleteId);
			if (objWorkflowInstance.exists())
			{
				objWorkflowInstance.delete(null);
			}
		}
	}
	
}
