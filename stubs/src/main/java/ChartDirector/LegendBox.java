// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The legend box. It lists the named data of the chart (then the keys added to it), one entry a row
 * (vertical), in a grid, or flowing along the box width.
 */
public class LegendBox extends TextBox {
  /** An entry: its text and how its icon is drawn (0 box, 1 line with optional symbol, 2 symbol). */
  static final class Key {
    final String text;
    final int kind, color, edge, symbol;
    final float line;

    Key(String text, int kind, int color, int edge, int symbol, float line) {
      this.text = text;
      this.kind = kind;
      this.color = color;
      this.edge = edge;
      this.symbol = symbol;
      this.line = line;
    }
  }

  final List<Key> keys = new ArrayList<>();
  boolean shown;
  int cols;

  public void addKey(String text, int color) {
    keys.add(new Key(text, 0, color, Chart.Transparent, 0, 1));
  }

  LegendBox place(int x, int y, int cols, String font, double fontSize) {
    this.x = x;
    this.y = y;
    this.cols = cols;
    setFontStyle(font);
    size = fontSize;
    shown = true;
    return this;
  }

  void drawLegend(Graphics2D g, List<Key> entries, int chartWidth) {
    double pad = 4, gap = 5, icon = Math.round(size * 4 / 3 * 0.9);
    TextBox style = new TextBox();
    style.font = font;
    style.size = size;
    style.color = color;
    style.align = 7;
    int a = align < 0 ? Chart.TopLeft : align, col = (a - 1) % 3, row = (a - 1) / 3;
    double limit = width > 0 ? width - 2 * pad : maxWidth > 0 ? maxWidth - 2 * pad
        : Math.max(50, (col == 2 ? x : col == 1 ? 2 * Math.min(x, chartWidth - x) : chartWidth - x) - 2 * pad);
    int wrap = width > 0 || maxWidth > 0 ? (int) (limit - icon - gap) : 0;
    int n = entries.size();
    double[] cw = new double[n], ch = new double[n], cx = new double[n], cy = new double[n];
    for (int i = 0; i < n; i++) {
      Rectangle2D m = style.measure(g, entries.get(i).text, cols == 1 ? wrap : 0);
      cw[i] = icon + gap + m.getWidth();
      ch[i] = Math.max(icon, m.getHeight());
    }
    double w = 0, h = 0;
    if (cols >= 1) {
      double[] colW = new double[cols];
      for (int i = 0; i < n; i++)
        colW[i % cols] = Math.max(colW[i % cols], cw[i] + 2 * gap);
      double rowY = 0, rowH = 0;
      for (int i = 0; i < n; i++) {
        if (i % cols == 0) {
          rowY += rowH;
          rowH = 0;
        }
        double px = 0;
        for (int k = 0; k < i % cols; k++)
          px += colW[k];
        cx[i] = px;
        cy[i] = rowY;
        rowH = Math.max(rowH, ch[i] + 2);
        w = Math.max(w, px + cw[i]);
      }
      h = rowY + rowH;
    } else {
      double px = 0, rowY = 0, rowH = 0;
      for (int i = 0; i < n; i++) {
        if (px > 0 && px + cw[i] > limit) {
          px = 0;
          rowY += rowH;
          rowH = 0;
        }
        cx[i] = px;
        cy[i] = rowY;
        px += cw[i] + 3 * gap;
        rowH = Math.max(rowH, ch[i] + 2);
        w = Math.max(w, cx[i] + cw[i]);
      }
      h = rowY + rowH;
    }
    double bw = width > 0 ? width : w + 2 * pad, bh = h + 2 * pad;
    double bx = x - (col == 1 ? bw / 2 : col == 2 ? bw : 0), by = y - (row == 1 ? bh / 2 : row == 0 ? bh : 0);
    Rectangle2D box = new Rectangle2D.Double(bx, by, bw, bh);
    Chart.fill(g, box, bg);
    Chart.border(g, box, edge, raised, bg);
    for (int i = 0; i < n; i++) {
      Key k = entries.get(i);
      double ix = bx + pad + cx[i], iy = by + pad + cy[i] + (ch[i] - icon) / 2;
      drawIcon(g, k, new Rectangle2D.Double(ix, iy, icon, icon));
      style.drawText(g, k.text, ix + icon + gap, by + pad + cy[i] + ch[i] / 2, Chart.Left, cols == 1 ? wrap : 0, false);
    }
  }

  static void drawIcon(Graphics2D g, Key k, Rectangle2D r) {
    if (k.kind == 0) {
      Chart.fill(g, r, k.color);
      Chart.border(g, r, Chart.visible(k.edge) ? k.edge : 0x808080, 0, 0);
      return;
    }
    if (k.kind == 1) {
      g.setColor(Chart.color(k.color));
      g.setStroke(new BasicStroke(Math.max(1, k.line)));
      g.draw(new Line2D.Double(r.getMinX() - 2, r.getCenterY(), r.getMaxX() + 2, r.getCenterY()));
    }
    if (k.symbol != 0) {
      Shape s = AffineTransform.getTranslateInstance(r.getCenterX(), r.getCenterY())
          .createTransformedShape(Chart.symbol(k.symbol, r.getWidth() * (k.kind == 1 ? 0.7 : 1)));
      Chart.fill(g, s, k.color);
      if (Chart.visible(k.edge)) {
        g.setStroke(new BasicStroke(1));
        g.setColor(Chart.color(k.edge));
        g.draw(s);
      }
    }
  }
}
