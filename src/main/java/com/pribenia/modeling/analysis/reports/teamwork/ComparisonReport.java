/*
 * Turns a comparison result, taken from the first analysis parameter, into report content for one
 * of three chapters. getContent wraps that parameter's COM object in a MegaCompareTool and
 * dispatches on the chapter. The overview and list chapters both go through processReport, which
 * builds a five-column table of differences, and the list chapter adds attribute rows under each
 * difference. The statistics chapter goes through processChart, which appends pie charts, each
 * preceded by its title text. Table cells are addressed by 1-based "row,column" strings, so the
 * column order set in processReport must match cellValueCoordCompute.
 */
package com.pribenia.modeling.analysis.reports.teamwork;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.ICompareAttDiff;
import com.pribenia.modeling.api.util.ICompareStatistics;
import com.pribenia.modeling.api.util.MegaCompareCollAttDiff;
import com.pribenia.modeling.api.util.MegaCompareTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ComparisonReport {
	
	/**
	 * OVERVIEW and LIST both yield the difference table, and only LIST adds attribute rows;
	 * STATISTICS yields the pie charts.
	 */
	public static enum ComparisonReportChapter {
		COMPARISON_OVERVIEW,
		COMPARISON_LIST,
		COMPARISON_STATISTICS
	};

	public ComparisonReport() {
	}
	
	public ReportContent getContent(MegaRoot mgr, Map<String, List<AnalysisParameter>> paramsList, ComparisonReportChapter chapter) {
		ReportContent content = new ReportContent("");

		// Only the first parameter of the chosen list is used; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		AnalysisParameter param = getDifferences(paramsList).get(0);
		MegaCOMObject mgobjDifferences = param.getParameterCOMObject();
		MegaCompareTool toolCompare = new MegaCompareTool(mgobjDifferences);

		// OVERVIEW and LIST share processReport, which checks the chapter itself to decide whether
		// to write attribute rows.
		switch (chapter) {
			case COMPARISON_OVERVIEW: {
				processReport(mgr, content, toolCompare, chapter);
				break;
			}
			case COMPARISON_LIST: {
				processReport(mgr, content, toolCompare, chapter);
				break;
			}
			case COMPARISON_STATISTICS: {
				processChart(mgr, content, toolCompare, chapter);
				break;
			}
			default: {
				break;
			}
		}

		return content;
	}

	private List<AnalysisParameter> getDifferences(Map<String, List<AnalysisParameter>> paramsList) {
		// With several keys, the list taken depends on the map's iteration order; an empty map
		// makes next() throw NoSuchElementException.
		String key = paramsList.keySet().iterator().next();
		return paramsList.get(key);
	}

	/**
	 * Pairs a metaclass with a count so the chart lists can be sorted: by count descending, then
	 * by Name ascending.
	 */
	public class MetaClassIntegerValue implements Comparable {
		private final MegaObject m_mgobjMetaClass;
		private Integer m_intValue;

		public MetaClassIntegerValue(MegaObject mgobjMetaClass, Integer intValue) {
			m_mgobjMetaClass = mgobjMetaClass;
			m_intValue = intValue;
		}

		public MegaObject getMetaClass() {
			return m_mgobjMetaClass;
		}

		public Integer getValue() {
			return m_intValue;
		}

		public void setValue(Integer intValue) {
			m_intValue = intValue;
		}

		@Override
		public int compareTo(Object object) {
			int result = 0;

			MetaClassIntegerValue c = (MetaClassIntegerValue) object;
			Integer i = c.getValue();
			// Comparing the other value against this one reverses the order: for this = 5 and
			// other = 3, 3.compareTo(5) is negative, so 5 sorts first.
			result = i.compareTo(m_intValue);

			// Okay, they are equals, i will sort then by name
			if (0 == result) {
				MegaObject mClass1 = m_mgobjMetaClass;
				MegaObject mClass2 = c.getMetaClass();

				// If either metaclass does not exist, a tie stays 0, and Collections.sort, being
				// stable, keeps those entries in input order.
				if (mClass1.exists() && mClass2.exists()) {
					String nameA = mClass1.getProp("~210000000900[Name]");
					String nameB = mClass2.getProp("~210000000900[Name]");
					result = nameA.compareTo(nameB);
				}
			}

			return result;
		}
	}

	/**
	 * Returns the source metaclass only when Kind is "DiffObj"; any other kind yields null, which
	 * processChartDiff skips.
	 */
	private MegaObject getCmpDiffMetaClass(MegaObject mgobjDiff) {
		MegaObject mgobjMetaClass = null;
		String strKind = mgobjDiff.getProp("~3SqlLqFEEPoF[Kind]");
		if ("DiffObj".equals(strKind)) {
			String ctIDMetaClass = "";
			MegaRoot mgr = mgobjDiff.getRoot();
			ctIDMetaClass = mgobjDiff
					.getProp("~jSqlClcDEzIF[ObjectSourceMetaclassIdabs]");
			mgobjMetaClass = mgr.getObjectFromID(ctIDMetaClass);
		}
		return mgobjMetaClass;
	}

	private void processChartDiff(MegaRoot mgr, ReportContent content,
			MegaCompareTool toolCompareTool,
			ComparisonReportChapter chapterComparisonReport) {
		MegaToolkit toolkit = mgr.currentEnvironment().toolkit();

		MegaCollection mgcollDifference = toolCompareTool
				.getDiffResultCollection();

		// Counts differences per metaclass, keyed by the ID in string64 form; each key is later
		// passed back to getObjectFromID to rebuild the metaclass.
		HashMap<String, Integer> hash = new HashMap<String, Integer>();
		Iterator it = mgcollDifference.iterator();
		while (it.hasNext()) {
			MegaObject mgobjDiff = (MegaObject) it.next();
			MegaObject mgobjMetaClass = getCmpDiffMetaClass(mgobjDiff);
			if (null != mgobjMetaClass) {
				String strMetaClassID = toolkit.getString64FromID(mgobjMetaClass.getID());
				// Example: two differences on metaclass A and one on B leave {A: 2, B: 1}.
				if (null == hash.get(strMetaClassID)) {
					hash.put(strMetaClassID, new Integer(1));
				} else {
					Integer cpt = hash.get(strMetaClassID) + 1;
					hash.put(strMetaClassID, new Integer(cpt));
				}
			}
		}

		List<MetaClassIntegerValue> metaClassCounts = new ArrayList<MetaClassIntegerValue>();
		for (String key : hash.keySet()) {
			MegaObject mgobjMetaClass = mgr.getObjectFromID(key);
			metaClassCounts.add(new MetaClassIntegerValue(mgobjMetaClass, hash.get(key)));
		}
		// After sorting, A (2) precedes B (1), so items "1" and "2" hold 2 and 1, labelled with
		// A's and B's Names in that order.
		Collections.sort(metaClassCounts);

		Dataset dataset = new Dataset("");
		Dimension dimension = new Dimension("");
		// One dimension entry per distinct metaclass, so each one becomes a single slice.
		dimension.setSize(metaClassCounts.size());
		dataset.addDimension(dimension);
		int i = 1;
		for (MetaClassIntegerValue metaClassIntegerValue : metaClassCounts) {
			dataset.addItem(new Value(metaClassIntegerValue.getValue().doubleValue()),
					i + "");
			dimension.addItem(new Text(metaClassIntegerValue.getMetaClass()
					.getProp("~210000000900[Name]"), false));
			i++;
		}

		int iDatasetID = content.addDataset(dataset);
		View view = new View(iDatasetID);
		view.addRenderer("~pEgd7LQqBLM1[piechart]");
		
		// The title text is added before the view so it precedes the chart in the content.
		String strTitle = mgr.currentEnvironment().resources().codeTemplate("~m34DGK3RGD3I[Different metaclass pie chart]","");
		content.addText(new Text(strTitle, false));

		content.addView(view);
	}

	private void processChartCompared(MegaRoot mgr, ReportContent content,
			MegaCompareTool toolCompareTool, ComparisonReportChapter chapter) {
		// Unlike processChartDiff, the counts come from the comparison statistics per metaclass
		// ID, not from counting the difference collection.
		ICompareStatistics statistics = toolCompareTool.getStatistics();
		MegaCollection mgcollStatisticsCompared = statistics
				.getMetaClassComparedCollection();

		Dataset dataset = new Dataset("");
		Dimension dimension = new Dimension("");
		int iSizeCompared = mgcollStatisticsCompared.size();
		dimension.setSize(iSizeCompared);
		dataset.addDimension(dimension);

		List<MetaClassIntegerValue> metaClassCounts = new ArrayList<MetaClassIntegerValue>();
		// The collection is read with 1-based indices from 1 to its size.
		for (int i = 1; i <= iSizeCompared; i++) {
			MegaObject mgobjMetaclass = mgcollStatisticsCompared.get(i);
			Integer iCptComparedFromMetaClassID = statistics
					.getComparedCountFromMetaClassId(mgobjMetaclass.getID());
			metaClassCounts.add(new MetaClassIntegerValue(mgobjMetaclass,
						iCptComparedFromMetaClassID));
		}
		Collections.sort(metaClassCounts);

		int i = 1;
		for (MetaClassIntegerValue metaClassIntegerValue : metaClassCounts) {
			dataset.addItem(new Value(metaClassIntegerValue.getValue().doubleValue()),
					i + "");
			dimension.addItem(new Text(metaClassIntegerValue.getMetaClass()
					.getProp("~210000000900[Name]"), false));
			i++;
		}

		int iDatasetID = content.addDataset(dataset);
		View view = new View(iDatasetID);
		view.addRenderer("~pEgd7LQqBLM1[piechart]");

		String strTitle = mgr.currentEnvironment().resources().codeTemplate("~ls3RHwcAFHbE[Compared metaclass pie chart]","");
		content.addText(new Text(strTitle, false));

		content.addView(view);
	}

	private void processChartObjectDiffTypeFromData(MegaRoot mgr,
			ReportContent content, MegaCompareTool toolCompareTool,
			ComparisonReportChapter chapter, Hashtable<String, Integer> creates,
			String strTitleCodeTemplate) {

		// Chart
		Dataset dataset = new Dataset("");
		Dimension dimension = new Dimension("");
		dimension.setSize(creates.size());
		dataset.addDimension(dimension);

		// create data items
		int i = 0;
		// Items follow the Hashtable's unspecified key order, so these slices are unsorted; i is
		// incremented before use, so the item keys start at "1".
		for (String ctIDMetaClass : creates.keySet()) {
			i = i + 1;
			MegaObject mgobjMetaClass = mgr.getObjectFromID(ctIDMetaClass);
			Integer iCpt = creates.get(ctIDMetaClass);

			dataset.addItem(new Value(iCpt.doubleValue()), i + "");
			// The label reads the property by the plain key "Name", whereas the other charts use
			// the Name attribute's identifier.
			dimension.addItem(new Text(mgobjMetaClass.getProp("Name"), false));
		}

		int iDatasetID = content.addDataset(dataset);
		View view = new View(iDatasetID);
		view.addRenderer("~pEgd7LQqBLM1[piechart]");

		String strTitle = mgr.currentEnvironment().resources().codeTemplate(strTitleCodeTemplate, "");

		// chapter
		content.addText(new Text(strTitle, false));
		content.addView(view);
	}


	private void processChartObjectDiffType(MegaRoot mgr,
			ReportContent content, MegaCompareTool toolCompareTool,
			ComparisonReportChapter chapter) {
		
		MegaCollection mgcollDifference = toolCompareTool
				.getDiffResultCollection();

		// Create chart data		
		Hashtable<String, Integer> creates = new Hashtable<String, Integer>();
		Hashtable<String, Integer> deletes = new Hashtable<String, Integer>();
		Hashtable<String, Integer> updates = new Hashtable<String, Integer>();

		Iterator it = mgcollDifference.iterator();
		while (it.hasNext()) {
			MegaObject mgobjDiff = (MegaObject) it.next();
			
			// Register
			Hashtable<String, Integer> hash = null;
			String ctIDMetaClass = "";
			boolean bProcess = false;
			// Difference "1" counts under creates and "2" under updates, both by source metaclass;
			// "3" counts under deletes by target metaclass; any other value is skipped.
			if (mgobjDiff.getProp("~ZApdg(vjEX67[Difference]").equals("1")) {
				hash = creates;
				ctIDMetaClass = mgobjDiff.getProp("~jSqlClcDEzIF[ObjectSourceMetaclassIdabs]");
				bProcess = true;
			} else if (mgobjDiff.getProp("~ZApdg(vjEX67[Difference]").equals("2")) {
				hash = updates;
				ctIDMetaClass = mgobjDiff.getProp("~jSqlClcDEzIF[ObjectSourceMetaclassIdabs]");
				bProcess = true;
			} else if (mgobjDiff.getProp("~ZApdg(vjEX67[Difference]").equals("3")) {
				hash = deletes;
				ctIDMetaClass = mgobjDiff.getProp("~ETqlBtcDEzKF[ObjectTargetMetaclassIdabs]");
				bProcess = true;
			}
			
			// Add
			if (bProcess) {
				// Example: two created objects of one metaclass leave creates mapping that
				// metaclass ID to 2.
				if (hash.containsKey(ctIDMetaClass)) {
					hash.put(ctIDMetaClass, hash.get(ctIDMetaClass) + 1);
				} else {
					hash.put(ctIDMetaClass, 1);
				}
			}
		}
		
	    // Chart
        if (0 < creates.size()) {
        	// A chart is added only for a non-empty category, in the order created, updated,
        	// deleted, so a comparison with no deletions gets no deletion chart.
        	processChartObjectDiffTypeFromData(mgr, content, 
        			toolCompareTool, 
        			chapter, 
        			creates, 
        			"~jo9VYCeAF9KD[Created object by metaclass pie chart]");
		}
        if (0 < updates.size()) {
        	processChartObjectDiffTypeFromData(mgr, content, 
        			toolCompareTool, 
        			chapter, 
        			updates, 
        			"~Vm9VIFeAFDWD[Updated objet by metaclass pie chart]");
		}
        if (0 < deletes.size()) {
        	processChartObjectDiffTypeFromData(mgr, content, 
        			toolCompareTool, 
        			chapter, 
        			deletes, 
        			"~rn9VAEeAF9QD[Delete object by metaclass pie chart]");
		}
	}
	

	private void processChart(MegaRoot mgr, ReportContent content,
			MegaCompareTool toolCompareTool, ComparisonReportChapter chapter) {
		// Charts are appended in this order: compared counts, differences per metaclass, then the
		// per-type charts.
		processChartCompared(mgr, content, toolCompareTool, chapter);
		processChartDiff(mgr, content, toolCompareTool, chapter);
		processChartObjectDiffType(mgr, content, toolCompareTool, chapter);
	}

	private void processReport(MegaRoot mgr, ReportContent content,
			MegaCompareTool toolCompareTool,
			ComparisonReportChapter chapterComparisonReport) {
		
		MegaCollection mgcollDifference = toolCompareTool
				.getDiffResultCollection();

		Dataset dataset = new Dataset("");

		// row dimension
		Dimension dimRow = new Dimension("");

		// column dimension
		Dimension dimColumn = new Dimension("");

		// iNumber numbers the differences; iRow is the next free 1-based row, and it jumps past
		// any attribute rows.
		int iNumber = 0;
		int iRow = 1;

		// Columns are added below as Difference, Kind, Target, Object 1, Object 2, which matches
		// columns 1 to 5 in cellValueCoordCompute; reordering one side alone misplaces cells.
		dimColumn.setSize(5);
		dataset.addDimension(dimRow);
		dataset.addDimension(dimColumn);

		// Dataset Column initialisation
		dimAddColumnFromCodeTemplateName(mgr, dimColumn,
				"~ZApdg(vjEX67[Difference]");
		dimAddColumnFromCodeTemplateName(mgr, dimColumn,
				"~3SqlLqFEEPoF[Kind]");
		dimAddColumnFromCodeTemplateName(mgr, dimColumn,
				"~CVJie9xjEzg5[Target]");
		dimAddColumnFromCodeTemplateName(mgr, dimColumn,
				"~ASJi1AxjEHj5[Object 1]");
		dimAddColumnFromCodeTemplateName(mgr, dimColumn,
				"~BTJiGAxjELm5[Object 2]");

		// each row is an object difference

		Iterator it = mgcollDifference.iterator();
		while (it.hasNext()) {
			MegaObject mgobjDiff = (MegaObject) it.next();

			iNumber++;
			// Column 1 holds the running difference number, not the value of the Difference
			// attribute.
			dataset.addItem(new Text(Integer.toString(iNumber), false),
					cellValueCoordCompute(mgr, iRow,
							"~ZApdg(vjEX67[Difference]"));
			datasetSetValueFromMegaObjectAttributId(mgr, dataset, mgobjDiff, "~3SqlLqFEEPoF[Kind]",iRow);
			datasetSetValueFromMegaObjectAttributId(mgr, dataset, mgobjDiff,"~CVJie9xjEzg5[Target]", iRow);
			datasetSetValueFromMegaObjectAttributId(mgr, dataset, mgobjDiff,"~ASJi1AxjEHj5[Object 1]", iRow);
			datasetSetValueFromMegaObjectAttributId(mgr, dataset, mgobjDiff,"~BTJiGAxjELm5[Object 2]", iRow);
			iRow++;

			// Only the list chapter inserts attribute rows, so the overview has exactly one row
			// per difference.
			if (chapterComparisonReport
					.equals(ComparisonReportChapter.COMPARISON_LIST)) {
				// Example: a difference on row 1 with 3 source and 2 target attribute differences
				// fills rows 2 to 4, and the next difference starts on row 5.
				iRow = iRow
						+ processReportAttributeDifferences(mgr, mgobjDiff,
								content, dataset, iRow);
			}
		}
		// iRow is one past the last row written, so the size equals the number of rows used, or 0
		// with no differences.
		dimRow.setSize(iRow - 1);

		int iDatasetID = content.addDataset(dataset);
		View view = new View(iDatasetID);
		view.addRenderer("~WCgdfMQqBzc1[table]");
		view.addRenderer("~YEgdzIQqB1E1[list]");
		content.addView(view);
	}

	private int processReportAttributeDifferences(MegaRoot mgr,
			MegaObject mgobjDiff, ReportContent content, Dataset dataset,
			int iRow) {
		int iIndex = 0;

		int iIndexSource = 0;
		int iIndexTarget = 0;

		// bFirstRow limits the writing of attribute names in column 3 to the first pass: the
		// source pass if source attributes are available, otherwise the target pass.
		boolean bFirstRow = true;

		if (mgobjDiff.getProp("~)TqlXLHEEn3G[SourceAvailable]").equals(
				"1")) {
			MegaCompareCollAttDiff collCompareSourceAttDiff = new MegaCompareCollAttDiff(
					(MegaCOMObject) mgobjDiff.callFunction("AttributeDiffSourceCollect"));
			// Source values go to column 4 and target values to column 5, side by side on rows
			// starting at iRow.
			iIndexSource = processReportAttributeDifferencesValuesFetch(dataset,
					mgr, collCompareSourceAttDiff, iRow, 3, 4, bFirstRow);
			bFirstRow = false;
		}

		if (mgobjDiff.getProp("~PUqliLHEEj4G[TargetAvailable]").equals(
				"1")) {
			MegaCompareCollAttDiff collCompareTargetAttDiff = new MegaCompareCollAttDiff(
					(MegaCOMObject) mgobjDiff.callFunction("AttributeDiffTargetCollect"));
			iIndexTarget = processReportAttributeDifferencesValuesFetch(dataset,
					mgr, collCompareTargetAttDiff, iRow, 3, 5, bFirstRow);
		}

		// The larger count is returned so the caller skips every row either side wrote; with
		// neither side available it is 0.
		if (iIndexSource > iIndexTarget) {
			iIndex = iIndexSource;
		} else {
			iIndex = iIndexTarget;
		}

		return iIndex;
	}

	// Writes one row per attribute difference; returns the number of rows written
	private int processReportAttributeDifferencesValuesFetch(Dataset dataset, MegaRoot mgr, 
			MegaCompareCollAttDiff collCompareSourceAttDiff, 
			int index, 
			int iColumnPropertyName, 
			int iColumnPropertyValue, 
			boolean bFirstRow) {

		// After the loop, iIndex equals the item count, which is the value returned.
		int iIndex=0;
		Integer iCount = collCompareSourceAttDiff.getCount();
		for (iIndex = 0; iIndex < iCount; iIndex++) {
			// Items are fetched 1-based while rows are offset 0-based from index, so item 1 lands
			// on row index.
			ICompareAttDiff iCmpAttDiff = collCompareSourceAttDiff
					.getItem(iIndex + 1);

			if (bFirstRow) {
				datasetSetValue(dataset, iCmpAttDiff.getDescription().getProp("Name"),
						index + iIndex, iColumnPropertyName);
			}

			if (AttDisplayAvailable(mgr, iCmpAttDiff)) {
				datasetSetValue(dataset, iCmpAttDiff.getValue(), index + iIndex,
						iColumnPropertyValue);
			} else {
				// For a format that AttDisplayAvailable rejects, the cell gets the short name of a
				// fixed object instead of the attribute value.
				datasetSetValue(dataset, mgr.getObjectFromID("~(0S2GsGnEnKU[Cette propriete n'est pas affichable]")
								.getProp("~Z20000000D60[Nom court]"), index + iIndex, iColumnPropertyValue);
			}
		}

		return iIndex;
	}

	private boolean AttDisplayAvailable(MegaRoot mgr, ICompareAttDiff iCmpAttDiff) {
		boolean samePropertyName = true;
		// Formats "A", "B" and "Q" return false; every other format returns true.
		String strFormat = iCmpAttDiff.getDescription().getProp("~mhs9P5eMf1fC[Format]");
		if ( strFormat.equals("A") ||
		     strFormat.equals("B") ||
		     strFormat.equals("Q")) {
			samePropertyName = false;
		}

		return samePropertyName;
	}
	
	private void datasetSetValueFromMegaObjectAttributId(MegaRoot mgr, Dataset dataset, MegaObject mgobjDiff, String ctIDAttribute, int iRow) {
		// ctIDAttribute must be one of the five identifiers known to cellValueCoordCompute; any
		// other yields an empty coordinate.
		dataset.addItem(new Text(mgobjDiff.getProp(ctIDAttribute), false), cellValueCoordCompute(mgr,iRow,ctIDAttribute));
	}

	private void datasetSetValue(Dataset dataset, String strText, int iRow,
			int iCol) {
		// Example: row 4, column 5 gives the key "4,5".
		dataset.addItem(new Text(strText, false), iRow + "," + iCol);
	}

	private void dimAddColumnFromCodeTemplateName(MegaRoot mgr,Dimension dimColumn, String ctIDCodeTemplate) {
		// The header is the short name of the object the code-template identifier resolves to, and
		// the call order fixes the column position.
		MegaObject mgobjCodeTemplate = mgr.getObjectFromID(ctIDCodeTemplate);
		String strText = mgobjCodeTemplate.getProp("~Z20000000D60[ShortName]");
		dimColumn.addItem(new Text(strText, false));
	}

	private String cellValueCoordCompute(MegaRoot mgr,int iRow, String ctIDAttribute) {
		String strValue = "";
		int iColumn = -1;

		MegaToolkit toolkit = mgr.currentEnvironment().toolkit();
		
		// Identifiers are compared through toolkit.sameID rather than String.equals.
		if (toolkit.sameID(ctIDAttribute,"~ZApdg(vjEX67[Difference]")) {
			iColumn = 1;
		} else if (toolkit.sameID(ctIDAttribute,"~3SqlLqFEEPoF[Kind]")) {
			iColumn = 2;
		} else if (toolkit.sameID(ctIDAttribute,"~CVJie9xjEzg5[Target]")) {
			iColumn = 3;
		} else if (toolkit.sameID(ctIDAttribute,	"~ASJi1AxjEHj5[Object 1]")) {
			iColumn = 4;
		} else if (toolkit.sameID(ctIDAttribute,"~BTJiGAxjELm5[Object 2]")) {
			iColumn = 5;
		}

		// Example: row 3 with Kind gives "3,2"; an identifier outside the five gives "".
		if (iColumn != -1) {
			strValue = iRow + "," + iColumn;
		} else {
			strValue = "";
		}

		return strValue;
	}
}
