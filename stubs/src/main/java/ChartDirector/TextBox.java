// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A text style and box, and the text drawing shared by all the charts. Texts may carry markup:
 * {@code <*font=Arial bold*>}, {@code <*size=10*>}, {@code <*color=FF0000*>},
 * {@code <*img=path,width=..,height=..*>}, {@code <*block,maxwidth=140,truncate=1*>} (closed by a tag
 * holding a slash, which also ends the font changes), {@code <*br*>}, and line breaks.
 */
public class TextBox {
  String font = "Arial", text;
  double size = 8, angle;
  int color = 0x000000, align = -1, bg = Chart.Transparent, edge = Chart.Transparent, raised,
      maxWidth, truncate, width, zOrder = -1, x, y;

  public void setAlignment(int alignment) {
    align = alignment;
  }

  public void setBackground(int color) {
    bg = color;
  }

  public void setBackground(int color, int edgeColor, int raisedEffect) {
    bg = color;
    edge = edgeColor;
    raised = raisedEffect;
  }

  public void setFontAngle(double angle) {
    this.angle = angle;
  }

  public void setFontColor(int color) {
    this.color = color;
  }

  public void setFontSize(double size) {
    this.size = size;
  }

  void setFontStyle(String font) {
    if (font != null && !font.isEmpty())
      this.font = font;
  }

  public void setMaxWidth(int width) {
    maxWidth = width;
  }

  public void setText(String text) {
    this.text = text;
  }

  /** Cuts the text to one line of at most {@code width} pixels, ending with "...". */
  public void setTruncate(int width) {
    truncate = width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setZOrder(int z) {
    zOrder = z;
  }

  // ---------------------------------------------------------------- drawing

  private static final class Run {
    String s;
    Font f;
    Color c;
    Image img;
    double w, h;
  }

  private static final class Line {
    final List<Run> runs = new ArrayList<>();
    double w, ascent, descent;
  }

  static Font font(String name, double size) {
    String n = name == null ? "" : name.trim(), l = n.toLowerCase();
    int style = (l.contains("bold") || l.endsWith("bd.ttf") || l.endsWith("bi.ttf") ? Font.BOLD : Font.PLAIN)
        | (l.contains("italic") || l.endsWith("i.ttf") ? Font.ITALIC : Font.PLAIN);
    n = n.replaceAll("(?i)\\.ttf$|\\bbold\\b|\\bitalic\\b", "").trim();
    return new Font(n.isEmpty() ? "Arial" : n, style, 1).deriveFont((float) (size * 4 / 3));
  }

  static Graphics2D scratch() {
    Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
    g.setRenderingHints(Chart.HINTS);
    return g;
  }

  /** Block size (before rotation) of a text in this style. */
  Rectangle2D measure(Graphics2D g, String s, int wrap) {
    List<Line> lines = layout(g, s, wrap);
    double w = 0, h = 0;
    for (Line l : lines) {
      w = Math.max(w, l.w);
      h += l.ascent + l.descent;
    }
    double p = boxed() ? 3 : 0;
    return new Rectangle2D.Double(0, 0, (width > 0 ? width : w) + 2 * p, h + 2 * p);
  }

  boolean boxed() {
    return Chart.visible(bg) || Chart.visible(edge) || raised > 0;
  }

  /**
   * Draws the text so that the point of its (rotated) bounding box named by {@code anchor} (keypad layout:
   * 7 top left ... 5 centre ... 3 bottom right) lies at (x, y); returns that bounding box.
   */
  Rectangle2D drawText(Graphics2D g, String s, double x, double y, int anchor, int wrap, boolean withBox) {
    if (s == null || s.isEmpty())
      return new Rectangle2D.Double(x, y, 0, 0);
    List<Line> lines = layout(g, s, wrap);
    double w = 0, h = 0, p = withBox && boxed() ? 3 : 0;
    for (Line l : lines) {
      w = Math.max(w, l.w);
      h += l.ascent + l.descent;
    }
    double bw = (width > 0 ? width : w) + 2 * p, bh = h + 2 * p;
    AffineTransform rot = AffineTransform.getRotateInstance(-Math.toRadians(angle));
    Rectangle2D rb = rot.createTransformedShape(new Rectangle2D.Double(-bw / 2, -bh / 2, bw, bh)).getBounds2D();
    int col = (anchor - 1) % 3, row = (anchor - 1) / 3;
    double cx = x - (col == 0 ? rb.getMinX() : col == 2 ? rb.getMaxX() : 0);
    double cy = y - (row == 2 ? rb.getMinY() : row == 0 ? rb.getMaxY() : 0);
    AffineTransform old = g.getTransform();
    g.translate(cx, cy);
    g.transform(rot);
    Rectangle2D box = new Rectangle2D.Double(-bw / 2, -bh / 2, bw, bh);
    if (withBox) {
      Chart.fill(g, box, bg);
      Chart.border(g, box, edge, raised, bg);
    }
    int tcol = ((align < 0 ? anchor : align) - 1) % 3;
    double ty = -bh / 2 + p;
    for (Line l : lines) {
      double tx = -bw / 2 + p + (tcol == 0 ? 0 : tcol == 1 ? (bw - 2 * p - l.w) / 2 : bw - 2 * p - l.w);
      ty += l.ascent;
      for (Run r : l.runs) {
        if (r.img != null)
          g.drawImage(r.img, (int) Math.round(tx), (int) Math.round(ty - r.h), (int) r.w, (int) r.h, null);
        else if (!r.s.isEmpty()) {
          g.setFont(r.f);
          g.setColor(r.c);
          g.drawString(r.s, (float) tx, (float) ty);
        }
        tx += r.w;
      }
      ty += l.descent;
    }
    g.setTransform(old);
    return new Rectangle2D.Double(cx + rb.getMinX(), cy + rb.getMinY(), rb.getWidth(), rb.getHeight());
  }

  /** Splits the text into styled runs and lines, wrapped at {@code wrap} pixels (or the block's maxwidth). */
  private List<Line> layout(Graphics2D g, String s, int wrap) {
    Font base = font(font, size), f = base;
    Color baseC = Chart.color(color), c = baseC;
    int maxLines = 0, cut = truncate;
    List<Run> runs = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < s.length();) {
      int j = s.startsWith("<*", i) ? s.indexOf("*>", i + 2) : -1;
      char ch = s.charAt(i);
      if (j < 0 && ch != '\n' && ch != '\r') {
        buf.append(ch);
        i++;
        continue;
      }
      runs.add(run(g, buf.toString(), f, c));
      buf.setLength(0);
      if (j < 0) {
        if (ch == '\n')
          runs.add(null);
        i++;
        continue;
      }
      String tag = s.substring(i + 2, j).trim();
      i = j + 2;
      String img = null;
      int iw = -1, ih = -1;
      for (String part : tag.split(",")) {
        int eq = part.indexOf('=');
        String k = (eq < 0 ? part : part.substring(0, eq)).trim().toLowerCase(), v = eq < 0 ? "" : part.substring(eq + 1).trim();
        try {
          switch (k) {
            case "/": f = base; c = baseC; break;
            case "br": runs.add(null); break;
            case "font": f = font(v, 1).deriveFont(f.getSize2D()); break;
            case "size": f = f.deriveFont((float) (Double.parseDouble(v) * 4 / 3)); break;
            case "color": c = Chart.color((int) Long.parseLong(v.replace("#", ""), 16)); break;
            case "img": img = v; break;
            case "width": iw = Integer.parseInt(v); break;
            case "height": ih = Integer.parseInt(v); break;
            // A block's maxwidth and truncate hold for the whole text here, not only up to the
            // closing tag as in ChartDirector's blocks.
            case "maxwidth": wrap = Integer.parseInt(v); break;
            case "truncate": maxLines = Integer.parseInt(v); break;
            // Any other key is ignored here, including underline and bgColor, which
            // ChartDirector's markup supports.
            default:
          }
        } catch (NumberFormatException e) {
          // a markup value that is not a number leaves the style as it was
        }
      }
      if (img != null)
        runs.add(image(img, iw, ih));
    }
    runs.add(run(g, buf.toString(), f, c));
    if (cut > 0) {
      wrap = cut;
      maxLines = 1;
    }
    // lines, wrapped at spaces
    List<Line> lines = new ArrayList<>();
    Line cur = new Line();
    lines.add(cur);
    for (Run r : runs) {
      if (r == null) {
        cur = new Line();
        lines.add(cur);
        continue;
      }
      if (r.img != null || wrap <= 0) {
        add(g, cur, r);
        continue;
      }
      for (String word : r.s.split("(?<= )")) {
        Run wr = run(g, word, r.f, r.c);
        if (cur.w + run(g, word.trim(), r.f, r.c).w > wrap && cur.w > 0) {
          cur = new Line();
          lines.add(cur);
          wr = run(g, word.replaceAll("^ +", ""), r.f, r.c);
        }
        add(g, cur, wr);
      }
    }
    if (maxLines > 0 && lines.size() > maxLines) {
      lines = new ArrayList<>(lines.subList(0, maxLines));
      ellipsis(g, lines.get(maxLines - 1), wrap, true);
    } else if (maxLines > 0 && wrap > 0)
      ellipsis(g, lines.get(lines.size() - 1), wrap, false);
    for (Line l : lines)
      if (l.ascent == 0) {
        FontMetrics fm = g.getFontMetrics(base);
        l.ascent = fm.getAscent();
        l.descent = fm.getDescent();
      }
    return lines;
  }

  private static void add(Graphics2D g, Line l, Run r) {
    l.runs.add(r);
    l.w += r.w;
    if (r.img != null)
      l.ascent = Math.max(l.ascent, r.h);
    else {
      FontMetrics fm = g.getFontMetrics(r.f);
      l.ascent = Math.max(l.ascent, fm.getAscent());
      l.descent = Math.max(l.descent, fm.getDescent());
    }
  }

  /** Cuts the last text of a line so that it ends with "..." within {@code wrap} pixels. */
  private static void ellipsis(Graphics2D g, Line l, int wrap, boolean always) {
    if (!always && l.w <= wrap || l.runs.isEmpty())
      return;
    Run last = null;
    for (Run r : l.runs)
      if (r.img == null)
        last = r;
    if (last == null)
      return;
    String s = last.s.replaceAll(" +$", "");
    double other = l.w - last.w;
    while (!s.isEmpty() && other + g.getFontMetrics(last.f).stringWidth(s + "...") > wrap)
      s = s.substring(0, s.length() - 1);
    l.w = other;
    l.runs.remove(last);
    Run r = new Run();
    r.s = s + "...";
    r.f = last.f;
    r.c = last.c;
    r.w = g.getFontMetrics(r.f).stringWidth(r.s);
    l.runs.add(r);
    l.w += r.w;
  }

  private static Run run(Graphics2D g, String s, Font f, Color c) {
    Run r = new Run();
    r.s = s;
    r.f = f;
    r.c = c;
    r.w = g.getFontMetrics(f).stringWidth(s);
    return r;
  }

  private static Run image(String path, int w, int h) {
    Run r = new Run();
    r.s = "";
    try {
      r.img = path.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*") && !new File(path).exists() ? ImageIO.read(new URL(path)) : ImageIO.read(new File(path));
    } catch (Exception e) {
      r.img = null;
    }
    if (r.img == null)
      r.img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    r.w = w > 0 ? w : r.img.getWidth(null);
    r.h = h > 0 ? h : r.img.getHeight(null);
    return r;
  }
}
