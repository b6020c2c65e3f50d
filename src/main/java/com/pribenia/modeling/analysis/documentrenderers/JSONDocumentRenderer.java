package com.pribenia.modeling.analysis.documentrenderers;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * JSON Document Renderer: the document is a JSON array of the report chapters' contents. The
 * analysis writes each chapter's ReportContent into the document with the shared JSON mapper
 * (CommonJson) between StartReport and EndReport; this renderer opens and closes the array and
 * separates the chapters. No view is rendered: there is no view renderer for JSON.
 */
public class JSONDocumentRenderer implements DocumentRenderer {

	private StringBuffer document;
	private int iChapters;

	@Override
	public Object StartDocument(final Object output, final Object comObject) {
		this.document = new StringBuffer("[");
		this.iChapters = 0;
		return this.document;
	}

	@Override
	public void StartAnalysis(final Object output, final Analysis anAnalysis, final Object extendedModel) {
	}

	@Override
	public void StartReport(final ReportContent currentReport, final Object output, final MegaObject report,
			final Object comObject) {
		if (this.iChapters++ > 0) {
			this.document.append(",");
		}
	}

	@Override
	public void EndReport(final ReportContent currentReport, final Object output, final Object comObject) {
	}

	@Override
	public void EndAnalysis(final Object output, final Object comObject) {
	}

	/** Returns the JSON text of the document. */
	@Override
	public String EndDocument(final Object output, final Object comObject) {
		final String json = this.document.append("]").toString();
		this.document = null;
		return json;
	}

	@Override
	public ViewRenderer getRenderer(final String rendererId, final MegaRoot root) {
		return null;
	}

}
