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
  /**
   * Writes the composition hierarchy of resource architectures. The second parameter list is
   * required. The first list, when present, replaces the roots of each architecture with the
   * selected resource architectures.
   */
  public ReportContent getReportContent(MegaRoot paramMegaRoot, Map<String, List<AnalysisParameter>> paramMap, Analysis paramAnalysis, Object paramObject)
  {
    ErrorLogFormater localErrorLogFormater = new ErrorLogFormater();
    localErrorLogFormater.openSession(paramMegaRoot);
    localErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: SV1ResourceArchitectureCompositionHierarchy: getReportContent");
    ReportContent localReportContent = new ReportContent("");

    try {
      boolean localSeveralArchitectures = false;
      List localList1 = (List)paramMap.get("EB9FF4ED4DAB9440");
      List localList2 = (List)paramMap.get("EE4706ED4DA8385D");

      MegaCollection localResourceArchitectures = paramMegaRoot.getSelection("", new Object[0]);
      MegaCollection localArchitectures = paramMegaRoot.getSelection("", new Object[0]);
      paramMegaRoot.getSelection("~Y4zR017Y9560[Resource Architecture]", new Object[]{"~Z20000000D60[Short Name]" });

      GlobalHierarchyDefinition localGlobalHierarchyDefinition = initHierarchy();

      for (Iterator localIterator = localList2.iterator(); localIterator.hasNext(); ) 
      {
        AnalysisParameter localParameter = (AnalysisParameter)localIterator.next();

        for (MegaObject localMegaObject2 : localParameter.getValues()) 
        {
          localArchitectures.insert(localMegaObject2);
        }
      }
    

      // More than one architecture: each architecture name is written in the report
      if (localArchitectures.get(2).exists()) 
      {
        // A single architecture gets no name heading; only this flag turns headings on.
        localSeveralArchitectures = true;
      }

      // With no selection, each architecture's root resource architectures get their own
      // hierarchy, preceded by its name when there are several.
      if (localList1 == null)
      {
        Iterator localIterator = localArchitectures.iterator(); 
        while (localIterator.hasNext())
        {
          MegaObject localArchitecture = (MegaObject)localIterator.next();

          if (localSeveralArchitectures)
          {
            localReportContent.addMegaObject(new MegaObjectProperty(localArchitecture.megaUnnamedField(), "~Z20000000D60[Short Name]"));
          }

          MegaCollection localRootArchitectures = localArchitecture.getCollection("~yE(RKcNY9T81[Root Resource Architectures (EAF)]", new Object[]{ "~Z20000000D60[Short Name]" });

          // The returned content is passed into the next iteration, so each architecture's
          // hierarchy is appended after the previous one.
          localReportContent = new HierarchyReportContent(paramMegaRoot, localGlobalHierarchyDefinition, localReportContent, paramAnalysis).generateReportContent(localRootArchitectures, null);
        }
      }
      else
      {
        // In this mode all names come first, each followed by an empty text, and a single shared
        // hierarchy follows them.
        if (localSeveralArchitectures) 
        {
          for (Iterator localIterator = localArchitectures.iterator(); localIterator.hasNext(); ) 
          {
            MegaObject localArchitecture = (MegaObject)localIterator.next();
            localReportContent.addMegaObject(new MegaObjectProperty(localArchitecture.megaUnnamedField(), "~Z20000000D60[Short Name]"));
            localReportContent.addText(new Text("", false));
          }

        }

        for (Iterator localIterator = localList1.iterator(); localIterator.hasNext(); ) 
        {
          AnalysisParameter localParameter = (AnalysisParameter)localIterator.next();

          for (MegaObject localMegaObject1 : localParameter.getValues()) 
          {
            localResourceArchitectures.insert(localMegaObject1);
          }
        }
      

        // Only roots are passed. Architectures used by another selected one are then reached
        // through the Resource Architecture Used link instead of also appearing at the top.
        MegaCollection localRootObjects = getRootObjects(paramMegaRoot, localResourceArchitectures);
        localReportContent = new HierarchyReportContent(paramMegaRoot, localGlobalHierarchyDefinition, localReportContent, paramAnalysis).generateReportContent(localRootObjects, null);
      }
    }
    catch (Exception localException)
    {
      localErrorLogFormater.logMessage("Report generation failed:");
      localErrorLogFormater.logMessage(localException.toString());
      localErrorLogFormater.logError(localException);
    } finally {
      localErrorLogFormater.closeSession();
    }

    return localReportContent;
  }

  /**
   * Defines one node type, Resource Architecture, with three children. Each child goes through
   * Owned Architecture Element, filtered to Architecture Use, Human Asset or Physical Asset. It
   * then follows one more link to the used architecture, the deployed organizational resource or
   * the deployed artifact. Each node also gets its Description diagram.
   */
  private GlobalHierarchyDefinition initHierarchy()
  {
    GlobalHierarchyDefinition localDefinition = new GlobalHierarchyDefinition();
    localDefinition.setIntroTxt("~Eo(VznvcA9n4[The following table shows the structure of the resource architectures.]");
    localDefinition.setNoObjectTxt("~lp(VaovcAnq4[No resource architecture has been retrieved in the architecture.]");
    localDefinition.setIntroDiagramTxt("~)m(V8pvcAXt4[The following diagram shows the resource architectures.]");
    localDefinition.setIntroDiagramsTxt("~To(VhpvcADx4[The following diagrams show the resource architectures.]");

    ObjectHierarchyDefinition localObjectDefinition = new ObjectHierarchyDefinition("~Y4zR017Y9560[Resource Architecture]");

    HierarchyLink localUsedArchitectureLink = new HierarchyLink("~7gzKRyQ0ATZ3[Resource Architecture Used]");
    localUsedArchitectureLink.setMetaclassFilterId("~Y4zR017Y9560[Resource Architecture]"); 
    
    // The second constructor argument chains the links: Owned Architecture Element is followed
    // first, then the link passed in, and each step has its own metaclass filter.
    HierarchyLink localUseLink = new HierarchyLink("~H7zR)67Y9zO0[Owned Architecture Element]", localUsedArchitectureLink);
    localUseLink.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
    localUseLink.setTitleTxt("~5Hu41eXv9fb2[Composition]");
    localUseLink.setMetaclassFilterId("~kgzKivQ0AvW3[Architecture Use]");
    localObjectDefinition.addLink(localUseLink);

    HierarchyLink localOrganizationalResourceLink = new HierarchyLink("~eezK1(M0AnB1[Deployed Organizational Resource]");
    localOrganizationalResourceLink.setMetaclassFilterId("~YgzKvyM0Av71[Organizational Resource]");
    HierarchyLink localHumanAssetLink = new HierarchyLink("~H7zR)67Y9zO0[Owned Architecture Element]", localOrganizationalResourceLink);
    localHumanAssetLink.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
    localHumanAssetLink.setTitleTxt("~5Hu41eXv9fb2[Composition]");
    localHumanAssetLink.setMetaclassFilterId("~vfzKeyM0AP61[Human Asset]");
    localObjectDefinition.addLink(localHumanAssetLink);

    HierarchyLink localArtifactLink = new HierarchyLink("~SezKuxM0Af31[Deployed Artifact]");
    localArtifactLink.setMetaclassFilterId("~P2p0eDn)9nv1[Artifact]");
    HierarchyLink localPhysicalAssetLink = new HierarchyLink("~H7zR)67Y9zO0[Owned Architecture Element]", localArtifactLink);
    localPhysicalAssetLink.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
    localPhysicalAssetLink.setTitleTxt("~5Hu41eXv9fb2[Composition]");
    localPhysicalAssetLink.setMetaclassFilterId("~IgzKewM0A101[Physical Asset]");
    localObjectDefinition.addLink(localPhysicalAssetLink);

    localObjectDefinition.addDiagram(new HierarchyDiagram("~5bscErPY9DO0[Description]", "CCTD"));

    localDefinition.addHierarchyDefinition(localObjectDefinition);

    return localDefinition;
  }

  // Keeps the resource architectures that are not used by another resource architecture of the collection
  private MegaCollection getRootObjects(MegaRoot paramMegaRoot, MegaCollection paramMegaCollection)
  {
    MegaCollection localMegaCollection = paramMegaRoot.getSelection("~p20000000E30[Generic Object]", new Object[]{ "~Z20000000D60[Short Name]" });

    for (Iterator localIterator = paramMegaCollection.iterator(); localIterator.hasNext(); )
    {
      MegaObject localMegaObject = (MegaObject)localIterator.next();

      MegaCollection localMegaCollection1 = paramMegaRoot.getSelection("", new Object[0]);

      // The path runs from a Resource Architecture to its Architecture Uses, then to the owners of
      // those uses, giving the elements that use the architecture.
      ExtractionPath localExtractionPath = new ExtractionPath();
      localExtractionPath.initExtractionPath(paramMegaRoot, null);
      localExtractionPath.addPathItem("~Y4zR017Y9560[Resource Architecture]", "~6gzKRyQ0APZ3[Architecture Use]", true, true);
      localExtractionPath.addPathItem("~kgzKivQ0AvW3[Architecture Use]", "~G7zR)67Y9vO0[Architecture Element Owner]", true, true);

      MegaCollection localMegaCollection2 = paramMegaRoot.getSelection("", new Object[0]);
      // The path is applied to a one-item collection, so the result holds only this object's
      // users.
      localMegaCollection2.insert(localMegaObject);

      localMegaCollection1.insert(localExtractionPath.extractDataFromPath(localMegaCollection2, false));
      // An object with no user at all is a root.
      if (!localMegaCollection1.get(1).exists())
      {
        localMegaCollection.insert(localMegaObject);
      }
      else
      {
        int localIsRoot = 1;

        // Only a user that is itself in the input disqualifies the object. Example: A uses B. With
        // both selected, only A is a root; with only B selected, B is a root.
        while ((localIsRoot != 0) && (localMegaCollection1.hasNext()))
        {
          MegaObject localMegaObject2 = localMegaCollection1.next();

          // Membership is tested by looking up the user's identifier in the input collection.
          if (paramMegaCollection.get(localMegaObject2.megaUnnamedField()).exists())
          {
            localIsRoot = 0;
          }
        }

        if (localIsRoot != 0)
        {
          localMegaCollection.insert(localMegaObject);
        }
      }
    }
    return localMegaCollection;
  }
}
