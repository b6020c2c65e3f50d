package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.modeling.workflowengine.contexttransition.CWorkflowContextTransition;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;

import java.util.Vector;

/**
 * Contains all the informations relating to one transition of the workflow context.
 */
public class WizardContextTransition {
	CWrapperWorkflowContext m_ojobjWrapperWorkflowContext = null;
	
	CWorkflowContextTransition m_ojobjWorkflowContextTransition = null;
	CWorkflowTransition m_jvobjWorkflowTransition = null;
	CWorkflowTransitionInstanceCollection m_ojcolWorkflowTransitionInstance = null;
	Vector<String> m_vecPropertyMandatory = null;

	String m_strTemplateProperties = null;
	String m_strTemplateUserSelection = null;
	
	/**
	 * The properties and user-selection flags follow their template setters; the
	 * transition-selection flag is only set directly.
	 */
	boolean m_bPageTransitionSelectionActive = false;
	boolean m_bPagePropertiesActive = false;
	boolean m_bPageUserSelectionActive = false;
	
	boolean m_bNextUserLoaded = false;
	boolean m_bWorkflowInstanceLoaded = false;
	
	/**
	 * Constructor.
	 * @param workflowTransition = workflow transition
	 * @param ojobjWrapperWorkflowContext = data context
	 */
	public WizardContextTransition(CWorkflowTransition workflowTransition, CWrapperWorkflowContext ojobjWrapperWorkflowContext) {
		this.m_ojobjWrapperWorkflowContext = ojobjWrapperWorkflowContext;
		this.m_ojobjWorkflowContextTransition = new CWorkflowContextTransition(workflowTransition, ojobjWrapperWorkflowContext);
	}

	
	/**
	 * Returns the current workflow transition.
	 * @return workflow transition
	 */
	public CWorkflowTransition getCurrentTransition() {
		// Built on the first call only. Later calls return the same wrapper.
		if (this.m_jvobjWorkflowTransition==null)
			this.m_jvobjWorkflowTransition =  new CWorkflowTransition(this.m_ojobjWorkflowContextTransition.getWorkflowTransition());

		return this.m_jvobjWorkflowTransition;
	}
	
	/**
	 * Returns the data context of the workflow.
	 * @return data context
	 */
	public CWrapperWorkflowContext getContext() {
		return this.m_ojobjWrapperWorkflowContext;
	}

	/**
	 * Confirm that the workflow instances are loaded.
	 * @return true = loaded
	 */
	public boolean isWorkflowInstanceLoaded() {
		return m_bWorkflowInstanceLoaded;
	}


	/**
	 * The workflow instances are loaded.
	 * @param workflowInstanceLoaded = true/false
	 */
	public void setWorkflowInstanceLoaded(boolean workflowInstanceLoaded) {
		this.m_bWorkflowInstanceLoaded = workflowInstanceLoaded;
	}


	/**
	 * Confirms that the 'Next user' is loaded.
	 * @return true = loaded
	 */
	public boolean isNextUserLoaded() {
		return m_bNextUserLoaded;
	}
	
	
	/**
	 * The 'Next user' is loaded.
	 * @param nextUserLoaded = true/false
	 */
	public void setNextUserLoaded(boolean nextUserLoaded) {
		this.m_bNextUserLoaded = nextUserLoaded;
	}
	
	
	/**
	 * Returns 'true' if user selection from the next transition is possible.
	 * @return user selection is possible
	 */
	public boolean isPageTransitionSelectionActive() {
		return m_bPageTransitionSelectionActive;
	}

	
	/**
	 * Returns 'true' if user select properties from the current transition of the workflow.
	 * @return properties are need to be filed by the user
	 */
	public boolean isPagePropertiesActive() {
		return m_bPagePropertiesActive;
	}
	
	
	/**
	 * Returns 'true' if source properties from the next transition are selectable.
	 * @return select starting properties of the next transition
	 */
	public boolean isPageUserSelectionActive() {
		return m_bPageUserSelectionActive;
	}
	
	
	/**
	 * Activates the user selection from the next transition.
	 * @param pageTransitionSelectionActive = true/false
	 */
	public void setPageTransitionSelectionActive(boolean pageTransitionSelectionActive) {
		this.m_bPageTransitionSelectionActive = pageTransitionSelectionActive;
	}

	
	/**
	 * Returns the name of the shape sorter template to select properties.
	 * @return shape sorter template name
	 */
	public String getTemplateProperties() {
		return m_strTemplateProperties;
	}

	
	/**
	 * Sets the name of the shape sorter template so the user can select properties.
	 * @param strTemplateProperties = name of the shape sorter template to select the properties
	 */
	public void setTemplateProperties(String strTemplateProperties) {
		// A non-empty name turns the properties page on and an empty one turns it off. A null name
		// throws before either field changes.
		this.m_bPagePropertiesActive = strTemplateProperties.length()>0;
		this.m_strTemplateProperties = strTemplateProperties;
	}

	
	/**
	 * Returns the user selection shape sorter template name.
	 * @return user selection shape sorter template name
	 */
	public String getTemplateUserSelection() {
		return m_strTemplateUserSelection;
	}

	
	/**
	 * Sets the source selection shape sorter template name for the next transition.
	 * @param strTemplateUserSelection = source selection shape sorter template name
	 */
	public void setTemplateUserSelection(String strTemplateUserSelection) {
		// A non-empty name turns the user-selection page on and an empty one turns it off. A null
		// name throws before either field changes.
		this.m_bPageUserSelectionActive = strTemplateUserSelection.length()>0;
		this.m_strTemplateUserSelection = strTemplateUserSelection;
	}

	
	/**
	 * Returns the instances transition of the workflow.
	 * @param ctxtMega = current MegaWizardContext
	 * @return instance transition
	 * @throws MegaException = incident
	 */
	public CWorkflowTransitionInstanceCollection getWorkflowTransitionInstance(MegaWizardContext ctxtMega) throws MegaException {
		// Built once. Later calls ignore ctxtMega and return the cached collection even if the
		// outgoing transitions change.
		if (m_ojcolWorkflowTransitionInstance == null) {
			m_ojcolWorkflowTransitionInstance = new CWorkflowTransitionInstanceCollection(ctxtMega.template().getRoot());

			MegaCollection ojCol = m_ojobjWrapperWorkflowContext.getOutgoingTransitions() ;

			if (ojCol != null) {
				// Indices run from 1 to size.
				for (int i=1; i<ojCol.size()+1; i++) {
					CWorkflowTransition workflowTransition = new CWorkflowTransition(ojCol.get(i));

					// Each instance starts without an underlying object and holds only its
					// transition.
					CWorkflowTransitionInstance workflowTransitionInstance = new CWorkflowTransitionInstance(null);
					workflowTransitionInstance.setWorkflowTransition(workflowTransition);
					
					m_ojcolWorkflowTransitionInstance.add(workflowTransitionInstance);
				}
				// With no outgoing transitions there is no next user to choose, so the flag is set
				// to true. When ojCol is null the flag is left as it was.
				this.m_bNextUserLoaded = ojCol.size()==0;
			}
		}
		return m_ojcolWorkflowTransitionInstance;
	}
	
	
	/**
	 * Returns the properties mandatory of the source.
	 * @return properties mandatory
	 * @throws MegaException = incident
	 */
	public Vector<String> getWorkflowSubjectPropertyMandatory() throws MegaException {
		// Filled on the first call and reused afterwards.
		if (this.m_vecPropertyMandatory == null) {
			this.m_vecPropertyMandatory = new Vector<String>();
			
			MegaCOMObject ojColMandatory = (MegaCOMObject)(this.getContext().getWorkflowSubjectPropertyMandatory(this.getCurrentTransition().getMegaObject()));
			// This COM collection is zero-based, unlike MegaCollection: get takes 0 to size-1.
			int nIndexMax = (Integer)ojColMandatory.invokeFunction("size");
			for( int i = 0 ; i < nIndexMax ; i++ ) {
				String propertyName = (String)ojColMandatory.invokeFunction("get", new Object[] {i});
				
				this.m_vecPropertyMandatory.add(propertyName);
			}
		}
		return m_vecPropertyMandatory;
	}
	

}
