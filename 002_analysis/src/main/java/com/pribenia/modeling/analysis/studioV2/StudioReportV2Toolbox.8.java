package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;
import org.apache.commons.lang.math.NumberUtils;

public class StudioReportV2Toolbox {
	
	//--------------------------------------------------------------------------
	//	Class
	//--------------------------------------------------------------------------
	public static class ReportFilter {
		
		public enum TypeOfItemToolbox {
			COLLECTION, PROPERTY, ENUM, BOOLEAN, DATE, NUM, NUMDISPLAY, VARCHAR, STRING, OBJECT
		};

		private MegaRoot 			m_mgRoot;
		private MegaObject 			m_mgobjReportDataSourceItem;
		private String 				m_strInputType;
		/**
		 * "UNDEFINED" and "" both mean that no filter is set on that field.
		 */
		private String 				m_strValueInferiorTo = "UNDEFINED";
		private String 				m_strValueSuperiorTo = "UNDEFINED";
		private String 				m_strValue = "UNDEFINED";
		private String 				m_strShowEmptyValues = "Default";
		private MegaObject 			m_mgobjObject  	= null;
		private MegaCollection		m_mgcolObjects 	= null;

		private TypeOfItemToolbox   m_tTypeOfItemToolbox;

		// aFilterResults[0] receives whether the target is filtered out
		public void isFilteredForTreeSet(MegaObject mgobjTarget, boolean[] aFilterResults) {
			boolean bSkipTarget = false;

			// For a tree set, the target counts only when its TreeSet Collection property equals
			// the data source item's absolute identifier. Otherwise index 1 is false and index 0
			// stays false.
			if (m_mgobjReportDataSourceItem.getClassObject().sameID("~m9yPO1t7TnuT[TreeSet Collection]")) {
				// forTreeSet
				if (mgobjTarget.getProp("~Zj)04HmCULu1[TreeSet Collection]")
						.equals(m_mgobjReportDataSourceItem.getProp("~310000000D00[_idAbs]"))) {
					aFilterResults[1] = true;

					if (!m_strInputType.equals("C")) {
						Object oTargetID = m_mgRoot.getObjectFromID(mgobjTarget.getProp("~310000000D00[Absolute Identifier]"))
								.getID();
						// launch a second check : are we in the scope selection
						if ((this.m_mgobjObject != null) && (!this.m_mgobjObject.sameID(oTargetID)))
						{
							bSkipTarget = true;
						}

						if (this.m_mgcolObjects != null) {
							MegaObject mgobjValidObject = this.m_mgcolObjects.get(oTargetID);
							// A target absent from m_mgcolObjects is skipped.
							if (!mgobjValidObject.exists())
							{
								bSkipTarget = true;
							}
						}
						// "all" overrides both scope checks above and keeps every target of the
						// tree set.
						if (this.m_strValue.equals("all"))
							bSkipTarget = false;
					} else {
						String sZ20000000D60 = m_mgRoot.getObjectFromID(mgobjTarget.getProp("~310000000D00[Absolute Identifier]")).getProp("~Z20000000D60[Short Name]");
						if (!bSkipTarget && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) {
							// search the value
							if (!sZ20000000D60.toLowerCase().contains(this.m_strValue.toLowerCase())) {
								bSkipTarget = true;
							}
						}
						// in case of letter filter, test
						if (!bSkipTarget && !this.m_strValueInferiorTo.equals("UNDEFINED")
								&& !this.m_strValueInferiorTo.equals("")) {
							if (!sZ20000000D60.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())) {
								bSkipTarget = true;

							}
						}
						// in case of letter filter, test
						if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED")
								&& !this.m_strValueSuperiorTo.equals("")) {
							if (!sZ20000000D60.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())) {
								bSkipTarget = true;

							}
						}
					}

				} else
					aFilterResults[1] = false;
			} else {
				aFilterResults[1] = true;
				aFilterResults[2] = true;
				// Without this property on the target's type, nothing is filtered and index 0
				// stays false.
				if (mgobjTarget.getTypeObject()
						.getCollection("~7fs9P58ig1fC[Properties]").get(m_mgobjReportDataSourceItem.megaField()).exists()) {
					String sValue = this.getValue(mgobjTarget, m_mgobjReportDataSourceItem.megaField(),
							this.m_tTypeOfItemToolbox);
					switch (this.m_tTypeOfItemToolbox) {
					case COLLECTION:
					case OBJECT: {
						// For COLLECTION and OBJECT, getValue returns the internal field value,
						// which is resolved as an identifier once "~" is prefixed.
						MegaObject mgobjObject = m_mgRoot.getObjectFromID("~" + sValue);
						if (mgobjObject.exists()) {
							// launch a second check : are we in the scope selection
							if (!this.m_strInputType.equals("C")) {
								if ((this.m_mgobjObject != null) && (!this.m_mgobjObject.sameID(mgobjObject.getID())))
								{
									bSkipTarget = true;
								}

								if (this.m_mgcolObjects != null) {
									MegaObject mgobjValidObject = this.m_mgcolObjects.get(mgobjObject.getID());
									if (!mgobjValidObject.exists())
									{
										bSkipTarget = true;
									}
								}
								if (this.m_strValue.equals("all"))
									bSkipTarget = false;
							} else {
								sValue = mgobjObject.getProp("~Z20000000D60[Short Name]");
								if (!bSkipTarget && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) {
									// search the value
									if (!sValue.toLowerCase().contains(this.m_strValue.toLowerCase())) {
										bSkipTarget = true;
									}
								}
								// in case of letter filter, test
								if (!bSkipTarget && !this.m_strValueInferiorTo.equals("UNDEFINED")
										&& !this.m_strValueInferiorTo.equals("")) {
									if (!sValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())) {
										bSkipTarget = true;

									}
								}
								// in case of letter filter, test
								if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED")
										&& !this.m_strValueSuperiorTo.equals("")) {
									if (!sValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())) {
										bSkipTarget = true;

									}
								}
							}
							// The resolved object is released on every path through this branch.
							mgobjObject.release();
						} else {
							// no value but filter not empty... -> unselect
							if ((this.m_strInputType.equals("C") && !this.m_strValue.equals("UNDEFINED")
									&& !this.m_strValue.equals("")) || !this.m_strValueInferiorTo.equals("UNDEFINED")
									&& !this.m_strValueInferiorTo.equals("")
									|| !this.m_strValueSuperiorTo.equals("UNDEFINED")
											&& !this.m_strValueSuperiorTo.equals("")) {
								bSkipTarget = true;
							}
						}
						break;
					}
					case ENUM: {
						if (!this.m_strInputType.equals("C")) {
							if (!this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("all")) {
								bSkipTarget = true;
								// explode the selected values
								String sInternalValue = getInternalValueFromValueName(m_mgobjReportDataSourceItem, sValue);
								// m_strValue holds a comma-separated list of internal values. The
								// display value is mapped back through
								// getInternalValueFromValueName before the comparison.
								String[] aValues = this.m_strValue.split(",");
								for (String oneValue : aValues) {
									// keep the target when it matches one selected value
									if (sInternalValue.equals(oneValue)) {
										bSkipTarget = false; 
										break;
									}
								}
							}
							// An empty enum value is always kept in selection mode, whatever
							// values are selected.
							if (sValue.equals("")) 
							{
								bSkipTarget = false;
							}
						} else {
							if (!bSkipTarget && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) {
								// search the value
								if (!sValue.toLowerCase().contains(this.m_strValue.toLowerCase())) {
									bSkipTarget = true;
								}
							}
							// in case of letter filter, test
							if (!bSkipTarget && !this.m_strValueInferiorTo.equals("UNDEFINED")
									&& !this.m_strValueInferiorTo.equals("")) {
								if (!sValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())) {
									bSkipTarget = true;

								}
							}
							// in case of letter filter, test
							if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED")
									&& !this.m_strValueSuperiorTo.equals("")) {
								if (!sValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())) {
									bSkipTarget = true;

								}
							}
						}

						// we also check range selection
						String sPropInternalValue = mgobjTarget.getProp(m_mgobjReportDataSourceItem.megaField());
						// This range check runs in both input modes and after the text tests, so
						// an inferior bound set as a text prefix is also read as a number here. A
						// bound that does not parse throws, and the catch leaves the current
						// decision unchanged, with any later bound untested.
						if (NumberUtils.isNumber(sPropInternalValue)) {
							try {
								double dPropInternalValue = Double.parseDouble(sPropInternalValue);
								if (!this.m_strValueInferiorTo.equals("UNDEFINED")
										&& !this.m_strValueInferiorTo.equals("")) {
									// Bounds are exclusive: the value must be below the inferior
									// bound and above the superior one. With inferior 10 and
									// superior 2, only values from just above 2 to just below 10
									// are kept.
									if (dPropInternalValue >= Double.parseDouble(this.m_strValueInferiorTo)) {
										bSkipTarget = true;
									}
								}
								// in case of numeric filter, test
								if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED")
										&& !this.m_strValueSuperiorTo.equals("")) {
									if (dPropInternalValue <= Double.parseDouble(this.m_strValueSuperiorTo)) {
										bSkipTarget = true;
									}
								}
							} catch (Exception e) {

							}
						}
						break;
					}
					case BOOLEAN: 
					{
						// An empty boolean is always skipped here; only the empty-value setting
						// below can restore it.
						if(sValue.equals(""))
						{
							bSkipTarget = true;
						}
						else
						{
							// filter only when a choice is given
							if (!this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) 
							{
								// search the value
								if (!m_strValue.contains(sValue)) {
									bSkipTarget = true;
								}
							}
						}
						break;
					}
					// Numeric and text values
					case PROPERTY:
					case NUM:
					case VARCHAR:
					case STRING:
					case NUMDISPLAY:
					{
						// STRING and VARCHAR are always matched as text, even when their content
						// is numeric. Bounds and exact values that fail isDoubleValue are ignored.
						if (isDoubleValue(sValue)
								&& !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.STRING)
								&& !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR))
						{
							double dValue = Double.parseDouble(sValue);

							// in case of a particular value filter, test
							if (!this.m_strValueInferiorTo.equals("UNDEFINED") && !this.m_strValueInferiorTo.equals(""))
							{
								if (isDoubleValue(this.m_strValueInferiorTo)) 
								{									
									if (dValue >= Double.parseDouble(this.m_strValueInferiorTo)) 
									{
										bSkipTarget = true;
									}
								}
							}

							// in case of a particular value filter, test
							if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED"))
							{
								if (!this.m_strValueSuperiorTo.equals("")) 
								{
									if (isDoubleValue(this.m_strValueSuperiorTo)) 
									{										
										if (dValue <= Double.parseDouble(this.m_strValueSuperiorTo)) 
										{
											bSkipTarget = true;
										}
									}
								}
							}

							// in case of an exact value filter, make sure the numeric value is equal
							if (!bSkipTarget && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) 
							{
								if (isDoubleValue(this.m_strValue)) 
								{
									// The exact match compares doubles, so "5" and "5.0" select
									// the same targets.
									if (dValue != Double.parseDouble(this.m_strValue)) 
									{
										bSkipTarget = true;
									}
								}
							}
						} 
						else 
						{
							if (!sValue.equals("")) 
							{
								if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR))
								{
									// Line breaks are stripped first, so "ab\r\ncd" becomes "abcd"
									// and a search for "bc" matches across the break.
									sValue = sValue.replaceAll("(\\r|\\n)", "");
								}
								if (!bSkipTarget && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) 
								{
									// search the value
									if (!sValue.toLowerCase().contains(this.m_strValue.toLowerCase())) 
									{
										bSkipTarget = true;
									}
								}
								// in case of letter filter, test
								if (!bSkipTarget && !this.m_strValueInferiorTo.equals("UNDEFINED")
										&& !this.m_strValueInferiorTo.equals("")) 
								{
									// In text mode the inferior value acts as a case-insensitive
									// prefix and the superior value as a suffix.
									if (!sValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())) 
									{
										bSkipTarget = true;

									}
								}
								// in case of letter filter, test
								if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED")
										&& !this.m_strValueSuperiorTo.equals("")) 
								{
									if (!sValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())) 
									{
										bSkipTarget = true;
									}
								}
							} 
							else 
							{
								// An empty value is skipped as soon as any of the three filters is
								// active.
								if ((!this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) || !this.m_strValueInferiorTo.equals("UNDEFINED")
										&& !this.m_strValueInferiorTo.equals("") || !this.m_strValueSuperiorTo.equals("UNDEFINED")
										&& !this.m_strValueSuperiorTo.equals("")) 
								{
									bSkipTarget = true;
								}
							}
						}
						break;
					}
					case DATE: {

						// Get the TRUE values for these dates and format them in yyyy/mm/dd
						// Values are always send in yyyy/mm/dd by inputs to be sure to get the same
						// format
						// proceed only when a real value is in there
						if (!sValue.equals("")) {
							// Dates are read as yyyy/mm/dd, both for the stored value and for the
							// filter bounds. A bound that does not parse gives null and is then
							// ignored.
							Calendar cRealDate = getDateFromValueString(this.m_mgRoot, sValue, "yyyy/mm/dd");
							if (cRealDate != null) {
								Date dTrueValue = cRealDate.getTime();

								Date dTrueInferiorTo = null;
								Date dTrueSuperiorTo = null;
								Date dTrueExactValue = null;
								Calendar cInferiorTo = null;
								Calendar cSuperiorTo = null;
								Calendar cExactValue = null;
								
								// Get date intervals
								if (!m_strValueInferiorTo.equals("UNDEFINED")) {
									cInferiorTo = getDateFromValueString(this.m_mgRoot, this.m_strValueInferiorTo,
											"yyyy/mm/dd");
									if (cInferiorTo != null) {
										dTrueInferiorTo = cInferiorTo.getTime();
									}
								}
								if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
									cSuperiorTo = getDateFromValueString(this.m_mgRoot, this.m_strValueSuperiorTo,
											"yyyy/mm/dd");
									if (cSuperiorTo != null) {
										dTrueSuperiorTo = cSuperiorTo.getTime();
									}
								}
								
								// Get exact value
								if (!m_strValue.equals("UNDEFINED")) {
									cExactValue = getDateFromValueString(this.m_mgRoot, this.m_strValue, "yyyy/mm/dd");
								}
								
								// Test date intervals
								if (!m_strValueInferiorTo.equals("UNDEFINED") && !this.m_strValueInferiorTo.equals("")) {
									// Make sure current date is before
									if ((dTrueInferiorTo != null) && (!dTrueValue.before(dTrueInferiorTo))) {
										bSkipTarget = true;
									}
								}

								if (!bSkipTarget && !this.m_strValueSuperiorTo.equals("UNDEFINED")
										&& !this.m_strValueSuperiorTo.equals("")) {
									// Make sure current date is after
									if ((dTrueSuperiorTo != null) && (!dTrueValue.after(dTrueSuperiorTo))) {
										bSkipTarget = true;
									}
								}
								
								// For exact value test, compare day, month and year only
								if (!bSkipTarget && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) {
									// Each Calendar keeps the time of day from
									// Calendar.getInstance(), so the exact test compares only day,
									// month and year. Each break leaves the switch, and the
									// empty-value block below still runs.
									if ((dTrueValue != null) && (cExactValue != null)) {
										if (cRealDate.get(Calendar.DAY_OF_MONTH) != cExactValue
												.get(Calendar.DAY_OF_MONTH)) {
											bSkipTarget = true;
											break;
										}
										if (cRealDate.get(Calendar.MONTH) != cExactValue.get(Calendar.MONTH)) {
											bSkipTarget = true;
											break;
										}
										if (cRealDate.get(Calendar.YEAR) != cExactValue.get(Calendar.YEAR)) {
											bSkipTarget = true;
											break;
										}
									}
								}
							}
						} 
						else {
							// no value but filter not empty... -> unselect
							if ((!this.m_strValueInferiorTo.equals("UNDEFINED") && !this.m_strValueInferiorTo.equals("")) || !this.m_strValueSuperiorTo.equals("UNDEFINED")
									&& !this.m_strValueSuperiorTo.equals("") || !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) 
							{
								bSkipTarget = true;
							}
						}
						break;
					}
					default:
						break;
					}

					// finally we apply to all case the test of empty values in case of the filter
					// applies on the values only
					if (this.m_strInputType.equalsIgnoreCase("C") || this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)
							|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)
							|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)
							|| this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))
					// currently, only empty value management is implemented only for
					// COLLECTIONS,...
					{
						// This runs after the switch and overrides its outcome: "All" keeps empty
						// values, "NonEmpty" drops them, "OnlyEmpty" keeps only them, and
						// "Default" leaves the decision as it was.
						if (this.m_strShowEmptyValues.equalsIgnoreCase("All")) {
							if (sValue.equals("")) {
								bSkipTarget = false;
							}
						} else if (this.m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
							if (sValue.equals("")) {
								bSkipTarget = true;
							}
						} else if (this.m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
							if (!sValue.equals("")) {
								bSkipTarget = true;
							} else {
								bSkipTarget = false;
							}
						}
					}
				}
			}
			aFilterResults[0] = bSkipTarget;
	}
	
	/**
	 * COLLECTION, OBJECT, PROPERTY, NUM and DATE return the internal value. Every other type
	 * returns the display string.
	 */
	private String getValue(final MegaObject objDataSourceItem, final String strMegaField, TypeOfItemToolbox tTypeOfItemToolbox) 
	{

		String strReturnedValue = "";
		// COLLECTION, PROPERTY, ENUM, BOOLEAN, DATE, NUM, VARCHAR,STRING, OBJECT
		// means we need to get the internal field value
		if (tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)
				|| tTypeOfItemToolbox.equals(TypeOfItemToolbox.PROPERTY) || tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM)
				|| tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
			strReturnedValue = objDataSourceItem.getProp(strMegaField);
		} 
		else if (tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY)) {
			strReturnedValue = (String) objDataSourceItem.getProp(strMegaField, "display");
			Pattern pattern = Pattern.compile("[^(\\d | \\.)]");

			if (strReturnedValue.length() != 0) {
				// Every character that is not a digit, space, '.', '(', ')' or '|' is removed,
				// then spaces go, so "1 234.5 kg" becomes "1234.5".
				strReturnedValue = pattern.matcher(strReturnedValue).replaceAll("").replaceAll(" ", "");
			}

		}// means we need to get the display string
		else {
			strReturnedValue = (String) objDataSourceItem.getProp(strMegaField, "display");
		}

		return strReturnedValue;
	}

		
	private Calendar getDateFromValueString(final MegaRoot mgRoot, final String strDateValue, final String strTargetedFormat)
	{
		Calendar cReturnedDate = null;

		// initialize the value
		String strDateFormat = ""; // Mo/Da/An
		// An empty format falls back to the locale "windate" string, lower-cased so it can match
		// the patterns below.
		if (strTargetedFormat.equals("")) {
			strDateFormat = (String) (mgRoot.currentEnvironment().toolkit().invokeFunction("getlocalestring",
					new Object[] { "windate" }));
			strDateFormat = strDateFormat.toLowerCase();
		} else {
			strDateFormat = strTargetedFormat;
		}

		String strDateToTest = strDateValue;
		// Only the first 10 characters are used, which drops any time part after the date.
		if (strDateValue.length() > 10) {
			strDateToTest = strDateValue.substring(0, 10);
		}
		String[] aDateValues = strDateToTest.split("/");

		// Exactly three slash-separated parts are required, otherwise null is returned. A
		// non-numeric part makes Integer.parseInt throw to the caller. An unknown format returns
		// today's date unchanged.
		if (aDateValues.length == 3) {
			cReturnedDate = Calendar.getInstance();
			if (strDateFormat.equals("m/d/yyyy")) {
				cReturnedDate.set(Calendar.DATE, Integer.parseInt(aDateValues[1]));
				// Calendar months are zero-based, so a month part of 3 is stored as 2.
				cReturnedDate.set(Calendar.MONTH, Integer.parseInt(aDateValues[0]) - 1);
				cReturnedDate.set(Calendar.YEAR, Integer.parseInt(aDateValues[2]));
			} else if (strDateFormat.equals("mm/dd/yyyy")) {
				cReturnedDate.set(Calendar.DATE, Integer.parseInt(aDateValues[1]));
				cReturnedDate.set(Calendar.MONTH, Integer.parseInt(aDateValues[0]) - 1);
				cReturnedDate.set(Calendar.YEAR, Integer.parseInt(aDateValues[2]));
			} else if (strDateFormat.equals("d/m/yyyy")) {
				cReturnedDate.set(Calendar.DATE, Integer.parseInt(aDateValues[0]));
				cReturnedDate.set(Calendar.MONTH, Integer.parseInt(aDateValues[1]) - 1);
				cReturnedDate.set(Calendar.YEAR, Integer.parseInt(aDateValues[2]));
			} else if (strDateFormat.equals("dd/mm/yyyy")) {
				cReturnedDate.set(Calendar.DATE, Integer.parseInt(aDateValues[0]));
				cReturnedDate.set(Calendar.MONTH, Integer.parseInt(aDateValues[1]) - 1);
				cReturnedDate.set(Calendar.YEAR, Integer.parseInt(aDateValues[2]));
			} else if (strDateFormat.equals("yyyy/mm/dd")) {
				cReturnedDate.set(Calendar.DATE, Integer.parseInt(aDateValues[2]));
				cReturnedDate.set(Calendar.MONTH, Integer.parseInt(aDateValues[1]) - 1);
				cReturnedDate.set(Calendar.YEAR, Integer.parseInt(aDateValues[0]));
			} else if (strDateFormat.equals("yyyy/m/d")) {
				cReturnedDate.set(Calendar.DATE, Integer.parseInt(aDateValues[2]));
				cReturnedDate.set(Calendar.MONTH, Integer.parseInt(aDateValues[1]) - 1);
				cReturnedDate.set(Calendar.YEAR, Integer.parseInt(aDateValues[0]));
			}
		}

		return cReturnedDate;
	}	
		
	/**
	 * strFormatLanguage is a SimpleDateFormat pattern. An unparsable date gives an empty string.
	 */
	private String getDateInFormat(final MegaRoot mgRoot, final String strDateValue, final String strTargetedFormat, final String strFormatLanguage)
	{
		String strReturnedDate = "";
		Calendar cRealDateValue = getDateFromValueString(mgRoot,strDateValue,strTargetedFormat);

		if (cRealDateValue != null) 
		{
			Date dTrueValue = cRealDateValue.getTime();
			SimpleDateFormat dfThatDate = new SimpleDateFormat(strFormatLanguage);
			strReturnedDate = dfThatDate.format(dTrueValue);
		}
		return strReturnedDate;
	}
	}
}
