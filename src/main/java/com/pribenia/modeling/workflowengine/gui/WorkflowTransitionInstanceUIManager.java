/*
 * Builds the property-page and selection support for workflow transition instances. InvokeOnObject
 * produces the sub-page template text for the current step of a wizard. GetCandidateUsers
 * assembles the users that an object's _Parameterization profile allows, and DoLink and
 * WorkflowTransitionInstanceGetUser let the user pick from those candidates through a SelectQuery
 * dialog. The wizard context, read through the page cookie, carries the informal query and an
 * iteration counter between calls, and each InvokeOnObject call advances that counter by one.
 * Changes to assignments are delegated to CWorkflowTransitionInstance.
 */
package com.pribenia.modeling.workflowengine.gui;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransitionInstance;
import com.pribenia.modeling.workflowengine.vocabulary.User;

import java.util.Iterator;

public class WorkflowTransitionInstanceUIManager
{
	String m_strMegaFieldObject = null;
	
	/**
	 * Initialize le SubProperty Page decrit
	 */
	public Object InvokeOnObject(MegaObject currentObject, Object selectedObjects,
			MegaPropertyPageStandard standardPage) throws MegaException {
		String SubPageDescriptor = "";
		MegaWizardContext context = new MegaWizardContext(standardPage.getCookie(
			"~DutIllKV5X40[Meta Wizard]"));
		
		//recupere le sub Workflow Transition Instance pour le parcourir
		MegaCollection WorkflowTransitionInformalQuery = (MegaCollection)context.property("~sh87frnHHzo0[Workflow Transition Informal Query]");
		// pour le parcourir recupere le dernier index 
		short shIteration = (Short)context.property("~enWVs1OIHTzT[Workflow Transition Iteration]");
		// Looks for the query member whose Order equals the stored iteration. The matching member
		// is fetched again by its ID through the current object's root, and the page works on that
		// object rather than on the query item.
		Iterator<MegaObject> iter = WorkflowTransitionInformalQuery.iterator();
		MegaObject currentObjectRefreshed = null;
		while (iter.hasNext())
		{
			MegaObject itrObject = iter.next();
			//teste if the order == iteration
			if (itrObject.getProp("~410000000H00[Order]", "INTERNAL").equals(shIteration)){
				currentObjectRefreshed = currentObject.getRoot().getObjectFromID(itrObject.getID());
				break;
			}				
		}
		// The counter is written back even when no member matched, so with iteration 2 stored, the
		// next call looks for Order 3.
		context.property("~enWVs1OIHTzT[Workflow Transition Iteration]", (short)(shIteration + 1));
		CWorkflowTransitionInstance workflowTransitionInstance = new CWorkflowTransitionInstance(currentObjectRefreshed);		
		// The participant mode comes from the transition that this instance refers to, and it
		// decides which user list sub-page is appended below.
		String ParticipantMode = workflowTransitionInstance.getWorkflowTransition().getParticipantMode();
		//Return a sub page 
		SubPageDescriptor = "[Template]\n" + 
		"UserMapSubPage=Map(~sh87frnHHzo0[Workflow Transition Informal Query]),Child("+currentObjectRefreshed.megaUnnamedField()+")"+"\n";
		
		// A mode of "O" lists the person tagged values of the mapped child. Any other mode lists
		// the informal person query as a ListView with the parameters NoDefaultColumn and
		// ToolBar[-Create].
		if (ParticipantMode.compareTo("O")== 0){
			
			//Return a sub page 
			SubPageDescriptor = SubPageDescriptor + "UserListSubPage=Item(~scmp7ZjIHH94[Workflow Person TaggedValue]),From(UserMapSubPage)"+"\n";
		}
		else{
			// recherche les user pour lie les sous objet			
			SubPageDescriptor = SubPageDescriptor + "UserListSubPage=Item(~8T0RT(6IHnDL[Workflow Person Informal Query]),From(UserMapSubPage),Control(ListView),Param(NoDefaultColumn,ToolBar[-Create])"+"\n";
		}
		return SubPageDescriptor;
	}
	
	/**
	 * Retourne la liste des users candidats qui repondent au filtre
	 * @param currentObject
	 * @param strFilter prefixe du nom court, vide pour tous les users
	 * @return la selection des users candidats
	 */
	public MegaCollection GetCandidateUsers(MegaObject currentObject, String strFilter){
		// Users are inserted into the selection created here only as far as the
		// WorkflowInformation section of the object's _Parameterization allows. Without that
		// section, nothing is inserted.
		MegaRoot mgRoot = currentObject.getRoot();		
		MegaCollection UserCollection = mgRoot.getSelection(User.ID);
		//retourne tous les user si le filtre est vide, sinon le collection des user qui correspond au filtre
		MegaCollection staffCollectionfilterByName =(strFilter.length() > 0)?getUsersByShortNamePrefix(mgRoot, strFilter):mgRoot.getCollection(User.ID);		
		MegaPrivateProfile miPP = currentObject.getAttribute("~eIXaJCfyhuJ0[_Parameterization]").getAsPrivateProfile();
		MegaPrivateProfile.Sections sections = miPP.getSections();
		MegaPrivateProfile.Section section = sections.get("WorkflowInformation");
		if (section!=null ){
			String user = section.getKeyValue("User");
			if (user!=null && !user.isEmpty()){
				// A User key equal to "All" inserts every user that passes the name filter. Any
				// other non-empty value inserts nothing.
				if (user.equals("All")){
					UserCollection.insert(staffCollectionfilterByName);
				}
			}
			else{		
				// When the User key is missing or empty, the numbered keys User1, User2 and so on
				// are read until the first missing or empty one. For example, with User1 and User2
				// set and User3 absent, there are two lookups and then the loop stops, so a gap at
				// User2 would hide any User3.
				boolean bMoreParam = true; 
				int iterationParam = 0 ; 
				do 
				{
					iterationParam++;
					user = section.getKeyValue("User"+iterationParam);		
					// Each value is used as an object ID and looked up in the filtered users, and
					// it is inserted only when the lookup reports exists().
					if (user!=null && !user.isEmpty()){
						// recupere le user à partir de la selection
						MegaObject userObject = staffCollectionfilterByName.get("~"+user+"[]");					
						// insere dans la selection des users
						if (userObject.exists()) UserCollection.insert(userObject);
					} else 
						bMoreParam = false;
				} while (bMoreParam);
			}
		}
		mgRoot.release();
		return UserCollection;
	}		
	
	/**
	 * Retourne la selection des users dont le nom court commence par le prefixe
	 */
	private MegaCollection getUsersByShortNamePrefix(MegaRoot mgRoot, String strPrefix){
		// Scans every user and keeps those whose short name starts with the prefix, ignoring case.
		// The prefix "jo" keeps "John" and "JOAN" but not "Ajo", and regionMatches returns false
		// when the name is shorter than the prefix.
		MegaCollection selection = mgRoot.getSelection(User.ID);
		Iterator<MegaObject> iter = mgRoot.getCollection(User.ID).iterator();
		while (iter.hasNext()){
			MegaObject userObject = iter.next();
			String strName = String.valueOf(userObject.getProp("~Z20000000D60{A}[Nom court]"));
			if (strName.regionMatches(true, 0, strPrefix, 0, strPrefix.length())) selection.insert(userObject);
		}
		return selection;
	}
	
	/**
	 * Opens a selection dialog over all candidate users (empty filter), titled with the GUI short
	 * name of Assigned to. Each chosen user is added to the given children collection, which is
	 * then returned. A null result from SelectQuery adds nothing, and the two trailing parameters
	 * are not read.
	 */
	public MegaCollection DoLink(MegaCollection currentObjectChildren, Object Dummy, Integer Dummy1){
		MegaObject currentObject = currentObjectChildren.getSource();
		MegaObject currentObjectRefreshed = null;
		// The source object is read again by its ID from the collection's root before the
		// candidates are computed.
		currentObjectRefreshed = currentObjectChildren.getRoot().getObjectFromID(currentObject.getID());
		MegaCollection mgcoll = GetCandidateUsers(currentObjectRefreshed, ""); 
		MegaCollection mgcollout = (MegaCollection) mgcoll.invokeFunction("SelectQuery", 
			new Object[] { 
				currentObjectChildren.getRoot().currentEnvironment().resources().name("~41D3I4IEEP96[Assigned to]", "GuiShortName"), 
				false });
		if (mgcollout!=null) {
			Iterator<MegaObject> iter = mgcollout.iterator();
			while (iter.hasNext())
			{
				MegaObject itrObject = iter.next();
				currentObjectChildren.add(itrObject);
			}
		}
		return currentObjectChildren;
	}
	
	/**
	 * Replaces the transition's assigned persons with a selection holding just this user, and
	 * releases that selection once setPersonsAssignedForTransition has returned.
	 */
	public void WorkflowTransitionInstanceUpdateUser(MegaObject currentObject, MegaObject user) throws MegaException{
		MegaRoot mgRoot = currentObject.getRoot();		
		MegaCollection mgPersonsToAssignForTransitionCollectionOut = mgRoot.getSelection(User.ID);
		mgPersonsToAssignForTransitionCollectionOut.insert(user);		
		CWorkflowTransitionInstance workflowTransitionInstance = new CWorkflowTransitionInstance(currentObject);
		workflowTransitionInstance.setPersonsAssignedForTransition(mgPersonsToAssignForTransitionCollectionOut,null,null);
		mgPersonsToAssignForTransitionCollectionOut.release();	      
	}
	
	/**
	 * Delegates to resetPersonsAssignedForTransition on a wrapper around the given object.
	 */
	public void WorkflowTransitionInstanceResetUser(MegaObject currentObject){
		CWorkflowTransitionInstance workflowTransitionInstance = new CWorkflowTransitionInstance(currentObject);
		workflowTransitionInstance.resetPersonsAssignedForTransition();
	}
	
	/**
	 * Offers the same candidates as DoLink, but filtered by the short-name prefix, with true as
	 * the second SelectQuery argument. Returns the item at index 1 of the result, or null when
	 * SelectQuery returns null.
	 */
	public MegaObject WorkflowTransitionInstanceGetUser(MegaObject userObject,String strFilter){
		// user la method GetCandidateUsers
		MegaRoot mgRoot = userObject.getRoot();
		MegaCollection mgcoll = GetCandidateUsers(userObject, strFilter);		
		// recupere le 1 user
		MegaCollection mgcollout = (MegaCollection) mgcoll.invokeFunction("SelectQuery", new Object[] { mgRoot.currentEnvironment().resources().name("~41D3I4IEEP96[Assigned to]", "GuiShortName"), true });
		mgRoot.release();
		return (mgcollout != null) ? mgcollout.get(1) : null;
	}
}
