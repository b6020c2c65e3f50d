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
import com.pribenia.modeling.analysis.gat.hierarchy.InsertableDrawingPlugin;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SV1ResourceArchitectureDictionary
  implements AnalysisReportWithContext, InsertableDrawingPlugin
{
  /**
   * Values from every parameter list are sorted by metaclass, whatever their key. The first
   * compared class id goes to descriptions, the second to resource architectures, and any other
   * type is dropped.
   */
  public ReportContent getReportContent(MegaRoot paramMegaRoot, Map<String, List<AnalysisParameter>> paramMap, Analysis paramAnalysis, Object paramObject)
  {
    ReportContent localReportContent = new ReportContent("");

    MegaCollection localDescriptions = paramMegaRoot.getSelection("~MtM3j)mX9zO0[Architectural Description]", new Object[]{ "~Z20000000D60[Short Name]" });
    MegaCollection localResourceArchitectures = paramMegaRoot.getSelection("~Y4zR017Y9560[Resource Architecture]", new Object[]{ "~Z20000000D60[Short Name]" });

    for (String localString : paramMap.keySet())
    {
      for (Iterator localIterator = paramMap.get(localString).iterator(); localIterator.hasNext(); )
      {
        for (MegaObject localMegaObject : ((AnalysisParameter)localIterator.next()).getValues())
        {
          if (localMegaObject.getType(null).getClassObject().sameID("0D6D0FED4987018F")) {
            localDescriptions.insert(localMegaObject);
          } else if (localMegaObject.getType(null).getClassObject().sameID("6FD1704049880061")) {
            localResourceArchitectures.insert(localMegaObject);
          }

        }
      }

    }

    // The link name is used only when no resource architecture was selected, to fetch each
    // description's own.
    writeObjectDictionary(paramMegaRoot, "~pC(RFWNY9Lu0[All Resource Architectures (EAF)]", localDescriptions, localResourceArchitectures, localReportContent, paramAnalysis);

    return localReportContent;
  }

  /**
   * Sets up the dictionary sections. Links created with new and then passed to addIndirectLink are
   * never added on their own. They appear only as the second step after the owned element or
   * endpoint, under that step's metaclass filter.
   */
  private void initObjectDictionary(ObjectDictionary paramObjectDictionary)
  {
    paramObjectDictionary.setIntro("~lToy8hFfAHQ0[The following table lists the Resource Architectures of the architecture.]");
    paramObjectDictionary.setTitle("~rSoyGjFfA5U0[Resource Architectures]");
    paramObjectDictionary.setNoObjectText("~lp(VaovcAnq4[No resource architecture has been retrieved in the architecture.] ");
    // Registers this class, which implements InsertableDrawingPlugin, by its fully qualified name;
    // renaming or moving the class changes that value.
    paramObjectDictionary.setPlugin(getClass().getName());

    // Empty texts leave this section with no intro, no title and no empty-case text.
    DictionaryLink localDictionaryLink1 = new DictionaryLink("~5bscErPY9DO0[Description]");
    localDictionaryLink1.setIntro("");
    localDictionaryLink1.setTitle("");
    localDictionaryLink1.setNoObj("");
    paramObjectDictionary.addLink(localDictionaryLink1);

    DictionaryLink localDictionaryLink2 = new DictionaryLink("~2aEmZ4TcCrt0[Inherited Properties]");
    localDictionaryLink2.setIntro("~2n(V5rxcAnC9[The following table lists the Resource Architecture properties.]");
    localDictionaryLink2.setTitle("~cn(VFlxcAjM8[Properties]");
    localDictionaryLink2.setNoObj("");
    paramObjectDictionary.addLink(localDictionaryLink2);

    DictionaryLink localDictionaryLink3 = new DictionaryLink("~7gzKRyQ0ATZ3[Resource Architecture Used]");
    localDictionaryLink3.setIntro("~Im(VllucADK1[The following table lists the Resource Architectures Used.]");
    localDictionaryLink3.setTitle("~zn(VimucA1N1[Resource Architectures used]");
    localDictionaryLink3.setNoObj("");

    DictionaryLink localDictionaryLink4 = paramObjectDictionary.addIndirectLink("~H7zR)67Y9zO0[Owned Architecture Element]", localDictionaryLink3);
    localDictionaryLink4.setIntro("(As in %S%)");
    localDictionaryLink4.setTitle("~5Hu41eXv9fb2[Composition]");
    localDictionaryLink4.setNoObj("");
    localDictionaryLink4.setMetaclassFilter("~kgzKivQ0AvW3[Architecture Use]");

    DictionaryLink localDictionaryLink5 = new DictionaryLink("~eezK1(M0AnB1[Deployed Organizational Resource]");
    localDictionaryLink5.setIntro("~am(VprucAvi1[The following table lists the Deployed organizational Resources.]");
    localDictionaryLink5.setTitle("~to(V1rucADf1[Deployed Organizational Resources]");
    localDictionaryLink5.setNoObj("");

    DictionaryLink localDictionaryLink6 = paramObjectDictionary.addIndirectLink("~H7zR)67Y9zO0[Owned Architecture Element]", localDictionaryLink5);
    localDictionaryLink6.setIntro("");
    localDictionaryLink6.setTitle("~5Hu41eXv9fb2[Composition]");
    localDictionaryLink6.setNoObj("");
    localDictionaryLink6.setMetaclassFilter("~vfzKeyM0AP61[Human Asset]");

    DictionaryLink localDictionaryLink7 = new DictionaryLink("~SezKuxM0Af31[Deployed Artifact]");
    localDictionaryLink7.setIntro("~6m(Vw2vcAH62[The following table lists the Deployed Artifacts.]");
    localDictionaryLink7.setTitle("~Yn(VS3vcAv92[Deployed Artifacts]");
    localDictionaryLink7.setNoObj("");

    DictionaryLink localDictionaryLink8 = paramObjectDictionary.addIndirectLink("~H7zR)67Y9zO0[Owned Architecture Element]", localDictionaryLink7);
    localDictionaryLink8.setIntro("(As in %S%)");
    localDictionaryLink8.setTitle("~5Hu41eXv9fb2[Composition]");
    localDictionaryLink8.setNoObj("");
    localDictionaryLink8.setMetaclassFilter("~IgzKewM0A101[Physical Asset]");

    // Service points
    DictionaryLink localDictionaryLink9 = new DictionaryLink("~zqv6P0YBADT0[Owned Interaction Endpoint]");
    localDictionaryLink9.setIntro("~zo(VE8vcAHS2[The following table lists the service points]");
    localDictionaryLink9.setTitle("~1n(VO9vcAvV2[Service Points]");
    localDictionaryLink9.setNoObj("");
    // The same Owned Interaction Endpoint link also feeds the request points below; only the
    // metaclass filter separates the two sections.
    localDictionaryLink9.setMetaclassFilter("~qtv62qXBALA0[Service Point]");
    paramObjectDictionary.addLink(localDictionaryLink9);

    DictionaryLink localDictionaryLink10 = new DictionaryLink("~76V9UgYBAzY0[Service Point Specification]");
    localDictionaryLink10.setIntro("~(n(VG6vcAHG2[The following table lists the Service Point Specifications.]");
    localDictionaryLink10.setTitle("~Cn(V97vcAbP2[Service Point Specifications]");
    localDictionaryLink10.setNoObj("");

    DictionaryLink localDictionaryLink11 = paramObjectDictionary.addIndirectLink("~zqv6P0YBADT0[Owned Interaction Endpoint]", localDictionaryLink10);
    localDictionaryLink11.setIntro("");
    localDictionaryLink11.setTitle("~1n(VO9vcAvV2[Service Points]");
    localDictionaryLink11.setNoObj("");
    // Because of this filter, specifications are reached through service points only.
    localDictionaryLink11.setMetaclassFilter("~qtv62qXBALA0[Service Point]");
    
    // Request points
    DictionaryLink localDictionaryLink12 = new DictionaryLink("~zqv6P0YBADT0[Owned Interaction Endpoint]");
    localDictionaryLink12.setIntro("~UhhbZl9kAjm0[The following table lists the request points]");
    localDictionaryLink12.setTitle("~bo(V1AvcAXZ2[Request Points] ");
    localDictionaryLink12.setNoObj("");
    localDictionaryLink12.setMetaclassFilter("~cqv6TqXBAnB0[Request Point]");
    paramObjectDictionary.addLink(localDictionaryLink12);

    DictionaryLink localDictionaryLink13 = new DictionaryLink("~o4V9EiYBAbc0[Request Point Specification]");
    localDictionaryLink13.setIntro("~am(V5BvcADd2[The following table lists the Request Point Specifications.]");
    localDictionaryLink13.setTitle("~jp(VVBvcA5o2[Request Point Specifications]");
    localDictionaryLink13.setNoObj("");

    DictionaryLink localDictionaryLink14 = paramObjectDictionary.addIndirectLink("~zqv6P0YBADT0[Owned Interaction Endpoint]", localDictionaryLink13);
    localDictionaryLink14.setIntro("");
    localDictionaryLink14.setTitle("~bo(V1AvcAXZ2[Request Points] ");
    localDictionaryLink14.setNoObj("");
    localDictionaryLink14.setMetaclassFilter("~cqv6TqXBAnB0[Request Point]");
    
  }

  /**
   * Works in two modes. With no selected resource architecture, one dictionary is built per
   * description from that description's link. Otherwise a single dictionary of the selection is
   * built, headed by every description name.
   */
  private void writeObjectDictionary(MegaRoot paramMegaRoot, String paramString, MegaCollection paramMegaCollection1, MegaCollection paramMegaCollection2, ReportContent paramReportContent, Analysis paramAnalysis)
  {
    // One HTML line-break text object is reused as the separator after each block.
    Text localText = new Text("<br/>", false);
    localText.isHtml(true);

    paramMegaRoot.getSelection("~Y4zR017Y9560[Resource Architecture]", new Object[]{ "~Z20000000D60[Short Name]" });

    if (paramMegaCollection2.size() == 0)
    {
      for (Iterator localIterator = paramMegaCollection1.iterator(); localIterator.hasNext(); )
      {
        MegaObject localMegaObject1 = (MegaObject)localIterator.next();

        // A new collection for each description keeps each dictionary limited to that
        // description's architectures.
        MegaCollection localMegaCollection = paramMegaRoot.getSelection("~Y4zR017Y9560[Resource Architecture]", new Object[]{ "~Z20000000D60[Short Name]" });

        for (Iterator localIterator1 = localMegaObject1.getCollection(paramString, new Object[]{ "~Z20000000D60[Short Name]" }).iterator(); localIterator1.hasNext(); ) 
        {
          MegaObject localResourceArchitecture = (MegaObject)localIterator1.next();
          localMegaCollection.insert(localResourceArchitecture);
        }

        ObjectDictionary localObjectDictionary = new ObjectDictionary(localMegaCollection);
        initObjectDictionary(localObjectDictionary);

        // The description name is written only when there are several descriptions.
        if (paramMegaCollection1.size() > 1)
        {
          paramReportContent.addMegaObject(new MegaObjectProperty(localMegaObject1.megaUnnamedField(), "~Z20000000D60[Short Name]"));
        }
        new DictionaryDataSet(paramMegaRoot, localObjectDictionary, paramReportContent, paramAnalysis).generateDataset();
        paramReportContent.addText(localText);
      }

    }
    else
    {
      ObjectDictionary localObjectDictionary = new ObjectDictionary(paramMegaCollection2);
      initObjectDictionary(localObjectDictionary);

      // In this mode the names are always written, even for a single description. With no
      // description, the dictionary is written with no heading.
      for (Iterator localIterator2 = paramMegaCollection1.iterator(); localIterator2.hasNext(); )
      {
        MegaObject localMegaObject2 = (MegaObject)localIterator2.next();   
        paramReportContent.addMegaObject(new MegaObjectProperty(localMegaObject2.megaField(), "~Z20000000D60[Short Name]"));
        paramReportContent.addText(localText);
      }
      new DictionaryDataSet(paramMegaRoot, localObjectDictionary, paramReportContent, paramAnalysis).generateDataset();
      paramReportContent.addText(localText);
    }
  }

  /**
   * Returns true only when the object has at least one Interaction; get(1) is the first item of
   * the 1-based collection.
   */
  public boolean insertDiagram(MegaObject paramMegaObject)
  {
    MegaCollection localMegaCollection = paramMegaObject.getCollection("~7m3zgI)ivmK0[Interaction]", new Object[]{ "" });
    
    if (localMegaCollection.get(1).exists())
    {
      return true;
    }
    return false;
  }

  public void OnLoadDrawing(MegaDrawing paramMegaDrawing)
  {
    // The COM - Communications view plan is hidden in every drawing loaded through this plugin.
    paramMegaDrawing.viewPlanVisibility("~nfsv2p(EArE0[COM - Communications]", false);
  }
}
