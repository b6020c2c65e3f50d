/*
 * Renders a two-dimensional dataset view as an HTML tree table appended to a StringBuffer.
 * Dimension 1 gives the header cells, dimension 0 gives the rows with indentation and show or hide
 * toggles by level, and data cells come from items keyed "row,column". Each row's closing markup
 * is held in endOfTR and written only when the next row is read. That is because the cell inserted
 * before it, a toggle (tableLineBegin) or a spacer (subviewTDBegin), depends on whether the next
 * row is deeper. Nested views are rendered through the HTML document renderer, and parameter text
 * goes through escapeHtml and escapeJavaScript.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;

public class treeHTMLRenderer
  implements ViewRenderer
{
  public boolean Generate(Object output, ReportContent content, Item item, MegaCOMObject analysis, Object resources, MegaRoot root)
  {
    if ((item instanceof View))
    {
      Dataset dataset = content.getDataset(((View)item).getDatasetId());
      if (dataset.getDimensionCount() == 2)
      {
        short generationMode = AnalysisRenderingToolbox.getGenerationMode(analysis);
        String mainColor = "DCDCDC";
        // Only generation mode 4 changes the header fill, to white with that one stylesheet and to
        // blue with any other.
        if (generationMode == 4)
        {
          if (AnalysisRenderingToolbox.currentSpecificCss.equals("anls_all_dtpx_v1r3.css"))
            mainColor = "FFFFFF";
          else
            mainColor = "0054B3";
        }
        // getShowHideStart here and getShowHideEnd after the table bracket all of this view's
        // markup.
        AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)output, (View)item, dataset, analysis);
        // A fresh id per call keeps the ST_, SH_ and C_ element ids of this table distinct from
        // those of any other table on the page.
        String rootID = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());

        ((StringBuffer)output).append("<table class=\"nae\">");

        Dimension dimensionLine = dataset.getDimension(0);
        Dimension dimensionColumn = dataset.getDimension(1);

        ((StringBuffer)output).append("<thead class=\"nae\">");
        String tableTitle = ((View)item).getParameterForRenderer("tabletitle", "~IFgdENQqBnl1[tree]");
        // The title cell spans every data column, after an empty cell above the row-label column.
        if ((tableTitle != null) && (tableTitle.length() > 0)) {
          ((StringBuffer)output).append("<tr><th class=\"empty\"></th><th class=\"naetitle\" colspan=\"" + dimensionColumn.getItemCount() + "\"><b>" + escapeHtml(tableTitle) + "</b></th></tr>");
        }
        ((StringBuffer)output).append("<tr class=\"nae\"><th class=\"empty\"></th>");
        for (int i = 0; i < dimensionColumn.getItemCount(); i++)
        {
          Item columnItem = dimensionColumn.getItem(i);
          String currentItem = AnalysisRenderingToolbox.getItemHTML(columnItem, root, analysis);
          String widthAtt = "";
          if (columnItem != null)
          {
            // A columnwidth parameter becomes an escaped width attribute on that header cell.
            String colwidth = columnItem.getItemRenderer().getParameter("columnwidth");
            if ((colwidth != null) && (colwidth.length() > 0))
              widthAtt = " width=\"" + escapeHtml(colwidth) + "\"";
          }
          // An item that renders to empty HTML still gets an empty header cell, so the columns
          // stay aligned.
          if (currentItem.length() >= 1)
            ((StringBuffer)output).append("<th class=\"nae\"" + widthAtt + " align=\"left\" bgcolor=\"#" + mainColor + "\">" + currentItem + "</th>");
          else
            ((StringBuffer)output).append("<th class=\"empty\"></th>");
        }
        ((StringBuffer)output).append("</tr></thead><tbody class=\"nae\">");

        // Holds the row's path in the tree. For levels 1, 2, 2, 1 the lists are [1], [1,1], [1,2]
        // and [2], giving ids rootID_1, rootID_1_1, rootID_1_2 and rootID_2.
        ArrayList<Integer> levelCounts = new ArrayList<>();
        int previousLevel = 0;

        String endOfTR = "";
        String tableLineBegin = "";
        String subviewTDBegin = "";
        String callbackID = dataset.getCallbackID();
        boolean bAPIIsCalling = false;
        // "true" shows every row from the start and makes each toggle begin as a hide button with
        // the close icon.
        String unfoldedTree = ((View)item).getParameterForRenderer("unfold", "~IFgdENQqBnl1[tree]");
        if ((unfoldedTree != null) && (unfoldedTree.equals("true")))
          bAPIIsCalling = true;
        for (int i = 0; i < dimensionLine.getItemCount(); i++)
        {
          Item rowItem = dimensionLine.getItem(i);

          int level = rowItem.getLevel();
          // One counter is pushed per level gone down, so ids stay a tree path however large the
          // step. The first row needs level 1 or more, or the set calls below hit an empty list.
          if (level > previousLevel)
          {
            // The previous row has children, so its pending tail is written with the toggle cell
            // built for it.
            for (int n = previousLevel; n < level; n++) {
              levelCounts.add(Integer.valueOf(1));
            }
            ((StringBuffer)output).append(tableLineBegin + endOfTR);
          }
          else if (level < previousLevel)
          {
            // Pops one counter per level climbed, then counts this row as the next sibling at its
            // own level.
            for (int n = 0; n < previousLevel - level; n++) {
              levelCounts.remove(levelCounts.size() - 1);
            }
            levelCounts.set(levelCounts.size() - 1, Integer.valueOf(((Integer)levelCounts.get(levelCounts.size() - 1)).intValue() + 1));
            ((StringBuffer)output).append(subviewTDBegin + endOfTR);
          }
          else
          {
            // Same level: the previous row has no children, so it gets the spacer, and this row is
            // the next sibling.
            levelCounts.set(levelCounts.size() - 1, Integer.valueOf(((Integer)levelCounts.get(levelCounts.size() - 1)).intValue() + 1));

            ((StringBuffer)output).append(subviewTDBegin + endOfTR);
          }
          // Row id is built from the position of the row in the tree
          String elementID = rootID;
          for (int j : levelCounts) {
            elementID = elementID + "_" + j;
          }

          // Sub-levels start hidden unless the tree is unfolded
          if ((level <= 1) || (generationMode == 2) || (bAPIIsCalling))
            ((StringBuffer)output).append("<tr class=\"nae\" id=\"ST_" + elementID + "\" ><th class=\"nae\" align=\"left\" bgcolor=\"#" + mainColor + "\"><table><tr><td>");
          else {
            ((StringBuffer)output).append("<tr class=\"nae\" id=\"ST_" + elementID + "\" style=\"visibility:hidden;display:none;\"><th class=\"nae\" align=\"left\" bgcolor=\"#" + mainColor + "\"><table><tr><td>");
          }

          // Level 2 gets a 5px cell, and each level above 2 adds a 9px cell; rows below level 1
          // also get the tree icon.
          if (level > 0)
          {
            ((StringBuffer)output).append("<tt><table><tr>");
            if (level > 1) ((StringBuffer)output).append("<td width=\"5px\"></td>");
            for (int n = 2; n < level; n++) {
              ((StringBuffer)output).append("<td width=\"9px\"></td>");
            }
            if (level > 1) ((StringBuffer)output).append("<td><img src=\"" + AnalysisRenderingToolbox.getResourceURL("treeelem.gif", analysis, root) + "\"/></td>");
            // In mode 2 no toggle or spacer is built, and every row is shown.
            if (generationMode != 2)
            {
              // Built now but only used if the next row turns out to be deeper; the onClick passes
              // this row's id so the script can find its descendants.
              if (bAPIIsCalling)
                tableLineBegin = "<td><span id=\"SH_" + elementID + "\" style=\"cursor:pointer\" onClick=\"NAEHideSubTree('" + elementID + "')\"><img src=\"" + AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif", analysis, root) + "\"/></span></td>";
              else {
                tableLineBegin = "<td><span id=\"SH_" + elementID + "\" style=\"cursor:pointer\" onClick=\"NAEShowSubTree('" + elementID + "')\"><img src=\"" + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", analysis, root) + "\"/></span></td>";
              }
              // Used instead of the toggle when the next row is not deeper.
              subviewTDBegin = "<td width=\"9px\"></td>";
            }
            // Resets endOfTR, whose earlier content was already written, and closes the tt opened
            // above.
            endOfTR = " </tt>";
          }

          // Closes the indent table and puts the row label, rendered by generateSubView, in its
          // own cell.
          endOfTR += "</tr></table></td><td>" + 
            generateSubView(content, rowItem, analysis, resources, root, generationMode) + "</td></tr></table></th>";

          for (int j = 0; j < dimensionColumn.getItemCount(); j++)
          {
            // Defaults to white, and a color parameter shorter than six characters also falls back
            // to white before being escaped into the style.
            String cellColor = "ffffff";
            String cellCallbackData = "";
            Item crItem = dataset.getItem(i + 1 + "," + (j + 1));
            if (crItem != null)
            {
              cellCallbackData = crItem.getItemRenderer().getParameter("callbackdata");
              cellColor = crItem.getItemRenderer().getParameter("color");
              if (cellColor.length() < 6)
                cellColor = "ffffff";
              cellColor = escapeHtml(cellColor);
            }
            String tdinfo;
            // Cells are clickable only when the dataset has a callback id and the mode is not 0, 1
            // or 2.
            if ((callbackID.length() > 0) && (generationMode != 1) && (generationMode != 0) && (generationMode != 2))
            {
              String objectID = "";
              String objectType = "";
              Item crColItem = dimensionColumn.getItem(j);
              if ((rowItem instanceof MegaObjectProperty))
              {
                objectID = ((MegaObjectProperty)rowItem).getObject();
              }
              if ((crColItem instanceof MegaObjectProperty))
              {
                objectType = ((MegaObjectProperty)crColItem).getObject();
              }

              // Cell ids are 0-based, unlike the dataset key. Values are JavaScript-escaped first
              // and then HTML-escaped, because the browser decodes the attribute before running
              // the script. For example, O'B becomes O\'B and then O\&#39;B.
              tdinfo = "class=\"nae\" id=\"C_" + rootID + "_" + i + "_" + j + 
                "\" style=\"cursor:pointer; background-color:#" + cellColor + ";\" " + 
                "onClick=\"NAECallback('" + escapeHtml(escapeJavaScript(callbackID)) + "', 'C_" + rootID + "_" + i + "_" + j + 
                "','" + escapeHtml(escapeJavaScript(objectType)) + "','" + escapeHtml(escapeJavaScript(objectID)) + "','" + escapeHtml(escapeJavaScript(cellCallbackData)) + "')\"><span style=\"background-color:#" + cellColor + ";\">";
            }
            else {
              tdinfo = "class=\"nae\" style=\"background-color:#" + cellColor + ";\"><span style=\"background-color:#" + cellColor + ";\">";
            }

            String chartidentifier = "";
            // A nested view with a chart identifier gets an extra span carrying that id, closed
            // right after its content.
            if ((crItem instanceof View))
            {
              chartidentifier = ((View)crItem).getChartdentifier();
              if (!chartidentifier.equals("")) {
                tdinfo = tdinfo + "<span id=\"" + chartidentifier + "\">";
              }
            }
            endOfTR += "<td " + tdinfo + 
              generateSubView(content, crItem, analysis, resources, root, generationMode);
            if (((crItem instanceof View)) && (!chartidentifier.equals("")))
              endOfTR += "</span>";
            endOfTR += "</span></td>";
          }

          endOfTR += "</tr>";
          // The next row compares its level with this one to decide between the toggle and the
          // spacer for this row.
          previousLevel = level;
        }
        ((StringBuffer)output).append(subviewTDBegin + endOfTR);
        ((StringBuffer)output).append("<tr></tr></tbody></table>");
        AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output, (View)item);
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * For a View, tries the renderers for this mode in order into one shared buffer and stops at the
   * first whose Generate returns true. Only then is the buffer text returned. An exception is
   * logged through an ErrorLogFormater session tagged with this component. If no renderer
   * succeeds, an inline error text is returned instead. Any other item returns its getItemHTML
   * markup.
   */
  private String generateSubView(ReportContent content, Item item, MegaCOMObject analysis, Object resource, MegaRoot root, short generationMode)
  {
    String retVal = "";
    if ((item instanceof View))
    {
      boolean bRendered = false;
      ArrayList validRenderers = ((View)item).getOrderedRenderers(generationMode);
      int i = 0;
      StringBuffer buffer = new StringBuffer("");
      try
      {
        DocumentRenderer rendererInterface = (DocumentRenderer)AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer").newInstance();
        for (; (!bRendered) && (i < validRenderers.size()); i++)
        {
          ViewRenderer renderer = rendererInterface.getRenderer((String)validRenderers.get(i), root);
          if (renderer != null)
          {
            bRendered = renderer.Generate(buffer, content, item, analysis, resource, root);
            if (bRendered) {
              retVal = retVal + buffer.toString();
            }
          }
        }
      }
      catch (Exception e) {
        ErrorLogFormater formaterError = new ErrorLogFormater();
        formaterError.openSession(root);
        formaterError.addSessionInfo("Component", "Report Engine: treeHTMLRenderer");
        formaterError.logError(e);
        formaterError.closeSession();
      }

      if (!bRendered)
        retVal = retVal + "[ERROR: No renderer for this view in a view!]";
    }
    else {
      String currentItem = AnalysisRenderingToolbox.getItemHTML(item, root, analysis);
      retVal = retVal + currentItem;
    }

    return retVal;
  }

  /**
   * Replaces the five HTML-special characters with entities, for example a"b becomes a&quot;b;
   * null comes back as null.
   */
  private static String escapeHtml(String s)
  {
    if (s == null)
      return s;
    StringBuilder sb = new StringBuilder(s.length());
    for (int k = 0; k < s.length(); k++)
    {
      char c = s.charAt(k);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Backslash-escapes backslashes, both quote kinds, newline and carriage return so the value
   * stays inside a quoted script string; null comes back as null.
   */
  private static String escapeJavaScript(String s)
  {
    if (s == null)
      return s;
    StringBuilder sb = new StringBuilder(s.length());
    for (int k = 0; k < s.length(); k++)
    {
      char c = s.charAt(k);
      switch (c)
      {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
}
