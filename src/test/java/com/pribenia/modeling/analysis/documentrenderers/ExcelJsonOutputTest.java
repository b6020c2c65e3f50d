package com.pribenia.modeling.analysis.documentrenderers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pribenia.hoststandin.Start;
import com.pribenia.toolkit.json.CommonJson;

/** A report object generated from the start as Excel and as JSON: two chapters listing the report's parameter values. */
class ExcelJsonOutputTest {

	private static final String REPOSITORY = "excel-repository.json";
	private static final String REPORT = "~Rp0000000A10[Portfolio report]";

	/** Each chapter's tables go to a worksheet named after the chapter: the column titles, then a row for each value. */
	@Test
	void reportAsXlsHoldsEachChaptersTablesInItsWorksheet(@TempDir Path dir) throws Exception {
		Path out = dir.resolve("report.xlsx");
		Start.main(new String[] { REPOSITORY, "report", REPORT, "XLS", out.toString() });

		try (Workbook workbook = WorkbookFactory.create(out.toFile())) {
			List<String> sheets = new ArrayList<>();
			for (Sheet sheet : workbook) {
				sheets.add(sheet.getSheetName());
				assertEquals(List.of("N°", "Name", "Value", "Value (Long name)"), texts(sheet.getRow(0)));
				assertEquals("Data platform", sheet.getRow(1).getCell(2).getStringCellValue());
				assertEquals("Transformation", sheet.getRow(2).getCell(2).getStringCellValue());
			}
			assertEquals(List.of("1.Inputs", "2.Parameters"), sheets);
		}
	}

	/** The document is the array of the chapters' contents: their datasets, a value table's cells naming the repository's objects. */
	@Test
	void reportAsJsonIsTheArrayOfTheChaptersContents(@TempDir Path dir) throws Exception {
		Path out = dir.resolve("report.json");
		Start.main(new String[] { REPOSITORY, "report", REPORT, "JSON", out.toString() });

		JsonNode chapters = CommonJson.getJSONObjectMapper().readTree(out.toFile());
		assertEquals(2, chapters.size());
		for (JsonNode chapter : chapters) {
			JsonNode values = chapter.path("datasets").path("1").path("items");
			assertEquals("MegaObjectProperty", values.path("1,3").path(0).getTextValue());
			assertEquals("~Pj0000000B10[Data platform]", values.path("1,3").path(1).path("object").getTextValue());
			assertEquals("~Pj0000000A10[Transformation]", values.path("2,3").path(1).path("object").getTextValue());
		}
	}

	private static List<String> texts(Row row) {
		List<String> texts = new ArrayList<>();
		row.forEach(cell -> texts.add(cell.getStringCellValue()));
		return texts;
	}
}
