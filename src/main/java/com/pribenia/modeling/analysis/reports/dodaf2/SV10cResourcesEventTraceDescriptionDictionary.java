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

/**
 * Writes one interaction scenario dictionary for each selected architectural description.
 */
public class SV10cResourcesEventTraceDescriptionDictionary implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> paramsPerId, Analysis analysis, Object context) {
		ReportContent rc = new ReportContent("");
		MegaCollection selectedArchDesc = root.getSelection("~MtM3j)mX9zO0[Architectural Description]", "~Z20000000D60[Short Name]");

			// Every parameter id is scanned. The id itself is ignored, and only the class of each
			// value decides whether that value is kept.
			for (Iterator<String> iterator = paramsPerId.keySet().iterator(); iterator.hasNext();) {
				String id = iterator.next();

				// get list of parameters for this selected id
				List<AnalysisParameter> paramGuidList =  paramsPerId.get(id);

				// go through the parameter list to get all selected objects
				for (Iterator<AnalysisParameter> iterator2 = paramGuidList.iterator(); iterator2.hasNext();) {

					// get current parameter
					AnalysisParameter param = iterator2.next();

					// get all selected Objects in this parameter
					ArrayList<MegaObject> objectList = param.getValues();

					// keep only the selected objects of the expected metaclass
					for (Iterator<MegaObject> iterator3 = objectList.iterator(); iterator3.hasNext();) {
						MegaObject currentObject = iterator3.next();
						// Values of any other class are dropped without notice.
						if (currentObject.getType(null).getClassObject().sameID("0D6D0FED4987018F")) {
							selectedArchDesc.insert(currentObject);
						}
					}
				}
			}

		writeObjectDictionary(root,selectedArchDesc,rc,analysis);

		return rc;
	}

	/**
	 * The initObjectDictionary procedure initializes the object dictionary
	 * with all hierarchical links from the object, and all additional attributes
	 * to report
	 * @param dictionary
	 */
	private void initObjectDictionary(ObjectDictionary dictionary) {
		// The description link gets blank texts, unlike the two tables below, which carry an intro
		// and a title.
		dictionary.setIntro("");
		dictionary.setTitle("~k(cwrf0ZAvl0[Interaction Scenarios]");
		dictionary.setNoObjectText("");

		DictionaryLink dl = new DictionaryLink("~H0(yusF56vI0[Description]");
		dl.setIntro("");
		dl.setTitle("");
		dl.setNoObj("");
		dictionary.addLink(dl);


		dl = new DictionaryLink("~Udd6AnnE6H60[Owned Object]");
		dl.setIntro("~RzdmoLSNAbp0[The following table lists the instances owned by the current interaction scenario.]");
		dl.setTitle("~t(cw)i0ZAjp0[Instances]");
		dl.setNoObj("");
		dictionary.addLink(dl);

		dl = new DictionaryLink("~Nbd68inE6120[Owned Message Instance]");
		dl.setIntro("~4(dmROSNATB1[The following table lists the message instances owned by the current interaction scenario.]");
		dl.setTitle("~azcwVj0ZAXy0[Message Instances] ");
		dl.setNoObj("");
		dictionary.addLink(dl);

		// These two attributes are reported for every scenario alongside the links.
		dictionary.addProperty("~KRRqd(meDHsG[DoDAF 2.0 Object View Type]");
		dictionary.addProperty("~f10000000b20[Comment]");
	}

	/**
	 * Writes the object dictionnary for interaction scenarios
	 * @param root
	 * @param selectedObjects = the list of selected architectural descriptions
	 * @param rc = the report content
	 * @param analysis 
	 */
	private void writeObjectDictionary(MegaRoot root, MegaCollection selectedObjects, ReportContent rc, Analysis analysis) {
		// The same line object is reused for every separator.
		Text emptyLine = new Text("<br/>",false);
		emptyLine.isHtml(true);

		// interaction scenario selection with short names (result unused)
		root.getSelection("~P2zmFOC56TD0[Interaction Scenario]", "~Z20000000D60[Short Name]");

		MegaCollection mcSubIntScen = null;
		MegaObject om_CurSubIntScen = null;

		for (Iterator<MegaObject> iterator = selectedObjects.iterator(); iterator.hasNext();) {
			MegaObject currentIntScen = iterator.next();

			// A fresh collection for each selected object keeps each dictionary limited to that
			// object's scenarios.
			MegaCollection mcIntScen = root.getSelection("~P2zmFOC56TD0[Interaction Scenario]", "~Z20000000D60[Short Name]");

			//get sub interaction scenarios
			mcSubIntScen = currentIntScen.getCollection("~I5ROz(PfDvAH[DoDAF2 - All System Interaction Scenarios]" , "~Z20000000D60[Short Name]");

			for (Iterator<MegaObject> currentSubScenario = mcSubIntScen.iterator(); currentSubScenario.hasNext();) {
				om_CurSubIntScen= currentSubScenario.next();
				mcIntScen.insert(om_CurSubIntScen);
			}//end loop on subscenarios

			ObjectDictionary objectDictionary = new ObjectDictionary(mcIntScen);

			initObjectDictionary(objectDictionary);

			//add the object name as title
			if (selectedObjects.size() > 1) {
				rc.addMegaObject(new MegaObjectProperty(currentIntScen.megaUnnamedField(),"~Z20000000D60[Short Name]"));
			}

			DictionaryDataSet dictionaryDataSet = new DictionaryDataSet(root, objectDictionary, rc, analysis);
			dictionaryDataSet.generateDataset();

			// One empty line follows each dictionary and one more comes at the end. With nothing
			// selected, only that final line is written.
			rc.addText(emptyLine);

		}//end root objects

		rc.addText(emptyLine);
	}
}
