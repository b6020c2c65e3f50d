/*
 * Builds a report that shows a hierarchy of capability configurations and the resource
 * architectures they use, for the objects passed in by the analysis. getReportContent gathers the
 * selected objects and picks one of two paths, depending on whether the parameter list read into
 * starList is present. On either path it hands a collection to HierarchyReportContent, which fills
 * the shared ReportContent according to the definition built by initHierarchy. Failures are caught
 * and logged through an ErrorLogFormater session that is opened at the start and closed on both
 * the normal and the failing path.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.hierarchy.GlobalHierarchyDefinition;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyDiagram;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyLink;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyProperty;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.ObjectHierarchyDefinition;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CV3CapabilityConfigurationCompositionHierarchy implements AnalysisReportWithContext
{
    /**
     * On an exception, the method returns the content built up to that point rather than null, and
     * the failure is only written to the log session.
     */
    public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> map, Analysis analysis, Object o) {
        // The session is opened before addSessionInfo and any logging, and both exits of the try
        // block close it again.
        ErrorLogFormater eml = new ErrorLogFormater();
        eml.openSession(megaRoot);
        eml.addSessionInfo("Component","(Java) New Analysis Engine: CV3CapabilityConfigurationCompositionHierarchy: getReportContent");
        ReportContent reportContent = new ReportContent("");
        try{
            // init variables
            boolean filterOnDomain = false;
            // Both lists come from the analysis parameter map, where an absent key yields null;
            // for starList, null is what selects the per-capability path below.
            List<AnalysisParameter> starList = map.get("D40EFFB34DB74F52");
            List<AnalysisParameter> objectsList = map.get("529055264DB01245");
            MegaCollection allCapabilities = megaRoot.getSelection("");
            MegaCollection resourcesFiltered = megaRoot.getSelection("~Y4zR017Y9560[Resource Architecture]", "~Z20000000D60[Short Name]");
            // Built once and shared by every HierarchyReportContent created during this call.
            GlobalHierarchyDefinition globalHierarchyDefinition = initHierarchy();
            
            // get objects from parameters
            for (AnalysisParameter analysisParameter : objectsList) {
                // A parameter can carry several values, and each one is cast to MegaObject, so a
                // value of another type ends in the catch block.
                ArrayList currentParam = analysisParameter.getValues();
                for (Object capability : currentParam) {
                    allCapabilities.insert((MegaObject)capability);
                }
            }
            // more than one object selected: each one's name is displayed
            if (allCapabilities.get(2).exists()) {
                filterOnDomain = true;
            }
            // Without starList, each capability gets its own hierarchy, built from the collection
            // reached through All Capability Configurations (EAF).
            if (starList == null) {
                for (Iterator iter = allCapabilities.iterator(); iter.hasNext();) {
                    MegaObject currentObject = (MegaObject)iter.next();
                    if (filterOnDomain) {
                        // The name heading is written only when several capabilities are reported,
                        // so a report on a single capability starts directly with its hierarchy.
                        MegaObjectProperty momp = new MegaObjectProperty(currentObject.megaUnnamedField(), "~Z20000000D60[Short Name]");
                        reportContent.addMegaObject(momp);
                    }
                    MegaCollection objectDefinition = currentObject.getCollection("~tVfNbJMWAfE1[All Capability Configurations (EAF)]", "~Z20000000D60[Short Name]");
                    HierarchyReportContent hierarchyReportContent = 
                            new HierarchyReportContent(megaRoot,globalHierarchyDefinition,reportContent,analysis);
                    // The content returned here is passed into the next iteration's
                    // HierarchyReportContent, so the hierarchies of all capabilities accumulate in
                    // one ReportContent, in iteration order.
                    reportContent= hierarchyReportContent.generateReportContent(objectDefinition, null);
                }
            }
            else {
                // With starList present, the capability names are listed first, each followed by
                // an empty text, and a single hierarchy is then drawn for the supplied resources
                // rather than one per capability.
                if(filterOnDomain){           
                    for (Iterator iter = allCapabilities.iterator(); iter.hasNext();) {
                        MegaObject currentObject = (MegaObject)iter.next();
                        MegaObjectProperty momp = new MegaObjectProperty(currentObject.megaUnnamedField(), "~Z20000000D60[Short Name]");
                        reportContent.addMegaObject(momp);
                        reportContent.addText(new Text("",false));
                    }

                }
                for (AnalysisParameter analysisParameter2 : starList) {
                    ArrayList currentParam2 = analysisParameter2.getValues();
                    for (Object resource : currentParam2) {
                        resourcesFiltered.insert((MegaObject)resource);
                    }
                }
                HierarchyReportContent hierarchyReportContent =
                        new HierarchyReportContent(megaRoot,
                        globalHierarchyDefinition, reportContent, analysis);
                // The resources from starList are passed straight in, instead of a capability's
                // configurations.
                reportContent = hierarchyReportContent.generateReportContent(resourcesFiltered, null);
            }
            eml.closeSession();
        }
        catch(Exception e){
            eml.logMessage("Report generation failed:");
            eml.logMessage(e.toString());
            eml.logError(e);
            eml.closeSession();
        }
        return reportContent;
    }
    
    /**
     * Describes the hierarchy: the intro and empty-case texts, the Configured Capability property
     * shown as a collection filtered on Resource Architecture, and one object definition for
     * Resource Architecture with three links and one diagram.
     */
    private GlobalHierarchyDefinition initHierarchy() {
        GlobalHierarchyDefinition globalHierarchyDefinition = new GlobalHierarchyDefinition();
        globalHierarchyDefinition.setIntroTxt("~0QBmbByiAHc0[Capability Configurations Hierarchy Intro]");
        globalHierarchyDefinition.setNoObjectTxt("~MPBmlDyiAzg0[No capability configurations]");
        globalHierarchyDefinition.setIntroDiagramTxt("~BOBmwGyiATv0[Capability Configurations Hierarchy Diagram]");
        globalHierarchyDefinition.setIntroDiagramsTxt("~LPBm2FyiAfr0[Capability Configurations Hierarchy Diagrams]");
        globalHierarchyDefinition.setNoDiagramTxt("");
        
        HierarchyProperty resources = new HierarchyProperty("~M7zRx47Y9XH0[Configured Capability]");
        resources.setMetaclassFilterField("~Y4zR017Y9560[Resource Architecture]");
        resources.setIsCollection(true);
        globalHierarchyDefinition.addProperties(resources);
        
        // Each block below builds a parent link with its own metaclass filter, then an Owned
        // Architecture Element sublink that receives the parent in its constructor; only the
        // sublink is added to the definition.
        ObjectHierarchyDefinition resource = new ObjectHierarchyDefinition
            ("~Y4zR017Y9560[Resource Architecture]");
        { //Composite Class hierarchy Link
            HierarchyLink compositeClassHierarchy = new HierarchyLink("~7gzKRyQ0ATZ3[Resource Architecture Used]");
            compositeClassHierarchy.setMetaclassFilterId("~Y4zR017Y9560[Resource Architecture]");
            // SubLink of compositeClassHierarchy
            HierarchyLink capabilityConfigurationLayout = 
                    new HierarchyLink("~H7zR)67Y9zO0[Owned Architecture Element]",compositeClassHierarchy);
            // The three sublinks share the same intro and title texts and differ only in their
            // parent link and their metaclass filter.
            capabilityConfigurationLayout.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
            capabilityConfigurationLayout.setTitleTxt("~5Hu41eXv9fb2[Composition]");
            capabilityConfigurationLayout.setMetaclassFilterId("~kgzKivQ0AvW3[Architecture Use]");
            resource.addLink(capabilityConfigurationLayout);
        }
        { //Human Asset Hierarchy Link
            HierarchyLink humanAssetHierarchy = new HierarchyLink("~eezK1(M0AnB1[Deployed Organizational Resource]");
            humanAssetHierarchy.setMetaclassFilterId("~YgzKvyM0Av71[Organizational Resource]");
            //SubLink of humanAssetHierarchy
            HierarchyLink humanLayout = 
                    new HierarchyLink("~H7zR)67Y9zO0[Owned Architecture Element]",humanAssetHierarchy);
            humanLayout.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
            humanLayout.setTitleTxt("~5Hu41eXv9fb2[Composition]");
            humanLayout.setMetaclassFilterId("~vfzKeyM0AP61[Human Asset]");
            resource.addLink(humanLayout);
        }
        { //Software Artifact Hierarchy Link
            HierarchyLink softwareArtifactHierarchy = new HierarchyLink("~SezKuxM0Af31[Deployed Artifact]");
            softwareArtifactHierarchy.setMetaclassFilterId("~P2p0eDn)9nv1[Artifact]");
            // SubLink of softwareArtifactHierarchy
            HierarchyLink softwareArtifactLayout = 
                    new HierarchyLink("~H7zR)67Y9zO0[Owned Architecture Element]",softwareArtifactHierarchy);
            softwareArtifactLayout.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
            softwareArtifactLayout.setTitleTxt("~5Hu41eXv9fb2[Composition]");
            softwareArtifactLayout.setMetaclassFilterId("~IgzKewM0A101[Physical Asset]");
            resource.addLink(softwareArtifactLayout);
        }
        
        { //Initialization of Diagrams
            // This is the only diagram attached to the Resource Architecture definition.
            HierarchyDiagram diagram = new HierarchyDiagram("~5bscErPY9DO0[Description]","CCTD");
            resource.addDiagram(diagram);
        }
        
        // The global definition receives this one object definition and no other.
        globalHierarchyDefinition.addHierarchyDefinition(resource);
        return globalHierarchyDefinition;
    }
}
