/*
 * Fills a caller-supplied collection with workflow status instances, chosen by the query
 * identifier passed in. The numeric identifier is turned into a string through the toolkit and
 * compared against three pairs of constants. The first pair adds the instance's current status
 * instance, and the second pair adds its last one. The third pair adds the current status instance
 * only after a check on its lower parallel statuses and the current user. Nothing is ever removed
 * from the target collection, and when no pair matches it is left unchanged.
 */
package com.pribenia.modeling.workflowengine.gui;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.object.CWorkflowCollection;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransitionInstance;

public class WorkflowEngineQueryImplementation
{
    final static String HEX_WorkflowInstanceGetCurrentStatusInstance = "99349FDF4A6D012C";
    final static String HEX_WorkflowInstanceBaseGetCurrentStatusInstance = "2F3948FD53E2197A";
    final static String HEX_WorkflowInstanceLastStatusInstance = "320B3265502E048B";
    final static String HEX_WorkflowInstanceBaseLastStatusInstance = "2F39472653E2191B";
    final static String HEX_WorkflowInstanceStatusInstanceToComplete = "320B4693502E053A";
    final static String HEX_WorkflowInstanceBaseStatusInstanceToComplete = "2F39466F53E2189F";
    
	//*******************************************************************
	public void FillSelectionCollection(MegaObject ojobjWorkflowInstance, Double dUNIDP, MegaCollection ojcoWorkflowStatusInstance) throws MegaException
	{
		MegaRoot megaRoot = ojobjWorkflowInstance.getRoot();
        String MetaQueryNAME = megaRoot.currentEnvironment().toolkit().getStringFromID(dUNIDP);
        CWorkflowStatusInstance ojobjCWorkflowStatusInstance = null;

        // compareTo returning 0 means exact string equality, and either constant of a pair leads
        // into the same branch.
        if (MetaQueryNAME.compareTo(HEX_WorkflowInstanceGetCurrentStatusInstance) == 0 || MetaQueryNAME.compareTo(HEX_WorkflowInstanceBaseGetCurrentStatusInstance) == 0)
        {			
			CWorkflowInstance ojcwoWorkflowInstance = new CWorkflowInstance(ojobjWorkflowInstance);
			ojobjCWorkflowStatusInstance = ojcwoWorkflowInstance.getCurrentWorkflowStatusInstance();
			// When the workflow instance has no current status instance, the target collection
			// stays as it was.
			if (ojobjCWorkflowStatusInstance != null)
			{
		        ojcoWorkflowStatusInstance.add(ojobjCWorkflowStatusInstance.getMegaObject());
			}
        }
        else if (MetaQueryNAME.compareTo(HEX_WorkflowInstanceLastStatusInstance) == 0 || MetaQueryNAME.compareTo(HEX_WorkflowInstanceBaseLastStatusInstance) == 0)
        {
			CWorkflowInstance ojcwoWorkflowInstance = new CWorkflowInstance(ojobjWorkflowInstance);
			ojobjCWorkflowStatusInstance = ojcwoWorkflowInstance.getLastWorkflowStatusInstance();
			if (ojobjCWorkflowStatusInstance != null)
			{
		        ojcoWorkflowStatusInstance.add(ojobjCWorkflowStatusInstance.getMegaObject());
			}
        }
        else if (MetaQueryNAME.compareTo(HEX_WorkflowInstanceStatusInstanceToComplete) == 0 || MetaQueryNAME.compareTo(HEX_WorkflowInstanceBaseStatusInstanceToComplete) == 0)
        {
			CWorkflowInstance ojcwoWorkflowInstance = new CWorkflowInstance(ojobjWorkflowInstance);
			CWorkflowTransitionInstance ojobjCWorkflowTransitionInstance = null;
			CWorkflowStatusInstance ojobjLowerStatusInstance = null;
			CWorkflowCollection ojcoParallelLowerCWorkflowStatusInstance = null;
        	MegaCollection ojcoNextTransition = null;
            MegaCollection ojcoSelection = null; 
			MegaCollection ojcoPersons = null;
			MegaObject ojobjPerson = null;
			
			ojobjCWorkflowStatusInstance = ojcwoWorkflowInstance.getCurrentWorkflowStatusInstance();
			// Only a current status that exists and is flagged multiple is examined; in every
			// other case nothing is added.
			if (ojobjCWorkflowStatusInstance != null && ojobjCWorkflowStatusInstance.isMultipleStatusProperty())
			{
				// This selection gathers the persons assigned across all lower parallel statuses,
				// so one lookup can later test the current user against all of them.
				ojcoSelection = megaRoot.getSelection("");
				
				int nStartIndex = 1;
				int nEndIndex = 1;
				ojcoParallelLowerCWorkflowStatusInstance = ojobjCWorkflowStatusInstance.getLowerParallelWorkflowStatusInstance();
				nStartIndex = 1;
				nEndIndex = ojcoParallelLowerCWorkflowStatusInstance.count();
				// Collections here are indexed from 1, so the loop runs from 1 up to and including
				// count.
				for (int i = nStartIndex; i <= nEndIndex; i++)
				{
					ojobjLowerStatusInstance = (CWorkflowStatusInstance)ojcoParallelLowerCWorkflowStatusInstance.item(i);
					ojcoNextTransition = null;
					
					// System-type instances and other instances read the next transitions through
					// two different collections.
					if (ojcwoWorkflowInstance.isTypeSystem())
					{
						ojcoNextTransition = ojobjLowerStatusInstance.getMegaObject().getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]");
					}
					else
					{
						ojcoNextTransition = ojobjLowerStatusInstance.getMegaObject().getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]");
					}
					// collect the persons assigned to each next transition of the parallel status
					int nTransitionCount = ojcoNextTransition.size();
					for (int j = 1; j <= nTransitionCount; j++)
					{
						// The persons for each next transition are inserted into the single shared
						// selection rather than kept per status.
						ojcoPersons = WorkflowUtility.getPersonsAssignedForTransition(ojcoNextTransition.get(j));
						ojcoSelection.insert(ojcoPersons);
					}
				}
				
				// exists() tells whether the current user is among the persons gathered from any
				// parallel next transition.
				ojobjPerson = ojcoSelection.get(ojobjCWorkflowStatusInstance.getCurrentUser().getID());
				if (ojobjPerson.exists())
				{
					// This is the transition leaving the previous status through the transition
					// that triggered the current status.
					ojobjCWorkflowTransitionInstance = ojobjCWorkflowStatusInstance.getPreviousWorkflowStatusInstance().getNextTransition(ojobjCWorkflowStatusInstance.getTriggeringTransition());
					if (ojobjCWorkflowTransitionInstance != null)
					{
						// The status is added only when the number of users on that transition
						// differs from the number of lower parallel statuses. For example, 2 users
						// against 3 parallel statuses adds it, while 3 against 3 does not.
						if (ojobjCWorkflowTransitionInstance.getUsers().size() != ojobjCWorkflowStatusInstance.getLowerParallelWorkflowStatusInstance().count().intValue())
						{
					        ojcoWorkflowStatusInstance.add(ojobjCWorkflowStatusInstance.getMegaObject());
						}
					}
				}
			}
        }
	}
}
