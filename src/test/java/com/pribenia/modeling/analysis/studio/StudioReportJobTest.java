package com.pribenia.modeling.analysis.studio;

import static com.pribenia.modeling.analysis.StudioHost.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.analysis.StudioHost;

/** The report studio V1 job from the start on the studio repository. */
class StudioReportJobTest {

	/**
	 * The portfolio report's view: a row for each application chosen as the report's parameter, a column
	 * of the capabilities each supports (fetched through Supported Capability), a column computed by a
	 * macro of the repository (the applications' total cost) and a condition column (whether the application
	 * meets a MetaTest: costs over 2000, shown as a test picture).
	 */
	@Test
	void portfolioReportShowsTheParameterApplicationsWithFetchedAndComputedCells() throws Exception {
		String page = new StudioHost(0).report("~StReptV10001");
		assertEquals(List.of(List.of("Supported capabilities", "Total cost", "Costly"), List.of("CRM", "Ordering", "1200.0", ""), List.of("ERP", "Finance", "3400.0", ""),
				List.of("Invoicing")), rows(page.substring(page.indexOf("<table class=\"nae-table-visible\""))));
		assertEquals(List.of("analysis_testno.gif", "analysis_testyes.gif"), Pattern.compile("analysis_test\\w+\\.gif").matcher(page).results().map(MatchResult::group).toList());
	}

	/** As XLS, a view under a header: the chapter's worksheet holds the header, then the view's table. */
	@Test
	void viewUnderAHeaderAsXlsHoldsTheHeaderThenTheTable() throws Exception {
		File out = new File("target/studio-host", "capabilities.xlsx");
		Start.report(new StudioHost(0).root, "~StReptV1Hd01", "XLS", out);
		List<String> rows = new ArrayList<>();
		try (Workbook workbook = WorkbookFactory.create(out)) {
			for (Row row : workbook.getSheetAt(0)) {
				StringBuilder text = new StringBuilder();
				for (Cell cell : row)
					text.append(' ').append(cell.toString().trim());
				if (!text.toString().isBlank())
					rows.add(text.toString().trim());
			}
		}
		assertEquals(List.of("What the applications support", "Supported capabilities", "CRM Ordering", "ERP Finance"), rows);
	}

	/** A chapter whose computation names an item of no dimension of its data set: the chapter says that it failed, and its thread pool ends. */
	@Test
	void failedChapterEndsItsThreadPool() throws Exception {
		assertTrue(new StudioHost(0).report("~StReptV1Ms01").contains("Report generation failed"));
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("pool-")) {
				thread.join(5000);
				assertFalse(thread.isAlive(), thread.getName());
			}
	}

	/** A chapter of 128 cells (seven dimensions of two applications), its cells computed at once by the pool's tasks: each run, every cell is in the data set's list as in its map. */
	@Test
	void everyCellOfAManyCellChapterIsInItsDataSet() throws Exception {
		StudioHost host = new StudioHost(0);
		File out = new File("target/studio-host", "cells.json");
		for (int run = 0; run < 20; run++) {
			Start.report(host.root, "~StReptV1Cl01", "JSON", out);
			JSONObject dataset = new JSONArray(Files.readString(out.toPath())).getJSONObject(0).getJSONObject("datasets").getJSONObject("0");
			assertEquals(List.of(128, 128), List.of(dataset.getJSONObject("items").length(), dataset.getJSONArray("itemEntries").length()), "run " + run);
		}
	}
}
