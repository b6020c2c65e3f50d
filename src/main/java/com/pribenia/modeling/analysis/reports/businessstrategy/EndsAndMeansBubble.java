/*
 * Builds a report with a bubble chart and a table that count, for each presented object of an
 * ends-and-means analysis, the related objects found along three link paths. getReportContent puts
 * the user's parameter values into one selection and extracts the presented objects through
 * setPresentedObjectsPath. For each presented object whose getType check passes, it runs three
 * more extractions. The paths and metaclasses for these come from the set*ObjectsPath and
 * set*MetaClass helpers, chosen by the analysis template's hex id. Each extraction gives a count
 * and a drilldown list of ids, stored as one dataset row whose three columns line up with the
 * three column headers. Both views read the same dataset index, so the chart and the table show
 * the same figures.
 */
package com.pribenia.modeling.analysis.reports.businessstrategy;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * EndsAndMeansBubble produces a bubble chart report as result of the ends and means analysis of business strategy. 
 * It is executed based on microcodes
 **7D7C846C4E3226BE	Strategy to Objective 
   **5FBD601B4E3A2214	 Goal to Tactic 
   **5FBD61504E3A2301	 Tactic to Goal 
   **5FBD61FC4E3A23DA	Objective to Strategy 
   **5FBD632A4E3A24BC	Strategy to Application 
   **C38DC6DD52B25A70	Tactic to Application 
   **5FBD63E14E3A259E	Goal to Application
 */
public class EndsAndMeansBubble implements AnalysisReportWithContext {

  /**
   * Template ids compared with the analysis template's hex id. Each one selects exactly one branch
   * in every set*MetaClass helper and in every set*ObjectsPath helper except
   * setPresentedObjectsPath, which does not compare ids.
   */
  private static final String cReportTemplateStrategyObjective = "7D7C846C4E3226BE";

  private static final String cReportTemplateGoalTactic = "5FBD601B4E3A2214";

  private static final String cReportTemplateTacticGoal = "5FBD61504E3A2301";

  private static final String cReportTemplateObjectiveStrategy = "5FBD61FC4E3A23DA";

  private static final String cReportTemplateStrategyAppProc = "5FBD632A4E3A24BC";

  private static final String cReportTemplateGoalAppProc = "5FBD63E14E3A259E";

  private static final String cReportTemplateTacticAppProc = "C38DC6DD52B25A70";

  /**
   * The four metaclass ids and the three per-object paths all derive from the same templateID. An
   * id outside the seven constants yields empty metaclass strings and template-specific paths with
   * no items.
   */
  public ReportContent getReportContent(MegaRoot iRoot, Map<String, List<AnalysisParameter>> iMapStringAnalysisParameters, Analysis iAnalysis, Object iReportContext) {
    ReportContent reportContent = new ReportContent("");
     MegaObject template = iAnalysis.getAnalysisTemplateObject();
     // This hex id is the key compared with the seven constants by String.equals, which is
     // case-sensitive, so any difference in spelling or case makes every comparing helper fall
     // through.
     String templateID = template.getProp("~H20000000550[_HexaIdAbs]");
    // get selection by the users
    MegaCollection selection = iRoot.getSelection("");
    // Objects from every parameter list are inserted into the one selection whatever the parameter
    // key, so the presented extraction starts from all chosen objects together.
    for (String parameter : iMapStringAnalysisParameters.keySet()) {
      List<?> values = iMapStringAnalysisParameters.get(parameter);
      Iterator<?> i = values.iterator();
      while (i.hasNext()) {
        AnalysisParameter ap = (AnalysisParameter)i.next();
        ArrayList<MegaObject>  alObject = ap.getValues();
        for (MegaObject o : alObject) {
          selection.insert(o);
        }
      }
    }
    // build the extraction path
    ExtractionPath epPresented = new ExtractionPath();
    // Each ExtractionPath is initialised against the root before its path items are added and
    // before it is extracted; the three per-object paths below repeat this order.
    epPresented.initExtractionPath(iRoot, null);
    setPresentedObjectsPath(epPresented, templateID);
    // The presented objects are extracted from the whole selection with true as the second
    // argument; the per-object extractions below pass false instead.
    MegaCollection objectPresented = epPresented.extractDataFromPath(selection, true);
    // These four metaclass ids are reused for the title, the column headers, the filters after
    // each extraction and the drilldown prefixes, so they must stay in step with the matching path
    // helpers.
    String resultPresentedMetaType = setPresentedObjectMetaClass(templateID);
    String resultObjectivesMetaType = setHorizontalObjectMetaClass(templateID);
    String resultTacticsMetaType = setVerticalObjectMetaClass(templateID);
    String resultGoalsMetaType = setSizeObjectMetaClass(templateID);
    // The title is the short name of the presented metaclass, read from the object that
    // getObjectFromID returns for that id.
    Text Ends = new Text(iRoot.getObjectFromID(resultPresentedMetaType).getProp("~Z20000000D60[Short Name]"), false, 3);
    reportContent.addText(Ends);
    // dimension gets one row label per kept presented object inside the loop, while dimension1
    // holds the three fixed column headers.
    Dataset dataset = new Dataset("");
    Dimension dimension = new Dimension("");
    dataset.addDimension(dimension);
    Dimension dimension1 = new Dimension("");
    dataset.addDimension(dimension1);
    MegaObjectProperty ObjectivesDimension = new MegaObjectProperty(resultObjectivesMetaType,"~Z20000000D60[Short Name]");
    MegaObjectProperty TacticsDimension = new MegaObjectProperty(resultTacticsMetaType,"~Z20000000D60[Short Name]");
    MegaObjectProperty GoalssDimension = new MegaObjectProperty(resultGoalsMetaType,"~Z20000000D60[Short Name]");
    // The header order fixes the column numbers 1, 2 and 3 used in the addItem coordinates below:
    // horizontal, then vertical, then size metaclass.
    dimension1.addItem(ObjectivesDimension);
    dimension1.addItem(TacticsDimension);
    dimension1.addItem(GoalssDimension);
    // count is the 1-based row number. It advances only for objects that pass the type check, so
    // skipped objects leave no gaps between rows.
    int count = 1;
    // The dataset is registered before it is filled; the views built after the loop refer to it
    // only through this index.
    int dataIndex = reportContent.addDataset(dataset);
    Iterator<?> ePresentedIt = objectPresented.iterator();
    while (ePresentedIt.hasNext()) {
      MegaObject ooPresented = (MegaObject)ePresentedIt.next();
      MegaObject typeObject = ooPresented.getType(resultPresentedMetaType);
      // Objects that fail this check are skipped entirely: they get no row label and no values,
      // and count does not move.
      if (typeObject.exists()) {
        int nObjectivesSize = 0;
        int nTacticsSize = 0;
        int nGoalsSize = 0;
        // Extract objectives
        MegaCollection objectPresentedWork = iRoot.getSelection("");
        objectPresentedWork.insert(ooPresented);
        ExtractionPath epObjectives = new ExtractionPath();
        epObjectives.initExtractionPath(iRoot, null);
        setHorizontalObjectsPath(epObjectives, templateID);
        MegaCollection eObjectives = epObjectives.extractDataFromPath(objectPresentedWork, false);
        // The result is narrowed to the horizontal metaclass, so objects of other classes reached
        // along a multi-step path are not counted. The size is taken after filtering.
        eObjectives = eObjectives.filter(resultObjectivesMetaType);
        nObjectivesSize = eObjectives.size();
        StringBuffer sbObjectivesLink = new StringBuffer();
        // The drilldown text is the metaclass id and a colon, then each object's id followed by a
        // comma; the last comma is cut off when the Value is built.
        sbObjectivesLink.append(resultObjectivesMetaType + ":");
        Iterator<?> eObjectivesit = eObjectives.iterator();
        while (eObjectivesit.hasNext()) {
          MegaObject ooObjective = (MegaObject)eObjectivesit.next();
          // The id is read here, before release is called on the same object on the next line, so
          // the append must stay ahead of the release.
          sbObjectivesLink.append(ooObjective.megaUnnamedField() + ",");
          ooObjective.release();
        }
        eObjectives.release();
        // Extract Tactics
        ExtractionPath epTactics = new ExtractionPath();
        epTactics.initExtractionPath(iRoot, null);
        setVerticalObjectsPath(epTactics, templateID);
        // Reuses objectPresentedWork, which still holds only the current presented object.
        MegaCollection eTactics = epTactics.extractDataFromPath(objectPresentedWork, false);
        eTactics = eTactics.filter(resultTacticsMetaType);
        nTacticsSize = eTactics.size();
        StringBuffer sbTacticsLink = new StringBuffer();
        sbTacticsLink.append(resultTacticsMetaType + ":");
        Iterator<?> eTacticsit = eTactics.iterator();
        while (eTacticsit.hasNext()) {
          MegaObject ooTactic = (MegaObject)eTacticsit.next();
          sbTacticsLink.append(ooTactic.megaUnnamedField() + ",");
          ooTactic.release();
        }
        eTactics.release();
        // Extract Goals
        ExtractionPath epGoals = new ExtractionPath();
        epGoals.initExtractionPath(iRoot, null);
        setSizeObjectsPath(epGoals, templateID);
        MegaCollection eGoals = epGoals.extractDataFromPath(objectPresentedWork, false);
        // Filtered to the size metaclass, which becomes column 3 and is also the bubble-size
        // column when the view renders.
        eGoals = eGoals.filter(resultGoalsMetaType);
        nGoalsSize = eGoals.size();
        StringBuffer sbGoalsLink = new StringBuffer();
        sbGoalsLink.append(resultGoalsMetaType + ":");
        Iterator<?> eGoalsit = eGoals.iterator();
        while (eGoalsit.hasNext()) {
          MegaObject ooGoal = (MegaObject)eGoalsit.next();
          sbGoalsLink.append(ooGoal.megaUnnamedField() + ",");
          ooGoal.release();
        }
        eGoals.release();
        // Build the table view 
        // Dimension : presented object
        Item it = new MegaObjectProperty(ooPresented.megaUnnamedField(),"~Z20000000D60[Short Name]");
        it.getItemRenderer().addParameter("drilldown", resultPresentedMetaType + ":" + ooPresented.megaUnnamedField());
        dimension.addItem(it);
        Value nbObjectives = new Value(nObjectivesSize);
        // A drilldown is attached only when something was found. With zero objects the buffer
        // holds just the prefix and colon, and the cell shows 0 with no link. For example, ids A
        // and B give "M:A,B," trimmed to "M:A,B".
        if (nObjectivesSize > 0) {
          nbObjectives.getItemRenderer().addParameter("drilldown", sbObjectivesLink.substring(0, sbObjectivesLink.length() - 1).toString());
        }
        Value nbTactics = new Value(nTacticsSize);
        if (nTacticsSize > 0) {
          nbTactics.getItemRenderer().addParameter("drilldown", sbTacticsLink.substring(0, sbTacticsLink.length() - 1).toString());
        }
        Value nbGoals = new Value(nGoalsSize);
        if (nGoalsSize > 0) {
          nbGoals.getItemRenderer().addParameter("drilldown", sbGoalsLink.substring(0, sbGoalsLink.length() - 1).toString());
        }
        // Coordinates are "row,column": for the third kept object count is 3, so its cells are
        // "3,1", "3,2" and "3,3".
        dataset.addItem(nbObjectives, count + ",1");
        dataset.addItem(nbTactics, count + ",2");
        dataset.addItem(nbGoals, count + ",3");
        count++;
      }
    }
    // Both views use the same dataset index, so the bubble chart and the table render the same
    // rows.
    View vOEMatrice = new View(dataIndex);
    vOEMatrice.addRenderer("~cDgdSDQqBXW0[bubblechart]"); // Bubble chart
    vOEMatrice.addParameter("shape", "15");
    reportContent.addView(vOEMatrice);
    View vOEMatriceTable = new View(dataIndex);
    vOEMatriceTable.addRenderer("~WCgdfMQqBzc1[table]"); // table
    reportContent.addView(vOEMatriceTable);
    return reportContent;
  }

  /**
   * Gives the column-3 metaclass. The checks are separate ifs rather than else-if, but because the
   * seven ids differ, at most one branch assigns; an unknown id returns the empty string.
   */
  private String setSizeObjectMetaClass(String strTemplateID) {
    String result = "";
    if (strTemplateID.equals(cReportTemplateStrategyObjective)) {
      result = "~nQ65TIXKp400[Objective]"; // Objective
    }
    if (strTemplateID.equals(cReportTemplateGoalTactic)) {
      result = "~sfghIYh5EH2J[Tactic]"; // Tactic
    }
    if (strTemplateID.equals(cReportTemplateTacticGoal)) {
      result = "~D7p5A4oEBnC2[Enterprise Goal]"; // Goal
    }
    if (strTemplateID.equals(cReportTemplateObjectiveStrategy)) {
      result = "~geghAYh5E5(I[Strategy]"; // Strategy
    }
    if (strTemplateID.equals(cReportTemplateStrategyAppProc)) {
      result = "~nQ65TIXKp400[Objective]"; // Objective
    }
    if (strTemplateID.equals(cReportTemplateTacticAppProc)) {
      result = "~nQ65TIXKp400[Objective]"; // Objective
    }
    if (strTemplateID.equals(cReportTemplateGoalAppProc)) {
      result = "~nQ65TIXKp400[Objective]"; // Objective
    }
    return result;
  }

  /**
   * Gives the column-2 metaclass: Application for the three application templates, otherwise
   * Strategy or Tactic. As in the other helpers, an unknown id returns the empty string.
   */
  private String setVerticalObjectMetaClass(String strTemplateID) {
    String result = "";
    if (strTemplateID.equals(cReportTemplateStrategyObjective)) {
      result = "~sfghIYh5EH2J[Tactic]"; // Tactic
    }
    if (strTemplateID.equals(cReportTemplateGoalTactic)) {
      result = "~geghAYh5E5(I[Strategy]"; // Strategy
    }
    if (strTemplateID.equals(cReportTemplateTacticGoal)) {
      result = "~geghAYh5E5(I[Strategy]"; // Strategy
    }
    if (strTemplateID.equals(cReportTemplateObjectiveStrategy)) {
      result = "~sfghIYh5EH2J[Tactic]"; // Tactic
    }
    if (strTemplateID.equals(cReportTemplateStrategyAppProc)) {
      result = "~MrUiM9B5iyM0[Application]"; // Application
    }
    if (strTemplateID.equals(cReportTemplateTacticAppProc)) {
      result = "~MrUiM9B5iyM0[Application]"; // Application
    }
    if (strTemplateID.equals(cReportTemplateGoalAppProc)) {
      result = "~MrUiM9B5iyM0[Application]"; // Application
    }
    return result;
  }

  /**
   * Gives the column-1 metaclass: BPMN Process for the three application templates, otherwise
   * Enterprise Goal or Objective.
   */
  private String setHorizontalObjectMetaClass(String strTemplateID) {
    String result = "";
    if (strTemplateID.equals(cReportTemplateStrategyObjective)) {
      result = "~D7p5A4oEBnC2[Enterprise Goal]"; // Goal
    }
    if (strTemplateID.equals(cReportTemplateGoalTactic)) {
      result = "~nQ65TIXKp400[Objective]"; // Objective
    }
    if (strTemplateID.equals(cReportTemplateTacticGoal)) {
      result = "~nQ65TIXKp400[Objective]"; // Objective
    }
    if (strTemplateID.equals(cReportTemplateObjectiveStrategy)) {
      result = "~D7p5A4oEBnC2[Enterprise Goal]"; // Goal
    }
    if (strTemplateID.equals(cReportTemplateStrategyAppProc)) {
      result = "~w)UB063C99h0[BPMN Process]";
    }
    if (strTemplateID.equals(cReportTemplateTacticAppProc)) {
      result = "~w)UB063C99h0[BPMN Process]";
    }
    if (strTemplateID.equals(cReportTemplateGoalAppProc)) {
      result = "~w)UB063C99h0[BPMN Process]";
    }
    return result;
  }

  /**
   * Gives the metaclass of the rows. It drives the getType check, the title and the row-label
   * drilldown prefix. For the four templates without applications, the presented, horizontal,
   * vertical and size metaclasses are four different classes from Strategy, Enterprise Goal,
   * Tactic and Objective, each used once.
   */
  private String setPresentedObjectMetaClass(String strTemplateID) {
    String result = "";
    if (strTemplateID.equals(cReportTemplateStrategyObjective)) {
      result = "~geghAYh5E5(I[Strategy]"; // Strategy
    }
    if (strTemplateID.equals(cReportTemplateGoalTactic)) {
      result = "~D7p5A4oEBnC2[Enterprise Goal]"; // Goal
    }
    if (strTemplateID.equals(cReportTemplateTacticGoal)) {
      result = "~sfghIYh5EH2J[Tactic]"; // Tactic
    }
    if (strTemplateID.equals(cReportTemplateObjectiveStrategy)) {
      result = "~nQ65TIXKp400[Objective]"; // Objective
    }
    if (strTemplateID.equals(cReportTemplateStrategyAppProc)) {
      result = "~geghAYh5E5(I[Strategy]"; // Strategy
    }
    if (strTemplateID.equals(cReportTemplateTacticAppProc)) {
      result = "~sfghIYh5EH2J[Tactic]"; // Tactic
    }
    if (strTemplateID.equals(cReportTemplateGoalAppProc)) {
      result = "~D7p5A4oEBnC2[Enterprise Goal]"; // Goal
    }
    return result;
  }

  /**
   * Ignores the template id: every template extracts through the Owned End and Owned Mean links of
   * Strategic Model. The getType check in getReportContent then decides which extracted objects
   * become rows.
   */
  private void setPresentedObjectsPath(ExtractionPath iExtractionPath, String strTemplateID) {
    iExtractionPath.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~0zOOMSMBEjUR[Owned End]", true, false);
    iExtractionPath.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~tzOOoOMBEX0R[Owned Mean]", true, false);
  }

  /**
   * Adds the link steps from a presented object to the column-1 objects. The four single-step
   * templates follow one link, passing true, false. The application templates chain steps passing
   * false, true and finish with Objective's Contributing element, passing true, false.
   */
  private void setHorizontalObjectsPath(ExtractionPath iExtractionPath, String strTemplateID) {
    if (strTemplateID.equals(cReportTemplateStrategyObjective)) {
      iExtractionPath.addPathItem("~geghAYh5E5(I[Strategy]", "~ROrwxml9E9VF[Supported Goal]", true, false);
    } else if (strTemplateID.equals(cReportTemplateGoalTactic)) {
      iExtractionPath.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", true, false);
    } else if (strTemplateID.equals(cReportTemplateTacticGoal)) {
      iExtractionPath.addPathItem("~sfghIYh5EH2J[Tactic]", "~pQrwUtl9ELkF[Supported Objective]", true, false);
    } else if (strTemplateID.equals(cReportTemplateObjectiveStrategy)) {
      iExtractionPath.addPathItem("~nQ65TIXKp400[Objective]", "~LML65lq5E5MK[Quantified Goal]", true, false);
    } else if (strTemplateID.equals(cReportTemplateStrategyAppProc)) {
      // From a Strategy, the chain reaches Objective two ways: through Supported Goal then
      // Quantified by objective, and through Implementing Tactic then Supported Objective.
      iExtractionPath.addPathItem("~geghAYh5E5(I[Strategy]", "~ROrwxml9E9VF[Supported Goal]", false, true);
      iExtractionPath.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", false, true);
      iExtractionPath.addPathItem("~geghAYh5E5(I[Strategy]", "~aYSfHGh6EPCH[Implementing Tactic]", false, true);
      iExtractionPath.addPathItem("~sfghIYh5EH2J[Tactic]", "~pQrwUtl9ELkF[Supported Objective]", false, true);
      iExtractionPath.addPathItem("~nQ65TIXKp400[Objective]", "~rimANu2x9Pt3[Contributing element]", true, false);
    } else if (strTemplateID.equals(cReportTemplateTacticAppProc)) {
      iExtractionPath.addPathItem("~sfghIYh5EH2J[Tactic]", "~pQrwUtl9ELkF[Supported Objective]", false, true);
      iExtractionPath.addPathItem("~nQ65TIXKp400[Objective]", "~rimANu2x9Pt3[Contributing element]", true, false);
    } else if (strTemplateID.equals(cReportTemplateGoalAppProc)) {
      iExtractionPath.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", false, true);
      iExtractionPath.addPathItem("~nQ65TIXKp400[Objective]", "~rimANu2x9Pt3[Contributing element]", true, false);
    }
  }

  /**
   * Same structure as setHorizontalObjectsPath, except that the final step for the application
   * templates is Objective's Contributing Application, and the Application filter in
   * getReportContent narrows the result.
   */
  private void setVerticalObjectsPath(ExtractionPath iExtractionPath, String strTemplateID) {
    if (strTemplateID.equals(cReportTemplateStrategyObjective)) {
      iExtractionPath.addPathItem("~geghAYh5E5(I[Strategy]", "~aYSfHGh6EPCH[Implementing Tactic]", true, false);
    } else if (strTemplateID.equals(cReportTemplateGoalTactic)) {
      iExtractionPath.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~QOrwxml9E5VF[Supporting Strategy]", true, false);
    } else if (strTemplateID.equals(cReportTemplateTacticGoal)) {
      iExtractionPath.addPathItem("~sfghIYh5EH2J[Tactic]", "~ZYSfHGh6ELCH[Implemented Strategy]", true, false);
    } else if (strTemplateID.equals(cReportTemplateObjectiveStrategy)) {
      iExtractionPath.addPathItem("~nQ65TIXKp400[Objective]", "~oQrwUtl9EHkF[SupportingTactic]", true, false);
    } else if (strTemplateID.equals(cReportTemplateStrategyAppProc)) {
      iExtractionPath.addPathItem("~geghAYh5E5(I[Strategy]", "~ROrwxml9E9VF[Supported Goal]", false, true);
      iExtractionPath.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", false, true);
      iExtractionPath.addPathItem("~geghAYh5E5(I[Strategy]", "~aYSfHGh6EPCH[Implementing Tactic]", false, true);
      iExtractionPath.addPathItem("~sfghIYh5EH2J[Tactic]", "~pQrwUtl9ELkF[Supported Objective]", false, true);
      iExtractionPath.addPathItem("~nQ65TIXKp400[Objective]", "~ZzKilSx0ymZ0[Contributing Application]", true, false);
    } else if (strTemplateID.equals(cReportTemplateTacticAppProc)) {
      iExtractionPath.addPathItem("~sfghIYh5EH2J[Tactic]", "~pQrwUtl9ELkF[Supported Objective]", false, true);
      iExtractionPath.addPathItem("~nQ65TIXKp400[Objective]", "~ZzKilSx0ymZ0[Contributing Application]", true, false);
    } else if (strTemplateID.equals(cReportTemplateGoalAppProc)) {
      iExtractionPath.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", false, true);
      iExtractionPath.addPathItem("~nQ65TIXKp400[Objective]", "~ZzKilSx0ymZ0[Contributing Application]", true, false);
      // For the Goal template a second true, false step off Objective, Contributing element, is
      // also added. Only objects that pass the Application filter in getReportContent are counted.
      iExtractionPath.addPathItem("~nQ65TIXKp400[Objective]", "~rimANu2x9Pt3[Contributing element]", true, false);
    }
  }

  /**
   * Each branch has at least one step passing true, false. The four templates without applications
   * reach the size objects by two two-step routes. For example, Strategy to Objective goes via
   * Implementing Tactic then Supported Objective, and via Supported Goal then Quantified by
   * objective.
   */
  private void setSizeObjectsPath(ExtractionPath iExtractionPath, String strTemplateID) {
    if (strTemplateID.equals(cReportTemplateStrategyObjective)) {
      iExtractionPath.addPathItem("~geghAYh5E5(I[Strategy]", "~aYSfHGh6EPCH[Implementing Tactic]", false, true);
      iExtractionPath.addPathItem("~sfghIYh5EH2J[Tactic]", "~pQrwUtl9ELkF[Supported Objective]", true, false);
      iExtractionPath.addPathItem("~geghAYh5E5(I[Strategy]", "~ROrwxml9E9VF[Supported Goal]", false, true);
      iExtractionPath.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", true, false);
    } else if (strTemplateID.equals(cReportTemplateGoalTactic)) {
      iExtractionPath.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", false, true);
      iExtractionPath.addPathItem("~nQ65TIXKp400[Objective]", "~oQrwUtl9EHkF[SupportingTactic]", true, false);
      iExtractionPath.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~QOrwxml9E5VF[Supporting Strategy]", false, true);
      iExtractionPath.addPathItem("~geghAYh5E5(I[Strategy]", "~aYSfHGh6EPCH[Implementing Tactic]", true, false);
    } else if (strTemplateID.equals(cReportTemplateTacticGoal)) {
      iExtractionPath.addPathItem("~sfghIYh5EH2J[Tactic]", "~ZYSfHGh6ELCH[Implemented Strategy]", false, true);
      iExtractionPath.addPathItem("~geghAYh5E5(I[Strategy]", "~ROrwxml9E9VF[Supported Goal]", true, false);
      iExtractionPath.addPathItem("~sfghIYh5EH2J[Tactic]", "~pQrwUtl9ELkF[Supported Objective]", false, true);
      iExtractionPath.addPathItem("~nQ65TIXKp400[Objective]", "~LML65lq5E5MK[Quantified Goal]", true, false);
    } else if (strTemplateID.equals(cReportTemplateObjectiveStrategy)) {
      iExtractionPath.addPathItem("~nQ65TIXKp400[Objective]", "~LML65lq5E5MK[Quantified Goal]", false, true);
      iExtractionPath.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~QOrwxml9E5VF[Supporting Strategy]", true, false);
      iExtractionPath.addPathItem("~nQ65TIXKp400[Objective]", "~oQrwUtl9EHkF[SupportingTactic]", false, true);
      iExtractionPath.addPathItem("~sfghIYh5EH2J[Tactic]", "~ZYSfHGh6ELCH[Implemented Strategy]", true, false);
    } else if (strTemplateID.equals(cReportTemplateStrategyAppProc)) {
      iExtractionPath.addPathItem("~geghAYh5E5(I[Strategy]", "~ROrwxml9E9VF[Supported Goal]", false, true);
      iExtractionPath.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", true, false);
      iExtractionPath.addPathItem("~geghAYh5E5(I[Strategy]", "~aYSfHGh6EPCH[Implementing Tactic]", false, true);
      iExtractionPath.addPathItem("~sfghIYh5EH2J[Tactic]", "~pQrwUtl9ELkF[Supported Objective]", true, false);
    } else if (strTemplateID.equals(cReportTemplateTacticAppProc)) {
      // The Tactic and Goal application templates need a single step, because the Objective size
      // column sits one link away from the presented object.
      iExtractionPath.addPathItem("~sfghIYh5EH2J[Tactic]", "~pQrwUtl9ELkF[Supported Objective]", true, false);
    } else if (strTemplateID.equals(cReportTemplateGoalAppProc)) {
      iExtractionPath.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", true, false);
    }
  }
}
