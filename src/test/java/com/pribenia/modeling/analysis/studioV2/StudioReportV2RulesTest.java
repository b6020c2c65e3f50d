package com.pribenia.modeling.analysis.studioV2;

import static com.pribenia.modeling.analysis.StudioHost.rows;
import static com.pribenia.modeling.analysis.StudioHost.view;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.StudioHost;

/** The rules of the studio V2 views that the jobs rest on: which filters apply, and how a matrix cell computes the rows that fall in it. */
class StudioReportV2RulesTest {

	/**
	 * A view's filters apply when its container shows them: the matrix's own filter (cost above 2000) is
	 * not among those its landscape container lists, so all applications show; the container of the costs
	 * report shows all filters, so only ERP does.
	 */
	@Test
	void aViewIsFilteredByTheFiltersItsContainerShows() throws Exception {
		StudioHost host = new StudioHost(0);
		String matrix = host.hex("~StMtxView001");
		assertEquals(List.of("Application", "CRM", "ERP", "Legacy Billing"), rowTitles(rows(view(host.report("~StReptV20001"), matrix))));
		assertEquals(List.of("Application", "ERP"), rowTitles(rows(view(host.report("~StReptV20002"), matrix))));
	}

	/** A filter on a collection item keeps the rows whose object is one of the filter's objects (here Invoicing). */
	@Test
	void aCollectionFilterKeepsTheRowsOfItsObjects() throws Exception {
		String page = new StudioHost(0).xmlReport("studio-rules.xml");
		assertEquals(List.of(List.of("Application", "Capability"), List.of("ERP", "Invoicing"), List.of("Legacy Billing", "Invoicing")), rows(view(page, "T_RT1")));
	}

	/** A matrix cell computes the rows in it (the applications under a capability of a parent capability) with its function: sum, average, count. */
	@Test
	void matrixCellsComputeTheirRowsWithTheirFunction() throws Exception {
		String page = new StudioHost(0).xmlReport("studio-rules.xml");
		assertEquals(List.of(List.of("Finance", "Invoicing", "Ordering"), List.of("Sales", "", "3700.0", "1200.0")), rows(view(page, "M_RS")));
		assertEquals(List.of(List.of("Finance", "Invoicing", "Ordering"), List.of("Sales", "", "1850.0", "1200.0")), rows(view(page, "M_RA")));
		assertEquals(List.of(List.of("Finance", "Invoicing", "Ordering"), List.of("Sales", "", "2", "1")), rows(view(page, "M_RN")));
	}

	/** The first cell of each row of a matrix, its row titles. */
	static List<String> rowTitles(List<List<String>> rows) {
		return rows.stream().skip(2).map(row -> row.get(0)).toList();
	}
}
