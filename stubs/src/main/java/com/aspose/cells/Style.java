// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

/**
 * The look of a cell. A cell keeps a copy of the style it is given, so a caller changes a style and sets it again.
 * setNumber takes a built-in number format of the file format (2 = 0.00, 4 = #,##0.00, 9 = 0%); setCustom a format
 * string, which wins over it. setPattern(1) fills the cell with the foreground colour. Of the horizontal alignments
 * the callers use 8, for numbers, which is written as right-aligned; other values leave the alignment general.
 */
public class Style {
  private Font font = new Font();
  int number;
  String custom;
  Color foregroundColor;
  int pattern;
  int horizontalAlignment;
  boolean textWrapped;

  public Font getFont() {
    return font;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  public void setCustom(String custom) {
    this.custom = custom;
  }

  public void setForegroundColor(Color color) {
    this.foregroundColor = color;
  }

  public void setPattern(int pattern) {
    this.pattern = pattern;
  }

  public void setHorizontalAlignment(int alignment) {
    this.horizontalAlignment = alignment;
  }

  public void setTextWrapped(boolean wrapped) {
    this.textWrapped = wrapped;
  }

  Style copy() {
    Style s = new Style();
    s.font = font.copy();
    s.number = number;
    s.custom = custom;
    s.foregroundColor = foregroundColor;
    s.pattern = pattern;
    s.horizontalAlignment = horizontalAlignment;
    s.textWrapped = textWrapped;
    return s;
  }

  String key() {
    String color = foregroundColor == null ? "" : foregroundColor.r + "," + foregroundColor.g + "," + foregroundColor.b;
    return font.key() + "|" + number + "|" + custom + "|" + color + "|" + pattern + "|" + horizontalAlignment + "|" + textWrapped;
  }
}
