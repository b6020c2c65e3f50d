/*
 * Collects the business processes passed in as analysis parameters and, from them, the
 * organizational and functional processes tied to each one, then hands those process sets to the
 * inherited getContextualization to fill the contextualization map. loadParameters first resets
 * the inherited collections and the map, then scans every parameter value regardless of its key,
 * then runs getProcesses once per process kind. getProcesses must see the fully gathered business
 * processes, so the scan has to finish before it runs.
 */
package com.pribenia.modeling.analysis.reports.bpmn;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This report is used Business Processes, Organizational Processes and
 * Functional processes to show context of using business processes by functional
 * processes and organizational processes.
 *
 */

public class BPContextualizationMatrixReport extends ContextualizationMatrixReport {
    MegaCollection BusinessProcesses;
    final String idMcBusinessProcess = "~pj)grmQ9pG90[Business Process]";

    @Override
    public void loadParameters(MegaRoot root, Map<String, List<AnalysisParameter>> mapParameters) {

        BusinessProcesses = root.getSelection("");
        //organizationalProcesses, functionalProcesses and functionalActivities
        organizationalProcesses = root.getSelection("");
        functionalProcesses = root.getSelection("");
        functionalActivities = root.getSelection("");
        contextualization = new HashMap<>();

        Iterator<String> keys = mapParameters.keySet().iterator();
        while (keys.hasNext()) {
            // Values from every parameter under every key are considered; only those whose class
            // matches idMcBusinessProcess are kept, and all other values are skipped without
            // error.
            for (AnalysisParameter param : mapParameters.get(keys.next())) {
                for (MegaObject obj : param.getValues()) {
                    if (obj.getClassObject().sameID(idMcBusinessProcess)) {
                        BusinessProcesses.insert(obj);
                    }
                }
            }
        }

        // Get the processes explicitly linked to business process by their contextualization
        organizationalProcesses = getProcesses(root, BusinessProcesses, "OrganizationalProcess");
        functionalProcesses = getProcesses(root, BusinessProcesses, "FunctionalProcess");
        // The result is merged with putAll into the map created earlier in this same call, so
        // entries from a previous call are not carried over.
        contextualization.putAll(getContextualization(root, organizationalProcesses, functionalProcesses, "FunctionalProcess"));

    }

    private MegaCollection getProcesses(MegaRoot root, MegaCollection BusinessProcesses, String sProcess) {
        MegaCollection resultprocess = root.getSelection("");
        String matrixHQuery;
        MegaCollection qresultCollection;
        for (MegaObject mcBusinessProcess : BusinessProcesses) {
            matrixHQuery = "";
            // Only the exact text "OrganizationalProcess" selects the organizational-process
            // query; any other kind, including "FunctionalProcess", gets the functional-process
            // query. Each query matches processes linked through a contextualization owned by the
            // business process or linked to it directly, and the results for every business
            // process are pooled into one collection.
            if (sProcess.equals("OrganizationalProcess")) {// If process is organizationalprocess
                matrixHQuery = "Select [Organizational Process] Where [Implemented Contextualization].[Owner Element]:[Business Process] = '" + mcBusinessProcess.megaUnnamedField() + "' ";
                matrixHQuery += "Or  [Business Process] = '" + mcBusinessProcess.megaUnnamedField() + "' ";
            } else { // If process is functionalprocess
                matrixHQuery = "Select [Functional Process] Where [Contextualization].[Owner Element]:[Business Process] = '" + mcBusinessProcess.megaUnnamedField() + "' ";
                matrixHQuery += "Or  [Business Process] = '" + mcBusinessProcess.megaUnnamedField() + "' ";
            }
            qresultCollection = root.getSelection(matrixHQuery);
            for (MegaObject mcProcess : qresultCollection) {
                resultprocess.insert(mcProcess);
            }
        }
        return resultprocess;
    }

}
