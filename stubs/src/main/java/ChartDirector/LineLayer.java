// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

/** A line layer, or an area layer when filled. */
public class LineLayer extends XYChart.Layer {
  LineLayer(XYChart chart, int kind) {
    super(chart, kind);
  }
}
