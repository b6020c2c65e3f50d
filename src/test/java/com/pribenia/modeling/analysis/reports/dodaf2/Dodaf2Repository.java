package com.pribenia.modeling.analysis.reports.dodaf2;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.pribenia.hoststandin.Repository;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;

/**
 * The DoDAF 2 reports' repository (dodaf2-repository.json): an architectural description and the objects
 * it reaches, one analysis a family of reports with its parameters, one chapter a report class (named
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
		MegaObject analysisObject = ROOT.getCollection("Analysis").get(analysisName);
		MegaObject chapter = analysisObject.getCollection("~sJiRfC8A6Xg0[Analysis Report]").get(chapterName);
		Analysis analysis = new AnalysisPlugin().newAnalysisReportFromMegaInstance(analysisObject, chapter);
		assertNotNull(analysis, chapterName);
		return analysis.Generate(format, new MegaGenerationContext(ROOT.getContextObject("GenerationContext")), null);
	}

	/** The text of the HTML, tags and spaces each made one space. */
	static String text(String html) {
		return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ");
	}

	private Dodaf2Repository() {
	}
}
