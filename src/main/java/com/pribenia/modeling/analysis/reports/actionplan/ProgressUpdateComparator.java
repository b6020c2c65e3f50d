/*
 * Orders progress update objects by date. Each one's date property is parsed with the pattern
 * yyyy/MM/dd HH:mm:ss, and the two resulting Dates are compared.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.api.MegaObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ProgressUpdateComparator implements Comparator<Object>
{
	private final String idDate = "~xNnxa4VJFvFI[Progress Date]";

	@Override
	public int compare(Object first, Object second) 
	{
		// Both arguments are cast without a check, so any object that is not a MegaObject throws
		// ClassCastException.
		MegaObject firstUpdate = (MegaObject) first;
		MegaObject secondUpdate = (MegaObject) second;
		// A new formatter is made on every call, so no SimpleDateFormat instance is shared between
		// comparisons.
		SimpleDateFormat dateFor= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// With lenient parsing, out-of-range fields roll over; for example month 13 of one year
		// becomes January of the next year.
		dateFor.setLenient(true);
		try 
		{

			Date date1 = dateFor.parse(firstUpdate.getProp(this.idDate));
			Date date2 = dateFor.parse(secondUpdate.getProp(this.idDate));
			return date1.compareTo(date2);
		} 
		catch (ParseException e) 
		{
			// When either date cannot be parsed, the stack trace is printed and the two updates
			// count as equal.
			e.printStackTrace();
			return 0;
		}						
	}
}
