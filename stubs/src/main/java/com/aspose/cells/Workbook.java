// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * A workbook held in memory and written by save through Apache POI. A new workbook holds one empty sheet, "Sheet1".
 */
public class Workbook {
  private final List<Worksheet> worksheets = new ArrayList<>();

  /**
   * Only the cell values are read, and a formula cell gives its cached result. Aspose.Cells also
   * loads formulas, styles, charts and the rest of the file's content.
   */
  public Workbook() {
    worksheets.add(new Worksheet("Sheet1"));
  }

  /** Opens a workbook file (.xls or .xlsx): its sheets with the values of their cells (text, numbers, booleans, dates). */
  public Workbook(String fileName) throws IOException {
    try (org.apache.poi.ss.usermodel.Workbook book = WorkbookFactory.create(new File(fileName), null, true)) {
      for (Sheet sheet : book) {
        Worksheet worksheet = new Worksheet(sheet.getSheetName());
        for (Row row : sheet)
          for (org.apache.poi.ss.usermodel.Cell c : row) {
            CellType type = c.getCellType() == CellType.FORMULA ? c.getCachedFormulaResultType() : c.getCellType();
            Object value = type == CellType.STRING ? c.getStringCellValue() : type == CellType.BOOLEAN ? (Object) c.getBooleanCellValue()
                : type != CellType.NUMERIC ? null : DateUtil.isCellDateFormatted(c) ? c.getDateCellValue() : (Object) c.getNumericCellValue();
            if (value != null)
              worksheet.getCells().get(c.getRowIndex(), c.getColumnIndex()).putValue(value);
          }
        worksheets.add(worksheet);
      }
    }
  }

  /** The sheets in their order; sheets are added and removed through the list. */
  public List<Worksheet> getWorksheets() {
    // This returns a plain list, unlike Aspose.Cells, whose getWorksheets returns a
    // WorksheetCollection.
    return worksheets;
  }

  /** Writes the workbook: a .xls file in the older binary format (no charts), any other name as .xlsx. */
  public void save(String fileName) throws IOException {
    // Only a name ending in .xls changes the format, and .xls files get no charts. Aspose.Cells
    // picks among its other save formats by extension as well, and it writes charts to .xls.
    boolean xls = fileName.toLowerCase().endsWith(".xls");
    try (org.apache.poi.ss.usermodel.Workbook book = xls ? new HSSFWorkbook() : new XSSFWorkbook()) {
      Map<String, CellStyle> styles = new HashMap<>();
      Map<String, org.apache.poi.ss.usermodel.Font> fonts = new HashMap<>();
      for (Worksheet sheet : worksheets)
        sheet.write(book.createSheet(sheet.name), cell -> cellStyle(book, cell, styles, fonts));
      if (worksheets.isEmpty())
        book.createSheet("Sheet1");
      if (!xls)
        for (int i = 0; i < worksheets.size(); i++)
          worksheets.get(i).getCharts().write((XSSFSheet) book.getSheetAt(i));
      try (OutputStream out = new FileOutputStream(fileName)) {
        book.write(out);
      }
    }
  }

  private static CellStyle cellStyle(org.apache.poi.ss.usermodel.Workbook book, Cell cell, Map<String, CellStyle> styles,
      Map<String, org.apache.poi.ss.usermodel.Font> fonts) {
    Style s = cell.style();
    boolean date = cell.getValue() instanceof Date && s.number == 0 && s.custom == null;
    String key = s.key() + "|" + date;
    if (key.equals(new Style().key() + "|false"))
      return null;
    CellStyle cs = styles.get(key);
    if (cs != null)
      return cs;
    cs = book.createCellStyle();
    Font f = s.getFont();
    org.apache.poi.ss.usermodel.Font font = fonts.get(f.key());
    if (font == null) {
      font = book.createFont();
      if (f.name != null)
        font.setFontName(f.name);
      if (f.size > 0)
        font.setFontHeightInPoints((short) f.size);
      font.setBold(f.bold);
      fonts.put(f.key(), font);
    }
    cs.setFont(font);
    if (s.custom != null)
      cs.setDataFormat(book.createDataFormat().getFormat(s.custom));
    else if (s.number > 0)
      cs.setDataFormat((short) s.number);
    else if (date)
      cs.setDataFormat((short) 14);
    if (s.horizontalAlignment == 8)
      cs.setAlignment(HorizontalAlignment.RIGHT);
    cs.setWrapText(s.textWrapped);
    if (s.foregroundColor != null) {
      Color c = s.foregroundColor;
      if (cs instanceof XSSFCellStyle)
        ((XSSFCellStyle) cs).setFillForegroundColor(new XSSFColor(new byte[] { -1, (byte) c.r, (byte) c.g, (byte) c.b }, null));
      else
        cs.setFillForegroundColor(((HSSFWorkbook) book).getCustomPalette().findSimilarColor(c.r, c.g, c.b).getIndex());
    }
    if (s.pattern == 1)
      cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);
    styles.put(key, cs);
    return cs;
  }
}
