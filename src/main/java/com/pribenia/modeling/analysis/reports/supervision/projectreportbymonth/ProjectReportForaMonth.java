/*
 * Builds a one-column table of the hours each assigned resource worked on a project during the
 * calendar month containing a chosen date, followed by a Total row. getReportContent reads the
 * project and the date from the analysis parameters, then loads the planned tasks and their
 * assigned resources through the timesheet toolbox macro. It checks the date against the project
 * period, widened to whole months, with dateBetween. Inside that window it sums each resource's
 * worked value for the month through getPersonMonthlyWork and getHours; outside it, the report
 * holds only a no-data text. The toolbox, task, resource and project objects are released in both
 * cases.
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
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProjectReportForaMonth
  implements AnalysisReportWithContext
{
  public static final String MAE_ASSIGNED_RESOURCE = "~Lmc07C0IJD)3[Assigned Resource]";
  private static final String CT_NO_DATA_TO_DISPLAY = "~LshNx7Mw6zE0[No Data to Display]";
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

    MegaObject project = parameters.get("6648782A55AF4788").get(0).getValues().get(0);
    // The chosen date is the first simple value of its parameter, reset to the start of the day so
    // it compares evenly with the reset project bounds.
    Date focusedDate = SupervisionMethodToolBox.resetHourOfDay((Date)parameters.get("07BCEFC255B124D8").get(0).getSimpleValues().get(0).getValue());

    String projectName = project.getProp("~Z20000000D60[Short Name]");

    MegaCOMObject toolBox = (MegaCOMObject)this.m_Root.currentEnvironment().getMacro("~7Yblb1yNJzsA[Timesheet Elements Toolbox]");
    MegaCollection tasks = (MegaCollection)toolBox.invokeFunction("GetPlannedTasks", new Object[] { project });

    MegaCollection users = getUsersFromTasks(tasks);

    Date projectStartDate = SupervisionMethodToolBox.resetHourOfDay((Date)project.getProp("~lNzKpdgGJv4I[Start Date]", "internal"));
    Date projectEndDate = SupervisionMethodToolBox.resetHourOfDay((Date)project.getProp("~iKzKvdgGJL8I[End Date]", "internal"));

    Calendar cal = Calendar.getInstance();

    // project period widened to whole months: first day of the start month to last day of the end month
    cal.setTime(projectStartDate);
    // Setting DAY_OF_MONTH to 1 gives the first day of the start month.
    cal.set(Calendar.DAY_OF_MONTH, 1);
    Date minDate = cal.getTime();

    cal.setTime(projectEndDate);
    // Moves to the last day of the end month: if the project ends on 12 February of a leap year,
    // adding 29 minus 12 gives 29 February.
    cal.add(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH));

    // All three dates are at the start of the day and both bounds count, so a date on the first or
    // the last day of the window is inside it.
    if (!dateBetween(focusedDate, minDate, cal.getTime()))
    {
      reportContent.addText(new Text("~LshNx7Mw6zE0[No Data to Display]", true));
    } else {
      // For a chosen date of 17 June, these steps give 1 June as the start and 30 June as the end.
      cal.setTime(focusedDate);
      cal.set(Calendar.DAY_OF_MONTH, 1);
      Date startDate = cal.getTime();

      cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
      Date endDate = cal.getTime();

      // The calendar still holds the chosen month, so the single column label is that month and
      // its year.
      monthsDim.addItem(new Text(getMonthForInt(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR), false));

      // Despite its name, this counts rows: it is the resource's position and becomes the Total
      // row's index after the loop.
      int columnIndex = 1;
      double total = 0.0D;
      for (Iterator userIter = users.iterator(); userIter.hasNext(); ) { MegaObject user = (MegaObject)userIter.next();

        usersDim.addItem(new MegaObjectProperty(user.megaUnnamedField(), "~Z20000000D60[Short Name]"));

        double monthlyWork = getPersonMonthlyWork(toolBox, tasks, user, startDate, endDate);
        total += monthlyWork;

        // Each resource's cell is keyed "row,1" because the month dimension holds only one column.
        dataset.addItem(new Text(Double.toString(monthlyWork), false), new StringBuilder().append(columnIndex).append(",").append(1).toString());

        columnIndex++; }

      usersDim.addItem(new Text("Total", false));
      // After the loop the counter is one past the last resource, so the Total cell lands in the
      // row added just above.
      dataset.addItem(new Text(Double.toString(total), false), new StringBuilder().append(columnIndex).append(",").append(1).toString());

      // The view and its optional width parameter exist only when there is data; otherwise the
      // content holds just the no-data text.
      View view = new View(reportContent.addDataset(dataset));
      view.addParameter("tabletitle", projectName);
      reportContent.addView(view);
      view.addRenderer("~WCgdfMQqBzc1[table]");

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

    }

    // These releases run in both branches, after the last toolbox and task use.
    tasks.release();
    toolBox.release();
    users.release();
    project.release();

    return reportContent;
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
   * Converts a toolbox result to hours: a Short or a Double is used as is, and any other type,
   * null included, counts as 0.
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

  private boolean before(Date date, Date limit) {
    // True when date is earlier than or equal to limit.
    return date.before(limit) || date.compareTo(limit) == 0;
  }

  private boolean after(Date date, Date limit) {
    // True when date is later than or equal to limit.
    return date.after(limit) || date.compareTo(limit) == 0;
  }

  // inclusive on both bounds
  private boolean dateBetween(Date date, Date startDate, Date endDate) {
    return before(date, endDate) && after(date, startDate);
  } }
