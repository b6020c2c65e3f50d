package com.pribenia.modeling.analysis.reports.supervision;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pribenia.hoststandin.Repository;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.reports.DrillDownRepository;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;

/**
 * The repository of the supervision, action plan, teamwork and team collaboration reports
 * (supervision-repository.json): persons, groups, planned projects, timesheets, action plans, design tasks
 * and posts, one analysis a report with its parameters. Dates that the reports compare with today are
 * written "{monday+N}" (N days after the Monday of this week) or "{now-Nh}" (N hours ago) and given their
 * value when it is opened.
 */
public final class SupervisionRepository {

	/** The repository file with its dates given their value (once, so that every root opened on it holds the same dates). */
	private static final Path FILE = resolve();

	public static final MegaRoot ROOT = open();

	private static Path resolve() {
		try (InputStream in = SupervisionRepository.class.getResourceAsStream("/supervision-repository.json")) {
			Matcher m = Pattern.compile("\\{(monday|now)([+-]\\d+)h?\\}").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			StringBuilder text = new StringBuilder();
			while (m.find()) {
				int n = Integer.parseInt(m.group(2));
				Date date = m.group(1).equals("now") ? new Date(System.currentTimeMillis() + n * 3600_000L) : monday(n);
				m.appendReplacement(text, new SimpleDateFormat(m.group(1).equals("now") ? "yyyy/MM/dd HH:mm:ss" : "yyyy/MM/dd").format(date));
			}
			Path file = Files.createTempFile("supervision-repository", ".json");
			Files.writeString(file, m.appendTail(text));
			return file;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new root on the repository file. */
	public static MegaRoot open() {
		try {
			return Repository.open(FILE.toString());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Midnight, days after the Monday of this week (today on a Monday). */
	public static Date monday(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
			c.add(Calendar.DATE, -1);
		c.add(Calendar.DATE, days);
		return c.getTime();
	}

	/** The first chapter of an analysis, generated alone as the host does (AnalysisPlugin, then Generate), in a format ("JSON": its report content). */
	public static String chapter(String analysisName, String format) {
		return generate(analysis(analysisName, 1), format);
	}

	/** A chapter (a name, or its position) of an analysis, as the host makes it to generate it alone. */
	public static Analysis analysis(String analysisName, Object chapterName) {
		return DrillDownRepository.analysis(ROOT, analysisName, chapterName);
	}

	public static String generate(Analysis analysis, String format) {
		return analysis.Generate(format, new MegaGenerationContext(ROOT.getContextObject("GenerationContext")), null);
	}

	/** The text of the HTML chapter of an analysis, tags and spaces each made one space. */
	public static String text(String analysisName) {
		return chapter(analysisName, "HTML").replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ");
	}

	/** A date of the repository as the reports show it (the short date of this machine's locale). */
	public static String shortDate(Date date) {
		return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}

	/** The report content of a chapter, generated as JSON. */
	public static JSONObject content(Analysis analysis) {
		return new JSONArray(generate(analysis, "JSON")).getJSONObject(0);
	}

	/** The items of a dataset of a report content by their coordinates, each as shown by {@link #shown}. */
	public static Map<String, String> items(JSONObject content, int dataset) {
		Map<String, String> items = new TreeMap<>();
		JSONObject all = content.getJSONObject("datasets").getJSONObject(String.valueOf(dataset)).getJSONObject("items");
		for (String coords : all.keySet())
			items.put(coords, shown(all.getJSONArray(coords)));
		return items;
	}

	/** The items of a dimension of a dataset, each as shown by {@link #shown}. */
	public static List<String> dimension(JSONObject content, int dataset, int dimension) {
		List<String> items = new ArrayList<>();
		for (Object item : content.getJSONObject("datasets").getJSONObject(String.valueOf(dataset)).getJSONArray("dimensions").getJSONObject(dimension)
				.getJSONArray("items"))
			items.add(shown((JSONArray) item));
		return items;
	}

	/** An item of a report content: a text, a value (dates "yyyy/MM/dd", a period "from-to"), an object's field, or "View n". */
	static String shown(JSONArray item) {
		JSONObject o = item.getJSONObject(1);
		switch (item.getString(0)) {
		case "Text":
			return o.getString("text");
		case "MegaObjectProperty":
			return o.getString("object");
		case "View":
			return "View " + o.getInt("dataset");
		default:
			Object value = o.get("value");
			if (!(value instanceof JSONObject))
				return String.valueOf(value);
			List<String> dates = new ArrayList<>();
			for (Object d : ((JSONObject) value).getJSONArray("Date[]"))
				dates.add(new SimpleDateFormat("yyyy/MM/dd").format(new Date(((Number) d).longValue())));
			return String.join("-", dates);
		}
	}

	private SupervisionRepository() {
	}
}
