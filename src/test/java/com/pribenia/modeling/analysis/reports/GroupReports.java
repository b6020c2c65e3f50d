package com.pribenia.modeling.analysis.reports;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.pribenia.hoststandin.Repository;
import com.pribenia.hoststandin.Start;

/**
 * The repository of the naf, fea, uml2, bluePrint and archimate reports, run through the start as the host
 * runs them: a report object generated in HTML, a class's method called by name.
 */
final class GroupReports {

	static final String REPOSITORY = "src/test/resources/reports-naf-fea-uml2-blueprint-archimate.json";

	private GroupReports() {
	}

	/** A report object generated in a format ("JSON": the report contents of its chapters, in order). */
	static String generate(String reportId, String format) throws Exception {
		return StrategyRepository.document(Repository.open(REPOSITORY), reportId, format);
	}

	/** The generated HTML of a report object as text: one line a table row or paragraph, cells joined by " | ", an empty cell "_", pictures as [img:file]. */
	static String report(String reportId) throws Exception {
		String s = generate(reportId, "HTML").replaceAll("(?s)<script.*?</script>", "").replaceAll("<td[^>]*>\\s*</td>", "|_|")
				.replaceAll("</(tr|h2|div|table|p)>|<br\\s*/?>", "\n").replaceAll("<img[^>]*src=\"(?:[^\"]*/)?([^\"/]*)\"[^>]*>", " [img:$1] ")
				.replaceAll("<[^>]+>", " | ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ").replace("&amp;", "&");
		StringBuilder text = new StringBuilder();
		for (String line : s.split("\n")) {
			line = line.replaceAll("(\\s*\\|\\s*)+", " | ").replaceAll("^[ |]+|[ |]+$", "");
			if (!line.isEmpty())
				text.append(line).append('\n');
		}
		return text.toString();
	}

	/** The lines of one chapter of a report's text: from its title ("n. name") to the next chapter's. */
	static String chapter(String text, String name) {
		int start = text.indexOf(". " + name + "\n");
		int end = text.indexOf("[img:analysis_closereport.gif]", start);
		return start < 0 ? "" : text.substring(start, end < 0 ? text.length() : end);
	}

	/** Calls a method of a class by name through the start (as the host calls a report callback); its result, then what it printed. */
	static String macro(String className, String method, String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			return Start.macro(Repository.open(REPOSITORY), className, method, args) + "\n" + printed.toString(StandardCharsets.UTF_8);
		} finally {
			System.setOut(out);
		}
	}
}
