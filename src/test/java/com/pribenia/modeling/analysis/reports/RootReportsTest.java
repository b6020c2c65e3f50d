package com.pribenia.modeling.analysis.reports;

import static com.pribenia.modeling.analysis.reports.DrillDownRepository.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The reports of the root package: the risk map and Johari window on five risks (and their callback), the
 * generalization and specialization hierarchies, the parameters report, the master plan Gantt charts,
 * the book and the diagram report.
 */
public class RootReportsTest {

	static final String ROOT = "com.pribenia.modeling.analysis.reports.";
	final DrillDownRepository repository = new DrillDownRepository();

	@Test
	void riskMapCountsTheRisksOfTheObjectsByLikelihoodAndSeverityAndItsCallbackExploresACell() {
		String html = repository.chapter("Risks", "AbsoluteRiskMapReport");
		// the likelihoods from the highest down, the severities from the lowest up; Delay is not a risk of the process
		assertEquals("Absolute risk map - Pay suppliers Insignificant Significant Critical Strategic High 0 0 2 0 Medium high 0 0 0 0"
				+ " Medium 0 0 0 1 Low 1 0 0 0", text(html));
		// the cells coloured by their place: red at the top right, green at the bottom left
		List<String> colours = Pattern.compile("background-color:#(\\w+)").matcher(html).results().map(r -> r.group(1)).toList();
		assertEquals(List.of("FFA500", "FFA500", "FF0000", "FF0000"), colours.subList(0, 4));
		assertEquals(List.of("008000", "008000", "FFA500", "FFA500"), colours.subList(12, 16));
		String cell = repository.chapter("Risks", "AbsoluteRiskMapReport", "JSON", 0).replaceAll("(?s).*\"callbackdata\":\"([0-9A-F]+,[0-9A-F]+)\".*", "$1");
		assertEquals("[Explore] Fraud Outage", printed(() -> assertEquals("mode",
				repository.call(ROOT + "AbsoluteRiskMapReport", "Callback", "root", "mode", "null", "null", cell))));
	}

	@Test
	void johariWindowCountsTheLinkedRisksByTheKnowledgeOfTheRiskManagerAndOfTheStakeholders() {
		assertEquals("Johari window - Payment failure Known to stakeholders Unknown to stakeholders Unknown to the risk manager BLIND : 1"
				+ " UNKNOWN : 1 Known to the risk manager OPEN : 2 HIDDEN : 1", text(repository.chapter("Johari window", "JohariReport")));
		String open = repository.object("~RkRiskTypo01").getProp("~H20000000550[_HexaIdAbs]") + "," + repository.object("~RkRiskDelay1").getProp("~H20000000550[_HexaIdAbs]");
		assertEquals("[Explore] Typo Delay", printed(() -> repository.call(ROOT + "JohariReport", "Callback", "root", "", "null", "null", open)));
	}

	@Test
	void hierarchiesStartFromTheObjectsWithNoParentAmongThoseGivenAndFollowTheirVariants() {
		// generalization: from the most general down; specialization: from the most specialized up
		assertEquals("Generalization hierarchy Owner Library Comment Vehicle Car Electric car Truck", text(repository.chapter("Variations", "GeneralizationHierarchy")));
		assertEquals("Specialization hierarchy Owner Library Comment Electric car Car Vehicle Truck Vehicle", text(repository.chapter("Variations", "SpecializationHierarchy")));
	}

	@Test
	void reportInputListsTheParametersOfTheAnalysisWithTheirValues() {
		assertEquals("Parameters Qualitative objects Threshold Qualitative objects N&#176; Name Value Long name 1 Applications Billing Billing CRM CRM"
				+ " Threshold N&#176; Name Value Long name 1 Threshold 30 30", text(repository.chapter("Report input", "ReportInput")));
	}

	@Test
	void masterPlanGanttChartsShowThePeriodsOfThePlanAndOfTheSubPlansItAggregates() {
		String gantt = repository.chapter("Master plans", "GanttChartReport", "HTML", 4).replace("\\", "");
		assertTrue(gantt.contains("<resource id=\"R_" + repository.object("~DdAppBill001").getProp("~H20000000550[_HexaIdAbs]") + "\" name=\"Billing\" parent=\"R_"
				+ repository.object("~DdApplic0001").getProp("~H20000000550[_HexaIdAbs]") + "\""), gantt);
		assertTrue(gantt.contains("end=\"30/06/2025\"") && gantt.contains("name=\"Billing in production\"") && !gantt.contains("CRM rollout"));
		// the conflicts chart of the IT plan also takes the periods of its sub-plan (their conflicts are the host's to find)
		String conflicts = repository.chapter("Master plans", "ConflictGanttChartReport", "JSON", 0);
		assertEquals(List.of("GpPlanIT0001", "DdPerCrm0001", "DdPerBill001", "DdApplic0001"),
				Pattern.compile("\"object\":\"~(\\w+)").matcher(conflicts).results().map(r -> r.group(1)).toList());
		assertTrue(conflicts.contains("\"Display of Conflicts\":\"Yes\",\"Aggregation\":\"Yes\"") || conflicts.contains("\"Aggregation\":\"Yes\",\"Display of Conflicts\":\"Yes\""), conflicts);
	}

	@Test
	void bookShowsItsTableOfContentsParagraphsCitedObjectsAndChaptersAndRefusesToContainItself() {
		assertEquals("1. Applications 2. See the handbook 2.1. IT handbook This book describes our applications. Short Name Comment Billing CRM"
				+ " Applications Payroll runs monthly. See the handbook IT handbook This book contains itself.", text(repository.chapter("Books", "BookReport")));
	}

	@Test
	void diagramReportColoursTheObjectsGivenInTheDiagram() {
		String content = repository.chapter("Diagrams", "DiagramReport", "JSON", 0);
		assertEquals(List.of("DgDiagram001", "DdAppBill001", "DdAppPay0001"), Pattern.compile("\"object\":\"~(\\w+)").matcher(content).results().map(r -> r.group(1)).toList());
		// the colour parameter 0x3399FF read as blue, green, red
		for (String cell : new String[] { "1,1", "1,2" })
			assertTrue(content.contains("\"" + cell + "\":[\"Value\",{\"type\":\"[Ljava.lang.Short;\",\"value\":{\"Short[]\":[255,153,51]}"), cell);
		assertTrue(content.contains("\"oParameters\":{\"format\":\"fullpage\"}"), content);
	}

	public static String printed(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8).trim();
	}
}
