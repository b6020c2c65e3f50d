/*
 * Builds a dictionary of resource architectures. Parameter values under any key are sorted by
 * their class identifier into architectural descriptions and resource architectures.
 * writeObjectDictionary then builds one dictionary per description from that description's
 * resource architectures, or, when resource architectures were passed explicitly, one dictionary
 * over them preceded by the description names. initObjectDictionary sets the texts and the linked
 * sections of each dictionary. As a drawing plugin, the class also decides whether a diagram is
 * inserted for an object and hides a view plan when a drawing loads.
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
  public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object userData)
  {
    ReportContent reportContent = new ReportContent("");

    // Both collections receive the matching parameter values in the loop below; their contents
    // decide which mode writeObjectDictionary uses.
    MegaCollection descriptions = megaRoot.getSelection("~MtM3j)mX9zO0[Architectural Description]", new Object[]{ "~Z20000000D60[Short Name]" });
    MegaCollection resourceArchitectures = megaRoot.getSelection("~Y4zR017Y9560[Resource Architecture]", new Object[]{ "~Z20000000D60[Short Name]" });

    // Parameter keys are not checked; every value of every parameter is scanned, and only its
    // metaclass decides its role.
    for (String key : parameters.keySet())
    {
      for (Iterator parameterIterator = parameters.get(key).iterator(); parameterIterator.hasNext(); )
      {
        for (MegaObject value : ((AnalysisParameter)parameterIterator.next()).getValues())
        {
          // The value's metaclass is compared with two fixed class identifiers; a value that
          // matches neither is ignored.
          if (value.getType(null).getClassObject().sameID("0D6D0FED4987018F")) {
            descriptions.insert(value);
          } else if (value.getType(null).getClassObject().sameID("6FD1704049880061")) {
            resourceArchitectures.insert(value);
          }

        }
      }

    }

    // The link name is used to read each description's resource architectures when no resource
    // architecture was passed explicitly.
    writeObjectDictionary(megaRoot, "~pC(RFWNY9Lu0[All Resource Architectures (EAF)]", descriptions, resourceArchitectures, reportContent, analysis);

    return reportContent;
  }

  /**
   * Links added with addLink become direct sections. A link built only to be passed to
   * addIndirectLink is reached through the owned-element step that addIndirectLink returns, and
   * that outer link is configured after the call. The plugin is set to this class's name, and this
   * class implements the drawing plugin interface below.
   */
  private void initObjectDictionary(ObjectDictionary dictionary)
  {
    dictionary.setIntro("~lToy8hFfAHQ0[The following table lists the Resource Architectures of the architecture.]");
    dictionary.setTitle("~rSoyGjFfA5U0[Resource Architectures]");
    dictionary.setNoObjectText("~lp(VaovcAnq4[No resource architecture has been retrieved in the architecture.] ");
    // The plugin is identified by the runtime class name, so a subclass would register itself
    // instead.
    dictionary.setPlugin(getClass().getName());

    DictionaryLink descriptionLink = new DictionaryLink("~5bscErPY9DO0[Description]");
    descriptionLink.setIntro("");
    descriptionLink.setTitle("");
    descriptionLink.setNoObj("");
    dictionary.addLink(descriptionLink);

    DictionaryLink inheritedPropertiesLink = new DictionaryLink("~2aEmZ4TcCrt0[Inherited Properties]");
    inheritedPropertiesLink.setIntro("~2n(V5rxcAnC9[The following table lists the Resource Architecture properties.]");
    inheritedPropertiesLink.setTitle("~cn(VFlxcAjM8[Properties]");
    inheritedPropertiesLink.setNoObj("");
    dictionary.addLink(inheritedPropertiesLink);

    // This link is not added directly; it is only reached through the indirect link created from
    // it below.
    DictionaryLink resourceArchitectureUsedLink = new DictionaryLink("~7gzKRyQ0ATZ3[Resource Architecture Used]");
    resourceArchitectureUsedLink.setIntro("~Im(VllucADK1[The following table lists the Resource Architectures Used.]");
    resourceArchitectureUsedLink.setTitle("~zn(VimucA1N1[Resource Architectures used]");
    resourceArchitectureUsedLink.setNoObj("");

    DictionaryLink ownedArchitectureUseLink = dictionary.addIndirectLink("~H7zR)67Y9zO0[Owned Architecture Element]", resourceArchitectureUsedLink);
    ownedArchitectureUseLink.setIntro("(As in %S%)");
    ownedArchitectureUseLink.setTitle("~5Hu41eXv9fb2[Composition]");
    ownedArchitectureUseLink.setNoObj("");
    // The metaclass filter keeps only owned elements that are Architecture Use, so human and
    // physical assets owned through the same link go to their own sections.
    ownedArchitectureUseLink.setMetaclassFilter("~kgzKivQ0AvW3[Architecture Use]");

    DictionaryLink deployedOrganizationalResourceLink = new DictionaryLink("~eezK1(M0AnB1[Deployed Organizational Resource]");
    deployedOrganizationalResourceLink.setIntro("~am(VprucAvi1[The following table lists the Deployed organizational Resources.]");
    deployedOrganizationalResourceLink.setTitle("~to(V1rucADf1[Deployed Organizational Resources]");
    deployedOrganizationalResourceLink.setNoObj("");

    DictionaryLink ownedHumanAssetLink = dictionary.addIndirectLink("~H7zR)67Y9zO0[Owned Architecture Element]", deployedOrganizationalResourceLink);
    ownedHumanAssetLink.setIntro("");
    ownedHumanAssetLink.setTitle("~5Hu41eXv9fb2[Composition]");
    ownedHumanAssetLink.setNoObj("");
    ownedHumanAssetLink.setMetaclassFilter("~vfzKeyM0AP61[Human Asset]");

    DictionaryLink deployedArtifactLink = new DictionaryLink("~SezKuxM0Af31[Deployed Artifact]");
    deployedArtifactLink.setIntro("~6m(Vw2vcAH62[The following table lists the Deployed Artifacts.]");
    deployedArtifactLink.setTitle("~Yn(VS3vcAv92[Deployed Artifacts]");
    deployedArtifactLink.setNoObj("");

    DictionaryLink ownedPhysicalAssetLink = dictionary.addIndirectLink("~H7zR)67Y9zO0[Owned Architecture Element]", deployedArtifactLink);
    ownedPhysicalAssetLink.setIntro("(As in %S%)");
    ownedPhysicalAssetLink.setTitle("~5Hu41eXv9fb2[Composition]");
    ownedPhysicalAssetLink.setNoObj("");
    ownedPhysicalAssetLink.setMetaclassFilter("~IgzKewM0A101[Physical Asset]");

    // Service points
    DictionaryLink servicePointLink = new DictionaryLink("~zqv6P0YBADT0[Owned Interaction Endpoint]");
    servicePointLink.setIntro("~zo(VE8vcAHS2[The following table lists the service points]");
    servicePointLink.setTitle("~1n(VO9vcAvV2[Service Points]");
    servicePointLink.setNoObj("");
    servicePointLink.setMetaclassFilter("~qtv62qXBALA0[Service Point]");
    dictionary.addLink(servicePointLink);

    DictionaryLink servicePointSpecificationLink = new DictionaryLink("~76V9UgYBAzY0[Service Point Specification]");
    servicePointSpecificationLink.setIntro("~(n(VG6vcAHG2[The following table lists the Service Point Specifications.]");
    servicePointSpecificationLink.setTitle("~Cn(V97vcAbP2[Service Point Specifications]");
    servicePointSpecificationLink.setNoObj("");

    // Service point specifications are reached through owned endpoints filtered to Service Point,
    // the same filter as the direct section above.
    DictionaryLink ownedServicePointLink = dictionary.addIndirectLink("~zqv6P0YBADT0[Owned Interaction Endpoint]", servicePointSpecificationLink);
    ownedServicePointLink.setIntro("");
    ownedServicePointLink.setTitle("~1n(VO9vcAvV2[Service Points]");
    ownedServicePointLink.setNoObj("");
    ownedServicePointLink.setMetaclassFilter("~qtv62qXBALA0[Service Point]");
    
    // Request points
    DictionaryLink requestPointLink = new DictionaryLink("~zqv6P0YBADT0[Owned Interaction Endpoint]");
    requestPointLink.setIntro("~UhhbZl9kAjm0[The following table lists the request points]");
    requestPointLink.setTitle("~bo(V1AvcAXZ2[Request Points] ");
    requestPointLink.setNoObj("");
    requestPointLink.setMetaclassFilter("~cqv6TqXBAnB0[Request Point]");
    dictionary.addLink(requestPointLink);

    DictionaryLink requestPointSpecificationLink = new DictionaryLink("~o4V9EiYBAbc0[Request Point Specification]");
    requestPointSpecificationLink.setIntro("~am(V5BvcADd2[The following table lists the Request Point Specifications.]");
    requestPointSpecificationLink.setTitle("~jp(VVBvcA5o2[Request Point Specifications]");
    requestPointSpecificationLink.setNoObj("");

    // This mirrors the service-point chain, with the Request Point filter.
    DictionaryLink ownedRequestPointLink = dictionary.addIndirectLink("~zqv6P0YBADT0[Owned Interaction Endpoint]", requestPointSpecificationLink);
    ownedRequestPointLink.setIntro("");
    ownedRequestPointLink.setTitle("~bo(V1AvcAXZ2[Request Points] ");
    ownedRequestPointLink.setNoObj("");
    ownedRequestPointLink.setMetaclassFilter("~cqv6TqXBAnB0[Request Point]");
    
  }

  /**
   * In both modes, each dictionary is configured by initObjectDictionary before DictionaryDataSet
   * generates its content, and each block ends with a line break.
   */
  private void writeObjectDictionary(MegaRoot megaRoot, String linkName, MegaCollection descriptions, MegaCollection resourceArchitectures, ReportContent reportContent, Analysis analysis)
  {
    // One Text instance is reused as a separator and flagged as HTML so that the tag is rendered
    // as a line break.
    Text lineBreak = new Text("<br/>", false);
    lineBreak.isHtml(true);

    megaRoot.getSelection("~Y4zR017Y9560[Resource Architecture]", new Object[]{ "~Z20000000D60[Short Name]" });

    // Without explicit resource architectures, a separate dictionary is produced for each
    // description.
    if (resourceArchitectures.size() == 0)
    {
      for (Iterator descriptionIterator = descriptions.iterator(); descriptionIterator.hasNext(); )
      {
        MegaObject description = (MegaObject)descriptionIterator.next();

        // A new collection per description keeps each dictionary limited to that description's own
        // resource architectures.
        MegaCollection architectures = megaRoot.getSelection("~Y4zR017Y9560[Resource Architecture]", new Object[]{ "~Z20000000D60[Short Name]" });

        for (Iterator architectureIterator = description.getCollection(linkName, new Object[]{ "~Z20000000D60[Short Name]" }).iterator(); architectureIterator.hasNext(); ) 
        {
          MegaObject resourceArchitecture = (MegaObject)architectureIterator.next();
          architectures.insert(resourceArchitecture);
        }

        ObjectDictionary dictionary = new ObjectDictionary(architectures);
        initObjectDictionary(dictionary);

        // The description name is written only when there are several descriptions; with one
        // description, only its dictionary appears.
        if (descriptions.size() > 1)
        {
          reportContent.addMegaObject(new MegaObjectProperty(description.megaUnnamedField(), "~Z20000000D60[Short Name]"));
        }
        new DictionaryDataSet(megaRoot, dictionary, reportContent, analysis).generateDataset();
        reportContent.addText(lineBreak);
      }

    }
    else
    {
      // A single dictionary covers the explicit resource architectures, and every description name
      // is listed before it, each followed by a line break.
      ObjectDictionary dictionary = new ObjectDictionary(resourceArchitectures);
      initObjectDictionary(dictionary);

      for (Iterator descriptionIterator = descriptions.iterator(); descriptionIterator.hasNext(); )
      {
        MegaObject description = (MegaObject)descriptionIterator.next();   
        reportContent.addMegaObject(new MegaObjectProperty(description.megaField(), "~Z20000000D60[Short Name]"));
        reportContent.addText(lineBreak);
      }
      new DictionaryDataSet(megaRoot, dictionary, reportContent, analysis).generateDataset();
      reportContent.addText(lineBreak);
    }
  }

  /**
   * Returns true when the object has at least one Interaction, found by probing the first item
   * rather than counting the collection.
   */
  public boolean insertDiagram(MegaObject megaObject)
  {
    MegaCollection interactions = megaObject.getCollection("~7m3zgI)ivmK0[Interaction]", new Object[]{ "" });
    
    if (interactions.get(1).exists())
    {
      return true;
    }
    return false;
  }

  public void OnLoadDrawing(MegaDrawing drawing)
  {
    // The Communications view plan is hidden on every drawing loaded through this plugin.
    drawing.viewPlanVisibility("~nfsv2p(EArE0[COM - Communications]", false);
  }
}
