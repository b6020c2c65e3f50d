/*
 * Treats two objects as duplicates when they share the same property values for every given
 * criterion, which is how rows are de-duplicated before aggregation.
 */
package com.pribenia.modeling.analysis.reports.drilldown.transformation;

import com.pribenia.modeling.api.MegaObject;

import java.util.Comparator;
import java.util.List;

public class MegaObjectComparator implements Comparator<MegaObject> {
	private List<String> criterias;

	public MegaObjectComparator(final List<String> criterias) {
		this.criterias = criterias;
	}

	/**
	 * Returns 0 only when every non-empty criterion matches. It stops at the first mismatch and
	 * returns 1, never a negative value, and an empty or all-blank list gives 1.
	 */
	public int compare(final MegaObject object1, final MegaObject object2) {
		int bResult = 1;

		for (String criteria : this.criterias) {
			if (!criteria.equals("")) {
				if (object1.getProp(criteria).equals(object2.getProp(criteria))){
					bResult=0;
				}else{
					bResult = 1;
					break;
				}
				
			}
		}

		return bResult;
	}

}
