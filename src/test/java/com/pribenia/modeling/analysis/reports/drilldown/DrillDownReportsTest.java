package com.pribenia.modeling.analysis.reports.drilldown;

import static com.pribenia.modeling.analysis.reports.DrillDownRepository.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.DrillDownRepository;

/**
 * The instant (drill-down) reports on four applications (analysis "Drill-down"): Billing and CRM of high
 * criticality, Payroll of low criticality, Intranet with none; their costs 120, 80, 50, 20 and users 40,
 * 200, 30, 500. In web mode (4) the charts' image maps carry each value and the objects it drills down to.
 */
class DrillDownReportsTest {

	final DrillDownRepository repository = new DrillDownRepository();

	/** The title and drill-down objects of each area of the chapter's charts. */
	static List<String> areas(String html) {
		List<String> areas = new ArrayList<>();
		Matcher m = Pattern.compile("title=\"\\s*([^\"]*)\" onclick=\"NAEDrillDown\\('~DdApplic0001:([^']*)'").matcher(html);
		while (m.find())
			areas.add(m.group(1) + " " + m.group(2));
		return areas;
	}

	@Test
	void qualitativeReportCountsTheObjectsOfEachValueAndGathersThoseUnderTheThresholdAsOthers() {
		// a threshold of 30 % of 4 objects: High (2) stands alone; Low (1) and no value (1) go to Others, a pie and a bar
		List<String> expected = List.of("High: 2 (50%) DdAppBill001,DdAppCrm0001", "Others: 2 (50%) DdAppPay0001,DdAppIntra01",
				"High: 2 DdAppBill001,DdAppCrm0001", "Others: 2 DdAppPay0001,DdAppIntra01");
		assertEquals(expected, areas(repository.chapter("Drill-down", "QualitativeReport", "HTML", 4)));
		// by the sum of their costs: High 200 of 270; Others the 50 of Payroll and the 20 of Intranet (no value counts its cost)
		assertEquals(List.of("High: 200 (74.07%) DdAppBill001,DdAppCrm0001", "Others: 70 (25.93%) DdAppPay0001,DdAppIntra01", "High: 200 DdAppBill001,DdAppCrm0001",
				"Others: 70 DdAppPay0001,DdAppIntra01"), areas(repository.chapter("Drill-down by cost", "QualitativeReport", "HTML", 4)));
	}

	@Test
	void quantitativeReportGivesEachAttributeOfEachObject() {
		String content = repository.chapter("Drill-down", "QuantitativeReport", "JSON", 0);
		// the attributes in reverse order (Users, then Cost), the objects in theirs
		assertTrue(content.matches("(?s).*DdUsers00001.*DdCost000001.*DdAppBill001.*DdAppCrm0001.*DdAppPay0001.*"), content);
		assertEquals("1,1=40.0 1,2=200.0 2,1=120.0 1,3=30.0 2,2=80.0 2,3=50.0", DrillDownRepository.cells(content));
	}

	@Test
	void tridimensionalReportCountsTheObjectsOfEachPairOfValues() {
		String html = repository.chapter("Drill-down", "TridimensionalReport", "HTML", 4);
		// one bubble per object at its (criticality, hosting), the table by hosting (rows) and criticality (columns), with totals
		assertEquals(List.of("Payroll 3: 1 DdAppPay0001", "CRM 2: 2 DdAppCrm0001", "Billing 2: 1 DdAppBill001", "Intranet 1: 1 DdAppIntra01"), areas(html));
		String table = text(html.substring(html.indexOf("<table")));
		assertTrue(table.startsWith("High Medium Low Cloud 1 0 1 2 On premise 1 0 0 1 2 0 1"), table);
		assertTrue(html.contains("NAEDrillDown('~p20000000E30:DdAppCrm0001'"));
	}

	@Test
	void matrixReportShowsTheLinkAttributeOfEachObjectAndLinkedObject() {
		String html = repository.chapter("Drill-down", "MatrixReport");
		assertTrue(html.contains("alt=\"Take orders\"") && html.indexOf("alt=\"Take orders\"") < html.indexOf("alt=\"Pay staff\""), html);
		assertTrue(text(html).contains("Application x ? Billing Owner CRM User User Payroll Owner"), text(html));
	}

	@Test
	void ganttReportShowsTheDatedPeriodsOfValidityOfTheObjects() {
		String html = repository.chapter("Drill-down Gantt", "GanttReport", "HTML", 4).replace("\\", "");
		assertTrue(html.contains("end=\"30/06/2025\" id=\"P_" + repository.object("~DdPerBill001").getProp("~H20000000550[_HexaIdAbs]")
				+ "\" name=\"Billing in production\" resource_id=\"R_" + repository.object("~DdPerBill001").getProp("~H20000000550[_HexaIdAbs]") + "\" start=\"01/01/2024\""), html);
		assertTrue(html.contains("end=\"31/12/2024\"") && html.contains("name=\"CRM rollout\"") && html.contains("start=\"01/07/2024\""));
		// a period with no computed start is left out
		assertTrue(!html.contains("CRM undated"));
	}
}
