/*
 * Counts action plans by origin code and exposes the raw counts, not percentages, as a
 * two-dimension dataset. The constructor calls the list overload of origin, which tallies each
 * plan through the single-object overload. It then emits one row for each origin seen at least
 * once. Rows are keyed "n,1" in a fixed order, with the label added to the row dimension just
 * before its value.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.api.MegaObject;

import java.util.List;

public class OriginView {
	// GUID
    private final String idOrigin = "~IqbTZwOfEvSJ[Action Plan Origin]";
    private final String idAudit = "~erbTtwOfEzWJ[actionPlanOrigin - Audit]";
    private final String idCompliance = "~2tbTPxOfETaJ[actionPlanOrigin - Compliance]"; 
    private final String idEvent = "~BqbTgxOfEzdJ[actionPlanOrigin - Event]"; 
    private final String idOther = "~ItbT7yOfEToJ[actionPlanOrigin - Other]"; 
    private final String idRFC = "~BsbTwxOfEzkJ[actionPlanOrigin - RFC]"; 
    private final String idRisk = "~ArbTnxOfEThJ[actionPlanOrigin - Risk]";
    
    /**
     * Per-origin tallies; codes other than those tested in origin(MegaObject) are not counted
     * anywhere.
     */
    private int nbrAudit = 0, nbrCompliance = 0, nbrEvent = 0, nbrOther = 0, nbrRFC = 0, nbrRisk = 0;
    private Dataset dataSet = new Dataset("");
 
	public Dataset getDataSet() {

		return dataSet;
		
	}
	
	OriginView(List<MegaObject> objects) {
		this.origin(objects);
		
	}
	

    private void origin(List<MegaObject> objects) { 

    	
    	Dimension dActionPlan = new Dimension("");		
    	Dimension dXMetrics = new Dimension("");
    	
    	dataSet.addDimension(dActionPlan);
    	dataSet.addDimension(dXMetrics);
		
		// The second dimension has a single column, so every value sits in column 1 and only the
		// row part of the key varies.
		dXMetrics.setSize(1);
		
    	for(MegaObject object : objects  ) {
   		
		this.origin(object);
    }
    	
    
    	// i+++","+1 reads as (i++) + "," + 1, so the first emitted origin gets "1,1" and the next
    	// "2,1". With only 2 audit and 5 risk plans, the rows are audit "1,1" with value 2 and
    	// risk "2,1" with value 5.
    	int i=1;
    	
    	if(nbrAudit != 0){
    		dActionPlan.addItem(new MegaObjectProperty(this.idAudit,"~H3l5fU1F3n80[Value Name]"));
    		dataSet.addItem(new Value (nbrAudit), i+++","+1 );
    	}
    	if(nbrCompliance != 0){
    		dActionPlan.addItem(new MegaObjectProperty(this.idCompliance,"~H3l5fU1F3n80[Value Name]"));
    		dataSet.addItem(new Value (nbrCompliance), i+++","+1 );
    	}
    	if(nbrEvent != 0){
    		dActionPlan.addItem(new MegaObjectProperty(this.idEvent,"~H3l5fU1F3n80[Value Name]"));
    		dataSet.addItem(new Value (nbrEvent), i+++","+1 );
    	}
    	if(nbrOther != 0){
    		dActionPlan.addItem(new MegaObjectProperty(this.idOther,"~H3l5fU1F3n80[Value Name]"));
    		dataSet.addItem(new Value (nbrOther), i+++","+1 );
    	}
    	if(nbrRFC != 0){	
    		dActionPlan.addItem(new MegaObjectProperty(this.idRFC,"~H3l5fU1F3n80[Value Name]"));
    		dataSet.addItem(new Value (nbrRFC), i+++","+1 );
    	}
    	if(nbrRisk != 0) {
    		dActionPlan.addItem(new MegaObjectProperty(this.idRisk,"~H3l5fU1F3n80[Value Name]"));
    		dataSet.addItem(new Value (nbrRisk), i+++","+1 );
    	}
    		 
    }
    
   
    
    /**
     * Compares the origin property with exact codes and increments the first match. "RFC" is
     * tested before "R", but since each test checks the whole string for equality, the order does
     * not change which counter moves.
     */
    private void origin (MegaObject object) {
    	
    	if(object.getProp(this.idOrigin).equals("A")) {
    		
    		nbrAudit = nbrAudit + 1;
    	}
    	
    	else if(object.getProp(this.idOrigin).equals("C")) {
    		
    		nbrCompliance = nbrCompliance + 1;
    	}
    	
    	else if(object.getProp(this.idOrigin).equals("E")) {
    		
    		nbrEvent = nbrEvent + 1;
    	}
    	
    	else if(object.getProp(this.idOrigin).equals("O")) {
    		
    		nbrOther = nbrOther + 1;
    	}
    	
    	else if(object.getProp(this.idOrigin).equals("RFC")) {
    		
    		nbrRFC = nbrRFC + 1; 
    	}
    	
    	else if(object.getProp(this.idOrigin).equals("R")) {
    		
    		nbrRisk = nbrRisk + 1;	
    	}
    }
    
    
}
