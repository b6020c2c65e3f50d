package com.pribenia.modeling.analysis.exchange;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;

/**
 * @class Balanced object (Organization, IT Service, Functional Process, Organizational Process, TBD
 *
 */
public class BalancedObject {
	/** Root*/
	private MegaRoot root;
	/** Balanced object - eg: Functional Activity*/
	public MegaObject omoBalancedObject;
	/** Component - architectural object representing the object balanced by the Functional Activity*/
	public MegaObject omoComponent;
	/** List of input exchange around the balanced object*/
	public List<Exchange> lInputAroundExchange = new ArrayList<Exchange>();
	/** List of input exchange directly linked from the inside of the balanced object*/
	public List<Exchange>lInputInsideExchange = new ArrayList<Exchange>();
	/** List of output exchange around the balanced object*/
	public List<Exchange>lOutputAroundExchange = new ArrayList<Exchange>();
	/** List of output exchange directly linked from the inside of the balanced object*/
	public List<Exchange>lOutputInsideExchange = new ArrayList<Exchange>();
	/** List of information element inside the balanced object*/
	public List<InformationElement> lInformationElement = new ArrayList<InformationElement>();
	/** Collection of messages and flows owned by the balanced object*/
	private MegaCollection omcOwnedMessages;
	/** Collection of roles of the balanced object*/
	private MegaCollection omcRoles;

	/**
	 * Builds the exchanges of the balanced object and their contents
	 */
	public BalancedObject(MegaObject vBalancedObject, MegaObject vComponent)
	{
		// All exchange lists and both internal collections are complete when the constructor
		// returns; callers read the public lists directly.
		omoBalancedObject = vBalancedObject;
		omoComponent = vComponent;
		root = omoBalancedObject.getRoot();
		
		// Both collections start empty and must exist before the first getAroundExchange call,
		// which already adds participants to omcRoles and matched message flows to
		// omcOwnedMessages.
		omcOwnedMessages = root.getSelection("");
		omcRoles = root.getSelection("");
		
		// The balanced object is scanned first with bIsComponent false. Its participants are then
		// already in omcRoles when getInsideExchange walks that collection, and when the
		// message-flow filter in getAroundExchange runs.
		getAroundExchange(omoBalancedObject, false);
		// The component is optional. When present, its type is scanned as a component, adding its
		// sequence flows, message flows and gateway paths to the same around lists.
		if (omoComponent != null)
			getAroundExchange(omoComponent.getType(null), true);
		// Inside exchanges come from the roles gathered so far plus those this call adds.
		// getOwnedMessages then adds owned messages, which together with omcRoles decide
		// IsObjectDecomposed.
		getInsideExchange(omoBalancedObject);
		getOwnedMessages(omoBalancedObject);
		
		/* CONTENTS - BUILDING*/
		//Input Around Exchange content
		for (int i=0;i<lInputAroundExchange.size();i++)
			lInputAroundExchange.get(i).BuildAllContentFromExchange();
		//Input Inside Exchange content
		for (int i=0;i<lInputInsideExchange.size();i++)
			lInputInsideExchange.get(i).BuildAllContentFromExchange();
		//Output Around Exchange content
		for (int i=0;i<lOutputAroundExchange.size();i++)
			lOutputAroundExchange.get(i).BuildAllContentFromExchange();
		//Output Inside Exchange content
		for (int i=0;i<lOutputInsideExchange.size();i++)
			lOutputInsideExchange.get(i).BuildAllContentFromExchange();
		
		/* CONTENTS - SUB CONTENTS BUILDING*/
		//Input Around Exchange sub-content
		for (int i=0;i<lInputAroundExchange.size();i++)
			lInputAroundExchange.get(i).BuildSubContentsForOutsideMessages();
		//Output Around Exchange sub-content
		for (int i=0;i<lOutputAroundExchange.size();i++)
			lOutputAroundExchange.get(i).BuildSubContentsForOutsideMessages();
		
	}
	
	/** 
	 * returns the collection of all input information element consumed by the balanced object
	 * @return
	 */
	public MegaCollection getAllInputInformationElement()
	{
		// Input content is the down content of input exchanges plus the up content of output
		// exchanges, so what comes back along an outgoing exchange counts as consumed. The result
		// is a new selection; the lists are not changed.
		MegaCollection omcTemp = root.getSelection("");
		for (int i=0;i<lInputAroundExchange.size();i++)
			omcTemp.insert(lInputAroundExchange.get(i).omcDownContent);
		for (int i=0;i<lInputInsideExchange.size();i++)
			omcTemp.insert(lInputInsideExchange.get(i).omcDownContent);
		for (int i=0;i<lOutputAroundExchange.size();i++)
			omcTemp.insert(lOutputAroundExchange.get(i).omcUpContent);
		for (int i=0;i<lOutputInsideExchange.size();i++)
			omcTemp.insert(lOutputInsideExchange.get(i).omcUpContent);
		return omcTemp;
	}
	
	/** 
	 * returns the collection of all output information element produced by the balanced object
	 * @return
	 */
	public MegaCollection getAllOutputInformationElement()
	{
		// Mirror of getAllInputInformationElement: the down content of outputs plus the up content
		// of inputs.
		MegaCollection omcTemp = root.getSelection("");
		for (int i=0;i<lOutputAroundExchange.size();i++)
			omcTemp.insert(lOutputAroundExchange.get(i).omcDownContent);
		for (int i=0;i<lOutputInsideExchange.size();i++)
			omcTemp.insert(lOutputInsideExchange.get(i).omcDownContent);
		for (int i=0;i<lInputAroundExchange.size();i++)
			omcTemp.insert(lInputAroundExchange.get(i).omcUpContent);
		for (int i=0;i<lInputInsideExchange.size();i++)
			omcTemp.insert(lInputInsideExchange.get(i).omcUpContent);
		return omcTemp;
	}
	
	/** 
	 * Determines whether the object was decomposed or not
	 * @return
	 */
	public boolean IsObjectDecomposed()
	{
		// An object counts as decomposed as soon as it has at least one owned message or one role;
		// with both collections empty it is not.
		boolean bIsDecomposed = true;
		if (omcOwnedMessages.size() == 0 && omcRoles.size() == 0)
			bIsDecomposed = false;
		return bIsDecomposed;
	}
	
	
	
	
	/**
	 * Collects the messages flows and sequence flows inside the object
	 * @param omoObject
	 */
	private void getOwnedMessages(MegaObject omoObject)
	{
		// Each type test is independent, so an object matching several types gathers messages from
		// each matching collection. These add to the owned messages already recorded by
		// getAroundExchange.
		if (ExchangeToolbox.IsFromType(omoObject, "~TsUiT9B5iyQ0[IT Service]"))
		{
			omcOwnedMessages.insert(omoObject.getCollection("~hePUizqQzCh0[Owned Message]"));
			omcOwnedMessages.insert(omoObject.getCollection("~)jRo07FcBrb2[Owned Message Flow]"));
		}
		if (ExchangeToolbox.IsFromType(omoObject, "~MrUiM9B5iyM0[Application]"))
		{
			omcOwnedMessages.insert(omoObject.getCollection("~JePUizqQzif0[Owned Message]"));
			omcOwnedMessages.insert(omoObject.getCollection("~nlRon6FcBzT2[Owned Message Flow]"));
		}
		if (ExchangeToolbox.IsFromType(omoObject, "~pj)grmQ9pG90[Business Process]"))
		{
			omcOwnedMessages.insert(omoObject.getCollection("~dgPUizqQzyY0[Owned Message]"));
			}
		if (ExchangeToolbox.IsFromType(omoObject, "~ThXPLe61za91[Functional Activity]"))
			omcOwnedMessages.insert(omoObject.getCollection("~ZhPUizqQzic0[Owned Message]"));
		if (ExchangeToolbox.IsFromType(omoObject, "~gsUiU9B5iiR0[Organizational Process]"))
			omcOwnedMessages.insert(omoObject.getCollection("~)gPUizqQzSa0[Owned Message]"));
		if (ExchangeToolbox.IsFromType(omoObject, "~uBbwXfEhwi80[System Process]"))
			omcOwnedMessages.insert(omoObject.getCollection("~5XBMC8M88jr0[Owned Message]"));
		if ( ExchangeToolbox.IsSubClass(omoObject, "~gWBM4aN88zI1[Interaction Owner Element]"))
		{
			omcOwnedMessages.insert(omoObject.getCollection("~6YBMwuQ88b13[Owned Interaction]"));
		}
		if ( ExchangeToolbox.IsSubClass(omoObject, "~w)UB063C99h0[BPMN Owner Element]"))
		{
			MegaCollection omcOwnedElement = omoObject.getCollection("~7yUBY83C9jn0[Owned Element]","@Inherited");
			int j = omcOwnedElement.size();
			// Collections are indexed from 1 to size, as everywhere in this class.
			for (int i=1;i<=j;i++)
			{
				MegaObject omoElement = omcOwnedElement.get(i);
				// Message flows are always kept; a sequence flow is kept only when it carries at
				// least one data object.
				if (ExchangeToolbox.IsFromType(omoElement, "~CK0MCRcD9bV1[Message Flow]"))
					omcOwnedMessages.insert(omoElement.getType(null));
				if (ExchangeToolbox.IsFromType(omoElement, "~jsV6VsHL7vJ0[Sequence flow]"))
					// Only exchange that involves a manipulated object must be considered
					if (omoElement.getType(null).getCollection("~7V6QhatH95y0[Data Object]").size() != 0)
						omcOwnedMessages.insert(omoElement.getType(null));
			}
			
		}
	}
	
	/**
	 * Returns the list of exchanges between the inside of the object and the outside of the object.
	 * These exchanges can be those between the area and the role or between the interacting service points and the interacting request points of the component.
	 * Also, the value of the balanced object's roles
	 * @param omoObject
	 */
	private void getInsideExchange(MegaObject omoObject)
	{
		//RECOVERY OF ROLES FOR EACH AREA (END POINT)
		if (ExchangeToolbox.IsSubClass(omoObject.getType(null), "~Hqv6hnXBAf50[Interacting Physical Resource]"))
		{
			// For an interacting physical resource, only owned endpoints that are request or
			// service points become roles; other endpoint kinds are ignored.
			for (int i=1;i<=omoObject.getCollection("~zqv6P0YBADT0[Owned Interaction Endpoint]").size();i++)
			{
				MegaObject omoEndPoint = omoObject.getCollection("~zqv6P0YBADT0[Owned Interaction Endpoint]").get(i);
				// If Service Point or Request Point, then.
				if (ExchangeToolbox.IsSubClass(omoEndPoint,"~cqv6TqXBAnB0[Request Point]") || ExchangeToolbox.IsSubClass(omoEndPoint,"~qtv62qXBALA0[Service Point]"))
					omcRoles.insert(omoEndPoint);
			}
		}
			
		//RECOVERY OF ROLES FOR EACH BALANCED OBJECT
		if ( ExchangeToolbox.IsSubClass(omoObject, "~w)UB063C99h0[BPMN Owner Element]"))
		{
			MegaCollection omcOwnedElement = omoObject.getCollection("~7yUBY83C9jn0[Owned Element]","@Inherited");
			int j = omcOwnedElement.size();
			for (int i=1;i<=j;i++)
			{
				MegaObject omoElement = omcOwnedElement.get(i);
				// Participants listed as internal participants of the object are skipped. The same
				// filter is applied in getAroundExchange.
				if (ExchangeToolbox.IsFromType(omoElement, "~eNC4(5X18P30[Participant]"))
					// We do not consider internal roles
					if (!omoObject.getCollection("~Y(UBHA3C9Tq0[Internal Participant]").get(omoElement.getID()).exists())
						omcRoles.insert(omoElement.getType(null));
			}
		}
		if ( ExchangeToolbox.IsSubClass(omoObject, "~UWBMNiL889J0[Role Owner Element]"))
		{
			// Owned interaction gates are added to omcRoles, but the loop below builds exchanges
			// only for participants, roles, service points and request points. Members of other
			// types only make the role collection non-empty.
			omcRoles.insert(omoObject.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]"));
		}
		
		if (ExchangeToolbox.IsFromType(omoObject, "~TsUiT9B5iyQ0[IT Service]"))
			omcRoles.insert(omoObject.getCollection("~Pr0S(6Uj1j33[Owned Role]"));
		if (ExchangeToolbox.IsFromType(omoObject, "~pj)grmQ9pG90[Business Process]"))
			omcRoles.insert(omoObject.getCollection("~gbQp96Dj)SA0[Owned Role]"));
		if (ExchangeToolbox.IsFromType(omoObject, "~ThXPLe61za91[Functional Activity]"))
			omcRoles.insert(omoObject.getCollection("~J3efphAj)q10[Owned Role]"));
		if (ExchangeToolbox.IsFromType(omoObject, "~gsUiU9B5iiR0[Organizational Process]"))
			omcRoles.insert(omoObject.getCollection("~FhEnG5D4yGB0[Owned Role]"));
		if (ExchangeToolbox.IsFromType(omoObject, "~uBbwXfEhwi80[System Process]"))
			omcRoles.insert(omoObject.getCollection("~FdEun3Eyxe00[Owned Role]"));
		//Building of the list of exchanges
		for (int i=1;i<=omcRoles.size();i++)
		{	
			// A role's outgoing flows are recorded as inputs of the balanced object and its
			// incoming ones as outputs. The branches are exclusive and tested in this order.
			MegaObject omoRole = omcRoles.get(i);
			if (ExchangeToolbox.IsFromType(omoRole, "~eNC4(5X18P30[Participant]"))
			{
				
				//MESSAGES SENT
				for (int j=1;j<=omoRole.getCollection("~sSsPXacD9z50[Sent Message Flow]").size();j++)
				{
					// Sent flows are checked on their target ("TestTarget") and received flows on
					// their source. ConsiderExchange also drops a flow when one of its ends is
					// substituted by this process.
					MegaObject omoCurrentMsgFlow = omoRole.getCollection("~sSsPXacD9z50[Sent Message Flow]").get(j);
					// We check that the message belongs to the process and that the role belongs to the process
					if (ConsiderExchange(omoCurrentMsgFlow,omoObject) && MessageBelongsToProcess(omoCurrentMsgFlow, omoObject, omoRole, "TestTarget") ) 
					{
						Exchange omoCurrentExchange = new Exchange(omoCurrentMsgFlow, null);
						lInputInsideExchange.add(omoCurrentExchange);
					}
				}
				//MESSAGES RECEIVED
				for (int j=1;j<=omoRole.getCollection("~jSsP7dcD91B0[Received Message Flow]").size();j++)
				{
					MegaObject omoCurrentMsgFlow = omoRole.getCollection("~jSsP7dcD91B0[Received Message Flow]").get(j);
					// We check that the message belongs to the process and that the role belongs to the process
					if (ConsiderExchange(omoCurrentMsgFlow,omoObject) && MessageBelongsToProcess(omoCurrentMsgFlow, omoObject, omoRole, "TestSource") ) 
					{	
						Exchange omoCurrentExchange = new Exchange(omoCurrentMsgFlow, null);
						lOutputInsideExchange.add(omoCurrentExchange);
					}
				}
				//CONVERSATION LINKS SENT
				MegaCollection omcConvLink = omoRole.getCollection("~qumpgTkLIjmK[Conversation Link]");
				for (MegaObject omoConvLink: omcConvLink)
				{
					// Direction "OUT" on the role's link gives an input exchange and "IN" an
					// output one; any other value, empty included, gives none. Only the first
					// owning conversation is used, and the exchange is created only if it exists.
					if (omoConvLink.getProp("~Umw(NJWwEX53[Direction]").equals("OUT"))
					{
						//Get the conversation link owner
						MegaObject omoConversation = omoConvLink.getCollection("~XumplRjLIfOJ[Owner Call Conversation]").get(1).getType(null);
						//Creation of the exchange
						if (omoConversation.exists())
						{
							Exchange omoCurrentExchange = new Exchange(omoConversation, null);
							lInputInsideExchange.add(omoCurrentExchange);
						}
					}
				}
				//CONVERSATION LINKS RECEIVED
				for (MegaObject omoConvLink: omcConvLink)
				{
					if (omoConvLink.getProp("~Umw(NJWwEX53[Direction]").equals("IN"))
					{
						//Get the conversation link owner
						MegaObject omoConversation = omoConvLink.getCollection("~XumplRjLIfOJ[Owner Call Conversation]").get(1).getType(null);
						//Creation of the exchange
						if (omoConversation.exists())
						{
							Exchange omoCurrentExchange = new Exchange(omoConversation, null);
							lOutputInsideExchange.add(omoCurrentExchange);
						}
					}
				}
			}
			else if (ExchangeToolbox.IsFromType(omoRole, "~n7zRl)MfvK70[Role]"))
			{
				// MESSAGES SENT
				for (int j=1;j<=omoRole.getCollection("~c4zRn)MfvWA0[Message Sent]").size();j++)
				{
					// For a plain Role there is no process or substitution check: every message
					// and message flow it sends or receives becomes an exchange.
					MegaObject omoCurrentMsgFlow = omoRole.getCollection("~c4zRn)MfvWA0[Message Sent]").get(j);
					Exchange omoCurrentExchange = new Exchange(omoCurrentMsgFlow, null);
					lInputInsideExchange.add(omoCurrentExchange);
				}
				//MESSAGES FLOW SENT
				for (int j=1;j<=omoRole.getCollection("~sSsPXacD9z50[Sent Message Flow]").size();j++)
				{
					MegaObject omoCurrentMsgFlow = omoRole.getCollection("~sSsPXacD9z50[Sent Message Flow]").get(j);
					Exchange omoCurrentExchange = new Exchange(omoCurrentMsgFlow, null);
					lInputInsideExchange.add(omoCurrentExchange);
				}
				// MESSAGES RECEIVED
				for (int j=1;j<=omoRole.getCollection("~r4zRn)MfvSB0[Message Received]").size();j++)
				{
					MegaObject omoCurrentMsgFlow = omoRole.getCollection("~r4zRn)MfvSB0[Message Received]").get(j);
					Exchange omoCurrentExchange = new Exchange(omoCurrentMsgFlow, null);
					lOutputInsideExchange.add(omoCurrentExchange);
				}
				//MESSAGES FLOW RECEIVED
				for (int j=1;j<=omoRole.getCollection("~jSsP7dcD91B0[Received Message Flow]").size();j++)
				{
					MegaObject omoCurrentMsgFlow = omoRole.getCollection("~jSsP7dcD91B0[Received Message Flow]").get(j);
					Exchange omoCurrentExchange = new Exchange(omoCurrentMsgFlow, null);
					lOutputInsideExchange.add(omoCurrentExchange);
				}
			}
			else if (ExchangeToolbox.IsFromType(omoRole, "~qtv62qXBALA0[Service Point]"))
			{
				MegaCollection omcEndPoints = omoRole.getCollection("~f5V9VaYBA9P0[Connecting Interaction]");
				for (int j=1;j<=omcEndPoints.size();j++)
				{
					MegaObject omoCurrentItrEndPoint = omoRole.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").get(j);				
					// Each connecting interaction gives one input exchange. When the service point
					// has specifications, only the first one defines the exchange endpoints.
					Exchange omoCurrentExchange = new Exchange(omoCurrentItrEndPoint, null);
					if (omoRole.getCollection("~76V9UgYBAzY0[Service Point Specification]").size() != 0) //There is a specification
					{	
						MegaObject omoSpecification = omoRole.getCollection("~76V9UgYBAzY0[Service Point Specification]").get(1); 
						omoCurrentExchange.EndpointsDefinition(omoSpecification, null);
					}
					lInputInsideExchange.add(omoCurrentExchange);
				}
			}
			else if (ExchangeToolbox.IsFromType(omoRole, "~cqv6TqXBAnB0[Request Point]"))
			{
				MegaCollection omcEndPoints = omoRole.getCollection("~f5V9VaYBA9P0[Connecting Interaction]");
				for (int j=1;j<=omcEndPoints.size();j++)
				{
					MegaObject omoCurrentItrEndPoint = omoRole.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").get(j);				
					// Same as for a service point, but a request point gives output exchanges.
					Exchange omoCurrentExchange = new Exchange(omoCurrentItrEndPoint, null);
					if (omoRole.getCollection("~o4V9EiYBAbc0[Request Point Specification]").size() != 0) //There is a specification
					{	
						MegaObject omoSpecification = omoRole.getCollection("~o4V9EiYBAbc0[Request Point Specification]").get(1); 
						omoCurrentExchange.EndpointsDefinition(omoSpecification, null);
					}
					lOutputInsideExchange.add(omoCurrentExchange);
				}		
			}
		}
	}
	/**
	 * Returns the list of exchanges around an object. This method can be perform on a balanced object or an Component.
	 * @param omoObject
	 * @param bIsComponent if false then the input is the balanced object. Otherwise, the input is the component
	 */
	private void getAroundExchange(MegaObject omoObject, boolean bIsComponent)
	{
		//RECOVERY OF INTERACTING ELEMENT ENDPOINT -> INTERACTING ELEMENT ENDPOINT SPECIFICATION -> INTERACTION -> INTERACTING ELEMENT ENDPOINT SPECIFICATION -> INTERACTING ELEMENT ENDPOINT -> INTERACTING ELEMENT
		if (ExchangeToolbox.IsSubClass(omoObject, "~6tv68vXBAzI0[Interacting Element]")) // If the component is an interacting element
		{
			//Interacting Element Endpoint of the balanced object
			for (int j=1;j<=omoObject.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").size();j++)
			{
				// The walk goes from the object's connecting endpoints to their interactions, then
				// to every endpoint of those interactions. The object's own endpoint is met again
				// there, and the sameID test below skips it.
				MegaObject omoSpec = omoObject.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").get(j).getType(null); // Endpoint Spec
				//Interaction
				for (int k=1;k<=omoSpec.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").size();k++)
				{	
					MegaObject omoInteraction = omoSpec.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").get(k).getType(null);
					//Other Endpoint spec
					for (int l=1;l<=omoInteraction.getCollection("~e5V9VaYBA5P0[Interaction End Point]").size();l++)
					{
						MegaObject omoOtherEndPointSpec = omoInteraction.getCollection("~e5V9VaYBA5P0[Interaction End Point]").get(l).getType(null);
						//If it is an interacting element endpoint, the direction depends on both endpoints
						if (ExchangeToolbox.IsFromType(omoOtherEndPointSpec,"~Vrv6)qXBADD0[Interacting Element Endpoint]"))
						{	
							//Interacting Element
							for (int m=1;m<=omoOtherEndPointSpec.getType(null).getCollection("~ttv6tyXBA1N0[Interacting Element]").size();m++)
							{
								//If the interacting element is not the same of the balanced object
								if (!omoObject.sameID(omoOtherEndPointSpec.getType(null).getCollection("~ttv6tyXBA1N0[Interacting Element]").get(m).getType(null).getID()))
								{
									//SERVICE POINT -> REQUEST POINT
									if (omoSpec.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("IN")
											&& omoOtherEndPointSpec.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("OUT"))
									{
										// Direction pairs (own endpoint, other endpoint): IN/OUT
										// gives an input exchange and OUT/IN an output one. Any
										// other unequal pair, such as IN and "", gives one
										// exchange in each list, and so does ""/"". Equal
										// non-empty pairs, such as IN/IN or OUT/OUT, give no
										// exchange at all.
										Exchange omoCurrentExchange = new Exchange(omoInteraction, null);
										lInputAroundExchange.add(omoCurrentExchange);
									}
									//REQUEST POINT -> SERVICE POINT
									else if (omoSpec.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("OUT")
											&& omoOtherEndPointSpec.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("IN"))
									{
										Exchange omoCurrentExchange = new Exchange(omoInteraction, null);
										lOutputAroundExchange.add(omoCurrentExchange);
									}
									//Different directions, one of them being undefined
									else if (!omoSpec.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals(omoOtherEndPointSpec.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]")))
									{
										Exchange omoCurrentIncomingExchange = new Exchange(omoInteraction, null);
										lInputAroundExchange.add(omoCurrentIncomingExchange);
										Exchange omoCurrentExitingExchange = new Exchange(omoInteraction, null);
										lOutputAroundExchange.add(omoCurrentExitingExchange);	
									}
									else if (omoSpec.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("") && omoOtherEndPointSpec.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals(""))
									{
										Exchange omoCurrentIncomingExchange = new Exchange(omoInteraction, null);
										lInputAroundExchange.add(omoCurrentIncomingExchange);
										Exchange omoCurrentExitingExchange = new Exchange(omoInteraction, null);
										lOutputAroundExchange.add(omoCurrentExitingExchange);	
									}								
								}
							}
						}
						//Interface
						else if (ExchangeToolbox.IsFromType(omoOtherEndPointSpec,"~qtv62qXBALA0[Service Point]"))
						{
							// When the other end is a service point the interaction is an input; a
							// request point makes it an output. Other endpoint kinds are ignored.
							Exchange omoCurrentExchange = new Exchange(omoInteraction, null);
							lInputAroundExchange.add(omoCurrentExchange);
						}
						//Architectural Interface
						else if (ExchangeToolbox.IsFromType(omoOtherEndPointSpec,"~cqv6TqXBAnB0[Request Point]"))
						{
							Exchange omoCurrentExchange = new Exchange(omoInteraction, null);
							lOutputAroundExchange.add(omoCurrentExchange);
						}
					}
					
				}
			}
				
		}
		//RECOVERY OF CONVERSATION ELEMENTs -> CONVERSATION LINK -> CONVERSATION -> CONVERSATION LINK -> CONVERSATION ELEMENTS
		if (ExchangeToolbox.IsSubClass(omoObject, "~AvmpKRkLIbhK[Conversation Element]"))
		{
			//Conversation link of the balanced object
			for (int j=1;j<=omoObject.getCollection("~qumpgTkLIjmK[Conversation Link]").size();j++)
			{
				// Conversations follow the same walk and the same direction table as interactions,
				// using the Direction property of the conversation links.
				MegaObject omoConvLink = omoObject.getCollection("~qumpgTkLIjmK[Conversation Link]").get(j).getType(null); // Conv Link
				//Conversation
				for (int k=1;k<=omoConvLink.getCollection("~XumplRjLIfOJ[Owner Call Conversation]").size();k++)
				{	
					MegaObject omoConversation = omoConvLink.getCollection("~XumplRjLIfOJ[Owner Call Conversation]").get(k).getType(null); 
					//Other Conversation Link
					for (int l=1;l<=omoConversation.getCollection("~YumplRjLIjOJ[Owned Conversation Link]").size();l++)
					{
						MegaObject omoOtherConvLink = omoConversation.getCollection("~YumplRjLIjOJ[Owned Conversation Link]").get(l).getType(null);
						//Conversation Element Spec
						for (int m=1;m<=omoOtherConvLink.getType(null).getCollection("~rumpgTkLInmK[Conversation Element]").size();m++)
						{
							//If the conversation element is not the same of the balanced object
							if (!omoObject.sameID(omoOtherConvLink.getType(null).getCollection("~rumpgTkLInmK[Conversation Element]").get(m).getType(null).getID()))
							{
								//SERVICE POINT -> REQUEST POINT
								if (omoConvLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("IN")
										&& omoOtherConvLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("OUT"))
								{
									Exchange omoCurrentExchange = new Exchange(omoConversation, null);
									lInputAroundExchange.add(omoCurrentExchange);
								}
								//REQUEST POINT -> SERVICE POINT
								else if (omoConvLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("OUT")
										&& omoOtherConvLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("IN"))
								{
									Exchange omoCurrentExchange = new Exchange(omoConversation, null);
									lOutputAroundExchange.add(omoCurrentExchange);
								}
								//Different directions, one of them being undefined
								else if (!omoConvLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals(omoOtherConvLink.getType(null).getProp("~Umw(NJWwEX53[Direction]")))
								{
									Exchange omoCurrentIncomingExchange = new Exchange(omoConversation, null);
									lInputAroundExchange.add(omoCurrentIncomingExchange);
									Exchange omoCurrentExitingExchange = new Exchange(omoConversation, null);
									lOutputAroundExchange.add(omoCurrentExitingExchange);	
								}
								else if (omoConvLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("") && omoOtherConvLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals(""))
								{
									Exchange omoCurrentIncomingExchange = new Exchange(omoConversation, null);
									lInputAroundExchange.add(omoCurrentIncomingExchange);
									Exchange omoCurrentExitingExchange = new Exchange(omoConversation, null);
									lOutputAroundExchange.add(omoCurrentExitingExchange);	
								}								
							}
						}
					}
				}
			}
		}	
		//RECOVERY OF SEQUENCE FLOW -> SEQUENCE FLOW
		MegaCollection omcSeqFlow =root.getSelection("");
		// Managing the exchanges incoming into the process or abstraction--------------------------------------------------------------------------------------
		if (ExchangeToolbox.IsSubClass(omoObject, "~WX4rJOjG79D0[Sequence Flow Element]")) // If the component is an sequence flow element
		{
			//We take the previous sequence flow elements
			MegaCollection omcPrev = omoObject.getCollection("~kqV6ztHL75M0[Previous Sequence flow]","@Inherited");
			int nSize = omcPrev.size();
			//Building of the list of exchanges
			for (int i=1;i<=nSize;i++)
			{			
				MegaObject omoCurrentLink = omcPrev.get(i);
				// omcSeqFlow holds the flows and gateway starts already turned into exchanges
				// during this call, so a flow reached twice yields one exchange. It is local to
				// the call, so the balanced-object pass and the component pass do not share it.
				if (!omcSeqFlow.get(omoCurrentLink.getID()).exists())
				{
					omcSeqFlow.insert(omoCurrentLink);
					Exchange omoCurrentExchange = new Exchange(omoCurrentLink, null);
					lInputAroundExchange.add(omoCurrentExchange);
				}
			}
			//We take the boundary events
			if (ExchangeToolbox.IsSubClass(omoObject, "~rJQqq7jB9H40[BPMN Activity]"))
			{
				MegaCollection omcEvent = omoObject.getCollection("~nU)OYZcJ9P70[Boundary Event]","@Inherited");
				nSize = omcEvent.size();
				for (int i=1;i<=nSize;i++)
				{
					// Flows entering the boundary events of an activity are added as inputs
					// without the omcSeqFlow check, so they can repeat an exchange.
					MegaCollection omcEventPrev = omcEvent.get(i).getCollection("~kqV6ztHL75M0[Previous Sequence flow]","@Inherited");
					for (int j=1;j<=omcEventPrev.size();j++)
					{
						MegaObject omoCurrentLink = omcEventPrev.get(j).getType(null);
						Exchange omoCurrentExchange = new Exchange(omoCurrentLink, null);
						lInputAroundExchange.add(omoCurrentExchange);
					}
				}
			}
		}
		// Managing the exchanges outgoing from the process or abstraction----------------------------------------------------------------------------------------
		if (ExchangeToolbox.IsSubClass(omoObject, "~WX4rJOjG79D0[Sequence Flow Element]")) // If the component is an sequence flow element
		{
			//We take the next sequence flow elements
			MegaCollection omcNext = omoObject.getCollection("~1sV6luHL75O0[Next Sequence Flow]","@Inherited");
			int nSize = omcNext.size();
			//Building of the list of exchanges
			for (int i=1;i<=nSize;i++)
			{			
				MegaObject omoCurrentLink = omcNext.get(i);
				if (!omcSeqFlow.get(omoCurrentLink.getID()).exists())
				{
					omcSeqFlow.insert(omoCurrentLink);
					Exchange omoCurrentExchange = new Exchange(omoCurrentLink, null);
					lOutputAroundExchange.add(omoCurrentExchange);
				}
			}
			//We take the boundary events
			if (ExchangeToolbox.IsSubClass(omoObject, "~rJQqq7jB9H40[BPMN Activity]"))
			{
				MegaCollection omcEvent = omoObject.getCollection("~nU)OYZcJ9P70[Boundary Event]","@Inherited");
				nSize = omcEvent.size();
				for (int i=1;i<=nSize;i++)
				{
					// Flows leaving boundary events are likewise added without the duplicate
					// check.
					MegaCollection omcEventNext = omcEvent.get(i).getCollection("~1sV6luHL75O0[Next Sequence Flow]","@Inherited");
					for (int j=1;j<=omcEventNext.size();j++)
					{
						MegaObject omoCurrentLink = omcEventNext.get(j).getType(null);
						Exchange omoCurrentExchange = new Exchange(omoCurrentLink, null);
						lOutputAroundExchange.add(omoCurrentExchange);
					}
				}
			}
		}
		//RECOVERY OF MESSAGE FLOWS
		if (bIsComponent)
		{
			// For the component, received and sent message flows become exchanges directly,
			// de-duplicated through omcSeqFlow, with no role filter.
			if ( ExchangeToolbox.IsSubClass(omoObject, "~xGQqB8jB9970[Message Flow Element]"))
			{
				//We take the received message flows
				MegaCollection omcPrev = omoObject.getCollection("~jSsP7dcD91B0[Received Message Flow]","@Inherited");
				int nSize = omcPrev.size();
				//Building of the list of exchanges
				for (int i=1;i<=nSize;i++)
				{			
					MegaObject omoCurrentLink = omcPrev.get(i);
					if (!omcSeqFlow.get(omoCurrentLink.getID()).exists())
					{
						omcSeqFlow.insert(omoCurrentLink);
						Exchange omoCurrentExchange = new Exchange(omoCurrentLink, null);
						lInputAroundExchange.add(omoCurrentExchange);
					}
				}
				//We take the sent message flows
				omcPrev = omoObject.getCollection("~sSsPXacD9z50[Sent Message Flow]","@Inherited");
				nSize = omcPrev.size();
				//Building of the list of exchanges
				for (int i=1;i<=omcPrev.size();i++)
				{			
					MegaObject omoCurrentLink = omcPrev.get(i);
					if (!omcSeqFlow.get(omoCurrentLink.getID()).exists())
					{
						omcSeqFlow.insert(omoCurrentLink);
						Exchange omoCurrentExchange = new Exchange(omoCurrentLink, null);
						lOutputAroundExchange.add(omoCurrentExchange);
					}
				}
			}			
		}
		else
		{
			if ( ExchangeToolbox.IsSubClass(omoObject, "~w)UB063C99h0[BPMN Owner Element]"))
			{
				// Participants are gathered here, before the message flows below are filtered
				// against omcRoles. Moving this block after the filter would change which flows
				// become exchanges.
				MegaCollection omcOwnedElement = omoObject.getCollection("~7yUBY83C9jn0[Owned Element]","@Inherited");
				int j = omcOwnedElement.size();
				for (int i=1;i<=j;i++)
				{
					MegaObject omoElement = omcOwnedElement.get(i);
					if (ExchangeToolbox.IsFromType(omoElement, "~eNC4(5X18P30[Participant]"))
						// We do not consider internal roles
						if (!omoObject.getCollection("~Y(UBHA3C9Tq0[Internal Participant]").get(omoElement.getID()).exists())
							omcRoles.insert(omoElement.getType(null));
				}
			}
			if ( ExchangeToolbox.IsSubClass(omoObject, "~xGQqB8jB9970[Message Flow Element]"))
			{
				//We take the received message flows
				MegaCollection omcPrev = omoObject.getCollection("~jSsP7dcD91B0[Received Message Flow]","@Inherited");
				int nSize = omcPrev.size();
				//Building of the list of exchanges
				for (int i=1;i<=nSize;i++)
				{			
					// A received flow starts as an exception and becomes an input exchange unless
					// it matches a collected role. A matching flow is recorded as an owned message
					// instead of an exchange.
					MegaObject omoCurrentLink = omcPrev.get(i);
					boolean bIsException = true;
					for (int j=1;j<=omcRoles.size();j++)
					{	
						MegaObject omoRole = omcRoles.get(j);
						if (  omoCurrentLink.getCollection("~rSsPXacD9v50[Source Element]").get(omoRole.getID()).exists())
						{
							bIsException = false;
							omcOwnedMessages.insert(omoCurrentLink);
							// Setting j to the size ends the role loop after the first match.
							j=omcRoles.size();
						}
					}
					if (bIsException)
					{	
						Exchange omoCurrentExchange = new Exchange(omoCurrentLink, null);
						lInputAroundExchange.add(omoCurrentExchange);
					}
				}
				//We take the sent message flows
				omcPrev = omoObject.getCollection("~sSsPXacD9z50[Sent Message Flow]","@Inherited");
				nSize = omcPrev.size();
				//Building of the list of exchanges
				for (int i=1;i<=nSize;i++)
				{			
					MegaObject omoCurrentLink = omcPrev.get(i);
					// Sent flows use their target element for the same test; unmatched ones become
					// output exchanges.
					boolean bIsException = true;
					for (int j=1;j<=omcRoles.size();j++)
					{	
						MegaObject omoRole = omcRoles.get(j);
						if (  omoCurrentLink.getCollection("~kSsP7dcD95B0[Target Element]").get(omoRole.getID()).exists())
						{
							bIsException = false;
							omcOwnedMessages.insert(omoCurrentLink);
							j=omcRoles.size();
						}
					}
					if (bIsException)
					{
						Exchange omoCurrentExchange = new Exchange(omoCurrentLink, null);
						lOutputAroundExchange.add(omoCurrentExchange);
					}
				}
			}
		}
		//RECOVERY OF GATEWAYS BEFORE AND AFTER 
		List<MegaObject> lGateways = new ArrayList<MegaObject>();
		MegaCollection omcVisitedObject = root.getSelection("");

		//Up 
		ExchangeToolbox.WayThroughGateways(omoObject, lGateways, "up");
		// A walk result of one object means no exchange is made. Otherwise the first object
		// becomes the exchange, and every visited object, the first included, is passed with it.
		if (lGateways.size()>1)
		{
			for (int i=0;i<lGateways.size();i++)
				omcVisitedObject.insert(lGateways.get(i));
			// Fill the list of input exchanges
			if (!omcSeqFlow.get(lGateways.get(0).getID()).exists())
			{
				omcSeqFlow.insert(lGateways.get(0));
				Exchange omoCurrentExchange = new Exchange(lGateways.get(0), omcVisitedObject);
				lInputAroundExchange.add(omoCurrentExchange);
			}
		}
		//Down
		lGateways = new ArrayList<MegaObject>();
		// A fresh list and a fresh visited collection keep the upward result out of the downward
		// walk.
		omcVisitedObject = root.getSelection("");
		ExchangeToolbox.WayThroughGateways(omoObject, lGateways, "down");
		if (lGateways.size()>1)
		{
			for (int i=0;i<lGateways.size();i++)
				omcVisitedObject.insert(lGateways.get(i));
			// Fill the list of output exchanges
			if (!omcSeqFlow.get(lGateways.get(0).getID()).exists())
			{
				omcSeqFlow.insert(lGateways.get(0));
				Exchange omoCurrentExchange = new Exchange(lGateways.get(0), omcVisitedObject);
				lOutputAroundExchange.add(omoCurrentExchange);
			}
		}
		//RECOVERY OF EXCHANGE DUE TO EXTERNAL ROLES
		//IT SERVICE
		if (ExchangeToolbox.IsFromType(omoObject, "~TsUiT9B5iyQ0[IT Service]"))
		{
			//Input messages 
			MegaCollection omcMessages = omoObject.getCollection("~ma2cnavkleR0[Message Received]","@Inherited");
			// Messages received and sent through the type-specific collections become input and
			// output exchanges with no duplicate check. Each type block below repeats this with
			// its own collections.
			int nSize = omcMessages.size();
			for (int i=1;i<=nSize;i++)
			{
				MegaObject omoCurrentMsg = omcMessages.get(i);
				Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
				lInputAroundExchange.add(omoCurrentExchange);
			}
			//OutPut messages
			omcMessages = omoObject.getCollection("~Qa2cmavklKQ0[Message Sent]","@Inherited");
			nSize = omcMessages.size();
			for (int i=1;i<=nSize;i++)
			{
				MegaObject omoCurrentMsg = omcMessages.get(i);
				Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
				lOutputAroundExchange.add(omoCurrentExchange);
			}
		}
		//APPLICATION
		if (ExchangeToolbox.IsFromType(omoObject, "~MrUiM9B5iyM0[Application]"))
		{
			//Input messages 
			MegaCollection omcMessages = omoObject.getCollection("~qsUiJEB5iG83[Message Received]","@Inherited");
			int nSize = omcMessages.size();
			for (int i=1;i<=nSize;i++)
			{
				MegaObject omoCurrentMsg = omcMessages.get(i);
				Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
				lInputAroundExchange.add(omoCurrentExchange);
			}
			//OutPut messages
			omcMessages = omoObject.getCollection("~ttUiBDB5i4X2[Message Sent]","@Inherited");
			nSize = omcMessages.size();
			for (int i=1;i<=nSize;i++)
			{
				MegaObject omoCurrentMsg = omcMessages.get(i);
				Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
				lOutputAroundExchange.add(omoCurrentExchange);
			}
		}
		//BUSINESS PROCESS
		if (ExchangeToolbox.IsFromType(omoObject, "~pj)grmQ9pG90[Business Process]"))
		{
			//Input messages 
			MegaCollection omcMessages = omoObject.getCollection("~Qk)gumQ9pWB0[Message Received]","@Inherited");
			int nSize = omcMessages.size();
			for (int i=1;i<=nSize;i++)
			{
				MegaObject omoCurrentMsg = omcMessages.get(i);
				Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
				lInputAroundExchange.add(omoCurrentExchange);
			}
			//OutPut messages
			omcMessages = omoObject.getCollection("~Gk)gtmQ9pyA0[Message Sent]","@Inherited");
			nSize = omcMessages.size();
			for (int i=1;i<=nSize;i++)
			{
				MegaObject omoCurrentMsg = omcMessages.get(i);
				Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
				lOutputAroundExchange.add(omoCurrentExchange);
			}
		}
		//FUNCTIONAL ACTIVITY
		if (ExchangeToolbox.IsFromType(omoObject, "~ThXPLe61za91[Functional Activity]"))
		{
			//Input messages 
			MegaCollection omcMessages = omoObject.getCollection("~MeXPLe61z4T1[Received Message]","@Inherited");
			int nSize = omcMessages.size();
			for (int i=1;i<=nSize;i++)
			{
				MegaObject omoCurrentMsg = omcMessages.get(i);
				Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
				lInputAroundExchange.add(omoCurrentExchange);
			}
			//OutPut messages
			omcMessages = omoObject.getCollection("~2hXPLe61zqN1[Sent Message]","@Inherited");
			nSize = omcMessages.size();
			for (int i=1;i<=nSize;i++)
			{
				MegaObject omoCurrentMsg = omcMessages.get(i);
				Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
				lOutputAroundExchange.add(omoCurrentExchange);
			}
		}
		//ORGANIZATIONAL PROCESS
		if (ExchangeToolbox.IsFromType(omoObject, "~gsUiU9B5iiR0[Organizational Process]"))
		{
			//Input messages 
			MegaCollection omcMessages = omoObject.getCollection("~WqUiVEB5iGE3[Message Received]","@Inherited");
			int nSize = omcMessages.size();
			for (int i=1;i<=nSize;i++)
			{
				MegaObject omoCurrentMsg = omcMessages.get(i);
				Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
				lInputAroundExchange.add(omoCurrentExchange);
			}
			//OutPut messages
			omcMessages = omoObject.getCollection("~ZrUiMDB5i8d2[Message Sent]","@Inherited");
			nSize = omcMessages.size();
			for (int i=1;i<=nSize;i++)
			{
				MegaObject omoCurrentMsg = omcMessages.get(i);
				Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
				lOutputAroundExchange.add(omoCurrentExchange);
			}
		}
		//SYSTEM PROCESS
		if (ExchangeToolbox.IsFromType(omoObject, "~uBbwXfEhwi80[System Process]"))
		{
			//Input messages 
			MegaCollection omcMessages = omoObject.getCollection("~LgHjSZB0zCl0[Received Message]","@Inherited");
			int nSize = omcMessages.size();
			for (int i=1;i<=nSize;i++)
			{
				MegaObject omoCurrentMsg = omcMessages.get(i);
				Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
				lInputAroundExchange.add(omoCurrentExchange);
			}
			//OutPut messages
			omcMessages = omoObject.getCollection("~XgHjVWB0zmh0[Message Sent]","@Inherited");
			nSize = omcMessages.size();
			for (int i=1;i<=nSize;i++)
			{
				MegaObject omoCurrentMsg = omcMessages.get(i);
				Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
				lOutputAroundExchange.add(omoCurrentExchange);
			}
			
			//For each Operation
			MegaCollection omcOperation = omoObject.getCollection("~Z9kcsifozy00[Performed Operation]","@Inherited");
			// For a system process, the messages of each performed operation, and of the
			// operations RecurrenceForOperation returns for it, are added as well.
			for (int j=1;j<=omcOperation.size();j++)
			{
				root.getSelection("");
				MegaCollection omcSubOperation = ExchangeToolbox.RecurrenceForOperation(root, omcOperation.get(j));
				for (int k=1;k<=omcSubOperation.size();k++)
				{
					MegaObject omoSubOperation = omcSubOperation.get(k);
					//Input messages 
					omcMessages = omoSubOperation.getCollection("~vyLkXfRB8ze0[Received Message]","@Inherited");
					nSize = omcMessages.size();
					for (int i=1;i<=nSize;i++)
					{
						MegaObject omoCurrentMsg = omcMessages.get(i);
						Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
						lInputAroundExchange.add(omoCurrentExchange);
					}
					//OutPut messages
					omcMessages = omoSubOperation.getCollection("~0(Lk7gRB81h0[Sent Message]","@Inherited");
					nSize = omcMessages.size();
					for (int i=1;i<=nSize;i++)
					{
						MegaObject omoCurrentMsg = omcMessages.get(i);
						Exchange omoCurrentExchange = new Exchange(omoCurrentMsg, null);
						lOutputAroundExchange.add(omoCurrentExchange);
					}
				}					
			}
		}
	}
	
	/**
	 * Check whether the exchange must be considered or not
	 * TRUE if ok
	 * FALSE if ko (an end of the exchange is substituted by a variant which is the process)
	 * @param omoExchange
	 * @param omoProcess
	 * @return
	 */
	private boolean ConsiderExchange(MegaObject omoExchange, MegaObject omoProcess)
	{
		// Only message flows and sequence flows have ends to check here; any other exchange is
		// always considered.
		MegaCollection omcRef = root.getSelection("");
		//Message flow: source and target
		if (ExchangeToolbox.IsFromType(omoExchange, "~CK0MCRcD9bV1[Message Flow]"))
		{
			omcRef.insert(omoExchange.getCollection("~rSsPXacD9v50[Source Element]"));
			omcRef.insert(omoExchange.getCollection("~kSsP7dcD95B0[Target Element]"));
		}
		else if (ExchangeToolbox.IsFromType(omoExchange, "~jsV6VsHL7vJ0[Sequence flow]"))
		{
			omcRef.insert(omoExchange.getCollection("~2sV6luHL79O0[Predecessor]"));
			omcRef.insert(omoExchange.getCollection("~jqV6ztHL71M0[Successor]"));
		}
		//We take only the activity, the operation and the task
		for (int i = 1;i<=omcRef.size();i++)
		{
			// An end counts only if it is a substitutable functional activity, operation or task.
			// The exchange is rejected at the first such end that has a variation whose variant
			// object is the process.
			MegaObject omoRef = omcRef.get(i).getType(null);
			if (ExchangeToolbox.IsSubClass(omoRef, "~Jd60u3Gz7P30[Substitutable Object]") && (ExchangeToolbox.IsFromType(omoRef, "~ThXPLe61za91[Functional Activity]")
					|| ExchangeToolbox.IsFromType(omoRef, "~OsUiS9B5iiQ0[Operation]") || ExchangeToolbox.IsFromType(omoRef, "~Pyc40Cn08f30[Task]")))
			{
				for (int j = 1;j<=omoRef.getCollection("~5d60w5Gz7LA0[Substitution from the Source]").size();j++)
				{
					MegaObject omoSubstitution = omoRef.getCollection("~5d60w5Gz7LA0[Substitution from the Source]").get(j);
					for (int k=1;k<=omoSubstitution.getCollection("~Ua60aGGz71L0[Variation]").size();k++)
					{
						MegaObject omoVariation = omoSubstitution.getCollection("~Ua60aGGz71L0[Variation]").get(k);
						for (int l=1;l<=omoVariation.getCollection("~NWAXSxeI65F0[Variant Object]").size();l++)
						{
							if (omoVariation.getCollection("~NWAXSxeI65F0[Variant Object]").get(l).sameID(omoProcess.getID()))
								return false;
						}						
					}
				}
			}
		}
		return true;
	}
	/**
	 * CHECK If the message flow belongs to the BPMN process. Also, check that the participant also belongs to the process
	 * @param omoCurrentMsgFlow
	 * @param omoProcess
	 * @param omoRole
	 * @param sTest
	 * @return
	 */
	private boolean MessageBelongsToProcess(MegaObject omoCurrentMsgFlow, MegaObject omoProcess, MegaObject omoRole, String sTest)
	{
		// We check that the role is a part of the process
		if ( ExchangeToolbox.IsSubClass(omoRole, "~OyUB663C9fi0[BPMN Owned Element]"))
		{
			// Both checks apply only when the role is a BPMN owned element owned by the process;
			// otherwise the flow is accepted unchecked.
			if (omoRole.getCollection("~6yUBY83C9fn0[Owner Element]").get(omoProcess.getID()).exists())
			{				
				MegaCollection omcMessage = root.getSelection("");
				// sTest picks which end to check, "TestSource" or "TestTarget". Any other value
				// leaves omcMessage empty, and the method then returns true.
				if (sTest.equals("TestSource"))
					omcMessage.insert(omoCurrentMsgFlow.getCollection("~rSsPXacD9v50[Source Element]"));
				else if (sTest.equals("TestTarget"))
					omcMessage.insert(omoCurrentMsgFlow.getCollection("~kSsP7dcD95B0[Target Element]"));
				
				for (int j=1;j<=omcMessage.size();j++)
				{
					// An end of one of these three types must have the process as its owner, or
					// the flow is rejected; ends of other types pass.
					MegaObject omoMessage = omcMessage.get(j).getType(null);		
					//If the object is a functional activity, we check if the owner process is the selected BPMN process	
					if (ExchangeToolbox.IsFromType(omoMessage, "~ThXPLe61za91[Functional Activity]"))
						if (!omoMessage.getCollection("~hE8hRsA48nD0[Owner Functional Process]").get(omoProcess.getID()).exists())
							return false;
					//If the object is an operation, we check if the owner process is thhe selected BPMN Process
					if (ExchangeToolbox.IsFromType(omoMessage, "~OsUiS9B5iiQ0[Operation]")) 
						if (!omoMessage.getCollection("~atpE28rzyKE0[Owner Organizational Process]").get(omoProcess.getID()).exists())
							return false;
					//If the object is a task, we check if the owner process is thhe selected BPMN Process
					if (ExchangeToolbox.IsFromType(omoMessage, "~Pyc40Cn08f30[Task]")) 
						if (!omoMessage.getCollection("~uZqt8X(C8Do0[Owner System Process]").get(omoProcess.getID()).exists())
							return false;
				}
			} 
		}
		// Also reached when the role is not part of the process.
		return true;
	}

}
