/*
 * Produces exchange-balance matrix views of system processes, grouped under each selected
 * architecture. It reads two parameter lists: preselected system processes, which may be absent,
 * and preselected architectures. For each architecture it writes the architecture name and then
 * one dataset with a single dimension of processes, rendered by the exchangebalance renderer. When
 * no process list is passed, each architecture supplies its own processes. Otherwise the same
 * selected processes are listed under every architecture. The error session is closed in the
 * finally block on every path.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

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

public class SV4SystemFunctionExchangeBalance implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Analysis pAnalysis,
			Object pContext) {
		ErrorLogFormater error = new ErrorLogFormater();
		error.openSession(pRoot);
		error.addSessionInfo("Component", "(Java) New Analysis Engine: SV4SystemFunctionExchangeBalance: getReportContent");

		ReportContent reportContent = new ReportContent("");

		try {
			View view;
			Dimension dimension;
			Dataset dataset;
			List<AnalysisParameter> preSelSP = pParameters.get("3A43505A4DAD2D52"); // Pre-selected System Processes from the main Class
			List<AnalysisParameter> preSelArch = pParameters.get("088D09264DA83DDF"); // Pre-selected Architectures from the main Class

			MegaCollection selSysProcesses = pRoot.getSelection("");
			MegaCollection selArchitectures = pRoot.getSelection("");

			Iterator<AnalysisParameter> it;
			
			//If it comes from the main class
			if(preSelSP != null){
				for(it = preSelSP.iterator();it.hasNext();){
					for(MegaObject obj : it.next().getValues() ){
						selSysProcesses.insert(obj);
					}
				}
			}
			// Unlike the process list, the architecture list is iterated without a null test, so
			// it must be present; otherwise the exception is logged and an empty report is
			// returned.
			for(it = preSelArch.iterator(); it.hasNext();){
				for(MegaObject obj : it.next().getValues()){
					selArchitectures.insert(obj);
				}
			}
			

			// Generate Report Content
			if(preSelSP == null){
				for(int i = 1;i <= selArchitectures.size();i++){
					MegaObject obj = selArchitectures.get(i);
					ExchangeToolbox.WriteArchitectureNameInReport(reportContent, selArchitectures, obj);
					// A new selection for each architecture stops processes from earlier
					// architectures from piling into this matrix.
					selSysProcesses = pRoot.getSelection("");
					selSysProcesses.insert(obj.getCollection("~k8ahZVxdATB1[NAF - All System Processes]", "~Z20000000D60[Short Name]"));
					
					if(selSysProcesses.size() == 0){
						reportContent.addText(new Text("~4QB60j1)AL10[No system process]",true));	//No system process in this architecture
					}
					else{
						dataset = new Dataset("");
						dimension = new Dimension("");
						dataset.addDimension(dimension);
						
						//Insert in the Dataset: System Process
						for(int j = 1; j <= selSysProcesses.size(); j++){
							MegaObject sysProcess = selSysProcesses.get(Integer.valueOf(j));
							dimension.addItem(new MegaObjectProperty(sysProcess.megaField(), "~Z20000000D60[Short Name]"));
						}
						
						// Fill views
						int datasetID = reportContent.addDataset(dataset);
						view = new View(datasetID);
						view.addParameter("Intro of Report", "~aGQA5X3a9zl0[System Process Balance Exchange Intro]");
						view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");
						view.addRenderer("~HstyzmMmDbJC[exchangebalance]"); // Exchange balance matrix renderer
						reportContent.addView(view);
					}
				}
			}
			else{
				// The selected processes do not depend on the architecture, so the same matrix is
				// repeated under each architecture name.
				for(int i = 1;i <= selArchitectures.size();i++){
					MegaObject obj = selArchitectures.get(i);
					ExchangeToolbox.WriteArchitectureNameInReport(reportContent, selArchitectures, obj);
					
					// This is reached when the process parameter exists but holds no values.
					if(selSysProcesses.size() == 0){
						reportContent.addText(new Text("~4QB60j1)AL10[No system process]",true));	//No system process selected
					}
					else{
						dataset = new Dataset("");
						dimension = new Dimension("");
						dataset.addDimension(dimension);
						
						//Insert in the Dataset: System Process
						for(int j = 1; j <= selSysProcesses.size(); j++){
							MegaObject sysProcess = selSysProcesses.get(Integer.valueOf(j));
							dimension.addItem(new MegaObjectProperty(sysProcess.megaField(), "~Z20000000D60[Short Name]"));
						}
						
						// Fill views
						int datasetID = reportContent.addDataset(dataset);
						view = new View(datasetID);
						view.addParameter("Intro of Report", "~aGQA5X3a9zl0[System Process Balance Exchange Intro]");
						view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");
						view.addRenderer("~HstyzmMmDbJC[exchangebalance]"); // Exchange balance matrix renderer
						reportContent.addView(view);
					}
				}
			}
			
			
		} catch (Exception e) {
			error.logMessage("Report generation failed:");
			error.logMessage(e.toString());
			error.logError(e);
		} finally {
			error.closeSession();
		}
		return reportContent;
	}
}
