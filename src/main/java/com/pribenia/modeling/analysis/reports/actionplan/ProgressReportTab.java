/*
 * Builds a report of two charts over the action plans chosen by the analysis parameters: a Gantt
 * chart and a line chart of progress history. The plans come from
 * ReportParameterFactory.currentObject. That call also resets and stores the static date, group
 * and scale parameters, and getHistoryScale reads the scale afterwards. Each section follows the
 * same steps: build a dataset, register it in the content, wrap its index in a View with a
 * renderer and chart settings, then add a title Text and the view.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;
import java.util.Map;

public class ProgressReportTab implements AnalysisReportWithContext 
{
	private final String	idHistoryTemplate = "~(hVLcPrJFTWJ[History Progression]";
	private final String	idGanttTemplate = "~ygVLMPrJFPTJ[Actions Gantt]";
	private List<MegaObject> selectedActionPlan;
	

	public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> idtoparameters, Analysis instance, Object userData)
	{
		ReportContent content = new ReportContent("");
		// This call has to run before getHistoryScale below, because the scale is a static field
		// that currentObject resets to 0 and then fills from the parameters.
		selectedActionPlan = ReportParameterFactory.currentObject(megaRoot, idtoparameters, instance);

		//GANTT
		ActionsGantt ganttViewSet = new ActionsGantt(selectedActionPlan);
		// addDataset returns the index that the View then refers to, so the dataset has to be
		// registered before its view is built.
		int ganttDataset = content.addDataset(ganttViewSet.getDataSet());
		View gantt = new View(ganttDataset);
		gantt.addRenderer("~6DgdqHQqBvy0[ganttchart]");
		ReportParameterFactory.setTechParamGantt(gantt);	
		
		// The title Text is added ahead of its view, so in the content each heading sits just
		// before its chart.
		content.addText( new Text(this.idGanttTemplate, true, 3));
		content.addView(gantt);
		
		//HISTORY PROGRESSION	
		ProgressHistory progressHistoryViewSet = new ProgressHistory(selectedActionPlan, ReportParameterFactory.getHistoryScale(), false);
		int progressHistoryDataset = content.addDataset(progressHistoryViewSet.getDataSet());
		View progressHistory = new View(progressHistoryDataset);
		progressHistory.addRenderer("~vFgdPIQqBj51[linechart]");
		ReportParameterFactory.setTechParamLine(progressHistory);				
		
		content.addText( new Text(this.idHistoryTemplate, true, 3));
		content.addView(progressHistory);
		
		return content;
	}

}
