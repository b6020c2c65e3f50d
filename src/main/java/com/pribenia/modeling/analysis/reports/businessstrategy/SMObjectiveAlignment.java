/*
 * Builds an objective alignment report for one strategic model: the model with its owners, its
 * objective alignment diagrams, and a numbered list of objectives with their contributing
 * elements. Objectives come from two sources, the Objective ends owned by the model and the
 * objectives on each qualifying diagram. Both sources feed one selection that drives the final
 * list. Every drilldown link for the model, owners, objectives and contributors comes from
 * getMgObjectWithDrillDown.
 */
package com.pribenia.modeling.analysis.reports.businessstrategy;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SMObjectiveAlignment
  implements AnalysisReport
{
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Object context)
  {
    ReportContent content = new ReportContent("");
    MegaObject strategicModel = null;
    // Only the first value of each parameter is read, but later parameters overwrite earlier ones.
    // If no parameter has a value, strategicModel stays null and the first call on it below throws
    // NullPointerException.
    Iterator<String> keyIterator = parameters.keySet().iterator();
    while (keyIterator.hasNext())
    {
      List<AnalysisParameter> parameterList = parameters.get(keyIterator.next());
      for (AnalysisParameter parameter : parameterList)
      {
        Iterator valueIterator = parameter.getValues().iterator();
        if (valueIterator.hasNext()) strategicModel = (MegaObject)valueIterator.next();
      }
    }
    content.addText(new Text("~WE7)5sFPErCC[strategic Model descr]", true, 3));
    content.addMegaObject(getMgObjectWithDrillDown(strategicModel.megaUnnamedField(), "~(zOOXMMBE9wQ[Strategic Model]"));
    content.addMegaObject(new MegaObjectProperty(strategicModel.megaUnnamedField(), "~f10000000b20[Comment]", ""));
    Dataset ownerDataset = new Dataset("");
    Dimension rowDimension = new Dimension("");
    Dimension columnDimension = new Dimension("");
    ownerDataset.addDimension(rowDimension);
    ownerDataset.addDimension(columnDimension);
    rowDimension.setSize(1);
    columnDimension.setSize(3);
    View ownerView = new View(content.addDataset(ownerDataset));
    content.addView(ownerView);
    ownerView.addRenderer("~WCgdfMQqBzc1[table]");
    ownerView.addParameter("borderWidth", "0");
    ownerDataset.addItem(new Text(root.getObjectFromID("~T)OO5rMBEDKV[Owner Org-Unit]").getProp("~Z20000000D60[Short Name]") + ":", false), "1,1");
    // Owners fill the single-row table; with none, the table keeps only its label in 1,1 and a
    // None found text follows it.
    MegaCollection owners = strategicModel.getCollection("~T)OO5rMBEDKV[Owner Org-Unit]", new Object[0]);
    if (owners.size() > 0)
    {
      Iterator ownerIterator = owners.iterator();
      while (ownerIterator.hasNext())
      {
        MegaObject owner = (MegaObject)ownerIterator.next();
        MegaObjectProperty ownerProperty = getMgObjectWithDrillDown(owner.megaUnnamedField(), "~QrUiM9B5iCN0[Org-Unit]");
        ownerDataset.addItem(ownerProperty, "1,2");
        MegaObjectProperty commentProperty = new MegaObjectProperty(owner.megaUnnamedField(), "~f10000000b20[Comment]", "");
        ownerDataset.addItem(commentProperty, "1,3");
      }
    } else {
      content.addText(new Text("~0nvi5JR68T10[XXX_None found]", true));
    }
    content.addText(new Text("~LD7)ItFPEHJC[strategy impl]", true, 3));
    content.addText(new Text("~mF7)QuFPEPOC[objectives diags]", true, 4));
    // objectives starts with the model's owned ends filtered to Objective, and the diagram loop
    // below adds more.
    MegaCollection objectives = root.getSelection("", new Object[0]);
    MegaCollection ownedEnds = strategicModel.getCollection("~0zOOMSMBEjUR[Owned End]", new Object[0]);
    objectives.insert(ownedEnds.filter("~nQ65TIXKp400[Objective]"));
    Dataset diagramDataset = new Dataset("");
    Dimension diagramDimension = new Dimension("");
    diagramDataset.addDimension(diagramDimension);
    MegaCollection diagrams = strategicModel.getCollection("~HIedE)fyADy0[Description]", new Object[0]).filter("~KekPBSs3iS10[Diagram]");
    Iterator diagramIterator = diagrams.iterator();
    while (diagramIterator.hasNext())
    {
      MegaObject diagram = (MegaObject)diagramIterator.next();
      // Only objective alignment diagrams are listed
      if (diagram.getProp("~PekPCSs3ii10[Nature]").equals("OBJEALIGN"))
      {
        diagramDimension.addItem(new MegaObjectProperty(diagram.megaUnnamedField(), ""));
        // Each matching diagram also adds the objectives it shows to the objectives selection, so
        // the list below covers both sources.
        objectives.insert(diagram.getCollection("~QmGZYPxpxmr0[Objective]", new Object[0]));
      }
    }
    // The diagram list is a one-dimension dataset shown by the diagrams renderer.
    int diagramDatasetIndex = content.addDataset(diagramDataset);
    View diagramView = new View(diagramDatasetIndex);
    diagramView.addRenderer("~EFgd7GQqBHi0[diagrams]");
    content.addView(diagramView);

    content.addText(new Text("~sD7)EvFPEXTC[objectives]", true, 4));
    // j numbers objectives from 1 in iteration order, so the first is labelled "1." and the third
    // "3.".
    int j = 1;
    Iterator objectiveIterator = objectives.iterator();
    while (objectiveIterator.hasNext())
    {
      MegaObject objective = (MegaObject)objectiveIterator.next();
      // Each objective gets its own one-row, three-column borderless table holding its number, its
      // drilldown name and its comment.
      Dataset objectiveDataset = new Dataset("");
      Dimension objectiveRowDimension = new Dimension("");
      Dimension objectiveColumnDimension = new Dimension("");
      objectiveDataset.addDimension(objectiveRowDimension);
      objectiveDataset.addDimension(objectiveColumnDimension);
      objectiveRowDimension.setSize(1);
      objectiveColumnDimension.setSize(3);
      View objectiveView = new View(content.addDataset(objectiveDataset));
      content.addView(objectiveView);
      objectiveView.addRenderer("~WCgdfMQqBzc1[table]");
      objectiveView.addParameter("borderWidth", "0");
      objectiveDataset.addItem(new Text(j + ".", false), "1,1");
      objectiveDataset.addItem(getMgObjectWithDrillDown(objective.megaUnnamedField(), "~nQ65TIXKp400[Objective]"), "1,2");
      objectiveDataset.addItem(new MegaObjectProperty(objective.megaUnnamedField(), "~f10000000b20[Comment]", ""), "1,3");

      MegaCollection contributors = objective.getCollection("~rimANu2x9Pt3[Contributing element]", new Object[0]);
      // Contributors are listed only when there are any, under a label taken from the short name
      // of the Contributing element metamodel object. Each one links to Objective-driven Element,
      // and they are added after the objective's table, so they follow it.
      if (contributors.size() > 0)
      {
        content.addText(new Text(root.getObjectFromID("~rimANu2x9Pt3[Contributing element]").getProp("~Z20000000D60[Short Name]") + ":", false));
        Iterator contributorIterator = contributors.iterator();
        while (contributorIterator.hasNext())
        {
          MegaObject contributor = (MegaObject)contributorIterator.next();
          MegaObjectProperty contributorProperty = getMgObjectWithDrillDown(contributor.megaUnnamedField(), "~(kmAmp2x9bY3[Objective-driven Element]");
          content.addMegaObject(contributorProperty);
        }
      }
      j++;
    }

    return content;
  }
  /**
   * Wraps an object's Short Name with a drilldown parameter built as the target metaclass, a colon
   * and the object identifier; the metaclass passed in decides where the drilldown leads.
   */
  private MegaObjectProperty getMgObjectWithDrillDown(String objectId, String targetMetaClass) { MegaObjectProperty property = new MegaObjectProperty(objectId, "~Z20000000D60[Short Name]");
    property.getItemRenderer().addParameter("drilldown", targetMetaClass + ":" + objectId);
    return property; }

}
