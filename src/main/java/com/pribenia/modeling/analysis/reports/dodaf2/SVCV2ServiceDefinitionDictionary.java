/*
 * Builds a service definition dictionary report from the objects selected as analysis parameters.
 * getReportContent sorts each selected value into an Architectural Description collection or a
 * Protocol collection, drops objects of any other type, and passes both collections to
 * writeObjectDictionary. That method lists the selected protocols directly when there are any, and
 * otherwise lists the service definitions reached from each architecture. In both cases
 * initObjectDictionary sets the same texts and links on a new ObjectDictionary, and a
 * DictionaryDataSet then writes it into the shared ReportContent.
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
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so every call builds its collections and dictionaries from scratch.
 */
public class SVCV2ServiceDefinitionDictionary implements AnalysisReportWithContext {
    /**
     * Every list under every parameter key is scanned, so the key a value arrives under does not
     * matter, only its type; the context argument is not read.
     */
    public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> params,
            Analysis analysis, Object context) {
        // The session is opened before the try block so that the finally clause can close it
        // whether the report succeeds or throws.
        ErrorLogFormater err = new ErrorLogFormater();
        err.openSession(megaRoot);
        err.addSessionInfo("Component", "(Java) New Analysis Engine: SVCV2ServiceDefinitionDictionary: getReportContent");

        // Created outside the try block, so the content written before any exception is still
        // returned.
        ReportContent content = new ReportContent("");

        try {
            // Both selections start empty, typed and sorted by Short Name, and are filled only by
            // the loop below.
            MegaCollection programsColl = megaRoot.getSelection(
                    "~MtM3j)mX9zO0[Architectural Description]",
                    "~Z20000000D60[Short Name]");
            MegaCollection serviceProtocolsColl = megaRoot.getSelection(
                    "~6pWx)vU6vq00[Protocol]",
                    "~Z20000000D60[Short Name]");

            MegaObject curObj;
            for (String paramId : params.keySet()) {
                for (Iterator<AnalysisParameter> it = params.get(paramId).iterator(); it.hasNext();) {
                    AnalysisParameter param = it.next();
                    /* sort selected objects into architectures and protocols */
                    for (Iterator<MegaObject> valuesIt = param.getValues().iterator(); valuesIt.hasNext();) {
                        curObj = valuesIt.next();
                        // The type checks run in order: an object found to be an architecture is
                        // not also tested as a protocol, and an object of neither type is ignored.
                        if (curObj.getType("~MtM3j)mX9zO0[Architectural Description]").exists()) {
                            programsColl.insert(curObj);
                        } else {
                            if (curObj.getType("~6pWx)vU6vq00[Protocol]").exists()) {
                                /* Protocol service added as object */
                                serviceProtocolsColl.insert(curObj);
                            }
                        }
                    }
                }
            }

            // Called once with both full collections, so the choice between the architecture
            // branch and the protocol branch is made for the whole selection, not per parameter.
            writeObjectDictionary(megaRoot, programsColl, serviceProtocolsColl, content, analysis);

        } catch (Exception ex) {
            // The failure is logged both as text and as a full error entry; the content is not
            // cleared, so blocks already written stay in the report.
            err.logMessage("Report generation failed:");
            err.logMessage(ex.toString());
            err.logError(ex);
        } finally {
            err.closeSession();
        }

        return content;
    }

    /**
     * Initialize the Simple object dictionary
     * 
     * @param dictionary The simple object dictionary to initialize.
     */
    private void initObjectDictionary(ObjectDictionary dictionary) {
        // These three texts apply to the dictionary as a whole; each link added below becomes its
        // own section for every listed object.
        dictionary.setIntro("~4vw7KlZmEnFN[Service Definition Intro]");
        dictionary.setTitle("~qvw7nlZmEvGN[Service Definition List]");
        dictionary.setNoObjectText("~Gww7xlZmE1IN[No Service Definition]");

        // Description
        dictionary.addLink(new DictionaryLink("~kTkgc2xCvaX0[Description]"));

        // Initiator roles (consumers)
        DictionaryLink srSourceLink = new DictionaryLink("~MZBMKvL88bg0[Initiator Interaction Gate]");
        // These intro, title and no-object texts apply to this link only, not to the whole
        // dictionary.
        srSourceLink.setIntro("~vxw79WZmEz7N[Initiator Roles (Consumers) Intro]");
        srSourceLink.setTitle("~nvw7yUZmEL4N[Initiator Roles (Consumers) List]");
        // Both role links use the same no-role text.
        srSourceLink.setNoObj("~aprXvD9lAvT4[No Owned Role]");
        dictionary.addLink(srSourceLink);

        // Contributor roles (providers)
        DictionaryLink srTargetLink = new DictionaryLink("~Pxw7KwYmE5UM[contributor roles from a service definition]");
        srTargetLink.setIntro("~Mxw7vVZmEr6N[Contributor Roles (Providers) Intro]");
        srTargetLink.setTitle("~kww7ZVZmEj5N[Contributor Roles (Providers) List]");
        srTargetLink.setNoObj("~aprXvD9lAvT4[No Owned Role]");
        dictionary.addLink(srTargetLink);

        // Work products delivered through the owned outcomes
        DictionaryLink wpLink = new DictionaryLink("~Qk1(Kl)iEvMI[Delivered Work Product]");
        wpLink.setIntro("~quw7HUZmED3N[Work Product Intro]");
        wpLink.setTitle("~Luw74UZmE52N[Work Product List]");
        wpLink.setNoObj("");
        // addIndirectLink reaches work products through the Owned Outcome link rather than
        // directly from the service definition; the returned link gets its own texts, separate
        // from those set on wpLink.
        DictionaryLink wpILink = dictionary.addIndirectLink("~oj1(bn)iEHRI[Owned Outcome]", wpLink);
        wpILink.setIntro("");
        wpILink.setTitle("~)CZ5DzHmEXnO[Owned Outcomes]");
        wpILink.setNoObj("");

        // Owned service joint actions
        DictionaryLink jaLinkList = new DictionaryLink("~0gjT7eNNBPG0[Owned Joint Action]");
        // Each joint action listed through this link carries these three properties.
        jaLinkList.addProperty("~j9Wv6wfNB5x1[Joint Action Specification]");
        jaLinkList.addProperty("~HoskspE1CDJ1[Service Joint Action - Source Played Role]");
        jaLinkList.addProperty("~3oskV5F1CPh1[Service Joint Action - Target Played Role]");
        jaLinkList.setIntro("~bvw7M0cmELRN[Service Joint Action Intro]");
        jaLinkList.setTitle("~7vw7A0cmEDQN[Service Joint Action List]");
        jaLinkList.setNoObj("");
        // This filter is what separates the list from the next one: both follow the same Owned
        // Joint Action link, and only the metaclass filter decides which joint actions each list
        // keeps.
        jaLinkList.setMetaclassFilter("~XBWv)(fNBj(1[Service Joint Action]");
        dictionary.addLink(jaLinkList);

        // Owned operation joint actions
        DictionaryLink operationJaLinkList = new DictionaryLink("~0gjT7eNNBPG0[Owned Joint Action]");
        operationJaLinkList.addProperty("~j9Wv6wfNB5x1[Joint Action Specification]");
        operationJaLinkList.addProperty("~HoskspE1CDJ1[Service Joint Action - Source Played Role]");
        operationJaLinkList.addProperty("~3oskV5F1CPh1[Service Joint Action - Target Played Role]");
        // The title, properties and link match the list above; only the filter below differs.
        operationJaLinkList.setIntro("");
        operationJaLinkList.setTitle("~ouw7eQcmEX(N[Operation Joint Actions List]");
        operationJaLinkList.setNoObj("");
        // With this filter only operation joint actions remain, so the two lists split the owned
        // joint actions by metaclass.
        operationJaLinkList.setMetaclassFilter("~WCoMj)MNBbP1[Operation Joint Action]");
        dictionary.addLink(operationJaLinkList);
    }

    /**
     * Generate the Simple Object Dictionary report part.
     * 
     * @param megaRoot                The current MegaRoot
     * @param programsColl            The collection of programs
     * @param serviceProtocolsColl    The collection of service protocols
     * @param content                 The current report content
     * @param analysis                The current analysis implied
     */
    private void writeObjectDictionary(MegaRoot megaRoot, MegaCollection programsColl,
            MegaCollection serviceProtocolsColl,
            ReportContent content, Analysis analysis) {

        // adding breakline tag
        Text breakline = new Text("<br/>", false);
        // The text holds an HTML break tag, and flagging it as HTML lets it be rendered as markup;
        // the same instance is added after every block.
        breakline.isHtml(true);

        boolean indirectMode = false;
        ObjectDictionary dictionary;
        MegaCollection serviceDefinitionCollection;
        MegaObject architecture;

        // Collections are indexed from 1, so get(2) exists only when at least two architectures
        // were selected; with one architecture no names are written, with two each block or list
        // entry is headed by an architecture name.
        if (programsColl.get(2).exists()) {
            indirectMode = true;
        }

        // Selecting any protocol switches to the protocol branch, where the architectures only
        // supply the list of names.
        if (serviceProtocolsColl.size() == 0) {
            /* Service definition from architecture */
            for (Iterator prIt = programsColl.iterator(); prIt.hasNext();) {
                architecture = (MegaObject) prIt.next();

                // Each architecture yields its own collection, and so its own dictionary block in
                // the report.
                serviceDefinitionCollection = architecture.getCollection(
                        "~0cTh4jxpEHfI[All Service Definition - System (Service Viewpoint)]",
                        "~Z20000000D60[Short Name]");

                // A new dictionary is needed for each architecture because it is built on that
                // architecture's collection; initObjectDictionary must run before the data set is
                // generated.
                dictionary = new ObjectDictionary(serviceDefinitionCollection);
                initObjectDictionary(dictionary);

                // The architecture name heads its block only when several architectures were
                // selected.
                if (indirectMode) {
                    /* add the architecture name using megaUnnamedField() */
                    content.addMegaObject(new MegaObjectProperty(architecture.megaUnnamedField(),
                            "~Z20000000D60[Short Name]"));
                    content.addText(breakline);
                }

                /* generate dataset linked to the current dictionary */
                DictionaryDataSet dataSet = new DictionaryDataSet(megaRoot, dictionary, content, analysis);
                // Writes into the content passed in, so blocks pile up in the order of the
                // architectures.
                dataSet.generateDataset();

                // Separates this architecture's block from the next one.
                content.addText(breakline);
            }
            /* Service definition from protocol */
        } else {
            // Here all architecture names are written first as a list, using megaField() instead
            // of the megaUnnamedField() used in the architecture branch.
            if (indirectMode) {
                /* add breadcrumb programs list */
                for (Iterator prIt = programsColl.iterator(); prIt.hasNext();) {
                    architecture = (MegaObject) prIt.next();
                    /* add the architecture name using megaField() */
                    content.addMegaObject(new MegaObjectProperty(architecture.megaField(),
                            "~Z20000000D60[Short Name]"));
                    content.addText(breakline);
                }
            }

            /* Service dictionary from list of protocols */
            dictionary = new ObjectDictionary(serviceProtocolsColl);
            // A single dictionary covers all selected protocols, however many architectures were
            // selected.
            initObjectDictionary(dictionary);

            /* generate dataset linked to the current dictionary */
            DictionaryDataSet dataSet = new DictionaryDataSet(megaRoot, dictionary, content, analysis);
            dataSet.generateDataset();

            // Ends the protocol dictionary with the same break used after each architecture block.
            content.addText(breakline);
        }

    }

}
