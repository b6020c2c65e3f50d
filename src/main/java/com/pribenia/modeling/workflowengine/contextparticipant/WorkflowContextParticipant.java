/*
 * Answers participant-level questions about a running workflow operation, such as the root, the
 * activator, the subject, the transition, and the workflow and status instances, using a shared
 * CWrapperWorkflowContext. Most getters delegate straight to the context. The ID getters build a
 * string of "~" followed by a property value of the relevant object. The description getters
 * create a new repository object on each call, copy one property from the matching instance, and
 * register it in the context's bag under "#Container". getTransitionInstances asks the context for
 * an ID string and, if it is non-empty, turns it into a collection through a repository function
 * call.
 */
package com.pribenia.modeling.workflowengine.contextparticipant;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant;
import com.pribenia.modeling.workflowengine.object.CWorkflowParticipant;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

/**
 * To get information on activator, workflow itself, current transition, the subject, etc. in running operation
 * 
 *
 */
public class WorkflowContextParticipant implements IWorkflowContextParticipant
{
	/**
	 * Supplies root, user, subject, transition, instances and the bag. The participant and its
	 * transition are used only for the two participant-level IDs.
	 */
	private CWrapperWorkflowContext m_jvobjContext = null;

	/**
	 * Used only by getWorkflowParticipantID. It must be non-null before that method is called.
	 */
	private CWorkflowParticipant m_jvobjWorkflowParticipant = null;
	
	/**
	 * Used only by getParticipantWorkflowTransitionID.
	 */
	private CWorkflowTransition m_jvobjTransitionForParticipant = null;
	
    /**
     * Constructor.
     * 
     * @param p_jvobjWorkflowParticipant
     * 
     * @param p_jvobjTransitionForParticipant
     * 
     * @param p_jvobjContext
     */
	public WorkflowContextParticipant(CWorkflowParticipant p_jvobjWorkflowParticipant, CWorkflowTransition p_jvobjTransitionForParticipant, 
									  CWrapperWorkflowContext p_jvobjContext)
	{
		// No argument is checked for null here. Any null field fails later, in the first method
		// that dereferences it.
		m_jvobjContext = p_jvobjContext;
		m_jvobjWorkflowParticipant = p_jvobjWorkflowParticipant;
		m_jvobjTransitionForParticipant = p_jvobjTransitionForParticipant;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getRoot()
	 */
	@Override
	public MegaRoot getRoot() {
		// Every object-creating method below reaches the repository through this root.
		return m_jvobjContext.getRoot();
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowParticipantID()
	 */
	@Override
	public String getWorkflowParticipantID()
	{
		// A loaded MegaObject is preferred, and its property gives the ID. Otherwise the
		// participant's stored object ID is used. Either way the result is prefixed with "~".
		if (m_jvobjWorkflowParticipant.getMegaObject() != null)
		{
			return "~" + m_jvobjWorkflowParticipant.getMegaObject().getProp("~310000000D00[Absolute Identifier]");
		}
		else
		{
			// This fallback for a participant without a loaded object avoids calling getProp on
			// null.
			return "~" + m_jvobjWorkflowParticipant.getMegaObjectID();
		}
	}
    
	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getParticipantWorkflowTransitionID()
	 */
	@Override
	public String getParticipantWorkflowTransitionID()
  	{
		// This uses the same loaded-object-or-stored-ID choice as getWorkflowParticipantID,
		// applied to the participant's transition.
		if (m_jvobjTransitionForParticipant.getMegaObject() != null)
		{
			return "~" + m_jvobjTransitionForParticipant.getMegaObject().getProp("~310000000D00[Absolute Identifier]");
		}
		else
		{
			return "~" + m_jvobjTransitionForParticipant.getMegaObjectID();
		}
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowDefinitionID()
	 */
	@Override
	public String getWorkflowDefinitionID() {
		// Unlike getWorkflowSubjectID, no exists() test is made here, so the result always starts
		// with "~" whatever the definition's state.
		return "~" + m_jvobjContext.getWorkflowDefinition().getProp("~310000000D00[Absolute Identifier]");
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowDefinition()
	 */
	@Override
	public MegaObject getWorkflowDefinition() {
		return m_jvobjContext.getWorkflowDefinition();
	}
	
	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowSubjectID()
	 */
	@Override
	public String getWorkflowSubjectID()
	{
		String sSubjectID = "";
		
		// The subject is fetched once and used for both the existence test and the property read.
		MegaObject mgSubject = m_jvobjContext.getWorkflowSubject();
		
		// A subject that does not exist yields the empty string instead of a "~"-prefixed ID.
		if (mgSubject.exists())
		{
			sSubjectID = "~" + mgSubject.getProp("~310000000D00[Absolute Identifier]");
		}
		
		return sSubjectID;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowSubject()
	 */
	@Override
	public MegaObject getWorkflowSubject() {
		return m_jvobjContext.getWorkflowSubject();
	}
	
	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getActivatorID()
	 */
	@Override
	public String getActivatorID()
	{
		// The user's property is read with no exists() check, so the result always begins with
		// "~". The COM-wrapper path returns the empty string for a non-existent user.
		return "~" + m_jvobjContext.getUser().getProp("~310000000D00[Absolute Identifier]");
	}
	
    /**
     * Return true when workflow operation is launched in batch mode.
     * 
     * @return if the workflow is launched in batch mode.
     */
	public boolean isBatchMode()
	{
		// This is forwarded to the context.
		return m_jvobjContext.isBatchMode();
	}
	
	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowTransitionID()
	 */
	@Override
	public String getWorkflowTransitionID()
  	{
		// This is built the same way as getWorkflowDefinitionID, from the context's current
		// transition.
		return "~" + m_jvobjContext.getWorkflowTransition().getProp("~310000000D00[Absolute Identifier]");
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowTransition()
	 */
	@Override
	public MegaObject getWorkflowTransition() {
		return m_jvobjContext.getWorkflowTransition();
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getUserFromProvidingTransition(java.lang.String)
	 */
	@Override
	public MegaCollection getUserFromProvidingTransition(String sProvidingTrsID) throws MegaException 
	{
		// This forwards to the context method getUserFromProvidingUser, whose name differs from
		// this interface method's. The transition ID is passed unchanged.
		return m_jvobjContext.getUserFromProvidingUser(sProvidingTrsID);
	}
	
	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowInstance()
	 */
	@Override
	public MegaObject getWorkflowInstance()
	{
		// This returns the context's instance object itself. Contrast
		// getWorkflowInstanceDescription, which creates a new object.
		return m_jvobjContext.getWorkflowInstance();
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowInstanceDescription()
	 */
	@Override
	public MegaObject getWorkflowInstanceDescription()
	{
		// A new object is created on every call; nothing is cached or reused. The root is reached
		// through the context.
		MegaObject mgInstanceDescription = getRoot().getCollection("~y1H7f3I6FXfH[X]").create();
		
		// This copies one property value from the current workflow instance onto the new
		// description object.
		mgInstanceDescription.setProp("~310000000D00[X]", m_jvobjContext.getWorkflowInstance().getProp("~310000000D00[X]"));
		
		// The description is registered in the context's bag under the "#Container" key before it
		// is returned.
		m_jvobjContext.setContextInBag(mgInstanceDescription, "#Container");
		
		return mgInstanceDescription;
	}
	
	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getCurrentWorkflowStatusInstance()
	 */
	@Override
	public MegaObject getCurrentWorkflowStatusInstance() throws MegaException 
	{
		// This is a direct forward. MegaException propagates from the context.
		return m_jvobjContext.getCurrentWorkflowStatusInstance();
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getCurrentWorkflowStatusInstanceDescription()
	 */
	@Override
	public MegaObject getCurrentWorkflowStatusInstanceDescription() throws MegaException
	{
		MegaObject mgStatusInstanceDescription = null;
		
		// The result stays null unless this status instance exists.
		MegaObject mgWorkflowStatusInstance = m_jvobjContext.getCurrentWorkflowStatusInstance();
		
		// When the current status instance does not exist, nothing is created or registered and
		// null is returned.
		if (mgWorkflowStatusInstance.exists())
		{
			// A new description object is created in the repository on each call where the
			// instance exists.
			mgStatusInstanceDescription = getRoot().getCollection("~9rw21p03Fb3C[Workflow Status Instance Description]").create();
			mgStatusInstanceDescription.setProp("~310000000D00[X]", mgWorkflowStatusInstance.getProp("~310000000D00[X]"));
			// The description is registered in the bag under "#Container", as in
			// getWorkflowInstanceDescription.
			m_jvobjContext.setContextInBag(mgStatusInstanceDescription, "#Container");
		}

		return mgStatusInstanceDescription;
	}
	

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getNewWorkflowStatusInstance()
	 */
	@Override
	public MegaObject getNewWorkflowStatusInstance() 
	{
		return m_jvobjContext.getNewWorkflowStatusInstance();
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getNewWorkflowStatusInstanceDescription()
	 */
	@Override
	public MegaObject getNewWorkflowStatusInstanceDescription() 
	{
		MegaObject mgStatusInstanceDescription = null;
		
		// This is the same pattern as the current-status variant, but it reads the context's new
		// status instance.
		MegaObject mgWorkflowStatusInstance = m_jvobjContext.getNewWorkflowStatusInstance();
		
		// A non-existent new status instance gives null, with no object created.
		if (mgWorkflowStatusInstance.exists())
		{
			mgStatusInstanceDescription = getRoot().getCollection("~9rw21p03Fb3C[Workflow Status Instance Description]").create();
			mgStatusInstanceDescription.setProp("~310000000D00[X]", mgWorkflowStatusInstance.getProp("~310000000D00[X]"));
			m_jvobjContext.setContextInBag(mgStatusInstanceDescription, "#Container");
		}
		
		return mgStatusInstanceDescription;
	}


	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getTransitionInstances(java.lang.String)
	 */
	@Override
	public MegaCollection getTransitionInstances(String sTrsDefId) throws MegaException
	{
		// This selection is the result when the context reports no transition instance IDs.
		MegaCollection mgTrsInstances = getRoot().getSelection("");
		
		// The context returns the instance IDs for the given definition as one string. An empty
		// string means there are none to look up.
		String sTrsInstancesID = m_jvobjContext.getWorkflowTransitionInstances(sTrsDefId);

		// Only a non-empty ID string triggers the repository function call. A null string would
		// throw here.
		if (!sTrsInstancesID.equals(""))
		{
			// The whole ID string is passed as the only argument, and the function's result is
			// cast to MegaCollection.
			mgTrsInstances = (MegaCollection)getRoot().callFunction("~FEHEEIOhJrAX[GetTransitionInstances]", new Object[]{sTrsInstancesID});
		}
		
		return mgTrsInstances;
	}
}
