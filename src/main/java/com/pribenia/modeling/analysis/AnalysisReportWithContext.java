package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;
import java.util.Map;

/**
 * Report class of a chapter that also receives the analysis being generated.
 */
public interface AnalysisReportWithContext extends AnyAnalysisReport {
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object userData);
}
