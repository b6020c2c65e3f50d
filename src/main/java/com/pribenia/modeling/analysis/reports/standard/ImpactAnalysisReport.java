/*
 * Builds a tree report of the objects impacted by one chosen object, going down recursively to a
 * set depth. getReportContent reads that object and the depth from the form parameters, puts the
 * object on level 1, and calls addItemForLevel. addItemForLevel asks
 * getImpactedObjectsByQueriesAndOperator for impacted objects grouped by the query or association
 * type that reached them, adds each one as a row, and recurses on it. Rows are numbered through
 * the shared line field. Each row's first cell carries the object id and the depth, which Callback
 * uses to open a new impact report panel for that object.
 */
package com.pribenia.modeling.analysis.reports.standard;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImpactAnalysisReport implements AnalysisCallback, AnalysisReportWithContext {
	MegaRoot root;
	private MegaObject impactParameter;
	private static String hexaImpactsParameter = "3D123FAE51536427";
	private static String hexaLevelParameter = "3D1241E9515365B5";
	private ReportContent reportContent;
	/**
	 * Deepest tree level shown; it stays 3 when the form has no level parameter.
	 */
	private int levelParameter = 3;
	/**
	 * Next dataset row to fill. Row 1 holds the chosen object, so impacted rows start at 2; every
	 * row added anywhere in the recursion increments it.
	 */
	private int line = 2;
	private final String strSeparator = "::";
	final String idMacroCallBack = "~3czcsfRNHbDM[Impact Analysis Report Template Callback]";

	public ImpactAnalysisReport() {
		super();
	}

	/**
	 * Only the chosen object, the level parameter and the generation mode shape the result.
	 */
	public ReportContent getReportContent(MegaRoot pRoot,
	        Map<String, List<AnalysisParameter>> formParameters, Analysis analysis, Object resultContext) {

		root = pRoot;
		// creates the object in which the analysis result will be stored
		reportContent = new ReportContent("");

		MegaCOMObject oContext = analysis.getMegaContext();
		short iGenerationMode = AnalysisRenderingToolbox.getGenerationMode(oContext);

		impactParameter = ReportParameterFactory.getParamObject(formParameters, hexaImpactsParameter);
		getLevelParameter(formParameters);

		// creates the two-dimensional dataset
		Dataset dataSet = new Dataset("");
		Dimension firstDimension = new Dimension("");
		Dimension secondDimension = new Dimension("");
		dataSet.addDimension(firstDimension);
		dataSet.addDimension(secondDimension);

		View firstView = new View(reportContent.addDataset(dataSet));
		firstView.addRenderer("~IFgdENQqBnl1[tree]");

		// size allocation
		firstDimension.setSize(levelParameter);
		secondDimension.setSize(3);

		// When the impact parameter does not exist, the view is still added, with an empty
		// dataset.
		if (impactParameter.exists()) {
			firstDimension.addItem(
			        new MegaObjectProperty(impactParameter.megaUnnamedField(), "~Z20000000D60[Short Name]"), 1);
			String strQueryOrLink = ReportParameterFactory.getCodeTemplate(
			        "~tcj)3k1NH1JP[Query Or Link]", root);
			secondDimension.addItem(new Text(" ", false));
			secondDimension.addItem(new Text(strQueryOrLink, false));

			// The chosen object's row gets a grey blank cell at "1,1" instead of the Analysis
			// image used for impacted rows.
			Item itemLevelState = new Text(" ", false);
			itemLevelState.getItemRenderer().addParameter("color", "DCDCDC");
			dataSet.addItem(itemLevelState, "1,1");
			addItemForLevel(dataSet, firstDimension, impactParameter, 1);
		}
		// The callback is attached except in generation mode 2.
		if (iGenerationMode != 2) {
			reportContent.addView(firstView);
			dataSet.setCallback(this.idMacroCallBack);
		} else {
			reportContent.addView(firstView);
		}
		return reportContent;
	}

	/**
	 * Only the entry keyed by the level parameter id is read. The last simple value of its first
	 * parameter is cast to Integer and replaces the default.
	 */
	private void getLevelParameter(Map<String, List<AnalysisParameter>> formParameters) {
		for (String strParamId : formParameters.keySet()) {
			List<AnalysisParameter> alParams = formParameters.get(strParamId);
			for (AnalysisParameter oParam : alParams) {
				if (strParamId.equals(hexaLevelParameter)) {
					Iterator<AnalysisParameter.AnalysisSimpleTypeValue> itValuesParam = oParam.getSimpleValues()
					        .iterator();
					while (itValuesParam.hasNext()) {
						AnalysisParameter.AnalysisSimpleTypeValue oSimpleTypeValue = itValuesParam
						        .next();
						this.levelParameter = (Integer) oSimpleTypeValue.getValue();
					}
					break;
				}
			}
		}
	}

	/**
	 * Keys are either a Query object, for objects reached by a query, or the collection
	 * description of the opposite class, for objects reached by a direct association. A later put
	 * under the same key replaces the earlier collection.
	 */
	private Map<MegaObject, MegaCollection> getImpactedObjectsByQueriesAndOperator(MegaObject object, MegaRoot root) {
		Map<MegaObject, MegaCollection> mapMcollectionByQuery = new HashMap<MegaObject, MegaCollection>();
		MegaCollection mc = root.getSelection("");
		String strSubClassOf = "";
		MegaObject oQueryList = root.getObjectFromID("~2CEyTomHHLU2[Impact Query]");
		MegaObject oRepImpactAnalysisTemplate = root
		        .getObjectFromID("~FCEylKlHHXN2[Report Impact Analysis]");

		// Get collection by query
		if (oQueryList.exists()) {
			MegaObject oClass = null;
			// Only queries under the Impact Query object whose MetaClass
			// ReportParameterFactory.isSubClassOf accepts for the object's class are run.
			for (MegaObject oQuery : oQueryList.getCollection("~ca)qqGT5uK00[Query]")) {
				oClass = oQuery.getCollection("~5IXaHCfyhqH0[MetaClass]").get(1);
				if (oClass.exists()) {
					strSubClassOf = oClass.megaUnnamedField();
					if (ReportParameterFactory.isSubClassOf(strSubClassOf, object.getClassObject()
					        .megaUnnamedField(), root)) {
						// A fresh selection per query keeps each map entry from sharing one
						// collection.
						mc = root.getSelection("");
						mc.insert(object.getCollection(oQuery.megaUnnamedField()));
						mapMcollectionByQuery.put(oQuery, mc);
					}
				}
			}
		}

		if (oRepImpactAnalysisTemplate.exists()) {
			for (MegaObject oItemOperator : getImpactedObjectsByOperators(object)) {
				MegaCollection mtemod = root.getSelection("");
				// Whichever end of the association is the object, the other end is the impacted
				// one, keyed by that end's class.
				if (oItemOperator.getSource().sameID(object.megaUnnamedField())) {
					mtemod.add(oItemOperator.getTarget());
					mapMcollectionByQuery.put(
					        root.getCollectionDescription(oItemOperator.getTypeObject().invokePropertyGet(
					                "targetClassid")), mtemod);
				} else if (oItemOperator.getTarget().sameID(object.megaUnnamedField())) {
					mtemod.add(oItemOperator.getSource());
					mapMcollectionByQuery
					        .put(root.getCollectionDescription(oItemOperator.getTypeObject()
					                .invokePropertyGet("sourceClassid")), mtemod);
				}
			}
		}
		return mapMcollectionByQuery;
	}

	/**
	 * The level goes up by one per call, and only when something was found. With levelParameter 3,
	 * the chosen object is level 1, its impacted objects level 2 and theirs level 3; objects one
	 * step further are neither added nor recursed into.
	 */
	private void addItemForLevel(Dataset dataSet, Dimension firstDimension, MegaObject oParent, int iLevel) {

		MegaCollection mcToTest = null;
		String strObjectNameDisplay = "";

		Map<MegaObject, MegaCollection> mapMcollectionByQuery = getImpactedObjectsByQueriesAndOperator(oParent, root);

		if (mapMcollectionByQuery.size() > 0) {
			iLevel = iLevel + 1; // display hierarchy
		}
		for (MegaObject oQuery : mapMcollectionByQuery.keySet()) {
			mcToTest = mapMcollectionByQuery.get(oQuery);
			for (MegaObject oRow : mcToTest) {
				if (iLevel <= levelParameter) {
					firstDimension.addItem(new MegaObjectProperty(oRow.megaUnnamedField(),
					        "~Z20000000D60[Short Name]"), iLevel);

					Item itemImpactedObject = null;
					strObjectNameDisplay = "";
					// The label column shows the query's Comment "display" text, falling back to
					// its short name; for association keys it shows the description's guiname.
					if (oQuery.getClassObject()
					        .sameID("~aHXaGCfyhuF0[Query]")) {
						strObjectNameDisplay = (String) oQuery
						        .getProp("~f10000000b20[Comment]", "display");
						if (!strObjectNameDisplay.equals("")) {
							itemImpactedObject = new Text(strObjectNameDisplay, false);
						} else {
							itemImpactedObject = new Text(oQuery
							        .getProp("~Z20000000D60[Short Name]"), false);
						}
					} else {
						itemImpactedObject = new Text(oQuery.getProp("guiname"), false);
					}

					Item itemLevelState = new Image("Analysis.gif", "");
					itemLevelState.getItemRenderer().addParameter("color", "DCDCDC");
					dataSet.addItem(itemLevelState, line + ",1");
					dataSet.addItem(itemImpactedObject, line + ",2");

					// Callback data reads object id, then depth, e.g. "X::3".
					dataSet.getItem(line + ",1").getItemRenderer()
					        .addParameter("callbackdata", oRow.megaUnnamedField()
					                +this.strSeparator+ this.levelParameter);
					line++;
					// The row is fetched again by id for the recursive call, and the collection's
					// own item is released once that subtree is done.
					MegaObject oRowTemp = root.getObjectFromID(oRow.megaUnnamedField());
					addItemForLevel(dataSet, firstDimension, oRowTemp, iLevel);
					oRow.release();
				}
			}
		}
	}

	private MegaCollection getImpactedObjectsByOperators(MegaObject object) {
		// Asks the object's function for its direct associations and casts the result to a
		// collection.
		return (MegaCollection) object.callFunction("~FCEylKlHHXN2[Report Impact Analysis]",
		        new Object[] { "DIRECTASSOCIATIONS" });
	}

	// opens an impact analysis report panel for the clicked object
	public String Callback(MegaRoot root, String currentValue, MegaCollection mcFirst, MegaCollection mcSecond,
	        Object objCallbackData) {
		// Every path returns currentValue unchanged; the only effect is opening a panel.
		String newValue = currentValue;
		if (!objCallbackData.equals("")) {
			String obj, strlevel;
			obj = strlevel = "";
			String strGivenSeparator = this.strSeparator;

			// Two parts are expected: the object id, then the depth string passed on to the panel.
			String[] tabIds = ((String) objCallbackData).split(strGivenSeparator);
			obj = tabIds[0];
			strlevel = tabIds[1];

			if (!obj.equals("") && !strlevel.equals("")) {

				MegaObject oObj = root.getObjectFromID(obj);

				// Opens the Impact Analysis Report panel for the object, named from its short name
				// plus "Report", with the depth as the last argument.
				MegaCOMObject oAdd = (MegaCOMObject) oObj.callFunction(
				        "~2pGyZ5)wCf30[AddPanel]", new Object[] {
				                "~kdj)nV1NHz)O[Impact Analysis Report]",
				                oObj.getProp("~Z20000000D60[Short Name]") + "Report", "", strlevel });

				// Sets the panel's icon, then shows it.
				oAdd.invokeMethod("IconMoniker", new Object[] { "~WkcheyAU3LF0" });
				oAdd.invokeMethod("Show", new Object[] {});
			}

		}
		return newValue;

	}
}
