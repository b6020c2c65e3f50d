/*
 * Picks at most ten action plans, taking priority "C" plans first, then "H", "M" and "L", and lays
 * them out as a table dataset. The constructor fills selectedTop10, sorts it by MANDAY and then by
 * COST, and then writes one header row plus one row per plan into dataSet. getDataSet hands that
 * dataset back.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Top10View {

	/**
	 * Property identifiers read from each action plan when the table rows are filled.
	 */
	private final String idPriority = "~ltbTbFPfEnLL[Action Plan Priority]";
	private final String idActionPlanCost = "~jeGQnfMfEjPK[Real Cost]";
	private final String idActionPlanEffectiveDate = "~esbTu)OfEbWK[Effective Begin Date]";
	private final String idActionPlanManDay = "~YfGQXhMfEzbK[Real Cost (Man-Days)]";
	/**
	 * Header cell texts, one per column, in the order description, priority, effective date, cost,
	 * man-days.
	 */
	private final String idCodeTemplatePriority = "~WYuybN)4FrAF[Analysis - top10TablePriority]";
	private final String idCodeTemplateEffectiveDate = "~PezmWZCJFTkK[Effective Date]";
	private final String idCodeTemplateCost = "~KXuyFO)4FLJF[Analysis - top10TableCost]";
	private final String idCodeTemplateManDay = "~SZuyqO)4FXPF[Analysis - top10TableManDay]";
	private final String idCodeTemplateDescription = "~lZuyqM)4Fr2F[Analysis - top10TableDescription]";

	private List<MegaObject> selectedTop10; // filtered list by priority
	private Dataset dataSet;

	enum CompareType {
		PRIORITY, NAME, COST, MANDAY
	}
	
	/**
	 * Selection must run before top10Table, because the table's row count comes from
	 * selectedTop10.size().
	 */
	public Top10View(List<MegaObject> actionPlanList) {
		selectedTop10 = new ArrayList<>();
		dataSet = new Dataset("");
		top10List(actionPlanList);
		top10Table();
	}

	private void top10List(List<MegaObject> actionPlanList) {
		// Collections.sort is stable, so plans whose COST comparison ties keep the order left by
		// the MANDAY sort.
		filterByPriority(actionPlanList);
		// manday
		Collections.sort(selectedTop10, new ActionPlanComparator(CompareType.MANDAY));
		// cost
		Collections.sort(selectedTop10, new ActionPlanComparator(CompareType.COST));
	}
	
	private void top10Table() {
		Dimension dimX = new Dimension("");
		Dimension dimY = new Dimension("");
		// The extra row holds the headers, so with no plans selected the table has only the header
		// row.
		dimX.setSize(this.selectedTop10.size()+1);
		dimY.setSize(5);
		this.dataSet.addDimension(dimX);
		this.dataSet.addDimension(dimY);
		this.dataSet.addItem(new Text(this.idCodeTemplateDescription, true, 3), "1,1");
		this.dataSet.addItem(new Text(this.idCodeTemplatePriority, true, 3), "1,2");
		this.dataSet.addItem(new Text(this.idCodeTemplateEffectiveDate, true, 3), "1,3");
		this.dataSet.addItem(new Text(this.idCodeTemplateCost, true, 3), "1,4");
		this.dataSet.addItem(new Text(this.idCodeTemplateManDay, true, 3), "1,5");
		// Plan rows start at 2 because row 1 holds the headers, and each address is written as
		// "row,column".
		int i = 2;
		for(MegaObject actionPlan : selectedTop10) {
			this.dataSet.addItem(new MegaObjectProperty(actionPlan.megaField(), "~Z20000000D60[Short Name]"), i + ",1");
			// The priority is fetched in its "External" form and cast to String for display.
			this.dataSet.addItem(new Text((String) actionPlan.getProp(this.idPriority, "External"), false), i + ",2");
			this.dataSet.addItem(new Text(actionPlan.getProp(this.idActionPlanEffectiveDate), false), i + ",3");
			this.dataSet.addItem(new Text(actionPlan.getProp(this.idActionPlanCost), false), i + ",4");
			this.dataSet.addItem(new Text(actionPlan.getProp(this.idActionPlanManDay), false), i + ",5");
			i++;
		}
	}

	private void filterByPriority(List<MegaObject> actionPlanList) {

		// Each pass scans the whole list for one priority value and stops once ten plans are held,
		// so earlier values fill first. For example, 3 "C" plans and 12 "H" plans give all three C
		// plans plus the first seven H plans, in list order.
		for (MegaObject actionPlan : actionPlanList) {
			if (this.selectedTop10.size() == 10)
				break;
			if (actionPlan.getProp(idPriority).equals("C") && this.selectedTop10.size() <= 10)
				this.selectedTop10.add(actionPlan); // up to 10
		}

		for (MegaObject actionPlan : actionPlanList) {
			if (this.selectedTop10.size() == 10)
				break;
			if (actionPlan.getProp(idPriority).equals("H") && this.selectedTop10.size() <= 10)
				this.selectedTop10.add(actionPlan); // up to 10
		}

		for (MegaObject actionPlan : actionPlanList) {
			if (this.selectedTop10.size() == 10)
				break;
			if (actionPlan.getProp(idPriority).equals("M") && this.selectedTop10.size() <= 10)
				this.selectedTop10.add(actionPlan); // up to 10
		}

		for (MegaObject actionPlan : actionPlanList) {
			if (this.selectedTop10.size() == 10)
				break;
			if (actionPlan.getProp(idPriority).equals("L") & this.selectedTop10.size() <= 10)
				this.selectedTop10.add(actionPlan); // up to 10
		}
	}

	/**
	 * Returns the dataset built in the constructor, so repeated calls return the same instance.
	 */
	public Dataset getDataSet() {

		return this.dataSet;
	}
}
