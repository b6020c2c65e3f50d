// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFSheet;

/** The charts of a worksheet, by index from 0. */
public class ChartCollection {
  private final List<Chart> charts = new ArrayList<>();

  /**
   * Adds a chart over the cells from the upper left to the lower right corner and returns its index. The chart
   * types are those the callers use: 9 and 10 bars in 3-D (10 stacked), 14, 15, 18 and 19 bars (15 and 19 stacked),
   * 12 and 13 bubbles (13 in 3-D); another type is refused.
   */
  public int add(int type, int upperLeftRow, int upperLeftColumn, int lowerRightRow, int lowerRightColumn) {
    if (type != 9 && type != 10 && type != 12 && type != 13 && type != 14 && type != 15 && type != 18 && type != 19)
      throw new IllegalArgumentException("chart type " + type + " is not supported");
    charts.add(new Chart(type, upperLeftRow, upperLeftColumn, lowerRightRow, lowerRightColumn));
    return charts.size() - 1;
  }

  public Chart get(int index) {
    return charts.get(index);
  }

  void write(XSSFSheet sheet) {
    for (Chart chart : charts)
      chart.write(sheet);
  }
}
