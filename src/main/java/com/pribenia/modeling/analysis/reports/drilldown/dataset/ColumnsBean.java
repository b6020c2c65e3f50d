/*
 * Carries the result of DrillDownUtilities.getReportColumns: the resolved column objects and a map
 * from each requested column token to that column's Format value, which MatrixReport reads after a
 * single lookup.
 */
package com.pribenia.modeling.analysis.reports.drilldown.dataset;

import com.pribenia.modeling.api.MegaCollection;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * JavaBean Class to manage collection of columns.
 */
public class ColumnsBean implements Serializable
{
	private static final long serialVersionUID = 5352151563686613211L;

	private MegaCollection items = null;
	
	/**
	 * Starts empty so getTypes returns a map on a bean built with the no-argument constructor.
	 */
	private Map<String,String> types = new HashMap<String,String>();

	public ColumnsBean()
	{}
	
	public ColumnsBean(MegaCollection items, Map<String,String> types)
	{
		this.items = items;
		this.types = types;
	}

	public MegaCollection getItems()
	{
		return items;
	}

	public void setItems(MegaCollection items)
	{
		this.items = items;
	}

	public Map<String,String> getTypes()
	{
		return types;
	}

	public void setTypes(Map<String,String> types)
	{
		this.types = types;
	}
}
