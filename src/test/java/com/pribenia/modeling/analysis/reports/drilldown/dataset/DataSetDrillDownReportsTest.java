/*
 * Checks three HTML chapters of the "Data set drill-down" analysis by reading their drill-down
 * links: the pie and bar areas of the qualitative report, the series areas of the quantitative
 * report and the cells of the matrix. Each link pairs a displayed title with the row ids it opens,
 * so the tests confirm both the aggregated values and the rows behind them.
 */
package com.pribenia.modeling.analysis.reports.drilldown.dataset;

import static com.pribenia.modeling.analysis.reports.DrillDownRepository.text;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.DrillDownRepository;

/**
 * The instant reports on a data set (analysis "Data set drill-down"): the rows of "Application costs",
 * by domain (Sales: 120 and 80, HR: 50 and 20, none: 10) and risk, grouped and aggregated by the
 * lambdaj transformations; each value drills down to its rows.
 */
class DataSetDrillDownReportsTest {

	final DrillDownRepository repository = new DrillDownRepository();

	static List<String> areas(String html) {
		List<String> areas = new ArrayList<>();
		// Group 1 is the title with its leading blanks dropped and group 2 the row ids after the
		// data set id, so title=" HR: 70" with ids DsRowPay0001,DsRowIntra01 yields "HR: 70
		// DsRowPay0001,DsRowIntra01".
		Matcher m = Pattern.compile("title=\"\\s*([^\"]*)\" onclick=\"NAEDrillDown\\('~DsDataSet001:([^']*)'").matcher(html);
		while (m.find())
			areas.add(m.group(1) + " " + m.group(2));
		return areas;
	}

	@Test
	void qualitativeReportSumsTheCharacteristicOfTheRowsOfEachLineValue() {
		// Shares of the total 280: 10 is 3.57%, 70 is 25% and 200 is 71.43%.
		List<String> pie = List.of(": 10 (3.57%) DsRowWiki001", "HR: 70 (25%) DsRowPay0001,DsRowIntra01", "Sales: 200 (71.43%) DsRowBill001,DsRowCrm0001");
		List<String> areas = areas(repository.chapter("Data set drill-down", "QualitativeReport", "HTML", 4));
		assertEquals(pie, areas.subList(0, 3));
		assertEquals(List.of("Sales: 200 DsRowBill001,DsRowCrm0001", "HR: 70 DsRowPay0001,DsRowIntra01", ": 10 DsRowWiki001"), areas.subList(3, 6));
	}

	@Test
	void quantitativeReportGivesEachSerieWithItsComputationByDistributionValue() {
		// The averages are 200/2 = 100 and 70/2 = 35, and the single unlabelled row gives 10 for
		// both series.
		assertEquals(List.of("Yearly cost (Average) Sales: 100 DsRowBill001,DsRowCrm0001", "Yearly cost (Average) HR: 35 DsRowPay0001,DsRowIntra01",
				"Yearly cost (Average) (no value): 10 DsRowWiki001", "Yearly cost (Maximum) Sales: 120 DsRowBill001,DsRowCrm0001",
				"Yearly cost (Maximum) HR: 50 DsRowPay0001,DsRowIntra01", "Yearly cost (Maximum) (no value): 10 DsRowWiki001"),
				areas(repository.chapter("Data set drill-down", "QuantitativeReport", "HTML", 4)));
	}

	@Test
	void matrixReportCrossesTwoColumnsWithTheSumOfTheCharacteristic() {
		String html = repository.chapter("Data set drill-down", "MatrixReport", "HTML", 4);
		assertEquals("High Low (no value) 10 HR 20 50 Sales 120 80", text(html.substring(html.indexOf("<table"))));
		assertEquals(List.of("DsRowWiki001", "DsRowIntra01", "DsRowPay0001", "DsRowBill001", "DsRowCrm0001"),
				Pattern.compile("NAEDrillDown\\('~DsDataSet001:([^']*)'").matcher(html).results().map(r -> r.group(1)).toList());
	}
}
