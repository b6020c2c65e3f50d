/*
 * Builds a Gantt-style report for the master plans passed under one analysis parameter, but only
 * when the user option "Filter" equals "0"; otherwise it logs a failure and returns an empty
 * ReportContent. The single method gathers the plans into one selection and asks a server macro to
 * recompute the dates of each writable plan. It then assembles one dataset whose columns are the
 * plans' short names and whose single row is an extraction path of metaclass-to-link steps, shown
 * by the reportgantt renderer. An ErrorLogFormater session is opened first and closed at the end
 * of each of the three branches, and the macro object is released on both the success and the
 * exception paths.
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

public class FunctionalValueReport implements AnalysisReportWithContext {

	/**
	 * The returned ReportContent is never null: when the option check fails or an exception is
	 * caught, the caller gets the empty content created below. theReportContext is not read.
	 */
	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> params, Analysis theAnalysis,
			Object theReportContext) {
		String param_code;
		List<AnalysisParameter> column_params;
		
		ErrorLogFormater ls = new ErrorLogFormater();
		ls.openSession(root);			
		ls.addSessionInfo("Component","(Java) New Analysis Engine: FunctionalValueReport: getReportContent");

		ReportContent c = new ReportContent("");
		boolean shouldProcess = false;
		MegaCOMObject theServerHook = null;
		
		// Only the value "0" passes this test, since case does not matter for a digit; any other
		// value, such as "1", skips all processing and goes to the else branch.
		if(root.currentEnvironment().getUserOption("Filter", "F282F5D04D0158E2").compareToIgnoreCase("0") == 0)
			shouldProcess = true;
		try {
			if (shouldProcess)
			{
				// retrieve target
				param_code = "A3C5A6B4481A0045" ;// Master Plan
				// If no parameter was supplied under this code, params.get returns null and the
				// loop below throws; the outer catch logs that and c stays empty.
				column_params = params.get(param_code);
				
			    // The macro is fetched once and reused for every plan; it is released on success
			    // or in the catch, and only when it was actually obtained.
			    theServerHook = (MegaCOMObject) root.currentEnvironment().getMacro("~HkoGtVKPC9Z0[date computation for master plan]");

				//get selected instances of TargetMetaClass
				MegaCollection Mc = root.getSelection("", new Object[] {} );
				// The loop starts from an empty selection and inserts every value of every
				// parameter under the code, so Mc ends up holding all chosen plans; each value is
				// cast to MegaObject without a check.
				for (AnalysisParameter aParameter : column_params) {
					ArrayList all_projects = (ArrayList) aParameter.getValues();
					for (MegaObject obiProject : (ArrayList<MegaObject>)all_projects) {
						Mc.insert(obiProject);
					}
				}
				
				//computing dates
				boolean	bReadOnly=false;
				MegaObject	obiMP=null;
				// The generation mode is read once from the analysis context and applies to every
				// plan in the loop.
				short nMode = AnalysisRenderingToolbox.getGenerationMode(theAnalysis.getMegaContext());
				for (Iterator its=Mc.iterator();its.hasNext();)
				{
					obiMP =(MegaObject)its.next();
					bReadOnly = GanttChartReport.isMasterPlanInReadOnlyMode(obiMP);
					// generation modes 1 and 2 leave the dates untouched
					if(false == bReadOnly && nMode != 1 && nMode != 2)
					{
						// A failure for one plan is logged and swallowed, so the remaining plans
						// are still processed and the report is still built.
						try{	
							theServerHook.invokeMethod("DatesComputing",new Object[] {obiMP});
						}
						catch (Exception e1)
						{
							ls.logMessage("Dates Computing failed:");
							ls.logMessage(e1.toString());
							ls.logError(e1);
						}
					}
				}
	
				//build flash gantt report
				Dataset dset = new Dataset(""); 
				
				// The first dimension receives the plan columns and the second receives the single
				// path row; they are added to dset in that order.
				Dimension dim_columns = new Dimension("");
				Dimension dim_rows = new Dimension("");
				
				dset.addDimension(dim_columns);
				dset.addDimension(dim_rows);
				
				// Each plan becomes one column labelled by its Short Name field, so three plans
				// give three column items in Mc's iteration order.
				for (Iterator it=Mc.iterator();it.hasNext();)
				{	
					MegaObject obi =(MegaObject)it.next();
					MegaObjectProperty mop=new MegaObjectProperty(obi.megaField(),"~Z20000000D60[Short Name]");
					dim_columns.addItem(mop);
				}
	
		        // The path item is initialised against root before any step is added. Each
		        // addPathItem pairs a starting metaclass with a link to follow; the Functionality
		        // links pass true, false instead of the local defaults.
		        ExtractionPathItem rootPathItem = new ExtractionPathItem();  
		        rootPathItem.initExtractionPath( root ,null);
		        boolean bConsiderAbsent = false;
		        boolean bComputeItAsOwner = true;		    
	
		         //load predefined paths
		         rootPathItem.addPathItem("~TsUiT9B5iyQ0[IT Service]" , "~huOK7E5Au810[Component]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]","~msUikEB5iGM3[Component]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~P2p0eDn)9nv1[Artifact]","~f0p0nEn)9D(1[Owned Artifact Component]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~X3p0IEn)9fx1[Artifact Component] ","~s0p0hHn)9H32[Artifact Used]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~P2p0eDn)9nv1[Artifact]","~T0p0sJn)9192[Owned Application Host]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~v3p0iJn)9P72[Application Host] ","~F2p01On)9LF2[Hosted Application]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~Y4zR017Y9560[Resource Architecture]","~H7zR)67Y9zO0[Owned Architecture Element] ",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~kgzKivQ0AvW3[Architecture Use]","~7gzKRyQ0ATZ3[Resource Architecture Used]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~IgzKewM0A101[Physical Asset]","~SezKuxM0Af31[Deployed Artifact]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]", "~GucoDji9pS60[Functionality]", true, false);
		         rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]" , "~mi54NLnHzCj0[Application within Internal Architecture]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]", "~qR4y1b1a)K90[Service within Internal Architecture]",bConsiderAbsent,bComputeItAsOwner);
				 rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]","~vxeokQE569R0[Owned Use Case]",bConsiderAbsent,bComputeItAsOwner);
				 rootPathItem.addPathItem("~l8rEljZmoG00[Use Case] ","~v)F4wSotpms2[Functionality]", true, false);
				 rootPathItem.addPathItem("~l8rEljZmoG00[Use Case] ","~lwG0w5GtoO10[Uses Use Case]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~TsUiT9B5iyQ0[IT Service]", "~tj54AQnHzOk0[Service within Internal Architecture]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~TsUiT9B5iyQ0[IT Service]" ,"~MvcoHji9paA0[Functionality]", true, false);
		         rootPathItem.addPathItem("~TsUiT9B5iyQ0[IT Service]", "~Yueo8RE565S0[Owned Use Case]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~l8rEljZmoG00[Use Case] ","~v)F4wSotpms2[Functionality]", true, false);
		         rootPathItem.addPathItem("~l8rEljZmoG00[Use Case] ","~lwG0w5GtoO10[Uses Use Case]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~TsUiT9B5iyQ0[IT Service]", "~hqUiTCB5iK72[Operation]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~OsUiS9B5iiQ0[Operation]", "~qucoGji9pW80[Functionality] ", true, false);
		         rootPathItem.addPathItem("~TsUiT9B5iyQ0[IT Service]", "~(4ORSxcC9be0[Assigned Participant]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~eNC4(5X18P30[Participant]", "~vzUBMz2C9vL0[BPMN Element]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~OsUiS9B5iiQ0[Operation]","~qucoGji9pW80[Functionality]", true, false);
		         rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]","~7vGF2CqYzuU0[Performed Operation]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~OsUiS9B5iiQ0[Operation]", "~qucoGji9pW80[Functionality] ", true, false);
		         rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]", "~(4ORSxcC9be0[Assigned Participant]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~eNC4(5X18P30[Participant]", "~vzUBMz2C9vL0[BPMN Element]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~OsUiS9B5iiQ0[Operation]","~qucoGji9pW80[Functionality]", true, false); 
		         rootPathItem.addPathItem("~2mGONo8UE9cI[Element With Functionality]","~GucoDji9pS60[Functionality]", true, false);
	
				// The whole path tree is the only row item, so the renderer applies it under every
				// plan column.
				dim_rows.addItem(rootPathItem);
				// addDataset returns the dataset's index, and the View refers to the dataset
				// through that index.
				int nIndex = c.addDataset(dset);
	
				View v = new View(nIndex);
				v.addRenderer("~QaBes4gDED)S[reportgantt]");
				c.addView(v);
	
				// Release and close happen here only when every step above succeeded; an exception
				// thrown earlier skips them, and the catch handles the cleanup instead.
				theServerHook.release();
				ls.closeSession();
			}
			else
			{
				ls.logMessage("Report generation failed: new flash gantt component is not available");
				ls.closeSession();
			}
		}
		catch (Exception e)
		{
			ls.logMessage("Report generation failed:");
			ls.logMessage(e.toString());
			ls.logError(e);
			if (theServerHook != null)
				theServerHook.release();
			ls.closeSession();
		}
	
		return c;
	}

}
