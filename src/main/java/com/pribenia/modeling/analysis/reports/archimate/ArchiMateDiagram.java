/*
 * Builds report content holding one full-page diagram view for each matching description. The two
 * session parameter lists are copied into selections of types and diagrams. The descriptions of
 * item 1 of the type selection are then compared, through their diagram type, with each selected
 * diagram. Any exception ends generation and is logged through an error session, and the content
 * built so far is returned; the callback the interface requires does nothing.
 */
package com.pribenia.modeling.analysis.reports.archimate;

import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.List;
import java.util.Map;

/**
 * ArchiMate report: adds a full page diagram view for each description of the
 * first selected type whose diagram type matches one of the selected diagrams.
 */
public class ArchiMateDiagram implements AnalysisReport, AnalysisCallback {
	public ReportContent getReportContent(final MegaRoot root, final Map<String, List<AnalysisParameter>> sessionParameters, final Object arg_request) {
		final ErrorLogFormater errFormater = new ErrorLogFormater();
		errFormater.openSession(root);
		errFormater.addSessionInfo("Component", "(Java) New Analysis Engine: ArchiMate Report");
		final ReportContent stContent = new ReportContent("");
		try {

			// The diagram list may be absent and is then skipped, while the types list is read
			// without a check.
			final List<AnalysisParameter> lstTypes = sessionParameters.get("1C181D2B4E490E65");
			final List<AnalysisParameter> lstDiag = sessionParameters.get("500F50D54E4A1776");

			final MegaCollection colTypes = root.getSelection("");
			for (final AnalysisParameter stParam : lstTypes) {
				for (final MegaObject oCurr : stParam.getValues()) {
					colTypes.insert(oCurr);
				}

			}	
			final MegaCollection colDiagrams = root.getSelection("");
			if (lstDiag != null)  {
				for (final AnalysisParameter stParam : lstDiag) {
					for (final MegaObject oCur : stParam.getValues()) {
						colDiagrams.insert(oCur);
					}
				}}					
			// With no type selected nothing is added and the empty content is returned; only item
			// 1 of the type selection supplies descriptions.
			if (colTypes.size() > 0) {
				final MegaCollection colDiagAll = colTypes.get( 1 ).getCollection("~HIedE)fyADy0[Description]", "~Z20000000D60[Short Name]");
				for (final MegaObject oDiagCur : colDiagrams) {
					for (final MegaObject oTypeCur : colDiagAll) {
						// Item 1 of each description's Diagram Type collection is compared with
						// the selected diagram by field value, so a description is matched once
						// for every selected diagram of its type.
						final MegaObject odiagramType = oTypeCur.getCollection("~5300L1mGOHQC[Diagram Type]", "~Z20000000D60[Short Name]").get( 1 );
						if (odiagramType.megaField().equals( oDiagCur.megaField()  )) {

							try {
								// Each match gets its own dataset with a single dimension holding
								// just that description, and the view is bound to it through the
								// index returned by addDataset.
								final Dataset stDataset = new Dataset("");
								final Dimension stDim = new Dimension("");
								stDataset.addDimension( stDim );
								stDim.addItem(new MegaObjectProperty(oTypeCur.megaField(), "~Z20000000D60[Short Name]"));
								final int addDataset = stContent.addDataset(stDataset);
								final View stView = new View(addDataset);
								stView.addRenderer("~EFgd7GQqBHi0[diagrams]");
								stView.addParameter("format", "fullpage");
								stContent.addView(stView);
							}

							catch (final IllegalArgumentException ae) {} 
						}
					}}}
		} catch (final Exception e) {
			errFormater.logMessage("Report generation failed:");
			errFormater.logMessage(e.toString());
			errFormater.logError(e);
			errFormater.closeSession();
		}
		return stContent;
	}

	/**
	 * Always returns null and uses none of its arguments.
	 */
	public String Callback(final MegaRoot root, final String strClassID, final MegaCollection clFilled, final MegaCollection clCleared, final Object arg_request) {
		return null;
	}
}
