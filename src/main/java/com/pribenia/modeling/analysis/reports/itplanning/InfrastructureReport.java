/*
 * Builds one Gantt report for the applications passed as report parameters, but only when the user
 * option read at the start equals "0". The selected objects are merged into one collection. Each
 * object not in read-only master plan mode has its dates recomputed through a macro, except in
 * generation modes 1 and 2. The collection then fills the first dimension of one dataset. The
 * second dimension holds one extraction path from application through required technical
 * infrastructure to its network, server, workstation, database, site and node links, and the third
 * lists five metaclasses. The dataset is shown through a single view with the reportgantt
 * renderer, and the date macro is released in the finally block on every outcome of the try.
 */
package com.pribenia.modeling.analysis.reports.itplanning;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reportgantt.ExtractionPathItem;
import com.pribenia.modeling.analysis.reports.GanttChartReport;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.List;
import java.util.Map;

public class InfrastructureReport implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot root,Map<String, List<AnalysisParameter>> parameterValues,Analysis analysis, Object context) {
		// This session is closed on each path through the try: in the disabled branch, at the end
		// of the success branch, or in the catch block.
		ErrorLogFormater log=new ErrorLogFormater();
		log.openSession(root);
		log.addSessionInfo("Component", "(Java) New Analysis Engine: InfrastructureReport: getReportContent");
		final String FILTER_OPTIONS = "F282F5D04D0158E2";
		//Get the Filter value from the enduser options script in Preferences
		boolean filter = false;
		String value = root.currentEnvironment().getUserOption("Filter", FILTER_OPTIONS);
		// The report is built only when the option value equals "0", ignoring case. Any other
		// value leaves filter false, and the method logs a message and returns the empty report.
		filter = (value.compareToIgnoreCase("0") == 0) ? true : false;
		int seq;	
		final String APPLICATION="A3C5A6B4481A0045";
		final String DATE_COMPUTATION_MACRO = "~HkoGtVKPC9Z0[date computation for master plan]";
		final String REPORTGANTT_RENDERER = "~QaBes4gDED)S[reportgantt]";
		final String METACLASS = "~P20000000c10[MetaClass]";
		
		final String APPLICATION_METACLASS = "~MrUiM9B5iyM0[Application]";
		final String REQUIRED_TECHNICAL_INFRASTRUCTURE = "~R0o)xxGY1L21[Required Technical Infrastructure]";
		final String APPLICATION_OF_THE_TECHNICAL_INFRASTRUCTURE = "~N3o)dMGY11a0[Application of the Technical Infrastructure]";
		final String TECHNICAL_INFRASTRUCTURE = "~B3o)45GY1r90[Technical Infrastructure]";
		final String NETWORK_OF_THE_TECHNICAL_INFRASTRUCTURE = "~v2o)MEGY1PJ0[Network of the Technical Infrastructure]";
		final String SERVER_OF_THE_TECHNICAL_INFRASTRUCTURE = "~c3o)UEGY1jL0[Server of the Technical Infrastructure]";
		final String WORKSTATION_OF_THE_TECHNICAL_INFRASTRUCTURE = "~y0o)gEGY1LQ0[Workstation of the Technical Infrastructure]";
		final String DATABASE_OF_THE_TECHNICAL_INFRASTRUCTURE = "~o0o)ANGY1Xd0[Database of the Technical Infrastructure]";
		final String SITE_OF_THE_TECHNICAL_INFRASTRUCTURE = "~hzaOOu6j1vJ0[Site of the Technical Infrastructure]";
		final String NODE_OF_THE_TECHNICAL_INFRASTRUCTURE = "~H0o)aEGY11O0[Node of the Technical Infrastructure]";
		final String TECHNICAL_INFRASTRUCTURE_GUID = "~B3o)45GY1r90[Technical Infrastructure]";
		final String SERVER_GUID = "~H1p(akVKlS00[Server]";
		final String WORKSTATION_GUID = "~k0p(7kVKl400[Workstation]";
		final String NETWORK_GUID = "~B1p(AnVKle50[Network]";
		final String NODE_GUID = "~adJSTFtgmaW1[Node]";
		
		// Created empty and returned on every path, so a failure before the dataset is added
		// yields an empty report.
		ReportContent report = new ReportContent("");
		// Declared outside the try so the finally block can release it. It stays null when
		// generation is disabled or getMacro fails, and then the release is skipped.
		MegaCOMObject macro = null;
		try {
			if (!filter)
			{
				log.logMessage("Report generation failed: new flash gantt component is not available");
				log.closeSession();
			}
			else {
			// If the map has no entry for this key, the loop below iterates null and throws
			// NullPointerException. The outer catch logs it and the empty report is returned.
			List<AnalysisParameter> applicationParam =parameterValues.get(APPLICATION);
			MegaCollection collection;
			macro=(MegaCOMObject)root.currentEnvironment().getMacro(DATE_COMPUTATION_MACRO);
			// An empty selection serves as the collection into which the objects of every
			// parameter value are inserted.
			collection = root.getSelection("", new Object[0]);
			for (AnalysisParameter param :applicationParam)
				for (MegaObject o : param.getValues())
					collection.insert(o);
			Dataset ds = new Dataset("");
			Dimension applicationDimension = new Dimension("");
			Dimension reportsDimension = new Dimension("");
			Dimension metaclassesDimension = new Dimension("");
			ds.addDimension(applicationDimension);
			ds.addDimension(reportsDimension);
			ds.addDimension(metaclassesDimension);
			int sessionMode;
			// Read once here and checked for every object in the loop below.
			sessionMode = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
	
			// Dates are not recomputed in generation modes 1 and 2
			for (MegaObject o : collection)
				if (GanttChartReport.isMasterPlanInReadOnlyMode(o) == false) {
					if (sessionMode != 1 && sessionMode != 2) {

								// A failure for one object is caught and logged here, so the
								// remaining objects still get their dates computed and the report
								// is still built.
								try {
									macro.invokeMethod("DatesComputing",new Object[]{o});
								} catch (Exception e) {
									log.logMessage("Dates Computing failed:");
									log.logMessage(e.toString());
									log.logError(e);
								}
							}
				}
				
//	Adding context objects to dataset
			for (MegaObject megaObject : collection)
				applicationDimension.addItem(new MegaObjectProperty(megaObject.megaField(), "~Z20000000D60[Short Name]"));
			// The path starts from the repository root with no starting object. Each addPathItem
			// call then appends one step made of a metaclass and a link, and every step is marked
			// mandatory.
			ExtractionPathItem epath = new ExtractionPathItem();
			epath.initExtractionPath(root, null);
			// Only the first step passes bRequiredWithOccurrence (true); every later step passes
			// bWithOccurrence (false).
			boolean bRequiredWithOccurrence = true;
			boolean bWithOccurrence = false;
			boolean bMandatoryPath = true;
			int nNumberCopies = 0;
			
//			Requires Technical Infrastructure / Application / Application of the Technical Infrastructure / Technical Infrastructure
			epath.addPathItem(APPLICATION_METACLASS,REQUIRED_TECHNICAL_INFRASTRUCTURE, bMandatoryPath, bRequiredWithOccurrence);
			// The steps that follow the first all start from TECHNICAL_INFRASTRUCTURE, each
			// pairing it with a different link.
			epath.addPathItem(TECHNICAL_INFRASTRUCTURE,
					APPLICATION_OF_THE_TECHNICAL_INFRASTRUCTURE, bMandatoryPath, bWithOccurrence);
			
//			Technical Infrastructure / Network of the Technical Infrastructure			
			epath.addPathItem(TECHNICAL_INFRASTRUCTURE,
					NETWORK_OF_THE_TECHNICAL_INFRASTRUCTURE, bMandatoryPath, bWithOccurrence);
			
						// Technical Infrastructure / Server of the Technical Infrastructure
			epath.addPathItem(TECHNICAL_INFRASTRUCTURE,	SERVER_OF_THE_TECHNICAL_INFRASTRUCTURE, 
					bMandatoryPath, bWithOccurrence);
			
//			Technical Infrastructure / Workstation of the Technical Infrastructure
			epath.addPathItem(TECHNICAL_INFRASTRUCTURE,
					WORKSTATION_OF_THE_TECHNICAL_INFRASTRUCTURE, 
					bMandatoryPath, bWithOccurrence);
			
					// Technical Infrastructure / Database of the Technical Infrastructure
			epath.addPathItem(TECHNICAL_INFRASTRUCTURE,
					DATABASE_OF_THE_TECHNICAL_INFRASTRUCTURE, 
					bMandatoryPath, bWithOccurrence);
			
//			Technical Infrastructure / Site of the Technical Infrastructure
			epath.addPathItem(TECHNICAL_INFRASTRUCTURE,
					SITE_OF_THE_TECHNICAL_INFRASTRUCTURE, 
					bMandatoryPath, bWithOccurrence);
			//Technical Infrastructure / Node of the Technical Infrastructure
			epath.addPathItem(TECHNICAL_INFRASTRUCTURE,
					NODE_OF_THE_TECHNICAL_INFRASTRUCTURE, 
					bMandatoryPath, bWithOccurrence);
				
				// The whole path is added as one item, so the second dimension holds a single
				// entry.
				reportsDimension.addItem(epath);
				// Each metaclass is looked up by its identifier in the root's MetaClass collection
				// and added by Short Name. The third dimension gets five items in this order:
				// Technical Infrastructure, Server, Workstation, Network, Node.
				metaclassesDimension.addItem(new MegaObjectProperty(root.getCollection(METACLASS,new Object[0])
						.get(TECHNICAL_INFRASTRUCTURE_GUID).megaField(), "~Z20000000D60[Short Name]")); 
				
				metaclassesDimension.addItem(new MegaObjectProperty(root.getCollection(METACLASS,new Object[0])
						.get(SERVER_GUID).megaField(), "~Z20000000D60[Short Name]"));
				
				metaclassesDimension.addItem(new MegaObjectProperty(root.getCollection(METACLASS,new Object[0])
						.get(WORKSTATION_GUID).megaField(), "~Z20000000D60[Short Name]"));
				
				metaclassesDimension.addItem(new MegaObjectProperty(root.getCollection(METACLASS,new Object[0])
						.get(NETWORK_GUID).megaField(), "~Z20000000D60[Short Name]"));
				
				metaclassesDimension.addItem(new MegaObjectProperty(root.getCollection(METACLASS,new Object[0])
						.get(NODE_GUID).megaField(), "~Z20000000D60[Short Name]"));

				

		        
		        // The sequence value returned by addDataset is what binds the view below to this
		        // dataset.
		        seq = report.addDataset(ds);
				View v = new View(seq);
			    v.addRenderer(REPORTGANTT_RENDERER);
				report.addView(v);
				log.closeSession();
			}
		} catch (Exception e) {
			// Any exception thrown inside the try ends generation here. Content already added to
			// the report before the failure stays in it.
			log.logMessage("Report generation failed:");
			log.logMessage(e.toString());
			log.logError(e);
			log.closeSession();

		} finally {
			// The macro is not used past this point.
			if (macro != null)
				macro.release();
		}
		// The same report object is returned whether generation ran, was disabled or failed.
		return report;
	}

}
