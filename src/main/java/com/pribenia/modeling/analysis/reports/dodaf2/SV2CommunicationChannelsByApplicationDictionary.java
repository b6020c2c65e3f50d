/*
 * Builds a dictionary report of the applications that own communication channels, grouped by
 * architectural description. getReportContent sorts every selected object by its class into a
 * description collection or an application collection. writeObjectDictionary then turns these into
 * one or more ObjectDictionary datasets, each set up by initObjectDictionary with description,
 * owned-channel and indirect protocol links. The class is also the dictionary's drawing plugin:
 * insertDiagram decides whether a diagram is inserted for an object, and OnLoadDrawing hides two
 * view plans once a drawing loads.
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

public class SV2CommunicationChannelsByApplicationDictionary implements AnalysisReportWithContext, InsertableDrawingPlugin {

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String,List<AnalysisParameter>> selections, Analysis analysis, Object userContext) {
		ReportContent results = new ReportContent("");
		// Both collections start empty and are filled below; if the application collection stays
		// empty, writeObjectDictionary switches to taking applications from each description.
		MegaCollection descriptionCollection = root.getSelection("~MtM3j)mX9zO0[Architectural Description]", "~Z20000000D60[Short Name]");
		MegaCollection applicationCollection = root.getSelection("~MrUiM9B5iyM0[Application]", "~Z20000000D60[Short Name]");
		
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
        			} else if (elem.getType(null).getClassObject().sameID("B1EDB2562C14016F")) {
        				applicationCollection.insert(elem);
        			}
        		}
        	}
        }
		writeObjectDictionary(root, descriptionCollection,applicationCollection,results, analysis);
		return results;
	}
	
	private void initObjectDictionary(ObjectDictionary od) {
		
		// Define the introduction and the title of the document
		od.setIntro("~hkI27BnyAnL1[Application Intro]");
		od.setTitle("~viI28CnyAXQ1[Applications]");
		od.setNoObjectText("~a8SOxNcPDDvM[The applications have no communication channel]");
		// Records this class's name as the dictionary's plugin; the same class implements the
		// drawing-plugin callbacks at the end of the file.
		od.setPlugin(this.getClass().getName());
		
		// The description link gets empty intro, title and no-object text, so it adds no heading
		// text of its own.
		DictionaryLink link = new DictionaryLink("~urUi(CB5i0Q2[Description]");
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
	
	private void writeObjectDictionary(MegaRoot root, MegaCollection descriptionCollection, MegaCollection applicationCollection, ReportContent results, Analysis analysis) {
		// This object is used as a separator, used to differentiate the
		// application collection
		final Text separator = new Text("<br/>", false);
		separator.isHtml(true);
		// Used only in the branch where applications were selected, as the object list of the
		// single dictionary built there.
		MegaCollection resultSelectedApplications = root.getSelection("~MrUiM9B5iyM0[Application]", "~Z20000000D60[Short Name]");
		// With no application selected, one dictionary is built per description; otherwise one
		// dictionary covers all selected applications. For example, two descriptions and no
		// applications give two tables, each headed by its description name and followed by a
		// separator.
		if(applicationCollection.size()==0) {
			for (Iterator<MegaObject> iterator =descriptionCollection.iterator(); iterator.hasNext();)  { 
				MegaObject description = iterator.next();
				// A fresh collection per description keeps each dictionary limited to that
				// description's own applications.
				MegaCollection applications = root.getSelection("~MrUiM9B5iyM0[Application]", "~Z20000000D60[Short Name]");
				MegaCollection applicationFromDescription = description.getCollection("~huEJ)pMc9TP3[All Applications (EAF)]", "~Z20000000D60[Short Name]");
				for (Iterator<MegaObject> iterapplicationFromDescription =applicationFromDescription.iterator(); iterapplicationFromDescription.hasNext();)  {
					MegaObject app = iterapplicationFromDescription.next();
					MegaCollection applicationsChannel = app.getCollection("~Z3kKRWbBALS0[Owned Communication Channel]", "~Z20000000D60[Short Name]");
					// Applications owning no communication channel are left out, so a description
					// whose applications all lack channels gets a dictionary over an empty
					// collection.
					if (applicationsChannel.size()!=0) applications.insert(app);
				}
				ObjectDictionary od = new ObjectDictionary(applications);
				initObjectDictionary(od);
				// The description name is written as a heading only when more than one description
				// is selected; with exactly one, its table follows with no heading.
				if (descriptionCollection.size()>1){
					results.addMegaObject(new MegaObjectProperty(description.megaUnnamedField(), "~Z20000000D60[Short Name]"));
				}
				DictionaryDataSet ds = new DictionaryDataSet(root,od,results,analysis);
				ds.generateDataset();
				results.addText(separator);
			}
		} else if (applicationCollection.size()!=0) {
			for (Iterator<MegaObject> iterapplicationCollection =applicationCollection.iterator(); iterapplicationCollection.hasNext();)  {
				MegaObject app = iterapplicationCollection.next();
				MegaCollection applicationsChannel = app.getCollection("~Z3kKRWbBALS0[Owned Communication Channel]", "~Z20000000D60[Short Name]");
				if (applicationsChannel.size()!=0) resultSelectedApplications.insert(app);
			}
			ObjectDictionary od = new ObjectDictionary(resultSelectedApplications);
			initObjectDictionary(od);
			// Every description name is written, each with its own separator, before the one
			// shared dictionary, so all selected descriptions are listed above a single table set.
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
		// The result is the exists() flag of the first item in the object's Communication Channel
		// collection; these collections are indexed from 1, as the loops in this package show.
		if (interactionCollection.get(1).exists()) {
			return true;
		} else {
			return false;
		}
	}

@Override
	public void OnLoadDrawing(MegaDrawing vue) {
		// Both view plans are switched off as the drawing loads, so neither appears in the
		// inserted diagram.
		vue.viewPlanVisibility("~ce7V9ytBAvI0[INT - Interactions]", false);
		vue.viewPlanVisibility("~A7dR4)sBAz30[INT - Service and Request Points]", false);
	}

}
