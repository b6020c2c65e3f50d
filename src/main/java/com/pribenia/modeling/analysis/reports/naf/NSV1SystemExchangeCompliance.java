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
 * Report that builds one compliance section per architecture from five kinds of source or target:
 * artifacts, applications, resource architectures, org-units and databases.
 */
public class NSV1SystemExchangeCompliance implements AnalysisReportWithContext
{

  @SuppressWarnings("unchecked")
  public ReportContent getReportContent( MegaRoot xoRoot, Map<String, List<AnalysisParameter>> xoParams, Analysis xoContext, Object pContext )
  {
    ErrorLogFormater lf = new ErrorLogFormater();
    lf.openSession( xoRoot );
    lf.addSessionInfo( "Component", "(Java) New Analysis Engine: NSV1SystemExchangeCompliance: getReportContent" );
    ReportContent oReportContent = new ReportContent( "" );
    
    try
    {

                // Retrieve parameters
                List<AnalysisParameter> parametersOfArtifacts;
                List<AnalysisParameter> parametersOfApplications;
                List<AnalysisParameter> parametersOfRA;
                List<AnalysisParameter> parametersOfOU;
                List<AnalysisParameter> parametersOfDatabase;
               
      			// Each lookup may return null when its key is absent. The four optional kinds are
      			// checked for null below.
      			parametersOfArtifacts = xoParams.get("38155D0D4A950904");
      			parametersOfApplications = xoParams.get("381559864A950474");
      			parametersOfRA = xoParams.get("374442CF4A9605C9");
      			parametersOfOU = xoParams.get("D7A2DD0E4B180062");
      			parametersOfDatabase = xoParams.get("76B67F1849D00A07");
                
                // Create a collection of objects for each types of source/target needed in the function
                MegaCollection collOfArtifacts = xoRoot.getSelection("");
                // Every collection starts empty, and an empty one is later filled from the
                // architecture.
                MegaCollection collOfApplications  = xoRoot.getSelection("");
                MegaCollection collOfRA = xoRoot.getSelection("");
                MegaCollection collOfOU = xoRoot.getSelection("");
                MegaCollection collOfDatabase = xoRoot.getSelection("");
                MegaCollection collOfArchitecture = xoRoot.getSelection("");
                
                // Insert the Artifacts retrieved in the parameter into the the collection
                if(parametersOfArtifacts!=null){
		            // All values of all parameters under one key are flattened into a single
		            // collection.
		            for(AnalysisParameter aParam:parametersOfArtifacts){
		               for(MegaObject megaObject: aParam.getValues()){
		                  collOfArtifacts.insert(megaObject);
		               }
		            }
                }
                
                // Insert the Applications retrieved in the parameter into the the collection
                if(parametersOfApplications!=null){
		            for(AnalysisParameter aParam:parametersOfApplications){
		               for(MegaObject megaObject: aParam.getValues()){
		                  collOfApplications.insert(megaObject);
		               }
		            }
                }
                
                // Insert the Resources Architecture retrieved in the parameter into the the collection
                if(parametersOfRA!=null){
		            for(AnalysisParameter aParam:parametersOfRA){
		               for(MegaObject megaObject: aParam.getValues()){
		                  collOfRA.insert(megaObject);
		               }
		            }
	            }
	            
                // Insert the Organization Units retrieved in the parameter into the the collection
                if(parametersOfOU!=null){
		            for(AnalysisParameter aParam:parametersOfOU){
		               for(MegaObject megaObject: aParam.getValues()){
		                  collOfOU.insert(megaObject);
		               }
		            }
                }
                
                // Insert the ARCHITECTURES retrieved in the parameter into the the collection
                for(AnalysisParameter aParam:parametersOfDatabase){
                   // The architectures to report on come from this parameter. Each one gets its
                   // own section.
                   for(MegaObject megaObject: aParam.getValues()){
                      collOfArchitecture.insert(megaObject);
                   }
                }
	            
                // Fill the missing entry sources/targets types from each architecture
                final boolean artifactsFromArchi = collOfArtifacts.size()==0;
                final boolean applicationsFromArchi = collOfApplications.size()==0;
                final boolean raFromArchi = collOfRA.size()==0;
                final boolean ouFromArchi = collOfOU.size()==0;
                for (int i=1; i<=collOfArchitecture.size(); i++)
		            {
		            	// Indices are 1-based, so the loop includes size(). With no architectures,
		            	// the report stays empty.
		            	MegaObject architecture = collOfArchitecture.get(i);
		            	// Write the Architecture name into the report
	                    ExchangeToolbox.WriteArchitectureNameInReport(oReportContent, collOfArchitecture, architecture);
			            // A kind is taken from the architecture only when the user selected none
			            // of it. A user selection therefore takes precedence, and otherwise each
			            // architecture supplies its own objects for that kind.
			            if (artifactsFromArchi)
			            {
			            	MegaCollection collOfArtifactsByArchi = architecture.getCollection("~FbEV7FO0AHL0[NAF - All Artifacts]" , new Object[]{"~Z20000000D60[Short Name]"} );
			            	collOfArtifacts = collOfArtifactsByArchi;
			            }
			            if (applicationsFromArchi)
			            {
			            	MegaCollection collOfApplicationsByArchi = architecture.getCollection("~huEJ)pMc9TP3[NAF - All Applications]" , new Object[]{"~Z20000000D60[Short Name]"} );
			            	collOfApplications = collOfApplicationsByArchi;
			            }
			            if (raFromArchi)
			            {
			            	MegaCollection collOfRAByArchi = architecture.getCollection("~pC(RFWNY9Lu0[NAF - All Resource Architectures]" , new Object[]{"~Z20000000D60[Short Name]"} );
			            	collOfRA = collOfRAByArchi;
			            }
			            if (ouFromArchi)
			            {
			            	MegaCollection collOfOUByArchi = architecture.getCollection("~nwEJwjMc9HA3[All Org-Units (EAF)]" , new Object[]{"~Z20000000D60[Short Name]"} );
			            	collOfOU = collOfOUByArchi;
			            }
			            // Databases are always added from the architecture
			            MegaCollection collOfDatabaseByArchi = architecture.getCollection("~iUx18emLAfJ0[All Databases (EAF)]" , new Object[]{"~Z20000000D60[Short Name]"} );
			            // Unlike the other four kinds, databases are taken from the architecture on
			            // every pass, whether or not any were selected.
			            collOfDatabase = collOfDatabaseByArchi;
			        // Case when there isn't interaction between the selected types of entity
	                if(collOfArtifacts.size() == 0 && collOfApplications.size() == 0 && collOfRA.size() == 0 && collOfOU.size() == 0 && collOfDatabase.size() == 0)
	                {
	                	// Add a basic text dataset to the report
						final Text oText = new Text("~u)cM(v5yAb10[No Interaction]", true);
						// This message replaces the dataset only when all five collections are
						// empty. A single object of any kind is enough to build the view.
						oReportContent.addText(oText);
	                }
	                else
	                {
	                		
	                	// Fill a Dimension with all source/target of the architecture
						final Dataset myDataset = new Dataset("");
						final Dimension oDimension = new Dimension("");
						myDataset.addDimension(oDimension);
	
						// Items are added in a fixed order: applications, then artifacts, resource
						// architectures, org-units and databases. The dimension keeps that order.
						for (int i2=1;	i2<=collOfApplications.size(); i2++)
						{
							MegaObject oApplications = collOfApplications.get(i2);
							oDimension.addItem(new MegaObjectProperty(oApplications.megaField(), "~Z20000000D60[Short Name]"));
						}
						for (int i2=1;	i2<=collOfArtifacts.size(); i2++)
						{
							MegaObject oArtifacts = collOfArtifacts.get(i2);
							oDimension.addItem(new MegaObjectProperty(oArtifacts.megaField(), "~Z20000000D60[Short Name]"));
						}
						for (int i2=1;	i2<=collOfRA.size(); i2++)
						{
							MegaObject oRA = collOfRA.get(i2);
							oDimension.addItem(new MegaObjectProperty(oRA.megaField(), "~Z20000000D60[Short Name]"));
						}
						for (int i2=1;	i2<=collOfOU.size(); i2++)
						{
							MegaObject oOU = collOfOU.get(i2);
							oDimension.addItem(new MegaObjectProperty(oOU.megaField(), "~Z20000000D60[Short Name]"));
						}
						for (int i2=1;	i2<=collOfDatabase.size(); i2++)
						{
							MegaObject oDatabase = collOfDatabase.get(i2);
							oDimension.addItem(new MegaObjectProperty(oDatabase.megaField(), "~Z20000000D60[Short Name]"));
						}
						
						// The view is bound to the dataset through this index, so the dataset has
						// to be added first.
						final int datasetIndex = oReportContent.addDataset(myDataset);
                            
		                // Create and link a view ( report ) to the dataset
						final View myView = new View(datasetIndex);
		                    
					    // Link the dataset and the renderer via the view
				        myView.addParameter("Intro of Report","~uvS)C7WGBD50[Interaction Content Compliance]");
				        // The empty-result text is the same one used for the message above, so
				        // both cases read alike.
				        myView.addParameter("No Exchange","~u)cM(v5yAb10[No Interaction]");
				                    
				        // This report uses the compliance renderer, not the balance renderer used
				        // by the exchange balance reports.
				        myView.addRenderer("~7EmgcwyoD9q2[exchangecompliance]");
				                    
		                // Add the view to the report
						oReportContent.addView(myView);
	
		            }// end "if(collOfArtifacts.size() == 0 && ... && collOfDatabase.size() == 0)"
			     }// end "for (int i=1; i<=collOfArchitecture.size(); i++)"
            lf.closeSession();
    }
    catch ( Exception e )
    {
      // The failure is logged with its text and full error. The partially built content is still
      // returned.
      lf.logMessage( "Report generation failed:" );
      lf.logMessage( e.toString() );
      lf.logError( e );
      lf.closeSession();
    }
    return oReportContent;
  }

	
}
