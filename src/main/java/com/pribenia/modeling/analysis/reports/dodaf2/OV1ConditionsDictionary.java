/*
 * Builds a dictionary report of environments for architectural descriptions. getReportContent
 * routes every parameter value by class ID into a description collection or an environment
 * collection and passes both to writeObjectDictionary. If no environment was passed directly, each
 * description's environments are gathered from its all-environments collection into a separate
 * dictionary. Otherwise one dictionary of the passed environments follows the list of description
 * names. initObjectDictionary gives every dictionary the same title, texts and three links.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryDataSet;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryLink;
import com.pribenia.modeling.analysis.gat.dictionary.ObjectDictionary;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OV1ConditionsDictionary implements AnalysisReportWithContext{

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> analysisParameters, Analysis analysis, Object customObject) {	
		ReportContent rc = new ReportContent("");	
		
		MegaCollection objects = root.getSelection("~MtM3j)mX9zO0[Architectural Description]", new Object[]{"~Z20000000D60[Short Name]"}); 
		MegaCollection environments = root.getSelection("~DK5MW5cvDXFT[Environment]", new Object[]{"~Z20000000D60[Short Name]"}); 

		
		// Keys are ignored. Values are routed by class only, and a value matching neither ID is
		// dropped.
		for(String key : analysisParameters.keySet()) {
			Iterator<AnalysisParameter> result = analysisParameters.get(key).iterator();
			while (result.hasNext()) {
				ArrayList<?> objectsList = result.next().getValues();
				Iterator<?> it2 = objectsList.iterator();		
				while (it2.hasNext()) {
					// The cast assumes each parameter value is a MegaObject. Any other value
					// throws ClassCastException, which this method does not catch.
					MegaObject currentObject = (MegaObject) it2.next();
					if(currentObject.getType(null).getClassObject().sameID("0D6D0FED4987018F")){
						objects.insert(currentObject);
					}else if(currentObject.getType(null).getClassObject().sameID("585561604DE674F8")){ // Environment
						environments.insert(currentObject);
					}
				}
			}
		}
	
		writeObjectDictionary(root, objects, environments, rc, analysis);	
		return rc;
	}


	
	/**
	 * Called once per new dictionary, before the dataset reads it. It adds three links, each with
	 * an empty no-object text: conditioned elements, environment definition elements and inherited
	 * properties.
	 */
	private void initObjectDictionary(ObjectDictionary OD){
		OD.setIntro("~yiweZIQ5EfZ2[The following table lists the environments of the architecture.]");
		OD.setTitle("~YDYxju3AEzUW[Environments]");
		OD.setNoObjectText("~mjweyLQ5EHf2[The architecture have no environment.]");

		DictionaryLink link = new DictionaryLink("~cL5Mo5cvDvJT[Conditioned Element]");
		link.setIntro("~bjweYYQ5Ev53[Conditioned Element List]");
		link.setTitle("~zkwe1XQ5ET13[Conditioned Element]");
		link.setNoObj("");

		OD.addLink(link);
		
		DictionaryLink environmentElementLink = new DictionaryLink("~gL5MUAcvDDnT[Environment Definition Element]");
		environmentElementLink.setIntro("~ojwe5PQ5Eni2[Environment Definition Element List]");
		environmentElementLink.setTitle("~qkweuTQ5Ebz2[Environment Definition Element]");
		environmentElementLink.setNoObj("");

		OD.addLink(environmentElementLink);

		DictionaryLink linkInheritedProperties = new DictionaryLink("~2aEmZ4TcCrt0[Inherited Properties]");
		linkInheritedProperties.setIntro("~Hkwe0cQ5EjA3[The following table lists the Environment properties.]");	  
		linkInheritedProperties.setTitle("~cn(VFlxcAjM8[Properties]");	  
		linkInheritedProperties.setNoObj("");
		OD.addLink(linkInheritedProperties);
		
		

	}

	private void writeObjectDictionary(MegaRoot root, MegaCollection objects, MegaCollection environments, ReportContent rc, Analysis analysis) {
									
		DictionaryDataSet dataset;
	    // One HTML line break, reused after each description name and after each dictionary.
	    Text carriage = new Text("<br/>", false);
	    carriage.isHtml(true);
	    MegaCollection results = root.getSelection("~DK5MW5cvDXFT[Environment]", new Object[]{"~Z20000000D60[Short Name]"});

	    
	    
	    // This test picks the branch. Example: with no environment passed and two descriptions,
	    // the report gets two dictionaries, each after its description's name. With one
	    // description there is one dictionary and no name heading.
	    if(environments.size() == 0){
	    	
	    	for(Iterator<?> it = objects.iterator() ; it.hasNext();){		
	    		MegaObject archi = (MegaObject) it.next();		
	    	
	    		// The collection is rebuilt for each description so that environments of earlier
	    		// descriptions do not carry over into this description's dictionary.
	    		results = root.getSelection("~DK5MW5cvDXFT[Environment]", new Object[]{"~Z20000000D60[Short Name]"});
			

	    		 // Environments 
			    MegaCollection env = archi.getCollection("~XjweMeQ5EHE3[DoDAF2 - All Environments]", new Object[]{"~Z20000000D60[Short Name]"}); 
			    for(Iterator<?> it2 = env.iterator() ; it2.hasNext();){ 
			    	MegaObject environment = (MegaObject) it2.next();
			    	results.insert(environment);
			    }
			    ObjectDictionary OD = new ObjectDictionary(results);
			    initObjectDictionary(OD);
	    		 
			    if(objects.size() > 1){
			    	rc.addMegaObject(new MegaObjectProperty(archi.megaUnnamedField(), "~Z20000000D60[Short Name]")); 
	    		}
	    		dataset = new DictionaryDataSet(root, OD, rc, analysis);
	    		dataset.generateDataset();
	    		rc.addText(carriage);
	    	}
		}else{	
			// Passed environments form one dictionary shared by all descriptions. The descriptions
			// are only named above it and do not filter it.
			ObjectDictionary OD = new ObjectDictionary(environments);
		    initObjectDictionary(OD);		
		    for(Iterator<?> it = objects.iterator() ; it.hasNext();){	
	    		MegaObject archi = (MegaObject) it.next();
	    		rc.addMegaObject(new MegaObjectProperty(archi.megaField(), "~Z20000000D60[Short Name]"));
	    		rc.addText(carriage);
			}
	    	// The dataset is generated after the name loop, so the names appear ahead of the
	    	// table.
	    	dataset = new DictionaryDataSet(root, OD, rc, analysis);
		    dataset.generateDataset();
		    rc.addText(carriage);
		}	
	}

}
