// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

/**
 * A box layer, one box from its bottom to its top value for each point (the callers draw Gantt bars with
 * it, over chart times); whiskers are not drawn.
 */
public class BoxWhiskerLayer extends XYChart.Layer {
  final double[] top, bottom;
  final int[] colors;
  final int fill;
  int dataWidth = -1;

  BoxWhiskerLayer(XYChart chart, double[] top, double[] bottom, int fill, int[] colors, int edge) {
    super(chart, BOX);
    this.top = top;
    this.bottom = bottom;
    this.fill = fill;
    this.colors = colors;
    border = edge;
  }

  /** Thickness of the boxes in pixels. */
  public void setDataWidth(int width) {
    dataWidth = width;
  }
}
