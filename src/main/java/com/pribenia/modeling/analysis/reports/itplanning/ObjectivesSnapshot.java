/*
 * Produces a snapshot report of the evolution plans given as one parameter, at the dates given as
 * a second parameter, but only when the user option equals "0". The plans are inserted into a
 * selection. Plans not in read-only master plan mode get their dates recomputed through a macro,
 * except in generation modes 1 and 2. An extraction path from objective-driven element through the
 * achieved objective link is then built. The collection, the date list and the path are passed to
 * FunctionalitiesSnapshot.BuildSnapshotReport, and the macro is released after that call or in the
 * catch block.
 */
package com.pribenia.modeling.analysis.reports.itplanning;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.reportgantt.ExtractionPathItem;
import com.pribenia.modeling.analysis.reports.GanttChartReport;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ObjectivesSnapshot implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> parameterValues,
			Analysis analysis, Object context) {
		ErrorLogFormater log=new ErrorLogFormater();
		log.openSession(root);
		log.addSessionInfo("Component", "(Java) New Analysis Engine: ObjectivesSnapshot: getReportContent");
		final String FILTER_OPTIONS = "F282F5D04D0158E2";
		//Get the Filter value from the enduser options script in Preferences
		boolean filter = false;
		String value = root.currentEnvironment().getUserOption("Filter", FILTER_OPTIONS);
		// Generation runs only when the option value equals "0", ignoring case.
		filter = (value.compareToIgnoreCase("0") == 0) ? true : false;
	
		final String EVOLUTIONPLAN="D04BD11F4E645A58";
		final String EVOLUTIONPLANDATE="D04BD0DA4E6458F9";
		final String EVOLUTION_PLAN_METACLASS = "~EAi7e82o5T50[Plan d'evolution]";
		final String DATE_COMPUTATION_MACRO = "~HkoGtVKPC9Z0[date computation for master plan]";
		final String OBJECTIVEDRIVENELEMENT = "~(kmAmp2x9bY3[Objective-driven Element]";
		final String REQUESTEDOBJECTIVE = "~simANu2x9Tt3[Achieved Objective]";
		ReportContent report = new ReportContent("");
		MegaCOMObject macro = null;
		try {
			if (!filter)
			{
				log.logMessage("Report generation failed: new flash gantt component is not available");
				log.closeSession();
			}
			else {
			// A missing plan entry makes the loop below throw NullPointerException, handled by the
			// catch block. The date entry, by contrast, is checked for null.
			List<AnalysisParameter> evolutionplanParam =parameterValues.get(EVOLUTIONPLAN);
			List<AnalysisParameter> evolutionplanDateParam =parameterValues.get(EVOLUTIONPLANDATE);
			MegaCollection collection;
							
			macro=(MegaCOMObject)root.currentEnvironment().getMacro(DATE_COMPUTATION_MACRO);
			// The selection is created with the evolution plan metaclass and a Short Name
			// argument, and the parameter objects are inserted into it.
			collection = root.getSelection(EVOLUTION_PLAN_METACLASS,new Object[] {"~Z20000000D60[Short Name]"});
			for (AnalysisParameter param :evolutionplanParam)
				for (MegaObject o : param.getValues())
					collection.insert(o);
			
			List<Date> dates = new ArrayList<Date>();
			// The dates parameter is optional: with no entry, an empty list is passed on. Each
			// simple value is cast to Date, so a value of another type throws ClassCastException
			// and ends generation in the catch block.
			if (evolutionplanDateParam!=null){
				for (AnalysisParameter param :evolutionplanDateParam){
					for (AnalysisParameter.AnalysisSimpleTypeValue dateAsSTV : param.getSimpleValues())
						dates.add((Date)dateAsSTV.getValue());
				}
			}
			int sessionMode;
			// Read once here and used for every plan in the loop below.
			sessionMode = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
	
			// Dates are not recomputed in generation modes 1 and 2
			for (MegaObject o : collection)
				if (GanttChartReport.isMasterPlanInReadOnlyMode(o) == false) {
					if (sessionMode != 1 && sessionMode != 2) {

								// A date computation failure for one plan is logged without
								// stopping the loop.
								try {
									macro.invokeMethod("DatesComputing",new Object[]{o});
								} catch (Exception e) {
									log.logMessage("Dates Computing failed:");
									log.logMessage(e.toString());
									log.logError(e);
								}
							}
				}
				
//		Objective-driven Elements / Requested Objective
			ExtractionPathItem epath = new ExtractionPathItem();
			// The path starts at the repository root with no starting object, and gets one
			// mandatory step without occurrences.
			epath.initExtractionPath(root, null);
			int nDirectionSens = 1;
			boolean bWithOccurrence = false;
			boolean bMandatoryPath = true;
			int nNumberCopies = 0;
			epath.addPathItem(OBJECTIVEDRIVENELEMENT, REQUESTEDOBJECTIVE, bMandatoryPath, bWithOccurrence);
	
			// Replaces the empty report. If BuildSnapshotReport throws, the empty one is returned
			// and the macro is released in the catch block.
			report=FunctionalitiesSnapshot.BuildSnapshotReport(collection,dates,epath);
			macro.release();
			// Cleared so that, if closeSession throws, the catch block skips releasing the macro a
			// second time.
			macro = null;
			log.closeSession();
	
			}
		} catch (Exception e) {
			log.logMessage("Report generation failed:");
			log.logMessage(e.toString());
			log.logError(e);
			log.closeSession();
			// Released only if it was acquired and not already cleared.
			if (macro != null)
				macro.release();
		}
		return report;

	}
}
