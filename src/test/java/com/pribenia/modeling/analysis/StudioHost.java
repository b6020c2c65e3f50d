package com.pribenia.modeling.analysis;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pribenia.hoststandin.Repository;
import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/** The studio repository file opened by the start, the pages the start generates from it, and readers of those pages. */
public final class StudioHost {

	public static final String REPOSITORY = "src/test/resources/studio-repository.json";

	public final MegaRoot root;

	/** The repository, with the generation context in a generation mode (0 a document, 1 a web site). */
	public StudioHost(int generationMode) throws Exception {
		root = Repository.open(REPOSITORY);
		context().invokePropertyPut("GenerationMode", generationMode);
	}

	public MegaCOMObject context() {
		return root.getContextObject("GenerationContext");
	}

	public MegaObject object(String id) {
		return root.getObjectFromID(id);
	}

	public String hex(String id) {
		return object(id).getProp("~H20000000550[_HexaIdAbs]");
	}

	/** The HTML page of a report object, as the start's report command writes it. */
	public String report(String id) throws Exception {
		File out = new File("target/studio-host", hex(id) + ".html");
		Start.report(root, id, "HTML", out);
		return Files.readString(out.toPath(), StandardCharsets.UTF_8);
	}

	/** The HTML page of an analysis given as XML (a test resource), as the start's xmlreport command writes it. */
	public String xmlReport(String resource) throws Exception {
		File out = new File("target/studio-host", resource + ".html");
		Start.xmlReport(root, new File("src/test/resources", resource), "HTML", out);
		return Files.readString(out.toPath(), StandardCharsets.UTF_8);
	}

	/** The part of a page from the view whose refresh division has this id, up to the next view. */
	public static String view(String page, String viewId) {
		int start = page.indexOf("Immediate_Refresh_" + viewId + "\"");
		if (start < 0)
			throw new AssertionError("no view " + viewId + " in the page");
		int end = page.indexOf("Immediate_Refresh_", start + 20);
		return page.substring(start, end < 0 ? page.length() : end);
	}

	/** The content of a chapter (an id) in a page, up to the title of the next chapter. */
	public String chapter(String page, String chapterId) {
		int start = page.indexOf("id=\"RC_" + hex(chapterId) + "_");
		if (start < 0)
			throw new AssertionError("no chapter " + chapterId + " in the page");
		int end = page.indexOf("<h2>", start);
		return page.substring(page.indexOf('>', start) + 1, end < 0 ? page.length() : end);
	}

	/** The rows of a tree view: the path of each row and the object it shows. */
	public static List<String> tree(String html) {
		List<String> rows = new ArrayList<>();
		for (String row : html.split("<tr class=\"nae\" id=\"ST_[0-9A-F]+_")) {
			Matcher path = Pattern.compile("^[\\d_]*\\d").matcher(row), name = Pattern.compile("contextmenu\\|[^\"]*\">([^<]*)</a>").matcher(row);
			if (path.find())
				rows.add(path.group() + (name.find() ? " " + name.group(1) : ""));
		}
		return rows;
	}

	/** The rows of the first table of a page part, each the texts of its header and data cells (an image gives its alt text; empty header cells are left out). */
	public static List<List<String>> rows(String html) {
		List<List<String>> rows = new ArrayList<>();
		for (String row : html.substring(0, html.contains("</table>") ? html.indexOf("</table>") : html.length()).split("<tr|</tr>")) {
			List<String> cells = new ArrayList<>();
			Matcher cell = Pattern.compile("<(th|td)(\\s[^>]*)?>(.*?)</\\1>", Pattern.DOTALL).matcher(row);
			while (cell.find())
				if (cell.group(2) == null || !cell.group(2).contains("class=\"empty\""))
					cells.add(text(cell.group(3).replaceAll("<img alt=\"([^\"]*)\"[^>]*>", "$1")));
			if (!cells.isEmpty())
				rows.add(cells);
		}
		return rows;
	}

	/** The text of HTML: no scripts, tags or non-breaking spaces, blanks made single. */
	public static String text(String html) {
		return html.replaceAll("(?s)<script.*?</script>", " ").replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
	}
}
