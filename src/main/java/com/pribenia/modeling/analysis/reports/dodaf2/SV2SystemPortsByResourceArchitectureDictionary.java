/*
 * Builds a report that lists, in dictionary tables, the resource architectures that own
 * communication ports. It also acts as the drawing plugin for those tables. getReportContent sorts
 * the analysis parameter values into architectural descriptions and resource architectures.
 * writeObjectDictionary then picks one of two layouts: if no resource architecture was given, it
 * writes one table per description, built from that description's resource architectures;
 * otherwise it lists the description names and writes one table of the given ones. Every table is
 * configured by initObjectDictionary and written into the same ReportContent by DictionaryDataSet.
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

public class SV2SystemPortsByResourceArchitectureDictionary implements AnalysisReportWithContext, InsertableDrawingPlugin{

	@Override
	@SuppressWarnings("unchecked")
	public ReportContent getReportContent(MegaRoot root,Map <String, List<AnalysisParameter>> parameters,Analysis analysis, Object userData) {
		// Every heading, table and break below is appended to this one content object, which is
		// returned at the end.
		ReportContent content=new ReportContent("");
		MegaCollection ad = root.getSelection(
				"~MtM3j)mX9zO0[Architectural Description]" ,
				new Object[] {
				"~Z20000000D60[Short Name]"});
		MegaCollection resA = root.getSelection(
				"~Y4zR017Y9560[Resource Architecture]",
				new Object[] { "~Z20000000D60[Short Name]" });
		
		
		// Split the parameter values into architectural descriptions and resource architectures
		for(String name:parameters.keySet()){
			List <AnalysisParameter> list=parameters.get(name);
			for(AnalysisParameter param:list){
				ArrayList<MegaObject> values=param.getValues();
				for(MegaObject object:values){
					// Values are routed by the ID of their class object: the first ID sends them
					// to ad, the second to resA, and any other value is dropped without notice.
					if(object.getType(null).getClassObject().sameID("0D6D0FED4987018F")){
						ad.insert(object);
					}else{
						if(object.getType(null).getClassObject().sameID("6FD1704049880061")){
							resA.insert(object);
						}
					}
				}
			}
		}
		
		writeObjectDictionary(root, ad, resA, content,analysis);
		return content;
	}
	
	/**
	 * Both branches of writeObjectDictionary call this right after building a dictionary, so every
	 * table gets the same intro, title, empty-case text and links.
	 */
	private void initObjectDictionary(ObjectDictionary od){
		
		
		od.setIntro("~lToy8hFfAHQ0[The following table lists the Resource Architectures of the architecture.]");
		od.setTitle("~rSoyGjFfA5U0[Resource Architectures]");
		od.setNoObjectText("~3WV)xRmLBbc0[The resource architectures have no communication port.]");
		
		
		od.setPlugin(this.getClass().getName());
		
		DictionaryLink descriptionLink = new DictionaryLink(
				"~5bscErPY9DO0[Description]");
		descriptionLink.setIntro("");
		descriptionLink.setTitle("");
		descriptionLink.setNoObj("");
		od.addLink(descriptionLink);
		
		DictionaryLink endpointLink = new DictionaryLink(
				"~l3kKkTbBAzN0[Owned Communication EndPoint]");
		endpointLink.setIntro("~MVoyzQFfAj10[Owned Communication Endpoints List]");
		endpointLink.setTitle("~uVoyUUFfAj50[Owned Communication Ports] ");
		endpointLink.setNoObj("");
		// Only endpoints of the Communication Port metaclass are kept under this link.
		endpointLink.setMetaclassFilter("~x3kKAHbBADB0[Communication Port]");
		od.addLink(endpointLink);
		
		DictionaryLink protocolLink = new DictionaryLink(
				"~Z3kKZebBAfh0[Supported Protocol]");
		protocolLink.setIntro("~OSoywWFfAvD0[The following table lists all supported protocols.] ");
		protocolLink.setTitle("~ZVoy9ZFfAbH0[Protocols Used]");
		protocolLink.setNoObj("");
		// Protocols are reached through the owned endpoints rather than from the resource
		// architecture itself; the link returned here gets the same intro, title and Communication
		// Port filter as endpointLink.
		DictionaryLink last=od.addIndirectLink("~l3kKkTbBAzN0[Owned Communication EndPoint]", protocolLink);
		last.setIntro("~MVoyzQFfAj10[Owned Communication Endpoints List] ");
		last.setTitle("~uVoyUUFfAj50[Owned Communication Ports] ");
		last.setNoObj("");
		last.setMetaclassFilter("~x3kKAHbBADB0[Communication Port]");
	}
	
	/**
	 * The layout depends only on whether resArch is empty. Example: two descriptions and no
	 * resource architectures give two sections, each headed by its description name; a single
	 * description gives one section with no heading.
	 */
	private void writeObjectDictionary(MegaRoot aRoot, MegaCollection ad,MegaCollection resArch,
			ReportContent content,Analysis analysis) {
		// One HTML line-break object, appended after each section and after each description name.
		Text text=new Text("<br/>",false);
		text.isHtml(true);
		MegaCollection ports = aRoot.getSelection(
				"~x3kKAHbBADB0[Communication Port]",
				new Object[] {
				"~Z20000000D60[Short Name]"});
		if(resArch.size()==0){
			Iterator<MegaObject> iter=ad.iterator();
			while (iter.hasNext()) {
				MegaObject megaObject = iter.next();
				// A fresh selection for each description keeps each table limited to that
				// description's resource architectures.
				MegaCollection portsT = aRoot.getSelection(
						"~x3kKAHbBADB0[Communication Port]",
						new Object[] {
						"~Z20000000D60[Short Name]"});
				
				MegaCollection lApp = megaObject.getCollection(
						"~pC(RFWNY9Lu0[All Resource Architectures (EAF)]", new Object[] {
						"~Z20000000D60[Short Name]" });
				//Parcourir les architectures de ressources
				for (Iterator itApp = lApp.iterator(); itApp.hasNext();) {
					MegaObject app = (MegaObject) itApp.next();
					MegaCollection epTmp = app.getCollection(
							"~l3kKkTbBAzN0[Owned Communication EndPoint]",
							new Object[] {
							"~Z20000000D60[Short Name]" });
					//Parcourir les end points des architectures
					for (Iterator ep = epTmp.iterator(); ep.hasNext();) {
						MegaObject end = (MegaObject) ep.next();
						MegaObject Port=end.getType("~x3kKAHbBADB0[Communication Port]");
						// A resource architecture is inserted once for each of its endpoints whose
						// Communication Port view has a non-null ID, so those without such an
						// endpoint never reach the table.
						if(Port.getID()!=null){
							portsT.insert(app);
						}
					}
				}
		
				ObjectDictionary ads= new ObjectDictionary(portsT);
				
				initObjectDictionary(ads);
				// The description name is written as a heading only when there is more than one
				// description to tell apart.
				if(ad.size()>1){
					content.addMegaObject(new MegaObjectProperty(megaObject.megaUnnamedField(), "~Z20000000D60[Short Name]"));
				}
				DictionaryDataSet ds= new DictionaryDataSet(aRoot,ads,content,analysis);
				ds.generateDataset(); 
				content.addText(text);
			}
		}else{
			if(resArch.size()!=0){
				// Selected resource architectures are filtered the same way but collected into one
				// shared selection, whatever description they belong to.
				Iterator<MegaObject> resourceArchitectureIterator=resArch.iterator();
				while(resourceArchitectureIterator.hasNext()){
					MegaObject megaObject= resourceArchitectureIterator.next();
					MegaCollection epTmp = megaObject.getCollection(
							"~l3kKkTbBAzN0[Owned Communication EndPoint]",
							new Object[] {
							"~Z20000000D60[Short Name]" });
					//Parcourir les end points des architectures
					for (Iterator ep = epTmp.iterator(); ep.hasNext();) {
						MegaObject end = (MegaObject) ep.next();
						MegaObject Port=end.getType("~x3kKAHbBADB0[Communication Port]");
						if(Port.getID()!=null){
							ports.insert(megaObject);
						}
					}
				}
				ObjectDictionary appli= new ObjectDictionary(ports);
				initObjectDictionary(appli);
				// All description names come first, each followed by a break, before the single
				// table.
				Iterator<MegaObject> iter=ad.iterator();
				
				while (iter.hasNext()) {
					MegaObject megaObject= iter.next();
					content.addMegaObject(new MegaObjectProperty(megaObject.megaField(), "~Z20000000D60[Short Name]"));
					content.addText(text);
				}
				// Example: two descriptions and three resource architectures, two of them with
				// ports, give both names, then one table of those two, then a closing break.
				DictionaryDataSet ds= new DictionaryDataSet(aRoot,appli,content,analysis);
				ds.generateDataset();
				
			}
			
			content.addText(text);
		}
		
		
	}

	/**
	 * Returns true only when the item at index 1 of the object's Communication Channel collection
	 * exists.
	 */
	public boolean insertDiagram(MegaObject megaObject) {
		MegaCollection channels = megaObject.getCollection(
				"~57dRxEtBArZ0[Communication Channel]",
				new Object[] {
					""
				});
		if (channels.get(1).exists()) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.analysis.gat.hierarchy.InsertableDrawingPlugin#OnLoadDrawing(com.pribenia.modeling.api.MegaDrawing)
	 */
	public void OnLoadDrawing(MegaDrawing drawing) {
		// Hides two named view plans each time a drawing is loaded.
		drawing.viewPlanVisibility(
				"~ce7V9ytBAvI0[INT - Interactions]",
				false);
		drawing.viewPlanVisibility(
				"~A7dR4)sBAz30[INT - Service and Request Points]",
				false);
	}

}
