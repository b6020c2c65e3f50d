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

import java.util.List;
import java.util.Map;

/**
 * Report that builds one section per architecture taken from the parameter list, listing resource
 * architectures for the exchange balance renderer.
 */
public class NSV1RAExchangeBalance implements AnalysisReportWithContext
{

  @SuppressWarnings("unchecked")
  public ReportContent getReportContent( MegaRoot xoRoot, Map<String, List<AnalysisParameter>> xoParams, Analysis xoContext, Object pContext )
  {
    // A logging session is opened before any work so that any failure in the try block can be
    // logged.
    ErrorLogFormater lf = new ErrorLogFormater();
    lf.openSession( xoRoot );
    lf.addSessionInfo( "Component", "(Java) New Analysis Engine: SV1RAExchangeBalance: getReportContent" );
    // The report is created outside the try block, so content added before a failure is still
    // returned, never null.
    ReportContent oReportContent = new ReportContent( "" );
    
    try
    {

                // Retrieve parameters
                List<AnalysisParameter> parametersOfArchitecture;
                List<AnalysisParameter> parametersOfRA;
      			// Each key may map to several parameters. A key with no entry yields null, which
      			// the branch below checks for the first list.
      			parametersOfArchitecture = xoParams.get("374442CF4A9605C9");
      			parametersOfRA = xoParams.get("76B67F1849D00A07");
                
                // Create a collection of objects
                MegaCollection collOfRAs = xoRoot.getSelection("");
                MegaCollection collOfArchitecture = xoRoot.getSelection("");
                
                // Insert the RAs retrieved in the parameter into the the collection
                if(parametersOfArchitecture!=null){
		            // Each parameter can carry several values, and all of them go into one
		            // collection.
		            for(AnalysisParameter aParam:parametersOfArchitecture){
		               for(MegaObject megaObject: aParam.getValues()){
		                  collOfRAs.insert(megaObject);
		               }
		            }
                }
                // Insert the ARCHITECTURES retrieved in the parameter into the the collection
                for(AnalysisParameter aParam:parametersOfRA){
                   for(MegaObject megaObject: aParam.getValues()){
                      collOfArchitecture.insert(megaObject);
                   }
                }
                // Case when RA isn't set (Report on all RAs)
	            if (parametersOfArchitecture==null)
	            {
		            // Collections are read with 1-based indices, so the loop runs from 1 up to and
		            // including size(). An empty selection gives an empty report.
		            for (int i=1; i<=collOfArchitecture.size(); i++)
		            {
		            	MegaObject architecture = collOfArchitecture.get(i);
		            	// Write the Architecture name into the report
	                    ExchangeToolbox.WriteArchitectureNameInReport(oReportContent, collOfArchitecture, architecture);
	                        
				        // Store all Resource Architecture of the Architecture in the collection
		            	MegaCollection collResourceArchi = architecture.getCollection("~pC(RFWNY9Lu0[NAF - All Resource Architectures]", new Object[]{"~Z20000000D60[Short Name]"} );
				        // Inserting a collection adds its members, not the collection itself.
				        collOfRAs = xoRoot.getSelection("");
				        collOfRAs.insert(collResourceArchi);
	
				        // Case when there isn't Resource Archi in the architecture
		                if(collOfRAs.size() == 0)
		                {
		                	// Add a basic text dataset to the report
							final Text oText = new Text("~lp(VaovcAnq4[No resource architecture has been retrieved in the architecture.]", true);
							// In this case the architecture gets only a message: no dataset and no
							// view are added.
							oReportContent.addText(oText);
		                }
		                else
		                {
		                	// Fill a Dimension with all RAs of the Architecture
							final Dataset myDataset = new Dataset("");
							final Dimension oDimension = new Dimension("");
							myDataset.addDimension(oDimension);
	
							// Adds one dimension item per resource architecture, labelled by its
							// Short Name attribute.
							for (int i2=1;	i2<=collOfRAs.size(); i2++)
							{
								MegaObject oRAs = collOfRAs.get(i2);
								oDimension.addItem(new MegaObjectProperty(oRAs.megaField(), "~Z20000000D60[Short Name]"));
							}
                
							// The view refers to the dataset by this index, so the dataset must be
							// added before the view is built.
							final int datasetIndex = oReportContent.addDataset(myDataset);
                            
		                    // Create and link a view ( report ) to the dataset
							final View myView = new View(datasetIndex);
		                    
		                    // Link the dataset and the renderer via the view
		                    myView.addParameter("Intro of Report","~Hsjks0iSBHq0[Resource Architecture Balance Exchange Intro]");
		                    // These parameter names are the keys the renderer looks up for its
		                    // introduction text and for its empty-result message.
		                    myView.addParameter("No Exchange","~1oZ3ND1)AT80[No exchange to display]");
		                    
		                    myView.addRenderer("~HstyzmMmDbJC[exchangebalance]");
		                    
		                    // Add the view to the report
							oReportContent.addView(myView);
	
		                }// end "if(collOfRAs.size() == 0)"
			        }// end "for (int i=1; i<=collOfArchitecture.size(); i++)"
	            }// end "if (parametersOfArchitecture==null)"
	            
	            // Case when there is RA set
	            else
	            {
		            // When resource architectures are given, the same set is rendered under every
		            // architecture instead of being read from each one.
		            for (int i=1; i<=collOfArchitecture.size(); i++)
		            {
		            	MegaObject architecture = collOfArchitecture.get(i);
	
		            	// Write the Architecture name into the report
	                    ExchangeToolbox.WriteArchitectureNameInReport(oReportContent, collOfArchitecture, architecture);
	
				        // Case when there isn't Resource Archi in the architecture
		                if(collOfRAs.size() == 0)
		                {
		                	// Add a basic text dataset to the report
							final Text oText = new Text("~lp(VaovcAnq4[No resource architecture has been retrieved in the architecture.]", true);
							oReportContent.addText(oText);
		                }
		                else
		                {
		                		
		                	// Fill a Dimension with all RAs of the Architecture
							final Dataset myDataset = new Dataset("");
							final Dimension oDimension = new Dimension("");
							myDataset.addDimension(oDimension);
	
							for (int i2=1;	i2<=collOfRAs.size(); i2++)
							{
								MegaObject oRAs = collOfRAs.get(i2);
								oDimension.addItem(new MegaObjectProperty(oRAs.megaField(), "~Z20000000D60[Short Name]"));
							}
                
							final int datasetIndex = oReportContent.addDataset(myDataset);
                            
		                    // Create and link a view ( report ) to the dataset
							final View myView = new View(datasetIndex);
		                    
		                    // Link the dataset and the renderer via the view
		                    myView.addParameter("Intro of Report","~Hsjks0iSBHq0[Resource Architecture Balance Exchange Intro]");
		                    myView.addParameter("No Exchange","~1oZ3ND1)AT80[No exchange to display]");
		                    
		                    myView.addRenderer("~HstyzmMmDbJC[exchangebalance]");
		                    
		                    // Add the view to the report
							oReportContent.addView(myView);
	
		                }// end "if(collOfRAs.size() == 0)"
			        }// end "for (int i=1; i<=collOfArchitecture.size(); i++)"
	            }// end "if (parametersOfArchitecture==null)"
            lf.closeSession();
    }
    catch ( Exception e )
    {
      // The message, the exception text and the full error all go to the log. The content built so
      // far is still returned.
      lf.logMessage( "Report generation failed:" );
      lf.logMessage( e.toString() );
      lf.logError( e );
      lf.closeSession();
    }
    return oReportContent;
  }

}
