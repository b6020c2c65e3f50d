/*
 * Renders a single-dimension analysis view as a Gantt chart. In generation mode 2 it appends paged
 * images built by HTMLGanttPDFRenderer. Otherwise Generate turns every dimension item, according
 * to its renderer type parameter, into a hand-built JSON task object, and adds links from the
 * view's links parameter. It then writes CSS, a locale script, zoom buttons and the chart div into
 * the output buffer. View parameters and the date range gathered from the tasks feed a JSON
 * configuration node. That node is escaped and emitted both in an inline script (when no
 * reportCmpId is set) and inside a hidden div comment.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.node.ObjectNode;

public class HTMLGanttHTMLRenderer implements ViewRenderer
{
  /**
   * Each constant's name, through toString, is compared with an item's renderer type parameter. An
   * item whose type matches none of the branches in Generate adds no task.
   */
  public enum Type
  {
    OneRowForAllPeriods,
    OneRowForAllMilestones,
    OneRowForAllElements,
    Period,
    Milestone,
    Link,
    EmptyRow
  }

  /**
   * The zoom level is instance state kept between Generate calls. When a call has neither a
   * startzoom parameter nor both boundary dates, the value from an earlier call, or the initial 8,
   * is sent.
   */
  private int iStartZoomValue = 8;

  @Override
  public boolean Generate(Object oStringBufferRender, ReportContent oReportContent, Item oViewItem, MegaCOMObject reportObj, Object oParamArray, MegaRoot root)
  {
    View oView = null;
    Dataset dataset = null;
    Dimension dimension = null;
    int numDimensionItems;

    if (!((oViewItem instanceof View)))
    {
      return false;
    }

    oView = (View) oViewItem;

    dataset = oReportContent.getDataset(oView.getDatasetId());

    // Only views with a single dimension (a list of properties) are handled.
    if (dataset.getDimensionCount() != 1)
    {
      // A dataset with any other dimension count makes Generate return false without writing
      // anything.
      return false;
    }

    // Get the generation mode
    final short generationMode = AnalysisRenderingToolbox.getGenerationMode(reportObj);
    // Get the single dataset Dimension.
    dimension = dataset.getDimension(0);
    // Get the number of items in the dimension.
    numDimensionItems = dimension.getItemCount();

    // Image based rendering, split over several pages
    if (generationMode == 2)
    {
      AnalysisRenderingToolbox.getShowHideStart(root, ((StringBuffer) oStringBufferRender), oReportContent, ((View) oViewItem), dataset, reportObj);

      // Index of the next line to render, advanced by buildChart
      int[] NextPageLineIndex = new int[1];
      // A one-element array lets buildChart advance the index across calls. The loop relies on
      // that advance to reach numDimensionItems, appending one image per page.
      NextPageLineIndex[0] = 0;

      // Work Loop
      while (NextPageLineIndex[0] < numDimensionItems)
      {
        // split PDF page due to large table
        String imgPDFLink = HTMLGanttPDFRenderer.buildChart(dataset, oViewItem, reportObj, root, NextPageLineIndex, HTMLGanttPDFRenderer.iNumOfLinesForEachPage);
        ((StringBuffer) oStringBufferRender).append("<p><img src=\"" + imgPDFLink + "\"/></p>");
      }

      AnalysisRenderingToolbox.getShowHideEnd(((StringBuffer) oStringBufferRender), ((View) oViewItem));
      return true;
    }

    oReportContent.setUsesFramework(1);
    oReportContent.setUsesFramework(0);

    final ObjectNode node = CommonJson.getJSONObjectMapper().createObjectNode();

    node.put("type", "gantt");
    String reportCmpId = "";

    // An empty reportCmpId means the chart stands alone. The inline script is then emitted, and
    // the full-screen button is not.
    String reportCmpIdParam = oView.getParameterForRenderer("reportCmpId", "~(7MbPUfbLHNU[HTMLgantt]");
    if (reportCmpIdParam != null)
    {
      reportCmpId = reportCmpIdParam;
    }

    /*
     * chartID identifies the current Gantt's chart instance on the HTML page
     */
    String chartID = oView.getParameterForRenderer("chartID", "~(7MbPUfbLHNU[HTMLgantt]");
    // Every element id written below is derived from chartID, so several charts can share one
    // page. When no chartID is given, a generated ID prefixed with gc is used.
    if((chartID == null) || (chartID.length()==0))
    {
    	chartID = "gc" + root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
    }
    final String divName = "chart_" + chartID;

    node.put("chartID", chartID);
    node.put("div", divName);
    node.put("static", AnalysisRenderingToolbox.getGenerationMode(reportObj) == 0);

    // get date locale
    String dateLocale = (String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[]
    { "windate" });
    // The separator is the first of /, . or - found in the locale pattern, checked in that order.
    // When none is found it stays empty, and getDateFormat returns its default pattern.
    String dateLocaleSeparator = "";
    if (dateLocale.contains("/"))
    {
      dateLocaleSeparator = "/";
    }
    else
    {
      if (dateLocale.contains("."))
      {
        dateLocaleSeparator = ".";
      }
      else
      {
        if (dateLocale.contains("-"))
        {
          dateLocaleSeparator = "-";
        }
      }
    }
    dateLocale = dateLocale.toLowerCase();

    node.put("dateFormat", getDateFormat(dateLocale, dateLocaleSeparator, ""));
    // The day and month formats form a small JSON object that is stored as a string value, so the
    // client has to parse it again.
    node.put("specificDateFormat", "{" + "\"day\"" + ":" + "\"" + getDateFormat(dateLocale, dateLocaleSeparator, "day") + "\"" + "," + "\"month\"" + ":" + "\""
        + getDateFormat(dateLocale, dateLocaleSeparator, "month") + "\"" + "}");

    // Build data initialisation start_date, end_date, for tasks (Period).
    Date minDateGlobal = null;
    Date maxDateGlobal = null;
    int nRightSidePanel = 0;
    int nLeftSidePanel = 0;

    // data start
    String nodeData = "{" + "\"data\":[";

    int dataIndex = 0;
    // Go through the dataset items.
    while (dataIndex < numDimensionItems)
    {
      Item itemColumnObjectsProperties = null;
      // Get the row object property item.
      MegaObjectProperty itemRowProperties = (MegaObjectProperty) dimension.getItem(dataIndex);
      // Get the column item object.
      itemColumnObjectsProperties = dataset.getItem((dataIndex + 1) + "," + 1);
      // define the default object menu parameter
      boolean boolObjectMenu = true;
      String strForceObjectMenu = itemRowProperties.getItemRenderer().getParameter("objectmenu");
      // Only the exact value "no" turns off the object menu around the name and grid text.
      if ((strForceObjectMenu != null) && (strForceObjectMenu.equals("no")))
      {
        boolObjectMenu = false;
      }

      // Taken into account the content of Row items to display (Period,
      // Link, Milestones,...)
      if (itemRowProperties.getItemRenderer().getParameter("type").equals(Type.Period.toString()))
      {
        nodeData += "{";
        String strId = "";
        String strName = "";
        MegaObject oPeriodMegaObject = null;

        // An empty object id leaves the id and name to come from the id and name parameters alone.
        if (!itemRowProperties.getObject().equals(""))
        {
          oPeriodMegaObject = root.getObjectFromID(itemRowProperties.getObject());
          if (oPeriodMegaObject.exists())
          {
            strId = oPeriodMegaObject.getProp("~H20000000550[_HexaIdAbs]");
            strName = oPeriodMegaObject.getProp("~Z20000000D60[Short Name]");
          }
        }

        // id="a19"
        String idStr = itemRowProperties.getItemRenderer().getParameter("id");
        if ((idStr != null) && (idStr.length() > 0))
        {
          strId = idStr;
        }
        nodeData += "\"id\":" + "\"" + strId + "\",";

        // text="task 0"
        String textStr = itemRowProperties.getItemRenderer().getParameter("name");
        if ((textStr != null) && (textStr.length() > 0))
        {
          strName = textStr;
        }
        if ((oPeriodMegaObject!=null) && (oPeriodMegaObject.exists()) && (boolObjectMenu))
        {
          strName = StringEscapeUtils.escapeJava(AnalysisRenderingToolbox.wrapWithMenu(strName, reportObj, oPeriodMegaObject));
        }
        else
        {
          strName = StringEscapeUtils.escapeJava(strName);
        }
        nodeData += "\"text\":" + "\"" + strName + "\",";

        // text in grid
        String strTextInGrid = itemRowProperties.getItemRenderer().getParameter("textingrid");
        if ((strTextInGrid != null) && (strTextInGrid.length() > 0))
        {
          if ((oPeriodMegaObject!=null) && (oPeriodMegaObject.exists()) && (boolObjectMenu))
          {
            strTextInGrid = StringEscapeUtils.escapeJava(AnalysisRenderingToolbox.wrapWithMenu(strTextInGrid, reportObj, oPeriodMegaObject));
          }
          nodeData += "\"textingrid\":" + "\"" + strTextInGrid + "\",";
        }
        else
        {
          nodeData += "\"textingrid\":" + "\"" + strName + "\",";
        }

        // progress="0.4"
        String progressStr = itemRowProperties.getItemRenderer().getParameter("progress");
        if ((progressStr != null) && (progressStr.length() > 0))
        {
          // The percentage is sent both as a fraction and as entered: 40 gives progress "0.4" and
          // progressIn100 "40.0". Values outside 0 to 100 send 0 for both. A non-numeric value
          // throws NumberFormatException.
          Double douProgress = Double.parseDouble(progressStr);
          if ((douProgress >= 0) && (douProgress <= 100))
          {
            nodeData += "\"progress\":" + "\"" + (douProgress / 100) + "\",";
            nodeData += "\"progressIn100\":" + "\"" + (douProgress) + "\",";
          }
          else
          {
            nodeData += "\"progress\":" + "\"" + 0 + "\",";
            nodeData += "\"progressIn100\":" + "\"" + 0 + "\",";
          }
        }

        // toolstipformat
        String tooltipFormatStr = itemRowProperties.getItemRenderer().getParameter("tooltipformat");
        if ((tooltipFormatStr != null) && (tooltipFormatStr.length() > 0))
        {
          nodeData += "\"tooltipformat\":" + "\"" + StringEscapeUtils.escapeJava(tooltipFormatStr) + "\",";
        }

        // tooltip text
        String tooltiptextStr = itemRowProperties.getItemRenderer().getParameter("tooltiptext");
        if ((tooltiptextStr != null) && (tooltiptextStr.length() > 0))
        {
          nodeData += "\"tooltiptext\":" + "\"" + StringEscapeUtils.escapeJava(tooltiptextStr) + "\",";
        }

        // start_date, end_date
        if (itemColumnObjectsProperties instanceof Value)
        {
          // The cell value is a Date array with the start first and the end second. The end may be
          // null, and then the duration parameter is used instead.
          Date[] valueDisplay = (Date[]) ((Value) itemColumnObjectsProperties).getValue();
          Date startDate = valueDisplay[0];
          Date endDate = valueDisplay[1];

          // The overall earliest and latest dates are collected across all rows to derive the
          // default startDate and endDate further down.
          if ((minDateGlobal == null) || (startDate.before(minDateGlobal)))
          {
            minDateGlobal = startDate;
          }
          if ((endDate != null) && ((maxDateGlobal == null) || (maxDateGlobal.before(endDate))))
          {
            maxDateGlobal = endDate;
          }

          // "start_date": dd/MM/yyyy
          nodeData += "\"start_date\":" + "\"" + convertDateToDDMMYYYYString(startDate) + "\",";

          if (endDate != null)
          {
            // "end_date": dd/MM/yyyy
            nodeData += "\"end_date\":" + "\"" + convertDateToDDMMYYYYString(endDate) + "\",";
          }
          else
          {
            // duration: 5, - take it into account only if end_date is not given
            String durationStr = itemRowProperties.getItemRenderer().getParameter("duration");
            if ((durationStr != null) && (durationStr.length() > 0))
            {
              Double durationStrDouble = Double.valueOf(durationStr);
              nodeData += "\"duration\":" + durationStrDouble + ",";
            }
          }
        }

        // "open": true,
        String openStr = itemRowProperties.getItemRenderer().getParameter("open");
        if ((openStr != null) && (openStr.length() > 0))
        {
          nodeData += "\"open\":" + openStr + ",";
        }

        // "readonly": true,
        String readonlyStr = itemRowProperties.getItemRenderer().getParameter("readonly");
        // An object whose CRUD right lacks U forces readonly true. Otherwise the readonly
        // parameter is copied unquoted, so it must be a JSON literal such as true. A missing
        // object counts as updatable, which lets the parameter decide.
        boolean canUpdate = isUpdatable(oPeriodMegaObject);
        if (canUpdate == false)
        {
            nodeData += "\"readonly\":" + "true" + ",";
        }
        else if ((readonlyStr != null) && (readonlyStr.length() > 0))
        {
          nodeData += "\"readonly\":" + readonlyStr + ",";
        }

        // "color" : "#1283bf"
        String colorStr = itemRowProperties.getItemRenderer().getParameter("color");
        if ((colorStr != null) && (colorStr.length() > 0) && (!colorStr.equals("")))
        {
          // The color parameter is given without the leading #; it is added here.
          nodeData += "\"color\":" + "\"" + "#" + colorStr + "\",";
        }

        // "parent": "b",
        String parentStr = itemRowProperties.getItemRenderer().getParameter("parent");
        if ((parentStr != null) && (parentStr.length() > 0) && (!parentStr.equals("")))
        {
          nodeData += "\"parent\":" + "\"" + parentStr + "\"" + ",";
        }

        // "style" container
        String styleStr = itemRowProperties.getItemRenderer().getParameter("style");
        // style and megatype are always written, as an empty string when the parameter is missing,
        // so every task object carries both keys.
        String strStyle = "";
        if ((styleStr != null) && (styleStr.length() > 0))
        {
          strStyle = "\"style\":" + "\"" + styleStr + "\"" + ",";
          nodeData += strStyle;
        }
        else
        {
          strStyle = "\"style\":" + "\"" + "" + "\"" + ",";
          nodeData += strStyle;
        }

        // "megatype" container
        String megatypeStr = itemRowProperties.getItemRenderer().getParameter("megatype");
        String strMegatype = "";
        if ((megatypeStr != null) && (megatypeStr.length() > 0))
        {
          strMegatype = "\"megatype\":" + "\"" + megatypeStr + "\"" + ",";
          nodeData += strMegatype;
        }
        else
        {
          strMegatype = "\"megatype\":" + "\"" + "" + "\"" + ",";
          nodeData += strMegatype;
        }

        // "insynthesis" : "no"
        String insynthesisStr = itemRowProperties.getItemRenderer().getParameter("insynthesis");
        if ((insynthesisStr != null) && (insynthesisStr.equals("no")))
        {
          nodeData += "\"insynthesis\":" + "\"" + "no" + "\"" + ",";
        }
        else
        {
          nodeData += "\"insynthesis\":" + "\"" + "" + "\"" + ",";
        }

        // "leftside_text" : "not validated"
        String leftside_textStr = itemRowProperties.getItemRenderer().getParameter("leftside_text");
        if ((leftside_textStr != null) && (leftside_textStr.length() > 0))
        {
          nodeData += "\"leftside_text\":" + "\"" + StringEscapeUtils.escapeJava(leftside_textStr) + "\"" + ",";
          // One task with left-side text is enough to push the default chart start back a further
          // year. Right-side text likewise extends the default end by a year.
          nLeftSidePanel = 1;
        }

        // "rightside_text" : "expert users"
        String rightside_textStr = itemRowProperties.getItemRenderer().getParameter("rightside_text");
        if ((rightside_textStr != null) && (rightside_textStr.length() > 0))
        {
          nodeData += "\"rightside_text\":" + "\"" + StringEscapeUtils.escapeJava(rightside_textStr) + "\"" + ",";
          nRightSidePanel = 1;
        }

        // "typeStr"
        nodeData += "\"typeStr\":" + "\"" + "gantt.config.types.task" + "\"";

        // data - end
        nodeData += "}";
      }
      // Display the milestone item data.
      else if ((itemRowProperties.getItemRenderer().getParameter("type")).equals(Type.Milestone.toString()))
      {
        // Unlike a period, a milestone's object is fetched without first checking that its id is
        // non-empty.
        MegaObject oMilestoneObject = root.getObjectFromID(itemRowProperties.getObject());
        nodeData += "{";
        String strId = "";
        String strMilestoneName = "";

        if (oMilestoneObject.exists())
        {
          strId = oMilestoneObject.getProp("~H20000000550[_HexaIdAbs]");
          strMilestoneName = oMilestoneObject.getProp("~Z20000000D60[Short Name]");
        }

        // id
        String idStr = itemRowProperties.getItemRenderer().getParameter("id");
        if ((idStr != null) && (idStr.length() > 0))
        {
          strId = idStr;
        }
        nodeData += "\"id\":" + "\"" + strId + "\"" + ",";

        // task name
        String strName = strMilestoneName;
        // name
        String nameStr = itemRowProperties.getItemRenderer().getParameter("name");
        if ((nameStr != null) && (nameStr.length() > 0))
        {
          strName = nameStr;
        }
        if ((oMilestoneObject.exists()) && (boolObjectMenu))
        {
          strName = StringEscapeUtils.escapeJava(AnalysisRenderingToolbox.wrapWithMenu(strName, reportObj, oMilestoneObject));
        }
        else
        {
          strName = StringEscapeUtils.escapeJava(strName);
        }
        nodeData += "\"text\":" + "\"" + strName + "\"" + ",";

        // text in grid
        String strTextInGrid = itemRowProperties.getItemRenderer().getParameter("textingrid");
        if ((strTextInGrid != null) && (strTextInGrid.length() > 0))
        {
          if ((oMilestoneObject.exists()) && (boolObjectMenu))
          {
            strTextInGrid = StringEscapeUtils.escapeJava(AnalysisRenderingToolbox.wrapWithMenu(strTextInGrid, reportObj, oMilestoneObject));
          }
          nodeData += "\"textingrid\":" + "\"" + strTextInGrid + "\"" + ",";
        }
        else
        {
          nodeData += "\"textingrid\":" + "\"" + strName + "\"" + ",";
        }

        // toolstip text
        String tooltiptextStr = itemRowProperties.getItemRenderer().getParameter("tooltiptext");
        if ((tooltiptextStr != null) && (tooltiptextStr.length() > 0))
        {
          nodeData += "\"tooltiptext\":" + "\"" + StringEscapeUtils.escapeJava(tooltiptextStr) + "\"" + ",";
        }

        // toolstip format
        String tooltipFormatStr = itemRowProperties.getItemRenderer().getParameter("tooltipformat");
        if ((tooltipFormatStr != null) && (tooltipFormatStr.length() > 0))
        {
          nodeData += "\"tooltipformat\":" + "\"" + StringEscapeUtils.escapeJava(tooltipFormatStr) + "\"" + ",";
        }

        // start_date
        if (itemColumnObjectsProperties instanceof Value)
        {
          Object oMilestoneDate = ((Value) itemColumnObjectsProperties).getValue();
          Date[] valueDisplay = (Date[]) oMilestoneDate;
          Date startDate = valueDisplay[0];

          if ((minDateGlobal == null) || (startDate.before(minDateGlobal)))
          {
            minDateGlobal = startDate;
          }
          // A milestone has only a start date, so that date updates both the earliest and the
          // latest bound.
          if ((maxDateGlobal == null) || (maxDateGlobal.before(startDate)))
          {
            maxDateGlobal = startDate;
          }

          // "start_date": dd/MM/yyyy
          nodeData += "\"start_date\":" + "\"" + convertDateToDDMMYYYYString(startDate) + "\"" + ",";
        }

        // parent:"a"
        String parentStr = itemRowProperties.getItemRenderer().getParameter("parent");
        if ((parentStr != null) && (parentStr.length() > 0) && (!parentStr.equals("")))
        {
          nodeData += "\"parent\":" + "\"" + parentStr + "\"" + ",";
        }

        // "style" container
        String styleStr = itemRowProperties.getItemRenderer().getParameter("style");
        String strStyle = "";
        if ((styleStr != null) && (styleStr.length() > 0))
        {
          strStyle = "\"style\":" + "\"" + styleStr + "\"" + ",";
          nodeData += strStyle;
        }
        else
        {
          strStyle = "\"style\":" + "\"" + "" + "\"" + ",";
          nodeData += strStyle;
        }

        // "insynthesis" : "no"
        String insynthesisStr = itemRowProperties.getItemRenderer().getParameter("insynthesis");
        if ((insynthesisStr != null) && (insynthesisStr.equals("no")))
        {
          nodeData += "\"insynthesis\":" + "\"" + "no" + "\"" + ",";
        }
        else
        {
          nodeData += "\"insynthesis\":" + "\"" + "" + "\"" + ",";
        }

        // "open": true,
        String openStr = itemRowProperties.getItemRenderer().getParameter("open");
        if ((openStr != null) && (openStr.length() > 0))
        {
          nodeData += "\"open\":" + openStr + ",";
        }

        // "readonly": true,
        String readonlyStr = itemRowProperties.getItemRenderer().getParameter("readonly");
        boolean canUpdate = isUpdatable(oMilestoneObject);
        if (canUpdate == false)
        {
            nodeData += "\"readonly\":" + "true" + ",";
        }
        else if ((readonlyStr != null) && (readonlyStr.length() > 0))
        {
          nodeData += "\"readonly\":" + readonlyStr + ",";
        }

        // megatype
        String megatypeStr = itemRowProperties.getItemRenderer().getParameter("megatype");
        String strMegatype = "";
        if ((megatypeStr != null) && (megatypeStr.length() > 0))
        {
          strMegatype = "\"megatype\":" + "\"" + megatypeStr + "\"" + ",";
          nodeData += strMegatype;
        }
        else
        {
          strMegatype = "\"megatype\":" + "\"" + "" + "\"" + ",";
          nodeData += strMegatype;
        }

        // "typeStr":"milestone"
        nodeData += "\"typeStr\":" + "\"" + "gantt.config.types.milestone" + "\"";

        // data - end
        nodeData += "}";
      }
      // one row for all requirements.
      else
      {
        // Grouping and empty rows carry no dates, a duration of 0, and no style or megatype keys.
        // Their grid text is always the escaped name.
        if (((itemRowProperties.getItemRenderer().getParameter("type")).equals(Type.EmptyRow.toString()))
            || ((itemRowProperties.getItemRenderer().getParameter("type")).equals(Type.OneRowForAllPeriods.toString()))
            || ((itemRowProperties.getItemRenderer().getParameter("type")).equals(Type.OneRowForAllMilestones.toString()))
            || ((itemRowProperties.getItemRenderer().getParameter("type")).equals(Type.OneRowForAllElements.toString())))
        {
          nodeData += "{";

          String strId = "";
          String strName = "";
          MegaObject oRowObject = null;

          if (!itemRowProperties.getObject().equals(""))
          {
            oRowObject = root.getObjectFromID(itemRowProperties.getObject());
            if (oRowObject.exists())
            {
              strId = oRowObject.getProp("~H20000000550[_HexaIdAbs]");
              strName = oRowObject.getProp("~Z20000000D60[Short Name]");
            }
          }

          // id="a19"
          String idStr = itemRowProperties.getItemRenderer().getParameter("id");
          if ((idStr != null) && (idStr.length() > 0))
          {
            strId = idStr;
          }

          nodeData += "\"id\":" + "\"" + strId + "\"" + ",";

          // text="task 0"
          String nameStr = itemRowProperties.getItemRenderer().getParameter("name");
          if ((nameStr != null) && (nameStr.length() > 0))
          {
            strName = nameStr;
          }
          if ((oRowObject!=null) && (oRowObject.exists()) && (boolObjectMenu))
          {
            strName = StringEscapeUtils.escapeJava(AnalysisRenderingToolbox.wrapWithMenu(strName, reportObj, oRowObject));
          }
          else
          {
            strName = StringEscapeUtils.escapeJava(strName);
          }
          nodeData += "\"text\":" + "\"" + strName + "\"" + ",";

          // text in grid
          nodeData += "\"textingrid\":" + "\"" + strName + "\"" + ",";

          // parent:"a"
          String parentStr = itemRowProperties.getItemRenderer().getParameter("parent");
          if ((parentStr != null) && (parentStr.length() > 0) && (!parentStr.equals("")))
          {
            nodeData += "\"parent\":" + "\"" + parentStr + "\"" + ",";
          }

          // "insynthesis" : "no"
          String insynthesisStr = itemRowProperties.getItemRenderer().getParameter("insynthesis");
          if ((insynthesisStr != null) && (insynthesisStr.equals("no")))
          {
            nodeData += "\"insynthesis\":" + "\"" + "no" + "\"" + ",";
          }
          else
          {
            nodeData += "\"insynthesis\":" + "\"" + "" + "\"" + ",";
          }

          // "open": true,
          String openStr = itemRowProperties.getItemRenderer().getParameter("open");
          if ((openStr != null) && (openStr.length() > 0))
          {
            nodeData += "\"open\":" + openStr + ",";
          }

          // duration
          nodeData += "\"duration\":" + 0 + ",";

          // type
          if ((itemRowProperties.getItemRenderer().getParameter("type")).equals(Type.EmptyRow.toString()))
          {
            // typeStr:"emptyrow"
            nodeData += "\"typeStr\":" + "\"" + "gantt.config.types.emptyrow" + "\"";
          }
          // one row for all periods
          else if ((itemRowProperties.getItemRenderer().getParameter("type")).equals(Type.OneRowForAllPeriods.toString()))
          {
            // typeStr:"onerow"
            nodeData += "\"typeStr\":" + "\"" + "gantt.config.types.onerow" + "\"";
          }
          // one row for all milestones
          else if ((itemRowProperties.getItemRenderer().getParameter("type")).equals(Type.OneRowForAllMilestones.toString()))
          {
            // typeStr:"onerowformilestones"
            nodeData += "\"typeStr\":" + "\"" + "gantt.config.types.onerowformilestones" + "\"";
          }
          // one row for all elements
          else if ((itemRowProperties.getItemRenderer().getParameter("type")).equals(Type.OneRowForAllElements.toString()))
          {
            // typeStr:"onerowformilestones"
            nodeData += "\"typeStr\":" + "\"" + "gantt.config.types.onerowformilestones" + "\"";
          }

          // data - end
          nodeData += "}";
        }
      } // end of one row for each requirement.

      // is the last item
      if ((dataIndex < (numDimensionItems - 1)) && nodeData.endsWith("}"))
      {
        nodeData += ",";
      }
      else
      {
        nodeData += "";
      }

      dataIndex++;
    }

    if (nodeData.endsWith(","))
    {
      nodeData = nodeData.substring(0, nodeData.length() - 1);
    }
    nodeData += "],";

    // links initialisation.
    String nodeLinks = "";

    // link start
    nodeLinks += "\"links\":[";

    // The parameter holds links as id,source,target,type groups separated by colons, for example
    // "l1,a,b,0:l2,b,c,1". A group without exactly four parts is skipped. The type is inserted
    // unquoted.
    String linksStr = oView.getParameterForRenderer("links", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((linksStr != null) && (!linksStr.equals("")))
    {
      // id,source,target,type:id,source,target,type:...
      String[] cells = linksStr.split(":");
      for (int j = 0; j < cells.length; j++)
      {
        String[] linkParts = cells[j].split(",");
        if (linkParts.length == 4)
        {
          nodeLinks = nodeLinks.concat("{");
          nodeLinks = nodeLinks.concat("\"id\":" + "\"").concat(linkParts[0]).concat("\",");
          nodeLinks = nodeLinks.concat("\"source\":" + "\"").concat(linkParts[1]).concat("\",");
          nodeLinks = nodeLinks.concat("\"target\":" + "\"").concat(linkParts[2]).concat("\",");
          nodeLinks = nodeLinks.concat("\"type\":").concat(linkParts[3]).concat("");

          // When the last group is malformed, the previous link ends in "},". The endsWith check
          // below removes that trailing comma.
          if (j < (cells.length - 1))
          {
            nodeLinks = nodeLinks.concat("},");
          }
          else
          {
            nodeLinks = nodeLinks.concat("}");
          }
        }
      }
    }

    if (nodeLinks.endsWith(","))
    {
      nodeLinks = nodeLinks.substring(0, nodeLinks.length() - 1);
    }
    // links end
    nodeLinks += "]";

    // data and links
    String nodeData2 = "";
    // The tasks value is one JSON text, {"data":[...],"links":[...]}, stored as a string field of
    // the node rather than as nested JSON.
    nodeData2 = (nodeData + nodeLinks);
    // tasks
    String nodeTasks = "";
    nodeTasks = (nodeData2);

    nodeTasks += "}";

    // Gantt JSON object
    node.put("tasks", nodeTasks);

    AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer) oStringBufferRender, oReportContent, (View) oViewItem, dataset, reportObj);

    // add css style
    ((StringBuffer) oStringBufferRender).append("<style type=\"text/css\">\n");
    ((StringBuffer) oStringBufferRender).append(this.getCSSStyle((View) oViewItem));
    // Each brace block of the extra style is checked with whitespace removed. A block that
    // declares background or background-color, up to a semicolon, but no color of its own, gets a
    // contrasting color declaration inserted right after its opening brace. For example,
    // .a{background:#000000;} becomes .a{color:#FFFFFF!important;background:#000000;}.
    String extraStyle = oView.getParameterForRenderer("style", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((extraStyle != null) && (extraStyle.length() > 0))
    {
      int tempFoundYet1 = -1; // Index of next opening bracket
      int tempFoundYet2 = -1; // Index of next closing bracket

      while (extraStyle.indexOf('{', tempFoundYet2 + 1) > -1)
      {
        tempFoundYet1 = extraStyle.indexOf('{', tempFoundYet2 + 1);
        if (tempFoundYet1 > -1)
        {
          tempFoundYet2 = extraStyle.indexOf('}', tempFoundYet1);
          if ((tempFoundYet2) > -1 && (tempFoundYet2 > tempFoundYet1))
          {
            // Take whatever between { and } and check if it has color:
            String tempValue = extraStyle.substring(tempFoundYet1, tempFoundYet2).replaceAll("\\s", ""); // regex defining a whitespace remove blanks and tabs
            // Only color at the start of a block or after a semicolon counts as a text color. A
            // block holding only background-color therefore still gets one.
            if (!tempValue.contains("{color:") && !tempValue.contains(";color:"))
            {
              // Take into consideration only the style {background: ...}
              String tempToken = "background:";
              int tempIndexA = tempValue.indexOf(tempToken);
              if(tempIndexA == -1)
              {
                tempToken = "background-color:";
                tempIndexA = tempValue.indexOf(tempToken);
              }
              if (tempIndexA > -1)
              {
                int tempIndexB = tempValue.indexOf(';', tempIndexA);
                if (tempIndexB > -1 && (tempIndexB > tempIndexA))
                {
                  String tempColor = tempValue.substring(tempIndexA + tempToken.length(), tempIndexB);
                  tempColor = tempColor.replace("!important", "");
                  tempColor = tempColor.replaceAll("\\s", "");
                  tempColor = getAutomaticTextColor(tempColor);
                  StringBuilder style = new StringBuilder(extraStyle);
                  style.insert(tempFoundYet1 + 1, "color:" + tempColor + "!important;");
                  extraStyle = style.toString();
                }
              }
            }
          }
          else
          {
            // No closing bracket left
            break;
          }
        }
      }

      ((StringBuffer) oStringBufferRender).append(extraStyle);
    }
    ((StringBuffer) oStringBufferRender).append("</style>\n");

    String jsFilePath = "dhtmlxgantt/";

    String languageToken = "locale.js";
    Object lng = root.currentEnvironment().getCurrentLanguageID();

    // The current language's ID chooses the locale file. Any ID not listed keeps locale.js.
    switch (root.currentEnvironment().toolkit().getStringFromID(lng))
    {
      case "1BE01BFA2EC10001":
        languageToken = "locale.js";
        break;
      case "5DC05E192E990DA3":
        languageToken = "locale_fr.js";
        break;
      case "496E4BF33D2C0211":
        languageToken = "locale_de.js";
        break;
      case "60726098356C0006":
        languageToken = "locale_es.js";
        break;
      case "C2E8C4023295001E":
        languageToken = "locale_it.js";
        break;
      case "819E84423C3C0061":
        languageToken = "locale_nl.js";
        break;
    }

    String JSFileAddress = (jsFilePath + languageToken);
    // Modes 1 and 4 reference the script relative to the page. All other modes use a URL from
    // getResourceURL.
    if (generationMode == 1)
    {
      JSFileAddress = ("./script/" + JSFileAddress);
    }
    else if (generationMode == 4)
    {
      JSFileAddress = ("./script/" + JSFileAddress);
    }
    else
    {
      JSFileAddress = AnalysisRenderingToolbox.getResourceURL(JSFileAddress, reportObj, root);
    }

    ((StringBuffer) oStringBufferRender).append("<script src=" + "\"" + JSFileAddress + "\"" + " charset=\"utf-8\" type=\"text/javascript\" ></script>\n");

    // Retrieve the data that have to be written on the HTML code before the Gantt's chart
    String dataAboveGanttChart = oView.getParameterForRenderer("dataAboveGanttChart", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((dataAboveGanttChart != null) && (dataAboveGanttChart.length() > 0))
    {
      ((StringBuffer) oStringBufferRender).append(dataAboveGanttChart);
      ((StringBuffer) oStringBufferRender).append("<br/>");
    }

    //add the localized names
    String JSONScaleZoomNames  = "";
    // The localized zoom labels are joined into a JSON text without escaping. The client receives
    // that text as a string field.
    JSONScaleZoomNames +=  "{";
    JSONScaleZoomNames += "\"zoom\":" + "\"" + root.currentEnvironment().resources().name("~tCK7LA2tLLeQ[Zoom on:]", "GuiShortName") + "\"";
    JSONScaleZoomNames += ","+ "\"day\":" + "\"" + root.currentEnvironment().resources().name("~WEK73B2tLzxQ[day]", "GuiShortName") + "\"";
    JSONScaleZoomNames += ","+ "\"week\":" + "\"" + root.currentEnvironment().resources().name("~9FK75B2tLP(Q[week]", "GuiShortName") + "\"";
    JSONScaleZoomNames += ","+ "\"weeks2\":" + "\"" + root.currentEnvironment().resources().name("~pFK77B2tLr0R[2 weeks]", "GuiShortName") + "\"";
    JSONScaleZoomNames += ","+ "\"month\":" + "\"" + root.currentEnvironment().resources().name("~gDK7VA2tLvgQ[month]", "GuiShortName") + "\"";
    JSONScaleZoomNames += ","+ "\"months2\":" + "\"" + root.currentEnvironment().resources().name("~MEK7aA2tLLjQ[2 months]", "GuiShortName") + "\"";
    JSONScaleZoomNames += ","+ "\"months3\":" + "\"" + root.currentEnvironment().resources().name("~0FK7dA2tLnlQ[3 months]", "GuiShortName") + "\"";
    JSONScaleZoomNames += ","+ "\"months6\":" + "\"" + root.currentEnvironment().resources().name("~hFK7gA2tLDoQ[6 months]", "GuiShortName") + "\"";
    JSONScaleZoomNames += ","+ "\"year\":" + "\"" + root.currentEnvironment().resources().name("~YCK7wA2tLfqQ[year]", "GuiShortName") + "\"";
    JSONScaleZoomNames += ","+ "\"years2\":" + "\"" + root.currentEnvironment().resources().name("~DDK7(A2tL5tQ[2 years]", "GuiShortName") + "\"";
    JSONScaleZoomNames += ","+ "\"years5\":" + "\"" + root.currentEnvironment().resources().name("~sDK70B2tLXvQ[5 years]", "GuiShortName") + "\"";
    JSONScaleZoomNames += "}";
    node.put("scaleZoomNames", JSONScaleZoomNames);


    // Full Screen specific mode

    // Display or not the expand function {yes | no = default}
    boolean expandFullScreen = false;
    String fullScreen = oView.getParameterForRenderer("fullScreen", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((fullScreen != null) && (fullScreen.equals("yes")))
    {
      expandFullScreen = true;
    }

    // The expand button and the wrapping span are written only when fullScreen is yes and a
    // reportCmpId exists. The closing span further down checks the same condition, keeping the
    // markup balanced.
    if (expandFullScreen && (!reportCmpId.equals("")))
    {
      ((StringBuffer) oStringBufferRender).append("<span style=\"padding:0px 5px;\" id=\"" + "expandDiv" + chartID + "\">");

      // Json object, used for expand and collapse
      String jsonObject = "";
      // This JSON is passed to the expand button through its data-onclick attribute. Its ids are
      // built from chartID, as the img id written next is.
      jsonObject += "{" + "\"expandElId\": " + "\"" + "expandDiv" + chartID + "\"" + ", " + "\"buttonElId\": " + "\"" + "expandButton_" + chartID + "\"" + ", "
          + "\"fromResizeEvent\": false, \"fireEvent\": false, \"expandChild\": false, \"reportCmpId\":\"" + reportCmpId + "\"}";

      // Add expand Button
      ((StringBuffer) oStringBufferRender).append("<div class=\"naeExpandButton\" data-onclick=" + "\'" + StringEscapeUtils.escapeJava(jsonObject) + "\'"
          + " style=\"" + "text-align:right;" + "\"" + ">" + "<img id=\"" + "expandButton" + chartID + "\"" + " style=\"cursor:pointer;\" width=\"16\" height=\"16\" src=\""
          + AnalysisRenderingToolbox.getResourceURL("reportexpandbutton.png", reportObj, root) + "\"" + " title=\""
          + root.currentEnvironment().resources().name("~OTKALrI1Yrk4[Display in full page]", "GuiShortName") + "\"" + " />" + "</div>");
    }

    // Add zoom handler
    String strHTML2  = "";
    String strZoomIn = (root.currentEnvironment().resources().name("~qBs4ATXmLPQO[Zoom in]", "GuiShortName"));
    String strZoomOut = (root.currentEnvironment().resources().name("~f8s4LTXmL1TO[Zoom out]", "GuiShortName"));
    strHTML2 += "<table" + " " + "class=" + "\"" + "nae-table-invisible" + "\"" + " " + "align=\"left\">" + "<tr>";
    strHTML2 +=  "<td align=\"left\">" + "<img id=" + "\"" + "setNewScaleIn" + chartID + "\"" + " src=\"" + AnalysisRenderingToolbox.getResourceURL("gantt_zoomin.png", reportObj, root) + "\"" + " title=" + "\"" + (strZoomIn) + "\"" + " />" + "</td>";
    strHTML2 +=  "<td align=\"left\">" + "<img id=" + "\"" + "setNewScaleOut" + chartID + "\"" +  " src=\"" + AnalysisRenderingToolbox.getResourceURL("gantt_zoomout.png", reportObj, root) + "\"" + " title=" + "\"" + (strZoomOut) + "\"" + " />" + "</td>";
    strHTML2 +=  "</tr></table>";
    ((StringBuffer) oStringBufferRender).append(strHTML2);

    // add zoom div
    ((StringBuffer) oStringBufferRender).append("<span id=\"zoomdiv_" + chartID + "\"></span>\n");

    // add chart div
    ((StringBuffer) oStringBufferRender).append("<br/>" + '\n');
    ((StringBuffer) oStringBufferRender).append("<div" + " " + " id=" + "\"" + divName + "\"" + " " + "style=\"" + "width:100%; height:400px;" + "\"" + ">" + "</div>" + '\n');

    if (expandFullScreen && (!reportCmpId.equals("")))
    {
      ((StringBuffer) oStringBufferRender).append("</span>");
    }

    // Retrieve the data that have to be written on the HTML code below the Gantt's chart
    String dataUnderGanttChart = oView.getParameterForRenderer("dataUnderGanttChart", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((dataUnderGanttChart != null) && (dataUnderGanttChart.length() > 0))
    {
      ((StringBuffer) oStringBufferRender).append(dataUnderGanttChart);
      ((StringBuffer) oStringBufferRender).append("<br/>");
    }

    //get task ident
    String taskIndentationStr = oView.getParameterForRenderer("taskindentation", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((taskIndentationStr != null) && (taskIndentationStr.length() > 0))
    {
      node.put("taskIndentation", true);
    }

    // Get date start
    Calendar minCalendar = null;
    String nStartDate = oView.getParameterForRenderer("start_date", "~(7MbPUfbLHNU[HTMLgantt]");
    // An explicit start_date must be exactly 10 characters in dd/MM/yyyy form. The node receives
    // year,month,day with Calendar's zero-based month, so March is sent as 2.
    if((nStartDate != null) && (nStartDate.length() == 10))
    {
      minCalendar = convertStringToCalendar(nStartDate);
      node.put("startDate", minCalendar.get(Calendar.YEAR) + "," + minCalendar.get(Calendar.MONTH) + "," + minCalendar.get(Calendar.DAY_OF_MONTH));
    }
    else if (minDateGlobal != null)
    {
      minCalendar = Calendar.getInstance();
      minCalendar.setTime(minDateGlobal);
      // Without an explicit start the chart opens one year before the earliest task date, or two
      // years before when any task has left-side text.
      minCalendar.add(Calendar.YEAR, -1);
      if (nLeftSidePanel == 1)
      {
        minCalendar.add(Calendar.YEAR, -1);
      }
      node.put("startDate", minCalendar.get(Calendar.YEAR) + "," + minCalendar.get(Calendar.MONTH) + "," + minCalendar.get(Calendar.DAY_OF_MONTH));
    }

    // Get date end
    Calendar maxCalendar = null;
    String nEndDate = oView.getParameterForRenderer("end_date", "~(7MbPUfbLHNU[HTMLgantt]");
    if((nEndDate != null) && (nEndDate.length() == 10))
    {
      maxCalendar = convertStringToCalendar(nEndDate);
      node.put("endDate", maxCalendar.get(Calendar.YEAR) + "," + maxCalendar.get(Calendar.MONTH) + "," + maxCalendar.get(Calendar.DAY_OF_MONTH));
    }
    else if (maxDateGlobal != null)
    {
      maxCalendar = Calendar.getInstance();
      maxCalendar.setTime(maxDateGlobal);
      // Without an explicit end the chart closes two years after the latest task date, or three
      // years after when any task has right-side text.
      maxCalendar.add(Calendar.YEAR, 2);
      if (nRightSidePanel == 1)
      {
        maxCalendar.add(Calendar.YEAR, 1);
      }
      node.put("endDate", maxCalendar.get(Calendar.YEAR) + "," + maxCalendar.get(Calendar.MONTH) + "," + maxCalendar.get(Calendar.DAY_OF_MONTH));
    }

    // startzoom
    String startZoom = oView.getParameterForRenderer("startzoom", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((startZoom != null) && (startZoom.length() > 0))
    {
      // An explicit startzoom must be an integer, or parseInt throws.
      iStartZoomValue = Integer.parseInt(startZoom);
    }
    // if no startzoom is defined, calculate it.
    else if ((minCalendar != null) && (maxCalendar != null))
    {
      // Months and years are approximated as 30 and 365 days. For example, a 2200 day span gives 6
      // years and zoom 9, while 2000 days gives 5 years and zoom 8. Default bounds span at least
      // three years, so with dates derived from tasks the level is 8 or more.
      long millisecond1 = maxCalendar.getTimeInMillis() - minCalendar.getTimeInMillis();
      long daysDiff = millisecond1 /(24*60*60*1000);
      long monthsDiff = daysDiff/30;
      long yearsDiff = daysDiff/365;

      if (yearsDiff > 15)
      {
        iStartZoomValue = 10;
      }
      else if (yearsDiff > 5)
      {
        iStartZoomValue = 9;
      }
      else if (yearsDiff > 0)
      {
        iStartZoomValue = 8;
      }
      else if (monthsDiff > 0)
      {
        iStartZoomValue = 4;
      }
      else if (daysDiff > 15)
      {
        iStartZoomValue = 4;
      }
      else if (daysDiff > 7)
      {
        iStartZoomValue = 2;
      }
      else
      {
        iStartZoomValue = 1;
      }
    }
    node.put("startZoomValue", iStartZoomValue);
 
    // progres 100% text display
    String progressText = "yes";
    String progressTextStr = oView.getParameterForRenderer("progressText", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((progressTextStr != null) && (progressTextStr.length() > 0))
    {
      progressText = progressTextStr;
    }
    // The progress text is shown unless the parameter is set to something other than yes.
    node.put("progressText", ("yes".equals(progressText)));
   
    // date highlight
    String dateHighlight = oView.getParameterForRenderer("datehighlight", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((dateHighlight != null) && (dateHighlight.length() > 0))
    {
      node.put("dateHighlight", dateHighlight);
    }
    
    // add markers
    String markers = oView.getParameterForRenderer("markers", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((markers != null) && (markers.length() > 0))
    {
      node.put("markers", markers);
    }
    
    // add tree Column Name
    String treeColumnName = oView.getParameterForRenderer("treecolumnname", "~(7MbPUfbLHNU[HTMLgantt]");
    // Only a missing parameter falls back to the Name template. An empty string is kept as given.
    if (treeColumnName == null)
      treeColumnName = AnalysisRenderingToolbox.getCodeTemplate("~TpUGh9ab6T20[Name]", root);
    
    // add textingrid Column Name
    String textInGrid = "text";
    String textInGridStr = oView.getParameterForRenderer("textingrid", "~(7MbPUfbLHNU[HTMLgantt]");
    // Only the value yes makes the grid column read the textingrid field instead of text.
    if ((textInGridStr != null) && (textInGridStr.equals("yes")))
    {
      textInGrid = "textingrid";
    }
    
    node.put("treeColumnName", treeColumnName);
    node.put("textInGrid", textInGrid);

    // add displayNameColumn
    boolean displayNameColumn = true;
    String displayNameColumnStr = oView.getParameterForRenderer("displaynamecolumn", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((displayNameColumnStr != null) && (displayNameColumnStr.equals("no")))
    {
      displayNameColumn = false;
    }
    node.put("displayNameColumn", displayNameColumn);
    
    // add columns
    String columns = oView.getParameterForRenderer("columns", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((columns != null) && (columns.length() > 0))
    {
      node.put("columns", columns);
    }

    // readOnly
    boolean readOnly = false;
    String readOnlyStr = oView.getParameterForRenderer("readonly", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((readOnlyStr != null) && (readOnlyStr.length() > 0))
    {
      // The parameter enables read-only only when it is exactly true. Static mode 0 forces
      // read-only whatever the parameter says.
      readOnly = ("true".equals(readOnlyStr));
    }
    if (generationMode == 0)
    {
      readOnly = true;
    }
    node.put("readOnly", readOnly);

    String strLinkComment = "";
    // client side task event handlers
    String elementId = oView.getParameterForRenderer("onTaskClick", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((elementId != null) && (elementId.length() > 0))
    {
      node.put("onTaskClick", elementId);
    }

    elementId = oView.getParameterForRenderer("onAfterTaskDrag", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((elementId != null) && (elementId.length() > 0))
    {
      node.put("onAfterTaskDrag", elementId);
    }

    elementId = oView.getParameterForRenderer("onBeforeTaskMove", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((elementId != null) && (elementId.length() > 0))
    {
      node.put("onBeforeTaskMove", elementId);
    }

    elementId = oView.getParameterForRenderer("onAfterTaskMove", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((elementId != null) && (elementId.length() > 0))
    {
      node.put("onAfterTaskMove", elementId);
    }

    elementId = oView.getParameterForRenderer("onBeforeTaskUpdate", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((elementId != null) && (elementId.length() > 0))
    {
      node.put("onBeforeTaskUpdate", elementId);
    }

    elementId = oView.getParameterForRenderer("onAfterTaskUpdate", "~(7MbPUfbLHNU[HTMLgantt]");
    if ((elementId != null) && (elementId.length() > 0))
    {
      node.put("onAfterTaskUpdate", elementId);
    }

    // convert json objects to string
    String gantts = node.toString();

    // The escaped JSON goes into the inline script only for a standalone chart. The hidden div
    // below always receives an HTML-comment-encoded copy under the id extjschartJSON_ plus
    // chartID.
    gantts = StringEscapeUtils.escapeJava(gantts);

    if (reportCmpId.equals(""))
    {
      ((StringBuffer) oStringBufferRender).append('\n');
      ((StringBuffer) oStringBufferRender).append("<script id=" + "\"extjs" + chartID + "\"" + " " + "type=\"text/javascript\">" + '\n');
      ((StringBuffer) oStringBufferRender).append(AnalysisRenderingToolbox.writeExtJsChartsJs(gantts));
      ((StringBuffer) oStringBufferRender).append("</script>" + '\n');
    }

    ((StringBuffer) oStringBufferRender).append("<div id=\"extjschartJSON_" + chartID + "\"" + " " + "style=" + "\"" + "visibility:hidden;display:none;" + "\"" + ">" + "<!--"
        + AnalysisRenderingToolbox.encodeHTMLComment(gantts) + "--></div>");
    ((StringBuffer) oStringBufferRender).append("<br/><br/>");

    AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) oStringBufferRender, (View) oViewItem);

    return true;
  }

  /**
   * Returns the text color with the highest contrast with the given background
   * color: white for a dark color, black for a light one.
   * @param color CSS background value, a hex color code "#RRGGBB" is looked for
   * @return "#000000" or "#FFFFFF"
   */
  private String getAutomaticTextColor(String color)
  {
    // White is the default, kept for an empty value, a value without #, or fewer than six
    // characters after the #.
    String resultColor     = "#FFFFFF";
    String lColorString    = "";
    if (!color.equals(""))
    {
      lColorString = "";
      // Proceed only if a # is present
      int       tmpIndex = color.indexOf("#"); // Index of #
      if (tmpIndex > -1)
      {
        // Take the substring starting from #
        String tmpColor = color.substring(tmpIndex);
        // Proceed only if a correct hex code starting from # was taken
        if (tmpColor.length() >= 7)
        {
          // Remove the # from the beginning of the string
          lColorString = tmpColor.substring(0,7).replaceFirst("#", "");
          // Generate the RGB decimal value of color
          int     lRGBColor  = Integer.parseInt(lColorString, 16);
          
          Color tmpColorGenerated = new Color(lRGBColor);
          // Check the nature of the color
          double lightnessValue = 0.299*tmpColorGenerated.getRed() +
                                  (0.587*tmpColorGenerated.getGreen() +
                                  0.114*tmpColorGenerated.getBlue());
          if (lightnessValue > 186)
          {
            // If the color is light, use a black text
            resultColor = "#000000";
          }
        }
      }
    }
    return(resultColor);
  }
  
  /**
   * Builds the fixed CSS for the chart's task classes. It adds an indent width when
   * taskindentation is set and uses tasktextalignment for the task text.
   */
  private String getCSSStyle(View oView)
  {
    String strCSSStyle = "";
    
    String taskTextAlignmentStr = oView.getParameterForRenderer("tasktextalignment", "~(7MbPUfbLHNU[HTMLgantt]");
    String taskIndentationStr = oView.getParameterForRenderer("taskindentation", "~(7MbPUfbLHNU[HTMLgantt]");
    
    if ((taskIndentationStr != null) && (taskIndentationStr.length() > 0))
    {
      strCSSStyle += ".gantt_tree_indent_parameter" + "{" + "\n";
      // taskindentation is taken as a pixel count, so 20 gives width:20px.
      strCSSStyle += "  width:" + taskIndentationStr + "px;" + "\n";
      strCSSStyle +=  "}" + "\n";
    }
    
    {
      strCSSStyle += ".emptyrow_task" + "{" + "\n";
      strCSSStyle += "  border:0px;" + "\n";
      strCSSStyle += "  opacity:0.0;" + "\n";
      strCSSStyle +=  "  color:#FFFFFF;" + "\n";
      strCSSStyle +=  "  background:#FFFFFF;" + "\n";
      strCSSStyle +=  "}" + "\n";
      
      strCSSStyle +=  ".emptyrow_task .gantt_task_progress" + "{" + "\n";
      strCSSStyle +=  "}" + "\n";
    }
    
    {
      strCSSStyle += ".onerow_task" + "{" + "\n";
      strCSSStyle += "box-sizing: border-box;" + "\n";
      strCSSStyle += "margin-top: 2px;" + "\n";
      strCSSStyle += "position: absolute;" + "\n";
      strCSSStyle += "z-index: 1;" + "\n";
      
      if ((taskTextAlignmentStr != null) && (taskTextAlignmentStr.length() > 0))
      {
        // tasktextalignment is appended as raw CSS declarations, so it must carry its own
        // semicolon. Without it, text is centered.
        strCSSStyle += taskTextAlignmentStr;
      }
      else
      {
        strCSSStyle += "text-align: center;" + "\n";
      }
      strCSSStyle += "font-size: 12px;" + "\n";
      
      strCSSStyle +=  "}" + "\n";
    }
    
    {
      strCSSStyle += ".onerowformilestones_task" + "{" + "\n";
      strCSSStyle += "box-sizing: border-box;" + "\n";
      strCSSStyle += "margin-top: 2px;" + "\n";
      strCSSStyle += "position: absolute;" + "\n";
      strCSSStyle += "z-index: 1;" + "\n";
      
      strCSSStyle += "color:#000000;" + "\n";
      strCSSStyle += "text-align: center;" + "\n";
      strCSSStyle += "font-size: 12px;" + "\n";
      
      strCSSStyle +=  "}" + "\n";
    }
    
    {
      strCSSStyle += ".gantt_task_line" + "{" + "\n";
      strCSSStyle += "border:#FFFFFF;" + "\n";
      strCSSStyle += "background-color:#FFFFFF;" + "\n";
      strCSSStyle +=  "}" + "\n";
    }
    
    {
      strCSSStyle += ".gantt_task_content {" + "\n";
  
      strCSSStyle += "cursor: auto;" + "\n";
      strCSSStyle += "color: inherit;" + "\n";
      strCSSStyle += "font-size: 12px;" + "\n";
      strCSSStyle += "width: 100%;" + "\n";
      strCSSStyle += "top: 0;" + "\n";
      strCSSStyle += "position: absolute;" + "\n";
      strCSSStyle += "white-space: nowrap;" + "\n";
  
      if ((taskTextAlignmentStr != null) && (taskTextAlignmentStr.length() > 0))
      {
        strCSSStyle += taskTextAlignmentStr;
      }
      else
      {
        strCSSStyle += "text-align: center;" + "\n";
      }
      strCSSStyle +=  "}" + "\n";
    }
  
    {
      strCSSStyle += ".gantt_task_line.task-collapsed" + "{" + "\n";
      strCSSStyle += "height: 4px;" + "\n";
      strCSSStyle += "opacity: 0.25;" + "\n";
      strCSSStyle +=  "}" + "\n";
    }
    
    {
      strCSSStyle += ".gantt_task_line.gantt_project.task-collapsed .gantt_task_content" + "{" + "\n";
      strCSSStyle += "display: none;" + "\n";
      strCSSStyle +=  "}" + "\n";
    }
    
    {
      strCSSStyle += ".gantt_row.task-parent{" + "\n";
      strCSSStyle += "font-weight: bold;" + "\n";
      strCSSStyle +=  "}" + "\n";
    }
    
    {
      strCSSStyle += ".project .gantt_task_progress{" + "\n";
      strCSSStyle += "  font-weight: bold;" + "\n";
      strCSSStyle += "  font-size: 12px;" + "\n";
      strCSSStyle += "  text-align: left;" + "\n";
      strCSSStyle += "  padding-left: 10px;" + "\n";
      strCSSStyle += "  color: #000000;" + "\n";
      strCSSStyle +=  "}" + "\n";
    }
    
    {
      strCSSStyle += ".gantt_tooltip{" + "\n";
      strCSSStyle += "  padding: 10px;" + "\n";
      strCSSStyle += "  position: absolute;" + "\n";
      strCSSStyle += "  z-index: 19002;" + "\n";
      strCSSStyle += "  white-space: nowrap;" + "\n";
      strCSSStyle += "}" + "\n";
    }
    
    return strCSSStyle;
  }

  public Calendar convertStringToCalendar(String dateStr)
  {
    // Expects three slash-separated parts, day, month and year. The one-based month is shifted to
    // Calendar's zero-based month. The fields are set on the current moment, so the time of day is
    // that of the call.
    String[] cells = dateStr.split("/");

    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cells[0]));
    calendar.set(Calendar.MONTH, Integer.parseInt(cells[1]) - 1);
    calendar.set(Calendar.YEAR, Integer.parseInt(cells[2]));

    return calendar;
  }

  // Convert a date to DDMMYYYY String
  public String convertDateToDDMMYYYYString(Date oDate)
  {
    String strDate = "";
    Calendar cal = Calendar.getInstance();
    cal.setTime(oDate);

    // Dates are written as dd/MM/yyyy in the default time zone. The task start_date and end_date
    // fields use this form.
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    strDate = sdf.format(cal.getTime());

    return strDate;
  }

  public static String getDateFormat(String dateLocale, String dateLocaleSeparator, String data)
  {
    // This default is returned when the separator is empty or the part order is not
    // month-day-year, day-month-year or year-month-day.
    String format = "%mm" + dateLocaleSeparator + "%dd" + dateLocaleSeparator + "%MMM";
    String firstPart = "m";
    String secondPart = "d";
    String thirdPart = "y";
    String[] cells = null;

    if (dateLocaleSeparator.equals("/"))
    {
      cells = dateLocale.split("/");
    }
    else if (dateLocaleSeparator.equals("."))
    {
      cells = dateLocale.split("\\.");
    }
    else if (dateLocaleSeparator.equals("-"))
    {
      cells = dateLocale.split("-");
    }

    if (cells != null)
    {
      // Each part is classified by the first of m, d or y it contains, so dd/mm/yyyy reads as d,
      // m, y. The pattern must have at least three parts.
      if (cells[0].contains("m"))
      {
        firstPart = "m";
      }
      else if (cells[0].contains("d"))
      {
        firstPart = "d";
      }
      else if (cells[0].contains("y"))
      {
        firstPart = "y";
      }

      if (cells[1].contains("m"))
      {
        secondPart = "m";
      }
      else if (cells[1].contains("d"))
      {
        secondPart = "d";
      }
      else if (cells[1].contains("y"))
      {
        secondPart = "y";
      }

      if (cells[2].contains("m"))
      {
        thirdPart = "m";
      }
      else if (cells[2].contains("d"))
      {
        thirdPart = "d";
      }
      else if (cells[2].contains("y"))
      {
        thirdPart = "y";
      }

      // m-d-y
      if ((firstPart.equals("m")) && (secondPart.equals("d")) && (thirdPart.equals("y")))
      {
        if (data.equals(""))
        {
          format = "%m" + dateLocaleSeparator + "%d" + dateLocaleSeparator + "%Y";
        }
        if (data.equals("month"))
        {
          format = "%F %Y";
        }
        if (data.equals("day"))
        {
          format = "%M %d %Y";
        }
      }
      // d-m-y
      else if ((firstPart.equals("d")) && (secondPart.equals("m")) && (thirdPart.equals("y")))
      {
        if (data.equals(""))
        {
          // For a dd/mm/yyyy locale with / the general format is %d/%m/%Y. The day variant is "%d
          // %M %Y" and the month variant "%F %Y".
          format = "%d" + dateLocaleSeparator + "%m" + dateLocaleSeparator + "%Y";
        }
        if (data.equals("month"))
        {
          format = "%F %Y";
        }
        if (data.equals("day"))
        {
          format = "%d %M %Y";
        }
      }
      // y-m-d
      else if ((firstPart.equals("y")) && (secondPart.equals("m")) && (thirdPart.equals("d")))
      {
        if (data.equals(""))
        {
          format = "%Y" + dateLocaleSeparator + "%m" + dateLocaleSeparator + "%d";
        }
        if (data.equals("month"))
        {
          format = "%Y %F";
        }
        if (data.equals("day"))
        {
          format = "%Y %M %d";
        }
      }
    }
    return format;
  }

  static boolean isUpdatable(MegaObject oObject)
  {
    boolean isUpdatable = true;
    
      if ((oObject!=null) && (oObject.exists()))
      {
        // The object's CRUD right string from WFQuery decides updatability: a string without U
        // makes the object read-only. A null or nonexistent object stays updatable.
        String updateRight = (String) oObject.callFunction("~R2mHVReGFP46[WFQuery]", new Object[]{"CRUD"});
        if (updateRight.indexOf("U") == -1)
        {
          isUpdatable = false;
        }        
      }
      
    return isUpdatable;
  }
}
