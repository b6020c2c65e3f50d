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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Generate the SV-1 section
 */
public class SV1SystemExchangeCompliance implements AnalysisReportWithContext {

	/**
	 * Builds one compliance view for each selected architecture element. The artifacts,
	 * applications and resource architectures come from the optional parameters. When one of these
	 * is left empty, it is filled from the element instead.
	 */
	public ReportContent getReportContent(MegaRoot root, Map<String,List<AnalysisParameter>> selections, Analysis analysis, Object userContext) {
		ErrorLogFormater log = new ErrorLogFormater();
		log.openSession(root);
		log.addSessionInfo( "Component", "(Java) New Analysis Engine: SV1SystemExchangeCompliance: getReportContent");
		ReportContent results = new ReportContent("");
		try {
		//get the analysis parameters
		//the parameter "allArtifacts" is the list of the selected artifacts in the report parameters
		//the parameter "allApplications" is the list of the selected applications in the report parameters
		//the parameter "allResourceArchitectures" is the list of the selected Resource architecture in the report parameters
		//the parameter "Element" is the list of the selected architecture elements in the report parameters
		final String allArtifactsParamID = "EB9FF4084DAB9427";
		final String allApplicationsParamID = "EB9FF3E94DAB940F";
		final String allResourceArchitecturesParamID = "EB9FF4ED4DAB9440";
		final String elementParamID = "EE4706ED4DA8385D";
		// selections.get returns null for a parameter the user did not set, so the three optional
		// lists are null-checked below. The element list is not checked, so a missing element
		// parameter ends in the catch block.
		List<AnalysisParameter> allArtifactsList = selections.get(allArtifactsParamID);
		List<AnalysisParameter> allApplicationsList = selections.get(allApplicationsParamID);
		List<AnalysisParameter> allResourceArchitecturesList = selections.get(allResourceArchitecturesParamID);
		List<AnalysisParameter> elementList = selections.get(elementParamID);//mandatory
		// These collections are accumulators. A size of zero later means the user chose nothing
		// for that group.
		MegaCollection artifacts = root.getSelection("");
		MegaCollection applications = root.getSelection("");
		MegaCollection ressourceArchitecture = root.getSelection("");
		MegaCollection databases = root.getSelection("");
		MegaCollection elementsSelectedInAnalysis = root.getSelection("");
		MegaObject element;

		if (allArtifactsList!=null){
			for (Iterator<AnalysisParameter> iter =allArtifactsList.iterator(); iter.hasNext();) {
				AnalysisParameter analysisParameterArtifacts = iter.next();
				ArrayList<MegaObject> listArtifacts = analysisParameterArtifacts.getValues();//all artifacts selected by the user
				for (Iterator<MegaObject> iterArtifacts =listArtifacts.iterator(); iterArtifacts.hasNext();)  {
					MegaObject artifact = iterArtifacts.next();
					artifacts.insert(artifact);	
				}
			}
		}
		if (allApplicationsList!=null){
			for (Iterator<AnalysisParameter> iter =allApplicationsList.iterator(); iter.hasNext();) {
				AnalysisParameter analysisParameterApplications = iter.next();
				ArrayList<MegaObject> listApplications = analysisParameterApplications.getValues();//all applications selected by the user
				for (Iterator<MegaObject> iterApplications =listApplications.iterator(); iterApplications.hasNext();)  {
					MegaObject application = iterApplications.next();
					applications.insert(application);	
				}
			}
		}
		if (allResourceArchitecturesList!=null){
			for (Iterator<AnalysisParameter> iter =allResourceArchitecturesList.iterator(); iter.hasNext();) {
				AnalysisParameter analysisParameterResourceArchitectures = iter.next();
				ArrayList<MegaObject> listResourceArchitectures = analysisParameterResourceArchitectures.getValues();//all resource architectures selected by the user
				for (Iterator<MegaObject> iterResourceArchitecture =listResourceArchitectures.iterator(); iterResourceArchitecture.hasNext();)  {
					MegaObject resourceArchitecture = iterResourceArchitecture.next();
					ressourceArchitecture.insert(resourceArchitecture);	
				}
			}
		}
		for (Iterator<AnalysisParameter> iter =elementList.iterator(); iter.hasNext();) {
			//collect each architecture selected by the user in the report parameters
			AnalysisParameter analysisParameterElement = iter.next();
			ArrayList<MegaObject> listElement = analysisParameterElement.getValues();//all elements selected by the user
			for (Iterator<MegaObject> iterElement =listElement.iterator(); iterElement.hasNext();)  {
				MegaObject elem = iterElement.next();
				elementsSelectedInAnalysis.insert(elem);
			}
		}
		
		
		final boolean artifactsFromElement = artifacts.size()==0;
		final boolean applicationsFromElement = applications.size()==0;
		final boolean ressourceArchitectureFromElement = ressourceArchitecture.size()==0;
		// MegaCollection indices start at 1, so with three elements e takes 1, 2 and 3.
		for (int e=1;e<=elementsSelectedInAnalysis.size();e++) {
			/**
			 * For each architectural element, a compliance view is generated on the selected
			 * artifacts, applications, resource architectures and databases.
			 */
			element=elementsSelectedInAnalysis.get(e);
			ExchangeToolbox.WriteArchitectureNameInReport(results,elementsSelectedInAnalysis,element);
			/**
			 * when the user selected nothing, the collection is recreated and filled from the architecture
			 */
			if(artifactsFromElement) {
				artifacts=root.getSelection("");
				artifacts.insert(element.getCollection("~FbEV7FO0AHL0[NAF - All Artifacts]","~Z20000000D60[Short Name]"));
			}
			if(applicationsFromElement) {
				applications=root.getSelection("");
				applications.insert(element.getCollection("~huEJ)pMc9TP3[NAF - All Applications]","~Z20000000D60[Short Name]"));
			}
			if(ressourceArchitectureFromElement) {
				ressourceArchitecture=root.getSelection("");
				ressourceArchitecture.insert(element.getCollection("~pC(RFWNY9Lu0[NAF - All Resource Architectures]","~Z20000000D60[Short Name]"));
			}
			// Databases have no report parameter, so they are always added from the element.
			databases=root.getSelection("");
			databases.insert(element.getCollection("~iUx18emLAfJ0[All Databases (EAF)]","~Z20000000D60[Short Name]"));
			// When all four groups are empty, a text replaces the view for this element.
			if ((artifacts.size()==0) && (applications.size()==0) && (ressourceArchitecture.size()==0) && (databases.size()==0)) {
				results.addText(new Text("~u)cM(v5yAb10[No Interaction]",true));
			} else {
				Dataset dataset = new Dataset("");
				Dimension dimension = new Dimension("");
				dataset.addDimension(dimension);
				/**
				 * the order of the elements matters in the report: applications first,
				 * then artifacts, resource architectures and databases
				 */
				
				for (int i=1;i<=applications.size();i++) dimension.addItem(new MegaObjectProperty(applications.get(i).megaField(),"~Z20000000D60[Short Name]"));
				for (int i=1;i<=artifacts.size();i++) dimension.addItem(new MegaObjectProperty(artifacts.get(i).megaField(),"~Z20000000D60[Short Name]"));
				for (int i=1;i<=ressourceArchitecture.size();i++) dimension.addItem(new MegaObjectProperty(ressourceArchitecture.get(i).megaField(),"~Z20000000D60[Short Name]"));
				for (int i=1;i<=databases.size();i++) dimension.addItem(new MegaObjectProperty(databases.get(i).megaField(),"~Z20000000D60[Short Name]"));
				// The returned ID is what ties the View below to this dataset.
				int ID = results.addDataset(dataset);// the dataset is shown in the results through a View
				
				View view = new View(ID);
				/**
				 * use of internal references, associated with one renderer
				 */
				view.addParameter("Intro of Report","~uvS)C7WGBD50[Interaction Content Compliance]");
				// This is the same text that is written above when there is nothing to show.
				view.addParameter("No Exchange","~u)cM(v5yAb10[No Interaction]");
				final String treatment2D = "~7EmgcwyoD9q2[exchangecompliance]";
				view.addRenderer(treatment2D);
															   
				results.addView(view);
			}
		}
	}catch (Exception e) {
		// Any exception is logged here, including one from a missing element parameter. Content
		// added before the failure is still returned.
		log.logMessage( "Report generation failed:" );
		log.logMessage( e.toString() );
		log.logError( e );
	} finally {
		log.closeSession();
	}
		return results;
	}

}
