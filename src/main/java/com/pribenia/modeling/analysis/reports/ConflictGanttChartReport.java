/*
 * Produces a master plan report in one of two ways, chosen by the user's Filter option. By default
 * each master plan value gets its own dataset, whose single dimension lists the plan, its
 * milestones, time periods and plannable types, rendered by a dynamic Gantt view with conflicts
 * shown. Before that the plan's dates are recomputed through a macro, unless the plan is read-only
 * or the generation mode is 1 or 2. For aggregating plans, getAllMasterPlansToSynchronize walks
 * the sub plan tree recursively, recomputing dates and accumulating the same lists. The other mode
 * hands all plans to an XML analysis built by macros and embeds the HTML it returns.
 */
package com.pribenia.modeling.analysis.reports;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConflictGanttChartReport implements AnalysisReportWithContext {
	
	/**
	 * Appends a task name and its charge as one line of a CSV file.
	 * 
	 * @param TasksName name of the task.
	 * @param TasksCharge charge of the task.
	 */
	private void WriteInCsvFile(String TasksName, String TasksCharge)
	{    	
		BufferedWriter bwCharge = null;

		try{
			
			// Get the file to write
			bwCharge = new BufferedWriter(new FileWriter("C:\\TestCharge.csv", true));
	   

		bwCharge.write(TasksName);
		bwCharge.write(',');
		bwCharge.write(TasksCharge);
		bwCharge.newLine();

		bwCharge.flush();}
			catch (IOException e) {
				// Hande the exception that occurred
				e.printStackTrace();
			}

			finally {
				// Close the file we opened
				try {
					// close runs in finally so the file is released even when a write fails; an
					// error while closing is ignored.
					if (bwCharge != null)
						bwCharge.close();
				}catch (IOException e) {

				}
			}

	}
	/**
	 * Depth-first walk of oMasterPlan's sub master plans, filling the four lists passed in, which
	 * the caller owns and reads afterward. Each sub plan's time periods and plannable types are
	 * always added. An aggregating sub plan is recursed into, while a non-aggregating one is added
	 * as a plannable, with its milestones when its inclusion flag is "1". oMasterPlan itself is
	 * added last, and only if allowed. A failed date computation is logged and the walk goes on.
	 */
	public void getAllMasterPlansToSynchronize (ErrorLogFormater error,MegaCOMObject analysisMacro,int generation, MegaObject oMasterPlan,MegaCollection PlannablesList, MegaCollection MilestonesList,MegaCollection TimePeriodList,MegaCollection PlannablesTypeList ) {
		
		// The sub plan collection is fetched again on each iteration, for both the count and the
		// item.
		for(int i=1 ; i<= oMasterPlan.getCollection("~QdfHXc4qB1l1[Sub Master Plan]").count(); i++) {
			MegaObject oSubMasterPlan = oMasterPlan.getCollection("~QdfHXc4qB1l1[Sub Master Plan]").item(i);
			
			if(false == GanttChartReport.isMasterPlanInReadOnlyMode(oSubMasterPlan)) {
				
				// Dates are recomputed only for editable plans and for generation modes other than
				// 1 and 2, the same rule getReportContent applies.
				if(generation != 1 && generation != 2) {
					try {
						analysisMacro.invokeMethod("DatesComputing",oSubMasterPlan);

					} catch(Exception e) {
						error.logMessage("Dates Computing failed:");
						error.logMessage(e.toString());
						error.logError(e);
						error.closeSession();
					}
				}
			}
			
			TimePeriodList.insert(oSubMasterPlan.getCollection("~jBkX7VOo5b20[Time Period]"));
			PlannablesTypeList.insert(oSubMasterPlan.getCollection("~(mag4qg0Aj40[IT Planning - List Of Planable Types For Master Plan Wizard]"));
			
			//if this MasterPlan is aggregating other MasterPlans too 
			if(oSubMasterPlan.getProp("~WafH845qBLC2[Master plans aggregation]").equals("1")) {
				//call the function again 
				getAllMasterPlansToSynchronize(error,analysisMacro,generation, oSubMasterPlan,PlannablesList,MilestonesList, TimePeriodList,PlannablesTypeList);
			} else {//Add the Plannables and the milestones associated to this MasterPlan
				PlannablesList.insert(oSubMasterPlan);
				
				//if this MasterPlan is includeing its milestones
				if(oSubMasterPlan.getProp("~IbfH5)4qBn32[Milestone Inclusion]").equals("1")) {
					MilestonesList.insert(oSubMasterPlan.getCollection("~2mdl)LY)7rj0[Owned Milestone]"));
				}
			}
		}
		
		
		//add the masterPlan to the list if allowed
		
		boolean isAllowed = false;
		if(oMasterPlan.getProp("~wI7SzddDADT3[Application Planning]").equals("1") || oMasterPlan.getProp("~DH7SqedDArY3[Solution Planning]").equals("1")
					|| oMasterPlan.getProp("~0J7SDfdDATe3[Infrastructure Planning]").equals("1") || oMasterPlan.getProp("~GYXdc8YLALSB[Strategic Planning]").equals("1")
					|| oMasterPlan.getProp("~LLjDueJ)A590[Standard Planning]").equals("1")) {
			isAllowed = true;

		}
		// The association is checked for existence first, so getCollection is only asked for it
		// when the metamodel has it.
		if(oMasterPlan.getRoot().getCollection("~P20000000c10[MetaClass]").get("~EAi7e82o5T50[Master Plan]").getCollection("~e00000008020[MetaOppositeAssociationEnd]").get("~ApqKKIt(D5gE[Plannable MetaClasses]").exists()) {

			if(oMasterPlan.getCollection("~ApqKKIt(D5gE[Plannable MetaClasses]").size() != 0) {

				isAllowed = true;
			}
		}

		//is allowed
		if(isAllowed) {

			
			PlannablesList.insert(oMasterPlan);
			MilestonesList.insert(oMasterPlan.getCollection("~2mdl)LY)7rj0[Owned Milestone]"));
			TimePeriodList.insert(oMasterPlan.getCollection("~jBkX7VOo5b20[Time Period]"));
			PlannablesTypeList.insert(oMasterPlan.getCollection("~(mag4qg0Aj40[IT Planning - List Of Planable Types For Master Plan Wizard]"));
			
			if(false == GanttChartReport.isMasterPlanInReadOnlyMode(oMasterPlan)) {
				
				if(generation != 1 && generation != 2) {
					try {
						analysisMacro.invokeMethod("DatesComputing",oMasterPlan);

					} catch(Exception e) {
						error.logMessage("Dates Computing failed:");
						error.logMessage(e.toString());
						error.logError(e);
						error.closeSession();
					}
				}
			}
		}
		
		
	}
	
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters,
			Analysis analysis, Object userData) 
	{
		ErrorLogFormater error = new ErrorLogFormater();
		error.openSession(root);

		error.addSessionInfo("Component", "(Java) New Analysis Engine: "
				+ "ConflictGanttChartReport: " + "getReportContent");

		ReportContent reportContent = new ReportContent("");
		
		// Only a Filter value equal to "0", ignoring case, selects the dataset and dynamic Gantt
		// path; any other value selects the HTML analysis path.
		String sFilterAction = root.currentEnvironment().getUserOption("Filter", "F282F5D04D0158E2");


		boolean useNewGantt = (sFilterAction.compareToIgnoreCase("0") == 0);//we use the new gantt chart constructor by default
		if(useNewGantt)
		{
			// Declared outside the try so the finally block can release the macro on both success
			// and failure. It stays null, and is not released, if fetching it fails.
			MegaCOMObject analysisMacro = null;
			try {
				// If the master plan parameter is absent, get returns null and the loop throws;
				// the catch below logs it and an empty report is returned.
				List<AnalysisParameter> listWorksheet = parameters.get("99309D9048A20161");// master plan
				MegaCollection mcTemp = root.getSelection("");
				MegaCollection mcTasks = root.getSelection("");
				MegaCollection mcResources = root.getSelection("");
				
				// get the master plan dates computation macro
				analysisMacro = (MegaCOMObject)root.currentEnvironment().getMacro("~HkoGtVKPC9Z0[date computation for master plan]");
				for(AnalysisParameter pmtr : listWorksheet)
				{
					for(MegaObject mo : pmtr.getValues())
					{
						// One dataset, dimension and view are built per master plan value, so
						// several plans produce several Gantt views in parameter order.
						Dataset dataSet = new Dataset(""); 
						Dimension or = new Dimension("");
						
						// sets this dimension in the dataset
						dataSet.addDimension(or);
						
						
					MegaCollection PlannablesList = root.getSelection("");
						
						short generation = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
						
						// Before sending the object to the dynamic gantt, we have to call the macro "DatesComputing" to be sure that the master plan is synchronized
						
						if(false == GanttChartReport.isMasterPlanInReadOnlyMode(mo)) 
						{
							
							if((generation != 1) && (generation != 2))
							{
								try {
									// A failed computation is logged and the plan is still added
									// to the report.
									analysisMacro.invokeMethod("DatesComputing",mo);
								} catch(Exception e) 
								{
									error.logMessage("Dates Computing failed:");
									error.logMessage(e.toString());
									error.logError(e);
									error.closeSession();
								}
							}
						}
						
						// The plan itself is the first item of the dimension, followed by
						// milestones, time periods and plannable types, in that order.
						or.addItem(new MegaObjectProperty(mo.megaField(),"~Z20000000D60[Short Name]"));
						MegaCollection colMilestone = null;
						MegaCollection colTimePeriod = null;
						MegaCollection colPlannable = null;
						
						//We check if this Master plan is just an aggregation or not
						if(mo.getProp("~WafH845qBLC2[Master plans aggregation]").equals("1")) 
						{
						    // For an aggregating plan the lists are fresh selections filled from
						    // the recursive walk; only the accumulated milestones, time periods
						    // and plannable types are copied into them.
						    colMilestone = root.getSelection("");
							colTimePeriod = root.getSelection("");
							colPlannable = root.getSelection("");
							MegaCollection	PlannablesListAcc = root.getSelection("");
							MegaCollection	MilestonesListAcc = root.getSelection("");
							MegaCollection	TimePeriodListAcc = root.getSelection("");
							MegaCollection	PlannablesTypeListAcc = root.getSelection("");
							
							//collect the items of all the aggregated master plans
							getAllMasterPlansToSynchronize(error,analysisMacro,generation, mo,PlannablesListAcc,MilestonesListAcc, TimePeriodListAcc,PlannablesTypeListAcc);
							
							colMilestone.insert(MilestonesListAcc);
							colTimePeriod.insert(TimePeriodListAcc);
							colPlannable.insert(PlannablesTypeListAcc);
														
						} else {
							 colMilestone = mo.getCollection("~2mdl)LY)7rj0[Owned Milestone]");
							 colTimePeriod = mo.getCollection("~jBkX7VOo5b20[Time Period]");
							 colPlannable = mo.getCollection("~(mag4qg0Aj40[IT Planning - List Of Planable Types For Master Plan Wizard]");
						}
						
						// Collections here are indexed from 1 to count inclusive.
						for(int iPlannableType = 1;iPlannableType <= colPlannable.count(); iPlannableType++) 
						{
							PlannablesList.insert(colPlannable.item(iPlannableType));
						}
						
						//Create and fill the related dimensions
						for(int iMilestone =1; iMilestone <= colMilestone.count(); iMilestone++) 
						{
							
							MegaObject oMileStone = colMilestone.item(iMilestone);
						    or.addItem(new MegaObjectProperty(oMileStone.megaField(), "~Z20000000D60[Short Name]"));
						}
						
						for(int iTimePeriod = 1;iTimePeriod <= colTimePeriod.count(); iTimePeriod++) 
						{
							
							MegaObject oTimePeriod = colTimePeriod.item(iTimePeriod);
							or.addItem(new MegaObjectProperty(oTimePeriod.megaField(), "~Z20000000D60[Short Name]"));
						}
						
						for(int iPlannable = 1;iPlannable <= PlannablesList.count(); iPlannable++) 
						{
							
							MegaObject oPlannable = PlannablesList.item(iPlannable);
							or.addItem(new MegaObjectProperty(oPlannable.megaField(), "~Z20000000D60[Short Name]"));
						}
						
						int idDataset = reportContent.addDataset(dataSet);
						
					
						//renderer added to the view
						View view = new View(idDataset);

						// Set the view parameter
						view.addParameter("Display of Conflicts", "Yes");
						
						//We check if this Master plan is just an aggregation or not
						if(mo.getProp("~WafH845qBLC2[Master plans aggregation]").equals("1")) 
						{
							view.addParameter("Aggregation", "Yes");
						}
						
						// And set the renderer short name
						view.addRenderer("~BCgdoRQqBv02[dynamicgantt]");

											
						// A heading with the plan's short name is added only when the report can
						// hold more than one plan, so a single plan gets its view without a title.
						if (listWorksheet.size() > 1 || pmtr.getValues().size() > 1) {
							// Add a title for the dataset
							reportContent.addText(new Text(mo.getProp("~Z20000000D60[Short Name]"),false));
						}
						
						// add the created view to report content
						reportContent.addView(view);

					}
				}
				
				error.closeSession();
			
			} catch(Exception e) 
			{
				error.logMessage("Report generation failed:");
				error.logMessage(e.toString());
				error.logError(e);
				error.closeSession();
			} finally {
				// release the macro
				if (analysisMacro != null)
					analysisMacro.release();
			}
			
		}
		else
		{
			// The four COM objects start null so the finally block releases only those obtained
			// before any failure.
			MegaCOMObject analysisMacro = null;
			MegaCOMObject analysisBuilder = null;
			MegaCOMObject analysisReportGenerator = null;
			MegaCOMObject xmlAnalysis2 = null;
			try 
			{
				// The builder gets the analysis type, the report generator and all selected master
				// plans as one parameter value. Its XML is then turned into an analysis object
				// that the report generator macro renders as HTML.
				analysisMacro = (MegaCOMObject)root.currentEnvironment().getMacro("~gxWZy7hZ4zC0[Analysis - dllManager]");
				// get the macro
				analysisBuilder = (MegaCOMObject)analysisMacro.invokeFunction("newXmlAnalysisBuilder");
				analysisReportGenerator = (MegaCOMObject)root.currentEnvironment().getMacro("~q2Jc(yfe89Y0[Master Plan Details and Comparison By Milestone]"); 

				analysisBuilder.invokeMethod("setAnalysisType", "~s3JcRrfe8fK0[Master Plan Analysis by Milestone]");
				analysisBuilder.invokeMethod("addReportGenerator", "~s2Jcbtfe81O0[Master Plan Details and Comparison by Milestone]");
				
				// get the params
				//get Master plan  object
				List<AnalysisParameter> listWorksheet = parameters.get("99309D9048A20161");// master plan
				// Every value of every master plan parameter goes into one selection, so this path
				// yields a single combined report.
				MegaCollection mcTemp = root.getSelection("");
				for(AnalysisParameter pmtr : listWorksheet)
				{
					for(MegaObject oMasterPlan : pmtr.getValues())
					{
						mcTemp.insert(oMasterPlan);
					}
				}
				
				//add the object to the analysis
				analysisBuilder.invokeMethod("addAnalysisParameterValue", "99309D9048A20161", "",mcTemp);
				String xmlAnalysis = (String)analysisBuilder.invokePropertyGet("xmlAnalysis");

				// get the context
				MegaCOMObject context = analysis.getMegaContext();

				//create the analysis
				xmlAnalysis2 = (MegaCOMObject)analysisMacro.invokeFunction("newXmlAnalysisFromString", root, xmlAnalysis, context);
				String analysisContent = (String)analysisReportGenerator.invokeFunction("IReportGenerator_getAnalysisReport", root, xmlAnalysis2);

				//wrap the text into HTML
				Text html = new Text(analysisContent,false);
				html.isHtml(true);

				//add the text to the report
				reportContent.addText(html);
				
				error.closeSession();
			} catch (Exception e) 
			{
				error.logMessage("Report generation failed:");
				error.logMessage(e.toString());
				error.logError(e);
				error.closeSession();
			} finally {
				// be nice : release objects
				if (xmlAnalysis2 != null)
					xmlAnalysis2.release();
				if (analysisBuilder != null)
					analysisBuilder.release();
				if (analysisReportGenerator != null)
					analysisReportGenerator.release();
				if (analysisMacro != null)
					analysisMacro.release();
			}
		}
		
		return reportContent;
	}

}
