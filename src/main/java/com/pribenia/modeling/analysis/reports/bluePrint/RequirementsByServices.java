/*
 * Builds a matrix of IT services against the requirements that constrain them, for a context
 * project and application. A selection finds the project's services defined by the application or
 * by applications linked to it deeply through [Aggregation of]. For each service, a second
 * selection fetches its requirements into a map keyed by the service's field. A deduplicated list
 * of all those requirements forms the columns, and each cell where a service's requirements
 * include that column gets a true value. Errors are logged and the partial report is returned.
 */
package com.pribenia.modeling.analysis.reports.bluePrint;

import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequirementsByServices implements AnalysisReport, AnalysisCallback {
	
	public ReportContent getReportContent(MegaRoot pMegaRoot,
			Map<String, List<AnalysisParameter>> pInputParameters,
			Object pCallback) {
		
		//Init
		ErrorLogFormater logger = new ErrorLogFormater();
		logger.openSession(pMegaRoot);
		logger.addSessionInfo("Component",
				"(Java) New Analysis Engine: Requirements by Services : getReportContent");
		
		ReportContent reportContent = new ReportContent("");
		// The Dataset for the main 2D display
		Dataset datas = new Dataset("");
		Dimension rows = new Dimension("");
		Dimension columns = new Dimension("");
		
		try {
			String currentProjectID = null;
			String currentApplicationID = null;
			
			//We get the context objects, we need their ID to find out their remote selection
			for (String apName : pInputParameters.keySet()) {
				for (Iterator<AnalysisParameter> iterator = pInputParameters
						.get(apName).iterator(); iterator.hasNext();) {
					AnalysisParameter apParameter = iterator
							.next();

					ArrayList<MegaObject> values = apParameter
							.getValues();
					for (MegaObject megaObject : values) {
						MegaObject clazz = megaObject.getClassObject();
						// The two context objects are told apart by class. A project value fills
						// currentProjectID and an application value fills currentApplicationID. Values
						// of other classes are ignored, and a later value of the same class
						// overrides an earlier one.
						boolean isProject = clazz.sameID("qekPESs3iG30");
						boolean isApplication = clazz.sameID("MrUiM9B5iyM0");
						if (isProject)
							currentProjectID = megaObject.megaField();
						else if (isApplication)
							currentApplicationID = megaObject.megaField();
					}
				}
			}
			
			ArrayList<String> requirementsFull = new ArrayList<String>();
			Map<String, MegaCollection> services = new HashMap<String, MegaCollection>();
			
			//Get the project and application
			MegaObject thisProject = pMegaRoot.getObjectFromID(currentProjectID);
			MegaObject thisApp = pMegaRoot.getObjectFromID(currentApplicationID);

			//Find the services
			String collOperation = "Select [Application] Into @Applications Where [Aggregation of] Deeply" 
			+ " = \"" + thisApp.megaUnnamedField() + "\" Or [Name] = \""+ thisApp.megaUnnamedField() + "\" " 
			+ "Select [IT Service] Where ([Defining-Application] in @Applications ) And [Project] " 
			+ "= \"" + thisProject.megaUnnamedField() + "\" ";
			
			// The application's name appears twice in the query, as the [Aggregation of] target
			// and as a Name match, so the application itself is included.
			MegaCollection op = pMegaRoot.getSelection(collOperation, new Object[] {});
			
			// The selection is indexed from 1, and this same collection object is read again for
			// titles and contents, so row i + 1 refers to the same service in every loop.
			for(int i=0;i<op.count();i++){
				MegaObject service = op.item(i+1);
				
				String collSyntax = "Select [Exigence] Into @Exigences Where [Service contraint] = \"" + service.megaUnnamedField() + "\"";
				MegaCollection requirements = pMegaRoot.getSelection(collSyntax, new Object[] {});
				// requirementsFull keeps first-seen order without duplicates. Example: S1 with R1
				// and R2, and S2 with R2 and R3, give columns R1, R2, R3.
				services.put(service.megaField(), requirements);
				
				for(int j=0;j<requirements.count();j++){
					MegaObject req = requirements.item(j+1);
					if(!requirementsFull.contains(req.megaField()))
						requirementsFull.add(req.megaField());
				}
			}
			
			//Finally, populate the array
			rows.setSize(op.count());
			columns.setSize(requirementsFull.size());
			
			// The dataset contains dimensions
			datas.addDimension(rows);
			datas.addDimension(columns);
			
			//Titles
			for(int i=0;i<op.count();i++){
				MegaObject service = op.item(i+1);
				rows.addItem(new MegaObjectProperty(service.megaField(), "Short Name"));
			}
			
			for(String req:requirementsFull) {
				columns.addItem(new MegaObjectProperty(req, "Short Name"));
			}
			
			//Contents
			for(int i=0;i<op.count();i++){
				MegaObject service = op.item(i+1);
				
				MegaCollection req = services.get(service.megaField());
				
				// In the example above, S1 marks cells "1,1" and "1,2" and S2 marks "2,2" and
				// "2,3". The lookup below uses the same megaField key as the put.
				for (int j = 0; j < requirementsFull.size(); j++) {
					
					String rqFull = requirementsFull.get(j);
					
					if(req != null)
						for (int k = 0; k < req.count(); k++) {
							MegaObject r = req.item(k+1);
							if (r.megaField().equals(rqFull)) {
								datas.addItem(new Value(true), "" + (i + 1) + ","
										+ (j + 1));
	
							}
						}
				}
			}

			int first = reportContent.addDataset(datas);
			View dataSetView = new View(first);
			dataSetView.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
			dataSetView.addRenderer("~YEgdzIQqB1E1[list]");
			reportContent.addView(dataSetView);

			
		} catch (Exception ex) {
			logger.logMessage("Report generation failed:");
			logger.logError(ex);
		} finally {
			logger.closeSession();
		}
		return reportContent;
	}

	/**
	 * Returns a fixed test message carrying pCall; the other arguments are not used.
	 */
	public String Callback(MegaRoot pMegaRoot, String pCall,
			MegaCollection pContext, MegaCollection pSelection, Object pObject) {

		return ("[TEST] Was called back successfully" + ", was[" + pCall+"]");
	}
}
