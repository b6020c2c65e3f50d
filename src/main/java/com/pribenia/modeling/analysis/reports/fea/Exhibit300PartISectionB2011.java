/*
 * Builds a report content holding up to five table views for one object, whose identifier is taken
 * from the analysis parameters, plus a callback that echoes its text argument. getReportContent
 * opens an error-log session, resolves the object through the root and asks it whether it is
 * confidential. Only when it is not does the method build the tables in display order. The funding
 * grid reads forty-eight cost properties and eight head-count properties, counts blanks as zero,
 * and derives the row totals and the subtotal and total rows from those amounts, while the entry
 * cells show the stored properties themselves. Each dataset is registered with the content before
 * a view wraps it, and the log session is closed in finally on every path out of the try block.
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
import java.util.List;
import java.util.Map;

/**
 * Builds the funding summary pages for one object chosen through the analysis parameters. It has
 * five tables: instructions, the 11 by 9 funding grid with computed subtotals and totals, a note,
 * the year-span questions and the change explanation.
 */
public class Exhibit300PartISectionB2011 implements AnalysisReport, AnalysisCallback {

    /**
     * Builds its result in one pass: log session, object lookup, confidentiality check, then five
     * datasets appended to the content in the order they should appear. The executionContext
     * argument is never read. Exceptions raised inside the try block do not escape; they are
     * logged and the partly filled content is returned, so the return value alone does not show
     * whether a run failed.
     */
    @Override
    public ReportContent getReportContent(final MegaRoot root, final Map<String, List<AnalysisParameter>> parameters, final Object executionContext) {
        // The formatter is a local, so each report run gets its own log session and no logging
        // state is shared between runs.
        ErrorLogFormater error = new ErrorLogFormater();
        // The session is opened before the try block, so a failure in this call reaches the caller
        // instead of being logged. Everything after it is paired with closeSession in finally.
        error.openSession(root);
        // This labels the log session so failures from this report can be told apart from other
        // components.
        error.addSessionInfo("Component", "FEA Exhibit 300 - 2011 : Part I - Section B");
        // The content starts with no title; the datasets and views are attached to it step by step
        // below.
        ReportContent content = new ReportContent("");

        // Object lookup, parsing and table building all sit in this one try, so a single failure
        // anywhere stops every later table from being added.
        try {
            // Holds the identifier of the object to report on. It stays null until some parameter
            // value is seen.
            String itid = null;
            // Every key of the map is visited and its name is not checked, so a value under any
            // parameter name can decide the reported object.
            for (String key : parameters.keySet()) {
                // Each value list is cast to ArrayList before iterating, so getValues must return
                // an ArrayList holding MegaObject elements; any other list or element type throws
                // ClassCastException. A key mapped to a null list throws NullPointerException
                // here. The catch block logs both cases.
                for (AnalysisParameter param : parameters.get(key)) {
                    // Each value is overwritten rather than collected, so only the last object
                    // visited across all parameter lists is reported. With several values, which
                    // one wins follows the key order of the map that was passed in.
                    for (MegaObject o : (ArrayList<MegaObject>) (ArrayList) param.getValues()) {
                        // The string taken here is used only for root.getObjectFromID below. The
                        // property cells later call megaField again on the loaded object instead
                        // of reusing itid.
                        itid = o.megaField();
                    }
                }
            }
            // If no parameter carried a value, itid is still null at this point.
            MegaObject object = root.getObjectFromID(itid);
            // The function result is cast straight to Boolean, so it must return a Boolean. When
            // it is true, no dataset is added and the caller receives a content with no views. The
            // message goes only to standard output and not to the error log.
            boolean bln = (Boolean) object.invokeFunction("isConfidential", new Object[]{"USERLEVEL"});
            if (bln) {
                // Printing here leaves the content untouched, and control still passes through
                // finally, so the log session closes as on a normal run.
                System.out.println("The investment is confidentiel");
            } else {

                //1er dataset
                Dataset dataset = new Dataset("");
                // Both dimensions get empty names. The first one added supplies the first number
                // of each key and the second supplies the second number, so dabs counts rows and
                // dord counts columns here and in the later tables.
                Dimension dabs = new Dimension("");
                Dimension dord = new Dimension("");
                // The first table holds seven instruction paragraphs in one column, keyed
                // "row,column" from 1.
                dabs.setSize(7);
                // With a size of one, every key in this table ends in ",1".
                dord.setSize(1);
                dataset.addDimension(dabs);
                dataset.addDimension(dord);
                // The keys must stay within the 7 by 1 size set on the dimensions.
                dataset.addItem(new Text("1. Provide the total estimated life-cycle cost for this investment by completing the following table. All amounts represent budget authority in millions and are rounded to three decimal places. Thus 'carry-over' funds should be represented in the year they were authorized. Variation from planned expenditures will be reflected in the cost and schedule table.", false), "1,1");
                // No header items are added to dabs or dord for this table, unlike the funding
                // grid, so the instruction paragraphs appear without row or column labels.
                dataset.addItem(new Text("Federal personnel costs should be included only in the rows designated \"Planning & Acquisition Government FTE Cost\", and \"Operations, Maintenance, Disposition Government FTE Costs\", and should be excluded from the amounts shown for \"Planning\", \"Acquisition\", \"Operation/Maintenance\", and \"Disposition Costs\".  When reporting Federal personnel costs, agencies should use responsible discretion to indicate whether staff supports DME or O&M activities, avoiding duplication.", false), "2,1");
                dataset.addItem(new Text("The \"TOTAL\" estimated annual cost of the investment is the sum of costs for \"Planning\", \"Acquisition\", and \"Operation/Maintenance\". ", false), "3,1");
                dataset.addItem(new Text("For Federal buildings and facilities, life-cycle costs should include long term energy, environmental, decommissioning, and/or restoration costs. Funding for all costs associated with the entire life-cycle of the investment should be included in this report.", false), "4,1");
                dataset.addItem(new Text("Funding levels should be shown for budget authority by year, and for IT consistent with funding levels in Exhibit 53. The Summary of Funding table shall include the amounts allocated to the investment from, and should be directly tied to, the Fiscal Year Budget.  This includes direct appropriations (discretionary or mandatory accounts), user fees, and approved self-funding activities and will provide the actual annual \"budget\" for the investment.", false), "5,1");
                dataset.addItem(new Text("For the multi-agency investments, this table should include all funding (both managing partner and partner agency contributions). ", false), "6,1");
                dataset.addItem(new Text("This \"budget\" will be a subset of the congressionally approved budget for each fiscal year.  This will provide Departments/Agencies and OMB useful information on the actual Fiscal Year dollars being asked for and spent on an investment. ", false), "7,1");
                // content.addDataset returns the value the View is built on, so a dataset has to
                // be registered with the content before its view can exist. The view itself joins
                // the content only through the separate addView call.
                View view = new View(content.addDataset(dataset));
                // All five views use this same renderer identifier; only the funding view also
                // gets a parameter of its own.
                view.addRenderer("~WCgdfMQqBzc1[table]");
                // This is the first addView call, ahead of the funding caption and the funding
                // view.
                content.addView(view);

                //2eme dataset
                Dataset dataset2 = new Dataset("");
                // Unlike the first table, both of these dimensions receive header items below: one
                // per column and one per row.
                Dimension dabs2 = new Dimension("");
                Dimension dord2 = new Dimension("");
                // The funding table is 11 rows by 9 columns. Rows are the cost categories and
                // columns are the eight year buckets plus a total.
                dabs2.setSize(11);
                dord2.setSize(9);
                // Header items are added after the dimensions join the dataset. There are 9 column
                // labels and 11 row labels below, matching the sizes set above.
                dataset2.addDimension(dabs2);
                dataset2.addDimension(dord2);
                // The pattern has no grouping separator, so a value is never split into thousands
                // and shows at most three decimals with trailing zeros dropped. For example, 2.0
                // prints "2", 1.5 prints "1.5" and 1.23456 prints "1.235". The decimal separator
                // comes from the default locale, so where that separator is a comma, "1,5" is
                // produced and every formatted cell relies on the replaceAll that follows it.
                DecimalFormat df = new DecimalFormat("#.###");

                //entetes colonnes
                dord2.addItem(new Text("PY-1 and earlier ", false));
                // The labels are added in the same left-to-right order as the column numbers 1 to
                // 9 used in the cell keys. The trailing spaces are part of the label text.
                dord2.addItem(new Text("PY ", false));
                dord2.addItem(new Text("CY ", false));
                dord2.addItem(new Text("BY  ", false));
                dord2.addItem(new Text("BY+1 ", false));
                dord2.addItem(new Text("BY+2 ", false));
                dord2.addItem(new Text("BY+3 ", false));
                dord2.addItem(new Text("BY+4 and beyond ", false));
                // Column 9 holds computed Text in all 11 rows, including the head-count row, so it
                // never offers an editable value.
                dord2.addItem(new Text("Total ", false));

                //entetes lignes;
                dabs2.addItem(new Text("Planning: ", false));
                // The row labels are added in the same order as the row numbers 1 to 11 used in
                // the keys. Inserting a label without renumbering the keys would move every later
                // header away from its data.
                dabs2.addItem(new Text("Acquisition: ", false));
                dabs2.addItem(new Text("Planning & Acquisition Government FTE Costs: ", false));
                dabs2.addItem(new Text("Subtotal Planning & Acquisition: ", false));
                dabs2.addItem(new Text("Operations & Maintenance: ", false));
                dabs2.addItem(new Text("Disposition Costs: ", false));
                dabs2.addItem(new Text("Operations, Maintenance, Disposition  Government FTE Costs: ", false));
                dabs2.addItem(new Text("Subtotal O&M and Disposition Costs (SS):  ", false));
                // Rows 9 and 10 differ only by the two FTE cost rows, so in every column row 10
                // minus row 9 equals row 3 plus row 7.
                dabs2.addItem(new Text("TOTAL (not including FTE costs):  ", false));
                dabs2.addItem(new Text("TOTAL (including FTE costs):  ", false));
                // The last label heads the head-count row, the only row that holds a count of
                // staff rather than an amount.
                dabs2.addItem(new Text("Number of FTE represented by Costs:  ", false));

                //Planning
                Double d11,d12,d13,d14,d15,d16,d17,d18,d19;
                // An empty property counts as 0.0, so a blank year never blocks the totals. Any
                // other text must parse with Double.valueOf, which takes a dot as the decimal mark
                // and no thousands separators. A value such as "1,5" or "n/a" throws
                // NumberFormatException. That exception ends the report in the catch block, which
                // returns only the views added so far.
                if (!object.getProp("~w9Kc2j9sBvP0[Planning PY-1 and earlier]").equals("")) {
                    // The property is read once for the blank test and again for the parse.
                    // Surrounding spaces pass the blank test, and Double.valueOf ignores leading
                    // and trailing whitespace, so " 2 " parses as 2.0. A value made only of spaces
                    // is not blank here, trims to nothing and fails to parse.
                    d11 = Double.valueOf(object.getProp("~w9Kc2j9sBvP0[Planning PY-1 and earlier]"));
                } else {
                    // Assigning 0.0 boxes it into the Double, so every d value is non-null before
                    // the sums unbox them.
                    d11 = 0.0;
                }
                if (!object.getProp("~)AKcIj9sBDT0[Planning PY]").equals("")) {
                    d12 = Double.valueOf(object.getProp("~)AKcIj9sBDT0[Planning PY]"));
                } else {
                    d12 = 0.0;
                }
                if (!object.getProp("~wBKcNj9sBXW0[Planning CY]").equals("")) {
                    d13 = Double.valueOf(object.getProp("~wBKcNj9sBXW0[Planning CY]"));
                } else {
                    d13 = 0.0;
                }
                // The reads follow the column header order (PY-1 and earlier, PY, CY, BY, then
                // BY+1 to BY+4 and beyond), so d14 is the amount shown under the BY header.
                if (!object.getProp("~u8KcWj9sBrZ0[Planning BY]").equals("")) {
                    d14 = Double.valueOf(object.getProp("~u8KcWj9sBrZ0[Planning BY]"));
                } else {
                    d14 = 0.0;
                }
                // Exponent notation also parses with Double.valueOf, so "1e-3" counts as 0.001 in
                // the totals.
                if (!object.getProp("~q9Kcdj9sB9d0[Planning BY+1]").equals("")) {
                    d15 = Double.valueOf(object.getProp("~q9Kcdj9sB9d0[Planning BY+1]"));
                } else {
                    d15 = 0.0;
                }
                // The texts "NaN" and "Infinity" parse too. Such a value then carries into every
                // sum that uses it, and DecimalFormat prints its own symbol for that case instead
                // of digits.
                if (!object.getProp("~nAKclj9sBTg0[Planning BY+2]").equals("")) {
                    d16 = Double.valueOf(object.getProp("~nAKclj9sBTg0[Planning BY+2]"));
                } else {
                    d16 = 0.0;
                }
                // A leading sign is accepted, so "-0.2" lowers the row total by 0.2 and every
                // subtotal and total built from this column.
                if (!object.getProp("~iBKcrj9sBnj0[Planning BY+3]").equals("")) {
                    d17 = Double.valueOf(object.getProp("~iBKcrj9sBnj0[Planning BY+3]"));
                } else {
                    d17 = 0.0;
                }
                if (!object.getProp("~s8Kc9k9sB5n0[Planning BY+4 and beyond]").equals("")) {
                    d18 = Double.valueOf(object.getProp("~s8Kc9k9sB5n0[Planning BY+4 and beyond]"));
                } else {
                    d18 = 0.0;
                }
                // The row total sums the eight year buckets as read, with blanks already counted
                // as zero.
                d19 = d11 + d12 + d13 + d14 + d15 + d16 + d17 + d18;

                // Columns 1 to 8 show the stored property itself, so they stay editable values of
                // the object. Only column 9 is a computed Text. The amounts read above are used
                // just for the totals and are not the values displayed.
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~w9Kc2j9sBvP0[Planning PY-1 and earlier]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "1,1");
                // Each entry cell names the object through megaField, the property through its
                // identifier, and a third argument that is the same in all 56 entry cells of this
                // grid and in the two year-count cells of the fourth table.
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~)AKcIj9sBDT0[Planning PY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "1,2");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~wBKcNj9sBXW0[Planning CY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "1,3");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~u8KcWj9sBrZ0[Planning BY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "1,4");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~q9Kcdj9sB9d0[Planning BY+1]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "1,5");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~nAKclj9sBTg0[Planning BY+2]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "1,6");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~iBKcrj9sBnj0[Planning BY+3]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "1,7");
                // The key's column number must match the header position, so "1,8" sits under
                // "BY+4 and beyond ".
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~s8Kc9k9sB5n0[Planning BY+4 and beyond]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "1,8");
                // Because the pattern has no grouping, the only comma the formatter can emit is
                // the locale decimal separator. Turning it into a dot keeps the computed total in
                // the same notation Double.valueOf reads from the stored properties.
                dataset2.addItem(new Text(df.format(d19).toString().replaceAll(",", "."), false), "1,9");

                //Acquisition
                Double d21,d22,d23,d24,d25,d26,d27,d28,d29;
                // Acquisition repeats the Planning pattern with its own eight properties and the
                // same blank and parse rules. Its values feed row 2, the subtotal in row 4 and
                // both totals in rows 9 and 10.
                if (!object.getProp("~x9KcPk9sBPq0[Acquisition PY-1 and earlier]").equals("")) {
                    d21 = Double.valueOf(object.getProp("~x9KcPk9sBPq0[Acquisition PY-1 and earlier]"));
                } else {
                    d21 = 0.0;
                }
                if (!object.getProp("~rAKcUk9sBjt0[Acquisition PY]").equals("")) {
                    d22 = Double.valueOf(object.getProp("~rAKcUk9sBjt0[Acquisition PY]"));
                } else {
                    d22 = 0.0;
                }
                if (!object.getProp("~mBKcak9sB1x0[Acquisition CY]").equals("")) {
                    d23 = Double.valueOf(object.getProp("~mBKcak9sB1x0[Acquisition CY]"));
                } else {
                    d23 = 0.0;
                }
                if (!object.getProp("~l8Kckk9sBL(0[Acquisition BY]").equals("")) {
                    d24 = Double.valueOf(object.getProp("~l8Kckk9sBL(0[Acquisition BY]"));
                } else {
                    d24 = 0.0;
                }
                if (!object.getProp("~EAKcpk9sBv31[Acquisition BY+1]").equals("")) {
                    d25 = Double.valueOf(object.getProp("~EAKcpk9sBv31[Acquisition BY+1]"));
                } else {
                    d25 = 0.0;
                }
                if (!object.getProp("~8BKcuk9sBD71[Acquisition BY+2]").equals("")) {
                    d26 = Double.valueOf(object.getProp("~8BKcuk9sBD71[Acquisition BY+2]"));
                } else {
                    d26 = 0.0;
                }
                if (!object.getProp("~28Kczk9sBXA1[Acquisition BY+3]").equals("")) {
                    d27 = Double.valueOf(object.getProp("~28Kczk9sBXA1[Acquisition BY+3]"));
                } else {
                    d27 = 0.0;
                }
                if (!object.getProp("~(8Kc4l9sBrD1[Acquisition BY+4 and beyond]").equals("")) {
                    d28 = Double.valueOf(object.getProp("~(8Kc4l9sBrD1[Acquisition BY+4 and beyond]"));
                } else {
                    d28 = 0.0;
                }
                // For example, Acquisition of 1 in PY and 1 in BY with every other year blank
                // gives d29 = 2.0, which the formatter prints as "2".
                d29 = d21 + d22 + d23 + d24 + d25 + d26 + d27 + d28;

                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~x9KcPk9sBPq0[Acquisition PY-1 and earlier]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "2,1");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~rAKcUk9sBjt0[Acquisition PY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "2,2");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~mBKcak9sB1x0[Acquisition CY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "2,3");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~l8Kckk9sBL(0[Acquisition BY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "2,4");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~EAKcpk9sBv31[Acquisition BY+1]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "2,5");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~8BKcuk9sBD71[Acquisition BY+2]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "2,6");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~28Kczk9sBXA1[Acquisition BY+3]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "2,7");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~(8Kc4l9sBrD1[Acquisition BY+4 and beyond]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "2,8");
                // This row total also feeds d49, d99 and da9, so the column 9 cells of the
                // computed rows are sums of row totals rather than sums of their own columns 1 to
                // 8. Both ways give the same figure up to floating-point rounding.
                dataset2.addItem(new Text(df.format(d29).toString().replaceAll(",", "."), false), "2,9");

                //Planning & Acquisition Government FTE Costs
                Double d31,d32,d33,d34,d35,d36,d37,d38,d39;
                // The Planning & Acquisition FTE amounts are used only in this row's total and in
                // row 10.
                if (!object.getProp("~YsvNf5csCLR0[Planning & Acquisition Government FTE Costs PY-1 and earlier]").equals("")) {
                    d31 = Double.valueOf(object.getProp("~YsvNf5csCLR0[Planning & Acquisition Government FTE Costs PY-1 and earlier]"));
                } else {
                    d31 = 0.0;
                }
                if (!object.getProp("~atvNo5csCvU0[Planning & Acquisition Government FTE Costs PY]").equals("")) {
                    d32 = Double.valueOf(object.getProp("~atvNo5csCvU0[Planning & Acquisition Government FTE Costs PY]"));
                } else {
                    d32 = 0.0;
                }
                if (!object.getProp("~YqvNs5csCTY0[Planning & Acquisition Government FTE Costs CY]").equals("")) {
                    d33 = Double.valueOf(object.getProp("~YqvNs5csCTY0[Planning & Acquisition Government FTE Costs CY]"));
                } else {
                    d33 = 0.0;
                }
                if (!object.getProp("~YrvNz5csC1c0[Planning & Acquisition Government FTE Costs BY]").equals("")) {
                    d34 = Double.valueOf(object.getProp("~YrvNz5csC1c0[Planning & Acquisition Government FTE Costs BY]"));
                } else {
                    d34 = 0.0;
                }
                if (!object.getProp("~UsvN06csCbf0[Planning & Acquisition Government FTE Costs BY+1]").equals("")) {
                    d35 = Double.valueOf(object.getProp("~UsvN06csCbf0[Planning & Acquisition Government FTE Costs BY+1]"));
                } else {
                    d35 = 0.0;
                }
                if (!object.getProp("~RtvN46csC9j0[Planning & Acquisition Government FTE Costs BY+2]").equals("")) {
                    d36 = Double.valueOf(object.getProp("~RtvN46csC9j0[Planning & Acquisition Government FTE Costs BY+2]"));
                } else {
                    d36 = 0.0;
                }
                if (!object.getProp("~QqvN96csCjm0[Planning & Acquisition Government FTE Costs BY+3]").equals("")) {
                    d37 = Double.valueOf(object.getProp("~QqvN96csCjm0[Planning & Acquisition Government FTE Costs BY+3]"));
                } else {
                    d37 = 0.0;
                }
                if (!object.getProp("~OrvNE6csCHq0[Planning & Acquisition Government FTE Costs BY+4 and beyond]").equals("")) {
                    d38 = Double.valueOf(object.getProp("~OrvNE6csCHq0[Planning & Acquisition Government FTE Costs BY+4 and beyond]"));
                } else {
                    d38 = 0.0;
                }
                d39 = d31 + d32 + d33 + d34 + d35 + d36 + d37 + d38;

                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~YsvNf5csCLR0[Planning & Acquisition Government FTE Costs PY-1 and earlier]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "3,1");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~atvNo5csCvU0[Planning & Acquisition Government FTE Costs PY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "3,2");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~YqvNs5csCTY0[Planning & Acquisition Government FTE Costs CY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "3,3");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~YrvNz5csC1c0[Planning & Acquisition Government FTE Costs BY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "3,4");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~UsvN06csCbf0[Planning & Acquisition Government FTE Costs BY+1]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "3,5");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~RtvN46csC9j0[Planning & Acquisition Government FTE Costs BY+2]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "3,6");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~QqvN96csCjm0[Planning & Acquisition Government FTE Costs BY+3]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "3,7");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~OrvNE6csCHq0[Planning & Acquisition Government FTE Costs BY+4 and beyond]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "3,8");
                dataset2.addItem(new Text(df.format(d39).toString().replaceAll(",", "."), false), "3,9");

                //Subtotal Planning & Acquisition (Planning + Acquisition)
                Double d41,d42,d43,d44,d45,d46,d47,d48,d49;
                // Each column adds Planning and Acquisition only; the Planning & Acquisition FTE
                // row is kept out. For example, 1 plus 2 gives 3. Column 9 adds the two row
                // totals, which equals the sum of columns 1 to 8 of this row.
                d41 = d11 + d21;
                d42 = d12 + d22;
                d43 = d13 + d23;
                d44 = d14 + d24;
                d45 = d15 + d25;
                d46 = d16 + d26;
                d47 = d17 + d27;
                d48 = d18 + d28;
                d49 = d19 + d29;

                // Subtotal cells are plain Text rather than MegaObjectProperty, so they hold no
                // link to any stored property and are built from the amounts read during this run.
                dataset2.addItem(new Text(df.format(d41).toString().replaceAll(",", "."), false), "4,1");
                dataset2.addItem(new Text(df.format(d42).toString().replaceAll(",", "."), false), "4,2");
                dataset2.addItem(new Text(df.format(d43).toString().replaceAll(",", "."), false), "4,3");
                dataset2.addItem(new Text(df.format(d44).toString().replaceAll(",", "."), false), "4,4");
                dataset2.addItem(new Text(df.format(d45).toString().replaceAll(",", "."), false), "4,5");
                dataset2.addItem(new Text(df.format(d46).toString().replaceAll(",", "."), false), "4,6");
                dataset2.addItem(new Text(df.format(d47).toString().replaceAll(",", "."), false), "4,7");
                dataset2.addItem(new Text(df.format(d48).toString().replaceAll(",", "."), false), "4,8");
                dataset2.addItem(new Text(df.format(d49).toString().replaceAll(",", "."), false), "4,9");

                //Operations & Maintenance
                Double d51,d52,d53,d54,d55,d56,d57,d58,d59;
                // The Operation & Maintenance reads feed row 5, the subtotal in row 8 and both
                // totals in rows 9 and 10.
                if (!object.getProp("~DAKcTl9sB9H1[Operation & Maintenance PY-1 and earlier]").equals("")) {
                    d51 = Double.valueOf(object.getProp("~DAKcTl9sB9H1[Operation & Maintenance PY-1 and earlier]"));
                } else {
                    d51 = 0.0;
                }
                if (!object.getProp("~8BKcZl9sBTK1[Operation & Maintenance PY]").equals("")) {
                    d52 = Double.valueOf(object.getProp("~8BKcZl9sBTK1[Operation & Maintenance PY]"));
                } else {
                    d52 = 0.0;
                }
                if (!object.getProp("~48Kcgl9sBnN1[Operation & Maintenance CY]").equals("")) {
                    d53 = Double.valueOf(object.getProp("~48Kcgl9sBnN1[Operation & Maintenance CY]"));
                } else {
                    d53 = 0.0;
                }
                if (!object.getProp("~z8Kckl9sB5R1[Operation & Maintenance BY]").equals("")) {
                    d54 = Double.valueOf(object.getProp("~z8Kckl9sB5R1[Operation & Maintenance BY]"));
                } else {
                    d54 = 0.0;
                }
                if (!object.getProp("~t9Kcpl9sBPU1[Operation & Maintenance BY+1]").equals("")) {
                    d55 = Double.valueOf(object.getProp("~t9Kcpl9sBPU1[Operation & Maintenance BY+1]"));
                } else {
                    d55 = 0.0;
                }
                if (!object.getProp("~nAKctl9sBjX1[Operation & Maintenance BY+2]").equals("")) {
                    d56 = Double.valueOf(object.getProp("~nAKctl9sBjX1[Operation & Maintenance BY+2]"));
                } else {
                    d56 = 0.0;
                }
                if (!object.getProp("~iBKczl9sB1b1[Operation & Maintenance BY+3]").equals("")) {
                    d57 = Double.valueOf(object.getProp("~iBKczl9sB1b1[Operation & Maintenance BY+3]"));
                } else {
                    d57 = 0.0;
                }
                if (!object.getProp("~g8Kc5m9sBLe1[Operation & Maintenance BY+4 and beyond]").equals("")) {
                    d58 = Double.valueOf(object.getProp("~g8Kc5m9sBLe1[Operation & Maintenance BY+4 and beyond]"));
                } else {
                    d58 = 0.0;
                }
                // For example, O&M of 3 in CY with every other year blank gives d59 = 3.0, printed
                // as "3".
                d59 = d51 + d52 + d53 + d54 + d55 + d56 + d57 + d58;

                // These keys use row 5, so they sit under the fifth row label, "Operations &
                // Maintenance: ".
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~DAKcTl9sB9H1[Operation & Maintenance PY-1 and earlier]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "5,1");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~8BKcZl9sBTK1[Operation & Maintenance PY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "5,2");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~48Kcgl9sBnN1[Operation & Maintenance CY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "5,3");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~z8Kckl9sB5R1[Operation & Maintenance BY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "5,4");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~t9Kcpl9sBPU1[Operation & Maintenance BY+1]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "5,5");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~nAKctl9sBjX1[Operation & Maintenance BY+2]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "5,6");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~iBKczl9sB1b1[Operation & Maintenance BY+3]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "5,7");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~g8Kc5m9sBLe1[Operation & Maintenance BY+4 and beyond]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "5,8");
                dataset2.addItem(new Text(df.format(d59).toString().replaceAll(",", "."), false), "5,9");

                //Disposition Costs
                Double d61,d62,d63,d64,d65,d66,d67,d68,d69;
                // Disposition feeds row 6, the subtotal in row 8 and both totals in rows 9 and 10,
                // just as the O&M row does.
                if (!object.getProp("~nsvNk6csCrt0[Disposition Costs PY-1 and earlier]").equals("")) {
                    d61 = Double.valueOf(object.getProp("~nsvNk6csCrt0[Disposition Costs PY-1 and earlier]"));
                } else {
                    d61 = 0.0;
                }
                if (!object.getProp("~mtvNq6csCPx0[Disposition Costs PY]").equals("")) {
                    d62 = Double.valueOf(object.getProp("~mtvNq6csCPx0[Disposition Costs PY]"));
                } else {
                    d62 = 0.0;
                }
                if (!object.getProp("~iqvNt6csCz(0[Disposition Costs CY]").equals("")) {
                    d63 = Double.valueOf(object.getProp("~iqvNt6csCz(0[Disposition Costs CY]"));
                } else {
                    d63 = 0.0;
                }
                if (!object.getProp("~frvNw6csCX21[Disposition Costs BY]").equals("")) {
                    d64 = Double.valueOf(object.getProp("~frvNw6csCX21[Disposition Costs BY]"));
                } else {
                    d64 = 0.0;
                }
                if (!object.getProp("~csvN(6csC561[Disposition Costs BY+1]").equals("")) {
                    d65 = Double.valueOf(object.getProp("~csvN(6csC561[Disposition Costs BY+1]"));
                } else {
                    d65 = 0.0;
                }
                if (!object.getProp("~YtvN17csCf91[Disposition Costs BY+2]").equals("")) {
                    d66 = Double.valueOf(object.getProp("~YtvN17csCf91[Disposition Costs BY+2]"));
                } else {
                    d66 = 0.0;
                }
                if (!object.getProp("~VqvN57csCDD1[Disposition Costs BY+3]").equals("")) {
                    d67 = Double.valueOf(object.getProp("~VqvN57csCDD1[Disposition Costs BY+3]"));
                } else {
                    d67 = 0.0;
                }
                if (!object.getProp("~WrvNC7csCnG1[Disposition Costs BY+4 and beyond]").equals("")) {
                    d68 = Double.valueOf(object.getProp("~WrvNC7csCnG1[Disposition Costs BY+4 and beyond]"));
                } else {
                    d68 = 0.0;
                }
                d69 = d61 + d62 + d63 + d64 + d65 + d66 + d67 + d68;

                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~nsvNk6csCrt0[Disposition Costs PY-1 and earlier]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "6,1");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~mtvNq6csCPx0[Disposition Costs PY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "6,2");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~iqvNt6csCz(0[Disposition Costs CY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "6,3");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~frvNw6csCX21[Disposition Costs BY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "6,4");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~csvN(6csC561[Disposition Costs BY+1]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "6,5");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~YtvN17csCf91[Disposition Costs BY+2]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "6,6");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~VqvN57csCDD1[Disposition Costs BY+3]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "6,7");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~WrvNC7csCnG1[Disposition Costs BY+4 and beyond]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "6,8");
                dataset2.addItem(new Text(df.format(d69).toString().replaceAll(",", "."), false), "6,9");

                //Operations, Maintenance, Disposition  Government FTE Costs
                Double d71,d72,d73,d74,d75,d76,d77,d78,d79;
                // The O&M and Disposition FTE amounts are used only in this row's total and in row
                // 10, mirroring row 3 on the planning side.
                if (!object.getProp("~RtvND8csCLK1[Operations, Maintenance, Disposition Government FTE Costs PY-1 and earlier]").equals("")) {
                    d71 = Double.valueOf(object.getProp("~RtvND8csCLK1[Operations, Maintenance, Disposition Government FTE Costs PY-1 and earlier]"));
                } else {
                    d71 = 0.0;
                }
                if (!object.getProp("~6rvNI8csCjQ1[Operations, Maintenance, Disposition Government FTE Costs PY]").equals("")) {
                    d72 = Double.valueOf(object.getProp("~6rvNI8csCjQ1[Operations, Maintenance, Disposition Government FTE Costs PY]"));
                } else {
                    d72 = 0.0;
                }
                if (!object.getProp("~2svNL8csCHU1[Operations, Maintenance, Disposition Government FTE Costs CY]").equals("")) {
                    d73 = Double.valueOf(object.getProp("~2svNL8csCHU1[Operations, Maintenance, Disposition Government FTE Costs CY]"));
                } else {
                    d73 = 0.0;
                }
                if (!object.getProp("~(svNN8csCrX1[Operations, Maintenance, Disposition Government FTE Costs BY]").equals("")) {
                    d74 = Double.valueOf(object.getProp("~(svNN8csCrX1[Operations, Maintenance, Disposition Government FTE Costs BY]"));
                } else {
                    d74 = 0.0;
                }
                if (!object.getProp("~wtvNQ8csCPb1[Operations, Maintenance, Disposition Government FTE Costs BY+1]").equals("")) {
                    d75 = Double.valueOf(object.getProp("~wtvNQ8csCPb1[Operations, Maintenance, Disposition Government FTE Costs BY+1]"));
                } else {
                    d75 = 0.0;
                }
                if (!object.getProp("~sqvNT8csCze1[Operations, Maintenance, Disposition Government FTE Costs BY+2]").equals("")) {
                    d76 = Double.valueOf(object.getProp("~sqvNT8csCze1[Operations, Maintenance, Disposition Government FTE Costs BY+2]"));
                } else {
                    d76 = 0.0;
                }
                if (!object.getProp("~orvNW8csCXi1[Operations, Maintenance, Disposition Government FTE Costs BY+3]").equals("")) {
                    d77 = Double.valueOf(object.getProp("~orvNW8csCXi1[Operations, Maintenance, Disposition Government FTE Costs BY+3]"));
                } else {
                    d77 = 0.0;
                }
                if (!object.getProp("~osvNc8csC5m1[Operations, Maintenance, Disposition Government FTE Costs BY+4 and beyond]").equals("")) {
                    d78 = Double.valueOf(object.getProp("~osvNc8csC5m1[Operations, Maintenance, Disposition Government FTE Costs BY+4 and beyond]"));
                } else {
                    d78 = 0.0;
                }
                d79 = d71 + d72 + d73 + d74 + d75 + d76 + d77 + d78;

                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~RtvND8csCLK1[Operations, Maintenance, Disposition Government FTE Costs PY-1 and earlier]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "7,1");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~6rvNI8csCjQ1[Operations, Maintenance, Disposition Government FTE Costs PY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "7,2");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~2svNL8csCHU1[Operations, Maintenance, Disposition Government FTE Costs CY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "7,3");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~(svNN8csCrX1[Operations, Maintenance, Disposition Government FTE Costs BY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "7,4");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~wtvNQ8csCPb1[Operations, Maintenance, Disposition Government FTE Costs BY+1]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "7,5");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~sqvNT8csCze1[Operations, Maintenance, Disposition Government FTE Costs BY+2]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "7,6");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~orvNW8csCXi1[Operations, Maintenance, Disposition Government FTE Costs BY+3]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "7,7");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~osvNc8csC5m1[Operations, Maintenance, Disposition Government FTE Costs BY+4 and beyond]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "7,8");
                dataset2.addItem(new Text(df.format(d79).toString().replaceAll(",", "."), false), "7,9");

                //Subtotal O&M and Disposition Costs
                Double d81,d82,d83,d84,d85,d86,d87,d88,d89;
                // Each column adds O&M and Disposition only, with the O&M/Disposition FTE row kept
                // out, mirroring the Planning & Acquisition subtotal. For example, 3 plus 0.25
                // gives 3.25.
                d81 = d51 + d61;
                d82 = d52 + d62;
                d83 = d53 + d63;
                d84 = d54 + d64;
                d85 = d55 + d65;
                d86 = d56 + d66;
                d87 = d57 + d67;
                d88 = d58 + d68;
                d89 = d59 + d69;

                // Negative inputs are not filtered, so a negative amount simply lowers the
                // subtotal, and DecimalFormat prints it with a leading minus, such as "-0.5".
                dataset2.addItem(new Text(df.format(d81).toString().replaceAll(",", "."), false), "8,1");
                dataset2.addItem(new Text(df.format(d82).toString().replaceAll(",", "."), false), "8,2");
                dataset2.addItem(new Text(df.format(d83).toString().replaceAll(",", "."), false), "8,3");
                dataset2.addItem(new Text(df.format(d84).toString().replaceAll(",", "."), false), "8,4");
                dataset2.addItem(new Text(df.format(d85).toString().replaceAll(",", "."), false), "8,5");
                dataset2.addItem(new Text(df.format(d86).toString().replaceAll(",", "."), false), "8,6");
                dataset2.addItem(new Text(df.format(d87).toString().replaceAll(",", "."), false), "8,7");
                dataset2.addItem(new Text(df.format(d88).toString().replaceAll(",", "."), false), "8,8");
                dataset2.addItem(new Text(df.format(d89).toString().replaceAll(",", "."), false), "8,9");

                //TOTAL (not including FTE costs)
                Double d91,d92,d93,d94,d95,d96,d97,d98,d99;
                // This total covers rows 1, 2, 5 and 6 and leaves out both FTE rows. For example,
                // Planning 1, Acquisition 2, O&M 3 and Disposition 0.25 give 6.25. The FTE amounts
                // in rows 3 and 7 only appear in row 10.
                d91 = d11 + d21 + d51 + d61;
                // Column 2 works the same way. Planning 0.5 and Acquisition 0.5 in PY, with O&M
                // and Disposition blank, give d92 = 1.0, printed as "1".
                d92 = d12 + d22 + d52 + d62;
                d93 = d13 + d23 + d53 + d63;
                d94 = d14 + d24 + d54 + d64;
                d95 = d15 + d25 + d55 + d65;
                d96 = d16 + d26 + d56 + d66;
                d97 = d17 + d27 + d57 + d67;
                d98 = d18 + d28 + d58 + d68;
                // d99 equals d49 plus d89 in value, because the two subtotals together cover the
                // same four rows.
                d99 = d19 + d29 + d59 + d69;

                // Under this pattern a value below one prints without a leading zero, so 0.25
                // shows as ".25". A value such as 0.0004 rounds away at three decimals and shows
                // as "0".
                dataset2.addItem(new Text(df.format(d91).toString().replaceAll(",", "."), false), "9,1");
                dataset2.addItem(new Text(df.format(d92).toString().replaceAll(",", "."), false), "9,2");
                dataset2.addItem(new Text(df.format(d93).toString().replaceAll(",", "."), false), "9,3");
                dataset2.addItem(new Text(df.format(d94).toString().replaceAll(",", "."), false), "9,4");
                dataset2.addItem(new Text(df.format(d95).toString().replaceAll(",", "."), false), "9,5");
                dataset2.addItem(new Text(df.format(d96).toString().replaceAll(",", "."), false), "9,6");
                dataset2.addItem(new Text(df.format(d97).toString().replaceAll(",", "."), false), "9,7");
                dataset2.addItem(new Text(df.format(d98).toString().replaceAll(",", "."), false), "9,8");
                dataset2.addItem(new Text(df.format(d99).toString().replaceAll(",", "."), false), "9,9");

                //TOTAL (including FTE costs)
                Double da1,da2,da3,da4,da5,da6,da7,da8,da9;
                // This total is row 9 plus both FTE cost rows 3 and 7. Continuing the same example
                // with FTE costs of 0.5 and 0.1, it gives 6.85. The FTE head count from row 11 is
                // never summed into any cost total.
                da1 = d11 + d21 + d31 + d51 + d61 + d71;
                da2 = d12 + d22 + d32 + d52 + d62 + d72;
                da3 = d13 + d23 + d33 + d53 + d63 + d73;
                da4 = d14 + d24 + d34 + d54 + d64 + d74;
                da5 = d15 + d25 + d35 + d55 + d65 + d75;
                da6 = d16 + d26 + d36 + d56 + d66 + d76;
                da7 = d17 + d27 + d37 + d57 + d67 + d77;
                da8 = d18 + d28 + d38 + d58 + d68 + d78;
                // da9 equals d99 plus d39 and d79 in value. Like the other column 9 cells, it is
                // built from row totals, not from da1 to da8.
                da9 = d19 + d29 + d39 + d59 + d69 + d79;

                // These cells are Text built from the amounts read at the start of this run.
                // Nothing in the method writes a computed value back to the object.
                dataset2.addItem(new Text(df.format(da1).toString().replaceAll(",", "."), false), "10,1");
                dataset2.addItem(new Text(df.format(da2).toString().replaceAll(",", "."), false), "10,2");
                dataset2.addItem(new Text(df.format(da3).toString().replaceAll(",", "."), false), "10,3");
                dataset2.addItem(new Text(df.format(da4).toString().replaceAll(",", "."), false), "10,4");
                dataset2.addItem(new Text(df.format(da5).toString().replaceAll(",", "."), false), "10,5");
                dataset2.addItem(new Text(df.format(da6).toString().replaceAll(",", "."), false), "10,6");
                dataset2.addItem(new Text(df.format(da7).toString().replaceAll(",", "."), false), "10,7");
                dataset2.addItem(new Text(df.format(da8).toString().replaceAll(",", "."), false), "10,8");
                dataset2.addItem(new Text(df.format(da9).toString().replaceAll(",", "."), false), "10,9");

                //Number of FTE represented by Costs
                Double db1,db2,db3,db4,db5,db6,db7,db8,db9;
                // The head count follows the same blank-as-zero and dot-decimal parsing rules as
                // the cost rows.
                if (!object.getProp("~gBKcts9sB192[Number of FTE represented by Costs PY-1 and earlier]").equals("")) {
                    // Fractional head counts such as 2.5 parse and display like amounts, with the
                    // same three-decimal limit on the row total.
                    db1 = Double.valueOf(object.getProp("~gBKcts9sB192[Number of FTE represented by Costs PY-1 and earlier]"));
                } else {
                    db1 = 0.0;
                }
                if (!object.getProp("~a8Kcys9sBLC2[Number of FTE represented by Costs PY]").equals("")) {
                    db2 = Double.valueOf(object.getProp("~a8Kcys9sBLC2[Number of FTE represented by Costs PY]"));
                } else {
                    db2 = 0.0;
                }
                if (!object.getProp("~T9Kc0t9sBfF2[Number of FTE represented by Costs CY]").equals("")) {
                    db3 = Double.valueOf(object.getProp("~T9Kc0t9sBfF2[Number of FTE represented by Costs CY]"));
                } else {
                    db3 = 0.0;
                }
                if (!object.getProp("~MAKc3t9sBzI2[Number of FTE represented by Costs BY]").equals("")) {
                    db4 = Double.valueOf(object.getProp("~MAKc3t9sBzI2[Number of FTE represented by Costs BY]"));
                } else {
                    db4 = 0.0;
                }
                if (!object.getProp("~FBKc7t9sBHM2[Number of FTE represented by Costs BY+1]").equals("")) {
                    db5 = Double.valueOf(object.getProp("~FBKc7t9sBHM2[Number of FTE represented by Costs BY+1]"));
                } else {
                    db5 = 0.0;
                }
                if (!object.getProp("~78KcAt9sBbP2[Number of FTE represented by Costs BY+2]").equals("")) {
                    db6 = Double.valueOf(object.getProp("~78KcAt9sBbP2[Number of FTE represented by Costs BY+2]"));
                } else {
                    db6 = 0.0;
                }
                if (!object.getProp("~09KcEt9sBvS2[Number of FTE represented by Costs BY+3]").equals("")) {
                    db7 = Double.valueOf(object.getProp("~09KcEt9sBvS2[Number of FTE represented by Costs BY+3]"));
                } else {
                    db7 = 0.0;
                }
                if (!object.getProp("~y9KcKt9sBDW2[Number of FTE represented by Costs BY+4 and beyond]").equals("")) {
                    db8 = Double.valueOf(object.getProp("~y9KcKt9sBDW2[Number of FTE represented by Costs BY+4 and beyond]"));
                } else {
                    db8 = 0.0;
                }
                // The FTE head count gets a row total like the cost rows. It is not added to any
                // subtotal or total.
                db9 = db1 + db2 + db3 + db4 + db5 + db6 + db7 + db8;

                // Row 11 uses the same property-cell form and third argument as the cost rows, so
                // its eight year cells show stored values of the object.
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~gBKcts9sB192[Number of FTE represented by Costs PY-1 and earlier]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "11,1");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~a8Kcys9sBLC2[Number of FTE represented by Costs PY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "11,2");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~T9Kc0t9sBfF2[Number of FTE represented by Costs CY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "11,3");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~MAKc3t9sBzI2[Number of FTE represented by Costs BY]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "11,4");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~FBKc7t9sBHM2[Number of FTE represented by Costs BY+1]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "11,5");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~78KcAt9sBbP2[Number of FTE represented by Costs BY+2]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "11,6");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~09KcEt9sBvS2[Number of FTE represented by Costs BY+3]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "11,7");
                dataset2.addItem(new MegaObjectProperty(object.megaField(), "~y9KcKt9sBDW2[Number of FTE represented by Costs BY+4 and beyond]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "11,8");
                // Column 9 of row 11 is computed like the other row totals but, unlike rows 4, 8,
                // 9 and 10, it is not shaded.
                dataset2.addItem(new Text(df.format(db9).toString().replaceAll(",", "."), false), "11,9");

                //creation de la table
                View view2 = new View(content.addDataset(dataset2));
                // The row keys 4, 8, 9 and 10 are the four computed rows (two subtotals and two
                // totals). Columns 1 to 9 cover every cell in those rows. The shading must run
                // after those cells are added, because getItem needs an existing item to return a
                // renderer. Rows 1 to 3, 5 to 7 and 11 keep the default renderer because they show
                // entered properties, apart from their column 9 total.
                for (int i = 1; i < 10; i++) {
                    // Items are looked up by the same "row,column" strings used when they were
                    // added, and the same color value is applied to all 36 cells of the four
                    // computed rows. If getItem returned null for a key, calling getItemRenderer
                    // on it would throw NullPointerException and the catch block would end the
                    // report before this view is added.
                    dataset2.getItem("4," + i).getItemRenderer().addParameter("color", "dddddd");
                    dataset2.getItem("8," + i).getItemRenderer().addParameter("color", "dddddd");
                    dataset2.getItem("9," + i).getItemRenderer().addParameter("color", "dddddd");
                    dataset2.getItem("10," + i).getItemRenderer().addParameter("color", "dddddd");
                }
                // Landscape is requested here, presumably to fit nine value columns; only this
                // table asks for it.
                view2.addParameter("orientation", "landscape");
                view2.addRenderer("~WCgdfMQqBzc1[table]");
                // The caption is added between the instruction table and the funding table. Moving
                // this call changes where it sits relative to those views.
                content.addText(new Text("Table 1: SUMMARY OF FUNDING FOR PROJECT PHASES (REPORTED IN MILLIONS) (Estimates for BY+1 and beyond are for planning purposes only and do not represent budget decisions)", false, 3));
                // The view was created before the shading loop and the caption, but it joins the
                // content only here, after the caption text.
                content.addView(view2);

                //3eme dataset
                Dataset dataset3 = new Dataset("");
                // The note table follows the same build steps as the first one: two dimensions,
                // their sizes, one item, then a view on the registered dataset.
                Dimension dabs3 = new Dimension("");
                Dimension dord3 = new Dimension("");
                // This is a single-cell table holding the note that rows 4, 8, 9 and 10 are
                // calculated.
                dabs3.setSize(1);
                dord3.setSize(1);
                dataset3.addDimension(dabs3);
                dataset3.addDimension(dord3);
                // This is static text and nothing ties it to the shading loop, so it has to be
                // kept in step with the computed rows by hand.
                dataset3.addItem(new Text("Note 1: The two sub-total rows and two total rows will be calculated - not for data entry.", false), "1,1");
                // Each table gets its own View. Only the order of the addView calls places this
                // note after the funding table.
                View view3 = new View(content.addDataset(dataset3));
                view3.addRenderer("~WCgdfMQqBzc1[table]");
                content.addView(view3);

                //4eme dataset
                Dataset dataset4 = new Dataset("");
                Dimension dabs4 = new Dimension("");
                Dimension dord4 = new Dimension("");
                // This is a 2 by 2 grid: column 1 holds the question text and column 2 holds the
                // matching property of the same object.
                dabs4.setSize(2);
                // Column 1 holds the two questions and column 2 their answers, so "1,2" and "2,2"
                // are the only cells in this table backed by properties.
                dord4.setSize(2);
                dataset4.addDimension(dabs4);
                dataset4.addDimension(dord4);
                // Question numbering continues from the first instruction paragraph, which starts
                // with "1.", and runs 2 to 4 across the fourth and fifth tables.
                dataset4.addItem(new Text("2. Insert the number of years covered in the column \"PY-1 and earlier\": ", false), "1,1");
                // These year-count values are never read or parsed by this method, so they do not
                // affect any amount or total in the funding grid.
                dataset4.addItem(new MegaObjectProperty(object.megaField(), "~9uSTwcNuCP60[Number of Years for PY-1 and Earlier]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "1,2");
                dataset4.addItem(new Text("3. Insert the number of years covered in the column \"BY+4 and beyond\": ", false), "2,1");
                dataset4.addItem(new MegaObjectProperty(object.megaField(), "~NvSTCdNuC9A0[Number of Years for BY+4 and Beyond]", "{EB45E85E-4CFD-532C-FFFF-FFFFFFFFFFFF}"), "2,2");
                View view4 = new View(content.addDataset(dataset4));
                view4.addRenderer("~WCgdfMQqBzc1[table]");
                // This question table is added after the note, so it appears after both the
                // funding table and its note.
                content.addView(view4);

                //5eme dataset
                Dataset dataset5 = new Dataset("");
                Dimension dabs5 = new Dimension("");
                Dimension dord5 = new Dimension("");
                // Two rows in one column place the question above its free-text answer property.
                dabs5.setSize(2);
                dord5.setSize(1);
                dataset5.addDimension(dabs5);
                dataset5.addDimension(dord5);
                dataset5.addItem(new Text("4. If the summary of spending has changed from the FY2009 President's budget request, briefly explain those changes: ", false), "1,1");
                // This property uses a different format identifier from the numeric cells above.
                dataset5.addItem(new MegaObjectProperty(object.megaField(), "~iBKc26AsBzB3[Summary of Spending Changes Explanation]", "{CC1ECA53-4BCE-013B-FFFF-FFFFFFFFFFFF}"), "2,1");
                // This is the last dataset. After its view is added, the else branch ends, control
                // passes through finally, and the filled content is returned.
                View view5 = new View(content.addDataset(dataset5));
                view5.addRenderer("~WCgdfMQqBzc1[table]");
                content.addView(view5);
            }
        } catch (Exception e) {
            // Any exception in the block lands here, including a failed parse, a failed cast or a
            // failed lookup. Views added before the failure stay in the returned content.
            error.logMessage("Report generation failed:");
            // Because the exception leaves the try block, only the first failure of a run is
            // logged and no later table is attempted.
            error.logError(e);
        } finally {
            // closeSession runs on every path out of the try, including the confidential branch
            // and a caught exception, and pairs with the openSession call above.
            error.closeSession();
        }

        // The returned content may hold every view, only some of them, or no view at all when the
        // object is confidential.
        return content;
    }

    /**
     * Only the text argument is used, echoed back inside a fixed message; the root, both
     * collections and the option are ignored.
     */
    public String Callback(MegaRoot megaRoot, String sValue, MegaCollection megaCollection1, MegaCollection megaCollection2, Object ExecutionOption) {
        // The result is a plain string concatenation, so a null sValue appears as the text "null"
        // inside the brackets.
        return "[TEST] Was called back successfully, was[" + sValue + "]";
    }
}
