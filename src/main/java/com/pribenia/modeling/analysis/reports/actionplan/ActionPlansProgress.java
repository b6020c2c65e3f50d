/*
 * Produces a single line chart of the selected action plans' progress over time, preceded by a
 * title text. ProgressHistory builds the chart data at the scale that ReportParameterFactory
 * gives.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;
import java.util.Map;

public class ActionPlansProgress implements AnalysisReportWithContext {

  private final String idHistoryTemplate = "~(hVLcPrJFTWJ[History Progression]";

  private List<MegaObject> selectedActionPlan;

  public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Analysis pAnalysis, Object pScriptParams) {
    ReportContent oReportContent = new ReportContent("");

    // Reassigned on every call, using the same list-building helper as the other action plan
    // reports.
    selectedActionPlan = ReportParameterFactory.currentObject(pRoot, pParameters, pAnalysis);

    ProgressHistory oHistory = new ProgressHistory(selectedActionPlan, ReportParameterFactory.getHistoryScale(), true);
    View oView = new View(oReportContent.addDataset(oHistory.getDataSet()));
    oView.addRenderer("~vFgdPIQqBj51[linechart]");
    ReportParameterFactory.setTechParamLine(oView);
    
    // The text is added before the view so that the title comes ahead of the chart in the report.
    oReportContent.addText(new Text(idHistoryTemplate,true, 3));
    oReportContent.addView(oView);

    return oReportContent;
  }

}
