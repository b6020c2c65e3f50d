/*
 * Wraps one runtime transition instance, of either the system or the base type, and reaches its
 * transition definition through a relation chosen by isTypeSystem. It works out the users assigned
 * to the instance, builds candidate users from the definition's participants, and checks a user
 * set against the definition's participant mode. That check returns a message text from resources,
 * or "" when the set fits. setPersonsAssignedForTransition appends numbered User lines to a
 * profile-style text attribute, each followed where it applies by the participants that include
 * that user; resetPersonsAssignedForTransition clears the attribute. Users, candidate users and
 * the transition definition are cached in fields after their first computation.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowNextTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CWorkflowTransitionInstance extends CWorkflowObject{
            /**
             * Both message codes are turned into display text with resources.name and the
             * "GuiShortName" option.
             */
            static final String codeTemplateHelpUserPageMessageOne = "~xCQDFiaEADe0[You must select only one user for next status.]";
            static final String codeTemplateHelpUserPageMessageSome = "~MEQDmiaEArh0[You must select at least one user for next status.]";
            /**
             * Filled on the first getWorkflowTransition call or by setWorkflowTransition, and
             * reused after that.
             */
            private CWorkflowTransition workflowTransition = null;
            /**
             * Cached assigned users. getUsers recomputes them whenever the cached collection is
             * empty.
             */
            private MegaCollection m_mgcolUsers = null;
            private MegaCollection mgcolCandidateUser = null;
            /**
             * Candidate text built once in setCandidateUser and written to the instance when the
             * candidate count is not exactly one.
             */
            private String strCandidateUser = "";
            /**
             * Working text for the assigned-persons attribute. setPersonsAssignedForTransition
             * reloads it from the attribute on each call.
             */
            private String strPersonsAssigned = "";
            private boolean m_bIsAutomatic = false;

            public CWorkflowTransitionInstance(MegaObject megaObj) {
                           super(megaObj);
           }

            public CWorkflowTransitionInstance(Object objectMacro, MegaRoot root) {
                           super(objectMacro, root);
           }

            /**
             * True when the class of the object's type matches the system next-transition class.
             * The relation names used below depend on this.
             */
            public boolean isTypeSystem() {
                           
                           if(megaObject.getType(null).getClassObject().sameID(WorkflowNextTransition.ID_System)) {
                                       return true;
                       }
                           return false;
           }

            /**
             * Returns null when no definition has been cached and there is no wrapped object.
             * Otherwise it follows the relation that matches the instance type and throws if that
             * relation is empty.
             */
            public CWorkflowTransition getWorkflowTransition() throws MegaException{
                           String id = null;
                           if (null == workflowTransition && getMegaObject()!=null) {
                                       if(isTypeSystem()) {
                                                      id = "~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]";
                                  }
                                       else {
                                                      id = "~G4uINsbqJ9RU[Workflow Transition]";
                                  }
                                       // Only the first linked transition is used.
                                       MegaObject wfTransition = getMegaObject().getCollection(id,new Object[0]).get(1);
                                       if(!wfTransition.exists()){
                                                      throw new MegaException("getWorkflowTransition : Workflow Transition Instance '"+getMegaObject().megaField()+"' have no Workflow Transition." ); 
                                  }
                                       workflowTransition = new CWorkflowTransition(wfTransition);
                       }
                           return workflowTransition;
           }

            public void setIsAutomatic(boolean isAutomatic){
                           this.m_bIsAutomatic = isAutomatic;
           }

            public boolean getIsAutomatic() {
                           return m_bIsAutomatic;
           }

            public void setWorkflowTransition(CWorkflowTransition transition) throws MegaException{
                           workflowTransition = transition;
           }
           
            // to compute the users assigned for a transition we use WorkflowUtility.getPersonsAssignedForTransition(megaObject);
            // we store the resultset in a MegaCollection.
            // we remember the MegaCollection
            public MegaCollection getUsers() throws MegaException {
                           // A cached collection is reused only when it is non-empty. An empty one
                           // is released and computed again, so an empty result is never kept
                           // across calls.
                           if(m_mgcolUsers == null){
                                       m_mgcolUsers = WorkflowUtility.getPersonsAssignedForTransition(megaObject);
                       } else {
                                       if(m_mgcolUsers.size() == 0){
                                                      m_mgcolUsers.release();
                                                      m_mgcolUsers = WorkflowUtility.getPersonsAssignedForTransition(megaObject);
                                  }
                       }
                           return m_mgcolUsers;
           }
            
            /**
             * Computed on every call, with no caching.
             */
            public StringBuffer getUsersString() throws MegaException {
                           return WorkflowUtility.getPersonsAssignedForTransitionString(megaObject);
           }

            // set the Resultset in the MegaCollection
            public void setUsers(MegaCollection _mgcolUsers ) {
                           this.m_mgcolUsers = _mgcolUsers;
           }

            @Override
            public void setMegaObject(MegaObject megaObj ) {
            super.setMegaObject(megaObj);
            }

            /**
             * Null until setCandidateUser has run.
             */
            public MegaCollection getCandidateUser() {
                                       return mgcolCandidateUser;
                       }

            /**
             * Gets candidates from the definition's participants only once. Each call still writes
             * the text to the instance attribute when an object exists and the candidate count is
             * not one.
             */
            public void setCandidateUser(CWrapperWorkflowContext context) throws MegaException {
                           if(mgcolCandidateUser == null){
                                       mgcolCandidateUser = getWorkflowTransition().getUsers(context, getWorkflowTransition()); 
                                       strCandidateUser += "[WorkflowInformation]\r\n";
                                       for(int i=1;i<=mgcolCandidateUser.size();i++){
                                                      // For two candidates the text becomes
                                                      // "[WorkflowInformation]", then "User1=<first
                                                      // value>" and "User2=<second value>", each line
                                                      // ending in CRLF.
                                                      strCandidateUser += "User"+i+"=" + mgcolCandidateUser.get(i).getProp("~310000000D00[X]")+"\r\n";
                                  }
                       }
                           // When exactly one candidate exists nothing is written, and with no
                           // wrapped object there is nothing to write to.
                           if(getMegaObject()!= null && mgcolCandidateUser.size()!=1) {
                                       getMegaObject().setProp("~eIXaJCfyhuJ0[X]",strCandidateUser);
                       }                                                                              
                       }

            public String getMessageError() throws MegaException {                           
                           return getMessageError(getUsers());
           }

            /**
             * Checks a user count against the mode. "O" needs exactly one user, so 2 users give
             * the select-only-one message. "S" and any unknown mode need at least one user. "A"
             * accepts any count. A set that fits returns "".
             */
            private String getMessageError(MegaCollection coll) throws MegaException {                            
                           
                           String message = "";
                           String participantMode = getWorkflowTransition().getParticipantMode();
                           if(participantMode.compareTo("O")==0 ){
                                       if(coll.size()!=1){
                                                      MegaRoot root = getMegaObject().getRoot();
                                                      MegaCurrentEnvironment environment = root.currentEnvironment();
                                                      MegaResources resources = environment.resources();
                                                      message = resources.name(codeTemplateHelpUserPageMessageOne, "GuiShortName");
                                  }
                       }else if(participantMode.compareTo("S")==0){
                                       if(coll.size()==0){
                                                      MegaRoot root = getMegaObject().getRoot();
                                                      MegaCurrentEnvironment environment = root.currentEnvironment();
                                                      MegaResources resources = environment.resources();
                                                      message = resources.name(codeTemplateHelpUserPageMessageSome, "GuiShortName");
                                  } 
                       }else if(participantMode.compareTo("A")==0){
                                       // no user check for this mode
                       }else{
                                       if(coll.size()==0){
                                                      MegaRoot root = getMegaObject().getRoot();
                                                      MegaCurrentEnvironment environment = root.currentEnvironment();
                                                      MegaResources resources = environment.resources();
                                                      message = resources.name(codeTemplateHelpUserPageMessageSome, "GuiShortName");  
                                  }
                       }
                           return message;
           }
                        
            /**
             * For an instance not yet stored, users already chosen in the context are checked
             * against the mode. When none are chosen, the candidates are computed and checked
             * instead.
             */
            public String getMessageError(CWrapperWorkflowContext context) throws MegaException {
                           String message = "";
                           if(this.getMegaObject()==null){
                                       // The transition's object is passed as both arguments of
                                       // the context lookup.
                                       MegaCollection coll = context.getNextUsers(getWorkflowTransition().getMegaObject(), getWorkflowTransition().getMegaObject());      
                              if (coll.size()>0) {                                                            
                                              message = getMessageError(coll);       
                              }
                              else {
                                              setCandidateUser(context);
                                         // Without chosen users, only more than one candidate
                                         // gives a message, and mode "A" never does. Zero or one
                                         // candidate returns "".
                                         if(getCandidateUser().size()>1 && getWorkflowTransition().getParticipantMode().compareTo("A")!=0){
                                               MegaRoot root = context.getRoot(); 
                                               MegaCurrentEnvironment environment = root.currentEnvironment();
                                               MegaResources resources = environment.resources();
                                               message = resources.name(codeTemplateHelpUserPageMessageSome, "GuiShortName");
                                         }
                                  }
                       }else{
                                       message = getMessageError();
                       }
                           return message;
           }

            // for each participant, we compute nexts users and merge them in the persons assigned attribute
            public void setPersonsAssignedForTransition(MegaCollection nextUsers, MegaObject instance, MegaProgressControl progress) throws MegaException {
                               // Maps each participant to its users, finds the workflow instance
                               // that gives those users context, then appends numbered entries for
                               // nextUsers to the attribute and writes it once at the end. The
                               // progress bar, if given, advances one step per user.
                               MegaRoot root = nextUsers.getRoot();

                                           // on recherche les participants de la transition
                                           Map mapParticipants = new HashMap();
                                           CWorkflowTransition jvobjWorkflowTransition = this.getWorkflowTransition();

                                           CWorkflowCollection collWorkflowParticipants =  jvobjWorkflowTransition.getParticipants();

                                           MegaObject objWorkflowInstance = null;
                                           MegaCollection mgcolInstances = null;
                                           // The status-instance relation and its upper-parallel
                                           // relation have separate names for system and base
                                           // instances.
                                           if(isTypeSystem()) {
                                                      objWorkflowInstance = getMegaObject().getCollection("~avLwsqVv9zQ3[Workflow Next Transition.Workflow Status Instance]", new Object[0]).get(1);
                                                           
                                                      mgcolInstances = objWorkflowInstance.getCollection("~DwIbsLf0C570[Upper Parallel Workflow Status Instance System]", new Object[0]);
                                  }
                                           else {
                                  objWorkflowInstance = getMegaObject().getCollection("~C4uI31bqJTHS[Workflow Status Instance Base]", new Object[0]).get(1);
                                                           
                                  mgcolInstances = objWorkflowInstance.getCollection("~t6uIzabqJbxT[Upper Parallel Workflow Status Instance Base]", new Object[0]);
                                                           
                                  }
                                           MegaObject objWorkflowInstances = null;
                                           // With exactly one upper parallel status instance, the
                                           // workflow instance is taken from that upper one. In
                                           // every other case it is taken from the status instance
                                           // itself.
                                           if(mgcolInstances.size() == 1) {
                                                          if(isTypeSystem()) {
                                                                     objWorkflowInstances = mgcolInstances.get(1).getCollection("~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]", new Object[0]).get(1);  
                                                 }
                                  else {
                                                                     objWorkflowInstances = mgcolInstances.get(1).getCollection("~txc2pUYqJjKD[Workflow Instance Base]", new Object[0]).get(1);
                                                                           
                                  }
                                       
                                  }
                                           else {
                                                          if(isTypeSystem()) {
                                                                    objWorkflowInstances = objWorkflowInstance.getCollection("~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]", new Object[0]).get(1);  
                                                 }
                                  else {
                                                                     objWorkflowInstances = objWorkflowInstance.getCollection("~txc2pUYqJjKD[Workflow Instance Base]", new Object[0]).get(1);
                                                                           
                                  }       
                                       
                                  }
                                           
                                           
                                           // when no workflow instance is found, get the instance from the parameter object
                                           if(!objWorkflowInstances.exists()&&instance!=null)objWorkflowInstances = instance;
                                           
                                           // Each participant gets a new context holding the
                                           // transition, its definition and, when found, the
                                           // instance and its subject, which resolve the
                                           // participant's users.
                                           for (int i=1; i <= collWorkflowParticipants.count().intValue(); i++)
                                           {
                                                      CWorkflowParticipant participant = (CWorkflowParticipant)collWorkflowParticipants.item (i);
                                                      
                                                      String userList = "";

                                                      WorkflowContext context_ = new WorkflowContext(root);
                                                      context_.setTransitionToTrigger(jvobjWorkflowTransition);
                                                      context_.setWorkflowDefinition(jvobjWorkflowTransition.getWorkflowDefinition());

                                                      if(objWorkflowInstances.exists()) { // display from instance
                                                                     CWorkflowInstance wkfinstance_ = new CWorkflowInstance (objWorkflowInstances);
                                                                     context_.setWorkflowInstance( wkfinstance_);

                                                                     MegaObject workflowSubject = wkfinstance_.getWorkflowSubject();
                                                                     if(workflowSubject.exists())
                                                                                    context_.setWorkflowSubject( workflowSubject);
                                                  }
                                                      
                                                      for (Iterator it = participant.getUsers(new CWrapperWorkflowContext(context_), jvobjWorkflowTransition).iterator();it.hasNext();){
                                                                     MegaObject user = (MegaObject)it.next();  

                                                                     // Users are joined with a "#$#" prefix, so users a
                                                                     // and b give "#$#a#$#b". The same property is used
                                                                     // below to match users.
                                                                     userList += "#$#"+user.getProp("~310000000D00[X]");
                                                  }
                                                      // The key is the participant's value of the same
                                                      // property. Participants whose values are equal
                                                      // overwrite one another's user lists.
                                                      mapParticipants.put(participant.getMegaObject().getProp("~310000000D00[X]"),userList);
                                  }
                                           int countParticipant = 0;
                                           String cfgHead = "[UsersAssignedForTransition]";
                           strPersonsAssigned = megaObject.getProp("~pCAtrcUGHDO0[X]");
                           // Without the section header, text that contains
                           // "[ParticipantsManagement]" is dropped. Any other existing text is
                           // kept, and the header is appended after it.
                           if(!strPersonsAssigned.contains(cfgHead)) {
                                       if (strPersonsAssigned.contains("[ParticipantsManagement]")) {
                                              strPersonsAssigned = "";
                                  }
                                           strPersonsAssigned += "" + cfgHead + "\r\n";
                           } else {
                           
                           // count the users already assigned so that new keys continue the numbering
                           MegaPrivateProfile.Section section = megaObject.getAttribute("~pCAtrcUGHDO0[X]").getAsPrivateProfile().getSections().get("UsersAssignedForTransition");
                           
                           // Counts User1, User2 and so on until the first key that is missing or
                           // empty, so only consecutive keys from User1 are counted. With User1
                           // and User2 present the count is 2, and the next user is written as
                           // User3.
                           int i = 0;
                           boolean found = false;
                           while(!found) { 
                              i++;
                              String uStr = section.getKeyValue("User" + i);
                              if ((uStr != null) && (!uStr.isEmpty()))
                                 countParticipant++;
                              else found = true;
                           }
                                           }
                             for (int j=1; j <= nextUsers.size(); j++)
                                     { 
                             MegaObject user = nextUsers.get(j);
                                                // The number continues after the existing entries
                                                // and is shared by the matching Participant line.
                                                int nbUser = j+countParticipant;                    
                             strPersonsAssigned += "User" + nbUser + "=";
                                                strPersonsAssigned += user.getProp("~310000000D00[X]");
                           
                           String umsg = "";
                           for (Iterator itmap = mapParticipants.entrySet().iterator(); itmap.hasNext(); ) {
                              Map.Entry entry =  (Map.Entry)itmap.next();
                              String value  = (String)(entry.getValue());
                              String uid = user.getProp("~310000000D00[X]");
                              // Adding "#$#" to both the list and the search value makes only
                              // whole entries match. In "#$#a#$#b#$#", "#$#b#$#" matches, but a
                              // user "ab" would not match "a".
                              if((value + "#$#").contains("#$#" + uid + "#$#")) {
                                    if(!umsg.equals("")){
                                       umsg += ",";            
                                    }
                                 umsg += (String) entry.getKey();
                              }
                           }
                           // The Participant line is written only when at least one participant's
                           // list contains the user. It lists the participant keys separated by
                           // commas.
                           if(!umsg.equals("")){
                              String msg = "Participant" + nbUser + "=" + umsg;
                              strPersonsAssigned = strPersonsAssigned.concat("\r\n");
                              strPersonsAssigned = strPersonsAssigned.concat(msg);
                           }

                           strPersonsAssigned = strPersonsAssigned.concat("\r\n");
                           if (progress != null) progress.incrementRange(1);
                       }           
                           
                           // The attribute is written once, after every user has been added to the
                           // working text.
                           megaObject.setProp("~pCAtrcUGHDO0[X]",strPersonsAssigned);
           }
            
            public void resetPersonsAssignedForTransition() {
                           // Clears the whole attribute, including any section other than the
                           // assigned-users one.
                           megaObject.setProp("~pCAtrcUGHDO0[X]","");
           }
            
}
