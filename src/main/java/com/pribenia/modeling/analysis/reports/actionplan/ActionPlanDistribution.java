/*
 * Assembles an action plan dashboard from one list of selected plans. It shows the number of plans
 * analysed, then priority, organizational level, status, origin, nature and accomplishment charts,
 * and a top 10 table. Each chart comes from its own view class and gets a View over the dataset as
 * registered in the report, a renderer, and technical parameters from ReportParameterFactory. The
 * generation mode read from the analysis context decides whether titles and views go into a
 * borderless grid or are appended one after another.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;
import java.util.Map;

public class ActionPlanDistribution implements AnalysisReportWithContext {

  private final String idTitleAccomplishment = "~Q2OLCN51FDYB[Action Plan Accomplishment]";
  private final String idTitleOrigin = "~X2OLNP51FrvB[Action Plan By Origin]";
  private final String idTitleNature = "~O3OLRN51F9bB[Action Plan Nature]";
  private final String idTitleOrgLevel = "~k0OL2P51FzpB[Action Plan Organizational Level]";

  private final String idTitlePriority = "~Z3OLcO51F1nB[Action Plan Priority]";
  private final String idTitleStatus = "~c1OLBP51FvsB[Action Plan Status]";
  private final String idTitleTop10Table = "~cWuyXL)4FXxE[Analysis - top10TableTitle]";
  private final String idTitleAnalyse = "~BQLMOk51Fv82[Action Plan Analysed]";

  /**
   * Both fields are reassigned at the start of each getReportContent call.
   */
  private ReportContent reportContent;

  private List<MegaObject> selectedActionPlan;

  /** Builds the distribution charts and the top 10 table of the selected action plans. */
  public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Analysis pAnalysis, Object pScriptParams) {
    reportContent = new ReportContent("");

    // This value is read before any content is built; only the value 2 changes the layout chosen
    // at the end.
    short iGenerationMode = AnalysisRenderingToolbox.getGenerationMode(pAnalysis.getMegaContext());

    // Every view below reads this same list, and its size is both the heading count and the pie
    // chart total.
    selectedActionPlan = ReportParameterFactory.currentObject(pRoot, pParameters, pAnalysis);

    // Title
    StringBuilder oAnalysed = new StringBuilder();
    // The heading is the template text for idTitleAnalyse followed by " : " and the number of
    // selected plans.
    oAnalysed.append(AnalysisReportToolbox.getCodeTemplate(idTitleAnalyse, pRoot)).append(" : ").append(selectedActionPlan.size());
    reportContent.addText(new Text(oAnalysed.toString(), false, 3));

    // This plan count is passed to each pie chart's parameters; the bar charts and the table do
    // not take it.
    int totalPlan = selectedActionPlan.size();

    // Priority
    PriorityStatusView p = new PriorityStatusView(selectedActionPlan);
    reportContent.addDataset(p.getDataSet());
    // The View wraps whatever addDataset returns, and the same pattern repeats for every chart
    // below.
    View viewPriority = new View(reportContent.addDataset(p.getDataSet()));
    viewPriority.addRenderer("~pEgd7LQqBLM1[piechart]");
    ReportParameterFactory.setTechParamPie(viewPriority, totalPlan);

    // Organizational Level
    OrganizationLevelView ol = new OrganizationLevelView(selectedActionPlan);
    reportContent.addDataset(ol.getDataSet());
    View viewOrgLevel = new View(reportContent.addDataset(ol.getDataSet()));
    viewOrgLevel.addRenderer("~pEgd7LQqBLM1[piechart]");
    ReportParameterFactory.setTechParamPie(viewOrgLevel, totalPlan);

    // Status
    StatusView st = new StatusView(selectedActionPlan);
    reportContent.addDataset(st.getDataSet());
    View viewStatus = new View(reportContent.addDataset(st.getDataSet()));
    viewStatus.addRenderer("~)Cgd65QqBjF0[barchart]");
    ReportParameterFactory.setTechParamBar(viewStatus);

    // Origin
    OriginView o = new OriginView(selectedActionPlan);
    reportContent.addDataset(o.getDataSet());
    View viewOrigin = new View(reportContent.addDataset(o.getDataSet()));
    viewOrigin.addRenderer("~)Cgd65QqBjF0[barchart]");
    ReportParameterFactory.setTechParamBar(viewOrigin);

    // Nature
    NatureView no = new NatureView(selectedActionPlan);
    reportContent.addDataset(no.getDataSet());
    View viewNature = new View(reportContent.addDataset(no.getDataSet()));
    viewNature.addRenderer("~pEgd7LQqBLM1[piechart]");
    ReportParameterFactory.setTechParamPie(viewNature, totalPlan);

    // Accomplishement
    AccomplishmentView a = new AccomplishmentView(selectedActionPlan);
    reportContent.addDataset(a.getDataSet());
    View viewAccomplish = new View(reportContent.addDataset(a.getDataSet()));
    viewAccomplish.addRenderer("~pEgd7LQqBLM1[piechart]");
    ReportParameterFactory.setTechParamPie(viewAccomplish, totalPlan);

    // Top10
    Top10View t10 = new Top10View(selectedActionPlan);
    reportContent.addDataset(t10.getDataSet());
    View viewTop10 = new View(reportContent.addDataset(t10.getDataSet()));
    viewTop10.addRenderer("~WCgdfMQqBzc1[table]");
    ReportParameterFactory.setTechParamTable(viewTop10);

    // Outside generation mode 2, the charts are laid out in an 8 x 2 table
    if (iGenerationMode != 2) {
      // Grid cells are addressed as row,column. Odd rows hold titles and the even row below holds
      // the matching chart, with the top 10 table alone in column 1 of rows 7 and 8. Only the grid
      // view is added to the report here; the chart views reach the report as its items.
      Dataset dSet = new Dataset("");
      Dimension oDimensionRow = new Dimension("");
      Dimension oDimensionColumn = new Dimension("");
      dSet.addDimension(oDimensionRow);
      dSet.addDimension(oDimensionColumn);
      oDimensionRow.setSize(8);
      oDimensionColumn.setSize(2);
      View oTableView = new View(reportContent.addDataset(dSet));
      this.reportContent.addView(oTableView);
      oTableView.addRenderer("~WCgdfMQqBzc1[table]");
      oTableView.addParameter("borderWidth", "0");
      dSet.addItem(new Text(idTitlePriority, true, 3), "1,1");
      dSet.addItem(viewPriority, "2,1");
      dSet.addItem(new Text(idTitleOrgLevel, true, 3), "1,2");
      dSet.addItem(viewOrgLevel, "2,2");
      dSet.addItem(new Text(idTitleStatus, true, 3), "3,1");
      dSet.addItem(viewStatus, "4,1");
      dSet.addItem(new Text(idTitleOrigin, true, 3), "3,2");
      dSet.addItem(viewOrigin, "4,2");
      dSet.addItem(new Text(idTitleNature, true, 3), "5,1");
      dSet.addItem(viewNature, "6,1");
      dSet.addItem(new Text(idTitleAccomplishment, true, 3), "5,2");
      dSet.addItem(viewAccomplish, "6,2");
      dSet.addItem(new Text(idTitleTop10Table, true, 3), "7,1");
      dSet.addItem(viewTop10, "8,1");
    }
    else {
      // In generation mode 2, each title is followed directly by its view in the report, using the
      // two-argument Text constructor instead of the one with level 3.
      reportContent.addText(new Text(idTitlePriority, true));
      reportContent.addView(viewPriority);
      reportContent.addText(new Text(idTitleOrgLevel, true));
      reportContent.addView(viewOrgLevel);
      reportContent.addText(new Text(idTitleStatus, true));
      reportContent.addView(viewStatus);
      reportContent.addText(new Text(idTitleOrigin, true));
      reportContent.addView(viewOrigin);
      reportContent.addText(new Text(idTitleNature, true));
      reportContent.addView(viewNature);
      reportContent.addText(new Text(idTitleAccomplishment, true));
      reportContent.addView(viewAccomplish);
      reportContent.addText(new Text(idTitleTop10Table, true));
      reportContent.addView(viewTop10);
    }

    return reportContent;
  }

}
