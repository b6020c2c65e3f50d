/*
 * Builds a two-column Gantt dataset for the actions owned by the first existing action plan in the
 * given list. The constructor picks that plan and fetches its owned actions, ordered by a date
 * property. Only if that fetch returns a collection does it fill the dataset in ganttChart.
 * getDataSet then hands the dataset out, or returns null when no plan existed. Rows are actions,
 * the two columns are effective and planned periods, and each cell is keyed "row,column" counting
 * from 1.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ActionsGantt {
	// GUID
    private final String idEffectiveBeginPlan = "~esbTu)OfEbWK[Effective Begin Date]";
    private final String idRealEndPlan = "~ktbT40PfE9aK[Real End Date]";
    private final String idOwnedActions = "~ddFbuqPfEzpK[Owned Action] ";
    private final String idPlannedBegin = "~SqbTV)OfETPK[Planned Begin Date]";
    private final String idPlannedEnd = "~UrbTe)OfE1TK[Planned End Date]";
    private final String idEff = "~PezmWZCJFTkK[Effective Date]";
    private final String idPla = "~YezmmHCJFHcK[Planned Date]";
    
    /**
     * Sort key passed with "order" when fetching the owned actions, so the rows follow the order
     * of the collection.
     */
    private final String idActionPlannedBegin = "~SqbTV)OfETPK[gin Date]"; //tri
         
    private MegaCollection selectedActions;
    private Dataset dGantt;
    
    public ActionsGantt(List<MegaObject> selectedActionPlans){
    	
		
		// Only the first plan whose exists() is true is used, and the break after the fetch keeps
		// later plans from replacing the collection.
		for(MegaObject actionPlan : selectedActionPlans) {
			
				
			if(!actionPlan.exists()) {

				continue;

			}
			
			
			selectedActions = actionPlan.getCollection(this.idOwnedActions, "order",this.idActionPlannedBegin);			
			
		
			break;

		}
		if(this.selectedActions != null) {

			ganttChart();
		}

    }
    
    public Dataset getDataSet() {

		return this.dGantt;

	}
    
    private void ganttChart() {  
    	
    	// Lenient parsing lets out-of-range fields roll over, so a month of 13 moves into January
    	// of the following year instead of throwing.
    	final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		format.setLenient(true);
		
    	
    	
    	this.dGantt = new Dataset("");
    	 

		Dimension dActions = new Dimension("");
		Dimension dMilestones = new Dimension("");
		dActions.setSize(selectedActions.size());
		// Column 1 is the effective-date milestone and column 2 the planned one, in the order the
		// two items are added below, drawn with bar heights 15 and 25.
		dMilestones.setSize(2);
		this.dGantt.addDimension(dActions);
		this.dGantt.addDimension(dMilestones);  
		
		var effDate = new MegaObjectProperty(this.idEff,"~Z20000000D60[Short Name]");
		effDate.getItemRenderer().addParameter("barheight", "15"); 
		var plaDate = new MegaObjectProperty(this.idPla,"~Z20000000D60[Short Name]");
		plaDate.getItemRenderer().addParameter("barheight", "25");  
		dMilestones.addItem(effDate);
		dMilestones.addItem(plaDate);
		  
    	int i = 1;
    	for(Iterator iterator = selectedActions.iterator(); iterator.hasNext(); ) { 
    		MegaObject action = (MegaObject) iterator.next();
    		
    		String effS = action.getProp(this.idEffectiveBeginPlan);
    		String effE = action.getProp(this.idRealEndPlan);
    		String pS = action.getProp(this.idPlannedBegin);
    		String pE = action.getProp(this.idPlannedEnd);
    		// column 1: effective dates, column 2: planned dates
    		int j = 1;
    		// Both dates of a pair must be non-empty, or that cell is left out: for the third
    		// action with only planned dates, this adds just key "3,2". Because one try covers
    		// both pairs, an unparsable effective date also skips the planned pair.
    		try {
    				if((!(effS.equals("")))&&(!(effE.equals("")))) {
	    			Date effStart = format.parse(effS);
	    			java.util.Date effEnd = format.parse(effE);
	    			
	    			this.dGantt.addItem(new Value(effStart,effEnd), Integer.toString(i) + "," + Integer.toString(j));}
	    			j++;
    				if((!(pS.equals("")))&&(!(pE.equals("")))) {
	        			Date plannedStart = format.parse(pS);
	        			java.util.Date plannedEnd = format.parse(pE);
	        			
	        			this.dGantt.addItem(new Value(plannedStart,plannedEnd), Integer.toString(i) + "," + Integer.toString(j)); }
	        			
	    			
    		}catch (ParseException e) {
				// A parse failure is printed and the action keeps its row label.
				e.printStackTrace();
			}
    		dActions.addItem(new MegaObjectProperty(action.megaField(),"~Z20000000D60[Short Name]"));
    		i++; 
			
					 					
		}  
    }
}
