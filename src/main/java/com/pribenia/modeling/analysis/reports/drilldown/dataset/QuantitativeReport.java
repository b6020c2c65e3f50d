/*
 * Builds a horizontal bar-chart report from one distribution attribute and up to five
 * series/operator pairs, all read from analysis parameters under fixed ids. The code reads the
 * parameters, returns a spacer-only report if they are incomplete, and saves the choices as
 * workstation values keyed by the initiator's absolute identifier. It then passes the valid pairs
 * to InstantReportTransformation.quantitativeTransformation and places the returned values into a
 * two-dimensional dataset. In that dataset, rows are distribution values and columns are series
 * labels. QuantitativeValueSerie holds each pair and decides whether it is complete.
 */
package com.pribenia.modeling.analysis.reports.drilldown.dataset;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.drilldown.transformation.InstantReportTransformation;
import com.pribenia.modeling.analysis.reports.drilldown.transformation.InstantReportValue;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuantitativeReport implements AnalysisReportWithContext
{
	public QuantitativeReport()
	{

	}

	/**
	 * Return the report content
	 * 
	 * @param root : MegaRoot
	 * @param parameters : Table of analysis parameters
	 * @param analysis : Current analysis
	 * @param context : Object containing additional context
	 * @return content
	 */
	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> parameters,
			Analysis analysis,
			Object context)
	{
		// The spacer text is added first, so even an early return yields content that is not
		// empty.
		ReportContent RC = new ReportContent("");
		Text text = new Text("&nbsp;", false);
		text.isHtml(true);
		RC.addText(text);

		// Initialize need data
		String distributionParam = "";

		// There are five fixed slots, filled by position; a slot that receives no series or
		// operator stays empty and is treated as invalid.
		List<QuantitativeValueSerie> listOfSeries = new ArrayList<QuantitativeValueSerie>(Arrays.asList(new QuantitativeValueSerie(),
				new QuantitativeValueSerie(),
				new QuantitativeValueSerie(),
				new QuantitativeValueSerie(),
				new QuantitativeValueSerie()));

		if (parameters.get("09FE0DD955361157") != null)
		{
			// Only the first value of each parameter entry is read, and later entries overwrite
			// earlier ones.
			for (AnalysisParameter elem : parameters.get("09FE0DD955361157"))
			{
				Iterator<?> megaobj = elem.getValues().iterator();
				if (megaobj.hasNext())
				{
					distributionParam = ((MegaObject) megaobj.next()).megaUnnamedField();
				}
			}
		}

		// Store parameters.
		if (parameters.get("09D50EBE553A1FB4") != null)
		{
			// Each of the ten ids below fills either the series or the operator of one slot, from
			// slot 0 to slot 4, using the same first-value and last-entry-wins rule.
			for (AnalysisParameter elem : parameters.get("09D50EBE553A1FB4"))
			{
				Iterator<?> megaobj = elem.getValues().iterator();
				if (megaobj.hasNext())
				{
					MegaObject currentObject = (MegaObject) megaobj.next();
					listOfSeries.get(0).setSerie(currentObject);
				}
			}
		}
		if (parameters.get("09D50F0E553A20EB") != null)
		{
			for (AnalysisParameter elem : parameters.get("09D50F0E553A20EB"))
			{
				Iterator<?> megaobj = elem.getValues().iterator();
				if (megaobj.hasNext())
				{
					MegaObject currentObject = (MegaObject) megaobj.next();
					listOfSeries.get(0).setCompute(currentObject);
				}
			}
		}
		if (parameters.get("09D50ED3553A1FF3") != null)
		{
			for (AnalysisParameter elem : parameters.get("09D50ED3553A1FF3"))
			{
				Iterator<?> megaobj = elem.getValues().iterator();
				if (megaobj.hasNext())
				{
					MegaObject currentObject = (MegaObject) megaobj.next();
					listOfSeries.get(1).setSerie(currentObject);
				}
			}
		}
		if (parameters.get("09D50F19553A2129") != null)
		{
			for (AnalysisParameter elem : parameters.get("09D50F19553A2129"))
			{
				Iterator<?> megaobj = elem.getValues().iterator();
				if (megaobj.hasNext())
				{
					MegaObject currentObject = (MegaObject) megaobj.next();
					listOfSeries.get(1).setCompute(currentObject);
				}
			}
		}
		if (parameters.get("09D50EE1553A2031") != null)
		{
			for (AnalysisParameter elem : parameters.get("09D50EE1553A2031"))
			{
				Iterator<?> megaobj = elem.getValues().iterator();
				if (megaobj.hasNext())
				{
					MegaObject currentObject = (MegaObject) megaobj.next();
					listOfSeries.get(2).setSerie(currentObject);
				}
			}
		}
		if (parameters.get("09D50F2A553A2167") != null)
		{
			for (AnalysisParameter elem : parameters.get("09D50F2A553A2167"))
			{
				Iterator<?> megaobj = elem.getValues().iterator();
				if (megaobj.hasNext())
				{
					MegaObject currentObject = (MegaObject) megaobj.next();
					listOfSeries.get(2).setCompute(currentObject);
				}
			}
		}
		if (parameters.get("09D50EEE553A206F") != null)
		{
			for (AnalysisParameter elem : parameters.get("09D50EEE553A206F"))
			{
				Iterator<?> megaobj = elem.getValues().iterator();
				if (megaobj.hasNext())
				{
					MegaObject currentObject = (MegaObject) megaobj.next();
					listOfSeries.get(3).setSerie(currentObject);
				}
			}
		}
		if (parameters.get("09D50F3E553A21A7") != null)
		{
			for (AnalysisParameter elem : parameters.get("09D50F3E553A21A7"))
			{
				Iterator<?> megaobj = elem.getValues().iterator();
				if (megaobj.hasNext())
				{
					MegaObject currentObject = (MegaObject) megaobj.next();
					listOfSeries.get(3).setCompute(currentObject);
				}
			}
		}
		if (parameters.get("09D50EFF553A20AD") != null)
		{
			for (AnalysisParameter elem : parameters.get("09D50EFF553A20AD"))
			{
				Iterator<?> megaobj = elem.getValues().iterator();
				if (megaobj.hasNext())
				{
					MegaObject currentObject = (MegaObject) megaobj.next();
					listOfSeries.get(4).setSerie(currentObject);
				}
			}
		}
		if (parameters.get("09D50F4A553A21E5") != null)
		{
			for (AnalysisParameter elem : parameters.get("09D50F4A553A21E5"))
			{
				Iterator<?> megaobj = elem.getValues().iterator();
				if (megaobj.hasNext())
				{
					MegaObject currentObject = (MegaObject) megaobj.next();
					listOfSeries.get(4).setCompute(currentObject);
				}
			}
		}

		MegaObject InstantReportParam = null;
		String storageKey = null;

		// Report initiator
		if (parameters.get("09FE0D7C55361118") != null)
		{
			// Every value is visited, so the last one found supplies both the initiator object and
			// the storage key.
			for (AnalysisParameter elem : parameters.get("09FE0D7C55361118"))
			{
				for (Object value : elem.getValues())
				{
					MegaObject currentObject = (MegaObject) value;
					InstantReportParam = currentObject;
					storageKey = currentObject.getProp("~310000000D00[Absolute Identifier]");
				}

			}
		}

		// simple check
		if (distributionParam.equals("") || !isAtLeastOneSerieValid(listOfSeries))
		{
			// The report is built only when a distribution is chosen and at least one slot has
			// both a series and an operator.
			return RC;
		}

		// Store valid parameters in workstation
		root.currentEnvironment().toolkit().setWorkstationParameter(
				"DrillDown",
				"QUANT_DISTRIBUTION_" + storageKey,
				distributionParam);
		List<QuantitativeValueSerie> activeSeries = new ArrayList<QuantitativeValueSerie>();
		// Slots are numbered 1 to 5 in the keys. Invalid slots are saved as empty strings, so
		// older values do not survive. Valid slots are packed into activeSeries: if only slots 1
		// and 3 are valid, activeSeries holds two entries, but the saved keys stay SERIE1 and
		// SERIE3.
		for (int i = 1; i <= 5; i++)
		{
			QuantitativeValueSerie current = listOfSeries.get(i - 1);
			if (current.isSerieValid())
			{
				root.currentEnvironment().toolkit().setWorkstationParameter(
						"DrillDown",
						"QUANT_SERIE" + i + "_" + storageKey,
						current.getSerieMegaField());
				root.currentEnvironment().toolkit().setWorkstationParameter(
						"DrillDown",
						"QUANT_COMPUTE" + i + "_" + storageKey,
						current.getComputeMegaField());
				activeSeries.add(current);
			}
			else
			{
				root.currentEnvironment().toolkit().setWorkstationParameter(
						"DrillDown",
						"QUANT_SERIE" + i + "_" + storageKey,
						"");
				root.currentEnvironment().toolkit().setWorkstationParameter(
						"DrillDown",
						"QUANT_COMPUTE" + i + "_" + storageKey,
						"");
			}
		}

		int numberOfSeries = activeSeries.size();
		// Retrieve computation result
		Map<String, List<InstantReportValue>> reportData = new HashMap<String, List<InstantReportValue>>();
		// The early return above guarantees at least one active series, so one of these cases
		// always runs. The count selects which form of the transformation call receives the active
		// pairs, in slot order.
		switch (numberOfSeries)
		{
		case 5:
			reportData = InstantReportTransformation.quantitativeTransformation(InstantReportParam,
					distributionParam,
					activeSeries.get(0).getSerieMegaField(),
					activeSeries.get(0).getComputeRealOperator(),
					activeSeries.get(1).getSerieMegaField(),
					activeSeries.get(1).getComputeRealOperator(),
					activeSeries.get(2).getSerieMegaField(),
					activeSeries.get(2).getComputeRealOperator(),
					activeSeries.get(3).getSerieMegaField(),
					activeSeries.get(3).getComputeRealOperator(),
					activeSeries.get(4).getSerieMegaField(),
					activeSeries.get(4).getComputeRealOperator());
			break;
		case 4:
			reportData = InstantReportTransformation.quantitativeTransformation(InstantReportParam,
					distributionParam,
					activeSeries.get(0).getSerieMegaField(),
					activeSeries.get(0).getComputeRealOperator(),
					activeSeries.get(1).getSerieMegaField(),
					activeSeries.get(1).getComputeRealOperator(),
					activeSeries.get(2).getSerieMegaField(),
					activeSeries.get(2).getComputeRealOperator(),
					activeSeries.get(3).getSerieMegaField(),
					activeSeries.get(3).getComputeRealOperator());
			break;
		case 3:
			reportData = InstantReportTransformation.quantitativeTransformation(InstantReportParam,
					distributionParam,
					activeSeries.get(0).getSerieMegaField(),
					activeSeries.get(0).getComputeRealOperator(),
					activeSeries.get(1).getSerieMegaField(),
					activeSeries.get(1).getComputeRealOperator(),
					activeSeries.get(2).getSerieMegaField(),
					activeSeries.get(2).getComputeRealOperator());
			break;
		case 2:
			// Call to transformation
			reportData = InstantReportTransformation.quantitativeTransformation(InstantReportParam,
					distributionParam,
					activeSeries.get(0).getSerieMegaField(),
					activeSeries.get(0).getComputeRealOperator(),
					activeSeries.get(1).getSerieMegaField(),
					activeSeries.get(1).getComputeRealOperator());
			break;
		case 1:
			// Call to transformation
			reportData = InstantReportTransformation.quantitativeTransformation(InstantReportParam,
					distributionParam,
					activeSeries.get(0).getSerieMegaField(),
					activeSeries.get(0).getComputeRealOperator());
			break;
		}

		// Build datasets
		Dataset dataset = new Dataset("");
		Dimension dim0 = new Dimension("");
		Dimension dim1 = new Dimension("");
		// Column labels follow the order of activeSeries and read as series name followed by the
		// operator name in parentheses.
		dim1.setSize(numberOfSeries);
		for (int i = 0; i < numberOfSeries; i++)
		{
			dim1.addItem(new Text(activeSeries.get(i).getSerieName() + " (" + activeSeries.get(i).getComputeName() + ")", false));
		}
		dataset.addDimension(dim0);
		dataset.addDimension(dim1);
		// Populate datasets
		int dim1Index = 1;
		// Rows follow the iteration order of the map returned by the transformation, and each key
		// receives the next 1-based row index.
		for (String key : reportData.keySet())
		{
			List<InstantReportValue> values = reportData.get(key);
			int dim2Index = 1;
			for (InstantReportValue elr : values)
			{
				// The row label is created with the first value of each key. The key is resolved
				// as an object id; if that fails, an empty key gets the localized empty label and
				// any other key is shown as it is.
				if (dim2Index == 1)
				{
					// Create the first item of this series
					MegaObject distribObj = root.getObjectFromID("~" + key);
					if (distribObj != null && distribObj.exists())
					{
						dim0.addItem(new Text(distribObj.getProp("~Z20000000D60[Shortname]"), false));
					}
					else
					{
						if (key.equals(""))
						{
							dim0.addItem(new Text("~Diib5ZfRHH4J[DrillDown Empty]", true));
						}
						else
						{
							dim0.addItem(new Text(key, false));
						}
					}
				}

				// A value that is null (the maximum of rows without a value, for example) has no bar.
				if (elr.getValue() == null)
				{
					// The column index still advances past a null value, so later values stay
					// under their own series.
					dim2Index++;
					continue;
				}

				// Create and set the value
				Value valueObject = new Value();
				valueObject.setValue(elr.getValue());
				valueObject.setType(elr.getValue().getClass().getName());
				// The drill-down parameter joins the storage key and the value's identifier with a
				// colon.
				valueObject.getItemRenderer().addParameter("drilldown", "~" + storageKey + ":" + elr.getIdabses());

				// Cells are addressed as "row,column", both 1-based; for example, the second key's
				// third series is "2,3".
				dataset.addItem(valueObject, dim1Index + "," + dim2Index);
				dim2Index++;
			}
			dim1Index++;
		}
		// Create view and link dataset
		int datasetId = RC.addDataset(dataset);
		View view = new View(datasetId);
		view.addRenderer("~)Cgd65QqBjF0[barchart]");
		view.addParameter("3Ddepth", "00");
		view.addParameter("font", "Arial");
		view.addParameter("fontsize", "8");
		view.addParameter("direction", "horizontal");
		view.addParameter("labelorder", "1");
		view.addParameter("legend", "bottom");
		view.addParameter("AggregateLabelFormat", "{value}");

		RC.addView(view);
		return RC;
	}

	/**
	 * Check if there is at least one valide quantitative serie
	 * 
	 * @param list of series
	 * @return true if at least one serie is valid, else false
	 */
	private boolean isAtLeastOneSerieValid(List<QuantitativeValueSerie> list)
	{
		// The method returns true at the first slot that has both a series and an operator; it
		// returns false for an empty list.
		for (QuantitativeValueSerie current : list)
		{
			if (current.isSerieValid())
			{
				return true;
			}
		}
		return false;
	}

}
