/*
 * Builds a two-dimensional report from an origin report: one attribute gives the lines, another
 * the columns, and an optional characteristic plus aggregation operator gives the cell values.
 * getReportContent reads each argument list by a fixed key and saves the line, column, operator
 * and characteristic choices as workstation parameters keyed by the origin's absolute identifier.
 * It then hands the selection to InstantReportTransformation.matrixTransformation. The returned
 * nested map becomes a dataset with a line and a column dimension, shown through a vertical text
 * table view. Without both a line and a column the content holds only the leading non-breaking
 * space text.
 */
package com.pribenia.modeling.analysis.reports.drilldown.dataset;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.drilldown.transformation.InstantReportTransformation;
import com.pribenia.modeling.analysis.reports.drilldown.transformation.InstantReportValue;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A matrix report.
 */
public class MatrixReport implements AnalysisReportWithContext
{

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> arguments, Analysis analysis, Object params)
	{
		// A non-breaking space text is added first, so the content holds something even when no
		// matrix is built.
		ReportContent content = new ReportContent("");
		Text text = new Text("&nbsp;", false);
		text.isHtml(true);
		content.addText(text);
		List<AnalysisParameter> param = arguments.get("2F8E36D152FA7A50");
		// The width of the table
		String tableWidth = "";
		// Only the first parameter's simple values are read, and the last one wins.
		if (param != null && param.iterator().hasNext())
		{
			for (AnalysisParameter.AnalysisSimpleTypeValue arg : (List<AnalysisParameter.AnalysisSimpleTypeValue>) (List) param.iterator().next().getSimpleValues())
			{
				tableWidth = arg.getValue().toString();
			}
		}

		// Line
		param = arguments.get("56C065C755362E3A");
		MegaObject line = null;
		if (param != null)
		{
			// For each parameter only its first value is taken, and a later parameter with a value
			// overrides an earlier one; the column, characteristic and compute blocks below follow
			// the same rule.
			for (AnalysisParameter argu : param)
			{
				Iterator values = argu.getValues().iterator();
				if (values.hasNext())
				{
					line = (MegaObject) values.next();
				}
			}
		}

		// Column
		param = arguments.get("56C065DB55362E80");
		MegaObject column = null;
		if (param != null)
		{
			for (AnalysisParameter argu : param)
			{
				Iterator values = argu.getValues().iterator();
				if (values.hasNext())
				{
					column = (MegaObject) values.next();
				}
			}
		}

		// Characteristic
		param = arguments.get("56C065ED55362EBD");
		MegaObject characteristic = null;
		if (param != null)
		{
			for (AnalysisParameter argu : param)
			{
				Iterator values = argu.getValues().iterator();
				if (values.hasNext())
				{
					characteristic = (MegaObject) values.next();
				}
			}
		}

		// Compute
		param = arguments.get("56C065B555362DF6");
		MegaObject computes = null;
		if (param != null)
		{
			for (AnalysisParameter argu : param)
			{
				Iterator values = argu.getValues().iterator();
				if (values.hasNext())
				{
					computes = (MegaObject) values.next();
				}
			}
		}

		// Origin
		param = arguments.get("56C0697855363016");
		MegaObject report = null;
		String megaId = null;
		if (param != null)
		{
			// Here every value of every parameter is visited and the last one sets report and
			// megaId; with no origin argument megaId stays null and the workstation keys below end
			// in the text null.
			for (Iterator parameters = param.iterator(); parameters.hasNext();)
			{
				AnalysisParameter argu = (AnalysisParameter) parameters.next();
				for (Iterator values = argu.getValues().iterator(); values.hasNext();)
				{
					Object arg = values.next();
					report = (MegaObject) arg;
					megaId = report.getProp("~310000000D00[Absolute Identifier]");
				}
			}
		}

		// Updates the workstation parameters
		root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "MATRIX_LINE" + megaId, (line != null) ? line.megaUnnamedField() : "");
		// Each choice is stored under a key suffixed with megaId, so every origin report keeps its
		// own; an unset choice is stored as an empty string.
		root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "MATRIX_COL" + megaId, (column != null) ? column.megaUnnamedField() : "");
	
		if (computes != null)
		{
			root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "MATRIX_COMP" + megaId, computes.megaUnnamedField());
		}
		else
		{
			root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "MATRIX_COMP" + megaId, "");
		}
	
		if (characteristic != null)
		{
			root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "MATRIX_CHAR" + megaId, characteristic.megaUnnamedField());
		}
		else
		{
			root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "MATRIX_CHAR" + megaId, "");
		}
	
		String lineID = null;
		String colID = null;
		String charID = null;
		String computeOperator = null;
	
		if (line != null)
		{
			lineID = line.megaField();
		}
	
		if (column != null)
		{
			colID = column.megaField();
		}
	
		if (characteristic != null)
		{
			charID = characteristic.megaField();
		}
	
		// The operator's unnamed field is compared with five fixed values to get AVG, SUM, MIN,
		// MAX or COUNT; a value matching none leaves computeOperator null for the transformation.
		if (computes != null)
		{
			if (computes.megaUnnamedField().equals("~UNCaG4vYITDD[X]"))
			{
				computeOperator = "AVG";
			}
			if (computes.megaUnnamedField().equals("~VKCax7vYInID[X]"))
			{
				computeOperator = "SUM";
			}
			if (computes.megaUnnamedField().equals("~gMCah8vYIPOD[X]"))
			{
				computeOperator = "MIN";
			}
			if (computes.megaUnnamedField().equals("~rKCaU9vYIvTD[X]"))
			{
				computeOperator = "MAX";
			}
			if (computes.megaUnnamedField().equals("~0FGtwcFCLDO9[X]"))
			{
				computeOperator = "COUNT";
			}
		}

		// A matrix needs both a line and a column; the characteristic and operator may be null.
		if ((lineID != null) && (colID != null))
		{
			Map<String, Map<String, InstantReportValue>> 	matrix = new HashMap<>();
			
			// The result maps each line key to a map from column key to cell value.
			matrix = InstantReportTransformation.matrixTransformation(report, lineID, colID, charID, computeOperator);

			Text name = null;
	
			param = arguments.get("A072A30D553F6C94");
			
			if (param != null && param.iterator().hasNext())
			{
				for (AnalysisParameter.AnalysisSimpleTypeValue arg : (List<AnalysisParameter.AnalysisSimpleTypeValue>) (List) param.iterator().next().getSimpleValues())
				{
					name = new Text(arg.getStringValue(), false);
				}
			}
	
			// Without a title argument the title is built from the two short names, for example
			// "Owner x Status".
			if (name == null)
			{
				String lineName = line.getProp("~Z20000000D60[Short Name]");
				String columntName = column.getProp("~Z20000000D60[Short Name]");

				name = new Text(lineName + " x " + columntName, false);
			}
	
			param = arguments.get("2F8E36D152FA7A50");
			if (param != null && param.iterator().hasNext())
			{
				for (AnalysisParameter.AnalysisSimpleTypeValue arg : (List<AnalysisParameter.AnalysisSimpleTypeValue>) (List) param.iterator().next().getSimpleValues())
				{
					tableWidth = arg.getValue().toString();
				}
			}
	
			String columns = lineID + "#" + colID;
			// The two identifiers are passed as one '#'-joined list so their formats come back
			// keyed by those same identifiers.
			ColumnsBean bean = DrillDownUtilities.getReportColumns(root,megaId, columns);
			Map<String, String> formats = bean.getTypes();
			String lineFormat = formats.get(lineID);
			String columnFormat = formats.get(colID);

			Dataset dataset = new Dataset(name);
			Dimension lineDim = new Dimension("");
			Dimension columnDim = new Dimension("");
			int iLine = 1;
			Boolean firstLine = Boolean.valueOf(true);

			// Lines are numbered from 1 in the map's iteration order, and columns from 1 within
			// each line; a cell is addressed as "line,column", so the third column of the second
			// line is "2,3".
			for (Iterator<String> lineKeys = matrix.keySet().iterator(); lineKeys.hasNext();)
			{
				String aLine = lineKeys.next();
				Map<String, InstantReportValue> lineValue = matrix.get(aLine);
				// An empty key becomes the Empty label; with format H the key is treated as an
				// object identifier and shown by its short name through a ~ prefix; any other key
				// is shown as plain text.
				if (aLine.length() <= 0)
				{
					lineDim.addItem(new Text("~Diib5ZfRHH4J[Empty]", true));
				}
				else if ("H".equals(lineFormat))
				{
					lineDim.addItem(new MegaObjectProperty("~" + aLine, "~Z20000000D60[Short Name]"));
				}
				else
				{
					lineDim.addItem(new Text(aLine, false));
				}

				int aColumn = 1;
				for (Iterator<String> columnKeys = lineValue.keySet().iterator(); columnKeys.hasNext();)
				{
					String col = columnKeys.next();
					InstantReportValue iValue = lineValue.get(col);

					// Column headers are added only while the first line is walked, so the column
					// dimension comes from the first line's keys.
					if (firstLine.booleanValue())
					{
						if (col.length() <= 0)
						{
							columnDim.addItem(new Text("~Diib5ZfRHH4J[Empty]", true));
						}
						else if ("H".equals(columnFormat))
						{
							columnDim.addItem(new MegaObjectProperty("~" + col, "~Z20000000D60[Short Name]"));
						}
						else
						{
							columnDim.addItem(new Text(col, false));
						}
					}
						
					// With a characteristic, a non-date value is kept with its class name and a
					// drill-down parameter built from the origin identifier and the value's
					// getIdabses. A date after the epoch is formatted with the current language's
					// windate pattern. Any other date gives new Value(true).
					if ((characteristic != null) && characteristic.exists())
					{
						// A value object whose value is null (the maximum of rows without a value,
						// for example) is an empty cell too.
						if ((iValue == null) || (iValue.getValue() == null))
						{
							dataset.addItem(new Text("", false), iLine + "," + aColumn);
						}
						else
						{
							Value newValue = new Value();

							if ((iValue.getValue() == null) || (!(	iValue.getValue() instanceof Date)))
							{
								newValue.setValue(iValue.getValue());
								newValue.setType(iValue.getValue().getClass().getName());
								newValue.getItemRenderer().addParameter("drilldown", "~" + root.currentEnvironment().toolkit().getString64FromID(megaId) + ":" + iValue.getIdabses());
							}
							else  if (((Date)iValue.getValue() != null)&&(((Date)iValue.getValue()).getTime()>0L))
							{
								MegaCurrentEnvironment ce = root.currentEnvironment();
								
								String pattern = ce.toolkit().invokeFunction("GetLocaleString", new Object[] { "windate", ce.getCurrentLanguage().getLocaleID()}).toString();
								
								SimpleDateFormat sdf = new SimpleDateFormat(pattern);
								
								
								newValue.setValue(sdf.format(iValue.getValue()));
								newValue.setType(iValue.getValue().getClass().getName());
								newValue.getItemRenderer().addParameter("drilldown", "~" + root.currentEnvironment().toolkit().getString64FromID(megaId) + ":" + iValue.getIdabses());
							}
							else
							{
								// Date not set
								newValue = new Value(true);
							}
							
							dataset.addItem(newValue, iLine + "," + aColumn);
						}
					}
					else
					{
						// Without a characteristic a cell only shows whether the line and column
						// pair has a value object: an empty text when absent, otherwise new
						// Value(true).
						if (iValue == null)
						{
							dataset.addItem(new Text("", false), iLine + "," + aColumn);
						}
						else
						{
							Value newValue = new Value(true); 
							dataset.addItem(newValue, iLine + "," + aColumn);
						}

					}
					aColumn++;
				}
				firstLine = Boolean.valueOf(false);
				iLine++;
			}
			dataset.addDimension(lineDim);
			dataset.addDimension(columnDim);
			View view = new View(content.addDataset(dataset));
			view.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
			// An empty width, the default when the width argument is missing, leaves the view's
			// width unset.
			if (!tableWidth.equals("")) 
			{
				view.addParameter("width", tableWidth);
			}	
			content.addView(view);
		}
		return content;
	}
}
