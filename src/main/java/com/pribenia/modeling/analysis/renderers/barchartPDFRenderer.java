/*
 * Draws a two-dimension dataset view as a ChartDirector bar chart, writes the chart to a PNG file,
 * and adds that image to a new section of an Aspose PDF. Generate reads its settings as string
 * parameters from the View, then chooses which dimension gives the categories and which gives the
 * series. It sizes the chart from the label lengths and item counts and adds one data set per
 * series to a bar layer or a line layer, optionally on a second y axis. The ChartDirector license
 * is set before any chart object is made. The PNG is written by makeChart before its path is given
 * to the PDF image.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BarLayer;
import ChartDirector.Chart;
import ChartDirector.DataSet;
import ChartDirector.LegendBox;
import ChartDirector.LineLayer;
import ChartDirector.PlotArea;
import ChartDirector.TextBox;
import ChartDirector.XYChart;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;

import java.io.File;

/**
 * Declares no fields, so every value Generate uses is local to one call.
 */
public class barchartPDFRenderer implements ViewRenderer
{
  /**
   * Returns true once the chart image is added to the PDF. It returns false, with nothing written,
   * when the item is not a View or the dataset does not have exactly two dimensions. The pdf
   * argument must be a Pdf because of the cast when the section is added.
   */
  @Override
  public boolean Generate(Object pdf, ReportContent content, Item item, MegaCOMObject comObject, Object extraObject, MegaRoot root)
  {
    // The item is checked as a View before any cast; every parameter read below repeats the same
    // cast.
    if (!(item instanceof View)) return false; Dataset dataset = content.getDataset(((View)item).getDatasetId());

    // Dimensions 0 and 1 supply the categories and the series, so any other dimension count cannot
    // be mapped and is rejected.
    if (dataset.getDimensionCount() != 2) return false;
    AnalysisRenderingToolbox.setChartDirectorLicense(root);
    short generationMode = AnalysisRenderingToolbox.getGenerationMode(comObject);

    // Every setting arrives as a string and is checked for null, and usually for length, before
    // use, so an absent parameter keeps its default. Numeric settings are parsed without a guard,
    // so a non-numeric value throws and aborts rendering.
    String direction = ((View)item).getParameterForRenderer("direction", "~)Cgd65QqBjF0[barchart]");
    String stacked = ((View)item).getParameterForRenderer("stacked", "~)Cgd65QqBjF0[barchart]");
    String barShape = ((View)item).getParameterForRenderer("barshape", "~)Cgd65QqBjF0[barchart]");
    String fontAngle = ((View)item).getParameterForRenderer("fontangle", "~)Cgd65QqBjF0[barchart]");
    String percentage = ((View)item).getParameterForRenderer("percentage", "~)Cgd65QqBjF0[barchart]");

    String dataLabelFormat = ((View)item).getParameterForRenderer("DataLabelFormat", "~)Cgd65QqBjF0[barchart]");
    String aggregateLabelFormat = ((View)item).getParameterForRenderer("AggregateLabelFormat", "~)Cgd65QqBjF0[barchart]");

    String marks = ((View)item).getParameterForRenderer("marks", "~)Cgd65QqBjF0[barchart]");

    String softLighting = ((View)item).getParameterForRenderer("softlighting", "~)Cgd65QqBjF0[barchart]");
    String maximum = ((View)item).getParameterForRenderer("maximum", "~)Cgd65QqBjF0[barchart]");

    String maximumY2 = ((View)item).getParameterForRenderer("maximumY2", "~)Cgd65QqBjF0[barchart]");
    String showLegend = ((View)item).getParameterForRenderer("showlegend", "~)Cgd65QqBjF0[barchart]");

    boolean useSoftLighting = false; int softLightingDirection = -1;
    // A non-empty value turns soft lighting on and is parsed as the direction passed to
    // Chart.softLighting for every bar series.
    if ((softLighting != null) && (softLighting.length() > 0)) { useSoftLighting = true; softLightingDirection = Integer.parseInt(softLighting); }

    String truncate = ((View)item).getParameterForRenderer("truncate", "~)Cgd65QqBjF0[barchart]");
    boolean truncateLabels = false;
    // Only the exact text "true" enables label truncation, and it is applied only to vertical
    // charts.
    if ((truncate != null) && (truncate.equals("true"))) truncateLabels = true;
    String fontName = "Arial Bold";
    int fontSize = 10;
    String fontParam = ((View)item).getParameterForRenderer("font", "~)Cgd65QqBjF0[barchart]");
    String fontSizeParam = ((View)item).getParameterForRenderer("fontsize", "~)Cgd65QqBjF0[barchart]");

    // The font name replaces "Arial Bold" only when it is longer than one character; it is used
    // only for the legend.
    if ((fontParam != null) && (fontParam.length() > 1)) fontName = fontParam;
    if ((fontSizeParam != null) && (fontSizeParam.length() > 0)) fontSize = Integer.parseInt(fontSizeParam);

    String fontColor = "";
    String fontColorParam = ((View)item).getParameterForRenderer("fontcolor", "~)Cgd65QqBjF0[barchart]");
    if ((fontColorParam != null) && (fontColorParam.length() > 0)) fontColor = fontColorParam;

    double scale = 1.0D;
    String scaleParam = ((View)item).getParameterForRenderer("scale", "~)Cgd65QqBjF0[barchart]");
    // The parameter is a power of ten: "3" gives a scale of 1000, so a cell value of 2500 is
    // plotted as 2.5, while "-2" gives 0.01 and multiplies values by 100.
    if ((scaleParam != null) && (scaleParam.length() > 0)) scale = Math.pow(10.0D, Integer.parseInt(scaleParam));
    double scaleY2 = 1.0D;
    String scaleY2Param = ((View)item).getParameterForRenderer("scaleY2", "~)Cgd65QqBjF0[barchart]");
    // The second-axis scale works the same way but divides only the series that carry an AxisY2
    // parameter.
    if ((scaleY2Param != null) && (scaleY2Param.length() > 0)) scaleY2 = Math.pow(10.0D, Integer.parseInt(scaleY2Param));

    int chartWidth = 600;
    // The legend is shown unless the parameter is exactly "no".
    Boolean legendVisible = Boolean.valueOf(true); if ((showLegend != null) && (showLegend.equals("no"))) legendVisible = Boolean.valueOf(false);
    boolean horizontal = false;
    boolean reverseLabels = false;
    if ((direction != null) && (direction.length() > 1) && (direction.equals("horizontal"))) horizontal = true;
    String labelOrder = ((View)item).getParameterForRenderer("labelorder", "~)Cgd65QqBjF0[barchart]");
    // With "1" the categories are taken in reverse; the value loop reverses its source index the
    // same way, so labels and values stay aligned.
    if ((labelOrder != null) && (labelOrder.equals("1"))) reverseLabels = true;
    boolean showAxes = true;
    String showAxesParam = ((View)item).getParameterForRenderer("showaxes", "~)Cgd65QqBjF0[barchart]");
    if ((showAxesParam != null) && (showAxesParam.equals("no"))) showAxes = false;

    Dimension categoryDimension = dataset.getDimension(0);
    Dimension seriesDimension = dataset.getDimension(1);

    boolean invertAxes = false;
    String invertAxesParam = ((View)item).getParameterForRenderer("invertaxes", "~)Cgd65QqBjF0[barchart]");
    // "yes" swaps the roles of the two dimensions; the cell key below swaps its order to match.
    if ((invertAxesParam != null) && (invertAxesParam.equals("yes")))
    {
      invertAxes = true;
      categoryDimension = dataset.getDimension(1);
      seriesDimension = dataset.getDimension(0);
    }

    int categoryCount = categoryDimension.getItemCount();
    int seriesCount = seriesDimension.getItemCount();

    String[] labels = new String[categoryCount];
    int maxLabelLength = 0;
    // The longest category label sets the row height of horizontal charts.
    for (int labelIndex = 0; labelIndex < categoryCount; labelIndex++)
    {
      if (reverseLabels)
        labels[labelIndex] = AnalysisRenderingToolbox.getItemText(categoryDimension.getItem(categoryCount - labelIndex - 1), root);
      else labels[labelIndex] = AnalysisRenderingToolbox.getItemText(categoryDimension.getItem(labelIndex), root);
      if (labels[labelIndex] != null) maxLabelLength = Math.max(maxLabelLength, labels[labelIndex].length());
    }
    int maxSeriesLabelLength = 0;
    // The longest series label feeds the plot-height estimate below.
    for (int seriesLabelIndex = 0; seriesLabelIndex < seriesCount; seriesLabelIndex++)
    {
      String seriesLabel = AnalysisRenderingToolbox.getItemText(seriesDimension.getItem(seriesLabelIndex), root);
      if (seriesLabel != null) maxSeriesLabelLength = Math.max(maxSeriesLabelLength, seriesLabel.length());
    }
    String legendParam = ((View)item).getParameterForRenderer("legend", "~)Cgd65QqBjF0[barchart]");
    boolean legendAtBottom = false;

    int legendHeight = 20;
    // A bottom legend reserves 24 pixels per series, so 5 series give 120; otherwise only 20 are
    // reserved.
    if ((legendParam != null) && (legendParam.equals("bottom"))) { legendAtBottom = true;
      legendHeight = 24 * seriesCount;
    }
    int barLayout = 0;
    int groupFactor = 1;
    // Percentage takes precedence over stacked, which takes precedence over side by side. Only the
    // side-by-side layout widens groups, to half the series count with a minimum of 1: 5 series
    // give 2, 1 series gives 1.
    if ((percentage != null) && (percentage.length() > 1) && (percentage.equals("yes")))
    {
      barLayout = 4; groupFactor = 1; }
    else if ((stacked != null) && (stacked.length() > 1) && (stacked.equals("yes")))
    {
      barLayout = 1; groupFactor = 1; }
    else {
      barLayout = 3; groupFactor = Math.max(1, seriesCount / 2);
    }

    MegaObject palette = null;
    String paletteParam = ((View)item).getParameterForRenderer("seriescolorpalette", "~)Cgd65QqBjF0[barchart]");
    // The palette is fetched by the parameter prefixed with "~". The collection is released at
    // once, while the palette itself is released after the series loop.
    if ((paletteParam != null) && (paletteParam.length() > 0)) {
      MegaCollection palettes = root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]");
      palette = palettes.get("~" + paletteParam);
      palettes.release();
    }

    // Example: font size 10, 4 series, longest series label 45 characters: 45/20 is 2 in integer
    // division, so 90 + 10*1.5*4*3 = 270.
    int plotHeight = 90 + (int)(fontSize * 1.5D * seriesCount * (1 + maxSeriesLabelLength / 20));

    XYChart chart = null;
    if (horizontal)
    {
      // Each category gets 13 pixels per 25-character label line, times the group factor. With 6
      // categories, labels up to 30 characters and a factor of 1, this is 70 + 2*13*6 = 226, so
      // the earlier 270 is kept.
      plotHeight = Math.max(plotHeight, 70 + (1 + maxLabelLength / 25) * 13 * categoryCount * groupFactor);
      chart = new XYChart(chartWidth, legendHeight + plotHeight);
    }
    else {
      // Vertical charts are at least 600/2.3 = 260 pixels high, plus the legend strip.
      chart = new XYChart(chartWidth, legendHeight + Math.max(plotHeight, (int)(chartWidth / 2.3D)));
    }
    // After swapXY the category axis runs vertically and the values run horizontally.
    if (horizontal) chart.swapXY();
    // Colors are hex digit strings parsed as long and then cast to int, so a six-digit value such
    // as "336699" keeps its RGB bits.
    if (!fontColor.equals("")) chart.getLegend().setFontColor((int)Long.parseLong(fontColor, 16));

    // Each axis title prefers the dimension's code template and falls back to the text of its
    // title item.
    String xTitle = AnalysisRenderingToolbox.getCodeTemplate(categoryDimension.getCodeTemplateID(), root);
    if ((xTitle == null) || (xTitle.length() == 0)) { xTitle = AnalysisRenderingToolbox.getItemText(categoryDimension.getTitleItem(), root);
    }
    String yTitle = AnalysisRenderingToolbox.getCodeTemplate(seriesDimension.getCodeTemplateID(), root);
    if ((yTitle == null) || (yTitle.length() == 0)) { yTitle = AnalysisRenderingToolbox.getItemText(seriesDimension.getTitleItem(), root);
    }
    if (scale != 1.0D)
    {
      // With a title "Sales" the result is "Sales (unit)"; with no title the axis shows only the
      // unit text obtained from the original scale parameter.
      String titleTemplate = ((yTitle != null) && (yTitle.length() != 0)) ? yTitle + " (%scale%)" : "%scale%";
      yTitle = titleTemplate.replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(root, scaleParam));
    }

    chart.yAxis().setTitle(yTitle);
    chart.yAxis().setMinTickInc(1.0D);
    // When axes are hidden, each axis, the bar depth and the plot area all get the color value
    // -16777216.
    if (!showAxes) chart.yAxis().setColors(-16777216);
    TextBox yLabelStyle = chart.yAxis().setLabelStyle();
    if (!fontColor.equals("")) yLabelStyle.setFontColor((int)Long.parseLong(fontColor, 16));
    chart.xAxis().setTitle(xTitle);

    if (legendVisible.booleanValue())
    {
      if (legendAtBottom)
      {
        // The legend's y position is the larger of 260 and plotHeight, which is where the strip
        // reserved by legendHeight starts for vertical charts.
        LegendBox bottomLegend = chart.addLegend2(20, Math.max((int)(chartWidth / 2.3D), plotHeight), -2, fontName, fontSize);
        bottomLegend.setWidth(chartWidth - 50);
        bottomLegend.setBackground(Chart.silverColor(), -16777216, 1);
      }
      else {
        // The side legend is anchored at x 570 and capped at 600/3 - 40 = 160 pixels wide. The
        // plot area ends at 400 pixels, which leaves it room.
        LegendBox sideLegend = chart.addLegend(chartWidth - 30, 30, true, fontName, fontSize);
        sideLegend.setMaxWidth((int)(chartWidth / 3.0D) - 40);
        sideLegend.setAlignment(9);
        sideLegend.setBackground(Chart.silverColor(), -16777216, 1);
      }
    }
    String colorsParam = ((View)item).getParameterForRenderer("colors", "~)Cgd65QqBjF0[barchart]");
    String[] colors = null;
    // Comma-separated hex colors are matched to series by index; series past the end of the list
    // use the toolbox default color.
    if ((colorsParam != null) && (colorsParam.length() > 1)) { colors = colorsParam.split(",");
    }
    String depthParam = ((View)item).getParameterForRenderer("3Ddepth", "~)Cgd65QqBjF0[barchart]");
    int depth = 3;
    // Only values longer than one character are parsed, so a one-digit depth such as "5" leaves
    // the depth at 3.
    if ((depthParam != null) && (depthParam.length() > 1)) { depth = Integer.parseInt(depthParam);
    }
    if (!showAxes) depth = 0;
    // Series marked as lines go to this layer and all other series go to the bar layer; both
    // layers share the chart's axes.
    LineLayer lineLayer = chart.addLineLayer2();
    lineLayer.setLineWidth(2);
    if (!fontColor.equals("")) lineLayer.setDataLabelStyle().setFontColor((int)Long.parseLong(fontColor, 16));
    BarLayer barLayer = chart.addBarLayer2(barLayout, depth);

    // The layer's data label color is set only when a label format is given.
    if ((dataLabelFormat != null) && (dataLabelFormat.length() > 0)) {
      barLayer.setDataLabelFormat(dataLabelFormat);
      if (!fontColor.equals("")) barLayer.setDataLabelStyle().setFontColor((int)Long.parseLong(fontColor, 16));
    }
    if ((aggregateLabelFormat != null) && (aggregateLabelFormat.length() > 0)) barLayer.setAggregateLabelFormat(aggregateLabelFormat);

    if ((marks != null) && (marks.length() > 0))
    {
      // An empty label format hides the automatic value labels, so only the marks label the axis.
      chart.yAxis().setLabelFormat("");

      double maxMark = 1.0D;

      // marks are given as "value:label" pairs separated by commas
      for (String mark : marks.split(","))
      {
        // For example, "10:Low,50:High" adds marks at 10 and 50 and scales the axis from 0 to 50.
        // Entries shorter than three characters, or without exactly one colon, are skipped. Mark
        // values are not divided by the scale, and maxMark starts at 1, so the axis always reaches
        // at least 1.
        if (mark.length() >= 3)
        {
          String[] markParts = mark.split(":");
          if (markParts.length == 2)
          {
            double markValue = Double.parseDouble(markParts[0]);
            chart.yAxis().addMark(markValue, 0, markParts[1]);
            maxMark = Math.max(maxMark, markValue);
          }
        }
      }
      chart.yAxis().setLinearScale(0.0D, maxMark);
    } else {
      if ((maximum != null) && (maximum.length() > 0)) {
        double maximumValue = Double.parseDouble(maximum);
        // The maximum is given in raw units: 5000 with a scale of 1000 gives an axis from 0 to 5.
        maximumValue /= scale;
        chart.yAxis().setLinearScale(0.0D, maximumValue);
      }
    }if ((barShape != null) && (barShape.length() > 0)) barLayer.setBarShape(Integer.parseInt(barShape));

    // These flags gather per-series facts so the currency label formats can be set once, after
    // every series is added.
    boolean currencyOnY2 = false;boolean usesY2 = false;boolean currencyOnY1 = false;

    double maxValue = 0.0D;
    Object currencyInfo = null;

    // Attribute values are looked up here for per-series RGB colors; the collection is released
    // after the loop.
    MegaCollection colorValues = root.getCollection("~a20000000I20[MetaAttributeValue]");

    for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++)
    {
      double[] values = new double[categoryCount];

      int isCurrency = 0;

      Item seriesItem = seriesDimension.getItem(seriesIndex);
      String axisY2 = "";
      // A non-empty AxisY2 parameter puts the series on the second axis and supplies that axis's
      // title.
      if (seriesItem != null) axisY2 = seriesItem.getItemRenderer().getParameter("AxisY2");
      for (int categoryIndex = 0; categoryIndex < categoryCount; categoryIndex++)
      {
        int sourceIndex = 0;
        if (reverseLabels) { sourceIndex = categoryCount - categoryIndex - 1;
        } else
          sourceIndex = categoryIndex;
        Item cell = null;
        // Cell keys are one-based "category,series": category 0 of series 2 is "1,3". Inverted
        // axes write the series number first.
        if (!invertAxes) cell = dataset.getItem(sourceIndex + 1 + "," + (seriesIndex + 1));
        else cell = dataset.getItem(seriesIndex + 1 + "," + (sourceIndex + 1));
        values[categoryIndex] = AnalysisRenderingToolbox.getDoubleValueContent(cell, comObject, root);

        if ((axisY2 != null) && (axisY2.length() > 0))
          values[categoryIndex] /= scaleY2;
        else
          values[categoryIndex] /= scale;

        // currency values carry a flag at index 2 and optionally the currency at index 3
        if (((cell instanceof Value)) && (isCurrency == 0) && (((Value)cell).getType().equals(Object[].class)))
        {
          // Only the first currency-flagged cell of a series is examined. The currency object
          // comes from the first flagged cell of any series, so all currency axes share one
          // currency.
          if (((Boolean)((Object[])((Value)cell).getValue())[2]).booleanValue())
          {
            isCurrency = 1;
            if ((currencyInfo == null) && (((Object[])((Value)cell).getValue()).length == 4))
            {
              currencyInfo = ((Object[])((Value)cell).getValue())[3];
            }
          }
        }

        // maxValue is taken after scaling and starts at 0, so all-negative data leaves it at 0.
        // Only the length of its text is used, for the margins.
        maxValue = Math.max(maxValue, values[categoryIndex]);
      }

      String seriesText = AnalysisRenderingToolbox.getItemText(seriesItem, root);

      String lineParam = null;
      if (seriesItem != null) { lineParam = seriesItem.getItemRenderer().getParameter("line");
      }
      boolean asLine = false; if ((lineParam != null) && (lineParam.equals("true"))) asLine = true;

      DataSet dataSet = null;
      // Color precedence: the series' own seriescolor, then the palette, then the colors
      // parameter, then the toolbox default for the series index. Bar series also try the
      // attribute value's RGBColor before the colors parameter.
      if (asLine)
      {
        boolean colorSet = false;

        if (seriesItem != null) {
          String seriesColor = seriesItem.getItemRenderer().getParameter("seriescolor");
          if ((seriesColor != null) && (seriesColor.length() > 0)) { dataSet = lineLayer.addDataSet(values, (int)Long.parseLong(seriesColor, 16), seriesText);
            colorSet = true;
          }
        }

        if ((!colorSet) && (palette != null) && (palette.exists())) {
          dataSet = lineLayer.addDataSet(values, AnalysisRenderingToolbox.getHexaColorFromPalette(seriesIndex, palette), seriesText);
          colorSet = true;
        }

        if (!colorSet) {
          if ((colors != null) && (seriesIndex < colors.length))
          {
            dataSet = lineLayer.addDataSet(values, (int)Long.parseLong(colors[seriesIndex], 16), seriesText);
          }
          else
          {
            dataSet = lineLayer.addDataSet(values, AnalysisRenderingToolbox.getHexaColor(seriesIndex, false, generationMode, root), seriesText);
          }
        }
      }
      else {
        boolean colorSet = false;

        if (seriesItem != null) {
          String seriesColor = seriesItem.getItemRenderer().getParameter("seriescolor");
          if ((seriesColor != null) && (seriesColor.length() > 0)) { dataSet = barLayer.addDataSet(values, (int)Long.parseLong(seriesColor, 16), seriesText);
            colorSet = true;
          }
        }

        if ((!colorSet) && (palette != null) && (palette.exists())) {
          dataSet = barLayer.addDataSet(values, AnalysisRenderingToolbox.getHexaColorFromPalette(seriesIndex, palette), seriesText);
          colorSet = true;
        }

        if ((!colorSet) && ((seriesItem instanceof MegaObjectProperty)))
        {
          // The property's object selects an attribute value. Its external RGBColor has its first
          // character dropped before the remaining hex digits are parsed. If no color is found,
          // dataSet stays null and the fallback below applies.
          MegaObject colorValue = colorValues.get(((MegaObjectProperty)seriesItem).getObject());
          if (colorValue.exists()) {
            String rgbColor = (String)colorValue.getProp("~i30000000nA0[RGBColor]", "External");
            if ((rgbColor != null) && (rgbColor.length() > 1))
            {
              dataSet = barLayer.addDataSet(values, (int)Long.parseLong(rgbColor.substring(1), 16), seriesText);
            }
          }
          colorValue.release();
        }

        if (dataSet == null)
        {
          if ((colors != null) && (seriesIndex < colors.length))
          {
            dataSet = barLayer.addDataSet(values, (int)Long.parseLong(colors[seriesIndex], 16), seriesText);
          }
          else
          {
            dataSet = barLayer.addDataSet(values, AnalysisRenderingToolbox.getHexaColor(seriesIndex, false, generationMode, root), seriesText);
          }
        }

        if (useSoftLighting)
        {
          // Border lighting is a layer-wide setting, so it is reapplied with the same arguments
          // for every bar series.
          barLayer.setBorderColor(-16777216, Chart.softLighting(softLightingDirection));
        }
      }

      if (seriesItem != null)
      {
        String seriesLabelFormat = seriesItem.getItemRenderer().getParameter("DataLabelFormat");

        // Every branch above assigns dataSet, so setUseYAxis2 has a target. Each later second-axis
        // series overwrites the axis title with its own text plus the scale unit.
        if ((axisY2 != null) && (axisY2.length() > 0))
        {
          if (scaleY2 != 1.0D)
          {
            String scaleUnit = AnalysisRenderingToolbox.getScaleUnit(root, scaleY2Param);
            axisY2 = axisY2 + " " + scaleUnit;
          }
          chart.yAxis2().setTitle(axisY2);
          if (!showAxes) chart.yAxis2().setColors(-16777216);
          if (!fontColor.equals("")) chart.yAxis2().setLabelStyle().setFontColor((int)Long.parseLong(fontColor, 16));
          dataSet.setUseYAxis2();
          if ((maximumY2 != null) && (maximumY2.length() > 0))
          {
            double y2Maximum = Double.parseDouble(maximumY2);
            y2Maximum /= scaleY2;
            chart.yAxis2().setLinearScale(0.0D, y2Maximum);
          }
          usesY2 = true;
          if (isCurrency != 0) currencyOnY2 = true;
        }

        if ((seriesLabelFormat != null) && (seriesLabelFormat.length() > 0))
        {
          dataSet.setDataLabelFormat(seriesLabelFormat);
        }
      }
      // A currency series counts for the first axis only when it has no AxisY2 value.
      if ((isCurrency != 0) && ((axisY2 == null) || (axisY2.length() == 0))) currencyOnY1 = true;
    }
    colorValues.release();
    if (palette != null) palette.release();

    if ((currencyOnY1) || (currencyOnY2))
    {
      String currencyFormat = AnalysisRenderingToolbox.getChartDirectorCurrencyString(root, currencyInfo);
      // The percentage layout keeps its own axis labels, so the currency format is not applied to
      // it.
      if ((currencyOnY1) && (barLayout != 4)) chart.yAxis().setLabelFormat(currencyFormat);
      if ((currencyOnY2) && (barLayout != 4)) { chart.yAxis2().setLabelFormat(currencyFormat);
      }
    }

    int leftMargin = 30;

    double largestValue = maxValue;
    // Double.toString(1234.5) gives "1234.5", six characters. This yields a second-axis margin of
    // 10 + 30 = 40 and a vertical left margin of 30 + 30 = 60. A value of 0.0 gives "0.0", three
    // characters.
    int valueLength = Double.toString(largestValue).length();

    int y2Margin = 0;
    if (usesY2) y2Margin = 10 + valueLength * 5;

    TextBox xLabelStyle = chart.xAxis().setLabels(labels);
    if (!fontColor.equals("")) xLabelStyle.setFontColor((int)Long.parseLong(fontColor, 16));
    if (!showAxes) chart.xAxis().setColors(-16777216);
    PlotArea plotArea = null;

    if (horizontal)
    {
      // Horizontal charts keep a fixed 160-pixel left edge for category labels of up to 140
      // pixels, so the plot width is 400 - 160 - y2Margin. The font angle rotates the value-axis
      // labels instead of the category labels.
      xLabelStyle.setMaxWidth(140);

      int plotLeft = 160;
      if ((fontAngle != null) && (fontAngle.length() > 0)) yLabelStyle.setFontAngle(Integer.parseInt(fontAngle));
      if (showAxes) plotArea = chart.setPlotArea(plotLeft, 30, (int)(chartWidth / 1.5D) - plotLeft - y2Margin, (1 + maxLabelLength / 25) * 13 * categoryCount);
      else
        plotArea = chart.setPlotArea(plotLeft, 30, (int)(chartWidth / 1.5D) - plotLeft - y2Margin, (1 + maxLabelLength / 25) * 13 * categoryCount, -16777216, -1, -16777216);
    }
    else
    {
      // Vertical plots are 260 - 80 = 180 pixels high, or 140 when a font angle is given, which
      // leaves room for rotated category labels.
      xLabelStyle.setMaxWidth(70);

      int plotLeft = leftMargin + valueLength * 5;
      if (truncateLabels) xLabelStyle.setTruncate(70);
      int bottomMargin = 80;
      if ((fontAngle != null) && (fontAngle.length() > 0)) {
        int angle = Integer.parseInt(fontAngle);
        bottomMargin = 120;
        xLabelStyle.setFontAngle(angle);
      }

      if (showAxes) plotArea = chart.setPlotArea(plotLeft, 30, (int)(chartWidth / 1.5D) - plotLeft - y2Margin, (int)(chartWidth / 2.3D) - bottomMargin);
      else
        plotArea = chart.setPlotArea(plotLeft, 30, (int)(chartWidth / 1.5D) - plotLeft - y2Margin, (int)(chartWidth / 2.3D) - bottomMargin, -16777216, -1, -16777216);
    }
    String displayGrid = ((View)item).getParameterForRenderer("displaygrid", "~)Cgd65QqBjF0[barchart]");

    if ((displayGrid != null) && (displayGrid.equals("no")))
    {
      // Both branches above assign plotArea, so it is set here.
      plotArea.setGridColor(-16777216);
    }

    MegaCurrentEnvironment environment = root.currentEnvironment();
    MegaToolkit toolkit = environment.toolkit();
    // A freshly generated id names the PNG, so each call writes its own file in the generation
    // folder.
    String fileId = toolkit.getStringFromID(toolkit.generateID());

    toolkit.release();
    environment.release();
    String fileName = fileId + ".png";
    File imageFile = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(comObject, root) + fileName);
    // deleteOnExit keeps the file until the JVM exits, so the path given to the PDF image stays
    // readable for the rest of the run.
    imageFile.deleteOnExit();
    chart.makeChart(imageFile.getAbsolutePath());

    Section section = ((Pdf)pdf).getSections().add();
    // The section starts no new page, so the chart follows the preceding content.
    section.setIsNewPage(false);
    Image image = new Image(section);
    String datasetTitle = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), root);
    if ((datasetTitle == null) || (datasetTitle.length() == 0)) datasetTitle = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), root);
    image.getImageInfo().setTitle(datasetTitle);
    // The 600-pixel chart is shown at a fixed width of 400. Its title is the dataset's code
    // template, or the text of its title item if the template is empty.
    image.getImageInfo().setFixWidth(400.0F);
    section.getParagraphs().add(image);
    image.getImageInfo().setFile(imageFile.getAbsolutePath());
    return true;
  }
}
