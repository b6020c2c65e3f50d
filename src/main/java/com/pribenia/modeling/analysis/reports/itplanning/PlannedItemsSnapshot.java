/*
 * Builds a snapshot report over a set of plan objects, and only when the "Filter" user option read
 * from the environment equals "0" (compared ignoring case); otherwise it logs the failure and
 * returns empty content. The plan objects from the target parameter are inserted into one
 * selection, and dates are collected from the optional interval parameter. A macro's
 * DatesComputing method then runs on each plan that is not in read-only mode, except in generation
 * modes 1 and 2. Finally the selection and the dates go to
 * FunctionalitiesSnapshot.BuildSnapshotReport. The error-log session opened at the start is closed
 * on the success, failure and unavailable paths.
 */
package com.pribenia.modeling.analysis.reports.itplanning;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.reports.GanttChartReport;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlannedItemsSnapshot implements AnalysisReportWithContext {

	public PlannedItemsSnapshot() {
		super();
	}
	
	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object userData) {
		
		ErrorLogFormater eLog = new ErrorLogFormater();
		eLog.openSession(root);
		eLog.addSessionInfo("Component", "(Java) New Analysis Engine: PlannedItemsSnapshot: getReportContent");
		
		// Stays the returned value when the option check fails or any exception escapes the try
		// block, so callers get an empty report rather than null.
		ReportContent resultContent = new ReportContent("");
		
		//First test the filter status
		boolean isNewFlashGantt = (root.currentEnvironment().getUserOption("Filter", "F282F5D04D0158E2").compareToIgnoreCase("0")==0);
		
		// Declared outside the try so the finally block can release it; it stays null if an
		// exception is thrown before getMacro returns.
		MegaCOMObject macro = null;
		if (true == isNewFlashGantt) 
		{
			try
			{
				// Not null-checked: if this key is absent, iterating it throws, the outer catch
				// logs the error and the empty content is returned.
				List<AnalysisParameter> targetParams =  parameters.get("D04BD11F4E645A58");
				// May be null; the check below then leaves the date list empty, and the empty list
				// is still passed to the report builder.
				List<AnalysisParameter> intervalParam =  parameters.get("D04BD0DA4E6458F9");
				macro = (MegaCOMObject)root.currentEnvironment().getMacro("~HkoGtVKPC9Z0[date computation for master plan]");
				
				// This one selection receives every plan from the parameter and is used both for
				// the date computation loop and for building the snapshot.
				MegaCollection masterPlansSel = root.getSelection("~EAi7e82o5T50[Plan d'evolution]",
						new Object[] {"~Z20000000D60[Short Name]"});
				
				AnalysisParameter itemParam;
				MegaObject masterPlan;
				
				//normalee, il doit n'y avoir qu'un seul parametre avec une seule valeur, mais bon, on fait le generique ... 
				Iterator<AnalysisParameter> itParams = targetParams.iterator(); 
				while (itParams.hasNext())
				{
					itemParam = itParams.next();
					
					ArrayList<MegaObject> alMegaObjects;
					Iterator<MegaObject> itMegaObjects;
					// Every value of every parameter entry is inserted, so two parameters with one
					// plan each yield a selection of two plans.
					for (alMegaObjects = itemParam.getValues(), itMegaObjects = alMegaObjects.iterator(); itMegaObjects.hasNext() ; )
					{
						masterPlan =  itMegaObjects.next();
						masterPlansSel.insert(masterPlan);
					}
				}
				
				//extract the interval date parameter
				List<Date> datesInterval = new ArrayList<Date>();
				
				if (intervalParam != null) {
					
					AnalysisParameter dateParam;			
					//normalee, il doit n'y avoir qu'un seul parametre avec une seule valeur, mais bon, on fait le generique ... 
					 itParams = intervalParam.iterator(); 
					while (itParams.hasNext())
					{
						dateParam = itParams.next();
						
						ArrayList<AnalysisSimpleTypeValue> alSimpleValues;
						Iterator<AnalysisSimpleTypeValue> itSimpleValues;
						for (alSimpleValues = dateParam.getSimpleValues(), itSimpleValues = alSimpleValues.iterator(); itSimpleValues.hasNext() ; )
						{
							AnalysisSimpleTypeValue sv = itSimpleValues.next();
							// Each simple value is cast to Date; a value of another type throws
							// ClassCastException, which aborts the whole report through the outer
							// catch.
							Date dt = (Date)sv.getValue();
							datesInterval.add(dt);			
						}
					}
				}

				//Compute the new date for each plan 
				Iterator itMasterPlans = masterPlansSel.iterator();
				masterPlan = null;
				boolean masterPlanInReadOnly;
				// Read once from the analysis context and applied to every plan in the loop.
				short generationMode = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
				
				while (itMasterPlans.hasNext()) {
					masterPlan = (MegaObject)itMasterPlans.next();
					// Plans in read-only mode are skipped entirely, so their dates are not
					// recomputed before the snapshot is built.
					masterPlanInReadOnly = GanttChartReport.isMasterPlanInReadOnlyMode(masterPlan);

					if (false == masterPlanInReadOnly) {
						//Generation modes 1 and 2 skip the dates computation
						if (generationMode != 1 && generationMode != 2) {
							// Wrapped in its own try so that a failure on one plan is logged and
							// the loop moves on to the next plan instead of aborting the report.
							try { 
								macro.invokeMethod("DatesComputing", new Object[] { masterPlan }  );
							}
							catch (Exception e) {
								eLog.logMessage("Dates Computing failed:");
								eLog.logMessage(e.toString()); 
								eLog.logError(e);
							}	
						}				
					}
				}
				
				// Build the snapshot report
				resultContent = FunctionalitiesSnapshot.BuildSnapshotReport(masterPlansSel, datesInterval, null);
				// Reached only when the build succeeds; the catch below closes the session on the
				// failure path.
				eLog.closeSession();

			}
			catch (Exception e) 
			{
				eLog.logMessage("Report generation failed:");
				eLog.logMessage(e.toString());
				eLog.logError(e);
				eLog.closeSession();
			}
			finally
			{
				// Runs on both success and failure so the macro obtained from the environment is
				// always released once it was acquired.
				if (macro != null) {
					macro.release();
				}
			}
		}
		else
		{
			eLog.logMessage("Report generation failed: new flash gantt component is not available");
			eLog.closeSession();
		}
		return resultContent;
	}
}
