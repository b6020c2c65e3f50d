// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.NumberAxis;

/**
 * The polar (radar) chart, drawn with Java2D: a web of rings on a scale chosen with JFreeChart's tick
 * units, one spoke per label, and area and line layers. Layers added first are drawn on top.
 */
public class PolarChart extends Chart {
  int cx, cy, r, plotBg = Transparent;
  final AngularAxis angular = new AngularAxis();
  final List<PolarLayer> layers = new ArrayList<>();

  public PolarChart(int width, int height) {
    super(width, height, 0xffffff, Transparent, 0);
    cx = width / 2;
    cy = height / 2;
    r = Math.min(width, height) * 4 / 10;
  }

  public AngularAxis angularAxis() {
    return angular;
  }

  public PolarLayer addAreaLayer(double[] data, int color, String name) {
    return add(new PolarLayer(data, color, name, true));
  }

  public PolarLayer addLineLayer(double[] data, int color) {
    return addLineLayer(data, color, "");
  }

  public PolarLayer addLineLayer(double[] data, int color, String name) {
    return add(new PolarLayer(data, color, name, false));
  }

  public void setPlotArea(int x, int y, int radius) {
    setPlotArea(x, y, radius, Transparent);
  }

  public void setPlotArea(int x, int y, int radius, int bgColor) {
    cx = x;
    cy = y;
    r = radius;
    plotBg = bgColor;
  }

  private PolarLayer add(PolarLayer l) {
    layers.add(l);
    return l;
  }

  /** The angular axis: one spoke per label. */
  public static class AngularAxis {
    String[] labels;
    final TextBox style = new TextBox();

    public TextBox setLabels(String[] labels) {
      this.labels = labels;
      return style;
    }
  }

  /** A polar layer: a filled area or a line through the data. */
  public static class PolarLayer {
    final double[] data;
    final int color;
    final String name;
    final boolean area;
    float lineWidth = 1;

    PolarLayer(double[] data, int color, String name, boolean area) {
      this.data = data;
      this.color = color;
      this.name = name;
      this.area = area;
    }

    public void setLineWidth(int width) {
      lineWidth = width;
    }
  }

  @Override
  void paint(Graphics2D g) {
    int n = angular.labels != null ? angular.labels.length : 0;
    double max = 0;
    for (PolarLayer l : layers) {
      n = Math.max(n, l.data.length);
      for (double v : l.data)
        max = Math.max(max, v < NoValue ? v : 0);
    }
    if (n == 0)
      return;
    // The radial scale is always chosen here, with about four rings from zero. ChartDirector's
    // PolarChart lets callers set it through radialAxis(), which this stub lacks.
    double unit = NumberAxis.createStandardTickUnits().getCeilingTickUnit(max > 0 ? max / 4 : 1).getSize();
    double top = Math.max(unit, Math.ceil(max / unit - 1e-9) * unit);
    fill(g, new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r), plotBg);
    g.setStroke(new BasicStroke(1));
    g.setColor(color(0xc0c0c0));
    for (double v = unit; v <= top + 1e-9 * unit; v += unit)
      g.draw(web(new double[0], v / top, n));
    for (int i = 0; i < n; i++)
      g.draw(new Line2D.Double(cx, cy, cx + r * Math.sin(angle(i, n)), cy - r * Math.cos(angle(i, n))));
    TextBox small = new TextBox();
    small.color = 0x808080;
    small.size = Math.max(6, angular.style.size - 1);
    for (double v = unit; v <= top + 1e-9 * unit; v += unit)
      small.drawText(g, value(v, null), cx + 2, cy - r * v / top, BottomLeft, 0, false);
    for (int k = layers.size() - 1; k >= 0; k--) {
      PolarLayer l = layers.get(k);
      GeneralPath p = web(l.data, top, n);
      if (l.area)
        fill(g, p, l.color);
      else {
        g.setColor(color(l.color));
        g.setStroke(new BasicStroke(l.lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.draw(p);
      }
      for (int i = 0; i < l.data.length; i++) {
        double v = Math.max(0, l.data[i] < NoValue ? l.data[i] : 0) / top * r, a = angle(i, n), val = l.data[i];
        String lab = angular.labels != null && i < angular.labels.length ? angular.labels[i] : "";
        hot(new Ellipse2D.Double(cx + v * Math.sin(a) - 4, cy - v * Math.cos(a) - 4, 8, 8),
            f -> "value".equals(f) ? (Object) val : "label".equals(f) ? lab : "dataSetName".equals(f) ? l.name : null, "{label}: {value}");
      }
    }
    for (int i = 0; i < n && angular.labels != null && i < angular.labels.length; i++) {
      double a = angle(i, n), s = Math.sin(a), c = Math.cos(a);
      int anchor = Math.abs(s) < 0.2 ? (c > 0 ? BottomCenter : TopCenter) : s > 0 ? Left : Right;
      angular.style.drawText(g, angular.labels[i], cx + (r + 6) * s, cy - (r + 6) * c, anchor, angular.style.maxWidth, true);
    }
  }

  private static double angle(int i, int n) {
    return 2 * Math.PI * i / n;
  }

  /** Polygon through the data (or, with no data, a ring at {@code scale} of the radius). */
  private GeneralPath web(double[] data, double scale, int n) {
    GeneralPath p = new GeneralPath();
    for (int i = 0; i < n; i++) {
      double v = data.length == 0 ? scale * r : i < data.length && data[i] < NoValue ? Math.max(0, data[i]) / scale * r : 0;
      double px = cx + v * Math.sin(angle(i, n)), py = cy - v * Math.cos(angle(i, n));
      if (i == 0)
        p.moveTo(px, py);
      else
        p.lineTo(px, py);
    }
    p.closePath();
    return p;
  }

  @Override
  List<LegendBox.Key> keys() {
    List<LegendBox.Key> k = new ArrayList<>();
    for (PolarLayer l : layers)
      if (l.name != null && !l.name.isEmpty())
        k.add(new LegendBox.Key(l.name, l.area ? 0 : 1, l.color, Transparent, 0, l.lineWidth));
    return k;
  }
}
