// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFNumericalDataSource;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * One series of a chart. Values, X values and bubble sizes are given as a literal array ("{1,2,3}") or as a range of
 * cells ("A1:A3", "Sheet2!$B$1:$B$3"). A series type of 12 or 13 makes a bubble series (13: drawn in 3-D). The
 * first slice angle and the explosion of points (pie charts) are kept but not written.
 */
public class Series {
  String values, xValues, bubbleSizes;
  int type = -1, bubbleScale = 100, firstSliceAngle;
  final Area area = new Area();
  final DataLabels dataLabels = new DataLabels();
  private final ChartPointCollection points = new ChartPointCollection();

  Series(String values) {
    this.values = values;
  }

  public void setValues(String values) {
    this.values = values;
  }

  public void setXValues(String xValues) {
    this.xValues = xValues;
  }

  public void setBubbleSizes(String bubbleSizes) {
    this.bubbleSizes = bubbleSizes;
  }

  public void setBubbleScale(int bubbleScale) {
    this.bubbleScale = bubbleScale;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setFirstSliceAngle(int angle) {
    this.firstSliceAngle = angle;
  }

  public Area getArea() {
    return area;
  }

  public DataLabels getDataLabels() {
    return dataLabels;
  }

  public ChartPointCollection getPoints() {
    return points;
  }

  /** The points of a series, by index from 0; a point is made when first asked for. */
  public class ChartPointCollection {
    final Map<Integer, ChartPoint> byIndex = new TreeMap<>();

    public ChartPoint get(int index) {
      return byIndex.computeIfAbsent(index, i -> new ChartPoint());
    }

    /** The number of values of the series. */
    public int getCount() {
      String ref = clean(values);
      return ref.startsWith("{") ? items(ref).length : range(ref).getNumberOfCells();
    }
  }

  /** One point of a series: its fill and its labels. */
  public static class ChartPoint {
    final Area area = new Area();
    final DataLabels dataLabels = new DataLabels();
    int explosion;

    public Area getArea() {
      return area;
    }

    public DataLabels getDataLabels() {
      return dataLabels;
    }

    public void setExplosion(int explosion) {
      this.explosion = explosion;
    }
  }

  static String clean(String ref) {
    String r = ref.trim();
    return r.startsWith("=") ? r.substring(1).trim() : r;
  }

  private static String[] items(String literal) {
    String body = literal.substring(1, literal.length() - 1);
    String[] items = body.trim().isEmpty() ? new String[0] : body.split(",");
    for (int i = 0; i < items.length; i++)
      items[i] = items[i].trim().replaceAll("^\"|\"$", "");
    return items;
  }

  static CellRangeAddress range(String ref) {
    return CellRangeAddress.valueOf(ref.substring(ref.lastIndexOf('!') + 1).replace("$", ""));
  }

  private static XSSFSheet sheetOf(XSSFSheet sheet, String ref) {
    int bang = ref.lastIndexOf('!');
    if (bang < 0)
      return sheet;
    String name = ref.substring(0, bang).replaceAll("^'|'$", "").replace("''", "'");
    return sheet.getWorkbook().getSheet(name);
  }

  static XDDFNumericalDataSource<Double> numbers(XSSFSheet sheet, String ref) {
    String r = clean(ref);
    if (!r.startsWith("{"))
      return XDDFDataSourcesFactory.fromNumericCellRange(sheetOf(sheet, r), range(r));
    String[] items = items(r);
    Double[] numbers = new Double[items.length];
    for (int i = 0; i < items.length; i++)
      numbers[i] = Double.valueOf(items[i]);
    return XDDFDataSourcesFactory.fromArray(numbers);
  }

  /** Categories: numbers where the data are numbers, else text. */
  static XDDFDataSource<?> categories(XSSFSheet sheet, String ref) {
    String r = clean(ref);
    if (r.startsWith("{")) {
      try {
        return numbers(sheet, r);
      } catch (NumberFormatException e) {
        return XDDFDataSourcesFactory.fromArray(items(r));
      }
    }
    XSSFSheet s = sheetOf(sheet, r);
    CellRangeAddress a = range(r);
    org.apache.poi.ss.usermodel.Row row = s.getRow(a.getFirstRow());
    boolean numeric = row != null && row.getCell(a.getFirstColumn()) != null
        && row.getCell(a.getFirstColumn()).getCellType() == CellType.NUMERIC;
    return numeric ? numbers(sheet, r) : XDDFDataSourcesFactory.fromStringCellRange(s, a);
  }
}
