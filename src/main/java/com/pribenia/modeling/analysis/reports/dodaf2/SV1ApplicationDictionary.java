/*
 * Builds an application dictionary report and serves as the drawing plugin for it. The main method
 * sorts every parameter value by its class identifier into two collections, a family of parent
 * objects and a set of chosen applications, and passes both to writeObjectDictionary. When no
 * applications were chosen, it writes one dictionary per family object, built from that object's
 * collection of all applications. Otherwise it writes a single dictionary over the chosen
 * applications, preceded by the names of the family objects. Each dictionary takes its title,
 * links and texts from initObjectDictionary.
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
import java.util.List;
import java.util.Map;

public class SV1ApplicationDictionary implements AnalysisReportWithContext, InsertableDrawingPlugin {

	/**
	 * Reads values from every parameter key, so the order and keys of the map do not matter, only
	 * each value's class.
	 */
	public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> params, Analysis analysis, Object resolver) {
		
		ReportContent content = new ReportContent("");
		
		// Both collections start empty and are filled from the parameters below; values of any
		// other class are dropped.
		MegaCollection family = megaRoot.getSelection("~MtM3j)mX9zO0[Architectural Description]","~Z20000000D60[Short Name]");		
		MegaCollection selectedObjects = megaRoot.getSelection("~MrUiM9B5iyM0[Application]", "~Z20000000D60[Short Name]");
		
		
		for(String modelID : params.keySet())
			for(AnalysisParameter par: params.get(modelID))
		{
							
				List<MegaObject> obj = par.getValues();
			
				for(MegaObject o : obj)
				{
					if (o.getType(null).getClassObject().sameID("0D6D0FED4987018F"))
					{	
						family.insert(o);
					}
					else if (o.getType(null).getClassObject().sameID("B1EDB2562C14016F"))
					{	
						selectedObjects.insert(o);
					}
				
				}
	
		}
		
		// The bracketed collection name passed here is the one read from each family object when
		// no applications were chosen.
		writeObjectDictionary(megaRoot, "~huEJ)pMc9TP3[All Applications (EAF)]", family, selectedObjects, content, analysis);
		
		return content; 
	}

	/**
	 * Sets the texts and the ordered list of links the dictionary shows for each application;
	 * sections appear in the order they are added.
	 */
	private void initObjectDictionary(ObjectDictionary dictionary) {
		
		dictionary.setIntro("~hkI27BnyAnL1[Application Intro]");
		dictionary.setTitle("~viI28CnyAXQ1[Applications]");
		dictionary.setNoObjectText("~plI2gqmyAfK0[No Application]");
		// Names this class as the dictionary's plugin; the class implements
		// InsertableDrawingPlugin.
		dictionary.setPlugin(this.getClass().getName());
		
		// The description link gets empty intro, title and no-object texts, so it shows without
		// headings.
		DictionaryLink prop = new DictionaryLink("~urUi(CB5i0Q2[Description]");
		prop.setIntro("");
		prop.setTitle("");
		prop.setNoObj("");
		dictionary.addLink(prop);
		
		
		// Add title, intro and NoObject for each link
		
		DictionaryLink lk = new DictionaryLink("~mi54NLnHzCj0[Application within Internal Architecture]");
		lk.setIntro("~tjI23InyAbc1[Sub Applications Intro]");
		lk.setTitle("~)kI2KLnyAzj1[Sub-Applications]");
		lk.setNoObj("~hiI2sLnyAXo1[No Sub Applications]");		
		dictionary.addLink(lk);
		
		lk = new DictionaryLink("~jtUiFFB5iyd3[Site]");
		lk.setIntro("~DlI29NnyATt1[Site of Application Intro]");				
		lk.setTitle("~ZjI2GOnyALy1[Sites]");
		lk.setNoObj("~GlI2vOnyATG2[No Site for application Intro]");		
		dictionary.addLink(lk);
			
		lk = new DictionaryLink("~2aEmZ4TcCrt0[Inherited Properties]");
		lk.setIntro("~iGIV3Fv1DHPJ[The following table lists the Application properties.]");				
		lk.setTitle("~cn(VFlxcAjM8[Properties]");		
		lk.setNoObj("");
		dictionary.addLink(lk);

		lk = new DictionaryLink("~mObg2lxyC171[Application Used]");
		lk.setIntro("~1hKZAk92DDIJ[Applications Used  List Intro]");				
		lk.setTitle("~veKZyOA2DvTJ[Applications Used]");		
		lk.setNoObj("");
		
		// The Application Used link is not added by itself; it is reached only through the owned
		// component link, giving a two-step composition section.
		DictionaryLink indLink = dictionary.addIndirectLink("~KQbgBkxyCj01[Owned Application Component]",lk);
		indLink.setIntro("(As in %S%)");
		indLink.setTitle("~5Hu41eXv9fb2[Composition]");		
		indLink.setNoObj("");
		
		// The same endpoint link is used twice, once for service points and once for request
		// points, and the metaclass filter is what keeps the two sections apart.
		lk = new DictionaryLink("~zqv6P0YBADT0[Owned Interaction Endpoint]");
		lk.setIntro("~zo(VE8vcAHS2[The following table lists the service points]");	
		lk.setTitle("~1n(VO9vcAvV2[Service Points]");		
		lk.setNoObj("");
		lk.setMetaclassFilter("~qtv62qXBALA0[Service Point]");
		dictionary.addLink(lk);

		lk = new DictionaryLink("~76V9UgYBAzY0[Service Point Specification]");
		lk.setIntro("~(n(VG6vcAHG2[The following table lists the Service Point Specifications.]");	
		lk.setTitle("~Cn(V97vcAbP2[Service Point Specifications]");
		lk.setNoObj("");
		// Each specification link is reached through the endpoint link, with the same metaclass
		// filter as the matching direct section, so specifications are listed per service point or
		// per request point.
		indLink = dictionary.addIndirectLink("~zqv6P0YBADT0[Owned Interaction Endpoint]",lk); 
		indLink.setIntro("");	
		indLink.setTitle("~1n(VO9vcAvV2[Service Points]");
		indLink.setNoObj("");
		indLink.setMetaclassFilter("~qtv62qXBALA0[Service Point]");

		lk = new DictionaryLink("~zqv6P0YBADT0[Owned Interaction Endpoint]");
		lk.setIntro("~UhhbZl9kAjm0[The following table lists the request points]");	
		lk.setTitle("~bo(V1AvcAXZ2[Request Points]");		
		lk.setNoObj("");
		lk.setMetaclassFilter("~cqv6TqXBAnB0[Request Point]");
		dictionary.addLink(lk);

		lk = new DictionaryLink("~o4V9EiYBAbc0[Request Point Specification]");
		lk.setIntro("~am(V5BvcADd2[The following table lists the Request Point Specifications.]");	
		lk.setTitle("~jp(VVBvcA5o2[Request Point Specifications]");
		lk.setNoObj("");
		indLink = dictionary.addIndirectLink("~zqv6P0YBADT0[Owned Interaction Endpoint]",lk);	
		indLink.setIntro("");
		indLink.setTitle("~bo(V1AvcAXZ2[Request Points]");		
		indLink.setNoObj("");
		indLink.setMetaclassFilter("~cqv6TqXBAnB0[Request Point]");

	}
	
	/**
	 * Adds an HTML line break as a spacer after each dictionary, and also after each family name
	 * in the chosen-applications case.
	 */
	private void writeObjectDictionary(MegaRoot megaRoot, String objectToSelect, MegaCollection objTreeRoots, MegaCollection selectedObjects, ReportContent content, Analysis analysis) {
		
		Text spacer = new Text("<br/>", false);
		spacer.isHtml(true);
		ObjectDictionary dictionary;
		
		megaRoot.getSelection("~MrUiM9B5iyM0[Application]", "~Z20000000D60[Short Name]");
		
		// An empty selection means nothing was chosen, so the applications come from the family
		// objects.
		if(selectedObjects.size() == 0){
			
			for(MegaObject obj : objTreeRoots)
			{	

				// A new collection for each family object keeps each dictionary limited to that
				// object's own applications.
				MegaCollection applications = megaRoot.getSelection("~MrUiM9B5iyM0[Application]", "~Z20000000D60[Short Name]");

				MegaCollection mObjets = obj.getCollection(objectToSelect,"~Z20000000D60[Short Name]");	
				
				for (MegaObject o : mObjets)
					applications.insert(o);

				dictionary = new ObjectDictionary(applications);
				initObjectDictionary(dictionary);
				
				// The family name is written only when there are at least two family objects; with
				// a single one the dictionary stands alone without a heading.
				if(objTreeRoots.size() > 1) content.addMegaObject(new MegaObjectProperty(obj.megaUnnamedField(), "~Z20000000D60[Short Name]"));
					
				
				new DictionaryDataSet(megaRoot, dictionary, content, analysis).generateDataset();					
				content.addText(spacer);	
			}
		} else {
			// One dictionary covers all chosen applications, whatever number of family objects was
			// given.
			dictionary = new ObjectDictionary(selectedObjects);
			initObjectDictionary(dictionary);
				
			for(MegaObject obj : objTreeRoots){
				
				content.addMegaObject(new MegaObjectProperty(obj.megaField(), "~Z20000000D60[Short Name]"));				
				content.addText(spacer);	
			}
			new DictionaryDataSet(megaRoot, dictionary, content, analysis).generateDataset();					
			content.addText(spacer);
		}
	}

	/**
	 * Returns true only when the object's Interaction collection has at least one item.
	 */
	@Override
	public boolean insertDiagram(MegaObject psObj) 
	{
		MegaCollection interaction = psObj.getCollection("~7m3zgI)ivmK0[Interaction]","");
		
		if(interaction.get(1).exists()) 
			return true;
		else
			return false;
	}

	/**
	 * Turns off the named view plan each time a diagram is loaded.
	 */
	@Override
	public void OnLoadDrawing(MegaDrawing diagram) {
		
		diagram.viewPlanVisibility("~nfsv2p(EArE0[COM - Communications]", false);
		
	}
}
