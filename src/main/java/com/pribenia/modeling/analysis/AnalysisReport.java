package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;
import java.util.Map;

/**
 * Report class of a chapter: builds the chapter's content from the repository and the parameters
 * (keyed by parameter hexa id and by technical name).
 */
public interface AnalysisReport extends AnyAnalysisReport {
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Object userData);
}
