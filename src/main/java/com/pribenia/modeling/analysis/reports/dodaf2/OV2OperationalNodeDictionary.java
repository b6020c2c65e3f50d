/*
 * Builds an operational-node dictionary report. getReportContent sorts the objects from all
 * parameters by class ID into an architecture collection and a node collection.
 * writeObjectDictionary then takes one of two paths. When no node was picked, it writes one
 * dictionary per architecture, filled from that architecture's All Operational Nodes (EAF)
 * collection. Otherwise it lists the architecture names and writes one dictionary over the picked
 * nodes. In both paths initObjectDictionary sets up each new ObjectDictionary before a
 * DictionaryDataSet appends it to the one shared ReportContent.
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

public class OV2OperationalNodeDictionary implements AnalysisReportWithContext{

	/**
	 * Returns the same ReportContent object that writeObjectDictionary appends to. The analysis
	 * argument is only passed through, and actionc is never read.
	 */
	public ReportContent getReportContent(MegaRoot mega, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object actionc) {		
		ReportContent reportContent = new ReportContent("");
		
		// Identify selected objects from parameters
		MegaCollection mcArchi = mega.getSelection("~MtM3j)mX9zO0[Architectural Description]", "~Z20000000D60[Short Name]");
		// These two collections receive the sorted parameter values. writeObjectDictionary later
		// uses the size of the node collection to choose its path.
		MegaCollection mcOpNodes = mega.getSelection("~irUiO9B5iCO0[Business Function]", "~Z20000000D60[Short Name]");
		
		// Every key in the map is visited and the key itself is never checked, so values from any
		// parameter are sorted by class alone. Each value is cast to MegaObject, so a value of
		// another type throws here.
		Iterator itParamKey = parameters.keySet().iterator();
		while (itParamKey.hasNext()) {
		    String paramKey = (String) itParamKey.next();

		    List<AnalysisParameter> listParamObject = parameters.get(paramKey);

		    Iterator itListParamObject = listParamObject.iterator();
		    while (itListParamObject.hasNext()) {
		    	AnalysisParameter paramObject = (AnalysisParameter) itListParamObject.next();

		    	List listParamValues = paramObject.getValues();

		    	Iterator itListParamValues = listParamValues.iterator();
		    	// A value whose class matches neither of the two IDs is dropped. A value whose
		    	// class matches both cannot occur, because the else-if tests the architecture ID
		    	// first.
		    	while (itListParamValues.hasNext()) {
		    		// get the MegaObject
		    		MegaObject oSelected = (MegaObject) itListParamValues.next();
		    		
		    		// Sort object regarding their type
		    		if (oSelected.getType(null).getClassObject().sameID("0D6D0FED4987018F"))
		    			mcArchi.insert(oSelected);
		    		else if (oSelected.getType(null).getClassObject().sameID("B1EDB2582C140183"))
		    			mcOpNodes.insert(oSelected);
		    	}
		    }
		}
		
		// Generate Object Dictionary
		writeObjectDictionary(mega, "~(S48SzoKAbg1[All Operational Nodes (EAF)]", mcArchi, mcOpNodes, reportContent, analysis);
		
		// With no architectures and no nodes, nothing is appended, and the empty content created
		// at the start is returned.
		return reportContent;
	}
	
	
	/**
	 * Runs once on each new ObjectDictionary in both branches of writeObjectDictionary, so every
	 * link registered here appears in every dictionary this report writes.
	 */
	private void initObjectDictionary (ObjectDictionary objectDictionary) {
		objectDictionary.setIntro("");
		objectDictionary.setTitle("~kPd4DFry8fN4[Operational Node List]");
		objectDictionary.setNoObjectText("~mj1h3sgn8j60[No operational node]");
		
		// Attribute
		objectDictionary.addLink(new DictionaryLink("~0qUiBBB5i0Q1[Description]"));
		
		// "Sub-Operational Nodes List" - Composition
		DictionaryLink dlSOpNodesL = new DictionaryLink("~0tUilEB5iCN3[Sub-Business Function]");
		dlSOpNodesL.setIntro("~wer2kpm19Xu0[Sub-Operational Nodes List Intro]");
		dlSOpNodesL.setTitle("~bDY0OmKl81z1[Sub Operational Nodes]");
		dlSOpNodesL.setNoObj("");
		
		objectDictionary.addLink(dlSOpNodesL);
		
		// "Composition"
		DictionaryLink dlBusFunction = new DictionaryLink("~veF6Rt1cAnK0[Business Function Used]");	
		// This link reuses the intro and title of the sub-node link. It is never added on its own;
		// it is only reached by nesting it under the Owned Business Function Component link below.
		dlBusFunction.setIntro("~wer2kpm19Xu0[Sub-Operational Nodes List Intro]");
		dlBusFunction.setTitle("~bDY0OmKl81z1[Sub Operational Nodes]");
		dlBusFunction.setNoObj("");
		
		DictionaryLink dlComposition = objectDictionary.addIndirectLink("~UgF6fo1cALE0[Owned Business Function Component]", dlBusFunction);
		dlComposition.setIntro("(As in %S%)");	
		dlComposition.setTitle("~5Hu41eXv9fb2[Composition]");	
		
		// "Activities List"
		DictionaryLink dlActivities = new DictionaryLink("~mU2Uk)78zC35[Activity]");
		dlActivities.setIntro("~b12L2c6UA5q0[Linked Activites Intro]");
		dlActivities.setTitle("~Sng3jJpz8P33[Activities List]");
		dlActivities.setNoObj("");
		
		objectDictionary.addLink(dlActivities);

		// "OrgUnits List"
		DictionaryLink dlOrgUnits = new DictionaryLink("~Uf(xqTF3nmT0[Org-Unit]");
		dlOrgUnits.setIntro("~O22Lsa6UA5i0[Linked OrgUnits Intro]");
		dlOrgUnits.setTitle("~vaWxCOlp6n20[Org-Units]");
		dlOrgUnits.setNoObj("");
		
		objectDictionary.addLink(dlOrgUnits);

		// Service points and request points both come from the Owned Interaction Endpoint link.
		// Only the metaclass filter tells them apart, so the same link is registered twice with
		// different filters.
		DictionaryLink dlSPoint = new DictionaryLink("~zqv6P0YBADT0[Owned Interaction Endpoint]");
		dlSPoint.setIntro("~zo(VE8vcAHS2[The following table lists the service points]");
		dlSPoint.setTitle("~1n(VO9vcAvV2[Service Points]");
		dlSPoint.setNoObj("");
		dlSPoint.setMetaclassFilter("~qtv62qXBALA0[Service Point]");

		objectDictionary.addLink(dlSPoint);
		
		DictionaryLink dlSPointSpec = new DictionaryLink("~76V9UgYBAzY0[Service Point Specification]");
		dlSPointSpec.setIntro("~(n(VG6vcAHG2[The following table lists the Service Point Specifications.]");
		dlSPointSpec.setTitle("~Cn(V97vcAbP2[Service Point Specifications]");
		dlSPointSpec.setNoObj("");

		// dlSPoint now points at the link returned by addIndirectLink. The direct service-point
		// link added above stays registered unchanged, and the title and filter below are set on
		// the returned link itself.
		dlSPoint = objectDictionary.addIndirectLink("~zqv6P0YBADT0[Owned Interaction Endpoint]", dlSPointSpec);
		dlSPoint.setIntro("");
		dlSPoint.setTitle("~1n(VO9vcAvV2[Service Points]");
		dlSPoint.setNoObj("");
		dlSPoint.setMetaclassFilter("~qtv62qXBALA0[Service Point]");

		DictionaryLink dlRPoint = new DictionaryLink("~zqv6P0YBADT0[Owned Interaction Endpoint]");
		dlRPoint.setIntro("~UhhbZl9kAjm0[The following table lists the request points]");
		dlRPoint.setTitle("~bo(V1AvcAXZ2[Request Points]");
		dlRPoint.setNoObj("");
		dlRPoint.setMetaclassFilter("~cqv6TqXBAnB0[Request Point]");
		
		objectDictionary.addLink(dlRPoint);		

		DictionaryLink dlRPointSpec = new DictionaryLink("~o4V9EiYBAbc0[Request Point Specification]");
		dlRPointSpec.setIntro("~am(V5BvcADd2[The following table lists the Request Point Specifications.]");
		dlRPointSpec.setTitle("~jp(VVBvcA5o2[Request Point Specifications]");
		dlRPointSpec.setNoObj("");

		// Same pattern as for service points: the variable is reused for the returned indirect
		// link, and its filter is set again on that link.
		dlRPoint = objectDictionary.addIndirectLink("~zqv6P0YBADT0[Owned Interaction Endpoint]", dlRPointSpec);
		dlRPoint.setIntro("");
		dlRPoint.setTitle("~bo(V1AvcAXZ2[Request Points]");
		dlRPoint.setNoObj("");
		dlRPoint.setMetaclassFilter("~cqv6TqXBAnB0[Request Point]");		

		// This link is reached only through the Assigned Participant indirect link below. Its
		// filter narrows BPMN elements to functional activities.
		DictionaryLink dlFuncAct = new DictionaryLink("~vzUBMz2C9vL0[BPMN Element]");
		dlFuncAct.setIntro("~UJaw7IlCCLh0[The following table lists the functional activities.]");
		dlFuncAct.setTitle("~IHawAHlCCPc0[Functional activities]");
		dlFuncAct.setNoObj("");
		dlFuncAct.setMetaclassFilter("~ThXPLe61za91[Functional Activity]");

		DictionaryLink dlParticip = objectDictionary.addIndirectLink("~(4ORSxcC9be0[Assigned Participant]", dlFuncAct);
		dlParticip.setIntro("");
		dlParticip.setTitle("~EIaw45lCCnQ0[Participant]");		
		
		
	}	
	
	

	/**
	 * mcDiagram holds the architectures, mcCurrObject the picked nodes, and scope names the
	 * collection read from each architecture when no node is picked. Example: no node and
	 * architectures A and B give A's name, its dictionary and a break, then the same for B. Nodes
	 * N1 and N2 with architecture A give A's name, a break, one dictionary over N1 and N2, and a
	 * final break.
	 */
	private void writeObjectDictionary (MegaRoot mega, String scope, MegaCollection mcDiagram, MegaCollection mcCurrObject, ReportContent reportContent, Analysis analysis) {
		// This single Text instance is appended after every dictionary and, in the else branch,
		// after every architecture name.
		Text txtLineBreak = new Text("<br/>",false);
		txtLineBreak.isHtml(true);

		String sgClassEnvironment = "~DK5MW5cvDXFT[Environment]";		
		String sgSNField = "~Z20000000D60[Short Name]";
		
		mega.getSelection(sgClassEnvironment, sgSNField);
		
		Iterator itrDiag;
		Iterator itrCurrObject;
		MegaObject oCurrEnv;
		
		// Empty collection = No parameter selected or multi-selection list box
		if (mcCurrObject.size() == 0) {
			itrDiag = mcDiagram.iterator();

			while(itrDiag.hasNext()) {
			    MegaObject oCurrDiagram = ((MegaObject)itrDiag.next());

			    // A fresh Environment selection on each pass keeps each dictionary limited to the
			    // current architecture's nodes. The scope collection is copied into it one object
			    // at a time.
			    MegaCollection mcEnv = mega.getSelection(sgClassEnvironment, sgSNField);

			    itrCurrObject = oCurrDiagram.getCollection(scope, sgSNField).iterator();
			    while (itrCurrObject.hasNext()) {
			    	MegaObject oCurr = ((MegaObject)itrCurrObject.next());
			    	mcEnv.insert(oCurr);
			    }

			    ObjectDictionary objectDictionary = new ObjectDictionary(mcEnv);		

			    // Init Dictionary generation
			    initObjectDictionary(objectDictionary);	

			    // Report 
			    if (mcDiagram.size() > 1)
			    	reportContent.addMegaObject(new MegaObjectProperty(oCurrDiagram.megaUnnamedField(), sgSNField));

			    // Each architecture's name is printed only when mcDiagram holds more than one
			    // architecture. Every DictionaryDataSet writes into the shared reportContent, so
			    // the output follows the loop order.
			    DictionaryDataSet dds = new DictionaryDataSet (mega, objectDictionary, reportContent, analysis);
			    dds.generateDataset ();
			    
			    reportContent.addText(txtLineBreak);
			}
		} 
		// Dictionary generation based on the selected objects
		else {

			// All picked nodes go into one dictionary whatever architecture they belong to. The
			// architectures only contribute the name list printed before it.
			ObjectDictionary objectDictionary = new ObjectDictionary(mcCurrObject);		

			// Init Dictionary generation
			initObjectDictionary(objectDictionary);	

			// Report 
			itrDiag = mcDiagram.iterator();
			while(itrDiag.hasNext()) {
				oCurrEnv = ((MegaObject)itrDiag.next());
				
				reportContent.addMegaObject(new MegaObjectProperty(oCurrEnv.megaField(), sgSNField));
				reportContent.addText(txtLineBreak);
			}
			DictionaryDataSet dds = new DictionaryDataSet (mega, objectDictionary, reportContent, analysis);
			dds.generateDataset ();

			reportContent.addText(txtLineBreak);
		}
	}
}
