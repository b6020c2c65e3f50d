// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

import javax.xml.namespace.QName;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.util.Units;
import org.apache.poi.xddf.usermodel.XDDFColor;
import org.apache.poi.xddf.usermodel.XDDFLineProperties;
import org.apache.poi.xddf.usermodel.XDDFNoFillProperties;
import org.apache.poi.xddf.usermodel.XDDFShapeProperties;
import org.apache.poi.xddf.usermodel.XDDFSolidFillProperties;
import org.apache.poi.xddf.usermodel.chart.AxisCrosses;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.BarGrouping;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.LegendPosition;
import org.apache.poi.xddf.usermodel.chart.XDDFBar3DChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFBubbleChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFChartAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTPlotArea;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;

/**
 * A chart on a worksheet: bars (clustered or stacked, flat or 3-D, drawn as columns) or bubbles, written into .xlsx
 * files as a native chart with its series, titles, axes, grid lines, legend, fills and data labels.
 */
public class Chart {
  private static final String C = "http://schemas.openxmlformats.org/drawingml/2006/chart";
  private static final String A = "http://schemas.openxmlformats.org/drawingml/2006/main";

  private final int type, top, left, bottom, right;
  private final ChartShape chartObject = new ChartShape();
  private final Title title = new Title();
  private final Axis categoryAxis = new Axis(), valueAxis = new Axis();
  private final ChartFrame plotArea = new ChartFrame();
  private final Area floor = new Area(), walls = new Area();
  private final Legend legend = new Legend();
  private final SeriesCollection nSeries = new SeriesCollection();
  private boolean showLegend = true, rightAngleAxes;

  Chart(int type, int row1, int column1, int row2, int column2) {
    this.type = type;
    this.top = Math.min(row1, row2);
    this.left = Math.min(column1, column2);
    this.bottom = Math.max(Math.max(row1, row2), top + 1);
    this.right = Math.max(Math.max(column1, column2), left + 1);
  }

  public ChartShape getChartObject() {
    return chartObject;
  }

  public Title getTitle() {
    return title;
  }

  public Axis getCategoryAxis() {
    return categoryAxis;
  }

  public Axis getValueAxis() {
    return valueAxis;
  }

  public ChartFrame getPlotArea() {
    return plotArea;
  }

  public Area getFloor() {
    return floor;
  }

  public Area getWalls() {
    return walls;
  }

  public Legend getLegend() {
    return legend;
  }

  public SeriesCollection getNSeries() {
    return nSeries;
  }

  public void setShowLegend(boolean showLegend) {
    this.showLegend = showLegend;
  }

  public void setRightAngleAxes(boolean rightAngleAxes) {
    this.rightAngleAxes = rightAngleAxes;
  }

  /** The size of the chart in pixels; unset, the chart spans the cells it was added over (20 pixels a row). */
  public class ChartShape {
    int width = -1, height = -1;

    public void setWidth(int width) {
      this.width = width;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public void setHeightPt(double points) {
      this.height = (int) Math.round(points * 96 / 72);
    }

    public int getHeight() {
      return height >= 0 ? height : (bottom - top) * 20;
    }
  }

  void write(XSSFSheet sheet) {
    int column2 = right, row2 = bottom, dx = 0, dy = 0;
    if (chartObject.width >= 0) {
      double w = chartObject.width;
      for (column2 = left; w > sheet.getColumnWidthInPixels(column2); column2++)
        w -= sheet.getColumnWidthInPixels(column2);
      dx = (int) (w * Units.EMU_PER_PIXEL);
    }
    if (chartObject.height >= 0) {
      double h = chartObject.height;
      for (row2 = top; h > rowPixels(sheet, row2); row2++)
        h -= rowPixels(sheet, row2);
      dy = (int) (h * Units.EMU_PER_PIXEL);
    }
    XSSFDrawing drawing = sheet.createDrawingPatriarch();
    XSSFChart c = drawing.createChart(drawing.createAnchor(0, 0, dx, dy, left, top, column2, row2));

    // Every series goes into one chart group. If the chart or any of its series is a bubble type,
    // all series are drawn as bubbles; otherwise each series' own type is ignored and all are
    // drawn as bars. The workbook library instead draws each series with its own type, which can
    // give a combined chart.
    boolean bubble = type == 12 || type == 13 || nSeries.list.stream().anyMatch(s -> s.type == 12 || s.type == 13);
    boolean threeD = type == 9 || type == 10;
    boolean stacked = type == 10 || type == 15 || type == 19;
    XDDFChartAxis x = bubble ? c.createValueAxis(AxisPosition.BOTTOM) : c.createCategoryAxis(AxisPosition.BOTTOM);
    XDDFValueAxis y = c.createValueAxis(AxisPosition.LEFT);
    y.setCrosses(AxisCrosses.AUTO_ZERO);
    axis(x, categoryAxis);
    axis(y, valueAxis);
    if (valueAxis.majorGridLines.visible) {
      Line grid = valueAxis.majorGridLines;
      y.getOrAddMajorGridProperties().setLineProperties(
          new XDDFLineProperties(grid.color == null ? null : fill(grid.color, grid.transparency)));
    }

    CTPlotArea plot = c.getCTChart().getPlotArea();
    XDDFChartData data = bubble ? new XDDFBubbleChartData(c, plot.addNewBubbleChart(), x, y)
        : c.createData(threeD ? ChartTypes.BAR3D : ChartTypes.BAR, x, y);
    data.setVaryColors(false);
    if (data instanceof XDDFBarChartData) {
      ((XDDFBarChartData) data).setBarDirection(BarDirection.COL);
      ((XDDFBarChartData) data).setBarGrouping(stacked ? BarGrouping.STACKED : BarGrouping.CLUSTERED);
    } else if (data instanceof XDDFBar3DChartData) {
      ((XDDFBar3DChartData) data).setBarDirection(BarDirection.COL);
      ((XDDFBar3DChartData) data).setBarGrouping(stacked ? BarGrouping.STACKED : BarGrouping.CLUSTERED);
    }
    int bubbleScale = 100;
    for (Series s : nSeries.list) {
      XDDFDataSource<?> categories;
      if (s.xValues != null)
        categories = bubble ? Series.numbers(sheet, s.xValues) : Series.categories(sheet, s.xValues);
      else {
        Double[] numbers = new Double[s.getPoints().getCount()];
        for (int i = 0; i < numbers.length; i++)
          numbers[i] = i + 1d;
        categories = XDDFDataSourcesFactory.fromArray(numbers);
      }
      XDDFChartData.Series ser = data.addSeries(categories, Series.numbers(sheet, s.values));
      if (bubble) {
        XDDFBubbleChartData.Series b = (XDDFBubbleChartData.Series) ser;
        if (s.bubbleSizes != null)
          b.setBubbleSizes(Series.numbers(sheet, s.bubbleSizes));
        b.getCTBubbleSer().addNewBubble3D().setVal(s.type == 13 || s.type < 0 && type == 13);
        if (s.bubbleScale != 100)
          bubbleScale = s.bubbleScale;
      }
      if (s.area.color != null)
        ser.setFillProperties(fill(s.area.color, s.area.transparency));
      s.getPoints().byIndex.forEach((index, p) -> {
        if (p.area.color != null)
          ser.getDataPoint(index).setFillProperties(fill(p.area.color, p.area.transparency));
      });
    }
    c.plot(data);

    XmlObject group = bubble ? plot.getBubbleChartArray(0) : threeD ? plot.getBar3DChartArray(0) : plot.getBarChartArray(0);
    XmlObject[] sers = group.selectChildren(new QName(C, "ser"));
    for (int i = 0; i < sers.length; i++) {
      XmlCursor tx = sers[i].newCursor();
      // a series without a name has no name element (an empty one is not valid)
      if (tx.toChild(new QName(C, "tx")) && !tx.toFirstChild())
        tx.removeXml();
      tx.dispose();
      labels(sers[i], nSeries.list.get(i), bubble);
    }
    // stacked bars overlap wholly; these settings stand before the axes of the chart group
    XmlCursor cur = group.newCursor();
    cur.toChild(new QName(C, "axId"));
    if (bubble && bubbleScale != 100)
      value(cur, "bubbleScale", bubbleScale);
    if (stacked && !threeD)
      value(cur, "overlap", 100);
    cur.dispose();

    if (title.text != null)
      c.setTitleText(title.text);
    c.setAutoTitleDeleted(title.text == null);
    if (showLegend) {
      c.getOrAddLegend().setPosition(LegendPosition.RIGHT);
      if (legend.area.color != null)
        c.getOrAddLegend().setShapeProperties(shape(legend.area, legend.border));
    }
    plot.setSpPr(shape(plotArea.area, plotArea.border));
    if (threeD) {
      c.getOrAddView3D().setRightAngleAxes(rightAngleAxes);
      if (floor.color != null)
        c.getCTChart().addNewFloor().setSpPr(shape(floor, null));
      if (walls.color != null) {
        c.getCTChart().addNewSideWall().setSpPr(shape(walls, null));
        c.getCTChart().addNewBackWall().setSpPr(shape(walls, null));
      }
    }
  }

  private static void axis(XDDFChartAxis x, Axis axis) {
    if (axis.title.text != null)
      x.setTitle(axis.title.text);
    x.setVisible(axis.visible);
  }

  /** Writes the labels of a series and of its points; they stand before its values (on bars, its categories). */
  private static void labels(XmlObject ser, Series s, boolean bubble) {
    boolean points = s.getPoints().byIndex.values().stream().anyMatch(p -> p.dataLabels.isSet());
    if (!s.dataLabels.isSet() && !points)
      return;
    XmlCursor cur = ser.newCursor();
    cur.toChild(new QName(C, bubble ? "xVal" : "cat"));
    cur.beginElement(new QName(C, "dLbls"));
    s.getPoints().byIndex.forEach((index, p) -> {
      if (p.dataLabels.isSet()) {
        cur.beginElement(new QName(C, "dLbl"));
        value(cur, "idx", index);
        if (p.dataLabels.text != null) {
          cur.beginElement(new QName(C, "tx"));
          cur.beginElement(new QName(C, "rich"));
          cur.insertElement(new QName(A, "bodyPr"));
          cur.beginElement(new QName(A, "p"));
          cur.beginElement(new QName(A, "r"));
          cur.insertElementWithText(new QName(A, "t"), p.dataLabels.text);
          for (int k = 0; k < 4; k++)
            cur.toNextToken();
        }
        flags(cur, p.dataLabels);
        cur.toNextToken();
      }
    });
    flags(cur, s.dataLabels);
    cur.dispose();
  }

  private static void flags(XmlCursor cur, DataLabels d) {
    value(cur, "showLegendKey", 0);
    value(cur, "showVal", d.showValue || d.text != null ? 1 : 0);
    value(cur, "showCatName", d.showCategoryName ? 1 : 0);
    value(cur, "showSerName", 0);
    value(cur, "showPercent", d.showPercentage ? 1 : 0);
    value(cur, "showBubbleSize", d.showBubbleSize ? 1 : 0);
  }

  /** Inserts an element with a val attribute at the cursor, which then stands after it. */
  private static void value(XmlCursor cur, String name, int value) {
    cur.beginElement(new QName(C, name));
    cur.insertAttributeWithValue("val", String.valueOf(value));
    cur.toNextToken();
  }

  private static double rowPixels(XSSFSheet sheet, int row) {
    Row r = sheet.getRow(row);
    return (r != null ? r.getHeightInPoints() : sheet.getDefaultRowHeightInPoints()) * 96 / 72;
  }

  private static XDDFSolidFillProperties fill(Color color, double transparency) {
    XDDFSolidFillProperties fill = new XDDFSolidFillProperties(XDDFColor.from(color.rgb()));
    if (transparency > 0)
      fill.getXmlObject().getSrgbClr().addNewAlpha().setVal((int) Math.round((1 - transparency) * 100000));
    return fill;
  }

  private static CTShapeProperties shape(Area area, Line border) {
    XDDFShapeProperties shape = new XDDFShapeProperties();
    if (area.color != null)
      shape.setFillProperties(fill(area.color, area.transparency));
    if (border != null && !border.visible)
      shape.setLineProperties(new XDDFLineProperties(new XDDFNoFillProperties()));
    return shape.getXmlObject();
  }
}
