/*
 * Produces the comparison difference list by asking a new ComparisonReport for the COMPARISON_LIST
 * chapter, which writes each difference's row followed by its attribute-difference rows; the
 * context argument is ignored.
 */
package com.pribenia.modeling.analysis.reports.teamwork;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;
import java.util.Map;

public class ComparisonReportDifferenceList implements AnalysisReport {
	public ComparisonReportDifferenceList() {
	}

	@Override
	public ReportContent getReportContent(MegaRoot mgr, Map<String, List<AnalysisParameter>> paramsList, Object context) {
		ComparisonReport report = new ComparisonReport();
		return report.getContent(mgr, paramsList, ComparisonReport.ComparisonReportChapter.COMPARISON_LIST);
	}
}
