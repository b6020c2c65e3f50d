/*
 * Turns the rows returned by the report's DataSubSetCreateQuery into the shapes the instant
 * reports display: one aggregate per row group, a row-by-column matrix, or a list of aggregates
 * per row. Each transformation groups rows with lambdaj and removes rows that repeat the same
 * values for the parent identifiers that getParents finds. It passes the remaining rows to
 * getAggregatedValue, which picks a plain or short-format aggregator from the item's Format.
 * Results are LinkedHashMaps, so keys keep the group order, and each value is wrapped with the
 * comma-joined absolute identifiers of its source rows.
 */
package com.pribenia.modeling.analysis.reports.drilldown.transformation;

import ch.lambdaj.Lambda;
import ch.lambdaj.group.Group;
import ch.lambdaj.group.GroupItem;

import com.pribenia.modeling.analysis.reports.drilldown.transformation.aggregators.AvgShort;
import com.pribenia.modeling.analysis.reports.drilldown.transformation.aggregators.MaxShort;
import com.pribenia.modeling.analysis.reports.drilldown.transformation.aggregators.MinShort;
import com.pribenia.modeling.analysis.reports.drilldown.transformation.aggregators.SumShort;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is designed to apply transformations of data given by the
 * subselect query to get the appropriate format for each instant report
 */
public class InstantReportTransformation {

	/**
	 * Operation names matched case-insensitively by getAggregatedValue; any other name makes it
	 * return null.
	 */
	public interface AggregationOperation {
		public final static String count = "COUNT";
		public final static String sum = "SUM";
		public final static String min = "MIN";
		public final static String max = "MAX";
		public final static String average = "AVG";
	}

	/**
	 * Groups rows by the External form of rowAttribute and maps each group key to one aggregate of
	 * quantitativeAttribute computed with oper, paired with the comma-joined identifiers of the
	 * group's rows.
	 */
	public static Map<String, InstantReportValue> breakdownTransformation(final MegaObject reportObj, final String rowAttribute, final String quantitativeAttribute,
			final String oper) {

		MegaRoot root = reportObj.getRoot();
		Map<String, InstantReportValue> result = new LinkedHashMap<String, InstantReportValue>();

		MegaCollection colRows = reportObj.getCollection("~Yvazr2mvKf21[DataSubSetCreateQuery]", 1, rowAttribute);

		MegaObject rowObj;
		List<MegaObject> listRows;
		// Computed once for the attribute; these identifiers are the criteria by which duplicate
		// rows are dropped before aggregating.
		List<String> sParents = getParents(root, quantitativeAttribute);

		/* we had to uglify the code here */
		Group<MegaObject> rowGrp = Lambda.group(colRows, Lambda.by(Lambda.on(MegaObject.class).getProp(rowAttribute, "External")));
		// The cast through raw LinkedList lets the group be iterated as GroupItem elements,
		// relying on lambdaj's group implementation being a list of group items.
		for (GroupItem aGroup : (LinkedList<GroupItem>) (LinkedList) rowGrp) {
			final String key = (String) aGroup.asGroup().key();

			listRows = rowGrp.find(key);
			// joinFrom returns a proxy whose getProp joins the value from every row with commas,
			// so a group of rows A and B gives rowID "A,B".
			rowObj = Lambda.joinFrom(listRows, ",");
			String rowID = rowObj.getProp("~310000000D00[Absolute Identifier]");

			// Get aggregated Value by collection from mega

			Object value = getAggregatedValue(root, Lambda.selectDistinct(listRows, new MegaObjectComparator(sParents)), quantitativeAttribute,
					oper);

			// Each key gets one aggregate computed only over rows that differ in at least one
			// parent criterion.
			result.put(key, new InstantReportValue(value, rowID));

		}
		return result;

	}

	/**
	 * Builds a row-by-column map of aggregates in which every row carries every column key found
	 * by the column-only query, with null for cells that have no rows.
	 */
	public static Map<String, Map<String, InstantReportValue>> matrixTransformation(final MegaObject reportObj, final String rowAttribute, final String colAttribute,
			final String quantitativeAttribute, final String oper) {

		MegaRoot root = reportObj.getRoot();
		Map<String, Map<String, InstantReportValue>> result = new LinkedHashMap<String, Map<String, InstantReportValue>>();

		MegaCollection colRows = reportObj.getCollection("~Yvazr2mvKf21[DataSubSetCreateQuery]", 1, rowAttribute, 1, colAttribute);

		// Rows come from the combined row/column query, while the column keys come from a query on
		// the column attribute alone.
		List<MegaObject> listRows;

		// Retrieve all rows
		Group<MegaObject> rowGrpInit = Lambda.group(colRows, Lambda.by(Lambda.on(MegaObject.class).getProp(rowAttribute, "External")));
		// Retrieve all columns
		Group<MegaObject> colGrpInit = Lambda.group(reportObj.getCollection("~Yvazr2mvKf21[DataSubSetCreateQuery]", 1, colAttribute),
				Lambda.by(Lambda.on(MegaObject.class).getProp(colAttribute, "External")));

		/* we had to uglify the code here */
		for (GroupItem rowGroup : (LinkedList<GroupItem>) (LinkedList) rowGrpInit) {
			final String key = (String) rowGroup.asGroup().key();
			// Seeds each row with every column key mapped to null, so empty cells stay null and
			// all rows share one column order; a column key not produced by the column-only query
			// is appended after these when its cell is filled.
			result.put(key, new LinkedHashMap<String, InstantReportValue>());

			for (GroupItem colGroup : (LinkedList<GroupItem>) (LinkedList) colGrpInit) {
				final String colKey = (String) colGroup.asGroup().key();
				result.get(key).put(colKey, null);
			}
		}

		// Two-level grouping, first by row and then by column, used to fill each cell.
		Group<MegaObject> rowGrpFinal = Lambda.group(colRows, Lambda.by(Lambda.on(MegaObject.class).getProp(rowAttribute, "External")),
				Lambda.by(Lambda.on(MegaObject.class).getProp(colAttribute, "External")));

		String rowAttr;

		for (GroupItem aGroupRowsFinal : (LinkedList<GroupItem>) (LinkedList) rowGrpFinal) {

			rowAttr = (String) aGroupRowsFinal.asGroup().key();

			// Search its columns
			Group<MegaObject> colGrp = rowGrpFinal.findGroup(rowAttr);
			Set<String> colKeys = colGrp.keySet();

			for (String colAttr : colKeys) {

				// Get aggregated Value by collection from mega
				Object value = true;
				String idAbs = "";

				// Without a quantitative attribute the cell holds Boolean true and an empty id
				// string, recording only that rows exist for that row and column.
				if ((quantitativeAttribute != null) && !quantitativeAttribute.equals("")) {

					List<String> sParentsInit = getParents(root, quantitativeAttribute);

					listRows = colGrp.find(colAttr);
					// Comma-joined absolute identifiers of the rows in this cell.
					idAbs = Lambda.joinFrom(listRows, ",").getProp("~310000000D00[Absolute Identifier]");

					value = getAggregatedValue(root, Lambda.selectDistinct(listRows, new MegaObjectComparator(sParentsInit)),
							quantitativeAttribute, oper);
				}

				result.get(rowAttr).put(colAttr, new InstantReportValue(value, idAbs));
			}
		}

		return result;
	}
	
	/**
	 * Maps each row group to a list holding one aggregate per attribute/operation pair given in
	 * arrayAttribute.
	 */
	public static Map<String, List<InstantReportValue>> quantitativeTransformation(final MegaObject reportObj, final String rowAttribute, final String... arrayAttribute) {

		MegaRoot root = reportObj.getRoot();
		Map<String, List<InstantReportValue>> result = new LinkedHashMap<String, List<InstantReportValue>>();

		MegaCollection colRows = reportObj.getCollection("~Yvazr2mvKf21[DataSubSetCreateQuery]", 1, rowAttribute);

		MegaObject rowObj;
		List<MegaObject> listRows;

		/* we had to uglify the code here */
		Group<MegaObject> rowGrp = Lambda.group(colRows, Lambda.by(Lambda.on(MegaObject.class).getProp(rowAttribute, "Display")));
		// Unlike the other transformations, rows are grouped by the Display form of the row
		// attribute.
		for (GroupItem aGroup : (LinkedList<GroupItem>) (LinkedList) rowGrp) {
			final String key = (String) aGroup.asGroup().key();
			result.put(key, new ArrayList<InstantReportValue>());
		}

		// Arguments alternate attribute and operation; an odd trailing element is ignored, so five
		// arguments give two pairs using indices 0 to 3.
		int pairNumber = arrayAttribute.length / 2;

		int indexAttribute = 0;
		String quantitativeAttribute, oper;
		for (int i = 1; i <= pairNumber; i++) {

			quantitativeAttribute = arrayAttribute[indexAttribute];
			oper = arrayAttribute[indexAttribute + 1];

			indexAttribute += 2;

			List<String> sParents = getParents(root, quantitativeAttribute);

			// Each pair appends one value to every row's list, so position k in a list holds the
			// result of pair k+1.
			for (final String key : result.keySet()) {
				listRows = rowGrp.find(key);
				rowObj = Lambda.joinFrom(listRows, ",");
				String rowID = rowObj.getProp("~310000000D00[Absolute Identifier]");

				// Get aggregated Value by collection from mega

				Object value = getAggregatedValue(root, Lambda.selectDistinct(listRows, new MegaObjectComparator(sParents)),
						quantitativeAttribute, oper);

				result.get(key).add(new InstantReportValue(value, rowID));
			}
		}

		return result;

	}

	/**
	 * This method identifies which fields define the aggregated value
	 * 
	 * @param attribute
	 *            current mega attribute to compute an aggregated value
	 * @return a list containing the concatenated value of a parameters
	 */
	public static List<String> getParents(MegaRoot root, String attribute) {
		// The attribute is always the first entry; the wizard reads entry 1 as the nearest parent.
		List<String> result = new ArrayList<String>();
		result.add(attribute);

		MegaObject objAtt = root.getObjectFromID(attribute);

		// If it is a property, we are going to delete the repeated value of
		// this property who belongs to the same collection
		if (objAtt.getClassObject().sameID("~rllXkXArKrGA[Report DataSet Property]")) {

			MegaCollection colPropTag = objAtt.getCollection("~ntVivNBKLzQG[TaggedValue]");
			MegaObject objPropTag = colPropTag.get(1);

			if (!objPropTag.exists()) {
				MegaCollection colPropMeta = objAtt.getCollection("~DesjBwSxK5HG[MetaAttribute]");
				objPropTag = colPropMeta.get(1);
			}

			MegaCollection colColumnAtt = objAtt.getCollection("~E9ZyIBVzKHRQ[Report DataSet Collection]");
			MegaObject objColumnAtt = colColumnAtt.get(1);

			// When either the tag or the owning collection is missing, every Report DataSet Item
			// referenced by the first implementation is added instead.
			if (!objColumnAtt.exists() || !objPropTag.exists()) {
				// If this attribute is linked to an implementation
				// Search in each item of this impl
				MegaCollection colImpl = objAtt.getCollection("~hVz4nBYoETvF[Implementation]");
				if (colImpl.get(1).exists()) {
					for (MegaObject objImpl : colImpl.get(1).getCollection("~qYERU37k5HH0[Referenced Generic Object System]").filter("~BjlXjWArKLAA[Report DataSet Item]")) {
						result.add(objImpl.megaField());
					}
				}
			} else {
				result.add(objColumnAtt.megaField());

				MegaObject colDescription;

				MegaObject objParentCol = getCollectionMetaclass(objColumnAtt);

				if ((objParentCol != null) && objParentCol.exists()) {
					colDescription = objColumnAtt.getRoot().getCollectionDescription(objParentCol.megaField());

					MegaCollection colMainProp = colDescription.getCollection("~AFOAad2a8b30[MainProperties]");

					// If it is an extent or a feature of the current collection don't load this data
					if (!colMainProp.get(objPropTag.megaField()).exists()) {
						MegaCollection collParentCol = objColumnAtt.getCollection("~E9ZyIBVzKHRQ[Report DataSet Collection]");
						objColumnAtt = collParentCol.get(1);
						if (objColumnAtt.exists()) {
							result.add(objColumnAtt.megaField());
						}
					}
				}

			}

		} // Else, is a collection
		else if (objAtt.getClassObject().sameID("~yklXYXArK5EA[Report DataSet Collection]")) {
			// For a collection with a parent: one populated by a MetaAssociationEnd adds the
			// parent directly, while one populated by a query adds, for each query parameter, the
			// ancestor that getParameterReference resolves, skipping empty results. Other object
			// classes yield only the attribute.
			MegaCollection collParentColl = objAtt.getCollection("~E9ZyIBVzKHRQ[Report DataSet Collection]");
			MegaObject objParentColl = collParentColl.get(1);

			if (objParentColl.exists()) {
				MegaCollection colMetaAssoEnd = objAtt.getCollection("~fjlXcsArK9qA[Populating MetaAssociationEnd]");
				MegaObject objMetaAssoEnd = colMetaAssoEnd.get(1);

				// If this collection is a meta association end we add the parent collection
				if (objMetaAssoEnd.exists()) {
					result.add(objParentColl.megaField());
				} // Else there is a query
				else {
					MegaCollection colQuery = objAtt.getCollection("~bilXTsArKTmA[Populating Query]");
					MegaObject objQuery = colQuery.get(1);

					if (objQuery.exists()) {
						MegaCollection colParam = objQuery.getCollection("~fr2tZ3UHxq10[Parameter]");

						for (MegaObject parameter : colParam) {
							String parentId = getParameterReference(objAtt, parameter);
							if (!parentId.equals("")) {
								result.add(parentId);
							}
						}
					}
				}
			}
		}

		return result;

	}

	private static MegaObject getCollectionMetaclass(final MegaObject collection) {

		// Resolution order: the collection type of the populating collection parameter, then that
		// of the populating query, then the MetaAssociationEnd side; null is returned only when
		// none of these three links exist.
		final MegaCollection colParameter = collection.getCollection("~Y8J9GoowKrx4[Populating Collection Parameter]");
		final MegaObject parameter = colParameter.get(1);

		if (parameter.exists()) {
			final MegaCollection colType = parameter.getCollection("~KOTxwFGkELDU[Collection Type]");
			return colType.get(1);
		} else {
			// Else, we try to verify if it has a query linked
			final MegaCollection colQuery = collection.getCollection("~bilXTsArKTmA[Populating Query]");
			final MegaObject objQuery = colQuery.get(1);

			if (objQuery.exists()) {
				final MegaCollection colType = objQuery.getCollection("~KOTxwFGkELDU[Collection Type]");
				return colType.get(1);
			} else {
				// Else, we try to use the meta association
				final MegaCollection colAsso = collection.getCollection("~fjlXcsArK9qA[Populating MetaAssociationEnd]");
				final MegaObject objAsso = colAsso.get(1);

				if (objAsso.exists()) {
					// First verify by the target metaclass of this collection
					final MegaCollection colTgtMetaclass = collection.getCollection("~tllXvtArKrtA[Target MetaClass]");

					// With exactly one target metaclass, that one is returned; with none or
					// several, the association's MetaClass is used.
					if (colTgtMetaclass.size() == 0) {
						// In this case, we only take the opposite side of the
						// meta association
						return objAsso.getCollection("~j0000000C420[MetaClass]").get(1);
					} else if (colTgtMetaclass.size() > 1) {
						return objAsso.getCollection("~j0000000C420[MetaClass]").get(1);
					} else {
						return colTgtMetaclass.get(1);
					}
				}

			}

		}

		return null;
	}

	private static String getParameterReference(final MegaObject collection, final MegaObject parameter) {
		// Walks up the parent collection chain. A parent matches when its Parameter Name equals
		// the parameter's Short Name ignoring case, or when its metaclass equals the parameter's
		// MetaClass. Otherwise the search recurses from that parent, and it returns an empty
		// string once a collection has no parent.
		final MegaCollection colParentColl = collection.getCollection("~E9ZyIBVzKHRQ[Report DataSet Collection]");
		final MegaObject objParentColl = colParentColl.get(1);

		if (objParentColl.exists()) {
			final String parentName = (objParentColl.getProp("~C3B1uNJAF5XO[Parameter Name]"));
			final String parameterName = (parameter.getProp("~Z20000000D60[Short Name]"));

			// We verify if the parent name is the same as the parameter shortname
			// If it is like this, we take the obj parent collection as the reference of this parameter
			if (parentName.equalsIgnoreCase(parameterName)) {
				return objParentColl.megaField();
			} else {
				// Else, we verify if the metaclass of the parent col is the
				// same as the parameter
				final MegaObject parentClass = getCollectionMetaclass(objParentColl);

				final MegaCollection colClass = parameter.getCollection("~rt2tqCUHxK50[MetaClass]");
				final MegaObject objClass = colClass.get(1);
				if (objClass.exists() && (parentClass != null) && parentClass.sameID(objClass.getID())) {
					return objParentColl.megaField();
				} else {
					return getParameterReference(objParentColl, parameter);
				}
			}

		}

		return "";
	}

	private static String getDataSetItemType(final MegaRoot root, final String id) {
		// Same lookup as the wizard's helper: the Format of the matching property in the item's
		// first containing collection, or an empty string.
		String objectType = "";

		final MegaCollection itemColl = root.getCollection("~BjlXjWArKLAA[Report DataSet Item]");

		final MegaObject itemObject = itemColl.get(id);

		final MegaCollection objColls = itemObject.getCollection("~OTz4ThXoEHoE[Object Collection Containing]");
		final MegaObject firstColl = objColls.get(1);

		if (firstColl.exists()) {
			final MegaObject collDescription = root.getCollectionDescription(firstColl.megaField());

			final MegaCollection collProperties = collDescription.getCollection("Properties");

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

	private static Object getAggregatedValue(final MegaRoot root, final Collection<MegaObject> collection, final String quantAtt, final String oper) {
		// The type is resolved before the operation is checked, so it is looked up even for COUNT.
		String dataSetItemType = getDataSetItemType(root, quantAtt);

		if (oper.equalsIgnoreCase(AggregationOperation.count)) {
			// COUNT returns the number of distinct rows as an Integer rather than a property
			// value.
			return collection.size();
		}

		if (oper.equalsIgnoreCase(AggregationOperation.sum)) {

			// Items of format S go through the custom short aggregators; every other format uses
			// lambdaj's sum, min, max or avg over the Internal property value.
			if (dataSetItemType.equalsIgnoreCase("S")) {
				return Lambda.aggregate(collection, new SumShort(), Lambda.on(MegaObject.class).getProp(quantAtt, "Internal"));
			} else {
				return Lambda.sum(collection, Lambda.on(MegaObject.class).getProp(quantAtt, "Internal"));
			}

		}

		if (oper.equalsIgnoreCase(AggregationOperation.min)) {
			if (dataSetItemType.equalsIgnoreCase("S")) {
				return Lambda.aggregate(collection, new MinShort(), Lambda.on(MegaObject.class).getProp(quantAtt, "Internal"));
			} else {
				return Lambda.min(collection, Lambda.on(MegaObject.class).getProp(quantAtt, "Internal"));
			}
		}

		if (oper.equalsIgnoreCase(AggregationOperation.max)) {
			if (dataSetItemType.equalsIgnoreCase("S")) {
				return Lambda.aggregate(collection, new MaxShort(), Lambda.on(MegaObject.class).getProp(quantAtt, "Internal"));
			} else {
				return Lambda.max(collection, Lambda.on(MegaObject.class).getProp(quantAtt, "Internal"));
			}
		}

		if (oper.equalsIgnoreCase(AggregationOperation.average)) {

			if (dataSetItemType.equalsIgnoreCase("S")) {
				return Lambda.aggregate(collection, new AvgShort(), Lambda.on(MegaObject.class).getProp(quantAtt, "Internal"));
			} else {
				return Lambda.avg(collection, Lambda.on(MegaObject.class).getProp(quantAtt, "Internal"));
			}
		}

		// Reached when oper matches none of the five operation names.
		return null;
	}

}
