/*
 * Gathers, for the business processes passed as analysis parameters, the organizational processes
 * and operations reached through them down to a chosen depth, plus the org-units related to those
 * organizational processes, and stores them in the inherited collections that
 * OrgProcessRaciMatrixReport uses for the RACI matrix. loadParameters resets the collections,
 * reads the business processes and the depth from the parameters, calls getSubProcesses with the
 * finished set, sorts its results by class, and only then calls getOrgUnit. The depth must be read
 * before getSubProcesses runs, because it chooses which query each business process gets.
 */
package com.pribenia.modeling.analysis.reports.bpmn;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Report is used to create a RACI matrix where... Orgunit-Operation...
 * <p>
 * Subclass of OrgProcessRaciMatrixReport that contains all
 * the logic to create a RACI matrix.
 * Inputs Business Process.
 */
public class BusinessProcessRaciMatrixReport extends OrgProcessRaciMatrixReport {
    /**
     * Level used when no simple value is passed. loadParameters resets it on each call, so a level
     * from an earlier call does not carry over to a call that passes none.
     */
    int iLevel = 1;
    /**
     * Business processes taken from the parameters; rebuilt on each loadParameters call and handed
     * to getSubProcesses.
     */
    MegaCollection businessProcesses;

    @Override
    public void loadParameters(MegaRoot root, Map<String, List<AnalysisParameter>> mapParameters) {
        //Initialize global containers
        //Initialize for all the cases
        orgUnits = root.getSelection("");
        operations = root.getSelection("");
        organizationProcesses = root.getSelection("");
        businessProcesses = root.getSelection("");
        iLevel = 1;

        // Retrieve input parameters
        Iterator<String> keys = mapParameters.keySet().iterator();
        final String idMcBusinessProcess = "~pj)grmQ9pG90[Business Process]";
        while (keys.hasNext()) {
            for (AnalysisParameter param : mapParameters.get(keys.next())) {

                // For each parameter, object values whose class matches the business process
                // identifier are collected, while its simple values are read below as the depth;
                // other objects are ignored.
                for (MegaObject obj : param.getValues()) {
                    if (obj.getClassObject().sameID(idMcBusinessProcess)) {
                        businessProcesses.insert(obj);
                    }
                }
                for (AnalysisParameter.AnalysisSimpleTypeValue intValue : param.getSimpleValues()) {
                    // Each simple value overwrites iLevel, so the last one read wins: values "2"
                    // then "3" leave 3. The value is turned into text before parsing, and text
                    // that is not an integer makes Integer.parseInt throw NumberFormatException,
                    // ending loadParameters.
                    iLevel = Integer.parseInt(intValue.getValue() + "");
                }
            }
        }
        //Get operations and Organizational processes from Business process
        MegaCollection processes;
        processes = getSubProcesses(root, iLevel, businessProcesses);

        //Separates operations from organizational processes
        for (MegaObject process : processes) {
            // Only results whose class matches the Organizational Process or the Operation
            // identifier are kept; any other object the query returns goes into neither
            // collection.
            if (process.getClassObject().sameID("~gsUiU9B5iiR0[Organizational Process]"))
                organizationProcesses.insert(process);
            else if (process.getClassObject().sameID("~OsUiS9B5iiQ0[Operation]"))
                operations.insert(process);

        }
        //get parent orgunits
        orgUnits = getOrgUnit(root, organizationProcesses);

    }


    /**
     * This method is in charge of getting the sub Organizational processes and Operations of a Business Process.
     *
     * @param root:      Inputs root of database.
     * @param iLevel:    Level of decomposition.
     * @param businessProcesses: Business Processes selected as parameters.
     * @return MegaCollection.
     */
    private MegaCollection getSubProcesses(MegaRoot root, int iLevel, MegaCollection businessProcesses) {
        String qMatrixH = "";
        MegaCollection resultMatrixH = root.getSelection("");
        MegaCollection qMatrixHResults;
        // One multi-statement query is built and run per business process, and the results for all
        // of them are pooled into one collection.
        for (MegaObject businessProcess : businessProcesses) {
            qMatrixH = "";
            // Every level starts the same way: @BusinessProcesses holds the business process
            // matched by Name plus those linked to it through [Aggregation of] at any depth, and
            // @OrgProcesses0 the organizational processes linked to any of them. Each further
            // level N adds @OrgProcessesN, the organizational processes whose User Organizational
            // Process, Owner Organizational Process or Conducted Operation's owner is in the
            // previous set, and @OperationsN, the operations owned by a process in the previous
            // set. The last statement selects the BPMN activities in the union of all sets built.
            switch (iLevel) {
                case 1:
                    qMatrixH += "Select [Business Process] Into @BusinessProcesses Where [Aggregation of] Deeply = '" + businessProcess.megaUnnamedField() + "' Or Name = '" + businessProcess.megaUnnamedField() + "' ";
                    qMatrixH += "\nSelect [Organizational process] Into @OrgProcesses0 Where [Business Process]  in @BusinessProcesses ";
                    qMatrixH += "\nSelect [Organizational Process] Into @OrgProcesses1 Where  ([User Organizational Process] in @OrgProcesses0) ";
                    qMatrixH += "Or ([Owner Organizational Process] in @OrgProcesses0) Or ([Conducted Operation].[Owner Organizational Process] in @OrgProcesses0) ";
                    qMatrixH += "\nSelect [Operation] Into @Operations1 Where [Owner Organizational Process] in @OrgProcesses0 ";
                    qMatrixH += "\nSelect [BPMN Activity] From @OrgProcesses0 Or @OrgProcesses1 Or @Operations1 ";
                    break;
                // Level 2 adds one step on top of level 1: @OrgProcesses2 and @Operations2 are
                // both drawn from @OrgProcesses1, so in every case an operations set comes from
                // the organizational-process set numbered one lower.
                case 2:
                    qMatrixH += "Select [Business Process] Into @BusinessProcesses Where [Aggregation of] Deeply = '" + businessProcess.megaUnnamedField() + "' Or Name = '" + businessProcess.megaUnnamedField() + "' ";
                    qMatrixH += "\nSelect [Organizational process] Into @OrgProcesses0 Where [Business Process]  in @BusinessProcesses ";
                    qMatrixH += "\nSelect [Organizational Process] Into @OrgProcesses1 Where  ([User Organizational Process] in @OrgProcesses0) ";
                    qMatrixH += "Or ([Owner Organizational Process] in @OrgProcesses0) Or ([Conducted Operation].[Owner Organizational Process] in @OrgProcesses0) ";
                    qMatrixH += "\nSelect [Operation] Into @Operations1 Where [Owner Organizational Process] in @OrgProcesses0 ";
                    qMatrixH += "\nSelect [Organizational Process] Into @OrgProcesses2 Where  ([User Organizational Process] in @OrgProcesses1) ";
                    qMatrixH += "Or ([Owner Organizational Process] in @OrgProcesses1) Or ([Conducted Operation].[Owner Organizational Process] in @OrgProcesses1) ";
                    qMatrixH += "\nSelect [Operation] Into @Operations2 Where [Owner Organizational Process] in @OrgProcesses1 ";
                    qMatrixH += "\nSelect [BPMN Activity] From @OrgProcesses0 Or @OrgProcesses1 Or @Operations1 Or @OrgProcesses2 Or @Operations2 ";
                    break;
                case 3:
                    qMatrixH += "Select [Business Process] Into @BusinessProcesses Where [Aggregation of] Deeply = '" + businessProcess.megaUnnamedField() + "' Or Name = '" + businessProcess.megaUnnamedField() + "'";
                    qMatrixH += "\nSelect [Organizational process] Into @OrgProcesses0 Where [Business Process]  in @BusinessProcesses";
                    qMatrixH += "\nSelect [Organizational Process] Into @OrgProcesses1 Where  ([User Organizational Process] in @OrgProcesses0) ";
                    qMatrixH += "Or ([Owner Organizational Process] in @OrgProcesses0) Or ([Conducted Operation].[Owner Organizational Process] in @OrgProcesses0)";
                    qMatrixH += "\nSelect [Operation] Into @Operations1 Where [Owner Organizational Process] in @OrgProcesses0";
                    qMatrixH += "\nSelect [Organizational Process] Into @OrgProcesses2 Where  ([User Organizational Process] in @OrgProcesses1) ";
                    qMatrixH += "Or ([Owner Organizational Process] in @OrgProcesses1) Or ([Conducted Operation].[Owner Organizational Process] in @OrgProcesses1)";
                    qMatrixH += "\nSelect [Operation] Into @Operations2 Where [Owner Organizational Process] in @OrgProcesses1";
                    qMatrixH += "\nSelect [Organizational Process] Into @OrgProcesses3 Where  ([User Organizational Process] in @OrgProcesses2) ";
                    qMatrixH += "Or ([Owner Organizational Process] in @OrgProcesses2) Or ([Conducted Operation].[Owner Organizational Process] in @OrgProcesses2)";
                    qMatrixH += "\nSelect [Operation] Into @Operations3 Where [Owner Organizational Process] in @OrgProcesses2";
                    qMatrixH += "\nSelect [BPMN Activity] From @OrgProcesses0 Or @OrgProcesses1 Or @Operations1 Or @OrgProcesses2 Or @Operations2 Or @OrgProcesses3 Or @Operations3";
                    break;
                // The default label falls through to case 4, so any level other than 1, 2 or 3,
                // such as 0, -1 or 7, gets the level 4 query.
                default:
                case 4:
                    qMatrixH += "Select [Business Process] Into @BusinessProcesses Where [Aggregation of] Deeply = '" + businessProcess.megaUnnamedField() + "' Or Name = '" + businessProcess.megaUnnamedField() + "'";
                    qMatrixH += "\nSelect [Organizational process] Into @OrgProcesses0 Where [Business Process]  in @BusinessProcesses";
                    qMatrixH += "\nSelect [Organizational Process] Into @OrgProcesses1 Where  ([User Organizational Process] in @OrgProcesses0) ";
                    qMatrixH += "Or ([Owner Organizational Process] in @OrgProcesses0) Or ([Conducted Operation].[Owner Organizational Process] in @OrgProcesses0)";
                    qMatrixH += "\nSelect [Operation] Into @Operations1 Where [Owner Organizational Process] in @OrgProcesses0";
                    qMatrixH += "\nSelect [Organizational Process] Into @OrgProcesses2 Where  ([User Organizational Process] in @OrgProcesses1) ";
                    qMatrixH += "Or ([Owner Organizational Process] in @OrgProcesses1) Or ([Conducted Operation].[Owner Organizational Process] in @OrgProcesses1)";
                    qMatrixH += "\nSelect [Operation] Into @Operations2 Where [Owner Organizational Process] in @OrgProcesses1";
                    qMatrixH += "\nSelect [Organizational Process] Into @OrgProcesses3 Where  ([User Organizational Process] in @OrgProcesses2) ";
                    qMatrixH += "Or ([Owner Organizational Process] in @OrgProcesses2) Or ([Conducted Operation].[Owner Organizational Process] in @OrgProcesses2)";
                    qMatrixH += "\nSelect [Operation] Into @Operations3 Where [Owner Organizational Process] in @OrgProcesses2";
                    // Unlike the earlier steps, this last step follows its three links Deeply, so
                    // @OrgProcesses4 reaches past one step from @OrgProcesses3, while @Operations4
                    // still takes only operations directly owned by @OrgProcesses3.
                    qMatrixH += "\nSelect [Organizational Process] Into @OrgProcesses4 Where  ([User Organizational Process] Deeply in @OrgProcesses3) ";
                    qMatrixH += "Or ([Owner Organizational Process] Deeply in @OrgProcesses3) ";
                    qMatrixH += "Or ([Conducted Operation].[Owner Organizational Process] Deeply  in @OrgProcesses3)";
                    qMatrixH += "\nSelect [Operation] Into @Operations4 Where [Owner Organizational Process] in @OrgProcesses3";
                    qMatrixH += "\nSelect [BPMN Activity] From @OrgProcesses0 Or @OrgProcesses1 Or @Operations1 Or @OrgProcesses2 Or @Operations2 Or @OrgProcesses3 Or @Operations3 Or @OrgProcesses4 Or @Operations4";
                    break;
            }

            // The whole multi-statement string goes to root.getSelection in a single call, and
            // every returned object is inserted into the pooled result.
            qMatrixHResults = root.getSelection(qMatrixH);
            for (MegaObject mc : qMatrixHResults) {
                resultMatrixH.insert(mc);
            }
        }

        return resultMatrixH;
    }


}
