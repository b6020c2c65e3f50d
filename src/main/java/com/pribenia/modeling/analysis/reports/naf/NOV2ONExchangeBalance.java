/*
 * Builds an exchange-balance report with one section per target object. For each target it writes
 * the target's name through ExchangeToolbox, fills a one-dimension dataset with objects shown by
 * their short name, and adds a view using the exchangebalance renderer plus intro and no-exchange
 * text parameters. Source and target values come from two fixed parameter keys and are copied into
 * two selections. If the source key is absent, each target supplies its own items from its
 * operational nodes collection. Otherwise the same source selection is expanded for every target,
 * according to each source object's class. If an exception is thrown, it is logged in an
 * ErrorLogFormater session and the content built so far is returned.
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

public class NOV2ONExchangeBalance implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot megaRootObject, Map<String, List<AnalysisParameter>> analysisParameters, Analysis analysis, Object typeObject) {
		// The log session is opened before the try block, so both the success path and the catch
		// block can close it.
		ErrorLogFormater errorLogFormater = new ErrorLogFormater();
		errorLogFormater.openSession(megaRootObject);
		errorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: OV2ONExchangeBalance: getReportContent"); //$NON-NLS-1$ //$NON-NLS-2$
		ReportContent reportContent = new ReportContent(""); //$NON-NLS-1$

		try {
		//Retrieving Parameters
		List<AnalysisParameter> analysisParameterSource = analysisParameters.get("45BD475A4A53013F"); //$NON-NLS-1$
		// The source key is optional, but the target list is iterated below without a null check.
		// A missing target key therefore ends in the catch block with an empty report.
		List<AnalysisParameter> analysisParameterTarget = analysisParameters.get("76B67C2149D00138"); //$NON-NLS-1$

		//Initialized parameters selections
		MegaCollection lobjectsSource = megaRootObject.getSelection(""); //$NON-NLS-1$
		MegaCollection lobjectsTarget = megaRootObject.getSelection(""); //$NON-NLS-1$

		//Source parameter
		if (analysisParameterSource != null) {
			Iterator sourceIterator = analysisParameterSource.iterator();
			while (sourceIterator.hasNext()) {
				AnalysisParameter sourceParameter = (AnalysisParameter) sourceIterator.next();
				// Each parameter value must be a MegaObject, because the loop below treats the
				// values as such.
				ArrayList<? extends MegaObject>  lobjectsIn = (ArrayList<? extends MegaObject>) sourceParameter.getValues();
				for (MegaObject x : lobjectsIn) {
					lobjectsSource.insert(x);
				}
			}
		}
		//Target parameter
		Iterator targetIterator = analysisParameterTarget.iterator();
		while (targetIterator.hasNext()) {
			AnalysisParameter targetParameter = (AnalysisParameter) targetIterator.next();
			ArrayList<? extends MegaObject> lobjectsIn = (ArrayList<? extends MegaObject> ) targetParameter.getValues();
			for (MegaObject x : lobjectsIn) {
				lobjectsTarget.insert(x);
			}
		}

		//We write the report
		// (1) Case when no source parameter was provided.
		if(analysisParameterSource == null){
			// MegaCollection positions are 1-based here, so the loop runs from 1 to size
			// inclusive.
			for (int i=1; i<=lobjectsTarget.size();i++) {
				MegaObject DirectBF = lobjectsTarget.get(i);
				//Write the name of the node in the report
				ExchangeToolbox.WriteArchitectureNameInReport(reportContent, lobjectsTarget, DirectBF);
				//Get operational nodes of the bf
				lobjectsSource = megaRootObject.getSelection(""); //$NON-NLS-1$
				// The source selection is rebuilt for each target, so one target's nodes never
				// carry over to the next target's chart.
				lobjectsSource.insert(DirectBF.getCollection("~(S48SzoKAbg1[NAF - All Operational Nodes]", new Object[] { "~Z20000000D60[Short Name]" }));

				// A target with no operational node gets a text line and no chart. The continue
				// skips the dataset and view entirely.
				if (lobjectsSource.size() == 0){
					//No Operational node to display in the chart
					Text textNoData = new Text("~mj1h3sgn8j60[No operational node]", true); //$NON-NLS-1$
					reportContent.addText(textNoData);
					continue;
				}

				Dataset dataSet = new Dataset(""); //$NON-NLS-1$
				Dimension operationalNode = new Dimension(""); //$NON-NLS-1$

				dataSet.addDimension(operationalNode);

				for ( int j=1; j<=lobjectsSource.size();j++)
				{
					// Each item references the object by its field and names the short-name
					// attribute to display.
					operationalNode.addItem(new MegaObjectProperty(lobjectsSource.get(Integer.valueOf(j)).megaField(), "~Z20000000D60[Short Name]"));
				}

				int datasetID = reportContent.addDataset(dataSet);
				View viewLogicalProcess = new View(datasetID);
				viewLogicalProcess.addParameter( "Intro of Report" ,"~TEwgS3hPBzm0[Operational Node Exchange balance Intro]");
				viewLogicalProcess.addParameter( "No Exchange" ,"~1oZ3ND1)AT80[No exchange to display]");
				viewLogicalProcess.addRenderer("~HstyzmMmDbJC[exchangebalance]"); //$NON-NLS-1$
				reportContent.addView(viewLogicalProcess);
			}
		}
		// (2) Case when the source parameter was provided.
		else
		{
			// The same lobjectsSource is reused for every target, so each target's chart is built
			// from the identical source list.
			for ( int i=1; i<=lobjectsTarget.size();i++)
			{
				//Write the name of the node in the report
				ExchangeToolbox.WriteArchitectureNameInReport(reportContent, lobjectsTarget, lobjectsTarget.get(i));

				// An empty source list leaves every target with only the no-node text.
				if (lobjectsSource.size() == 0){
					//No operational node to display in the chart
					Text textNoData = new Text("~mj1h3sgn8j60[No operational node]", true); //$NON-NLS-1$
					reportContent.addText(textNoData);
					continue;
				}

				Dataset dataSet = new Dataset(""); //$NON-NLS-1$
				Dimension operationalNode = new Dimension(""); //$NON-NLS-1$

				dataSet.addDimension(operationalNode);

				for (int j=1; j<=lobjectsSource.size();j++)
				{
					// Each source object is dispatched on its class through IsFromType. An object
					// of any other class adds nothing to the dataset.
					MegaObject BusinessFunction = lobjectsSource.get(j);
					//Case when a BF was provided
					if(IsFromType(BusinessFunction,"~irUiO9B5iCO0[Business Function]"))
					{
						operationalNode.addItem(new MegaObjectProperty(lobjectsSource.get(Integer.valueOf(j)).megaField(), "~Z20000000D60[Short Name]"));
					}
					//Case when an interaction was provided
					else if(IsFromType(BusinessFunction,"~Lgyxo)(ivy00[Interaction]"))
					{
						//For each interaction end point
						for(int k=1;k<=BusinessFunction.getCollection("~e5V9VaYBA5P0[Interaction End Point]").size();k++)
						{
							// An interaction is expanded in nested steps: interaction end points,
							// then the Interacting Element Endpoint ones, then their interacting
							// elements, then the Business Function Component ones, and finally the
							// business functions each component uses. The code does not check for
							// duplicates, so a function used by two components is listed twice.
							MegaObject singleInteractionEndPoint = BusinessFunction.getCollection("~e5V9VaYBA5P0[Interaction End Point]").get(k).getType(null);
							//If End Point is of "Interacting Element Endpoint" type
							if(IsFromType(singleInteractionEndPoint,"~Vrv6)qXBADD0[Interacting Element Endpoint]"))
							{
								//For each Interacting Element from End Point
								for(int l=1;l<=singleInteractionEndPoint.getCollection("~ttv6tyXBA1N0[Interacting Element]").size();l++)
								{
									MegaObject singleInteractingElement = singleInteractionEndPoint.getCollection("~ttv6tyXBA1N0[Interacting Element]").get(l).getType(null);
									//If interacting element is a Business Function Component
									if(IsFromType(singleInteractingElement,"~LfF68l1cAv70[Business Function Component]"))
									{
										//For each Business Function used by the component
										for(int p=1;p<=singleInteractingElement.getCollection("~veF6Rt1cAnK0[Business Function Used]").size();p++)
										{
											MegaObject singleBF = singleInteractingElement.getCollection("~veF6Rt1cAnK0[Business Function Used]").get(p).getType(null);
											operationalNode.addItem(new MegaObjectProperty(singleBF.megaField(), "~Z20000000D60[Short Name]"));
										}
									}
								}
							}
						}
					}
					else if(IsFromType(BusinessFunction,"~KekPBSs3iS10[Diagram]"))
					{
						for (int k=1; k<=BusinessFunction.getCollection("~btUi9DB5i4W2[Business Function]").size();k++)
						{
							// For a diagram, every business function in its collection is added.
							// The collection is fetched again on each pass, as with the other
							// collections.
							operationalNode.addItem(new MegaObjectProperty(BusinessFunction.getCollection("~btUi9DB5i4W2[Business Function]").get(Integer.valueOf(k)).megaField(), "~Z20000000D60[Short Name]"));
						}
					}
				}


				// The view setup is the same as in the no-source branch, so both modes render the
				// same way.
				int datasetID = reportContent.addDataset(dataSet);
				View viewLogicalProcess = new View(datasetID);
				viewLogicalProcess.addParameter( "Intro of Report" ,"~TEwgS3hPBzm0[Operational Node Exchange balance Intro]");
				viewLogicalProcess.addParameter( "No Exchange" ,"~1oZ3ND1)AT80[No exchange to display]");
				viewLogicalProcess.addRenderer("~HstyzmMmDbJC[exchangebalance]"); //$NON-NLS-1$
				reportContent.addView(viewLogicalProcess);
			}

		}
		// On success the session is closed here. The catch block closes it on failure.
		errorLogFormater.closeSession();
		} catch (Exception e) {
				// Sections completed before the exception stay in reportContent, which is still
				// returned.
				errorLogFormater.logMessage("Report generation failed:");
				errorLogFormater.logMessage(e.toString());
				errorLogFormater.logError(e);
				errorLogFormater.closeSession();
			}

		return reportContent;
	}

	/**
	 * Returns true when the object's class object has the same ID as typeId. It is used to pick a
	 * branch for each source object.
	 */
	public boolean IsFromType (MegaObject object, String typeId)
	{
		if(object.getClassObject().sameID(typeId))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
