// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

/** The legend of a chart, written at the right of the chart; the position number is kept but not written. */
public class Legend extends ChartFrame {
  int position;

  public void setPosition(int position) {
    this.position = position;
  }
}
