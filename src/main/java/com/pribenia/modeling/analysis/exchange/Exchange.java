/*
 * Wraps one repository exchange object and works out what it carries and which lower-level
 * elements take part in it. The object is classified by type tags such as Message, Message Flow,
 * Sequence flow, Interaction, Channel or a conversation call, and the constructor then fills
 * lSource and lTarget through repository macros or conversation links. Callers then work through
 * the shared collections in stages: EndpointsDefinition before BuildAllContentFromExchange for
 * interactions, then BuildSubContentsForOutsideMessages, then getLowerObjects, which reads the
 * down and up content, and then getEffectiveExchanges, which reads the lower source and target
 * collections. getEffectiveExchanges fills the per-direction effective and embedded lists.
 * getEmbeddedExchange later matches the InformationElement entries in those lists by content.
 */
package com.pribenia.modeling.analysis.exchange;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class Exchange.
 */
public class Exchange 
{
	
	
	/** The omo exchange. */
	
	public MegaObject omoExchange;
	
	/** The omcPath. */
	public MegaCollection omcPath;

	
	/** The root. */
	public MegaRoot root;
	
	/** The l sub exchange. */
	public List<Exchange>  lSubExchange = new ArrayList<Exchange>();
	
	
	/** The omc lower objects source. */
	public MegaCollection omcLowerObjectsSource;
	
	/** The omc lower objects target. */
	public MegaCollection omcLowerObjectsTarget;
	
	/** The l down effective exchange. */
	public List<Exchange> lDownEffectiveExchange= new ArrayList<Exchange>();
	
	/** The l up effective exchange. */
	public List<Exchange> lUpEffectiveExchange= new ArrayList<Exchange>();
	
	/** The l down embedded effective exchange. */
	public List<Exchange> lDownEmbeddedEffectiveExchange= new ArrayList<Exchange>();
	
	/** The l up embedded effective exchange. */

	public List<Exchange> lUpEmbeddedEffectiveExchange= new ArrayList<Exchange>();
	
	/** The l information element. */

	public List<InformationElement> lInformationElement = new ArrayList<InformationElement>();
	
	
	/** The omo in source. */
	MegaObject omoInSource ;
	
	/** The omo in target. */
	MegaObject omoInTarget ;
	

	/** The l inf element display. */
	public List<InformationElement> lInfElemDisplay= new ArrayList<InformationElement>();

		
		/** The s type. */
		public String sType = ""; 
		
		/** The omo first endpoint. */
public MegaObject omoFirstEndpoint;
		
		/** The omo second endpoint. */
		public MegaObject omoSecondEndpoint;
		
		/** The omc down content. */
		public MegaCollection omcDownContent;
		
		/** The omc up content. */
		public MegaCollection omcUpContent;
		
		/** The omc all content. */
		public MegaCollection omcAllContent;
		
		/** The omc down sub content. */
		public MegaCollection omcDownSubContent;
		
		/** The omc up sub content. */
		public MegaCollection omcUpSubContent;
		
		/** The omc all sub content. */
		public MegaCollection omcAllSubContent;
		
		/** The l source. */
		public List <ElementOfExchange> lSource = new ArrayList<ElementOfExchange>();
		
		/** The l target. */
		public List <ElementOfExchange> lTarget = new ArrayList<ElementOfExchange>();
		
		/** The exchange type. */
		public String sExchangeType;
		
	/**
	 * Instantiates a new exchange.
	 *
	 * @param omoExchange the exchange object
	 * @param omcPath the path, or null for an empty one
	 */
	public Exchange (MegaObject omoExchange, MegaCollection omcPath)
	{
		// The exchange object must be non-null. Its root is read on the next line, and every
		// collection below is created from that root.
		this.omoExchange = omoExchange;
		this.root = omoExchange.getRoot();
		omoFirstEndpoint = null;
		omoSecondEndpoint = null;
		 // omcPath starts as an empty selection, so BuildAllContentFromExchange can always insert
		 // it. A non-null argument replaces it by assignment, so the caller's collection object is
		 // the one used from then on.
		 this.omcPath = root.getSelection("");
		if (omcPath != null) this.omcPath =omcPath;
		
	// Every content and lower-object collection starts as an empty selection from the same root.
	// Later insert calls therefore never meet null, and results accumulate if a build step is
	// called more than once.
	omcAllContent = root.getSelection("");
	omcDownContent = root.getSelection("");
	omcUpContent = root.getSelection("");
	 omcAllSubContent = root.getSelection("");
		omcDownSubContent = root.getSelection("");
		omcUpSubContent = root.getSelection("");
	
	omcLowerObjectsSource = root.getSelection("");
	omcLowerObjectsTarget = root.getSelection("");
	
	omoInSource = null;
	omoInTarget = null;
	
	// The first matching tag wins. If no tag matches, sExchangeType keeps its default null, since
	// the field has no initializer.
	if (ExchangeToolbox.IsFromType(omoExchange, "~GsUiS9B5iCQ0[Message]"))
	{
		sExchangeType = "message";
	}
	else if (ExchangeToolbox.IsFromType(omoExchange, "~CK0MCRcD9bV1[Message Flow]"))
	{
		sExchangeType = "messageflow";
	}
	else if (ExchangeToolbox.IsFromType(omoExchange, "~jsV6VsHL7vJ0[Sequence flow]"))
	{
		sExchangeType = "sequenceflow";
	}
	else if (ExchangeToolbox.IsFromType(omoExchange, "~Lgyxo)(ivy00[Interaction]"))
	{
		sExchangeType = "interaction";
	}
	else if (ExchangeToolbox.IsFromType(omoExchange, "~hGM2vY2Fz8c0[Channel]"))
	{
		sExchangeType = "channel";
	}
	else if (ExchangeToolbox.IsFromType(omoExchange, "~Oump8OjLIb6J[Call Global Conversation]"))
	{
		sExchangeType = "callglobalconv";
	}
	else if (ExchangeToolbox.IsFromType(omoExchange, "~bvmpLOjLIbAJ[Call Protocol Conversation]"))
	{
		sExchangeType = "callprotocolconv";
	}
	// Source and target lookup both branch on sExchangeType, so they must run after the
	// classification above.
	getExchangeSource();
	getExchangeTarget();
	}
	
	/**
	 * Gets the exchange source.
	 */
	public void getExchangeSource ()
	{
		MegaObject omoTemp;
		MegaObject omoSource;
		MegaCOMObject omoMacro;
		// Raw source links are collected first. Each one is then turned into an ElementOfExchange
		// and appended to lSource, so a repeated call appends again rather than replacing.
		MegaCollection omcSourceColl =  root.getSelection("");
		// Conversation calls carry their ends on owned conversation links, and only links whose
		// Direction property equals OUT give source conversation elements. Every other type asks
		// the exchange utilities macro for its source collection.
		if (sExchangeType.equals("callglobalconv") || sExchangeType.equals("callprotocolconv"))
		{
			for (MegaObject elt : omoExchange.getCollection("~YumplRjLIjOJ[Owned Conversation Link]"))
			{
				if(elt.getProp("~Umw(NJWwEX53[Direction]").equals("OUT"))
				{
					omcSourceColl.insert(elt.getCollection("~rumpgTkLInmK[Conversation Element]"));
				}
			}
		}
		else
			{
		 // The macro handle is released right after its single call, so each lookup fetches a
		 // fresh handle from the current environment.
		 omoMacro = (MegaCOMObject) root.currentEnvironment().getMacro("~vh1nrtiV95P0[DoDAF Exchange Utilities]");
			omcSourceColl.insert(omoMacro.invokeFunction("GetSourceColl", root, omoExchange));
			omoMacro.release();
			}	
		// Repository collections are indexed from 1 to size inclusive, unlike the 0-based Java
		// lists they feed. An empty result leaves lSource unchanged.
		for (int i = 1;i <=omcSourceColl.size();i++)
		{
			omoTemp = omcSourceColl.get(i);
			omoSource =omoTemp.getType(null);
			ElementOfExchange e= new ElementOfExchange (omoSource);
			lSource.add(e);
		}
		return ;
	}
	
	/**
	 * Gets the objects playing a role source.
	 *
	 * @param omoFromType the omo from type
	 * @param omoLink the omo link
	 * @return the objects playing a role source
	 */
	public MegaCollection getObjectsPlayingARoleSource (MegaObject omoFromType,MegaObject omoLink)
	{

		MegaCOMObject omoFunction;
		MegaCollection omcTempColl = root.getSelection("");

		// Only objects tagged Role or Participant are resolved; anything else returns an empty
		// collection. The balance macro is first called with its first flag true, and it is called
		// again with that flag false only if the first call returns nothing.
		if (ExchangeToolbox.IsFromType(omoFromType,  "~n7zRl)MfvK70[Role]") || ExchangeToolbox.IsFromType(omoFromType, "~eNC4(5X18P30[Participant]")) 
		{
			omoFunction = (MegaCOMObject) root.currentEnvironment().getMacro("~cgC8msoT9z10[DoDAF Balance Utilities]");
			omcTempColl.insert(omoFunction.invokeFunction("ObjectPlayingARoleGlobalFunctionJAVA", omoFromType, omoLink,true,true,true));
			if (omcTempColl.size() == 0)
			{
				omcTempColl.insert(omoFunction.invokeFunction("ObjectPlayingARoleGlobalFunctionJAVA", omoFromType, omoLink,false,true,true));
			}
				
			omoFunction.release();	
		}	
		

	return omcTempColl;
	}
	
	/**
	 * Gets the exchange target.
	 */
	public void getExchangeTarget()
	{
		
		MegaObject omoTemp;
		MegaObject omoSource;
		MegaCOMObject omoMacro;
		MegaCollection omcTargetColl = root.getSelection("");	
		// Mirror of getExchangeSource. Conversation calls take links whose Direction is IN, other
		// types call GetTargetColl, and each result becomes an ElementOfExchange appended to
		// lTarget.
		if (sExchangeType.equals("callglobalconv") || sExchangeType.equals("callprotocolconv"))
		{
			for (MegaObject elt : omoExchange.getCollection("~YumplRjLIjOJ[Owned Conversation Link]"))
			{
				if(elt.getProp("~Umw(NJWwEX53[Direction]").equals("IN"))
				{
					omcTargetColl.insert(elt.getCollection("~rumpgTkLInmK[Conversation Element]"));
				}
			}
		}
		else
		{
		 omoMacro = (MegaCOMObject) root.currentEnvironment().getMacro("~vh1nrtiV95P0[DoDAF Exchange Utilities]");
		omcTargetColl.insert(omoMacro.invokeFunction("GetTargetColl", root, omoExchange));
		omoMacro.release();
		}
	
		for (int i = 1;i <=omcTargetColl.size();i++)
		{
			omoTemp = omcTargetColl.get(i);
			omoSource =omoTemp.getType(null);
			ElementOfExchange e= new ElementOfExchange(omoSource);
			lTarget.add(e);
		}
		return ;
	}
	
	
	/**
	 * Gets the objects playing a role target.
	 *
	 * @param omoFromType the omo from type
	 * @param omoLink the omo link
	 * @return the objects playing a role target
	 */
	public MegaCollection getObjectsPlayingARoleTarget (MegaObject omoFromType,MegaObject omoLink)
	{
	
		MegaCOMObject omoFunction;
		MegaCollection omcTempColl = root.getSelection("");

	// Unlike the source variant there is no fallback: the balance macro is called once, with its
	// first flag false.
	if (ExchangeToolbox.IsFromType(omoFromType,  "~n7zRl)MfvK70[Role]") || ExchangeToolbox.IsFromType(omoFromType, "~eNC4(5X18P30[Participant]")) 
	{
		omoFunction = (MegaCOMObject) root.currentEnvironment().getMacro("~cgC8msoT9z10[DoDAF Balance Utilities]");
		omcTempColl.insert(omoFunction.invokeFunction("ObjectPlayingARoleGlobalFunctionJAVA", omoFromType, omoLink,false,true,true));
		omoFunction.release();
		
	}	
	return omcTempColl;
	}	
	
	/**
	 * Endpoints definition.
	 *
	 * @param omoFirstE the omo first e
	 * @param omoSecondE the omo second e
	 */
	public void EndpointsDefinition (MegaObject omoFirstE, MegaObject omoSecondE)
	{
		// The endpoints are only stored here. BuildAllContentFromExchange passes them to the
		// interaction content functions, so this must be called first or those functions receive
		// null endpoints.
		omoFirstEndpoint = omoFirstE;
		omoSecondEndpoint = omoSecondE;
		
	}
	
	/**
	 * Builds the all content from exchange.
	 */
	public void BuildAllContentFromExchange()
	{
			MegaCollection omcAllData;
			MegaObject omoExchangeTypified;
			
			// The working list holds the exchange followed by every object in omcPath. The content
			// of each item is added to the shared content collections according to its type.
			omcAllData= root.getSelection("");
			omcAllData.insert(omoExchange);
		
						// omcPath is never null here, because the constructor replaces a null
						// argument with an empty selection.
						omcAllData.insert(omcPath);
						
						// Each item is classified on its own, so a path can mix types. An item
						// that matches no tag adds nothing.
						for (int k = 1;k<=omcAllData.size();k++)
						{
							omoExchangeTypified = omcAllData.get(k).getType(null);
							if (ExchangeToolbox.IsFromType(omoExchangeTypified, "~GsUiS9B5iCQ0[Message]"))
							{
								// Messages get no up content. After this message's content is
								// added, everything now in omcAllContent is copied into
								// omcDownContent, including content from earlier items in the
								// list.
								omcAllContent .insert(ExchangeToolbox.ContentFromMessage(omoExchangeTypified));	
								omcDownContent.insert (omcAllContent);
							}
							else
							{
								if (ExchangeToolbox.IsFromType(omoExchangeTypified, "~CK0MCRcD9bV1[Message Flow]"))
								{
									// Message flows, interactions, channels and conversation calls
									// each have separate toolbox functions for all, up and down
									// content. For these types, up and down content is computed
									// rather than copied from all.
									omcAllContent .insert(ExchangeToolbox.AllContentFromMessageFlow(omoExchangeTypified));	
									omcUpContent.insert (ExchangeToolbox.UpContentFromMessageFlow(omoExchangeTypified));	
									omcDownContent.insert (ExchangeToolbox.DownContentFromMessageFlow(omoExchangeTypified));	
								}
										else
										{
											if (ExchangeToolbox.IsFromType(omoExchangeTypified, "~jsV6VsHL7vJ0[Sequence flow]"))
											{
												omcAllContent .insert(ExchangeToolbox.ContentFromSequenceFlow(omoExchangeTypified));	
												omcDownContent.insert (omcAllContent);
											}
											else
											{
												if (ExchangeToolbox.IsFromType(omoExchangeTypified, "~Lgyxo)(ivy00[Interaction]"))
												{
													// Interaction content is resolved relative to the
													// two endpoints stored by EndpointsDefinition.
													omcAllContent .insert(ExchangeToolbox.AllContentFromInteraction(omoExchangeTypified,omoFirstEndpoint,omoSecondEndpoint));	
													omcUpContent.insert (ExchangeToolbox.UpContentFromInteraction(omoExchangeTypified,omoFirstEndpoint,omoSecondEndpoint));	
													omcDownContent.insert (ExchangeToolbox.DownContentFromInteraction(omoExchangeTypified,omoFirstEndpoint,omoSecondEndpoint));	
												}
												else
												{
													if (ExchangeToolbox.IsFromType(omoExchangeTypified, "~hGM2vY2Fz8c0[Channel]"))
													{
														omcAllContent  .insert(ExchangeToolbox.AllContentFromChannel(omoExchangeTypified));	
														omcUpContent.insert (ExchangeToolbox.UpContentFromChannel(omoExchangeTypified));	
														omcDownContent.insert (ExchangeToolbox.DownContentFromChannel(omoExchangeTypified));
													}
													else
													{
														if (ExchangeToolbox.IsFromType(omoExchangeTypified, "~Oump8OjLIb6J[Call Global Conversation]"))
														{
															omcAllContent  .insert(ExchangeToolbox.AllContentFromCallGlobalConversation(omoExchangeTypified));	
															omcUpContent.insert (ExchangeToolbox.UpContentFromCallGlobalConversation(omoExchangeTypified));	
															omcDownContent.insert (ExchangeToolbox.DownContentFromCallGlobalConversation(omoExchangeTypified));
														}
														else
														{
															if (ExchangeToolbox.IsFromType(omoExchangeTypified, "~bvmpLOjLIbAJ[Call Protocol Conversation]"))
															{
																omcAllContent  .insert(ExchangeToolbox.AllContentFromCallProtocolConversation(omoExchangeTypified));	
																omcUpContent.insert (ExchangeToolbox.UpContentFromCallProtocolConversation(omoExchangeTypified));	
																omcDownContent.insert (ExchangeToolbox.DownContentFromCallProtocolConversation(omoExchangeTypified));
															}
														}
													}
									
												
												}	
											}
										}
									}	
						}
		
		}
	
	/**
	 * Builds the sub contents for outside messages.
	 */
	public void BuildSubContentsForOutsideMessages ()
	{
		
		// The extraction path follows the content-to-used-content step from each down and up
		// content object and stores the results separately, then merges both into
		// omcAllSubContent. If BuildAllContentFromExchange has not filled the down and up
		// collections, the sub-content stays empty.
		ExtractionPath epChanges = new ExtractionPath();
		epChanges.initExtractionPath(root, null);

		/** Add steps to path for entities */
		epChanges.addPathItem("~QBbwXfEhwq60[Content]", "~nTEfFKwwxm00[Content Used]",  true,  true);
		omcDownSubContent.insert(epChanges.extractDataFromPath(omcDownContent, true));
		
		omcUpSubContent.insert(epChanges.extractDataFromPath(omcUpContent, true));
		
		omcAllSubContent.insert(omcDownSubContent);
		omcAllSubContent.insert(omcUpSubContent);
	}
	
	
	/**
	 * Gets the lower objects.
	 */
	public void getLowerObjects()
	{
		
		
		// Lower objects are only gathered for channel and interaction exchanges. For other types
		// both collections keep whatever they already hold.
		if (sExchangeType.equals("channel"))
		{
	// A channel exposes its lower objects directly. Descending flow sources and descending source
	// systems go to the source side, and the matching target collections go to the target side.
	omcLowerObjectsSource.insert( omoExchange.getCollection("~GDhoAsy4Az10[Descending Flows Sources (Activities)]"));
	omcLowerObjectsTarget.insert( omoExchange.getCollection("~zDhoasy4A930[Descending Flows Targets (Activities)]"));
	omcLowerObjectsSource.insert( omoExchange.getCollection("~0jHoqgEAATK1[Descending Systems Source]"));
	omcLowerObjectsTarget.insert( omoExchange.getCollection("~HjHoygEAA1L1[Descending Systems Target]"));
		}
		
		if (sExchangeType.equals("interaction"))
		{
			// For an interaction, each end tagged Application adds its performed operations to the
			// lower objects of its own side.
			for (int k = 0; k <lSource.size(); k++)
			{			
				if (ExchangeToolbox.IsFromType(lSource.get(k).omoElementOfExchange ,"~MrUiM9B5iyM0[Application]"))
				{
					omcLowerObjectsSource.insert( lSource.get(k).omoElementOfExchange.getCollection("~7vGF2CqYzuU0[Performed Operation]"));
				}
			}
			for (int k = 0; k <lTarget.size(); k++)
			{			
				if (ExchangeToolbox.IsFromType(lTarget.get(k).omoElementOfExchange ,"~MrUiM9B5iyM0[Application]"))
				{
					omcLowerObjectsTarget.insert( lTarget.get(k).omoElementOfExchange.getCollection("~7vGF2CqYzuU0[Performed Operation]"));
				}
			}
		}
		// Second pass for interactions: BPMN elements are reached from each end through
		// participant elements and their assigned participants. Only elements tagged Functional
		// Activity or Task are kept.
		if (sExchangeType.equals("interaction"))
		{
				MegaCollection omcTemp;
				MegaObject omoElement;
							MegaObject omoParticipantElement;
							MegaObject omoAssignedParticipant;
							MegaObject omoBpmnElement;

			for (int k = 0; k <lSource.size(); k++)
{
	omoElement = lSource.get(k).omoElementOfExchange.getType(null);
	omcTemp = root.getSelection("");
	// omcTemp is created fresh for each end, so the participant elements found for one end never
	// mix with those of another.
	ExchangeToolbox.getParticipantElement(omoElement,  omcTemp);
	
	for (int l = 1;l<=omcTemp.size();l++)
	{
		omoParticipantElement= omcTemp.get(l).getType(null);
		// The walk goes from participant element to each assigned participant and then to each
		// BPMN element that participant carries.
		if (ExchangeToolbox.IsSubClass(omoParticipantElement,  "~)7ORxwcC9jc0[Participant Element]") )
		{
			for (int r = 1;r<=omoParticipantElement.getCollection("~(4ORSxcC9be0[Assigned Participant]").size();r++)
			{
				omoAssignedParticipant = omoParticipantElement.getCollection("~(4ORSxcC9be0[Assigned Participant]").get(r).getType(null);
			for (int s = 1;s<=omoAssignedParticipant.getCollection("~vzUBMz2C9vL0[BPMN Element]").size();s++)
			{
			omoBpmnElement= omoAssignedParticipant.getCollection("~vzUBMz2C9vL0[BPMN Element]").get(s).getType(null);
			if (ExchangeToolbox.IsFromType (omoBpmnElement, "~ThXPLe61za91[Functional Activity]") || ExchangeToolbox.IsFromType (omoBpmnElement, "~Pyc40Cn08f30[Task]"))
				{
								omcLowerObjectsSource.insert(omoBpmnElement);	
				}
			}
				
			}
		}
			
	}
	
	// The end itself may be a participant element, so the same walk is also run on it directly, in
	// addition to the elements returned by getParticipantElement.
	if (ExchangeToolbox.IsSubClass(omoElement,  "~)7ORxwcC9jc0[Participant Element]") )
	{
		for (int r = 1;r<=omoElement.getCollection("~(4ORSxcC9be0[Assigned Participant]").size();r++)
		{
			omoAssignedParticipant = omoElement.getCollection("~(4ORSxcC9be0[Assigned Participant]").get(r).getType(null);
			for (int s = 1;s<=omoAssignedParticipant.getCollection("~vzUBMz2C9vL0[BPMN Element]").size();s++)
		{
		omoBpmnElement= omoAssignedParticipant.getCollection("~vzUBMz2C9vL0[BPMN Element]").get(s).getType(null);
		if (ExchangeToolbox.IsFromType (omoBpmnElement, "~ThXPLe61za91[Functional Activity]") || ExchangeToolbox.IsFromType (omoBpmnElement, "~Pyc40Cn08f30[Task]"))
			{
							omcLowerObjectsSource.insert(omoBpmnElement);	
			}
		}	
		}
	}
}

// The same two walks are run for each target end, feeding omcLowerObjectsTarget instead.
for (int k = 0; k <lTarget.size(); k++)
{
omoElement = lTarget.get(k).omoElementOfExchange.getType(null);
	omcTemp = root.getSelection("");
	ExchangeToolbox.getParticipantElement(omoElement,  omcTemp);
	
	for (int l = 1;l<=omcTemp.size();l++)
	{
		omoParticipantElement= omcTemp.get(l).getType(null);
		if (ExchangeToolbox.IsSubClass(omoParticipantElement,  "~)7ORxwcC9jc0[Participant Element]") )
		{
			for (int r = 1;r<=omoParticipantElement.getCollection("~(4ORSxcC9be0[Assigned Participant]").size();r++)
			{
				omoAssignedParticipant = omoParticipantElement.getCollection("~(4ORSxcC9be0[Assigned Participant]").get(r).getType(null);
			for (int s = 1;s<=omoAssignedParticipant.getCollection("~vzUBMz2C9vL0[BPMN Element]").size();s++)
			{
				omoBpmnElement= omoAssignedParticipant.getCollection("~vzUBMz2C9vL0[BPMN Element]").get(s).getType(null);
			if (ExchangeToolbox.IsFromType (omoBpmnElement, "~ThXPLe61za91[Functional Activity]") || ExchangeToolbox.IsFromType (omoBpmnElement, "~Pyc40Cn08f30[Task]"))
				{
								omcLowerObjectsTarget.insert(omoBpmnElement);	
				}
				
				
			}
				}
				
			}
		}
		if (ExchangeToolbox.IsSubClass(omoElement,  "~)7ORxwcC9jc0[Participant Element]") )
		{
			for (int r = 1;r<=omoElement.getCollection("~(4ORSxcC9be0[Assigned Participant]").size();r++)
			{
				omoAssignedParticipant = omoElement.getCollection("~(4ORSxcC9be0[Assigned Participant]").get(r).getType(null);
				for (int s = 1;s<=omoAssignedParticipant.getCollection("~vzUBMz2C9vL0[BPMN Element]").size();s++)
		 	{
			omoBpmnElement= omoAssignedParticipant.getCollection("~vzUBMz2C9vL0[BPMN Element]").get(s).getType(null);
			if (ExchangeToolbox.IsFromType (omoBpmnElement, "~ThXPLe61za91[Functional Activity]") || ExchangeToolbox.IsFromType (omoBpmnElement, "~Pyc40Cn08f30[Task]"))
				{
								omcLowerObjectsTarget.insert(omoBpmnElement);	
				}
			}	
			}
		}
	
} // end for target 
			
			// Last, the search descends through component structures. Every source end is tried
			// against each down content object and then each up content object, and target ends
			// are tried the same way. These loops find nothing unless BuildAllContentFromExchange
			// ran first. Example: with 2 source ends and 3 down content objects,
			// getBPMNElementsInSubLevel runs 6 times in this loop.
			for (int k = 0; k <lSource.size(); k++)
			{			
				omoElement = lSource.get(k).omoElementOfExchange.getType(null);
				for (int l = 1;l<=omcDownContent.size();l++)
				{
				MegaObject content = omcDownContent.get(l);
					getBPMNElementsInSubLevel(content,  omoElement,omcLowerObjectsSource,"source","down");
				}
			}
	
	
			for (int k = 0; k <lSource.size(); k++)
			{			
				omoElement = lSource.get(k).omoElementOfExchange.getType(null);
				for (int l = 1;l<=omcUpContent.size();l++)
				{
				MegaObject content = omcUpContent.get(l);
					getBPMNElementsInSubLevel(content,  omoElement,omcLowerObjectsSource,"source","up");
				}
			}

			for (int k = 0; k <lTarget.size(); k++)
			{			
				omoElement = lTarget.get(k).omoElementOfExchange.getType(null);
				for (int l = 1;l<=omcDownContent.size();l++)
				{
				MegaObject content = omcDownContent.get(l);
					getBPMNElementsInSubLevel( content, omoElement,omcLowerObjectsTarget,"target","down");

				}
			}
	
	
			for (int k = 0; k <lTarget.size(); k++)
			{			
				omoElement = lTarget.get(k).omoElementOfExchange.getType(null);
				for (int l = 1;l<=omcUpContent.size();l++)
				{
				MegaObject content = omcUpContent.get(l);
					getBPMNElementsInSubLevel( content, omoElement,omcLowerObjectsTarget,"target","up");

				}
			}	
			
		}
	
	}
	
	
	
	/**
	 * A fixed extraction path is run over the given objects, following aggregation, component,
	 * using and used, parent and sub, owner and called-process links between operations,
	 * functional activities, processes, tasks, system processes and applications. What it reaches
	 * is returned in a new selection.
	 */
	public MegaCollection getAllUpperAndSubObjects(MegaCollection omocS)
	{
					MegaCollection omcTemp;

		MegaCollection omcResult;
		omcResult = root.getSelection("");
		
		ExtractionPath ep = new ExtractionPath();
		ep.initExtractionPath(root, null);
		/** Add steps to path for entities */
		ep.addPathItem("~OsUiS9B5iiQ0[Operation]","~0qUisEB5imQ3[Aggregation of]",  true,  true);
		ep.addPathItem("~OsUiS9B5iiQ0[Operation]","~3qUisEB5iyQ3[Component]",  true,  true);
		ep.addPathItem("~ThXPLe61za91[Functional Activity]", "~mJbw75mHz4U1[Using Activity]",  true,  true);
		ep.addPathItem("~ThXPLe61za91[Functional Activity]", "~nJbw75mHz8U1[Used Activity]",  true,  true);
		ep.addPathItem("~ThXPLe61za91[Functional Activity]", "~LfXPLe61z0H1[Owning Business Process]",  true,  true);
		ep.addPathItem("~pj)grmQ9pG90[Business Process]", "~5l)gvmQ9p8E0[Aggregation of]",  true,  true);
		ep.addPathItem("~ThXPLe61za91[Functional Activity]", "~ohXPLe61zqQ1[Sub-Activity]",  true,  true);
		ep.addPathItem("~ThXPLe61za91[Functional Activity]", "~nhXPLe61zmQ1[Parent Activity]",  true,  true);
		ep.addPathItem("~ThXPLe61za91[Functional Activity]", "~hE8hRsA48nD0[Owner Functional Process]",  false,  true);
		ep.addPathItem("~(C8hQrA481B0[Functional Process]", "~qzUBEN3C9bz0[Owner Functional Process]",  false,  true);
		ep.addPathItem("~(C8hQrA481B0[Functional Process]", "~EyUBoO3C9r01[Functional Process Used]",  false,  true);	
		ep.addPathItem("~(C8hQrA481B0[Functional Process]", "~oWqtgR(C8vh0[Conducted Activity]",  true,  true);
		ep.addPathItem("~ThXPLe61za91[Functional Activity]", "~pWqtgR(C8zh0[Called Functional Process]",  false,  true);
		ep.addPathItem("~(C8hQrA481B0[Functional Process]", "~EyUBoO3C9r01[Functional Process Used]",  false,  true);	
		ep.addPathItem("~MrUiM9B5iyM0[Application]", "~li54NLnHz8j0[User Application]",  true,  true);
		ep.addPathItem("~MrUiM9B5iyM0[Application]", "~mi54NLnHzCj0[Application within Internal Architecture]",  true,  true);	
		ep.addPathItem("~ThXPLe61za91[Functional Activity]", "~mJbw75mHz4U1[Using Activity]",  true,  true);
		ep.addPathItem("~ThXPLe61za91[Functional Activity]", "~nJbw75mHz8U1[Used Activity]",  true,  true);
		ep.addPathItem("~ThXPLe61za91[Functional Activity]","~hE8hRsA48nD0[Owner Functional Process]",  true,  true);
					ep.addPathItem("~Pyc40Cn08f30[Task]","~l9LHcj438jC2[Owner Task]",  true, true);
					ep.addPathItem("~Pyc40Cn08f30[Task]","~uZqt8X(C8Do0[Owner System Process]",  false, true);
					ep.addPathItem("~uBbwXfEhwi80[System Process]","~i8LHLp438TH2[Caller Task]",  true, true);
					ep.addPathItem("~uBbwXfEhwi80[System Process]","~CyIHNMaPza10[Owner System Process]",  false, true);
					ep.addPathItem("~Pyc40Cn08f30[Task]","~j8LHLp438XH2[Called System Process]",  false, true);
					ep.addPathItem("~uBbwXfEhwi80[System Process]","~PzUBjW3C9j51[System Process Used]",  false,  true);
							 // The input is copied into a fresh selection and the extraction runs
							 // on that, so omocS itself is never passed to the extraction.
							 omcTemp = root.getSelection("");
						omcTemp.insert(omocS);
							 omcResult.insert(ep.extractDataFromPath(omcTemp, false));
							
	return omcResult;
	}	
	
	/**
	 * Fills the effective and embedded exchange lists. It reads omcLowerObjectsSource and
	 * omcLowerObjectsTarget, so getLowerObjects must run first.
	 */
	public void getEffectiveExchanges()
	{
       // Rows of tabOutgoing and tabIncoming line up by type: tabOutgoing holds the outgoing link for each type and tabIncoming
       // the incoming one.
       String[][] tabOutgoing = new String [4][2];
       String[][] tabIncoming = new String [4][2];
       
       tabOutgoing [0][0] = "~2(LkOdRB89c0[Messaging Participant]";
       tabOutgoing [0][1] ="~0(Lk7gRB81h0[Sent Message]";
      
       tabOutgoing [1][0] ="~xGQqB8jB9970[Message Flow Element]";
       tabOutgoing [1][1] ="~sSsPXacD9z50[Sent Message Flow]";
      
       tabOutgoing [2][0] ="~WX4rJOjG79D0[Sequence Flow Element]";
       tabOutgoing [2][1] ="~1sV6luHL75O0[Next Sequence Flow]";
      
       tabOutgoing [3][0] ="~pj)grmQ9pG90[Business Process]";
       tabOutgoing [3][1] ="~Gk)gtmQ9pyA0[Message Sent]";
      
       
       
       tabIncoming [0][0] ="~2(LkOdRB89c0[Messaging Participant]";
       tabIncoming [0][1] = "~vyLkXfRB8ze0[Received Message]";
       
       tabIncoming [1][0] ="~xGQqB8jB9970[Message Flow Element]";
       tabIncoming [1][1] ="~jSsP7dcD91B0[Received Message Flow]";
      
       tabIncoming [2][0] ="~WX4rJOjG79D0[Sequence Flow Element]";
       tabIncoming [2][1] ="~kqV6ztHL75M0[Previous Sequence flow]";
      
       tabIncoming [3][0] ="~pj)grmQ9pG90[Business Process]";
       tabIncoming [3][1] ="~Qk)gumQ9pWB0[Message Received]";
      
       if (sExchangeType.equals("channel"))
       {
       // a channel's descending and ascending flows are its effective exchanges
       String[] tabFlows = new String[5];
       tabFlows[0] = "~QkVvKWEFz0K1[Descending Flows (Activities, Org-Units)]";
       tabFlows[1] = "~ZmMMeh7QADq1[Descending Message Flows (Activities, Org-Units)]";
       tabFlows[2] = "~lux1anmRA540[Descending Sequence Flows (Activities, Org-Units)] ";
       tabFlows[3] = "~4h8ePdXR9Dk3[Descending Interactions]";
       tabFlows[4] = "~ZoMM9f5QAb80[Descending Message Flows]";
       // Each object in each of the five descending collections is wrapped in a new Exchange with
       // no path, and each constructor runs its own macro source and target lookups. The array is
       // then reused for the five ascending collections.
       for (int i = 0; i < tabFlows.length; i++)
       {
           for (int l = 1; l <= omoExchange.getCollection(tabFlows[i]).size(); l++)
           {
               Exchange e = new Exchange(omoExchange.getCollection(tabFlows[i]).get(l), null);
               lDownEffectiveExchange.add(e);
           }
       }
       tabFlows[0] = "~)I34OnIFzid0[Ascending Flows (Activities, Org-Units)]";
       tabFlows[1] = "~4mMMeh7QAHo1[Ascending Message Flows (Activities, Org-Units)]";
       tabFlows[2] = "~svx1AomRA960[Ascending Sequence Flows (Activities, Org-Units)]";
       tabFlows[3] = "~NHbyI7pR9951[Ascending Interactions]";
       tabFlows[4] = "~1oMM8f5QAX60[Ascending Message Flows]";
       for (int i = 0; i < tabFlows.length; i++)
       {
           for (int l = 1; l <= omoExchange.getCollection(tabFlows[i]).size(); l++)
           {
               Exchange e = new Exchange(omoExchange.getCollection(tabFlows[i]).get(l), null);
               lUpEffectiveExchange.add(e);
           }
       }
       }

      // The four passes pair link direction with side. Outgoing links from source-side objects and
      // incoming links to target-side objects give downward results; incoming links to source-side
      // objects and outgoing links from target-side objects give upward results. Receiver or
      // Sender labels what a role-resolved far end plays.
      getAllEffectivePaths(tabOutgoing,omcLowerObjectsSource,true,"Receiver","downward");

      getAllEffectivePaths(tabIncoming,omcLowerObjectsSource,false,"Sender","upward");
      getAllEffectivePaths(tabIncoming,omcLowerObjectsTarget,false,"Sender","downward");

       getAllEffectivePaths(tabOutgoing,omcLowerObjectsTarget,true,"Receiver","upward");
      
 	}
	
	/**
	 * For each object in the given collection, the link named in every table row whose type the
	 * object matches is followed. For each linked flow, InformationElement entries are recorded
	 * per content object and far end. When bTemp is true the object is the sender, so its far ends
	 * come from GetTargetColl.
	 */
	public void getAllEffectivePaths(String[][] tab,MegaCollection omocSenderStakeholder,boolean bTemp,String sTempType,String sDirection)
	{
	      MegaObject omoTemp;
        MegaObject omoCurrentObject;
        MegaCollection  omoSourceEffectiveElementColl;		
        MegaCollection  omoMessageOrFlowEffectiveColl;	
        boolean bTemp2=false;
		int j;
		// bTemp2 is the inverse of bTemp. It is passed to the balance macro when a far end is a
		// role or participant.
		bTemp2 = !bTemp;
		for (int k=1;k<=omocSenderStakeholder.size();k++)
            {
            	omoCurrentObject = omocSenderStakeholder.get(k).getType(null);
            	omoMessageOrFlowEffectiveColl =root.getSelection("");
                for (j=0;j <tab.length;j++)
                       {
                    	   // An object may match several rows, by exact type or by subclass. The
                    	   // flow collection is rebuilt for each matching row, so each row is
                    	   // processed as its own batch.
                    	   if (ExchangeToolbox.IsFromType(omoCurrentObject, tab[j][0]) || ExchangeToolbox.IsSubClass(omoCurrentObject, tab [j][0]))
                           {
                           	   omoMessageOrFlowEffectiveColl =root.getSelection("");
                           	   omoMessageOrFlowEffectiveColl.insert(omoCurrentObject.getCollection(tab[j][1]));
                           	   // For BPMN activities, the next or previous sequence flows of their
                           	   // boundary events are added too. A flow attached to a boundary
                           	   // event is therefore treated as one of the activity's own flows.
                           	   if (ExchangeToolbox.IsSubClass(omoCurrentObject,  "~rJQqq7jB9H40[BPMN Activity]"))
                         		  {
                         	          if ( tab[j][1].equals("~1sV6luHL75O0[Next Sequence Flow]"))
                         	      	{
                         	      	       MegaObject omoBoundaryEvent;
                         	      	     for (int l = 1;l<=omoCurrentObject.getCollection("~nU)OYZcJ9P70[Boundary Event]").size();l++)
                         	    	     {
 
                         	    	   	     omoBoundaryEvent = omoCurrentObject.getCollection("~nU)OYZcJ9P70[Boundary Event]").get(l);
                         	    		    for (int m=1;m<=omoBoundaryEvent.getCollection("~1sV6luHL75O0[Next Sequence Flow]").size();m++)
                         	    				  {
                         	    				   omoMessageOrFlowEffectiveColl.insert(omoBoundaryEvent.getCollection("~1sV6luHL75O0[Next Sequence Flow]").get(m));
                         	    				  }
                         	    	     }
                         	    	      
                         	    	     
                         	      	}
                         	      else 
                         	      	{
                         	      		if ( tab[j][1].equals("~kqV6ztHL75M0[Previous Sequence flow]"))
                         	      		{
                         	      	       MegaObject omoBoundaryEvent;
                         	    	       for (int l = 1;l<=omoCurrentObject.getCollection("~nU)OYZcJ9P70[Boundary Event]").size();l++)
                         	    		     {
  
                         	    	   	      omoBoundaryEvent = omoCurrentObject.getCollection("~nU)OYZcJ9P70[Boundary Event]").get(l);
                         	    	       for (int m=1;m<=omoBoundaryEvent.getCollection("~kqV6ztHL75M0[Previous Sequence flow]").size();m++)
                         	    				  {
                         	    				   omoMessageOrFlowEffectiveColl.insert(omoBoundaryEvent.getCollection("~kqV6ztHL75M0[Previous Sequence flow]").get(m));
                         	    				  }
                         	    		     }
                         	    		}
                         	    
                         	      	}
                         			   
                         		  }
                           				   // Each linked flow gets a fresh Exchange. Its
                           				   // constructor fills lSource and lTarget, and these are
                           				   // then replaced with empty lists, so e carries only the
                           				   // InformationElement entries built below.
                           				   for (int k2=1;k2<=omoMessageOrFlowEffectiveColl.size();k2++)
                       	        		  {
              omoTemp=omoMessageOrFlowEffectiveColl.get(k2);
              omoSourceEffectiveElementColl =root.getSelection("");
              
              Exchange e=new Exchange(omoTemp,null);
				e.lSource = new ArrayList<ElementOfExchange>();
				e.lTarget = new ArrayList<ElementOfExchange>();
				
				
		 MegaCOMObject omoMacro ;
		
		
		 omoMacro = (MegaCOMObject) root.currentEnvironment().getMacro("~vh1nrtiV95P0[DoDAF Exchange Utilities]");
		
		if (bTemp)
		{
		// Far ends are the other side of the flow: its targets when the current object sends, and
		// its sources when it receives.
		omoSourceEffectiveElementColl.insert(omoMacro.invokeFunction("GetTargetColl", root, omoTemp));
		}
		else
		{
		omoSourceEffectiveElementColl.insert(omoMacro.invokeFunction("GetSourceColl", root, omoTemp));				
		}
		 
		omoMacro.release();
		 MegaCollection omcExchangeWithContent=  root.getSelection("");
		// Only messages, message flows and sequence flows yield content here. Any other flow
		// leaves omcExchangeWithContent empty, so no entries are made and e is not stored.
		if (ExchangeToolbox.IsFromType(omoTemp, "~GsUiS9B5iCQ0[Message]"))
		{
			omcExchangeWithContent.insert(ExchangeToolbox.ContentFromMessage(omoTemp));	
			
		}
		else if (ExchangeToolbox.IsFromType(omoTemp, "~CK0MCRcD9bV1[Message Flow]"))
		{
			omcExchangeWithContent.insert(ExchangeToolbox.AllContentFromMessageFlow(omoTemp));	
		
		}
		else if (ExchangeToolbox.IsFromType(omoTemp, "~jsV6VsHL7vJ0[Sequence flow]"))
		{
			omcExchangeWithContent.insert(ExchangeToolbox.ContentFromSequenceFlow(omoTemp));	
		
		}
		
	
		MegaObject omoContentTypeFied;
		for (int l = 1;l<=omcExchangeWithContent.size();l++)
										{
								// Entries are made for every pair of content object and far end.
								// Example: a flow with 3 content objects and 2 far ends adds 6
								// entries to e.lInformationElement.
								final MegaObject omoCurrentConconcernedObject =omoCurrentObject ;
			   omoContentTypeFied = omcExchangeWithContent.get(l);
			  
					   for (int m = 1;m<=omoSourceEffectiveElementColl.size();m++)
					   
					   		{ 
						   MegaObject omoFarEnd= omoSourceEffectiveElementColl.get(m).getType(null);
						   // A far end that is neither Participant nor Role gives a DirectExchange
						   // entry, with source and target oriented by bTemp.
						   if (!ExchangeToolbox.IsFromType(omoFarEnd, "~eNC4(5X18P30[Participant]") && !ExchangeToolbox.IsFromType(omoFarEnd,  "~n7zRl)MfvK70[Role]"))
							{
								InformationElement iDirect = new InformationElement (omoContentTypeFied);
								iDirect.omoConcernedObject=omoCurrentConconcernedObject;	
								if (bTemp)
								{
									iDirect.omoSource = omoCurrentObject;
									iDirect.omoTarget = omoFarEnd;	
								}
								else
								{
									iDirect.omoSource = omoFarEnd;
									iDirect.omoTarget = omoCurrentObject;									
								}
								iDirect.sType = "DirectExchange";
								e.lInformationElement.add(iDirect);
								
								// A direct entry makes its flow an effective exchange when both
								// ends lie in the lower-object collections. Downward needs the
								// source on the lower source side and the target on the lower
								// target side; upward needs the reverse pairing. The flow is added
								// at most once per list, compared by ID, and bFound records
								// whether a match was already there.
								if (sDirection.equals("downward"))
								{
									if ((omcLowerObjectsSource.get(iDirect.omoSource).exists()) && (omcLowerObjectsTarget.get(iDirect.omoTarget).exists()))
									{	
										boolean bFound = false;
										for (int j2=0;j2<lDownEffectiveExchange.size();j2++)
										{
											if ((lDownEffectiveExchange.get(j2).omoExchange.sameID(omoTemp.getID())))
											{
												j2 = 32000;
												bFound=true;
											}
										}
										if (!bFound)
										{
											// The stored effective Exchange is a separate new
											// instance for the same flow. Unlike e, it keeps the
											// lSource and lTarget filled by its constructor.
											Exchange eEffective = new Exchange(omoTemp,null);
											lDownEffectiveExchange.add(eEffective);
										}
									}
								}
								else
								{
									if ((omcLowerObjectsSource.get(iDirect.omoTarget).exists()) && (omcLowerObjectsTarget.get(iDirect.omoSource).exists()))
									{	
										boolean bFound = false;
										for (int j2=0;j2<lUpEffectiveExchange.size();j2++)
										{
											if ((lUpEffectiveExchange.get(j2).omoExchange.sameID(omoTemp.getID())))
											{
												j2 = 32000;
												bFound=true;
											}
										}
										if (!bFound)
										{
											Exchange eEffective = new Exchange(omoTemp,null);
										lUpEffectiveExchange.add(eEffective);	
										}
									}
								}
												
							}
						   else
						   {
							   
							   // For a Participant or Role far end, the balance macro resolves the
							   // objects playing it for this content object, with bTemp2 as its
							   // first flag. If the macro finds none, the far end itself is
							   // recorded, and the entry is typed with sTempType.
							   MegaCollection omcObjectsPlayingARole=root.getSelection("");	
								 MegaCOMObject omoBalanceMacro ;
								  omoBalanceMacro = (MegaCOMObject) root.currentEnvironment().getMacro("~cgC8msoT9z10[DoDAF Balance Utilities]");
								  omcObjectsPlayingARole.insert(omoBalanceMacro.invokeFunction("ObjectPlayingARoleGlobalFunctionJAVA", omoFarEnd, omoContentTypeFied,bTemp2,true,true));
								  omoBalanceMacro.release();	
								  InformationElement iInfEl = new InformationElement(omoContentTypeFied);
									iInfEl.omoConcernedObject=omoCurrentObject;
									if (omcObjectsPlayingARole.size()!=0)
									{
										iInfEl.omcObjectsPlayingARole = omcObjectsPlayingARole;	
									}
									else
									{
										iInfEl.omcObjectsPlayingARole.insert(omoFarEnd);
									}
									iInfEl.sType = sTempType;
									e.lInformationElement.add(iInfEl);	
						   }
								
						   
						   
							
					}
		}
	// e is stored only when its flow had content, in the embedded list that matches sDirection. A
	// stored e can hold both DirectExchange entries and Sender or Receiver entries.
	if (omcExchangeWithContent.size()!=0)
	{
		if (sDirection.equals("downward"))
		{
		          lDownEmbeddedEffectiveExchange.add(e);	
		}
		else
		{
			 lUpEmbeddedEffectiveExchange.add(e);	
		}
		
	}			
	
}
                       		  } //end if
                        }// end for
                 }	// end for
		
	}
	
	
	 /**
	  * For one content object omoTemp, this looks for chains across the given exchanges. A chain
	  * needs a DirectExchange entry carrying omoTemp, a Sender entry whose role players include
	  * that entry's source, and a Receiver entry whose role players include its target. The list
	  * is scanned three levels deep, so the cost grows with the cube of its size times the entries
	  * per exchange.
	  */
	 public List<Exchange> getEmbeddedExchange(MegaObject  omoTemp, List<Exchange> lExchange)
		{
		          List<Exchange> lResult= new ArrayList<Exchange>();
		          Exchange eDirect;
		         Exchange  eReceiver=null;
		         Exchange eEmbedded ;

			for (int l = 0;l<lExchange.size();l++)
			{
				 eDirect = lExchange.get(l);
				for (int w = 0;w<eDirect.lInformationElement.size();w++)
				{
					if (eDirect.lInformationElement.get(w).omoInformationElement.sameID(omoTemp.getID()))
					{
						if (eDirect.lInformationElement.get(w).sType.equals("DirectExchange"))
						{
							InformationElement iElem = eDirect.lInformationElement.get(w);
							
							for (int x = 0;x<lExchange.size();x++)
							{
								Exchange eSender = lExchange.get(x);
								
								for (int w2 = 0;w2<eSender.lInformationElement.size();w2++)
								{
									if (eSender.lInformationElement.get(w2).omoInformationElement.sameID(omoTemp.getID()))
									{
										if (eSender.lInformationElement.get(w2).sType.equals("Sender"))
										{
											
											// The Sender entry must list the direct entry's source
											// among its objects playing a role. The Receiver check
											// below does the same for the direct entry's target.
											if (eSender.lInformationElement.get(w2).omcObjectsPlayingARole.get(iElem.omoSource).exists())
											{
												
											
											for (int x2 = 0;x2<lExchange.size();x2++)
											{
												 eReceiver = lExchange.get(x2);
												 
												for (int w3 = 0;w3<eReceiver.lInformationElement.size();w3++)
												{
													if (eReceiver.lInformationElement.get(w3).omoInformationElement.sameID(omoTemp.getID()))
													{
														if (eReceiver.lInformationElement.get(w3).sType.equals("Receiver"))
														{
															if (eReceiver.lInformationElement.get(w3).omcObjectsPlayingARole.get(iElem.omoTarget).exists())
															{
																// The new Exchange has its constructor lists
																// replaced. Its source is the Receiver entry's
																// concerned object and its target is the Sender
																// entry's concerned object. omoInSource and
																// omoInTarget keep the direct entry's ends, and
																// omcDownContent holds only omoTemp.
																eEmbedded = new Exchange(eDirect.omoExchange,null);
																eEmbedded.lSource = new ArrayList<ElementOfExchange>();
																eEmbedded.lTarget = new ArrayList<ElementOfExchange>();
																ElementOfExchange es = new ElementOfExchange (eReceiver.lInformationElement.get(w3).omoConcernedObject);
																eEmbedded.lSource.add(es);
																eEmbedded.omoInSource =iElem.omoSource;	
																ElementOfExchange et = new ElementOfExchange (eSender.lInformationElement.get(w2).omoConcernedObject);
																eEmbedded.lTarget.add(et);
																eEmbedded.omoInTarget=iElem.omoTarget;
																eEmbedded.omcDownContent.insert(omoTemp);
																
																// A candidate whose four ends match one already kept
																// is dropped, so a chain reached through different
																// entries appears only once.
																if (!isEmbeddedExchangeAlreadyFound(lResult,eEmbedded))
																{
																lResult.add(eEmbedded);
																}
															}
														}
													}
													
												}
												
											}
										}
									}
								}
							}
						}
					}
				}
			}
			}
			return lResult;
		}
	
	 /**
	  * Two embedded exchanges count as equal when the first source element, the first target
	  * element, omoInSource and omoInTarget all have the same IDs. Every compared entry needs
	  * non-empty lSource and lTarget and set omoInSource and omoInTarget, as those built by
	  * getEmbeddedExchange have. An empty lResult returns false.
	  */
	 public boolean isEmbeddedExchangeAlreadyFound(List<Exchange> lResult, Exchange eEmbedded)
	 {
		 boolean bTemp = false;
		 
		 for (int k=0;k<lResult.size();k++)
		 {
			 if( lResult.get(k).lSource.get(0).omoElementOfExchange.sameID(eEmbedded.lSource.get(0).omoElementOfExchange.getID()) &&
					 lResult.get(k).lTarget.get(0).omoElementOfExchange.sameID(eEmbedded.lTarget.get(0).omoElementOfExchange.getID()) &&
					 lResult.get(k).omoInSource.sameID(eEmbedded.omoInSource.getID()) &&
					 lResult.get(k).omoInTarget.sameID(eEmbedded.omoInTarget.getID()) )
			 {
				 bTemp= true;
				 break;
			 }
					
		 }
		 return bTemp;
	 }
	 
	 /**
	  * Searches below omoElement for Task and Functional Activity BPMN elements reached through
	  * interactions that carry the given content. Results go into the collection passed as
	  * omcLowerObjectsSource, which shadows the field and may be the target collection. tempString
	  * is "source" or "target", and direction is "down" or "up".
	  */
	 public void getBPMNElementsInSubLevel(MegaObject content,MegaObject omoElement,MegaCollection omcLowerObjectsSource, String tempString,String direction)
		{
		 		MegaObject omoUsedObjectFromComponent;
		 		MegaCollection omcRelatedColl;
		 		MegaObject omoImplementationElement;
		 		MegaObject omoAssignedParticipant;
		 		MegaObject omoBPMNElement;
		 		MegaObject omoParticipant;
		MegaCollection omcParticipant;
	
		 		
		 		
			// If no used object is found for the element, nothing is searched. Otherwise the
			// components of the used object are examined, and only Interacting Element subclasses
			// are followed through their connecting endpoints to their interactions.
			omoUsedObjectFromComponent = ExchangeToolbox.getUsedObjectFromComponent(omoElement);
			if (omoUsedObjectFromComponent!=null)
			{
			omcRelatedColl = root.getSelection("");
			ExchangeToolbox.getComponent(omoUsedObjectFromComponent.getType(null),omcRelatedColl);		
				for (int k=1;k<=omcRelatedColl.size();k++)
				{
					omoImplementationElement= omcRelatedColl.get(k).getType(null);
					if (ExchangeToolbox.IsSubClass(omoImplementationElement, "~6tv68vXBAzI0[Interacting Element]"))
					{
						for (int j = 1;j<=omoImplementationElement.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").size();j++)
						{
							MegaObject omoEndPoint = omoImplementationElement.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").get(j).getType(null);
							for (int i=1;i<=omoEndPoint.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").size();i++)
							{
								MegaObject omoInteraction = omoEndPoint.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").get(i).getType(null);

								// End points tagged Interacting Element Endpoint are skipped. The
								// rest decide which content side of the interaction is read.
								for (int h = 1;h<=omoInteraction.getCollection("~e5V9VaYBA5P0[Interaction End Point]").size();h++)
								{
									MegaObject omoInteractionEndPointLink = omoInteraction.getCollection("~e5V9VaYBA5P0[Interaction End Point]").get(h);
									MegaObject omoInteractionEndPoint = omoInteractionEndPointLink.getType(null);
									if (!ExchangeToolbox.IsFromType(omoInteractionEndPoint, "~Vrv6)qXBADD0[Interacting Element Endpoint]"))
									{ 
										 // iEndPointDirection defaults to 1 and only a Request Point sets
										 // it to 0, so an endpoint of any other type is handled
										 // like a Service Point.
										 int iEndPointDirection =1;
										if 	(ExchangeToolbox.IsFromType(omoInteractionEndPoint, "~cqv6TqXBAnB0[Request Point]"))
										{
											 iEndPointDirection =0;
										}
										if 	(ExchangeToolbox.IsFromType(omoInteractionEndPoint, "~qtv62qXBALA0[Service Point]"))
										{
											iEndPointDirection = 1;
										}
										// The side read depends on tempString and direction. For
										// source/down, a Service Point (1) reads up content and a
										// Request Point (0) reads down content; source/up and
										// target/down swap these, and target/up matches
										// source/down. Content is taken relative to the connecting
										// endpoint, with null as the second endpoint.
										MegaCollection collTemp = root.getSelection("");
										if (tempString.equals("source"))
										{
											if (direction.equals("down"))
											{
												if (iEndPointDirection == 1)
												{
													collTemp.insert(ExchangeToolbox.UpContentFromInteraction(omoInteraction,omoEndPoint.getType(null),null));
												}
												else
												{
													collTemp.insert(ExchangeToolbox.DownContentFromInteraction(omoInteraction,omoEndPoint.getType(null),null));
												}
												
											}
											else
											{
												if (iEndPointDirection == 1)
												{
													collTemp.insert(ExchangeToolbox.DownContentFromInteraction(omoInteraction,omoEndPoint.getType(null),null));
												}
												else
												{
													collTemp.insert(ExchangeToolbox.UpContentFromInteraction(omoInteraction,omoEndPoint.getType(null),null));
												}
												
											}
											
										}
										else
											{
											if (direction.equals("down"))
											{
												if (iEndPointDirection == 1)
												{
													collTemp.insert(ExchangeToolbox.DownContentFromInteraction(omoInteraction,omoEndPoint.getType(null),null));
												}
												else
												{
													collTemp.insert(ExchangeToolbox.UpContentFromInteraction(omoInteraction,omoEndPoint.getType(null),null));
												}
												
											}
											else
											{
												if (iEndPointDirection == 1)
												{
													collTemp.insert(ExchangeToolbox.UpContentFromInteraction(omoInteraction,omoEndPoint.getType(null),null));
												}
												else
												{
													collTemp.insert(ExchangeToolbox.DownContentFromInteraction(omoInteraction,omoEndPoint.getType(null),null));
												}
												
											}
										
											}
											
										 
										// The component is searched only when the given content is
										// on the chosen side. Task and Functional Activity BPMN
										// elements are collected from the assigned participants of
										// its participant elements and, if it is itself a
										// participant element, from its own assigned participants.
										if (collTemp.get(content.getID()).exists())
										{
											
											omcParticipant = root.getSelection("");
											ExchangeToolbox.getParticipantElement(omoImplementationElement.getType(null),  omcParticipant);
											for (int l = 1;l<=omcParticipant.size();l++)
											{ 
												omoParticipant= omcParticipant.get(l).getType(null);
												if (ExchangeToolbox.IsSubClass(omoParticipant,  "~)7ORxwcC9jc0[Participant Element]") )
												{
													for (int m = 1;m<=omoParticipant.getCollection("~(4ORSxcC9be0[Assigned Participant]").size();m++)
													{
														omoAssignedParticipant = omoParticipant.getCollection("~(4ORSxcC9be0[Assigned Participant]").get(m).getType(null);
														for (int s = 1;s<=omoAssignedParticipant.getCollection("~vzUBMz2C9vL0[BPMN Element] ").size();s++)
														{
															omoBPMNElement = omoAssignedParticipant.getCollection("~vzUBMz2C9vL0[BPMN Element] ").get(s).getType(null);
												
															if ((ExchangeToolbox.IsFromType(omoBPMNElement,"~Pyc40Cn08f30[Task]")) || ExchangeToolbox.IsFromType(omoBPMNElement,"~ThXPLe61za91[Functional Activity]"))
															{
																omcLowerObjectsSource.insert(omoBPMNElement);
															}
															
														}
														
													}
												}
											}
											
											if (ExchangeToolbox.IsSubClass(omoImplementationElement, "~)7ORxwcC9jc0[Participant Element]") )
											{ 
												for (int m1 = 1;m1<=omoImplementationElement.getCollection("~(4ORSxcC9be0[Assigned Participant]").size();m1++)
												{
													omoAssignedParticipant = omoImplementationElement.getCollection("~(4ORSxcC9be0[Assigned Participant]").get(m1).getType(null);
													for (int s2 = 1;s2<=omoAssignedParticipant.getCollection("~vzUBMz2C9vL0[BPMN Element]").size();s2++)
													{
														omoBPMNElement = omoAssignedParticipant.getCollection("~vzUBMz2C9vL0[BPMN Element] ").get(s2).getType(null);
											
														if ((ExchangeToolbox.IsFromType(omoBPMNElement,"~Pyc40Cn08f30[Task]")) || ExchangeToolbox.IsFromType(omoBPMNElement,"~ThXPLe61za91[Functional Activity]"))
														{
															omcLowerObjectsSource.insert(omoBPMNElement);
														}
														
													}
													}
												
											}
											
											
											
											
											// The search then recurses from this component with
											// the same content, side and direction, going one
											// component level deeper per call. A branch ends where
											// no used object or matching interaction is found.
											getBPMNElementsInSubLevel(content,  omoImplementationElement,omcLowerObjectsSource,tempString,direction);
											
										}	
								 
									}
								}
								
								
							}
						}
						
					}
				}
			}
			
			
		}
	 
	
	
	
}
