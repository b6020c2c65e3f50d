package com.pribenia.modeling.workflowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Repository;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

/**
 * J2/J4: the engine's trigger wizard in a user's interactive trigger, driven by the host with nobody at the screen: its pages
 * as WizPageCheck answers, OnWizPageInitialize, OnWizNext, then OnWizBeforeTerminate before OnWizTerminate.
 */
class WorkflowWizardTest extends WorkflowJobTest {

	static final String WIZARDS = "[Wizard] Workflow Instance Creator\n[Wizard] Workflow Instance Creator Wizard\n"
			+ "[Wizard] Workflow Transition Trigger\n[Wizard] Workflow Transition Trigger Wizard\n";

	/**
	 * The file holds the host's message of the user page: the wizard gives each next transition with several candidates a row
	 * to choose its persons on; with nobody chosen it stays open at termination with that message, and nothing is triggered.
	 */
	@Test
	void theUserPageKeepsTheWizardOpenWhileNobodyIsChosen() throws Exception {
		assertEquals(WIZARDS + "[StatusMessage] You must select at least one user for next status.\n"
				+ "Change approval(Draft), Change approval(Draft), Submit", printedBy("subjectCommand", "~RFCprinter01", "Submit"));
		MegaCollection rows = root.getSelection("Select ~sh87frnHHzo0[Workflow Transition Informal Query]");
		assertEquals(2, rows.size());
		assertEquals("Approve 1, Reject 2", rows.get(1).getProp("~Z20000000D60[Short Name]") + " " + rows.get(1).getProp("~410000000H00[Order]") + ", "
				+ rows.get(2).getProp("~Z20000000D60[Short Name]") + " " + rows.get(2).getProp("~410000000H00[Order]"));
		assertEquals(0, object("~RFCprinter01").getCollection("~qvc2AGYqJTdC[Workflow Subject.Workflow Instance]").size());
		assertEquals(0, outbox("mail").size());

		MegaObject laptop = root.getCollection("~Q5)Vx1uBALN0[Request for Change]").create("New laptop");
		laptop.setProp("Budget approved", "Y");
		String id = "~" + laptop.getProp("~310000000D00[Absolute Identifier]");
		assertEquals("aborted", script("subjectCreated", id, "0"));
		assertEquals("Draft", name(current(id).getCollection("~d7uI8naqJPFR[Workflow Status]")));
		assertEquals(0, outbox("mail").size());
	}

	/** On a file without that message the code asks for nobody: the wizard terminates, the transition is triggered and nobody is assigned to the next ones. */
	@Test
	void withoutTheMessageTheWizardTriggersAndAssignsNobody() throws Exception {
		Path file = Path.of("target/workflow-repository-without-message.json");
		Files.writeString(file, Files.readString(Path.of(REPOSITORY)).replaceAll(".*MEQDmiaEArh0.*\n", ""));
		root = Repository.open(file.toString());

		assertEquals(WIZARDS + "-Change approval(In review), -Change approval(In review), -Submit", printedBy("subjectCommand", "~RFCprinter01", "Submit"));
		assertEquals("In review", name(current("~RFCprinter01").getCollection("~d7uI8naqJPFR[Workflow Status]")));
		assertEquals(0, next(current("~RFCprinter01"), "~WTapprove001").getCollection("Assigned Persons").size());
		assertEquals(1, outbox("mail").size());
	}

	/** The lines the host prints while a script runs, then what the script returns. */
	String printedBy(String method, String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			String result = script(method, args);
			return printed.toString(StandardCharsets.UTF_8) + result;
		} finally {
			System.setOut(out);
		}
	}
}
