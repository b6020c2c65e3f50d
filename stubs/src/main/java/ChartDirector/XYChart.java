// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Function;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.SeriesRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.ClusteredXYBarRenderer;
import org.jfree.chart.renderer.xy.StackedXYBarRenderer;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.xy.DefaultTableXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The XY chart (bar, line, area, scatter/bubble and box/Gantt layers, two value axes, label and date axes,
 * marks, swapped axes). The data are drawn by a JFreeChart XYPlot into the caller's plot area; background,
 * grid, axes, marks, labels and legend are drawn with Java2D. Layers added first are drawn on top.
 */
public class XYChart extends Chart {
  final Axis x = new Axis(true), y = new Axis(false), y2 = new Axis(false);
  final List<Layer> layers = new ArrayList<>();
  PlotArea plot;
  boolean swap, originAxes, yRight;

  public XYChart(int width, int height) {
    this(width, height, 0xffffff, Transparent, 0);
  }

  public XYChart(int width, int height, int bgColor, int edgeColor, int raisedEffect) {
    super(width, height, bgColor, edgeColor, raisedEffect);
    plot = new PlotArea(width / 10, height / 10, width * 8 / 10, height * 8 / 10, 0xffffff, Transparent, 0xc0c0c0, 0xc0c0c0, Transparent);
  }

  public Axis xAxis() {
    return x;
  }

  public Axis yAxis() {
    return y;
  }

  public Axis yAxis2() {
    return y2;
  }

  public PlotArea setPlotArea(int x, int y, int width, int height) {
    return setPlotArea(x, y, width, height, 0xffffff, Transparent, 0xc0c0c0);
  }

  public PlotArea setPlotArea(int x, int y, int width, int height, int bgColor, int altBgColor, int edgeColor) {
    return setPlotArea(x, y, width, height, bgColor, altBgColor, edgeColor, 0xc0c0c0, Transparent);
  }

  public PlotArea setPlotArea(int x, int y, int width, int height, int bgColor, int altBgColor, int edgeColor,
      int hGridColor, int vGridColor) {
    plot = new PlotArea(x, y, width, height, bgColor, altBgColor, edgeColor, hGridColor, vGridColor);
    return plot;
  }

  public void swapXY() {
    swap = true;
  }

  public void setAxisAtOrigin() {
    originAxes = true;
  }

  public void setYAxisOnRight() {
    yRight = true;
  }

  public BarLayer addBarLayer2(int dataCombineMethod, int depth) {
    return add(new BarLayer(this, dataCombineMethod, depth));
  }

  public LineLayer addLineLayer2() {
    return add(new LineLayer(this, Layer.LINE));
  }

  /** An area layer of one data set (its 3D depth is not drawn). */
  public LineLayer addAreaLayer(double[] data, int color, String name, int depth) {
    LineLayer l = add(new LineLayer(this, Layer.AREA));
    l.addDataSet(data, color, name);
    return l;
  }

  public ScatterLayer addScatterLayer(double[] xData, double[] yData, String name, int symbol, int symbolSize, int fillColor) {
    return addScatterLayer(xData, yData, name, symbol, symbolSize, fillColor, fillColor);
  }

  public ScatterLayer addScatterLayer(double[] xData, double[] yData, String name, int symbol, int symbolSize,
      int fillColor, int edgeColor) {
    ScatterLayer l = add(new ScatterLayer(this));
    l.xData = xData;
    DataSet d = l.addDataSet(yData, fillColor, name);
    d.symbol = symbol;
    d.symbolSize = symbolSize;
    d.edge = edgeColor;
    return l;
  }

  /** Boxes from {@code bottom} to {@code top}; the whisker values are not drawn. */
  public BoxWhiskerLayer addBoxWhiskerLayer(double[] top, double[] bottom, double[] max, double[] min, double[] mid,
      int fillColor, int whiskerColor, int edgeColor) {
    // The whisker colour is ignored as well, and only the box fill and edge colours are used;
    // ChartDirector draws whiskers to max and min and a mark at mid.
    return add(new BoxWhiskerLayer(this, top, bottom, fillColor, null, edgeColor));
  }

  /** Boxes from {@code bottom} to {@code top}, each in its own colour; the whisker values are not drawn. */
  public BoxWhiskerLayer addBoxWhiskerLayer2(double[] top, double[] bottom, double[] max, double[] min, double[] mid,
      int[] colors) {
    return add(new BoxWhiskerLayer(this, top, bottom, PALETTE[3], colors, Transparent));
  }

  private <T extends Layer> T add(T l) {
    layers.add(l);
    return l;
  }

  // ---------------------------------------------------------------- drawing

  @Override
  void paint(Graphics2D g) {
    Rectangle2D pa = new Rectangle2D.Double(plot.x, plot.y, plot.w, plot.h);
    XYPlot p = new XYPlot();
    p.setOrientation(swap ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL);
    p.setBackgroundPaint(null);
    p.setOutlineVisible(false);
    p.setDomainGridlinesVisible(false);
    p.setRangeGridlinesVisible(false);
    p.setInsets(RectangleInsets.ZERO_INSETS);
    p.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
    AxisSpace space = new AxisSpace();
    space.setTop(pa.getMinY());
    space.setLeft(pa.getMinX());
    space.setBottom(height - pa.getMaxY());
    space.setRight(width - pa.getMaxX());
    p.setFixedDomainAxisSpace(space);
    p.setFixedRangeAxisSpace(space);
    boolean hasY2 = false;
    for (Layer l : layers)
      for (DataSet d : l.dataSets)
        hasY2 |= d.y2;
    p.setDomainAxis(x.create());
    p.setRangeAxis(0, y.create());
    if (hasY2)
      p.setRangeAxis(1, y2.create());
    List<Object[]> groups = new ArrayList<>();
    for (Layer l : layers)
      for (int s = 0; s < (hasY2 ? 2 : 1); s++)
        if (l.uses(s == 1)) {
          int i = groups.size();
          XYDataset ds = l.dataset(s == 1, 0);
          groups.add(new Object[] {l, s == 1, ds});
          p.setDataset(i, ds);
          p.setRenderer(i, l.renderer(s == 1));
          p.mapDatasetToRangeAxis(i, s);
        }
    for (Layer l : layers)
      if (l.kind == Layer.BAR && ((BarLayer) l).combine == 4)
        for (DataSet d : l.dataSets)
          (d.y2 ? y2 : y).percent = true;
    p.configureDomainAxes();
    p.configureRangeAxes();
    double domainLen = swap ? pa.getHeight() : pa.getWidth(), rangeLen = swap ? pa.getWidth() : pa.getHeight();
    x.scale(domainLen);
    y.scale(rangeLen);
    if (hasY2)
      y2.scale(rangeLen);
    for (int i = 0; i < groups.size(); i++) {
      Layer l = (Layer) groups.get(i)[0];
      if (l.kind == Layer.BOX) {
        BoxWhiskerLayer b = (BoxWhiskerLayer) l;
        double units = b.dataWidth < 0 ? 0.6 : b.dataWidth * x.na.getRange().getLength() / domainLen;
        XYDataset ds = l.dataset((Boolean) groups.get(i)[1], units);
        groups.get(i)[2] = ds;
        p.setDataset(i, ds);
      }
    }
    RectangleEdge xEdge = swap ? RectangleEdge.LEFT : RectangleEdge.BOTTOM;
    RectangleEdge yEdge = swap ? (yRight ? RectangleEdge.TOP : RectangleEdge.BOTTOM) : (yRight ? RectangleEdge.RIGHT : RectangleEdge.LEFT);
    x.edge = xEdge;
    y.edge = yEdge;
    y2.edge = RectangleEdge.opposite(yEdge);

    // background, bands, texts under the data, grid
    fill(g, pa, plot.bg);
    Axis side = swap ? x : y, across = swap ? y : x;
    if (visible(plot.altBg)) {
      List<Double> pos = new ArrayList<>();
      for (double v : side.gridValues())
        pos.add(side.px(v, pa));
      pos.add(pa.getMinY());
      pos.add(pa.getMaxY());
      pos.sort(null);
      for (int i = 1; i < pos.size(); i += 2)
        fill(g, new Rectangle2D.Double(pa.getMinX(), pos.get(i - 1), pa.getWidth(), pos.get(i) - pos.get(i - 1)), plot.altBg);
    }
    drawTexts(g, true);
    grid(g, side, pa, plot.hGrid, plot.hGridWidth);
    grid(g, across, pa, plot.vGrid, plot.vGridWidth);

    // the data, through JFreeChart
    JFreeChart jc = new JFreeChart(null, null, p, false);
    jc.setBackgroundPaint(null);
    jc.setBorderVisible(false);
    jc.setPadding(RectangleInsets.ZERO_INSETS);
    jc.setAntiAlias(true);
    ChartRenderingInfo info = new ChartRenderingInfo();
    jc.draw(g, new Rectangle2D.Double(0, 0, width, height), info);
    List<Object[]> items = new ArrayList<>();
    for (Object o : info.getEntityCollection().getEntities()) {
      if (!(o instanceof XYItemEntity))
        continue;
      XYItemEntity e = (XYItemEntity) o;
      for (Object[] gr : groups)
        if (gr[2] == e.getDataset()) {
          Layer l = (Layer) gr[0];
          int d = l.kind == Layer.BOX || l.kind == Layer.SCATTER ? 0 : e.getSeriesIndex(), i = e.getItem();
          double v = l.kind == Layer.BOX ? ((BoxWhiskerLayer) l).top[i] : l.dataSets.get(d).data[i];
          Function<String, Object> f = l.fields(d, i, v);
          hot(e.getArea(), f, l.kind == Layer.BOX ? "{field0}" : "{dataSetName} {xLabel}: {value}");
          items.add(new Object[] {l, d, i, v, e.getArea(), f});
        }
    }
    for (Axis a : hasY2 ? new Axis[] {x, y, y2} : new Axis[] {x, y})
      for (Mark m : a.marks)
        if (a.inRange(m.value)) {
          double v = a.px(m.value, pa);
          g.setColor(paint(m.lineColor));
          g.setStroke(stroke(m.lineColor, 1));
          g.draw(a.horizontal() ? new Line2D.Double(v, pa.getMinY(), v, pa.getMaxY()) : new Line2D.Double(pa.getMinX(), v, pa.getMaxX(), v));
        }
    border(g, pa, plot.edge, 0, plot.bg);
    axis(g, x, y, pa);
    axis(g, y, x, pa);
    if (hasY2)
      axis(g, y2, x, pa);

    // data labels, then the stack totals
    for (Object[] it : items) {
      Layer l = (Layer) it[0];
      int di = (Integer) it[1];
      String fmt = di < l.dataSets.size() && l.dataSets.get(di).labelFormat != null ? l.dataSets.get(di).labelFormat : l.labelFormat;
      if (fmt == null)
        continue;
      Rectangle2D r = ((Shape) it[4]).getBounds2D();
      TextBox st = l.style();
      @SuppressWarnings("unchecked")
      String s = format(fmt, (Function<String, Object>) it[5], false);
      boolean bar = l.kind == Layer.BAR, neg = bar && (Double) it[3] < 0;
      // inside the item at the style's alignment; boxes and stacked bars centred; others beyond the value end
      int an = st.align >= 0 ? st.align : l.kind == Layer.BOX || bar && ((BarLayer) l).combine != 3 ? Center
          : bar && swap ? (neg ? Right : Left) : neg ? TopCenter : BottomCenter;
      int col = (an - 1) % 3, row = (an - 1) / 3;
      double px = col == 0 ? r.getMinX() : col == 2 ? r.getMaxX() : r.getCenterX(), py = row == 2 ? r.getMinY() : row == 0 ? r.getMaxY() : r.getCenterY();
      if (st.align < 0 && an != Center) {
        px = an == Left ? r.getMaxX() + 2 : an == Right ? r.getMinX() - 2 : px;
        py = an == BottomCenter ? r.getMinY() - 2 : an == TopCenter ? r.getMaxY() + 2 : py;
      }
      st.drawText(g, s, px, py, an, st.maxWidth, true);
    }
    for (Layer l : layers)
      if (l.kind == Layer.BAR && l.aggregateFormat != null && ((BarLayer) l).combine != 3)
        for (int i = 0; i < l.count(); i++) {
          double sum = 0;
          for (DataSet d : l.dataSets)
            sum += i < d.data.length && Math.abs(d.data[i]) < NoValue && d.data[i] > 0 ? d.data[i] : 0;
          double total = ((BarLayer) l).combine == 4 ? (sum > 0 ? 100 : 0) : sum;
          double xp = x.px(l.xAt(i), pa), vp = y.px(total, pa);
          String s = format(l.aggregateFormat, l.fields(0, i, sum), false);
          if (swap)
            l.style().drawText(g, s, vp + 2, xp, Left, 0, true);
          else
            l.style().drawText(g, s, xp, vp - 2, BottomCenter, 0, true);
        }
  }

  private void grid(Graphics2D g, Axis a, Rectangle2D pa, int color, int w) {
    if (!visible(color) || w <= 0)
      return;
    g.setColor(paint(color));
    g.setStroke(stroke(color, w));
    for (double v : a.gridValues()) {
      double p = a.px(v, pa);
      g.draw(a.horizontal() ? new Line2D.Double(p, pa.getMinY(), p, pa.getMaxY()) : new Line2D.Double(pa.getMinX(), p, pa.getMaxX(), p));
    }
  }

  /** Axis line, ticks, labels, mark labels and title, on the axis' side of the plot area. */
  private void axis(Graphics2D g, Axis a, Axis other, Rectangle2D pa) {
    boolean h = a.horizontal();
    int out = a.edge == RectangleEdge.BOTTOM || a.edge == RectangleEdge.RIGHT ? 1 : -1;
    double base = a.edge == RectangleEdge.BOTTOM ? pa.getMaxY() : a.edge == RectangleEdge.TOP ? pa.getMinY()
        : a.edge == RectangleEdge.LEFT ? pa.getMinX() : pa.getMaxX();
    if (originAxes && other.inRange(0))
      base = other.px(0, pa);
    if (visible(a.color)) {
      g.setColor(color(a.color));
      g.setStroke(new BasicStroke(1));
      g.draw(h ? new Line2D.Double(pa.getMinX(), base, pa.getMaxX(), base) : new Line2D.Double(base, pa.getMinY(), base, pa.getMaxY()));
      for (double v : a.tickValues()) {
        double p = a.px(v, pa);
        g.draw(h ? new Line2D.Double(p, base, p, base + 3 * out) : new Line2D.Double(base, p, base + 3 * out, p));
      }
    }
    double extent = 4;
    TextBox ls = a.labelStyle;
    int anchor = h ? (out > 0 ? (ls.angle == 0 || Math.abs(ls.angle) == 90 ? TopCenter : ls.angle > 0 ? TopRight : TopLeft) : BottomCenter)
        : (out > 0 ? Left : Right);
    List<Object[]> labels = a.tickLabels();
    for (Mark m : a.marks)
      if (m.align < 0 && m.text != null && !m.text.isEmpty())
        labels.add(new Object[] {m.value, m.text, m});
    for (Object[] t : labels) {
      double v = (Double) t[0];
      String s = (String) t[1];
      if (s == null || s.isEmpty() || !a.inRange(v))
        continue;
      TextBox st = t.length > 2 ? (TextBox) t[2] : ls;
      double p = a.px(v, pa);
      int an = t.length > 2 ? (h ? (out > 0 ? (st.angle == 0 || Math.abs(st.angle) == 90 ? TopCenter : st.angle > 0 ? TopRight : TopLeft) : BottomCenter)
          : (out > 0 ? Left : Right)) : anchor;
      Rectangle2D r = st.drawText(g, s, h ? p : base + 5 * out, h ? base + 5 * out : p, an, st.maxWidth, true);
      extent = Math.max(extent, h ? (out > 0 ? r.getMaxY() - base : base - r.getMinY()) : (out > 0 ? r.getMaxX() - base : base - r.getMinX()));
    }
    for (Mark m : a.marks)
      if (m.align >= 0 && m.text != null && !m.text.isEmpty() && a.inRange(m.value)) {
        double p = a.px(m.value, pa);
        int col = (m.align - 1) % 3, row = (m.align - 1) / 3;
        if (h)
          m.drawText(g, m.text, col == 0 ? p - 2 : col == 2 ? p + 2 : p, row == 2 ? pa.getMinY() + 2 : row == 0 ? pa.getMaxY() - 2 : pa.getCenterY(),
              row * 3 + (col == 0 ? 2 : col == 2 ? 0 : 1) + 1, m.maxWidth, true);
        else
          m.drawText(g, m.text, col == 0 ? pa.getMinX() + 2 : col == 2 ? pa.getMaxX() - 2 : pa.getCenterX(), row == 2 ? p - 2 : row == 0 ? p + 2 : p,
              (row == 2 ? 0 : row == 0 ? 2 : 1) * 3 + col + 1, m.maxWidth, true);
      }
    if (a.title != null && a.title.text != null && !a.title.text.isEmpty()) {
      TextBox t = a.title;
      t.angle = h ? 0 : out < 0 ? 90 : 270;
      double off = extent + 4;
      if (h)
        t.drawText(g, t.text, pa.getCenterX(), base + off * out, out > 0 ? TopCenter : BottomCenter, t.maxWidth, true);
      else
        t.drawText(g, t.text, base + off * out, pa.getCenterY(), out > 0 ? Left : Right, t.maxWidth, true);
    }
  }

  @Override
  List<LegendBox.Key> keys() {
    List<LegendBox.Key> k = new ArrayList<>();
    for (Layer l : layers)
      for (DataSet d : l.dataSets)
        if (d.name != null && !d.name.isEmpty()) {
          String text = legend.text == null ? d.name : format(legend.text, f -> "dataSetName".equals(f) ? d.name : null, false);
          k.add(new LegendBox.Key(text, l.kind == Layer.LINE ? 1 : l.kind == Layer.SCATTER ? 2 : 0, d.color,
              l.kind == Layer.SCATTER ? d.edge : Transparent, l.kind == Layer.BAR || l.kind == Layer.AREA ? 0 : d.symbol,
              d.lineWidth > 0 ? d.lineWidth : l.lineWidth));
        }
    return k;
  }

  // ---------------------------------------------------------------- axes

  /** An axis of the XY chart: scale (linear, labels or dates), labels, marks and title. */
  public static class Axis {
    final boolean isX;
    final TextBox labelStyle = new TextBox();
    final List<Mark> marks = new ArrayList<>();
    String[] labels;
    TextBox title;
    String labelFormat, fmt1, fmt2;
    double lo = Double.NaN, hi = Double.NaN, minInc, topMargin = 0.05, bottomMargin = 0.05, zero = 1, dateInc, tickOffset, unit = 1;
    boolean dates, reverse, percent;
    int filter1, filter2, color = 0x000000;
    NumberAxis na;
    RectangleEdge edge;

    Axis(boolean isX) {
      this.isX = isX;
    }

    public Mark addMark(double value, int lineColor) {
      return addMark(value, lineColor, "");
    }

    public Mark addMark(double value, int lineColor, String text) {
      Mark m = new Mark(value, lineColor, text);
      marks.add(m);
      return m;
    }

    /** Margins above and below the data (fractions of the range); a zero affinity of 0 lets the scale leave 0 out. */
    public void setAutoScale(double topExtension, double bottomExtension, double zeroAffinity) {
      topMargin = topExtension;
      bottomMargin = bottomExtension;
      // Any positive zero affinity makes the automatic range include zero (see create), whereas
      // ChartDirector takes zeroAffinity as a degree between 0 and 1 of how readily the axis
      // starts at zero.
      zero = zeroAffinity;
    }

    /** Colour of the axis line and ticks. */
    public void setColors(int axisColor) {
      color = axisColor;
    }

    /** A date scale from {@code start} to {@code end}, ticks every {@code tickInc} seconds (months, weeks or days). */
    public void setDateScale(Date start, Date end, double tickInc) {
      dates = true;
      lo = CTime(start);
      hi = CTime(end);
      dateInc = tickInc;
    }

    public void setLabelFormat(String format) {
      labelFormat = format;
    }

    public TextBox setLabelStyle() {
      return labelStyle;
    }

    public TextBox setLabels(String[] labels) {
      this.labels = labels;
      return labelStyle;
    }

    public void setLinearScale(double lowerLimit, double upperLimit) {
      lo = lowerLimit;
      hi = upperLimit;
    }

    public void setMinTickInc(double inc) {
      minInc = inc;
    }

    /** Date labels: ticks passing the first filter take the first format, the others passing the second filter the second. */
    public void setMultiFormat(int filter1, String format1, int filter2, String format2) {
      this.filter1 = filter1;
      this.filter2 = filter2;
      fmt1 = format1;
      fmt2 = format2;
    }

    public void setReverse() {
      reverse = true;
    }

    /** Moves the ticks and grid lines of a label axis by this part of a label slot. */
    public void setTickOffset(double offset) {
      tickOffset = offset;
    }

    public TextBox setTitle(String text) {
      title = new TextBox();
      title.font = "Arial Bold";
      title.text = text;
      return title;
    }

    NumberAxis create() {
      na = new NumberAxis();
      na.setVisible(false);
      na.setAutoRangeIncludesZero(zero > 0);
      na.setUpperMargin(reverse ? bottomMargin : topMargin);
      na.setLowerMargin(reverse ? topMargin : bottomMargin);
      return na;
    }

    /** Fixes the range (rounded out to whole ticks when automatic) and the tick step. */
    void scale(double pixels) {
      boolean fixed = true;
      double a = lo, b = hi;
      if (isX && labels != null && Double.isNaN(lo)) {
        a = -0.5;
        b = labels.length - 0.5;
      } else if ((Double.isNaN(lo) || Double.isNaN(hi)) && percent) {
        a = 0;
        b = 100;
      } else if (Double.isNaN(lo) || Double.isNaN(hi)) {
        a = na.getRange().getLowerBound();
        b = na.getRange().getUpperBound();
        fixed = false;
      }
      if (!(b - a > 1e-12 * Math.max(1, Math.abs(a))))
        b = a + 1;
      if (!dates && (labels == null || !isX)) {
        TickUnitSource src = minInc >= 1 ? NumberAxis.createIntegerTickUnits() : NumberAxis.createStandardTickUnits();
        unit = src.getCeilingTickUnit(Math.max((b - a) / Math.max(1, pixels / 32), minInc)).getSize();
        if (!fixed) {
          a = Math.floor(a / unit + 1e-9) * unit;
          b = Math.ceil(b / unit - 1e-9) * unit;
          if (b <= a)
            b = a + unit;
        }
      }
      na.setRange(a, b);
      na.setInverted(reverse);
    }

    boolean horizontal() {
      return edge == RectangleEdge.TOP || edge == RectangleEdge.BOTTOM;
    }

    double px(double v, Rectangle2D pa) {
      return na.valueToJava2D(v, pa, edge);
    }

    boolean inRange(double v) {
      return na.getRange().contains(v);
    }

    private boolean labelAxis() {
      return isX && labels != null;
    }

    List<Double> tickValues() {
      List<Double> r = new ArrayList<>();
      if (labelAxis()) {
        for (int i = -1; i <= labels.length; i++)
          if (inRange(i + tickOffset))
            r.add(i + tickOffset);
      } else
        for (Object[] t : tickLabels())
          r.add((Double) t[0]);
      return r;
    }

    List<Double> gridValues() {
      return tickValues();
    }

    /** Tick values with their label texts. */
    List<Object[]> tickLabels() {
      List<Object[]> r = new ArrayList<>();
      if (labelAxis()) {
        for (int i = 0; i < labels.length; i++)
          r.add(new Object[] {(double) i, labels[i]});
        return r;
      }
      double a = na.getRange().getLowerBound(), b = na.getRange().getUpperBound();
      if (!dates) {
        for (long k = (long) Math.ceil(a / unit - 1e-9); k <= (long) Math.floor(b / unit + 1e-9); k++)
          r.add(new Object[] {k * unit, label(k * unit, labelFormat)});
        return r;
      }
      Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      c.setTimeInMillis((long) Math.ceil(a) * 1000);
      int field = Calendar.SECOND, step = (int) Math.max(1, Math.round(dateInc));
      if (dateInc >= 28 * 86400) {
        field = Calendar.MONTH;
        step = (int) Math.max(1, Math.round(dateInc / (30.436875 * 86400)));
      } else if (dateInc >= 7 * 86400) {
        field = Calendar.WEEK_OF_YEAR;
        step = (int) Math.round(dateInc / (7 * 86400));
      } else if (dateInc >= 86400) {
        field = Calendar.DAY_OF_MONTH;
        step = (int) Math.round(dateInc / 86400);
      }
      if (field != Calendar.SECOND) {
        long start = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (field == Calendar.MONTH)
          c.set(Calendar.DAY_OF_MONTH, 1);
        if (field == Calendar.WEEK_OF_YEAR)
          c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        while (c.getTimeInMillis() < start || field == Calendar.MONTH && c.get(Calendar.MONTH) % step != 0)
          c.add(field, field == Calendar.MONTH ? 1 : step);
      }
      int lastYear = -1, lastMonth = -1;
      for (; c.getTimeInMillis() <= b * 1000; c.add(field, step)) {
        double t = c.getTimeInMillis() / 1000.0;
        boolean year = c.get(Calendar.YEAR) != lastYear, month = year || c.get(Calendar.MONTH) != lastMonth;
        lastYear = c.get(Calendar.YEAR);
        lastMonth = c.get(Calendar.MONTH);
        String f = labelFormat != null ? labelFormat : "{value|yyyy-mm-dd}";
        if (fmt1 != null || fmt2 != null)
          f = pass(filter1, year, month) ? fmt1 : pass(filter2, year, month) ? fmt2 : null;
        r.add(new Object[] {t, f == null ? null : label(t, f)});
      }
      return r;
    }

    private static boolean pass(int filter, boolean year, boolean month) {
      return filter == START_OF_YEAR ? year : filter == START_OF_MONTH && month;
    }

    private static String label(double v, String f) {
      return format(f == null ? "{value}" : f, k -> "value".equals(k) ? v : null, false);
    }
  }

  // ---------------------------------------------------------------- layers

  /** A layer of the XY chart: its data sets, extra fields, data labels and borders. */
  public static class Layer {
    static final int BAR = 0, LINE = 1, AREA = 2, SCATTER = 3, BOX = 4;
    final XYChart chart;
    final int kind;
    final List<DataSet> dataSets = new ArrayList<>();
    final List<String[]> fields = new ArrayList<>();
    String labelFormat, aggregateFormat;
    TextBox labelStyle;
    int border = Transparent, effect;
    float lineWidth = 1;
    double[] xData;

    Layer(XYChart chart, int kind) {
      this.chart = chart;
      this.kind = kind;
    }

    public DataSet addDataSet(double[] data, int color, String name) {
      DataSet d = new DataSet(data, color, name);
      dataSets.add(d);
      return d;
    }

    public TextBox setDataLabelStyle() {
      return style();
    }

    public TextBox setDataLabelStyle(String font, double fontSize) {
      TextBox t = style();
      t.setFontStyle(font);
      t.size = fontSize;
      return t;
    }

    /** Extra text per point, named {fieldN} in the templates ({dsdiFieldN}: field N + data set index). */
    public void addExtraField(String[] texts) {
      fields.add(texts);
    }

    /** Label of each stack's total. */
    public void setAggregateLabelFormat(String format) {
      aggregateFormat = format;
    }

    public void setBorderColor(int color) {
      border = color;
    }

    /** Border colour and effect: a value from {@link Chart#softLighting(int)} shades the bars. */
    public void setBorderColor(int color, int effect) {
      border = color;
      this.effect = effect;
    }

    public void setDataLabelFormat(String format) {
      labelFormat = format;
    }

    public void setLineWidth(int width) {
      lineWidth = width;
    }

    public void setXData(double[] xData) {
      this.xData = xData;
    }

    TextBox style() {
      if (labelStyle == null)
        labelStyle = new TextBox();
      return labelStyle;
    }

    int count() {
      int n = kind == BOX ? ((BoxWhiskerLayer) this).top.length : 0;
      for (DataSet d : dataSets)
        n = Math.max(n, d.data.length);
      return n;
    }

    double xAt(int i) {
      return xData != null && i < xData.length ? xData[i] : i;
    }

    static double v(double[] a, int i) {
      return a != null && i < a.length && Math.abs(a[i]) < NoValue ? a[i] : Double.NaN;
    }

    boolean uses(boolean second) {
      if (kind == BOX)
        return !second;
      for (DataSet d : dataSets)
        if (d.y2 == second)
          return true;
      return false;
    }

    Function<String, Object> fields(int d, int i, double v) {
      return k -> {
        switch (k) {
          case "value": return v;
          case "x": return xAt(i);
          case "dataSet": return d;
          case "dataItem": return i;
          case "dataSetName": return d < dataSets.size() ? dataSets.get(d).name : "";
          case "label":
          case "xLabel":
            String[] l = chart.x.labels;
            int p = (int) Math.round(xAt(i));
            return l != null && p >= 0 && p < l.length ? l[p] : value(xAt(i), null);
          case "top": return kind == BOX ? v(((BoxWhiskerLayer) this).top, i) : v;
          case "bottom": return kind == BOX ? v(((BoxWhiskerLayer) this).bottom, i) : v;
          default:
        }
        int n = -1;
        if (k.matches("dsdiField\\d+"))
          n = Integer.parseInt(k.substring(9)) + d;
        else if (k.matches("field\\d+"))
          n = Integer.parseInt(k.substring(5));
        return n >= 0 && n < fields.size() && i < fields.get(n).length ? fields.get(n)[i] : null;
      };
    }

    /** The data of this layer on one value axis, as a JFreeChart dataset (box width in x units). */
    XYDataset dataset(boolean second, double boxWidth) {
      int n = count();
      if (kind == BOX) {
        BoxWhiskerLayer b = (BoxWhiskerLayer) this;
        XYIntervalSeries s = new XYIntervalSeries(0, false, true);
        for (int i = 0; i < n; i++) {
          double t = v(b.top, i), u = v(b.bottom, i), xv = xAt(i);
          s.add(xv, xv - boxWidth / 2, xv + boxWidth / 2, (t + u) / 2, Math.min(t, u), Math.max(t, u));
        }
        XYIntervalSeriesCollection c = new XYIntervalSeriesCollection();
        c.addSeries(s);
        return c;
      }
      boolean table = kind == BAR;
      DefaultTableXYDataset t = new DefaultTableXYDataset();
      XYSeriesCollection c = new XYSeriesCollection();
      for (int k = 0; k < dataSets.size(); k++) {
        DataSet d = dataSets.get(k);
        XYSeries s = new XYSeries(k, false, !table);
        for (int i = 0; i < n; i++) {
          double v = d.y2 == second ? v(d.data, i) : Double.NaN;
          if (kind == BAR && ((BarLayer) this).combine == 4 && !Double.isNaN(v)) {
            double sum = 0;
            for (DataSet o : dataSets)
              sum += Double.isNaN(v(o.data, i)) ? 0 : Math.abs(v(o.data, i));
            v = sum == 0 ? 0 : v / sum * 100;
          }
          s.add(kind == SCATTER ? v(xData, i) : xAt(i), v, false);
        }
        if (table)
          t.addSeries(s);
        else
          c.addSeries(s);
      }
      if (table) {
        t.setIntervalWidth(0.7);
        return t;
      }
      return c;
    }

    XYItemRenderer renderer(boolean second) {
      if (kind == BOX) {
        BoxWhiskerLayer b = (BoxWhiskerLayer) this;
        XYBarRenderer r = new XYBarRenderer() {
          @Override
          public Paint getItemPaint(int s, int i) {
            return color(b.colors != null && i < b.colors.length ? b.colors[i] : b.fill);
          }
        };
        r.setUseYInterval(true);
        r.setBarPainter(new StandardXYBarPainter());
        r.setShadowVisible(false);
        r.setDrawBarOutline(visible(border));
        r.setDefaultOutlinePaint(chart.paint(border));
        return r;
      }
      if (kind == BAR) {
        BarLayer b = (BarLayer) this;
        // Only combine methods 1 and 4 stack here. Every other method, overlay included, is
        // clustered side by side, whereas ChartDirector's overlay draws the data sets over one
        // another.
        XYBarRenderer r = b.combine == 1 || b.combine == 4 ? new StackedXYBarRenderer() {
          @Override
          public Paint getItemPaint(int s, int i) {
            return color(dataSets.get(s).color);
          }
        } : new ClusteredXYBarRenderer(0, false) {
          @Override
          public Paint getItemPaint(int s, int i) {
            return color(dataSets.get(s).color);
          }
        };
        r.setShadowVisible(false);
        r.setBarPainter(new Painter(b));
        return r;
      }
      if (kind == AREA) {
        XYAreaRenderer r = new XYAreaRenderer(XYAreaRenderer.AREA) {
          @Override
          public Paint getItemPaint(int s, int i) {
            return color(dataSets.get(s).color);
          }
        };
        r.setOutline(false);
        return r;
      }
      ScatterLayer sl = kind == SCATTER ? (ScatterLayer) this : null;
      XYLineAndShapeRenderer r = new XYLineAndShapeRenderer(kind == LINE, true) {
        @Override
        public Paint getItemPaint(int s, int i) {
          return color(dataSets.get(s).color);
        }

        @Override
        public Paint getItemFillPaint(int s, int i) {
          return getItemPaint(s, i);
        }

        @Override
        public Paint getItemOutlinePaint(int s, int i) {
          int e = dataSets.get(s).edge;
          return visible(e) ? color(e) : getItemPaint(s, i);
        }

        @Override
        public Stroke getItemStroke(int s, int i) {
          float w = dataSets.get(s).lineWidth;
          return new BasicStroke(w > 0 ? w : lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        }

        @Override
        public boolean getItemShapeVisible(int s, int i) {
          return dataSets.get(s).symbol != 0;
        }

        @Override
        public Shape getItemShape(int s, int i) {
          DataSet d = dataSets.get(s);
          return symbol(d.symbol, sl != null && sl.scale != null && i < sl.scale.length ? sl.scale[i] : d.symbolSize);
        }
      };
      r.setUseFillPaint(true);
      r.setUseOutlinePaint(true);
      r.setDefaultOutlineStroke(new BasicStroke(1));
      r.setDefaultEntityRadius(5);
      return r;
    }
  }

  /** Bars in the layer's shape, with its 3D depth, shading and border. */
  private static final class Painter implements XYBarPainter {
    final BarLayer l;

    Painter(BarLayer l) {
      this.l = l;
    }

    @Override
    public void paintBar(Graphics2D g, XYBarRenderer r, int row, int column, RectangularShape bar, RectangleEdge base) {
      Rectangle2D b = bar.getBounds2D();
      Color c = (Color) r.getItemPaint(row, column);
      double x = b.getX(), y = b.getY(), w = b.getWidth(), h = b.getHeight(), d = l.depth;
      boolean vertical = base == RectangleEdge.BOTTOM || base == RectangleEdge.TOP;
      if (d > 0) {
        GeneralPath top = new GeneralPath(), side = new GeneralPath();
        top.moveTo(x, y); top.lineTo(x + d, y - d); top.lineTo(x + w + d, y - d); top.lineTo(x + w, y); top.closePath();
        side.moveTo(x + w, y); side.lineTo(x + w + d, y - d); side.lineTo(x + w + d, y + h - d); side.lineTo(x + w, y + h); side.closePath();
        g.setColor(c.brighter());
        g.fill(top);
        g.setColor(c.darker());
        g.fill(side);
      }
      Shape s = b;
      GeneralPath p = new GeneralPath();
      if (l.shape == DiamondSymbol) {
        p.moveTo(b.getCenterX(), y); p.lineTo(x + w, b.getCenterY()); p.lineTo(b.getCenterX(), y + h); p.lineTo(x, b.getCenterY()); p.closePath();
        s = p;
      } else if (l.shape == TriangleSymbol) {
        if (base == RectangleEdge.BOTTOM) { p.moveTo(x, y + h); p.lineTo(b.getCenterX(), y); p.lineTo(x + w, y + h); }
        else if (base == RectangleEdge.TOP) { p.moveTo(x, y); p.lineTo(b.getCenterX(), y + h); p.lineTo(x + w, y); }
        else if (base == RectangleEdge.LEFT) { p.moveTo(x, y); p.lineTo(x + w, b.getCenterY()); p.lineTo(x, y + h); }
        else { p.moveTo(x + w, y); p.lineTo(x, b.getCenterY()); p.lineTo(x + w, y + h); }
        p.closePath();
        s = p;
      }
      Paint fill = c;
      if (l.shape == CircleSymbol)
        fill = vertical ? new GradientPaint((float) x, 0, c.darker(), (float) b.getCenterX(), 0, c.brighter(), true)
            : new GradientPaint(0, (float) y, c.darker(), 0, (float) b.getCenterY(), c.brighter(), true);
      else if (l.effect < 0) {
        int dir = -1 - l.effect;
        double x1 = x, y1 = y, x2 = x, y2 = y;
        if (dir == 2)
          y1 = y + h;
        else if (dir == 4)
          x2 = x + w;
        else if (dir == 6)
          x1 = x + w;
        else
          y2 = y + h;
        fill = new GradientPaint((float) x1, (float) y1, c.brighter(), (float) x2, (float) y2, c.darker());
      }
      g.setPaint(fill);
      g.fill(s);
      if (l.shape == CircleSymbol) {
        Ellipse2D cap = vertical ? new Ellipse2D.Double(x, (base == RectangleEdge.BOTTOM ? y : y + h) - w / 8, w, w / 4)
            : new Ellipse2D.Double((base == RectangleEdge.LEFT ? x + w : x) - h / 8, y, h / 4, h);
        g.setColor(c.brighter());
        g.fill(cap);
      }
      if (visible(l.border)) {
        g.setColor(color(l.border));
        g.setStroke(new BasicStroke(1));
        g.draw(s);
      }
    }

    @Override
    public void paintBarShadow(Graphics2D g, XYBarRenderer r, int row, int column, RectangularShape bar, RectangleEdge base, boolean pegShadow) {
    }
  }
}
