/*
 * Computes a cost for one object over a date window: a periodic amount prorated by month, quarter,
 * half-year or year, plus stepped up/down increments, plus the dated expenses that fall inside the
 * window. InvokeOnObject runs the steps in order. It widens the window to whole days, picks the
 * period unit from the Periodicity property, narrows the window to the selected time periods and
 * the cost begin date, then calls calculateCost. The steps pass their results through instance
 * fields, so calculateCost relies on setEffectiveDates having run first, and an instance holds one
 * object's state at a time. Lengths come from daysBetweenDates, which counts a full calendar month
 * as 30 days, so the units are 30, 90, 180 and 360 days.
 */
package com.pribenia.modeling.analysis.reports.pmo;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class StandardFormula  {
	// Constants list used for ID
	// ==========================
	/** Period used to compute the prorata temporis criterion */
	private enum PeriodicCost {
		MONTH,
		QUARTER,
		HALF,
		YEAR
	};
	
	/** Property expense applied */
	private final String idExpense = "~hZLcvxveFTYI[Expense]";
	/** Property Expense Date */
	private final String idExpenseDate = "~NboXbuueFXhI[Expense Date]";
	/** Property Expense Amount */
	private final String idAmount = "~oboXhuueFriI[Expense Amount]";
	/** Property Periodic Cost */
	private final String idPerdiodicCost = "~JdoXYtueFXdI[Periodic Cost]";
	/** Property Up/Down Amount */
	private final String idUpDown = "~GaoXrtueF9gI[Up/Down Amount]";
	/** Property Periodicity */
	private final String idPeriodicity = "~mdoXgtueFreI[Periodicity]";
	/** Property cost begin date  */
	private final String idCostBeginDate = "~cEgAMeagFvd0[Cost Begin Date]";
	
	
	//	period status
	/** Property Abstract Status */ 
	private final String idAbstractStatus = "~aWLcWnveFnVI[Abstract Status]";
	/** Property Absolute End Date */
	private final String idTimePeriodAbsEndDate = "~kKS50nXo4fE0[Absolute End Date]";
	/** Property Absolute Start Date */
	private final String idTimePeriodAbsStartDate = "~DNS5)lXo4jC0[Absolute Start Date]";
	/** Property Lifecycle Status */
	private final String idLifeCycleStatus = "~xcDwIA488Xh1[Lifecycle Status]";
	
	
	/**
	 * Period unit set by setPeriodicity; it decides which of the four counts in prorataTemporis
	 * feeds the result.
	 */
	private PeriodicCost period;
	/**
	 * Window start: first truncated to midnight by setDate, then possibly moved later by
	 * setEffectiveDates.
	 */
	private Date startDate;
	/**
	 * Window end: first set to the last second of its day, then possibly moved earlier by
	 * setEffectiveDates.
	 */
	private Date endDate;
	/**
	 * Origin from which up/down steps are counted. It stays null when there is neither a cost
	 * begin date nor a selected period, and daysBetweenDates then uses the current time in its
	 * place.
	 */
	private Date beginDate;
	/**
	 * Nonzero makes the up/down steps start at the window start's offset from beginDate; zero
	 * makes them start at 0.
	 */
	private int upDownSequence;
	
	
	
	/**
	 * Equals the number of parameters InvokeOnObject takes.
	 */
	public int InvokeArgCount() {
		return 5;
	}

	/**
	 * The order matters: setEffectiveDates narrows the dates that setDate stored, and
	 * calculateCost reads the period and dates the earlier steps left in the fields.
	 */
	public double InvokeOnObject(MegaObject obj, MegaCollection selection,
             Date startDate, Date endDate, Integer upDownSequence) {
		this.upDownSequence = upDownSequence;
		// set initial dates 
		setDate(startDate, endDate);
		
		// Get periodicity of the record
		setPeriodicity(obj);
		
		setEffectiveDates(obj, selection);
		
		return calculateCost(obj);
	}
	
	private void setDate(Date startDate, Date endDate){
		this.startDate = dateFormat(startDate);
		this.endDate = dateFormatEnd(endDate);	
	}
	/**
	 * Sets the time to 00:00:00.000 in the default time zone, so dates compare by day.
	 */
	private Date dateFormat (Date currentDate){
		final java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
		
		gc.setTime(currentDate);
		gc.set(gc.HOUR_OF_DAY, 0);
		gc.set(gc.MINUTE, 0);
		gc.set(gc.SECOND,0);
		gc.set(gc.MILLISECOND,0);
		return gc.getTime();
		
	}
	/**
	 * Sets the time to 23:59:59.000, so a window ending on a day covers all of that day.
	 */
	private Date dateFormatEnd (Date currentDate){
		final java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
		
		gc.setTime(currentDate);
		gc.set(gc.HOUR_OF_DAY, 23);
		gc.set(gc.MINUTE, 59);
		gc.set(gc.SECOND,59);
		gc.set(gc.MILLISECOND,00);
		return gc.getTime();
		
	}
	/**
	 * Any value other than M, Q, H or Y falls back to MONTH.
	 */
	private void setPeriodicity(final MegaObject project) {
		if(project.getProp(idPeriodicity).equals("M")){
			period = PeriodicCost.MONTH;
		} else if(project.getProp(idPeriodicity).equals("Q")){
			period = PeriodicCost.QUARTER;
		} else if (project.getProp(idPeriodicity).equals("H")){
			period = PeriodicCost.HALF;
		} else if(project.getProp(idPeriodicity).equals("Y")){
			period = PeriodicCost.YEAR;
		}else{
			period = PeriodicCost.MONTH;
		}
		
	}
	
	/**
	 * beginDate is reset first so no value from a previous object carries over.
	 */
	public void setEffectiveDates(final MegaObject project, MegaCollection selectionTimePeriods){
		this.beginDate = null;
		if(!project.getProp(idCostBeginDate).isEmpty())
		this.beginDate = dateFormat((Date) project.getProp(idCostBeginDate, "Internal"));
		
		
		// The status item at index 1 is the phase used to match the caller's selected time
		// periods.
		List<MegaObject> timePeriods = extractTimePeriod(project.getCollection(idAbstractStatus).get(1), selectionTimePeriods);
		Date start = null;
		Date end = null;
		
		// Builds the union span of the matched periods. For example, periods Mar 1–Apr 30 and Jun
		// 1–Jun 30 give Mar 1 00:00 to Jun 30 23:59:59.
		for(MegaObject it : timePeriods){
			Date st = dateFormat((Date) it.getProp(idTimePeriodAbsStartDate, "Internal"));
			Date en = dateFormatEnd((Date) it.getProp(idTimePeriodAbsEndDate, "Internal"));
			// The first period seeds both bounds, so the before/after checks below always compare
			// against a non-null date.
			if(start == null && end == null){
				start = st;
				end = en;
			}	
			if(st != null){
				if(st.before(start)){
					start = st;
				}
			}
			if(en != null){
				if(en.after(end)){
					end = en;
				}
			}
		}
		
		// Intersects the window with the span. Window Jan 1–Dec 31 and span Mar 1–Jun 30 give Mar
		// 1–Jun 30. If they don't overlap, start ends after end and both cost parts return 0.
		if(start != null){		
			if(start.after(startDate))
				startDate = start;
		}
		if(end != null){
			if(end.before(endDate))
				endDate = end;
		}
		// A cost begin date can only move the window start later. Without one, the earliest period
		// start becomes the origin for the up/down steps.
		if(beginDate != null){
			if(startDate.before(beginDate))
				startDate = beginDate;
		}
		else{
			beginDate = start;
		}
		

	}
	
	/**
	 * When the phase does not exist, every selected period is kept. Otherwise only periods whose
	 * lifecycle status item at index 1 has the phase's ID are kept.
	 */
	private  List<MegaObject> extractTimePeriod(final MegaObject phase ,final MegaCollection selectionTimePeriods){
		
		List<MegaObject> timePeriods = new ArrayList<MegaObject>();
		for(Iterator<MegaObject> it = selectionTimePeriods.iterator(); it.hasNext();){
			final MegaObject currentPeriod = it.next();
			if(phase.exists()){
				if(currentPeriod.getCollection(idLifeCycleStatus).get(1).sameID(phase.getID())){
					timePeriods.add(currentPeriod);
				}
			}else{
				timePeriods.add(currentPeriod);
			}
			
		}
		return timePeriods;
	}
	public double  calculateCost(final MegaObject expense){
		
		double amount = 0;
		double upDown = 0;

		
		try{
			// A missing or unparsable periodic cost becomes 0.
			amount = Double.parseDouble(expense.getProp(idPerdiodicCost));
		}
		catch(Exception e){
			amount = 0;
		}
		try{
			// The value is read in external form and parsed as a short, so decimals or values
			// outside −32768..32767 fall back to 0.
			upDown = Short.parseShort((String) expense.getProp(idUpDown, "external"));
		}
		catch(Exception e){
			upDown = 0;
		}
		
		
		double totalCost = prorataTemporis(amount, new Double(upDown), this.startDate, this.endDate) + fixedExpense(expense, this.startDate, this.endDate);

		return totalCost;
	}
	private double fixedExpense(final MegaObject project, Date start, Date end)
	{
		// An inverted window yields no expenses.
		if(start.after(end))
			return 0;
		
		double total = 0;
		
		//Iterate on the Expenses of the project
		MegaCollection expenses = project.getCollection(idExpense);
		for (Iterator it = expenses.iterator(); it.hasNext();)
		{
			MegaObject current = (MegaObject) it.next();
			Date expenseDate = (Date) current.getProp(idExpenseDate, "Internal");
			//check if the date is within the billing period, bounds included
			if( (expenseDate.after(start) && expenseDate.before(end)) || (expenseDate.equals(start) || expenseDate.equals(end)) )
				total = total + Double.parseDouble(current.getProp(idAmount));
		}
		return total;
	}
	
	private double prorataTemporis(Double amount,Double upDown, Date start , Date end){
		
		//Invalid dates
		if(start.after(end))
			return 0;
		double months;
		double quarters;
		double halfs;
		double years;
		months = monthsBetweenDates(start, end);
		quarters = quartersBetweenDates(start, end);
		halfs = halfsBetweenDates(start, end);
		years = yearsBetweenDates(start, end);
		// periods from the cost begin date to the end date
		double monthsStart;
		double quartersStart;
		double halfsStart;
		double yearsStart;
		// These counts run from the origin to the window end and to the window start. They place
		// the window's up/down step indices relative to beginDate.
		monthsStart = monthsBetweenDates(beginDate, end);
		quartersStart = quartersBetweenDates(beginDate, end);
		halfsStart = halfsBetweenDates(beginDate, end);
		yearsStart = yearsBetweenDates(beginDate, end);
		// periods from the cost begin date to the start date
		double monthsEnd = monthsBetweenDates(beginDate, start);
		double quartersEnd = quartersBetweenDates(beginDate, start);
		double halfsEnd = halfsBetweenDates(beginDate, start);
		double yearsEnd = yearsBetweenDates(beginDate, start);
		
		double periodicCost = 0;
		double upDownCost = 0;
		// Example, monthly: begin Jan 1, window Mar 1–Apr 30, amount 100, upDown 10. months = 2,
		// monthsEnd = 2, monthsStart = 4, so periodicCost = 200. A nonzero sequence adds steps 2
		// and 3 (20 + 30), giving 250. A zero sequence adds steps 0 to 3 (60), giving 260.
		if(period == PeriodicCost.QUARTER){
			periodicCost = quarters * amount;
			if(upDownSequence != 0)
				upDownCost = upDownProrataTemporis(amount, upDown, quartersEnd, quartersStart);
			else
				upDownCost = upDownProrataTemporis(amount, upDown, 0, quartersStart);
				
		}
		else if (period == PeriodicCost.HALF){
			periodicCost = halfs * amount;
			if(upDownSequence != 0)
				upDownCost = upDownProrataTemporis(amount, upDown, halfsEnd, halfsStart);
			else
				upDownCost = upDownProrataTemporis(amount, upDown, 0, halfsStart);
		}
		else if (period == PeriodicCost.YEAR){
			periodicCost = years * amount;
			if(upDownSequence != 0)
				upDownCost = upDownProrataTemporis(amount, upDown, yearsEnd, yearsStart);
			else
				upDownCost = upDownProrataTemporis(amount, upDown, 0, yearsStart);
		}	
		else{
			periodicCost = months * amount;
			if(upDownSequence != 0)
				upDownCost = upDownProrataTemporis(amount, upDown, monthsEnd, monthsStart);
			else
				upDownCost = upDownProrataTemporis(amount, upDown, 0, monthsStart);
		}
		// If the up/down part would push the total below zero, it is dropped and only periodicCost
		// remains.
		if(periodicCost + upDownCost < 0)
			upDownCost = 0;
		
		
		// Rounds to a whole number; the long from Math.round widens back to double.
		return Math.round(periodicCost + upDownCost);
	}
	
	
	/**
	 * Period i after the begin date adds i steps of upDown. A period is skipped where amount plus
	 * its i steps is not positive. Example: 0 to 3 with upDown 10 gives 0 + 10 + 20 = 30. A last
	 * period cut by enddate adds its share only: 0 to 2.5 gives 0 + 10 + 20 * 0.5 = 20.
	 */
	private double upDownProrataTemporis(double amount, double upDown, double startdate, double enddate){
		double upDownAmount = 0;
		
		// i keeps any fraction of startdate, so a range of 1.5 to 3 runs i = 1.5 and 2.5.
		for(double i = startdate; i<enddate; i++){
			if((amount + i*upDown) > 0){
				upDownAmount += i * upDown;
				
				// On the last pass of a fractional range, the steps of the part of that period past
				// enddate are taken off again, so only the part inside the window is charged.
				if((i + 1) > enddate){
					upDownAmount -= ((i+1) - enddate) * i * upDown;
				}
			}
			
		}
		
		return upDownAmount;
	}
	
	/**
	 * Moves the given calendar itself and returns its new time, keeping the caller's date and
	 * calendar in step.
	 */
	private Date addTime(int interval, final java.util.GregorianCalendar cal,
			int i) {
		cal.add(interval, (i));
		return cal.getTime();
	}

	/**
	 * A null bound is replaced by the current time. Days are counted one by one, and a month's
	 * count jumps to 30 when it reaches that month's length. So Jan 1–Jan 31 and Feb 1–Feb 28 each
	 * count 30, while Jan 1–Jan 15 counts 15.
	 */
	private double daysBetweenDates(Date startDate, Date endDate) {
		Date start = new Date();
		if (startDate != null)
			start = startDate;
		Date end = new Date();
		if (endDate != null)
			end = endDate;
		final java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
		gc.setTime(start);

		double days = 0;
		int month = 0;
		int maxDay = 30;
		double nbreDays = 0;
		maxDay = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
		month = gc.get(Calendar.MONTH);

		// count days month by month, a full month counting as 30 days
		while (start.before(end)) {
			// On a month change, the branch below adds the finished month's days and resets the
			// counter without moving the date, so the new month's first day is counted on the next
			// pass.
			if (month == gc.get(Calendar.MONTH)) {
				maxDay = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
				if (days >= maxDay)
					days = 30.00;
				else
					days++;
				start = addTime(Calendar.DAY_OF_MONTH, gc, 1);
			} else {
				nbreDays += days;
				days = 0.00;
				month = gc.get(Calendar.MONTH);
			}
			if (days >= maxDay)
				days = 30.00;
		}
		nbreDays += days;
		return nbreDays;
	}
	/**
	 * Dividing by 30 turns counted days into months; 90, 180 and 360 below give quarters, halves
	 * and years on the same 30-day basis.
	 */
	private double monthsBetweenDates(Date start, Date end){
		return daysBetweenDates(start, end)/30;
	}
	private double quartersBetweenDates(Date start, Date end){
		return daysBetweenDates(start, end)/90;
	}
	private double halfsBetweenDates(Date start, Date end){
		return daysBetweenDates(start, end)/180;
	}
	private double yearsBetweenDates(Date start, Date end){
		return daysBetweenDates(start, end)/360;
	}
}
