/*
 * Builds a requirement coverage matrix for a context project. Rows are the operations of
 * organizational processes in that project and its child projects, columns are the requirements in
 * its Requirement Group packages, and a true value marks each operation that imposes a column's
 * requirement. Two selection queries gather the requirement short names and the processes. A map
 * from operation name to matched requirement names carries the results from the gathering phase to
 * the filling phase. Failures are logged and the partial report is returned, while Callback only
 * echoes its call name.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Requirement Coverage Matrix
 */
public class RequirementsByOperations implements AnalysisReport,
		AnalysisCallback {

	public ReportContent getReportContent(MegaRoot pMegaRoot,
			Map<String, List<AnalysisParameter>> pInputParameters,
			Object pCallback) {

		//Init
		ErrorLogFormater logger = new ErrorLogFormater();
		// The session is closed in the finally block, so it ends on success and on failure alike.
		logger.openSession(pMegaRoot);
		logger.addSessionInfo("Component",
				"(Java) New Analysis Engine: Requirement by Operation : getReportContent");

		ReportContent reportContent = new ReportContent("");
		// The Dataset for the main 2D display
		Dataset datas = new Dataset("");
		Dimension rows = new Dimension("");
		Dimension columns = new Dimension("");

		try {
			//We get the context object, we need its ID to find out its remote selection
			String currentObjectID = null;
			// Every value of every parameter is visited and the last one wins, which gives the
			// context object's identifier.
			for (String apName : pInputParameters.keySet()) {
				for (Iterator<AnalysisParameter> iterator = pInputParameters
						.get(apName).iterator(); iterator.hasNext();) {
					AnalysisParameter apParameter = iterator
							.next();

					ArrayList<MegaObject> values = apParameter
							.getValues();
					for (MegaObject megaObject : values) {
						currentObjectID = megaObject.megaUnnamedField();
					}
				}
			}

			ArrayList<String> operations = new ArrayList<String>();
			ArrayList<String> requirementsCurrent = new ArrayList<String>();
			Map<String, ArrayList<String>> requirements = new HashMap<String, ArrayList<String>>();

			//Get the context project
			MegaObject thisProject = pMegaRoot.getObjectFromID(currentObjectID);

			//Get the "chapter" packages in the context Project
			//Then get all the requirements in sub packages
			ArrayList<String> names = new ArrayList<String>();
			// The chained selection finds projects named after the context or having it as parent,
			// then their packages, then the Requirement Group packages those own, then every
			// package nested below. It finally selects the requirements constraining either
			// package set.
			String syntax = "Select [Project] Into @Projects Where  [Name] = \""
				+ thisProject.megaUnnamedField()
				+ "\"  or  [Parent Project] = \""
				+ thisProject.megaUnnamedField()
				+ "\"\r\n "
				+ "Select [Package] Into @Mainpackages Where [Project] in @Projects\r\n "
				+ "Select[Package] Into @RequirementPackages Where ([Owner Package] in @MainPackages) and [Stereotype] = \"~e0)(vy)Y9530[Requirement Group]\"\r\n "
				+ "Select[Package] Into @Packages Where [Owner Package] Deeply in @RequirementPackages\r\n "
				+ "Select [Requirement] Where [Element Constrained by a Requirement] in (@Packages Or @RequirementPackages)\r\n ";

			MegaCollection coll = pMegaRoot.getSelection(
					syntax, new Object[] { "~Z20000000D60[Short Name]" });

			// Mega collections are read from index 1, hence get(i + 1).
			for (int i = 0; i < coll.size(); i++) {
				names.add(coll.get(i + 1).megaUnnamedField());
			}

			String[] requirementsShortnames = new String[names.size()];
			names.toArray(requirementsShortnames);

			//Get the organizationnal processes list for the project
			syntax = "Select [Project] Into @Projects Where [Name] = \""
					+ thisProject.megaUnnamedField() 
					+ "\" or  [Parent Project] = \""
					+ thisProject.megaUnnamedField() 
					+ "\"\r\n "
					+ "Select [Organizational process]  Into @OrgProcessProject Where Project in @Projects\r\n "
					+ "Select  [Organizational process] Into @OrgProcess Where  [Aggregation of] Deeply in @OrgProcessProject\r\n "
					+ "Select  [Organizational process] From @OrgProcess or @OrgProcessProject\r\n ";

			MegaCollection orgProcesses = pMegaRoot.getSelection(syntax,
					new Object[] { "~Z20000000D60[Short Name]" });

			//Find the operations for each organizational process
			for (int i = 0; i < orgProcesses.size(); i++) {
				MegaObject orgProcess = orgProcesses.get(i + 1);
				String collOperation = "~prUiaCB5iOB2[Operation]";
				MegaCollection operationsCol = orgProcess.getCollection(
						collOperation,
						new Object[] { "~Z20000000D60[Short Name]" });

				for (int j = 0; j < operationsCol.size(); j++) {
					ArrayList<String> currentList = new ArrayList<String>();
					MegaObject operation = operationsCol.get(j + 1);
					// operation
					operations.add(operation.megaUnnamedField());
					MegaCollection requirementsOp = operation
							.getCollection(
									"~tW6IkZs3zGU0[Exigence imposee]",
									new Object[] { "~Z20000000D60[Short Name]" });
					for (int k = 0; k < requirementsOp.size(); k++) {
						MegaObject exigence = requirementsOp.get(k + 1);

						// Only requirements already found in the project's packages are kept, so
						// an operation's other imposed requirements never become columns.
						for (String requirement : requirementsShortnames) {
							if (requirement.equals(exigence
									.megaUnnamedField())) {
								currentList.add(exigence.megaUnnamedField());
							}
						}
					}
					requirements.put(operation.megaUnnamedField(), currentList);
				}
			}

			//Finally, populate the array
			rows.setSize(operations.size());
			columns.setSize(requirementsShortnames.length);

			// The dataset contains dimensions
			datas.addDimension(rows);
			datas.addDimension(columns);

			//Titles
			Collections.sort(operations);
			for (String operation : operations) {
				rows.addItem(new MegaObjectProperty(operation, "~Z20000000D60[Short Name]"));
			}

			for (String requirement : requirementsShortnames) {
				columns.addItem(new MegaObjectProperty(requirement,
						"~Z20000000D60[Short Name]"));
			}

			//Contents
			for (int i = 0; i < operations.size(); i++) {
				ArrayList<String> reqList = requirements.get(operations.get(i));

				for (int k = 0; k < requirementsShortnames.length; k++) {

					for (String r : reqList) {
						if (requirementsShortnames[k].equals(r)) {
							datas.addItem(new Value(true), "" + (i + 1) + ","
									+ (k + 1));

						}
					}
				}
			}
			int first = reportContent.addDataset(datas);
			        
			View dataSetView = new View(first);
			dataSetView.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
			dataSetView.addRenderer("~YEgdzIQqB1E1[list]");
			reportContent.addView(dataSetView);

		} catch (Exception ex) {
			logger.logMessage("Report generation failed:");
			logger.logError(ex);
		} finally {
			logger.closeSession();
		}
		return reportContent;
	}

	/**
	 * Returns a fixed test message with pCall appended; the other arguments are not used.
	 */
	public String Callback(MegaRoot pMegaRoot, String pCall,
			MegaCollection pContext, MegaCollection pSelection, Object pObject) {
		return ("[TEST] Was called back successfully" + ", was[" + pCall+"]");
	}
}
