/*
 * Orders initiatives and portfolios by one criterion tag, using an initiative's own tag value and
 * a portfolio's stored Aggregated Value on its matching criterion entry. Both sides are parsed as
 * doubles, entries that do not parse sort after every number, and the increase flag sets the
 * direction.
 */
package com.pribenia.modeling.analysis.reports.pmo;

import com.pribenia.modeling.api.MegaObject;

import java.util.Comparator;

public class InitiativeValueComparator implements Comparator<Object>{

	private boolean increase = false;
	private MegaObject tag ;
	
	private final String idPortfolio = "~8A8iK3B1ETM6[Portfolio]";
	private final String idInitiative = "~rpv6Fon2ErGB[Initiative]";
	private final String aggregatedValue = "~btbsFwjUF9YL[Aggregated Value]";

	public static final String MAE_SubPortfolio= "~YrbsDojUFLAL[Portfolio.Sub Portfolio]";
	public static final String MAE_UpperPortfolio= "~XrbsDojUFHAL[Portfolio.Upper Portfolio]";
	public static final String MAE_Critertion= "~snv6Jrn2EXiB[Portfolio.Critertion]";
	public static final String MAE_InitiativeOwned= "~Ynv6pon2EPLB[Portfolio.Initiative owned]";
	public static final String MAE_FolderOfPortfolios= "~PA8iSTB1ET(6[Portfolio.Folder of Portfolios]";
	public static final String MAE_InitiativeGroupOwned= "~yl5O9NS7Eb(N[Portfolio.Initiative Group Owned]";
	
	public InitiativeValueComparator(MegaObject tag, boolean increase) {
		super();
		this.increase = increase;
		this.tag = tag;
	}
	
	
	public int compare(Object obj1, Object obj2) {
		MegaObject mObj1 = (MegaObject)obj1;
		MegaObject mObj2 = (MegaObject)obj2;
		String mValue1 ="";
		String mValue2 ="";
		if(mObj1.getType(this.idInitiative).exists()){
			mValue1 = mObj1.getProp(this.tag.megaUnnamedField());
		}
		else{
			// Anything that is not an initiative is read through its criterion entry whose id
			// matches the tag's id.
			MegaObject initiativeCriterion =((mObj1).getCollection(MAE_Critertion)).get(this.tag.megaUnnamedField());
			mValue1 = initiativeCriterion.getProp(this.aggregatedValue);
		}
		if(mObj2.getType(this.idInitiative).exists()){
			mValue2 = mObj2.getProp(this.tag.megaUnnamedField());
		}
		else{
			MegaObject initiativeCriterion =((mObj2).getCollection(MAE_Critertion)).get(this.tag.megaUnnamedField());
			mValue2 = initiativeCriterion.getProp(this.aggregatedValue);
		}
		
		Double v1Double = parseValue(mValue1);
		Double v2Double = parseValue(mValue2);
		// Values that are empty or not a number are ordered after all numeric values.
		if (v1Double == null || v2Double == null)
			return (v1Double == null ? 1 : 0) - (v2Double == null ? 1 : 0);
		// With increase true the comparison is negated, so larger values come first: 3 against 7
		// gives -Double.compare(3, 7) = 1, which places 3 after 7.
		if(this.increase)
			return  -Double.compare(v1Double, v2Double);
		else return Double.compare(v1Double, v2Double);
	}	

	/**
	 * Returns null rather than zero for empty or non-numeric text, so compare can rank such values
	 * last.
	 */
	private static Double parseValue(String value) {
		try {
			return Double.parseDouble(value);
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

}
