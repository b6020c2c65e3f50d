/*
 * Builds a table of the hours each assigned resource worked on one project, with one row per
 * resource, a final Total row, and one column per calendar month the project spans.
 * getReportContent reads the project from the analysis parameters and gets its planned tasks from
 * the timesheet toolbox macro; getUsersFromTasks then collects the tasks' assigned resources.
 * datesBetween splits the project period into months, and each cell sums the toolbox's per-task
 * worked value through getPersonMonthlyWork and getHours while running column totals build up. The
 * toolbox, task, resource and project objects are released only after every cell is filled.
 */
package com.pribenia.modeling.analysis.reports.supervision.projectreportbymonth;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ProjectMonthlyReport
  implements AnalysisReportWithContext
{
  public static final String MAE_ASSIGNED_RESOURCE = "~Lmc07C0IJD)3[Assigned Resource]";
  /**
   * Set at the start of each getReportContent call; getUsersFromTasks reads it, so that method
   * works only after this assignment.
   */
  public MegaRoot m_Root;

  public ReportContent getReportContent(MegaRoot mroot, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context)
  {
    this.m_Root = mroot;

    ReportContent reportContent = new ReportContent("");
    Dataset dataset = new Dataset("");
    Dimension usersDim = new Dimension("");
    Dimension monthsDim = new Dimension("");

    dataset.addDimension(usersDim);
    dataset.addDimension(monthsDim);

    // Takes the first value of the first entry of the project parameter; if that parameter is
    // missing or empty, this line throws.
    MegaObject project = parameters.get("6648782A55AF4788").get(0).getValues().get(0);
    String projectName = project.getProp("~Z20000000D60[Short Name]");

    MegaCOMObject toolBox = (MegaCOMObject)this.m_Root.currentEnvironment().getMacro("~7Yblb1yNJzsA[Timesheet Elements Toolbox]");
    MegaCollection tasks = (MegaCollection)toolBox.invokeFunction("GetPlannedTasks", new Object[] { project });

    MegaCollection users = getUsersFromTasks(tasks);

    Date projectStartDate = (Date)project.getProp("~lNzKpdgGJv4I[Start Date]", "internal");
    Date projectEndDate = (Date)project.getProp("~iKzKvdgGJL8I[End Date]", "internal");

    Calendar cal = Calendar.getInstance();

    Date currentDate = null;
    // Each date yields one month label, in the same order as the periods filled per resource
    // below, so the nth label heads the nth dataset column.
    List<Date> datesBetween = datesBetween(projectStartDate, projectEndDate);
    for (Iterator dateIter = datesBetween.iterator(); dateIter.hasNext(); ) { Date date = (Date)dateIter.next();

      cal.setTime(date);
      // Calendar.MONTH is zero-based. The label is the
      // uppercased locale month name followed by the year.
      monthsDim.addItem(new Text(getMonthForInt(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR), false));

      cal.add(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
    }
    int userCur = 1;
    Map totalContentByColumn = new TreeMap();
    for (Iterator userIter = users.iterator(); userIter.hasNext(); ) { MegaObject user = (MegaObject)userIter.next();

      // Row n of the users dimension corresponds to the userCur value n used in this user's
      // dataset keys.
      usersDim.addItem(new MegaObjectProperty(user.megaUnnamedField(), "~Z20000000D60[Short Name]"));

      int columnIndex = 1;
      // Both bounds are moved to the start of the day, so the first period begins on the project
      // start day and later periods begin on the 1st of each month.
      Date minDate = SupervisionMethodToolBox.resetHourOfDay(projectStartDate);
      Date fixedPeriodEndDate = SupervisionMethodToolBox.resetHourOfDay(projectEndDate);

      List<Date> periods = datesBetween(minDate, fixedPeriodEndDate);
      for (Date startMonth : periods)
      {
        // move to the last day of the month, capped at the project end date
        cal.setTime(startMonth);
        // This moves to the last day of the month; for example, the 10th
        // of a 30-day month plus 20 days gives the 30th.
        cal.add(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH));

        Date monthDate = cal.getTime();
        // The last period is cut at the project end: a May 1 period whose month ends on May 31
        // stops on May 20 if the project ends on May 20.
        Date adjustedEndMonthDate = monthDate.after(projectEndDate) ? projectEndDate : monthDate;
        double personWork = getPersonMonthlyWork(toolBox, tasks, user, startMonth, adjustedEndMonthDate);

        // Cells are keyed "row,column" with both indexes starting at 1, so the second resource's
        // third month is "2,3".
        dataset.addItem(new Text(Double.toString(personWork), false), new StringBuilder().append(userCur).append(",").append(columnIndex).toString());

        // The first resource seeds each column total and later resources add to it.
        if (!totalContentByColumn.containsKey(Integer.valueOf(columnIndex)))
          totalContentByColumn.put(Integer.valueOf(columnIndex), Double.valueOf(personWork));
        else
        {
          double totalColumnWork = ((Double)totalContentByColumn.get(Integer.valueOf(columnIndex))).doubleValue();
          totalContentByColumn.put(Integer.valueOf(columnIndex), Double.valueOf(totalColumnWork + personWork));
        }

        columnIndex++;
      }
      userCur++; }

    // Added after all resources, so this row's index equals userCur, which is now the resource
    // count plus one.
    usersDim.addItem(new Text("Total", false));

    // The TreeMap keeps column indexes in ascending order, so the Total row cells are written
    // column by column from 1.
    for (Map.Entry totalColumn : (Set<Map.Entry>)totalContentByColumn.entrySet()) {
      dataset.addItem(new Text(Double.toString(((Double)totalColumn.getValue()).doubleValue()), false), new StringBuilder().append(userCur).append(",").append(totalColumn.getKey()).toString());
    }

    // These releases must come after both loops, because every cell still calls the toolbox and
    // iterates the task collection.
    tasks.release();
    toolBox.release();
    users.release();
    project.release();

    View view = new View(reportContent.addDataset(dataset));
    view.addParameter("tabletitle", projectName);
    reportContent.addView(view);
    view.addRenderer("~WCgdfMQqBzc1[table]");

    // The width parameter is optional; each of its entries that has at least one simple value
    // passes its first value to the view as "width".
    if (parameters.get("420F5BCB522750F7") != null) {
      for (AnalysisParameter param : parameters.get("420F5BCB522750F7")) {
        List values = param.getSimpleValues();
        Iterator iter = values.iterator();
        if (iter.hasNext()) {
          String val = ((AnalysisParameter.AnalysisSimpleTypeValue)iter.next()).getStringValue();
          view.addParameter("width", val);
        }
      }
    }
    return reportContent;
  }

  /**
   * Converts a toolbox result to hours: a Short or a Double is used as is, and any other type,
   * null included, counts as 0. For example, Short 8 gives 8.0.
   */
  private double getHours(Object duration) {
    if ((duration instanceof Short))
      return ((Short)duration).shortValue();
    if ((duration instanceof Double)) {
      return ((Double)duration).doubleValue();
    }
    return 0.0D;
  }

  /**
   * Adds up one resource's worked value over every task for the period, with both dates reset to
   * the start of the day before each toolbox call.
   */
  private double getPersonMonthlyWork(MegaCOMObject toolBox, MegaCollection tasks, MegaObject user, Date startDate, Date endDate)
  {
    double totalTaskWork = 0.0D;

    for (Iterator iter = tasks.iterator(); iter.hasNext(); ) {
      MegaObject task = (MegaObject)iter.next();

      double taskWork = getHours(toolBox.invokeFunction("GetPersonWorked", new Object[] { user, task, SupervisionMethodToolBox.resetHourOfDay(startDate), SupervisionMethodToolBox.resetHourOfDay(endDate) }));

      totalTaskWork += taskWork;
    }
    return totalTaskWork;
  }

  /**
   * Merges the assigned resource collection of each task into one selection from the root,
   * visiting tasks in collection order.
   */
  private MegaCollection getUsersFromTasks(MegaCollection tasks) {
    MegaCollection col = this.m_Root.getSelection("", new Object[0]);
    for (Iterator iter = tasks.iterator(); iter.hasNext(); ) {
      MegaObject task = (MegaObject)iter.next();
      col.insert(task.getCollection("~Lmc07C0IJD)3[Assigned Resource]", new Object[0]));
    }
    return col;
  }

  /**
   * Maps a zero-based month index to the default locale's month name in upper case; an index
   * outside 0 to 11 gives an empty string.
   */
  private String getMonthForInt(int num)
  {
    String month = "";
    DateFormatSymbols dfs = new DateFormatSymbols();
    String[] months = dfs.getMonths();
    if ((num >= 0) && (num <= 11)) {
      month = months[num];
    }
    return month.toUpperCase();
  }

  /**
   * Returns an empty list when startDate is after endDate. For example, 15 March to 10 May gives
   * 15 March, 1 April and 1 May, and startDate's time of day carries into every entry.
   */
  private List<Date> datesBetween(Date startDate, Date endDate) {
    List datesInRange = new ArrayList();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(startDate);

    // one entry per month: the start date, then the first day of each following month
    while (calendar.getTimeInMillis() <= endDate.getTime()) {
      Date result = calendar.getTime();
      datesInRange.add(result);
      calendar.add(Calendar.MONTH, 1);
      calendar.set(Calendar.DAY_OF_MONTH, 1);
    }
    return datesInRange;
  } }
