package com.pribenia.modeling.analysis.reports.dodaf2;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pribenia.hoststandin.Repository;
import com.pribenia.modeling.analysis.reports.DrillDownRepository;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;

/**
 * The DoDAF 2 reports' repository (dodaf2-repository.json): an architectural description and the objects
 * it reaches, one analysis a family of reports (or one case of a report) with its parameters, one chapter a report class (named
 * by the class, its macro's _ObjectFactory naming the class).
 */
final class Dodaf2Repository {

	static final MegaRoot ROOT = open();

	private static MegaRoot open() {
		try {
			return Repository.open("dodaf2-repository.json");
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The HTML of one chapter of an analysis, generated alone as the host does (AnalysisPlugin, then Generate). */
	static String chapter(String analysisName, String chapterName) {
		return chapter(analysisName, chapterName, "HTML");
	}

	/** One chapter of an analysis generated alone in a format ("JSON": its report content, serialized). */
	static String chapter(String analysisName, String chapterName, String format) {
		return DrillDownRepository.analysis(ROOT, analysisName, chapterName).Generate(format, new MegaGenerationContext(ROOT.getContextObject("GenerationContext")), null);
	}

	/** The report content of one chapter: its JSON document's one element. */
	static JSONObject content(String analysisName, String chapterName) {
		return new JSONArray(chapter(analysisName, chapterName, "JSON")).getJSONObject(0);
	}

	/** The name of the object of a MegaObjectProperty item of the content. */
	static String name(JSONArray item) {
		return ROOT.getObjectFromID(item.getJSONObject(1).getString("object")).getProp("~210000000900[Name]");
	}

	/**
	 * The items that a content shows, in order: an object's name, a text, or a view as its renderer(parameters):
	 * the names of the objects of its dataset's first dimension.
	 */
	static List<String> outline(JSONObject content) {
		List<String> out = new ArrayList<>();
		for (Object o : content.getJSONArray("renderItems")) {
			JSONArray item = (JSONArray) o;
			JSONObject v = item.getJSONObject(1);
			if (item.getString(0).equals("View")) {
				StringJoiner names = new StringJoiner(", ");
				JSONObject dataset = content.getJSONObject("datasets").getJSONObject(String.valueOf(v.getInt("dataset")));
				for (Object i : dataset.getJSONArray("dimensions").getJSONObject(0).getJSONArray("items"))
					names.add(name((JSONArray) i));
				String renderer = v.getJSONArray("defaultRenderers").getString(0);
				out.add(renderer.substring(renderer.indexOf('[') + 1, renderer.length() - 1) + v.getJSONObject("oParameters") + ": " + names);
			} else
				out.add(item.getString(0).equals("Text") ? v.getString("text") : name(item));
		}
		return out;
	}

	/** The text of the HTML, tags and spaces each made one space. */
	static String text(String html) {
		return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ");
	}

	private Dodaf2Repository() {
	}
}
