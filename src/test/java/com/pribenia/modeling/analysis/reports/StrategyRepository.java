package com.pribenia.modeling.analysis.reports;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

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

	/**
	 * The text of the HTML document of a report object, generated as the start does: a picture as its file
	 * name (but an object's icon, named by an id, as nothing), tags and spaces each made one space.
	 */
	public static String text(String reportId) {
		return text(open(), reportId);
	}

	/** The text of the HTML document of a report object of a root. */
	public static String text(MegaRoot root, String reportId) {
		return plain(document(root, reportId, "HTML"));
	}

	private static String plain(String html) {
		return html.replaceAll("(?s)<script.*?</script>", " ").replaceAll("<img[^>]*?src=\"[^\"]*?[0-9A-F]{16}\\.gif\"[^>]*>", " ")
				.replaceAll("<img[^>]*?src=\"(?:[^\"]*[/\\\\])?([^\"/\\\\]+)\"[^>]*>", " $1 ")
				.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ");
	}

	/** The text of an HTML document with the background colour of each cell before its content (" #0083D7 Customer"). */
	public static String coloured(String html) {
		return plain(html.replaceAll("background-color:#(\\w{6})[^>]*>", "> #$1 "));
	}

	/**
	 * The values of a report object's content, read in its JSON document (for the views that the HTML draws
	 * as pictures): "coordinates value drilldown" for each number Value item of each dataset.
	 */
	public static List<String> values(String reportId) {
		List<String> values = new ArrayList<>();
		for (Object content : new JSONArray(document(open(), reportId, "JSON"))) {
			JSONObject datasets = ((JSONObject) content).getJSONObject("datasets");
			for (String dataset : datasets.keySet()) {
				JSONObject items = datasets.getJSONObject(dataset).getJSONObject("items");
				for (String coords : items.keySet()) {
					JSONArray item = items.getJSONArray(coords);
					if (!item.getString(0).equals("Value"))
						continue;
					JSONObject value = item.getJSONObject(1);
					if (!(value.opt("value") instanceof Number))
						continue;
					values.add(String.format(Locale.ROOT, "%s %.1f %s", coords, value.getDouble("value"),
							value.getJSONObject("oItemRenderer").getJSONObject("oParameters").optString("drilldown")).trim());
				}
			}
		}
		return values;
	}

	/** An amount as a table shows it: the machine's currency format, its characters other than ASCII as references. */
	public static String money(double amount) {
		StringBuilder b = new StringBuilder();
		for (char c : java.text.NumberFormat.getCurrencyInstance().format(amount).toCharArray())
			b.append(c < 128 ? String.valueOf(c) : "&#" + (int) c + ";");
		return b.toString();
	}

	/** The document of a report object in a format, generated as the start does. */
	public static String document(MegaRoot root, String reportId, String format) {
		try {
			File out = File.createTempFile("report", "." + format.toLowerCase());
			out.deleteOnExit();
			Start.report(root, reportId, format, out);
			return Files.readString(out.toPath(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private StrategyRepository() {
	}
}
