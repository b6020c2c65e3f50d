package com.pribenia.modeling.analysis.renderers;

import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.XLSDocumentRenderer;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;

/**
 * Renders a view whose dataset has exactly two dimensions as a table in the current (last)
 * worksheet of the caller's workbook, below what the worksheet already holds, after an empty row.
 * Dimension 0 supplies the rows and dimension 1 the columns, unless the "invertaxes" parameter
 * swaps them. The table is its title row (parameter "tabletitle"), its column titles row, then one
 * row per row item: the row title, then the cells, each written by AnalysisRenderingToolbox.getItemXLS,
 * but for a cell holding a view: that view's table, written by its first XLS renderer that succeeds,
 * and the table goes on below it.
 */
public class tableXLSRenderer implements ViewRenderer {

	private static final String TABLE = "~WCgdfMQqBzc1[table]";

	/**
	 * Returns false and writes nothing when the content is not a View or the dataset does not have
	 * two dimensions; otherwise true. The generator object must be a Workbook.
	 */
	@Override
	public boolean Generate(Object objDocumentGenerator, ReportContent reportContent,
			Item Content, MegaCOMObject itemInstance, Object objHTMLWriter, MegaRoot root) {

		if (!(Content instanceof View)) {
			return false;
		}
		View view = (View) Content;
		Dataset dataset = reportContent.getDataset(view.getDatasetId());
		if (dataset.getDimensionCount() != 2) {
			return false;
		}

		List<Worksheet> worksheets = ((Workbook) objDocumentGenerator).getWorksheets();
		Worksheet worksheet = worksheets.get(worksheets.size() - 1);
		int iRow = worksheet.getCells().getMaxDataRow() + 1;
		if (iRow > 0) {
			iRow++;
		}

		Dimension oDimension0 = dataset.getDimension(0);
		Dimension oDimension = dataset.getDimension(1);
		boolean bInvertAxes = view.getParameterForRenderer("invertaxes", TABLE).equals("yes");
		if (bInvertAxes) {
			oDimension0 = dataset.getDimension(1);
			oDimension = dataset.getDimension(0);
		}
		// A null first row item means the table has no row-title column.
		int iFirstColumn = (oDimension0.getItem(0) == null) ? 0 : 1;

		String sTableTitle = view.getParameterForRenderer("tabletitle", TABLE);
		if (!view.getParameterForRenderer("showtitle", TABLE).equals("no") && sTableTitle.length() > 0) {
			worksheet.getCells().get(iRow++, iFirstColumn).putValue(sTableTitle);
		}

		if (!view.getParameterForRenderer("showcolumntitles", TABLE).equals("no")) {
			for (int j = 0; j < oDimension.getItemCount(); j++) {
				AnalysisRenderingToolbox.getItemXLS(worksheet, worksheet.getCells().get(iRow, iFirstColumn + j),
						oDimension.getItem(j), root, itemInstance);
			}
			iRow++;
		}

		for (int i = 0; i < oDimension0.getItemCount(); i++, iRow++) {
			if (iFirstColumn == 1) {
				AnalysisRenderingToolbox.getItemXLS(worksheet, worksheet.getCells().get(iRow, 0),
						oDimension0.getItem(i), root, itemInstance);
			}
			int iViewRow = iRow;
			for (int j = 0; j < oDimension.getItemCount(); j++) {
				// Dataset keys are 1-based "dim0,dim1", whichever dimension is drawn as rows.
				String sIndex = bInvertAxes ? (j + 1) + "," + (i + 1) : (i + 1) + "," + (j + 1);
				Item objData = dataset.getItem(sIndex);
				if (objData instanceof View) {
					for (String sRenderer : ((View) objData).getOrderedRenderers(AnalysisRenderingToolbox.getGenerationMode(itemInstance))) {
						ViewRenderer renderer = new XLSDocumentRenderer().getRenderer(sRenderer, root);
						if (renderer != null && renderer.Generate(objDocumentGenerator, reportContent, objData, itemInstance, objHTMLWriter, root))
							break;
					}
					iViewRow = worksheet.getCells().getMaxDataRow();
				} else if (objData != null) {
					AnalysisRenderingToolbox.getItemXLS(worksheet, worksheet.getCells().get(iRow, iFirstColumn + j),
							objData, root, itemInstance);
				}
			}
			iRow = iViewRow;
		}
		return true;
	}
}
