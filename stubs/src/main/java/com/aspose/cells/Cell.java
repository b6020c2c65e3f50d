// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * One cell of a worksheet: a value (text, number, boolean or date) and a style. Row and column count from 0.
 */
public class Cell {
  private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

  private final int row, column;
  private Object value;
  private Style style = new Style();

  Cell(int row, int column) {
    this.row = row;
    this.column = column;
  }

  public int getRow() {
    return row;
  }

  public int getColumn() {
    return column;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    putValue(value);
  }

  /** Keeps numbers, booleans, dates and text as they are; any other value is written as its text. */
  public void putValue(Object value) {
    this.value = value;
  }

  /** With isConverted, text that reads as a number (or a percentage, or true/false) is kept as that value. */
  public void putValue(String value, boolean isConverted) {
    this.value = isConverted && value != null ? convert(value) : value;
  }

  /** Keeps the text of the markup: tags dropped, line breaks kept, entities decoded. */
  public void setHtmlString(String html) {
    String text = html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("(?i)</p>", "\n").replaceAll("<[^>]*>", "");
    this.value = StringEscapeUtils.unescapeHtml(text);
  }

  public Style getStyle() {
    return style.copy();
  }

  public void setStyle(Style style) {
    this.style = style.copy();
  }

  Style style() {
    return style;
  }

  private static Object convert(String text) {
    String t = text.trim();
    boolean percent = t.endsWith("%");
    String n = percent ? t.substring(0, t.length() - 1).trim() : t;
    if (NUMBER.matcher(n).matches())
      return percent ? Double.parseDouble(n) / 100 : Double.valueOf(n);
    if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false"))
      return Boolean.valueOf(t);
    return text;
  }
}
