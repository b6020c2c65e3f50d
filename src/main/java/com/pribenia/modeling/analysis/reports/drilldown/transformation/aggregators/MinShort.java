/*
 * Reduces Short values to their smallest one, seeded with Short.MAX_VALUE, which no input is
 * below; unboxing makes a null input throw.
 */
package com.pribenia.modeling.analysis.reports.drilldown.transformation.aggregators;

import ch.lambdaj.function.aggregate.PairAggregator;

public class MinShort extends PairAggregator<Short>{

	@Override
	public Short emptyItem() {
		return Short.MAX_VALUE;
	}

	@Override
	protected Short aggregate(Short a1, Short a2) {
		return (a1 < a2)? a1 : a2;
	}

}
