/*
 * Builds a two-column table of the current user's timesheets by week and answers clicks on it.
 * Column 1 shows the status: a missing marker, an approved marker, or the timesheet's status
 * property. Column 2 holds a create icon only for missing weeks. The callback data stored on each
 * cell tells Callback which action to take: a week key when the create icon is clicked, otherwise
 * a timesheet id. Callback reads the mgRoot field, so getReportContent must have run on the same
 * instance first.
 */
package com.pribenia.modeling.analysis.reports.supervision.mymissingtimesheets;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaInstanceCreator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This analysis displays the timesheet status of the current user per week.
 * Clicking the create icon of a missing week creates a timesheet for that week and opens it;
 * clicking another status opens the existing timesheet.
 */
public class MyMissingTimesheets implements AnalysisReportWithContext, AnalysisCallback {

  // stuff we need that could be used in the different method
  private MegaRoot mgRoot = null;
  /**
   * Set by getReportContent and used by getItemTableView to register its nested dataset, so that
   * helper only works during report building.
   */
  private ReportContent reportContent = null;
  private MegaObject currentUser = null;

  /**
   * Builds the table of the current user's timesheet status per week.
   */
  @Override
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> analysisParameters, Analysis analysis, Object argContext) {

    mgRoot = root;

    reportContent = new ReportContent("");
    MegaCurrentEnvironment currentEnv = mgRoot.currentEnvironment();
    // Resolves the logged-in user's object from the environment's current user id, then releases
    // the environment handle.
    currentUser = mgRoot.getObjectFromID(currentEnv.getCurrentUserID());
    currentEnv.release();

    // Maps a week key to a status string: "X" for missing, "A::" followed by an id for approved,
    // or otherwise a value used directly as a timesheet id.
    Map<String, String> missingTSByWeek = SupervisionMethodToolBox.getMyMissingTimesheets(currentUser);

    //setting the dataset
    Dataset dataset = new Dataset("");

    //setting the dimensions
    Dimension theLineibcom = new Dimension("");
    Dimension theColibcom = new Dimension("");

    dataset.addDimension(theLineibcom);
    dataset.addDimension(theColibcom);

    //preparing dimension data sets
    theLineibcom.setSize(missingTSByWeek.size());
    theColibcom.setSize(2);

    View theView = new View(reportContent.addDataset(dataset));
    theView.addRenderer("~WCgdfMQqBzc1[table]");
    theView.addParameter("tablewidth", "360");

    ArrayList<String> list = new ArrayList(missingTSByWeek.keySet());
    int row = 1;
    // Walks the map's key order backwards, so the last key appears in row 1.
    for (int i = list.size() - 1; i >= 0; i--) {
      String yearWeek = list.get(i);
      boolean missingTS = false;
      Item mgReportItem;
      // The row label is built by parsing the week key into a date, resetting its time part, and
      // formatting it as text.
      theLineibcom.addItem(SupervisionMethodToolBox.getText(SupervisionMethodToolBox.getStringDate(SupervisionMethodToolBox.resetDateTime(SupervisionMethodToolBox.getDate(mgRoot, yearWeek)), mgRoot), false,mgRoot));
      String tSStatus = missingTSByWeek.get(yearWeek);
      Text theText = new Text("", false);
      // A missing week gets no callback data in column 1. Its action is carried by the create icon
      // in column 2.
      if (tSStatus.equalsIgnoreCase("X")) {
        mgReportItem = getItemTableView("~(cw7BBYwEnR5[Delete]", new Text("~gpu4KHnbJHQL[Missing]", true));
        missingTS = true;
      }
      else if (tSStatus.startsWith("A::")) {
        mgReportItem = getItemTableView("~XRNWz9ONHPzP[check]", new Text("~Dou4nGnbJfML[Approved]", true));
        (mgReportItem).getItemRenderer().addParameter("callbackdata", tSStatus.substring(new String("A::").length()));
      }
      else {
        // Any other status is treated as a timesheet id: the cell shows that object's status
        // property and passes the id back on click.
        mgReportItem = new MegaObjectProperty(tSStatus, "~VT(LUk5ZJXHC[Timesheet Status]");
        (mgReportItem).getItemRenderer().addParameter("callbackdata", tSStatus);
      }
      dataset.addItem(mgReportItem, row + ",1");
      Item newReportItem;
      // Only missing weeks get the create icon. Its URL contains "cicreate.png", which Callback
      // checks, and its callback data is the week key.
      if (missingTS) {
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("<center>");
        strBuff.append("<img src=\"");
        strBuff.append(AnalysisRenderingToolbox.getResourceURL("cicreate.png", analysis.getMegaContext(), mgRoot));
        strBuff.append("\">");
        strBuff.append("</center>");
        theText = new Text(strBuff.toString(), false);
        theText.isHtml(true);
        theText.getItemRenderer().addParameter("callbackdata", yearWeek);
        newReportItem = theText;
      }
      else {
        // Non-missing rows get an empty, shaded cell in column 2 so the column stays filled.
        newReportItem = new Text("", false);
        newReportItem.getItemRenderer().addParameter("color", "E8E6DE");
      }
      dataset.addItem(newReportItem, row + ",2");
      row++;
    }
    // Routes clicks on this dataset's items to the named callback.
    dataset.setCallback("~JbHHsNanJft9[Project Management My Missing Timesheets]");
    reportContent.addView(theView);
    return reportContent;
  }

  /**
   * Builds a one-row, two-column borderless table (an optional image followed by a label) and
   * registers its dataset on the shared report content. The returned view is placed in a cell of
   * the main table.
   */
  private View getItemTableView(String imageName, Text imageAlt) {
    Dataset dataset = new Dataset("");

    //setting the dimensions
    Dimension theLineibcom = new Dimension("");
    Dimension theColibcom = new Dimension("");

    dataset.addDimension(theLineibcom);
    dataset.addDimension(theColibcom);

    View theView = new View(reportContent.addDataset(dataset));
    theView.addRenderer("~WCgdfMQqBzc1[table]");
    theView.addParameter("borderWidth","0");

    //preparing dimension data sets
    theLineibcom.setSize(1);
    theColibcom.setSize(2);

    if ((imageName != null) && (!imageName.equalsIgnoreCase(""))) {
      Image theImage = new Image(imageName);
      dataset.addItem(theImage, "1,1");
    }
    dataset.addItem(imageAlt, "1,2");

    return theView;
  }

  /**
   * Chooses between creating and opening a timesheet from the clicked URL. It always returns the
   * URL unchanged.
   */
  @Override
  public String Callback(MegaRoot megaRoot, String url, MegaCollection contextCollection, MegaCollection selection, Object callbackData) {
    String returnValue = url;
    String paramValue = (String) callbackData;
    // The icon name is checked in both plain and URL-encoded form ("%2e" is the encoded dot).
    boolean toCreate = returnValue.contains("cicreate.png") || returnValue.contains("cicreate%2epng");

    if (toCreate) {
      // In the create path the callback data is a week key, converted back to a date the same way
      // the row labels are.
      Date newTSDate = SupervisionMethodToolBox.resetDateTime(SupervisionMethodToolBox.getDate(mgRoot, paramValue));
      MegaInstanceCreator creator = new MegaInstanceCreator(megaRoot.getCollection("~BTcZq3fFJfn9[Timesheet]", new Object[0]));
      creator.property("~C64dN2wHJLT2[Week Start Date]", newTSDate);
      creator.mode(1);
      Object toReturn = creator.create();

      // A null result from create() means no timesheet was created, so nothing is opened.
      if (toReturn != null) {
        MegaObject newTimeSheet = megaRoot.getCollection("~BTcZq3fFJfn9[Timesheet]", new Object[0]).get(toReturn);
        if (newTimeSheet.exists()) {
          StringBuilder launchParameters = new StringBuilder();
          // Launches the same parameterized tool for a new or existing timesheet. Only the
          // timesheet's absolute identifier varies in the string.
          launchParameters.append("Tool=yIdhuyQ1FT1I,Param=pYcGHEaEFbqO,ParamValue=446oenyNJbE3,ParamValueMetaclass=081)dx)dEzUC,Param=N7rtiBEoKnLO,ParamValue=");
          launchParameters.append(newTimeSheet.getProp("~310000000D00[Absolute Identifier]"));
          launchParameters.append(",Affinity=FNFCb4J5LDy9");

          // The tool's result string is forwarded to the client context through Notify.
          String res = (String) megaRoot.invokePropertyGet("LaunchParameterizedTool", new Object[] { launchParameters.toString() });

          MegaCurrentEnvironment currentEnv = megaRoot.currentEnvironment();
          currentEnv.getContext().invokeMethod("Notify", new Object[] { res });
          currentEnv.release();
        }
      }
    }
    else {
      // Otherwise the callback data is a timesheet id. A missing or unknown id simply yields an
      // object that does not exist, so nothing is opened.
      MegaObject tSReport = megaRoot.getCollection("~BTcZq3fFJfn9[Timesheet]", new Object[0]).get(paramValue);
      if (tSReport.exists()) {
        StringBuilder launchParameters = new StringBuilder();
        launchParameters.append("Tool=yIdhuyQ1FT1I,Param=pYcGHEaEFbqO,ParamValue=446oenyNJbE3,ParamValueMetaclass=081)dx)dEzUC,Param=N7rtiBEoKnLO,ParamValue=");
        launchParameters.append(tSReport.getProp("~310000000D00[Absolute Identifier]"));
        launchParameters.append(",Affinity=FNFCb4J5LDy9");

        String res = (String) megaRoot.invokePropertyGet("LaunchParameterizedTool", new Object[] { launchParameters.toString() });

        MegaCurrentEnvironment currentEnv = megaRoot.currentEnvironment();
        currentEnv.getContext().invokeMethod("Notify", new Object[] { res });
        currentEnv.release();
      }
    }
    return returnValue;
  }

}
