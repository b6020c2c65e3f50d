/*
 * Builds a use-case-by-requirement matrix for the project given by the analysis parameters. It
 * takes the context object from the parameters and queries the requirements attached to
 * requirement-group packages of that project and its child projects. A second query finds the use
 * cases in use-case-group packages. Each use case's linked requirements are filtered down to those
 * the first query found. The dataset then gets one row per use case, one column per requirement,
 * and a true cell where the two meet.
 */
package com.pribenia.modeling.analysis.reports.bluePrint;

import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequirementsByUseCases implements AnalysisReport, AnalysisCallback {

	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> inputParameters, Object envtConfig) {
		// The logging session opened here is closed in the finally block on every path, including
		// when building the report throws.
		ErrorLogFormater logger = new ErrorLogFormater();
		logger.openSession(root);
		logger.addSessionInfo("Component", "(Java) New Analysis Engine: Requirement by Uses cases : getReportContent");

		ReportContent report = new ReportContent(""); //$NON-NLS-1$
		Dataset dsMain = new Dataset(""); //$NON-NLS-1$
		Dimension dRow = new Dimension(""); //$NON-NLS-1$
		Dimension dCol = new Dimension(""); //$NON-NLS-1$

		try {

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

			// arrRequirements is reassigned for each use case below, so each map entry holds its
			// own list.
			ArrayList<MegaObject> arrUseCases = new ArrayList<MegaObject>();
			ArrayList<MegaObject> arrRequirements = new ArrayList<MegaObject>();
			Map<MegaObject, ArrayList<MegaObject>> hshUseCaseToRequirements = new HashMap<MegaObject, ArrayList<MegaObject>>();

			// The query matches projects whose name or parent project equals the context object's
			// unnamed field, so child projects are included.
			MegaObject o = root.getObjectFromID(contextID);
			MegaCollection coll = root
					.getSelection(
							"Select [Project] Into @Projects Where  [Name] = \""
									+ o.megaUnnamedField() + "\"  or  [Parent Project] = \"" + o.megaUnnamedField()
									+ "\"\r\n " +

									"Select [Package] Into @Mainpackages Where [Project] in @Projects\r\n " +

									"Select[Package] Into @RequirementPackages Where ([Owner Package] in @MainPackages) and [Stereotype] = \"~e0)(vy)Y9530[Requirement Group]\"\r\n "

									+

									"Select[Package] Into @Packages Where [Owner Package] Deeply in @RequirementPackages\r\n "

									+

									"Select [Requirement] Where [Element Constrained by a Requirement] in (@Packages Or @RequirementPackages)\r\n ",
							new Object[] {});

			// Selection items are 1-based, hence item(i + 1). Copying them into an array fixes the
			// column order for both the header loop and the cell loop.
			MegaObject[] arrAllRequirements = new MegaObject[coll.count()];
			for (int i = 0; i < coll.count(); i++) {
				arrAllRequirements[i] = coll.item(i + 1);
			}

			coll = root
					.getSelection(
							"Select [Project] Into @Projects Where  [Name] = \""
									+ o.megaUnnamedField() + "\"  or  [Parent Project] = \"" + o.megaUnnamedField()
									+ "\"\r\n " + "Select ~h8rEkjZmo400{S}[Package] Into @pkgroot Where ~J)PuYAUWtS10{P}[Project] In @Projects\r\n " + "Select ~h8rEkjZmo400{S}[Package] Into @subpkg Where ~76NGuBcmoOO0{P}[Owner Package] Deeply in @pkgroot\r\n "
									+ "Select ~h8rEkjZmo400{S}[Package] From @pkgroot Or @subpkg Into @pkgs Where ~NG9g1Zwqoq60{P}[Stereotype] = '~rQMAUdouoe00[Use case group]'\r\n "
									+

									"Select ~l8rEljZmoG00{S}[Use-Case] Where ~JTe5KUHroG00{P}[Package] in @pkgs\r\n " +

									"",
							new Object[] {});

			for (int i = 0; i < coll.count(); i++) {
				arrRequirements = new ArrayList<MegaObject>();
				MegaObject uc = coll.item(i + 1);
				arrUseCases.add(uc);
				MegaCollection reqColl = uc.getCollection("~tW6IkZs3zGU0[Exigence imposee]",
						new Object[] { Integer.valueOf(-1), "order" });
				// A linked requirement is kept only if its ID matches one from the first query, so
				// every kept requirement has a column in the matrix.
				for (int j = 0; j < reqColl.count(); j++) {
					MegaObject r = reqColl.item(j + 1);
					for (MegaObject aO : arrAllRequirements) {
						if (aO.megaField().equals(r.megaField())) {
							arrRequirements.add(r);
						}
					}
				}
				hshUseCaseToRequirements.put(uc, arrRequirements);
			}

			// Rows follow the use case query order and columns follow the requirement query order.
			// The cell indices below rely on both orders staying as built here.
			dRow.setSize(arrUseCases.size());
			dCol.setSize(arrAllRequirements.length);
			dsMain.addDimension(dRow);
			dsMain.addDimension(dCol);

			for (MegaObject useCase : arrUseCases) {
				dRow.addItem(new MegaObjectProperty(useCase.megaField(), "Short Name"));
			}

			for (MegaObject Req : arrAllRequirements) {
				dCol.addItem(new MegaObjectProperty(Req.megaField(), "Short Name"));
			}

			// Mark each (use case, requirement) cell where the use case imposes the requirement
			for (int i = 0; i < arrUseCases.size(); i++) {
				// The lookup uses the same MegaObject instances that were stored, taken from
				// arrUseCases.
				ArrayList<MegaObject> rs = hshUseCaseToRequirements.get(arrUseCases.get(i));
				for (int j = 0; j < arrAllRequirements.length; j++) {
					for (MegaObject rr : rs) {
						if (arrAllRequirements[j].megaField().equals(rr.megaField())) {
							// Cell keys are 1-based "row,column" strings. For example, the second
							// use case and the third requirement give key "2,3". Pairs with no
							// match are left unset rather than set to false.
							dsMain.addItem(new Value(true), (i + 1) + "," + (j + 1));
						}
					}
				}
			}
			// addDataset returns the dataset's index, which the view uses to refer to it. Both
			// renderers are attached to this one view.
			int ids = report.addDataset(dsMain);
			View vCells = new View(ids);
			vCells.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
			vCells.addRenderer("~YEgdzIQqB1E1[list]");
			report.addView(vCells);

		} catch (Exception e) {
			logger.logMessage("Report generation failed:");
			logger.logError(e);
		} finally {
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
