/*
 * Builds the rows, columns and cells of a product-by-market matrix for the business processes
 * passed as analysis parameters, with org-units standing in as markets. loadParameters gathers the
 * business processes first, then derives the products offered through them and the org-units
 * assigned to their participants, and only then calls getOfferings, which needs both sets to build
 * its cell map. Each helper runs one query per business process, or per combination, through
 * root.getSelection and pools the results.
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
 * This report is used to fill Offerings on a Product VS Market matrix.
 * Offering links a Product to a BusinessProcess AND to a Participant.
 */
public class BusinessProcessProductMarketMatrixReport extends ProductMarketMatrixReport {
    MegaCollection BusinessProcesses;
    //Id of business process meta
    final String idMcBusinessProcess = "~pj)grmQ9pG90[Business Process]";

    @Override
    public void loadParameters(MegaRoot root, Map<String, List<AnalysisParameter>> mapParameters) {
        OrgUnitsAsMarkets = root.getSelection("");
        products = root.getSelection("");
        BusinessProcesses = root.getSelection("");
        //Map <MarketID_ProductID, OfferingMegaObj>
        offerings = new HashMap<>();

        // Retrieve input parameters
        Iterator<String> keys = mapParameters.keySet().iterator();
        // Every parameter under every key is scanned; only values whose class matches
        // idMcBusinessProcess are kept.
        while (keys.hasNext()) {
            for (AnalysisParameter param : mapParameters.get(keys.next())) {
                for (MegaObject obj : param.getValues()) {
                    if (obj.getClassObject().sameID(idMcBusinessProcess)) {
                        BusinessProcesses.insert(obj);
                    }
                }
            }
        }
        // We use Offering, Participant and Business Process
        //Get the related products
        products = getProducts(root, BusinessProcesses);

        //Get the Orgunits where the BPs are performed
        //OrgUnit Participant assigned to the Product Line  : [Assigned Participant]
        //Product Market
        OrgUnitsAsMarkets = getOrgUnits(root, BusinessProcesses);

        //Get the Offerings for the market Offerings having the Orgunit also as Target
        offerings = getOfferings(root, OrgUnitsAsMarkets, products, BusinessProcesses);
    }


    private MegaCollection getOrgUnits(MegaRoot root, MegaCollection BusinessProcesses) {
        MegaCollection mcResult = root.getSelection("");
        String qMatrixH = "";
        MegaCollection qMatrixHResults;

        for (MegaObject mcBusinessProcess : BusinessProcesses) {
            qMatrixH = "";
            // Two chained statements: the first stores in @Participants the participants owned by
            // the business process that are not internal to it, and the second selects org-units
            // whose assigned participant is in that set. The newline separates the statements
            // within one query string.
            qMatrixH += "Select [Participant] Into @Participants Where [Owner Element]:[Business process] = '" + mcBusinessProcess.megaUnnamedField() + "' ";
            qMatrixH += "And Not [Is Internal to]:[Business process] = '" + mcBusinessProcess.megaUnnamedField() + "'";
            //We select all the market as Orgunits assigned to participant
            qMatrixH += "\nSelect [Org-Unit] Where [Assigned Participant] in @Participants";

            qMatrixHResults = root.getSelection(qMatrixH);
            for (MegaObject mc : qMatrixHResults) {
                mcResult.insert(mc);
            }
        }
        return mcResult;

    }

    private MegaCollection getProducts(MegaRoot root, MegaCollection BusinessProcesses) {
        MegaCollection mcResult = root.getSelection("");
        String qMatrixH = "";
        MegaCollection qMatrixHResults;
        for (MegaObject mcBusinessProcess : BusinessProcesses) {
            qMatrixH = "";
            // Matches products through an offering whose owner element is the business process;
            // products from every business process are pooled into one collection.
            qMatrixH += "Select [Product] Where [Offering].[Owner Element]:[Business Process] = '" + mcBusinessProcess.megaUnnamedField() + "'";
            qMatrixHResults = root.getSelection(qMatrixH);
            for (MegaObject mc : qMatrixHResults) {
                mcResult.insert(mc);
            }
        }
        return mcResult;
    }


    private HashMap<String, MegaObject> getOfferings(MegaRoot root, MegaCollection OrgUnits, MegaCollection Products, MegaCollection BusinessProcesses) {
        HashMap<String, MegaObject> mcResult = new HashMap<String, MegaObject>();
        String qMatrixH = "";
        MegaCollection qMatrixHResults;
        // One query runs for each org-unit, product and business process combination, so 3
        // org-units, 4 products and 2 business processes give 24 queries.
        for (MegaObject mcOrgUnit : OrgUnits) {
            for (MegaObject mcProduct : Products) {
                for (MegaObject mcBusinessProcess : BusinessProcesses) {
                    qMatrixH = "";
                    // @Participants holds the participants owned by the business process and
                    // assigned to this org-unit; the second statement keeps offerings of this
                    // business process and product that a participant in that set produces or
                    // targets.
                    qMatrixH += "Select [Participant] Into @Participants Where [Owner Element]:[Business process] = '" + mcBusinessProcess.megaUnnamedField() + "' ";
                    qMatrixH += "And [Assignment]:[Org-Unit]   = '" + mcOrgUnit.megaUnnamedField() + "'";
                    qMatrixH += "\nSelect Offering Where [Owner Element]:[Business Process] = '" + mcBusinessProcess.megaUnnamedField() + "' ";
                    qMatrixH += "And [Product] = '" + mcProduct.megaUnnamedField() + "' ";
                    qMatrixH += "And (([Producer of Offering]:[Participant] in @Participants) Or ([Offering Target]:[Participant] in @Participants))";
                    qMatrixHResults = root.getSelection(qMatrixH);
                    for (MegaObject mc : qMatrixHResults) {
                        // Keys join the two megaUnnamedField values with an underscore, so
                        // org-unit A and product P give "A_P". When several offerings, from one
                        // query or from different business processes, land on the same key, each
                        // put replaces the previous one and the cell keeps the last.
                        mcResult.put(mcOrgUnit.megaUnnamedField() + "_" + mcProduct.megaUnnamedField(), mc);
                    }
                }
            }
        }
        return mcResult;
    }
}
