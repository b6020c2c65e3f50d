/*
 * Fills a collection with one object per mandatory subject property of a next-transition
 * description. It acts only when Self is a next-transition description and Buffer holds the
 * mandatory-property type. It asks the '#Container' context for the mandatory properties and walks
 * the returned list through reflective size and get calls. Each created object receives the
 * property name as its identifier and the same context.
 */
package com.pribenia.modeling.workflowengine.description;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.workflowengine.descriptionvocabulary.IWorkflowTransitionInstanceDescription;
import com.pribenia.modeling.workflowengine.descriptionvocabulary.IWorkflowTransitionPropertyDescription;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

public class WorkflowTransitionPropertyDescription {

    public void SelectionIsStable() {
    }

    public void GetAttributeValue(MegaObject Self, Double idExt, StringBuffer Buffer) {
    }

    public void FillSelectionCollection(MegaObject Self, Double idExt, MegaCollection Buffer) throws MegaException {
        if (Self.getTypeObject().sameID(IWorkflowTransitionInstanceDescription.MAE_WorflowNextTransitionDescription)
                &&
                Buffer.getTypeObject().sameID(IWorkflowTransitionInstanceDescription.MAE_WorkflowSubjectPropertyMandatory)) {
           
            CWrapperWorkflowContext jvobjContext = WorkflowContext.getContextFromBag(Self, "#Container"); // $NON-NLS-1$

            MegaObject newMegaObject = null;
            
            MegaCOMObject mandatoryProperty = (MegaCOMObject)jvobjContext.getWorkflowSubjectPropertyMandatory(Self);
            
            // The list is reached through invokeFunction rather than a typed API, and the result
            // of size is unboxed from Integer.
            int nbReq = (Integer) mandatoryProperty.invokeFunction("size", new Object[0]);
            
            // Unlike the 1-based MegaCollection loops, get is called with zero-based indexes, so a
            // size of 3 reads indexes 0, 1 and 2.
            for (int i = 0; i < nbReq; i++) {
                
                String propertyName = (String)mandatoryProperty.invokeFunction("get", new Object[] { i });
                newMegaObject = Buffer.create();
                newMegaObject.setProp(IWorkflowTransitionPropertyDescription.MA_AbsoluteIdentifier,propertyName);
                // Passing the context on keeps it reachable from each created property object.
                jvobjContext.setContextInBag(newMegaObject, "#Container");
            }
        }
    }
    

    
}
