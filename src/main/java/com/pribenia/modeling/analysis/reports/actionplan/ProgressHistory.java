/*
 * Builds a line-chart dataset of progress percentages over time for action plans, bucketed into
 * date intervals. The constructor maps the period code to a Scale, creates a
 * ProgressHistoryDateAnalyser for it and picks the label format that matches that scale's labels.
 * It then calls lineChart, which either charts the first existing plan (singleProgress) or builds
 * one series per plan that has updates (multiProgress). Both paths feed update dates into the
 * analyser, ask it for interval labels and fill dataHitory with values keyed "interval,series".
 * Progress update dates are parsed with sdf throughout.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.reports.actionplan.ProgressHistoryDateAnalyser.Scale;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * this class is a Chart creator. it provides the set of visualized data.
 */
public class ProgressHistory {
	
	private final String idProgress ="~8KnxfRVJFr3J[Progress Update]";
	private final String idPercentage ="~tMnxQ4VJFHCI[Progress Percentage]";
	private final String idDate = "~xNnxa4VJFvFI[Progress Date]";
	
	private List<MegaObject> selectedActionPlan;
	
	private Dataset dataHitory;
	private ProgressHistoryDateAnalyser DateAnalyzer;
	private Scale period;
	/**
	 * Holds one value per interval label for the single-plan chart, in label order, so index y
	 * lines up with intervalDate.get(y).
	 */
	private List<Double> YLineValues;
	private SimpleDateFormat simpleDate;
	private SimpleDateFormat sdf;

	public ProgressHistory(List<MegaObject> ActionPlan, int Period, boolean multi) {
		this.setPeriod(Period);
		this.DateAnalyzer = new ProgressHistoryDateAnalyser(this.period);
		this.YLineValues = new ArrayList<Double>();
		this.selectedActionPlan = ActionPlan;

		// Week labels carry a day while other scales carry only month and year, so this format
		// must match what ProgressHistoryDateAnalyser produces for the chosen scale.
		if(this.period.equals(Scale.WEEK))
		{
			simpleDate = new SimpleDateFormat("dd-MM-yyyy");
		}
		else
		{
			simpleDate = new SimpleDateFormat("MM-yyyy");
		}
		this.sdf = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
		this.lineChart(multi);
		
	}
	
	//depending on the chosen time laps input by the user, we set our period to analyze our data.
	private void setPeriod(int Period){
		// Codes 1 to 5 select WEEK through YEAR; any other number, including 0, falls back to
		// MONTH.
		switch (Period) {
		case 1:
			this.period = Scale.WEEK;
			break;
		case 2:
			this.period = Scale.MONTH;
			break;
		case 3:
			this.period = Scale.QUARTER;
			break;
		case 4:
			this.period = Scale.HALF;
			break;
		case 5:
			this.period = Scale.YEAR;
			break;

		default:
			this.period = Scale.MONTH;
			break;
		}
	}
	private void lineChart(boolean multi)
	{
		dataHitory = new Dataset("");
		Dimension yAxis = null;
		Dimension xAxis = new Dimension("") ; 
		if(multi)
		{
			xAxis.setSize(2);
			yAxis = multiProgress(xAxis);
		}
		else
		{
			// singleProgress returns the plan-name dimension at index 0 and the interval labels at
			// index 1, hence the swap of names here.
			Dimension[] newAxis = singleProgress();
			xAxis = newAxis[0];
			yAxis = newAxis[1];
		}
		// In both paths the interval-label dimension is added first and the plan dimension second,
		// matching value keys whose first number is the interval and whose second is the series.
		dataHitory.addDimension(yAxis);
		dataHitory.addDimension(xAxis);
	}
	
	private Dimension[] singleProgress(){
		Dimension[] result = new Dimension[2];
		Dimension xAxis = new Dimension("");
		Dimension yAxis = new Dimension("");
		
		result[0] = yAxis;
		result[1] = xAxis;
		
		MegaCollection progressList=null;
		// Only the first plan whose exists() is true is used; the break leaves all later plans
		// out.
		for (final MegaObject ActionPlan : this.selectedActionPlan)
		{
			if(ActionPlan.exists())
			{
				progressList = ActionPlan.getCollection(idProgress,"order","~Z20000000D60[Short Name]");
				yAxis.addItem(new MegaObjectProperty(ActionPlan.megaField() , "~Z20000000D60[Short Name]"));
				break;
			}
		}
		
		List<String> intervalDate = new ArrayList<String>(); 
		// When there is no existing plan or it has no updates, intervalDate stays empty and the
		// dataset gets its dimensions but no values.
		if(progressList != null && progressList.size() > 0){
			List<MegaObject> progressSorted = new ArrayList<MegaObject>();
			for (Iterator iterator = progressList.iterator(); iterator.hasNext();) 
			{
				MegaObject currentObject =  (MegaObject) iterator.next();
				progressSorted.add(currentObject);
			}
			
			
			Collections.sort(progressSorted,new ProgressUpdateComparator());
			
			// The first and last entries of the sorted list supply the min and max dates from
			// which the analyser builds the labels.
			String first = progressSorted.get(0).getProp(idDate);
			String last = progressSorted.get(progressSorted.size()-1).getProp(idDate);
			try {
				DateAnalyzer.setMinDate(sdf.parse(first));
				DateAnalyzer.setMaxDate(sdf.parse(last));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			DateAnalyzer.scaleXAnalyse();
			intervalDate=DateAnalyzer.getInterval();
			
			for(int i=0;i<intervalDate.size();i++)
			{
				
				try 
				{
					// Among updates in range, each non-empty percentage overwrites the one before,
					// so the value kept is the last in sorted order rather than a mean; with none,
					// tmpavrg's 0.0 is used. Example: updates on 5 and 20 March at 20 and 35, in
					// the interval 3-2024 to 4-2024, give 35.
					Double average = null;
					Double tmpavrg = 0.0;
					// Each interval keeps updates from its label up to, but not including, the next
					// one. The last interval keeps every update from the previous label on, so it
					// repeats the previous value unless updates come after its own label. An update
					// whose date does not parse is left out.
					if(i!=intervalDate.size()-1)
					{
						Date MinDate;
						MinDate = simpleDate.parse(intervalDate.get(i));
						Date MaxDate = simpleDate.parse(intervalDate.get(i+1));
						for(MegaObject currentObject : progressSorted){
							Date newDate;
							newDate = parseProgressDate(currentObject);
							if(newDate != null && newDate.compareTo(MinDate)>=0 && newDate.compareTo(MaxDate)<0)
							{
								if(!currentObject.getProp(idPercentage).equals(""))
								{
									average = Double.parseDouble(currentObject.getProp(idPercentage));
									tmpavrg = Double.parseDouble(currentObject.getProp(idPercentage));
								}
							}
						}
						if(average!=null)
						{
							YLineValues.add(average);
						}
						else
						{
							YLineValues.add(tmpavrg);
						}
					}
					else
					{
						Date MinDate;
						MinDate = simpleDate.parse(intervalDate.get(i > 0 ? i - 1 : i));
						for(MegaObject currentObject : progressSorted){
							Date newDate;
							newDate = parseProgressDate(currentObject);
							if(newDate != null && newDate.compareTo(MinDate)>=0)
							{
								if(!currentObject.getProp(idPercentage).equals(""))
								{
									average = Double.parseDouble(currentObject.getProp(idPercentage));
									tmpavrg = Double.parseDouble(currentObject.getProp(idPercentage));
								}
							}
						}
						if(average!=null)
						{
							YLineValues.add(average);
						}
						else
						{
							YLineValues.add(tmpavrg);
						}
					}
				} 
				catch (ParseException e) 
				{
					
					e.printStackTrace();
				}
			}

			
			
		}
		int y=0;
		for(String interval : intervalDate)
		{
			xAxis.addItem(new Text(interval,false));
			// The key puts the interval number first; the single series is always 1.
			dataHitory.addItem(new Value(YLineValues.get(y)), Integer.toString(y+1) + ",1");
			y++;
		}
		return result;
	}
	
	private Dimension multiProgress(Dimension xAxis){
		Dimension yAxis = new Dimension("");
		
		List<MegaObject> actionPlansSorted= new ArrayList<MegaObject>();
		List<String> allDates = new ArrayList<String>();
		
		// This first pass only widens the analyser's date range: every update date of every plan
		// goes through starEndDate, and a plan without updates contributes the current date.
		for (final MegaObject ActionPlan : this.selectedActionPlan)
		{
			MegaCollection progressList =ActionPlan.getCollection(idProgress,"order","~Z20000000D60[Short Name]");
			if(progressList.size()>0)
			{
				for (Iterator iterator = progressList.iterator(); iterator.hasNext();) 
				{
					MegaObject currentObject =  (MegaObject) iterator.next();
					actionPlansSorted.add(currentObject);
				}
				// The list is not cleared in this pass, so updates of earlier plans are sorted and
				// fed again; starEndDate only widens the range, so the repeats leave it unchanged.
				Collections.sort(actionPlansSorted,new ProgressUpdateComparator());
				for(MegaObject currentObject : actionPlansSorted){
					
					try 
					{
						Date dat = null;
						dat = sdf.parse(currentObject.getProp(idDate));
						DateAnalyzer.starEndDate(dat);
					} 
					catch (ParseException e) 
					{
						e.printStackTrace();
					}
				}

			}
			else
			{
				DateAnalyzer.starEndDate(new Date());
			}
		}
		DateAnalyzer.scaleXAnalyse();
		List<String> intervalDate = DateAnalyzer.getInterval();
		
		
		Map<MegaObject,List<Double>> series = new HashMap<MegaObject,List<Double>>(); 
		for (final MegaObject ActionPlan : this.selectedActionPlan){
			List<Double> percentageList = new ArrayList<Double>();
			// Cleared here so each plan's series is built from its own updates only.
			actionPlansSorted.clear();
			// A fresh formatter for each plan, chosen the same way as simpleDate in the
			// constructor.
			SimpleDateFormat simpleTmpDate;
			if(this.period.equals(Scale.WEEK))
			{
				simpleTmpDate = new SimpleDateFormat("dd-MM-yyyy");
			}
			else
			{
				simpleTmpDate = new SimpleDateFormat("MM-yyyy");
			}
			
			MegaCollection progressList =ActionPlan.getCollection(idProgress,"order","~Z20000000D60[Short Name]");


			// A plan with no updates gets no entry in series and so no column in the chart.
			if(progressList.size()>0)
			{
				for (Iterator iterator = progressList.iterator(); iterator.hasNext();) 
				{
					MegaObject currentObject =  (MegaObject) iterator.next();
					actionPlansSorted.add(currentObject);
				}
				Collections.sort(actionPlansSorted,new ProgressUpdateComparator());
				
				
				for(int i=0;i<intervalDate.size();i++)
				{
					
					try 
					{
						Double average = null;
						Double tmpavrg = 0.0;
						// Same interval bounds and last-value rule as in singleProgress.
						if(i!=intervalDate.size()-1)
						{
							Date MinDate;
							MinDate = simpleTmpDate.parse(intervalDate.get(i));
							Date MaxDate = simpleTmpDate.parse(intervalDate.get(i+1));
							for(MegaObject currentObject : actionPlansSorted){
								Date newDate;
								newDate = parseProgressDate(currentObject);
								if(newDate!= null && newDate.compareTo(MinDate)>=0 && newDate.compareTo(MaxDate)<0)
								{
									if(!currentObject.getProp(idPercentage).equals(""))
									{
										average = Double.parseDouble(currentObject.getProp(idPercentage));
										tmpavrg = Double.parseDouble(currentObject.getProp(idPercentage));
									}
								}
							}
							if(average!=null)
							{
								percentageList.add(average);
							}
							else
							{
								percentageList.add(tmpavrg);
							}
						}
						else
						{
							Date MinDate;
							MinDate = simpleTmpDate.parse(intervalDate.get(i > 0 ? i - 1 : i));
							for(MegaObject currentObject : actionPlansSorted){
								Date newDate;
								newDate = parseProgressDate(currentObject);
								if(newDate != null && newDate.compareTo(MinDate)>=0)
								{
									if(!currentObject.getProp(idPercentage).equals(""))
									{
										average = Double.parseDouble(currentObject.getProp(idPercentage));
										tmpavrg = Double.parseDouble(currentObject.getProp(idPercentage));
									}
								}
							}
							if(average!=null)
							{
								percentageList.add(average);
							}
							else
							{
								percentageList.add(tmpavrg);
							}
						}
					} 
					catch (ParseException e) 
					{
						
						e.printStackTrace();
					}
				}

				
				
			
				
				series.put(ActionPlan, percentageList);
			}
		}

		for(String interval : intervalDate)
		{
			yAxis.addItem(new Text(interval,false));
		}
		int j=1;
		int ProgressPercentage=0;

		int x=0;
		// series is a HashMap, so column order follows its iteration order, not the order of
		// selectedActionPlan; j numbers the columns from 1 and x the intervals from 0.
		for (Map.Entry<MegaObject, List<Double>> data : series.entrySet()) {
			xAxis.addItem(new MegaObjectProperty(data.getKey().megaUnnamedField(),"~Z20000000D60[Short Name]"));
			List<Double> percentage = data.getValue();
			for(String interval : intervalDate)
			{	
				// ProgressPercentage and x advance together, so each value is keyed by interval
				// x+1 and column j.
				dataHitory.addItem(new Value(percentage.get(ProgressPercentage++)), Integer.toString(x+1) + ","+Integer.toString(j));
				x++;
			}
			x=0;
			ProgressPercentage=0;
			j++;
		}
		return yAxis;
	}
	/**
	 * Returns null for an update date that sdf cannot parse, after printing the trace, so callers
	 * skip that update instead of losing the whole interval.
	 */
	private Date parseProgressDate(MegaObject progress) {
		try {
			return sdf.parse(progress.getProp(idDate));
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Returns the dataset built in the constructor; nothing is recomputed here.
	 */
	public Dataset getDataSet() {
		return dataHitory;
	}
}
