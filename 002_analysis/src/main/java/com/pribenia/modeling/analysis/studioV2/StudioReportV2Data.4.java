package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.util.MegaCurrencyToolkit;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class only groups the nested report matrix types.
 */
public class StudioReportV2Data {

  /**
  * The {@code ReportMatrixRowOrColumn} class is used to represent a row or a column in attributs matrix reports .
  *
  */ 
  public static class ReportMatrixRowOrColumn {
    /**
    * ID of the current ReportMatrixRowOrColumn that can be either ID of the row or the 
    * column.
    */
    private String m_strRowOrColumnId = "";
    /**
    * Name of the current ReportMatrixRowOrColumn element.
    */
    private String m_strName = "";
    /**
    * Sort order of the current ReportMatrixRowOrColumn elements.
    */
    private String m_strSort;
    /**
    * Report Data Source Element object of the current ReportMatrixRowOrColumn elements.
    */
    private MegaObject m_mgobjReportDataSourceElement;
    /**
    * Map of objects for each row or column of the current ReportMatrixRowsOrColumns element.
    */
    private Map<String, ArrayList<MegaObject>> m_mAbstractObjects = new HashMap<String, ArrayList<MegaObject>>();
    /**
    * Map of internal values for each row or column of the current ReportMatrixRowsOrColumns element.
    */
    private Map<String, String> m_mInternalValues = new HashMap<String, String>();
    /**
    * Map of values for each key of the current ReportMatrixRowOrColumns element.
    */
    private Map<String, Object> m_lAllValuesForStyle = new HashMap<String, Object>();
    /**
    * List of sorted keys for the current ReportMatrixRowsOrColumns element.
    */
    private List<String> m_lSortedKeys = null;
    /**
    * Boolean defining if all values must be displayed for the current ReportMatrixRowsOrColumns element.
    */
    private boolean m_bShowAllValues;
    /**
    * Boolean defining if the title must be displayed for the current ReportMatrixRowsOrColumns element.
    */
    private boolean m_bShowTitle = true;
    /**
    * Object edition mode, defaulted to "M".
    */
    private String m_strObjectEditionMode = "M";
    /**
    * List of styles on rule element for the current ReportMatrixRowOrColumn element.
    */
    private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
    /**
    * Type of Item of the current ReportMatrixRowOrColumn element.
    */
    private StudioReportV2.TypeOfItem m_tTypeOfItem;
    
    /**
     * These two lists are read as parallel lists: the ref at index i names the value at index i.
     */
    private List<Object> m_lObjects = null;
    private List<Object> m_lRefs = null;
   
    /**
    * Constructor that takes a report matrix for rows or columns as an argument.
    *
    * @param mgobjReportRowOrColumn the report matrix for rows or columns
    * @param tTypeOfCondition the type of condition used for the styles on condition
    * @throws Exception if the Report Matrix Row or Column has no Report DataSource Element
    */ 
    public ReportMatrixRowOrColumn(MegaObject mgobjReportRowOrColumn, StudioReportV2.TypeOfCondition tTypeOfCondition) throws Exception {
      this.m_strRowOrColumnId = mgobjReportRowOrColumn.getProp("~H20000000550[_HexaIdAbs]");
      this.m_strName = mgobjReportRowOrColumn.getProp("~hXFYOdOKsC00[_GUIName]");
      this.m_strSort = mgobjReportRowOrColumn.getProp("~vUB92Xf5MvWY[Report Column Sort]");
      try {
        // The element is taken at index 1 of the collection and replaced by its type. Any failure
        // of this lookup is reported to the error manager and then rethrown as a plain Exception,
        // so the constructor never returns without a data source element.
        this.m_mgobjReportDataSourceElement = ((MegaObject) mgobjReportRowOrColumn.getCollection("~WJR8HPpEMfRE[Report Data Source Element]", new Object[0]).get(1)).getType(null);
      } catch (Exception e) {
        MegaException throwexc = new MegaException("Report Matrix Row or Column '"+mgobjReportRowOrColumn.megaField()+"' has no Report DataSource Element.", MegaException.Mode.APPLICATIF);
        // The stack trace is copied so the reported exception points at the original failure
        // rather than at this handler.
        throwexc.setStackTrace(e.getStackTrace());
        MegaErrorManager.getErrorManager(mgobjReportRowOrColumn.getRoot()).exceptionReport(throwexc);
        throw new Exception("Report Matrix Row or Column '"+mgobjReportRowOrColumn.megaField()+"' has no Report DataSource Element.");
      }
      // Only the exact string "1" turns on show-all-values, and any other property value means
      // false.
      this.m_bShowAllValues = mgobjReportRowOrColumn.getProp("~lmXLG(NPM1)0[Report show all values]").equals("1");
      // This replaces the "M" default with the stored edition mode. The XML constructors keep "M".
      this.m_strObjectEditionMode = mgobjReportRowOrColumn.getProp("~AUWkOMmpMPQO[]");
      this.m_tTypeOfItem = StudioReportV2Data.getDataSetItemType(this.m_mgobjReportDataSourceElement);
      // Style conditions are created in Order and then Short Name order, so the list keeps that
      // order. The XML constructors leave the list empty.
      for (MegaObject mgobjUseStyleOnCondition : mgobjReportRowOrColumn.getCollection("~PCIhkqhWMnYM[Use Style on Condition]",
                                                                                      new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"})) {
        StudioReportV2Style.ReportStyleCondition reportStyleCondition = new StudioReportV2Style.ReportStyleCondition(mgobjUseStyleOnCondition, mgobjReportRowOrColumn, tTypeOfCondition);
        this.m_lReportStyleConditions.add(reportStyleCondition);
      }
    }

    /**
    * Constructor that takes the contents of a ReportMatrixColumnsXML object as an argument.
    *
    * @param reportMatrixColumn the report matrix column XML file
    */
    public ReportMatrixRowOrColumn(StudioReportV2XML.ReportMatrixColumnsXML reportMatrixColumn) {
      this.m_strRowOrColumnId = reportMatrixColumn.m_strMatrixColumnId;
      this.m_strName = reportMatrixColumn.m_strMatrixColumnName;
      this.m_strSort = reportMatrixColumn.m_strReportColumnSort;
      this.m_mgobjReportDataSourceElement = reportMatrixColumn.m_mgobjReportDataSetItem;
      this.m_bShowAllValues = reportMatrixColumn.m_strShowAllValues.equals("1");
      // Only the XML constructors read the show-title flag. The MegaObject constructor leaves it
      // true.
      this.m_bShowTitle = reportMatrixColumn.m_sShowTitle.equals("1");
      this.m_tTypeOfItem = StudioReportV2Data.getDataSetItemType(this.m_mgobjReportDataSourceElement);
    }
    
    /**
    * Constructor that takes the contents of a ReportMatrixRowsXML object as an argument.
    *
    * @param reportMatrixRow the report matrix row XML file
    */
    public ReportMatrixRowOrColumn(StudioReportV2XML.ReportMatrixRowsXML reportMatrixRow) {
      this.m_strRowOrColumnId = reportMatrixRow.m_strMatrixRowId;
      this.m_strName = reportMatrixRow.m_strMatrixRowName;
      this.m_strSort = reportMatrixRow.m_strReportColumnSort;
      this.m_mgobjReportDataSourceElement = reportMatrixRow.m_mgobjReportDataSetItem;
      this.m_bShowAllValues = reportMatrixRow.m_strShowAllValues.equals("1");
      this.m_bShowTitle = reportMatrixRow.m_sShowTitle.equals("1");
      this.m_tTypeOfItem = StudioReportV2Data.getDataSetItemType(this.m_mgobjReportDataSourceElement);
    }

    /**
    * Add a value to the current ReportMatrixRowsOrColumns element.
    *
    * @param strKey one row or column of the current ReportMatrixRowsOrColumns element
    * @param mgobj the value to add to the current ReportMatrixRowsOrColumns element
    */
    public void addRowOrColObject(String strKey, MegaObject mgobj) {
      // A null object maps the key to an empty list. If the key already exists, this put replaces
      // its list and drops the objects already added.
      if (mgobj == null) {
        this.m_mAbstractObjects.put(strKey, new ArrayList<MegaObject>());
      } else if (this.m_mAbstractObjects.containsKey(strKey) == false) {
        ArrayList<MegaObject> lObject = new ArrayList<MegaObject>();
        lObject.add(mgobj);
        this.m_mAbstractObjects.put(strKey, lObject);
      } else {
        this.m_mAbstractObjects.get(strKey).add(mgobj);
      }
    }

    /**
    * Add a value to the current ReportMatrixRowsOrColumns elements.
    *
    * @param strKey one row or column of the current ReportMatrixRowsOrColumns elements
    * @param strValue the value to add to the current ReportMatrixRowsOrColumns element
    */
    public void addInternalValue(String strKey, String strValue) {
      // The first value stored for a key wins, and later values for the same key are ignored.
      if (this.m_mInternalValues.containsKey(strKey) == false) {
        this.m_mInternalValues.put(strKey, strValue);
      }
    }

    /**
    * Getter for the objects of each key of the current ReportMatrixRowsOrColumns Element.
    *
    * @return the map of objects by key of the current ReportMatrixRowsOrColumns Element
    */
    public Map<String, ArrayList<MegaObject>> getRowOrColObject() {
      // This returns the live map, not a copy, so changes made by the caller alter this element's
      // keys.
      return this.m_mAbstractObjects;
    }

    /**
    * Getter for the list of ordered keys for the current ReportMatrixRowsOrColumns element.
    *
    * @return the list of ordered keys for the current ReportMatrixRowsOrColumns element
    */
    public List<String> getSortedKey() {
      // The sorted keys and the display items are built once and cached. Keys added through
      // addRowOrColObject after the first call are not included.
      if (this.m_lSortedKeys == null) {
        this.m_lSortedKeys = new ArrayList<String>(this.m_mAbstractObjects.keySet());
        // These item types are ordered by StringComparator, which is configured with the
        // repository root, the item type and the direction.
        if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COLLECTION) || 
            this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.STRING) ||
            this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.VARCHAR) ||
            this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.PROPERTY) ||
            this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT)) {
          // m_strSort must not be null, because a switch on a null String throws
          // NullPointerException.
          switch (this.m_strSort) {
            // Because default shares the block of "A", any unrecognised sort code sorts ascending.
            default:
            case "A": {
              StringComparator comp = new StringComparator();
              comp.setTypeOfItem(this.m_mgobjReportDataSourceElement.getRoot(), this.m_tTypeOfItem, StudioReportV2.TypeOfCompare.ASCENDING);              
              Collections.sort(this.m_lSortedKeys, comp);
              break;
            }
            case "D": {
              StringComparator comp = new StringComparator();
              comp.setTypeOfItem(this.m_mgobjReportDataSourceElement.getRoot(), this.m_tTypeOfItem, StudioReportV2.TypeOfCompare.DESCENDING);
              Collections.sort(this.m_lSortedKeys, comp);
            }
          }
        } else if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM) || this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
          // Enum values sort numerically only when every stored internal value parses as a double.
          // A single non-numeric value sends all keys through the string comparator instead. An
          // empty internal-value map counts as all-numeric.
          boolean areValuesDouble = true;
          for (Map.Entry<String, String> mapentry : this.m_mInternalValues.entrySet()) {
            if (StudioReportV2Data.isDoubleValue(mapentry.getValue()) == false) {
              areValuesDouble = false;
              break;
            }
          }
          if (areValuesDouble == false) {
            switch (this.m_strSort) {
              default:
              case "A": {
                StringComparator comp = new StringComparator();
                comp.setTypeOfItem(this.m_mgobjReportDataSourceElement.getRoot(), this.m_tTypeOfItem, StudioReportV2.TypeOfCompare.ASCENDING);
                Collections.sort(this.m_lSortedKeys, comp);                          
              }
              break;
            case "D": {
              StringComparator comp = new StringComparator();
              comp.setTypeOfItem(this.m_mgobjReportDataSourceElement.getRoot(), this.m_tTypeOfItem, StudioReportV2.TypeOfCompare.DESCENDING);
              Collections.sort(this.m_lSortedKeys, comp); 
            }
            }
          } else {
            // This is a bubble sort that repeats passes until one pass makes no swap. For internal
            // values 3, 1, 2 ascending, the first pass gives 1, 3, 2 and then 1, 2, 3, and the
            // second pass ends the loop. Equal values are never swapped, so they keep the key
            // set's iteration order.
            boolean finished_algorithm = false;
            int nNbOfKeys = this.m_lSortedKeys.size();
            while (finished_algorithm == false) {
              finished_algorithm = true;
              for (int nKeyIndex = 0; nKeyIndex < nNbOfKeys - 1; nKeyIndex++) {
                // In the numeric branch every key needs an internal value. For a key without one,
                // Double.valueOf receives null and throws NullPointerException.
                String strFirstKeyValue = this.m_mInternalValues.get(this.m_lSortedKeys.get(nKeyIndex));
                String strSecondKeyValue = this.m_mInternalValues.get(this.m_lSortedKeys.get(nKeyIndex + 1));
                boolean needToSwap = false;
                /*The sort order decides whether two keys need to be swaped or not*/
                Double firstKeyNb = Double.valueOf(strFirstKeyValue);
                Double secondKeyNb = Double.valueOf(strSecondKeyValue);
                // Only "D", "A" and "" are handled here. Any other sort code never swaps, so the
                // keys stay in key-set order, unlike the comparator path, which treats unknown
                // codes as ascending.
                switch (this.m_strSort) {
                  case "D": {
                    if (secondKeyNb > firstKeyNb) {
                      needToSwap = true;
                    }
                    break;
                  }
                  case "A":
                  case "": {
                    if (firstKeyNb > secondKeyNb) {
                      needToSwap = true;
                    }
                    break;
                  }
                }
                //if the element is unsorted
                if (needToSwap == true) {
                  //Swapping values
                  String strSwapKey = this.m_lSortedKeys.set(nKeyIndex, this.m_lSortedKeys.get(nKeyIndex + 1));
                  this.m_lSortedKeys.set(nKeyIndex + 1, strSwapKey);
                  //The algorithm is not finished
                  finished_algorithm = false;
                }
              }
            }
          }
        } else if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.DATE)) {
          // In SimpleDateFormat, hh is the 1 to 12 hour field, and this pattern has no AM/PM
          // marker.
          String patternString = "yyyy/MM/dd hh:mm:ss";
          SimpleDateFormat format = new SimpleDateFormat(patternString);
          Date firstDate;
          Date secondDate;
          boolean finished_algorithm = false;
          int nNbOfKeys = this.m_lSortedKeys.size();
          while (finished_algorithm == false) {
            finished_algorithm = true;
            for (int nKeyIndex = 0; nKeyIndex < nNbOfKeys - 1; nKeyIndex++) {
              String strFirstKeyValue = this.m_mInternalValues.get(this.m_lSortedKeys.get(nKeyIndex));
              String strSecondKeyValue = this.m_mInternalValues.get(this.m_lSortedKeys.get(nKeyIndex + 1));
              boolean needToSwap = false;
              // A value that fails to parse keeps the current time, so it sorts as "now". A null
              // value is not a ParseException: format.parse throws NullPointerException and
              // escapes this method.
              firstDate = new Date();
              try {
                firstDate = format.parse(strFirstKeyValue);
              } catch (ParseException ex) {
              }
              secondDate = new Date();
              try {
                secondDate = format.parse(strSecondKeyValue);
              } catch (ParseException ex) {
              }
              /*The sort order decides whether two dates need to be swaped or not*/
              switch (this.m_strSort) {
                case "D": {
                  if (secondDate.after(firstDate)) {
                    needToSwap = true;
                  }
                  break;
                }
                //By default, dates are sorted in ascending order
                case "A": 
                case "": {
                  if (firstDate.after(secondDate)) {
                    needToSwap = true;
                    break;
                  }
                }
              }
              //if the element is unsorted
              if (needToSwap == true) {
                //Swapping keys
                String strSwapKey = this.m_lSortedKeys.set(nKeyIndex, this.m_lSortedKeys.get(nKeyIndex + 1));
                this.m_lSortedKeys.set(nKeyIndex + 1, strSwapKey);
                //The algorithm is not finished
                finished_algorithm = false;
              }
            }
          }
        } else {
          // For other item types the keys themselves are compared, and only when both neighbours
          // parse as doubles. Non-numeric keys therefore act as fixed barriers. With ascending
          // order, "3", "x", "1", "2" becomes "3", "x", "1", "2", because only the "1", "2" run
          // can be reordered.
          boolean finished_algorithm = false;
          int nNbOfKeys = this.m_lSortedKeys.size();
          while (finished_algorithm == false) {
            finished_algorithm = true;
            for (int nKeyIndex = 0;  nKeyIndex < nNbOfKeys - 1; nKeyIndex++) {
              String strFirstKeyValue = this.m_lSortedKeys.get(nKeyIndex);
              String strSecondKeyValue = this.m_lSortedKeys.get(nKeyIndex + 1);
              boolean needToSwap = false;
              //We verify if both String can be cast as a Double
              if (StudioReportV2Data.isDoubleValue(strFirstKeyValue) == true && StudioReportV2Data.isDoubleValue(strSecondKeyValue) == true) {
                Double firstKeyNb = Double.valueOf(strFirstKeyValue);
                Double secondKeyNb = Double.valueOf(strSecondKeyValue);
                /*The sort order decides whether two keys need to be swaped or not*/
                switch (this.m_strSort) {
                  case "D": {
                    if (secondKeyNb > firstKeyNb) {
                      needToSwap = true;
                    }
                    break;
                  }
                  case "A": 
                  case "": {
                    if (firstKeyNb > secondKeyNb) {
                      needToSwap = true;
                    }
                    break;
                  }
                }
                if (needToSwap == true) {
                  //Swapping values
                  String strSwapKey = this.m_lSortedKeys.set(nKeyIndex, this.m_lSortedKeys.get(nKeyIndex + 1));
                  this.m_lSortedKeys.set(nKeyIndex + 1, strSwapKey);
                  finished_algorithm = false; //The algorithm is not finished
                }
              }
            }
          }
        }
        // For collection and object items each key is an identifier without its leading "~". The
        // "~" is added here to build an object edition property shown by short name. All other
        // types display the key as plain text.
        if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COLLECTION) == true || 
            this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT) == true) {
          for (String strKey : this.m_lSortedKeys) {
            MegaObjectProperty opObjProp = StudioReportV2Data.getObjectEditionProperty("~"+strKey, "~Z20000000D60[Short Name]", this.m_strObjectEditionMode);
            this.m_lAllValuesForStyle.put(strKey, opObjProp);
          }
        } else {
          for (String strKey : this.m_lSortedKeys) {
            Text t = new Text(strKey, false);
            this.m_lAllValuesForStyle.put(strKey, t);
          }
        }
      }
      return this.m_lSortedKeys;
    }

    /**
    * Getter for the Item of an index of the current ReportMatrixRowsOrColumns element.
    *
    * @param strKey one key of the current ReportMatrixRowsOrColumns element
    * @return the Item of the key in argument
    */
    public Item getValueForKey(String strKey) {
      // This returns null for an unknown key and for every key until getSortedKey has filled the
      // map.
      return (Item) this.m_lAllValuesForStyle.get(strKey);
    }
    
    public void setValues(List<Object> lObjects) {
      this.m_lObjects = lObjects;
    }
    
    public void setRefs(List<Object> lRefs) {
      this.m_lRefs = lRefs;
    }
    
    public List<Object> getValues() {
      return this.m_lObjects;
    }
    
    public List<Object> getRefs() {
      return this.m_lRefs;
    }
    
    /**
     * Percentile keys get a "%" suffix, so "12.5" shows as "12.5%". Currency keys must parse as a
     * double or Double.parseDouble throws NumberFormatException. Each call builds a new item and
     * stores nothing.
     */
    public Item createNewValueForKey(String strKey) {
      Item b = null;
      if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COLLECTION) == true || 
          this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT) == true) {
        b = StudioReportV2Data.getObjectEditionProperty("~"+strKey, "~Z20000000D60[Short Name]", this.m_strObjectEditionMode); 
      } else {
        boolean bIsCurrency = this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.CURRENCY) ||  this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY);
        if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.PERCENTILE) == true) {
          b = new Text(strKey+"%", false);
        } else if (bIsCurrency == true){
          MegaCurrencyToolkit megaCurrencyToolkit = new MegaCurrencyToolkit(this.m_mgobjReportDataSourceElement.getRoot().currentEnvironment().toolkit());
          b = new Text(megaCurrencyToolkit.format(Double.parseDouble(strKey)), false);
        } else {
          b = new Text(strKey, false);
        }
      }
      return b;
    }
    
    /**
     * This looks the key up in the refs list and takes the value at the same index, so refs and
     * values are treated as parallel lists. It returns null when no refs were set or when the key
     * is absent or past the end of the values list. If refs are set, values must be set too,
     * otherwise size() throws.
     */
    public Item getNewValueForKey(String strKey) {
      Item avi = null;
      if (this.m_lRefs != null) {
        int idx = this.m_lRefs.indexOf(strKey);
        int size = this.m_lObjects.size();
        if (idx > -1 && idx < size) {
          Item aviTMP = ((Item)this.m_lObjects.get(idx));
          if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COLLECTION) == true || 
              this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT) == true) {
            avi = StudioReportV2Data.getObjectEditionProperty("~"+strKey, "~Z20000000D60[Short Name]", this.m_strObjectEditionMode); 
          } else {
            boolean bIsCurrency = this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.CURRENCY) ||  this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY);
            if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.PERCENTILE) == true) {
              avi = new Text(strKey+"%", false);
            } else if (bIsCurrency == true){
              MegaCurrencyToolkit megaCurrencyToolkit = new MegaCurrencyToolkit(this.m_mgobjReportDataSourceElement.getRoot().currentEnvironment().toolkit());
              avi = new Text(megaCurrencyToolkit.format(Double.parseDouble(strKey)), false);
            } else {
              avi = new Text(strKey, false);
            }
          }
          // The new item gets its renderer parameters from the positional value, while its text is
          // rebuilt from the key as in createNewValueForKey.
          avi.getItemRenderer().copyParameters(aviTMP.getItemRenderer());
        }
      }
      return avi;
    }

    /**
    * Getter for the ID of the current ReportMatrixRowsOrColumns element.
    *
    * @return the ID of the current ReportMatrixRowsOrColumns element
    */
    public String getID() {
      return this.m_strRowOrColumnId;
    }

    /**
    * Getter for the boolean defining if the title must be displayed for the current ReportMatrixRowsOrColumns element.
    *
    * @return the boolean defining if the title must be displayed for the current ReportMatrixRowsOrColumns element
    */
    public boolean getShowTitle() {
      return this.m_bShowTitle;
    }

    /**
    * Getter for the name of the current ReportMatrixRowsOrColumns element
    *
    * @return the name of the current ReportMatrixRowsOrColumns element
    */
    public String getName() {
      return this.m_strName;
    }

    /**
    * Getter for the sort order (Ascending or Descending) of the current ReportMatrixRowsOrColumns element
    *
    * @return the sort order of the current ReportMatrixRowsOrColumns element
    */
    public String getSort() {
      return this.m_strSort;
    }

    /**
    * Getter for the Report Data Source Element object of the current ReportMatrixRowsOrColumns element
    *
    * @return the Report Data Source Element object of the current ReportMatrixRowsOrColumns element
    */
    public MegaObject getReportDataSourceElement() {
      return this.m_mgobjReportDataSourceElement;
    }

    /**
    * Getter for the boolean used to know if all values must be displayed for the current ReportMatrixRowsOrColumns element
    *
    * @return the boolean used to know if all values must be displayed for the current ReportMatrixRowsOrColumns element
    */
    public boolean getShowAllValues() {
      return this.m_bShowAllValues;
    }

    /**
    * Getter for the Type of Item of the current ReportMatrixRowsOrColumns element
    *
    * @return the Type of Item of the current ReportMatrixRowsOrColumns element
    */
    public StudioReportV2.TypeOfItem getTypeOfItem() {
      return this.m_tTypeOfItem;
    }
    
    /**
    * Getter for the object edition mode of the current ReportMatrixRowsOrColumns element
    *
    * @return the object edition mode of the current ReportMatrixRowsOrColumns element
    */
    public String getObjectEditionMode() {
      return this.m_strObjectEditionMode;
    }

    /**
    * Getter for the list of styles of the current ReportMatrixRowsOrColumns element
    *
    * @return the list of styles of the current ReportMatrixRowsOrColumns element
    */
    public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions() {
      return this.m_lReportStyleConditions;
    }
  }
}
