// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

/** One data series of a layer, with its colour and name. */
public class DataSet {
  final double[] data;
  final int color;
  final String name;
  String labelFormat;
  int symbol, edge = Chart.Transparent;
  double symbolSize = 7;
  float lineWidth = -1;
  boolean y2;

  DataSet(double[] data, int color, String name) {
    this.data = data;
    this.color = color;
    this.name = name;
  }

  public void setDataLabelFormat(String format) {
    labelFormat = format;
  }

  public void setDataSymbol(int symbol) {
    this.symbol = symbol;
  }

  public void setLineWidth(int width) {
    lineWidth = width;
  }

  public void setUseYAxis2() {
    y2 = true;
  }
}
