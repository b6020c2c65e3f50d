/*
 * Builds a description report for one strategic model, chosen from the analysis parameters, by
 * appending to a single ReportContent in a fixed order: headings, drill-down links, comments,
 * small owner tables, a diagram list, one block per strategy, tactic, goal and objective, and four
 * cross tables. Each table is a Dataset paired with a View, and the View refers to the dataset by
 * the index that addDataset returns, so each dataset is added before its view. Strategies and
 * tactics are gathered once by query into the means collection, and goals and objectives into the
 * ends collection. All later sections and cross tables read from those two collections.
 */
package com.pribenia.modeling.analysis.reports.businessstrategy;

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

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Report for one strategic model; it keeps no state between calls, and each call builds a fresh
 * ReportContent.
 */
public class SMDescription implements AnalysisReport {
   /**
    * Shows the object's Short Name and adds a "drilldown" parameter of the form
    * "<serviceParameter>:<id>", so the link opens the element under the given type; for example,
    * service "S" and id "42" give "S:42".
    */
   private MegaObjectProperty getMgObjectWithDrillDown(String id, String serviceParameter) {
      MegaObjectProperty obj = new MegaObjectProperty(id, "~Z20000000D60[Short Name]");
      obj.getItemRenderer().addParameter("drilldown", serviceParameter + ":" + id);
      return obj;
   }

   /**
    * @see AnalysisReport#getReportContent(MegaRoot,
    *      java.util.Map, java.lang.Object)
    */
   public ReportContent getReportContent(MegaRoot ctx, Map<String, List<AnalysisParameter>> params, Object envContext) {
      // Every section below is appended to this one report, so the order of the add calls is the
      // order of the output.
      ReportContent report = new ReportContent("");
      MegaObject r = null;
      // Only the innermost loop breaks, so each parameter that has values overwrites r with its
      // first value. r ends as the first value of the last such parameter in the map's iteration
      // order. At least one value must be present, because r is dereferenced right after the
      // loops.
      for (Iterator<?> i = params.keySet().iterator(); i.hasNext();) {
         String paramname = (String) i.next();
         List<AnalysisParameter> values = params.get(paramname);
         for (AnalysisParameter p : values) {
            for (Iterator<?> j = p.getValues().iterator(); j.hasNext();) {
               MegaObject m = (MegaObject) j.next();
               r = m;
               break;
            }
         }
      }

      // The numbers 3 and 4 are passed consistently: 3 for the top sections and 4 for the
      // subsections under them.
      report.addText(new Text("~WE7)5sFPErCC[strategic Model descr]", true, 3));
      report.addText(new Text("~dmGu2KUQETN9[Strategic Model]", true, 4));
      String serviceParameter = "~dmGu2KUQETN9[Strategic Model]";
      report.addMegaObject(getMgObjectWithDrillDown(r.megaUnnamedField(), serviceParameter));

      Dataset ds;
      Dimension dimL;
      Dimension dimC;
      View v;
      // A one-row, two-column table: the first coordinate in "row,column" indexes the first
      // dimension added (size 1) and the second indexes the second dimension (size 2), both
      // counted from 1.
      ds = new Dataset("");
      dimL = new Dimension("");
      dimC = new Dimension("");
      dimL.setSize(1);
      dimC.setSize(2);
      ds.addDimension(dimL);
      ds.addDimension(dimC);
      // get(1) takes the first owner org-unit. exists() tells whether there is one; with no owner
      // the dataset stays empty but its view is still added.
      MegaObject o = r.getCollection("~T)OO5rMBEDKV[Owner Org-Unit]").get(1);
      if (o.exists()) {
         ds.addItem(new Text("~6oGulKUQEbQ9[Owned By]", true), "1,1");
         ds.addItem(getMgObjectWithDrillDown(o.megaUnnamedField(), "~QrUiM9B5iCN0[Org-Unit]"), "1,2");
      }

      // The view binds to the dataset through the index returned by addDataset; borderWidth 0
      // makes the label/value pair read as plain text rather than a grid.
      v = new View(report.addDataset(ds));
      v.addParameter("borderWidth", "0");
      v.addRenderer("~WCgdfMQqBzc1[table]");
      report.addView(v);

      // Prints the model's Comment property; the empty third argument is passed the same way for
      // every comment in the report.
      report.addMegaObject(new MegaObjectProperty(r.megaUnnamedField(), "~f10000000b20[Comment]", ""));

      // The Vision heading is written only when at least one owned end passes the Vision filter;
      // the loop below then lists each vision with its link and comment.
      MegaCollection col = r.getCollection("~0zOOMSMBEjUR[Owned End]");
      col = col.filter("~8hghK0h5EzVI[Vision]");
      if (col.size() > 0) {
         report.addText(new Text("~xoGu7NUQELa9[Strategic Model Vision]", true, 4));

         col = r.getCollection("~0zOOMSMBEjUR[Owned End]");
         col = col.filter("~8hghK0h5EzVI[Vision]");
         for (Iterator<?> i = col.iterator(); i.hasNext();) {
            MegaObject t = (MegaObject) i.next();
            report.addMegaObject(getMgObjectWithDrillDown(t.megaUnnamedField(), "~8hghK0h5EzVI[Vision]"));
            report.addMegaObject(new MegaObjectProperty(t.megaUnnamedField(), "~f10000000b20[Comment]", ""));
         }
      }

      // Same pattern as the vision section, applied to owned means filtered to Mission.
      col = r.getCollection("~tzOOoOMBEX0R[Owned Mean]");
      col = col.filter("~yfghEMh5E9pI[Mission]");
      if (col.size() > 0) {
         report.addText(new Text("~poGuFrUQErg9[Strategic Model Mission]", true, 4));

         col = r.getCollection("~tzOOoOMBEX0R[Owned Mean]");
         col = col.filter("~yfghEMh5E9pI[Mission]");
         for (Iterator<?> i = col.iterator(); i.hasNext();) {
            MegaObject t = (MegaObject) i.next();
            report.addMegaObject(getMgObjectWithDrillDown(t.megaUnnamedField(), "~yfghEMh5E9pI[Mission]"));
            report.addMegaObject(new MegaObjectProperty(t.megaUnnamedField(), "~f10000000b20[Comment]", ""));
         }
      }

      report.addText(new Text("~3oGu2tUQEbm9[Strategic Model Diagrams]", true, 3));

      // A single dimension with no fixed size; diagram items are added straight to the dimension,
      // and the diagrams renderer draws them.
      ds = new Dataset("");
      dimL = new Dimension("");
      ds.addDimension(dimL);

      col = r.getCollection("~HIedE)fyADy0[Description]");
      for (Iterator<?> i = col.iterator(); i.hasNext();) {
         MegaObject d = (MegaObject) i.next();
         // Only descriptions whose Nature property equals "BMM" are listed; other diagrams
         // describing the model are skipped.
         if (d.getProp("~PekPCSs3ii10[Nature]").equals("BMM")) {
            dimL.addItem(new MegaObjectProperty(d.megaUnnamedField(), ""));
         }
      }
      int idx = report.addDataset(ds);
      v = new View(idx);
      v.addRenderer("~EFgd7GQqBHi0[diagrams]");
      report.addView(v);

      // The model's absolute id is substituted into each selection query below, twice per query,
      // once for each branch of the Or.
      String smid = r.getProp("~310000000D00[_idAbs]");

      report.addText(new Text("~5nGumuUQEnr9[Means]", true, 3));
      // An empty selection used as an accumulator; the two inserts below merge the strategy and
      // tactic results into one collection that later sections split again with filter.
      MegaCollection means = ctx.getSelection("");

      // Selects strategies owned by this model, or lying on a containing diagram whose described
      // element is this model; both %s receive smid.
      means.insert(ctx.getSelection(String.format(
            "Select ~geghAYh5E5(I[Strategy] Where ~szOOoOMBET0R[Owner Strategic Model].~310000000D00[_idAbs] \"%s\" Or ~CX(CT9aF91m2[Containing Diagram].~GIedE)fyA9y0[Described Element]:~(zOOXMMBE9wQ[Strategic Model].~310000000D00[_idAbs] \"%s\"",
            smid, smid)));

      means.insert(ctx.getSelection(String.format(
            "Select ~sfghIYh5EH2J[Tactic] Where ~szOOoOMBET0R[Owner Strategic Model].~310000000D00[_idAbs] \"%s\" Or ~CX(CT9aF91m2[Containing Diagram].~GIedE)fyA9y0[Described Element]:~(zOOXMMBE9wQ[Strategic Model].~310000000D00[_idAbs] \"%s\"",
            smid, smid)));

      report.addText(new Text("~4pGuTvUQEvw9[Strategies]", true, 4));

      // One block per strategy: a blank spacer line, a drill-down link, an optional owner table,
      // then the strategy's comment.
      for (Iterator<?> i = means.filter("~geghAYh5E5(I[Strategy]").iterator(); i.hasNext();) {
         MegaObject s = (MegaObject) i.next();

         ds = new Dataset("");
         dimL = new Dimension("");
         dimC = new Dimension("");
         dimL.setSize(1);
         dimC.setSize(2);
         ds.addDimension(dimL);
         ds.addDimension(dimC);
         report.addText(new Text("", false));

         o = s.getCollection("~szOOoOMBET0R[Owner Strategic Model]").get(1);
         report.addMegaObject(getMgObjectWithDrillDown(s.megaUnnamedField(), "~geghAYh5E5(I[Strategy]"));
         // The "Owned By" row appears only for a strategy whose owner exists and is not the
         // reported model, so strategies owned by this model show an empty table.
         if (o.exists() && (!o.sameID(r.getID()))) {
            ds.addItem(new Text("~6oGulKUQEbQ9[Owned By]", true), "1,1");
            ds.addItem(getMgObjectWithDrillDown(o.megaUnnamedField(), "~(zOOXMMBE9wQ[Strategic Model]"), "1,2");
         }
         v = new View(report.addDataset(ds));
         v.addParameter("borderWidth", "0");
         v.addRenderer("~WCgdfMQqBzc1[table]");
         report.addView(v);

         report.addMegaObject(new MegaObjectProperty(s.megaUnnamedField(), "~f10000000b20[Comment]", ""));
      }

      report.addText(new Text("~(nGuwwUQEf0A[Tactics]", true, 4));

      // Same block layout as for strategies, applied to the tactics in means.
      for (Iterator<?> i = means.filter("~sfghIYh5EH2J[Tactic]").iterator(); i.hasNext();) {
         MegaObject s = (MegaObject) i.next();

         ds = new Dataset("");
         dimL = new Dimension("");
         dimC = new Dimension("");
         dimL.setSize(1);
         dimC.setSize(2);
         ds.addDimension(dimL);
         ds.addDimension(dimC);
         report.addText(new Text("", false));

         o = s.getCollection("~szOOoOMBET0R[Owner Strategic Model]").get(1);
         report.addMegaObject(getMgObjectWithDrillDown(s.megaUnnamedField(), "~sfghIYh5EH2J[Tactic]"));
         // As for strategies, the owner row is shown only for tactics owned by another strategic
         // model.
         if (o.exists() && (!o.sameID(r.getID()))) {
            ds.addItem(new Text("~6oGulKUQEbQ9[Owned By]", true), "1,1");
            ds.addItem(getMgObjectWithDrillDown(o.megaUnnamedField(), "~(zOOXMMBE9wQ[Strategic Model]"), "1,2");
         }
         v = new View(report.addDataset(ds));
         v.addParameter("borderWidth", "0");
         v.addRenderer("~WCgdfMQqBzc1[table]");
         report.addView(v);

         report.addMegaObject(new MegaObjectProperty(s.megaUnnamedField(), "~f10000000b20[Comment]", ""));
      }

      // add a cross table strategies/tactics
      report.addText(new Text("~dmGuGyUQEn5A[Strategies x Tactics]", true, 4));

      // Cross table with strategies as rows and tactics as columns; a cell is filled only where a
      // link exists.
      ds = new Dataset("");
      dimL = new Dimension("");
      dimC = new Dimension("");
      dimL.setSize(means.filter("~sfghIYh5EH2J[Tactic]").size());
      dimC.setSize(means.filter("~geghAYh5E5(I[Strategy]").size());
      ds.addDimension(dimL);
      ds.addDimension(dimC);
      // i is the 1-based strategy position and j the 1-based tactic position. Every filter call is
      // evaluated again here, so the cells line up with the labels only while filter returns the
      // same order each time.
      int i = 1;
      for (Iterator<?> iter = means.filter("~geghAYh5E5(I[Strategy]").iterator(); iter.hasNext();) {
         MegaObject st = (MegaObject) iter.next();

         dimL.addItem(new MegaObjectProperty(st.megaUnnamedField(), "~Z20000000D60[Short Name]"));

         int j = 1;
         for (Iterator<?> tit = means.filter("~sfghIYh5EH2J[Tactic]").iterator(); tit.hasNext();) {
            MegaObject tact = (MegaObject) tit.next();
            // Looks the tactic up by ID in the strategy's Implementing Tactic collection; exists()
            // reports whether the link is present. Example: with strategies S1, S2 and tactics T1,
            // T2, T3, if S2 implements T3 then cell "2,3" gets Value(true) and all other cells
            // stay empty.
            MegaCollection c = st.getCollection("~aYSfHGh6EPCH[Implementing Tactic]");
            MegaObject linked = c.get(tact.getID());

            if (linked.exists())
               ds.addItem(new Value(true), i + "," + j);
            j++;
         }
         i++;
      }
      // Column labels are added in a separate pass after all the rows, in the same order the inner
      // loop used for j.
      for (Iterator<?> jter = means.filter("~sfghIYh5EH2J[Tactic]").iterator(); jter.hasNext();) {
         MegaObject tact = (MegaObject) jter.next();
         dimC.addItem(new MegaObjectProperty(tact.megaUnnamedField(), "~Z20000000D60[Short Name]"));
      }

      v = new View(report.addDataset(ds));
      // The verticaltexttable renderer is used for all four cross tables, while the per-element
      // owner tables use the table renderer.
      v.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
      report.addView(v);

      // ############################## Goals and Objectives ###########################

      report.addText(new Text("~boGuyyUQEvAA[Ends]", true, 3));

      // A second empty accumulator that collects goals and objectives the same way means collects
      // strategies and tactics.
      MegaCollection ends = ctx.getSelection("");

      ends.insert(ctx.getSelection(String.format(
            "Select ~D7p5A4oEBnC2[Enterprise Goal] Where ~)yOOMSMBEfUR[Owner Strategic Model].~310000000D00[_idAbs] \"%s\" Or ~CX(CT9aF91m2[Containing Diagram].~GIedE)fyA9y0[Described Element]:~(zOOXMMBE9wQ[Strategic Model].~310000000D00[_idAbs] \"%s\"",
            smid, smid)));

      // Objectives are matched through the Diagram link, while goals, strategies and tactics go
      // through Containing Diagram; otherwise the query has the same shape as the goal query.
      ends.insert(ctx.getSelection(String.format(
            "Select ~nQ65TIXKp400[Objective] Where ~)yOOMSMBEfUR[Owner Strategic Model].~310000000D00[_idAbs] \"%s\" Or ~PmGZYPxpxir0[Diagram].~GIedE)fyA9y0[Described Element]:~(zOOXMMBE9wQ[Strategic Model].~310000000D00[_idAbs] \"%s\"",
            smid, smid)));

      report.addText(new Text("~ZmGudzUQE1GA[Goals]", true, 4));

      // One block per goal, built like the strategy blocks: a spacer, a link, an optional owner
      // table and a comment.
      for (Iterator<?> iterator = ends.filter("~D7p5A4oEBnC2[Enterprise Goal]").iterator(); iterator.hasNext();) {
         MegaObject goal = (MegaObject) iterator.next();

         ds = new Dataset("");
         dimL = new Dimension("");
         dimC = new Dimension("");
         dimL.setSize(1);
         dimC.setSize(2);
         ds.addDimension(dimL);
         ds.addDimension(dimC);
         report.addText(new Text("", false));
         o = goal.getCollection("~)yOOMSMBEfUR[Owner Strategic Model]").get(1);
         report.addMegaObject(getMgObjectWithDrillDown(goal.megaUnnamedField(), "~D7p5A4oEBnC2[Enterprise Goal]"));
         // The owner row is added only when the goal's owning model exists and differs from the
         // reported model.
         if (o.exists() && (!o.sameID(r.getID()))) {
            ds.addItem(new Text("~6oGulKUQEbQ9[Owned By]", true), "1,1");
            ds.addItem(getMgObjectWithDrillDown(o.megaUnnamedField(), "~(zOOXMMBE9wQ[Strategic Model]"), "1,2");
         }
         v = new View(report.addDataset(ds));
         v.addParameter("borderWidth", "0");
         v.addRenderer("~WCgdfMQqBzc1[table]");
         report.addView(v);
         report.addMegaObject(new MegaObjectProperty(goal.megaUnnamedField(), "~f10000000b20[Comment]", ""));
      }

      report.addText(new Text("~sD7)EvFPEXTC[Objectives]", true, 4));

      // Same block layout for objectives, using the Objective filter on ends.
      for (Iterator<?> iterator = ends.filter("~nQ65TIXKp400[Objective]").iterator(); iterator.hasNext();) {
         MegaObject obj = (MegaObject) iterator.next();
         ds = new Dataset("");
         dimL = new Dimension("");
         dimC = new Dimension("");
         dimL.setSize(1);
         dimC.setSize(2);
         ds.addDimension(dimL);
         ds.addDimension(dimC);
         report.addText(new Text("", false));
         o = obj.getCollection("~)yOOMSMBEfUR[Owner Strategic Model]").get(1);
         report.addMegaObject(getMgObjectWithDrillDown(obj.megaUnnamedField(), "~nQ65TIXKp400[Objective]"));
         if (o.exists() && (!o.sameID(r.getID()))) {
            ds.addItem(new Text("~6oGulKUQEbQ9[Owned By]", true), "1,1");
            ds.addItem(getMgObjectWithDrillDown(o.megaUnnamedField(), "~(zOOXMMBE9wQ[Strategic Model]"), "1,2");
         }
         v = new View(report.addDataset(ds));
         v.addParameter("borderWidth", "0");
         v.addRenderer("~WCgdfMQqBzc1[table]");
         report.addView(v);
         report.addMegaObject(new MegaObjectProperty(obj.megaUnnamedField(), "~f10000000b20[Comment]", ""));
      }

      // add a cross table goals/objectives
      report.addText(new Text("~IpGuq(UQE9MA[Goals x Objectives]", true, 4));

      // Cross table with goals as rows and objectives as columns; ii plays the role that i plays
      // in the strategies/tactics table.
      ds = new Dataset("");
      dimL = new Dimension("");
      dimC = new Dimension("");
      dimL.setSize(ends.filter("~nQ65TIXKp400[Objective]").size());
      dimC.setSize(ends.filter("~D7p5A4oEBnC2[Enterprise Goal]").size());
      ds.addDimension(dimL);
      ds.addDimension(dimC);
      int ii = 1;
      for (Iterator<?> iter = ends.filter("~D7p5A4oEBnC2[Enterprise Goal]").iterator(); iter.hasNext();) {
         MegaObject st = (MegaObject) iter.next();

         dimL.addItem(new MegaObjectProperty(st.megaUnnamedField(), "~Z20000000D60[Short Name]"));

         int j = 1;
         for (Iterator<?> tit = ends.filter("~nQ65TIXKp400[Objective]").iterator(); tit.hasNext();) {
            MegaObject tact = (MegaObject) tit.next();
            // A cell is marked when the objective is found in the goal's Quantified by objective
            // collection.
            MegaCollection c = st.getCollection("~MML65lq5E9MK[Quantified by objective]");
            MegaObject linked = c.get(tact.getID());

            if (linked.exists())
               ds.addItem(new Value(true), ii + "," + j);
            j++;
         }
         ii++;
      }
      for (Iterator<?> jter = ends.filter("~nQ65TIXKp400[Objective]").iterator(); jter.hasNext();) {
         MegaObject tact = (MegaObject) jter.next();
         dimC.addItem(new MegaObjectProperty(tact.megaUnnamedField(), "~Z20000000D60[Short Name]"));
      }

      v = new View(report.addDataset(ds));
      v.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
      report.addView(v);

      // add a cross table tactics/objectives
      report.addText(new Text("~2a((nmVQEHkL[Tactics x Objectives]", true, 3));
      // Cross table with tactics as rows and objectives as columns, mixing the means and ends
      // collections; tid counts the tactic rows.
      ds = new Dataset("");
      dimL = new Dimension("");
      dimC = new Dimension("");
      dimL.setSize(ends.filter("~nQ65TIXKp400[Objective]").size());
      dimC.setSize(means.filter("~sfghIYh5EH2J[Tactic]").size());
      ds.addDimension(dimL);
      ds.addDimension(dimC);
      int tid = 1;
      for (Iterator<?> iter = means.filter("~sfghIYh5EH2J[Tactic]").iterator(); iter.hasNext();) {
         MegaObject st = (MegaObject) iter.next();

         dimL.addItem(new MegaObjectProperty(st.megaUnnamedField(), "~Z20000000D60[Short Name]"));

         int j = 1;
         for (Iterator<?> tit = ends.filter("~nQ65TIXKp400[Objective]").iterator(); tit.hasNext();) {
            MegaObject tact = (MegaObject) tit.next();
            // A cell is marked when the objective is found in the tactic's Supported Objective
            // collection.
            MegaCollection c = st.getCollection("~pQrwUtl9ELkF[Supported Objective]");
            MegaObject linked = c.get(tact.getID());

            if (linked.exists())
               ds.addItem(new Value(true), tid + "," + j);
            j++;
         }
         tid++;
      }
      for (Iterator<?> jter = ends.filter("~nQ65TIXKp400[Objective]").iterator(); jter.hasNext();) {
         MegaObject tact = (MegaObject) jter.next();
         dimC.addItem(new MegaObjectProperty(tact.megaUnnamedField(), "~Z20000000D60[Short Name]"));
      }

      v = new View(report.addDataset(ds));
      v.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
      report.addView(v);

      // add a cross table goals/strategies
      report.addText(new Text("~5c((XnVQEPpL[Strategies x Goals]", true, 3));
      // Cross table with strategies as rows and goals as columns; i is reset to 1 at the next step
      // because it still holds its value from the first cross table.
      ds = new Dataset("");
      dimL = new Dimension("");
      dimC = new Dimension("");
      dimL.setSize(ends.filter("~D7p5A4oEBnC2[Enterprise Goal]").size());
      dimC.setSize(means.filter("~geghAYh5E5(I[Strategy]").size());
      ds.addDimension(dimL);
      ds.addDimension(dimC);
      i = 1;
      for (Iterator<?> iter = means.filter("~geghAYh5E5(I[Strategy]").iterator(); iter.hasNext();) {
         MegaObject st = (MegaObject) iter.next();

         dimL.addItem(new MegaObjectProperty(st.megaUnnamedField(), "~Z20000000D60[Short Name]"));

         int j = 1;
         for (Iterator<?> tit = ends.filter("~D7p5A4oEBnC2[Enterprise Goal]").iterator(); tit.hasNext();) {
            MegaObject tact = (MegaObject) tit.next();
            // A cell is marked when the goal is found in the strategy's Supported Goal collection.
            MegaCollection c = st.getCollection("~ROrwxml9E9VF[Supported Goal]");
            MegaObject linked = c.get(tact.getID());

            if (linked.exists())
               ds.addItem(new Value(true), i + "," + j);
            j++;
         }
         i++;
      }
      // Goal column labels are added after the rows, in the same filter order that the inner loop
      // used for j.
      for (Iterator<?> jter = ends.filter("~D7p5A4oEBnC2[Enterprise Goal]").iterator(); jter.hasNext();) {
         MegaObject tact = (MegaObject) jter.next();
         dimC.addItem(new MegaObjectProperty(tact.megaUnnamedField(), "~Z20000000D60[Short Name]"));
      }

      v = new View(report.addDataset(ds));
      v.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
      report.addView(v);

      // The returned report holds every text, link, dataset and view in the order they were added
      // above.
      return report;
   }

}
