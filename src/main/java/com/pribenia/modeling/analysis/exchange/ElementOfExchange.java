package com.pribenia.modeling.analysis.exchange;

import com.pribenia.modeling.api.MegaObject;

/**
 * One end of an exchange: the object that sends or receives it (an Exchange keeps its sources and
 * its targets as lists of these).
 */
public class ElementOfExchange
{
	/** The object at this end of the exchange */
	public MegaObject omoElementOfExchange;

	public ElementOfExchange(MegaObject omoElementOfExchange)
	{
		this.omoElementOfExchange = omoElementOfExchange;
	}
}
