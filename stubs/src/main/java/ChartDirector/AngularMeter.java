// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jfree.chart.plot.dial.AbstractDialLayer;
import org.jfree.chart.plot.dial.ArcDialFrame;
import org.jfree.chart.plot.dial.DialCap;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.data.general.DefaultValueDataset;

/**
 * The angular meter (gauge), drawn by a JFreeChart DialPlot with the caller's centre, radius, angles
 * (degrees clockwise from 12 o'clock), scale, coloured zones, pointers and labels.
 */
public class AngularMeter extends Chart {
  int cx, cy, r;
  double a0 = -135, a1 = 135, lo = 0, hi = 100, major = 10, minor = 5;
  String labelFormat = "{value}";
  final Map<Double, String> labels = new TreeMap<>();
  final List<double[]> zones = new ArrayList<>(), pointers = new ArrayList<>();

  public AngularMeter(int width, int height) {
    super(width, height, 0xffffff, Transparent, 0);
    cx = width / 2;
    cy = height / 2;
    r = Math.min(width, height) * 4 / 10;
  }

  /** Shows {@code text} instead of the scale label at {@code value}. */
  public void addLabel(double value, String text) {
    labels.put(value, text);
  }

  /**
   * Returns nothing here, where ChartDirector returns a MeterPointer for further styling.
   * backColor is stored but never drawn: paint fills and outlines the needle with fillColor,
   * whereas ChartDirector draws the pointer's edge in that colour.
   */
  public void addPointer(double value, int fillColor, int backColor) {
    pointers.add(new double[] {value, fillColor, backColor});
  }

  /** A zone of the scale between two radii (pixels). */
  public void addZone(double startValue, double endValue, double innerRadius, double outerRadius, int color) {
    zones.add(new double[] {startValue, endValue, innerRadius, outerRadius, color});
  }

  public void setLabelFormat(String format) {
    labelFormat = format;
  }

  public void setMeter(int x, int y, int radius, double startAngle, double endAngle) {
    cx = x;
    cy = y;
    r = radius;
    a0 = startAngle;
    a1 = endAngle;
  }

  /** Scale from {@code lower} to {@code upper}, major ticks (labelled) and minor ticks; micro ticks are not drawn. */
  public void setScale(double lower, double upper, double majorInc, double minorInc, double microInc) {
    lo = lower;
    hi = upper;
    major = majorInc;
    minor = minorInc;
  }

  @Override
  void paint(Graphics2D g) {
    DialPlot p = new DialPlot();
    Rectangle2D area = new Rectangle2D.Double(cx - r, cy - r, 2 * r, 2 * r);
    ArcDialFrame frame = new ArcDialFrame(90 - a0, a0 - a1) {
      @Override
      public void draw(Graphics2D g2, DialPlot plot, Rectangle2D f, Rectangle2D view) {
        g2.setPaint(Color.GRAY);
        g2.setStroke(new BasicStroke(2));
        g2.draw(new Arc2D.Double(f, getStartAngle(), getExtent(), Arc2D.OPEN));
      }
    };
    frame.setInnerRadius(0);
    frame.setOuterRadius(1);
    p.setDialFrame(frame);
    StandardDialScale scale = new StandardDialScale(lo, hi, 90 - a0, a0 - a1, major > 0 ? major : hi - lo,
        major > 0 && minor > 0 ? Math.max(0, (int) Math.round(major / minor) - 1) : 0) {
      @Override
      public boolean isClippedToWindow() {
        return false;
      }
    };
    scale.setTickRadius(0.97);
    scale.setMajorTickLength(0.07);
    scale.setMinorTickLength(0.035);
    scale.setMajorTickPaint(Color.BLACK);
    scale.setMinorTickPaint(Color.BLACK);
    scale.setTickLabelOffset(0.14);
    scale.setTickLabelFont(TextBox.font("Arial", 8));
    scale.setTickLabelPaint(Color.BLACK);
    scale.setTickLabelFormatter(new NumberFormat() {
      @Override
      public StringBuffer format(double v, StringBuffer sb, FieldPosition pos) {
        String l = labels.get(v);
        return sb.append(l != null ? l : Chart.format(labelFormat, k -> "value".equals(k) ? v : null, false));
      }

      @Override
      public StringBuffer format(long v, StringBuffer sb, FieldPosition pos) {
        return format((double) v, sb, pos);
      }

      @Override
      public Number parse(String s, ParsePosition pos) {
        return null;
      }
    });
    for (double[] z : zones)
      p.addLayer(new AbstractDialLayer() {
        @Override
        public boolean isClippedToWindow() {
          return true;
        }

        @Override
        public void draw(Graphics2D g2, DialPlot plot, Rectangle2D f, Rectangle2D view) {
          double s = scale.valueToAngle(z[0]), e = scale.valueToAngle(z[1]);
          Area band = new Area(new Arc2D.Double(DialPlot.rectangleByRadius(f, z[3] / r, z[3] / r), s, e - s, Arc2D.PIE));
          if (z[2] > 0) {
            Ellipse2D inner = new Ellipse2D.Double();
            inner.setFrame(DialPlot.rectangleByRadius(f, z[2] / r, z[2] / r));
            band.subtract(new Area(inner));
          }
          fill(g2, band, (int) z[4]);
        }
      });
    p.addScale(0, scale);
    p.addLayer(scale);
    for (int i = 0; i < pointers.size(); i++) {
      double[] pt = pointers.get(i);
      p.setDataset(i, new DefaultValueDataset(pt[0]));
      DialPointer.Pointer needle = new DialPointer.Pointer(i);
      needle.setRadius(0.85);
      needle.setWidthRadius(0.03);
      needle.setFillPaint(color((int) pt[1]));
      needle.setOutlinePaint(color((int) pt[1]));
      p.addPointer(needle);
    }
    DialCap cap = new DialCap();
    cap.setRadius(0.06);
    cap.setFillPaint(pointers.isEmpty() ? Color.DARK_GRAY : color((int) pointers.get(0)[1]));
    cap.setOutlineStroke(new BasicStroke(1));
    p.setCap(cap);
    p.draw(g, area, null, null, null);
    for (double[] pt : pointers) {
      double a = Math.toRadians(scale.valueToAngle(pt[0]));
      double v = pt[0];
      hot(new Ellipse2D.Double(cx + 0.85 * r * Math.cos(a) - 5, cy - 0.85 * r * Math.sin(a) - 5, 10, 10),
          k -> "value".equals(k) ? (Object) v : null, "{value}");
    }
  }
}
