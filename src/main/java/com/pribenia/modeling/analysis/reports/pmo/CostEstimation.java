package com.pribenia.modeling.analysis.reports.pmo;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.IOException;
import java.util.Date;

/**
 * Implement the cost estimation function in 4 cases: 
 *    cost nature is empty and cost type is empty => estimate all cost objects 
 *    cost nature is empty and cost type is not empty => estimate the cost objects related to the selected cost type 
 *    cost nature is not empty and cost type is empty => estimate the cost objects related to the selected cost nature 
 *    cost nature is not empty and cost type is not empty => estimate the cost objects related to the selected cost nature and cost type
 */

public class CostEstimation {


	private final String idCostLine = "~6XLcIdveFzQI[Cost Line]";
	private final String idCostType = "~FcoX8tueFvaI[Cost Type]";
	private final String idCostNature = "~rboX4tueFXZI[Cost Nature]";
	private final String idFormula = "~1YLcazveF5bI[Cost Formula]";
	private final String idFormulaMacro = "~0ZLczzveFTdI[Macro]";
	private MegaRoot root;


	/**
	 * Must stay equal to the number of parameters of InvokeOnObject (7).
	 */
	public int InvokeArgCount() {

		return 7;
	}

	/**
	 * Returns 0 when either phase date is missing. costNature and costType must not be null, and
	 * an empty string means no filter on that attribute.
	 */
	public  double InvokeOnObject(MegaObject object, MegaCollection costResources, Date startPhase, Date finishPhase, String costNature, String costType, Integer costIndex) throws IOException{
		if(startPhase == null || finishPhase == null)
			return 0;
		double estimatedCost = 0;
		MegaCollection allCostObject ;
		// Must be set before selectCostObject, which reads the root field.
		root = object.getRoot();

		if(costNature.equals("") && costType.equals("")){
			allCostObject = costObjectAll(object);

		}
		else if (costNature.equals("") && !costType.equals("")){
			allCostObject = costObjectByType(object, costType);

		}
		else if (!costNature.equals("") && costType.equals("")){
			allCostObject = costObjectByNature(object, costNature);

		}
		else 
			allCostObject = selectCostObject(object, costNature, costType);
		
		estimatedCost = estimateCost(allCostObject, costResources, startPhase, finishPhase, costIndex);
		return estimatedCost;
	}

	/**
	 * Each cost line uses the first Macro of its first Cost Formula, and lines without a formula
	 * add nothing. The macro must return a Double. costIndex is passed as an extra argument only
	 * when it is not null.
	 */
	private double estimateCost(MegaCollection allCostObject, MegaCollection costResources, Date startPhase, Date finishPhase, Integer costIndex ){
		double estimatedCost = 0;
		for (Object costObj : allCostObject)
		{
			double costLineValue = 0;

			if(((MegaObject)costObj).getCollection(idFormula).size()>0){
			MegaObject costFormula =  ((MegaObject)costObj).getCollection(idFormula).get(1);

				if( costIndex!= null){
					String formulaMacro = costFormula.getCollection(idFormulaMacro).get(1).megaField();
					costLineValue =  (Double) ((MegaObject)costObj).callFunction(formulaMacro, costResources, startPhase, finishPhase, costIndex);
					estimatedCost = estimatedCost + costLineValue;
				}
				else{

					String formulaMacro = costFormula.getCollection(idFormulaMacro).get(1).megaField();
					costLineValue =  (Double) ((MegaObject)costObj).callFunction(formulaMacro, costResources, startPhase, finishPhase);
					estimatedCost = estimatedCost + costLineValue;
				}
			}
		}
		return estimatedCost;
	}

	private MegaCollection selectCostObject(MegaObject object, String costNature, String costType ){
		// An empty selection serves as a fresh collection to gather the matching cost lines.
		MegaCollection allCostObject = root.getSelection("");
		MegaCollection allCostLines = object.getCollection(idCostLine);
		for (Object obj : allCostLines)
		{
			if((((MegaObject)obj).getProp(idCostType)).equals(costType))
			{
				if((((MegaObject)obj).getProp(idCostNature)).equals(costNature))
					allCostObject.insert((MegaObject)obj);
			}
		}
		

		return allCostObject;

	}

	private MegaCollection costObjectByType(MegaObject object, String costType ){
		MegaCollection allCostObject = object.getRoot().getSelection("");
		MegaCollection allCostLines = object.getCollection(idCostLine);
		for (Object obj : allCostLines)
		{
			if((((MegaObject)obj).getProp(idCostType)).equals(costType))
				allCostObject.insert((MegaObject)obj);
		}
		return allCostObject;

	}

	private MegaCollection costObjectByNature(MegaObject object, String costNature ){
		MegaCollection allCostObject = object.getRoot().getSelection("");
		MegaCollection allCostLines = object.getCollection(idCostLine);
		for (Object obj : allCostLines)
		{
			if((((MegaObject)obj).getProp(idCostNature)).equals(costNature))
				allCostObject.insert((MegaObject)obj);
		}
		return allCostObject;
	}
	
	private MegaCollection costObjectAll( MegaObject object ){
		// Returns the cost line collection itself rather than a selection.
		MegaCollection allCostObject = object.getCollection(idCostLine);
		return allCostObject;
	}
}
