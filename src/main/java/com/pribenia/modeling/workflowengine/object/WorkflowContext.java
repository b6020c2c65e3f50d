/*
 * WorkflowContext carries the state of one workflow engine run on a repository subject: the root,
 * subject, user, definition, instance, the transition to trigger, and the current and new status
 * instances. Per-transition lookups go through getNextTransitionCollection, which is computed
 * lazily from the workflow instance. Each such lookup matches a transition by its identifier
 * property and hands the work to a WorkflowContextTransition entry, which is created on first use
 * and then reused. setWorkflowTransitionInstances walks the status instance chain forward to build
 * a history of steps, which getWorkflowTransitionInstances and getTransition select from and
 * serialize to JSON. setTransitionToTrigger resets the cached next transitions and report, debug
 * logging depends on a user option, and clean drops the held references once the run is over.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.api.WorkflowProgressManager;
import com.pribenia.modeling.workflowengine.vocabulary.User;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransitionAttachmentMotive;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowParameter;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkflowContext {

   /**
    * Only isQuickMode reads this value: quick mode needs batch mode and an origin context exactly
    * equal to this string.
    */
   public static final String CONTEXT_ORIGIN_SUBJECT_CREATION = "SUBJECT CREATION";

   /**
    * Another origin value a caller can store through setOriginContext; isQuickMode treats every
    * origin other than the creation one as non-quick.
    */
   public static final String CONTEXT_ORIGIN_SUBJECT_COMMAND  = "SUBJECT COMMAND";

   public static final String ContextNameForMegaObject = "WorkflowContext";

   public static final String ContextNameForMegaObjectDescription = "#Container";

   /**
    * Source of collections, selections, environment options and resources for most methods here;
    * clean sets it to null, so getRoot-based calls must not follow clean.
    */
   private MegaRoot           m_mgRoot                        = null;

   /**
    * Holds the type view of the subject when the object passed to setWorkflowSubject existed;
    * otherwise it holds the object as passed.
    */
   private MegaObject         m_mgobjWorkflowSubject          = null;

   /**
    * May be replaced by the current environment user, by the constructor when the supplied user
    * does not exist, or by setFilterMode when none is set.
    */
   private MegaObject         m_mgobjUser                     = null;

   /**
    * Maps a transition id string to a user collection; created lazily by both accessors and
    * separate from the next users held by WorkflowContextTransition entries.
    */
   private HashMap<String, MegaCollection> m_hmUserForTransition = null;

   /**
    * When true, isProgressBarDisplay always answers false, and quick mode becomes possible.
    */
   private boolean                         m_batchMode          = false;

   /**
    * Requested progress bar display; it only takes effect while batch mode is off.
    */
   private boolean                         m_bProgressBarDisplay = false;

   /**
    * Cached debug option text; null until the first isDebugMode call reads the user option, and
    * never re-read after that.
    */
   private String                          m_strDebugMode = null;

   /**
    * Starts as an empty string so that isQuickMode can call compareTo before any origin has been
    * set.
    */
   public String                           m_strOriginContext   = ""                                     ;

   /**
    * Set to true only by cancel; nothing in this class ever sets it back to false.
    */
   private boolean                         m_bCancel = false;
   
   private boolean                         m_bForceToReload = false;

   private CWorkflowDefinition             m_jvobjWorkflowDefinition      = null;

   private CWorkflowInstance               m_jvobjWorkflowInstance = null;

   private CWorkflowTransition             m_jvobjTransitionToTrigger      = null;

   /**
    * Lazily loaded from the workflow instance by getCurrentWorkflowStatusInstance and then kept,
    * even if the instance's current status changes later.
    */
   private CWorkflowStatusInstance         m_jvobjCurrentWorkflowStatusInstance      = null;

   private CWorkflowStatusInstance         m_jvobjNewWorkflowStatusInstance      = null;

   /**
    * Cache of the transitions reachable from the current state; setTransitionToTrigger empties it,
    * so the next use recomputes it.
    */
   private CWorkflowTransitionCollection   m_jvcolNextTransitionCollection = null;

   /**
    * Step history, null until setWorkflowTransitionInstances runs; it has one entry per status
    * instance in the chain, plus an optional trailing entry for pending next transitions.
    */
   private List<CActualTransition>         m_lActualTransition = null;

   /**
    * Debug ids are matched by exact string in addDebugStringMessage, which turns each one into a
    * readable label.
    */
   public static final String DEBUG_MESSAGE_ACTION_START = "ACTION_START";

   public static final String DEBUG_MESSAGE_ACTION_END = "ACTION_END";

   public static final String DEBUG_MESSAGE_CONDITION_START = "CONDITION_START";

   public static final String DEBUG_MESSAGE_CONDITION_END = "CONDITION_END";

   public static final String DEBUG_MESSAGE_CONDITION_RESULT = "CONDITION_RESULT";

   public static final String DEBUG_MESSAGE_PARTICIPANT_START = "PARTICIPANT_START";

   public static final String DEBUG_MESSAGE_PARTICIPANT_END = "PARTICIPANT_END";

   public static final String DEBUG_MESSAGE_LINK_USER_START = "LINK_USER_START";

   public static final String DEBUG_MESSAGE_LINK_USER_END = "LINK_USER_END";

   public static final String DEBUG_MESSAGE_PROPERTY_MANDATORY_START = "PROPERTY_MANDATORY_START";

   public static final String DEBUG_MESSAGE_PROPERTY_MANDATORY_END = "PROPERTY_MANDATORY_END";

   public static final String DEBUG_MESSAGE_INSTANCIATION_START = "INSTANCIATION_START";

   public static final String DEBUG_MESSAGE_INSTANCIATION_END = "INSTANCIATION_END";

   public static final String DEBUG_MESSAGE_TRIGGER_START = "TRIGGER_START";

   public static final String DEBUG_MESSAGE_TRIGGER_END = "TRIGGER_END";

   /**
    * Resource id passed to codeTemplate to get the progress text shown while mandatory subject
    * properties are being collected.
    */
   private static final String CodeTemplate_WorkflowPropertyMandatoryProgress = "~hSpOrE6rGP)N[Workflow Property Mandatory in Progress]" ;

   /**
    * description pour la creation d'un container WorkflowContext pour un MegaObject Workflow Instance
    */
	public static final String WorflowTransitionInstanceDescription_Id = "~F8NuPSkdJ5h6[Workflow Transition Instance Description]";

   /**
    * Holds FILTER_MODE_STANDARD or FILTER_MODE_NONE; only setFilterMode changes it, and only the
    * standard value triggers the user fallback.
    */
   private int m_iFilterMode = 0;

   /**
    * Mode par defaut : utilisateur courant et 
    * ensemble des transitions issues de la definition de workflow associe au sujet
    */
   public final static int FILTER_MODE_STANDARD = 0;

   /**
    * Mode tous : sans filtrage (utilisateur quelconque)
    */
   public final static int FILTER_MODE_NONE = 1;

   /**
    * Per-transition contexts, searched one by one by transition id in
    * getWorkflowContextTransition, so each transition id has at most one entry.
    */
   private Vector<WorkflowContextTransition> m_vContextForTransition = null;

// Consolidation section
   private CWorkflowReport m_ojobjWorkflowReport = null;

//  Workflow execution user if defined in client preference
   private Object m_idWorkflowExecutionUserId = null;

   /**
    * Minimal constructor: only the root is set, so the subject, user, definition and instance must
    * be supplied later through setters.
    */
   public WorkflowContext (MegaRoot p_mgRoot){
      m_mgRoot = p_mgRoot;
   }

   /**
    * Constructeur base sur un sujet et un utilisateur.
    */
   public WorkflowContext (MegaRoot p_mgRoot, CWrapperWorkflowParameter p_wogcwrpParameterObject){
      m_mgRoot = p_mgRoot;

      // Subject and user are read from the parameter wrapper under fixed property keys;
      // setWorkflowSubject then keeps the subject's type view when the subject exists.
      MegaObject l_mgobjWorkflowSubject = (MegaObject) p_wogcwrpParameterObject.getProperty("~k3gIKMrvEXi7[X]");
      this.setWorkflowSubject(l_mgobjWorkflowSubject);

      MegaObject l_mgobjUser = (MegaObject) p_wogcwrpParameterObject.getProperty("~rOZRrAe9FzfH[X]");
      this.setUser(l_mgobjUser);

      // The wrapper must return an object for the user key, even a non-existing one, because
      // exists() is called on it; a non-existing user is replaced by the environment's current
      // user.
      if (! this.getUser().exists())
      {
         MegaCollection l_mgcolUserCollection = p_mgRoot.getCollection(User.ID, new Object[]{});

         Object l_strUserId = p_mgRoot.currentEnvironment().getCurrentUserID();
         MegaObject l_mgobjNewUser = l_mgcolUserCollection.get(l_strUserId);

         this.setUser(l_mgobjNewUser);
      }

      // The BatchMode property must be present because toString is called on it; only the exact
      // text "1" turns batch mode on, and any other value keeps the default false.
      String l_strBatchMode = p_wogcwrpParameterObject.getProperty("BatchMode").toString();
      if(l_strBatchMode.compareTo("1") == 0)
         setBatchMode(true);

      // Stored as received; a null origin would later make isQuickMode fail on compareTo when
      // batch mode is on.
      String l_strOriginContext = (String)p_wogcwrpParameterObject.getProperty("OriginContext");
      this.setOriginContext(l_strOriginContext);
   }

   /**
    * Releases every reference held by the context so the objects can be collected; afterwards only
    * the flags, the filter mode, the report and the cached ids remain.
    */
   public void clean()
   {
      if(m_vContextForTransition != null)
      {
         for(int Index=0; Index<m_vContextForTransition.size(); Index++)
         {
            WorkflowContextTransition l_wgctContextTransition = m_vContextForTransition.get(Index);
            if(l_wgctContextTransition == null)
            {
            }

            l_wgctContextTransition = null;
         }
      }

      // Dropping the vector also discards the cached WorkflowContextTransition entries, so their
      // user and property values are lost.
      m_vContextForTransition = null;

      m_mgRoot = null;

      m_mgobjWorkflowSubject = null;

      m_mgobjUser = null;

      m_hmUserForTransition = null;

      m_jvobjWorkflowDefinition = null;

      m_jvobjWorkflowInstance = null;

      m_jvobjTransitionToTrigger = null;

      m_jvobjCurrentWorkflowStatusInstance = null;

      m_jvobjNewWorkflowStatusInstance = null;

      m_jvcolNextTransitionCollection = null;

      m_lActualTransition = null;

   }

   public MegaRoot getRoot (){
      return m_mgRoot;
   }

   /**
    * The login is read from the CollaborativeEnvironment section under WORKFLOWS_EXECUTION_USER
    * and converted to an id by the environment toolkit; the result is cached for the life of the
    * context.
    */
   public Object getWorkflowExecutionUserId()
   {
      if(m_idWorkflowExecutionUserId == null)
      {
         MegaRoot l_mgRoot = getRoot();

         String l_strWorkflowExecutionUserLogin = l_mgRoot.currentEnvironment().getUserOption("CollaborativeEnvironment","WORKFLOWS_EXECUTION_USER");
         m_idWorkflowExecutionUserId = l_mgRoot.currentEnvironment().toolkit().getIDFromString(l_strWorkflowExecutionUserLogin);
      }

      return m_idWorkflowExecutionUserId;
   }

   public String getOriginContext (){
      return m_strOriginContext;
   }

   public void setOriginContext (String p_NewOriginContext){
      m_strOriginContext = p_NewOriginContext;
   }

   /**
    * When no subject has been set, a fallback object is fetched once from the root and cached, so
    * repeated calls return that same object.
    */
   public MegaObject getWorkflowSubject()
   {
      if (m_mgobjWorkflowSubject == null){
         m_mgobjWorkflowSubject = getRoot().getObjectFromID("") ;
      }

      return m_mgobjWorkflowSubject;
   }

   /**
    * Affectation du sujet workflow : son type s'il existe, sinon l'objet transmis.
    */
   public void setWorkflowSubject (MegaObject p_mgobjWorkflowSubject){

      // The argument must be non-null; an existing object is stored as its type view, so
      // getWorkflowSubject returns that view rather than the reference passed in.
      if (p_mgobjWorkflowSubject.exists()){//Il s'agit d'une reference
         m_mgobjWorkflowSubject = p_mgobjWorkflowSubject.getType();
      }
      else{
         m_mgobjWorkflowSubject = p_mgobjWorkflowSubject;
      }
   }

   public MegaObject getUser() {
      return m_mgobjUser;
   }

   public void setUser(MegaObject m_mgobjUser) {
      this.m_mgobjUser = m_mgobjUser;
   }

   /**
    * Both conditions are needed: for example, batch mode on with origin SUBJECT COMMAND gives
    * false, and batch mode off with SUBJECT CREATION also gives false.
    */
   public  boolean isQuickMode(){
      return m_batchMode  && (m_strOriginContext.compareTo(CONTEXT_ORIGIN_SUBJECT_CREATION) == 0);
   }

   public boolean isBatchMode(){
      return m_batchMode;
   }

   /**
    * The answer depends on the runtime class: it is true for a WorkflowEngineInstanceCreator or
    * any subclass of it, and false for a plain WorkflowContext.
    */
   public boolean isInstanceCreatorContext(){

      boolean l_bResult = false;

      if(this instanceof WorkflowEngineInstanceCreator){
         l_bResult = true;
      }
      return l_bResult;
   }

   public void setBatchMode(boolean i_batchMode) {
      m_batchMode = i_batchMode;
   }

   /**
    * Batch mode overrides the stored flag, so a progress bar requested with
    * setProgressBarDisplay(true) is still hidden while batch mode is on.
    */
   public boolean isProgressBarDisplay(){
      boolean l_bProgressBarDisplay = false;

      if (! isBatchMode()){
         l_bProgressBarDisplay = m_bProgressBarDisplay;
      }
      return l_bProgressBarDisplay;
   }

   public void setProgressBarDisplay(boolean p_bProgressBarDisplay)
   {
      m_bProgressBarDisplay = p_bProgressBarDisplay;
   }

   public int getFilterMode()
   {
      return m_iFilterMode;
   }

   /**
    * In standard mode a context without a user gets the environment's current user from the User
    * collection; FILTER_MODE_NONE leaves the user as it is, possibly null.
    */
   public void setFilterMode(int p_iFilterMode) 
   {
      m_iFilterMode = p_iFilterMode;
      if(m_iFilterMode == FILTER_MODE_STANDARD)
      {
         // Unlike the constructor, which tests exists(), only a null user triggers the fallback
         // here; an existing but non-existing-in-repository object is kept.
         if(getUser() == null)
         {
            MegaRoot l_mgRoot = getRoot();

            MegaCollection l_mgcolUserCollection = getRoot().getCollection(User.ID, new Object[]{});

            Object l_strUserId = l_mgRoot.currentEnvironment().getCurrentUserID();
            MegaObject l_mgobjNewUser = l_mgcolUserCollection.get(l_strUserId);

            this.setUser(l_mgobjNewUser);
         }      }
   }

   public CWorkflowDefinition getWorkflowDefinition (){
      return m_jvobjWorkflowDefinition;
   }

   public void setWorkflowDefinition (CWorkflowDefinition m_JvobjWorkflowDefinition) {
      this.m_jvobjWorkflowDefinition = m_JvobjWorkflowDefinition;
   }

   public CWorkflowInstance getWorkflowInstance (){
      return m_jvobjWorkflowInstance;
   }

   public void setWorkflowInstance (CWorkflowInstance m_jvobjWorkflowInstance) {
      this.m_jvobjWorkflowInstance = m_jvobjWorkflowInstance;
   }

   public CWorkflowTransition getTransitionToTrigger (){
      return m_jvobjTransitionToTrigger;
   }

   /**
    * The next-transition cache and the report both depend on the transition being triggered, so
    * both are discarded and rebuilt lazily on their next use.
    */
   public void setTransitionToTrigger (CWorkflowTransition m_jvobjTransitionToTrigger){
      this.m_jvobjTransitionToTrigger = m_jvobjTransitionToTrigger;
      m_jvcolNextTransitionCollection = null;
      m_ojobjWorkflowReport = null;
   }

   /**
    * Affectation explicite du transition sans passer par les transitions suivantes.
    */
   public void setTransitionToTriggerFromMegaObject(MegaObject l_mgobjTransition)
   {
      m_jvobjTransitionToTrigger = new CWorkflowTransition(l_mgobjTransition);
   }

   /**
    * Links the context's current status instance as the previous one of the given instance; the
    * link collection depends on whether the given instance is of system type. The workflow
    * instance must be set when no current status is cached.
    */
   public void addStatusInstance(MegaObject p_mgobjCurrentWorkflowStatusInstance) throws MegaException 
   {
	  if ( new CWorkflowStatusInstance(p_mgobjCurrentWorkflowStatusInstance).isTypeSystem() )
	  {
		  p_mgobjCurrentWorkflowStatusInstance.getCollection("~WyFfoLAx9530[Workflow Status Instance.Previous Workflow Status Instance]"
				  									, new Object[]{}).add(getCurrentWorkflowStatusInstance().getMegaObject());
	  }
      else
      {
    	  p_mgobjCurrentWorkflowStatusInstance.getCollection("~q4uI5WbqJ1dT[Previous Workflow Status Instance Base]"
                                                           , new Object[]{}).add(getCurrentWorkflowStatusInstance().getMegaObject());
      }
   }

   /**
    * The status is loaded once from the workflow instance; after that, only
    * setCurrentWorkflowStatusInstance or its MegaObject variant change what this returns.
    */
   public CWorkflowStatusInstance getCurrentWorkflowStatusInstance () throws MegaException {
      if (m_jvobjCurrentWorkflowStatusInstance == null){
         m_jvobjCurrentWorkflowStatusInstance = getWorkflowInstance().getCurrentWorkflowStatusInstance() ;
      }
      return m_jvobjCurrentWorkflowStatusInstance;
   }

   public void setCurrentWorkflowStatusInstance (CWorkflowStatusInstance p_CurrentInstance){
      m_jvobjCurrentWorkflowStatusInstance = p_CurrentInstance;
   }

   public void setCurrentWorkflowStatusInstanceFromMegaObject (MegaObject p_mgobjStatusInstance){
      m_jvobjCurrentWorkflowStatusInstance = new CWorkflowStatusInstance(p_mgobjStatusInstance);
   }

   public CWorkflowStatusInstance getNewWorkflowStatusInstance () {
      return m_jvobjNewWorkflowStatusInstance;
   }

   public void setNewWorkflowStatusInstance (MegaObject p_mgobjStatusInstance)
   {
      m_jvobjNewWorkflowStatusInstance = new CWorkflowStatusInstance(p_mgobjStatusInstance);
   }

   /**
    * The context's definition is pushed into the new instance, so setWorkflowDefinition should be
    * called first for the instance to get the intended definition.
    */
   public void setNewWorkflowInstance(MegaObject p_mgobjWorkflowInstance)
   {
      m_jvobjWorkflowInstance = new CWorkflowInstance(p_mgobjWorkflowInstance);
      getWorkflowInstance().setWorkflowDefinition(getWorkflowDefinition());
   }

   /**
    * Returns null for any transition id that setUserForTransition never stored.
    */
   public MegaCollection getUserForTransition(String p_StrTransitionId) 
   {
      if(m_hmUserForTransition == null)
         m_hmUserForTransition = new HashMap<String, MegaCollection>();

      return m_hmUserForTransition.get(p_StrTransitionId);
   }

   /**
    * Storing again under the same transition id replaces the earlier collection.
    */
   public void setUserForTransition(String p_StrTransitionId, MegaCollection p_mgcolUserCollection) 
   {
      if(m_hmUserForTransition == null)
         m_hmUserForTransition = new HashMap<String, MegaCollection>();

      m_hmUserForTransition.put(p_StrTransitionId, p_mgcolUserCollection);
   }

   /**
    * Needs a workflow definition to be set; the definition's result is cast to the transition
    * collection type.
    */
   public CWorkflowTransitionCollection getInitialTransitions () {

      return (CWorkflowTransitionCollection)this.getWorkflowDefinition().getInitialTransitions();
   }

   /**
    * Computed once from the workflow instance with this context as argument; every get/set
    * ForTransition method below searches this collection, so its contents decide which transitions
    * those methods can find.
    */
   public CWorkflowTransitionCollection getNextTransitionCollection () throws MegaException {
      if (m_jvcolNextTransitionCollection == null){
         m_jvcolNextTransitionCollection = (CWorkflowTransitionCollection)this.getWorkflowInstance().getNextTransitions(this);
      }
      return m_jvcolNextTransitionCollection;
   }

   /**
    * Lets subclasses supply the collection directly, which bypasses the lazy computation from the
    * workflow instance.
    */
   protected void setNextTransitionCollection (CWorkflowTransitionCollection m_jvcolNextTransitionCollection) {

      this.m_jvcolNextTransitionCollection = m_jvcolNextTransitionCollection;
   }

   /**
    * One row of the history: the object the row stands for, its transition definition, activator,
    * assigned users, comment, tagged values, and attachment motive collections with their type
    * ids.
    */
   private class CActualTransitionInstance{

      public MegaObject            m_mgobjReferenceObject = null                 ;

      public MegaObject            m_mgobjTransitionDefinition  = null                 ;

      public MegaObject            m_mgobjActivator = null                 ;

      public MegaCollection        m_mgcolAssignedUsers = null                 ;

      public String                m_strComment = ""                 ;

      public HashMap<String, String>        m_hmTaggedValues = null                 ;

      /**
       * Keyed by the motive's hex absolute id; m_hmAttachmentMotivesTypes uses the same keys, so
       * buildJSONString can pair each collection with its type.
       */
      public HashMap<String, MegaCollection>   m_hmAttachmentMotives = null                 ;

      public HashMap<String, String>   m_hmAttachmentMotivesTypes = null                 ;

      /**
       * All three maps are created up front so that buildJSONString can iterate them without null
       * checks.
       */
      public CActualTransitionInstance()
      {
         m_hmTaggedValues = new HashMap<String,String>(); 

         m_hmAttachmentMotives = new HashMap<String, MegaCollection>();

         m_hmAttachmentMotivesTypes = new HashMap<String,String>(); 
      }

      public MegaObject getObjectUsedForID()
      {
         return m_mgobjReferenceObject ;
      }
   }

   /**
    * One step of the history; it has several instances when the status instance had lower parallel
    * instances, and it is flagged current when it matches the instance's current status.
    */
   private class CActualTransition{

      public List<CActualTransitionInstance>  lActualTransitionInstances  = new ArrayList<CActualTransitionInstance> () ;

      public boolean m_bIsCurrent = false;

      public CActualTransition()
      {
      }

      public void setIsCurrent( )
      {
         m_bIsCurrent = true;
      }

      public boolean isCurrent( )
      {
         return m_bIsCurrent;
      }

      public void addActualTransitionInstance (CActualTransitionInstance p_instance)
      {
         lActualTransitionInstances.add(p_instance);
      }


   }

   /**
    * Reports 0 until the history has been built; it does not trigger the build itself.
    */
   public int getTransitionCount()
   {
      int l_iCount = 0;

      if (m_lActualTransition != null)
         l_iCount = m_lActualTransition.size();

      return l_iCount;
   }

   /**
    * Parses a Count tag from the option as a 1-based step index, for example Count="2" serializes
    * the second step; no tag, 0 or a value above the size gives an empty string, and a non-numeric
    * value makes Integer.valueOf throw.
    */
   public String getTransition(String p_strTransitionTagOption) throws MegaException 
   {
      int l_iTransitionSeq = 0;
      String l_strTransition = "";
      String l_strOption = "";

      l_strOption = p_strTransitionTagOption;

      if(l_strOption.contains("Count"))
      {
         String l_strValue = WorkflowUtility.getValueForFieldTag("Count", l_strOption);

         if(l_strValue != null)
            l_iTransitionSeq = Integer.valueOf(l_strValue);
      }

      // When the index is nonzero, the history must already exist, because its size is read here.
      if( (l_iTransitionSeq != 0) && (l_iTransitionSeq <= m_lActualTransition.size()) )
      {
         CActualTransition l_cActualTransition = m_lActualTransition.get(l_iTransitionSeq -1);

         l_strTransition = buildJSONString(l_cActualTransition.lActualTransitionInstances);

      }

      return l_strTransition;
   }


   /**
    * Builds the history on the first call and then selects instances by option: an empty option
    * means Current, and otherwise the first comma-separated token chooses Previous, Next or
    * Current. It returns JSON, or an empty string when nothing is selected.
    */
   public String getWorkflowTransitionInstances(String p_strInstanceOption) throws MegaException 
   {
      if(m_lActualTransition == null)
      {
         setWorkflowTransitionInstances();
      }

      String l_strType = "";
      String l_strTransition = "";
      String l_strOption = "";
      int l_iIteration = 0;

      l_strOption = p_strInstanceOption;

      List<CActualTransitionInstance> l_lActualTransitionInstances = new ArrayList<CActualTransitionInstance> () ;

      if(l_strOption.equals("")){
         l_strType = "Current";
      }
      else{
         // Only the first token picks the mode; the Transition and Iteration values are parsed
         // from the whole option string by getValueForFieldTag.
         String[] l_straSeparatedTags = l_strOption.split(",");

         //Previous,Transition="~c8WYlqTywHU0[X]",Iteration="0"),
         if(l_straSeparatedTags[0].equals("Previous"))
         {
            l_strType = "Previous";
            if(WorkflowUtility.getValueForFieldTag("Transition", l_strOption) != null)
               l_strTransition = WorkflowUtility.getValueForFieldTag("Transition", l_strOption) ;

            if(WorkflowUtility.getValueForFieldTag("Iteration", l_strOption) != null)
            {
               // A non-numeric Iteration value makes Integer.valueOf throw a
               // NumberFormatException.
               l_iIteration = Integer.valueOf(WorkflowUtility.getValueForFieldTag("Iteration", l_strOption));
            }
         }
         else if(l_straSeparatedTags[0].equals("Next"))
         {
            // ,Transition="~c8WYlqTywHU0[X]"),
            l_strType = "Next";
            if(WorkflowUtility.getValueForFieldTag("Transition", l_strOption) != null)
               l_strTransition = WorkflowUtility.getValueForFieldTag("Transition", l_strOption);
         }
         else
         {
            l_strType = "Current";
         }
      }

      if(m_lActualTransition != null)
      {
         // Stays past the last index when no transition is flagged as current
         int l_iIndexLocation = m_lActualTransition.size();
         // Uses the first step flagged current, so any later flagged step is ignored.
         for(int i=0; i<m_lActualTransition.size(); i++)
         {
            if( m_lActualTransition.get(i).isCurrent() )
            {
               l_iIndexLocation = i;
               break;
            }
         }

         if( m_lActualTransition.size() != 0 )
         {
            if(l_strType.equals("Current") )
            {
               // Current copies every instance of the flagged step; when no step is flagged, the
               // index equals the size and nothing is copied.
               if(l_iIndexLocation < m_lActualTransition.size())
                  for (CActualTransitionInstance l_cActualTransitionInstance : m_lActualTransition.get(l_iIndexLocation).lActualTransitionInstances )
                  {
                     l_lActualTransitionInstances.add(l_cActualTransitionInstance);
                  }

            }

            else if(l_strType.equals("Previous"))
            {
               // Previous needs a step before the reference index; for example, with 4 steps and
               // none flagged the index is 4, so the step at position 3 is used.
               if( l_iIndexLocation >0 )
               {
                  if(l_strTransition.equals(""))
                  {
                     for (CActualTransitionInstance l_cActualTransitionInstance : m_lActualTransition.get(l_iIndexLocation - 1).lActualTransitionInstances )
                     {
                        l_lActualTransitionInstances.add(l_cActualTransitionInstance);
                     }
                  }
                  else
                  {
                     // An Iteration of 0 or none means the nearest occurrence: for example, if
                     // current is step 4 and the transition matches in steps 3 and 1, Iteration 2
                     // selects the instance in step 1.
                     if(l_iIteration == 0)
                        l_iIteration = 1;

                     int l_iCounterOccurency = 0;
                     //Need to specify the transition which could appear more than one times
                     boolean l_bLoop = true;
                     // Walks backward from the step before current, counting matching instances
                     // across steps; it stops at the first instance whose count reaches the
                     // iteration, so exactly one instance is added.
                     for(int i=l_iIndexLocation -1; i>=0; i-- )
                     {
                        if(l_bLoop)
                        {
                           for (CActualTransitionInstance actualTransitionInstance : m_lActualTransition.get(i).lActualTransitionInstances )
                           {
                              if(actualTransitionInstance.m_mgobjTransitionDefinition.sameID(l_strTransition) )
                              {
                                 l_iCounterOccurency ++;

                                 if(l_iCounterOccurency == l_iIteration )
                                 {
                                    l_lActualTransitionInstances.add(actualTransitionInstance);
                                    l_bLoop = false;
                                    break;
                                 }
                              }
                           }
                        }
                        else
                           break;
                     }

                  }
               }
            }
            else if(l_strType.equals("Next"))
            {
               // Next applies only when the current step is second to last, i.e. when the trailing
               // pending-transition step follows it; for example, with 5 steps, current must be
               // step 3, and then step 4 is read.
               if(m_lActualTransition.size() -2 == l_iIndexLocation)
               {
                  if(l_strTransition.equals(""))
                  {
                     for (CActualTransitionInstance l_cActualTransitionInstance : m_lActualTransition.get(l_iIndexLocation +1).lActualTransitionInstances )
                     {
                        l_lActualTransitionInstances.add(l_cActualTransitionInstance);
                     }
                  }
                  else
                  {
                     // With a transition filter, every instance in the next step whose definition
                     // matches is kept, so more than one may be returned.
                     for (CActualTransitionInstance actualTransitionInstance : m_lActualTransition.get(l_iIndexLocation +1).lActualTransitionInstances )
                     {
                        if( actualTransitionInstance.m_mgobjTransitionDefinition.sameID(l_strTransition) )
                        {
                           l_lActualTransitionInstances.add(actualTransitionInstance);
                        }
                     }

                  }
               }
            }
         }
      }

      String l_strJSon = "";

      // An empty selection yields an empty string rather than JSON with a zero count.
      if(l_lActualTransitionInstances.size() != 0)
      {
         l_strJSon = buildJSONString(l_lActualTransitionInstances);

      }

      return l_strJSon;

   }

   /**
    * Builds one flat JSON object: instance and header counts, the transition pair, then
    * per-instance keys suffixed _n counting from 1, and _n_m for tagged values and collections.
    * Fixed literal strings are stored as values of the name keys.
    */
   private String buildJSONString(List<CActualTransitionInstance> p_lActualTransitionInstances)
   {
      JSONObject jsonString = new JSONObject();  
      try
      {
         String l_strCount = "%d";
         String l_strCountValue = "0";

         int l_iSize = p_lActualTransitionInstances.size();
         l_strCountValue = String.valueOf(l_iSize);

         // Counts are written as strings by replacing %d in the template; for example, 3 instances
         // give "3".
         jsonString.put("NumOfInstances", l_strCount.replace("%d", l_strCountValue));
         // The tagged value and motive counts come from the first instance only, even if later
         // instances hold different numbers.
         if(l_iSize != 0)
         {
            if(p_lActualTransitionInstances.get(0).m_hmTaggedValues != null)
            {
               l_strCountValue = String.valueOf(p_lActualTransitionInstances.get(0).m_hmTaggedValues.size());
               jsonString.put("NumOfTaggedValues", l_strCount.replace("%d", l_strCountValue));
            }
            else
               jsonString.put("NumOfTaggedValues", l_strCount.replace("%d", "0"));

            if(p_lActualTransitionInstances.get(0).m_hmAttachmentMotives != null)
            {
               l_strCountValue = String.valueOf(p_lActualTransitionInstances.get(0).m_hmAttachmentMotives.size());
               jsonString.put("NumOfMotives", l_strCount.replace("%d", l_strCountValue));
            }
            else
               jsonString.put("NumOfMotives", l_strCount.replace("%d", "0"));

            jsonString.put("Transition", "E0D0E88853A767A8");
            // TransitionValue is "~" followed by the definition's identifier property, or an empty
            // string when the first instance has no definition.
            if(p_lActualTransitionInstances.get(0).m_mgobjTransitionDefinition != null)
               jsonString.put("TransitionValue", "~" + p_lActualTransitionInstances.get(0).m_mgobjTransitionDefinition.getProp("~310000000D00[Absolute Identifier]"));
            else
               jsonString.put("TransitionValue", "");


         }

         int l_iCounter = 1;

         for (CActualTransitionInstance actualTransitionInstance : p_lActualTransitionInstances )
         {

            jsonString.put("RefObject_" + l_iCounter, "445F44FD53D64E5B");
            // Every instance needs a reference object here; all instances built by this class set
            // one.
            jsonString.put("RefObjectValue_" + l_iCounter, actualTransitionInstance.m_mgobjReferenceObject.getProp("_HexaIdAbs"));

            jsonString.put("Activator_" + l_iCounter, "E0D0E90453A76808");
            if(actualTransitionInstance.m_mgobjActivator != null)
               jsonString.put("ActivatorValue_" + l_iCounter, "~" + actualTransitionInstance.m_mgobjActivator.getProp("~310000000D00[Absolute Identifier]"));
            else
               jsonString.put("ActivatorValue_" + l_iCounter, "");

            jsonString.put("Comment_" + l_iCounter, "0000000040000029");
            jsonString.put("CommentValue_" + l_iCounter, actualTransitionInstance.m_strComment);

            MegaObject l_mgobjAssignedUser;

            String l_strUsers = "";

            jsonString.put("Users_" + l_iCounter, "F6AEF78653D84FB8"); //User

            // Each user adds "~id," including a trailing comma; for example, two users give
            // "~A,~B,", and no users give an empty string. The assigned user collection must be
            // non-null.
            for(Iterator itUser=actualTransitionInstance.m_mgcolAssignedUsers.iterator(); itUser.hasNext(); )
            {
               l_mgobjAssignedUser = (MegaObject)itUser.next();

               String l_strUSerId = l_mgobjAssignedUser.getProp("~310000000D00[Absolute Identifier]");

               l_strUsers += "~" + l_strUSerId + ",";


            }

            jsonString.put("UsersValue_" + l_iCounter, l_strUsers);

            int l_iCounterTagged = 1;
            // Follows HashMap iteration order, so the _m numbering does not follow the order in
            // which tags were inserted.
            for (Map.Entry<String, String> entry : actualTransitionInstance.m_hmTaggedValues.entrySet() )
            {
               jsonString.put("TaggedValue_" + l_iCounter + "_" + l_iCounterTagged, entry.getKey());
               jsonString.put("TaggedValueValue_" + l_iCounter + "_" + l_iCounterTagged, entry.getValue());
               l_iCounterTagged++;

            }

            int l_iCounterColl = 1;

            for (Map.Entry<String, MegaCollection> entryColl : actualTransitionInstance.m_hmAttachmentMotives.entrySet() )
            {
               jsonString.put("Collection_" + l_iCounter + "_" + l_iCounterColl, entryColl.getKey());

               MegaCollection l_mgcolValue = entryColl.getValue();

               MegaObject l_mgobjCollMember;

               String l_strItemName = "CollectionValue_" + l_iCounter + "_" + l_iCounterColl;
               String l_strItemValue = "";


               // Member hex ids are concatenated with no separator between them.
               for(Iterator itColl=l_mgcolValue.iterator(); itColl.hasNext(); )
               {
                  l_mgobjCollMember = (MegaObject)itColl.next();

                  String l_strAbsoluteId = l_mgobjCollMember.getProp("_HexaIdAbs");

                  l_strItemValue += l_strAbsoluteId;

               }

               jsonString.put(l_strItemName, l_strItemValue);

               jsonString.put("CollectionType_" + l_iCounter + "_" + l_iCounterColl, actualTransitionInstance.m_hmAttachmentMotivesTypes.get(entryColl.getKey()));

               l_iCounterColl ++;
            }

            l_iCounter++;
         }

      }
      catch (JSONException jE)
      {

         String l_strError = jE.getMessage();
      }

      return jsonString.toString();
   }

   /**
    * Check if the transition instance becomes indirectly from a transition by upper parallel status
    * or normally
    * @throws MegaException 
    */
   private void getActualTransitionInstanceData(CWorkflowStatusInstance p_CwsiStatusInstance, 
                                                CActualTransitionInstance p_cActualTransition, 
                                                boolean p_bTaggedValueForCurrentTransition, 
                                                boolean p_bForParallelSplit,
                                                boolean p_bIsInitialStatusInstance) throws MegaException 
                                                {
      // Takes the first activator (the collection is 1-based) and stores it only if that object
      // exists; otherwise the activator stays null and is serialized as an empty string.
      p_cActualTransition.m_mgobjReferenceObject = p_CwsiStatusInstance.getMegaObject();

      MegaCollection l_mgcolActivators = p_CwsiStatusInstance.getActivators();
      MegaObject l_mgobjActivator = l_mgcolActivators.get(1);

      if(l_mgobjActivator.exists())
      {
         p_cActualTransition.m_mgobjActivator = l_mgobjActivator;
      }

      MegaObject l_mgobjTransitionDefinition = null;
      CWorkflowTransition l_cwTransition = null;

      // If test is in a transition instance about the current transition for new status instance which has not been yet saved
      if(p_bTaggedValueForCurrentTransition == false)
      {
         // For a step that is not current, the triggering transition recorded on the status
         // instance is used as it is, so it must be non-null.
         l_cwTransition = p_CwsiStatusInstance.getTriggeringTransition();
         if(l_cwTransition.getMegaObject().exists())
            p_cActualTransition.m_mgobjTransitionDefinition = l_cwTransition.getMegaObject();
      }
      else
      {
         // For the current step the fallback order is: the recorded triggering transition if it
         // exists, then the context's transition to trigger, then the first of the lazily computed
         // next transitions.
         l_cwTransition = p_CwsiStatusInstance.getTriggeringTransition();
         if(l_cwTransition != null && l_cwTransition.getMegaObject().exists() ){
            p_cActualTransition.m_mgobjTransitionDefinition = l_cwTransition.getMegaObject();
         }
         else{
            l_cwTransition = this.getTransitionToTrigger();
            if(l_cwTransition != null)
               p_cActualTransition.m_mgobjTransitionDefinition = this.getTransitionToTrigger().getMegaObject();
            else
            {
               CWorkflowTransitionCollection l_cwtTransitionCollection = this.getNextTransitionCollection();
               if(l_cwtTransitionCollection.count().intValue() > 0)
               {
                  l_cwTransition = (CWorkflowTransition) l_cwtTransitionCollection.item(1);//We get the first transition
                  //before the workflow execution
                  p_cActualTransition.m_mgobjTransitionDefinition = l_cwTransition.getMegaObject();
               }
            }
         }
      }

      CWorkflowStatusInstance l_cwStatusInstance = null;

      // Previous status comes from the chain in the normal case; for a parallel split it is the
      // previous of the first upper parallel instance, using the system or base collection as the
      // instance type requires.
      if(p_bForParallelSplit == false)
      {
         l_cwStatusInstance = p_CwsiStatusInstance.getPreviousWorkflowStatusInstance();
      }
      else
      {
         MegaCollection l_mgcolUpperParallel = null;
         MegaObject l_mgobjStatusInstance = null;

         if( p_CwsiStatusInstance.isTypeSystem () )
         {
            l_mgcolUpperParallel 
            = p_CwsiStatusInstance.getMegaObject().getCollection("~DwIbsLf0C570[Upper Parallel Workflow Status Instance System]"
                                                                      , new Object[]{});
            l_mgobjStatusInstance = l_mgcolUpperParallel.get(1);
         }
         else
         {
            l_mgcolUpperParallel = 
            p_CwsiStatusInstance.getMegaObject().getCollection("~t6uIzabqJbxT[Upper Parallel Workflow Status Instance Base]"
                                                               , new Object[]{});
            l_mgobjStatusInstance = l_mgcolUpperParallel.get(1);
         }
         if( l_mgobjStatusInstance != null  && l_mgobjStatusInstance.exists() )
         {
            CWorkflowStatusInstance l_cwUpperParallelWorkflow = 
               new CWorkflowStatusInstance(l_mgobjStatusInstance);
            l_cwStatusInstance = l_cwUpperParallelWorkflow.getPreviousWorkflowStatusInstance();
         }
      }

      // Starts as an empty User selection; it is replaced by the previous status's next users for
      // that transition, except for the initial status, which uses the transition's own users
      // instead.
      p_cActualTransition.m_mgcolAssignedUsers = getRoot().getSelection(User.ID, new Object[]{});
      if(l_cwStatusInstance != null && !p_bIsInitialStatusInstance)
      {
         // Reached only when a previous status was found, and this relies on l_cwTransition having
         // been resolved above.
         l_mgobjTransitionDefinition = l_cwTransition.getMegaObject();

         p_cActualTransition.m_mgcolAssignedUsers = 
            l_cwStatusInstance.getNextUsers(l_mgobjTransitionDefinition);
      }
      else if(p_bIsInitialStatusInstance && l_cwTransition != null)
      {
         // Initial steps have no previous status, so the users are computed from the transition
         // through a wrapper of this context and inserted into a fresh selection.
         CWrapperWorkflowContext l_wrpContext = new CWrapperWorkflowContext(this);

         p_cActualTransition.m_mgcolAssignedUsers = getRoot().getSelection("", new Object[]{});

         if(l_cwTransition.getMegaObject().exists() )
            p_cActualTransition.m_mgcolAssignedUsers.insert( l_cwTransition.getUsers(l_wrpContext,l_cwTransition) );
      }


      Boolean l_bFullName = false;

      // The comment text is read from the status instance through WorkflowUtility, with the
      // full-name option off.
      p_cActualTransition.m_strComment = WorkflowUtility.getAttributeValue(p_CwsiStatusInstance.getMegaObject() ,
                                                                           "~f10000000b20[X]" ,
                                                                           l_bFullName,
                                                                           null);

      // Tagged values are keyed by each information item's hex id, and each value is the status
      // instance property named by that item's megaField, as text.
      if( (l_cwTransition != null) && l_cwTransition.getMegaObject().exists() )
      {
         for(Iterator iterColl = l_cwTransition.getMegaObject().getCollection("~3EncB)Bt91Y1[Additional information]"
               , new Object[]{}).iterator(); iterColl.hasNext();)
         {
            MegaObject l_mgobjTagged = (MegaObject)iterColl.next();

            String l_strName = l_mgobjTagged.getProp("_HexaIdAbs");//Tag name

            String l_strValue = "";

            l_strValue = p_CwsiStatusInstance.getMegaObject().getProp(l_mgobjTagged.megaField()).toString();

            p_cActualTransition.m_hmTaggedValues.put(l_strName, l_strValue) ;
         }

         MegaCollection l_mgcolAttachmentMotives = l_cwTransition.getMegaObject().getCollection("~RulXPcu6GjvR[Workflow Transition Attachment Motive]", new Object[]{});

         String l_strMotiveId;
         Object l_strQueryCollName;

         MegaCollection l_mgcolMotive = null;

         // Only items whose attachment-motive type view exists are kept; the status instance
         // collection named by the motive id is stored, with the first collection type's hex id or
         // "" when there is none.
         for(int Index=1; Index<=l_mgcolAttachmentMotives.size(); Index++)
         {
            MegaObject l_mgobjAttachMotive = l_mgcolAttachmentMotives.get(Index);

            MegaObject l_woctmObject = l_mgobjAttachMotive.getType(WorkflowTransitionAttachmentMotive.ID);

            if(l_woctmObject.exists() )//The id attachment is a workflow transition attachment motive object
            {
               // Retrieving motive collection on actual status instance
               l_strMotiveId = l_woctmObject.getProp("_HexaIdAbs");

               l_strQueryCollName = l_woctmObject.getID();
               l_mgcolMotive = p_CwsiStatusInstance.getMegaObject().getCollection(l_strQueryCollName, new Object[]{});

               p_cActualTransition.m_hmAttachmentMotives.put(l_strMotiveId, l_mgcolMotive);

               // Retrieving type of collection
               l_mgcolMotive = l_woctmObject.getCollection("~KOTxwFGkELDU[Collection Type]", new Object[]{});

               MegaObject l_mgobjAttachMotiveItem = l_mgcolMotive.get(1);

               if(l_mgobjAttachMotiveItem.exists())
               {
                  String l_strAbsId = l_mgobjAttachMotiveItem.getProp("_HexaIdAbs");

                  p_cActualTransition.m_hmAttachmentMotivesTypes.put(l_strMotiveId, l_strAbsId);
               }
               else
               {
                  String l_strAbsId = "";

                  p_cActualTransition.m_hmAttachmentMotivesTypes.put(l_strMotiveId, l_strAbsId);
               }
            }
         }
      }
                                                }

   /**
    * Builds the history only while the list is null, so later calls do nothing even if the
    * instance has changed; with no workflow instance, the list stays empty.
    */
   public void setWorkflowTransitionInstances() throws MegaException
   {
      if(m_lActualTransition == null)
      {
         m_lActualTransition = new ArrayList<CActualTransition> ();

         if((this.getWorkflowInstance()) != null)
         {

            CWorkflowStatusInstance l_cwNextStatusInstance = null;
            CWorkflowStatusInstance l_cwPreviousStatusInstance = this.getWorkflowInstance().getInitialStatus();

            if(l_cwPreviousStatusInstance != null)
            {
               // Walks forward from the initial status through getNextWorkflowStatusInstance until
               // the chain ends, adding one step per status instance.
               while(l_cwPreviousStatusInstance != null)
               {
                  if(l_cwPreviousStatusInstance != null)
                  {
                     CActualTransition l_cOneTransition = new CActualTransition() ;

                     // The current status is taken from the workflow instance on each pass, not
                     // from the context's cached value, and compared by id.
                     MegaObject l_mgobjCurrentStatus = this.getWorkflowInstance().
                                                       getCurrentWorkflowStatusInstance().
                                                       getMegaObject();
                     if(l_mgobjCurrentStatus.sameID( l_cwPreviousStatusInstance.getMegaObject().getID()) )
                     {
                        l_cOneTransition.setIsCurrent();
                     }

                     // A status with lower parallel instances gives one row per parallel instance,
                     // built with the parallel-split flag set.
                     CWorkflowStatusInstanceCollection l_wgcolCollection = (CWorkflowStatusInstanceCollection)l_cwPreviousStatusInstance.getLowerParallelWorkflowStatusInstance();
                     int l_iCount = l_wgcolCollection.count();

                     if(l_iCount != 0)
                     {
                        for(int Index=1; Index<=l_iCount; Index++)
                        {
                           CWorkflowStatusInstance l_cLowerStatusInstance = (CWorkflowStatusInstance)l_wgcolCollection.item(Index);

                           CActualTransitionInstance l_cActualTransitionInstance = new CActualTransitionInstance();

                           getActualTransitionInstanceData(l_cLowerStatusInstance, 
                                                           l_cActualTransitionInstance, 
                                                           l_cOneTransition.isCurrent(), 
                                                           true,
                                                           false);

                           l_cOneTransition.addActualTransitionInstance(l_cActualTransitionInstance);
                        }
                     }
                     else
                     {
                        CActualTransitionInstance l_cActualTransitionInstance = new CActualTransitionInstance();

                        // Initial-status handling applies only on the first pass, while
                        // l_cwNextStatusInstance is still null.
                        getActualTransitionInstanceData(l_cwPreviousStatusInstance, 
                                                        l_cActualTransitionInstance, 
                                                        l_cOneTransition.isCurrent(), 
                                                        false,
                                                        (l_cwNextStatusInstance == null) );

                        l_cOneTransition.addActualTransitionInstance(l_cActualTransitionInstance);

                     }

                     m_lActualTransition.add(l_cOneTransition);

                     // After the loop, this holds the last status instance of the chain, which the
                     // trailing step is built from.
                     l_cwNextStatusInstance = l_cwPreviousStatusInstance;

                     l_cwPreviousStatusInstance = l_cwPreviousStatusInstance.getNextWorkflowStatusInstance();
                  }
               }

               if(l_cwNextStatusInstance != null)
               {
                  CActualTransition l_cLastTransition = null;

                  // Pending next transition instances of the last status form one extra step that
                  // is never flagged current; its rows have a reference, assigned persons and a
                  // definition, but no activator, comment or tags.
                  CWorkflowCollection l_cwLast = l_cwNextStatusInstance.getNextTransitions();

                  int l_iCount = l_cwLast.count();

                  if(l_iCount != 0)
                  {
                     l_cLastTransition = new CActualTransition() ;

                     CWorkflowTransitionInstance l_cLastWorkflowTransitionInstance = null;

                     for(int IndexLast=1; IndexLast<=l_iCount; IndexLast++)
                     {
                        l_cLastWorkflowTransitionInstance = (CWorkflowTransitionInstance)l_cwLast.item(IndexLast);

                        CActualTransitionInstance l_cActualTransitionInstance = new CActualTransitionInstance();

                        l_cActualTransitionInstance.m_mgobjReferenceObject = l_cLastWorkflowTransitionInstance.getMegaObject();

                        l_cActualTransitionInstance.m_mgcolAssignedUsers = 
                        WorkflowUtility.getPersonsAssignedForTransition(l_cLastWorkflowTransitionInstance.getMegaObject());

                        CWorkflowTransition l_cwTransition = l_cLastWorkflowTransitionInstance.getWorkflowTransition();

                        l_cActualTransitionInstance.m_mgobjTransitionDefinition = l_cwTransition.getMegaObject();

                        l_cLastTransition.addActualTransitionInstance(l_cActualTransitionInstance);
                     }

                     m_lActualTransition.add(l_cLastTransition);
                  }
               }

            }

         }
      }
   }

   //MegaPropBag
   public void setContextInBag(MegaObject l_mgobjDestination, String p_strName)
   {
      // Creates a property bag through the site toolkit, attaches it to the destination under the
      // given name, declares context and then stores this context in it; Dim must come before the
      // put.
      MegaCOMObject l_mgpbBag = null;

      l_mgpbBag = (MegaCOMObject)l_mgobjDestination.getRoot().currentEnvironment().site().toolkit().createMegaObject("MegaPropBag");
      l_mgobjDestination.callMethod("ContextObject", new Object [] {p_strName, (Object)l_mgpbBag});
      l_mgpbBag.invokeMethod("Dim", new Object [] {"context"});
      l_mgpbBag.invokePropertyPut("context", this, new Object[]{});
   }

   /**
    * Reads back what setContextInBag stored and wraps it; returns null when the destination is
    * null or no bag is registered under the name.
    */
   public static CWrapperWorkflowContext getContextFromBag(MegaObject l_mgobjDestination, String p_strName)
   {
      CWrapperWorkflowContext l_context = null;

      if(l_mgobjDestination != null)
      {
         MegaCOMObject l_mgpbBag = (MegaCOMObject)l_mgobjDestination.callFunction("ContextObject", new Object [] {p_strName});

         if (l_mgpbBag != null)
         {
            MegaCOMObject l_mgcomo = (MegaCOMObject)l_mgpbBag.invokeFunction("context", new Object[]{});

            l_context = new CWrapperWorkflowContext(l_mgcomo);
         }
      }
      return l_context;
   }

   /**
    * Linear search by transition id; a missing transition gets a new entry that is appended, so
    * later calls for the same id share its stored users and property values.
    */
   private WorkflowContextTransition getWorkflowContextTransition(CWorkflowTransition p_cwTransition)
   {
      if(m_vContextForTransition == null)
         m_vContextForTransition = new Vector<WorkflowContextTransition>();

      boolean l_bFound = false;

      WorkflowContextTransition l_wgctTransition = null;

      for(int Index=0; Index< m_vContextForTransition.size(); Index++)
      {
         l_wgctTransition = m_vContextForTransition.get(Index);

         if(l_wgctTransition.getWorkflowTransition().getMegaObject().sameID(p_cwTransition.getMegaObject().getID() ))
         {
            l_bFound = true;
            break;
         }
      }

      if(l_bFound == false)
      {
         l_wgctTransition = new WorkflowContextTransition(p_cwTransition, this);

         m_vContextForTransition.add(l_wgctTransition);
      }

      return l_wgctTransition;
   }

   /**
    * Returns the next users stored for the given user on the matching next transition; if the
    * transition is not among the next transitions, it returns an empty selection. The user must be
    * non-null because its key is read.
    */
   public MegaCollection getNextUserForTransition(MegaObject p_mgobjTransitionDefinition, MegaObject p_mgobjUser)  throws MegaException 
   {
      MegaCollection l_mgcolUser = getRoot().getSelection("",new Object[]{});

      CWorkflowTransitionCollection l_cwtCollection = getNextTransitionCollection ();

      CWorkflowTransition l_workflowTransition = null;

      for(int Index=1; Index<=l_cwtCollection.count().intValue(); Index++)
      {
         l_workflowTransition = (CWorkflowTransition) l_cwtCollection.item(Index);

         String l_strIdOfTransition = l_workflowTransition.getMegaObject().getProp("~310000000D00[X]");
         String l_strIdOfToTransition = p_mgobjTransitionDefinition.getProp("~310000000D00[X]");

         // Transitions match when their identifier property strings are equal; only the first
         // match is used.
         if(l_strIdOfTransition.compareTo(l_strIdOfToTransition) == 0)
         {
            WorkflowContextTransition l_wgctTransition = getWorkflowContextTransition(l_workflowTransition);

            l_mgcolUser = l_wgctTransition.getNextUsers(getKeyForHashMap(p_mgobjUser));

            break;
         }
      }

      return l_mgcolUser;
   }

   /**
    * Does nothing when the transition definition is not among the current next transitions; the
    * users are stored under the user's key on the shared entry.
    */
   public void setNextUserForTransition(MegaObject p_mgobjTransitionDefinition, MegaObject p_mgobjUser, MegaCollection p_mgcolUser) throws MegaException
   {
      CWorkflowTransitionCollection l_wfctTransitionCollecion = getNextTransitionCollection ();

      CWorkflowTransition l_workflowTransition = null;

      for(int Index=1; Index<=l_wfctTransitionCollecion.count().intValue(); Index++)
      {
         l_workflowTransition = (CWorkflowTransition)l_wfctTransitionCollecion.item(Index);

         String l_strIdOfTransition = l_workflowTransition.getMegaObject().getProp("~310000000D00[X]");
         String l_strIdOfToTransition = p_mgobjTransitionDefinition.getProp("~310000000D00[X]");

         if( l_strIdOfTransition.compareTo(l_strIdOfToTransition) == 0)
         {
            WorkflowContextTransition l_wgctTransition = getWorkflowContextTransition(l_workflowTransition);

            l_wgctTransition.setNextUsers(getKeyForHashMap(p_mgobjUser), p_mgcolUser);

            break;
         }
      }

   }

   /**
    * Returns null when the transition is not among the next transitions; otherwise it returns the
    * value the transition's entry holds for that variable.
    */
   public Object getPropertyForTransition(MegaObject p_mgobjTransitionDefinition, String p_strPropertyVariableName) throws MegaException 
   {
      Object l_oValue = null;

      CWorkflowTransitionCollection l_wfctTransitionCollecion = getNextTransitionCollection ();

      CWorkflowTransition l_workflowTransition = null;

      for(int Index=1; Index<=l_wfctTransitionCollecion.count().intValue(); Index++)
      {
         l_workflowTransition = (CWorkflowTransition)l_wfctTransitionCollecion.item(Index);

         String l_strIdOfTransition = l_workflowTransition.getMegaObject().getProp("~310000000D00[X]");
         String l_strIdOfToTransition = p_mgobjTransitionDefinition.getProp("~310000000D00[X]");

         if(l_strIdOfTransition.compareTo(l_strIdOfToTransition) == 0)
         {
            WorkflowContextTransition l_wgctTransition = getWorkflowContextTransition(l_workflowTransition);

            l_oValue = l_wgctTransition.getPropertyValue(p_strPropertyVariableName);

            break;
         }
      }

      return l_oValue;
   }

   /**
    * Same lookup as getPropertyForTransition, but reads the permission property from the entry;
    * null when no transition matches.
    */
   public String getPermissionPropertyForTransition(MegaObject p_mgobjTransitionDefinition, String p_strPropertyVariableName) throws MegaException
   {
      String l_strValue = null;

      CWorkflowTransitionCollection l_wfctTransitionCollecion = getNextTransitionCollection ();

      CWorkflowTransition l_workflowTransition = null;

      for(int Index=1; Index<=l_wfctTransitionCollecion.count().intValue(); Index++)
      {
         l_workflowTransition = (CWorkflowTransition)l_wfctTransitionCollecion.item(Index);

         String l_strIdOfTransition = l_workflowTransition.getMegaObject().getProp("~310000000D00[X]");
         String l_strIdOfToTransition = p_mgobjTransitionDefinition.getProp("~310000000D00[X]");

         if(l_strIdOfTransition.compareTo(l_strIdOfToTransition) == 0)
         {
            WorkflowContextTransition l_wgctTransition = getWorkflowContextTransition(l_workflowTransition);

            l_strValue = l_wgctTransition.getPermissionProperty(p_strPropertyVariableName);

            break;
         }
      }

      return l_strValue;
   }

   /**
    * Stores the value on the matching entry; when no next transition matches, the value is
    * silently dropped.
    */
   public void setPropertyForTransition(MegaObject p_mgobjTransitionDefinition, String p_strPropertyVariableName, Object p_oValue)  throws MegaException 
   {
      CWorkflowTransitionCollection l_wfctTransitionCollecion = getNextTransitionCollection ();

      CWorkflowTransition l_workflowTransition = null;

      for(int Index=1; Index<=l_wfctTransitionCollecion.count().intValue(); Index++)
      {
         l_workflowTransition = (CWorkflowTransition)l_wfctTransitionCollecion.item(Index);

         String l_strIdOfTransition = l_workflowTransition.getMegaObject().getProp("~310000000D00[X]");
         String l_strIdOfToTransition = p_mgobjTransitionDefinition.getProp("~310000000D00[X]");

         if(l_strIdOfTransition.compareTo(l_strIdOfToTransition) == 0)
         {
            WorkflowContextTransition l_wgctTransition = getWorkflowContextTransition(l_workflowTransition);

            l_wgctTransition.setPropertyValue(p_strPropertyVariableName, p_oValue);

            break;
         }
      }
   }

   /**
    * The matching entry writes its stored values onto the given status instance; nothing happens
    * when no next transition matches.
    */
   public void setPropertyToWorkflowStatusInstance(MegaObject p_mgobjWorkflowStatusInstance, MegaObject p_mgobjTransitionDefinition) throws MegaException 
   {
      CWorkflowTransitionCollection l_wfctTransitionCollecion = getNextTransitionCollection ();

      CWorkflowTransition l_workflowTransition = null;

      for(int Index=1; Index<=l_wfctTransitionCollecion.count().intValue(); Index++)
      {
         l_workflowTransition = (CWorkflowTransition)l_wfctTransitionCollecion.item(Index);

         String l_strIdOfTransition = l_workflowTransition.getMegaObject().getProp("~310000000D00[X]");
         String l_strIdOfToTransition = p_mgobjTransitionDefinition.getProp("~310000000D00[X]");

         if(l_strIdOfTransition.compareTo(l_strIdOfToTransition) == 0)
         {
            WorkflowContextTransition l_wgctTransition = getWorkflowContextTransition(l_workflowTransition);

            l_wgctTransition.setPropertyToWorkflowStatusInstance(p_mgobjWorkflowStatusInstance);

            break;
         }
      }
   }

   /**
    * Sets a permission property on the matching entry; it is ignored when the transition is not
    * among the next transitions.
    */
   public void setPermissionPropertyForTransition(MegaObject p_mgobjTransitionDefinition, String p_strPropertyName, String p_strValue)  throws MegaException 
   {
      CWorkflowTransitionCollection l_wfctTransitionCollecion = getNextTransitionCollection ();

      CWorkflowTransition l_workflowTransition = null;

      for(int Index=1; Index<=l_wfctTransitionCollecion.count().intValue(); Index++)
      {
         l_workflowTransition = (CWorkflowTransition)l_wfctTransitionCollecion.item(Index);

         String l_strIdOfTransition = l_workflowTransition.getMegaObject().getProp("~310000000D00[X]");
         String l_strIdOfToTransition = p_mgobjTransitionDefinition.getProp("~310000000D00[X]");

         if(l_strIdOfTransition.compareTo(l_strIdOfToTransition) == 0)
         {
            WorkflowContextTransition l_wgctTransition = getWorkflowContextTransition(l_workflowTransition);

            l_wgctTransition.setPermissionProperty(p_strPropertyName, p_strValue);

            break;
         }
      }
   }

   /**
    * Asks the subject's query function about the property; a result containing "M" makes the
    * property mandatory only if its current value on the subject type is an empty string. getProp
    * must return non-null text.
    */
   private boolean isSubjectPropertyMandatory(String p_strPropertyVariableName)
   {
      boolean l_bResult = false;

      String l_strPropertyIntensity = (String)getWorkflowSubject().callFunction("~R2mHVReGFP46[WFQuery]", new Object[]{p_strPropertyVariableName});

      if( (l_strPropertyIntensity != null) 
            && (l_strPropertyIntensity.isEmpty() == false) )
      {
         int l_iError = l_strPropertyIntensity.indexOf("M");
         if( l_iError >= 0)
         {
            String l_strValue = getWorkflowSubject().getType().getProp(p_strPropertyVariableName);

            if(l_strValue.length() == 0)
            {
               l_bResult = true;
            }
         }
      }
      return l_bResult;
   }

   /**
    * The result is cached on the matching transition entry; when the entry returns null, the
    * vector is computed from the subject type's main properties and collections. It returns an
    * empty vector when no next transition matches.
    */
   public Vector<String> getWorkflowSubjectPropertyMandatory(MegaObject p_mgobjTransitionDefinition) throws MegaException
   {
      CWorkflowTransitionCollection l_wfctTransitionCollecion = getNextTransitionCollection ();

      CWorkflowTransition l_workflowTransition = null;

      Vector<String> l_vMandatoryProperty = null;

      for(int Index=1; Index<=l_wfctTransitionCollecion.count().intValue(); Index++)
      {
         l_workflowTransition = (CWorkflowTransition)l_wfctTransitionCollecion.item(Index);

         String l_strIdOfTransition = l_workflowTransition.getMegaObject().getProp("~310000000D00[X]");
         String l_strIdOfToTransition = p_mgobjTransitionDefinition.getProp("~310000000D00[X]");

         if(l_strIdOfTransition.compareTo(l_strIdOfToTransition) == 0)
         {
            WorkflowContextTransition l_wgctTransition = getWorkflowContextTransition(l_workflowTransition);

            l_vMandatoryProperty  = l_wgctTransition.getWorkflowSubjectPropertyMandatory();
            if(l_vMandatoryProperty == null)
            {
               this.addDebugMessage(DEBUG_MESSAGE_PROPERTY_MANDATORY_START, l_workflowTransition.getMegaObject());

               l_vMandatoryProperty = new Vector();

               WorkflowProgressManager l_wogcwoProgressManager = null;
               MegaProgressControl l_mpControl = null;

               // The progress control is created only when display is allowed; its range of 0 to 1
               // marks a single task.
               if(this.isProgressBarDisplay())
               {
                  l_wogcwoProgressManager = new WorkflowProgressManager(m_mgRoot);
                  l_mpControl = l_wogcwoProgressManager.queryProgressControl();

                  String l_strProgressText = m_mgRoot.currentEnvironment().
                                             resources().
                                             codeTemplate(CodeTemplate_WorkflowPropertyMandatoryProgress,
                                                          "Translatable");

                  l_mpControl.text(l_strProgressText);


                  l_mpControl.setRange(0, 1);

                  l_mpControl.addIcon("~OlFk7fh4AXC0[Workflow Instance]", 0);
               }

               String l_strPropertyName;

               MegaObject l_mgobjSubject = getWorkflowInstance().getWorkflowSubject();

               if( (l_mgobjSubject != null) && l_mgobjSubject.exists() )
               {
                  // Replaces the context subject with the instance's subject, so later
                  // getWorkflowSubject calls return its type view.
                  setWorkflowSubject(l_mgobjSubject);//Transfert pour debut de traitement

                  // For workflow subject type
                  MegaCollection l_mgcolMainProperties = getWorkflowSubject().getTypeObject().getCollection("MainProperties", new Object[]{});

                  for(int Index1=1; Index1<=l_mgcolMainProperties.size(); Index1++)
                  {
                     MegaObject l_mgoProperty = (l_mgcolMainProperties.get(Integer.valueOf(Index1))) ;

                     String l_strId = l_mgoProperty.getProp("Rpid") ;

                     // Each main property is named from its Rpid; for example, an Rpid of ABC
                     // gives "~ABC[X]".
                     l_strPropertyName = "~"+ l_strId + "[X]";

                     boolean l_bPropertyMandatory = isSubjectPropertyMandatory(l_strPropertyName);
                     if(l_bPropertyMandatory)
                     {
                        l_vMandatoryProperty.add(l_strPropertyName) ;
                     }
                  }

                  MegaCollection l_mgcolAllCollection = getWorkflowSubject().getTypeObject().getCollection("Collections", new Object[]{});//On demande a la fonction de ne prendre que les collections, et non les simples

                  for(int Index2=1; Index2<=l_mgcolAllCollection.size(); Index2++)
                  {
                     MegaObject l_mgoCollection = l_mgcolAllCollection.get(Index2);
                     // Collections are named by their megaField text instead of by an Rpid-based
                     // name.
                     l_strPropertyName = l_mgoCollection.megaField();                //Lecture semantique complete

                     boolean l_bPropertyMandatory = isSubjectPropertyMandatory(l_strPropertyName);
                     if(l_bPropertyMandatory)
                     {
                        l_vMandatoryProperty.add(l_strPropertyName) ;
                     }
                  }
               }

               // The vector is stored on the entry even when it is empty; whether later calls skip
               // the computation depends on what the entry returns.
               l_wgctTransition.setWorkflowSubjectPropertyMandatory(l_vMandatoryProperty);

               // Released only when it was created above, which happens only when the progress bar
               // is shown.
               if(l_wogcwoProgressManager != null)
               {
                  l_wogcwoProgressManager.releaseProgressControl();
               }

               this.addDebugMessage(DEBUG_MESSAGE_PROPERTY_MANDATORY_END, l_workflowTransition.getMegaObject());

            }

            break;                              //Fin de process normale apres trouvaille par iterateur
         }
      }//Iterateur

      if(l_vMandatoryProperty == null)             //Impossible, sauf si transition inexistante
      {
         l_vMandatoryProperty = new Vector();
      }

      return l_vMandatoryProperty;
   }

   /**
    * Returns the matching transition's participants, or an empty selection when the transition is
    * not among the next transitions.
    */
   public MegaCollection getUserParticipantForTransition(MegaObject p_mgobjTransitionDefinition)  throws MegaException 
   {
      MegaCollection l_mgcolParticipant = getRoot().getSelection("",new Object[]{});

      CWorkflowTransitionCollection l_wfctTransitionCollecion = getNextTransitionCollection ();

      CWorkflowTransition l_workflowTransition = null;

      for(int Index=1; Index<=l_wfctTransitionCollecion.count().intValue(); Index++)
      {
         l_workflowTransition = (CWorkflowTransition)l_wfctTransitionCollecion.item(Index);

         String l_strIdOfTransition = l_workflowTransition.getMegaObject().getProp("~310000000D00[X]");
         String l_strIdOfToTransition = p_mgobjTransitionDefinition.getProp("~310000000D00[X]");

         if(l_strIdOfTransition.compareTo(l_strIdOfToTransition) == 0)
         {
            WorkflowContextTransition l_wgctTransition = getWorkflowContextTransition(l_workflowTransition);

            l_mgcolParticipant = l_wgctTransition.getUserParticipant();

            break;
         }
      }

      return l_mgcolParticipant;
   }

   /**
    * Like getUserParticipantForTransition, but the entry filters the participants by the given
    * user.
    */
   public MegaCollection getUserParticipantForNextTransition(MegaObject p_mgobjTransitionDefinition, MegaObject p_mgobjUser)  
                                                                                      throws MegaException
   {
      MegaCollection l_mgcolUser = getRoot().getSelection("",new Object[]{});

      CWorkflowTransitionCollection l_wfctTransitionCollecion = getNextTransitionCollection ();

      CWorkflowTransition l_workflowTransition = null;

      for(int Index=1; Index<=l_wfctTransitionCollecion.count().intValue(); Index++)
      {
         l_workflowTransition = (CWorkflowTransition)l_wfctTransitionCollecion.item(Index);

         String l_strIdOfTransition = l_workflowTransition.getMegaObject().getProp("~310000000D00[X]");
         String l_strIdOfToTransition = p_mgobjTransitionDefinition.getProp("~310000000D00[X]");

         if(l_strIdOfTransition.compareTo(l_strIdOfToTransition) == 0)
         {
            WorkflowContextTransition l_wgctTransition = getWorkflowContextTransition(l_workflowTransition);

            l_mgcolUser = l_wgctTransition.getUserParticipant(p_mgobjUser);

            break;
         }
      }

      return l_mgcolUser;
   }

   /**
    * The same key is used when storing and reading next users, so set and get calls agree for the
    * same user object; the object must be non-null.
    */
   public static String getKeyForHashMap(MegaObject p_objectHashMap)
   {
      return p_objectHashMap.getProp("~310000000D00[X]");
   }

   // Consolidation
   public CWorkflowReport getWorkflowReport()
   {
      // Created on first use and kept until setTransitionToTrigger discards it.
      if(m_ojobjWorkflowReport == null)
         m_ojobjWorkflowReport = new CWorkflowReport (getRoot());

      return m_ojobjWorkflowReport;
   }

   /**
    * Creates a report if none exists, so the call returns the message of a fresh report when
    * nothing has been added yet.
    */
   public String getReport()
   {
      return getWorkflowReport().getMessage();
   }

   /**
    * Does nothing without a transition to trigger; a multiple-participation transition updates the
    * status through a new instance wrapper, and any other transition through the context's
    * instance.
    */
   public void setCurrentStatus()
   {
      if(getTransitionToTrigger() != null)
      {
         try
         {
            boolean l_boolIsParallel = getTransitionToTrigger().isParticipationMultiple();

            if(l_boolIsParallel  == true)
            {
               CWorkflowInstance l_jvobjWorkflowInstance = new CWorkflowInstance(getWorkflowInstance().getMegaObject());
               l_jvobjWorkflowInstance.setCurrentStatusForMultipleTransition();
            }
            else
               getWorkflowInstance().setCurrentStatus(this);
         }
         catch (MegaException jvobjMegaException)
         {
            // A MegaException is logged in its own open, log and close session and is not
            // rethrown, so callers cannot see that the update failed.
            ErrorLogFormater jvobjELF = new ErrorLogFormater();
            jvobjELF.openSession(this.getRoot());
            jvobjELF.logError(jvobjMegaException);
            jvobjELF.closeSession();
         }
      }
   }

   /**
    * The name is the subject's short name followed by the definition's short name in parentheses;
    * for example, Order and Approval give "Order (Approval)".
    */
   public void nameWorkflowStatusInstance(MegaObject p_mgobjStatusInstance, MegaObject p_mgobjWorkflowSubject, MegaObject p_mgobjWorkflowDefinition)
   {
      String l_strShortName = p_mgobjWorkflowSubject.getProp("~Z20000000D60[X]") + "";
      String l_strName = l_strShortName + " (" + p_mgobjWorkflowDefinition.getProp("~Z20000000D60[X]") + ")";
      p_mgobjStatusInstance.setProp("~Z20000000D60[X]", l_strName);
   }
   /**
    * Deletes the status instance's next transition instances for the user, then the status
    * instance itself; the collection used depends on whether the instance is of system type.
    */
   public void deleteWorkflowStatusInstance(MegaObject p_mgobjStatusInstance)
   {
	   MegaCollection l_nexTransition = null;
 
	   if( new CWorkflowStatusInstance(p_mgobjStatusInstance).isTypeSystem() )
	   {
		   l_nexTransition = p_mgobjStatusInstance.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]", new Object[]{});
	   }
      else
      {
    	  l_nexTransition =  p_mgobjStatusInstance.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]"
                                                               , new Object[]{});
      }
      // The loop runs as many times as the initial size and deletes whatever member is first on
      // each pass.
      for(int IndexMember=l_nexTransition.size(); IndexMember>0; IndexMember--)
      {
         l_nexTransition.get(1).delete(null);
      }
      p_mgobjStatusInstance.delete(null);
   }

   /**
    * Builds a multi-line message with one section each for the transition, definition, instance,
    * subject and source status; a section is added only when its object exists. A definition and
    * an instance must be set.
    */
   public String getFailedWorkflowTransitionString(CWorkflowTransition p_jvobjTransition) throws MegaException
   {
      String l_strLog = "A workflow transition triggering failed: ";

      if(p_jvobjTransition != null)
      {
         l_strLog += " " + "\n" +
                     "In transition: " + 
                     p_jvobjTransition.getMegaObject().getProp("~Z20000000D60[Short Name]") + 
                     " (" + 
                     p_jvobjTransition.getMegaObject().getProp("~H20000000550[_HexaIdAbs]") + 
                     ")" + " " + "\n";
      }

      MegaObject l_mgobjWorkflowDefinition = getWorkflowDefinition() .getMegaObject();
      if(l_mgobjWorkflowDefinition.exists())
      {
         l_strLog += " " + "\n" +
                     "In workflow definition: " + 
                     l_mgobjWorkflowDefinition.getProp("~Z20000000D60[Short Name]") + 
                     " (" + 
                     l_mgobjWorkflowDefinition.getProp("~H20000000550[_HexaIdAbs]") + 
                     ")" + " " + "\n";
      }

      MegaObject l_mgWorkflowInstance = getWorkflowInstance().getMegaObject();
      if(l_mgWorkflowInstance.exists())
      {
         l_strLog += " " + "\n" +
                     "In workflow instance: " + 
                     l_mgWorkflowInstance.getProp("~Z20000000D60[Short Name]") + 
                     " (" + 
                     l_mgWorkflowInstance.getProp("~H20000000550[_HexaIdAbs]") + 
                     ")" + " " + "\n";
      }


      MegaObject l_mgobjSubject= getWorkflowSubject();
      if(l_mgobjSubject.exists())
      {
         l_strLog += " " + "\n" +
                     "With workflow subject: " + 
                     l_mgobjSubject.getProp("~Z20000000D60[Short Name]") + 
                     " (" + 
                     l_mgobjSubject.getProp("~H20000000550[_HexaIdAbs]") + 
                     ")" + " " + "\n";
      }

      if(p_jvobjTransition != null)
      {
         MegaObject l_mgobjSourceStatus = p_jvobjTransition.getSourceStatus().getMegaObject();
         if(l_mgobjSourceStatus.exists())
         {
            l_strLog += " " + "\n" +
                        "With transition source: " + 
                        l_mgobjSourceStatus.getProp("~Z20000000D60[Short Name]") + 
                        " (" + 
                        l_mgobjSourceStatus.getProp("~H20000000550[_HexaIdAbs]") + 
                        ")" + " " + "\n";
         }
      }

      return l_strLog;
   }

   /**
    * The user option is read once and cached; only the exact text "1" turns debugging on, and a
    * null option value would make compareTo fail.
    */
   public boolean isDebugMode()
   {
      boolean l_bDebugMode = false;

      if(m_strDebugMode == null)
      {
         MegaRoot l_mgRoot = getRoot();

         m_strDebugMode = l_mgRoot.currentEnvironment().getUserOption("Debug", "DebugWorkflow");
      }

      if(m_strDebugMode.compareTo("1") == 0)
      {
         l_bDebugMode = true;
      }

      return l_bDebugMode;
   }

   /**
    * When debugging is on, writes "WorkflowInfo <date> - <label> : <abstract>" through the site's
    * error manager; an id that matches none of the constants keeps the label DebugMessage Unknown.
    */
   public void addDebugStringMessage(MegaRoot p_mgRoot, String p_strDebugMessage_Id, String p_strDebugMessage_Abstract)
   {
      if(isDebugMode())
      {
         String l_strWEInfo = "WorkflowInfo ";
         Date l_date = new Date();
         String l_strDate = l_date.toString();
         String l_strTmp = l_strWEInfo + l_strDate + " - ";

         l_strTmp += "DebugMessage Unknown";
         if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_ACTION_START) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Action start";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_ACTION_END) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Action end";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_CONDITION_START) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Condition start";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_CONDITION_END) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Condition end";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_CONDITION_RESULT) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Condition Result";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_PARTICIPANT_START) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Participant start";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_PARTICIPANT_END) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Participant end";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_LINK_USER_START) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Link user start";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_LINK_USER_END) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Link user end";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_PROPERTY_MANDATORY_START) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Property mandatory start";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_PROPERTY_MANDATORY_END) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Property mandatory end";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_INSTANCIATION_START) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Instanciation start";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_INSTANCIATION_END) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Instanciation end";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_TRIGGER_START) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Transition start";
         }
         else if(p_strDebugMessage_Id.compareTo(DEBUG_MESSAGE_TRIGGER_END) == 0)
         {
            l_strTmp = l_strWEInfo + l_strDate + " - ";
            l_strTmp += "Transition end";
         }

         l_strTmp += " : " + p_strDebugMessage_Abstract + "\r\n";

         new MegaErrorManager(p_mgRoot.currentEnvironment().site()).logWrite(l_strTmp);
      }

   }

   /**
    * Only existing objects are logged; their megaField text is the abstract, and the object's own
    * root, not the context root, provides the log site.
    */
   public void addDebugMessage(String p_strDebugMessage_Id, MegaObject p_mgobjMegaObjectItem)
   {
      if(p_mgobjMegaObjectItem.exists())
      {
         String l_strDebugMessage_Abstract = p_mgobjMegaObjectItem.megaField();
         MegaRoot l_mgRoot = p_mgobjMegaObjectItem.getRoot();

         addDebugStringMessage(l_mgRoot, p_strDebugMessage_Id, l_strDebugMessage_Abstract);
      }

   }

   /**
    * The message goes to the lazily created report, together with this context.
    */
   public void addMessage(String p_strMessage, Integer p_intCode)
   {
      getWorkflowReport().addMessageFromContext(p_strMessage, p_intCode, this);
   }

   public boolean isCancel()
   {
      return m_bCancel;
   }
   
   /**
    * Only sets the flag; callers are expected to check isCancel, since nothing here stops work in
    * progress.
    */
   public void cancel()
   {
      m_bCancel = true;
   }
   
   public boolean isForceToReload()
   {
	   return m_bForceToReload;
   }
   
   /**
    * Stores the flag; nothing in this class reads it other than isForceToReload.
    */
   public void setForceToReload( boolean p_bForceToReload )
   {
	   m_bForceToReload = p_bForceToReload;
   }

}
