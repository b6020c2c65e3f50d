// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

/** A scatter layer of symbols, bubbles when scaled. */
public class ScatterLayer extends LineLayer {
  double[] scale;

  ScatterLayer(XYChart chart) {
    super(chart, SCATTER);
  }

  /** Symbol size in pixels of each point, replacing the layer's symbol size. */
  public void setSymbolScale(double[] sizes) {
    scale = sizes;
  }
}
