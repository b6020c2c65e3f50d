package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Writes a whole document in one format (HTML, PDF, ...). The class for format F is
 * com.pribenia.modeling.analysis.documentrenderers.FDocumentRenderer, loaded by name.
 * Call order: StartDocument, StartAnalysis, then StartReport / renderers / EndReport per chapter,
 * EndAnalysis, EndDocument.
 */
public interface DocumentRenderer {
	/** Opens the document; returns the output the view renderers write into. */
	public Object StartDocument(Object comContext, Object options);

	/** Closes the document and returns it (the HTML text, or the path of the file written). */
	public String EndDocument(Object comContext, Object options);

	public void StartAnalysis(Object comContext, Analysis analysis, Object options);

	public void EndAnalysis(Object comContext, Object options);

	public void StartReport(ReportContent content, Object comContext, MegaObject chapter, Object options);

	public void EndReport(ReportContent content, Object comContext, Object options);

	/** The view renderer of this format for a representation (renderer type) id, or null. */
	public ViewRenderer getRenderer(String sRepresentationID, MegaRoot root);
}
