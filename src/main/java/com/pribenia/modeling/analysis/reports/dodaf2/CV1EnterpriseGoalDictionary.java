/*
 * Builds a dictionary report of objectives. Parameter values are sorted by class ID into two
 * collections, and writeObjectDictionary then writes either one dictionary over all repository
 * Objectives or, when none exist, one dictionary per object built from that object's linked
 * collection. initObjectDictionary gives every dictionary the same intro, empty text, title and
 * two links. DictionaryDataSet.generateDataset writes the tables into the shared ReportContent
 * that getReportContent returns.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryDataSet;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryLink;
import com.pribenia.modeling.analysis.gat.dictionary.ObjectDictionary;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CV1EnterpriseGoalDictionary implements
		AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(final MegaRoot root,
			final Map<String, List<AnalysisParameter>> params,
			final Analysis manager, final Object Context) {
		final ReportContent content = new ReportContent("");

		// Both collections start as root selections for Architectural Description and Objective,
		// and matching parameter values are inserted into them afterwards.
		final MegaCollection divisionObjects = root.getSelection("~MtM3j)mX9zO0[Architectural Description]",
				new Object[] {"~Z20000000D60[Short Name]" });
		final MegaCollection apObjects = root.getSelection("~nQ65TIXKp400[Objective]",
				new Object[] { "~Z20000000D60[Short Name]" });

		// Every parameter key is scanned whatever its name; only the class of each value decides
		// which collection receives it.
		for (String psItem : params.keySet()) {
			List<AnalysisParameter> columnParameters = params.get(psItem);
			for (AnalysisParameter parameter : columnParameters) {
				List<?> paramdesCollection = parameter.getValues();
				for (Object item : paramdesCollection) {
					// Values whose class matches neither ID are not added to either collection.
					if (((MegaObject) item).getType(null).getClassObject().sameID("0D6D0FED4987018F")) {
						divisionObjects.insert((MegaObject) item);
					} else if (((MegaObject) item).getType(null).getClassObject().sameID("1466149D33520001")) {
						apObjects.insert((MegaObject) item);
					}
				}
			}
		}

		// The first collection passed here is the one iterated inside writeObjectDictionary.
		writeObjectDictionary(root, "~Y2wBG93vB1Y0[All Enterprise Goals (EAF)]",
				divisionObjects, apObjects, content, manager);

		return content;
	}

	/**
	 * Set the properties of the object dictionary
	 * 
	 * @param dic
	 */
	private void initObjectDictionary(final ObjectDictionary dic) {
		dic.setIntro("~zvM0P8HxB9Q2[The following table lists the objectives of the architecture.]");
		dic.setNoObjectText("~fxM02uGxBnY1[There is no objective in the architecture.]");
		dic.setTitle("~QxM0v8HxBzT2[Objectives]");
		dic.addLink(new DictionaryLink("~g365MTXd)m20[Description]"));
		final DictionaryLink prop = new DictionaryLink("~rimANu2x9Pt3[Contributing element]");
		prop.setIntro("~VvM0YCHxBbd2[The following table lists the contributing elements.]");
		prop.setTitle("~)wM05DHxBPh2[Contributing Elements]");
		dic.addLink(prop);
	}

	/**
	 * Write the object dictionary for the given objects.
	 * 
	 * @param root
	 *            the repository API root
	 * @param clspropname
	 *            collection read from each object to fill the dictionary
	 * @param content
	 */
	private void writeObjectDictionary(final MegaRoot root,
			final String clspropname, final MegaCollection apObjects, final MegaCollection apElementsObjects,
			final ReportContent content, final Analysis context) {
		final Text lineBreak = new Text("<br/>",false);
		lineBreak.isHtml(true);
		// Whether this selection is empty chooses between the two layouts below.
		final MegaCollection objectives = root.getSelection("~nQ65TIXKp400[Objective]", new Object[] { "~Z20000000D60[Short Name]" });
		
		if  (objectives.size() == 0) {

			// When no Objective is found, one dictionary is built per object from that object's
			// clspropname collection.
			for (final Iterator iterator = apObjects.iterator(); iterator.hasNext();) {
				final MegaObject apObject = (MegaObject) iterator.next();
				MegaCollection apPObj =
						root.getSelection("~nQ65TIXKp400[Objective]", new Object[] { "~Z20000000D60[Short Name]" });
				final MegaCollection linkableproperties =
						apObject.getCollection(clspropname,	new Object[] { "~Z20000000D60[Short Name]" });
				
				for (final Iterator iterator1 =
					linkableproperties.iterator(); iterator1.hasNext();) {
					final MegaObject obj = (MegaObject) iterator1.next();
					// apPObj is fetched fresh for each object and is empty here, because no
					// Objective exists. Each dictionary therefore holds only this object's elements.
					apPObj.insert(obj);
				}
				final ObjectDictionary dic =
						new ObjectDictionary(
								apPObj);
				initObjectDictionary(dic);
				// The object's name is written as a heading only when several objects are
				// processed; a single object gets its dictionary with no heading.
				if (apObjects.size() > 1) {
					MegaObjectProperty objT = new MegaObjectProperty(apObject.megaUnnamedField(), "~Z20000000D60[Short Name]");
					content.addMegaObject(objT);
				}
					
				// generateDataset writes the dictionary into content, so the break added next
				// follows it.
				final DictionaryDataSet ds = new DictionaryDataSet(root, dic, content, context);
				ds.generateDataset();
					
				content.addText(lineBreak);
			}
					
		} else {
			// When Objectives exist, one shared dictionary covers all of them, preceded by each
			// object's Short Name and a break.
			final ObjectDictionary dic =
					new ObjectDictionary(objectives);
			initObjectDictionary(dic);
			for (final Iterator iterator = apObjects.iterator(); iterator.hasNext();) {
				final MegaObject apObject = (MegaObject) iterator.next();
				MegaObjectProperty objT = new MegaObjectProperty(apObject.megaField(), "~Z20000000D60[Short Name]");
				content.addMegaObject(objT);
				content.addText(lineBreak);

			}
			final DictionaryDataSet ds = new DictionaryDataSet(root, dic, content, context);
			ds.generateDataset();

			content.addText(lineBreak);

		}
	}
}
