/*
 * Adds Short values from zero; the int sum is cast back to short, so 32767 + 1 yields -32768.
 */
package com.pribenia.modeling.analysis.reports.drilldown.transformation.aggregators;

import ch.lambdaj.function.aggregate.PairAggregator;

public class SumShort extends PairAggregator<Short>{

	@Override
	public Short emptyItem() {
		return 0;
	}

	@Override
	protected Short aggregate(Short a1, Short a2) {
		return (short) (a1 + a2);
	}

}
