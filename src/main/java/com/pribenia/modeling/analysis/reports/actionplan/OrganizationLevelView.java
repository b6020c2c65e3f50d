/*
 * Computes the percentage of action plans at the global and at the local organizational level and
 * exposes them as a one-dimension dataset. The constructor counts each plan's level code through
 * levelCount. It then always writes two values, global under key "1" and local under key "2", each
 * labelled in the same order.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.api.MegaObject;

import java.util.List;

public class OrganizationLevelView {
	// GUID
    private final String idOrgLevel = "~ZrbTVuOfEHAJ[Organizational Level]";
    private final String idOrgLevelLocal = "~MqJmd1DtEnv6[org - Local] ";
    private final String idOrgLevelGlobal = "~qsJm)0DtE9s6[org - Global]";
  
    private int nbrGlobalLevel = 0;
    private int nbrLocalLevel = 0;
    private Dataset dataSet = new Dataset("");
 
	public Dataset getDataSet() {

		return dataSet;
		
	}
	
	public OrganizationLevelView(List<MegaObject> objects) {
		orgLevelChart(objects);
		
	}
	

    
    private void orgLevelChart(List<MegaObject> objects) {

    	
    	// Clamping to 1 keeps an empty list from dividing by zero, and both values are then 0.
    	// With 4 plans, 3 "GLO" and 1 "LOC", the values are 75.0 and 25.0; other codes are ignored
    	// but still counted in the total.
    	double nbrActionPlan = Math.max(1, objects.size());
    	
    	Dimension d = new Dimension("");
    	dataSet.addDimension(d);
		    	
    	for(MegaObject object : objects) {
    	
    		this.levelCount(object);
    	
    	}
    	
    	
    	dataSet.addItem(new Value (nbrGlobalLevel/nbrActionPlan*100), "1");
    	d.addItem(new MegaObjectProperty(this.idOrgLevelGlobal,"~H3l5fU1F3n80[Value Name]"));
    	dataSet.addItem(new Value (nbrLocalLevel/nbrActionPlan*100), "2");
    	d.addItem(new MegaObjectProperty(this.idOrgLevelLocal,"~H3l5fU1F3n80[Value Name]"));

    }
    		
    private void levelCount (MegaObject object) {
    	
    	if(object.getProp(this.idOrgLevel).equals("GLO")) {
    		
    		nbrGlobalLevel = nbrGlobalLevel+1;
    	}
    	
    	else if(object.getProp(this.idOrgLevel).equals("LOC")) {
    		
    		nbrLocalLevel = nbrLocalLevel+1;
    	}
   	
}
}
