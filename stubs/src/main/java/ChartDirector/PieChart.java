// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.chart.util.Rotation;
import org.jfree.data.general.DefaultPieDataset;

/**
 * The pie chart, drawn by a JFreeChart PiePlot (PiePlot3D with a depth) at the caller's centre and radius;
 * sector labels and legend are drawn with Java2D.
 */
public class PieChart extends Chart {
  double[] data = {};
  String[] labels = {};
  int cx, cy, r, depth, explode = -1, sectorStyle;
  double start;
  String labelFormat = "{label} ({percent}%)";
  final TextBox labelStyle = new TextBox();
  final List<Sector> sectors = new ArrayList<>();
  final List<String[]> fields = new ArrayList<>();

  public PieChart(int width, int height) {
    super(width, height, 0xffffff, Transparent, 0);
    cx = width / 2;
    cy = height / 2;
    r = Math.min(width, height) * 35 / 100;
  }

  /** A sector, to give it its own colour or label format. */
  public Sector sector(int i) {
    while (sectors.size() <= i)
      sectors.add(new Sector());
    return sectors.get(i);
  }

  public void set3D(int depth) {
    this.depth = depth;
  }

  /** A 3D depth in pixels; the view angle is not used. */
  public void set3D(int depth, double angle) {
    // Unlike ChartDirector, which tilts the 3D pie by this view angle in degrees, this stub drops
    // it, so every 3D pie here is drawn at PiePlot3D's own fixed tilt.
    this.depth = depth;
  }

  public void setData(double[] data, String[] labels) {
    this.data = data;
    this.labels = labels;
  }

  public void setExplode(int sector) {
    explode = sector;
  }

  public void setLabelFormat(String format) {
    labelFormat = format;
  }

  public TextBox setLabelStyle(String font, double fontSize) {
    labelStyle.setFontStyle(font);
    labelStyle.size = fontSize;
    return labelStyle;
  }

  public void setPieSize(int x, int y, int radius) {
    cx = x;
    cy = y;
    r = radius;
  }

  /** A non-zero style draws a light edge around each sector. */
  public void setSectorStyle(int style) {
    // In this stub every non-zero style gives the same white sector outline; ChartDirector instead
    // uses the style value to choose a shading effect for the sectors.
    sectorStyle = style;
  }

  /** Angle of the first sector's start, in degrees clockwise from 12 o'clock. */
  public void setStartAngle(double angle) {
    start = angle;
  }

  /** Extra text per sector, named {fieldN} in the templates. */
  public void addExtraField(String[] texts) {
    fields.add(texts);
  }

  /** A sector of the pie. */
  public static class Sector {
    Integer color;
    String labelFormat;

    public void setColor(int color) {
      this.color = color;
    }

    public void setLabelFormat(String format) {
      labelFormat = format;
    }
  }

  int colorOf(int i) {
    Integer c = i < sectors.size() ? sectors.get(i).color : null;
    return c != null ? c : PALETTE[3 + i % (PALETTE.length - 3)];
  }

  double total() {
    double t = 0;
    for (double v : data)
      t += v > 0 && v < NoValue ? v : 0;
    return t;
  }

  Function<String, Object> fields(int i) {
    double total = total(), v = data[i];
    return k -> {
      switch (k) {
        case "value": return v;
        case "label": return i < labels.length ? labels[i] : "";
        case "percent": return total > 0 ? Math.round(Math.max(0, v) / total * 10000) / 100.0 : 0.0;
        case "sector": return i;
        default:
      }
      int n = k.matches("field\\d+") ? Integer.parseInt(k.substring(5)) : -1;
      return n >= 0 && n < fields.size() && i < fields.get(n).length ? fields.get(n)[i] : null;
    };
  }

  @Override
  void paint(Graphics2D g) {
    DefaultPieDataset<Integer> ds = new DefaultPieDataset<>();
    for (int i = 0; i < data.length; i++)
      ds.setValue((Integer) i, (Number) (data[i] > 0 && data[i] < NoValue ? data[i] : 0.0));
    @SuppressWarnings("unchecked")
    PiePlot<Integer> p = depth > 0 ? new PiePlot3D(ds) : new PiePlot<>(ds);
    p.setInteriorGap(0);
    p.setLabelGenerator(null);
    p.setLabelLinkMargin(0);
    p.setShadowPaint(null);
    p.setBackgroundPaint(null);
    p.setOutlineVisible(false);
    p.setInsets(RectangleInsets.ZERO_INSETS);
    p.setStartAngle(90 - start);
    p.setDirection(Rotation.CLOCKWISE);
    p.setSectionOutlinesVisible(sectorStyle != 0);
    p.setDefaultSectionOutlinePaint(Color.WHITE);
    for (int i = 0; i < data.length; i++)
      p.setSectionPaint(i, color(colorOf(i)));
    double e = 0;
    if (explode >= 0 && explode < data.length) {
      e = 0.1;
      p.setExplodePercent(explode, e);
    }
    double big = r * (1 + e);
    Rectangle2D area = new Rectangle2D.Double(cx - big, cy - big, 2 * big, 2 * big);
    if (depth > 0) {
      ((PiePlot3D) p).setDepthFactor(Math.min(0.5, depth / (2 * big)));
      area.setRect(area.getX(), area.getY() + depth / 2.0, area.getWidth(), area.getHeight());
    }
    JFreeChart jc = new JFreeChart(null, null, p, false);
    jc.setBackgroundPaint(null);
    jc.setBorderVisible(false);
    jc.setPadding(RectangleInsets.ZERO_INSETS);
    jc.setAntiAlias(true);
    ChartRenderingInfo info = new ChartRenderingInfo();
    jc.draw(g, area, info);
    for (Object o : info.getEntityCollection().getEntities())
      if (o instanceof PieSectionEntity) {
        int i = ((PieSectionEntity) o).getSectionIndex();
        hot(((PieSectionEntity) o).getArea(), fields(i), "{label}: {value} ({percent}%)");
      }
    // labels around the pie
    double total = total(), run = 0, ry = depth > 0 ? r - depth / 2.0 : r;
    for (int i = 0; i < data.length && total > 0; i++) {
      double v = data[i] > 0 && data[i] < NoValue ? data[i] : 0;
      double a = Math.toRadians(90 - start - (run + v / 2) / total * 360);
      run += v;
      String fmt = i < sectors.size() && sectors.get(i).labelFormat != null ? sectors.get(i).labelFormat : labelFormat;
      String s = format(fmt, fields(i), false);
      if (s.trim().isEmpty())
        continue;
      double c = Math.cos(a), sn = Math.sin(a), yc = depth > 0 ? cy - depth / 2.0 : cy;
      g.setColor(Color.GRAY);
      g.setStroke(new BasicStroke(1));
      double out = i == explode ? r * e : 0;
      g.draw(new Line2D.Double(cx + c * (r + out), yc - sn * (ry + out), cx + c * (r + out + 10), yc - sn * (ry + out + 10)));
      int anchor = Math.abs(c) < 0.2 ? (sn > 0 ? BottomCenter : TopCenter) : c > 0 ? Left : Right;
      labelStyle.drawText(g, s, cx + c * (r + out + 12), yc - sn * (ry + out + 12), anchor, labelStyle.maxWidth, true);
    }
  }

  @Override
  List<LegendBox.Key> keys() {
    List<LegendBox.Key> k = new ArrayList<>();
    for (int i = 0; i < data.length; i++)
      k.add(new LegendBox.Key(format(legend.text == null ? "{label}" : legend.text, fields(i), false), 0, colorOf(i), Transparent, 0, 1));
    return k;
  }
}
