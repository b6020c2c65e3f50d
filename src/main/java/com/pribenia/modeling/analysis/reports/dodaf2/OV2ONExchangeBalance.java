/*
 * Builds an exchange-balance report. The operational-node and business-function parameter values
 * are copied into two selections. Each operational node then gets its architecture name written,
 * followed by either a "No operational node" text or a one-dimension dataset of short-name items
 * shown through a view with the exchangebalance renderer. When the business-function parameter is
 * absent, the items come from each node's own "NAF - All Operational Nodes" collection; otherwise
 * they are derived from the selected objects by class, and the same item list is rebuilt for every
 * node. Errors are logged through a session opened at the start and closed in finally, and the
 * content built so far is returned.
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

public class OV2ONExchangeBalance implements AnalysisReportWithContext {
	
	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> params, Analysis analysis, Object parameter) {
	
	// My Error Log Formater
		ErrorLogFormater megaErrLogF = new ErrorLogFormater();
	
	// Open session to log errors in the public error log
		megaErrLogF.openSession(root);
	
	//Error res indicate the function you log traces
		megaErrLogF.addSessionInfo("Component", "(Java) New Analysis Engine: OV2ONExchangeBalance: getReportContent");
	
	// The report context to be returned
		ReportContent rContent = new ReportContent("");
	
		
		
		// Any exception inside this block stops the report where it is; views and texts already
		// added to rContent are kept and still returned after the error is logged.
		try {
	
	//Read parameters & create output selection
			List<AnalysisParameter> pBuspFct = params.get("47394AC94DB94B1F"); // param0 is Business Functions 
			List<AnalysisParameter> pOprNode = params.get("42E944DC4DB1400D"); // param1 is Op Nodes
			MegaCollection mCBuspFct = root.getSelection("");
			MegaCollection mCOprNode = root.getSelection("");
			
			// Only a missing list switches to the per-node branch below; a present but empty list
			// leaves the selection empty, so every node then gets the "No operational node" text.
			if (pBuspFct != null) { 
	          for (AnalysisParameter p : pBuspFct) {
		            ArrayList<MegaObject> mObject = p.getValues();
		          	for (MegaObject mO : mObject) {
		          		mCBuspFct.insert(mO);
		          	}
	          }
			}
	     
			for (AnalysisParameter p : pOprNode) {
	            ArrayList<MegaObject> mObject = p.getValues();
	          	for (MegaObject mO : mObject) {
	          		mCOprNode.insert(mO);
	          		}
	          }
		
	// The Processing
			if (pBuspFct == null) {
				// Collection positions run from 1 to size inclusive, as in every indexed loop in
				// this file.
				for (int iN=1;iN<=mCOprNode.size();iN++) {
					MegaObject opNode = mCOprNode.get(iN);
					ExchangeToolbox.WriteArchitectureNameInReport(rContent, mCOprNode, opNode);
						
					// The selection is replaced for each node, so items never carry over from the
					// previous node.
					mCBuspFct = root.getSelection("");
					mCBuspFct.insert(opNode.getCollection("~(S48SzoKAbg1[NAF - All Operational Nodes]", "~Z20000000D60[Short Name]"));
					if (mCBuspFct.size() == 0) {
						rContent.addText(new Text("~mj1h3sgn8j60[" + "No operational node" + "]", true));
					} else {
						Dataset dataset = new Dataset("");
						Dimension firstDimension = new Dimension("");
						dataset.addDimension(firstDimension);
						for (int i = 1; i <= mCBuspFct.size(); i++) {
							firstDimension.addItem(new MegaObjectProperty(mCBuspFct.get(Integer.valueOf(i)).megaField(), "~Z20000000D60[Short Name]"));
						}
						
						// The view is bound to the dataset through the index returned here, so the
						// dataset has to be added before the view is built.
						int datasetIndex = rContent.addDataset(dataset);
		
			            View view = new View(datasetIndex);
			            view.addParameter("Intro of Report", "~TEwgS3hPBzm0[Operational Node Exchange balance Intro]");
			            view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");
			            view.addRenderer("~HstyzmMmDbJC[exchangebalance]");
			            rContent.addView(view);
			          }
					}
				
				
				
				
				
			} else {
				// Unlike the branch above, mCBuspFct is not changed inside this loop, so every
				// node gets the same items, rebuilt into a fresh dataset and view.
				for (int iN=1;iN<=mCOprNode.size();iN++) { // Loop on Op Nodes
					ExchangeToolbox.WriteArchitectureNameInReport(rContent, mCOprNode, mCOprNode.get(iN));
		
					if (mCBuspFct.size() == 0) {
						rContent.addText(new Text("~mj1h3sgn8j60[" + "No operational node" + "]", true));
					} else {
						Dataset dataset = new Dataset("");
						Dimension firstDimension = new Dimension("");
						dataset.addDimension(firstDimension);
		
						
						for (int i = 1; i <= mCBuspFct.size(); i++) {		
							MegaObject selected = mCBuspFct.get(i);
							// Each selected object is classified by exact class id through
							// IsFromType; an object of any other class adds no item, which can
							// leave the dimension empty.
							if (IsFromType(selected,"~irUiO9B5iCO0[Business Function]")) {
								firstDimension.addItem(new MegaObjectProperty(mCBuspFct.get(Integer.valueOf(i)).megaField(), "~Z20000000D60[Short Name]"));
		
							} else if (IsFromType(selected,"~Lgyxo)(ivy00[Interaction]")) { // Searching the connected function
								// For an interaction, the walk goes end point, then interacting
								// element, then the functions used by a Business Function
								// Component, following only the classes tested. For example, an
								// interaction whose one Interacting Element Endpoint reaches a
								// component using functions F and G adds two items, F then G.
								for (int iN1 = 1;iN1<=(selected.getCollection("~e5V9VaYBA5P0[Interaction End Point]")).size();iN1++) {			
									MegaObject endPoint = (selected.getCollection("~e5V9VaYBA5P0[Interaction End Point]")).get(iN1).getType(null);
									if  (IsFromType(endPoint,"~Vrv6)qXBADD0[Interacting Element Endpoint]")) {
										for (int iN2 = 1;iN2<=(endPoint.getCollection("~ttv6tyXBA1N0[Interacting Element]")).size();iN2++) {			
											MegaObject interactingElement = (endPoint.getCollection("~ttv6tyXBA1N0[Interacting Element]")).get(iN2).getType(null);
											
											if  (IsFromType(interactingElement,"~LfF68l1cAv70[Business Function Component]")) {
												for (int iN3 = 1;iN3<=(interactingElement.getCollection("~veF6Rt1cAnK0[Business Function Used]")).size();iN3++) {			
													MegaObject usedFunction = (interactingElement.getCollection("~veF6Rt1cAnK0[Business Function Used]")).get(iN3).getType(null);
													firstDimension.addItem(new MegaObjectProperty(usedFunction.megaField(), "~Z20000000D60[Short Name]"));
													}		
		
											}
										}
									}
								}
									
									
							} else if (IsFromType(selected,"~KekPBSs3iS10[Diagram]")) { // Searching the business functions of the diagram
								// Every business function of the diagram becomes an item, with no
								// check here against items added earlier.
								for (int iN4 = 1;iN4<=(selected.getCollection("~btUi9DB5i4W2[Business Function]")).size();iN4++) {			
									firstDimension.addItem(new MegaObjectProperty((selected.getCollection("~btUi9DB5i4W2[Business Function]")).get(Integer.valueOf(iN4)).megaField(), "~Z20000000D60[Short Name]"));
									
									}
							}
												
		
						}
						int datasetIndex = rContent.addDataset(dataset);
		
			            View view = new View(datasetIndex);
			            view.addParameter("Intro of Report", "~TEwgS3hPBzm0[Operational Node Exchange balance Intro]");
			            view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");
			            view.addRenderer("~HstyzmMmDbJC[exchangebalance]");
			            rContent.addView(view);
		
						 
					}//end else
		
					} //end loop iN=1
		
				} 
			
			
	
	
		} catch (Exception e) {
			megaErrLogF.logMessage("Report generation failed:");
			megaErrLogF.logMessage(e.toString());
			megaErrLogF.logError(e);
		} finally {
			// closeSession runs on success and on failure, pairing the openSession call at the
			// start.
			megaErrLogF.closeSession();
		}
		return rContent;
	}

	//check if the class of the object has the given id
	public boolean IsFromType(MegaObject mO, String guid) {
		// The comparison uses the id of the object's class object alone, so only an exact class
		// match gives true.
		if (mO.getClassObject().sameID(guid))
			return true;
		else
			return false;
	}

}
