package com.pribenia.modeling.analysis.exchange;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An information element (the content of an exchange) as the exchange reports see it: where it
 * goes, who plays the roles around it, and how it stands in the balance or compliance of an object.
 */
public class InformationElement
{
	/** The content object */
	public MegaObject omoInformationElement;
	/** The object whose exchanges carry this content */
	public MegaObject omoConcernedObject;
	/** Objects playing the sender or receiver role found for this content; starts empty */
	public MegaCollection omcObjectsPlayingARole;
	/** Source and target of a direct exchange */
	public MegaObject omoSource;
	public MegaObject omoTarget;
	/** "DirectExchange", "Sender" or "Receiver" */
	public String sType = "";
	/** Balance status: In/Out followed by Around, Inside or AroundAndInside */
	public String sStatus = "";
	/** Compliance: "downward" or "upward" */
	public String sContentDirection = "";
	/** Compliance: "ok", "missing" or "notexpected" */
	public String sContentState = "";
	/** Exchanges around the balanced object that carry this content */
	public List<Exchange> lAroundExchanges = new ArrayList<Exchange>();
	/** Exchanges inside the balanced object that carry this content */
	public List<Exchange> lInsideExchanges = new ArrayList<Exchange>();
	/** Effective exchanges that carry this content */
	public List<Exchange> lContentEffectiveExchanges = new ArrayList<Exchange>();

	public InformationElement(MegaObject omoInformationElement)
	{
		this.omoInformationElement = omoInformationElement;
		omcObjectsPlayingARole = omoInformationElement.getRoot().getSelection("");
	}

	public void addAroundExchange(Exchange e)
	{
		lAroundExchanges.add(e);
	}

	public void addInsideExchange(Exchange e)
	{
		lInsideExchanges.add(e);
	}
}
