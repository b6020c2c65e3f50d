package com.pribenia.modeling.analysis.reports.drilldown.transformation.aggregators;

import ch.lambdaj.function.aggregate.PairAggregator;

public class AvgShort extends PairAggregator<Short>{

	@Override
	public Short emptyItem() {
		return 0;
	}

	/**
	 * Halving truncates toward zero: (3 + 4) / 2 gives 3, and (-3 + -4) / 2 gives -3.
	 */
	@Override
	protected Short aggregate(Short a1, Short a2) {
		// divide in int arithmetic so the intermediate sum cannot overflow a short
		return (short) ((a1 + a2) / 2);
	}

}
