// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A drawing surface. It keeps what is drawn on it and paints it when written with {@link #out(String)} (PNG
 * or JPG by extension), or over its chart when the chart is made.
 */
public class DrawArea {
  int width = 100, height = 100, bg = 0xffffff, transparent = -1;
  final List<Consumer<Graphics2D>> ops = new ArrayList<>();

  public void setSize(int width, int height) {
    setSize(width, height, bg);
  }

  public void setSize(int width, int height, int bgColor) {
    this.width = width;
    this.height = height;
    bg = bgColor;
  }

  public void setTransparentColor(int color) {
    transparent = color;
  }

  public void circle(int cx, int cy, int rx, int ry, int edgeColor, int fillColor) {
    Ellipse2D e = new Ellipse2D.Double(cx - rx, cy - ry, 2 * rx, 2 * ry);
    ops.add(g -> {
      Chart.fill(g, e, fillColor);
      if (Chart.visible(edgeColor)) {
        g.setStroke(new BasicStroke(1));
        g.setColor(Chart.color(edgeColor));
        g.draw(e);
      }
    });
  }

  /** A text in the font, its size in points (a height of 0: the same), turned {@code angle} degrees anticlockwise. */
  public TTFText text(String text, String font, int fontIndex, double fontSize, double fontHeight, double angle, boolean vertical) {
    TextBox t = new TextBox();
    t.setFontStyle(font);
    t.size = fontHeight > 0 ? fontHeight : fontSize;
    t.angle = angle;
    return new TTFText(this, text, t);
  }

  public boolean out(String path) {
    BufferedImage img = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHints(Chart.HINTS);
    Chart.fill(g, new Rectangle2D.Double(0, 0, width, height), bg);
    replay(g);
    g.dispose();
    return Chart.write(img, path, transparent);
  }

  void replay(Graphics2D g) {
    for (Consumer<Graphics2D> op : ops)
      op.accept(g);
  }
}
