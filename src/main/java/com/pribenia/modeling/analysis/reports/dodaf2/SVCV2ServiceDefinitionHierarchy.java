/*
 * Writes a protocol hierarchy report that starts from the programs in one parameter and, when
 * present, from the objects of a second extra-context parameter. initHierarchy builds one
 * GlobalHierarchyDefinition, with sub-protocol and owned interaction links under each protocol,
 * and every HierarchyReportContent in the report uses it. Without extra context, the root service
 * definitions of each program are expanded in turn. With extra context, getRootObjects keeps only
 * the selected objects that have no linked object inside the selection, and one hierarchy is
 * generated from them. Each generation step takes the content built so far and returns it for the
 * next.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.hierarchy.GlobalHierarchyDefinition;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyLink;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.ObjectHierarchyDefinition;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields; the hierarchy definition and all collections are built inside each call.
 */
public class SVCV2ServiceDefinitionHierarchy implements AnalysisReportWithContext {

    /**
     * Returns the content even when generation fails; the context argument is not read.
     */
    public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> params,
            Analysis analysis, Object context) {
        // Opened before the try block so that the finally clause can close the session in every
        // case.
        ErrorLogFormater err = new ErrorLogFormater();
        err.openSession(megaRoot);
        err.addSessionInfo("Component", "(Java) New Analysis Engine: SVCV2ServiceDefinitionHierarchy: getReportContent");

        ReportContent content = new ReportContent("");

        try {
            // This list is null when the caller passed no extra context, and that null selects the
            // per-program branch below.
            final List<AnalysisParameter> extraCtx = params.get("AAF2BC234E425197");
            // The program list; its values fill collPrg.
            final List<AnalysisParameter> params1 = params.get("088D148B4DA84683");

            // Two untyped empty selections: collPrg receives the programs, and collProg receives
            // the extra-context objects that getRootObjects then filters.
            MegaCollection collProg = megaRoot.getSelection("");
            MegaCollection collPrg = megaRoot.getSelection("");
            megaRoot.getSelection(
                    "~6pWx)vU6vq00[Protocol]",
                    "~Z20000000D60[Short Name]");

            // Built once, before either branch, so every generated hierarchy uses the same texts
            // and links.
            GlobalHierarchyDefinition hierarchyDef = this.initHierarchy();

            for (Iterator<AnalysisParameter> it1 = params1.iterator(); it1.hasNext();) {
                final AnalysisParameter param = it1.next();
                for (Iterator<MegaObject> it2 = param.getValues().iterator(); it2.hasNext();) {
                    collPrg.insert((MegaObject) it2.next());
                }
            }

            /* determine if program collection is direct or indirect */
            boolean indirectMode = false;
            // Collections are indexed from 1, so this is true only with two or more programs; with
            // a single program no program names are written.
            if (collPrg.get(2).exists()) {
                indirectMode = true;
            }

            if (extraCtx == null) {
                /* === no extra context: root service definitions of each program === */
                for (Iterator progIt = collPrg.iterator(); progIt.hasNext();) {
                    MegaObject prog = (MegaObject) progIt.next();

                    if (indirectMode) {
                        /* add the program name using megaUnnamedField() */
                        content.addMegaObject(new MegaObjectProperty(prog.megaUnnamedField(),
                                "~Z20000000D60[Short Name]"));
                    }

                    // Only this program's root service definitions are passed in; the protocols
                    // below them are reached through the hierarchy links.
                    final MegaCollection rootServiceDefinitionCollection = prog.getCollection(
                            "~ucThOjxpEXhI[Root Service Definition - System (Service Viewpoint)]",
                            "~Z20000000D60[Short Name]");

                    // Each generator gets the content built so far and returns the content to
                    // keep, so the next program's hierarchy follows this one.
                    ReportContent contentter = new HierarchyReportContent(megaRoot, hierarchyDef,
                            content, analysis).generateReportContent(rootServiceDefinitionCollection, null);

                    // The reassignment carries the result into the next iteration and to the
                    // return value.
                    content = contentter;
                } /* forall programs */
            } else {
                /* === use direct report extra context === */
                if (indirectMode) {
                    // In this branch all program names are written first, each followed by an
                    // empty text, before the single hierarchy.
                    for (Iterator progIt = collPrg.iterator(); progIt.hasNext();) {
                        MegaObject prog = (MegaObject) progIt.next();
                        /* add the program name using megaUnnamedField() */
                        content.addMegaObject(new MegaObjectProperty(prog.megaUnnamedField(),
                                "~Z20000000D60[Short Name]"));
                        /* adding new line after each program */
                        content.addText(new Text("", false));
                    }
                }

                /* use all objects of the extra context */
                for (Iterator<AnalysisParameter> it2 = extraCtx.iterator(); it2.hasNext();) {
                    final AnalysisParameter param = it2.next();
                    // Every value of every extra-context parameter is collected, in parameter
                    // order.
                    for (Iterator<MegaObject> it3 = param.getValues().iterator(); it3.hasNext();) {
                        collProg.insert((MegaObject) it3.next());
                    }
                }

                /* keep only the root objects of the selection */
                final MegaCollection collectionForHierarchy = getRootObjects(megaRoot, collProg);

                // One hierarchy is generated for all root objects of the extra context, however
                // many programs were listed.
                ReportContent contentter = new HierarchyReportContent(megaRoot, hierarchyDef,
                        content, analysis).generateReportContent(collectionForHierarchy, null);
                content = contentter;
            }

        } catch (Exception ex) {
            // The failure is logged, and content keeps whatever the last completed generation step
            // returned.
            err.logMessage("Report generation failed:");
            err.logMessage(ex.toString());
            err.logError(ex);
        } finally {
            err.closeSession();
        }

        return content;
    }

    /**
     * Initialize the hierarchy to process.
     * 
     * @return The initialised hierarchy.
     */
    private GlobalHierarchyDefinition initHierarchy() {
        // These texts apply to the whole hierarchy; the structure under each protocol follows.
        GlobalHierarchyDefinition hierarchyDefinition = new GlobalHierarchyDefinition();

        hierarchyDefinition.setIntroTxt("~Rpxd1piYA9H3[The following table shows the hierarchy of the protocols.]");
        hierarchyDefinition.setNoObjectTxt("~imxdbpiYAzJ3[No protocol has been retrieved in the architecture.]");
        hierarchyDefinition.setIntroDiagramTxt("~PpxdrqiYAjP3[The following diagram shows the protocols hierarchies.]");
        hierarchyDefinition.setIntroDiagramsTxt(
                "~0nxdlriYAXS3[The following diagrams show the protocols hierarchies.]");

        /*** Protocol Hierarchy Definition ***/
        ObjectHierarchyDefinition sdHierarchyDefinition = new ObjectHierarchyDefinition(
                "~6pWx)vU6vq00[Protocol]");
        // Each protocol node shows its sub-protocols through this link.
        sdHierarchyDefinition.addLink(new HierarchyLink("~bTkgc2xCv0X0[Sub-Protocol]"));

        /*** Interactions ***/
        HierarchyLink protocolHiLink = new HierarchyLink(
                "~Jm3zgI)ivWL0[Protocol]");
        // The interaction link is built with the Protocol link as its follow-on, so from a
        // protocol the hierarchy reaches its owned interactions and then the protocol linked to
        // each interaction.
        HierarchyLink ownInteractionHiLink = new HierarchyLink(
                "~6YBMwuQ88b13[Owned Interaction]", protocolHiLink);
        ownInteractionHiLink.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
        ownInteractionHiLink.setTitleTxt("~keRxJvkuBb10[Interaction]");
        sdHierarchyDefinition.addLink(ownInteractionHiLink);

        // The protocol definition is the only object definition registered in this hierarchy.
        hierarchyDefinition.addHierarchyDefinition(sdHierarchyDefinition);

        return hierarchyDefinition;
    }

    /**
     * Keeps each object of programs whose extraction path finds nothing, or finds only objects
     * outside programs. Example: if B's path returns A and A is also in programs, B is dropped and
     * only A can be a root; if A was not selected, B is kept.
     */
    private MegaCollection getRootObjects(MegaRoot megaRoot, MegaCollection programs) {
        // Typed as Generic Object, so the result can hold any kind of selected object.
        MegaCollection rootServiceDefinition = megaRoot.getSelection(
                "~p20000000E30[Generic Object]",
                "~Z20000000D60[Short Name]");

        MegaObject curService;
        MegaObject linkedService;
        MegaCollection structSMltCollResult;
        ExtractionPath services2Programs;
        MegaObject serviceProgram;

        // Each object is tested on its own, and the result keeps the order of programs.
        for (Iterator servicesIt = programs.iterator(); servicesIt.hasNext();) {
            curService = (MegaObject) servicesIt.next();
            // is current service is a root one ?
            structSMltCollResult = megaRoot.getSelection("");

            /* parent protocols and protocols owning the interactions of the current one */
            services2Programs = new ExtractionPath();
            // A new path is built for each object, following parent protocols, then interactions,
            // then their owner protocols.
            services2Programs.initExtractionPath(megaRoot, null);
            services2Programs.addPathItem("~6pWx)vU6vq00[Protocol]",
                    "~aTkgc2xCvyW0[Parent Protocol]", true, true);
            services2Programs.addPathItem("~6pWx)vU6vq00[Protocol]",
                    "~Im3zgI)ivSL0[Interaction]", false, true);
            services2Programs.addPathItem("~Lgyxo)(ivy00[Interaction]",
                    "~BZRvfOEsvu00[Owner Protocol]", true, true);

            // The path is run from a collection holding only the current object.
            MegaCollection curStartingServiceColl = megaRoot.getSelection("");
            curStartingServiceColl.insert(curService);

            // The extracted objects are copied into structSMltCollResult, which the loop below
            // walks with hasNext and next.
            final MegaCollection result = services2Programs.extractDataFromPath(curStartingServiceColl, false);
            structSMltCollResult.insert(result);
            // An empty result means nothing is linked to the object through the path, so it is a
            // root outright.
            if (!structSMltCollResult.get(1).exists()) {
                // no parents and no interactions indicates that this is a top level service
                rootServiceDefinition.insert(curService);
            } else {
                // Stays true until a linked object is found in programs.
                boolean isWithParentService = true;

                // The loop stops at the first linked object that is itself in programs.
                while (isWithParentService && structSMltCollResult.hasNext()) {
                    linkedService = structSMltCollResult.next();
                    // Looks the linked object up in programs by the value megaUnnamedField()
                    // returns; the result does not exist when the object is absent.
                    serviceProgram = programs.get(linkedService.megaUnnamedField());
                    // Linked objects outside the selection do not stop this object from being a
                    // root.
                    if (!serviceProgram.exists()) { // not a current program
                        continue;
                    }
                    // if the linked service is in programs, this service is not a root one
                    isWithParentService = false;
                }

                // no linked service among the selected ones: root service
                if (isWithParentService) {
                    // Every linked object lay outside programs, so this object is a root of the
                    // selection.
                    rootServiceDefinition.insert(curService);
                }
            }

        }
        // May be empty when every selected object is linked to another selected object.
        return rootServiceDefinition;
    }
}
