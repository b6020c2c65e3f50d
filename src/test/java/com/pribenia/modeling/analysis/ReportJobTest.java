package com.pribenia.modeling.analysis;

import java.io.IOException;

import org.junit.jupiter.api.BeforeEach;

import com.pribenia.hoststandin.Repository;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;

/**
 * The report jobs run from the start on the report repository file: its analysis "Printer change status"
 * has the chapters "Assignments" (the workflow engine's report class, named by its macro) and "Services"
 * (a studio report modeled in the repository, shown as a table and a list).
 */
abstract class ReportJobTest {

	static final String REPOSITORY = "src/test/resources/report-repository.json";
	static final String REPORT = "~RptStatus001", ASSIGNMENTS = "~ChAssign0001", SERVICES = "~ChServices01", TEMPLATE = "~TplStatus001";

	MegaRoot root;
	final AnalysisPlugin plugin = new AnalysisPlugin();
	/** The host's generation context (the start's), in generation mode 0 unless a test sets another. */
	MegaGenerationContext context;

	@BeforeEach
	void open() throws IOException {
		root = Repository.open(REPOSITORY);
		context = new MegaGenerationContext(root.getContextObject("GenerationContext"));
	}

	MegaObject object(String id) {
		return root.getObjectFromID(id);
	}

	void mode(int generationMode) {
		context.invokePropertyPut("GenerationMode", generationMode);
	}

	/** The text that a document shows: its tags and non-breaking spaces as single spaces. */
	static String text(String html) {
		return html.replaceAll("<[^>]*>|&nbsp;", " ").replaceAll("\\s+", " ").trim();
	}
}
