/*
 * Builds a competence dictionary report. getReportContent sorts the objects from all parameters by
 * class ID into architecture and resource collections. With no resource picked,
 * writeObjectDictionary writes one dictionary per architecture from its All Competences (EAF)
 * collection. Otherwise it keeps the picked Org-Units, expands picked diagrams into the Org-Units
 * they hold, copies the result into a Resource selection and writes one dictionary over it.
 * initObjectDictionary gives every dictionary the same labels and two links.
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

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OV4CompetenceDictionary implements AnalysisReportWithContext{

	/**
	 * Returns the ReportContent that writeObjectDictionary fills. actionc is not read.
	 */
	public ReportContent getReportContent(MegaRoot mega, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object actionc) {		
		ReportContent reportContent = new ReportContent("");
		
		// Dictionnaire d'objet uniquement
				
		// Identify selected objects from parameters.
		MegaCollection mcArchi = mega.getSelection("~MtM3j)mX9zO0[Architectural Description]", "~Z20000000D60[Short Name]");
		MegaCollection mcResources = mega.getSelection("~jf(xqTF3niU0[Resource]", "~Z20000000D60[Short Name]");
		
		// Every key is visited without checking it, and each value is cast to MegaObject. Values
		// whose class matches neither ID are dropped.
		Iterator itParamKey = parameters.keySet().iterator();
		while (itParamKey.hasNext()) {
		    String paramKey = (String) itParamKey.next();

		    List<AnalysisParameter> listParamObject = parameters.get(paramKey);

		    Iterator itListParamObject = listParamObject.iterator();
		    while (itListParamObject.hasNext()) {
		    	AnalysisParameter paramObject = (AnalysisParameter) itListParamObject.next();

		    	List listParamValues = paramObject.getValues();

		    	Iterator itListParamValues = listParamValues.iterator();
		    	while (itListParamValues.hasNext()) {
		    		// get the MegaObject
		    		MegaObject oSelected = (MegaObject) itListParamValues.next();
		    		
		    		// Sort object 
		    		if (oSelected.getType(null).getClassObject().sameID("0D6D0FED4987018F"))
		    			mcArchi.insert(oSelected);
		    		else if (oSelected.getType(null).getClassObject().sameID("EFEAF774310C01EB"))
		    			mcResources.insert(oSelected);
		    	}
		    }
		}
		
		// Generate Object Dictionary
		writeObjectDictionary(mega, "~wd9JWBL)BXv0[All Competences (EAF)]", mcArchi, mcResources, reportContent, analysis);
		
		return reportContent;
	}
	
	/**
	 * Called on each new ObjectDictionary, so the Org-Unit and Component links below appear in
	 * every dictionary this report writes.
	 */
	private void initObjectDictionary (ObjectDictionary objectDictionary) {
		objectDictionary.setIntro("~F1lgCwgJCzj0[Competence intro]");
		objectDictionary.setTitle("~82lgOwgJCjm0[Competence list]");
		objectDictionary.setNoObjectText("~93lgjwgJCTp0[No competence]");
		
		//LOGICAL VIEW - COMPETENCE
		
		// "Org-Unit used"
		DictionaryLink dlOrgUnitUsed = new DictionaryLink("~Lg(xqTF3n8X0[Org-Unit]");
		dlOrgUnitUsed.setIntro("~z0lgZ)hJC1s1[Competence list intro 2]");
		dlOrgUnitUsed.setTitle("~vaWxCOlp6n20[Org-Units]");
		dlOrgUnitUsed.setNoObj("");
					
		objectDictionary.addLink(dlOrgUnitUsed);
		
		// "Sub-competence"
		DictionaryLink dlSubCompetence = new DictionaryLink("~l000L1mw6WRC[Component]");
		dlSubCompetence.setIntro("~A0lg2xgJCDs0[Competence list intro]");
		dlSubCompetence.setTitle("~G3lgq(hJC9o1[Sub Competence list]");
		dlSubCompetence.setNoObj("");

		objectDictionary.addLink(dlSubCompetence);
	}	
	
	/**
	 * mcDiagram holds the architectures and mcCurrObject the picked resources. Example: no pick
	 * with architectures A and B gives A's name, its dictionary and a break, then the same for B.
	 * A single architecture gets no name line.
	 */
	private void writeObjectDictionary (MegaRoot mega, String scope, MegaCollection mcDiagram, MegaCollection mcCurrObject, ReportContent reportContent, Analysis analysis) {
		Text txtLineBreak = new Text("<br/>",false);
		txtLineBreak.isHtml(true);	

		String sgSNField = "~Z20000000D60[Short Name]";
		
		Iterator itrDiag;
		Iterator itrCurrObject;
		MegaObject oCurrDiag ;	
		
		// mcEnv is filled only in the else branch. The per-architecture branch builds a fresh
		// selection on each pass instead.
		MegaCollection mcEnv = mega.getSelection("~jf(xqTF3niU0[Resource]", sgSNField);

		// Empty collection = No parameters selected
		if (mcCurrObject.size() == 0) {
			itrDiag = mcDiagram.iterator();

			while(itrDiag.hasNext()) {
			    MegaObject oCurrDiagram = ((MegaObject)itrDiag.next());

			    // A new selection per architecture stops competences from one architecture leaking
			    // into the next architecture's dictionary.
			    MegaCollection myResourcesList = mega.getSelection("~jf(xqTF3niU0[Resource]", sgSNField);

			    itrCurrObject = oCurrDiagram.getCollection(scope, sgSNField).iterator();
			    while (itrCurrObject.hasNext()) {
			    	MegaObject oCurr = ((MegaObject)itrCurrObject.next());
			    	myResourcesList.insert(oCurr);
			    }

			    ObjectDictionary objectDictionary = new ObjectDictionary(myResourcesList);		

			    // Init Dictionary generation
			    initObjectDictionary(objectDictionary);	

			    // Report 
			    if (mcDiagram.size() > 1)
			    	reportContent.addMegaObject(new MegaObjectProperty(oCurrDiagram.megaUnnamedField(), sgSNField));

			    DictionaryDataSet dds = new DictionaryDataSet (mega, objectDictionary, reportContent, analysis);
			    dds.generateDataset ();
			    
			    reportContent.addText(txtLineBreak);
			}
		} 
		// Dictionary generation based on a diagram
		else {
			// Collect the Org-Units selected directly or shown on the selected diagrams
			MegaCollection mcResourceToAnalyze = mega.getSelection("");
			
			// An object's class is tested by comparing the megaField of its class object with
			// those of the Org-Unit and Diagram metaclasses. Objects of any other class are
			// dropped. Example: picks of Org-Unit U and a diagram showing U1 and U2 give U, U1 and
			// U2.
			String sgOrgUnitMetaclassField = mega.getObjectFromID("~QrUiM9B5iCN0[Org-Unit]").megaField();
			String sgDiagramMetaclassField = mega.getObjectFromID("~KekPBSs3iS10[Diagram]").megaField();
			
			itrCurrObject = mcCurrObject.iterator();
			while (itrCurrObject.hasNext()) {
				MegaObject  oCurrOrgUnit = (MegaObject ) itrCurrObject.next();
				
				if (oCurrOrgUnit.getClassObject().megaField().equals(sgOrgUnitMetaclassField))
					mcResourceToAnalyze.insert(oCurrOrgUnit);
				
				else if (oCurrOrgUnit.getClassObject().megaField().equals(sgDiagramMetaclassField)) {
					// A diagram contributes the Org-Units in its Org-Unit collection; the diagram
					// itself is not kept.
					MegaCollection mcOURelatedToDiagram = oCurrOrgUnit.getCollection("~MqUirAB5iqC1[Org-Unit]", sgSNField);
					
					itrDiag = mcOURelatedToDiagram.iterator();
					while (itrDiag.hasNext()) {
						MegaObject oCurrOU = (MegaObject) itrDiag.next();
						mcResourceToAnalyze.insert(oCurrOU);
					}
				}
			}
			
			// Copy them into the Resource selection
			itrCurrObject = mcResourceToAnalyze.iterator();
			// The gathered Org-Units are copied into mcEnv, and the dictionary below is built on
			// that selection.
			while (itrCurrObject.hasNext()) {
				MegaObject oCurrOU = (MegaObject) itrCurrObject.next();
				mcEnv.insert(oCurrOU);
			}			
			
			ObjectDictionary objectDictionary = new ObjectDictionary(mcEnv);		

			// Init Dictionary generation
			initObjectDictionary(objectDictionary);	

			// Report 
			itrDiag = mcDiagram.iterator();
			// All architecture names are listed first, each followed by a break, and one
			// dictionary over the gathered Org-Units follows.
			while(itrDiag.hasNext()) {
				oCurrDiag = ((MegaObject)itrDiag.next());
				reportContent.addMegaObject(new MegaObjectProperty(oCurrDiag.megaField(), sgSNField));
				reportContent.addText(txtLineBreak);
			}
			DictionaryDataSet dds = new DictionaryDataSet (mega, objectDictionary, reportContent, analysis);
			dds.generateDataset ();

			reportContent.addText(txtLineBreak);
		}

	}
}
