/*
 * Builds a square matrix report that shows which parts inside one communicating physical resource
 * are wired to each other or to that resource's own communication ports. getReportContent takes
 * the first selected resource and collects its nested components with getElements. It then fills
 * one shared list of directed source/target pairs through the channel walks
 * getMatrixElementsFromPort and getMatrixElementsFromElements, whose recursive helpers follow port
 * targets into nested resources while building a path of PathItem steps. Each row/column pair
 * takes the first matching pair, and putIcons turns it into a cell holding an icon and a table of
 * the traced path. Diagram views for the resource's descriptions are added after the matrix, and
 * any exception is logged and leaves whatever was already added.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.extraction.PathItem;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps no instance fields; every collection is local to getReportContent and passed down to the
 * helpers, so each call starts from empty state and only the static identifiers below are shared.
 */
public class CommunicationChannelMatrix implements AnalysisReport {
    static int iNoWay=0;
    static int iChannel=1;
    static int iDelegation=2;
    /**
     * Association and class identifiers shared by every walk: a channel is reached from its owner
     * through rOwnedCommunicationChannel and its ends through rConnectedEndPoint, and each end is
     * told apart by testing its class against rCommunicationPort or rCommunicatingElementEndpoint.
     */
    static String rOwnedCommunicationChannel = "~Z3kKRWbBALS0[Owned Communication Channel]";
    static String rConnectedEndPoint = "~q2kKZYbBArW0[Connected EndPoint]";
    static String rCommunicatingElementEndpoint = "~k0kKcHbBAfC0[Communicating Element Endpoint]";
    static String rCommunicationPort = "~x3kKAHbBADB0[Communication Port]";
    static String rCommunicationPortTarget = "~6N(mKJHIA5g0[Communication Port Target]";
    static String rConnectedCommunicatingElement = "~H0kKHibBAbl0[Connected Communicating Element]";
    static String rHandlingCommunicationPort = "~c0kKbcbBAnd0[Handling Communication Port]";
    static String rHandledInteractionEndPoint = "~b0kKbcbBAjd0[Handled Interaction End Point]";
    static String rOwnerPhysicalResource = "~m3kKkTbBA1O0[Owner Physical Resource]";
    static String rCommunicatingPhysicalResource = "~I3kKFEbBAP40[Communicating Physical Resource]";
    static String rConnectedEndpointForCP = "~5N(mKJHIA1g0[Connected Endpoint]";
    static String rOwnedCommunicationEndPoint = "~l3kKkTbBAzN0[Owned Communication EndPoint]";

    /**
     * Runs in a fixed order: read parameters, pick the resource, collect matrix elements, gather
     * link pairs, add ports, fill the grid, add icons, then add diagram views and finally the
     * matrix view. Each step reads collections built by the steps before it.
     */
    public ReportContent getReportContent(MegaRoot mr, Map<String, List<AnalysisParameter>> parametres, Object info) {
        ReportContent rcReport = new ReportContent("");
        Dataset dMatrixContent = new Dataset("");
        Dimension dRow = new Dimension("");
        Dimension dColumn = new Dimension("");
        try{
            // lComponents must not be null, because the for-each below throws NullPointerException
            // on it; that lands in the outer catch and returns an empty report. The exclude and
            // scope lists may be absent and are null-checked.
            List<AnalysisParameter>  lComponents = parametres.get("79E5953B4EDF58E7");
            List<AnalysisParameter>  lExclude = parametres.get("79E595794EDF5922");
            List<AnalysisParameter> lScopes = parametres.get("79E595654EDF590E");

            // Working selections that the parameter values are inserted into; membership is tested
            // later with get(id).exists().
            MegaCollection mcSelectedElements = mr.getSelection(rCommunicatingPhysicalResource, new Object[]{"~Z20000000D60[Short Name]"});
            MegaCollection mcExcludeElements = mr.getSelection("", new Object[]{"~Z20000000D60[Short Name]"});
            MegaCollection mcScope = mr.getSelection("", new Object[]{"~Z20000000D60[Short Name]"});
            for (AnalysisParameter ap:lComponents){
                // Values are cast through a raw ArrayList, so each value has to be a MegaObject,
                // or the loop throws ClassCastException into the outer catch.
                for (MegaObject mo:(ArrayList<MegaObject>)(ArrayList)ap.getValues()){
                    mcSelectedElements.insert(mo);
                }
            }
            if (lExclude!=null){
                for (AnalysisParameter ap:lExclude){
                    for (MegaObject mo:(ArrayList<MegaObject>)(ArrayList)ap.getValues()){
                        // An excluded value that is also a selected component is not put into the
                        // exclusion set, so one object is never both reported and excluded.
                        if (!mcSelectedElements.get(mo.getID()).exists()) mcExcludeElements.insert(mo);
                    }
                }
            }
            if (lScopes!=null){
                for (AnalysisParameter ap:lScopes){
                    for (MegaObject mo:(ArrayList<MegaObject>)(ArrayList)ap.getValues()){
                        mcScope.insert(mo);
                    }
                }
            }

            // Only the first item of the selection is analysed; get(1) is used throughout this
            // class as "first item". Its type is the resource whose inside becomes the matrix.
            MegaObject oComponent = mcSelectedElements.get(1).getType(null);

            // The resource's own communication ports. They join the matrix only after the link
            // walks, so membership checks made during those walks see components only.
            MegaCollection mcIOPort = mr.getSelection(rCommunicationPort, new Object[]{"~Z20000000D60[Short Name]"});
            for (MegaObject mo:oComponent.getCollection(rOwnedCommunicationEndPoint, new Object[0])){
                if (IsFromType(mo, rCommunicationPort)){
                    mcIOPort.insert(mo.getType(null));
                }
            }

            MegaCollection mcMatrixElements = mr.getSelection("~p20000000E30[Generic Object]", new Object[]{"~Z20000000D60[Short Name]"});

            // getElements fills mcMatrixElements with the nested components whose used resource
            // has a port wired to its container, at any nesting depth.
            getElements(mr, oComponent, mcMatrixElements, mcScope, mcExcludeElements);

            List<SourceAndTargetChannel> lSAndT = new ArrayList<SourceAndTargetChannel>();

            // The two walks append to the same list, and the grid takes the first matching pair,
            // so when several routes link the same two objects, the earlier pass decides which
            // path is shown.
            getMatrixElementsFromPort(mr, lSAndT, oComponent, mcMatrixElements);
            getMatrixElementsFromElements(mr, lSAndT, oComponent, mcMatrixElements);

            // Walks a copy of the matrix elements. For each one that uses another object, that
            // object's own channels are searched too, so links drawn inside a used object between
            // matrix elements also produce pairs.
            MegaCollection mcComponentOrType = mr.getSelection("", new Object[0]);
            mcComponentOrType.insert(mcMatrixElements);
            for (MegaObject mo:mcComponentOrType){
                MegaObject moRelatedObject = getUsedObjectFromComponent(mo);
                if (moRelatedObject!=null){
                    getMatrixElementsFromElements(mr, lSAndT, moRelatedObject.getType(null), mcMatrixElements);
                }
            }

            // Ports are added only now, so they become rows and columns even though no walk
            // treated them as matrix members.
            mcMatrixElements.insert(mcIOPort);

            // Both dimensions share one count, which makes the grid square: components plus ports.
            dRow.setSize(mcMatrixElements.size());
            dColumn.setSize(mcMatrixElements.size());

            dMatrixContent.addDimension(dRow);
            dMatrixContent.addDimension(dColumn);

            // Zero-based counters; putIcons adds 1 to each when it builds the "row,column"
            // address.
            int irow=0;
            int icolumn=0;

            /*Matrix content: first matching channel for each row/column pair*/
            List<MatrixPositionChannel> lMatrixIcons = new ArrayList<MatrixPositionChannel>();
            // Rows iterate this separate selection while columns iterate mcMatrixElements; row and
            // column labels are each added in their own collection's iteration order.
            MegaCollection mcRows = mr.getSelection("~p20000000E30[Generic Object]", new Object[]{"~Z20000000D60[Short Name]"});
            mcRows.insert(mcMatrixElements);
            for (MegaObject moRow:mcRows){
                dRow.addItem(new MegaObjectProperty(moRow.megaField(), "~Z20000000D60[Short Name]"));
                icolumn=0;
                for (MegaObject moColumn:mcMatrixElements){
                    // The labelled block lets a diagonal cell or a match leave early and still
                    // reach icolumn++, so the column index advances on every pass, match or not.
                    lToBreak: {
                        // The diagonal (an object against itself) is always left empty.
                        if (moRow.sameID(moColumn.getID())) break lToBreak;
                        Iterator<SourceAndTargetChannel> itSourceAndTarget = lSAndT.iterator();
                        while (itSourceAndTarget.hasNext()){
                            SourceAndTargetChannel sat = itSourceAndTarget.next();
                            // Only the first pair whose source is the row object and whose target
                            // is the column object is used. Example: with rows A, B, P and pairs
                            // (P,A) and (A,P), the cells are (2,0) and (0,2), later addressed
                            // "3,1" and "1,3".
                            if (moRow.sameID(sat.m_omoSource.getID()) && moColumn.sameID(sat.m_omoTarget.getID())){
                                MatrixPositionChannel mpc = new MatrixPositionChannel(irow, icolumn, sat.m_iType, sat.m_lPathItemArray);
                                lMatrixIcons.add(mpc);
                                break lToBreak;
                            }
                        }
                    }
                    icolumn++;
                }
                irow++;
            }
            // Column labels are added after the grid loop, in the same mcMatrixElements order the
            // inner loop used for icolumn.
            for (MegaObject moColumn:mcMatrixElements){
                dColumn.addItem(new MegaObjectProperty(moColumn.megaField(), "~Z20000000D60[Short Name]"));
            }
            //Getting subdataset icons and adding them to matrix dataset.
            putIcons(rcReport, mr, dMatrixContent, lMatrixIcons);

            int igenericMatrix = rcReport.addDataset(dMatrixContent);

            // Picks the description association by the resource's exact class (IsFromType), so a
            // subclass of these classes matches no branch and sNatureName stays empty. Application
            // Architecture and Software Service Architecture share one association.
            String sNatureName = "";
            if (IsFromType(oComponent, "~MrUiM9B5iyM0[Application]"))sNatureName = "~urUi(CB5i0Q2[Description]";
            else if (IsFromType(oComponent, "~P2p0eDn)9nv1[Artifact]"))sNatureName = "~MezKOCQ0AfT2[Description]";
            else if (IsFromType(oComponent, "~irUiO9B5iCO0[Business Function]"))sNatureName = "~0qUiBBB5i0Q1[Description]";
            else if (IsFromType(oComponent, "~1vwxp3VdBXT0[Business Service]"))sNatureName = "~6QP8tSagB9b2[Description]";
            else if (IsFromType(oComponent, "~QrUiM9B5iCN0[Org-Unit]"))sNatureName = "~AsUi0DB5i0R2[Description]";
            else if (IsFromType(oComponent, "~Y4zR017Y9560[Resource Architecture]"))sNatureName = "~5bscErPY9DO0[Description]";
            else if (IsFromType(oComponent, "~Gs57AhIZFbWF[Application Architecture]"))sNatureName = "~HIedE)fyADy0[Description]";
            else if (IsFromType(oComponent, "~8zN)NufTE1p8[Software Service Architecture]"))sNatureName ="~HIedE)fyADy0[Description]";
            else if (IsFromType(oComponent, "~TsUiT9B5iyQ0[IT Service]"))sNatureName ="~kqUi1CB5iKv1[Description]";

            MegaCollection mcDescription = oComponent.getCollection(sNatureName, new Object[]{"~Z20000000D60[Short Name]"});
            MegaCollection mcLinkedDiagramTypes = mr.getSelection("", new Object[0]);

            // The candidate diagram types; the three architecture diagram types are added only
            // when the Application Architecture Structure Diagram type exists in the repository.
            mcLinkedDiagramTypes.insert(mr.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~qd8jnMxzCngO[Application Structure Diagram]"));
            mcLinkedDiagramTypes.insert(mr.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~yAcp0OzcAvy0[Business Function Structure Diagram]"));
            mcLinkedDiagramTypes.insert(mr.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~GQ8zxI))9z10[Artifact Assembly Diagram]"));
            mcLinkedDiagramTypes.insert(mr.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~kQP8SHYgB980[Business Service Structure Diagram]"));
            mcLinkedDiagramTypes.insert(mr.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~7AtHqZs0C9I0[Organizational-Unit Structure Diagram]"));
            mcLinkedDiagramTypes.insert(mr.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~YWfLTvM(9PI0[Resource Architecture Structure Diagram]"));
            if (mr.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]) .get("~bs57S8LZFf9I[Application Architecture Structure Diagram]").exists()){
                mcLinkedDiagramTypes.insert(mr.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~bs57S8LZFf9I[Application Architecture Structure Diagram]"));
                mcLinkedDiagramTypes.insert(mr.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~hq2loqUZEL)K[Software Service Architecture Structure Diagram]"));
                mcLinkedDiagramTypes.insert(mr.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~QnfDtApUE1fH[Software Service Structure Diagram]"));
            }

            /*Generating dataset and view structure...*/
            for (MegaObject moType:mcLinkedDiagramTypes){

                // A description matches a diagram type when its Nature equals the Internal Value
                // of that type's first MetaAttributeValue; each match gets its own dataset and
                // view.
                for (MegaObject moContent:mcDescription){
                    if (moContent.getProp("~PekPCSs3ii10[Nature]").equals(moType.getCollection("~7Qe)xG2Oxa00[MetaAttributeValue]", new Object[0]).get(1).getProp("~L20000000L50[Internal Value]"))){
                        /*One dataset/view per diagram*/
                        try{
                            // dMatrixContent and dRow are reused here and no longer refer to the
                            // matrix; the matrix view is built from igenericMatrix, not from these
                            // variables.
                            dMatrixContent = new Dataset("");
                            dRow = new Dimension("");
                            dMatrixContent.addDimension(dRow);
                            // A one-row dataset holding just the description object, which the
                            // diagrams renderer draws in multipage format.
                            dRow.addItem(new MegaObjectProperty(moContent.megaField(), "~Z20000000D60[Short Name]"));
                            int iTypeDataset=rcReport.addDataset(dMatrixContent);
                            View diagramsView = new View(iTypeDataset);
                            diagramsView.addRenderer("~EFgd7GQqBHi0[diagrams]");
                            diagramsView.addParameter("format", "multipage");
                            rcReport.addView(diagramsView);
                        }
                        catch(IllegalArgumentException e){

                        }

                    }
                }

            }

            // The matrix view is added after all diagram views and renders the grid with text laid
            // out vertically and icons placed before text.
            View vReport = new View(igenericMatrix);
            vReport.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
            vReport.addParameter("Icon before Text", "Yes");
            // Records the analysed resource itself as the report's subject object.
            rcReport.addMegaObject(new MegaObjectProperty(oComponent.megaField(), "~Z20000000D60[Short Name]", true, null));
            rcReport.addView(vReport);
        }
        catch(Exception e){
            ErrorLogFormater elf=new ErrorLogFormater();
            elf.openSession(mr);
            elf.addSessionInfo("Component", "(Java) Communication Channel Matrix : getReportContent");
            elf.logMessage("Report generation failed:");
            elf.logError(e);
            elf.closeSession();
        }
        return rcReport;
    }

    /**
     * Adds delegation pairs between one of the resource's ports and a matrix element that shares a
     * channel owned by the resource. The link is found either directly, or through a port target
     * that leads into a nested resource where RecurrenceForPort carries on.
     */
    public void getMatrixElementsFromPort(MegaRoot mr, List<SourceAndTargetChannel> lSAndT, MegaObject oComponent, MegaCollection mcMatrixElements){
        for (MegaObject moOwnedChannel:oComponent.getCollection(rOwnedCommunicationChannel, new Object[0])){
            for (MegaObject moConnectedEndPoint:moOwnedChannel.getCollection(rConnectedEndPoint, new Object[0])){
                MegaObject moEndPoint = moConnectedEndPoint.getType(null);
                // One end of the channel must be a port; the other must be a communicating element
                // endpoint, and the sameID check stops the port from pairing with itself.
                if (IsFromType(moEndPoint, rCommunicationPort)){
                    for (MegaObject moConnectedEndPoint2:moOwnedChannel.getCollection(rConnectedEndPoint, new Object[0])){
                        MegaObject moOtherEndPoint = moConnectedEndPoint2.getType(null);
                        if (!moOtherEndPoint.sameID(moEndPoint.getID()) && IsFromType(moOtherEndPoint, rCommunicatingElementEndpoint)){
                            for (MegaObject moCommElement:moOtherEndPoint.getCollection(rConnectedCommunicatingElement, new Object[0])){
                                MegaObject moElement = moCommElement.getType(null);
                                // Direct links are kept only when the element is a matrix element;
                                // elements outside the matrix produce no pair here.
                                if (mcMatrixElements.get(moElement.getID()).exists()){
                                    // The path is two half-paths, each starting at the resource:
                                    // the first ends at the port with a terminal item (no target,
                                    // empty association), and the second ends at the element.
                                    List<PathItem> lPathItemArray = new ArrayList<PathItem>();
                                    lPathItemArray.add(new PathItem(oComponent, moOwnedChannel, rOwnedCommunicationChannel));
                                    lPathItemArray.add(new PathItem(moOwnedChannel, moEndPoint, rConnectedEndPoint));
                                    lPathItemArray.add(new PathItem(moEndPoint, null, ""));

                                    lPathItemArray.add(new PathItem(oComponent, moOwnedChannel, rOwnedCommunicationChannel));
                                    lPathItemArray.add(new PathItem(moOwnedChannel, moOtherEndPoint, rConnectedEndPoint));
                                    lPathItemArray.add(new PathItem(moOtherEndPoint, moElement, rConnectedCommunicatingElement));
                                    lPathItemArray.add(new PathItem(moElement, null, ""));
                                    // Both directions are added so the link fills the cell on each
                                    // side of the diagonal. Both pairs hold the same list object,
                                    // so changing one path changes the other.
                                    SourceAndTargetChannel sat = new SourceAndTargetChannel(moEndPoint, moElement, ServiceInteractionMatrix.iDelegation);
                                    sat.m_lPathItemArray = lPathItemArray;
                                    lSAndT.add(sat);
                                    SourceAndTargetChannel sat2 = new SourceAndTargetChannel(moElement, moEndPoint, ServiceInteractionMatrix.iDelegation);
                                    sat2.m_lPathItemArray = lPathItemArray;
                                    lSAndT.add(sat2);
                                }
                            }
                            // The element-side endpoint may point at a port of a nested resource.
                            // Only targets with an owning resource are followed; the path records
                            // the target and its owner, and moEndPoint is passed on as the origin
                            // so any pair found deeper still starts at the resource's own port.
                            for (MegaObject moTarget:moOtherEndPoint.getCollection(rCommunicationPortTarget, new Object[0])){
                                MegaObject moPortTarget = moTarget.getType(null);
                                MegaObject moPortResource = moPortTarget.getCollection(rOwnerPhysicalResource, new Object[0]).get(1);
                                if (moPortResource.exists()){
                                    List<PathItem> lPathItemArray = new ArrayList<PathItem>();
                                    lPathItemArray.add(new PathItem(oComponent, moOwnedChannel, rOwnedCommunicationChannel));
                                    lPathItemArray.add(new PathItem(moOwnedChannel, moEndPoint, rConnectedEndPoint));
                                    lPathItemArray.add(new PathItem(moEndPoint, null, ""));

                                    lPathItemArray.add(new PathItem(oComponent, moOwnedChannel, rOwnedCommunicationChannel));
                                    lPathItemArray.add(new PathItem(moOwnedChannel, moPortTarget, rCommunicationPortTarget));
                                    lPathItemArray.add(new PathItem(moPortTarget, moPortResource, rOwnerPhysicalResource));
                                    RecurrenceForPort(mr, moPortTarget, moEndPoint, lSAndT, moPortResource, mcMatrixElements, lPathItemArray);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Continues a port walk inside moMatrixContext, looking only at channels that touch moInPort,
     * and pairs moOriginPort with each matrix element on the far end. It recurses through further
     * port targets, so the depth follows the chain of port targets in the model and stops where no
     * far endpoint has a target with an owning resource.
     */
    public void RecurrenceForPort(MegaRoot mr, MegaObject moInPort, MegaObject moOriginPort, List<SourceAndTargetChannel> lSAndT, MegaObject moMatrixContext, MegaCollection mcMatrixElements, List<PathItem> lPathItemArray){
        for (MegaObject moOwnedChannel:moMatrixContext.getCollection(rOwnedCommunicationChannel, new Object[0])){
            for (MegaObject moConnectedEndPoint:moOwnedChannel.getCollection(rConnectedEndPoint, new Object[0])){
                MegaObject moEndPoint = moConnectedEndPoint.getType(null);
                if (moInPort.sameID(moEndPoint.getID())){
                    for (MegaObject moConnectedEndPoint2:moOwnedChannel.getCollection(rConnectedEndPoint, new Object[0])){
                        MegaObject moOtherEndPoint = moConnectedEndPoint2.getType(null);
                        if (!moOtherEndPoint.sameID(moEndPoint.getID()) && IsFromType(moOtherEndPoint, rCommunicatingElementEndpoint)){
                            for (MegaObject moCommElement:moOtherEndPoint.getCollection(rConnectedCommunicatingElement, new Object[0])){
                                MegaObject moElement = moCommElement.getType(null);
                                if (mcMatrixElements.get(moElement.getID()).exists()){
                                    // lPathItemArray is shared with the caller and with sibling
                                    // branches, so each branch copies it before appending;
                                    // appending in place would leak these steps into other paths.
                                    List<PathItem> lPIA = new ArrayList<PathItem>();
                                    lPIA.addAll(lPathItemArray);
                                    lPIA.add(new PathItem(moMatrixContext, moOwnedChannel, rOwnedCommunicationChannel));
                                    lPIA.add(new PathItem(moOwnedChannel, moOtherEndPoint, rConnectedEndPoint));
                                    lPIA.add(new PathItem(moOtherEndPoint, moElement, rConnectedCommunicatingElement));
                                    lPIA.add(new PathItem(moElement, null, ""));
                                    // The pair links the original port, not moInPort, so the
                                    // matrix cell sits on the resource's port row and column.
                                    SourceAndTargetChannel sat = new SourceAndTargetChannel(moOriginPort, moElement, ServiceInteractionMatrix.iDelegation);
                                    sat.m_lPathItemArray = lPIA;
                                    lSAndT.add(sat);
                                    SourceAndTargetChannel sat2 = new SourceAndTargetChannel(moElement, moOriginPort, ServiceInteractionMatrix.iDelegation);
                                    sat2.m_lPathItemArray = lPIA;
                                    lSAndT.add(sat2);
                                }
                            }
                            for (MegaObject moTarget:moOtherEndPoint.getCollection(rCommunicationPortTarget, new Object[0])){
                                MegaObject moPortTarget = moTarget.getType(null);
                                MegaObject moPortResource = moPortTarget.getCollection(rOwnerPhysicalResource, new Object[0]).get(1);
                                if (moPortResource.exists()){
                                    // Each deeper branch gets its own copy extended with the
                                    // target port and its owner before recursing.
                                    List<PathItem> lPIA = new ArrayList<PathItem>();
                                    lPIA.addAll(lPathItemArray);
                                    lPIA.add(new PathItem(moMatrixContext, moOwnedChannel, rOwnedCommunicationChannel));
                                    lPIA.add(new PathItem(moOwnedChannel, moOtherEndPoint, rConnectedEndPoint));
                                    lPIA.add(new PathItem(moOtherEndPoint, moPortTarget, rCommunicationPortTarget));
                                    lPIA.add(new PathItem(moPortTarget, moPortResource, rOwnerPhysicalResource));
                                    RecurrenceForPort(mr, moPortTarget, moOriginPort, lSAndT, moPortResource, mcMatrixElements, lPIA);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds channel pairs between two elements connected to opposite ends of one channel owned by
     * oComponent. Example: a channel with endpoints E1 (element A) and E2 (element B) is visited
     * as (A,B) and again as (B,A), so each direction is added twice with the half-paths in
     * opposite order, and the grid keeps the first one added.
     */
    public void getMatrixElementsFromElements(MegaRoot mr, List<SourceAndTargetChannel> lSAndT, MegaObject oComponent, MegaCollection mcMatrixElements){
        for (MegaObject moOwnedChannel:oComponent.getCollection(rOwnedCommunicationChannel, new Object[0])){
            for (MegaObject moConnectedEndPoint:moOwnedChannel.getCollection(rConnectedEndPoint, new Object[0])){
                MegaObject moEndPoint = moConnectedEndPoint.getType(null);
                if (IsFromType(moEndPoint, rCommunicatingElementEndpoint)){
                    for (MegaObject moCommElement:moEndPoint.getCollection(rConnectedCommunicatingElement, new Object[0])){
                        MegaObject moElement = moCommElement.getType(null);
                        for (MegaObject moConnectedEndPoint2:moOwnedChannel.getCollection(rConnectedEndPoint, new Object[0])){
                            MegaObject moOtherEndPoint = moConnectedEndPoint2.getType(null);
                            // The second end must be a different communicating element endpoint; a
                            // channel whose far end is a port is handled by the port walk instead.
                            if (!moOtherEndPoint.sameID(moEndPoint.getID()) && IsFromType(moOtherEndPoint, rCommunicatingElementEndpoint)){
                                for (MegaObject moCommElement2:moOtherEndPoint.getCollection(rConnectedCommunicatingElement, new Object[0])){
                                    MegaObject moElement2 = moCommElement2.getType(null);
                                    // Both ends must be matrix elements for a direct pair.
                                    if (mcMatrixElements.get(moElement.getID()).exists() && mcMatrixElements.get(moElement2.getID()).exists()){
                                        List<PathItem> lPathItemArray = new ArrayList<PathItem>();
                                        lPathItemArray.add(new PathItem(oComponent, moOwnedChannel, rOwnedCommunicationChannel));
                                        lPathItemArray.add(new PathItem(moOwnedChannel, moEndPoint, rConnectedEndPoint));
                                        lPathItemArray.add(new PathItem(moEndPoint, moElement, rConnectedCommunicatingElement));
                                        lPathItemArray.add(new PathItem(moElement, null, ""));

                                        lPathItemArray.add(new PathItem(oComponent, moOwnedChannel, rOwnedCommunicationChannel));
                                        lPathItemArray.add(new PathItem(moOwnedChannel, moOtherEndPoint, rConnectedEndPoint));
                                        lPathItemArray.add(new PathItem(moOtherEndPoint, moElement2, rConnectedCommunicatingElement));
                                        lPathItemArray.add(new PathItem(moElement2, null, ""));
                                        // Both directions are added, sharing one path list, so the
                                        // link appears on both sides of the diagonal.
                                        SourceAndTargetChannel sat = new SourceAndTargetChannel(moElement, moElement2, ServiceInteractionMatrix.iChannel);
                                        sat.m_lPathItemArray = lPathItemArray;
                                        lSAndT.add(sat);
                                        SourceAndTargetChannel sat2 = new SourceAndTargetChannel(moElement2, moElement, ServiceInteractionMatrix.iChannel);
                                        sat2.m_lPathItemArray = lPathItemArray;
                                        lSAndT.add(sat2);
                                    }
                                }
                                // The port-target branch runs once per second endpoint,
                                // whether or not elements are connected to it.
                                for (MegaObject moTarget:moOtherEndPoint.getCollection(rCommunicationPortTarget, new Object[0])){
                                    // moElement's membership is not checked on this branch; pairs
                                    // whose ends are not matrix elements never match a row and a
                                    // column, so they add no cell.
                                    MegaObject moPortTarget2 = moTarget.getType(null);
                                    MegaObject moPortResource2 = moPortTarget2.getCollection(rOwnerPhysicalResource, new Object[0]).get(1);
                                    if (moPortResource2.exists()){
                                        List<PathItem> lPathItemArray = new ArrayList<PathItem>();
                                        lPathItemArray.add(new PathItem(oComponent, moOwnedChannel, rOwnedCommunicationChannel));
                                        lPathItemArray.add(new PathItem(moOwnedChannel, moEndPoint, rConnectedEndPoint));
                                        lPathItemArray.add(new PathItem(moEndPoint, moElement, rConnectedCommunicatingElement));
                                        lPathItemArray.add(new PathItem(moElement, null, ""));

                                        lPathItemArray.add(new PathItem(oComponent, moOwnedChannel, rOwnedCommunicationChannel));
                                        lPathItemArray.add(new PathItem(moOwnedChannel, moOtherEndPoint, rConnectedEndPoint));
                                        lPathItemArray.add(new PathItem(moOtherEndPoint, moPortTarget2, rCommunicationPortTarget));
                                        lPathItemArray.add(new PathItem(moPortTarget2, moPortResource2, rOwnerPhysicalResource));
                                        // Carries on inside the target port's owning resource,
                                        // with moElement as the fixed end of every pair found
                                        // there.
                                        RecurrenceForElementFromPort(mr, moOwnedChannel, moElement, moPortTarget2, lSAndT, moPortResource2, mcMatrixElements, lPathItemArray);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Follows a port target inside moMatrixContext like RecurrenceForPort, but adds channel pairs
     * between moElement and every element on the far end of a channel touching moInPort, with no
     * matrix membership test. It recurses through further port targets with a fresh copy of the
     * path for each branch.
     */
    public void RecurrenceForElementFromPort(MegaRoot mr, MegaObject moSourceLink, MegaObject moElement, MegaObject moInPort, List<SourceAndTargetChannel> lSAndT, MegaObject moMatrixContext, MegaCollection mcMatrixElements, List<PathItem> lPathItemArray){
        for (MegaObject moOwnedChannel:moMatrixContext.getCollection(rOwnedCommunicationChannel, new Object[0])){
            for (MegaObject moConnectedEndPoint:moOwnedChannel.getCollection(rConnectedEndPoint, new Object[0])){
                MegaObject moEndPoint = moConnectedEndPoint.getType(null);
                if (moInPort.sameID(moEndPoint.getID())){
                    for (MegaObject moConnectedEndPoint2:moOwnedChannel.getCollection(rConnectedEndPoint, new Object[0])){
                        MegaObject moOtherEndPoint = moConnectedEndPoint2.getType(null);
                        if (!moOtherEndPoint.sameID(moEndPoint.getID()) && IsFromType(moOtherEndPoint, rCommunicatingElementEndpoint)){
                            for (MegaObject moCommElement:moOtherEndPoint.getCollection(rConnectedCommunicatingElement, new Object[0])){
                                MegaObject moElement2 = moCommElement.getType(null);
                                // A fresh copy per reached element keeps each pair's path separate
                                // from the others and from the caller's list.
                                List<PathItem> lPIA = new ArrayList<PathItem>();
                                lPIA.addAll(lPathItemArray);
                                lPIA.add(new PathItem(moMatrixContext, moOwnedChannel, rOwnedCommunicationChannel));
                                lPIA.add(new PathItem(moOwnedChannel, moOtherEndPoint, rConnectedEndPoint));
                                lPIA.add(new PathItem(moOtherEndPoint, moElement2, rConnectedCommunicatingElement));
                                lPIA.add(new PathItem(moElement2, null, ""));
                                SourceAndTargetChannel sat = new SourceAndTargetChannel(moElement, moElement2, ServiceInteractionMatrix.iChannel);
                                sat.m_lPathItemArray = lPIA;
                                lSAndT.add(sat);
                                SourceAndTargetChannel sat2 = new SourceAndTargetChannel(moElement2, moElement, ServiceInteractionMatrix.iChannel);
                                sat2.m_lPathItemArray = lPIA;
                                lSAndT.add(sat2);
                            }
                            for (MegaObject moTarget:moOtherEndPoint.getCollection(rCommunicationPortTarget, new Object[0])){
                                MegaObject moPortTarget2 = moTarget.getType(null);
                                MegaObject moPortResource2 = moPortTarget2.getCollection(rOwnerPhysicalResource, new Object[0]).get(1);
                                if (moPortResource2.exists()){
                                    List<PathItem> lPIA = new ArrayList<PathItem>();
                                    lPIA.addAll(lPathItemArray);
                                    lPIA.add(new PathItem(moMatrixContext, moOwnedChannel, rOwnedCommunicationChannel));
                                    lPIA.add(new PathItem(moOwnedChannel, moOtherEndPoint, rConnectedEndPoint));
                                    lPIA.add(new PathItem(moOtherEndPoint, moPortTarget2, rCommunicationPortTarget));
                                    lPIA.add(new PathItem(moPortTarget2, moPortResource2, rOwnerPhysicalResource));
                                    RecurrenceForElementFromPort(mr, moSourceLink, moElement, moPortTarget2, lSAndT, moPortResource2, mcMatrixElements, lPIA);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * One directed link between two objects, with a type code that putIcons compares against the
     * ServiceInteractionMatrix constants and the path of steps that produced it.
     */
    class SourceAndTargetChannel{

        public MegaObject m_omoSource;
        public MegaObject m_omoTarget;
        public int m_iType;
        public List<PathItem> m_lPathItemArray;

        /**
         * Starts with an empty path; every caller in this class then replaces it with the path it
         * built.
         */
        public SourceAndTargetChannel(MegaObject source, MegaObject target, int type){
            m_omoSource = source;
            m_omoTarget = target;
            m_iType = type;
            m_lPathItemArray = new ArrayList<PathItem>();
        }

    }

    /**
     * One filled grid cell: x is the zero-based row and y the zero-based column, with the link
     * type and the same path list object as its source pair (not a copy).
     */
    class MatrixPositionChannel{

        protected int x;
        protected int y;
        protected int iType;
        protected List<PathItem> lPathItemArray;

        MatrixPositionChannel(int i, int j, int iChannel, List<PathItem> lPathItems){
            x=i;
            y=j;
            iType=iChannel;
            lPathItemArray = lPathItems;
        }

    }

    /**
     * Starts the component walk with an empty chain selection.
     */
    public void getElements(MegaRoot mr, MegaObject oComponentType, MegaCollection mcElements, MegaCollection mcScope, MegaCollection mcExclude){
        getElements(mr, oComponentType, mcElements, mcScope, mcExclude, mr.getSelection("", new Object[0]));
    }

    // A resource already searched in this walk is not searched again
    private void getElements(MegaRoot mr, MegaObject oComponentType, MegaCollection mcElements, MegaCollection mcScope, MegaCollection mcExclude, MegaCollection mcChain){
        // The chain is added to here and removed from on exit, so it holds only the types on the
        // current descent: a cycle is cut, but a type reached from two different containers is
        // walked once for each.
        mcChain.insert(oComponentType);

        MegaCollection mcSubTypes = mr.getSelection("", new Object[0]);

        // Sub-components come from the container's owned-component associations, chosen by its
        // kind in getComponents.
        getComponents(oComponentType, mcSubTypes);

        for (MegaObject moSubType:mcSubTypes){
            MegaObject moSubTypeComponent = moSubType.getType(null);
            // Components that use no object are skipped, together with anything nested below them.
            MegaObject moUsedObject = getUsedObjectFromComponent(moSubTypeComponent);
            if (moUsedObject!=null){
                MegaObject moType = moUsedObject.getType(null);

                // Only used objects whose type is a subclass of the communicating physical
                // resource class take part.
                if (IsSubClass(moType, rCommunicatingPhysicalResource)){

                    Boolean bScope = true;
                    // When the exclusion set is non-empty, a used type is kept only if it is among
                    // the variants that getSubtypes reaches from the listed objects; getSubtypes
                    // leaves each listed object out of its own result, so only its variants can
                    // match.
                    if (mcExclude.size()!=0){
                        MegaCollection mcExcludeCom = mr.getSelection("", new Object[0]);
                        for (MegaObject exSubTypes:mcExclude){
                            mcExcludeCom.insert(getSubtypes(exSubTypes));
                        }

                        if (!mcExcludeCom.get(moType.getID()).exists()) bScope = false;
                    }

                    if (bScope){

                        Boolean bScopeSelective = true;
                        if (mcScope.size()!=0){

                            // Scope is tested against the component's class ID, and it only
                            // controls insertion into the matrix; the recursion below still runs
                            // for out-of-scope components, so their nested components can appear.
                            if (!mcScope.get(moSubTypeComponent.getClassID()).exists()) bScopeSelective = false;
                        }

                        MegaCollection mcPorts = mr.getSelection("", new Object[0]);
                        // Ports of the used type that are wired to an endpoint owned by the
                        // enclosing resource.
                        getAgentConnectedPoints(oComponentType, moType, mcPorts);

                        for (MegaObject moPort:moType.getCollection(rOwnedCommunicationEndPoint, new Object[0])){
                            if (IsFromType(moPort, rCommunicationPort)){
                                // A component enters the matrix when at least one port of its used
                                // type is wired to the enclosing resource and it is in scope.
                                if (mcPorts.get(moPort.getID()).exists()&& bScopeSelective){
                                    mcElements.insert(moSubTypeComponent);
                                }
                            }
                        }

                        // Recurses with the used type as the new container, so its own components
                        // are checked against it as the enclosing resource.
                        if (!mcChain.get(moType.getID()).exists()) getElements(mr, moType, mcElements, mcScope, mcExclude, mcChain);
                    }

                }
            }
        }
        mcChain.remove(oComponentType);
    }

    /**
     * Collects the port types of oAgentType whose connected endpoints are owned by oAgent.
     * Example: if port P of a nested resource connects to endpoint Q, and Q's owner is oAgent,
     * then P is added.
     */
    public void getAgentConnectedPoints(MegaObject oAgent, MegaObject oAgentType, MegaCollection mcPorts){

        for (MegaObject moPort:oAgentType.getCollection(rOwnedCommunicationEndPoint, new Object[0])){

            MegaObject oPortType = moPort.getType(null);
            if (IsFromType(oPortType, rCommunicationPort)){

                for (MegaObject mo:oPortType.getCollection(rConnectedEndpointForCP, new Object[0])){

                    MegaObject moTypePort = mo.getType(null);

                    for (MegaObject oRes:moTypePort.getCollection(rOwnerPhysicalResource, new Object[0])){

                        if (oRes.sameID(oAgent.getID())){
                            mcPorts.insert(oPortType);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns every variant reachable from mo through the variation associations, not including mo
     * itself.
     */
    public MegaCollection getSubtypes(MegaObject mo){

        MegaCollection mcSubs = mo.getRoot().getSelection("", new Object[0]);

        getSubtypesRecursive(mo.getRoot(), mo, mcSubs, false);

        return mcSubs;
    }
    /**
     * mcSubs doubles as the visited set, so an object already collected is not expanded again and
     * variation cycles stop. The origin is not inserted at first, so a cycle back to it adds and
     * expands it once more, after which the set stops the walk.
     */
    private void getSubtypesRecursive(MegaRoot mr, MegaObject moOrigin, MegaCollection mcSubs, boolean bVariant){
        if (!mcSubs.get(moOrigin.getID()).exists()){
            if (bVariant) mcSubs.insert(moOrigin);

            for (MegaObject moSubCollection:moOrigin.getCollection("~tXAXOUeI6n90[Varied Side Variation]", new Object[0])){
                for (MegaObject mo:moSubCollection.getCollection("~NWAXSxeI65F0[Variant Object]", new Object[0])){
                    getSubtypesRecursive(mr, mo, mcSubs, true);
                }
            }
        }
    }
    /**
     * Maps a component to the object it uses by taking the first item of the association that fits
     * its kind. It returns null when no kind matches or that association is empty. Agent
     * components are tested with IsSubClass and their result is resolved through getType(null);
     * every other kind needs an exact class match.
     */
    public MegaObject getUsedObjectFromComponent(MegaObject moComponent){
        MegaObject moRelatedObject = null;

        if (IsSubClass(moComponent, "~0tpSyWdEFbeI[Agent Component]")){
            if (moComponent.getCollection("~1ahD6kLeF9(N[Agent Component - Used Agents]", new Object[0]).size()!=0){
                moRelatedObject = moComponent.getCollection("~1ahD6kLeF9(N[Agent Component - Used Agents]", new Object[0]).get(1).getType(null);
            }
        }
        else if (IsFromType(moComponent, "~LfF68l1cAv70[Business Function Component]")){
            if (moComponent.getCollection("~veF6Rt1cAnK0[Business Function Used]", new Object[0]).size()!=0){
                moRelatedObject = moComponent.getCollection("~veF6Rt1cAnK0[Business Function Used]", new Object[0]).get(1);
            }
        }
        else if (IsFromType(moComponent, "~v3p0iJn)9P72[Application Host]")){
            if (moComponent.getCollection("~F2p01On)9LF2[Hosted Application]", new Object[0]).size()!=0){
                moRelatedObject = moComponent.getCollection("~F2p01On)9LF2[Hosted Application]", new Object[0]).get(1);
            }
        }
        else if (IsFromType(moComponent, "~IgzKewM0A101[Physical Asset]")){
            if (moComponent.getCollection("~I5zRt97Y9Pb0[Deployed Resource]", new Object[0]).size()!=0){
                moRelatedObject = moComponent.getCollection("~I5zRt97Y9Pb0[Deployed Resource]", new Object[0]).get(1);
            }
        }
        else if (IsFromType(moComponent, "~X3p0IEn)9fx1[Artifact Component]")){
            if (moComponent.getCollection("~s0p0hHn)9H32[Artifact Used]", new Object[0]).size()!=0){
                moRelatedObject = moComponent.getCollection("~s0p0hHn)9H32[Artifact Used]", new Object[0]).get(1);
            }
        }
        else if (IsFromType(moComponent, "~kgzKivQ0AvW3[Architecture Use]")){
            if (moComponent.getCollection("~I5zRt97Y9Pb0[Deployed Resource]", new Object[0]).size()!=0){
                moRelatedObject = moComponent.getCollection("~I5zRt97Y9Pb0[Deployed Resource]", new Object[0]).get(1);
            }
        }
        else if (IsFromType(moComponent, "~vfzKeyM0AP61[Human Asset]")){
            if (moComponent.getCollection("~I5zRt97Y9Pb0[Deployed Resource]", new Object[0]).size()!=0){
                moRelatedObject = moComponent.getCollection("~I5zRt97Y9Pb0[Deployed Resource]", new Object[0]).get(1);
            }
        }
        else if (IsFromType(moComponent, "~ZQbgk(wyCPG0[Application Component]")){
            if (moComponent.getCollection("~mObg2lxyC171[Application Used]", new Object[0]).size()!=0){
                moRelatedObject = moComponent.getCollection("~mObg2lxyC171[Application Used]", new Object[0]).get(1);
            }
        }
        else if (IsFromType(moComponent, "~G0S2MnG)Bjf0[Org-Unit Component]")){
            if (moComponent.getCollection("~13S2olH)B1w0[Org-Unit Used]", new Object[0]).size()!=0){
                moRelatedObject = moComponent.getCollection("~13S2olH)B1w0[Org-Unit Used]", new Object[0]).get(1);
            }
        }
        else if (IsFromType(moComponent, "~7mDxfCIxBHv9[Database Host]")){
            if (moComponent.getCollection("~(pDxdOJxBDdB[Hosted Database]", new Object[0]).size()!=0){
                moRelatedObject = moComponent.getCollection("~(pDxdOJxBDdB[Hosted Database]", new Object[0]).get(1);
            }
        }
        return moRelatedObject;
    }

    /**
     * Adds the owned components of a container by its kind: agents by subclass test, the rest by
     * exact class, and artifacts from three associations. Any other kind adds nothing.
     */
    public void getComponents(MegaObject moTypeObject, MegaCollection mcComponents){
        if (IsSubClass(moTypeObject, "~r2tIU7zRBvu0[Agent]")){
            mcComponents.insert(moTypeObject.getCollection("~gCVRmFhcF1hZ[Agent - Owned Agent Components]", new Object[0]));
        }
        else if (IsFromType(moTypeObject, "~MrUiM9B5iyM0[Application]")){
            mcComponents.insert(moTypeObject.getCollection("~KQbgBkxyCj01[Owned Application Component]", new Object[0]));
        }
        else if (IsFromType(moTypeObject, "~P2p0eDn)9nv1[Artifact]")){
            mcComponents.insert(moTypeObject.getCollection("~T0p0sJn)9192[Owned Application Host]", new Object[0]));
            mcComponents.insert(moTypeObject.getCollection("~f0p0nEn)9D(1[Owned Artifact Component]", new Object[0]));
            mcComponents.insert(moTypeObject.getCollection("~7mDxkLJxBTJB[Owned Database Host]", new Object[0]));
        }
        else if (IsFromType(moTypeObject, "~Y4zR017Y9560[Resource Architecture]")){
            mcComponents.insert(moTypeObject.getCollection("~H7zR)67Y9zO0[Owned Architecture Element]", new Object[0]));
        }
        else if (IsFromType(moTypeObject, "~irUiO9B5iCO0[Business Function]")){
            mcComponents.insert(moTypeObject.getCollection("~UgF6fo1cALE0[Owned Business Function Component]", new Object[0]));
        }
        else if (IsFromType(moTypeObject, "~QrUiM9B5iCN0[Org-Unit]")){
            mcComponents.insert(moTypeObject.getCollection("~00S2fkH)BXo0[Org-Unit Component]", new Object[0]));
        }
    }
    /**
     * Compares the class of the object's type exactly, so an instance of a subclass of sClassID
     * does not match.
     */
    public boolean IsFromType(MegaObject mo, String sClassID){
        if (mo.getType(null).getClassObject().sameID(sClassID)) return true;
        else return false;
    }
    /**
     * Delegates to the repository's IsSubClassOf function on the type object; the result must be a
     * Boolean for the cast to succeed.
     */
    public boolean IsSubClass(MegaObject mo, String sClassID){
        if (((Boolean)(mo.getType(null).getTypeObject()).invokeFunction("IsSubClassOf", new Object[]{sClassID})).booleanValue()) return true;
        return false;
    }

    /**
     * For each filled cell, builds a small dataset (icon in row 1, path table in row 2), adds it
     * to rc and places a view of it at the cell's address in dIcons.
     */
    private void putIcons(ReportContent rc, MegaRoot mr, Dataset dIcons, List<MatrixPositionChannel> lMatrixIcons){

        // One Image per link kind is shared by every cell.
        Image iChannel = new Image("channel.gif", "");
        Image iDelegation = new Image("delegation.gif", "");

        Iterator<MatrixPositionChannel> iMatrixPositionChannel=lMatrixIcons.iterator();
        while (iMatrixPositionChannel.hasNext()){

            MatrixPositionChannel mpc = iMatrixPositionChannel.next();
            // Null entries and entries typed NoWay are skipped, so those cells stay empty.
            if (mpc!=null && mpc.iType!=ServiceInteractionMatrix.iNoWay){

                Dataset d = new Dataset("");
                Dimension dRow = new Dimension("");
                Dimension dColumn = new Dimension("");

                // Two rows by one column: the icon at "1,1" and the embedded path table at "2,1".
                dRow.setSize(2);
                dColumn.setSize(1);

                d.addDimension(dRow);
                d.addDimension(dColumn);

                if (mpc.iType==ServiceInteractionMatrix.iChannel) d.addItem(iChannel, "1,1");
                else if (mpc.iType==ServiceInteractionMatrix.iDelegation) d.addItem(iDelegation, "1,1");

                if (mpc.iType!=ServiceInteractionMatrix.iNoWay){

                    Dataset dPath = new Dataset("");
                    Dimension dPathRow = new Dimension("");
                    Dimension dPathColumn = new Dimension("");

                    // Three columns: the instance, its class, and the association explored from
                    // it.
                    dPathRow.setSize(mpc.lPathItemArray.size()+1);
                    dPathColumn.setSize(3);

                    dPath.addDimension(dPathRow);
                    dPath.addDimension(dPathColumn);

                    dPathColumn.addItem(new Text("~RvRNDntaCLv0[Analysis - Obtained instance]", true));
                    dPathColumn.addItem(new Text("~pxRNDotaCr(0[Analysis - Instance type]", true));
                    dPathColumn.addItem(new Text("~UwRNultaCvo0[Analysis - Explored association]", true));
                    int i=0;
                    // Each path item takes the next row, from 1 up, in the order the walk appended
                    // it.
                    for (PathItem pi:mpc.lPathItemArray){
                        i++;
                        dPath.addItem(new MegaObjectProperty(pi.omoSource.megaUnnamedField(), "~Z20000000D60[Short Name]"), ""+i+","+1);
                        dPath.addItem(new MegaObjectProperty(pi.omoSource.getClassObject().megaUnnamedField(), "~Z20000000D60[Short Name]"), ""+i+","+2);
                        // Terminal items carry an empty association id, so their third column
                        // stays blank.
                        if (!pi.sMetaAssociationEndId.equals("")) dPath.addItem(new MegaObjectProperty(mr.getCollection("~R20000000k10[MetaAssociationEnd]", new Object[0]).get(pi.sMetaAssociationEndId).megaUnnamedField(), "~Z20000000D60[Short Name]"), ""+i+","+3);
                    }
                    // The path dataset is added to rc, but its view is only embedded as an item of
                    // the cell dataset, not added to the report's view list.
                    View vPath = new View(rc.addDataset(dPath), true, false);
                    vPath.addRenderer("~WCgdfMQqBzc1[table]");

                    d.addItem(vPath, "2,1");
                }

                View v = new View(rc.addDataset(d));
                v.addParameter("borderWidth", "0");
                v.addRenderer("~WCgdfMQqBzc1[table]");

                // Converts the zero-based position to a 1-based "row,column" address; for example
                // x=0, y=2 gives "1,3".
                dIcons.addItem(v, ""+(mpc.x +1)+","+(mpc.y +1));
            }
        }

    }

}
