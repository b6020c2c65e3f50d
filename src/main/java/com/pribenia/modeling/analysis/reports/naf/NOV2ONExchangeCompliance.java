/*
 * Builds an exchange-compliance report with one section per target interaction. Each section
 * writes the target's name through ExchangeToolbox, lists operational nodes by short name in a
 * one-dimension dataset, and adds a view using the exchangecompliance renderer. Parameters are
 * collected the same way as in NOV2ONExchangeBalance. The difference is that the choice between
 * the given source objects and the target's own operational nodes depends on whether the source
 * selection is empty, not on whether the key exists. Given source objects are also listed as they
 * are, without any expansion by class. If an exception is thrown, it is logged in an
 * ErrorLogFormater session and the partial content is returned.
 */
package com.pribenia.modeling.analysis.reports.naf;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.exchange.ExchangeToolbox;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NOV2ONExchangeCompliance implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot megaRootObject, Map<String, List<AnalysisParameter>> analysisParameters, Analysis analysis, Object typeObject) {
		ErrorLogFormater errorLogFormater = new ErrorLogFormater();
		// The session is opened before the try block so the success path and the catch block can
		// each close it.
		errorLogFormater.openSession(megaRootObject);
		errorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: OV2ONExchangeCompliance: getReportContent"); //$NON-NLS-1$ //$NON-NLS-2$
		ReportContent reportContent = new ReportContent(""); //$NON-NLS-1$

		try {
			//Retrieving Parameters
			List<AnalysisParameter> analysisParameterSource = analysisParameters.get("45BD475A4A53013F"); //$NON-NLS-1$
			// The target list is iterated without a null check, so this key is required. Without
			// it the catch block logs the failure and the report is empty.
			List<AnalysisParameter> analysisParameterTarget = analysisParameters.get("76B67C2149D00138"); //$NON-NLS-1$

			//Initialized parameters selections
			MegaCollection lobjectsSource = megaRootObject.getSelection(""); //$NON-NLS-1$
			MegaCollection lobjectsTarget = megaRootObject.getSelection(""); //$NON-NLS-1$

			//Source parameter
			if (analysisParameterSource != null) {
				Iterator sourceIterator = analysisParameterSource.iterator();
				while (sourceIterator.hasNext()) {
					AnalysisParameter sourceParameter = (AnalysisParameter) sourceIterator.next();
					ArrayList<? extends MegaObject>  lobjectsIn = (ArrayList<? extends MegaObject>) sourceParameter.getValues();
					for (MegaObject x : lobjectsIn) {
						lobjectsSource.insert(x);
					}
				}
			}
			//Target parameter
			Iterator targetIterator = analysisParameterTarget.iterator();
			while (targetIterator.hasNext()) {
				AnalysisParameter targetParameter = (AnalysisParameter) targetIterator.next();
				ArrayList<? extends MegaObject> lobjectsIn = (ArrayList<? extends MegaObject> ) targetParameter.getValues();
				for (MegaObject x : lobjectsIn) {
					lobjectsTarget.insert(x);
				}
			}

			//We write the report
			boolean sourceGiven = lobjectsSource.size() != 0;
			// sourceGiven is computed once, before the loop. The loop reassigns lobjectsSource, so
			// checking its size again would let one target's nodes count as a given source for the
			// next target.
			for ( int i=1; i<=lobjectsTarget.size();i++)
			{
				// MegaCollection positions are 1-based, so targets are read from 1 to size
				// inclusive.
				MegaObject DirectInteraction = lobjectsTarget.get(i);
				//Write the name of the interaction in the report
				ExchangeToolbox.WriteArchitectureNameInReport(reportContent, lobjectsTarget, DirectInteraction);
				//If the Source parameter was not fill, we display the list of node linked to the direct interaction

				if(!sourceGiven)
				{
					// A new selection is built from this interaction's operational nodes,
					// replacing the previous one.
					lobjectsSource = megaRootObject.getSelection(""); //$NON-NLS-1$
					// The new selection holds only this target's operational nodes.
					lobjectsSource.insert(DirectInteraction.getCollection("~(S48SzoKAbg1[NAF - All Operational Nodes]", new Object[] { "~Z20000000D60[Short Name]" }));
				}

				// When a source was given, its size is already non-zero. So this branch is reached
				// only for a target that has no operational nodes of its own.
				if (lobjectsSource.size() == 0){
					//No Interaction to display in the chart
					Text textNoData = new Text("~u)cM(v5yAb10[No Interaction]", true); //$NON-NLS-1$
					reportContent.addText(textNoData);
					continue;
				}

				Dataset dataSet = new Dataset(""); //$NON-NLS-1$
				Dimension operationalNode = new Dimension(""); //$NON-NLS-1$

				dataSet.addDimension(operationalNode);

				// With a given source, every target's dataset lists the same nodes in the same
				// order.
				for ( int j=1; j<=lobjectsSource.size();j++)
				{
					operationalNode.addItem(new MegaObjectProperty(lobjectsSource.get(Integer.valueOf(j)).megaField(), "~Z20000000D60[Short Name]"));
				}

				int datasetID = reportContent.addDataset(dataSet);
				View viewLogicalProcess = new View(datasetID);
				viewLogicalProcess.addParameter( "Intro of Report" ,"~uvS)C7WGBD50[Interaction Content Compliance]");
				viewLogicalProcess.addParameter( "No Exchange" ,"~u)cM(v5yAb10[No Interaction]");
				viewLogicalProcess.addRenderer("~7EmgcwyoD9q2[exchangecompliance]"); //$NON-NLS-1$
				reportContent.addView(viewLogicalProcess);

			}
			// On success the session is closed here. The catch block closes it on failure.
			errorLogFormater.closeSession();

		} catch (Exception e) {
			// Sections finished before the exception remain in reportContent, which is still
			// returned.
			errorLogFormater.logMessage("Report generation failed:");
			errorLogFormater.logMessage(e.toString());
			errorLogFormater.logError(e);
			errorLogFormater.closeSession();
		}

		return reportContent;
	}
}
