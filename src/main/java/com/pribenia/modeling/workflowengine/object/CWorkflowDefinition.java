/*
 * Wraps a workflow definition object from the repository and loads its statuses, transitions,
 * participants, instances, subject metaclasses and flag properties on first use, caching each in a
 * field; the setters preload those fields so the repository is not read. The initial status is
 * found by scanning the status collection. Initial transitions are that status's filtered outgoing
 * transitions, and a context narrows them further by running each transition's precondition.
 * Per-subject flags and the instanciation check first resolve which subject metaclass applies to
 * the subject; the check then runs a condition macro through CheckCondition.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.contextcondition.CWrapperWorkflowContextCondition;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowCondition;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowDefinition;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowInstance;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CWorkflowDefinition extends CWorkflowObject
{
	private CWorkflowCollection m_jvcolInitialTransitions = null;
	private CWorkflowStatus m_jvobjInitialStatus = null;
	private CWorkflowCollection m_jvcolTransitions = null;
	private CWorkflowCollection m_jvcolWorkflowInstances = null;
	private CWorkflowCollection m_jvcolParticipants = null;
	private CWorkflowCollection m_jvcolStatus = null;
	/**
	 * Cached raw property value; only the exact string "Y" makes isActiveWorkflowDefinition true.
	 */
	private String m_strActiveWFDefinition = null;
	private String m_strWorkflowSubjectMandatory = null;
	private String m_strLocation = null;
	private List<String> m_lstSubjectMetaclasses = null;
	/**
	 * Set by the root-and-id constructor, otherwise filled lazily from the wrapped object by
	 * getMegaRoot.
	 */
	private MegaRoot m_mgRoot = null;
	/**
	 * State filter used by the last getWorkflowInstances query; together with the instance field
	 * it acts as the cache key, and null means no state filter.
	 */
	private String m_strWorkflowInstanceState = null;
	
	public CWorkflowDefinition(MegaObject pWFDefinition)
	{
		super(pWFDefinition);
	}
	
	public CWorkflowDefinition(Object pObj,MegaRoot root)
	{
		super(pObj,root);
	}
		
	/**
	 * Builds the wrapper from an id only, so the root is kept here because it cannot yet be taken
	 * from a wrapped object.
	 */
	public CWorkflowDefinition(MegaRoot root,String id)
	{
		super(id);
		m_mgRoot=root;
	}
	
	public MegaRoot getMegaRoot()
	{
		if (m_mgRoot==null)
			m_mgRoot = getMegaObject().getRoot();
		return	m_mgRoot;
	}

	public void setActiveWorkflowDefinition(String ActiveWorkflowDefinition)
	{
		m_strActiveWFDefinition=ActiveWorkflowDefinition;
	}

	public String getActiveWorkflowDefinition()
	{
		if (m_strActiveWFDefinition==null)
			m_strActiveWFDefinition = getMegaObject().getProp("~PymSDEN1FjFI[ActiveWorkflowDefinition]");

		return (m_strActiveWFDefinition);
	}
	
	public boolean isActiveWorkflowDefinition()
	{
		// compareTo is case-sensitive, so "y" or an empty value counts as inactive.
		return (getActiveWorkflowDefinition().compareTo("Y") == 0);
	}
	
	public String getLocation() throws MegaException
	{
		if (m_strLocation==null)
		{
			MegaObject moSubjectMetaclass;
			String strSubjectMetaclassLocation;
			
			// Collections returned by this API are indexed from 1, which is why the loop below
			// runs from 1 to the size inclusive.
			MegaCollection colSubjectMetaclasses = getMegaObject().getCollection("~s3(oiqym9LK0[Workflow Definition.Subject Metaclass]",new Object[0]);
			int nbMetaclass=colSubjectMetaclasses.size();
			if( nbMetaclass == 0 )
			{
				//Si aucun métaclasse ajoutée, Workflow de donnée by default
				m_strLocation = "D";
			}
			else
			{
				//prendre le premier et s'asurer qu'il n'y a que ceux là
				for ( int lIndex=1; lIndex<=nbMetaclass; lIndex++ )
				{
					moSubjectMetaclass = colSubjectMetaclasses.get(lIndex);
					strSubjectMetaclassLocation = moSubjectMetaclass.getProp("~p10000000D30[X]");
					// The first metaclass seeds the location, and every later one must report the
					// same value.
					if ( m_strLocation == null )
						m_strLocation = strSubjectMetaclassLocation;
					else if (!m_strLocation.equals(strSubjectMetaclassLocation ))
					{
						// The cache is reset before throwing so the next call scans again instead
						// of returning the half-built location.
						m_strLocation = null;
						throw new MegaException("Workflow Definition '" + getMegaObject().megaField() + "' have subject metaclasses DATA and SYSTEM."+
												" Workflow Definition must have :\r\n"+
												"- No Subject MetaClass.\r\n"+
												"- Only DATA Subject MetaClass(es).\r\n"+
												"- Only SYSTEM subject MetaClass(es).");
					}
				}
			}
		}
		
		return (m_strLocation);
	}
	
	public CWorkflowCollection getInitialTransitions()
	{
		if ( m_jvcolInitialTransitions==null )
		{
			CWorkflowStatus jvobjInitialStatus = getInitialStatus();
			if ( jvobjInitialStatus == null )
				m_jvcolInitialTransitions = new CWorkflowCollection(getMegaObject().getRoot()){};
			else
				m_jvcolInitialTransitions = jvobjInitialStatus.getFilteredOutgoingTransitions();
		}
		return(m_jvcolInitialTransitions);
	}
	
	/**
	 * Reads the initial transitions of the context's definition rather than this one's, and builds
	 * a new result on every call without caching it.
	 */
	public CWorkflowCollection getInitialTransitionFromContext( WorkflowContext context ) throws MegaException
	{
		CWorkflowCollection jvcolInitialTransitions = new CWorkflowTransitionCollection(context.getRoot());
		CWorkflowCollection jvGetInitialTransitions = null;
		CWorkflowTransition jvTransition = null;
		
		jvGetInitialTransitions = context.getWorkflowDefinition().getInitialTransitions();
		for( int i = 1; i<= jvGetInitialTransitions.count(); i++ )
		{
			jvTransition =(CWorkflowTransition)jvGetInitialTransitions.item( i );
			// An empty precondition result means the transition may fire. For example, if three
			// initial transitions exist and one precondition returns a message, only two are
			// returned.
			if( jvTransition.CheckPreCondition(new CWrapperWorkflowContext(context)).isEmpty())
				jvcolInitialTransitions.add(jvTransition);
		}
		return jvcolInitialTransitions;
	}
	
	public CWorkflowStatus getInitialStatus()
	{
		if (m_jvobjInitialStatus==null)
		{
			//Loop on all status
			for( int idx=1; (idx<=getStatus().count().intValue())&&(m_jvobjInitialStatus==null); idx++)
			{
				CWorkflowStatus jvobjStatus=(CWorkflowStatus)getStatus().item(idx);
				
				if ( jvobjStatus.isInitialStatus())
						m_jvobjInitialStatus = jvobjStatus ;
			}//for
		}
		return(m_jvobjInitialStatus);
	}

	public void setStatus(CWorkflowStatusCollection status)
	{
		m_jvcolStatus =status;
	}
	
	public CWorkflowCollection getStatus()
	{
		if(m_jvcolStatus == null)
			m_jvcolStatus = new CWorkflowStatusCollection(getMegaObject().getCollection("~21(owoym9HG0[Workflow Definition.Owned Status]",new Object[0]));
		return(m_jvcolStatus);
	}
	
	public void setTransitions(CWorkflowCollection Transitions)
	{
		m_jvcolTransitions=Transitions;
	}
	
	public CWorkflowCollection getTransitions()
	{	
		if (m_jvcolTransitions==null)
		{
			// Built once from the owned transitions, keeping only those that pass the UI
			// permission check for the transition metaclass; hidden ones never enter the cache.
			m_jvcolTransitions=new CWorkflowTransitionCollection(getMegaRoot());
				MegaCollection transitions = getMegaObject().getCollection("~R3(ownym9vD0[Workflow Definition.Owned Transition]",new Object[0]);
				for(Iterator itTransitions = transitions.iterator(); itTransitions.hasNext();)
				{
					MegaObject Transition = (MegaObject)itTransitions.next();
					if(WorkflowUtility.isObjectAvailableForUIPermission(getMegaRoot(),Transition.megaField(), "~x2(oqnym9HC0[Workflow Transition]"))
						m_jvcolTransitions.add(new CWorkflowTransition(Transition));
				}
		}
		return(m_jvcolTransitions);
	}
	
	public void setWorkflowInstances(CWorkflowCollection pWFInstances)
	{
		m_jvcolWorkflowInstances = pWFInstances;
	}
	
	public CWorkflowCollection getWorkflowInstances(String state)
	{
		// The cached instances are rebuilt when the requested state differs from the state used
		// for the cached query.
		if(m_jvcolWorkflowInstances == null || m_strWorkflowInstanceState != state)
		{
			m_strWorkflowInstanceState = state;
			MegaObject moWFDefinition = getMegaObject();
			if(moWFDefinition == null)
				moWFDefinition = getMegaRoot().getCollection(WorkflowDefinition.ID,new Object[0]).get(getMegaObjectID());
			String strRequest = "Select "+WorkflowInstance.ID_Base+" Where ";
			if( m_strWorkflowInstanceState != null )
				strRequest += "~ZmbawBvGAn10[X]='"+m_strWorkflowInstanceState+"' And ";
			strRequest += "~wxc2S2YqJ9tB[Workflow Definition]"+"="+moWFDefinition.megaField();
			// Instances are held in two metaclasses that use different links to the definition, so
			// two selections are run and merged.
			m_jvcolWorkflowInstances = new CWorkflowInstanceCollection(getMegaRoot().getSelection(strRequest,new Object[0]));
			strRequest = "Select "+WorkflowInstance.ID_System+" Where ";
			if( m_strWorkflowInstanceState != null )
				strRequest += "~ZmbawBvGAn10[X]='"+m_strWorkflowInstanceState+"' And ";
			strRequest += "~LltuDLkv9HX0[Workflow Instance.Workflow Definition]"+"="+moWFDefinition.megaField();
			// Merges the system instances into the base ones, so callers see one collection.
			m_jvcolWorkflowInstances.addCollection(new CWorkflowInstanceCollection(getMegaRoot().getSelection(strRequest,new Object[0])), false);
		}
		return(m_jvcolWorkflowInstances);
	}
	
	public CWorkflowInstance getLastWorkflowInstancesForSubject(MegaObject moSubject) throws MegaException
	{
		CWorkflowInstance jvobjWFinstance=null;
		
		CWorkflowSubject jvobjWFSubject=new CWorkflowSubject(moSubject);
		
		// Every workflow instance of the subject is scanned, and a later match overwrites an
		// earlier one. The result is the last instance in collection order that belongs to this
		// definition, or null if none does.
		CWorkflowInstanceCollection jvcolWFInstances = new CWorkflowInstanceCollection(jvobjWFSubject.GetAllWorkflowInstancesFromWorkflowSubject());
		int nbInstances = jvcolWFInstances.count();
		for( int i=1;i<=nbInstances;i++)
		{
			CWorkflowInstance jvobjWFInstance    = (CWorkflowInstance)jvcolWFInstances.item(i);
			CWorkflowDefinition jvobjWFdefinition= jvobjWFInstance.getWorkflowDefinition();
			// Instances whose definition cannot be resolved are skipped rather than failing.
			if((jvobjWFdefinition!=null)&&(jvobjWFdefinition.getMegaObject().sameID(getMegaObject().getID())))
				jvobjWFinstance = jvobjWFInstance;
		}
		
		return(jvobjWFinstance);
	}

	public CWorkflowCollection getParticipants()
	{
		if (m_jvcolParticipants==null)
		{
			MegaObject moWFDefinition = getMegaObject();
			m_jvcolParticipants = new CWorkflowParticipantCollection(moWFDefinition.getCollection("~fevHc4rt9ftB[Workflow Definition.Owned Participant]",new Object[0]));
		}
		return(m_jvcolParticipants);
	}
		
	public void setSubjectMetaclasses(List<String> subjectMetaclasses)
	{
		m_lstSubjectMetaclasses = subjectMetaclasses;
	}
	
	/**
	 * Caches the property value of each subject metaclass. getSubjectMetaClass later prefixes each
	 * value with "~" to look the metaclass up again.
	 */
	public List<String> getSubjectMetaclasses()
	{
		if(m_lstSubjectMetaclasses == null)
		{
			MegaCollection colMetaClasses = getMegaObject().getCollection("~s3(oiqym9LK0[Workflow Definition.Subject Metaclass]",new Object[0]);
			m_lstSubjectMetaclasses = new ArrayList<String>();
			for(Iterator itMetaClasses = colMetaClasses.iterator(); itMetaClasses.hasNext();)
			{
				MegaObject moMetaClass = (MegaObject)itMetaClasses.next();
				m_lstSubjectMetaclasses.add(moMetaClass.getProp("~310000000D00[X]"));
			}
		}
		return m_lstSubjectMetaclasses;
	}
	
	/*
	 * Returns the Subject Metaclass for a Workflow Object
	 */
	public MegaObject getSubjectMetaClass(MegaObject moWorkflowObject)
	{
		MegaObject moSubjectMetaclass = null;		
		List<String> lstSubjectMetaclasseNames = getSubjectMetaclasses();
		for(int nNameIndex = 0; nNameIndex < lstSubjectMetaclasseNames.size(); nNameIndex++)
		{
			// Asks the object's class description whether it is a subclass of the listed
			// metaclass, so a subclass of a subject metaclass also matches.
			if((Boolean)moWorkflowObject.getRoot().getCollectionDescription(moWorkflowObject.getClassID()).invokeFunction("IsSubClassOf",new Object[]{lstSubjectMetaclasseNames.get(nNameIndex)}))
			{
				// Without a wrapped object the definition is fetched from the subject's root by id
				// before its subject metaclass collection is read.
				if(getMegaObject() == null)
					moSubjectMetaclass = moWorkflowObject.getRoot().getObjectFromID(getMegaObjectID()).getCollection("~s3(oiqym9LK0[Workflow Definition.Subject Metaclass]",new Object[0]).get("~"+lstSubjectMetaclasseNames.get(nNameIndex));
				else
				moSubjectMetaclass = getMegaObject().getCollection("~s3(oiqym9LK0[Workflow Definition.Subject Metaclass]",new Object[0]).get("~"+lstSubjectMetaclasseNames.get(nNameIndex));
				// Only the first matching entry in list order is used; the result stays null if no
				// entry matches.
				break;
			}
		}
		return moSubjectMetaclass;
	}
	
	public boolean isUniqueInstanciation(MegaObject pWFSubjectMO)
	{
		boolean bUniqueInstanciation = false;
		MegaObject moSubjectMetaClass = getSubjectMetaClass(pWFSubjectMO);
		if(moSubjectMetaClass != null && moSubjectMetaClass.exists())
			bUniqueInstanciation = (moSubjectMetaClass.getProp("~xS2ai39yEXcO[Unique Instanciation]").compareTo("Y")== 0);
		return bUniqueInstanciation;
	}
	
	/**
	 * Returns true when no subject metaclass applies, when the metaclass names no existing
	 * condition, or when the condition's macro returns an empty message. A non-empty message is
	 * added to the context as a precondition warning and the result is false.
	 */
	public boolean isCheckInstanciation(MegaObject pWFSubjectMO, WorkflowContext jvworkflowcontext) throws MegaException
	{
		boolean bResult = false;
		MegaObject moSubjectMetaClass = getSubjectMetaClass(pWFSubjectMO);
		if(moSubjectMetaClass != null && moSubjectMetaClass.exists())
		{
			MegaCollection colWFConditions = pWFSubjectMO.getRoot().getCollection(WorkflowCondition.ID,new Object[0]);
			// The metaclass property is prefixed with "~" to look up the condition in the root's
			// condition collection.
			MegaObject condition = colWFConditions.get("~"+moSubjectMetaClass.getProp("~Bcf0Y7HJFTlQ[WorkflowConditionInstanciate]"));
			if(condition.exists()){
				String error = CheckCondition(condition,new CWrapperWorkflowContext(jvworkflowcontext));
				if(error.isEmpty())
					bResult = true;
				else
					jvworkflowcontext.addMessage(error,CWorkflowReport.TypeMessageWarning_PreCondition);
			}else 
				bResult = true;
		}else
			bResult = true;
		return bResult;
	}
	
	public boolean isInstanciationAutomaticProperty(MegaObject pWFSubjectMO)
	{
		boolean bInstanciateAutomaticProperty = false;
		MegaObject moSubjectMetaClass = getSubjectMetaClass(pWFSubjectMO);
		if(moSubjectMetaClass != null && moSubjectMetaClass.exists())
			bInstanciateAutomaticProperty = (moSubjectMetaClass.getProp("~Vaddp(9tEPZL[Instanciate At Creation]").compareTo("Y")==0);
		return bInstanciateAutomaticProperty;
	}
	
	public boolean isMainWorkflow(MegaObject pWFSubjectMO)
	{
		boolean bIsMainWorkflow = false;
		MegaObject moSubjectMetaClass = getSubjectMetaClass(pWFSubjectMO);
		if(moSubjectMetaClass != null && moSubjectMetaClass.exists())
			if((moSubjectMetaClass.getProp("~QPuxNA)4FP8T[MainWorkflow]").compareTo("Y")==0))
				bIsMainWorkflow = true;
		return bIsMainWorkflow;
	}
	
	public void setWorkflowSubjectMandatory(String mandatory)
	{
		m_strWorkflowSubjectMandatory = mandatory;
	}
	
	public boolean isWorkflowSubjectMandatory()
	{
		if(m_strWorkflowSubjectMandatory == null)
			m_strWorkflowSubjectMandatory = getMegaObject().getProp("~0KY)WqGEAr20[X]");
		// The raw property is cached on the first call, and only an exact "Y" makes the subject
		// mandatory.
		return (m_strWorkflowSubjectMandatory.compareTo("Y") == 0);
	}
	
	/**
	 * 
	 * Verifie une condition de workflow
	 * 
	 * @param condition condition de workflow à vérifier
	 * @param jvworkflowcontextwrapper Context dans lequel la condition est évaluée
	 * @return le message d'erreur renvoyé par la macro, vide si la condition est remplie
	 * @throws MegaException 
	 */
	private String CheckCondition( MegaObject condition, CWrapperWorkflowContext jvworkflowcontextwrapper ) throws MegaException
	{
		String strErrorMsg ="";
		
		// A condition with no macro on this link yields the empty message, which callers read as
		// the condition being met.
		Object jvobjMacro = getMacroAboutLeg( condition,"~jXd7F)ZGF9WD[Macro]");
		if( jvobjMacro != null )
		{
			CWrapperWorkflowContextCondition jvcontext = WorkflowUtility.getWorkflowContextCondition(jvworkflowcontextwrapper, condition);
			// Workflow transition instances are set on the wrapper before the macro runs, so the
			// macro can read them from the context.
			jvworkflowcontextwrapper.setWorkflowTransitionInstances();
			try
			{
				// The macro's CheckCondition function receives the condition-specific context and
				// returns the error text.
				strErrorMsg = (String)((MegaCOMObject)jvobjMacro).invokeFunction("CheckCondition",new Object[]{jvcontext});
			}
			catch (Exception e)
			{
				// If the macro throws, the failure is logged with the condition's name and id and
				// the id of the first macro on the link. The message stays empty, so the caller
				// treats the condition as met.
				MegaRoot jvroot = getMegaObject().getRoot();
				ErrorLogFormater jvLogformated = new ErrorLogFormater();
				jvLogformated.openSession(jvroot);
				String strMessage = "";
				strMessage = "Error happened when executing Workflow Condition: " +
						    condition.getProp( "~Z20000000D60[Short Name]" )+ " (" + condition.getProp( "~H20000000550[_HexaIdAbs]" ) + ")"
						 + " \n";
				jvLogformated.logMessage(strMessage + "In macro: " + condition.getCollection("~jXd7F)ZGF9WD[Macro]",new Object[0]).get(Integer.valueOf(1)).getProp("~H20000000550[_HexaIdAbs]"));
				// Save the original exception in the logs
				jvLogformated.logError(e);
				jvLogformated.closeSession();
			}

			if(!strErrorMsg.isEmpty()) 
				return strErrorMsg;
		}
		return strErrorMsg;
	}
}
