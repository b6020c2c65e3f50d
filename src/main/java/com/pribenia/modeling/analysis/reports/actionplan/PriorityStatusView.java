/*
 * Counts action plans by priority code and turns the counts into a four-item percentage dataset,
 * with a drill-down list of plan identifiers for each item. The constructor seeds each drill-down
 * buffer with a fixed prefix and then calls priorityChart. priorityChart runs priorityCount over
 * every plan to fill the counters and buffers, and only then reads them to build the values. The
 * dataset is complete once construction returns, and getDataSet only hands it back.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.api.MegaObject;

import java.util.List;

/**
 * this class is a Chart creator. it provides the set of visualized data.
 */
public class PriorityStatusView{
	
	private final String idPriority = "~ltbTbFPfEnLL[Action Plan Priority]";
	private final String idStatusCritical = "~csbTNGPfE1UL[actionPlanPriority - Critical]";
	private final String idStatusHigh = "~yqbTnFPfErPL[actionPlanPriority - High]";
	private final String idStatusMedium = "~ctbTUGPfEXXL[actionPlanPriority - Medium]";
	private final String idStatusLow = "~eqbTeGPfE1bL[actionPlanPriority - Low]";
	
	/**
	 * These counters and the drill-down buffers below are filled only by priorityCount and read
	 * once by priorityChart, so each instance reflects the single list passed to its constructor.
	 */
	private int nbrCriticalStatus = 0;
	private int nbrHighStatus = 0; 
	private int nbrMediumStatus = 0;
	private int nbrLowStatus = 0;
	
	private final String idActionPLan = "60XGQBKfE9qO:";
	
	private StringBuffer CriticalDrillDown;
	private StringBuffer HighDrillDown;
	private StringBuffer MediumDrillDown;
	private StringBuffer LowDrillDown;
	
	private Dataset dataSet = new Dataset("");
	
	public PriorityStatusView(List<MegaObject> ActionPlanlist){
		
		this.CriticalDrillDown = new StringBuffer(idActionPLan);
		this.HighDrillDown = new StringBuffer(idActionPLan);
		this.MediumDrillDown = new StringBuffer(idActionPLan);
		this.LowDrillDown = new StringBuffer(idActionPLan);
		
		this.priorityChart(ActionPlanlist);
		
	}

	public Dataset getDataSet() {
		return dataSet;
	}

	private void priorityChart(List<MegaObject> ActionPlanlist){
		
		// With an empty list the divisor is 1, so all four values come out as 0.0 instead of
		// dividing by zero.
		int nbrAp = Math.max(ActionPlanlist.size(), 1); //represent 100%
		
		Dimension dim = new Dimension("") ; 
		dataSet.addDimension(dim);

		for (final MegaObject ActionPlan : ActionPlanlist){
			this.priorityCount(ActionPlan);
		}
		// Example: 8 plans with 2 critical give 2 / 8.0 * 100 = 25.0; the cast keeps the division
		// from being integer division.
		final Value criticalKpiValue = new Value((nbrCriticalStatus / (double) nbrAp)*100); /*Add Critical kpi value*/
		// Drops the trailing comma that priorityCount leaves after the last identifier it
		// appended.
		CriticalDrillDown = CriticalDrillDown.deleteCharAt(CriticalDrillDown.length()-1);
		criticalKpiValue.getItemRenderer().addParameter("drilldown", CriticalDrillDown.toString());
		// Keys "1" to "4" are added in the same order as the names on dim, which pairs each value
		// with its label.
		dataSet.addItem(criticalKpiValue , "1") ; 
		dim.addItem(new MegaObjectProperty(idStatusCritical, "~H3l5fU1F3n80[Value Name]")); /*Add Critical value Name*/
		
		final Value highKpiValue = new Value((nbrHighStatus / (double) nbrAp)*100); /*Add High kpi value*/
		HighDrillDown = HighDrillDown.deleteCharAt(HighDrillDown.length()-1);
		highKpiValue.getItemRenderer().addParameter("drilldown", HighDrillDown.toString());
		dataSet.addItem(highKpiValue, "2") ; 
		dim.addItem(new MegaObjectProperty(idStatusHigh, "~H3l5fU1F3n80[Value Name]")); /*Add High value Name*/	
		
		final Value mediumKpiValue = new Value((nbrMediumStatus / (double) nbrAp)*100); /*Add Medium kpi value*/
		MediumDrillDown = MediumDrillDown.deleteCharAt(MediumDrillDown.length()-1);
		mediumKpiValue.getItemRenderer().addParameter("drilldown", MediumDrillDown.toString());
		dataSet.addItem(mediumKpiValue, "3") ; 
		dim.addItem(new MegaObjectProperty(idStatusMedium, "~H3l5fU1F3n80[Value Name]")); /*Add Medium value Name*/	
		
		final Value lowKpiValue = new Value((nbrLowStatus / (double) nbrAp)*100); /*Add Low kpi value*/
		LowDrillDown = LowDrillDown.deleteCharAt(LowDrillDown.length()-1);
		lowKpiValue.getItemRenderer().addParameter("drilldown", LowDrillDown.toString());
		dataSet.addItem(lowKpiValue, "4") ; 
		dim.addItem(new MegaObjectProperty(idStatusLow, "~H3l5fU1F3n80[Value Name]")); /*Add Low value Name*/	
		
	}
	
	private void priorityCount(MegaObject ActionPlan){
		// Only the codes C, H, M and L are counted; any other priority value falls through, so the
		// four percentages can total less than 100.
		if(ActionPlan.getProp(idPriority).equals("C")){
			nbrCriticalStatus++;
			// Each match appends the plan's identifier followed by a comma, building a
			// comma-separated list after the prefix.
			CriticalDrillDown.append(ActionPlan.megaUnnamedField() + ",");
		}else if(ActionPlan.getProp(idPriority).equals("H")){
			nbrHighStatus++;
			HighDrillDown.append(ActionPlan.megaUnnamedField() + ",");
		}else if(ActionPlan.getProp(idPriority).equals("M")){
			nbrMediumStatus++;
			MediumDrillDown.append(ActionPlan.megaUnnamedField() + ",");
		}else if(ActionPlan.getProp(idPriority).equals("L")){
			nbrLowStatus++;
			LowDrillDown.append(ActionPlan.megaUnnamedField() + ",");
		}
	}
}
