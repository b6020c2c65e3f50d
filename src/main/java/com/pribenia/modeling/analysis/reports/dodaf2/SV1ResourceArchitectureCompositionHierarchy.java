/*
 * Builds a composition hierarchy report for resource architectures by running
 * HierarchyReportContent with the definition from initHierarchy. Without explicit resource
 * architectures, each architecture's root resource architectures are used as starting points. With
 * explicit ones, getRootObjects first drops every selected resource architecture that is used by
 * another selected one. When at least two architectures are given, their short names are written
 * into the report. Errors are logged, the log session is always closed, and the content built so
 * far is returned.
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
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyDiagram;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyLink;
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

public class SV1ResourceArchitectureCompositionHierarchy
  implements AnalysisReportWithContext
{
  public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object userData)
  {
    ErrorLogFormater errorLogFormater = new ErrorLogFormater();
    errorLogFormater.openSession(megaRoot);
    errorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: SV1ResourceArchitectureCompositionHierarchy: getReportContent");
    ReportContent reportContent = new ReportContent("");

    try {
      boolean severalArchitectures = false;
      List resourceArchitectureParameters = (List)parameters.get("EB9FF4ED4DAB9440");
      List architectureParameters = (List)parameters.get("EE4706ED4DA8385D");

      MegaCollection resourceArchitectures = megaRoot.getSelection("", new Object[0]);
      MegaCollection architectures = megaRoot.getSelection("", new Object[0]);
      megaRoot.getSelection("~Y4zR017Y9560[Resource Architecture]", new Object[]{"~Z20000000D60[Short Name]" });

      // The definition is built once and shared by every generation pass below.
      GlobalHierarchyDefinition hierarchyDefinition = initHierarchy();

      for (Iterator parameterIterator = architectureParameters.iterator(); parameterIterator.hasNext(); ) 
      {
        AnalysisParameter parameter = (AnalysisParameter)parameterIterator.next();

        for (MegaObject architecture : parameter.getValues()) 
        {
          architectures.insert(architecture);
        }
      }
    

      // More than one architecture: each architecture name is written in the report
      if (architectures.get(2).exists()) 
      {
        severalArchitectures = true;
      }

      if (resourceArchitectureParameters == null)
      {
        // Each architecture gets its own generation pass, so its name, when written, comes right
        // before its own hierarchy.
        Iterator architectureIterator = architectures.iterator(); 
        while (architectureIterator.hasNext())
        {
          MegaObject architecture = (MegaObject)architectureIterator.next();

          if (severalArchitectures)
          {
            reportContent.addMegaObject(new MegaObjectProperty(architecture.megaUnnamedField(), "~Z20000000D60[Short Name]"));
          }

          MegaCollection rootArchitectures = architecture.getCollection("~yE(RKcNY9T81[Root Resource Architectures (EAF)]", new Object[]{ "~Z20000000D60[Short Name]" });

          // The current content is passed in and replaced by the returned content, so each pass
          // builds on what earlier passes produced.
          reportContent = new HierarchyReportContent(megaRoot, hierarchyDefinition, reportContent, analysis).generateReportContent(rootArchitectures, null);
        }
      }
      else
      {
        // In the explicit case a single hierarchy covers all chosen resource architectures, so
        // every architecture name is written first, each followed by an empty text.
        if (severalArchitectures) 
        {
          for (Iterator architectureIterator = architectures.iterator(); architectureIterator.hasNext(); ) 
          {
            MegaObject architecture = (MegaObject)architectureIterator.next();
            reportContent.addMegaObject(new MegaObjectProperty(architecture.megaUnnamedField(), "~Z20000000D60[Short Name]"));
            reportContent.addText(new Text("", false));
          }

        }

        for (Iterator parameterIterator = resourceArchitectureParameters.iterator(); parameterIterator.hasNext(); ) 
        {
          AnalysisParameter parameter = (AnalysisParameter)parameterIterator.next();

          for (MegaObject resourceArchitecture : parameter.getValues()) 
          {
            resourceArchitectures.insert(resourceArchitecture);
          }
        }
      

        // Only resource architectures not used by another selected one start a hierarchy; the used
        // ones can then appear beneath their users through the composition links.
        MegaCollection rootObjects = getRootObjects(megaRoot, resourceArchitectures);
        reportContent = new HierarchyReportContent(megaRoot, hierarchyDefinition, reportContent, analysis).generateReportContent(rootObjects, null);
      }
    }
    catch (Exception exception)
    {
      errorLogFormater.logMessage("Report generation failed:");
      errorLogFormater.logMessage(exception.toString());
      errorLogFormater.logError(exception);
    } finally {
      errorLogFormater.closeSession();
    }

    return reportContent;
  }

  /**
   * The definition has intro and empty-result texts, one object definition for resource
   * architectures, and three composition links with the same shape. Each link goes through Owned
   * Architecture Element filtered to a use metaclass (Architecture Use, Human Asset or Physical
   * Asset). A nested link then reaches the target (the used resource architecture, the
   * organizational resource or the artifact). A Description diagram is also attached.
   */
  private GlobalHierarchyDefinition initHierarchy()
  {
    GlobalHierarchyDefinition definition = new GlobalHierarchyDefinition();
    definition.setIntroTxt("~Eo(VznvcA9n4[The following table shows the structure of the resource architectures.]");
    definition.setNoObjectTxt("~lp(VaovcAnq4[No resource architecture has been retrieved in the architecture.]");
    definition.setIntroDiagramTxt("~)m(V8pvcAXt4[The following diagram shows the resource architectures.]");
    definition.setIntroDiagramsTxt("~To(VhpvcADx4[The following diagrams show the resource architectures.]");

    ObjectHierarchyDefinition objectDefinition = new ObjectHierarchyDefinition("~Y4zR017Y9560[Resource Architecture]");

    // The inner link is built first because the outer link's constructor takes it as its next
    // step.
    HierarchyLink usedArchitectureLink = new HierarchyLink("~7gzKRyQ0ATZ3[Resource Architecture Used]");
    usedArchitectureLink.setMetaclassFilterId("~Y4zR017Y9560[Resource Architecture]"); 
    
    // First step: owned elements that are Architecture Use. Second step: the resource architecture
    // each use refers to.
    HierarchyLink useLink = new HierarchyLink("~H7zR)67Y9zO0[Owned Architecture Element]", usedArchitectureLink);
    useLink.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
    useLink.setTitleTxt("~5Hu41eXv9fb2[Composition]");
    useLink.setMetaclassFilterId("~kgzKivQ0AvW3[Architecture Use]");
    objectDefinition.addLink(useLink);

    HierarchyLink organizationalResourceLink = new HierarchyLink("~eezK1(M0AnB1[Deployed Organizational Resource]");
    organizationalResourceLink.setMetaclassFilterId("~YgzKvyM0Av71[Organizational Resource]");
    HierarchyLink humanAssetLink = new HierarchyLink("~H7zR)67Y9zO0[Owned Architecture Element]", organizationalResourceLink);
    humanAssetLink.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
    humanAssetLink.setTitleTxt("~5Hu41eXv9fb2[Composition]");
    humanAssetLink.setMetaclassFilterId("~vfzKeyM0AP61[Human Asset]");
    objectDefinition.addLink(humanAssetLink);

    HierarchyLink artifactLink = new HierarchyLink("~SezKuxM0Af31[Deployed Artifact]");
    artifactLink.setMetaclassFilterId("~P2p0eDn)9nv1[Artifact]");
    HierarchyLink physicalAssetLink = new HierarchyLink("~H7zR)67Y9zO0[Owned Architecture Element]", artifactLink);
    physicalAssetLink.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
    physicalAssetLink.setTitleTxt("~5Hu41eXv9fb2[Composition]");
    physicalAssetLink.setMetaclassFilterId("~IgzKewM0A101[Physical Asset]");
    objectDefinition.addLink(physicalAssetLink);

    // The object definition must be complete before it is added to the global definition returned
    // below.
    objectDefinition.addDiagram(new HierarchyDiagram("~5bscErPY9DO0[Description]", "CCTD"));

    definition.addHierarchyDefinition(objectDefinition);

    return definition;
  }

  // Keeps the resource architectures that are not used by another resource architecture of the collection
  private MegaCollection getRootObjects(MegaRoot megaRoot, MegaCollection resourceArchitectures)
  {
    // The result starts as a Generic Object selection so that the resource architectures that
    // qualify can be inserted into it.
    MegaCollection rootObjects = megaRoot.getSelection("~p20000000E30[Generic Object]", new Object[]{ "~Z20000000D60[Short Name]" });

    for (Iterator resourceArchitectureIterator = resourceArchitectures.iterator(); resourceArchitectureIterator.hasNext(); )
    {
      MegaObject resourceArchitecture = (MegaObject)resourceArchitectureIterator.next();

      MegaCollection users = megaRoot.getSelection("", new Object[0]);

      // The path goes from a resource architecture to its Architecture Use objects and then to
      // their owners, which gives the objects that use it. The path is rebuilt for each resource
      // architecture.
      ExtractionPath extractionPath = new ExtractionPath();
      extractionPath.initExtractionPath(megaRoot, null);
      extractionPath.addPathItem("~Y4zR017Y9560[Resource Architecture]", "~6gzKRyQ0APZ3[Architecture Use]", true, true);
      extractionPath.addPathItem("~kgzKivQ0AvW3[Architecture Use]", "~G7zR)67Y9vO0[Architecture Element Owner]", true, true);

      // The extraction takes a collection, so the single object is wrapped in one.
      MegaCollection singleObject = megaRoot.getSelection("", new Object[0]);
      singleObject.insert(resourceArchitecture);

      users.insert(extractionPath.extractDataFromPath(singleObject, false));
      // A resource architecture with no user at all is a root straight away.
      if (!users.get(1).exists())
      {
        rootObjects.insert(resourceArchitecture);
      }
      else
      {
        // The flag stays 1 until a user is found inside the input set; the loop stops at the first
        // such user.
        int isRoot = 1;

        while ((isRoot != 0) && (users.hasNext()))
        {
          MegaObject user = users.next();

          // The lookup by identifier in the input collection tells whether the user was itself
          // selected. If A is used by B and both are selected, A is not a root; if A is used only
          // by an unselected C, A stays a root.
          if (resourceArchitectures.get(user.megaUnnamedField()).exists())
          {
            isRoot = 0;
          }
        }

        if (isRoot != 0)
        {
          rootObjects.insert(resourceArchitecture);
        }
      }
    }
    return rootObjects;
  }
}
