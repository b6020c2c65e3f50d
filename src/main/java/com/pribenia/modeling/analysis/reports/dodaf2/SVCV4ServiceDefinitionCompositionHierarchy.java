/*
 * Builds a hierarchy report of service definitions for the architectural descriptions given in the
 * parameters, and logs failures through an error-log session. getReportContent takes one of two
 * paths. Without the list stored under the first key, it renders, for each description, the
 * definitions reached through that description's root service definition collection. With that
 * list, it merges the selected definitions, keeps only the roots through getRootObjects and
 * renders them once. initHierarchy fixes the links and diagrams each node type expands into, and
 * the content built so far is returned even after an exception.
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

public class SVCV4ServiceDefinitionCompositionHierarchy
  implements AnalysisReportWithContext
{
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context)
  {
    // The session opened here is closed both at the end of the try and in the catch block, so any
    // new exit from the try must close it as well.
    ErrorLogFormater errorLogFormater = new ErrorLogFormater();
    errorLogFormater.openSession(root);
    errorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: SVCV4ServiceDefinitionCompositionHierarchy: getReportContent");

    ReportContent reportContent = new ReportContent("");
    try
    {
      boolean bSeparator = false;
      // Optional list of selected service definitions; a null here selects the per-description
      // path below.
      List lPortalList = (List)parameters.get("5E7975974EC63A47");
      // This entry must be present: the for-each below throws on a missing entry, the catch logs
      // the exception, and the content is returned with nothing added.
      List<AnalysisParameter> lArchDesList = parameters.get("088D15214DA84726");
      MegaCollection omcServDef = root.getSelection("", new Object[0]);
      MegaCollection omcArchDes = root.getSelection("", new Object[0]);
      root.getSelection("~6pWx)vU6vq00[Protocol]", new Object[] { "~Z20000000D60[Short Name]" });
      GlobalHierarchyDefinition globalDefinition = initHierarchy();

      for (AnalysisParameter archDesParameter : lArchDesList)
      {
        for (MegaObject archDes : archDesParameter.getValues())
        {
          omcArchDes.insert(archDes);
        }
      }

      // Each architectural description gets its own heading only when more than one is selected
      if (omcArchDes.get(2).exists()) {
        bSeparator = true;
      }
      if (null == lPortalList)
      {
        Iterator archDesIterator = omcArchDes.iterator();
        while (archDesIterator.hasNext())
        {
          MegaObject archDes = (MegaObject)archDesIterator.next();
          if (bSeparator)
          {
            reportContent.addMegaObject(new MegaObjectProperty(archDes.megaUnnamedField(), "~Z20000000D60[Short Name]"));
          }
          // The collection is replaced for each description, so each hierarchy covers only that
          // description's root service definitions.
          omcServDef = archDes.getCollection("~ucThOjxpEXhI[Root Service Definition - System (Service Viewpoint)]", new Object[] { "~Z20000000D60[Short Name]" });
          HierarchyReportContent hierarchyReportContent = new HierarchyReportContent(root, globalDefinition, reportContent, analysis);
          // The current content is passed in and replaced by the returned one, so the next
          // description's heading and hierarchy build on this result.
          reportContent = hierarchyReportContent.generateReportContent(omcServDef, null);
        }
      }
      else
      {
        Iterator iterator;
        // With several descriptions, all their names are listed first, each followed by an empty
        // text, and one hierarchy follows for the merged selection.
        if (bSeparator)
        {
          iterator = omcArchDes.iterator();
          while (iterator.hasNext())
          {
            MegaObject archDes = (MegaObject)iterator.next();
            reportContent.addMegaObject(new MegaObjectProperty(archDes.megaUnnamedField(), "~Z20000000D60[Short Name]"));
            reportContent.addText(new Text("", false));
          }

        }

        iterator = lPortalList.iterator();
        while (iterator.hasNext())
        {
          AnalysisParameter portalParameter = (AnalysisParameter)iterator.next();
          for (MegaObject servDef : portalParameter.getValues()) {
            omcServDef.insert(servDef);
          }
        }
        // Keeps only the selected definitions that no other selected definition owns through a
        // joint action, and only these are handed to the hierarchy as its starting objects.
        omcServDef = getRootObjects(root, omcServDef);

        HierarchyReportContent hierarchyReportContent = new HierarchyReportContent(root, globalDefinition, reportContent, analysis);
        reportContent = hierarchyReportContent.generateReportContent(omcServDef, null);
      }
      errorLogFormater.closeSession();
    }
    catch (Exception exception)
    {
      errorLogFormater.logMessage("Report generation failed:");
      errorLogFormater.logMessage(exception.toString());
      errorLogFormater.logError(exception);
      errorLogFormater.closeSession();
    }
    // Also returned after a failure, holding whatever was added before the exception.
    return reportContent;
  }

  /**
   * Report texts come first. For the Protocol type the tree follows an Owned Outcome link, then an
   * Owned Joint Action link combined with Joint Action Specification, which has its own intro and
   * title, and then a Description diagram tagged "BPMN-SDD". For Service Operation it follows only
   * an Owned Outcome link.
   */
  private GlobalHierarchyDefinition initHierarchy()
  {
    GlobalHierarchyDefinition globalDefinition = new GlobalHierarchyDefinition();
    globalDefinition.setIntroTxt("~addNEgdnEThE[Service Definition Tree Table]");
    globalDefinition.setNoObjectTxt("~Gww7xlZmE1IN[No Service Definition]");
    globalDefinition.setIntroDiagramTxt("~nbdNuhdnEfjE[Service Definition Diagram]");
    globalDefinition.setIntroDiagramsTxt("~qcdNTidnETlE[Service Definition Diagrams]");

    ObjectHierarchyDefinition objectDefinition = new ObjectHierarchyDefinition("~6pWx)vU6vq00[Protocol]");
    HierarchyLink link = new HierarchyLink("~oj1(bn)iEHRI[Owned Outcome]");
    objectDefinition.addLink(link);

    link = new HierarchyLink("~j9Wv6wfNB5x1[Joint Action Specification]");
    HierarchyLink indirectLink = new HierarchyLink("~0gjT7eNNBPG0[Owned Joint Action]", link);
    indirectLink.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
    indirectLink.setTitleTxt("~5Hu41eXv9fb2[Composition]");
    objectDefinition.addLink(indirectLink);

    HierarchyDiagram diagram = new HierarchyDiagram("~kTkgc2xCvaX0[Description]", "BPMN-SDD");
    objectDefinition.addDiagram(diagram);
    globalDefinition.addHierarchyDefinition(objectDefinition);

    objectDefinition = new ObjectHierarchyDefinition("~(T1xopk9EnUF[Service Operation]");

    link = new HierarchyLink("~oj1(bn)iEHRI[Owned Outcome]");
    objectDefinition.addLink(link);
    globalDefinition.addHierarchyDefinition(objectDefinition);

    return globalDefinition;
  }

  // Keeps the service definitions that are not used as a joint action by another service definition of the collection
  private MegaCollection getRootObjects(MegaRoot root, MegaCollection servDefs)
  {
    MegaCollection omcServDef = root.getSelection("~p20000000E30[Generic Object]", new Object[] { "~Z20000000D60[Short Name]" });
    Iterator iterator = servDefs.iterator();
    while (iterator.hasNext())
    {
      MegaObject servDef = (MegaObject)iterator.next();
      // Created fresh for each definition, so owners found for an earlier definition do not affect
      // this test.
      MegaCollection owners = root.getSelection("", new Object[0]);
      // Path from a definition through the joint actions it specifies to the definitions that own
      // those joint actions.
      ExtractionPath path = new ExtractionPath();
      path.initExtractionPath(root, null);
      path.addPathItem("~6pWx)vU6vq00[Protocol]", "~i9Wv6wfNB1x1[Specified Joint Action]", true, true);
      path.addPathItem("~XBWv)(fNBj(1[Service Joint Action]", "~)fjT7eNNBLG0[Joint Action Owner]", true, true);
      MegaCollection omcTest = root.getSelection("", new Object[0]);
      omcTest.insert(servDef);
      owners.insert(path.extractDataFromPath(omcTest, false));
      // No owner at all means no definition uses this one, so it is a root.
      if (!owners.get(1).exists()) {
        omcServDef.insert(servDef);
      }
      else {
        boolean check = true;
        // Stops at the first owner that is also in servDefs. Example: A owns a joint action that B
        // specifies; selecting A and B keeps only A, while selecting B alone keeps B, because A is
        // not in servDefs.
        for (; (check) && (owners.hasNext()); ) {
          MegaObject owner = owners.next();
          if (servDefs.get(owner.megaUnnamedField()).exists()) check = false;
        }
        if (check) omcServDef.insert(servDef);
      }
    }
    return omcServDef;
  }
}
