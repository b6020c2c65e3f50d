/*
 * Produces report content holding, for each selected architecture, its name followed by either a
 * "no application" text or an exchange-balance view over a dataset of objects shown by short name.
 * Values under the application key and the architecture key are first copied into two selections
 * from the root. With no application values, each architecture's applications are fetched and
 * shown separately. With them, that single selection appears under every architecture. Logging
 * runs in a session that is opened at the start and closed whether the build succeeds or throws,
 * and the content is returned in both cases.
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
 * Exchange balance report of applications for the selected architectures.
 */
public class NSV1ApplicationExchangeBalance implements AnalysisReportWithContext 
{
	public NSV1ApplicationExchangeBalance () 	{	super();}

	public ReportContent getReportContent(MegaRoot firstROOT, Map<String, List<AnalysisParameter>> parameters,	Analysis analysis, Object pDestination) 
	{
		// The session must exist before the try because the catch block logs into it.
		ErrorLogFormater fmt = new ErrorLogFormater();
		fmt.openSession( firstROOT);
		fmt.addSessionInfo( "Component", "(Java) New Analysis Engine: SV1ApplicationExchangeBalance: getReportContent");
		
		ReportContent lcORContent = new ReportContent("");

		try
		{
			// Null when no application was chosen, which switches the method to fetching
			// applications from each architecture.
			List<AnalysisParameter> applicationParameters = parameters.get("381559864A950474"); // Application

			// Required in practice: without it architectureParameters is null and iterating it throws, so the
			// report is returned empty.
			List<AnalysisParameter> architectureParameters = parameters.get("76B67F1849D00A07"); // Architecture
			// Both start as empty selections; insert adds the parameter values to them.
			MegaCollection Applicationcollector = firstROOT.getSelection("", new Object[0]);
			MegaCollection Orgcollector = firstROOT.getSelection("", new Object[0]);
			
			MegaObject mo;

			if(applicationParameters!=null){
				Iterator<AnalysisParameter> applicationIterator = applicationParameters.iterator();
				while (applicationIterator.hasNext()){
					AnalysisParameter applicationParameter = (applicationIterator.next());
					// The values are cast to ArrayList to iterate them as MegaObject; a different
					// list type raises ClassCastException, which lands in the catch.
					ArrayList<MegaObject> applicationValues = (ArrayList) (applicationParameter.getValues());
					for(MegaObject application: applicationValues)
					{
						Applicationcollector.insert(application);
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
			// no applications given: collect them from each architecture
			if(applicationParameters==null){ 
				// The selection is indexed from 1, so the loop covers positions 1 through size.
				for (int i = 1; i<=Orgcollector.size();i++){
					mo = Orgcollector.get(i);
					// The architecture name always precedes its content, so even an architecture
					// without applications shows a heading.
					ExchangeToolbox.WriteArchitectureNameInReport(lcORContent, Orgcollector, mo);
					
					MegaCollection Applications = mo.getCollection("~huEJ)pMc9TP3[NAF - All Applications]", new Object[]{"~Z20000000D60[Short Name]"});
					// A fresh selection per architecture: without it, the second architecture's
					// view would also list the first one's applications.
					Applicationcollector = firstROOT.getSelection("", new Object[0]);
					Applicationcollector.insert(Applications);
					// An architecture with no applications gets only the text, with no dataset or
					// view.
					if (Applicationcollector.size()==0 )
					{
						lcORContent.addText(new Text("~SLzCmMa0DHF7[No application has been retrieved in the architecture.]",true));
					}
					else 
					{
						Dataset lcDataset = new Dataset("");
						Dimension lcDimension = new Dimension("");
						lcDataset.addDimension(lcDimension);
						// One dimension item per application, so an architecture with 5
						// applications yields 5 items.
						for (int j = 1; j<=Applicationcollector.size();j++)
						{
							MegaObject lcRole = Applicationcollector.get((Integer)(j));
							lcDimension.addItem(new MegaObjectProperty(lcRole.megaField(), "~Z20000000D60[Short Name]"));
						}
						
						// The dataset id is what the view references, so the dataset is added
						// before the view is built.
						int lcDatasetID = lcORContent.addDataset(lcDataset);
						
						View lcView= new View(lcDatasetID);
						
						lcView.addParameter("Intro of Report", "~rMzCVPa0DnP7[Application Balance Exchange Intro]");
						lcView.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");
						// The renderer reads the two parameters above for its introduction text
						// and its empty-exchange message.
						lcView.addRenderer("~HstyzmMmDbJC[exchangebalance]");


						lcORContent.addView(lcView);
					}
				}
			}	// if applicationParameters==null_end			


			else{	 				    
				// The application selection was filled once from the parameters, so each
				// architecture shows the same list; 2 architectures and 4 applications give two
				// views of those 4.
				for(int i = 1; i<=Orgcollector.size();i++){		
					ExchangeToolbox.WriteArchitectureNameInReport(lcORContent, Orgcollector, Orgcollector.get(i));
					// True only when the parameter exists but holds no values; then every
					// architecture gets the text.
					if (Applicationcollector.size()==0 ){
						lcORContent.addText(new Text("~SLzCmMa0DHF7[No application has been retrieved in the architecture.]",true));
					}					
					else{
						Dataset lcDataset = new Dataset("");
						Dimension lcDimension = new Dimension("");
						lcDataset.addDimension(lcDimension);
						for (int j = 1; j<=Applicationcollector.size();j++){
							MegaObject lcRole = Applicationcollector.get((Integer)(j));
							lcDimension.addItem(new MegaObjectProperty(lcRole.megaField(), "~Z20000000D60[Short Name]"));
						}
						int lcDatasetID = lcORContent.addDataset(lcDataset);

						View lcView= new View(lcDatasetID);
						lcView.addParameter("Intro of Report", "~ysjkc(hSB9G0[Application Balance Exchange Intro]");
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
			// A failure anywhere above is logged here, and content added before the failure is
			// still returned.
			fmt.logMessage("Report generation failed:");
			fmt.logMessage(lcException.toString());
			fmt.logError(lcException);

			fmt.closeSession();
		}

		return lcORContent;
	}
}
