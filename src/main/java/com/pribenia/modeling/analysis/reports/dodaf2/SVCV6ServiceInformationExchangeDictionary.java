/*
 * Builds a dictionary of service information for system service definitions. getReportContent
 * scans the values of every parameter key and sorts them by class identifier into architectural
 * descriptions or content objects, ignoring all other classes. writeObjectDictionary then either
 * builds one dictionary per description from the content types that the outcomes of its system
 * service definitions and operations deliver, or, when content was selected, one dictionary over
 * that content placed after the list of description names. initObjectDictionary configures the
 * texts and the links shown per entry.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SVCV6ServiceInformationExchangeDictionary
  implements AnalysisReportWithContext
{
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context)
  {
    ReportContent reportContent = new ReportContent("");

    MegaCollection omcArchDes = root.getSelection("~MtM3j)mX9zO0[Architectural Description]", new Object[] { "~Z20000000D60[Short Name]" });
    MegaCollection omcContentPak = root.getSelection("~QBbwXfEhwq60[Content]", new Object[] { "~Z20000000D60[Short Name]" });

    // Parameter keys play no part; only the class of each value decides which collection receives
    // it.
    for (Iterator keyIterator = parameters.keySet().iterator(); keyIterator.hasNext(); ) {
      String key = (String)keyIterator.next();
      List<AnalysisParameter> parameterList = parameters.get(key);

      for (AnalysisParameter parameter : parameterList) {
        for (MegaObject value : parameter.getValues()) {
          if (value.getType(null).getClassObject().sameID("0D6D0FED4987018F"))
            omcArchDes.insert(value);
          else if (value.getType(null).getClassObject().sameID("EA52EA613AAC006D"))
            omcContentPak.insert(value);
        }
      }
    }
    writeObjectDictionary(root, omcArchDes, omcContentPak, reportContent, analysis);

    return reportContent;
  }

  /**
   * Delivering Behavior is attached only as the inner part of the Delivering Outcome indirect
   * link, while Message Flow is added as a direct link carrying source, target and comment
   * properties.
   */
  private void initObjectDictionary(ObjectDictionary dictionary)
  {
    dictionary.setIntro("~4UxnisDnEfHK[Service Information Intro]");
    dictionary.setTitle("~aTxnVsDnETGK[Service Information List]");
    dictionary.setNoObjectText("~bUxnxsDnEnIK[No Service Information]");

    DictionaryLink dictionaryLink = new DictionaryLink("~nj1(bn)iEDRI[Delivering Behavior]");
    dictionaryLink.setIntro("~UVxnO6EnEHOK[Delivering Behavior intro]");
    dictionaryLink.setTitle("~5VxnH6EnE9NK[Delivering Behavior list]");
    dictionaryLink.setNoObj("");

    DictionaryLink dictionaryIndirectLink = dictionary.addIndirectLink("~Pk1(Kl)iErMI[Delivering Outcome]", dictionaryLink);
    dictionaryIndirectLink.setIntro("~(Txnc5EnEPLK[Outcome List]");
    dictionaryIndirectLink.setTitle("");
    dictionaryIndirectLink.setNoObj("");

    dictionaryLink = new DictionaryLink("~(VsPGacD9X30[Message Flow]");
    dictionaryLink.setIntro("~((0822ovEjJV[Message Flows intro]");
    dictionaryLink.setTitle("~tUxnzfEnEvcK[Message Flows List]");
    dictionaryLink.setNoObj("");
    dictionaryLink.addProperty("~rSsPXacD9v50[Source Element]");
    dictionaryLink.addProperty("~kSsP7dcD95B0[Target Element]");
    dictionaryLink.addProperty("~f10000000b20[Comment]");
    dictionary.addLink(dictionaryLink);
  }

  private void writeObjectDictionary(MegaRoot root, MegaCollection omcArchDes, MegaCollection omcContentPak, ReportContent reportContent, Analysis analysis)
  {
    // Flagged as HTML so its content is taken as markup; this one instance is reused as the
    // separator throughout.
    Text separatorText = new Text("<br/>", false);
    separatorText.isHtml(true);

    // When content objects were selected, they alone fill the dictionary and descriptions
    // contribute only their names.
    if (omcContentPak.size() == 0)
    {
      Iterator archDesIterator = omcArchDes.iterator();
      while (archDesIterator.hasNext()) {
        MegaObject archDes = (MegaObject)archDesIterator.next();

        // Created fresh for each description, so content types from one description never appear
        // in another's dictionary.
        MegaCollection omcContent = root.getSelection("~QBbwXfEhwq60[Content]", new Object[] { "~Z20000000D60[Short Name]" });
        MegaCollection omcServDef = root.getSelection("", new Object[] { "~Z20000000D60[Short Name]" });

        // System service definitions and system service operations are merged, so the outcomes of
        // both are scanned.
        omcServDef.insert(archDes.getCollection("~0cTh4jxpEHfI[All Service Definition - System (Service Viewpoint)]", new Object[0]));
        omcServDef.insert(archDes.getCollection("~4wIpptXwErFH[DoDAF2 - All System Service Operations]", new Object[0]));

        Iterator servDefIterator = omcServDef.iterator();

        // Collects the types of the work products delivered by the outcomes of each service definition
        while (servDefIterator.hasNext()) {
          MegaObject servDef = (MegaObject)servDefIterator.next();

          Iterator outcomeIterator = servDef.getCollection("~oj1(bn)iEHRI[Owned Outcome]", new Object[0]).iterator();
          while (outcomeIterator.hasNext()) {
            MegaObject outcome = (MegaObject)outcomeIterator.next();

            Iterator workProductIterator = outcome.getCollection("~Qk1(Kl)iEvMI[Delivered Work Product]", new Object[0]).iterator();
            while (workProductIterator.hasNext()) {
              MegaObject workProduct = (MegaObject)workProductIterator.next();

              // The type of each work product is collected, not the work product, so the
              // dictionary entries are content types.
              omcContent.insert(workProduct.getType(null));
            }
          }
        }
        ObjectDictionary objectDictionary = new ObjectDictionary(omcContent);
        initObjectDictionary(objectDictionary);
        // The description's name is shown only when two or more descriptions were selected.
        if (omcArchDes.size() > 1) {
          reportContent.addMegaObject(new MegaObjectProperty(archDes.megaUnnamedField(), "~Z20000000D60[Short Name]"));
        }

        DictionaryDataSet dictionaryDataSet = new DictionaryDataSet(root, objectDictionary, reportContent, analysis);
        dictionaryDataSet.generateDataset();

        reportContent.addText(separatorText);
      }
    }
    else {
      ObjectDictionary objectDictionary = new ObjectDictionary(omcContentPak);
      initObjectDictionary(objectDictionary);

      Iterator archDesIterator = omcArchDes.iterator();
      while (archDesIterator.hasNext()) {
        MegaObject archDes = (MegaObject)archDesIterator.next();
        // Names come from megaField here, unlike the megaUnnamedField call in the other branch.
        reportContent.addMegaObject(new MegaObjectProperty(archDes.megaField(), "~Z20000000D60[Short Name]"));
        reportContent.addText(separatorText);
      }

      DictionaryDataSet dictionaryDataSet = new DictionaryDataSet(root, objectDictionary, reportContent, analysis);
      dictionaryDataSet.generateDataset();

      // Closing separator after the single dictionary.
      reportContent.addText(separatorText);
    }
  }
}
