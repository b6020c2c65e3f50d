package com.pribenia.modeling.analysis.reports.supervision.projectsevolution;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class ProjectsEvolutionAnalysisView.
 *
 */
public class ProjectsEvolutionAnalysisView {

	// Attributes
	private Dataset 		dataset;
	private MegaRoot 		mgRoot;
	private Dimension 		dimension1;
	private Dimension 		dimension2;
	private String 			unitTime;
	private boolean 		roundValues;
	
	
	//--------------------
	// Methods
	public View createTableView(MegaRoot root, ReportContent repCont, Map <String,Map<String,Map<String,WorkMonth>>> projectsMap, String unitOfTime, Boolean roundValues){
		
		
		this.mgRoot = root;
		this.unitTime = unitOfTime;
		this.roundValues = roundValues;
		
		dataset = new Dataset("");
		
		dimension1 = new Dimension("");
		dimension2 = new Dimension("");
		dataset.addDimension(dimension1);
		dataset.addDimension(dimension2);
		
		// Resize dimension1 :
		// map.size() for the number of rows + one more for the total row
		dimension1.setSize(projectsMap.size()+1);
		
		// View
		View evolutionTable = new View(repCont.addDataset(dataset));
		evolutionTable.addRenderer("~WCgdfMQqBzc1[table]");
		
		// With no projects, only a message header is added and no total row is written.
		if(projectsMap.size() > 0)
		{
			createView(projectsMap);
		}
		// no planned projects : show a message
		else
		{
			dimension2.addItem(SupervisionMethodToolBox.getText("~sOCSkKATJ1ZD[No Planned Projects]", true,mgRoot));
		}
		
		return evolutionTable;
	}
	
	/**
	 * Each row holds the spent month columns, the spent sum, the remaining month columns, the
	 * to-spend sum and the grand total. Headers come from the first project only, so columns are
	 * positional and assume every project lists the same months in the same order.
	 */
	private void createView(Map <String,Map<String,Map<String,WorkMonth>>> projectsMap){
		
		// We need headers for the table and header for the total of remaining and spent :
		// We know if we already set those headers:
		boolean spentHeaderPending = true , remainingHeaderPending = true , summaryHeaderPending = true ;
		
		// Insertion order must match the column order of the total row. The month keys come first,
		// then "Spent" or "toSpend", which are inserted after the first project's months.
		Map<String,Double> totalSpent = new LinkedHashMap<String,Double>();
		Map<String,Double> totalRemaining = new LinkedHashMap<String,Double>();
		// After the loop currentRow equals projectsMap.size()+1, the extra total row reserved in
		// createTableView.
		int currentRow = 1;
		double totalToSpendAndSpent = 0; 
		
		// Get the MegaCOM building block : 
		MegaRoot root = mgRoot ; 
		// Fetched once and reused for every hour-to-day conversion.
		MegaCOMObject timesheetElements = (MegaCOMObject) root.currentEnvironment().getMacro("~7Yblb1yNJzsA[Timesheet Elements Toolbox]");  		
  		
		// for each project we place the Spent and To Spend values on different colmns according the month
		
		for(String currProject : projectsMap.keySet())
		{
			 // Add a row header for this project
			 dimension1.addItem(new MegaObjectProperty(currProject, "~210000000900[Name]"));
			 
			 // Get the months and corresponding Time, Spent and Remaining values for the current Project :
			 Map<String,Map<String,WorkMonth>> spentAndRemaining = projectsMap.get(currProject);
			 
			 // This Map links a Spent month with the corresponding "WorkMonth" object
			 Map<String,WorkMonth> spentMonths = spentAndRemaining.get("Spent");  
			 
			 //This Map links a Remaining month with the corresponding "WorkMonth" object
			 Map<String,WorkMonth> remainingMonths = spentAndRemaining.get("Remaining");
			 
			 // Columns restart at 1 for every project.
			 int currentCol = 1 ;   //Index of the first Spent Month Column 
			 
			 // For each spent month-value build a column if it wasn't already build : 
			 
			 // Total of spent and remaining of the current project
			 double totalProjSpent = 0;
			 double totalProjRemaining = 0;
			 
			 for(String monthSpentYear : spentMonths.keySet())
			 {
				 WorkMonth currWM = spentMonths.get(monthSpentYear);
				 			
				 // Building the Spent headers for the first time
				 if(spentHeaderPending == true)
				 {
					 // We set the month-year as an header :
					 dimension2.addItem(SupervisionMethodToolBox.getText(monthSpentYear, false,null));
				 }
				 
				 String idOfTasks; 
				 
				//the value can be passed from hour to day and float (according to the unit of time 
				// we have all the info in a workmonth object
				double toSpend = getTime(timesheetElements,currWM.getHours()); 
				if(roundValues)
				{
					toSpend = SupervisionMethodToolBox.roundValues(toSpend, unitTime);
				}
				 totalProjSpent += toSpend;
				 
				//build the double as it must be used in the drill down 
				Text spentVal;
				if(roundValues)
				{
					// With rounding on, the cell shows the integer part only. For example, 7.0
					// becomes "7" and 7.9 becomes "7".
					spentVal = new Text(String.valueOf(new Double(toSpend).intValue()),false);
				}
				else
				{
					spentVal = new Text(String.valueOf(toSpend),false);
				}
				// getting list of planned Tasks ids associated to the spent month to add it as a drill down search param
				idOfTasks = currWM.getTasksIds();
				if(idOfTasks != null && !idOfTasks.equals(""))
				{
					// The drill-down parameter is the planned task class ID, a colon, then the
					// task IDs. It is added only when there are IDs.
					StringBuffer drillDown = new StringBuffer("~Jy79ZuLFJT2E[Planned Task]:");
					drillDown.append(idOfTasks);
					spentVal.getItemRenderer().addParameter("drilldown", drillDown.toString());
				}
						 
				 // add the value to the associated row and column
				 dataset.addItem(spentVal, currentRow+","+currentCol);
				 
				// we add the spent to the map
				 if(totalSpent.get(monthSpentYear) != null)
				 {
					 totalSpent.put(monthSpentYear, totalSpent.get(monthSpentYear)+toSpend);
				 }
				 else
				 {
					 totalSpent.put(monthSpentYear, toSpend);
				 }

				 currentCol ++ ;
			 }
			 
			 // Set the Spent summary header if pending
			 if(summaryHeaderPending == true)
				 dimension2.addItem(SupervisionMethodToolBox.getText("~HQCSDLATJncD[Spent]", true,mgRoot));
			 // Add a column for the spent summary
			 Text totalSpentVal;
			 if(roundValues)
			 {
				 // Rounded to two decimals, then truncated. For example, 12.456 becomes 12.46,
				 // which becomes 12.
				 totalSpentVal = new Text(String.valueOf(new Double(round(totalProjSpent)).intValue()),false);
			 }
			 else
			 {
				 totalSpentVal = new Text(String.valueOf(round(totalProjSpent)),false);
			 }
			 totalSpentVal.getItemRenderer().addParameter("color", "E8E6DE");
			 dataset.addItem(totalSpentVal , currentRow+","+currentCol);
			 
			 // Accumulates the spent sum of all projects under its own key. Because it is inserted
			 // after the month keys, it lands in the column after them in the total row.
			 if(totalSpent.get("Spent") != null)
			 {
				 totalSpent.put("Spent", totalSpent.get("Spent")+totalProjSpent);
			 }
			 else
			 {
				 totalSpent.put("Spent", totalProjSpent);
			 }
			 currentCol ++;
			 
			 // For each remaining month-value build a column if it wasn't already build : 
			 
			 for(String monthRemainingYear : remainingMonths.keySet())
			 {
				 
				 WorkMonth currWM = remainingMonths.get(monthRemainingYear);
				 			
				 // Building the Remaining headers for the first time
				 if(remainingHeaderPending == true)
				 {
					 // We set the month-year as an header :
					 dimension2.addItem(SupervisionMethodToolBox.getText(monthRemainingYear, false,null));
				 }
				 
				 String idOfTasks; 
				 
				//the value can be passed from hour to day according to the unit of time - we have all the info in a workmonth object
				double toSpend = getTime(timesheetElements,currWM.getHours());
						
				if(roundValues)
				{
					toSpend = SupervisionMethodToolBox.roundValues(toSpend, unitTime);
				}
				totalProjRemaining += toSpend;
							
				// Build the double as it must be used in the drill down 
				Text toSpendVal;
				if(roundValues)
				{
					toSpendVal = new Text(String.valueOf(new Double(toSpend).intValue()),false);
				}
				else
				{
					toSpendVal = new Text(String.valueOf(toSpend),false);
				}
						
				// getting list of planned Tasks ids associated to the remaining month to add it as a drill down search param
				idOfTasks = currWM.getTasksIds();
				if(idOfTasks != null && !idOfTasks.equals(""))
				{
					StringBuffer drillDown = new StringBuffer("~Jy79ZuLFJT2E[Planned Task]:");
					drillDown.append(idOfTasks);
					toSpendVal.getItemRenderer().addParameter("drilldown", drillDown.toString());
				}
						 
				// add the value to the associated row and column
				dataset.addItem(toSpendVal, currentRow+","+currentCol);
				// we add the to Spend value to the total Map remaining 
				 if(totalRemaining.get(monthRemainingYear) != null)
				 {
					 totalRemaining.put(monthRemainingYear, totalRemaining.get(monthRemainingYear)+ toSpend);
				 }
				 else
				 {
					 totalRemaining.put(monthRemainingYear, toSpend);
				 }
				 currentCol ++;
			 }

			 // Set the TO SPEND summary header if pending
			 if(summaryHeaderPending == true)
				 dimension2.addItem(SupervisionMethodToolBox.getText("~BOCSCMATJTgD[To Spend]", true,mgRoot));
			 // ...and add a column for the remaining summary
			 Text totalRemainingVal;
			 if(roundValues)
			 {
				 totalRemainingVal = new Text(String.valueOf(new Double(round(totalProjRemaining)).intValue()),false);
			 }
			 else
			 {
				 totalRemainingVal = new Text(String.valueOf(round(totalProjRemaining)),false);
			 }
			 totalRemainingVal.getItemRenderer().addParameter("color", "E8E6DE");
			 dataset.addItem(totalRemainingVal , currentRow+","+currentCol);
			 if(totalRemaining.get("toSpend") != null)
			 {
				 totalRemaining.put("toSpend", totalRemaining.get("toSpend")+totalProjRemaining);
			 }
			 else
			 {
				 totalRemaining.put("toSpend", totalProjRemaining);
			 }
						 
			 currentCol++;
			 
			 // Set the TOTAL summary header if pending
			 if(summaryHeaderPending == true)
				 dimension2.addItem(SupervisionMethodToolBox.getText("~)PCS2NATJLkD[Total]", true,mgRoot));
			 // ...and add a column for the total summary
			 Text totalVal;
			 if(roundValues)
			 {
				 totalVal = new Text(String.valueOf(new Double(round(totalProjSpent+totalProjRemaining)).intValue()),false);
			 }
			 else
			 {
				 totalVal = new Text(String.valueOf(round(totalProjSpent+totalProjRemaining)),false);
			 }
			 totalVal.getItemRenderer().addParameter("color", "E8E6DE");
			 dataset.addItem(totalVal , currentRow+","+currentCol);
			
			 // Running grand total across all projects for the last cell of the total row.
			 totalToSpendAndSpent+= totalProjSpent+totalProjRemaining;
			 
			 spentHeaderPending = false;
			 remainingHeaderPending = false;
			 summaryHeaderPending = false;
			 currentRow++;
		}
		
		// add the total Spent and Remaining column
		
		int col = 1 ;
		// The total row walks both maps in insertion order. With two months each, the cells are
		// 1-2 for spent months, 3 for the spent sum, 4-5 for remaining months, 6 for the to-spend
		// sum and 7 for the grand total.
		for(String month : totalSpent.keySet())
		{
			double spent = round(totalSpent.get(month));
			Text textSpentVal;
			if(roundValues)
			{
				textSpentVal = new Text(String.valueOf(new Double(spent).intValue()),false);
			}
			else
			{
				textSpentVal = new Text(String.valueOf(spent),false);
			}
			textSpentVal.getItemRenderer().addParameter("color", "E8E6DE");
			// add the total spent to the column
			dataset.addItem(textSpentVal , currentRow+","+col);
			col++;	 
		}
		
		for(String month : totalRemaining.keySet())
		{
			double remaining = round(totalRemaining.get(month));
			Text textRemainingVal;
			if(roundValues)
			{
				textRemainingVal = new Text(String.valueOf(new Double(remaining).intValue()),false);
			}
			else
			{
				textRemainingVal = new Text(String.valueOf(remaining),false);
			}
			textRemainingVal.getItemRenderer().addParameter("color", "E8E6DE");
			// add the total remaining to the column
			dataset.addItem(textRemainingVal , currentRow+","+col);
			col++;
		}
		
		Text totalVal;
		if(roundValues)
		{
			totalVal = new Text(String.valueOf(new Double(round(totalToSpendAndSpent)).intValue()),false);
		}
		else
		{
			totalVal = new Text(String.valueOf(round(totalToSpendAndSpent)),false);
		}
		totalVal.getItemRenderer().addParameter("color", "E8E6DE");
		// add total of spent and to spend
		
		dataset.addItem(totalVal , currentRow+","+col);

		// add the header total to dimension 1
		dimension1.addItem(SupervisionMethodToolBox.getText("~)PCS2NATJLkD[Total]", true,mgRoot));	
	}
	
	/**
	 * Half-up rounding to two decimals. For example, 1.236 becomes 123.6, which becomes 124, which
	 * becomes 1.24.
	 */
	private double round(double val){
		
		// Round to two decimal places :
		return Math.round(val*100)/100.0d ;
	}
	
	/**
	 * A unit of "D" in any case converts hours to days. Any other unit returns hours rounded to
	 * two decimals. For example, 20 hours at 8 hours per day gives 2.5.
	 */
	private double getTime(MegaCOMObject timesheetElementsToolbox, double inputTime) {

		if(this.unitTime.equalsIgnoreCase("D"))
		{
			//getting the working hours per day value from the macro toolbox
			Double workingHoursPerDay = 8.0; //default working hours
			
			// Any failure here keeps the default of 8, including a macro error, a null result or
			// non-numeric text. A zero result is also ignored, so the division never uses zero.
			try{
				// With days as the unit, the macro is invoked once per converted value.
				String defineWorkingHoursAsString = (String)timesheetElementsToolbox.invokeFunction("GetWorkingHoursPerDay", new Object[]{mgRoot});
				if (!defineWorkingHoursAsString.equals(""))
				{
					double defineWorkingHoursAsDouble = Double.valueOf(defineWorkingHoursAsString);
					//we check if the result is valid (non-zero)
					if(defineWorkingHoursAsDouble != 0)
					{
						workingHoursPerDay = defineWorkingHoursAsDouble;
					}		
				}
			}
			catch(Exception je)
			{
			}
			//we consider the defined working hours for the day for calclation
			return round(inputTime/workingHoursPerDay);
		}
		return round(inputTime);
	}

}
