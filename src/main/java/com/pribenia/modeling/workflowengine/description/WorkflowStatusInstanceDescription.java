/*
 * Answers attribute requests for a workflow status instance description from the workflow context
 * kept in the object's '#Container' bag. The requested numeric id is converted to a hex string by
 * the toolkit and matched against four constants. The first appends the current status's
 * identifier property prefixed with '~'. Two more append raw properties of the current status
 * instance, and the last appends a completion flag as "1" or "0". Unmatched ids and a missing
 * context append nothing.
 */
package com.pribenia.modeling.workflowengine.description;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

public class WorkflowStatusInstanceDescription {
    
    public final static String WorflowStatusInstanceDescription_Id       = "~9rw21p03Fb3C[Workflow Status Instance Description]";    
    
    final static String HEX_WorflowStatusInstanceDescription_ID       = "0BAD0CC14F0C3039";
    final static String HEX_StatusIdentifier                = "F1C2F2984F276AF1";
    final static String HEX_ActivatorName = "12B420C54F2C349E";
    final static String HEX_ActivatorEmail = "12CD13974F307867";
    // 1 if multiple transition can trigger completion, 0 if a trigger completion for first transition
    final static String HEX_MultipleTransitionTriggeringCompletion = "9E0FA2CA502C1E9C";
    
    

    public void GetAttributeValue(MegaObject Self, Double idExt, StringBuffer Buffer) throws MegaException {
        CWrapperWorkflowContext jvobjContext = WorkflowContext.getContextFromBag(Self, "#Container"); //$NON-NLS-1$
        if (jvobjContext != null) {
            // The toolkit comes from the context's root environment, so the context must be found
            // before any id can be decoded.
            MegaToolkit tk = jvobjContext.getRoot().currentEnvironment().toolkit();
            String strID = tk.getStringFromID(idExt);

            // The checks run in order and the four constants are distinct, so each call appends at
            // most one value.
            if (strID.compareTo(HEX_StatusIdentifier) == 0) {
                MegaObject oWorkflowStatus = jvobjContext.getCurrentWorkflowStatus();
                Buffer.append("~" + oWorkflowStatus.getProp("~310000000D00[Absolute Identifier]"));
            } else if (strID.compareTo(HEX_ActivatorName) == 0) {
                // Both activator branches read from the current status instance, not from the
                // status, and append the property value without a '~' prefix.
                MegaObject oWorkflowStatusInstance = jvobjContext.getCurrentWorkflowStatusInstance();
                Buffer.append(oWorkflowStatusInstance.getProp("~TCh8TDYbAXE0[X]"));
            } else if (strID.compareTo(HEX_ActivatorEmail) == 0) {
                MegaObject oWorkflowStatusInstance = jvobjContext.getCurrentWorkflowStatusInstance();
                Buffer.append(oWorkflowStatusInstance.getProp("~f2ROPecdAr20[X]"));
            } else if (strID.compareTo(HEX_MultipleTransitionTriggeringCompletion) == 0) {
                boolean multipleTransitionTriggeringCompletion = jvobjContext.isMultipleTransitionTriggeringCompletion();
                // The boolean is written as one character, so true gives "1" and false gives "0";
                // this matches the 0-or-1 rule on the description attribute.
                Buffer.append(multipleTransitionTriggeringCompletion ? "1" : "0");
            }
        }

    }

    public void FillSelectionCollection(MegaObject Self, Double idExt, MegaCollection Buffer) {
    }
    
}
