// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/** A named sheet of a workbook: its cells, hyperlinks and charts. */
public class Worksheet {
  final String name;
  private final Cells cells = new Cells();
  private final HyperlinkCollection hyperlinks = new HyperlinkCollection();
  private final ChartCollection charts = new ChartCollection();

  /**
   * A sheet can be built directly here. In Aspose.Cells a worksheet has no public constructor and
   * is made through the workbook's worksheet collection.
   */
  public Worksheet(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Cells getCells() {
    return cells;
  }

  public HyperlinkCollection getHyperlinks() {
    return hyperlinks;
  }

  public ChartCollection getCharts() {
    return charts;
  }

  /** The cells of a sheet, made when first asked for. */
  public static class Cells {
    private final Map<Integer, Map<Integer, Cell>> rows = new TreeMap<>();

    public Cell get(int row, int column) {
      return rows.computeIfAbsent(row, r -> new TreeMap<>()).computeIfAbsent(column, c -> new Cell(row, column));
    }

    /** The last row that holds a value, from 0; -1 when no cell holds one. */
    public int getMaxDataRow() {
      int max = -1;
      for (Map.Entry<Integer, Map<Integer, Cell>> row : rows.entrySet())
        if (row.getValue().values().stream().anyMatch(c -> c.getValue() != null))
          max = row.getKey();
      return max;
    }
  }

  /** Links from ranges of cells to addresses (web, mail or file). */
  public static class HyperlinkCollection {
    private final List<Object[]> links = new ArrayList<>();

    public int add(int firstRow, int firstColumn, int totalRows, int totalColumns, String address) {
      links.add(new Object[] { firstRow, firstColumn, totalRows, totalColumns, address });
      return links.size() - 1;
    }
  }

  void write(Sheet sheet, Function<Cell, CellStyle> styles) {
    for (Map<Integer, Cell> row : cells.rows.values())
      for (Cell cell : row.values()) {
        org.apache.poi.ss.usermodel.Cell c = poiCell(sheet, cell.getRow(), cell.getColumn());
        Object v = cell.getValue();
        if (v instanceof Number)
          c.setCellValue(((Number) v).doubleValue());
        else if (v instanceof Boolean)
          c.setCellValue((Boolean) v);
        else if (v instanceof Date)
          c.setCellValue((Date) v);
        else if (v instanceof Calendar)
          c.setCellValue((Calendar) v);
        else if (v != null)
          c.setCellValue(String.valueOf(v));
        CellStyle style = styles.apply(cell);
        if (style != null)
          c.setCellStyle(style);
      }
    for (Object[] link : hyperlinks.links) {
      String address = (String) link[4];
      HyperlinkType type = address.matches("(?i)(https?|ftp|file):.*") ? HyperlinkType.URL
          : address.regionMatches(true, 0, "mailto:", 0, 7) ? HyperlinkType.EMAIL : HyperlinkType.FILE;
      // .xlsx files hold the address as a URI: a file path with slashes, other characters escaped
      StringBuilder uri = new StringBuilder(sheet instanceof HSSFSheet ? address : "");
      if (!(sheet instanceof HSSFSheet))
        for (byte b : (type == HyperlinkType.FILE ? address.replace('\\', '/') : address).getBytes(StandardCharsets.UTF_8))
          if (b > 32 && b < 127 && "\"<>\\^`{|}[] ".indexOf(b) < 0)
            uri.append((char) b);
          else
            uri.append(String.format("%%%02X", b & 0xFF));
      for (int r = 0; r < (Integer) link[2]; r++)
        for (int col = 0; col < (Integer) link[3]; col++) {
          Hyperlink h = sheet.getWorkbook().getCreationHelper().createHyperlink(type);
          h.setAddress(uri.toString());
          poiCell(sheet, (Integer) link[0] + r, (Integer) link[1] + col).setHyperlink(h);
        }
    }
  }

  private static org.apache.poi.ss.usermodel.Cell poiCell(Sheet sheet, int row, int column) {
    Row r = sheet.getRow(row) != null ? sheet.getRow(row) : sheet.createRow(row);
    return r.getCell(column) != null ? r.getCell(column) : r.createCell(column);
  }
}
