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

/**
 * OV-4 - Organization Relationships Chart - Organization Dictionary report.
 */

public class OV4OrgUnitDictionary implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context) {
		// A single ReportContent collects the output of every dictionary written below, in the
		// order they are added.
		ReportContent content = new ReportContent("");

		/*
		 * Org-Units and diagrams may be selected, but the report displays the orgUnits only, not the diagrams
		 * If a diagram is selected, use its org-units only
		 */
		MegaCollection orgUnitCollec = root.getSelection("~MtM3j)mX9zO0[Architectural Description]", new Object[] { "~Z20000000D60[Short Name]" });
		// Both collections are filled from the parameters below. Only their first argument
		// differs.
		MegaCollection diagramCollec = root.getSelection("~QrUiM9B5iCN0[Org-Unit]", new Object[] { "~Z20000000D60[Short Name]" });

		//We get each selection from all of the parameters
		for (String s : parameters.keySet()) {
		    // Every parameter list is scanned whatever its key, so selection order alone decides
		    // output order. Objects of any other class are dropped.
		    for (AnalysisParameter parameter : parameters.get(s)) {
			for (MegaObject o : parameter.getValues()) {
			    if (o.getType(null).getClassObject().sameID("0D6D0FED4987018F")) { //Architecure
				orgUnitCollec.insert(o);
			    } else if (o.getType(null).getClassObject().sameID("B1EDB2562C140173")) { //Diagram
				diagramCollec.insert(o);
			    }
			}
		    }
		}

		// Org-units are reached from each selected object through this query whenever no org-unit
		// or diagram was selected.
		writeObjectDictionary(root,"~nwEJwjMc9HA3[All Org-Units (EAF)]", orgUnitCollec, diagramCollec, content, analysis);

		return content;
	}
	/**
	 * Set generic elements(properties, links etc...) to be displayed by the
	 * {@link ObjectDictionary} to print this report's objects dictionary.
	 * 
	 * @param objD
	 *            an instance of ObjectDictionary
	 */
	private void initObjectDictionary(ObjectDictionary objD) {
		// These setters configure one dictionary. Each call site passes a freshly created
		// ObjectDictionary.
		objD.setIntro("~fQd4DWsy8b56[OrgUnit Intro]");
		objD.setTitle("~cQd4nYry8Ty4[OrgUnit List]");
		objD.setNoObjectText("~mqfo0ODo8vT1[No OrgUnit]");
		DictionaryLink linkToDescription = new DictionaryLink("~AsUi0DB5i0R2[Description]");
		objD.addLink(linkToDescription);
		DictionaryLink linkOrgUnitUsed = new DictionaryLink("~13S2olH)B1w0[Org-Unit Used]");
		linkOrgUnitUsed.setIntro("~sOd4q8sy8Ti5[OrgUnit List Intro]");
		linkOrgUnitUsed.setTitle("~9Qd4WTsy8X(5[Sub OrgUnit List]");
		linkOrgUnitUsed.setNoObj("");
		// Composition rows are reached indirectly: Org-Unit Component is followed through the
		// Org-Unit Used link defined just above.
		DictionaryLink linkAllOrgUnit = objD.addIndirectLink("~00S2fkH)BXo0[Org-Unit Component]", linkOrgUnitUsed);
		linkAllOrgUnit.setIntro("(As in %S%)");
		linkAllOrgUnit.setTitle("~5Hu41eXv9fb2[Composition]");
		objD.addProperty("~XpFbeKfOn400[Org-Unit Type]");// OrgUnitType
		objD.addProperty("~f10000000b20[Comment]");
		// The sub org-unit rows list the same two properties as the main rows, so these lines must
		// change together with the ones above.
		linkOrgUnitUsed.addProperty("~XpFbeKfOn400[Org-Unit Type]");
		linkOrgUnitUsed.addProperty("~f10000000b20[Comment]");

	}

	/**
	 * Calls the {@link ObjectDictionary} to format this report's org-unit
	 * dictionaries
	 * 
	 * @param root
	 *            the MEGA root
	 * @param InitialPathToUseForLinks
	 *            the query used to get the org-units of each architecture
	 * @param orgUnitCollec
	 *            the selected architectures
	 * @param diagramCl
	 *            the selected org-units or diagrams
	 * @param content
	 *            the report's content
	 * @param analysis
	 *            the current analysis
	 */
	private void writeObjectDictionary(MegaRoot root, String InitialPathToUseForLinks, MegaCollection orgUnitCollec, MegaCollection diagramCl, ReportContent content, Analysis analysis) {
		// One HTML Text instance is reused as the separator after each heading and dictionary.
		Text text = new Text("<br/>", false);
		text.isHtml(true);

		MegaCollection resourceCl = root.getSelection("~jf(xqTF3niU0[Resource]", new Object[] { "~Z20000000D60[Short Name]" });


		//We check if the user selected orgUnit or a diagram
		//If none, use the org-units of each architecture
		if (diagramCl.size() == 0) {
			for (Iterator i = orgUnitCollec.iterator(); i.hasNext();) {
				MegaObject resourc = (MegaObject) i.next();

				// The collection is recreated on every pass, so each architecture gets a
				// dictionary holding only its own org-units.
				resourceCl = root.getSelection("~jf(xqTF3niU0[Resource]", new Object[] { "~Z20000000D60[Short Name]" });
				MegaCollection collecTemp = resourc.getCollection(InitialPathToUseForLinks, new Object[] { "~Z20000000D60[Short Name]" });
				for (Iterator j = collecTemp.iterator(); j.hasNext();) {
					MegaObject obj = (MegaObject) j.next();
					resourceCl.insert(obj);
				}

				ObjectDictionary objD = new ObjectDictionary(resourceCl);
				initObjectDictionary(objD);

				// The architecture name is written as a heading only when more than one
				// architecture is selected.
				if (orgUnitCollec.size() > 1){
					content.addMegaObject(new MegaObjectProperty(resourc.megaUnnamedField(), "~Z20000000D60[Short Name]"));
				}

				DictionaryDataSet dds = new DictionaryDataSet(root, objD, content, analysis);
				dds.generateDataset();

				content.addText(text);
			}

		} else { //an org-unit or a diagram has been selected

			//Get all of the Org-Units from the selected diagrams
			MegaCollection collecTemp = root.getSelection("", new Object[] { });
			// Class identifiers are resolved once, outside the loop, and compared as megaField
			// strings. An object of neither class adds nothing.
			String orgUnitMegaClassID = root.getObjectFromID("~QrUiM9B5iCN0[Org-Unit]").megaField();
			String diagramMegaClassID = root.getObjectFromID("~KekPBSs3iS10[Diagram]").megaField();

			for (Iterator orgUnitOrDiagram = diagramCl.iterator(); orgUnitOrDiagram.hasNext();) {
				MegaObject orgUnitOrDiag = (MegaObject) orgUnitOrDiagram.next();
				if (orgUnitOrDiag.getClassObject().megaField().equals(orgUnitMegaClassID)) {
					//It's an org-unit
					collecTemp.insert(orgUnitOrDiag);
				}else if (orgUnitOrDiag.getClassObject().megaField().equals(diagramMegaClassID)) {
					//It's a diagram: get all org-units from this diagram
					MegaCollection orgUnitsFromThisDiagramCollection = orgUnitOrDiag.getCollection("~MqUirAB5iqC1[Org-Unit]", new Object[] { "~Z20000000D60[Short Name]" });
					for (Iterator orgUnitFromDiag = orgUnitsFromThisDiagramCollection.iterator(); orgUnitFromDiag.hasNext();) {
						MegaObject orgUnitOfThisDiag = (MegaObject) orgUnitFromDiag.next();
						collecTemp.insert(orgUnitOfThisDiag);
					}
				}
			}

			//Dictionary
			ObjectDictionary objD = new ObjectDictionary(collecTemp);
			initObjectDictionary(objD);
			// Each selected architecture name is written, followed by a separator, ahead of the
			// single combined dictionary.
			for (Iterator orgUnitOrDiagram = orgUnitCollec.iterator(); orgUnitOrDiagram.hasNext();) {
				MegaObject orgUnitOrDiag = (MegaObject) orgUnitOrDiagram.next();
				content.addMegaObject(new MegaObjectProperty(orgUnitOrDiag.megaField(), "~Z20000000D60[Short Name]"));
				content.addText(text);
			}
			DictionaryDataSet dds = new DictionaryDataSet(root, objD, content, analysis);
			dds.generateDataset();

			content.addText(text);
		}
	}

}
