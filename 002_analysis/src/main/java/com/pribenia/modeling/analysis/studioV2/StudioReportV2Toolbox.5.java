package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import org.apache.commons.lang.math.NumberUtils;

// The nested ReportFilter class computes bindings between report contents and data sets and decides
// whether an item is filtered out of a data set according to the filter values.
public class StudioReportV2Toolbox {
	public static class ReportFilter {

		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *
		// BLOCK : Class attributes
		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *
		public enum TypeOfItemToolbox {
			COLLECTION, PROPERTY, ENUM, BOOLEAN, DATE, NUM, NUMDISPLAY, VARCHAR, STRING, OBJECT
		}

		private MegaObject m_mgobjReportFilter = null;
		private String m_strContentAndDataSource = "";
		private String m_strFilterScriptExtJS = ""; 
		private String m_strFilterScriptHTML = ""; 
		private MegaRoot m_mgRoot;
		private MegaObject m_mgobjDataSource;
		private MegaObject m_mgobjReportDataSourceItem;
		private String m_strReportFilterID;
		private String m_strViewId;
		private String m_strInputType;
		
		/**
		 * "UNDEFINED" marks a filter value that was never set. The checks also treat "" as not
		 * set.
		 */
		private String m_strValueInferiorTo = "UNDEFINED";
		private String m_strValueSuperiorTo = "UNDEFINED";
		private String m_strValue = "UNDEFINED";
		private String m_strShowEmptyValues = "Default";

		private MegaObject m_mgobjObject = null;
		private MegaCollection m_mgcolObjects = null;

		private TypeOfItemToolbox m_tTypeOfItemToolbox;
		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *


		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *
		// BLOCK : get and set methods
		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *
		/**
		 * @param m_strFilterScriptExtJS The extJSCode
		 */
		public void setExtJSScript(String m_strFilterScriptExtJS) {
			this.m_strFilterScriptExtJS = m_strFilterScriptExtJS;
		}
		
		/**
		 * @param m_strFilterScriptHTML The HTMLCode
		 */
		public void setHTMLScript(String m_strFilterScriptHTML) {
			this.m_strFilterScriptHTML = m_strFilterScriptHTML;
		}
		
		
		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *
		// BLOCK : Other class methods
		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *
		public String computeBindedContentsAndDataSets() {
			String strContentAndDataSets = "";
			// Without a data source, the result is an empty string.
			if (m_mgobjDataSource != null) {
				// A non-empty result from getBindedContentsAndDataSets is returned as is, and the
				// bindings are not walked again.
				if (getBindedContentsAndDataSets().equals("")) {
					String strSourceDataID = "";
					if (m_mgobjDataSource.exists()) {
						strSourceDataID = m_mgobjDataSource.getProp("~H20000000550[_HexaIdAbs]");
					}
					else {
						// A data source that is not in the repository is written as "VIRTUAL" in
						// place of its ID.
						strSourceDataID = "VIRTUAL";
					}
					// Header is view ID, data source ID and filter ID, each followed by "%%_%%".
					// Each match then appends a triple, for example "D%%_%%X%%_%%B%%_%%".
					strContentAndDataSets = m_strViewId + "%%_%%" + strSourceDataID + "%%_%%" + m_strReportFilterID + "%%_%%";
					String[] strContentAndDataSourceList = m_strContentAndDataSource.split("%%_%%");
					if (m_mgobjReportFilter != null) {
						Iterator iterInputBinding = m_mgobjReportFilter.getCollection("~g8CmFaCEMrJ1[Input of Filter Binding]", new Object[0]).iterator();
						while (iterInputBinding.hasNext()) {
							MegaObject mgobjInputBinding = (MegaObject) iterInputBinding.next();
							Iterator iterBindingOutput = mgobjInputBinding.getCollection("~JgTX9EwDMvGR[Binding Output]", new Object[0]).iterator();
							while (iterBindingOutput.hasNext()) {
								MegaObject mgobjBindingOutput = (MegaObject) iterBindingOutput.next();
								MegaObject mgobjDataSetView = mgobjBindingOutput.getCollection("~LbJXmSx5M1)K[Report DataSet View]", new Object[0]).get(1);
								if (mgobjDataSetView.exists()) {
									boolean bNoMoreIteration = false;
									// m_strContentAndDataSource is read in groups of six fields,
									// with the data set view ID at i and its paired value at i+1.
									// Only the first matching group is appended for each binding
									// output.
									for (int i = 0; i < strContentAndDataSourceList.length && !bNoMoreIteration; i = i + 6) {
										String strOneID = strContentAndDataSourceList[i];
										if (strOneID.equals(mgobjDataSetView.getProp("~H20000000550[_HexaIdAbs]"))) {
											strContentAndDataSets = strContentAndDataSets.concat(strOneID).concat("%%_%%").concat(strContentAndDataSourceList[i +1]).concat("%%_%%").concat(mgobjBindingOutput.getProp("~H20000000550[_HexaIdAbs]")).concat("%%_%%");
											bNoMoreIteration = true;
										}
									}
								}
							}
						}
					}
				} 
				else {
					strContentAndDataSets = getBindedContentsAndDataSets();
				}
			}

			return strContentAndDataSets;
		}

		/**
		 * Returns true when the item must be hidden. For most checks, a bound equal to "UNDEFINED"
		 * or "" is not set. m_mgobjReportDataSourceItem must not be null.
		 */
		public boolean isFilteredForDataSet(MegaObject mgobjOneItem) {
			boolean bIsFilteredForDataSet = false;
			String strValueFound1 = getValue(mgobjOneItem, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
			switch (m_tTypeOfItemToolbox) {
				case ENUM :
					if (!m_strInputType.equals("C")) {
						// m_strValue is a comma-separated list of internal values, and "all"
						// disables the check.
						if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("all")) {
							bIsFilteredForDataSet = true;
							String strValueFound2 = getInternalValueFromValueName(m_mgobjReportDataSourceItem, strValueFound1);
							String [] strValueList = m_strValue.split(",");
							for (String strValue : strValueList) {
								if (strValueFound2.equals(strValue)) {
									bIsFilteredForDataSet = false;
									break;
								}
							}
						}
						// An item with an empty enum value is never hidden by the list check.
						if (strValueFound1.equals("")) {
							bIsFilteredForDataSet = false;
						}
					}
					else {
						// With input type C, matching is case-insensitive text: m_strValue must be
						// contained, the inferior bound is a prefix and the superior bound a
						// suffix.
						if (!bIsFilteredForDataSet && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
							if (!strValueFound1.toLowerCase().contains(m_strValue.toLowerCase())) {
								bIsFilteredForDataSet = true;
							}
						}
						if (!bIsFilteredForDataSet && !m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
							if (!strValueFound1.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase())) {
								bIsFilteredForDataSet = true;
							}
						}
						if (!bIsFilteredForDataSet && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
							if (!strValueFound1.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase())) {
								bIsFilteredForDataSet = true;
							}
						}
					}
					// Runs after the text checks for both input types and can only hide the item.
					// Bounds are strict: with inferior "10", a value of 10 is hidden and 9.5 is
					// kept; with superior "5", a value of 5 is hidden.
					String strValue3 = mgobjOneItem.getProp(m_mgobjReportDataSourceItem.megaField());
					if (NumberUtils.isNumber(strValue3)) {
						try {
							double dValue = Double.parseDouble(strValue3);
							if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
								if (dValue >= Double.parseDouble(m_strValueInferiorTo)) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
								if (dValue <= Double.parseDouble(m_strValueSuperiorTo)) {
									bIsFilteredForDataSet = true;
								}
							}
						} 
						catch (Exception e) {
							// A bound that is not a number leaves the filter as it is
						}
					}
					break;
				case BOOLEAN :
					// An empty boolean is hidden here, but the empty-value policy at the end can
					// keep it.
					if (strValueFound1.equals("")) {
						bIsFilteredForDataSet = true;
					}
					else if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
						// The item value is kept when it occurs anywhere in the text of
						// m_strValue.
						if (!m_strValue.contains(strValueFound1)) {
							bIsFilteredForDataSet = true;
						}
					}
					break;
				case DATE :
					if (!strValueFound1.equals("")) {
						Calendar calendarSelectedValue= getDateFromValueString(m_mgRoot, strValueFound1, "yyyy/mm/dd");
						if (calendarSelectedValue != null) {
							Date dateSelected = calendarSelectedValue.getTime();
							Date dateInferiorTo = null;
							Date dateSuperiorTo = null;
							Calendar calendarExactValue = null;
							if (!m_strValueInferiorTo.equals("UNDEFINED")) {
								Calendar calendarValue = getDateFromValueString(m_mgRoot, m_strValueInferiorTo, "yyyy/mm/dd");
								// A bound that cannot be parsed stays null and is then ignored.
								if (calendarValue != null) {
									dateInferiorTo = calendarValue.getTime();
								}
							}
							if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
								Calendar calendarValue = getDateFromValueString(m_mgRoot, m_strValueSuperiorTo, "yyyy/mm/dd");
								if (calendarValue != null) {
									dateSuperiorTo = calendarValue.getTime();
								}
							}
							if (!m_strValue.equals("UNDEFINED")) {
								calendarExactValue = getDateFromValueString(m_mgRoot, m_strValue, "yyyy/mm/dd");
							}
							if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")){
								// Date bounds are strict, so an item dated on the bound itself is
								// hidden.
								if (dateInferiorTo != null && !dateSelected.before(dateInferiorTo)) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
								if (dateSuperiorTo != null && !dateSelected.after(dateSuperiorTo)) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")){
								if (dateSelected != null && calendarExactValue != null) {
									// Only day, month and year are compared, so the time of day is
									// ignored.
									if (calendarSelectedValue.get(Calendar.DAY_OF_MONTH) != calendarExactValue.get(Calendar.DAY_OF_MONTH)) {
										bIsFilteredForDataSet = true;
									}
									else if (calendarSelectedValue.get(Calendar.MONTH) != calendarExactValue.get(Calendar.MONTH)) {
										bIsFilteredForDataSet = true;
									}
									else if (calendarSelectedValue.get(Calendar.YEAR) != calendarExactValue.get(Calendar.YEAR)) {
										bIsFilteredForDataSet = true;
									}
								}
							}
						}

					}
					else {
						// An item without a date is hidden as soon as any bound or exact value is
						// set.
						if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")
								|| !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")
								|| !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
							bIsFilteredForDataSet = true;
						}
					}
					break;
				case PROPERTY :
				case NUMDISPLAY :
				case NUM :
				case VARCHAR :
				case STRING :
					// STRING and VARCHAR always take the text path, even when their value is
					// numeric.
					if (StudioReportV2Toolbox.isDoubleValue(strValueFound1) && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.STRING) && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR) ) {
						double dValue = Double.parseDouble(strValueFound1);
						if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
							// A bound that is not a number is skipped instead of failing the
							// parse.
							if (StudioReportV2Toolbox.isDoubleValue(m_strValueInferiorTo)) {
								if (dValue >= Double.parseDouble(m_strValueInferiorTo)) {
									bIsFilteredForDataSet = true;
								}
							}
						}
						if (!bIsFilteredForDataSet && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
							if (StudioReportV2Toolbox.isDoubleValue(m_strValueSuperiorTo)) {
								if (dValue <= Double.parseDouble(m_strValueSuperiorTo)) {
									bIsFilteredForDataSet = true;
								}							
							}
						}
						if (!bIsFilteredForDataSet && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
							if (StudioReportV2Toolbox.isDoubleValue(m_strValue)) {
								// The exact value must be equal as a double, so "5" and "5.0"
								// match.
								if (dValue != Double.parseDouble(m_strValue)) {
									bIsFilteredForDataSet = true;
								}							
							}
						}
					}
					else {
						if (!strValueFound1.equals("")) {
							if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR)) {
								// CR and LF are stripped before matching, so a value made only of
								// line breaks counts as empty in the final empty-value check.
								strValueFound1 = strValueFound1.replaceAll("(\\r|\\n)", "");
							}
							if (!bIsFilteredForDataSet && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
								if (!strValueFound1.toLowerCase().contains(m_strValue.toLowerCase())) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
								if (!strValueFound1.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase())) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
								if (!strValueFound1.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase())) {
									bIsFilteredForDataSet = true;
								}
							}
						}
						else {
							// An empty text value is hidden when any filter value is set.
							if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
								bIsFilteredForDataSet = true;
							}
							else if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
								bIsFilteredForDataSet = true;
							}
							else if (!m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
								bIsFilteredForDataSet = true;
							}
						}
					}
					break;
				case COLLECTION :
				case OBJECT :
					// The item value is an ID without the leading "~".
					MegaObject mgObject = m_mgRoot.getObjectFromID("~" + strValueFound1);
					if (mgObject.exists()) {
						if (!m_strInputType.equals("C")) {
							if (m_mgobjObject != null && !m_mgobjObject.sameID(mgObject.getID())) {
								bIsFilteredForDataSet = true;
							}
							if (m_mgcolObjects != null && !m_mgcolObjects.get(mgObject.getID()).exists()) {
								bIsFilteredForDataSet = true;
							}
							// "all" keeps every existing object, whatever the single-object or
							// collection filters say.
							if (m_strValue.equals("all")) {
								bIsFilteredForDataSet = false;
							}
						}
						else {
							// strValueFound1 now holds the short name rather than the ID, so the
							// empty-value check at the end tests the name.
							strValueFound1 = mgObject.getProp("~Z20000000D60[Short Name]");
							if (!bIsFilteredForDataSet && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
								if (!strValueFound1.toLowerCase().contains(m_strValue.toLowerCase())) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
								if (!strValueFound1.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase())) {
									bIsFilteredForDataSet = true;
								}
							}
							if (!bIsFilteredForDataSet && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
								if (!strValueFound1.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase())) {
									bIsFilteredForDataSet = true;
								}
							}
						}
						// Released only when the object exists.
						mgObject.release();
					}
					else {
						// For a missing object, m_strValue alone hides it only with input type C.
						if ((m_strInputType.equals("C") && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) 
								|| (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) 
								|| (!m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals(""))) {
							bIsFilteredForDataSet = true;
						}
					}
					break;
				default :
					break;
			}
			// Runs last and overrides every earlier decision, for input type C and for COLLECTION,
			// ENUM, OBJECT and BOOLEAN items. "All" keeps empty values, "NonEmpty" hides them,
			// "OnlyEmpty" keeps only them, and "Default" or any other text leaves the result as it
			// is.
			if (m_strInputType.equalsIgnoreCase("C") || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN)) {
				if (m_strShowEmptyValues.equalsIgnoreCase("All")) {
					if (strValueFound1.equals("")) {
						bIsFilteredForDataSet = false;
					}
				}
				else if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
					if (strValueFound1.equals("")) {
						bIsFilteredForDataSet = true;
					}
				}
				else if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
					if (!strValueFound1.equals("")) {
						bIsFilteredForDataSet = true;
					}
					else {
						bIsFilteredForDataSet = false;
					}
				}
			}
			return bIsFilteredForDataSet;
		}
		// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ** * * *
	}
}
