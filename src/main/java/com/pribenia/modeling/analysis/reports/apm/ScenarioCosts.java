/*
 * Builds a report comparing one scenario's costs with their reference values. It gathers the
 * scenario's retained initiatives through ScenarioComparison.getSubRoadmaps and
 * getRoadmapInitiatives, then sums each cost nature and each cost type over them, along with the
 * matching reference property. The totals fill two chart-and-table pairs: row 1 holds reference
 * totals, row 2 holds scenario totals, and the columns follow the order of ScenarioComparison's
 * cost arrays.
 */
package com.pribenia.modeling.analysis.reports.apm;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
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
 * Compares current scenario costs to the reference scenario, per nature and per type of costs
 *
 * Context parameter 8EB98F654FA222C8 : Scenario
 */
public class ScenarioCosts implements AnalysisReportWithContext {
	public ScenarioCosts() {
	}

	/**
	 * Compares current scenario costs to the reference scenario, per nature and per type of costs
	 * @param root_p context
	 * @param parameters_p analysis parameters depending on declared parameters
	 * @param analysis_p context
	 * @param activityInstance_p context
	 */
	@Override
	public ReportContent getReportContent(MegaRoot root_p, Map<String, List<AnalysisParameter>> parameters_p, Analysis analysis_p, Object activityInstance_p) {
		root_p.currentEnvironment().toolkit();
		
		// initialization of function result
		ReportContent ret_ReportContent = new ReportContent("");
		
		// get parameters
		MegaObject targetObject_p = parameters_p.get("8EB98F654FA222C8").get(0).getValues().get(0);

		// detailed algorithm
		MegaCollection roadmaps = ScenarioComparison.getRoadmapInitiatives(ScenarioComparison.getSubRoadmaps(targetObject_p));

		/*
			Costs per nature
		 */
		Dataset ds1 = new Dataset("");
		// As in ScenarioComparison, each addDataset index feeds the View that renders it; ds1 and
		// ds2 hold natures, and ds3 and ds4 hold types.
		Dataset ds2 = new Dataset("");
		int newIdx1 = ret_ReportContent.addDataset(ds1);
		int newIdx2 = ret_ReportContent.addDataset(ds2);
		View vw1 = new View(newIdx1);
		View vw2 = new View(newIdx2);
		ret_ReportContent.addView(vw1);
		ret_ReportContent.addView(vw2);

		Dataset ds3 = new Dataset("");
		Dataset ds4 = new Dataset("");
		int newIdx3 = ret_ReportContent.addDataset(ds3);
		int newIdx4 = ret_ReportContent.addDataset(ds4);
		View vw3 = new View(newIdx3);
		View vw4 = new View(newIdx4);
		ret_ReportContent.addView(vw3);
		ret_ReportContent.addView(vw4);

		// Shared dimensions keep each chart aligned with its table: d11 and d13 are the two rows,
		// and d12 and d14 are the nature and type columns filled in the loops below.
		Dimension d11 = new Dimension("");
		ds1.addDimension(d11);
		ds2.addDimension(d11);
		Dimension d12 = new Dimension("");
		ds1.addDimension(d12);
		ds2.addDimension(d12);
		vw1.addRenderer("~)Cgd65QqBjF0[barchart]");
		vw1.addParameter("stacked", "yes");
		vw1.addParameter("fontangle", "45");
		vw2.addRenderer("~WCgdfMQqBzc1[table]");

		Dimension d13 = new Dimension("");
		ds3.addDimension(d13);
		ds4.addDimension(d13);
		Dimension d14 = new Dimension("");
		ds3.addDimension(d14);
		ds4.addDimension(d14);
		vw3.addRenderer("~)Cgd65QqBjF0[barchart]");
		vw3.addParameter("stacked", "yes");
		vw3.addParameter("fontangle", "45");
		vw4.addRenderer("~WCgdfMQqBzc1[table]");

		// one dimension : Ref & Scenario
		d11.addItem(new Text("~sdwh70heF1iD[APM Reference]", true));
		// Row 1 is labelled with the reference text and row 2 with the scenario's short name,
		// matching the "1," and "2," coordinates used for the reference and scenario totals.
		d11.addItem(new MegaObjectProperty(targetObject_p.megaUnnamedField(), "~Z20000000D60[Short Name]"));

		d13.addItem(new Text("~sdwh70heF1iD[APM Reference]", true));
		d13.addItem(new MegaObjectProperty(targetObject_p.megaUnnamedField(), "~Z20000000D60[Short Name]"));

		// idxc is the 1-based column, and idxc-1 is also the index of the reference entry that
		// pairs with the current nature.
		int idxc = 1;
		for (String tvCostsNature : ScenarioComparison.ltvCostsNatures ) {
			d12.addItem(new MegaObjectProperty(tvCostsNature, "~Z20000000D60[Short Name]"));

			Double startRoadmapValue = 0.0d;
			Double endRoadmapValue = 0.0d;

			// sum of costs per category for the reference and the current scenario
			for (Iterator initiatives = roadmaps.iterator(); initiatives.hasNext();) {
				MegaObject initiative = (MegaObject) initiatives.next();

				// Both properties are read as Double and unboxed into the running totals. For
				// example, initiatives with development costs 40 and 60 and reference development
				// costs 30 and 50 give 80 in cell 1,1 and 100 in cell 2,1.
				Double initValue = (Double) initiative.getProp(tvCostsNature, "Internal");
				endRoadmapValue = endRoadmapValue + initValue;

				String startCostsNature = ScenarioComparison.ltvCostsRNatures[idxc-1];
				Double startCost = (Double) initiative.getProp(startCostsNature, "Internal");
				startRoadmapValue = startRoadmapValue + startCost;
			}

			// Raw values feed the bar chart and formatCurrency values feed the table, at the same
			// coordinates.
			ds1.addItem(new Value(startRoadmapValue), "1," + idxc);
			ds1.addItem(new Value(endRoadmapValue), "2," + idxc);
			ds2.addItem(formatCurrency(startRoadmapValue), "1," + idxc);
			ds2.addItem(formatCurrency(endRoadmapValue), "2," + idxc);
			idxc++;
		}

		// Columns restart at 1 for the type datasets, and idxc-1 selects the matching entry of
		// ltvCostsRTypes.
		idxc = 1;
		for (String tvCostsType : ScenarioComparison.ltvCostsTypes ) {
			d14.addItem(new MegaObjectProperty(tvCostsType, "~Z20000000D60[Short Name]"));

			Double startRoadmapValue = 0.0d;
			Double endRoadmapValue = 0.0d;

			// sum of costs per category for the reference and the current scenario
			for (Iterator initiatives = roadmaps.iterator(); initiatives.hasNext();) {
				MegaObject initiative =  (MegaObject) initiatives.next();
				Double initValue = (Double) initiative.getProp(tvCostsType, "Internal");
				endRoadmapValue = endRoadmapValue + initValue;

				Double startCost = (Double) initiative.getProp(ScenarioComparison.ltvCostsRTypes[idxc-1], "Internal");
				startRoadmapValue = startRoadmapValue + startCost;
			}

			ds3.addItem(new Value(startRoadmapValue), "1," + idxc);
			ds3.addItem(new Value(endRoadmapValue), "2," + idxc);
			ds4.addItem(formatCurrency(startRoadmapValue), "1," + idxc);
			ds4.addItem(formatCurrency(endRoadmapValue), "2," + idxc);
			idxc++;
		}

		return ret_ReportContent;
	}

	/**
	 * formats a cost
	 * @param conso
	 * @return cost
	 */
	public Value formatCurrency(double conso) {
		// Same wrapping as ScenarioComparison.formatCurrency: the amount with the flags false and
		// true, used here for the table cells.
		return new Value(conso, false, true);
	}

}
