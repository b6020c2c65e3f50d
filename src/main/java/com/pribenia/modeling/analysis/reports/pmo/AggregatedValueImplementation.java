/*
 * Computes one aggregated value for an aggregation relation whose source is a portfolio and whose
 * target is a criterion, and appends it as text to the caller's buffer. getAttributeValue gathers
 * numbers through getValues from the portfolio's sub portfolios and owned initiatives. It then
 * reduces them with the weighted average, max, min or sum helper chosen by the relation's policy
 * code, or passes the work to a named macro.
 */
package com.pribenia.modeling.analysis.reports.pmo;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;

/**
 * A Macro MEGA to implement the aggregated value attribute in the aggregation relation.
 * according to the user choices (aggregation policy and aggretaion macro if the policy is macro).
 *
 */

public class AggregatedValueImplementation {

	private final String idPortfolio = "~8A8iK3B1ETM6[Portfolio]";
	private final String idInitiative = "~rpv6Fon2ErGB[Initiative]";
	private final String idTaggedValue = "~BsUiR9B5iyP0[TaggedValue]";
	private final String aggregatedValue = "~btbsFwjUF9YL[Aggregated Value]";
	private final String aggregationMacro = "~KsbsVvjUF5WL[Aggregation Macro]";
	private final String aggregationPolicy = "~qsbs5sjUFvFL[Aggregation Policy]";

	public static final String MAE_SubPortfolio= "~YrbsDojUFLAL[Portfolio.Sub Portfolio]";
	public static final String MAE_UpperPortfolio= "~XrbsDojUFHAL[Portfolio.Upper Portfolio]";
	public static final String MAE_Critertion= "~snv6Jrn2EXiB[Portfolio.Critertion]";
	public static final String MAE_InitiativeOwned= "~Ynv6pon2EPLB[Portfolio.Initiative owned]";
	public static final String MAE_FolderOfPortfolios= "~PA8iSTB1ET(6[Portfolio.Folder of Portfolios]";
	public static final String MAE_InitiativeGroupOwned= "~yl5O9NS7Eb(N[Portfolio.Initiative Group Owned]";


	/**
	 * Policy codes are V for weighted average, X for max, M for min, S for sum and C for macro;
	 * any other code appends the text "(long) 0". For C, nothing at all is appended when no macro
	 * of the stored name exists.
	 */
	public void getAttributeValue(MegaObject aggregationRelation, Object object1, StringBuffer Result ) {


		MegaRoot root = aggregationRelation.getRoot();
		MegaObject sourcePortfolio = aggregationRelation.getSource();
		MegaObject criterion = aggregationRelation.getTarget();
		String aggregationPolicy_value =  aggregationRelation.getProp(this.aggregationPolicy);
		MegaCollection sourceSubPortfolios = sourcePortfolio.getCollection("~YrbsDojUFLAL[Sub Portfolio]");
		MegaCollection sourceInitiatves = sourcePortfolio.getCollection("~Ynv6pon2EPLB[Initiative owned]");
		ArrayList<PortfolioValue> values  = getValues(sourceSubPortfolios, criterion);
		values.addAll(getValues(sourceInitiatves, criterion));

		if (aggregationPolicy_value.equals("V")){//Average
			Result.append(""+getAverge(values));
		}
		else if(aggregationPolicy_value.equals("X")){//Max
			Result.append(""+getMax(values));
		}
		else if(aggregationPolicy_value.equals("M")){//Min
			Result.append(""+getMin(values));
		}
		else if(aggregationPolicy_value.equals("S")){//Sum
			Result.append(""+getSum(values));
		}
		else if(aggregationPolicy_value.equals("C")){//Macro

			String aggregatinMacroName =  aggregationRelation.getProp(this.aggregationMacro);
			MegaCollection macrosList = root.getCollection("~PRjF04qYoSC0[Macro]");
			MegaObject thisMacro = macrosList.get(aggregatinMacroName);
			if (thisMacro.exists()){

				MegaCOMObject comObject  = (MegaCOMObject) root.currentEnvironment().getMacro(thisMacro.megaUnnamedField());
				try {
					// The macro gets the portfolio and criterion, not the gathered values, so it
					// does its own gathering; its result is cast to Long, and a null result
					// appends "null".
					Long resultLong = (Long) comObject.invokeFunction("ComputeAggregatedValue", sourcePortfolio,criterion);
					Result.append(""+resultLong);
				} catch (NumberFormatException e) {
					Result.append("(long) 0");
				}
			}
		}
		else {
			Result.append("(long) 0");
		}
	}




	/**
	 * The form of the read follows the tag's MetaAttribute Format: T or F is read plainly, P with
	 * the ASCII format, and anything else with the display format. A NumberFormatException during
	 * the read yields "0".
	 */
	private String getProp(MegaObject obj, MegaObject tag){

		try{
			String sValue ="";
			if(isTagEnum(tag))
				sValue = obj.getProp(tag.megaUnnamedField());
			else if(isTagPercent(tag))
				sValue = (String) obj.getProp(tag.megaUnnamedField(), "ASCII");
			else
				sValue = (String) obj.getProp(tag.megaUnnamedField(), "display");

			return sValue;
		}
		catch (NumberFormatException e) {
			return "0";
		}

	}

	private boolean isTagEnum (MegaObject tagObj)
	{
		if(tagObj.getProp("~S10000000n10[MetaAttribute Format]").equals("T") ||
				tagObj.getProp("~S10000000n10[MetaAttribute Format]").equals("F")){

			return true;
		}
		else return false;
	}
	private boolean isTagPercent (MegaObject tagObj)
	{
		if(tagObj.getProp("~S10000000n10[MetaAttribute Format]").equals("P")){

			return true;
		}
		else return false;
	}



	private ArrayList<PortfolioValue> getValues(MegaCollection sourceList,MegaObject criterion ){
		ArrayList<PortfolioValue> list = new ArrayList<AggregatedValueImplementation.PortfolioValue>();

		// The item at index 1 decides how the whole collection is read: as initiatives, as
		// portfolios, or, if neither type matches, not at all, which leaves the list empty.
		if(sourceList.size()>0){
			MegaObject firstObject = sourceList.get(1);
			if(firstObject.getType(idInitiative).exists()){ //If the objects in the collection are initiatives, then we take the tagged vlaues

				for (Object object : sourceList) {
					try{
						// Each initiative carries the criterion tag itself and counts with weight
						// 1; text that does not parse as a long, such as an empty string or a
						// decimal, is left out.
						Long value = Long.parseLong(this.getProp((MegaObject) object, criterion));
						int weight = 1;
						list.add(new PortfolioValue(value, weight));}
					catch (NumberFormatException e) {
						// non-numeric values are skipped
					}

				}

			}
			else if(firstObject.getType(idPortfolio).exists()){//If the objects in the collection are portfolios, then we take their aggregated values

				for (Object object : sourceList) {
					// A portfolio contributes its stored Aggregated Value on the criterion entry
					// matching the criterion's id; a portfolio without that entry adds nothing.
					MegaObject initiativeCriterion =(((MegaObject)object).getCollection(MAE_Critertion)).get(criterion.megaUnnamedField());
					if(initiativeCriterion.exists()){

						String tagValue = initiativeCriterion.getProp(this.aggregatedValue);

						try{

							Long value = Long.parseLong(tagValue);
							// The weight is the number of initiatives the sub portfolio owns, so a
							// sub portfolio owning none gets weight 0: it drops out of the average
							// but still counts in max, min and sum.
							int weight = ((MegaObject)object).getCollection("~Ynv6pon2EPLB[Initiative owned]").size();
							list.add(new PortfolioValue(value, weight));}

						catch (NumberFormatException e) {
							// non-numeric values are skipped
						}
					}
				}
			}
		}
		return list;
	}


	/**
	 * Weighted mean with integer division: values 10 (weight 1) and 20 (weight 3) give (10 + 60) /
	 * 4 = 70 / 4 = 17. If every weight is 0, the result is 0.
	 */
	private Long getAverge(ArrayList<PortfolioValue> values){
		if(values.size()==0)
			return 0L;
		else {
			Long sum =0L;
			int totalWeights =0;
			for (Object object : values) {
				sum += (((PortfolioValue)object).value * ((PortfolioValue)object).poids);
				totalWeights += ((PortfolioValue)object).poids;
			}
			if (totalWeights!=0)
				return sum/totalWeights;
			else return 0L;

		}
	}
	private Long getMax(ArrayList<PortfolioValue> values){

		if(values.size()==0)
			return 0L;
		else{
			Long max = values.get(0).value;
			for (Object object : values) {
				if(max < ((PortfolioValue)object).value)
					max = ((PortfolioValue)object).value;
			}
			return max;
		}
	}
	/**
	 * Keeps the first entry holding the smallest value; weights play no part.
	 */
	private Long getMin(ArrayList<PortfolioValue> values){

		if(values.size()==0)
			return 0L;
		else{
			PortfolioValue min = values.get(0);
			for (Object object : values) {
				if(min.value > ((PortfolioValue)object).value)
					min = ((PortfolioValue)object);
			}
			return min.value;
		}
	}
	/**
	 * Unweighted sum; a total past the long range wraps around.
	 */
	private Long getSum(ArrayList<PortfolioValue> values){
		if(values.size()==0)
			return 0L;
		else{

			Long sum =0L;
			for (Object object : values) {
				sum+= ((PortfolioValue)object).value ;

			}
			return sum;
		}
	}

	/**
	 * Pairs a gathered value with its weight; poids holds the weight, and only getAverge reads it.
	 */
	static class PortfolioValue {
		Long value;
		int poids;
		public PortfolioValue(Long value, int weight) {
			super();
			this.value = value;
			this.poids = weight;
		}


	}

}
