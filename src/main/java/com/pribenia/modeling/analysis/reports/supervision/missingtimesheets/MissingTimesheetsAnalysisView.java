/*
 * Turns the per-resource, per-week timesheet map into report views: a fixed legend table and a
 * status table with one row per resource and one column per week. Both builders store their
 * dataset and dimensions in shared fields, and the private helpers read those fields. The helpers
 * therefore only see the objects set up by the most recent createTableView call, and createLegend
 * must not run between that setup and the cell filling.
 */
package com.pribenia.modeling.analysis.reports.supervision.missingtimesheets;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Map;
import java.util.Set;

/**
 * Builds the views (legend and status table) of the missing timesheets analysis.
 */ 
public class MissingTimesheetsAnalysisView {
  // global stuff
  private Dataset dataset;
  /**
   * Row dimension (resources or legend entries) and column dimension (weeks or legend columns),
   * rebuilt by each public builder.
   */
  private Dimension dimension1;
  private Dimension dimension2;

  /** 
   * this method creates the table view of all the resources and their timesheet status per week
   *
   * @param aMegaRoot
   * @param reportContent
   * @param resultMap
   * @return the table view
   */
  public View createTableView(MegaRoot aMegaRoot, ReportContent reportContent, Map<String, Map<String, MissingTSProp>> resultMap) {

    dataset = new Dataset("");
    dimension1 = new Dimension("");
    dimension2 = new Dimension("");
    
    dataset.addDimension(dimension1);
    dataset.addDimension(dimension2);

    dimension1.setSize(resultMap.size() + 3);

    View theView = new View(reportContent.addDataset(dataset));
    theView.addRenderer("~WCgdfMQqBzc1[table]");
    
    // An empty map gives a table whose only content is the "no selected resource" text in the
    // column dimension.
    if (resultMap.size() > 0) {
        createView(resultMap);
    }
    else {
        dimension2.addItem(SupervisionMethodToolBox.getText("~b7SKzarWJj47[No Selected Resource]", true, aMegaRoot));
    }

    return theView;
  }

  /** 
   * This methods create the legend representing the status of timesheet
   *
   * @param reportContent
   * @return the legend view
   */  
  public View createLegend(ReportContent reportContent) {
    dataset = new Dataset("");

    dimension1 = new Dimension("");
    dimension2 = new Dimension("");

    dataset.addDimension(dimension1);
    dataset.addDimension(dimension2);

    dimension1.setSize(5);
    dimension2.setSize(2);

    View theView = new View(reportContent.addDataset(dataset));
    theView.addRenderer("~WCgdfMQqBzc1[table]");

    // Legend rows pair a cell marker (column 1) with its meaning (column 2). An empty marker
    // stands for approved, matching createView, which blanks "A" statuses.
    dataset.addItem(new Text("~dOK3ADnbJvnR[empty]", true), "1,1");
    dataset.addItem(new Text("~Dou4nGnbJfML[Approved]", true), "1,2");
    
    dataset.addItem(new Text("O", false), "2,1");
    dataset.addItem(new Text("~Zpu4OJnbJXXL[Opened]", true), "2,2");
    dataset.addItem(new Text("S", false), "3,1");
    dataset.addItem(new Text("~2ou4oInbJvTL[Submitted]", true), "3,2");
    dataset.addItem(new Text("X", false), "4,1");
    dataset.addItem(new Text("~gpu4KHnbJHQL[Missing]", true), "4,2");
    
    // The bracketed marker matches the "[approvers]" suffix that createView adds under a status.
    dataset.addItem(new Text("[\u2026]", false), "5,1");
    dataset.addItem(new Text("~pCRBJwIlJP5B[Approvers]", true), "5,2");

    return theView;
  }

  /**
   * Fills the dataset row by row, one row per outer map key and one column per inner map key.
   * Cells are placed by iteration order, so they only line up under the titles if every inner map
   * iterates its weeks in the same order.
   */
  private void createView(Map<String, Map<String, MissingTSProp>> resultMap) {
    boolean first = true;
    int row = 1;
    for (String key :  resultMap.keySet() ) {
      String lineTitle = "";

      // A key such as "id:label" gives the row title "label". Any key that does not split into
      // exactly two parts gets an empty title.
      String[] result = key.split(":");
      if (result.length == 2) {
        lineTitle = result[1];
      }

      int col = 1;
      Map<String, MissingTSProp> aValueMap = resultMap.get(key);
      // Column titles come from the first resource's week keys only.
      if (first) {
        setTitles(aValueMap);
        first = false;
      }
      dimension1.addItem(new Text(lineTitle, false));
      for (String aKey : aValueMap.keySet()) {
      
          MissingTSProp aMTSProp = aValueMap.get(aKey);
          String status = "";
          status = aMTSProp.getStatus();
          // An approved status is shown as an empty cell, as the legend states. The approver list
          // is still appended below it.
          if (aMTSProp.getStatus().equalsIgnoreCase("A")) {
            status = "";
          }
          if (aMTSProp.getApprovers() != null && !aMTSProp.getApprovers().equals("")) {
            status = status + "<br>[" + aMTSProp.getApprovers() + "]";
          }
          Text theCelule = getCentredText(status);
          // Only cells backed by an existing timesheet get a drilldown, keyed by that timesheet's
          // id.
          if (aMTSProp.getTimesheetId() != null && !aMTSProp.getTimesheetId().equals("")) {
            StringBuffer backQueryName = new StringBuffer("~BTcZq3fFJfn9[Timesheet]:");
            backQueryName.append(aMTSProp.getTimesheetId());
            theCelule.getItemRenderer().addParameter("drilldown", backQueryName.toString());
          }
          dataset.addItem(theCelule, row + "," + col);
          col++;
      }
      row++;
    }
 

  }
  
  /**
   * Wraps each week key in bold, centred HTML and marks the text as HTML so the markup is
   * rendered.
   */
  private void setTitles(Map<String, MissingTSProp> aValueMap) {
    for (String aKey : aValueMap.keySet()) {
        StringBuffer html = new StringBuffer("<b><center> ");
        html.append(aKey);
        html.append(" </center></b>");

        Text theText = new Text(html.toString(), false);
        theText.isHtml(true);

        dimension2.addItem(theText);
    }
 }

  /**
   * Uses the same HTML wrapping for status cells, in black.
   */
  private Text getCentredText(String str) {
    StringBuffer html = new StringBuffer("<font color=\"Black\"><b><center> ");
    html.append(str);
    html.append(" </center></b></font>");
    Text theText = new Text(html.toString(), false);
    theText.isHtml(true);

    return theText;
  }
}
