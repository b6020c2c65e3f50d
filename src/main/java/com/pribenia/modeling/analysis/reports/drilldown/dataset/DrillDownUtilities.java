/*
 * Shared helpers for the drill-down dataset reports. They classify attribute formats as
 * qualitative, numeric or date, and from a format they pick both the aggregation operators offered
 * and the default one, reading operators from the code template collection. getReportColumns
 * resolves a '#'-separated column list against a table and returns the objects with their formats.
 * The getAttributes overloads copy an attribute collection without duplicates, optionally skipping
 * given IDs, and getDoubleValueFromTransformation widens report values to Double.
 */
package com.pribenia.modeling.analysis.reports.drilldown.dataset;

import com.pribenia.modeling.analysis.reports.drilldown.transformation.InstantReportValue;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility class.
 */
public class DrillDownUtilities
{
	static String CONV_STR_EMPTY = "";

	public static void clearMegaCollection(MegaCollection collection)
	{
		// Removal runs from the last 1-based position down to 1, so each index still points at an
		// item after the ones above it are removed; size 3 removes positions 3, 2, then 1.
		for (int i=collection.size(); i>=1; i--)
		{
		   collection.remove(collection.get(i));
		}
	}
	
	private static void addFQAttribute(MegaCollection collection, MegaObject attribute)
	{
		// Inserts only when absent, so repeated attributes in the source appear once.
		if (!collection.get(attribute).exists())
		{
			collection.insert(attribute);
		}
	}

	/**
	 * The drill-down path reads the Format and Tabulated properties by name; the other path reads
	 * the format properties by identifier and treats association ends as qualitative without
	 * checking formats. An attribute is qualitative when its format is empty or one of X, 9, 1, S,
	 * L, Q, F, or when its external format is one of P, E, Z, O, C; format D with an empty
	 * external format gives false.
	 */
	public static boolean isQualitative(MegaObject attribute, boolean isDrilldown)
	{
		String format = CONV_STR_EMPTY;
		String extFormat = CONV_STR_EMPTY;
		
		if (isDrilldown)
		{
			format = attribute.getProp("Format");
			extFormat = attribute.getProp("Tabulated");
		}
		else
		{
			if (attribute.getClassObject().sameID("~R20000000k10[MetaAssociationEnd]"))
			{
				// Role MUST BE ALWAYS Qualitative
				return true;
			}
			format = attribute.getProp("~Q10000000f10[_AtFormat]");
			extFormat = attribute.getProp("~S10000000n10[_AtExternalFormat]");
		}

		switch (format)
		{
			case "" :
			case "X" :
			case "9" :
			case "1" :
			case "S" :
			case "L" :
			case "Q" :
			case "F" :
				return true;
		}

		switch (extFormat)
		{
			case "P" :
			case "E" :
			case "Z" :
			case "O" :
			case "C" :
				return true;
		}

		return false;
	}

	public static boolean isNumeric(String attFormat)
	{
		switch (attFormat)
		{
			case "9" :
			case "S" :
			case "L" :
			case "F" :
				return true;
		}

		return false;
	}
	
	public static boolean isDate(String attFormat)
	{
		switch (attFormat)
		{
			case "D" :
				return true;
		}

		return false;
	}
	
	public static ColumnsBean getReportColumns(MegaRoot root, String tableID, String sColumns)
	{
		// Stays an empty selection when tableID does not resolve to an existing object; otherwise
		// columns are looked up through the table's query collection.
		MegaCollection possibleColumns = root.getSelection("", new Object[0]);
		MegaObject table;
		Map<String,String> formats = new HashMap<String,String>();

		table = root.getObjectFromID(tableID);
		if ((table != null) && table.exists())
		{
			possibleColumns = table.getCollection("~Yvazr2mvKf21[DataSubSetCreateQuery]", new Object[0]);
		}
		
		MegaCollection columns = root.getSelection("", new Object[0]);
		
		if (sColumns!=null)
		{
			String array[] = sColumns.split("#");
						
			MegaObject column;
			
			for (String col : array)
			{
				column = null;
				
				// A 12-character token gets a leading ~ before the lookup and other tokens are
				// looked up as given; either way the format map is keyed by the token as written,
				// which is how MatrixReport reads it back.
				if (col.length() == 12)
				{
					column = possibleColumns.getTypeObject().getCollection("~AFOAad2a8b30[MainProperties]", new Object[] { Integer.valueOf(1), "order"}).get("~" + col);
				}
				else
				{
					column = possibleColumns.getTypeObject().getCollection("~AFOAad2a8b30[MainProperties]", new Object[] { Integer.valueOf(1), "order"}).get(col);
				}
			
				
				// Tokens that resolve to nothing are skipped, so the result can hold fewer columns
				// than tokens.
				if ((column != null) && column.exists())
				{
					columns.insert(column);
					formats.put(col, column.getProp("Format"));
				}
			}
		}
		return new ColumnsBean(columns, formats);
	}
	
	/**
	 * A null format gives an empty selection; numeric formats give Average, Sum, Minimum and
	 * Maximum, D gives Minimum and Maximum, and any other format gives Count alone.
	 */
	public static MegaCollection getAggregationOperators(MegaRoot root, String attFormat)
	{
		MegaCollection computes = root.getSelection("", new Object[0]);
		
		if (attFormat!=null)
		{
			if (isNumeric(attFormat))
			{
				computes = getNumericComputes(root);
			}
			else
			{
				if (isDate(attFormat))
				{
					computes = getDateComputes(root);
				}
				else
				{
					computes = getDefaultComputes(root);
				}
			}
		}
		
		return computes;
	}
	
	static MegaCollection getAttributes(MegaRoot root, MegaCollection originAttributes)
	{
		MegaCollection attributes = root.getSelection("", new Object[0]);

		if (originAttributes != null)
		{
			Iterator<MegaObject> iter = originAttributes.iterator();
			while (iter.hasNext())
			{
				MegaObject att = iter.next();
				addFQAttribute(attributes, att);
			}
		}
		return attributes;
	}
	
	/**
	 * Also skips each attribute whose ID matches one of doNoAddAttributes, ignoring null entries;
	 * called with no names, the varargs array is empty and nothing is skipped.
	 */
	static MegaCollection getAttributes(MegaRoot root, MegaCollection originAttributes, String... doNoAddAttributes)
	{
		MegaCollection attributes = root.getSelection("", new Object[0]);
		
		Boolean toAdd;

		if ((originAttributes != null)&&(doNoAddAttributes!=null))
		{				
			for (Iterator<MegaObject> it = originAttributes.iterator(); it.hasNext();)
			{
				MegaObject att = it.next();
				
				toAdd = Boolean.valueOf(true);
				
				for (String noAdd :  doNoAddAttributes)
				{
					if ((noAdd != null)&&att.sameID(noAdd))
					{
						toAdd = Boolean.valueOf(false);
						break;
					}
				}

				if (toAdd.booleanValue())
				{
					addFQAttribute(attributes, att);
				}
			}
		}
		return attributes;
	}
	
	public static boolean hasMatrix()
	{
		return true;
	}
	
	public static boolean hasQualitative(MegaObject container, MegaCollection attributes)
	{
		return true;

	}
	
	public static boolean hasQuantitative(MegaObject container, MegaCollection attributes)
	{
		return true;
	}
	
	public static MegaCollection getDefaultComputes(MegaRoot root)
	{
		MegaCollection computes = root.getSelection("", new Object[0]);
		
		MegaCollection mapOfOperators = root.getCollection("~W42uX0Uuz000[_Code Template]", new Object[0]);
		computes.add(mapOfOperators.get("~0FGtwcFCLDO9[Count]"));
		
		return computes;
	}
	
	/**
	 * A null format gives an empty string. A collection of exactly one existing operator returns
	 * that operator whatever the format, so Count alone from getDefaultComputes is its own
	 * default; otherwise numeric formats default to Sum, D to Minimum, and others to an empty
	 * string.
	 */
	public static String getDefaultComputeValue(MegaCollection operators, String format)
	{
		String value = null;
		
		if (format == null)
		{
			value = "";
		}
		else
		{
			if ((operators.size()==1)&&operators.get(1).exists())
			{
				value = operators.get(1).megaUnnamedField();
			}
			else
			{
				if (isNumeric(format))
				{
					value = operators.get("~VKCax7vYInID[Sum]").megaUnnamedField();
				}
				else
				{
					if (isDate(format))
					{
						value = operators.get("~gMCah8vYIPOD[Minimum]").megaUnnamedField();
					}
					else
					{
						value = "";
					}
				}
			}
		}
		
		return value;
	}
	
	public static MegaCollection getNumericComputes(MegaRoot root)
	{
		MegaCollection computes = root.getSelection("", new Object[0]);
		
		MegaCollection mapOfOperators = root.getCollection("~W42uX0Uuz000[_Code Template]", new Object[0]);
		computes.add(mapOfOperators.get("~UNCaG4vYITDD[Average]"));
		computes.add(mapOfOperators.get("~VKCax7vYInID[Sum]"));
		computes.add(mapOfOperators.get("~gMCah8vYIPOD[Minimum]"));
		computes.add(mapOfOperators.get("~rKCaU9vYIvTD[Maximum]"));
		
		return computes;
	}
	
	public static MegaCollection getDateComputes(MegaRoot root)
	{
		MegaCollection computes = root.getSelection("", new Object[0]);
		
		MegaCollection mapOfOperators = root.getCollection("~W42uX0Uuz000[_Code Template]", new Object[0]);
		computes.add(mapOfOperators.get("~gMCah8vYIPOD[Minimum]"));
		computes.add(mapOfOperators.get("~rKCaU9vYIvTD[Maximum]"));
		
		return computes;
	}
	
	/**
	 * Integer, Short and Float values are widened to Double; any other value is cast to Double
	 * directly, so a null value gives null.
	 */
	public static Double getDoubleValueFromTransformation(InstantReportValue val)
	{
		Double result = null;
		
		if (val.getValue() instanceof Integer)
		{
			result= Double.valueOf(((Integer) val.getValue()).doubleValue());
		}
		else if (val.getValue() instanceof Short)
		{
			result= Double.valueOf(((Short) val.getValue()).doubleValue());
		}
		else if (val.getValue() instanceof Float)
		{
			result= Double.valueOf(((Float) val.getValue()).doubleValue());
		}
		else
		{
			result = (Double) val.getValue();
		}
		
		return result;
	}
}
