package com.pribenia.modeling.analysis.reports;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.pribenia.hoststandin.Repository;
import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.api.MegaRoot;

/**
 * The repository of the strategy, process, portfolio, planning and information reports
 * (strategy-repository.json): their objects, and one report object a report class (its chapter's macro
 * naming the class) with the parameter values it reads.
 */
public final class StrategyRepository {

	/** A new root on the repository file (reports and callbacks may change it). */
	public static MegaRoot open() {
		try {
			return Repository.open("strategy-repository.json");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of the HTML document of a report object, generated as the start does: tags and spaces each made one space. */
	public static String text(String reportId) {
		return text(open(), reportId, "HTML");
	}

	/** The document of a report object in a format, generated as the start does; HTML gives its text. */
	public static String text(MegaRoot root, String reportId, String format) {
		try {
			File out = File.createTempFile("report", "." + format.toLowerCase());
			out.deleteOnExit();
			Start.report(root, reportId, format, out);
			String document = Files.readString(out.toPath(), StandardCharsets.UTF_8);
			return !format.equals("HTML") ? document
					: document.replaceAll("(?s)<script.*?</script>", " ").replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private StrategyRepository() {
	}
}
