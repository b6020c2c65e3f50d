// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

/** The fill of a chart part: a colour and its transparency (0 opaque .. 1 clear), written where a colour is set. */
public class Area {
  Color color;
  double transparency;

  public void setForegroundColor(Color color) {
    this.color = color;
  }

  public void setTransparency(double transparency) {
    this.transparency = transparency;
  }
}
