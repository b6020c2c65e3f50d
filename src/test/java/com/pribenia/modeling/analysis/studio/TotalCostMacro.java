package com.pribenia.modeling.analysis.studio;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;

/** A macro of the studio repository, the compute method of a studio report computation: the total cost of the applications it is given. */
public class TotalCostMacro {

	public Object Compute(StudioExtendedCollection applications, MegaCOMObject options) {
		double total = 0;
		for (MegaObject application : applications.getInternalColl())
			total += Double.parseDouble("0" + application.getProp("~StCost000001[Cost]"));
		return total;
	}
}
