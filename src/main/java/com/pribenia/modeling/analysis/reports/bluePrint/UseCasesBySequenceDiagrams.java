/*
 * Builds a two-column table pairing each use case of a context project, and of its child projects,
 * with the sequence diagrams that describe its interactions. getReportContent takes the context ID
 * from the parameters and looks the project up in the project collection. It then gets the use
 * cases through collectUseCase and fills a map through collectSequenceDG. The table is built from
 * that map, with each row's diagrams shown in a nested list view. A logging session is opened only
 * when an exception is caught.
 */
package com.pribenia.modeling.analysis.reports.bluePrint;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UseCasesBySequenceDiagrams implements AnalysisReport {

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> inputParameters,
			Object envtConfig) {
		ReportContent report = new ReportContent("");
		Dataset dsMain = new Dataset("");
		Dimension dRow = new Dimension("");
		Dimension dCol = new Dimension("");

		try {

			Map<MegaObject, ArrayList<MegaObject>> mapUseCaseToDiagrams = new HashMap<MegaObject, ArrayList<MegaObject>>();

			// Holds the megaField of the last parameter value found, or null when no parameter
			// carries a value.
			Object currentID = currentObject(inputParameters);

			MegaCollection projectCollection = root.getCollection("~qekPESs3iG30[Project]");
			// Unlike the other two reports, this resolves the context within the project
			// collection rather than by a root-wide ID lookup.
			MegaObject o = projectCollection.get(currentID);
			MegaCollection coll = collectUseCase(root, o);

			collectSequenceDG(root, mapUseCaseToDiagrams, coll);

			// The row count comes from the use case query, while the rows themselves are filled
			// from the map below.
			dRow.setSize(coll.size());
			dCol.setSize(2);
			dsMain.addDimension(dRow);
			dsMain.addDimension(dCol);

			dCol.addItem(new MegaObjectProperty("~l8rEljZmoG00[Use Case]", "~Z20000000D60[Short Name]", false, null));
			dCol.addItem(new MegaObjectProperty("~KekPBSs3iS10[Diagram]", "~Z20000000D60[Short Name]", false, null));

			int rowIdx = 0;
			// The map is a HashMap keyed by MegaObject, so rows come in the map's iteration order,
			// not the query order.
			for (Map.Entry<MegaObject, ArrayList<MegaObject>> entry : mapUseCaseToDiagrams.entrySet()) {
				MegaObject uc = entry.getKey();
				rowIdx++;
				dsMain.addItem(new MegaObjectProperty(uc.megaField(), "Short Name"), rowIdx + "," + 1);
				ArrayList<MegaObject> interactionDiagrams = entry.getValue();

				Dataset dm = new Dataset("");
				Dimension dInteractions = new Dimension("");
				dInteractions.setSize(interactionDiagrams.size());
				dm.addDimension(dInteractions);
				// i gives the 1-based position key in the nested dataset: the first diagram is
				// "1", the second "2".
				int i = 0;
				for (MegaObject diag : interactionDiagrams) {
					dm.addItem(new MegaObjectProperty(diag.megaField(), "Short Name"), (i + 1) + "");
					i++;
				}
				View dmNested = new View(report.addDataset(dm));
				dmNested.addRenderer("~YEgdzIQqB1E1[list]");
				dsMain.addItem(dmNested, rowIdx + "," + 2);
			}
			int ids = report.addDataset(dsMain);
			View vCells = new View(ids);
			vCells.addRenderer("~WCgdfMQqBzc1[table]");
			report.addView(vCells);

		} catch (Exception e) {
			ErrorLogFormater logger = new ErrorLogFormater();
			logger.openSession(root);
			logger.addSessionInfo("Component",
					"(Java) System Blue Print : Use case by sequence diagrams : getReportContent");

			logger.logMessage("Report generation failed:");
			logger.logError(e);
			logger.closeSession();
		}
		return report;
	}

	/**
	 * Runs one query per use case. It selects use cases by that use case's name, then their owned
	 * interactions whose description nature is the sequence-diagram value, then the diagrams
	 * describing those interactions. Because it matches by name, use cases that share a name get
	 * the same diagrams.
	 */
	private void collectSequenceDG(MegaRoot root, Map<MegaObject, ArrayList<MegaObject>> mapUseCaseToDiagrams,
			MegaCollection coll) {
		Object currentID = null;
		for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
			MegaObject uc = (MegaObject) iterator.next();
			MegaCollection collSequence;
			collSequence = root.getSelection("Select [Use-Case] Into @cases Where  [Name] = \"" + uc.megaUnnamedField()
					+ "\"\r\n " + "Select [Interaction (UML)] Into @usedinteraction Where [Owner Behavior] in @cases\r\n "
					+ "Select [Interaction (UML)] From @usedinteraction Into @interactions Where [Description].[Nature] = 'SEQUENCEDIAG(SBP)'\r\n "
					+ "Select [Diagram] Where [Described Element] in @interactions\r\n", new Object[] {});

			ArrayList<MegaObject> theSequenceDiagrams = new ArrayList<MegaObject>();
			for (Iterator iterator2 = collSequence.iterator(); iterator2.hasNext();) {
				MegaObject sd = (MegaObject) iterator2.next();
				theSequenceDiagrams.add(sd);
			}

			// Every use case gets an entry, with an empty list when no diagram matched, so each
			// one yields a row.
			mapUseCaseToDiagrams.put(uc, theSequenceDiagrams);
		}
	}

	/**
	 * Selects projects named after the context object or having it as parent project, then their
	 * packages and all nested subpackages. It keeps those stereotyped as use case groups and
	 * returns the use cases in them.
	 */
	private MegaCollection collectUseCase(MegaRoot root, MegaObject o) {
		MegaCollection coll = root.getSelection("Select [Project] Into @Projects Where  [Name] = \""
				+ o.megaUnnamedField() + "\"  or  [Parent Project] = \"" + o.megaUnnamedField() + "\"\r\n "
				+ "Select ~h8rEkjZmo400{S}[Package] Into @pkgroot Where ~J)PuYAUWtS10{P}[Project] In @Projects\r\n "
				+ "Select ~h8rEkjZmo400{S}[Package] Into @subpkg Where ~76NGuBcmoOO0{P}[Owner Package] Deeply in @pkgroot\r\n "
				+ "Select ~h8rEkjZmo400{S}[Package] From @pkgroot Or @subpkg Into @pkgs Where ~NG9g1Zwqoq60{P}[Stereotype] = '~rQMAUdouoe00[Use case group]'\r\n "
				+ "Select ~l8rEljZmoG00{S}[Use-Case] Where ~JTe5KUHroG00{P}[Package] in @pkgs\r\n " + "", new Object[] {});
		return coll;
	}

	/**
	 * Walks every parameter list and value, overwriting each time, so only the last value seen
	 * counts. Which value is last follows the map's key iteration order.
	 */
	private Object currentObject(Map<String, List<AnalysisParameter>> inputParameters) {
		Object currentID = null;
		for (String key : inputParameters.keySet()) {
			for (AnalysisParameter p : inputParameters.get(key)) {
				for (MegaObject object : p.getValues()) {
					currentID = object.megaField();
				}
			}
		}
		return currentID;
	}
}
