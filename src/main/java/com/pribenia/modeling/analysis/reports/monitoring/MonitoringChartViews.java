/*
 * Builds the two chart views that MonitoringChart.getReportContent adds to its report.
 * createIndicatorsView charts the indicators not tied to an objective of the analysed object.
 * createObjectivesIndicatorsView charts each objective's targeted value next to its indicator's
 * value. Each method builds a two-dimension dataset (rows, then columns), registers it with the
 * ReportContent to get a dataset ID, and wraps that ID in a View. Both input maps are keyed by
 * indicator ID strings, which are turned back into objects through MegaRoot. An empty map gives a
 * one-cell table holding a no-data text instead of a bar chart.
 */
package com.pribenia.modeling.analysis.reports.monitoring;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Map;

public class MonitoringChartViews {

	private static final String CT_NO_DATA_TO_DISPLAY = "~LshNx7Mw6zE0[No Data To Display]"; //$NON-NLS-1$

	private static final String MA_NAME = "~210000000900[Name]"; //$NON-NLS-1$

	private static final String MA_SHORT_NAME = "~Z20000000D60[Short Name]"; //$NON-NLS-1$

	private static final String MC_OBJECTIVE = "~nQ65TIXKp400[Objective]"; //$NON-NLS-1$

	/**
	 * Builds a one-column bar chart with one row per indicator. The map values are the raw
	 * indicator values as strings. Cell coordinates are 1-based "row,column" strings.
	 */
	public View createIndicatorsView(MegaRoot megaRoot, ReportContent reportContent, Map<String, String> indicators) {

		Dataset dataset = new Dataset(""); //$NON-NLS-1$
		Dimension dimensionRows = new Dimension(""); //$NON-NLS-1$
		Dimension dimensionColumns = new Dimension(""); //$NON-NLS-1$

		int rowCounter = 1;
		int columnCounter = 1;

		// Empty input still returns a view, so the caller can always add two views. The dataset is
		// 1x1, and the no-data text fills cell "1,1" after the dataset is registered.
		if (indicators.size() == 0) {

			dimensionRows.setSize(1);
			dimensionColumns.setSize(1);
			dataset.addDimension(dimensionRows);
			dataset.addDimension(dimensionColumns);
			int datasetID = reportContent.addDataset(dataset);
			View vieww = new View(datasetID);
			vieww.addRenderer("~WCgdfMQqBzc1[table]"); //$NON-NLS-1$
			Text textNoData = new Text(CT_NO_DATA_TO_DISPLAY, true);
			dataset.addItem(textNoData, "1,1"); //$NON-NLS-1$
			return vieww;

		} else {
			// The row count is fixed from the map size before rows are filled. Rows follow the
			// map's iteration order.
			dimensionRows.setSize(indicators.size());
			dimensionColumns.setSize(1);
			dataset.addDimension(dimensionRows);
			dataset.addDimension(dimensionColumns);
			/** for each indicators build row. */

			for (Map.Entry<String, String> entry : indicators.entrySet()) {
				// Each key is an indicator ID. Resolving it gives the object whose short name
				// labels the row.
				MegaObject indicator = megaRoot.getObjectFromID(entry.getKey());
				dimensionRows.addItem(new Text(indicator.getProp(MA_SHORT_NAME), false));
				//insert indicator value
				String value = null;
				// For example, a value of "12.5" on the first entry gives Value(12.5) at "1,1". A
				// missing value becomes the string "null", and that or any other non-numeric text
				// fails to parse. The cell then holds 0 instead of aborting the report.
				try {
					value = String.valueOf(entry.getValue());
					dataset.addItem(new Value(Double.parseDouble(String.valueOf(value))), rowCounter + "," + columnCounter); //$NON-NLS-1$
				} catch (Exception e) {
					dataset.addItem(new Value(0), rowCounter + "," + columnCounter); //$NON-NLS-1$
				}
				// The single column header is added once, on the first row, so it carries the
				// class name of whichever indicator comes first.
				if (rowCounter == 1) {dimensionColumns.addItem(new Text(indicator.getClassObject().getProp("Name"), false)); //$NON-NLS-1$
				}
				rowCounter++;
			}

			int datasetID = reportContent.addDataset(dataset);
			View vieww = new View(datasetID);
			// The bar chart renderer replaces the table renderer used for the empty case.
			vieww.addRenderer("~)Cgd65QqBjF0[barchart]"); //$NON-NLS-1$
			return vieww;
		}

	}

	/**
	 * Rows are driven by the objectives map, so only indicators that have an objective appear.
	 * Indicators are looked up by the same key. Column 1 holds the targeted value and column 2
	 * holds the indicator value.
	 */
	public View createObjectivesIndicatorsView(MegaRoot megaRoot, ReportContent reportContent, Map<String, String> indicators, Map<String, String> objectives) {

		Dataset dataset = new Dataset(""); //$NON-NLS-1$
		Dimension dimensionRows = new Dimension(""); //$NON-NLS-1$
		Dimension dimensionColumns = new Dimension(""); //$NON-NLS-1$

		int rowCounter = 1;
		int columnCounter = 1;

		if (objectives.size() == 0) {

			dimensionRows.setSize(1);
			dimensionColumns.setSize(1);
			dataset.addDimension(dimensionRows);
			dataset.addDimension(dimensionColumns);
			int datasetID = reportContent.addDataset(dataset);
			View vieww = new View(datasetID);
			vieww.addRenderer("~WCgdfMQqBzc1[table]"); //$NON-NLS-1$
			Text textNoData = new Text(CT_NO_DATA_TO_DISPLAY, true);
			dataset.addItem(textNoData, "1,1"); //$NON-NLS-1$
			return vieww;

		} else {
			dimensionRows.setSize(objectives.size());
			dimensionColumns.setSize(2);
			dataset.addDimension(dimensionRows);
			dataset.addDimension(dimensionColumns);
			/** for each objective_indicators build row. */

			for (Map.Entry<String, String> entry : objectives.entrySet()) {
				MegaObject indicator = megaRoot.getObjectFromID(entry.getKey());
				dimensionRows.addItem(new Text(indicator.getProp(MA_SHORT_NAME), false));
				//insert targeted value, then indicator value
				String value = null;
				// For example, an objective "100" and an indicator "80" on row 2 give "2,1"=100
				// and "2,2"=80. If either parse fails, the catch writes 0 to both cells of that
				// row.
				try {
					value = String.valueOf(entry.getValue());
					dataset.addItem(new Value(Double.parseDouble(String.valueOf(value))), rowCounter + "," + columnCounter); //$NON-NLS-1$
					value = String.valueOf(indicators.get(entry.getKey()));
					dataset.addItem(new Value(Double.parseDouble(String.valueOf(value))), rowCounter + "," + (columnCounter + 1)); //$NON-NLS-1$

				} catch (Exception e) {
					dataset.addItem(new Value(0), rowCounter + "," + columnCounter); //$NON-NLS-1$
					dataset.addItem(new Value(0), rowCounter + "," + (columnCounter + 1)); //$NON-NLS-1$
				}
				// Both headers are added on the first row only. The first is the Name of the
				// object found from MC_OBJECTIVE, and the second is the class name of the first
				// indicator.
				if (rowCounter == 1) {dimensionColumns.addItem(new Text(megaRoot.getObjectFromID(MC_OBJECTIVE).getProp(MA_NAME), false));
				dimensionColumns.addItem(new Text(indicator.getClassObject().getProp("Name"), false)); //$NON-NLS-1$
				}
				rowCounter++;
			}

			int datasetID = reportContent.addDataset(dataset);
			View vieww = new View(datasetID);
			vieww.addRenderer("~)Cgd65QqBjF0[barchart]"); //$NON-NLS-1$
			return vieww;
		}

	}

}
