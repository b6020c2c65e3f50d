/*
 * Builds a report for one scenario object taken from the analysis parameters. It starts with a
 * table of the scenario's study start and end dates. Then, for each included roadmap, it sums
 * initiative costs once by cost nature and once by cost type. Each split fills two datasets that
 * share their dimensions: one is drawn as a stacked bar chart and the other as a table of
 * currency-formatted values. getSubRoadmaps widens a roadmap with its sub-portfolio roadmaps, and
 * getRoadmapInitiatives collects the initiatives of those roadmaps, skipping links whose decision
 * value is "R". Both are static and are reused by ScenarioCosts.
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
 * Compares the costs of the roadmaps of a scenario
 *
 * Context parameter 52C4549D4FA16CB8 : Scenario
 */
public class ScenarioComparison implements AnalysisReportWithContext {
	// attributes
	protected static String tvCosts =           "~O56cR9A3EPiG[Costs]";
	protected static String tvCostsR =          "~NniqSYFiFDyO[Reference Costs]";
	protected static String tvCostsTI =         "~lmiqciFiFr0P[Investment Costs]";
	protected static String tvCostsTO =         "~HniqNmFiFr3P[Operation Costs]";
	protected static String tvCostsRTI =        "~IpiqRnFiFf7P[Reference Investment Costs]";
	protected static String tvCostsRTO =        "~EniqaoFiFrAP[Reference Operation Costs]";
	protected static String tvCostsND =         "~RmiquqFiFLEP[Development Costs]";
	protected static String tvCostsNI =         "~)niqerFiFXHP[Infrastructure Costs]";
	protected static String tvCostsNL =         "~tpiqxsFiFrJP[Licences Costs]";
	protected static String tvCostsNO =         "~ZniqhtFiFbNP[Operational Costs]";
	protected static String tvCostsRND =        "~HpiqbuFiFnQP[Reference Development Costs]";
	protected static String tvCostsRNI =        "~tmiqOvFiFzTP[Reference Infrastructure Costs]";
	protected static String tvCostsRNL =        "~Hoiq(vFiF9XP[Reference Licences Costs]";
	protected static String tvCostsRNO =        "~lmiqfxFiFLaP[Reference Operational Costs]";
	/**
	 * The order of these arrays sets the column order of the nature and type datasets: the element
	 * at index i becomes column i+1.
	 */
	protected static String[] ltvCostsNatures = { tvCostsND, tvCostsNI, tvCostsNL, tvCostsNO };
	protected static String[] ltvCostsTypes =   { tvCostsTI, tvCostsTO };
	/**
	 * ScenarioCosts pairs each reference array with the current one by index, so ltvCostsRNatures
	 * must keep the same length and order as ltvCostsNatures, and ltvCostsRTypes the same as
	 * ltvCostsTypes.
	 */
	protected static String[] ltvCostsRNatures = { tvCostsRND, tvCostsRNI, tvCostsRNL, tvCostsRNO };
	protected static String[] ltvCostsRTypes =   { tvCostsRTI, tvCostsRTO };

	/**
	 * Compares the costs of the roadmaps of a scenario
	 * @param root_p context
	 * @param parameters_p analysis parameters depending on declared parameters
	 * @param analysis_p context
	 * @param activityInstance_p context
	 */
	@Override
	public ReportContent getReportContent(MegaRoot root_p, Map<String, List<AnalysisParameter>> parameters_p, Analysis analysis_p, Object activityInstance_p) {
		// initialization of function result
		ReportContent ret_ReportContent = new ReportContent("");
		
		// get parameters
		MegaObject targetObject_p = parameters_p.get("52C4549D4FA16CB8").get(0).getValues().get(0);

		// detailed algorithm
		MegaCollection allRoadmaps = targetObject_p.getCollection("~35WJwBbbF5dK[Roadmap]");

		/*
			Intro on scenario dates
		 */
		Dataset ds0 = new Dataset("");
		// addDataset returns the index a View uses to point at its dataset, so each view is built
		// from the index of the dataset it renders.
		int newIdx0 = ret_ReportContent.addDataset(ds0);
		View vw0 = new View(newIdx0);
		ret_ReportContent.addView(vw0);

		Dimension d01 = new Dimension("");
		ds0.addDimension(d01);
		Dimension d02 = new Dimension("");
		ds0.addDimension(d02);
		vw0.addRenderer("~WCgdfMQqBzc1[table]");

		// The first dimension lists the two date properties by short name, and its item order
		// matches the row numbers used in the addItem coordinates below.
		d01.addItem(new MegaObjectProperty("~trbs5dnUFzJM[Study Start Date]", "~Z20000000D60[Short Name]", false, null));
		d01.addItem(new MegaObjectProperty("~VsbsJdnUFbLM[Study End Date]", "~Z20000000D60[Short Name]", false, null));

		// Cell coordinates are "row,column" strings counted from 1: the start date goes to row 1
		// and the end date to row 2, both in the single column.
		ds0.addItem(new MegaObjectProperty(targetObject_p.megaUnnamedField(), "~trbs5dnUFzJM[Study Start Date]"), "1,1");
		ds0.addItem(new MegaObjectProperty(targetObject_p.megaUnnamedField(), "~VsbsJdnUFbLM[Study End Date]"), "2,1");

		// The second dimension has no items, so its size is set to 1, matching the single column
		// index used above.
		d02.setSize(1);
		// A blank text separates the date table from the cost views that follow.
		ret_ReportContent.addText(new Text(" ", false));

		/*
			Costs per roadmap
		 */
		// first view : barchart with all values
		Dataset ds1 = new Dataset("");
		Dataset ds2 = new Dataset("");
		Dataset ds3 = new Dataset("");
		Dataset ds4 = new Dataset("");

		// Datasets are registered in the order ds1 to ds4, and each view is created from the index
		// of its own dataset and added in that same order.
		int newIdx1 = ret_ReportContent.addDataset(ds1);
		int newIdx2 = ret_ReportContent.addDataset(ds2);
		int newIdx3 = ret_ReportContent.addDataset(ds3);
		int newIdx4 = ret_ReportContent.addDataset(ds4);

		View vw1 = new View(newIdx1);
		View vw2 = new View(newIdx2);
		View vw3 = new View(newIdx3);
		View vw4 = new View(newIdx4);
		ret_ReportContent.addView(vw1);
		ret_ReportContent.addView(vw2);
		ret_ReportContent.addView(vw3);
		ret_ReportContent.addView(vw4);

		// d11 (roadmaps) and d12 (cost natures) are added to both ds1 and ds2, so the chart and
		// the table share rows and columns; d11 is filled inside the roadmap loop.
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

		// d13 and d14 play the same role for ds3 and ds4, with cost types as the columns.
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

		for (String tvCostsNature : ltvCostsNatures ) {
			d12.addItem(new MegaObjectProperty(tvCostsNature, "~Z20000000D60[Short Name]"));
		}
		for (String tvCostsType : ltvCostsTypes ) {
			d14.addItem(new MegaObjectProperty(tvCostsType, "~Z20000000D60[Short Name]"));
		}

		// idxr is the 1-based row of the next included roadmap. It advances only when a roadmap
		// passes the decision check, so rows stay contiguous and line up with the items added to
		// d11 and d13.
		int idxr = 1;
		for (Iterator roadmaps = allRoadmaps.iterator(); roadmaps.hasNext();) {
			MegaObject roadmap = (MegaObject) roadmaps.next();

			// The decision is read on the relationship through which the scenario reaches the
			// roadmap, not on the roadmap itself; roadmaps whose value equals "R" get no row.
			if (! roadmap.getRelationship().getProp("~yQQBi2J9E5ME[Decision]", "Internal").equals("R")) {
				d11.addItem(new MegaObjectProperty(roadmap.megaUnnamedField(), "~Z20000000D60[Short Name]"));
				d13.addItem(new MegaObjectProperty(roadmap.megaUnnamedField(), "~Z20000000D60[Short Name]"));

				// The roadmap is merged with the defined roadmaps of its sub-portfolios, and the
				// retained initiatives of all of them are summed together.
				MegaCollection mergedRoadmaps = getSubRoadmaps(roadmap);

				MegaCollection mergedInitiatives = getRoadmapInitiatives(mergedRoadmaps);

				// compute costs per nature and insert into datasets
				int idxc = 1;
				// For each nature, every initiative's value is added to the total. For example,
				// two initiatives with 100 and 250 in the first nature give 350 in cell idxr,1.
				// The same initiative set is scanned again for each nature and each type.
				for (String tvCostsNature : ltvCostsNatures ) {
					Double roadmapValue = 0.0d;
					for (Iterator initiatives = mergedInitiatives.iterator(); initiatives.hasNext();) {
						MegaObject initiative =  (MegaObject) initiatives.next();
						Double initValue = (Double) initiative.getProp(tvCostsNature, "Internal");
						roadmapValue = roadmapValue + initValue.doubleValue();
					}
					// Each cell is written twice, as a raw Value for the bar chart and through
					// formatCurrency for the table, at identical coordinates.
					ds1.addItem(new Value(roadmapValue), idxr +"," + idxc);
					ds2.addItem(formatCurrency(roadmapValue), idxr +"," + idxc);
					idxc++;
				}

				// compute  costs per type and insert into datasets
				idxc = 1;
				// idxc was reset to 1 so that type columns start again at 1 in ds3 and ds4.
				for (String tvCostsType : ltvCostsTypes ) {
					Double roadmapValue = 0.0d;
					for (Iterator initiatives = mergedInitiatives.iterator(); initiatives.hasNext();) {
						MegaObject initiative =  (MegaObject) initiatives.next();
						Double initValue = (Double) initiative.getProp(tvCostsType, "Internal");
						roadmapValue = roadmapValue + initValue.doubleValue();
					}
					ds3.addItem(new Value(roadmapValue), idxr +"," + idxc);
					ds4.addItem(formatCurrency(roadmapValue), idxr +"," + idxc);
					idxc++;
				}

				idxr++;
			}
		}

		return ret_ReportContent;
	}

	/**
	 * returns all roadmaps and subroadmaps attached to a proposal
	 * @param propo
	 * @return roadmaps
	 */
	protected static MegaCollection getSubRoadmaps(MegaObject propo) {
		// A selection from the root accumulates the result. The given object is inserted first, so
		// it is part of the result even when no sub-portfolio qualifies.
		MegaCollection mergedRoadmaps = propo.getRoot().getSelection("");
		mergedRoadmaps.insert(propo);
		for (Iterator subPropo = propo.getCollection("~HP0T10eeFv)P[Sub-Portfolio Configuration-1]").iterator(); subPropo.hasNext();) {
			MegaObject subProposal = (MegaObject) subPropo.next();
			// Here the decision is read on the sub-portfolio object itself. A sub-portfolio with
			// "R" contributes none of its defined roadmaps, while any other contributes its whole
			// Defined Roadmap collection.
			if (! subProposal.getProp("~yQQBi2J9E5ME[Decision]", "Internal").equals("R")) {
				mergedRoadmaps.insert(subProposal.getCollection("~GO0TY)deFrzP[Defined Roadmap]"));
			}
		}
		return mergedRoadmaps;
	}

	/**
	 * returns all non rejected initiatives from a list of roadmaps
	 * @param roadmaps
	 * @return initiatives
	 */
	protected static MegaCollection getRoadmapInitiatives(MegaCollection roadmaps) {
		// Initiatives from all given roadmaps go into one selection. The decision is read on each
		// roadmap-to-initiative link, so the filter applies per link rather than per initiative.
		MegaCollection initiatives = roadmaps.getRoot().getSelection("");
		for (Iterator itRoadmap = roadmaps.iterator(); itRoadmap.hasNext();) {
			MegaObject roadmap = (MegaObject) itRoadmap.next();

			for (Iterator allInit = roadmap.getCollection("~C4WJZBbbF5bK[Initiative]").iterator(); allInit.hasNext();) {
				MegaObject initiative = (MegaObject) allInit.next();
				if (! initiative.getRelationship().getProp("~Nwhq4eUnFTiF[Link Decision]", "Internal").equals("R")) {
					// ignore initiatives  having been rejected
					initiatives.insert(initiative);
				}
			}
		}
		return initiatives;
	}

	/**
	 * formats a cost 
	 * @param conso
	 * @return cost
	 */
	public Value formatCurrency(double conso) {
		// Wraps the amount in a Value built with the flags false and true, the form used for table
		// cells; charts get the plain Value constructor instead.
		return new Value(conso, false, true);
	}

}
