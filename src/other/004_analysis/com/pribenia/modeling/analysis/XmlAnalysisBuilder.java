package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects an analysis type, its parameter values and its report generators, and writes them as
 * the XML that XmlAnalysisHandler reads.
 */
public class XmlAnalysisBuilder {
  private String msAnalysisTypeId = "";
  private List<String> mocReportGenerator = new ArrayList<String>();
  private Map<String, List<AnalysisParameter>> parameters = new HashMap<String, List<AnalysisParameter>>();

  /** Returns the XML representation of the object. */
  public String xmlAnalysis() {
    // All parameters are written before all generators. The handler attaches each value to the
    // most recent AnalysisParameter element.
    StringBuffer oResult = new StringBuffer(
        "<Analysis typeId=\"" +
            msAnalysisTypeId +
            "\">" +
            "<AnalysisTitle></AnalysisTitle>");

    // HashMap order is undefined, so parameters may come out in a different order than they were
    // added.
    for (String sParameterId : parameters.keySet()) {
      oResult.append("<AnalysisParameter parameterId=\"" + sParameterId + "\">");
      for (AnalysisParameter oParameter : parameters.get(sParameterId)) {
        oResult.append("<ParameterValue>");

        for (MegaObject oObject : oParameter.getValues())
          oResult.append("<AnalyzedObject objectId=\"" +
                oObject.getProp("~H20000000550[_HexaIdAbs]") + //$NON-NLS-1$
                "\"></AnalyzedObject>");

        // Only simple values are escaped. Ids are written as they are.
        for (AnalysisParameter.AnalysisSimpleTypeValue oValue : oParameter.getSimpleValues())
          oResult.append("<SimpleType " +
                "type=\"" + oValue.getType() + "\" " +
                "value=\"" + escapeXmlAttribute(oValue.getStringValue()) + "\">" +
                "</SimpleType>");
        oResult.append("</ParameterValue>");
      }
      oResult.append("</AnalysisParameter>");
    }

    for (String sGeneratorId : mocReportGenerator) {
      oResult.append("<AnalysisReportGenerator generatorId=\"" + sGeneratorId + "\">");

      oResult.append("</AnalysisReportGenerator>");
    }

    oResult.append("</Analysis>");
    return oResult.toString();
  }

  /** Escapes the characters that are not allowed inside a double quoted XML attribute. */
  private static String escapeXmlAttribute(String sValue) {
    // Null passes through, and the concatenation then writes the text "null".
    if (sValue == null)
      return null;
    // The ampersand must be replaced first so the entities added by later replacements are not
    // escaped again. For example a<"b" becomes a&lt;&quot;b&quot;.
    return sValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }


  /** Adds the objects to analyze for the given parameter.
   * @param paramPropId the id of the parameter
   * @param oValues the collection or object to analyze
   */

  public void addAnalysisParameterValue(Object paramPropId, Object oValues) {
    // Any other id type leaves the key empty, so its values are stored under "".
    String propId = "";

    //Get Id
    if (paramPropId instanceof String)
      propId = (String) paramPropId;
    else if (paramPropId instanceof MegaObject)
      propId = ((MegaObject) paramPropId).getProp("~H20000000550[_HexaIdAbs]");

   List<MegaObject> coValues = new ArrayList<MegaObject>();
    if (oValues instanceof MegaCollection) {

      // Collection items are 1-based.
      for (int i = 1; i <= ((MegaCollection) oValues).count(); i++)
        coValues.add(((MegaCollection) oValues).item(Integer.valueOf(i)));
    } else if (oValues instanceof MegaObject)
      coValues.add((MegaObject) oValues);

    AnalysisParameter oSubParameter = null;
    for (int j = 0; j < coValues.size(); j++) {
      oSubParameter = new AnalysisParameter(coValues.get(j), true);
      // Only parameters that reference at least one object are stored. The else below belongs to
      // the inner if.
      if (oSubParameter.getCount() > 0)
        //if they are some objects referenced
      if (parameters.containsKey(propId))
        parameters.get(propId).add(oSubParameter);
      else {
        List<AnalysisParameter> oSubList = new ArrayList<AnalysisParameter>();
        oSubList.add(oSubParameter);
        parameters.put(propId, oSubList);
      }
    }
  }

  /** Add value of simple type (String, date, number)
   * @param paramPropId the id of the parameter
   * @param sType encoded values for type
   * @param oValue the simple type value
   */
  public void addSimpleTypeAnalysisParameterValue(Object paramPropId, String sType, Object oValue, MegaRoot oRoot) {
    String sPropId = "";

    //Get Id
    if (paramPropId instanceof String)
      sPropId = (String) paramPropId;
    else if (paramPropId instanceof MegaObject)
      sPropId = ((MegaObject) paramPropId).getProp("~H20000000550[_HexaIdAbs]");

    AnalysisParameter.AnalysisSimpleTypeValue oValueToAdd = new AnalysisParameter.AnalysisSimpleTypeValue(oRoot);
    oValueToAdd.setType(sType);
    oValueToAdd.setValue(oValue);
    // A null value is stored as the text "null".
    oValueToAdd.setStringValue(String.valueOf(oValue));

    AnalysisParameter oParameterToAdd = new AnalysisParameter(oValueToAdd);
    // A value whose parameter count is zero is dropped.
    if (oParameterToAdd.getCount() > 0)
    //if they are some objects referenced
    if (parameters.containsKey(sPropId))
      parameters.get(sPropId).add(oParameterToAdd);
    else {
      List<AnalysisParameter> oSubList = new ArrayList<AnalysisParameter>();
      oSubList.add(oParameterToAdd);
      parameters.put(sPropId, oSubList);
    }
  }

  /** Adds report generators given by id, by object or by collection.
   * @param oGenerator the id, object or collection of the report generators
   */

  public void addReportGenerator(Object oGenerator) {
    // Arguments of any other type are ignored.
    if (oGenerator instanceof String)
      mocReportGenerator.add((String) oGenerator);
    else if (oGenerator instanceof MegaObject)
      mocReportGenerator.add(((MegaObject) oGenerator).getProp("~H20000000550[_HexaIdAbs]"));
    else if (oGenerator instanceof MegaCollection) {
      MegaObject oReportGenerator = null;
      for (int i = 1; i <= ((MegaCollection) oGenerator).count(); i++) {
        oReportGenerator = (MegaObject) ((MegaCollection) oGenerator).item(i);
        mocReportGenerator.add(oReportGenerator.getProp("~H20000000550[_HexaIdAbs]"));
      }
    }
  }

  public void setAnalysisType(Object analysisType) {
    // Any other type leaves the previous type id unchanged.
    if (analysisType instanceof String)
      msAnalysisTypeId = (String) analysisType;
    else if (analysisType instanceof MegaObject)
      msAnalysisTypeId = ((MegaObject) analysisType).getProp("~H20000000550[_HexaIdAbs]");
  }
}
