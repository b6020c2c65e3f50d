/*
 * Builds a report that lists communication ports from the objects the user selected.
 * getReportContent sorts each selected object by its class ID into one of four collections:
 * architectures, resource architectures, artifacts or applications. It then passes them to
 * writeObjectDictionary. When no resource architecture, artifact or application was selected, that
 * method collects, for each architecture separately, the ports owned by its resource
 * architectures, artifacts and applications, and renders one table per architecture. Otherwise it
 * collects the ports of the directly selected elements into a single table. initObjectDictionary
 * gives every table the same title, intro text and linked sections.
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
 * The Class SV2SystemPortsDictionary.
 */
public class SV2SystemPortsDictionary implements AnalysisReportWithContext {

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot mega, Map<String, List<AnalysisParameter>> parameters,
			Analysis analysis, Object userData) {

		// Starts as an empty container; writeObjectDictionary appends every heading, table and
		// line break to it.
		ReportContent result = new ReportContent("");

		// These four collections receive the routed selections below, and writeObjectDictionary
		// reads their sizes to choose its branch.
		MegaCollection architectures = mega.getSelection("~MtM3j)mX9zO0[Architectural Description]",new Object[]{"~Z20000000D60[Short Name]"});
		MegaCollection allRA = mega.getSelection("~Y4zR017Y9560[Resource Architecture]",new Object[]{"~Z20000000D60[Short Name]"});
		MegaCollection allArtifacts = mega.getSelection("~P2p0eDn)9nv1[Artifact]",new Object[]{"~Z20000000D60[Short Name]"});
		MegaCollection allApplications = mega.getSelection("~MrUiM9B5iyM0[Application]",new Object[]{"~Z20000000D60[Short Name]"});

		// The map keys are used only for lookup; every value of every parameter under every key is
		// routed the same way.
		for(String userNumber:parameters.keySet()){

			List<AnalysisParameter> listSelectedObjects=parameters.get(userNumber);

			for(AnalysisParameter selectedObjects:listSelectedObjects){

				// The double cast through the raw ArrayList is unchecked, so a getValues() result
				// that is not an ArrayList fails here with a ClassCastException.
				for(MegaObject selectedObject:(ArrayList<MegaObject>) (ArrayList) selectedObjects.getValues()){

					//selected Objects
					if(selectedObject.getType(null).getClassObject().sameID("0D6D0FED4987018F")){
						// Each object lands in at most one collection, the first whose class ID
						// matches its class object; an object of any other class is dropped
						// without notice.
						architectures.insert(selectedObject);
					}else if(selectedObject.getType(null).getClassObject().sameID("6FD1704049880061")){
						allRA.insert(selectedObject);
					}else if(selectedObject.getType(null).getClassObject().sameID("0330136849FF079C")){
						allArtifacts.insert(selectedObject);
					}else if(selectedObject.getType(null).getClassObject().sameID("B1EDB2562C14016F")){
						allApplications.insert(selectedObject);
					}

				}//for ends
			}//for ends
		}//for ends

		// The result is filled in place, so nothing needs to be returned from this call.
		writeObjectDictionary(mega, architectures, allRA, allArtifacts, allApplications, result, analysis);

		return result;
	}


	/**
	 * Inits the dictionary.
	 *
	 * @param dict the dict
	 */
	private void initObjectDictionary(ObjectDictionary dict) {
		dict.setIntro("~ZbMz1XVoALB1[The following table lists the Communication Ports of the architecture.]");
		dict.setTitle("~ZLAITsafATP1[Communication Ports]");
		dict.setNoObjectText("~LcMzRZVoAnK1[No Communication Port has been retrieved in the architecture.]");
		
		// Each link names a relation followed from every listed port; its intro, title and
		// empty-case text label that sub-section.
		DictionaryLink orPhysicalResource = new DictionaryLink("~m3kKkTbBA1O0[Owner Physical Resource]");
		orPhysicalResource.setIntro("~naMzbbVoAnb1[The following table lists all owner physical resources.]");
		orPhysicalResource.setTitle("~idMzocVoAfi1[owner physical resources]");
		orPhysicalResource.setNoObj("");
		dict.addLink(orPhysicalResource);

		DictionaryLink connectingCommChannel = new DictionaryLink("~r2kKZYbBAvW0[Connecting Communication Channel]");
		connectingCommChannel.setIntro("~rbMz)dVoALm1[The following table lists all communication channels.]");
		connectingCommChannel.setTitle("~VdMzjeVoA1q1[Communication channels]");
		connectingCommChannel.setNoObj("");
		dict.addLink(connectingCommChannel);

		// supportedProtocol and handledEndPoint are configured first and added to dict only after
		// the protocol properties are set below.
		DictionaryLink supportedProtocol = new DictionaryLink("~Z3kKZebBAfh0[Supported Protocol]");
		supportedProtocol.setIntro("~OSoywWFfAvD0[The following table lists all supported protocols.]");
		supportedProtocol.setTitle("~ZVoy9ZFfAbH0[Protocols Used]");
		supportedProtocol.setNoObj("");
		
		DictionaryLink handledEndPoint = new DictionaryLink("~b0kKbcbBAjd0[Handled Interaction End Point]");
		handledEndPoint.setIntro("~yFyzIGoDCTe0[The following table lists the handled service/request points]");
		handledEndPoint.setTitle("~sEyzDHoDCLm0[Handled End Points]");
		handledEndPoint.setNoObj("");
		
		// These two properties are attached to the protocol link only, not to the port rows.
		supportedProtocol.addProperty("~f10000000b20[Comment]");
		supportedProtocol.addProperty("~efS7iSxkAPv0[Defined Standard]");
		// The links are added in this order: owner, channel, protocol, end point.
		dict.addLink(supportedProtocol);
		dict.addLink(handledEndPoint);

	}


	/**
	 * Write dictionary.
	 *
	 * @param mega the mega root
	 * @param architectures the selected architectures
	 * @param allRA the selected resource architectures
	 * @param allArtifacts the selected artifacts
	 * @param allApplications the selected applications
	 * @param result the result
	 * @param analysis the analysis
	 *   
	 */
	@SuppressWarnings("deprecation")
	private void writeObjectDictionary(MegaRoot mega, MegaCollection architectures, MegaCollection allRA, MegaCollection allArtifacts, MegaCollection allApplications, ReportContent result, Analysis analysis) {

		// insert a saut de ligne
		Text ln = new Text("<br/>", false);
		// Marks the break as HTML so that it renders as a line break rather than literal text.
		ln.isHtml(true);
		
		// This is filled only in the second branch, where the ports of every selected element
		// share one table.
		MegaCollection allPortsMC = mega.getSelection("~x3kKAHbBADB0[Communication Port]",new Object[]{"~Z20000000D60[Short Name]"});

		//les trois niveaux sont vides
		if (allRA.size() == 0 && allArtifacts.size() == 0 && allApplications.size() ==0){
			// Per-architecture mode: each architecture is expanded into its own resource
			// architectures, artifacts and applications.
			for (Iterator<MegaObject> itArchitectures = architectures.iterator(); itArchitectures.hasNext();) {
				MegaObject architectureItem = itArchitectures.next();

				// A fresh collection for each architecture keeps ports from one architecture out
				// of the next architecture's table.
				MegaCollection allPortsOwnedByArchitecture = mega.getSelection("~x3kKAHbBADB0[Communication Port]",new Object[]{"~Z20000000D60[Short Name]"});
				
				MegaCollection allRA_byArchitecture = architectureItem.getCollection("~pC(RFWNY9Lu0[All Resource Architectures (EAF)]",new Object[]{"~Z20000000D60[Short Name]"});
				MegaCollection allArtifacts_byArchitecture = architectureItem.getCollection("~FbEV7FO0AHL0[All Artifacts (EAF)]",new Object[]{"~Z20000000D60[Short Name]"});
				MegaCollection allApplications_byArchitecture = architectureItem.getCollection("~huEJ)pMc9TP3[All Applications (EAF)]",new Object[]{"~Z20000000D60[Short Name]"});

				//remplir les ports supports par les RA appartenant au databaseArchitecture
				Iterator<MegaObject> itRA_byArchitecture = allRA_byArchitecture.iterator();
				// Only owned endpoints whose class ID matches the port class are kept, so other
				// endpoint kinds are skipped.
				while (itRA_byArchitecture.hasNext()){
					MegaObject RA_byArchitectureItem = itRA_byArchitecture.next();
					Iterator<MegaObject> itCommPorts = RA_byArchitectureItem.getCollection("~l3kKkTbBAzN0[Owned Communication EndPoint]").iterator();
					while (itCommPorts.hasNext()){
						MegaObject commPortItem = itCommPorts.next();
						if (commPortItem.getType(null).getClassObject().sameID("52E0544A4A2E00B3")){
							// A port is inserted only when the lookup by its ID returns an object
							// without an ID. As a result, a port owned by two resources of the
							// same architecture appears once.
							if (allPortsOwnedByArchitecture.get(commPortItem.getID()).getID() == null){
								allPortsOwnedByArchitecture.insert(commPortItem);
							}
						}
					}
				}

				//remplir les ports supports par les artifacts du databaseArchitecture
				Iterator<MegaObject> itArtifacts_byArchitecture = allArtifacts_byArchitecture.iterator();
				// Same filter and duplicate check as for resource architectures, applied to the
				// architecture's artifacts.
				while (itArtifacts_byArchitecture.hasNext()){
					MegaObject artifact_byArchitectureItem = itArtifacts_byArchitecture.next();
					Iterator<MegaObject> itCommPorts = artifact_byArchitectureItem.getCollection("~l3kKkTbBAzN0[Owned Communication EndPoint]").iterator();
					while (itCommPorts.hasNext()){
						MegaObject commPortItem = itCommPorts.next();
						if (commPortItem.getType(null).getClassObject().sameID("52E0544A4A2E00B3")){
							if (allPortsOwnedByArchitecture.get(commPortItem.getID()).getID() == null){
								allPortsOwnedByArchitecture.insert(commPortItem);
							}
						}
					}
				}

				//remplir les ports supports par les applications du databaseArchitecture
				Iterator<MegaObject> itApplications_byArchitecture = allApplications_byArchitecture.iterator();
				// Same again for the architecture's applications; all three loops feed the same
				// per-architecture collection.
				while (itApplications_byArchitecture.hasNext()){
					MegaObject application_byArchitectureItem = itApplications_byArchitecture.next();
					Iterator<MegaObject> itCommPorts = application_byArchitectureItem.getCollection("~l3kKkTbBAzN0[Owned Communication EndPoint]").iterator();
					while (itCommPorts.hasNext()){
						MegaObject commPortItem = itCommPorts.next();
						if (commPortItem.getType(null).getClassObject().sameID("52E0544A4A2E00B3")){ 
							if (allPortsOwnedByArchitecture.get(commPortItem.getID()).getID() == null){
								allPortsOwnedByArchitecture.insert(commPortItem);
							}
						}
					}
				}

				ObjectDictionary dict = new ObjectDictionary(allPortsOwnedByArchitecture);
				// The dictionary is configured only after its port collection is complete.
				initObjectDictionary(dict);
				
				//inserer le nom de architecture description
				if(architectures.size()>1){
					result.addMegaObject(new MegaObjectProperty(architectureItem.megaUnnamedField(),"~Z20000000D60[Short Name]"));
				}

				DictionaryDataSet descSet = new DictionaryDataSet(mega, dict, result, analysis);
				// generateDataset writes the table into result, so the heading above must be added
				// first to appear before it.
				descSet.generateDataset();
				// Separates this architecture's table from the next one.
				result.addText(ln);
			}

		}else if (allRA.size() != 0 || allArtifacts.size() != 0 || allApplications.size() !=0){

			//remplir allPortsMC du niveau RA
			Iterator<MegaObject> itRA = allRA.iterator();
			// Combined mode: only the selected elements are scanned, and selected architectures
			// contribute names but no ports.
			while (itRA.hasNext()){
				MegaObject RA_Item = itRA.next();
				Iterator<MegaObject> itCommPorts = RA_Item.getCollection("~l3kKkTbBAzN0[Owned Communication EndPoint]").iterator();
				while (itCommPorts.hasNext()){
					MegaObject commPortItem = itCommPorts.next();
					if (commPortItem.getType(null).getClassObject().sameID("52E0544A4A2E00B3")){
						// Here the lookup is keyed by the port object rather than its ID. Its
						// purpose is the same: skip a port that is already collected.
						if (allPortsMC.get(commPortItem).getID() == null){
							allPortsMC.insert(commPortItem);
						}
					}
				}
			}

			//remplir allPortsMC du niveau Artifact
			Iterator<MegaObject> itArtifact = allArtifacts.iterator();
			while (itArtifact.hasNext()){
				MegaObject artifact_Item = itArtifact.next();
				Iterator<MegaObject> itCommPorts = artifact_Item.getCollection("~l3kKkTbBAzN0[Owned Communication EndPoint]").iterator();
				while (itCommPorts.hasNext()){
					MegaObject commPortItem = itCommPorts.next();
					if (commPortItem.getType(null).getClassObject().sameID("52E0544A4A2E00B3")){
						if (allPortsMC.get(commPortItem).getID() == null){
							allPortsMC.insert(commPortItem);
						}
					}
				}
			}

			//remplir allPortsMC du niveau Application
			Iterator<MegaObject> itApplication = allApplications.iterator();
			while (itApplication.hasNext()){
				MegaObject application_Item = itApplication.next();
				Iterator<MegaObject> itCommPorts = application_Item.getCollection("~l3kKkTbBAzN0[Owned Communication EndPoint]").iterator();
				while (itCommPorts.hasNext()){
					MegaObject commPortItem = itCommPorts.next();
					if (commPortItem.getType(null).getClassObject().sameID("52E0544A4A2E00B3")){
						if (allPortsMC.get(commPortItem).getID() == null){
							allPortsMC.insert(commPortItem);
						}
					}
				}
			}
			
			// A single dictionary covers the ports of every selected resource architecture,
			// artifact and application.
			ObjectDictionary dict = new ObjectDictionary(allPortsMC);
			initObjectDictionary(dict);

			// inserer les noms des Architectures sans paragraphe
			for (Iterator<MegaObject> itArchitectures = architectures.iterator(); itArchitectures.hasNext();) {
				MegaObject architectureItem = itArchitectures.next();
				result.addMegaObject(new MegaObjectProperty(architectureItem.megaField(),"~Z20000000D60[Short Name]"));
			result.addText(ln);	
			}

			DictionaryDataSet descSet = new DictionaryDataSet(mega, dict, result, analysis);
			descSet.generateDataset();
			
			// Trailing break after the shared table.
			result.addText(ln);
		}
	}

}
