/*
 * Wraps a workflow transition object and reads its flags, participant mode, participants, source
 * and target statuses, owning definition and attached properties on first use, then keeps them in
 * fields. The setters fill the same fields, so a value set that way is returned without any
 * repository read. getUsers merges the users of every participant into one collection and caches
 * it in the wrapper context under the transition's id. isSameParticipantForNextTransitions checks
 * whether the outgoing transitions of the target status share one participant mode and one
 * participant set. CheckPreCondition and CheckPostCondition run the attached condition macros of
 * one kind, in order, and return the first non-empty result.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.api.WorkflowProgressManager;
import com.pribenia.modeling.workflowengine.contextcondition.CWrapperWorkflowContextCondition;
import com.pribenia.modeling.workflowengine.vocabulary.User;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowParticipant;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

public class CWorkflowTransition extends CWorkflowObject{
	/**
	 * This field and the next two hold values read once. Each stays null until its getter first
	 * fills it or a setter presets it, and it is not refreshed after that.
	 */
	private String m_strMassTransition = null;
	private String m_strParticipantMode = null;
	private String m_strParticipationMultiple = null;
	private CWorkflowStatus m_jvobjWorkflwoStatusSource = null;
	private CWorkflowStatus m_jvobjWorkflwoStatusTarget = null;
	private CWorkflowDefinition m_jvobjWorkflowDefinition = null;
	/**
	 * Filled from the id list that resources return in getParticipants. The next field is filled
	 * from the participant relation in getTransitionParticipants, so the two collections are built
	 * differently.
	 */
	private CWorkflowCollection m_jvcollParticipants = null;
	private CWorkflowCollection m_jvcollTransitionParticipants = null;
	private MegaCollection m_mgcolProperties = null;
	/**
	 * Code template whose translated text labels the progress bar while conditions run.
	 */
	private static final String CodeTemplate_WorkflowConditionInProgress = "~P979qKoqGXmF[Workflow Condition in Progress]";
		
	public CWorkflowTransition(MegaObject p_megaObject) {
		super(p_megaObject);
	}
	public CWorkflowTransition(Object objectMacro, MegaRoot root) {
		super(objectMacro, root);
	}
	
	public CWorkflowTransition (String p_id ){
		super (p_id);
	}
	
	/**
	 * The property is read only on the first call. Later calls return the cached string even if
	 * the stored value has changed since.
	 */
	public String getParticipationMultiple() {
		if (m_strParticipationMultiple == null) { 
			m_strParticipationMultiple = getMegaObject().getProp("~9TvvSyUjB1C0[Multiple participation]");
		}
		return m_strParticipationMultiple;
	}
	
	/**
	 * True only when the value is exactly "Y". Any other text, including "y", gives false.
	 */
	public boolean isParticipationMultiple() {
		return (getParticipationMultiple().compareTo ("Y") == 0);
	}
	
	/**
	 * A preset value replaces the repository read. Passing null makes the next getMassTransition
	 * call read the property again.
	 */
	public void setMassTransition(String p_strMassTransition) {
		m_strMassTransition = p_strMassTransition;
	}
   
	public String getMassTransition() {
		if (m_strMassTransition == null) { 
			m_strMassTransition = getMegaObject().getProp("~DFm3Zv1TFD3H[X]");
		}
		return m_strMassTransition;		  
	}
	
	/**
	 * Same exact "Y" comparison as isParticipationMultiple.
	 */
	public boolean isMassTransition() {
		return (getMassTransition().compareTo ("Y") == 0);
	}
	
	/**
	 * The mode is asked from the resources service by the "~"-prefixed object id, not read as a
	 * property. The environment and root are released once the string is cached.
	 * CWorkflowTransitionInstance compares the result with "O", "S" and "A".
	 */
	public String getParticipantMode() throws MegaException {
		if (m_strParticipantMode == null) {
			MegaRoot root = getMegaObject().getRoot();
			MegaCurrentEnvironment environment = root.currentEnvironment();
			MegaResources resources = environment.resources();
			m_strParticipantMode = resources.workflowTransition ("~" + getMegaObjectID(), "UserSelectionMode");
			environment.release();
			root.release();	
		}
		return m_strParticipantMode;
	}
	
	public void setTransitionParticipants ( CWorkflowCollection p_jvcollParticipants) {
		m_jvcollTransitionParticipants = p_jvcollParticipants;
	}
	
	/**
	 * Wraps the participant relation on the first call and reuses that wrapper afterwards, unless
	 * setTransitionParticipants has replaced it.
	 */
	public CWorkflowCollection getTransitionParticipants(){
		MegaCollection megaCollection = null;
		if ( null == m_jvcollTransitionParticipants ) {
			megaCollection = getMegaObject().getCollection("~q86tMvDq9bA0[Workflow Transition.Participant]",new Object[0]);
			m_jvcollTransitionParticipants = new CWorkflowParticipantCollection (megaCollection);                 
		}
		return m_jvcollTransitionParticipants;
	}
	
	/**
	 * Looks up users cached in the context under obj's id. The lookup uses obj, but the
	 * participants come from this transition. Only a null lookup triggers the build, so an empty
	 * collection cached earlier is returned as it is.
	 */
	public MegaCollection getUsers(CWrapperWorkflowContext wrapperContext, CWorkflowTransition obj) throws MegaException {
		
		MegaCollection mgcol = wrapperContext.getUserForTransition(obj.getMegaObjectID());
		if (mgcol == null) {			
			MegaRoot root = wrapperContext.getRoot();
			// Each participant's users, resolved with the same context and transition, are
			// inserted into this user selection.
			mgcol = root.getSelection(User.ID,new Object[0]);
			CWorkflowCollection mgcolParticipants = getParticipants();
			Integer count = mgcolParticipants.count();
			for (int i = 1 ; i <= count.intValue() ; ++i)
			{
				CWorkflowParticipant participant = (CWorkflowParticipant) mgcolParticipants.item (i);
				mgcol.insert (participant.getUsers(wrapperContext, obj));	
			}	
			// Stored so that later calls with the same context skip the participant walk.
			wrapperContext.setUserForTransition(obj.getMegaObjectID(), mgcol);
		}
		return mgcol;
	}
		
    /**
     * Builds the participant list from a comma-separated id string returned by resources. For
     * example, "a,b" looks up "~a" and then "~b" in the participant collection. Ids that resolve
     * to no existing object are skipped, and the result is cached.
     */
    public CWorkflowCollection getParticipants () throws MegaException{
      if ( null == m_jvcollParticipants ) {
    	  
    	  MegaRoot root = getMegaObject().getRoot();
          MegaCurrentEnvironment environment = root.currentEnvironment();
          MegaResources resources = environment.resources();
          m_jvcollParticipants = new CWorkflowParticipantCollection(root);
          String strIds = resources.workflowTransition ("~" + getMegaObjectID(), "WorkflowParticipantCollection");
          String[] arrayIds = strIds.split(",");
          for (String id : arrayIds) {
        	  MegaObject  object = root.getCollection(WorkflowParticipant.ID, new Object[0]).get("~"+id);
        	  if (object.exists()) {
        		  m_jvcollParticipants.add (new CWorkflowParticipant(object));
        	  }
          }
          // Root and environment are released only after every id has been looked up through them.
          environment.release();
          root.release();	
      }
      return m_jvcollParticipants;	  
    }
    
	public void setSourceStatus ( CWorkflowStatus params) {
		m_jvobjWorkflwoStatusSource = params;
	}
	
	public CWorkflowStatus getSourceStatus() throws MegaException{
		if ( null == m_jvobjWorkflwoStatusSource ) {
			MegaCollection collTransition = getMegaObject().getCollection(
							"~J2jeoEwp9HB0[Workflow Transition.Source Status]",
							new Object[0]);
			  // Only the first linked status is used; any further links are ignored. The wrapper
			  // is cached after the existence check passes.
			  MegaObject srcStatus = collTransition.get(1);
			  if(!srcStatus.exists()){
				  // A transition without a source status fails here instead of returning null.
				  throw new MegaException("getSourceStatus : Workflow Transition '" + getMegaObject().megaField() + "' have no Workflow Source Status." ); 
			  }
			m_jvobjWorkflwoStatusSource = new CWorkflowStatus(srcStatus);            
		}
		return m_jvobjWorkflwoStatusSource;
	}
  
	public CWorkflowStatus getTargetStatus() throws MegaException{
		if ( null == m_jvobjWorkflwoStatusTarget ) {
			MegaCollection collTransition = getMegaObject().getCollection(
							"~k2jeCGwp9DN0[Workflow Transition.Target Status]",
							new Object[0]);
			// Same rule as the source status: first link only, and an exception when none exists.
			MegaObject trgStatus = collTransition.get(1);
			if(!trgStatus.exists()){
				  throw new MegaException("getTargetStatus : Workflow Transition '" + getMegaObject().megaField() + "' have no Workflow Target Status." ); 
			  }
			m_jvobjWorkflwoStatusTarget = new CWorkflowStatus(trgStatus);            
		}
		return m_jvobjWorkflwoStatusTarget;
	}
	
	public void setWorkflowDefinition ( CWorkflowDefinition params ) {
		m_jvobjWorkflowDefinition = params;
	}
	
	public CWorkflowDefinition getWorkflowDefinition() throws MegaException{
		if ( null == m_jvobjWorkflowDefinition ) {
			MegaCollection collTransition = getMegaObject().getCollection(
							"~Q3(ownym9rD0[Workflow Transition.Owner Workflow]",
							new Object[0]);
			// The first owner link is taken; a missing owner raises a MegaException.
			MegaObject wfDefinition = collTransition.get(1);
			if(!wfDefinition.exists()){
				  throw new MegaException("getWorkflowDefinition : Workflow Transition '" + getMegaObject().megaField() + "' have no Workflow Definition." ); 
			  }
			m_jvobjWorkflowDefinition = new CWorkflowDefinition(wfDefinition);            
		}
		return m_jvobjWorkflowDefinition;
	}
	
	/**
	 * Returns false as soon as an outgoing transition of the target status differs from the first
	 * one in participant mode, or in participant count or set. Returns true when all match or when
	 * there are no outgoing transitions.
	 */
	public boolean isSameParticipantForNextTransitions() throws MegaException{
		boolean blnSame = true;
		
		CWorkflowStatus trgtStatus = getTargetStatus();
		CWorkflowCollection jvcollOutgoingTransitions = trgtStatus.getOutgoingTransitions();
		
		MegaRoot root = getMegaObject().getRoot();		
		// Collects the participants of the transitions walked so far, so that later sets can be
		// compared with the first.
		MegaCollection collAllparticipants = root.getSelection("", new Object[0]);		  		
		root.release();
		// -1 means no transition has been processed yet. The first pass sets the reference count
		// from the collection size.
		int countParticipants = -1;
		String participantMode = null;		  
		for (int i = 1 ; i <= jvcollOutgoingTransitions.count().intValue() ; i++)
		{
			CWorkflowTransition trans = (CWorkflowTransition)jvcollOutgoingTransitions.item(i);
						
			// The first transition's mode becomes the reference, and each later mode must compare
			// equal to it.
			if(participantMode == null){
				participantMode = trans.getParticipantMode();
			}else{
				String sParticipantMode = trans.getParticipantMode();
				if(sParticipantMode.compareTo(participantMode) != 0){
					return false;
				}
			}
			
			// For example, if the first transition has 2 participants the count is 2. A second
			// transition with 2 different participants raises the collection size to 4, which is
			// not 2, so the method returns false. The same 2 participants keep the size at 2.
			if(countParticipants > -1){
				if(countParticipants != trans.getTransitionParticipants().getMegaCollection().size()){
					return false;
				}
				collAllparticipants.insert(trans.getTransitionParticipants().getMegaCollection());
				if(countParticipants != collAllparticipants.size()){				  
				   return false;
				}
			}else{
				collAllparticipants.insert(trans.getTransitionParticipants().getMegaCollection());
				countParticipants = collAllparticipants.size();
			}
		}
		  
		return blnSame;
	}
    
    /**
     * The tagged-value collection is fetched with the Order and Name attributes on the first call
     * and then reused.
     */
    public MegaCollection getProperties() {
		if(m_mgcolProperties == null){
			m_mgcolProperties = getMegaObject().getCollection(
					"~3EncB)Bt91Y1[Workflow Transition.Attachement TaggedValue]",
							new Object[]{"~410000000H00[Order]", "~210000000900[Name]"});			
		}		
		return m_mgcolProperties;
	}	
	
	/**
	 * Post-conditions are the conditions whose ConditionKind equals "O".
	 */
	public String CheckPostCondition(CWrapperWorkflowContext wrapperContext) throws MegaException {
		return CheckCondition(wrapperContext, "O");
	}
	/**
	 * Pre-conditions are the conditions whose ConditionKind equals "R".
	 */
	public String CheckPreCondition(CWrapperWorkflowContext wrapperContext) throws MegaException {
		return CheckCondition(wrapperContext, "R");
	}		
	/**
	 * Walks the conditions in the order returned, runs the macro of each one whose kind matches,
	 * and stops at the first non-empty result. Returns "" when no condition applies or all results
	 * are empty.
	 */
	private String CheckCondition(CWrapperWorkflowContext wrapperContext, String strConditionKind) throws MegaException {
		MegaRoot root = wrapperContext.getRoot();
		String strResultChecking = "";
		MegaObject megaObj = getMegaObject();
		// If there is no wrapped object, the transition is looked up again by its "~"-prefixed id
		// through the context's root.
		if (megaObj == null) {
			megaObj = root.getCollection(WorkflowTransition.ID, new Object[0]).get("~"+getMegaObjectID());
		}
		MegaCollection rWorkflowCondition = megaObj.getCollection("~FqoOZNsGFvqL[Workflow Condition]", new Object[] {
				"~410000000H00[Order]"
		});		
		
		WorkflowProgressManager workflowProgressManager = null;
		MegaProgressControl workflowProgressControl = null;
		// The progress bar is set to a range of 0 to 1. Each condition enters and leaves one
		// sub-part, including conditions of another kind.
		if (wrapperContext.isProgressBarDisplay()) {		
			workflowProgressManager = new WorkflowProgressManager(root);
			workflowProgressControl = workflowProgressManager.queryProgressControl();
			MegaCurrentEnvironment environment = root.currentEnvironment();
			workflowProgressControl.text (environment.resources().codeTemplate(CodeTemplate_WorkflowConditionInProgress, "Translatable"));
			environment.release();
			workflowProgressControl.setRange(0, 1);
			workflowProgressControl.addIcon("~OlFk7fh4AXC0[Workflow Instance]",0);
		}
		
		// stop at the first condition returning a non-empty result
		int iOutput = 0;
		for (int index = 1; index <= rWorkflowCondition.size() && iOutput == 0; index++) {
			if (workflowProgressControl != null) workflowProgressControl.enterSubPart(1);
			
			MegaObject rWorkflowCondtion = rWorkflowCondition.get(index);			
			String conditionKind = rWorkflowCondtion.getProp("~groOUBtGFffN[ConditionKind]");									
			// Conditions of another kind are skipped and write no debug messages.
			if (conditionKind.compareTo(strConditionKind) == 0) {
				wrapperContext.addDebugMessage("CONDITION_START", rWorkflowCondtion);				
				// A condition with no macro leaves the result unchanged, and the loop continues.
				Object objMacro = getMacroAboutLeg(rWorkflowCondtion, "~jXd7F)ZGF9WD[Macro]");			
				if ( null != objMacro ) {					
				  CWrapperWorkflowContextCondition cWrapperCondition = WorkflowUtility.getWorkflowContextCondition(wrapperContext, rWorkflowCondtion);
				  // Transition instances are set on the context before the macro is invoked, which
				  // gives it the context it reads.
				  wrapperContext.setWorkflowTransitionInstances();
				  try {
					  strResultChecking = (String)((MegaCOMObject)objMacro).invokeFunction("CheckCondition",new Object[]{(Object)cWrapperCondition});
				  }catch(Exception e) {	
					  // Any exception is logged with the condition's name and id and the first
					  // linked macro's id. The result is still "" at this point, because a
					  // non-empty result would already have ended the loop, so the next condition
					  // is tried.
					  ErrorLogFormater log = new ErrorLogFormater();
					  log.openSession(root);
					  String strLog = "";
					  strLog = "Error happened when executing Workflow Condition: " + rWorkflowCondtion.getProp("~Z20000000D60[Short Name]") + " (" + rWorkflowCondtion.getProp("~H20000000550[_HexaIdAbs]") + ")" + " \n";					  
					  MegaCollection colExepMacr = rWorkflowCondtion.getCollection("~jXd7F)ZGF9WD[Macro]", new Object[0]);
					  MegaObject objExepMacr = colExepMacr.get(Integer.valueOf(1));
					  strLog += "In macro: " + objExepMacr.getProp("~H20000000550[_HexaIdAbs]");
					  log.logMessage(strLog);
					  log.logError(e);				  
					  log.closeSession();					
				}
				
				// A non-empty string sets iOutput, which ends the loop and becomes the returned
				// message.
				if (strResultChecking.isEmpty() ==false) {
					iOutput = 1;					
					wrapperContext.addDebugStringMessage(root, "CONDITION_RESULT", strResultChecking);
				}
				}
				wrapperContext.addDebugMessage("CONDITION_END", rWorkflowCondtion);	
			}
			
			if (workflowProgressControl != null) workflowProgressControl.leaveSubPart();
		}
		
		// Released only when it was created, that is, only when the progress bar was displayed.
		if (workflowProgressManager != null) workflowProgressManager.releaseProgressControl();
		
		return strResultChecking;
	}
}
