/*
 * Wraps one workflow action object together with a CWrapperWorkflowContext and passes most
 * requests on to that context: root, definition, transition, subject, user, status instances and
 * workflow instance. The class itself holds only a little mutable state: an error message, a
 * one-way "execute action" flag and a run-time marker string. The ID getters all read the Absolute
 * Identifier property and put "~" in front of it. The description getters each create a new object
 * in a root collection, copy one property from the matching instance onto it, and register it in
 * the context bag under "#Container".
 */
package com.pribenia.modeling.workflowengine.contextaction;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.context.IWorkflowContextAction;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

// ************************************************************************************
// *** Purpose  : workflow action implementation Context management
// ************************************************************************************
public class WorkflowContextAction implements IWorkflowContextAction{
	/**
	 * Every delegating getter calls this field without a null check, so the constructor must
	 * receive a non-null context.
	 */
	private CWrapperWorkflowContext m_jvobjContext = null;
	private MegaObject m_mgobjWorkflowAction = null;
	private String m_strErrMessage = null;
	/**
	 * Starts true, and desactivateExecuteAction is the only method that changes it; nothing in
	 * this class sets it back to true.
	 */
	private boolean m_bIsExecuteAction = true;
	/**
	 * Defaults to "BD" until setActionRunTime overwrites it; any string is accepted as is.
	 */
	private String m_strBeforeOrAfterDispatch="BD";

	//Constructor
	public WorkflowContextAction (MegaObject	mgobjWorkflowAction, CWrapperWorkflowContext jvobjContext){
		super();
		m_jvobjContext = jvobjContext;
		m_mgobjWorkflowAction = mgobjWorkflowAction;
		// Starts as an empty string, not null, so getErrMessage returns "" until setErrMessage is
		// called.
		m_strErrMessage = "";
		m_bIsExecuteAction = true;
	}

	//Functions
	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getRoot()
	 */
	@Override
    public MegaRoot getRoot() {
		// The root comes from the context, not from the action object, and every collection
		// created below is created on this root.
		return m_jvobjContext.getRoot();
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#isExecuteAction()
	 */
	@Override
    public boolean isExecuteAction() {
		return m_bIsExecuteAction;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#desactivateExecuteAction()
	 */
	@Override
    public void desactivateExecuteAction() {
		// The change is one-way for the lifetime of this object.
		m_bIsExecuteAction = false;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#setActionRunTime(java.lang.String)
	 */
	@Override
    public void setActionRunTime(String strDate){
		// Stored without any check and returned unchanged by getActionRunTime.
		m_strBeforeOrAfterDispatch = strDate;
	}

	public String getActionRunTime(){
		return m_strBeforeOrAfterDispatch;
	}
	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getErrMessage()
	 */
	@Override
    public String getErrMessage(){
		return m_strErrMessage;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#setErrMessage(java.lang.String)
	 */
	@Override
    public void setErrMessage(String strErrMessage){
		m_strErrMessage = strErrMessage;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getWorkflowActionID()
	 */
	@Override
    public String getWorkflowActionID(){
		// Builds the ID by putting "~" in front of the property value; for example, a value "abc"
		// gives "~abc".
		return "~" + m_mgobjWorkflowAction.getProp("~310000000D00[Absolute Identifier]");
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getWorkflowAction()
	 */
	@Override
    public MegaObject getWorkflowAction(){
		return m_mgobjWorkflowAction;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getWorkflowDefinitionID()
	 */
	@Override
    public String getWorkflowDefinitionID(){
		// Same "~" plus Absolute Identifier pattern, here applied to the context's workflow
		// definition.
		return "~" + m_jvobjContext.getWorkflowDefinition().getProp("~310000000D00[Absolute Identifier]");
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getWorkflowDefinition()
	 */
	@Override
    public MegaObject getWorkflowDefinition(){
		return m_jvobjContext.getWorkflowDefinition();
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getWorkflowTransitionID()
	 */
	@Override
    public String getWorkflowTransitionID(){
		// Goes through getWorkflowTransition, so it reads the same object that getter returns.
		return "~" + getWorkflowTransition().getProp("~310000000D00[Absolute Identifier]");
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getWorkflowTransition()
	 */
	@Override
    public MegaObject getWorkflowTransition(){
		return m_jvobjContext.getWorkflowTransition();
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getWorkflowSubject()
	 */
	@Override
    public MegaObject getWorkflowSubject(){
		return m_jvobjContext.getWorkflowSubject();
	}

    public String getActivatorID(){
		// Reads the identifier from the context's user object and applies the same "~" prefix.
		return "~" + (m_jvobjContext.getUser()).getProp("~310000000D00[Absolute Identifier]");
	}

    public boolean isBatchMode(){
		return m_jvobjContext.isBatchMode();
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getCurrentWorkflowStatusInstance()
	 */
	@Override
    public MegaObject getCurrentWorkflowStatusInstance() throws MegaException{
		// Any MegaException thrown by the context passes straight through to the caller.
		return m_jvobjContext.getCurrentWorkflowStatusInstance();
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getCurrentWorkflowStatusInstanceDescription()
	 */
	@Override
    public MegaObject getCurrentWorkflowStatusInstanceDescription() throws MegaException{
		MegaObject mgobjWorkflowStatusInstanceDescription = null;
		MegaObject mgobjWorkflowStatusInstance = m_jvobjContext.getCurrentWorkflowStatusInstance();

		// When the current status instance does not exist, the method returns null, so callers
		// must check the result.
		if (mgobjWorkflowStatusInstance.exists()){
			// Each call creates a new description object, so calling the method twice yields two
			// separate objects.
			mgobjWorkflowStatusInstanceDescription = getRoot().getCollection("~9rw21p03Fb3C[Workflow Status Instance Description]").create();
			mgobjWorkflowStatusInstanceDescription.setProp("~310000000D00[X]", mgobjWorkflowStatusInstance.getProp("~310000000D00[X]"));
			// The new object is placed in the context bag under "#Container" before it is
			// returned.
			m_jvobjContext.setContextInBag(mgobjWorkflowStatusInstanceDescription, "#Container");
		}
		return mgobjWorkflowStatusInstanceDescription;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getNewWorkflowStatusInstance()
	 */
	@Override
    public MegaObject getNewWorkflowStatusInstance(){
		return m_jvobjContext.getNewWorkflowStatusInstance();
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getNewWorkflowStatusInstanceDescription()
	 */
	@Override
    public MegaObject getNewWorkflowStatusInstanceDescription(){
		MegaObject mgobjWorkflowStatusInstanceDescription = null;
		MegaObject mgobjWorkflowStatusInstance = m_jvobjContext.getNewWorkflowStatusInstance();

		// Same rule as the current-instance version: it returns null unless the new status
		// instance exists.
		if (mgobjWorkflowStatusInstance.exists()){
			mgobjWorkflowStatusInstanceDescription = getRoot().getCollection("~9rw21p03Fb3C[Workflow Status Instance Description]").create();
			mgobjWorkflowStatusInstanceDescription.setProp("~310000000D00[X]", mgobjWorkflowStatusInstance.getProp("~310000000D00[X]"));
			m_jvobjContext.setContextInBag(mgobjWorkflowStatusInstanceDescription, "#Container");
		}
		return mgobjWorkflowStatusInstanceDescription;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getWorkflowInstance()
	 */
	@Override
    public MegaObject getWorkflowInstance(){
		return m_jvobjContext.getWorkflowInstance();
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getWorkflowInstanceDescription()
	 */
	@Override
    public MegaObject getWorkflowInstanceDescription(){
		// Unlike the status-instance variants, this method has no existence check and always
		// creates and returns a description object.
		MegaObject mgobjWorkflowInstanceDescription = getRoot().getCollection("~y1H7f3I6FXfH[X]").create();
		mgobjWorkflowInstanceDescription.setProp("~310000000D00[X]", m_jvobjContext.getWorkflowInstance().getProp("~310000000D00[X]"));
		m_jvobjContext.setContextInBag(mgobjWorkflowInstanceDescription, "#Container");
		return mgobjWorkflowInstanceDescription;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getTransitionInstances(java.lang.String)
	 */
	@Override
    public MegaCollection getTransitionInstances(String strdate) throws MegaException {
		// Starts from an empty selection, which is what the caller gets when the context returns
		// an empty ID string.
		MegaCollection mgobjCollection = getRoot().getSelection("");
		String strIDs = m_jvobjContext.getWorkflowTransitionInstances(strdate);
		if (!strIDs.equals("")){
			// The ID string from the context is passed to a repository function, and its result is
			// cast to a collection.
			mgobjCollection =  (MegaCollection) getRoot().callFunction("~FEHEEIOhJrAX[GetTransitionInstances]", strIDs);
		}
		return mgobjCollection;
	}


	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#cancel()
	 */
	@Override
    public void cancel(){
		// Cancellation is handled entirely by the context; this class keeps no state of its own
		// for it.
		m_jvobjContext.cancel();
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.workflowengine.context.IWorkflowContextAction#getWorkflowExecutionUserId()
	 */
	@Override
    public Double getWorkflowExecutionUserId(){
		// Returns the context's Double as is; this class does no conversion.
		return m_jvobjContext.getWorkflowExecutionUserId();
	}
}
