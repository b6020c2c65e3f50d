/*
 * Works out the x-axis labels for a progress chart. It tracks the earliest and latest update
 * dates, then scaleXAnalyse turns that span into label strings stepped by the chosen Scale. Dates
 * come in either through the setters or through repeated starEndDate calls, and both must be set
 * before scaleXAnalyse runs. getInterval returns the same list that scaleXAnalyse appends to, so a
 * second call adds its labels after the first set.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * this class is a Chart creator. it provides the set of visualized data.
 */
public class ProgressHistoryDateAnalyser {
	
	
	public enum Scale{
		WEEK,
		MONTH,
		QUARTER,
		HALF,
		YEAR
	}
	/**
	 * Labels show the month without a leading zero, such as "3-2024", or day-month-year for weeks;
	 * ProgressHistory parses them back with "MM-yyyy" or "dd-MM-yyyy".
	 */
	private List<String> Interval;
	private Scale scale;

	public ProgressHistoryDateAnalyser(Scale selectedScale) {
		Interval = new ArrayList<String>();
		this.scale = selectedScale;
	}
	
	private Date  maxDate = null;
	private Date  minDate = null;
	
	
	//getters and setters of dates.
	public Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public Date getMinDate() {
		return minDate;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}
	/**
	 * The first date sets both bounds; later ones move maxDate only when they are later and
	 * minDate only when they are earlier, since Date.compareTo returns exactly -1, 0 or 1.
	 */
	public void starEndDate(Date dat){
		if(maxDate == null)
		{
			maxDate = dat;
		}
		if(minDate== null)
		{
			minDate = dat;
		}
	   if(dat.compareTo(maxDate)==1)
	   {
		   maxDate = dat;
	   }	
	   if(dat.compareTo(minDate)==-1)
	   {
		   minDate = dat;
	   }

	}

	public void scaleXAnalyse(){
		Calendar calendar = new GregorianCalendar();
		
		calendar.setTime(minDate);
		int DayMin = 0;
		int DayMax = 0;
		
		int MonthMin = calendar.get(Calendar.MONTH)+1;
		int YearMin = calendar.get(Calendar.YEAR);
		
		Calendar calendarMax = new GregorianCalendar();
		calendarMax.setTime(maxDate);
		// MonthMax is one month past maxDate's one-based month, so the last label closes the
		// interval that holds maxDate. A maxDate in March gives 4; one in December gives 13, which
		// wraps to 1 of the next year.
		int MonthMax = calendarMax.get(Calendar.MONTH)+2;
		int YearMax = calendarMax.get(Calendar.YEAR);
		
		if(MonthMax + 1 > 12)
		{
			MonthMax=1;
			YearMax=YearMax+1;
		}
	 switch (this.scale) {
	case WEEK:
		long diff = maxDate.getTime() - minDate.getTime();
		// Whole days between the bounds divided by seven: 1 to 20 March is 19 days, giving 2 steps
		// and three labels, 1-3, 8-3 and 15-3.
		int interval = (int) (diff / (1000 * 60 * 60 * 24) / 7);
		Date MnDate = minDate;
		Calendar cal = new GregorianCalendar();
		cal.setTime(MnDate);
		
		Interval.add(cal.get(Calendar.DAY_OF_MONTH) + "-"+ (cal.get(Calendar.MONTH)+1) + "-"+ cal.get(Calendar.YEAR));
		for(int i=0;i<interval;i++)
		{
			cal.add(Calendar.WEEK_OF_YEAR, 1);
			Interval.add(cal.get(Calendar.DAY_OF_MONTH) + "-"+ (cal.get(Calendar.MONTH)+1) + "-"+ cal.get(Calendar.YEAR));

		}
		break;
	case MONTH:
		// Example: November 2023 to February 2024 gives MonthMin 11 and MonthMax 3, so the labels
		// are 11-2023, 12-2023, then 1-2024 to 3-2024.
		if(YearMax - YearMin == 1)
		{
			DayMax = 12 - MonthMin;
			for (int i=0;i<=DayMax;i++)
			{
				Interval.add((MonthMin+i) + "-" + YearMin);
			}
			for (int i=1;i<=MonthMax;i++)
			{
				Interval.add((i) + "-" + YearMax);
			}
			
		}
		else if(YearMax - YearMin == 0)
		{
			// When both dates fall in one year, labels run from MonthMin to 12 of that year
			// whatever MonthMax is.
			DayMax = 12 - MonthMin;
			for (int i=0;i<=DayMax;i++)
			{
				Interval.add((MonthMin+i) + "-" + YearMin);
			}
		}
		else
		{
			int Diff = YearMax - YearMin;
			DayMax = 12 - MonthMin;
			for (int i=0;i<=DayMax;i++)
			{
				Interval.add((MonthMin+i) + "-" + YearMin);
			}
			// Each full year between the two end years gets all twelve months.
			for (int j=1;j<Diff;j++)
			{
				for (int i=1;i<=12;i++)
				{
					Interval.add((i) + "-" + (YearMin +j));
				}
			}
			for (int i=1;i<=MonthMax;i++)
			{
				Interval.add((i) + "-" + YearMax);
			}
		}
		break;
	case QUARTER:
		// Labels step three months from MonthMin and wrap into the next year past December:
		// MonthMin 4 gives 4-Y, 7-Y, 10-Y, then 1-(Y+1).
		int quarter = 3;
		int quarterdiff = 12 - MonthMin;
		int MonthInterval=0;
		int diffYear = YearMax - YearMin;
		if(diffYear == 0 || diffYear == 1)
		{
			MonthInterval = quarterdiff + MonthMax;
		}
		else
		{
			MonthInterval = quarterdiff + diffYear*12 + MonthMax;
		}
			// Example: April to June 2024 gives quarterdiff 8 and MonthMax 7, so 15 / 3 = 5 steps
			// after the first label, running from 4-2024 through 7-2025.
			int MonthQuarter = MonthInterval/quarter;
			Interval.add(MonthMin + "-"+YearMin);
			int strartIndex=0;
			int Year=0;
			for(int i=1;i<=MonthQuarter;i++)
			{
				if(strartIndex==0)
				{
					strartIndex=MonthMin;
				}
				if(strartIndex + quarter > 12)
				{
					Year++;
					strartIndex = strartIndex + quarter - 12;
					Interval.add(strartIndex + "-"+(YearMin + Year));
				}
				else
				{
					strartIndex = quarter+strartIndex;
					Interval.add(strartIndex + "-"+(YearMin + Year));
				}
			}
		break;
	case HALF:
		// Same stepping with six months, so
		// MonthMin 1 gives 1-Y, 7-Y, 1-(Y+1).
		int Half = 6;
		int Halfdiff = 12 - MonthMin;
		int MonthInter=0;
		int diffYearE = YearMax - YearMin;
		if(diffYearE == 0 || diffYearE ==1)
		{
			MonthInter = Halfdiff + MonthMax;
		}
		else
		{
			MonthInter = Halfdiff + diffYearE*12 + MonthMax;
		}
			// Example: January to March 2024 gives 11 + 4 = 15, so 15 / 6 = 2 steps after the
			// first label.
			int MonthHalf = MonthInter/Half;
			Interval.add(MonthMin + "-"+YearMin);
			int strartIndexH=0;
			int YearH=0;
			for(int i=1;i<=MonthHalf;i++)
			{
				if(strartIndexH==0)
				{
					strartIndexH=MonthMin;
				}
				if(strartIndexH + Half > 12)
				{
					YearH++;
					strartIndexH = strartIndexH + Half - 12;
					Interval.add(strartIndexH + "-"+(YearMin + YearH));
				}
				else
				{
					strartIndexH = Half+strartIndexH;
					Interval.add(strartIndexH + "-"+(YearMin + YearH));
				}
			}
		break;
	case YEAR:
		int YearDiff = YearMax - YearMin;
			// Gives YearDiff + 2 labels: "01-" plus each year from YearMin through YearMax + 1,
			// where YearMax already includes any wrap from a November or December maxDate.
			for(int i=0;i<=YearDiff+1;i++)
			{
				Interval.add("01-"+(YearMin+i));
			}
		break;
	default:
		break;
	}
	}
	
	
	public List<String> getInterval(){
		return this.Interval;
	}
}
