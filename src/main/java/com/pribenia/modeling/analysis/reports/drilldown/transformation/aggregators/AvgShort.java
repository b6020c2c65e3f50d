package com.pribenia.modeling.analysis.reports.drilldown.transformation.aggregators;

import ch.lambdaj.function.aggregate.PairAggregator;

public class AvgShort extends PairAggregator<Short>{

	private long sum;
	private int count;

	@Override
	public Short emptyItem() {
		sum = 0;
		count = 0;
		return 0;
	}

	/**
	 * The running mean truncates toward zero: the mean of 3 and 4 gives 3, and of -3 and -4 gives -3.
	 */
	@Override
	protected Short aggregate(Short a1, Short a2) {
		// divide in long arithmetic so the intermediate sum cannot overflow a short
		sum += a2;
		count++;
		return (short) (sum / count);
	}

}
