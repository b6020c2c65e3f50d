/*
 * Turns a list of action plans into a one-dimension dataset of percentages, with one entry for
 * each action plan nature that occurs at least once. The constructor runs natureChart once, and
 * levelCount first tallies each plan's nature code into the instance counters. Each non-zero
 * counter then becomes a value keyed "1", "2", … in a fixed order, with a matching label added to
 * the dimension at the same position. getDataSet returns the filled dataset.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.api.MegaObject;

import java.util.List;

public class NatureView {
	// GUID
    private final String idNature = "~6rbTOCOfELAG[Action Plan Nature]";
    private final String idAudit = "~5qbTHJOfEbQG[actionPlanNature - Audit Recommandation]";
    private final String idControlPerformance = "~ZrbTiJOfEnUG[actionPlanNature - Control Performance Improvement]";
    private final String idControlRelevance = "~lsbT)JOfEHYG[actionPlanNature - Control Relevance Improvement]";
    private final String idEventImpact = "~2qbTPKOfEnbG[actionPlanNature - Event Impact Reducing]";
    private final String idEventLikelihood = "~GrbTlKOfEHfG[actionPlanNature - Event Likelihood Reducing]";
    private final String idGeneric = "~8rbT4IOfEbJG[actionPlanNature - Generic]";
    private final String idIT = "~WsbT7LOfEniG[actionPlanNature - IT Improvement]";
    private final String idKRI = "~gtbTOLOfEHmG[actionPlanNature - KRI threshold Limits]";
    private final String idObjective = "~(qbTqLOfEnpG[actionPlanNature - Objective Management]"; 
    private final String idProcess = "~8sbT6MOfEHtG[actionPlanNature - Process Improvement]";
    private final String idProject = "~CtbTIMOfEnwG[actionPlanNature - Project Management]";  
    private final String idRFC = "~GqbTUMOfEH(G[actionPlanNature - RFC Management]";   
    private final String idRiskImpact = "~TrbToMOfEn1H[actionPlanNature - Risk Impact Reducing]";
	private final String idRiskLikelihood = "~usbT9NOfE16H[actionPlanNature - Risk Likelihood Reducing]";
    
    /**
     * Per-nature tallies filled by levelCount; they start at zero and are only read after every
     * plan has been counted.
     */
    private int nbrAudit = 0, nbrControlP = 0, nbrControlR = 0, nbrEventI = 0, nbrEventL = 0, nbrGeneric = 0, nbrIT = 0, nbrKRI = 0,
    		nbrObjective = 0, nbrProcess = 0, nbrProject = 0, nbrRFC = 0, nbrRiskI =0, nbrRiskL=0;
    /**
     * Created with the instance and filled once by the constructor, so each NatureView describes
     * exactly one list.
     */
    private Dataset dataSet = new Dataset("");
 
	public Dataset getDataSet() {

		return dataSet;
		
	}
	
	NatureView(List<MegaObject> objects) {
		natureChart(objects);
		
	}
	

    
    private void natureChart(List<MegaObject> objects) {

    	
    	// Held as a double so that counter/total below is floating-point division: 3 audit plans
    	// out of 8 gives 37.5 rather than 0. Plans whose nature code levelCount does not match
    	// still count here, so the percentages can sum to less than 100.
    	double nbrActionPlan = objects.size();
    	
    	Dimension d = new Dimension("");
    	dataSet.addDimension(d);
		    	
    	for(MegaObject object : objects) {
    	
    		this.levelCount(object);
    	
    	}    	
    	
    	// Running key for the dataset items: i++ + "" yields the current value as a string before
    	// incrementing, so the first nature present gets "1" and the next "2", with no gaps for
    	// skipped natures.
    	int i =1;
    	
    	// Each value and its label are added as a pair in the same branch, since item n of the
    	// dimension labels the value keyed n. A nature with a zero count adds neither, and the
    	// order of these blocks sets the display order, with control relevance before control
    	// performance.
    	if((nbrAudit != 0)&&(nbrActionPlan != 0))
    	{
    		// With 10 plans of which 2 are audit, this stores Value(20.0) under key "1".
    		dataSet.addItem(new Value (nbrAudit/nbrActionPlan*100), i+++"");
    		d.addItem(new MegaObjectProperty(this.idAudit,"~H3l5fU1F3n80[Value Name]"));
    	}
    	if((nbrControlR != 0)&&(nbrActionPlan != 0))
    	{	
	    	dataSet.addItem(new Value (nbrControlR/nbrActionPlan*100), i+++"");
	    	d.addItem(new MegaObjectProperty(this.idControlRelevance,"~H3l5fU1F3n80[Value Name]"));
	    }
    	if((nbrControlP != 0)&&(nbrActionPlan != 0))
    	{	
    		dataSet.addItem(new Value (nbrControlP/nbrActionPlan*100), i+++"");
    		d.addItem(new MegaObjectProperty(this.idControlPerformance,"~H3l5fU1F3n80[Value Name]"));
    	}
    	if((nbrEventI != 0)&&(nbrActionPlan != 0))
    	{	
    		dataSet.addItem(new Value (nbrEventI/nbrActionPlan*100), i+++"");
    		d.addItem(new MegaObjectProperty(this.idEventImpact,"~H3l5fU1F3n80[Value Name]"));
    	}	
    	if((nbrEventL != 0)&&(nbrActionPlan != 0))
    	{	
    		dataSet.addItem(new Value (nbrEventL/nbrActionPlan*100), i+++"");
    		d.addItem(new MegaObjectProperty(this.idEventLikelihood,"~H3l5fU1F3n80[Value Name]"));
    	}	
    	if((nbrGeneric != 0)&&(nbrActionPlan != 0)) 
    	{	
    		dataSet.addItem(new Value (nbrGeneric/nbrActionPlan*100), i+++"");
    		d.addItem(new MegaObjectProperty(this.idGeneric,"~H3l5fU1F3n80[Value Name]"));
    	
    	}
    	if((nbrIT != 0)&&(nbrActionPlan != 0)) 
    	{	
    		dataSet.addItem(new Value (nbrIT/nbrActionPlan*100), i+++"");
    		d.addItem(new MegaObjectProperty(this.idIT,"~H3l5fU1F3n80[Value Name]"));
    	}
    	if((nbrKRI != 0)&&(nbrActionPlan != 0))
    	{	
    		dataSet.addItem(new Value (nbrKRI/nbrActionPlan*100), i+++"");
    		d.addItem(new MegaObjectProperty(this.idKRI,"~H3l5fU1F3n80[Value Name]"));
    	}
    	if((nbrObjective != 0)&&(nbrActionPlan != 0))
    	{	
    		dataSet.addItem(new Value (nbrObjective/nbrActionPlan*100), i+++"");
    		d.addItem(new MegaObjectProperty(this.idObjective,"~H3l5fU1F3n80[Value Name]"));
    	}
    	if((nbrProcess != 0)&&(nbrActionPlan != 0))
    	{	
    		dataSet.addItem(new Value (nbrProcess/nbrActionPlan*100), i+++"");
    		d.addItem(new MegaObjectProperty(this.idProcess,"~H3l5fU1F3n80[Value Name]"));
    	}
    	if((nbrProject != 0)&&(nbrActionPlan != 0))
    	{	
    		dataSet.addItem(new Value (nbrProject/nbrActionPlan*100), i+++"");
    		d.addItem(new MegaObjectProperty(this.idProject,"~H3l5fU1F3n80[Value Name]"));
    	}
    	if((nbrRFC != 0)&&(nbrActionPlan != 0))
    	{
			dataSet.addItem(new Value (nbrRFC/nbrActionPlan*100), i+++"");
			d.addItem(new MegaObjectProperty(this.idRFC,"~H3l5fU1F3n80[Value Name]"));
		}
    	
    	if((nbrRiskI != 0)&&(nbrActionPlan != 0))
    	{
			dataSet.addItem(new Value (nbrRiskI/nbrActionPlan*100), i+++"");
			d.addItem(new MegaObjectProperty(this.idRiskImpact,"~H3l5fU1F3n80[Value Name]"));
		}
    	
    	if((nbrRiskL != 0)&&(nbrActionPlan != 0))
    	{
			dataSet.addItem(new Value (nbrRiskL/nbrActionPlan*100), i+++"");
			d.addItem(new MegaObjectProperty(this.idRiskLikelihood,"~H3l5fU1F3n80[Value Name]"));
		}

    }
    		
    /**
     * Matches the nature property against exact, case-sensitive codes and increments the first
     * matching counter. Each branch reads the property again, and a code outside this list leaves
     * every counter unchanged.
     */
    private void levelCount (MegaObject object) {
    	
    	// A plan with nature "PI" fails the nine earlier comparisons and adds one to nbrProcess.
    	if(object.getProp(this.idNature).equals("A")) {
    		
    		nbrAudit = nbrAudit+1;
    	}
    	
    	else if(object.getProp(this.idNature).equals("CPI")) {
    		
    		nbrControlP = nbrControlP+1;
    	}
    	
    	else if(object.getProp(this.idNature).equals("CRI")) {
    		
    		nbrControlR = nbrControlR+1;
    	}
    	
    	else if(object.getProp(this.idNature).equals("EIR")) {
    		
    		nbrEventI = nbrEventI+1;
    	}
    	
    	else if(object.getProp(this.idNature).equals("ELR")) {
    		
    		nbrEventL = nbrEventL+1;
    	}
    	
    	else if(object.getProp(this.idNature).equals("G")) {
    		
    		nbrGeneric = nbrGeneric+1;
    	}
    	
    	else if(object.getProp(this.idNature).equals("ITI")) {
    		
    		nbrIT = nbrIT+1;
    	}
    	
    	else if(object.getProp(this.idNature).equals("KRI")) {
    		
    		nbrKRI = nbrKRI+1;
    	}
 
    	else if(object.getProp(this.idNature).equals("OM")) {
    		
    		nbrObjective = nbrObjective+1;
    	}
    	
    	else if(object.getProp(this.idNature).equals("PI")) {
    	
    		nbrProcess = nbrProcess+1;}
    	
    	else if(object.getProp(this.idNature).equals("PM")) { 
    		
    		nbrProject = nbrProject+1; }
    	
    	else if(object.getProp(this.idNature).equals("RFC")) {
    		
    		nbrRFC = nbrRFC+1; }
    	
    	else if(object.getProp(this.idNature).equals("RIR")) {
    		
    		nbrRiskI = nbrRiskI+1; }
    	
    	else if(object.getProp(this.idNature).equals("RLR")) {
    		
    		nbrRiskL = nbrRiskL+1; }
    	
    	
    	
    	
}
}
