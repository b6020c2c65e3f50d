/*
 * Builds one chapter's content: a dataset of two rows and one column, keyed by coordinates, and a
 * single view over it with a renderer and a scale parameter.
 */
package com.pribenia.modeling.analysis.renderers;

import java.util.List;
import java.util.Map;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaRoot;

/** A report class of the renderer repository: a bar chart in thousands (scale 3) of a gain of 500 and a loss of 1500. */
public class ScaledBarsReport implements AnalysisReport {

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Object userData) {
		ReportContent content = new ReportContent("");
		Dataset data = new Dataset("");
		Dimension rows = new Dimension(""), columns = new Dimension("");
		data.addDimension(rows);
		data.addDimension(columns);
		rows.addItem(new Text("Gain", false));
		rows.addItem(new Text("Loss", false));
		columns.addItem(new Text("Result", false));
		// Coordinates give the row, then the column, in the order the dimensions were added, from
		// 1: "1,1" is Gain under Result and "2,1" is Loss.
		data.addItem(new Value(500.0), "1,1");
		data.addItem(new Value(-1500.0), "2,1");
		// The view takes what addDataset returns, so the dataset is added to the content before
		// the view is built.
		View view = new View(content.addDataset(data));
		view.addRenderer("~)Cgd65QqBjF0[barchart]");
		view.addParameter("scale", "3");
		content.addView(view);
		return content;
	}
}
