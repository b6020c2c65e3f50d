// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

/** A framed part of a chart (the plot area, the legend): its fill, its border and its text font (kept, not written). */
public class ChartFrame {
  final Area area = new Area();
  final Line border = new Line();
  final Font textFont = new Font();
  boolean autoScaleFont = true;

  public Area getArea() {
    return area;
  }

  public Line getBorder() {
    return border;
  }

  public Font getTextFont() {
    return textFont;
  }

  public void setAutoScaleFont(boolean autoScaleFont) {
    this.autoScaleFont = autoScaleFont;
  }
}
