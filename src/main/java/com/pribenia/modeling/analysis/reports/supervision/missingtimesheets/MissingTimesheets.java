package com.pribenia.modeling.analysis.reports.supervision.missingtimesheets;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This analysis displays the timesheets status by resources, during the last weeks. 
 */
public class MissingTimesheets implements AnalysisReportWithContext {
  
  // stuff we need that could be used in the different method
  private MegaRoot mgRoot = null;
  private ReportContent reportContent = null;
  private MegaCollection assigneeGroups = null;
  private MegaCollection assignedPersons = null;
  private MegaCollection personsList = null;
  private Date theMonday = null;
  private Short nbrPastWeeks = null;
  
  /**
   * Builds the legend and the table of timesheet status per resource and per week.
   */
  @Override
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> analysisParameters, Analysis analysis, Object context) {

    // The session is closed at the end of the try block, or by the catch block after
    // logging.
    mgRoot = root;
    ErrorLogFormater errorLog = new ErrorLogFormater();
    errorLog.openSession(mgRoot);
    errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Missing Timesheet: getReportContent");

    // Both selections start empty and the week count defaults to 4, so with no parameters every
    // active person is kept and four weeks are shown.
    reportContent = new ReportContent("");
    assigneeGroups = mgRoot.getSelection("", new Object[0]);
    personsList = mgRoot.getSelection("", new Object[0]);
    nbrPastWeeks = 4;

    // Any exception from parameter reading, person filtering or view building is logged here, and
    // the partly filled reportContent is still returned.
    try {
      // getting all parameters from the analysis
      setReportParameters(analysisParameters);

      // getting all the person to display (filtered by the parameters)
      setAssignedPersons();

      // get the monday one week before the last monday
      theMonday = SupervisionMethodToolBox.addTimeAmount(SupervisionMethodToolBox.getLastDayOfTheWeek(new Date(), Calendar.MONDAY), Calendar.WEEK_OF_MONTH, -1);

      // get the timesheet data map (per assigned persons, per timesheet week)
      Map<String, Map<String, MissingTSProp>> resultMap = SupervisionMethodToolBox.getTimesheetsResourceMap(assignedPersons, nbrPastWeeks, theMonday);

      // make the analysis view of the data map
      MissingTimesheetsAnalysisView theAnalysisView = new MissingTimesheetsAnalysisView();
      // The legend is added before the table, so it is the first view of the report.
      reportContent.addView(theAnalysisView.createLegend(reportContent));
      reportContent.addView(theAnalysisView.createTableView(mgRoot, reportContent, resultMap));
      errorLog.closeSession();
    }
    catch (Exception e) {
      errorLog.logMessage("Report generation failed:");
      errorLog.logMessage(e.toString());
      errorLog.logError(e);
      errorLog.closeSession();
    }

    return reportContent;
  }

  /**
   * This method reads all the needed parameters of the analysis
   * 
   * @param analysisParameters
   */
  private void setReportParameters(Map<String, List<AnalysisParameter>> analysisParameters) {
     
    // Each key is matched against fixed identifiers; values under any other key are ignored.
    for (String key : analysisParameters.keySet()) {
      List<AnalysisParameter> listOfAnalysisParameter = analysisParameters.get(key);
      for (AnalysisParameter analysiParameter : listOfAnalysisParameter) {
        // assignee group parameter
        if (key.equals("4E3C88B0536B16E8")) {
          // The raw cast assumes getValues returns an ArrayList; any other List type throws
          // ClassCastException, which is caught in getReportContent.
          ArrayList<MegaObject> thelistOfMegaObject = (ArrayList<MegaObject>) (ArrayList) analysiParameter.getValues();
          for (MegaObject aMegaObject : thelistOfMegaObject) {
            MegaObject aClass = aMegaObject.getClassObject();
            // Only objects whose class is Assignee Group are kept; other selected objects are
            // skipped without notice.
            if (aClass.sameID("~iNhf9WgJJfGD[Assignee Group]")) {
              assigneeGroups.insert(aMegaObject);
            }
            aClass.release();
          }
         }
        // number of weeks
        else if (key.equals("4E3C8886536B1695")) {
          List<AnalysisParameter.AnalysisSimpleTypeValue> theSimpleTypeValueList = analysiParameter.getSimpleValues();
          for (AnalysisParameter.AnalysisSimpleTypeValue aSimpleTypeValue : theSimpleTypeValueList) {
            // If several simple values are given, the last one wins; a value that is not a Short
            // throws ClassCastException.
            nbrPastWeeks = (Short) aSimpleTypeValue.getValue();
          }
        }
        // list of resources/persons parameter
        else if (key.equals("1BF82B3953DA4003")) {
          ArrayList<MegaObject> thelistOfMegaObject = (ArrayList<MegaObject>) (ArrayList) analysiParameter.getValues();
          for (MegaObject aMegaObject : thelistOfMegaObject) {
            MegaObject aClass = aMegaObject.getClassObject();
            // Only Person (System) objects enter the person list, which is what setAssignedPersons
            // compares each person against.
            if (aClass.sameID("~T20000000s10[Person (System)]")) {
              personsList.insert(aMegaObject);
            }
            aClass.release();
          }
         }
      }
    }
  }
  
  /**
   * Here we get all the persons whose first login is active; when groups or persons
   * are selected, only those belonging to a selected group or in the person list are kept
   */
  private void setAssignedPersons() {
    assignedPersons = mgRoot.getSelection("", new Object[0]);
    MegaCollection allPersons = mgRoot.getCollection("~T20000000s10[Person (System)]", new Object[0]);

    Iterator itPersons = allPersons.iterator();
    while (itPersons.hasNext()) {
      MegaObject aPerson = (MegaObject) itPersons.next();
      // A person with no login is skipped entirely; otherwise only the login at position 1 is
      // checked.
      MegaCollection theLogin = aPerson.getCollection("~A20000008880[Login]", new Object[0]);
      if (theLogin.size() >0) {
        MegaObject firstLogin = theLogin.get(1);
        // Status is compared as the string "1", so a person counts as active only when that first
        // login has this value.
        if (firstLogin.getProp("~R30000000j90[Status (Login)]").equalsIgnoreCase("1")) {
          MegaCollection assignedGroups = aPerson.getCollection("~iLhfPWgJJfND[Assignee Group]", new Object[0]);
          // Filtering applies only when at least one group or person was selected. A person is
          // then kept if any of their groups is selected, or if they are listed directly.
          if (assigneeGroups.size() > 0 || personsList.size() > 0) {
            Iterator iterGroup = assignedGroups.iterator();
            while (iterGroup.hasNext()) {
              MegaObject anAssgiateGroup = (MegaObject) iterGroup.next();
              // Lookup by the group's identifier; exists() is false when that group was not
              // selected.
              MegaObject inTheList = assigneeGroups.get(anAssgiateGroup.megaField());
              if (inTheList.exists()) {
                inTheList.release();
                assignedPersons.insert(aPerson);
                // The first matching group is enough to keep the person.
                break;
              }
              inTheList.release();
              anAssgiateGroup.release();
            }
            MegaObject inThePersonList = personsList.get(aPerson.megaField());
            if (inThePersonList.exists()) {
              assignedPersons.insert(aPerson);
            }
            inThePersonList.release();
          }
          else {
            assignedPersons.insert(aPerson);
          }
          assignedGroups.release();
        }
        firstLogin.release();
      }
      theLogin.release();
      aPerson.release();
    }

    allPersons.release();
  }
}
