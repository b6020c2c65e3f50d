/*
 * Builds the report content for one investment object, picking the object whose identifier comes
 * from the last value among the supplied analysis parameters. If the object's isConfidential check
 * returns true, no sections are added. Otherwise it appends, in order, the question 1 text, a 7 by
 * 9 spending table, a note, question 2 with a conditional FTE count, and question 3 with an
 * editable explanation. Each section is a Dataset wrapped in a View and added to the shared
 * ReportContent. An error-log session is opened before any of this and closed in finally, and the
 * content is returned even when a step throws.
 */
package com.pribenia.modeling.analysis.reports.fea;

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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields, so nothing is shared between calls. Each getReportContent call builds its
 * own content and its own log session.
 */
public class Exhibit300PartISectionB implements AnalysisReport, AnalysisCallback {
    /**
     * Only the values inside the parameter map are read; optionalArg is ignored. The returned
     * content holds whatever sections were added before the end or before the first exception, so
     * a caller can receive an empty or partial report.
     */
    public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameter, Object optionalArg) {
        ErrorLogFormater errorLogFormater = new ErrorLogFormater();
        // The session is opened before the try block so that the finally block can close it on
        // both the success path and the failure path.
        errorLogFormater.openSession(root);
        errorLogFormater.addSessionInfo("Component", "FEA Exhibit 300 : Part I - Section B");

        // DecimalFormat rounds half-even in the default locale, with no grouping and no trailing
        // zeros. For example, 1.23456 prints as "1.235", 2.0 prints as "2" and 0.5 prints as
        // "0.5".
        String decimalFormatPattern = "#.###";  //at most 3 decimal places
        DecimalFormat decimalFormat = new DecimalFormat(decimalFormatPattern);
        // Created outside the try block so that the return statement still has an object when
        // generation fails part way.
        ReportContent reportContent = new ReportContent("");
        try {
            // Stays null if the map is empty or no parameter holds a value.
            String nombligtoire_targetIds = null;

            // the last value of the last parameter is the investment to report on
            for (String key : parameter.keySet()) {
                // Every parameter of every key is visited, and each assignment overwrites the
                // last. The key that counts as "last" therefore depends on the iteration order of
                // the map the caller passes in.
                Iterator<AnalysisParameter> paramsIterator = parameter.get(key).iterator();
                while (paramsIterator.hasNext()) {
                    AnalysisParameter param = paramsIterator.next();
                    // The double cast through the raw type compiles without a check. The returned
                    // object must really be an ArrayList, and each element is cast to MegaObject
                    // only as the loop reads it, so any other type throws ClassCastException into
                    // the catch below.
                    ArrayList<MegaObject> megaObjects = (ArrayList<MegaObject>) (ArrayList) param.getValues();
                    for (MegaObject megaObject : megaObjects) {
                        // The object's identifier, which getObjectFromID resolves back into an
                        // object on the next step.
                        nombligtoire_targetIds = megaObject.megaField();
                    }
                }
            }

            // Every value shown in the report is read from this one object.
            MegaObject myInvestment = root.getObjectFromID(nombligtoire_targetIds);

            // The if below unboxes this result, so a null return would throw NullPointerException,
            // which the catch block logs.
            Boolean isConfidential = (Boolean) myInvestment.invokeFunction("isConfidential", new Object[]{"USERLEVEL"});

            // In this branch no dataset or view is added, and the empty ReportContent is returned.
            if (isConfidential) {
                System.out.println("The investment is confidentiel");
            } else {
                // creating the data table : Question 1   :  "1. Provide the total estimated life-cycle cost for ..."
                Dataset dataset0 = new Dataset("");
                // A 1 by 1 grid: one row and one column that hold the full question text as a
                // single cell.
                Dimension dim00 = new Dimension("");
                Dimension dim01 = new Dimension("");
                dim00.setSize(1);
                dim01.setSize(1);
                dataset0.addDimension(dim00);
                dataset0.addDimension(dim01);

                Text question1 = new Text("1. Provide the total estimated life-cycle cost for this investment by completing the following table. All amounts represent budget authority in millions, and are rounded to three decimal places. Federal personnel costs should be included only in the row designated \"Government FTE Cost,\" and should be excluded from the amounts shown for \"Planning,\" \"Full Acquisition,\" and \"Operation/Maintenance.\" The \"TOTAL\" estimated annual cost of the investment is the sum of costs for Planning,\" \"Full Acquisition,\" and \"Operation/Maintenance.\" For Federal buildings and facilities, life-cycle costs should include long term energy, environmental, decommissioning, and/or restoration costs. The costs associated with the entire life-cycle of the investment should be included in this report.", false);
                // Cell keys are "row,column" counted from 1. The 7 by 9 table below uses keys from
                // "1,1" up to "1,9" and "7,8".
                dataset0.addItem(question1, "1,1");

                // addDataset registers the dataset in the content, and its return value ties the
                // view to it. Views are appended in the order the sections are built here.
                View view = new View(reportContent.addDataset(dataset0));
                view.addRenderer("~WCgdfMQqBzc1[table]");
                reportContent.addView(view);


                // creating the data table   : Table 1, summary of spending
                Dataset dataset = new Dataset("");
                Dimension rowDimension = new Dimension("");
                Dimension columnDimension = new Dimension("");
                // Seven rows, one for each row label added below. Nine columns: eight period
                // columns plus a final Total column.
                rowDimension.setSize(7);
                columnDimension.setSize(9);
                dataset.addDimension(rowDimension);
                dataset.addDimension(columnDimension);

                // Integer.parseInt runs on this text for each year label. An empty or non-numeric
                // value throws NumberFormatException, and then only the question 1 section has
                // been added when the content is returned.
                String investmentFY = myInvestment.getProp("~5mjcpzfyBzJ0[Investment Fiscal Year (FY)]");
                // Labels are added in column order 1 to 9. For a fiscal year of 10 they read "PY 8
                // ", "CY 9 ", "BY 10 ", "BY+1 11 ", "BY+2 12 " and "BY+3 13 ". Every label ends
                // with a space.
                columnDimension.addItem(new Text("PY-1 and earlier ",false));
                columnDimension.addItem(new Text("PY " + (Integer.parseInt(investmentFY)-2)+ " ",false));
                columnDimension.addItem(new Text("CY " + (Integer.parseInt(investmentFY)-1)+ " ",false));
                columnDimension.addItem(new Text("BY " + Integer.parseInt(investmentFY)+ " ",false));
                columnDimension.addItem(new Text("BY+1 "+  (Integer.parseInt(investmentFY)+1)+ " ",false));
                columnDimension.addItem(new Text("BY+2 "+  (Integer.parseInt(investmentFY)+2)+ " ",false));
                columnDimension.addItem(new Text("BY+3 "+  (Integer.parseInt(investmentFY)+3)+ " ",false));
                columnDimension.addItem(new Text("BY+4 and beyond ",false));
                columnDimension.addItem(new Text("Total ",false));

                // Row labels are added in row order 1 to 7, and the cell keys below follow the
                // same numbering.
                rowDimension.addItem(new Text("Planning: ",false));
                rowDimension.addItem(new Text("Acquisition: ",false));
                rowDimension.addItem(new Text("Subtotal Planning & Acquisition: ",false));//row 3 : row 1 + row 2 for each column
                rowDimension.addItem(new Text("Operations & Maintenance: ",false));
                rowDimension.addItem(new Text("TOTAL: ",false));//row 5 : row 1 + row 2 + row 4 for each column
                rowDimension.addItem(new Text("Government FTE Costs ",false));
                rowDimension.addItem(new Text("Number of FTE represented by Costs:  ",false));

                //PLANNING PY-1 and earlier)
                Double retrieved_planningPreviousYear = myInvestment.getProp("~w9Kc2j9sBvP0[Planning PY-1 and earlier]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~w9Kc2j9sBvP0[Planning PY-1 and earlier]"));
                //PLANNING PY)
                Double retrieved_planningPY = myInvestment.getProp("~)AKcIj9sBDT0[Planning PY]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~)AKcIj9sBDT0[Planning PY]"));
                //PLANNING CY)
                Double retrieved_planningCY = myInvestment.getProp("~wBKcNj9sBXW0[Planning CY]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~wBKcNj9sBXW0[Planning CY]"));
                //PLANNING BY)
                Double retrieved_planningBY = myInvestment.getProp("~u8KcWj9sBrZ0[Planning BY]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~u8KcWj9sBrZ0[Planning BY]"));
                //PLANNING BY+1)
                Double retrieved_planningBYplus1 = myInvestment.getProp("~q9Kcdj9sB9d0[Planning BY+1]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~q9Kcdj9sB9d0[Planning BY+1]"));
                //PLANNING BY+2)
                Double retrieved_planningBYplus2 = myInvestment.getProp("~nAKclj9sBTg0[Planning BY+2]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~nAKclj9sBTg0[Planning BY+2]"));
                //PLANNING BY+3)
                Double retrieved_planningBYplus3 = myInvestment.getProp("~iBKcrj9sBnj0[Planning BY+3]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~iBKcrj9sBnj0[Planning BY+3]"));
                //PLANNING BY+4 and beyond)
                Double retrieved_planningBYplus4 = myInvestment.getProp("~s8Kc9k9sB5n0[Planning BY+4 and beyond]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~s8Kc9k9sB5n0[Planning BY+4 and beyond]"));

                // The row 1 year cells show the raw property text, so an empty property shows as
                // a blank cell. The derived rows 3 and 5 and the Total column are formatted
                // numbers, so the same empty input counts there as 0.
                dataset.addItem(new Text(myInvestment.getProp("~w9Kc2j9sBvP0[Planning PY-1 and earlier]"),false), "1,1");
                // Cells 1,2 to 1,8 follow the column labels in order: PY, CY, BY, then BY+1 to
                // BY+3, then BY+4 and beyond.
                dataset.addItem(new Text(myInvestment.getProp("~)AKcIj9sBDT0[Planning PY]"),false), "1,2");
                dataset.addItem(new Text(myInvestment.getProp("~wBKcNj9sBXW0[Planning CY]"),false), "1,3");
                dataset.addItem(new Text(myInvestment.getProp("~u8KcWj9sBrZ0[Planning BY]"),false), "1,4");
                dataset.addItem(new Text(myInvestment.getProp("~q9Kcdj9sB9d0[Planning BY+1]"),false), "1,5");
                dataset.addItem(new Text(myInvestment.getProp("~nAKclj9sBTg0[Planning BY+2]"),false), "1,6");
                dataset.addItem(new Text(myInvestment.getProp("~iBKcrj9sBnj0[Planning BY+3]"),false), "1,7");
                dataset.addItem(new Text(myInvestment.getProp("~s8Kc9k9sB5n0[Planning BY+4 and beyond]"),false), "1,8");
                // Boxed Doubles are unboxed for the sum. For example, planning values "1.5", ""
                // and "2.25" with all other periods empty give 1.5 + 0 + 2.25 = 3.75.
                Double planning_myTotal = retrieved_planningPreviousYear + retrieved_planningPY + retrieved_planningCY + retrieved_planningBY + retrieved_planningBYplus1 + retrieved_planningBYplus2 + retrieved_planningBYplus3 + retrieved_planningBYplus4;
                // The Total column uses the row sum, not the displayed cell texts. A blank year
                // cell therefore adds 0 here.
                dataset.addItem(new Text(decimalFormat.format(planning_myTotal),false), "1,9");

                //ACQUISITION PY-1 and earlier)
                Double retrieved_acquisitionPreviousYear = myInvestment.getProp("~x9KcPk9sBPq0[Acquisition PY-1 and earlier]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~x9KcPk9sBPq0[Acquisition PY-1 and earlier]"));
                //ACQUISITION PY)
                Double retrieved_acquisitionPY = myInvestment.getProp("~rAKcUk9sBjt0[Acquisition PY]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~rAKcUk9sBjt0[Acquisition PY]"));
                //ACQUISITION CY)
                Double retrieved_acquisitionCY = myInvestment.getProp("~mBKcak9sB1x0[Acquisition CY]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~mBKcak9sB1x0[Acquisition CY]"));
                //ACQUISITION BY)
                Double retrieved_acquisitionBY = myInvestment.getProp("~l8Kckk9sBL(0[Acquisition BY]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~l8Kckk9sBL(0[Acquisition BY]"));
                //ACQUISITION BY+1)
                Double retrieved_acquisitionBYplus1 = myInvestment.getProp("~EAKcpk9sBv31[Acquisition BY+1]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~EAKcpk9sBv31[Acquisition BY+1]"));
                //ACQUISITION BY+2)
                Double retrieved_acquisitionBYplus2 = myInvestment.getProp("~8BKcuk9sBD71[Acquisition BY+2]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~8BKcuk9sBD71[Acquisition BY+2]"));
                //ACQUISITION BY+3)
                Double retrieved_acquisitionBYplus3 = myInvestment.getProp("~28Kczk9sBXA1[Acquisition BY+3]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~28Kczk9sBXA1[Acquisition BY+3]"));
                //ACQUISITION BY+4 and beyond)
                Double retrieved_acquisitionBYplus4 = myInvestment.getProp("~(8Kc4l9sBrD1[Acquisition BY+4 and beyond]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~(8Kc4l9sBrD1[Acquisition BY+4 and beyond]"));

                // Acquisition follows the same layout as planning: raw property text in columns 1
                // to 8, with empty text shown as a blank cell.
                dataset.addItem(new Text(myInvestment.getProp("~x9KcPk9sBPq0[Acquisition PY-1 and earlier]"),false), "2,1");
                dataset.addItem(new Text(myInvestment.getProp("~rAKcUk9sBjt0[Acquisition PY]"),false), "2,2");
                dataset.addItem(new Text(myInvestment.getProp("~mBKcak9sB1x0[Acquisition CY]"),false), "2,3");
                dataset.addItem(new Text(myInvestment.getProp("~l8Kckk9sBL(0[Acquisition BY]"),false), "2,4");
                dataset.addItem(new Text(myInvestment.getProp("~EAKcpk9sBv31[Acquisition BY+1]"),false), "2,5");
                dataset.addItem(new Text(myInvestment.getProp("~8BKcuk9sBD71[Acquisition BY+2]"),false), "2,6");
                dataset.addItem(new Text(myInvestment.getProp("~28Kczk9sBXA1[Acquisition BY+3]"),false), "2,7");
                dataset.addItem(new Text(myInvestment.getProp("~(8Kc4l9sBrD1[Acquisition BY+4 and beyond]"),false), "2,8");
                // Built the same way as the planning total, with empty properties counted as 0.
                Double acquisition_myTotal = retrieved_acquisitionPreviousYear + retrieved_acquisitionPY + retrieved_acquisitionCY + retrieved_acquisitionBY + retrieved_acquisitionBYplus1 + retrieved_acquisitionBYplus2 + retrieved_acquisitionBYplus3 + retrieved_acquisitionBYplus4;
                dataset.addItem(new Text(decimalFormat.format(acquisition_myTotal),false), "2,9");

				//Subtotal : Planning + Acquisition value for each of the columns
                Double sub_myTotalPY = retrieved_planningPreviousYear + retrieved_acquisitionPreviousYear;
                // These names do not line up with the columns; the cell key alone decides where
                // each value goes. This PY value lands in column 2, and the value named
                // sub_myTotalBY lands in column 5, which is BY+1.
                Double sub_myTotalPY1 = retrieved_planningPY + retrieved_acquisitionPY;
                Double sub_myTotalPY2 = retrieved_planningCY + retrieved_acquisitionCY;
                Double sub_myTotalPY3 = retrieved_planningBY + retrieved_acquisitionBY;
                Double sub_myTotalBY = retrieved_planningBYplus1 + retrieved_acquisitionBYplus1;
                Double sub_myTotalBY1 = retrieved_planningBYplus2 + retrieved_acquisitionBYplus2;
                Double sub_myTotalBY2 = retrieved_planningBYplus3 + retrieved_acquisitionBYplus3;
                Double sub_myTotalBY3 = retrieved_planningBYplus4 + retrieved_acquisitionBYplus4;
                // Row 3 is always formatted, so a period with both inputs empty shows "0" here,
                // while rows 1 and 2 show blank cells.
                dataset.addItem(new Text(decimalFormat.format(sub_myTotalPY),false), "3,1");
                dataset.addItem(new Text(decimalFormat.format(sub_myTotalPY1),false), "3,2");
                dataset.addItem(new Text(decimalFormat.format(sub_myTotalPY2),false), "3,3");
                dataset.addItem(new Text(decimalFormat.format(sub_myTotalPY3),false), "3,4");
                dataset.addItem(new Text(decimalFormat.format(sub_myTotalBY),false), "3,5");
                dataset.addItem(new Text(decimalFormat.format(sub_myTotalBY1),false), "3,6");
                dataset.addItem(new Text(decimalFormat.format(sub_myTotalBY2),false), "3,7");
                dataset.addItem(new Text(decimalFormat.format(sub_myTotalBY3),false), "3,8");
                // Equals the sum of the eight subtotal cells before rounding. For example,
                // planning 3.75 and acquisition 1 give "4.75".
                dataset.addItem(new Text(decimalFormat.format(planning_myTotal + acquisition_myTotal),false), "3,9");

                //OPERATIONS AND MAINTAINANCE  PY-1 and earlier)
                Double retrieved_maintenancePreviousYear = myInvestment.getProp("~DAKcTl9sB9H1[Operation & Maintenance PY-1 and earlier]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~DAKcTl9sB9H1[Operation & Maintenance PY-1 and earlier]"));
                //OPERATIONS AND MAINTAINANCE  PY)
                Double retrieved_maintenancePY = myInvestment.getProp("~8BKcZl9sBTK1[Operation & Maintenance PY]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~8BKcZl9sBTK1[Operation & Maintenance PY]"));
                //OPERATIONS AND MAINTAINANCE  CY)
                Double retrieved_maintenanceCY = myInvestment.getProp("~48Kcgl9sBnN1[Operation & Maintenance CY]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~48Kcgl9sBnN1[Operation & Maintenance CY]"));
                //OPERATIONS AND MAINTAINANCE  BY)
                Double retrieved_maintenanceBY = myInvestment.getProp("~z8Kckl9sB5R1[Operation & Maintenance BY]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~z8Kckl9sB5R1[Operation & Maintenance BY]"));
                //OPERATIONS AND MAINTAINANCE  BY+1)
                Double retrieved_maintenanceBYplus1 = myInvestment.getProp("~t9Kcpl9sBPU1[Operation & Maintenance BY+1]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~t9Kcpl9sBPU1[Operation & Maintenance BY+1]"));
                //OPERATIONS AND MAINTAINANCE  BY+2)
                Double retrieved_maintenanceBYplus2 = myInvestment.getProp("~nAKctl9sBjX1[Operation & Maintenance BY+2]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~nAKctl9sBjX1[Operation & Maintenance BY+2]"));
                //OPERATIONS AND MAINTAINANCE  BY+3)
                Double retrieved_maintenanceBYplus3 = myInvestment.getProp("~iBKczl9sB1b1[Operation & Maintenance BY+3]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~iBKczl9sB1b1[Operation & Maintenance BY+3]"));
                //OPERATIONS AND MAINTAINANCE  BY+4 and beyond)
                Double retrieved_maintenanceBYplus4 = myInvestment.getProp("~g8Kc5m9sBLe1[Operation & Maintenance BY+4 and beyond]").equals("") ? 0d : Double.valueOf(myInvestment.getProp("~g8Kc5m9sBLe1[Operation & Maintenance BY+4 and beyond]"));

                // Operations and maintenance fill row 4 with raw text, in the same column order as
                // rows 1 and 2.
                dataset.addItem(new Text(myInvestment.getProp("~DAKcTl9sB9H1[Operation & Maintenance PY-1 and earlier]"),false), "4,1");
                dataset.addItem(new Text(myInvestment.getProp("~8BKcZl9sBTK1[Operation & Maintenance PY]"),false), "4,2");
                dataset.addItem(new Text(myInvestment.getProp("~48Kcgl9sBnN1[Operation & Maintenance CY]"),false), "4,3");
                dataset.addItem(new Text(myInvestment.getProp("~z8Kckl9sB5R1[Operation & Maintenance BY]"),false), "4,4");
                dataset.addItem(new Text(myInvestment.getProp("~t9Kcpl9sBPU1[Operation & Maintenance BY+1]"),false), "4,5");
                dataset.addItem(new Text(myInvestment.getProp("~nAKctl9sBjX1[Operation & Maintenance BY+2]"),false), "4,6");
                dataset.addItem(new Text(myInvestment.getProp("~iBKczl9sB1b1[Operation & Maintenance BY+3]"),false), "4,7");
                dataset.addItem(new Text(myInvestment.getProp("~g8Kc5m9sBLe1[Operation & Maintenance BY+4 and beyond]"),false), "4,8");
                // Empty properties count as 0 here, the same way as in the planning and
                // acquisition totals.
                Double maintenance_myTotal = retrieved_maintenancePreviousYear + retrieved_maintenancePY + retrieved_maintenanceCY + retrieved_maintenanceBY + retrieved_maintenanceBYplus1 + retrieved_maintenanceBYplus2 + retrieved_maintenanceBYplus3 + retrieved_maintenanceBYplus4;
                dataset.addItem(new Text(decimalFormat.format(maintenance_myTotal),false), "4,9");

				//TOTAL : Planning + Acquisition + Operation & Maintenance value for each of the columns
                Double total_myTotalPY = retrieved_planningPreviousYear + retrieved_acquisitionPreviousYear + retrieved_maintenancePreviousYear;
                // Each column adds the three cost rows of that period. FTE costs in row 6 are not
                // part of this sum.
                Double total_myTotalPY1 = retrieved_planningPY + retrieved_acquisitionPY + retrieved_maintenancePY;
                Double total_myTotalPY2 = retrieved_planningCY + retrieved_acquisitionCY + retrieved_maintenanceCY;
                Double total_myTotalPY3 = retrieved_planningBY + retrieved_acquisitionBY + retrieved_maintenanceBY;
                Double total_myTotalBY = retrieved_planningBYplus1 + retrieved_acquisitionBYplus1 + retrieved_maintenanceBYplus1;
                Double total_myTotalBY1 = retrieved_planningBYplus2 + retrieved_acquisitionBYplus2 + retrieved_maintenanceBYplus2;
                Double total_myTotalBY2 = retrieved_planningBYplus3 + retrieved_acquisitionBYplus3 + retrieved_maintenanceBYplus3;
                Double total_myTotalBY3 = retrieved_planningBYplus4 + retrieved_acquisitionBYplus4 + retrieved_maintenanceBYplus4;
                // As in row 3, the names are offset from the columns, and the "r,c" key decides
                // the placement.
                dataset.addItem(new Text(decimalFormat.format(total_myTotalPY),false), "5,1");
                dataset.addItem(new Text(decimalFormat.format(total_myTotalPY1),false), "5,2");
                dataset.addItem(new Text(decimalFormat.format(total_myTotalPY2),false), "5,3");
                dataset.addItem(new Text(decimalFormat.format(total_myTotalPY3),false), "5,4");
                dataset.addItem(new Text(decimalFormat.format(total_myTotalBY),false), "5,5");
                dataset.addItem(new Text(decimalFormat.format(total_myTotalBY1),false), "5,6");
                dataset.addItem(new Text(decimalFormat.format(total_myTotalBY2),false), "5,7");
                dataset.addItem(new Text(decimalFormat.format(total_myTotalBY3),false), "5,8");
                // Grand total: for example, 3.75 + 1 + 0.5 = 5.25, printed as "5.25".
                dataset.addItem(new Text(decimalFormat.format(planning_myTotal + acquisition_myTotal + maintenance_myTotal),false), "5,9");

                // FTE costs are shown as raw text only. They are never parsed, summed, or given a
                // Total cell; column 9 of rows 6 and 7 receives no item.
                dataset.addItem(new Text(myInvestment.getProp("~hAKcYq9sBXk1[Government FTE Costs PY-1 and earlier]"),false), "6,1");
                dataset.addItem(new Text(myInvestment.getProp("~cBKcdq9sBrn1[Government FTE Costs PY]"),false), "6,2");
                dataset.addItem(new Text(myInvestment.getProp("~W8Kciq9sB9r1[Government FTE Costs CY]"),false), "6,3");
                dataset.addItem(new Text(myInvestment.getProp("~P9Kcmq9sBTu1[Government FTE Costs BY]"),false), "6,4");
                dataset.addItem(new Text(myInvestment.getProp("~HAKcpq9sBnx1[Government FTE Costs BY+1]"),false), "6,5");
                dataset.addItem(new Text(myInvestment.getProp("~ABKctq9sB5)1[Government FTE Costs BY+2]"),false), "6,6");
                dataset.addItem(new Text(myInvestment.getProp("~58Kcyq9sBP22[Government FTE Costs BY+3]"),false), "6,7");
                dataset.addItem(new Text(myInvestment.getProp("~19Kc3r9sBj52[Government FTE Costs BY+4 and beyond]"),false), "6,8");

                // The FTE counts row is also raw text, in the same eight period columns.
                dataset.addItem(new Text(myInvestment.getProp("~gBKcts9sB192[Number of FTE represented by Costs PY-1 and earlier]"),false), "7,1");
                dataset.addItem(new Text(myInvestment.getProp("~a8Kcys9sBLC2[Number of FTE represented by Costs PY]"),false), "7,2");
                dataset.addItem(new Text(myInvestment.getProp("~T9Kc0t9sBfF2[Number of FTE represented by Costs CY]"),false), "7,3");
                dataset.addItem(new Text(myInvestment.getProp("~MAKc3t9sBzI2[Number of FTE represented by Costs BY]"),false), "7,4");
                dataset.addItem(new Text(myInvestment.getProp("~FBKc7t9sBHM2[Number of FTE represented by Costs BY+1]"),false), "7,5");
                dataset.addItem(new Text(myInvestment.getProp("~78KcAt9sBbP2[Number of FTE represented by Costs BY+2]"),false), "7,6");
                dataset.addItem(new Text(myInvestment.getProp("~09KcEt9sBvS2[Number of FTE represented by Costs BY+3]"),false), "7,7");
                dataset.addItem(new Text(myInvestment.getProp("~y9KcKt9sBDW2[Number of FTE represented by Costs BY+4 and beyond]"),false), "7,8");


                Text title = new Text("<p style=\"text-align:center;size:10px\"><b>Table 1: SUMMARY OF SPENDING FOR PRJECT PHASES <br>(REPORTED IN MILLIONS)</b><br>(Estimates for BY+1 and beyond are for planning purposes only and do not represent budget decisions)</p>", false);
                title.isHtml(true);
                // The heading is added as its own text element before this table's view, so it
                // comes ahead of the table in the content order.
                reportContent.addText(title);

                View viewTable1SectionB = new View(reportContent.addDataset(dataset));
                // This table uses its own renderer, while every other section in this method uses
                // the generic table renderer.
                viewTable1SectionB.addRenderer("~1(DMIh5fCv20[Exhibit300SectionBTable1RendererType]");
                viewTable1SectionB.addParameter("title","Table 1: SUMMARY OF SPENDING FOR PRJECT PHASES <br>(REPORTED IN MILLIONS)</b><br>(Estimates for BY+1 and beyond are for planning purposes only and do not represent budget decisions)");
                reportContent.addView(viewTable1SectionB);

                //END Creating Questions 1 table
                // creating the data table for the note on multi-agency investments
                Dataset dataset1 = new Dataset("");
                Dimension dim10 = new Dimension("");
                Dimension dim11 = new Dimension("");
                dim10.setSize(1);
                dim11.setSize(1);
                dataset1.addDimension(dim10);
                dataset1.addDimension(dim11);
                Text table_sectionB_title = new Text("Note: For the multi-agency investments, this table should include all funding (both managing partner and partner agencies). Government FTE Costs should not be included as part of the TOTAL represented.", false);
                // A one-cell grid for the note, rendered the same way as question 1.
                dataset1.addItem(table_sectionB_title, "1,1");

                View viewQuestion2Table1 = new View(reportContent.addDataset(dataset1));
                viewQuestion2Table1.addRenderer("~WCgdfMQqBzc1[table]");
                reportContent.addView(viewQuestion2Table1);

                // creating the data table for question 2
                Dataset dataset2 = new Dataset("");
                Dimension table_sectionB_rowDimension = new Dimension("");
                Dimension table_sectionB_columnDimension = new Dimension("");
                // 2 by 2 layout: question texts in column 1, answers in column 2.
                table_sectionB_rowDimension.setSize(2);
                table_sectionB_columnDimension.setSize(2);
                dataset2.addDimension(table_sectionB_rowDimension);
                dataset2.addDimension(table_sectionB_columnDimension);
                dataset2.addItem(new Text("2. Will this project require the agency to hire additional FTE's? ", false), "1,1");
                // Read as a raw string only to decide whether row 2 gets an answer cell. The
                // displayed answer comes from the property binding on the next line.
                String isHiringAdditionalFTE = myInvestment.getProp("~08KcO4AsBr33[Hiring of Additional FTE]");
                // The cell is bound to the object's property by its identifier rather than holding
                // a copied value.
                dataset2.addItem(new MegaObjectProperty(myInvestment.megaField(), "~08KcO4AsBr33[Hiring of Additional FTE]", "{CC1ECA53-4BCE-013B-FFFF-FFFFFFFFFFFF}"), "1,2");
                dataset2.addItem(new Text("&nbsp;&nbsp;&nbsp; a. If \"yes,\" How many and in what year? ", false), "2,1");
                // the number of additional FTE is only shown when hiring is checked
                if (convertBooleanToYesNo(isHiringAdditionalFTE).equals("Yes")) {
                    // For any value other than "1", including "0" and "", cell 2,2 receives no
                    // item and the sub-question row has no answer.
                    dataset2.addItem(new MegaObjectProperty(myInvestment.megaField(), "~b9Kcu4AsB983[Number of Additional FTE]", "{CC1ECA53-4BCE-013B-FFFF-FFFFFFFFFFFF}"), "2,2");
                }

                View viewQuestion3Table = new View(reportContent.addDataset(dataset2));
                viewQuestion3Table.addRenderer("~WCgdfMQqBzc1[table]");
                reportContent.addView(viewQuestion3Table);

                // creating the data table for question 3 : "Summary of Spending Changes Explanation"
                Dataset question4Dataset = new Dataset("");
                Dimension table_sectionB_question4_rowDimension = new Dimension("");
                Dimension table_sectionB_question4_columnDimension = new Dimension("");
                // Two rows and one column: the question in row 1, with its answer directly below
                // in row 2.
                table_sectionB_question4_rowDimension.setSize(2);
                table_sectionB_question4_columnDimension.setSize(1);
                question4Dataset.addDimension(table_sectionB_question4_rowDimension);
                question4Dataset.addDimension(table_sectionB_question4_columnDimension);


                // The fiscal year is parsed again here; a fiscal year of 10 produces "FY9".
                question4Dataset.addItem(new Text("3. If the summary of spending has changed from the FY" + (Integer.parseInt(investmentFY)-1) + " President's budget request, briefly explain those changes: ", false), "1,1");
                // Bound to the property in the same way as the question 2 answer, using the same
                // third argument.
                question4Dataset.addItem(new MegaObjectProperty(myInvestment.megaField(), "~iBKc26AsBzB3[Summary of Spending Changes Explanation]", "{CC1ECA53-4BCE-013B-FFFF-FFFFFFFFFFFF}"), "2,1");

                View viewQuestion4Dataset = new View(reportContent.addDataset(question4Dataset));
                viewQuestion4Dataset.addRenderer("~WCgdfMQqBzc1[table]");
                reportContent.addView(viewQuestion4Dataset);
            }

            //END Creating Questions table
        } catch (Exception e) {
            // Any exception from the steps above ends up here. Sections that were already added
            // stay in the returned content.
            errorLogFormater.logMessage("Report generation failed:");
            errorLogFormater.logError(e);
        } finally {
            // Runs on both paths, pairing with the openSession call made before the try block.
            errorLogFormater.closeSession();
        }
        // Returns the same object on every path. It is empty if the investment is confidential or
        // the first step failed.
        return reportContent;
    }

    /**
     * Returns fixed text that echoes only sValue. The root, both collections and optionalArg are not
     * read.
     */
    public String Callback(MegaRoot root, String sValue, MegaCollection collection1,
                           MegaCollection collection2, Object optionalArg) {
        // For example, sValue "abc" gives "[TEST] Was called back successfully, was[abc]", and a
        // null sValue prints as "was[null]" through string concatenation.
        return "[TEST] Was called back successfully, was[" + sValue + "]";
    }

    /**
     * Maps "0" to "No" and "1" to "Yes"; any other text maps to the empty string. A null value
     * throws NullPointerException at the first equals call. Its only caller checks for "Yes".
     */
    private String convertBooleanToYesNo(String value) {
        String Yes_No = "";
        if (value.equals("0")) {
            Yes_No = "No";
        } else if (value.equals("1")) {
            Yes_No = "Yes";
        }
        return Yes_No;
    }
}
