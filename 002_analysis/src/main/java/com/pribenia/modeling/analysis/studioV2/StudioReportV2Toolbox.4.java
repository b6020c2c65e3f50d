package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StudioReportV2Toolbox {

  /**
   * One report filter. Visibility is "RW", "RO" or "H". The bound and value fields hold the
   * literal "UNDEFINED" when unset.
   */
  static public class ReportFilter {
    /**
     * The item type picks which controls getFilterHTML builds. COLLECTION and OBJECT fill a list
     * from objects, ENUM fills it from attribute values, and BOOLEAN uses fixed options.
     */
    public enum TypeOfItemToolbox {
      COLLECTION, //Object collection
      PROPERTY, //All types of properties
      ENUM, //Enum type
      BOOLEAN, //Boolean type
      DATE, //Date type
      NUM, //Numeric type
      NUMDISPLAY, //Numeric type for display
      VARCHAR, //VARCHAR type
      STRING, //String type
      OBJECT //Object type
    }

    private String m_strContentAndDataSource = "";
    private String m_strFilterScriptHTML = "";
    private MegaRoot m_mgRoot;
    private MegaObject m_mgobjDataSource;
    private MegaObject m_mgobjReportDataSourceItem;
    private String m_strReportFilterID;
    private String m_strInputType;
    private String m_strVisibility = "RW";
    /**
     * Every check compares against this literal, so an empty string counts as a set value.
     */
    private String m_strValueInferiorTo = "UNDEFINED";
    private String m_strValueSuperiorTo = "UNDEFINED";
    private String m_strValue = "UNDEFINED";
    /**
     * This field is compared ignoring case against "Default", "All", "NonEmpty" and "OnlyEmpty".
     */
    private String m_strShowEmptyValues = "Default";
    private MegaObject m_mgobjObject = null;
    private MegaCollection m_mgcolObjects = null;
    private MegaCollection m_mgcolCandidateObjects = null;
    private TypeOfItemToolbox m_tTypeOfItemToolbox;

    /**
     * Builds the HTML of the filter controls.
     * @param listSelectedObjects objects whose values fill the list, or null to query the data set
     * @return the filter HTML
     */
    public String getFilterHTML(List<MegaObject> listSelectedObjects) {
      // A non-empty stored HTML is returned as is, and listSelectedObjects is ignored.
      if (!m_strFilterScriptHTML.equals("")) {
      //To avoid re-compute the filter if exists
      return m_strFilterScriptHTML;
    }

   String strFilterHTML = "";
   String visibilityRO = "";

   // A missing data source or hidden visibility ("H") returns an empty string. So does an input
   // type other than "C", "S" or "M".
   if (m_mgobjDataSource != null && !m_strVisibility.equals("H")) {

      //Process Visibility property
      if (m_strVisibility.equals("RO")) {
        // Read-only puts "disabled" on text inputs, while select options get disabled="disabled"
        // one by one.
        visibilityRO = "disabled";
      } else {
        visibilityRO = "";
      }

      //For the function studioreport_ComputeFilter
      boolean bFollowRefresh = true;
      // bFollowRefresh is the first argument of every JavaScript handler call built below.
      if (isNonImmediateRefresh()) {
      bFollowRefresh = false;
      }

      String strDefaultValue = m_mgRoot.currentEnvironment().resources().name("~BNmMTKMyMXdA[Display values defined by filter]", "GuiShortName");
      String strAllValue = m_mgRoot.currentEnvironment().resources().name("~8KmMuKMyMffA[Add empty values]", "GuiShortName");
      String strNonEmptyValue = m_mgRoot.currentEnvironment().resources().name("~)KmM9LMyM1iA[Display only non empty values]", "GuiShortName");
      String strOnlyEmptyValue = m_mgRoot.currentEnvironment().resources().name("~xsWh(4B)NP7I[Display only empty values]", "GuiShortName");

      String strContainsValue = m_mgRoot.currentEnvironment().resources().name("~5NmMzOMyM1rA[Contains]", "GuiShortName");
      String strBeginsWithValue = m_mgRoot.currentEnvironment().resources().name("~gcuIssK)MPc6[Begins with]", "GuiShortName");
      String strEndsWithValue = m_mgRoot.currentEnvironment().resources().name("~sauIgtK)Mvh6[Ends with]", "GuiShortName");
      String strInferiorToValue = m_mgRoot.currentEnvironment().resources().name("~zNmMOMMyMvoA[Less than]", "GuiShortName");
      String strSuperiorToValue = m_mgRoot.currentEnvironment().resources().name("~oMmMtLMyMHmA[Greater than]", "GuiShortName");
      String strEqualToValue = m_mgRoot.currentEnvironment().resources().name("~8MmMmLMyM9kA[Equal to]", "GuiShortName");
      String strBeforeValue = m_mgRoot.currentEnvironment().resources().name("~FqtpA2TcNjc3[Before]", "GuiShortName");
      String strAfterValue = m_mgRoot.currentEnvironment().resources().name("~crtps2TcNPf3[After]", "GuiShortName");
      String strTheValue = m_mgRoot.currentEnvironment().resources().name("~Mstpz2TcNzh3[The]", "GuiShortName");
      String strTrueValue = m_mgRoot.currentEnvironment().resources().name("~jKmMcYMyMjKB[True]", "GuiShortName");
      String strFalseValue = m_mgRoot.currentEnvironment().resources().name("~LLmMiYMyMrMB[False]", "GuiShortName");
      String strNoValueSelected = m_mgRoot.currentEnvironment().resources().name("~0tbEZi3INPY1[No value selected]", "GuiShortName");

      // The list of bound contents and data sets is computed once here and shared by every handler
      // below.
      String strContentSourceList = computeBindedContentsAndDataSets();
      // This prefix starts every handler call in the generated HTML. For example, an immediate
      // refresh with list "A" and content "B" gives true,'A','B'.
      String strParam = bFollowRefresh + ",'" + strContentSourceList + "','" + m_strContentAndDataSource + "'";

      // In "C" mode, three text inputs share the same name. Each one is tied to its own handler.
      // The InferiorTo, SuperiorTo and Value fields are reused as the two bounds and the equal
      // value, with the labels changing by type.
      if (m_strInputType.equals("C")) {
      //Enable Text field
      strFilterHTML += "<table>";
      // Numeric types get less than, greater than and equal to. DATE gets before, after and the.
      // Every other type gets begins with, ends with and contains.
      if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY)) {
        //Inferior to
         strFilterHTML += "<tr><td>" + strInferiorToValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValueInferiorTo.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(m_strValueInferiorTo) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_InferiorTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";

         //Superior to
         strFilterHTML += "<tr><td>" + strSuperiorToValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(m_strValueSuperiorTo) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_SuperiorTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";

         //Equal to
         strFilterHTML += "<tr><td>" + strEqualToValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValue.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(m_strValue) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_EqualTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";
       } else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
         //Before
         strFilterHTML += "<tr><td>" + strBeforeValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValueInferiorTo.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(getDateInFormat(m_mgRoot, m_strValueInferiorTo, "yyyy/mm/dd", "yyyy/MM/dd")) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_InferiorTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";

         //After
         strFilterHTML += "<tr><td>" + strAfterValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(getDateInFormat(m_mgRoot, m_strValueSuperiorTo, "yyyy/mm/dd", "yyyy/MM/dd")) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_SuperiorTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";

         //The
         strFilterHTML += "<tr><td>" + strTheValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValue.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(getDateInFormat(m_mgRoot, m_strValue, "yyyy/mm/dd", "yyyy/MM/dd")) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_EqualTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";
       } else {
         //Begins with
         strFilterHTML += "<tr><td>" + strBeginsWithValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValueInferiorTo.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(m_strValueInferiorTo) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_InferiorTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";

         //Ends with
         strFilterHTML += "<tr><td>" + strEndsWithValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(m_strValueSuperiorTo) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_SuperiorTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";

         //Contains
         strFilterHTML += "<tr><td>" + strContainsValue + "</td><td>";
         strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
         if (!m_strValue.equals("UNDEFINED")) {
         strFilterHTML += "value=\"" + encodeHtml(m_strValue) + "\" ";
        }
         strFilterHTML += "onchange=\"studioreport_ComputeFilter_EqualTo(" + strParam + ",this.value)\"" + " ";
         strFilterHTML += visibilityRO + ">";
         strFilterHTML += "</td></tr>";
       }

       //Select to display or no empty values
       strFilterHTML += "<tr>";
       strFilterHTML += "<td>";
       strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";
       strFilterHTML += "onchange=\"studioreport_ComputeFilter_EmptyValues(" + strParam + ",this)\"" + " ";
       strFilterHTML += ">";

       strFilterHTML += "<option value=\"Default\" ";
       // In read-only mode each option is disabled, so the list stays visible but cannot change.
       if (m_strVisibility.equals("RO")) {
         strFilterHTML += "disabled=\"disabled\" ";
       }
       if (m_strShowEmptyValues.equalsIgnoreCase("Default")) {
         strFilterHTML += "selected ";
       }
       strFilterHTML += ">";
       strFilterHTML += strDefaultValue;
       strFilterHTML += "</option>";

       strFilterHTML += "<option value=\"All\" ";
       if (m_strVisibility.equals("RO")) {
         strFilterHTML += "disabled=\"disabled\" ";
       }
       if (m_strShowEmptyValues.equalsIgnoreCase("All")) {
         strFilterHTML += "selected ";
       }
       strFilterHTML += ">";
       strFilterHTML += strAllValue;
       strFilterHTML += "</option>";

       strFilterHTML += "<option value=\"NonEmpty\" ";
       if (m_strVisibility.equals("RO")) {
         strFilterHTML += "disabled=\"disabled\" ";
       }
       if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
         strFilterHTML += "selected ";
       }
       strFilterHTML += ">";
       strFilterHTML += strNonEmptyValue;
       strFilterHTML += "</option>";

       strFilterHTML += "<option value=\"OnlyEmpty\" ";
       if (m_strVisibility.equals("RO")) {
         strFilterHTML += "disabled=\"disabled\" ";
       }
       if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
         strFilterHTML += "selected ";
       }
       strFilterHTML += ">";
       strFilterHTML += strOnlyEmptyValue;
       strFilterHTML += "</option>";

       strFilterHTML += "</select>";
       strFilterHTML += "</td><td></td>";
       strFilterHTML += "</tr>";
       strFilterHTML += "</table>";

      } else if ((m_strInputType.equals("S") && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))
        || (m_strInputType.equals("M") && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))) {
      //Enable combobox with standard display "Display values define by the filter"
      strFilterHTML += "<table>";
      strFilterHTML += "<tr>";
      strFilterHTML += "<td>";
      strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";

      // The map is keyed by display name and holds the megaField as value. Two objects with the
      // same name keep only the last one put.
      HashMap<String, String> hmOfCollectionFilter = new HashMap<String, String>();
      if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
      // Options come from the candidate collection when it is set, else from the Report DataSet.
      // If neither applies, the map stays empty and only "No value selected" is listed.
      if (m_mgcolCandidateObjects != null) {
      //Fill from the collection of candidate objects
      for (Iterator iterator = m_mgcolCandidateObjects.iterator(); iterator.hasNext();) {
      MegaObject mgobjCandidate = (MegaObject) iterator.next();
      hmOfCollectionFilter.put(mgobjCandidate.getProp("~hXFYOdOKsC00[_GUIName]"), mgobjCandidate.megaField());
      }
      } else if (m_mgobjDataSource.getType("~)ilXTIGrKPiB[Report DataSet]").exists()) {
      // A null list scans the whole data set query. A non-null list limits the options to the
      // given objects.
      if (listSelectedObjects == null) {
       for (Iterator iterator = m_mgobjDataSource.getCollection("~HAEykNlBUvjS[DataSubSetCreateNoSortQuery]").iterator(); iterator.hasNext();) {
       MegaObject megaobject = (MegaObject) iterator.next();
       String strValue = getValue(megaobject, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
       if (!strValue.equals("")) {
       // A non-empty value becomes an id by prefixing "~". Ids already in the map are skipped
       // before any lookup.
       String strMegaField = "~" + strValue;
       if (!hmOfCollectionFilter.containsValue(strMegaField)) {
       MegaObject megaObj = m_mgRoot.getObjectFromID(strMegaField);
       if (megaObj.exists()) {
       hmOfCollectionFilter.put(megaObj.getProp("~Z20000000D60[Short Name]"), strMegaField);
      }
       // Each looked-up object is released whether it exists or not.
       megaObj.release();
      }
      }
      }
      } else {
      for (MegaObject ologicobject : listSelectedObjects) {
      String strValue = getValue(ologicobject, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
      if (!strValue.equals("")) {
      String strMegaField = "~" + strValue;
      if (!hmOfCollectionFilter.containsValue(strMegaField)) {
      MegaObject megaObj = m_mgRoot.getObjectFromID(strMegaField);
      if (megaObj.exists()) {
      hmOfCollectionFilter.put(megaObj.getProp("~Z20000000D60[Short Name]"), strMegaField);
      }
      megaObj.release();
      }
      }
      }
      }
      }
      if (m_strInputType.equals("M")) {
      strFilterHTML += "onchange=\"studioreport_ComputeFilter_Collection(" + strParam + ",this)\"" + " ";
      } else {
      strFilterHTML += "onchange=\"studioreport_ComputeFilter_Object(" + strParam + ",this)\"" + " ";
      }

      if (m_strInputType.equals("M")) {
      strFilterHTML += "multiple=\"multiple\"" + " ";
      //Set height by this way
      strFilterHTML += "SIZE=" + (hmOfCollectionFilter.size() + 1);
      }
      strFilterHTML += ">";
      // Options appear in the natural String order of their display names, which is
      // case-sensitive.
      ArrayList<String> alSortedValues = new ArrayList<String>(hmOfCollectionFilter.keySet());
      Collections.sort(alSortedValues);

      // "No value selected" starts selected only when there is no current collection (M) or object
      // (S).
      if (m_strInputType.equals("M")) {
      if (m_mgcolObjects != null) {
      strFilterHTML += "<option value=\"\">" + strNoValueSelected + "</option>";
      } else {
      strFilterHTML += "<option value=\"\" selected>" + strNoValueSelected + "</option>";
      }
      } else if (m_strInputType.equals("S")) {
      if (m_mgobjObject != null) {
      strFilterHTML += "<option value=\"\">" + strNoValueSelected + "</option>";
      } else {
      strFilterHTML += "<option value=\"\" selected>" + strNoValueSelected + "</option>";
      }
      }

      for (String strValue : alSortedValues) {
      strFilterHTML += "<option value=\"" + encodeHtml(hmOfCollectionFilter.get(strValue)) + "\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      if (m_strInputType.equals("M")) {
      // In multiple mode, "all" marks every option selected, whatever the collection holds.
      if ((m_mgcolObjects != null && m_mgcolObjects.get(hmOfCollectionFilter.get(strValue)).exists()) || m_strValue.equals("all")) {
      strFilterHTML += "selected ";
      }
      } else if (m_strInputType.equals("S")) {
      if (m_mgobjObject != null && m_mgobjObject.sameID(hmOfCollectionFilter.get(strValue))) {
      strFilterHTML += "selected ";
      }
      }
      strFilterHTML += ">";
      strFilterHTML += encodeHtml(strValue);
      strFilterHTML += "</option>";
      }
      } else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
      strFilterHTML += "onchange=\"studioreport_ComputeFilter_Enum(" + strParam + ",this)\"" + " ";
      ArrayList<String> alSortedValues = new ArrayList<String>();

      //Values of the MetaAttribute, or else its literal values
      MegaObject mgobjMetaAttribute = m_mgobjReportDataSourceItem.getCollection("~DesjBwSxK5HG[MetaAttribute]").get(1);
      if (mgobjMetaAttribute.exists()) {
      for (Iterator iterator = mgobjMetaAttribute.getCollection("~(0000000C830[MetaAttributeValue]").iterator(); iterator.hasNext();) {
      MegaObject mgobjAttributeValue = (MegaObject) iterator.next();
      hmOfCollectionFilter.put(m_mgRoot.currentEnvironment().resources().name(mgobjAttributeValue, "ShortName"),
        mgobjAttributeValue.getProp("~L20000000L50[Internal Value]"));
      }
      } else {
      for (Iterator iterator = m_mgobjReportDataSourceItem.getCollection("~LOTx87GkEjmT[Property Literal Value]").iterator(); iterator.hasNext();) {
      MegaObject mgobjLiteralValue = (MegaObject) iterator.next();
      // For literal values, both the name and the internal value are read from the type of each
      // literal value.
      MegaObject mgobjLiteralType = mgobjLiteralValue.getType(null);
      hmOfCollectionFilter.put(m_mgRoot.currentEnvironment().resources().name(mgobjLiteralType, "ShortName"),
        mgobjLiteralType.getProp("~L20000000L50[Internal Value]"));
      }
      }

      //Sort by number when all internal values are numbers, else by name
      boolean bNumericValues = true;
      for (Map.Entry<String, String> entry : hmOfCollectionFilter.entrySet()) {
      if (!StudioReportV2Data.isDoubleValue(entry.getValue())) {
      bNumericValues = false;
      break;
      }
      }
      if (!bNumericValues) {
      alSortedValues = new ArrayList<String>(hmOfCollectionFilter.keySet());
      Collections.sort(alSortedValues);
      } else {
      alSortedValues = new ArrayList<String>(hmOfCollectionFilter.keySet());
      boolean bSorted = false;
      int iSize = alSortedValues.size();
      while (!bSorted) {
      bSorted = true;
      for (int i = 0; i < iSize - 1; i++) {
      // This parse relies on the isDoubleValue check above having passed for every value in the
      // map.
      Double dValue = Double.valueOf(hmOfCollectionFilter.get(alSortedValues.get(i)));
      Double dNextValue = Double.valueOf(hmOfCollectionFilter.get(alSortedValues.get(i + 1)));
      if (dValue > dNextValue) {
      // List.set returns the element it replaces, so this one line swaps two neighbours. Passes
      // repeat until a full pass makes no swap.
      alSortedValues.set(i + 1, alSortedValues.set(i, alSortedValues.get(i + 1)));
      bSorted = false;
      }
      }
      }
      }

      if (m_strInputType.equals("M")) {
      strFilterHTML += "multiple=\"multiple\"" + " ";
      //Set height by this way
      strFilterHTML += "SIZE=" + (hmOfCollectionFilter.size() + 1);
      }
      strFilterHTML += ">";
      if (!m_strValue.equals("")) {
      strFilterHTML += "<option value=\"\">" + strNoValueSelected + "</option>";
      } else {
      strFilterHTML += "<option value=\"\" selected>" + strNoValueSelected + "</option>";
      }

      for (String strValue : alSortedValues) {
      strFilterHTML += "<option value=\"" + encodeHtml(hmOfCollectionFilter.get(strValue)) + "\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      // The check is a substring test on m_strValue, so one combined value can select several
      // options. For example, "1,3" selects the options with internal values "1" and "3". In
      // multiple mode, "all" selects every option.
      if ((!m_strValue.equals("UNDEFINED") && m_strValue.contains(hmOfCollectionFilter.get(strValue)))
        || (m_strValue.equals("all") && m_strInputType.equals("M"))) {
      strFilterHTML += "selected ";
      }
      strFilterHTML += ">";
      strFilterHTML += encodeHtml(strValue);
      strFilterHTML += "</option>";
      }
      }
      strFilterHTML += "</select>";
      strFilterHTML += "</td><td></td>";
      strFilterHTML += "</tr>";

      //Select to display or no empty values
      strFilterHTML += "<tr>";
      strFilterHTML += "<td>";
      strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";
      strFilterHTML += "onchange=\"studioreport_ComputeFilter_EmptyValues(" + strParam + ",this)\"" + " ";
      strFilterHTML += ">";

      strFilterHTML += "<option value=\"Default\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      if (m_strShowEmptyValues.equalsIgnoreCase("Default")) {
      strFilterHTML += "selected ";
      }
      strFilterHTML += ">";
      strFilterHTML += strDefaultValue;
      strFilterHTML += "</option>";

      strFilterHTML += "<option value=\"NonEmpty\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
      strFilterHTML += "selected ";
      }
      strFilterHTML += ">";
      strFilterHTML += strNonEmptyValue;
      strFilterHTML += "</option>";

      strFilterHTML += "<option value=\"OnlyEmpty\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
      strFilterHTML += "selected ";
      }
      strFilterHTML += ">";
      strFilterHTML += strOnlyEmptyValue;
      strFilterHTML += "</option>";

      strFilterHTML += "</select>";
      strFilterHTML += "</td><td></td>";
      strFilterHTML += "</tr>";
      strFilterHTML += "</table>";

      } else if ((m_strInputType.equals("S") && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))
        || (m_strInputType.equals("M") && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))) {
      //Enable combobox with standard display "Display values define by the filter"
      strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";
      strFilterHTML += "onchange=\"studioreport_ComputeFilter_Enum(" + strParam + ",this)\"" + " ";

      if (m_strInputType.equals("M")) {
      strFilterHTML += "multiple=\"multiple\"" + " ";
      //Set height by this way
      strFilterHTML += "SIZE=3";
      }

      strFilterHTML += ">";
      // "No value selected" is always marked selected here, even when another option is selected
      // too.
      strFilterHTML += "<option value=\"\" selected>" + strNoValueSelected + "</option>";
      strFilterHTML += "<option value=\"0\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      // Because this is a contains test, a value holding both "0" and "1" selects both options.
      if (!m_strValue.equals("UNDEFINED") && m_strValue.contains("0")) {
      strFilterHTML += "selected ";
      }
      strFilterHTML += ">";
      strFilterHTML += strTrueValue;
      strFilterHTML += "</option>";

      strFilterHTML += "<option value=\"1\" ";
      if (m_strVisibility.equals("RO")) {
      strFilterHTML += "disabled=\"disabled\" ";
      }
      if (!m_strValue.equals("UNDEFINED") && m_strValue.contains("1")) {
      strFilterHTML += "selected ";
      }
      strFilterHTML += ">";
      strFilterHTML += strFalseValue;
      strFilterHTML += "</option>";
      strFilterHTML += "</select>";
     }
    }
      return strFilterHTML;
    }

    /**
     * Escapes the five characters that matter in element text and in quoted attributes. For
     * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null comes back as null, which string
     * concatenation writes as "null".
     */
    private static String encodeHtml(String strText) {
      if (strText == null) {
        return null;
      }
      StringBuilder sbEncoded = new StringBuilder(strText.length());
      for (char c : strText.toCharArray()) {
        switch (c) {
          case '&': sbEncoded.append("&amp;"); break;
          case '<': sbEncoded.append("&lt;"); break;
          case '>': sbEncoded.append("&gt;"); break;
          case '"': sbEncoded.append("&quot;"); break;
          case '\'': sbEncoded.append("&#39;"); break;
          default: sbEncoded.append(c);
        }
      }
      return sbEncoded.toString();
    }
  }

}
