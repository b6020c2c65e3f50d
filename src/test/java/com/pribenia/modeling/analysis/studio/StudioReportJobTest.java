package com.pribenia.modeling.analysis.studio;

import static com.pribenia.modeling.analysis.StudioHost.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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

	/** A view whose renderer takes a report parameter (the table title) that the report leaves without value: the view is shown as without it. */
	@Test
	void rendererParameterLeftWithoutValueLeavesTheViewShown() throws Exception {
		String page = new StudioHost(0).report("~StReptV1Rp01");
		assertTrue(page.contains("<table class=\"nae-table-visible\""), page);
		assertEquals(List.of(List.of("CRM", "Ordering"), List.of("ERP", "Finance"), List.of("Invoicing")),
				rows(page.substring(page.indexOf("<table class=\"nae-table-visible\""))).subList(1, 4));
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

	/**
	 * A chapter whose one computation fills every column of a row, each cell the parts of its row's and its column's
	 * components (2 to 11), the cells computed at once by the pool's tasks: each run, each row spans as many lines as its
	 * largest cell holds, counted in the repository file. A row lost its largest cell in about 1 run of 100.
	 */
	@Test
	void eachRowSpansItsLargestCell() throws Exception {
		JSONArray objects = new JSONObject(Files.readString(new File(StudioHost.REPOSITORY).toPath())).getJSONArray("objects");
		Map<String, List<String>> links = new HashMap<>();
		for (int k = 0; k < objects.length(); k++)
			for (Object link : objects.getJSONObject(k).optJSONArray("links", new JSONArray()))
				links.computeIfAbsent(objects.getJSONObject(k).getString("id") + " " + ((JSONObject) link).getString("leg"), key -> new ArrayList<>()).add(((JSONObject) link).getString("target"));
		Map<String, Integer> largest = new HashMap<>();
		for (String row : links.get("~StApvRows001 Analysis Value"))
			for (String column : links.get("~StApvCols001 Analysis Value")) {
				Set<String> cell = new HashSet<>(links.get(row + " Component Part"));
				cell.addAll(links.get(column + " Component Part"));
				largest.merge(row, cell.size(), Math::max);
			}
		StudioHost host = new StudioHost(0);
		File out = new File("target/studio-host", "rowspans.json");
		for (int run = 0; run < 500; run++) {
			Start.report(host.root, "~StReptV1Rs01", "JSON", out);
			Map<String, Integer> rowspans = new HashMap<>();
			for (Object item : new JSONArray(Files.readString(out.toPath())).getJSONObject(0).getJSONObject("datasets").getJSONObject("0").getJSONArray("dimensions").getJSONObject(0).getJSONArray("items")) {
				JSONObject row = ((JSONArray) item).getJSONObject(1);
				rowspans.put(row.getString("object").replaceAll(".*/", ""), Integer.valueOf(row.getJSONObject("oItemRenderer").getJSONObject("oParameters").getString("rowspan")));
			}
			assertEquals(largest, rowspans, "run " + run);
		}
	}
}
