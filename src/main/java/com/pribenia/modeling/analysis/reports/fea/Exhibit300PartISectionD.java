/*
 * Builds Part I, Section D of the Exhibit 300 report for one investment taken from the analysis
 * context. The output is a fixed two-row instruction table, then a bold heading and a nine-column
 * performance table with one row per monitoring indicator linked to the investment.
 * getReportContent first calls getObjectives, which walks the perspectives matched by its
 * selection query and, through the recursive getSubObjectives, gathers the identifiers of their
 * objectives at every level. Only linked objectives whose identifier is in that list add text to
 * the goal, category, area, threshold and target cells. Items whose isConfidential call returns
 * true are written as asterisks, and any exception is logged while the report built so far is
 * still returned.
 */
package com.pribenia.modeling.analysis.reports.fea;

import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This report shows Section D of the FEA Exhibit 300 report: Part I, Section D: Performance Information Table
 * 
 */
public class Exhibit300PartISectionD implements AnalysisReport, AnalysisCallback {

	/**
	 * Returns an empty report when the investment is confidential, after printing a console
	 * message. If building fails, it returns whatever views were added before the exception. The
	 * logging session is closed in the finally block on every path.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> context, Object callback) {
		// A logging session is opened on each call and closed once the report is built.
		ErrorLogFormater err = new ErrorLogFormater();
		err.openSession(root);
		err.addSessionInfo("Component", "FEA Exhibit 300 : Part I - Section D");

		// Created before the try block, so the same object is returned even when building stops
		// part way.
		ReportContent report = new ReportContent("");
		try {
			//Get the Investment

			String megaID = null;
			// Every value of every context parameter is visited and each one overwrites megaID, so
			// the investment used is the last value seen in map iteration order.
			for (String contextElement : context.keySet()) {
				for (AnalysisParameter param : context.get(contextElement)) {
					// The double cast views the parameter values as MegaObject without a
					// compile-time check; an element of another type raises a ClassCastException
					// here, which the catch block logs.
					for (MegaObject value : (ArrayList<MegaObject>) (ArrayList) param.getValues()) {
						megaID = value.megaField();
					}
				}
			}

			MegaObject investment = root.getObjectFromID(megaID);
			//check the confidential access for the investment
			if ((Boolean) investment.invokeFunction("isConfidential", "USERLEVEL")) {
				// On this branch no dataset or view is added, so the caller receives an empty
				// report.
				System.out.println("The investment is confidentiel");
			} else {

				// Text description field in table (2 rows, 1 column)
				Dataset s1Ddata = new Dataset("");

				Dimension drows = new Dimension("");
				Dimension dcols = new Dimension("");
				// Two rows by one column: each instruction paragraph below is placed by a 1-based
				// "row,column" key.
				drows.setSize(2);
				dcols.setSize(1);
				s1Ddata.addDimension(drows);
				s1Ddata.addDimension(dcols);

				s1Ddata.addItem(new Text("In order to successfully address this area of the exhibit 300, performance goals must be provided for the " +
						"agency and be linked to the annual performance plan. The investment must discuss the agency's mission and strategic goals, " +
						"and performance measures (indicators) must be provided. These goals need to map to the gap in the agency's strategic goals and " +
						"objectives this investment is designed to fill. They are the internal and external performance benefits this investment is expected " +
						"to deliver to the agency (e.g., improve efficiency by 60 percent, increase citizen participation by 300 percent a year to achieve " +
						"an overall citizen participation rate of 75 percent by FY 2xxx, etc.). The goals must be clearly measurable investment outcomes, and " +
						"if applicable, investment outputs. They do not include the completion date of the module, milestones, or investment, or general " +
						"goals, such as, significant, better, improved that do not have a quantitative or qualitative measure. ", false), "1,1");

				s1Ddata.addItem(new Text("Agencies must use the following table to report performance goals and measures for the major investment and " +
						"use the Federal Enterprise Architecture (FEA) Performance Reference Model (PRM). Map all Measurement Indicators to the " +
						"corresponding \"Measurement Area\" and \"Measurement Grouping\" identified in the PRM. There should be at least one Measurement " +
						"Indicator for each of the four different Measurement Areas (for each fiscal year). The PRM is available at www.egov.gov. " +
						"The table can be extended to include performance measures for years beyond the next President's Budget. ", false), "2,1");

				// The view is added right away, so the instruction table comes before the heading
				// and the performance table.
				View s1Dview = new View(report.addDataset(s1Ddata));
				s1Dview.addRenderer("~WCgdfMQqBzc1[table]");
				report.addView(s1Dview);

				// Computed once per report and reused for every indicator row as a membership
				// filter on linked objectives.
				ArrayList<String> objectivesList = getObjectives(root);

				Dataset s2data = new Dataset("");

				Dimension drows2 = new Dimension("");
				Dimension dcols2 = new Dimension("");

				// The row count is the number of monitoring indicators linked to the investment,
				// read in their "order" sequence; with none, the table has zero rows and only its
				// column headers.
				MegaCollection data5000Attr = investment.getCollection("~R41eu4Ae6jA0[Monitoring Indicator]", -1, "order");
				int size5000 = data5000Attr.count();
				drows2.setSize(size5000);
				s2data.addDimension(drows2);

				// The nine headers are added in the same order as the cell keys 1 to 9 used below,
				// so a change to one must be matched in the other.
				dcols2.setSize(9);
				s2data.addDimension(dcols2);

				/**
				 * Cols (9)
				 * 1 >> Fiscal Year 
				 * 2 >> Strategic Goal(s) Supported
				 * 3 >> Measurement Area
				 * 4 >> Measurement Category 
				 * 5 >> Measurement Grouping 
				 * 6 >> Measurement Indicator 
				 * 7 >> Baseline 
				 * 8 >> Target 
				 * 9 >> Actual Results 
				 */
				dcols2.addItem(new Text("Fiscal Year ", false));
				dcols2.addItem(new Text("Strategic Goal(s) Supported ", false));
				dcols2.addItem(new Text("Measurement Area", false));
				dcols2.addItem(new Text("Measurement Category ", false));
				dcols2.addItem(new Text("Measurement Grouping ", false));
				dcols2.addItem(new Text("Measurement Indicator ", false));
				dcols2.addItem(new Text("Baseline ", false));
				dcols2.addItem(new Text("Target ", false));
				dcols2.addItem(new Text("Actual Results ", false));

				// Collection items are 1-based, so ii runs from 1 to count and also serves as the
				// row number in each "row,column" key.
				for (int ii = 1; ii < size5000 + 1; ii++) {

					/** name: the last 4 characters hold the fiscal year, the rest is the indicator name*/
					MegaObject tempObj = data5000Attr.item(ii);
					String tempIndicatorName = tempObj.getProp("~g20000000f60[Generic Local name]");

					// Example: "Budget accuracy2015" gives the year "2015" and the indicator
					// "Budget accuracy". A name shorter than four characters is taken whole as
					// the year, with an empty indicator name.
					String tempName = tempIndicatorName.substring(Math.max(0, tempIndicatorName.length() - 4), tempIndicatorName.length());
					String shortName = tempIndicatorName.substring(0, Math.max(0, tempIndicatorName.length() - 4));

					// Read once and reused for column 1, for the masked shortName in column 6 and
					// for column 9.
					boolean indicatorConfidential = (Boolean) tempObj.invokeFunction("isConfidential", "USERLEVEL");
					if (indicatorConfidential) {
						/** column 1 = Fiscal Year**/
						s2data.addItem(new Text("*******", false), ii + "," + 1);
						shortName = "*******";
					} else {
						/** column 1 = Fiscal Year**/
						s2data.addItem(new Text(tempName, false), ii + "," + 1);
					}

					// Each of these cells gets one entry per matching objective, each ending in
					// <br>; an indicator with no matching objective leaves them empty.
					String outObjectivesGLNs = "";
					String outPerspectivesGLNs = "";
					String outParentObjectivesGLNs = "";
					String outObjectivesNGs = "";
					/** column 7 = warning Threshold**/
					String warningThres = "";
					/** column 8 = targetedValue**/
					String targetedValue = "";

					MegaCollection linkedObjectives = tempObj.getCollection("~AR65VIXKpW10[Objective]", -1, "order");
					for (int jjj = 1; jjj < linkedObjectives.count() + 1; jjj++) {
						MegaObject tempObjective = linkedObjectives.item(jjj);
						// Objectives outside the gathered perspective tree are skipped entirely
						// and add nothing to any column.
						if (objectivesList.contains(tempObjective.megaUnnamedField())) {
							if (!tempObjective.isEmpty()) {
								if ((Boolean) tempObjective.invokeFunction("isConfidential", "USERLEVEL")) {
									outObjectivesNGs += "*******" + "<br>";
								} else {
									outObjectivesNGs += tempObjective.getProp("~g20000000f60[Generic Local name]") + "<br>";
								}

								MegaCollection linkedParObjectives = tempObjective.getCollection("~FR65VIXKpq10[Parent Objective]", -1, "order");
								// Only the first parent objective is used, and further down only
								// its first perspective; the isEmpty checks guard the case where
								// none is linked.
								MegaObject tempParObjective = linkedParObjectives.item(1);
								if (!tempParObjective.isEmpty()) {
									if ((Boolean) tempParObjective.invokeFunction("isConfidential", "USERLEVEL")) {
										outParentObjectivesGLNs += "*******" + "<br>";
									} else {
										outParentObjectivesGLNs += tempParObjective.getProp("~g20000000f60[Generic Local name]") +"<br>";
									}

									MegaCollection linkedPerspectives = tempParObjective.getCollection("~domUWotf)u10[Perspective]", -1, "order");
									MegaObject tempPerspective = linkedPerspectives.item(1);

									if (!tempPerspective.isEmpty()) {
										if ((Boolean) tempPerspective.invokeFunction("isConfidential", "USERLEVEL")) {
											outPerspectivesGLNs += "*******" + "<br>";
										} else {
											outPerspectivesGLNs += tempPerspective.getProp("~g20000000f60[Generic Local name]") + "<br>";
										}
									}

								}

								// Threshold and target are assigned, not appended, so when several
								// objectives match, the last one's values end up in columns 7 and
								// 8.
								if ((Boolean) tempObjective.invokeFunction("isConfidential", "USERLEVEL")) {
									/** column 7 = warning Threshold**/
									warningThres = "*******";
									/** column 8 = targetedValue**/
									targetedValue = "*******";
								} else {
									/** column 7 = warning Threshold**/
									warningThres = tempObjective.getProp("~dX(R6we3)eQ1[Warning Threshold]");
									/** column 8 = targetedValue**/
									targetedValue = tempObjective.getProp("~EY(RW8d3)W50[Targeted Value]");
								}
							} else {
								outObjectivesGLNs += tempObjective.getProp("~g20000000f60[Generic Local name]") + "<br>";
							}
						}
					}

					/** column 2 = Strategic Goal(s) Supported**/
					s2data.addItem(new Text(outObjectivesGLNs, false), ii + "," + 2);
					/** column 3 = Measurement Area**/
					s2data.addItem(new Text(outPerspectivesGLNs, false), ii + "," + 3);
					/** column 4 = Measurement Category**/
					s2data.addItem(new Text(outParentObjectivesGLNs, false), ii + "," + 4);
					/** column 5 = Measurement Grouping**/
					s2data.addItem(new Text(outObjectivesNGs, false), ii + "," + 5);
					/** column 6 = Measurement Indicator**/
					s2data.addItem(new Text(shortName, false), ii + "," + 6);
					/** column 7 = warning Threshold**/
					s2data.addItem(new Text(warningThres, false), ii + "," + 7);
					/** column 8 = targetedValue**/
					s2data.addItem(new Text(targetedValue, false), ii + "," + 8);
					/** column 9 = actualResult**/
					String actualResult = "";
					// The actual result is read from the indicator and masked when the
					// indicator is confidential.
					actualResult = indicatorConfidential ? "*******" : tempObj.getProp("~E5MPRWsf6X10[Monitoring Indicator Value]");
					s2data.addItem(new Text(actualResult, false), ii + "," + 9);
				}

				View s2Dview = new View(report.addDataset(s2data));
				s2Dview.addRenderer("~WCgdfMQqBzc1[table]");

				// The heading is added to the report before the view created above, so it appears
				// above the performance table.
				Text txt2first2 = new Text("<b>Performance Information Table</b>", false);
				txt2first2.isHtml(true);
				report.addText(txt2first2);
				report.addView(s2Dview);
			}
		} catch (Exception e) {
			// Errors are logged, not rethrown, so the caller still receives a ReportContent.
			err.logMessage("Report generation failed:");
			err.logError(e);
		} finally {
			err.closeSession();
		}
		return report;
	}

	/**
	 * The callback from MEGA
	 */
	public String Callback(MegaRoot root, String name, MegaCollection firstCollection, MegaCollection secondCollection, Object data) {
		// Ignores the collections and the data and returns a fixed test message that echoes only
		// the name.
		return "[TEST] Was called back successfully, was[" + name + "]";
	}

	/**
	 * Runs one selection for perspectives whose Perspective Type equals "PT", then one query per
	 * perspective for its objectives. Each objective identifier is followed by all of its
	 * descendants, depth first. An objective reached through two perspectives is listed twice,
	 * since the list keeps duplicates.
	 */
	private ArrayList<String> getObjectives(MegaRoot root) {

		ArrayList<String> OBList = new ArrayList<String>();
		MegaCollection 	  allperspectives = root.getSelection("Select [Perspective] Where  [Perspective Type] = \"PT\"");

		int ii = 1;
		int allperspectivesSize = allperspectives.count();
		for (ii = 1; ii < allperspectivesSize + 1; ii++) {

			MegaObject per = allperspectives.item(ii);
			// The perspective's identifier is inserted between quotes in the query text to select
			// only that perspective's objectives.
			MegaCollection allObjs = root.getSelection("Select [Objective] Into @Objectives Where ~domUWotf)u10[Perspective] = \"" + per.megaUnnamedField() + "\" ");

			int jj = 1;
			int allObjsSize = allObjs.count();
			for (jj = 1; jj < allObjsSize + 1; jj++) {
				MegaObject Obj = allObjs.item(jj);
				OBList.add(Obj.megaUnnamedField());
				OBList.addAll(getSubObjectives(root, Obj));

			}

		}
		return OBList;
	}

	/**
	 * Returns the identifiers of every sub-objective below the given one, each followed by its own
	 * sub-objectives, so a chain A, B, C yields [B, C]. The root parameter is passed down but not
	 * otherwise used.
	 */
	private ArrayList<String> getSubObjectives(MegaRoot root, MegaObject objective) {

		ArrayList<String> OBList = new ArrayList<String>();
		MegaCollection data5000Attr = objective.getCollection("~GR65VIXKpu10[Sub-Objective]", -1, "order");
		int iiItem = 1;
		int size5000 = data5000Attr.count();
		for (iiItem = 1; iiItem < size5000 + 1; iiItem++) {
			MegaObject curPer = data5000Attr.item(iiItem);
			OBList.add(curPer.megaUnnamedField());
			OBList.addAll(getSubObjectives(root, curPer));

		}
		return OBList;
	}

}
