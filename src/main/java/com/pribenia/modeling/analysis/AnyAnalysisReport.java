package com.pribenia.modeling.analysis;

/**
 * Common type of the report classes a chapter names through its macro: the engine checks which
 * of AnalysisReport and AnalysisReportWithContext a class implements and calls it accordingly.
 */
public interface AnyAnalysisReport {
}
