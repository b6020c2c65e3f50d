// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

/**
 * A mark on an axis, a line across the plot area at a value, with its label. Without an alignment the label
 * sits at the axis like a tick label; with one it sits inside the plot area beside the line at that
 * position.
 */
public class Mark extends TextBox {
  final double value;
  final int lineColor;

  Mark(double value, int lineColor, String text) {
    this.value = value;
    this.lineColor = lineColor;
    this.text = text;
  }
}
