/*
 * Serializes a workflow action's context (action, current and new status instances, definition,
 * transition, subject and instance, each as a "~"-prefixed identifier) and a free-form parameter
 * object into JSON strings, and later rebuilds the workflow objects from them. The two JSON
 * objects, the root and the validity flag live in static fields, so every instance shares them and
 * each constructor call clears them. On the writing side the order is: construct, fill with
 * setContextAction and setParameter/setData/setDataColl, then call getContextParameter. On the
 * reading side it is: construct, setContextParameter, getAction, getContext, then checkContext.
 * JSON errors are either returned as message strings or written to the error log through
 * logMessage.
 */
package com.pribenia.modeling.workflowengine.contextaction;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.WorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowDefinition;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransition;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowAction;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowDefinition;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowInstance;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  This class is used to store a workflow context into a string format
 */ 
public class StringContext
{
  // Keys of the workflow action context
  private static final String CONTEXT_WORKFLOW_ACTION = "WA";
  private static final String CONTEXT_CURRENT_WORKFLOW_STATUS_INSTANCE = "CWSI";
  private static final String CONTEXT_NEW_WORKFLOW_STATUS_INSTANCE = "NWSI";
  private static final String CONTEXT_WORKFLOW_DEFINITION = "WD";
  private static final String CONTEXT_WORKFLOW_SUBJECT = "WS";
  private static final String CONTEXT_WORKFLOW_INSTANCE = "WI";
  private static final String CONTEXT_WORKFLOW_TRANSITION = "WT";
  /**
   * Written by setContextAction only together with the instance key; getContext reads it first and
   * uses it to choose between the System and Base collections.
   */
  private static final String CONTEXT_IS_SYSTEM = "Sys";
  private static final String CONTEXT_IS_SYSTEM_YES = "1";
  private static final String CONTEXT_IS_SYSTEM_NO = "0";
  
  // The complete context and parameter
  private static final String JSON_CONTEXT = "Context";
  /**
   * Top-level keys of the combined string that getContextParameter builds and setContextParameter
   * splits.
   */
  private static final String JSON_PARAMETER = "Parameter";

  // For collections
  private static final String JSON_COLLID = "ID";
  /**
   * Together with JSON_COLLID, forms the object that setDataColl stores under each key: {"ID":
   * metaclass id, "Coll": [identifiers]}.
   */
  private static final String JSON_COLL = "Coll";  

  /**
   * Static, so shared by every StringContext instance; creating one replaces the root and clears
   * the three fields below for all holders.
   */
  private static MegaRoot m_mgRoot = null;
  /**
   * Set only by getContext, and true only when its whole lookup chain resolved.
   */
  private static boolean m_bCheckContext = false;
  private static JSONObject m_jsobjActionContext = null;
  private static JSONObject m_jsobjParameter = null;

  /**
   * Initialize the class with the root
   */
  public StringContext( MegaRoot mgroot )
  {
    m_mgRoot = mgroot;
    m_bCheckContext = false; 
    m_jsobjActionContext = null;
    m_jsobjParameter = null;
  }

  /**
   * get the action
   */  
  public MegaObject getAction()
  {
    MegaObject moAction = null;
    // With no context loaded, the action is asked from the root by identifier instead of from the
    // action collection.
    if( m_jsobjActionContext == null )
    {
      moAction = m_mgRoot.getObjectFromID( "" );
    }
    else
    {
      String id = "";
      try
      {
        id = m_jsobjActionContext.getString( StringContext.CONTEXT_WORKFLOW_ACTION );
      }
      catch ( JSONException e )
      {
        // A missing action key is logged, and the lookup goes on with the empty id.
        logMessage( e );
      }
      moAction = m_mgRoot.getCollection( WorkflowAction.ID, new Object[0] ).get( id );
    }
    return moAction;
  }
  
  /**
   * set the context
   */
  public String setContextAction( CWrapperWorkflowContextAction wrapperAction ) throws MegaException
  {
    // Each wrapper object that exists is written as "~" plus its absolute identifier, the form
    // getContext later passes to get(). Keys of objects that do not exist are not written; the
    // context is started anew, so no value from an earlier call remains. Returns an empty string,
    // or the JSON error message.
    String idWorkflowAction = "";
    m_jsobjActionContext = new JSONObject();
    try
    {
      MegaObject woWorkflowAction = wrapperAction.getWorkflowAction();
      if( woWorkflowAction.exists() )
      {
        m_jsobjActionContext.put( StringContext.CONTEXT_WORKFLOW_ACTION
        ,"~" + woWorkflowAction.getProp( "~310000000D00[Absolute Identifier]" ) );
      }

      MegaObject woCurrentWorkflowStatusInstance = wrapperAction.getCurrentWorkflowStatusInstance();
      if( woCurrentWorkflowStatusInstance.exists() )
      {
        m_jsobjActionContext.put( StringContext.CONTEXT_CURRENT_WORKFLOW_STATUS_INSTANCE
        ,"~" + woCurrentWorkflowStatusInstance.getProp( "~310000000D00[Absolute Identifier]" ) );
      }

      MegaObject woNewWorkflowStatusInstance = wrapperAction.getNewWorkflowStatusInstance();
      if( woNewWorkflowStatusInstance.exists() )
      {
        m_jsobjActionContext.put( StringContext.CONTEXT_NEW_WORKFLOW_STATUS_INSTANCE
        ,"~" + woNewWorkflowStatusInstance.getProp( "~310000000D00[Absolute Identifier]" ) );
      }

      MegaObject woWorkflowDefinition = wrapperAction.getWorkflowDefinition();
      if( woWorkflowDefinition.exists() )
      {
        m_jsobjActionContext.put( StringContext.CONTEXT_WORKFLOW_DEFINITION 
        ,"~" + woWorkflowDefinition.getProp( "~310000000D00[Absolute Identifier]" ) );
      }

      MegaObject woWorkflowTransition = wrapperAction.getWorkflowTransition();
      if( woWorkflowTransition.exists() )
      {
        m_jsobjActionContext.put( StringContext.CONTEXT_WORKFLOW_TRANSITION 
        ,"~" + woWorkflowTransition.getProp( "~310000000D00[Absolute Identifier]" ) );
      }

      MegaObject woWorkflowSubject = wrapperAction.getWorkflowSubject();
      if( woWorkflowSubject.exists() )
      {
        m_jsobjActionContext.put( StringContext.CONTEXT_WORKFLOW_SUBJECT 
        ,"~" + woWorkflowSubject.getProp( "~310000000D00[Absolute Identifier]" ) );
      }
      else
      {
        // The subject key is written even when there is no subject, so getContext reads an empty
        // identifier instead of failing on a missing key.
        m_jsobjActionContext.put( StringContext.CONTEXT_WORKFLOW_SUBJECT, "" );
      }
      
      MegaObject woWorkflowInstance = wrapperAction.getWorkflowInstance();
      if( woWorkflowInstance.exists() )
      {
        m_jsobjActionContext.put( StringContext.CONTEXT_WORKFLOW_INSTANCE 
        ,"~" + woWorkflowInstance.getProp( "~310000000D00[Absolute Identifier]" ) );
        CWorkflowInstance cwi = new CWorkflowInstance( woWorkflowInstance );
        // The system flag is written only here, so a context without an existing instance has no
        // Sys key and getContext fails on its first read.
        if( cwi.isTypeSystem() == true )
        {
          m_jsobjActionContext.put( StringContext.CONTEXT_IS_SYSTEM, StringContext.CONTEXT_IS_SYSTEM_YES );
        }
        else
        {
          m_jsobjActionContext.put( StringContext.CONTEXT_IS_SYSTEM, StringContext.CONTEXT_IS_SYSTEM_NO );
        }
      }
    }
    catch ( JSONException e )
    {
      // Keys put before the failure stay in the context; the message is returned rather than
      // thrown.
      idWorkflowAction = e.getMessage();
    }
    return idWorkflowAction;
  }
  
  /**
   * returns the context
   */
  public CWrapperWorkflowContext getContext()
  {
    // Reset first, so that checkContext reports on this call only.
    m_bCheckContext = false;

    WorkflowContext context = new WorkflowContext( m_mgRoot );
    if( m_jsobjActionContext != null )
    {
      // Workflow instance
      try
      {
        // Sys is read before anything else; when it is absent, the JSONException goes to the log
        // and the returned wrapper holds an empty context.
        String sys = m_jsobjActionContext.getString( StringContext.CONTEXT_IS_SYSTEM );
        boolean bIsSysepublic = sys.equals( StringContext.CONTEXT_IS_SYSTEM_YES );
        String id = m_jsobjActionContext.getString( StringContext.CONTEXT_WORKFLOW_INSTANCE );
        MegaObject woWorkflowInstance = null;
        // System instances and status instances come from the System collections and all others
        // from Base; definition and transition use one collection either way.
        if( bIsSysepublic == true )
        {
          woWorkflowInstance = m_mgRoot.getCollection( WorkflowInstance.ID_System, new Object[0] ).get( id );
        }
        else
        {
          woWorkflowInstance = m_mgRoot.getCollection( WorkflowInstance.ID_Base, new Object[0] ).get( id );
        }
        // Each stage is entered only when the previous object exists, and each object is stored
        // before the next key is read, so a failure part way leaves a partly filled context.
        // Example: if the transition did not exist when the context was written, the WT key is
        // missing, getString throws and the error is logged. The context then keeps the instance,
        // both status instances and the definition, while checkContext stays false.
        if( woWorkflowInstance.exists() == true)
        {
          CWorkflowInstance cWorkflowInstance = new CWorkflowInstance( woWorkflowInstance );
          context.setWorkflowInstance( cWorkflowInstance );      
  
          // Current workflow status instance
          id = m_jsobjActionContext.getString( StringContext.CONTEXT_CURRENT_WORKFLOW_STATUS_INSTANCE );
          MegaObject woCurrentWorkflowStatusInstance = null;
          if( bIsSysepublic == true )
          {
            woCurrentWorkflowStatusInstance = m_mgRoot.getCollection( WorkflowStatusInstance.ID_System, new Object[0] ).get( id );
          }
          else
          {
            woCurrentWorkflowStatusInstance = m_mgRoot.getCollection( WorkflowStatusInstance.ID_Base, new Object[0] ).get( id );
          }
          if( woCurrentWorkflowStatusInstance.exists() == true )
          {
            CWorkflowStatusInstance cCurrentWorkflowStatusInstance = new CWorkflowStatusInstance( woCurrentWorkflowStatusInstance );
            context.setCurrentWorkflowStatusInstance( cCurrentWorkflowStatusInstance );
    
            // New workflow status instance
            id = m_jsobjActionContext.getString( StringContext.CONTEXT_NEW_WORKFLOW_STATUS_INSTANCE );
            MegaObject woNewWorkflowStatusInstance = null;
            if( bIsSysepublic == true )
            {
              woNewWorkflowStatusInstance = m_mgRoot.getCollection( WorkflowStatusInstance.ID_System, new Object[0] ).get( id );
            }
            else
            {
              woNewWorkflowStatusInstance = 
                m_mgRoot.getCollection( WorkflowStatusInstance.ID_Base, new Object[0] ).get( id );
            }
            if( woNewWorkflowStatusInstance.exists() == true )
            {
              // The new status instance is stored as the raw object, not wrapped like the current
              // one.
              context.setNewWorkflowStatusInstance( woNewWorkflowStatusInstance );
    
              // Workflow definition
              id = m_jsobjActionContext.getString( StringContext.CONTEXT_WORKFLOW_DEFINITION );
              MegaObject woWorkflowDefinition = m_mgRoot.getCollection( WorkflowDefinition.ID, new Object[0] ).get( id ); 
              if( woWorkflowDefinition.exists() == true)
              {
                CWorkflowDefinition cWorkflowDefinition = new CWorkflowDefinition( woWorkflowDefinition );
                context.setWorkflowDefinition( cWorkflowDefinition );              
      
                // Workflow transition 
                id = m_jsobjActionContext.getString( StringContext.CONTEXT_WORKFLOW_TRANSITION );
                MegaObject woWorkflowTransition = m_mgRoot.getCollection( WorkflowTransition.ID, new Object[0] ).get( id );
                if( woWorkflowTransition.exists() == true )
                {
                  CWorkflowTransition cWorkflowTransition = new CWorkflowTransition( woWorkflowTransition );
                  context.setTransitionToTrigger( cWorkflowTransition );
                  if( woWorkflowTransition.exists() == true )
                  {    
                    // Workflow subject
                    id = m_jsobjActionContext.getString( StringContext.CONTEXT_WORKFLOW_SUBJECT );
                    // The subject is looked up by identifier across all classes and set without an
                    // existence check.
                    MegaObject woWorkflowSubject = m_mgRoot.getObjectFromID( id );
                    context.setWorkflowSubject( woWorkflowSubject );
                    
                    // Reached only when every preceding lookup succeeded.
                    m_bCheckContext = true;
                  }
                }
              }
            }
          }
        }
      }
      catch ( JSONException e )
      {
        logMessage( e );
      }
    }
    // A wrapper is returned in every case, even for an empty context, so callers must consult
    // checkContext.
    return new CWrapperWorkflowContext( context );
  }

  /**
   * get the action context 
   */
  public String getActionContext()
  {
    String strActionContext = "";
    if( m_jsobjActionContext != null )
    {
      strActionContext = m_jsobjActionContext.toString();
    }
    return strActionContext;
  }
  
  /**
   * set the action context
   */
  public String setActionContext( String strParameters )
  {
    String strError = "";
    try
    {
      // On a parse failure the previous context is kept and the parser's message is returned.
      m_jsobjActionContext = new JSONObject( strParameters );
    }
    catch ( JSONException e )
    {
      strError = e.getMessage();
    }
    return strError;
  }

  /**
   * returns true if the context is valid
   */
  public boolean checkContext()
  {
    // Reflects only the latest getContext call; it is false after construction and before any
    // call.
    return m_bCheckContext;
  }
  
  /**
   * set the parameters
   */
  public String setParameter( String strParameter )
  {
    String strError = "";
    try
    {
      // A parse failure keeps the previous parameter object.
      m_jsobjParameter = new JSONObject( strParameter );
    }
    catch ( JSONException e )
    {
      strError = e.getMessage();
    }
    return strError;
  }
  
  /**
   * get the action parameters
   */
  public String getParameter()
  {
    String strParameter = "";
    if( m_jsobjParameter != null )
    {
      strParameter = m_jsobjParameter.toString();
    }

    return strParameter;
  }

  /**
   * set a data in the action parameter
   */
  public String setData( String strKey, String strData )
  {
    String strError = "";    
    if( m_jsobjParameter == null )
    {
      // Created lazily so that data can be added without setParameter; an existing key is
      // overwritten.
      m_jsobjParameter = new JSONObject();
    }
    try
    {
      m_jsobjParameter.put( strKey, strData );
    }
    catch ( JSONException e )
    {
      strError = e.getMessage();
    }

    return strError;
  }
  
  /**
   * set a collection in the action parameter
   */
  public String setDataColl( String strKey, String strMetaClassId, MegaCollection mgColl )
  {
    String strError = "";    
    if( m_jsobjParameter == null )
    {
      m_jsobjParameter = new JSONObject();
    }
    try
    {
      JSONArray jsarray = new JSONArray();
      int iSize = mgColl.size();
      // Items are read with indexes 1 to size; an empty collection stores an empty array.
      for( int i = 1; i <= iSize; i++ )
      {
        MegaObject mo = mgColl.get( Integer.valueOf( i ) );
        String strId = "~" + mo.getProp( "~310000000D00[Absolute Identifier]" );   
        jsarray.put( strId );
      }
      
      JSONObject jsobjColl = new JSONObject();
      jsobjColl.put( StringContext.JSON_COLLID, strMetaClassId );
      jsobjColl.put( StringContext.JSON_COLL, jsarray );
      // Example: a collection of two objects with identifiers X and Y stores {"ID":
      // strMetaClassId, "Coll": ["~X","~Y"]} under strKey, replacing any earlier value.
      m_jsobjParameter.put( strKey, jsobjColl );
    }
    catch ( JSONException e )
    {
      strError = e.getMessage();
    }

    return strError;
  }
  
  /**
   * get a data from the action parameter
   */
  public String getData( String strKey )
  {
    String strData = "";
    
    if( m_jsobjParameter != null )
    {
      try
      {
        // A missing key is logged and the empty string is returned.
        strData = m_jsobjParameter.getString( strKey );
      }
      catch ( JSONException e )
      {
        logMessage( e );
      }
    }

    return strData;
  }
  
  /**
   * get a collection from the action parameter
   */
  public MegaCollection getDataColl( String strKey )
  {
    // Stays null when no parameter object exists; on a JSON error, the selection built so far, or
    // null, is returned.
    MegaCollection mgColl = null;
    
    if( m_jsobjParameter != null )
    {
      try
      {
        JSONObject jsobjColl = m_jsobjParameter.getJSONObject( strKey );
        
        String strMetaClassId = jsobjColl.getString( StringContext.JSON_COLLID );
        JSONArray jsarray = jsobjColl.getJSONArray( StringContext.JSON_COLL );
        // An empty metaclass id yields an untyped selection and resolves each identifier across
        // all classes; otherwise both the selection and each lookup use that metaclass.
        if( strMetaClassId.length() == 0 )
        {
          mgColl = m_mgRoot.getSelection( null, new Object[0] );
        }
        else
        {
          mgColl = m_mgRoot.getSelection( strMetaClassId, new Object[0] );
        }
        
        for( int i = 0; i < jsarray.length(); i++ )
        {
          MegaObject mo = null;
          if( strMetaClassId.length() == 0 )
          {
            mo = m_mgRoot.getObjectFromID( jsarray.getString( i ) );
          }
          else
          {
            mo = m_mgRoot.getCollection( strMetaClassId, new Object[0] )
              .get( jsarray.getString( i ) );
          }
          // Identifiers whose objects no longer exist are dropped without notice.
          if( mo.exists() == true )
          {
            mgColl.add( mo );
          }
        }
      }
      catch ( JSONException e )
      {
        logMessage( e );
      }
    }
    
    return mgColl;
  }
  
  /**
   * set the context and the parameters from a single string
   */
  public String setContextParameter( String strContextParameter )
  {
    String strError = "";
    try
    {
      JSONObject jsobjContextParameter = new JSONObject( strContextParameter );
      // The context is assigned before Parameter is read, so a string lacking Parameter replaces
      // the context, keeps the old parameter object and returns the error.
      m_jsobjActionContext = jsobjContextParameter.getJSONObject( StringContext.JSON_CONTEXT );
      m_jsobjParameter = jsobjContextParameter.getJSONObject( StringContext.JSON_PARAMETER );
    }
    catch ( JSONException e )
    {
      strError = e.getMessage();
    }
    return strError;
  }

  /**
   * get the context and the parameters as a single string
   */
  public String getContextParameter() 
  {
    JSONObject jsobjContextParameter = new JSONObject();
    try
    {
      // org.json drops a key whose value is null, so a missing context or parameter is absent from
      // the string and setContextParameter later reports it as an error.
      jsobjContextParameter.put( StringContext.JSON_CONTEXT, m_jsobjActionContext );
      jsobjContextParameter.put( StringContext.JSON_PARAMETER, m_jsobjParameter );
    } 
    catch ( JSONException e )
    {
      logMessage( e );
    }
    return jsobjContextParameter.toString();
  }

  /**
   * Log the error in MEGA
   */  
  public void logMessage( JSONException err )
  {
    ErrorLogFormater errLog = new ErrorLogFormater();
    // A log session is opened and closed around each single error.
    errLog.openSession( m_mgRoot );
    errLog.logError( err );
    errLog.closeSession();
  }
}
