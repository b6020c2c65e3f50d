/*
 * Builds a report that counts, for each user, the design tasks they perform in a given workflow
 * status, and renders the counts as a horizontal bar chart. getContent gathers users and design
 * tasks from the repository selections plus any matching analysis parameters. It orders users by
 * the code that GetUserCode reads from their login, then counts each user's qualifying tasks. The
 * sort kind chosen at construction decides whether bars follow user-code order or descending task
 * count. Users with no qualifying task get no bar.
 */
package com.pribenia.modeling.analysis.reports.teamwork;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DesignTasksByUser {

  static final String MC_User = "~T20000000s10[User]";
  static final String MC_DesignTask = "~eAMUmpdUBn90[Tache de conception]";
  static final String MA_UserCode = "~o10000000930[Code utilisateur]";
  static final String MAE_Performer_DesignTask = "~fFDbAOfWB9n0[Tache a terminer]";

  public static enum ColumnsSortKind {
    SORTKIND_USERNAME,
    SORTKIND_TASKSNUMBER
  };

  /**
   * Fixed at construction; the no-argument constructor selects SORTKIND_USERNAME.
   */
  private ColumnsSortKind m_cskSortKind;

  /**
   * Pairs a user code with its task count so that, in SORTKIND_TASKSNUMBER mode, bars can be
   * reordered once all counts are known.
   */
  class UserTasks {
    String m_strUserCode;
    int m_iTasksNumber;

    public UserTasks(String p_strUserCode, int p_iTasksNumber) {
      m_strUserCode = p_strUserCode;
      m_iTasksNumber = p_iTasksNumber;
    }

    public String getUserCode() {
      return m_strUserCode;
    }

    public int getTasksNumber() {
      return m_iTasksNumber;
    }
  }

  public DesignTasksByUser() {
    m_cskSortKind = ColumnsSortKind.SORTKIND_USERNAME;
  }

  public DesignTasksByUser(ColumnsSortKind cskSortKind) {
    m_cskSortKind = cskSortKind;
  }

  /**
   * Returns the MA_UserCode property of the element at index 1 of the user's login collection, or
   * an empty string when that element does not exist. The result serves both as the sort key and
   * as the bar label.
   */
  public String GetUserCode(MegaObject moUser) {
    String strUserCode = "";
    MegaObject moUserLogin;

    MegaCollection mcUserLogins =
        moUser.getCollection("~A20000008880[Login]", new Object[] {});
    moUserLogin = mcUserLogins.get(1);
    if (moUserLogin.exists()) {
      strUserCode = moUserLogin.getProp(MA_UserCode);
    }
    return strUserCode;
  }

  public ReportContent getContent(MegaRoot megaRoot,
      Map<String, List<AnalysisParameter>> mapAnalysisParameters, String strWorkflowStatus,
      String strTitle, String strTypeLabel) {
    ErrorLogFormater errorLogFormater = new ErrorLogFormater(); // logging helper
    errorLogFormater.openSession(megaRoot);
    errorLogFormater.addSessionInfo("Component",
        "(Java) New Analysis Engine: TestReport: itemReportContent");

    // Default chart width, replaced by any non-null simple parameter value.
    int nLandscapeWidth = 600;
    ReportContent reportContent = new ReportContent("");
    try {
      MegaCollection mcUsers = megaRoot.getSelection(MC_User, new Object[] {""});
      MegaCollection mcDesignTasks = megaRoot.getSelection(MC_DesignTask, new Object[] {});

      MegaObject meUser = megaRoot.getObjectFromID(MC_User);
      MegaObject meDesignTask = megaRoot.getObjectFromID(MC_DesignTask);
      // Parameter objects are merged only when both metaclass lookups yield an ID; otherwise the
      // plain selections are used as they are.
      if (meUser.getID() != null)
        if (meDesignTask.getID() != null) {
          Set<String> keys = mapAnalysisParameters.keySet();
          Iterator<String> it = keys.iterator();
          while (it.hasNext()) {
            String roleCharter = it.next();
            List<AnalysisParameter> lstAnalysisParameters =
                mapAnalysisParameters.get(roleCharter);
            for (AnalysisParameter analysisParameter : lstAnalysisParameters) {
              ArrayList<MegaObject> metaclassParameters = analysisParameter.getValues();
              for (MegaObject moMetaclassParameter : metaclassParameters) {
                // Check the class of the metaclass parameter
                if (meUser.sameID(moMetaclassParameter.getClassID())) {
                  mcUsers.insert(moMetaclassParameter);
                } else if (meDesignTask.sameID(moMetaclassParameter.getClassID())) {
                  mcDesignTasks.insert(moMetaclassParameter);
                }
              }
              ArrayList<AnalysisSimpleTypeValue> simpleParameters =
                  analysisParameter.getSimpleValues();
              for (AnalysisSimpleTypeValue analysisSimpleTypeValue : simpleParameters) {
                Object o = analysisSimpleTypeValue.getValue();
                if (o != null) {
                  // Each non-null value overwrites the previous one, so the last one iterated
                  // wins. A value that is not an Integer throws ClassCastException and ends in the
                  // catch block.
                  nLandscapeWidth = (int) o;
                }
              }
            }
          }
        }

      // The users are copied into a list because the sort below swaps by index.
      ArrayList<MegaObject> alUsers = new ArrayList<MegaObject>(mcUsers.size());
      Iterator<MegaObject> iterUsers = mcUsers.iterator();
      while (iterUsers.hasNext()) {
        MegaObject moUser = iterUsers.next();
        alUsers.add(moUser);
      }
      // Bubble sort of the users by user code
      boolean boIsSorted = false;
      int nIndexSwap = 0;
      // Passes repeat until one makes no swap, leaving users in ascending user-code order;
      // GetUserCode is called again on every comparison.
      while (!boIsSorted) {
        boIsSorted = true;
        for (int x = 0; x < alUsers.size() - 1; x++) {
          MegaObject tmp = alUsers.get(x);
          if (GetUserCode(tmp).compareTo(GetUserCode(alUsers.get(x + 1))) > 0) {
            // The inner set returns the element that was at x, and the outer set writes it to x+1,
            // so both positions swap in one statement: [b, a] becomes [a, b].
            alUsers.set(x + 1, alUsers.set(x, alUsers.get(x + 1)));
            boIsSorted = false;
          }

        }
      }

      Dataset dataset = new Dataset("");
      Dimension dimCategory = new Dimension("");
      Dimension dimSerie = new Dimension("");
      List<UserTasks> alUserTasks = new LinkedList<UserTasks>();
      // One series labelled strTypeLabel; each category is a user.
      dimSerie.setSize(1);
      dimSerie.addItem(new Text(strTypeLabel, true));
      dataset.addDimension(dimCategory);
      dataset.addDimension(dimSerie);
      int dimCategoryItemCount = 0;
      for (int nUserIndex = 0; nUserIndex < alUsers.size(); nUserIndex++) {
        MegaObject moUser = alUsers.get(nUserIndex);
        MegaCollection mcTasks =
            moUser.getCollection(MAE_Performer_DesignTask, new Object[] {});

        int nTasksNumber = 0;
        Iterator<MegaObject> iter = mcTasks.iterator();
        while (iter.hasNext()) {
          MegaObject moDesignTask = iter.next();
          // A task counts only if it exists, its current workflow status equals strWorkflowStatus,
          // and it is also found by ID in mcDesignTasks. The else binds to the innermost if, so
          // tasks absent from mcDesignTasks are skipped without being counted.
          if (moDesignTask.exists())
            if (strWorkflowStatus
                .compareTo(moDesignTask.getProp("~w9KvON(3FHDP[Current Workflow Status]")) == 0)
              if (!mcDesignTasks.get(moDesignTask.getID()).exists())
                continue;
              else
                nTasksNumber++;
        }
        if (m_cskSortKind == ColumnsSortKind.SORTKIND_TASKSNUMBER) {
          if (nTasksNumber > 0)
            alUserTasks.add(new UserTasks(GetUserCode(moUser), nTasksNumber));
        } else
          // ColumnsSortKind.SORTKIND_USERNAME
          if (nTasksNumber > 0) {
            dimCategoryItemCount++;
            dimCategory.addItem(new Text(GetUserCode(moUser), false));
            dataset.addItem(new Value((double) nTasksNumber),
                dimCategoryItemCount + "," + (1));

          }
      }
      // In SORTKIND_TASKSNUMBER mode this count is still 0 and is reset after the sorted items are
      // added.
      dimCategory.setSize(dimCategoryItemCount);
      if (m_cskSortKind == ColumnsSortKind.SORTKIND_TASKSNUMBER) {
        // Descending order
        Collections.sort(alUserTasks, new Comparator<UserTasks>() {
          @Override
          public int compare(UserTasks UT1, UserTasks UT2) {
            // Compares counts in reverse to get descending order. Collections.sort is stable, so
            // ties keep user-code order: a:3, b:5, c:3 yields b, a, c.
            if (UT1.getTasksNumber() < UT2.getTasksNumber()) {
              return 1;
            } else if (UT1.getTasksNumber() == UT2.getTasksNumber()) {
              return 0;
            } else {
              return -1;
            }
          }
        });
        Iterator<UserTasks> iter = alUserTasks.iterator();
        int nTaskCounter = 0;
        while (iter.hasNext()) {
          UserTasks userTasks = iter.next();
          String strUserCode = userTasks.getUserCode();
          int nNumberOfTasks = userTasks.getTasksNumber();
          if (nNumberOfTasks > 0) {
            nTaskCounter++;
            dimCategory.addItem(new Text(strUserCode, false));
            dataset.addItem(new Value((double) nNumberOfTasks),
                nTaskCounter + "," + (1));
          }
        }
        dimCategory.setSize(nTaskCounter);
      }
      reportContent.addText(new Text(strTitle, true, 1));
      // When no user has a qualifying task, a message text follows the title in place of the
      // chart.
      if (dataset.getItemCount() == 0) // chart is empty
        reportContent.addText(new Text("~jERHjNaNJ1gC[NoTaskToDisplay]", true));
      else {
        // Add a barchart view on the data, with a predefined color palette
        int nDataSetIndex = reportContent.addDataset(dataset);
        View view = new View(nDataSetIndex);
        view.addRenderer("~)Cgd65QqBjF0[barchart]");
        view.addParameter("colors", "80cc0000");
        view.addParameter("width", nLandscapeWidth + "");
        view.addParameter("direction", "horizontal");
        reportContent.addView(view);
      }
      // The session is closed here on success and in the catch on failure. After an exception the
      // partly filled content is still returned.
      errorLogFormater.closeSession();
    } catch (Exception ex) {
      errorLogFormater.logMessage("Report generation failed:");
      errorLogFormater.logError(ex);
      errorLogFormater.closeSession();
    }

    return reportContent;
  }
}
