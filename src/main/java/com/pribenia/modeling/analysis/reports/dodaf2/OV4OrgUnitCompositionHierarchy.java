/*
 * Produces an Org-Unit composition hierarchy report inside a logging session that is opened first
 * and closed in finally. getReportContent reads architecture picks and Org-Unit or diagram picks
 * from two fixed parameter keys. With no Org-Unit entry, each architecture's Root Org-Units (EAF)
 * collection goes to HierarchyReportContent. Otherwise getSubsetOrgUnitsParam reduces the picks to
 * distinct Org-Units, getRootObjects keeps those with no owner among them, and those roots are
 * rendered. initHierarchy builds the one definition used for every generation.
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
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyProperty;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.ObjectHierarchyDefinition;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OV4OrgUnitCompositionHierarchy implements AnalysisReportWithContext{

	/**
	 * Any exception in the body is logged, and the content built up to that point is returned.
	 * logger.closeSession runs on both paths.
	 */
	public ReportContent getReportContent(MegaRoot mega, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object actionC) {		
		
		ErrorLogFormater logger = new ErrorLogFormater();
		logger.openSession(mega);

		logger.addSessionInfo("Component", "(Java) New Analysis Engine: OV4OrgUnitCompositionHierarchy: getReportContent");


		ReportContent reportContent = new ReportContent("");

		try
		{
			int bMCOuCompositionMultiSelectList = 0;


			// IDs of Parameters
			String[] strArrIdParams = {"649C8A234DBA59A0", "42E9451F4DB14048"};
			// parameters.get returns null for a key that is absent. A null Org-Unit list selects
			// the per-architecture branch. The architecture list is iterated without a null check,
			// so a missing architecture entry throws and lands in the catch block.
			List lstOuCompoParamValues = parameters.get(strArrIdParams[0]);
			List lstArchParamValues = parameters.get(strArrIdParams[1]);


			MegaCollection mcOuCompoDiag = mega.getSelection("");
			MegaCollection mcArchi = mega.getSelection("");
			
			String sgClassOUforSN = "~QrUiM9B5iCN0[Org-Unit]";
			String sgSNField = "~Z20000000D60[Short Name]";
			MegaCollection mcOrgUnit = mega.getSelection(sgClassOUforSN , sgSNField);

			// Starting Hierarchy definition
			GlobalHierarchyDefinition ghd = initHierarchy();


			Iterator itListParamValues = lstArchParamValues.iterator();
			while (itListParamValues.hasNext()) {
				AnalysisParameter paramOuCompoObject = (AnalysisParameter) itListParamValues.next();

				List listParamValues = paramOuCompoObject.getValues();

				Iterator itListOuCompo = listParamValues.iterator();
				while (itListOuCompo.hasNext()) {
					// get the MegaObject
					MegaObject oSelected = (MegaObject) itListOuCompo.next();
					mcArchi.insert(oSelected);
				}
			}
			// Check optionnal parameter selection
			if (mcArchi.get(2).exists()) {
				// The flag becomes 1 when an item exists at position 2 of mcArchi. Both branches
				// then print architecture names: per pass in the first branch, all up front in the
				// second.
				bMCOuCompositionMultiSelectList = 1;
			}


			// If no Org-Unit or diagram parameter is selected
			if (lstOuCompoParamValues == null) {
				
				Iterator itrArchi = mcArchi.iterator();
				while (itrArchi.hasNext()) {
					MegaObject oCurrArchi = (MegaObject) itrArchi.next();
					if (bMCOuCompositionMultiSelectList == 1) {
						reportContent.addMegaObject(new MegaObjectProperty(oCurrArchi.megaUnnamedField(), "~Z20000000D60[Short Name]"));
					}

					String sgPath = "~cWXdikRLAbM0[Root Org-Units (EAF)]";
					MegaCollection multiArchi = oCurrArchi.getCollection(sgPath, sgSNField);

					// The current content is passed in and the returned content replaces it, so
					// each pass builds on the result of the one before. Example: architectures A
					// and B give A's name and A's roots, then B's name and B's roots.
					reportContent = new HierarchyReportContent(mega, ghd, reportContent, analysis).generateReportContent(multiArchi, null);
				}
			} 
			else {
				// All architecture names come first, each followed by an empty Text, and then one
				// hierarchy covers every picked Org-Unit.
				if (bMCOuCompositionMultiSelectList == 1) {
					Iterator itrArchi = mcArchi.iterator();
					while (itrArchi.hasNext()) {
						MegaObject oCurrArchi = (MegaObject) itrArchi.next();
						reportContent.addMegaObject(new MegaObjectProperty(oCurrArchi.megaUnnamedField(), "~Z20000000D60[Short Name]"));
						reportContent.addText(new Text("",false));
					}
				}

				Iterator itLstOuCompoParamValues = lstOuCompoParamValues.iterator();
				while (itLstOuCompoParamValues.hasNext()) {
				    AnalysisParameter paramOuCompoObject = (AnalysisParameter) itLstOuCompoParamValues.next();

				    List listParamValues = paramOuCompoObject.getValues();

				    Iterator itListOuCompo = listParamValues.iterator();
				    while (itListOuCompo.hasNext()) {
				    	// get the MegaObject
				    	MegaObject oSelected = (MegaObject) itListOuCompo.next();
				    	mcOuCompoDiag.insert(oSelected);
				    }
				}

				// Subset the param to keep only the Org-Units
				mcOrgUnit = getSubsetOrgUnitsParam(mega, mcOuCompoDiag);

				// Identify all root elements that are associated with the selected View
				MegaCollection mcRoot = getRootObjects(mega, mcOrgUnit);

				reportContent = new HierarchyReportContent(mega, ghd, reportContent, analysis).generateReportContent(mcRoot, null);
			}  
		} 
		catch (Exception e) {
			logger.logMessage("Report generation failed:");
			logger.logMessage(e.toString());
			logger.logError(e);
		}
		finally {
			logger.closeSession();
		}
		
		return reportContent;
	}


	/**
	 * Sets the labels, an Org-Unit Type property filtered to Org-Units, and one Org-Unit
	 * definition. The same GlobalHierarchyDefinition is reused for every generateReportContent
	 * call.
	 */
	private GlobalHierarchyDefinition initHierarchy() {

    	GlobalHierarchyDefinition ghd = new GlobalHierarchyDefinition();
    	// Labels
    	ghd.setIntroTxt("~wrfoaLDo8LS1[OrgUnit Tree Table]");
    	ghd.setNoObjectTxt("~mqfo0ODo8vT1[No OrgUnit]");
    	ghd.setIntroDiagramTxt("~hXNTTfSa8bN1[OrgUnit Diagram]");
    	ghd.setIntroDiagramsTxt("~PrfoYxCo8v21[OrgUnit Diagrams]");
    	
    	// Additional properties
    	HierarchyProperty hpOrgUnitType = new HierarchyProperty("~XpFbeKfOn400[Org-Unit Type]");
    	hpOrgUnitType.setMetaclassFilterField("~QrUiM9B5iCN0[Org-Unit]");  // filter on Org-Unit
    	ghd.addProperties(hpOrgUnitType);
    	
    	// Specific definition by objects Class
    	
    	// ORG-UNIT
    	ObjectHierarchyDefinition ohdCapa = new ObjectHierarchyDefinition("~QrUiM9B5iCN0[Org-Unit]");	

    	HierarchyLink orgUnitUsedLink = new HierarchyLink("~13S2olH)B1w0[Org-Unit Used]");
    	
    	// The Org-Unit Component link is built around the Org-Unit Used link, and only this outer
    	// link is added to the Org-Unit definition.
    	HierarchyLink orgUnitComponentLink = new HierarchyLink("~00S2fkH)BXo0[Org-Unit Component]", orgUnitUsedLink);
    	orgUnitComponentLink.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
    	orgUnitComponentLink.setTitleTxt("~5Hu41eXv9fb2[Composition]");

    	ohdCapa.addLink(orgUnitComponentLink);

    	ohdCapa.addDiagram(new HierarchyDiagram("~AsUi0DB5i0R2[Description]", "OUTD"));
    	
    	ghd.addHierarchyDefinition(ohdCapa);
    	
    	return ghd;
    }

	/**
	 * Keeps each Org-Unit in multiSelect that has no parent, or none of whose parents is also in
	 * multiSelect. Example: with X and Y picked and X owning Y, X is kept and Y is dropped because
	 * its parent X is in the set.
	 */
	private MegaCollection getRootObjects(MegaRoot mega, MegaCollection multiSelect) {
		
		String sgClassGenObj = "~p20000000E30[Generic Object]";
		String sgSNField = "~Z20000000D60[Short Name]";
		MegaCollection myRootsList = mega.getSelection(sgClassGenObj,sgSNField);

		Iterator itrCurrObject = multiSelect.iterator();
		while (itrCurrObject.hasNext()) {
		    MegaObject oCurr = (MegaObject) itrCurrObject.next();

		    MegaCollection myParentsInEnvironment = mega.getSelection("");

		    // A new path is built for each object. It steps from the Org-Unit through Org-Unit
		    // Usage, then from Org-Unit Component to Org-Unit Owner, and its result is taken as
		    // the object's parents.
		    ExtractionPath ep = new ExtractionPath();
		    ep.initExtractionPath(mega, null);
		    ep.addPathItem("~QrUiM9B5iCN0[Org-Unit]", "~03S2olH)Bzv0[Org-Unit Usage]", true, true);
		    ep.addPathItem("~G0S2MnG)Bjf0[Org-Unit Component]", "~)3S2fkH)BTo0[Org-Unit Owner]", true, true);

		    MegaCollection myConnectedObj = mega.getSelection("");
		    myConnectedObj.insert(oCurr);
		    myParentsInEnvironment.insert(ep.extractDataFromPath(myConnectedObj, false));

		    // No item at position 1 means the path found no parent, so the Org-Unit is a root.
		    if (!myParentsInEnvironment.get(1).exists()) {
		      myRootsList.insert(oCurr);
		    }
		    else {
		    	boolean isRoot = true;
		    	// The collection's own hasNext/next cursor walks the parents. The loop stops at
		    	// the first parent found in multiSelect, and that match disqualifies the object as
		    	// a root.
		    	while ((isRoot) && (myParentsInEnvironment.hasNext())) {
		    		MegaObject parent = null;

		    		parent = myParentsInEnvironment.next();
		    		if (multiSelect.get(parent.megaUnnamedField()).exists())
		    			isRoot = false;
		    	}
		    	if (isRoot)
		    		myRootsList.insert(oCurr);
		    }
		}
	return myRootsList;
	}
	
	/**
	 * Reduces mixed picks to distinct Org-Units. Org-Units are kept directly, diagrams are
	 * replaced by their Org-Units, and objects of any other type are dropped. The megaUnnamedField
	 * lookup skips an Org-Unit already present, so one picked directly and also shown on a picked
	 * diagram appears once.
	 */
	private MegaCollection getSubsetOrgUnitsParam (MegaRoot mega, MegaCollection diagOU) {
		String sgClassOUforSN = "~QrUiM9B5iCN0[Org-Unit]";
	    String sgSNField = "~Z20000000D60[Short Name]";
	    Iterator itrCurrObject;
	    Iterator itrDiag;
	    MegaCollection mcOrgUnit = mega.getSelection(sgClassOUforSN, sgSNField);
	   
	    itrCurrObject = diagOU.iterator();
	    while(itrCurrObject.hasNext()){
	    	MegaObject oCurrNode = (MegaObject)itrCurrObject.next();

	        if (oCurrNode.getType(sgClassOUforSN).exists()) {
		        if (!mcOrgUnit.get(oCurrNode.megaUnnamedField()).exists()){
		        	mcOrgUnit.insert(oCurrNode);
		        }
	        }
	        else if (oCurrNode.getType("~KekPBSs3iS10[Diagram]").exists()) {
	        	// A diagram is expanded into the Org-Units in its Org-Unit collection, with the
	        	// same duplicate check applied to each.
	        	MegaCollection mcOU = oCurrNode.getCollection("~MqUirAB5iqC1[Org-Unit]");
	        	
	        	itrDiag = mcOU.iterator();
	        	while (itrDiag.hasNext()) {
	        		MegaObject oOrgUIn = (MegaObject)itrDiag.next();
	    	        if (!mcOrgUnit.get(oOrgUIn.megaUnnamedField()).exists()) {
	    	        	mcOrgUnit.insert(oOrgUIn);
	    	        }
	        	}
	        }
	    }
	return mcOrgUnit;
	}
}
