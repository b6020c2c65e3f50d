/*
 * Renders a two-dimension dataset as an ExtJS line chart, written into a script block appended to
 * a StringBuffer. One dimension supplies the categories on the bottom axis, and each displayed
 * item of the other becomes one line series; the invertaxes parameter swaps their roles. Generate
 * reads the renderer parameters, builds the axes and series configuration as text holding
 * %placeholder% markers, then fills one store record per category. Some markers can only be
 * resolved after that pass, because the right axis, the currency labels and each series' axis side
 * are known only once the cells have been read. escapeJsString prepares every title and label text
 * before it goes inside generated quoted strings.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrency;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class linechartEXTJSRenderer
  implements ViewRenderer
{
  /**
   * The most categories kept when limiting is active. For a single series it is the only cap; with
   * several series it also bounds the category count before the total cap is shared out.
   */
  private int iMaxDisplayedtemsDim1 = 7000;
  /**
   * The most category-by-series cells kept when limiting is active and there is more than one
   * series.
   */
  private int iMaxDisplayedtemsTotal = 20000;

  /**
   * Returns false without writing anything unless the item is a View whose dataset has exactly two
   * dimensions. Otherwise it appends the whole chart markup to outputObj, which is cast to
   * StringBuffer, and returns true.
   */
  public boolean Generate(Object outputObj, ReportContent content, Item item, MegaCOMObject javaBridge, Object vbsBridge, MegaRoot root)
  {
    if ((item instanceof View)) {
      Dataset dataset = content.getDataset(((View)item).getDatasetId());

      if (dataset.getDimensionCount() != 2) {
        return false;
      }

      AnalysisRenderingToolbox.setChartDirectorLicense(root);

      StringBuffer output = (StringBuffer)outputObj;
      // The mode selects the default series colors from getHTMLColor, and the value 4 is the only
      // one that enables drill-down links further down.
      short generationmode = AnalysisRenderingToolbox.getGenerationMode(javaBridge);
      String sWidth = ((View)item).getParameterForRenderer("width", "~vFgdPIQqBj51[linechart]");
      String sRotationAngle = ((View)item).getParameterForRenderer("fontangle", "~vFgdPIQqBj51[linechart]");
      String sTruncate = ((View)item).getParameterForRenderer("truncate", "~vFgdPIQqBj51[linechart]");

      boolean bTruncate = false;
      // Only the exact text "true" enables the flag; any other value, including "yes", leaves it
      // false.
      if ((sTruncate != null) && (sTruncate.equals("true"))) bTruncate = true;

      String sMarkers = ((View)item).getParameterForRenderer("markers", "~vFgdPIQqBj51[linechart]");
      boolean bForceMarkers = false;
      // This view-wide switch and each series' own markers parameter both lead to the larger
      // marker style chosen in the series loop.
      if ((sMarkers != null) && (sMarkers.equals("true"))) bForceMarkers = true;

      String sDataLabelformat = ((View)item).getParameterForRenderer("DataLabelFormat", "~vFgdPIQqBj51[linechart]");
      boolean bHasDataLabelFormat = false;
      // The flag can also be set later by a series-level format, and when set it turns chart
      // animation off.
      if ((sDataLabelformat != null) && (sDataLabelformat.length() > 0)) bHasDataLabelFormat = true;

      int iChartWidth = 600;
      // The width must be at least two characters long, so a one-digit value keeps the default of
      // 600.
      if ((sWidth != null) && (sWidth.length() > 1)) {
        iChartWidth = Integer.parseInt(sWidth);
      }
      String sFont = "Roboto";
      int iFontSize = 12;
      String sFontColor = "";

      String sFontParameter = ((View)item).getParameterForRenderer("font", "~vFgdPIQqBj51[linechart]");
      String sFontSizeParameter = ((View)item).getParameterForRenderer("fontsize", "~vFgdPIQqBj51[linechart]");
      // As with width, a one-character font name is ignored and Roboto is kept.
      if ((sFontParameter != null) && (sFontParameter.length() > 1))
        sFont = sFontParameter;
      if ((sFontSizeParameter != null) && (sFontSizeParameter.length() > 0))
        iFontSize = Integer.parseInt(sFontSizeParameter);

      String sFontColorParameter = ((View)item).getParameterForRenderer("fontcolor", "~vFgdPIQqBj51[linechart]");
      // The color is given as hex without '#', which is added here; an empty result means the font
      // color placeholders are later removed.
      if ((sFontColorParameter != null) && (sFontColorParameter.length() > 0))
        sFontColor = "#" + sFontColorParameter;
      double dScale = 1.0D;
      String scaleparameter = ((View)item).getParameterForRenderer("scale", "~vFgdPIQqBj51[linechart]");
      // The parameter is a power of ten that every left-axis value is divided by, e.g. "3" gives
      // 1000, so 25000 is stored as 25.0.
      if ((scaleparameter != null) && (scaleparameter.length() > 0))
        dScale = Math.pow(10.0D, Integer.parseInt(scaleparameter));
      double dScaleY2 = 1.0D;
      String scaleparameterAxisY2 = ((View)item).getParameterForRenderer("scaleY2", "~vFgdPIQqBj51[linechart]");
      // The same rule for series placed on the right axis, which are divided by this factor
      // instead of dScale.
      if ((scaleparameterAxisY2 != null) && (scaleparameterAxisY2.length() > 0))
        dScaleY2 = Math.pow(10.0D, Integer.parseInt(scaleparameterAxisY2));
      String[] sColors = null;
      String sColorsParameter = ((View)item).getParameterForRenderer("colors", "~vFgdPIQqBj51[linechart]");
      // A comma-separated list of hex colors that is cycled over the series; a one-character value
      // is ignored.
      if ((sColorsParameter != null) && (sColorsParameter.length() > 1)) {
        sColors = sColorsParameter.split(",");
      }
      String sDrilldownAction = ((View)item).getParameterForRenderer("drilldownaction", "~vFgdPIQqBj51[linechart]");
      String sDrilldownBehavior = ((View)item).getParameterForRenderer("drilldownbehavior", "~vFgdPIQqBj51[linechart]");
      Dimension dimDim1 = dataset.getDimension(0);
      Dimension dimDim2 = dataset.getDimension(1);

      String sInvertAxes = ((View)item).getParameterForRenderer("invertaxes", "~vFgdPIQqBj51[linechart]");
      boolean bInvertAxes = false;
      // Only "yes" swaps the dimensions. The cell lookup in the data loop swaps its key order to
      // match, so cells stay aligned with their categories and series.
      if ((sInvertAxes != null) && (sInvertAxes.equals("yes"))) {
        bInvertAxes = true;
        dimDim1 = dataset.getDimension(1);
        dimDim2 = dataset.getDimension(0);
      }
      int iRealDim1Count = dimDim1.getItemCount();
      int iRealDim2Count = dimDim2.getItemCount();
      int iDim1count = iRealDim1Count;
      int iDim2count = iRealDim2Count;
      String sLimited = "";

      // The limits apply only when the toolbox reports that display volume is limited. Otherwise
      // every item of both dimensions is rendered.
      if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(root, javaBridge)) {
        if (iRealDim2Count == 1) {
          // One series: more than 7000 categories are cut to 7000, e.g. 9000 becomes 7000.
          if (iRealDim1Count > this.iMaxDisplayedtemsDim1) {
            iDim1count = this.iMaxDisplayedtemsDim1;
            sLimited = AnalysisRenderingToolbox.getLimitedDisplayText(root, this.iMaxDisplayedtemsDim1);
          }

        }
        else if (iDim2count * iDim1count > this.iMaxDisplayedtemsTotal) {
          // Several series: e.g. 10000 categories and 5 series give 50000 cells, so categories
          // become 7000 and series 20000/7000 = 2. With 100 categories and 300 series, 100
          // categories are kept and 200 series. The division never sees zero, since a zero
          // category count cannot exceed the total.
          iDim1count = Math.min(iRealDim1Count, this.iMaxDisplayedtemsDim1);
          iDim2count = this.iMaxDisplayedtemsTotal / iDim1count;
          sLimited = AnalysisRenderingToolbox.getLimitedDisplayText(root, this.iMaxDisplayedtemsTotal);
        }

      }

      String sMilestones = ((View)item).getParameterForRenderer("milestones", "~vFgdPIQqBj51[linechart]");
      boolean bHasMilestones = false;
      Map mapMilestones = new HashMap();

      // Milestones are comma-separated entries of the form category or category:label, matched
      // against the text of the displayed categories.
      if ((sMilestones != null) && (sMilestones.length() > 0)) {
        bHasMilestones = true;
        String[] tabMilestones = sMilestones.split(",");
        for (String sMilestone : tabMilestones)
        {
          // Entries shorter than three characters are skipped.
          if (sMilestone.length() >= 3) {
            String[] tabMilestone = sMilestone.split(":");
            boolean bFound = false;
            // Only the first category whose text matches is used, and categories cut off by
            // limiting cannot match.
            for (int i = 0; (i < iDim1count) && (!bFound); i++) {
              Item itDim1Item = dimDim1.getItem(i);
              String sDim1Item = AnalysisRenderingToolbox.getItemText(itDim1Item, root);
              if ((sDim1Item != null) && (sDim1Item.length() > 0) && 
                (tabMilestone[0].equals(sDim1Item))) {
                // The map key is the 0-based category index. "Q2:Launch" maps the index of
                // category "Q2" to "Launch". An entry without a colon, or with more than one, maps
                // to an empty label, which draws the line without text.
                if (tabMilestone.length == 2) {
                  mapMilestones.put(Integer.valueOf(i), tabMilestone[1]);
                }
                else {
                  mapMilestones.put(Integer.valueOf(i), "");
                }
                bFound = true;
              }
            }
          }
        }

      }

      boolean bShowLegend = true;
      String sShowLegend = ((View)item).getParameterForRenderer("showlegend", "~vFgdPIQqBj51[linechart]");
      if ((sShowLegend != null) && (sShowLegend.equals("no"))) {
        bShowLegend = false;
      }
      String sLegendPos = ((View)item).getParameterForRenderer("legend", "~vFgdPIQqBj51[linechart]");
      boolean bAtBottom = false;
      if (sLegendPos != null)
      {
        // "bottom" moves the legend and stops the category-count height growth below. An empty
        // value becomes "right", and any other non-null value is passed to ExtJS as given.
        if (sLegendPos.equals("bottom"))
          bAtBottom = true;
        else if (sLegendPos.equals(""))
        {
          String legendDefaultPos = "right";
          sLegendPos = legendDefaultPos;
        }
      }
      MegaObject oColorPalette = null;
      String sColorPaletteParameter = ((View)item).getParameterForRenderer("seriescolorpalette", "~vFgdPIQqBj51[linechart]");
      if ((sColorPaletteParameter != null) && (sColorPaletteParameter.length() > 0))
      {
        // The palette is looked up by the parameter value prefixed with '~'. It is used only when
        // a series has no seriescolor of its own.
        oColorPalette = root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]", new Object[0]).get("~" + sColorPaletteParameter);
      }
      ObjectMapper mapper = CommonJson.getJSONObjectMapper();

      String fields = "['name'";
      // Each series has a value field and a drill-down field, e.g. two series give
      // ['name','data1','idabs1','data2','idabs2'].
      for (int i2 = 1; i2 <= iDim2count; i2++) {
        fields = fields + "," + "'data" + i2 + "'";
        fields = fields + "," + "'idabs" + i2 + "'";
      }
      fields = fields + "]";

      String sTitleDim1 = AnalysisRenderingToolbox.getCodeTemplate(dimDim1.getCodeTemplateID(), root);
      // A code template on the dimension takes precedence over the text of its title item.
      if ((sTitleDim1 == null) || (sTitleDim1.length() == 0)) {
        sTitleDim1 = AnalysisRenderingToolbox.getItemText(dimDim1.getTitleItem(), root);
      }
      String sTitleDim2 = AnalysisRenderingToolbox.getCodeTemplate(dimDim2.getCodeTemplateID(), root);
      if ((sTitleDim2 == null) || (sTitleDim2.length() == 0)) {
        sTitleDim2 = AnalysisRenderingToolbox.getItemText(dimDim2.getTitleItem(), root);
      }

      // With a scale set, the unit text from getScaleUnit is added to the left-axis title, e.g.
      // "Cost (unit)", or used alone when there is no title.
      if (dScale != 1.0D) {
        if ((sTitleDim2 == null) || (sTitleDim2.length() == 0))
          sTitleDim2 = "%scale%";
        else {
          sTitleDim2 = sTitleDim2 + " (%scale%)";
        }
        sTitleDim2 = sTitleDim2.replace("%scale%", 
          AnalysisRenderingToolbox.getScaleUnit(root, scaleparameter));
      }

      // The left axis is written as text. %yAxis1% (its label renderer) and %dataLeftAxe% (its
      // fields) are filled only after the data loop.
      String sAxisLeft = 
        "[{";
      sAxisLeft = sAxisLeft + "\"type\":\"Numeric\",\"position\":\"left\"";
      if (sTitleDim2 != null)
      {
        sAxisLeft = sAxisLeft + ",\"title\":\"%sY%\"";
        // The title is escaped before insertion so quotes or '%' in it cannot break the literal or
        // create placeholders.
        sAxisLeft = sAxisLeft.replace("%sY%", escapeJsString(sTitleDim2));
      }

      int iMinimum = 0;
      String sMinimumParameter = ((View)item).getParameterForRenderer("minimum", "~vFgdPIQqBj51[linechart]");
      if ((sMinimumParameter != null) && (sMinimumParameter.length() > 0)) {
        iMinimum = Integer.parseInt(sMinimumParameter);
      }
      // The minimum is emitted unscaled, while the maximum below is divided by dScale.
      sAxisLeft = sAxisLeft + ",\"minimum\":" + iMinimum + "";

      boolean bDisplayGrid = true;
      String sDisplayGrid = ((View)item).getParameterForRenderer("displaygrid", "~vFgdPIQqBj51[linechart]");
      if ((sDisplayGrid != null) && (sDisplayGrid.equals("no"))) {
        bDisplayGrid = false;
      }
      if (bDisplayGrid == true)
        sAxisLeft = sAxisLeft + ",\"grid\":true";
      else {
        sAxisLeft = sAxisLeft + ",\"grid\":false";
      }
      String sMaximumParameter = ((View)item).getParameterForRenderer("maximum", "~vFgdPIQqBj51[linechart]");
      if ((sMaximumParameter != null) && (sMaximumParameter.length() > 0)) {
        // The maximum is given in raw units and scaled like the data, e.g. 5000 with scale 3
        // becomes 5.0. constrain is set to false alongside it.
        double iMaximum = Double.parseDouble(sMaximumParameter) / dScale;

        sAxisLeft = sAxisLeft + ",\"maximum\":" + iMaximum;
        sAxisLeft = sAxisLeft + ",\"constrain\":false";
      }
      sAxisLeft = sAxisLeft + ",\"label\":%yAxis1%";
      sAxisLeft = sAxisLeft + ",\"fields\":[";
      sAxisLeft = sAxisLeft + "%dataLeftAxe%";
      sAxisLeft = sAxisLeft + "]";
      // The trailing comma separates this axis from the bottom axis that follows in the same
      // array.
      sAxisLeft = sAxisLeft + "},";

      // The category axis reads the name field of each record.
      String sAxisBottom = 
        "{";
      sAxisBottom = sAxisBottom + "\"type\":\"Category\",\"position\":\"bottom\"";
      if (sTitleDim1 != null)
      {
        sAxisBottom = sAxisBottom + ",\"title\":\"%sX%\"";
        sAxisBottom = sAxisBottom.replace("%sX%", escapeJsString(sTitleDim1));
      }

      // The three markers are filled below, each with its trailing comma or with nothing, so the
      // label object stays well-formed.
      sAxisBottom = sAxisBottom + ",\"label\":{%rotation% %fontcolor% %font% }";
      if (!sFontColor.equals("")) {
        sAxisBottom = sAxisBottom.replace("%fontcolor%", "\"fill\":'" + sFontColor + "',");
      } else {
        sAxisBottom = sAxisBottom.replace("%fontcolor%", "");
      }

      if ((sRotationAngle != null) && (sRotationAngle.length() > 0)) {
        // The angle is negated, so fontangle 45 emits "degrees":-45.
        int iRotationAngle = -1 * Integer.parseInt(sRotationAngle);
        sAxisBottom = sAxisBottom.replace("%rotation%", "\"rotate\":{\"degrees\":" + iRotationAngle + "},");
      } else {
        sAxisBottom = sAxisBottom.replace("%rotation%", "");
      }
      sAxisBottom = sAxisBottom.replace("%font%", "\"font\":'" + iFontSize + "px " + sFont + "'");
      sAxisBottom = sAxisBottom + ",\"fields\":['name']";
      sAxisBottom = sAxisBottom + "}";

      // This marker is where the right axis is inserted if any series asks for one. Otherwise it
      // is removed, and the "]," then closes the axes array.
      sAxisBottom = sAxisBottom + "%CurrencyAxe%";
      sAxisBottom = sAxisBottom + "],";

      String sSeries = "[";

      // Builds one series per displayed second-dimension item. i2 is 1-based, so series i2 reads
      // field dataN with N equal to i2.
      for (int i2 = 1; i2 <= iDim2count; i2++) {
        Item itDim2 = dimDim2.getItem(i2 - 1);
        String sSeriesDataLabelformat = sDataLabelformat;
        // A DataLabelFormat on the series item overrides the view-level format for that series
        // only.
        String sDataLabelformatDim2 = itDim2.getItemRenderer().getParameter("DataLabelFormat");
        if ((sDataLabelformatDim2 != null) && (sDataLabelformatDim2.length() > 0)) {
          sSeriesDataLabelformat = sDataLabelformatDim2;
          bHasDataLabelFormat = true;
        }

        if (i2 != 1)
        {
          sSeries = sSeries + ",";
        }
        sSeries = sSeries + "{";

        String sRightLeftString = "";
        // The axis side is unknown until the data loop finds which series carry AxisY2. The
        // %axisN% marker is resolved to left or right afterwards.
        sRightLeftString = "%axis" + i2 + "%";

        sSeries = sSeries + "\"type\":\"line\",\"axis\":" + "\"" + sRightLeftString + "\"";
        sSeries = sSeries + ",\"xField\":\"name\",\"yField\":\"%data%\"";
        sSeries = sSeries.replace("%data%", "data" + i2);

        String sLineWidth = "2";
        boolean bSeriesForceMarkers = false;
        if (itDim2 != null)
        {
          String sLineWidthForThisHelpObject = null;
          sLineWidthForThisHelpObject = itDim2.getItemRenderer().getParameter("linewidth");
          if ((sLineWidthForThisHelpObject != null) && (sLineWidthForThisHelpObject.length() > 0))
            sLineWidth = sLineWidthForThisHelpObject;

          String sMarkersForThisHelpObject = itDim2.getItemRenderer().getParameter("markers");
          if ((sMarkersForThisHelpObject != null) && (sMarkersForThisHelpObject.equals("true"))) {
            bSeriesForceMarkers = true;
          }
        }
        // The %color% markers are resolved below. replaceAll runs over the whole accumulated
        // string, but earlier series have already lost their markers, so only this series changes.
        sSeries = sSeries + ",\"style\":{\"'fill'\":%color%,\"stroke\":%color%,\"stroke-width\":%LineWidth%}";
        sSeries = sSeries.replaceAll("%LineWidth%", sLineWidth);

        sSeries = sSeries + ",\"showInLegend\":true";

        // Without forced markers the series still shows markers, but as tiny one-pixel circles.
        if ((bForceMarkers != true) && (bSeriesForceMarkers != true))
        {
          sSeries = sSeries + ",\"showMarkers\":true";
          sSeries = sSeries + ",\"markerConfig\":{\"fill\":%color%,\"type\":\"circle\",\"size\":1,\"radius\":1}";
        }
        else
        {
          sSeries = sSeries + ",\"showMarkers\":true";
          String[] allMarkers = { "circle", "cross", "diamond", "square", "triangle" };
          // The default shape cycles through the five shapes by series position: series 1 is
          // circle, series 3 diamond, series 6 circle again.
          String sMarkersStyleToDisplay = allMarkers[((i2 - 1) % allMarkers.length)];
          if (itDim2 != null) {
            String sMarkersStyle = null;
            sMarkersStyle = itDim2.getItemRenderer().getParameter("markersstyle");
            if ((sMarkersStyle != null) && (sMarkersStyle.length() > 0))
            {
              // Two-letter codes on the series item choose the shape, and any unknown code falls
              // back to circle.
              switch (sMarkersStyle) { case "CI":
                sMarkersStyleToDisplay = "circle";
                break;
              case "CR":
                sMarkersStyleToDisplay = "cross";
                break;
              case "DI":
                sMarkersStyleToDisplay = "diamond";
                break;
              case "SQ":
                sMarkersStyleToDisplay = "square";
                break;
              case "TR":
                sMarkersStyleToDisplay = "triangle";
                break;
              default:
                sMarkersStyleToDisplay = "circle"; }
            }
          }
          // Square markers use width and height with zero radius. The other shapes use size and
          // radius.
          if (sMarkersStyleToDisplay.equals("square"))
          {
            sSeries = sSeries + ",\"markerConfig\":{\"fill\":%color%,\"type\":%MarkersStyle%,\"width\":5,\"height\":5,\"size\":5,\"radius\":0}";
            sSeries = sSeries + ",\"highlight\":{\"fill\":%color%,\"type\":%MarkersStyle%,\"width\":7,\"height\":7,\"size\":7,\"radius\":0}";
          }
          else
          {
            sSeries = sSeries + ",\"markerConfig\":{\"fill\":%color%,\"type\":%MarkersStyle%,\"size\":4,\"radius\":4}";
            sSeries = sSeries + ",\"highlight\":{\"fill\":%color%,\"type\":%MarkersStyle%,\"size\":7,\"radius\":7}";
          }

          sSeries = sSeries.replaceAll("%MarkersStyle%", "\"" + sMarkersStyleToDisplay + "\"");
        }

        if ((sSeriesDataLabelformat != null) && (sSeriesDataLabelformat.length() > 0))
        {
          // The label renderer returns the expression that replaceFormat2FieldExt produces from
          // the format. strDataY names this series' field for it.
          sSeries = sSeries + ",\"label\":{%font% %fontcolor% display:'over', orientation: 'horizontal', \"field\":'data" + i2 + "'";
          sSeries = sSeries + ", \n \"renderer\":function (value, label, storeItem, item, j, display, animate, index) \n";
          sSeries = sSeries + "{\n";
          sSeries = sSeries + "var strDataY = 'data" + i2 + "'; \n";
          sSeries = sSeries + " return " + AnalysisRenderingToolbox.replaceFormat2FieldExt(sSeriesDataLabelformat) + ";";
          sSeries = sSeries + "\n} \n";
          sSeries = sSeries + "}";
        }

        if (!sFontColor.equals(""))
          sSeries = sSeries.replace("%fontcolor%", "\"color\":'" + sFontColor + "',");
        else {
          sSeries = sSeries.replace("%fontcolor%", "");
        }
        // The font text carries its own trailing comma to separate it from the label keys that
        // follow.
        sSeries = sSeries.replace("%font%", "\"font\":'" + iFontSize + "px " + sFont + "',");

        Boolean bColorDefined = Boolean.valueOf(false);
        if (itDim2 != null) {
          String sColor = null;
          sColor = itDim2.getItemRenderer().getParameter("seriescolor");
          // Color priority: the item's seriescolor, then the palette entry at the series index,
          // then the colors list, then getHTMLColor by index.
          if ((sColor != null) && (sColor.length() > 0)) {
            sSeries = sSeries.replaceAll("%color%", "'#" + sColor + "'");
            bColorDefined = Boolean.valueOf(true);
          }
        }
        if ((bColorDefined.booleanValue() == false) && (oColorPalette != null) && (oColorPalette.exists()))
        {
          String sColor = AnalysisRenderingToolbox.getHexaColorStringFromPalette(i2 - 1, oColorPalette);
          if ((sColor != null) && (sColor.length() > 1)) {
            sSeries = sSeries.replaceAll("%color%", "'" + sColor + "'");
            bColorDefined = Boolean.valueOf(true);
          }
        }
        if (bColorDefined.booleanValue() == false) {
          if (sColors != null)
          {
            String sColor = sColors[((i2 - 1) % sColors.length)];
            int iLength = sColor.length();
            // Only the last six characters are kept, so "#ff8800" becomes "ff8800" before '#' is
            // added back.
            if (iLength > 6) {
              sColor = sColor.substring(iLength - 6, iLength);
            }
            sSeries = sSeries.replaceAll("%color%", "'#" + sColor + "'");
          }
          else
          {
            sSeries = sSeries.replaceAll("%color%", 
              "'" + AnalysisRenderingToolbox.getHTMLColor(i2 - 1, false, generationmode, root) + 
              "'");
          }
        }
        sSeries = sSeries + ",\"title\":%title%";
        String sSeriesTitle = AnalysisRenderingToolbox.getItemText(dimDim2.getItem(i2 - 1), root);
        int resLen = 28;
        // Titles longer than 28 characters are cut to 28 and followed by " ...".
        if (sSeriesTitle.length() > resLen) {
          sSeriesTitle = sSeriesTitle.substring(0, resLen) + " ...";
        }
        sSeries = sSeries.replace("%title%", "\"" + escapeJsString(sSeriesTitle) + "\"").replace("%font%", sFont);

        // Listener markers are filled after the data loop, once drill-down and milestones are
        // known.
        sSeries = sSeries + "%sSeriesListeners" + i2 + "%";

        sSeries = sSeries + "}";
      }
      sSeries = sSeries + "]";
      ArrayNode jsonArray = mapper.createArrayNode();

      boolean bDrilldown = false;
      boolean bLegend = false;
      boolean bHasCurrencyValuesOnLeftAxis = false;
      boolean bHasCurrencyValuesOnRightAxis = false;
      boolean bRightCurrencyAligned = true;
      Object oCurrencyForAlignment = null;
      MegaCurrency megaMainCurrency = null;
      // Collects the 1-based numbers of series that go on the right axis. A number is added once
      // per category, and only membership is tested later.
      List listOfRightSeries = new ArrayList();

      for (int i1 = 0; i1 < iDim1count; i1++)
      {
        ObjectNode jsonObject = mapper.createObjectNode();
        String sDim1Item = AnalysisRenderingToolbox.getItemText(dimDim1.getItem(i1), root);
        if ((sDim1Item != null) && (sDim1Item.length() > 0)) {
          // The legend and the height growth below depend on at least one category having
          // non-empty text.
          bLegend = true;
          jsonObject.put("name", sDim1Item);
        } else {
          jsonObject.put("name", "");
        }
        for (int i2 = 0; i2 < iDim2count; i2++)
        {
          boolean bCurrency = false;
          Object oTypeOfCurrency = null;
          Item itItem = null;
          if (!bInvertAxes)
            itItem = dataset.getItem(i1 + 1 + "," + (i2 + 1));
          else {
            itItem = dataset.getItem(i2 + 1 + "," + (i1 + 1));
          }
          String sDataField = "data" + (i2 + 1);
          // dValue is unboxed when it is scaled below, so a null here would throw.
          Double dValue = AnalysisRenderingToolbox.getDoubleValueContent(itItem, javaBridge, root);

          Item itDim3 = dimDim2.getItem(i2);
          String sRightLeftString = "";
          boolean bRightOnly = false;
          if (itDim3 != null)
          {
            // A non-empty AxisY2 parameter sends the series to the right axis, and its text
            // becomes that axis title.
            sRightLeftString = itDim3.getItemRenderer().getParameter("AxisY2");
            if ((sRightLeftString != null) && (sRightLeftString.length() > 0)) {
              bRightOnly = true;
              dValue = Double.valueOf(dValue.doubleValue() / dScaleY2);
              jsonObject.put(sDataField, dValue);
            }
          }
          if (!bRightOnly) {
            jsonObject.put(sDataField, Double.valueOf(dValue.doubleValue() / dScale));
          }
          if ((itItem instanceof Value))
          {
            // A value of type Object[] carries a Boolean currency flag at index 2. When it holds
            // four entries, index 3 is the currency used for alignment, and the first such
            // currency found is kept.
            if ((bCurrency == false) && (((Value)itItem).getType().equals(Object[].class)))
            {
              bCurrency = ((Boolean)((Object[])(Object[])((Value)itItem).getValue())[2]).booleanValue();
              if (bCurrency == true)
              {
                if ((oCurrencyForAlignment == null) && (((Object[])(Object[])((Value)itItem).getValue()).length == 4))
                {
                  oCurrencyForAlignment = ((Object[])(Object[])((Value)itItem).getValue())[3];
                }
              }
            }
          }
          if (itItem != null) {
            if (generationmode == 4) {
              String sDrillDown = itItem.getItemRenderer().getParameter("drilldown");
              // Drill-down is emitted only in generation mode 4 and only for targets longer than 8
              // characters. It is stored in idabsN for the click listener.
              if ((sDrillDown != null) && (sDrillDown.length() > 8)) {
                bDrilldown = true;
                jsonObject.put("idabs" + (i2 + 1), sDrillDown);
              }
            }
          }
          if (bRightOnly) {
            listOfRightSeries.add(Integer.valueOf(i2 + 1));

            // The right axis text is rebuilt for each right-series cell. Only the first version is
            // inserted, because the replace consumes %CurrencyAxe%, so the first right series met
            // sets the title.
            String sAxisRight = "";
            sAxisRight = sAxisRight + "," + "{";
            sAxisRight = sAxisRight + "\"type\":\"Numeric\",\"position\":\"right\"";
            if (dScaleY2 != 1.0D) {
              sRightLeftString = sRightLeftString + " (%scale%)";
              sRightLeftString = sRightLeftString.replace("%scale%", 
                AnalysisRenderingToolbox.getScaleUnit(root, scaleparameterAxisY2));
            }
            sAxisRight = sAxisRight + ",\"title\":" + "\"" + escapeJsString(sRightLeftString) + "\"";
            sAxisRight = sAxisRight + ",\"grid\":false,\"minimum\":0";
            String sMaximumY2Parameter = ((View)item).getParameterForRenderer("maximumY2", "~vFgdPIQqBj51[linechart]");
            if ((sMaximumY2Parameter != null) && (sMaximumY2Parameter.length() > 0)) {
              double iMaximumY2 = Double.parseDouble(sMaximumY2Parameter) / dScaleY2;

              sAxisRight = sAxisRight + ",\"maximum\":" + iMaximumY2;
              sAxisRight = sAxisRight + ",\"constrain\":false";
            }
            sAxisRight = sAxisRight + ",\"label\":%yAxis2%";
            sAxisRight = sAxisRight + ",\"fields\":[";
            sAxisRight = sAxisRight + "%dataRightAxe%";
            sAxisRight = sAxisRight + "]";
            sAxisRight = sAxisRight + "}";
            sAxisBottom = sAxisBottom.replace("%CurrencyAxe%", sAxisRight);
            if (bCurrency == true) {
              bHasCurrencyValuesOnRightAxis = true;
            }
          }
          if ((bCurrency == true) && (bRightOnly == false))
          {
            bHasCurrencyValuesOnLeftAxis = true;
          }
        }
        jsonArray.add(jsonObject);
      }

      // The locale pattern decides currency placement unless a cell supplied its own currency. A
      // value of 1 or 3 makes the emitted currencyAtEnd true, and any other value makes it false.
      if ((bHasCurrencyValuesOnLeftAxis == true) || (bHasCurrencyValuesOnRightAxis == true)) {
        int iAlignment = Integer.parseInt((String)root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[] { "CurrencyPositivePattern" }));
        if (oCurrencyForAlignment != null) {
          megaMainCurrency = root.currentEnvironment().getCurrency();
          iAlignment = megaMainCurrency.getCurrencyPositivePattern(oCurrencyForAlignment).shortValue();
        }
        if ((iAlignment == 1) || (iAlignment == 3)) {
          bRightCurrencyAligned = false;
        }
        // Axes carrying currency values get labelRenderer. Placeholders left unreplaced fall back
        // to labelRendererNoDecimal below.
        if (bHasCurrencyValuesOnLeftAxis == true) sAxisLeft = sAxisLeft.replace("%yAxis1%", "{%font% %fontcolor% renderer: labelRenderer}");
        if (bHasCurrencyValuesOnRightAxis == true) { sAxisBottom = sAxisBottom.replace("%yAxis2%", "{%font% %fontcolor% renderer: labelRenderer}");
        }
      }
      // The right axis, when present, is inserted after the bottom axis
      String sAxes = sAxisLeft + sAxisBottom;
      // With no right-axis series the marker is removed, leaving only the left and bottom axes.
      sAxes = sAxes.replace("%CurrencyAxe%", "");
      sAxes = sAxes.replace("%yAxis1%", "{%font% %fontcolor% renderer: labelRendererNoDecimal}");
      sAxes = sAxes.replace("%yAxis2%", "{%font% %fontcolor% renderer: labelRendererNoDecimal}");
      if (!sFontColor.equals("")) {
        sAxes = sAxes.replaceAll("%fontcolor%", "\"fill\":'" + sFontColor + "',");
      }
      else {
        sAxes = sAxes.replaceAll("%fontcolor%", "");
      }
      sAxes = sAxes.replace("%font%", "\"font\":'" + iFontSize + "px " + sFont + "',");
      String sData1Axe = "";
      String sData2Axe = "";
      // Splits the data fields between the two axes and resolves each %axisN% marker, e.g. series
      // 2 on the right gives left 'data1','data3' and right 'data2'.
      for (int i1 = 1; i1 <= iDim2count; i1++) {
        if (!listOfRightSeries.contains(Integer.valueOf(i1))) {
          if (!sData1Axe.equals("")) {
            sData1Axe = sData1Axe + ",";
          }

          sData1Axe = sData1Axe + "'" + "data" + i1 + "'";
          sSeries = sSeries.replace("%axis" + i1 + "%", "left");
        }
        else {
          if (!sData2Axe.equals("")) {
            sData2Axe = sData2Axe + ",";
          }

          sData2Axe = sData2Axe + "'" + "data" + i1 + "'";
          sSeries = sSeries.replace("%axis" + i1 + "%", "right");
        }
      }

      sAxes = sAxes.replaceAll("%dataLeftAxe%", sData1Axe);
      sAxes = sAxes.replaceAll("%dataRightAxe%", sData2Axe);

      // The base height is width/1.5, e.g. 600 gives 400. With a side legend it grows to 2.1 times
      // the font size per category: 12px and 20 categories give 25 per category, 500 in all.
      int iChartHeight = (int)(iChartWidth / 1.5D);
      if ((bLegend == true) && (!bAtBottom)) {
        int iHeightForLabels = (int)(iFontSize * 2.1D);
        iChartHeight = Math.max(iHeightForLabels * iDim1count, iChartHeight);
      }

      // Every series gets a listeners object, which is empty when there is neither drill-down nor
      // milestones.
      for (int i1 = 1; i1 <= iDim2count; i1++) {
        String sSeriesListener = "";
        sSeriesListener = sSeriesListener + ",\n listeners: {";
        if (bDrilldown == true) {
          sSeriesListener = sSeriesListener + "itemclick:\n";
          sSeriesListener = sSeriesListener + "{\n fn: function(item){\n";
          // Each series reads its own idabsN field from the clicked record.
          sSeriesListener = sSeriesListener + AnalysisRenderingToolbox.buildDrillDownJavascriptExt(root, "item.storeItem.get('idabs" + i1 + "')", sDrilldownAction, sDrilldownBehavior);
          sSeriesListener = sSeriesListener + "\n}\n}";
        }
        // Milestones are drawn once, from the first series' afterrender. The script reads
        // axes.items[0] as the left axis and items[1] as the bottom axis, which matches the order
        // of sAxes.
        if ((bHasMilestones == true) && (i1 == 1))
        {
          if (bDrilldown == true)
            sSeriesListener = sSeriesListener + ",";
          sSeriesListener = sSeriesListener + "afterrender: function () \n";
          sSeriesListener = sSeriesListener + "{ \n";
          sSeriesListener = sSeriesListener + "  var c = this.chart; \n";
          sSeriesListener = sSeriesListener + "  yAxis = c.axes.items[0]; \n";
          sSeriesListener = sSeriesListener + "  xAxis = c.axes.items[1]; \n";
          sSeriesListener = sSeriesListener + "  var seriesItems = c.series.items; \n";
          sSeriesListener = sSeriesListener + "  var i, li, series, fields;  \n";
          sSeriesListener = sSeriesListener + "  var xline = 0; \n";
          sSeriesListener = sSeriesListener + "  var bFound = false; \n";

          for (Object oMilestone : mapMilestones.entrySet()) { Map.Entry meMilestone = (Map.Entry)oMilestone;
            sSeriesListener = sSeriesListener + "  xline = 0; bFound = false; \n";
            sSeriesListener = sSeriesListener + "  for (i = 0, li = seriesItems.length; i < li; i++) { \n";
            sSeriesListener = sSeriesListener + "    series = seriesItems[i]; \n";
            sSeriesListener = sSeriesListener + "    var j, lj; \n";
            sSeriesListener = sSeriesListener + "    for (j = 0, lj = series.items.length; j < lj; j++) { \n";
            sSeriesListener = sSeriesListener + "      var item  = series.items[j]; \n";
            // The map key, a 0-based category index, is compared with each plotted item's first
            // value. The x position of the last match is used.
            sSeriesListener = sSeriesListener + "      var value = " + meMilestone.getKey() + "; \n";
            sSeriesListener = sSeriesListener + "      if (item.value[0] == value) \n";
            sSeriesListener = sSeriesListener + "      { \n";
            sSeriesListener = sSeriesListener + "        xline = item.point[0]; \n";
            sSeriesListener = sSeriesListener + "        bFound = true; \n";
            sSeriesListener = sSeriesListener + "      } \n";
            sSeriesListener = sSeriesListener + "    } \n";
            sSeriesListener = sSeriesListener + "  } \n";
            sSeriesListener = sSeriesListener + "  if(bFound == true){ \n";
            sSeriesListener = sSeriesListener + "    c.surface.add({ \n";
            sSeriesListener = sSeriesListener + "        'type': 'path', \n";
            sSeriesListener = sSeriesListener + "        'stroke': '#f00', \n";
            sSeriesListener = sSeriesListener + "        'stroke-width': 1, \n";
            sSeriesListener = sSeriesListener + "        'path': [ \n";
            sSeriesListener = sSeriesListener + "        'M' + xline + ' ' + 0 + ' ', \n";
            // A red vertical line is drawn from the top of the surface down to 15 units past the y
            // axis length.
            sSeriesListener = sSeriesListener + "        'V' + (yAxis.length + 15) + ' Z' \n";
            sSeriesListener = sSeriesListener + "        ].join(' ') \n";
            sSeriesListener = sSeriesListener + "    }).show(true); \n";
            // Only milestones with a label get text, placed above the axis and shifted 5 units to
            // the right of the line.
            if (!((String)meMilestone.getValue()).equals("")) {
              sSeriesListener = sSeriesListener + "    var b = c.surface.add({ \n";
              sSeriesListener = sSeriesListener + "        'type'  : 'text', \n";
              sSeriesListener = sSeriesListener + "        'text'  : '" + escapeJsString((String)meMilestone.getValue()) + "', \n";
              sSeriesListener = sSeriesListener + "        'fill': '#f00', \n";
              sSeriesListener = sSeriesListener + "        'font': '" + iFontSize + "px " + sFont + "', \n";
              sSeriesListener = sSeriesListener + "        'x'     : (xline), \n";
              sSeriesListener = sSeriesListener + "        'y'     : (yAxis.y-10), \n";
              sSeriesListener = sSeriesListener + "    }).show(true); \n";
              sSeriesListener = sSeriesListener + "    b.setAttributes({ \n";
              sSeriesListener = sSeriesListener + "      translate: { \n";
              sSeriesListener = sSeriesListener + "                   x: 5, \n";
              sSeriesListener = sSeriesListener + "                   y: 0 \n";
              sSeriesListener = sSeriesListener + "                 } \n";
              sSeriesListener = sSeriesListener + "    }, true); \n";
              sSeriesListener = sSeriesListener + "    b.show(true); \n";
            }
            sSeriesListener = sSeriesListener + "  } \n";
          }

          sSeriesListener = sSeriesListener + "} \n";
        }
        sSeriesListener = sSeriesListener + "\n}";

        sSeries = sSeries.replace("%sSeriesListeners" + i1 + "%", sSeriesListener);
      }

      // Opens the show/hide wrapper, which getShowHideEnd closes after the limit note.
      AnalysisRenderingToolbox.getShowHideStart(root, output, (View)item, dataset, javaBridge);

      // A freshly generated ID gives each chart its own span, so several charts on one page render
      // into separate targets.
      String idAuto = "chart_" + root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
      output.append("<span id=\"" + idAuto + "\"></span>");
      output.append("\n<script type=\"text/javascript\">\n");

      output.append("Ext.onReady(function () {\n");
      // These lines assign to the shared Ext.util.Format settings on page load. Only the first
      // character of each locale separator is used.
      output.append("Ext.util.Format.currencyPrecision ='0';\n");
      output.append("Ext.util.Format.thousandSeparator ='" + ((String)root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[] { "CurrencyGroupSeparator" })).substring(0, 1) + "'" + ";\n");

      output.append("Ext.util.Format.decimalSeparator ='" + ((String)root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[] { "CurrencyDecimalSeparator" })).substring(0, 1) + "'" + ";\n");
      // The currency symbol comes from the currency found in the data when one was found and
      // currency placement was computed, and from the locale otherwise.
      if ((oCurrencyForAlignment != null) && (megaMainCurrency != null))
      {
        output.append("Ext.util.Format.currencySign ='" + megaMainCurrency.getCurrencySymbol(oCurrencyForAlignment) + "'" + ";\n");
      }
      else {
        output.append("Ext.util.Format.currencySign ='" + (String)root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[] { "CurrencySymbol" }) + "'" + ";\n");
      }

      output.append("Ext.util.Format.currencyAtEnd =" + !bRightCurrencyAligned + ";\n");
      output.append("var labelRendererNoDecimal = function(label, storeItem, item, i, display, animate, index){\n");
      // Blanks any axis label that is not a whole number: "2.5" parses to 2 and is cleared, while
      // "3" is kept.
      output.append("  var labelcut = parseInt(label); \n");
      output.append("  if(label != labelcut){label='';}  \n");
      output.append("  return label; \n");
      output.append("};\n");
      output.append("var labelRenderer = function(label, storeItem, item, i, display, animate, index){\n");
      output.append("return Ext.util.Format.currency( label);");
      output.append("\n};\n");

      output.append("var store = Ext.create('Ext.data.JsonStore', {\n");

      output.append("fields:" + fields + ",\n");
      // "</" is written as "<\/" so text in the data cannot close the enclosing script element.
      output.append("data:" + jsonArray.toString().replace("</", "<\\/"));
      output.append("\n});\n");

      String idTheme = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
      // Each chart defines its own theme under a generated name, so its colors do not affect other
      // charts.
      String themeName = "Theme" + idTheme;
      output.append("Ext.define('Ext.chart.theme." + themeName + "', {\n");
      output.append("extend: 'Ext.chart.theme.Base',\n");
      output.append("constructor: function(config) {\n");
      output.append("this.callParent([Ext.apply({\n");

      String sShowAxes = ((View)item).getParameterForRenderer("showaxes", "~vFgdPIQqBj51[linechart]");
      // Only "no" hides the axis lines, by setting their stroke width to 0.
      if ((sShowAxes != null) && (sShowAxes.equals("no"))) {
        output.append("axis: { \n");
        output.append("    'stroke-width':0 \n");
        output.append("}, \n");
      }

      // Theme colors follow the series order. They use the item seriescolor, then the colors list
      // as given, then getHTMLColor; the palette is not consulted here.
      output.append("colors: [ ");
      for (int i2 = 1; i2 <= iDim2count; i2++) {
        if (i2 != 1) {
          output.append(",");
        }
        Item itDim2 = dimDim2.getItem(i2 - 1);
        boolean bColorDefined = false;
        if (itDim2 != null) {
          String sColor = null;
          sColor = itDim2.getItemRenderer().getParameter("seriescolor");
          if ((sColor != null) && (sColor.length() > 0)) {
            output.append("'#" + sColor + "'");
            bColorDefined = true;
          }
        }
        if (!bColorDefined) {
          if (sColors != null) {
            output.append("'#" + sColors[((i2 - 1) % sColors.length)] + "'");
          }
          else {
            output.append("'" + AnalysisRenderingToolbox.getHTMLColor(i2 - 1, false, generationmode, root) + "'");
          }
        }
      }

      output.append("]\n");

      output.append("}, config)]);\n");
      output.append("}\n");
      output.append(" });\n");

      output.append("var chart = Ext.create('Ext.chart.Chart', {\n");
      output.append("renderTo:" + "\"" + idAuto + "\"" + ",\n");
      output.append("shadow:false,\n");
      // Animation is turned off whenever any data label format is set, at view or series level.
      if (bHasDataLabelFormat == true)
        output.append("animate:false,\n");
      else {
        output.append("animate:true,\n");
      }
      output.append("theme: '" + themeName + "',\n");
      output.append("width:" + iChartWidth + ",\n");
      output.append("minHeight:" + iChartHeight + ",\n");
      output.append("store:store,\n");
      output.append("listeners:{boxready: function(){\n");
      output.append("  var hash = window.location.hash;\n");
      output.append("  parent.mega_global_fireevent( hash + '_rendered');\n");

      output.append("}},\n");
      // The legend appears only when it is enabled and at least one category has a name.
      if ((bShowLegend == true) && (bLegend == true)) {
        output.append("legend:{\n");
        output.append("     position:'" + sLegendPos + "'\n");
        if (!sFontColor.equals("")) output.append(",     labelColor:'" + sFontColor + "'\n");
        output.append(",     labelFont:'" + iFontSize + "px " + sFont + "'\n");
        String sLegendFrame = ((View)item).getParameterForRenderer("legendframe", "~vFgdPIQqBj51[linechart]");
        if ((sLegendFrame != null) && (sLegendFrame.equals("no"))) {
          output.append(",     boxStrokeWidth:0\n");
        }
        output.append("},\n");
      }
      output.append(" axes:" + sAxes);
      output.append(" series:" + sSeries);

      output.append("\n});\n");
      output.append("}, this, {single:true});\n");
      output.append("</script>\n");
      // The limited-display note appears after the script, still inside the show/hide wrapper.
      if (!sLimited.equals("")) {
        output.append("<span>");
        output.append("<br/>");
        output.append(sLimited);
        output.append("<br/>");
        output.append("</span>\n");
      }

      AnalysisRenderingToolbox.getShowHideEnd(output, (View)item);

      return true;
    }
    return false;
  }

  private static String escapeJsString(String s)
  {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c < 0x20) || (c == '"') || (c == '\'') || (c == '\\') || (c == '<') || (c == '>') || (c == '&') || (c == '%') || (c == '\u2028') || (c == '\u2029'))
        sb.append(String.format("\\u%04x", Integer.valueOf(c)));
      else
        sb.append(c);
    }
    return sb.toString();
  }
}
