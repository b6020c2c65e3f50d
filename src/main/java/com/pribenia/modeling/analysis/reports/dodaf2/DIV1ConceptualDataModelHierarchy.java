/*
 * Builds a tree-table report of data models from two parameter lists: a selector list and a
 * hierarchy-mode list. getReportContent fills the selector collection first and then takes one of
 * two paths. Without a hierarchy-mode list, it renders one tree per selected model, starting from
 * that model's root conceptual data models. With a hierarchy-mode list, it writes the selected
 * models' names and then builds a single tree from the roots chosen by getRootObjects. Errors are
 * logged, and the content built up to that point is returned.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.hierarchy.GlobalHierarchyDefinition;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyLink;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.ObjectHierarchyDefinition;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DIV1ConceptualDataModelHierarchy implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> analysisParameters, Analysis analysis, Object customObject) {
		// The log session is opened before any work and closed after the try/catch, so it is
		// closed whether or not generation fails.
		ErrorLogFormater log = new ErrorLogFormater();
		log.openSession(root);
	    log.addSessionInfo("Component", "(Java) New Analysis Engine: DIV1ConceptualDataModelHierarchy: getReportContent");
		ReportContent rc = new ReportContent("");	 
		try{
			  // These are keys into analysisParameters. Either lookup returns null when that
			  // parameter was not supplied.
			  String DATA_MODEL_HC = "13DC39744DB8646F";
			  String DATA_MODEL_SELECTOR = "64ED65CE4DB00968";
			  boolean includeParallel = false;
		
			  List<AnalysisParameter> hierarchyList = analysisParameters.get(DATA_MODEL_HC);
			  List<AnalysisParameter> resultList = analysisParameters.get(DATA_MODEL_SELECTOR);
	
			  
			  MegaCollection fromHierarchy = root.getSelection("", new Object[]{}); 
			  MegaCollection fromSelector = root.getSelection("", new Object[]{}); 
			  root.getSelection("~ffUNlzb00910[Data Model]", new Object[]{"~Z20000000D60[Short Name]"}); 
			  
			  GlobalHierarchyDefinition gh = this.initHierarchy();
	
			  // A null selector list is replaced by an empty iterator, so fromSelector then
			  // receives no elements and the loop below does nothing.
			  Iterator<AnalysisParameter> it2 = resultList != null ? resultList.iterator() : new ArrayList<AnalysisParameter>().iterator();
			  while (it2.hasNext()) {
				  ArrayList<?> collectionList = it2.next().getValues();
				  for(Iterator<?> it = collectionList.iterator() ; it.hasNext();){
		 
					  MegaObject elem = (MegaObject)it.next();
					  fromSelector.insert(elem);
				  }
			  }
			  
			  // When the flag is set, each selected model's name is written as a heading so
			  // several trees can be told apart. With a single model no heading is written.
			  if(fromSelector.get(2).exists()){ // If more than one DM in selection
				  includeParallel = true;
			  }
	
			  // No Data Models in hierarchy mode
			  if(hierarchyList == null){ // If no Data Model in hierarchy mode
			  
				  Iterator<?> iter = fromSelector.iterator();
				  while(iter.hasNext()){
					  MegaObject dm = (MegaObject) iter.next();
					  if(includeParallel){
						  rc.addMegaObject(new MegaObjectProperty(dm.megaUnnamedField(), "~Z20000000D60[Short Name]"));
					  }
					  MegaCollection collectionChildren = dm.getCollection("~x10)EV6hDfnD[DoDAF2 - Root Conceptual Data Models]", new Object[]{"~Z20000000D60[Short Name]"}); 
					 
					  HierarchyReportContent hierarchyReportBuilder = new HierarchyReportContent(root, gh, rc, analysis);
					  // rc is replaced by the builder's result, and the next iteration's builder
					  // receives that rc. Each model's output therefore continues from the content
					  // returned here.
					  rc = hierarchyReportBuilder.generateReportContent(collectionChildren, null); 
				  }	  
			  }else{
				  // In hierarchy mode the selected models appear only as names, each followed by
				  // an empty text entry, ahead of the single combined tree.
				  if(includeParallel){
					  Iterator<?> iter = fromSelector.iterator();
					  while(iter.hasNext()){
						  MegaObject dm = (MegaObject) iter.next();
						  rc.addMegaObject(new MegaObjectProperty(dm.megaUnnamedField(), "~Z20000000D60[Short Name]")); 
						  rc.addText(new Text("", false));
					  }
				  }
			  
				  Iterator<AnalysisParameter> it = hierarchyList.iterator();
				  while (it.hasNext()) {
					  ArrayList<?> collectionList = it.next().getValues();
					  for(Iterator<?> it3 = collectionList.iterator() ; it3.hasNext();){
						  MegaObject elem = (MegaObject)it3.next();
						  fromHierarchy.insert(elem);
					  }
				  } 
	
				  // Only the topmost members of the hierarchy-mode set start the tree, so a model
				  // contained in another member is not also shown as a separate root.
				  MegaCollection rootElements = getRootObjects(root, fromHierarchy);
					 
				  HierarchyReportContent hierarchyReportBuilder = new HierarchyReportContent(root, gh, rc, analysis);
				  rc = hierarchyReportBuilder.generateReportContent(rootElements, null); 
			  
			  }
		  }catch (Exception e) {
	        // Any exception stops generation at that point. The partially filled rc is still
	        // returned to the caller.
	        log.logMessage("Report generation failed:");
		    log.logMessage(e.toString());
		    log.logError(e);
	      }
	      log.closeSession();
		  return rc;
			
	}
	
	/**
	 * Defines the tree as Data Model objects expanded along the within-model link. The intro and
	 * no-object texts apply to the whole table.
	 */
	private GlobalHierarchyDefinition initHierarchy(){		
		GlobalHierarchyDefinition gh = new GlobalHierarchyDefinition();
		gh.setIntroTxt("~RR2rnFUEBXO0[Data Model Tree Table]");
		gh.setNoObjectTxt("~dL3AkvIo8jb0[No Data Model]");

		ObjectHierarchyDefinition oh = new ObjectHierarchyDefinition("~ffUNlzb00910[Data Model]");
		HierarchyLink withinModelLink = new HierarchyLink("~RVn3k7ng1fC0[Data Model within Model]");
		oh.addLink(withinModelLink);

		gh.addHierarchyDefinition(oh);

		return gh;
	}
		
	/**
	 * Returns the members of set that have no container inside set. Example: with set {A, B} where
	 * A contains B, A has no container and is kept. B's container A is found in set, so B is
	 * dropped, giving {A}. If B's only container lay outside set, B would be kept.
	 */
	private MegaCollection getRootObjects(MegaRoot root, MegaCollection set){
		MegaCollection result = root.getSelection("~p20000000E30[Generic Object]", new Object[]{"~Z20000000D60[Short Name]"});
		
		for(Iterator<?> it = set.iterator() ; it.hasNext();){
			MegaObject elem = (MegaObject)it.next(); // Take each Data Model in Hierarchy mode
			MegaCollection parentCollection = root.getSelection("", new Object[]{});

			// FIND Data Model(s) containing the current one (whether it being in Hierarchy mode or not) and look if one of them is in the set of In Hierarchy mode root objects.
			ExtractionPath path = new ExtractionPath();
			// A fresh path is built for each element. It walks one step from that element along
			// the user data model link to collect the models that contain it.
			path.initExtractionPath(root, null);
			path.addPathItem("~ffUNlzb00910[Data Model]", "~QVn3k7ng1bC0[User Data Model]", true, true);
			MegaCollection firstLevel = root.getSelection("", new Object[]{});
			firstLevel.insert(elem);
			parentCollection.insert(path.extractDataFromPath(firstLevel, false));
			if(!parentCollection.get(1).exists()){ // If root... no data model that contains this one so keep it
				result.insert(elem);
				continue;
			}
			// Else look for the data model that contains the current one in the set of In Hierarchy mode root objects
			boolean isRoot = true;
			// The scan stops at the first container that is itself in set. If no container is in
			// set, the element stays a root.
			while(isRoot && parentCollection.hasNext()){
				MegaObject container = parentCollection.next();
				if (set.get(container.megaUnnamedField()).exists()) { // a container is itself in the set, so the current element is not a root
					isRoot = false;
				}
			}
			if(isRoot){
				result.insert(elem);
			}
		}
		return result;
	}

}
