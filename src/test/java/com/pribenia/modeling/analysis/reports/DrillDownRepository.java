package com.pribenia.modeling.analysis.reports;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.IOException;

import com.pribenia.hoststandin.Repository;
import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;

/**
 * The repository of the drill-down, portfolio, exchange and standard reports (drilldown-repository.json):
 * one analysis a family of reports with the parameters they read, one chapter a report class (named by
 * the class, its macro's _ObjectFactory naming the class), and the objects that they show. Each test
 * opens it anew, since reports and wizards write workstation parameters and properties.
 */
public final class DrillDownRepository {

	public final MegaRoot root;

	public DrillDownRepository() {
		try {
			root = Repository.open("drilldown-repository.json");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public MegaObject object(String id) {
		return root.getObjectFromID(id);
	}

	/** The HTML of one chapter of an analysis, generated alone as the host does (AnalysisPlugin, then Generate). */
	public String chapter(String analysisName, String chapterName) {
		return chapter(analysisName, chapterName, "HTML", 0);
	}

	/** One chapter generated alone in a format ("JSON": its report content, serialized) and a generation mode. */
	public String chapter(String analysisName, String chapterName, String format, int mode) {
		Analysis analysis = analysis(root, analysisName, chapterName);
		MegaGenerationContext context = new MegaGenerationContext(root.getContextObject("GenerationContext"));
		context.invokePropertyPut("GenerationMode", mode);
		return analysis.Generate(format, context, null);
	}

	/** A chapter (a name, or its position) of an analysis of a root, as the host makes it to generate it alone (AnalysisPlugin). */
	public static Analysis analysis(MegaRoot root, String analysisName, Object chapterName) {
		MegaObject analysisObject = root.getCollection("Analysis").get(analysisName);
		MegaObject chapter = analysisObject.getCollection("~sJiRfC8A6Xg0[Analysis Report]").get(chapterName);
		Analysis analysis = new AnalysisPlugin().newAnalysisReportFromMegaInstance(analysisObject, chapter);
		assertNotNull(analysis, analysisName + " " + chapterName);
		return analysis;
	}

	/** The start's by-name call of a hosted entry point (a macro, wizard, command or property page). */
	public Object call(String className, String method, String... args) {
		try {
			return Start.macro(root, className, method, args);
		} catch (Exception e) {
			throw new IllegalStateException(className + "." + method, e);
		}
	}

	/** The values of the first dataset that has values in a chapter's content (JSON), as "coordinates=value" in their order. */
	public static String cells(String json) {
		for (String dataset : json.split("itemEntries")) {
			StringBuilder cells = new StringBuilder();
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"value\":([-0-9.E]+),\"isOrderable\":false,\"coords\":\"([0-9,]+)\"").matcher(dataset);
			while (m.find())
				cells.append(cells.length() == 0 ? "" : " ").append(m.group(2)).append('=').append(m.group(1));
			if (cells.length() > 0)
				return cells.toString();
		}
		return "";
	}

	/** The text of the HTML, tags and non-breaking spaces each made one space. */
	public static String text(String html) {
		return html.replaceAll("<[^>]*>|&nbsp;", " ").replaceAll("\\s+", " ").trim();
	}
}
