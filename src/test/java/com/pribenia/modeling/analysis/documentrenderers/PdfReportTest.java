package com.pribenia.modeling.analysis.documentrenderers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.hoststandin.Repository;
import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;

/**
 * Report objects generated from the start as PDF: the document renderer and the PDF view renderers
 * build the document, then the engine stamps the report's headers and footers on its pages and
 * rebuilds its bookmarks.
 */
class PdfReportTest {

	static final String REPOSITORY = "pdf-repository.json", PLUGIN = "com.pribenia.modeling.analysis.AnalysisPlugin";

	/**
	 * The title page, the table of contents, then a page a chapter: its numbered heading and comment, a view's
	 * text and table of the project's services, a diagram's picture, the text of a chapter with no view; each
	 * page's number in its footer (the report's right footer "PG").
	 */
	@Test
	void reportAsPdfHoldsTheChaptersUnderNumberedHeadingsWithContentsAndPageNumbers(@TempDir Path dir) throws Exception {
		Document pdf = generate(dir, "~Rp0000000A10[Transformation review]");

		assertEquals(5, pdf.pages.size());
		assertTrue(pdf.page(1).startsWith("Transformation review\nReview of the Transformation project.\n"), pdf.page(1));
		// the table of contents: each heading and its page, a dotted line between them
		assertTrue(pdf.page(2).matches("(?s)Transformation review ?1\n1\\. Services ?3\n2\\. Diagrams ?4\n3\\. Pending transitions ?5\n.*"), pdf.page(2));
		assertTrue(pdf.page(3).startsWith("1. Services\nThe services of the project and when they were created.\nThe services that the project runs.\n"
				+ "Services of the project\nName Creation date\nBilling Billing 2023/11/15\nStorage Storage 2024/03/01\n"), pdf.page(3));
		assertTrue(pdf.page(4).startsWith("2. Diagrams\nThe diagrams that describe the project.\nTransformation landscape\n"), pdf.page(4));
		assertEquals(1, pdf.images(4));
		assertTrue(pdf.page(5).startsWith("3. Pending transitions\nWho can move the project's workflow on.\nNobody can move this status on.\n"), pdf.page(5));
		for (int page = 1; page <= 5; page++)
			assertTrue(pdf.page(page).endsWith("\n" + page), pdf.page(page));
	}

	/**
	 * Stamped from the report's settings: on the left of the header the title of the chapter that a page belongs
	 * to (its top bookmark), in the footer the user, "page/pages" and the company. A chapter whose view has no
	 * PDF renderer is rendered in HTML, converted by the host, and its pages take the place of its heading,
	 * listed once. The bookmarks are rebuilt: the report's title with its chapters under it.
	 */
	@Test
	void reportAsPdfIsStampedWithHeadersFootersAndRebuiltBookmarks(@TempDir Path dir) throws Exception {
		Document pdf = generate(dir, "~Rp0000000B10[Portfolio review]");

		assertEquals(List.of("Portfolio review"), titles(pdf.bookmarks));
		List<Map<String, Object>> chapters = kids(pdf.bookmarks.get(0));
		assertEquals(List.of("1. Services", "2. Scope & overview"), titles(chapters));
		assertTrue(pdf.page(2).matches("(?s)Portfolio review ?1\n1\\. Services ?3\n2\\. Scope & overview ?4\n.*"), pdf.page(2));
		Map<String, Object> last = chapters.get(chapters.size() - 1);
		int converted = page(last), total = pdf.pages.size();
		assertEquals(total, converted);
		assertTrue(pdf.page(converted).contains("\nServices of the project\nName Creation date\nBilling Billing 2023/11/15\nStorage Storage 2024/03/01\n"), pdf.page(converted));

		for (int page = 1; page <= total; page++) {
			String chapter = "Portfolio review";
			for (Map<String, Object> c : chapters)
				if (page(c) <= page)
					chapter = (String) c.get("Title");
			assertTrue(pdf.page(page).endsWith("\n" + chapter + "\nadmin " + page + "/" + total + "\nSample company"), pdf.page(page));
		}
	}

	/**
	 * A chapter whose first view has a PDF renderer (the project's four diagrams) and whose second has none is
	 * converted whole: its converted pages alone stand for it, none of the diagrams renderer's pages left.
	 */
	@Test
	void convertedChapterLeavesNoPageOfItsPdfRenderers(@TempDir Path dir) throws Exception {
		Document pdf = generate(dir, "~Rp0000000E10[Data flows]");

		assertEquals(2, pdf.pages.size());
		assertEquals("Data flows", pdf.page(1));
		assertEquals(List.of("1. Flows & overview"), titles(kids(pdf.bookmarks.get(0))));
		assertEquals(2, page(kids(pdf.bookmarks.get(0)).get(0)));
		assertTrue(pdf.page(2).contains("1. Flows & overview\n") && pdf.page(2).contains("\nAccounts Accounts 2022/05/30"), pdf.page(2));
	}

	/**
	 * A book chapter holding another report: its title and comment as texts, then the report generated apart
	 * as PDF, its pages put in place of those kept under its heading, which stays a top bookmark (level 1),
	 * and none of the pages kept for it left.
	 */
	@Test
	void subAnalysisPagesTakeThePlaceKeptUnderItsHeading(@TempDir Path dir) throws Exception {
		Document pdf = generate(dir, "~Rp0000000D10[Project book]");

		assertEquals(List.of("Project book", "Data platform review", "Data platform review"), titles(pdf.bookmarks));
		assertEquals(List.of("1. Reviews"), titles(kids(pdf.bookmarks.get(0))));
		int chapter = page(kids(pdf.bookmarks.get(0)).get(0)), inserted = page(pdf.bookmarks.get(2));
		assertEquals(chapter, page(pdf.bookmarks.get(1)));
		assertTrue(pdf.page(chapter).startsWith("1. Reviews\nData platform review\nReview of the Data platform project.\n"), pdf.page(chapter));
		assertEquals(chapter + 1, inserted);
		assertTrue(pdf.page(inserted).startsWith("Data platform review\nReview of the Data platform project.\nServices\n"), pdf.page(inserted));
		assertTrue(pdf.page(inserted).contains("\nAccounts Accounts 2022/05/30\n"), pdf.page(inserted));
		assertTrue(pdf.page(inserted).endsWith("\n" + inserted), pdf.page(inserted));
		assertEquals(inserted, pdf.pages.size());
	}

	/**
	 * An analysis of chapters given by id, with its parameter set by the host, is not a repository report: no
	 * title page nor contents, and the default stamps, the chapter's title in the header, the company and the
	 * page number in the footer.
	 */
	@Test
	void analysisOfChaptersOutsideTheRepositoryGetsTheDefaultStamps() throws Exception {
		MegaRoot root = Repository.open(REPOSITORY);
		Analysis analysis = new AnalysisPlugin().newAnalysisFromReportString("~Ch0000000A10[Services],~Ch0000000B10[Diagrams]", root);
		analysis.addParameter(root.getObjectFromID("~Pm0000000A10[Project]"), root.getObjectFromID("~Pj0000000A10[Transformation]"));

		Document pdf = new Document(new PdfReader(analysis.Generate("PDF", new MegaGenerationContext(root.getContextObject("GenerationContext")), null)));

		assertEquals(List.of("1. Services", "2. Diagrams"), titles(pdf.bookmarks));
		assertEquals(2, pdf.pages.size());
		assertTrue(pdf.page(1).startsWith("1. Services\n"), pdf.page(1));
		assertTrue(pdf.page(1).endsWith("\n1. Services\nSample company1"), pdf.page(1));
		assertTrue(pdf.page(2).endsWith("\n2. Diagrams\nSample company2"), pdf.page(2));
	}

	/**
	 * The host's export of a report (AnalysisPlugin.GeneratePDFAnalysisFromMegaInstance): its page made with the
	 * export macro's context, in the document generation mode, of the chapters that this mode delivers (not Diagrams).
	 */
	@Test
	void exportPageHoldsTheChaptersOfTheDocumentMode() throws Exception {
		String page = (String) Start.macro(Repository.open(REPOSITORY), PLUGIN, "GeneratePDFAnalysisFromMegaInstance", "~Rp0000000A10");
		assertTrue(page.startsWith("<HTML>") && page.contains("anls_all_rtf.css"), page);
		assertTrue(text(page).matches("Transformation review Review of the Transformation project\\. 1\\. Services .* Storage Storage 2024/03/01"
				+ " 2\\. Pending transitions Nobody can move this status on\\."), text(page));
	}

	/** A report template's chapters on an object (GeneratePDFAnalysisFromTemplate), its XML built by the host's builder with the object as the template's parameter. */
	@Test
	void exportOfATemplateOnAnObjectTakesTheObjectAsItsParameter() throws Exception {
		String page = (String) Start.macro(Repository.open(REPOSITORY), PLUGIN, "GeneratePDFAnalysisFromTemplate", "~Ws0000000A10", "5D3C2B1A09F8E7D6");
		assertTrue(page.contains("<Analysis typeId=\"5D3C2B1A09F8E7D6\"><AnalysisTitle><![CDATA[]]></AnalysisTitle><AnalysisParameter parameterId=\"6F66761D514C3BCF\">"), page);
		assertEquals("1. Pending transitions Nobody can move this status on.", text(page));
	}

	/** The host's stream of a report (GenerateStream), from the start: the file that the host makes as PDF or RTF, written to the response byte for byte. */
	@Test
	void streamOfAReportWritesTheFileThatTheHostMakes(@TempDir Path dir) throws Exception {
		byte[] pdf = stream("PDF", dir);
		assertArrayEquals(Files.readAllBytes(Path.of(System.getProperty("java.io.tmpdir"), "mega.tmp", "Transformation_review.pdf")), pdf);
		String rtf = new String(stream("RTF", dir), StandardCharsets.ISO_8859_1);
		assertTrue(rtf.startsWith("{\\rtf1") && rtf.contains("2. Pending transitions Nobody can move this status on."), rtf);
	}

	static byte[] stream(String format, Path dir) throws Exception {
		Path file = dir.resolve("stream." + format);
		Start.macro(Repository.open(REPOSITORY), PLUGIN, "GenerateStream", "~Rp0000000A10", "context", format, "response:" + file);
		return Files.readAllBytes(file);
	}

	static String text(String html) {
		return html.replaceAll("(?s)<script.*?</script>|<!--.*?-->|<[^>]*>|&nbsp;", " ").replaceAll("\\s+", " ").trim();
	}

	static Document generate(Path dir, String report) throws Exception {
		Path out = dir.resolve("report.pdf");
		Start.main(new String[] { REPOSITORY, "report", report, "PDF", out.toString() });
		return new Document(new PdfReader(out.toString()));
	}

	static List<String> titles(List<Map<String, Object>> bookmarks) {
		List<String> titles = new ArrayList<>();
		bookmarks.forEach(b -> titles.add((String) b.get("Title")));
		return titles;
	}

	/** The page that a bookmark opens. */
	static int page(Map<String, Object> bookmark) {
		return Integer.parseInt(bookmark.get("Page").toString().split(" ")[0]);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> kids(Map<String, Object> bookmark) {
		return (List<Map<String, Object>>) bookmark.get("Kids");
	}

	/** A PDF read back: each page's text, and its outline. */
	static class Document {
		final PdfReader reader;
		final List<String> pages = new ArrayList<>();
		final List<Map<String, Object>> bookmarks;

		@SuppressWarnings("unchecked")
		Document(PdfReader reader) throws Exception {
			this.reader = reader;
			PdfTextExtractor extractor = new PdfTextExtractor(reader);
			for (int i = 1; i <= reader.getNumberOfPages(); i++)
				pages.add(extractor.getTextFromPage(i).replaceAll("(?U)^\\s+|\\s+$", "").replaceAll("(?U)\\s*\\n\\s*", "\n").replaceAll("(?U)[^\\S\\n]+", " "));
			List<?> list = SimpleBookmark.getBookmarkList(reader);
			bookmarks = list == null ? List.of() : (List<Map<String, Object>>) list;
		}

		String page(int number) {
			return pages.get(number - 1);
		}

		/** The pictures that a page draws. */
		int images(int number) {
			PdfDictionary objects = reader.getPageN(number).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
			int count = 0;
			if (objects != null)
				for (PdfName name : objects.getKeys())
					if (PdfName.IMAGE.equals(objects.getAsStream(name).getAsName(PdfName.SUBTYPE)))
						count++;
			return count;
		}
	}
}
