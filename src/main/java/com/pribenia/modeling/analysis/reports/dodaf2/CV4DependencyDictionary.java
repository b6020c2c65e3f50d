/*
 * Builds a dictionary report of capability dependencies from the analysis parameters.
 * getReportContent sorts every parameter value by its class ID into either a description
 * collection or a dependency collection, then passes both to writeObjectDictionary. When no
 * dependency was passed directly, that method gathers the dependencies reachable from each
 * description through the mapping query and writes one dictionary per description. Otherwise it
 * lists the descriptions' names and writes a single dictionary of the passed dependencies.
 * initObjectDictionary gives every dictionary the same title, four capability links and a diagram
 * link.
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

public class CV4DependencyDictionary implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> analysisParameters, Analysis analysis, Object customObject) {	
		ReportContent rc = new ReportContent("");	
		MegaCollection objects = root.getSelection("~MtM3j)mX9zO0[Architectural Description]", new Object[]{"~Z20000000D60[Short Name]"}); 
		MegaCollection dependencies = root.getSelection("~zbfshqjW9PJ0[Capability Dependency]", new Object[]{"~Z20000000D60[Short Name]"}); 
		// Parameter keys are not checked. Every value under every key is routed only by its class,
		// and a value matching neither class ID is ignored.
		for(String key : analysisParameters.keySet()) {
			Iterator<AnalysisParameter> result = analysisParameters.get(key).iterator();
			while (result.hasNext()) {
				ArrayList<?> objectsList = result.next().getValues();
				Iterator<?> it2 = objectsList.iterator();		
				while (it2.hasNext()) {
					// The cast assumes every parameter value is a MegaObject. Any other value
					// throws ClassCastException, which this method does not catch.
					MegaObject currentObject = (MegaObject) it2.next();
					if(currentObject.getType(null).getClassObject().sameID("0D6D0FED4987018F")){
						objects.insert(currentObject);
					}else if(currentObject.getType(null).getClassObject().sameID("DA99DD2B49820136")){
						dependencies.insert(currentObject);
					}
				}
			}
		}
		// The mapping names the collection each description uses to reach its dependencies. It is
		// only read when the parameters supplied no dependency.
		writeObjectDictionary(root, "~RSfNphOWA5T3[All Capability Dependencies (EAF)]", objects, dependencies, rc, analysis);	
		return rc;
	}
	

	/**
	 * Called once for each new dictionary, before DictionaryDataSet reads it. All four capability
	 * links share the same list title and an empty no-object text.
	 */
	private void initObjectDictionary(ObjectDictionary OD){
		OD.setIntro("");
		OD.setNoObjectText("");
		OD.setTitle("~qxXThIfWA551[Capability Dependencies List]");

		DictionaryLink link = new DictionaryLink("~gQQ71(Hd91M0[Dependent Capability]");

		link.setIntro("~cwXTPKfWAH91[Dependent Capability List Intro]");
		link.setTitle("~pJu4SIYv9fr4[Capability nodes list]");
		link.setNoObj("");
		OD.addLink(link);

		DictionaryLink requiredCapabilityLink = new DictionaryLink("~xOQ7U)Hd9HP0[Required Capability]");
		requiredCapabilityLink.setIntro("~pxXTwKfWA1C1[Required Capability List Intro]");
		requiredCapabilityLink.setTitle("~pJu4SIYv9fr4[Capability nodes list]");
		requiredCapabilityLink.setNoObj("");
		OD.addLink(requiredCapabilityLink);
		
		DictionaryLink subDependentCapabilityLink = new DictionaryLink("~iOQ7(1Id9HU0[Sub-Dependent Capability]");
		subDependentCapabilityLink.setIntro("~)uXTRLfWAjE1[Sub-dependent Capability List Intro]");
		subDependentCapabilityLink.setTitle("~pJu4SIYv9fr4[Capability nodes list]");
		subDependentCapabilityLink.setNoObj("");
		OD.addLink(subDependentCapabilityLink);
		
		DictionaryLink subRequiredCapabilityLink = new DictionaryLink("~1PQ775Id9vY0[Sub-Required Capability]");
		subRequiredCapabilityLink.setIntro("~4wXTqLfWAPH1[Sub-required Capability List Intro]");
		subRequiredCapabilityLink.setTitle("~pJu4SIYv9fr4[Capability nodes list]");
		subRequiredCapabilityLink.setNoObj("");
		OD.addLink(subRequiredCapabilityLink);
		
		DictionaryLink diagramLink = new DictionaryLink("~LOQ7quHd9bH0[Diagram]");
		OD.setGlobalDiagramLink(diagramLink);
		OD.getGlobalDiagramLink().setIntro("~Vfxovpz0Bnw2[Dependencies in Diagrams Intro]");
	}


	private void writeObjectDictionary(MegaRoot root, String mapping, MegaCollection objects, MegaCollection dependencies, ReportContent rc, Analysis analysis) {
		DictionaryDataSet dataset;
		// A single HTML line break, reused as the separator after each description name and after
		// each dictionary.
		Text carriage = new Text("<br/>", false);
		carriage.isHtml(true);
		MegaCollection results = root.getSelection("~zbfshqjW9PJ0[Capability Dependency]", new Object[]{"~Z20000000D60[Short Name]"});

		// This test picks the branch. Example: with no dependency passed and two descriptions, the
		// report gets two dictionaries, each preceded by its description's name.
		if(dependencies.size() == 0){
			for(Iterator<?> it = objects.iterator() ; it.hasNext();){		
				MegaObject archi = (MegaObject) it.next();			
				// The collection is rebuilt for each description so that its dictionary holds only
				// that description's dependencies and not ones gathered in earlier iterations.
				results = root.getSelection("~zbfshqjW9PJ0[Capability Dependency]", new Object[]{"~Z20000000D60[Short Name]"});
				MegaCollection dependenciesCol = archi.getCollection(mapping, new Object[]{"~Z20000000D60[Short Name]"}); 
				for(Iterator<?> it2 = dependenciesCol.iterator() ; it2.hasNext();){ 
					MegaObject dep = (MegaObject) it2.next();
					results.insert(dep);
				}			

				ObjectDictionary OD = new ObjectDictionary(results);
				initObjectDictionary(OD);

				// With a single description no name heading is written, since the report then
				// holds only one dictionary.
				if(objects.size() > 1){
					rc.addMegaObject(new MegaObjectProperty(archi.megaUnnamedField(), "~Z20000000D60[Short Name]")); 
				}
				dataset = new DictionaryDataSet(root, OD, rc, analysis);
				dataset.generateDataset();
				rc.addText(carriage);
			}
		}else{
			// Directly passed dependencies form one shared dictionary. The descriptions are only
			// listed by name, each followed by a line break, and they do not filter the
			// dependencies.
			ObjectDictionary OD = new ObjectDictionary(dependencies);
			initObjectDictionary(OD);		
			for(Iterator<?> it = objects.iterator() ; it.hasNext();){	
				MegaObject archi = (MegaObject) it.next();
				rc.addMegaObject(new MegaObjectProperty(archi.megaField(), "~Z20000000D60[Short Name]"));
				rc.addText(carriage);
			}
			dataset = new DictionaryDataSet(root, OD, rc, analysis);
			dataset.generateDataset();
			rc.addText(carriage);
		}	
	}

}
