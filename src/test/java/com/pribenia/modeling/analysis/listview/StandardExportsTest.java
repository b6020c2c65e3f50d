package com.pribenia.modeling.analysis.listview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.hoststandin.Start;

/**
 * The export command of a list view, called by name from the start as the host calls a property page's
 * command: the services list of a project's page, with a Name column and a date column (Created).
 */
class StandardExportsTest {

	private static final String REPOSITORY = "excel-repository.json";

	/** The Export PDF button writes the list as a PDF table. */
	@Test
	void exportPdfButtonWritesTheListAsAPdfTable() throws Exception {
		PdfReader pdf = new PdfReader(export(REPOSITORY, "~dC3AXD3wFLCF[Export PDF]").getPath());
		String text = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(text.matches("(?s).*Name Created.*Storage .*Billing .*"), text);
	}

	/** Another button writes the list into a workbook: the column titles, then a row for each service, the dates as dates. */
	@Test
	void otherButtonWritesTheListIntoAWorkbook() throws Exception {
		try (Workbook workbook = WorkbookFactory.create(export(REPOSITORY, "~Xl0000000A10[Export Excel]"))) {
			Sheet sheet = workbook.getSheetAt(0);
			assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Created", sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals("Storage", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals(LocalDate.of(2024, 3, 1), sheet.getRow(1).getCell(1).getLocalDateTimeCellValue().toLocalDate());
			assertEquals("Billing", sheet.getRow(2).getCell(0).getStringCellValue());
		}
	}

	/** With the Excel export of list views on, the host's Excel export writes the list's metaclass worksheet after the export template. */
	@Test
	void withTheExcelExportOptionTheListGoesThroughTheExportTemplate(@TempDir Path dir) throws Exception {
		Path repository = dir.resolve("repository.json");
		try (InputStream in = StandardExportsTest.class.getClassLoader().getResourceAsStream(REPOSITORY)) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			Files.writeString(repository, text.replace("\"ExcelExportInListViews\": \"0\"", "\"ExcelExportInListViews\": \"1\""));
		}
		try (Workbook workbook = WorkbookFactory.create(export(repository.toString(), "~Xl0000000A10[Export Excel]"))) {
			Sheet sheet = workbook.getSheet("Service");
			assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Created", sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals("Storage", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals("2024/03/01", sheet.getRow(1).getCell(1).getStringCellValue());
			assertEquals("Billing", sheet.getRow(2).getCell(0).getStringCellValue());
		}
	}

	/** Pushes a button of the project's services list; returns the file that the command then opens. */
	private static File export(String repository, String button) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			Start.main(new String[] { repository, "macro", StandardExports.class.getName(), "OnCommand",
					"page:~Pj0000000A10:~Lw0000000A10=" + button, "0", "0" });
		} finally {
			System.setOut(out);
		}
		Matcher opened = Pattern.compile("\\[execCmd\\] (.*) \\?Open").matcher(printed.toString(StandardCharsets.UTF_8));
		assertTrue(opened.find(), printed.toString(StandardCharsets.UTF_8));
		return new File(opened.group(1));
	}
}
