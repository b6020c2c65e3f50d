// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

/** An axis of a chart. The tick label position is kept but not written. */
public class Axis {
  final Title title = new Title();
  final Line majorGridLines = new Line();
  boolean visible = true;
  int tickLabelPosition;

  public Title getTitle() {
    return title;
  }

  public Line getMajorGridLines() {
    return majorGridLines;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setTickLabelPosition(int position) {
    this.tickLabelPosition = position;
  }
}
