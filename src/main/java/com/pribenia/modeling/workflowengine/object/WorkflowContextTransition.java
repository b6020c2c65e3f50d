package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Gets the data of the transitions that make up the workflow.
 * <UL>
 * <LI><B> getNextUsers </B>
 * <LI><B> setNextUsers </B>
 * <LI><B> getPropertyValue </B>
 * <LI><B> getWorkflowTransition </B>
 * <LI><B> setPropertyToWorkflowStatusInstance </B>
 * <LI><B> setPropertyValue </B>
 * <LI><B> getPermissionProperty </B>
 * <LI><B> setPermissionProperty </B>
 * <LI><B> getWorkflowSubjectPropertyMandatory </B>
 * <LI><B> setWorkflowSubjectPropertyMandatory </B>
 * </UL>
 */
public class WorkflowContextTransition {	
	/**
	 * Next-user and participant maps are keyed by trace ID. Property maps are keyed by the
	 * shortened property name.
	 */
	CWorkflowTransition m_ojobjWorkflowTransition = null;
	WorkflowContext m_ojobjWorkflowContext = null;	
	private HashMap<String, MegaCollection> m_hmNextUser = null;
	private HashMap<String, Object> m_hmProperties = null;
	private HashMap<String, Object> m_hmPermissionProperties = null;
	private Vector<String> m_vecSubjectPropertyMandatory = null;
	private HashMap<String, MegaCollection> m_hmUserParticipant = null;

	
	/**
	 * Constructor.
	 * @param workflowTransition = workflow transition
	 * @param ojobjWorkflowContext = current workflow context
	 */
	public WorkflowContextTransition(CWorkflowTransition workflowTransition, WorkflowContext ojobjWorkflowContext){
		this.m_ojobjWorkflowTransition = workflowTransition;
		this.m_ojobjWorkflowContext = ojobjWorkflowContext;
		this.m_hmNextUser = new HashMap<String, MegaCollection>();
		this.m_hmProperties = new HashMap<String, Object>();
		this.m_hmPermissionProperties = new HashMap<String, Object>();
		// The subject property vector is not created here and stays null until set.
		this.m_hmUserParticipant = new HashMap<String, MegaCollection>();
	}
	
	
	/**
	 * Returns a workflow transition.
	 * @return the current workflow transition
	 */
	public CWorkflowTransition getWorkflowTransition() {
		return this.m_ojobjWorkflowTransition;
	}

	
	/**
	 * Returns the second page collection for a transition.
	 * @param iD = workflow engine trace ID
	 * @return user from the next transition
	 */
	public MegaCollection getNextUsers(String iD) {
		// A missing ID yields a new selection that is not stored, so each call returns a different
		// object and changes to it are not kept.
		MegaCollection selectionOfNextUsers = this.m_hmNextUser.get(iD);
		if (selectionOfNextUsers == null)
			selectionOfNextUsers = this.m_ojobjWorkflowContext.getRoot().getSelection("" , new Object[]{});
		return selectionOfNextUsers;
	}

	
	/**
	 * Sets the second page collection for a transition.
	 * @param iD = trace ID
	 * @param objects = Collection of Users for the selected transition 
	 */
	public void setNextUsers(String iD, MegaCollection objects) {
		this.m_hmNextUser.put(iD, objects);
	}
	

	/**
	 * Return the value of a property of the transition where the user can choose at the transition criteria.
	 * @param propertyName = MegaDbName of the property
	 * @return value or null
	 */
	public Object getPropertyValue(String propertyName) {
		// Names longer than 13 characters are reduced to characters 1 to 12, e.g.
		// "~abcdefghijkl[Name]" becomes "abcdefghijkl". Shorter names are used unchanged. Every
		// getter and setter must use the same rule or lookups miss.
		if (propertyName.length() > 13) {
			return this.m_hmProperties.get(propertyName.substring(1,13));
		}else {
			return this.m_hmProperties.get(propertyName);
		}
	}
	
	/**
	 * Return the value of a property of the transition where the user can choose at the transition criteria.
	 * @param propertyDescriptionDBName = MegaDbName of the permission property
	 * @return value or null
	 */
	public String getPermissionProperty(String propertyDescriptionDBName) {
		// Same key rule as getPropertyValue.
		if (propertyDescriptionDBName.length() > 13) {
			return (String)this.m_hmPermissionProperties.get(propertyDescriptionDBName.substring(1,13));
		}else {
			return (String)this.m_hmPermissionProperties.get(propertyDescriptionDBName);
		}
	}

	/**
	 * Sets the value of a property of the transition on which the user has chosen at the transition criteria.
	 * @param propertyName = name of property
	 * @param propertyValue = value of the property
	 */
	public void setPropertyValue(String propertyName, Object propertyValue) {
		// Same key rule as getPropertyValue. A later value for the same key replaces the earlier
		// one.
		if (propertyName.length() > 13) {
			this.m_hmProperties.put(propertyName.substring(1,13), propertyValue);
		}else {
			this.m_hmProperties.put(propertyName, propertyValue);
		}
	}
	

	/**
	 * Sets the value of a permission property of the transition on which the user has chosen at the transition's criteria.
	 * @param propertyDescriptionDBName = DbName of the permission property
	 * @param propertyName = value of the permission property
	 */
	public void setPermissionProperty(String propertyDescriptionDBName, String propertyName) {
		// Same key rule as getPropertyValue.
		if (propertyDescriptionDBName.length() > 13) {
			this.m_hmPermissionProperties.put(propertyDescriptionDBName.substring(1,13), propertyName);
		}else {
			this.m_hmPermissionProperties.put(propertyDescriptionDBName, propertyName);
		}
	}
	

	/**
	 * Sets the properties at the workflow status instance.
	 * @param workflowInstance = workflow status instance
	 */
	public void setPropertyToWorkflowStatusInstance(MegaObject workflowInstance) {
		// Values must be String or null, otherwise the cast fails. Null values are skipped. The
		// key is rebuilt as "~" + key + "[X]", e.g. "abcdefghijkl" becomes "~abcdefghijkl[X]".
		Iterator<String>  ite = this.m_hmProperties.keySet().iterator();

		while(ite.hasNext()){
			String propertyName = ite.next();
			String propertyValue = (String) this.m_hmProperties.get(propertyName);

			if(propertyValue != null) {
				workflowInstance.setProp("~" + propertyName + "[X]", propertyValue);
			}

		}
	}

	
	/**
	 * Returns the properties mandatory from the source.
	 * @return properties mandatory from the source
	 */
	public Vector<String> getWorkflowSubjectPropertyMandatory() {
		// Null until setWorkflowSubjectPropertyMandatory is called.
		return this.m_vecSubjectPropertyMandatory;
	}
	

	/**
	 * Sets the properties mandatory from the source.
	 * @param subjectPropertyMandatory = properties mandatory
	 */
	public void setWorkflowSubjectPropertyMandatory(Vector<String> subjectPropertyMandatory) {
		this.m_vecSubjectPropertyMandatory = subjectPropertyMandatory;
	}

	
	/**
	 * Returns the collection of users for the current transition.
	 * @return user selection list
	 * @throws MegaException = Incident
	 */
	public MegaCollection getUserParticipant() throws MegaException {
		// The key "Root" holds the current transition's users in the same map as the trace-ID
		// entries.
		MegaCollection selectionOfUserParticipant = this.m_hmUserParticipant.get("Root");
		if (selectionOfUserParticipant == null) {
			// Computed on the first call and stored. A null result is stored too, so it is
			// computed again on the next call.
			selectionOfUserParticipant = this.getWorkflowTransition().getUsers(new CWrapperWorkflowContext(this.m_ojobjWorkflowContext), this.getWorkflowTransition());
			this.m_hmUserParticipant.put("Root", selectionOfUserParticipant);
		}

		return selectionOfUserParticipant;
	}

	
	/**
	 * Returns the collection of users for the next transition.
	 * @param tracesIDs = trace ID
	 * @return user selection list, or null if no outgoing transition matches
	 * @throws MegaException = Incident
	 */
	public MegaCollection getUserParticipant(MegaObject tracesIDs) throws MegaException {
		MegaCollection selectionOfUserParticipant = null;
		String iD = WorkflowContext.getKeyForHashMap(tracesIDs);

		selectionOfUserParticipant = this.m_hmUserParticipant.get(iD);


		if (selectionOfUserParticipant == null) {
			// Searches the outgoing transitions of the target status for the one whose key equals
			// iD. If none matches, null is returned and nothing is stored, so the search repeats
			// on the next call.
			CWorkflowTransitionCollection workflowTransitionCollection = (CWorkflowTransitionCollection)this.getWorkflowTransition().getTargetStatus().getOutgoingTransitions();
			
			// count and item are 1-based.
			for (int i=1;i<=workflowTransitionCollection.count();i++) {
				CWorkflowTransition workflowTransition = (CWorkflowTransition)workflowTransitionCollection.item(i);
				if (WorkflowContext.getKeyForHashMap(workflowTransition.getMegaObject()).compareTo(iD) == 0) {
					selectionOfUserParticipant = workflowTransition.getUsers(new CWrapperWorkflowContext(this.m_ojobjWorkflowContext), workflowTransition);
					// Only the first matching transition is used and cached.
					this.m_hmUserParticipant.put(iD, selectionOfUserParticipant);
					break;
				}
			}
		}

		return selectionOfUserParticipant;
	}
	
	
	
}
