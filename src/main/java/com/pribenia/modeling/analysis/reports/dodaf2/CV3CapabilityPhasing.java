/*
 * Builds a capability phasing report: for each selected capability it writes the capability's
 * name, then a dataset and chart view for each relevant master plan. When the plan parameter list
 * is absent, plans come from each capability's own strategic master plans. When it is present, a
 * supplied plan is kept only if Capability is among its plannable metaclasses, and the same plans
 * then appear under every capability. For each plan, a repository macro may recompute dates, and a
 * single dimension is filled with the plan, its milestones, time periods and plannable types, and
 * the capability. The chart is shown only when one of the plan's time periods holds a capability;
 * otherwise a message is written instead.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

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
import com.pribenia.modeling.analysis.reports.GanttChartReport;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CV3CapabilityPhasing implements AnalysisReportWithContext
{
    /**
     * Any exception is logged, and the content built so far is returned.
     */
    public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> map, Analysis analysis, Object o) {
        ErrorLogFormater eml = new ErrorLogFormater();
        eml.openSession(megaRoot);
        eml.addSessionInfo("Component","(Java) New Analysis Engine: CV3CapabilityPhasing: getReportContent" );
        ReportContent reportContent = new ReportContent("");
        try{

            Text jumpLine = new Text("<br />",false);
            jumpLine.isHtml();
            List<AnalysisParameter> paramsList = null;
            // A null plan list selects the first branch below, where each capability supplies its
            // own plans.
            paramsList = map.get("D40EFFDE4DB74F7C");
            List<AnalysisParameter> objectsList = map.get("529055264DB01245");
            MegaCollection allMasterPlans = megaRoot.getSelection("");
            MegaCollection allCapabilities = megaRoot.getSelection("");
            // The Capability metaclass, whose ID is looked up among each supplied plan's plannable
            // metaclasses.
            MegaObject myCapabilitiesType = megaRoot.getObjectFromID("~IcfsZhjW9T90[Capability]");
            MegaCollection allPlannableClassOfCapability;
            if (paramsList != null) {
                for (AnalysisParameter analysisParameter : paramsList) {
                    ArrayList currentParam = analysisParameter.getValues();
                    for (Object planValue : currentParam) {
                        allPlannableClassOfCapability = ((MegaObject)planValue).getCollection("~ApqKKIt(D5gE[Plannable Meta;Classes]");
                        // The lookup by ID is tested with exists(), so plans that do not list
                        // Capability are dropped without a message.
                        MegaObject myResult = allPlannableClassOfCapability.get(myCapabilitiesType.getID());
                        if(myResult.exists()){
                            allMasterPlans.insert((MegaObject)planValue);
                        }
                    }
                }
            }
            // Every value of this parameter is treated as a capability to report on.
            for (AnalysisParameter analysisParameter2 : objectsList) {
                ArrayList currentParam2 = analysisParameter2.getValues();
                for (Object capability : currentParam2) {
                    allCapabilities.insert((MegaObject)capability);
                }
            }
            if (paramsList == null){
                // Collections are indexed from 1 to size, hence the inclusive bounds.
                for (int i = 1; i <= allCapabilities.size(); ++i) {
                    MegaObject currentPackage = allCapabilities.get(i);
                    MegaObjectProperty momp;
                    momp = new MegaObjectProperty(currentPackage.megaField(), "~Z20000000D60[Short Name]", false, "");
                    reportContent.addMegaObject(momp);
                    // allMasterPlans is emptied for each capability, so its charts include only
                    // its own plans.
                    allMasterPlans = megaRoot.getSelection("");
                    allMasterPlans.insert(currentPackage.getCollection("~uUfNA0MWAv80[NAF - All Strategic Master Plans]", "~Z20000000D60[Short Name]"));
                    // The "No master plan" message appears when this capability has no plan.
                    if (allMasterPlans.size() == 0) {
                        reportContent.addText(new Text("~nC34)6X(DT8K[No master plan]", true));
                    }
                    else {
                        MegaObject currentMasterPlan = null;
                        String masterPlanName = null;
                        String oleObjectPlace = null;
                        MegaObject plannableTypeClass = null;
                        MegaObject currentPlannable = null;
                        Boolean capabilityFound = false;
                        MegaObject myObject = null;
                       
                        //macro computing the master plan dates
                        MegaCOMObject macro = (MegaCOMObject)megaRoot.currentEnvironment().getMacro("~HkoGtVKPC9Z0[date computation for master plan]");
                        // Each plan gets its own dataset and dimension; for example, a capability
                        // with two plans yields two datasets and up to two charts.
                        for (int j = 1; j <= allMasterPlans.size(); ++j) { 
                            currentMasterPlan = allMasterPlans.get(j);
                            Dataset dataset = new Dataset("");
                            Dimension dimension = new Dimension("");
                            dataset.addDimension(dimension);
                            MegaCollection myCollection = megaRoot.getSelection("");
                            // Reset for each plan, so the choice to draw a chart depends only on
                            // this plan's time periods.
                            capabilityFound = false;
                            // Dates are recomputed only for plans not in read-only mode, and only
                            // when the generation mode is neither 1 nor 2; if the macro fails, the
                            // error is logged and the plan is still reported.
                            short mode = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
                            if ((false == GanttChartReport.isMasterPlanInReadOnlyMode(currentMasterPlan))
                                    && ((mode != 1) && (mode != 2)) ){
                                try {
                                    macro.invokeMethod("DatesComputing",new Object[]{currentMasterPlan});
                                } catch (Exception ex) {
                                    eml.logMessage("Dates Computing failed:");
                                    eml.logMessage(ex.toString());
                                    eml.logError(ex);
                                }
                            }
                            MegaObjectProperty masterPlanProperty = new MegaObjectProperty(currentMasterPlan.megaField(), "~Z20000000D60[Short Name]");
                            // Items go into the dimension in a fixed order: the plan, its
                            // milestones, its time periods, its plannable types, and last the
                            // capability.
                            dimension.addItem(masterPlanProperty);
                            MegaCollection allPlannableOfMasterPlan = currentMasterPlan.getCollection("~(mag4qg0Aj40[IT Planning - List Of Planable Types For Master Plan Wizard]");
                            
                            // The plannable types are gathered into a separate selection here and
                            // added to the dimension only after the milestones and time periods.
                            for (int k = 1; k <= allPlannableOfMasterPlan.size(); ++k) {
                                plannableTypeClass = allPlannableOfMasterPlan.get(k);
                                myCollection.insert(plannableTypeClass);
                            }
                            MegaCollection ownedMilestones = currentMasterPlan.getCollection("~2mdl)LY)7rj0[Owned Milestone]");
                            for (int l = 1; l <= ownedMilestones.size(); ++l) {
                                MegaObject currentMilestone = ownedMilestones.get(l);
                                MegaObjectProperty milestoneProperty = new MegaObjectProperty(currentMilestone.megaField(), "~Z20000000D60[Short Name]");
                                dimension.addItem(milestoneProperty);
                            }
                            MegaCollection ownedTimePeriod = currentMasterPlan.getCollection("~jBkX7VOo5b20[Time Period]");
                            for (int m = 1; m <= ownedTimePeriod.size(); ++m) {
                                MegaObject currentTimePeriod = ownedTimePeriod.get(m);
                                // Only the first object valid within each period is checked, and
                                // the plan counts as holding a capability if any period passes.
                                // For example, a period whose valid objects are an application
                                // followed by a capability does not set the flag.
                                if(currentTimePeriod.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").size() != 0){
                                    if(currentTimePeriod.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").get(1).getType(null).getClassObject().sameID("~IcfsZhjW9T90[Capability]")){
                                        capabilityFound = true;
                                    }
                                }
                                                                        
                                MegaObjectProperty timePeriodProperty = new MegaObjectProperty(currentTimePeriod.megaField(), "~Z20000000D60[Short Name]");
                                dimension.addItem(timePeriodProperty);
                            }
                            for (int n = 1; n <= myCollection.size(); ++n) {
                                currentPlannable = myCollection.get(n);
                                MegaObjectProperty plannableProperty = new MegaObjectProperty(currentPlannable.megaField(), "~Z20000000D60[Short Name]");
                                dimension.addItem(plannableProperty);
                            }
                            MegaObjectProperty packageProperty = new MegaObjectProperty(currentPackage.megaField(), "~Z20000000D60[Short Name]");
                            dimension.addItem(packageProperty);
                            // addDataset returns the index that the view uses to refer to this
                            // dataset.
                            int count = reportContent.addDataset(dataset);
                            View view = new View(count);
                            // Every view asks for conflicts to be displayed and uses the
                            // capability phasing renderer.
                            view.addParameter("Display of Conflicts", "Yes");
                            view.addRenderer("~DTcVQMDyDzMJ[capabilityphasing]");
                            // When a capability is found, the chart is shown. It is headed by the
                            // plan name if this capability has more than one plan; with a single
                            // plan, it is preceded by a line break in mode 3.
                            if(capabilityFound){
                                if (allMasterPlans.size() > 1) {
                                    String myTXT = currentMasterPlan.getProp("~Z20000000D60[Short Name]");
                                    reportContent.addText(new Text(myTXT,false));
                                }
                                else if(mode == 3){
                                    reportContent.addText(jumpLine);
                                }
                                reportContent.addView(view);
                            }else{
                                // If no time period holds a capability, only the plan name and a
                                // message are written; the dataset added above still stays in the
                                // content.
                                String myTXT = currentMasterPlan.getProp("~Z20000000D60[Short Name]");
                                reportContent.addText(new Text(myTXT,false));
                                reportContent.addText(new Text("~1OrbPa90EXDF[There is no capability in the master plan.]", true));  
                            }
                        }
                        // Released only on the path where the macro was fetched; a capability
                        // without plans never fetches it.
                        macro.release();
                    }
                }
            }
            else{
                // In this branch, allMasterPlans was filled once from the parameter and is never
                // reset. Every capability therefore shows the same plans, and its datasets differ
                // only in the final capability item.
                for (int i = 1; i <= allCapabilities.size(); i++) {
                    MegaObject currentPackage = allCapabilities.get(i);
                    MegaObjectProperty momp =  new MegaObjectProperty(currentPackage.megaField(), "~Z20000000D60[Short Name]", false, "");
                    reportContent.addMegaObject(momp);
                    // This collection is empty when no supplied plan lists Capability among its
                    // plannable metaclasses; every capability then gets the no-plan message.
                    if (allMasterPlans.size() == 0) {
                        reportContent.addText(new Text("~nC34)6X(DT8K[No master plan]", true));
                    }
                    else {
                        MegaObject currentMasterPlan = null;
                        String masterPlanName = null;
                        String oleObjectPlace = null;
                        MegaObject plannableTypeClass = null;
                        MegaObject currentPlannable = null;
                        Boolean capabilityFound = false;
                       
                        //macro computing the master plan dates
                        MegaCOMObject macro = (MegaCOMObject)megaRoot.currentEnvironment().getMacro("~HkoGtVKPC9Z0[date computation for master plan]");
                        for (int j = 1; j <= allMasterPlans.size(); ++j) { 
                            currentMasterPlan = allMasterPlans.get(j);
                            Dataset dataset = new Dataset("");
                            Dimension dimension = new Dimension("");
                            dataset.addDimension(dimension);
                            MegaCollection myCollection = megaRoot.getSelection("");
                            capabilityFound = false;
                            short mode = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
                            if ((false == GanttChartReport.isMasterPlanInReadOnlyMode(currentMasterPlan))
                                    && ((mode != 1) && (mode != 2)) ){
                                try {
                                    macro.invokeMethod("DatesComputing",new Object[]{currentMasterPlan});
                                } catch (Exception ex) {
                                    eml.logMessage("Dates Computing failed:");
                                    eml.logMessage(ex.toString());
                                    eml.logError(ex);
                                }
                            }
                            MegaObjectProperty masterPlanProperty = new MegaObjectProperty(currentMasterPlan.megaField(), "~Z20000000D60[Short Name]");
                            dimension.addItem(masterPlanProperty);
                            MegaCollection allPlannableOfMasterPlan = currentMasterPlan.getCollection("~(mag4qg0Aj40[IT Planning - List Of Planable Types For Master Plan Wizard]");
                            
                            for (int k = 1; k <= allPlannableOfMasterPlan.size(); ++k) {
                                plannableTypeClass = allPlannableOfMasterPlan.get(k);
                                myCollection.insert(plannableTypeClass);
                            }
                            MegaCollection ownedMilestones = currentMasterPlan.getCollection("~2mdl)LY)7rj0[Owned Milestone]");
                            for (int l = 1; l <= ownedMilestones.size(); ++l) {
                                MegaObject currentMilestone = ownedMilestones.get(l);
                                MegaObjectProperty milestoneProperty = new MegaObjectProperty(currentMilestone.megaField(), "~Z20000000D60[Short Name]");
                                dimension.addItem(milestoneProperty);
                            }
                            MegaCollection ownedTimePeriod = currentMasterPlan.getCollection("~jBkX7VOo5b20[Time Period]");
                            // Here the time period is added to the dimension before the capability
                            // test, which leaves the dimension's items and their order unchanged.
                            for (int m = 1; m <= ownedTimePeriod.size(); ++m) {
                                MegaObject currentTimePeriod = ownedTimePeriod.get(m);
                                MegaObjectProperty timePeriodProperty = new MegaObjectProperty(currentTimePeriod.megaField(), "~Z20000000D60[Short Name]");
                                dimension.addItem(timePeriodProperty);
                                if(currentTimePeriod.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").size() != 0){
                                    if(currentTimePeriod.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").get(1).getType(null).getClassObject().sameID("~IcfsZhjW9T90[Capability]")){
                                        
                                        capabilityFound = true;
                                    }
                                }
                            }
                            
                            for (int n = 1; n <= myCollection.size(); ++n) {
                                currentPlannable = myCollection.get(n);
                                MegaObjectProperty plannableProperty = new MegaObjectProperty(currentPlannable.megaField(), "~Z20000000D60[Short Name]");
                                dimension.addItem(plannableProperty);
                            }
                            MegaObjectProperty packageProperty = new MegaObjectProperty(currentPackage.megaField(), "~Z20000000D60[Short Name]");
                            dimension.addItem(packageProperty);
                            int count = reportContent.addDataset(dataset);
                            View view = new View(count);
                            view.addParameter("Display of Conflicts", "Yes");
                            view.addRenderer("~DTcVQMDyDzMJ[capabilityphasing]");
                            // The choice between chart and message follows the same rules as the
                            // first branch.
                            if(capabilityFound){
                                if (allMasterPlans.size() > 1) {
                                    String myTXT = currentMasterPlan.getProp("~Z20000000D60[Short Name]");
                                    reportContent.addText(new Text(myTXT,false));
                                }
                                else if(mode == 3){
                                    reportContent.addText(jumpLine);
                                }
                                reportContent.addView(view);
                            }else{
                                String myTXT = currentMasterPlan.getProp("~Z20000000D60[Short Name]");
                                reportContent.addText(new Text(myTXT,false));
                                reportContent.addText(new Text("~1OrbPa90EXDF[There is no capability in the master plan.]", true));  
                            }
                        }
                    macro.release(); 
                    }
                }
            }
            // The session is closed here on success and in the catch block on failure.
            eml.closeSession();
        }catch(Exception e){
                eml.logMessage("Report generation failed:");
                eml.logMessage(e.toString());
                eml.logError(e);
                eml.closeSession();
        }
        return reportContent;
    }
}
