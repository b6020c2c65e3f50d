// Replaces the chart library for this project; written from its callers, drawing with JFreeChart and Java2D.
package ChartDirector;

/** The plot area of an XY chart, its colours and grid. */
public class PlotArea {
  int x, y, w, h, bg, altBg, edge, hGrid, vGrid, hGridWidth = 1, vGridWidth = 1;

  PlotArea(int x, int y, int w, int h, int bg, int altBg, int edge, int hGrid, int vGrid) {
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
    this.bg = bg;
    this.altBg = altBg;
    this.edge = edge;
    this.hGrid = hGrid;
    this.vGrid = vGrid;
  }

  public void setGridColor(int color) {
    hGrid = color;
    vGrid = color;
  }

  /** Widths of the horizontal and vertical grid lines (the minor ones are not drawn). */
  public void setGridWidth(int hGridWidth, int vGridWidth, int minorHGridWidth, int minorVGridWidth) {
    this.hGridWidth = hGridWidth;
    this.vGridWidth = vGridWidth;
  }
}
