/*
 * Builds a two-column report for a context project and the projects whose parent it is, listing
 * each project followed by its applications and databases, with each object's HTML-formatted
 * [Livrable] value beside it. getReportContent reads the context ID from the parameters and
 * selects the projects. calculatePerimeter then counts the rows while filling a map from each
 * project to its objects, and addItems writes that map into the dataset. Any exception is logged,
 * and whatever report was built so far is returned.
 */
package com.pribenia.modeling.analysis.reports.bluePrint;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ObjectsScoopByDeliverableReport implements AnalysisReport {

	// The Report Definition
	private ReportContent reportContent;

	public ReportContent getReportContent(MegaRoot pMegaRoot, Map<String, List<AnalysisParameter>> pInputParameters, Object pCallback) {
		reportContent = new ReportContent("");

		Dataset datas = new Dataset("");
		Dimension rows = new Dimension("");
		Dimension columns = new Dimension("");

		MegaCollection levelOne;
		MegaObject pointedObject = null;

		try {
			Map<MegaObject, ArrayList<MegaObject>> associatedItems = new HashMap<MegaObject, ArrayList<MegaObject>>();
			Object currentObjectID = this.currentObjectID(pInputParameters);

			// The context ID picks one project out of the [Project] collection, and that project's
			// name drives the selection query.
			levelOne = this.selectProjects(pMegaRoot, pMegaRoot
					.getCollection("~qekPESs3iG30[Project]", new Object[] {})
					.get(currentObjectID));
			// The perimeter walk also fills associatedItems, so it must run before addItems.
			// Example: one project with 3 applications and 1 database and another with 0 and 2
			// give 5 + 3 = 8, so the size is 9.
			rows.setSize(this.calculatePerimeter(associatedItems, levelOne) + 1);

			columns.setSize(2);

			// The dataset contains dimensions
			datas.addDimension(rows);
			datas.addDimension(columns);
			columns
					.addItem(new Text("~wn4mA4C0EfmI[Code Template]", true));

			columns
					.addItem(new Text("~wp4m85C0EnqI[Code Template]", true));

			this.addItems(datas, associatedItems);

			int first = reportContent.addDataset(datas);
			View dataSetView = new View(first);

			dataSetView.addRenderer("~WCgdfMQqBzc1[table]");
			dataSetView.addRenderer("~YEgdzIQqB1E1[list]");

			reportContent.addView(dataSetView);
		} catch (Exception ex) {
			ErrorLogFormater logger = new ErrorLogFormater();
			logger.openSession(pMegaRoot);
			logger.addSessionInfo(
							"Component",
							"(Java) New Analysis Engine: Scoope objects X Deliverable : getReportContent");
			logger.logMessage("Report generation failed:");
			logger.logError(ex);
			logger.closeSession();
		}

		return (reportContent);
	}

	/**
	 * Selects the project with the parent's name together with every project whose Parent Project
	 * is that name; the name is spliced into the query between double quotes.
	 */
	private MegaCollection selectProjects(MegaRoot pRoot, MegaObject pParent) {
		return (pRoot
				.getSelection(
						"Select [Project] Into @Projects Where  [Name] = \""
								+ pParent.megaUnnamedField()
								+ "\"  or  [Parent Project] = \""
								+ pParent.megaUnnamedField()
								+ "\"\r\n ",
						new Object[] {}));
	}

	/**
	 * For each selected project, gathers its applications and then its databases into one list
	 * stored under that project. Returns one row per project plus one per gathered object, which
	 * is the number of rows addItems writes.
	 */
	private int calculatePerimeter(
			Map<MegaObject, ArrayList<MegaObject>> pAssociatedItems,
			MegaCollection pLevelOne) {
		int result = 0;
		ArrayList<MegaObject> lst = null;
		MegaCollection lvl2Collection, lvl3Collection;
		MegaObject lvl3Object, lvl2Object;

		for (Iterator<MegaObject> lvl1Iterator = pLevelOne.iterator(); lvl1Iterator
				.hasNext();) {
			lvl2Object = lvl1Iterator.next();
			lst = new ArrayList<MegaObject>();

			lvl2Collection = lvl2Object.getCollection(
					"~rsUiu9B5iig0[Application]", new Object[] { -1, "order" });

			// +1 La case concernee
			result = result + 1 + lvl2Collection.size();

			for (Iterator<MegaObject> lvl3Iterator = lvl2Collection.iterator(); lvl3Iterator
					.hasNext();) {
				lvl3Object = lvl3Iterator.next();
				lst.add(lvl3Object);
			}

			lvl2Collection = lvl2Object.getCollection(
					"~hmfFW84gxm00[Base-de-donnees]",
					new Object[] { -1, "order" });

			result = result + lvl2Collection.size();

			for (Iterator<MegaObject> lvl3Iterator = lvl2Collection.iterator(); lvl3Iterator
					.hasNext();) {
				lvl3Object = lvl3Iterator.next();
				lst.add(lvl3Object);
			}

			pAssociatedItems.put(lvl2Object, lst);
		}
		return (result);
	}

	/**
	 * Visits every value of every parameter and keeps the last one, so with several values the
	 * result depends on map iteration order; it returns null when no parameter holds a value.
	 */
	private Object currentObjectID(
			Map<String, List<AnalysisParameter>> pInputParameters) {
		String result = null;

		AnalysisParameter apParameter;
		ArrayList<MegaObject> values;

		for (String apName : pInputParameters.keySet()) {

			for (Iterator<AnalysisParameter> iterator = pInputParameters.get(
					apName).iterator(); iterator.hasNext();) {
				apParameter = iterator.next();

				values = apParameter.getValues();
				for (MegaObject megaObject : values) {
					result = megaObject.megaField();
				}
			}
		}
		return (result);
	}

	/**
	 * One running index spans all projects, so rows are numbered 1..N without gaps, and row order
	 * follows HashMap iteration, not selection order. A project row fills only column 1. Example:
	 * project P with objects A and B gives rows 1 (P), 2 (A) and 3 (B), and rows 2 and 3 also
	 * carry their [Livrable] HTML in column 2.
	 */
	private void addItems(Dataset pDatas,
			Map<MegaObject, ArrayList<MegaObject>> pAssociatedItems) {
		int index = 0;
		MegaObject project, item;
		for (Map.Entry<MegaObject, ArrayList<MegaObject>> entry : pAssociatedItems
				.entrySet()) {
			project = entry.getKey();
			index++;
			pDatas.addItem(new MegaObjectProperty(project.megaField(),
					"Short Name"), "" + index + "," + (1));

			for (Iterator<MegaObject> iterator = entry.getValue().iterator(); iterator
					.hasNext();) {
				item = iterator.next();
				index++;

				pDatas.addItem(new MegaObjectProperty(item.megaField(),
						"Short Name"), "" + index + "," + (1));

				Text cellule = new Text(item.getAttribute(
						"~16BBpZ3HyaF0[Livrable]").getFormated(
						"html", ""), false);
				cellule.isHtml(true);
				pDatas.addItem(cellule, "" + index + "," + (2));
			}
		}
	}
}
