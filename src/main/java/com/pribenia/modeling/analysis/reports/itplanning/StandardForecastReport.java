/*
 * Builds a Gantt report for the objects given in one parameter, and only when the "Filter" user
 * option equals "0" (ignoring case); otherwise it logs and returns empty content. The objects are
 * inserted into one selection. A macro's DatesComputing method then runs on each object that is
 * not in read-only mode, except in generation modes 1 and 2. A three-dimension dataset is filled
 * with the objects' Short Names, one ExtractionPathItem, and the Short Name of the Standard
 * metaclass. The first two path steps lead from Application through Component and through
 * Application within Internal Architecture, and the last two lead to Used Standard. A view with a
 * renderer id is bound to that dataset. Exceptions are logged and the macro is released on both
 * the success and failure paths.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StandardForecastReport implements AnalysisReportWithContext {

	public StandardForecastReport() {
		super();
	}

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object userData) {
		ErrorLogFormater eLog = new ErrorLogFormater();
		eLog.openSession(root);
		eLog.addSessionInfo("Component", "(Java) New Analysis Engine: FunctionalValueReport: getReportContent");
		
		ReportContent resultContent = new ReportContent("");
		
		//First test the filter status
		boolean isNewFlashGantt = (root.currentEnvironment().getUserOption("Filter", "F282F5D04D0158E2").compareToIgnoreCase("0")==0);
		if (true == isNewFlashGantt) 
		{
			// Declared before the try so that the catch block can release it if it was already
			// obtained.
			MegaCOMObject macro = null;
			try
			{
				// Not null-checked, so a missing key makes the iteration throw and ends in the
				// catch block with empty content.
				List<AnalysisParameter> targetParams =  parameters.get("A3C5A6B4481A0045");
				macro = (MegaCOMObject)root.currentEnvironment().getMacro("~HkoGtVKPC9Z0[date computation for master plan]");
					
				//global selections
				MegaCollection timePlanItemSel = root.getSelection("", new Object[] { });
				
				//params
				AnalysisParameter itemParam;
				MegaObject masterPlan;
				//First Parameters

				//normalee, il doit n'y avoir qu'un seul parametre avec une seule valeur, mais bon, on fait le generique ... 
				Iterator<AnalysisParameter> itParams = targetParams.iterator(); 
				while (itParams.hasNext())
				{
					itemParam = itParams.next();
					
					ArrayList<MegaObject> alMegaObjects;
					Iterator<MegaObject> itMegaObjects;
					for (alMegaObjects = itemParam.getValues(), itMegaObjects = alMegaObjects.iterator(); itMegaObjects.hasNext() ; )
					{
						masterPlan =  itMegaObjects.next();
						timePlanItemSel.insert(masterPlan);
					}
				}
				
				//I - create datasets
				Dataset visualizedDataset = new Dataset("");
				
				// The dataset holds its dimensions in this order: the planned items, the
				// extraction path, then the Standard metaclass.
				Dimension plannedItemsList = new Dimension("");
				Dimension ItSystemsList = new Dimension("");
				Dimension StandardList = new Dimension("");
				
				//I.1 - Add all dimensions to dataset
				visualizedDataset.addDimension(plannedItemsList);
				visualizedDataset.addDimension(ItSystemsList);
				visualizedDataset.addDimension(StandardList);
				
				//II - Actualize master plans dates				
				short generationMode = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
								
				Iterator itMasterPlans = timePlanItemSel.iterator();
				masterPlan = null;
				boolean masterPlanInReadOnly;
				while (itMasterPlans.hasNext()) {
					masterPlan = (MegaObject)itMasterPlans.next();
					masterPlanInReadOnly = GanttChartReport.isMasterPlanInReadOnlyMode(masterPlan);
					// Objects in read-only mode keep their current dates.
					if (false == masterPlanInReadOnly) {
						//Generation modes 1 and 2 skip the dates computation
						if (generationMode != 1 && generationMode != 2) {
							// A failure for one object is logged and the loop continues, so one
							// bad plan does not stop the report.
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
				
				//III - fill the datasets and the view
				for (Iterator<?> itPlannedItems = timePlanItemSel.iterator(); itPlannedItems.hasNext();) {
					MegaObject currObj = (MegaObject)itPlannedItems.next();
					plannedItemsList.addItem(new MegaObjectProperty(currObj.megaField(), "~Z20000000D60[Short Name]"));
				}
				
				ExtractionPathItem epi = new ExtractionPathItem();
				epi.initExtractionPath(root, null);
				
				// The two opposite pairs only give readable names to the boolean arguments of
				// addPathItem; each step below passes one of each pair.
				boolean inList = true;
				boolean outList = false;
				boolean fromOrigin = true;
				boolean toOrigin = false;
				
				//From Application through Component
				epi.addPathItem("~MrUiM9B5iyM0[Application]", "~msUikEB5iGM3[Component]", toOrigin, inList);
				
				//From Application through Application within Internal Architecture
				epi.addPathItem("~MrUiM9B5iyM0[Application]", "~mi54NLnHzCj0[Application within Internal Architecture]", toOrigin, inList);
				
				//From Application to Used Standard
				epi.addPathItem("~MrUiM9B5iyM0[Application]", "~8XHkFnitAzI1[Used Standard]", fromOrigin, outList);
				
				//From Element Using Standard to Used Standard
				epi.addPathItem("~FXHk1kitALG1[Element Using Standard]", "~8XHkFnitAzI1[Used Standard]", fromOrigin, outList);
			
				// The whole four-step path is added as a single item of the second dimension
				// rather than one item per step.
				ItSystemsList.addItem(epi);
				
				//Standard
				StandardList.addItem(new MegaObjectProperty(root.getCollection("~P20000000c10[MetaClass]", new Object[] { }).get("~YhS7NvnkA580[Standard]").megaField(), "~Z20000000D60[Short Name]"));
				
				// Creates and adds to content, the view on the created dataset
				int dSetId = resultContent.addDataset(visualizedDataset);
				
				//View
				View view = new View(dSetId);
				// The view is bound to this dataset through dSetId and uses this renderer id.
				view.addRenderer("~QaBes4gDED)S[reportgantt]");
				resultContent.addView(view);

				// Releases the macro on the success path; the catch block releases it when an
				// exception occurs after it was obtained.
				macro.release();
				eLog.closeSession();
			}
			catch (Exception e) 
			{
				if (macro != null) {
					macro.release();
				}
				eLog.logMessage("Report generation failed:");
				eLog.logMessage(e.toString());
				eLog.logError(e);
				eLog.closeSession();
			}		
		}
		else
		{
			// The option check failed, so the empty initial content is returned after logging.
			eLog.logMessage("Report generation failed: new flash gantt component is not available");
			eLog.closeSession();
		}
		return resultContent;
	}
		
}
