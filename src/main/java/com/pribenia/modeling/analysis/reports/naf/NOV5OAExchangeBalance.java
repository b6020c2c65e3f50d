/*
 * Builds report content that, for each selected architecture, writes the architecture's name and
 * then either a "no functional activity" text or a dataset with an exchange-balance view that
 * lists objects by short name. Values under two fixed parameter keys are gathered into selections
 * taken from the root. When process values are supplied, that one set is shown under every
 * architecture. Otherwise each architecture's own functional processes and their activities are
 * queried. An error-log session is opened first and closed on both the normal and the failure
 * path, and whatever content was built is returned.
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

/**
 * Exchange balance report of functional processes and activities for the selected architectures.
 */
public class NOV5OAExchangeBalance implements AnalysisReportWithContext 
{
	public NOV5OAExchangeBalance () 	{	super();}

	public ReportContent getReportContent(MegaRoot firstROOT, Map<String, List<AnalysisParameter>> parameters,	Analysis analysis, Object pDestination) 
	{
		// The session is opened before the try so the catch block can log into it; it is closed on
		// both exit paths.
		ErrorLogFormater fmt = new ErrorLogFormater();
		fmt.openSession( firstROOT);
		fmt.addSessionInfo( "Component", "(Java) New Analysis Engine: OV5bOAExchangeBalance: getReportContent");
		
		ReportContent lcORContent = new ReportContent("");

		try
		{
			// A missing key gives null here, and null selects the branch further down that queries
			// processes from each architecture.
			List<AnalysisParameter> processParameters = parameters.get("C728D7234A83038F"); // Process

			// A missing architecture entry leaves architectureParameters null, so the iteration below throws and
			// an empty report is returned.
			List<AnalysisParameter> architectureParameters = parameters.get("76B67D1049D00338"); // Architecture
			// Both collectors start as empty selections from the root and are filled with insert.
			MegaCollection Processcollector = firstROOT.getSelection("", new Object[0]);
			MegaCollection Orgcollector = firstROOT.getSelection("", new Object[0]);
			
			MegaObject mo;

			if(processParameters!=null){
				Iterator<AnalysisParameter> processIterator = processParameters.iterator();
				while (processIterator.hasNext()){
					AnalysisParameter processParameter = (processIterator.next());
					// getValues is cast to ArrayList so its elements can be walked as MegaObject;
					// a list of another type throws ClassCastException, which the catch logs.
					ArrayList<MegaObject> processValues = (ArrayList) (processParameter.getValues());
					for(MegaObject process: processValues)
					{
						Processcollector.insert(process);
					}	
				}
			}

			Iterator<AnalysisParameter> architectureIterator = architectureParameters.iterator();

			while (architectureIterator.hasNext()){
				AnalysisParameter architectureParameter = (architectureIterator.next());
				ArrayList<MegaObject> architectureValues = (ArrayList) (architectureParameter.getValues());
				for(MegaObject architecture: architectureValues)
				{
					Orgcollector.insert(architecture);
				}				
			}
			// no processes given: collect them from each architecture
			if(processParameters==null){ 
				// Positions run from 1 to size inclusive, matching the 1-based get used throughout
				// this method.
				for (int i = 1; i<=Orgcollector.size();i++){
					mo = Orgcollector.get(i);
					// A fresh selection for each architecture keeps one architecture's processes
					// out of the next one's dataset.
					Processcollector = firstROOT.getSelection("", new Object[0]);
					// The name is written before the list or the empty text, so each block in the
					// report is headed by its architecture.
					ExchangeToolbox.WriteArchitectureNameInReport(lcORContent, Orgcollector, mo);
					
					MegaCollection Processes = mo.getCollection("~quV0re0XAX20[NAF - All Functional Processes]", new Object[]{"~Z20000000D60[Short Name]"});
					Processcollector.insert(Processes);
					// Activities go into the same selection as the processes, so one view covers
					// both kinds of object.
					MegaCollection functionAL = mo.getCollection("~HvV09Q1XADk0[NAF - All Activities from Functional Process]", new Object[]{"~Z20000000D60[Short Name]"});
					Processcollector.insert(functionAL);
					
					// An architecture with neither processes nor activities gets only this text
					// entry, with no dataset or view.
					if (Processcollector.size()==0 )
					{
						lcORContent.addText(new Text("~WmZ3d91)AT10[No functional activity]",true));
					}
					else 
					{
						Dataset lcDataset = new Dataset("");
						Dimension lcDimension = new Dimension("");
						lcDataset.addDimension(lcDimension);
						for (int j = 1; j<=Processcollector.size();j++)
						{
							MegaObject lcRole = Processcollector.get((Integer)(j));
							// Each item pairs the object's field with the short-name property that
							// the renderer displays.
							lcDimension.addItem(new MegaObjectProperty(lcRole.megaField(), "~Z20000000D60[Short Name]"));
						}
						
						// addDataset returns the id that the view must reference, so the dataset
						// has to be added before the view is built.
						int lcDatasetID = lcORContent.addDataset(lcDataset);
						
						View lcView= new View(lcDatasetID);
						
						// These two parameters give the renderer its introduction text and the
						// message it shows when there is no exchange.
						lcView.addParameter("Intro of Report", "~SoZ3kG1)AfC0[Activity Exchange Balance Intro]");
						lcView.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");
						lcView.addRenderer("~HstyzmMmDbJC[exchangebalance]");


						lcORContent.addView(lcView);
					}
				}
			}	// if processParameters==null_end			


			else{	 				    
				// Processcollector is filled once from the parameters and is not rebuilt here.
				// With 2 architectures and 3 selected processes, the report holds two blocks that
				// list the same 3 processes.
				for(int i = 1; i<=Orgcollector.size();i++){		
					ExchangeToolbox.WriteArchitectureNameInReport(lcORContent, Orgcollector, Orgcollector.get(i));
					// A process parameter that is present but has no values leaves the selection
					// empty, so every architecture gets the empty text.
					if (Processcollector.size()==0 ){
						lcORContent.addText(new Text("~WmZ3d91)AT10[No functional activity]",true));
					}					
					else{
						Dataset lcDataset = new Dataset("");
						Dimension lcDimension = new Dimension("");
						lcDataset.addDimension(lcDimension);
						for (int j = 1; j<=Processcollector.size();j++){
							MegaObject lcRole = Processcollector.get((Integer)(j));
							lcDimension.addItem(new MegaObjectProperty(lcRole.megaField(), "~Z20000000D60[Short Name]"));
						}
						int lcDatasetID = lcORContent.addDataset(lcDataset);

						View lcView= new View(lcDatasetID);
						lcView.addParameter("Intro of Report", "~SoZ3kG1)AfC0[Activity Exchange Balance Intro]");
						lcView.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");
						                

						lcView.addRenderer("~HstyzmMmDbJC[exchangebalance]");
						

						lcORContent.addView(lcView);
					}
				}
			}
			fmt.closeSession();
		}
		catch (Exception lcException)
		{
			// Any exception from the steps above ends up here; entries already added stay in the
			// returned content.
			fmt.logMessage("Report generation failed:");
			fmt.logMessage(lcException.toString());
			fmt.logError(lcException);

			fmt.closeSession();
		}

		return lcORContent;
	}
}
