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
 * Report that builds one section per architecture, listing system processes for the exchange
 * balance renderer.
 */
public class NSV4SystemFunctionExchangeBalance implements AnalysisReportWithContext
{

  @SuppressWarnings("unchecked")
  public ReportContent getReportContent( MegaRoot xoRoot, Map<String, List<AnalysisParameter>> xoParams, Analysis xoContext, Object pContext )
  {
    ErrorLogFormater lf = new ErrorLogFormater();
    lf.openSession( xoRoot );
    lf.addSessionInfo( "Component", "(Java) New Analysis Engine: SV4SystemFunctionExchangeBalance: getReportContent" );
    ReportContent oReportContent = new ReportContent( "" );
    
    try
    {
                
           	    // Retrieve parameters
                List<AnalysisParameter> parametersOfSystemfunction;
                List<AnalysisParameter> parametersOfEntity;
               
                // Either lookup may return null when its key is absent. Only the first list is
                // checked for null.
                parametersOfSystemfunction = xoParams.get("AE42B1864A9F0025");
                parametersOfEntity = xoParams.get("76B6806849D00EF9");
                
                // Create a collection of objects
                MegaCollection collOfSystemProcess = xoRoot.getSelection("");
                MegaCollection collOfEntity  = xoRoot.getSelection("");
                
				// Insert the SystemProcess retrieved in the parameter into the the collection
                if(parametersOfSystemfunction!=null){
		            // Every value of every parameter under this key is flattened into one
		            // collection.
		            for(AnalysisParameter aParam:parametersOfSystemfunction){
		               for(MegaObject megaObject: aParam.getValues()){
		                  collOfSystemProcess.insert(megaObject);
		               }
		            }
                }
                
                // Insert the ARCHITECTURES retrieved in the parameter into the the collection
                for(AnalysisParameter aParam:parametersOfEntity){
                   // The objects from this key drive the sections, one per object.
                   for(MegaObject megaObject: aParam.getValues()){
                      collOfEntity.insert(megaObject);
                   }
                }
                
            // With no system processes given, each architecture supplies its own. Otherwise the
            // given set is reused for every architecture.
            if (parametersOfSystemfunction==null)
            {
	            // Case when the SystemProcess isn't set (Report on all SystemProcess)
		        for (int i=1; i<=collOfEntity.size(); i++)
		        {
		        	MegaObject Archi = collOfEntity.get(i);
		        	
		        	// Write the Architecture name into the report
	                ExchangeToolbox.WriteArchitectureNameInReport(oReportContent, collOfEntity, Archi);
	                
				    // Store all SystemProcess of the Architecture in the collection
				    MegaCollection collOfSystemProcessArchi = Archi.getCollection("~k8ahZVxdATB1[NAF - All System Processes]", new Object[]{"~Z20000000D60[Short Name]"} );
				    // Inserting the returned collection adds its members one by one.
				    collOfSystemProcess = xoRoot.getSelection("");
				    collOfSystemProcess.insert(collOfSystemProcessArchi);
	                    
	                // Case when there isn't SystemProcess in the architecture
			        if(collOfSystemProcess.size() == 0)
		            {
			           	// Add a basic text dataset to the report
						final Text oText = new Text("~4QB60j1)AL10[No system process]", true);
						// For this architecture only the message is added, with no dataset or
						// view.
						oReportContent.addText(oText);
		            }
		            else
		            {
	                	// Fill a Dimension with all SystemProcess of the Architecture
						final Dataset myDataset = new Dataset("");
						final Dimension oDimension = new Dimension("");
						myDataset.addDimension(oDimension);
	
						// Indices are 1-based. Each system process becomes one dimension item
						// labelled by its Short Name.
						for (int i2=1;	i2<=collOfSystemProcess.size(); i2++)
						{
							MegaObject oSystemProcess = collOfSystemProcess.get(i2);
							oDimension.addItem(new MegaObjectProperty(oSystemProcess.megaField(), "~Z20000000D60[Short Name]"));
						}
                
						// The view is tied to the dataset by this index, so the dataset must be
						// added before the view.
						final int datasetIndex = oReportContent.addDataset(myDataset);
                            
		                // Create and link a view ( report ) to the dataset
						final View myView = new View(datasetIndex);
		                    
		                // Link the dataset and the renderer via the view
		                myView.addParameter("Intro of Report","~aGQA5X3a9zl0[System Process Balance Exchange Intro]");
		                myView.addParameter("No Exchange","~1oZ3ND1)AT80[No exchange to display]");
		                    
		                // This is the same renderer as the resource architecture balance report.
		                // Only the introduction text differs.
		                myView.addRenderer("~HstyzmMmDbJC[exchangebalance]");
		                    
		                // Add the view to the report
						oReportContent.addView(myView);

	                }// end "if(collOfSystemProcess.size() == 0)"
			    }// end "for (int i=1; i<=collOfEntity.size(); i++)"
                
            }// end "if (parametersOfSystemfunction==null)"
	            
            // Case when there is SystemProcess set
	        else 
	        {	
	        	// The given system processes are shown again under each architecture, so every
	        	// section lists the same set.
	        	for (int i=1; i<=collOfEntity.size(); i++)
				{
					MegaObject Archi = collOfEntity.get(i);
	
					// Write the Architecture name into the report
				    ExchangeToolbox.WriteArchitectureNameInReport(oReportContent, collOfEntity, Archi);
	                	
	           		// Case when there isn't SystemProcess in the architecture
			        if(collOfSystemProcess.size() == 0)
		            {
	                    // Add a basic text dataset to the report
						final Text oText = new Text("~4QB60j1)AL10[No system process]", true);
						oReportContent.addText(oText);
			        }//end of "if(collOfSystemProcess.size() == 0)"
			        else{
			        	    // Fill a Dimension with all SystemProcess of the Architecture
							final Dataset myDataset = new Dataset("");
							final Dimension oDimension = new Dimension("");
							myDataset.addDimension(oDimension);
		
							for (int i2=1; i2<=collOfSystemProcess.size(); i2++)
							{
								MegaObject oSystemProcess = collOfSystemProcess.get(i2);
								oDimension.addItem(new MegaObjectProperty(oSystemProcess.megaField(), "~Z20000000D60[Short Name]"));
							}
							
							final int datasetIndex = oReportContent.addDataset(myDataset);
			                                		
						    // Create and link a view ( report ) to the dataset
							final View myView = new View(datasetIndex);
						                    
						    // Link the dataset and the renderer via the view
						    myView.addParameter("Intro of Report","~aGQA5X3a9zl0[System Process Balance Exchange Intro]");
						    myView.addParameter("No Exchange","~1oZ3ND1)AT80[No exchange to display]");
						                    
						    myView.addRenderer("~HstyzmMmDbJC[exchangebalance]");
						                    
						    // Add the view to the report
							oReportContent.addView(myView);
			        }// end of "else"
		        }// end "for (int i=1; i<=collOfEntity.size(); i++)"
           	}//end "if (parametersOfSystemfunction==null)"
            lf.closeSession();

    }
    catch ( Exception e )
    {
      // The failure is written to the log, and the content added before it is still returned.
      lf.logMessage( "Report generation failed:" );
      lf.logMessage( e.toString() );
      lf.logError( e );
      lf.closeSession();
    }
    return oReportContent;
  }

	
}
