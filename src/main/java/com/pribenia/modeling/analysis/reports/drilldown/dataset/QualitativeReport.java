/*
 * Builds drilldown report content that shows one breakdown as a pie chart, a bar chart or both.
 * getReportContent reads its settings from the parameters map under fixed hexadecimal keys and
 * saves several of them as "QUA"-prefixed workstation parameters keyed by the analysis report's
 * absolute id. Only when line, column and a known compute operator are all present does it call
 * InstantReportTransformation.breakdownTransformation. It then drops entries below a percentage
 * threshold and fills one category dataset. The view setting (0 both, 1 bar, 2 pie) chooses which
 * charts are built, and for view 0 the generation mode decides whether both charts are added
 * directly or grouped under one tab view.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements the qualitative report of the drilldown report
 *
 */
public class QualitativeReport implements AnalysisReportWithContext
{
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object source)
	{
		// The content always starts with an HTML non-breaking-space text, so the method returns
		// content even when no chart is built.
		ReportContent content = new ReportContent("");
		Text text = new Text("&nbsp;", false);
		text.isHtml(true);
		content.addText(text);
		
		// Get parameters
		MegaObject lineParam = null;
		String width = "";
		
		// The break ends the loop after the first parameter, and the last of its simple values
		// wins; if width stays "", no width is set on either chart.
		if (parameters.get("2F8E36D152FA7A50") != null)
		{
			for (AnalysisParameter parameter : parameters.get("2F8E36D152FA7A50"))
			{
				for (AnalysisParameter.AnalysisSimpleTypeValue value : parameter.getSimpleValues())
					width = ((value.getValue())).toString();
				
				break;
			}
		}
		// Here the break leaves only the inner loop, so the first value of the last parameter is
		// kept.
		if (parameters.get("65FC6863552E5CA8") != null)
		{
			for (AnalysisParameter parameter : parameters.get("65FC6863552E5CA8"))
			{
				for (MegaObject value : parameter.getValues())
				{
					lineParam = value;
					break;
				}
			}
		}
		
		// threshold stays 0 unless the flag parameter's last value is "1" and the threshold
		// parameter exists; parseInt throws on non-numeric text.
		int threshold = 0;
		if (parameters.get("AC70ADC155765D6C") != null)
		{
			Boolean bThreshold = false;
			for (AnalysisParameter parameter : parameters.get("AC70ADC155765D6C"))
			{
				for (AnalysisParameter.AnalysisSimpleTypeValue value : parameter.getSimpleValues())
					bThreshold = (value != null && value.getStringValue().equals("1"));
			}
			if (parameters.get("65FC697E552E5D6B") != null && bThreshold)
			{
				for (AnalysisParameter parameter : parameters.get("65FC697E552E5D6B"))
				{
					for (AnalysisParameter.AnalysisSimpleTypeValue value : parameter.getSimpleValues())
						threshold = Integer.parseInt(value.getStringValue());
				}
			}
		}
		
		// The last value decides; "1" makes the pie label slices with values instead of
		// percentages.
		Boolean bValues = false;
		if (parameters.get("E4D7E650553D5F3D") != null)
		{
			for (AnalysisParameter parameter : parameters.get("E4D7E650553D5F3D"))
			{
				for (AnalysisParameter.AnalysisSimpleTypeValue value : parameter.getSimpleValues())
					bValues = (value != null && value.getStringValue().equals("1"));
			}
		}
		
		// The last value over all parameters is kept, here and for computedCharAttr below.
		MegaObject computeCharParam = null;
		if (parameters.get("65FC6944552E5CF1") != null)
		{
			for (AnalysisParameter parameter : parameters.get("65FC6944552E5CF1"))
			{
				for (MegaObject value : parameter.getValues())
					computeCharParam = value; 
			}
		}
		
		MegaObject computedCharAttr = null;
		if (parameters.get("65FC6963552E5D2E") != null)
		{
			for (AnalysisParameter parameter : parameters.get("65FC6963552E5D2E"))
			{
				for (MegaObject value : parameter.getValues())
					computedCharAttr = value; 
			}
		}
		
		// view defaults to 0 (both charts); each parameter contributes its first simple value, so
		// the last parameter wins.
		int view = 0;
		if (parameters.get("D015D64754D930EA") != null)
		{
			for (AnalysisParameter parameter : parameters.get("D015D64754D930EA"))
			{
				for (AnalysisParameter.AnalysisSimpleTypeValue value : parameter.getSimpleValues())
				{
					view = Integer.parseInt(value.getStringValue());
					break;
				}
			}
		}
		
		// analysisReport, the report object's absolute identifier, keys the saved settings and
		// prefixes every drilldown link.
		MegaObject analRId = null;
		String analysisReport = null;
		if (parameters.get("B822B95C55345682") != null)
		{
			for (AnalysisParameter parameter : parameters.get("B822B95C55345682"))
			{
				for (MegaObject value : parameter.getValues())
				{
					analRId = value;
					analysisReport = value.getProp("~310000000D00[Absolute Identifier]");
				}
				
			}
		}
		// Unset choices are saved as empty strings, so values from an earlier run are overwritten,
		// not left in place.
		if (lineParam != null)
			root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "QUAL" + analysisReport, lineParam.megaUnnamedField());
		else
			root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "QUAL" + analysisReport, "");
		root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "QUAS" + analysisReport, "" + threshold);
		root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "QUAD" + analysisReport, bValues ? "1" : "0");
		
		if (computeCharParam != null)
			root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "QUAC" + analysisReport, computeCharParam.megaUnnamedField());
		else
			root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "QUAC" + analysisReport, "");
		
		if (computedCharAttr != null)
			root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "QUACC" + analysisReport, computedCharAttr.megaUnnamedField());
		else
			root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "QUACC" + analysisReport, "");
		
		String line = null; 
		String column = null; 
		String compute = null; 
		
		// Get the fields and the operator of the transformation
		if (lineParam != null)
			line = lineParam.megaField();
		
		if (computedCharAttr != null)
			column = computedCharAttr.megaField();
		
		// The operator object is matched against five fixed identifiers; any other leaves compute
		// null, and no chart is built.
		if (computeCharParam != null)
		{
			if (computeCharParam.megaUnnamedField().equals("~UNCaG4vYITDD[X]"))
				compute = "AVG";
			if (computeCharParam.megaUnnamedField().equals("~VKCax7vYInID[X]"))
				compute = "SUM";
			if (computeCharParam.megaUnnamedField().equals("~gMCah8vYIPOD[X]"))
				compute = "MIN";
			if (computeCharParam.megaUnnamedField().equals("~rKCaU9vYIvTD[X]"))
				compute = "MAX";
			if (computeCharParam.megaUnnamedField().equals("~0FGtwcFCLDO9[X]"))
				compute = "COUNT";
		}
		
		// Without all three values, only the leading text is returned.
		if (line != null && column != null && compute != null)
		{
			Map map = new HashMap();
			
			// Transformation by column/line
			map = InstantReportTransformation.breakdownTransformation(analRId, line, column, compute);
			
			Dataset datasetCategories = new Dataset("");
			if (parameters.get("A072A3B6553F6D01") != null)
			{
				for (AnalysisParameter parameter : parameters.get("A072A3B6553F6D01"))
				{
					for (AnalysisParameter.AnalysisSimpleTypeValue value : parameter.getSimpleValues())
					{
						datasetCategories = new Dataset(new Text(value.getStringValue(), false));
						break;
					}
				}
			}
			Dimension dimCategories = new Dimension("");
			if (parameters.get("A072A3FB553F6D44") != null)
			{
				for (AnalysisParameter parameter : parameters.get("A072A3FB553F6D44"))
				{
					for (AnalysisParameter.AnalysisSimpleTypeValue value : parameter.getSimpleValues())
					{
						// An empty label falls back to the translatable "Empty" text.
						if (value.getStringValue().length() > 0)
							dimCategories = new Dimension(new Text(value.getStringValue(), false));
						else
							dimCategories = new Dimension(new Text("~Diib5ZfRHH4J[Empty]", true));
						break;
					}
				}
			}
			Dimension dimLabelOrder = new Dimension("");

			if (parameters.get("A072A436553F6D86") != null) {
				for (AnalysisParameter parameter : parameters.get("A072A436553F6D86"))
				{
					for (AnalysisParameter.AnalysisSimpleTypeValue value : parameter.getSimpleValues())
					{
						if (value.getStringValue().length() > 0)
							dimLabelOrder = new Dimension(new Text(value.getStringValue(), false));
						else
							dimLabelOrder = new Dimension(new Text("~Diib5ZfRHH4J[Empty]", true));
						break;
					}
				}
			}
			// The label-order dimension has size 1, matching the "order,1" coordinates used when
			// items are added.
			dimLabelOrder.setSize(1);
			datasetCategories.addDimension(dimCategories);
			datasetCategories.addDimension(dimLabelOrder);
			
			
			Iterator i;
			String key;
			Double threshSize = 0.0;
			// The threshold is a percentage of the sum of all values. For example, with values 30,
			// 50 and 20 and a threshold of 25, threshSize is 25 and the 20 entry is dropped. With
			// a threshold of 0, threshSize is 0 and every entry whose value is at least 0 is kept;
			// unreadable values count as 0.
			if (threshold > 0)
			{
				// Get the size of values
				for (i = map.keySet().iterator(); i.hasNext(); )
				{
					key = (String) i.next();
					Double valSize = DrillDownUtilities.getDoubleValueFromTransformation((InstantReportValue) map.get(key));
					if (valSize != null)
						threshSize += valSize;
				}
			}
			threshSize = (threshSize * threshold)/100;
			
			// Fill the dataset and the dimension
			int order = 1;
			for (i = map.keySet().iterator(); i.hasNext(); )
			{
				key = (String) i.next();
				InstantReportValue iValue = (InstantReportValue) map.get(key);
				Double val = DrillDownUtilities.getDoubleValueFromTransformation(iValue);
				if (val == null)
					val = new Double(0.0);
				if (val >= threshSize)
				{
					// The label is the object's short name when the key resolves to an existing
					// object; otherwise it is the raw key.
					if (root.getObjectFromID("~" + key) != null && root.getObjectFromID("~" + key).exists())
					{
						Object obj = root.getObjectFromID("~" + key).getProp("~Z20000000D60[Short Name]");
						dimCategories.addItem(new Text(obj.toString(), false));
					}
					else
						dimCategories.addItem(new Text(key, false));
					// A value that cannot be read is shown as the 0 it counts as.
					Value dataVal = new Value(val);
					// The original value and its Java class name replace the Double, so the item
					// is rendered with its own type.
					if (iValue.getValue() != null)
					{
						dataVal.setValue(iValue.getValue());
						dataVal.setType(iValue.getValue().getClass().getName());
					}
					// The drilldown parameter "~<report id>:<idabses>" links each chart item back
					// to its source entries.
					dataVal.getItemRenderer().addParameter("drilldown", "~" + analysisReport + ":" + iValue.getIdabses());
					datasetCategories.addItem(dataVal, order + "," + 1);

					// order advances only for kept entries, so rows are numbered without gaps.
					order ++;
				}
			}
			
			Dataset datasetViews = new Dataset("");
			Dimension dimConf = new Dimension("");
			View pie = null;
			View bar = null;
			// The category dataset is added once per chart so that each View gets its own dataset
			// index.
			if (view == 0 || view == 2)
			{
				dimConf.addItem(new Text("~r9uHzUqfID4R[Instant report Pie]", true));
				int index = content.addDataset(datasetCategories);
				pie = new View(index);
				if (!width.equals(""))
					pie.addParameter("width", width);
				pie.addRenderer("~pEgd7LQqBLM1[piechart]");
				pie.addParameter("sectorstyle", "7");
				pie.addParameter("3Ddepth", "00");
				if (bValues != null && bValues)
					pie.addParameter("labelformat", "{value}");
				else
					pie.addParameter("labelformat", "{percent|0}%");
				pie.addParameter("fontsize", "8");
				// With no parameter the legend format is "{label}"; a first value of "None" leaves
				// no legend format set.
				if (parameters.get("12551327529E34A2") != null)
				{
					for (AnalysisParameter parameter : parameters.get("12551327529E34A2"))
					{
						for (AnalysisParameter.AnalysisSimpleTypeValue value : parameter.getSimpleValues())
						{
							if (!value.getStringValue().equals("None"))
								pie.addParameter("legendformat", value.getStringValue());
							break;
						}
					}
				}
				else
					pie.addParameter("legendformat", "{label}");
				if (parameters.get("A0BAA978529C6611") != null)
				{
					for (AnalysisParameter parameter : parameters.get("A0BAA978529C6611"))
					{
						for (AnalysisParameter.AnalysisSimpleTypeValue value : parameter.getSimpleValues())
						{
							pie.addParameter("legend", value.getStringValue());
							break;
						}
					}
				}
			}
			if (view == 0 || view == 1)
			{
				dimConf.addItem(new Text("~x8uHEXqfIT7R[Instant report Bar]", true));
				int index = content.addDataset(datasetCategories);
				bar = new View(index);
				if (!width.equals(""))
					bar.addParameter("width", width);
				bar.addRenderer("~)Cgd65QqBjF0[barchart]");
				bar.addParameter("3Ddepth", "00");
				bar.addParameter("font", "Arial");
				bar.addParameter("fontsize", "8");
				bar.addParameter("direction", "horizontal");
				bar.addParameter("labelorder", "1");
				// AggregateLabelFormat is set when the parameter is absent or its first value is
				// "Yes".
				if (parameters.get("DED4E065529D737E") != null)
				{
					for (AnalysisParameter parameter : parameters.get("DED4E065529D737E"))
					{
						for (AnalysisParameter.AnalysisSimpleTypeValue value : parameter.getSimpleValues())
						{
							if (value.getStringValue().equals("Yes"))
								bar.addParameter("AggregateLabelFormat", "{value}");
							break;
						}
					}
				}
				else
					bar.addParameter("AggregateLabelFormat", "{value}");
			}
			datasetViews.addDimension(dimConf);
			int index;
			// Views 1 and 2 are added at once. For view 0, items "1" and "2" line up with the Pie
			// then Bar labels in dimConf. Any other view value adds nothing.
			switch (view)
			{
				case 0: 
					datasetViews.addItem(pie, "1");
					datasetViews.addItem(bar, "2");
					break;
				case 1:
					content.addView(bar);
					break;
				case 2:
					content.addView(pie);
					break;
			}
			// Add the views directly unless the generation mode is 4, 3000 or 3
			if (analysis.getGenerationMode() != 4 && analysis.getGenerationMode() != 3000 && analysis.getGenerationMode() != 3)
			{
				// Views 1 and 2 were already added by the switch above.
				if (view == 0)
				{
					// Both charts are added one after another, bar first.
					content.addView(bar);
					content.addView(pie);
				}
			}
			else
			{
				if (view == 0)
				{
					// In generation modes 4, 3000 and 3, view 0 becomes a single tab-rendered view
					// over datasetViews.
					index = content.addDataset(datasetViews);
					View dummy = new View(index);
					dummy.addRenderer("~nheZk(ugFLNB[tab]");
					content.addView(dummy);
				}
			}
		}	
		
		// When no chart was built, only the leading text is returned.
		return content;
	}
}
