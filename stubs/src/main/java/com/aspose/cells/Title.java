// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

/** The title of a chart or of an axis. The position is kept but not written: the file lays titles out itself. */
public class Title {
  String text;
  int x, y;

  public void setText(String text) {
    this.text = text;
  }

  public void setX(int x) {
    this.x = x;
  }

  public void setY(int y) {
    this.y = y;
  }
}
