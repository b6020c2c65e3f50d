package com.pribenia.modeling.analysis.renderers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;

import com.pribenia.hoststandin.Repository;
import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.api.MegaRoot;

/**
 * The view renderers run from the start on the renderer repository file: each report there has chapters
 * whose report classes (named by the repository, loaded by name) build the views of one renderer family.
 */
abstract class RendererFamilyTest {

	static final String REPOSITORY = "src/test/resources/renderer-repository.json";
	/** The work folder of the repository file; its standard/ folder takes the pictures of generation mode 4. */
	static final File WORK = new File("target/renderer-host");

	MegaRoot root;

	@BeforeEach
	void open() throws IOException {
		root = Repository.open(REPOSITORY);
	}

	/** A report generated as HTML from the start, in a generation mode (0 HTML files, 4 web front end). */
	String report(String id, int generationMode) throws Exception {
		root.getContextObject("GenerationContext").invokePropertyPut("GenerationMode", generationMode);
		File out = new File(WORK, id.substring(1) + ".html");
		Start.report(root, id, "HTML", out);
		return Files.readString(out.toPath(), StandardCharsets.UTF_8);
	}

	/** A report generated as PDF from the start (generation mode 2): the sizes of the pictures of its pages, in order. */
	List<String> pdfPictures(String id) throws Exception {
		File out = new File(WORK, id.substring(1) + ".pdf");
		Start.report(root, id, "PDF", out);
		List<String> sizes = new ArrayList<>();
		PdfReader pdf = new PdfReader(out.getPath());
		for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
			PdfDictionary objects = pdf.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
			for (PdfName name : objects == null ? List.<PdfName>of() : objects.getKeys()) {
				PdfObject o = PdfReader.getPdfObject(objects.get(name));
				if (o instanceof PRStream && PdfName.IMAGE.equals(((PRStream) o).getAsName(PdfName.SUBTYPE)))
					sizes.add(((PRStream) o).getAsNumber(PdfName.WIDTH) + "x" + ((PRStream) o).getAsNumber(PdfName.HEIGHT));
			}
		}
		pdf.close();
		return sizes;
	}

	/** All the matches of a pattern's first group, in order. */
	static List<String> all(String regex, String text) {
		List<String> found = new ArrayList<>();
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		while (m.find())
			found.add(m.group(1));
		return found;
	}

	/** The text that a document shows: its tags and non-breaking spaces as single spaces. */
	static String text(String html) {
		return html.replaceAll("<[^>]*>|&nbsp;", " ").replaceAll("\\s+", " ").trim();
	}
}
