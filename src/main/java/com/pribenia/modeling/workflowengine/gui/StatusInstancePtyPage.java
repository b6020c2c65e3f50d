/*
 * Produces the text description of a property page for a workflow status instance. The text opens
 * with a template header and a top group bar. It then resolves the status instance's triggering
 * transition. When that transition exists, it adds one item per property that WorkflowEngine
 * returns for it in the owning workflow instance, followed by one list view per item attached to
 * the transition. The workflow instance link is read from the system or base variant, depending on
 * CWorkflowStatusInstance.isTypeSystem().
 */
package com.pribenia.modeling.workflowengine.gui;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.workflowengine.WorkflowEngine;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;

public class StatusInstancePtyPage {
    public StatusInstancePtyPage() {

    }

    //current transition name
    static final String ctCurrentTransition = "~IeeL6gb7AbU0[Current transition]";
    //transition properties values collection
    static final String ctTransitionProperties = "~faAaU8h6ATR1[Transition Properties Values]";
    //Attached docuents as section
    static final String ctAttachedObjects = "~NqTWs9u7AX50[Attached Objects]";

    /**
     * Returns an empty string for a null status instance, and only the header and top group when
     * the triggering transition does not exist.
     */
    public Object InvokeOnObject(MegaObject pStatusInst, Object pContext, MegaPropertyPageStandard pPageStandard) {
        // Properties page description; an empty string shows nothing
        String strReturn = "";
        if (pStatusInst != null) {
            //generate template to show
            strReturn = "[Template]\n";
            //generate sectionn for transition properties
            strReturn += "TopGroup=Group(Bar),Pos(Top),Name(" + ctTransitionProperties + ")\n";

            MegaRoot oMegaRoot = pStatusInst.getRoot();
            //get the current transition from model
            String propValue = pStatusInst.getProp("~86RZwwedAf10[X]");
            // The property holds a bare identifier, so "~" is prefixed to form the lookup key into
            // the collection of all workflow transitions.
            MegaObject calledTransition = oMegaRoot.getCollection(WorkflowTransition.ID).get("~" + propValue);

            if (calledTransition.exists()) {
                //retrieve all transition properties and add them inside
                CWorkflowStatusInstance oWsi = new CWorkflowStatusInstance(pStatusInst);

                MegaObject oWorkflowInstance = null;
                if (oWsi.isTypeSystem()) {
                    oWorkflowInstance = pStatusInst.getCollection("~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]").get(1);
                } else {
                    oWorkflowInstance = pStatusInst.getCollection("~txc2pUYqJjKD[Workflow Instance Base]").get(1);
                }
                // A missing workflow instance only records a trace message; the steps below still
                // run with that object.
                if (!oWorkflowInstance.exists())
                    WorkflowUtility.addTraceStringMessage(pStatusInst,
                            "InvokeOnObject in StatusInstancePtyPage",
                            "Workfow Instance from Workflow Status Instance not found");

                WorkflowEngine oWFEngine = new WorkflowEngine();
                MegaCollection oSelectedProp = oWFEngine.getPropertiesForTriggeringTransition(oWorkflowInstance, calledTransition);
                //generate each property displays if any
                if (oSelectedProp != null) {
                    if (oSelectedProp.size() > 0) {
                        // Indexes run from 1 to size() inclusive, matching the collection's
                        // 1-based access; idx also numbers the Tagged_ keys so each key stays
                        // unique.
                        for (int idx = 1; idx < oSelectedProp.size() + 1; idx++) {
                            MegaObject oProperty = oSelectedProp.get(Integer.valueOf(idx));
                            // For a property whose absolute identifier is abc at idx 1, the line
                            // is Tagged_1=Item(~abc[X]),In(TopGroup),Name(~abc[X]),XRef(Yes).
                            final String ctPropertyID = "~" + oProperty.getProp("~310000000D00[Absolute Identifier]") + "[X]";
                            strReturn += "Tagged_" + idx + "=Item(" + ctPropertyID + "),In(TopGroup),Name(" + ctPropertyID + "),XRef(Yes)\n";
                        }
                    }
                }

                //assigned items explorations
                //get all assigned directories to the given transition
                MegaCollection oAssignedDir = calledTransition.getCollection("~RulXPcu6GjvR[Attachement Motive]",
                        "~410000000H00[Order]", "~210000000900[Name]");

                // Each attached item gives one AssociatedObjectsList line shown as a list view,
                // numbered from 1 independently of the Tagged_ counter.
                for (int idx = 1; idx < oAssignedDir.size() + 1; idx++) {
                    MegaObject oAssigned = oAssignedDir.get(idx);
                    strReturn += "AssociatedObjectsList" + idx + "=Item(~" + oAssigned.getProp("~310000000D00[Absolute Identifier]") + "[X])," +
                            "Control(ListView)";
                    //add as exploration collection type
                    MegaObject oCollectionType = oAssigned.getCollection("~KOTxwFGkELDU[Collection Type]").get(1);
                    // The Target parameter is added only when the item has a collection type;
                    // otherwise the line ends after Control(ListView).
                    if (oCollectionType.exists()) {
                        strReturn += ",Param(Target=~" + oCollectionType.getProp("~310000000D00[Absolute Identifier]") + "[X])";
                    }
                    strReturn += "\n";
                }

            }

        }

        return strReturn;
    }
}
