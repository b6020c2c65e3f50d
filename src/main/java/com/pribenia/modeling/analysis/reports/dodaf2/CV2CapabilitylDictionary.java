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
 * This java class implements the AnalysisReportWithContext interface 
 * and it corresponds to the analysis "capability dictionary".
 * 
 * @see com.pribenia.modeling.analysis.Analysis
 *
 */
public class CV2CapabilitylDictionary implements AnalysisReportWithContext {

	public ReportContent getReportContent(MegaRoot root, Map<String,List<AnalysisParameter>> parameters,
			Analysis analyse, Object userData) {

		// No try/catch here, so an exception from the API reaches the caller instead of being
		// logged.
		ReportContent content=new ReportContent("");

		/**
		 * A list of two collections is initialized with all the parameters.
		 */
		MegaCollection repositoryCol = root.getSelection("~MtM3j)mX9zO0[Architectural Description]","~Z20000000D60[Short Name]");
		MegaCollection architectureCol = root.getSelection("~IcfsZhjW9T90[Capability]","~Z20000000D60[Short Name]");
		
		// Every parameter key is scanned. Objects are sorted only by their class identifier, and
		// objects of any other class are dropped.
		for (String nameobject : parameters.keySet() ) {
			Iterator<AnalysisParameter> iterator =  parameters.get(nameobject).iterator();
			while(iterator.hasNext()){
				AnalysisParameter repositoryParam = iterator.next();

				@SuppressWarnings("unchecked")
				ArrayList<MegaObject> parameterList = repositoryParam.getValues();
				Iterator<MegaObject> iterator2 =  parameterList.iterator();
				while(iterator2.hasNext()) {
					MegaObject itObject =  iterator2.next();
					// Compares the object's class with a fixed class identifier: one identifier
					// fills repositoryCol, the other architectureCol.
					if (itObject.getType(null).getClassObject().sameID("0D6D0FED4987018F") ){
						repositoryCol.insert(itObject);
					}

					else if (itObject.getType(null).getClassObject().sameID("DA99DAE349820097")){
						architectureCol.insert(itObject);
					}	
				}
			}
		}
		
		/**
		 * Call of the function that generates the documentation.
		 */
		writeObjectDictionary (root, "~NmPC224Y9Hx0[All Capabilities (EAF)]", repositoryCol,architectureCol, content, analyse);
		
		return content;
	}
	
	/**
	 * This method defines the dictionary model.
	 * @param dictionary The definition of the dictionary.
	 */
	private void initObjectDictionary(ObjectDictionary dictionary){
		// Intro and no-object texts are deliberately left empty.
		dictionary.setIntro("");
		dictionary.setNoObjectText("");
		dictionary.setTitle("~pJu4SIYv9fr4[Capability nodes list]");
		
		/**
		 * Insertion of the object properties to be displayed in the dictionary.
		 */
		dictionary.addLink(new DictionaryLink("~PsKBn5pW9zg0[Description]"));	
		
		/**
		 * Insertion of the context of the documentation.
		 */
		DictionaryLink usedCapabilityLink = new DictionaryLink("~DdfsQ9lW95a0[Capability Used]");
		usedCapabilityLink.setIntro("~3Gu4zCYv9nS4[Sub-Capability list intro]");
		usedCapabilityLink.setTitle("~SIu47EYv9fX4[sub-Capability nodes]");
		usedCapabilityLink.setNoObj("");

		// Sub-Capability is documented as an indirect link reached through Capability Used.
		// usedCapabilityLink is attached only through this call.
		DictionaryLink subCapabilityLink = dictionary.addIndirectLink("~vcfsV3lW9jQ0[Sub-Capability]", usedCapabilityLink);
		subCapabilityLink.setIntro("~PvjTytee9r81[NAF - Capability Composition Layout]");
		subCapabilityLink.setTitle("~5Hu41eXv9fb2[Composition]");
	}
	
	
	/**
	 * 	Method that generates the documentation.
	 * @param root Contains a reference to the Mega repository.
	 * @param repositoryMetierObjectType Repository metier object type.
	 * @param repositoryCol Contains the repository elements list.
	 * @param arcColObj Contains the architecture elements list.
	 * @param content The documentation generated.
	 * @param analyse The analysis configuration.
	 */
	private void writeObjectDictionary (MegaRoot root,String repositoryMetierObjectType, MegaCollection repositoryCol,MegaCollection arcColObj, ReportContent content,Analysis analyse){
		// One HTML line-break text is reused as the separator after every block.
		Text parBreakLine = new Text("<br/>",false);
		parBreakLine.isHtml(true);
		MegaCollection filteredArcCol;
		
		root.getSelection("~IcfsZhjW9T90[Capability]","~Z20000000D60[Short Name]");
		// With no capabilities passed directly, each repository object contributes its own
		// capabilities through the given link, and one dictionary is generated per repository
		// object. Otherwise a single dictionary covers the passed capabilities.
		if ( arcColObj.size()==0){
			for(Iterator<MegaObject> iterator = repositoryCol.iterator();iterator.hasNext();){
				MegaObject targetRepositoryObject=iterator.next();
				// A fresh selection per repository object, so capabilities do not accumulate from
				// one object to the next.
				filteredArcCol = root.getSelection("~IcfsZhjW9T90[Capability]","~Z20000000D60[Short Name]");
				MegaCollection repositoryObjectArcColl = targetRepositoryObject.getCollection(repositoryMetierObjectType,"~Z20000000D60[Short Name]");
				for(Iterator<MegaObject> iterator1 = repositoryObjectArcColl.iterator(); iterator1.hasNext();){
					MegaObject itObject1 = iterator1.next();
					filteredArcCol.insert(itObject1);
				}

				ObjectDictionary dictionary  = new ObjectDictionary(filteredArcCol);

				initObjectDictionary(dictionary);

				// A heading is written only when there are several repository objects, to tell
				// their dictionaries apart.
				if  (repositoryCol.size()>1){
					content.addMegaObject(new MegaObjectProperty(targetRepositoryObject.megaUnnamedField(),"~Z20000000D60[Short Name]"));
				}

				DictionaryDataSet dicDataSet =new DictionaryDataSet(root,dictionary, content, analyse);
				dicDataSet.generateDataset();
				content.addText(parBreakLine);
			}
		}
		else{
			ObjectDictionary dictionary  = new ObjectDictionary(arcColObj);

			initObjectDictionary(dictionary);

			// Repository names are listed first, each followed by a line break, then the single
			// dictionary.
			for(Iterator<MegaObject> iterator = repositoryCol.iterator();iterator.hasNext();){
				MegaObject itObject=iterator.next();
				content.addMegaObject(new MegaObjectProperty(itObject.megaField(),"~Z20000000D60[Short Name]"));
				content.addText(parBreakLine);
			}
			DictionaryDataSet  dicDataSet =new DictionaryDataSet(root,dictionary, content, analyse);
			dicDataSet.generateDataset();
			content.addText(parBreakLine);
		}
	}
	
}
