/*
 * Builds a usage dictionary of operational service definitions with a single indirect column,
 * which runs from each listed object through Specified Joint Action, filtered to Service Joint
 * Action, to Joint Action Owner. getReportContent sorts parameter values by type into
 * architectures and protocols. writeObjectDictionary lists each architecture's service definitions
 * when no protocol was given, and otherwise lists the protocols in one block. Failures are logged,
 * and the content built so far is still returned.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields. Every call creates its own log session, collections and report content.
 */
public class SVCV2OperationalServiceDefinitionUsage implements AnalysisReportWithContext {

    @Override
    public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> lParameters, Analysis analysis, Object context) {
        ErrorLogFormater lErrorLog = new ErrorLogFormater();
        lErrorLog.openSession(root);
        lErrorLog.addSessionInfo("Component", "(Java) New Analysis Engine: SVCV2OperationalServiceDefinitionUsage: getReportContent");
        ReportContent lReportContent = new ReportContent("");

        try {

            // These selections collect the parameter values sorted below, and both are created
            // with the Short Name argument.
            MegaCollection lArchitectures = root.getSelection("~MtM3j)mX9zO0[Architectural Description]", new Object[] { "~Z20000000D60[Short Name]" });
            final MegaCollection lProtocols = root.getSelection("~6pWx)vU6vq00[Protocol]", new Object[] { "~Z20000000D60[Short Name]" });

            // Keys are ignored and only each value's type matters. Values of neither type are
            // dropped.
            for (String lKey : lParameters.keySet()) {

                List<AnalysisParameter> lList = lParameters.get(lKey);

                for (final AnalysisParameter lParam : lList) {

                    final ArrayList<MegaObject> lValues = lParam.getValues();
                    for (final MegaObject lValue : lValues) {

                        // Architecture is tested first, so a value matching both types goes only
                        // into lArchitectures.
                        if (lValue.getType("~MtM3j)mX9zO0[Architectural Description]").exists())
                            lArchitectures.insert(lValue);

                        else if (lValue.getType("~6pWx)vU6vq00[Protocol]").exists())
                            lProtocols.insert(lValue);

                    }
                }
            }

            writeObjectDictionary(root, lArchitectures, lProtocols, lReportContent, analysis);
            // closeSession is called here when the try succeeds and in the catch when it fails.
            lErrorLog.closeSession();

        } catch (final Exception e) {
            lErrorLog.logMessage("Report generation failed:");
            lErrorLog.logMessage(e.toString());
            lErrorLog.logError(e);
            lErrorLog.closeSession();
        }

        // After a failure this is whatever content was written before the exception.
        return lReportContent;

    }

    /**
     * Unlike the definition dictionary, this layout has no direct link columns; its only column is
     * the indirect one set up below.
     */
    private void initObjectDictionary(ObjectDictionary lOD) {
        lOD.setIntro("~4vw7KlZmEnFN[Service Definition Intro]");
        lOD.setTitle("~qvw7nlZmEvGN[Service Definition List]");
        lOD.setNoObjectText("~Gww7xlZmE1IN[No Service Definition]");

        DictionaryLink lJointActionOwnerLink = new DictionaryLink("~)fjT7eNNBLG0[Joint Action Owner]");
        lJointActionOwnerLink.setIntro("~pxw7OJdmEbMO[Service Definition Usage via Service Joint Action Intro]");
        // The owner link reuses the Service Definition List text as its title.
        lJointActionOwnerLink.setTitle("~qvw7nlZmEvGN[Service Definition List]");
        lJointActionOwnerLink.setNoObj("");

        // addIndirectLink places the Specified Joint Action hop ahead of the owner link, and its
        // settings are made on the returned link.
        DictionaryLink lSSJA = lOD.addIndirectLink("~i9Wv6wfNB1x1[Specified Joint Action]", lJointActionOwnerLink);
        lSSJA.setIntro("");
        lSSJA.setTitle("~7vw7A0cmEDQN[Service Joint Action List]");
        lSSJA.setNoObj("");
        // Joint actions of other metaclasses are filtered out of this column.
        lSSJA.setMetaclassFilter("~XBWv)(fNBj(1[Service Joint Action]");
    }

    /**
     * Writes one block per architecture when lProtocols is empty, otherwise a single block over
     * the protocols. Each block is followed by the shared HTML break.
     */
    private void writeObjectDictionary(MegaRoot root, MegaCollection lArchitectures, MegaCollection lProtocols, ReportContent lReportContent, Analysis analysis) {
        Text lSeparatorText = new Text("<br/>", false);
        lSeparatorText.isHtml(true);

        boolean isMultiple = false;
        // An item at position 2 means several architectures, which adds a short-name heading per
        // architecture.
        if (lArchitectures.get(2).exists())
            isMultiple = true;

        // No protocols, we take the architecture and the related service
        // definitions.
        if (lProtocols.size() == 0) {
            Iterator<MegaObject> lIt = lArchitectures.iterator();
            while (lIt.hasNext()) {
                MegaObject lOV = lIt.next();

                MegaCollection lAllServDef = lOV.getCollection("~tbTh4jxpEjeI[All Service Definition - Operational (Service Viewpoint)]", new Object[] { "~Z20000000D60[Short Name]" });

                ObjectDictionary lOD = new ObjectDictionary(lAllServDef);
                initObjectDictionary(lOD);
                if (isMultiple) {
                    lReportContent.addMegaObject(new MegaObjectProperty(lOV.megaUnnamedField(), "~Z20000000D60[Short Name]"));
                    lReportContent.addText(lSeparatorText);
                }
                new DictionaryDataSet(root, lOD, lReportContent, analysis).generateDataset();
                lReportContent.addText(lSeparatorText);
            }

        } else {
            // Architecture names are listed only as headings here; the dictionary itself is built
            // from lProtocols alone.
            if (isMultiple) {
                Iterator<MegaObject> lIt = lArchitectures.iterator();
                while (lIt.hasNext()) {

                    final MegaObject lOV = lIt.next();
                    lReportContent.addMegaObject(new MegaObjectProperty(lOV.megaField(), "~Z20000000D60[Short Name]"));
                    lReportContent.addText(lSeparatorText);
                }
            }

            ObjectDictionary lOD = new ObjectDictionary(lProtocols);
            initObjectDictionary(lOD);
            // This runs once, however many architectures were headed above.
            new DictionaryDataSet(root, lOD, lReportContent, analysis).generateDataset();
            lReportContent.addText(lSeparatorText);
        }

    }

}
