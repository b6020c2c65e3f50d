/*
 * Comparator that orders MegaObjects by their Generic Local name property using String.compareTo,
 * so the ordering is case-sensitive and lexicographic.
 */
package com.pribenia.modeling.analysis.reports.fea;

import com.pribenia.modeling.api.MegaObject;

import java.util.Comparator;

/**
 * Orders objects by their local name.
 */
class IndicatorComparator implements Comparator<MegaObject> {

	public int compare(MegaObject elt1, MegaObject elt2) {	
		
		String t1=elt1.getProp("~g20000000f60[Generic Local name]");
		String t2=elt2.getProp("~g20000000f60[Generic Local name]");
		
		return t1.compareTo(t2);
	}
}
