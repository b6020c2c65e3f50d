package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfItem;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.math.NumberUtils;

public class StudioReportV2Data {
	
	static TypeOfItem getDataSetItemType(MegaObject dataSetItem) {
		//1. determine if it is a property or a collection
		TypeOfItem ret = TypeOfItem.PROPERTY;		
		
		//Metaclass data set collection
		MegaObject mco = dataSetItem.getType(null);
		// These checks run in order and return early. A collection or a property type of "2" is
		// classified without reading any format.
		if ( mco.getType("~yklXYXArK5EA[Report DataSet Collection]").exists() ) {
			ret = TypeOfItem.COLLECTION;
			return ret;
		}
		if ( mco.getProp("~arWnMSjzKHWL[Property type]").equals("2") ) {
			ret = TypeOfItem.NUMINT;
			return ret;
		}
		
		String propertyFormat = "";
		String propertyType = "";
		// Meta Attribute
		if (mco.getProp("~arWnMSjzKHWL[Property type]").equals("1")) {
			propertyFormat = mco.getProp("~S10000000n10[MetaAttribute Format]");
			propertyType = mco.getProp("~Q10000000f10[MetaAttribute Type]");	
		}
		else {
			// fetching in Meta Attribute of another class, may not find any
			MegaCollection coll = mco.getCollection("~DesjBwSxK5HG[MetaAttribute]");
			MegaObject attribute = coll.get(1);
			if (attribute.exists()) {
				propertyFormat = attribute.getProp("~S10000000n10[MetaAttribute Format]");
				propertyType = attribute.getProp("~Q10000000f10[MetaAttribute Type]");
			}
			else {
				coll = mco.getCollection("~ntVivNBKLzQG[TaggedValue]");
				attribute = coll.get(1);
				if (attribute.exists()) {
					propertyFormat = attribute.getProp("~S10000000n10[MetaAttribute Format]");
					propertyType = attribute.getProp("~Q10000000f10[MetaAttribute Type]");
				}
			}
		}

		// F and T formats count as computed enums only when the item's own property type is "1".
		if ((propertyFormat.equals("F") || propertyFormat.equals("T")) && mco.getProp("~arWnMSjzKHWL[Property type]").equals("1"))
			ret = TypeOfItem.COMPUTEDENUM;
		else if ((propertyFormat.equals("F") || propertyFormat.equals("T")))
			ret = TypeOfItem.ENUM;
		else if ( propertyFormat.equals("C") ) {
			if (propertyType.equals("C"))
				ret = TypeOfItem.CURRENCYTYPECURRENCY;
			else
				ret = TypeOfItem.CURRENCY;
		}
		else if ( propertyFormat.equals("P") )
			ret = TypeOfItem.PERCENTILE;
		else if (propertyFormat.equals("O")) {
			ret = TypeOfItem.OBJECT;
		}
		// The MetaAttribute type, when it matches, overrides the format.
		if (propertyType.equals("1"))
			ret = TypeOfItem.BOOLEAN;
		else if (propertyType.equals("D") || propertyType.equals("W") || propertyType.equals("U"))
			ret = TypeOfItem.DATE;
		else if (propertyType.equals("A"))
			ret = TypeOfItem.VARCHAR;
		else if ((propertyFormat.equals("S") || propertyFormat.equals(""))
				&& (propertyType.equals("S") || propertyType.equals("L")))
			ret = TypeOfItem.NUMINT;
		else if ((propertyFormat.equals("S") || propertyFormat.equals("")) && propertyType.equals("X"))
			ret = TypeOfItem.STRING;
		return ret;
	}	
	
	public static Item getBooleanItem(boolean booleanValue, String keyID, String booleanTrueIcon, String booleanFalseIcon) {
		Object dataObject = null;
		if(StudioReportV2.putInPresentationTable(keyID)) {
			if(!booleanValue) {
				// The raw 0 or 1 goes into an HTML comment ahead of the icon, so the value stays
				// in the cell's text.
				String html = "<!--0-->";
				html = html + "<img src=\"" +booleanFalseIcon+ "\" width=\"16\" height=\"16\" />&nbsp;";
				dataObject = new Text(html, false);
				((Text)dataObject).isHtml(true);
			}
			else {
				String html = "<!--1-->";
				html = html + "<img src=\"" +booleanTrueIcon+ "\" width=\"16\" height=\"16\" />&nbsp;";
				dataObject = new Text(html, false);
				((Text)dataObject).isHtml(true);
			}
		}
		else {
			String displayValue = "0";
			if(booleanValue) displayValue = "1";
			dataObject = new Text(displayValue, false);
		}
		return (Item) dataObject;
	}
	
	private static Item getDateItem(ArrayList<RowInTable> rowsDetail, final int i, final int offset, final String mockID) {
		Item dateItem = null;
		Object dataObject = null;
		String internalValue = rowsDetail.get(offset).getInternalValues(i);
		// An empty internal value takes this branch, because it could not be parsed as a date.
		if(StudioReportV2.putInPresentationTable(mockID) || internalValue.equals("")) {
			String presentationValue = "<!--" + internalValue + "-->";
			presentationValue = presentationValue + rowsDetail.get(offset).getValues().get(i);
			dataObject = new Text(presentationValue, false);
			((Text)dataObject).isHtml(true);
			return (Item) dataObject;
		}
		else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
			Date d = new Date();		
			try {
				d = sdf.parse(internalValue);
			} 
			catch (ParseException e) {}	
			dataObject = new Value(d);
		}
		dateItem = (Item) dataObject;
		return dateItem;
	}
	
	@SuppressWarnings("unused")
	public static Item getComputedEnumItem(MegaCOMObject mcom, MegaRoot r, String prop, MegaObject option, String category, String display, boolean filledBackgroundColor) {
		Object dataObject = null;
		String computedEnumTemp = (String)prop;
		// prop must split into at least three parts. split drops trailing empty strings, so
		// "X:red:" yields two parts and array[2] throws.
		String[] array = computedEnumTemp.split(":");
		String computedEnum = array[0];
		String computedColor = array[1];
		String computedIcon = array[2];
		String iconImage = "";
		String computedColorStyle = "";
		// The color square is drawn only when no icon was resolved from the icon ID.
		if (computedIcon.length()>0) {
			MegaObject mo = r.getObjectFromID(computedIcon);
			if ( mo.exists()) {
				String path =  AnalysisRenderingToolbox.getObjectIconURL(mo,mcom);
				iconImage = "<img src=\"" + path + "\" width=\"16\" height=\"16\"  />&nbsp;";
			} 
			// The object from getObjectFromID is released whether or not it exists.
			mo.release();
		}
		if(iconImage.length()==0 && computedColor.length()>0)	computedColorStyle = "<div style=\"background-color:" +computedColor+  ";width:16px;height:16px;float:left;\"></div>&nbsp;";	
		// The raw enum value goes into an HTML comment ahead of the rendered content, the same way
		// as the boolean and date items.
		String presentationValue = "<!--" + computedEnum + "-->";
		presentationValue = presentationValue + computedColorStyle;
		presentationValue = presentationValue + iconImage;
		presentationValue = presentationValue + display;
		dataObject = new Text(presentationValue, false);
		((Text)dataObject).isHtml(true);
		return (Item) dataObject;
	}
	
	
	/**
	 * Go through the MetaCollection, and compute the MetaClass ID.
	 */
	public static String getMetaClassIDFromReportDataSetCollection(MegaObject dataSetCollection) {
		String metaClassID = "";
		// importance order
		MegaObject targetElement = null;

		// 1. first : is there something coming from a collection parameter ?
		MegaCollection coll1 = dataSetCollection.getCollection("~Y8J9GoowKrx4[Populating Collection Parameter]");
		// Sources are checked in order: collection parameter, then query, then association end.
		// Only the first element of each collection is read. The result is "" when nothing
		// matches.
		if (coll1.size() > 0) {
			MegaObject sourceElement = coll1.get(1);
			MegaCollection coll2 = sourceElement.getCollection("~KOTxwFGkELDU[Collection Type]");
			targetElement = coll2.get(1);
			if (targetElement.exists()) {
				metaClassID = targetElement.megaUnnamedField();
			}
		} else {
			// 2. second : is there something coming from a Query ?
			MegaCollection coll3 = dataSetCollection.getCollection("~bilXTsArKTmA[Populating Query]");
			if (coll3.size() > 0) {
				MegaObject sourceElement = coll3.get(1);
				MegaCollection coll4 = sourceElement.getCollection("~KOTxwFGkELDU[Collection Type]");
				targetElement = coll4.get(1);
				if (targetElement.exists()) {
					metaClassID = targetElement.megaUnnamedField();
				}
			} else {
				// 3. third : is there something coming from an association ?
				MegaCollection coll5 = dataSetCollection.getCollection("~fjlXcsArK9qA[Populating MetaAssociationEnd]");
				if (coll5.size() > 0) {
					MegaObject metaAssocEnd = coll5.get(1);

					MegaCollection coll6 = metaAssocEnd.getCollection("~j0000000C420[MetaClass]");
					targetElement = coll6.get(1);
					if (targetElement.exists()) {
						metaClassID = targetElement.megaUnnamedField();
					}
				}
				// 4. fourth : a target MetaClass, if any, takes precedence.
				MegaCollection coll7 = dataSetCollection.getCollection("~tllXvtArKrtA[Target MetaClass]");

				if (coll7.size() > 0) {
					metaClassID = coll7.get(1).megaUnnamedField();
				}
			}
		}
		return metaClassID;
	}
	
	public static boolean isDoubleValue(String strVal) {
		String doubleStrVal="";
		doubleStrVal = strVal;
		// A trailing dot is completed so that "12." is accepted, as "12.0". strVal must not be
		// null.
		if (doubleStrVal.endsWith(".")) {
			doubleStrVal = doubleStrVal +"0";
		}
		return NumberUtils.isNumber(doubleStrVal);	
	}
	
	public static String getValue(MegaObject currentObject, String prop, TypeOfItem itemType) {
		String value = "";
		if(itemType.equals(TypeOfItem.COLLECTION) || itemType.equals(TypeOfItem.OBJECT) || itemType.equals(TypeOfItem.PROPERTY)
				|| itemType.equals(TypeOfItem.CURRENCY) || itemType.equals(TypeOfItem.NUMINT) || itemType.equals(TypeOfItem.VARCHAR)) {
			value = currentObject.getProp(prop);
			// Rich text is converted to HTML in the current language, and only for VARCHAR items.
			if (itemType.equals(TypeOfItem.VARCHAR) && value.contains("\\rtf1")) {
				value = currentObject.getRoot().currentEnvironment().toolkit()
						.convertRTFToHTML(currentObject.getRoot().currentEnvironment().getCurrentLanguage(), value);
			}
		}
		else if (itemType.equals(TypeOfItem.PERCENTILE)) {
			value = (String) currentObject.getProp(prop,"display");
			// The percent sign is stripped, so "45%" becomes "45".
			String fmtName = value.replaceAll("%", "");
			value = fmtName;
		}
		else if (itemType.equals(TypeOfItem.CURRENCYTYPECURRENCY)) {
			value = (String) currentObject.getProp(prop,"display");
			// The character class keeps digits, '.', spaces, '(', ')' and '|', and strips
			// everything else. The spaces are then removed, so "1 234.50 €" becomes "1234.50".
			Pattern pat = Pattern.compile("[^(\\d | \\.)]");  
			if(value.length() != 0) {
				Matcher mat = pat.matcher(value); 			        
				value = mat.replaceAll("");
				value = value.replaceAll(" ", "");
			}

		}
		else {
			value = (String) currentObject.getProp(prop,"display");
		}
		return value;
	}
	
	public static String getValue(MegaObject currentObject, MegaObject dataSetItem, TypeOfItem itemType) {
		String value = "";
		if(dataSetItem.exists()) {
			value = getValue(currentObject,dataSetItem.megaField(),itemType);
		}
		return value;
	}
	
	public static MegaObjectProperty getObjectEditionProperty(String propID, String propName, String editable) {
		MegaObjectProperty prop = null;
		switch (editable) {
		case "M":
		// "M" and any unknown code both get the default constructor. A null editable throws.
		default:
			prop = new MegaObjectProperty(propID, propName);
			break;
		case "I":
			prop = new MegaObjectProperty(propID, propName, true, true);
			break;
		case "N":
			prop = new MegaObjectProperty(propID, propName, true, false, null);
			break;
		}
		return prop;
	}
	
	public static double computeValueFromSettings(MegaObject settings, ReportTableView currentTableView, List<MegaObject> currentElements) throws Exception {
		double value = 0 ;
		if(settings!=null) {
			if(settings.getType("~aHXaGCfyhuF0[Query]").exists()){
				//------------------------------------------------------
				//Manage the case of settings coming from a query.
				//------------------------------------------------------
				MegaCollection queryResult = settings.getRoot().getCollection(settings.megaUnnamedField());
				// For a query, the value is the number of objects it returns.
				value = queryResult.size();
			}
			else if(settings.getType("~r8pN07OwLjlA[Report Table Column]").exists()) {
				TableColumn selectedColumn = null;
				//1. Find the relevant column. 				
				String hexaAbsID = settings.getProp("~H20000000550[_HexaIdAbs]");
				List<TableColumn> allColumns = currentTableView.getDisplayedColumns();
				MegaObject ditotDataSetItem = null;
				MegaObject ditotDataSetItemRF = null;
				// The column is matched on its ID against the settings' absolute hex ID. With no
				// match, the value stays 0.
				for(TableColumn col : allColumns) {
					String colID = col.getColumnId();
					if(colID.equals(hexaAbsID)) {
						selectedColumn = col;
						ditotDataSetItem = col.getDataSetItem();
						ditotDataSetItemRF = col.getDataSetItemRef();
						break;
					}
				}
				if(selectedColumn != null && ditotDataSetItem!=null) {
					List<Double> valueList = new ArrayList<Double>();
					List<String> refIDList = new ArrayList<String>();
					for (MegaObject item : currentElements) {
						Double colValue = 0.0;
						String propertyContent = item.getProp(ditotDataSetItem.megaField());
						// Non-numeric property content counts as 0.
						if(StudioReportV2Data.isDoubleValue(propertyContent)) {
							colValue = Double.parseDouble(propertyContent); 
						}
						String refFieldValue = "";
						if(ditotDataSetItemRF!=null && ditotDataSetItemRF.exists()) refFieldValue = item.getProp(ditotDataSetItemRF.megaField());
						// Elements that share a reference field value count once, and the first
						// one seen wins. Elements with an empty reference are always kept.
						if(!refFieldValue.equals("")) {
							if(!refIDList.contains(refFieldValue)) {
								refIDList.add(refFieldValue);
								valueList.add(colValue);
							}
						}
						else valueList.add(colValue);
					}
					if(valueList.size()>0) {
						value = StudioReportV2Data.computeValueForList(valueList,"Max");
					}
				}
				
			}
		}
		return value;
	}
	
	static String getColorZonesForGauge(String colorZones, int goalValue, boolean max) {
		String ret = "";
		if(!colorZones.equals("")) {
			// A string that already holds ':' is taken to be in triple form and only has its
			// spaces removed.
			if(colorZones.contains(":")) {
				//Keep it as it is.
				ret = colorZones;
			}
			else {
				//Conversion of the format !
				String previousValue = "0";
				String[] array = colorZones.split(",");
				boolean add = true;
				// Turns the short form "#color,value,#color,...,#color" into "from:color:to"
				// triples. substring(1) drops the leading '#', and a value that follows a color
				// becomes that zone's upper bound and the next zone's lower bound. For example,
				// "#FF0000,30%,#00FF00" with goalValue 0 and max false gives
				// "0:FF0000:30,30:00FF00:100".
				for(int i = 0; i<array.length; i++) {
					// The value element was already used as the previous zone's upper bound, so it
					// is skipped here and the flag is reset.
					if(!add) {
						add = true;
						continue;
					}
					String currentElement = array[i];
					if(!(i==0)) {
						ret = ret.concat(",");
					}
					if(i<array.length-1) {
						//Find if the next element is a % or a value
						String nextElement = array[i+1];
						if(nextElement.contains("%") || (!nextElement.contains("#"))) {
							nextElement = nextElement.replace("%", "");
							ret = ret.concat(previousValue).concat(":").concat(currentElement.substring(1)).concat(":").concat(nextElement);
							previousValue = nextElement;
							add = false;
						}
					}
					else {
						// The last zone ends at goalValue when that is positive. Otherwise it ends
						// at 100, or at "MAX" when max is set.
						if(goalValue>0){
							ret = ret.concat(previousValue).concat(":").concat(currentElement.substring(1)).concat(":").concat(String.valueOf(goalValue));
						}
						else {
							if(!max)
								ret = ret.concat(previousValue).concat(":").concat(currentElement.substring(1)).concat(":").concat("100");
							else 
								ret = ret.concat(previousValue).concat(":").concat(currentElement.substring(1)).concat(":").concat("MAX");
						}
					}
				}
			}
		}
		
		ret = ret.replace(" ", "");
		return ret;
	}
	
}
