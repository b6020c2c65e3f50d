/*
 * Builds a Gantt chart with one row per selected action plan and two columns, effective and
 * planned. Each cell holds a begin and end date pair read from the plan's properties. Cells are
 * keyed row,column, with rows numbered from 1 in list order.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ActionPlanGantt implements AnalysisReportWithContext {

  private final String idActionPlan = "~60XGQBKfE9qO[Action Plan]";
  private final String idEffectiveBeginPlan = "~esbTu)OfEbWK[Effective Begin Date]";
  private final String idRealEndPlan = "~ktbT40PfE9aK[Real End Date]";
  private final String idPlannedBegin = "~SqbTV)OfETPK[Planned Begin Date]";
  private final String idPlannedEnd = "~UrbTe)OfE1TK[Planned End Date]";
  private final String idEff = "~PezmWZCJFTkK[Effective Date]";
  private final String idPla = "~YezmmHCJFHcK[Planned Date]";

  private List<MegaObject> selectedActionPlan;

  public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Analysis pAnalysis, Object pScriptParams) {
    ReportContent oReportContent = new ReportContent("");
    selectedActionPlan = ReportParameterFactory.currentObject(pRoot, pParameters, pAnalysis);

    Dataset oDataset = new Dataset("");
    Dimension oDimensionY = new Dimension("");
    Dimension oDimensionX = new Dimension("");
    // The row count is fixed up front from the plan list, while the row labels are added one per
    // plan inside the loop.
    oDimensionY.setSize(selectedActionPlan.size());
    oDataset.addDimension(oDimensionY);
    oDataset.addDimension(oDimensionX);
    oDimensionX.addItem(new MegaObjectProperty(idEff, "~Z20000000D60[Short Name]"));
    oDimensionX.addItem(new MegaObjectProperty(idPla, "~Z20000000D60[Short Name]"));

    int i = 1;
    for (MegaObject oPlan : selectedActionPlan) {
      String oEff = oPlan.getProp(idEffectiveBeginPlan);
      String oReal = oPlan.getProp(idRealEndPlan);
      String oPlanBegin = oPlan.getProp(idPlannedBegin);
      String oPlanEnd = oPlan.getProp(idPlannedEnd);
      // Dates must match yyyy/MM/dd HH:mm:ss. Lenient parsing lets out-of-range fields roll over,
      // such as a 13th month becoming January of the next year.
      SimpleDateFormat oDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      oDateFormat.setLenient(true);
      try {
        int j = 1;
        // A cell is written only when both of its dates are present. Example: if the 2nd plan has
        // only planned dates, it gets a single item at 2,2 and nothing at 2,1.
        if (!oEff.equals("") && !oReal.equals("")) {
          Date oDateEff = oDateFormat.parse(oEff);
          Date oDateReal = oDateFormat.parse(oReal);
          oDataset.addItem(new Value(oDateEff, oDateReal), Integer.toString(i) + "," + Integer.toString(j));
        }
        // Incremented outside the if, so the planned pair always lands in column 2 even when the
        // effective pair was skipped.
        j++;
        if (!oPlanBegin.equals("") && !oPlanEnd.equals("")) {
          Date oDatePlanBegin = oDateFormat.parse(oPlanBegin);
          Date oDatePlanEnd = oDateFormat.parse(oPlanEnd);
          oDataset.addItem(new Value(oDatePlanBegin, oDatePlanEnd), Integer.toString(i) + "," + Integer.toString(j));
        }
      }
      catch (ParseException e) {
        e.printStackTrace();
      }
      oDimensionY.addItem(new MegaObjectProperty(oPlan.megaField(), "~Z20000000D60[Short Name]"));
      i++;
    }
    View oView = new View(oReportContent.addDataset(oDataset));
    oView.addRenderer("~6DgdqHQqBvy0[ganttchart]");
    ReportParameterFactory.setTechParamGantt(oView);
    oReportContent.addView(oView);
    return oReportContent;
  }

}
