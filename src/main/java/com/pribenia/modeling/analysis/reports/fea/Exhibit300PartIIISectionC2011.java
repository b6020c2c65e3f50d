/*
 * Builds a report section made of a one-cell introduction table and a performance table for one
 * object, which is taken from the last value found in the analysis parameters. getReportContent
 * loads that object by identifier and, unless it is confidential for the user level, adds one
 * table row per Monitoring Indicator with five columns: year, supported goals, baseline, target
 * and actual value. getObjectives builds the list of objective identifiers that decides which of
 * an indicator's objectives are used; it reaches objectives through perspectives chosen by a query
 * and recurses through getSubObjectives. Callback is separate from report building. The error-log
 * session opened at the start is closed in the finally block.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Exhibit300PartIIISectionC2011 implements AnalysisReport, AnalysisCallback {

  /**
   * The parameter keys are not checked; every value under every key is scanned, and context is not
   * read.
   */
  public ReportContent getReportContent(MegaRoot root,
          Map<String, List<AnalysisParameter>> parameters, Object context) {
    ErrorLogFormater erl = new ErrorLogFormater();
    erl.openSession(root);
    erl.addSessionInfo("Component", "FEA Exhibit 300 - 2011 : Part III - Section C");
    ReportContent result = new ReportContent("");
    try {
      // Retrieve the last selected object
      String situation = null;
      for (String aXModID : parameters.keySet()) {
        List<AnalysisParameter> list = parameters.get(aXModID);
        Iterator it = list.iterator();
        while (it.hasNext()) {
          ArrayList objIds = (ArrayList) ((AnalysisParameter) it.next()).getValues();
          for (Object obj : objIds) {
            // Each value overwrites situation, so only the megaField of the value seen last in the
            // map's iteration order is kept; with no values it stays null.
            situation = ((MegaObject) obj).megaField();
          }
        }
      }
      /*       We can now build the report content */
      MegaObject solution = root.getObjectFromID(situation);
      // The Boolean from invokeFunction is unboxed by the if, so a null return would throw
      // NullPointerException, which the catch handles.
      Boolean isConfidential = (Boolean) solution.invokeFunction("isConfidential", new Object[]{"USERLEVEL"});
      if (isConfidential) {
        // A confidential object produces no datasets or views; only a console line is printed.
        System.out.println("The investment is confidentiel");
      } else {
        /*        -- 1 -- a - Performance Table */
        Dataset dataSet = new Dataset("");
        Dimension dimensionC1 = new Dimension("");
        Dimension dimensionC2 = new Dimension("");
        // Both dimensions have size 1, so the dataset holds a single cell, addressed below as
        // "1,1".
        dimensionC1.setSize(1);
        dimensionC2.setSize(1);
        dataSet.addDimension(dimensionC1);
        dataSet.addDimension(dimensionC2);
        String c1Content = "1. Performance Information Table Enter the agency strategic "
                + "goals supported by the investment and the corresponding performance "
                + "measures in Table III.C.1.  The performance goals must be clearly measurable "
                + "and quantifiable. ";
        // Cell keys are strings of the form "index in first dimension,index in second dimension",
        // counted from 1.
        dataSet.addItem(new Text(c1Content, false), "1,1");
        int idx = result.addDataset(dataSet);
        View view = new View(idx);
        view.addRenderer("~WCgdfMQqBzc1[table]");
        result.addView(view);
        /*        --1-- b - The table itself  */
        ArrayList<String> objectifs = this.getObjectives(root);
        Dataset dataSetTable = new Dataset("");
        Dimension dimensionT1 = new Dimension("");
        Dimension dimensionT2 = new Dimension("");
        MegaCollection kpis = solution.getCollection("~R41eu4Ae6jA0[Monitoring Indicator]", new Object[]{-1, "order"});
        int nbKPIs = kpis.count();
        // The first dimension gives one row per indicator, and the second gives the five columns
        // whose headers follow.
        dimensionT1.setSize(nbKPIs);
        dataSetTable.addDimension(dimensionT1);

        dimensionT2.setSize(5);
        dataSetTable.addDimension(dimensionT2);
        /*        -- Headers --        */
        dimensionT2.addItem(new Text("Fiscal Year ", false));
        dimensionT2.addItem(new Text("Strategic Goal(s) Supported ", false));
        dimensionT2.addItem(new Text("Baseline ", false));
        dimensionT2.addItem(new Text("Target ", false));
        dimensionT2.addItem(new Text("Actual Results ", false));

        // Indicators are read with indexes 1 to nbKPIs inclusive, which become the row numbers in
        // the cell keys.
        for (int i = 1; i < nbKPIs + 1; i++) {
          MegaObject kpi = kpis.item(i);
          //            --c1-- fiscal year: last four characters of the name
          String fy = kpi.getProp("~g20000000f60[Generic Local name]");
          // Only the last four characters of the name are kept, so a name ending in "2011" gives
          // "2011"; Math.max keeps a name shorter than four characters whole.
          String fyval = fy.substring(Math.max(0, fy.length() - 4), fy.length());
          Boolean isConf = (Boolean) kpi.invokeFunction("isConfidential", new Object[]{"USERLEVEL"});
          if (isConf) {
            // For a confidential indicator the year is masked, and the same flag masks the value
            // column.
            dataSetTable.addItem(new Text("*******", false), i + "," + 1);
          } else {
            dataSetTable.addItem(new Text(fyval, false), i + "," + 1);
          }

          //            --c2--
          String stratGoals = "";
          String baseline = "";
          String target = "";
          MegaCollection objectives = kpi.getCollection("~AR65VIXKpW10[Objective]", new Object[]{-1, "order"});
          for (int k = 1; k < objectives.count() + 1; k++) {
            MegaObject objective = objectives.item(k);
            // Objectives whose identifier is not in the list from getObjectives are ignored.
            if (objectifs.contains(objective.megaUnnamedField())) {
              // Empty objectives are added to the goals column; for non-empty ones each match
              // overwrites baseline and target, so the last match decides them.
              if (objective.isEmpty()) {
                // This is a strategic goal
                stratGoals += objective.getProp("~g20000000f60[Generic Local name]") + "<br>";
              } else {
                Boolean isConf1 = (Boolean) objective.invokeFunction("isConfidential", new Object[]{"USERLEVEL"});
                if (isConf1) {
                  baseline = "*******";
                  target = "*******";
                } else {
                  baseline = objective.getProp("~dX(R6we3)eQ1[Warning Threshold]");
                  target = objective.getProp("~EY(RW8d3)W50[Targeted Value]");
                }
              }
            }
          }
          // Goals are joined with "<br>", which also leaves one after the last name.
          dataSetTable.addItem(new Text(stratGoals, false), i + "," + 2);
          dataSetTable.addItem(new Text(baseline, false), i + "," + 3);
          dataSetTable.addItem(new Text(target, false), i + "," + 4);
          //            --c5--
          String kpivaladd="";
          String kpivalue = isConf ? "*******" : kpi.getProp("~E5MPRWsf6X10[Monitoring Indicator Value]");
          dataSetTable.addItem(new Text(kpivalue, false), i + "," + 5);
        }
        int iidx = result.addDataset(dataSetTable);
        View viewTable = new View(iidx);
        viewTable.addRenderer("~WCgdfMQqBzc1[table]");
        // add the result to the report
        Text texttab = new Text("<b>Performance Information Table</b>", false);
        texttab.isHtml(true);
        result.addText(texttab);
        result.addView(viewTable);
      }
    } catch (Exception e) {
      erl.logMessage("Report generation failed:");
      erl.logError(e);
    } finally {
      // The session is closed both after a normal run and after a caught exception.
      erl.closeSession();
    }
    return result;
  }

  /**
   * Returns a fixed test string that echoes aValue; the other arguments are not used.
   */
  public String Callback(MegaRoot root, String aValue, MegaCollection aCurentSet, MegaCollection aParam, Object aContext) {
    return "[TEST] Was called back successfully, was[" + aValue + "]";
  }

  /**
   * Collects identifiers depth first: for each perspective found by the query, each of its
   * objectives is added, followed by all of its sub-objectives.
   */
  private ArrayList<String> getObjectives(MegaRoot root) {
    ArrayList<String> result = new ArrayList<String>();
    MegaCollection pts = root.getSelection("Select [Perspective] Where  [Perspective Type] = \"PT\"", new Object[]{});
    int nbPTs = pts.count();
    for (int i = 1; i < nbPTs + 1; i++) {
      MegaObject pt = pts.item(i);
      // The perspective's megaUnnamedField is placed inside the quotes of the query text, so the
      // query depends on that identifier's exact characters.
      String query = "Select [Objective] Into @Objectives Where ~domUWotf)u10[Perspective] = \"" + pt.megaUnnamedField() + "\" ";
      MegaCollection objectives = root.getSelection(query, new Object[]{});
      for (int i1 = 1; i1 < objectives.count() + 1; i1++) {
        MegaObject obj = objectives.item(i1);
        // An objective reached through more than one perspective or parent is added each time it
        // is reached, so the list can hold repeats.
        result.add(obj.megaUnnamedField());
        result.addAll(this.getSubObjectives(root, obj));
      }
    }
    return result;
  }

  /**
   * Returns each sub-objective followed by that sub-objective's own descendants, and an empty list
   * for an objective that has none.
   */
  private ArrayList<String> getSubObjectives(MegaRoot root, MegaObject objective) {
    ArrayList<String> result = new ArrayList<String>();
    MegaCollection subobjectives = objective.getCollection("~GR65VIXKpu10[Sub-Objective]", new Object[]{-1, "order"});
    for (int i1 = 1; i1 < subobjectives.count() + 1; i1++) {
      MegaObject obj = subobjectives.item(i1);
      result.add(obj.megaUnnamedField());
      result.addAll(this.getSubObjectives(root, obj));
    }
    return result;
  }
}
