// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

/** A line of a chart: grid lines or a border. */
public class Line {
  boolean visible = true;
  Color color;
  double transparency;

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public void setTransparency(double transparency) {
    this.transparency = transparency;
  }
}
