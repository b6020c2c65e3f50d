/*
 * Exposes workflow definitions and workflow instances as MegaCollections and hands out creator and
 * trigger objects for them. getInstanciableWorkflowDefinition and getWorkflowInstances build one
 * collection row per workflow object, store that object's context on the row under the
 * "#Container" key, and keep the object in vWorkflowObject. WorkflowInstanceCreator and
 * WorkflowTransitionTrigger later read the context back from such a row by the same key. clean
 * releases everything those methods registered. getContext builds a separate engine for one
 * instance, and the getProperty methods answer fixed string keys about an instance or a transition
 * instance.
 */
package com.pribenia.modeling.workflowengine.api;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.WorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.contextengine.CWrapperWorkflowContextEngine;
import com.pribenia.modeling.workflowengine.object.CWorkflowCollection;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowObject;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatus;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.WorkflowContext;
import com.pribenia.modeling.workflowengine.object.WorkflowEngineInstanceCreator;
import com.pribenia.modeling.workflowengine.object.WorkflowEngineTransitionTrigger;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowStatus;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowParameter;

import java.util.Vector;

/**
 * WorkflowEngine is the entry point of the Workflow API. 
 * The instances of the WorkflowEngine class gives access to the Workflow instances. 
 */
public class WorkflowEngine extends WorkflowContext {

	/**
	 * Constructor for internal use only.
	 * @param MegaRoot m_omgRoot
	 */
	public WorkflowEngine(MegaRoot m_omgRoot) {
		super(m_omgRoot);
		// Only this constructor assigns the private m_omgRoot, which NewParameter and the
		// collection-building methods read.
		this.m_omgRoot = m_omgRoot;
	};

	/**
	 * Constructor for internal use only.
	 * @param MegaRoot m_omgRoot
	 * @param CWrapperWorkflowParameter wrapperWorkflowParameter
	 */
	public WorkflowEngine(MegaRoot m_omgRoot, CWrapperWorkflowParameter wrapperWorkflowParameter) {
		 // Leaves the private m_omgRoot at its null initializer; an engine built this way is
		 // configured through its setters, as getContext does.
		 super(m_omgRoot, wrapperWorkflowParameter);
	}

	/**
	 * Member for internal use only.
	 */
	private MegaRoot m_omgRoot = null;

	/**
	 *     Constant containing the workflow API's version.
	 */
	public static final String CURRENT = "3.0";

	/**
	 * Registries of everything this engine handed out or attached a context to, kept so clean can
	 * release them in one pass.
	 */
	Vector<CWorkflowParameter> vWorkflowParameters = new Vector<CWorkflowParameter>();
	Vector<CWorkflowObject> vWorkflowObject = new Vector<CWorkflowObject>();
	Vector<WorkflowInstanceCreator> vWorkflowInstanceCreator = new Vector<WorkflowInstanceCreator>();
	Vector<WorkflowTransitionTrigger> vWorkflowTransitionTrigger = new Vector<WorkflowTransitionTrigger>();
	
	@Override
	public void clean() {
		vWorkflowParameters = new Vector<CWorkflowParameter>();
		for (int i = 0; i < vWorkflowTransitionTrigger.size(); i ++) {
			WorkflowTransitionTrigger obTrigger = vWorkflowTransitionTrigger.get(i);
			obTrigger.clean();
			obTrigger = null;
		}
		vWorkflowTransitionTrigger = new Vector<WorkflowTransitionTrigger>();
		for (int i = 0; i < vWorkflowInstanceCreator.size(); i ++) {
			WorkflowInstanceCreator obObjectCreator = vWorkflowInstanceCreator.get(i);
			obObjectCreator.clean();
			obObjectCreator = null;
		}
		vWorkflowInstanceCreator = new Vector<WorkflowInstanceCreator>();
		for (int i = 0; i < vWorkflowObject.size(); i ++) {
			CWorkflowObject objWorkflowObject = vWorkflowObject.get(i);
			objWorkflowObject.getWorkflowContext();
			objWorkflowObject.setWorkflowContext(null);
			objWorkflowObject = null;
		}
		vWorkflowObject = new Vector<CWorkflowObject>();
		// Only asks the JVM to run garbage collection; it does not guarantee that the released
		// objects are collected.
		System.gc();
	  }
	
	public CWorkflowParameter NewParameter() {
		// Each parameter is built against this engine's root and stays referenced in
		// vWorkflowParameters until clean drops the list.
		CWorkflowParameter workflowParameter = new CWorkflowParameter(this.m_omgRoot);
		this.vWorkflowParameters.add(workflowParameter);
		return workflowParameter;
	}

	public WorkflowInstanceCreator WorkflowInstanceCreator(MegaObject megaObject) {
		WorkflowInstanceCreator workflowInstanceCreator = null;
		// The object is matched by the "#Container" key that getInstanciableWorkflowDefinition
		// uses when it stores a definition's context on each row it creates.
		CWrapperWorkflowContext wrapperWorkflowContext = 
			WorkflowContext.getContextFromBag(megaObject,"#Container");
		workflowInstanceCreator = new WorkflowInstanceCreator(wrapperWorkflowContext);
		this.vWorkflowInstanceCreator.add(workflowInstanceCreator);
		return workflowInstanceCreator;
	}

	public WorkflowTransitionTrigger WorkflowTransitionTrigger(MegaObject megaObject) {
		WorkflowTransitionTrigger workflowTransitionTrigger = null;
		// Uses the same "#Container" key that getWorkflowInstances uses when it stores each
		// instance's context on its row.
		CWrapperWorkflowContext wrapperWorkflowContext = 
			WorkflowContext.getContextFromBag(megaObject,"#Container");
		workflowTransitionTrigger = new WorkflowTransitionTrigger(wrapperWorkflowContext);
		this.vWorkflowTransitionTrigger.add(workflowTransitionTrigger);
		return workflowTransitionTrigger;
	}

	public MegaCollection getInstanciableWorkflowDefinition(Object parameter) throws MegaException {
		CWrapperWorkflowParameter wrapperWorkflowParameter;
		// The parameter must be either a MegaCOMObject or a CWorkflowParameter; any other type
		// fails with a ClassCastException at the cast in the else branch.
		if (parameter instanceof MegaCOMObject) {
			wrapperWorkflowParameter = new CWrapperWorkflowParameter((MegaCOMObject)parameter);
		} else {
			wrapperWorkflowParameter = new CWrapperWorkflowParameter((CWorkflowParameter)parameter);
		}
		CWorkflowCollection workflowDefinitionCollection = 
			WorkflowEngineInstanceCreator.getInstanciableWorkflowDefinition(this.m_omgRoot,wrapperWorkflowParameter,"");
		MegaCollection objmgcollection = this.m_omgRoot.getCollection("~h0gIJHrvETa7[X]");
		String strAbsoluteIdentifier;
		CWorkflowObject workflowDefinition;
		MegaObject objmgObjet;
		int iWorkflowDefinitionCount = workflowDefinitionCollection.count().intValue();
		// Workflow collections are indexed from 1, so a count of 3 visits items 1, 2 and 3; a
		// count of 0 skips the loop and returns an empty result collection.
		for (int i = 1; i <= iWorkflowDefinitionCount; i++) {
			workflowDefinition = workflowDefinitionCollection.item(i);
			// A definition without a MegaObject falls back to its stored ID as the absolute
			// identifier; otherwise the identifier is read from the object itself.
			if (workflowDefinition.getMegaObject() == null) {
				strAbsoluteIdentifier = workflowDefinition.getMegaObjectID();
			} else {
				strAbsoluteIdentifier = workflowDefinition.getMegaObject().getProp("~310000000D00[Absolute Identifier]");
			}
			// Each row is created keyed by the definition's absolute identifier, and its name is
			// copied onto the row.
			objmgObjet = objmgcollection.create(
					new Object[] {"~310000000D00[Absolute Identifier]", strAbsoluteIdentifier});
			objmgObjet.setProp("~210000000900[X]", workflowDefinition.getName());
			// Attaching the context here is what lets WorkflowInstanceCreator(row) reach this
			// definition later.
			workflowDefinition.getWorkflowContext().setContextInBag(objmgObjet,"#Container");
			// Kept so clean can detach the context again; rows from repeated calls keep
			// accumulating until clean runs.
			this.vWorkflowObject.add(workflowDefinition);
		}
		System.gc();
		return objmgcollection;
	}
	
	public MegaCollection getWorkflowInstances(Object parameter) throws MegaException{
		MegaCollection objmgcollection = null;
		CWorkflowCollection workflowInstanceCollection;
		CWrapperWorkflowParameter wrapperWorkflowParameter;
		if (parameter instanceof MegaCOMObject) {
			wrapperWorkflowParameter = new CWrapperWorkflowParameter((MegaCOMObject)parameter);
		} else {
			wrapperWorkflowParameter = new CWrapperWorkflowParameter((CWorkflowParameter)parameter);
		}
		workflowInstanceCollection = WorkflowEngineTransitionTrigger.getWorkflowInstances(this.m_omgRoot,wrapperWorkflowParameter,"");
		objmgcollection = this.m_omgRoot.getCollection("~y1H7f3I6FXfH[X]");
		CWorkflowObject workflowInstance;
		MegaObject objmgObjet;
		int iWorkflowInstanceCount = workflowInstanceCollection.count().intValue();
        for (int i = 1; i <= iWorkflowInstanceCount; i++) {
        	workflowInstance = workflowInstanceCollection.item(i);
			// Unlike definitions, the identifier and the copied property are read straight from
			// the instance's MegaObject, with no fallback to a stored ID.
			objmgObjet = objmgcollection.create(
					new Object[] {
						"~310000000D00[Absolute Identifier]", 
						workflowInstance.getMegaObject().getProp("~310000000D00[Absolute Identifier]")});
			objmgObjet.setProp("~510000000L00[X]", workflowInstance.getMegaObject().getProp("~510000000L00[X]"));
			workflowInstance.getWorkflowContext().setContextInBag(objmgObjet,"#Container");
			this.vWorkflowObject.add(workflowInstance);
        }
		return objmgcollection;
		}

	public CWrapperWorkflowContextEngine getContext(Object parameter) throws MegaException{
	    CWrapperWorkflowContextEngine ojobjContextEngine = null;
	    WorkflowEngine ojobjWorkflowEngine = null;
	    CWrapperWorkflowParameter wrapperWorkflowParameter;
		if (parameter instanceof MegaCOMObject) {
			wrapperWorkflowParameter = new CWrapperWorkflowParameter((MegaCOMObject)parameter);
		} else {
			wrapperWorkflowParameter = new CWrapperWorkflowParameter((CWorkflowParameter)parameter);
		}
	    // The workflow instance is read from a property of the parameter; when it does not exist,
	    // no engine is built and the method returns null.
	    MegaObject objWorkflowInstance = (MegaObject)wrapperWorkflowParameter.getProperty("~uh0I(bdFFrSL[X]");
	    if (objWorkflowInstance.exists()) {
	    	CWorkflowInstance ojobjWorkflowInstance = null;
	    	// The new engine gets the instance first, then the definition and subject derived from
	    	// that instance, and setWorkflowTransitionInstances is called last, after the other
	    	// three are set.
	    	ojobjWorkflowEngine = new WorkflowEngine(this.m_omgRoot, wrapperWorkflowParameter);
	    	ojobjWorkflowInstance = new CWorkflowInstance(objWorkflowInstance);
	    	ojobjWorkflowEngine.setWorkflowInstance(ojobjWorkflowInstance);
	    	ojobjWorkflowEngine.setWorkflowDefinition(ojobjWorkflowInstance.getWorkflowDefinition());
	    	ojobjWorkflowEngine.setWorkflowSubject(ojobjWorkflowInstance.getWorkflowSubject());
	    	ojobjWorkflowEngine.setWorkflowTransitionInstances();
	    	ojobjContextEngine = WorkflowUtility.getWorkflowContextEngine(new CWrapperWorkflowContext(ojobjWorkflowEngine));
		  }
	    return ojobjContextEngine;
  }

	  public Object getPropertyForWorkflowInstance(MegaObject objWorkflowInstance, String strProperty) throws MegaException {
		  // Both a null object and one that does not exist raise a MegaException before any key is
		  // examined.
		  if (objWorkflowInstance == null) {
		     throw new com.pribenia.modeling.api.MegaException("getPropertyForWorkflowInstance : workflow instance empty null");
		  }
	      if (!objWorkflowInstance.exists()) {
	         throw new com.pribenia.modeling.api.MegaException("getPropertyForWorkflowInstance : workflow instance empty");
	      }
	      
	      // Keys are matched exactly and case-sensitively through compareTo; an unrecognized key
	      // falls through and the method returns null.
	      if (strProperty.compareTo("CURRENT_STATUS") == 0 ){
	    	  MegaObject objCurrentStatus = null;
	    	  CWorkflowInstance ojobjWorkflowInstance = new CWorkflowInstance(objWorkflowInstance);
	    	  CWorkflowStatus objWorkflowStatus = ojobjWorkflowInstance.getCurrentWorkflowStatus();
	    	  // When the instance has no current status, the method returns a lookup on the
	    	  // workflow status class collection rather than null.
	    	  if (objWorkflowStatus == null) {
	    		  MegaCollection objClass = this.m_omgRoot.getCollection(WorkflowStatus.ID);
	    		  objCurrentStatus = objClass.get("");
	    	  } else {
	    		  objCurrentStatus = objWorkflowStatus.getMegaObject();
	    	  }
	    	  return objCurrentStatus;
	      }
	      
	      if (strProperty.compareTo("CURRENT_STATUS_INSTANCE") == 0) {
	    	  MegaObject objCurrentStatus = null;
	    	  CWorkflowInstance ojobjWorkflowInstance = new CWorkflowInstance(objWorkflowInstance);
	    	  CWorkflowStatusInstance objWorkflowStatusInstance = ojobjWorkflowInstance.getCurrentWorkflowStatusInstance();
	    	  if (objWorkflowStatusInstance == null) {
	    		  // With no current status instance, whether the instance is system-typed decides
	    		  // which status-instance class collection the lookup uses.
	    		  if (ojobjWorkflowInstance.isTypeSystem()) {
	    			  MegaCollection objClass = this.m_omgRoot.getCollection(WorkflowStatusInstance.ID_System);
	    			  objCurrentStatus = objClass.get("");
	    		  } else {
	    			  MegaCollection objClass = this.m_omgRoot.getCollection(WorkflowStatusInstance.ID_Base);
	    			  objCurrentStatus = objClass.get("");
	    		  }
	    	  } else {
	    		  objCurrentStatus = objWorkflowStatusInstance.getMegaObject();
	    	  }
	    	  return objCurrentStatus;
	      }
	      
	      // SUBJECT returns whatever getWorkflowSubject yields for a CWorkflowInstance built on
	      // the given object.
	      if (strProperty.compareTo("SUBJECT") == 0) {
	    	  CWorkflowInstance ojobjWorkflowInstance = new CWorkflowInstance(objWorkflowInstance);
	    	  return ojobjWorkflowInstance.getWorkflowSubject();
	      }
	      
	      return null;
	}

	  public Object getPropertyForWorkflowTransitionInstance(MegaObject objWorkflowTransitionInstance, String strProperty) throws MegaException {
		  // Uses the same checks as getPropertyForWorkflowInstance: a null object or one that does
		  // not exist raises a MegaException.
		  if (objWorkflowTransitionInstance == null) {
		     throw new com.pribenia.modeling.api.MegaException("getPropertyForWorkflowTransitionInstance : workflow transition instance empty null");
		  }
	      if (!objWorkflowTransitionInstance.exists()) {
	         throw new com.pribenia.modeling.api.MegaException("getPropertyForWorkflowTransitionInstance : workflow transition instance empty");
	      }
	      
	      // ASSIGNED_PERSONS is the only key handled here; the lookup is delegated to
	      // WorkflowUtility, and any other key returns null.
	      if (strProperty.compareTo("ASSIGNED_PERSONS") == 0 ){
	    	return WorkflowUtility.getPersonsAssignedForTransition(objWorkflowTransitionInstance);
	      }
	      
	      return null;
	}	
}
