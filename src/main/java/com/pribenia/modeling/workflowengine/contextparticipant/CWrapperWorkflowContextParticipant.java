/*
 * Implements the workflow participant interface by forwarding every call to one of two backends, a
 * scriptable COM object or a Java WorkflowContextParticipant. Each constructor fills exactly one
 * backend field and leaves the other null, so each method takes exactly one branch. The COM branch
 * calls invokeFunction with the interface method's own name as a string and casts the returned
 * Object to the declared return type. The Java branch calls the same method directly. If the
 * wrapper was built with a null argument, neither branch runs: string getters return the empty
 * string and object or collection getters return null. getActivatorID is the one method whose COM
 * branch does not forward by name; it fetches the user and builds the ID itself.
 */
package com.pribenia.modeling.workflowengine.contextparticipant;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant;

/**
 * Wraps an instance of MegaCOMObject in order to implement its methods The instance should be {@link IWorkflowContextParticipant}
 * 
 *
 */
public class CWrapperWorkflowContextParticipant implements IWorkflowContextParticipant
{	
	/**
	 * COM-side backend, set only by the MegaCOMObject constructor and never reassigned. When
	 * non-null it takes priority in every getter.
	 */
	MegaCOMObject m_mgComBaseObject = null;
	/**
	 * Java-side backend, set only by the WorkflowContextParticipant constructor. It is consulted
	 * only when the COM field is null.
	 */
	WorkflowContextParticipant m_jvobjWorkflowContextParticipant = null;

    /**
     * Constructor.
     * 
     * @param p_mgObject
     *            instance of {@link MegaCOMObject} that implements {@link IWorkflowContextParticipant}.
     */
	public CWrapperWorkflowContextParticipant(MegaCOMObject p_mgObject)
	{ 
		// Only the COM field is assigned, so all later calls take the invokeFunction path. A null
		// argument leaves both fields null, and every getter then returns its default.
		m_mgComBaseObject = p_mgObject;
	}
   
    /**
     * Constructor.
     * 
     * @param p_jvobjWorkflowContextParticipant
     */
	public CWrapperWorkflowContextParticipant(WorkflowContextParticipant p_jvobjWorkflowContextParticipant)
	{
		// Only the Java field is assigned. Every getter therefore falls through to the else-if
		// branch and calls this object directly.
		m_jvobjWorkflowContextParticipant = p_jvobjWorkflowContextParticipant;
	}
	
	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getRoot()
	 */
	@Override
	public MegaRoot getRoot() 
	{ 
		// Stays null when neither backend is set.
		MegaRoot mgRoot = null;
		
		if (m_mgComBaseObject != null)
		{
			// The string passed to invokeFunction must match the method name the COM object
			// exposes, because the call is dispatched by name. An empty Object[] means no
			// arguments are passed. The result is cast, so a COM method that returns another type
			// fails here with a ClassCastException.
			mgRoot = (MegaRoot)m_mgComBaseObject.invokeFunction("getRoot", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			mgRoot = m_jvobjWorkflowContextParticipant.getRoot();
		}
		
		return mgRoot;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowParticipantID()
	 */
	@Override
	public String getWorkflowParticipantID()
	{
		// The empty string is the result when neither backend is set, not null.
		String sParticipantID = "";
		
		if (m_mgComBaseObject != null)
		{
			// This is a string-returning call dispatched by name, like getRoot. The cast requires
			// the COM side to return a Java String.
			sParticipantID = (String)m_mgComBaseObject.invokeFunction("getWorkflowParticipantID", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			sParticipantID = m_jvobjWorkflowContextParticipant.getWorkflowParticipantID();
		}
		
		return sParticipantID;
	}
    
	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getParticipantWorkflowTransitionID()
	 */
	@Override
	public String getParticipantWorkflowTransitionID()
  	{
		// The default is the empty string, as in the other string getters.
		String sTransitionID = "";
		
		if (m_mgComBaseObject != null)
		{
			sTransitionID = (String)m_mgComBaseObject.invokeFunction("getParticipantWorkflowTransitionID", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			sTransitionID = m_jvobjWorkflowContextParticipant.getParticipantWorkflowTransitionID();
		}

		return sTransitionID;
	}

	
	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getUserFromProvidingTransition(java.lang.String)
	 */
	@Override
	public MegaCollection getUserFromProvidingTransition(String sProvidingTrsID) throws MegaException 
	{
		// Stays null without a backend. Callers must tell this case apart from an empty
		// collection.
		MegaCollection mgProvidingUsers = null;
		
		if (m_mgComBaseObject != null)
		{
			// The transition ID is passed through unchanged as the single element of the argument
			// array. A null ID is passed as a null element.
			mgProvidingUsers = (MegaCollection)m_mgComBaseObject.invokeFunction("getUserFromProvidingTransition", new Object[]{sProvidingTrsID});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			mgProvidingUsers = m_jvobjWorkflowContextParticipant.getUserFromProvidingTransition(sProvidingTrsID);
		}
		
	
		return mgProvidingUsers;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowDefinitionID()
	 */
	@Override
	public String getWorkflowDefinitionID() 
	{
		// The default is returned when neither backend is set.
		String sWkfDefID = "";
		
		if (m_mgComBaseObject != null)
		{
			sWkfDefID = (String)m_mgComBaseObject.invokeFunction("getWorkflowDefinitionID", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			sWkfDefID = m_jvobjWorkflowContextParticipant.getWorkflowDefinitionID();
		}
		
	
		return sWkfDefID;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowDefinition()
	 */
	@Override
	public MegaObject getWorkflowDefinition() {
		// The result is null rather than a non-existent MegaObject when neither backend is set.
		MegaObject mgWorkflowDefinition = null;
				
		if (m_mgComBaseObject != null)
		{
			mgWorkflowDefinition = (MegaObject)m_mgComBaseObject.invokeFunction("getWorkflowDefinition", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			mgWorkflowDefinition = m_jvobjWorkflowContextParticipant.getWorkflowDefinition();
		}
		
		return mgWorkflowDefinition;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getActivatorID()
	 */
	@Override
	public String getActivatorID() {
		// The empty string is returned when neither backend is set, and also when the COM user
		// does not exist.
		String sUserID = "";
		
		if (m_mgComBaseObject != null)
		{
			// The COM object is asked for "getUser", not "getActivatorID". The activator's ID is
			// then built here from the returned user object.
			MegaObject mgUser = (MegaObject)m_mgComBaseObject.invokeFunction("getUser", new Object[]{});
			
			// A user object that reports exists() as false leaves the result at the empty string
			// instead of producing a bare "~".
			if (mgUser.exists())
			{
				// The ID is "~" followed by the user's property value, the same format
				// WorkflowContextParticipant.getActivatorID builds. For example, a property value
				// of abc becomes "~abc".
				sUserID = "~" + mgUser.getProp("~310000000D00[Absolute Identifier]");
			}
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			sUserID = m_jvobjWorkflowContextParticipant.getActivatorID();
		}
		
		return sUserID;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowTransitionID()
	 */
	@Override
	public String getWorkflowTransitionID() {
		// This is the empty-string default, as in the other ID getters.
		String sTrsID = "";
		
		if (m_mgComBaseObject != null)
		{
			sTrsID = (String)m_mgComBaseObject.invokeFunction("getWorkflowTransitionID", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			sTrsID = m_jvobjWorkflowContextParticipant.getWorkflowTransitionID();
		}
		
	
		return sTrsID;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowTransition()
	 */
	@Override
	public MegaObject getWorkflowTransition() {
		MegaObject mgWorkflowTransition = null;
		 	
		if (m_mgComBaseObject != null)
		{
			// The MegaObject is returned as the COM side gives it. No exists() check is made here.
			mgWorkflowTransition = (MegaObject)m_mgComBaseObject.invokeFunction("getWorkflowTransition", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			mgWorkflowTransition = m_jvobjWorkflowContextParticipant.getWorkflowTransition();
		}
		
		return mgWorkflowTransition;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowSubject()
	 */
	@Override
	public MegaObject getWorkflowSubject() {
		MegaObject mgWorkflowSubject = null;
		 	
		if (m_mgComBaseObject != null)
		{
			// This is a by-name forward with a cast to MegaObject, like the other object getters.
			mgWorkflowSubject = (MegaObject)m_mgComBaseObject.invokeFunction("getWorkflowSubject", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			mgWorkflowSubject = m_jvobjWorkflowContextParticipant.getWorkflowSubject();
		}
		
		return mgWorkflowSubject;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowSubjectID()
	 */
	@Override
	public String getWorkflowSubjectID() {
		String sSubjectID = "";
		
		if (m_mgComBaseObject != null)
		{
			// The COM side must return a String. An empty result from the Java backend means the
			// subject does not exist.
			sSubjectID = (String)m_mgComBaseObject.invokeFunction("getWorkflowSubjectID", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			sSubjectID = m_jvobjWorkflowContextParticipant.getWorkflowSubjectID();
		}
	
		return sSubjectID;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getCurrentWorkflowStatusInstance()
	 */
	@Override
	public MegaObject getCurrentWorkflowStatusInstance() throws MegaException {
		MegaObject mgWkfStatusInstance = null;
		 	
		if (m_mgComBaseObject != null)
		{
			// The MegaException declared on this method comes from the Java backend's call. The
			// COM branch passes back whatever invokeFunction returns.
			mgWkfStatusInstance = (MegaObject)m_mgComBaseObject.invokeFunction("getCurrentWorkflowStatusInstance", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			mgWkfStatusInstance = m_jvobjWorkflowContextParticipant.getCurrentWorkflowStatusInstance();
		}
		
		return mgWkfStatusInstance;
	}
	
	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getCurrentWorkflowStatusInstanceDescription()
	 */
	@Override
	public MegaObject getCurrentWorkflowStatusInstanceDescription() throws MegaException {
		MegaObject mgWkfStatusInstanceDescription = null;
		 	
		if (m_mgComBaseObject != null)
		{
			// The COM side may create an object on this call. The Java backend creates a new
			// description each time the status instance exists.
			mgWkfStatusInstanceDescription = (MegaObject)m_mgComBaseObject.invokeFunction("getCurrentWorkflowStatusInstanceDescription", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			mgWkfStatusInstanceDescription = m_jvobjWorkflowContextParticipant.getCurrentWorkflowStatusInstanceDescription();
		}
		
		return mgWkfStatusInstanceDescription;
	}
	

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getNewWorkflowStatusInstance()
	 */
	@Override
	public MegaObject getNewWorkflowStatusInstance() {
		MegaObject mgWkfStatusInstance = null;
		 	
		if (m_mgComBaseObject != null)
		{
			// This forwards with no arguments. The result is null when neither backend is set.
			mgWkfStatusInstance = (MegaObject)m_mgComBaseObject.invokeFunction("getNewWorkflowStatusInstance", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			mgWkfStatusInstance = m_jvobjWorkflowContextParticipant.getNewWorkflowStatusInstance();
		}
		
		return mgWkfStatusInstance;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getNewWorkflowStatusInstanceDescription()
	 */
	@Override
	public MegaObject getNewWorkflowStatusInstanceDescription() {
		MegaObject mgWkfStatusInstanceDescription = null;
		 	
		if (m_mgComBaseObject != null)
		{
			// The Java backend returns null when the new status instance does not exist. This
			// wrapper passes that null on as is.
			mgWkfStatusInstanceDescription = (MegaObject)m_mgComBaseObject.invokeFunction("getNewWorkflowStatusInstanceDescription", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			mgWkfStatusInstanceDescription = m_jvobjWorkflowContextParticipant.getNewWorkflowStatusInstanceDescription();
		}
		
		return mgWkfStatusInstanceDescription;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowInstance()
	 */
	@Override
	public MegaObject getWorkflowInstance() 
	{
		MegaObject mgWorkflowInstance = null;
		 	
		if (m_mgComBaseObject != null)
		{
			// This is a direct forward. No object is created here.
			mgWorkflowInstance = (MegaObject)m_mgComBaseObject.invokeFunction("getWorkflowInstance", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			mgWorkflowInstance = m_jvobjWorkflowContextParticipant.getWorkflowInstance();
		}
		
		return mgWorkflowInstance;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getWorkflowInstanceDescription()
	 */
	@Override
	public MegaObject getWorkflowInstanceDescription() 
	{
		MegaObject mgWkfInstanceDescription = null;
		 	
		if (m_mgComBaseObject != null)
		{
			// This is a name-dispatched forward. On the Java side, each call creates and registers
			// a fresh description object.
			mgWkfInstanceDescription = (MegaObject)m_mgComBaseObject.invokeFunction("getWorkflowInstanceDescription", new Object[]{});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			mgWkfInstanceDescription = m_jvobjWorkflowContextParticipant.getWorkflowInstanceDescription();
		}
		
		return mgWkfInstanceDescription;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextParticipant#getTransitionInstances(java.lang.String)
	 */
	@Override
	public MegaCollection getTransitionInstances(String sTrsDefId) throws MegaException 
	{
		MegaCollection mgTransitionInstances = null;
		 	
		if (m_mgComBaseObject != null)
		{
			// The transition definition ID is passed as the only argument. A null collection means
			// neither backend is set.
			mgTransitionInstances = (MegaCollection)m_mgComBaseObject.invokeFunction("getTransitionInstances", new Object[]{sTrsDefId});
		}
		else if (m_jvobjWorkflowContextParticipant != null)
		{
			mgTransitionInstances = m_jvobjWorkflowContextParticipant.getTransitionInstances(sTrsDefId);
		}
		
		return mgTransitionInstances;
	}
}
