// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.util.CellRangeAddress;

/** The series of a chart, by index from 0. */
public class SeriesCollection {
  final List<Series> list = new ArrayList<>();

  public Series get(int index) {
    return list.get(index);
  }

  /**
   * Adds the series of an area: one series for a literal array; for a range of cells, one series a column
   * (isVertical) or a row. Returns the index of the first series added.
   */
  public int add(String area, boolean isVertical) {
    int first = list.size();
    String ref = Series.clean(area);
    if (ref.startsWith("{")) {
      list.add(new Series(ref));
      return first;
    }
    String sheet = ref.substring(0, ref.lastIndexOf('!') + 1);
    CellRangeAddress r = Series.range(ref);
    int n = isVertical ? r.getLastColumn() - r.getFirstColumn() : r.getLastRow() - r.getFirstRow();
    for (int i = 0; i <= n; i++) {
      CellRangeAddress part = isVertical
          ? new CellRangeAddress(r.getFirstRow(), r.getLastRow(), r.getFirstColumn() + i, r.getFirstColumn() + i)
          : new CellRangeAddress(r.getFirstRow() + i, r.getFirstRow() + i, r.getFirstColumn(), r.getLastColumn());
      list.add(new Series(sheet + part.formatAsString()));
    }
    return first;
  }
}
