/*
 * Sets up and reacts to the matrix property page of a drilldown report. OnWizInitialize reads the
 * report's saved line, column, characteristic and compute choices from workstation parameters,
 * which are keyed by the report's absolute identifier. It fills in defaults, loads the candidate
 * lists into the template's collections and writes the chosen values back as template properties.
 * OnCommand handles commands 1 and 9: a changed characteristic reloads the operator list and may
 * reset compute, while a changed line, column or compute redraws the "reportarea" control. Both
 * methods rebuild colBean from the report, so neither depends on the other having run first.
 */
package com.pribenia.modeling.analysis.reports.drilldown.dataset;

import com.pribenia.modeling.analysis.reports.drilldown.transformation.InstantReportTransformation;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.List;

/**
 * This class implements the matrix wizard of the drilldown report
 *
 */
public class MatrixWizard implements MegaPropertyPageStandard.PageConnectionPoint
{
	/**
	 * Holds the report's columns and, through getTypes(), a map from a characteristic code to its
	 * type; each method overwrites it before use.
	 */
	private ColumnsBean colBean = null;
	
	/*
	 * (non-Javadoc)
	 * @see com.pribenia.modeling.api.util.MegaPropertyPageStandard.PageConnectionPoint#OnWizInitialize(com.pribenia.modeling.api.util.MegaWizardContext)
	 */
	public void OnWizInitialize(MegaWizardContext context)
	{
		// Obtained before the try block so that the catch block can open the error-log session on
		// the same root.
		MegaRoot root = context.template().getRoot();

		try 
		{
			// Get The current report
			MegaObject report = root.getObjectFromID(context.template().getProp("~L1dTCad9LPVU[DataSetReportParam.IdList]"));
			// Get the absolute id of the report
			String id = report.getProp("~310000000D00[Absolute Identifier]");
			// Get saved parameter values from properties
			String line = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "MATRIX_LINE" + id);
			String column = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "MATRIX_COL" + id);
			String characteristic = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "MATRIX_CHAR" + id);
			String compute = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "MATRIX_COMP" + id);
			
			// Get All the Columns of the report 
			colBean = DrillDownUtilities.getReportColumns(root, context.template().getProp("~L1dTCad9LPVU[DataSetReportParam.IdList]"), context.template().getProp("~NKta9FfTHveN[ListFromReport.ExtraAtts]"));
			MegaCollection cols = colBean.getItems();
			// Set the first identfied column as line
			MegaCollection megaCol;
			// A saved line shorter than 8 characters counts as unset, and the default is then
			// taken from the report column at index 2.
			if ((line == null || line.length() < 8) && cols.size() > 1)
				line = cols.get(2).megaUnnamedField();
			// If not saved value or invalid value, get the parent of the line
			if (column == null || column.length() < 8)
			{
				// The default column is the entry that follows line in its parent list; for
				// example, with [A, line, B], i is 1 and column becomes B. If line is last, column
				// stays unset; if line is absent, indexOf gives -1 and the first entry is used.
				List list = InstantReportTransformation.getParents(root, line);
				if (list != null && list.size() > 0)
				{
					int i = list.indexOf(line);
					if (list.size() > i + 1)
						column = (String) list.get(i + 1) ;
				}
			}
			
			// Null values become empty strings so that the length tests below can run without null
			// checks.
			if (characteristic == null)
				characteristic = "";
			if (compute == null)
				compute = "";
			// Get all columns of type 'Characteristics of entities Value' which would be used
			// for the characteristic parameter
			megaCol = DrillDownUtilities.getAttributes(root, cols);
			// Each list is cleared before the insert so that running initialization again does not
			// pile up duplicates; all three lists get the same attribute collection.
			DrillDownUtilities.clearMegaCollection(context.template().getCollection("~CdROK9sDLrpC[DataSetReportParam.Lines]"));
			context.template().getCollection("~CdROK9sDLrpC[DataSetReportParam.Lines]").insert(megaCol);
			DrillDownUtilities.clearMegaCollection(context.template().getCollection("~yTZR(wsDL9UF[DataSetReportParam.Columns]"));
			context.template().getCollection("~yTZR(wsDL9UF[DataSetReportParam.Columns]").insert(megaCol);
			DrillDownUtilities.clearMegaCollection(context.template().getCollection("~Fu7et6gVLDsO[DataSetReportParam.MatrixCharacteristicsAttributes]"));
			context.template().getCollection("~Fu7et6gVLDsO[DataSetReportParam.MatrixCharacteristicsAttributes]").insert(megaCol);
			
			String codeChar;
			String type;

			// Only a characteristic longer than 13 characters is used; substring(1, 13) skips the
			// first character and keeps the next 12 as the code passed to the type lookup.
			if (characteristic.length() > 13)
			{
				// Get the aggregation operators which would be used for the compute parameter
				codeChar = characteristic.substring(1, 13);
				type = colBean.getTypes().get(codeChar);
				megaCol = DrillDownUtilities.getAggregationOperators(root, type);

				if (megaCol != null)
				{
					DrillDownUtilities.clearMegaCollection(context.template().getCollection("~oC9DtOZBLT0T[DataSetReportParam.computeParams]"));
					context.template().getCollection("~oC9DtOZBLT0T[DataSetReportParam.computeParams]").insert(megaCol);

					if (!megaCol.isEmpty())
					{
						// A saved compute is kept only if it has at least 8 characters and exists
						// in the new operator list; otherwise the type's default is used. An empty
						// list clears compute, and a null list leaves both computeParams and
						// compute as they were.
						if (compute.length() < 8 || !megaCol.get(compute).exists())
							compute = DrillDownUtilities.getDefaultComputeValue(megaCol, type);
					}
					else
						compute = "";
				}
			}

			// These properties are written on every path that gets this far, so line and column
			// may be stored as null when no default was found.
			context.template().setProp("~o3iLT9cDLTsA[DataSetReportParam.Line]", line);
			context.template().setProp("~j3iLrUcDL5mB[DataSetReportParam.Column]", column);
			context.template().setProp("~(vILEwb7Lbt8[DataSetReportParam.Compute]", compute);
			context.template().setProp("~mTVh60RMLLoG[DataSetReportParam.MatrixCharacteristics]", characteristic);
		} 
		catch (Exception e)
		{
			// Exceptions are logged and not rethrown, so the page still opens with whatever was
			// set before the failure.
			ErrorLogFormater formater = new ErrorLogFormater();
			formater.openSession(root);
			formater.addSessionInfo("Component", "QualitativeWizard: OnWizInitialize");
	
			formater.logError(e);
			formater.closeSession();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.pribenia.modeling.api.util.MegaPropertyPageStandard.PageConnectionPoint#OnCommand(com.pribenia.modeling.api.util.MegaPropertyPageStandard, int, int)
	 */
	public void OnCommand(MegaPropertyPageStandard propertyPage, int command, int notification)
	{
		// Commands other than 9 and 1 are ignored.
		if (command == 9 || command == 1)
		{
			MegaRoot root = propertyPage.getRoot(); 
			// The report parameters live on the page's template object, reached by invoking
			// "template" on basedObj.
			MegaObject page = (MegaObject) propertyPage.basedObj.invokeFunction("template", new Object[]{});
			// The changed control's targetID serves as the characteristic code for the type lookup
			// below.
			String codeChar = propertyPage.currentControl().getProp("targetID");
			// Get the columns used in the current report
			colBean = DrillDownUtilities.getReportColumns(root, page.getProp("~L1dTCad9LPVU[DataSetReportParam.IdList]"), page.getProp("~NKta9FfTHveN[ListFromReport.ExtraAtts]"));
			// Case where a characteristic has changed, there is a possibility that the compute
			// won't be appropriate anymore
			if (propertyPage.currentControl().getProp("ItemName").equals("computeCharacteristics"))
			{
				String type = colBean.getTypes().get(codeChar);
				MegaCollection operators = DrillDownUtilities.getAggregationOperators(root, type);
				
				if (operators != null)
				{
					DrillDownUtilities.clearMegaCollection(page.getCollection("~oC9DtOZBLT0T[DataSetReportParam.computeParams]"));
					page.getCollection("~oC9DtOZBLT0T[DataSetReportParam.computeParams]").insert(operators);
					String compute = page.getProp("~(vILEwb7Lbt8[DataSetReportParam.Compute]");
					
					// The current compute is looked up with a "~" prefix; if the new operator list
					// lacks it, it is replaced by the default for the characteristic's type.
					if (!operators.get("~" + compute).exists())
						page.setProp("~(vILEwb7Lbt8[DataSetReportParam.Compute]", DrillDownUtilities.getDefaultComputeValue(operators, type));
				}
				
				// Refreshes the page so that it shows the reloaded operator list and any replaced
				// compute value.
				propertyPage.Refresh(true);
			}
			
			// A change of line, column or compute only redraws the matrix, which is found by the
			// control name "reportarea".
			if (propertyPage.currentControl().getProp("ItemName").equals("line") || propertyPage.currentControl().getProp("ItemName").equals("column"))
			{
				/* Refresh the Matrix */
				MegaCOMObject control = (MegaCOMObject) propertyPage.content().invokeFunction("Search", new Object[]{"reportarea"});
				control.invokeMethod("Refresh", new Object[]{true});
			} 
		
			if (propertyPage.currentControl().getProp("ItemName").equals("compute"))
			{
				/* Refresh the Matrix */
				MegaCOMObject control = (MegaCOMObject) propertyPage.content().invokeFunction("Search", new Object[]{"reportarea"});
				control.invokeMethod("Refresh", new Object[]{true});
			} 
		} 
		
	}
}
