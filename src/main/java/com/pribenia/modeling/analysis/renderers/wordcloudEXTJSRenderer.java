/*
 * Renders a one-dimension dataset view as a word cloud. Each item of the dimension becomes a word
 * with an integer importance and an optional drill-down script, and the view's renderer parameters
 * set size, font range, zoom and colours. Everything is gathered into one JSON object of chart
 * parameters. That object is written into the shared StringBuffer between the show/hide start and
 * end markup, as an empty div with a generated id, an optional script that builds the ExtJS chart
 * and a hidden div holding the same JSON.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPalette;
import com.pribenia.toolkit.json.CommonJson;

import java.util.Iterator;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class wordcloudEXTJSRenderer implements ViewRenderer
{

  /**
   * Returns false without writing when the item is not a View or its dataset does not have exactly
   * one dimension; otherwise it writes to oHTMLWriterObject, cast to StringBuffer throughout, and
   * returns true.
   */
  @Override
  public boolean Generate(Object oHTMLWriterObject, ReportContent rc, Item i, MegaCOMObject f, Object oContext,
      MegaRoot rootAdmin)
  {
    if (!(i instanceof View))
      return false;

    Dataset d = rc.getDataset(((View) i).getDatasetId());
    if (d.getDimensionCount() != 1)
      return false;

    Dimension dim = d.getDimension(0);
    // An empty dimension still gets the show/hide wrapper, holding the empty-report message
    // instead of a chart, and counts as rendered.
    if (dim.getItemCount() == 0)
    {
      // no data
      AnalysisRenderingToolbox.getShowHideStart(rootAdmin, (StringBuffer) oHTMLWriterObject, rc, (View) i, d, f);
      ((StringBuffer) oHTMLWriterObject).append(AnalysisRenderingToolbox.getEmptyReportMessage(rootAdmin, f, null, null));
      AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) oHTMLWriterObject, (View) i);
      return true;
    }

    rc.setUsesFramework(0);

    ObjectMapper jsonMapper = CommonJson.getJSONObjectMapper();

    // Mode 4 turns on the per-item drill-down scripts below, and mode 0 marks the chart static.
    short genMode = AnalysisRenderingToolbox.getGenerationMode(f);
    String drilldownAction = ((View) i).getParameterForRenderer("drilldownaction", "~olz5ZXHtOLnE[wordcloud]");
    String drilldownBehavior = ((View) i).getParameterForRenderer("drilldownbehavior", "~olz5ZXHtOLnE[wordcloud]");
    ObjectNode chartParams = jsonMapper.createObjectNode();

    // Zoom, its reset label and its icon URL are sent only when the report is clickable.
    if (!rc.isNotClickable())
    {
      chartParams.put("zoom", true);
      chartParams.put("resetzoom", rootAdmin.currentEnvironment().resources().name("~9LhuZNk0QrLC[Reset zoom]", "GuiShortName"));
      chartParams.put("resetzoomURL", AnalysisRenderingToolbox.getResourceURL("zoom-reset.png", f, rootAdmin));
    }

    String strParam;

    // Width, height and surface stay 0 when the parameter is missing or empty, and 0 leaves the
    // key out of the JSON; a non-numeric value makes Integer.parseInt throw NumberFormatException.
    int chartWidth = 0;
    strParam = ((View) i).getParameterForRenderer("width", "~olz5ZXHtOLnE[wordcloud]");
    if (strParam != null && strParam.length() > 0)
      chartWidth = Integer.parseInt(strParam);

    int chartHeight = 0;
    strParam = ((View) i).getParameterForRenderer("height", "~olz5ZXHtOLnE[wordcloud]");
    if (strParam != null && strParam.length() > 0)
      chartHeight = Integer.parseInt(strParam);

    // Only the exact value "no" is sent; any other value leaves heightResize out.
    strParam = ((View) i).getParameterForRenderer("heightResize", "~olz5ZXHtOLnE[wordcloud]");
    if (strParam != null && strParam.equals("no"))
      chartParams.put("heightResize", false);

    int chartSurface = 0;
    strParam = ((View) i).getParameterForRenderer("surface", "~olz5ZXHtOLnE[wordcloud]");
    if (strParam != null && strParam.length() > 0)
      chartSurface = Integer.parseInt(strParam);

    // Font sizes fall back to 8 and 20, so the JSON always carries both.
    strParam = ((View) i).getParameterForRenderer("fontminsize", "~olz5ZXHtOLnE[wordcloud]");
    if (strParam != null && strParam.length() > 0)
      chartParams.put("fontminsize", Integer.parseInt(strParam));
    else
      chartParams.put("fontminsize", 8);

    strParam = ((View) i).getParameterForRenderer("fontmaxsize", "~olz5ZXHtOLnE[wordcloud]");
    if (strParam != null && strParam.length() > 0)
      chartParams.put("fontmaxsize", Integer.parseInt(strParam));
    else
      chartParams.put("fontmaxsize", 20);

    String[] colors = null;
    int nbColors = 0;
    MegaObject pal = null;

    // The named palette is looked up with "~" put before the parameter value; if it is not found
    // or does not exist, the environment's report palette is used instead.
    String strPal = ((View) i).getParameterForRenderer("palette", "~olz5ZXHtOLnE[wordcloud]");
    if (strPal != null && strPal.length() > 0)
    {
      MegaCollection ccp = rootAdmin.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]");
      pal = ccp.get("~" + strPal);
    }
    if (pal != null && pal.exists())
    {
      // Color palette specified in the report
      MegaCollection colorList = pal.getCollection("~djLavR9zKn5I[Color]", "~410000000H00[Order]");
      // Colours follow the ordering attribute, and nbColors counts them as they fill the array.
      colors = new String[colorList.size()];
      Iterator<MegaObject> it = colorList.iterator();
      while (it.hasNext())
      {
        MegaObject c = it.next();
        int rgbcolor = (Integer) pal.getProp(c.getID(), "Internal");
        // The low and high bytes of the stored value are swapped, so the low byte becomes the
        // first hex pair; for example 0x0000FF becomes 0xFF0000, and bits above the third byte are
        // dropped.
        int color = ((rgbcolor & 0xFF) << 16);
        color += (rgbcolor & 0xFF00);
        color += ((rgbcolor & 0xFF0000) >> 16);
        String strColor = "000000" + Integer.toHexString(color); // conversion int->formated hexa color
        strColor = strColor.substring(strColor.length() - 6); // keep the last 6 hex digits
        // For example 0x00FF gives "000000ff", trimmed to "0000ff" and sent as "#0000ff".
        strColor = "#" + strColor;
        colors[nbColors] = strColor;
        nbColors++;
      }
    }
    else
    {
      // Report Palette - get default color palette based on report palette
      MegaPalette mp = rootAdmin.currentEnvironment().getCurrentPaletteColors("~hblSOtP(Kj(K[Palette Type - Report Palette]");
      nbColors = mp.size();
      colors = new String[nbColors];
      for (int cnt = 0; cnt < nbColors; cnt++)
      {
        colors[cnt] = mp.get(cnt).getDisplayValue();
      }
    }

    // Colours are joined into one string such as "#ff0000,#00ff00"; with no colours the palette
    // key is omitted.
    if (nbColors > 0)
    {
      String ptt = "";
      for (int cnt = 0; cnt < nbColors; cnt++)
      {
        if (cnt != 0)
          ptt += ",";
        ptt = ptt.concat(colors[cnt]);
      }
      chartParams.put("palette", ptt);
    }

    if (chartWidth != 0)
      chartParams.put("width", chartWidth);
    if (chartHeight != 0)
      chartParams.put("height", chartHeight);
    if (chartSurface != 0)
      chartParams.put("surface", chartSurface);

    chartParams.put("type", "wordcloud");

    // The id comes from a freshly generated id, so each render gets distinct div, script and
    // hidden JSON ids.
    String chartid = "chart_" + rootAdmin.currentEnvironment().toolkit().getStringFromID(rootAdmin.currentEnvironment().toolkit().generateID());
    chartParams.put("ElementID", chartid);

    ArrayNode jsonData = jsonMapper.createArrayNode();

    for (int dp = 0; dp < dim.getItemCount(); dp++)
    {
      Item it = dim.getItem(dp);
      ObjectNode dpdata = jsonMapper.createObjectNode();

      // Items that are neither a MegaObjectProperty nor Text get an empty word.
      String datalabel = "";
      if (it instanceof MegaObjectProperty)
      {
        datalabel = AnalysisRenderingToolbox.getItemText(it, rootAdmin);
      }
      else if (it instanceof Text)
      {
        datalabel = ((Text) it).getText();
      }
      dpdata.put("word", datalabel);

      // Importance is stored as an int: "3.7" is truncated to 3, a missing or empty value gives 0,
      // and a non-numeric value makes Integer.parseInt throw.
      String importance = it.getItemRenderer().getParameter("importance");
      if (importance != null && importance.length() > 0)
      {
        if (StudioReportV2Data.isDoubleValue(importance))
          dpdata.put("importance", (int) Double.parseDouble(importance));
        else
          dpdata.put("importance", Integer.parseInt(importance));
      }
      else
        dpdata.put("importance", 0);

      String drilldowndata = "";

      if (genMode == 4)
      {
        // Drill-down parameters
        String ddcl = it.getItemRenderer().getParameter("drilldown");
        // Only drill-down parameters longer than 8 characters are used; single quotes in the built
        // script become double quotes, and the chart-level drilldown flag turns true once any item
        // qualifies.
        if (ddcl != null && ddcl.length() > 8)
        {
          drilldowndata = AnalysisRenderingToolbox.buildDrillDownJavascriptExt(rootAdmin, ddcl, drilldownAction, drilldownBehavior).replace("'",
              "\"");
          chartParams.put("drilldown", true);
        }
      }

      // Every item carries a drilldown key, an empty string when there is no script.
      dpdata.put("drilldown", drilldowndata);

      jsonData.add(dpdata);
    }

    chartParams.put("data", jsonData);

    boolean isStatic = AnalysisRenderingToolbox.getGenerationMode(f) == 0;
    chartParams.put("static", isStatic);

    AnalysisRenderingToolbox.getShowHideStart(rootAdmin, (StringBuffer) oHTMLWriterObject, rc, (View) i, d, f);

    ((StringBuffer) oHTMLWriterObject).append("<div id=\"" + chartid + "\"></div>");

    // The JSON is escaped as a Java string literal before it goes into the script and the hidden
    // div.
    String jsonPayload = StringEscapeUtils.escapeJava(chartParams.toString());

    String isReportXFrame = "";
    strParam = ((View) i).getParameterForRenderer("reportCmpId", "~olz5ZXHtOLnE[wordcloud]");

    if (strParam != null)
    {
      isReportXFrame = strParam;
    }

    if (isReportXFrame.equals(""))
    {
      ((StringBuffer) oHTMLWriterObject).append("\n<script id=\"extjs" + chartid + "\" type=\"text/javascript\">\n");
      ((StringBuffer) oHTMLWriterObject).append(AnalysisRenderingToolbox.writeExtJsChartsJs(jsonPayload.replace("<", "\\u003c")));
      ((StringBuffer) oHTMLWriterObject).append("</script>\n");
    }

    ((StringBuffer) oHTMLWriterObject).append("<div id=\"extjschartJSON_" + chartid
        + "\" style=\"visibility:hidden;display:none;\"><!--" + AnalysisRenderingToolbox.encodeHTMLComment(jsonPayload) + "--></div>");

    // Closes the wrapper opened by getShowHideStart after all chart markup.
    AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) oHTMLWriterObject, (View) i);

    return true;
  }

}
