/*
 * Answers attribute requests for a workflow instance description from the workflow context stored
 * in the object's '#Container' bag. The numeric attribute id is turned into a hex string by the
 * environment toolkit and matched against three constants: the subject's identifier property, the
 * new status's identifier property, or the workflow instance's status property. Any other id, or
 * no context, leaves the buffer untouched.
 */
package com.pribenia.modeling.workflowengine.description;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

public class WorkflowInstanceDescription {
	
	public final static String WorflowInstanceDescription_Id		= "~y1H7f3I6FXfH[X]";
	
	final static String HEX_SubjectIdentifier = "4AA055944EE71EC8";
	final static String HEX_NewStatusIdentifier = "2C7B32354F3210EF";
    final static String HEX_WorkflowInstanceDescriptionStatus = "27CB28234F95631A";

	public void GetAttributeValue( MegaObject Self, Double idExt, StringBuffer Buffer ) throws MegaException {
		// When no context comes back the method returns at once with the buffer unchanged.
		CWrapperWorkflowContext jvobjContext = WorkflowContext.getContextFromBag(Self, "#Container"); //$NON-NLS-1$
		if(jvobjContext != null)
		{
			MegaToolkit tk = jvobjContext.getRoot().currentEnvironment().toolkit();
			// Converting the id to a hex string lets it be compared exactly against the HEX_
			// constants; the constants differ, so at most one branch appends per call.
			String strID = tk.getStringFromID(idExt);

			if (strID.compareTo(HEX_SubjectIdentifier) == 0) {
			    MegaObject subject = jvobjContext.getWorkflowSubject();
			    if (subject.exists()) {
		               Buffer.append("~" + subject.getProp("~310000000D00[Absolute Identifier]"));
			    }
			} else if (strID.compareTo(HEX_NewStatusIdentifier) == 0) {
			    Buffer.append("~" + jvobjContext.getNewWorkflowStatus().getProp("~310000000D00[Absolute Identifier]"));
			}
			else if (strID.compareTo(HEX_WorkflowInstanceDescriptionStatus) == 0) {
                // The status value is appended as read, without the '~' prefix that the two
                // identifier branches add.
                MegaObject oWorkflowInstance = jvobjContext.getWorkflowInstance();
                if (oWorkflowInstance.exists()) {
                    Buffer.append(oWorkflowInstance.getProp("~ZmbawBvGAn10[X]")); // Status
                }
            }
		}
	}
					
	public void FillSelectionCollection( MegaObject Self, Double idExt, MegaCollection Buffer )
	{
	}
	
}
