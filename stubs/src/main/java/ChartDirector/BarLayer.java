// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

/**
 * A bar layer. Its data sets are drawn side by side (3), stacked (1) or stacked as percentages of each
 * category's total (4), with a 3D depth in pixels.
 */
public class BarLayer extends XYChart.Layer {
  final int combine, depth;
  int shape;

  BarLayer(XYChart chart, int combine, int depth) {
    super(chart, BAR);
    this.combine = combine;
    this.depth = depth;
  }

  /** Bar section shape: 2 diamond, 3 triangle (pyramid), 7 circle (cylinder); others are rectangles. */
  public void setBarShape(int shape) {
    this.shape = shape;
  }
}
