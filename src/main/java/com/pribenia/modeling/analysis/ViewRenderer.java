package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Draws one item of a report content (a view in most cases) into the output of a document
 * renderer: a StringBuffer for HTML and ExtJS, the PDF document for PDF. Implementations are
 * loaded by name and need a public no-argument constructor.
 */
public interface ViewRenderer {
	/**
	 * @param output  the output of the document renderer
	 * @param content report content the item belongs to
	 * @param item    item to draw
	 * @param context generation context of the host
	 * @param options user data passed along by the caller
	 * @param root    repository
	 * @return true when the item was drawn
	 */
	public boolean Generate(Object output, ReportContent content, Item item, MegaCOMObject context, Object options, MegaRoot root);
}
