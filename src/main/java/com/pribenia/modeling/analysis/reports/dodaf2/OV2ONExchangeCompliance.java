/*
 * Builds an exchange-compliance report from the same two parameter lists. Each operational node's
 * architecture name is written, followed by either a "No Interaction" text or a one-dimension
 * dataset of short-name items rendered by an exchangecompliance view. When the business-function
 * selection ends up empty, each node fills it from its own "NAF - All Operational Nodes"
 * collection. Otherwise every node shows the selected objects as given, with no filtering by
 * class. Failures are logged and the partial content is returned.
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
import java.util.List;
import java.util.Map;

public class OV2ONExchangeCompliance implements AnalysisReportWithContext {
	
	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> params, Analysis analysis, Object parameter) {
	
	// My Error Log Formater
		ErrorLogFormater megaErrLogF = new ErrorLogFormater();
	
	// Open session to log errors in the public error log
		megaErrLogF.openSession(root);
	
	//Error res indicate the function you log traces
		megaErrLogF.addSessionInfo("Component", "(Java) New Analysis Engine: OV2ONExchangeCompliance: getReportContent");
	
	// The report context to be returned
		ReportContent rContent = new ReportContent("");
	
		
		
		try {
	
	//Read parameters & create output selection
			List<AnalysisParameter> pBuspFct = params.get("47394AC94DB94B1F"); // param0 is Business Functions 
			List<AnalysisParameter> pOprNode = params.get("42E944DC4DB1400D"); // param1 is Op Nodes
			MegaCollection mCBuspFct = root.getSelection("");
			MegaCollection mCOprNode = root.getSelection("");
			
			if (pBuspFct != null) { 
	          for (AnalysisParameter p : pBuspFct) {
		            ArrayList<MegaObject> mObject = p.getValues();
		          	for (MegaObject mO : mObject) { mCBuspFct.insert(mO);}
	          }
			}
	     
			for (AnalysisParameter p : pOprNode) {
	            ArrayList<MegaObject> mObject = p.getValues();
	          	for (MegaObject mO : mObject) {mCOprNode.insert(mO);}
	          }
		
			// The flag is taken once before the loop because the loop replaces mCBuspFct. Testing
			// its size again would let the second node see the first node's items: with no
			// parameter functions and two nodes, node 1 fills the selection and node 2 would
			// otherwise reuse it.
			boolean noBuspFct = mCBuspFct.size() == 0;
	// The Processing
				for (int iN=1;iN<=mCOprNode.size();iN++) { // Loop on Op Nodes
					MegaObject opNode = mCOprNode.get(iN);
					ExchangeToolbox.WriteArchitectureNameInReport(rContent, mCOprNode, opNode);
					if (noBuspFct) {mCBuspFct = root.getSelection("");
												mCBuspFct.insert(opNode.getCollection("~(S48SzoKAbg1[NAF - All Operational Nodes]", "~Z20000000D60[Short Name]"));
					
					
												}
					
					// Reached only when a node's own collection is empty, since parameter
					// functions make the selection non-empty for every node.
					if (mCBuspFct.size() == 0) {
						rContent.addText(new Text("~u)cM(v5yAb10[" + "No Interaction" + "]", true));
					} else {
						Dataset dataset = new Dataset("");
						Dimension firstDimension = new Dimension("");
						dataset.addDimension(firstDimension);
		
						
						// Every object of the selection becomes an item, whatever its class,
						// unlike the balance report, which expands interactions and diagrams.
						for (int i = 1; i <= mCBuspFct.size(); i++) {		
							MegaObject oBF = mCBuspFct.get(Integer.valueOf(i));
							
							firstDimension.addItem(new MegaObjectProperty(oBF.megaField(), "~Z20000000D60[Short Name]"));
							}


						int datasetIndex = rContent.addDataset(dataset);
		
			            View view = new View(datasetIndex);
			            view.addParameter("Intro of Report", "~uvS)C7WGBD50[Interaction Content Compliance]");
			            view.addParameter("No Exchange", "~u)cM(v5yAb10[No Interaction]");
			            view.addRenderer("~7EmgcwyoD9q2[exchangecompliance]");
			            rContent.addView(view);
					}//end else
		
					} //end on Op nodes
					
	
	
		} catch (Exception e) {
			megaErrLogF.logMessage("Report generation failed:");
			megaErrLogF.logMessage(e.toString());
			megaErrLogF.logError(e);
		} finally {
			megaErrLogF.closeSession();
		}
		return rContent;
	}

}
