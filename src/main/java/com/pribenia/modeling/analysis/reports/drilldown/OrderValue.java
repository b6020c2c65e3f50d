package com.pribenia.modeling.analysis.reports.drilldown;

/**
 * The displayed value of an attribute for an object, with the order of the attribute's current
 * value. On an axis whose values have different orders (isExtraAtt true), values sort by that
 * order, then by their text; otherwise they sort by their text alone.
 */
public class OrderValue implements Comparable<OrderValue> {

	private int order;
	public String value;
	private boolean isExtraAtt;

	public OrderValue(int order, String value, boolean isExtraAtt) {
		this.order = order;
		this.value = value;
		this.isExtraAtt = isExtraAtt;
	}

	public String getValue() {
		return value;
	}

	public int compareTo(OrderValue other) {
		int byOrder = isExtraAtt ? Integer.compare(order, other.order) : 0;
		return byOrder != 0 ? byOrder : value.compareTo(other.value);
	}
}
