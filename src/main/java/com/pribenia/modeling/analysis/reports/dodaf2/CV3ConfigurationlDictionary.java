/*
 * Builds a dictionary report of capability configurations. getReportContent sorts the parameter
 * objects by metaclass into a list of architectural descriptions and a list of resources.
 * writeObjectDictionary then picks one of two layouts, depending on whether any resources were
 * supplied. initObjectDictionary sets the title and topics used in both layouts, and
 * DictionaryDataSet writes each dictionary into the shared ReportContent.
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

public class CV3ConfigurationlDictionary implements AnalysisReportWithContext
{
    public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> analysisParams, Analysis analysis, Object o){
        ReportContent reportContent = new ReportContent("");
        MegaCollection archiDescrListToUse = megaRoot.getSelection("~MtM3j)mX9zO0[Architectural Description]", "~Z20000000D60[Short Name]");
        MegaCollection resourcesList = megaRoot.getSelection("~Y4zR017Y9560[Resource Architecture]", "~Z20000000D60[Short Name]");
        // Every parameter list is scanned, whatever its key. Each value is cast to MegaObject and
        // routed by its metaclass ID: the first ID sends it to the description list, the second to
        // the resource list, and any other value is ignored.
        for (final String str : analysisParams.keySet()) {
            final List<AnalysisParameter> params = (List)analysisParams.get(str);
            for (AnalysisParameter analysisParameter : params) {
                ArrayList currentParam = analysisParameter.getValues();
                for(Object currentParamObj : currentParam){
                    if (((MegaObject)currentParamObj).getType(null).getClassObject().sameID("0D6D0FED4987018F")) {
                        archiDescrListToUse.insert((MegaObject)currentParamObj);
                    } else if (((MegaObject)currentParamObj).getType(null).getClassObject().sameID("6FD1704049880061")) {
                        resourcesList.insert((MegaObject)currentParamObj);
                    }
                }
            }
        }
        // The collection walked from each description to find its configurations; it is used only
        // when no resources were supplied.
        final String collToUse = "~tVfNbJMWAfE1[All Capability Configurations (EAF)]";
        writeObjectDictionary(megaRoot, collToUse, archiDescrListToUse, resourcesList, reportContent, analysis);
        return reportContent;
    }
    
    /**
     * Sets the title and two topics: the Description link, and the Configured Capability link with
     * its own intro and title.
     */
    private void initObjectDictionary(final ObjectDictionary objectDictionary) {
        objectDictionary.setIntro("");
        objectDictionary.setNoObjectText("");
        objectDictionary.setTitle("~AwXTOGfWAjt0[Capability Configurations]");
        final DictionaryLink descriptionLinkTopic = new DictionaryLink("~5bscErPY9DO0[Description]");
        objectDictionary.addLink(descriptionLinkTopic);
        final DictionaryLink capaConfLinkTopic = new DictionaryLink("~M7zRx47Y9XH0[Configured Capability]");
        capaConfLinkTopic.setIntro("~8vXTfDfWAfk0[Configured Capabilities List Intro]");
        capaConfLinkTopic.setTitle("~YuXTkFfWAvp0[Configured Capabilities]");
        capaConfLinkTopic.setNoObj("");
        objectDictionary.addLink(capaConfLinkTopic);
    }
    
    /**
     * With no resources supplied, one dictionary is written per description, covering the
     * configurations reached from it. Otherwise a single dictionary covers the supplied resources
     * that have at least one configured capability, preceded by the names of all descriptions.
     */
    private void writeObjectDictionary(final MegaRoot megaRoot, final String collectionToUse, final MegaCollection myArchitecturalDescription, final MegaCollection myObjectList, final ReportContent reportContent, final Analysis analysis) {
        final MegaCollection resourceArchitecture = megaRoot.getSelection("~Y4zR017Y9560[Resource Architecture]", "~Z20000000D60[Short Name]");
        final Text jumpLine = new Text("<br/>",false);
        jumpLine.isHtml(true);
        if (myObjectList.size() == 0) {
            for (Iterator itArchiDescription = myArchitecturalDescription.iterator(); itArchiDescription.hasNext();) {
                final MegaObject currentLoop = (MegaObject)itArchiDescription.next();
                // A fresh selection for each description keeps each dictionary limited to that
                // description's configurations.
                final MegaCollection myCollection = megaRoot.getSelection("~Y4zR017Y9560[Resource Architecture]", "~Z20000000D60[Short Name]");
                for (Iterator it = currentLoop.getCollection(collectionToUse, "~Z20000000D60[Short Name]").iterator(); it.hasNext();) {
                    final MegaObject currentObject = (MegaObject)it.next();
                    myCollection.insert(currentObject);
                }
                
                final ObjectDictionary objDictionary = new ObjectDictionary(myCollection);
                initObjectDictionary(objDictionary);
                // A description's name heads its dictionary only when there are several
                // descriptions.
                if (myArchitecturalDescription.size() > 1) {
                    final MegaObjectProperty mop =  new MegaObjectProperty(currentLoop.megaUnnamedField(), "~Z20000000D60[Short Name]");
                     
                    reportContent.addMegaObject(mop);
                }
                final DictionaryDataSet dicotionaryDataSet = new DictionaryDataSet(megaRoot, objDictionary, reportContent, analysis);
                dicotionaryDataSet.generateDataset();
                reportContent.addText(jumpLine);
            }
        }
        else {
            for (Iterator it = myObjectList.iterator(); it.hasNext();) {
                final MegaObject currentObject = (MegaObject)it.next();
                // Resources without any Configured Capability are left out of the dictionary.
                if (currentObject.getCollection("~M7zRx47Y9XH0[Configured Capability]" ,"~Z20000000D60[Short Name]").size() != 0) {
                    resourceArchitecture.insert(currentObject);
                }
            }
            final ObjectDictionary objDictionary = new ObjectDictionary(resourceArchitecture);
            initObjectDictionary(objDictionary);
            // In this layout, the description names are only listed, each followed by a line
            // break; they do not filter which resources appear.
            for (Iterator itArchiDescription = myArchitecturalDescription.iterator(); itArchiDescription.hasNext();) {
                final MegaObject currentLoop = (MegaObject)itArchiDescription.next();
                final MegaObjectProperty mop =  new MegaObjectProperty(currentLoop.megaField(), "~Z20000000D60[Short Name]");
                 
                reportContent.addMegaObject(mop);
                reportContent.addText(jumpLine);
            }
            // A single dataset covers all qualifying resources, followed by a closing line break.
            final DictionaryDataSet dicotionaryDataSet = new DictionaryDataSet(megaRoot, objDictionary, reportContent, analysis);
            dicotionaryDataSet.generateDataset();
            reportContent.addText(jumpLine);
        }
    }
}
