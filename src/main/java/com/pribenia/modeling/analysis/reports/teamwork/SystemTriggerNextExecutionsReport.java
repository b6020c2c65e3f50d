/*
 * Lists up to 200 upcoming execution dates of a trigger as a two-column table of execution number
 * and formatted date. The trigger comes from the first analysis parameter, and its scheduling
 * expression is either read directly or produced from its scheduling object. A repository function
 * is then called repeatedly, each call fed the date and repeat number returned by the previous
 * one. The loop stops when the function reports no more executions or the row limit is reached.
 */
package com.pribenia.modeling.analysis.reports.teamwork;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaResources;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class SystemTriggerNextExecutionsReport implements AnalysisReport {

    /**
     * We display the next 200 execution date of a trigger.
     */
    private final static int MAXROWS = 200;
	
    /**
     * Get the GUI short name of a template
     * @param megaResources Resources associated to the Mega root
     * @param codeTemplate Input template
     * @return the template name as a text
     */
    private static Text getGuiNameFromCodeTemplate(MegaResources megaResources, String codeTemplate) {
    	// Resolves the template's GuiShortName, used as a column header.
    	String templateName = megaResources.name(codeTemplate, "GuiShortName");
    	return new Text(templateName, false);
    }
    
	@Override
	public ReportContent getReportContent(
			MegaRoot megaRoot, 
			Map<String, List<AnalysisParameter>> mapAnalysisParameters, 
			Object options) {

		MegaResources megaResources = megaRoot.currentEnvironment().resources();
		
		ReportContent reportContent = new ReportContent("");		
		
		// Takes the first parameter of whichever list the map's iterator yields first, so the map
		// must hold at least one non-empty list.
		AnalysisParameter oParameter = mapAnalysisParameters.values().iterator().next().get(0);		
        Dataset dataset = new Dataset("");
        Dimension dimCategory = new Dimension("");
		Dimension dimSerie = new Dimension("");        

        MegaObject moSystemTrigger = oParameter.getParameterObject();
        String strExpression = null;
    	// A System Trigger holds its expression as a property. Any other type takes the first
    	// element of its Scheduling collection and asks it to render itself as a string.
    	if (moSystemTrigger.getTypeObject().sameID("~LThjdchkEfXP[System Trigger]")) {
    		strExpression = moSystemTrigger.getProp("~iUhj4likEzJQ[Scheduling]");
    	} else {
    		// Scheduling trigger: Compute an expression from its scheduling
    		MegaCollection singlet = moSystemTrigger.getCollection("~e)PMRueCFbLR[Scheduling]", new Object[] {});
    		strExpression = (String) singlet.get(1).callFunction("~CGYo4iVuFz7S[ToString]", new Object[] {});
    	}
    		
        dataset.addDimension(dimCategory);
        dataset.addDimension(dimSerie);

        Boolean isLast = false;
        
        // Starts from the epoch date with repeat number 0. Each iteration replaces both with the
        // values the call returns, so the next call continues from the previous execution.
        Date dCurrentDate = new Date(0);
        Short nRepeatNumber = (short)0;
        int nExecution = 0;
        while (isLast == false && nExecution < MAXROWS) {
            MegaCOMObject mrScheduledTriggerBase = (MegaCOMObject)megaRoot.callFunction("~EM5uQHEcGvTL[ProcessNextScheduledDateTime.Method.Implementation]",new Object[] {strExpression, dCurrentDate, dCurrentDate, nRepeatNumber});
            isLast = (Boolean)mrScheduledTriggerBase.invokePropertyGet("NoMoreScheduled", new Object[] {});
            dCurrentDate = (Date)mrScheduledTriggerBase.invokePropertyGet("NextScheduledDateTime", new Object[] {});
            nRepeatNumber = (Short)mrScheduledTriggerBase.invokePropertyGet("RepeatNumber", new Object[] {});

            nExecution++;        
            
            String formattedDate = (String) megaRoot.callFunction("~qPOxU((5G1V7[DateTimeToString]", new Object[] {dCurrentDate, "yyyy/MM/dd HH:mm:ss (UTC)"});
            // The call that reports NoMoreScheduled contributes no row, even though its date was
            // formatted.
            if (!isLast) {
                dataset.addItem(new Text(Integer.toString(nExecution), false), nExecution + "," + (1));
                dataset.addItem(new Text(formattedDate, false), nExecution + "," + (2));            	
            }
        }
        // When the loop stopped on NoMoreScheduled, its last iteration added no row. Three dates
        // followed by the end signal give nExecution 4 and a size of 3; reaching MAXROWS without
        // the signal gives 200.
        dimCategory.setSize(isLast ? nExecution - 1 : nExecution);

        dimSerie.setSize(2);
        dimSerie.addItem(getGuiNameFromCodeTemplate(megaResources, "~LPTPyPMcG1)N[Execution Number]"));
        dimSerie.addItem(getGuiNameFromCodeTemplate(megaResources, "~wPTPGQMcG10O[Execution Date & Time]"));
        
        // Add the dataset to the report
        int nDataSetIndex = reportContent.addDataset(dataset);

        View view = new View(nDataSetIndex);
		view.addParameter("tabletitle", megaResources.name("~wPTPGQMcG10O[Execution Date & Time]", "GuiShortName"));
        view.addRenderer("~WCgdfMQqBzc1[table]");
        reportContent.addView(view);
        
        return reportContent;
    }
}
