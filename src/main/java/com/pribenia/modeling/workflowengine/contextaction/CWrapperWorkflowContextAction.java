/*
 * Adapts one of two workflow-action context backends to IWorkflowContextAction. The backend is
 * either a COM object, called late-bound by method name through invokeFunction/invokeMethod, or a
 * Java WorkflowContextAction called directly. Each constructor fills only its own field, so at
 * most one backend is set. Every method tries the COM object first and the Java object second. If
 * neither is set, a getter returns a fixed default (null, false, an empty string, "BD" or 0.0) and
 * a setter does nothing. COM results are cast to the declared return type, so the remote side has
 * to return exactly that type.
 */
package com.pribenia.modeling.workflowengine.contextaction;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.context.IWorkflowContextAction;

public class CWrapperWorkflowContextAction implements IWorkflowContextAction {

	/**
	 * COM-side backend, set only by the MegaCOMObject constructor; when non-null it wins over the
	 * Java backend in every forwarding method below.
	 */
	MegaCOMObject m_mgComBaseObject = null;

	/**
	 * Java-side backend, consulted only when no COM object is held; set only by the
	 * WorkflowContextAction constructor.
	 */
	WorkflowContextAction m_objWorkflowContextAction = null;

	/**
	 * CWrapperWorkflowContextAction constructor.
	 * 
	 * @param mgComObject
	 */
	public CWrapperWorkflowContextAction(MegaCOMObject mgComObject) {
		// The Java backend stays null, so every call goes through COM invocation by string name;
		// renaming a Java method here does not rename the remote call.
		m_mgComBaseObject = mgComObject;
	}

	/**
	 * CWrapperWorkflowContextAction constructor.
	 * 
	 * @param objWorkflowContextAction
	 */
	public CWrapperWorkflowContextAction(WorkflowContextAction objWorkflowContextAction) {
		// The COM field stays null, so calls go straight to this object; if it is null as well,
		// getters fall back to their defaults and setters do nothing.
		m_objWorkflowContextAction = objWorkflowContextAction;
	}

	/**
	 * Root
	 * 
	 * @return Root
	 */
	public MegaRoot getRoot() {
		MegaRoot mgRoot = null;
		if (m_mgComBaseObject != null) {
			// The function name is passed as a string and the result is cast, so a COM function
			// returning another type raises ClassCastException here rather than at the remote
			// side.
			mgRoot = (MegaRoot) m_mgComBaseObject.invokeFunction("getRoot", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			mgRoot = m_objWorkflowContextAction.getRoot();
		}
		return mgRoot;
	}

	/**
	 * Execute Action
	 * 
	 * @return Execute Action
	 */
	public boolean isExecuteAction() {
		boolean bExec = false;
		if (m_mgComBaseObject != null) {
			// Casting Object to boolean unboxes a Boolean, so the COM function must return a
			// non-null boolean value.
			bExec = (boolean) m_mgComBaseObject.invokeFunction("isExecuteAction", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			bExec = m_objWorkflowContextAction.isExecuteAction();
		}
		return bExec;
	}

	/**
	 * Desactivate ExecuteAction.
	 */
	public void desactivateExecuteAction() {
		if (m_mgComBaseObject != null) {
			// invokeMethod is used where no result is needed; the empty array means the remote
			// call gets no arguments.
			m_mgComBaseObject.invokeMethod("desactivateExecuteAction", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			m_objWorkflowContextAction.desactivateExecuteAction();
		}
	}

	/**
	 * Set ActionRunTime
	 * 
	 * @param ActionRunTime ActionRunTime
	 */
	public void setActionRunTime(String ActionRunTime) {
		if (m_mgComBaseObject != null) {
			// The value travels as the single element of the argument array, matching the one
			// parameter the Java setter takes.
			m_mgComBaseObject.invokeMethod("setActionRunTime", new Object[] { ActionRunTime });
		} else if (m_objWorkflowContextAction != null) {
			m_objWorkflowContextAction.setActionRunTime(ActionRunTime);
		}
	}

	/**
	 * ActionRunTime
	 * 
	 * @return ActionRunTime
	 */
	public String getActionRunTime() {
		// "BD" survives only when no backend is set; with either backend its value, even null,
		// replaces it.
		String strActionRunTime = "BD";
		if (m_mgComBaseObject != null) {
			strActionRunTime = (String) m_mgComBaseObject.invokeFunction("getActionRunTime", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			strActionRunTime = m_objWorkflowContextAction.getActionRunTime();
		}
		return strActionRunTime;
	}

	/**
	 * Error Message
	 * 
	 * @return Error Message
	 */
	public String getErrMessage() {
		// Unlike getActionRunTime, the fallback here is an empty string.
		String strErrMessage = "";
		if (m_mgComBaseObject != null) {
			strErrMessage = (String) m_mgComBaseObject.invokeFunction("getErrMessage", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			strErrMessage = m_objWorkflowContextAction.getErrMessage();
		}
		return strErrMessage;
	}

	/**
	 * Error Message
	 */
	public void setErrMessage(String ErrMessage) {
		if (m_mgComBaseObject != null) {
			m_mgComBaseObject.invokeMethod("setErrMessage", new Object[] { ErrMessage });
		} else if (m_objWorkflowContextAction != null) {
			m_objWorkflowContextAction.setErrMessage(ErrMessage);
		}
	}

	/**
	 * getWorkflowActionID
	 * 
	 * @return WorkflowActionID
	 */
	public String getWorkflowActionID() {
		// The ID getters share one pattern: an empty string without a backend, otherwise the
		// backend's string, cast when it comes from COM.
		String strID = "";
		if (m_mgComBaseObject != null) {
			strID = (String) m_mgComBaseObject.invokeFunction("getWorkflowActionID", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			strID = m_objWorkflowContextAction.getWorkflowActionID();
		}
		return strID;
	}

	/**
	 * getWorkflowAction
	 * 
	 * @return WorkflowAction
	 */
	public MegaObject getWorkflowAction() {
		// Returns null without a backend, whereas the matching ID getter returns an empty string,
		// so callers need a different check for each.
		MegaObject mgWorkflowAction = null;
		if (m_mgComBaseObject != null) {
			mgWorkflowAction = (MegaObject) m_mgComBaseObject.invokeFunction("getWorkflowAction", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			mgWorkflowAction = m_objWorkflowContextAction.getWorkflowAction();
		}
		return mgWorkflowAction;
	}

	/**
	 * getWorkflowDefinitionID
	 * 
	 * @return DefinitionID
	 */
	public String getWorkflowDefinitionID() {
		String strID = "";
		if (m_mgComBaseObject != null) {
			strID = (String) m_mgComBaseObject.invokeFunction("getWorkflowDefinitionID", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			strID = m_objWorkflowContextAction.getWorkflowDefinitionID();
		}
		return strID;
	}

	/**
	 * getWorkflowDefinition.
	 * 
	 * @return Definition
	 */
	public MegaObject getWorkflowDefinition() {
		MegaObject mgDefinition = null;
		if (m_mgComBaseObject != null) {
			mgDefinition = (MegaObject) m_mgComBaseObject.invokeFunction("getWorkflowDefinition", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			mgDefinition = m_objWorkflowContextAction.getWorkflowDefinition();
		}
		return mgDefinition;
	}

	/**
	 * getWorkflowTransitionID.
	 * 
	 * @return TransitionID
	 */
	public String getWorkflowTransitionID() {
		String strID = "";
		if (m_mgComBaseObject != null) {
			strID = (String) m_mgComBaseObject.invokeFunction("getWorkflowTransitionID", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			strID = m_objWorkflowContextAction.getWorkflowTransitionID();
		}
		return strID;
	}

	/**
	 * getWorkflowTransition.
	 * 
	 * @return WorkflowTransition
	 */
	public MegaObject getWorkflowTransition() {
		MegaObject mgWorkflowTransition = null;
		if (m_mgComBaseObject != null) {
			mgWorkflowTransition = (MegaObject) m_mgComBaseObject.invokeFunction("getWorkflowTransition", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			mgWorkflowTransition = m_objWorkflowContextAction.getWorkflowTransition();
		}
		return mgWorkflowTransition;
	}

	/**
	 * getWorkflowSubject.
	 * 
	 * @return WorkflowSubject
	 */
	public MegaObject getWorkflowSubject() {
		MegaObject mgWorkflowSubject = null;
		if (m_mgComBaseObject != null) {
			mgWorkflowSubject = (MegaObject) m_mgComBaseObject.invokeFunction("getWorkflowSubject", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			mgWorkflowSubject = m_objWorkflowContextAction.getWorkflowSubject();
		}
		return mgWorkflowSubject;
	}

	/**
	 * getCurrentWorkflowStatusInstance.
	 * 
	 * @return getCurrentWorkflowStatusInstance
	 */
	public MegaObject getCurrentWorkflowStatusInstance() throws MegaException {
		// A MegaException from the Java backend passes through unchanged; no handling is added
		// here.
		MegaObject mgCurrentWorkflowStatusInstance = null;
		if (m_mgComBaseObject != null) {
			mgCurrentWorkflowStatusInstance = (MegaObject) m_mgComBaseObject.invokeFunction("getCurrentWorkflowStatusInstance", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			mgCurrentWorkflowStatusInstance = m_objWorkflowContextAction.getCurrentWorkflowStatusInstance();
		}
		return mgCurrentWorkflowStatusInstance;
	}

	/**
	 * getCurrentWorkflowStatusInstanceDescription.
	 * 
	 * @return getCurrentWorkflowStatusInstanceDescription
	 * @throws MegaException
	 */
	public MegaObject getCurrentWorkflowStatusInstanceDescription() throws MegaException {
		MegaObject mgCurrentWorkflowStatusInstanceDescription = null;
		if (m_mgComBaseObject != null) {
			mgCurrentWorkflowStatusInstanceDescription = (MegaObject) m_mgComBaseObject.invokeFunction("getCurrentWorkflowStatusInstanceDescription", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			mgCurrentWorkflowStatusInstanceDescription = m_objWorkflowContextAction.getCurrentWorkflowStatusInstanceDescription();
		}
		return mgCurrentWorkflowStatusInstanceDescription;
	}

	/**
	 * getNewWorkflowStatusInstance.
	 * 
	 * @return getNewWorkflowStatusInstance
	 */
	public MegaObject getNewWorkflowStatusInstance() {
		MegaObject mgNewWorkflowStatusInstance = null;
		if (m_mgComBaseObject != null) {
			mgNewWorkflowStatusInstance = (MegaObject) m_mgComBaseObject.invokeFunction("getNewWorkflowStatusInstance", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			mgNewWorkflowStatusInstance = m_objWorkflowContextAction.getNewWorkflowStatusInstance();
		}
		return mgNewWorkflowStatusInstance;
	}

	/**
	 * getNewWorkflowStatusInstanceDescription.
	 * 
	 * @return NewWorkflowStatusInstanceDescription
	 */
	public MegaObject getNewWorkflowStatusInstanceDescription() {
		MegaObject mgNewWorkflowStatusInstanceDescription = null;
		if (m_mgComBaseObject != null) {
			mgNewWorkflowStatusInstanceDescription = (MegaObject) m_mgComBaseObject.invokeFunction("getNewWorkflowStatusInstanceDescription", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			mgNewWorkflowStatusInstanceDescription = m_objWorkflowContextAction.getNewWorkflowStatusInstanceDescription();
		}
		return mgNewWorkflowStatusInstanceDescription;
	}

	/**
	 * getWorkflowInstance.
	 * 
	 * @return Instance
	 */
	public MegaObject getWorkflowInstance() {
		MegaObject mgInstance = null;
		if (m_mgComBaseObject != null) {
			mgInstance = (MegaObject) m_mgComBaseObject.invokeFunction("getWorkflowInstance", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			mgInstance = m_objWorkflowContextAction.getWorkflowInstance();
		}
		return mgInstance;
	}

	/**
	 * getWorkflowInstanceDescription.
	 * 
	 * @return InstanceDescription
	 */
	public MegaObject getWorkflowInstanceDescription() {
		MegaObject mgInstanceDescription = null;
		if (m_mgComBaseObject != null) {
			mgInstanceDescription = (MegaObject) m_mgComBaseObject.invokeFunction("getWorkflowInstanceDescription", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			mgInstanceDescription = m_objWorkflowContextAction.getWorkflowInstanceDescription();
		}
		return mgInstanceDescription;
	}

	/**
	 * getTransitionInstances.
	 * 
	 * @return TransitionInstances
	 */
	public MegaCollection getTransitionInstances(String filter) throws MegaException {
		MegaCollection mgCollectionTransitionInstances = null;
		if (m_mgComBaseObject != null) {
			// The filter string is forwarded as the only argument and is not inspected or
			// validated here.
			mgCollectionTransitionInstances = (MegaCollection) m_mgComBaseObject.invokeFunction("getTransitionInstances", new Object[] { filter });
		} else if (m_objWorkflowContextAction != null) {
			mgCollectionTransitionInstances = m_objWorkflowContextAction.getTransitionInstances(filter);
		}
		return mgCollectionTransitionInstances;
	}

	/**
	 * cancel workflow execution.
	 */
	public void cancel() {
		if (m_mgComBaseObject != null) {
			// The value returned by the COM call is discarded; only the side effect matters.
			m_mgComBaseObject.invokeFunction("cancel", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			m_objWorkflowContextAction.cancel();
		}
	}

	/**
	 * getWorkflowExecutionUserId.
	 * 
	 * @return WorkflowExecutionUserId
	 */
	public Double getWorkflowExecutionUserId() {
		// Defaults to 0.0 without a backend; the COM result is cast to Double, so a different
		// Number subtype from the remote side fails the cast.
		Double dWorkflowExecutionUserid = new Double(0);
		if (m_mgComBaseObject != null) {
			dWorkflowExecutionUserid = (Double) m_mgComBaseObject.invokeFunction("getWorkflowExecutionUserId", new Object[0]);
		} else if (m_objWorkflowContextAction != null) {
			dWorkflowExecutionUserid = m_objWorkflowContextAction.getWorkflowExecutionUserId();
		}
		return dWorkflowExecutionUserid;
	}

}
