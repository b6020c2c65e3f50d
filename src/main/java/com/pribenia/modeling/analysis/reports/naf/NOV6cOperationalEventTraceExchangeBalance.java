/*
 * Adds a block to the report for each selected architecture: the architecture's name, then either
 * a "no org process" text or an exchange-balance view over a dataset of objects shown by short
 * name. Values under the two parameter keys are gathered into selections obtained from the root.
 * The architecture key is needed in practice, while the process key is optional. Without process
 * values, each architecture's organizational processes are queried; with them, the same selected
 * set is listed under every architecture. The error-log session is closed after success and after
 * a logged failure, and the content is returned in both cases.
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
 * Exchange balance report of organizational processes for the selected architectures.
 */
public class NOV6cOperationalEventTraceExchangeBalance implements AnalysisReportWithContext 
{
	public NOV6cOperationalEventTraceExchangeBalance () 	{	super();}

	public ReportContent getReportContent(MegaRoot firstROOT, Map<String, List<AnalysisParameter>> parameters,	Analysis analysis, Object pDestination) 
	{
		// Opened before the try so that the catch block can write to the same session.
		ErrorLogFormater fmt = new ErrorLogFormater();
		fmt.openSession( firstROOT);
		fmt.addSessionInfo( "Component", "(Java) New Analysis Engine: NOV6cOperationalEventTraceExchangeBalance: getReportContent");
		
		ReportContent lcORContent = new ReportContent("");

		try
		{
			// A null result here selects the per-architecture lookup further down.
			List<AnalysisParameter> processParameters = parameters.get("70C284B24A6006B6"); // Process

			// If this key is absent, architectureParameters is null, the iteration below throws, and the report
			// comes back empty.
			List<AnalysisParameter> architectureParameters = parameters.get("76B67D6E49D00536"); // Architecture
			// Empty root selections serve as accumulators; in the lookup branch, Processcollector
			// is replaced for each architecture.
			MegaCollection Processcollector = firstROOT.getSelection("", new Object[0]);
			MegaCollection Orgcollector = firstROOT.getSelection("", new Object[0]);
			
			if(processParameters!=null){
				Iterator<AnalysisParameter> processIterator = processParameters.iterator();
				while (processIterator.hasNext()){
					AnalysisParameter processParameter = (processIterator.next());
					// The raw cast lets the values be walked as MegaObject; a value list of
					// another type throws ClassCastException, which is caught and logged.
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
			if(processParameters==null)
			{ 
				// The collection is read 1-based, so the index runs from 1 through size.
				for (int i = 1; i<=Orgcollector.size();i++)
				{
					MegaObject mo = Orgcollector.get(i);
					ExchangeToolbox.WriteArchitectureNameInReport(lcORContent, Orgcollector, mo);
					
					// The call passes the same short-name identifier that the dataset items
					// display.
					MegaCollection Processes = mo.getCollection("~U8CSkt7OALj0[All Organizational Processes (EAF)]", new Object[]{"~Z20000000D60[Short Name]"});
					// Resetting before the insert keeps the second architecture's dataset from
					// also holding the first one's processes.
					Processcollector = firstROOT.getSelection("", new Object[0]);
					Processcollector.insert(Processes);
					
					// No processes found: the architecture gets only this text, with no dataset or
					// view.
					if (Processcollector.size()==0 )
					{
						lcORContent.addText(new Text("~ugC8gJpT9nE1[No Org Process]",true));
					}
					else 
					{
						Dataset lcDataset = new Dataset("");
						Dimension lcDimension = new Dimension("");
						lcDataset.addDimension(lcDimension);
						// Each process becomes one item of a single dimension, so 4 processes give
						// 4 items.
						for (int j = 1; j<=Processcollector.size();j++)
						{
							MegaObject lcRole = Processcollector.get((Integer)(j));
							lcDimension.addItem(new MegaObjectProperty(lcRole.megaField(), "~Z20000000D60[Short Name]"));
						}
						
						// The returned id ties the view to this dataset, so this call must come
						// before the View is created.
						int lcDatasetID = lcORContent.addDataset(lcDataset);
						
						View lcView= new View(lcDatasetID);
						
						// The introduction text is specific to organizational processes; the
						// empty-exchange message and the renderer match the other exchange-balance
						// reports here.
						lcView.addParameter("Intro of Report", "~eeC8SOpT9TI1[Org Process Exchange Balance Intro]");
						lcView.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");
						lcView.addRenderer("~HstyzmMmDbJC[exchangebalance]");


						lcORContent.addView(lcView);
					}
				}
			}	// if processParameters==null_end			


			else
			{				    
				// Processcollector keeps the selected processes for all iterations. With 3
				// architectures, the report gets three identical views of that selection.
				for(int i = 1; i<=Orgcollector.size();i++)
				{		
					ExchangeToolbox.WriteArchitectureNameInReport(lcORContent, Orgcollector, Orgcollector.get(i));
					if (Processcollector.size()==0 ){
						lcORContent.addText(new Text("~ugC8gJpT9nE1[No Org Process]",true));
					}					
					else
					{
						Dataset lcDataset = new Dataset("");
						Dimension lcDimension = new Dimension("");
						lcDataset.addDimension(lcDimension);
						for (int j = 1; j<=Processcollector.size();j++){
							MegaObject lcRole = Processcollector.get((Integer)(j));
							lcDimension.addItem(new MegaObjectProperty(lcRole.megaField(), "~Z20000000D60[Short Name]"));
						}
						int lcDatasetID = lcORContent.addDataset(lcDataset);

						View lcView= new View(lcDatasetID);
						lcView.addParameter("Intro of Report", "~eeC8SOpT9TI1[Org Process Exchange Balance Intro]");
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
			// The failure is logged to the open session; anything added to the report before the
			// exception is still returned.
			fmt.logMessage("Report generation failed:");
			fmt.logMessage(lcException.toString());
			fmt.logError(lcException);

			fmt.closeSession();
		}

		return lcORContent;
	}
}
