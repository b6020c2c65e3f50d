// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** A text made by a draw area, measured and drawn on it. */
public class TTFText {
  final DrawArea area;
  final String text;
  final TextBox style;
  final Rectangle2D box;

  TTFText(DrawArea area, String text, TextBox style) {
    this.area = area;
    this.text = text;
    this.style = style;
    Graphics2D g = TextBox.scratch();
    box = style.drawText(g, text, 0, 0, Chart.TopLeft, 0, false);
    g.dispose();
  }

  public int getWidth() {
    return (int) Math.ceil(box.getWidth());
  }

  public int getHeight() {
    return (int) Math.ceil(box.getHeight());
  }

  /** Draws the text with the top left corner of its box at (x, y). */
  public void draw(int x, int y, int color) {
    area.ops.add(g -> {
      style.color = color;
      style.drawText(g, text, x, y, Chart.TopLeft, 0, false);
    });
  }
}
