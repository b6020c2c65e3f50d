/*
 * Builds the application exchange balance report, writing one section per selected architecture.
 * Each section gets the architecture name and then either a no-application text or one dataset
 * listing the applications, shown through a view with the exchangebalance renderer. The
 * applications come from the application parameter when it is given, otherwise from each
 * architecture's own application collection. Any exception is logged, the log session is closed in
 * finally, and the content built so far is returned.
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

/**
 * <p>
 * SV1 Application Exchange Balance
 * <p>
 * 
 */
public class SV1ApplicationExchangeBalance implements AnalysisReportWithContext
{
	@SuppressWarnings("unchecked")
	public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> params, Analysis analysis, Object resolver)
	{
	// The session opened here is closed only in the finally block, so it is closed once on success
	// and once on failure.
	ErrorLogFormater error = new ErrorLogFormater();
	error.openSession(megaRoot);
	error.addSessionInfo("Component", "(Java) New Analysis Engine: SV1ApplicationExchangeBalance: getReportContent");

		// Created outside the try so that whatever was added before an exception is still
		// returned.
		ReportContent content = new ReportContent("");
		
		try{
			
			//Retrieve the parameters
			List<AnalysisParameter> parApps = params.get("EB9FF3E94DAB940F");
			// The architecture parameter must be present, because a null list throws below and the
			// report stays empty.
			List<AnalysisParameter> parArchs = params.get("EE4706ED4DA8385D");
			
			// Both start as empty selections and are filled only through insert.
			MegaCollection selectedApps = megaRoot.getSelection("");
			MegaCollection selectedArchs = megaRoot.getSelection("");
			
			//Manage the case of application selected
			
			if(parApps != null){
				// Values from several application parameters are merged into one collection.
				for (AnalysisParameter par: parApps){
					List<MegaObject> applis = par.getValues();
					
					for (MegaObject ai: applis)
						selectedApps.insert(ai);
				}
			}
			
			for (AnalysisParameter par: parArchs){
				List<MegaObject> archis = par.getValues();
				
				for (MegaObject ai: archis)
					selectedArchs.insert(ai);
			}
			
			//If no application is selected, retrieve all the applications of each architecture
			if(parApps == null){
				// Collections are indexed from 1 to size inclusive.
				for (int i = 1; i <= selectedArchs.size(); i++){
					MegaObject architecturalDescription = selectedArchs.get(i);

					ExchangeToolbox.WriteArchitectureNameInReport(content, selectedArchs, architecturalDescription);				
							
					MegaCollection applications = architecturalDescription.getCollection("~huEJ)pMc9TP3[NAF - All Applications]", "~Z20000000D60[Short Name]");
					

					// A fresh selection for each architecture keeps earlier applications out of
					// the next dataset. For example, if the first architecture has 3 applications
					// and the second has none, the second still gets the no-application text
					// rather than the first one's 3 items.
					selectedApps = megaRoot.getSelection("");
					selectedApps.insert(applications);
							
							
					if(selectedApps.size() == 0)
						content.addText(new Text("~SLzCmMa0DHF7[No application has been retrieved in the architecture.]", true));
					else
					{						
						// One dimension holding one item per application; the exchangebalance
						// renderer builds the view from it.
						Dataset ds = new Dataset("");
						Dimension dim = new Dimension("");
						ds.addDimension(dim);
								
						for(int j = 1; j <= selectedApps.size(); j++){
									MegaObject obj = selectedApps.get(Integer.valueOf(j));							
									dim.addItem(new MegaObjectProperty(obj.megaField(), "~Z20000000D60[Short Name]"));
						}
								
						// The view is tied to this dataset through the id returned here, so the
						// dataset must be added before the view is built.
						int id = content.addDataset(ds);
								
						View view = new View(id);
						view.addParameter("Intro of Report","~rMzCVPa0DnP7[Application Balance Exchange Intro]");
						view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");								
						view.addRenderer("~HstyzmMmDbJC[exchangebalance]");
						content.addView(view);
					}
				}
			}else{
				// Given applications are not filtered by architecture, so the same list is written
				// under each architecture, with a different intro text from the branch above.
				for (int j = 1; j <= selectedArchs.size(); j++){
					MegaObject architecturalDescription = selectedArchs.get(j);
					
					ExchangeToolbox.WriteArchitectureNameInReport(content, selectedArchs, architecturalDescription);
					
					// A parameter that is present but holds no objects leaves selectedApps empty,
					// so every architecture gets the no-application text.
					if(selectedApps.size() == 0)
						content.addText(new Text("~SLzCmMa0DHF7[No application has been retrieved in the architecture.]", true));
					else
					{						
						Dataset ds = new Dataset("");
						Dimension dim = new Dimension("");
						ds.addDimension(dim);
						
						for(int k = 1; k <= selectedApps.size(); k++){
							MegaObject obj = selectedApps.get(Integer.valueOf(k));							
							dim.addItem(new MegaObjectProperty(obj.megaField(), "~Z20000000D60[Short Name]"));
						}
						
						int id = content.addDataset(ds);
						
						// Each architecture gets its own dataset and view, even though the items
						// are identical.
						View view = new View(id);
						view.addParameter("Intro of Report","~ysjkc(hSB9G0[Application Balance Exchange Intro]");
						view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");								
						view.addRenderer("~HstyzmMmDbJC[exchangebalance]");
						content.addView(view);
					}
				}
			}
		}
		catch(Exception e)
		{
			error.logMessage("Report generation failed:");
			error.logMessage(e.toString());
			error.logError(e);
		} finally {
			// Runs after both the normal path and the catch, so the session never stays open.
			error.closeSession();
		}
		
		return content;
	}
}
