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

/**
 * This java class implements the AnalysisReportWithContext interface 
 * and it corresponds to the analysis "enterprise goal hierarchy (CV-1)".
 * 
 * @see com.pribenia.modeling.analysis.Analysis
 *
 */
public class CV1EnterpriseGoalHierarchy implements
AnalysisReportWithContext {

	/**
	 * This function has to be defined because it is called in the Analysis. 
	 * Display the program log.
	 */
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters,
			Analysis analyse, Object userData)  {

		// Content starts as an empty report, so the method returns a non-null report even when
		// generation fails; the catch block below only logs.
		ReportContent content = null;
		ErrorLogFormater sessionLogger = new ErrorLogFormater();
		sessionLogger.openSession(root);
		sessionLogger.addSessionInfo("Component",
				"(Java) New Analysis Engine: CV1EnterpriseGoalHierarchy: getReportContent");

		content = new ReportContent("");
		try {
			boolean isMultiGAT = false;
			// Parameter lists are looked up by key, and a key with no parameters yields null. A
			// null repository list selects the first branch below.
			List<AnalysisParameter> parametersRepository = parameters.get("016E053B4BED008F");
			List<AnalysisParameter> parametersR1 = parameters.get("5290549B4DB0120A");
			
			// Two empty working collections: megaCollection receives the objects from the second
			// parameter list, megaCollectionSorted those from the repository list.
			MegaCollection megaCollectionSorted = root.getSelection("");
			MegaCollection megaCollection = root.getSelection("");
			root.getSelection("~nQ65TIXKp400[Objective]", "~Z20000000D60[Short Name]");
			/**
			 * Initialization of hierarchy (i.e. the definition of the hierarchy)
			 */
			GlobalHierarchyDefinition hierarchyDefinition = initHierarchy();
			
			// This loop collects the objects given by the parameters
			if (parametersR1 != null) for (Iterator iterator = parametersR1.iterator(); iterator.hasNext();) {
				AnalysisParameter repositoryParam = (AnalysisParameter) iterator.next();
				
				@SuppressWarnings("unchecked")
				ArrayList<MegaObject> parameterList = repositoryParam.getValues();
				
				for (Iterator<MegaObject> iterator2 = parameterList.iterator(); iterator2.hasNext();) {
					megaCollection.insert((MegaObject) iterator2.next());
				}
			}

			// An item at position 2 exists only when at least two objects were passed (position 1
			// is the first item, as in getRootObjects). Only then is each object's name written as
			// a heading, to tell the hierarchies apart.
			if (megaCollection.get(2).exists()){
				isMultiGAT = true;
			}
			
			if (parametersRepository == null) {
				// Without repository parameters, each passed object is expanded through its Root
				// Enterprise Goals (EAF) link, and one hierarchy is generated per object.
				for (Iterator<MegaObject> iterator = megaCollection.iterator(); iterator.hasNext();) {
					MegaObject itObject = iterator.next();
					if (isMultiGAT == true){
						content.addMegaObject(new MegaObjectProperty(itObject.megaUnnamedField(), "~Z20000000D60[Short Name]"));
					}
					
					MegaCollection multiCollection = itObject.getCollection("~WS)5ur2vBXZ1[Root Enterprise Goals (EAF)]", "~Z20000000D60[Short Name]");

					GlobalHierarchyDefinition hierarchy = hierarchyDefinition;

					HierarchyReportContent hierarchyReportContent = new HierarchyReportContent(
							root, hierarchy, content, analyse);
					// The returned content replaces the current one and is handed to the next
					// iteration's HierarchyReportContent, so each object's hierarchy follows the
					// previous one.
					content = hierarchyReportContent
							.generateReportContent(multiCollection, null);
				}	
				
			} else {
			
				// With repository parameters, all headings are written first, followed by a single
				// hierarchy built from every repository parameter object.
				if (isMultiGAT == true){
					for (Iterator<MegaObject> iterator = megaCollection.iterator(); iterator.hasNext();) {
						MegaObject itObject = iterator.next();
						content.addMegaObject(new MegaObjectProperty(itObject.megaUnnamedField(), "~Z20000000D60[Short Name]"));
						content.addText(new Text("", false));
					}
				}
				
				for (Iterator<AnalysisParameter> iterator = parametersRepository.iterator(); iterator.hasNext();) {
					AnalysisParameter repositoryParam = iterator.next();
					
					@SuppressWarnings("unchecked")
					ArrayList<MegaObject> parameterList = repositoryParam.getValues();
					
					for (Iterator<MegaObject> iterator2 = parameterList.iterator(); iterator2.hasNext();) {
						megaCollectionSorted.insert((MegaObject) iterator2.next());
					}
				}	
				
				// Only objects without a parent inside the passed set are kept as starting points,
				// so an objective is not shown again at top level when its parent is also listed.
				megaCollectionSorted = getRootObjects(root,megaCollectionSorted);
				
				HierarchyReportContent hierarchyReportContent = new HierarchyReportContent(
						root, hierarchyDefinition, content, analyse);
				content = hierarchyReportContent.generateReportContent(megaCollectionSorted, null);
			}

			
		} catch (Exception mge) {
			// On failure the error is logged, and whatever content was built so far
			// is still returned.
			sessionLogger.logMessage("Report generation failed:");
			sessionLogger.logMessage(mge.toString());
			sessionLogger.logError(mge);

		} finally {
			sessionLogger.closeSession();
		}

		return content;

	}
	
	/**
	 * This method defines the hierarchical tree.
	 * @return definition The definition of the hierarchical tree.
	 */
	private GlobalHierarchyDefinition initHierarchy(){
		//the definition of the hierarchy as it is presented in the report
		GlobalHierarchyDefinition definition = new GlobalHierarchyDefinition();
		definition.setIntroTxt("~)vM0NtGxBzU1[The following table shows the hierarchy of the objectives.]");
		definition.setNoObjectTxt("~fxM02uGxBnY1[There is no objective in the architecture.]");
		
		//definition of the first level of hierarchy. 
		ObjectHierarchyDefinition level1Objective = new ObjectHierarchyDefinition("~nQ65TIXKp400[Objective]");
		
		//definition of the link between the first level (Objective) and the second level (sub-Objective)
		HierarchyLink level1Objective_level2Objective =  new HierarchyLink("~GR65VIXKpu10[Sub-Objective]");
		// The hierarchy has one object type, Objective, with Sub-Objective as the link to its
		// children.
		level1Objective.addLink(level1Objective_level2Objective);
		
		//the definition of the first level is registered in the definition of the hierarchy
		definition.addHierarchyDefinition(level1Objective);
		
		return definition;
	}
	
	/**
	 * This method gets the root elements without parent in the architecture.
	 * @param root MegaRoot
	 * @param collection MegaCollection
	 * @return rootCollection
	 */
	public MegaCollection getRootObjects(MegaRoot root, MegaCollection collection){
		// Result collection: each object of collection that has no parent inside collection is
		// added here.
		MegaCollection rootCollection = root.getSelection("~p20000000E30[Generic Object]","~Z20000000D60[Short Name]");

			for (Iterator<MegaObject> iterator = collection.iterator(); iterator.hasNext();) {
				MegaObject itObject = iterator.next();
				// Fresh collections for every object, so the parents of one object never count for
				// the next.
				MegaCollection parentCollection = root.getSelection("");
				MegaCollection megacollection = root.getSelection("");
			
				ExtractionPath automaticLevel = new ExtractionPath();
				automaticLevel .initExtractionPath(root, null);
				automaticLevel.addPathItem("~nQ65TIXKp400[Objective]","~FR65VIXKpq10[Parent Objective]",true,true);
				megacollection.insert(itObject);
				parentCollection.insert(automaticLevel.extractDataFromPath(megacollection,false));
				
				// An object with no Parent Objective at all is a root.
				if (parentCollection.get(1).exists() == false){
					rootCollection.insert(itObject);
				} else{	
					boolean noParent = true;
	
					// The loop stops at the first parent that is itself in collection. Parents
					// outside the set do not count. Example: input {A, B}, A's parent P not in
					// input, B's parent A: the result is {A}.
					while(noParent && parentCollection.hasNext()) {
						MegaObject parent = parentCollection.next();
						MegaObject objectInArchitecture = collection.get(parent.megaUnnamedField());
						if (objectInArchitecture.exists()){
							noParent = false;
						}
					}
	
					if (noParent == true){
						rootCollection.insert(itObject);
					}				
				}			
			}
		return rootCollection;
	}
	
}
