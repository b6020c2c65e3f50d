package com.pribenia.modeling.analysis.exchange;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;

/**
 * Analyses one decomposed object and, optionally, its component. The constructor fills the four
 * exchange lists, the owned messages and the roles once, and the other public methods only read
 * them.
 */
public class BalancedObject {
	
	private MegaRoot root;	
	
	// représente l'élément que l'on décompose (fonction applicative, ...)
	public MegaObject omoBalancedObject;
	// représente l'élément qui compose l'objet que l'on décompose (organisation, ...)
	public MegaObject omoComponent;
	// liste de tous les échanges extérieurs autour et dans l'objet que l'on décompose (fonction applicative, ...)
	public List<Exchange> lInputAroundExchange; // informations entrantes extérieures
	public List<Exchange> lInputInsideExchange; // informations entrantes interractives (acteurs)
	public List<Exchange> lOutputAroundExchange; // informations sortantes extérieures
	public List<Exchange> lOutputInsideExchange; // informations sortantes interractives (acteurs)
	public List<InformationElement> lInformationElement; // informations non connectées
	// collection de tous les flux messages qui pourraient communiqués échanges interractifs locaux
	private MegaCollection omcOwnedMessages; // collection de flux messages appartenant à l'objet (décomposition locale s'arretter)
	private MegaCollection omcRoles; // collection des rôles que l'objet contient (décomposition locale s'arrêter)
	
	/**
	 * MoBalancedObject must not be null, since its root is read at once. MoComponent may be null,
	 * in which case only the balanced object is scanned.
	 */
	public BalancedObject(MegaObject MoBalancedObject,MegaObject MoComponent){

		lInputAroundExchange  = new ArrayList<Exchange>();
		lInputInsideExchange  = new ArrayList<Exchange>();
		lOutputAroundExchange = new ArrayList<Exchange>();
		lOutputInsideExchange = new ArrayList<Exchange>();
		lInformationElement = new ArrayList<InformationElement>();
		omoBalancedObject = MoBalancedObject;
		omoComponent = MoComponent;
		root = omoBalancedObject.getRoot();
		// Both collections start as empty selections of the same root and are only appended to by
		// the scans below.
		omcOwnedMessages = root.getSelection("");
		omcRoles = root.getSelection("");
		
		// Exchange nature (ies)
		getAroundExchange(omoBalancedObject,false);
		// The balanced object is scanned first with bool false, which also puts its non-internal
		// participants into omcRoles. Its role filter therefore sees only those participants;
		// running getInsideExchange first would widen that filter to gates, ports and owned roles.
		if(MoComponent!=null){
			// The component is analysed through its typed object with bool true.
			getAroundExchange(omoComponent.getType(null),true);
		}
		// Nature (s) Intérieure (s)
		getInsideExchange(omoBalancedObject);
		
		// getOwnedMessages runs last and only appends to omcOwnedMessages. getAroundExchange may
		// already have put flows there that were exchanged with the object's own participants, and
		// IsObjectDecomposed counts both.
		getOwnedMessages(omoBalancedObject);
		
		// First pass: every exchange in all four lists builds its content before the second pass
		// starts.
		for (int i=0;i<lInputAroundExchange.size();i++){
			lInputAroundExchange.get(i).BuildAllContentFromExchange();
		}
		for (int i=0;i<lInputInsideExchange.size();i++){
			lInputInsideExchange.get(i).BuildAllContentFromExchange();
		}
		for (int i=0;i<lOutputAroundExchange.size();i++){
			lOutputAroundExchange.get(i).BuildAllContentFromExchange();
		}
		for (int i=0;i<lOutputInsideExchange.size();i++){
			lOutputInsideExchange.get(i).BuildAllContentFromExchange();
		}
		
		// The second pass applies to around exchanges only; inside exchanges never get
		// sub-contents.
		for (int i=0;i<lInputAroundExchange.size();i++){
			lInputAroundExchange.get(i).BuildSubContentsForOutsideMessages();
		}
		for (int i=0;i<lOutputAroundExchange.size();i++){
			lOutputAroundExchange.get(i).BuildSubContentsForOutsideMessages();
		}
	
	}
	/**
	 * Information entering the object is the down content of input exchanges plus the up content
	 * of output exchanges. A new selection is returned each call, empty when no exchange was
	 * found.
	 */
	public MegaCollection getAllInputInformationElement(){
		MegaCollection omcTmp = root.getSelection("");
		for (int i=0;i<lInputAroundExchange.size();i++){
			omcTmp.insert(lInputAroundExchange.get(i).omcDownContent);
		}
		for (int i=0;i<lInputInsideExchange.size();i++){
			omcTmp.insert(lInputInsideExchange.get(i).omcDownContent);
		}
		for (int i=0;i<lOutputAroundExchange.size();i++){
			
			omcTmp.insert(lOutputAroundExchange.get(i).omcUpContent);
		}
		for (int i=0;i<lOutputInsideExchange.size();i++){
			omcTmp.insert(lOutputInsideExchange.get(i).omcUpContent);
		}
		
		return omcTmp;
	}
	/**
	 * Mirror of getAllInputInformationElement: the down content of output exchanges plus the up
	 * content of input exchanges.
	 */
	public MegaCollection getAllOutputInformationElement(){
		MegaCollection omcTmp = root.getSelection("");
		for (int i=0;i<lOutputAroundExchange.size();i++){	
			omcTmp.insert(lOutputAroundExchange.get(i).omcDownContent);
		}
		for (int i=0;i<lOutputInsideExchange.size();i++){
			omcTmp.insert(lOutputInsideExchange.get(i).omcDownContent);
		}
		for (int i=0;i<lInputAroundExchange.size();i++){		
			omcTmp.insert(lInputAroundExchange.get(i).omcUpContent);
		}
		for (int i=0;i<lInputInsideExchange.size();i++){
			omcTmp.insert(lInputInsideExchange.get(i).omcUpContent);
		}
		
		return omcTmp;
	}
	
	
	
	/**
	 * True as soon as either collection holds anything. A single flow set aside because it reaches
	 * one of the object's participants is enough.
	 */
	public boolean IsObjectDecomposed(){
		if (omcOwnedMessages.size()==0 && omcRoles.size()==0){
		
			return false;
		}else{
			
			return true;
		}
	}
	
	/**
	 * The type checks are independent ifs, so an object matching several types collects every
	 * matching owned collection. Collections are read from index 1 up to size() inclusive, as in
	 * every loop of this class.
	 */
	private void getOwnedMessages(MegaObject MoElement){// appelée dans le constructeur
		if(ExchangeToolbox.IsFromType(MoElement, "~TsUiT9B5iyQ0[IT Service]")){
			omcOwnedMessages.insert(MoElement.getCollection("~hePUizqQzCh0[Owned Message]"));
			omcOwnedMessages.insert(MoElement.getCollection("~)jRo07FcBrb2[Owned Message Flow]"));
		}
		
		if(ExchangeToolbox.IsFromType(MoElement, "~MrUiM9B5iyM0[Application]")){
			omcOwnedMessages.insert(MoElement.getCollection("~JePUizqQzif0[Owned Message]"));
			omcOwnedMessages.insert(MoElement.getCollection("~nlRon6FcBzT2[Owned Message Flow]"));
		}
		if(ExchangeToolbox.IsFromType(MoElement, "~pj)grmQ9pG90[Business Process]")){
			omcOwnedMessages.insert(MoElement.getCollection("~dgPUizqQzyY0[Owned Message]"));
		}
		if(ExchangeToolbox.IsFromType(MoElement, "~ThXPLe61za91[Functional Activity]")){
			omcOwnedMessages.insert(MoElement.getCollection("~ZhPUizqQzic0[Owned Message]"));
		}
		if(ExchangeToolbox.IsFromType(MoElement, "~gsUiU9B5iiR0[Organizational Process]")){
			omcOwnedMessages.insert(MoElement.getCollection("~)gPUizqQzSa0[Owned Message]"));
		}
		if(ExchangeToolbox.IsFromType(MoElement, "~uBbwXfEhwi80[System Process]")){
			omcOwnedMessages.insert(MoElement.getCollection("~5XBMC8M88jr0[Owned Message]"));
		}
		if(ExchangeToolbox.IsSubClass(MoElement, "~gWBM4aN88zI1[Interaction Owner Element]")){
			omcOwnedMessages.insert(MoElement.getCollection("~6YBMwuQ88b13[Owned Interaction]"));
		}
		if(ExchangeToolbox.IsSubClass(MoElement, "~w)UB063C99h0[BPMN Owner Element]")){
			for (int oMcC=1;oMcC<=MoElement.getCollection("~7yUBY83C9jn0[Owned Element]",new Object[]{"@Inherited"}).size();oMcC++){
				MegaObject omo_Child = MoElement.getCollection("~7yUBY83C9jn0[Owned Element]",new Object[]{"@Inherited"}).get(oMcC);
				
				// Message Flow children are always kept.
				if (ExchangeToolbox.IsFromType(omo_Child, "~CK0MCRcD9bV1[Message Flow]")){
					omcOwnedMessages.insert(omo_Child.getType(null));
				}
				if (ExchangeToolbox.IsFromType(omo_Child, "~jsV6VsHL7vJ0[Sequence flow]")){

					// Sequence flow children are kept only when their typed object carries at
					// least one Data Object.
					if(omo_Child.getType(null).getCollection("~7V6QhatH95y0[Data Object]").size()!=0){
				
						omcOwnedMessages.insert(omo_Child.getType(null));
				
					}

				}
			}
		}
		
	}
	
	/**
	 * Fills omcRoles with the object's inner ports, participants, gates and owned roles, then
	 * turns each role's flows into inside exchanges. A flow sent by an inner role is recorded as
	 * an inside input, and one it receives as an inside output.
	 */
	private void getInsideExchange(MegaObject MoElement){// appelée dans le constructeur
		if(ExchangeToolbox.IsSubClass(MoElement.getType(null), "~Hqv6hnXBAf50[Interacting Physical Resource]")){// cas d'un matériel
			for(int oMcP =1 ;oMcP <=MoElement.getCollection("~zqv6P0YBADT0[Owned Interaction Endpoint]").size();oMcP ++){
				MegaObject oMoPort = MoElement.getCollection("~zqv6P0YBADT0[Owned Interaction Endpoint]").get(oMcP);// le point d'interaction qui est pris en compte (service ou request)
				// Only Request Point and Service Point endpoints become roles; other owned
				// endpoints are ignored.
				if (ExchangeToolbox.IsSubClass(oMoPort, "~cqv6TqXBAnB0[Request Point]") || ExchangeToolbox.IsSubClass(oMoPort, "~qtv62qXBALA0[Service Point]")){
					omcRoles.insert(oMoPort);
				}
			}
		}
		if(ExchangeToolbox.IsSubClass(MoElement, "~w)UB063C99h0[BPMN Owner Element]")){// cas BPMN
			for (int oMcC=1;oMcC<=MoElement.getCollection("~7yUBY83C9jn0[Owned Element]",new Object[]{"@Inherited"}).size();oMcC++){
				MegaObject omo_Child = MoElement.getCollection("~7yUBY83C9jn0[Owned Element]",new Object[]{"@Inherited"}).get(oMcC);// parcours des enfants de l'objet source
				if (ExchangeToolbox.IsFromType(omo_Child, "~eNC4(5X18P30[Participant]")){
					// Participants also listed as Internal Participant are skipped. The lookup is
					// by ID, and exists() tells whether it was found.
					if (!MoElement.getCollection("~Y(UBHA3C9Tq0[Internal Participant]").get(omo_Child.getID()).exists())
					omcRoles.insert(omo_Child.getType(null));
				}
			}
		}
		if(ExchangeToolbox.IsSubClass(MoElement, "~UWBMNiL889J0[Role Owner Element]")){// cas des roles
			omcRoles.insert(MoElement.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]"));
		}
		
		
		// avec les deux autres il est possible qu'il y ait abstention de role simultanée
		if(ExchangeToolbox.IsFromType(MoElement, "~TsUiT9B5iyQ0[IT Service]")){
			omcRoles.insert(MoElement.getCollection("~Pr0S(6Uj1j33[Owned Role]"));
		}
		if(ExchangeToolbox.IsFromType(MoElement, "~pj)grmQ9pG90[Business Process]")){
			omcRoles.insert(MoElement.getCollection("~gbQp96Dj)SA0[Owned Role]"));
		}
		if(ExchangeToolbox.IsFromType(MoElement, "~ThXPLe61za91[Functional Activity]")){
			omcRoles.insert(MoElement.getCollection("~J3efphAj)q10[Owned Role]"));
		}
		if(ExchangeToolbox.IsFromType(MoElement, "~gsUiU9B5iiR0[Organizational Process]")){
			omcRoles.insert(MoElement.getCollection("~FhEnG5D4yGB0[Owned Role]"));
		}
		if(ExchangeToolbox.IsFromType(MoElement, "~uBbwXfEhwi80[System Process]")){
			omcRoles.insert(MoElement.getCollection("~FdEun3Eyxe00[Owned Role]"));
		}
		// Dispatch on the role's type. Participants, roles, service points and request points each
		// read different collections, and any other type adds nothing.
		for (int i=1;i<=omcRoles.size();i++){// boucle principale du GetInsideExchange
			MegaObject oMoRole = omcRoles.get(i);

			
			if (ExchangeToolbox.IsFromType(oMoRole, "~eNC4(5X18P30[Participant]")){
				
				for (int oMcJ=1;oMcJ<=oMoRole.getCollection("~sSsPXacD9z50[Sent Message Flow]").size();oMcJ++){ //objets sortants			
					MegaObject omo_InteractionFlow = oMoRole.getCollection("~sSsPXacD9z50[Sent Message Flow]").get(oMcJ);				
					// Only participant flows are filtered. ConsiderExchange drops flows whose ends
					// are substituted by this object. MessageBelongsToProcess checks the target of
					// sent flows and the source of received ones.
					if (ConsiderExchange(omo_InteractionFlow,MoElement)){		
						
						if (MessageBelongsToProcess(omo_InteractionFlow,MoElement,oMoRole,"TestTarget")){
							Exchange oEx = new Exchange(omo_InteractionFlow,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
							lInputInsideExchange.add(oEx);
						}
					}					
				}
				for (int oMcJ=1;oMcJ<=oMoRole.getCollection("~jSsP7dcD91B0[Received Message Flow]").size();oMcJ++){//objets entrants
					MegaObject omo_InteractionFlow = oMoRole.getCollection("~jSsP7dcD91B0[Received Message Flow]").get(oMcJ);
					if (ConsiderExchange(omo_InteractionFlow,MoElement)){
						if (MessageBelongsToProcess(omo_InteractionFlow,MoElement,oMoRole,"TestSource")){

							Exchange oEx = new Exchange(omo_InteractionFlow,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
							lOutputInsideExchange.add(oEx);
						}
					}		
				}

				// Only the first Owner Call Conversation of each link is used, and exists() skips
				// links that have none. A link whose Direction is neither OUT nor IN adds nothing
				// in either pass.
				for (Object omo_ConversationLink : oMoRole.getCollection("~qumpgTkLIjmK[Conversation Link]")){//objets sortants
					if(((MegaObject) omo_ConversationLink).getProp("~Umw(NJWwEX53[Direction]").equals("OUT")){
						MegaObject omo_CallConversation = ((MegaObject) omo_ConversationLink).getCollection("~XumplRjLIfOJ[Owner Call Conversation]").get(1).getType(null);
						if (omo_CallConversation.exists()){
							Exchange oEx = new Exchange(omo_CallConversation,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
							lInputInsideExchange.add(oEx);
						}
					}
					
				}
				for (Object omo_ConversationLink: oMoRole.getCollection("~qumpgTkLIjmK[Conversation Link]")){//objets entrants
					if(((MegaObject)omo_ConversationLink).getProp("~Umw(NJWwEX53[Direction]").equals("IN")){
						MegaObject omo_CallConversation = ((MegaObject)omo_ConversationLink).getCollection("~XumplRjLIfOJ[Owner Call Conversation]").get(1).getType(null);
						if (omo_CallConversation.exists()){
							Exchange oEx = new Exchange(omo_CallConversation,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
							lOutputInsideExchange.add(oEx);
						}
					}
					
				}
			}else if (ExchangeToolbox.IsFromType(oMoRole, "~n7zRl)MfvK70[Role]")){
				// Plain roles take all sent and received messages and message flows with no
				// filtering.
				for (int oMcJ=1;oMcJ<=oMoRole.getCollection("~c4zRn)MfvWA0[Message Sent]").size();oMcJ++){
					//cet objet renvoie le message envoyé
					MegaObject omo_MessageSent =  oMoRole.getCollection("~c4zRn)MfvWA0[Message Sent]").get(oMcJ);	
					Exchange oEx = new Exchange(omo_MessageSent,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition			
					lInputInsideExchange.add(oEx);
				}
				for (int oMcJ=1;oMcJ<=oMoRole.getCollection("~sSsPXacD9z50[Sent Message Flow]").size();oMcJ++){
					//cet objet renvoie le message envoyé lors d'une collaboration (message échangé lors d'une collaboration)
					MegaObject omo_MessageSent =  oMoRole.getCollection("~sSsPXacD9z50[Sent Message Flow]").get(oMcJ);	
					Exchange oEx = new Exchange(omo_MessageSent,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition			
					lInputInsideExchange.add(oEx);
				}
				for (int oMcJ=1;oMcJ<=oMoRole.getCollection("~r4zRn)MfvSB0[Message Received]").size();oMcJ++){
					
					MegaObject omo_MessageReceived =  oMoRole.getCollection("~r4zRn)MfvSB0[Message Received]").get(oMcJ);		
					Exchange oEx = new Exchange(omo_MessageReceived,null);		// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition		
					lOutputInsideExchange.add(oEx);
				}
				for (int oMcJ=1;oMcJ<=oMoRole.getCollection("~jSsP7dcD91B0[Received Message Flow]").size();oMcJ++){
					//cet objet renvoie le message reçu lors d'une collaboration (message échangé lors d'une collaboration)

					MegaObject omo_MessageReceived =  oMoRole.getCollection("~jSsP7dcD91B0[Received Message Flow]").get(oMcJ);	
					Exchange oEx = new Exchange(omo_MessageReceived,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition	
					lOutputInsideExchange.add(oEx);
				}
				
			}else if (ExchangeToolbox.IsFromType(oMoRole, "~qtv62qXBALA0[Service Point]")){// service point
				for (int oMcJ=1;oMcJ<=oMoRole.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").size();oMcJ++){

					MegaObject omo_ConnectingInteraction=oMoRole.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").get(oMcJ);
					Exchange oEx = new Exchange(omo_ConnectingInteraction,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
					// Only the first specification is passed, and only when one exists.
					if (oMoRole.getCollection("~76V9UgYBAzY0[Service Point Specification]").size()!=0){
						oEx.EndpointsDefinition( oMoRole.getCollection("~76V9UgYBAzY0[Service Point Specification]").get(1), null);
					}		
					lInputInsideExchange.add(oEx);
				}
			}else if (ExchangeToolbox.IsFromType(oMoRole, "~cqv6TqXBAnB0[Request Point]")){
				for (int oMcJ=1;oMcJ<=oMoRole.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").size();oMcJ++){// on regarde les interactions reçues et envoyées par le request point

					MegaObject omo_ConnectingInteraction=oMoRole.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").get(oMcJ);// on récupère les interactions autour du request point
					Exchange oEx = new Exchange(omo_ConnectingInteraction,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
					if (oMoRole.getCollection("~o4V9EiYBAbc0[Request Point Specification]").size()!=0){
						oEx.EndpointsDefinition( oMoRole.getCollection("~o4V9EiYBAbc0[Request Point Specification]").get(1), null);
					}					
					lOutputInsideExchange.add(oEx);
				}
			}
		}
	}

	/**
	 * Collects exchanges crossing the object's boundary into the two around lists. bool is true
	 * for the component, whose message flows are taken unfiltered. It is false for the balanced
	 * object, whose flows to its own participants are set aside instead. The blocks are
	 * independent ifs, so several may append to the same lists.
	 */
	private void getAroundExchange(MegaObject MoElement,boolean bool){// appelée dans le constructeur
		
		//interactions avec d'autres composants directs
		if(ExchangeToolbox.IsSubClass(MoElement, "~6tv68vXBAzI0[Interacting Element]")){
			for(int i=1;i<=MoElement.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").size();i++){
				MegaObject oMoEndpoint = MoElement.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").get(i).getType(null);
				for(int j=1;j<=oMoEndpoint.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").size();j++){
					MegaObject oMoInteraction = oMoEndpoint.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").get(j).getType(null);
					for(int k=1;k<=oMoInteraction.getCollection("~e5V9VaYBA5P0[Interaction End Point]").size();k++){
						MegaObject oMoPort = oMoInteraction.getCollection("~e5V9VaYBA5P0[Interaction End Point]").get(k).getType(null);
						if(ExchangeToolbox.IsFromType(oMoPort, "~Vrv6)qXBADD0[Interacting Element Endpoint]")){// c'est une liaison avec un autre objet
							   
							// Loops over the elements owning the other end. Ends owned by
							// MoElement itself are skipped, and an end shared by several other
							// elements yields one exchange per element.
							for (int m =1;m<=oMoPort.getType(null).getCollection("~ttv6tyXBA1N0[Interacting Element]").size();m++){
								
								if (!MoElement.sameID(oMoPort.getType(null).getCollection("~ttv6tyXBA1N0[Interacting Element]").get(m).getType(null).getID())){
									
									// Direction rules, this object's end first, then the other
									// end. IN/OUT gives an input and OUT/IN an output. Any other
									// differing pair, such as IN with blank, gives both, and
									// blank/blank also gives both. Equal non-blank pairs such as
									// IN/IN add nothing.
									if (oMoEndpoint.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("IN") && oMoPort.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("OUT")){
										Exchange oEx = new Exchange(oMoInteraction,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
										lInputAroundExchange.add(oEx);
										
									}else if (oMoEndpoint.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("OUT") && oMoPort.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("IN")){
										Exchange oEx = new Exchange(oMoInteraction,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
										lOutputAroundExchange.add(oEx);
										
									}else if (!oMoEndpoint.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals(oMoPort.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]"))){
										Exchange oEx1 = new Exchange(oMoInteraction,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
										lInputAroundExchange.add(oEx1);
										
										Exchange oEx2 = new Exchange(oMoInteraction,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
										lOutputAroundExchange.add(oEx2);
										
									}else if (oMoEndpoint.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("") && oMoPort.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("")){
										
										Exchange oEx1 = new Exchange(oMoInteraction,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
										lInputAroundExchange.add(oEx1);
										
										Exchange oEx2 = new Exchange(oMoInteraction,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
										lOutputAroundExchange.add(oEx2);
										
									}
									
								}
							}
							
						}else if (ExchangeToolbox.IsFromType(oMoPort, "~qtv62qXBALA0[Service Point]")){// service point
							// A service point end yields an input and a request point end an
							// output. One exchange is added per matching end point, with no owner
							// or direction check.
							Exchange oEx = new Exchange(oMoInteraction,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
							
							lInputAroundExchange.add(oEx);
					
						}else if (ExchangeToolbox.IsFromType(oMoPort, "~cqv6TqXBAnB0[Request Point]")){
							Exchange oEx = new Exchange(oMoInteraction,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
							lOutputAroundExchange.add(oEx);
				
						}
					}
				}		
			}            
			}
			//interactions en collaboration indirecte
			 if(ExchangeToolbox.IsSubClass(MoElement, "~AvmpKRkLIbhK[Conversation Element]")){
					
					for(int i=1;i<=MoElement.getCollection("~qumpgTkLIjmK[Conversation Link]").size();i++){
						//objet Conversations
						MegaObject oMoConversationsLink = MoElement.getCollection("~qumpgTkLIjmK[Conversation Link]").get(i).getType(null);
						
						for(int j=1;j<=oMoConversationsLink.getCollection("~XumplRjLIfOJ[Owner Call Conversation]").size();j++){
							MegaObject oMoCallConversation = oMoConversationsLink.getCollection("~XumplRjLIfOJ[Owner Call Conversation]").get(j).getType(null);
							
							for(int k=1;k<=oMoCallConversation.getCollection("~YumplRjLIjOJ[Owned Conversation Link]").size();k++){
								MegaObject oMoCallConversationLink = oMoCallConversation.getCollection("~YumplRjLIjOJ[Owned Conversation Link]").get(k).getType(null);
								for(int m=1;m<=oMoCallConversationLink.getType(null).getCollection("~rumpgTkLInmK[Conversation Element]").size();m++){

									if (!MoElement.sameID(oMoCallConversationLink.getType(null).getCollection("~rumpgTkLInmK[Conversation Element]").get(m).getType(null).getID())){
										
										// Same direction rules as for interactions, applied to
										// each conversation link's Direction property.
										if (oMoConversationsLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("IN") && oMoCallConversationLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("OUT")){
											Exchange oEx = new Exchange(oMoCallConversation,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
											lInputAroundExchange.add(oEx);

										}else if (oMoConversationsLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("OUT") && oMoCallConversationLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("IN")){
											Exchange oEx = new Exchange(oMoCallConversation,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
											lOutputAroundExchange.add(oEx);
										
										}else if (!oMoConversationsLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals(oMoCallConversationLink.getType(null).getProp("~Umw(NJWwEX53[Direction]"))){
											Exchange oEx1 = new Exchange(oMoCallConversation,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
											lInputAroundExchange.add(oEx1);
											
											Exchange oEx2 = new Exchange(oMoCallConversation,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
											lOutputAroundExchange.add(oEx2);
									
										}else if (oMoConversationsLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("") && oMoCallConversationLink.getType(null).getProp("~Umw(NJWwEX53[Direction]").equals("")){
											Exchange oEx1 = new Exchange(oMoCallConversation,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
											lInputAroundExchange.add(oEx1);
											
											Exchange oEx2 = new Exchange(oMoCallConversation,null);// on passe null en MOcomponent car nous n'avons pas à chercher les interactions externes de la décompostion comme pour les objets de composition
											lOutputAroundExchange.add(oEx2);
							
										}
									
									}
								}
							}
						}			
					}
				}
			 
			                    
			 if (ExchangeToolbox.IsSubClass(MoElement, "~WX4rJOjG79D0[Sequence Flow Element]")){// échanges de tâches
					// Previous sequence flows, inherited ones included, are inputs and next ones
					// are outputs. A BPMN Activity also takes the flows on its boundary events.
					for (int oMcP=1;oMcP<=MoElement.getCollection("~kqV6ztHL75M0[Previous Sequence flow]",new Object[]{"@Inherited"}).size();oMcP++){// entrant
						
						MegaObject oMoSequenceFlow = MoElement.getCollection("~kqV6ztHL75M0[Previous Sequence flow]",new Object[]{"@Inherited"}).get(oMcP);
						Exchange oEx = new Exchange(oMoSequenceFlow,null);
						lInputAroundExchange.add(oEx);
					}
					
					// récupération des flux entrants au niveau des évènements intermédiares
					if (ExchangeToolbox.IsSubClass(MoElement, "~rJQqq7jB9H40[BPMN Activity]")){
						for (int oMcP=1;oMcP<=MoElement.getCollection("~nU)OYZcJ9P70[Boundary Event]",new Object[]{"@Inherited"}).size();oMcP++){
							MegaObject oMoBoundaryEvent = MoElement.getCollection("~nU)OYZcJ9P70[Boundary Event]",new Object[]{"@Inherited"}).get(oMcP);
							
							for (int oMcB=1;oMcB<=oMoBoundaryEvent.getCollection("~kqV6ztHL75M0[Previous Sequence flow]",new Object[]{"@Inherited"}).size();oMcB++){
								MegaObject oMoSequenceFlowBoundary = oMoBoundaryEvent.getCollection("~kqV6ztHL75M0[Previous Sequence flow]",new Object[]{"@Inherited"}).get(oMcB).getType(null);	
								Exchange oEx = new Exchange(oMoSequenceFlowBoundary,null);
								lInputAroundExchange.add(oEx);							
							}
						}
					}
					
					
					for (int oMcS=1;oMcS<=MoElement.getCollection("~1sV6luHL75O0[Next Sequence Flow]",new Object[]{"@Inherited"}).size();oMcS++){// sortant
						
						MegaObject oMoSequenceFlow = MoElement.getCollection("~1sV6luHL75O0[Next Sequence Flow]",new Object[]{"@Inherited"}).get(oMcS);				
						Exchange oEx = new Exchange(oMoSequenceFlow,null);
						lOutputAroundExchange.add(oEx);
					}
					// récupération des flux sortants au niveau des évènements intermédiares
					if (ExchangeToolbox.IsSubClass(MoElement, "~rJQqq7jB9H40[BPMN Activity]")){
						for (int oMcP=1;oMcP<=MoElement.getCollection("~nU)OYZcJ9P70[Boundary Event]",new Object[]{"@Inherited"}).size();oMcP++){
							MegaObject oMoBoundaryEvent = MoElement.getCollection("~nU)OYZcJ9P70[Boundary Event]",new Object[]{"@Inherited"}).get(oMcP);
							for (int oMcB=1;oMcB<=oMoBoundaryEvent.getCollection("~1sV6luHL75O0[Next Sequence Flow]",new Object[]{"@Inherited"}).size();oMcB++){
								
								MegaObject oMoSequenceFlowBoundary = oMoBoundaryEvent.getCollection("~1sV6luHL75O0[Next Sequence Flow]",new Object[]{"@Inherited"}).get(oMcB).getType(null);		
								Exchange oEx = new Exchange(oMoSequenceFlowBoundary,null);
								lOutputAroundExchange.add(oEx);
							
							}
						}
					}
				}
			 
			 // The component branch turns every received and sent message flow into an exchange
			 // without looking at roles.
			 if(bool){// on est dans un objet composant 
				 if (ExchangeToolbox.IsSubClass(MoElement, "~xGQqB8jB9970[Message Flow Element]")){
						// flux entrants
						for (int oMcF=1;oMcF<=MoElement.getCollection("~jSsP7dcD91B0[Received Message Flow]",new Object[]{"@Inherited"}).size();oMcF++){
							MegaObject oMoFlow = MoElement.getCollection("~jSsP7dcD91B0[Received Message Flow]",new Object[]{"@Inherited"}).get(oMcF);
							Exchange oEx = new Exchange(oMoFlow,null);
							lInputAroundExchange.add(oEx);
						}
						// flux sortants
						for (int oMcF=1;oMcF<=MoElement.getCollection("~sSsPXacD9z50[Sent Message Flow]",new Object[]{"@Inherited"}).size();oMcF++){
							MegaObject oMoFlow = MoElement.getCollection("~sSsPXacD9z50[Sent Message Flow]",new Object[]{"@Inherited"}).get(oMcF);
							Exchange oEx = new Exchange(oMoFlow,null);
							lOutputAroundExchange.add(oEx);
						}
					}
			 }else{
				// Interactions avec tous les participants de l'organisation 
					if(ExchangeToolbox.IsSubClass(MoElement, "~w)UB063C99h0[BPMN Owner Element]")){
						for(int oMcP=1;oMcP<=MoElement.getCollection("~7yUBY83C9jn0[Owned Element]",new Object[]{"@Inherited"}).size();oMcP++){
							MegaObject oMo_Participant =  MoElement.getCollection("~7yUBY83C9jn0[Owned Element]",new Object[]{"@Inherited"}).get(oMcP);
							if (ExchangeToolbox.IsFromType(oMo_Participant, "~eNC4(5X18P30[Participant]")){
								if (!MoElement.getCollection("~Y(UBHA3C9Tq0[Internal Participant]").get(oMo_Participant.getID()).exists())
								omcRoles.insert(oMo_Participant.getType(null));
							}
						}
					}
					// interactions avec tous les roles du processus
					if(ExchangeToolbox.IsSubClass(MoElement, "~xGQqB8jB9970[Message Flow Element]")){
						
						//flux entrants
						for(int oMcF=1;oMcF<=MoElement.getCollection("~jSsP7dcD91B0[Received Message Flow]",new Object[]{"@Inherited"}).size();oMcF++){
							MegaObject oMoFlow = MoElement.getCollection("~jSsP7dcD91B0[Received Message Flow]",new Object[]{"@Inherited"}).get(oMcF);
							boolean bnowhere=true;
							// A received flow is kept aside in omcOwnedMessages instead of
							// becoming an exchange as soon as its source matches one of omcRoles.
							// Only the participants added just above are in omcRoles at this
							// point.
							for(int i=1;i<=omcRoles.size();i++){// pour chaque role du processus que l'on analyse
								MegaObject oMoRole = omcRoles.get(i);
								if(oMoFlow.getCollection("~rSsPXacD9v50[Source Element]").get(oMoRole.getID()).exists()){// si la source du flux entrant est un rôle de l'participant
									bnowhere=false;
									omcOwnedMessages.insert(oMoFlow);//je ne construit pas d'échanges informationnels
									// Setting i to size() ends the search after the first match,
									// so a flow is inserted at most once here.
									i=omcRoles.size();
								}
							}
							if (bnowhere==true){
								Exchange oEx = new Exchange(oMoFlow,null);
								lInputAroundExchange.add(oEx);
								
							}
						}
						
						//flux sortants
						for(int oMcF=1;oMcF<=MoElement.getCollection("~sSsPXacD9z50[Sent Message Flow]",new Object[]{"@Inherited"}).size();oMcF++){
							//recherche si l'assignation du flux se fait dans le participant ou a l'extérieur du participant (connaissance des rôles se situant dans le participant)
							MegaObject oMoFlow = MoElement.getCollection("~sSsPXacD9z50[Sent Message Flow]",new Object[]{"@Inherited"}).get(oMcF);
							boolean bnowhere=true;
	
							for(int i=1;i<=omcRoles.size();i++){// pour chaque role du processus que l'on analyse
								MegaObject oMoRole = omcRoles.get(i);
								if(oMoFlow.getCollection("~kSsP7dcD95B0[Target Element]").get(oMoRole.getID()).exists()){// si la cible du flux sortant est un rôle de l'participant
									bnowhere=false;
									omcOwnedMessages.insert(oMoFlow);//je ne construit pas d'échanges informationnels
									i=omcRoles.size();
								}
							}
							if (bnowhere==true){
								Exchange oEx = new Exchange(oMoFlow,null);
								lOutputAroundExchange.add(oEx);
							}

						}
				
					}
			 }		

			 List<MegaObject> lGateways = new ArrayList<MegaObject>();
			 MegaCollection omcGatewayAround = root.getSelection("");
			 ExchangeToolbox.WayThroughGateways(MoElement,lGateways, "up");
			 // WayThroughGateways fills the list. An exchange is built only when it collects more
			 // than one element, with the first element as the exchange object and all of them as
			 // its collection. Zero or one element adds nothing.
			 if (lGateways.size()>1){
			  
				 for (int i=0;i<lGateways.size();i++){
					 omcGatewayAround.insert(lGateways.get(i));
				 }
				 Exchange oEx = new Exchange(lGateways.get(0),omcGatewayAround);
			  
				 lInputAroundExchange.add(oEx);
			 }
			 
			 List<MegaObject> lGatewaysDown = new ArrayList<MegaObject>();
			 MegaCollection omcGatewayAroundDown = root.getSelection("");
			 // Same rule going down; the resulting exchange feeds the output list.
			 ExchangeToolbox.WayThroughGateways(MoElement,lGatewaysDown,"down");
			 
			 if (lGatewaysDown.size()>1){
				 
				 for (int i=0;i<lGatewaysDown.size();i++){
					 omcGatewayAroundDown.insert(lGatewaysDown.get(i));
				 }
				 Exchange oEx = new Exchange(lGatewaysDown.get(0),omcGatewayAroundDown);
				 
				 lOutputAroundExchange.add(oEx);
			 }
				
	// ajout des messages reçu et envoyé pour les activités
	if(ExchangeToolbox.IsFromType(MoElement, "~TsUiT9B5iyQ0[IT Service]")){
		// Each activity type reads its own received and sent message collections. These checks add
		// to whatever the blocks above already found.
		for(int i=1;i<=MoElement.getCollection("~ma2cnavkleR0[Message Received]",new Object[]{"@Inherited"}).size();i++){
			MegaObject oMoMessageReceived = MoElement.getCollection("~ma2cnavkleR0[Message Received]",new Object[]{"@Inherited"}).get(i);
			Exchange oEx = new Exchange(oMoMessageReceived,null);
			lInputAroundExchange.add(oEx);
		}
		for(int i=1;i<=MoElement.getCollection("~Qa2cmavklKQ0[Message Sent]",new Object[]{"@Inherited"}).size();i++){
			MegaObject oMoMessageSent = MoElement.getCollection("~Qa2cmavklKQ0[Message Sent]",new Object[]{"@Inherited"}).get(i);
			Exchange oEx = new Exchange(oMoMessageSent,null);
			lOutputAroundExchange.add(oEx);
		}
	}
	if(ExchangeToolbox.IsFromType(MoElement, "~MrUiM9B5iyM0[Application]")){
		for(int i=1;i<=MoElement.getCollection("~qsUiJEB5iG83[Message Received]",new Object[]{"@Inherited"}).size();i++){
			MegaObject oMoMessageReceived = MoElement.getCollection("~qsUiJEB5iG83[Message Received]",new Object[]{"@Inherited"}).get(i);
			Exchange oEx = new Exchange(oMoMessageReceived,null);
			lInputAroundExchange.add(oEx);
		}
		for(int i=1;i<=MoElement.getCollection("~ttUiBDB5i4X2[Message Sent]",new Object[]{"@Inherited"}).size();i++){
			MegaObject oMoMessageSent = MoElement.getCollection("~ttUiBDB5i4X2[Message Sent]",new Object[]{"@Inherited"}).get(i);
			Exchange oEx = new Exchange(oMoMessageSent,null);
			lOutputAroundExchange.add(oEx);
		}
	}
	if(ExchangeToolbox.IsFromType(MoElement, "~pj)grmQ9pG90[Business Process]")){
		for(int i=1;i<=MoElement.getCollection("~Qk)gumQ9pWB0[Message Received]",new Object[]{"@Inherited"}).size();i++){
			MegaObject oMoMessageReceived = MoElement.getCollection("~Qk)gumQ9pWB0[Message Received]",new Object[]{"@Inherited"}).get(i);
			Exchange oEx = new Exchange(oMoMessageReceived,null);
			lInputAroundExchange.add(oEx);
		}
		for(int i=1;i<=MoElement.getCollection("~Gk)gtmQ9pyA0[Message Sent]",new Object[]{"@Inherited"}).size();i++){
			MegaObject oMoMessageSent = MoElement.getCollection("~Gk)gtmQ9pyA0[Message Sent]",new Object[]{"@Inherited"}).get(i);
			Exchange oEx = new Exchange(oMoMessageSent,null);
			lOutputAroundExchange.add(oEx);
		}
	}
	if(ExchangeToolbox.IsFromType(MoElement, "~ThXPLe61za91[Functional Activity]")){
		for(int i=1;i<=MoElement.getCollection("~MeXPLe61z4T1[Received Message]",new Object[]{"@Inherited"}).size();i++){
			MegaObject oMoMessageReceived = MoElement.getCollection("~MeXPLe61z4T1[Received Message]",new Object[]{"@Inherited"}).get(i);
			Exchange oEx = new Exchange(oMoMessageReceived,null);
			lInputAroundExchange.add(oEx);
		}
		for(int i=1;i<=MoElement.getCollection("~2hXPLe61zqN1[Sent Message]",new Object[]{"@Inherited"}).size();i++){
			MegaObject oMoMessageSent = MoElement.getCollection("~2hXPLe61zqN1[Sent Message]",new Object[]{"@Inherited"}).get(i);
			Exchange oEx = new Exchange(oMoMessageSent,null);
			lOutputAroundExchange.add(oEx);
		}
	}
	if(ExchangeToolbox.IsFromType(MoElement, "~gsUiU9B5iiR0[Organizational Process]")){
		for(int i=1;i<=MoElement.getCollection("~WqUiVEB5iGE3[Message Received]",new Object[]{"@Inherited"}).size();i++){
			MegaObject oMoMessageReceived = MoElement.getCollection("~WqUiVEB5iGE3[Message Received]",new Object[]{"@Inherited"}).get(i);
			Exchange oEx = new Exchange(oMoMessageReceived,null);
			lInputAroundExchange.add(oEx);
		}
		for(int i=1;i<=MoElement.getCollection("~ZrUiMDB5i8d2[Message Sent]",new Object[]{"@Inherited"}).size();i++){
			MegaObject oMoMessageSent = MoElement.getCollection("~ZrUiMDB5i8d2[Message Sent]",new Object[]{"@Inherited"}).get(i);
			Exchange oEx = new Exchange(oMoMessageSent,null);
			lOutputAroundExchange.add(oEx);
		}
	}
	if(ExchangeToolbox.IsFromType(MoElement, "~uBbwXfEhwi80[System Process]")){
		for(int i=1;i<=MoElement.getCollection("~LgHjSZB0zCl0[Received Message]",new Object[]{"@Inherited"}).size();i++){
			MegaObject oMoMessageReceived = MoElement.getCollection("~LgHjSZB0zCl0[Received Message]",new Object[]{"@Inherited"}).get(i);
			Exchange oEx = new Exchange(oMoMessageReceived,null);
			lInputAroundExchange.add(oEx);
		}
		for(int i=1;i<=MoElement.getCollection("~XgHjVWB0zmh0[Message Sent]",new Object[]{"@Inherited"}).size();i++){
			MegaObject oMoMessageSent = MoElement.getCollection("~XgHjVWB0zmh0[Message Sent]",new Object[]{"@Inherited"}).get(i);
			Exchange oEx = new Exchange(oMoMessageSent,null);
			lOutputAroundExchange.add(oEx);
		}
		// Each performed operation is expanded by RecurrenceForOperation, and every resulting
		// operation's received and sent messages are added. The same message reached through two
		// operations gives two exchanges.
		for(int i=1;i<=MoElement.getCollection("~Z9kcsifozy00[Performed Operation]",new Object[]{"@Inherited"}).size();i++){
			MegaCollection omc_Operations = root.getSelection("");
			omc_Operations =ExchangeToolbox.RecurrenceForOperation(root, MoElement.getCollection("~Z9kcsifozy00[Performed Operation]",new Object[]{"@Inherited"}).get(i));
			for(int j=1;j<=omc_Operations.size();j++){
					MegaObject oMoOperationRep = omc_Operations.get(j);
				
				for (int k=1;k<=oMoOperationRep.getCollection("~vyLkXfRB8ze0[Received Message]",new Object[]{"@Inherited"}).size();k++){
					MegaObject omo_OperationMessageReceived = oMoOperationRep.getCollection("~vyLkXfRB8ze0[Received Message]",new Object[]{"@Inherited"}).get(k);
					Exchange oEx = new Exchange(omo_OperationMessageReceived,null);
					lInputAroundExchange.add(oEx);
				}
				for (int k=1;k<=oMoOperationRep.getCollection("~0(Lk7gRB81h0[Sent Message]",new Object[]{"@Inherited"}).size();k++){
				
						MegaObject omo_OperationMessageSent = oMoOperationRep.getCollection("~0(Lk7gRB81h0[Sent Message]",new Object[]{"@Inherited"}).get(k);
					Exchange oEx = new Exchange(omo_OperationMessageSent,null);
					lOutputAroundExchange.add(oEx);
				}
			}	
		}
	}
	
	}
	
	
	/**
	 * Returns false when any end of the flow is a Functional Activity, Operation or Task
	 * substituted, through one of its variations, by MoRepresentedObject. Ends are the source and
	 * target of a Message Flow, or the predecessor and successor of a Sequence flow. Other flow
	 * types collect no ends and always return true.
	 */
	private boolean ConsiderExchange(MegaObject MoFlow,MegaObject MoRepresentedObject){
		
		MegaCollection omc__RelatedToEliminate = root.getSelection("");
		if (ExchangeToolbox.IsFromType(MoFlow, "~CK0MCRcD9bV1[Message Flow]")){// a partir d'un message flow
			omc__RelatedToEliminate.insert(MoFlow.getCollection("~rSsPXacD9v50[Source Element]"));
			omc__RelatedToEliminate.insert(MoFlow.getCollection("~kSsP7dcD95B0[Target Element]"));
			
		}else if (ExchangeToolbox.IsFromType(MoFlow, "~jsV6VsHL7vJ0[Sequence flow]")){
			omc__RelatedToEliminate.insert(MoFlow.getCollection("~2sV6luHL79O0[Predecessor]"));
			omc__RelatedToEliminate.insert(MoFlow.getCollection("~jqV6ztHL71M0[Successor]"));
		}
		
		
		for (int i=1;i<=omc__RelatedToEliminate.size();i++){
			MegaObject omo_SourceOrTarget = omc__RelatedToEliminate.get(i).getType(null);
			if (ExchangeToolbox.IsSubClass(omo_SourceOrTarget, "~Jd60u3Gz7P30[Substitutable Object]")){
				if(ExchangeToolbox.IsFromType(omo_SourceOrTarget, "~ThXPLe61za91[Functional Activity]") || ExchangeToolbox.IsFromType(omo_SourceOrTarget, "~OsUiS9B5iiQ0[Operation]") || ExchangeToolbox.IsFromType(omo_SourceOrTarget, "~Pyc40Cn08f30[Task]") ){
					for(int oMcS=1;oMcS<=omo_SourceOrTarget.getCollection("~5d60w5Gz7LA0[Substitution from the Source]").size();oMcS++){
					
						MegaObject oMOSubstitution = omo_SourceOrTarget.getCollection("~5d60w5Gz7LA0[Substitution from the Source]").get(oMcS);
						
						for (int oMcV=1;oMcV<=oMOSubstitution.getCollection("~Ua60aGGz71L0[Variation]").size();oMcV++){
							MegaObject oMOVariation = oMOSubstitution.getCollection("~Ua60aGGz71L0[Variation]").get(oMcV);							
							for (int oMcVo=1;oMcVo<=oMOVariation.getCollection("~NWAXSxeI65F0[Variant Object]").size();oMcVo++){
								if (oMOVariation.getCollection("~NWAXSxeI65F0[Variant Object]").get(oMcVo).sameID(MoRepresentedObject.getID())){
									
									return false;//pas de prise en compte des échanges exploités au sein de procédure ou de fonction applicative
								}
							}
						}
					}
				}
			}
			
		}
		return true;
	}

	/**
	 * Returns false only when the role is a BPMN Owned Element owned by MoProcess and a checked
	 * end is a Functional Activity, Operation or Task not owned by MoProcess. "TestSource" checks
	 * sources and "TestTarget" checks targets; any other value checks nothing and returns true.
	 */
	private boolean MessageBelongsToProcess(MegaObject MoFlow, MegaObject MoProcess, MegaObject MoRole,String OperatorDefinition) {
		if(ExchangeToolbox.IsSubClass(MoRole, "~OyUB663C9fi0[BPMN Owned Element]")){// cas OM
			
		if (MoRole.getCollection("~6yUBY83C9fn0[Owner Element]").get(MoProcess.getID()).exists()){
			MegaCollection omc_InteractionSourcesOrTarget = root.getSelection("");
			
			if (OperatorDefinition.equals("TestSource")){
				omc_InteractionSourcesOrTarget.insert(MoFlow.getCollection("~rSsPXacD9v50[Source Element]")); 
			}else if (OperatorDefinition.equals("TestTarget")){
				omc_InteractionSourcesOrTarget.insert(MoFlow.getCollection("~kSsP7dcD95B0[Target Element]")); 
			}
			for (int m=1;m<=omc_InteractionSourcesOrTarget.size();m++){
				MegaObject oMoSourceOrTarget = omc_InteractionSourcesOrTarget.get(m).getType(null);	
				
				if (ExchangeToolbox.IsFromType(oMoSourceOrTarget, "~ThXPLe61za91[Functional Activity]")){
					if (!oMoSourceOrTarget.getCollection("~hE8hRsA48nD0[Owner Functional Process]").get(MoProcess.getID()).exists()){//pas un objet normal

						return false;
					}
				}
				if (ExchangeToolbox.IsFromType(oMoSourceOrTarget, "~OsUiS9B5iiQ0[Operation]")){
					if (!oMoSourceOrTarget.getCollection("~atpE28rzyKE0[Owner Organizational Process]").get(MoProcess.getID()).exists()){//pas un objet normal

						return false;
					}
				}
				if (ExchangeToolbox.IsFromType(oMoSourceOrTarget, "~Pyc40Cn08f30[Task]")){
					if (!oMoSourceOrTarget.getCollection("~uZqt8X(C8Do0[Owner System Process]").get(MoProcess.getID()).exists()){//pas un objet normal

						return false;
					}
				}
			}
		}
	}
	return true;
		
	}
}
