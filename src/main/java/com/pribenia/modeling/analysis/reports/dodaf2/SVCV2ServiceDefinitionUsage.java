/*
 * Builds a service definition usage report: for each listed service definition it follows
 * Specified Joint Action to its service joint actions, then Joint Action Owner to the service
 * definitions that own them. getReportContent sorts the selected values into architectures and
 * protocols, dropping any other type. writeObjectDictionary then lists either the selected
 * protocols or, when no protocol was selected, the service definitions of each architecture, each
 * time through an ObjectDictionary set up by initObjectDictionary. Errors are logged and the
 * partial content is still returned.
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
 * Holds no fields, so each call works only on its own collections.
 */
public class SVCV2ServiceDefinitionUsage implements AnalysisReportWithContext {

    /**
     * Values under every parameter key are sorted by type alone; the context argument is not read.
     */
    public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> params,
            Analysis analysis, Object context) {
        ErrorLogFormater err = new ErrorLogFormater();
        err.openSession(megaRoot);
        err.addSessionInfo("Component", "(Java) New Analysis Engine: SVCV2ServiceDefinitionUsage: getReportContent");

        // Created outside the try block so that content written before a failure is still
        // returned.
        ReportContent content = new ReportContent("");

        try {
            // Both selections start empty and are filled only by the sorting loop below.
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
                        // An object found to be an architecture is not also tested as a protocol;
                        // objects of neither type are skipped.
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

            // One call with both collections decides between the architecture branch and the
            // protocol branch for the whole selection.
            writeObjectDictionary(megaRoot, programsColl, serviceProtocolsColl, content, analysis);

        } catch (Exception ex) {
            // The content is not cleared on failure, so finished dictionary blocks remain in the
            // report.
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
        // These texts apply to the dictionary as a whole; the single indirect link below supplies
        // the usage section.
        dictionary.setIntro("~4vw7KlZmEnFN[Service Definition Intro]");
        dictionary.setTitle("~qvw7nlZmEvGN[Service Definition List]");
        dictionary.setNoObjectText("~Gww7xlZmE1IN[No Service Definition]");

        /* service definitions owning the specified service joint actions */
        DictionaryLink applicativeSystemLink = new DictionaryLink(
                "~)fjT7eNNBLG0[Joint Action Owner]");
        // This link is reached only through the indirect link below, so its section lists the
        // owners of the joint actions rather than the joint actions themselves.
        applicativeSystemLink.setIntro("~pxw7OJdmEbMO[Service Definition Usage via Service Joint Action Intro]");
        applicativeSystemLink.setTitle("~qvw7nlZmEvGN[Service Definition List]");
        applicativeSystemLink.setNoObj("");

        // addIndirectLink goes from each service definition through Specified Joint Action first,
        // then through applicativeSystemLink to the owning service definitions.
        DictionaryLink jaR = dictionary.addIndirectLink("~i9Wv6wfNB1x1[Specified Joint Action]", applicativeSystemLink);
        jaR.setIntro("");
        jaR.setTitle("~7vw7A0cmEDQN[Service Joint Action List]");
        jaR.setNoObj("");

        // The filter is set on the returned indirect link, so only service joint actions are
        // followed on to their owners.
        jaR.setMetaclassFilter("~XBWv)(fNBj(1[Service Joint Action]");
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
        // Flagged as HTML so the break tag is rendered as markup; the same instance is reused
        // after each block.
        breakline.isHtml(true);

        boolean indirectMode = false;
        ObjectDictionary dictionary;
        MegaCollection serviceDefinitionCollection;
        MegaObject architecture;

        // With 1-based indexing, get(2) exists only when two or more architectures were selected,
        // which turns on the architecture name headings.
        if (programsColl.get(2).exists()) {
            indirectMode = true;
        }

        // Selecting any protocol switches to the protocol branch; architectures then supply only
        // the list of names.
        if (serviceProtocolsColl.size() == 0) {
            /* Service definition from architecture */
            for (Iterator prIt = programsColl.iterator(); prIt.hasNext();) {
                architecture = (MegaObject) prIt.next();

                // Each architecture yields its own collection of service definitions and its own
                // dictionary block.
                serviceDefinitionCollection = architecture.getCollection(
                        "~0cTh4jxpEHfI[All Service Definition - System (Service Viewpoint)]",
                        "~Z20000000D60[Short Name]");

                // A new dictionary is built on this architecture's collection and must be
                // initialised before its data set is generated.
                dictionary = new ObjectDictionary(serviceDefinitionCollection);
                initObjectDictionary(dictionary);

                // Names head each block only when several architectures were selected.
                if (indirectMode) {
                    /* add the architecture name using megaUnnamedField() */
                    content.addMegaObject(new MegaObjectProperty(architecture.megaUnnamedField(),
                            "~Z20000000D60[Short Name]"));
                    content.addText(breakline);
                }

                /* generate dataset linked to the current dictionary */
                DictionaryDataSet dataSet = new DictionaryDataSet(megaRoot, dictionary, content, analysis);
                dataSet.generateDataset();

                content.addText(breakline);
            }
            /* Service definition from protocol */
        } else {
            // All architecture names are listed first, using megaField() rather than the
            // megaUnnamedField() of the other branch.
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
            // One dictionary covers every selected protocol, however many architectures were
            // selected.
            initObjectDictionary(dictionary);

            /* generate dataset linked to the current dictionary */
            DictionaryDataSet dataSet = new DictionaryDataSet(megaRoot, dictionary, content, analysis);
            // Appends the protocol dictionary to the same content that received the name list.
            dataSet.generateDataset();

            // Ends the report with the same break used after each architecture block.
            content.addText(breakline);
        }

    }
}
