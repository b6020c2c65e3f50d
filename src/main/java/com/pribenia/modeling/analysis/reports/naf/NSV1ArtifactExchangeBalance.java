/*
 * Assembles report content that, for each selected architecture, writes the architecture's name
 * and then either a "no artifact" text or an exchange-balance view over a dataset of objects
 * labelled by short name. Artifact values and architecture values from the parameter map are first
 * gathered into selections from the root; the architecture key is the same as in the application
 * report. If no artifact values are given, each architecture's artifacts are queried and shown per
 * architecture. Otherwise the chosen artifacts are repeated under every architecture. An error-log
 * session surrounds the work and is closed on both success and failure, and the content built is
 * returned either way.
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
 * Exchange balance report of artifacts for the selected architectures.
 */
public class NSV1ArtifactExchangeBalance implements AnalysisReportWithContext 
{
	public NSV1ArtifactExchangeBalance () 	{	super();}

	public ReportContent getReportContent(MegaRoot firstROOT, Map<String, List<AnalysisParameter>> parameters,	Analysis analysis, Object pDestination) 
	{
		// Opened ahead of the try so that the catch block can log to it before closing it.
		ErrorLogFormater fmt = new ErrorLogFormater();
		fmt.openSession( firstROOT);
		fmt.addSessionInfo( "Component", "(Java) New Analysis Engine: NSV1ArtifactExchangeBalance: getReportContent");
		
		ReportContent lcORContent = new ReportContent("");

		try
		{
			// A missing key leaves this null, and null switches to the per-architecture artifact
			// query below.
			List<AnalysisParameter> artifactParameters = parameters.get("38155D0D4A950904"); // Artifact

			// If no architecture parameter is present, architectureParameters is null and the loop below throws,
			// leaving the report empty.
			List<AnalysisParameter> architectureParameters = parameters.get("76B67F1849D00A07"); // Architecture
			// Empty root selections used as accumulators; in the query branch, Artifactcollector
			// is replaced for each architecture.
			MegaCollection Artifactcollector = firstROOT.getSelection("", new Object[0]);
			MegaCollection Orgcollector = firstROOT.getSelection("", new Object[0]);
			
			MegaObject mo;

			if(artifactParameters!=null){
				Iterator<AnalysisParameter> artifactIterator = artifactParameters.iterator();
				while (artifactIterator.hasNext()){
					AnalysisParameter artifactParameter = (artifactIterator.next());
					// The cast allows iteration as MegaObject; a value list that is not an
					// ArrayList throws ClassCastException, which is then logged.
					ArrayList<MegaObject> artifactValues = (ArrayList) (artifactParameter.getValues());
					for(MegaObject artifact: artifactValues)
					{
						Artifactcollector.insert(artifact);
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
			// no artifacts given: collect them from each architecture
			if(artifactParameters==null){ 
				// Indices go from 1 through size, since the selection's get is used 1-based.
				for (int i = 1; i<=Orgcollector.size();i++){
					mo = Orgcollector.get(i);
					ExchangeToolbox.WriteArchitectureNameInReport(lcORContent, Orgcollector, mo);
					
					MegaCollection Artifacts = mo.getCollection("~FbEV7FO0AHL0[NAF - All Artifacts]", new Object[]{"~Z20000000D60[Short Name]"});
					// A fresh selection per architecture keeps artifacts from earlier
					// architectures out of this one's dataset.
					Artifactcollector = firstROOT.getSelection("", new Object[0]);
					Artifactcollector.insert(Artifacts);
					// No artifacts found: only the text is added for this architecture.
					if (Artifactcollector.size()==0 )
					{
						lcORContent.addText(new Text("~tN1E9wLbAXD3[No artifact has been retrieved in the architecture.]",true));
					}
					else 
					{
						Dataset lcDataset = new Dataset("");
						Dimension lcDimension = new Dimension("");
						lcDataset.addDimension(lcDimension);
						// Each artifact adds one item to a single dimension; 3 artifacts yield 3
						// items.
						for (int j = 1; j<=Artifactcollector.size();j++)
						{
							MegaObject lcRole = Artifactcollector.get((Integer)(j));
							lcDimension.addItem(new MegaObjectProperty(lcRole.megaField(), "~Z20000000D60[Short Name]"));
						}
						
						// The view is built from the id returned here, so the dataset must be
						// registered first.
						int lcDatasetID = lcORContent.addDataset(lcDataset);
						
						View lcView= new View(lcDatasetID);
						
						lcView.addParameter("Intro of Report", "~ysjkc(hSB9G0[Artifact Balance Exchange Intro]");
						lcView.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");
						// All views in this report share this renderer; the two parameters set its
						// introduction text and its empty-exchange message.
						lcView.addRenderer("~HstyzmMmDbJC[exchangebalance]");


						lcORContent.addView(lcView);
					}
				}
			}	// if artifactParameters==null_end			


			else{	 				    
				// Artifactcollector holds the chosen artifacts for every iteration, so 2
				// architectures give two views of the same artifacts.
				for(int i = 1; i<=Orgcollector.size();i++){		
					ExchangeToolbox.WriteArchitectureNameInReport(lcORContent, Orgcollector, Orgcollector.get(i));
					// Only an artifact parameter that has no values reaches this, and then each
					// architecture gets the text.
					if (Artifactcollector.size()==0 ){
						lcORContent.addText(new Text("~tN1E9wLbAXD3[No artifact has been retrieved in the architecture.]",true));
					}					
					else{
						Dataset lcDataset = new Dataset("");
						Dimension lcDimension = new Dimension("");
						lcDataset.addDimension(lcDimension);
						for (int j = 1; j<=Artifactcollector.size();j++){
							MegaObject lcRole = Artifactcollector.get((Integer)(j));
							lcDimension.addItem(new MegaObjectProperty(lcRole.megaField(), "~Z20000000D60[Short Name]"));
						}
						int lcDatasetID = lcORContent.addDataset(lcDataset);

						View lcView= new View(lcDatasetID);
						lcView.addParameter("Intro of Report", "~ysjkc(hSB9G0[Artifact Balance Exchange Intro]");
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
			// Exceptions from any step above are logged here; report entries added before the
			// failure stay in the returned content.
			fmt.logMessage("Report generation failed:");
			fmt.logMessage(lcException.toString());
			fmt.logError(lcException);

			fmt.closeSession();
		}

		return lcORContent;
	}
}
