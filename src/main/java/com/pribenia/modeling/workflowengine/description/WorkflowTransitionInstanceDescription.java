/*
 * Fills a selection collection with one new description object per candidate transition, and picks
 * the source of transitions by the type of Self; each branch also requires Buffer to be a
 * next-transition description. For a next-transition description, it resolves Self's identifier to
 * a workflow transition, takes the outgoing transitions of that transition's target status, and
 * attaches user candidates. For a workflow definition description it uses the context's initial
 * transitions, and for any other Self it uses the context's next-transition collection. Every
 * created object gets its source transition's identifier and the shared '#Container' context.
 */
package com.pribenia.modeling.workflowengine.description;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.workflowengine.descriptionvocabulary.IWorkflowDefinitionDescription;
import com.pribenia.modeling.workflowengine.descriptionvocabulary.IWorkflowInstanceDescription;
import com.pribenia.modeling.workflowengine.descriptionvocabulary.IWorkflowTransitionInstanceDescription;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransition;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

/**
 * 
 * Next possible transition should be created here after change of status
 *         Collection contains new objects (transitions) in future possible status (proposal)
 * 
 */
public class WorkflowTransitionInstanceDescription {
    
    /**
     * This has the same value as the next-transition type that FillSelectionCollection checks Self
     * and Buffer against.
     */
    public final static String WorkflowTransitionInstanceDescription_Id       = IWorkflowTransitionInstanceDescription.MAE_WorflowNextTransitionDescription;
    
    public void SelectionIsStable() {

    }

    public void GetAttributeValue(MegaObject Self, Double idExt, StringBuffer Buffer) {

    }
    
    /**
     * Collections here are indexed from 1, so each loop runs from 1 to size() inclusive; an empty
     * source collection creates nothing.
     */
    public void FillSelectionCollection(MegaObject Self, Double idExt, MegaCollection Buffer) throws MegaException {

        // The IWorkflowInstanceDescription and IWorkflowTransitionInstanceDescription
        // next-transition constants hold the same string, so this branch handles a next-transition
        // description filling a collection of its own type.
        if (Self.getTypeObject().sameID(IWorkflowInstanceDescription.MAE_WorkflowNextTransitionDescription)) {
            // filling collection from a Self of type next transition description in order to get the following transitions
            if (Buffer.getTypeObject().sameID(IWorkflowTransitionInstanceDescription.MAE_WorflowNextTransitionDescription)) {

                // Self's identifier, prefixed with '~', is the key used to find the matching
                // transition in the root's transition collection; if none exists the branch adds
                // nothing.
                String strAbsID_SelfObject = "~" + Self.getProp("~310000000D00[Absolute Identifier]");
                MegaCollection workflowTransitionCollection = Self.getRoot().getCollection(
                        WorkflowTransition.ID);

                MegaObject oWorkflowTransitionTemp = workflowTransitionCollection.get(strAbsID_SelfObject);

                if (oWorkflowTransitionTemp.exists()) {

                    CWorkflowTransition oWorkflowTransition = new CWorkflowTransition(oWorkflowTransitionTemp);

                    CWrapperWorkflowContext jvobjContext = WorkflowContext.getContextFromBag(Self,
                            "#Container"); // $NON-NLS-1$
                    
                    // The candidates are the filtered outgoing transitions of the target status of
                    // Self's transition, that is, the transitions that would follow this one.
                    MegaCollection outgoingTransitionForCurrentSelfNextStatus = oWorkflowTransition.getTargetStatus()
                            .getFilteredOutgoingTransitions().getMegaCollection();
                                        
                    MegaObject userNextInstanceTransition = null;
                    MegaCollection userParticipants = null;
                    
                    for (int i = 1; i <= outgoingTransitionForCurrentSelfNextStatus.size(); i++) {
                        MegaObject nextTrans = outgoingTransitionForCurrentSelfNextStatus.get(i);
                        
                        MegaObject newMegaObject = Buffer.create();
                        newMegaObject.setProp(IWorkflowTransitionInstanceDescription.MA_AbsoluteIdentifier, nextTrans.getProp(IWorkflowTransitionInstanceDescription.MA_AbsoluteIdentifier));
                        // The identifier is set before this call, and the call receives both Self
                        // and the freshly created object, so participants are fetched once per
                        // candidate.
                        userParticipants = jvobjContext.getUserParticipantForNextTransition( Self , newMegaObject);                        
                        
                        // Copies every participant into the new object's user candidate
                        // collection.
                        setUser(newMegaObject,userParticipants);
                        
                        // Storing the context here lets later callbacks, such as
                        // WorkflowTransitionPropertyDescription reading '#Container' from Self,
                        // reach it when this object becomes Self.
                        jvobjContext.setContextInBag(newMegaObject, "#Container");
                    }

                }
            }

        } else if (Self.getTypeObject().sameID(WorkflowDefinitionDescription.WorflowDefinitionDescription_Id)) {
            // filling collection from a Self of type WKF_WD in order to get corresponding wkfTransInstance

            if (Buffer.getTypeObject().sameID(IWorkflowTransitionInstanceDescription.MAE_WorflowNextTransitionDescription)) {

                CWrapperWorkflowContext jvobjContext = WorkflowContext.getContextFromBag(Self, "#Container"); // $NON-NLS-1$
                
                MegaCollection initialTransitions = jvobjContext.getInitialTransitions();
                
                MegaObject userNextInstanceTransition = null;
                MegaCollection userParticipants = null;
                    
                for (int i = 1; i <= initialTransitions.size(); i++) {
                    MegaObject nextTrans = initialTransitions.get(i);

                    MegaObject newMegaObject = Buffer.create();
                    // The literal key here equals the MA_AbsoluteIdentifier constants used by the
                    // other branches, so all three branches copy the same attribute.
                    newMegaObject.setProp("~310000000D00[X]", nextTrans.getProp("~310000000D00[X]"));
                    jvobjContext.setContextInBag(newMegaObject, "#Container");
                }
            }
        } else if (Buffer.getTypeObject().sameID(IWorkflowTransitionInstanceDescription.MAE_WorflowNextTransitionDescription)) {
			// This branch covers every other Self type, as long as Buffer is a next-transition
			// description, and takes the transitions directly from the context.
			CWrapperWorkflowContext jvobjContext = WorkflowContext.getContextFromBag(Self, "#Container"); // $NON-NLS-1$
			MegaCollection nextTransitions = jvobjContext.getNextTransitionCollection();
			for (int i = 1; i <= nextTransitions.size(); i++) {
				MegaObject nextTrans = nextTransitions.get(i);
				
				MegaObject newMegaObject = Buffer.create();
				newMegaObject.setProp(IWorkflowInstanceDescription.MA_AbsoluteIdentifier, nextTrans.getProp(IWorkflowInstanceDescription.MA_AbsoluteIdentifier));
				
				jvobjContext.setContextInBag(newMegaObject, "#Container");
			}
		}
    }

    /**
     * Adds participants in index order starting at 1; an empty collection leaves the candidates
     * unchanged.
     */
    private void setUser(MegaObject Self,MegaCollection userParticipants) {
        for (int i = 1; i <= userParticipants.size(); i++) {
            Self.getCollection(IWorkflowTransitionInstanceDescription.MAE_UserCandidate).add(userParticipants.get(i));
        }
    }
    
}
