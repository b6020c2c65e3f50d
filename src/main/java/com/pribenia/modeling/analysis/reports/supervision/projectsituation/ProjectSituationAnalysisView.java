/*
 * Builds a table of planned projects. There is one row per project plus a closing total row. The
 * columns are spent time, planned time for each period, time still to spend, spent plus to-spend,
 * budget, and the gap to budget. createTableView stores the settings in fields and creates the
 * dataset. createView then fills cells keyed "row,column" from 1, calling setTitles once for the
 * headers and getTime on each value. Column sums are kept in an insertion-ordered map, so the
 * total row keeps the rows' column order.
 */
package com.pribenia.modeling.analysis.reports.supervision.projectsituation;

import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.analysis.reports.supervision.projectsevolution.WorkMonth;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProjectSituationAnalysisView {
	private Dataset dataset;
	private MegaRoot mgRoot;
	private Dimension dimension1;
	private Dimension dimension2;
	/**
	 * "D" in any case makes getTime convert hours to days; any other value keeps hours.
	 */
	private String unitTime;
	/**
	 * When true, values go through the toolbox rounding and are shown truncated to whole numbers;
	 * when false they show up to two decimals.
	 */
	private boolean roundValues;

	public View createTableView(MegaRoot mgRoot,
			ReportContent reportContent, Map<String,Map<String,Object>> plannedProjects, String unitTimeFinal, Boolean roundValuesFinal) {
		this.mgRoot=mgRoot;
		this.unitTime=unitTimeFinal;
		this.roundValues=roundValuesFinal;
		
		this.dataset = new Dataset("");
		this.dimension1 = new Dimension("");
		this.dimension2 = new Dimension("");
		dataset.addDimension(dimension1);
		dataset.addDimension(dimension2);
		// One row per project plus the total row; for example, three projects give size 4 with
		// totals in row 4.
		dimension1.setSize(plannedProjects.size()+1);
		View view=new View(reportContent.addDataset(this.dataset));
		view.addRenderer("~WCgdfMQqBzc1[table]");
		
		if(plannedProjects.size()>0) {
			createView(plannedProjects);
		}else {
			
			// With no projects, the empty-state message is the only column header and no cells are
			// added.
			dimension2.addItem(SupervisionMethodToolBox.getText("~sOCSkKATJ1ZD[No Planned Projects]",true, mgRoot));
		}
	
		return view;
	}

	/**
	 * Walks the projects in map order, with project n in row n. Headers come from the first
	 * project only, so cells line up only if every project map holds the same period keys in the
	 * same order. Each map needs "worked" as a Double, "budget" as a Short and a WorkMonth for
	 * every other key, or the casts throw.
	 */
	private void createView(Map<String, Map<String, Object>> plannedProjects) {
		int i=1;
		boolean first=true;
		double totalBudget=0.0;
	    double totalSpent=0.0;
	    double totalToSpend=0.0;
	    double totalSpentToSpend=0.0;
	    double totalGap=0.0;
	    int j=0;
		MegaCOMObject timesheetsMacro = (MegaCOMObject) mgRoot.currentEnvironment().getMacro(
				"~7Yblb1yNJzsA[Timesheet Elements Toolbox]");
		
		// Running sums keyed by "worked", "budget", each period key, "totalRemaining" and
		// "workedPlusRemaining"; first-insertion order is what the total row relies on.
		Map<String,Double> totals=new LinkedHashMap<String,Double>();
		
		for(String pProject: plannedProjects.keySet()) {
			
			
			dimension1.addItem(new MegaObjectProperty(pProject, "~210000000900[Name]"));
			
			Map<String, Object> pProjectData=plannedProjects.get(pProject);
			
			if(first) {
				setTitles(pProjectData);
				first=false;
			}
			
			int cont=1;
			
			double totalPP=0.0;
			
			//add first column: Spent/Worked
			double worked=getTime(timesheetsMacro,(Double) pProjectData.get("worked"));
			if(this.roundValues)
				worked=SupervisionMethodToolBox.roundValues(worked, this.unitTime);
			double sum=0.0;
			if(totals.get("worked")!=null)
				sum=worked+totals.get("worked");
			else
				sum=worked;
			totals.put("worked", sum);

		
			// Summary display rule: with rounding, 7.456 is rounded to 7.46 then truncated to 7;
			// without it, it shows as 7.46.
			Text tWorked;if(this.roundValues) tWorked = new Text(String.valueOf(new Double(round(worked)).intValue()),false); else tWorked = new Text(String.valueOf(round(worked)), false);
			
			tWorked.getItemRenderer().addParameter("color","E8E6DE");
			dataset.addItem(tWorked, i+","+cont);
			cont=cont+1;
			
			
			// The budget is widened from Short, and unlike the other values it skips the toolbox
			// rounding.
			double budget=getTime(timesheetsMacro,((Short) pProjectData.get("budget")).shortValue()+0.0);
		     sum=0.0;
			if(totals.get("budget")!=null)
				sum=budget+totals.get("budget");
			else
				sum=budget;
			totals.put("budget", sum);
			
			
			for(String weekMonth:pProjectData.keySet()) {
				if(!weekMonth.equals("worked") && !weekMonth.equals("budget")) {

					WorkMonth wm=(WorkMonth) pProjectData.get(weekMonth);
					
					double workMonth=getTime(timesheetsMacro,wm.getHours());
			        
					if(this.roundValues)
			        workMonth=SupervisionMethodToolBox.roundValues(workMonth, this.unitTime);
					
					totalPP=totalPP+workMonth;
					// Period cells are truncated without the two-decimal round and get no color
					// parameter.
					if(this.roundValues)
						
						tWorked = new Text(String.valueOf(new Double(workMonth).intValue()),false); 
					else 
						tWorked = new Text(String.valueOf(workMonth), false);
					
		
					// Null or empty task ids add no drilldown.
					if(wm.getTasksIds()!=null && !wm.getTasksIds().equals("")) {
						StringBuffer tooltipText=new StringBuffer("~Jy79ZuLFJT2E[Planned Task]:");
						tooltipText.append(wm.getTasksIds());
						tWorked.getItemRenderer().addParameter("drilldown",tooltipText.toString());
					}
					
					dataset.addItem(tWorked, i+","+cont);
					
				    if(totals.get(weekMonth)!=null)
						sum=workMonth+totals.get(weekMonth);
					else
						sum=workMonth;
					totals.put(weekMonth, sum);
					cont=cont+1;
				}
			}
			

			if(this.roundValues)
				tWorked = new Text(String.valueOf(new Double(round(totalPP)).intValue()),false);
			else
				tWorked = new Text(String.valueOf(round(totalPP)),false);
			
			tWorked.getItemRenderer().addParameter("color","E8E6DE");
			dataset.addItem(tWorked, i+","+cont);
			cont=cont+1;
			if(totals.get("totalRemaining")!=null)
				sum=totalPP+totals.get("totalRemaining");
			else
				sum=totalPP;
			totals.put("totalRemaining", sum);
			
			
			if(this.roundValues)
				tWorked = new Text(String.valueOf(new Double(round(worked+totalPP)).intValue()),false);
			else
				tWorked = new Text(String.valueOf(round(worked+totalPP)),false);
			
			tWorked.getItemRenderer().addParameter("color","E8E6DE");
			dataset.addItem(tWorked, i+","+cont);
			cont=cont+1;
			
			if(totals.get("workedPlusRemaining")!=null)
				sum=worked+totalPP+totals.get("workedPlusRemaining");
			else
				sum=worked+totalPP;
			
			totals.put("workedPlusRemaining", sum);
			
			
			if(this.roundValues)
				tWorked = new Text(String.valueOf(new Double(round(budget)).intValue()),false);
			else
				tWorked = new Text(String.valueOf(round(budget)),false);
			tWorked.getItemRenderer().addParameter("color","E8E6DE");
			
			dataset.addItem(tWorked, i+","+cont);
			
			// Example: budget 40, spent 12.5 and to-spend 30 give a gap of -2.5, colored C70000;
			// zero or above uses 458C39.
			double gap=round(budget-(worked+totalPP));
			cont=cont+1;
			
			if(this.roundValues)
				tWorked = new Text(String.valueOf(new Double(gap).intValue()),false);
			else
				tWorked = new Text(String.valueOf(gap),false);
			if(gap<0)
				tWorked.getItemRenderer().addParameter("color","C70000");
			else
				tWorked.getItemRenderer().addParameter("color","458C39");
			
	
			
			dataset.addItem(tWorked, i+","+cont);
			
			// The total gap sums the already rounded row gaps rather than using the totals map.
			totalGap=totalGap+gap;
			
			i=i+1;	
		}
		// After the loop, i is the project count plus one, the row reserved by setSize.
		int cont=1;
		Text total=SupervisionMethodToolBox.getText("~)PCS2NATJLkD[Total]",true,mgRoot);		
		total.getItemRenderer().addParameter("color","E8E6DE");
		dimension1.addItem(total);
		
		
		Text tWorked;if(this.roundValues) tWorked = new Text(String.valueOf(new Double(round(totals.get("worked"))).intValue()),false); else tWorked = new Text(String.valueOf(round(totals.get("worked"))),false);
		tWorked.getItemRenderer().addParameter("color","E8E6DE");
		dataset.addItem(tWorked, i+","+cont);
		
		cont=cont+1;
		Text tTotal;
		for(String field:totals.keySet()) {
			
			// Skipping the four fixed keys leaves the period sums in first-seen order, matching
			// the period columns of each row.
			if(!field.equals("worked") && !field.equals("totalRemaining") && !field.equals("workedPlusRemaining") && !field.equals("budget")) {
				if(this.roundValues)
					tTotal = new Text(String.valueOf(new Double(round(totals.get(field))).intValue()),false);
				else
					tTotal = new Text(String.valueOf(round(totals.get(field))),false);
				tTotal.getItemRenderer().addParameter("color","E8E6DE");
				dataset.addItem(tTotal, i+","+cont);
				cont=cont+1;
			}
			
	
		}
		
		if(this.roundValues)
			tTotal = new Text(String.valueOf(new Double(round(totals.get("totalRemaining"))).intValue()),false);
		else
			tTotal = new Text(String.valueOf(round(totals.get("totalRemaining"))),false);
		tTotal.getItemRenderer().addParameter("color","E8E6DE");
		dataset.addItem(tTotal, i+","+cont);
		cont=cont+1;
		
		if(this.roundValues)
			tTotal = new Text(String.valueOf(new Double(round(totals.get("workedPlusRemaining"))).intValue()),false);
		else
			tTotal = new Text(String.valueOf(round(totals.get("workedPlusRemaining"))),false);
		tTotal.getItemRenderer().addParameter("color","E8E6DE");
		dataset.addItem(tTotal, i+","+cont);
		cont=cont+1;
		
		if(this.roundValues)
			tTotal = new Text(String.valueOf(new Double(round(totals.get("budget"))).intValue()),false);
		else
			tTotal = new Text(String.valueOf(round(totals.get("budget"))),false);
		tTotal.getItemRenderer().addParameter("color","E8E6DE");
		dataset.addItem(tTotal, i+","+cont);
		cont=cont+1;
		
		if(this.roundValues)
			tTotal = new Text(String.valueOf(new Double(round(totalGap)).intValue()),false);
		else
			tTotal = new Text(String.valueOf(round(totalGap)),false);
		if(totalGap<0)
			tTotal.getItemRenderer().addParameter("color","C70000");
		else
			tTotal.getItemRenderer().addParameter("color","458C39");
		dataset.addItem(tTotal, i+","+cont);
		cont=cont+1;
		
	}
	
	/**
	 * Rounds half up to two decimals via Math.round on the value times 100; 1.234 becomes 1.23.
	 */
	private double round(double value) {
		return Math.round(value*100.0)/100.0;
	}
	
	/**
	 * Adds headers in the order createView fills cells: spent, each period key except "worked" and
	 * "budget", to spend, spent plus to spend, budget, and the budget gap with a delta sign.
	 */
	private void setTitles(Map<String,Object> pProjectData) {
		
		dimension2.addItem(SupervisionMethodToolBox.getText("~HQCSDLATJncD[Spent]",true,mgRoot));
		for(String week:pProjectData.keySet()) {
			if(!week.equals("worked") && !week.equals("budget")) {
				
				dimension2.addItem(SupervisionMethodToolBox.getText(week,false,mgRoot));
			}
		}
		dimension2.addItem(SupervisionMethodToolBox.getText("~BOCSCMATJTgD[To Spend]",true,mgRoot));
		
		String totalSpentToSpend=AnalysisReportToolbox.getCodeTemplate("~HQCSDLATJncD[Spent]",mgRoot)+ " + "+AnalysisReportToolbox.getCodeTemplate("~BOCSCMATJTgD[To Spend]",mgRoot);
		dimension2.addItem(SupervisionMethodToolBox.getText(totalSpentToSpend,false,mgRoot));
		
		dimension2.addItem(SupervisionMethodToolBox.getText("~oeRHnGrXJjLU[Budget]",true,mgRoot));
		
		String gap="\u0394 "+ AnalysisReportToolbox.getCodeTemplate("~oeRHnGrXJjLU[Budget]",mgRoot);
		dimension2.addItem(SupervisionMethodToolBox.getText(gap,false,mgRoot));
		
	}
		
	/**
	 * Converts hours to the chosen unit, rounded to two decimals. For "D" it divides by the
	 * macro's working hours per day, keeping 8 when the call throws or returns empty, non-numeric
	 * or zero text. For example, 20 hours give 2.5 days. The macro is called for every value, and
	 * a null value throws on unboxing.
	 */
	private double getTime(MegaCOMObject timesheetsMacro,Double value) {
		double time=value;
		 
		if(unitTime.equalsIgnoreCase("D")) {
			Double hoursPerDay=(double) 8;
			try {
				String hours=(String) timesheetsMacro.invokeFunction("GetWorkingHoursPerDay", new Object[]{mgRoot});
				if(!hours.equals("")) {
					double hours1=Double.valueOf(hours);
					if(hours1!=0)
						hoursPerDay=hours1;
				}
			}catch (Exception e) {
				
			}
			 
			time=value/hoursPerDay;
			time=round(time);
		}else {
			time=round(time);
		}
		
		
		return time;
	}

}
