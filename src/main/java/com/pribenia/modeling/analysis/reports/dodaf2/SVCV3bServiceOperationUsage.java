/*
 * Produces a report of service operations showing, for each, the joint actions it specifies and
 * who owns those joint actions. getReportContent splits the parameter objects by class id into
 * chapters and operations, then calls writeObjectDictionary. With an empty operation collection,
 * every chapter yields a separate dictionary over the operations it reaches through a named
 * collection. Otherwise a single dictionary is built over the passed operations.
 * initObjectDictionary prepares each dictionary's texts and nested link before generation.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryDataSet;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryLink;
import com.pribenia.modeling.analysis.gat.dictionary.ObjectDictionary;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SVCV3bServiceOperationUsage implements AnalysisReportWithContext {
  public ReportContent getReportContent (MegaRoot megaRoot, Map<String, List<AnalysisParameter>> params, Analysis analysis, Object engine)
  {
    ReportContent report = new ReportContent("");
    MegaCollection systemOrProtocolCollection = megaRoot.getSelection("~MtM3j)mX9zO0[Architectural Description]", new Object[] {"~Z20000000D60[Short Name]"});
    MegaCollection serviceOpsCollection = megaRoot.getSelection("~(T1xopk9EnUF[Service Operation]", new Object[] {"~Z20000000D60[Short Name]"});
    // All parameters under all context keys are scanned. An object matching neither class id is
    // silently skipped.
    for (String strContext : params.keySet())
      for (AnalysisParameter param : params.get(strContext))
        for (MegaObject objParam : (ArrayList<MegaObject>) (ArrayList) param.getValues()) {
          if (objParam.getType(null).getClassObject().sameID("0D6D0FED4987018F"))
            systemOrProtocolCollection.insert(objParam);
          else if (objParam.getType(null).getClassObject().sameID("EC17ECF24E263DEC"))
            serviceOpsCollection.insert(objParam);
        }
    // Chapters supply operations through this collection name only when the operation collection
    // stays empty.
    writeObjectDictionary(megaRoot, "~4wIpptXwErFH[DoDAF2 - All System Service Operations]", systemOrProtocolCollection, serviceOpsCollection, report, analysis);
    return report;
  }
  
  /**
   * Two link levels are configured: specified joint actions first, then the owners of each joint
   * action. Both levels use an empty no-object text.
   */
  private void initObjectDictionary(ObjectDictionary _dict) {
    _dict.setIntro("~cFZ59kHmEXeO[Service Operation Intro]");
    _dict.setTitle("~uDZ5ylHmETgO[Service Operation List]");
    _dict.setNoObjectText("~jFZ58nHmEziO[No Service Operations]");
    DictionaryLink jointActionOwnerLink = new DictionaryLink("~)fjT7eNNBLG0[Joint Action Owner]");
    jointActionOwnerLink.setIntro("~WDZ58BJmEfAP[Service Operation Usage Intro]");
    jointActionOwnerLink.setTitle("~5DZ5)AJmEX9P[Service Operation Usage List]");
    jointActionOwnerLink.setNoObj("");
    // jointActionOwnerLink is attached as the inner level. The link returned here is the outer
    // one, so its intro and title are set afterwards.
    DictionaryLink linkOperJoAct = _dict.addIndirectLink("~CWChSPigEfAr[Specified Operation Joint Action]", jointActionOwnerLink);
    linkOperJoAct.setIntro("~YEZ5(EJmELFP[Operation Joint Action Intro]");
    linkOperJoAct.setTitle("~UDZ5JEJmEnDP[Operation Joint Action List]");
    linkOperJoAct.setNoObj("");
  }
  
  /**
   * Example: three chapters with no operations produce three dictionaries, each headed by its
   * chapter name and followed by a break. Three chapters with two operations produce three names
   * and breaks, then one dictionary of the two operations.
   */
  private void writeObjectDictionary(MegaRoot megaRoot, String nameAttributeCollectionSysOpe, MegaCollection _colChapterObjs, MegaCollection _colObjectWithDictionary, ReportContent report, Analysis analysis)
  {
    Text txt = new Text("<br/>", false);
    txt.isHtml(true);
    megaRoot.getSelection("", new Object[] {"~Z20000000D60[Short Name]"});
    if (_colObjectWithDictionary.size() == 0) {
      for (MegaObject _objChapter : _colChapterObjs) {
        // Each chapter starts from a new collection, so operations gathered for one chapter never
        // appear in another's dictionary.
        MegaCollection tmpEmptyObjects = megaRoot.getSelection("~(T1xopk9EnUF[Service Operation]", new Object[] { "~Z20000000D60[Short Name]" });
        MegaCollection tmpSysOps = _objChapter.getCollection(nameAttributeCollectionSysOpe, new Object[] { "~Z20000000D60[Short Name]" });
        for (MegaObject objectWithDic : tmpSysOps)
          tmpEmptyObjects.insert(objectWithDic);
        ObjectDictionary dictionary = new ObjectDictionary(tmpEmptyObjects);
        initObjectDictionary(dictionary);
        // A single chapter's dictionary is printed without its name; two or more chapters each get
        // their name first.
        if (_colChapterObjs.size() > 1)
          report.addMegaObject(new MegaObjectProperty(_objChapter.megaUnnamedField(), "~Z20000000D60[Short Name]"));
        DictionaryDataSet rptDico = new DictionaryDataSet(megaRoot, dictionary, report, analysis);
        rptDico.generateDataset();
        report.addText(txt);
      } 
    } else {
      ObjectDictionary dictionary = new ObjectDictionary(_colObjectWithDictionary);
      initObjectDictionary(dictionary);
      for (MegaObject _objChapter : _colChapterObjs) {
        report.addMegaObject(new MegaObjectProperty(_objChapter.megaField(), "~Z20000000D60[Short Name]"));
        report.addText(txt);
      } 
      DictionaryDataSet rptDico = new DictionaryDataSet(megaRoot, dictionary, report, analysis);
      rptDico.generateDataset();
      report.addText(txt);
    } 
  }
}
