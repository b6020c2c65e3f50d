/*
 * Prepares and keeps up to date the parameter template of a drill-down dataset wizard for
 * qualitative reports. OnWizInitialize reads five stored workstation values for the analysis,
 * fills defaults where they are missing, loads the attribute and compute-operator lists into the
 * template, and then writes the five values back. OnCommand handles control events: it rebuilds
 * the column data, reloads the operators when the characteristic changes, and refreshes the
 * controls that depend on it. Both methods overwrite the shared colBean field, and OnCommand
 * rebuilds it itself, so it does not rely on an earlier initialization.
 */
package com.pribenia.modeling.analysis.reports.drilldown.dataset;

import com.pribenia.modeling.analysis.reports.drilldown.transformation.InstantReportTransformation;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaWizardContext;

import java.util.List;

/**
 * Qualitative wizard for dataset conversion in Drill Down; used for qualitative
 * reports.
 */
public class QualitativeWizard implements MegaPropertyPageStandard.PageConnectionPoint
{
	private ColumnsBean colBean = null;

	// ////////////////////////////////
	// initialize the wizard
	// ////////////////////////////////
	/**
	 * Initialize some parameters before showing the wizard
	 */
	public void OnWizInitialize(MegaWizardContext context)
	{
		// definitions
		MegaRoot root = context.template().getRoot();
		// The analysis is found through the id held in the template, and its absolute identifier
		// becomes the suffix of every workstation key read below, so each analysis keeps its own
		// saved choices (for example "QUAL" + absID).
		String myAnalysisID = context.template().getProp("~L1dTCad9LPVU[DataSetReportParam.IdList]");
		MegaObject analysisObject = root.getObjectFromID(myAnalysisID);
		String absID = analysisObject.getProp("~310000000D00[Absolute Identifier]");

		// Get all work station parameters :
		// - attribute to split
		String attrParam = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "QUAL"+absID);
		// - threshold
		String thresholdParam = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "QUAS"+absID);
		// - display values
		String displayParam = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "QUAD"+absID);
		// - characteristic
		String charaParam = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "QUACC"+absID);
		// -compute
		String computeParam = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "QUAC"+absID);

		// launch request to initialize the DataSetReportDialog
		colBean = DrillDownUtilities.getReportColumns(
				root,
				context.template().getProp("~L1dTCad9LPVU[DataSetReportParam.IdList]"),
				context.template().getProp("~NKta9FfTHveN[ListFromReport.ExtraAtts]"));
		// The same items are used later to derive the attribute list that feeds both combo boxes.
		MegaCollection itemsCol = colBean.getItems();

		// #1 : fill the "attribute" comboBox

		// in case the field contains nothing and there are at least 2 items
		// (including M-unnamned)
		if ((attrParam == null || attrParam.length() < 8) && (colBean.getItems().size() > 1))
		{
			// With no usable saved attribute, the field of the item at position 2 in the column
			// collection is taken as the default.
			attrParam = colBean.getItems().get(2).megaUnnamedField();
		}

		// #2 : fill field "threshold"
		if (thresholdParam == null || thresholdParam.length() < 1)
		{
			// When nothing is saved, the threshold defaults to the string "2".
			thresholdParam = "2";
		}
		// #3 : fill filed "characteristic"
		if (charaParam == null || charaParam.length() < 8)
		{
			// The characteristic defaults to the parent that follows the attribute in this list.
			// For [A, B, C] with attribute B, indexOf gives 1 and C is taken. If the attribute is
			// absent, indexOf gives -1 and A, the first entry, is taken.
			List<String> attr = InstantReportTransformation.getParents(root, attrParam);
			if ((attr != null) && (attr.size() > 0))
			{
				int attrIndex = attr.indexOf(attrParam);
				if (attr.size() > attrIndex + 1)
				{
					charaParam = attr.get(attrIndex + 1);
				}
			}
		}

		MegaCollection attrCol = DrillDownUtilities.getAttributes(root, itemsCol);
		// Both collections are cleared before the insert, so entries from an earlier
		// initialization do not pile up; both combo boxes receive the same attribute list.
		DrillDownUtilities.clearMegaCollection(context.template().getCollection(
				"~lKDXlhv8LfuI[DataSetReportParam.Attributes]",
				new Object[0]));
		context.template().getCollection("~lKDXlhv8LfuI[DataSetReportParam.Attributes]", new Object[0]).insert(attrCol);

		DrillDownUtilities
				.clearMegaCollection(context.template().getCollection(
						"~PD9DjRZBLX7T[DataSetReportParams.characteristicAttributes]",
						new Object[0]));
		context.template().getCollection("~PD9DjRZBLX7T[DataSetReportParams.characteristicAttributes]", new Object[0])
				.insert(attrCol);

		// #4 : fill field "display"
		if (displayParam == null)
		{
			// Only null is replaced; an empty saved string is kept as it is.
			displayParam = "0";
		}

		MegaCollection computeCol = null;
		// #5: fill filed "Compute" according to the filed "characteristic"
		if (computeParam == null)
		{
			// Null is turned into an empty string so the length checks below cannot throw.
			computeParam = "";
		}

		if (charaParam != null && charaParam.length() > 13)
		{
			// substring(1,13) drops the first character and keeps the next twelve, which is the
			// key form used by the types map; the length test above ensures the string is long
			// enough.
			String type = colBean.getTypes().get(charaParam.substring(1,13));

			computeCol = DrillDownUtilities.getAggregationOperators(root, type);
			if (computeCol != null)
			{
				DrillDownUtilities.clearMegaCollection(context.template().getCollection(
						"~oC9DtOZBLT0T[DataSetReportParam.computeParams]",
						new Object[0]));
				context.template().getCollection("~oC9DtOZBLT0T[DataSetReportParam.computeParams]", new Object[0])
						.insert(computeCol);

				// A saved operator shorter than 8 characters counts as missing. A default is
				// computed only when the operator list holds exactly one existing entry; otherwise
				// the value is cleared.
				if (computeParam.length() < 8 )
				{
					if (!computeCol.isEmpty() && computeCol.size() == 1 && computeCol.get(1).exists() && computeParam.length() < 8)
					{
						//there is a default operator
						computeParam = DrillDownUtilities.getDefaultComputeValue(computeCol, type);
					}
					else
					{
						//no default operator
						computeParam = "";
					}
				}
			}
		}

		// Store the values in the wizard template
		context.template().setProp("~3uILcvb7LPo8[DataSetReportParam.Characteristics]", charaParam);
		// These values are written back so the page controls show the defaults chosen or restored
		// above.
		context.template().setProp("~(vILEwb7Lbt8[DataSetReportParam.Compute]", computeParam);
		context.template().setProp("~4wILjrb7L9g8[DataSetReportParam.Attribute]", attrParam);
		context.template().setProp("~AwILpxb7Lz19[DataSetReportParam.Threshold]", thresholdParam);
		context.template().setProp("~0uILzwb7Lny8[DataSetReportParam.Display]", displayParam);
	}

	// ////////////////////////////////
	// reacts to the page commands
	// ////////////////////////////////
	public void OnCommand(MegaPropertyPageStandard page, int nOfId, int nOfCmd)
	{
		// Only these id and command combinations are handled; every other event is ignored.
		if (nOfId == 9 || nOfId == 1 || nOfId == 0 || (nOfId == 512 && nOfCmd == 9))
		{
			// definitions
			MegaRoot root = page.getRoot();
			MegaObject wizObject = (MegaObject) page.basedObj.invokeFunction("template", new Object[0]);
			String listDialogChooseID = page.currentControl().getProp("targetID");

			// launch request to initialize the DataSetReportDialog
			colBean = DrillDownUtilities.getReportColumns(
					root,
					wizObject.getProp("~L1dTCad9LPVU[DataSetReportParam.IdList]"),
					wizObject.getProp("~NKta9FfTHveN[ListFromReport.ExtraAtts]"));

			// find the list dialog that was used to generate the event
			if (page.currentControl().getProp("ItemName").equals("computeCharacteristics"))
			{
				// The control's targetID, read above, is the key into the column types map.
				String type = colBean.getTypes().get(listDialogChooseID);
				// retrieve the aggregation operators for the selected type
				MegaCollection computeCol = DrillDownUtilities.getAggregationOperators(root, type);
				if (computeCol != null)
				{
					DrillDownUtilities
							.clearMegaCollection(wizObject.getCollection(
									"~oC9DtOZBLT0T[DataSetReportParam.computeParams]",
									new Object[0]));
					wizObject.getCollection("~oC9DtOZBLT0T[DataSetReportParam.computeParams]", new Object[0]).insert(
							computeCol);

					// check that the initial value is one of the elements of
					// th comboBox
					String initValue = wizObject.getProp("~(vILEwb7Lbt8[DataSetReportParam.Compute]");
					// If the current compute value is not among the newly loaded operators, it is
					// replaced with the default for the new type, so the combo box never keeps a
					// stale choice.
					if (!computeCol.get("~" + initValue).exists())
					{
						wizObject.setProp("~(vILEwb7Lbt8[DataSetReportParam.Compute]",
								DrillDownUtilities.getDefaultComputeValue(computeCol, type));
					}
				}
				// The page is refreshed for any characteristic event, even when no operators were
				// found.
				page.Refresh(true);
			}
			// A new distribution changes both the compute control and the report area, so both are
			// refreshed.
			if (page.currentControl().getProp("ItemName").equals("distributionBy"))
			{
				MegaCOMObject compute = (MegaCOMObject) page.content().invokeFunction("Search", new Object[] {"compute"});
				compute.invokeMethod("Refresh", new Object[] {true});
				MegaCOMObject reportarea = (MegaCOMObject) page.content().invokeFunction(
						"Search",
						new Object[] {"reportarea"});
				reportarea.invokeMethod("Refresh", new Object[] {true});
			}
			// Changes to compute, display values, threshold or threshold display only affect the
			// chart, so only the report area is refreshed.
			if (page.currentControl().getProp("ItemName").equals("compute")
					|| page.currentControl().getProp("ItemName").equals("displayValues"))
			{
				MegaCOMObject reportarea = (MegaCOMObject) page.content().invokeFunction(
						"Search",
						new Object[] {"reportarea"});
				reportarea.invokeMethod("Refresh", new Object[] {true});
			}

			if (page.currentControl().getProp("ItemName").equals("threshold"))
			{
				MegaCOMObject reportarea = (MegaCOMObject) page.content().invokeFunction(
						"Search",
						new Object[] {"reportarea"});
				reportarea.invokeMethod("Refresh", new Object[] {true});
			}

			if (page.currentControl().getProp("ItemName").equals("thresholdDisplay"))
			{
				MegaCOMObject reportarea = (MegaCOMObject) page.content().invokeFunction(
						"Search",
						new Object[] {"reportarea"});
				reportarea.invokeMethod("Refresh", new Object[] {true});
			}
		}
	}

}
