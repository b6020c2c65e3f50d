/*
 * Initialises and updates the quantitative settings of a drill-down chart report in a
 * property-page wizard. On initialisation it reads up to five saved series/compute pairs and a
 * saved distribution attribute from DrillDown workstation parameters keyed by the chart's absolute
 * identifier. It then refreshes the report's attribute collection and creates one quantitative
 * characteristic per complete pair. When neither a pair nor a distribution was saved, it builds a
 * default characteristic whose compute depends on the series item's format. OnCommand later
 * rebuilds the shared column bean and, depending on the control, refreshes the report area or
 * rewrites the attribute list of every characteristic.
 */
package com.pribenia.modeling.analysis.reports.drilldown.dataset;

import com.pribenia.modeling.analysis.reports.drilldown.transformation.InstantReportTransformation;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaWizardContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuantitativeWizard implements MegaPropertyPageStandard.PageConnectionPoint {

	/**
	 * Column bean rebuilt by both OnWizInitialize and OnCommand from the report's IdList and
	 * ExtraAtts; each call replaces the previous one.
	 */
	private ColumnsBean colBean = null;

	@Override
	public void OnWizInitialize(MegaWizardContext context) {
		MegaRoot root = context.template().getRoot();

		MegaObject objChart = root.getObjectFromID(context.template().getProp("~L1dTCad9LPVU[DataSetReportParam.IdList]"));

		String chartName = objChart.getProp("~310000000D00[Absolute Identifier]");

		// Workstation parameters are stored per chart under the DrillDown section, keyed by the
		// chart's absolute identifier; a null or too short value here triggers the fallback
		// further down.
		String sCharacteristic = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "QUANT_DISTRIBUTION_" + chartName);

		// Five slots, one per saved series/compute pair; the loop below fills slot i-1 from
		// parameters QUANT_SERIE<i> and QUANT_COMPUTE<i>, either of which may come back null.
		List<String> seriesList = new ArrayList<String>(Arrays.asList("", "", "", "", ""));
		List<String> computeList = new ArrayList<String>(Arrays.asList("", "", "", "", ""));

		for (int i = 1; i <= 5; i++) {
			seriesList.set(i - 1, root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "QUANT_SERIE" + i + "_" + chartName));
			computeList.set(i - 1, root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "QUANT_COMPUTE" + i + "_" + chartName));
		}

		this.colBean = DrillDownUtilities.getReportColumns(root, context.template().getProp("~L1dTCad9LPVU[DataSetReportParam.IdList]"),
				context.template().getProp("~NKta9FfTHveN[ListFromReport.ExtraAtts]"));

		MegaCollection colCharacteristics = DrillDownUtilities.getAttributes(root, this.colBean.getItems(), "");

		// The attributes collection is emptied before inserting, so running the initialisation
		// again does not accumulate entries.
		DrillDownUtilities.clearMegaCollection(context.template().getCollection("~lKDXlhv8LfuI[DataSetReportParam.Attributes]"));
		context.template().getCollection("~lKDXlhv8LfuI[DataSetReportParam.Attributes]").insert(colCharacteristics);

		// Load the quantitative characteristics (paragraph) of the report
		// Creating the object in the report
		for (int i = 0; i < 5; i++) {

			// A slot is kept only when both its series and its compute are non-null and non-empty;
			// a half-filled pair is skipped entirely.
			if (seriesList.get(i) != null && !seriesList.get(i).equals("") && computeList.get(i) != null && !computeList.get(i).equals("")) {

				MegaObject objQuantCharacteristic = context.template()
						.getCollection("~EMT2((WEL9Z8[DataSetReportParam.QuantitativeCharacteristics]").create();

				String megaIds = "";

				for (MegaObject object : colCharacteristics) {
					// Builds the list of absolute identifiers, each followed by a semicolon: two
					// characteristics A and B give "A;B;".
					megaIds = megaIds + object.getProp("~310000000D00[Absolute Identifier]") + ";";
				}

				objQuantCharacteristic.setProp("~YyeNwEcELr2N[DataSetReportParam.QuantitativeAttributes]", megaIds);
				objQuantCharacteristic.setProp("~DTgIloaELDuJ[DataSetReportParam.QuantitativeSerie]", seriesList.get(i));
				objQuantCharacteristic.setProp("~JUgI9paELzwJ[DataSetReportParam.QuantitativeCompute]", computeList.get(i));
				// Order is the 1-based slot number, so gaps remain when slots are skipped: saved
				// pairs 1 and 3 produce orders 1 and 3.
				objQuantCharacteristic.setProp("~410000000H00[Order]", i + 1 + "");
			}
		}

		// A distribution value shorter than 8 characters is treated as unset and replaced by the
		// characteristic at index 2 of the attribute collection.
		if ((sCharacteristic == null) || (sCharacteristic.length() < 8)) {

			sCharacteristic = colCharacteristics.get(3 - 1).megaUnnamedField();

			MegaCollection colCharacters = context.template().getCollection("~EMT2((WEL9Z8[DataSetReportParam.QuantitativeCharacteristics]");

			// If there is not any defined quantitative characteristic
			if (colCharacters.size() == 0) {
				// Default series: the second entry returned by getParents, whose first entry is
				// the attribute itself, or the attribute when no parent was found.
				String serie;
				List<String> sParents = InstantReportTransformation.getParents(root, sCharacteristic);
				if (sParents.size() > 1) {
					serie = sParents.get(1);
				} else {
					serie = sCharacteristic;
				}

				if (!serie.equals("")) {

					// then we put the value into it for save this parameter in
					// the report
					MegaObject objQuantCharacteristic = context.template().getCollection("~EMT2((WEL9Z8[DataSetReportParam.QuantitativeCharacteristics]").create();

					String megaIds = "";
					for (MegaObject object : colCharacteristics) {
						megaIds = megaIds + object.getProp("~310000000D00[Absolute Identifier]") + ";";
					}

					objQuantCharacteristic.setProp("~YyeNwEcELr2N[DataSetReportParam.QuantitativeAttributes]", megaIds);
					objQuantCharacteristic.setProp("~DTgIloaELDuJ[DataSetReportParam.QuantitativeSerie]", serie);

					// The compute follows the Format of the series item: 9, S, L and F get Sum, D
					// gets Minimum, and U, an empty format or any other value gets Count.
					switch (getDataSetItemType(root, serie)) {

					case "9":
					case "S":
					case "L":
					case "F":
						objQuantCharacteristic.setProp("~JUgI9paELzwJ[DataSetReportParam.QuantitativeCompute]", "~VKCax7vYInID[Sum]");
						break;

					case "D":
						objQuantCharacteristic.setProp("~JUgI9paELzwJ[DataSetReportParam.QuantitativeCompute]", "~gMCah8vYIPOD[Minimum]");
						break;

					case "U":
					default:
						objQuantCharacteristic.setProp("~JUgI9paELzwJ[DataSetReportParam.QuantitativeCompute]", "~0FGtwcFCLDO9[Count]");
						break;
					}

					objQuantCharacteristic.setProp("~410000000H00[Order]", "1");
				}
			}
		}

		// Stored last, so it holds either the saved distribution or the fallback chosen above.
		context.template().setProp("~4wILjrb7L9g8[DataSetReportParam.Attribute]", sCharacteristic);
	}

	/**
	 * Returns the Format of the property whose ID matches the data set item, searched among the
	 * Properties of the description of the item's first containing collection; returns an empty
	 * string when there is no containing collection or no match.
	 */
	private String getDataSetItemType(MegaRoot root, String dataSetItemTaded) {
		String objectType = "";

		MegaCollection itemColl = root.getCollection("~BjlXjWArKLAA[Report DataSet Item]");

		MegaObject itemObject = itemColl.get(dataSetItemTaded);

		MegaCollection objColls = itemObject.getCollection("~OTz4ThXoEHoE[Object Collection Containing]");
		MegaObject firstColl = objColls.get(1);

		if (firstColl.exists()) {
			MegaObject collDescription = root.getCollectionDescription(firstColl.megaField());

			MegaCollection collProperties = collDescription.getCollection("Properties");

			// Search for this attribute in main collection
			for (MegaObject property : collProperties) {
				if (itemObject.sameID(property.getID())) {
					objectType = property.getProp("Format");
					break;
				}
			}
		}

		return objectType;
	}

	public void OnCommand(final MegaPropertyPageStandard caller, final int command, final int notification) {
		// Only commands 9 and 1 are handled, and others are ignored; on each handled command the
		// column bean is rebuilt from the report's current parameters.
		if (command == 9 || command == 1) {

			final MegaRoot root = caller.getRoot();
			final MegaObject reportObj = (MegaObject) caller.basedObj.invokeFunction("template", new Object[0]);

			String targetId = caller.currentControl().getProp("targetID");
			this.colBean = DrillDownUtilities.getReportColumns(root, reportObj.getProp("~L1dTCad9LPVU[DataSetReportParam.IdList]"),
					reportObj.getProp("~NKta9FfTHveN[ListFromReport.ExtraAtts]"));
			MegaCollection colChartColumns = this.colBean.getItems();

			// If it changes any value of the chart parameters
			if (caller.currentControl().getProp("ItemName").equals("display")) {

				MegaCOMObject reportAreaWin = (MegaCOMObject) caller.content().invokeFunction("Search", new Object[] { "reportarea" });

				// Update the report area paragraph
				reportAreaWin.invokeMethod("Refresh", new Object[] { true });
			}

			// If it changes any value of the chart attributes
			if (caller.currentControl().getProp("ItemName").equals("values")) {

				MegaCollection colCharacteristics = DrillDownUtilities.getAttributes(root, colChartColumns, targetId);

				String megaIds = "";
				for (MegaObject object : colCharacteristics) {
					megaIds = megaIds + object.getProp("~310000000D00[Absolute Identifier]") + ";";
				}

				// Every quantitative characteristic receives the same attribute list, recomputed
				// for the control's target.
				for (MegaObject object : reportObj.getCollection("~EMT2((WEL9Z8[DataSetReportParam.QuantitativeCharacteristics]")) {
					object.setProp("~YyeNwEcELr2N[DataSetReportParam.QuantitativeAttributes]", megaIds);
				}

				MegaCOMObject reportAreaWin = (MegaCOMObject) caller.content().invokeFunction("Search", new Object[] { "reportarea" });
				// Update the report area paragraph
				reportAreaWin.invokeMethod("Refresh", new Object[] { true });
			}
		}
	}

}
