/*
 * Builds a standards report from objects picked as analysis parameters. getReportContent sorts the
 * parameter values by class id into a description collection and a standard collection, then
 * passes both to writeObjectDictionary. When no standard was picked, each description gets its own
 * dictionary of the standards reached through the "Used Standard" collection. Otherwise one
 * dictionary over the picked standards follows the headers of all descriptions.
 * initObjectDictionary gives both paths the same title and links, and runs before
 * DictionaryDataSet generates output.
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

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StdV1StandardsProfile implements AnalysisReportWithContext {

	@SuppressWarnings("unchecked")
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object reportObject)  {
		ReportContent content = new ReportContent("");
		// Working collections that receive the matching parameter values below; the second
		// argument names the short-name attribute.
		MegaCollection listAdDo = root.getSelection("~MtM3j)mX9zO0[Architectural Description]", "~Z20000000D60[Short Name]");
		MegaCollection listStandard = root.getSelection("~YhS7NvnkA580[Standard]", "~Z20000000D60[Short Name]");		

		// get list of Architectural Descriptions / Standard from Parameter
		for (Iterator<String> iter = parameters.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			Iterator<AnalysisParameter> iterParam = parameters.get(key).iterator();

			while (iterParam.hasNext()) {
				// The unchecked cast assumes every parameter value is a MegaObject; any other
				// element throws ClassCastException when it is assigned in the loop below.
				List<MegaObject> list = (List<MegaObject>) iterParam.next().getValues();
				for (Iterator<MegaObject> iterator = list.iterator(); iterator.hasNext();) {							
					MegaObject listObject = iterator.next();
					// Only objects of these two class ids are kept, and all others are dropped
					// silently. Values under every parameter key are scanned the same way, so the
					// key itself is never checked.
					if (listObject.getType(null).getClassObject().sameID("0D6D0FED4987018F"))
						listAdDo.insert( listObject);
					else if (listObject.getType(null).getClassObject().sameID("1DCA1E574ABB0081"))
						listStandard.insert( listObject);
				}
			}

		}
		

		// Used only when no standard was picked, as the collection each description is asked for
		// to find its standards.
		String collectionName = "~8XHkFnitAzI1[Used Standard]";
		writeObjectDictionary(root , collectionName, listAdDo ,listStandard, content, analysis);
		return content;
	}

	/**
	 * Sets the dictionary title, adds two direct links and then one indirect link whose first hop
	 * and second hop each carry their own intro, title and empty-list text.
	 */
	private void initObjectDictionary (ObjectDictionary od) {
		// Initialize object dictionary common properties
		//$NON-NLS-BEGIN$
		od.setIntro("");
		od.setTitle("~EtydT8iwA1q3[Standards]");
		od.setNoObjectText("");
		
		//Elements using standard
		DictionaryLink dl = new DictionaryLink("~7XHkFnitAvI1[Element Using Standard]");
		dl.setIntro("~btyd2CiwA5t3[Elements using standard Intro]");
		dl.setTitle("~ktydCDiwAz24[Elements using standard]");
		dl.setNoObj("~3rydrDiwAj54[No element uses this standard.]");
		
		od.addLink(dl);
		
		//Standard Definition Element
		dl = new DictionaryLink("~ffS7iSxkATv0[Standard Definition Element]");
		dl.setIntro("~t3ghrDxPDHR6[Element defining standards Intro]");
		dl.setTitle("~a3ghtFxPDvX6[Standard Definition Elements]");
		dl.setNoObj("");
		od.addLink(dl);

		//Owned Standard Component/Standard Type
		DictionaryLink standardTypeLink = new DictionaryLink("~fgS7a3okAXR0[Standard Type]");
		standardTypeLink.setIntro("~kz9Qlr9HBTS1[Sub Standards Intro]");
		standardTypeLink.setTitle("~D)9QYq9HBDN1[Sub Standards]");
		standardTypeLink.setNoObj("");
		// addIndirectLink returns the link for the first hop, which is configured next, while
		// standardTypeLink supplies the texts for the second hop.
		DictionaryLink ownedComponentLink = od.addIndirectLink("~lfS7C3okAPP0[Owned Standard Component]",standardTypeLink);
		ownedComponentLink.setIntro("~PvjTytee9r81[NAF - Capability Composition Layout]");
		ownedComponentLink.setTitle("~5Hu41eXv9fb2[Composition]");
		ownedComponentLink.setNoObj("");
		//$NON-NLS-END$
	}
	
	
	private void writeObjectDictionary(MegaRoot root , String collectionName, MegaCollection listdescription, MegaCollection listAS, ReportContent content, Analysis analysisRef) {

		
		// Create an empty line
		final Text emptyText = new Text("<br/>", false); 
		emptyText.isHtml(true);
		
		MegaCollection adList = root.getSelection("~YhS7NvnkA580[Standard]", "~Z20000000D60[Short Name]");
		// No standard among the parameters, so the standards are derived per description instead.
		if(listAS.size()== 0){
			
			for (Iterator<MegaObject> iterator = listdescription.iterator(); iterator.hasNext();) {
				final MegaObject description = iterator.next();
				
				// A new selection is taken for each description, so the standards of one
				// description do not carry over into the next one's dictionary.
				adList = root.getSelection("~YhS7NvnkA580[Standard]", "~Z20000000D60[Short Name]");
				
				MegaCollection adLists = description.getCollection(collectionName,"~Z20000000D60[Short Name]");
				for (Iterator<MegaObject> standardIterator = adLists.iterator(); standardIterator.hasNext();) {
					final MegaObject ad = standardIterator.next();
					adList.insert(ad);
				}
				
				// Each description's dictionary wraps only the standards gathered for it in the
				// loop above.
				ObjectDictionary od = new ObjectDictionary(adList);
				// Initialize object dictionary common properties
				initObjectDictionary(od);
			
				// Add a header (the description name)
				if (listdescription.size() > 1)
					content.addMegaObject(new MegaObjectProperty(description.megaUnnamedField(), "~Z20000000D60[Short Name]"));
	
				// Create object dictionaries
				new DictionaryDataSet(root, od, content, analysisRef).generateDataset();
	
				// Add an empty line
				content.addText(emptyText);
			}
		}else{
			
			// Built once over the picked standards and shared by the whole output, whatever
			// descriptions were picked.
			final ObjectDictionary od = new ObjectDictionary(listAS);
			// Initialize object dictionary common properties
			initObjectDictionary(od);
			
			// Every description header is written first, each followed by a blank line, and the
			// dictionary is generated once after the loop.
			for (Iterator<MegaObject> iterator = listdescription.iterator(); iterator.hasNext();) {
				final MegaObject description = iterator.next();
				
				// Add a header (the description name)
				
					content.addMegaObject(new MegaObjectProperty(description.megaField(), "~Z20000000D60[Short Name]"));
					content.addText(emptyText);
				
				}
				
				// Create object dictionaries
				new DictionaryDataSet(root, od, content, analysisRef).generateDataset();
	
				// Add an empty line
				content.addText(emptyText);

		}
		
		
	}
	
	
	

}
