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

import java.util.List;
import java.util.Map;

/**
 * OV-05b - Activity Exchange Balance.
 * Calls in and returns the data necessary for the exchange report, though the {@link ReportContent} object.
 * @see ExchangeToolbox
 */
public class OV5bOAExchangeBalance implements AnalysisReportWithContext {
	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context) {
		ErrorLogFormater err = new ErrorLogFormater();
		err.openSession(root);
		err.addSessionInfo("Component", "(Java) New Analysis Engine: OV5bOAExchangeBalance: getReportContent");
		ReportContent content = new ReportContent("");

		try{

			// Parameters are looked up by identifier keys. The first is null when no activities
			// were selected, which picks the branch below.
			List<AnalysisParameter> orgUnitsAndDiagramsParameters = parameters.get("649CC5D94DBA646E");
			List<AnalysisParameter> architecturesParameters = parameters.get("42E945454DB1407C");
			MegaCollection activitiesCollec = root.getSelection("", new Object[] {});
			MegaCollection architecturesCollec = root.getSelection("", new Object[] {});

			if(orgUnitsAndDiagramsParameters != null){
				for (AnalysisParameter param : orgUnitsAndDiagramsParameters) {
					for (MegaObject o : param.getValues()) {
						activitiesCollec.insert(o);
					}
				}
			}
			// Every selected architecture is gathered first, because both branches loop over
			// architectures.
			for (AnalysisParameter param : architecturesParameters) {
				for (MegaObject o : param.getValues()) {
					architecturesCollec.insert(o);
				}
			}
			
			//if we haven't selected functional activities
			if (orgUnitsAndDiagramsParameters == null) {
				//For each top level architecture
			    for (int i = 1; i <= architecturesCollec.size(); i++) {
				
				// Collection positions start at 1 here, so the loops run from 1 to size inclusive.
				MegaObject arch = architecturesCollec.get(i);
					activitiesCollec = root.getSelection("", new Object[] {});
					//put architecture name in report
					ExchangeToolbox.WriteArchitectureNameInReport(content, architecturesCollec, arch);
					
					//For the architecture, select Functional Process
					MegaCollection fctrlProCollec = arch.getCollection("~quV0re0XAX20[NAF - All Functional Processes]", new Object[] { "~Z20000000D60[Short Name]" });
					// Inserting a collection adds all of its members to activitiesCollec.
					activitiesCollec.insert(fctrlProCollec);
	
					//For the architecture, select Functional Activities from Functional Process
					MegaCollection fctrlActiviCollec = arch.getCollection("~HvV09Q1XADk0[NAF - All Activities from Functional Process]", new Object[] { "~Z20000000D60[Short Name]" });
					activitiesCollec.insert(fctrlActiviCollec);
	
					//If there's an activity to return, creates a dataset that we send to the AnalysisEngine.
					if(activitiesCollec.size() == 0){//if no exchange
						Text noObjectTxt = new Text("~WmZ3d91)AT10[No functional activity]", true);;
						content.addText(noObjectTxt);
					} else {
						Dataset dataset = new Dataset("");
						Dimension dim = new Dimension("");
						dataset.addDimension(dim);
	
						//insert the functional activities in the dimension
						for(int k=1; k<=activitiesCollec.size(); k++){
							// Each activity becomes one dimension item, shown by its short name.
							dim.addItem(new MegaObjectProperty(activitiesCollec.get(Integer.valueOf(k)).megaField(), "~Z20000000D60[Short Name]"));
						}
	
						//then add to report
						int idx = content.addDataset(dataset);
						// The view is bound to the dataset through the index returned by
						// addDataset.
						View view = new View(idx);
	
						view.addParameter("Intro of Report", "~SoZ3kG1)AfC0[Activity Exchange Balance Intro]");
						view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");
						// The exchangebalance renderer draws the dataset and uses the two texts
						// above as its intro and empty-exchange message.
						view.addRenderer("~HstyzmMmDbJC[exchangebalance]");
						content.addView(view);
					}
			    }
			}
			// functional activities have been selected
			else {

				for (int i = 1; i <= architecturesCollec.size(); i++) {

					MegaObject arch = architecturesCollec.get(i);

					//put architecture name in report
					ExchangeToolbox.WriteArchitectureNameInReport(content, architecturesCollec, arch);

					// The same selected activities are rendered once under each architecture's
					// name.
					if(activitiesCollec.size() == 0){//if no exchange
						Text noObjectTxt = new Text("~WmZ3d91)AT10[No functional activity]", true);;
						content.addText(noObjectTxt);
					} else {
						//creates a dataset that we send to the AnalysisEngine

						Dataset dataset = new Dataset("");
						Dimension dim = new Dimension("");
						dataset.addDimension(dim);

						//insert the functional activities in the dimension
						for(int k=1; k<=activitiesCollec.size(); k++){
							dim.addItem(new MegaObjectProperty(activitiesCollec.get(Integer.valueOf(k)).megaField(), "~Z20000000D60[Short Name]"));
						}

						//then add to report
						int idx = content.addDataset(dataset);
						View view = new View(idx);

						view.addParameter("Intro of Report", "~SoZ3kG1)AfC0[Activity Exchange Balance Intro]");
						view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");
						view.addRenderer("~HstyzmMmDbJC[exchangebalance]");

						content.addView(view);
					}
				}
			}

		}
		catch (Exception e){
			// Any failure is logged and the content built so far is still returned.
			err.logMessage("Report generation failed:"); 
			err.logMessage(e.toString());
			err.logError(e);
		}
		finally {
			err.closeSession();
		}

		return content;
	}

}
