/*
 * Adapts one workflow condition context to IWorkflowContextCondition by forwarding every query to
 * one of two back ends. The constructor that is used decides the back end: a COM object queried by
 * function name through invokeFunction, or a Java WorkflowContextCondition called directly. Each
 * getter tries the COM object first and falls back to the Java delegate. If neither field is set,
 * the getter returns a default: null for objects and collections, an empty string for identifiers,
 * and false for batch mode. There is no shared state besides the two fields, and the getters can
 * be called in any order.
 */
package com.pribenia.modeling.workflowengine.contextcondition;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.context.IWorkflowContextCondition;

/**
 * Wrapper giving access to the Condition API, either through a COM object
 * or through a Java workflow context condition.
 */
public class CWrapperWorkflowContextCondition
        implements IWorkflowContextCondition {
    /**
     * Set only by the COM constructor. When it is non-null, every getter invokes the COM function
     * of the same name on it, except getActivatorID, which invokes getUser, and the Java delegate
     * is ignored.
     */
    MegaCOMObject  m_mgComBaseObject             = null;
    /**
     * Set only by the Java constructor and read only when the COM field is null. Both fields are
     * package-visible, so code in this package could set both, and then the COM path takes
     * precedence in every getter.
     */
    WorkflowContextCondition m_jvobjWorkflowContextCondition = null;

    /**
     * Leaves the Java delegate null, so every call is routed through invokeFunction on this
     * object.
     */
    public CWrapperWorkflowContextCondition (MegaCOMObject userContextParam) {
        m_mgComBaseObject   = userContextParam;
    }

    /**
     * Leaves the COM object null, so every getter takes the else-if branch and calls the
     * same-named method on this delegate.
     */
    public CWrapperWorkflowContextCondition (WorkflowContextCondition workflowContextConditionParam) {
        m_jvobjWorkflowContextCondition = workflowContextConditionParam;
    }

    public MegaRoot getRoot () {
        // Stays null when neither back end is set, matching the default rule the other getters
        // follow.
        MegaRoot mgroot = null;

        if (m_mgComBaseObject != null) {
            // invokeFunction returns an untyped result, so this cast raises ClassCastException
            // here if the COM function returns something other than a MegaRoot.
            mgroot      = (MegaRoot)m_mgComBaseObject.invokeFunction ("getRoot");
        } else if (m_jvobjWorkflowContextCondition != null)
            mgroot      = m_jvobjWorkflowContextCondition.getRoot ();

        return mgroot;
    }

    public String getWorkflowActionID () {
        // The empty string is returned unchanged when no back end is set, so callers cannot tell
        // that case apart from an empty identifier.
        String strWorkflowActionID        = "";

        if (m_mgComBaseObject != null) {
            // The COM result is cast to String, so a non-string return value fails at this cast.
            strWorkflowActionID           = (String)m_mgComBaseObject.invokeFunction ("getWorkflowActionID");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            strWorkflowActionID           = m_jvobjWorkflowContextCondition.getWorkflowActionID ();

        return strWorkflowActionID;
    }

    public MegaObject getWorkflowAction () {
        // Null is the result when neither back end is available.
        MegaObject mgobjWorkflowAction = null;

        if (m_mgComBaseObject != null) {
            mgobjWorkflowAction        = (MegaObject)m_mgComBaseObject.invokeFunction ("getWorkflowAction");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            mgobjWorkflowAction        = m_jvobjWorkflowContextCondition.getWorkflowAction ();

        return mgobjWorkflowAction;
    }

    public String getWorkflowDefinitionID () {
        String strWorkflowDefinitionID          = "";

        if (m_mgComBaseObject != null) {
            strWorkflowDefinitionID             = (String)m_mgComBaseObject.invokeFunction ("getWorkflowDefinitionID");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            strWorkflowDefinitionID             = m_jvobjWorkflowContextCondition.getWorkflowDefinitionID ();

        return strWorkflowDefinitionID;
    }

    public MegaObject getWorkflowDefinition () {
        MegaObject mgobjWorkflowDefinition    = null;

        if (m_mgComBaseObject != null) {
            mgobjWorkflowDefinition           = (MegaObject)m_mgComBaseObject.invokeFunction ("getWorkflowDefinition");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            mgobjWorkflowDefinition           = m_jvobjWorkflowContextCondition.getWorkflowDefinition ();

        return mgobjWorkflowDefinition;
    }

    public String getActivatorID () {
        // Defaults to the empty string, which is also the result on the COM path when the user
        // does not exist.
        String strActivator                     = "";

        if (m_mgComBaseObject != null) {
            // No activator function is invoked on the COM object. The identifier is built from the
            // returned user object instead, in the same tilde-prefixed form that
            // WorkflowContextCondition.getActivatorID produces.
            MegaObject mgobjUser = (MegaObject) m_mgComBaseObject.invokeFunction ("getUser");

            // Only an existing user contributes. For example, a property value of abc yields ~abc;
            // otherwise the result stays empty.
            if (mgobjUser.exists ())
                strActivator                    = "~" + mgobjUser.getProp ("~310000000D00[Absolute Identifier]");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            strActivator                        = m_jvobjWorkflowContextCondition.getActivatorID ();

        return strActivator;
    }

    public String getWorkflowTransitionID () {
        String strWorkflowTransitionID          = "";

        if (m_mgComBaseObject != null) {
            strWorkflowTransitionID             = (String)m_mgComBaseObject.invokeFunction ("getWorkflowTransitionID");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            strWorkflowTransitionID             = m_jvobjWorkflowContextCondition.getWorkflowTransitionID ();

        return strWorkflowTransitionID;
    }

    public MegaObject getWorkflowTransition () {
        MegaObject mgobjTransition          = null;

        if (m_mgComBaseObject != null) {
            mgobjTransition             = (MegaObject)m_mgComBaseObject.invokeFunction ("getWorkflowTransition");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            mgobjTransition             = m_jvobjWorkflowContextCondition.getWorkflowTransition ();

        return mgobjTransition;
    }

    public MegaObject getWorkflowSubject () {
        MegaObject mgobjWorkflowSubject = null;

        if (m_mgComBaseObject != null) {
            mgobjWorkflowSubject        = (MegaObject)m_mgComBaseObject.invokeFunction ("getWorkflowSubject");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            mgobjWorkflowSubject        = m_jvobjWorkflowContextCondition.getWorkflowSubject ();

        return mgobjWorkflowSubject;
    }

    public MegaObject getWorkflowCondition () {
        MegaObject mgobjWorkflowCondition = null;

        if (m_mgComBaseObject != null) {
            mgobjWorkflowCondition        = (MegaObject)m_mgComBaseObject.invokeFunction ("getWorkflowCondition");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            mgobjWorkflowCondition        = m_jvobjWorkflowContextCondition.getWorkflowCondition ();

        return mgobjWorkflowCondition;
    }

    public MegaObject getCurrentWorkflowStatusInstance ()
            throws MegaException {
        // Reached with the null default when neither back end is set; any MegaException comes only
        // from the Java delegate's declared call.
        MegaObject mgobjOldWorkflowStatusInstance   = null;

        if (m_mgComBaseObject != null) {
            mgobjOldWorkflowStatusInstance          = (MegaObject)m_mgComBaseObject.invokeFunction ("getCurrentWorkflowStatusInstance");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            mgobjOldWorkflowStatusInstance          = m_jvobjWorkflowContextCondition.getCurrentWorkflowStatusInstance ();

        return mgobjOldWorkflowStatusInstance;
    }

    public MegaObject getCurrentWorkflowStatusInstanceDescription ()
            throws MegaException {
        MegaObject mgobjCurrentWorkflowStatusInstanceDescription    = null;

        if (m_mgComBaseObject != null) {
            mgobjCurrentWorkflowStatusInstanceDescription           = (MegaObject)m_mgComBaseObject.invokeFunction ("getCurrentWorkflowStatusInstanceDescription");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            mgobjCurrentWorkflowStatusInstanceDescription           = m_jvobjWorkflowContextCondition.getCurrentWorkflowStatusInstanceDescription ();

        return mgobjCurrentWorkflowStatusInstanceDescription;
    }

    public MegaObject getNewWorkflowStatusInstance () {
        MegaObject mgobjNewWorkflowStatusInstance   = null;

        if (m_mgComBaseObject != null) {
            mgobjNewWorkflowStatusInstance          = (MegaObject)m_mgComBaseObject.invokeFunction ("getNewWorkflowStatusInstance");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            mgobjNewWorkflowStatusInstance          = m_jvobjWorkflowContextCondition.getNewWorkflowStatusInstance ();

        return mgobjNewWorkflowStatusInstance;
    }

    public MegaObject getNewWorkflowStatusInstanceDescription () {
        MegaObject mgobjNewWorkflowStatusInstanceDescription    = null;

        if (m_mgComBaseObject != null) {
            mgobjNewWorkflowStatusInstanceDescription           = (MegaObject)m_mgComBaseObject.invokeFunction ("getNewWorkflowStatusInstanceDescription");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            mgobjNewWorkflowStatusInstanceDescription           = m_jvobjWorkflowContextCondition.getNewWorkflowStatusInstanceDescription ();

        return mgobjNewWorkflowStatusInstanceDescription;
    }

    public MegaObject getWorkflowInstance () {
        MegaObject mgobjWorkflowInstance    = null;

        if (m_mgComBaseObject != null) {
            mgobjWorkflowInstance           = (MegaObject)m_mgComBaseObject.invokeFunction ("getWorkflowInstance");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            mgobjWorkflowInstance           = m_jvobjWorkflowContextCondition.getWorkflowInstance ();

        return mgobjWorkflowInstance;
    }

    public MegaObject getWorkflowInstanceDescription () {
        MegaObject mgobjWorkflowInstanceDescription = null;

        if (m_mgComBaseObject != null) {
            mgobjWorkflowInstanceDescription        = (MegaObject)m_mgComBaseObject.invokeFunction ("getWorkflowInstanceDescription");
        }
        else if (m_jvobjWorkflowContextCondition != null)
            mgobjWorkflowInstanceDescription        = m_jvobjWorkflowContextCondition.getWorkflowInstanceDescription ();

        return mgobjWorkflowInstanceDescription;
    }

    public MegaCollection getTransitionInstances (String strFlag)
            throws MegaException {
        MegaCollection mgcollTransitionInstances    = null;

        if (m_mgComBaseObject != null) {
            // The flag is passed as the only argument of the COM function, mirroring the single
            // parameter of the Java delegate's method.
            mgcollTransitionInstances               = (MegaCollection)m_mgComBaseObject.invokeFunction ("getTransitionInstances", strFlag);
        }
        else if (m_jvobjWorkflowContextCondition != null)
            mgcollTransitionInstances               = m_jvobjWorkflowContextCondition.getTransitionInstances (strFlag);

        return mgcollTransitionInstances;
    }

    public boolean isBatchMode () {
        boolean bBatchMode              = false;

        if (m_mgComBaseObject != null) {
            // The COM result is cast to Boolean and unboxed, so a null return value from the COM
            // function raises NullPointerException at this point.
            bBatchMode                  = ((Boolean)m_mgComBaseObject.invokeFunction ("isBatchMode")).booleanValue ();
        }
        else if (m_jvobjWorkflowContextCondition != null)
            bBatchMode                  = m_jvobjWorkflowContextCondition.isBatchMode ();

        return bBatchMode;
    }
}
