/*
 * Builds one Gantt report for the applications passed as parameters, but only when the user option
 * equals "0". Parameter objects are merged into one collection. Objects not in read-only master
 * plan mode have their dates recomputed through a macro, except in generation modes 1 and 2. The
 * collection then fills the first dataset dimension. The second dimension holds one extraction
 * path from objective-driven element through the achieved objective link. The view uses the
 * reportgantt renderer with the Achieved period name. The macro is released at the end of the
 * success path, and in the catch block if it was acquired before a failure.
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

public class ObjectiveReport implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot root,Map<String, List<AnalysisParameter>> parameterValues,Analysis analysis,Object context) {
		ErrorLogFormater log=new ErrorLogFormater();
		log.openSession(root);
		log.addSessionInfo("Component", "(Java) New Analysis Engine: ObjectiveReport: getReportContent");
		final String FILTER_OPTIONS = "F282F5D04D0158E2";
		//Get the Filter value from the enduser options script in Preferences
		boolean filter = false;
		String value = root.currentEnvironment().getUserOption("Filter", FILTER_OPTIONS);
		// Only an option value equal to "0", ignoring case, enables generation; otherwise an empty
		// report is returned after logging.
		filter = (value.compareToIgnoreCase("0") == 0) ? true : false;
		
		int seq;	
		final String APPLICATION="A3C5A6B4481A0045";
		final String DATE_COMPUTATION_MACRO = "~HkoGtVKPC9Z0[date computation for master plan]";
		final String REPORTGANTT_RENDERER = "~QaBes4gDED)S[reportgantt]";
		
		final String OBJECTIVEDRIVENELEMENT = "~(kmAmp2x9bY3[Objective-driven Element]";
		final String REQUESTEDOBJECTIVE = "~simANu2x9Tt3[Achieved Objective]";
		final String ACHIEVED = "~(ZxWtW9PEnZ1[Achieved]";
						
		ReportContent report = new ReportContent("");
		// Stays null until getMacro succeeds, which is why the catch block checks it before
		// releasing.
		MegaCOMObject macro = null;
		try {
			if (!filter)
			{
				log.logMessage("Report generation failed: new flash gantt component is not available");
				log.closeSession();
			}
			else {
			// A missing entry makes the loop throw NullPointerException, which the catch block
			// logs; the report then stays empty.
			List<AnalysisParameter> applicationParam =parameterValues.get(APPLICATION);
			MegaCollection collection;
			macro=(MegaCOMObject)root.currentEnvironment().getMacro(DATE_COMPUTATION_MACRO);
			// An empty selection used to gather the objects of every parameter value.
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

								// A per-object catch: a date computation failure is logged and the
								// loop moves on to the next object.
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

//		Objective-driven Elements / Requested Objective
			ExtractionPathItem epath = new ExtractionPathItem();
			// The path starts at the repository root with no starting object.
			epath.initExtractionPath(root, null);
			int nDirectionSens = 1;
			boolean bWithOccurrence = false;
			boolean bMandatoryPath = true;
			int nNumberCopies = 0;
			// The single step pairs the Objective-driven Element metaclass with the link held in
			// REQUESTEDOBJECTIVE. It is mandatory and without occurrences.
			epath.addPathItem(OBJECTIVEDRIVENELEMENT, REQUESTEDOBJECTIVE, bMandatoryPath, bWithOccurrence);
				
				// The whole path is one item of the second dimension.
				reportsDimension.addItem(epath);
			    
				seq = report.addDataset(ds);
				View v = new View(seq);
				v.addRenderer(REPORTGANTT_RENDERER);
				// The view's "Period name" parameter is set to the Achieved identifier.
				v.addParameter("Period name", ACHIEVED);
				
				
				report.addView(v);
				// On the success path the macro is released before the session is closed.
				macro.release();
				log.closeSession();
			}
		} catch (Exception e) {
			// Covers failures after getMacro succeeded; failures before that leave macro null, so
			// nothing is released.
			if (macro != null)
				macro.release();
			log.logMessage("Report generation failed:");
			log.logMessage(e.toString());
			log.logError(e);
			log.closeSession();
		}
		// The report is returned on every path, empty if generation was disabled or failed before
		// addDataset.
		return report;
	}

}
