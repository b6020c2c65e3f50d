/*
 * Builds the text description of the property page shown when a workflow transition is triggered.
 * It finds the workflow instance from the engine-id cookie, trying the system collection first and
 * the base collection second. It also finds the transition from the transition-id cookie. An empty
 * string is returned when the model object, the instance or the transition is missing. Otherwise
 * the description holds a masked group of cookie items, a middle group with one item per property
 * the engine reports for the transition plus an optional comment field, and a bottom group with
 * one list view per attachment motive.
 */
package com.pribenia.modeling.workflowengine.gui;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.modeling.workflowengine.WorkflowEngine;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.vocabulary.CodeTemplate;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowInstance;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;

public class WorkflowTaggedValue
{	
    // Identifiant de collaboration
	final static String cookieDescription = "~XZ62xUH4A141[Workflow Engine Wizard Collaboration]";
	final static String cookieMetaWizard = "~DutIllKV5X40[Meta Wizard]";
	final static String cookieTxtWorkflowEngineId = "~nvUQ8hs9AT70[Workflow Engine Id]";
	final static String cookieCurrentTransitionId = "~8Vnlv5CAAP40[Workflow Current Transition Id]";
	final static String cookieCurrentTransition = "~SbAaBMf6Az90[Workflow Current Transition]";
	final static String attclCurrentTransition = "~OdAazsg6Avy0[Workflow Engine Users Select]";

	final static String btnAddWorkflowAttachment = "~ZrTWemu7AXE0[Attached Objects Add]";
	final static String btnRemoveWorkflowAttachment = "~gsTWsmu7A1I0[Attachments Objects Remove]";
	
    // Groups
	final static String ctCurrentTransition = "~IeeL6gb7AbU0[Current transition]";
	final static String ctTransitionProperties = "~faAaU8h6ATR1[Transition Properties Values]";
	final static String ctAttachedObjects = "~NqTWs9u7AX50[Attached Objects]";

	// Popup pour Add
	final static String ptAddWorkflowAttachment = "~2gPKIMsb6DC0[ChangeItemConnect]";
	
	// Popup pour Remove
	final static String ptRemoveWorkflowAttachment = "~mgPKcMsb6rD0[ChangeItemDisconnect]";
	
	// attibute
	final static String MA_AttributeType = "~Q10000000f10[MetaAttribute Type]";
	final static String MA_AttributeFormat = "~S10000000n10[MetaAttribute Format]";
	final static String MA_Order = "~410000000H00[Order]";
	
	final static String boolObjectSelected = "1";
	final static String boolObjectNotSelected = "0";
	

	//*******************************************************************
	public Object InvokeOnObject(MegaObject ojobjCurrentModelRef, Object pBuffer_forbidden, MegaPropertyPageStandard ojobjPropertyPage)
	{
		// A null model object yields an empty description, so the page gets no items.
		if (!(ojobjCurrentModelRef != null))
		{
			return "";
		}

	    MegaRoot ojobjMegaRoot = ojobjCurrentModelRef.getRoot();

        MegaObject ojobjWorkflowInstance = null;
		MegaObject ojobjCurrentTransition = null;
		MegaWizardContext ojobjWizardCtx = new MegaWizardContext(ojobjPropertyPage.getCookie(cookieMetaWizard));

		String sControl = "";
        
		String sWorkflowTransitionName = "";
		
		// recuperation de l'instance de workflow courant
		ojobjWorkflowInstance = ojobjCurrentModelRef.getRoot().getCollection(WorkflowInstance.ID_System).get(ojobjWizardCtx.property(cookieTxtWorkflowEngineId));

		// When the identifier does not resolve to a valid system instance, the same identifier is
		// tried against the base instance collection.
		if (WorkflowUtility.isMegaObjectValid(ojobjWorkflowInstance) == false)
		{
			ojobjWorkflowInstance = ojobjCurrentModelRef.getRoot().getCollection(WorkflowInstance.ID_Base).get(ojobjWizardCtx.property(cookieTxtWorkflowEngineId));
		}
		
		if (WorkflowUtility.isMegaObjectValid(ojobjWorkflowInstance) == false)
		{
			return "";
		}
		
        //-------------------------------------------------------
		// la transition courante est globale
		//-------------------------------------------------------
		ojobjCurrentTransition = ojobjMegaRoot.getCollection(WorkflowTransition.ID).get(ojobjWizardCtx.property(cookieCurrentTransitionId));

		if (!WorkflowUtility.isMegaObjectValid(ojobjCurrentTransition))
		{
			return "";
		}
        
        //************************************************************************************************
        // 1. Creation d'un groupe et d'un attribut assoc         
        //************************************************************************************************

    	//***********************************************************************
		{
			MegaObject ojobjWorkflowTransitionName = ojobjMegaRoot.getCollection(CodeTemplate.ID).get(ctCurrentTransition); 
			// Without a template object the group label stays an empty string.
			if (ojobjWorkflowTransitionName != null)
			{
				sWorkflowTransitionName = ojobjWorkflowTransitionName.getProp("~Z20000000D60[X]");
			}
		}
		
        sControl += "[Template]\n";        
        // FalseCond is a condition that always evaluates false; MaskedGroup's HiddenOn clause
        // refers to it.
        sControl += "FalseCond=Condition(1 > 1)\n";
        sControl += "MaskedGroup=Group(Bar),HiddenOn(FalseCond)\n";
        sControl += "Cookies="         +  "Map(" + cookieDescription + "), Cookie(" + cookieMetaWizard + ")\n";
        // The transition identifier and the transition are cookie-backed items, so their values
        // come from the shared wizard cookies.
        sControl += "CurrentTransitionId=Item("         +  cookieCurrentTransitionId + ")" + ",From(Cookies)" + ",In(MaskedGroup)\n";        
        sControl += "WorkflowCurrentTransition=Item(" + cookieCurrentTransition + ")" + ",From(Cookies)" + ",In(MaskedGroup)" + ",Control(Static)" + ",Name("+ sWorkflowTransitionName +")\n";
        sControl += "MiddleGroup=Group(Bar),Pos(Middle),Name(" + ctTransitionProperties + ")\n";
        
		String sAttribute = "";
		
		//***********************************************************************
		// Recuperation de parametres saisis par l'utilisateur sur le cross step
        //***********************************************************************
		WorkflowEngine ojcwoWorkflowCreatorLibrary = new WorkflowEngine();
		// A null or empty property collection adds no Tagged items to the middle group.
		MegaCollection ojcoParameterCollection = ojcwoWorkflowCreatorLibrary.getPropertiesForTriggeringTransition(ojobjWorkflowInstance, ojobjCurrentTransition);    	
    	
		// alimentation du masque
        if (ojcoParameterCollection != null && ojcoParameterCollection.size() > 0)
        {
        	//*******************************************************************************************
            // Pour tous les attributs affectes a la transition affiche les proprietes due la transition
	        //*******************************************************************************************
	        for (int i = 1; i < (ojcoParameterCollection.size() + 1); i++)
	        {
                // Each property is referenced by its absolute identifier in the form "~id[X]";
                // items are numbered from 1, so two properties give Tagged_1 and Tagged_2.
                sAttribute = "~" + ojcoParameterCollection.get(Integer.valueOf(i)).getProp("~310000000D00[Absolute Identifier]") + "[X]";
                sControl += "Tagged_" + i + "=Item("+ sAttribute + ")" + ",In(MiddleGroup)" + ",Name(" + sAttribute + ")" + ",XRef(Yes)" + "\n";
	        }
        }
        //****************************************************
        // Gestion du commentaire
        //****************************************************
		if (ojobjCurrentTransition.getProp("~QjOQnksRD1d7[Enable Comment Writing]").compareTo(boolObjectNotSelected) != 0) //true: commentaire
		{
			// The comment field is added whenever the enable flag differs from "0", so an empty
			// flag value also enables it.
			sControl += "TaggedComment=Item(" + "~f10000000b20[X]" + ")" + ",In(MiddleGroup)" + ",Control(Text)" + ",Name(" + "~f10000000b20[X]" + ")" + "\n";
		}
		        
        //*******************************************************************************************
        // Gestion des Attached Objects
        //*******************************************************************************************
	    boolean bIsPreviousCtBottom = false;
	    // The flag makes the BottomGroup header line appear once, before the first attachment
	    // motive, so a transition with no motives gets no bottom group.
	    bIsPreviousCtBottom = true;

        // Gestion des connectins dans l'ordre d'affichage
        MegaCollection ojcoAttachmentMotive = ojobjCurrentTransition.getCollection("~RulXPcu6GjvR[Attachement Motive]", new Object[] { MA_Order, "~210000000900[Name]" });

        //-------------------------------------------------------
        // Alimentation de la collection de connections
        //-------------------------------------------------------
        for (int n = 1; n < (ojcoAttachmentMotive.size()  + 1); n++)
        {
            //-------------------------------------------------------
            // Gestion de l'attaching object list
            //-------------------------------------------------------
            if (bIsPreviousCtBottom)
            {
                // Groupe Bottom
                sControl += "BottomGroup=Group(Bar),Pos(Bottom),Name(" + ctAttachedObjects + ")" + "\n";
    	        // Cleared so that later motives reuse the group already declared.
    	        bIsPreviousCtBottom = false;
            }
	        MegaObject ojobjAttachment = ojcoAttachmentMotive.get(n);
            // The line is left open so that a Target parameter can be appended before the newline.
            sControl += "AssociatedObjectsList" + n + "=Item(" + "~" + ojobjAttachment.getProp("~310000000D00[Absolute Identifier]") + "[X]),In(BottomGroup)" + ",Control(ListView)";
            // Only the first collection type of the motive is used; when it exists, it becomes the
            // list view's target.
            MegaObject ojobjSelectedAttachment = ojobjAttachment.getCollection("~KOTxwFGkELDU[Collection Type]").get(1);
            if (ojobjSelectedAttachment.exists())
                sControl += ",Param(Target=~" + ojobjSelectedAttachment.getProp("~310000000D00[Absolute Identifier]") + "[X])\n";
            else
            	sControl += "\n";
         }
    	// The description is returned, with the bottom group present only when at least one
    	// attachment motive exists.
    	return sControl;
    }
}
