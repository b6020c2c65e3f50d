/*
 * Builds a two-column table listing each use case of the context project and its child projects
 * beside the interaction scenarios linked to it. It resolves the context object from the
 * parameters and queries the use cases in use-case-group packages. Each use case's linked objects
 * go into a map keyed by the use case's unnamed field. A second pass over the same query result
 * fills column one with the use case and column two with a nested list view over a separate
 * dataset. Column headers switch to French when that is the current language.
 */
package com.pribenia.modeling.analysis.reports.bluePrint;

import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UseCasesByInteractionDiagramsReport implements AnalysisReport, AnalysisCallback {

	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> inputParameters,
			Object envtConfig) {
		// The session is closed at the end of the try block or in the catch, so it ends on both
		// the success and failure paths.
		ErrorLogFormater logger = new ErrorLogFormater();
		logger.openSession(root);
		logger.addSessionInfo("Component",
				"(Java) New Analysis Engine: Scoope objects X Deliverable : getReportContent");

		ReportContent report = new ReportContent(""); //$NON-NLS-1$
		Dataset dsMain = new Dataset(""); //$NON-NLS-1$
		Dimension dRow = new Dimension(""); //$NON-NLS-1$
		Dimension dCol = new Dimension(""); //$NON-NLS-1$

		try {

			Map<String, ArrayList<MegaObject>> mapUseCaseToDiagrams = new HashMap<String, ArrayList<MegaObject>>();
			String contextID = null;

			// The last value found among all parameters is used as the
			// context object
			for (String key : inputParameters.keySet()) {

				for (AnalysisParameter p : inputParameters.get(key)) {

					for (MegaObject object : p.getValues()) {
						contextID = object.megaField();
					}
				}
			}

			// Projects match as in the requirements report: their name or parent project equals
			// the context object's unnamed field.
			MegaObject o = root.getObjectFromID(contextID);
			MegaCollection coll = root
					.getSelection(
							"Select [Project] Into @Projects Where  [Name] = \""
									+ o.megaUnnamedField() + "\"  or  [Parent Project] = \"" + o.megaUnnamedField()
									+ "\"\r\n " + "Select ~h8rEkjZmo400{S}[Package] Into @pkgroot Where ~J)PuYAUWtS10{P}[Project] In @Projects\r\n " + "Select ~h8rEkjZmo400{S}[Package] Into @subpkg Where ~76NGuBcmoOO0{P}[Owner Package] Deeply in @pkgroot\r\n "
									+ "Select ~h8rEkjZmo400{S}[Package] From @pkgroot Or @subpkg Into @pkgs Where ~NG9g1Zwqoq60{P}[Stereotype] = '~rQMAUdouoe00[Use case group]'\r\n "

									+

									"Select ~l8rEljZmoG00{S}[Use-Case] Where ~JTe5KUHroG00{P}[Package] in @pkgs\r\n " +

									"",
							new Object[] {});
			Object currentID = null;
			MegaCollection interactions;
			// Collection items are 1-based, hence i + 1 here and below.
			for (int i = 0; i < coll.count(); i++) {
				MegaObject itm = coll.item(i + 1);
				ArrayList<MegaObject> messages = new ArrayList<MegaObject>();
				interactions = itm.getCollection("~s3zm9eC56LJ0[Scenario d'interaction]",
						new Object[] { Integer.valueOf(-1), "order" });
				for (int j = 0; j < interactions.count(); j++) {
					messages.add(interactions.item(Integer.valueOf(j + 1)));
				}
				// The map is keyed by the unnamed field. Use cases returning the same value
				// therefore share one entry, and both rows later show the list stored last.
				mapUseCaseToDiagrams.put(itm.megaUnnamedField(), messages);
			}

			dRow.setSize(coll.count());
			dCol.setSize(2);
			dsMain.addDimension(dRow);
			dsMain.addDimension(dCol);

			String useCaseText = "Use case";
			String labelInteractionScenariodiagrams = "Interaction Scenario Diagrams";
			// Only the current language name is compared, ignoring case; any other language keeps
			// the English labels.
			if (root.currentEnvironment().getCurrentLanguageName().equalsIgnoreCase("Français")) {
				useCaseText = "Cas d'utilisation";
				labelInteractionScenariodiagrams = "Diagrammes scénarios d’interaction";
			}

			dCol.addItem(new Text(useCaseText, false));
			dCol.addItem(new Text(labelInteractionScenariodiagrams, false));

			int rowIdx = 0;
			// This loop walks the same query result in the same order as the first pass, so rowIdx
			// gives matching 1-based rows. The first use case goes to key "1,1" and its list to
			// "1,2".
			for (int i = 0; i < coll.count(); i++) {
				MegaObject uc = coll.item(i + 1);
				rowIdx++;
				dsMain.addItem(new MegaObjectProperty(uc.megaField(), "Short Name"), rowIdx + "," + 1);
				ArrayList<MegaObject> interactionDiagrams = mapUseCaseToDiagrams.get(uc.megaUnnamedField());
				// Each row gets its own one-dimensional dataset sized to its diagram count, keyed
				// "1", "2" and so on. An empty list gives a zero-size dimension.
				Dataset dm = new Dataset("");
				Dimension dInteractions = new Dimension("");
				dInteractions.setSize(interactionDiagrams.size());
				dm.addDimension(dInteractions);
				for (int j = 0; j < interactionDiagrams.size(); j++) {
					dm.addItem(new MegaObjectProperty(interactionDiagrams.get(j).megaField(), "Short Name"), (j + 1) + "");
				}
				// The nested dataset is added to the report before the main one, so its index is
				// lower. The main cell holds the view, not the dataset.
				View dmNested = new View(report.addDataset(dm));
				dmNested.addRenderer("~YEgdzIQqB1E1[list]");

				dsMain.addItem(dmNested, rowIdx + "," + 2);
			}
			int ids = report.addDataset(dsMain);
			View vCells = new View(ids);
			vCells.addRenderer("~WCgdfMQqBzc1[table]");
			report.addView(vCells);
			logger.closeSession();

		} catch (Exception e) {
			logger.logMessage("Report generation failed:");
			logger.logError(e);
			logger.closeSession();
		}

		return report;
	}

	/**
	 * Returns a fixed test message echoing lstValue; the other arguments are not read.
	 */
	public String Callback(MegaRoot root, String lstValue, MegaCollection fieldlistInEditor,
			MegaCollection fieldlistInParameterPanel, Object callBackContext) {
		return "[TEST] Was called back successfully, was[" + lstValue + "]";
	}
}
