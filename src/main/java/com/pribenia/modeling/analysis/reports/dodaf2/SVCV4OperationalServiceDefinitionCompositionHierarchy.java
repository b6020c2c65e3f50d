/*
 * Renders a composition hierarchy of service definitions with their owned outcomes, owned joint
 * actions and their specifications, and a description diagram, plus service operations with their
 * outcomes. getReportContent opens an error log session at the start and closes it in every case.
 * It collects the metamodel parameter objects, then takes roots from one of two sources. Without a
 * context selection, the roots come from each object's root service definition collection. With
 * one, the roots come from the context selection, filtered by getRootObjects. initHierarchy builds
 * one definition shared by every generator, and each generator's output replaces the report.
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
import java.util.List;
import java.util.Map;

public class SVCV4OperationalServiceDefinitionCompositionHierarchy implements AnalysisReportWithContext
{
  public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> params, Analysis analysis, Object engine)
  {
    // An exception inside the try block is logged to this session instead of propagating, so a
    // failed run returns the report as far as it was built.
    ErrorLogFormater __logTool = new ErrorLogFormater();
    __logTool.openSession(megaRoot);
    __logTool.addSessionInfo("Component", "(Java) New Analysis Engine: SVCV4OperationalServiceDefinitionCompositionHierarchy: getReportContent");

    ReportContent report = new ReportContent("");

    try
    {
      boolean doShowSelection = false;
      // A missing context selection entry yields null and selects the first branch below. The
      // metamodel entry is iterated directly.
      List<AnalysisParameter> paramContextSelection = params.get("00ED1B4C4EEB4612");
      List<AnalysisParameter> paramMetamodel = params.get("00ED1B2B4EEB45FA");

      // Both selections serve as containers filled from the parameters further down.
      MegaCollection colRoots = megaRoot.getSelection("", new Object[0]);

      MegaCollection colObjects = megaRoot.getSelection("", new Object[0]);
      megaRoot.getSelection("~6pWx)vU6vq00[Protocol]", new Object[] { "~Z20000000D60[Short Name]" });

      GlobalHierarchyDefinition definition = initHierarchy();

      for (AnalysisParameter param : paramMetamodel)
      {
        for (MegaObject objParam : (ArrayList<MegaObject>) (ArrayList) param.getValues()) {
          colObjects.insert(objParam);
        }
      }
      // show the selected objects only when more than one is selected
      if (colObjects.get(2).exists()) {
        doShowSelection = true;
      }
      // Without a context selection, each metamodel object contributes its root service
      // definitions, and a new generator runs for each object. The report returned by one run is
      // passed into the next generator, so the sections accumulate.
      if (paramContextSelection == null)
      {
        for (MegaObject objParam : colObjects) {

          if (doShowSelection) {
            report.addMegaObject(new MegaObjectProperty(objParam.megaUnnamedField(), "~Z20000000D60[Short Name]"));
          }

          MegaCollection initCol = objParam.getCollection("~kcThNjxpEzgI[Root Service Definition - Operational (Service Viewpoint)]", new Object[] { "~Z20000000D60[Short Name]" });

          HierarchyReportContent generator = new HierarchyReportContent(megaRoot, definition, report, analysis);
          report = generator.generateReportContent(initCol, null);
        }
      } else {
        // Here all selection names are printed first, each followed by an empty text. One
        // generator then covers every validated root.
        if (doShowSelection) {
          for (MegaObject objParam : colObjects) {
            report.addMegaObject(new MegaObjectProperty(objParam.megaUnnamedField(), "~Z20000000D60[Short Name]"));
            report.addText(new Text("", false));
          }
        }

        for (AnalysisParameter param : paramContextSelection) {
          for (MegaObject objValue : (ArrayList<MegaObject>) (ArrayList) param.getValues()) {
            colRoots.insert(objValue);
          }
        }

        // Roots that are reached as owners from another selected root are removed here.
        MegaCollection colFinal = getRootObjects(megaRoot, colRoots);

        HierarchyReportContent generator = new HierarchyReportContent(megaRoot, definition, report, analysis);
        report = generator.generateReportContent(colFinal, null);
      }
    }
    catch (Exception e) {
      __logTool.logMessage("Report generation failed:");
      __logTool.logMessage(e.toString());
      __logTool.logError(e);
    }
    finally {
      __logTool.closeSession();
    }

    return report;
  }

  /**
   * The Protocol definition draws owned outcomes, owned joint actions nested with their joint
   * action specification, and a BPMN-SDD diagram from its description. The Service Operation
   * definition draws only owned outcomes.
   */
  private GlobalHierarchyDefinition initHierarchy()
  {
    GlobalHierarchyDefinition fatherDefinition = new GlobalHierarchyDefinition();
    fatherDefinition.setIntroTxt("~addNEgdnEThE[Service Definition Tree Table]");
    fatherDefinition.setNoObjectTxt("~Gww7xlZmE1IN[No Service Definition]");
    fatherDefinition.setIntroDiagramTxt("~nbdNuhdnEfjE[Service Definition Diagram]");
    fatherDefinition.setIntroDiagramsTxt("~qcdNTidnETlE[Service Definition Diagrams]");

    ObjectHierarchyDefinition dicSysOperationalService = new ObjectHierarchyDefinition("~6pWx)vU6vq00[Protocol]");

    dicSysOperationalService.addLink(new HierarchyLink("~oj1(bn)iEHRI[Owned Outcome]"));
    HierarchyLink nestInst = new HierarchyLink("~j9Wv6wfNB5x1[Joint Action Specification]");
    HierarchyLink jointActionLink = new HierarchyLink("~0gjT7eNNBPG0[Owned Joint Action]", nestInst);
    jointActionLink.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
    jointActionLink.setTitleTxt("~5Hu41eXv9fb2[Composition]");
    dicSysOperationalService.addLink(jointActionLink);
    HierarchyDiagram dicDiagram = new HierarchyDiagram("~kTkgc2xCvaX0[Description]", "BPMN-SDD");
    dicSysOperationalService.addDiagram(dicDiagram);
    fatherDefinition.addHierarchyDefinition(dicSysOperationalService);

    ObjectHierarchyDefinition dicService = new ObjectHierarchyDefinition("~(T1xopk9EnUF[Service Operation]");
    dicService.addLink(new HierarchyLink("~oj1(bn)iEHRI[Owned Outcome]"));
    fatherDefinition.addHierarchyDefinition(dicService);

    return fatherDefinition;
  }

  /**
   * Each root is traced through its specified joint actions to the owners of those service joint
   * actions. A root with no such owner is kept, and so is a root none of whose owners is in
   * colRoots. Example: roots A and B where one of A's joint actions is owned by B. A is dropped,
   * while B is kept unless its own path reaches a root.
   */
  private MegaCollection getRootObjects(MegaRoot megaRoot, MegaCollection colRoots)
  {
    // The result is typed as generic object, so roots of any class can be collected.
    MegaCollection colValidatedRoots = megaRoot.getSelection("~p20000000E30[Generic Object]", new Object[] { "~Z20000000D60[Short Name]" });
    for (MegaObject objRoot : colRoots)
    {
      // The path and its collections are rebuilt for each root, so results never mix between
      // roots.
      MegaCollection colResultPath = megaRoot.getSelection("", new Object[0]);
      ExtractionPath path = new ExtractionPath();
      path.initExtractionPath(megaRoot, null);

      path.addPathItem("~6pWx)vU6vq00[Protocol]", "~i9Wv6wfNB1x1[Specified Joint Action]", true, true);
      path.addPathItem("~XBWv)(fNBj(1[Service Joint Action]", "~)fjT7eNNBLG0[Joint Action Owner]", true, true);

      MegaCollection colInitObject = megaRoot.getSelection("", new Object[0]);
      colInitObject.insert(objRoot);

      colResultPath.insert(path.extractDataFromPath(colInitObject, false));
      boolean testLink = false;

      if (!colResultPath.get(1).exists())
      {
        colValidatedRoots.insert(objRoot);
      } else {
        // keep the root only if none of its owners is itself among the roots
        testLink = true;
        // The loop stops at the first owner found in colRoots by setting testLink to false. Owners
        // absent from colRoots just advance the iteration.
        while ((testLink) && (colResultPath.hasNext())) {
          MegaObject object = colResultPath.next();
          MegaObject id = colRoots.get(object.megaUnnamedField());
          if (!id.exists())
            continue;
          testLink = false;
        }

        if (testLink) {
          colValidatedRoots.insert(objRoot);
        }
      }
    }
    return colValidatedRoots;
  }
}
