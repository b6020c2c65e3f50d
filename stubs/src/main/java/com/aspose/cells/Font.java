// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

/** The font of a cell style; written with the cell. The chart parts keep theirs without writing it. */
public class Font {
  String name;
  int size;
  boolean bold;

  public void setName(String name) {
    this.name = name;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public void setBold(boolean bold) {
    this.bold = bold;
  }

  Font copy() {
    Font f = new Font();
    f.name = name;
    f.size = size;
    f.bold = bold;
    return f;
  }

  String key() {
    return name + "|" + size + "|" + bold;
  }
}
