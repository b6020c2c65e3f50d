package com.pribenia.modeling.analysis.documentrenderers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.hoststandin.Start;

/**
 * Report objects generated from the start as PDF: the document renderer and the PDF view renderers
 * build the document, then the engine stamps the report's headers and footers on its pages and
 * rebuilds its bookmarks.
 */
class PdfReportTest {

	static final String REPOSITORY = "pdf-repository.json";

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
	 * PDF renderer is rendered in HTML, converted by the host, and its pages take the place kept for them under
	 * its bookmark. The bookmarks are rebuilt: the report's title with its chapters under it.
	 */
	@Test
	void reportAsPdfIsStampedWithHeadersFootersAndRebuiltBookmarks(@TempDir Path dir) throws Exception {
		Document pdf = generate(dir, "~Rp0000000B10[Portfolio review]");

		List<Map<String, Object>> bookmarks = pdf.bookmarks;
		assertEquals(1, bookmarks.size());
		assertEquals("Portfolio review", bookmarks.get(0).get("Title"));
		List<String> chapters = new ArrayList<>();
		Map<String, Integer> pages = new HashMap<>();
		for (Map<String, Object> kid : kids(bookmarks.get(0))) {
			chapters.add((String) kid.get("Title"));
			pages.put((String) kid.get("Title"), Integer.parseInt(kid.get("Page").toString().split(" ")[0]));
		}
		assertEquals(List.of("1. Services", "2. Scope & overview", "3. Scope & overview"), chapters);

		int converted = pages.get("3. Scope & overview");
		assertTrue(pdf.page(converted).contains("\nServices of the project\nName Creation date\nBilling Billing 2023/11/15\nStorage Storage 2024/03/01\n"), pdf.page(converted));
		int total = pdf.pages.size();
		assertEquals(total, converted);
		for (int page = 1; page <= total; page++) {
			String chapter = page < pages.get("1. Services") ? "Portfolio review" : page < pages.get("2. Scope & overview") ? "1. Services"
					: page < converted ? "2. Scope & overview" : "3. Scope & overview";
			assertTrue(pdf.page(page).endsWith("\n" + chapter + "\nadmin " + page + "/" + total + "\nSample company"),
					pdf.page(page));
		}
	}

	static Document generate(Path dir, String report) throws Exception {
		Path out = dir.resolve("report.pdf");
		Start.main(new String[] { REPOSITORY, "report", report, "PDF", out.toString() });
		return new Document(new PdfReader(out.toString()));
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
