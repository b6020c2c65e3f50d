/*
 * Holds the type identifier that WorkflowTransitionInstanceDescription compares Self against to
 * spot workflow definition descriptions; both callbacks have empty bodies and leave their buffers
 * unchanged.
 */
package com.pribenia.modeling.workflowengine.description;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

public class WorkflowDefinitionDescription {

    public final static String WorflowDefinitionDescription_Id = "~h0gIJHrvETa7[X]";

    public void GetAttributeValue(MegaObject Self, Double idExt, StringBuffer Buffer) {
    }

    public void FillSelectionCollection(MegaObject Self, Double idExt, MegaCollection Buffer) {
    }

}
