/*
 * Builds a report that lists service operations with their description, outcomes, contents,
 * message flows and participants. getReportContent sorts every parameter value into an
 * architecture collection or a service-operation collection by its class, then hands both to
 * writeObjectDictionary. When no operation was given, writeObjectDictionary builds one dictionary
 * per architecture from that architecture's own operations. Otherwise it builds a single
 * dictionary of the given operations. Each dictionary is configured by initObjectDictionary before
 * DictionaryDataSet writes it into the shared ReportContent.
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

public class SVCV3bOperationalServiceOperationDictionary implements AnalysisReportWithContext
{
    /**
     * Parameter keys are never inspected. Every value of every parameter list is routed by its
     * class alone, so architectures and operations may arrive under any key.
     */
    public ReportContent getReportContent(final MegaRoot root, final Map<String, List<AnalysisParameter>> analysisParameters, final Analysis analysis, final Object context) {
        final ReportContent content = new ReportContent("");
        
        // Both selections start empty and are filled only from the parameter values below. An
        // empty operation selection later switches writeObjectDictionary to per-architecture mode.
        final MegaCollection archCollection = root.getSelection("~MtM3j)mX9zO0[Architectural Description]", "~Z20000000D60[Short Name]");
        final MegaCollection serviceOperationCollection = root.getSelection("~(T1xopk9EnUF[Service Operation]", "~Z20000000D60[Short Name]");
        
        for (final String key : analysisParameters.keySet()) {
            final List<AnalysisParameter> analysisParameterList = analysisParameters.get(key);
            for (final AnalysisParameter analysisParameter : analysisParameterList) {
                final ArrayList<MegaObject> mainObjectList = analysisParameter.getValues();
                
                for (final MegaObject object : mainObjectList) {
                    // getType(null) resolves the object to its concrete type before its class
                    // identifier is compared. A value matching neither identifier is dropped
                    // without any message.
                    if (object.getType(null).getClassObject().sameID("0D6D0FED4987018F")) {
                        archCollection.insert(object);
                    }
                    else if (object.getType(null).getClassObject().sameID("EC17ECF24E263DEC")) {
                        serviceOperationCollection.insert(object);                    	
                    }
                }
            }
        }

        // The string passed here is used as the link walked from each architecture to reach its
        // operations, whatever the parameter name says.
        this.writeObjectDictionary(root, "~EwIpptXwEPGH[DoDAF2 - All Operational Service Operations]", archCollection, serviceOperationCollection, content, analysis); 

        
        
        return content;
    }
    
    /**
     * Each link added here becomes a section of every operation's entry. The two Owned Exchange
     * Participant links walk the same link and differ only in their metaclass filter, which splits
     * participants into invoker and invoked lists.
     */
    private void initObjectDictionary(final ObjectDictionary dictionary) {
    	dictionary.setIntro("~cFZ59kHmEXeO[Service Operation Intro]");
        dictionary.setTitle("~uDZ5ylHmETgO[Service Operation List]");
        dictionary.setNoObjectText("~jFZ58nHmEziO[No Service Operations]");
        dictionary.addLink(new DictionaryLink("~HIedE)fyADy0[Description]"));
        
        final DictionaryLink outcomeLink = new DictionaryLink("~oj1(bn)iEHRI[Owned Outcome]");
        outcomeLink.setIntro("~GFZ50yHmETlO[Owned Outcomes List Intro]");
        outcomeLink.setTitle("~)CZ5DzHmEXnO[Owned Outcomes]");
        outcomeLink.setNoObj("");
        
        dictionary.addLink(outcomeLink);
        

	    final DictionaryLink contentContentLink = new DictionaryLink("~zVsPGacD9T30[Content]");
	    contentContentLink.setIntro("~TFZ5OMImELsO[Contents Intro]");contentContentLink.setTitle("~)EZ5CMImEDrO[Contents List]");
	    contentContentLink.setNoObj("");
        
        
        // The indirect link walks Owned Element first and then Content. It keeps only objects of
        // the Message Flow metaclass, so the Content link object serves only as the second hop.
        DictionaryLink subLink = dictionary.addIndirectLink("~7yUBY83C9jn0[Owned Element]", contentContentLink);
        subLink.setIntro("~5DZ5laImE53P[Message Flows Intro]");
        subLink.setTitle("~fCZ5baImEz1P[Message Flows List]");
        subLink.setNoObj("");
        subLink.setMetaclassFilter("~CK0MCRcD9bV1[Message Flow]");

        final DictionaryLink doerLink = new DictionaryLink("~7DWC6NLSBvI3[Owned Exchange Participant]");
        doerLink.setIntro("~1FZ5FTImE1vO[Invoker Participants Intro]");
        doerLink.setTitle("~sFZ5kTImEPwO[Invoker Participants List]");
        doerLink.setNoObj("");
        doerLink.setMetaclassFilter("~96yXb5RNBD80[Invoker Participant]");
        dictionary.addLink(doerLink);
        
        final DictionaryLink receiverLink = new DictionaryLink("~7DWC6NLSBvI3[Owned Exchange Participant]");
        receiverLink.setIntro("~ICZ5uTImEXxO[Invoked Participants Intro]");
        receiverLink.setTitle("~rCZ59UImEfyO[Invoked Participants List]");
        receiverLink.setNoObj("");
        receiverLink.setMetaclassFilter("~n6yXs5RNBf90[Invoked Participant]");
        dictionary.addLink(receiverLink);
    }
    
    
    private void writeObjectDictionary(final MegaRoot root, final String architecturalDescriptionClassId, final MegaCollection archCollection, final MegaCollection serviceOperationCollection, final ReportContent content, final Analysis analysis) {
       final Text endText = new Text("<br/>", false);
        endText.isHtml(true);
        ObjectDictionary dictionary;
        final MegaCollection tempCol = root.getSelection("",new Object[] {"~Z20000000D60[Short Name]"});
        // An empty selection means no operation was chosen. Each architecture then gets its own
        // dictionary of the operations reached through the given link.
        if (serviceOperationCollection.size() == 0) { 
        	// Si aucune opération de service n'a été sélectionnée
            MegaObject archDesObj;
            for (final Iterator iterator = archCollection.iterator(); iterator.hasNext();) {
                archDesObj = (MegaObject) iterator.next();  
//              	creation d'un dictionary par élément d'archi
                final MegaCollection objectCollection = root.getSelection("~(T1xopk9EnUF[Service Operation]","~Z20000000D60[Short Name]");
                for (final Iterator it = archDesObj.getCollection(architecturalDescriptionClassId, new Object[] {"~Z20000000D60[Short Name]"}).iterator(); it.hasNext();){
                    final MegaObject tmpMod = (MegaObject) it.next();
                	objectCollection.insert(tmpMod);
                }            		
			    dictionary = new ObjectDictionary(objectCollection);
                this.initObjectDictionary(dictionary);
                // The architecture's name is written as a heading only when several architectures
                // were given. A single architecture gets no heading.
                if (archCollection.size() > 1) {
                    content.addMegaObject(new MegaObjectProperty(archDesObj.megaUnnamedField(), "~Z20000000D60[Short Name]"));
                }
                new DictionaryDataSet(root, dictionary, content, analysis).generateDataset();
                content.addText(endText);
           }
        }       
        else {
            // With operations chosen, one dictionary holds them all, independent of which
            // architectures were selected.
            dictionary = new ObjectDictionary(serviceOperationCollection);
            this.initObjectDictionary(dictionary);

            MegaObject archDesObj;
            // The update clause of this loop adds a break after each architecture name. The names
            // are therefore listed one per line before the single shared dictionary.
            for (final Iterator iterator = archCollection.iterator(); iterator.hasNext(); content.addText(endText)) {
                archDesObj = (MegaObject) iterator.next();
                content.addMegaObject(new MegaObjectProperty(archDesObj.megaField(), "~Z20000000D60[Short Name]"));

            }
    		// The dictionary is generated once, after all architecture names, followed by one more
    		// break.
    		new DictionaryDataSet(root, dictionary, content, analysis).generateDataset();
    		content.addText(endText);
        }
    }    
}
