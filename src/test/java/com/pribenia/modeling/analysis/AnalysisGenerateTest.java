package com.pribenia.modeling.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaTextStream;

/** J2: the document generated as HTML, as a String or written to the host's text stream, with or without its page and a progress control. */
class AnalysisGenerateTest extends ReportJobTest {

	/** The two chapters as the document shows them: the users with the transitions they may trigger, the sub-projects with their services. */
	static final String CHAPTERS = "1. Assignments chapter Assignments Assigned user Transitions alice Approve bob Approve Reject"
			+ " 2. Services chapter Services by sub-project Services of the sub-projects Transformation Billing Accounts Data platform Archive Storage";

	String generate(String report) {
		return plugin.newAnalysisFromMegaInstance(object(report), false).Generate("HTML", context, null);
	}

	@Test
	void theStartTurnsTheReportIntoAnHtmlDocumentOfItsChapters() throws Exception {
		File out = new File("target/report-host/status.html");
		Start.report(root, REPORT, "HTML", out);
		String html = Files.readString(out.toPath());
		assertTrue(text(html).startsWith("Printer change status " + CHAPTERS));
		// the services view in two tabs, a table (above) and a list of the first service of each sub-project
		assertTrue(html.contains(",2,'table|list|');"));
		assertTrue(html.matches("(?s).*<ul class=\"nae\">(<li[^>]*>[^<]*<img[^>]*>&nbsp;<a [^>]*>(Accounts|Archive)</a></li>){2}</ul>.*"));

		// a status instance with no next transition: the report class gives a text
		assertEquals("Closed change status 1. Assignments chapter No assigned user", text(generate("~RptIdle00001")));
	}

	@Test
	void theStreamPageAndProgressVariantsGiveTheSameChapters() throws IOException {
		File file = new File("target/report-host/stream.html");
		MegaTextStream stream = new MegaTextStream((MegaCOMObject) root.currentEnvironment().toolkit().createMegaObject("MegaTextStream"));
		stream.basedObj.invokeFunction("open", file.getPath(), "", "UTF-8");
		plugin.newAnalysisFromMegaInstance(object(REPORT), false).GenerateStream("HTML", context, null, stream);
		stream.Close();
		assertTrue(text(Files.readString(file.toPath())).startsWith("Printer change status " + CHAPTERS));

		stream = new MegaTextStream((MegaCOMObject) root.currentEnvironment().toolkit().createMegaObject("MegaTextStream"));
		stream.basedObj.invokeFunction("open", file.getPath(), "", "UTF-8");
		plugin.newAnalysisFromMegaInstance(object(REPORT), false).GenerateStreamFullHtml(context, null, stream);
		stream.Close();
		String page = Files.readString(file.toPath());
		// the head links the engine's scripts and the template's own, the body holds the document
		assertTrue(page.matches("(?s)<!DOCTYPE HTML.*<html><head>.*analysisScript\\.js.*scripts/status\\.js.*</head><body class=\"nae\" onUnload=\"NAECleanup\\(\\);\">.*</body></html>"));
		assertTrue(text(page).contains(CHAPTERS));

		MegaProgressControl progress = new MegaProgressControl(root);
		assertTrue(text(plugin.newAnalysisFromMegaInstance(object(REPORT), false).GenerateWithProgressControl("HTML", context, null, progress)).contains(CHAPTERS));
		assertTrue(progress.status().matches("\\(2/2\\) Services.*|HTML\\.\\.\\..*"), progress.status());
		progress.status("");
		page = plugin.newAnalysisFromMegaInstance(object(REPORT), false).GenerateWithProgressControlFullHtml(context, null, progress);
		assertTrue(page.startsWith("<!DOCTYPE HTML") && text(page).contains(CHAPTERS));
		assertTrue(progress.status().matches("\\(2/2\\) Services.*|HTML\\.\\.\\..*"), progress.status());
	}

	@Test
	void aChapterNotDeliverableInTheGenerationModeIsLeftOut() {
		object(SERVICES).setProp("~MqkRQTtI3fb0[Html Reporting]", "N");
		String html = text(generate(REPORT));
		assertTrue(html.contains("1. Assignments chapter") && !html.contains("Services"), html);
		// in web reporting (mode 4) a chapter needs its web flag, which none has
		mode(4);
		assertFalse(generate(REPORT).contains("Assignments"));
	}

	@Test
	void aSerializedChapterIsReadFromItsCacheUntilARefreshIsForced() throws IOException {
		File cache = new File("target/report-host/Db");
		for (Path p : files(cache))
			Files.delete(p);
		object(ASSIGNMENTS).setProp("~oZN(Ui)2LPgO[serialize]", "S");
		assertTrue(text(generate(REPORT)).contains("alice Approve bob Approve Reject"));
		object("~UsrBob000001").setProp("~Z20000000D60[Short Name]", "robert");
		assertTrue(text(generate(REPORT)).contains("alice Approve bob Approve Reject"));

		Analysis refreshed = plugin.newAnalysisFromMegaInstance(object(REPORT), false);
		refreshed.setForceRefresh(true);
		assertTrue(text(refreshed.Generate("HTML", context, null)).contains("alice Approve robert Approve Reject"));
		// one cache file, for the serialized chapter, and encrypted
		List<Path> written = files(cache);
		assertEquals(1, written.size(), written.toString());
		assertFalse(new String(Files.readAllBytes(written.get(0)), StandardCharsets.ISO_8859_1).contains("robert"));
		assertTrue(text(generate(REPORT)).contains("alice Approve robert Approve Reject"));
	}

	/** In the web front-end (mode 4) the document tells when its cached chapter was generated. */
	@Test
	void theGenerationDateOfACachedChapterIsShown() throws IOException {
		for (Path p : files(new File("target/report-host/Db")))
			Files.delete(p);
		object(ASSIGNMENTS).setProp("~oZN(Ui)2LPgO[serialize]", "S");
		generate(REPORT);
		mode(4);
		assertTrue(text(generate(REPORT)).contains("Report run on "));
	}

	/** An analysis given as XML with a title has no analysis object: on the desktop (mode 0) its title heads the document. */
	@Test
	void anXmlAnalysisWithATitleIsGeneratedOnTheDesktop() {
		XmlAnalysisBuilder builder = plugin.getXmlAnalysisBuilder();
		builder.setAnalysisType(object(TEMPLATE));
		builder.setAnalysisTitle("Printer review");
		builder.addReportGenerator(object(ASSIGNMENTS));
		builder.addAnalysisParameterValue(object("~RpPrmStatus1"), object("~WsiReview001"));
		String html = plugin.newAnalysisFromXMLString(root, builder.xmlAnalysis()).Generate("HTML", context, null);
		assertTrue(html.contains("<h1>Printer review</h1>"), html);
		assertTrue(text(html).endsWith("Assignments Assigned user Transitions alice Approve bob Approve Reject"), html);
	}

	/** In the web front-end (mode 4) an analysis given as XML gets its save buttons as a menu, in a placeholder of the header bar. */
	@Test
	void anXmlAnalysisInTheWebFrontEndHasItsButtonMenuInTheHeader() {
		mode(4);
		XmlAnalysisBuilder builder = plugin.getXmlAnalysisBuilder();
		builder.setAnalysisType(object(TEMPLATE));
		builder.addReportGenerator(object(ASSIGNMENTS));
		String html = plugin.newAnalysisFromXMLString(root, builder.xmlAnalysis()).Generate("HTML", context, null);
		assertTrue(html.matches("(?s).*<span id=\"ButtonMenu[0-9A-F]+\"></span>.*"), html);
	}

	/** An analysis given as XML with a title has no chapter headings: each chapter closes the containers that it opens. */
	@Test
	void theChaptersOfAnXmlAnalysisWithATitleCloseTheirContainers() {
		XmlAnalysisBuilder builder = plugin.getXmlAnalysisBuilder();
		builder.setAnalysisType(object(TEMPLATE));
		builder.setAnalysisTitle("Printer review");
		builder.addReportGenerator(object(ASSIGNMENTS));
		builder.addReportGenerator(object(SERVICES));
		String html = plugin.newAnalysisFromXMLString(root, builder.xmlAnalysis()).Generate("HTML", context, null);
		assertEquals(html.split("<div", -1).length, html.split("</div>", -1).length, html);
	}

	/** In the web front-end the analysis XML is kept in a comment of the page: an arrow in its title does not end that comment. */
	@Test
	void anArrowInTheTitleOfAnXmlAnalysisStaysInItsComment() {
		mode(4);
		XmlAnalysisBuilder builder = plugin.getXmlAnalysisBuilder();
		builder.setAnalysisType(object(TEMPLATE));
		builder.setAnalysisTitle("Printer --> scanner review");
		builder.addReportGenerator(object(ASSIGNMENTS));
		String html = plugin.newAnalysisFromXMLString(root, builder.xmlAnalysis()).Generate("HTML", context, null);
		int start = html.indexOf("<!--<Analysis ");
		assertTrue(start >= 0 && html.substring(start, html.indexOf("-->", start)).endsWith("</Analysis>"), html);
	}

	@Test
	void aChapterWhoseReportClassIsMissingGivesTheErrorMessage() {
		// the class that the chapter's macro names is not there, and this host has no other macro to render the chapter
		assertEquals("The analysis cannot be run.", text(generate("~RptMissing01")));
	}

	static List<Path> files(File folder) throws IOException {
		if (!folder.exists())
			return List.of();
		try (Stream<Path> walk = Files.walk(folder.toPath())) {
			return walk.filter(Files::isRegularFile).collect(Collectors.toList());
		}
	}
}
