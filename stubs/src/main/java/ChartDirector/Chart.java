// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.jfree.chart.entity.ChartEntity;

/**
 * Holds the constants and helpers the callers use, and the part shared by every chart: background, free
 * texts, legend, draw area, label templates, image output (PNG or JPG by extension) and the HTML image map
 * of the plotted items. Colours are ints 0xTTRRGGBB where TT is the transparency (0xFF: fully transparent).
 */
public class Chart {
  public static final int Transparent = 0xff000000;
  /** Alignments, in the layout of a keypad. */
  public static final int BottomCenter = 2, BottomRight = 3, Center = 5, TopLeft = 7, TopRight = 9;
  static final int BottomLeft = 1, Left = 4, Right = 6, TopCenter = 8;
  public static final int SquareSymbol = 1, DiamondSymbol = 2, TriangleSymbol = 3, CircleSymbol = 7;
  /** Value the callers use for a missing point. */
  static final double NoValue = 1.7E308;

  static final int CROSS = 0x100000, START_OF_MONTH = 1, START_OF_YEAR = 2;
  /** Colours 0xFFFF00nn stand for the chart's own colours: background, line, text, then data colours. */
  static final int[] PALETTE = {0xffffff, 0x000000, 0x000000, 0x3366cc, 0xdc3912, 0xff9900, 0x109618, 0x555555,
      0x990099, 0x0099c6, 0xdd4477};
  static final RenderingHints HINTS = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
  static {
    HINTS.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    HINTS.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
  }

  final int width, height;
  int bgColor, edgeColor, raised, transparent = -1;
  final List<TextBox> texts = new ArrayList<>();
  final LegendBox legend = new LegendBox();
  final DrawArea drawArea = new DrawArea();
  private final List<int[]> dashes = new ArrayList<>();
  /** Plotted items of the last drawing: shape and the fields its templates may name. */
  final List<Object[]> hots = new ArrayList<>();
  private boolean drawn;

  Chart(int width, int height, int bgColor, int edgeColor, int raised) {
    this.width = width;
    this.height = height;
    this.bgColor = bgColor;
    this.edgeColor = edgeColor;
    this.raised = raised;
  }

  // ---------------------------------------------------------------- statics the callers use

  /** Chart time: seconds of the local wall-clock time, as a count from 1970 (formatted back in UTC). */
  public static double CTime(Date d) {
    if (d == null)
      return Double.NaN;
    long t = d.getTime();
    return (t + TimeZone.getDefault().getOffset(t)) / 1000.0;
  }

  public static double[] CTime(Date[] d) {
    double[] r = new double[d.length];
    for (int i = 0; i < d.length; i++)
      r[i] = CTime(d[i]);
    return r;
  }

  /** A cross symbol whose arms are {@code width} times the symbol size wide. */
  public static int CrossShape(double width) {
    return CROSS + (int) Math.round(width * 1000);
  }

  public static int StartOfMonthFilter() {
    return START_OF_MONTH;
  }

  public static int StartOfYearFilter() {
    return START_OF_YEAR;
  }

  public static int silverColor() {
    return 0xdcdcdc;
  }

  /** Bar shading lit from a side (2 bottom, 4 left, 6 right, 8 top; others top); given as a border effect. */
  public static int softLighting(int direction) {
    return -1 - direction;
  }

  /** A colour that draws lines dashed: pattern bytes from the lowest are alternate dash and gap lengths. */
  public int dashLineColor(int color, int pattern) {
    dashes.add(new int[] {color, pattern});
    return 0xfffe0000 | (dashes.size() - 1);
  }

  // ---------------------------------------------------------------- parts shared by the charts

  public void setTransparentColor(int color) {
    transparent = color;
  }

  public TextBox addText(int x, int y, String text) {
    TextBox t = new TextBox();
    t.x = x;
    t.y = y;
    t.text = text;
    texts.add(t);
    return t;
  }

  public TextBox addText(int x, int y, String text, String font, double fontSize, int fontColor, int alignment) {
    TextBox t = addText(x, y, text);
    t.setFontStyle(font);
    t.setFontSize(fontSize);
    t.setFontColor(fontColor);
    t.setAlignment(alignment);
    return t;
  }

  public LegendBox getLegend() {
    return legend;
  }

  public LegendBox addLegend(int x, int y, boolean vertical, String font, double fontSize) {
    return legend.place(x, y, vertical ? 1 : 0, font, fontSize);
  }

  public LegendBox addLegend2(int x, int y, int noOfCols, String font, double fontSize) {
    return legend.place(x, y, noOfCols == 1 ? 1 : noOfCols <= 0 ? 0 : noOfCols, font, fontSize);
  }

  public DrawArea getDrawArea() {
    return drawArea;
  }

  public boolean makeChart(String path) {
    return write(draw(), path, transparent);
  }

  /**
   * One {@code <area>} per plotted item at the place it was drawn. {@code url} (with {@code queryFormat} after
   * a "?") becomes the href when not blank; {@code extraAttr} is added to each tag; all three are templates
   * filled with the item's fields ({value}, {label}, {field0}, {dsdiField0} ...).
   */
  public String getHTMLImageMap(String url, String queryFormat, String extraAttr) {
    if (!drawn)
      draw();
    StringBuilder sb = new StringBuilder();
    String ref = (url == null ? "" : url) + (queryFormat == null || queryFormat.trim().isEmpty() ? "" : "?" + queryFormat.trim());
    String extra = extraAttr == null ? "" : extraAttr;
    for (Object[] h : hots) {
      @SuppressWarnings("unchecked")
      Function<String, Object> f = (Function<String, Object>) h[1];
      ChartEntity e = new ChartEntity((Shape) h[0]);
      sb.append("<area shape=\"").append(e.getShapeType()).append("\" coords=\"").append(e.getShapeCoords()).append('"');
      if (!(url == null || url.isEmpty()))
        sb.append(" href=\"").append(format(ref, f, true)).append('"');
      if (!extra.contains("title="))
        sb.append(" title=\"").append(format((String) h[2], f, true)).append('"');
      if (!extra.isEmpty())
        sb.append(' ').append(format(extra, f, true));
      sb.append(">\n");
    }
    return sb.toString();
  }

  /** Draws the chart's own content between the background and the legend/texts. */
  void paint(Graphics2D g) {
  }

  /** Legend entries of this chart. */
  List<LegendBox.Key> keys() {
    return new ArrayList<>();
  }

  void hot(Shape s, Function<String, Object> fields, String title) {
    hots.add(new Object[] {s, fields, title});
  }

  BufferedImage draw() {
    BufferedImage img = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHints(HINTS);
    hots.clear();
    fill(g, new Rectangle2D.Double(0, 0, width, height), bgColor);
    if (!(this instanceof XYChart))
      drawTexts(g, true);
    paint(g);
    if (legend.shown) {
      List<LegendBox.Key> k = keys();
      k.addAll(legend.keys);
      legend.drawLegend(g, k, width);
    }
    drawTexts(g, false);
    drawArea.replay(g);
    border(g, new Rectangle2D.Double(0, 0, width - 1, height - 1), edgeColor, raised, bgColor);
    g.dispose();
    drawn = true;
    return img;
  }

  /** Free texts: those given a z-order lie under the plotted data (over the XY chart's plot area), the others on top. */
  void drawTexts(Graphics2D g, boolean under) {
    for (TextBox t : texts)
      if ((t.zOrder >= 0) == under)
        t.drawText(g, t.text, t.x, t.y, t.align < 0 ? TopLeft : t.align, t.maxWidth, true);
  }

  Color paint(int c) {
    if ((c & 0xffff0000) == 0xfffe0000 && (c & 0xffff) < dashes.size())
      return color(dashes.get(c & 0xffff)[0]);
    return color(c);
  }

  Stroke stroke(int c, float w) {
    if ((c & 0xffff0000) == 0xfffe0000 && (c & 0xffff) < dashes.size()) {
      List<Float> d = new ArrayList<>();
      for (int p = dashes.get(c & 0xffff)[1]; (p & 0xff) != 0; p >>>= 8)
        d.add((float) (p & 0xff));
      if (d.size() % 2 == 1)
        d.add(d.get(0));
      float[] a = new float[d.size()];
      for (int i = 0; i < a.length; i++)
        a[i] = d.get(i);
      return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, a, 0f);
    }
    return new BasicStroke(w);
  }

  static Color color(int c) {
    if ((c & 0xffffff00) == 0xffff0000)
      c = PALETTE[(c & 0xff) < 3 ? c & 0xff : 3 + ((c & 0xff) - 3) % (PALETTE.length - 3)];
    int t = c >>> 24;
    return new Color((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff, 255 - t);
  }

  static boolean visible(int c) {
    return color(c).getAlpha() > 0 || (c & 0xffff0000) == 0xfffe0000;
  }

  static void fill(Graphics2D g, Shape s, int c) {
    if (visible(c)) {
      g.setColor(color(c));
      g.fill(s);
    }
  }

  /** Edge of a box, and a raised 3D border of {@code raised} pixels when it is positive. */
  static void border(Graphics2D g, Rectangle2D r, int edge, int raised, int bg) {
    if (raised > 0) {
      Color b = visible(bg) ? color(bg) : Color.LIGHT_GRAY;
      g.setStroke(new BasicStroke(raised));
      g.setColor(b.brighter());
      g.draw(new java.awt.geom.Line2D.Double(r.getMinX(), r.getMaxY(), r.getMinX(), r.getMinY()));
      g.draw(new java.awt.geom.Line2D.Double(r.getMinX(), r.getMinY(), r.getMaxX(), r.getMinY()));
      g.setColor(b.darker());
      g.draw(new java.awt.geom.Line2D.Double(r.getMaxX(), r.getMinY(), r.getMaxX(), r.getMaxY()));
      g.draw(new java.awt.geom.Line2D.Double(r.getMaxX(), r.getMaxY(), r.getMinX(), r.getMaxY()));
    }
    if (visible(edge)) {
      g.setStroke(new BasicStroke(1));
      g.setColor(color(edge));
      g.draw(r);
    }
  }

  /** Symbol shape of the given code and size, centred on (0,0). */
  static Shape symbol(int code, double size) {
    double s = size / 2;
    GeneralPath p = new GeneralPath();
    if (code >= CROSS) {
      double a = Math.max(1, size * (code - CROSS) / 1000.0) / 2;
      p.moveTo(-a, -s); p.lineTo(a, -s); p.lineTo(a, -a); p.lineTo(s, -a); p.lineTo(s, a); p.lineTo(a, a);
      p.lineTo(a, s); p.lineTo(-a, s); p.lineTo(-a, a); p.lineTo(-s, a); p.lineTo(-s, -a); p.lineTo(-a, -a);
    } else if (code == SquareSymbol) {
      return new Rectangle2D.Double(-s, -s, size, size);
    } else if (code == DiamondSymbol) {
      p.moveTo(0, -s); p.lineTo(s, 0); p.lineTo(0, s); p.lineTo(-s, 0);
    } else if (code == TriangleSymbol) {
      p.moveTo(0, -s); p.lineTo(s, s); p.lineTo(-s, s);
    } else if (code == 4) {
      p.moveTo(-s, -s); p.lineTo(s, -s); p.lineTo(0, s);
    } else if (code == 5) {
      p.moveTo(-s, 0); p.lineTo(s, -s); p.lineTo(s, s);
    } else if (code == 6) {
      p.moveTo(s, 0); p.lineTo(-s, s); p.lineTo(-s, -s);
    } else {
      return new Ellipse2D.Double(-s, -s, size, size);
    }
    p.closePath();
    return p;
  }

  static boolean write(BufferedImage img, String path, int transparent) {
    String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
    boolean jpg = ext.equals("jpg") || ext.equals("jpeg");
    if (transparent != -1 && !jpg)
      for (int y = 0; y < img.getHeight(); y++)
        for (int x = 0; x < img.getWidth(); x++) {
          int p = img.getRGB(x, y);
          if ((p >>> 24) == 0xff && (p & 0xffffff) == (transparent & 0xffffff))
            img.setRGB(x, y, 0);
        }
    BufferedImage out = img;
    if (jpg) {
      out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = out.createGraphics();
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, img.getWidth(), img.getHeight());
      g.drawImage(img, 0, 0, null);
      g.dispose();
    }
    try {
      return ImageIO.write(out, jpg ? "jpg" : ext.equals("gif") ? "gif" : "png", new File(path));
    } catch (IOException e) {
      return false;
    }
  }

  // ---------------------------------------------------------------- label templates

  /** Fills {name} and {name|format} with the item's fields; HTML-escapes them for the image map. */
  static String format(String tpl, Function<String, Object> fields, boolean html) {
    if (tpl == null)
      return "";
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < tpl.length()) {
      int a = tpl.indexOf('{', i), b = a < 0 ? -1 : tpl.indexOf('}', a);
      if (b < 0) {
        sb.append(tpl, i, tpl.length());
        break;
      }
      sb.append(tpl, i, a);
      String key = tpl.substring(a + 1, b), spec = null;
      int bar = key.indexOf('|');
      if (bar >= 0) {
        spec = key.substring(bar + 1);
        key = key.substring(0, bar);
      }
      Object v = fields.apply(key.trim());
      String s = v == null ? "" : v instanceof Number ? value(((Number) v).doubleValue(), spec) : v.toString();
      sb.append(html ? s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") : s);
      i = b + 1;
    }
    return sb.toString();
  }

  /** A number ({value|2}: 2 decimals; {value|,.-}: thousands separator, decimal point, minus sign) or a chart time ({value|mmm yyyy}). */
  static String value(double v, String spec) {
    if (Double.isNaN(v) || v == NoValue)
      return "";
    if (spec != null && spec.matches(".*[ymdhnsYMDHNS].*"))
      return date(v, spec);
    spec = spec == null ? "" : spec;
    int i = 0;
    while (i < spec.length() && Character.isDigit(spec.charAt(i)))
      i++;
    int dp = i > 0 ? Integer.parseInt(spec.substring(0, i)) : -1;
    String rest = spec.substring(i);
    char group = rest.length() > 0 ? rest.charAt(0) : 0, point = rest.length() > 1 ? rest.charAt(1) : '.',
        minus = rest.length() > 2 ? rest.charAt(2) : '-';
    double a = Math.abs(v);
    String s;
    if (dp >= 0)
      s = new BigDecimal(a).setScale(dp, RoundingMode.HALF_UP).toPlainString();
    else if (Math.rint(a) == a && a < 1e15)
      s = Long.toString((long) a);
    else
      s = new BigDecimal(a).round(new MathContext(10)).stripTrailingZeros().toPlainString();
    int dot = s.indexOf('.');
    String in = dot < 0 ? s : s.substring(0, dot), fr = dot < 0 ? "" : s.substring(dot + 1);
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < in.length(); k++) {
      if (group != 0 && k > 0 && (in.length() - k) % 3 == 0)
        sb.append(group);
      sb.append(in.charAt(k));
    }
    if (!fr.isEmpty())
      sb.append(point).append(fr);
    boolean zero = s.replaceAll("[0.]", "").isEmpty();
    return (v < 0 && !zero ? String.valueOf(minus) : "") + sb;
  }

  static String date(double t, String spec) {
    StringBuilder p = new StringBuilder();
    for (int i = 0; i < spec.length();) {
      char c = spec.charAt(i);
      int j = i;
      while (j < spec.length() && Character.toLowerCase(spec.charAt(j)) == Character.toLowerCase(c))
        j++;
      int n = j - i;
      switch (Character.toLowerCase(c)) {
        case 'y': p.append("yyyy".substring(0, n >= 3 ? 4 : 2)); break;
        case 'm': p.append("MMMM".substring(0, Math.min(n, 4))); break;
        case 'd': p.append(n >= 2 ? "dd" : "d"); break;
        case 'h': p.append(n >= 2 ? "HH" : "H"); break;
        case 'n': p.append(n >= 2 ? "mm" : "m"); break;
        case 's': p.append(n >= 2 ? "ss" : "s"); break;
        default: p.append('\'').append(spec, i, j).append('\'');
      }
      i = j;
    }
    SimpleDateFormat f = new SimpleDateFormat(p.toString().replace("''", ""));
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date(Math.round(t * 1000)));
  }
}
