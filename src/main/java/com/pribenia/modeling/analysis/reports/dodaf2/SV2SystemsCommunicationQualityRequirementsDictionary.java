/*
 * Reports communication channels whose supported protocols define the Spectrum Allocation standard
 * or one of its variants. getReportContent separates selected architectures from every other
 * selected object. writeObjectDictionary looks up that standard first and writes only a notice
 * when it is absent. With no non-architecture selection, each architecture gets its own table of
 * qualifying channels owned by its resource architectures, artifacts and applications. Otherwise,
 * qualifying channels owned by selected communicating physical resources, plus qualifying selected
 * channels, form one table. isSpectrumAllocationCommunicationChannel is the shared filter for all
 * paths, and initObjectDictionary sets each table's text, links and properties.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryDataSet;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryLink;
import com.pribenia.modeling.analysis.gat.dictionary.ObjectDictionary;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Class SV2SystemsCommunicationQualityRequirementsDictionary.
 */
public class SV2SystemsCommunicationQualityRequirementsDictionary implements AnalysisReportWithContext {

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot mega, Map<String, List<AnalysisParameter>> parameters,
			Analysis analysis, Object userData) {

		// Starts empty; writeObjectDictionary appends all content to it.
		ReportContent result = new ReportContent("");

		MegaCollection architectures = mega.getSelection("~MtM3j)mX9zO0[Architectural Description]",new Object[]{"~Z20000000D60[Short Name]"});
		// Collects every selected object that is not matched as an architecture, whatever its
		// class.
		MegaCollection all_in = mega.getSelection("",new Object[]{});

		for(String userNumber:parameters.keySet()){

			List<AnalysisParameter> listSelectedObjects=parameters.get(userNumber);

			for(AnalysisParameter selectedObjects:listSelectedObjects){

				// The unchecked double cast assumes getValues() returns an ArrayList; any other
				// list type throws ClassCastException.
				for(MegaObject selectedObject:(ArrayList<MegaObject>) (ArrayList) selectedObjects.getValues()){

					//selected Objects
					if(selectedObject.getType(null).getClassObject().sameID("0D6D0FED4987018F")){
						// Objects whose class ID matches go to the architectures; everything else
						// is sent to all_in, where writeObjectDictionary later decides what to do
						// with it.
						architectures.insert(selectedObject);
					}else{
						all_in.insert(selectedObject);
					}

				}//for ends
			}//for ends
		}//for ends

		// An empty all_in makes writeObjectDictionary expand the architectures instead.
		writeObjectDictionary(mega, architectures, all_in, result, analysis);

		return result;
	}


	/**
	 * Inits the dictionary.
	 *
	 * @param dict the dict
	 */
	private void initObjectDictionary(ObjectDictionary dict) {
		// The intro and empty-case texts describe the spectrum-allocation filter applied by
		// writeObjectDictionary before the dictionary is built.
		dict.setIntro("~(PhTr(7q9XV3[The following table lists the communication channels that support a communication protocol defining the spectrum allocation standard]"); 
		dict.setTitle("~VdMzjeVoA1q1[Communication channels]");
		dict.setNoObjectText("~PQhTs(7q95X3[No communication channel supporting protocol defining spectrum allocation standard]");

		DictionaryLink ownerPhysicalResource = new DictionaryLink("~a3kKRWbBAPS0[Owner Physical Resource]");
		ownerPhysicalResource.setIntro("~naMzbbVoAnb1[The following table lists all owner physical resources.]");
		ownerPhysicalResource.setTitle("~idMzocVoAfi1[owner physical resources]");
		ownerPhysicalResource.setNoObj("");
		dict.addLink(ownerPhysicalResource);

		DictionaryLink connectedEndPoint = new DictionaryLink("~q2kKZYbBArW0[Connected EndPoint]");
		connectedEndPoint.setIntro("~PMAIPrafA5H1[The following table lists all Communication Ports.]");
		connectedEndPoint.setTitle("~ZLAITsafATP1[Communication Ports]");
		connectedEndPoint.setNoObj("");
		// The metaclass filter limits this link's objects to Communication Ports.
		connectedEndPoint.setMetaclassFilter("~x3kKAHbBADB0[Communication Port]");
		dict.addLink(connectedEndPoint);

		DictionaryLink connectedCommElt = new DictionaryLink("~H0kKHibBAbl0[Connected Communicating Element]");
		connectedCommElt.setIntro("~ubMzKsVoAnc2[The following table lists all connected communicating elements.]");
		connectedCommElt.setTitle("~HdMzpsVoAPg2[connected communicating elements]");
		connectedCommElt.setNoObj("");
		
		// Indirect link: the connected endpoints, filtered to Communicating Element Endpoint, are
		// followed on to their connected communicating elements.
		DictionaryLink indirectCCE = dict.addIndirectLink("~q2kKZYbBArW0[Connected EndPoint]",connectedCommElt );
		indirectCCE.setIntro("~udMzjkVoATD2[The following table lists all CEE and their CCE.]");
		indirectCCE.setTitle("~lcMzfmVoA1H2[Communicating element endpoints]");
		indirectCCE.setNoObj("");
		indirectCCE.setMetaclassFilter("~k0kKcHbBAfC0[Communicating Element Endpoint]");

		DictionaryLink commPortTarget = new DictionaryLink("~6N(mKJHIA5g0[Communication Port Target]");
		commPortTarget.setIntro("~xaMzEpVoATV2[The following table lists all communication port targets.]");
		commPortTarget.setTitle("~ccMzCqVoA9Y2[Communication port targets]");
		commPortTarget.setNoObj("");
		
		// A second indirect link through the same Connected EndPoint relation, leading to
		// communication port targets instead.
		DictionaryLink indirectCPT = dict.addIndirectLink("~q2kKZYbBArW0[Connected EndPoint]", commPortTarget);
		indirectCPT.setIntro("~)aMz(nVoAjK2[The following table lists all CEE and their CPT.]"); 
		indirectCPT.setTitle("~lcMzfmVoA1H2[Communicating element endpoints]");
		indirectCPT.setNoObj("");
		indirectCPT.setMetaclassFilter("~k0kKcHbBAfC0[Communicating Element Endpoint]");
		
		DictionaryLink supportedProtocol = new DictionaryLink("~RN)mgCXIAjp5[Supported Protocol]");
		supportedProtocol.setIntro("~OSoywWFfAvD0[The following table lists all supported protocols.]");
		supportedProtocol.setTitle("~ZVoy9ZFfAbH0[Protocols Used]");
		supportedProtocol.setNoObj("");
		supportedProtocol.setMetaclassFilter("~J0kK0KbBADH0[Communication Protocol]");
		dict.addLink(supportedProtocol);
		
		
		// This property is attached to the channel rows themselves rather than to any link.
		dict.addProperty("~20kd2lxODH(S[End Points of Communication Channel]");
		
		// Comment and Defined Standard are shown for each protocol, so the standard that qualified
		// a channel is visible in the report.
		supportedProtocol.addProperty("~f10000000b20[Comment]");
		supportedProtocol.addProperty("~efS7iSxkAPv0[Defined Standard]");

	}


	/**
	 * Write dictionary.
	 *
	 * @param selectedObjects the selected objects
	 * @param result the result
	 * @param analysis the analysis
	 *   
	 */
	private void writeObjectDictionary(MegaRoot mega, MegaCollection architectures, MegaCollection selectedObjects, ReportContent result, Analysis analysis) {

		// insert a saut de ligne
		Text ln = new Text("<br/>", false);
		// Marks the break as HTML so it renders as a line break.
		ln.isHtml(true);

		// Ajouter un test qui va sur les communicationChannel pour vérifier si un des protocols utilisé est issu du spectrum allocation
		MegaCollection comChannels = mega.getSelection("~n1kKsFbBAv70[Communication Channel]",new Object[]{"~Z20000000D60[Short Name]"});

		MegaCollection physicalResources = mega.getSelection("~I3kKFEbBAP40[Communicating Physical Resource]",new Object[]{"~Z20000000D60[Short Name]"}); // ressources communicantes
		// Every path needs this object: all channel filtering compares protocol standards against
		// its ID and its variants.
		MegaObject spectrumAllocation = mega.getObjectFromID("~SGFF6Ss5CX05[Spectrum Allocation]");

		// Without the standard, no channel can qualify, so only the notice is written and no table
		// or trailing break follows.
		if (spectrumAllocation.getID() == null){
			result.addText(new Text("~DsgCgop6C1M0[There is no 'Spectrum Allocation' standard]", true));
			
		}else{

		//aucun objet sélectionné hors architectures
		if (selectedObjects.size() == 0){
			// Per-architecture mode, used when only architectures were selected.
			for (Iterator<MegaObject> itArchitectures = architectures.iterator(); itArchitectures.hasNext();) {
				MegaObject architectureItem = itArchitectures.next();

				// A fresh channel collection for each architecture keeps its table separate from
				// the other architectures' tables.
				MegaCollection all_out = mega.getSelection("~n1kKsFbBAv70[Communication Channel]",new Object[]{"~Z20000000D60[Short Name]"});

				MegaCollection msAllRA = architectureItem.getCollection("~pC(RFWNY9Lu0[All Resource Architectures (EAF)]",new Object[]{"~Z20000000D60[Short Name]"});
				MegaCollection msAllAF = architectureItem.getCollection("~FbEV7FO0AHL0[All Artifacts (EAF)]",new Object[]{"~Z20000000D60[Short Name]"});
				MegaCollection msAllAp = architectureItem.getCollection("~huEJ)pMc9TP3[All Applications (EAF)]",new Object[]{"~Z20000000D60[Short Name]"});

				// Reset for each architecture so that resources from earlier architectures are not
				// scanned again.
				physicalResources = mega.getSelection("~I3kKFEbBAP40[Communicating Physical Resource]",new Object[]{"~Z20000000D60[Short Name]"});

				//remplir physicalResources du niveau RA
				Iterator<MegaObject> itRA = msAllRA.iterator();
				while (itRA.hasNext()){
					MegaObject RA_Item = itRA.next();
					// Resource architectures, artifacts and applications are all added to the same
					// collection, and each is then asked for its owned channels.
					physicalResources.insert(RA_Item);
				}

				//remplir physicalResources du niveau Artifact
				Iterator<MegaObject> itArtifact = msAllAF.iterator();
				while (itArtifact.hasNext()){
					MegaObject artifact_Item = itArtifact.next();
					physicalResources.insert(artifact_Item);
				}

				//remplir physicalResources du niveau Application
				Iterator<MegaObject> itApplication = msAllAp.iterator();
				while (itApplication.hasNext()){
					MegaObject application_Item = itApplication.next();
					physicalResources.insert(application_Item);
				}

				//rechercher tous les channels des physicalResources
				Iterator<MegaObject> itPR = physicalResources.iterator();
				while (itPR.hasNext()){
					MegaObject pr_Item = itPR.next();
					Iterator<MegaObject> it_out = pr_Item.getCollection("~Z3kKRWbBALS0[Owned Communication Channel]").iterator();

					while (it_out.hasNext()){
						MegaObject comChannelItem =  it_out.next();
						// Only channels passing the spectrum-allocation test are added, so a
						// resource with no qualifying channel contributes nothing.
						boolean isSpectrumAllocation = isSpectrumAllocationCommunicationChannel(comChannelItem, spectrumAllocation);
						if (isSpectrumAllocation){
							all_out.insert(comChannelItem);
						}
					}
				}

				ObjectDictionary dict = new ObjectDictionary(all_out); // MegaCollection					
				initObjectDictionary(dict);

				// The architecture name is written as a heading only when more than one
				// architecture is reported.
				if(architectures.size()>1){
					result.addMegaObject(new MegaObjectProperty(architectureItem.megaUnnamedField(),"~Z20000000D60[Short Name]"));
				}

				DictionaryDataSet descSet = new DictionaryDataSet(mega, dict, result, analysis);
				// Writes this architecture's table into result after the optional heading.
				descSet.generateDataset();
				result.addText(ln);
			}

			// remplir channels par les channels des selectedObjects	
		}else{

			// Combined mode: an object may match both type checks below, and each check that
			// succeeds is applied.
			Iterator<MegaObject> itSelectedObjects = selectedObjects.iterator();
			while (itSelectedObjects.hasNext()){
				MegaObject SelectedObjectItem = itSelectedObjects.next();

				// Only objects that yield an ID when typed as Communicating Physical Resource have
				// their owned channels examined.
				if (SelectedObjectItem.getType("~I3kKFEbBAP40[Communicating Physical Resource]").getID() != null){ // la recherche des standards jusqu'à comChannels est conditionnée par la présence du type correspondant
					Iterator<MegaObject> itComChannelOut = SelectedObjectItem.getType().getCollection("~Z3kKRWbBALS0[Owned Communication Channel]").iterator();

					while (itComChannelOut.hasNext()){
						MegaObject comChannelItemOut = itComChannelOut.next();
						boolean isSpectrumAllocation = isSpectrumAllocationCommunicationChannel(comChannelItemOut, spectrumAllocation);
						if (isSpectrumAllocation){
						comChannels.insert(comChannelItemOut);
						}
					}
				}

				// A selected object typed as a Communication Channel is tested directly. The
				// object returned by getType() is the one tested and inserted.
				if (SelectedObjectItem.getType("~n1kKsFbBAv70[Communication Channel]").getID() != null){ // la recherche des standards jusqu'à comChannels est conditionnée par la présence du type correspondant

					MegaObject SelectedObjectType = SelectedObjectItem.getType();
					boolean isSpectrumAllocation = isSpectrumAllocationCommunicationChannel(SelectedObjectType, spectrumAllocation);
										
					if (isSpectrumAllocation){
						comChannels.insert(SelectedObjectType);
					}
				}
			}
			
			ObjectDictionary dict = new ObjectDictionary(comChannels);
			initObjectDictionary(dict);

			// inserer les noms des Architectures sans paragraphe
			for (Iterator<MegaObject> itArchitectures = architectures.iterator(); itArchitectures.hasNext();) {
				MegaObject architectureItem = itArchitectures.next();

				result.addMegaObject(new MegaObjectProperty(architectureItem.megaField(),"~Z20000000D60[Short Name]"));

				result.addText(ln);
			}

			DictionaryDataSet descSet = new DictionaryDataSet(mega, dict, result, analysis);
			descSet.generateDataset();
		
			}

			// Trailing break, written only when the standard exists.
			result.addText(ln);		
		}
	}

	/**
	 * Returns true as soon as any standard defined by any supported protocol of the channel has
	 * the same ID as spectrumAllocation or as one of its variants. For example, if protocol P1
	 * defines a non-matching standard S1, the variants list is scanned for S1 and nothing is
	 * found. If protocol P2 then defines the standard itself, the result is true and the remaining
	 * protocols are skipped. The variants collection is fetched again for each standard that is
	 * not a direct match. A channel with no protocols, or protocols with no standards, returns
	 * false.
	 */
	private boolean isSpectrumAllocationCommunicationChannel(MegaObject comChannelItem, MegaObject spectrumAllocation) {
		boolean isSpectrumAllocation = false;
		// parcourir les protocoles utilisés
		Iterator<MegaObject> itProtocols = comChannelItem.getCollection("~RN)mgCXIAjp5[Supported Protocol]").iterator();
		while (itProtocols.hasNext()){
			MegaObject protocolItem = itProtocols.next();
			Iterator<MegaObject> itStandards = protocolItem.getCollection("~efS7iSxkAPv0[Defined Standard]").iterator();
			while (itStandards.hasNext()){
				MegaObject standardItem = itStandards.next();
				// vérifier si le standard est spectrum allocation 
				if (standardItem.getID().equals(spectrumAllocation.getID())){ // condition arrêt
					isSpectrumAllocation = true;
					// A break leaves only the innermost loop, so the flag is checked again below
					// to stop the standard loop and the protocol loop as well.
					break;
				}else{
					// vérifier si c'est l'un de ses variants
					Iterator<MegaObject> itVariants = spectrumAllocation.getCollection("~K7dWcQ8MB910[Variants of an Object]").iterator();
					while (itVariants.hasNext()){
						MegaObject variant = itVariants.next();
						if (standardItem.getID().equals(variant.getID())){ // condition arrêt
							isSpectrumAllocation = true;
							break;
						}
					}
				}
				if (isSpectrumAllocation){
					break; // break des StandardItem
				}
			}
			if (isSpectrumAllocation){
				break; // break des ProtocolItem
			}
		}	
		return isSpectrumAllocation;
	}

}
