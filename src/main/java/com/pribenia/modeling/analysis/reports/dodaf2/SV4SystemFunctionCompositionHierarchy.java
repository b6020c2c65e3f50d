/*
 * Builds a report of system-process composition trees: each tree starts at a system process,
 * expands into sub-processes and owned tasks, and continues from each task into the processes it
 * calls. getReportContent gathers the preselected processes and the optional root parameter and
 * picks the tree roots in one of two ways. Without the root parameter, each preselected process
 * contributes its own root processes and gets its own tree. With it, getRootObjects keeps only the
 * selected processes that are not under another selected one. Both paths pass a single
 * GlobalHierarchyDefinition from initHierarchy to HierarchyReportContent, which writes the trees
 * into the report.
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
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyDiagram;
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

public class SV4SystemFunctionCompositionHierarchy implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Analysis pAnalysis,
			Object pContext) {
		// The session brackets the whole generation: it is closed at the end of the try block and
		// again in the catch block, so each outcome closes it once.
		ErrorLogFormater error = new ErrorLogFormater();
		error.openSession(pRoot);
		error.addSessionInfo("Component", "(Java) New Analysis Engine: SV4SystemFunctionCompositionHierarchy: getReportContent");

		ReportContent reportContent = new ReportContent("");

		try {
			
			List<AnalysisParameter> roots = pParameters.get("3A43505A4DAD2D52"); //Hierarchy Root System Process
			List<AnalysisParameter> preSelSP = pParameters.get("088D09264DA83DDF"); //Pre-selected elements from main class

			MegaCollection selSystemProcesses = pRoot.getSelection("");
			MegaCollection preSelProcesses = pRoot.getSelection("");
			MegaCollection root = pRoot.getSelection("~uBbwXfEhwi80[System Process]", "~Z20000000D60[Short Name]");

			
			// INIT CONFIG
			GlobalHierarchyDefinition globalHierarchy = initHierarchy();

			Iterator<AnalysisParameter> it;
			//If it comes from the main class
			for(it = preSelSP.iterator() ; it.hasNext() ;){
				for(MegaObject obj : it.next().getValues() ){
					preSelProcesses.insert(obj);
				}
			}
			
			
			boolean isPreselected = false;
			// The name lines are written only when the collection returns an existing object at
			// position 2, which takes at least two preselected processes if positions start at 1
			// as in the loops elsewhere in this package.
			if (preSelProcesses.get(2).exists()) {
				isPreselected = true;
			}
			
	
			// Generate Report Content
			if(roots == null){
				for(Iterator<MegaObject> itObj = preSelProcesses.iterator(); itObj.hasNext();){
					MegaObject sp = itObj.next();
					//We write the name of the current object (if there is a preselection)
					if (isPreselected) {
						reportContent.addMegaObject(new MegaObjectProperty(sp.megaUnnamedField(), "~Z20000000D60[Short Name]"));
					}
					root = sp.getCollection("~jw4U2avfAbb0[Root System Processes (EAF)]", "~Z20000000D60[Short Name]");
					// The content built so far is handed to a new HierarchyReportContent, and the
					// returned content replaces it, so the next process's tree is generated on top
					// of this result.
					reportContent = new HierarchyReportContent(pRoot, globalHierarchy, reportContent, pAnalysis).generateReportContent(root, null);
					
					
				}
			}else{
				//If the preselection is done from the main Class
				if (isPreselected) {
					for(Iterator<MegaObject> itObj = preSelProcesses.iterator(); itObj.hasNext();){
						MegaObject sp = itObj.next();
						reportContent.addMegaObject(new MegaObjectProperty(sp.megaUnnamedField(), "~Z20000000D60[Short Name]"));
						reportContent.addText(new Text("", false));
					}
				}
				for(it = roots.iterator(); it.hasNext();){
					for(MegaObject obj : it.next().getValues()){
						selSystemProcesses.insert(obj);
					}
				}
	
				// With explicit roots, a selected process that sits under another selected process
				// is dropped here, so it is shown only inside its ancestor's tree.
				root = getRootObjects(pRoot, selSystemProcesses);
				reportContent = new HierarchyReportContent(pRoot, globalHierarchy, reportContent, pAnalysis).generateReportContent(root, null);
			}
			error.closeSession();
		} catch (Exception e) {
			error.logMessage("Report generation failed:");
			error.logMessage(e.toString());
			error.logError(e);
			error.closeSession();
		}

		return reportContent;
	}
	
	
	/**
	 * Two definitions are linked: a System Process node expands into sub-processes and owned tasks
	 * and draws a process-tree diagram, while a Task node expands into the system process it
	 * calls, so the tree alternates process, task, process.
	 */
	private GlobalHierarchyDefinition initHierarchy(){
		GlobalHierarchyDefinition mainHierarchy = new GlobalHierarchyDefinition();
		mainHierarchy.setIntroTxt("~29ho8Izr8T41[System Process Tree Intro]");	//Title: System Process Tree Intro
		mainHierarchy.setNoObjectTxt("~M((dXjQ99ju0[No System Process]");		//No System Process

		ObjectHierarchyDefinition spHierarchy = new ObjectHierarchyDefinition("~uBbwXfEhwi80[System Process]");
		spHierarchy.addLink(new HierarchyLink("~1yIHNMaPzu00[System Process within Model]")); 	//Link: Sub-System Processes
		spHierarchy.addLink(new HierarchyLink("~vZqt8X(C8Ho0[Owned Task]")); 					//Link: System Functions included
		spHierarchy.addDiagram(new HierarchyDiagram("~gtbpWvSHx410[Description]", "SYSPROC_TREE")); //Diagram: System Process Tree
		mainHierarchy.addHierarchyDefinition(spHierarchy);

		ObjectHierarchyDefinition ownTaskHierarchy = new ObjectHierarchyDefinition("~Pyc40Cn08f30[Task]");
		ownTaskHierarchy.addLink(new HierarchyLink("~j8LHLp438XH2[Called System Process]")); //Link: Call System Process
		mainHierarchy.addHierarchyDefinition(ownTaskHierarchy);

		return mainHierarchy;
	}
	
	/**
	 * Returns the selected processes that have no parent inside the selection. For example, if A
	 * and B are selected and A is B's model parent, B's parents contain A, which is selected, so
	 * only A is returned.
	 */
	private MegaCollection getRootObjects(MegaRoot pRoot, MegaCollection pSelSystemProcesses){
		MegaCollection rootObjects = pRoot.getSelection("~p20000000E30[Generic Object]", "~Z20000000D60[Short Name]");
		MegaObject selObj;
		MegaCollection parents;
		
		for(Iterator<MegaObject> it = pSelSystemProcesses.iterator(); it.hasNext(); ){
			selObj = it.next();
			// A new parents collection for each selected object keeps one object's parents from
			// leaking into the next object's test.
			parents = pRoot.getSelection("");

			// Inverse path to navigate from an object to its parents
			ExtractionPath parentPath = new ExtractionPath();
			parentPath.initExtractionPath(pRoot, null);
			parentPath.addPathItem("~uBbwXfEhwi80[System Process]", "~0yIHNMaPzq00[Model of System Process]", true, true);
			parentPath.addPathItem("~uBbwXfEhwi80[System Process]", "~i8LHLp438TH2[Caller Task]", true, true);
			parentPath.addPathItem("~Pyc40Cn08f30[Task]", "~uZqt8X(C8Do0[Owner System Process]", true, true);
			
			// Execute the path to get the parent objects (if it has parents)
			MegaCollection curSelection = pRoot.getSelection("");
			curSelection.insert(selObj);
			parents.insert(parentPath.extractDataFromPath(curSelection, false));
		
			// A process with no parent at all is always a root.
			if (!parents.get(1).exists()) { // If the selected object does not have a parent object
				rootObjects.insert(selObj);
			} else { // Deep Parents Analysis - Test if one of the parents is already in the selection
				boolean containerFound = true;
				// Stops at the first parent that is itself a selected process; the object is then
				// reached through that parent's tree and is not added as a root.
				while (containerFound && parents.hasNext()) {
					MegaObject parent = parents.next();
					MegaObject detectParent = pSelSystemProcesses.get(parent.megaUnnamedField());
					if (detectParent.exists()) {
						containerFound = false;
					}
				}
				if (containerFound) {
					rootObjects.insert(selObj);
				}
			}
			
		}
		return rootObjects;
	}
}
