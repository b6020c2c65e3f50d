/*
 * Writes service definition matrices for each selected architecture, with Business Function and
 * Org-Unit as the entry metaclasses. Architectures come from one parameter and optional service
 * definitions from another. Without selected service definitions, each architecture's own
 * operational service definitions are rebuilt into collSource and passed one by one to
 * SVCV3aSystemsServicesMatrix.TreatServiceDefinition. With a selection, the same selected service
 * definitions are processed under every architecture. A fixed text marks an architecture with no
 * service definitions, or with none for which TreatServiceDefinition returned true.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.exchange.ExchangeToolbox;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SVCV3aOperationalServicesMatrix implements AnalysisReport {
    static int iServicePoint = 0;
    static int iRequestPoint = 1;

    /**
     * Exceptions are caught and logged, and the content built so far is returned; the context
     * argument is not read.
     */
    public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> params,
            Object context) {
        // Created outside the try block so that matrices already written survive a failure.
        ReportContent content = new ReportContent("");

        try {
            // Optional service definitions; null means none were passed, which selects the
            // per-architecture branch below.
            final List<AnalysisParameter> servicesParamList = params.get("00ED199E4EEB4467");
            // The architecture list; it is read without a null check.
            final List<AnalysisParameter> archsParamList = params.get("00ED18524EEB444F");

            // Receives the selected service definitions; in the no-selection branch it is replaced
            // for each architecture.
            MegaCollection collSource = megaRoot.getSelection(
                    "~6pWx)vU6vq00[Protocol]",
                    "~Z20000000D60[Short Name]");
            MegaCollection collArchs = megaRoot.getSelection(
                    "~MtM3j)mX9zO0[Architectural Description]",
                    "~Z20000000D60[Short Name]");

            // If parameter Collection1 is present , we insert it in the import collection
            if (servicesParamList != null) {
                // Every value of every service parameter is added, in parameter order.
                for (Iterator<AnalysisParameter> it1 = servicesParamList.iterator(); it1.hasNext();) {
                    final AnalysisParameter serviceParam = it1.next();
                    for (Iterator<MegaObject> it2 = serviceParam.getValues().iterator(); it2.hasNext();) {
                        collSource.insert((MegaObject) it2.next());
                    }
                }
            }

            // Architectures parameter: we insert it in the architecture collection
            for (Iterator<AnalysisParameter> it3 = archsParamList.iterator(); it3.hasNext();) {
                // Every value of every architecture parameter is added, in parameter order.
                final AnalysisParameter archParam = it3.next();
                for (Iterator<MegaObject> it4 = archParam.getValues().iterator(); it4.hasNext();) {
                    collArchs.insert((MegaObject) it4.next());
                }
            }

            int CSTargetLength = 0;

            // metaclasses used as entry points of the matrix
            MegaCollection entryCollection = megaRoot.getSelection("");
            // Both entries are MetaClass objects looked up in the MetaClass collection, not model
            // objects; the same entry collection is passed to every matrix.
            entryCollection.insert(megaRoot.getCollection("~P20000000c10[MetaClass]")
                    .get("~irUiO9B5iCO0[Business Function]"));
            entryCollection.insert(megaRoot.getCollection("~P20000000c10[MetaClass]")
                    .get("~QrUiM9B5iCN0[Org-Unit]"));

            // One matrix helper instance serves every architecture and service definition.
            SVCV3aSystemsServicesMatrix matrix = new SVCV3aSystemsServicesMatrix();

            // Writing elements in the report

            if (servicesParamList == null) {
                // service definitions taken from each architecture
                for (int iArch = 1; iArch <= collArchs.size(); iArch++) {
                    // Reset for each architecture, so "Nothing to display" reflects only that
                    // architecture's service definitions.
                    boolean sd = false;
                    MegaObject currArch = collArchs.get(iArch);

                    // The architecture heading is written through ExchangeToolbox before that
                    // architecture's matrices.
                    ExchangeToolbox.WriteArchitectureNameInReport(content, collArchs, currArch);

                    // A new selection for each architecture, so one architecture's service
                    // definitions never carry over into the next.
                    collSource = megaRoot.getSelection(
                            "~6pWx)vU6vq00[Protocol]",
                            "~Z20000000D60[Short Name]");
                    // Only this architecture's operational service definitions are copied in.
                    collSource.insert(currArch.getCollection(
                            "~tbTh4jxpEjeI[All Service Definition - Operational (Service Viewpoint)]",
                            "~Z20000000D60[Short Name]"));

                    // An architecture without service definitions gets the "No Service Definition"
                    // text and no matrix calls.
                    if (collSource.size() == 0) {
                        Text textNSC = new Text("~Gww7xlZmE1IN[No Service Definition]", true);
                        content.addText(textNSC);
                    } else {
                        // Collections are indexed from 1, so the loop runs from 1 up to and
                        // including size().
                        for (int iSvc = 1; iSvc <= collSource.size(); iSvc++) {
                            // The or-assignment keeps sd true once any call returns true; with
                            // three service definitions returning false, true and false, sd ends
                            // as true and no empty text is added.
                            sd |= matrix.TreatServiceDefinition(megaRoot, content,
                                    collSource.get(Integer.valueOf(iSvc)), entryCollection);
                        }
                        // Reached only when every call for this architecture returned false.
                        if (!sd) {
                            Text textEmpty = new Text("~zz08oEpvETRV[Nothing to display]", true);
                            content.addText(textEmpty);
                        }
                    }
                }

            } else {
                // selected service definitions shown for each architecture
                for (int iArch = 1; iArch <= collArchs.size(); iArch++) {
                    // Reset for each architecture, as in the branch above.
                    boolean sd = false;

                    // The heading is still written once for each architecture, even though the
                    // service definitions shown do not depend on it.
                    ExchangeToolbox.WriteArchitectureNameInReport(content, collArchs, collArchs.get(iArch));

                    // collSource here is the whole selection, so this text is added under every
                    // architecture or under none.
                    if (collSource.size() == 0) {
                        Text textNSC = new Text("~Gww7xlZmE1IN[No Service Definition]", true);
                        content.addText(textNSC);
                    } else {
                        // The same selected service definitions are processed again under each
                        // architecture.
                        for (int iSvc = 1; iSvc <= collSource.size(); iSvc++) {
                            sd |= matrix.TreatServiceDefinition(megaRoot, content,
                                    collSource.get(Integer.valueOf(iSvc)), entryCollection);
                        }
                        if (!sd) {
                            Text textEmpty = new Text("~zz08oEpvETRV[Nothing to display]", true);
                            content.addText(textEmpty);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // The error session is opened only on failure, and opened and closed inside this catch
            // block.
            ErrorLogFormater formater = (new ErrorLogFormater());
            formater.openSession(megaRoot);
            formater.addSessionInfo("Component", "(Java) SVCV3aOperationalServicesMatrix : getReportContent");
            formater.logMessage("Report generation failed:");
            formater.logError(ex);
            formater.closeSession();
        }
        // On failure this is the partial content, with no error text added to the report.
        return content;
    }
}
