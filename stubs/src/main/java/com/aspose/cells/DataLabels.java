// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

/** The labels of a series or of one point: what they show, or a text of their own. Position and font are kept, not written. */
public class DataLabels {
  final Font font = new Font();
  boolean showValue, showCategoryName, showPercentage, showBubbleSize;
  String text;
  int position;

  public Font getFont() {
    return font;
  }

  public Font getTextFont() {
    return font;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void setShowValue(boolean show) {
    this.showValue = show;
  }

  public void setShowCategoryName(boolean show) {
    this.showCategoryName = show;
  }

  public void setShowPercentage(boolean show) {
    this.showPercentage = show;
  }

  public void setShowBubbleSize(boolean show) {
    this.showBubbleSize = show;
  }

  public void setText(String text) {
    this.text = text;
  }

  boolean isSet() {
    return showValue || showCategoryName || showPercentage || showBubbleSize || text != null;
  }
}
