/*
 * Writes dictionary tables of system processes and of the system functions (tasks) they own,
 * scoped either by architecture or by an explicit list of processes. getReportContent scans every
 * parameter, whatever its key, and sorts each value by metaclass into an architecture collection
 * or a process collection. Values of any other class are ignored. writeObjectDictionary then
 * builds two ObjectDictionary instances, configured by initProcessDictionary and
 * initFunctionDictionary, and renders each one through DictionaryDataSet into the shared
 * ReportContent. With no processes selected, each architecture gets its own pair of dictionaries.
 * Otherwise one combined pair covers all selected processes, after a list of the architecture
 * names.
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

public class SV4SystemFunctionDictionary implements AnalysisReportWithContext {	
	@Override
	public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Analysis pAnalysis,	Object pContext) {

		ReportContent reportContent = new ReportContent("");
		
		MegaCollection sArch = pRoot.getSelection("~MtM3j)mX9zO0[Architectural Description]", "~Z20000000D60[Short Name]");
		MegaCollection sSysProcesses = pRoot.getSelection("~uBbwXfEhwi80[System Process]", "~Z20000000D60[Short Name]");
		
		Iterator<AnalysisParameter> it;
		for (String key : pParameters.keySet()){
			it = pParameters.get(key).iterator();
			//Insert the Architectures and the System Processes
			while(it.hasNext()){
				for(MegaObject objS : it.next().getValues()){
					// Objects are classified by the ID of their metaclass, not by the parameter
					// key they arrived under.
					if(objS.getType(null).getClassObject().sameID("0D6D0FED4987018F")) sArch.insert(objS);	//Architecture
					else if(objS.getType(null).getClassObject().sameID("EA52EA613AAC008B")) sSysProcesses.insert(objS); //System Process
				}
			}
		}
		
		writeObjectDictionary(pRoot, sArch, sSysProcesses, reportContent, pAnalysis);
		return reportContent;
	}

	/**
	 * The process dictionary shows each process's description, its sub-processes and its owned
	 * tasks, and each linked list has its own intro, title and empty-list text.
	 */
	private void initProcessDictionary(ObjectDictionary pObjDictionary) {
		pObjDictionary.setIntro("~Z)(dJkQ99Pw0[System Process List Intro]"); 	// General Intro
		pObjDictionary.setTitle("~7((dvNQ99nU0[System Processes]");
		pObjDictionary.setNoObjectText("~M((dXjQ99ju0[No System Process]"); // No System Process
		pObjDictionary.setWriteTitle(true);
		
		//Link: Description
		DictionaryLink dicLink = new DictionaryLink("~gtbpWvSHx410[Description]");
		pObjDictionary.addLink(dicLink);

		//Sub Link: Sub-System Processes
		dicLink = new DictionaryLink("~1yIHNMaPzu00[System Process within Model]");
		dicLink.setIntro("~jy(dtMQ99HT0[Sub-System Process List Intro]");
		dicLink.setTitle("~vavreA)UAP61[Sub-System Processes]");
		dicLink.setNoObj("~A)(dlLQ99bR0[No Sub-System Process]");
		pObjDictionary.addLink(dicLink);

		//Link: System Functions
		dicLink = new DictionaryLink("~vZqt8X(C8Ho0[Owned Task]");
		dicLink.setIntro("~QTsHI3xr8rl3[System Functions List Intro for System Process]"); 		// General Intro
		dicLink.setTitle("~IVsHj4xr8Xn3[System Functions]");
		dicLink.setNoObj("~dz(d6ZQ99jl0[No System Function for system process]"); 	// No System Function for system process
		pObjDictionary.addLink(dicLink);
	}

	
	private void initFunctionDictionary(ObjectDictionary pObjTaskDictionary) {
		pObjTaskDictionary.setIntro("~4wThCpRa9Lf0[System Function List Intro]");
		
		pObjTaskDictionary.setTitle("~IVsHj4xr8Xn3[System Functions]");
		pObjTaskDictionary.setNoObjectText("~VuThBoRa95d0[No System Function]"); // No System Function

		pObjTaskDictionary.setWriteTitle(true);

		//Base Link: Assignment (Applications)
		DictionaryLink finalLink = new DictionaryLink("~)4ORSxcC9fe0[Assignment]"); 
		finalLink.setIntro("~NjI20anyAHS2[Applications in System Function Intro]"); //General Intro
		finalLink.setTitle("~viI28CnyAXQ1[Applications]");
		finalLink.setNoObj("~BiI2cbnyA5X2[No Applications In System Function]"); // No Applications in System Function
		finalLink.setMetaclassFilter("~MrUiM9B5iyM0[Application]");

		//Indirect Link: Applications
		DictionaryLink indirectLink = pObjTaskDictionary.addIndirectLink("~wzUBMz2C9zL0[Participant]", finalLink);
		indirectLink.setIntro("");
		indirectLink.setTitle("");
		indirectLink.setNoObj("");
		pObjTaskDictionary.addLink(indirectLink);
	}

	private void writeObjectDictionary(MegaRoot pRoot, MegaCollection pArch, MegaCollection pSysProcesses, ReportContent pReportContent, Analysis pAnalysis) {
		DictionaryDataSet dataSet;
		// One HTML line-break text object is reused as a separator after each block of output.
		Text pText = new Text("<br/>", false);
		pText.isHtml(true);
		
		MegaCollection allSP = pRoot.getSelection("~uBbwXfEhwi80[System Process]", "~Z20000000D60[Short Name]");
		MegaCollection allTasks = pRoot.getSelection("~Pyc40Cn08f30[Task]", "~Z20000000D60[Short Name]");
		MegaCollection oTasks;
		MegaObject oProc;
		
		// With no process selected, the report is driven by the architectures, each one listing
		// all of its own processes and tasks.
		if(pSysProcesses.size() == 0){
			for (Iterator<MegaObject> itArch = pArch.iterator(); itArch.hasNext();) {
				MegaCollection tasks;
				MegaObject oArch = itArch.next();
	
				// New selections for each architecture keep one architecture's processes and tasks
				// out of the next architecture's tables.
				allSP = pRoot.getSelection("~uBbwXfEhwi80[System Process]", "~Z20000000D60[Short Name]");
				allTasks = pRoot.getSelection("~Pyc40Cn08f30[Task]", "~Z20000000D60[Short Name]");
				
				tasks = oArch.getCollection("~k8ahZVxdATB1[All System Processes (EAF)]", "~Z20000000D60[Short Name]");
				for(Iterator<MegaObject> itSysProc = tasks.iterator(); itSysProc.hasNext();){
					allSP.insert(itSysProc.next());
				}
	
				// System Process
				ObjectDictionary objDictionarySP = new ObjectDictionary(allSP);
				initProcessDictionary(objDictionarySP);	
				// The architecture name is always written before its process table. It is written
				// again before the function table only when more than one architecture is listed,
				// so a single-architecture report names it once.
				pReportContent.addMegaObject(new MegaObjectProperty(oArch.megaUnnamedField(), "~Z20000000D60[Short Name]"));
				dataSet =  new DictionaryDataSet(pRoot, objDictionarySP, pReportContent, pAnalysis);
				dataSet.generateDataset();
	
				//System Functions
				tasks = oArch.getCollection("~mAahc(xdAXc2[All Tasks (EAF)]", "~Z20000000D60[Short Name]");
				for(Iterator<MegaObject> itTask = tasks.iterator(); itTask.hasNext();){
					allTasks.insert(itTask.next());
				}
				
				if(pArch.size() > 1) pReportContent.addMegaObject(new MegaObjectProperty(oArch.megaUnnamedField(), "~Z20000000D60[Short Name]"));
				ObjectDictionary objDictionaryTask = new ObjectDictionary(allTasks);
				initFunctionDictionary(objDictionaryTask);	
				dataSet =  new DictionaryDataSet(pRoot, objDictionaryTask, pReportContent, pAnalysis);
				dataSet.generateDataset();
				
				pReportContent.addText(pText);
			}
		}
		else{
			for(Iterator<MegaObject> itProc = pSysProcesses.iterator();itProc.hasNext();){
				oProc = itProc.next();
				
				// Selected processes appear themselves, and only the tasks returned by each one's
				// Owned Task collection are added to the function table.
				allSP.insert(oProc);	
				
				//Collect the tasks owned by the System Process
				oTasks = oProc.getCollection("~vZqt8X(C8Ho0[Owned Task]", "~Z20000000D60[Short Name]");
				for(Iterator<MegaObject> itTask = oTasks.iterator(); itTask.hasNext();){
					allTasks.insert(itTask.next());
				}	
			}
			
			// In this branch all architecture names are written first, each followed by a break,
			// and one combined pair of tables follows them.
			for (Iterator<MegaObject> itArch = pArch.iterator(); itArch.hasNext();) {
				MegaObject oArch = itArch.next();

				// Architecture name
				pReportContent.addMegaObject(new MegaObjectProperty(oArch.megaField(), "~Z20000000D60[Short Name]"));
				pReportContent.addText(pText);
			}
				
			//Initialization and Writing the System Processes within Tables 
			ObjectDictionary objDictionarySP = new ObjectDictionary(allSP);
			initProcessDictionary(objDictionarySP);	
				
			dataSet =  new DictionaryDataSet(pRoot, objDictionarySP, pReportContent, pAnalysis);
			dataSet.generateDataset();
	
			//System Functions
			ObjectDictionary objDictionaryTask = new ObjectDictionary(allTasks);
			initFunctionDictionary(objDictionaryTask);	
			dataSet =  new DictionaryDataSet(pRoot, objDictionaryTask, pReportContent, pAnalysis);
			dataSet.generateDataset();

			pReportContent.addText(pText);
		}
	}
}
