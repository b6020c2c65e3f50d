/*
 * Builds a completion text for a workflow status instance and appends it to the caller's buffer as
 * "total/replied". The total is the number of lower parallel status instances linked to it. The
 * replied count is the number of users on the matching next transition of the previous status
 * instance. Each link is read from its system or base variant, chosen by
 * CWorkflowStatusInstance.isTypeSystem(). Nothing is appended unless the total is above zero, the
 * previous status instance and the triggering transition both exist, the transition is flagged for
 * multiple triggering, and a matching next transition is found.
 */
package com.pribenia.modeling.workflowengine.gui;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransitionInstance;

/**
 * Computes the completion of a workflow status instance reached through a
 * multiple transition triggering, written as "total/replied".
 */
public class MultipleTransitionTriggeringCompletion {

    /**
     * Writes its result only through pAttributeValueCompletion; when any check fails, the buffer
     * is left exactly as the caller passed it.
     */
    public void GetAttributeValue(MegaObject pStatusInstance, Double pContext, StringBuffer pAttributeValueCompletion) throws MegaException {

        MegaRoot lMegaRoot = pStatusInstance.getRoot();
        MegaCollection lMACUsers = null;

        // access to the two versions of the workflow instance
        boolean isTypeSystem = new CWorkflowStatusInstance(pStatusInstance).isTypeSystem();

        // look who has replied or aborted
        if (isTypeSystem)
            lMACUsers = pStatusInstance.getCollection("~EwIbsLf0C970[Lower Parallel Workflow Status Instance System]");
        else
            lMACUsers = pStatusInstance.getCollection("~u6uIzabqJfxT[Lower Parallel Workflow Status Instance Base]");

        int lTotalUsers = lMACUsers.size();

        // With no lower parallel instances the method returns without output, so a total of zero
        // is never written.
        if (lTotalUsers > 0) {
            // check if the previous workflow status instance exists
            MegaObject lMOPreviousWorkflowStatusInstance = null;
            // Collections here are 1-based, so get(1) takes the first linked previous status
            // instance; the exists() test below covers the case where none is linked.
            if (isTypeSystem)
                lMOPreviousWorkflowStatusInstance = pStatusInstance.getCollection("~WyFfoLAx9530[Workflow Status Instance.Previous Workflow Status Instance]").get(1);
            else
                lMOPreviousWorkflowStatusInstance = pStatusInstance.getCollection("~q4uI5WbqJ1dT[Previous Workflow Status Instance Base]").get(1);

            if (lMOPreviousWorkflowStatusInstance.exists()) {
                // check if the triggering transition has 'multiple transition triggering'
                MegaObject lMOTransition = lMegaRoot.getObjectFromID(pStatusInstance.getProp("~86RZwwedAf10[Triggering Transition]"));
                if (lMOTransition.exists()) {
                    // Only the exact value "Y" enables the count; any other value, including an
                    // empty one, ends the method with no output.
                    if (lMOTransition.getProp("~9TvvSyUjB1C0[Multiple Transition Triggering]").equals("Y")) {
                        String phraseForNextTransitionsForUser = "";
                        String phraseForTransitionDefinition = "";

                        // The two link names must come from the same variant as the collections
                        // read above, so the loop walks links on the same side of the model.
                        if (isTypeSystem) {
                            phraseForNextTransitionsForUser = "~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]";
                            phraseForTransitionDefinition = "~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]";
                        } else {
                            phraseForNextTransitionsForUser = "~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]";
                            phraseForTransitionDefinition = "~G4uINsbqJ9RU[Workflow Transition]";
                        }

                        // find the next transition of the previous status instance matching the triggering transition
                        int lRepliedUsers = 0;
                        MegaCollection lumpUsers;
                        MegaObject lSimilarTransition;
                        for (MegaObject loTransition : lMOPreviousWorkflowStatusInstance.getCollection(phraseForNextTransitionsForUser)) {
                            lSimilarTransition = loTransition.getCollection(phraseForTransitionDefinition).get(1);
                            // A next transition matches when its transition definition has the
                            // same ID as the triggering transition.
                            if (lSimilarTransition.sameID(lMOTransition.getID())) {
                                CWorkflowTransitionInstance oTransInst = new CWorkflowTransitionInstance(loTransition);
                                lumpUsers = oTransInst.getUsers();
                                // For example, 4 lower parallel instances and 3 users on the
                                // matching transition append "4/3".
                                lRepliedUsers = lumpUsers.size();
                                // write the completion as total/replied
                                pAttributeValueCompletion.append(lTotalUsers + "/" + lRepliedUsers);
                                // Stopping at the first match keeps the buffer to a single
                                // "total/replied" entry, even if several next transitions share
                                // the definition.
                                break;
                            }

                        }
                    }
                }
            }
        }

    }

}
