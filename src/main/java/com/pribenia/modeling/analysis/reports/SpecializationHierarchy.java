/*
 * Builds a specialization hierarchy report for the objects passed in a parameter. getReportContent
 * starts from a fixed header made by initHierarchy and lets a parameter override the header's
 * write mode. It then gathers the parameter objects into one collection, keeps only the root
 * objects chosen by getRootObjects, and hands them to HierarchyReportContent to produce the
 * content. Any exception along the way is logged through an ErrorLogFormater session, and the
 * empty ReportContent created at the start is returned instead.
 */
package com.pribenia.modeling.analysis.reports;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.GlobalHierarchyDefinition;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyLink;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyProperty;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.ObjectHierarchyDefinition;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SpecializationHierarchy implements AnalysisReportWithContext {

  /**
   * Default write mode that initHierarchy sets on the header; getReportContent replaces it
   * whenever the write-mode parameter supplies a value.
   */
  private static final int cWriteIfSameLibOnly = 1;

  public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Analysis pAnalysis, Object pParametersContext) {
    ErrorLogFormater oErrLog = new ErrorLogFormater();
    oErrLog.openSession(pRoot);
    oErrLog.addSessionInfo("Component", "(Java) New Analysis Engine: SpecializationHierarchy: getReportContent");
    // Returned unchanged if any later step throws, so the caller gets an empty report rather than
    // an exception.
    ReportContent oReportContent = new ReportContent("");
    try {
      GlobalHierarchyDefinition oHeader = initHierarchy();
      List<AnalysisParameter> oParamsWriteMode = pParameters.get("975C98584BFF00ED");
      if (oParamsWriteMode != null) {
        for (AnalysisParameter oParamWriteMode : oParamsWriteMode) {
          for (AnalysisParameter.AnalysisSimpleTypeValue oValue : oParamWriteMode.getSimpleValues()) {
            // Each value is parsed as an integer and set in turn, so with several values the last
            // one wins. A non-numeric value throws NumberFormatException, and the catch below
            // turns that into an empty report.
            oHeader.setWriteMode(Integer.parseInt((String)oValue.getValue()));
          }
        }
      }
      List<AnalysisParameter> oParamsObj = pParameters.get("975C97F24BFF007A");
      MegaCollection oPackageObjects = pRoot.getSelection("");
      // There is no null check here, unlike the write-mode parameter. When this parameter is
      // absent, the loop throws and the empty report is returned.
      for (AnalysisParameter oParamsObjEach : oParamsObj) {
        for (Object oObj : oParamsObjEach.getValues()) {
          oPackageObjects.insert((MegaObject)oObj);
        }
      }
      MegaCollection oRootObj = getRootObjects(pRoot, oPackageObjects);
      HierarchyReportContent oHierarchyReportContent = new HierarchyReportContent(pRoot, oHeader, oReportContent, pAnalysis);
      oReportContent = oHierarchyReportContent.generateReportContent(oRootObj, null);
    }
    catch (Exception e) {
      oErrLog.logMessage("Report generation failed:");
      oErrLog.logMessage(e.toString());
      oErrLog.logError(e);
      oErrLog.closeSession();
    }
    return oReportContent;
  }

  /**
   * The header is the same for every run. It holds the intro and empty-result texts and the
   * default write mode. It has an Owner Library property marked as a collection, with a Library
   * Element metaclass filter field. It also has one hierarchy over Variable Object that uses the
   * Variant Object From Varied Object link.
   */
  private GlobalHierarchyDefinition initHierarchy() {
    GlobalHierarchyDefinition oHeader = new GlobalHierarchyDefinition();
    oHeader.setIntroTxt("~5wEkkvz)BnI7[The following table shows the specialization hierarchy of the objects]");
    oHeader.setNoObjectTxt("~HuEkgsz)Bv77[There is no object to be specialized]");
    oHeader.setWriteMode(cWriteIfSameLibOnly);
    HierarchyProperty oProp = new HierarchyProperty("~tYUyJ9nA8HW0[Owner Library]");
    oProp.setIsCollection(true);
    oProp.setMetaclassFilterField("~1Knf6iQA8D20[Library Element]");
    oHeader.addProperties(oProp);
    ObjectHierarchyDefinition objectHierarchy = new ObjectHierarchyDefinition("~cZAX(LeI6T20[Variable Object]");
    HierarchyLink oHierarchyLink = new HierarchyLink("~G0a7gz1bAj40[Variant Object From Varied Object]");
    objectHierarchy.addLink(oHierarchyLink);
    oHeader.addHierarchyDefinition(objectHierarchy);
    return oHeader;
  }

  /** Returns the objects of the given collection whose varied objects are not part of that collection.
   * @param pRoot
   * @param pParamContext
   * @return MegaCollection<MegaObject> */
  public MegaCollection getRootObjects(MegaRoot pRoot, MegaCollection pParamContext) {
    // Result collection; each object from pParamContext is inserted into it once it qualifies as a
    // root.
    MegaCollection oCol = pRoot.getSelection("~cZAX(LeI6T20[Variable Object]", "~Z20000000D60[Short Name]");
    MegaObject oMetaObj = null;
    for (Iterator<MegaObject> it = pParamContext.iterator(); it.hasNext();) {
      oMetaObj = it.next();
      MegaCollection oCol2 = pRoot.getSelection("");
      // A one-item collection holding the current object is run through an extraction path from
      // Variable Object along Varied Object from Variant Object. The objects reached are gathered
      // into oCol2.
      ExtractionPath oPath = new ExtractionPath();
      oPath.initExtractionPath(pRoot, null);
      oPath.addPathItem("~cZAX(LeI6T20[Variable Object]", "~NFUZX(ew7LG0[Varied Object from Variant Object]", true, true);
      MegaCollection oCol3 = pRoot.getSelection("");
      oCol3.insert(oMetaObj);
      oCol2.insert(oPath.extractDataFromPath(oCol3, false));
      // If there is no varied object related, we insert the object
      if (!oCol2.get(1).exists()) {
        oCol.insert(oMetaObj);
      }
      else {
        boolean isRootObject = true;
        MegaObject oVarObject = null;
        // The loop stops at the first varied object that is also in pParamContext, looked up by
        // its megaUnnamedField value. Example: if A varies from B and both were selected, A is not
        // a root. B is kept if it varies from nothing in the selection.
        while (isRootObject && oCol2.hasNext()) {
          oVarObject = oCol2.next();
          //If the varied object also exists in the package, this variation cannot be a root object
          MegaObject oRelatedObj = pParamContext.get(oVarObject.megaUnnamedField());
          if (oRelatedObj.exists()) {
            isRootObject = false;
          }
        }
        if (isRootObject) {
          oCol.insert(oMetaObj);
        }
      }
    }
    return oCol;
  }


}
