package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Collection de modèle de workflow
 *
 */
public class CWorkflowDefinitionCollection extends CWorkflowCollection {
	/**
	 * Constructeur de collection de modèles de Workflow
	 * 
	 * @param mgRoot Référence à l'objet <code>MegaRoot</code>
	 */
	public CWorkflowDefinitionCollection(MegaRoot mgRoot) {
		super(mgRoot);
	}
	
	/**
	 * Constructeur de collection de modèles de Workflow
	 * 
	 * @param jvobjWFDefinications collection de modèles de Workflow avec des objets MegaObject
	 */
	public CWorkflowDefinitionCollection(MegaCollection jvobjWFDefinications) {
		// The superclass is built from the same collection. Each object is then wrapped as a
		// definition, using indexes 1 to size.
		super(jvobjWFDefinications);
		CWorkflowDefinition jvobjWFWorkflowDefinition=null;
		
		for(int idx=1;idx<jvobjWFDefinications.size()+1 ;idx++)
		{	
			jvobjWFWorkflowDefinition = new CWorkflowDefinition(jvobjWFDefinications.get(Integer.valueOf(idx)));
			m_ojCollection.add(jvobjWFWorkflowDefinition);
		}
	}
}
