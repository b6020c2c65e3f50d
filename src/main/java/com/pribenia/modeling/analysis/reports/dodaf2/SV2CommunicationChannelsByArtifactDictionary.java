/*
 * Builds a dictionary report of the artifacts that own communication channels, grouped by
 * architectural description. getReportContent sorts every selected object by its class into a
 * description collection or an artifact collection. writeObjectDictionary then creates one or more
 * ObjectDictionary datasets, each set up by initObjectDictionary with a description link, an
 * owned-channel link and an indirect link to supported protocols. The class doubles as the
 * dictionary's drawing plugin: insertDiagram decides whether a diagram is inserted for an object,
 * and OnLoadDrawing hides two view plans when a drawing loads.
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
import com.pribenia.modeling.analysis.gat.hierarchy.InsertableDrawingPlugin;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SV2CommunicationChannelsByArtifactDictionary implements AnalysisReportWithContext, InsertableDrawingPlugin {

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String,List<AnalysisParameter>> selections, Analysis analysis, Object userContext) {
		ReportContent results = new ReportContent("");
		// Both collections start empty; an artifact collection left empty after the loop makes
		// writeObjectDictionary gather artifacts from each description instead.
		MegaCollection descriptionCollection = root.getSelection("~MtM3j)mX9zO0[Architectural Description]", "~Z20000000D60[Short Name]");
		MegaCollection artifactCollection = root.getSelection("~P2p0eDn)9nv1[Artifact]", "~Z20000000D60[Short Name]");
		
		// Initialize the objects to generate the reports
		for (String paramKey:selections.keySet()) {
        	List<AnalysisParameter> params = selections.get(paramKey);
        	for (Iterator<AnalysisParameter> iter =params.iterator(); iter.hasNext();) {
        		AnalysisParameter param = iter.next();
        		ArrayList<MegaObject> elems = param.getValues();
        		
        		for (Iterator<MegaObject> iterator =elems.iterator(); iterator.hasNext();)  {
        			MegaObject elem = iterator.next();
        			if (elem.getType(null).getClassObject().sameID("0D6D0FED4987018F")) {
        				descriptionCollection.insert(elem);
        			} else if (elem.getType(null).getClassObject().sameID("0330136849FF079C")) {
        				artifactCollection.insert(elem);
        			}
        		}
        	}
        }
		writeObjectDictionary(root, descriptionCollection,artifactCollection,results, analysis);
		return results;
	}
	
	private void initObjectDictionary(ObjectDictionary od) {
		
		// Define the introduction and the title of the document
		od.setIntro("~6L1E2vLbAv63[The following table lists the artifacts of the architecture.]");
		od.setTitle("~iM1EhvLbAjA3[Artifacts]");
		od.setNoObjectText("~DWV)jPmLB5W0[The artifacts have no communication port.]");
		// Stores this class's name as the dictionary's plugin; the drawing-plugin callbacks at the
		// end of this class belong to the same type.
		od.setPlugin(this.getClass().getName());
		
		// Intro, title and no-object text are all empty for the description link, so it
		// contributes no heading text.
		DictionaryLink link = new DictionaryLink("~MezKOCQ0AfT2[Description]");
		link.setIntro("");
		link.setTitle("");
		link.setNoObj("");
		od.addLink(link);
		
		DictionaryLink channelLink = new DictionaryLink("~Z3kKRWbBALS0[Owned Communication Channel]");
		channelLink.setIntro("~bNAIbpafADD1[The following table lists the communication channels owned by the physical resource]");
		channelLink.setTitle("~sLAIaoafALA1[Owned Communication Channels]");
		channelLink.setNoObj("");
		od.addLink(channelLink);
		
		// The relevant relationship is defined and then used in the indirect link
		DictionaryLink protocolLink = new DictionaryLink("~RN)mgCXIAjp5[Supported Protocol]");
		protocolLink.setIntro("~OSoywWFfAvD0[The following table lists all supported protocols.]");
		protocolLink.setTitle("~ZVoy9ZFfAbH0[Protocols Used]");
		protocolLink.setNoObj("");
		// The indirect link goes through the owned communication channels
		DictionaryLink fLink = od.addIndirectLink("~Z3kKRWbBALS0[Owned Communication Channel]", protocolLink);
		fLink.setIntro("~bNAIbpafADD1[The following table lists the communication channels owned by the physical resource]");
		fLink.setTitle("~sLAIaoafALA1[Owned Communication Channels]");
		fLink.setNoObj("");
		
		// The following line adds the end points to the properties of the second link
		channelLink.addProperty("~20kd2lxODH(S[End Points of Communication Channel]");
		
	}
	
	private void writeObjectDictionary(MegaRoot root, MegaCollection descriptionCollection, MegaCollection artifactCollection, ReportContent results, Analysis analysis) {
		// This object is used as a separator, used to differentiate the
		// artifact collection
		final Text separator = new Text("<br/>", false);
		separator.isHtml(true);
		// Only the branch with selected artifacts fills this collection, which becomes the object
		// list of its single dictionary.
		MegaCollection resultSelectedartifacts = root.getSelection("~P2p0eDn)9nv1[Artifact]", "~Z20000000D60[Short Name]");
		// No selected artifact means one dictionary per description; any selected artifact means
		// one dictionary for the whole selection. For example, three descriptions and no artifacts
		// yield three headed tables, each followed by a separator.
		if(artifactCollection.size()==0) {
			for (Iterator<MegaObject> iterator =descriptionCollection.iterator(); iterator.hasNext();)  { 
				MegaObject description = iterator.next();
				// Recreated for each description so one dictionary never carries artifacts from
				// another description.
				MegaCollection artifacts = root.getSelection("~P2p0eDn)9nv1[Artifact]", "~Z20000000D60[Short Name]");
				MegaCollection allArtifactsFromDescription = description.getCollection("~FbEV7FO0AHL0[All Artifacts (EAF)]", "~Z20000000D60[Short Name]");
				for (Iterator<MegaObject> iterAllArtifactFromDescription =allArtifactsFromDescription.iterator(); iterAllArtifactFromDescription.hasNext();)  {
					MegaObject arti = iterAllArtifactFromDescription.next();
					MegaCollection artifactCommunication = arti.getCollection("~Z3kKRWbBALS0[Owned Communication Channel]", "~Z20000000D60[Short Name]");
					// Artifacts without any owned communication channel are skipped, so a
					// description whose artifacts have none produces a dictionary over an empty
					// collection.
					if (artifactCommunication.size()!=0) artifacts.insert(arti);
				}
				ObjectDictionary od = new ObjectDictionary(artifacts);
				initObjectDictionary(od);
				// A heading with the description name is written only when several descriptions
				// are selected; a single description gets its table without one.
				if (descriptionCollection.size()>1){
					results.addMegaObject(new MegaObjectProperty(description.megaUnnamedField(), "~Z20000000D60[Short Name]"));
				}
				DictionaryDataSet ds = new DictionaryDataSet(root,od,results,analysis);
				ds.generateDataset();
				results.addText(separator);
			}
		} else if (artifactCollection.size()!=0) {
			// Selected artifacts are filtered only by owning a channel, whichever description they
			// belong to.
			for (Iterator<MegaObject> iterartifactCollection =artifactCollection.iterator(); iterartifactCollection.hasNext();)  {
				MegaObject arti = iterartifactCollection.next();
				MegaCollection artifactsCommunication = arti.getCollection("~Z3kKRWbBALS0[Owned Communication Channel]", "~Z20000000D60[Short Name]");
				if (artifactsCommunication.size()!=0) resultSelectedartifacts.insert(arti);
			}
			ObjectDictionary od = new ObjectDictionary(resultSelectedartifacts);
			initObjectDictionary(od);
			// All description names are printed, each followed by a separator, ahead of the one
			// shared dictionary, so the names precede a single table set.
			for (Iterator<MegaObject> iterator =descriptionCollection.iterator(); iterator.hasNext();)  { 
				MegaObject description = iterator.next();
				results.addMegaObject(new MegaObjectProperty(description.megaField(), "~Z20000000D60[Short Name]"));//to add the architecture name
				results.addText(separator);
			}
			DictionaryDataSet ds = new DictionaryDataSet(root,od,results,analysis);
			ds.generateDataset();
			results.addText(separator);
		}
	}
@Override
	public boolean insertDiagram(MegaObject root) {
		MegaCollection interactionCollection = root.getCollection("~57dRxEtBArZ0[Communication Channel]","");
		// Returns the exists() flag of item 1 of the object's Communication Channel collection;
		// collections here are 1-based, as the loops in this package show.
		if (interactionCollection.get(1).exists()) {
			return true;
		} else {
			return false;
		}
	}

@Override
	public void OnLoadDrawing(MegaDrawing vue) {
		// Hides these two view plans when the drawing loads, so neither shows in the inserted
		// diagram.
		vue.viewPlanVisibility("~ce7V9ytBAvI0[INT - Interactions]", false);
		vue.viewPlanVisibility("~A7dR4)sBAz30[INT - Service and Request Points]", false);
	}

}
