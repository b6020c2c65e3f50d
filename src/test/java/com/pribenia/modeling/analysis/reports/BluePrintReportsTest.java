package com.pribenia.modeling.analysis.reports;

import static com.pribenia.modeling.analysis.reports.GroupReports.chapter;
import static com.pribenia.modeling.analysis.reports.GroupReports.macro;
import static com.pribenia.modeling.analysis.reports.GroupReports.report;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The system blueprint reports (reports/bluePrint): each reads the project of the parameter (and, for two
 * of them, the application), selects its objects with query texts over the project and its sub-projects,
 * and shows them as a check matrix, a table of nested lists or a table of deliverables. The "Portal
 * blueprint" report has the project's chapters, the "Citizen portal blueprint" the project-and-application ones.
 */
class BluePrintReportsTest {

	private static String portal, application;

	@BeforeAll
	static void generate() throws Exception {
		portal = report("~RptBp0000001");
		application = report("~RptBpApp0001");
	}

	private static void shows(String text, String chapter, String... lines) {
		String c = chapter(text, chapter);
		for (String line : lines)
			assertTrue(c.contains(line + "\n"), chapter + " lacks \"" + line + "\":\n" + c);
	}

	/** Requirement matrices: a row per operation, use case or service, a column per requirement of the project's requirement packages, a check where the row imposes it. */
	@Test
	void requirementMatricesCheckTheRequirementsEachRowImposes() {
		shows(portal, "RequirementsByOperations", "[img:sort_asc.gif] | Audit trail | Login in 2 s", "Check documents | [img:analysis_testyes.gif] | _",
				"Register applicant | _ | [img:analysis_testyes.gif]");
		shows(portal, "RequirementsByUseCases", "[img:sort_asc.gif] | Login in 2 s | Audit trail", "Apply online | [img:analysis_testyes.gif] | _",
				"Track application | _ | [img:analysis_testyes.gif]");
		shows(application, "RequirementsByServices", "[img:sort_asc.gif] | Answer in 1 s | Encrypt files",
				"Login service | [img:analysis_testyes.gif] | [img:analysis_testyes.gif]", "Filing service | _ | [img:analysis_testyes.gif]");
		assertFalse(portal.contains("Unrelated requirement") || application.contains("Archive service"));
	}

	/** Interfaces by services: a pair linked by a message instance gets a check, by a message instance and a UML message a double check. */
	@Test
	void interfacesByServicesDoubleCheckPairsExchangingBothWays() {
		shows(portal, "InterfacesByServices", "[img:sort_asc.gif] | Application form | Review desk", "Identity service | [img:analysis_testyes.gif] | _",
				"Payment service | _ | [img:doublecheck.gif]");
	}

	/** Tables of nested lists: each requirement's implementation objects grouped by type, each use case's interaction scenarios, each use case's sequence diagrams only. */
	@Test
	void nestedListsShowTheObjectsOfEachRow() {
		shows(portal, "RequirementsByServicesGuiTasksReport", "Requirement | Implementation objects",
				"[img:4018B27BF2957530.gif] | Login in 2 s\n[img:563BD781EF26B6AB.gif] | Fill form | [img:FE43F204E6C435F8.gif] | Login black box",
				"[img:4018B27BF2957530.gif] | Audit trail");
		shows(portal, "UseCasesByInteractionDiagramsReport", "Use case | Interaction Scenario Diagrams",
				"[img:D7ED88B8CEF971F1.gif] | Apply online\n[img:B252DC091FEB3E2E.gif] | Apply scenario", "[img:D7ED88B8CEF971F1.gif] | Track application");
		shows(portal, "UseCasesBySequenceDiagrams", "[img:D7ED88B8CEF971F1.gif] | Apply online\n[img:B252DC091FEB3E2E.gif] | Apply sequence",
				"[img:D7ED88B8CEF971F1.gif] | Track application");
		assertFalse(portal.contains("Apply communication"));
	}

	/** Deliverable tables: the projects' applications and databases, or the application's services and databases in the project, each with its deliverable for the project. */
	@Test
	void deliverableTablesShowTheScopeOfTheProject() {
		shows(portal, "ObjectsScoopByDeliverableReport", "Objects | Deliverables", "[img:28CD0271419A6059.gif] | Portal build | _",
				"[img:421052A20B50F35C.gif] | Citizen portal | Portal design", "[img:07CA9EDAFE5CF4C2.gif] | Case base | Data model");
		shows(application, "ObjectsScoopByDeliverable2Report", "[img:06859BA48F4D9163.gif] | Login service | Login screens",
				"[img:06859BA48F4D9163.gif] | Filing service | _", "[img:07CA9EDAFE5CF4C2.gif] | Case base | _");
	}

	@Test
	void callbacksEchoTheirText() throws Exception {
		for (String c : new String[] { "RequirementsByOperations", "RequirementsByServices", "RequirementsByServicesGuiTasksReport", "RequirementsByUseCases",
				"UseCasesByInteractionDiagramsReport" })
			assertTrue(macro("com.pribenia.modeling.analysis.reports.bluePrint." + c, "Callback", "root", "cell", "null", "null", "null")
					.startsWith("[TEST] Was called back successfully, was[cell]"), c);
	}
}
