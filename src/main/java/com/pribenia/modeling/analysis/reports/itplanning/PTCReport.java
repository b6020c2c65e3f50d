/*
 * Builds one Gantt report for the applications given as parameters, but only when the user option
 * equals "0". Parameter objects are merged into one collection. Objects not in read-only master
 * plan mode have their dates recomputed through a macro, except in generation modes 1 and 2. The
 * collection then fills the first dataset dimension. The second dimension holds one extraction
 * path of three mandatory steps through TOGAF logical application components, realizations and
 * information system services, and a single view shows the dataset with the reportgantt renderer.
 * The macro is released on success, or in the catch block if it was acquired before a failure.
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

public class PTCReport implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot root,Map<String, List<AnalysisParameter>> parameterValues,Analysis analysis,Object context ) {
		ErrorLogFormater log=new ErrorLogFormater();
		log.openSession(root);
		log.addSessionInfo("Component", "(Java) New Analysis Engine: PTCReport: getReportContent");
		final String FILTER_OPTIONS = "F282F5D04D0158E2";
		//Get the Filter value from the enduser options script in Preferences
		boolean filter = false;
		String value = root.currentEnvironment().getUserOption("Filter", FILTER_OPTIONS);
		// Only an option value of "0", ignoring case, enables generation; any other value logs a
		// message and returns the empty report.
		filter = (value.compareToIgnoreCase("0") == 0) ? true : false;
		int seq;	
		final String APPLICATION="A3C5A6B4481A0045";
		final String DATE_COMPUTATION_MACRO = "~HkoGtVKPC9Z0[date computation for master plan]";
		final String REPORTGANTT_RENDERER = "~QaBes4gDED)S[reportgantt]";
		
		final String LOGICALAPPLICATION = "~tgoX00xeBvb2[TOGAF Logical Application Component]"; 
		final String LOGICALAPPLICATIONREALIZED ="~3yg(gupfB5zB[Is Realized By]";
		final String APPLICATIONREALIZED ="~q7cNG(rTCD80[TOGAF Realization]";
		final String APPLICATIONREALIZEDLINK ="~k4cN01sTCjG0[Realized By]";
		final String ISSREALIZED ="~9yg(7WtfB1wJ[TOGAF Information System Service]";
		final String ISRREALIZEDLINK="~9zg(W1vfBXcL[ISS Is Realized Through]";
		
						
		ReportContent report = new ReportContent("");
		// Null until getMacro succeeds; the catch block releases it only when set.
		MegaCOMObject macro = null;
		try {
			if (!filter)
			{
				log.logMessage("Report generation failed: new flash gantt component is not available");
				log.closeSession();
			}
			else {
			// If this entry is missing, iterating null throws NullPointerException; the catch
			// block logs it and the report stays empty.
			List<AnalysisParameter> applicationParam =parameterValues.get(APPLICATION);
			MegaCollection collection;
			macro=(MegaCOMObject)root.currentEnvironment().getMacro(DATE_COMPUTATION_MACRO);
			// An empty selection into which every parameter value's objects are inserted.
			collection = root.getSelection("", new Object[0]);
			for (AnalysisParameter param :applicationParam)
				for (MegaObject o : param.getValues())
					collection.insert(o);
			Dataset ds = new Dataset("");
			Dimension applicationDimension = new Dimension("");
			Dimension reportsDimension = new Dimension("");
			ds.addDimension(applicationDimension);
			ds.addDimension(reportsDimension);
			int sessionMode;
			// Read once here and checked for every object in the loop below.
			sessionMode = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
	
			// Dates are not recomputed in generation modes 1 and 2
			for (MegaObject o : collection)
				if (GanttChartReport.isMasterPlanInReadOnlyMode(o) == false) {
					if (sessionMode != 1 && sessionMode != 2) {

								// Each object's date computation failure is logged and skipped, so
								// the other objects and the report still proceed.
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
			ExtractionPathItem epath = new ExtractionPathItem();
			// The path starts from the repository root with no starting object.
			epath.initExtractionPath(root, null);
			int nDirectionSens = 1;
			boolean bWithOccurrence = false;
			boolean bMandatoryPath = true;
			int nNumberCopies = 0;
			// Three steps are appended in this order, each pairing an element metaclass with a
			// link: logical application component by Is Realized By, realization by Realized By,
			// then information system service by ISS Is Realized Through. All are mandatory and
			// without occurrences.
			epath.addPathItem(LOGICALAPPLICATION,LOGICALAPPLICATIONREALIZED, bMandatoryPath, bWithOccurrence);

			epath.addPathItem(APPLICATIONREALIZED,APPLICATIONREALIZEDLINK, bMandatoryPath, bWithOccurrence);
			
			epath.addPathItem(ISSREALIZED,ISRREALIZEDLINK, bMandatoryPath, bWithOccurrence);
				
			// The whole path is one item, so the second dimension has a single entry.
			reportsDimension.addItem(epath);
				
			// The returned sequence links the view to this dataset.
			seq = report.addDataset(ds);
			View v = new View(seq);
			v.addRenderer(REPORTGANTT_RENDERER);
			report.addView(v);
			// Released on success before the session closes; failures are handled by the catch
			// block.
			macro.release();
			log.closeSession();
			}
		} catch (Exception e) {
			log.logMessage("Report generation failed:");
			log.logMessage(e.toString());
			log.logError(e);
			log.closeSession();
			// Released only if getMacro had succeeded before the failure.
			if (macro != null)
				macro.release();
		}
		// Returned on every path, empty when generation is disabled or fails before addDataset.
		return report;
	}

}
