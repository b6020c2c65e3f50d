package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaCurrencyToolkit;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the report-content views for a studio report table view. These are the data table (sorted
 * rows, merged group cells, subtotal and grand-total rows) and the pie, word-cloud, gauge, bar,
 * area, line or radar charts drawn from the same dataset values.
 */
public class StudioReportV2Data {
  
  /**
   * Reference data kept for one cell: the object reference read from the column's reference field,
   * the reference it was reached from, and the association end used to reach it. All three start
   * as empty strings, so readers test them with equals("") and never meet null.
   */
  public static class PropertyRefData {
    public String m_strRef;
    public String m_strAssociationEnd;
    public String m_strRefFromRef;
    
    public PropertyRefData() {
      m_strRef = "";
      m_strRefFromRef = "";
      m_strAssociationEnd = "";
    }
  }
  
  /**=====================================================================================================================
   * Class ItemInArray (Internal class of table view)   
   *=====================================================================================================================*/
  public static class ItemInArray {
    /**
     * One laid-out cell. m_iAbs is the 1-based row where the cell starts, counting total rows.
     * m_iOrd is the 1-based display index of its column, hidden columns included. m_iRowspan is
     * the number of rows it covers. No equals override exists, so two instances are equal only
     * when they are the same object. The grid relies on this to recognise one cell spanning
     * several rows.
     */
    public ItemInArray(int Abs, int Ord, int Rowspan, Item item) {
      m_iAbs = Abs;
      m_iOrd = Ord;
      m_iRowspan = Rowspan;
      m_item = item;
    }
  
    public int m_iAbs;
    public int m_iOrd;
    public int m_iRowspan;
    public Item m_item;    
  }
  
  /**=====================================================================================================================
   * Build the table and/or chart views of a report table view.
   *=====================================================================================================================*/
  static final View buildReportTableView(MegaRoot root, ReportContent content,
      StudioReportV2.TypeOfContainerWithoutView[] containersWithoutView, StringBuffer filterBuffer,
      StudioReportV2.ReportContainerSimpleOrGroup group, String strViewKey, ReportTableView view, MegaObject dataSetObject,
      MegaObject reportObject, String strRefreshData, String strReportXml, MegaCOMObject renderer, String strReportType) throws Exception {
    // Returns the view to display, or null once the views have been handed to the group. Whenever
    // group is set and not for refresh, each case of the final switch registers its views on the
    // group and breaks out to the closing return null.
    int iUnusedIndex = 0;
    short generationMode = AnalysisRenderingToolbox.getGenerationMode(renderer);
    // The check and cross icons are resolved once, up front. Boolean cells with value "1" or "0"
    // use them through getBooleanItem in every layout branch.
    MegaObject checkPicture = root.getCollection("~VkKHULaDr400[MetaPicture]", new Object[0]).get("~XRNWz9ONHPzP[check]");
    MegaObject crossPicture = root.getCollection("~VkKHULaDr400[MetaPicture]", new Object[0]).get("~oPNWwDONHX6Q[cross]");
    String strCheckIconURL = AnalysisRenderingToolbox.getObjectIconURL(checkPicture, renderer);
    String strCrossIconURL = AnalysisRenderingToolbox.getObjectIconURL(crossPicture, renderer);
    // On refresh every group registration is skipped. The same guard appears before each call on
    // the group.
    if (group != null && !group.getIsForRefresh()) {
      group.addViewObjectForContainerSimple(view);
    }
    String strUnused = "";
    String strFilterId;
    // An empty strRefreshData means a first generation. The filter id is then the view key plus
    // "Y_Y", extended with the displayed container filters when a group owns the view. On refresh
    // the id is the second "##"-separated field, so strRefreshData must contain "##" or
    // split(...)[1] throws ArrayIndexOutOfBoundsException.
    if (strRefreshData.equals("")) {
      strFilterId = strViewKey + "Y_Y";
      if (group != null && !group.getIsForRefresh()) {
        strFilterId = strFilterId + group.getDisplayedContainerFilters(containersWithoutView, filterBuffer);
      }
    } else {
      strFilterId = strRefreshData.split("##")[1];
    }
    StudioReportV2Toolbox.DataSetComputer dataSetComputer = new StudioReportV2Toolbox.DataSetComputer(root, view, strFilterId,
        content, dataSetObject, reportObject, strReportXml, strRefreshData, renderer);
    List dataSetValues = new ArrayList<>();
    StringBuffer messageBuffer = new StringBuffer();
    // Fills dataSetValues with the rows to show and may leave text in messageBuffer. That text is
    // shown in place of the table when no row comes back.
    dataSetComputer.getDataSetValues(dataSetValues, true, messageBuffer);
    View filterView = null;
    // The filter view exists only when the generation mode is neither 0 nor 2. The same test later
    // decides whether it is passed to the group; otherwise null is passed.
    if (generationMode != 2 && generationMode != 0) {
      if (!StudioReportV2Toolbox.isExtJSDisplay(root)) {
        filterView = StudioReportV2Toolbox.getFilterHTML(root, renderer, content, dataSetComputer.getReportFilters(), strFilterId,
            group, dataSetValues);
      } else {
        filterView = StudioReportV2Toolbox.getExtJSHTML(root, renderer, view, content, !strRefreshData.equals(""),
            dataSetComputer.getReportFilters(), strFilterId, group, dataSetValues, null, null);
      }
    }
    // strContent selects the parts: a "T" builds the data table and a "G" builds charts. The final
    // switch lays out "G", "TG" or "T". strGraphic picks the chart kind.
    String strContent = view.getReportTableViewContent();
    String strGraphic = view.getReportTableViewGraphic();
    Dataset tableDataset = new Dataset("");
    View tableResultView = new View(content.addDataset(tableDataset));
    tableResultView.addParameter("tablewidth", "fit-content");
    // A line limit of 0 means no limit, so no parameter is set.
    if (view.getLineLimit() != 0) {
      tableResultView.addParameter("linelimit", "" + view.getLineLimit());
    }
    if (strContent.contains("T")) {
      List displayedColumns = view.getDisplayedColumns();
      Dimension rowDimension = new Dimension("");
      tableDataset.addDimension(rowDimension);
      Dimension columnDimension = new Dimension("");
      // The column dimension is sized on all displayed columns, hidden ones included. At the end,
      // only the headers of columns not marked "N" are added.
      columnDimension.setSize(displayedColumns.size());
      tableDataset.addDimension(columnDimension);
      // Sort the displayed columns by display order
      int iColumnsSorted = 0;
      int iColumnCount = displayedColumns.size();
      // Bubble sort on display order. A pair is swapped only when both orders are non-empty, so a
      // column with no order stays put and the others only move within runs of numbered
      // neighbours: "2", "", "1" stays in that order. A non-empty order that is not an integer
      // throws NumberFormatException. The list is reordered in place, and every column index below
      // refers to this order.
      while (iColumnsSorted == 0) {
        iColumnsSorted = 1;
        for (int iColumn = 0; iColumn < iColumnCount - 1; iColumn++) {
          String strDisplayOrder = ((TableColumn) displayedColumns.get(iColumn)).getColumnDisplayOrder();
          String strNextDisplayOrder = ((TableColumn) displayedColumns.get(iColumn + 1)).getColumnDisplayOrder();
          if (!strDisplayOrder.equals("") && !strNextDisplayOrder.equals("")
              && Integer.valueOf(strDisplayOrder).intValue() > Integer.valueOf(strNextDisplayOrder).intValue()) {
            displayedColumns.set(iColumn + 1, (TableColumn) displayedColumns.set(iColumn, displayedColumns.get(iColumn + 1)));
            iColumnsSorted = 0;
          }
        }
      }
      List headerItems = new ArrayList<>();
      int iHiddenCount = 0;
      for (int iColumn = 0; iColumn < iColumnCount; iColumn++) {
        Text header = new Text(((TableColumn) displayedColumns.get(iColumn)).getColumnName(), false);
        // Visibility "H" keeps the column, with a hiddencolumn flag on its header. "N" removes it
        // from the laid-out table and is counted in iHiddenCount.
        if (((TableColumn) displayedColumns.get(iColumn)).getVisibility().equals("H")) {
          header.getItemRenderer().addParameter("hiddencolumn", "yes");
        }
        if (((TableColumn) displayedColumns.get(iColumn)).getVisibility().equals("N")) {
          iHiddenCount++;
        }
        headerItems.add(header);
      }
      int iVisibleIndex = 0;
      List sortedColumns = new ArrayList<>();
      for (TableColumn column : (List<TableColumn>) displayedColumns) {
        // A sort of "N" or empty means the column takes no part in row sorting.
        if (!column.getColumnSort().equals("N") && !column.getColumnSort().equals("")) {
          sortedColumns.add(column);
        }
        // Only columns not marked "N" get a 1-based real display order and the count of such
        // columns. Example: five columns with the third marked "N" get orders 1, 2, -, 3, 4 and a
        // count of 4.
        if (!column.getVisibility().equals("N")) {
          column.setRealReportColumnDisplayOrder(iVisibleIndex + 1);
          column.setNumOfRealReportColumn(iColumnCount - iHiddenCount);
          iVisibleIndex++;
        }
      }
      // Sort the sorted columns by sort order
      int iSortSorted = 0;
      int iSortStep = 0;
      int iSortedColumnCount = sortedColumns.size();
      // Same barrier rule as the display-order sort: empty sort orders are never swapped, and
      // non-empty ones must parse as integers. Columns with equal order keep their display order.
      while (iSortSorted == 0) {
        iSortSorted = 1;
        for (int iColumn = 0; iColumn < iSortedColumnCount - 1; iColumn++) {
          String strSortOrder = ((TableColumn) sortedColumns.get(iColumn)).getColumnSortOrder();
          String strNextSortOrder = ((TableColumn) sortedColumns.get(iColumn + 1)).getColumnSortOrder();
          if (!strSortOrder.equals("") && !strNextSortOrder.equals("") && Integer.valueOf(strSortOrder)
              .intValue() > Integer.valueOf(strNextSortOrder).intValue()) {
            sortedColumns.set(iColumn + 1, (TableColumn) sortedColumns.set(iColumn, sortedColumns.get(iColumn + 1)));
            iSortSorted = 0;
          }
        }
      }
      // Kept to resolve enumerated attribute values for computed group cells. It is null when the
      // dataset is empty, and those cells then stay empty.
      MegaObject firstValue = dataSetValues.size() > 0 ? (MegaObject) dataSetValues.get(0) : null;
      ArrayList rows = new ArrayList<>();
      for (MegaObject valueObject : (List<MegaObject>) dataSetValues) {
        RowInTable row = new RowInTable();
        ArrayList rowValues = new ArrayList<>();
        HashMap internalValues = null;
        HashMap valueRefs = null;
        int iColumn = 0;
        for (TableColumn column : (List<TableColumn>) displayedColumns) {
          String strField = column.getDataSetItemField();
          // rowValues is indexed by display index, so getValues().get(i) matches
          // displayedColumns.get(i).
          String strValue = getValue(valueObject, strField, column.getTypeOfItem());
          rowValues.add(strValue);
          // Internal values, also keyed by display index, exist only for types that need a second
          // form. DATE keeps the raw date, enumerations keep "internal:color:picture", and
          // collections and objects keep the display text. Other columns leave no entry.
          if (column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.DATE)) {
            if (internalValues == null) {
              internalValues = new HashMap<>();
            }
            // This raw text is what the date row sort parses with "yyyy/MM/dd hh:mm:ss".
            internalValues.put(iColumn, valueObject.getProp(strField));
          } else if (!column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
              && !column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
            if (column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)
                || column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
              if (internalValues == null) {
                internalValues = new HashMap<>();
              }
              MegaAttribute attribute = valueObject.getAttribute(strField);
              // The attribute value is found through the internal form of the property. When none
              // matches, this cell gets no internal value.
              MegaCOMObject attributeValue = attribute.getAttributeValue(valueObject.getProp(strField, "Internal"));
              attribute.release();
              if (attributeValue != null) {
                String strColor = (String) attributeValue.invokePropertyGet("Color", new Object[]{"Display"});
                String strPicture = (String) attributeValue.invokePropertyGet("Picture", new Object[0]);
                // Readers take split(":")[0] to recover the internal value, so any part after a
                // ':' inside the internal value itself is not kept there.
                internalValues.put(iColumn, valueObject.getProp(strField, "Internal") + ":" + strColor + ":" + strPicture);
                attributeValue.release();
              }
            }
          } else {
            if (internalValues == null) {
              internalValues = new HashMap<>();
            }
            // Text sorting of collection and object columns compares this display text rather than
            // the stored value.
            internalValues.put(iColumn, (String) valueObject.getProp(strField, "display"));
          }
          // Enumerations, strings, varchars and booleans are TEXT, and objects and collections are
          // MEGAOBJECT. Every other type is NUM only when this row's value parses as a double.
          StudioReportV2.TypeOfDisplay display = StudioReportV2.TypeOfDisplay.NUM;
          switch (column.getTypeOfItem()) {
            case COLLECTION:
              display = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
              break;
            case OBJECT:
              display = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
              break;
            case ENUM:
              display = StudioReportV2.TypeOfDisplay.TEXT;
              break;
            case COMPUTEDENUM:
              display = StudioReportV2.TypeOfDisplay.TEXT;
              break;
            case STRING:
              display = StudioReportV2.TypeOfDisplay.TEXT;
              break;
            case VARCHAR:
              display = StudioReportV2.TypeOfDisplay.TEXT;
              break;
            case BOOLEAN:
              display = StudioReportV2.TypeOfDisplay.TEXT;
              break;
            default:
              if (!isDoubleValue(strValue)) {
                display = StudioReportV2.TypeOfDisplay.TEXT;
              }
              break;
          }
          // The display type is set on every row. For types resolved in the default branch, the
          // column ends up NUM or TEXT according to the last row's value. With no row at all it is
          // not set here.
          column.setTypeOfDisplay(display);
          // A PropertyRefData is kept only when the column's dataset item has an existing
          // reference. Its m_strRef deduplicates numeric totals and is opened as an object
          // property by enumerated cells.
          if (column.getDataSetItemRef().exists()) {
            if (valueRefs == null) {
              valueRefs = new HashMap<>();
            }
            PropertyRefData refData = new PropertyRefData();
            refData.m_strRef = valueObject.getProp(column.getDataSetItemRefField());
            if (column.getDataSetItemRefFromRef() != null) {
              refData.m_strRefFromRef = valueObject.getProp(column.getDataSetItemRefFromRefField());
            }
            if (!column.getPopulatingMetaAssociationEnd().equals("")) {
              refData.m_strAssociationEnd = column.getPopulatingMetaAssociationEnd();
            }
            valueRefs.put(iColumn, refData);
          }
          iColumn++;
        }
        row.setType(StudioReportV2.TypeOfRow.VALUE);
        row.setValues(rowValues);
        row.setInternalValues(internalValues);
        row.setValueRefs(valueRefs);
        rows.add(row);
      }
      // Sort the rows column by column, only inside groups of rows equal on the previously sorted columns
      if (sortedColumns.size() > 0) {
        // Display indexes of the columns already sorted. Rows must be equal on these before they
        // may be reordered.
        List sortedIndexes = new ArrayList<>();
        for (int iSortColumn = 0; iSortColumn < iSortedColumnCount; iSortColumn++) {
          int iColumnIndex = displayedColumns.indexOf(sortedColumns.get(iSortColumn));
          String strSort = ((TableColumn) displayedColumns.get(iColumnIndex)).getColumnSort();
          int iRowsSorted = 0;
          int iUnusedRow = 0;
          int iRowCount = rows.size();
          List sameGroup = new ArrayList<>();
          // sameGroup.get(i) tells whether rows i and i+1 are equal on every previously sorted
          // column. It is computed once per sort column. Swaps only happen between rows equal on
          // those columns, so the flags stay valid through all passes. With no previous column
          // every flag is true.
          for (int iRow = 0; iRow < iRowCount - 1; iRow++) {
            boolean bSame = true;
            for (int iPrevious = 0; iPrevious < sortedIndexes.size() && bSame; iPrevious++) {
              int iPreviousColumn = (Integer) sortedIndexes.get(iPrevious);
              if (!((String) ((RowInTable) rows.get(iRow)).getValues().get(iPreviousColumn))
                  .equals(((RowInTable) rows.get(iRow + 1)).getValues().get(iPreviousColumn))) {
                bSame = false;
              }
            }
            sameGroup.add(Boolean.valueOf(bSame));
          }
          // An extra false so the list holds one flag per row; the last row has no successor.
          sameGroup.add(Boolean.valueOf(false));
          // A failed parse keeps new Date(), the current time, so an unparsable date sorts as now.
          SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
          while (iRowsSorted == 0) {
            iRowsSorted = 1;
            // Adjacent swaps never exchange equal rows, so ties keep the order left by earlier
            // sort columns.
            for (int iRow = 0; iRow < iRowCount - 1; iRow++) {
              String strValue = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
              String strNextValue = (String) ((RowInTable) rows.get(iRow + 1)).getValues().get(iColumnIndex);
              boolean bNumeric = ((TableColumn) sortedColumns.get(iSortColumn)).getTypeOfDisplay()
                  .equals(StudioReportV2.TypeOfDisplay.NUM);
              int iSwap = 0;
              // Rows that differ on an earlier sort column are never swapped, which keeps the
              // earlier sort intact.
              if ((Boolean) sameGroup.get(iRow)) {
                if (((TableColumn) displayedColumns.get(iColumnIndex)).getTypeOfItem()
                    .equals(StudioReportV2.TypeOfItem.DATE)) {
                  String strInternal = ((RowInTable) rows.get(iRow)).getInternalValues(iColumnIndex);
                  String strNextInternal = ((RowInTable) rows.get(iRow + 1)).getInternalValues(iColumnIndex);
                  // Empty values count as the smallest. In "A" a non-empty value before an empty
                  // one is swapped, and in "D" an empty one before a non-empty one is swapped.
                  // Example for "A": ["b", ""] becomes ["", "b"].
                  if (!strValue.equals("") && strNextValue.equals("")) {
                    if (strSort.equals("A")) {
                      iSwap = 1;
                    }
                  } else if (strValue.equals("") && !strNextValue.equals("")) {
                    if (strSort.equals("D")) {
                      iSwap = 1;
                    }
                  } else if (!strInternal.equals("") && !strNextInternal.equals("")) {
                    // Dates are compared through their internal raw text. When either internal
                    // text is empty, the pair is left as it is.
                    Date date = new Date();
                    try {
                      date = dateFormat.parse(strInternal);
                    } catch (ParseException e) {}
                    Date nextDate = new Date();
                    try {
                      nextDate = dateFormat.parse(strNextInternal);
                    } catch (ParseException e) {}
                    if (strSort.equals("A")) {
                      if (date.after(nextDate)) {
                        iSwap = 1;
                      }
                    } else if (strSort.equals("D") && nextDate.after(date)) {
                      iSwap = 1;
                    }
                  }
                } else if (!bNumeric) {
                  if (!strValue.equals("") && strNextValue.equals("")) {
                    if (strSort.equals("A")) {
                      iSwap = 1;
                    }
                  } else if (strValue.equals("") && !strNextValue.equals("")) {
                    if (strSort.equals("D")) {
                      iSwap = 1;
                    }
                  } else if (!strValue.equals("") && !strNextValue.equals("")) {
                    if (((TableColumn) displayedColumns.get(iColumnIndex)).getTypeOfItem()
                        .equals(StudioReportV2.TypeOfItem.COLLECTION)
                        || ((TableColumn) displayedColumns.get(iColumnIndex)).getTypeOfItem()
                        .equals(StudioReportV2.TypeOfItem.OBJECT)) {
                      strValue = ((RowInTable) rows.get(iRow)).getInternalValues(iColumnIndex);
                      strNextValue = ((RowInTable) rows.get(iRow + 1)).getInternalValues(iColumnIndex);
                    }
                    // Both sides are lower-cased before compareTo, so "a" and "A" tie and keep
                    // their order.
                    if (strSort.equals("A")) {
                      if (strValue.toLowerCase().compareTo(strNextValue.toLowerCase()) > 0) {
                        iSwap = 1;
                      }
                    } else if (strSort.equals("D")
                        && strValue.toLowerCase().compareTo(strNextValue.toLowerCase()) < 0) {
                      iSwap = 1;
                    }
                  }
                } else {
                  // In numeric columns an empty value sorts as 0.0. Any other non-numeric text
                  // makes parseDouble throw NumberFormatException.
                  if (strValue.equals("")) {
                    strValue = "0.0";
                  }
                  if (strNextValue.equals("")) {
                    strNextValue = "0.0";
                  }
                  if (strSort.equals("A")) {
                    if (Double.parseDouble(strValue) > Double.parseDouble(strNextValue)) {
                      iSwap = 1;
                    }
                  } else if (strSort.equals("D") && Double.parseDouble(strValue) < Double.parseDouble(strNextValue)) {
                    iSwap = 1;
                  }
                }
                if (iSwap != 0) {
                  rows.set(iRow + 1, (RowInTable) rows.set(iRow, rows.get(iRow + 1)));
                  iRowsSorted = 0;
                }
              }
            }
          }
          // Recorded after this column is done, so it only restricts the columns sorted after it.
          sortedIndexes.add(Integer.valueOf(iColumnIndex));
        }
      }
      int iTotalColumnCount = displayedColumns.size();
      int iUnusedTotal = 0;
      // Subtotal rows are inserted column by column. Every total row then receives one computed
      // value per column.
      if (view.getReportTableSubTotal().size() > 0) {
        // Insert the subtotal and grand total rows
        for (int iColumn = 0; iColumn < iTotalColumnCount; iColumn++) {
          TableColumn column = (TableColumn) displayedColumns.get(iColumn);
          List subTotals = column.getReportTableSubTotalList(true);
          int iSubTotalCount = subTotals.size();
          if (iSubTotalCount > 0) {
            // The loop reads a snapshot while inserting into rows. iInserted counts the rows
            // already added, so copy index iRow sits at rows index iRow + iInserted and the new
            // subtotal goes right after it. Example: copy A, A, B with one subtotal gives A, A,
            // Sub, B, Sub.
            List rowsCopy = new ArrayList<>(rows);
            int iCopyCount = rowsCopy.size();
            int iInserted = 0;
            for (int iRow = 0; iRow < iCopyCount; iRow++) {
              // Only value rows open or close a group. Total rows inserted for earlier columns are
              // skipped but keep their place.
              if (((RowInTable) rowsCopy.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
                String strValue = (String) ((RowInTable) rowsCopy.get(iRow)).getValues().get(iColumn);
                String strNextValue = "";
                // "#LAST VALUE UNDEFINED#" stands for "no following value row", so the last value
                // row closes its group.
                if (iRow == iCopyCount - 1) {
                  strNextValue = "#LAST VALUE UNDEFINED#";
                } else if (((RowInTable) rowsCopy.get(iRow + 1)).getType()
                    .equals(StudioReportV2.TypeOfRow.VALUE)) {
                  strNextValue = (String) ((RowInTable) rowsCopy.get(iRow + 1)).getValues().get(iColumn);
                } else {
                  // When the next row is a total row, the search moves on to the next value row.
                  // Totals from earlier columns therefore do not split this column's groups.
                  for (int iNext = iRow; iNext < iCopyCount; iNext++) {
                    if (iNext == iCopyCount - 1) {
                      strNextValue = "#LAST VALUE UNDEFINED#";
                    } else if (((RowInTable) rowsCopy.get(iNext + 1)).getType()
                        .equals(StudioReportV2.TypeOfRow.VALUE)) {
                      strNextValue = (String) ((RowInTable) rowsCopy.get(iNext + 1)).getValues().get(iColumn);
                      break;
                    }
                  }
                }
                // One subtotal row is added per subtotal of the column, in list order. Each
                // carries the operation of every column and names this column as its value-change
                // column.
                if (!strValue.equals(strNextValue)) {
                  for (int iSubTotal = 0; iSubTotal < iSubTotalCount; iSubTotal++) {
                    RowInTable subTotalRow = new RowInTable();
                    subTotalRow.setType(StudioReportV2.TypeOfRow.SUBTOTAL);
                    subTotalRow.setReportTableSubTotal((ReportTableSubTotal) subTotals.get(iSubTotal));
                    subTotalRow.setValueChangeCol(column);
                    for (int iOperationColumn = 0; iOperationColumn < iTotalColumnCount; iOperationColumn++) {
                      ReportSubTotalOperation operation = ((ReportTableSubTotal) subTotals.get(iSubTotal))
                          .getReportSubTotalOperationForColumn((TableColumn) displayedColumns.get(iOperationColumn));
                      if (operation != null) {
                        subTotalRow.addOperationForColumn((TableColumn) displayedColumns.get(iOperationColumn), operation);
                      }
                    }
                    rows.add(iRow + 1 + iInserted, subTotalRow);
                    iInserted++;
                  }
                }
              }
            }
            // Grand totals are appended at the end of rows. Later columns skip them as non-value
            // rows, so every grand total ends up after the last subtotal, grouped by column.
            for (int iSubTotal = 0; iSubTotal < iSubTotalCount; iSubTotal++) {
              if (((ReportTableSubTotal) subTotals.get(iSubTotal)).isGrandTotalDisplayed()) {
                RowInTable grandTotalRow = new RowInTable();
                grandTotalRow.setType(StudioReportV2.TypeOfRow.GRANDTOTAL);
                grandTotalRow.setReportTableSubTotal((ReportTableSubTotal) subTotals.get(iSubTotal));
                grandTotalRow.setValueChangeCol(column);
                for (int iOperationColumn = 0; iOperationColumn < iTotalColumnCount; iOperationColumn++) {
                  ReportSubTotalOperation operation = ((ReportTableSubTotal) subTotals.get(iSubTotal))
                      .getReportSubTotalOperationForColumn((TableColumn) displayedColumns.get(iOperationColumn));
                  if (operation != null) {
                    grandTotalRow.addOperationForColumn((TableColumn) displayedColumns.get(iOperationColumn), operation);
                  }
                }
                rows.add(grandTotalRow);
              }
            }
          }
        }
        // Totals that are grand total only are tied to no column, so their value-change column is
        // null. The layout below reads getValueChangeCol only on SUBTOTAL rows.
        for (ReportTableSubTotal total : view.getReportTableSubTotal()) {
          if (total.isOnlyGrandTotal()) {
            RowInTable grandTotalRow = new RowInTable();
            grandTotalRow.setType(StudioReportV2.TypeOfRow.GRANDTOTAL);
            grandTotalRow.setReportTableSubTotal(total);
            grandTotalRow.setValueChangeCol(null);
            for (int iOperationColumn = 0; iOperationColumn < iTotalColumnCount; iOperationColumn++) {
              ReportSubTotalOperation operation = total.getReportSubTotalOperationForColumn((TableColumn) displayedColumns.get(iOperationColumn));
              if (operation != null) {
                grandTotalRow.addOperationForColumn((TableColumn) displayedColumns.get(iOperationColumn), operation);
              }
            }
            rows.add(grandTotalRow);
          }
        }
        // Compute the values of the subtotal and grand total rows
        for (int iColumn = 0; iColumn < iTotalColumnCount; iColumn++) {
          boolean bNumeric = ((TableColumn) displayedColumns.get(iColumn)).getTypeOfDisplay()
              .equals(StudioReportV2.TypeOfDisplay.NUM);
          TableColumn column = (TableColumn) displayedColumns.get(iColumn);
          // The accumulators are keyed by subtotal ID. They are filled from this column's subtotal
          // list and read back through the ID stored on each row's operation.
          List subTotals = column.getReportTableSubTotalList(false);
          int iSubTotalCount = subTotals.size();
          Map textsBySubTotal = new HashMap<>();
          Map numbersBySubTotal = new HashMap<>();
          Map refsBySubTotal = new HashMap<>();
          List allTexts = new ArrayList<>();
          List allNumbers = new ArrayList<>();
          List allRefs = new ArrayList<>();
          int iRowCount = rows.size();
          // Each subtotal or grand-total row receives exactly one addValue per column, in column
          // order, so its values line up with display indexes like those of value rows. Every
          // branch below must add something, even an empty string.
          for (int iRow = 0; iRow < iRowCount; iRow++) {
            if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
              String strValue = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumn);
              String strRef = "";
              if (((RowInTable) rows.get(iRow)).getValueRefs(iColumn) != null) {
                strRef = ((RowInTable) rows.get(iRow)).getValueRefs(iColumn).m_strRef;
              }
              // Text columns collect distinct non-empty values. Numeric columns collect one number
              // per row, except that rows sharing a non-empty reference count once. Example:
              // values 2, 2 and 5 with refs R, R and none give 2 and 5.
              if (!bNumeric) {
                if (!strValue.equalsIgnoreCase("") && !allTexts.contains(strValue)) {
                  allTexts.add(strValue);
                }
              } else if (strRef.equals("") || !allRefs.contains(strRef)) {
                if (strValue.equals("")) {
                  strValue = "0.0";
                }
                allNumbers.add(Double.valueOf(strValue));
                if (!strRef.equals("")) {
                  allRefs.add(strRef);
                }
              }
              for (int iSubTotal = 0; iSubTotal < iSubTotalCount; iSubTotal++) {
                ReportTableSubTotal total = (ReportTableSubTotal) subTotals.get(iSubTotal);
                if (!bNumeric) {
                  if (!strValue.equalsIgnoreCase("")) {
                    if (!textsBySubTotal.containsKey(total.getID())) {
                      List texts = new ArrayList<>();
                      texts.add(strValue);
                      textsBySubTotal.put(total.getID(), texts);
                    } else if (!((List) textsBySubTotal.get(total.getID())).contains(strValue)) {
                      ((List) textsBySubTotal.get(total.getID())).add(strValue);
                    }
                  }
                } else {
                  // The same reference rule applies per subtotal: a ref already counted since the
                  // last subtotal row with this ID is skipped.
                  if (!refsBySubTotal.containsKey(total.getID())) {
                    refsBySubTotal.put(total.getID(), new ArrayList<>());
                  }
                  if (strRef.equals("") || !((List) refsBySubTotal.get(total.getID())).contains(strRef)) {
                    if (strValue.equals("")) {
                      strValue = "0.0";
                    }
                    Double dValue = Double.valueOf(strValue);
                    if (!numbersBySubTotal.containsKey(total.getID())) {
                      List numbers = new ArrayList<>();
                      numbers.add(dValue);
                      numbersBySubTotal.put(total.getID(), numbers);
                    } else {
                      ((List) numbersBySubTotal.get(total.getID())).add(dValue);
                    }
                    if (!strRef.equals("")) {
                      ((List) refsBySubTotal.get(total.getID())).add(strRef);
                    }
                  }
                }
              }
            } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)) {
              // A subtotal row consumes what its subtotal collected and then resets those lists.
              // Each subtotal therefore covers only the value rows back to its previous
              // occurrence.
              if (((RowInTable) rows.get(iRow)).getOperationForColumn(column) != null) {
                String strFunction = ((RowInTable) rows.get(iRow)).getOperationForColumn(column)
                    .getReportValueFunction();
                if (!strFunction.equals("")) {
                  // Only "C" is defined for text columns: it gives the number of distinct
                  // non-empty values, or 0 when nothing was collected. Any other function gives
                  // 0.0.
                  Double dResult = new Double(0.0);
                  if (!bNumeric) {
                    List texts = (List) textsBySubTotal.get(((RowInTable) rows.get(iRow))
                        .getOperationForColumn(column).getReportTableSubTotalID());
                    switch (strFunction) {
                      case "C":
                        if (texts == null) {
                          dResult = new Double(0.0);
                          break;
                        }
                        dResult = new Double(texts.size());
                        break;
                      default:
                        break;
                    }
                    textsBySubTotal.put(((RowInTable) rows.get(iRow)).getOperationForColumn(column)
                        .getReportTableSubTotalID(), new ArrayList<>());
                  } else {
                    List numbers = (List) numbersBySubTotal.get(((RowInTable) rows.get(iRow))
                        .getOperationForColumn(column).getReportTableSubTotalID());
                    switch (strFunction) {
                      case "S":
                        if (numbers.size() > 0) {
                          dResult = new Double(computeValueForList(numbers, "S").doubleValue());
                        }
                        break;
                      case "A":
                        if (numbers.size() > 0) {
                          dResult = new Double(computeValueForList(numbers, "A").doubleValue());
                        }
                        break;
                      case "Min":
                        if (numbers.size() > 0) {
                          dResult = new Double(computeValueForList(numbers, "Min").doubleValue());
                        }
                        break;
                      case "Max":
                        if (numbers.size() > 0) {
                          dResult = new Double(computeValueForList(numbers, "Max").doubleValue());
                        }
                        break;
                      case "C":
                        if (numbers.size() > 0) {
                          dResult = new Double(computeValueForList(numbers, "C").doubleValue());
                        }
                        break;
                      case "Med":
                        if (numbers.size() > 0) {
                          dResult = new Double(computeValueForList(numbers, "Med").doubleValue());
                        }
                        break;
                      default:
                        break;
                    }
                    numbersBySubTotal.put(((RowInTable) rows.get(iRow)).getOperationForColumn(column)
                        .getReportTableSubTotalID(), new ArrayList<>());
                    refsBySubTotal.put(((RowInTable) rows.get(iRow)).getOperationForColumn(column)
                        .getReportTableSubTotalID(), new ArrayList<>());
                  }
                  String strUnusedText = "";
                  String strResult;
                  // "C" results are written as integers, such as "3". Every other result is
                  // written as a Double string, such as "12.5" or "3.0".
                  if (strFunction.equals("C")) {
                    strResult = "" + dResult.intValue();
                  } else {
                    strResult = "" + dResult;
                  }
                  ((RowInTable) rows.get(iRow)).addValue(strResult);
                } else {
                  ((RowInTable) rows.get(iRow)).addValue("");
                }
              } else {
                ((RowInTable) rows.get(iRow)).addValue("");
              }
            } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
              // Grand totals use the lists collected over all value rows of the column, under the
              // same distinct-text and reference rules. These lists are never reset.
              if (((RowInTable) rows.get(iRow)).getOperationForColumn(column) != null) {
                String strFunction = ((RowInTable) rows.get(iRow)).getOperationForColumn(column)
                    .getReportValueFunction();
                if (!strFunction.equals("")) {
                  Double dResult = new Double(0.0);
                  if (!bNumeric) {
                    switch (strFunction) {
                      case "C":
                        dResult = new Double(allTexts.size());
                        break;
                      default:
                        break;
                    }
                  } else {
                    switch (strFunction) {
                      case "S":
                        if (allNumbers.size() > 0) {
                          dResult = new Double(computeValueForList(allNumbers, "S").doubleValue());
                        }
                        break;
                      case "A":
                        if (allNumbers.size() > 0) {
                          dResult = new Double(computeValueForList(allNumbers, "A").doubleValue());
                        }
                        break;
                      case "Min":
                        if (allNumbers.size() > 0) {
                          dResult = new Double(computeValueForList(allNumbers, "Min").doubleValue());
                        }
                        break;
                      case "Max":
                        if (allNumbers.size() > 0) {
                          dResult = new Double(computeValueForList(allNumbers, "Max").doubleValue());
                        }
                        break;
                      case "C":
                        if (allNumbers.size() > 0) {
                          dResult = new Double(computeValueForList(allNumbers, "C").doubleValue());
                        }
                        break;
                      case "Med":
                        if (allNumbers.size() > 0) {
                          dResult = new Double(computeValueForList(allNumbers, "Med").doubleValue());
                        }
                        break;
                      default:
                        break;
                    }
                  }
                  String strUnusedText = "";
                  String strResult;
                  if (strFunction.equals("C")) {
                    strResult = "" + dResult.intValue();
                  } else {
                    strResult = "" + dResult;
                  }
                  ((RowInTable) rows.get(iRow)).addValue(strResult);
                } else {
                  ((RowInTable) rows.get(iRow)).addValue("");
                }
              } else {
                ((RowInTable) rows.get(iRow)).addValue("");
              }
            }
          }
        }
      }
      // Grouped columns come first, ordered by group order, then the ungrouped columns
      int iHasGroup = 0;
      // Grouped columns ("Y") come first, bubble-sorted by group order with the same empty-order
      // barrier. Columns whose group is "N" or empty follow in display order. Each displayed
      // column is expected in one of the two parts, because the loop below reads orderedColumns up
      // to the displayed column count.
      List orderedColumns = new ArrayList<>();
      for (TableColumn column : (List<TableColumn>) displayedColumns) {
        if (column.getColumnGroup().equals("Y")) {
          orderedColumns.add(column);
          iHasGroup = 1;
        }
      }
      int iGroupsSorted = 0;
      int iUnusedGroup = 0;
      int iGroupCount = orderedColumns.size();
      while (iGroupsSorted == 0) {
        iGroupsSorted = 1;
        for (int iColumn = 0; iColumn < iGroupCount - 1; iColumn++) {
          String strGroupOrder = ((TableColumn) orderedColumns.get(iColumn)).getColumnGroupOrder();
          String strNextGroupOrder = ((TableColumn) orderedColumns.get(iColumn + 1)).getColumnGroupOrder();
          if (!strGroupOrder.equals("") && !strNextGroupOrder.equals("")
              && Integer.valueOf(strGroupOrder).intValue() > Integer.valueOf(strNextGroupOrder).intValue()) {
            orderedColumns.set(iColumn + 1, (TableColumn) orderedColumns.set(iColumn, orderedColumns.get(iColumn + 1)));
            iGroupsSorted = 0;
          }
        }
      }
      for (TableColumn column : (List<TableColumn>) displayedColumns) {
        if (!column.getColumnGroup().equals("N") && !column.getColumnGroup().equals("")) {
          continue;
        }
        orderedColumns.add(column);
      }
      int iUnusedStart = 1;
      int iRowCount = rows.size();
      int iColumnTotal = displayedColumns.size();
      // While iLastGroupColumn equals iColumnTotal, no grouped column has been laid out yet. After
      // one has, it holds that column's position in orderedColumns.
      int iLastGroupColumn = iColumnTotal;
      int iHiddenColumns = 0;
      // Each row gets one null item slot per displayed column, so cells can be set by display
      // index whatever order the columns are laid out in.
      if (iRowCount > 0) {
        for (int iRow = 0; iRow < iRowCount; iRow++) {
          for (int iColumn = 0; iColumn < iColumnTotal; iColumn++) {
            ((RowInTable) rows.get(iRow)).addItem(null);
          }
        }
        for (int iOrdered = 0; iOrdered < iColumnTotal; iOrdered++) {
          int iColumnIndex = displayedColumns.indexOf(orderedColumns.get(iOrdered));
          TableColumn orderedColumn = (TableColumn) orderedColumns.get(iOrdered);
          if (orderedColumn.getVisibility().equals("N")) {
            iHiddenColumns++;
          }
          boolean bCurrency = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.CURRENCY)
              || orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY);
          boolean bPercent = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.PERCENTILE);
          // Grouped layout applies to columns whose group is neither "N" nor empty. A "Y" column
          // that has a function only takes this branch while it is the first grouped column. After
          // that, any column with a function goes to the per-group function branch, and every
          // other column gets one cell per row.
          if (!orderedColumn.getColumnGroup().equals("N")
              && !orderedColumn.getColumnGroup().equals("")
              && (!orderedColumn.getColumnGroup().equals("Y")
              || orderedColumn.getColumnFunction(strReportType).equals("") || iLastGroupColumn == iColumnTotal)) {
            // Grouped column: equal consecutive values are merged into one cell
            int iRowspan = 1;
            // iFirstRow is the 1-based row where the current merged cell starts, and iRowspan is
            // its height. iFirstRow also advances over total rows, so iFirstRow - 1 is always the
            // rows index of the span's first row, and that is where the cell is stored.
            int iFirstRow = 1;
            for (int iRow = 0; iRow < iRowCount; iRow++) {
              if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
                String strValue = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strUnusedPrevious = "";
                String strNextValue;
                // A span stops at the last row and before any total row; both give the sentinel as
                // the next value.
                if (iRow == iRowCount - 1) {
                  strNextValue = "#LAST VALUE UNDEFINED#";
                } else if (((RowInTable) rows.get(iRow + 1)).getType()
                    .equals(StudioReportV2.TypeOfRow.VALUE)) {
                  strNextValue = (String) ((RowInTable) rows.get(iRow + 1)).getValues().get(iColumnIndex);
                } else {
                  strNextValue = "#LAST VALUE UNDEFINED#";
                }
                int iSameGroup = 1;
                // When there is an outer grouped column, rows merge only if they also share its
                // span start, so inner cells never cross an outer group boundary.
                if (iLastGroupColumn != iColumnTotal) {
                  // The marker read here is the one left by the previous grouped column. Neither
                  // this row nor the next row has been rewritten in this pass yet, so both sides
                  // compare the start rows of the outer group. Writing the marker before this read
                  // would let cells merge across an outer group boundary.
                  String strPreviousGroup = ((RowInTable) rows.get(iRow)).getPreviousRowValue();
                  String strUnusedGroup = "";
                  String strNextPreviousGroup;
                  if (iRow == iRowCount - 1) {
                    strNextPreviousGroup = "#LAST VALUE UNDEFINED#";
                  } else if (((RowInTable) rows.get(iRow + 1)).getType()
                      .equals(StudioReportV2.TypeOfRow.VALUE)) {
                    strNextPreviousGroup = ((RowInTable) rows.get(iRow + 1)).getPreviousRowValue();
                  } else {
                    strNextPreviousGroup = "#LAST VALUE UNDEFINED#";
                  }
                  if (!strPreviousGroup.equals(strNextPreviousGroup)) {
                    iSameGroup = 0;
                  }
                }
                // The row's marker becomes this column's span start (iFirstRow) whether the span
                // continues or closes, and the next grouped or function column compares against
                // it. Example: rows 1 to 3 equal here all get "1", and row 4 starts "4".
                if (strValue.equals(strNextValue) && iSameGroup != 0) {
                  ((RowInTable) rows.get(iRow)).setPreviousRowValue("" + iFirstRow);
                  iRowspan++;
                } else {
                  ((RowInTable) rows.get(iRow)).setPreviousRowValue("" + iFirstRow);
                  // The cell is written when the span closes, on the span's first row, from the
                  // closing row's value. All rows of the span hold the same value here.
                  if (!orderedColumn.getTypeOfDisplay().equals(StudioReportV2.TypeOfDisplay.NUM)) {
                    if (!strValue.equals("")) {
                      if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
                          && !orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
                        Item item = null;
                        boolean bEnum = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM);
                        boolean bComputedEnum = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM);
                        boolean bBoolean = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN);
                        boolean bDate = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.DATE);
                        int iDone = 0;
                        if (bEnum) {
                          if (((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null) {
                            PropertyRefData refData = ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex);
                            if (!refData.m_strRef.equals("") && !orderedColumn.getPropertyField().equals("")) {
                              if (!refData.m_strRefFromRef.equals("") && !refData.m_strAssociationEnd.equals("")) {
                                // With a source reference and an association end, the property is
                                // opened on the object reached through that association, by its
                                // path. Otherwise it is opened on the referenced id directly.
                                item = new MegaObjectProperty((String) root.getObjectFromID("~" + refData.m_strRefFromRef)
                                    .getCollection(refData.m_strAssociationEnd, new Object[0]).get("~" + refData.m_strRef)
                                    .invokeFunction("getPath", new Object[0]),
                                    orderedColumn.getPropertyField(), false, null);
                              } else {
                                item = new MegaObjectProperty("~" + refData.m_strRef,
                                    orderedColumn.getPropertyField(), false, null);
                              }
                              iDone = 1;
                            }
                          }
                        } else if (bComputedEnum
                            && ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null
                            && !((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex).m_strRef.equals("")
                            && !orderedColumn.getPropertyField().equals("")) {
                          item = getComputedEnumItem(renderer, root,
                              ((RowInTable) rows.get(iRow)).getInternalValues(iColumnIndex),
                              orderedColumn.getDataSetItem(),
                              orderedColumn.getPropertyField(),
                              (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex), true);
                          iDone = 1;
                        }
                        // Fallback when no reference applied. Booleans "0" and "1" show the cross
                        // or check item and anything else a blank. Dates go through getDateItem,
                        // and other text is plain, with VARCHAR rendered as HTML.
                        if (iDone == 0) {
                          if (bBoolean) {
                            if (strValue.equals("0")) {
                              item = getBooleanItem(false, strReportType, strCheckIconURL, strCrossIconURL);
                            } else if (strValue.equals("1")) {
                              item = getBooleanItem(true, strReportType, strCheckIconURL, strCrossIconURL);
                            } else {
                              item = new BlankItem();
                            }
                          } else if (bDate) {
                            item = getDateItem(rows, iColumnIndex, iRow, strReportType);
                          } else {
                            item = new Text((String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex), false);
                            if (orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
                              ((Text) item).isHtml(true);
                            }
                          }
                        }
                        ((RowInTable) rows.get(iFirstRow - 1))
                            .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, item));
                      } else {
                        // Collections and objects show the referenced object's short name as a
                        // property item, using the column's object-edition mode.
                        MegaObjectProperty objectEditionProperty = getObjectEditionProperty("~"
                            + (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex),
                            "~Z20000000D60[Short Name]", orderedColumn.getObjectEditionMode());
                        ((RowInTable) rows.get(iFirstRow - 1))
                            .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, objectEditionProperty));
                      }
                    } else {
                      Text emptyText = new Text("", false);
                      emptyText.getItemRenderer().addParameter("displayemptycell", "yes");
                      ((RowInTable) rows.get(iFirstRow - 1))
                          .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, emptyText));
                    }
                  } else {
                    Value value;
                    // An empty number counts as 0. NUMINT text goes through Integer.parseInt, so
                    // "3.0" in a NUMINT column throws NumberFormatException. Other types are
                    // parsed as doubles and flagged as percent or currency.
                    if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.NUMINT)) {
                      String strNumber = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                      if (strNumber.equals("")) {
                        strNumber = "0.0";
                      }
                      if (bPercent) {
                        value = new Value(Double.parseDouble(strNumber), true, false);
                      } else if (bCurrency) {
                        value = new Value(Double.parseDouble(strNumber), false, true);
                      } else {
                        value = new Value(Double.parseDouble(strNumber));
                      }
                    } else {
                      String strNumber = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                      if (strNumber.equals("")) {
                        strNumber = "0";
                      }
                      value = new Value(Integer.parseInt(strNumber));
                    }
                    ((RowInTable) rows.get(iFirstRow - 1))
                        .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, value));
                  }
                  iFirstRow += iRowspan;
                  iRowspan = 1;
                }
              } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)) {
                // A subtotal row shows its title only in the column whose value change created it.
                // Every total cell is one row high and coloured DCDCDC.
                boolean bValueChangeColumn = orderedColumn.getColumnId()
                    .equals(((RowInTable) rows.get(iRow)).getValueChangeCol().getColumnId());
                String strValue = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strTitle = "";
                if (bValueChangeColumn) {
                  strTitle = ((RowInTable) rows.get(iRow)).getReportTableSubTotal().getTitleDisplay();
                }
                Item functionText = getFunctionText(renderer, root, (RowInTable) rows.get(iRow),
                    orderedColumn, strValue, bCurrency, bPercent, strTitle);
                functionText.getItemRenderer().addParameter("color", "DCDCDC");
                ((RowInTable) rows.get(iFirstRow - 1))
                    .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, 1, functionText));
                iFirstRow++;
              } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
                String strValue = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strTitle = "";
                // The grand-total title goes only in the first laid-out column.
                if (iOrdered == 0) {
                  strTitle = ((RowInTable) rows.get(iRow)).getReportTableSubTotal().getGrandTotalTitleDisplay();
                }
                Item functionText = getFunctionText(renderer, root, (RowInTable) rows.get(iRow),
                    orderedColumn, strValue, bCurrency, bPercent, strTitle);
                functionText.getItemRenderer().addParameter("color", "DCDCDC");
                ((RowInTable) rows.get(iFirstRow - 1))
                    .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, 1, functionText));
                iFirstRow++;
              }
            }
            // Remember this column, so that later columns are grouped inside its spans.
            iLastGroupColumn = iOrdered;
          } else if (!orderedColumn.getColumnFunction(strReportType).equals("") && iLastGroupColumn != iColumnTotal) {
            // Column with a function computed on each group of rows
            int iRowspan = 1;
            // Function column: one computed cell per span of the last grouped column. Group
            // boundaries come only from the span-start markers, not from this column's own values.
            int iFirstRow = 1;
            boolean bNumericColumn = orderedColumn.getTypeOfDisplay().equals(StudioReportV2.TypeOfDisplay.NUM);
            List groupTexts = new ArrayList<>();
            List groupInternalValues = new ArrayList<>();
            List groupItems = new ArrayList<>();
            List groupNumbers = new ArrayList<>();
            // For each distinct text of the group, enumValues holds its internal value as a
            // number, or 0.0 when that value is not numeric. It is rebuilt at each group end.
            Double[] enumValues = null;
            String strSeenTexts = "";
            String strSeenRefs = "";
            for (int iRow = 0; iRow < iRowCount; iRow++) {
              if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
                String strFunction = orderedColumn.getColumnFunction(strReportType);
                String strValue = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strRef = "";
                if (((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null) {
                  strRef = ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex).m_strRef;
                }
                int iSameGroup = 1;
                if (iLastGroupColumn != iColumnTotal) {
                  String strPreviousGroup = ((RowInTable) rows.get(iRow)).getPreviousRowValue();
                  String strUnusedGroup = "";
                  String strNextPreviousGroup;
                  if (iRow == iRowCount - 1) {
                    strNextPreviousGroup = "#LAST VALUE UNDEFINED#";
                  } else if (((RowInTable) rows.get(iRow + 1)).getType()
                      .equals(StudioReportV2.TypeOfRow.VALUE)) {
                    strNextPreviousGroup = ((RowInTable) rows.get(iRow + 1)).getPreviousRowValue();
                  } else {
                    strNextPreviousGroup = "#LAST VALUE UNDEFINED#";
                  }
                  if (!strPreviousGroup.equals(strNextPreviousGroup)) {
                    iSameGroup = 0;
                  }
                }
                ((RowInTable) rows.get(iRow)).setPreviousRowValue("" + iFirstRow);
                if (!bNumericColumn) {
                  // Texts are deduplicated per group by a contains test on strSeenTexts, which
                  // holds the values joined with '#'.
                  if (!strSeenTexts.contains(strValue)) {
                    boolean bEnum = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM);
                    boolean bComputedEnum = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM);
                    boolean bBoolean = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN);
                    boolean bDate = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.DATE);
                    int iDone = 0;
                    groupTexts.add(strValue);
                    if (bEnum || bComputedEnum) {
                      // The internal value is stored at the same index as in groupTexts, so
                      // enumValues can be filled index by index.
                      groupInternalValues.add(((RowInTable) rows.get(iRow))
                          .getInternalValues(Integer.valueOf(iColumnIndex)).split(":")[0]);
                    }
                    // With function "L", each distinct non-empty value also becomes an item of the
                    // list shown in the cell. Empty values are left out of the list but still
                    // counted as texts.
                    if (strFunction.equals("L") && !strValue.equals("")) {
                      Item item = null;
                      if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
                          && !orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
                        if (bEnum) {
                          if (((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null) {
                            PropertyRefData refData = ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex);
                            if (!refData.m_strRef.equals("") && !orderedColumn.getPropertyField().equals("")) {
                              if (!refData.m_strRefFromRef.equals("") && !refData.m_strAssociationEnd.equals("")) {
                                item = new MegaObjectProperty((String) root.getObjectFromID("~" + refData.m_strRefFromRef)
                                    .getCollection(refData.m_strAssociationEnd, new Object[0]).get("~" + refData.m_strRef)
                                    .invokeFunction("getPath", new Object[0]),
                                    orderedColumn.getPropertyField(), false, null);
                              } else {
                                item = new MegaObjectProperty("~" + refData.m_strRef,
                                    orderedColumn.getPropertyField(), false, null);
                              }
                              iDone = 1;
                            }
                          }
                        } else if (bComputedEnum
                            && ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null
                            && !((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex).m_strRef.equals("")
                            && !orderedColumn.getPropertyField().equals("")) {
                          item = getComputedEnumItem(renderer, root,
                              ((RowInTable) rows.get(iRow)).getInternalValues(iColumnIndex),
                              orderedColumn.getDataSetItem(),
                              orderedColumn.getPropertyField(),
                              (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex), true);
                          iDone = 1;
                        }
                        if (iDone == 0) {
                          if (bBoolean) {
                            if (strValue.equals("0")) {
                              item = getBooleanItem(false, strReportType, strCheckIconURL, strCrossIconURL);
                            } else if (strValue.equals("1")) {
                              item = getBooleanItem(true, strReportType, strCheckIconURL, strCrossIconURL);
                            } else {
                              item = new BlankItem();
                            }
                          } else if (bDate) {
                            item = getDateItem(rows, iColumnIndex, iRow, strReportType);
                          } else {
                            item = new Text((String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex), false);
                            if (orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
                              ((Text) item).isHtml(true);
                            }
                          }
                        }
                      } else {
                        item = getObjectEditionProperty("~" + strValue, "~Z20000000D60[Short Name]",
                            orderedColumn.getObjectEditionMode());
                      }
                      if (item != null) {
                        groupItems.add(item);
                      }
                    }
                    strSeenTexts = strSeenTexts + "#" + strValue;
                  }
                } else if (strRef.equals("") || !strSeenRefs.contains(strRef)) {
                  if (strValue.equals("")) {
                    strValue = "0.0";
                  }
                  // Numbers follow the reference rule: a ref already seen in this group is
                  // skipped, and rows without a ref always count. An empty value counts as 0.0.
                  groupNumbers.add(Double.valueOf(strValue));
                  if (strFunction.equals("L")) {
                    Value value;
                    if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.NUMINT)) {
                      String strNumber = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                      if (strNumber.equals("")) {
                        strNumber = "0.0";
                      }
                      if (bPercent) {
                        value = new Value(Double.parseDouble(strNumber), true, false);
                      } else if (bCurrency) {
                        value = new Value(Double.parseDouble(strNumber), false, true);
                      } else {
                        value = new Value(Double.parseDouble(strNumber));
                      }
                    } else {
                      String strNumber = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                      if (strNumber.equals("")) {
                        strNumber = "0";
                      }
                      value = new Value(Integer.parseInt(strNumber));
                    }
                    if (value != null) {
                      groupItems.add(value);
                    }
                  }
                  if (!strRef.equals("")) {
                    strSeenRefs = strSeenRefs + "#" + strRef;
                  }
                }
                // The cell is written on the group's last row, placed at the group's first row
                // with the group's height.
                if (iSameGroup != 0) {
                  iRowspan++;
                } else {
                  // End of the group: write the computed cell
                  int iComputable = 0;
                  // Numeric columns can always be computed. Enumerations can be computed only when
                  // the group has at least one distinct text.
                  if (bNumericColumn) {
                    iComputable = 1;
                  } else if ((orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)
                      || orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))
                      && groupTexts != null && groupTexts.size() > 0) {
                    iComputable = 1;
                    enumValues = new Double[groupTexts.size()];
                    for (int iText = 0; iText < groupTexts.size(); iText++) {
                      enumValues[iText] = 0.0;
                    }
                    for (int iText = 0; iText < groupTexts.size(); iText++) {
                      String strInternal = (String) groupInternalValues.get(iText);
                      if (isDoubleValue(strInternal)) {
                        enumValues[iText] = Double.valueOf(strInternal);
                      }
                    }
                  }
                  // Function "L" puts a nested editable list view, with one item per collected
                  // value, in the cell.
                  if (strFunction.equals("L")) {
                    Dataset listDataset = new Dataset("");
                    View listView = new View(content.addDataset(listDataset));
                    int iItemCount = groupItems.size();
                    Dimension listDimension = new Dimension("");
                    listDimension.setSize(iItemCount);
                    listDataset.addDimension(listDimension);
                    listView.setEditable(true);
                    listView.addRenderer("~YEgdzIQqB1E1[list]");
                    for (int iItem = 0; iItem < iItemCount; iItem++) {
                      listDataset.addItem((Item) groupItems.get(iItem), "" + (iItem + 1));
                    }
                    ((RowInTable) rows.get(iFirstRow - 1))
                        .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, listView));
                  } else {
                    Double dResult = new Double(0.0);
                    switch (strFunction) {
                      case "S":
                        if (bNumericColumn) {
                          dResult = new Double(computeValueForList(groupNumbers, "S").doubleValue());
                          break;
                        }
                        if (enumValues != null && enumValues.length > 0) {
                          dResult = new Double(computeValueForArray(enumValues, "S").doubleValue());
                        }
                        break;
                      case "A":
                        if (bNumericColumn) {
                          dResult = new Double(computeValueForList(groupNumbers, "A").doubleValue());
                          break;
                        }
                        if (enumValues != null && enumValues.length > 0) {
                          dResult = new Double(computeValueForArray(enumValues, "A").doubleValue());
                        }
                        break;
                      case "Min":
                        if (bNumericColumn) {
                          dResult = new Double(computeValueForList(groupNumbers, "Min").doubleValue());
                          break;
                        }
                        if (enumValues != null && enumValues.length > 0) {
                          dResult = new Double(computeValueForArray(enumValues, "Min").doubleValue());
                        }
                        break;
                      case "Max":
                        if (bNumericColumn) {
                          dResult = new Double(computeValueForList(groupNumbers, "Max").doubleValue());
                          break;
                        }
                        if (enumValues != null && enumValues.length > 0) {
                          dResult = new Double(computeValueForArray(enumValues, "Max").doubleValue());
                        }
                        break;
                      case "C":
                        // "C" counts distinct texts first. Numeric columns collect no texts, so
                        // they fall through to computeValueForList.
                        if (groupTexts.size() > 0) {
                          dResult = new Double(groupTexts.size());
                          break;
                        }
                        if (bNumericColumn) {
                          dResult = new Double(computeValueForList(groupNumbers, "C").doubleValue());
                          break;
                        }
                        if (enumValues != null && enumValues.length > 0) {
                          dResult = new Double(computeValueForArray(enumValues, "C").doubleValue());
                        }
                        break;
                      case "Med":
                        if (bNumericColumn) {
                          dResult = new Double(computeValueForList(groupNumbers, "Med").doubleValue());
                          break;
                        }
                        if (enumValues != null && enumValues.length > 0) {
                          dResult = new Double(computeValueForArray(enumValues, "Med").doubleValue());
                        }
                        break;
                      default:
                        break;
                    }
                    // Non-enumerated columns show the number: "C" and NUMINT as integers, other
                    // types as doubles with the percent or currency flag.
                    if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)
                        && !orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
                      Value value;
                      if (strFunction.equals("C")) {
                        value = new Value(dResult.intValue());
                      } else if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.NUMINT)) {
                        if (bPercent) {
                          value = new Value(dResult.doubleValue(), true, false);
                        } else if (bCurrency) {
                          value = new Value(dResult.doubleValue(), false, true);
                        } else {
                          value = new Value(dResult.doubleValue());
                        }
                      } else {
                        value = new Value(dResult.intValue());
                      }
                      ((RowInTable) rows.get(iFirstRow - 1))
                          .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, value));
                    } else if (iComputable == 1 && (strFunction.equals("A")
                        || strFunction.equals("Min") || strFunction.equals("Max")
                        || strFunction.equals("Med"))) {
                      // Display the enumerated value matching the computed internal value
                      int iEnumValue = dResult.intValue();
                      // For enumerations with "A", "Min", "Max" or "Med", the result is truncated
                      // to an int and looked up as an internal value of the attribute on the first
                      // dataset row, so 2.7 becomes 2. With no match or no dataset row, the cell
                      // is empty.
                      int iFound = 0;
                      if (firstValue != null) {
                        MegaAttribute attribute = firstValue.getAttribute(orderedColumn.getDataSetItem().megaUnnamedField());
                        MegaCOMObject attributeValue = attribute.getAttributeValue(iEnumValue);
                        attribute.release();
                        if (attributeValue != null) {
                          iFound = 1;
                          String strColor = (String) attributeValue.invokePropertyGet("Color", new Object[]{"Display"});
                          String strPicture = (String) attributeValue.invokePropertyGet("Picture", new Object[0]);
                          String strImage = "";
                          String strColorBox = "";
                          // The picture is shown as a 16x16 icon when its object exists. The
                          // colour box is drawn only when there is no image and the value has a
                          // colour.
                          if (strPicture.length() > 0) {
                            MegaObject pictureObject = root.getObjectFromID(strPicture);
                            if (pictureObject.exists()) {
                              strImage = "<img src=\""
                                  + AnalysisRenderingToolbox.getObjectIconURL(pictureObject, renderer)
                                  + "\" width=\"16\" height=\"16\"  />&nbsp;";
                            }
                            pictureObject.release();
                          }
                          if (strImage.length() == 0 && strColor.length() > 0) {
                            strColorBox = "<div style=\"background-color:" + strColor
                                + ";width:16px;height:16px;float:left;\"></div>&nbsp;";
                          }
                          // The numeric internal value is placed in an HTML comment ahead of the
                          // shown name.
                          String strComment = "<!--" + iEnumValue + "-->";
                          Text enumText = new Text(strComment + strColorBox + strImage
                              + attributeValue.invokePropertyGet("name", new Object[0]), false);
                          enumText.isHtml(true);
                          ((RowInTable) rows.get(iFirstRow - 1))
                              .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, enumText));
                          attributeValue.release();
                        }
                      }
                      if (iFound == 0) {
                        ((RowInTable) rows.get(iFirstRow - 1))
                            .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, new Text("", false)));
                      }
                    } else if (iComputable == 1 && strFunction.equals("C")) {
                      Value value = new Value(dResult.intValue());
                      ((RowInTable) rows.get(iFirstRow - 1))
                          .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, value));
                    } else {
                      ((RowInTable) rows.get(iFirstRow - 1))
                          .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, new Text("", false)));
                    }
                  }
                  // Clears everything collected for the group, then moves the span start past it.
                  groupTexts = new ArrayList<>();
                  groupInternalValues = new ArrayList<>();
                  groupNumbers = new ArrayList<>();
                  groupItems = new ArrayList<>();
                  enumValues = null;
                  strSeenTexts = "";
                  strSeenRefs = "";
                  iFirstRow += iRowspan;
                  iRowspan = 1;
                }
              } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)) {
                boolean bValueChangeColumn = orderedColumn.getColumnId()
                    .equals(((RowInTable) rows.get(iRow)).getValueChangeCol().getColumnId());
                String strValue = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strTitle = "";
                if (bValueChangeColumn) {
                  strTitle = ((RowInTable) rows.get(iRow)).getReportTableSubTotal().getTitleDisplay();
                }
                Item functionText = getFunctionText(renderer, root, (RowInTable) rows.get(iRow),
                    orderedColumn, strValue, bCurrency, bPercent, strTitle);
                functionText.getItemRenderer().addParameter("color", "DCDCDC");
                ((RowInTable) rows.get(iFirstRow - 1))
                    .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, 1, functionText));
                iFirstRow++;
              } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
                String strValue = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strTitle = "";
                if (iOrdered == 0) {
                  strTitle = ((RowInTable) rows.get(iRow)).getReportTableSubTotal().getGrandTotalTitleDisplay();
                }
                Item functionText = getFunctionText(renderer, root, (RowInTable) rows.get(iRow),
                    orderedColumn, strValue, bCurrency, bPercent, strTitle);
                functionText.getItemRenderer().addParameter("color", "DCDCDC");
                ((RowInTable) rows.get(iFirstRow - 1))
                    .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, 1, functionText));
                iFirstRow++;
              }
            }
          } else {
            // Plain column: one cell per row
            int iRowNumber = 1;
            // Plain column: one cell per row, total rows included, so iRowNumber - 1 always equals
            // iRow.
            for (int iRow = 0; iRow < iRowCount; iRow++) {
              if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
                if (!orderedColumn.getTypeOfDisplay().equals(StudioReportV2.TypeOfDisplay.NUM)) {
                  String strValue = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                  if (!strValue.equals("")) {
                    Item item = null;
                    if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
                        && !orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
                      boolean bEnum = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM);
                      boolean bComputedEnum = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM);
                      boolean bBoolean = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN);
                      boolean bDate = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.DATE);
                      int iDone = 0;
                      if (bEnum) {
                        if (((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null) {
                          PropertyRefData refData = ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex);
                          if (!refData.m_strRef.equals("") && !orderedColumn.getPropertyField().equals("")) {
                            if (!refData.m_strRefFromRef.equals("") && !refData.m_strAssociationEnd.equals("")) {
                              item = new MegaObjectProperty((String) root.getObjectFromID("~" + refData.m_strRefFromRef)
                                  .getCollection(refData.m_strAssociationEnd, new Object[0]).get("~" + refData.m_strRef)
                                  .invokeFunction("getPath", new Object[0]),
                                  orderedColumn.getPropertyField(), false, null);
                            } else {
                              item = new MegaObjectProperty("~" + refData.m_strRef,
                                  orderedColumn.getPropertyField(), false, null);
                            }
                            iDone = 1;
                          }
                        }
                      } else if (bComputedEnum
                          && ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null
                          && !((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex).m_strRef.equals("")
                          && !orderedColumn.getPropertyField().equals("")) {
                        item = getComputedEnumItem(renderer, root,
                            ((RowInTable) rows.get(iRow)).getInternalValues(iColumnIndex),
                            orderedColumn.getDataSetItem(),
                            orderedColumn.getPropertyField(),
                            (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex), true);
                        iDone = 1;
                      }
                      if (iDone == 0) {
                        if (bBoolean) {
                          if (strValue.equals("0")) {
                            item = getBooleanItem(false, strReportType, strCheckIconURL, strCrossIconURL);
                          } else if (strValue.equals("1")) {
                            item = getBooleanItem(true, strReportType, strCheckIconURL, strCrossIconURL);
                          } else {
                            item = new BlankItem();
                          }
                        } else if (bDate) {
                          item = getDateItem(rows, iColumnIndex, iRow, strReportType);
                        } else {
                          item = new Text((String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex), false);
                          if (orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
                            ((Text) item).isHtml(true);
                          }
                        }
                      }
                    } else {
                      item = getObjectEditionProperty("~"
                          + (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex),
                          "~Z20000000D60[Short Name]", orderedColumn.getObjectEditionMode());
                    }
                    ((RowInTable) rows.get(iRowNumber - 1))
                        .setItem(iColumnIndex, new ItemInArray(iRowNumber, iColumnIndex + 1, 1, item));
                  } else {
                    Text emptyText = new Text("", false);
                    emptyText.getItemRenderer().addParameter("displayemptycell", "yes");
                    ((RowInTable) rows.get(iRowNumber - 1))
                        .setItem(iColumnIndex, new ItemInArray(iRowNumber, iColumnIndex + 1, 1, emptyText));
                  }
                } else {
                  Value value;
                  if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.NUMINT)) {
                    String strNumber = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                    if (strNumber.equals("")) {
                      strNumber = "0.0";
                    }
                    if (bPercent) {
                      value = new Value(Double.parseDouble(strNumber), true, false);
                    } else if (bCurrency) {
                      value = new Value(Double.parseDouble(strNumber), false, true);
                    } else {
                      value = new Value(Double.parseDouble(strNumber));
                    }
                  } else {
                    String strNumber = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                    if (strNumber.equals("")) {
                      strNumber = "0";
                    }
                    value = new Value(Integer.parseInt(strNumber));
                  }
                  ((RowInTable) rows.get(iRowNumber - 1))
                      .setItem(iColumnIndex, new ItemInArray(iRowNumber, iColumnIndex + 1, 1, value));
                }
              } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)) {
                boolean bValueChangeColumn = orderedColumn.getColumnId()
                    .equals(((RowInTable) rows.get(iRow)).getValueChangeCol().getColumnId());
                String strValue = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strTitle = "";
                if (bValueChangeColumn) {
                  strTitle = ((RowInTable) rows.get(iRow)).getReportTableSubTotal().getTitleDisplay();
                }
                Item functionText = getFunctionText(renderer, root, (RowInTable) rows.get(iRow),
                    orderedColumn, strValue, bCurrency, bPercent, strTitle);
                functionText.getItemRenderer().addParameter("color", "DCDCDC");
                ((RowInTable) rows.get(iRowNumber - 1))
                    .setItem(iColumnIndex, new ItemInArray(iRowNumber, iColumnIndex + 1, 1, functionText));
              } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
                String strValue = (String) ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strTitle = "";
                if (iOrdered == 0) {
                  strTitle = ((RowInTable) rows.get(iRow)).getReportTableSubTotal().getGrandTotalTitleDisplay();
                }
                Item functionText = getFunctionText(renderer, root, (RowInTable) rows.get(iRow),
                    orderedColumn, strValue, bCurrency, bPercent, strTitle);
                functionText.getItemRenderer().addParameter("color", "DCDCDC");
                ((RowInTable) rows.get(iRowNumber - 1))
                    .setItem(iColumnIndex, new ItemInArray(iRowNumber, iColumnIndex + 1, 1, functionText));
              }
              iRowNumber++;
            }
          }
        }
        int iDisplayedCount = displayedColumns.size();
        int iMaxRow = 0;
        // Style conditions run only once every cell is set, because they receive the final rows
        // and columns. View-wide conditions come first, then per-column ones with the display
        // index, then per total row and per total operation with the row index.
        for (StudioReportV2Style.ReportStyleCondition condition : view.getReportStyleConditions()) {
          condition.setTableColumns(displayedColumns);
          condition.setRowsList(rows);
          condition.setReportXML(strReportXml);
          condition.completeTableViewWithParameters(tableResultView, view, headerItems, null, null, null,
              "~WCgdfMQqBzc1[table]");
        }
        for (int iColumn = 0; iColumn < iDisplayedCount; iColumn++) {
          for (StudioReportV2Style.ReportStyleCondition condition : ((TableColumn) displayedColumns.get(iColumn))
              .getReportStyleConditions()) {
            condition.setTableColumns(displayedColumns);
            condition.setRowsList(rows);
            condition.setReportXML(strReportXml);
            condition.completeTableViewWithParameters(tableResultView, view, headerItems, null, iColumn,
                ((TableColumn) displayedColumns.get(iColumn)).getTypeOfItem(), "~WCgdfMQqBzc1[table]");
          }
        }
        for (int iRow = 0; iRow < iRowCount; iRow++) {
          if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)
              || ((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
            for (StudioReportV2Style.ReportStyleCondition condition : ((RowInTable) rows.get(iRow))
                .getReportTableSubTotal().getReportStyleConditions()) {
              condition.setTableColumns(displayedColumns);
              condition.setRowsList(rows);
              condition.setReportXML(strReportXml);
              condition.completeTableViewWithParameters(tableResultView, view, headerItems, iRow, null,
                  StudioReportV2.TypeOfItem.NUMINT, "~WCgdfMQqBzc1[table]");
            }
            for (int iColumn = 0; iColumn < iDisplayedCount; iColumn++) {
              ReportTableSubTotal reportTableSubTotal = ((RowInTable) rows.get(iRow)).getReportTableSubTotal();
              if (reportTableSubTotal != null) {
                ReportSubTotalOperation operation = reportTableSubTotal.getReportSubTotalOperationForColumn((TableColumn) displayedColumns.get(iColumn));
                if (operation != null) {
                  for (StudioReportV2Style.ReportStyleCondition condition : operation.getReportStyleConditions()) {
                    condition.setTableColumns(displayedColumns);
                    condition.setRowsList(rows);
                    condition.setReportXML(strReportXml);
                    condition.completeTableViewWithParameters(tableResultView, view, headerItems, iRow, iColumn,
                        StudioReportV2.TypeOfItem.NUMINT, "~WCgdfMQqBzc1[table]");
                  }
                }
              }
            }
          }
        }
        // Without grouped columns every cell is one row high. Row numbers are assigned per column
        // by counting the cells found, and iMaxRow gives the size of the row dimension.
        if (iHasGroup == 0) {
          int iVisibleCount = iDisplayedCount - iHiddenCount;
          for (int iColumn = 0; iColumn < iVisibleCount; iColumn++) {
            int iRowNumber = 1;
            for (int iRow = 0; iRow < iRowCount; iRow++) {
              ItemInArray cell = ((RowInTable) rows.get(iRow)).getItems(iColumn);
              if (cell != null) {
                cell.m_item.getItemRenderer().addParameter("valign", "middle");
                tableDataset.addItem(cell.m_item, iRowNumber + "," + (iColumn + 1));
                iMaxRow = Math.max(iRowNumber, iMaxRow);
                iRowNumber++;
              }
            }
          }
        } else {
          int iVisibleCount = iDisplayedCount - iHiddenCount;
          if (iDisplayedCount > 0) {
            // Place each cell on every row it spans
            ItemInArray[][] grid = new ItemInArray[iRowCount][iVisibleCount];
            // grid holds the visible columns only. A cell is copied into every row it spans, and
            // its column is shifted left by the number of "N" columns before it. Example: a cell
            // starting at row 2 with rowspan 3 fills grid rows 1 to 3 (0-based).
            for (int iRow = 0; iRow < iRowCount; iRow++) {
              int iHiddenBefore = 0;
              for (int iColumn = 0; iColumn < iDisplayedCount; iColumn++) {
                if (!((TableColumn) displayedColumns.get(iColumn)).getVisibility().equals("N")) {
                  ItemInArray cell = ((RowInTable) rows.get(iRow)).getItems(iColumn);
                  if (cell != null) {
                    for (int iSpan = 0; iSpan < cell.m_iRowspan; iSpan++) {
                      grid[cell.m_iAbs - 1 + iSpan][cell.m_iOrd - 1 - iHiddenBefore] = cell;
                    }
                  }
                } else {
                  iHiddenBefore++;
                }
              }
            }
            // Drop rows fully identical to the next one
            for (int iRow = 0; iRow < iRowCount - 1; iRow++) {
              // A row is cleared when every visible entry is the same instance as the entry in the
              // row below. ItemInArray keeps Object equality, so only a cell spanning both rows
              // matches. A null entry stops the test.
              boolean bDuplicate = true;
              for (int iColumn = 0; iColumn < iVisibleCount && bDuplicate; iColumn++) {
                if (grid[iRow][iColumn] == null) {
                  bDuplicate = false;
                } else {
                  bDuplicate = grid[iRow][iColumn].equals(grid[iRow + 1][iColumn]);
                }
              }
              if (bDuplicate) {
                for (int iColumn = 0; iColumn < iVisibleCount && bDuplicate; iColumn++) {
                  grid[iRow][iColumn] = null;
                }
              }
            }
            for (int iColumn = 0; iColumn < iVisibleCount; iColumn++) {
              int iRowNumber = 1;
              int iSpan = 1;
              // A null entry reuses the last cell that was followed by a null, so a span carries
              // on over cleared rows.
              ItemInArray pendingCell = null;
              for (int iRow = 0; iRow < iRowCount; iRow++) {
                ItemInArray cell = null;
                if (grid[iRow][iColumn] != null) {
                  cell = grid[iRow][iColumn];
                } else if (pendingCell != null) {
                  cell = pendingCell;
                }
                if (cell != null) {
                  // The cell is written when the next entry is a different cell, or at the last
                  // row, with the rowspan counted so far. iRowNumber then moves past the span.
                  if (iRow < iRowCount - 1 && grid[iRow + 1][iColumn] != null) {
                    if (cell.equals(grid[iRow + 1][iColumn])) {
                      iSpan++;
                    } else {
                      Item cellItem = cell.m_item;
                      cellItem.getItemRenderer().addParameter("rowspan", iSpan + "");
                      cellItem.getItemRenderer().addParameter("valign", "middle");
                      tableDataset.addItem(cellItem, iRowNumber + "," + (iColumn + 1));
                      iMaxRow = Math.max(iRowNumber, iMaxRow);
                      iRowNumber += iSpan;
                      iSpan = 1;
                    }
                  } else if (iRow == iRowCount - 1) {
                    Item cellItem = cell.m_item;
                    cellItem.getItemRenderer().addParameter("rowspan", iSpan + "");
                    cellItem.getItemRenderer().addParameter("valign", "middle");
                    tableDataset.addItem(cellItem, iRowNumber + "," + (iColumn + 1));
                    iMaxRow = Math.max(iRowNumber, iMaxRow);
                    iRowNumber += iSpan;
                    iSpan = 1;
                  } else if (grid[iRow + 1][iColumn] == null) {
                    pendingCell = cell;
                  }
                }
              }
            }
          }
        }
        // The row dimension is sized from the highest starting row written. Headers are added only
        // for columns not marked "N", in display order.
        rowDimension.setSize(iMaxRow);
        int iHeaderCount = displayedColumns.size();
        for (int iColumn = 0; iColumn < iHeaderCount; iColumn++) {
          if (!((TableColumn) displayedColumns.get(iColumn)).getVisibility().equals("N")) {
            columnDimension.addItem((Item) headerItems.get(iColumn));
          }
        }
      } else {
        // With no rows, a single borderless cell shows the empty-report message, including the
        // dataset message when one was produced.
        rowDimension.setSize(1);
        columnDimension.setSize(1);
        tableResultView.addParameter("borderWidth", "0");
        String emptyReportMessage;
        if (messageBuffer.length() == 0) {
          emptyReportMessage = AnalysisRenderingToolbox.getEmptyReportMessage(root, renderer, null, null);
        } else {
          emptyReportMessage = AnalysisRenderingToolbox.getEmptyReportMessage(root, renderer, null,
              messageBuffer.toString());
        }
        Text messageText = new Text(emptyReportMessage, false);
        messageText.isHtml(true);
        tableDataset.addItem(messageText, "1,1");
      }
    }
    List chartViews = new ArrayList<>();
    String strValuesName = "";
    if (strContent.contains("G")) {
      // Pie chart, one slice per legend value. Without both a legend column and a values column,
      // the chart view is still added but stays empty.
      if (strGraphic.equals("P")) {
        // Pie chart
        Dataset chartDataset = new Dataset("");
        View chartView = new View(content.addDataset(chartDataset));
        chartViews.add(chartView);
        String legendColumn = view.getLegendColumn();
        String valuesColumn = view.getValuesColumn();
        if (legendColumn != null && !legendColumn.isEmpty() && valuesColumn != null && !valuesColumn.isEmpty()) {
          Dimension legendDimension = new Dimension("");
          chartDataset.addDimension(legendDimension);
          MegaObject valuesItem = null;
          MegaObject legendItem = null;
          boolean bShowAllValues = false;
          List displayedColumns = view.getDisplayedColumns();
          for (TableColumn column : (List<TableColumn>) displayedColumns) {
            if (column.getColumnId().equals(valuesColumn)) {
              valuesItem = column.getDataSetItem();
              break;
            }
          }
          TableColumn legendTableColumn = null;
          for (TableColumn column : (List<TableColumn>) displayedColumns) {
            if (column.getColumnId().equals(legendColumn)) {
              legendTableColumn = column;
              legendItem = column.getDataSetItem();
              bShowAllValues = column.getShowAllValues();
              break;
            }
          }
          StudioReportV2.TypeOfItem legendType = getDataSetItemType(legendItem);
          StudioReportV2.TypeOfItem valuesType = getDataSetItemType(valuesItem);
          Map valuesByLegend = new HashMap<>();
          Map refsByLegend = new HashMap<>();
          String strEmptyLabel = root.currentEnvironment().resources()
              .codeTemplate("~Diib5ZfRHH4J[DrillDown Empty]", "defaultgui");
          String strColors = "";
          Map orderByValue = new LinkedHashMap<>();
          Map colorByValue = new LinkedHashMap<>();
          int iHasColors = 0;
          // With show-all-values on an enumerated legend, every possible value and the empty label
          // are seeded with an empty list, so each gets a slice even without data.
          if (bShowAllValues && (legendType.equals(StudioReportV2.TypeOfItem.ENUM)
              || legendType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))) {
            // The first MetaAttribute of the legend item supplies the possible values. When it
            // does not exist, the property literal values are used instead.
            MegaObject metaAttribute = legendItem.getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);
            if (metaAttribute.exists()) {
              for (Iterator valueIterator = metaAttribute.getCollection("~(0000000C830[MetaAttributeValue]",
                  new Object[0]).iterator(); valueIterator.hasNext();) {
                MegaObject attributeValue = (MegaObject) valueIterator.next();
                valuesByLegend.put(root.currentEnvironment().resources().name(attributeValue, "ShortName"),
                    new ArrayList<>());
              }
              valuesByLegend.put(strEmptyLabel, new ArrayList<>());
            } else if (legendItem.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).size() > 0) {
              for (Iterator valueIterator = legendItem.getCollection("~LOTx87GkEjmT[Property Literal Value]",
                  new Object[0]).iterator(); valueIterator.hasNext();) {
                MegaObject literalValue = (MegaObject) valueIterator.next();
                MegaObject type = literalValue.getType(null);
                valuesByLegend.put(root.currentEnvironment().resources().name(type, "ShortName"),
                    new ArrayList<>());
              }
              valuesByLegend.put(strEmptyLabel, new ArrayList<>());
            }
            // Slice order and colours come from the values in their Order sort, reversed when the
            // legend column sorts "D". A numeric internal value is its own order, and non-numeric
            // ones get 0, 1, 2 and so on in reading order. A value without a colour gets FFFFFF, a
            // leading '#' is dropped, and the empty label is placed last with the largest order
            // plus 1.
            if (metaAttribute.exists() || legendItem.getCollection("~LOTx87GkEjmT[Property Literal Value]",
                new Object[0]).size() > 0) {
              Double dNextOrder = 0.0;
              int iDirection = 1;
              if (legendTableColumn.getColumnSort().equals("D")) {
                iDirection = -1;
              }
              MegaCollection selection;
              if (metaAttribute.exists()) {
                selection = root.getSelection("~a20000000I20[MetaAttributeValue]",
                    new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
                selection.insert(metaAttribute.getCollection("~(0000000C830[MetaAttributeValue]",
                    new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
              } else {
                selection = root.getSelection("~eOTxC5GkEjfT[Abstract PropertyLiteralValue]",
                    new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
                selection.insert(legendItem.getCollection("~LOTx87GkEjmT[Property Literal Value]",
                    new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
              }
              int iValueCount = selection.size();
              double dMaxOrder = 0.0;
              for (int iValue = 1; iValue <= iValueCount; iValue++) {
                MegaObject valueObject;
                if (iDirection == 1) {
                  valueObject = selection.get(iValue);
                } else {
                  valueObject = selection.get(iValueCount - iValue + 1);
                }
                String strInternal = valueObject.getProp("~L20000000L50[Internal Value]");
                double dUnusedValue = 0.0;
                if (isDoubleValue(strInternal)) {
                  orderByValue.put(strInternal, Double.parseDouble(strInternal));
                  dMaxOrder = Math.max(Double.parseDouble(strInternal), dMaxOrder);
                } else {
                  orderByValue.put(strInternal, dNextOrder);
                  dMaxOrder = Math.max(dNextOrder.doubleValue(), dMaxOrder);
                  dNextOrder = dNextOrder + 1.0;
                }
                String strColor = AnalysisRenderingToolbox.getColorForMAV(valueObject);
                if (strColor.equals("")) {
                  colorByValue.put(strInternal, "FFFFFF");
                } else {
                  if (strColor.startsWith("#")) {
                    strColor = strColor.substring(1);
                  }
                  colorByValue.put(strInternal, strColor);
                  iHasColors = 1;
                }
              }
              orderByValue.put(strEmptyLabel, dMaxOrder + 1.0);
              colorByValue.put(strEmptyLabel, AnalysisRenderingToolbox.getEmptySeriesColor(root).substring(1));
            }
          }
          int iCountValues = 0;
          for (MegaObject valueObject : (List<MegaObject>) dataSetValues) {
            String strValue = valueObject.getProp(valuesItem.megaField());
            String strUnusedValue = "";
            String strLegend;
            // VARCHAR legends use the display form of the property.
            if (legendType.equals(StudioReportV2.TypeOfItem.VARCHAR)) {
              strLegend = (String) valueObject.getProp(legendItem.megaField(), "display");
            } else {
              strLegend = getValue(valueObject, legendItem, legendType);
            }
            // Numeric values with a non-text legend are collected per legend and later combined
            // with a function. Rows with an empty legend are dropped here.
            if (isDoubleValue(strValue) && !legendType.equals(StudioReportV2.TypeOfItem.STRING)
                && !legendType.equals(StudioReportV2.TypeOfItem.VARCHAR)) {
              if (!strLegend.equals("")) {
                if (!valuesByLegend.containsKey(strLegend)) {
                  List values = new ArrayList<>();
                  values.add(Double.valueOf(strValue));
                  valuesByLegend.put(strLegend, values);
                } else {
                  ((List) valuesByLegend.get(strLegend)).add(Double.valueOf(strValue));
                }
              }
              continue;
            }
            // Non numeric values are counted
            iCountValues = 1;
            // Once any row is counted, every slice uses "C", including legends that received
            // numbers. Counted rows with an empty legend go to the empty label.
            if (strLegend.equals("")) {
              strLegend = strEmptyLabel;
            }
            // The value itself also serves as a drill-down reference, and a value already seen
            // under this legend adds nothing. Example: values X, X and Y under one legend give a
            // count of 2.
            if (!strValue.equals("") && (refsByLegend.get(strLegend) == null || !((List) refsByLegend.get(strLegend)).contains(strValue))) {
              if (!valuesByLegend.containsKey(strLegend)) {
                List values = new ArrayList<>();
                values.add(Double.valueOf(1.0));
                valuesByLegend.put(strLegend, values);
              } else {
                ((List) valuesByLegend.get(strLegend)).add(Double.valueOf(1.0));
              }
              if (refsByLegend.get(strLegend) == null) {
                List refs = new ArrayList<>();
                refs.add(strValue);
                refsByLegend.put(strLegend, refs);
              } else {
                ((List) refsByLegend.get(strLegend)).add(strValue);
              }
            }
          }
          int iOnlyEmpty = 0;
          List legendItems = new ArrayList<>();
          List legendValues;
          // Legends without an enumerated order are sorted ascending as text for the legend type.
          if (orderByValue.size() == 0) {
            // When the empty label is the only legend, no slice is built.
            if (valuesByLegend.keySet().size() == 1 && valuesByLegend.keySet().contains(strEmptyLabel)) {
              iOnlyEmpty = 1;
            }
            legendValues = new ArrayList<>(valuesByLegend.keySet());
            StringComparator comparator = new StringComparator();
            comparator.setTypeOfItem(root, legendType, StudioReportV2.TypeOfCompare.ASCENDING);
            Collections.sort(legendValues, comparator);
          } else {
            if (orderByValue.keySet().size() == 1 && orderByValue.keySet().contains(strEmptyLabel)) {
              iOnlyEmpty = 1;
            }
            legendValues = new ArrayList<>();
            List orderedKeys = new ArrayList<>(orderByValue.keySet());
            int iKeyCount = orderedKeys.size();
            int iKeysSorted = 0;
            // The bound iKeyCount - 2 keeps the last key out of the sort. That key is the empty
            // label, added with the largest order, so it stays last.
            while (iKeysSorted == 0) {
              iKeysSorted = 1;
              for (int iKey = 0; iKey < iKeyCount - 2; iKey++) {
                if ((Double) orderByValue.get(orderedKeys.get(iKey)) > (Double) orderByValue.get(orderedKeys.get(iKey + 1))) {
                  orderedKeys.set(iKey + 1, (String) orderedKeys.set(iKey, orderedKeys.get(iKey + 1)));
                  iKeysSorted = 0;
                }
              }
            }
            // All keys except the last are internal values and are turned into value names. The
            // last key is the empty label, which is already display text.
            for (int iKey = 0; iKey < iKeyCount - 1; iKey++) {
              legendValues.add(StudioReportV2Toolbox.getValueNameFromInternalValue(legendItem,
                  (String) orderedKeys.get(iKey)));
            }
            legendValues.add(orderedKeys.get(iKeyCount - 1));
            // Colours are listed in slice order with the empty label's colour last. They are
            // listed only when at least one value had its own colour.
            if (iHasColors == 1) {
              for (int iKey = 0; iKey < iKeyCount - 1; iKey++) {
                if (!strColors.equals("")) {
                  strColors = strColors.concat(",");
                }
                strColors = strColors.concat((String) colorByValue.get(orderedKeys.get(iKey)));
              }
              chartView.addParameter("colors", strColors.concat(",").concat((String) colorByValue.get(orderedKeys.get(iKeyCount - 1))));
            }
          }
          if (iOnlyEmpty == 0) {
            int iIndex = 1;
            for (String strLabel : (List<String>) legendValues) {
              Double dValue = 0.0;
              List values = (List) valuesByLegend.get(strLabel);
              if (values != null) {
                // A legend with no collected list keeps a value of 0.
                if (iCountValues != 0) {
                  dValue = new Double(computeValueForList(values, "C").doubleValue());
                } else {
                  // In numeric mode the slice combines its numbers with the legend column's
                  // function, not the values column's.
                  String columnFunction = legendTableColumn.getColumnFunction(strReportType);
                  dValue = new Double(computeValueForList(values, columnFunction).doubleValue());
                }
              }
              Value value = new Value(dValue.doubleValue());
              // Collection values get a drill-down "<metaclass>:<ref1>,<ref2>:<legend
              // field>:<label>", with an empty label part for the empty legend. The metaclass
              // comes from the values item for a virtual dataset and from the dataset field
              // otherwise. With no metaclass, no drill-down is set.
              if (valuesType.equals(StudioReportV2.TypeOfItem.COLLECTION)) {
                String strUnusedDrillDown = "";
                String metaClassIDFromReportDataSetCollection;
                if (dataSetComputer.isVirtual()) {
                  metaClassIDFromReportDataSetCollection = getMetaClassIDFromReportDataSetCollection(valuesItem);
                } else {
                  metaClassIDFromReportDataSetCollection = dataSetComputer.getDataSetField();
                }
                if (!metaClassIDFromReportDataSetCollection.equals("")) {
                  String strDrillDown = metaClassIDFromReportDataSetCollection + ":";
                  List refs = (List) refsByLegend.get(strLabel);
                  if (refs != null) {
                    for (int iRef = 0; iRef < refs.size(); iRef++) {
                      strDrillDown = strDrillDown + (String) refs.get(iRef);
                      if (iRef < refs.size() - 1) {
                        strDrillDown = strDrillDown.concat(",");
                      }
                    }
                    if (refs.size() > 0) {
                      String strPrefix = strDrillDown.concat(":").concat(legendItem.megaUnnamedField()).concat(":");
                      if (strLabel.equals(strEmptyLabel)) {
                        strDrillDown = strPrefix.concat("");
                      } else {
                        strDrillDown = strPrefix.concat(strLabel);
                      }
                    }
                  }
                  value.getItemRenderer().addParameter("drilldown", strDrillDown);
                }
              }
              chartDataset.addItem(value, "" + iIndex);
              Item labelItem;
              // Object and collection legends show the object's short name. Other legends and the
              // empty label show plain text.
              if (!legendType.equals(StudioReportV2.TypeOfItem.COLLECTION)
                  && !legendType.equals(StudioReportV2.TypeOfItem.OBJECT) || strLabel.equals(strEmptyLabel)) {
                labelItem = new Text(strLabel, false);
              } else {
                labelItem = getObjectEditionProperty("~" + strLabel, "~Z20000000D60[Short Name]", "M");
              }
              legendItems.add(labelItem);
              iIndex++;
            }
          }
          for (StudioReportV2Style.ReportStyleCondition condition : view.getReportStyleConditions()) {
            condition.setReportXML(strReportXml);
            condition.completeChartFromTableViewWithParameters(chartView, view, legendItems, null,
                "~pEgd7LQqBLM1[piechart]");
          }
          for (StudioReportV2Style.ReportStyleCondition condition : legendTableColumn.getReportStyleConditions()) {
            condition.setReportXML(strReportXml);
            condition.completeChartFromTableViewWithParameters(chartView, view, legendItems, null,
                "~pEgd7LQqBLM1[piechart]");
          }
          for (Item item : (List<Item>) legendItems) {
            legendDimension.addItem(item);
          }
        }
      } else if (strGraphic.equals("W")) {
        // Word cloud
        Dataset chartDataset = new Dataset("");
        View chartView = new View(content.addDataset(chartDataset));
        chartViews.add(chartView);
        String legendColumn = view.getLegendColumn();
        String valuesColumn = view.getValuesColumn();
        // Word cloud: only the legend column is required. A values column, when given, drives
        // importance and drill-down.
        if (legendColumn != null && !legendColumn.isEmpty()) {
          Dimension wordDimension = new Dimension("");
          chartDataset.addDimension(wordDimension);
          MegaObject valuesItem = null;
          MegaObject valuesItemRef = null;
          MegaObject legendItem = null;
          List displayedColumns = view.getDisplayedColumns();
          TableColumn legendTableColumn = null;
          for (TableColumn column : (List<TableColumn>) displayedColumns) {
            if (column.getColumnId().equals(legendColumn)) {
              legendTableColumn = column;
              legendItem = column.getDataSetItem();
              break;
            }
          }
          StudioReportV2.TypeOfItem legendType = getDataSetItemType(legendItem);
          StudioReportV2.TypeOfDisplay display = StudioReportV2.TypeOfDisplay.NUM;
          if (legendTableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)) {
            display = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
          } else if (legendTableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
            display = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
          } else if (legendTableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)) {
            display = StudioReportV2.TypeOfDisplay.TEXT;
          } else if (legendTableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
            display = StudioReportV2.TypeOfDisplay.TEXT;
          } else if (legendTableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.STRING)) {
            display = StudioReportV2.TypeOfDisplay.TEXT;
          } else if (legendTableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
            display = StudioReportV2.TypeOfDisplay.TEXT;
          }
          // Currency and percent formatting follow the legend item's own type.
          int iCurrency = !legendType.equals(StudioReportV2.TypeOfItem.CURRENCY)
              && !legendType.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY) ? 0 : 1;
          boolean bPercent = legendType.equals(StudioReportV2.TypeOfItem.PERCENTILE);
          StudioReportV2.TypeOfItem valuesType = null;
          if (valuesColumn != null && !valuesColumn.isEmpty()) {
            for (TableColumn column : (List<TableColumn>) displayedColumns) {
              if (column.getColumnId().equals(valuesColumn)) {
                valuesItem = column.getDataSetItem();
                valuesItemRef = column.getDataSetItemRef();
                valuesType = getDataSetItemType(valuesItem);
                break;
              }
            }
          }
          HashMap valuesByWord = new HashMap<>();
          HashMap importanceByWord = new HashMap<>();
          ArrayList seenKeys = new ArrayList<>();
          List wordItems = new ArrayList<>();
          MegaCurrencyToolkit toolkit = new MegaCurrencyToolkit(root.currentEnvironment().toolkit());
          Boolean bAllNumeric = true;
          for (MegaObject valueObject : (List<MegaObject>) dataSetValues) {
            String strWord = getValue(valueObject, legendItem, legendType);
            if (!strWord.equals("")) {
              String strValue = "";
              if (valuesItem != null) {
                strValue = valueObject.getProp(valuesItem.megaField());
              }
              // An object word is replaced by the object's short name when the object exists, so
              // distinct objects with the same name merge into one word.
              if (display.equals(StudioReportV2.TypeOfDisplay.MEGAOBJECT)) {
                MegaObject wordObject = root.getObjectFromID("~".concat(strWord));
                if (wordObject.exists()) {
                  strWord = wordObject.getProp("~Z20000000D60[Short Name]");
                }
              } else if (bPercent) {
                // Percent words get a '%' suffix. Numeric currency words are formatted by the
                // currency toolkit.
                strWord = strWord.concat("%");
              } else if (iCurrency != 0 && isDoubleValue(strWord)) {
                strWord = toolkit.format(Double.parseDouble(strWord));
              }
              int iNew = 0;
              // Each word and reference pair is summed once. With no reference field the key is
              // the word plus "_", so only the first numeric value of a word is added. Example:
              // word W with 3 (ref r1), 3 (ref r1) and 5 (ref r2) gets importance 8.
              if (!strValue.equals("") && isDoubleValue(strValue)) {
                String strRef = "";
                if (valuesItemRef != null && valuesItemRef.exists()) {
                  strRef = valueObject.getProp(valuesItemRef.megaField());
                }
                String strKey = strWord + "_" + strRef;
                if (!seenKeys.contains(strKey)) {
                  seenKeys.add(strKey);
                  iNew = 1;
                }
              } else {
                // A single empty or non-numeric value switches every word to importance by count.
                bAllNumeric = false;
              }
              // Keeps the distinct values per word. Their number is the importance in count mode,
              // and for object values they are the drill-down ids.
              if (valuesByWord.containsKey(strWord)) {
                ArrayList values = (ArrayList) valuesByWord.get(strWord);
                if (!values.contains(strValue)) {
                  values.add(strValue);
                }
                valuesByWord.put(strWord, values);
              } else {
                ArrayList values = new ArrayList<>();
                values.add(strValue);
                valuesByWord.put(strWord, values);
              }
              if (iNew == 1) {
                if (importanceByWord.containsKey(strWord)) {
                  importanceByWord.put(strWord, (Double) importanceByWord.get(strWord) + Double.valueOf(strValue));
                } else {
                  importanceByWord.put(strWord, Double.valueOf(strValue));
                }
              }
            }
          }
          // One dimension entry per distinct word, in HashMap iteration order, which is not fixed.
          wordDimension.setSize(valuesByWord.size());
          if (valuesByWord.keySet().size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) valuesByWord.entrySet()) {
              Text wordText = new Text((String) entry.getKey(), false);
              wordDimension.addItem(wordText);
              ArrayList values = (ArrayList) valuesByWord.get(entry.getKey());
              Double dImportance = 0.0;
              if (importanceByWord.containsKey(entry.getKey())) {
                dImportance = (Double) importanceByWord.get(entry.getKey());
              }
              if (valuesType != null && (valuesType.equals(StudioReportV2.TypeOfItem.COLLECTION)
                  || valuesType.equals(StudioReportV2.TypeOfItem.OBJECT))) {
                String strIds = "";
                for (String strId : (ArrayList<String>) values) {
                  if (strIds.equals("")) {
                    strIds = strId;
                  } else {
                    strIds = strIds + "," + strId;
                  }
                }
                if (valuesItem != null) {
                  String metaClassIDFromReportDataSetCollection = getMetaClassIDFromReportDataSetCollection(valuesItem);
                  if (!metaClassIDFromReportDataSetCollection.equals("")) {
                    wordText.getItemRenderer().addParameter("drilldown",
                        metaClassIDFromReportDataSetCollection + ":" + strIds);
                  }
                }
              }
              // The summed value is used only when a values column exists and every value was
              // numeric; otherwise the count of distinct values is used. Example: W above holds 3
              // and 5, so its count importance is 2.
              if (valuesItem != null && bAllNumeric) {
                wordText.getItemRenderer().addParameter("importance", "" + dImportance);
              } else {
                wordText.getItemRenderer().addParameter("importance", "" + values.size());
              }
              wordItems.add(wordText);
            }
          }
          for (StudioReportV2Style.ReportStyleCondition condition : view.getReportStyleConditions()) {
            condition.setReportXML(strReportXml);
            condition.completeChartFromTableViewWithParameters(chartView, view, wordItems, null,
                "~olz5ZXHtOLnE[wordcloud]");
          }
          if (legendTableColumn != null) {
            for (StudioReportV2Style.ReportStyleCondition condition : legendTableColumn.getReportStyleConditions()) {
              condition.setReportXML(strReportXml);
              condition.completeChartFromTableViewWithParameters(chartView, view, wordItems, null,
                  "~olz5ZXHtOLnE[wordcloud]");
            }
          }
        }
      } else if (strGraphic.equals("G") || strGraphic.equals("S")) {
        // Gauge charts
        TableColumn valuesTableColumn = null;
        MegaObject valuesItem = null;
        // Gauge charts: "G" draws one gauge for the whole dataset, and "S" draws one gauge per
        // title value.
        String valuesColumn = view.getValuesColumn();
        List displayedColumns = view.getDisplayedColumns();
        for (TableColumn column : (List<TableColumn>) displayedColumns) {
          if (column.getColumnId().equals(valuesColumn)) {
            valuesTableColumn = column;
            valuesItem = column.getDataSetItem();
            break;
          }
        }
        StudioReportV2.TypeOfItem valuesType;
        // valuesItem is null when no displayed column matches the values column. Any failure to
        // type it is reported through the error manager and rethrown as an Exception with a
        // readable message.
        try {
          valuesType = getDataSetItemType(valuesItem);
        } catch (Exception e) {
          String strMessage = "Values column for chart is not defined.";
          MegaException megaException = new MegaException(strMessage, MegaException.Mode.APPLICATIF);
          megaException.setStackTrace(e.getStackTrace());
          MegaErrorManager.getErrorManager(root).exceptionReport(megaException);
          throw new Exception(strMessage);
        }
        int iIsEnum = 0;
        boolean displayGaugeAsValue = view.isDisplayGaugeAsValue();
        Double dMax = 0.0;
        // The max and min settings are computed from the view settings and the dataset values. A
        // max above 0 later overrides the scale.
        Double dMaxSetting = computeValueFromSettings(view.getMaxValue(), view, dataSetValues);
        Double dMinSetting = computeValueFromSettings(view.getMinValue(), view, dataSetValues);
        // These are the configured colour zones. When empty, enumerated values may build zones of
        // their own below.
        String strZones = getColorZonesForGauge(view.getColors(), dMaxSetting.intValue(),
            view.isDisplayGaugeAsValue());
        Map enumValues = new LinkedHashMap<>();
        List zoneColors = new ArrayList<>();
        List zoneValues = new ArrayList<>();
        // Enumerated values are mapped to numbers: numeric internal values to themselves, others
        // to 0, 1, 2 and so on in Order sort, reversed when the column sorts "D". dMax becomes the
        // largest of these numbers.
        if (valuesType.equals(StudioReportV2.TypeOfItem.ENUM)
            || valuesType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
          iIsEnum = 1;
          MegaObject metaAttribute = valuesItem.getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);
          if (metaAttribute.exists()
              || valuesItem.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).size() > 0) {
            Double dNextOrder = 0.0;
            int iDirection = 1;
            if (valuesTableColumn.getColumnSort().equals("D")) {
              iDirection = -1;
            }
            MegaCollection selection;
            if (metaAttribute.exists()) {
              selection = root.getSelection("~a20000000I20[MetaAttributeValue]",
                  new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
              selection.insert(metaAttribute.getCollection("~(0000000C830[MetaAttributeValue]",
                  new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
            } else {
              selection = root.getSelection("~eOTxC5GkEjfT[Abstract PropertyLiteralValue]",
                  new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
              selection.insert(valuesItem.getCollection("~LOTx87GkEjmT[Property Literal Value]",
                  new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
            }
            int iValueCount = selection.size();
            int iHasColors = 0;
            // The decimal separator is forced to '.', so Double.valueOf can read back the
            // formatted midpoint whatever the default locale.
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(symbols);
            for (int iValue = 1; iValue <= iValueCount; iValue++) {
              MegaObject valueObject;
              if (iDirection == 1) {
                valueObject = selection.get(iValue);
              } else {
                valueObject = selection.get(iValueCount - iValue + 1);
              }
              String strInternal = valueObject.getProp("~L20000000L50[Internal Value]");
              Double dValue;
              if (isDoubleValue(strInternal)) {
                enumValues.put(strInternal, Double.parseDouble(strInternal));
                dValue = Double.parseDouble(strInternal);
                dMax = Math.max(dMax.doubleValue(), dValue.doubleValue());
              } else {
                enumValues.put(strInternal, dNextOrder);
                dValue = dNextOrder;
                dMax = Math.max(dMax.doubleValue(), dNextOrder.doubleValue());
                dNextOrder = dNextOrder + 1.0;
              }
              // Zone colours are collected only when no zones were configured. Values without a
              // colour get FFFFFF.
              if (strZones.equals("")) {
                String strColor = AnalysisRenderingToolbox.getColorForMAV(valueObject);
                if (strColor.equals("")) {
                  zoneColors.add("FFFFFF");
                  zoneValues.add(dValue);
                } else {
                  if (strColor.startsWith("#")) {
                    strColor = strColor.substring(1);
                  }
                  zoneColors.add(strColor);
                  zoneValues.add(dValue);
                  iHasColors = 1;
                }
              }
              // valuesname pairs each value's number with its name as "n#_#name", joined by "::",
              // for example "0#_#Low::1#_#High". It is built only when the gauge shows the value
              // itself.
              if (view.isDisplayGaugeAsValue()) {
                if (!strValuesName.equals("")) {
                  strValuesName = strValuesName + "::";
                }
                MegaObject type = valueObject.getType(null);
                if (type.getClassObject().sameID("~a20000000I20[MetaAttributeValue]")) {
                  strValuesName = strValuesName + dValue.intValue() + "#_#"
                      + root.currentEnvironment().resources().name(type, "ShortName");
                } else if (type.getClassObject().sameID("~Okke3IQiHXfI[MetaLiteralValue]")) {
                  strValuesName = strValuesName + dValue.intValue() + "#_#" + type.getProp("~Z20000000D60[Short Name]");
                }
              }
            }
            // Zones are built only when at least one value has a colour. Values are sorted with
            // their colours kept aligned. Each zone runs from the previous boundary to the
            // midpoint with the next value, rounded to one decimal; the first starts at 0.0 and
            // the last ends at the last value. Example: 0, 1, 2 with colours a, b, c give
            // "0.0:a:0.5,0.5:b:1.5,1.5:c:2.0".
            if (iHasColors == 1) {
              // Build the color zones from the enumerated value colors
              int iSorted = 0;
              while (iSorted == 0) {
                iSorted = 1;
                for (int iZone = 0; iZone < iValueCount - 1; iZone++) {
                  if ((Double) zoneValues.get(iZone) > (Double) zoneValues.get(iZone + 1)) {
                    zoneValues.set(iZone + 1, (Double) zoneValues.set(iZone, zoneValues.get(iZone + 1)));
                    zoneColors.set(iZone + 1, (String) zoneColors.set(iZone, zoneColors.get(iZone + 1)));
                    iSorted = 0;
                  }
                }
              }
              double dZoneStart = 0.0;
              for (int iZone = 1; iZone <= iValueCount; iZone++) {
                if (!strZones.equals("")) {
                  strZones = strZones + ",";
                }
                String strZoneStart = strZones + dZoneStart + ":";
                String strZoneColor = strZoneStart + (String) zoneColors.get(iZone - 1) + ":";
                Double dZoneValue = (Double) zoneValues.get(iZone - 1);
                if (iZone < iValueCount) {
                  Double dNextZoneValue = (Double) zoneValues.get(iZone);
                  double dMiddle = Double.valueOf(decimalFormat.format((dZoneValue.doubleValue()
                      + dNextZoneValue.doubleValue()) / 2.0));
                  strZones = strZoneColor.concat("" + dMiddle);
                  dZoneStart = dMiddle;
                } else {
                  strZones = strZoneColor.concat("" + dZoneValue);
                }
              }
            }
          }
        }
        // A specific drill-down that is a report table column supplies its item field and
        // reference. Without a specific drill-down, the values column reference is used. A
        // specific drill-down of another type leaves both fields empty.
        MegaObject valuesItemRef = valuesTableColumn.getDataSetItemRef();
        String strDrillDownRefField = "";
        String strDrillDownField = "";
        MegaObject drillDownRef = null;
        if (view.isDrillDownForGaugeChart()) {
          if (view.getSpecificDrillDownForGaugeChart() != null) {
            MegaObject specificDrillDownForGaugeChart = view.getSpecificDrillDownForGaugeChart();
            if (specificDrillDownForGaugeChart.getType("~r8pN07OwLjlA[Report Table Column]").exists()) {
              strDrillDownField = view.getColumnFromProperty(specificDrillDownForGaugeChart).getDataSetItem()
                  .megaUnnamedField();
              drillDownRef = view.getColumnFromProperty(specificDrillDownForGaugeChart).getDataSetItemRef();
              strDrillDownRefField = drillDownRef.megaUnnamedField();
            }
          } else {
            drillDownRef = valuesItemRef;
            strDrillDownRefField = valuesItemRef.megaUnnamedField();
          }
        }
        if (strGraphic.equals("G")) {
          int iAllNumeric = 1;
          // For non-enumerated values, a second retrieval (false, no message buffer) checks that
          // every non-empty value is numeric and takes the largest as dMax.
          if (!valuesType.equals(StudioReportV2.TypeOfItem.ENUM)
              && !valuesType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
            List allValues = new ArrayList<>();
            dataSetComputer.getDataSetValues(allValues, false, null);
            for (MegaObject valueObject : (List<MegaObject>) allValues) {
              String strValue = valueObject.getProp(valuesItem.megaField());
              if (!strValue.equals("")) {
                if (!isDoubleValue(strValue)) {
                  iAllNumeric = 0;
                } else {
                  Double dValue = Double.parseDouble(strValue);
                  dMax = Math.max(dMax.doubleValue(), dValue.doubleValue());
                }
              }
            }
          }
          // Any non-numeric value replaces the gauge with a one-cell table showing the "No numeric
          // values" text.
          if (iAllNumeric == 1) {
            Dataset chartDataset = new Dataset("");
            View chartView = new View(content.addDataset(chartDataset));
            chartViews.add(chartView);
            Dimension gaugeDimension = new Dimension("");
            gaugeDimension.setSize(1);
            chartDataset.addDimension(gaugeDimension);
            String columnName = valuesTableColumn.getColumnName();
            List gaugeValues = new ArrayList<>();
            List seenRefs = new ArrayList<>();
            List drillDownRefs = new ArrayList<>();
            // One gauge input per distinct reference, or per row when the row has none. An empty
            // value counts as 0, and an enumerated value counts as its mapped number.
            for (MegaObject valueObject : (List<MegaObject>) dataSetValues) {
              Double dValue = 0.0;
              String strValue = valueObject.getProp(valuesItem.megaField());
              if (!strValue.equals("")) {
                if (iIsEnum != 0) {
                  dValue = (Double) enumValues.get(strValue);
                } else {
                  dValue = Double.parseDouble(strValue);
                }
              }
              String strRef = "";
              if (valuesItemRef != null && valuesItemRef.exists()) {
                strRef = valueObject.getProp(valuesItemRef.megaField());
              }
              if (!strRef.equals("")) {
                if (!seenRefs.contains(strRef)) {
                  seenRefs.add(strRef);
                  gaugeValues.add(dValue);
                }
              } else {
                gaugeValues.add(dValue);
              }
              // Drill-down references come from rows whose specific field is non-empty or, without
              // a specific column, from rows with a value above 0. Each reference is listed once.
              if (view.isDrillDownForGaugeChart()) {
                if (!strDrillDownField.equals("")) {
                  String strDrillDownValue = valueObject.getProp(strDrillDownField);
                  if (!strDrillDownRefField.equals("") && !strDrillDownValue.equals("")) {
                    String strDrillDownRef = valueObject.getProp(strDrillDownRefField);
                    if (!drillDownRefs.contains(strDrillDownRef)) {
                      drillDownRefs.add(strDrillDownRef);
                    }
                  }
                } else if (!strDrillDownRefField.equals("") && dValue > 0.0) {
                  String strDrillDownRef = valueObject.getProp(strDrillDownRefField);
                  if (!drillDownRefs.contains(strDrillDownRef)) {
                    drillDownRefs.add(strDrillDownRef);
                  }
                }
              }
            }
            Double dGaugeValue = 0.0;
            Double dComputed = 0.0;
            // The function defaults to "A" when the column sets none.
            String columnFunction = valuesTableColumn.getColumnFunction(strReportType);
            if (columnFunction.equals("")) {
              columnFunction = "A";
            }
            if (gaugeValues.size() > 0) {
              dComputed = computeValueForList(gaugeValues, columnFunction);
            }
            // AddedToMin adds the min setting and caps the result at the max setting.
            // SubstrFromMax subtracts from the max setting and floors at 0. Example: min 10, max
            // 100 and computed 95 give 100 with AddedToMin.
            switch (view.getComputation()) {
              case AddedToMin:
                dComputed = Math.min(dMinSetting.doubleValue() + dComputed.doubleValue(), dMaxSetting.doubleValue());
                break;
              case SubstrFromMax:
                dComputed = Math.max(dMaxSetting.doubleValue() - dComputed.doubleValue(), 0.0);
                break;
              default:
                break;
            }
            // Shown either as the value itself or as a percentage of dMax: 30 with dMax 120 gives
            // 25.0. A dMax of 0 leaves 0.
            if (displayGaugeAsValue) {
              dGaugeValue = dComputed;
            } else if (dMax.doubleValue() != 0.0) {
              dGaugeValue = 100.0 * dComputed / dMax;
            }
            // With "A", the text shows the computed value times the number of gauge inputs: 2.5
            // over 4 inputs gives "10.0".
            if (view.isDisplayValueInText()) {
              if (columnFunction.equals("A")) {
                chartView.addParameter("valueInText",
                    Double.valueOf(dComputed.doubleValue() * gaugeValues.size()).toString());
              } else {
                chartView.addParameter("valueInText", dComputed.toString());
              }
            }
            Value value = new Value(dGaugeValue.doubleValue());
            chartDataset.addItem(value, "1");
            chartView.addParameter("title", columnName);
            // The scale is dMax in value mode and 100 in percent mode. A max setting above 0
            // replaces either one.
            if (displayGaugeAsValue) {
              chartView.addParameter("scale", "" + dMax.intValue());
              if (valuesType.equals(StudioReportV2.TypeOfItem.CURRENCY)
                  || valuesType.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY)) {
                chartView.addParameter("currency", "yes");
              }
            } else {
              chartView.addParameter("scale", "100");
              chartView.addParameter("valueInPercent", "yes");
            }
            if (dMaxSetting > 0.0) {
              chartView.addParameter("scale", "" + dMaxSetting.intValue());
            }
            chartView.addParameter("minimum", "" + dMinSetting.intValue());
            // "MAX" in the zone string is replaced by dMax only in value mode.
            if (!strZones.equals("")) {
              if (displayGaugeAsValue) {
                strZones = strZones.replace("MAX", "" + dMax.intValue());
              }
              chartView.addParameter("zones", strZones);
            }
            // The drill-down is the metaclass of the drill-down reference followed by the
            // collected ids, comma-separated. With no ids, a specific drill-down that is a Query
            // passes its absolute identifier instead.
            if (view.isDrillDownForGaugeChart()) {
              if (drillDownRefs.size() > 0) {
                String strDrillDown = "";
                if (drillDownRef != null) {
                  for (String strRef : (List<String>) drillDownRefs) {
                    if (strDrillDown.equals("")) {
                      strDrillDown = strRef;
                    } else {
                      strDrillDown = strDrillDown + "," + strRef;
                    }
                  }
                  String metaClassIDFromReportDataSetCollection = getMetaClassIDFromReportDataSetCollection(drillDownRef);
                  if (!metaClassIDFromReportDataSetCollection.equals("")) {
                    strDrillDown = metaClassIDFromReportDataSetCollection + ":" + strDrillDown;
                  }
                  value.getItemRenderer().addParameter("drilldown", strDrillDown);
                }
              } else if (view.getSpecificDrillDownForGaugeChart() != null
                  && view.getSpecificDrillDownForGaugeChart().getType("~aHXaGCfyhuF0[Query]").exists()) {
                value.getItemRenderer().addParameter("drilldown",
                    view.getSpecificDrillDownForGaugeChart().getProp("~310000000D00[Absolute Identifier]"));
              }
            }
          } else {
            Dataset messageDataset = new Dataset("");
            View messageView = new View(content.addDataset(messageDataset));
            Dimension messageRows = new Dimension("");
            Dimension messageColumns = new Dimension("");
            messageDataset.addDimension(messageRows);
            messageDataset.addDimension(messageColumns);
            messageRows.setSize(1);
            messageColumns.setSize(1);
            messageView.addRenderer("~WCgdfMQqBzc1[table]");
            messageDataset.addItem(new Text("~2bf1QSGvODWG[No numeric values]", true), "1,1");
            chartViews.add(messageView);
          }
        } else if (strGraphic.equals("S")) {
          // One gauge per title
          TableColumn titlesTableColumn = null;
          // One gauge per title of the titles column. A failure to type the titles item is
          // reported like the values column.
          for (TableColumn column : (List<TableColumn>) displayedColumns) {
            if (column.getColumnId().equals(view.getTitlesColumn())) {
              titlesTableColumn = column;
              break;
            }
          }
          int iAllNumeric = 1;
          if (!valuesType.equals(StudioReportV2.TypeOfItem.ENUM)
              && !valuesType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
            List allValues = new ArrayList<>();
            dataSetComputer.getDataSetValues(allValues, false, null);
            for (MegaObject valueObject : (List<MegaObject>) allValues) {
              String strValue = valueObject.getProp(valuesItem.megaField());
              if (!strValue.equals("")) {
                if (!isDoubleValue(strValue)) {
                  iAllNumeric = 0;
                } else {
                  Double dValue = Double.parseDouble(strValue);
                  dMax = Math.max(dMax.doubleValue(), dValue.doubleValue());
                }
              }
            }
          }
          StudioReportV2.TypeOfItem titlesType;
          try {
            titlesType = getDataSetItemType(titlesTableColumn.getDataSetItem());
          } catch (Exception e) {
            String strMessage = "Titles column for chart is not defined.";
            MegaException megaException = new MegaException(strMessage, MegaException.Mode.APPLICATIF);
            megaException.setStackTrace(e.getStackTrace());
            MegaErrorManager.getErrorManager(root).exceptionReport(megaException);
            throw new Exception(strMessage);
          }
          Map numbersByTitle = new HashMap<>();
          Map valuesByTitle = new HashMap<>();
          Map refsByTitle = new HashMap<>();
          List gaugeValues = new ArrayList<>();
          List computedValues = new ArrayList<>();
          List drillDowns = new ArrayList<>();
          for (MegaObject valueObject : (List<MegaObject>) dataSetValues) {
            String strTitle = (String) valueObject.getProp(titlesTableColumn.getDataSetItemField(), "display");
            // Rows with an empty title are ignored. Titles use the display form of the property.
            if (!strTitle.equals("")) {
              String strValue = valueObject.getProp(valuesTableColumn.getDataSetItemField());
              String strRef = "";
              // A reference is used only when it differs from the titles item, and each title
              // counts a given reference once.
              if (valuesTableColumn.getDataSetItemRef() != null && valuesTableColumn.getDataSetItemRef().exists()
                  && !valuesTableColumn.getDataSetItemRef().sameID(titlesTableColumn.getDataSetItem().getID())) {
                strRef = valueObject.getProp(valuesTableColumn.getDataSetItemRefField());
              }
              int iKeep = 1;
              if (!strRef.equals("")) {
                if (refsByTitle.containsKey(strTitle)) {
                  if (((List) refsByTitle.get(strTitle)).contains(strRef)) {
                    iKeep = 0;
                  } else {
                    ((List) refsByTitle.get(strTitle)).add(strRef);
                  }
                } else {
                  refsByTitle.put(strTitle, new ArrayList<>());
                  ((List) refsByTitle.get(strTitle)).add(strRef);
                }
              }
              if (iKeep == 1) {
                // Numeric mode keeps every number per title. Otherwise the distinct non-empty
                // values per title are kept and counted.
                if (iAllNumeric == 1) {
                  Double dValue = 0.0;
                  if (!strValue.equals("")) {
                    if (iIsEnum != 0) {
                      dValue = (Double) enumValues.get(strValue);
                    } else {
                      dValue = Double.parseDouble(strValue);
                      dMax = Math.max(dMax.doubleValue(), dValue.doubleValue());
                    }
                  }
                  if (!numbersByTitle.containsKey(strTitle)) {
                    numbersByTitle.put(strTitle, new ArrayList<>());
                  }
                  ((List) numbersByTitle.get(strTitle)).add(dValue);
                } else if (!strValue.equals("")) {
                  if (!valuesByTitle.containsKey(strTitle)) {
                    valuesByTitle.put(strTitle, new ArrayList<>());
                    ((List) valuesByTitle.get(strTitle)).add(strValue);
                  } else if (!((List) valuesByTitle.get(strTitle)).contains(strValue)) {
                    ((List) valuesByTitle.get(strTitle)).add(strValue);
                  }
                }
              }
            }
          }
          // Show-all-values on an enumerated title seeds every possible title with an empty list,
          // in count mode only.
          if (iAllNumeric == 0 && valuesTableColumn.getShowAllValues() && (titlesType.equals(StudioReportV2.TypeOfItem.ENUM)
              || titlesType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))) {
            MegaObject metaAttribute = titlesTableColumn.getDataSetItem()
                .getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);
            MegaCollection collection;
            if (metaAttribute.exists()) {
              collection = metaAttribute.getCollection("~(0000000C830[MetaAttributeValue]", new Object[0]);
            } else {
              collection = titlesTableColumn.getDataSetItem().getType(null)
                  .getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]);
            }
            for (Iterator valueIterator = collection.iterator(); valueIterator.hasNext();) {
              MegaObject valueObject = (MegaObject) valueIterator.next();
              String strName = root.currentEnvironment().resources().name(valueObject.getType(null), "ShortName");
              if (!valuesByTitle.containsKey(strName)) {
                valuesByTitle.put(strName, new ArrayList<>());
              }
            }
          }
          List titles;
          if (iAllNumeric == 1) {
            titles = new ArrayList<>(numbersByTitle.keySet());
          } else {
            titles = new ArrayList<>(valuesByTitle.keySet());
          }
          // Text-like titles are sorted by name, descending for any sort other than empty or "A".
          // Other types keep HashMap order.
          if (titlesType.equals(StudioReportV2.TypeOfItem.COLLECTION)
              || titlesType.equals(StudioReportV2.TypeOfItem.OBJECT)
              || titlesType.equals(StudioReportV2.TypeOfItem.ENUM)
              || titlesType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)
              || titlesType.equals(StudioReportV2.TypeOfItem.VARCHAR)
              || titlesType.equals(StudioReportV2.TypeOfItem.STRING)) {
            StringComparator comparator = new StringComparator();
            if (!titlesTableColumn.getColumnSort().equals("") && !titlesTableColumn.getColumnSort().equals("A")) {
              comparator.setTypeOfItem(root, StudioReportV2.TypeOfItem.STRING,
                  StudioReportV2.TypeOfCompare.DESCENDING);
            } else {
              comparator.setTypeOfItem(root, StudioReportV2.TypeOfItem.STRING,
                  StudioReportV2.TypeOfCompare.ASCENDING);
            }
            Collections.sort(titles, comparator);
          }
          // Per title: apply the function to its numbers (default "A"), apply the same min/max
          // adjustment, then show it as a value or as a percent of the overall dMax.
          if (iAllNumeric == 1) {
            for (String strTitle : (List<String>) titles) {
              Double dGaugeValue = 0.0;
              Double dComputed = 0.0;
              Double[] values = new Double[((List) numbersByTitle.get(strTitle)).size()];
              for (int iValue = 0; iValue < ((List) numbersByTitle.get(strTitle)).size(); iValue++) {
                values[iValue] = (Double) ((List) numbersByTitle.get(strTitle)).get(iValue);
              }
              if (values.length > 0) {
                String columnFunction = valuesTableColumn.getColumnFunction(strReportType);
                if (columnFunction.equals("")) {
                  columnFunction = "A";
                }
                dComputed = computeValueForArray(values, columnFunction);
              }
              switch (view.getComputation()) {
                case AddedToMin:
                  dComputed = Math.min(dMinSetting.doubleValue() + dComputed.doubleValue(), dMaxSetting.doubleValue());
                  break;
                case SubstrFromMax:
                  dComputed = Math.max(dMaxSetting.doubleValue() - dComputed.doubleValue(), 0.0);
                  break;
                default:
                  break;
              }
              if (displayGaugeAsValue) {
                dGaugeValue = dComputed;
              } else if (dMax.doubleValue() != 0.0) {
                dGaugeValue = 100.0 * dComputed / dMax;
              }
              drillDowns.add("");
              computedValues.add(dComputed);
              gaugeValues.add(dGaugeValue);
            }
          } else {
            // In count mode dMax is the largest number of distinct values under one title.
            // Example: counts 2 and 5 give 40.0 and 100.0 in percent mode.
            for (Map.Entry entry : (Set<Map.Entry>) valuesByTitle.entrySet()) {
              dMax = Math.max(dMax.doubleValue(), ((List) entry.getValue()).size());
            }
            for (String strTitle : (List<String>) titles) {
              Double dGaugeValue = 0.0;
              Double dCount = new Double(((List) valuesByTitle.get(strTitle)).size());
              String strDrillDown = "";
              // Object and collection values drill down to their ids, prefixed with the values
              // item's metaclass when it has one.
              if (valuesType != null && (valuesType.equals(StudioReportV2.TypeOfItem.COLLECTION)
                  || valuesType.equals(StudioReportV2.TypeOfItem.OBJECT))) {
                for (String strRef : (List<String>) valuesByTitle.get(strTitle)) {
                  if (strDrillDown.equals("")) {
                    strDrillDown = strRef;
                  } else {
                    strDrillDown = strDrillDown + "," + strRef;
                  }
                }
                if (valuesItem != null) {
                  String metaClassIDFromReportDataSetCollection = getMetaClassIDFromReportDataSetCollection(valuesItem);
                  if (!metaClassIDFromReportDataSetCollection.equals("")) {
                    strDrillDown = metaClassIDFromReportDataSetCollection + ":" + strDrillDown;
                  }
                }
              }
              if (displayGaugeAsValue) {
                dGaugeValue = dCount;
              } else if (dMax.doubleValue() != 0.0) {
                dGaugeValue = 100.0 * dCount / dMax;
              }
              drillDowns.add(strDrillDown);
              gaugeValues.add(dGaugeValue);
            }
          }
          int iTitle = 0;
          for (String strTitle : (List<String>) titles) {
            // Each gauge has its own dataset, titled with the title value, and a fixed size of 300
            // x 250.
            Dataset chartDataset = new Dataset(new Text(strTitle, false));
            View chartView = new View(content.addDataset(chartDataset));
            // In count mode the chart title adds the Count label to the column name.
            if (iAllNumeric == 1) {
              chartView.addParameter("title", valuesTableColumn.getColumnName());
            } else {
              chartView.addParameter("title",
                  valuesTableColumn.getColumnName() + " ("
                  + AnalysisRenderingToolbox.getCodeTemplate("~0FGtwcFCLDO9[Count]", root) + ")");
            }
            chartViews.add(chartView);
            Dimension gaugeDimension = new Dimension("");
            gaugeDimension.setSize(1);
            chartDataset.addDimension(gaugeDimension);
            Value value = new Value(((Double) gaugeValues.get(iTitle)).doubleValue());
            chartDataset.addItem(value, "1");
            if (!((String) drillDowns.get(iTitle)).equals("")) {
              value.getItemRenderer().addParameter("drilldown", (String) drillDowns.get(iTitle));
            }
            if (view.isDisplayValueInText()) {
              chartView.addParameter("valueInText", ((Double) computedValues.get(iTitle)).toString());
            }
            if (displayGaugeAsValue) {
              chartView.addParameter("scale", "" + dMax.intValue());
              if (valuesType.equals(StudioReportV2.TypeOfItem.CURRENCY)
                  || valuesType.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY)) {
                chartView.addParameter("currency", "yes");
              }
            } else {
              chartView.addParameter("scale", "100");
              chartView.addParameter("valueInPercent", "yes");
            }
            if (dMaxSetting > 0.0) {
              chartView.addParameter("scale", "" + dMaxSetting.intValue());
            }
            chartView.addParameter("minimum", "" + dMinSetting.intValue());
            if (!strZones.equals("")) {
              if (displayGaugeAsValue) {
                strZones = strZones.replace("MAX", "" + dMax.intValue());
              }
              chartView.addParameter("zones", strZones);
            }
            chartView.addParameter("width", "300");
            chartView.addParameter("height", "250");
            iTitle++;
          }
        }
      } else {
        // Bar, area, line and radar charts
        Dataset chartDataset = new Dataset("");
        View chartView = new View(content.addDataset(chartDataset));
        chartViews.add(chartView);
        String[] allLegendColumn = view.getAllLegendColumn();
        String categoryColumn = view.getCategoryColumn();
        // Bar, area, line and radar charts need the series columns and a category column. Each
        // series gives one value per category.
        if (allLegendColumn != null && allLegendColumn.length > 0 && categoryColumn != null
            && !categoryColumn.isEmpty()) {
          Dimension categoryDimension = new Dimension("");
          Dimension seriesDimension = new Dimension("");
          chartDataset.addDimension(categoryDimension);
          chartDataset.addDimension(seriesDimension);
          seriesDimension.setSize(allLegendColumn.length);
          MegaObject categoryItem = null;
          String strCategorySort = "";
          List displayedColumns = view.getDisplayedColumns();
          for (TableColumn column : (List<TableColumn>) displayedColumns) {
            if (column.getColumnId().equals(categoryColumn)) {
              categoryItem = column.getDataSetItem();
              strCategorySort = column.getColumnSort();
              break;
            }
          }
          StudioReportV2.TypeOfItem categoryType;
          try {
            categoryType = getDataSetItemType(categoryItem);
          } catch (Exception e) {
            String strMessage = "Category column for chart is not defined.";
            MegaException megaException = new MegaException(strMessage, MegaException.Mode.APPLICATIF);
            megaException.setStackTrace(e.getStackTrace());
            MegaErrorManager.getErrorManager(root).exceptionReport(megaException);
            throw new Exception(strMessage);
          }
          // Dataset rows are grouped by category value, and empty categories are dropped. For
          // dates, the raw text of the first row in each category is kept for sorting.
          Map objectsByCategory = new HashMap<>();
          Map dateByCategory = new HashMap<>();
          for (MegaObject valueObject : (List<MegaObject>) dataSetValues) {
            String strCategory = getValue(valueObject, categoryItem, categoryType);
            if (!strCategory.equals("")) {
              if (!objectsByCategory.containsKey(strCategory)) {
                ArrayList objects = new ArrayList<>();
                objects.add(valueObject);
                objectsByCategory.put(strCategory, objects);
              } else {
                ArrayList objects = (ArrayList) objectsByCategory.get(strCategory);
                objects.add(valueObject);
                objectsByCategory.put(strCategory, objects);
              }
              if (categoryType.equals(StudioReportV2.TypeOfItem.DATE) && !dateByCategory.containsKey(strCategory)) {
                dateByCategory.put(strCategory, valueObject.getProp(categoryItem.megaField()));
              }
            }
          }
          List categories = new ArrayList<>(objectsByCategory.keySet());
          // Types outside the text, object, property and enumeration group are sorted here. Dates
          // sort by parsed raw text; others sort numerically when both neighbours parse as
          // doubles, and non-numeric pairs are left as they are. "D" is descending, "A" or empty
          // is ascending, and any other sort keeps HashMap order.
          if (!categoryType.equals(StudioReportV2.TypeOfItem.COLLECTION)
              && !categoryType.equals(StudioReportV2.TypeOfItem.OBJECT)
              && !categoryType.equals(StudioReportV2.TypeOfItem.STRING)
              && !categoryType.equals(StudioReportV2.TypeOfItem.VARCHAR)
              && !categoryType.equals(StudioReportV2.TypeOfItem.PROPERTY)
              && !categoryType.equals(StudioReportV2.TypeOfItem.ENUM)
              && !categoryType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)
              && !categoryType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
            if (categoryType.equals(StudioReportV2.TypeOfItem.DATE)) {
              // A failed parse leaves the current time.
              SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
              int iSorted = 0;
              int iCategoryCount = categories.size();
              while (iSorted == 0) {
                iSorted = 1;
                for (int iCategory = 0; iCategory < iCategoryCount - 1; iCategory++) {
                  int iSwap = 0;
                  String strDate = (String) dateByCategory.get(categories.get(iCategory));
                  String strNextDate = (String) dateByCategory.get(categories.get(iCategory + 1));
                  if (!strDate.equals("") && !strNextDate.equals("")) {
                    Date date = new Date();
                    try {
                      date = dateFormat.parse(strDate);
                    } catch (ParseException e) {}
                    Date nextDate = new Date();
                    try {
                      nextDate = dateFormat.parse(strNextDate);
                    } catch (ParseException e) {}
                    if (!strCategorySort.equals("A") && !strCategorySort.equals("")) {
                      if (strCategorySort.equals("D") && nextDate.after(date)) {
                        iSwap = 1;
                      }
                    } else if (date.after(nextDate)) {
                      iSwap = 1;
                    }
                  }
                  if (iSwap == 1) {
                    categories.set(iCategory + 1, (String) categories.set(iCategory, categories.get(iCategory + 1)));
                    iSorted = 0;
                  }
                }
              }
            } else {
              int iSorted = 0;
              int iCategoryCount = categories.size();
              while (iSorted == 0) {
                iSorted = 1;
                for (int iCategory = 0; iCategory < iCategoryCount - 1; iCategory++) {
                  String strCategory = (String) categories.get(iCategory);
                  String strNextCategory = (String) categories.get(iCategory + 1);
                  int iSwap = 0;
                  if (isDoubleValue(strCategory) && isDoubleValue(strNextCategory)) {
                    Double dValue = Double.valueOf(strCategory);
                    Double dNextValue = Double.valueOf(strNextCategory);
                    if (!strCategorySort.equals("A") && !strCategorySort.equals("")) {
                      if (strCategorySort.equals("D") && dNextValue > dValue) {
                        iSwap = 1;
                      }
                    } else if (dValue > dNextValue) {
                      iSwap = 1;
                    }
                    if (iSwap == 1) {
                      categories.set(iCategory + 1, (String) categories.set(iCategory, categories.get(iCategory + 1)));
                      iSorted = 0;
                    }
                  }
                }
              }
            }
          } else if (!strCategorySort.equals("A") && !strCategorySort.equals("")) {
            // Text-like categories use StringComparator for their type. A sort that is not "A",
            // empty or "D" leaves them unsorted.
            if (strCategorySort.equals("D")) {
              StringComparator comparator = new StringComparator();
              comparator.setTypeOfItem(root, categoryType, StudioReportV2.TypeOfCompare.DESCENDING);
              Collections.sort(categories, comparator);
            }
          } else {
            StringComparator comparator = new StringComparator();
            comparator.setTypeOfItem(root, categoryType, StudioReportV2.TypeOfCompare.ASCENDING);
            Collections.sort(categories, comparator);
          }
          categoryDimension.setSize(categories.size());
          // Object and collection categories show the object's short name.
          if (!categoryType.equals(StudioReportV2.TypeOfItem.COLLECTION)
              && !categoryType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
            for (String strCategory : (List<String>) categories) {
              categoryDimension.addItem(new Text(strCategory, false));
            }
          } else {
            for (String strCategory : (List<String>) categories) {
              categoryDimension.addItem(getObjectEditionProperty("~" + strCategory, "~Z20000000D60[Short Name]", "M"));
            }
          }
          Map itemsBySeries = new HashMap<>();
          Map columnsBySeries = new HashMap<>();
          List seriesItems = new ArrayList<>();
          Map enumValues = new LinkedHashMap<>();
          for (String strSeries : allLegendColumn) {
            for (TableColumn column : (List<TableColumn>) displayedColumns) {
              if (!column.getColumnId().equals(strSeries)) {
                continue;
              }
              MegaObject dataSetItem = column.getDataSetItem();
              itemsBySeries.put(strSeries, dataSetItem);
              columnsBySeries.put(strSeries, column);
              Item item = new Text(column.getColumnName(), false);
              seriesItems.add(item);
              // Radar series on enumerations map each internal value to a number, keyed by field +
              // "_" + internal value. They also set the n#_#name list as valuesname on the series
              // item.
              if (strGraphic.equals("R")) {
                StudioReportV2.TypeOfItem seriesType = getDataSetItemType(dataSetItem);
                if (seriesType.equals(StudioReportV2.TypeOfItem.ENUM)
                    || seriesType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
                  MegaObject metaAttribute = dataSetItem.getCollection("~DesjBwSxK5HG[MetaAttribute]",
                      new Object[0]).get(1);
                  if (metaAttribute.exists()
                      || dataSetItem.getCollection("~LOTx87GkEjmT[Property Literal Value]",
                      new Object[0]).size() > 0) {
                    String strSeriesValuesName = "";
                    MegaCollection selection;
                    if (metaAttribute.exists()) {
                      selection = root.getSelection("~a20000000I20[MetaAttributeValue]",
                          new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
                      selection.insert(metaAttribute.getCollection("~(0000000C830[MetaAttributeValue]",
                          new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
                    } else {
                      selection = root.getSelection("~eOTxC5GkEjfT[Abstract PropertyLiteralValue]",
                          new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
                      selection.insert(dataSetItem.getCollection("~LOTx87GkEjmT[Property Literal Value]",
                          new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
                    }
                    int iValueCount = selection.size();
                    double dNextOrder = 0.0;
                    for (int iValue = 1; iValue <= iValueCount; iValue++) {
                      MegaObject valueObject = selection.get(iValue);
                      String strInternal = valueObject.getProp("~L20000000L50[Internal Value]");
                      Double dValue;
                      if (isDoubleValue(strInternal)) {
                        enumValues.put(dataSetItem.megaUnnamedField() + "_" + strInternal,
                            Double.parseDouble(strInternal));
                        dValue = Double.parseDouble(strInternal);
                      } else {
                        enumValues.put(dataSetItem.megaUnnamedField() + "_" + strInternal, dNextOrder);
                        dValue = dNextOrder;
                        dNextOrder += 1.0;
                      }
                      if (!strSeriesValuesName.equals("")) {
                        strSeriesValuesName = strSeriesValuesName + "::";
                      }
                      MegaObject type = valueObject.getType(null);
                      if (type.getClassObject().sameID("~a20000000I20[MetaAttributeValue]")) {
                        strSeriesValuesName = strSeriesValuesName + dValue.intValue() + "#_#"
                            + root.currentEnvironment().resources().name(type, "ShortName");
                      } else if (type.getClassObject().sameID("~Okke3IQiHXfI[MetaLiteralValue]")) {
                        strSeriesValuesName = strSeriesValuesName + dValue.intValue() + "#_#"
                            + type.getProp("~Z20000000D60[Short Name]");
                      }
                    }
                    item.getItemRenderer().addParameter("valuesname", strSeriesValuesName);
                  }
                }
              }
              break;
            }
          }
          int iUnusedRow = 1;
          int iSeries = 1;
          for (String strSeries : allLegendColumn) {
            int iCategory = 1;
            int iSameAsCategory = 0;
            for (TableColumn column : (List<TableColumn>) displayedColumns) {
              if (!column.getColumnId().equals(strSeries)) {
                continue;
              }
              MegaObject dataSetItemRef = column.getDataSetItemRef();
              // When the series reference is the category item itself, only the first row of each
              // category is read, except for collections. This keeps a value repeated on each row
              // from being combined several times.
              if (dataSetItemRef != null && dataSetItemRef.exists()
                  && categoryItem.sameID(dataSetItemRef.getID())) {
                iSameAsCategory = 1;
              }
              break;
            }
            for (String strCategory : (List<String>) categories) {
              ArrayList objects = (ArrayList) objectsByCategory.get(strCategory);
              String strTexts = "";
              MegaObject seriesItem = (MegaObject) itemsBySeries.get(strSeries);
              if (seriesItem != null) {
                int iText = 0;
                Double dValue = 0.0;
                List numbers = new ArrayList<>();
                int iObjectCount = objects.size();
                if (iSameAsCategory == 1 && !((TableColumn) columnsBySeries.get(strSeries)).getTypeOfItem()
                    .equals(StudioReportV2.TypeOfItem.COLLECTION)) {
                  iObjectCount = 1;
                }
                for (int iObject = 0; iObject < iObjectCount; iObject++) {
                  String strValue = ((MegaObject) objects.get(iObject)).getProp(seriesItem.megaField());
                  if (!strValue.equals("")) {
                    // Radar enumerations use their mapped number, and numeric text in non-text
                    // columns is collected. Anything else switches the cell to counting distinct
                    // values.
                    if (strGraphic.equals("R") && (((TableColumn) columnsBySeries.get(strSeries))
                        .getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)
                        || ((TableColumn) columnsBySeries.get(strSeries)).getTypeOfItem()
                        .equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))) {
                      numbers.add(enumValues.get(seriesItem.megaUnnamedField() + "_" + strValue));
                    } else if (isDoubleValue(strValue) && !((TableColumn) columnsBySeries.get(strSeries)).getTypeOfItem()
                        .equals(StudioReportV2.TypeOfItem.STRING)
                        && !((TableColumn) columnsBySeries.get(strSeries)).getTypeOfItem()
                        .equals(StudioReportV2.TypeOfItem.VARCHAR)) {
                      numbers.add(Double.valueOf(strValue));
                    } else {
                      // Non numeric values are counted
                      iText = 1;
                      if (!strTexts.contains(strValue)) {
                        dValue = dValue + 1.0;
                        strTexts = strTexts.concat(strValue).concat(",");
                      }
                    }
                  }
                }
                // When no text was counted, the numbers are combined with the series column's
                // function.
                if (iText == 0) {
                  String columnFunction = ((TableColumn) columnsBySeries.get(strSeries)).getColumnFunction(strReportType);
                  dValue = new Double(computeValueForList(numbers, columnFunction).doubleValue());
                }
                StudioReportV2.TypeOfItem seriesType = getDataSetItemType(seriesItem);
                Value value;
                if (!seriesType.equals(StudioReportV2.TypeOfItem.CURRENCY)
                    && !seriesType.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY)) {
                  if (seriesType.equals(StudioReportV2.TypeOfItem.NUMINT)) {
                    value = new Value(dValue.intValue());
                  } else {
                    value = new Value(dValue.doubleValue());
                  }
                } else {
                  value = new Value(dValue.doubleValue(), false, true);
                }
                // Collection series drill down with "<metaclass>:<values>", where the values keep
                // a trailing comma. ":<category field>:<category>" is appended when any value was
                // counted.
                if (seriesType.equals(StudioReportV2.TypeOfItem.COLLECTION)) {
                  String strUnusedDrillDown = "";
                  String metaClassIDFromReportDataSetCollection;
                  if (dataSetComputer.isVirtual()) {
                    metaClassIDFromReportDataSetCollection = getMetaClassIDFromReportDataSetCollection(seriesItem);
                  } else {
                    metaClassIDFromReportDataSetCollection = dataSetComputer.getDataSetField();
                  }
                  if (!metaClassIDFromReportDataSetCollection.equals("")) {
                    String strPrefix = metaClassIDFromReportDataSetCollection + ":";
                    String strDrillDown = strPrefix + strTexts;
                    if (!strTexts.equals("")) {
                      strDrillDown = strDrillDown.concat(":").concat(categoryItem.megaUnnamedField()).concat(":")
                          .concat(strCategory);
                    }
                    value.getItemRenderer().addParameter("drilldown", strDrillDown);
                  }
                }
                // The item position is "category,series", both 1-based.
                chartDataset.addItem(value, iCategory + "," + iSeries);
                iCategory++;
              }
            }
            iSeries++;
          }
          // This renderer is used for the style conditions; barchart is the default for any other
          // code.
          String strRenderer = "~)Cgd65QqBjF0[barchart]";
          switch (strGraphic) {
            case "A":
              strRenderer = "~9Cgd5)PqBX40[areachart]";
              break;
            case "P":
              strRenderer = "~pEgd7LQqBLM1[piechart]";
              break;
            case "W":
              strRenderer = "~olz5ZXHtOLnE[wordcloud]";
              break;
            case "L":
              strRenderer = "~vFgdPIQqBj51[linechart]";
              break;
            case "R":
              strRenderer = "~xDgdAMQqBfU1[radarchart]";
              break;
            default:
              break;
          }
          for (StudioReportV2Style.ReportStyleCondition condition : view.getReportStyleConditions()) {
            condition.setReportXML(strReportXml);
            condition.completeChartFromTableViewWithParameters(chartView, view, seriesItems, null, strRenderer);
          }
          int iSeriesIndex = 0;
          Iterator columnIterator = columnsBySeries.values().iterator();
          while (columnIterator.hasNext()) {
            for (StudioReportV2Style.ReportStyleCondition condition : ((TableColumn) columnIterator.next())
                .getReportStyleConditions()) {
              condition.setReportXML(strReportXml);
              condition.completeChartFromTableViewWithParameters(chartView, view, seriesItems, iSeriesIndex, strRenderer);
            }
            iSeriesIndex++;
          }
          // Series listed as second-scale columns get the AxisY2 parameter on their legend item.
          int iLegend = 0;
          for (String strLegend : allLegendColumn) {
            Item item = (Item) seriesItems.get(iLegend);
            iLegend++;
            if (view.getAllSecondScaleColumn() != null
                && Arrays.asList(view.getAllSecondScaleColumn()).contains(strLegend)) {
              item.getItemRenderer().addParameter("AxisY2", " ");
              ((Text) item).setText(((Text) item).getText());
            }
            seriesDimension.addItem(item);
          }
        }
      }
    }
    // Layout settings from the group: element width (0 means unset), elements per line (3 without
    // a group) and spacing in pixels.
    int iMaxWidth = 0;
    int iPerLine = 3;
    int iSpacing = 0;
    if (group != null) {
      iMaxWidth = group.getMaxWidthOfEachElement();
      iPerLine = group.getMaxNumberOfElemPerLine();
      iSpacing = group.getElementSpacing();
    }
    // spacerItem and cellItem carry the widths of the spacer and chart columns in the layout
    // tables.
    BlankItem spacerItem = new BlankItem();
    spacerItem.getItemRenderer().addParameter("columnwidth", iSpacing + "px");
    BlankItem cellItem = new BlankItem();
    if (iMaxWidth != 0) {
      cellItem.getItemRenderer().addParameter("columnwidth", iMaxWidth + "px");
    }
    Text spaceText = new Text("&nbsp;", false);
    spaceText.isHtml(true);
    // Width assumed per chart when no element width is set: 600, or 300 for one-gauge-per-title
    // charts.
    int iDefaultWidth = 600;
    switch (strContent) {
      case "G":
        for (View chartView : (List<View>) chartViews) {
          if (iMaxWidth != 0) {
            chartView.addParameter("width", "" + iMaxWidth);
          }
          // Inside this switch, continue moves to the next chart and skips the gauge setup that
          // follows. Only "S" and "G" break out of the switch and reach the gauge renderer.
          switch (strGraphic) {
            case "P":
              chartView.addRenderer("~pEgd7LQqBLM1[piechart]");
              chartView.addParameter("3Ddepth", "00");
              chartView.addParameter("sectorstyle", "7");
              chartView.addParameter("labelformat", "{percent|0}%");
              chartView.addParameter("fontsize", "12");
              continue;
            case "W":
              chartView.addRenderer("~olz5ZXHtOLnE[wordcloud]");
              continue;
            case "B":
              {
                chartView.addRenderer("~)Cgd65QqBjF0[barchart]");
                String parameterForRenderer = chartView.getParameterForRenderer("direction",
                    "~)Cgd65QqBjF0[barchart]");
                int iVertical = 0;
                if (parameterForRenderer != null && parameterForRenderer.length() > 0
                    && parameterForRenderer.equals("vertical")) {
                  iVertical = 1;
                }
                // Bars are horizontal unless a vertical direction was already set or the view has
                // a second scale.
                if (!view.hasSecondScale() && iVertical == 0) {
                  chartView.addParameter("direction", "horizontal");
                }
                chartView.addParameter("3Ddepth", "00");
                continue;
              }
            case "A":
              chartView.addRenderer("~9Cgd5)PqBX40[areachart]");
              continue;
            case "L":
              chartView.addRenderer("~vFgdPIQqBj51[linechart]");
              continue;
            case "R":
              chartView.addRenderer("~xDgdAMQqBfU1[radarchart]");
              continue;
            case "S":
              iDefaultWidth = 300;
              break;
            case "G":
              break;
            default:
              continue;
          }
          chartView.addRenderer("~ZNVQgkMEIvx9[gauge]");
          if (!strValuesName.equals("")) {
            chartView.addParameter("valuesname", strValuesName);
          }
        }
        // Charts go into a borderless table. With at least iPerLine charts they fill rows of
        // iPerLine; otherwise they share one row. With spacing, every other column is a spacer, so
        // n charts on a line take 2n - 1 columns. Example: 5 charts, 3 per line, spacing 10 and
        // width 200 give 2 rows, 5 columns and a table 3 * 200 + 2 * 10 = 620px wide.
        if (StudioReportV2.putInPresentationTable(strReportType)) {
          // Lay out the charts in a table
          Dataset layoutDataset = new Dataset("");
          Dimension layoutRows = new Dimension("");
          layoutDataset.addDimension(layoutRows);
          Dimension layoutColumns = new Dimension("");
          layoutDataset.addDimension(layoutColumns);
          View layoutView = new View(content.addDataset(layoutDataset));
          layoutView.setEditable(false);
          layoutView.addRenderer("~WCgdfMQqBzc1[table]");
          layoutView.addParameter("borderWidth", "0");
          layoutView.addParameter("tabledivid", StudioReportV2.getDivID(view));
          // tabledivstyle is set only on first generation, not on refresh.
          if (strRefreshData.equals("")) {
            layoutView.addParameter("tabledivstyle", "");
          }
          int iViewCount = chartViews.size();
          int iTableWidth = 0;
          if (iPerLine != 0 && iViewCount / iPerLine != 0) {
            int iFullRows = iViewCount / iPerLine;
            int iExtraRow = 0;
            if (iViewCount % iPerLine != 0) {
              iExtraRow = 1;
            }
            layoutRows.setSize(iFullRows + iExtraRow);
            int iCellCount;
            if (iSpacing != 0) {
              layoutColumns.setSize(2 * iPerLine - 1);
              iCellCount = 2 * iPerLine - 1;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                if (iCell % 2 == 0) {
                  layoutColumns.addItem(cellItem);
                } else {
                  layoutColumns.addItem(spacerItem);
                }
              }
            } else {
              layoutColumns.setSize(iPerLine);
              iCellCount = iPerLine;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                layoutColumns.addItem(cellItem);
              }
            }
            if (iMaxWidth != 0) {
              iTableWidth = iPerLine * iMaxWidth + (iPerLine - 1) * iSpacing;
            } else if (iSpacing != 0) {
              iTableWidth = iPerLine * iDefaultWidth + (iPerLine - 1) * iSpacing;
            }
            int iView = 0;
            for (int iRow = 1; iRow <= iFullRows + iExtraRow; iRow++) {
              int iCell = 1;
              // Chart and spacer cells alternate. iCell skips the spacer column after each chart
              // except the last of a line.
              for (; iCell <= iCellCount && iView < iViewCount; iView++, iCell++) {
                layoutDataset.addItem((Item) chartViews.get(iView), iRow + "," + iCell);
                StudioReportV2.setPadding(group, (View) chartViews.get(iView), true, true);
                if (iSpacing != 0 && iCell != iCellCount) {
                  layoutDataset.addItem(spaceText, iRow + "," + (iCell + 1));
                  iCell++;
                }
              }
            }
          } else {
            layoutRows.setSize(1);
            int iCellCount;
            if (iSpacing != 0) {
              layoutColumns.setSize(2 * iViewCount - 1);
              iCellCount = 2 * iViewCount - 1;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                if (iCell % 2 == 0) {
                  layoutColumns.addItem(cellItem);
                } else {
                  layoutColumns.addItem(spacerItem);
                }
              }
            } else {
              layoutColumns.setSize(iViewCount);
              iCellCount = iViewCount;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                layoutColumns.addItem(cellItem);
              }
            }
            if (iMaxWidth != 0) {
              iTableWidth = iViewCount * iMaxWidth + (iViewCount - 1) * iSpacing;
            } else if (iSpacing != 0) {
              iTableWidth = iViewCount * iDefaultWidth + (iViewCount - 1) * iSpacing;
            }
            int iView = 0;
            for (int iCell = 1; iCell <= iCellCount; iCell++) {
              layoutDataset.addItem((Item) chartViews.get(iView), "1," + iCell);
              StudioReportV2.setPadding(group, (View) chartViews.get(iView), true, true);
              if (iSpacing != 0 && iCell != iCellCount) {
                layoutDataset.addItem(spaceText, "1," + (iCell + 1));
                iCell++;
              }
              iView++;
            }
          }
          // The table width is set only when there is more than one chart.
          if (iTableWidth != 0 && iViewCount != 1) {
            layoutView.addParameter("tablewidth", iTableWidth + "px");
          }
          // With a group (and not on refresh), the layout and any built filter view are
          // registered, and the break leads to the final return null.
          if (group != null && !group.getIsForRefresh()) {
            group.addViewForContainerSimple(layoutView);
            if (generationMode != 2 && generationMode != 0) {
              group.addHTMLFilterForView(filterView);
            } else {
              group.addHTMLFilterForView(null);
            }
            break;
          }
          return layoutView;
        }
        // Without a presentation table, each chart is registered on its own; otherwise the first
        // chart is returned.
        if (group != null && !group.getIsForRefresh()) {
          for (View chartView : (List<View>) chartViews) {
            group.addViewForContainerSimple(chartView);
          }
          group.addHTMLFilterForView(null);
          break;
        }
        return (View) chartViews.get(0);
      // Table and charts: in a presentation table, a two-tab view with the charts first and the
      // data second, wrapped in a one-cell container table.
      case "TG":
        if (StudioReportV2.putInPresentationTable(strReportType)) {
          // Charts and table displayed in two tabs
          Dataset tabDataset = new Dataset("");
          Dimension tabDimension = new Dimension("");
          tabDimension.setSize(2);
          tabDataset.addDimension(tabDimension);
          // The charts tab title follows the chart kind. All charts share strGraphic, so the last
          // one sets it.
          Text tabTitle = null;
          int iChartWidth = 600;
          for (View chartView : (List<View>) chartViews) {
            if (iMaxWidth != 0) {
              chartView.addParameter("width", "" + iMaxWidth);
            }
            switch (strGraphic) {
              case "P":
                chartView.addRenderer("~pEgd7LQqBLM1[piechart]");
                chartView.addParameter("3Ddepth", "00");
                chartView.addParameter("sectorstyle", "7");
                chartView.addParameter("labelformat", "{percent|0}%");
                chartView.addParameter("fontsize", "12");
                tabTitle = new Text("~4i4bbUP0QHe2[Pie Chart]", true);
                continue;
              case "W":
                chartView.addRenderer("~olz5ZXHtOLnE[wordcloud]");
                tabTitle = new Text("~9gFKuC5nRb1V[Word Cloud]", true);
                continue;
              case "B":
                {
                  chartView.addRenderer("~)Cgd65QqBjF0[barchart]");
                  String parameterForRenderer = chartView.getParameterForRenderer("direction",
                      "~)Cgd65QqBjF0[barchart]");
                  int iVertical = 0;
                  if (parameterForRenderer != null && parameterForRenderer.length() > 0
                      && parameterForRenderer.equals("vertical")) {
                    iVertical = 1;
                  }
                  if (!view.hasSecondScale() && iVertical == 0) {
                    chartView.addParameter("direction", "horizontal");
                  }
                  chartView.addParameter("3Ddepth", "00");
                  tabTitle = new Text("~5i4bmTP0QjR2[Bar Chart]", true);
                  continue;
                }
              case "A":
                chartView.addRenderer("~9Cgd5)PqBX40[areachart]");
                tabTitle = new Text("~hj4b4UP0QnW2[Area Chart]", true);
                continue;
              case "L":
                chartView.addRenderer("~vFgdPIQqBj51[linechart]");
                tabTitle = new Text("~ri4btTP0QHU2[Line Chart]", true);
                continue;
              case "R":
                chartView.addRenderer("~xDgdAMQqBfU1[radarchart]");
                tabTitle = new Text("~9l4bIUP0Qnb2[Radar Chart]", true);
                continue;
              case "S":
                iChartWidth = 300;
                break;
              case "G":
                break;
              default:
                continue;
            }
            chartView.addRenderer("~ZNVQgkMEIvx9[gauge]");
            if (!strValuesName.equals("")) {
              chartView.addParameter("valuesname", strValuesName);
            }
            tabTitle = new Text("~Pk4bAUP0QHZ2[Gauge Chart]", true);
          }
          tabDimension.addItem(tabTitle);
          Dataset layoutDataset = new Dataset("");
          Dimension layoutRows = new Dimension("");
          layoutDataset.addDimension(layoutRows);
          Dimension layoutColumns = new Dimension("");
          layoutDataset.addDimension(layoutColumns);
          View layoutView = new View(content.addDataset(layoutDataset));
          layoutView.setEditable(false);
          layoutView.addRenderer("~WCgdfMQqBzc1[table]");
          layoutView.addParameter("borderWidth", "0");
          int iViewCount = chartViews.size();
          int iTableWidth = 0;
          if (iPerLine != 0 && iViewCount / iPerLine != 0) {
            int iFullRows = iViewCount / iPerLine;
            int iExtraRow = 0;
            if (iViewCount % iPerLine != 0) {
              iExtraRow = 1;
            }
            layoutRows.setSize(iFullRows + iExtraRow);
            int iCellCount;
            if (iSpacing != 0) {
              layoutColumns.setSize(2 * iPerLine - 1);
              iCellCount = 2 * iPerLine - 1;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                if (iCell % 2 == 0) {
                  layoutColumns.addItem(cellItem);
                } else {
                  layoutColumns.addItem(spacerItem);
                }
              }
            } else {
              layoutColumns.setSize(iPerLine);
              iCellCount = iPerLine;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                layoutColumns.addItem(cellItem);
              }
            }
            // Unlike the chart-only layout, a table width is computed here even without spacing.
            if (iMaxWidth != 0) {
              iTableWidth = iPerLine * iMaxWidth + (iPerLine - 1) * iSpacing;
            } else {
              iTableWidth = iPerLine * iChartWidth + (iPerLine - 1) * iSpacing;
            }
            int iView = 0;
            for (int iRow = 1; iRow <= iFullRows + iExtraRow; iRow++) {
              int iCell = 1;
              for (; iCell <= iCellCount && iView < iViewCount; iView++, iCell++) {
                layoutDataset.addItem((Item) chartViews.get(iView), iRow + "," + iCell);
                StudioReportV2.setPadding(group, (View) chartViews.get(iView), true, true);
                if (iSpacing != 0 && iCell != iCellCount) {
                  layoutDataset.addItem(spaceText, iRow + "," + (iCell + 1));
                  iCell++;
                }
              }
            }
          } else {
            layoutRows.setSize(1);
            int iCellCount;
            if (iSpacing != 0) {
              layoutColumns.setSize(2 * iViewCount - 1);
              iCellCount = 2 * iViewCount - 1;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                if (iCell % 2 == 0) {
                  layoutColumns.addItem(cellItem);
                } else {
                  layoutColumns.addItem(spacerItem);
                }
              }
            } else {
              layoutColumns.setSize(iViewCount);
              iCellCount = iViewCount;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                layoutColumns.addItem(cellItem);
              }
            }
            if (iMaxWidth != 0) {
              iTableWidth = iViewCount * iMaxWidth + (iViewCount - 1) * iSpacing;
            } else if (iSpacing != 0) {
              iTableWidth = iViewCount * iChartWidth + (iViewCount - 1) * iSpacing;
            }
            int iView = 0;
            for (int iCell = 1; iCell <= iCellCount; iCell++) {
              layoutDataset.addItem((Item) chartViews.get(iView), "1," + iCell);
              StudioReportV2.setPadding(group, (View) chartViews.get(iView), true, true);
              if (iSpacing != 0 && iCell != iCellCount) {
                layoutDataset.addItem(spaceText, "1," + (iCell + 1));
                iCell++;
              }
              iView++;
            }
          }
          if (iTableWidth != 0 && iViewCount != 1) {
            layoutView.addParameter("tablewidth", iTableWidth + "px");
          }
          tabDataset.addItem(layoutView, "1");
          tableResultView.addRenderer("~WCgdfMQqBzc1[table]");
          tableResultView.addParameter("sortablecol", "false");
          tabDimension.addItem(new Text("~dl4bIXP0Qbh2[Data]", true));
          tabDataset.addItem(tableResultView, "2");
          View tabView = new View(content.addDataset(tabDataset));
          tabView.addRenderer("~nheZk(ugFLNB[tab]");
          tabView.setEditable(false);
          Dataset containerDataset = new Dataset("");
          Dimension containerRows = new Dimension("");
          containerRows.setSize(1);
          containerDataset.addDimension(containerRows);
          Dimension containerColumns = new Dimension("");
          containerColumns.setSize(1);
          containerDataset.addDimension(containerColumns);
          View containerView = new View(content.addDataset(containerDataset));
          containerView.addRenderer("~WCgdfMQqBzc1[table]");
          containerView.setEditable(false);
          containerView.addParameter("borderWidth", "0");
          containerView.addParameter("tabledivid", StudioReportV2.getDivID(view));
          if (strRefreshData.equals("")) {
            containerView.addParameter("tabledivstyle", "");
          }
          containerDataset.addItem(tabView, "1,1");
          if (group != null && !group.getIsForRefresh()) {
            group.addViewForContainerSimple(containerView);
            if (generationMode != 2 && generationMode != 0) {
              group.addHTMLFilterForView(filterView);
            } else {
              group.addHTMLFilterForView(null);
            }
            break;
          }
          return containerView;
        }
        // Outside a presentation table, bars are horizontal unless a vertical direction was set,
        // with no second-scale test.
        for (View chartView : (List<View>) chartViews) {
          switch (strGraphic) {
            case "P":
              chartView.addRenderer("~pEgd7LQqBLM1[piechart]");
              chartView.addParameter("3Ddepth", "00");
              chartView.addParameter("sectorstyle", "7");
              chartView.addParameter("labelformat", "{percent|0}%");
              chartView.addParameter("fontsize", "12");
              continue;
            case "W":
              chartView.addRenderer("~olz5ZXHtOLnE[wordcloud]");
              continue;
            case "B":
              {
                chartView.addRenderer("~)Cgd65QqBjF0[barchart]");
                String parameterForRenderer = chartView.getParameterForRenderer("direction",
                    "~)Cgd65QqBjF0[barchart]");
                int iVertical = 0;
                if (parameterForRenderer != null && parameterForRenderer.length() > 0
                    && parameterForRenderer.equals("vertical")) {
                  iVertical = 1;
                }
                if (iVertical == 0) {
                  chartView.addParameter("direction", "horizontal");
                }
                chartView.addParameter("3Ddepth", "00");
                continue;
              }
            case "A":
              chartView.addRenderer("~9Cgd5)PqBX40[areachart]");
              continue;
            case "L":
              chartView.addRenderer("~vFgdPIQqBj51[linechart]");
              continue;
            case "R":
              chartView.addRenderer("~xDgdAMQqBfU1[radarchart]");
              continue;
            case "G":
            case "S":
              chartView.addRenderer("~ZNVQgkMEIvx9[gauge]");
              if (!strValuesName.equals("")) {
                chartView.addParameter("valuesname", strValuesName);
              }
              continue;
            default:
              continue;
          }
        }
        tableResultView.addRenderer("~WCgdfMQqBzc1[table]");
        tableResultView.addParameter("sortablecol", "false");
        // Charts and table are registered one after another, each with no filter view.
        if (group != null && !group.getIsForRefresh()) {
          for (View chartView : (List<View>) chartViews) {
            group.addViewForContainerSimple(chartView);
          }
          group.addHTMLFilterForView(null);
          group.addViewForContainerSimple(tableResultView);
          group.addHTMLFilterForView(null);
          break;
        }
        return tableResultView;
      case "T":
      default:
        // Table only, which is also the fallback for any other content code. Columns are not
        // sortable, and the div id identifies the view.
        tableResultView.addRenderer("~WCgdfMQqBzc1[table]");
        tableResultView.addParameter("sortablecol", "false");
        tableResultView.addParameter("tabledivid", StudioReportV2.getDivID(view));
        if (group != null && !group.getIsForRefresh()) {
          group.addViewForContainerSimple(tableResultView);
          if (generationMode != 2 && generationMode != 0) {
            group.addHTMLFilterForView(filterView);
          } else {
            group.addHTMLFilterForView(null);
          }
          break;
        }
        return tableResultView;
    }
    // Reached only through the breaks taken after registering views on the group.
    return null;
  }
}
