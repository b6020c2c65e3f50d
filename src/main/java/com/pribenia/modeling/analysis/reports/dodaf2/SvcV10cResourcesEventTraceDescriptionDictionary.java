/*
 * Writes one interaction-scenario dictionary per architectural description picked as a parameter.
 * getReportContent keeps only parameter values of one class id and hands them to
 * writeObjectDictionary. For each description, that method gathers the scenarios of a named
 * collection into a fresh selection and wraps them in an ObjectDictionary configured by
 * initObjectDictionary. It then generates the output through DictionaryDataSet. A description
 * header is written only when more than one description was picked.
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

public class SvcV10cResourcesEventTraceDescriptionDictionary implements AnalysisReportWithContext {

	
	@SuppressWarnings("unchecked")
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object reportObject)  {
		ReportContent content = new ReportContent("");
		MegaCollection adList = root.getSelection("~MtM3j)mX9zO0[Architectural Description]", "~Z20000000D60[Short Name]");
		

		// get list of Architectural Descriptions from Parameter
		for (Iterator<String> iter = parameters.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			Iterator<AnalysisParameter> iterParam = parameters.get(key).iterator();

			while (iterParam.hasNext()) {
				// The unchecked cast assumes every value is a MegaObject; another element type
				// throws ClassCastException at the assignment below.
				List<MegaObject> list = (List<MegaObject>) iterParam.next().getValues();
				for (Iterator<MegaObject> iterator = list.iterator(); iterator.hasNext();) {							
					MegaObject listObject = iterator.next();
					// Values of any other class id are ignored, so an empty or unrelated parameter
					// list gives an empty adList and a report holding only one blank line.
					if (listObject.getType(null).getClassObject().sameID("0D6D0FED4987018F"))
						adList.insert( listObject);
				}
			}

		}
	
		
		writeObjectDictionary(root, adList, content, analysis);
		return content;
	}

	/**
	 * Adds three links, described, owned objects and owned message instances, then two properties
	 * to show for each scenario.
	 */
	private void initObjectDictionary (ObjectDictionary od) {
		// Initialize object dictionary common properties
		//$NON-NLS-BEGIN$
		od.setIntro("");
		od.setTitle("~k(cwrf0ZAvl0[Interaction Scenarios]");
		
		od.setNoObjectText("");
		//add Description link
		DictionaryLink dl = new DictionaryLink("~H0(yusF56vI0[Description]");
		dl.setIntro("");
		dl.setTitle("");
		dl.setNoObj("");
		od.addLink(dl);
		
		dl = new DictionaryLink("~Udd6AnnE6H60[Owned Object]");
		dl.setIntro("~RzdmoLSNAbp0[The following table lists the instances owned by the current interaction scenario.]");
		dl.setTitle("~t(cw)i0ZAjp0[Instances]");
		dl.setNoObj("");
		
		
		od.addLink(dl);
		
		dl = new DictionaryLink("~Nbd68inE6120[Owned Message Instance]");
		dl.setIntro("~4(dmROSNATB1[The following table lists the message instances owned by the current interaction scenario.]");
		dl.setTitle("~azcwVj0ZAXy0[Message Instances] ");
		dl.setNoObj("");
		
		od.addLink(dl);
		
		od.addProperty("~KRRqd(meDHsG[DoDAF 2.0 Object View Type]");
		od.addProperty("~f10000000b20[Comment]");
		
	
		//$NON-NLS-END$
	}
	
	
	private void writeObjectDictionary(MegaRoot root , MegaCollection listdescription, ReportContent content, Analysis analysisRef) {

		
		// Create an empty line
		final Text emptyText = new Text("<br/>", false); 
		emptyText.isHtml(true);
		
		MegaCollection adList = root.getSelection("~P2zmFOC56TD0[Interaction Scenario]", "~Z20000000D60[Short Name]");
	
			for (Iterator<MegaObject> iterator = listdescription.iterator(); iterator.hasNext();) {
				final MegaObject description = iterator.next();
				
				// A fresh selection per description keeps each dictionary limited to that
				// description's own scenarios.
				adList = root.getSelection("~P2zmFOC56TD0[Interaction Scenario]", "~Z20000000D60[Short Name]");
				
				MegaCollection adLists = description.getCollection("~I5ROz(PfDvAH[DoDAF2 - All System Interaction Scenarios]","~Z20000000D60[Short Name]");
				for (Iterator<MegaObject> iterator2 = adLists.iterator(); iterator2.hasNext();) {
					final MegaObject ad = iterator2.next();
					adList.insert(ad);
				}
				
				// Must be configured by initObjectDictionary before DictionaryDataSet reads it.
				ObjectDictionary od = new ObjectDictionary(adList);
				// Initialize object dictionary common properties
				initObjectDictionary(od);
			
				// Add a header (the description name)
				if (listdescription.size() > 1)
					content.addMegaObject(new MegaObjectProperty(description.megaUnnamedField(), "~Z20000000D60[Short Name]"));
	
				// Create object dictionaries
				new DictionaryDataSet(root, od, content, analysisRef).generateDataset();
	
				// Add an empty line
				content.addText(emptyText);
		
		
			}
			// Runs once after the loop, so two descriptions produce header, dataset, blank,
			// header, dataset, blank, blank.
			content.addText(emptyText);

		}
		
		
	

}
