/*
 * Builds a report of the directives that govern strategic models. It reads a model and a recursion
 * flag from the parameters, then lists each model with its owners. It gathers the tactics and
 * strategies the models own and, from their governing directives, collects business policies and
 * business rules. It then emits lists of policies and rules and three matrices: policy against
 * derived rule, strategy against policy, and tactic against rule. The policies and rules
 * collections serve as rows or columns in several matrices, so their iteration order ties each
 * cell coordinate to its dimension label. When recursive, the model set is first widened along an
 * extraction path, and strategy and tactic labels use Name instead of Short Name.
 */
package com.pribenia.modeling.analysis.reports.businessstrategy;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SMDirectives
  implements AnalysisReport
{
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Object context)
  {
    ReportContent content = new ReportContent("");
    MegaObject strategicModel = null;
    boolean recursive = false;
    Iterator<String> keyIterator = parameters.keySet().iterator();

    // Every object value of every parameter overwrites strategicModel, and every simple value
    // overwrites recursive, so the last ones seen win. Simple values must be Booleans or the cast
    // throws ClassCastException; with no object value at all, strategicModel stays null.
    while (keyIterator.hasNext())
    {
      List<AnalysisParameter> parameterList = parameters.get(keyIterator.next());
      for (AnalysisParameter parameter : parameterList)
      {
        Iterator valueIterator = parameter.getValues().iterator();
        while (valueIterator.hasNext()) strategicModel = (MegaObject)valueIterator.next();
        for (AnalysisParameter.AnalysisSimpleTypeValue simpleValue : (ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>)(ArrayList)parameter.getSimpleValues())
          recursive = ((Boolean)simpleValue.getValue()).booleanValue();
      }
    }
    // The chosen model is put into a selection so that the rest of the report treats the single
    // model and the recursively extended set the same way, by iterating models.
    MegaCollection models = root.getSelection("", new Object[0]);
    models.insert(strategicModel);
    if (recursive)
    {
      // Extend the selection to the strategic models owned by the component org-units
      ExtractionPath path = new ExtractionPath();
      path.initExtractionPath(root, null);
      path.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~T)OO5rMBEDKV[Owner Org-Unit]", false, true);
      path.addPathItem("~QrUiM9B5iCN0[Org-Unit]", "~rtUioAB5iyA1[Component]", false, true);
      path.addPathItem("~QrUiM9B5iCN0[Org-Unit]", "~U)OO5rMBEHKV[Owned Enterprise Strategy]", true, false);
      // models is replaced by the path's result, so everything below (model blocks, means,
      // directives and matrices) runs over that extracted set rather than only the selected model.
      models = path.extractDataFromPath(models, true);
    }

    content.addText(new Text("~WE7)5sFPErCC[strategic Model descr]", true, 3));
    // One block per model: its short name with a drilldown to Strategic Model, its comment, then
    // its owner table.
    Iterator modelIterator = models.iterator();
    while (modelIterator.hasNext())
    {
      MegaObject model = (MegaObject)modelIterator.next();
      MegaObjectProperty modelProperty = new MegaObjectProperty(model.megaUnnamedField(), "~Z20000000D60[Short Name]");
      // The drilldown value is a metaclass reference, a colon and the object's megaUnnamedField()
      // value; owners, policies and rules below use the same format.
      modelProperty.getItemRenderer().addParameter("drilldown", "~(zOOXMMBE9wQ[Strategic Model]:" + model.megaUnnamedField());
      content.addMegaObject(modelProperty);
      content.addMegaObject(new MegaObjectProperty(model.megaUnnamedField(), "~f10000000b20[Comment]", ""));
      // Three-column borderless table, one row per owner: label in "1,1", owner short name in
      // column 2, owner comment in column 3.
      Dataset ownerDataset = new Dataset("");
      Dimension rowDimension = new Dimension("");
      Dimension columnDimension = new Dimension("");
      ownerDataset.addDimension(rowDimension);
      ownerDataset.addDimension(columnDimension);
      rowDimension.setSize(1);
      columnDimension.setSize(3);
      // The view is bound to the dataset through the index returned by addDataset, and it is added
      // to the content before its cells are filled, so the table comes before any None found text
      // for this model.
      View ownerView = new View(content.addDataset(ownerDataset));
      content.addView(ownerView);
      ownerView.addRenderer("~WCgdfMQqBzc1[table]");
      ownerView.addParameter("borderWidth", "0");
      ownerDataset.addItem(new Text(root.getObjectFromID("~T)OO5rMBEDKV[Owner Org-Unit]").getProp("~Z20000000D60[Short Name]") + ":", false), "1,1");
      MegaCollection owners = model.getCollection("~T)OO5rMBEDKV[Owner Org-Unit]", new Object[0]);
      if (owners.size() > 0)
      {
        Iterator ownerIterator = owners.iterator();
        int ownerRow = 1;
        // The row count grows to the number of owners, while the label stays alone in cell 1,1.
        // For three owners, names go to 1,2, 2,2 and 3,2 and comments to 1,3, 2,3 and 3,3.
        rowDimension.setSize(owners.size());
        while (ownerIterator.hasNext())
        {
          MegaObject owner = (MegaObject)ownerIterator.next();
          MegaObjectProperty ownerProperty = new MegaObjectProperty(owner.megaUnnamedField(), "~Z20000000D60[Short Name]");
          ownerProperty.getItemRenderer().addParameter("drilldown", "~QrUiM9B5iCN0[Org-Unit]:" + owner.megaUnnamedField());
          // Each owner is added on its own row.
          ownerDataset.addItem(ownerProperty, ownerRow + ",2");
          MegaObjectProperty commentProperty = new MegaObjectProperty(owner.megaUnnamedField(), "~f10000000b20[Comment]", "");
          ownerDataset.addItem(commentProperty, ownerRow + ",3");
          ownerRow++;
        }
      }
      else
      {
        // With no owners, the table keeps its single row holding only the label, and this notice
        // follows it.
        content.addText(new Text("~0nvi5JR68T10[XXX_None found]", true));
      }
    }
    // These four selections collect means and directives across all models; tactics and strategies
    // must be filled before the directive loops read them.
    MegaCollection strategies = root.getSelection("", new Object[0]);
    MegaCollection tactics = root.getSelection("", new Object[0]);
    MegaCollection policies = root.getSelection("", new Object[0]);
    MegaCollection rules = root.getSelection("", new Object[0]);

    Iterator iterator = models.iterator();
    while (iterator.hasNext())
    {
      MegaObject item = (MegaObject)iterator.next();

      // Owned means are split by metaclass into tactics and strategies; means of any other class
      // are not kept.
      MegaCollection means = item.getCollection("~tzOOoOMBEX0R[Owned Mean]", new Object[0]);
      tactics.insert(means.filter("~sfghIYh5EH2J[Tactic]"));
      strategies.insert(means.filter("~geghAYh5E5(I[Strategy]"));
    }

    iterator = tactics.iterator();
    while (iterator.hasNext())
    {
      MegaObject item = (MegaObject)iterator.next();

      // The governing directives of each tactic, and below of each strategy, are split into
      // policies and rules, so both lists combine directives reached from the two kinds of means.
      MegaCollection directives = item.getCollection("~CXSf0Hm6E1jO[Governing Directive]", new Object[0]);
      policies.insert(directives.filter("~ShghNGi5EbEN[Business Policy]"));
      rules.insert(directives.filter("~jH2pvxAx79Q0[Business Rule]"));
    }

    iterator = strategies.iterator();
    while (iterator.hasNext())
    {
      MegaObject item = (MegaObject)iterator.next();

      MegaCollection directives = item.getCollection("~CXSf0Hm6E1jO[Governing Directive]", new Object[0]);
      policies.insert(directives.filter("~ShghNGi5EbEN[Business Policy]"));
      rules.insert(directives.filter("~jH2pvxAx79Q0[Business Rule]"));
    }

    // The section title is the metamodel's own short name for Directive; the policy and rule
    // subtitles below are built the same way.
    content.addText(new Text(root.getObjectFromID("~tWSfboh6EfxH[Directive]").getProp("~Z20000000D60[Short Name]"), false, 3));

    content.addText(new Text(root.getObjectFromID("~ShghNGi5EbEN[Business Policy]").getProp("~Z20000000D60[Short Name]"), false, 4));
    // Each policy is listed with a drilldown, followed by a blank text; the rule list below
    // repeats this pattern.
    iterator = policies.iterator();
    while (iterator.hasNext())
    {
      MegaObject item = (MegaObject)iterator.next();
      MegaObjectProperty property = new MegaObjectProperty(item.megaUnnamedField(), "~Z20000000D60[Short Name]");
      property.getItemRenderer().addParameter("drilldown", "~ShghNGi5EbEN[Business Policy]:" + item.megaUnnamedField());
      content.addMegaObject(property);
      content.addText(new Text(" ", false));
    }

    content.addText(new Text(root.getObjectFromID("~jH2pvxAx79Q0[Business Rule]").getProp("~Z20000000D60[Short Name]"), false, 4));
    iterator = rules.iterator();
    while (iterator.hasNext())
    {
      MegaObject item = (MegaObject)iterator.next();
      MegaObjectProperty property = new MegaObjectProperty(item.megaUnnamedField(), "~Z20000000D60[Short Name]");
      property.getItemRenderer().addParameter("drilldown", "~jH2pvxAx79Q0[Business Rule]:" + item.megaUnnamedField());
      content.addMegaObject(property);
      content.addText(new Text(" ", false));
    }

    content.addText(new Text(root.getObjectFromID("~ShghNGi5EbEN[Business Policy]").getProp("~Z20000000D60[Short Name]") + " x " + root.getObjectFromID("~jH2pvxAx79Q0[Business Rule]").getProp("~Z20000000D60[Short Name]"), false, 4));

    // Policies form the rows and rules the columns. Row i and column j count from 1 in the
    // iteration order of policies and rules, and only linked pairs get a cell holding true, so the
    // rest stay empty. With two policies and three rules, if the second policy has the third rule
    // among its derived business rules, cell "2,3" is set.
    Dataset policyRuleDataset = new Dataset("");
    Dimension policyDimension = new Dimension("");
    Dimension ruleDimension = new Dimension("");
    policyRuleDataset.addDimension(policyDimension);
    policyRuleDataset.addDimension(ruleDimension);
    int i = 1;
    Iterator policyIterator = policies.iterator();
    while (policyIterator.hasNext())
    {
      MegaObject policy = (MegaObject)policyIterator.next();
      policyDimension.addItem(new MegaObjectProperty(policy.megaUnnamedField(), "~Z20000000D60[Short Name]"));

      int j = 1;
      Iterator ruleIterator = rules.iterator();
      while (ruleIterator.hasNext())
      {
        MegaObject rule = (MegaObject)ruleIterator.next();
        MegaCollection derivedRules = policy.getCollection("~oXSfCUl6EjxN[Derived Business Rule]", new Object[0]);
        // Membership is tested by looking up the rule's identifier in the policy's derived rules
        // and checking whether the result exists.
        if (derivedRules.get(rule.getID()).exists()) policyRuleDataset.addItem(new Value(true), i + "," + j);
        j++;
      }

      i++;
    }
    // Column labels are added in a separate pass over rules, which must visit them in the same
    // order as the inner loop above so that column j's label matches the cells written under j.
    iterator = rules.iterator();
    while (iterator.hasNext())
    {
      MegaObject rule = (MegaObject)iterator.next();
      ruleDimension.addItem(new MegaObjectProperty(rule.megaUnnamedField(), "~Z20000000D60[Short Name]"));
    }
    // The policy-rule matrix is rendered with the verticaltexttable renderer, as are the two
    // matrices that follow.
    View policyRuleView = new View(content.addDataset(policyRuleDataset));
    policyRuleView.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
    content.addView(policyRuleView);

    content.addText(new Text(root.getObjectFromID("~geghAYh5E5(I[Strategy]").getProp("~Z20000000D60[Short Name]") + " x " + root.getObjectFromID("~ShghNGi5EbEN[Business Policy]").getProp("~Z20000000D60[Short Name]"), false, 4));

    // In this matrix, strategies form the rows and policies the columns; a cell is true where the
    // policy is among the strategy's governing directives.
    Dataset strategyPolicyDataset = new Dataset("");
    Dimension strategyDimension = new Dimension("");
    Dimension strategyPolicyDimension = new Dimension("");
    strategyPolicyDataset.addDimension(strategyDimension);
    strategyPolicyDataset.addDimension(strategyPolicyDimension);
    i = 1;
    Iterator strategyIterator = strategies.iterator();
    while (strategyIterator.hasNext())
    {
      MegaObject strategy = (MegaObject)strategyIterator.next();
      // Recursive reports label strategies by Name instead of Short Name; the tactic matrix below
      // does the same.
      if (recursive) {
        strategyDimension.addItem(new MegaObjectProperty(strategy.megaUnnamedField(), "~210000000900[Name]"));
      }
      else {
        strategyDimension.addItem(new MegaObjectProperty(strategy.megaUnnamedField(), "~Z20000000D60[Short Name]"));
      }
      int k = 1;
      Iterator strategyPolicyIterator = policies.iterator();
      while (strategyPolicyIterator.hasNext())
      {
        MegaObject policy = (MegaObject)strategyPolicyIterator.next();
        MegaCollection directives = strategy.getCollection("~CXSf0Hm6E1jO[Governing Directive]", new Object[0]);
        if (directives.get(policy.getID()).exists()) strategyPolicyDataset.addItem(new Value(true), i + "," + k);
        k++;
      }

      i++;
    }
    iterator = policies.iterator();
    while (iterator.hasNext())
    {
      MegaObject policy = (MegaObject)iterator.next();
      strategyPolicyDimension.addItem(new MegaObjectProperty(policy.megaUnnamedField(), "~Z20000000D60[Short Name]"));
    }
    View strategyPolicyView = new View(content.addDataset(strategyPolicyDataset));
    strategyPolicyView.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
    content.addView(strategyPolicyView);

    content.addText(new Text(root.getObjectFromID("~sfghIYh5EH2J[Tactic]").getProp("~Z20000000D60[Short Name]") + " x " + root.getObjectFromID("~jH2pvxAx79Q0[Business Rule]").getProp("~Z20000000D60[Short Name]"), false, 4));

    // In this matrix, tactics form the rows and rules the columns; cell m,n is true when rule n is
    // among tactic m's governing directives.
    Dataset tacticRuleDataset = new Dataset("");
    Dimension tacticDimension = new Dimension("");
    Dimension tacticRuleDimension = new Dimension("");
    tacticRuleDataset.addDimension(tacticDimension);
    tacticRuleDataset.addDimension(tacticRuleDimension);
    int m = 1;
    Iterator tacticIterator = tactics.iterator();
    while (tacticIterator.hasNext())
    {
      MegaObject tactic = (MegaObject)tacticIterator.next();
      if (recursive) tacticDimension.addItem(new MegaObjectProperty(tactic.megaUnnamedField(), "~210000000900[Name]")); else
        tacticDimension.addItem(new MegaObjectProperty(tactic.megaUnnamedField(), "~Z20000000D60[Short Name]"));
      int n = 1;
      Iterator tacticRuleIterator = rules.iterator();
      while (tacticRuleIterator.hasNext())
      {
        MegaObject rule = (MegaObject)tacticRuleIterator.next();
        MegaCollection directives = tactic.getCollection("~CXSf0Hm6E1jO[Governing Directive]", new Object[0]);
        if (directives.get(rule.getID()).exists()) tacticRuleDataset.addItem(new Value(true), m + "," + n);
        n++;
      }

      m++;
    }
    // Rule column labels again come from a pass over rules in the same order as the cell loop
    // above.
    iterator = rules.iterator();
    while (iterator.hasNext())
    {
      MegaObject rule = (MegaObject)iterator.next();
      tacticRuleDimension.addItem(new MegaObjectProperty(rule.megaUnnamedField(), "~Z20000000D60[Short Name]"));
    }
    View tacticRuleView = new View(content.addDataset(tacticRuleDataset));
    tacticRuleView.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
    content.addView(tacticRuleView);

    // The content now holds, in order, the model blocks, the policy and rule lists, and the three
    // matrices.
    return content;
  }
}
