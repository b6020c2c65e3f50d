package com.pribenia.modeling.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;

/**
 * J13: what the host calls back while it shows a report: resource URLs and page headers, formatted
 * properties and notes, the user data of a URL, the clean-up of a chapter's pictures, the callback of
 * a report class on a clicked cell, and the field parser made with the host's generation context.
 */
class AnalysisHostCallbackTest extends ReportJobTest {

	static final String STANDARD = new File("target/report-host/standard").getAbsolutePath() + File.separator;

	@Test
	void theHostGetsResourceUrlsAndPageHeadersForItsGenerationMode() {
		// a web site (mode 0): the standard folder's file; the header loads the engine's scripts from there
		assertEquals(STANDARD + "help.png", plugin.getResourceURL("help.png", context, root));
		assertTrue(plugin.getCssJs(root, context).startsWith("<script src=\"" + STANDARD + "analysisScript.js\" type=\"text/javascript\"></script>"));
		// switches off for Gantt and Bootstrap; the template's own script comes last
		String header = AnalysisPlugin.getCssJsEx(root, context, object(TEMPLATE), new boolean[] { false, false, false, false });
		assertTrue(header.endsWith("<script src=\"" + STANDARD + "scripts/status.js\" type=\"text/javascript\"></script>"), header);
		assertFalse(header.contains("dhtmlxgantt") || header.contains("bootstrap"), header);
		// the web front-end (mode 4): the URL that the context builds for the resource
		mode(4);
		assertEquals("help.png", plugin.getResourceURL("help.png", context, root));
		// Word (mode 2): one style sheet; the desktop (no context): the host's file
		mode(2);
		assertEquals("<link rel=\"STYLESHEET\" href=\"" + STANDARD + "anls_all_rtf.css\" type=\"text/css\">", plugin.getCssJs(root, context));
		assertEquals(STANDARD + "help.png", plugin.getResourceURL("help.png", null, root));
	}

	@Test
	void theHostGetsFormattedPropertiesAndTheTemplatesNote() {
		assertEquals("Bob Durand", plugin.getFormatedProperty(object("~UsrBob000001"), "~210000000900[Name]", "", "", ""));
		assertEquals("xxxxxx", plugin.getFormatedProperty(object("~UsrCarol0001"), "~210000000900[Name]", "", "", ""));
		String edit = plugin.getFormatedWithInPlaceEdit(object("~UsrBob000001"), "~210000000900[Name]", "", "false", true);
		assertTrue(edit.matches("<a href=\"[0-9A-F]{16}\\.htm\"[^>]*><img src=\"[0-9A-F]{16}\\.gif\"/>&nbsp;Bob Durand</a>"), edit);

		assertEquals("<a href=\"javascript:\" class=\"tt\"><img src=\"" + STANDARD + "help.png\"/><span class=\"tooltip\"><span class=\"middle\">"
				+ "Who may move the change on, and what it touches</span></span></a>&nbsp;", plugin.getReportNoteHTML(object(TEMPLATE), context));
		// no notes in Word
		mode(2);
		assertEquals("", plugin.getReportNoteHTML(object(TEMPLATE), context));
	}

	@Test
	void theHostGetsTheUserDataOfAUrlAndCleansUpTheTemporaryPicturesOfAChapter() throws IOException {
		assertEquals("{\"mode\":\"widget\"}", plugin.getUserData("report.htm?id=1&userdata={\"mode\":\"widget\"}&lang=en"));
		assertEquals("userdata=abc", plugin.getUserData("userdata=abc"));

		File temporary = new File("target/report-host/mega.tmp/0123456789ABCDEF.png").getAbsoluteFile();
		File kept = new File("target/report-host/generation/0123456789ABCDEF.png").getAbsoluteFile();
		for (File f : new File[] { temporary, kept }) {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), new byte[] { 1 });
		}
		plugin.cleanupFromHTML("<p><img src=\"" + temporary + "\"/> <img src=\"" + kept + "\"/></p>");
		assertFalse(temporary.exists());
		assertTrue(kept.exists());
	}

	@Test
	void aReportClassCallbackLinksAndUnlinksTheObjectsOfAClickedCell() throws Exception {
		AnalysisCallback checkmark = (AnalysisCallback) AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.reports.standard.CheckmarkReport")
				.getDeclaredConstructor().newInstance();
		// the cell of service Storage (column) and project Billing (row) in a matrix of the project's services
		String cell = "~SvcStorage01[X]::~PrjBilling01[X]::~Sv1cQ2rT3u60[X]";
		assertEquals("<img src=\"check_green.gif\"/>", checkmark.Callback(root, "<img src=\"check_white.gif\"/>", null, null, cell));
		assertTrue(object("~PrjBilling01").getCollection("~Sv1cQ2rT3u60[Project.Service]").get("~SvcStorage01").exists());
		assertTrue(object("~SvcStorage01").getCollection("~Sv1cQ2rT3u50[Service.Project]").get("~PrjBilling01").exists());
		assertEquals("<img src=\"check_white.gif\"/>", checkmark.Callback(root, "<img src=\"check_green.gif\"/>", null, null, cell));
		assertFalse(object("~PrjBilling01").getCollection("~Sv1cQ2rT3u60[Project.Service]").get("~SvcStorage01").exists());
	}

	/**
	 * The start makes the field parser with its context object; the parser gives the field, a link with the
	 * object's Short Name, and opens no dialog (none can be shown here).
	 */
	@Test
	void theFieldParserIsMadeWithTheHostsContextAndGivesTheFieldsLink() throws Exception {
		System.setProperty("java.awt.headless", "true");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		Object field;
		try {
			field = Start.macro(root, AnalysisFieldParser.class.getName(), "MegaURLFieldGet", SERVICES, "", "Name", SERVICES, "null", "");
		} finally {
			System.setOut(out);
		}
		String html = (String) field;
		assertTrue(html.startsWith("###[[<a ") && html.endsWith(">Services</a>]]###"), html);
		assertEquals("", printed.toString(StandardCharsets.UTF_8));
	}
}
