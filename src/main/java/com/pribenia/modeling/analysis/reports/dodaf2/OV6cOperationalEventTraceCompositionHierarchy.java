/*
 * Builds an organizational process hierarchy report for the main objects passed under one
 * parameter key. Without the organizational-process parameter, each main object's root
 * organizational processes are expanded through the hierarchy definition. With it, the passed
 * processes of that type are reduced to those not reached from another passed process, and one
 * hierarchy is generated from them. initHierarchy sets which links are followed from processes and
 * operations. Errors are logged in a session that is opened first and closed in finally, so the
 * report built so far is still returned.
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

public class OV6cOperationalEventTraceCompositionHierarchy implements AnalysisReportWithContext {
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis,
      Object owner) {

    // The log session stays open across the whole try block and is closed in finally, even on
    // failure.
    ErrorLogFormater u_logger = new ErrorLogFormater();
    u_logger.openSession(root);
    u_logger.addSessionInfo("Component", "(Java) New Analysis Engine: OV6cOperationalEventTraceCompositionHierarchy: getReportContent");

    ReportContent report = new ReportContent("");
    try {
      int showShortName = 0;
      
      // Parameters are looked up by fixed keys; a missing key gives null, which is how the branch
      // below detects that no processes were passed.
      List<AnalysisParameter> organizationalProcessParams = parameters.get("D325BCC34DBF44C7");
      List<AnalysisParameter> mainParams = parameters.get("42E945A74DB140CC");
      
      MegaCollection coll_organziationalProcesses = root.getSelection("", new Object[] {});      
      MegaCollection coll_Main = root.getSelection("", new Object[] {});
      
      root.getSelection("", new Object[] {"~Z20000000D60[Short Name]"});

      GlobalHierarchyDefinition hg = initHierarchy();

      // The main parameter list is read directly, so if it is absent the exception is caught below
      // and the report returned has no content.
      for (Iterator<AnalysisParameter> iterator = mainParams.iterator(); iterator.hasNext();) {
        final AnalysisParameter param = iterator.next();
        final ArrayList<MegaObject> paramObjects = (ArrayList<MegaObject>) (ArrayList) param.getValues();
        
        for (MegaObject megaObject : paramObjects)
          coll_Main.insert(megaObject);
      }

      // show the names only when more than one main object is selected
      if(coll_Main.get(2).exists())
        showShortName=1;
      
      
      // Without process parameters, the hierarchy starts from each main object's root processes.
      if(organizationalProcessParams == null){

        for (Iterator it = coll_Main.iterator(); it.hasNext();) {
          MegaObject o_main = (MegaObject)(it.next());
          
          if(showShortName==1)
            report.addMegaObject(new MegaObjectProperty(o_main.megaUnnamedField(),"~Z20000000D60[Short Name]"));
        
          MegaCollection coll_processes = o_main.getCollection("~QChnvbCfAvs0[Root Organizational Processes (EAF)]", new Object[] {"~Z20000000D60[Short Name]"});
          
          // HierarchyReportContent gets the current report and its result replaces it, so content
          // builds up across main objects.
          report = (new HierarchyReportContent(root, hg, report, analysis)).generateReportContent(coll_processes, null);
        }

      }else{
        // Names are written first, each followed by an empty text, and one hierarchy is then
        // written for all of them.
        if(showShortName==1){
          for (Iterator it = coll_Main.iterator(); it.hasNext();) {
            MegaObject o_main = (MegaObject)(it.next());
            report.addMegaObject(new MegaObjectProperty(o_main.megaUnnamedField(),"~Z20000000D60[Short Name]"));
            report.addText(new Text("", false));
          }
        }

        for (Iterator<AnalysisParameter> iterator = organizationalProcessParams.iterator(); iterator.hasNext();) {
          final AnalysisParameter param = iterator.next();
          final ArrayList<MegaObject> paramObjects = (ArrayList<MegaObject>) (ArrayList) param.getValues();
          
          for (MegaObject megaObject : paramObjects){
            
            // Parameter values without the Organizational Process type are left out.
            if(megaObject.getType("~gsUiU9B5iiR0[Organizational Process]").exists())
              coll_organziationalProcesses.insert(megaObject);
          }
        }

        // Only processes not reached from another passed process start the hierarchy, so none is
        // shown twice.
        MegaCollection collRoot = getRootObjects(root, coll_organziationalProcesses);
        report = (new HierarchyReportContent(root, hg, report, analysis)).generateReportContent(collRoot, null);
      }

    } catch (Exception e) {
      u_logger.logMessage("Report generation failed:");
      u_logger.logMessage(e.toString());
      u_logger.logError(e);
    } finally {
      u_logger.closeSession();
    }

    return report;
  }
  
  /**
   * The shared hierarchy definition lists the links followed for processes and for operations.
   */
  private GlobalHierarchyDefinition initHierarchy() {
    GlobalHierarchyDefinition hg = new GlobalHierarchyDefinition();
    hg.setIntroTxt("~0Pb0neU19T3I[Organizational Process Tree Table]");
    hg.setNoObjectTxt("~ugC8gJpT9nE1[No Org Process]");

    hg.setIntroDiagramTxt("~QeE9Oy3295s0[Organizational Process Diagram]");
    hg.setIntroDiagramsTxt("~AfE9ny329Xt0[Organizational Process Diagrams]");

    /* ORGANIZATIONAL PROCESS */
    ObjectHierarchyDefinition orgProcH = new ObjectHierarchyDefinition("~gsUiU9B5iiR0[Organizational Process]");
    orgProcH.addLink(new HierarchyLink("~j(UB8D3C9fv0[Organizational Process Used]"));
    orgProcH.addLink(new HierarchyLink("~btpE28rzyOE0[Owned Operation]"));
    // Each organizational process also gets its description diagram in the hierarchy.
    orgProcH.addDiagram(new HierarchyDiagram("~jsUi3DB5i0T2[Description]", "OPTD"));
    hg.addHierarchyDefinition(orgProcH);

    /* OPERATION */
    ObjectHierarchyDefinition opH = new ObjectHierarchyDefinition("~OsUiS9B5iiQ0[Operation]");
    // From an operation the hierarchy goes on to the processes it calls, so the walk can pass
    // through process, operation and process again.
    opH.addLink(new HierarchyLink("~4WqtTA(C8DE0[Called Organizational Process]"));
    hg.addHierarchyDefinition(opH);
    return hg;
  }
  
  // keeps the processes that are not reached from another process of the given collection
  private MegaCollection getRootObjects(MegaRoot root, MegaCollection collOrgProcess) {
    // The root selection is sorted by short name, so the hierarchy follows that order and not the
    // parameter order.
    MegaCollection collRoot = root.getSelection("~p20000000E30[Generic Object]", new Object[] {"~Z20000000D60[Short Name]"});

    for (Iterator it = collOrgProcess.iterator(); it.hasNext();) {
      MegaObject orgProcess = (MegaObject) it.next();
      MegaCollection path = root.getSelection("", new Object[] {});
      // The extraction path is rebuilt for each process and starts from a one-object collection
      // holding only that process.
      ExtractionPath p = new ExtractionPath();
      p.initExtractionPath(root, null);
      // The path follows User Organizational Process and Conducted Operation from a process, then
      // Owner Organizational Process from an operation.
      p.addPathItem("~gsUiU9B5iiR0[Organizational Process]", "~k(UB8D3C9jv0[User Organizational Process]", true, true);
      p.addPathItem("~gsUiU9B5iiR0[Organizational Process]", "~3WqtTA(C89E0[Conducted Operation]", true, true);
      p.addPathItem("~OsUiS9B5iiQ0[Operation]", "~atpE28rzyKE0[Owner Organizational Process]", true, true);
      MegaCollection temp = root.getSelection("", new Object[] {});
      temp.insert(orgProcess);
      path.insert(p.extractDataFromPath(temp, false));
      // If nothing is reached, the process is a root at once.
      if(!path.get(1).exists()) {
        collRoot.insert(orgProcess);
        continue;
      }
      
      // For example, if passed process A uses passed process B, B's path reaches A, which is in
      // the input, so B is dropped; A reaches nothing and is kept.
      boolean inside = true;
      while (inside && path.hasNext()) {
        MegaObject curObj = path.next();
        // The lookup uses the reached object's unnamed field, and a single match ends the scan.
        if(collOrgProcess.get(curObj.megaUnnamedField()).exists()) inside = false;
      }
      
      if(inside) {
        collRoot.insert(orgProcess);
      }
    }

    return collRoot;
  }
}
