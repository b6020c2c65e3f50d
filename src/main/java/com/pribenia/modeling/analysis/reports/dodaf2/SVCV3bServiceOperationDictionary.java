/*
 * Builds a dictionary report of service operations, each with its description, owned outcomes,
 * owned message flows with their contents, and invoker and invoked participants. getReportContent
 * sorts the analysis parameter objects by class id into chapters and operations.
 * writeObjectDictionary then makes one of two layouts. When no operation was passed, it makes one
 * dictionary per chapter from the operations that chapter reaches through a named collection.
 * Otherwise it makes one dictionary over the passed operations. initObjectDictionary configures
 * every dictionary before its data set is generated.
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

public class SVCV3bServiceOperationDictionary implements AnalysisReportWithContext {
  public ReportContent getReportContent (MegaRoot megaRoot, Map<String, List<AnalysisParameter>> params, Analysis analysis, Object engine)
  {
    ReportContent report = new ReportContent("");
    MegaCollection systemOrProtocolCollection = megaRoot.getSelection("~MtM3j)mX9zO0[Architectural Description]", new Object[] {"~Z20000000D60[Short Name]"});
    MegaCollection serviceOpsCollection = megaRoot.getSelection("~(T1xopk9EnUF[Service Operation]", new Object[] {"~Z20000000D60[Short Name]"});
    // Values are read from all parameters whatever their context key. Only objects whose class
    // matches one of the two ids are kept, the first id feeding chapters and the second
    // operations.
    for (String strContext : params.keySet())
      for (AnalysisParameter param : params.get(strContext))
        for (MegaObject objParam : (ArrayList<MegaObject>) (ArrayList) param.getValues()) {
          if (objParam.getType(null).getClassObject().sameID("0D6D0FED4987018F"))
            systemOrProtocolCollection.insert(objParam);
          else if (objParam.getType(null).getClassObject().sameID("EC17ECF24E263DEC"))
            serviceOpsCollection.insert(objParam);
        }
    // Chapters are asked for this collection only when the operation collection stays empty after
    // the parameter scan.
    writeObjectDictionary(megaRoot, "~4wIpptXwErFH[DoDAF2 - All System Service Operations]", systemOrProtocolCollection, serviceOpsCollection, report, analysis);
    return report;
  }
  
  /**
   * Links are registered in this order: description, owned outcomes, owned elements with their
   * contents, invoker participants, then invoked participants. Every link except the description
   * gets an empty no-object text.
   */
  private void initObjectDictionary(ObjectDictionary _dict) {
    _dict.setIntro("~cFZ59kHmEXeO[Service Operation Intro]");
    _dict.setTitle("~uDZ5ylHmETgO[Service Operation List]");
    _dict.setNoObjectText("~jFZ58nHmEziO[No Service Operations]");
    // No intro or title is set on the description link.
    _dict.addLink(new DictionaryLink("~HIedE)fyADy0[Description]"));
    DictionaryLink ownedOutcomeLink = new DictionaryLink("~oj1(bn)iEHRI[Owned Outcome]");
    ownedOutcomeLink.setIntro("~GFZ50yHmETlO[Owned Outcomes List Intro]");
    ownedOutcomeLink.setTitle("~)CZ5DzHmEXnO[Owned Outcomes]");
    ownedOutcomeLink.setNoObj("");
    _dict.addLink(ownedOutcomeLink);
    DictionaryLink childContent = new DictionaryLink("~zVsPGacD9T30[Content]");
    childContent.setIntro("~TFZ5OMImELsO[Contents Intro]");
    childContent.setTitle("~)EZ5CMImEDrO[Contents List]");
    childContent.setNoObj("");
    // Owned elements are restricted below to the message flow metaclass. Each flow then lists its
    // contents through the nested childContent link, which is configured before being passed in.
    DictionaryLink linkChildElements = _dict.addIndirectLink("~7yUBY83C9jn0[Owned Element]", childContent);
    linkChildElements.setIntro("~5DZ5laImE53P[Message Flows Intro]");
    linkChildElements.setTitle("~fCZ5baImEz1P[Message Flows List]");
    linkChildElements.setNoObj("");
    linkChildElements.setMetaclassFilter("~CK0MCRcD9bV1[Message Flow]");
    // Both participant links follow the same owned exchange participant collection. Only the
    // metaclass filter tells invoker participants from invoked ones. Removing a filter would list
    // the same participants under both headings.
    DictionaryLink linkInvokerParticipant = new DictionaryLink("~7DWC6NLSBvI3[Owned Exchange Participant]");
    linkInvokerParticipant.setIntro("~1FZ5FTImE1vO[Invoker Participants Intro]");
    linkInvokerParticipant.setTitle("~sFZ5kTImEPwO[Invoker Participants List]");
    linkInvokerParticipant.setNoObj("");
    linkInvokerParticipant.setMetaclassFilter("~96yXb5RNBD80[Invoker Participant]");
    _dict.addLink(linkInvokerParticipant);
    DictionaryLink linkInvokedParticipant = new DictionaryLink("~7DWC6NLSBvI3[Owned Exchange Participant]");
    linkInvokedParticipant.setIntro("~ICZ5uTImEXxO[Invoked Participants Intro]");
    linkInvokedParticipant.setTitle("~rCZ59UImEfyO[Invoked Participants List]");
    linkInvokedParticipant.setNoObj("");
    linkInvokedParticipant.setMetaclassFilter("~n6yXs5RNBf90[Invoked Participant]");
    _dict.addLink(linkInvokedParticipant);
  }
  
  /**
   * With no operation passed, a chapter's name heads its dictionary only when there are two or
   * more chapters. With operations passed, every chapter name is printed, each followed by a
   * break, before the single dictionary. Example: one chapter and no operations prints only that
   * chapter's dictionary and a break.
   */
  private void writeObjectDictionary(MegaRoot megaRoot, String nameAttributeCollectionSysOpe, MegaCollection _colChapterObjs, MegaCollection _colObjectWithDictionary, ReportContent report, Analysis analysis)
  {
    Text txt = new Text("<br/>", false);
    txt.isHtml(true);
    megaRoot.getSelection("", new Object[] {"~Z20000000D60[Short Name]"});
    if (_colObjectWithDictionary.size() == 0) {
      for (MegaObject _objChapter : _colChapterObjs) {
        // A fresh collection per chapter keeps each dictionary limited to the operations of its
        // own chapter.
        MegaCollection tmpEmptyObjects = megaRoot.getSelection("~(T1xopk9EnUF[Service Operation]", new Object[] { "~Z20000000D60[Short Name]" });
        MegaCollection tmpSysOps = _objChapter.getCollection(nameAttributeCollectionSysOpe, new Object[] { "~Z20000000D60[Short Name]" });
        for (MegaObject objectWithDic : tmpSysOps)
          tmpEmptyObjects.insert(objectWithDic);
        ObjectDictionary dictionary = new ObjectDictionary(tmpEmptyObjects);
        initObjectDictionary(dictionary);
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
